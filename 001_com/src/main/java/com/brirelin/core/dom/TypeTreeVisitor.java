package com.brirelin.core.dom;

import com.brirelin.core.type.Type;

/**
 * visitStart and visitEnd are overloaded for Document and Type, so passing a literal null needs a
 * cast.
 */
public interface TypeTreeVisitor {

	void visitStart(Document doc);

	void visitEnd(Document doc);

	/**
	 * called before children are visited  
	 */
	void visitStart(Type aType);

	/**
	 * called after children are visited
	 */
	void visitEnd(Type aType);

	/**
	 * If true, the children of the given type are not processed.
	 */
	boolean doBreak(Type type);
	
	
}
