package com.brirelin.core.schema;

import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;

/**
 * <code>SchemaKey</code> represents <code>key</code>s of elements.
 */
public class SchemaKey
{

    /**
     * Built for key and keyref declarations. The selector is normalized once, in the constructor,
     * together with the first field.
     */
    private SchemaNode _schemaElement;
    private String _name;
    private String _selectorXPath;
    private String[] _normalizedSelectorXPath;
    private SchemaNode[] _selectors;

    private String[] _fields;

    private boolean _isDefinedOnList = false;

    /** true for an xs:unique constraint, false for an xs:key */
    private boolean _isUniqueConstraint = false;


    /**
     * <code>SchemaKey</code> constructor.<br>
     *
     * @param p_schemaElement Node that carries the <code>key</code> info
     * @param p_name          name of the key if defined
     * @param p_selectorXPath internal XPath where the key is valid
     * @param p_fields        nodes or attribute where the key is defined
     */
    public SchemaKey(SchemaNode p_schemaElement,
                     String p_name,
                     String p_selectorXPath,
                     String[] p_fields)
    {
        _schemaElement = p_schemaElement;
        _name = p_name;

        // p_selectorXPath must not be null.
        _selectorXPath = p_selectorXPath.trim();
        // Fields must be assigned before normalization, because setNormalizedSelectorXPath reads
        // getFields()[0]. p_fields therefore needs at least one entry.
        _fields = p_fields;
        // "//" is folded to "/" before splitting at "|". For example, "a//b | c" becomes the paths
        // "a/b" and "c".
        if (_selectorXPath.indexOf("//") >= 0)
        {
            setNormalizedSelectorXPath(TextTools.tokenize(
                    StringUtil.replace(_selectorXPath, "//", "/"), "|"));
        }
        else
        {
            setNormalizedSelectorXPath(_normalizedSelectorXPath = TextTools.tokenize(_selectorXPath, "|"));
        }

        // -1 stands for an unbounded maxOccurs
        setDefinedOnList(p_schemaElement.getMaxOccurs() > 1 || p_schemaElement.getMaxOccurs() == -1);
    }

    /**
     * returns fields info (nodes or attribute where the key is defined)
     *
     * @return fields info
     */
    public String[] getFields()
    {
        return _fields;
    }

    /**
     * returns the node that carries the <code>key</code> info
     *
     * @return node that carries the <code>key</code> info
     */
    public SchemaNode getSchemaElement()
    {
        return _schemaElement;
    }

    /**
     * returns the internal XPath where the key is valid
     *
     * @return internal XPath where the key is valid
     */
    public String getSelectorXPath()
    {
        return _selectorXPath;
    }

    /**
     * returns the normalized XPath representation of the <i>selector</i> info
     * like <code>childA/childB</code>
     *
     * @return the normalized XPath representation of the <i>selector</i> info
     */
    public String[] getNormalizedSelectorXPath()
    {
        return _normalizedSelectorXPath;
    }

    /**
     * sets the normalized XPath representation of the <i>selector</i> info
     * like <code>childA/childB</code>
     */
    public void setNormalizedSelectorXPath(String[] xpaths)
    {
        // Only the first field is used. With paths "a/b" and "c", field "./@id" gives "a/b/@id"
        // and "c/@id". Field "." gives "a/b" and "c", and field "@id" gives "a/b/@id" and "c/@id".
        String[] normalizedXPaths = new String[xpaths.length];

        for (int i = 0; i < xpaths.length; i++)
        {
            String fieldValue = this.getFields()[0].trim();
            if (fieldValue.startsWith("./"))
            {
                normalizedXPaths[i] = xpaths[i].trim() + fieldValue.substring(1);
            }
            else if (fieldValue.equals("."))
            {
                normalizedXPaths[i] = xpaths[i].trim();
            }
            else
            {
                normalizedXPaths[i] = xpaths[i].trim() + "/" + fieldValue;
            }
        }

        _normalizedSelectorXPath = normalizedXPaths;
    }

    /**
     * returns the name of the key if defined
     *
     * @return the name of the key if defined
     */
    public String getName()
    {
        return _name;
    }

    /**
     * indicates if this key is defined in a list.<br>
     *
     * @return <code>true</code> if the key is defined in a list
     */
    public boolean isDefinedOnList()
    {
        return _isDefinedOnList;
    }

    /**
     * sets the <code>definedOnList</code> flag.
     *
     * @param isOnList flag is <code>true</code> if key is in a list.
     */
    public void setDefinedOnList(boolean isOnList)
    {
        _isDefinedOnList = isOnList;
    }


    /**
     * adds a selector to the key
     *
     * @param p_kfNode xml node that represents a valid axis as key in the given schema
     */
    public void addSelector(SchemaNode p_kfNode)
    {
        // getSelectors returns null until the first selector is added.
        if (_selectors == null)
            _selectors = new SchemaNode[0];

        // Each add grows the array by one entry, in insertion order.
        _selectors = ArrayUtil.addToArray(SchemaNode.class, _selectors, p_kfNode);
    }

    /**
     * returns <code>key</code> selectors
     *
     * @return <code>key</code> selectors
     */
    public SchemaNode[] getSelectors()
    {
        return _selectors;
    }

    /**
     * true if this is an <code>xs:unique</code> constraint (empty values allowed), false for an
     * <code>xs:key</code>
     */
    public boolean isUniqueConstraint()
    {
        return _isUniqueConstraint;
    }

    public void setUniqueConstraint(boolean isUnique)
    {
        _isUniqueConstraint = isUnique;
    }
}
