/*
 * Decides which types are written when a form document is serialized, and writes simple tag values
 * unchanged. serialize applies reference rules through checkSerializeReferenced only for documents
 * whose resource info marks a form definition or UI component form. It then drops empty
 * mixed-content "content" elements of language types. The static helpers classify group, element
 * and page types and find the refID that governs a type.
 */
package com.brirelin.core.dom;

import com.brirelin.core.type.Type;
import com.brirelin.core.util.StringUtil;

import java.util.HashSet;
import java.util.Set;

public class FormWizardSerializationModifier extends DefaultSerializationModifier {

    public static final Set <String>OVERWRITTEN_EXCLUDES;
    
    static {
        OVERWRITTEN_EXCLUDES = new HashSet<String>();
        OVERWRITTEN_EXCLUDES.add("parentCtx");
        OVERWRITTEN_EXCLUDES.add("refID");
        OVERWRITTEN_EXCLUDES.add("lang");
    }
    
    public void modifySimpleTagValue(Type type, String value, StringBuffer serialization) {
        serialization.append(value);
    }    

    public boolean serialize(Type type) {
        boolean serialize = true;
        if (type.getDOM().getResourceInfo() != null && (type.getDOM().getResourceInfo().isFormDefinitionForm() || type.getDOM().getResourceInfo().isUIComponentForm())) {
            serialize = checkSerializeReferenced(type);
        }
        // A content element is checked two levels up: getParentList gives its list, and that
        // list's parent must have schema type languageType or languageContentType. Such content is
        // left out when its mixed content exists but holds no value.
        if (serialize && type.getName().equals("content")) {
            Type parent = type.getParentList();
            if (parent != null) {
                parent = parent.getParent();
                if (parent != null && ("languageType".equals(parent.getSchemaType().getName()) 
                        || "languageContentType".equals(parent.getSchemaType().getName()))) {
                    if (type.getMixedContent() != null && type.getMixedContent().getValue() == null) {
                        return false;
                    }
                }
            }
        }
        return serialize;
    }
    
    public static boolean checkSerializeReferenced(Type type) {
        boolean serialize = true;
        // A group, element or page with a non-empty refID is always written, whatever its include
        // type.
        if (isGroupOrElementOrPage(type) && !StringUtil.isEmpty(type.getDirectChildValue("refID"))) {
            return true;
        }
        // A null include type, or any value other than the two handled below, keeps the default of
        // true.
        if (type.getIncludeType() != null) {
            switch (type.getIncludeType()) {
                case refOverwritten:
                    serialize = true;
                    break;
                case ref:
                    // parentCtx is written only when its grandparent has no include type, and
                    // refID only when the sibling config has overwritten children.
                    if (type.getName().equals("parentCtx")) {
                        serialize = type.getParent().getParent().getIncludeType() == null; 
                    } else if (type.getName().equals("refID")) {
                        serialize = DOMHelper.hasOverwrittenChilds(type.getParent().getChild("config"));
                    } else {
                        serialize = DOMHelper.hasOverwrittenChilds(type);
                    }
                    break;
            }
        }        
        return serialize;
    }
    
    public static boolean isOverWritten(Type type) {
        return DOMHelper.isOverWritten(type, null);
    }
    
    public static final boolean isGroupOrElement(Type type) {
        return (type.getName().equals("group") || type.getName().equals("element"));
    }
    
    public static final boolean isGroupOrElementOrPage(Type type) {
        return type.getName().equals("group") || type.getName().equals("element") || type.getName().equals("page");
    }
    
    /**
     * Walks up the parents to the nearest group, element or page and returns its refID child if
     * that child has a value. The search stops at that type, so a valueless refID yields null even
     * when a higher ancestor has one.
     */
    public static Type evalRefIDType(Type type) {
        if (type != null) {
            if (isGroupOrElementOrPage(type)) { 
                Type refIDChild = type.getDirectChild("refID");
                if (refIDChild != null && refIDChild.getValue() != null) {
                    return refIDChild;
                }
                return null;
            } else {
                return evalRefIDType(type.getParent());    
            }
        }
        return null;
    }
    
}
