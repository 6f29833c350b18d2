/*
 * Shows the model value in an eight-row text area beside an image button that navigates the top
 * window to the editor action. createEditorComponent builds a one-row, two-column table inside a
 * nobr tag, with the text area on the left and the button on the right; populateView then fills
 * the text and reassigns the ID.
 */
package com.brirelin.html.plugins;

import com.brirelin.html.visualizers.SimpleTypeView;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlImageButton;
import com.brirelin.objectivehtml.htmlwidget.HtmlTable;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextArea;

import java.net.URL;

public class SimpleXMLEditorPlugin extends SimpleTypeView {

	private HtmlTextArea _textBox;
	private HtmlImageButton _button;

	public SimpleXMLEditorPlugin() {
	}

	/**
	 * Creates the text area for the editor with a button, which opens the XUI-Editor.
	 */
	protected void createEditorComponent(HtmlContainerWidget container) {
		int rows = 1;
		int columns = 2;
		HtmlTag noBRTTag = new HtmlTag(container, "nobr");
		HtmlTable table = new HtmlTable(noBRTTag, rows, columns);
		table.setClassAttribute("simplePopupPluginTable");
		createTextBox(table.getTableCell(0, 0), true);
		table.getTableCell(0, 0).setStyleAttribute("padding-right", "4px");
		table.getTableCell(0, 0).setAlign("left");
		_button = new HtmlImageButton(table.getTableCell(0, 1), getVisualizerID() + "_button");
		_button.setSrc(getDOM().getApplicationProperty("IMAGE_BASE") + "jaxforms.gif");
		_button.setStyleAttribute("padding-left", "3px");
		_button.setStyleAttribute("border", "0px");
		_button.setTitle("Open XUI-Editor...");
		table.getTableCell(0, 1).setStyleAttribute("padding-top", "8px");
		table.getTableCell(0, 1).setStyleAttribute("width", "25px");
		table.getTableCell(0, 1).setVAlign("top");
		table.getTableCell(0, 1).setAlign("right");
		
		// The DOM is identified by its hash code and the element by its fingerprint PID in the
		// query string.
		String domID = String.valueOf(getDOM().hashCode());
		String elementIDParam = "&elementID=" + getDOM().getFingerPrint().getPID();
		String url = "";

		URL requestedURL = (URL) getDOM().getClientProperty("requestedURL");
		// The editor URL is built only when the DOM holds a requestedURL client property.
		if (requestedURL != null) {
			url += requestedURL.toString() + "?action=openXUIEditor" + elementIDParam + "&domId=" + domID;
		}
		_button.setOnClick("javascript: top.location = '" + url + "';");

		// The text area, not the table, becomes the view's component.
		_component = _textBox;
	}

	/**
	 * Creates the text box for the editor.
	 */
	private void createTextBox(HtmlContainerWidget container, boolean visible) {
		HtmlDiv div = new HtmlDiv(container);
		// The text area goes inside whatever container createHeaderCaption returns for the div.
		HtmlContainerWidget newContainer = createHeaderCaption(div);
		_textBox = new HtmlTextArea(newContainer, getVisualizerID());
		_textBox.setRows("8");
		_textBox.setStyleAttribute("width", "100%");
		_textBox.setAttribute(getUpdateEventName(), getUpdateCommand());
		_textBox.setID(getVisualizerID());
		setRequired(_textBox, getModel().isRequired());
		if (!visible)
			_textBox.setClassAttribute("jax-invisible-field");
	}

	@Override
	public void populateView() {
		super.populateView();
		// The ID is set again so it matches the visualizer ID current at population time.
		_textBox.setText(getValue());
		_textBox.setID(getVisualizerID());
	}
	
	/**
	 * Size requests are ignored; the area keeps its eight rows and full width.
	 */
	@Override
	public void setSize(String size) {
	}
}
