/*
 * Base list-visualizer action that stores a CSS class string. Its createView returns null, so
 * nothing is rendered unless a subclass overrides it.
 */
package com.brirelin.html.visualizers.action;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.xui.AbstractListAction;
import com.brirelin.core.xui.ListInfo;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;

import java.util.Map;

public abstract class AbstractHTMLListVisualizerAction extends AbstractListAction implements HTMLListVisualizerAction
{

   /**
    * Set through setCSS and returned unchanged by getCSS; there is no default value.
    */
   protected String _css;

   public AbstractHTMLListVisualizerAction()
   {
      super();
   }

   public void setCSS(String css)
   {
      this._css = css;
   }

   public String getCSS()
   {
      return _css;
   }

   public HtmlContainerWidget createView(ListVisualizer view, HtmlContainerWidget holder, Type aType,
            UI_POSITION pos, ListInfo.ListAddStrategy addStrategy, Map<String, String> addReqParams)
   {
      return null;
   }

}
