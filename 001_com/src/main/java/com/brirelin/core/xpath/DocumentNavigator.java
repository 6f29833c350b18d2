package com.brirelin.core.xpath;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.DoubleKeyHashtable;

import java.util.Iterator;

import org.jaxen.DefaultNavigator;
import org.jaxen.Navigator;
import org.jaxen.UnsupportedAxisException;
import org.jaxen.XPath;
import org.jaxen.saxpath.SAXPathException;

/**
 * The traversal and query abstraction for the {@link com.brirelin.core.dom.Document} model.
 */
public final class DocumentNavigator extends DefaultNavigator {
	boolean _listTypeIncluded = true;
    boolean _idOnly = false;
    boolean _editingTypeIncluded = true;
    boolean _editingTypeTraversalOnly = false;
    boolean _onlySerializable = false;
    boolean _choosenOnly = false;
    boolean _hideUnnamed = false;

    /**
     * Second key of both iterator caches. create2CacheKey rebuilds it whenever a flag setter runs,
     * so an iterator built under one flag set is not handed out under another.
     */
    Integer _secCacheKey = new Integer(0);

    private boolean _buildLazyChoices = false;

    /**
     * One shared instance: a flag set through any caller changes what every later caller of
     * getInstance sees.
     */
    private static final DocumentNavigator SINGLETON = new DocumentNavigator();

    /**
     * Gets the singleton instance of the navigator
     */
    public static Navigator getInstance() {
        return SINGLETON;
    }

    /**
     * Gets the document node for the specified context node
     * @param contextNode
     *          The context node
     * @return The document node for the specified context node
     */
    public Object getDocumentNode(Object contextNode) {
        // A Document is its own document node; anything else that is not a Type gives null.
        if (contextNode instanceof Document) {
            return contextNode;
        }
        return (contextNode instanceof Type) ? ((Type) contextNode).getDOM() : null;
    }

    /**
     * The two fields are cleared before setBuildLazyChoices runs, because that setter recomputes
     * the cache key and must see them. _idOnly, _onlySerializable, _choosenOnly and _hideUnnamed
     * keep their values.
     */
    public void reset() {
        _listTypeIncluded = false;
        _editingTypeIncluded = false;
        _editingTypeTraversalOnly = false;
        setBuildLazyChoices(false);
    }

    /**
     * Gets the parent axis iterator for the specified context node
     * @param contextNode
     *          The context node
     * @return The parent axis iterator for the specified context node
     * @throws org.jaxen.UnsupportedAxisException
     *          Unsupported axis exception
     */
    public Iterator getParentAxisIterator(Object contextNode) throws UnsupportedAxisException {
        // For a Document, the parent axis yields the root type's parent, if it has one.
        if (contextNode instanceof Document) {
            return new DummyParentTypeIterator(((Document) contextNode).getRootType());
        } else {
            if (contextNode != null && ((Type) contextNode).getDOM() != null) {
                Type aType = (Type) contextNode;
                Document dom = aType.getDOM();
                // Iterators are cached per node and flag key. A second request for the same node
                // and key resets and returns the same object, so a caller must finish one
                // traversal before asking again.
                if (dom.parentCache != null) {
                    ResetIterator it = (ResetIterator) aType.getDOM().parentCache.get(contextNode, _secCacheKey);
                    if (it == null) {
                        it = new ParentTypeIterator2((Type) contextNode, _listTypeIncluded, _editingTypeIncluded, _onlySerializable);
                        aType.getDOM().parentCache.put(contextNode, _secCacheKey, it);
                    } else {
                        it.reset();
                    }
                    return it;
                } else {
                    return new ParentTypeIterator2((Type) contextNode, _listTypeIncluded, _editingTypeIncluded, _onlySerializable);
                }
            } else {
                // Without a DOM there is no cache, so a fresh iterator is built on each call.
                return new ParentTypeIterator2((Type) contextNode, _listTypeIncluded, _editingTypeIncluded, _onlySerializable);
            }
        }
    }

    /**
     * Gets the attribute axis iterator for the specified context node
     * @param contextNode
     *          The context node
     * @return The attribute axis iterator for the specified context node
     * @throws org.jaxen.UnsupportedAxisException
     *          Unsupported axis exception
     */
    public Iterator getAttributeAxisIterator(Object contextNode) throws UnsupportedAxisException {
        // For a Document, the attribute axis yields the root type itself.
        if (contextNode instanceof Document) {
            return new DummyTypeIterator(((Document) contextNode).getRootType());
        } else {
            return new TypeAttributeIterator((Type) contextNode, _onlySerializable);
        }
    }

    /**
     * Gets the child axis iterator for the specified context node
     * @param contextNode
     *          The context node
     * @return The child axis iterator for the specified context node
     * @throws org.jaxen.UnsupportedAxisException
     *          Unsupported axis exception
     */
    public Iterator getChildAxisIterator(Object contextNode) throws UnsupportedAxisException {
        // For a Document, the child axis yields the root type as its only child.
        if (contextNode instanceof Document) {
            return new DummyTypeIterator(((Document) contextNode).getRootType());
        } else {
            if (contextNode != null && ((Type) contextNode).getDOM() != null) {
                Type aType = (Type) contextNode;
                Document dom = aType.getDOM();
                DoubleKeyHashtable itCache = dom.itCache;
                // Same per-node, per-key caching as the parent axis.
                if (itCache != null) {
                    TypeIterator it = (TypeIterator) itCache.get(contextNode, _secCacheKey);
                    if (it == null) {
						it = new TypeIterator(aType, _listTypeIncluded, _editingTypeIncluded, _editingTypeTraversalOnly, _onlySerializable, _buildLazyChoices, _idOnly, _choosenOnly, _hideUnnamed);
						itCache.put(contextNode, _secCacheKey, it);
                    } else {
                        it.reset();
                    }
                    return it;
                } else {
                    return new TypeIterator(aType, _listTypeIncluded, _editingTypeIncluded, _editingTypeTraversalOnly, _onlySerializable, _buildLazyChoices, _idOnly, _choosenOnly, _hideUnnamed);
                }
            } else {
                return new TypeIterator((Type) contextNode, _listTypeIncluded, _editingTypeIncluded, _editingTypeTraversalOnly, _onlySerializable, _buildLazyChoices, _idOnly, _choosenOnly, _hideUnnamed);
            }
        }
    }

    /**
     * Get the element namespace URI
     * @param element
     *          The element of interest
     * @param defaultStepIsPrefixed Indicates whether the default step is prefixed
     * @return Gets the namespace URI of the element
     */
    public String getElementNamespaceUri(Object element, boolean defaultStepIsPrefixed) {

        Type aNodeType = (Type) element;
        // Global types report no namespace.
        if (aNodeType.isGlobal()) {
            return null;
        } else {
            // With an unprefixed default step, global references, global schema elements and types
            // whose namespace is the target namespace (compared by value) report null, so they
            // match unprefixed steps.
            if (!defaultStepIsPrefixed && (
                    aNodeType.getSchemaElement().isGlobalReference() ||
                            aNodeType.getSchemaElement().isGlobal() ||
                            (aNodeType.getNamespace() == null
                                    ? aNodeType.getDOM().getSchema().getTargetNamespace() == null
                                    : aNodeType.getNamespace().equals(aNodeType.getDOM().getSchema().getTargetNamespace())))) {
                return null;
            }
            return ((Type) element).getNamespace();
        }
    }

    /**
     * One bit per flag: list 1, idOnly 2, editing 4, traversalOnly 8, onlySerializable 16, lazy
     * choices 32, choosenOnly 64, hideUnnamed 128. For example, list plus onlySerializable gives
     * 1 + 16 = 17.
     */
    private void create2CacheKey() {
        int key = 0;
        if (_listTypeIncluded) {
            key = key + 1;
        }
        if (_idOnly) {
            key = key + 2;
        }
        if (_editingTypeIncluded) {
            key = key + 4;
        }
        if (_editingTypeTraversalOnly) {
            key = key + 8;
        }
        if (_onlySerializable) {
            key = key + 16;
        }
        if (_buildLazyChoices) {
            key = key + 32;
        }
        if (_choosenOnly) {
            key = key + 64;
        }
        if (_hideUnnamed) {
            key = key + 128;
        }
        _secCacheKey = new Integer(key);
    }

    /**
     * Get the element name
     *
     * @param element The element of interest
     * @return The element name
     */
    public String getElementName(Object element) {
        // A derived type takes its parent's name, so a path step matches it under the element it
        // derives from.
        if (((Type) element).isDerived()) {
            return ((Type) element).getParent().getName();
        } else {
            return ((Type) element).getName();
        }
    }

    /**
     * Get the element QName
     *
     * @param element The element of interest
     * @return The element QName
     */
    public String getElementQName(Object element) {
        // Same naming rule as getElementName; no prefix is added.
        if (((AbstractType) element).isDerived()) {
            return ((Type) element).getParent().getName();
        } else {
            return ((Type) element).getName();
        }
    }

    /**
     * Get the attribute namespace URI
     *
     * @param attr The attribute of interest
     * @return The attribute namespace URI
     */
    public String getAttributeNamespaceUri(Object attr) {
        return ((Type) attr).getNamespace();
    }

    /**
     * Get the name of the attribute
     *
     * @param attr
     *          The attribute of interest
     * @return The attribute name
     */
    public String getAttributeName(Object attr) {
        return ((Type) attr).getName();
    }

    /**
     * Get the Qualified name of the attribute
     *
     * @param attr The attribute of interest
     * @return The attribute qualified name
     */
    public String getAttributeQName(Object attr) {
        // The qualified name is the plain name, with no prefix.
        return ((Type) attr).getName();
    }

    /**
     * Determines if the specified object is a document
     *
     * @param object The object of interest
     * @return True if object is a {@link Document}, otherwise false
     */
    public boolean isDocument(Object object) {
        return object instanceof Document;
    }

    /**
     * Determines if the specified object is an element
     *
     * @param object The object of interest
     * @return True if object is an {@link com.brirelin.core.type.Type} but not an {@link com.brirelin.core.type.Type attribute}, otherwise false
     */
    public boolean isElement(Object object) {
        return object instanceof Type && !((Type) object).isAttribute();
    }

    /**
     * Determines if the specified object is an attribute
     *
     * @param object The object of interest
     * @return True if object is an {@link com.brirelin.core.type.Type} with {@link Type#isAttribute}, otherwise false
     */
    public boolean isAttribute(Object object) {
        return object instanceof Type && ((Type) object).isAttribute();
    }

    /**
     * Determines if the specified object is a namespace
     *
     * @param object The object of interest
     * @return True if object is a namespace, otherwise false
     */
    public boolean isNamespace(Object object) {
        // The model has no namespace, comment or processing-instruction nodes, so these tests
        // always return false.
        return false;
    }

    /**
     * Determines if the specified object is a comment
     *
     * @param object The object of interest
     * @return True if object is a comment, otherwise false
     */
    public boolean isComment(Object object) {
        return false;
    }

    /**
     * Determines if the specified object is a text node
     *
     * @param object The object of interest
     * @return True if object is a text node, otherwise false
     */
    public boolean isText(Object object) {
        if (object instanceof Type) {
            // Types with simple content count as text nodes.
            return ((Type) object).isSimpleContent();
        }
        return false;
    }

    /**
     * Determines if the specified object is a processing instruction node
     *
     * @param object The object of interest
     * @return True if object is a processing instruction node, otherwise false
     */
    public boolean isProcessingInstruction(Object object) {
        return false;
    }

    /**
     * Gets the string-value of a comment node
     *
     * @param comment The comment node
     * @return The value of the comment annotation for the specified comment node
     */
    public String getCommentStringValue(Object comment) {
        if (comment != null && comment instanceof Type) {
            return DOMHelper.getAnnotation((Type) comment);
        } else {
            return null;
        }
    }

    /**
     * Gets the string-value of an element node
     *
     * @param element The element node
     * @return The string-value of the node
     */
    public String getElementStringValue(Object element) {
        Type type = (Type) element;
        // Only simple types have a string value; others give "". An unset value gives the literal
        // string NULL, not "".
        if (type.isSimple()) {
            String value = ((SimpleType) type).getValue();
            return (value == null) ? "NULL" : value;
        } else {
            return "";
        }
    }

    /**
     * Gets the string-value of an attribute node
     *
     * @param attr
     *          The attribute
     * @return The string-value of the specified attribute node
     */
    public String getAttributeStringValue(Object attr) {
        Type type = (Type) attr;
        // A non-attribute gives null. An unset attribute value gives the literal string NULL.
        if (type.isAttribute()) {
            String value = ((SimpleType) type).getValue();
            return (value == null) ? "NULL" : value;
        } else {
            return null;
        }
    }

    /**
     * Gets the string-value of a namespace node
     *
     * @param ns The namespace node
     * @return The string-value of a namespace node
     */
    public String getNamespaceStringValue(Object ns) {
        return null;
    }

    /**
     * Gets the string-value of a text node
     *
     * @param txt The text node
     * @return The value of a text node
     */
    public String getTextStringValue(Object txt) {
        if (txt != null) {
            // An unset text value gives "" here, unlike element and attribute values. A
            // non-SimpleType falls back to toString.
            if (txt instanceof SimpleType) {
                Object value = ((SimpleType) txt).getValue();
                return value != null ? value.toString() : "";
            } else {
                return txt.toString();
            }
        } else {
            return null;
        }
    }

    /**
     * Gets the namespace prefix
     *
     * @param ns The namespace
     * @return The namespace prefix
     */
    public String getNamespacePrefix(Object ns) {
        // ns must be a Type; the prefix comes from its schema element.
        return ((Type) ns).getSchemaElement().getNamespacePrefix();
    }

    /**
     * Sets whether list type is included
     *
     * @param included True if included; otherwise, false
     */
    public void setListTypeIncluded(boolean included) {
        _listTypeIncluded = included;
        // Rebuild the key after the flag changes. Every flag setter below does the same.
        create2CacheKey();
    }

    /**
     * Sets whether the type identifier is used only
     *
     * @param idOnly Indicates whether the type id is used only
     */
    public void setIDOnly(boolean idOnly) {
        _idOnly = idOnly;
        create2CacheKey();
    }

    /**
     * Sets whether editing type is included
     *
     * @param included True if included; otherwise, false
     */
    public void setEditingTypeIncluded(boolean included) {
        _editingTypeIncluded = included;
        create2CacheKey();
    }

    /**
     * Sets whether only serializable types are traversed
     *
     * @param onlySerializable True if only serializable; otherwise, false
     */
    public void setOnlySerializable(boolean onlySerializable) {
        _onlySerializable = onlySerializable;
        create2CacheKey();
    }

    /**
     * Sets whether editing type traversal is included
     *
     * @param only True if editing type traversal only; otherwise, false
     */
    public void setEditingTypeTraversalOnly(boolean only) {
        _editingTypeTraversalOnly = only;
        create2CacheKey();
    }

    /**
     * Parses the specified XPath expression into an XPath
     *
     * @param xpath The XPath expression
     * @return The parsed XPath
     * @throws org.jaxen.saxpath.SAXPathException
     *          Thrown by method when the xpath string parsed is invalid.
     */
    public XPath parseXPath(String xpath) throws SAXPathException {
        return new TypeXPath(xpath);
    }

    /**
     * Gets the self axis iterator
     *
     * @param contextNode The context node
     * @return The self axis iterator
     * @throws org.jaxen.UnsupportedAxisException
     *          Unsupported axis exception
     */
    public Iterator getSelfAxisIterator(Object contextNode) throws UnsupportedAxisException {
        // Empty for a non-serializable Type while _onlySerializable is set.
        return new SelfAxisIterator(contextNode, _onlySerializable);

    }

    void setBuildLazyChoices(boolean _buildLazyChoices) {
        this._buildLazyChoices = _buildLazyChoices;
        create2CacheKey();
    }

    public void setChoosenOnly(boolean choosenOnly) {
        this._choosenOnly = choosenOnly;
        create2CacheKey();
    }

    /**
     * The flag is passed to new TypeIterators and has its own bit in the cache key, which is
     * rebuilt here.
     */
    public void setHideUnnamed(boolean hide) {
        this._hideUnnamed = hide;
        create2CacheKey();
    }

    public boolean isHideUnnamed() {
        return _hideUnnamed;
    }

	/**
     * Get the element namespace URI
     *
     * @param element The element of interest
     * @return Gets the namespace URI of the element
     */
    public String getElementNamespaceUri(Object element) {
        // Treats the default step as unprefixed.
        return getElementNamespaceUri(element, false);
    }
}
