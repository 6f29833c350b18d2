package com.brirelin.core.schema;

/**
 * <code>SchemaKeyRef</code> represents <code>keyref</code>s of elements.
 */

public class SchemaKeyRef extends SchemaKey
{

    /**
     * Name of the key this keyref points to. It is resolved through the schema on each getKey
     * call.
     */
    private String _keyName;


    /**
     * <code>SchemaKeyRef</code> constructor.<br>
     * @param p_schemaElement Node that carries the <code>key</code> info
     * @param p_name name of the key if defined
     * @param p_keyName name of the related key
     * @param p_selectorXPath internal XPath where the key is valid
     * @param p_fields nodes or attribute where the key is defined
     */
    public SchemaKeyRef(SchemaNode p_schemaElement, String p_name, String p_keyName, String p_selectorXPath,
                        String[] p_fields)
    {
        super(p_schemaElement, p_name, p_selectorXPath, p_fields);

        _keyName = p_keyName;
    }


    /**
     * returns the key referenced by this keyref
     *
     * @return <code>SchemaKey</code> referenced by this keyref
     */
    public SchemaKey getKey()
    {
        // The lookup goes through the schema-wide key map, so the key must be registered under
        // this exact name. Otherwise the result is null.
        return getSchemaElement().getSchema().getKey(_keyName);
    }

    /**
     * returns the name of the key
     *
     * @return String representation of name
     */
    public String getKeyName()
    {
        return _keyName;
    }


}
