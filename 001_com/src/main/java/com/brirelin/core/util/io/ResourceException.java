/*
 * An IOException carrying a severity from INFO (1) to FATAL (4), ERROR by default. It also holds a
 * flag for when no data was found and an optional cause kept in its own field.
 */
package com.brirelin.core.util.io;

import java.io.IOException;

@SuppressWarnings("serial")
public class ResourceException extends IOException {

	public static final int FATAL = 4;
	public static final int ERROR = 3;
	public static final int WARNING = 2;
	public static final int INFO = 1;

	boolean _noData = false;
	int _type = ERROR;
	
	private Throwable _cause;
	
	public ResourceException() { 
		super();
	}
	
	public ResourceException(String aMessage) {
		super(aMessage);
	} 
	
	public ResourceException(String aMessage, boolean noData){
		super(aMessage);
		_noData = noData;
	}
	
	public ResourceException(String aMessage, Throwable cause, int type){
		super(aMessage);
		_cause = cause;
		_type = type;
	}
	
	public String toString() {
		return "Problem reading resources:"+super.toString();
	}
	
	public void setNoDataFound(boolean noData){
		_noData = noData;
	}
	
	public boolean hasNoData(){
		return _noData;
	}
	
	public int getType(){
		return _type;
	}
	
	/**
	 * Prefers the cause given to the three-argument constructor. Otherwise it falls back to
	 * Throwable's cause, null unless initCause was used.
	 */
	public Throwable getCause(){
		if(_cause != null)return _cause;
		
		return super.getCause();
	}
	
}
