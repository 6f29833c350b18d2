package com.brirelin.core.schema;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.apache.xerces.xs.XSObject;

/**
 * This interface contains all schema specific functions to give running
 * XMLSchemaBuilder-specific information
 */
public interface SchemaNode extends QName
{
    public final static int NODE_TYPE = 1;

    public final static int NODE_ELEMENT = 3;

    /**
     * Several accessors below mirror SchemaType, so elements and types can be queried alike.
     */
    public SchemaNode getRoot();

    public String getXPath();

    /**
     * The path is built relative to the node passed in.
     */
    public String getXPath(SchemaNode p_rootNode);

    /**
     * returns the default value of the node
     *
     * @return String representation of default value
     */
    public String getDefaultValue();

    /**
     * returns the fixed value of the node
     *
     * @return String representation of the fixed Value
     */
    public String getFixedValue();

    /**
     * returns the maximum cardinality of this node
     *
     * @return int representation of the maximum cardinality
     */
    public int getMaxOccurs();

    /**
     * returns the minimum cardinality of this node
     *
     * @return int representation of the minimum cardinality
     */
    public int getMinOccurs();

    public String getQName();

    public String getName();

    public String getNamespacePrefix();

    public String getRefName();

    public XMLSchema getSchema();

    public boolean isNillable();

    public SchemaType getSchemaType();

    public String getTargetNS();

    public boolean hasType();

    public boolean isAnonymous();

    public boolean isChoice();

    public boolean isGlobalReference();

    public boolean isGroup();

    public boolean isReferenceWithNoExtension();

    public boolean hasExtension();

    public boolean isReferenceToGlobalType();

    public boolean isReferenceToGlobalElement();

    public boolean isReferenceToGlobalGroup();

    public boolean isRequired();

    public boolean isSimple();

    /**
     * After release, the node should not be used further.
     */
    public void release();

    public void setSchemaType(SchemaType p_type);

    /**
     * Keyrefs are kept as a list and keys as a table. Check hasSchemaKeys and hasSchemaKeyRefs
     * before reading them.
     */
    public ArrayList getSchemaKeyRefs();

    public Hashtable getSchemaKeys();

    public boolean hasSchemaKeys();

    /**
     * The first argument is the node that carries the key, matching SchemaKey.getSchemaElement.
     */
    public void putSchemaKey(SchemaNode p_schemaElement, SchemaKey p_schemaKey);

    public boolean hasSchemaKeyRefs();

    public void putSchemaKeyRef(SchemaNode p_schemaElement, SchemaKeyRef p_schemaKeyRef);

    public void markAsOptional();

    public SchemaNode getSubElement(String p_name);

    public boolean isGlobal();

    public boolean isGlobalType();

    public boolean hasUnnamedOptionalParent();

    public void markAsUnnamedOptionalParent();

    public Map<String, String> getAnnotation();

    public SchemaNode getParent();

    public String getLocation();


    public SchemaNode[] getElementSet();

    public void setAnonymousGroupIndex(int value);

    public int getAnonymousGroupIndex();

    /**
     * returns the ID of this schema node
     */
    public long getID();

    /**
     * Pairs with getID; the ID is stored as a long.
     */
    public void setID(long p_id);

    /**
     * Xerces schema component behind this node.
     */
    public XSObject getNode();
}
