package com.brirelin.core.util.sql;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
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
}
