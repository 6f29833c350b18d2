package com.brirelin.core.ui.tableModel;

/**
 * Strategy to retrieve the rowheaders of a table
 */
public interface HeaderStrategy
{
    public String getRowHeader(int index);
    public int getWidth();
    public boolean shouldSwitchHeadersOnMove();
}
