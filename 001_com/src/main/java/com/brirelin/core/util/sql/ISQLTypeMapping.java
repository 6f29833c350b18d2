package com.brirelin.core.util.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Map;

/**
 * Utility to map Java to SQL types and retrieve objects from a database
 */
public interface ISQLTypeMapping {

  /**
   * Returns the value as a String of a column in the current result set.
   * 
   * @param metaData - the metadata for the result set
   * @param results - the ResultSet object
   * @param columnIdx - the column number in the ResultSet which contains the value
   * @return the value as a string
   * @throws SQLException if an error occurred
   */
  String getStringValueFromDBColumn(ResultSetMetaData metaData,
                                    ResultSet results,
                                    int columnIdx) throws SQLException;
  /**
   * Returns the value of a column in the current result set.
   * 
   * @param metaData - the metadata for the result set
   * @param results - the ResultSet object
   * @param columnIdx - the column number in the ResultSet which contains the value
   * @return the value as Object
   * @throws SQLException if an error occurred
   */
  Object getValueFromDBColumn(ResultSetMetaData metaData, ResultSet results,
                              int columnIdx) throws SQLException;
  
  /**
   * Adds the value representing the passed parameters to the prepared statement.
   * 
   * @param type - The data type of the value as defined in java.sql.Types.
   * @param stmnt - the statement to which the value is added
   * @param indexAfterLastPlaceHolder - the position of the value in the prepared statement
   * @param value - the value to add.
   * @throws SQLException if an error occurred
   */
  public void addValueToSQLStatement(int type, PreparedStatement stmnt,
                                     int indexAfterLastPlaceHolder, Object value) throws SQLException;
  
  /**
   * Creates a Column for a table
   * 
   * @param columnName - the column name
   * @param sqlDataTypeName - the sqlDataTypeName
   * @param notNull - NOT NULL
   * @param primaryKey - PrimaryKey
   * @return the column definition
   */
  public String createSQLValueFieldFor(String columnName,
                                       String sqlDataTypeName, boolean notNull, boolean primaryKey);
    
  /**
   * Converts the passed value to a value that can be used by this DBFactory.
   * @param value - the java-type value
   * @param columnType - the type of the column to which this value is set as defined in java.sql.Types
   * @return the DB-Native value for this value
   */
  public Object convertToDBNativeVal(String value, int columnType);

  /**
   * Returns the String to query for null that can be used in an IN Statement
   * @return the null string for IN statements
   */
  public String getSQLInNullString();

  /**
   * Checks if the passed argument is a supported DataType
   * 
   * @param columnType - the type of the column to check
   * @return true if it is supported
   */
  public boolean isSupportedDataType(int columnType);

  /**
   * boolean to determine if data is binary data or not
   * @param typeName the date type name - e.g. hex, raw etc
   * @param colSQLType - the column SQL type, see @link java.sql.Types for details
   * @return true if the colType is binary otherwise false
   */
  boolean isLOB(String typeName, int colSQLType);

  /**
   * Returns the current SQL date as String
   * 
   * @return the current date time SQL
   */
  public String getCurrentDateTimeSQL();
  
  /**
   * Returns the name ot the current datetime field
   * @return the current datetime field
   */
  public String getCurrentDateTimeSQLField();
  
  /**
   * Gets next sequence value syntax 
   * @param sequenceName - the name of the DB sequence name
   * @return the statement that can be used for next value from sequence
   */
  public String getNextSequenceValue(Connection conn, String schema, String sequenceName, int amount) throws SQLException; 

  /**
   * Returns sequence value with schema == null
   * @param sequenceName
   * @param amount
   * @return
   * @throws SQLException
   */
  public String getNextSequenceValue(Connection conn, String sequenceName, int amount) throws SQLException;
  
  /**
   * Get currently reserved keywords
   * @return
   */
  public Map<String, String> getReservedKeyWords();
  
  /**
   * Returns a qualified column name
   * @param columnName - the column name ot use
   * @return
   */
  public String getEscapedColName(String columnName);

  /**
   * Builds the text of a delete statement from the two table names, the two column-name arrays and
   * the two-dimensional value array. Unlike the sequence lookups it declares no SQLException, so
   * an implementation can signal failure only through unchecked exceptions or the returned text.
   */
  public String buildJoinedDeleteStatement(String tableName, String joinTable, String[] pidNames, String[] rpidNaes, String[][] values);

  /**
   * Returns the binary qulifier
   * @return
   */
  public String getBinaryQualifier();

  /**
   * Returns the quoted column name.
   * 
   * @param columnName - the column name to use
   * @return the escaped string
   */
  public String evalQuotedColumnName(String columnName);
  
}
