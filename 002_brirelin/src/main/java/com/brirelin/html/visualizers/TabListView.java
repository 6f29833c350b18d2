/*
 * Renders a list type as a tab strip, with one tab per list entry and one entry selected at a
 * time. The constructor creates the list's entries and then builds an HtmlDiv container wrapped by
 * a TabbedViewWidget. Selecting a tab updates the widget, the base selection, the style's selected
 * index and type, and the user's UI-state persistency. showTab re-renders only when the selection
 * actually changes, but it always dispatches a "tabSelected" event. Many visualizer hooks, such as
 * labels, errors and columns, are intentionally no-ops here.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.access.IUser;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TabbableView;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.servlet.tools.response.action.JavaScriptProtokolAction;
import com.brirelin.html.visualizers.widgets.TabbedViewWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import java.util.List;

import org.json.JSONObject;

/**
 * TabListView represents a tab component that contains a series of list entries, of which exactly one is selected at
 * a time.
 */
public class TabListView extends AbstractListView implements TabbableView, CSSConstants, HTMLConstants
{

   /**
    * Entries of the list model; each entry becomes one tab, and the first one is selected by
    * default.
    */
   private List<Type> _allTypes;

   /**
    * Set in defaultBuild and cleared in release; setSelectedTab dereferences it, so it must exist
    * before any selection is made.
    */
   private TabbedViewWidget _tabbedView = null;

   public TabListView(ListType aListType, Type ctx)
   {
      super(aListType, ctx);
      // Entries are created before the model is stored and built, so defaultBuild sees a filled
      // list.
      aListType.autoCreateEntries();
      this._model = aListType;
      this.setCollapsed(getStyle().isInitiallyCollapsed());
      defaultBuild();

   }

   protected void defaultBuild()
   {
      super.defaultBuild();
      String compID = getVisualizerID();

      setContainer(new HtmlDiv());
      // The container ID is derived from the visualizer ID, for example "div_tabs" followed by
      // that ID.
      getContainer().setID("div_tabs" + compID);

      _allTypes = ((ListType)getModel()).getList();
      // The widget gets null for non-tab types, so every list entry is treated as a tab; it has to
      // exist before the setSelectedTab call below.
      _tabbedView = new TabbedViewWidget(getContainer(), this, null, _allTypes, this.isCollapsed());

      if (_allTypes != null && _allTypes.size() > 0)
      {
         setSelectedTab(_allTypes.get(0));
      }
   }

   public void populateView()
   {
      updateComponentID();
      _tabbedView.setSelectedTab(getSelectedType());
      this._initialPopulated = true;

      setVisible(getStyle().isVisibleAtRuntime());
   }

   public void release()
   {
      if (_model != null && _model.hasUIDefinition())
      {
         getStyle().setSelectedType(null);
         getStyle().setSelectedIndex(-1);
      }
      _tabbedView = null;
      super.release();

   }

   public void setSelectedTab(Type type)
   {
      _tabbedView.setSelectedTab(type);
      // The index is taken among the model's direct children, and List.indexOf gives -1 when the
      // type is not among them.
      int index = getModel().getDirectChildren().indexOf(type);
      selectType(type);

      getStyle().setSelectedIndex(index);
      getStyle().setSelectedType(type);
      IUser user = getDOM().getUser();
      // Persistency is written only when both a user and a fingerprint PID exist; the type's XPath
      // is passed as the location, with no value.
      if (user != null && getDOM().getFingerPrint().getPID() != null)
      {
         user.appendUIStatePersistency(getDOM().getFingerPrint().getPID(), type.getXPathLocation(),
                  "TAB_SELECTED", null);
      }
   }

   public Type getSelectedTabType()
   {
      return getSelectedType();
   }

   public void showTab(Type selectedType, Object component)
   {
      // Comparison is by reference; re-selecting the current tab skips the rebuild but still fires
      // the event below.
      if (selectedType != getSelectedTabType())
      {
         setSelectedTab(selectedType);
         if (_collapseImage != null)
         {
            _collapseImage.setAttribute("src", this.getImageLocation("collapse_16x16.gif"));
         }
         populateView();
      }
      JavaScriptProtokolAction.dispatchBrireLinEventMessage(selectedType, selectedType.getDOM().getDocumentID(),
               "tabSelected", new JSONObject().put("xpath", this.getVisualizerID()));
   }

   protected HtmlContainerWidget createLabel()
   {
      // do nothing
      return null;
   }

   protected HtmlWidget createLabel(HtmlContainerWidget container)
   {
      // do nothing
      return null;
   }

   public void applySelection(Type type)
   {
      // do nothing
   }

   public String getCSSClass()
   {
      // do nothing
      return null;
   }

   public int getColCount()
   {
      // do nothing
      return 0;
   }

   public void markError()
   {
      // do nothing

   }

   public void resetError()
   {
      // do nothing

   }

   public String getVisualizerCSS()
   {
      // Keeps the superclass classes and appends "tab", for example "base tab".
      return super.getVisualizerCSS() + " " + "tab";

   }

}
