/*
 * A div that turns its data list into a sparkline in the browser: register sends a script that
 * selects the element by its id and passes the data as an array literal.
 */
package com.brirelin.objectivehtml.htmlwidget.chart;

import com.brirelin.core.util.ArrayUtil;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;
import com.brirelin.html.servlet.tools.response.action.JavaScriptProtokolAction;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

import java.util.List;

public class HtmlSparklineBox<T> extends HtmlDiv
{
    /**
     * The list is kept by reference, so changes made after setData show up in a later register
     * call.
     */
    private List<T> _data = null;

    public HtmlSparklineBox(HtmlContainerWidget objParent) throws InvalidParentWidgetException, InvalidChildWidgetException
    {
        super(objParent);
    }

    public HtmlSparklineBox()
    {
        this.m_sStartTag = "div";
        this.m_sEndTag   = "div";
    }

    public void register(AbstractAJAXHTMLResponse response)
    {
        // The values are joined with commas inside brackets, so each element's string form must be
        // valid as a script value.
        String js = "$('#" + getID() + "').sparkline([" + ArrayUtil.toString(getData(), ",") + "])";
        JavaScriptProtokolAction.callBrowserScript(response, js);
    }

    public HtmlSparklineBox setData(List<T> data)
    {
        // Returns this so calls can be chained.
        this._data = data;
        return this;
    }

    public List<T> getData()
    {
        return _data;
    }
}
