package org.nfunk.jep.function;

/**
 * A node of the form model that holds a simple value, which the functions read as a number,
 * string, date ... through getMathValueTyped.
 */
public interface SimpleTypeObject extends TypeObject {

	/**
	 * @return the value of the node, typed for calculation.
	 */
	Object getMathValueTyped();
}
