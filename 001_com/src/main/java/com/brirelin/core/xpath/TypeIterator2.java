/*
 * Collects, once in the constructor, a flat sequence of the child types of a context type,
 * filtered by the constructor flags, and serves it through the inherited ResetableIterator.
 * initChilds reads the direct children, using the chosen concrete type's children for an abstract
 * type. For each child it appends the child itself, or, for a list, its entries, the list and its
 * editing type. hasNext advances past entries that are not XPath nodes before delegating. reset
 * only delegates, so the collected children stay as built.
 */
package com.brirelin.core.xpath;

import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class TypeIterator2 extends ResetableIterator {

    private boolean _listTypeIncluded = true;
    private boolean _idOnly = false;
    private boolean _editingTypeIncluded = true;
    private boolean _editingTypeTraversalOnly = false;
    private boolean _onlySerializable = false;
    private boolean _buildLazyChoices = false;

    /**
     * Delegates with idOnly set to false.
     */
    public TypeIterator2(Type contextType, boolean listTypeIncluded, boolean editingTypeIncluded, boolean editingTypeTraversalOnly, boolean choosenTypeOnly, boolean buildLazyChoices) {
        this(contextType, listTypeIncluded, editingTypeIncluded, editingTypeTraversalOnly, choosenTypeOnly, buildLazyChoices, false);
    }

    public TypeIterator2(Type contextType, boolean listTypeIncluded, boolean editingTypeIncluded, boolean editingTypeTraversalOnly, boolean choosenTypeOnly, boolean buildLazyChoices, boolean idOnly) {
        _editingTypeTraversalOnly = editingTypeTraversalOnly;
        _listTypeIncluded = listTypeIncluded;
        _idOnly = idOnly;
        _editingTypeIncluded = editingTypeIncluded;
        // The choosenTypeOnly argument drives the serializable filter in initChilds, not the
        // abstract-type choice.
        _onlySerializable = choosenTypeOnly;
        _buildLazyChoices = buildLazyChoices;
        // With a null context type nothing is added, so the iteration is empty.
        if (contextType != null) {
            initChilds(contextType);
        }
    }

    @Override
    public boolean hasNext() {
        // A null current entry counts as an XPath node, so the loop stops there instead of
        // advancing further.
        while (!(isXPathNode((Type) getCurrent()))) {
            super.next();
        }
        return super.hasNext();
    }

    private void initChilds(Type aType) {
        // Runs only when buildLazyChoices is set, and the cast requires a choice type to be a
        // CompositeType.
        if (_buildLazyChoices && aType.isChoice()) {
            ((CompositeType) aType).createChoices();
        }
        List directChilds = getDirectChildren(aType);
        for (int i = 0; i < directChilds.size(); ++i) {
            Type aChildType = (Type) directChilds.get(i);
            // In idOnly mode only simple-typed children whose schema type is an ID are added.
            // Non-simple children fall through to the branches below.
            if (_idOnly == true && aChildType.getSchemaElement().getSchemaType().isSimple()) {
                if (((SchemaSimpleType) aChildType.getSchemaElement().getSchemaType()).isID()) {
                    addChild(aChildType);
                }
            } else if (_editingTypeIncluded == false && aChildType.isAttribute()) {
                continue;
            } else {
                // A list child contributes its entries first, then the list itself, then its
                // editing type. For example, a list with entries a and b yields a, b, list,
                // editing type.
                if (aChildType.isList()) {
                    // Traversal-only mode suppresses the entries and the list, leaving only the
                    // editing type if that is included.
                    if (_editingTypeTraversalOnly == false) {
                        Iterator listEntries = ((ListType) aChildType).getDirectChildren().iterator();
                        Type listEntry = null;
                        while (listEntries.hasNext()) {
                            listEntry = (Type) listEntries.next();
                            if (_onlySerializable) {
                                if (listEntry.isSerializable()) {
                                    addChild(listEntry);
                                }
                            } else {
                                addChild(listEntry);
                            }
                        }
                        if (_listTypeIncluded) {
                            addChild(aChildType);
                        }
                    }
                    if (_editingTypeIncluded) {
                        Type editingType = ((ListType) aChildType).getEditingType();
                        addChild(editingType);
                    }
                } else {
                    if (_onlySerializable) {
                        if (aChildType.isSerializable()) {
                            addChild(aChildType);
                        }
                    } else {
                        addChild(aChildType);
                    }
                }
            }
        }
    }

    public void reset() {
        super.reset();
    }

    /**
     * Returns true for null and for attribute, simple, composite or list types.
     */
    private boolean isXPathNode(Type node) {
        if (node == null) {
            return true;
        }
        if (node.isAttribute())
            return true;
        if (node.isSimple())
            return true;
        if (node.isComposite())
            return true;
        if (node.isList()) {
            return true;
        }
        return false;
    }

    private List getDirectChildren(Type aType) {
        List children = aType.getDirectChildren();
        // abstract types expose the children of the chosen concrete type
        if (aType.isAbstract()) {
            // An abstract type with no chosen type yields an empty list.
            children = new Vector();
            if (aType.getChoosenType() != null) {
                children.addAll(aType.getChoosenType().getDirectChildren());
            }
        }
        return children;
    }
}
