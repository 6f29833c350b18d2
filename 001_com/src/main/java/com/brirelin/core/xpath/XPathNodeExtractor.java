/*
 * Splits an xpath into steps at each slash that is outside quotes, brackets and parentheses, and
 * turns each step into an XPNode whose kind, name, namespace and bracket expression are read from
 * the step text. No parser state is kept between calls: the only position is the end offset stored
 * on the previous node, so a caller passes back the node it received to read the following step.
 * tokenize runs that loop to the end, while the tokenizeNext overloads let callers step or peek
 * one node at a time, optionally resolving prefixes and variable names. A "//" comes back as a
 * step of its own, ahead of the step it applies to.
 */
package com.brirelin.core.xpath;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads an xpath step by step into {@link XPNode}s. Each node remembers where its step ends, so
 * that {@link #tokenizeNext} goes on from the previous node.
 */
public final class XPathNodeExtractor {

    private XPathNodeExtractor() {
    }

    /**
     * Returns all steps of the xpath.
     */
    public static <U> List<XPNode<U>> tokenize(String xpath, boolean checkExp) throws XPathError {
        List<XPNode<U>> result = new ArrayList<XPNode<U>>();
        if (xpath == null) {
            throw new XPathError("xpath is null");
        }
        XPNode<U> node = null;
        // Each node is passed back as previous, so the next call starts where it ended. Without
        // checkExp an empty step also returns null, so the loop stops there and later steps are
        // not read.
        while ((node = XPathNodeExtractor.<U> tokenizeNext(xpath, node, checkExp, null, null, true)) != null) {
            result.add(node);
        }
        return result;
    }

    /**
     * Returns the step after previous (the first step when previous is null), or null at the end.
     */
    public static <U> XPNode<U> tokenizeNext(String xpath, XPNode<U> previous, boolean checkExp, boolean consume) throws XPathError {
        return tokenizeNext(xpath, previous, checkExp, null, null, consume);
    }

    /**
     * As {@link #tokenizeNext(String, XPNode, boolean, boolean)}; nsMappings maps prefixes to
     * namespace URIs.
     */
    public static <U> XPNode<U> tokenizeNext(String xpath, XPNode<U> previous, boolean checkExp, Map<String, String> nsMappings,
            boolean consume) throws XPathError {
        return tokenizeNext(xpath, previous, checkExp, nsMappings, null, consume);
    }

    /**
     * Returns the step after previous (the first one when previous is null), or null at the end.
     * "//" gives an {@link XPNode#ALL} step, whose pattern is the following step. A first step
     * that names a variable of varMapping (or any "$name" step) gives a {@link XPNode#VARIABLE}
     * step. With consume, previous is moved past the returned step, so that a further call with
     * previous skips it; without, the call only looks ahead. checkExp rejects malformed steps
     * with an XPathError.
     */
    public static <U> XPNode<U> tokenizeNext(String xpath, XPNode<U> previous, boolean checkExp, Map<String, String> nsMappings,
            Map<String, ?> varMapping, boolean consume) throws XPathError {
        // A null previous means the first step, so parsing starts at offset zero.
        int pos = previous == null ? 0 : previous.getEndPos();
        int len = xpath.length();
        if (pos >= len) {
            return null;
        }
        XPNode<U> node;
        // This test must come before the single-slash skip below. The ALL node spans only the two
        // slashes, e.g. "a//b" gives a (end 1), // (end 3), b (end 4).
        if (xpath.startsWith("//", pos)) {
            node = newNode("//", false, XPNode.ALL);
            node.setEndPos(pos + 2);
        }
        else {
            // One leading slash is skipped, so "/a" and "a" yield the same first step and absolute
            // paths are not marked.
            if (xpath.charAt(pos) == '/') {
                pos++;
            }
            if (pos >= len) {
                return null;
            }
            int end = findStepEnd(xpath, pos);
            String step = xpath.substring(pos, end).trim();
            if (step.length() == 0) {
                if (checkExp) {
                    throw new XPathError("Empty step in xpath " + xpath);
                }
                return null;
            }
            node = createNode(step, xpath, checkExp, nsMappings, varMapping, previous == null);
            node.setEndPos(end);
        }
        // Moving previous's end makes a later call with the same previous return the step after
        // this one. Without consume, previous is left as it was, so repeating the call returns the
        // same step again.
        if (consume && previous != null) {
            previous.setEndPos(node.getEndPos());
        }
        return node;
    }

    /**
     * depth counts brackets and parentheses together, and quote characters suspend all counting,
     * so a slash inside a predicate does not end the step. For example, "a[b/c]/d" from 0 returns
     * 6.
     */
    private static int findStepEnd(String xpath, int from) {
        int depth = 0;
        char quote = 0;
        for (int i = from; i < xpath.length(); i++) {
            char c = xpath.charAt(i);
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                }
            }
            else if (c == '\'' || c == '"') {
                quote = c;
            }
            else if (c == '[' || c == '(') {
                depth++;
            }
            else if (c == ']' || c == ')') {
                depth--;
            }
            else if (c == '/' && depth <= 0) {
                return i;
            }
        }
        return xpath.length();
    }

    private static <U> XPNode<U> newNode(String name, boolean isAttr, int nodeType) {
        XPNode<U> node = new XPNode<U>(name, isAttr);
        node.setNodeType(nodeType);
        return node;
    }

    private static <U> XPNode<U> createNode(String step, String xpath, boolean checkExp, Map<String, String> nsMappings,
            Map<String, ?> varMapping, boolean isFirst) throws XPathError {
        XPNode<U> node;
        if (step.equals(".")) {
            return newNode(".", false, XPNode.SELF);
        }
        if (step.equals("..")) {
            return newNode("..", false, XPNode.PARENT);
        }
        if (step.equals("text()")) {
            return newNode("text()", false, XPNode.CONTENT);
        }
        if (step.equals("*")) {
            return newNode("*", false, XPNode.ASTERIX);
        }
        if (step.equals("@*")) {
            // The attribute wildcard keeps "*" as its name and sets isAttr.
            return newNode("*", true, XPNode.ATTRIBUTE_ASTERIX);
        }
        if (step.startsWith("$")) {
            return newNode(step.substring(1), false, XPNode.VARIABLE);
        }
        boolean isAttr = false;
        String name = step;
        if (name.startsWith("@")) {
            isAttr = true;
            name = name.substring(1);
        }
        else if (name.startsWith("attribute::")) {
            isAttr = true;
            name = name.substring("attribute::".length());
        }
        else if (name.startsWith("child::")) {
            name = name.substring("child::".length());
        }
        String expression = null;
        int bracket = name.indexOf('[');
        if (bracket >= 0) {
            if (!name.endsWith("]")) {
                if (checkExp) {
                    throw new XPathError("Unbalanced predicate in step '" + step + "' of " + xpath);
                }
                // Without checkExp, an unclosed predicate keeps the rest of the step, so "a[1"
                // still ends up as INDEXED with index 1.
                expression = name.substring(bracket + 1);
            }
            else {
                expression = name.substring(bracket + 1, name.length() - 1).trim();
            }
            name = name.substring(0, bracket).trim();
        }
        if (checkExp && name.length() == 0) {
            throw new XPathError("Step without name '" + step + "' in " + xpath);
        }
        String nameSpace = null;
        int colon = name.indexOf(':');
        // A colon at offset zero is not split. An unmapped prefix is kept as the namespace itself.
        if (colon > 0) {
            String prefix = name.substring(0, colon);
            name = name.substring(colon + 1);
            nameSpace = nsMappings != null && nsMappings.get(prefix) != null ? nsMappings.get(prefix) : prefix;
        }
        node = new XPNode<U>(name, isAttr);
        node.setNodeNSpace(nameSpace);
        // Only a plain first element step whose local name is a key of varMapping becomes a
        // variable. "$name" steps were handled above at any position.
        if (isFirst && !isAttr && expression == null && varMapping != null && varMapping.containsKey(name)) {
            node.setNodeType(XPNode.VARIABLE);
            return node;
        }
        if (expression != null) {
            node.setNodeExpression(expression);
            // "list" yields LIST, digits alone yield INDEXED, and anything else is kept as a
            // predicate. For example, "item[3]" gives index 3. Digits beyond the int range make
            // parseInt throw NumberFormatException rather than XPathError.
            if (expression.equals("list")) {
                node.setNodeType(XPNode.LIST);
            }
            else if (isInteger(expression)) {
                node.setNodeIDX(Integer.parseInt(expression));
                node.setNodeType(XPNode.INDEXED);
            }
            else {
                node.setNodeType(XPNode.EXPRESSION);
            }
        }
        return node;
    }

    /**
     * No sign is accepted, and an empty predicate such as "a[]" is not an integer, so it becomes
     * an EXPRESSION.
     */
    private static boolean isInteger(String s) {
        if (s.length() == 0) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
