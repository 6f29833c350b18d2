package com.brirelin.core.type;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Some very general helper functions.
 */
public class TypeHelper {

	/**
	 * Walks upward and returns the first node whose parent's classification is exactly
	 * ComplexGroupList (194). That is the type itself if its parent qualifies, and null once the
	 * root is reached.
	 */
	public static ComplexGroup getComplexGroupParent(Type type) {
		if (type.getParent() != null && type.getParent().getTypeClassification() == Type.ComplexGroupList) {
			return (ComplexGroup) type;
		} else {
			if (type.getParent() != null) {
				return getComplexGroupParent(type.getParent());
			} else {
				return null;
			}
		}
	}
	
	public static ComplexGroupList getDirectComplexGroupParent(Type type) {
		// Looks only at the direct parent and tests by class rather than by classification.
		if (type.getParent() != null && type.getParent() instanceof ComplexGroupList) {
			return (ComplexGroupList) type.getParent();
		} else {
			return null;
		}
	}

	/**
	 * Depth-first and parents before children. List and editing types are never added, but their
	 * subtrees are still searched.
	 */
	public static void getTypeChildren(Type aType, String name, List result) {
		if (aType.getName().equals(name) && !aType.isList() && !aType.isEditingType()) {
			result.add(aType);
		}
		List directChilds = aType.getDirectChildren();
		for (int i = 0; i < directChilds.size(); i++) {
			Type aChildType = (Type) directChilds.get(i);
			getTypeChildren(aChildType, name, result);
		}
	}

	public static List getTypeChildren(Type aType, String name) {
		List result = new Vector<Type>();
		getTypeChildren(aType, name, result);
		return result;

	}

	public static SimpleGroup getSimpleGroupParent(Type type) {
		// Same upward walk as getComplexGroupParent, matching a parent classified exactly as
		// SimpleGroupList (193).
		if (type.getParent() != null && type.getParent().getTypeClassification() == Type.SimpleGroupList) {
			return (SimpleGroup) type;
		} else {
			if (type.getParent() != null) {
				return getSimpleGroupParent(type.getParent());
			} else {
				return null;
			}
		}
	}

	/**
	 * Returns the entries in their order without those that duplicate an earlier entry. With
	 * compareValues entries are compared by their value (see getComparisonValue), otherwise by
	 * identity.
	 */
	public static List<Type> removeDuplicateTypes(List<Type> types, boolean compareValues) {
		return splitDuplicateTypes(types, compareValues, false);
	}

	/**
	 * Returns the entries that duplicate an earlier entry: just those that removeDuplicateTypes
	 * leaves out.
	 */
	public static List<Type> getDuplicateTypes(List<Type> types, boolean compareValues) {
		return splitDuplicateTypes(types, compareValues, true);
	}

	private static List<Type> splitDuplicateTypes(List<Type> types, boolean compareValues, boolean duplicates) {
		List result = new ArrayList(types.size());
		List<Object> seenValues = new ArrayList<Object>();
		Map<Object, Object> seenEntries = new IdentityHashMap<Object, Object>();
		for (Object entry : types) {
			boolean isDuplicate;
			if (compareValues && entry instanceof Type) {
				Object value = getComparisonValue((Type) entry);
				isDuplicate = seenValues.contains(value);
				if (!isDuplicate) {
					seenValues.add(value);
				}
			} else {
				isDuplicate = seenEntries.containsKey(entry);
				seenEntries.put(entry, Boolean.TRUE);
			}
			if (isDuplicate == duplicates) {
				result.add(entry);
			}
		}
		return result;
	}

	/**
	 * The value of a simple type, the serialized content of any other type (an empty simple
	 * value counts as "").
	 */
	private static Object getComparisonValue(Type type) {
		if (type.isSimple()) {
			return type.getValue() == null ? "" : type.getValue();
		}
		return type.serialize(false).toString();
	}
}
