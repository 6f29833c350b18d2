package com.brirelin.core.util.tree;

import com.brirelin.core.util.StringUtil;
import com.brirelin.core.wizard.tree.GenericTreeRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Node of a {@link GenericTree}: holds a data object (what the node stands for, e.g. a type), a
 * user object (a value attached to it), an optional info object (e.g. an error) and named
 * properties, plus its parent and ordered children.
 * <p>
 * Two nodes are equal when their data and user objects are equal.
 */
public class GenericTreeNode<T, U> {

    private T _data;

    private U _userObject;

    private Object _info;

    private String _id;

    private GenericTreeNode<T, U> _parent;

    private final List<GenericTreeNode<T, U>> _children = new ArrayList<GenericTreeNode<T, U>>();

    private Map<String, Object> _properties;

    /** Children of a list node are numbered in createXPath. */
    private boolean _isList;

    public GenericTreeNode() {
        super();
    }

    public GenericTreeNode(T data) {
        this(data, null);
    }

    public GenericTreeNode(T data, U userObject) {
        _data = data;
        _userObject = userObject;
    }

    // ------------------------------------------------------------------ content

    public T getData() {
        return _data;
    }

    public void setData(T data) {
        _data = data;
    }

    public U getUserObject() {
        return _userObject;
    }

    public void setUserObject(U userObject) {
        _userObject = userObject;
    }

    public Object getInfo() {
        return _info;
    }

    public void setInfo(Object info) {
        _info = info;
    }

    /**
     * The node's id (the key the tree caches it under): the one set, else one unique to this node.
     */
    public String getID() {
        return _id != null ? _id : "N" + System.identityHashCode(this);
    }

    public void setID(String id) {
        _id = id;
    }

    public Object getProperty(String name) {
        return _properties != null ? _properties.get(name) : null;
    }

    public void setIsList(boolean isList) {
        _isList = isList;
    }

    // ------------------------------------------------------------------ structure

    public GenericTreeNode<T, U> getParent() {
        return _parent;
    }

    /**
     * The live list of the children.
     */
    public List<GenericTreeNode<T, U>> getChildren() {
        return _children;
    }

    public int getNumberOfChildren() {
        return _children.size();
    }

    public boolean hasChildren() {
        return !_children.isEmpty();
    }

    public boolean isLeaf() {
        return _children.isEmpty();
    }

    public boolean isRoot() {
        return _parent == null;
    }

    public GenericTreeNode<T, U> getChildAt(int index) {
        return _children.get(index);
    }

    /**
     * Appends child, detaching it from a former parent first.
     */
    public void addChild(GenericTreeNode<T, U> child) {
        if (child._parent != null) {
            child._parent.removeChild(child);
        }
        child._parent = this;
        _children.add(child);
    }

    public void removeChild(GenericTreeNode<T, U> child) {
        removeChild(child, false);
    }

    /**
     * Removes child; with keepChildren its children take its place (in their order).
     */
    public void removeChild(GenericTreeNode<T, U> child, boolean keepChildren) {
        int idx = indexOf(_children, child);
        if (idx == -1) {
            return;
        }
        _children.remove(idx);
        child._parent = null;
        if (keepChildren) {
            List<GenericTreeNode<T, U>> grandChildren = new ArrayList<GenericTreeNode<T, U>>(child._children);
            child._children.clear();
            for (GenericTreeNode<T, U> g : grandChildren) {
                g._parent = this;
            }
            _children.addAll(idx, grandChildren);
        }
    }

    /**
     * The position of node in list by identity (equal nodes may stand side by side); -1 if absent.
     */
    private static int indexOf(List<?> list, Object node) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == node) {
                return i;
            }
        }
        return -1;
    }

    public void removeFromParent() {
        if (_parent != null) {
            _parent.removeChild(this);
        }
    }

    /**
     * Makes this node a root: the link to the parent is dropped (the parent keeps its children).
     */
    public void clearParents() {
        _parent = null;
    }

    /**
     * The number of node levels in this subtree (1 for a leaf).
     */
    public int countDepth() {
        int max = 0;
        for (GenericTreeNode<T, U> child : _children) {
            max = Math.max(max, child.countDepth());
        }
        return max + 1;
    }

    // ------------------------------------------------------------------ navigation / search

    /**
     * The next node in pre-order of the whole tree; null after the last one.
     */
    public GenericTreeNode<T, U> getNextNode() {
        if (!_children.isEmpty()) {
            return _children.get(0);
        }
        GenericTreeNode<T, U> node = this;
        while (node._parent != null) {
            List<GenericTreeNode<T, U>> siblings = node._parent._children;
            int idx = indexOf(siblings, node);
            if (idx + 1 < siblings.size()) {
                return siblings.get(idx + 1);
            }
            node = node._parent;
        }
        return null;
    }

    /**
     * The previous node in pre-order of the whole tree; null before the root.
     */
    public GenericTreeNode<T, U> getPreviousNode() {
        if (_parent == null) {
            return null;
        }
        int idx = indexOf(_parent._children, this);
        if (idx == 0) {
            return _parent;
        }
        GenericTreeNode<T, U> node = _parent._children.get(idx - 1);
        while (!node._children.isEmpty()) {
            node = node._children.get(node._children.size() - 1);
        }
        return node;
    }

    /**
     * The first direct child whose data equals data; null when there is none.
     */
    public GenericTreeNode<T, U> getChildByData(T data) {
        for (GenericTreeNode<T, U> child : _children) {
            if (StringUtil.equals(child._data, data)) {
                return child;
            }
        }
        return null;
    }

    /**
     * The first node of this subtree (pre-order) whose data equals data; null when there is none.
     */
    public GenericTreeNode<T, U> findNodeByData(T data) {
        if (StringUtil.equals(_data, data)) {
            return this;
        }
        for (GenericTreeNode<T, U> child : _children) {
            GenericTreeNode<T, U> found = child.findNodeByData(data);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public GenericTreeNode<T, U> find(T data) {
        return findNodeByData(data);
    }

    /**
     * All nodes of this subtree (pre-order) whose data equals data.
     */
    public List<GenericTreeNode<T, U>> findNodesByData(T data) {
        List<GenericTreeNode<T, U>> result = new ArrayList<GenericTreeNode<T, U>>();
        for (GenericTreeNode<T, U> node : preOrder(true)) {
            if (StringUtil.equals(node._data, data)) {
                result.add(node);
            }
        }
        return result;
    }

    /**
     * All descendants in pre-order (without this node).
     */
    public List<GenericTreeNode<T, U>> getAllChildren() {
        return preOrder(false);
    }

    /**
     * The leaves of this subtree in pre-order (this node when it is a leaf).
     */
    public List<GenericTreeNode<T, U>> findLeafNodes() {
        List<GenericTreeNode<T, U>> result = new ArrayList<GenericTreeNode<T, U>>();
        for (GenericTreeNode<T, U> node : preOrder(true)) {
            if (node.isLeaf()) {
                result.add(node);
            }
        }
        return result;
    }

    /**
     * The nodes of this subtree (pre-order, this node included) that carry an info object.
     */
    public List<GenericTreeNode<T, U>> findInfoNodes() {
        List<GenericTreeNode<T, U>> result = new ArrayList<GenericTreeNode<T, U>>();
        for (GenericTreeNode<T, U> node : preOrder(true)) {
            if (node._info != null) {
                result.add(node);
            }
        }
        return result;
    }

    public boolean hasInfoNodes() {
        if (_info != null) {
            return true;
        }
        for (GenericTreeNode<T, U> child : _children) {
            if (child.hasInfoNodes()) {
                return true;
            }
        }
        return false;
    }

    private List<GenericTreeNode<T, U>> preOrder(boolean includeSelf) {
        List<GenericTreeNode<T, U>> result = new ArrayList<GenericTreeNode<T, U>>();
        if (includeSelf) {
            result.add(this);
        }
        for (GenericTreeNode<T, U> child : _children) {
            child.collect(result);
        }
        return result;
    }

    private void collect(List<GenericTreeNode<T, U>> result) {
        result.add(this);
        for (GenericTreeNode<T, U> child : _children) {
            child.collect(result);
        }
    }

    /**
     * True when node holds the very same data and user object.
     */
    public boolean isSame(GenericTreeNode<T, U> node) {
        return node != null && node._data == _data && node._userObject == _userObject;
    }

    // ------------------------------------------------------------------ walking

    /**
     * Walks the subtree: a node for which the visitor breaks is skipped with its subtree;
     * otherwise visitStart, the children, visitEnd.
     */
    public void visit(GenericTreeVisitor<T, U> visitor) {
        if (visitor.doBreak(this)) {
            return;
        }
        visitor.visitStart(this);
        for (GenericTreeNode<T, U> child : new ArrayList<GenericTreeNode<T, U>>(_children)) {
            child.visit(visitor);
        }
        visitor.visitEnd(this);
    }

    /**
     * Renders the subtree: each node once entering (in = true) before its children and once
     * leaving (in = false) after them.
     */
    public void render(GenericTreeRenderer<T, U> renderer) {
        renderer.render(this, true);
        for (GenericTreeNode<T, U> child : _children) {
            child.render(renderer);
        }
        renderer.render(this, false);
    }

    /**
     * Lets the modifier expand each node, then detaches the nodes it finds not relevant (with
     * their subtrees).
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void manipulateStructure(CompactModifier modifier) {
        if (modifier.canExpand()) {
            modifier.expand(this);
        }
        if (!modifier.isRelevant(this)) {
            removeFromParent();
            return;
        }
        for (int c = _children.size() - 1; c >= 0; c--) {
            _children.get(c).manipulateStructure(modifier);
        }
    }

    /**
     * Compares this subtree with target (user objects, then the children by position) and adds
     * one NodeDifference per mismatch.
     */
    public void compare(GenericTreeNode<T, U> target, List<NodeDifference<T, U>> diffs) {
        if (target == null) {
            diffs.add(new NodeDifference<T, U>(this, this, "missing in target"));
            return;
        }
        if (!StringUtil.equals(_data, target._data)) {
            diffs.add(new NodeDifference<T, U>(this, target, "different node"));
            return;
        }
        if (!StringUtil.equals(_userObject, target._userObject)) {
            diffs.add(new NodeDifference<T, U>(this, target, "different value"));
        }
        int n = Math.max(_children.size(), target._children.size());
        for (int i = 0; i < n; i++) {
            if (i >= _children.size()) {
                diffs.add(new NodeDifference<T, U>(this, target._children.get(i), "missing in source"));
            } else if (i >= target._children.size()) {
                diffs.add(new NodeDifference<T, U>(_children.get(i), target, "missing in target"));
            } else {
                _children.get(i).compare(target._children.get(i), diffs);
            }
        }
    }

    // ------------------------------------------------------------------ output

    /**
     * The path of data names from the root, e.g. "/root/B/DList/D[2]"; children of a list node
     * carry their 1-based position.
     */
    public String createXPath() {
        StringBuilder sb = new StringBuilder();
        if (_parent != null) {
            sb.append(_parent.createXPath());
        }
        sb.append('/').append(_data);
        if (_parent != null && _parent._isList) {
            sb.append('[').append(indexOf(_parent._children, this) + 1).append(']');
        }
        return sb.toString();
    }

    /**
     * Writes the subtree into target: a leaf as name and user object, an inner node as an object
     * of its children (an array for a list node). Names come from resolver, or the data text.
     */
    public void outputTo(JSONObject target, GenericTreeNodeNameResolver<T> resolver) {
        target.put(getName(resolver), toJSONValue(resolver));
    }

    private Object toJSONValue(GenericTreeNodeNameResolver<T> resolver) {
        if (isLeaf()) {
            return _userObject != null ? _userObject : JSONObject.NULL;
        }
        if (_isList) {
            JSONArray array = new JSONArray();
            for (GenericTreeNode<T, U> child : _children) {
                JSONObject item = new JSONObject();
                child.outputTo(item, resolver);
                array.put(item);
            }
            return array;
        }
        JSONObject object = new JSONObject();
        for (GenericTreeNode<T, U> child : _children) {
            child.outputTo(object, resolver);
        }
        return object;
    }

    private String getName(GenericTreeNodeNameResolver<T> resolver) {
        return resolver != null ? resolver.getName(_data) : String.valueOf(_data);
    }

    /**
     * Appends the subtree as XML: one element per node named by its data, leaves holding their
     * escaped user object.
     */
    public void toXML(StringBuilder sb) {
        String name = String.valueOf(_data);
        sb.append('<').append(name).append('>');
        if (isLeaf() && _userObject != null) {
            sb.append(StringUtil.escapeXML(_userObject.toString()));
        }
        for (GenericTreeNode<T, U> child : _children) {
            child.toXML(sb);
        }
        sb.append("</").append(name).append('>');
    }

    /**
     * Appends the subtree as nested HTML list items.
     */
    public void toHTML(StringBuilder sb) {
        sb.append("<li>").append(StringUtil.escapeHTML(String.valueOf(_data)));
        if (_userObject != null) {
            sb.append(": ").append(StringUtil.escapeHTML(_userObject.toString()));
        }
        if (!isLeaf()) {
            sb.append("<ul>");
            for (GenericTreeNode<T, U> child : _children) {
                child.toHTML(sb);
            }
            sb.append("</ul>");
        }
        sb.append("</li>");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GenericTreeNode)) {
            return false;
        }
        GenericTreeNode<?, ?> other = (GenericTreeNode<?, ?>) obj;
        return StringUtil.equals(_data, other._data) && StringUtil.equals(_userObject, other._userObject);
    }

    @Override
    public int hashCode() {
        return _data != null ? _data.hashCode() : 0;
    }

    @Override
    public String toString() {
        return String.valueOf(_data) + (_userObject != null ? "=" + _userObject : "");
    }
}
