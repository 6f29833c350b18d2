package com.brirelin.core.util.io;

import com.brirelin.core.util.sql.ISQLTypeMapping;

/**
 * Describes the database behind an IConnectionManager.
 */
public interface IDBInfo {

	/**
	 * @return the type mapping of this database, e.g. for escaping column names
	 */
	public ISQLTypeMapping getSQLTypeMapping();

	/**
	 * Creates new identity values from the database sequence.
	 * 
	 * @param tableName
	 *            the table (or sequence owner)
	 * @param fieldName
	 *            the identity column
	 * @return the new identity values, the first one is the next value
	 */
	public String[] createIdentity(String tableName, String fieldName);
}
