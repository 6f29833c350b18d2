/*
 * Presents a java.util.List as a W3C DOM NodeList; items are cast to Node, so each element must be
 * a Node.
 */
package com.brirelin.core.xpath;

import java.util.List;

import org.w3c.dom.Node;

public final class NodeList implements org.w3c.dom.NodeList {

    private List _list = null;

    public NodeList(List list) {
        _list = list;
    }

    public int getLength() {
        if (_list == null) {
            // A null list reports length -1, not 0.
            return -1;
        }
        return _list.size();
    }

    public Node item(int index) {
        if (_list == null || index < 0 || index >= _list.size()) {
            return null;
        }
        return (Node) _list.get(index);
    }
}
