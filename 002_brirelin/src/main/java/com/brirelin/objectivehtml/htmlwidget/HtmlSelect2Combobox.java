/*
 * Wraps a select element for the select2 browser widget, keeping its select2 settings in fields
 * that are read only when callBrowserInit runs, so they must be set before that call. Options for
 * lookups come from a JSONDataProvider when one is set, otherwise from the widget's own option
 * items, filtered by a lookup value. callBrowserInit chooses remote or local registration from
 * isRemote(). Both build an initSelect2Combobox browser call, sent through AJAXHTMLResponse when a
 * Type is given and otherwise through ProtokolAction on the request.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.core.type.Type;
import com.brirelin.core.util.StringUtil;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.html.servlet.tools.JSCall;
import com.brirelin.html.servlet.tools.JSONStringBuilder;
import com.brirelin.html.servlet.tools.response.action.ProtokolAction;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidControlNameException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Html list box compatible to the select2 jquery package.
 */
public class HtmlSelect2Combobox extends HtmlListBox {
	private String _placeHolder;
	private boolean _allowClear = false;
	private boolean _tagDisplay = false;
	/**
	 * -1 is passed unchanged into the remote configuration; the local registration never sends it.
	 */
	private int _minimumInputLength = -1;
	/**
	 * -1 means unset, which lets remote registration derive a value from the option count and
	 * minAutoSize.
	 */
	private int _minimumResultsForSearch = -1;
	/**
	 * Option-count threshold for the derived search value: with 15 options, 15 > 10, so
	 * minimumResultsForSearch becomes 10 when it is unset.
	 */
	private int _minAutoSize = 10;
	private String _paramWidth;
	private JSONDataProvider _dataProvider;
	
	public HtmlSelect2Combobox(HtmlContainerWidget objParent, String controlName) throws InvalidControlNameException, InvalidParentWidgetException, InvalidChildWidgetException {
		super(objParent, controlName);
	}
	
	public HtmlSelect2Combobox(HtmlContainerWidget objParent, String tagName, String controlName) throws InvalidControlNameException, InvalidParentWidgetException, InvalidChildWidgetException {
		super(objParent, tagName, controlName);
	}
	
	/**
	 * Construct the instance.
	 * 
	 * @param objParent The parent element.
	 */
	public HtmlSelect2Combobox(HtmlContainerWidget objParent) throws InvalidControlNameException, InvalidParentWidgetException, InvalidChildWidgetException
	{
		super(objParent, "select");
	}
	
	public void setMultiple(boolean multiple) {
		setAttribute("multiple", multiple ? "multiple" : null);
	}
	
	@Override
	public boolean isMultiple() {
		// Derived from whether the attribute is present, which keeps it in step with setMultiple
		// writing null to clear it.
		return getAttribute("multiple") != null;
	}

	public boolean isTagDisplay() {
		return _tagDisplay;
	}

	public void setTagDisplay(boolean tagDisplay) {
		_tagDisplay = tagDisplay;
	}

	public void setPlaceHolder(String placeHolder) {
		this._placeHolder = placeHolder;
	}
	
	public String getPlaceHolder() {
		return _placeHolder;
	}
	
	public void setAllowClear(boolean allowClear) {
		this._allowClear = allowClear;
	}
	
	public boolean allowClear() {
		return _allowClear;
	}
	
	public int getMinimumResultsForSearch() {
		return _minimumResultsForSearch;
	}
	
	public void setMinimumResultsForSearch(int minimumResultsForSearch) {
		this._minimumResultsForSearch = minimumResultsForSearch;
	}
	
	
	/**
	 * Formats the options as a JSONObject dataset and returns the result.
	 * 
	 * @return The options as a JSONObject.
	 */
	public JSONArray getOptionsAsJSON(JSONObject lookupParam)
	{
		// A data provider takes precedence, so the widget's own option items are then ignored for
		// lookups.
		if (getDataProvider() != null) {
			return getDataProvider().getOptionsAsJSON(lookupParam);
		}
		
		JSONArray result = new JSONArray();
		int options = getNumberOfOptions();
		// A non-null lookup object must carry a "value" key, because org.json getString throws
		// when the key is missing.
		String lookupValue = lookupParam != null ? lookupParam.getString("value") : "*";
		// A null lookup, an empty value or "*" returns every option unfiltered.
		boolean wildCarded = lookupParam == null || lookupValue.length() == 0 || "*".equals(lookupValue);
		for (int o = 0; o < options; o++) {
			IHtmlOptionItem opt = getOptionItem(o);
			if (wildCarded) {
				result.put(opt.toJSON());
			} else  {
				// Matches against the option's value, not its displayed text, case-insensitively
				// from position 0.
				if (StringUtil.indexOfIgnoreCase(opt.getValue(), lookupValue, 0) >= 0) {
					result.put(opt.toJSON());
				}
			}
		}
		return result;
	}

	public void setMinimumInputLength(int min) {
		_minimumInputLength = min;
	}
	
	public int getMinimumInputLength() {
		return _minimumInputLength ;
	}
	
	@Override
	public void callBrowserInit(Type aType, HttpServletRequest  request, String componentID, String visualizerID, String initValue, boolean focusInput, String docID, String language, boolean concernAllVisualizer) {
		if (isRemote()) {
			registerSelect2ComboboxRemote(aType, request, componentID, visualizerID, initValue, focusInput, docID, language, concernAllVisualizer);
		} else {
			registerSelect2Combobox(aType, request, componentID, visualizerID, initValue, focusInput, docID, language);
		}
	}
	
	public void registerSelect2ComboboxRemote(Type aType, HttpServletRequest  request, String componentID, String visualizerID, String initValue, boolean focusInput, String docID, String language, boolean concernAllVisualizer) {

		// The URL routes lookups to the visualizer's lookupJSONData action for this document id.
		String dataURL = "?app=jaxfront&xpath=" + visualizerID + "&action=performVisualizerAction" + "&actionName=" + "lookupJSONData" + "&domId=" + docID;
		if (!concernAllVisualizer) {
			// The flag is appended only when false, so its absence stands for true.
			dataURL += "&concernAllVisualizer=" + concernAllVisualizer;
		}
		
		int minimumResultsForSearch = getMinimumResultsForSearch();
		// An explicit value other than -1 is kept; a derived value is used only when there are
		// more options than minAutoSize, and a minAutoSize of 0 or less disables deriving.
		if (minimumResultsForSearch == -1 && getMinAutoSize() > 0) {
			if (getNumberOfOptions() > getMinAutoSize()) {
				minimumResultsForSearch = getMinAutoSize();
			}
		}
		
		JSONStringBuilder jbuilder = new JSONStringBuilder();
		jbuilder.addParam("minimumInputLength", getMinimumInputLength());
		// Only positive values are sent, so -1 or 0 leaves the option out of the configuration.
		if (minimumResultsForSearch > 0) {
			jbuilder.addParam("minimumResultsForSearch", minimumResultsForSearch);
		}
		jbuilder.addParam("allowClear", allowClear());
		if (isTagDisplay()) {
			// The tags option is sent only when tag display is on.
			jbuilder.addParam("tags", isTagDisplay());
		}
		jbuilder.addParam("focusInput", focusInput);
		jbuilder.addParam("language", language);
		if (getPlaceHolder() != null) {
			jbuilder.addParam("placeholder", getPlaceHolder());
		}
		if (getWidthParam() != null) {
			jbuilder.addParam("width", getWidthParam());
		}
		
		// The fourth argument, the data URL, is what this remote call adds over the local one.
		JSCall jsFunction = new JSCall("initSelect2Combobox", componentID, initValue, jbuilder.toString(), dataURL);
		
		// A given Type sends the script through the AJAX response; otherwise it is attached to the
		// request.
		if (aType != null) {
			AJAXHTMLResponse.callBrowserScript(aType, jsFunction.getCall());
		} else {
			ProtokolAction.callBrowserScript(request, jsFunction.getCall());
		}
	}
	
	public String getWidthParam() {
		return _paramWidth;
	}
	
	public void setParamWidth(String width) {
		this._paramWidth = width;
	}

	private int getMinAutoSize() {
		return _minAutoSize;
	}

	public void setMinAutoSize(int minAutoSize) {
		this._minAutoSize = minAutoSize;
	}
	
	public void registerSelect2Combobox(Type aType, HttpServletRequest  request, String componentID, String visualizerID, String initValue, boolean focusInput, String docID, String language) {
		JSONStringBuilder jbuilder = new JSONStringBuilder();
		// Local registration sends only allowClear, placeholder and width settings, not
		// minimumInputLength, tags, focusInput, language or search thresholds.
		jbuilder.addParam("allowClear", allowClear());

		if (getPlaceHolder() != null) {
			jbuilder.addParam("placeholder", getPlaceHolder());
		}
		if (getWidthParam() != null) {
			jbuilder.addParam("width", getWidthParam());
		} else {
			// Without an explicit width, the dropdown sizes itself and the control inherits its
			// width.
			jbuilder.addParam("dropdownAutoWidth", true);
			jbuilder.addParam("width", "inherit");
		}
		
		// No data URL is passed here, in contrast to the remote registration.
		JSCall jsFunction = new JSCall("initSelect2Combobox", componentID, initValue, jbuilder.toString());
		
		if (aType != null) {
			AJAXHTMLResponse.callBrowserScript(aType, jsFunction.getCall());
		} else {
			ProtokolAction.callBrowserScript(request, jsFunction.getCall());
		}
	}
	
	@Override
	public IHtmlOptionItem addOption(String id, String value, String displayValue, String description, String image, String imageClass, boolean selected, boolean isInvalid, boolean isDisabled) {
		// Delegates unchanged to the list box implementation.
		IHtmlOptionItem item = super.addOption(id, value, displayValue, description, image, imageClass, selected, isInvalid, isDisabled);
		return item;
	}

	public JSONDataProvider getDataProvider() {
		return _dataProvider;
	}

	public void setDataProvider(JSONDataProvider dataProvider) {
		this._dataProvider = dataProvider;
	}

}
