/*
 * Shows a date value as an HTML text box, plus a time text box when _showTime is true, and
 * converts between the model's ISO date-time string and the user's display formats.
 * createEditorComponent builds the fields inside a wrapper div. populateView fills them by
 * splitting the model value and reformatting each half. updateComponentID gives each field an ID
 * made from the encoded model path plus "-date" or "-time". When an edit arrives, setModelValue
 * reads the event source's sub-ID and merges the edited half with the stored other half before
 * writing to the model. _timeField exists only when _showTime is true, so the time paths
 * null-check it or test _showTime first.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.dom.EventSource;
import com.brirelin.core.dom.BrireLinPropertyChangeEvent;
import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinDateTools;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;
import com.brirelin.html.servlet.tools.ResponseResult;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlLabel;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextBox;
import com.brirelin.objectivehtml.utils.HtmlUtils;

import java.awt.Color;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

import org.json.JSONObject;

public class SimpleTypeDateTimeView extends SimpleTypeView {
	protected static final String SUBID_DATE = "date";
	private static final String SUBID_TIME = "time";

	/**
	 * Joins a base ID or field name to a sub-ID. If the encoder yields p, the field IDs are
	 * "p-date" and "p-time".
	 */
	public static final String SUBID_QUALI = "-";
	
	/**
	 * Created by createEditorComponent and set back to null by release, so later null checks skip
	 * it.
	 */
	protected HtmlTextBox _dateField = null;
	/**
	 * Built only when _showTime is true; it stays null otherwise.
	 */
	protected HtmlTextBox _timeField = null;
	private HtmlTag _calendarLink = null;
	

	public static final String USE_AS_START_TIME= "startTime";
	public static final String USE_AS_END_TIME= "endTime";
	public static final String USE_DEFAULT_TIME= "defaultTime";

	


	/**
	 * Fixed by the constructor and decides whether any time field, label or attribute is produced.
	 */
	protected boolean _showTime = true;
	
	public SimpleTypeDateTimeView(final SimpleType type, final boolean showTime) {
		_showTime = showTime;
		setModel(type);
	}
	
	public SimpleTypeDateTimeView(final SimpleType type) {
		this(type, true);
	}
	
	@Override
	protected void createEditorComponent(final HtmlContainerWidget container) {
		setBlurEvent(true);
		
		final HtmlContainerWidget div = new HtmlDiv(container);// used as div HTML container till the end of the method
		
		final String decCompID = getVisualizerID();
		
		// Hidden off-screen, from assistive technology via aria-hidden and from the tab order via
		// tabindex -1.
		final HtmlTextBox fakeFocusDiv = new HtmlTextBox(div, "fakeInput");
		fakeFocusDiv.setClassAttribute("jax-offscreen");
		fakeFocusDiv.setAriaHidden(true);
		fakeFocusDiv.setTabIndex("-1");

		// The name matches the one populateView sets again, so form submission sees the same
		// "<field>-date" key.
		_dateField = new HtmlTextBox(div, getTechnicalFieldName()+SUBID_QUALI+SUBID_DATE);

		_dateField.setOnBlur(getUpdateCommand());		
		_dateField.setComponentID(SUBID_TIME);
		_dateField.setVisualizerID(decCompID);
		_dateField.setAriaDescribedBy("error_text_"+decCompID);

		div.appendClassAttribute("jax-simple-visualizer-wrapper");
		appendClassAttribute(_dateField, "jax-date-picker");

		//This allows us later on to check if the date picker was already rendered within the same parent.
		appendClassAttribute(div, "JAX-3RDPARTY"); //generic id for all XXX-3RDPARTY packages
		appendClassAttribute(_dateField, "jax-inputfield");

		final String calendarTitle=getDOM().getUser()==null? GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_calendar", "open calendar") : getDOM().getUser().getNLS("button_calendar");
		String watermarkText= null;
		// With two inputs, the div becomes an ARIA group labelled by the visualizer's label, and
		// each field gets its own off-screen label.
		if (_showTime) {
			div.setRole("group");
			div.setAriaLabelledBy("label_"+getVisualizerID());
			HtmlLabel ariaLabelDateField = new HtmlLabel(_dateField.getParent());
			ariaLabelDateField.setClassAttribute("jax-offscreen");
			ariaLabelDateField.setText(getUser().getNLS("aria_label_date"));
			// The for attribute must equal the date field's ID, which updateComponentID sets from
			// getDateId().
			ariaLabelDateField.setAttribute("for", getDateId());
			
			final String timeFormat = getStyle().getTimeFormat();
			
			_timeField = new HtmlTextBox(div, getTechnicalFieldName()+SUBID_QUALI+SUBID_TIME);
			_timeField.setID(getTimeId());
			_timeField.setOnBlur(getUpdateCommand());
			
			_timeField.setComponentID(SUBID_TIME);
			_timeField.setVisualizerID(decCompID);
			_timeField.setOnFocus("this.select()");
			_timeField.setAriaDescribedBy("error_text_"+decCompID);
			appendClassAttribute(_timeField, "jax-time-picker");

			HtmlLabel ariaLabelTimeField = new HtmlLabel(_timeField.getParent());
			ariaLabelTimeField.setClassAttribute("jax-offscreen");
			ariaLabelTimeField.setText(getUser().getNLS("aria_label_time"));	
			ariaLabelTimeField.setAttribute("for", getTimeId());
						
			final String useSeconds=(timeFormat != null && timeFormat.length() > 5) ? "true" : "false";
			
			// The title shows the localized time pattern as an input hint.
			final String watermarkTimeText= BrireLinDateTools.convertLocalized(timeFormat, getDOM().getUser());
			_timeField.setTitle(watermarkTimeText);
			appendClassAttribute(_timeField, "jax-watermark-indicator");
			appendClassAttribute(_timeField, "jax-time-field");
			appendClassAttribute(_timeField, "jax-inputfield");

		}
		// This runs after the time field exists, because processJSONConfig writes data attributes
		// to _timeField when _showTime is true.
		processJSONConfig();
		
		
		// The cast needs the global date format to be a SimpleDateFormat; any other DateFormat
		// throws ClassCastException here.
		watermarkText= BrireLinDateTools.convertLocalized( ((SimpleDateFormat) getGlobalDefinition().getDateFormat()).toPattern(), getDOM().getUser());
		_dateField.setTitle(watermarkText);
		appendClassAttribute(_dateField, "jax-watermark-indicator");
		appendClassAttribute(_dateField, "jax-date-field");

		
		// The wrapper div becomes the component, while getComponent() still returns the date field
		// for text and size calls.
		_component= div;
	}
	
	private void processJSONConfig() {
		// Passes the optional JSON config, the user's language and the date and time patterns to
		// the client as data attributes.
		final JSONObject jsonConfig = getStyle().getJSONConfig();
		if (jsonConfig != null ) {
			_dateField.setDataAttribute("config", jsonConfig.toString());
		}
		_dateField.setDataAttribute("locale", getModel().getDOM().getUser().getLanguage());
		_dateField.setDataAttribute("format", ((SimpleDateFormat) getGlobalDefinition().getDateFormat()).toPattern());
		if (_showTime) {
			_timeField.setDataAttribute("locale", getModel().getDOM().getUser().getLanguage());
			_timeField.setDataAttribute("format", ((SimpleDateFormat) getGlobalDefinition().getTimeFormat()).toPattern());
		}
	}

	protected HtmlTextBox getComponent() {
		return _dateField;
	}	
	
	/**
	 * Built from the same encoded model path as getDateId(), so the two differ only in their
	 * suffix.
	 */
	public String getTimeId() {
		return XPathEncoder.encode(getModel(), getContext())+SUBID_QUALI+SUBID_TIME;
	}
	
	public String getDateId() {
		return XPathEncoder.encode(getModel(), getContext())+SUBID_QUALI+SUBID_DATE;
	}
	
	@Override
	public String getVisualizerID() {
		return getVisualizerID(getModel());
	}

	/**
	 * Passing true returns the time field, which is null when _showTime is false.
	 */
	protected HtmlTextBox getComponent(final boolean isTime) {
		return (isTime?_timeField:_dateField);
	}

	public String getText() {
		return getComponent().getText();
	}
	
	@Override
	public String getRenderedViewID() {
		return super.getRenderedViewID();
	}

	@Override
	public void checkFullSize() {
		setUseFullWidth(false);
	}

	@Override
	public void populateView() {
		// A null value leaves both fields empty. Otherwise the date half is re-parsed as a strict
		// ISO date and formatted for display; on ParseException the text is kept as it was.
		super.populateView();
		final String decCompID = getVisualizerID();
		final String value = getValue();
		String date = "",time="";
		if (value != null) {
			String[] dtSplit=null;
			if (_showTime) {
				dtSplit = splitDateTime(value);
				date=dtSplit[0];
			} else {
				date=value;
			}
			try {
				date= getGlobalDefinition().getDateFormat().format(BrireLinDateTools.getISODateFormatNotLenient().parse(date));
			} catch (ParseException ignore) {
			}
			if (_showTime) {
				// A value without a separator has no time half, so the field gets an empty string.
				time=dtSplit[1] != null ? dtSplit[1] : "";
				try {
					time= getGlobalDefinition().getTimeFormat().format(BrireLinDateTools.getISOTimeFormatNotLenient().parse(time));
				} catch (ParseException ignore) {
				}
			}
		}
		_dateField.setText(date);
		
		_dateField.setComponentID(SUBID_DATE);
		_dateField.setVisualizerID(decCompID);
		
		//build name for form submission
		_dateField.setName(getTechnicalFieldName()+SUBID_QUALI+SUBID_DATE);

		final boolean readOnly=getStyle().isReadOnly();
		
		if (_calendarLink != null) {
			_calendarLink.setAutoEscape(false);
			final String calendarTitle=getDOM().getUser()==null? GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_calendar", "open calendar") : getDOM().getUser().getNLS("button_calendar");
			_calendarLink.setText(HtmlUtils.createImageTag(null, "img_"+decCompID, getImageLocation("calendar.gif"), calendarTitle, "border: 0px;"));
		}
		if (_showTime) {
			// Formats the whole ISO date-time with the style's time pattern. Any exception,
			// including a null pattern in the SimpleDateFormat constructor, keeps the time
			// computed above.
			try {
				if (value != null) {
					final String timeFormat = getStyle().getTimeFormat();
					final SimpleDateFormat myFormatter = new SimpleDateFormat(timeFormat);
					time=myFormatter.format(BrireLinDateTools.isoDateTimeFormat.parse(value));
				}
			} catch (Exception ignore) {
			}

			_timeField.setText(time);
			
			_timeField.setComponentID(SUBID_TIME);
			_timeField.setVisualizerID(decCompID);
			
			
			// The class is removed before it is conditionally re-added, so repeated populate calls
			// don't stack it and read-only views lose it.
			removeClassAttribute(_timeField, "jax-timenow-indicator");
			if (!readOnly) {
				appendClassAttribute(_timeField, "jax-timenow-indicator");
			}
		}
		// Syncs the disabled attributes with the current read-only flag after the fields are
		// refilled.
		handleViewEnabling();
	}

	@Override
	public void release() {
		// Only the date field reference is cleared before the parent releases its own state.
		_dateField=null;
		super.release();
	}

	@Override
	public void setLabelColor(final Color color) {
	}
	
	@Override
	public void setSize(final String size) {
		getComponent().setSize(size);
		// Both fields get the same size; the time field only when it was built.
		if (_timeField != null) {
			getComponent(true).setSize(size);
		}
	}

	@Override
	protected void handleViewEnabling() {
		// Each field's disabled attribute mirrors the style's read-only flag.
		final boolean readOnly = getStyle().isReadOnly();
		if (_dateField != null) {
			_dateField.setBooleanAttribute("disabled", readOnly);
		}
		if (_showTime) {
			if (_timeField != null) {
				_timeField.setBooleanAttribute("disabled", readOnly);
			}
		}
	}
	
	
	@Override
	protected void applySize(Visualizer.RenderedContext rCTX, Visualizer.RenderedComponentType compType) {
		final float componentSize=getStyle().getComponentSize();
		// A component size of -1 stretches the input holder to full width. Any other size clears
		// the holder widths and sizes each field.
		if (componentSize == -1) {
			getInputHolder().setStyleAttribute("width","100%");			
		} else {
			getComponentHolder().setStyleAttribute("width", null);
			getInputHolder().setStyleAttribute("width", null);

			final String dpattern=getGlobalDefinition().getDateFormatStringPattern(null);

			// The maxlength is the pattern's length, so "dd.MM.yyyy" allows 10 characters.
			_dateField.setMaxLength(String.valueOf(dpattern.length()));
			_dateField.setStyleAttribute("width", TextTools.calculateTextLengthInEM((int)componentSize,14));
			if (_showTime) {
				final String tpattern=getStyle().getTimeFormat();
				_timeField.setMaxLength(String.valueOf(tpattern.length()));
				// The time width comes from the pattern length, not from componentSize; "HH:mm"
				// gives 5.
				_timeField.setStyleAttribute("width", TextTools.calculateTextLengthInEM(tpattern.length(),12));
			}
		}
	}

	
	protected HtmlTextBox getDateField() {
		return _dateField;
	}

	protected HtmlTextBox getTimeField() {
		return _timeField;
	}

	public void setRequired(final boolean required, final boolean useBorder) {
		if (_dateField != null) {
			setRequired(_dateField, required);
		}
		if (_timeField != null) {
			// The time field is marked required only while getHTMLComponent() returns a component.
			if (getHTMLComponent() != null) {
				setRequired(_timeField, required);
			}
		}
	}

	public void markPositionStatic() {
		if (_dateField != null) {
			_dateField.setStyleAttribute("position", "static");
		}
		if (_timeField != null) {
			_timeField.setStyleAttribute("position", "static");
		}
	}

	/**
	 * Turns an ISO date into the display format. Null or unparseable input is returned unchanged.
	 */
	public String formatDate(String date) {
			if (date != null) {
				try {
					date= getGlobalDefinition().getDateFormat().format(BrireLinDateTools.getISODateFormatNotLenient().parse(date));
				} catch (ParseException ignore) {
				}
			}
			return date;
	}
	
	/**
	 * Turns an ISO time into the display format. Null or unparseable input is returned unchanged.
	 */
	public String formatTime(String time) {
			if (time != null) {
				try {
					time= getGlobalDefinition().getTimeFormat().format(BrireLinDateTools.getISOTimeFormatNotLenient().parse(time));
				} catch (ParseException ignore) {
				}
			}
			return time;
	}

	/**
	 * Helper method which splits the date-time string coming from the server into two strings,
	 * representing date and time.
	 */
	public String[] splitDateTime(String dateVal) {
		String timeVal = null;
		if (dateVal != null) {
			// The first 'T' is used if present, otherwise the first space. A separator at index 0,
			// or none at all, leaves the whole string as the date and the time as null. A
			// separator at index 10 gives date characters 0 to 9 and the time from index 11. Null
			// input returns {null, null}.
			int splitIdx = dateVal.indexOf("T");
			if (splitIdx == -1) {
				//if it is not XML schema date/time (i.e. contains TTT) 
				splitIdx=dateVal.indexOf(" ");
			}
			if (splitIdx > 0) {
				timeVal = dateVal.substring(splitIdx + 1);
				dateVal = dateVal.substring(0, splitIdx);
				//visualized date
				try {
					// If the ISO date parse fails, the date keeps its raw text.
					dateVal = getModel().getDOM().getGlobalDefinition().getDateFormat().format(BrireLinDateTools.isoDateFormat.parse(dateVal));
				} catch (ParseException ignore) {
				}
				//visualized time
				final Date timeDate = BrireLinDateTools.parseISOTime(timeVal);
				// If parseISOTime returns null, the raw time text is kept.
				if (timeDate != null) {
					timeVal = getModel().getDOM().getGlobalDefinition().getTimeFormat().format(timeDate);
				}
			}
		}
		return new String[] {dateVal, timeVal};
		
	}

	/**
	 * Helper method which merges the date and time string into a valid ISODateTime format for the core.
	 * @param dateVal - assumed as valid String representing a date acc. to the current DateFormat
	 * @param timeVal - assumed as valid String representing a time acc. to the current TimeFormat
	 * @return mergedDateTime String in ISO DateTime format ready for sending to server
	 */
	public String mergeDateTime(String dateVal, String timeVal) {
		// A missing time becomes midnight without seconds.
		if (timeVal == null) {
			timeVal =  "00:00";
		}
		// The separator is 'T' only when dateVal is null or has a 'T' after its first character.
		// Otherwise it is a space, so a date without 'T' and "10:30" join as "<date> 10:30".
		int splitIdx = dateVal != null ? dateVal.indexOf("T") : 1;
        if (splitIdx > 0) {
        	return dateVal + 'T' + timeVal;
        } else {
        	return dateVal + ' ' + timeVal;
        }
	}


	@Override
	public void updateBrowserRepresentation(final EventObject event, final ResponseResult resultList) {
		// On a property change, the date and time values are pushed to the browser by ID, except
		// in accessibility mode. Other events go to the parent.
		if (event instanceof BrireLinPropertyChangeEvent) {
			if (!getDOM().getUser().isInA11yMode()){
				final String dateVal = getValue();
				String[] splitted = splitDateTime(dateVal);
				// splitDateTime has already tried display conversion, and formatDate tries the ISO
				// parse again, keeping the text if it fails.
				resultList.add("uiAction", "setValue", getDateId(), formatDate(splitted[0]));		
				if (_showTime) {
					resultList.add("uiAction", "setValue", getTimeId(), formatTime(splitted[1]));
				}
			}
		} else {
			super.updateBrowserRepresentation(event, resultList);
		}
	}
	
	@Override
	public boolean handleAjaxEvent(final ActionPerformEvent event, final ResponseResult resultList) {
		final String eventName = event.getName();
		final Object[] eventParams = event.getParamValues();
		final String ajaxFuncName=AJAXHTMLResponse.getFunctionName(event.getName());
		String serParams = AbstractAJAXHTMLResponse.serializeParams(eventParams);
		// Re-render events go to the parent; visibility events target the whole rendered view.
		if (eventName.equals("updateVisualizer") || (eventName.equals("setInnerHTML"))) {
			return super.handleAjaxEvent(event, resultList);
		} else if (eventName.equals("setVisible") || (eventName.equals("setVisibleAndSerializable"))) {
			resultList.add("uiAction", ajaxFuncName, getRenderedViewID(), serParams);
		} else {
			// Any other action is sent with the same parameters to the date ID and to the time ID.
			final String dateID = getDateId();
			final String timeID = getTimeId();
			if (dateID != null) {
				resultList.add("uiAction", ajaxFuncName, dateID, serParams);
			}
			if (timeID != null) {
				resultList.add("uiAction", ajaxFuncName, timeID, serParams);
			}
		}
		// Every event except the two re-render names is reported as handled.
		return true;
	}

	@Override
	public void updateComponentID() {
		final String decCompID = getVisualizerID();
		// The fields get their sub-IDs before the parent runs. The wrapper's bare encoded-path ID
		// is the last one set in this method.
		if (_dateField != null) {
			_dateField.setID(getDateId());
			_dateField.setVisualizerID(decCompID);
		}
		if (_timeField != null) {
			_timeField.setID(getTimeId());
			_timeField.setVisualizerID(decCompID);
		}
		
		super.updateComponentID();
		if (_component != null) {
			_component.setID(XPathEncoder.encode(getModel(), getContext()));
		}		
	}

	@Override
	public boolean setModelValue(final String value, final EventSource evtSrc) {
		// A non-simple model is not written and false is returned.
		if (getModel().isSimple()) {
			final XPathEncoder.ComponentKey compKey=evtSrc.getComponentKey();
			final String subID=compKey.getSubID();
			String finalValue=value;
			// A date edit is merged with the stored time half, and a time edit with the stored
			// date half. A null sub-ID or any other sub-ID stores the value unchanged.
			if (subID!=null) {
				if (subID.equals(SUBID_DATE)) {
					// A null date value is stored as null rather than merged.
					if (finalValue != null) {
						final String[] splitted = splitDateTime(getValue());
						finalValue = mergeDateTime(value, splitted[1]);
					}
				} else if (subID.equals(SUBID_TIME)) {
					if (_timeField != null) {
						final String[] splitted = splitDateTime(getValue());
						finalValue = mergeDateTime(splitted[0], value);
					}
				}
			}
			
			getSimpleModel().setValue(evtSrc, finalValue, false, true, null, getContext());
			return true;
		}
		return false;
	}

	@Override
	public String[] getFocusFieldID() {
		// Focus goes to the date field first and to the time field only if no date field exists.
		if (_dateField != null) {
			return new String[]{_dateField.getID()};
		} else if (_timeField != null) {
			return new String[]{_timeField.getID()};
		}
		return super.getFocusFieldID();
	}
	

	/**
	 * Set to true in case the label for a component is created <label for=""...
	 */
	@Override
	public boolean isUsingLabelTag() {
		// The view builds its own off-screen labels in createEditorComponent instead.
		return false;
	}

	@Override
	public void handleSerializeError(final List params, final String classification, final String errorText, final String ariaErrorText, final boolean asJSON) {
		// One error is registered under both field IDs, so both inputs show it.
		AbstractAJAXHTMLResponse.serializeError(params, getDateId(), classification, errorText, ariaErrorText, asJSON);
		AbstractAJAXHTMLResponse.serializeError(params, getTimeId(), classification, errorText, ariaErrorText, asJSON);
	}
	
	@Override
	public boolean needsUIUpdateBasedOnEventSource(final BrireLinPropertyChangeEvent jpc) {
		// Every property change triggers a UI update, whatever its source.
		return true;
	}
	
}
