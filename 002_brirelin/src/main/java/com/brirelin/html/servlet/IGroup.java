/*
 * Extends the core IGroup interface with one string constant whose value equals its name.
 */
package com.brirelin.html.servlet;

public interface IGroup extends com.brirelin.core.access.IGroup {
    public final static String WORKFLOW_HISTORY_PARTICIPANTS =
            "WORKFLOW_HISTORY_PARTICIPANTS";
}
