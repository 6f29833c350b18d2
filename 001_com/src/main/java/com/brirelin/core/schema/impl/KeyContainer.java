/*
 * Keeps a registry, for one schema key or unique constraint, of the simple types that hold key
 * values and of the keyref types that point at them, and checks the two against each other. Key
 * holders are the keys of _keys. Keyref holders are grouped by keyref name in _keyRefs, where each
 * name maps to a table from holder to a placeholder key type. The validation and lookup methods
 * match holders by plain value and mostly skip holders outside the chosen axis. Static helpers
 * walk the Type parent chain to find selector parents and the list-bounded context. The instance
 * context then decides where getHolderList and getPossibleKeyType run the selector and first field
 * XPath. release empties the state, and deepCloneForTest with isEqual compares value-and-xpath
 * snapshots.
 */
package com.brirelin.core.schema.impl;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.keyRef.KeyContextWrapper;
import com.brirelin.core.keyRef.KeyKeyRefManager;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.KeyRefException;
import com.brirelin.core.schema.SchemaKey;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.xpath.XPathExecuterImpl;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Vector;

import javax.xml.transform.TransformerException;

/**
 * Instances built with the three-argument constructor carry the schema key and document that
 * getInfo, getHolderList and getPossibleKeyType need. The protected constructor leaves both null.
 */
public class KeyContainer {

	/**
	 * An empty context means no list lies between the selector parent and the root, which is
	 * treated as the global envelope.
	 */
	public final static Type[] _defaultContext = new Type[0];
	//needs to be new array to have a different address in memory
	public final static Type[] _wrongContext = new Type[0];
	/**
	 * getHolderList and getPossibleKeyType compare the context against this wrapper by reference
	 * to choose the root-based lookup.
	 */
	public final static KeyContextWrapper _defaultContextWrapper = new KeyContextWrapper(_defaultContext);
	/**
	 * Wraps the same empty array as _defaultContextWrapper but is a distinct object, so the
	 * reference check against _defaultContextWrapper does not match it and the context branch is
	 * taken.
	 */
	public final static KeyContextWrapper _globalContextWrapper = new KeyContextWrapper(_defaultContext);
	
	//registered key types,
	//used for both, keys and uniques, they are treated the same way.
	Hashtable _keys = new Hashtable();
	//<keyref_name,<keyref_type,referenced_key_type>>
	Hashtable _keyRefs = new Hashtable();
	/**
	 * Set through setContext. Null or _defaultContextWrapper makes the holder lookups start from
	 * the document root.
	 */
	KeyContextWrapper _context = null;
	String _keyName = null;
	SchemaKey _schemaKey = null;
	/**
	 * Caches the last holder list found. getHolderList overwrites it only when a key type is
	 * found, so a lookup that finds nothing returns the earlier value.
	 */
	ListType _holderList;

	/**
	 * Leaves _schemaKey and _dom null; deepCloneForTest uses this constructor.
	 */
	protected KeyContainer(String keyName) {
		this._keyName = keyName;
	}

	public KeyContainer(String keyName, SchemaKey schemaKey, Document document) {
		this(keyName);
		this._schemaKey = schemaKey;
		_dom = document;
	}

	/**
	 * collects the types up from the selector parent whose parent is a list.
	 * an empty context (_defaultContext) means there is no list involved, what
	 * we interpret as the global envelope.
	 * _wrongContext means no valid key, there was no selector parent in the type path.
	 */
	public static Type[] createContext(Type keyType, SchemaNode schemaSelectorParent) {
		// Example: the path is key, row, list L, root, and the selector parent is row's schema
		// element. The first loop stops at row. The second loop sees that L is a list and adds
		// row, then sees that root is not a list, so the context is [row].
		Type[] context = _defaultContext;
		// walk up until parent is found
		Type start = keyType;
		Type contextStart = null;
		// Matches on identity of the schema element, not on equality of the schema type.
		while (start != null && start.getSchemaElement() != schemaSelectorParent) {
			start = start.getParent();
		}
		contextStart = start;

		if (start != null) {
			//walk to the top and look for a containing List
			while (start.getParent() != null) {
				Type sTemp = start.getParent();
				if (sTemp.isList()) {
					context = ArrayUtil.addToArray(context, start);
				}
				start = sTemp;
			}
		} else {
			// The reference differs from _defaultContext, so callers can tell a missing selector
			// parent apart from a global context even though both arrays are empty.
			context = _wrongContext;
		}
		return context;
	}
	
	public SchemaKey getSchemaKey() {
		return this._schemaKey;
	}


	/**
	 * Returns true as soon as one normalized selector XPath, walked upward from aType, reaches a
	 * type. An empty selector array gives false.
	 */
	public static boolean isSelectorParentByXPath(SchemaKey sKey, Type aType) {
		boolean result = false;
		String[] normalizedSelectorXPath = sKey.getNormalizedSelectorXPath();
		for (int n = 0; n < normalizedSelectorXPath.length; n++) {
			Type upType = DOMHelper.walkNormalizedXpathUp(normalizedSelectorXPath[n], aType);
			if (upType != null) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Gives the same answer as isSelectorKeyParent for the same arguments.
	 */
	public static boolean isSelectorRefParent(SchemaKey sKey, SchemaNode schemaParent, Type aType) {
		boolean result = isSelectorKeyParent(sKey, schemaParent, aType);

		return result;
	}

	/**
	 * First checks that aType or one of its ancestors has the same schema type object as
	 * schemaParent. The selector XPath test then starts from aType itself, not from that ancestor.
	 * If no ancestor matches, the result is false and no XPath is walked.
	 */
	public static boolean isSelectorKeyParent(SchemaKey sKey, SchemaNode schemaParent, Type aType) {
		boolean result = false;
		if (aType.getSchemaElement().getSchemaType() == schemaParent.getSchemaType()) {
			result = isSelectorParentByXPath(sKey, aType);
			return result;
		}
		
		Type parType = aType;

		while ((parType = parType.getParent()) != null) {
			if (parType.getSchemaElement().getSchemaType() == schemaParent.getSchemaType()) {
				result = isSelectorParentByXPath(sKey, aType);
				break;
			}
		}

		return result;
	}


	/**
	 * Same ancestor search as isSelectorKeyParent, by schema type identity, but with no selector
	 * XPath check.
	 */
	public static boolean isSelectorParent(SchemaNode schemaParent, Type aType) {
		boolean result = false;
		if (aType.getSchemaElement().getSchemaType() == schemaParent.getSchemaType()) {
			result = true;
			return result;
		}
		
		Type parType = aType;

		while ((parType = parType.getParent()) != null) {
			if (parType.getSchemaElement().getSchemaType() == schemaParent.getSchemaType()) {
				result = true;
				break;
			}
		}

		return result;
	}
	
	/**
	 * Unlike isSelectorParent, this matches on the schema element itself. It returns aType or the
	 * nearest matching ancestor, or null.
	 */
	public static Type getSelectorParent(SchemaNode schemaParent, Type aType) {
		Type result = null;
		if (aType.getSchemaElement() == schemaParent) {
			result = aType;
			return result;
		}
		
		Type parType = aType;

		while ((parType = parType.getParent()) != null) {
			if (parType.getSchemaElement() == schemaParent) {
				result = parType;
				break;
			}
		}

		return result;
	}
	
/**
 * Returns the step just below the matching ancestor on the path from aType, skipping list levels.
 * Example: field, item, list L, parent P, where P matches. The loop sets item at item, keeps item
 * at L because L is a list, and returns item at P. Returns null when no ancestor matches.
 */
public static Type getFirstSelectorChild(SchemaNode schemaParent, Type aType) {
	Type result = null;
	if (aType.getSchemaElement() == schemaParent) {
		result = aType;
		return result;
	}
	
	Type parType = aType;
	Type oldChildType = aType;

	// oldChildType only advances past non-list parents, so when the direct child of the match is a
	// list, its item is returned instead.
	while ((parType = parType.getParent()) != null) {
		if (parType.getSchemaElement() == schemaParent) {
			result = oldChildType;
			break;
		} else {
			if (!parType.isList()) {
				oldChildType = parType;
			}
		}
	}

	return result;
}



	/**
	 * Registers without generating an id, so a holder with a null value stays null.
	 */
	public void addKeyType(SimpleType aKeyType) throws KeyRefException {
		addKeyType(aKeyType,false);
	}
	
	public void addKeyType(SimpleType aKeyType, boolean createID) throws KeyRefException {
		String value = aKeyType.getPlainValue();
		// An id is written only when the holder has no value and the caller asked for one, and it
		// is written before registration. This lets createUniqueID see it on the next call.
		if (value == null && createID == true) {
			aKeyType.setValue(getClass(), createUniqueID(), false, true);
		}

		// The holder object is the Hashtable key, so a second registration only logs a warning and
		// keeps the existing entry.
		if (!_keys.containsKey(aKeyType)) {
			_keys.put(aKeyType, new ArrayList());
		} else {
			if (LogRegistry.getInstance().logWarnings()) {
				LogRegistry.getInstance().warn(getClass(),
						"key already registered for:" + aKeyType.getXPathLocation() + " with value:" + aKeyType.getPlainValue());
	
			}
		}
	}

	/**
	 * Creates the table for a keyref name on first use. Registering the same holder again replaces
	 * its entry, so each holder appears once per name.
	 */
	public void addKeyRefType(String keyRefName, SimpleType aKeyRefType) {
		//add to keyrefs
		Hashtable refsForRefName = (Hashtable) _keyRefs.get(keyRefName);
		if (refsForRefName == null) {
			refsForRefName = new Hashtable();
			_keyRefs.put(keyRefName, refsForRefName);
		}

		// The referenced key is always the placeholder. The real match is made later by plain
		// value in areAllReferencesValid.
		Type referencedKeyType = KeyKeyRefManager.DUMMY_KEY_TYPE;
		refsForRefName.put(aKeyRefType, referencedKeyType);
	}

	public void removeKeyType(SimpleType aKeyType) throws KeyRefException {
		removeKeyType(aKeyType,false);
	}
	
	/**
	 * Passes a null deletionStart, so any keyref holder with an equal value blocks the removal.
	 */
	public void removeKeyType(SimpleType aKeyType, boolean force) throws KeyRefException {
		removeKeyType(null, aKeyType, force);
	}

	/**
	 * Unless forced, gathers every keyref holder, across all names, whose plain value equals the
	 * key's. When deletionStart is given, holders derived from it are ignored because they go away
	 * with it. Any remaining holder causes a KeyRefException listing them, and the key stays
	 * registered. A key with a null value blocks nothing.
	 */
	public void removeKeyType(Type deletionStart, SimpleType aKeyType, boolean force) throws KeyRefException {
		if (!force) {
			Vector openKeyReferences = new Vector();
			Iterator it = _keyRefs.values().iterator();
			while (it.hasNext()) {
				Hashtable refsHash = (Hashtable) it.next();
				Enumeration elements = refsHash.keys();
				while (elements.hasMoreElements()) {
					SimpleType element = (SimpleType) elements.nextElement();
	
					// This scan does not check isInChoosenAxis, unlike isKeyRemovable.
					if (aKeyType.getPlainValue() != null && aKeyType.getPlainValue().equals(element.getPlainValue())) {
						if (deletionStart == null) {
							openKeyReferences.add(element);
						} else {
							if (!element.isDerivedFrom(deletionStart)) {
								openKeyReferences.add(element);
							}
						}
					}
				}
			}
			if (openKeyReferences.size() > 0) {
				throw new KeyRefException("can't remove key", openKeyReferences);
			}
		}
		_keys.remove(aKeyType);
	}
	
	/**
	 * Runs the same scan as removeKeyType without removing anything. It either returns true or
	 * throws.
	 */
	public boolean isKeyTypeRemoveable(Type deletionStart, SimpleType aKeyType) throws KeyRefException {
		Vector openKeyReferences = new Vector();
		Iterator it = _keyRefs.values().iterator();
		while (it.hasNext()) {
			Hashtable refsHash = (Hashtable) it.next();
			Enumeration elements = refsHash.keys();
			while (elements.hasMoreElements()) {
				SimpleType element = (SimpleType) elements.nextElement();

				if (aKeyType.getPlainValue() != null && aKeyType.getPlainValue().equals(element.getPlainValue())) {
					if (deletionStart == null) {
						openKeyReferences.add(element);
					} else {
						if (!element.isDerivedFrom(deletionStart)) {
							openKeyReferences.add(element);
						}
					}
				}
			}
			// This check sits inside the loop over keyref names, so the exception is thrown after
			// the first name table that produced a match.
			if (openKeyReferences.size() > 0) {
				throw new KeyRefException("can't remove key", openKeyReferences);
			}
		}
		return true;
	}

	/**
	 * Drops the name entry once its table is empty, so _keyRefs never keeps empty groups. The
	 * keyref counts in getInfo and isEqual depend on this.
	 */
	public void removeKeyRefType(String keyRefName, SimpleType aKeyRefType) {
		Hashtable refsForRefName = (Hashtable) _keyRefs.get(keyRefName);
		if (refsForRefName != null) {
			Object remove = refsForRefName.remove(aKeyRefType);
			if (refsForRefName.size() == 0) {
				_keyRefs.remove(keyRefName);
			}
		}
	}

	/**
	 * Only holders in the chosen axis are returned. The capacity is sized from all registered
	 * keys.
	 */
	public List getKeyTypes() {
		Vector result = new Vector(_keys.size());
		Iterator it = _keys.entrySet().iterator();
		while (it.hasNext()) {
			Entry aEntry = (Entry)it.next();
			SimpleType st = (SimpleType) aEntry.getKey();
			if (st.isInChoosenAxis()) {
				result.add(st);
			}
		}

		return result;
	}
	
	/**
	 * The == test lets a null value match a holder whose plain value is null. When several holders
	 * match, which one is returned depends on the unspecified Hashtable order.
	 */
	public Type getKeyTypeForValue(String value) {
		Iterator it = _keys.entrySet().iterator();
		while (it.hasNext()) {
			Entry aEntry = (Entry)it.next();
			SimpleType st = (SimpleType) aEntry.getKey();
			if ((st.getPlainValue() == value || (st.getPlainValue() != null && st.getPlainValue().equals(value)))
					               && st.isInChoosenAxis()) {
				return st;
			}
		}

		return null;
	}

	/**
	 * Same matching as getKeyTypeForValue, but collects every match in the chosen axis.
	 */
	public List<SimpleType> getKeyTypesForValue(String value) {
		List<SimpleType> result = new Vector<SimpleType>(2);
		Iterator it = _keys.entrySet().iterator();
		while (it.hasNext()) {
			Entry aEntry = (Entry)it.next();
			SimpleType st = (SimpleType) aEntry.getKey();
			if ((st.getPlainValue() == value || (st.getPlainValue() != null && st.getPlainValue().equals(value)))
					               && st.isInChoosenAxis()) {
				result.add(st);
			}
		}

		return result;
	}
	
	
	/**
	 * Same scan as isKeyTypeRemoveable, but only keyref holders in the chosen axis count. It
	 * returns false instead of throwing.
	 */
	public boolean isKeyRemovable(Type start, SimpleType aKeyType) {
		Vector openKeyReferences = new Vector();
		Iterator it = _keyRefs.values().iterator();
		while (it.hasNext()) {
			Hashtable refsHash = (Hashtable) it.next();
			Iterator elements = refsHash.keySet().iterator();
			while (elements.hasNext()) {
				SimpleType element = (SimpleType) elements.next();

				if (aKeyType.getPlainValue() != null && aKeyType.getPlainValue().equals(element.getPlainValue()) && element.isInChoosenAxis()) {
					if (start == null) {
						openKeyReferences.add(element);
					} else {
						if (!element.isDerivedFrom(start)) {
							openKeyReferences.add(element);
						}
					}
				}
			}
		}
		return openKeyReferences.size() == 0;
	}
	
	/**
	 * A null value never matches here, because the holder's plain value must be non-null.
	 */
	public boolean keyValueExist(String value) {
		Iterator it = _keys.entrySet().iterator();
		while (it.hasNext()) {
			Entry aEntry = (Entry)it.next();
			SimpleType st = (SimpleType) aEntry.getKey();
			if (st.getPlainValue() != null && st.getPlainValue().equals(value) && st.isInChoosenAxis()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Puts each non-null value from the chosen axis into a map. A non-null return from put means
	 * an earlier holder had the same value. Example: three holders all with "7". The second put
	 * reports the second and first holders, and the third put reports the third and second, so the
	 * middle holder is listed twice.
	 */
	public boolean areAllKeysValid() throws KeyRefException {
		List<ValidationException> doubleKeys = new ArrayList<ValidationException>();
		
		// Needs a schema key, so this cannot run on a container built by the protected
		// constructor.
		boolean isUnique = getSchemaKey().isUniqueConstraint();
		
		//put all values in a cache and test if new entries 
		//are already in the cache.
		Map<String,Type> allKeyValuesCache = new HashMap<String, Type>(_keys.size());
		Iterator<Type> it = _keys.entrySet().iterator();
		while (it.hasNext()) {
			Entry aEntry = (Entry)it.next();
			SimpleType st = (SimpleType) aEntry.getKey();
			String value = st.getPlainValue();
			if (value != null && st.isInChoosenAxis()) {
				Object oldKey = allKeyValuesCache.put(value, st);
				if (oldKey != null) {
					// The constraint kind only chooses which exception is created; duplicates are
					// detected the same way for both.
					if (isUnique) {
						doubleKeys.add(ValidationException.createUniqueConstraintException(st, value));
						doubleKeys.add(ValidationException.createUniqueConstraintException((SimpleType) oldKey, value));
					} else {
						doubleKeys.add(ValidationException.createDuplicateKeyException(st, value));
						doubleKeys.add(ValidationException.createDuplicateKeyException((SimpleType) oldKey, value));
					}
				}
			}
		}

		if (doubleKeys.size() > 0) {
			throw new KeyRefException("ambiguous keys found in:" + _keyName, new Vector(doubleKeys));
		}

		return true;
	}
	
	/**
	 * Collects released holders whether or not they are in the chosen axis.
	 */
	public List getReleased() throws KeyRefException {
		Iterator it = _keys.entrySet().iterator();
		Vector released = new Vector();
		while (it.hasNext()) {
			Entry aEntry = (Entry)it.next();
			SimpleType st = (SimpleType) aEntry.getKey();
			if (st.isReleased()) {
				released.add(st);
			}
		}
		
		return released;
	}

	/**
	 * First builds the set of non-null key values in the chosen axis. Then every keyref holder in
	 * the chosen axis with a non-null value must find its value there, whatever its keyref name.
	 * All missing ones are reported together in one exception.
	 */
	public boolean areAllReferencesValid() throws KeyRefException {
		Hashtable allKeyValues = new Hashtable(_keys.size());

		Iterator it = _keys.entrySet().iterator();
		while (it.hasNext()) {
			Entry aEntry = (Entry)it.next();
			SimpleType st = (SimpleType) aEntry.getKey();
			
			String value = st.getPlainValue();
			if (value != null && st.isInChoosenAxis()) {
				allKeyValues.put(value, st);
			}
		}
		
		Vector missingKeyReferences = new Vector();
		Iterator keyRefs = _keyRefs.values().iterator();
		while (keyRefs.hasNext()) {
			Hashtable refsHash = (Hashtable) keyRefs.next();
			Iterator refIt = refsHash.entrySet().iterator();
			while (refIt.hasNext()) {
				Entry aRefEntry = (Entry)refIt.next();
				Object refObject = aRefEntry.getKey();
				SimpleType aKeyRefType = (SimpleType) refObject;
				String refKeyValue = aKeyRefType.getPlainValue();
				
				if (refKeyValue != null && aKeyRefType.isInChoosenAxis()) {
					if (!allKeyValues.containsKey(refKeyValue)) {
						missingKeyReferences.add(ValidationException.createMissingKeyException(aKeyRefType, refKeyValue));
					}
				}
			}
		}

		
		if (missingKeyReferences.size() > 0) {
			throw new KeyRefException("Keyref without valid key:" + _keyName, missingKeyReferences);
		}
		return true;
	}
	
	/**
	 * Takes the highest registered value that parses as an int and adds one; an empty or
	 * non-numeric set gives 0. Example: values "3", "x" and "10" give 11. The result never falls
	 * below the last returned id. After that id's key is removed, the same id can be returned
	 * again.
	 */
	public String createUniqueID() {
		int highestID = -1;
		if (_keys.size() > 0) {
			Iterator it = _keys.entrySet().iterator();
			while (it.hasNext()) {
				Entry aEntry = (Entry)it.next();
				SimpleType st = (SimpleType) aEntry.getKey();
				String id = st.getPlainValue();
				if (id != null && id.length() > 0) {
					try {
						if (StringUtil.isNumeric(id)) {
							// A value that StringUtil accepts but Integer rejects is caught,
							// logged and skipped.
							int tempID = Integer.parseInt(id);
							if (tempID > highestID) {
								highestID = tempID;
							}
						}
					} catch (NumberFormatException ex) {
						if (LogRegistry.getInstance().logWarnings()) {
							LogRegistry.getInstance().warn(this.getClass(),
									"Could not set the list item id index properly!");
						}
					}
				}
			}
		}

		highestID++;

		if (highestID > _lastUniqueID) {
			_lastUniqueID = highestID;
		}
		return String.valueOf(_lastUniqueID);
	}
	
	/**
	 * The last id returned by createUniqueID, -1 before any call. deepCloneForTest copies it.
	 */
	int _lastUniqueID = -1;
	/**
	 * Supplies the root type for the holder lookups; release sets it to null.
	 */
	private Document _dom;

	public String getKeyName() {
		return _keyName;
	}
	
	/**
	 * Flattens all keyref names into one list, keeping only holders in the chosen axis.
	 */
	public List<SimpleType> getAllReferences() {
		List<SimpleType> references = new ArrayList<SimpleType>();
		Iterator keyRefHashEntries = _keyRefs.values().iterator();
		while (keyRefHashEntries.hasNext()) {
			Hashtable refsHash = (Hashtable) keyRefHashEntries.next();
			Enumeration refEntries = refsHash.keys();
			while (refEntries.hasMoreElements()) {
				SimpleType element = (SimpleType) refEntries.nextElement();
				if (element.isInChoosenAxis()) {
					references.add(element);
				}
			}
		}
		return references;
	}
	
	/**
	 * Each name table holds a holder at most once, so a repeat in the result means the holder is
	 * registered under two keyref names.
	 */
	public List<SimpleType> getAllReferencesFor(String value) {
		List<SimpleType> references = new ArrayList<SimpleType>();
		Iterator keyRefHashEntries = _keyRefs.values().iterator();
		while (keyRefHashEntries.hasNext()) {
			Hashtable refsHash = (Hashtable) keyRefHashEntries.next();
			Enumeration refEntries = refsHash.keys();
			while (refEntries.hasMoreElements()) {
				SimpleType element = (SimpleType) refEntries.nextElement();
				String refKeyValue = element.getPlainValue();
				if (refKeyValue != null && refKeyValue.equals(value) && element.isInChoosenAxis()) {
					if (references.contains(element) && LogRegistry.getInstance().logErrors()) {
						LogRegistry.getInstance().error(this.getClass(), "can't have two equal types with keyrefs!");
					}
					references.add(element);
				}
			}
		}
		return references;
	}

	/**
	 * The header counts include holders outside the chosen axis, while the listing shows only
	 * those inside it.
	 */
	public void getInfo(StringBuffer info, boolean results) {
		info.append(StringUtil.newLine);
		info.append("Info for:");
		info.append(getKeyName());

		if (getContext() != null) {
			info.append(" Context:" + getContext().toString());
		}

		// Needs _schemaKey, so this cannot run on a test clone.
		info.append(" schemaXP:" + _schemaKey.getSchemaElement().getXPath() + " selectorXP:" + ArrayUtil.toString(_schemaKey.getNormalizedSelectorXPath(),"/")); 

		info.append(StringUtil.newLine);
		info.append("all Keys:" + _keys.entrySet().size() + " ");
		if (results) {
			Iterator it = _keys.entrySet().iterator();
			while (it.hasNext()) {
				Entry aEntry = (Entry)it.next();
				SimpleType st = (SimpleType) aEntry.getKey();

				if (st.isInChoosenAxis()) {
					String value = st.getPlainValue();
					info.append(DOMHelper.createInfoXPath(st, 3,true,true));
					info.append(":");
					info.append(value);
					if (it.hasNext()) {
						info.append(" - ");
					}
				}
			}
		}

		info.append(StringUtil.newLine);
		// Counts keyref names, not keyref holders.
		info.append("all KeyRefs:" + _keyRefs.entrySet().size() + " ");
		if (results) {
			Iterator keyRefHashEntries = _keyRefs.entrySet().iterator();
			while (keyRefHashEntries.hasNext()) {
				Entry keyRefEntry = (Entry) keyRefHashEntries.next();
				String keyRefName = (String) keyRefEntry.getKey();
				info.append(StringUtil.newLine);
				info.append(keyRefName + " -> ");
				Hashtable refsHash = (Hashtable) keyRefEntry.getValue();
				Iterator refEntries = refsHash.entrySet().iterator();
				while (refEntries.hasNext()) {
					Entry refEntry = (Entry)refEntries.next();
					Object refO = refEntry.getKey();
					String refKeyValue = null;
					SimpleType element = (SimpleType) refO;
					if (element.isInChoosenAxis()) {
						refKeyValue = element.getPlainValue();

						info.append(DOMHelper.createInfoXPath(element, 3, true,true));
						info.append(":");
						info.append(refKeyValue);
						if (refEntries.hasNext()) {
							info.append(" , ");
						}
					}
				 }
			}
		}

		info.append(StringUtil.newLine);
	}
	
	/**
	 * Both tables are set to null, so any later method that reads them throws a
	 * NullPointerException; this must be the last call on the container.
	 */
	public void release() {
		if (_dom != null) {
			_dom = null;
		}
		if (_keys != null) {
			_keys.clear();
		}
		_keys = null;
		if (_keyRefs != null) {
			_keyRefs.clear();
		}
		_keyRefs = null;
	}
	
	/*
	 * this is a method for tests. it stores a lightweight representation
	 * (values and xpaths only) to be compared with isEqual.
	 */
	public KeyContainer deepCloneForTest() {
		// The clone's tables hold strings, mapping a value (the text "null" for a null value) to
		// an xpath location. Holders with equal values collapse into one entry. The clone works
		// only with isEqual and containsAll, because the other methods cast keys to SimpleType.
		KeyContainer clone = new KeyContainer(_keyName);
		clone._keyRefs = new Hashtable();
		clone._keys = new Hashtable();
		clone._lastUniqueID = _lastUniqueID;

		Iterator it = _keys.entrySet().iterator();
		while (it.hasNext()) {
			Entry aEntry = (Entry)it.next();
			SimpleType st = (SimpleType) aEntry.getKey();
			String value = st.getPlainValue();
			if (st.isInChoosenAxis()) {
				value = value==null?"null":value;
				clone._keys.put(value, st.getXPathLocation());
			}
		}
		Iterator keyRefHashEntries = _keyRefs.entrySet().iterator();
		clone._keyRefs = new Hashtable();
		while (keyRefHashEntries.hasNext()) {
			Entry keyRefEntry = (Entry) keyRefHashEntries.next();
			String keyRefName = (String) keyRefEntry.getKey();
			Hashtable refsHash = (Hashtable) keyRefEntry.getValue();
			Hashtable refsHashClone = new Hashtable();
			clone._keyRefs.put(keyRefName, refsHashClone);
			
			Iterator refEntries = refsHash.entrySet().iterator();
			while (refEntries.hasNext()) {
				Entry refEntry = (Entry)refEntries.next();
				Object refO = refEntry.getKey();
				String refKeyValue = null;
				SimpleType element = (SimpleType) refO;
				if (element.isInChoosenAxis()) {
					refKeyValue = element.getPlainValue();
					refKeyValue = refKeyValue==null?"null":refKeyValue;
					refsHashClone.put(refKeyValue, element.getXPathLocation());
				}
			}
		}

		return clone;
	}

	/**
	 * Returns an empty string when the two snapshots match. Otherwise it returns one line per
	 * difference. Keys are compared through toString, so both sides are expected to come from
	 * deepCloneForTest.
	 */
	public String isEqual(KeyContainer against) {
		StringBuffer info = new StringBuffer();

		if (!getKeyName().equals(against.getKeyName())) {
			info.append("keyName doesn't match:" + getKeyName() + "!=" + against.getKeyName());
			info.append("\n");
		}

		info.append(containsAll(getKeyName() + " key count not equal!", _keys, against._keys));
		// Reports each key value of this container that is missing in against, alongside the
		// containsAll report.
		Iterator it = _keys.entrySet().iterator();
		while (it.hasNext()) {
			Entry aEntry = (Entry)it.next();
			String entryKey = aEntry.getKey().toString();
			if (!against._keys.containsKey(entryKey)) {
				info.append("keyValue doesn't exist in against:" + aEntry.getKey());
				info.append("\n");
			}
		}

		info.append(containsAll(getKeyName() + " key ref missing:", _keyRefs, against._keyRefs));
		Iterator refsIt = _keyRefs.entrySet().iterator();
		while (refsIt.hasNext()) {
			Entry aEntry = (Entry)refsIt.next();
			String refNameKey = aEntry.getKey().toString();
			// Nested ref values are compared only for keyref names present on both sides.
			if (!against._keyRefs.containsKey(refNameKey)) {
				info.append("keyValue doesn't exist in against:" + aEntry.getKey());
				info.append("\n");
			} else {
				Hashtable againstKeyRefVaueEntries = (Hashtable) against._keyRefs.get(refNameKey);
				
				Hashtable keyRefVaueEntries = (Hashtable) aEntry.getValue();
				info.append(containsAll(refNameKey, keyRefVaueEntries, againstKeyRefVaueEntries));
			}
		}

		return info.toString();
	}
	
	/**
	 * When the sizes differ, swaps the tables so the larger one is iterated and the label says
	 * which side that is. Example: source has 2 entries and destination has 3; the message reads
	 * "count not equal:3 not 2" and the three destination entries are checked. With equal sizes,
	 * only source entries missing from destination are reported.
	 */
	public static String containsAll(String name, Hashtable source, Hashtable destination) {
		StringBuffer info = new StringBuffer();

		String souceS = "source";
		if (destination.size() != source.size()) {
			
			if (destination.size() > source.size()) {
				info.append("destination " + name + " count not equal:" + destination.size() + " not " + source.size());
				info.append("\n");
				Hashtable temp = destination;
				destination = source;
				source = temp;
				souceS = "destination"; 
			} else {
				info.append("source " + name + " count not equal:" + destination.size() + " not " + source.size());
				info.append("\n");
			}
		}
		
		Iterator it = source.entrySet().iterator();
		while (it.hasNext()) {
			Entry aEntry = (Entry)it.next();
			String entryKey = aEntry.getKey().toString();
			// Looks up by the toString form of the key, which matches the string keys that clones
			// hold.
			if (!destination.containsKey(entryKey)) {
				info.append("value doesn't exist in " + souceS + ":" + aEntry.getKey());
				info.append("\n");
			}
		}
		
		
		return info.toString();
	}

	
	/**
	 * Marks every context type as a key context before storing the wrapper. A null wrapper stores
	 * null and marks nothing, and types from an earlier context keep their flag.
	 */
	public void setContext(KeyContextWrapper context) {
		if (context != null) {
			Type[] contextList = context.getContext();
			for (int c = 0; c < contextList.length; c++) {
				contextList[c].setIsKeyContext(true);
			}
		}
		
		this._context = context;
	}

	//resolves the list holding the possible key type
	public ListType getHolderList() {
		// Three cases. A non-default context with a last entry runs the selector from that entry.
		// A context without one starts from the type at the schema type's xpath location. A null
		// or default context resolves from the root: the schema element's plain xpath for a global
		// type, otherwise the type's xpath location. The found key type's parent list is the
		// result.
		if (getContext() != null && getContext() != _defaultContextWrapper) {
			Type lastCont = getContext().getLastContextEntry();
			if (lastCont != null) {
				Type keyType = evaluatePossibleKeyType(lastCont);
				if (keyType != null) {
					_holderList = keyType.getParentList();
				}
			} else {
				//the root node must have a holder, find it!
				String xpath = _schemaKey.getSchemaElement().getSchemaType().getType().getXPathLocation();
				Type baseType = TypePathExecuter.getInstance().getTypeForXPath(_dom.getRootType(), xpath, true);
				Type keyType = evaluatePossibleKeyType(baseType);
				if (keyType != null) {
					_holderList = keyType.getParentList();
				}
			}
		} else {
			String xpath = null;
			Type baseType = null;
			if (_schemaKey.getSchemaElement().getSchemaType().getType().isGlobal()) {
				StringBuffer xp = new StringBuffer();
				DOMHelper.getPlainXPath(_schemaKey.getSchemaElement(), xp);
				xpath = xp.toString();
				baseType = TypePathExecuter.getInstance().getTypeForXPath(_dom.getRootType(), xpath, true);
			} else {
				xpath = _schemaKey.getSchemaElement().getSchemaType().getType().getXPathLocation();
				baseType = TypePathExecuter.getInstance().getTypeForXPath(_dom.getRootType(), xpath, true);
			}
			if (baseType != null) {
				Type keyType = evaluatePossibleKeyType(baseType);
				if (keyType != null) {
					_holderList = keyType.getParentList();
				}
			}
		}
		
		return _holderList;
	}
	
	/**
	 * Uses the same three-way base choice as getHolderList, but returns the key type itself and
	 * leaves _holderList unchanged.
	 */
	public Type getPossibleKeyType() {
		Type result = null;
		if (getContext() != null && getContext() != _defaultContextWrapper) {
			Type lastCont = getContext().getLastContextEntry();
			if (lastCont != null) {
				result = evaluatePossibleKeyType(lastCont);
			} else {
				//the root node must have a holder, find it!
				String xpath = _schemaKey.getSchemaElement().getSchemaType().getType().getXPathLocation();
				Type baseType = TypePathExecuter.getInstance().getTypeForXPath(_dom.getRootType(), xpath, true);
				result = evaluatePossibleKeyType(baseType);
			}
		} else {
			String xpath = null;
			Type baseType = null;
			if (_schemaKey.getSchemaElement().getSchemaType().getType().isGlobal()) {
				StringBuffer xp = new StringBuffer();
				DOMHelper.getPlainXPath(_schemaKey.getSchemaElement(), xp);
				xpath = xp.toString();
				baseType = TypePathExecuter.getInstance().getTypeForXPath(_dom.getRootType(), xpath, true);
			} else {
				xpath = _schemaKey.getSchemaElement().getSchemaType().getType().getXPathLocation();
				baseType = TypePathExecuter.getInstance().getTypeForXPath(_dom.getRootType(), xpath, true);
			}
			if (baseType != null) {
				result = evaluatePossibleKeyType(baseType);
			}
		}
		
		return result;
	}

	/**
	 * Runs the selector XPath from baseType, picks one match, then resolves the first field from
	 * it. If the XPath throws a TransformerException or finds nothing, the result is null.
	 */
	private Type evaluatePossibleKeyType(Type baseType) {
		Type result = null;
		Type foundSelectorType = null;
		//get the list or list ancestor holding the key element
 		List foundSelectorTypes = null;
		try {
			foundSelectorTypes = XPathExecuterImpl.getInstance().processXPath(getSchemaKey().getSelectorXPath(), 
				baseType, true, false, false, false, false, false, false);
		} catch (TransformerException e) {
		}

		if (foundSelectorTypes != null) {
			if (foundSelectorTypes.size() > 0) {
				//if more than one selector type is found, the second one is taken
				if (foundSelectorTypes != null && foundSelectorTypes.size() > 0) {
					// Example: with three matches the one at index 1 is used; with a single match,
					// index 0.
					if (foundSelectorTypes.size() > 1) {
						foundSelectorType = (Type)foundSelectorTypes.get(1);
					} else {
						foundSelectorType = (Type)foundSelectorTypes.get(0);
					}
				}
			}
		}

		if (foundSelectorType != null) {
			// Only the first field is used. A null, empty or "." field makes the selector match
			// itself the key type; any other field is resolved relative to that match.
			String fieldValue = getSchemaKey().getFields()[0];
			Type keyType = null;
			if (fieldValue != null && fieldValue.length() != 0 && !fieldValue.trim().equals(".")) {
				keyType = TypePathExecuter.getInstance().getTypeForXPath(foundSelectorType, fieldValue, true);
			} else {
				keyType = foundSelectorType;
			}
			result = keyType;
		}
		return result;
	}

	public KeyContextWrapper getContext() {
		return _context;
	}

}
