/*
 * Reads style values from a type tree into a property table keyed by path, and builds a table
 * layout model from a layout node. Each set*Property method resolves its path against _rootType
 * and reads the leaf's string value. It converts that value and stores it under the same path. The
 * matching get*Property method reads it back with a cast, so a path must be read with the getter
 * that matches its setter. initializeTableLayout fills a FormLayoutInfo with an optional flag, an
 * id, row heights, column widths and cells. The label text of each cell is resolved against the
 * document stored under "TARGET-DOM" on the root type's DOM.
 */
package com.brirelin.pdf;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.ui.FormlayoutDefaults;
import com.brirelin.core.xui.FormLayoutInfo;
import com.brirelin.core.xui.TableCell;
import com.brirelin.core.xui.XUITypes;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class PDFStyleDefinition implements XUITypes {
	
	
	// The root node of the type tree.
	protected Type _rootType;
	
	// Hashtable of properties.
	protected Hashtable _properties;
	
	// Table layout info.
	protected FormLayoutInfo _tableLayoutInfo;
	
	
	// -----------------------------------------------------------------------------------------------
	// Topic: Methods relating to the set and get property methods.
	// -----------------------------------------------------------------------------------------------
	
	protected Integer getIntegerProperty(String path) {
		// Returns null if the path was never stored, and throws ClassCastException if a different
		// setter stored it.
		return (Integer)getProperty(path);
	}
	
	protected Boolean getBooleanProperty(String path) {
		return (Boolean)getProperty(path);
	}
	
	protected Float getFloatProperty(String path) {
		return (Float)getProperty(path);
	}
	
	protected Color getColorProperty(String path) {
		return (Color)getProperty(path);
	}
	
	protected Type getTypeForXPath(String path) {
		// With no root type, every lookup yields null, so the setters store nothing.
		if(_rootType != null) { 
			  return TypePathExecuter.getInstance().getTypeForXPath(_rootType, path);
		} else {
				return null;			
		}

	}
	
	protected String getLeafValue(Type type) {	
		// Only simple types carry a value; composite types and null give null.
		if (type != null && type.isSimple()) 
			return ((SimpleType)type).getValue();

		return null;
	}
	
	protected Object getProperty(String path) {
		// Hashtable rejects a null key, so a null path throws NullPointerException here.
		Object property = getProperties().get(path);
		return property;
	}
	
	protected void setProperty(String path, Object password) {
		// Hashtable rejects null values; the setters only call this after a null check.
		getProperties().put(path, password);
	}
	

	
	private String getValueForLeafType(String path) {
		
		// A null path, or one that resolves to nothing, gives null, and the calling setter then
		// leaves any earlier value in place.
		if (path != null) {
			Type xpathType = getTypeForXPath(path);
			
			if (xpathType != null)
				return getLeafValue(xpathType);
		}
		
		return null;
	}
	
	
	protected void setStringProperty(String path) {
		String value = getValueForLeafType(path);
		
		if (value != null)
			setProperty(path, value);
	}
	
	protected void setIntegerProperty(String path) {
		String value = getValueForLeafType(path);
		
		if (value != null) {
			// Non-numeric text throws NumberFormatException; for example, "12" stores Integer 12.
			Integer i = new Integer(value);
			setProperty(path, i);
		}
	}
	
	protected void setFloatProperty(String path) {
		String value = getValueForLeafType(path);
		
		if (value != null) {
			Float newFloat = new Float (value);
			setProperty(path, newFloat);
		}
	}

	protected void setBooleanProperty(String path) {
		String value = getValueForLeafType(path);
		
		if (value != null) {
			// Only "true", in any case, gives true; any other text stores false.
			Boolean i = new Boolean (value);
			setProperty(path, i);
		}
	}
	
	// Parses a "r,g,b" value; missing components default to 0, extra ones are ignored.
	protected void setColorProperty(String path) {
		
		String valueString = getValueForLeafType(path);
		int rgbValues[] = new int[3];
		
		if (valueString != null) {
			
			StringTokenizer tokenizer = new StringTokenizer(valueString, ",");
			
			if (tokenizer.hasMoreTokens()) {
				// Tokens are not trimmed, so "255, 0, 0" throws NumberFormatException on " 0".
				rgbValues[0] = new Integer(tokenizer.nextToken());
			}
			if (tokenizer.hasMoreTokens()) {
				rgbValues[1] = new Integer(tokenizer.nextToken());
			}
			if (tokenizer.hasMoreTokens()) {
				rgbValues[2] = new Integer(tokenizer.nextToken());
			}

           // Color throws IllegalArgumentException for a component outside 0..255; for example,
           // "255,128" gives (255,128,0).
           Color newColor = new Color(rgbValues[0], rgbValues[1], rgbValues[2]);
           setProperty (path, newColor);
		}
	}

	
	protected String getStringProperty(String path) {
		return (String)getProperty(path);
	}
	
	protected Hashtable getProperties() {
		// Created on first use and set back to null by release, so callers never see a null table.
		if (_properties == null) {
			_properties = new Hashtable();
		}
		
		return _properties;
	}
	
	
	// -----------------------------------------------------------------------------------------------
	// Topic: Methods relating to table layout init
	// These methods initialize the data model object
	// -----------------------------------------------------------------------------------------------
	
	
	protected void initializeTableLayout(Type tableLayoutType) {
		// Each call replaces the previous layout, so rows, columns and cells never build up across
		// calls.
		_tableLayoutInfo = new FormLayoutInfo(null);
		
		// optional
		String optionalAsString = tableLayoutType.getDirectChildValue("optional");
		
		// use default if not in model
		if(optionalAsString == null) {
			// Takes the schema default when the model has no value, which needs the child node
			// itself to exist.
			optionalAsString = tableLayoutType.getDirectChild("optional").getSchemaElement().getDefaultValue();				
		} 
		
		_tableLayoutInfo.setIsOptional(new Boolean(optionalAsString));

		// id
		String cat = tableLayoutType.getDirectChildValue("id");
		// use default if not in model
		if(cat == null) {
			cat = tableLayoutType.getDirectChild("id").getSchemaElement().getDefaultValue();				
		} 
		
		_tableLayoutInfo.setCategory(cat);
	    
		// rows
		ListType rowsType = (ListType)tableLayoutType.getDirectChild("row");
 		Iterator rows = rowsType.getList().iterator();
 		
 		while(rows.hasNext()) {
 			AbstractCompositeType ct = (AbstractCompositeType)rows.next();
 			String value = ((SimpleType)ct.getMixedContent()).getValue();
 			// Only the text before the first comma is the size; for example, "20,auto" gives 20.0.
 			int pos = value != null ? value.indexOf(',') : -1;
 			if(pos != -1) { 
 				value = value.substring(0, pos);
 			}

            if(value == null || value.equals("")) {
				value = FormlayoutDefaults.getInstance().getDefaultRowHeightAsString();
			}

            // Covers the case where the default height is itself empty, so new Double never sees
            // "".
            if(value.length() == 0)
            	value = "-2.0";

			_tableLayoutInfo.addRow(new Double(value));

        }

        // columns
		ListType columnsType = (ListType)tableLayoutType.getDirectChild("column");
 		Iterator columns = columnsType.getList().iterator();
 		
 		while(columns.hasNext()) {
 			AbstractCompositeType ct = (AbstractCompositeType)columns.next();
 			String value = ((SimpleType)ct.getMixedContent()).getValue();
 			int pos = value != null ? value.indexOf(',') : -1;
 			if(pos != -1) { 
 				value = value.substring(0, pos);
 			}

 			// Columns have no second fallback, so an empty default width throws
 			// NumberFormatException.
 			if(value == null || value.equals("")) {
 				value = FormlayoutDefaults.getInstance().getDefaultColWidthAsString();
			}
 			
			_tableLayoutInfo.addColumn(new Double(value));
 		}		

		// cells
		ListType cellsType = (ListType)tableLayoutType.getDirectChild("cell");
 		Iterator cells = cellsType.getList().iterator();
 		
 		while(cells.hasNext()) {
 			Type cell = (Type)cells.next();
   		  
 			String dimension = cell.getDirectChildValue("dimension");
 			
 			// The dimension can be null when the cell has no such child; it is also the key for
 			// the label translation.
 			TableCell tableCell = new TableCell(_tableLayoutInfo, _rootType, cell.getDirectChild("type").getChoosenType(), dimension);	
 			
 			tableCell.setHolder(_rootType);
 			// The holder is set first so the cell is fully set up before its text is resolved.
 			String text = getText(tableCell, dimension);
 	        
 	 		tableCell.setText(text);
            
	 		_tableLayoutInfo.addCell(tableCell);
 		}		
 		
	}
	/**
	 * Formula cells get null text. XPath label cells take the label text of the first match in the
	 * target document. Other cells use the translation for "tableLayout" and their dimension, and
	 * get null if none exists.
	 */
	private String getText(TableCell cell, String dimension) {
		String text = null;
		
		// root type of the target document
		Type owner = ((Document)_rootType.getDOM().getClientProperty("TARGET-DOM")).getRootType();
		if(cell.hasFormula())//formulas are not resolved here
				return null;
		if(cell.isXPathLabel() && cell.getXPath() != null ){
			List tempList = TypePathExecuter.getInstance().processXPath(owner, cell.getXPath());
			if(tempList.size() > 0){
				Type targetType = (Type) tempList.get(0);
				text = targetType.getStyle().getLabelText();
			}
		}else {
			String nlsKey = owner.getDOM().getNLS().getTranslation(_rootType, null, "tableLayout", dimension, null);
			if(nlsKey != null)//here we have label text pairs
				text = nlsKey;
		}
		return text;
	}
	// -----------------------------------------------------------------------------------------------
	// Topic: Methods returning object information.								
	// -----------------------------------------------------------------------------------------------
	
	public FormLayoutInfo getTableLayoutInfo() {
		return _tableLayoutInfo;
	}


	/**
	 * Clean up the current definition
	 */
	public void release() {
		// After release, getters return null until values are set again, and a layout needs a new
		// root type first.
		if (_properties != null)
			_properties.clear();
		_properties		 = null;
		_rootType        = null;
		_tableLayoutInfo = null;
	}
	
}
