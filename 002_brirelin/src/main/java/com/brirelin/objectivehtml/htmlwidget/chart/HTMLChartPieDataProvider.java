/*
 * Supplies the data for pie, doughnut and polar area charts: one dataset whose entries each get
 * their own colour, with no dataset label or hover colours.
 */
package com.brirelin.objectivehtml.htmlwidget.chart;

import com.brirelin.core.util.ArrayUtil;
import com.brirelin.objectivehtml.utils.HtmlUtils;

import org.json.JSONArray;

public class HTMLChartPieDataProvider extends AbstractChartDataProvider
{
    private String[] _entryCols = null;

    @Override
    public Object getDataObject(int pos)
    {
        // Wraps the list in a JSONArray for the JSON configuration.
        return new JSONArray(getDataList());
    }


    @Override
    public Object getBackgrounColors(int ds)
    {
        // Generates one colour per data entry rather than per dataset and returns the whole array.
        // It is cached, so the count is fixed by the data size at first call.
        if (_entryCols == null)
        {
            _entryCols = HtmlUtils.generateSliceColors(getDataSize());
        }
        return _entryCols;
    }

    public int getDataSize()
    {
        return getDataList().size();
    }

    @Override
    public String[] getHoverBackgroundColors(int ds)
    {
        return null;
    }

    @Override
    public int getNoOfDataSets()
    {
        return 1;
    }

    @Override
    public String getLabel(int ds)
    {
        // Returning null makes getDataSets omit the label key.
        return null;
    }

    @Override
    public String[] getLabels()
    {
        if (_labels == null)
            _labels = ArrayUtil.toStringArray( ArrayUtil.createIntSequence(0, getDataSize(),  10) );
        return _labels;
    }

    @Override
    protected String createDataUpdateScript(String id)
    {
        StringBuilder resProcessing = new StringBuilder();
        for (int ds = 0; ds < getNoOfDataSets(); ds++)
        {
            for (int i = 0; i < getDataSize(); i++)
            {
                // The loop bounds are read when the script is built, so it copies only as many
                // values as the list held at that moment.
                resProcessing.append(id + ".data.datasets[" + ds + "].data[" + i + "] = " + id + "_json.datasets[" + ds + "].data["  + i + "];");
            }
        }
        return resProcessing.toString();
    }


}
