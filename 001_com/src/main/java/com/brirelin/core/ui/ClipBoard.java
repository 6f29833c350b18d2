/*
 * Moves document types through a clipboard as serialized text held in a CopyTypeWrapper, then
 * binds that text back into a target type. Copying serializes the type, puts it on the system
 * clipboard when enabled, keeps the StringSelection as a fallback and fires a copy-content DOM
 * event. Pasting takes two steps: an instance canPaste call rebuilds the wrapper from the system
 * clipboard or the kept selection and stores it in _copyTypeWrapper, and the paste overloads
 * without an explicit wrapper then read that stored wrapper. The static doPaste paths suspend undo
 * input, key/keyref events, error checking and visualizers around the bind, restore them in
 * finally blocks and record a single paste undo event.
 */
package com.brirelin.core.ui;

import com.brirelin.core.clipboard.CopyTypeWrapper;
import com.brirelin.core.clipboard.SimpleClipboardSelection;
import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.keyRef.KeyKeyRefManager;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.DoubleKeyHashtableUnsynced;
import com.brirelin.core.xui.NLS;

import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.SAXParseException;

public class ClipBoard {

	
	/**
	 * Set only by canPaste, canPasteInXuiEditor and release; paste overloads without a wrapper
	 * read it, so a paste before any canPaste finds null and the static canPaste check refuses it.
	 */
	private CopyTypeWrapper _copyTypeWrapper;	
	/**
	 * Selection from the most recent copy; it is the paste source when the system clipboard is
	 * turned off or cannot be reached.
	 */
	private StringSelection _serverStringSelection;

	/**
	 * When false, copy never touches the system clipboard and paste reads only
	 * _serverStringSelection.
	 */
	private boolean _useSystemClipboard = true;
	
	public ClipBoard() {
	}
	
	public void copy(Type type) {
		copy(type, null);
	}
	
	
	/**
	 * Places the wrapper object itself under SimpleClipboardSelection's flavor instead of its
	 * string form; a HeadlessException there is logged and the copy event is still fired. A null
	 * type does nothing.
	 */
	public void copyAsObject(Type type, String nsPrefixDecl) {
		CopyTypeWrapper wrapper = null;
		if (type != null) {
			try {
				wrapper = new CopyTypeWrapper(type, nsPrefixDecl);
				SimpleClipboardSelection.copy(wrapper, SimpleClipboardSelection.dataFlavor);			
			} catch (HeadlessException he) {
				LogRegistry.getInstance().error( getClass(), he );
			}
			type.getDOM().setRuleEngineBlocked(true);
		}		
		if (type != null) {
			type.getDOM().setRuleEngineBlocked(false);
			type.getDOM().fireDOMChanged(DOMChangeEvent.DOM_COPY_CONTENT(type));
		}
	}
	
	/**
	 * push this type into clipboard
	 */
	public void copy(Type type, String nsPrefixDecl) {
	    	// Replaces the previous selection; a null type stores null, which leaves nothing to
	    	// paste from when the system clipboard is off.
	    	_serverStringSelection = copyToSelection(type, nsPrefixDecl, _useSystemClipboard);
	}
	
	/**
	 * push this type into clipboard
	 */
	public static StringSelection copyToSelection(Type type, String nsPrefixDecl, boolean useSystemClipboard) {
	    
	    	StringSelection sSelection = null;
		if (type != null) {
			// The wrapper's string form is what both the system clipboard and the returned
			// selection carry, so paste rebuilds a wrapper from text through the String
			// constructor.
			sSelection = new StringSelection(new CopyTypeWrapper(type, nsPrefixDecl).toString());
			if (useSystemClipboard) {
				try {
					// Any Throwable from the system clipboard is swallowed, so the event still
					// fires and the selection is still returned for the fallback path.
					Toolkit.getDefaultToolkit().getSystemClipboard().setContents(sSelection, null);
				} catch( Throwable t ) {
					// do nothing
				}
			}
			type.getDOM().fireDOMChanged(DOMChangeEvent.DOM_COPY_CONTENT(type));
		}
		return sSelection;
	}
	
	public boolean paste(Type type) {
		// Here bruteforce is false, so the type-hierarchy check applies, unlike canPaste(Type).
		return paste(type, false, true);
	}
	
	public boolean paste(Type type, boolean bruteforce, boolean checkStyleSettings) {
		
		return paste(type, null, bruteforce, checkStyleSettings);
		
	}     

	public boolean paste(Type type, NLS nls, boolean bruteforce, boolean checkStyleSettings) {
	
		return paste(type, nls, bruteforce, true, checkStyleSettings);
		 
	}   
	
	public boolean paste(Type type, NLS nls, boolean bruteforce, boolean releaseVisualizers, boolean checkStyleSettings) {
		// Uses the stored wrapper, so canPaste must run first for this to paste anything.
		return paste(getCopyTypeWrapper(), type, nls, bruteforce, releaseVisualizers, checkStyleSettings);
	}
	
	public boolean paste(CopyTypeWrapper wrapper, Type type, NLS nls, boolean bruteforce, boolean releaseVisualizers, boolean checkStyleSettings) {
		
		if (wrapper == null) {
			wrapper = getCopyTypeWrapper();
		}
		
		return doPaste(wrapper, type,  nls,  bruteforce, releaseVisualizers,  checkStyleSettings);
		
	}   
	
	
	public static boolean doPaste(CopyTypeWrapper wrapper, Type type, NLS nls, boolean bruteforce, boolean releaseVisualizers, boolean checkStyleSettings) {
		
		// The checks run again against this wrapper even if the caller already ran them.
		boolean pasted = canPaste(wrapper, type, bruteforce, checkStyleSettings);
		
		if ( pasted ) {
			// Remembers whether a compound edit was already open, so a paste nested in an outer
			// compound edit does not close it; only an edit started here is stopped.
			boolean wasUndoCompoundState = type.getDOM().getUndoManager().isInCompoundEditState();
			type.getDOM().getUndoManager().startCompoundEdit();
			if ( nls != null && type.getDOM().isRunningInXUIEditor() ) {
				// The bind below writes the source's serialized children into the target, so the
				// target's own xpath child is saved and written back before the NLS entries are
				// copied to it.
				String xpath = type.getDirectChildValue( "xpath" );
				doPaste(wrapper, type, releaseVisualizers);
				type.setDirectChildValue( "xpath", xpath );
				pasteNLS( wrapper, type, nls );
			} else {
				doPaste(wrapper, type, releaseVisualizers);
			}
			type.getDOM().fireDOMChanged(DOMChangeEvent.DOM_PASTE_CONTENT(type));
			if (!wasUndoCompoundState) {
				type.getDOM().getUndoManager().stopCompoundEdit();
			}
		} else if ( LogRegistry.getInstance().logWarnings() ) {
			// The message is built only when warnings are enabled; a null side prints as "null".
			LogRegistry.getInstance().warn( ClipBoard.class, 
             	"can't paste type:" + ( type != null ? type.getXPathLocation() : "null" ) + " into:" + ( wrapper != null ? wrapper.getXPathLocation() : "null" ) );
		}
		return pasted;
		
	}
	
	public static void doPaste(CopyTypeWrapper wrapper, Type type, boolean releaseVisualizer) {
		
		// An empty or missing payload returns without binding, but the calling doPaste still fires
		// the paste event and returns true.
		if (wrapper == null || wrapper.getSerializedTypeContent() == null || wrapper.getSerializedTypeContent().length()<=0 ) {
			return;
		}
		
		// Captured before binding so the undo event can restore the content from before the paste.
		StringBuffer oldValue = new StringBuffer();                 
		oldValue.append(type.serialize()); 

		StringBuffer serToBind = new StringBuffer();
		serToBind.append(wrapper.getSerializedTypeContent()); 
		
		
		// XUI DOM instances use the simpler path, which has no list or namespace wrapping and
		// clears no tree nodes.
		if ( type.getDOM().isXUIDOMInstance() ) {
			doPasteInXUIEditor(type, serToBind.toString(),oldValue.toString(), releaseVisualizer, wrapper.isAdd());	
		} else {
			doPaste(type, serToBind.toString(),oldValue.toString(), releaseVisualizer, wrapper.isAdd(), wrapper.isListType(), wrapper.getNsPrefixDecl());
		}

		
	} 
	
	/**
	 * serToBind means serialized type content
	 * @param serToBind
	 * @param oldValue
	 * @param releaseVisualizer
	 */
	public void doPaste(Type target, String serToBind, String oldValue, boolean releaseVisualizer) {
		// Replace mode, a non-list source and no namespace declarations.
		doPaste( target, serToBind, oldValue, releaseVisualizer, false, false, null );          
	}
	
	/**
	 * serToBind means serialized type content
	 * @param serToBind
	 * @param oldValue
	 * @param releaseVisualizer
	 */
	public static void doPaste(Type target, String serToBind, String oldValue, boolean releaseVisualizer, boolean isAdding, boolean sourceIsList, String nsPrefixDecl) {
		
		Document dom = target.getDOM();

		// now we set the new content to the copy target
		TreeNode selectedTreeNode = null;
		// Looked up before the bind replaces the target's children; the same node is rebuilt and
		// reloaded after the bind.
		if(dom.getEditor()!=null) {
			selectedTreeNode = dom.getEditor().getTreeModel().getNode(target);
		}
		
		// Only unblocks undo input at the end if this call was the one that blocked it, so an
		// outer block stays in force.
		boolean wasBlocked = dom.getUndoManager().isBlocked();
		try {  
			dom.getUndoManager().blockInput(true);
			try {
				if(dom.getGlobalDefinition().isShowingTree()
					&& dom.getEditor()!=null && selectedTreeNode != null && dom.getEditor().getTreeModel()!=null) {
					 
					// Old child tree nodes are removed before the model changes; buildTree
					// re-creates them afterwards.
					dom.getEditor().removeTreeNodes(selectedTreeNode.getChildren());  
				}
				
				// Key/keyref events, the error controller and paste mode stay suspended for the
				// whole bind; the finally block resets all three even on failure.
				dom.getKeyKeyRefManager().setBlockEvents(true);
				dom.getController().getErrorController().setBlocked(true);
				dom.setPasteMode(true);
				
				// deregister all keyrefs      
				KeyKeyRefManager.deRegisterKeyKeyRefStructure(target, true);
				
				// remove visualizers
				if (dom.getGlobalDefinition().isShowingTree() && releaseVisualizer) {
					// The visualizer is looked up on the view holder, not the target, since the
					// target may be drawn inside an ancestor's view.
					if (TypeVisualizerFactory.getInstance().getVisualizer(
							getViewHolderType(target),false) != null) {
						TypeVisualizerFactory.getInstance()
								.removeVisualizerStructure(
										TypeVisualizerFactory.getInstance()
												.getVisualizer(getViewHolderType(target),false),true);
					}
				}
				
				// Fresh caches of size 100 exist only while binding; the finally block sets them
				// back to null.
				dom.itCache = new DoubleKeyHashtableUnsynced(100);
				dom.xpCache = new DoubleKeyHashtableUnsynced(100);
				dom.parentCache = new DoubleKeyHashtableUnsynced(100);      

				Element elementToBind = null;
				
				// With no payload, elementToBind stays null and is still handed to bind.
				if (serToBind != null && serToBind.length() > 0) {  
				
					try {
						// List content is a run of sibling elements with no single root, so it is
						// wrapped: "<item/><item/>" becomes "<copy ns ><item/><item/></copy>",
						// where ns is nsPrefixDecl.
						if (sourceIsList && target.isList()) {
							// build a pseudo  document around the rootless list content
							elementToBind = DOMHelper.createDocument("<copy " +(nsPrefixDecl!=null? nsPrefixDecl: "")+" >"+serToBind+"</copy>").getDocumentElement();
						} else {
							elementToBind = DOMHelper.createDocument(serToBind)
								.getDocumentElement();
						}
					} catch (Exception e) {
						// A payload that is not one element, such as the text "42" of a complex
						// type with simple content, is retried inside a <copy> element; if that
						// also fails to parse, the first error is logged and elementToBind stays
						// null.
						try {
							// could be case if complex types with simple content 
							elementToBind = DOMHelper.createDocument("<copy " +(nsPrefixDecl!=null? nsPrefixDecl: "")+ ">" + serToBind + "</copy>").getDocumentElement();
						} catch (SAXParseException e2) {
							LogRegistry.getInstance().error( ClipBoard.class, e);
						}
					}
				}
				// Adding into a list uses ListType's four-argument bind; every other case uses the
				// plain bind on the target.
				if (target.isList() && isAdding ) {
					((ListType)target).bind( dom, elementToBind , false, false );
				} else {
					target.bind(dom, elementToBind, false);
				} 
			  
				// Keys and keyrefs are registered again across the whole document from the root,
				// after they were removed for the target's subtree above.
				dom.getKeyKeyRefManager().registerAllKeyAndKeyRefs(dom.getRootType());
				
				dom.updateVarRefs();
			} catch (Exception e) {
				// A failure is logged, and the paste undo event below is still recorded.
				LogRegistry.getInstance().error( ClipBoard.class, e);
			} finally {
				dom.setPasteMode(false);
				dom.getKeyKeyRefManager().setBlockEvents(false);
				dom.getController().getErrorController().setBlocked(false);
				dom.itCache = null;
				dom.xpCache = null;
				dom.parentCache = null;
			}
		} finally {
			if (!wasBlocked) {
				dom.getUndoManager().blockInput(false);               
			}
		}
		// Recorded after input is unblocked, as the single undo step for the paste; it holds both
		// the new payload and the old serialization.
		dom.getUndoManager().addPasteUndoableEditEvent( ClipBoard.class, target,serToBind,oldValue, false);
		
		if(dom.getGlobalDefinition().isShowingTree() 
				&& dom.getEditor()!=null && selectedTreeNode != null && dom.getEditor().getTreeModel()!=null) {
			// Rebuilds the branch from the node saved before the bind, then reloads it in the
			// model.
			dom.getEditor().getTreeModel().buildTree(selectedTreeNode, selectedTreeNode.getType());
			dom.getEditor().getTreeModel().reload(selectedTreeNode);
		}
		 
		// Runs on every paste, including a failed bind, to clear user serialization flags copied
		// in with the content.
		removeNotWantedTypeProperties(target);
		
		dom._lastDomUpdateTime = System.currentTimeMillis();
		
	}
	

	public static void doPasteInXUIEditor(Type target, String serToBind, String oldValue, boolean releaseVisualizer, boolean isAdding) {
		
		// Unlike doPaste, there is no <copy> wrapping here, so a payload that is not one element
		// fails to parse and lands in the catch.
		if (serToBind == null || serToBind.length()<=0 ) {
			return;
		}
		
		Document dom = target.getDOM();
		
		Type xuiTargetType = target;
		
		// Same blocking scheme as doPaste, but undo input is unblocked after the try/catch instead
		// of in a finally block.
		boolean wasBlocked = dom.getUndoManager().isBlocked();
		dom.getUndoManager().blockInput(true);
		try {  
			// now we set the new content to the copy target
			// should be the xui dom

			dom.getKeyKeyRefManager().setBlockEvents(true);
			dom.getController().getErrorController().setBlocked(true);
			dom.setPasteMode(true);
			
			// The visualizer is taken from the target itself, not from its view holder.
			KeyKeyRefManager.deRegisterKeyKeyRefStructure(xuiTargetType, true);
			if (dom.getGlobalDefinition().isShowingTree() 
					&& releaseVisualizer) {
				if (TypeVisualizerFactory.getInstance().getVisualizer(
						xuiTargetType,false) != null) {
					TypeVisualizerFactory.getInstance()
							.removeVisualizerStructure(
									TypeVisualizerFactory.getInstance()
											.getVisualizer(
													xuiTargetType,false),true);
				}
			}
			dom.itCache = new DoubleKeyHashtableUnsynced(100);       
			dom.xpCache = new DoubleKeyHashtableUnsynced(100);
			dom.parentCache = new DoubleKeyHashtableUnsynced(100);

				
			if (xuiTargetType.isList() && isAdding ) {
				((ListType)xuiTargetType).bind( dom, DOMHelper.createDocument(serToBind).getDocumentElement(), false, false );
			} else {    
				xuiTargetType.bind(dom, DOMHelper.createDocument(serToBind).getDocumentElement(), false);
			} 
			dom.getKeyKeyRefManager().registerAllKeyAndKeyRefs(dom.getRootType());
		} catch (Exception e) {
			LogRegistry.getInstance().error( ClipBoard.class.getClass(), e);
		} finally {
			dom.setPasteMode(false);
			dom.getKeyKeyRefManager().setBlockEvents(false);
			dom.getController().getErrorController().setBlocked(false);
			dom.itCache = null;
			dom.xpCache = null;
			dom.parentCache = null;
		}
		if (!wasBlocked) {
			dom.getUndoManager().blockInput(false);               
		}
		
		dom.getUndoManager().addPasteUndoableEditEvent( ClipBoard.class, xuiTargetType,serToBind,oldValue, false);
		
		removeNotWantedTypeProperties(xuiTargetType);
		
		dom._lastDomUpdateTime = System.currentTimeMillis();
		
	}
	
	/**
	 * If a type is choiced/optional and was edited before it should now be optional or choiced
	 * @param type
	 */
	public static void removeNotWantedTypeProperties(Type type){
		
		// take all childs and remove flag if needed
		
		Vector childsToProcess = new Vector();
		
		// Breadth-first walk: the Vector grows as children are appended while c advances, so a
		// target with children A and B, where A has child C, is visited as target, A, B, C.
		childsToProcess.add(type);
		
		for (int c = 0; c < childsToProcess.size(); c++) {
			Type aType = (Type)childsToProcess.get(c);
			
			// Only complex types with a UI definition whose style is marked user-modified lose the
			// client property and the application-required flag.
			if (!aType.isSimple() && aType.hasUIDefinition()
					&& aType.getStyle().isUserModifiedSerialization()) {
		
					aType.removeClientProperty("userChangedSerialize");
					aType.setApplicationRequired(false);
			}
			
			childsToProcess.addAll(aType.getDirectChildren());

		}
		
	}
	
	/**
	 * Copies all NLS entries of the copied component to the target component.
	 * 
	 * @param wrapper
	 * @param targetType
	 * @param nls
	 */
	public static void pasteNLS(CopyTypeWrapper wrapper, Type targetType, NLS nls) {

	    	String targetXPath = null;
	    	String sourceXPath = null;
	    	
	    	// xpath is unfortunatley on component type and not on xui type
	    	targetXPath = targetType.getParent( "component" ).getDirectChildValue( "xpath" );
	    	
	    	if (targetXPath == null || targetXPath.equals("")) {
	    		// on type component component lacks the child xpath at design time
	    		targetXPath = ((Type)targetType.getUserObject()).getXPathLocation();
	    	}

	    	// The source xpath falls back the same way, to the wrapper's user-object location.
	    	sourceXPath = wrapper.getNLSSourceXPathLocation();
	    	
	    	if (sourceXPath == null || sourceXPath.equals("")) {
	    		sourceXPath = wrapper.getUserObjectXPathLocation();
	    	}
	    	

		// Entries are copied only when the target itself is named "component"; otherwise the
		// xpaths are computed and nothing happens.
		if ( targetType.getName().equals( "component" ) ) {
			nls.copyAllNLS( sourceXPath, targetXPath );
		}		
		
    }

    /**
	 * Copies the style related NLS entries of the source to the target, depending on the NLS context of the target.
	 * @param sourceType
	 * @param targetType
	 * @param sourceXPath
	 * @param targetXPath
	 * @param nls
	 */
	public void handleStyleNLS(Type sourceType, Type targetType, String sourceXPath, String targetXPath, NLS nls) {

		String sourceNLSKey = null;
		String targetNLSKey = null;
		
		// The target's NLS context picks the branch; each branch builds matching source and target
		// keys and copies the entry across.
		String nlsContext = NLS.getContext( targetType );
		
		if ("validationMessage".equals(nlsContext)) {
			sourceNLSKey = 	NLS.nlsKey(null, sourceXPath, "validationMessage", null, null);
			targetNLSKey = 	NLS.nlsKey(null, targetXPath, "validationMessage", null, null);
			nls.copyNLSWithKey( sourceNLSKey, targetNLSKey );
		} else if ("caption".equals(nlsContext)) {
			// Caption copies both the plain key and its "tooltip" variant; treeEntry and label
			// below do the same.
			sourceNLSKey = 	NLS.nlsKey(null, sourceXPath, "caption", null, null);
			targetNLSKey = 	NLS.nlsKey(null, targetXPath, "caption", null, null);
			nls.copyNLSWithKey( sourceNLSKey, targetNLSKey );
			
			sourceNLSKey = 	NLS.nlsKey(null, sourceXPath, "caption", null, "tooltip");
			targetNLSKey = 	NLS.nlsKey(null, targetXPath, "caption", null, "tooltip");
			nls.copyNLSWithKey( sourceNLSKey, targetNLSKey );
		} else if ( targetType.getName().equals( "choice" ) ) {
			sourceNLSKey = 	NLS.nlsKey(null, sourceXPath, "label", null, "tooltip");
			targetNLSKey = 	NLS.nlsKey(null, targetXPath, "label", null, "tooltip");
			nls.copyNLSWithKey( sourceNLSKey, targetNLSKey );

	    	// The children compared are those of the user objects behind each enclosing
	    	// "component", not the component types themselves.
	    	Type sourceChoiceTypes = (Type)sourceType.getParent( "component" ).getUserObject();
	    	List sourceChilds = sourceChoiceTypes.getDirectChildren();

	    	Type targetChoiceTypes = (Type)targetType.getParent( "component" ).getUserObject();
	    	List targetChilds = targetChoiceTypes.getDirectChildren();
	    	
    		// Children are paired by index; only indexes present in both are copied.
    		for (int i=0;i<sourceChilds.size() && i<targetChilds.size();i++) {
    			
    			
    			Type targetChildType = (Type)targetChilds.get(i);
    			Type targetChildXUIType = targetChildType.getXUIDefinition().getXUIType();
    			Type sourceChildType = (Type)sourceChilds.get(i);
    			Type sourceChildXUIType = sourceChildType.getXUIDefinition().getXUIType();

    			// A child's xpath comes from its XUI component's xpath child, or from its own
    			// XPath location if it has no XUI type.
    			if (targetChildXUIType != null) {
	    			targetXPath = targetChildXUIType.getParent( "component" ).getDirectChildValue( "xpath" );
    			} else {
        			targetXPath = targetChildType.getXPathLocation();
        		}

    			if (sourceChildXUIType != null) {
	    			sourceXPath = sourceChildXUIType.getParent( "component" ).getDirectChildValue( "xpath" );
    			} else {
        			sourceXPath = sourceChildType.getXPathLocation();
        		}
    			
    			// Both keys use the target's context plus "choice". With 3 source and 2 target
    			// children, only indexes 0 and 1 are copied.
    			sourceNLSKey = 	NLS.nlsKey(null, sourceXPath,NLS.getContext( targetType ), "choice", null);
    			targetNLSKey = 	NLS.nlsKey(null, targetXPath,NLS.getContext( targetType ), "choice", null);
			nls.copyNLSWithKey( sourceNLSKey, targetNLSKey );
    			  			
			}
		} else if ( "treeEntry".equals(nlsContext )) {
			sourceNLSKey = 	NLS.nlsKey(null, sourceXPath, "treeEntry", null, null);
			targetNLSKey = 	NLS.nlsKey(null, targetXPath, "treeEntry", null, null);
			nls.copyNLSWithKey( sourceNLSKey, targetNLSKey );
			
			sourceNLSKey = 	NLS.nlsKey(null, sourceXPath, "treeEntry", null, "tooltip");
			targetNLSKey = 	NLS.nlsKey(null, targetXPath, "treeEntry", null, "tooltip");
			nls.copyNLSWithKey( sourceNLSKey, targetNLSKey );
		} else if ( "label".equals(nlsContext )) {
			sourceNLSKey = 	NLS.nlsKey(null, sourceXPath, "label", null, null);
			targetNLSKey = 	NLS.nlsKey(null, targetXPath, "label", null, null);
			nls.copyNLSWithKey( sourceNLSKey, targetNLSKey );
			
			sourceNLSKey = 	NLS.nlsKey(null, sourceXPath, "label", null, "tooltip");
			targetNLSKey = 	NLS.nlsKey(null, targetXPath, "label", null, "tooltip");
			nls.copyNLSWithKey( sourceNLSKey, targetNLSKey );
		}
		
		
	}
    
    
	public boolean canPaste(Type type) {
		// Passes bruteforce true, so this check skips the type-hierarchy test that paste(Type)
		// applies.
		return canPaste(type, true, true);
	}
	
	/**
	 * simplifed canPaste for xuieditor only
	 * @param type
	 * @param bruteforce
	 * @return true if can paste
	 */
	public boolean canPasteInXuiEditor(Type type, boolean bruteforce) {
		
		// Also replaces the stored wrapper used by later paste calls.
		CopyTypeWrapper wrapper = createCopyTypeWrapper();
		
		setCopyTypeWrapper(wrapper);
		
		// Starts true, so a null type passes; with bruteforce, a null wrapper passes too. The
		// selection-only check on a parent list is not made here.
		boolean canPaste = true;
		if (type != null) {
			if (!bruteforce) {
				canPaste = canPasteInTypeHirachie(wrapper, type);
			}
			canPaste = canPaste && !type.getStyle().isSelectionOnly();
			canPaste = canPaste && !type.getStyle().isReadOnly();
			canPaste = canPaste && type.getStyle().isEditable();
		}
		
		return canPaste;
	}
	
	private CopyTypeWrapper createCopyTypeWrapper() {
		return createCopyTypeWrapper(_serverStringSelection, _useSystemClipboard);
	}
	
	
	public static CopyTypeWrapper createCopyTypeWrapper(StringSelection ss, boolean useSystemClipboard) {
		
		CopyTypeWrapper wrapper = null;
		
		Clipboard sysClip = null;
		
		try
		{
			
			// If the system clipboard is enabled and reachable, its content wins over ss; if it is
			// unreachable, ss is used; if it is disabled, only ss is used.
			if (useSystemClipboard) {
				try
				{
					sysClip = Toolkit.getDefaultToolkit().getSystemClipboard();
				} catch( Throwable t ) {
					// system clipboard not available, fall back to the given selection
					if ( ss != null ) {
						wrapper = new CopyTypeWrapper(ss.getTransferData(DataFlavor.stringFlavor).toString());
						return wrapper;
					}
					return null;
				}
			}	
			else
			{
				if ( ss == null ){
					return null;
				}
				wrapper = new CopyTypeWrapper(ss.getTransferData(DataFlavor.stringFlavor).toString());
			}
				
			if ( sysClip == null ) {
				return wrapper;
			}
			// Empty clipboard contents return null.
			Transferable transferContent = sysClip.getContents(null);
			
			if (transferContent != null) {
				// Each pass asks the same two questions, so the first pass settles the result: the
				// string flavor is preferred over the object flavor, and content with neither, or
				// with no flavors, leaves wrapper null.
				for (int i=0;i<transferContent.getTransferDataFlavors().length;i++) {
					// first check if simply a string was transfered
					if (transferContent.isDataFlavorSupported(DataFlavor.stringFlavor)) {
						wrapper = new CopyTypeWrapper(transferContent.getTransferData(DataFlavor.stringFlavor).toString());
						break;
					} else if (transferContent.isDataFlavorSupported(SimpleClipboardSelection.dataFlavor)) {
						wrapper = (CopyTypeWrapper)transferContent.getTransferData(SimpleClipboardSelection.dataFlavor);
						break;
					}
						
				}
			} else {
				return null;
			}
			
		} catch( Exception e) {
			// A failure while reading transfer data is logged and whatever wrapper was built so
			// far, possibly null, is returned.
			LogRegistry.getInstance().error( ClipBoard.class, e);
			return wrapper;
		}

		return wrapper;
		
	} 
	
	public boolean canPaste(Type type, boolean bruteforce, boolean checkStyleSettings) {
		if (type == null) { 
			return false;
		} 
		
		// A fresh wrapper is stored on each call, including null, so a failed check also clears an
		// earlier wrapper.
		CopyTypeWrapper wrapper = createCopyTypeWrapper();
		
		setCopyTypeWrapper(wrapper);
		
		if (wrapper == null) { 
			return false;
		} 
		
		return canPaste(wrapper, type, bruteforce, checkStyleSettings);
		
	}

	public static boolean canPaste(CopyTypeWrapper wrapper, Type type, boolean bruteforce, boolean checkStyleSettings) {
		

		if (type == null) { 
			return false;
		} 
		
		if (wrapper == null) { 
			return false;
		} 
		
		

		boolean canPaste = true;

		
		if (!bruteforce) {
			canPaste = canPasteInTypeHirachie(wrapper, type);
		}
		
		if (checkStyleSettings) {
			canPaste = canPaste && !type.getStyle().isSelectionOnly() ;
			canPaste = canPaste && !type.getStyle().isReadOnly() ;
			canPaste = canPaste && type.getStyle().isEditable() ;      
			// if type is in a list it is not allowed to be pasted when select only was set
			if( type.getParent() != null && type.getParent().isList()) {
				canPaste = canPaste && !type.getParent().getStyle().isSelectionOnly();
			}
		}
		
				
		return canPaste;
	}

	/**
	 * 
	 * @param type
	 * @return true if can paste
	 */
	public static boolean canPasteInTypeHirachie(CopyTypeWrapper wrapper, Type type) {
		

		boolean canPaste = false;
		
		
		if ( type != null &&  wrapper != null ) {
			
			
			// In string-only mode, qualified names alone decide. Otherwise the target's runtime
			// class must equal the wrapper's cloned class, and then the name or schema information
			// must match.
			if (wrapper.isStringOnlyMode()) {
				if ( type.getQName().equals(wrapper.getQName())) {
					canPaste = true;
				}
			} else if (type.getClass().equals(wrapper.getClonedClass())) {
				if (type.getName().equals(wrapper.getQName())) {
					
					// if both types are of the same type name paste is valid
					canPaste = true;
					
				} else {
					
					// Both types with schema type "po:Address" but different element names are
					// accepted; both typed "xs:anyType" are refused, and an unnamed schema type is
					// always refused.
					String scTypeQName = type.getSchemaElement().getSchemaType().getQName();
					String scTypeRefName = type.getSchemaType().getRefName();
					String scTypeName = type.getSchemaType().getName();
					String scElementRefName = type.getSchemaElement().getRefName();
					
					if (scTypeQName.equals("(no name)") || scTypeQName.equals("(no name)")) {
						canPaste = false;
					} else {
						
						if (scTypeQName.equals(wrapper.getSchemaTypeQName())) {
							if (scTypeQName.equals("xs:anyType") || scTypeQName.equals("xsd:anyType") || scTypeName.equalsIgnoreCase("anyType")) {
								canPaste = false;
							} else {
								canPaste = true;
							}
						} else if (scElementRefName != null && scElementRefName.equals(wrapper.getSchemaRefName())) {
							canPaste = true;
						} else if (scTypeRefName != null && scTypeRefName.equals(wrapper.getSchemaRefName())) {
							canPaste = true;
						} else if (scTypeRefName != null && scTypeRefName.equals(wrapper.getSchemaTypeQName())) {
							canPaste = true;
						}
						
					}
				}
			} 
		}

		
		return canPaste;

	}
	
	public void release() {
		// Later pastes without a new canPaste then have no wrapper.
		_copyTypeWrapper = null;
	}

	public CopyTypeWrapper getCopyTypeWrapper() {
		return _copyTypeWrapper;
	}
	
	private void setCopyTypeWrapper(CopyTypeWrapper copyTypeWrapper) {
		_copyTypeWrapper = copyTypeWrapper;
	}
	
	
	/**
	 * Finds the type whose view renders smartType. A type that is not a parent view holder is its
	 * own holder. A tab resolves through its tab holder. A table-layout member resolves to the
	 * tree node parent above its layout parent. Any unresolved case climbs to the parent, and a
	 * type with no parent returns itself. Null input gives null.
	 */
	public static Type getViewHolderType(Type smartType) {

		
		Type viewHolder = null;           

		if (smartType != null ) {
			
			// determines the view holder / render it
			
			if (smartType.getStyle().isParentViewHolder()) {
				
				if (smartType.isRepresentedAsTab()) {
					Type representedTabHolder = getRepresentedTabHolder(smartType);
					// check if we find the same smart type ..
					// case tab only, on root. could be deep nested...
					if (representedTabHolder == smartType)   {
						viewHolder = smartType;
					} else {
						viewHolder = getViewHolderType(representedTabHolder);
					}
				} else if (smartType.isRepresentedAsHeader()) {
					// If this branch sets nothing, the fallback below also recurses on the parent,
					// so a header ends at its parent's holder either way.
					if ( smartType.getParent() != null ) {
						Type parent = smartType.getParent();
						if ( parent.getRepresentedTreeNodeParent() != null ) {
							viewHolder = getViewHolderType(parent);
						}						
					}
				} else {
					viewHolder = checkTableLayoutParentVisualizer(smartType, null);
				}
				
				if (viewHolder == null) {

					if (smartType.getParent() != null) {
						viewHolder = getViewHolderType(smartType.getParent());
					} else {
						// we are definetly in an invisible area e.g. style invisble (as subtree)
						// now we return the type itself
						viewHolder = smartType; 					
					}
				}
			} else if (!smartType.getStyle().isParentViewHolder()) {
				viewHolder = smartType;
			}				
		}

		return viewHolder;
		
	}
	
	// tab holder may be nested
	private static Type getRepresentedTabHolder(Type tabbedType) {
		// Climbs through tab holders that are themselves shown as tabs. The first one that is not
		// shown as a tab yields its tree node parent, if it has one; otherwise the input type is
		// returned. Example: tab T inside holder P, which is a tab, inside holder Q, which is not,
		// where Q's tree node parent is N, gives N.
		Type representedTabHolder = tabbedType;
		if (tabbedType != null && tabbedType.getParent() != null) {
			
			// get attached type
			Type parent = tabbedType.getParent();   
			
			if (parent.getStyle().isTabHolder()) {
				if (parent.isRepresentedAsTab()) {
					representedTabHolder = getRepresentedTabHolder(parent);
				} else if ( parent.getRepresentedTreeNodeParent() != null ) {
					representedTabHolder = parent.getRepresentedTreeNodeParent();
				}
			}
		}
		return representedTabHolder;
	} 
	
	
	/**
	 * 
	 * @param type
	 * @param selection may null
	 * @return
	 */
	private static Type checkTableLayoutParentVisualizer(Type type, Type selection) {
		Type retVal = null;
		// Returns the tree node parent of the layout parent's own parent, or null when either link
		// is absent.
		Type tableParent = type.getRepresentedTableLayoutParent();
		// handle header selection
		if (tableParent != null
				&& tableParent.getParent() != null) {
			Type treeParent = tableParent.getParent()
					.getRepresentedTreeNodeParent();
			if (treeParent != null) {

				// if selection is null use smartType
				if (selection == null) {
					selection = type;
				}
				retVal = treeParent;
			}
		}
		return retVal;
	}
	
	/**
	 *   
	 * Serialize with empty content
	 * 
	 * @param type
	 * @return
	 */
	public static String serializeWithEmpty(Type type) {
		boolean oldValue = type.getDOM().getGlobalDefinition().isSerializingEmptyContent();
		// The previous setting is saved and restored around serialize, so the global flag is left
		// as it was found.
		type.getDOM().getGlobalDefinition().setSerializingEmptyContent(true);
		String ser = type.serialize().toString();
		type.getDOM().getGlobalDefinition().setSerializingEmptyContent(oldValue);
		return ser;
	}
	
	public void setUseSystemClipboard(boolean use) {
		// Affects copy, which may skip the system clipboard, and wrapper creation, which then
		// reads only the kept selection.
		_useSystemClipboard = use;
	}
	
	public boolean isUseSystemClipboard() {
	   return _useSystemClipboard ;	
	}
	
	
}
