/*
 * Extends the string view with a second, password-mode text box named with a _confirm suffix,
 * placed in cell (1,1) of a fixed-layout three-by-three table that is returned as the component
 * holder.
 */
package com.brirelin.html.plugins;

import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.html.visualizers.SimpleTypeStringView;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlTable;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextBox;

public class SimpleTypePasswordPlugin extends SimpleTypeStringView {
	
	/**
	 * Initialize a new password plugin
	 * 
	 * @param type
	 *            the simple type shown by this plugin
	 */

	public SimpleTypePasswordPlugin(SimpleType type) {
		super(type);
	}
	
	public HtmlTable createTypeComponentHolder(HtmlContainerWidget container) {
		int cols = 3;
		HtmlTable typeHolder = new HtmlTable(container, 3, cols);
		typeHolder.setClassAttribute("jax-simple-visualizer-holder");
		typeHolder.setStyleAttribute("width", "100%");
		typeHolder.setStyleAttribute("table-layout", "fixed");
		
		// -1 means no limit; a simple schema type replaces it with its max-length facet.
		long maxFacetLength = -1;
		if (getModel().getSchemaElement().getSchemaType().isSimple())
			maxFacetLength = ((SchemaSimpleType)getModel().getSchemaElement().getSchemaType()).getMaxLength();
		
		HtmlTextBox confirmBox = new HtmlTextBox(typeHolder.getTableCell(1, 1), getTechnicalFieldName() + "_confirm");
		confirmBox.setPassword(true);
		// The confirmation box always starts empty.
		confirmBox.setValue("");
		confirmBox.setStyleAttribute("width", "100%");
		typeHolder.getTableCell(1, 1).setStyleAttribute("PADDING-RIGHT", "4px");
		// A facet of 0 or more caps the box; otherwise the global default maximum length applies.
		if (maxFacetLength >= 0)
			confirmBox.setMaxLength(String.valueOf(maxFacetLength));
		else
			confirmBox.setMaxLength(String.valueOf(getDOM().getGlobalDefinition().getComponentMaxLengthString()));

		return typeHolder;
	}

}
