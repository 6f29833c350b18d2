/*
 * Shows a string value in a rich-text editor backed by a textarea. createEditorComponent places
 * the textarea and an empty script element in the container. populateView fills the textarea with
 * the model value, enabled state and technical field name. updateComponentID then sets the
 * textarea ID and writes a createCLEditor call into the script, so the client-side editor binds to
 * that ID.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.objectivehtml.htmlwidget.HTML3ColLayoutImpl;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlScript;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextArea;

public class SimpleTypeHTMLView extends SimpleTypeStringView {

	private HtmlScript _createCLEditorScript;
	
	public SimpleTypeHTMLView(final SimpleType type) {
		super(type);
	}
	
	public SimpleTypeHTMLView() {
		super();
	}
	
	@Override
	protected void createEditorComponent(final HtmlContainerWidget container) {
		_containerWidget=container;
		final String decCompID=getVisualizerID();
		// Blur updates are switched off for this editor.
		_setBlurEvent=false;
		_component = new HtmlTextArea(_containerWidget, decCompID);
		appendClassAttribute(((HTML3ColLayoutImpl) getComponentHolder()).getCenterContent(), "jax-htmltextarea");
		_createCLEditorScript=new HtmlScript(_containerWidget, "text/javascript");
	}


	@Override
	public String getText() {
		return ((HtmlTextArea) _component).getText();
	}
	
	
	@Override
	public void populateView() {
		super.populateView();
		final String val = getValue();
		getHtmlEditorComponent().setText(val);
		
		if (getHtmlEditorComponent() instanceof HtmlTextArea) {
			((HtmlTextArea)getHtmlEditorComponent()).setEnabled(getStyle().isEnabled());
		}
		getHtmlEditorComponent().setName(getTechnicalFieldName());
			
	}

	@Override
	public void updateComponentID() {
		if (_component != null) {
			final String decCompID = getVisualizerID();
			getHtmlEditorComponent().setID(decCompID);
			if (_createCLEditorScript != null) {
				final long maxFacetLength=getStyle().getMaxTextLength();
				final String js="createCLEditor('"+decCompID+"','"+getDOM().getDocumentID()+"',"+(maxFacetLength>-1 ? String.valueOf(maxFacetLength) : null)+");";
				_createCLEditorScript.setText(js);
			}
		}
		super.updateComponentID();
	}
	
}
