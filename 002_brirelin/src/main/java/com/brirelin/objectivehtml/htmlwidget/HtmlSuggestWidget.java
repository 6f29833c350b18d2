/*
 * A text area that, when the browser is initialised, emits a JavaScript call that turns it into a
 * client-side suggest box. callBrowserInit always takes the remote path, because isRemote returns
 * true. That path builds a lookup URL and a JSON options object from the fields, then calls
 * initTextcomplete. register instead calls initSelect2Combobox with only the placeholder and
 * width. Settings are read only at init time, so they must be set before callBrowserInit. Lookups
 * are answered by getOptionsAsJSON through the assigned data provider.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.core.type.Type;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.html.servlet.tools.JSCall;
import com.brirelin.html.servlet.tools.JSONStringBuilder;
import com.brirelin.html.servlet.tools.response.action.JavaScriptProtokolAction;
import com.brirelin.html.servlet.tools.response.action.ProtokolAction;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidControlNameException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class HtmlSuggestWidget extends HtmlTextArea
{

    private String _placeHolder;
    /**
     * -1 means unset, but it is still sent to the browser as is.
     */
    private int _minimumInputLength = -1;
    /**
     * -1 means the value from _minAutoSize is used instead.
     */
    private int _minimumResultsForSearch = -1;
    private int _minAutoSize = 10;
    private String _paramWidth;
    
    /**
     * Stays null until setDataProvider is called, and getOptionsAsJSON then throws a
     * NullPointerException.
     */
    private JSONDataProvider _dataProvider;

    public HtmlSuggestWidget(HtmlContainerWidget objParent, String controlName) throws InvalidControlNameException, InvalidParentWidgetException, InvalidChildWidgetException
    {
        super(objParent, controlName);
    }

    public void setPlaceHolder(String placeHolder)
    {
        _placeHolder = placeHolder;
    }

    public String getPlaceHolder()
    {
        return _placeHolder;
    }

    public int getMinimumResultsForSearch()
    {
        return _minimumResultsForSearch;
    }

    /**
     * Sets the minimum number of results needed to show the search box.
     * A value of -1 falls back to the minimum auto size.
     * 
     * @param minimumResultsForSearch
     */
    public void setMinimumResultsForSearch(int minimumResultsForSearch)
    {
        this._minimumResultsForSearch = minimumResultsForSearch;
    }

    public JSONArray getOptionsAsJSON(JSONObject lookupParam)
    {
        return getDataProvider().getOptionsAsJSON(lookupParam);
    }

    public void setMinimumInputLength(int minimumInputLength)
    {
        this._minimumInputLength = minimumInputLength;
    }

    public int getMinimumInputLength()
    {
        return _minimumInputLength;
    }

    /**
     * Fixed to true, so callBrowserInit never reaches register.
     */
    public boolean isRemote()
    {
        return true;
    }

    @Override
    public void callBrowserInit(Type aType, HttpServletRequest request, String componentID, String visualizerID,
                    String initValue, boolean focusInput, String docID, String language, boolean concernAllVisualizer)
    {
        if (isRemote())
        {
            registerRemoteLookup(aType, request, componentID, visualizerID, initValue, focusInput, docID, language, concernAllVisualizer);
        }
        else
        {
            register(aType, request, componentID, visualizerID, initValue, focusInput, docID, language);
        }
    }

    public void registerRemoteLookup(Type aType, HttpServletRequest request, String componentID,
                    String visualizerID, String initValue, boolean focusInput, String docID, String language,
                    boolean concernAllVisualizer)
    {
        // visualizerID and docID are concatenated into the query string without encoding.
        String dataURL = "?app=jaxfront&xpath=" + visualizerID + "&action=performVisualizerAction&actionName=" + "lookupJSONData" 
                        + "&domId=" + docID;
        // The flag is appended only when false; when true the URL omits it.
        if ( ! concernAllVisualizer)
            dataURL += "&concernAllVisualizer=" + concernAllVisualizer;

        int minimumResultsForSearch = getMinimumResultsForSearch();
        // Example: unset (-1) with the default auto size 10 gives 10. If the auto size is 0, the
        // value stays -1 and the check below drops it.
        if (minimumResultsForSearch == -1 && getMinAutoSize() > 0)
        {
            minimumResultsForSearch = getMinAutoSize();
        }

        JSONStringBuilder jbuilder = new JSONStringBuilder();
        // Always sent, including the -1 default.
        jbuilder.addParam("minimumInputLength", getMinimumInputLength());
        // Only positive values are sent, so both 0 and -1 leave the option out.
        if (minimumResultsForSearch > 0)
        {
            jbuilder.addParam("minimumResultsForSearch", minimumResultsForSearch);
        }
        jbuilder.addParam("focusInput", focusInput);
        jbuilder.addParam("language", language);
        if (getPlaceHolder() != null)
        {
            jbuilder.addParam("placeholder", getPlaceHolder());
        }
        if (getWidthParam() != null)
        {
            jbuilder.addParam("width", getWidthParam());
        }
        // Without a type nothing is emitted on this path, unlike register, which falls back to the
        // request.
        if (aType!=null)
        {
            AJAXHTMLResponse ajax= AJAXHTMLResponse.getFromDom(aType.getDOM());
            // The script is initTextcomplete('<visualizerID>',null,<options JSON>,'<dataURL>').
            JavaScriptProtokolAction.callBrowserScript(ajax, "initTextcomplete('" + visualizerID + "',null," + jbuilder.toString() + ",'" + dataURL + "')");
        }
    }

    public String getWidthParam()
    {
        return _paramWidth;
    }

    public void setParamWidth(String width)
    {
        this._paramWidth = width;
    }

    private int getMinAutoSize()
    {
        return _minAutoSize;
    }

    public void setMinAutoSize(int minAutoSize)
    {
        this._minAutoSize = minAutoSize;
    }

    public void register(Type aType, HttpServletRequest request, String componentID, String visualizerID, String initValue,
                    boolean focusInput, String docID, String language)
    {
        JSONStringBuilder jbuilder = new JSONStringBuilder();
        if (getPlaceHolder() != null)
        {
            jbuilder.addParam("placeholder", getPlaceHolder());
        }
        if (getWidthParam() != null)
        {
            jbuilder.addParam("width", getWidthParam());
        }
        // The component ID is used here, not the visualizer ID, together with the initial value.
        JSCall jsFunction = new JSCall("initSelect2Combobox", componentID, initValue, jbuilder.toString());
        if (aType!=null)
        {
            // Without a type the call goes through the request-based ProtokolAction instead.
            AJAXHTMLResponse.callBrowserScript(aType, jsFunction.getCall());
        }
        else ProtokolAction.callBrowserScript(request, jsFunction.getCall());
    }

    public JSONDataProvider getDataProvider()
    {
        return _dataProvider;
    }

    public void setDataProvider(JSONDataProvider dataProvider)
    {
        this._dataProvider = dataProvider;
    }

}
