package com.brirelin.core.dom;

import org.w3c.dom.ls.LSInput;

public interface BrireLinLSInput extends LSInput {

	/**
	 * Declared as BrireLinLSInput so the copy is usable without casting.
	 */
	public abstract BrireLinLSInput copy();

}
