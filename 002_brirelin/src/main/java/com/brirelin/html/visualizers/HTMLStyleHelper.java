/*
 * Converts StyleDefinition settings into HTML values: a tooltip, null when empty, and a label
 * column width string, null for trailing labels and for widths of -1 or less.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.xui.StyleDefinition;

public class HTMLStyleHelper {
   
   public static String getToolTipText(StyleDefinition style){
      
      String toolTip = style.getLabelToolTip();
      
      if(toolTip!=null&&toolTip.length()>0){
         return toolTip;
      }
      return null;
      
   }
   
   protected static String getLabelWidth(StyleDefinition myStyle) {
		String result = null;
		if (!myStyle.isTrailingLabel()) {
			float width = myStyle.getLabelColumnWidth();
			if (width > -1){
				// 0.25 gives "25%"; 120.7 gives "120.0px".
				if(width > 0 && width<1){
					result = Integer.toString((int) (width * 100)) + "%";
				}else{
					result = Float.toString(((int) width)) + "px";
				}
			}
		}
		return result;
	}

}
