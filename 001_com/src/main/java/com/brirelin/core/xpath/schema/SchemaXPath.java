package com.brirelin.core.xpath.schema;

import org.jaxen.BaseXPath;
import org.jaxen.DefaultNavigator;
import org.jaxen.JaxenException;

/**
 * Jaxen XPath whose navigator walks SchemaNode objects, so expressions select schema nodes rather
 * than instance data.
 */
public final class SchemaXPath extends BaseXPath
{
    /**
     * <p>
     * Constructs a XPath based on a string representation.
     * </p>
     * 
     * @param xpathExpr
     *            The XPath expression.
     * @throws JaxenException
     *             if there is a syntax error whilst parsing the expression
     */
    public SchemaXPath(String xpathExpr) throws JaxenException
    {
	// Uses the shared navigator, so its namespace awareness, recursion table and cache apply to
	// this expression.
	super(xpathExpr, SchemaDocumentNavigator.getInstance());
    }

    /**
     * <p>
     * Constructs a XPath based on a string representation.
     * </p>
     * 
     * @param xpathExpr
     *            The XPath expression.
     * @param navigator
     *            the xml object model navigator to use
     * @throws JaxenException
     *             if there is a syntax error whilst parsing the expression
     */
    public SchemaXPath(String xpathExpr, DefaultNavigator navigator) throws JaxenException
    {
	super(xpathExpr, navigator);
    }
}
