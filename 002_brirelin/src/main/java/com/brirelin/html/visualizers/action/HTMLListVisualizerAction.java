/*
 * A list-visualizer action that can render its own HTML view at a given position and exposes a CSS
 * class.
 */
package com.brirelin.html.visualizers.action;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.xui.IListVisualizerAction;
import com.brirelin.core.xui.ListInfo;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;

import java.util.Map;

public interface HTMLListVisualizerAction extends IListVisualizerAction
{
   /**
    * Name of the request parameter that marks a request as a list action.
    */
   public static final String REQ_PARAM_ISLISTACTION = "isListAction";

   /**
    * Where an action's view is placed: at the top or bottom of the list component, or inside each
    * row.
    */
   public enum UI_POSITION
   {
      ComponentTop, ComponentBottom, Row
   };

   public HtmlContainerWidget createView(ListVisualizer view, HtmlContainerWidget holder, Type aType,
            UI_POSITION pos, ListInfo.ListAddStrategy addStrategy, Map<String, String> addReqParams);

   public String getCSS();
}
