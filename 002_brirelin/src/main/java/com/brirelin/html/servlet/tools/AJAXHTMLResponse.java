/*
 * Collects, for one request, the changes made to a document while server code runs, and turns them
 * into a single AJAX response for the browser. The constructor registers this object as
 * property-change, action, validation, key/keyref and DOM-change listener and stores it as a
 * document client property. The callbacks then fill synchronized queues, and a serialize call
 * walks those queues in a fixed order (tree refresh, response info, property changes, actions,
 * queued AJAX actions, list line info, errors, label formulas, key references, and in one path DOM
 * changes), writing entries into a ResponseResult. Each serialize call ends in release, which
 * either empties the queues for reuse or, when the reference counter is zero, unregisters every
 * listener and nulls the queues.
 */
package com.brirelin.html.servlet.tools;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.BrireLinPropertyChangeEvent;
import com.brirelin.core.log.LogFilterContext;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.rule.ActionPerformListener;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.schema.impl.KeyContainer;
import com.brirelin.core.schema.impl.KeyKeyRefEvent;
import com.brirelin.core.schema.impl.KeyKeyRefListener;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.ValidationChangeEvent;
import com.brirelin.core.type.ValidationChangeListener;
import com.brirelin.core.ui.FlipOrientationTableModel;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.MapHelper;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.VectorHelper;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.core.xui.TableCell;
import com.brirelin.html.servlet.DOMHandler;
import com.brirelin.html.servlet.IUser;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.ResultObject;
import com.brirelin.html.servlet.tools.response.action.AJAXResponseAction;
import com.brirelin.html.servlet.tools.response.action.ProtokolAction;
import com.brirelin.html.visualizers.AbstractListView;
import com.brirelin.html.visualizers.AbstractTableListView;
import com.brirelin.html.visualizers.AbstractView;
import com.brirelin.html.visualizers.HTMLVisualizer;
import com.brirelin.html.visualizers.TableLayoutFactory;
import com.brirelin.html.visualizers.divareas.MainDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;
import com.brirelin.objectivehtml.utils.HtmlUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections4.list.SetUniqueList;
import org.json.JSONObject;
import org.magicwerk.brownies.collections.GapList;

/**
 * Listener and serializer in one object: the listener callbacks only record events, and all
 * rendering happens later in the serialize methods.
 */
public class AJAXHTMLResponse extends AbstractAJAXHTMLResponse implements ActionPerformListener, PropertyChangeListener, DOMChangeListener,
		ValidationChangeListener, KeyKeyRefListener, HTMLConstants {
	/**
	 * Two slots: index 0 holds the source type of the most recently serialized change and index 1
	 * its parent. serializePropertyChanges, serializeKeyRefChanges and serializeDomChangeEvents
	 * overwrite them, and getLastInvolvedType returns this same array.
	 */
	private Type[] _lastInvolvedType = new Type[2];
	private Document _dom;
	/**
	 * Wrapped in SetUniqueList, so an event equal to one already queued is not added a second
	 * time; the synchronized wrapper guards adds from listener callbacks against the snapshot
	 * taken in serializeActions.
	 */
	private List<ActionPerformEvent> _actions;
	/**
	 * Text gathered by addAddCommentAppend and emitted by serializeResponse; release does not
	 * clear it.
	 */
	private StringBuffer _commentAppend = null;
	private List<PropertyChangeEvent> _propertyChanges;
	/**
	 * Sources of BrireLin property changes; serializeLineInfo checks list-cell formulas against
	 * this set to decide which rows to resend.
	 */
	private Set<Type> _changedTypes;
	private List<KeyEventWrapper> _keyKeyRefChanges;
	/**
	 * Preformatted message from addMessage; while it is null the serializers emit an empty info
	 * message in its place.
	 */
	private String _statusMessage;
	private List<DomChangedWrapper> _domChanges;
	private List<DOMChangeEvent> _treeEvents;
	/**
	 * Set by tree-node actions and tree-affecting DOM changes; serializeTreeRefresh then rebuilds
	 * the whole tree HTML.
	 */
	private boolean _refreshTree = false;
	/**
	 * Set when a property change arrives while the rule engine is blocked (the change itself is
	 * not queued); serializePropertyChanges resets it.
	 */
	private boolean _refreshWorkspace = false;
	/**
	 * Set by doRelease; the comment serializer and serializeResponse return empty output once it
	 * is true.
	 */
	private boolean _released;

	private List<AJAXResponseAction> _ajaxActions;
	private ProtokolAction _protokolActionDelegate = null;
	/**
	 * Document update timestamp read in the constructor, compared later by
	 * changedDuringProcessing; stays -1 only until the constructor runs.
	 */
	long _initialDomUpdateTS=-1;
	/** The UI key on which the ajax response is based **/
	private XPathEncoder.ComponentKey _baseComponentKey;

	/** if true then we have to flush all errors on the client */
	private Boolean _flushAllErrors = null;

	/**
	 * Stores a keyKeyRefEvent with the by it involved types.
	 * Needed when a referenced key was removed, Because we have to find
	 * the references that are now subjected to refresh
	 */
	public class KeyEventWrapper {
		KeyKeyRefEvent _event;
		/**
		 * For keyRemoved these are the references found when the event arrived; keyAdded and
		 * keyChanged store null, and serializeKeyRefChanges looks their references up again.
		 */
		List<Type> _involvedTypes;

		public KeyEventWrapper(KeyKeyRefEvent event, List<Type> involvedTypes) {
			_event = event;
			_involvedTypes = involvedTypes;
		}

	}

	/**
	 * Captures a DOM change together with its source type and that type's parent at the moment the
	 * event arrives, so serializeDomChangeEvents can choose the parent's visualizers later.
	 */
	public class DomChangedWrapper {
		private DOMChangeEvent _event;
		private List<Type> _involvedTypes;
		private Type _parentType;
		private Type _type;

		/**
		 * Constructor, initializes the parentType based on the inner type
		 * itself.
		 * 
		 * @param event
		 *            the given dom change event
		 */
		public DomChangedWrapper(DOMChangeEvent event) {
			this._event = event;
			// Only Type sources fill _type and _parentType; for any other source both stay null.
			if (event.getSource() instanceof Type) {
				_type = (Type) _event.getSource();
				_parentType = _type.getParent();
			}
		}

		/**
		 * 
		 * @return the DOMChangeEvent
		 */
		public DOMChangeEvent getEvent() {
			return _event;
		}

		/**
		 * 
		 * @return returns the involved type of this given event
		 */
		public Type getType() {
			return _type;
		}

		/**
		 * 
		 * @return returns the parent type of this given event
		 */
		public Type getParentType() {
			return _parentType;
		}

		public List<Type> getInvolvedTypes() {
			return _involvedTypes;
		}

	}

	/**
	 * Same as the three-argument constructor with a null context.
	 */
	protected AJAXHTMLResponse(Type holder, String updateValue) {
		this(holder, null, updateValue);
	}

	protected AJAXHTMLResponse(Type holder, Type context, String updateValue) {
		this._holder = holder;
		// The holder's parent list is read once here; serializeLineInfo starts its walk from it.
		this._holderParentList = this._holder.getParentList();
		this._context = context;
		this._dom = holder.getDOM();

		// Each queue is synchronized because listener callbacks and serialization can touch it
		// from different threads; the serialize methods copy under the lock before iterating.
		_actions = Collections.synchronizedList(SetUniqueList.setUniqueList(new GapList<ActionPerformEvent>()));
		_ajaxActions = Collections.synchronizedList(new GapList<AJAXResponseAction>());
		_propertyChanges = Collections.synchronizedList(new GapList<PropertyChangeEvent>());
		// A concurrent set, so addChangedType needs no extra locking.
		_changedTypes = Collections.newSetFromMap(new ConcurrentHashMap<Type, Boolean>());

		_keyKeyRefChanges = Collections.synchronizedList(new GapList<KeyEventWrapper>());
		_statusMessage = null;
		_domChanges = Collections.synchronizedList(new GapList<DomChangedWrapper>());
		_treeEvents = Collections.synchronizedList(new GapList<DOMChangeEvent>());

		// Five registrations, each undone in doRelease; until then this object receives every
		// change of the document.
		_dom.getController().addPropertyChangeListener(this);
		_dom.addActionPerformListener(this);
		_dom.getController().getErrorController().addValidationChangeListener(this);
		_dom.getKeyKeyRefManager().addKeyKeyRefListener(this);
		_dom.addDOMChangeListener(this);
		// register AJAXHTMLResponse for the Document
		_dom.putClientProperty(AJAXHTMLResponse.class.getName(), this);
		// Baseline for changedDuringProcessing: any later document update moves the timestamp away
		// from this value.
		_initialDomUpdateTS = _dom.getLastDomUpdateTimeStamp();
		if (LogRegistry.getInstance().logInfos()) {
			LogRegistry.getInstance().info(this.getClass(), "new ResponseListener:" + this.hashCode(), LogFilterContext.Runtime); //NOI18N
		}
	}
	/** 
	 * Returns the timestamp for the the dom update of the dom at 
	 * the time of the object creation
	 * - used to detect if an JAXHTMLResponse should be serialized or not
	 * see also: changedDuringProcessing()
	 **/
	public long getInitialDomUpdateTimestamp(){
		return _initialDomUpdateTS;
	}

	/**
	 * Reports true when the document timestamp differs from the one read at construction, or when
	 * any of the property, action, DOM-change or key queues holds an entry; with nothing queued
	 * and an unchanged timestamp it returns false.
	 */
	public boolean changedDuringProcessing(){
		{
			HtmlSpan s=new HtmlSpan();
			s.toString();
			
		}
		if (_dom!=null){
			long nowTS=_dom._lastDomUpdateTime;
			if (_initialDomUpdateTS!=nowTS){
				return true;
			}
			if (_propertyChanges!=null && _propertyChanges.size()>0) return true;
			if (_actions!=null && _actions.size()>0) return true;
			if (_domChanges!=null && _domChanges.size()>0) return true;
			if (_keyKeyRefChanges!=null && _keyKeyRefChanges.size()>0) return true;
		}
		return false;
	}
	/**
	 * When a delegate is set, the serialize methods pass the finished response to it and return an
	 * empty buffer instead.
	 */
	public void setProtokolActionDelegate(ProtokolAction pa) {
		_protokolActionDelegate = pa;
	}

	public ProtokolAction getProtokolActionDelegate() {
		return _protokolActionDelegate;
	}

	private void addEvent(ActionPerformEvent event) {
		this._actions.add(event);
	}

	/**
	 * Calls toString on each entry and removes those that throw; walking from the end keeps
	 * removal from shifting indices not yet visited.
	 */
	private List<ActionPerformEvent> cleanupActions(List<ActionPerformEvent> actions) {
		for (int a = actions.size() - 1; a >= 0; a--) {
			try {
				Object o = actions.get(a);
				if (o != null) {
					o.toString();
				}
			} catch (Exception e2) {
				LogRegistry.getInstance().warn(this.getClass(), "action brocken and removed");
				actions.remove(a);
			}
		}
		return actions;

	}

	// TODO wird das nicht ewig so rekursiv in die Composite Types rein laufen?
	protected void handleSetApplicationRequired(ActionPerformEvent event) {

		// Type sources are used directly and visualizer sources through their model; events from
		// any other source are dropped.
		Object eventSrc = event.getSource();
		if (eventSrc instanceof Type) {
			handleSetApplicationRequired(event, (Type) eventSrc);
		} else if (eventSrc instanceof Visualizer) {
			handleSetApplicationRequired(event, ((Visualizer) eventSrc).getModel());
		}
	}

	/**
	 * Walks the whole subtree and queues a retargeted copy of the event for every required
	 * descendant. Example: composite A with required simple child b and optional composite C
	 * holding required d gives queued events for b and d, while the original event on A is not
	 * queued.
	 */
	protected void handleSetApplicationRequired(ActionPerformEvent event, Type source) {
		if (source.isComposite()) {
			List<Type> children = ((CompositeType) source).getDirectChildren();
			for (Type type : children) {
				if (type.isRequired()) {
					// The copy keeps the method name and parameters but targets the required
					// child.
					ActionPerformEvent newEvent = new ActionPerformEvent(type, event.getMethod(), event.getParamValues());
					addEvent(newEvent);
				}
				handleSetApplicationRequired(event, type);
			}
		} else {
			// The event itself is queued only for a simple type that is the event's own source or
			// its source visualizer's model, i.e. a top-level call. Simple children reached by
			// recursion add nothing here.
			if (event.getSource() == source || (event.getSource() instanceof Visualizer && ((Visualizer) event.getSource()).getModel() == source)) {
				addEvent(event);
			}
		}
	}

	@Deprecated
	protected boolean needsVisualizerRefresh(ActionPerformEvent event) {
		// True when the event is flagged for refresh. Otherwise it needs checkForRefresh and then
		// decides by name: code-set, list-item and chosen-node changes always refresh;
		// setEditable, setEnabled and setChoiceEnabled only when the target style has a plugin
		// bean or is a multi component; setVisible only when the source is an HTMLVisualizer not
		// yet populated. A plain setEnabled therefore gives false.
		boolean needsRefresh = false;
		if (event.isNeedsRefresh()) {
			return true;
		}
		if (event.checkForRefresh()) {
			String eventName = event.getName();
			if (eventName.equals("setCodeSetValues")//$NON-NLS-1$
					|| eventName.equals("removeListItem") || eventName.equals("addListItem") || eventName.equals("addListItem") //NOI18N
					|| eventName.equals("setChoosenNode")) {//$NON-NLS-1$
				needsRefresh = true;
			} else if (eventName.equals("setEditable") || eventName.equals("setEnabled") || eventName.equals("setChoiceEnabled")) {//$NON-NLS-1$
				if (event.getTarget() != null && (event.getTarget().getStyle().getPluginBean() != null || event.getTarget().getStyle().isComponentMulti())) {
					needsRefresh = true;
				}
			} else if (eventName.equals("setVisible")) {
				if (event.getTarget() != null && event.getSource() instanceof HTMLVisualizer) {
					if (!((HTMLVisualizer) event.getSource()).isInitialPopulated()) {
						needsRefresh = true;
					}
				}
			}
		}
		return needsRefresh;
	}

	/**
	 * If this is true the <code>ActionPerformEvent</code> can be black listed,
	 * e.g. it can be ignored for the response
	 * 
	 * @param event
	 * @return
	 */
	public boolean isBlackListed(ActionPerformEvent event) {

		// Drops action events that wrap an initialize, visualizer-create or visualizer-initialized
		// DOM event raised by the same source, so setup noise is not sent to the client.
		Object aEvent = event.getEvent();
		if (aEvent instanceof DOMChangeEvent) {
			long eventType = ((DOMChangeEvent) aEvent).getType();
			if (eventType == DOMChangeEvent.DOM_INITIALIZED || eventType == DOMChangeEvent.DOM_VISUALIZER_ONCREATE || eventType == DOMChangeEvent.DOM_VISUALIZER_INITIALIZED) {
				if (event.getSource() == ((DOMChangeEvent) aEvent).getSource()) {
					return true;
				}
			}

		}

		return false;
	}

	/**
	 * While the rule engine is blocked the change is not recorded at all; only _refreshWorkspace
	 * is set.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (_dom.isRuleEngineBlocked()) {
			_refreshWorkspace = true;
		} else {
			addPropertyChange(evt);
			try {
				// Only BrireLin events carry a Type source. Any other event is still queued, but
				// the failed cast is logged and no changed type is recorded.
				BrireLinPropertyChangeEvent jaxEvent = (BrireLinPropertyChangeEvent) evt;
				addChangedType((Type) jaxEvent.getSource());
			} catch (Exception e) {
				LogRegistry.getInstance().error(this.getClass(), e);
			}
		}
	}

	/**
	 * After doRelease the queue is null and the change is only logged.
	 */
	public void addPropertyChange(PropertyChangeEvent evt) {
		if (_propertyChanges != null) {
			_propertyChanges.add(evt);
		} else {
			LogRegistry.getInstance().info(this.getClass(), "try to add a propertychange to a released Responselistener!"); //NOI18N
		}
	}

	/**
	 * Adds a type to the changed ones, which is used for to find the correct
	 * line infos for list views
	 * 
	 * @param aType
	 */
	public void addChangedType(Type aType) {
		// After doRelease the set is null and the type is only logged.
		if (_changedTypes != null) {
			_changedTypes.add(aType);
		} else {
			LogRegistry.getInstance().info(this.getClass(), "try to add a changed type to a released Responselistener!"); //NOI18N
		}
	}

	/**
	 * Returns the live synchronized queue, or null after doRelease.
	 */
	public List<PropertyChangeEvent> getPropertyChanges() {
		return _propertyChanges;
	}

	

	/**
	 * Serializes the event list into the AJAX/HTML structure
	 * 
	 * @return
	 */
	public StringBuffer serializeToHMLResponse() {
		return serializeToHMLResponse(null, true, true);
	}

	public StringBuffer serializeToHMLResponse(ResultObject resultObject) {
		return serializeToHMLResponse(resultObject, true, true);
	}

	@SuppressWarnings({ "unchecked" })
	public synchronized StringBuffer serializeToHMLResponse(ResultObject resultObject, boolean withErrors, boolean removeOldErrors) {
		StringBuffer response = new StringBuffer();
		ResponseResult resultList = new ResponseResult();
		// A blocked serialization returns empty output without decrementing the counter or
		// releasing, so the queued events stay for a later call.
		if (isSerializationBlocked()) {
			return response;
		}

		// Only the last holder writes the response: while the counter is above 1 this call just
		// decrements it and returns an empty buffer, leaving all queues intact.
		if ((this.getRefCounter() - 1) > 0) {
			this.decreaseRefCounter();
			return response;
		} else {
			{
				try {
					// The order fixes the order of entries in the response, for example the tree
					// markup before property updates and the status message near the end.
					serializeTreeRefresh(resultList);
					serializeResponseInfo(resultList);
					serializePropertyChanges(resultList);
					serializeActions(resultList);
					serializeAjaxActions(resultList);
					serializeLineInfo(resultList);
					if (withErrors) {
						serializeErrors(removeOldErrors, resultList);
					}
					// When the "visualizeForm" client property is set, label formulas are not
					// evaluated.
					if (getDOM().getClientProperty("visualizeForm") == null) {
						serializeFormulas(resultList);
					}
					serializeKeyRefChanges(resultList);

					if (resultObject == null) {
						// Without a result object the queued status message is used, or an empty
						// info notification when none was queued.
						if (this._statusMessage == null) {
							addNotifyMessage(this.getUser(), resultList, "", "", "info", null, true, false);
						} else {
							resultList.add(_statusMessage);
						}
					} else {
						if (resultObject.getObject() != null && resultObject.getObject() instanceof String) {
							// A String result that already contains setNotifyMessage carries its
							// own notification, so none is added here.
							if (resultObject.getObject().toString().indexOf("setNotifyMessage") == -1) { //NOI18N
								String className = "info";
								// Categories "fatal" and "error" map to the "error" class; any
								// other category, null included, stays "info".
								if ("fatal".equals(resultObject.getStatusCategory()) || "error".equals(resultObject.getStatusCategory())) {
									className = "error";
								}
								addNotifyMessage(this.getUser(), resultList, resultObject.getStatusMessage(), resultObject.getStatusIcon(), className, null, true, false);
							}
						} else {
							String className = "info";
							if ("fatal".equals(resultObject.getStatusCategory()) || "error".equals(resultObject.getStatusCategory())) {
								className = "error";
							}
							addNotifyMessage(this.getUser(), resultList, resultObject.getStatusMessage(), resultObject.getStatusIcon(), className, null, true, false);
						}
						if (resultObject.getObject() != null) {
							// The result object itself is appended after the status message.
							resultList.add(resultObject.getObject());
						}
					}

					serializeCustomAreas(resultList);
				} finally {
					decreaseRefCounter();
					release();
				}
			}
			resultList.toString(response);
			// With a delegate the text goes to the delegate and the caller receives an empty
			// buffer.
			if (_protokolActionDelegate != null) {
				_protokolActionDelegate.setProtokol(response);
				response = new StringBuffer();
			}
		}
		return response;
	}

	protected void serializeResponseInfo(ResponseResult resultList) {
		// Written only when the document handler has a representation; the JSON carries the action
		// name (empty when unknown), the session id for IUser users, the representation id and,
		// when a UI base key exists, its component id.
		if (_dom != null) {
			if (((DOMHandler) _dom.getDOMHandler()).getRepresentation() != null) {
				JSONObject responseInfo = new JSONObject();
				JSONObject json = new JSONObject().put("responseInfo", responseInfo);
				responseInfo.put("actionName", getOriginAction() != null ? getOriginAction() : ""); //NOI18N
				if (_dom.getUser() instanceof IUser) {
					responseInfo.put("jsessionid", _dom.getUser().getSessionID());
				}
				responseInfo.put("representationID", ((DOMHandler) _dom.getDOMHandler()).getRepresentation().getId());
				if (getUIBaseKey() != null) {
					responseInfo.put("raiserXpath", getUIBaseKey().getCompID());
				}
				// The JSON text is URL-encoded before being placed into the "responseInfo" entry.
				resultList.add("responseInfo", null, StringUtil.escapeToURLEncoding(json.toString()));
			}

		}
	}

	private Document getDOM() {
		return _dom;
	}

	private void serializeCustomAreas(ResponseResult rr) {
		// Every client property whose key starts with "CUSTOM_AREA:" is sent as inner HTML for the
		// area named by the rest of the key.
		Map custmap = MapHelper.copyKeyStartsWith(getDOM().getClientProperties(), "CUSTOM_AREA:");//NOI18N
		Iterator it = custmap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			String customContent = (String) custmap.get(entry.getKey());
			if (customContent != null) {
				// Strips the prefix plus its colon: for "CUSTOM_AREA:footer" the substring starts
				// at index 12 and yields "footer".
				String plainKey = ((String) entry.getKey()).substring("CUSTOM_AREA".length() + 1);
				rr.addSetInnerHTML(plainKey, customContent);
			}
		}
	}

	public com.brirelin.core.access.IUser getUser() {
		if (getDOM() != null) {
			return getDOM().getUser();
		} else {
			return null;
		}
	}

	public String getDomIdAsComment() {
		return getDomIdAsComment(_dom.getDocumentID());
	}

	/**
	 * Null or empty ids give an empty string; "abc" gives "<!--domId=abc-->".
	 */
	public static String getDomIdAsComment(String domID) {
		if (domID != null && domID.length() > 0) {
			return "<!--domId=" + domID + "-->";
		} else {
			return "";
		}
	}

	/**
	 * see
	 * {@link AJAXHTMLResponse#serializeToHMLResponseAsComment(boolean, boolean, boolean, boolean, boolean, boolean)}
	 * 
	 * @return
	 */
	public StringBuffer serializeToHMLResponseAsComment() {
		return serializeToHMLResponseAsComment(true);
	}

	public StringBuffer serializeToHMLResponseAsComment(boolean withErrors) {
		return serializeToHMLResponseAsComment(withErrors, true);
	}

	public StringBuffer serializeToHMLResponseAsComment(boolean withErrors, boolean printCommentTag) {
		// Defaults: formulas only when "visualizeForm" is absent; tree refresh, line info and
		// old-error removal all on.
		return serializeToHMLResponseAsComment(withErrors, printCommentTag, getDOM().getClientProperty("visualizeForm") == null, true, true, true);
	}

	public ResponseResult serializeResponse(boolean withErrors, boolean printCommentTag) {
		return serializeResponse(withErrors, getDOM().getClientProperty("visualizeForm") == null, true, true, true);
	}

	/**
	 * Unlike serializeToHMLResponse there is no reference-counter gate; it also writes DOM change
	 * events and the comment append. The finally block runs on the early return too, so even a
	 * released or blocked call decrements the counter and calls release.
	 */
	public ResponseResult serializeResponse(boolean withErrors, boolean serializeFormulas, boolean serializeTreeRefesh, boolean serializeLineInfos, boolean removeOldErrors) {
		ResponseResult resultList = new ResponseResult();
		try {
			if (_released || isSerializationBlocked()) {
				return resultList;
			}
			if (this.getUser() != null) {
				// An empty info status is written first when a user exists, and a second status
				// entry (queued or empty) is written at the end.
				addStatusMessage(this.getUser(), resultList, "", "", "info");//NOI18N
			}

			if (serializeTreeRefesh) {
				serializeTreeRefresh(resultList);
			}
			serializeResponseInfo(resultList);
			serializePropertyChanges(resultList);
			serializeActions(resultList);
			serializeAjaxActions(resultList);
			if (serializeLineInfos) {
				serializeLineInfo(resultList);
			}
			if (withErrors) {
				serializeErrors(removeOldErrors, resultList);
			}
			if (serializeFormulas) {
				serializeFormulas(resultList);
			}
			serializeKeyRefChanges(resultList);
			// DOM add/remove events are serialized only on this path, not by
			// serializeToHMLResponse.
			serializeDomChangeEvents(resultList);

			if (getAddCommentAppend() != null) {
				resultList.add(getAddCommentAppend());
			}

			if (this._statusMessage == null) {
				addStatusMessage(this.getUser(), resultList, "", "", "info");//NOI18N
			} else {
				resultList.add(_statusMessage);
			}
		} finally {
			this.decreaseRefCounter();
			release();
		}

		return resultList;
	}

	/**
	 * Returns the serialized HTML string to the client.
	 * 
	 * @param withErrors
	 *            if errors should be serialized too
	 * @param printCommentTag
	 *            if the return value should be surrounded by comments results
	 *            should be the last one
	 * @param serializeFormulas
	 * @param serializeTreeRefesh
	 * @param serializeLineInfos
	 * @param removeOldErrors
	 * @return
	 */

	public StringBuffer serializeToHMLResponseAsComment(boolean withErrors, boolean printCommentTag, boolean serializeFormulas, boolean serializeTreeRefesh, boolean serializeLineInfos, boolean removeOldErrors) {

		StringBuffer response = new StringBuffer();
		if (!_released && !isSerializationBlocked()) {

			// A protocol delegate receives the raw actions, so the comment markers are not added.
			if (_protokolActionDelegate != null) {
				printCommentTag = false;
			}

			if (printCommentTag) {
				response.append("<!--BrireLinActions>");
			}
			ResponseResult resultList = serializeResponse(withErrors, serializeFormulas, serializeTreeRefesh, serializeLineInfos, removeOldErrors);
			resultList.toString(response);
			if (printCommentTag) {
				response.append("<BrireLinActions-->");
			}

			if (printCommentTag) {
				// Output holding nothing but the two markers (20 + 19 = 39 characters) counts as
				// empty, and a zero-length buffer is returned instead.
				if (response.length() == "<!--BrireLinActions>".length() + "<BrireLinActions-->".length()) {
					return new StringBuffer(0);
				}
			}

			if (_protokolActionDelegate != null) {
				_protokolActionDelegate.setProtokol(response);
				response = new StringBuffer();
			}

		}
		return response;
	}

	/**
	 * Lets the visualizer that raised the request decide, from the BrireLin event source, whether
	 * its own change needs echoing; for every other visualizer, or for non-BrireLin events, the
	 * answer is true.
	 */
	public boolean needsUIUpdateBasedOnEventSource(HTMLVisualizer srcVis, HTMLVisualizer vis, PropertyChangeEvent pce) {
		if (vis != null) {
			if (srcVis == vis) {
				if (pce instanceof BrireLinPropertyChangeEvent) {
					BrireLinPropertyChangeEvent jpc = (BrireLinPropertyChangeEvent) pce;
					if (jpc != null && jpc.getEventSource() != null) {
						return vis.needsUIUpdateBasedOnEventSource(jpc);
					}
				}
			}
		}
		return true;
	}

	public HTMLVisualizer getSourceVisualizer() {
		// Looked up from the UI base key; null when no key was set.
		if (this.getUIBaseKey() != null) {
			return (HTMLVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(getUIBaseKey(), false);
		}
		return null;
	}

	/**
	 * add the html for sending.
	 * @param resultList
	 */
	private void serializeTreeRefresh(ResponseResult resultList) {
		// Needs both a tree-changing event and a document whose global definition shows the tree.
		if (_refreshTree && this._dom.getGlobalDefinition().isShowingTree()) {
			MainDiv mainDIV = (MainDiv) ((DOMHandler) _dom.getDOMHandler()).getRepresentation()
					.getMainFrame();
			if (mainDIV != null) {
				String tree = mainDIV.buildHTMLTypeTree();
				MainDiv.getTreeSelection(_dom);
				// The target div id is built from the document hash, e.g. "div_tree_" followed by
				// that number.
				resultList.add("uiAction", "refreshTree", "div_tree_" + this._dom.hashCode(), tree);
			}

		}
	}

	/**
	 * Sends updated row values for table list views whose cells depend on changed types. Starting
	 * from the holder's parent list, each AbstractTableListView of each list is scanned row by
	 * row, and a row is resent when one of its formula cells needs refresh.
	 */
	private void serializeLineInfo(ResponseResult resultList) {
		List<ListType<Type>> parentLists = new GapList<ListType<Type>>();
		if (_holderParentList != null) {
			parentLists.add(_holderParentList);
		}
		Set<Type> changedTypes = _changedTypes;
		if (changedTypes.size() > 0) {
			// parentLists grows during the loop, so the walk continues upward through enclosing
			// lists until no further parent list is found.
			for (int i = 0; i < parentLists.size(); i++) {
				ListType<Type> parentList = parentLists.get(i);
				if (parentList != null) {
					List<Visualizer> visualizers = TypeVisualizerFactory.getInstance().getAllVisualizers(parentList);
					for (Visualizer listVisualizer : visualizers) {
						if (listVisualizer != null && listVisualizer instanceof AbstractTableListView) {
							AbstractTableListView listView = (AbstractTableListView) listVisualizer;
							FlipOrientationTableModel tableModel = listView.getTableModel();
							if (tableModel != null) {
								int rows = tableModel.getRowCount();
								int cols = tableModel.getColumnCount();
								for (int row = 0; row < rows; row++) {
									// TODO: Warum muss eigentlich bei einer
									// geänderten Zelle jeder
									// andere Listenindex neu ermittelt werden?
									boolean needsRefresh = false;
									Type toBeRefreshed = null;
									for (int col = 0; col < cols; col++) {
										FormulaExpression fe = tableModel.getFormulaExpression(row, col);
										if (fe != null) {
											// A cell formula with no expression refreshes its row
											// only when its source derives from the view's
											// selected type; otherwise the cell is skipped.
											if (fe.getExpression() == null) {
												Type selectedType = listView.getSelectedType();
												Type sourceType = fe.getSource();
												if (selectedType != null && sourceType.isDerivedFrom(selectedType)) {
													needsRefresh = true;
													toBeRefreshed = tableModel.getListItemType(row, col);
													break;
												} else {
													continue;
												}
											}
											// The first cell that triggers a refresh ends the
											// column scan; its list item becomes the row to
											// resend.
											if (formulaNeedsRefresh(changedTypes, fe)) {
												needsRefresh = true;
												toBeRefreshed = tableModel.getListItemType(row, col);
												break;
											}
										}
									}
									if (needsRefresh && toBeRefreshed != null) {
										String selectedXPath = XPathEncoder.encode(toBeRefreshed, listVisualizer.getContext());
										// Row values are taken from the list entry of the
										// refreshed item, then turned into edit links where the
										// view uses an edit button.
										String[] rowValues = listView.getRowValues(tableModel.getListEntryValues(toBeRefreshed));
										updateLinks(listView, selectedXPath, false, rowValues);
										// Parameters are the current row count followed by the row
										// values, with special characters replaced before sending.
										String params = serializeParams(new Object[] { "rowCount=" + tableModel.getRowCount(), rowValues });
										params = replaceSpecialChars(params);
										resultList.add("uiAction", "updateLineInfo", selectedXPath, params);
									}
								}
							}
							// The list that encloses this list's owner is queued, so lines in
							// outer lists are checked too.
							ListType<Type> parent = null;
							if (parentList.getParent() != null) {
								parent = parentList.getParent().getParentList();
							}
							if (parent != null) {
								parentLists.add(parent);
							}
						}
					}
				}
			}
		}
	}

	private boolean formulaNeedsRefresh(Set<Type> changedTypes, FormulaExpression fe) {
		// True only when the formula has a referenced-node map that contains at least one changed
		// type; a null map gives false.
		return (fe.getReferencedExpressionNodes() != null && MapHelper.containsAny(fe.getReferencedExpressionNodes(), changedTypes));
	}

	/**
	 * With an edit button, each cell not already starting with "<" is wrapped in an anchor calling
	 * the edit link; for example "42" becomes a link whose text is 42, while HTML cells are left
	 * as they are.
	 */
	private void updateLinks(AbstractListView listView, String xpath, boolean refreshHTMLTree, String[] rowValues) {
		if (listView.isUsingEditButton()) {
			for (int i = 0; i < rowValues.length; i++) {
				String link = listView.getInTableEditLink(xpath, refreshHTMLTree);
				if (!rowValues[i].startsWith("<")) {
					rowValues[i] = "<a href=\"javascript:void(0);\" onclick=\"" + link + "\">" + rowValues[i] + "</a>";
				}
			}
		}
	}

	/**
	 * After the base error serialization, client errors are flushed whenever the document has no
	 * validation errors left.
	 */
	private void serializeErrors(boolean removeOldErrors, ResponseResult resultList) {
		if (getDOM() != null) {
			serializeErrors(getDOM(), removeOldErrors, resultList, this.isSerializeEmptyErrors());
			if (!getDOM().getErrorController().hasValidationErrors()) {
				flushErrors(resultList);
			}
			// The flush-all flag additionally clears the whole error tree from the root xpath and
			// is reset to null, so it acts once.
			if (flushAllErrorsOnClient()) {
				//- Hmm, well this is almost the same as in flushErrors, but........
				//flusheErrors will remove the errors in the areas, but this here
				//overwrites all that was done before.....
				flushErrors(resultList);
				String compID = XPathEncoder.encode(_dom.getRootType());
				removeErrorTree(compID, resultList);
				setFlushAllErrorsOnClient(null);
			}
		}
	}

	public void setFlushAllErrorsOnClient(Boolean flush) {
		_flushAllErrors = flush;
	}

	public boolean flushAllErrorsOnClient() {
		// An unset flag counts as false.
		return _flushAllErrors != null ? _flushAllErrors.booleanValue() : false;
	}

	private void serializeFormulas(ResponseResult resultList) {
		List<FormulaExpression> formulas = null;
		// The formulas are copied under the map's lock so that evaluation runs without holding it;
		// only LABEL formulas are serialized.
		synchronized (getDOM().getFormulas()) {
			formulas = new ArrayList<FormulaExpression>(getDOM().getFormulas().values());
		}
		for (int i = 0; i < formulas.size(); i++) {
			FormulaExpression formula = formulas.get(i);
			if (formula.getContext() == FormulaExpression.CONTEXT.LABEL) {
				serializeDynamicLabel(resultList, formula);
			}
		}
	}

	/**
	 * serializes the dynamic Labels
	 * 
	 * @param resultList
	 * @param formula
	 */
	private void serializeDynamicLabel(ResponseResult resultList, FormulaExpression formula) {
		Type sourceType = formula.getSource();
		boolean useMergedHelp = false;
		String helpTxt = null;

		// Help settings are read only from an unreleased source type that has a UI definition.
		if (sourceType != null) {
			if (!sourceType.isReleased()) {
				Type ctx = formula.getContextType();
				if (sourceType.hasUIDefinition()) {
					StyleDefinition aStyle = sourceType.getStyle(ctx);
					useMergedHelp = aStyle.mergeLabelAndHelp();
					helpTxt = aStyle.getHelpText();
				}

			}
		}
		// Static formulas are never re-evaluated here.
		if (!formula.isStatic()) {
			boolean evaluateFormula = !formula.isReleased();
			// In dirty-only mode a clean formula is skipped; a released formula is never evaluated
			// but is still removed below.
			if (evaluateFormula && getDOM().getGlobalDefinition().evaluateDirtyFormulaOnly()) {
				if (!formula.isDirty()) {
					evaluateFormula = false;
				}
			}
			if (evaluateFormula) {

				TableCell tcell = formula.getTableCell();

				String xpath = null;
				String value = null;
				boolean isImageFormula = false;
				String tooltip = null;
				if (sourceType != null) {
					if (!sourceType.isReleased()) {
						if (tcell != null) {
							String cellcontext = null;
							tooltip = formula.getTableCell().getToolTipText();
							if ("image".equals(tcell.getLabelType()))//NOI18N
							{
								cellcontext = tcell.getLabelType();
								isImageFormula = true;
							}
							// Table-cell labels get the cell dimension id, plus "_image" for image
							// labels: encoding "x1" with dimension "d2" as an image gives
							// "x1_d2_image".
							xpath = XPathEncoder.encode(sourceType, formula.getContextType()) + "_" + tcell.getDimensionID() + (cellcontext != null ? "_" + cellcontext : "");//NOI18N
						} else {
							if (formula.getID() != null) {
								// Other labels use the corrected xpath, with the formula id
								// appended when there is one.
								xpath = getCorrectedXPath(sourceType, formula.getContextType(), false) + "_" + formula.getID();
							} else {
								xpath = getCorrectedXPath(sourceType, formula.getContextType(), false);
							}

						}
					} else {
						if (sourceType.isReleased()) {
							LogRegistry.getInstance().warn(this.getClass(), "try to serialize formula with released source type!");//NOI18N
						}

					}
				}
				if (xpath != null) {

					value = "";
					try {
						// Evaluates only when the formula reports it needs an update; otherwise
						// the cached result is reused as a String.
						if (formula.needsUpdate()) {
							value = String.valueOf(formula.evaluate());
						} else {
							value = (String) formula.getCachedResult();
						}
						if (isImageFormula && value != null) {
							// Image values are prefixed with the "IMAGE_BASE" client property.
							value = (String) getDOM().getClientProperty("IMAGE_BASE") + value;
						}
						// HTML results are reduced to their text before sending.
						if (TextTools.isHTMLTxt(value)) {
							value = AbstractView.extractTextFromHTML(value);
						}

					} catch (FormulaException e) {
					}

					if (LogRegistry.getInstance().logInfos()) {
						LogRegistry.getInstance().info(this.getClass(), "+++ evaluate formula: " + xpath + " --> value: " + value);//NOI18N
					}

					// A tooltip replaces the value with the markup of a decorated tooltip span.
					if (tooltip != null) {
						HtmlSpan span = TableLayoutFactory.decorateTooltipLabel(formula.getTableCell().getHolder(), formula.getContextType(), formula.getTableCell(), null, tooltip, value, formula.getTableCell().getDimensionID(),
								null, true, false);
						value = HtmlUtils.printHTMLChilds(span);
					}
					if (useMergedHelp) {
						if (helpTxt != null) {
							value = AbstractView.createMergedHelpText(AbstractView.extractTextFromHTML(helpTxt), value);
						}
					}
					// The label text for this xpath is sent as a "setLabelText" action.
					resultList.add("uiAction", "setLabelText", xpath, value, true, false);//$NON-NLS-1$
				}
			}
			// A released formula is taken out of the document after this pass, so it is not
			// visited again.
			if (formula.isReleased()) {
				getDOM().removeFormula(formula);
			}
		}
	}

	public void addMessage(com.brirelin.core.access.IUser user, String statusMessage, String statusIcon, String msgClass, boolean isNotify) {
		// Null or empty messages are ignored; a later call replaces an earlier message.
		if (statusMessage != null && statusMessage.length() > 0) {
			_statusMessage = createSetMessage(user, statusMessage, statusIcon, msgClass, null, isNotify, true, false, null);
		}

	}

	private void serializeAjaxActions(ResponseResult resultList) {
		if (_ajaxActions != null) {
			List<AJAXResponseAction> ajaxClone = null;
			// A second pass picks up actions queued while the first pass runs; anything queued
			// during the second pass stays for the next response.
			serializeAjaxActionsInt(resultList);
			if(_ajaxActions.size()>0){
				serializeAjaxActionsInt(resultList);
			}
		}
	}
	private void serializeAjaxActionsInt(ResponseResult resultList) {
		List<AJAXResponseAction> ajaxClone = null;
		synchronized (_ajaxActions) {
			// Duplicates are removed (the last occurrence wins) and the queue is cleared under the
			// lock, so the actions run without holding it.
			ajaxClone = new ArrayList<AJAXResponseAction>(VectorHelper.removeDuplicatesLastWins(_ajaxActions));
			_ajaxActions.clear();
		}
		
		for (int a = 0; a < ajaxClone.size(); a++) {

			AJAXResponseAction aAction = ajaxClone.get(a);
			if (aAction != null) {
				// Each action writes itself into the result using the document's current HTTP
				// request.
				aAction.toProtokol(BrireLinServletAdapter.getHTTPRequest(getDOM()), resultList);
			}

		}
	
	}

	/**
	 * Blacklisted events are dropped; tree-node add/remove only sets the tree flag,
	 * setApplicationRequired fans out to required children, and all other events are queued.
	 */
	public void actionPerformed(ActionPerformEvent event) {
		if (isBlackListed(event)) {
			return;
		}

		if (event.getName().equals("addTreeNode") || event.getName().equals("removeTreeNode")) //NOI18N
		{
			_refreshTree = true;
		} else if (event.getName().equals("setApplicationRequired")) { //NOI18N
			handleSetApplicationRequired(event);
		} else {
			addEvent(event);
		}
	}

	/**
	 * Works on a snapshot of the queue; for each unreleased Type source, every visualizer of that
	 * type writes its own browser update unless the source-visualizer check declines. Events with
	 * non-Type sources are skipped, and the queue is not cleared here but by release.
	 */
	private void serializePropertyChanges(ResponseResult resultList) {
		HTMLVisualizer sourceVis = getSourceVisualizer();
		if (_propertyChanges != null) {
			PropertyChangeEvent[] array = new PropertyChangeEvent[] {};
			PropertyChangeEvent event = null;
			Object actionSource = null;
			synchronized (_propertyChanges) {
				array = this._propertyChanges.toArray(array);
			}
			for (int i = 0; i < array.length; i++) {
				event = array[i];
				actionSource = event.getSource();
				Type srcType = null;
				if (actionSource instanceof Type) {
					srcType = (Type) event.getSource();
					if (!srcType.isReleased()) {
						setLastInvolvedType(srcType, srcType != null ? srcType.getParent() : null);
						List<Visualizer> vises = TypeVisualizerFactory.getInstance().getAllVisualizers(srcType);
						if (vises != null) {
							if (vises.size() != 0) {
								int s = vises.size();
								for (int v = 0; v < s; v++) {
									// Every visualizer returned here is treated as an
									// HTMLVisualizer.
									HTMLVisualizer vis = (HTMLVisualizer) vises.get(v);
									if (needsUIUpdateBasedOnEventSource(sourceVis, vis, event)) {
										vis.updateBrowserRepresentation(event, resultList);

									}
								}
							} else {
								if (LogRegistry.getInstance().logInfos()) {
									LogRegistry.getInstance().info(this.getClass(), "propertyChange has Visualizer for:" + srcType.getXPathLocation(), LogFilterContext.ErrorEvents, ((Type) actionSource).getDOM().getUser());
								}
							}
						} else {
							if (LogRegistry.getInstance().logInfos()) {
								LogRegistry.getInstance().info(this.getClass(), "propertyChange has Visualizer for:" + srcType.getXPathLocation(), LogFilterContext.ErrorEvents, ((Type) actionSource).getDOM().getUser());
							}
						}
					}
				}
			}
		}
		if (_refreshWorkspace) {
			_refreshWorkspace = false;
		}
	}

	private void serializeActions(ResponseResult resultList) {
		if (_actions != null) {
			List<ActionPerformEvent> actions = null;
			synchronized (_actions) {
				// Copied under the lock so visualizers can queue further actions while this loop
				// runs without a ConcurrentModificationException.
				actions = new ArrayList<ActionPerformEvent>((_actions));
			}
			int as=actions.size();
			for (int i = 0; i <as; i++) {
				serializeAJAXAction(actions.get(i), resultList);
			}
		}
	}

	/**
	 * For each live visualizer of the target, the visualizer first gets the chance to handle the
	 * event; otherwise a generic uiAction is written with a possibly rewritten name, the event's
	 * component id or the visualizer's rendered id, and serialized parameters. Targets without
	 * visualizers fall back to the static serializeAction.
	 */
	private void serializeAJAXAction(ActionPerformEvent event, ResponseResult resultList) {
		if (event != null) {
			Type actionTarget = event.getTarget();
			boolean needsVisualizerUpdate = needsVisualizerRefresh(event);
			List<Visualizer> vises = TypeVisualizerFactory.getInstance().getAllVisualizers(actionTarget);

			if (vises != null && vises.size() != 0) {

				int s = vises.size();
				for (int v = 0; v < s; v++) {
					HTMLVisualizer vis = (HTMLVisualizer) vises.get(v);
					// Views whose view, model or context is released are skipped, as they have
					// nothing live to update.
					if ((vis.isViewReleased()) || (vis.getModel() == null || vis.getModel().isReleased())) {
						continue;
					}
					// Es kann passieren, dass die View nicht released
					// ist, der Context
					// jedoch released ist
					if (vis.getContext() != null) {
						if (vis.getContext().isReleased()) {
							continue;
						}
					}
					boolean wasHandled = vis.handleAjaxEvent(event, resultList);

					if (!wasHandled) {
						String eventName = modifySpecialActionPerformEvent(event, vis.getModel(), vis.getContext());
						String renderedID = event.getComponentID();
						if (vis != null && renderedID == null) {
							renderedID = vis.getRenderedViewID();
						}
						String serParams = AbstractAJAXHTMLResponse.serializeParams2(event.getParamValues());

						if (this.getDOM() != null) {
							if (serParams != null) {
								// Parameters containing workflow-id placeholders are resolved
								// against the document before sending.
								if (serParams.contains("${workflowID:")) //NOI18N
								{
									serParams = processReferencedWorkflowButtons(getDOM(), serParams);
								}
							}
						}

						serializeAction(renderedID, eventName, serParams, resultList);
					}
					// A full re-render follows when the deprecated name check or the visualizer
					// itself asks for it.
					if (needsVisualizerUpdate || vis.needsAjaxEventViewRefresh(event)) {
						vis.updateBrowserRepresentation(null, resultList);
					}
				}

			} else {

				serializeAction(event, resultList);
			}
		}
	}

	public static void serializeAction(ActionPerformEvent event, ResponseResult resultList) {
		serializeAction(event.getComponentID(), event, resultList);
	}

	public static void serializeDOMChanged(DOMChangeEvent event) {
		// DOM changes without visualizers are not serialized
	}

	/**
	 * The event param is needed to serialize events that were not prior knowns
	 * to the listener
	 * 
	 * @param renderedID
	 * @param event
	 * @param resultList
	 */
	public static void serializeAction(String renderedID, ActionPerformEvent event, ResponseResult resultList) {
		String serParams = AbstractAJAXHTMLResponse.serializeParams2(event.getParamValues());
		// Without a component id, the id is derived from the unreleased target's corrected xpath,
		// using a null context when the target uses a null-context view.
		if (renderedID == null && event.getTarget() != null && !event.getTarget().isReleased()) {
			boolean useNull = event.getTarget().useNullContextView();// true: only if the context == null of a generic
																		// independent viewholder
			renderedID = getCorrectedXPath(event.getTarget(), (useNull) ? null : event.getTarget().getViewContextType(), false);
		}

		serializeAction(renderedID, event.getName(), serParams, resultList);

	}

	public static void serializeAction(String renderedID, String eventName, String serParams, ResponseResult resultList) {

		// Every action becomes a "uiAction" entry of name, target id and parameter string.
		resultList.add("uiAction", eventName, renderedID, serParams);
	}

	/**
	 * @param event
	 * @return try to override some actions: to improve speed
	 */
	private String modifySpecialActionPerformEvent(ActionPerformEvent event, Type targetType, Type targetContextType) {
		// try to override some actions:
		// to improve speed
		Object[] eventParams = event.getParamValues();
		String eventName = event.getName();
		String ajaxFuncName = getFunctionName(eventName);

		// updateVisualizer is sent as setInnerHTML carrying the freshly rendered component HTML
		// and an overwrite flag.
		if (eventName.equals("updateVisualizer")) {
			ajaxFuncName = "setInnerHTML"; //NOI18N

			boolean overwrite = false;
			HTMLVisualizer htmlVis = null;
			HtmlWidget widget;

			if (eventParams != null && eventParams.length >= 1 && eventParams[0] instanceof HTMLVisualizer) {
				// Accepted shapes are [visualizer] and [visualizer, flag]; with three or more
				// parameters no visualizer is chosen and the parameters stay unchanged.
				switch (eventParams.length) {
				case 1: {
					htmlVis = (HTMLVisualizer) eventParams[0];
					break;
				}
				case 2: {
					if (eventParams[1] instanceof Boolean) {
						overwrite = (Boolean) eventParams[1];
					}
					htmlVis = (HTMLVisualizer) eventParams[0];
					break;
				}
				}

			} else if (targetType != null) {

				htmlVis = (HTMLVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(targetType, targetContextType);
				// Looked-up visualizers overwrite only when they render an editor component.
				overwrite = (htmlVis.getStyle().getRenderedComponentType() == Visualizer.RenderedComponentType.EDITOR_COMPONENT);
			}

			if (htmlVis != null) {
				htmlVis.populateView();
				widget = htmlVis.getRenderedComponent();
				if (widget != null) {
					eventParams = new Object[] { widget.toString(1), overwrite };
				}
			}
			// The event itself is changed, so later serialization of it sees the rendered
			// parameters.
			event.setParamValues(eventParams);
		}
		return ajaxFuncName;
	}

	/**
	 * @param originalFunctionName
	 * @return returns the corresponding functionName for the given
	 *         <code>originalFunctionName</code>
	 */
	public static String getFunctionName(String originalFunctionName) {
		String functionName = originalFunctionName;
		// Only showMessage is renamed, to showConfirmMessage; every other name passes through.
		if (functionName.equals("showMessage")) { //NOI18N
			functionName = "showConfirmMessage";//NOI18N
		}
		return functionName;
	}

	public void domChanged(DOMChangeEvent event) {
		if (event.getSource() instanceof Type) {
			Type source = (Type) event.getSource();
			// Tree changes always request a tree refresh; add/remove on a non-empty type shown as
			// a tree node also records the event.
			if (event.isTreeChange()) {
				_refreshTree = true;
			} else if ((!source.isEmpty()) && (source.isRepresentedAsTreeNode())) {
				if (event.isAddingNode() || event.isRemovingNode()) {
					_refreshTree = true;
					_treeEvents.add(event);
				}
			}
			// Add/remove on a non-empty Type is queued for serializeDomChangeEvents.
			if ((!source.isEmpty()) && (event.isAddingNode() || event.isRemovingNode())) {
				_domChanges.add(new DomChangedWrapper(event));
			}
		}
		// During undo or redo every DOM event is queued, whatever its source.
		if ((_dom.getUndoManager().isRedoing()) || (_dom.getUndoManager().isUndoing())) {
			_domChanges.add(new DomChangedWrapper(event));
		}
	}

	public void validationChanged(ValidationChangeEvent event) {
		// Currently not so important
		// Errors are handled in the serializeErrors() method
	}

	public void keyAdded(KeyKeyRefEvent event) {
		_keyKeyRefChanges.add(new KeyEventWrapper(event, null));
	}

	public void keyChanged(KeyKeyRefEvent event) {
		_keyKeyRefChanges.add(new KeyEventWrapper(event, null));
	}

	public void keyRefAdded(KeyKeyRefEvent event) {
		// should we ignore these events?
	}

	/**
	 * keyRefReferences changed we have no idea what references this key should
	 * be ignored, we will see what to do
	 */
	public void keyRefChanged(KeyKeyRefEvent event) {
		// see keyRefAdded
	}

	public void keyRefRemoved(KeyKeyRefEvent event) {
		// see keyRefAdded
	}

	public void keyRemoved(KeyKeyRefEvent event) {
		// References are collected now, while the key's containers can still be found; nothing is
		// queued when the key has none.
		List refs = getAllPossibleReferences((SimpleType) event.getEventSourceType());
		if (refs != null && refs.size() > 0) {
			_keyKeyRefChanges.add(new KeyEventWrapper(event, refs));
		}

	}

	public void release() {
		if (LogRegistry.getInstance().logInfos()) {
			LogRegistry.getInstance().info(this.getClass(), "serialize:" + this.hashCode(), LogFilterContext.Runtime);
		}
		// A zero counter detaches completely; otherwise the queues and status message are emptied
		// and the object keeps listening for the next request.
		if (this.getRefCounter() == 0) {
			doRelease();
		} else {
			// remove all added events
			_statusMessage = null;
			if (_actions != null) {
				_actions.clear();
			}
			if (_ajaxActions != null) {
				_ajaxActions.clear();
			}
			if (_propertyChanges != null) {
				_propertyChanges.clear();
			}
			if (_changedTypes != null) {
				_changedTypes.clear();
			}
			if (_keyKeyRefChanges != null) {
				_keyKeyRefChanges.clear();
			}
			if (_domChanges != null) {
				_domChanges.clear();
			}
			if (_treeEvents != null) {
				_treeEvents.clear();
			}
		}
	}

	/**
	 * Unregisters from all five sources registered in the constructor and nulls the queues; after
	 * this the serialize methods and changedDuringProcessing see nothing queued.
	 */
	public void doRelease() {
		_released = true;
		this._dom.getController().removePropertyChangeListener(this);
		removeFromDom(this._dom);
		this._dom.removeActionPerformListener(this);
		this._dom.getController().getErrorController().removeValidationChangeListener(this);
		this._dom.getKeyKeyRefManager().removeKeyKeyRefListener(this);
		this._dom.removeDOMChangeListener(this);

		_actions = null;
		_ajaxActions=null;
		_propertyChanges = null;
		_changedTypes = null;
		_keyKeyRefChanges = null;
		_domChanges = null;
		_treeEvents = null;
		_baseComponentKey = null;
	}

	public boolean isReleased() {
		return _released;
	}

	/**
	 * If a keyKeyRefChange occurs we have to find all references that
	 * referencing the changed/dropped key and refresh their HTML.
	 * 
	 * @param resultList
	 */
	private void serializeKeyRefChanges(ResponseResult resultList) {
		// Held for the whole loop, since rendering each reference must not race with key events
		// being added.
		synchronized (_keyKeyRefChanges) {
			Iterator<KeyEventWrapper> iterator = _keyKeyRefChanges.iterator();
			KeyKeyRefEvent event = null;
			Type source = null;
			while (iterator.hasNext()) {
				KeyEventWrapper wr = iterator.next();
				event = wr._event;
				source = event.getEventSourceType();
				setLastInvolvedType(source, source != null ? source.getParent() : null);
				List<Type> refsToUpdate = null;
				// Removed keys use the references stored when the event arrived; other keys are
				// looked up again.
				if (event.isKeyRemoved()) {
					refsToUpdate = wr._involvedTypes;
				} else {
					refsToUpdate = getAllPossibleReferences((SimpleType) source);
				}
				for (int r = 0; r < refsToUpdate.size(); r++) {
					Type aRefToUpdate = refsToUpdate.get(r);
					String innerHTML = getHTML(aRefToUpdate);
					// Each referencing type's HTML is re-rendered into its "div_" container.
					resultList.addSetInnerHTML("div_" + XPathEncoder.encode(aRefToUpdate), innerHTML, true);
				}

			}
		}
	}

	private void setLastInvolvedType(Type source, Type parent) {
		_lastInvolvedType[0] = source;
		_lastInvolvedType[1] = parent;
	}

	public void addAddCommentAppend(String append) {
		// Null or empty text is ignored, and text already contained in the buffer is not added
		// again: after "ab", adding "b" changes nothing.
		if (append != null && append.length() > 0) {
	
			if (_commentAppend == null) {
				_commentAppend = new StringBuffer(append);
			} else if (_commentAppend.indexOf(append.toString()) == -1) {
				_commentAppend.append(append);
			}
		}
	}

	public String getAddCommentAppend() {
		if (_commentAppend != null) {
			return _commentAppend.toString();
		}
		return null;
	}

	private void serializeDomChangeEvents(ResponseResult resultList) {
		List<DomChangedWrapper> domChangesClone = null;
		synchronized (_domChanges) {
			// Snapshot taken under the lock so visualizer updates run without holding it.
			domChangesClone = new ArrayList<DomChangedWrapper>(_domChanges);
		}

		for (int d = 0; d < domChangesClone.size(); d++) {
			DomChangedWrapper eventWrapper = domChangesClone.get(d);
			// Removals are always processed; other changes only while the type still belongs to a
			// document.
			if ((eventWrapper._event.isRemovingNode()) || (((eventWrapper._type) instanceof Type) && (eventWrapper._type.getDOM()) != null)) {
				Type source = eventWrapper._type;
				setLastInvolvedType(source, eventWrapper._parentType);
				Type parent = eventWrapper._parentType;
				if (parent != null) {
					// When the parent is a choice or a list, the parent's visualizers are
					// refreshed, not those of the changed node.
					if (parent.isChoice()) {
						source = parent;
					} else if (parent.isList()) {
						source = parent;
					}
				}
				
				List<Visualizer> vises;
				HTMLVisualizer vis;
				boolean updateView=false;
				 // Only removed or added nodes cause a view update here. All others are skipped.
				 switch (eventWrapper._event.getSwitchNum()) {
				case DOMChangeEvent.DOM_REMOVE_NODE_I:
					updateView=true;
					break;
				case DOMChangeEvent.DOM_ADD_NODE_I:	
					updateView=true;
					break;
					
				}
				// Each live visualizer with an unreleased model and context re-renders its browser
				// representation.
				if (updateView){
					vises=TypeVisualizerFactory.getInstance().getAllVisualizers(source);
					if (vises != null) {
						if (vises.size()==0){
							serializeDOMChanged(eventWrapper.getEvent());
						}else{
							int s= vises.size();
							for (int v=0;v<s;v++)
							{
								vis = (HTMLVisualizer) vises.get(v);
								if (!vis.isViewReleased()){
									if (vis.getModel() != null && !vis.getModel().isReleased()){
										if (vis.getContext()==null||!vis.getContext().isReleased()){
											vis.updateBrowserRepresentation(null, resultList);
										}
									}
								}
							}
						}
					}else{
						serializeDOMChanged(eventWrapper.getEvent());
					}
				}

			}
		}
	}

	/**
	 * returns all types that are referencing the changed key.
	 * 
	 * @param key
	 *            The changed key
	 * @return all possible keyref types, an empty list if there are no
	 *         references to the changed key.
	 */
	private List<Type> getAllPossibleReferences(SimpleType key) {
		// Collects the references of every key container matching the key's schema keys; a null
		// key gives an empty list.
		List<Type> refs = new ArrayList<Type>();
		if (key != null) {
			List<KeyContainer> containers = key.getDOM().getKeyKeyRefManager().getKeyContainer(key, key.getSchemaElement().getSchemaKeys());
			for (int c = 0; c < containers.size(); c++) {
				KeyContainer kc = containers.get(c);
				refs.addAll(kc.getAllReferences());
			}
		}

		return refs;
	}

	public Type[] getLastInvolvedType() {
		return _lastInvolvedType;
	}

	/**
	 * Builds the redirect target from the context and servlet path plus a query string. Example:
	 * action "save" with params {id,7}, {action,x}, {flag} gives "?action=save&id=7&flag", because
	 * a param named action is dropped when an action is given and a param without a value is
	 * written bare.
	 */
	public static void setClientUrl(HttpServletRequest request, HttpServletResponse response, String action, String[][] params) {
		String servletPath = request.getContextPath() + request.getServletPath();

		StringBuilder queryString = new StringBuilder((action != null) ? "?action=" + action : ""); //NOI18N
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				String prefix = ((i == 0) && (queryString.length() < 1)) ? "?" : "&"; //NOI18N
				String aParamKey = params[i][0];
				String aParamValue = null;
				if (params[i].length > 1) {
					aParamValue = params[i][1];
				}
				if (aParamKey != null) {
					if (action == null || !aParamKey.equalsIgnoreCase("action")) { //NOI18N
						queryString.append(prefix);
						queryString.append(aParamKey);
						if (aParamValue != null) {
							queryString.append("=");
							queryString.append(aParamValue);
						}
					}
				}
			}
		}
		// The URL is returned in the JAX-REDIRECT-URL header, not as an HTTP redirect.
		response.setHeader("JAX-REDIRECT-URL", servletPath + queryString.toString());
	}

	@Override
	public String toString() {
		// Hash code, then the UI base key after "UI BASE" when set, then the user when known.
		StringBuilder res = new StringBuilder();
		res.append(this.hashCode());
		if (getUIBaseKey() != null) {
			res.append("UI BASE");//NOI18N
			res.append(getUIBaseKey().toString());
		}
		if (getUser() != null) {
			res.append(getUser().toString());
		}

		return res.toString();
	}

	public void setUIBaseKey(XPathEncoder.ComponentKey compKey) {
		_baseComponentKey = compKey;
	}

	public XPathEncoder.ComponentKey getUIBaseKey() {
		return _baseComponentKey;
	}
	public static void focusBrowserField(Type aType, String id) {
		// Queues a script that shows and selects the field with the given id.
		callBrowserScript(aType, ProtokolAction.createShowAndSelectErrorForXPathAction(id, null, null));
	}
	
	//---------------------- BaseAJAXResponseActionManager
	
	public void addAction(AJAXResponseAction action) {
		_ajaxActions.add(action);
	}

	public void addActionAtEnd(AJAXResponseAction action) {
		// Same effect as addAction, which already appends to the end of the queue.
		addAction(action);
	}

	public boolean hasActions() {
		return _ajaxActions != null && _ajaxActions.size() > 0;
	}

	public boolean containsAction(AJAXResponseAction action) {
		return _ajaxActions != null && _ajaxActions.contains(action);
	}

	public boolean removeAction(AJAXResponseAction aAction) {
		// After doRelease the queue is null and false is returned.
		return _ajaxActions != null ? _ajaxActions.remove(aAction) : false;
	}

	public void clearActions() {
		if (_ajaxActions != null) {
			_ajaxActions.clear();
		}
	}


}
