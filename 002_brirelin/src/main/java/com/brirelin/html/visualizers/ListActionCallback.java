/*
 * Contract for adding a list row's action controls to a container, with flags disabling move up,
 * move down, delete and add new, plus extra CSS classes.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.type.Type;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;

public interface ListActionCallback {
   int addRowActionControls(HtmlContainerWidget container, Type type, int rowIndex, boolean disableMoveUP, boolean disableMoveDown, boolean disableDelete, boolean disableAddNew, String cssClasses);
}
