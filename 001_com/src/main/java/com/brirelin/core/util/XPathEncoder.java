/*
 * Maps a model's prefixed XPath location, plus an optional context location, to a short component
 * ID and back again. doEncode joins the two paths into a uid and caches the ID for it in xpathID.
 * In DEFAULT mode it also appends a ComponentKey to iDXPath, where the list index is the ID; the
 * other modes put the key into a lazily created ID map instead. decode strips the prefix, finds
 * the key by index or by map key, and stamps it with the full ID. The static encode and decode
 * helpers go through the encoder owned by the model's document.
 */
package com.brirelin.core.util;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.Md5;
import com.brirelin.core.xui.StyleDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class XPathEncoder {
    public static MODE DEFAULT_ENCODING_MODE = MODE.DEFAULT;
    public static final String ID_PREFIX = "JID";
    /**
     * Maps each uid (model path followed by context path) to its assigned ID: an Integer in
     * DEFAULT mode, a hash or tree-id string in STATIC and STATIC_TREE_ID, or the uid itself in
     * NONE.
     */
    private Map xpathID = new ConcurrentHashMap();
    private Document _dom = null;
    private Map<Object,ComponentKey> _iDXToXPath = null;
    /**
     * In DEFAULT mode a key's list position is its ID, so removed slots are set to null rather
     * than dropped; later IDs keep their positions.
     */
    private List<ComponentKey> iDXPath = Collections.synchronizedList(new ArrayList<ComponentKey>());
    private MODE _mode = MODE.DEFAULT;
    /**
     * Every returned ID starts with this prefix, and decode compares it with the text up to the
     * last underscore.
     */
    private String _prefix = null;

    public XPathEncoder(Document dom, String prefix, MODE staticMode) {
        _prefix = prefix;
        _mode = staticMode;
        _dom = dom;
    }

    public void release(){
        _dom = null;
        if(xpathID!=null){
            xpathID.clear();
            xpathID=null;
        }
        if(iDXPath!=null){
            iDXPath.clear();
            iDXPath = null;
        }
    }

    public synchronized String doEncode(Type model,Type context) {
        String modelKey = model.getPrefixedXPathLocation();
        String contextKey = context!=null?context.getPrefixedXPathLocation():null;
        return doEncode(model,modelKey,contextKey);
    }

    public synchronized String doEncode(Type model, String modelXPath, String contextXPath) {
        // For model "/r/a" and context "/r/c" the uid is "/r/a/r/c". With no context the uid is
        // just the model path.
        String uid = modelXPath+(contextXPath!=null?contextXPath:"");
        Object idObject = xpathID.get(uid);
        // Only the first encode of a uid assigns an ID; later calls return the cached one, so an
        // ID stays stable until remove.
        if (idObject == null) {
            ComponentKey compKey = new ComponentKey(modelXPath,contextXPath);
            switch (_mode) {
                case DEFAULT:
                    // The ID is the position the key is about to take. With three keys already
                    // stored, the new ID is 3, and the method returns prefix + "3".
                    idObject = new Integer(iDXPath.size());
                    iDXPath.add(compKey);
                    break;
                case STATIC:
                    // The ID is a hash of the uid, so equal paths yield equal IDs no matter the
                    // encoding order.
                    idObject = Md5.createHash(uid);
                    getIDToXPath().put(idObject,compKey);
                    break;
                case STATIC_TREE_ID:
                    // This requires the model to be an AbstractType; its tree id array is joined
                    // with "_".
                    idObject = ArrayUtil.toString(((AbstractType)model).generateIdNew(false),"_");
                    getIDToXPath().put(idObject,compKey);
                    break;
                case NONE:
                    idObject = uid;
                    getIDToXPath().put(idObject,compKey);
                    break;
            }
            xpathID.put(uid, idObject);
        }
        // The prefix is added here on each call and is not stored in the maps.
        return _prefix+ idObject.toString();
    }

    public ComponentKey decode(Type model){
        return decode(model.getPrefixedXPathLocation());
    }

    /**
     * xpath is used directly as the xpathID key, so it must be the same uid string that doEncode
     * built.
     */
    public void remove(Type model,String xpath){
        Object idObject = xpathID.get(xpath);
        if(idObject!=null){
            switch (_mode) {
                case DEFAULT:
                    // The slot is nulled so that other IDs stay valid; a later decode of this ID
                    // finds null.
                    int pos = ((Integer)idObject).intValue();
                    if(pos>=0)
                        iDXPath.set(pos,null);
                    break;
                case STATIC:
                    // Hashing the uid again gives the same ID that doEncode stored in STATIC mode.
                    idObject = Md5.createHash(xpath);
                    getIDToXPath().remove(idObject);
                    break;
                case NONE:
                    getIDToXPath().remove(idObject);
                    break;
                case STATIC_TREE_ID:
                    idObject = ArrayUtil.toString(((AbstractType)model).generateIdNew(false),"_");
                    getIDToXPath().remove(idObject);
            }
            xpathID.remove(xpath);
        }
    }

    /**
     * Worked example: with _prefix "P_", "P_7" gives xPathPrefix "P_" and postString "7". A string
     * with no underscore is used whole as postString, with prefixEquals true.
     */
    public ComponentKey decode(String componentID) {
        ComponentKey compKey = null;
        if(componentID==null)
            return null;
        String xPathPrefix = null;
        int prefIdx = componentID.lastIndexOf("_");
        String postString = componentID;
        if(prefIdx!=-1){
            xPathPrefix = componentID.substring(0,prefIdx+1);
            postString = componentID.substring(_prefix.length());
        }
        // Only DEFAULT mode checks prefixEquals; the map modes look up postString whatever the
        // prefix is.
        boolean prefixEquals = xPathPrefix==null||xPathPrefix.equals(_prefix);
        try {
            switch (_mode) {
                case DEFAULT:
                    if(prefixEquals){
                        // A non-numeric postString throws NumberFormatException here, which the
                        // catch below logs before returning null.
                        int val = Integer.valueOf(postString);
                        if (val >= 0 && val < iDXPath.size())
                            compKey = iDXPath.get(val);

                    }
                    break;
                case STATIC:
                case STATIC_TREE_ID:
                case NONE:
                    compKey = getIDToXPath().get(postString);
                    break;
            }
            if(compKey==null){
                // In NONE mode an unknown ID becomes a new key whose model path is the whole
                // componentID. It is cached under postString, so the next decode finds it in the
                // map.
                if(_mode==MODE.NONE){
                    compKey = new ComponentKey(componentID,null);
                    getIDToXPath().put(postString,compKey);
                }
                if(compKey==null&&BrireLinProperties.LOG_ENABLED){
                    LogRegistry.getInstance().warn(getClass(),
                                              "can't find xpath for:"+componentID
                                              +" maybe wrong document for xpath to decode requested dom:"+xPathPrefix+" target dom:"+_prefix);
                }
            }
            // The shared key object records the ID it was last decoded from, which callers can
            // read through getCompID.
            if (compKey != null) compKey.setCompID(componentID);
        } catch (Exception e) {
            LogRegistry.getInstance().warn(getClass(),
                "not a xpath to decode:" + componentID);
        }
        return compKey;
    }

    public static String encode(Type model){
        return encode(model,null);
    }

    /**
     * Encodes the visualizer's model in its context.
     */
    public static String encode(com.brirelin.core.ui.Visualizer vis){
        return encode(vis.getModel(),vis.getContext());
    }
    public static String encode(Type model,Type context) {
      // The ID therefore depends on that document's own encoder, with its prefix, mode and
      // counters.
      return model.getDOM().getXPathEncoder().doEncode(model,context);
    }

    public static ComponentKey decode(Document dom, String xpath) {
      ComponentKey result = dom.getXPathEncoder().decode(xpath);
      return result;
    }


    /**
     * Synchronized so that concurrent first callers share a single map.
     */
    public synchronized Map<Object,ComponentKey> getIDToXPath(){
        if(_iDXToXPath==null)
            _iDXToXPath = new ConcurrentHashMap<Object,ComponentKey>();
        return _iDXToXPath;
    }

    /**
     * A diagnostic pass that prints to standard output each stored key whose model is missing or
     * released. getModel may re-resolve the model through the document first. The list pass skips
     * null slots left behind by remove.
     */
    public void checkForReleased() {
        if(_iDXToXPath!=null){
            Iterator<Map.Entry<Object,ComponentKey>> entryIterator = _iDXToXPath.entrySet().iterator();
            while(entryIterator.hasNext()){
                Map.Entry<Object,ComponentKey> entry = entryIterator.next();
                if(entry.getValue().getModel()!=null&&!entry.getValue().getModel().isReleased()){
                    continue;
                } else {
                    System.out.println("something gonna wrong!:"+entry.getKey());
                }
            }
        }
        if(iDXPath!=null){
            Iterator<ComponentKey> valueIterator = iDXPath.iterator();
            while(valueIterator.hasNext()){
                ComponentKey entry = valueIterator.next();
                if(entry!=null&&(entry.getModel()==null||entry.getModel().isReleased())){
                    System.out.println("something gonna wrong!:"+entry.getCompID()+" "+entry.getModelKey());
                }
            }

        }
    }


    public enum MODE {
        DEFAULT,STATIC,NONE,STATIC_TREE_ID;
    }

    /**
     * Non-static so that model lookup can go through the enclosing encoder's document. The key
     * holds paths, and the Type objects are only a cache.
     */
    public final class ComponentKey extends TypeContext {
        private String _modelKey;
        private String _contextKey;
        private String _compID;
        private String _subID;


        /**
         * The model and context are resolved lazily from these paths by getModel and
         * getContextModel.
         */
        public ComponentKey(String modelKey,String contextKey ) {
            _modelKey = modelKey;
            _contextKey = contextKey;
        }

        public ComponentKey(Type model,Type context){
            super(model,context);
            _modelKey = model.getPrefixedXPathLocation();
            _contextKey = context!=null?context.getPrefixedXPathLocation():null;
        }

        public String getSubID() {
            return _subID;
        }

        public ComponentKey setSubID(String subID) {
            _subID = subID;
            return this;
        }

        public String getModelKey(){
            return _modelKey;
        }

        public String getCompID() {
            return _compID;
        }

        public void setCompID(String compID) {
            _compID = compID;
        }

        public String getContextKey(){
          return _contextKey;
        }

        /**
         * The model is looked up again from the document when the cache is empty, released, or now
         * sits at a path other than the stored key. The key therefore follows the path, not one
         * object.
         */
        public Type getModel() {
            if(_model==null||_model.isReleased()||(!_model.isReleased()&&!_model.getPrefixedXPathLocation().equals(getModelKey())))
                _model = _dom.getType(getModelKey());
            return _model;
        }

        /**
         * This is re-resolved only when a context path exists; otherwise the current _context is
         * returned unchanged.
         */
        public Type getContextModel() {
            if(getContextKey()!=null&&(_context==null||_context.isReleased()||(!_context.isReleased()&&!_context.getPrefixedXPathLocation().equals(getContextKey()))))
                _context = _dom.getType(getContextKey());
            return _context;
        }

        public StyleDefinition getStyle(){
            return getModel().getStyle(getContextModel());
        }
        /**
         * compID is not carried over and stays unset in the copy.
         */
        public ComponentKey copy(){
          ComponentKey copy = new ComponentKey(_modelKey,_contextKey);
          copy._model=_model;
          copy._context=_context;
          copy._subID=_subID;
          return copy;
        }
    }
}
