package com.brirelin.core.xpath;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.xui.XUIDefinition;

import java.util.List;

/**
 * A dummy type that is the pseudo root type for the XPath document model.
 */
public final class DummyXPathRootType extends ComplexGroup {
    /**
     * Used when the constructor receives a null name.
     */
    String _dummyName = "root";

    /**
     * Construct a pseudo root {@link com.brirelin.core.type.ComplexGroup} for
     * accessing the document root and it's parts by using XPath
     *
     * @param rootName
     *          The dummy root name
     * @param doc
     *          The document of which the dummy is created
     * @param types
     *          The types to include setting the direct children of the dummy
     *          root type
     */
    public DummyXPathRootType(String rootName, Document doc, List types) {
        // No schema element and no parent. Children and document go straight into inherited
        // fields, and the list is held as given, not copied.
        super(null, null);
        super._types = types;
        super._DOM = doc;
        if( rootName != null) {
        	_dummyName = rootName;
        }
    }

    /**
     * Gets the dummy name
     *
     * @return The dummy name
     */
    public String getName() {
        return _dummyName;
    }

    public void setName(String dummyName) {
        _dummyName = dummyName;
    }

    /**
     * Gets whether the target type of the schema element is a choice
     *
     * @return True if target type is choice, otherwise false
     */
    public boolean isChoice() {
        // Never a choice, whatever the child types are.
        return false;
    }

    /**
     * Gets the XUI definition of this type
     * @return The XUI definition of this type
     */
    public XUIDefinition getXUIDefinition() {
        return getXUIDefinition(false);
    }
    /**
     * Gets the XUI definition of this type
     * @param lazyInit
     *          Determines whether definition should be inited, if not already initialized
     * @return The XUI definition of this type
     */
    public XUIDefinition getXUIDefinition(boolean lazyInit) {
        // Created on the first call whatever lazyInit says; later calls return the same
        // definition.
        if (getUIDefinitionInt() == null) {
            setUiDefinitionInt(new XUIDefinition(this, null));
        }
        return getUIDefinitionInt();
    }
}
