/*
 * Contract for SQL that collects typed bind values and turns them into a JDBC prepared statement.
 */
package com.brirelin.core.util.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface BrireLinPreparedSQL
{

	public abstract SQLBindableValues getBindValues();

	public abstract void addBindValue( Object value, int type );

	public abstract PreparedStatement prepareStatement( Connection con )
			throws SQLException;

}
