/*
 * Writes the visited type tree as XML-like text into a StringBuffer. The document hooks wrap
 * everything in a data element, and groups and lists open and close their own elements. Each
 * simple type is written whole by serialize as a var element holding its processing instructions
 * and value, so its end hook adds nothing. The base visitor decides which types reach these hooks:
 * only serializable types with a var name appear.
 */
package com.brirelin.core.wizard.tree;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.util.TextTools;

public class FormDefinitionVarSerializationVisitor extends FormDefinitionVarVisitor {

    private StringBuffer _buffer = null;

    public FormDefinitionVarSerializationVisitor() {
        _buffer = new StringBuffer();
    }

    public void serializeBegin(ComplexGroup aType) {
        append("<group id=\"");
        append(aType.getVarName());
        append("\">");
    }

    public void serializeEnd(ComplexGroup aType) {
        getBuffer().append("</group>");
    }

    /**
     * The size attribute is the list's size() at visit time, so a two-entry list named items opens
     * as <list id="items" size="2">.
     */
    public void serializeBegin(ListType aType) {
        getBuffer().append("<list id=\"").append(aType.getVarName()).append("\"").append(" size=\"").append(
                aType.size()).append("\">");
    }

    public void serializeEnd(ListType aType) {
        getBuffer().append("</list>");
    }

    public void serialize(SimpleType aType) {
        append("<var id=\"");
        append(aType.getVarName());
        append("\">");
        serializePI(aType);
        // A null value gives an empty var element; a non-null one is passed through
        // TextTools.replaceGlobalEntities first.
        append(aType.getValue() != null ? TextTools.replaceGlobalEntities(aType.getValue()) : "");
        append("</var>");
    }

    /**
     * Does nothing while the buffer is null, for example after setBuffer(null).
     */
    protected void append(String value) {
        if (getBuffer() != null) {
            getBuffer().append(value);
        }
    }

    protected void serializePI(SimpleType aType) {
        aType.serializePI(getBuffer());
    }

    public void visitStart(Document dom) {
        append("<data>");
    }

    public void visitEnd(Document dom) {
        append("</data>");
    }

    public StringBuffer getBuffer() {
        return _buffer;
    }

    public void setBuffer(StringBuffer buffer) {
        _buffer = buffer;
    }

}
