/*
 * Adapts schema nodes to Jaxen's Navigator so XPath expressions can be evaluated over a schema
 * tree. Child, attribute and parent axis requests go to SchemaIterator, SchemaAttributeIterator
 * and SchemaParentIterator. Attribute declarations are classed as attributes, and element
 * declarations, type definitions and model groups as elements. One shared instance holds the
 * evaluation state: the namespace flag and mapping, a recursion map that SchemaIterator fills and
 * checks to skip already registered children, and a child-list cache that reset leaves alone.
 * SchemaXPathExecuterImpl calls reset before each evaluation.
 */
package com.brirelin.core.xpath.schema;

import com.brirelin.core.dom.Document;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.util.StringUtil;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.apache.xerces.xs.XSConstants;
import org.jaxen.DefaultNavigator;
import org.jaxen.Navigator;
import org.jaxen.UnsupportedAxisException;
import org.jaxen.XPath;
import org.jaxen.saxpath.SAXPathException;

/**
 * A {@link org.jaxen.DefaultNavigator default navigator} implementation
 * over schema nodes.
 * 
 */
public class SchemaDocumentNavigator extends DefaultNavigator {

    /**
     * Read by getElementNamespaceUri; reset restores it to true.
     */
    private boolean _namespaceAware = true;

    /**
     * Only stored and returned here; reset sets it back to null.
     */
    private Hashtable _namespaceMapping;

    /**
     * Maps a recursive child node to the context it was registered under; putRecursion creates it
     * on first use and reset drops it, so each evaluation starts empty.
     */
    private Hashtable _recursions;

    /**
     * Returned by getInstance and used by SchemaXPath's one-argument constructor and by
     * SchemaXPathExecuterImpl, so the state fields of this class are shared between evaluations.
     */
    private static final SchemaDocumentNavigator SINGLETON = new SchemaDocumentNavigator();

    /**
     * Get the schema {@link org.jaxen.Navigator navigator} implementation
     * 
     * @return a singleton instance of the navigator
     */
    public static Navigator getInstance() {
        return SINGLETON;
    }

    /**
     * @see org.jaxen.DefaultNavigator#getDocumentNode(java.lang.Object)
     */
    public Object getDocumentNode(Object contextNode) {
        // A DummySchemaRoot is its own document node; any other schema node resolves to its
        // schema's root element, and non-schema objects resolve to null.
        if (contextNode instanceof DummySchemaRoot) {
            return contextNode;
        }
        else if (contextNode instanceof SchemaNode) {
            return ((SchemaNode) contextNode).getSchema().getRootElement();
        }
        else {
            return null;
        }
    }

    /**
     * Clears the namespace and recursion state, but leaves the child-list cache and the useCache
     * flag as they are.
     */
    public void reset() {
        this._namespaceAware = true;
        this._recursions = null;
        this._namespaceMapping = null;
    }

    /**
     * @see org.jaxen.DefaultNavigator#getParentAxisIterator(java.lang.Object)
     */
    public Iterator getParentAxisIterator(Object contextNode)
	    throws UnsupportedAxisException {
        return new SchemaParentIterator((SchemaNode) contextNode);
    }

    /**
     * @throws UnsupportedAxisException
     * @see org.jaxen.DefaultNavigator#getAttributeAxisIterator(java.lang.Object)
     */
    public Iterator getAttributeAxisIterator(Object contextNode)
	    throws UnsupportedAxisException {
        return new SchemaAttributeIterator((SchemaNode) contextNode);
    }

    /**
     * @see org.jaxen.DefaultNavigator#getChildAxisIterator(java.lang.Object)
     */
    public Iterator getChildAxisIterator(Object contextNode)
	    throws UnsupportedAxisException {
        // Passes this navigator so the iterator can use its recursion map and cache.
        return new SchemaIterator((SchemaNode) contextNode, this);
    }

    /**
     * @see org.jaxen.Navigator#getElementNamespaceUri(java.lang.Object)
     */
    public String getElementNamespaceUri(Object element, boolean stepIsPrefixed) {
        // When namespace-aware, the target namespace is returned for a prefixed step, or when it
        // differs from the schema's own target namespace; otherwise the result is null. Example:
        // with schema and element both in urn:a, an unprefixed step gives null and a prefixed step
        // gives urn:a; an element in urn:b gives urn:b either way.
        if (isNamespaceAware()) {
            final String tns = ((SchemaNode) element).getTargetNS();
            if (stepIsPrefixed
		    || !StringUtil.equals(tns, ((SchemaNode) element).getSchema()
			    .getTargetNamespace())) {
                return tns;
            }
            return null;
        }
        else {
            return null;
        }
    }

    public String getElementName(Object element) {
        return ((SchemaNode) element).getName();
    }

    public String getElementQName(Object element) {
        return ((SchemaNode) element).getQName();
    }

    /**
     * Attributes never report a namespace URI.
     */
    public String getAttributeNamespaceUri(Object attr) {
        return null;
    }

    public String getAttributeName(Object attr) {
        return ((SchemaNode) attr).getName();
    }

    public String getAttributeQName(Object attr) {
        return ((SchemaNode) attr).getQName();
    }

    /**
     * @see org.jaxen.Navigator#isDocument(java.lang.Object)
     */
    public boolean isDocument(Object obj) {
        // True only for the project's Document type.
        return obj instanceof Document;
    }

    /**
     * @see org.jaxen.Navigator#isElement(java.lang.Object)
     */
    public boolean isElement(Object obj) {
        if (obj instanceof SchemaNode) {
            // Only element declarations, type definitions, model group definitions and model groups
            // count as elements; attribute declarations (see isAttribute) do not. getNode must not
            // return null.
            switch (((SchemaNode) obj).getNode().getType()) {
                case XSConstants.ATTRIBUTE_DECLARATION:
                    return false;
                case XSConstants.ELEMENT_DECLARATION:
                    return true;
                case XSConstants.TYPE_DEFINITION:
                    return true;
                case XSConstants.ATTRIBUTE_GROUP:
                    return false;
                case XSConstants.MODEL_GROUP_DEFINITION:
                    return true;
                case XSConstants.MODEL_GROUP:
                    return true;
                case XSConstants.PARTICLE:
                    return false;
                case XSConstants.WILDCARD:
                    return false;
                default:
                    return false;

            }
        }
        else {
            return false;
        }
    }

    /**
     * @see org.jaxen.Navigator#isAttribute(java.lang.Object)
     */
    public boolean isAttribute(Object obj) {
        if (obj instanceof SchemaNode) {
            // Has the same getNode requirement as isElement; only attribute declarations qualify.
            return ((SchemaNode) obj).getNode().getType() == XSConstants.ATTRIBUTE_DECLARATION;
        }
        else {
            return false;
        }
    }

    /**
     * @see org.jaxen.Navigator#isNamespace(java.lang.Object)
     */
    public boolean isNamespace(Object ns) {
        return false;
    }

    /**
     * @see org.jaxen.Navigator#isComment(java.lang.Object)
     */
    public boolean isComment(Object rt) {
        return false;
    }

    /**
     * @see org.jaxen.Navigator#isText(java.lang.Object)
     */
    public boolean isText(Object rt) {
        // Only SchemaSimpleType nodes with simple content count as text.
        if (rt instanceof SchemaSimpleType) {
            return ((SchemaSimpleType) rt).isSimpleContent();
        }
        else {
            return false;
        }
    }

    /**
     * @see org.jaxen.Navigator#isProcessingInstruction(java.lang.Object)
     */
    public boolean isProcessingInstruction(Object rt) {
        return false;
    }

    /**
     * @see org.jaxen.Navigator#getCommentStringValue(java.lang.Object)
     */
    public String getCommentStringValue(Object rt) {
        return null;
    }

    /**
     * @see org.jaxen.Navigator#getElementStringValue(java.lang.Object)
     */
    public String getElementStringValue(Object element) {
        // Every element has the literal string value NULL, so string comparisons in predicates see
        // that text.
        return "NULL";
    }

    /**
     * @see org.jaxen.Navigator#getAttributeStringValue(java.lang.Object)
     */
    public String getAttributeStringValue(Object attr) {
        return null;
    }

    /**
     * @see org.jaxen.Navigator#getNamespaceStringValue(java.lang.Object)
     */
    public String getNamespaceStringValue(Object ns) {
        return null;
    }

    /**
     * @see org.jaxen.Navigator#getTextStringValue(java.lang.Object)
     */
    public String getTextStringValue(Object txt) {
        return null;
    }

    /**
     * @see org.jaxen.Navigator#getNamespacePrefix(java.lang.Object)
     */
    public String getNamespacePrefix(Object ns) {
        // Delegates to the node's own prefix, so the argument must be a SchemaNode.
        return ((SchemaNode) ns).getNamespacePrefix();
    }

    /**
     * @see org.jaxen.Navigator#parseXPath(java.lang.String)
     */
    public XPath parseXPath(String xpath)
	    throws SAXPathException {
        // The new expression is bound to the singleton from getInstance.
        return new SchemaXPath(xpath);
    }

    /**
     * @see org.jaxen.DefaultNavigator#getSelfAxisIterator(java.lang.Object)
     */
    public Iterator getSelfAxisIterator(Object contextNode)
	    throws UnsupportedAxisException {
        return new SelfAxisIterator(contextNode);
    }

    /**
     * 
     * Turn on or off the namespace awareness
     * 
     * @param namespaceAware
     *            the flag to set
     */
    public void setNamespaceAware(boolean namespaceAware) {
        this._namespaceAware = namespaceAware;
    }

    /**
     * Is the navigator namespace aware?
     * 
     * @return boolean true if namespace aware, otherwise false
     */
    public boolean isNamespaceAware() {
        return _namespaceAware;
    }

    public void setNamespaceMapping(Hashtable namespaceMapping) {
        this._namespaceMapping = namespaceMapping;
    }

    public Hashtable getNamespaceMapping() {
        return _namespaceMapping;
    }

    /**
     * Records the context for a recursive child and returns the previously stored context, or
     * null. A non-null return tells SchemaIterator that the child was already registered, yet the
     * new context still replaces the old one.
     */
    public Object putRecursion(Object recObj, Object startContext) {
        if (_recursions == null) {
            _recursions = new Hashtable();
        }
        return _recursions.put(recObj, startContext);
    }

    /**
     * Reads the map that putRecursion builds.
     */
    public Object getRecursionContext(Object recObj) {
        return _recursions.get(recObj);
    }

    /**
     * A child counts as a recursion if it was already registered for the same
     * context or for a context with the same qualified name.
     */
    public boolean isRecursion(Object recObj, Object startContext) {
        // Example: child C is registered under context A; asking with A, or with another node
        // whose QName equals A's, gives true, and any other context gives false. With no map yet,
        // or with a null child, the result is false.
        if (_recursions == null || recObj == null) {
            return false;
        }
        final Object context = getRecursionContext(recObj);
        return (startContext == context)
		|| (context != null && ((SchemaNode) context).getQName()
			.equals(((SchemaNode) startContext).getQName()));
    }

    /**
     * Equivalent to the two-argument form with an unprefixed step.
     */
    public String getElementNamespaceUri(Object element) {
        return getElementNamespaceUri(element, false);
    }

    /**
     * Maps a schema node to the child list that SchemaIterator built for it; it is read and filled
     * only when _useCache is set, and emptied by clearCache.
     */
    private Map itCache = new HashMap();

    /**
     * Defaults to false, so caching is off until setUseCache(true) is called.
     */
    private boolean _useCache;

    public Map getCache() {
        return itCache;
    }

    public void setUseCache(boolean _useCache) {
        this._useCache = _useCache;
    }

    public boolean useCache() {
        return _useCache;
    }

    public void clearCache() {
        itCache.clear();
    }
}
