package com.brirelin.html.servlet;

import com.brirelin.core.dom.Document;
import com.brirelin.core.schema.ValidationException;

import java.util.Map;

/**
 * Base for DOMCreator implementations that only holds a document set through setDOM. Subclasses
 * must still implement the remaining methods, such as getUser and getLockID.
 */
public abstract class DomCreatorAdapter implements DOMCreator
{
	private Document _dom = null;

	public Document initializeDOM()
	{
		return null;
	}
	
	/**
	 * Perform an override of the DOM uri resolution.
	 * @param strUri the url pointing to the internal resource 
	 * @return the fitting XML document or null it can not be resolved
	 */
	public org.w3c.dom.Document resolve(String strUri)
	{
		return null;
	}
	
	public ResultObject saveDOM() throws ValidationException
	{
		return null;
	}
	
	public void setDOM(Document dom)
	{
		_dom = dom;
	}
	
	public Document getDOM()
	{
		return _dom;
	}

	public Map<String, String> getInitializationTypeValues()
	{
		return null;
	}
}
