/*
 * Shows a simple-typed value as a star rating through the raty jQuery plugin on a focusable div.
 * createEditorComponent creates the div and an empty deferred script tag. populateView must
 * follow, because it fills that script with the star count and hints from the code set, the
 * read-only and cancel settings, the image locations and a click callback that saves the score.
 * Property changes send the current value to the browser as a setValue action.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.dom.BrireLinPropertyChangeEvent;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.html.servlet.tools.ResponseResult;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextArea;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextBox;

import java.util.EventObject;

public class SimpleTypeStarRatingView extends SimpleTypeView {

	private HtmlTag _starScriptTag;

	public SimpleTypeStarRatingView(SimpleType type) {
		super(type);
	}

	public SimpleTypeStarRatingView() {
		super();
	}

	/**
	 * The script tag is not auto-escaped, so the JavaScript written into it in populateView stays
	 * intact.
	 */
	protected void createEditorComponent(HtmlContainerWidget container) {
		_containerWidget = container;
		final String componentID = getVisualizerID();
		_setBlurEvent = false;

		_component = new HtmlDiv(_containerWidget);
		_component.setID(componentID);
		_component.setAttribute("tabindex", "0");

		_starScriptTag = new HtmlTag((HtmlContainerWidget) _component, "script");
		_starScriptTag.setAttribute("type", "text/javascript");
		_starScriptTag.setAttribute("defer", "defer");
		_starScriptTag.setAutoEscape(false);
	}

	/**
	 * Since the component built here is a div, this returns getValue(); the text box branch
	 * applies only when the component is a text box.
	 */
	public String getText() {
		if (_component instanceof HtmlTextBox) {
			return ((HtmlTextBox) _component).getText();
		}
		return getValue();
	}

	public void populateView() {
		super.populateView();
		final String componentID = getVisualizerID();
		String val;
		val = getValue();
		getHtmlEditorComponent().setText(val);

		if (getHtmlEditorComponent() instanceof HtmlTextArea) {
			((HtmlTextArea) getHtmlEditorComponent()).setEnabled(getStyle().isEnabled());
		}
		getHtmlEditorComponent().setName(getTechnicalFieldName());
		// The raty score function reads this data-score attribute back as the initial rating.
		_component.setAttribute("data-score", getValue());

		final StringBuffer options = new StringBuffer();

		String[][] starList;
		starList = getStyle().getCodeSet();

		// Each code-set row becomes a star. A leading row with an empty id is dropped as the
		// cancel entry, so six rows starting with an empty id give five stars, and max-data-score
		// is 5. The hints are column 1 of each row, quoted with single quotes.
		if (starList != null && starList.length > 0) {

			// cancel box is called without a number and description
			if (starList[0][0].length() == 0) {
				starList = ArrayUtil.removePos(String.class, starList, 0);
			}

			_component.setAttribute("max-data-score", "" + starList.length);

			options.append("number: ").append(starList.length).append(",");
			options.append("hints:[ ").append(ArrayUtil.toString(starList, ",", null, "'", 1)).append("],");
		}

		options.append("readOnly:").append(getStyle().isReadOnly()).append(",");

		// Produces, for example, "saveDataWithValue(this,'v7',score,42);" for visualizer v7 in
		// document 42.
		final String updateCommand = "saveDataWithValue(this,'" + componentID + "',score,"
				+ getDOM().getDocumentID() + ");";

		// The cancel control is shown only when the style allows an empty choice.
		final String allowCancel = "" + getStyle().allowEmptyChoice();

		_starScriptTag
				.setText("$jax('#" + componentID + "').raty({" + options.toString() + "space:false"
						+ ",cancel:"
						+ allowCancel
						+ ", width: false"
						+

						", cancelOff: '"
						+ getImageLocation("cancel-off.png")
						+ "',"
						+

						"cancelOn : '"
						+ getImageLocation("cancel-on.png")
						+ "', "
						+

						"starOff: '"
						+ getImageLocation("star-off.png")
						+ "', "
						+

						"starOn : '"
						+ getImageLocation("star-on.png")
						+ "',"
						+

						"score: function() {return "
						+ "$jax"
						+ "(this).attr('data-score');},"
						+

						"click: function(score, evt) {"
						+ updateCommand
						+ "}});"
						+

						"$jax"
						+ "('#" + componentID + ">input').attr('id','starRating_" + componentID + "');");
	}

	// -- >> Ajax Part
	public void updateBrowserRepresentation(final EventObject event, ResponseResult resultList) {

		// On a property change, sends the current value to the div's ID as a setValue action;
		// other events go to the superclass.
		if (event instanceof BrireLinPropertyChangeEvent) {
			resultList.add("uiAction", "setValue", getVisualizerID(), getValue());
		} else {
			super.updateBrowserRepresentation(event, resultList);
		}

	}

	public void updateComponentID() {
		if (_component != null) {
			final String componentID = getVisualizerID();
			getHtmlEditorComponent().setID(componentID);
		}
		super.updateComponentID();
	}

	/**
	 * Stores the size as a float in the style, so a non-numeric size throws NumberFormatException.
	 * Only a text-box component is resized directly.
	 */
	public void setSize(String size) {
		getStyle().setComponentSize(Float.valueOf(size));
		if (_component instanceof HtmlTextBox) {
			((HtmlTextBox) _component).setSize(size);
		}
	}

}
