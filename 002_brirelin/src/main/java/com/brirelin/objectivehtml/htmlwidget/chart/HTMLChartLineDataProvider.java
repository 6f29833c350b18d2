/*
 * Supplies the data for line-style charts as a single dataset whose values come from the shared
 * data list, with one background colour per dataset.
 */
package com.brirelin.objectivehtml.htmlwidget.chart;

import com.brirelin.core.util.ArrayUtil;

public class HTMLChartLineDataProvider extends AbstractChartDataProvider
{
    @Override
    public Object getDataObject(int pos)
    {
        // Returns the data list itself, so it is written to the JSON as an array rather than as a
        // quoted string.
        return getDataList();
    }

    @Override
    public int getNoOfDataSets()
    {
        // With one dataset, getBackgrounColors generates a single colour.
        return 1;
    }

    public int getDataSize()
    {
        return getDataList().size();
    }

    @Override
    public String[] getLabels()
    {
        // Built once from the data size at first call, so later changes to the list do not change
        // the labels.
        if (_labels == null)
            _labels = ArrayUtil.toStringArray(ArrayUtil.createIntSequence(0, getDataSize(),  10) );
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
                // For id c and two values, this emits c.data.datasets[0].data[0] =
                // c_json.datasets[0].data[0]; and the same for index 1. The size is read when the
                // script is built, so extra values in a later response are not copied.
                resProcessing.append(id + ".data.datasets[" + ds + "].data[" + i + "] = " + id + "_json.datasets[" + ds + "].data["  + i + "];");
            }
        }
        return resProcessing.toString();
    }
}
