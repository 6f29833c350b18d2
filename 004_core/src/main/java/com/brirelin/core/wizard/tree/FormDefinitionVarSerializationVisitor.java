/*
 * Builds an XML-like text of the form's variable values in a StringBuffer as the inherited type
 * walk fires its callbacks. The document callbacks wrap everything in a data element, groups
 * become group elements, lists become list elements with a size attribute, and simple types become
 * var elements holding their value. Page callbacks are not overridden, so pages write no markup of
 * their own. The buffer can be read or swapped through getBuffer and setBuffer.
 */
package com.brirelin.core.wizard.tree;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.util.TextTools;

public class FormDefinitionVarSerializationVisitor extends FormDefinitionVarVisitor
{
    private StringBuffer _buffer    = null;


    public FormDefinitionVarSerializationVisitor()
    {
        _buffer = new StringBuffer();
    }

    @Override
    public void serializeBegin(ComplexGroup aType)
    {
        append("<group id=\"");
        append(aType.getVarName());
        append("\">");
    }

    @Override
    public void serializeEnd(ComplexGroup aType)
    {
        getBuffer().append("</group>");
    }

    @Override
    public void serializeBegin(ListType aType)
    {
        // A list with var name items whose size() returns 3 writes <list id="items" size="3">.
        getBuffer().append("<list id=\"").append(aType.getVarName()).append("\"").append(" size=\"").append(aType.size()).append("\">");
    }

    @Override
    public void serializeEnd(ListType aType)
    {
        getBuffer().append("</list>");
    }

    @Override
    public void serialize(SimpleType aType)
    {
        append("<var id=\"");
        append(aType.getVarName());
        append("\">");
        // Processing data from the type is written between the opening tag and the value, into the
        // same buffer.
        serializePI(aType);
        // A null value gives an empty element body; a non-null one is passed through
        // TextTools.replaceGlobalEntities first.
        append(aType.getValue() != null ? TextTools.replaceGlobalEntities(aType.getValue()) : "");
        append("</var>");
    }

    protected void append(String value)
    {
        // Writes through this helper are skipped when setBuffer was given null.
        if (getBuffer() != null)
            getBuffer().append(value);
    }

    protected void serializePI(SimpleType aType)
    {
        aType.serializePI(getBuffer());
    }

    @Override
    public void visitStart(Document dom)
    {
        append("<data>");
    }

    @Override
    public void visitEnd(Document dom)
    {
        append("</data>");
    }

    public StringBuffer getBuffer()
    {
        return _buffer;
    }

    public void setBuffer(StringBuffer buffer)
    {
        this._buffer = buffer;
    }
}
