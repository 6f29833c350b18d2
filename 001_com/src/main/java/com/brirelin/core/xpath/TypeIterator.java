/*
 * Flattens the children of one type into an array when the iterator is built, then walks that
 * array. initChilds picks children by the flags and passes each one to addChild. addChild either
 * stores the type, growing the array as needed, or recurses into initChilds for a hidden anonymous
 * type. getFirstNode and getNextNode read the array through the shared cursor currentPos, and the
 * constructor, next and reset all skip entries that isXPathNode rejects. The array is filled only
 * once, so reset only rewinds the cursor.
 */
package com.brirelin.core.xpath;

import com.brirelin.core.schema.SchemaComplexType;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

public final class TypeIterator implements ResetIterator {

    /**
     * Slots from elementCount upward stay null, and a null read by getNextNode ends the walk.
     */
    private Object[] types;

    /**
     * Index of the slot getNextNode reads next. It is already 1 once the first node has been
     * fetched.
     */
    int currentPos = 0;

    public int elementCount = 0;

    /**
     * The node next will return. A null value means the iteration is over.
     */
    private Type node;

    private boolean _listTypeIncluded = true;

    private boolean _idOnly = false;

    private boolean _editingTypeIncluded = true;

    private boolean _editingTypeTraversalOnly = false;

    private boolean _onlySerializable = false;

    private boolean _buildLazyChoices = false;

    private boolean _hideUnnamed = false;

    boolean _choosenOnly = false;

    public TypeIterator(final Type contextType,
            final boolean listTypeIncluded,
            final boolean editingTypeIncluded,
            final boolean editingTypeTraversalOnly,
            final boolean choosenTypeOnly,
            final boolean buildLazyChoices
    ) {
        // The fifth argument is forwarded as onlySerializable, and idOnly, choosenOnly and
        // hideUnnamed are all false.
        this(contextType, listTypeIncluded, editingTypeIncluded, editingTypeTraversalOnly, choosenTypeOnly,
                buildLazyChoices, false, false, false);
    }

    public TypeIterator(final Type contextType,
            final boolean listTypeIncluded,
            final boolean editingTypeIncluded,
            final boolean editingTypeTraversalOnly,
            final boolean onlySerializable,
            final boolean buildLazyChoices,
            final boolean idOnly,
            final boolean choosenOnly,
            final boolean hideUnnamed
    ) {
        // The flags must be set before initChilds runs, because initChilds and addChild read them
        // while filling the array.
        this._editingTypeTraversalOnly = editingTypeTraversalOnly;
        this._listTypeIncluded = listTypeIncluded;

        this._idOnly = idOnly;
        this._editingTypeIncluded = editingTypeIncluded;
        this._onlySerializable = onlySerializable;
        this._buildLazyChoices = buildLazyChoices;
        this._choosenOnly = choosenOnly;
        this._hideUnnamed = hideUnnamed;

        if (contextType != null) {
            initChilds(contextType);

            node = getFirstNode(contextType);
            // getFirstNode does not move the cursor, so it is moved by hand past slot 0.
            currentPos++;

            // isXPathNode returns true for null, so this loop also stops at the end of the array.
            while (!isXPathNode(node)) {
                node = getNextNode(node);
            }

        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.Iterator#hasNext()
     */
    public boolean hasNext() {
        return node != null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.Iterator#next()
     */
    public Object next() {
        if (node == null)
            throw new NoSuchElementException();
        final Type ret = node;
        // Looks one node ahead, so hasNext can answer from node alone.
        node = getNextNode(node);
        while (!isXPathNode(node)) {
            node = getNextNode(node);
        }

        return ret;
    }

    private void initChilds(final Type aType) {
        List directChilds = null;

        // For a non-simple choice, one wrapper is added per element of its schema element set, and
        // the idOnly, list and serializable filters below are not applied.
        if (_buildLazyChoices) {
            if (aType.isChoice() && !aType.isSimple()) {
                final SchemaNode[] schemaElements = ((SchemaComplexType) aType.getSchemaElement().getSchemaType())
                        .getElementSet();
                directChilds = new Vector(schemaElements.length);
                for (int i = 0; i < schemaElements.length; i++) {
                    addChild(new XPathDummyChoiceTypeWrapper((CompositeType) aType, schemaElements[i]));
                }
                return;
            }
        }

        // Only the selected branch is kept. If nothing is selected the list is empty and no child
        // is added.
        if (_choosenOnly && aType.isChoice()) {
            Type choosenType = aType.getChoosenType();
            directChilds = new Vector(1);
            if (choosenType != null)
                directChilds.add(choosenType);
        } else {
            directChilds = getDirectChildren(aType);
        }
        for (int i = 0; i < directChilds.size(); i++) {
            final Type aChildType = (Type) directChilds.get(i);
            // With idOnly, a child with a simple schema type is kept only if that type is an ID.
            // Children with other schema types fall through to the branches below.
            if (_idOnly && aChildType.getSchemaElement().getSchemaType().isSimple()) {
                if (((SchemaSimpleType) aChildType.getSchemaElement().getSchemaType()).isID()) {
                    addChild(aChildType);
                }
            } else if (_editingTypeIncluded || !aChildType.isAttribute()) {
                // For a list the order is its entries, then the list itself, then its editing
                // type. editingTypeTraversalOnly skips the first two.
                if (aChildType.isList()) {
                    if (!_editingTypeTraversalOnly) {
                        // append virtual child Nodes
                        if (((ListType) aChildType).getDirectChildrenSize() > 0) {
                            final Iterator listEntries = ((ListType) aChildType).getDirectChildren().iterator();
                            Type listEntry = null;
                            while (listEntries.hasNext()) {
                                listEntry = (Type) listEntries.next();
                                if (_onlySerializable) {
                                    if (listEntry.isSerializable())
                                        addChild(listEntry);
                                } else {
                                    addChild(listEntry);
                                }
                            }
                        }

                        if (_listTypeIncluded)
                            // add listType itself to iterator
                            addChild(aChildType);
                    }
                    if (_editingTypeIncluded) {
                        // add editing child
                        final Type editingType = ((ListType) aChildType).getEditingType();
                        addChild(editingType);
                    }
                } else {
                    // add ordinary child Node
                    if (_onlySerializable) {
                        if (aChildType.isSerializable())
                            addChild(aChildType);
                    } else {
                        addChild(aChildType);
                    }
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.Iterator#remove()
     */
    public void remove() {
        // Nothing is deleted from the array. This only ends the iteration until reset is called.
        node = null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.brirelin.core.xpath.ResetIterator#reset()
     */
    public void reset() {
        currentPos = 0;
        // Rewinds over the array filled in the constructor without rebuilding it. If no children
        // were added, node stays null.
        node = getFirstNode(null);
        currentPos++;
        while (!isXPathNode(node)) {
            node = getNextNode(node);
        }
    }

    protected Type getFirstNode(final Type contextNode) {
        if (types != null && types.length > 0) {
            return (Type) types[0];
        }
        return null;
    }

    protected Type getNextNode(final Type contextNode) {
        // Bounded by capacity rather than by elementCount, so the first unfilled null slot ends
        // the iteration.
        if (types != null && currentPos < types.length) {
            return (Type) types[currentPos++];
        }
        return null;
    }

    /**
     * A type that is not composite, simple, attribute or list returns false and is skipped by the
     * callers' loops.
     */
    private boolean isXPathNode(final Type node) {
        if (node == null)
            return true;
        if (node.isComposite())
            return true;
        if (node.isSimple())
            return true;
        if (node.isAttribute())
            return true;
        if (node.isList())
            return true;
        return false;
    }

    private List getDirectChildren(final Type aType) {
        List children = aType.getDirectChildren();
        // An abstract type contributes its chosen type's children instead of its own, or none if
        // nothing is chosen.
        if (aType.isAbstract()) {
            children = new Vector();
            if (aType.getChoosenType() != null)
                children.addAll(aType.getChoosenType().getDirectChildren());
        }
        return children;
    }

    /**
     * Adds a type to this iterator. When unnamed types are hidden, an anonymous
     * non-simple type is replaced by its own children.
     * 
     * @param aType
     *            Child type
     */
    public void addChild(final Type aType) {
        if (types == null) {
            types = new Object[10];
        }
        // The anonymous type itself is never stored. Its children are added at this position
        // instead, recursively, so nested anonymous levels are flattened.
        if (_hideUnnamed && !aType.isSimple() && aType.isAnonymous()) {
            initChilds(aType);
        }else{
            ensureCapacity(elementCount + 1);
            types[elementCount++] = aType;
        }
    }


    /**
     * Increases the capacity of the backing array, if necessary, to ensure that it can hold at least the number of
     * components specified by the minimum capacity argument.
     * 
     * @param minCapacity
     *            the desired minimum capacity
     */
    public void ensureCapacity(final int minCapacity) {
        final int oldCapacity = types.length;
        if (minCapacity > oldCapacity) {
            final Object[] oldData = types;
            // Grows by half plus one, so a capacity of 10 becomes 16 and then 25.
            int newCapacity = oldCapacity * 3 / 2 + 1;
            if (newCapacity < minCapacity) {
                newCapacity = minCapacity;
            }
            types = new Object[newCapacity];
            // Only the elementCount filled slots are copied, and the rest of the new array stays
            // null.
            System.arraycopy(oldData, 0, types, 0, elementCount);
        }
    }

}
