package com.brirelin.html.visualizers.divareas;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.html.servlet.tools.LinkHelper;
import com.brirelin.html.servlet.tools.TemplateHelper;

import freemarker.template.Template;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * This div area shows a dialog with its controls
 */
public class DialogControlDiv extends AbstractDivArea {

    /**
     * the cancel button style
     */
    private static final String VAR_CANCEL_STYLE = "cancelStyle";

    /**
     * the ok button style
     */
    private static final String VAR_OK_STYLE = "okStyle";

    /**
     * The html content
     */
    private StringBuffer _htmlContent;

    /**
     * The optional help content to be displayed in a tooltip.
     */
    private StringBuffer _htmlHelpContent;

    /**
     * The action class name
     */
    private String _actionClassName;

    /**
     * The name of the template that is used for display
     */
    private String _templateName;

    /**
     * true, if the control should be modal
     */
    private boolean _isModal;

    /**
     * true, if ok button has to be shown
     */
    private boolean _showOK;

    /**
     * true, if cancel button has to be shown
     */
    private boolean _showCancel;

    /**
     * the instance that is processed
     */
    private Type _sourceType;

    /**
     * the curret context
     */
    private Type _ctx;

    /**
     * true, if jQuery must be used
     */
    private boolean _useJQuery;

    /**
     * Creates a new dialog control
     * 
     * @param css
     *            The css information
     * @param webAppContext
     *            the context that helps to resolve a relative css based on mandant
     * @param actionClassName
     *            The name of the action class
     * @param sourceType
     *            The source type of the dialog
     * @param context
     *            the current context of the source type
     * @param htmlContent
     *            The content to be displayed in HTML format
     * @param htmlHelpContent
     *            The optional help content to be displayed in HTML format in a tooltip.
     * @param isModal
     *            true, if the control should be modal
     * @param templateName
     *            The template to use
     * @param useJQuery true, if jQuery must be used
     */
    public DialogControlDiv(String webAppContext,
            String css, String actionClassName, Type sourceType, Type context,
            StringBuffer htmlContent, StringBuffer htmlHelpContent, boolean isModal, String templateName, boolean useJQuery)
    {
        // A null or empty template name falls back to "DialogControl.html".
        super(webAppContext, css);

        this._sourceType = sourceType;
        this._ctx = context;
        this._htmlContent = htmlContent;
        this._htmlHelpContent = htmlHelpContent;
        this._actionClassName = actionClassName;
        this._isModal = isModal;
        this._useJQuery = useJQuery;

        this._templateName = templateName;

        if ((this._templateName == null) || (this._templateName.length() == 0)) {
            this._templateName = "DialogControl.html";
        }
    }

    /**
     * Writes the source into the stream
     * 
     * @param request
     *            The current servlet request
     * @param holder
     *            The holder that will be used for styling and to get some values
     * @param ctx
     *            the context that will be used for printing
     * 
     * @return the HTML content
     */
    @Override
    public String printHTML(HttpServletRequest request, Type holder, Type ctx, boolean noscript, boolean refreshTree) {
        // Any exception is logged and null is returned.
        try {
            Template template =
                    TemplateHelper.getTemplate(holder.getDOM().getUser(),
                            this._templateName);

            HashMap data = new HashMap(); // a temporary
                                          // variable
                                          // map to push
                                          // in vars

            if (holder.getClientProperty("node_resolved") != null) {
                // When the client property "node_resolved" is present, it replaces the holder for
                // everything below, including the title, DOM values and xpath. The ctx argument
                // stays unchanged.
                holder = (Type) holder.getClientProperty("node_resolved");
            }

            data.put(AbstractDivArea.VAR_TITLE, holder.getStyle().getCaptionTitleLabel());

            data.put(AbstractDivArea.VAR_STYLE_NAME, getCSSName());
            data.put("TARGET_SERVLET", LinkHelper.getTargetServlet(request));
            data.put("TARGET_APP",
                    LinkHelper.getTargetApp(request, holder.getDOM().getAppContext()));
            // This identifier is the DOM's hashCode, whereas ControlDiv uses getDocumentID for the
            // same key.
            data.put("domId", String.valueOf(holder.getDOM().hashCode()));
            data.put("isModal", String.valueOf(this._isModal));

            // With jQuery the title element is hidden.
            data.put("titleStyle", this._useJQuery ? "display:none" : "");
            data.put("useJQuery", this._useJQuery ? "true" : "false");

            // postJs is put only when present, so the template must handle the variable being
            // absent.
            if (holder.getDOM().getClientProperties().get("postJs") != null) {
                data.put("postJs",
                        holder.getDOM().getClientProperties().get("postJs"));
            }
            // The same encoded xpath is used for both VAR_XPATH and VAR_XPATH_HOLDER.
            final String holderID = XPathEncoder.encode(holder, ctx);

            data.put(AbstractDivArea.VAR_XPATH, holderID);

            if (this._htmlContent == null) {
                // A null content is replaced by an empty buffer, and the field keeps that buffer
                // afterwards.
                this._htmlContent = new StringBuffer("");
            }

            data.put("actionClassName", this._actionClassName);
            data.put("helpContent",
                    (_htmlHelpContent != null) ? _htmlHelpContent.toString() : "");
            data.put(AbstractDivArea.VAR_XPATH_HOLDER, holderID);
            data.put(AbstractDivArea.VAR_HTML_CONTENT, this._htmlContent);

            // Both flags default to false, so the OK and cancel buttons are hidden unless their
            // setters were called with true before printing. When a button is shown, its style key
            // is simply left out.
            if (!_showOK) {
                data.put(VAR_OK_STYLE, "display:none;");
            }

            if (!_showCancel) {
                data.put(VAR_CANCEL_STYLE, "display:none;");
            }

            return TemplateHelper.process(request, template, data, null); // returns the content as String
        } catch (Exception ex) {
            LogRegistry.getInstance().printStackTrace(ex);

            return null;
        }
    }

    /**
     * If false, hides the cancel button
     * 
     * @param showCancel true, show the cancel button
     */
    public void setShowCancel(boolean showCancel)
    {
        // This takes effect on the next printHTML call.
        this._showCancel = showCancel;
    }

    /**
     * If false, hides the ok button
     * 
     * @param showOK true, show the ok button
     */
    public void setShowOK(boolean showOK)
    {
        // This takes effect on the next printHTML call.
        this._showOK = showOK;
    }

    /**
     * @see com.brirelin.html.visualizers.divareas.AbstractDivArea#release()
     */
    @Override
    public void release() {
        // A later printHTML still renders, with empty content and no help text.
        this._htmlContent = null;
        this._htmlHelpContent = null;
        this._sourceType = null;
        this._ctx = null;

        super.release();
    }
}
