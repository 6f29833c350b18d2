/*
 * Single-method contract that turns a name of type T into a modified one.
 */
package com.brirelin.core.util.io.files;

public interface NameModifier<T> {

	T modify (T name);

}
