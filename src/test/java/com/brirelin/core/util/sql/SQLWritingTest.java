package com.brirelin.core.util.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SQLWritingTest {

	/** A JDBC object that records the calls it gets, as "name(arg, ...)". */
	private static <T> T recorder(Class<T> type, List<String> calls, Object result) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (proxy, m, args) -> {
			calls.add(m.getName() + (args == null ? "()" : Arrays.toString(args)));
			if (m.getName().equals("createStatement"))
				return result;
			Class<?> r = m.getReturnType();
			return r == boolean.class ? Boolean.TRUE : r == int[].class ? new int[] { 1 } : r == int.class ? 0 : null;
		}));
	}

	/** Values bound by their Java type keep their value: a BigDecimal id, a Short and a Double. */
	@Test
	public void genericBindingKeepsTheValues() throws Exception {
		List<String> calls = new ArrayList<String>();
		PreparedStatement stmnt = recorder(PreparedStatement.class, calls, null);
		SQLHelper.addGenericToSQLPreparedStatement(stmnt, new Object[] { new BigDecimal("42"), Short.valueOf((short) 7), Double.valueOf(0.1) });
		assertEquals(Arrays.asList("setLong[1, 42]", "setInt[2, 7]", "setDouble[3, 0.1]"), calls);
	}

	/** Plain SQL queued in batch mode is run when the processor is released. */
	@Test
	public void releaseRunsTheQueuedStatements() throws Exception {
		List<String> calls = new ArrayList<String>();
		Connection con = recorder(Connection.class, calls, recorder(Statement.class, calls, null));
		SQLProcessorFifo proc = new SQLProcessorFifo("user", null, true);
		proc.doUpdateInsert(con, "UPDATE T SET A = 1");
		proc.release(con);
		assertTrue(calls.contains("addBatch[UPDATE T SET A = 1]"));
		assertTrue(calls.contains("executeBatch()"));
	}
}
