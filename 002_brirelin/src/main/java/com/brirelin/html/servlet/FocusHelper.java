package com.brirelin.html.servlet;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.ui.TabbableView;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;
import com.brirelin.html.servlet.tools.response.action.ProtokolAction;
import com.brirelin.html.visualizers.AbstractCompositeView;
import com.brirelin.html.visualizers.HTMLVisualizer;
import com.brirelin.html.visualizers.PagableView;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * A helper class to perform focus operations for type when
 * a type is about to focus.
 */
public class FocusHelper
{
   private String _holderPrefix;
   private Type _holderType;
   private Type _eventSource;
   private Type _contextType;
   /**
    * True only for instances built from a request and an event source. setFocusOnClient does
    * nothing otherwise.
    */
   private boolean _hasRegisteredType = false;

   private FocusHelper()
   {
      _hasRegisteredType = false;
   }

   private FocusHelper(Type eventSource, Type contextType, Type focusedType, String prefix)
   {
      _eventSource = eventSource;
      _contextType = contextType;
      _holderType = focusedType;
      _holderPrefix = prefix;
      _hasRegisteredType = true;
   }
   /**
    * Reads the "focusHolder" request parameter and falls back to the encoded event source. A null
    * request or event source gives an instance that sends no focus.
    */
   public static FocusHelper getStatefulInstance(HttpServletRequest request, Type eventSource, Type contextType)
   {
      if(request == null || eventSource == null)
      {
         return new FocusHelper();
      }

      String focusHolderID = BrireLinSession.getParameter(request, "focusHolder");
      Type focusedType = null;

      if(focusHolderID == null)
      {
         focusHolderID = XPathEncoder.encode(eventSource);
      }

      // select the type if the request points to one

      String[] xpathElements = HTMLJAXFrontDOMRepresentation.extractXPathElements(focusHolderID);
      // Element 0 of the split ID is kept as the client-side prefix, and element 1 is decoded to
      // find the focused type. With fewer than two elements the focused type stays null.
      if(xpathElements != null && xpathElements.length >= 2)
      {
         //we do not have a type we have to select it and mark it the focused object
         XPathEncoder.ComponentKey focusedKey = eventSource.getDOM().getXPathEncoder().decode(xpathElements[1]);
         if(focusedKey != null)
         {
        	String focusedNodeXpath = focusedKey.getModelKey();
            focusedType = eventSource.getDOM().getType(focusedNodeXpath);
         }
      }

      // mark focused type
      return new FocusHelper(eventSource, contextType, focusedType, xpathElements != null && xpathElements.length > 0 ? xpathElements[0] : null);
   }

   /**
    * Sends doFocusByID to the browser with the focused type's ID, prefixed the same way as in the
    * request.
    */
   public void setFocusOnClient()
   {
      //set the focus on the client
      if(_hasRegisteredType)
      {
         String focusedId = XPathEncoder.encode(_holderType, _contextType);
         if(_holderPrefix != null)
         {
            focusedId = _holderPrefix.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"") + focusedId;
         }

         //setting the focus on the client side
         AbstractAJAXHTMLResponse.callBrowserScript(_eventSource, "doFocusByID('" + focusedId + "');");
      }
   }

   public boolean hasRegisteredType()
   {
      return _hasRegisteredType;
   }

   /**
    * Ensures that a child type of  a type is visible. The method
    * calls itself recursively and marks all showing nodes and
    * type visualizer on the clientside.
    *
    * The client has to evaluate the property initiallyCollapsed
    * to realize the change to the client.
    *
    * @param request
    * @param parent the parent type
    * @param type the type that should be shown
    */
   public static void showType(HttpServletRequest request, Type parent, Type type)
   {
      // Walks upward from type through its ancestors, expanding each and selecting it in a tab
      // holder. Recursion stops at the root, where parent equals type, or at a tree node when the
      // document shows a tree. A null parent restarts only for a root type, with the root as its
      // own parent. type must not be null.
      if(parent != null)
      {
         // expand the type so the client does not show it collapsed
			type.getStyle().setInitiallyCollapsed(false);

         // ensure we hit the selected tab in a tab holder
         if(parent.getStyle().isTabHolder() && type.isRepresentedAsTab())
         {
            type.getParent().getStyle().setSelectedType(type);
         }

         if(parent == type || parent.getDOM().getGlobalDefinition().isShowingTree() && parent.isRepresentedAsTreeNode())
      	{
      		// in the case of parent = type this is the root type
      		return;
      	}

         showType(request, parent.getParent(), parent);
      }
      else if(type.isRoot())
      {
         //do this only for the root type
         showType(request, type, type);
      }
   }

   /**
     * Marks the first focusable element inside a root element
     * on the client.
     *
	  * @param rootElement
	  */
   public static void markFirstFocussableElement(HttpServletRequest request, String rootElement)
	{
		// rootElement is placed inside single quotes in the script, so it must not contain a
		// quote.
		ProtokolAction.callBrowserScript(request, "markFirstFocusableElement($jax('" + rootElement + "'))");
	}


	public static void markFirstFocusableElement(HttpServletRequest request, Type model, Type context)
	{
		markFirstFocusableElement(request, "", model, context);
	}

	public static void markFirstFocusableElement(HttpServletRequest request, String idPrefix, Type model, Type context)
	{
		// A "#" is put in front so the ID works as an ID selector. For example, prefix "p_" and
		// encoded ID "x" give "#p_x".
		markFirstFocussableElement(request, "#" + idPrefix + XPathEncoder.encode(model, context));
	}

   @Deprecated
	public static void moveFocusToNextBrowserField(Type newType)
	{
		// A null type moves no focus.
		if(newType == null)
		{
			return;
		}

		Type firstFocusable = newType;

		// Simple and choice types are focused themselves. Complex types are searched for a visible
		// simple descendant.
		if(!newType.isSimple()  && ! newType.isChoice())
		{
			firstFocusable = getFirstFocusableType(newType);
		}

		if(firstFocusable != null)
		{
			// Simple types get direct focus; for other types the client focuses their first input
			// field.
			if(firstFocusable.isSimple())
				AbstractAJAXHTMLResponse.callBrowserScript(newType, "doFocus(document.getElementById('" + XPathEncoder.encode(firstFocusable) + "'))");
			else
			{
				AbstractAJAXHTMLResponse.callBrowserScript(newType, "markFocusForFirstInputFieldByID(true,'" + XPathEncoder.encode(firstFocusable) + "')");
			}
		}
		else
		{
			AbstractAJAXHTMLResponse.callBrowserScript(newType, "markFocusForFirstInputFieldForElement(true, document.getElementById('" + XPathEncoder.encode(newType) + "'))");
		}
	}

   @Deprecated
	public static void moveFocusToPreviouseBrowserField(Type newType)
	{
		if(newType != null)
		{
			// Without a previous sibling, the parent's previous sibling is used. With neither, the
			// focus does not move.
			Type previouse = newType.getPreviousSibling();
			if(previouse == null)
			{
				if(newType.getParent() != null)
				{
					previouse = newType.getParent().getPreviousSibling();

					moveFocusToNextBrowserField(previouse);
				}
			}
			else
			{
				moveFocusToNextBrowserField(previouse);
			}
		}
	}

	/**
	 * Descends only into the first non-null child. A visible simple child is returned; otherwise
	 * the search continues in that child alone. A type without children returns itself.
	 */
	public static Type getFirstFocusableType(Type type)
	{
		List<Type> childs = type.getDirectChildren();
		if(childs != null)
			for(Type aChild : childs)
			{
				if(aChild != null)
				{
					if(aChild.isSimple() && (aChild.getStyle().isVisible() ||aChild.getStyle().isVisibleAtRuntime()))
					{
						return aChild;
					}
					else
					{
						return getFirstFocusableType(aChild);
					}
				}
			}
		return type;
	}
	/**
    * Makes the given type reachable by selecting the tabs and list entries
    * leading to it and populates the view if requested.
	 *
	 * @param request
	 */
    @SuppressWarnings("unchecked")
	public static void visualize(HttpServletRequest request, String xpath, Type type, Type selection, Type context, boolean populateView, boolean drawInnerHTML, boolean refreshTree)
   {
   	
      // Without a context the wildcard visualizer is used. The visualizer is used only when
      // populateView is set.
      HTMLVisualizer visualizer = (HTMLVisualizer)TypeVisualizerFactory.getInstance().getVisualizer(type, context == null ? TypeVisualizerFactory.WILDCARD_TYPE : context);

      // A given selection takes precedence over type when choosing the path to reveal.
      if(selection != null)
   	{
      	// in this case the selection is in a tab
   		FocusHelper.handleTabAndListSelection(selection, context);
   	}
      else if(type != null)
      {
      	// be sure that all elements leading to this type are visible
         FocusHelper.handleTabAndListSelection(type, context);
      }

      if(populateView)
      {
			visualizer.populateView();
      }

   }

   /**
    * For each parent on the path to type and its next child, selects the child's tab, page or list
    * entry. Returns that path.
    */
   public static List<Type> handleTabAndListSelection(Type type, Type context)
	{
		// this method iterates the tree from bottom to up and activates all parents
		// if an element is placed in a tab holder and
		// sets it to visible and collapsed properties to false

		// we start at type and iterate upwards
		List<Type> typesToSelect = DOMHelper.vizualizerSelectorTypePathForFocus(type);

		Type currentType = null;
		Type childType = null;
		// we iterate on from bottom to root and select every child type in its parent
		for (int i = 0; i < typesToSelect.size(); i++)
		{
			currentType = typesToSelect.get(i);
			if (i + 1 < typesToSelect.size())
				childType = typesToSelect.get(i+1);

			if(childType != null)
			{
				StyleDefinition currentStyle = currentType.getStyle();
				if(currentStyle.isUsingTab())
				{
					if(childType.isRepresentedAsTab())
					{
						List alVis = TypeVisualizerFactory.getInstance().getAllVisualizers(currentType);
						// With no registered visualizers the default one is added, so at least one
						// tab view receives the selection.
						if(alVis.size() == 0)
		      			{
		      				alVis.add(TypeVisualizerFactory.getInstance().getVisualizer(currentType));
		      			}
						
						for (int vJ = 0; vJ < alVis.size(); vJ++)
						{
							Visualizer aTabVis = ((Visualizer)alVis.get(vJ)).getImplementation();
							// Composite views hold their tabs in a separate tab view.
							if (aTabVis instanceof AbstractCompositeView)
							{
								aTabVis = ((AbstractCompositeView)aTabVis).getTabView();
							}

							
							if(aTabVis instanceof TabbableView)
							{
								TabbableView acView = (TabbableView)aTabVis;
								acView.showTab(childType,null);
							}
						}
					}
				}
				else if (currentType == type && type.getXUIDefinition() != null && type.getStyle(context) != null && type.getStyle(context).isPagingLayout())
				{
					// An index of -1 means type is on no page. The first visualizer is cast to
					// PagableView.
					int index = DOMHelper.getPageIndex(type);
					if (index > -1)
					{
          			
          				List alVis = TypeVisualizerFactory.getInstance().getAllVisualizers(currentType);
          				if(alVis.size() > 0)
          				{						
          					((PagableView)alVis.get(0)).setSelectedPageIndex(index);
          				}
					}
				}
				else if(currentType.isList() && currentType != childType)
				{
					// List entries are selected only for the direct parent of type.
					if(type == childType)
					{
						// get all list item visualizers and set the selections
						List allVisualizers = TypeVisualizerFactory.getInstance().getAllVisualizers(currentType);
						ListVisualizer listItemView = null;
						
						if(allVisualizers.size() == 0)
						{
							allVisualizers.add(TypeVisualizerFactory.getInstance().getVisualizer(currentType));
						}
						
						for(int av = 0; av < allVisualizers.size(); av++)
						{
							Visualizer aListView = (Visualizer)allVisualizers.get(av);
							if(aListView instanceof ListVisualizer)
							{
								listItemView = (ListVisualizer)allVisualizers.get(av);
                           // Selecting an entry that is already selected deselects it, so repeated
                           // calls toggle the selection.
                           if(listItemView.getSelectedType() == childType)
                           {
                              listItemView.selectType(null);
                           }
                           else
                           {
                              listItemView.selectType(childType);
                           }
							}
						}
						
						if(currentStyle.hasHeader() && currentStyle.getTableInfo().isDialogEditMode())
						{
						}
					}
				}
			}
		}
		return typesToSelect;
	}
}
