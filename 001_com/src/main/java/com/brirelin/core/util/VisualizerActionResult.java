package com.brirelin.core.util;

/**
 * Holds the content produced by a visualizer action (lazy loading, JSON lookups,
 * gear menu actions) and whether it is to be used as plain content. It is a
 * ListActionResult whose string form is the content.
 */
public class VisualizerActionResult extends ListActionResult
{
    /**
     * The content may be a String or a JSON object or array; its string form is kept.
     */
    public VisualizerActionResult(Object content, boolean usePlain)
    {
        super(content != null ? content.toString() : null, usePlain);
    }

    @Override
    public String toString()
    {
        return getContent();
    }
}
