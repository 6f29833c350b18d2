/*
 * Generic single-method interface that turns a V value into an R result.
 */
package com.brirelin.core.collections;

public interface ValueFacade<R, V> {
	
	public R getValue(V tmpValue);
}
