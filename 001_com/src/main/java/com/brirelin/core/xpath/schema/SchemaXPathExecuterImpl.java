/*
 * Evaluates an XPath expression against a schema node through the shared SchemaDocumentNavigator.
 * processXPath resets the navigator, strips list markers, binds namespace prefixes from the DOM or
 * the schema plus a default namespace for the node's target namespace, and then selects nodes. A
 * syntax error yields null, other Jaxen errors an empty list, and an empty expression a shared
 * empty list.
 */
package com.brirelin.core.xpath.schema;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.util.TextTools;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.transform.TransformerException;

import org.jaxen.JaxenException;
import org.jaxen.XPath;
import org.jaxen.XPathSyntaxException;

/**
 * Evaluates XPath expressions against schema nodes using Jaxen.
 * 
 */
public final class SchemaXPathExecuterImpl
{

    /**
     * Returned for every null or empty expression, so all such callers get the same list instance.
     */
    private static final ArrayList<SchemaNode> nullResult = new ArrayList<SchemaNode>();

    /**
     * Process the schema xpath expression
     * 
     * @param xpath
     *            the xpath expression
     * @param dom
     *            the DOM whose namespace mappings are used, may be null
     * @param schemaElement
     *            the context schema node
     * @param namespaceAware
     * @return A list with the evaluation result, null on a syntax error
     * @throws TransformerException
     */
    public List<SchemaNode> processXPath(String xpath, Document dom, SchemaNode schemaElement, boolean namespaceAware)
 throws TransformerException
    {

	List<SchemaNode> results = null;
	try {
	    if (xpath == null || xpath.equals("")) {
		return nullResult;
	    }

	    SchemaDocumentNavigator navigator = (SchemaDocumentNavigator) SchemaDocumentNavigator.getInstance();
	    // Clears the recursion map and namespace state left on the singleton by the previous
	    // evaluation.
	    navigator.reset();

	    // list markers are stripped from the expression
	    if ((xpath.indexOf("[list]") > -1) || (xpath.indexOf("[List]") > -1)) {
		xpath = TextTools.replace(xpath, "[list]", "");
		xpath = TextTools.replace(xpath, "[List]", "");
	    }

	    XPath xsdXpath = new SchemaXPath(xpath, navigator);
	    // With a DOM, its mappings are used only when non-empty; without one, the schema's mapping
	    // is used. In both cases the empty prefix is then bound to the node's target namespace, so
	    // unprefixed steps match it.
	    if (namespaceAware) {
		if (dom != null) {
		    Hashtable nsMapps = dom.getXUINamespaceMappings();
		    if (nsMapps != null && nsMapps.size() > 0) {

			addNamespacesToXpath(xsdXpath, dom.getXUINamespaceMappings());
		    }
		} else {
		    addNamespacesToXpath(xsdXpath, schemaElement.getSchema().getNamespaceMapping());
		}
		if (schemaElement.getTargetNS() != null) {
		    xsdXpath.addNamespace("", schemaElement.getTargetNS());
		}
	    }
	    results = xsdXpath.selectNodes(schemaElement);

	} catch (XPathSyntaxException e) {
	    LogRegistry.getInstance().error(
		    this.getClass(), "XPath-Syntax Error for (" + xpath + ") Reason:"
			    + e.getMultilineMessage());
	} catch (JaxenException e) {
	    LogRegistry.getInstance().error(getClass(), e);
	    results = new ArrayList<SchemaNode>();
	}

	return results;
    }

    private void addNamespacesToXpath(XPath typeXpath, Map mapping) throws JaxenException
    {
	// Keys are taken as URIs and values as prefixes, so each entry binds its value as prefix to
	// its key as URI.
	Iterator entries = mapping.keySet().iterator();
	while (entries.hasNext()) {
	    Object uri = entries.next();
	    Object prefix = mapping.get(uri);
	    typeXpath.addNamespace(prefix.toString(), uri.toString());
	}
    }

    private static SchemaXPathExecuterImpl _singleton = null;

    private SchemaXPathExecuterImpl()
    {
    }

    public static SchemaXPathExecuterImpl getInstance()
    {
	// Created on the first call.
	if (_singleton == null) {
	    _singleton = new SchemaXPathExecuterImpl();
	    return _singleton;
	} else {
	    return _singleton;
	}
    }
}
