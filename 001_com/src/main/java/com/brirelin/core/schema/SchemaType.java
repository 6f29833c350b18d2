/*
 * Declares the contract a schema type fulfils on top of the QName naming methods: its base name
 * and namespace prefix, occurrence bounds, nillable, simple, choice, group and abstract flags, the
 * parser node it came from, and the Type linked to it. Setters pair with their getters, such as
 * setType with getType and setIsSimpleContent with isSimpleContent.
 */
package com.brirelin.core.schema;

import com.brirelin.core.type.Type;

/**
 * This interface contains all schema specific functions to give running
 * XMLSchemaBuilder-specific information
 */
public interface SchemaType extends QName
{
    public static final String NO_NAME = "(no name)";

    public String getBaseName();

    public String getQName();

    public String getName();

    public String getNamespacePrefix();

    public Object getParserXSDNode();

    public SchemaNode[] getRecursiveElements();

    public Type getType();

    public boolean hasBeenAnalysed();

    public boolean isAbstract();

    public boolean isChoice();

    public int getMinOccurs();

    public int getMaxOccurs();

    public boolean isNillable();

    public void setNillable(boolean p_nillable);

    public boolean isGroup();

    public boolean isSimple();

    public boolean isSimpleContent();

    public void setIsSimpleContent(boolean p_flag);

    public void setType(Type p_type);

    public void release();

    public boolean isGlobal();

    public int countSubNodes();

    public SchemaNode getSchemaElement();

    public boolean isEmptyComplexType();

    public boolean isRecursive();

    /**
     * Sets the flag that isRecursive reports; the recursive elements themselves are added one at a
     * time through addRecursiveElement.
     */
    public void setRecursive(boolean recursive);

    public void addRecursiveElement(SchemaNode schemaNode);

    public String[] getRecursiveElementNames();

    public boolean isAnyType();
}
