package com.brirelin.core.util;

/**
 * Holds the content produced by a list action and whether it is
 * to be used as plain content.
 */
public class ListActionResult
{
    private String _content = null;
    private boolean _usePlain = false;

    /**
     * Both values are stored as given and never changed afterwards.
     */
    public ListActionResult(String content, boolean usePlain)
    {
        _content = content;
        _usePlain = usePlain;
    }

    public boolean usePlain()
    {
        return _usePlain;
    }

    public String getContent()
    {
        return _content;
    }
}
