package com.brirelin.html.servlet;

import com.brirelin.core.dom.Document;
import com.brirelin.core.schema.ValidationException;

import java.util.Map;
import java.util.Properties;

/**
 * Supplies the document a handler edits and saves it again. DomCreatorAdapter returns null from
 * the create, resolve and save methods unless a subclass overrides them.
 */
public interface DOMCreator {
	/**
	 * Tries to harvest a valid doc from internal data. like Document obj or xml string. 
	 * @return a valid document
	 */
	Document initializeDOM();
	
	/**
	 * Perform an override of the DOM uri resolution.
	 * @param strUri the url pointing to the internal resource 
	 * @return the fitting XML document or null it can not be resolved
	 */
	org.w3c.dom.Document resolve(String strUri);
	
	/**
	 * Declared to throw ValidationException, so callers must handle a failed validation apart from
	 * a null result.
	 */
	public ResultObject saveDOM() throws ValidationException;
	
	/**
	 * The size of the list will be the largest number sequence of "_1_2_3_4.initializationType=namevalue" pattern
	 */
	public Map<String, String> getInitializationTypeValues();
	
	public IUser getUser();
	
	public Properties getClientProperties();
	
	public Throwable getErrorCause();
	public void release();
	public void setRequestID(String requestID);
	
	/**
	 * Optional lock ID. Applications that implement their own locking
	 * strategy can use this to provide their own lock ID to prevent multiple edits
	 * of the same object.
	 * @return a reference ID the is used to lock the instance
	 */
	public Object getLockID();
}
