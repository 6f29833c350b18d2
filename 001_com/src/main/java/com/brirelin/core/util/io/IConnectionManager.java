package com.brirelin.core.util.io;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

/**
 * Database access of the hosting application. The host hands its implementation in through the
 * Document parameter "IConnectionManager"; SQLProcessor, SQLProcessorFifo and DBClassLoader take
 * their connections from it and give them back with close.
 */
public interface IConnectionManager {

	/**
	 * @param requester
	 *            names the caller (for logging and pool statistics)
	 */
	public Connection getConnection(String requester) throws SQLException;

	/**
	 * Gives the connection back; a null connection is ignored.
	 */
	public void close(Connection con);

	/**
	 * Closes the statement; a null statement is ignored.
	 */
	public void close(Statement stmnt);

	/**
	 * Executes the query of the prepared statement.
	 */
	public ResultSet queryDB2(PreparedStatement ps) throws SQLException;

	/**
	 * Executes the update/insert of the prepared statement.
	 * 
	 * @return the number of rows changed
	 */
	public int queryUpdate(PreparedStatement ps) throws SQLException;

	/**
	 * @return the database server's current time in milliseconds
	 */
	public long getCommonServerTime();

	/**
	 * @return the database server's current date and time
	 */
	public Date getCommonServerDate();

	public IDBInfo getDataBaseInfo();
}
