/*
 * A populate-view hook that gives multi-line simple-type editors an onFocus handler calling
 * multiLineOnFocus with the DOM document ID.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.ui.PopulateViewHook;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

public class TestPopulateHook implements PopulateViewHook
{
   public void populateView(Visualizer vis)
   {
      if (vis instanceof HTMLVisualizer)
      {
         HtmlWidget htmlwidget = ((HTMLVisualizer)vis).getHTMLComponent();
         // Only SimpleTypeView instances with a non-null HTML component are touched; the attribute
         // is then set on their editor component rather than on that HTML component.
         if (htmlwidget != null && vis instanceof SimpleTypeView)
         {
            htmlwidget = ((SimpleTypeView)vis).getHtmlEditorComponent();
            if (vis.getStyle().isComponentMulti())
            {
               htmlwidget.setAttribute("onFocus",
                        "return multiLineOnFocus(this,event," + vis.getModel().getDOM().getDocumentID() + ");");
            }

         }
      }
   }
}
