package com.brirelin.core.xpath;

import org.jaxen.BaseXPath;
import org.jaxen.JaxenException;
import org.jaxen.Navigator;

/**
 * Jaxen XPath over the type model: the expression is evaluated with a {@link DocumentNavigator},
 * so it selects {@link com.brirelin.core.type.Type}s rather than W3C nodes.
 */
public final class TypeXPath extends BaseXPath {

    private static final long serialVersionUID = 1L;

    /**
     * Parses the expression for a new navigator with default settings.
     *
     * @throws JaxenException if the expression is not valid
     */
    public TypeXPath(String xpathExpr) throws JaxenException {
        super(xpathExpr, new DocumentNavigator());
    }

    /**
     * Parses the expression for the given (configured) navigator.
     *
     * @throws JaxenException if the expression is not valid
     */
    public TypeXPath(String xpathExpr, Navigator navigator) throws JaxenException {
        super(xpathExpr, navigator);
    }
}
