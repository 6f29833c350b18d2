package com.brirelin.core.rule;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.Type;

import java.util.EventObject;

/**
 * actions are executed as rule deliverable to change and/or validate document data.
 */
public interface Action  {
	public static final String ACTION_NAME  = "ACTION_NAME";
	public static final String ACTION_DOM  = "ACTION_DOM";
	/**
	 * Client-property key under which the source type is stored on a target while an action runs
	 * on it.
	 */
	public static final String ACTION_SOURCE  = "ACTION_SOURCE";
	/**
	 * Client-property key for the running action itself.
	 */
	public static final String ACTION_IDENTIFIER  = "ACTION_IDENTIFIER";
	

	public abstract void perform(Type eventSource, Type actionTargetType, EventObject event);
	
	
	/**
	 * Close potentionally opened client side handles.
	 * @param DOM
	 */
	public abstract void release(Document DOM);
}
