package com.brirelin.core.type;

import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.xui.StyleDefinition;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;

/**
 * Extends the AbstractListType.
 * This implementation provides a List holding a collection of SimpleTypes.
 */
@SuppressWarnings("unchecked")
public class SimpleTypeList extends AbstractListType {

	/**
	 * Creates a List for SimpleTypes.
	 * @param schemaElement
	 */
	public SimpleTypeList(SchemaNode schemaElement, Type editingType) {
		super(schemaElement, editingType);
		// Type.SimpleTypeList is just the list bit (128), so this classification has no simple bit
		// set.
		_typeClassification = Type.SimpleTypeList;
	}

	/**
	 * Adds a new SimpleType with the specified "new" value as new list entry.
	 * @param newValue
	 * @return
	 * @see com.brirelin.core.type.AbstractListType#add(java.lang.String)
	 */
	public Type add(String newValue) {
		// addNewChild must return a SimpleType here, or the cast throws ClassCastException.
		SimpleType newType = (SimpleType) addNewChild();
		newType.setValue(newValue);
		return newType;
	}

	/**
	 * Replaces the specified simple type with a new selection specified by the new value.
	 * @param toBeChanged
	 * @param newValue
	 * @see com.brirelin.core.type.AbstractListType#change(com.brirelin.core.type.Type, java.lang.String)
	 */
	public void change(Type toBeChanged, String newValue) {
		((SimpleType) toBeChanged).setValue(newValue);
	}

	/**
	 * Returns the value of each SimpleType as a String array.
	 * @return
	 */
	public String[] getValues() {
		Iterator iter = getList().iterator();
		String[] values = new String[this.getList().size()];
		int i = 0;
		while (iter.hasNext()) {
			String oldTypeValue = ((SimpleType) iter.next()).getValue();
			// A null value becomes "", so the array never holds nulls and its length always equals
			// the list size.
			values[i++] = oldTypeValue == null ? "" : oldTypeValue;
		}
		return values;
	}

	//  Primitive type infos declared in predefined types
	public boolean isPrimitiveTypeBoolean() {
		return ((SimpleType) getEditingType()).isBoolean();
	}
	public boolean isPrimitiveTypeColor() {
		return ((SimpleType) getEditingType()).isColor();
	}
	public boolean isPrimitiveTypeDate() {
		return ((SimpleType) getEditingType()).isDate();
	}
	public boolean isPrimitiveTypeDuration() {
		return ((SimpleType) getEditingType()).isDuration();
	}
	public boolean isPrimitiveTypeNumber() {
		return ((SimpleType) getEditingType()).isNumber();
	}
	public boolean isPrimitiveTypeString() {
		return ((SimpleType) getEditingType()).isString();
	}

	/* (non-Javadoc)
	* @see com.brirelin.core.type.Type#serialize(java.lang.StringBuffer, int, boolean, boolean, boolean, boolean)
	*/
	public void serialize(
		StringBuffer sb,
		int level,
		boolean serializeAttributes,
		boolean serializationState,
		boolean writeDefaultValues,
		boolean namespaceDef) {

		// Nothing is written unless the list is serializable and serializationState is true. An
		// empty list writes nothing.
		if (this.isSerializable() && serializationState) {
			if (size() > 0) {
				Iterator children = this.getList().iterator();
				while (children.hasNext()) {
					Type child = (Type) children.next();
					if (child.isAttribute()) {
						// Each attribute child becomes its own self-closing element named after
						// this list, holding that one attribute.
						sb.append("<" + this.getName());
						serializeAttribute(sb, (SimpleType) child);
						sb.append("/>");
					} else {
						child.serialize(sb, level, serializeAttributes, serializationState, writeDefaultValues, namespaceDef);
					}
				}
			}
		}
	}

	/**
	 * Returns true if the this Type contains a selection list. 
	 * This could be defined by a enumeration inside the schema of by a selection list provided
	 * through the XUI file.
	 * @return
	 */
	public boolean isUsingPredefinedSelection() {
		// With no editing type there is no selection, so the result is false.
		if (getEditingType() != null) {
			// A schema enumeration counts at any init state. Code sets and style enumerations
			// count only once the document's init state is above 2.
			if (StyleDefinition.hasSchemaEnumeration(getEditingType())) {
				return true;
			}

			// styles are only consulted once the document is initialised beyond state 2
			if (getDOM().getInitState() > 2) {
				return (getEditingType() != null) && (getEditingType().getStyle().isUsingCodeSet() || getEditingType().getStyle().isEnumeration());
			}
		}
		return false;
	}

	/**
	 * A list with a predefined selection never raises cardinality exceptions.
	 */
	protected boolean shouldFireCardinalityException() {
		return !isUsingPredefinedSelection();
	}

	/**
	 * Initialise list entries by predefined types.
	 * This implementation sets for each existing simple type object its content according to the predefined value.
	 * 
	 * @see com.brirelin.core.type.Type#autoCreateEntries()
	 */
	public void autoCreateEntries() {
		// The size is read before the superclass creates entries, so only the entries it adds get
		// a predefined value and existing entries keep theirs.
		int testSize = size();
		super.autoCreateEntries();
		// auto entries -> code sets and enums (restricted choice lists)
		if (isUsingPredefinedSelection() && testSize < size()) {
			// initial value for new selection items set by code set name or enum value
			String[][] choosenValues = getStyle().getCodeSet();
			if (choosenValues != null) {
				// Only the new indexes are filled, each from the first column of the matching code
				// set row. For example, with testSize 1, size 4 and 3 code set rows, entries 1 and
				// 2 are set and entry 3 keeps its value.
				for (int i = testSize; i < size(); i++) {
					if (i < choosenValues.length) {
						((SimpleType) getList().get(i)).setValue(choosenValues[i][0]);
					}
				}
			}
		}
	}

	public void removeChildByValue(Object value) {
		List<Type> children = getList();
		// Walks backwards so removing by index never shifts an entry that has not been visited
		// yet. Every matching child is removed, not just the first.
		for (int c = children.size() - 1; c >= 0; c--) {
			Type aChild = children.get(c);
			// ObjectUtils.equals treats two nulls as equal, so a null value removes children whose
			// value is null. Non-simple children are skipped.
			if (aChild.isSimple() && ObjectUtils.equals(((SimpleType) aChild).getValue(), value)) {
				this.remove(c);
			}
		}
	}

	/**
	 * Stops at the first match. A null value matches a child whose value is null.
	 */
	public boolean containsChildByValue(Object value) {
		List<Type> children = getList();
		for (int c = children.size() - 1; c >= 0; c--) {
			Type aChild = children.get(c);
			if (aChild.isSimple() && ObjectUtils.equals(((SimpleType) aChild).getValue(), value)) {
				return true;
			}
		}
		return false;
	}
}
