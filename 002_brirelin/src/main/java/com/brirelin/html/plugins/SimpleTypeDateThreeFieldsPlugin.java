/*
 * Edits a hyphen-joined value through three numeric text boxes for year, month and day.
 * populateView splits the stored value into the boxes; setModelValue rebuilds the whole value from
 * the stored parts plus the one part named by the event's sub-ID; updateBrowserRepresentation
 * pushes all three parts to the browser after a property change. The IDs from getYearID,
 * getMonthID and getDayID are applied in updateComponentID and are also the targets of the browser
 * updates, so both rely on the same suffixes.
 */
package com.brirelin.html.plugins;

import com.brirelin.core.dom.EventSource;
import com.brirelin.core.dom.BrireLinPropertyChangeEvent;
import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.html.servlet.tools.ResponseResult;
import com.brirelin.html.visualizers.SimpleTypeView;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextBox;

import java.util.Arrays;
import java.util.EventObject;

public class SimpleTypeDateThreeFieldsPlugin extends SimpleTypeView {

	/**
	 * These constants serve as name suffixes, component IDs and the sub-IDs that setModelValue
	 * matches.
	 */
	public static final String DATE_DAY = "date_day";
	public static final String DATE_MONTH = "date_month";
	public static final String DATE_YEAR = "date_year";
	private HtmlTextBox _textBoxYear;
	private HtmlTextBox _textBoxMonth;
	private HtmlTextBox _textBoxDay;

	protected void createEditorComponent(HtmlContainerWidget container) {
		_setBlurEvent = false;
		// The span holds the boxes in year, month, day order and becomes the view's component.
		HtmlSpan table = new HtmlSpan(container);
		createTextBoxYear(table,true);
		createTextBoxMonth(table, true);
		createTextBoxDay(table, true);
		table.setStyleAttribute("padding-right", "4px");
		_component = table;
	}
	
	private void createTextBoxYear(HtmlContainerWidget container, boolean visible) {
		_textBoxYear = new HtmlTextBox(container, getTechnicalFieldName() + "_"  + DATE_YEAR);

		// The symbol set is escaped so it fits inside the single-quoted argument of the
		// client-side isNumericKeyCode check.
		String sep = StringUtil.escapeJavaScript(getDOM().getGlobalDefinition().getPositiveIntNumberSymbols());
		_textBoxYear.setOnKeyPress(" event.returnValue = isNumericKeyCode(event,'" + sep + "');return event.returnValue;");
		
		_textBoxYear.setAttribute(getUpdateEventName(), getUpdateCommand());
		// Same constant that setModelValue compares with the event's sub-ID.
		_textBoxYear.setComponentID(DATE_YEAR);
		_textBoxYear.setVisualizerID(getVisualizerID());
		// Four characters for the year; the month and day boxes allow two.
		_textBoxYear.setSize("4");
		_textBoxYear.setMaxLength("4");
		setRequired(_textBoxYear, getModel().isRequired());
		if (!visible)
			_textBoxYear.setClassAttribute("jax-invisible-field");
	}


	private void createTextBoxMonth(HtmlContainerWidget container, boolean visible) {
		_textBoxMonth = new HtmlTextBox(container, getTechnicalFieldName() + "_"  + DATE_MONTH);

		String sep = StringUtil.escapeJavaScript(getDOM().getGlobalDefinition().getPositiveIntNumberSymbols());
		_textBoxMonth.setOnKeyPress(" event.returnValue = isNumericKeyCode(event,'" + sep + "');return event.returnValue;");
		
		_textBoxMonth.setAttribute(getUpdateEventName(), getUpdateCommand());
		_textBoxMonth.setComponentID(DATE_MONTH);
		_textBoxMonth.setVisualizerID(getVisualizerID());
		_textBoxMonth.setSize("2");
		_textBoxMonth.setMaxLength("2");
		setRequired(_textBoxMonth, getModel().isRequired());
		if (!visible)
			_textBoxMonth.setClassAttribute("jax-invisible-field");
	}

	private void createTextBoxDay(HtmlContainerWidget container, boolean visible) {
		_textBoxDay = new HtmlTextBox(container, getTechnicalFieldName() + "_"  + DATE_DAY);

		String sep = StringUtil.escapeJavaScript(getDOM().getGlobalDefinition().getPositiveIntNumberSymbols());
		_textBoxDay.setOnKeyPress(" event.returnValue = isNumericKeyCode(event,'" + sep + "');return event.returnValue;");
		
		_textBoxDay.setAttribute(getUpdateEventName(), getUpdateCommand());
		_textBoxDay.setComponentID(DATE_DAY);
		_textBoxDay.setVisualizerID(getVisualizerID());
		_textBoxDay.setSize("2");
		_textBoxDay.setMaxLength("2");
		setRequired(_textBoxDay, getModel().isRequired());
		if (!visible)
			_textBoxDay.setClassAttribute("jax-invisible-field");
	}

	public String getYearID() {
		return getVisualizerID() + "_" + DATE_YEAR;
	}

	public String getMonthID() {
		return getVisualizerID() + "_" + DATE_MONTH;
	}

	public String getDayID() {
		return getVisualizerID() + "_" + DATE_DAY;
	}

	/**
	 * Ignored; the boxes keep their fixed sizes.
	 */
	@Override
	public void setSize(String size) {
	}
	
	@Override
	public void populateView() {
		super.populateView();
		String dateValue = getValue();
		if (dateValue != null) {
			// A value of at most four characters is taken as the year alone, e.g. 812 fills only
			// the year box.
			if(dateValue.length() <= 4) {
				//just year, ok
				_textBoxYear.setText(dateValue);
			} else {
				//try to split the date string into year, month, day
				String[] tokens = StringUtil.split(dateValue, "-");
				
				// Two tokens fill year and month, three fill all boxes, and any other count leaves
				// the boxes unchanged.
				if(tokens.length == 2) {
					_textBoxYear.setText(tokens[0]);
					_textBoxMonth.setText(tokens[1]);
				} else if(tokens.length == 3) {
					_textBoxYear.setText(tokens[0]);
					_textBoxMonth.setText(tokens[1]);
					_textBoxDay.setText(tokens[2]);
				}
			}
		}
	}
	
	@Override
	protected void handleViewEnabling() {
		super.handleViewEnabling();

		// Null checks cover enabling passes that run before the boxes exist.
		if (_textBoxYear != null)
			_textBoxYear.setBooleanAttribute("disabled", getStyle().isReadOnly());
		
		if (_textBoxMonth != null)
			_textBoxMonth.setBooleanAttribute("disabled", getStyle().isReadOnly());
		
		if (_textBoxDay != null)
			_textBoxDay.setBooleanAttribute("disabled", getStyle().isReadOnly());
	} 
	
	public String[] splitYearMonthDay(String dateVal) {
		if(dateVal == null) {
			// A null value yields three null slots, which merge writes as 0.
			return new String[3];
		}
		return StringUtil.split(dateVal, "-");
	}
	
	public String merge(String[] ymdVal) {
		StringBuilder res = new StringBuilder();
		// Null parts become 0 and parts are joined by hyphens, so {"7", null, "3"} becomes 7-0-3.
		for(int y = 0; y < ymdVal.length; y++) {
			if(ymdVal[y] != null) {
				res.append(ymdVal[y]);
			} else {
				res.append(0);
			}
			if((y + 1) < ymdVal.length) {
				res.append("-");
			}
		}
		return res.toString();
	}
	
	/**
	 * Merge the three given strings in a YYYY-MM-DD format for date values.
	 * 
	 * @param year the given year value
	 * @param month the given month value
	 * @param day the given day value
	 * @return Returns the composed string in a YYYY-MM-DD format
	 */
	public String merge(String year, String month, String day) {
		// The parts are joined as given, with no replacement of null parts.
		return year + "-" + month + "-" + day;
	}

	@Override
	public void updateComponentID() {
		// Each box is keyed by the visualizer ID plus its suffix, the IDs
		// updateBrowserRepresentation addresses.
		super.updateComponentID();
		_textBoxYear.setID(getYearID());
		_textBoxYear.setVisualizerID(getVisualizerID());
		_textBoxMonth.setID(getMonthID());
		_textBoxMonth.setVisualizerID(getVisualizerID());
		_textBoxDay.setID(getDayID());
		_textBoxDay.setVisualizerID(getVisualizerID());
	}
	
	@Override
	public boolean setModelValue(String value, EventSource evtSrc) {
		// Non-simple models are left untouched and false is returned.
		if (getModel().isSimple()) {
			XPathEncoder.ComponentKey compKey = evtSrc.getComponentKey();
			String subID = compKey.getSubID();
			// The stored value is split so the two parts not being edited survive.
			String[] splitted = splitYearMonthDay(getSimpleModel().getValue());
			if (subID != null) {
				if (subID.equals(DATE_YEAR)) {
					splitted[0] = value;
				} else if (subID.equals(DATE_MONTH)) {
					// copyOf pads a short split with null slots, so a month edit of 5 on a value
					// split into {"812"} gives {"812", "5"} and merges to 812-5.
					splitted = Arrays.copyOf(splitted, Math.max(splitted.length, 2));
					splitted[1] = value;
				} else if (subID.equals(DATE_DAY)) {
					splitted = Arrays.copyOf(splitted, Math.max(splitted.length, 3));
					splitted[2] = value;
				}
				
			}
			// A sub-ID matching no constant still rewrites the value through merge, which turns
			// null parts into 0.
			getSimpleModel().setValue(evtSrc, merge(splitted), false, true, null, getContext());
			return true;
		} else {
			return false;
		} 
	}
	
	@Override
	public void updateBrowserRepresentation(EventObject event, ResponseResult resultList) {
		this.getRenderedViewID();
		if (event instanceof BrireLinPropertyChangeEvent) {
			String[] splitted = splitYearMonthDay(getSimpleModel().getValue());
			// Padding to three slots sends null for parts the stored value lacks, so all three
			// boxes are updated.
			splitted = Arrays.copyOf(splitted, Math.max(splitted.length, 3));
			resultList.add("uiAction", "setValue", getYearID(), splitted[0]);
			resultList.add("uiAction", "setValue", getMonthID(), splitted[1]);
			resultList.add("uiAction", "setValue", getDayID(), splitted[2]);
		} else {
			super.updateBrowserRepresentation(event, resultList);
		}
	}	
	
	public boolean handleAjaxEvent(StringBuffer response,
			ActionPerformEvent event) {
		// Returns false for every event and leaves the response buffer untouched.
		return false;
	}
}
