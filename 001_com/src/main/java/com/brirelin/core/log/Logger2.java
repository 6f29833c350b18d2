/*
 * Declares error-logging calls tagged with a class, taking either a throwable or a message with
 * arguments.
 */
package com.brirelin.core.log;

public interface Logger2 {

	void error(Class aClass, Throwable t);
	
	void error(Class aClass, String message, Object obj);
	
	void error(Class aClass, String message, Object... objs);
	

}
