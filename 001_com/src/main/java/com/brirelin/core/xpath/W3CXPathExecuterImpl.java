package com.brirelin.core.xpath;

import com.brirelin.core.dom.DOMHelper;

import java.util.List;

import javax.xml.transform.TransformerException;

import org.jaxen.JaxenException;
import org.jaxen.dom.DOMXPath;
import org.w3c.dom.Node;

/**
 * Evaluates xpaths on W3C DOM nodes (jaxen's DOM model), as the counterpart of
 * {@link XPathExecuterImpl}, which evaluates them on the type model.
 */
public final class W3CXPathExecuterImpl {

    private static final W3CXPathExecuterImpl INSTANCE = new W3CXPathExecuterImpl();

    private W3CXPathExecuterImpl() {
    }

    public static W3CXPathExecuterImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the nodes the xpath selects from the context node, in document order.
     *
     * @throws TransformerException if the xpath is not valid or cannot be evaluated
     */
    public List processXPath(Node context, String xpath) throws TransformerException {
        try {
            return new DOMXPath(xpath).selectNodes(context);
        }
        catch (JaxenException e) {
            throw new TransformerException(e.getMessage(), e);
        }
    }

    /**
     * Returns the text of the first node the xpath selects from the element (a string result as
     * it is), trimmed if trim is set; null if nothing is selected or the xpath fails.
     */
    public String getElementValue(Node element, String xpath, boolean trim) {
        try {
            List found = processXPath(element, xpath);
            String value = null;
            if (found != null && found.size() > 0) {
                Object first = found.get(0);
                value = first instanceof Node ? (((Node) first).getNodeType() == Node.ELEMENT_NODE ? DOMHelper.getText((Node) first)
                        : ((Node) first).getNodeValue()) : String.valueOf(first);
            }
            if (value != null && trim) {
                value = value.trim();
            }
            return value;
        }
        catch (TransformerException e) {
            return null;
        }
    }
}
