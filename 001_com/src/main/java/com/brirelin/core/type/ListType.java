package com.brirelin.core.type;

import com.brirelin.core.dom.Document;
import com.brirelin.core.schema.ValidationException;

import java.util.List;

import org.w3c.dom.Element;

/**
 * A schema type that is also a java.util.List of its entries (T, in practice Type), so callers may
 * treat it either as a node or as a plain list. Used raw, it is a plain list of objects.
 */
public interface ListType<T> extends Type, List<T> {

	/**
	 * The three codes are signed as a change in entry count: 1 for add, -1 for delete, 0 for no
	 * change.
	 */
	public static final int VALIDATE_NOCHANGE = 0;

	public static final int VALIDATE_ADD = 1;

	public static final int VALIDATE_DELETE = -1;

	Type add(Type editingType);

	Type addNewChild();

	Type addNewChild(int postion);

	Type addNewChild(Type aChildToCopy, int position);

	Type addNewChild(Type aChildToCopy);

	void bind(Document DOM, Element element, boolean withChilds, boolean nullable);

	void addNoTargetXUIDefinition(Type aNewType);

	Object delete(Type editingType) throws ListModificationException;

	Type getEditingType();

	List<Type> getList();

	List<Type> removeAll(boolean withChilds, boolean notify);

	void removeNoTargetXUIDefinition(Type aType);

	void setList(List newList);

	int getMaxOccurs();

	int getMinOccurs();

	/**
	 * Throws ValidationException instead of returning a flag; violateCardinality is the variant
	 * that returns a boolean.
	 */
	void checkCardinality(int numberOfNewNodes) throws ValidationException;

	boolean violateCardinality(int type);

	int[] getSortIndexes();

	void setSortIndexes(int[] sortIndexes);

	Object removeChild(int i) throws ListModificationException;

	Object removeLastChild(boolean notify) throws ListModificationException;

	Type copyChild(Integer a);

	void copyAndPasteChild(Integer from, Integer to);
	
	void copyAndPasteChild(Type from, Integer to);

	void copyAndPasteChild(Type aXUIDefinition);
	
	void maintainXUIDefinitions(Type newNode);
	
	void swap(int num1, int num2);
	
	void move(int from, int to);

	void setEditingType(Type aType);

	void autoCreateEntries();

	boolean isListItemRemoveable(Type listChild) throws ListModificationException;

	boolean hasStructureChanged();

	boolean isSimpleTypeList();

	boolean isSimpleGroupList();

	boolean isComplexGroupList();

}
