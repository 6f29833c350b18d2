/*
 * Key field view that uses the string view's editor unchanged, passing the model and container to
 * SimpleTypeStringView.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;

public class KeyView extends SimpleTypeStringView {
	public KeyView(SimpleType model) {
		super(model);
	}

	protected void createEditorComponent(HtmlContainerWidget container) {
		super.createEditorComponent(container);
	}

}
