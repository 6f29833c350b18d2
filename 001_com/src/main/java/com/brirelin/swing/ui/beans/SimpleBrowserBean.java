package com.brirelin.swing.ui.beans;

import com.brirelin.core.type.SimpleType;
import com.brirelin.swing.ui.tools.SimpleHTMLBrowser;

import javax.swing.JComponent;

public class SimpleBrowserBean extends AbstractSimpleVisualizer {

	public SimpleBrowserBean() {
		super();
	}
	
	/**
	 * Creates the bean for the given type.
	 * 
	 * @param aType
	 */
	public SimpleBrowserBean (SimpleType aType)     {
		super();
		setModel(aType);
	}
  
	/**
	 * Create the visual browser component.
	 * 
	 * @return the browser component
	 */
	protected JComponent createEditorComponent(){
		JComponent editor = new SimpleHTMLBrowser(false);
		// The bean listens to focus changes of the browser it wraps.
		editor.addFocusListener(this);
		return editor;
	}
	
	/**
	 * Get the text from the browser component.
	 * 
	 * @return the text of the browser
	 */

	public String getText() {
		// These casts depend on createEditorComponent returning a SimpleHTMLBrowser; a subclass
		// returning another component breaks getText and populateView.
		return ((SimpleHTMLBrowser) getEditorComponent()).getText();
	}
	
	public void populateView(){
		((SimpleHTMLBrowser)getEditorComponent()).setText(getModel().getDisplayValue());
	}
}
