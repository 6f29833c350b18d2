/*
 * Models one table cell that renders as td or th, or a tag the caller names, inside an
 * HtmlTableRow, with typed getters and setters over attributes such as align, valign, bgcolor,
 * nowrap, width and height. The owning table is reached through the row's parent. Changing rowspan
 * or colspan calls back into that table or into the row so that spanned neighbours get their
 * visibility updated. When printing, a cell with no class attribute gets the class jax-empty-td
 * unless the flag is turned off or its tag is th.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidAttributeException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.NotEqualsHtmlFormException;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;

import java.util.List;

public class HtmlTableCell extends HtmlContainerWidget
{
    protected boolean m_bTableHeader;
    /**
     * When true, genStartTag gives a default class to cells that have none; setUseJaxEmptyTDClass
     * turns it off and returns the cell for chaining.
     */
    protected boolean _useJaxEmptyTDClass = true;
    private static final String TH_TAG = "th";
    private static final String TD_TAG = "td";

    protected HtmlTableCell(HtmlTableRow objParent) throws InvalidParentWidgetException, InvalidChildWidgetException
    {
        super(objParent);
        this.setTableHeader(false);
    }
    
    /**
     * setTableHeader(false) runs first and then the tags are replaced, so m_bTableHeader stays
     * false even when tagName is th.
     */
    protected HtmlTableCell(HtmlTableRow objParent, String tagName) throws InvalidParentWidgetException, InvalidChildWidgetException
    {
        super(objParent);
        this.setTableHeader(false);
        this.m_sEndTag = tagName;
        this.m_sStartTag = tagName;
    }

    public void setTableHeader(boolean bTableHeader)
    {
    	m_bTableHeader = bTableHeader;
        if (m_bTableHeader) {
        	m_sStartTag = "th";
        	m_sEndTag = "th";
		} else { 
			m_sStartTag = "td";
			m_sEndTag = "td";
		}
    }
    
    /**
     * A null thTagName falls back to th; when bTableHeader is false the name is ignored and the
     * tag becomes td.
     */
    public void setTableHeader(boolean bTableHeader, String thTagName)
    {
    	m_bTableHeader = bTableHeader;
        if (m_bTableHeader) {
        	if (thTagName == null){ 
        		thTagName = "th";
        	}
        	m_sStartTag = thTagName;
        	m_sEndTag = thTagName;
		} else { 
			m_sStartTag = "td";
			m_sEndTag = "td";
		}
    }
    
    public boolean isTableHeader()
    {
        return m_bTableHeader;
    }

    /**
     * Casts the row's parent, so a ClassCastException follows if the row does not sit directly
     * under an HtmlTable.
     */
    public HtmlTable getHtmlTable()
    {
        return (HtmlTable) getParent().getParent();
    }
    
    protected String genStartTag(int outputType, String[] attributesToBeEscaped, boolean escaped, HtmlPrintFilter filter) {
    	
    	String classAttrib = this.getClassAttribute();
    	
    	// The default class is stored on the cell itself, so once it has been printed the class
    	// attribute is no longer null and this check does not fire again. A td cell with no class
    	// prints with class jax-empty-td, while a th cell, checked case-insensitively, or a cell
    	// that already has a class is left as is.
    	if(classAttrib==null&&this.useJAXEmptyTDClass()&&!TH_TAG.equalsIgnoreCase(this.getTagName())){
    		this.setClassAttribute("jax-empty-td");
    	}
    	
    	return super.genStartTag(outputType, attributesToBeEscaped, escaped, filter);
    	
    }

    private boolean useJAXEmptyTDClass(){
    	return _useJaxEmptyTDClass;
    }
    
    public HtmlTableCell setUseJaxEmptyTDClass(boolean useJaxEmptyTDClass){
    	this._useJaxEmptyTDClass=useJaxEmptyTDClass;
    	return this;
    }

    public HtmlContainerWidget appendChild(HtmlWidget objHtmlWidget) throws NotEqualsHtmlFormException, InvalidChildWidgetException
    {
        return super.appendChild(objHtmlWidget);
    }

    public HtmlContainerWidget insertChild(HtmlWidget objHtmlWidget, int nPosition) throws NotEqualsHtmlFormException, InvalidChildWidgetException
    {
        return super.insertChild(objHtmlWidget, nPosition);
    }

    public String getAlign()
    {
        return getAttribute("align");
    }

    public HtmlTableCell setAlign(String sAlign)
    {
    	super.setAttribute("align", sAlign);
    	return this;
    }

    public String getVAlign()
    {
        return getAttribute("valign");
    }

    public HtmlTableCell setVAlign(String sVAlign)
    {
    	super.setAttribute("valign", sVAlign);
    	return this;
    }

    public HtmlTableRow getTableRow()
    {
        return (HtmlTableRow) getParent();
    }
    
    public String getBgColor()
    {
    	return getAttribute("bgcolor");    	
    }

    /**
     * Only a call naming this cell's own table is forwarded; any other widget leaves the cell
     * untouched and just returns it.
     */
    public HtmlWidget setVisible(HtmlWidget w, boolean visible)
    {
    	if(w == this.getHtmlTable())
    	{
    		return super.setVisible(w, visible);
    	}
    	else
    		return this;
    }
    
    public HtmlTableCell setBgColor(String sBgColor)
    {
    	super.setAttribute("bgcolor", sBgColor);
    	return this;
    }
    
    public HtmlTableCell setNoWrap(boolean bNoWrap)
    {
    	this.setBooleanAttribute("nowrap", bNoWrap);
    	return this;
    }
    
    public boolean isNoWrap()
    {
    	return getBooleanAttribute("nowrap");
    }

    /**
     * Absent, empty or non-numeric values give 1, so "abc" reads as 1 and "3" as 3.
     */
    public int getRowSpan()
    {
    	String sRowSpan = getAttribute("rowspan");
    	int nRowSpan = 1;
    	
    	if ((sRowSpan != null) && (!sRowSpan.equals(""))) {
    		try {
    			nRowSpan = Integer.parseInt(sRowSpan);
    		} catch (NumberFormatException nfe) {
    			;
    		}
    	}
    	
    	return nRowSpan;
    }

    public HtmlTableCell setRowSpan(int nRowSpan)
    {
    	// Setting the value the cell already reports does nothing. Because an absent attribute
    	// reads as 1, setRowSpan(1) on a fresh cell neither writes nor refreshes the table. A zero
    	// or negative span passes null as the attribute value.
    	if (getRowSpan() != nRowSpan) {
    	 	try {
    	 		if (nRowSpan <= 0) {
    	 			super.setAttribute("rowspan", null);
    	 		} else { 
    	 			super.setAttribute("rowspan", Integer.toString(nRowSpan));
    	 		}
    	 	} catch (InvalidAttributeException ia) {
    	 		;
    	 	}
    	 	
    	 	// The vertical height of this row has changed, so we need to check every
    	 	// row again to see if this modify requires a complete reposition of the
    	 	// current row or any other rows. 
        	getHtmlTable().updateVisibilityByTable();
    	}
    	
    	return this;
    }

    public int getColSpan()
    {
    	String sColSpan = getAttribute("colspan");
    	int nColSpan = 1;
    	
    	if (sColSpan != null && !sColSpan.equals("")) {
    		try {
    			nColSpan = Integer.parseInt(sColSpan);
    		} catch (NumberFormatException nfe) {
    			;
    		}
    	}
    	
    	return nColSpan;
    }
    
    public HtmlTableCell setColSpan(int nColSpan)
    {
    	if (getColSpan() != nColSpan) {
    	 	try {
    	 		if (nColSpan <= 0) {
    	 			super.setAttribute("colspan", null);
    	 		} else {
    	 			super.setAttribute("colspan", Integer.toString(nColSpan));
    	 		}    	 	
    	 	} catch (InvalidAttributeException ia) {
    	 		;
    	 	}

    	 	// Cells not tagged th ask the whole table to recompute visibility, and only when a
    	 	// table is reachable; the th test here ignores case. The next test matches th exactly
    	 	// and rescans only this cell's row.
    	 	if(getHtmlTable() != null && !TH_TAG.equalsIgnoreCase(this.getTagName()) )
    	 		getHtmlTable().updateVisibilityByTable(); 	
    	 	if (TH_TAG.equals(this.getTagName()))
    	 		updateTHVisibility((HtmlTableRow) getParent());
    	}
    	
    	return this;
    }

    /**
     * Walks the row left to right, hides the cells covered by each colspan and skips past them.
     * Example: four cells with the first at colspan 3 gives end = min(2, 3) = 2, so cells 1 and 2
     * are hidden and the scan resumes at cell 3. Clamping end to the last child keeps a span that
     * runs past the row from indexing out of range.
     */
    protected void updateTHVisibility(HtmlTableRow objTableRow)
    {
    	List<HtmlWidget> childs = objTableRow.getChildrenWidgets();
    	HtmlTableCell cell;
    	HtmlTableCell spannedCell; 
    	int c = 0;
    	int span = 0;
    	for (; c < childs.size(); c++) {
    		cell = (HtmlTableCell) childs.get(c);
    		span = cell.getColSpan();
    		if (span > 1) {
    			int end = Math.min((span+c)-1, childs.size()-1);
    			for (int s=c; s < end;) {
    				spannedCell = (HtmlTableCell) childs.get(++s);
    				spannedCell.setVisible(false);
    				c++; // inc c to skip the next spanned childs
    			}
        	}
    	}
    }

    public HtmlTableCell setAttribute(String sAttribute, String sValue) throws InvalidAttributeException
    {
        if ((sAttribute != null) && (sAttribute.equalsIgnoreCase("rowspanX") || sAttribute.equalsIgnoreCase("colspanX")))
            throw new InvalidAttributeException("Cannot explicity change the rowspan or colspan attribute of this HtmlTableCell object.");

        super.setAttribute(sAttribute, sValue);
        
        return this;
    }
    
    public HtmlTableCell setBooleanAttribute(String sAttribute, boolean bIsOn) throws InvalidAttributeException
    {
        // Rejects rowspan and colspan by name, ignoring case, before delegating; setNoWrap passes
        // through here with nowrap.
        if ((sAttribute != null) && (sAttribute.equalsIgnoreCase("rowspan") || sAttribute.equalsIgnoreCase("colspan")))
            throw new InvalidAttributeException("Cannot explicity change the rowspan or colspan attribute of this HtmlTableCell object.");

        super.setBooleanAttribute(sAttribute, bIsOn);
        
        return this;
    }
    
    public HtmlTableCell setHeight(String sHeight)
    {
    	super.setAttribute("height", sHeight);
    	return this;
    }
    
    public String getHeight()
    {
    	return getAttribute("height");
    }

    public HtmlTableCell setWidth(String sWidth)
    {
    	super.setAttribute("width", sWidth);
    	return this;
    }

    /**
     * Changes only the rendered tag; m_bTableHeader is not updated, so isTableHeader can differ
     * from the tag that gets printed.
     */
    public HtmlTableCell useTHTag(boolean useTHTag) {
		if (useTHTag) {
			this.m_sStartTag = TH_TAG;
			this.m_sEndTag = TH_TAG;

		} else { 
			this.m_sStartTag = TD_TAG;
			this.m_sEndTag = TD_TAG;
		}
    	return this;
    }
    
    public String getWidth()
    {
    	return getAttribute("width");
    }
}
