/*
 * A callback that receives each processed row with its stage, and holds a settable visual target
 * ID, a message trailer and a polling listener.
 */
package com.brirelin.core.util.csv;

import com.brirelin.core.util.PollingListener;

public interface CSVProgressListener {
    public static final String DEFAULT_DIV_TARGET = "div_statusBar";

     void processRow(int rowNum,String stage,String[] colNames,String[] values);

    void setVisualTargetID(String visualTargetID);

    void setMessageTrailer(String messageTrailer);

    String getMessageTrailer();

    String getVisualTargetID();

    PollingListener getPollingListener();

    boolean remove();
}
