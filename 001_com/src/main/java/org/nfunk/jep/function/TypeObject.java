package org.nfunk.jep.function;

/**
 * A node of the form model that an expression can hold as a value (a variable or a function
 * result), e.g. the result of an xpath.
 */
public interface TypeObject {

	/**
	 * @return true if the node holds a simple value of its own.
	 */
	boolean isSimple();
}
