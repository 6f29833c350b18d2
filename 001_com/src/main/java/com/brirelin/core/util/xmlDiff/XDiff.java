package com.brirelin.core.util.xmlDiff;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Compares two XML documents as unordered trees (the order of sibling elements does not count):
 * siblings with identical content are paired first, then siblings of the same name, and the
 * remaining ones are reported as deleted or inserted. Each difference is one line of text naming
 * its path.
 */
public class XDiff {

    private final Element _root1;

    private final Element _root2;

    /**
     * @param xml1 the first document
     * @param xml2 the second document
     * @throws IllegalArgumentException when a document cannot be parsed
     */
    public XDiff(String xml1, String xml2) {
        _root1 = parse(xml1);
        _root2 = parse(xml2);
    }

    private static Element parse(String xml) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
        } catch (ParserConfigurationException | SAXException | IOException e) {
            throw new IllegalArgumentException("XML not readable: " + e.getMessage(), e);
        }
    }

    /**
     * Adds one line per difference to diffs (nothing when the documents are equal).
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void getDiff(List diffs) {
        compare(_root1, _root2, "", diffs);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void compare(Element e1, Element e2, String parentPath, List diffs) {
        String path = parentPath + "/" + e1.getNodeName();
        if (!e1.getNodeName().equals(e2.getNodeName())) {
            diffs.add("renamed " + path + " -> " + e2.getNodeName());
            return;
        }
        TreeMap<String, String> a1 = attributes(e1);
        TreeMap<String, String> a2 = attributes(e2);
        for (String name : a1.keySet()) {
            if (!a2.containsKey(name)) {
                diffs.add("deleted attribute " + path + "/@" + name);
            } else if (!a1.get(name).equals(a2.get(name))) {
                diffs.add("changed attribute " + path + "/@" + name + ": '" + a1.get(name) + "' -> '" + a2.get(name) + "'");
            }
        }
        for (String name : a2.keySet()) {
            if (!a1.containsKey(name)) {
                diffs.add("inserted attribute " + path + "/@" + name);
            }
        }
        String t1 = text(e1);
        String t2 = text(e2);
        if (!t1.equals(t2)) {
            diffs.add("changed text " + path + ": '" + t1 + "' -> '" + t2 + "'");
        }
        List<Element> c1 = children(e1);
        List<Element> c2 = children(e2);
        // pair identical subtrees first, so moved siblings count as equal
        for (int i = c1.size() - 1; i >= 0; i--) {
            String sig = signature(c1.get(i));
            for (int j = 0; j < c2.size(); j++) {
                if (sig.equals(signature(c2.get(j)))) {
                    c1.remove(i);
                    c2.remove(j);
                    break;
                }
            }
        }
        // then siblings of the same name, compared in depth
        for (int i = 0; i < c1.size(); i++) {
            Element child = c1.get(i);
            for (int j = 0; j < c2.size(); j++) {
                if (child.getNodeName().equals(c2.get(j).getNodeName())) {
                    compare(child, c2.remove(j), path, diffs);
                    c1.remove(i--);
                    break;
                }
            }
        }
        for (Element child : c1) {
            diffs.add("deleted " + path + "/" + child.getNodeName());
        }
        for (Element child : c2) {
            diffs.add("inserted " + path + "/" + child.getNodeName());
        }
    }

    private static TreeMap<String, String> attributes(Element e) {
        TreeMap<String, String> result = new TreeMap<String, String>();
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            result.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        }
        return result;
    }

    /**
     * The element's own text (text and CDATA children), trimmed.
     */
    private static String text(Element e) {
        StringBuilder sb = new StringBuilder();
        NodeList nodes = e.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                sb.append(n.getNodeValue());
            }
        }
        return sb.toString().trim();
    }

    private static List<Element> children(Element e) {
        List<Element> result = new ArrayList<Element>();
        NodeList nodes = e.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                result.add((Element) nodes.item(i));
            }
        }
        return result;
    }

    /**
     * A text that is equal for subtrees with equal names, attributes and text, whatever the
     * order of their children.
     */
    private static String signature(Element e) {
        StringBuilder sb = new StringBuilder(e.getNodeName()).append(attributes(e)).append('"').append(text(e)).append('"');
        List<String> childSigs = new ArrayList<String>();
        for (Element child : children(e)) {
            childSigs.add(signature(child));
        }
        java.util.Collections.sort(childSigs);
        return sb.append(childSigs).toString();
    }
}
