/*
 * Turns each start and end event of a type tree walk into a typed callback, all empty here, for
 * subclasses to override. Both visitStart and visitEnd act only on types that have a var name and
 * report themselves serializable. A type counts as a group when named "group", a page when named
 * "page" and not a list, and a list when it is a list whose parent is named "list" and which is in
 * the chosen axis. doBreak always returns false.
 */
package com.brirelin.core.wizard.tree;

import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.TypeTreeVisitor;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

public class FormDefinitionVarVisitor implements TypeTreeVisitor
{

    @Override
    public void visitStart(Type aType)
    {
        // Simple types are tested first, so the group, list and page tests apply only to
        // non-simple types; a simple type gets one serialize call here.
        if (aType.getVarName() != null && aType.isSerializable())
            if (aType.isSimple())
                serialize((SimpleType) aType);
            else if (isGroupType(aType))
                serializeBegin((ComplexGroup) aType);
            else if (isListType(aType))
                serializeBegin((ListType) aType);
            else if (isPageType(aType))
                serializeBeginPage((ComplexGroup) aType);
            else if (aType.isComposite() != false)
            {
            }
    }

    @Override
    public void visitEnd(Type aType)
    {
        // Here simple types are tested last and get their own serializeEnd(SimpleType) hook.
        if (aType.getVarName() != null && aType.isSerializable())
            if (isGroupType(aType))
                serializeEnd((ComplexGroup) aType);
            else if (isListType(aType))
                serializeEnd((ListType) aType);
            else if (isPageType(aType))
                serializeEndPage((ComplexGroup) aType);
            else if (aType.isSimple())
                serializeEnd((SimpleType) aType);
    }

    public void serializeBeginPage(ComplexGroup aType)
    {
    }

    public void serializeEndPage(ComplexGroup aType)
    {
    }

    public void serializeBegin(ComplexGroup aType)
    {
    }

    public void serializeEnd(ComplexGroup aType)
    {
    }

    public void serializeEnd(SimpleType aType)
    {
    }

    public void serializeBegin(ListType aType)
    {
    }

    public void serializeEnd(ListType aType)
    {
    }

    public void serialize(SimpleType aType)
    {
    }

    protected void serializePI(SimpleType aType)
    {
    }

    public void visitStart(Document dom)
    {
    }

    public void visitEnd(Document dom)
    {
    }

    @Override
    public boolean doBreak(Type aType)
    {
        return false;
    }

    protected boolean isListType(Type aType)
    {
        // All three conditions must hold; a list failing any of them is not a page either, since
        // isPageType excludes lists, so it matches none of the hooks.
        if (aType.isList() && aType.getParent().getName().equals("list") && aType.isInChoosenAxis())
            return true;
        return false;
    }

    protected boolean isPageType(Type aType)
    {
        if (!aType.isList() && aType.getName().equals("page"))
            return true;
        return false;
    }

    protected boolean isGroupType(Type aType)
    {
        if (aType.getName().equals("group"))
            return true;
        return false;
    }
}
