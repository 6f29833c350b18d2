/*
 * Computes pixel column widths for HTML table views and offers small width-to-EM converters. The
 * public entry point picks one of three strategies: a fixed table default width, a measurement
 * over the actual data for complex group lists, or editor-based widths from each column's holder
 * type. The data measurement maps visible columns onto database columns through
 * getDBColumnMapping, widens each column to its header text, then to its longest formatted and
 * code-translated cell value, and finally clamps the result with minVals and maxVal.
 */
package com.brirelin.html.servlet.tools;

import com.brirelin.core.dom.Document;
import com.brirelin.core.formatter.ColumnFormatter;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.FlipOrientationTableModel;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.ListEntry;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.xui.ColumnInfo;
import com.brirelin.core.xui.TableInfo;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ViewHelper
{
 /**
  * Character counts, not pixels; they are handed to TextTools.calculateTextLength(int) to get
  * date, time and date-time column widths.
  */
 public static int TIME_COL_WIDTH = 10;
 
 public static int DATE_COL_WIDTH = 10;
  
 public static int DATE_TIME_COL_WIDTH = 26;
  
 /**
  * Column widths for a table model: the table's default width, the widths of the data
  * for complex group lists or the widths of the editors otherwise.
  */
 public static int[] getOptimalColWidth ( String[] columnNames, 
		                                   FlipOrientationTableModel tableModel, 
		                                   HashMap colFormatters, 
		                                   int readAhead, 
		                                   int[] minVals, 
		                                   int maxVal,
		                                   ListEntry[] visColNames,
		                                   Document dom )
 {
  int[] defaultWidth = null;	 
  // Any default width other than -1 wins and is copied into every column, so the data and the
  // editor types are never examined.
  if ( tableModel.getTableInfo().getDefaultWidth() != -1 )
  {//dimension
	defaultWidth = new int[columnNames.length];
	for ( int i = 0; i < defaultWidth.length; i++ ) defaultWidth[i] = tableModel.getTableInfo().getDefaultWidth();	
  }
  else
  if ( tableModel.getListType().isComplexGroupListType() )
  {
	// No code tables are passed, so cell values are measured without code-to-text replacement.
	defaultWidth = getOptimalColWidth ( null, columnNames, tableModel.getData(), colFormatters, readAhead, minVals, maxVal, visColNames, dom );
  }
  else
  {//static 
	defaultWidth = getOptimalColWidthForEditors(columnNames, tableModel.getListType(), tableModel.getTableInfo());	  
  }
  return defaultWidth;
 }
	  
	
  /**
   * Returns, for each visible column, the index of its data column; with no visible column list
   * the mapping is the identity, e.g. three database columns give [0, 1, 2].
   */
  public static int[] getDBColumnMapping ( ListEntry[] visColNames,
                                    String[] dbColumnNames
                                  )
  {
	int[] colMapping = null;
		  
   if ( visColNames == null )
   {
	colMapping = new int[dbColumnNames.length];
	for ( int i = 0; i < colMapping.length; i++ ) colMapping[i] = i;		  
   }  
   else
   {
	colMapping = new int[visColNames.length];
  	// Matches the entry's value against the database names ignoring case; the result is used as a
  	// row index, and getOptimalColWidth skips any -1 entry.
  	for ( int i = 0; i < colMapping.length; i++ )  colMapping[i] = ArrayUtil.containsIgnoreCase(dbColumnNames, visColNames[i].getValue());    
	}
	return colMapping;	  
	} 
	
 /**
  * Optimal column widths for editable tables ( e.g. complex rows/items specified in DOM).
  * So all columns in static table they are treated standard way (textfield for simple types, ...) 
  * 
  * @param columnNames
  * @param listType
  * @param tableInfo
  * @return
  */
 private static int[] getOptimalColWidthForEditors ( String[] columnNames,ListType listType, TableInfo tableInfo)
 {
  int[] colWidth = new int[columnNames.length];
  int colHeaderSize = 0;
  
  // Floor for every column width in this method, whatever the header measures.
  int minSize = 100;  
 
  for ( int i = 0; i < colWidth.length; i++ )
  {
   colHeaderSize = TextTools.calculateTextLength( TextTools.CALC_BASE_FONT, columnNames[i]);
   // Narrow headers are raised to the floor; a header measuring 60 becomes 100, one measuring 140
   // stays 140.
   colHeaderSize = (colHeaderSize < 100)? minSize:colHeaderSize;  
  
   // With line direction 0 only the header width is used; otherwise the column's holder type in
   // the table info decides.
   if ( tableInfo.getLineDirection() == 0 )
   {
	colWidth[i] = colHeaderSize;  
   }
   else
   {
	ColumnInfo colInfo = tableInfo.getLineInfo(i);
			 
	Type holderType = colInfo.getHolder();
	   
	if ( holderType != null && holderType.isSimple() )
	{
	 if ( holderType.getStyle().isEnumerationAsRadioButton() )
	 {
	  // Radio enumerations are sized from column 1 of the style's code set, all labels laid side
	  // by side.
	  colWidth[i] = getRadioEnumerationLength(holderType.getStyle().getCodeSet(),1);		 
	 }
	 else
	 if ( ((SimpleType)holderType).isBoolean() && holderType.getStyle().isBooleanViewRadioButton() )
	 {				   
	  String[] yesNo = new String[2];				   
	  // The yes and no labels are localized first, so the width follows the text the user actually
	  // sees.
	  yesNo[0] = GUIComponentNLS.getInstance().getNLSText( listType.getDOM(), "button_yes", "Yes");
	  yesNo[1] = GUIComponentNLS.getInstance().getNLSText( listType.getDOM(), "button_no", "No");
	  colWidth[i] = getRadioEnumerationLength(yesNo);
	 }
	 else
	 if ( ((SimpleType)holderType).isDate() )
	 {
	  colWidth[i] = TextTools.calculateTextLength(DATE_COL_WIDTH);  
	 }
	 else
	 if ( ((SimpleType)holderType).isDateTime() )
	 {
	  colWidth[i] = TextTools.calculateTextLength(DATE_TIME_COL_WIDTH);
	 }
	 else
	 if ( ((SimpleType)holderType).isTime() )
	 {
	  colWidth[i] = TextTools.calculateTextLength(TIME_COL_WIDTH);
	 }
	 else
	 if ( ((SimpleType)holderType).isBoolean() && colInfo.getHolder().getStyle().isBooleanViewCheckBox() )
	 {
	  // Check-box booleans and all remaining simple types fall back to the header width.
	  colWidth[i] = colHeaderSize;				   
	 }
	 else
	 {				 				  
	  colWidth[i] = colHeaderSize;
	 }		 
    }
    else
    {
	 colWidth[i] = colHeaderSize;	 
	}
   }	
  }
	 
  return colWidth;	  
 }
 
 
 private static int getRadioEnumerationLength ( String[] enumeration )
 {
  String totalText = "";
  for( int i = 0; i < enumeration.length; i ++ )
  {
   if ( enumeration[i] == null || enumeration[i].length() == 0 )
   {
	// Null or empty options are measured as "None", so they still take up room.
	totalText += "None"; 
   }
   else
   {
    totalText += enumeration[i];
   }
  }
  // Width of all labels joined plus 10 per option; "Yes" and "No" give the width of "YesNo" plus
  // 20.
  return TextTools.calculateTextLength(TextTools.CALC_BASE_FONT,totalText) + (enumeration.length * 10 );
 }
 
 private static int getRadioEnumerationLength ( String[][] codes, int col )
 {
  String totalText = "";
  for( int i = 0; i < codes.length; i ++ )
  {
   if ( codes[i] == null || codes[i][col].length() == 0 )
   {
	totalText += "None"; 
   }
   else
   {
    totalText += codes[i][col];
   }
  }
 
  return TextTools.calculateTextLength(TextTools.CALC_BASE_FONT,totalText) + (codes.length * 10 );
 }
 
 
 /**
  * 
  * @param codeTables
  * @param dbColumnNames 
  * @param data
  * @param colFormatters formatter-object must have format(String value) method
  * @param readAhead
  * @return column widths, at least the matching segment of minVals and at most maxVal
  */
 public static int[] getOptimalColWidth( Map codeTables,String[] dbColumnNames, String[][] data, Map<String,ColumnFormatter> colFormatters, int readAhead, int[] minVals, int maxVal, ListEntry[] visColNames, Document dom )
 {
  int cols = 0;  
  // The column count follows the visible list when one is given, matching the length of the
  // mapping array.
  if ( visColNames == null )
  {
   cols = dbColumnNames.length;
  }
  else
  {
   cols = visColNames.length;
  }
  
  int[] dbColMapping = getDBColumnMapping(visColNames, dbColumnNames);  
  int[] colWidths = new int[cols];
  int rLength = 0; // rowLength
  String aColName = null;
 
  // -1 means scan every row rather than only the first readAhead rows.
  if (readAhead == -1) readAhead = Integer.MAX_VALUE;
 
  if ( visColNames == null )
  {
   for ( int i = 0; i < colWidths.length; i++)
   {
    aColName = dbColumnNames[i];
    // A localized label stored under "searchColumn_" plus the column name replaces the raw name,
    // so the header is measured as displayed.
    if (dom!= null && dom.getNLS().get("searchColumn_"+aColName)!=null)
    {
     aColName = dom.getNLS().get("searchColumn_"+aColName);
    }
    colWidths[i] = TextTools.calculateTextLength(TextTools.CALC_BASE_FONT,aColName);
   }
  }
  else
  {
   for ( int v = 0; v < visColNames.length; v++ )
   {
    if ( visColNames[v] != null )
    {
   	 aColName = visColNames[v].getKey();
	 if (dom!= null && dom.getNLS().get("searchColumn_"+aColName)!=null)
	 {
      aColName = dom.getNLS().get("searchColumn_"+aColName);
	 }
     
     // Falls back to the entry's value when neither the key nor a localized label gives text.
     if ( aColName == null ) aColName = visColNames[v].getValue(); 
      
	   colWidths[v] = TextTools.calculateTextLength( TextTools.CALC_BASE_FONT, aColName);
    } 
	}
  }
  
  rLength = data.length;
  // Only the first readAhead rows are read, which limits cost on large result sets.
  for (int i = 0; i < rLength && i < readAhead; i++)
  {
	String[] aRow = data[i];
	for ( int j = 0; j < dbColMapping.length; j++)
	{	
	 int dbColIdx = dbColMapping[j];
	 if ( dbColIdx != -1 )
	 {	
	  String aVal = aRow[dbColIdx];		 	   
	  int vLength = 0;
	   
	  //execute formatter
	  if (aVal!=null && colFormatters != null && j < dbColumnNames.length)
	  {
       Object aFormatter = null;
	      
	   if ( visColNames != null )
	   {
	    // Formatters are looked up by visible key when a visible list exists, otherwise by
	    // database column name.
	    aFormatter = colFormatters.get(visColNames[j].getKey());
	   }
	   else
	   {	  
        aFormatter = colFormatters.get(dbColumnNames[dbColIdx]);
	   }
      	   
	   if ( aFormatter != null )
	   {
	    try 
	    {
 	     // getDeclaredMethod only finds a format(String) declared in the formatter's own class;
 	     // any lookup or invocation failure is swallowed and the raw value is measured.
 	     Method formatMethod = aFormatter.getClass().getDeclaredMethod("format", new Class[]{String.class});
		 aVal = (String)formatMethod.invoke(aFormatter, new Object[]{aVal} );
	    }
	    catch (Throwable ig)
	    {
	     //do nothing
	    }
      }
	 }
	 
	 if (aVal != null)
	 {
	  //replace codes by their values
	  if ( codeTables != null && visColNames != null && visColNames[j] != null )
	  {
	   // Code tables are keyed by visible column key and map a stored code to its display text;
	   // unknown codes keep their raw value.
	   Map codes = (Map)codeTables.get(visColNames[j].getKey());
	   if ( codes != null && aVal != null  )
	   {
		String codeValue = (String)codes.get(aVal);
		if ( codeValue != null ) aVal = codeValue;
	   }
      }	  
	  // Surrounding whitespace is trimmed so it does not widen the column.
	  vLength = TextTools.calculateTextLength ( TextTools.CALC_BASE_FONT, aVal.trim() );
	 }
	  
	 // A column only grows; a null value measures 0 and leaves the header width in place.
	 colWidths[j] = Math.max ( colWidths[j], vLength );
     }
	}
  }

  for (int i = 0; i < colWidths.length ; i++ )
  {
   // Combined with minVals, which per the method's contract keeps the width at least the matching
   // minimum.
   colWidths[i] = ArrayUtil.getMaxSegment(minVals,colWidths[i]);
   
   // -1 disables the upper cap; otherwise a width of 300 with maxVal 250 becomes 250.
   if ( maxVal != -1 )
   {
	colWidths[i] = Math.min(colWidths[i], maxVal); 
   }
  }
  return colWidths;
 }
 
 
 public static String convertToEM( int width )
 {
  return TextTools.convertToEM(width);
 }
 
 public static String convertToEM( int width, double offset )
 {
  return TextTools.convertToEM(width,offset);
 } 
}
