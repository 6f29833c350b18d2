/*
 * Builds the data for a chart's JSON configuration and the browser script that refreshes it.
 * getData wraps labels and datasets into one object, and getDataSets asks the overridable getters
 * for each dataset's label, colours and data. createAutoUpdateScript combines a remote fetch call
 * with the subclass's createDataUpdateScript, which copies the fetched values into the live chart
 * object.
 */
package com.brirelin.objectivehtml.htmlwidget.chart;

import com.brirelin.objectivehtml.data.HTMLDataProvider;
import com.brirelin.objectivehtml.utils.HtmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbstractChartDataProvider implements HTMLDataProvider
{
    /**
     * Used for every dataset when set; when null, getLabel falls back to a per-index name.
     */
    private String _label = null;
    /**
     * Colours indexed by dataset; generated lazily or replaced through setBackgroundColors.
     */
    private String[] _bCols;
    protected String[] _labels;
    protected List _data = null;
   
    public AbstractChartDataProvider()
    {
    }

    @Override
    public Object getData()
    {
        // The result has a labels key and a datasets key.
        JSONObject data = new JSONObject();
        data.put("labels", getLabels());
        data.put("datasets", getDataSets());

        return data;
    }

    public JSONArray getDataSets()
    {
        JSONArray datasets = new JSONArray();
        // Any key whose getter returns null is left out of the dataset, but data is always
        // written.
        for (int i = 0; i < getNoOfDataSets(); i++)
        {
            JSONObject dataset = new JSONObject();
            if (getLabel(i) != null)
            {
                dataset.put("label", getLabel(i));
            }
            if (getBackgrounColors(i) != null)
            {
                dataset.put("backgroundColor", getBackgrounColors(i));
            }
            if (getHoverBackgroundColors(i) != null)
            {
                dataset.put("hoverBackgroundColor", getHoverBackgroundColors(i));
            }
            dataset.put("data", getDataObject(i));

            datasets.put(dataset);
        }

        return datasets;
    }

    /**
     * Empty hooks that subclasses may override to add options.
     */
    public void putTitleOptions(JSONObject options)
    {

    }

    public void putLegendOptions(JSONObject options)
    {

    }

    public void putLegendLabelsOptions(JSONObject options)
    {

    }

    public abstract int getNoOfDataSets();

    public abstract Object getDataObject(int pos);

    /**
     * The colours are generated on first use, one per dataset. A shorter array passed to
     * setBackgroundColors makes larger indexes throw.
     */
    public Object getBackgrounColors(int ds)
    {
        if (_bCols == null)
        {
            _bCols = HtmlUtils.generateSliceColors(getNoOfDataSets());
        }
        return _bCols[ds];
    }

    public String[] getHoverBackgroundColors(int ds)
    {
        return null;
    }

    public String[] getLabels()
    {
        return null;
    }

    public void setLabel(String label)
    {
        _label = label;
    }

    public String getLabel(int ds)
    {
        // With no label set, dataset 2 is named DS_2.
        if (_label == null)
            return "DS_" + ds;
        return _label;
    }

    public void setBackgroundColors(String[] bCols)
    {
        _bCols = bCols;
    }


    public List getDataList()
    {
        // Creates the list on first call, so callers never get null; subclasses size their labels
        // and update scripts from it.
        if (_data == null)
        {
            _data = new ArrayList<>();
            _data.add(1);
            _data.add(2);
        }
        return _data;
    }

    /**
     * Creates a script that periodically fetches the chart data from the server,
     * copies it into the chart object and updates it. Returns an empty script if
     * the interval is not positive.
     */
    @Override
    public String createAutoUpdateScript(String id, long time)
    {
        StringBuilder res = new StringBuilder();
        // A zero or negative interval gives an empty script, which turns off refreshing. For id c
        // and time 5000, the fetch-and-copy code and c.update() are wrapped in
        // setInterval(function() {...}, 5000).
        if (time > 0)
        {
            res.append("var iterval_" + id + " = setInterval(function() {");
            String resProcessing = createDataUpdateScript(id);
            res.append(createGetRemoteDataCall(id, resProcessing));
            res.append(" " + id + ".update();");
            res.append("}, " + time + ");");
        }
        return res.toString();
    }

    public static String createGetRemoteDataCall(String id, String resProcessing)
    {
        // The success handler parses the response text into the variable id + "_json" before
        // running resProcessing, so resProcessing must read from that variable.
        return "var " + id + "_AJAX = null; $jax.ajax({" +
                "url: '?action=getHealthMonitorData&id=" + id +
                  "',dataType: \"text\"," +
                    "data: null," +
                    "cache: false," +
                    "async: false," +
                    "success: function(data, textStatus, xhr) " +
                    "{ " + id + "_json = jQueryJAX.parseJSON(data);" +
                    resProcessing
                + "}" +
            "});";
    }

    /**
     * Returns script that copies values from id + "_json" into the chart object named by id.
     */
    protected abstract String createDataUpdateScript(String id);
}
