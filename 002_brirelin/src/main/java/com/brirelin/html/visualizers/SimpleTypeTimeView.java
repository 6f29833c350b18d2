/*
 * Shows a simple-type time value either as a read-only label or as a masked text box.
 * createEditorComponent chooses the mode from the style's showAsLabel flag and stores it in
 * _actAsLabel, which getText later uses to choose its cast. In text-box mode it adds CSS classes
 * and an inline config with localized spinner texts for the client-side time control. populateView
 * reformats the ISO time into the style's format, writes it into the editor and installs a
 * key-press handler that enforces the mask. applySize sizes the input from the pattern length, and
 * setModelValue writes input back only to simple models.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.dom.EventSource;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinDateTools;
import com.brirelin.core.util.TextTools;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlLabel;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextArea;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextBox;

public class SimpleTypeTimeView extends SimpleTypeView
{
	
	/**
	 * This flag is set during createEditorComponent, so getText gives the right cast only after
	 * the editor has been created.
	 */
	protected boolean			_actAsLabel		= false;

	public SimpleTypeTimeView(SimpleType newModel)
	{
		if (newModel != null)
			setModel(newModel);
	}
	
	protected void createEditorComponent(HtmlContainerWidget container)
	{
		_containerWidget = container;

		_actAsLabel = getStyle().showAsLabel();
		long maxFacetLength = getStyle().getMaxTextLength();
		if (_actAsLabel)
		{
			// In label mode a wrapper span holds a left-floated label span and a help span, and
			// the wrapper itself becomes _component.
			HtmlSpan labelWrapper = new HtmlSpan(container);
			String value = ((SimpleType) getModel()).getValue();
			
			HtmlSpan labelSpan = new HtmlSpan(labelWrapper);
			labelSpan.setStyleAttribute("float", "left");
			HtmlSpan helpSpan = new HtmlSpan(labelWrapper);
	    	HtmlSpan helpSpan2 = new HtmlSpan(helpSpan);
	    	helpSpan2.setStyleAttribute("float", "left");
	    	createHelpLabel(getModel(), helpSpan2, null, value);

			if (value != null)
			{
				HtmlLabel tlabel = new HtmlLabel(labelSpan);
				// Escaping is switched off only when TextTools.isHTMLTxt judges the value to be
				// HTML, so that markup renders instead of being shown as text.
				tlabel.setAutoEscape(!TextTools.isHTMLTxt(value));
				tlabel.setText(value);
			}
			labelWrapper.setClassAttribute("textModule");
			_component = labelWrapper;
			_setBlurEvent = false;
		}
		else
		{
			_component = new HtmlTextBox(_containerWidget, getTechnicalFieldName());
			((HtmlTextBox) _component).setMaxLength(String.valueOf(maxFacetLength));

			String formatMask = getGlobalDefinition().getTimeInputMask();
			String useSeconds = "false";
			if (getStyle().getTimeFormat() != null)
				formatMask = getStyle().getTimeFormat();
			// The style's time format overrides the global mask, and any mask longer than five
			// characters enables seconds: "HH:mm" (5) gives false and "HH:mm:ss" (8) gives true.
			if ((formatMask != null) && (formatMask.length() > 5))
				useSeconds = "true";
			// The mask is localized for the DOM's user and shown as the box's title, which acts as
			// the watermark text.
			String watermarkText = BrireLinDateTools.convertLocalized(formatMask, getDOM().getUser());

			((HtmlTextBox) _component).setTitle(watermarkText);
			appendClassAttribute(_component, "jax-watermark-indicator");
			appendClassAttribute(_component, "jax-time-field");
			appendClassAttribute(_component, "jax-dt-time");
			
			// The config always sets 24-hour mode and lists five localized texts in this order:
			// now, previous, next, increment, decrement.
			appendClassAttribute(_component, "inlineConfig{show24Hours: true, showSeconds: "+useSeconds+", spinnerTexts:['"+
				GUIComponentNLS.getInstance().getNLSText(this.getDOM(), "timeControlNow", "timeControlNow")+"', '"+
				GUIComponentNLS.getInstance().getNLSText(this.getDOM(), "timeControlPrev", "timeControlPrev")+"', '"+
				GUIComponentNLS.getInstance().getNLSText(this.getDOM(), "timeControlNext", "timeControlNext")+"', '"+
				GUIComponentNLS.getInstance().getNLSText(this.getDOM(), "timeControlInc", "timeControlInc")+"', '"+
				GUIComponentNLS.getInstance().getNLSText(this.getDOM(), "timeControlDec", "timeControlDec")+"']}");
		}
	}

	public String getText()
	{
		if (_actAsLabel)
		{
			return ((HtmlSpan) _component).getText();
		}
		else
		{
			return ((HtmlTextBox) _component).getText();
		}
	}

	public void populateView()
	{
		super.populateView();

		String val = getValue();
		String formatMask = null;
		formatMask = getGlobalDefinition().getTimeInputMask();

		if (getStyle().getTimeFormat() != null)
		{
			// When a style format exists, the mask is derived from it and the value is converted
			// from the ISO time format into it. A failed conversion is swallowed, so the
			// unconverted value stays.
			formatMask = getGlobalDefinition().getTimeInputMask(getStyle().getTimeFormat());

			if (val != null)
				try
				{
					val = BrireLinDateTools.formatTo(BrireLinDateTools.isoTimeFormat, val, getStyle().getTimeFormat());
				}
				catch (Exception lEx)
				{
				}

		}

		// Text is written only into a text area or text box, so in label mode the span keeps the
		// text set at creation.
		if (getHtmlEditorComponent() instanceof HtmlTextArea)
			((HtmlTextArea) getHtmlEditorComponent()).setText(val);
		else if (getHtmlEditorComponent() instanceof HtmlTextBox)
			((HtmlTextBox) getHtmlEditorComponent()).setText(val);

		getHtmlEditorComponent().setName(getTechnicalFieldName());

		// The mask is inserted into the JavaScript literally, so a null mask appears as the text
		// null.
		_component.setOnKeyPress("javascript: return formatByMask(event,this,'" + formatMask + "',/\\d/);");
		
		// The class is removed before it is re-added so repeated populateView calls do not
		// duplicate it, and it is added only when the field is editable.
		removeClassAttribute(_component, "jax-timenow-indicator");
		if (!getStyle().isReadOnly())
			appendClassAttribute(_component, "jax-timenow-indicator");
	}

	public void updateComponentID()
	{
		if (_component != null)
		{
			getHtmlEditorComponent().setID(getVisualizerID());
		}
		super.updateComponentID();
	}

	/**
	 * The cast assumes text-box mode, so calling this in label mode throws ClassCastException.
	 */
	public void setSize(String size)
	{
		((HtmlTextBox) _component).setSize(size);
	}

	protected void applySize(Visualizer.RenderedContext rCTX, Visualizer.RenderedComponentType compType)
	{
		float componentSize = getStyle().getComponentSize();
		// A size of -1 stretches the input holder to 100%. Otherwise the pattern length sets
		// maxlength and the width in em: for example, "HH:mm" gives maxlength 5 and
		// calculateTextLengthInEM(5, 12).
		if (componentSize == -1)
		{
			getInputHolder().setStyleAttribute("width", "100%");
		}
		else
		{
			getComponentHolder().setStyleAttribute("width", null);
			getInputHolder().setStyleAttribute("width", null);

			String timePattern = getStyle().getTimeFormat();
			if (timePattern == null)
				timePattern = getGlobalDefinition().getTimeInputMask();
			//set length
			if (timePattern != null)
			{
				_component.setAttribute("maxlength", String.valueOf(timePattern.length()));
				_component.setStyleAttribute("width", TextTools.calculateTextLengthInEM(timePattern.length(), 12));
			}

		}
	}

	public boolean setModelValue(String value, EventSource evtSrc)
	{
		// A non-simple model is left unchanged and false is returned, so callers can tell that the
		// value was not applied.
		if (getModel().isSimple())
		{
			getSimpleModel().setValue(evtSrc, value, false, true, null, getContext());
			return true;
		}
		else
			return false;
	}

}
