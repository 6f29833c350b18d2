package com.brirelin.core.util.var;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.type.AbstractListType;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.variable.IDOMVarIDHandler;
import com.brirelin.core.wizard.tree.FormDefinitionVarSerializationVisitor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Binds var values of an XML instance to a form DOM
 * 
 * 
 */
public class VarHandler {

    /**
     * Binds the variable values of the given instance to the DOM of the form definition.
     * 
     * @param dom
     *            The DOM document to set the values.
     * 
     * @param xmlDOM
     *            The DOM containing the var values.
     */
    public static void bindVarValues(Document dom, org.w3c.dom.Document xmlDOM) {
        // The binding flag is reset in finally so an exception cannot leave the document in
        // binding mode.
        dom.setIsBinding(true);
        try {
            // Vars are reinitialized first so values from an earlier bind are not kept.
            dom.reinitializeVars();
            if (hasOldVarDataStructure(xmlDOM)) {
                bindVarValuesOld(dom, xmlDOM);
            } else {
                bindVarValuesNew(dom, xmlDOM);
            }

            // The changed flag is cleared so values loaded here do not count as user edits.
            dom.getController().hasChanged(false);

        } finally {
            dom.setIsBinding(false);
        }

    }

    public static void bindVarValuesNew(Document dom, org.w3c.dom.Document xmlDOM) {
        // In the new format, the root's direct children are var, group and list elements.
        List<Element> nodes = DOMHelper.getChildren(null, xmlDOM.getDocumentElement());
        bindVarValues(dom, nodes);
    }

    /**
     * This walks the elements recursively. Group elements are descended into, and elements with
     * any other tag are skipped. An id with no mapped type yields null, which bindSimpleVarValue
     * ignores.
     */
    static void bindVarValues(Document dom, List<Element> nodes) {
        String varId;
        for (Element elem : nodes) {
            varId = elem.getAttribute("id");
            if (elem.getTagName().equals("var")) {
                bindSimpleVarValue(dom.getVarToTypeMapping().get(varId), elem);
            } else if (elem.getTagName().equals("group")) {
                bindVarValues(dom, DOMHelper.getChildren(null, elem));
            } else if (elem.getTagName().equals("list")) {
                List<Element> varChilds = DOMHelper.getChildren(null, elem);
                // The list is resized before its children are bound, so their ids can resolve to
                // the new entries. A missing or non-numeric size attribute throws
                // NumberFormatException and aborts the bind.
                prepareListForVarBinding(dom.getVarToTypeMapping().get(varId), elem.getAttribute("type"), Integer.parseInt(elem.getAttribute("size")));
                bindVarValues(dom, varChilds);
            }
        }
    }

    /**
     * We have an old data structure of the var values if the root element of the dom is a form-element. It's possible to make here more sophisticaticated
     * checks to differentiate between the data structures. But this is enough.
     * 
     * @param xmlDOM
     *            The dom
     * @return True if the old data structure is used.
     */
    static boolean hasOldVarDataStructure(org.w3c.dom.Document xmlDOM) {
        // Only the root element name is checked. A root named form means the old format.
        if ("form".equals(xmlDOM.getDocumentElement().getNodeName())) {
            return true;
        }
        return false;
    }

    static void prepareListForVarBinding(Type targetType, String listType, int listSize) {
        if (targetType != null && targetType.isList()) {
            AbstractListType targetList = (AbstractListType)targetType;
            // Entries are recreated only when the count differs. Var references are then
            // re-initialized so the new entries are reachable by id.
            if (targetList.size() != listSize) {
                targetList.autoCreateEntries(true, listSize, listSize);
                targetList.getDOM().updateVarRefs(IDOMVarIDHandler.INIT_LEVEL.initialize);
            }
        }
    }

    static void bindSimpleVarValue(Type targetType, Element elem) {
        if (targetType != null) {
            // Non-simple types get no value, but they still receive the element's processing
            // instructions.
            if (targetType.isSimple()) {
                targetType.setValue(elem.getTextContent());
            }
            ((AbstractType)targetType).bindProcessingInstructions(elem, DOMHelper.getProcessingInstructions(elem));
        }
    }

    public static void bindVarValuesOld(Document dom, org.w3c.dom.Document xmlDOM) {        
        // The old format matches var descendants of the root by their name attribute, not by id.
        List<Node> varNodes = DOMHelper.getAllChildren(xmlDOM.getDocumentElement(), "var");
        for (Node node : varNodes) {
            String name = DOMHelper.getAttributeValue(node, "name");
            String value = DOMHelper.getText(node);

            Type varType = dom.getVarType(name);
            // Unknown names and non-simple types are skipped.
            if (varType != null && varType.isSimple()) {                
                ((SimpleType) varType).setValue(value, true);
            }
        }
    }

    /**
     * Gets all var values from given instance DOM
     * 
     * @param xmlDOM
     *            The DOM to get the values
     * @return A map containing variable ids as key and the var values as values.
     */
    public static Map<String, String> getVarValues(org.w3c.dom.Document xmlDOM) {
        // Keys come from the id attribute. If an id repeats, the last value wins.
        Map<String, String> result = new HashMap<String, String>();
        List<Node> varNodes = DOMHelper.getAllChildren(xmlDOM.getDocumentElement(), "var");
        for (Node node : varNodes) {
            String name = DOMHelper.getAttributeValue(node, "id"); //$NON-NLS-1$
            String value = DOMHelper.getText(node);
            result.put(name, value);
        }

        return result;
    }

    public static StringBuffer serializeVars(Document dom) throws ValidationException {
        FormDefinitionVarSerializationVisitor visitor = new FormDefinitionVarSerializationVisitor();
        // The visit is bracketed by about-to-serialize and serialized events. If the visit throws,
        // the serialized event is not fired.
        dom.fireDOMChanged(DOMChangeEvent.DOM_IS_ABOUT_TO_SERIALIZE(dom));
        dom.visit(visitor);
        dom.fireDOMChanged(DOMChangeEvent.DOM_SERIALIZED(dom));
        return visitor.getBuffer();

    }
}
