/*
 * Lays out a type's children as tabs: visible complex children become tabs, and simple or
 * simple-list children stay outside the tabs. The constructor partitions the given types into
 * those two lists before defaultBuild creates the TabbedViewWidget on the parent holder. The
 * initial tab is restored in a fixed order: first the user's saved UI state, then the style's
 * selected type, then the first tab. setSelectedTab keeps the widget, the style, the user's
 * UI-state persistency and DOM listeners in step, and it fires a DOM change only when the
 * selection really changes. The static helpers apply the same partition rules while appending
 * simple children directly to a container.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.access.IUIPersistencyEntry;
import com.brirelin.core.access.IUser;
import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TabbableView;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.visualizers.widgets.TabbedViewWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlList;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.magicwerk.brownies.collections.GapList;

/**
 * TabView represents a tab component that contains a series of user interface components (visualizers), of which
 * exactly one tab is selected at a time.
 */
public class TabView extends AbstractView implements TabbableView, CSSConstants, HTMLConstants
{

   private List<Type> _allTypes;

   /**
    * Visible complex children, which are shown as tabs; setSelectedTab computes the style's
    * selected index against this list.
    */
   private List<Type> _tabedTypes;

   /**
    * Simple and simple-list children, which are rendered alongside the tabs rather than as tabs.
    */
   private List<Type> _notTabedTypes;

   private HtmlContainerWidget _parentHolder;

   private Type _selectedTabType = null;

   private TabbedViewWidget _tabbedView = null;

   public TabView(Type model, Type context, List<Type> allTypes, HtmlContainerWidget parentHolder, Visualizer parent)
   {

      this._model = model;
      setContext(context);
      this.setCollapsed(getStyle().isInitiallyCollapsed());
      _allTypes = allTypes;

      // Both lists must exist before getTabableTypes fills them.
      _tabedTypes = new GapList<Type>();
      _notTabedTypes = new GapList<Type>();

      getTabableTypes(allTypes, _tabedTypes, _notTabedTypes);

      _parentHolder = parentHolder;

      setParentVisualizer(parent);

      defaultBuild();

   }

   protected void defaultBuild()
   {
      _tabbedView = new TabbedViewWidget(_parentHolder, this, _notTabedTypes, _tabedTypes, this.isCollapsed());

      // selection from UI persistency
      boolean selectedFromUIPersistency = false;
      IUser user = getDOM().getUser();
      if (user != null && getDOM().getFingerPrint().getPID() != null)
      {
         // Looks up the saved "LAST_UI_STATE" form entry for this fingerprint PID; its value is a
         // Properties object.
         IUIPersistencyEntry savedUIEntry = getDOM().getUser().getUiPersistencyEntry("FORM",
                  getDOM().getFingerPrint().getPID(), null, null, "LAST_UI_STATE", null);
         if (savedUIEntry != null)
         {
            Properties uiStates = (Properties)savedUIEntry.getValue();
            // The key is "TAB_SELECTED" joined with the model's XPath, and the value is the XPath
            // of the tab type, which getDOM().getType resolves.
            String selectedType = uiStates.getProperty("TAB_SELECTED" + getModel().getXPathLocation());
            if (selectedType != null)
            {
               setSelectedTab(getDOM().getType(selectedType));
               selectedFromUIPersistency = true;
            }
         }
      }

      // Falls back to the style's remembered type, and then to the first tab; when there are no
      // tabs, nothing is selected.
      if (!selectedFromUIPersistency && _tabedTypes != null && _tabedTypes.size() > 0)
      {
         Type selectedType = getStyle().getSelectedType();
         if (selectedType == null)
         {
            selectedType = _tabedTypes.get(0);
         }
         setSelectedTab(selectedType);
      }
   }

   /**
    * Walks the types once: simple or simple-list types are appended inline to the container
    * through tabview, unless tabview is null or the model uses table layout, while visible complex
    * types are collected and returned. For example, simple A, visible complex B and hidden complex
    * C give A appended and [B] returned.
    */
   public static List<Type> appendTabableVisualizerToWidget(List<Type> allTypes, Type model, AbstractView tabview,
            HtmlContainerWidget container)
   {

      int as = allTypes.size();
      Type type;
      List<Type> result = new ArrayList<Type>(as);
      for (int i = 0; i < as; i++)
      {
         type = allTypes.get(i);
         if (!type.getStyle().isExcludedFromChildrenView())
         {
            if (type.isSimple() || type.isSimpleListType())
            {
               if (tabview != null && !model.getStyle().isTableLayout())
               {
                  tabview.appendVisualizer(type, container);
               }
            }
            else
            {
               if (type.getStyle().checkVisible())
               {
                  result.add(type);
               }
            }
         }

      }
      return result;

   }

   /**
    * Appends only the simple and simple-list entries, under the same tabview and table-layout
    * conditions; complex entries are ignored, and a null list does nothing.
    */
   public static void appendNotTabableVisualizerToWidget(List<Type> notTabable, Type model, AbstractView tabview,
            HtmlContainerWidget container)
   {

      Type type;
      if (notTabable != null)
      {
         int as = notTabable.size();
         for (int i = 0; i < as; i++)
         {
            type = notTabable.get(i);
            if (!type.getStyle().isExcludedFromChildrenView())
            {
               if (type.isSimple() || type.isSimpleListType())
               {
                  if (tabview != null && !model.getStyle().isTableLayout())
                  {
                     tabview.appendVisualizer(type, container);
                  }
               }

            }
         }
      }

   }

   /**
    * Same partition as appendTabableVisualizerToWidget, but it adds to the caller's lists and
    * appends nothing; excluded types and hidden complex types end up in neither list.
    */
   public void getTabableTypes(List<Type> allTypes, List<Type> tabableResult, List<Type> notTabableResult)
   {
      int as = allTypes.size();
      Type type;
      for (int i = 0; i < as; i++)
      {
         type = allTypes.get(i);
         if (!type.getStyle().isExcludedFromChildrenView())
         {
            if (type.isSimple() || type.isSimpleListType())
            {
               notTabableResult.add(type);

            }
            else
            {
               if (type.getStyle().checkVisible())
               {
                  tabableResult.add(type);
               }
            }
         }

      }

   }

   public HtmlList getTabsHolder()
   {
      return _tabbedView.getTabs();
   }

   public void populateModel()
   {

   }

   public void populateView()
   {
      super.populateView();
      _tabbedView.setSelectedTab(getSelectedTabType());
      setVisible(getStyle().isVisibleAtRuntime());
      postPopulateView();
      TypeVisualizerFactory.getInstance().populateView(this);
   }

   public void release()
   {
      // The superclass is released first, and the tab references are cleared afterwards.
      super.release();
      _selectedTabType = null;
      _tabbedView = null;
      _allTypes = null;
      _notTabedTypes = null;
      _tabedTypes = null;
   }

   public void setSelectedTab(Type type)
   {
      // Must be computed before _selectedTabType is overwritten below.
      boolean hasChanged = (type != _selectedTabType);
      // _tabbedView is null after release, so the widget update is skipped then.
      if (_tabbedView != null)
      {
         _tabbedView.setSelectedTab(type);
      }
      // The result is -1 when the type is not one of the tabbed children.
      int index = _tabedTypes.indexOf(type);
      _selectedTabType = type;
      getStyle().setSelectedIndex(index);
      getStyle().setSelectedType(type);

      IUser user = getDOM().getUser();
      if (user != null)
      {
         // Records the selected type's XPath for this model's XPath under the "TAB_SELECTED" state
         // name.
         user.appendUIStatePersistency(getDOM().getFingerPrint().getPID(), getModel().getXPathLocation(),
                  "TAB_SELECTED", type.getXPathLocation());
      }
      if (hasChanged)
      {
         getDOM().fireDOMChanged(
                  DOMChangeEvent.DOM_UI_SELECTION(type, this, DOMChangeEvent.UI_SELECTION_NAMES.selectTab));
      }
   }

   public Type getSelectedTabType()
   {
      return _selectedTabType;
   }

   public void showTab(Type selectedType, Object component)
   {
      if (selectedType != getSelectedTabType())
      {
         setSelectedTab(selectedType);
         // Clearing the display style un-hides the tab strip before it is repopulated.
         _tabbedView.setStyleAttribute("display", null);
         if (_collapseImage != null)
         {
            _collapseImage.setAttribute("src", this.getImageLocation("collapse_16x16.gif"));
         }
         populateView();
      }
   }

   public void markError()
   {
      // do nothing

   }

   public void removeLabel()
   {
      // do nothing

   }

   public void resetError()
   {
      // do nothing

   }

   public void setRequired(boolean aBoolean)
   {
      // do nothing

   }

   public void setSize(String size)
   {
      // do nothing

   }

   public void showLabel(boolean show)
   {
      // do nothing

   }

   /**
    * Adds nothing to the content: it only marks the build as completed and returns the given
    * container unchanged.
    */
   protected HtmlContainerWidget completeBuild(Type aType, HtmlContainerWidget containerContent)
   {
      setBuildCompleted(true);
      return containerContent;
   }

   public void updateComponentID()
   {
      super.updateComponentID();
   }

   public TabbedViewWidget getTabbedView()
   {
      return _tabbedView;
   }

   public String getVisualizerCSS()
   {
      // Unlike TabListView, this replaces the superclass CSS classes rather than appending to
      // them.
      return "tab";

   }

}
