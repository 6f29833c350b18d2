package com.brirelin.core.jep;

import com.brirelin.core.access.IUser;
import com.brirelin.core.dom.Document;
import com.brirelin.core.rule.MathEvaluator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Returns the current date and time formatted with a pattern.
 */
public class CurrentDateTime extends SuperTypeNode {	
	private String _defaultPattern = "yyyy-MM-dd'T'HH:mm:ss";

	public CurrentDateTime() {
	}

	/**
	 * Constructor
	 * 
	 * @param pattern String
	 */
	public CurrentDateTime(String pattern) {
		this._defaultPattern = pattern;
	}


	/**
	 * @param communicator MathCommunicator
	 * @param stack Stack
	 * @throws ParseException
	 */
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack)
			throws ParseException {
		checkStack(stack);
		Object result = "";
		// A user argument returns its current date object unformatted. Any other non-null value is
		// used as the pattern through its toString.
		if (curNumberOfParameters == 1) {
			Object valueO = stack.pop();
			if (valueO instanceof IUser) {
				result = ((IUser)valueO).getCurrentDate();				
			} else if (valueO != null){
				result = getDate(communicator.getDoc(), valueO.toString());
			}	else {
				throw new ParseException(this.getClass()+ " Invalid parameter type");
			}
		} else  if (curNumberOfParameters == 0) {			
			String pattern = this._defaultPattern;
			result = getDate(communicator.getDoc(), pattern);
		} else {
			throw new ParseException(this.getClass()+ " Invalid parameter type");
		}
		stack.push(result);
	}
	
	/**
	 * Returns the current date formatted with the given pattern,
	 * or as milliseconds for the pattern "asNumber"
	 * 
	 * @param dom Document
	 * @param pattern String the date pattern
	 * @return Object
	 */
	private Object getDate(Document dom, String pattern) {
		// A null pattern, as passed by getDate(Document), means the default pattern.
		if (pattern == null) {
			pattern = this._defaultPattern;
		}					
		Date today = null;
		// The local clock is used when there is no document or connection manager.
		if (dom != null && dom.getConnectionManager() != null) {
			today = dom.getConnectionManager().getCommonServerDate();
		} else {
			today = new Date();
		}		
		if (pattern.equals("asNumber")) {
			return new Long(today.getTime());
		}
		else {
			// Without a document the JVM default locale is used for formatting.
			if(dom==null)
			{
				SimpleDateFormat formatter = new SimpleDateFormat(pattern);
				return formatter.format(today);
			}
			else
			{
				SimpleDateFormat formatter = new SimpleDateFormat(pattern, dom.getGlobalDefinition().getCurrentLocale());
				return formatter.format(today);
			}
		}
	}
	
	/**
	 * Returns the current date formatted with the default pattern
	 * 
	 * @param dom Document
	 * @return Object
	 */
	public Object getDate(Document dom) {
		return getDate(dom, null);
	}
}
