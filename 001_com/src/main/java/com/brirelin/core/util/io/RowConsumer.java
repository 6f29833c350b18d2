/*
 * Callback contract for an IResult: a start with the table description, per-row calls returning
 * Strings, and a finish.
 */
package com.brirelin.core.util.io;

public interface RowConsumer {

	public void start(IResult result, Object[] tableDescription);

	public String consumeRow(IResult result, final int rowIdx, final Object[] row);

	public void finish(IResult result);

}
