/*
 * Creates HtmlTable instances through one shared instance returned by getInstance. The two- and
 * four-argument createTable calls pick the kind from its flags: div wins when both flags are set,
 * then span, and with neither set a plain HtmlTable is built. The flags are ordinary fields on
 * that shared instance, so a setter call changes what every later flag-driven createTable call
 * through getInstance builds. The createSpanTable, createDivTable and longer createTable variants
 * ignore the flags and always build an HtmlGenericTable from the tags they are given.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

public class HtmlTableFactory {

	
	/**
	 * Checked before _useSpanTable in both flag-driven createTable methods, so it takes
	 * precedence.
	 */
	boolean _useDivTable=false;
	boolean _useSpanTable=false;
	private static final HtmlTableFactory _instance = new HtmlTableFactory();

	public HtmlTable createTable(HtmlContainerWidget objParent) throws InvalidParentWidgetException, InvalidChildWidgetException {

		if(_useDivTable) {
			return new HtmlGenericTable(objParent, "div");
		} else if(_useSpanTable) {
			return new HtmlGenericTable(objParent, "span");
		} else {
			return new HtmlTable(objParent);
		}
	}

	
	public HtmlTable createTable(HtmlContainerWidget objParent, int nRows, int nColumns) throws InvalidParentWidgetException, InvalidChildWidgetException {

		if(_useDivTable) {
			return new HtmlGenericTable(objParent, nRows, nColumns, "div");
		} else if(_useSpanTable) {
			return new HtmlGenericTable(objParent, nRows, nColumns, "span");
		} else {
			return new HtmlTable(objParent, nRows, nColumns);
		}
	}

	/**
	 * Always a span-based generic table, whatever the flags say.
	 */
	public HtmlTable createSpanTable(HtmlContainerWidget objParent, int nRows, int nColumns) throws InvalidParentWidgetException, InvalidChildWidgetException {
		return new HtmlGenericTable(objParent, nRows, nColumns, "span");
	}

	public HtmlTable createSpanTable(HtmlContainerWidget objParent, int nRows, int nColumns,String rowTag, String colTag) throws InvalidParentWidgetException, InvalidChildWidgetException {
		// The null fills the caption-tag slot, which sits between the table tag and the row tag in
		// the generic table's argument order.
		return new HtmlGenericTable(objParent, nRows, nColumns, "span", null, rowTag, colTag);
	}
	
	public HtmlTable createDivTable(HtmlContainerWidget objParent, int nRows, int nColumns) throws InvalidParentWidgetException, InvalidChildWidgetException {
		return new HtmlGenericTable(objParent, nRows, nColumns, "div");
	}
	
	/**
	 * Every tag name goes straight to HtmlGenericTable; the flags play no part here.
	 */
	public HtmlTable createTable(HtmlContainerWidget objParent, int nRows, int nColumns, String tagName, String capTag, String rowTag, String colTag, String headTag, String footerTag, String bodyTag) throws InvalidParentWidgetException, InvalidChildWidgetException {
		return new HtmlGenericTable(objParent, nRows, nColumns, tagName, capTag, rowTag, colTag, headTag, footerTag, bodyTag);
	}
	
	public HtmlTable createTable(HtmlContainerWidget objParent, int nRows, int nColumns, String tagName, String capTag, String rowTag, String colTag) throws InvalidParentWidgetException, InvalidChildWidgetException {
		return new HtmlGenericTable(objParent, nRows, nColumns, tagName, capTag, rowTag, colTag);
	}

	public static HtmlTableFactory getInstance(){
		return _instance;
	}
	
	public void setUseDivTable(boolean useDivTable) {
		this._useDivTable=useDivTable;
	}

	public void setUseSpanTable(boolean useSpanTable) {
		this._useSpanTable=useSpanTable;
	}
	
	
}
