/*
 * Holds one code set: an insertion-ordered map from code id to display text, plus optional
 * per-code parameters, help texts, weights and state expressions. The constructors fill these
 * maps, and the query methods read them, returning shared empty arrays or null when no code map is
 * set. State expressions control visibility: when present, isHidden and isInvalid evaluate them
 * against a Type, and getCodeItems(Type, boolean) and getHierachicalCodeSetTree use those answers
 * to drop or mark codes. An entry becomes hierarchical once setHierarchical stores a DOM element;
 * its keys are then split into XPath nodes to build a tree.
 */
package com.brirelin.core.dom;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.xpath.XPNode;
import com.brirelin.core.xpath.XPathNodeExtractor;
import com.brirelin.core.xpath.XPathTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.nfunk.jep.ParseException;
import org.w3c.dom.Element;

public class CodeSetEntry {

	/**
	 * Code id to display text, iterated in insertion order; that order defines the positions used
	 * by getId(int), getKeyIndex, isLastKeyIndex and getLastKey.
	 */
	private LinkedHashMap _codeset = null;
	private Map _codesetEntryParams = null;
	private Map _codesetEntryHelp = null;
	private Map<String, Double> _weights = null;
	private Map<String, String> _stateExpressions = null;

	private String _label = null;
	@SuppressWarnings("unused")
	private String _language = null;

	/**
	 * Sentinel for a missing entry; exist() tests identity with it, so only this instance reports
	 * false.
	 */
	public final static CodeSetEntry _empty = new CodeSetEntry();
	
	/**
	 * Shared zero-length results returned when no code map is set, so callers get an array instead
	 * of null.
	 */
	public final static String[][] _emptyValues = new String[0][0];
	public final static String[] _emptyItems = new String[0];

	private Element _codeSetElement;
	
	/**
	 * True only when the constructor received a non-empty state expression map; isHidden,
	 * isInvalid and the type-aware getCodeItems evaluate nothing while it is false.
	 */
	private boolean _hasDynamicContent = false;

	private boolean _systemCode = false;

	public CodeSetEntry() {
	}

	public CodeSetEntry(String label, LinkedHashMap codeSetValues, HashMap paramValues, HashMap helpValues, HashMap<String,Double> weights, Map<String,String> stateExpressions) {
		this();
		
		_label = label;
		_codeset = codeSetValues;
		// Empty parameter, help and weight maps are stored as null, so the lookups below only need
		// a null check.
		_codesetEntryParams = (paramValues != null && paramValues.size() > 0) ? paramValues : null;
		_codesetEntryHelp = (helpValues != null && helpValues.size() > 0) ? helpValues : null;
		_weights = (weights != null && weights.size() > 0) ? weights : null;
		_stateExpressions = stateExpressions;
		_hasDynamicContent = (_stateExpressions != null && _stateExpressions.size() > 0);
	}
	
	/**
	 * Builds the code set from the ids, in their iteration order, and their texts.
	 * 
	 * @param codeSetLocation the location the codes stand for; as with the location forms of
	 *            CodeTables it does not enter the entry or its key
	 */
	public CodeSetEntry(String codeSetLocation, String label, Collection<String> ids, Map<String, String> texts, HashMap paramValues, HashMap helpValues, HashMap<String,Double> weights, Map<String,String> stateExpressions) {
		this(label, new LinkedHashMap(), paramValues, helpValues, weights, stateExpressions);
		// An id missing from texts is still added, with a null text; an id repeated in the
		// collection keeps its first position in the map.
		for (String id : ids) {
			_codeset.put(id, texts.get(id));
		}
	}

	/**
	 * Marks the entry as one of the codes the system itself provides.
	 */
	public void setSystemCode(boolean systemCode) {
		_systemCode = systemCode;
	}

	public String getLabel() {
		return _label;
	}

	/**
	 * Returns the entry for info views: its label and one "code: text" line per code, followed
	 * by the weights and state expressions when there are any.
	 */
	public String toInfo() {
		StringBuffer info = new StringBuffer("label: ").append(_label);
		if (_codeset != null) {
			for (Iterator it = _codeset.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				info.append("\n").append(entry.getKey()).append(": ").append(entry.getValue());
			}
		}
		if (_weights != null) {
			info.append("\nweights: ").append(_weights);
		}
		if (_stateExpressions != null && _stateExpressions.size() > 0) {
			info.append("\nstates: ").append(_stateExpressions);
		}
		return info.toString();
	}

	public LinkedHashMap getCodeset() {
		return _codeset;
	}

	public Map<String, String> getReferedCodeset(String ref) {
		Map<String, String> refs = new LinkedHashMap<String, String>();
		
		if (_codeset != null) {
			Map.Entry<String, String> entry;
			
			// Only keys under the ref prefix are returned, with the prefix cut off: for ref "a",
			// key "a/b" becomes "b" and key "ab" is skipped.
			String refKey = ref + "/";
			
			for (Iterator iter = _codeset.entrySet().iterator(); iter.hasNext();) {
				entry = (Map.Entry<String, String>) iter.next();
				if (entry.getKey().startsWith(refKey)) {
					refs.put(entry.getKey().substring(refKey.length()), entry.getValue());
				}
			}
		}
		
		return refs;
	}

	public String[][] getCodeItems() {
		if (getCodeset() == null) {
			return _emptyValues;
		}

		Map cs = getCodeset();
		Iterator keys = cs.keySet().iterator();
		String[][] codeItems = new String[cs.size()][1];
		String key = null;
		int counter = 0;
		while (keys.hasNext()) {
			key = (String) keys.next();
			codeItems[counter] = new String[] { key, (String) cs.get(key) };
			counter++;
		}
		return codeItems;
	}
	
	public String[][] getCodeItems(Type aType) {
		return getCodeItems(aType, false);
	}

	/**
	 * @param filterInvalid only return valid items
	 * @return a filtered code item array
	 */
	public String[][] getCodeItems(Type aType, boolean filterInvalid) {
		if (getCodeset() == null) {
			return _emptyValues;
		}

		Map cs = getCodeset();
		Iterator keys = cs.keySet().iterator();
		String[][] codeItems = new String[cs.size()][1];
		String key = null;
		int counter = 0;
		while (keys.hasNext()) {
			key = (String) keys.next();
			
			// Filtering happens only with a type and state expressions; otherwise every code is
			// copied unchanged.
			if ((aType != null) && hasDynamicContent()) {
				if (isHidden(aType, key)) {
					continue;
				}
				
				// Invalid codes are dropped when filterInvalid is set; otherwise they are kept
				// with their text marked by CodeTables.markAsInvalid in the DOM's language.
				if (isInvalid(aType, key)) {
					if (filterInvalid == false) {
						codeItems[counter] = new String[] { key, CodeTables.markAsInvalid((String) cs.get(key), aType.getDOM().getLanguage()) };
						counter++;
					}
					continue;
				}
				
			}
			
			codeItems[counter] = new String[] { key, (String) cs.get(key) };
			counter++;
		}
		
		// reduce length if necessary and copy old array
		if (counter < codeItems.length) {
			// Skipped codes leave unused rows at the end: with 4 codes and 1 hidden, counter is 3
			// and the array is cut to 3 rows.
			codeItems = ArrayUtil.trimLength(String.class, codeItems, counter);
		}
		
		return codeItems;
	}

	public String[] getCodeItemKeys() {
		Map cs = getCodeset();
		if (cs == null) {
			return _emptyItems;
		}

		String[] codekeys = new String[cs.size()];

		// The key array is sized before locking and then filled while holding the map's monitor.
		synchronized (cs) {
			cs.keySet().toArray(codekeys);
		}
		return codekeys;
	}

	public String getText(String id) {
		String text = null;
		if (getCodeset() != null) {
			text = (String) getCodeset().get(id);
		}
		return text;
	}

	public String[] getTextArray(String[] id) {
		List found = new Vector();
		String text = null;
		Map cs = getCodeset();
		if (cs != null) {
			// Unknown ids are dropped, so the result can be shorter than id and positions need not
			// match: ids {a, x, b} with x unknown give two texts.
			for (int i = 0; i < id.length; i++) {
				text = (String) cs.get(id[i]);
				if (text != null) {
					found.add(text);
				}
			}
		}
		int counter = 0;
		String[] foundId = new String[found.size()];
		for (Iterator iterator = found.iterator(); iterator.hasNext();) {
			foundId[counter] = (String) iterator.next();
			counter++;
		}
		return foundId;
	}

	/**
	 * Returns the key at the position (insertion order), or null when pos is out of range.
	 */
	public String getId(int pos) {
		if (getCodeset() != null && pos >= 0 && pos < getCodeset().size()) {
			Iterator keys = getCodeset().keySet().iterator();
			// Walks the iterator, so the cost grows with pos: keys a, b, c with pos 2 skip a and b
			// and return c.
			for (int i = 0; i < pos; i++) {
				keys.next();
			}
			return (String) keys.next();
		}
		return null;
	}

	public String getId(String text) {
		String id = null;
		if (getCodeset() != null) {
			Map.Entry entry;
			// Linear search by text; when several codes share a text, the first in insertion order
			// wins, and no match yields null.
			for (Iterator entryIterator = getCodeset().entrySet().iterator(); entryIterator.hasNext();) {
				entry = (Map.Entry) entryIterator.next();
				if (entry.getValue().equals(text)) {
					id = (String) entry.getKey();
					break;
				}
			}
		}
		return id;
	}
	
	public String[] getItems() {
		String[] items = null;
		if (getCodeset() != null) {
			items = (String[]) _codeset.values().toArray(new String[0]);
		} else {
			items = _emptyItems;
		}
		return items;
	}

	public String getEntryParameter(String id) {
		if (_codesetEntryParams != null) {
			return (String) _codesetEntryParams.get(id);
		}
		return null;
	}

	
	public String getEntryHelp(String id) {
		if (_codesetEntryHelp != null) {
			return (String) _codesetEntryHelp.get(id);
		}
		return null;
	}

	public String[][] getSelectableEntries(String[] ids) {
		String[][] res = null;
		// Null or empty ids give null, not an empty array.
		if ((ids == null) || (ids.length == 0)) {
			return res;
		}

		if (_codeset != null) {
			ArrayList elems = new ArrayList(_codeset.size());
			// The result follows the order of ids, skipping null ids and ids without a code;
			// repeated ids appear repeatedly.
			for (int i = 0; i < ids.length; i++) {
				String key = ids[i];
				if (key != null) {
					String codeEntry = (String) _codeset.get(key);
					if (codeEntry != null) {
						elems.add(new String[] { key, codeEntry });
					}
				}
			}

			int eSize = elems.size();
			res = new String[eSize][];
			for (int e = 0; e < eSize; e++) {
				res[e] = (String[]) elems.get(e);
			}
		} else {
			// Without a code map, each id is paired with itself as its text.
			res = new String[ids.length][2];
			for (int r = 0; r < res.length; r++) {
				res[r][0] = ids[r];
				res[r][1] = ids[r];
			}
		}
		return res;
	}
	
	public void setHierarchical(Element codeSetElement) {
		_codeSetElement = codeSetElement;
	}

	public Element getHierarchicalElement() {
		return _codeSetElement;
	}

	
	public XPathTree<String> getHierachicalCodeSetTree(Type aType, String filter) {
		XPathTree<String> tree = new XPathTree<String>();
		
		try {
	
			boolean isHierachical = isHierarchical();
			if (isHierachical) {
				String key;
				String[] keys = null;
				synchronized (getCodeset()) {
					keys = getCodeItemKeys();
				}
					
				for (int k = 0; k < keys.length; k++) {
					key = keys[k];
					
					// A null filter accepts every key; otherwise only keys starting with the
					// filter enter the tree.
					if ((filter == null) || key.startsWith(filter)) {
						String aValue = (String) getCodeset().get(key);
						if (isInvalid(aType, key)) {
							aValue = CodeTables.markAsInvalid(aValue, aType.getDOM().getLanguage());
						}
						
						// The key is split into XPath path nodes, and the code text is attached to
						// the last one, so addNode places the text at the leaf for that path.
						List<XPNode<String>> nodes = XPathNodeExtractor.tokenize(key, false);
						
						nodes.get(nodes.size() - 1).setUserObject(aValue);
						
						tree.addNode(nodes);
					}
				}
			}
			
			// The root always receives the filter as its user object, also for a non-hierarchical
			// entry whose tree otherwise stays empty.
			tree.getRootNode().setUserObject(filter);
		} catch (Exception e) {
			// Any failure is logged, and the tree built so far is returned.
			LogRegistry.getInstance().error(getClass(), e);
		}
		
		return tree;
	}
	
	public boolean isHierarchical() {
		return _codeSetElement != null;
	}
	
	public Map getWeights() {
		return _weights;
	}
	
	public Double getWeight(String codeId) {
		if (_weights != null) {
			return _weights.get(codeId);
		}
		return null;
	}
	
	public int getKeyIndex(Object value) {
		Map cs = getCodeset();
		if (cs == null) {
			return -1;
		}
		Iterator keys = cs.keySet().iterator();
		Object key = null;
		int counter = 0;
		int pos = -1;
		// Keys are compared with StringUtil.equals; the index counts from 0 in insertion order,
		// and -1 means no match or no code map.
		while (keys.hasNext()) {
			key = keys.next();
			if (StringUtil.equals(key, value)) {
				pos = counter;
				break;
			}
			counter++;
		}
		return pos;
	}
	
	
	public boolean isLastKeyIndex(Object value) {
		if (getCodeset() != null && getCodeset().size() > 0) {
			int pos = getKeyIndex(value);
			// An absent value gives -1, which cannot equal size - 1 here, because size is at least
			// 1.
			return (pos == (getCodeset().size() - 1));
		}
		return false;
	}

	public String getLastKey() {
		Map cs = getCodeset();
		if (cs == null) {
			return null;
		}
		Iterator keys = cs.keySet().iterator();
		String key = null;
		// Iterates to the end; an empty map yields null.
		while (keys.hasNext()) {
			key = (String) keys.next();
		}
		return key;
	}

	public boolean exist() {
		return this != _empty;
	}
	
	public String getStateExpression(String id) {
		return getStateExpressions().get(id);
	}
	
	public Map<String, String> getStateExpressions() {
		return _stateExpressions;
	}
	
	public boolean isHidden(Type aType, String id) {
		if (hasDynamicContent()) {
			String ex = getStateExpression(id);
			if (ex != null) {
				// A literal "hidden" expression hides the code without evaluation; any other
				// expression needs a type and is evaluated by the shared MathEvaluator, hiding
				// only when the result is "hidden".
				if ("hidden".equals(ex)) {
					return true;
				}
				
				if (aType != null) {
					try {
						String result = MathEvaluator.getInstance().evaluateString(aType, ex);
						if (!"hidden".equals(result))
							return false;
						else
							return true;
					} catch (ParseException e) {
						// A parse error is logged, and the code stays visible.
						LogRegistry.getInstance().error(getClass(), e);
						return false;
					}
				}
			}
		}
		
		return false;
	}
	
	public boolean isInvalid(Type aType, String id) {
		if (hasDynamicContent()) {
			String ex = getStateExpression(id);
			if (ex != null) {
				// A literal "invalid" marks the code without evaluation; otherwise the evaluator
				// of the type's DOM controller decides, and "invalid" or any result that
				// StringUtil.isTrue rejects means invalid.
				if ("invalid".equals(ex)) {
					return true;
				}
				
				if (aType != null) {
					try {
						String result = aType.getDOM().getController().getMathEvaluator().evaluateString(aType, ex);
						if ("invalid".equals(result)) {
							return true;
						}
						
						if (StringUtil.isTrue(result)) {
							return false;
						}
						
						return true;
					} catch (ParseException e) {
						// A parse error is logged and treated as valid; without a type, a
						// non-literal expression also counts as valid.
						LogRegistry.getInstance().error(getClass(), e);
						return false;
					}
				}
			}
		}

		return false;
	}
	
	public boolean hasDynamicContent() {
		return _hasDynamicContent;
	}

	/**
	 * Returns a displayable string from a value (converted by the type, i.e. a CODEENTRY) because
	 * CODEENTRY returns an array
	 */
	final public static String getDisplayValueFromCodeArray(Object anObject) {
		if (anObject instanceof Object[]) {
			Object[] oarr = (Object[]) anObject;
			// A one-element array yields its id and a two-element array its text at index 1; other
			// values, including arrays of other lengths, are converted with toString.
			if (oarr.length == 1) {
				anObject = oarr[0];
			} else if (oarr.length == 2) {
				anObject = oarr[1];
			}
		}
		return anObject != null ? anObject.toString() : null;
	}

	
	final public static String getIdFromCodeArray(Object anObject) {
		if (anObject instanceof Object[]) {
			Object[] oarr = (Object[]) anObject;
			if (oarr.length > 0) {
				anObject = oarr[0]; // always get ID
			}
		}
		
		return anObject != null ? anObject.toString() : null;
	}
	
	/**
	 * Adds an empty entry to the code items
	 */
	final public static String[][] addEmpty(String[][] data) {
		// Adds an empty row only when ArrayUtil.contains finds no "" at index 0 of the data; null
		// data is returned unchanged.
		if ((data != null) && (ArrayUtil.contains(data, 0, "") == -1)) {
			data = ArrayUtil.addTo2DimArrayY(new String[][] {{"", ""}}, data);
		}
		
		return data;
	}
}
