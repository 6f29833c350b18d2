/*
 * Renders list entries as labels. A TreeNode whose user object is a Type shows that type's name
 * and XPath location in two fixed-width fields. Any other TreeNode or value shows its toString
 * text, and null shows an empty label. Selected rows are drawn white on red and other rows black
 * on white, whatever colors the list itself has.
 */
package com.brirelin.swing.ui.tools.search;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.util.PrintfFormat;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class ResultTreeNodeCellRenderer extends DefaultListCellRenderer {
	private PrintfFormat typePrintFormat;
	
	public ResultTreeNodeCellRenderer() {
		super();
		// Each field is left-aligned, padded to 16 characters and cut after 16, so longer names
		// and paths are truncated.
		typePrintFormat = new PrintfFormat("Name: %-16.16s XPath: %-16.16s");
		
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		setOpaque(true);
        setHorizontalAlignment(SwingConstants.LEFT);
        setFont(new Font("Dialog", Font.PLAIN, 13));
	}

	  public Component getListCellRendererComponent(
              JList list,
              Object value,
              int index,
              boolean isSelected,
              boolean cellHasFocus)
	    {
	    	if ( value != null &&  value instanceof TreeNode)
	    	{
	    		TreeNode node = (TreeNode)value;
	    		if (  node.getUserObject() != null && node.getUserObject() instanceof Type )
	    		{
	    			Type aType = (Type)node.getUserObject();
	    			setText( typePrintFormat.sprintf(new Object[] {aType.getName() , aType.getXPathLocation()})); 
	    		}
	    		else
	    		    setText(node.toString());
	    		
	    	}
	    	else
	    	{
	    		setText(value == null ? "" : value.toString());

	    	}    	
	    	
	    	// This one label paints every row in turn, so text and colors are set again on each
	    	// call.
	    	setBackground(isSelected ? Color.red : Color.white);
            setForeground(isSelected ? Color.white : Color.black);
            return this;
	    }
	
}
