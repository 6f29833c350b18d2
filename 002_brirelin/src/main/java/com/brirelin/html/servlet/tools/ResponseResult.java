/*
 * Collects client response actions for one reply in an insertion-ordered map and renders them as
 * concatenated text or, in JSON mode, as a JSON array. The add overloads build an action through
 * AbstractAJAXHTMLResponse, then store it under a counter-generated key or under a key built from
 * action type, function name and view ID. The central four-argument add decides whether a matching
 * entry is replaced, moved to the end or kept beside a copy under a suffixed key. A single
 * AtomicLong feeds both generated keys and suffixes. The JSON mode flag picks the action format at
 * add time and the output format at render time.
 */
package com.brirelin.html.servlet.tools;

import com.brirelin.core.access.IUser;
import com.brirelin.core.collections.JAXGapList;
import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogFilterContext;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseResult {

    /**
     * Insertion order of this map is the order in which actions are rendered. Removing and
     * re-putting a key moves it to the end, while putting over an existing key keeps its place.
     */
    private LinkedHashMap<Object, Object> resultBag = new LinkedHashMap<Object, Object>();
    /**
     * Shared counter for anonymous keys ("1", "2", ...) and for the suffixes that keep colliding
     * keys apart. Only the increments are atomic; the map itself is a plain LinkedHashMap.
     */
    private AtomicLong _id = new AtomicLong();

    /**
     * Read both when actions are built and when the bag is rendered, so its value at add time
     * fixes the format of each action.
     */
    private boolean _jsonMode = false;

    public String toString() {
        StringBuffer sb = new StringBuffer();
        toString(sb);
        return sb.toString();
    }

    public StringBuffer toStringBuffer() {
        StringBuffer sb = new StringBuffer();
        toString(sb);
        return sb;
    }

    /**
     * Null values are skipped in both modes. In JSON mode each value is put into the array as is;
     * otherwise its toString() output is appended with no separator.
     */
    public void toString(StringBuffer sb) {
        if (_jsonMode) {
            JSONArray result = new JSONArray();
            Iterator<Object> results = resultBag.values().iterator();
            while (results.hasNext()) {
                Object object = results.next();
                if (object != null) {
                    result.put(object);
                }
            }
            sb.append(result.toString());
        } else {
            Iterator<Object> results = resultBag.values().iterator();
            while (results.hasNext()) {
                Object object = results.next();
                if (object != null) {
                    sb.append(object.toString());
                }
            }
        }
    }

    /**
     * Add with Index
     * 
     * @param e
     * @return
     */
    public boolean add(Object e) {

        // Each call stores under the next counter value, so nothing is deduplicated; the first
        // call uses key "1".
        return add(String.valueOf(_id.incrementAndGet()), e, false, false);
    }

    /**
     * Avoid duplicate operations
     * 
     * @param key
     * @param e
     * @param removeDuplicate
     * @param strictCompare
     * @return
     */
    public boolean add(Object key, Object e, boolean removeDuplicate, boolean strictCompare) {
        // With removeDuplicate set, an existing key is removed so the new entry goes to the end of
        // the order; in strict mode this happens only when the old value equals e. In strict mode
        // with a different value, the put below overwrites it in place instead.
        Object _found = resultBag.get(key);
        if (removeDuplicate && _found != null) {
            if (strictCompare) {
                if (_found.equals(e)) {
                    resultBag.remove(key);
                }
            } else {
                resultBag.remove(key);
            }
        }
        // Without removeDuplicate the existing entry is kept, and the new one gets the next
        // counter value appended directly to the key: key "1" with the counter at 2 becomes "13".
        if (_found != null && !removeDuplicate) {
            key = key + String.valueOf(_id.incrementAndGet());
        }
        // The check means the message string is built only when info logging is on.
        if (LogRegistry.getInstance().logInfos()) {
            LogRegistry.getInstance().info(getClass(), "addToResponse:" + key + " " + e, LogFilterContext.RuntimeResponse);
        }
        resultBag.put(key, e);

        return true;
    }

    /**
     * Add listBased Method sams inside
     * 
     * @param functionName
     * @param viewID
     * @param listParams
     */
    public void add(String functionName, String viewID, List<String> listParams) {
        // Uses the anonymous-key path, so repeated identical calls all stay in the bag.
        add("uiAction", functionName, viewID, listParams, false, null, false, false);
    }

    /**
     * Add to clientResponse
     * 
     * @param actionType
     * @param functionName
     * @param viewID
     */
    public void add(String actionType, String functionName, String viewID, List<String> listParams, boolean escapeParam, Document _dom, boolean checkForDuplicate,
            boolean strictCompare) {
        Object responseAction = createClientResponseAction(actionType, functionName, viewID, listParams, escapeParam, _dom);
        //check for Duplicate
        if (checkForDuplicate) {
            // The key is actionType_functionName_viewID, and checkForDuplicate doubles as
            // removeDuplicate. A later action for the same triple therefore replaces the earlier
            // one, either at the end of the order or, when strict and the values differ, in its
            // old place.
            StringBuilder key = buildKey(actionType, functionName, viewID);
            add(key.toString(), responseAction, checkForDuplicate, strictCompare);
        } else {
            add(responseAction);
        }
    }

    /**
     * Add to clientResponse
     * 
     * @param functionName
     * @param viewID
     * @param jsonParams
     */
    public void add(String functionName, String viewID, JSONObject jsonParams) {
        // Always built as JSON, whatever _jsonMode is, and stored under an anonymous key.
        Object responseAction = createClientResponseAction("uiAction", functionName, viewID, jsonParams, false, null);
        add(responseAction);
    }

    /**
     * Always builds a JSON action, regardless of JSON mode
     * 
     * @param actionType
     * @param functionName
     * @param viewID
     */
    private Object createClientResponseAction(String actionType, String functionName, String viewID, JSONObject jsonParams, boolean escapeParam, Document _dom) {
        return AbstractAJAXHTMLResponse.createClientResponseActionJSON(actionType, functionName, viewID, jsonParams, _dom);
    }

    /**
     * Consider JSON Mode
     * 
     * @param actionType
     * @param functionName
     * @param viewID
     */
    private Object createClientResponseAction(String actionType, String functionName, String viewID, List<String> listParams, boolean escapeParam, Document _dom) {
        if (_jsonMode) {
            return AbstractAJAXHTMLResponse.createClientResponseActionJSON(actionType, functionName, viewID, listParams, _dom);
        } else {
            return AbstractAJAXHTMLResponse.createClientResponseAction(actionType, functionName, viewID, listParams, escapeParam, _dom);
        }
    }

    /**
     * Add to clientResponse
     * 
     * @param functionName
     * @param viewID
     * @param param
     */
    public void add(String functionName, String viewID, String param) {
        add("uiAction", functionName, viewID, param);
    }

    /**
     * Add to clientResponse
     * 
     * @param actionType
     * @param functionName
     * @param viewID
     */
    public void add(String actionType, String functionName, String viewID, String param) {
        add(actionType, functionName, viewID, param, true, true);
    }

    /**
     * Add to clientResponse
     * 
     * @param actionType
     * @param functionName
     * @param viewID
     * @param checkForDuplicate
     */
    public void add(String actionType, String functionName, String viewID, String param, boolean checkForDuplicate, boolean strictCompare) {
        Object responseAction = createClientResponseAction(actionType, functionName, viewID, param);
        //check for Duplicate

        //Strict compare means when checkForDuplicate is true -> check that key+value does not exist and not only (key) 
        if (checkForDuplicate) {
            // In strict mode, an equal action already under the key is removed and re-added at the
            // end. A different one is kept, and the new action gets key_N from the counter, e.g.
            // "uiAction_f_v_7". Without strict mode, the new action replaces the old and moves to
            // the end.
            StringBuilder key = buildKey(actionType, functionName, viewID);
            if (strictCompare) {
                Object oldValue = resultBag.get(key.toString());
                if (oldValue != null) {
                    if (!oldValue.equals(responseAction)) {
                        key.append("_");
                        key.append(_id.incrementAndGet());
                        add(key.toString(), responseAction, checkForDuplicate, strictCompare);
                    } else {
                        add(key.toString(), responseAction, checkForDuplicate, strictCompare);
                    }
                } else {
                    // No old value exists, so this is a plain put under the base key.
                    add(key.toString(), responseAction, false, false);
                }
            } else {
                add(key.toString(), responseAction, checkForDuplicate, strictCompare);
            }
        } else {
            add(responseAction);
        }
    }

    /**
     * Consider JSON Mode
     * 
     * @param actionType
     * @param functionName
     * @param viewID
     * @param param
     * @return
     */
    private Object createClientResponseAction(String actionType, String functionName, String viewID, String param) {
        if (_jsonMode) {
            return AbstractAJAXHTMLResponse.createClientResponseActionJSON(actionType, functionName, viewID, param);
        }
        return AbstractAJAXHTMLResponse.createClientResponseAction(actionType, functionName, viewID, param);
    }

    private StringBuilder buildKey(String actionType, String functionName, String viewID) {
        // Null parts are appended as the text "null", so a null viewID gives for example
        // "uiAction_callJavaScriptFunction_null".
        StringBuilder key = new StringBuilder(actionType);
        key.append("_");
        key.append(functionName);
        key.append("_");
        key.append(viewID);
        return key;
    }

    /**
     * Add to clientResponse uiAction, setInnerHTML
     * 
     * @param viewID
     * @param param
     */
    public void addSetInnerHTML(String viewID, String param) {
        addSetInnerHTML(viewID, param, true);
    }

    /**
     * Add with control over escapeing
     * 
     * @param viewID
     * @param param
     * @param escapeParamHTML
     */
    public void addSetInnerHTML(String viewID, String param, boolean escapeParamHTML) {
        if (escapeParamHTML) {
            param = AbstractAJAXHTMLResponse.escapeParam(param);
        }
        // Non-strict duplicate handling keeps only the latest setInnerHTML per view ID and moves
        // it to the end of the order.
        add("uiAction", "setInnerHTML", viewID, param, true, false);
    }

    /**
     * Add setInnerHTML with list based params
     * 
     * @param model
     * @param viewID
     * @param xhtml
     * @param replaceTarget
     */
    public void addSetInnerHTML(Type model, String viewID, String xhtml, boolean replaceTarget) {
        // The params are the markup and the replaceTarget flag as text, e.g. [xhtml, "true"].
        // model must be non-null because its DOM is passed along; duplicates per view ID are
        // handled as in the string variant.
        JAXGapList<String> pList = new JAXGapList<String>().addAppend(xhtml).addAppend(String.valueOf(replaceTarget));
        add("uiAction", "setInnerHTML", viewID, pList, false, model.getDOM(), true, false);
    }

    /**
     * NotifyMessage to ClientResponse
     * 
     * @param user
     * @param message
     * @param icon
     * @param messageClass
     * @param title
     * @param isNotify
     * @param automaticHide
     * @param needsReadConfirmation
     * @param notiUUID
     */
    public void addNotifyMessage(IUser user, String message, String icon, String messageClass, String title, boolean isNotify, boolean automaticHide, boolean needsReadConfirmation, String notiUUID) {

        // Messages are stored under anonymous keys, so every call adds a new entry.
        if (_jsonMode) {
            add(AbstractAJAXHTMLResponse.createSetMessageJSON(user, message, icon, messageClass, title, isNotify, automaticHide, needsReadConfirmation, notiUUID, -1L, -1, -1));
        } else {
            add(AbstractAJAXHTMLResponse.createSetMessage(user, message, icon, messageClass, title, isNotify, automaticHide, needsReadConfirmation, notiUUID));
        }
    }

    /**
     * Add to clientResponse
     * 
     * @param script
     */
    public void addCallJavaScript(String script) {
        // All scripts share the key ending in _null. Because the check is strict, an identical
        // script is moved to the end and a different one is added under a suffixed key.
        add("uiAction", "callJavaScriptFunction", (String) null, script);
    }

    /**
     * Returns the live map, so changes made through it alter what toString renders.
     */
    public LinkedHashMap<Object, Object> getResultBag() {
        return resultBag;
    }

    /**
     * Copies entries in the source's order without removing duplicates. A key already present here
     * is kept, and the incoming value is stored under that key plus this object's next counter
     * value. Both objects count anonymous keys from 1, so such keys collide and get suffixed.
     */
    public void addAll(ResponseResult ajaxResponse) {
        Iterator<Map.Entry<Object, Object>> entries = ajaxResponse.getResultBag().entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<Object, Object> entry = entries.next();
            add(entry.getKey(), entry.getValue(), false, false);
        }
    }

}
