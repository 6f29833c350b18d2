package com.brirelin.core.xpath;

import java.util.ArrayList;
import java.util.List;

/**
 * One step of an xpath as {@link XPathNodeExtractor} reads it, and a node of an
 * {@link XPathTree}: the step's name, namespace, kind, index or expression, its child steps and
 * the user object that the tree stores for the xpath ending here.
 * <p>
 * Node types: {@link #ELEMENT}, {@link #LIST} (name[list]), {@link #ATTRIBUTE},
 * {@link #EXPRESSION} (name[predicate]), {@link #SELF} (.), {@link #CONTENT} (text()),
 * {@link #PARENT} (..), {@link #INDEXED} (name[n]), {@link #ALL} (//), {@link #ASTERIX} (*),
 * {@link #ATTRIBUTE_ASTERIX} (@*), {@link #VARIABLE} ($name).
 */
public class XPNode<U> {

    public static final int ELEMENT = 0;
    public static final int LIST = 1;
    public static final int ATTRIBUTE = 2;
    public static final int EXPRESSION = 3;
    public static final int SELF = 4;
    public static final int CONTENT = 5;
    public static final int PARENT = 6;
    public static final int INDEXED = 7;
    public static final int ALL = 8;
    public static final int ASTERIX = 9;
    public static final int ATTRIBUTE_ASTERIX = 10;
    public static final int VARIABLE = 11;

    private String _nodeName;
    private String _nodeNSpace;
    private int _nodeType = ELEMENT;
    private int _nodeIDX = -1;
    private String _nodeExpression;
    private boolean _isAttr;

    /** position in the xpath behind this step; the tokenizer goes on from here */
    private int _endPos;

    private U _userObject;
    private List<XPNode<U>> _childs;
    private List<XPNode<U>> _sameAxis;

    /**
     * Creates a node for the named step.
     */
    public XPNode(String nodeName, boolean isAttr) {
        this(nodeName, -1, isAttr);
    }

    /**
     * Creates a node for the named step with a (1-based) index, -1 for none.
     */
    public XPNode(String nodeName, int nodeIDX, boolean isAttr) {
        _nodeName = nodeName;
        _nodeIDX = nodeIDX;
        _isAttr = isAttr;
        if (isAttr) {
            _nodeType = ATTRIBUTE;
        }
        if (nodeIDX > 0) {
            _nodeType = INDEXED;
        }
    }

    public String getNodeName() {
        return _nodeName;
    }

    /**
     * Returns the namespace URI of the step (the prefix when it is not mapped), or null.
     */
    public String getNodeNSpace() {
        return _nodeNSpace;
    }

    void setNodeNSpace(String nodeNSpace) {
        _nodeNSpace = nodeNSpace;
    }

    public int getNodeType() {
        return _nodeType;
    }

    void setNodeType(int nodeType) {
        _nodeType = nodeType;
    }

    /**
     * Returns the 1-based index of an indexed step, else -1.
     */
    public int getNodeIDX() {
        return _nodeIDX;
    }

    void setNodeIDX(int nodeIDX) {
        _nodeIDX = nodeIDX;
    }

    /**
     * Returns the text between the step's brackets, or null.
     */
    public String getNodeExpression() {
        return _nodeExpression;
    }

    void setNodeExpression(String nodeExpression) {
        _nodeExpression = nodeExpression;
    }

    int getEndPos() {
        return _endPos;
    }

    void setEndPos(int endPos) {
        _endPos = endPos;
    }

    public boolean isAsterix() {
        return _nodeType == ASTERIX || _nodeType == ATTRIBUTE_ASTERIX;
    }

    public boolean isAttr() {
        return _isAttr;
    }

    void setAttr(boolean isAttr) {
        _isAttr = isAttr;
    }

    public boolean isSelf() {
        return _nodeType == SELF;
    }

    public boolean isAll() {
        return _nodeType == ALL;
    }

    public boolean isIndexdNode() {
        return _nodeType == INDEXED;
    }

    public U getUserObject() {
        return _userObject;
    }

    public void setUserObject(U userObject) {
        _userObject = userObject;
    }

    /**
     * Returns the child step with the name, or null.
     */
    public XPNode<U> getChild(String name) {
        if (_childs != null) {
            for (int i = 0; i < _childs.size(); i++) {
                XPNode<U> child = _childs.get(i);
                if (name == null ? child.getNodeName() == null : name.equals(child.getNodeName())) {
                    return child;
                }
            }
        }
        return null;
    }

    public void addChild(XPNode<U> child) {
        if (_childs == null) {
            _childs = new ArrayList<XPNode<U>>();
        }
        _childs.add(child);
    }

    /**
     * Returns the child steps, or null if there are none.
     */
    public List<XPNode<U>> getChilds() {
        return _childs;
    }

    /**
     * Adds a node for the same xpath that carries another user object.
     */
    public void addSameAxis(XPNode<U> node) {
        if (_sameAxis == null) {
            _sameAxis = new ArrayList<XPNode<U>>();
        }
        _sameAxis.add(node);
    }

    /**
     * Appends the user objects of this node, its same-axis nodes and its children (depth first,
     * in the order they were added) to the sequence.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void extractUserNodesAsSequence(List sequence) {
        if (_userObject != null) {
            sequence.add(_userObject);
        }
        if (_sameAxis != null) {
            for (int i = 0; i < _sameAxis.size(); i++) {
                _sameAxis.get(i).extractUserNodesAsSequence(sequence);
            }
        }
        if (_childs != null) {
            for (int i = 0; i < _childs.size(); i++) {
                _childs.get(i).extractUserNodesAsSequence(sequence);
            }
        }
    }

    @Override
    public String toString() {
        return (_isAttr ? "@" : "") + _nodeName + (_nodeExpression != null ? "[" + _nodeExpression + "]" : "");
    }
}
