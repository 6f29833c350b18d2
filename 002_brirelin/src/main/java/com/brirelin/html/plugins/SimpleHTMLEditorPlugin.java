/*
 * Edits an HTML-valued simple type with an FCKeditor in the browser. createEditorComponent writes
 * the value into a hidden input named by the type's encoded XPath. It adds a holder div and an
 * editor div keyed by that XPath, plus a deferred script that creates the editor once.
 * populateView later refreshes the hidden input with the value wrapped in CDATA, so
 * createEditorComponent must run first.
 */
package com.brirelin.html.plugins;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.html.visualizers.SimpleTypeView;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;

/**
 * This component uses the FCKEditor integration.<br>
 * It need fckeditor installed.
 */
public class SimpleHTMLEditorPlugin extends SimpleTypeView {

    // ===================== Variables ==============================================
    private HtmlTag _scriptLoadComponent;
    /**
     * Passed to FCKeditor as its Height; the no-argument constructor uses 300.
     */
    private int _height;
    private HtmlTag _inputField;

    // ===================== Constructor ==============================================
    public SimpleHTMLEditorPlugin() {
        this(300);
    }

    public SimpleHTMLEditorPlugin(int height) {
        _height = height;
    }

    // ===================== Public ==================================================

    /**
     * Creates the visual component which displays the value of the {@link SimpleType}.
     * 
     * @param container The {@link HtmlContainerWidget} containing all compents defined
     *            by the container visualizer.
     */
    protected void createEditorComponent(HtmlContainerWidget container) {
        _setBlurEvent = false;
        if (getModel().isSimple())
            getStyle().setSerializableAsCDATA(true);

        // Newlines are removed before the value goes into the input; a null value becomes an empty
        // string.
        String html = TextTools.replace(((SimpleType) getModel()).getValue(), "\n", "");
        if (html == null)
            html = "";
        String xpath = XPathEncoder.encode(getModel(), getContext());

        _inputField = new HtmlTag(container, "input");
        _inputField.setAttribute("type", "hidden");
        _inputField.setID("xpath_marker_fckeditor");
        // The input has a fixed ID, and its name is the encoded XPath of the model.
        _inputField.setName(xpath);
        _inputField.setValue(html);

        HtmlTag editorDIVHolder = new HtmlTag(container, "div");
        editorDIVHolder.setID("DIV_HOLDER_HTML_Editor_" + xpath);

        HtmlTag editorDIV = new HtmlTag(container, "div");
        editorDIV.setID("DIV_HTML_Editor_" + xpath);

        // script for loading fckeditor
        _scriptLoadComponent = new HtmlTag(editorDIV, "script");
        _scriptLoadComponent.setAttribute("type", "text/javascript");
        _scriptLoadComponent.setAttribute("defer", "defer");
        _scriptLoadComponent.setAutoEscape(false);

        StringBuffer sb = new StringBuffer();
        sb.append("var divHolder = document.getElementById(\"DIV_HOLDER_HTML_Editor_" + xpath + "\");");
        // The holder's "created" attribute is set on the first run, so later runs of the script
        // skip creating a second editor for this XPath.
        sb.append("var created = divHolder.getAttribute('created');");
        sb.append("if (created == null) {");
        sb.append("var fck = new FCKeditor( \"HTMLEditor_" + xpath + "\" ) ;");
        sb.append("fck.Height = '" + String.valueOf(_height) + "';");
        sb.append("fck.BasePath = \"fckeditor/\" ;");
        sb.append("var div = document.getElementById(\"DIV_HTML_Editor_" + xpath + "\");");
        sb.append("\n");
        sb.append("divHolder.setAttribute('created', 'true');");
        sb.append("div.innerHTML = fck.CreateHtml();");
        sb.append("};");
        _scriptLoadComponent.setText(sb.toString());
        // The holder div, not the editor div, becomes this view's component.
        _component = editorDIVHolder;
    }

    public void populateView() {
        super.populateView();
        // wrap the value in a CDATA section
        String html = TextTools.replace(((SimpleType) getModel()).getValue(), "\n", "");
        if (html == null)
            html = "";
        // A value "<b>x</b>" becomes "<![CDATA[<b>x</b>]]>".
        html = "<![CDATA[" + html + "]]>";
        this._inputField.setValue(html);
    }

    public void postInitialization() {
        super.postInitialization();
    }

    public String getText() {
        // The text is always empty, whatever the model value is.
        return "";
    }

    @Override
    public void setSize(String size) {
    }
}
