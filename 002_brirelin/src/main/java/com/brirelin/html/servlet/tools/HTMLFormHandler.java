package com.brirelin.html.servlet.tools;

import com.brirelin.core.access.IUser;
import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.EventSource;
import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.AbstractListType;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListModificationException;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SerializationConfiguration;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ClipBoard;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.ResourceInfo;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.xui.ListInfo;
import com.brirelin.core.xui.TableInfo;
import com.brirelin.html.servlet.FocusHelper;
import com.brirelin.html.servlet.HTMLDOMHandler;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.BrireLinSession;
import com.brirelin.html.servlet.tools.response.action.DialogContentProvider;
import com.brirelin.html.servlet.tools.response.action.ListVisualizerDialogContent;
import com.brirelin.html.servlet.tools.response.action.ShowDialogAction;
import com.brirelin.html.visualizers.AbstractListView;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Applies form-driven edits (add, copy, move, delete, paste, value parsing) to one Document and
 * repopulates the affected visualizers. The synchronized methods lock on this handler.
 */
public class HTMLFormHandler implements HTMLConstants {

	private Document _dom = null;

	public HTMLFormHandler(Document dom) {
		_dom = dom;
	}

	/**
	 * Adds a new Node (e.g. Angehöriger) at the start of the specified node list (For Example all Angehörige)
	 * @param evtSrc - may be null
	 * @param xpath - of the list for the new node
	 * @return the added type, if it fails null
	 */
	public Type addNode(EventSource evtSrc, String xpath) {

		AbstractListType listType = null;
		Type type = null;

		// An empty or unresolved xpath returns null. Otherwise the new node is inserted at index
		// 0.
		if (xpath != null && !xpath.equalsIgnoreCase("")) {//$NON-NLS-1$
			listType = (AbstractListType)_dom.getType(xpath);
			if (listType!=null) {
				type = addNodeBefore(evtSrc, listType, (Type)null);
			}
		}
		return type;
	}

	/**
	 * Check's if the given list needs a special complex group list rendering
	 * @param listType
	 * @return true if special rendering technique is required
	 * @see #addNodeAfter(EventSource, String, String)
	 */
	public static boolean isComplexGroupListView(ListType listType) {
		// ComplexGroupList always needs the special view. A SimpleGroupList needs it only when its
		// XUI style is in panel mode. Every other list does not.
		boolean isCGL = false;
		if (listType instanceof ComplexGroupList)
			isCGL = true;
		else if (listType instanceof SimpleGroupList)
		{
			isCGL = false;
			if (listType.isUIDefinied() && listType.getXUIDefinition().getStyle().isPanelMode())
				isCGL = true;
		}
		else if (listType instanceof SimpleTypeList)
			isCGL = false;

		return isCGL;
	}

	/**
	 * Adds a new Node (e.g. Angehöriger) after the middle node (dependant) Node
	 * @param evtSrc - may be null
	 * @param xpath - xpath of the list for the new node
	 * @param middleNodeXpath - xpath of the Node in between
	 * @return the added type, if it fails null
	 * @see #addNodeBefore(EventSource, String, String)
	 */
	public Type addNodeAfter(EventSource evtSrc, String xpath, String middleNodeXpath) {

		AbstractListType listType = null;
		Type middleType = null;
		Type newType = null;

		if (xpath != null && !xpath.equalsIgnoreCase("")) {//$NON-NLS-1$
			listType = (AbstractListType)_dom.getType(xpath);
			// An empty middle XPath leaves the middle type null, so the new node is appended at
			// the end.
			if (middleNodeXpath!=null && !middleNodeXpath.equals("")) middleType = _dom.getType(middleNodeXpath); //$NON-NLS-1$
			if (listType != null) newType = addNodeAfter(evtSrc, listType, middleType);
		}
		return newType;
	}

	/**
	 * Does the DOM work for {@link #addNodeBefore(EventSource, String, String)} and may be used instead if all parameters are already prepared
	 */
	public Type addNodeBefore(EventSource evtSrc, AbstractListType listType, Type middleType) {
		return addNodeBefore( evtSrc,  listType, null, middleType);
	}
	
	/**
	 * Does the DOM work for {@link #addNodeBefore(EventSource, String, String)} and may be used instead if all parameters are already prepared
	 */
	public Type addNodeBefore(EventSource evtSrc, AbstractListType listType, Type template, Type middleType) {

		Type newType = null;

		// A middle type that is the list itself counts as no middle type. In that case the new
		// child goes to index 0.
		if (middleType != null && listType != middleType) {
			newType = listType.addNewChild(evtSrc, template, listType.getList().indexOf(middleType));
		} else {
			newType = listType.addNewChild(evtSrc, template, 0);
		}

		return newType;
	}	
	/**
	 * adds a new child and respect the clicked middle node
	 * @param evtSrc 
	 * @param listType
	 * @param template 
	 * @param middleType 
	 * @return the new Type children instance
	 */
	public Type addNodeAfter(EventSource evtSrc, AbstractListType listType, Type template, Type middleType) {

		Type newType = null;
		int index = -1;
		// Inserts at index + 1, right after the middle type. Without a usable middle type the
		// child is appended at the end.
		if (middleType != null && listType != middleType) {
			index = listType.indexOf(middleType);
			newType = listType.addNewChild(evtSrc, template, index + 1);
		} else {
			newType = listType.addNewChild(evtSrc, template, -1);
		}
		return newType;
	}

	/**
	 * adds a new child and respect the clicked middle node
	 * @param evtSrc 
	 * @param listType
	 * @param middleType 
	 * @return the new Type children instance
	 */
	public Type addNodeAfter(EventSource evtSrc, AbstractListType listType, Type middleType) {

		Type newType = null;
		int index = -1;
		// Same placement rule as the template variant: index + 1 after the middle type, otherwise
		// appended.
		if (middleType != null && listType != middleType) {
			index = listType.indexOf(middleType);
			newType = listType.addNewChild(evtSrc, null, index + 1);
		} else {
			newType = listType.addNewChild(evtSrc, null, -1);
		}
		return newType;
	}

	/**
	 * Adds a new Node (e.g. Angehöriger) before the middle node (dependant) Node
	 * @param evtSrc - may be null
	 * @param xpath - xpath of the list for the new node
	 * @param middleNodeXpath - xpath of the Node in between
	 * @return the added type, if it fails null
	 * @see #addNodeAfter(EventSource, String, String)
	 */
	public Type addNodeBefore(EventSource evtSrc, String xpath, String middleNodeXpath) {

		AbstractListType listType = null;
		Type middleType = null;

		if (xpath != null && !xpath.equalsIgnoreCase("")) {//$NON-NLS-1$
			listType = (AbstractListType)_dom.getType(xpath);
			if (middleNodeXpath!=null && !middleNodeXpath.equals("")) middleType = _dom.getType(middleNodeXpath); //$NON-NLS-1$
		}
		return listType != null ? addNodeBefore(evtSrc, listType, middleType) : null;
	}

	/**
	 * Copies a node of an existing node list
	 * @param evtSrc - if source is known
	 * @param xpath - xpath of the list for the new node
	 * @param nodeToCopyXpath some xpath of the node to copy.
	 * @return the copied type, if it fails null
	 */
	public Type copyNode(EventSource evtSrc, String xpath, String nodeToCopyXpath) {
		AbstractListType listType = null;
		Type type = null;

		if (xpath != null && !xpath.equalsIgnoreCase("")) {//$NON-NLS-1$
			listType = (AbstractListType)_dom.getType(xpath);
			if (nodeToCopyXpath!=null && !nodeToCopyXpath.equals("")) { //$NON-NLS-1$
				Type nodeInBetween = _dom.getType(nodeToCopyXpath);
				// The copy goes directly after its source. If the source is not in the list,
				// indexOf returns -1, so the index becomes 0 and the copy is inserted at the
				// start.
				int index = listType.getList().indexOf(nodeInBetween)+1;
				type = listType.addNewChild(evtSrc, nodeInBetween, index);
			}
		}

		return type;
	}


	/**
	 * delete a specified node from the DOM
	 * @param evtSrc - if source is known
	 * @param selectedType a node in the document to delete
	 * @return true if delete was sucessful
	 */
	public boolean deleteNode(EventSource evtSrc, Type selectedType) {

		try {
			// Listeners are told before the node is removed, while it is still in the DOM, and its
			// cached visualizer is dropped before removal as well.
			getDOM().fireDOMChanged(DOMChangeEvent.DOM_ABOUT_REMOVE_NODE(selectedType, -1), false);
			TypeVisualizerFactory.getInstance().releaseCache(selectedType);
			return selectedType.remove(evtSrc);
		} catch (ListModificationException e ) {
			return false;
		}
	}

	
	/**
	 * collects the types whose request parameter value marks them as mutable node
	 * @param xpath - 
	 * @param parameters - request parameters (xpath to value)
	 * @return ArrayList of selected Types
	 */
	private ArrayList getSelectedNodes(String xpath, Hashtable parameters) {

		ArrayList types = new ArrayList();
		Enumeration paramNames = parameters.keys();

		if (xpath != null && !xpath.equalsIgnoreCase("")) { //$NON-NLS-1$
			while (paramNames.hasMoreElements()) {
				String paramName = (String)paramNames.nextElement();
				String paramValue = (String)parameters.get(paramName);
				// Only parameters whose value is "mutableNode" and whose name resolves to a type
				// in the DOM are collected. The order follows the Hashtable's enumeration, not the
				// form order.
				if (paramValue.equalsIgnoreCase("mutableNode") && _dom.getType(paramName) != null )
					types.add(_dom.getType(paramName));
			}
		}

		return types;
	}

	public Type copyListNode(EventSource evtSrc, String xpath, Hashtable parameters) {
		ArrayList types = getSelectedNodes(xpath, parameters);
		
		AbstractListType parent = (AbstractListType) _dom.getType(xpath);
		Type newType = null;
		
		// Every selected node is appended as a copy and only the last copy is returned. Null is
		// returned when nothing was selected. The list visualizer is repopulated once, after all
		// copies are added.
		if (types.size() > 0) {
				for (int i = 0; i < types.size(); i++) {
					Type typeToCopy = (Type) types.get(i);
					newType = parent.addNewChild( evtSrc, typeToCopy, -1);
				}
				
				populateVisualizer(parent);
		}
		
		return newType;
	}

	public Type copyListNode(EventSource evtSrc, Type typeToCopy) {
		ListType parentList = typeToCopy.getParentList();
		Type newType = null;
		newType = ((AbstractListType) parentList).addNewChild( evtSrc, typeToCopy, -1);
		return newType;
	}


	public Type moveNodeDown(EventSource evtSrc, ListType list, Type typeToMove) {
		if (typeToMove != null) {
			int moveFromIndex = list.indexOf(typeToMove);
			int moveToIndex = moveFromIndex + 1;
			int lIndex = list.size() - 1;
			// Wraps around: for a list of 4, moving index 3 gives target 4, which is past the end,
			// so the target becomes 0. swap exchanges the last and first entries; it does not
			// rotate the list.
			if (moveFromIndex == lIndex && moveToIndex > lIndex)
				moveToIndex = 0;
			if (moveToIndex < list.size()) {
				list.swap(moveFromIndex, moveToIndex);
			}
		}
		return list;
	}

	public Type moveNodeUp(EventSource evtSrc, ListType list, Type typeToMove) {
		if (typeToMove != null ) {
			int moveFromIndex = list.indexOf(typeToMove);
			int moveToIndex = moveFromIndex -1;
			// Wraps around: the first entry is swapped with the last one. For a list of 4, moving
			// index 0 swaps indexes 0 and 3.
			if (moveFromIndex == 0 && moveToIndex == -1)
				moveToIndex = list.size() - 1;
			if ( moveToIndex >= 0 )
				list.swap(moveFromIndex, moveToIndex);
			// The move event is fired with the from and to indexes whenever a type is given, even
			// if no swap took place.
			list.getDOM().fireDOMChanged(DOMChangeEvent.DOM_UI_ACTION(list, evtSrc, "move", -1, moveFromIndex, moveToIndex ));
		}
		return list;
	}

	public Type copyListNodeAfter(EventSource evtSrc, Type typeToCopy) {
		AbstractListType parentList = (AbstractListType) typeToCopy.getParentList();

		int index = parentList.indexOf(typeToCopy);
		Type newType = null;

		if( index > parentList.size()) {
			newType = parentList.addNewChild( evtSrc, typeToCopy, -1);
		} else {
			newType = parentList.addNewChild( evtSrc, typeToCopy, index + 1);	
		}
		parentList.getDOM().fireDOMChanged(DOMChangeEvent.DOM_UI_ACTION(parentList, evtSrc, "copy", 1, typeToCopy, newType));
		return newType;
	}
	
	public void deleteSingleNode(String xpath) {

		List parentList = null;
		AbstractType parent = null;
		Type deleteType = null;
		Type newCurrentSelectedType = null;
		
		if (xpath != null && !xpath.equalsIgnoreCase("")) {//$NON-NLS-1$
			deleteType = _dom.getType(xpath);
		}

		// The parent list and parent are read before remove() so they can still be reached
		// afterwards.
		if (deleteType != null) { // Ansicht des Eltertyps holen, da dieser
			// sich auch ändern könnte
			parentList = deleteType.getParentList().getList();
			parent = (AbstractType)deleteType.getParent();

			try {
				deleteType.remove();
			} catch (ListModificationException e) {

			}
			if (parent.isList()) {
				if (parentList != null) {
					// falls es sich um -eine Liste handelt müssen wir von der
					// Liste besser den aktuellen Type aus dem DOM
					// auslesen
					int listSize = parentList.size();

					// After the delete, the last remaining entry is repopulated. If the list is
					// now empty, the parent itself is repopulated.
					if (listSize > 0) {

						// Nach dem Löschen das letzte Element der Liste
						// als aktuellen Typ wählen
						newCurrentSelectedType = (Type)parentList.get(listSize - 1);
						populateVisualizer(newCurrentSelectedType);
					} else {

						// Die Liste wurde leer, also Parent als aktuellen Typ
						// wählen
						populateVisualizer(parent);
						newCurrentSelectedType = parent;
					}
				}
			} else {
				populateVisualizer(parent);
			}
			
		}
	}

	public Document getDOM() {
		return _dom;
	}

	public void parseForm(Hashtable parameters) {

		if (parameters != null) {
			Enumeration paramNames = parameters.keys();

			while (paramNames.hasMoreElements()) {
				String paramName = (String)paramNames.nextElement();
				String paramValue = (String)parameters.get(paramName);

				Type type = _dom.getType(paramName);
				if (type != null) {

					if (type instanceof SimpleType) {
						// For code-set fields, the submitted display text is translated to its
						// code id in the document language before it is stored.
						String codesetName = ((SimpleType)type).getStyle().getCodeSetName();
						if (codesetName != null) {
							paramValue = _dom.getSchema().getCodeTables().getId(type, codesetName, paramValue, type.getDOM().getLanguage());
						}
					}

					// "none" is the no-selection value of a drop-down enumeration and is stored as
					// an empty string. Radio-button enumerations keep "none" as a literal value.
					if (paramValue != null && paramValue.equals("none") && type.getStyle().isEnumeration() && !type.getStyle().isEnumerationAsRadioButton()) { //$NON-NLS-1$
						paramValue = ""; //$NON-NLS-1$
					}
					
					if (type.isSimple()) {
						((SimpleType)type).setValue(paramValue);
					}	
					
					populateVisualizer(type);
				}				
			}
		}
	}

	public void performSelection(String parentXPath, String typeXPath, String option) {
		if (parentXPath != null && typeXPath != null && option != null) {
			AbstractCompositeType type = (AbstractCompositeType)_dom.getType(typeXPath);
			// An existing child named by the option is reused, otherwise a new one is created. The
			// choice is cleared only when neither exists and the option is "none".
			Type aChoice = type.getChild(option);
			if (aChoice == null) {
				aChoice = type.createChoiceType(option);
			}
			if (aChoice!=null) type.setChoosenType(aChoice);
			else if (option.equals("none")) type.setChoosenType(null);
			populateVisualizer(type);
			
			
			// The parent is repopulated too, after the choice type, since its content depends on
			// the chosen type.
			Type parentType = _dom.getType(parentXPath);
			populateVisualizer(parentType);
		}
	}
	
	/**
	 * Loads an data of an type into its present Visualizezr
	 * @param type - for Visualizer
	 * @return the populated Visualizer
	 */
	private Visualizer populateVisualizer(Type type) {
		// Reloads the type's current data into the visualizer from the factory and returns that
		// visualizer.
		Visualizer visualizer = TypeVisualizerFactory.getInstance().getVisualizer(type);
		visualizer.populateView();
		return visualizer;
	}

	public void setDOM(Document dom) {
		_dom = dom;
	}

	
	/**
	 * Does nothing.
	 * @param requestedType
	 */	
	@SuppressWarnings("unused")
	public void setLastRequestedType(Type requestedType)
	{
	}

	/**
	 * @param info meta infos about the mastre template
	 * @param user that processes the data
	 * @return css code
	 */
	public static String getFormCSS(ResourceInfo info, IUser user) {
		String css = "";
		// The form's own custom stylesheet link carries the server sync time in its file name and
		// the user's mandant name.
		if (info.getFormID() != null) {
			css = "<link rel=\"stylesheet\" href=\"eforms?action=getCSS&amp;id=" + info.getFormID() + "/custom" + BrireLinServletAdapter.getServerSyncTimeAsString() + ".css" + (user != null ? "&mandant=" + user.getMandantName() : "") + "\" type=\"text/css\"/>";
		}
		
		// The template's extra stylesheets are added only for users that are not classified.
		if (user != null && !user.isClassified() && info!=null && info.getCSS() != null && info.getCSS().length > 0) {
			for (int j = 0; j < info.getCSS().length; j++) {
				css += ("<link rel=\"stylesheet\" href=\"eforms?action=getCSS&amp;id=" + info.getFormID() + "/" + info.getCSS()[j] + "\" type=\"text/css\"/>");
			}
		}
		
		return css;
	}

	public synchronized Type addListNode(EventSource evtSrc, Type type, Type ctxType, String middleXPath, ListInfo.ListAddStrategy strategy,
			String derivateName) {
		Type newType = null;
		
		AbstractListView visualizer = null;
		if (type!=null && type.isList() ) {
			visualizer = (AbstractListView) TypeVisualizerFactory.getInstance().getVisualizer(type, ctxType);
			Type selected = null;
            // A middle XPath takes priority over the visualizer's selection. If the middle XPath
            // resolves to the list itself, it counts as empty.
            selected = getMiddleXPathType(type, middleXPath, selected);
            if (selected == null) {
                selected = visualizer.getSelectedType();
            }
            Type template = null;
			if (derivateName != null) {
				// The derivate name is kept on the visualizer, and the template is derived from
				// the list's editing type.
				visualizer.setLastSelectedDerivateName(derivateName);
				template = DOMHelper.getDerivedType(((AbstractListType)type).getEditingType(), derivateName, false);
			}
			
			newType = addListNode( evtSrc,  type, ctxType,  strategy,  selected,  template);
		}
		
		return newType;
	}

	private Type getMiddleXPathType(Type type, String middleXPath, Type selected) {
		if (!StringUtil.isEmpty(middleXPath)) {
            selected = type.getDOM().getType(middleXPath);
            if (selected == type)
            	selected = null;
        }
		return selected;
	}
	
	public Type addListNode(EventSource evtSrc, Type type, Type ctxType,  ListInfo.ListAddStrategy strategy, Type selected, Type template)	
	{
		Type newType = null;
		// A null strategy falls back to the list style for the given context. START inserts at
		// index 0. END, AFTER without a selection, and any other value append at the end.
		strategy = strategy==null?type.getStyle(ctxType).getListAddStrategy():strategy;
		switch (strategy) {
			case AFTER:
				newType = addNodeAfter(evtSrc, (AbstractListType)type, template, selected);
				break;
			case BEFORE:
				newType = addNodeBefore(evtSrc, (AbstractListType)type, template, selected);
				break;
			case START:
				newType = addNodeBefore(evtSrc, (AbstractListType)type, template, null);
				break;
			case END:
				newType = addNodeAfter(evtSrc, (AbstractListType)type, template, null);
				break;
			default:
				newType = addNodeAfter(evtSrc, (AbstractListType)type, template, null);
				break;
		}
		return newType;
	}
	
	public synchronized Type addListNode(HttpServletRequest request, EventSource evtSrc, Type type, Type ctxType, String middleXPath, ListInfo.ListAddStrategy strategy) {
		String derivateName = BrireLinSession.getParameter(request, "derivateName");
		
		Type newType=null;
		if ( type!=null ) {
			newType = addListNode(evtSrc, type, ctxType, middleXPath, strategy, derivateName);			
			handlePreSelection(request, newType);
			FocusHelper.markFirstFocusableElement(request, newType, ctxType);
		}			
		return newType;
	}
		
	public synchronized void handlePreSelection(HttpServletRequest request, Type type) {
		// special handling for a preseleted list that doesnt allow multiple choice elements
		// but has a preselection (aChoice).
		
		String preSel = BrireLinSession.getParameter(request, "preSel");
		if (preSel != null && type != null) {
			Type baseType = null;
			// The preselection applies to the new type itself if it is a choice. Otherwise it
			// applies to the first composite of an anonymous type whose first composite is a
			// choice.
			if (type.isChoice()) {
				baseType = type;
			} else if (type.isAnonymous() && ((CompositeType)type).getComposites().get(0).isChoice()) {
				baseType = ((CompositeType)type).getComposites().get(0);
			}
			
			if (baseType != null) {
				Type choosen = ((CompositeType)baseType).createChoiceType(preSel);
				if (choosen!=null) baseType.setChoosenType(choosen);
			}
		}
	}

	/**
	 * Shows a dialog for the new list entry, either as a dialog action or in a PopUp Browser window.
	 * @param newType
	 */
	public void performDialogAction(Type newType, Type context, ListInfo info) {
		
		if (info != null && info instanceof TableInfo) {
			TableInfo tabInfo = (TableInfo) info;
			
			ListType<Type> type = newType.getParentList();
			// Special case, look for children which are derivates of the newType
			for (Type listEntry : type.getDirectChildren()) {
				if (newType.isDerivedFrom(listEntry)) {
					newType = listEntry;
					break;
				}
			}
			
			//Dialog Parameters
			int x = (int) tabInfo.getDialogLocation().getX();
			int y = (int) tabInfo.getDialogLocation().getY();
			int height = (int) tabInfo.getDialogSize().getHeight();
			int width = (int) tabInfo.getDialogSize().getWidth();
			
			// modern browser: hand over control to Divs (no IFrame)
			if (tabInfo.hasDialogProvider()) {
				IUser user = getDOM().getUser();

				DialogContentProvider provider = (DialogContentProvider)tabInfo.createDialogProvider();
				if (provider==null) {
					provider = new ListVisualizerDialogContent(newType.getStyle().getCaptionTitleLabel(), newType, context, tabInfo.getDialogButtonsSequence());
				}
				String templateName = tabInfo.getDialogTemplateName();
				ShowDialogAction dAction = new ShowDialogAction(user, provider, templateName!=null?templateName:"StandardDialogControl.html", false);
				
				dAction.setRepresetation(((HTMLDOMHandler)getDOM().getDOMHandler()).getRepresentation());
				dAction.setWidth(width);
				dAction.setHeight(height);
				dAction.setDialogClass(tabInfo.getDialogCssStyle());
				dAction.setShowDialogClose(false); // DialogControl will take care to render an x button
				
				// When custom dialog buttons are defined, the custom action area is hidden. The
				// standard action area is always hidden.
				if (tabInfo.getDialogButtonsSequence()!=null && tabInfo.getDialogButtonsSequence().size()>0) {
					dAction.putTemplateVar("displayCustActArea", "none");
				} else {
					dAction.putTemplateVar("displayCustActArea", "inline");
				}
				
				dAction.putTemplateVar("displayActArea", "none");
				
				AJAXHTMLResponse ajax = AbstractAJAXHTMLResponse.getFromDom(getDOM());
				
				ajax.addAction(dAction);			
				// Returning here skips the popup browser window fallback.
				return;
			}

			// render a popup browser windows
			AbstractAJAXHTMLResponse.callBrowserScript(newType, LinkHelper.buildDialogActionLink(XPathEncoder.encode(type, context), XPathEncoder.encode(newType, context), x, y, height, width,null));
		}
	}


	public void copyNodeContent(XPathEncoder.ComponentKey compKey) {
		copyNodeContent(compKey, getDOM().getClipBoard());
	}
	
	public void copyNodeContent( XPathEncoder.ComponentKey compKey, ClipBoard clip) {
		// Does nothing when the key has no model.
		if ( compKey.getModel() != null ) {
			clip.copy( compKey.getModel());
		}
	}
	public void copyNodeContent( XPathEncoder.ComponentKey compKey, ClipBoard clip, SerializationConfiguration config) {
		if ( compKey.getModel() != null ) {
			clip.copy( compKey.getModel(),config);
		}
	}
	/**
	 * @param compKey
	 * @return the type pasted on, or null if no component key is given
	 */
	public Type pasteNodeContent( EventSource evtSrc, XPathEncoder.ComponentKey compKey) {
		
		Type selectedType = null;
		if ( compKey != null) {
			selectedType = compKey.getModel();

			// Pastes onto the key's model with no add strategy.
			return pasteNodeContent(evtSrc, compKey, selectedType, null);
		}
        return null;
		
	}
	
	public Type pasteNodeContent( EventSource evtSrc, XPathEncoder.ComponentKey compKey, Type pasteOn, ListInfo.ListAddStrategy strategy) {
		return pasteNodeContent(evtSrc, compKey, pasteOn, strategy, getDOM().getClipBoard());
	}
	public Type pasteNodeContent( EventSource evtSrc, XPathEncoder.ComponentKey compKey, Type pasteOn, ListInfo.ListAddStrategy strategy,ClipBoard clip) {
		if (compKey!=null) {
			
			// The previous paste mode is remembered here and put back after the paste, so a call
			// made while the document is already in paste mode leaves it in paste mode.
			boolean wasPaste = getDOM().isPasteMode();
			
			getDOM().setPasteMode(true);
			
			Type selectedType = compKey.getModel();
			
			// With no explicit target but a strategy, a new entry is first added to the copied
			// model's parent list, placed relative to the list entry that holds the model, and the
			// clipboard is pasted into that new entry.
			if (pasteOn==null && strategy!=null) {
				pasteOn = this.addListNode(evtSrc, selectedType.getParentList(), compKey.getContextModel(), strategy, DOMHelper.getParentListEntry(selectedType), null);
			}
			// Without a target or a strategy, the paste overwrites the key's own model.
			if ( pasteOn==null )
				pasteOn = selectedType;
			
			if ( pasteOn!=null && clip.canPaste(pasteOn)) {
					
				clip.paste(pasteOn, true, true);				
				
				// Key references are checked again after every successful paste, because the
				// pasted content can bring in new key values.
				getDOM().validateKeyRefIntegrity(true);
							
				// if pasted on the current object
				if (getDOM().getStyleModifier()!=null)
					pasteOn.resetStyleModifier();
			}
			
			getDOM().setPasteMode(wasPaste);
		}
		
		return pasteOn;
	}
}
