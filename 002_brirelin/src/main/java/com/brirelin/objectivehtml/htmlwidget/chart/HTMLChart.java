package com.brirelin.objectivehtml.htmlwidget.chart;

import com.brirelin.core.type.Type;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.html.servlet.tools.JSCall;
import com.brirelin.html.servlet.tools.JSCallObject;
import com.brirelin.html.servlet.tools.response.action.ProtokolAction;
import com.brirelin.objectivehtml.data.HTMLDataProvider;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;

/**
 * Canvas widget drawn client-side by a Chart object. Its configuration is built from the widget
 * type, the data provider and the option hooks below.
 */
public class HTMLChart extends HtmlContainerWidget
{
    /**
     * Chart types supported by the widget.
     */
    public enum WIDGET_TYPE
    {
        bar,
        horizontalBar,
        line,
        radar,
        polarArea,
        pie,
        doughnut,
        bubble
    }

    // currently selected or rendered object
    private WIDGET_TYPE _widgetType = WIDGET_TYPE.bar;

    private HTMLDataProvider _dProvider = null;
    /**
     * Milliseconds between refreshes. 0 or less produces no refresh script.
     */
    private long _updateInterval = 5000;

    public HTMLChart()
    {
        // reset traits
        this.m_sStartTag = "canvas";
        this.m_sEndTag   = "canvas";

        // The no-argument form defaults to doughnut, overriding the field's initial bar.
        setWidgetType(WIDGET_TYPE.doughnut);
    }

    public HTMLChart(WIDGET_TYPE type)
    {
        this.m_sStartTag = "canvas";
        this.m_sEndTag   = "canvas";

        // The type must be set before the first getDataProvider call. The provider is chosen by
        // type once and cached, so a later setWidgetType does not replace it.
        setWidgetType(type);
    }

    public void register(Type aType, HttpServletRequest request)
    {
        String jbuilder = getHTMLWidgetOptions();

        JSCallObject ctx = new JSCallObject("document.getElementById(\"" + getID() + "\")");
        // Declares a global JavaScript variable named by getChartObjectID(), e.g. "c1_ObjID" for
        // id "c1". The auto-update script refers to the chart by that name.
        JSCall jsFunction = new JSCall("var " + getChartObjectID() + " = new Chart", ctx, JSCallObject.create(jbuilder));

        // With a Type the scripts go through the AJAX response, otherwise through the request. The
        // chart creation is queued before the update script because the latter uses its variable.
        if (aType != null)
        {
            AJAXHTMLResponse.callBrowserScript(aType,  jsFunction.getCall());
            AJAXHTMLResponse.callBrowserScript(aType,  getDataProvider().createAutoUpdateScript(getChartObjectID(), getUpdateInterval()));
        }
        else
        {
            ProtokolAction.callBrowserScript(request,  jsFunction.getCall());
            ProtokolAction.callBrowserScript(request,  getDataProvider().createAutoUpdateScript(getChartObjectID(), getUpdateInterval()));
        }

    }

    /**
     * @return specify times after how many MS a reload should be performed from server
     * if 0 then no reload
     */
    public long getUpdateInterval()
    {
        return _updateInterval;
    }

    /**
     * @param updateInterval specify times after how many MS a reload should be performed from server
     * if 0 then no reload
     */
    public void setUpdateInterval(long updateInterval)
    {
        this._updateInterval = updateInterval;
    }

    /**
     * @return the id of the chart object that will be embedded into the page
     */
    public String getChartObjectID()
    {
        return super.getID()+"_ObjID";
    }

    public WIDGET_TYPE getWidgetType()
    {
        return _widgetType;
    }

    public void setWidgetType(WIDGET_TYPE widgetType)
    {
        this._widgetType = widgetType;
    }

    /**
     * Creates the options for adaptation of the html widget javascript.
     *
     * @return options of html widget as json decoded string.
     */
    public String getHTMLWidgetOptions()
    {
        JSONObject config = new JSONObject();

        // org.json writes an enum as its name, e.g. "type":"doughnut".
        config.put("type", getWidgetType());

        putAnimationProperties(config);

        config.put("data", getDataProvider().getData());

        putOptions(config);

        putScales(config);

        System.out.println(config.toString());
        return config.toString();
    }

    /**
     * Hook for putting animation properties into the chart configuration; does nothing by default.
     *
     * @param config the chart configuration
     */
    public void putAnimationProperties(JSONObject config)
    {

    }

    /**
     * Puts the options section with the legend settings into the chart configuration.
     *
     * @param config the chart configuration
     */
    public void putOptions(JSONObject config)
    {
        JSONObject options = new JSONObject();
        putLegendOpts(options);
        config.put("options", options);
    }

    public void putScales(JSONObject config)
    {
        JSONObject options = new JSONObject();

        // Emitted as an empty object at the top level of the configuration, not under "options".
        config.put("scales", options);
    }

    public void putLegendOpts(JSONObject options)
    {
        JSONObject legend = new JSONObject();
        options.put("legend", legend);
        // The legend is hidden unless putLegendOpts is overridden.
        legend.put("display", false);
    }

    public HTMLDataProvider getDataProvider()
    {
        if (_dProvider == null)
        {
            // Pie, doughnut and polar area charts colour each slice; the other types get the line
            // chart's provider, which colours each dataset.
            switch (_widgetType)
            {
                case pie:
                case doughnut:
                case polarArea:
                    _dProvider = new HTMLChartPieDataProvider();
                    break;
                case line:
                case bar:
                case horizontalBar:
                case radar:
                case bubble:
                    _dProvider = new HTMLChartLineDataProvider();
                    break;
                default:
                    break;
            }
        }
        return _dProvider;
    }
}
