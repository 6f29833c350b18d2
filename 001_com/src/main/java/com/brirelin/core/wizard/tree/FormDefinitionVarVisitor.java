/*
 * Walks a type tree as a TypeTreeVisitor and turns each start or end event into a call on one of
 * the empty serialize hooks, chosen by the type's kind. Subclasses override the hooks to produce
 * output. Only serializable types that have a var name reach any hook. Simple types are written by
 * serialize, while groups, lists and pages get a begin and an end call, and other composites get
 * none.
 */
package com.brirelin.core.wizard.tree;

import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.TypeTreeVisitor;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

/**
 * Form definition visitor. Guides through different types of elements in a
 * view.
 */
public class FormDefinitionVarVisitor implements TypeTreeVisitor {

    /**
     * Begin handling an element, dispatching by its kind.
     * 
	 */
    public void visitStart(Type aType) {
        if (aType.getVarName() != null && aType.isSerializable()) {
            // Simple types are tested first, so a simple type is sent to serialize whatever its
            // name.
            if (aType.isSimple()) {
                serialize((SimpleType) aType);
            } else if (isGroupType(aType)) {
                serializeBegin((ComplexGroup) aType);
            } else if (isListType(aType)) {
                serializeBegin((ListType) aType);
            } else if (isPageType(aType)) {
                serializeBeginPage((ComplexGroup) aType);
            } else if (aType.isComposite()) {
            }
        }
    }

    /**
     * End handling an element, closing a previously opened group.
     * 
	 */
    public void visitEnd(Type aType) {
        if (aType.getVarName() != null && aType.isSerializable()) {
            // Here the group test comes before the simple test, and the simple case goes to
            // serializeEnd, which is empty in this class.
            if (isGroupType(aType)) {
                serializeEnd((ComplexGroup) aType);
            } else if (isListType(aType)) {
                serializeEnd((ListType) aType);
            } else if (isPageType(aType)) {
                serializeEndPage((ComplexGroup) aType);
            } else if (aType.isSimple()) {
                serializeEnd((SimpleType) aType);
            }
        }
    }

    public void serializeBeginPage(ComplexGroup aType) {
    }

    public void serializeEndPage(ComplexGroup aType) {
    }

    public void serializeBegin(ComplexGroup aType) {
    }

    public void serializeEnd(ComplexGroup aType) {
    }

    public void serializeEnd(SimpleType aType) {
    }

    public void serializeBegin(ListType aType) {
    }

    public void serializeEnd(ListType aType) {
    }

    public void serialize(SimpleType aType) {
    }

    protected void serializePI(SimpleType aType) {
    }

    public void visitStart(Document dom) {
    }

    public void visitEnd(Document dom) {
    }

    @Override
    public boolean doBreak(Type aType) {
        // Returns false for every type; WizardHTMLPreviewSerializationTreebuilder overrides this.
        return false;
    }

    protected boolean isListType(Type aType) {
        // A list counts only if its parent is named "list" and it lies in the chosen axis; a list
        // that fails this also fails the page test, which rejects lists, so it gets no hook.
        if (aType.isList() && aType.getParent().getName().equals("list") && aType.isInChoosenAxis()) {
            return true;
        } else {
            return false;
        }
    }

    protected boolean isPageType(Type aType) {
        if (!aType.isList() && aType.getName().equals("page")) {
            return true;
        } else {
            return false;
        }
    }

    protected boolean isGroupType(Type aType) {
        if (aType.getName().equals("group")) {
            return true;
        } else {
            return false;
        }
    }
}
