package com.brirelin.core.schema;

import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.dom.Document;
import com.brirelin.core.schema.impl.TreeWalkingElementAnalyser;
import com.brirelin.core.type.Type;

import java.net.URL;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.apache.xerces.xs.StringList;

/**
 * A built schema. Keys and keyrefs are held in schema-wide maps by name, and SchemaKeyRef.getKey
 * depends on them.
 */
public interface XMLSchema
{

    public Document createDocument();

    /**
     * Same as createDocument, with creation options passed as a table.
     */
    public Document createDocument(Hashtable p_options);

    public CodeTables getCodeTables();

    /**
     * The overload at the end of this interface also takes an entity resolver.
     */
    public CodeTables getCodeTables(XMLSchema p_base, String p_id, URL p_url);

    /**
     * Looks up by namespace and local name; the result is a set, so duplicates collapse.
     */
    public Set<Type> getDerivedTypes(String typeNamespace, String typeName);

    public String[] getDerivedTypeNames(String p_name);

    /**
     * @return a map with all global entities in the schema
     */
    public Map getGlobalEntities();

    /**
     * returns the global entity specified by the nodetype and its name
     */
    public SchemaNode getGlobalEntity(short p_nodeType, String p_name);

    /**
     * returns the global entity specified by the nodetype and its name of a child node
     */
    public SchemaNode getGlobalEntity(SchemaNode childNode);

    /**
     * returns true if there is a global entity labeled with p_name and nodetype
     */
    public boolean isGlobalEntity(short p_nodeType, String p_name);

    /**
     * returns the global Elements of the schema
     */
    public Map getGlobalElements();

    /**
     * returns the root node attributes (namespaces) fo the given schema
     *
     * @return a map with all root node declared attributes, like namespaces
     */
    public Map getSchemaRootNodeAttributes();

    /**
     * gets key from the global (schema wide) map
     *
     * @return key with <code> p_key </code> as name or <code>null</code> if no
     * key with <code> p_key </code> as name is found in global map
     */
    SchemaKey getKey(String p_key);

    /**
     * gets keyref from the global (schema wide) map
     *
     * @return keyref with <code> p_key </code> as name or <code>null</code> if
     * no keyref with <code> p_key </code> as name is found in global map
     */
    SchemaKeyRef getKeyRef(String p_key);


    /**
     * @param p_namespace Namespace (URI) to check
     * @return <code>true</code> if the given namespace is the default namespace
     * of the schema
     */
    boolean isDefaultNamespace(String p_namespace);


    /**
     * @return true if this schema is a XUI Schema
     */
    boolean isXUISchema();


    /**
     * returns if the schema must be kept in memory
     */
    public boolean keepInMemory();

    /**
     * sets the flag for keeping the schema in memory. Do not set for large
     * schemas that were not loaded from memory
     */
    public void setKeepInMemory(boolean p_flag);

    /**
     * returns the root element of the schema, if existing. It is generally
     * assumed that the root element is the first element
     */
    public SchemaNode getRootElement();

    /**
     * returns the root name of the docment to be used
     */
    public String getRootName();

    public Type getRootType();

    /**
     * returns the target namespace of this schema
     */
    public String getTargetNamespace();

    /**
     * returns the default namespace of this schema
     */
    public String getDefaultNamespace();

    /**
     * returns the url of this schema
     */
    public URL getURL();

    public String getLocationPath();

    /**
     * Keys registered here are what getKey returns. A keyref resolves only if its key name matches
     * exactly.
     */
    public void registerKey(String p_key, SchemaKey p_schemaKey);

    public void registerKeyRef(String p_keyRef, SchemaKeyRef p_schemaKeyRef);

    /**
     * After release, the schema and its nodes should not be used further.
     */
    public void release();

    public void setRootName(String p_rootName);

    /**
     * builds and returns the related XUI-Type to a XML Schema-Node
     */
    public Type buildType(SchemaNode p_schema);

    /**
     * builds or reuses a XUI-Type and returns it
     */
    public Type getType(SchemaNode p_schema);

    /**
     * Like getType, with the walker passed in for the analysis.
     */
    public Type getType(SchemaNode p_schema, TreeWalkingElementAnalyser p_walker);

    /**
     * releases all XUI-Definitions
     */
    public void releaseGlobalXUIDefinitions();

    /**
     * returns the prefix assigned to a namespace URI
     *
     * @param URI URI of a namespace
     * @return prefix they are assigned to
     */
    public String getNamespacePrefix(String URI);

    /**
     * returns the Namespaces for this schema
     *
     * @return StringList of namespaces
     */

    public StringList getNamespaceURIs();

    /**
     * returns the declarations for a certain namespace
     */
    public Vector getNamespaceDeclarations(String p_namespace);

    /**
     * returns the declarations for a certain namespace
     */
    public Vector getNamespaceDeclarations(String p_namespace, boolean p_returnAll);

    /**
     * returns the namespace mapping theere was so far associated to the specialized schemas for the document
     */
    public Map getNamespaceMapping();


    /**
     * creates a copy of a type using the schema node for a complete generic type creation
     *
     * @param p_schema the type based on the schema node structure as anchor information
     */
    public Type createTypeCopy(SchemaNode p_schema, Document p_doc);

    public void setBase(URL url);

    public CodeTables getCodeTables(XMLSchema p_schema, String codesetId, URL url, XMLEntityResolver p_resolver);

    /**
     * Companion document read back through getSCDom.
     */
    public void setSCDom(Document schemaComments);

    public Document getSCDom();

    /**
     * sets a status that indicates if the cached-file of this schema is in sync
     * with the schema (set to false when schema and annotations are added)
     */
    public void setSynced(boolean isSynced);

    /**
     * indicates if the cached representation of the schema is in sync with the
     * schema itself
     */
    public boolean isSynced();
}
