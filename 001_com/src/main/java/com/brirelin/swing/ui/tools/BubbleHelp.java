package com.brirelin.swing.ui.tools;

/**
 * Interface to support bubble help functionality.
 */
public interface BubbleHelp {
    /**
     * Called from the timer thread once an armed delay has run out.
     */
    void timeElapsed(BubbleTimer timer);
}
