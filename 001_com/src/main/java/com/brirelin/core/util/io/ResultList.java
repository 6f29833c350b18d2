package com.brirelin.core.util.io;

import java.util.ArrayList;

/**
 * The row store of ResultImpl: a list holding one element (a String[] row) per result row.
 * ResultImpl overrides size and get to show its filtered view and reaches the stored rows
 * through super.
 */
public class ResultList extends ArrayList {

	public ResultList() {
		super();
	}

	public ResultList(int initialCapacity) {
		super(initialCapacity);
	}
}
