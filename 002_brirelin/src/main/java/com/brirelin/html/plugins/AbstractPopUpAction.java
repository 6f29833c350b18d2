package com.brirelin.html.plugins;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.html.action.HTMLAction;
import com.brirelin.html.servlet.tools.HTMLConstants;

import java.util.EventObject;

import javax.servlet.http.HttpServletRequest;

/**
 * This is the base for all PopUpActions. It reacts on a click into the
 * component and shows a PopUp - if activated - with optional visible OK/CANCEL
 * buttons.
 */
public abstract class AbstractPopUpAction implements HTMLAction, HTMLConstants {

    // ====================== Variables ==============================================
    private Type _holder;

    // ====================== Public =================================================

    /**
     * Returns the content of the modal dialog.
     * 
     * @param request
     * @return
     */
    public StringBuffer getHTMLContent(HttpServletRequest request) {
        // Uses the holder recorded by perform or setHolder, with no type-ahead value.
        return getHTMLContent(_holder, null, request);
    }

    /**
     * Returns the text value of the element rendered in the component view.
     * 
     * @see #setHolder(Type)
     * @see SimpleType#setValue(String)
     */
    public String getDisplayValue() {
        // Needs a holder to be set first; with none this throws a NullPointerException.
        return getHolder().getDisplayValue();
    }

    /**
     * @see HTMLAction#getHTMLContent(Type, String, HttpServletRequest)
     */
    public abstract StringBuffer getHTMLContent(Type holder, String typeAheadValue,
            HttpServletRequest request);

    /**
     * @see HTMLAction#getHTMLHelpContent(Type, String, HttpServletRequest)
     */
    public StringBuffer getHTMLHelpContent(Type holder, String typeAheadValue,
            HttpServletRequest request) {
        // No help content by default; subclasses may override.
        return null;
    }

    /**
     * @see HTMLAction#perform(Type, Type, EventObject)
     */
    public void perform(Type source, Type target, EventObject event) {
        // Records the target so later content and display-value calls refer to it.
        setHolder(target);
    }

    /**
     * @see HTMLAction#performOK(Type, String)
     */
    public void performOK(Type model, String value) {
        // Only simple types receive the value; a null or complex model is left unchanged.
        if (model != null && model.isSimple())
            ((SimpleType) model).setValue(value);
    }

    /**
     * @see HTMLAction#performCancel()
     */
    public void performCancel() {
    }

    /**
     * @see HTMLAction#getHolder()
     */
    public Type getHolder() {
        return _holder;
    }

    /**
     * @see HTMLAction#setHolder(Type)
     */
    public void setHolder(Type holder) {
        _holder = holder;
    }

    /**
     * @see HTMLAction#release(Document)
     */
    public void release(Document dom) {
    }

}
