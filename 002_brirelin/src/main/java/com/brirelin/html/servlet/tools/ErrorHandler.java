/*
 * Builds the HTML for a document's error area and writes it into a div during an AJAX response.
 * Errors come from the document controller's error controller, sorted with an ErrorTypeComparator,
 * either all of them or the optimized subset. ErrorHelper renders them into a container widget,
 * whose markup replaces the content of a div whose id is "div_error_" plus an encoded component
 * id. Hiding and clearing write an empty string into such a div instead.
 */
package com.brirelin.html.servlet.tools;

import com.brirelin.core.dom.Document;
import com.brirelin.core.error.ErrorTypeComparator;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.html.helper.ErrorHelper;
import com.brirelin.html.servlet.DOMHandler;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;

import java.util.ArrayList;
import java.util.Collection;

public class ErrorHandler implements HTMLConstants
{
    private Document _DOM = null;



    public ErrorHandler(Document dom)
    {
        _DOM = dom;
    }

    /**
     * Copies the optimized, type-sorted errors of the wrapped document into a new ArrayList.
     */
    public ArrayList getErrors()
    {
        return new ArrayList(_DOM.getController().getErrorController().getOptimizedErrors(new ErrorTypeComparator()));
    }

    public static void handleErrorDiv(DOMHandler handler, ErrorClassification classification, XPathEncoder.ComponentKey errorViewHolder)
    {
        handleErrorDiv(handler, classification, errorViewHolder, errorViewHolder, null);
    }

    public static void handleErrorDiv(DOMHandler handler, ErrorClassification classification, XPathEncoder.ComponentKey errorViewHolder, XPathEncoder.ComponentKey errorRoot, String errorDivID)
    {
        // A null root falls back to the view holder. The three-argument overload passes the holder
        // as both keys, so it always takes this path with matching keys.
        if (errorRoot == null)
        {
            errorRoot = errorViewHolder;
        }

        HtmlContainerWidget errors = getErrorDivContent(handler, getErrors(handler, classification), errorRoot);


        // A non-empty caller-supplied id wins, and the id is derived only when it is null or
        // empty.
        if (StringUtil.isEmpty(errorDivID))
        {
            errorDivID = getErrorDivID(handler.getDOM(), errorViewHolder, errorRoot);
        }

        // If ErrorHelper returns null, the div is still updated with an empty string, so errors
        // shown earlier are removed.
        String htmlContent = "";
        if (errors != null)
        {
            htmlContent = errors.toString();
        }
        AbstractAJAXHTMLResponse.updateRepresentation(handler.getDOM().getRootType(), errorDivID, htmlContent);
    }

    public static void hideErrorDiv(DOMHandler handler, XPathEncoder.ComponentKey errorViewHolder, XPathEncoder.ComponentKey errorRoot, String errorDivID)
    {
        if (errorRoot == null)
        {
            errorRoot = errorViewHolder;
        }
        if (StringUtil.isEmpty(errorDivID))
        {
            errorDivID = getErrorDivID(handler.getDOM(), errorViewHolder, errorRoot);
        }
        AbstractAJAXHTMLResponse.updateRepresentation(handler.getDOM().getRootType(), errorDivID, "");
    }

    public static String getErrorDivID(Document dom, XPathEncoder.ComponentKey errorViewHolder, XPathEncoder.ComponentKey errorRoot)
    {
        String componentID = getComponentId(dom, errorViewHolder, errorRoot);
        return "div_error_" + componentID;
    }



    public static String getComponentId(Document dom, XPathEncoder.ComponentKey errorViewHolder, XPathEncoder.ComponentKey errorRoot)
    {
        String componentID;

        // The view holder's model and context model give the id only when both keys are present,
        // and errorRoot only gates this choice. Otherwise the root type is encoded, giving the
        // same div id that clearErrorDiv targets.
        if (errorRoot != null && errorViewHolder != null)
        {
            componentID = XPathEncoder.encode(errorViewHolder.getModel(), errorViewHolder.getContextModel());
        }
        else
        {
            componentID = XPathEncoder.encode(dom.getRootType());
        }
        return componentID;
    }



    public static HtmlContainerWidget getErrorDivContent(DOMHandler handler, Collection errors, XPathEncoder.ComponentKey errorRoot)
    {
        return ErrorHelper.
                getErrorListContent(handler.getDOM(), new ArrayList(errors), errorRoot);
    }

    public static Collection getErrors(DOMHandler handler, ErrorClassification classification)
    {
        Collection sortedErrors = null;
        if (classification == ErrorClassification.ALL)
        {
            sortedErrors = handler.
                    getDOM().
                    getController().
                    getErrorController().
                    getAllErrors(new ErrorTypeComparator());
        }
        else if (classification == ErrorClassification.OPTIMIZED)
        {
            sortedErrors = handler
                    .getDOM()
                    .getController()
                    .getErrorController()
                    .getOptimizedErrors(new ErrorTypeComparator());
        }
        // Any other classification, including null, leaves sortedErrors null and ends here. A null
        // result from the error controller also throws.
        if (sortedErrors == null)
        {
            throw new IllegalArgumentException("Invalid argument for passed ErrorClassification");
        }
        return sortedErrors;
    }

    public static void clearErrorDiv(DOMHandler handler)
    {
        // Matches the id getErrorDivID derives when a key is null, so this empties the
        // document-level error div.
        String componentID = XPathEncoder.encode(handler.getDOM().getRootType());
        AbstractAJAXHTMLResponse.updateRepresentation(handler.getDOM().getRootType(), "div_error_" + componentID, "");
    }




    /**
     * Chooses between getAllErrors and getOptimizedErrors in getErrors.
     */
    public enum ErrorClassification
    {
        ALL,
        OPTIMIZED
    }
}
