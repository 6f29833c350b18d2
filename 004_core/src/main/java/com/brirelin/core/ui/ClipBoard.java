/*
 * Copies a Type to the clipboard as serialized text and pastes such text back into a Type by
 * parsing it and rebinding the DOM. A copy builds a CopyTypeWrapper, wraps its string in a
 * StringSelection, can push it to the system clipboard, and fires a DOM copy event. A paste goes
 * through canPaste and then doPaste, which runs inside a compound undo edit. During the bind,
 * doPaste blocks undo input, key/keyref events and the error controller and installs fresh lookup
 * caches, then restores all of them in finally blocks. The held wrapper _copyTypeWrapper links
 * copy and paste on one instance. When no wrapper is held, the instance canPaste reads one from
 * the system clipboard or from the last selection. Helpers also copy NLS entries between xpaths
 * and resolve the view-holder type whose visualizer a paste must drop.
 */
package com.brirelin.core.ui;

import com.brirelin.core.clipboard.CopyTypeWrapper;
import com.brirelin.core.clipboard.SimpleClipboardSelection;
import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.BindConfiguration;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SerializationConfiguration;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.DoubleKeyHashtableUnsynced;
import com.brirelin.core.variable.IDOMVarIDHandler;
import com.brirelin.core.xui.NLS;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;

public class ClipBoard {
    public ClipBoard() {
        super();
    }


    /**
     * Wrapper set by the instance copy methods, canPasteInXuiEditor and the lazy read in canPaste.
     * The paste(Type, …) overloads use it as their source, and release() clears it.
     */
    private CopyTypeWrapper _copyTypeWrapper;
    /**
     * Last StringSelection made by a copy call. createCopyTypeWrapper reads it back when the
     * system clipboard is disabled or cannot be obtained.
     */
    private Transferable _serverSelection;
    /**
     * Defaults to true, so copies are pushed to the system clipboard and clipboard reads try it
     * first.
     */
    private boolean _useSystemClipboard=true;

    /**
     * A null type makes copyToSelection return null, which also clears the stored selection.
     */
    public void copy(Type type) {
        _serverSelection=copyToSelection(type,null,_useSystemClipboard);
    }

    public void copy(Type type, SerializationConfiguration cfg) {
        _serverSelection=copyToSelection(type,null,_useSystemClipboard,cfg);
    }

    /**
     * Puts the wrapper object itself on the clipboard under SimpleClipboardSelection's own flavor
     * rather than as a string, and leaves _serverSelection unchanged. A HeadlessException is
     * logged and the method carries on. For a non-null type both guarded blocks run, so the rule
     * engine is unblocked again before the copy event fires.
     */
    public void copyAsObject(Type type, String copyedItemXPath) {
        CopyTypeWrapper ctw=null;
        if(type!=null) {
            try {
                ctw= new CopyTypeWrapper(type, copyedItemXPath);
                setCopyTypeWrapper(ctw);
                SimpleClipboardSelection.copy(ctw, SimpleClipboardSelection.dataFlavor);
            } catch (java.awt.HeadlessException he) {
                LogRegistry.getInstance().error(getClass(), he);
            }
            type.getDOM().setRuleEngineBlocked(true);
        }
        if (type != null) {
            type.getDOM().setRuleEngineBlocked(false);
            type.getDOM().fireDOMChanged(DOMChangeEvent.DOM_COPY_CONTENT(type));
        }
    }

    public void copy(Type type, String copyedItemXPath) {
        _serverSelection= copyToSelection(type, copyedItemXPath, _useSystemClipboard);
    }

    public Transferable getServerSelection() {
        return _serverSelection;
    }

    /**
     * Same as the four-argument form with no SerializationConfiguration.
     */
    public Transferable copyToSelection(Type type, String copyedItemXPath,boolean useSystemClipboard) {
        return copyToSelection(type, copyedItemXPath, useSystemClipboard,null);
    }

    /**
     * Static twin of copyToSelection that stores no wrapper, so a later instance paste will not
     * see this copy. Any failure while setting the system clipboard is swallowed; the selection is
     * still returned and the copy event still fired.
     */
    public static Transferable copyToTransferable(Type type, String copyedItemXPath,boolean useSystemClipboard, SerializationConfiguration cfg) {
        StringSelection sSelection=null;
        if(type!=null) {
            sSelection = new StringSelection(new CopyTypeWrapper(type, copyedItemXPath, cfg).toString());
    
            if(useSystemClipboard) {
                try {
                    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(sSelection, null);
                } catch (java.awt.HeadlessException he) {
                } catch (Throwable t) {
                }
            }
            type.getDOM().fireDOMChanged(DOMChangeEvent.DOM_COPY_CONTENT(type));
        }
        return sSelection;
    }

    /**
     * Stores the wrapper first so that an instance paste can use it without reading the clipboard.
     * The clipboard gets the wrapper's toString form, which createCopyTypeWrapper parses back. A
     * null type returns null and fires no event.
     */
    public Transferable copyToSelection(Type type, String copyedItemXPath,boolean useSystemClipboard,SerializationConfiguration cfg) {
        StringSelection sSelection=null;
        if(type!=null) {
            setCopyTypeWrapper( new CopyTypeWrapper(type, copyedItemXPath, cfg));
            sSelection = new StringSelection(getCopyTypeWrapper().toString());
    
            if(useSystemClipboard) {
                try {
                    // Errors from a headless or unavailable clipboard are ignored, so copying
                    // still works through the returned selection.
                    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(sSelection, null);
                } catch (java.awt.HeadlessException he) {
                } catch (Throwable t) {
                }
            }
            type.getDOM().fireDOMChanged(DOMChangeEvent.DOM_COPY_CONTENT(type));
        }
        return sSelection;
    }

    public boolean paste(Type type) {
        return paste(type,false,true);
    }

    public boolean paste(Type type, boolean bruteForce, boolean checkStyle) {
        return paste(type,null,bruteForce,checkStyle);
    }

    public boolean paste(Type type,NLS nls, boolean bruteForce,boolean checkStyle) {
        // writeVisualized defaults to true.
        return paste(type,nls,bruteForce ,true,checkStyle);
    }

    public boolean paste(Type type,NLS nls, boolean bruteForce ,boolean writeVisualized,boolean checkStyle) {
        // Uses only the held wrapper and never reads the clipboard. With none held, canPaste
        // rejects the paste and a warning is logged.
        return paste(getCopyTypeWrapper(), type, nls, bruteForce, writeVisualized,checkStyle);
    }

    public boolean paste(CopyTypeWrapper ctw,Type type,NLS nls, boolean bruteForce ,boolean writeVisualized,boolean checkStyle) {
        if(ctw==null) {
            // A null argument falls back to the held wrapper, which may itself be null.
            ctw=getCopyTypeWrapper();
        }
        return doPaste(ctw,type,nls, bruteForce, writeVisualized,checkStyle);
    }

    /**
     * Pastes only when canPaste accepts the pair, and returns that decision.
     */
    public static boolean doPaste(CopyTypeWrapper ctw,Type type,NLS nls, boolean bruteForce, boolean writeVisualized,boolean checkStyle) {
        boolean pasted = canPaste(ctw,type,bruteForce,checkStyle);
        if (pasted) {
            // Remembers whether a compound edit was already open, so a nested paste does not close
            // its caller's edit at the end.
            boolean wasUndoCompoundState= type.getDOM().getUndoManager().isInCompoundEditState();
            type.getDOM().getUndoManager().startCompoundEdit();
            
            // In the XUI editor with NLS, the type's "xpath" child is saved before the paste
            // overwrites it and then restored. pasteNLS then needs that original xpath as the copy
            // target.
            if ((nls != null)&&(type.getDOM().isRunningInXUIEditor())) {
                String xPath = type.getDirectChildValue("xpath");
                doPaste(ctw, type, writeVisualized);   
                type.setDirectChildValue("xpath",xPath);
                ClipBoard.pasteNLS(ctw,type,nls);
            } else {
                doPaste(ctw, type, writeVisualized);     
            }
            
            // Fires the paste event while the compound edit is still open.
            type.getDOM().fireDOMChanged(DOMChangeEvent.DOM_PASTE_CONTENT(type));
            if(!wasUndoCompoundState) {
                type.getDOM().getUndoManager().stopCompoundEdit();
            }
        } else {
            if(LogRegistry.getInstance().logWarnings()) {
                LogRegistry.getInstance().warn(ClipBoard.class, "can't paste type:" + ((type != null) ? type.getXPathLocation() : "null") + " into:" + ((ctw != null) ? ctw.getXPathLocation() : "null"));
            }
        }
        return pasted;
    }

    /**
     * Does nothing for a null wrapper or empty content. The target's current serialization is
     * taken before the paste as the old value for the undo record.
     */
    public static void doPaste(CopyTypeWrapper ctw, Type toPasteInto, boolean keepTypeVisualized) {
        if (ctw != null) {
            if (ctw.getSerializedTypeContent() != null) {
                if (ctw.getSerializedTypeContent().length() > 0) {
                    StringBuffer oV =new StringBuffer();
                    oV.append(toPasteInto.serialize());
                    StringBuffer src= new StringBuffer();
                    String ctnt = ctw.getSerializedTypeContent();
                    {
                        src.append(ctnt);
                    }
                    // XUI DOM instances use the simpler bind path without the fragment wrapping
                    // and tree rebuild.
                    if(toPasteInto.getDOM().isXUIDOMInstance()) {
                        ClipBoard.doPasteInXUIEditor(toPasteInto,src.toString(),oV.toString(),keepTypeVisualized,ctw.isAdd());
                    } else {
                        ClipBoard.doPaste(toPasteInto,src.toString(),oV.toString(),keepTypeVisualized,ctw.isAdd(),ctw.isListType(),ctw.getNsPrefixDecl());
                    }
                }
            }
        }
    }

    /**
     * Instance shortcut with no add mode, no list type and no namespace declarations.
     */
    public void doPaste(Type type, String fromSerializedContent, String oldValue, boolean keepTypeVisualized) {
        doPaste(type, fromSerializedContent, oldValue, keepTypeVisualized, false,false,null);
    }

    public static void doPaste(Type type, String fromSerializedContent, String oldValue, boolean keepTypeVisualized, boolean isAdd,boolean selectedListType,String nsPrefixDecl) {
        doPaste(type, fromSerializedContent, oldValue, keepTypeVisualized, isAdd,selectedListType,nsPrefixDecl,false);
    }
    /**
     * Replaces the content of type with the parsed XML and keeps the editor tree, key registry,
     * undo history and caches consistent with it.
     */
    public static void doPaste(Type type, String fromSerializedContent, String oldValue, boolean keepTypeVisualized, boolean isAdd,boolean selectedListType,String nsPrefixDecl,boolean forceFragment) {
        Element newE = null;
        Document dom = type.getDOM();
        // Anonymous types are always parsed inside a temporary <copy> root.
        if(type.isAnonymous()) {
            forceFragment=true;
        }
        // The tree node is looked up before rebinding, so the same node can be rebuilt from the
        // new content afterwards.
        TreeNode node=null;
        if(dom.getEditor()!=null) {
            node = dom.getEditor().getTreeModel().getNode(type);
        }
        // The previous paste mode and undo-block state are saved, so that only the outermost
        // caller resets them.
        boolean wasPasteInRunning = dom.isPasteMode();
        boolean blocked = dom.getUndoManager().isBlocked();
        try {
            // Blocks undo input so that the many single changes made by bind are not recorded. One
            // paste edit is added after the finally blocks instead.
            dom.getUndoManager().blockInput(true);
            try {
                // Drops the old child nodes from the tree before the content they show is
                // replaced.
                if(dom.getGlobalDefinition().isShowingTree()&&(dom.getEditor() != null) && (node != null)&&(dom.getEditor().getTreeModel()!=null)) {
                    dom.getEditor().removeTreeNodes(node.getChildren());
                }
                dom.getKeyKeyRefManager().setBlockEvents(true);
                dom.getController().getErrorController().setBlocked(true);
                dom.setPasteMode(true);
                // Keys of the target subtree are deregistered here and registered again for the
                // whole document after the bind.
                com.brirelin.core.keyRef.KeyKeyRefManager.deRegisterKeyKeyRefStructure(type, true);

                if(dom.getGlobalDefinition().isShowingTree()) {
                    // When the tree is showing and keepTypeVisualized is set, the visualizer
                    // structure of the view holder found by getViewHolderType is removed before
                    // binding.
                    if (keepTypeVisualized) {
                        if (TypeVisualizerFactory.getInstance().getVisualizer(com.brirelin.core.ui.ClipBoard.getViewHolderType(type), false) != null) {
                            TypeVisualizerFactory.getInstance().removeVisualizerStructure(TypeVisualizerFactory.getInstance().getVisualizer(com.brirelin.core.ui.ClipBoard.getViewHolderType(type), false), true);
                        }
                    }
                }
                // Fresh caches are used for the duration of the bind and are set to null again in
                // the finally block.
                dom.itCache = new DoubleKeyHashtableUnsynced(100);
                dom.xpCache = new DoubleKeyHashtableUnsynced(100);
                dom.parentCache = new DoubleKeyHashtableUnsynced(100);
                if (fromSerializedContent != null) {
                    if (fromSerializedContent.length() > 0) {
                        try {
                            // Wraps the content when forced, or when list content is pasted into a
                            // list. nsPrefixDecl puts namespace declarations on the wrapper.
                            // Example: "<item/><item/>" has two roots, so it is parsed as "<copy
                            // ><item/><item/></copy>".
                            if( forceFragment || (selectedListType&&(type.isList())) ) {
                                newE = (com.brirelin.core.dom.DOMHelper.createDocument("<copy "+(nsPrefixDecl!=null?nsPrefixDecl:"")+" >" + fromSerializedContent + "</copy>").getDocumentElement());
                            } else {
                                newE = (com.brirelin.core.dom.DOMHelper.createDocument(fromSerializedContent).getDocumentElement());
                            }
                        } catch (Exception e) {
                            // retry with the content wrapped into a temporary root element
                            try {
                                // Only a SAXParseException from the retry is handled here, and it
                                // logs the first failure. Any other exception goes to the outer
                                // catch, which skips the bind.
                                newE = (com.brirelin.core.dom.DOMHelper.createDocument("<copy "+(nsPrefixDecl!=null?nsPrefixDecl:"")+">" + fromSerializedContent + "</copy>").getDocumentElement());
                            } catch (org.xml.sax.SAXParseException e2) {
                                LogRegistry.getInstance().error(ClipBoard.class, e);
                            }
                        }
                    }
                }
                boolean isFragment=false;
                // isFragment is true only when the parsed root is named like the type. Example:
                // type "address" with content "<address>…</address>" gives true. A <copy> wrapper
                // gives false unless the type is named "copy", and a failed parse leaves newE
                // null, which also gives false.
                if((newE!=null)&&(type.getName().equals(newE.getNodeName())) ) {
                    isFragment=true;
                }
                type.bind(dom, newE, BindConfiguration.defElementBindingParams, isFragment);

                // Keys are registered again from the document root, not only for the pasted
                // subtree.
                dom.getKeyKeyRefManager().registerAllKeyAndKeyRefs(dom.getRootType());
                dom.updateVarRefs(IDOMVarIDHandler.INIT_LEVEL.paste);
            } catch (Exception e) {
                LogRegistry.getInstance().error(ClipBoard.class, e);
            } finally {
                // Paste mode is cleared only if this call turned it on. The event and error blocks
                // below are always released.
                if (!wasPasteInRunning) {
                    dom.setPasteMode(false);
                }
                dom.getKeyKeyRefManager().setBlockEvents(false);
                dom.getController().getErrorController().setBlocked(false);
                dom.itCache = null;
                dom.xpCache = null;
                dom.parentCache = null;
            }
        } finally {
            // Undo input is unblocked only if it was not blocked on entry.
            if (!blocked) {
                dom.getUndoManager().blockInput(false);
            }
        }
        // Runs after both finally blocks, so the paste edit with the new content and old value is
        // recorded whenever the method returns normally.
        dom.getUndoManager().addPasteUndoableEditEvent(ClipBoard.class,type, fromSerializedContent, oldValue, false);
        if(dom.getGlobalDefinition().isShowingTree()) {
            // Rebuilds and reloads the node found before the bind, so the tree shows the new
            // children.
            if ((dom.getEditor() != null) && (node != null)&&(dom.getEditor().getTreeModel()!=null)) {
                dom.getEditor().getTreeModel().buildTree(node, node.getType());
                dom.getEditor().getTreeModel().reload(node);
            }
        }
        // Pasted content must not carry user-changed serialization marks from its source.
        removeNotWantedTypeProperties(type);

        dom._lastDomUpdateTime = System.currentTimeMillis();
    }

    /**
     * XUI counterpart of doPaste. It binds the parsed content with isFragment false and has no
     * wrapper retry, tree rebuild or variable-reference update. It also drops the visualizer of
     * the target itself rather than of its view holder.
     */
    public static void doPasteInXUIEditor(Type type, String fromSerializedContent, String oldValue, boolean keepTypeVisualized,boolean isAdd) {

        if (fromSerializedContent != null) {
            if (fromSerializedContent.length() > 0) {
                Document dom = type.getDOM();

                Type xuiTargetType=type;

                boolean wasBlocked = dom.getUndoManager().isBlocked();
                dom.getUndoManager().blockInput(true);
                try {
                    dom.getKeyKeyRefManager().setBlockEvents(true);
                    dom.getController().getErrorController().setBlocked(true);
                    dom.setPasteMode(true);
                    com.brirelin.core.keyRef.KeyKeyRefManager.deRegisterKeyKeyRefStructure(xuiTargetType, true);

                    if(dom.getGlobalDefinition().isShowingTree()) {
                        if (keepTypeVisualized) {
                            if (TypeVisualizerFactory.getInstance().getVisualizer(xuiTargetType, false) != null) {
                                TypeVisualizerFactory.getInstance().removeVisualizerStructure(TypeVisualizerFactory.getInstance().getVisualizer(xuiTargetType, false), true);
                            }
                        }
                    }
                    dom.itCache = new DoubleKeyHashtableUnsynced(100);
                    dom.xpCache = new DoubleKeyHashtableUnsynced(100);
                    dom.parentCache = new DoubleKeyHashtableUnsynced(100);

                    // A list in add mode is bound through its ListType reference, and every other
                    // target through Type.
                    if( (xuiTargetType.isList())&&(isAdd) ) {
                        ListType list = (ListType) xuiTargetType;
                        list.bind(dom, com.brirelin.core.dom.DOMHelper.createDocument(fromSerializedContent).getDocumentElement(), BindConfiguration.defElementBindingParams, false);
                    } else {
                        xuiTargetType.bind(dom, com.brirelin.core.dom.DOMHelper.createDocument(fromSerializedContent).getDocumentElement(), BindConfiguration.defElementBindingParams, false);
                    }
                    dom.getKeyKeyRefManager().registerAllKeyAndKeyRefs(dom.getRootType());
                } catch (Exception e) {
                    LogRegistry.getInstance().error(ClipBoard.class.getClass(), e);
                } finally {
                    // Paste mode is always set back to false here, whatever it was on entry.
                    dom.setPasteMode(false);
                    dom.getKeyKeyRefManager().setBlockEvents(false);
                    dom.getController().getErrorController().setBlocked(false);
                    dom.itCache = null;
                    dom.xpCache= null;
                    dom.parentCache = null;
                }
                // Comes after the try/catch, which catches every Exception, so it also runs when
                // the bind failed.
                if(!wasBlocked) {
                    dom.getUndoManager().blockInput(false);
                }
                dom.getUndoManager().addPasteUndoableEditEvent(ClipBoard.class,xuiTargetType, fromSerializedContent, oldValue,false);
    
                removeNotWantedTypeProperties(xuiTargetType);
    
                dom._lastDomUpdateTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Walks the whole subtree breadth-first. The index loop also picks up children appended during
     * the walk. Every descendant is queued, but only complex types with a UI definition and
     * user-modified serialization are changed.
     */
    public static void removeNotWantedTypeProperties(Type type) {


        Vector <Type>childsToProcess=new Vector<Type>();
        childsToProcess.add(type);

        for(int c=0;c<childsToProcess.size();c++) {
            Type aType = childsToProcess.get(c);
            if (!aType.isSimple()) {
                if (aType.hasUIDefinition()) {
                    if (aType.getStyle().isUserModifiedSerialization()) {
                        aType.removeClientProperty("userChangedSerialize");
                        aType.setApplicationRequired(false);
                    }
                }
            }
            childsToProcess.addAll(aType.getDirectChildren());

        }
    }

    public static void pasteNLS(CopyTypeWrapper ctw, Type targetType, NLS nls) {
        String targetXPath = null;
        String srcXPath = null;
        // The target xpath comes from the enclosing "component" parent's xpath value. When that is
        // empty, the xpath of the type's user object is used.
        targetXPath = targetType.getParent("component").getDirectChildValue("xpath");
        if (targetXPath == null || targetXPath.equals("")) {
            targetXPath = ((Type) targetType.getUserObject()).getXPathLocation();
        }

        // The source xpath comes from the wrapper's NLS source location, or from its user-object
        // location when that is empty.
        srcXPath = ctw.getNLSSourceXPathLocation();
        if (srcXPath == null||srcXPath.equals("")) {
            srcXPath = ctw.getUserObjectXPathLocation();
        }

        // NLS entries are copied only when the target itself is named "component"; otherwise
        // nothing is copied.
        if (targetType.getName().equals("component")) {
            nls.copyAllNLS(srcXPath, targetXPath);
        } 
    }
    
    /**
     * Copies the NLS keys that belong to the applied type's context from srcXPath to targetXPath.
     * Example: context "caption" copies both the caption key and the caption tooltip key. The
     * contexts are checked in order, so a "choice" type whose context is "validationMessage" or
     * "caption" takes that branch instead.
     */
    public void handleStyleNLS(Type srcType,Type targetAPPLIEDType,String srcXPath,String targetXPath,NLS nls) {
        String srcKey = null;
        String targetKey  = null;
        String context = NLS.getContext(targetAPPLIEDType);
        if ("validationMessage".equals(context)) {
            srcKey = NLS.nlsKey(null, srcXPath, "validationMessage", null, null);
            targetKey = NLS.nlsKey(null, targetXPath, "validationMessage", null, null);       
            nls.copyNLSWithKey(srcKey, targetKey);
        } else if ("caption".equals(context)) {
            srcKey = NLS.nlsKey(null, srcXPath, "caption", null, null);
            targetKey = NLS.nlsKey(null, targetXPath, "caption", null, null);       
            nls.copyNLSWithKey(srcKey, targetKey);

            srcKey = NLS.nlsKey(null, srcXPath, "caption", null, "tooltip");
            targetKey = NLS.nlsKey(null, targetXPath, "caption", null, "tooltip");       
            nls.copyNLSWithKey(srcKey, targetKey);            
        } else if (targetAPPLIEDType.getName().equals("choice")) {
            // For choices, the label tooltip is copied once, and then each choice entry is copied
            // under the applied type's context.
            srcKey = NLS.nlsKey(null, srcXPath, "label", null, "tooltip");
            targetKey = NLS.nlsKey(null, targetXPath, "label", null, "tooltip");
            nls.copyNLSWithKey(srcKey, targetKey);
            
            Type srcChoiceTypes= (Type)srcType.getParent("component").getUserObject();
            List srcChilds = srcChoiceTypes.getDirectChildren();
            Type targetChoiceTypes= (Type)targetAPPLIEDType.getParent("component").getUserObject();
            List targetChilds = targetChoiceTypes.getDirectChildren();
            // Source and target choices are paired by index. Only indexes present in both are
            // copied.
            for (int i = 0; i < srcChilds.size() && i < targetChilds.size(); i++) {
                Type aChoiceType = (Type) targetChilds.get(i);
                Type xuiDef = aChoiceType.getXUIDefinition().getXUIType();
                Type srcChoiceType = (Type) srcChilds.get(i);
                Type srcXuiDef = srcChoiceType.getXUIDefinition().getXUIType();
                // An entry with an XUI definition is keyed by the xpath of that definition's
                // component, and otherwise by its own location. The same rule applies to the
                // source entry.
                if (xuiDef != null) {
                    targetXPath = xuiDef.getParent("component").getDirectChildValue("xpath");
                } else {
                    targetXPath = aChoiceType.getXPathLocation();
                }
                if (srcXuiDef != null) {
                    srcXPath = srcXuiDef.getParent("component").getDirectChildValue("xpath");
                } else {
                    srcXPath = srcChoiceType.getXPathLocation();
                }
                srcKey = NLS.nlsKey(null, srcXPath, NLS.getContext(targetAPPLIEDType), "choice", null);
                targetKey = NLS.nlsKey(null, targetXPath, NLS.getContext(targetAPPLIEDType), "choice", null);
                nls.copyNLSWithKey(srcKey, targetKey);
            }
        } else if ("treeEntry".equals(context)) {
            srcKey = NLS.nlsKey(null, srcXPath, "treeEntry", null, null);
            targetKey = NLS.nlsKey(null, targetXPath, "treeEntry", null, null);
            nls.copyNLSWithKey(srcKey, targetKey);

            srcKey = NLS.nlsKey(null, srcXPath, "treeEntry", null, "tooltip");
            targetKey = NLS.nlsKey(null, targetXPath, "treeEntry", null, "tooltip");
            nls.copyNLSWithKey(srcKey, targetKey);
        } else if ("label".equals(context)) {
            srcKey = NLS.nlsKey(null, srcXPath, "label", null, null);
            targetKey = NLS.nlsKey(null, targetXPath, "label", null, null);
            nls.copyNLSWithKey(srcKey, targetKey);

            srcKey = NLS.nlsKey(null, srcXPath, "label", null, "tooltip");
            targetKey = NLS.nlsKey(null, targetXPath, "label", null, "tooltip");
            nls.copyNLSWithKey(srcKey, targetKey);            
        }        
    }

    public boolean canPaste(Type _type) {
        // bruteForce defaults to true here, so only the style checks apply. paste(Type) defaults
        // to false and also checks the hierarchy.
        return canPaste(_type, true, true);
    }

    public boolean canPasteInXuiEditor(Type type, boolean bruteForce) {
        // Always reads a fresh wrapper and replaces the held one, even with null. Unlike canPaste,
        // it has no parent-list check.
        CopyTypeWrapper ctw = createCopyTypeWrapper();
        setCopyTypeWrapper(ctw);
        boolean res = true;
        if (type != null) {
            if (!bruteForce) {
                res = canPasteInTypeHirachie(ctw, type);
            }
            res = res && (!type.getStyle().isSelectionOnly());
            res = res && (!type.getStyle().isReadOnly());
            res = res && (type.getStyle().isEditable());
        }
        return res;
    }

    private CopyTypeWrapper createCopyTypeWrapper() {
        // Reads from the held selection and the configured clipboard mode.
        return createCopyTypeWrapper(_serverSelection,_useSystemClipboard);
    }

    /**
     * Looks at the system clipboard first when enabled. If obtaining it throws, the given
     * selection is used instead, and null is returned when there is none. When the system
     * clipboard is disabled, only the selection is read. Read errors are logged and the value
     * built so far is returned.
     */
    public static CopyTypeWrapper createCopyTypeWrapper(Transferable _serverSelection,boolean useSystemClipboard) {
        CopyTypeWrapper ctw=null;
        Transferable transferContent=null;
        Clipboard sysClip=null;
        try {
            if(useSystemClipboard) {
                try {
                    sysClip= Toolkit.getDefaultToolkit().getSystemClipboard();
                }catch (Throwable t) {
                    if(_serverSelection!=null) {
                        ctw = new CopyTypeWrapper(_serverSelection.getTransferData(DataFlavor.stringFlavor).toString());
                        return ctw;
                    }
                    return null;
                }
            } else {
                if(_serverSelection!=null) {
                    ctw = new CopyTypeWrapper(_serverSelection.getTransferData(DataFlavor.stringFlavor).toString());
                } else {
                    return null;
                }
            }
            // sysClip is still null only on the path without the system clipboard, so the wrapper
            // built from the selection is returned.
            if (sysClip == null) {
                return ctw;
            }
            transferContent= sysClip.getContents(null);
            if (transferContent != null) {
                for (int dFlav = 0; dFlav < transferContent.getTransferDataFlavors().length; dFlav++) {
                    // Plain string content is checked before the wrapper-object flavor, and the
                    // first supported one is returned. If neither is supported, null comes back.
                    if (transferContent.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                        ctw = new CopyTypeWrapper(transferContent.getTransferData(DataFlavor.stringFlavor).toString());
                        return ctw;
                    } else if (transferContent.isDataFlavorSupported(SimpleClipboardSelection.dataFlavor)) {
                        ctw = (CopyTypeWrapper) transferContent.getTransferData(SimpleClipboardSelection.dataFlavor);
                        return ctw;
                    }
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            LogRegistry.getInstance().error(ClipBoard.class, e);
        }
        return ctw;
    }

    /**
     * Unlike paste(Type), this reads the clipboard when no wrapper is held and keeps the result
     * for later pastes.
     */
    public boolean canPaste(Type type, boolean bruteForce, boolean checkStyle) {
        if (type == null) {
            return false;
        }
        CopyTypeWrapper ctw=getCopyTypeWrapper();
        if(ctw==null) {
            ctw=createCopyTypeWrapper();
            setCopyTypeWrapper(ctw);
        }
        if(ctw==null) {
            return false;
        }
        return canPaste(ctw,type,bruteForce,checkStyle);

    }

    /**
     * Checks only the held wrapper, not the clipboard.
     */
    public boolean hasCopyItem() {
        return (getCopyTypeWrapper()!=null);
    }

    /**
     * Combines the hierarchy check (skipped when bruteForce) with style checks. The style checks
     * require the target to be editable, not read-only and not selection-only. When the parent is
     * a list, it must not be selection-only either.
     */
    public static boolean canPaste(CopyTypeWrapper ctw,Type type, boolean bruteForce, boolean checkStyle) {
        if (type == null) {
            return false;
        }
        if (ctw == null) {
            return false;
        }
        boolean res = true;
        if (!bruteForce) {
            res = canPasteInTypeHirachie(ctw, type);
        }
        if (checkStyle) {
            res = res && (!type.getStyle().isSelectionOnly());
            res = res && (!type.getStyle().isReadOnly());
            res = res && (type.getStyle().isEditable());
            if (type.getParent() != null) {
                if (type.getParent().isList()) {
                    res = res && (!type.getParent().getStyle().isSelectionOnly());
                }
            }
        }
        return res;
    }

    /**
     * With a full wrapper, the target's class must equal the copied class. An equal name accepts
     * the paste; otherwise the schema names are compared. Example: a target "shipTo" of schema
     * type "po:Address" accepts a copied "billTo" whose schema type QName is "po:Address". Unnamed
     * types and anyType never match. In string-only mode only the QNames are compared.
     */
    public static boolean canPasteInTypeHirachie(CopyTypeWrapper ctw, Type _type) {
        boolean res=false;
        if ((_type==null)||(ctw==null)) return false;
        if (!ctw.isStringOnlyMode()) {
            if (_type.getClass().equals(ctw.getClonedClass())
              ) {
                if(_type.getName().equals(ctw.getQName())) {
                    res=true;
                } else {
                    String tQName = _type.getSchemaElement().getSchemaType().getQName();
                    String tRefName = _type.getSchemaType().getRefName();
                    String tName = _type.getSchemaType().getName();
                    String tERefName = _type.getSchemaElement().getRefName();
                    if (tQName.equals("(no name)")||tQName.equals("(no name)")) {
                        res=false;
                    } else {
                        if (tQName.equals(ctw.getSchemaTypeQName())) {
                            if(tQName.equals("xs:anyType")||tQName.equals("xsd:anyType")||
                                    tName.equalsIgnoreCase("anyType")) {
                                res = false;
                            } else {
                                res = true;
                            }
                        } else {
                            // When the schema type QNames differ, a match of the element ref, the
                            // type ref, or the type ref against the copied schema type QName is
                            // enough.
                            if ((tERefName!=null)&&(tERefName.equals(ctw.getSchemaRefName()))) {
                                res = true;
                            } else if ((tRefName!=null) &&(tRefName.equals(ctw.getSchemaRefName()))) {
                                res = true;
                            } else if ((tRefName!=null) && (tRefName.equals(ctw.getSchemaTypeQName()))) {
                                res = true;
                            }

                        }
                    }
                }
            }
        } else {
            if (_type.getQName().equals(ctw.getQName())) {
                res=true;
            }
        }
         return res;
    }

    /**
     * Clears only the held wrapper. _serverSelection stays, so createCopyTypeWrapper can still
     * build a wrapper from it.
     */
    public void release() {
        _copyTypeWrapper =null;
    }

    public CopyTypeWrapper getCopyTypeWrapper() {
        return _copyTypeWrapper;
    }

    private void setCopyTypeWrapper(CopyTypeWrapper copyTypeWrapper) {
        this._copyTypeWrapper = copyTypeWrapper;
    }

    /**
     * Finds the type whose visualizer shows smartType. A type that is not a parent view holder is
     * returned itself. Otherwise, tab, header and table-layout cases are tried in turn. If none
     * gives a holder, the search moves up to the parent, and the root returns itself.
     */
    public static Type getViewHolderType(Type smartType) {
        Type returnMe = null;
        if (smartType!=null) {
            if (smartType.getStyle().isParentViewHolder()) {
                if(smartType.isRepresentedAsTab()) {
                    Type tabHolder= getRepresentedTabHolder(smartType);
                    // When no outer tab holder is found, getRepresentedTabHolder returns its
                    // input, which ends the recursion.
                    if(tabHolder==smartType) {
                        returnMe=smartType;
                    } else {
                        returnMe = getViewHolderType(tabHolder);
                    }
                } else if(smartType.isRepresentedAsHeader()) {
                    if(smartType.getParent()!=null) {
                        Type p=smartType.getParent();
                        // A header resolves through its parent only when that parent has a
                        // tree-node parent. Otherwise returnMe stays null and the parent walk
                        // below applies.
                        if(p.getRepresentedTreeNodeParent()!=null) {                            
                            returnMe = getViewHolderType(p);
                        }
                    }
                } else {
                    returnMe = checkTableLayoutParentVisualizer(smartType,null);
                }

                if (returnMe == null) {
                    if (smartType.getParent() != null) {
                        returnMe = getViewHolderType(smartType.getParent());
                    } else {
                        returnMe = smartType;
                    }
                }
            } else if (!smartType.getStyle().isParentViewHolder()) {
                returnMe = smartType;
            }
        }
        return returnMe;
    }

    /**
     * Climbs through tab holders that are themselves shown as tabs. It returns the tree-node
     * parent of the first one that is not, or the input if no such holder exists.
     */
    private static Type getRepresentedTabHolder(Type tabbedType) {
        if((tabbedType!=null)&&(tabbedType.getParent()!=null)) {
            Type p=tabbedType.getParent();
            if(p.getStyle().isTabHolder()) {
                if(p.isRepresentedAsTab()) {
                    return getRepresentedTabHolder(p);
                }
                if(p.getRepresentedTreeNodeParent()!=null) {
                   return p.getRepresentedTreeNodeParent();
                }
            }
        }
        return tabbedType;
    }

    /**
     * Returns the tree-node parent of the table-layout parent's own parent, or null when any link
     * in that chain is missing.
     */
    private static Type checkTableLayoutParentVisualizer(Type smartType, Type aux) {
        Type prType=smartType.getRepresentedTableLayoutParent();
        if(prType!=null) {
            if(prType.getParent()!=null) {
                Type rtnType =null;
                rtnType = prType.getParent().getRepresentedTreeNodeParent();
                if(rtnType!=null) {
                    if(aux==null) {
                        aux=smartType;
                    }
                    return rtnType;
                }
            }
        }
        return null;
    }

    /**
     * Controls both whether copies go to the system clipboard and whether clipboard reads try it
     * before the held selection.
     */
    public void setUseSystemClipboard(boolean useSystemClipboard) {
        this._useSystemClipboard=useSystemClipboard;
    }

    public boolean isUseSystemClipboard() {
        return _useSystemClipboard;
    }
}
