/*
 * Turns Java values into JDBC bind parameters and SQL literal text, builds INSERT, UPDATE and
 * DELETE statements, reads database metadata, splits SQL scripts into commands and opens or closes
 * JDBC resources. addValueToSQLStatement is the central dispatcher: it picks a PreparedStatement
 * setter by java.sql.Types code and relies on the parseAs* converters and the setDate, setTime,
 * setTimestamp, setBinaryStream and setCharacterStream helpers. addToSQLPreparedStatement and both
 * addGenericToSQLPreparedStatement overloads loop over values and call it with 1-based positions;
 * the Object[] form picks each type through getSQLIntDataType and the class-to-type table. The
 * statement builders take columns in two layouts: a flat array of alternating name and value, or a
 * plain name array with separate values. The only shared state is that static table, built on
 * first use.
 */
package com.brirelin.core.util.sql;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.BrireLinDateTools;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.VectorHelper;
import com.brirelin.core.util.io.IDBInfo;
import com.brirelin.core.util.io.IResult;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

public class SQLHelper {
  /**
   * Maps a value's exact Class to a java.sql.Types code. It stays null until getIntDataTypes first
   * fills it, and lookups do not follow subclasses.
   */
  private static Hashtable intTypeMapping = null;
  /**
   * addGenericToSQLPreparedStatement(Object[]) does not bind a value equal to this string, but the
   * position counter still advances, so that call leaves that placeholder unbound.
   */
  public static final String BIND_VAR_SKIP_MARKER = "skipMarker";

  /**
   * Binds one value at a 1-based position. Null or empty values become setNull with the type;
   * every other value is converted by the parseAs* helper that matches the type. Example: type 0
   * with Integer 42 is treated as VARCHAR and bound with setString("42").
   */
  public static void addValueToSQLStatement(int dataType, PreparedStatement statement, int position, Object value) throws SQLException {
    // getSQLIntDataType returns 0 for a null or unmapped class, so such values fall back to
    // binding as text through toString.
    if (dataType == 0) {
      // unknown data type
      dataType = Types.VARCHAR;
    }
    try {

      // This check runs before the switch, so no converter below sees null. An empty string binds
      // as SQL NULL even for VARCHAR.
      if (isNull(value)) {
        statement.setNull(position, dataType);
        return;
      }
      // The date and time setters use this text to recognise JDBC escape forms such as "{d
      // '...'}".
      String sVal = value.toString();
      switch (dataType) {
        case Types.BIT:
          // BIT binds as a byte; text that is not a byte number goes through StringUtil.isTrue in
          // parseAsByte and becomes 1 or 0.
          statement.setByte(position, parseAsByte(value));
          break;
        case Types.BIGINT:
          statement.setLong(position, parseAsLong(value));
          break;
        case Types.BINARY:
          // BINARY, BLOB and LONGVARBINARY all go through setBinaryStream, which first tries to
          // read a String as zipped base64.
          setBinaryStream(statement, position, value);
          break;
        case Types.BLOB:
          setBinaryStream(statement, position, value);
          break;
        case Types.BOOLEAN:
          statement.setBoolean(position, parseAsBoolean(value));
          break;
        case Types.CHAR:
          statement.setString(position, value.toString());
          break;
        case Types.CLOB:
          // parseAsInputStream turns byte[], String, SQLCLOB and other non-null values into a
          // ByteArrayInputStream. setCharacterStream then sends the remaining byte count as the
          // length; a plain InputStream passes through and is sent with Integer.MAX_VALUE as its
          // length.
          setCharacterStream(statement, position, parseAsInputStream(value));
          break;
        case Types.DATE:
          setDate(statement, position, value, sVal);
          break;
        case Types.DECIMAL:
          // DECIMAL, NUMERIC and REAL are bound with setDouble, so the value passes through a
          // double.
          statement.setDouble(position, parseAsDouble(value));
          break;
        case Types.DOUBLE:
          statement.setDouble(position, parseAsDouble(value));
          break;
        case Types.FLOAT:
          statement.setFloat(position, parseAsFloat(value));
          break;
        case Types.INTEGER:
          statement.setInt(position, parseAsInt(value));
          break;
        case Types.JAVA_OBJECT:
          statement.setObject(position, value);
          break;
        case Types.LONGVARBINARY:
          setBinaryStream(statement, position, value);
          break;
        case Types.LONGVARCHAR:
          statement.setString(position, value.toString());
          break;
        case Types.NULL:
          // For Types.NULL the value itself is read as an int SQL type code, so "12" binds
          // setNull(position, 12).
          statement.setNull(position, parseAsInt(value));
          break;
        case Types.NUMERIC:
          statement.setDouble(position, parseAsDouble(value));
          break;
        case Types.OTHER:
          statement.setObject(position, value);
          break;
        case Types.REAL:
          statement.setDouble(position, parseAsDouble(value));
          break;
        case Types.SMALLINT:
          statement.setInt(position, parseAsInt(value));
          break;
        case Types.TIME:
          setTime(statement, position, value, sVal);
          break;
        case Types.TIMESTAMP:
          setTimestamp(statement, position, value, sVal);
          break;
        case Types.TINYINT:
          statement.setInt(position, parseAsInt(value));
          break;
        case Types.VARBINARY:
          // VARBINARY binds the raw bytes with setBytes and does not try base64 decoding.
          statement.setBytes(position, parseAsByteArray(value));
          break;
        case Types.VARCHAR:
          statement.setString(position, value.toString());
          break;

        default:
          statement.setString(position, value.toString());
      }
    } catch (SQLException e) {
      throw e;
    }
  }


  /**
   * A value counts as null when it is null, when its toString() returns null, or when that text
   * has length 0. A single space is not null.
   */
  public static boolean isNull(Object value) {
    return (value == null) || (value.toString() == null) || (value.toString().length() == 0);
  }

  /**
   * Accepts the escape text made by toSQLDdate: "{d 'yyyy-mm-dd'}" is cut after "{d " and before
   * the last character, and the quotes are removed, leaving yyyy-mm-dd for Date.valueOf.
   */
  public static void setDate(PreparedStatement statement, int position, Object value, String sVal) throws SQLException {
    if (sVal.startsWith("{d ")) {
      statement.setDate(position, java.sql.Date.valueOf(sVal.substring("{d ".length(), sVal.length() - 1).replace("'", "")));
    } else if (value instanceof Date) {
      statement.setDate(position, (Date) value);
    } else if (value instanceof java.util.Date) {
      statement.setDate(position, new Date(((java.util.Date) value).getTime()));
    } else {
      // Any other value must read as yyyy-[m]m-[d]d, or Date.valueOf throws
      // IllegalArgumentException.
      statement.setDate(position, java.sql.Date.valueOf(sVal));
    }
  }

  /**
   * Same unwrapping for "{t 'hh:mm:ss'}" from toSQLTime. Apart from Time objects, the remaining
   * path only accepts text in hh:mm:ss form through Time.valueOf.
   */
  public static void setTime(PreparedStatement statement, int position, Object value, String sVal) throws SQLException {
    if (sVal.startsWith("{t ")) {
      statement.setTime(position, Time.valueOf(sVal.substring("{t ".length(), sVal.length() - 1).replace("'", "")));
    } else if (value instanceof Time) {
      statement.setTime(position, (Time) value);
    } else {
      statement.setTime(position, java.sql.Time.valueOf(sVal));
    }
  }

  /**
   * Tests Timestamp, then java.sql.Date, then java.util.Date, from most to least specific, because
   * both Timestamp and java.sql.Date extend java.util.Date. The text path unwraps "{ts '...'}"
   * from toSQLTimestamp.
   */
  public static void setTimestamp(PreparedStatement statement, int position, Object value, String sVal) throws SQLException {
    if (sVal.startsWith("{ts ")) {
      statement.setTimestamp(position, Timestamp.valueOf(sVal.substring("{ts ".length(), sVal.length() - 1).replace("'", "")));
    } else if (value instanceof Timestamp) {
      statement.setTimestamp(position, (Timestamp) value);
    } else if (value instanceof Date) {
      statement.setTimestamp(position, new Timestamp(((Date) value).getTime()));
    } else if (value instanceof java.util.Date) {
      statement.setTimestamp(position, new Timestamp(((java.util.Date) value).getTime()));
    } else {
      try {
        // Timestamp.valueOf needs yyyy-mm-dd hh:mm:ss[.f...]. A date-only string throws
        // IllegalArgumentException and is retried below as a date at local midnight.
        statement.setTimestamp(position, Timestamp.valueOf(sVal));
      } catch (IllegalArgumentException e) {
        statement.setTimestamp(position, new Timestamp(Date.valueOf(sVal).getTime()));
      }
    }
  }

  /**
   * The length passed to the driver is the exact byte count when it is known, and
   * Integer.MAX_VALUE for a plain InputStream or a null value.
   */
  public static void setBinaryStream(PreparedStatement statement, int position, Object value) throws SQLException {
    InputStream is = null;
    int isSize = Integer.MAX_VALUE;
    if (value instanceof byte[]) {
      isSize = ((byte[]) value).length;
      is = new ByteArrayInputStream((byte[]) value);
    } else if (value instanceof ByteArrayInputStream) {
      is = ((ByteArrayInputStream) value);
      // available() is the number of unread bytes, so a partly read stream sends only its rest.
      isSize = ((ByteArrayInputStream) value).available();
    } else if (value instanceof InputStream) {
      is = (InputStream) value;
    } else if (value instanceof String) {
      byte[] isBytes;
      try {
        // A String is first decoded as zipped base64. On any failure the error is logged and the
        // raw String bytes in the platform default charset are sent instead.
        isBytes = TextTools.decodeBase64Ziped((String) value);
        isSize = isBytes.length;
        is = new ByteArrayInputStream(isBytes);
      } catch (Exception e) {
        // not base64
        LogRegistry.getInstance().error(SQLHelper.class, "can't decode binary stream from base64 ziped:" + position);
        isBytes = ((String) value).getBytes();
        isSize = isBytes.length;
        is = new ByteArrayInputStream(isBytes);
      }
    } else if (value != null) {
      byte[] isBytes = String.valueOf(value).getBytes();
      isSize = isBytes.length;
      is = new ByteArrayInputStream(isBytes);
    }
    statement.setBinaryStream(position, is, isSize);
  }

  /**
   * The size is a char count for byte[] and String, the remaining byte count for a
   * ByteArrayInputStream, and Integer.MAX_VALUE for another Reader or InputStream. The last branch
   * calls toString, so value must not be null.
   */
  public static void setCharacterStream(PreparedStatement statement, int position, Object value) throws SQLException {
    Reader reader = null;
    int size = Integer.MAX_VALUE;
    if (value instanceof byte[]) {
      String sVal = new String((byte[]) value);
      size = sVal.length();
      reader = new StringReader(sVal);
    } else if (value instanceof String) {
      size = ((String) value).length();
      reader = new StringReader((String) value);
    } else if (value instanceof Reader) {
      reader = (Reader) value;
    } else if (value instanceof ByteArrayInputStream) {
      reader = new InputStreamReader((ByteArrayInputStream) value);
      size = ((ByteArrayInputStream) value).available();
    } else if (value instanceof InputStream) {
      reader = new InputStreamReader((InputStream) value);
    } else {
      String sVal = value.toString();
      size = sVal.length();
      reader = new StringReader(sVal);
    }
    statement.setCharacterStream(position, reader, size);
  }

  /**
   * Makes the same conversions as setCharacterStream without a length. A null value reaches
   * toString() and throws NullPointerException.
   */
  public static Reader parseAsStringReader(Object value) {
    if (value instanceof byte[]) {
      return new StringReader(new String((byte[]) value));
    }
    if (value instanceof String) {
      return new StringReader((String) value);
    }
    if (value instanceof Reader) {
      return (Reader)value;
    }
    if (value instanceof InputStream) {
      return new InputStreamReader((InputStream) value);
    }
    return new StringReader(value.toString());
  }

  /**
   * Strings go through Double.parseDouble and throw NumberFormatException on bad text; any Number
   * uses its double value; every other type, Boolean included, yields 0.
   */
  public static double parseAsDouble(Object value) {
    if (value instanceof String) {
      return Double.parseDouble((String) value);
    } else if (value instanceof Double) {
      return (Double) value;
    } else if (value instanceof Integer) {
      return (Integer) value;
    } else if (value instanceof Float) {
      return (Float) value;
    } else if (value instanceof Long) {
      return (Long) value;
    } else if (value instanceof Number) {
      return ((Number) value).doubleValue();
    }
    return 0;
  }

  /**
   * Non-null values become a ByteArrayInputStream, with Strings encoded in the platform default
   * charset. An InputStream is returned as is, and null returns null.
   */
  public static InputStream parseAsInputStream(Object value) {
    if (value instanceof byte[]) {
      return new ByteArrayInputStream((byte[]) value);
    } else if (value instanceof InputStream) {
      return (InputStream) value;
    } else if (value instanceof String) {
      return new ByteArrayInputStream(((String) value).getBytes());
    } else if (value instanceof SQLCLOB) {
      return new ByteArrayInputStream(((SQLCLOB) value).getBytes());
    } else if (value != null) {
      return new ByteArrayInputStream(String.valueOf(value).getBytes());
    }
    return null;
  }

  /**
   * Fractions are cut toward zero (2.9 gives 2, -2.9 gives -2). A Long outside the int range keeps
   * its low 32 bits, so 4294967297L gives 1. The text "2.5" throws NumberFormatException, and a
   * non-Number gives 0.
   */
  public static int parseAsInt(Object value) {
    if (value instanceof String) {
      return Integer.parseInt((String) value);
    } else if (value instanceof Double) {
      return ((Double) value).intValue();
    } else if (value instanceof Integer) {
      return (Integer) value;
    } else if (value instanceof Float) {
      return ((Float) value).intValue();
    } else if (value instanceof Long) {
      return ((Long) value).intValue();
    } else if (value instanceof Number) {
      return ((Number) value).intValue();
    }
    return 0;
  }

  /**
   * Only String, Double, Integer, Float and Long are converted; any other type, including Number
   * subclasses such as Short or BigDecimal, yields 0.
   */
  public static float parseAsFloat(Object value) {
    if (value instanceof String) {
      return Float.parseFloat((String) value);
    } else if (value instanceof Double) {
      return ((Double) value).floatValue();
    } else if (value instanceof Integer) {
      return ((Integer) value).floatValue();
    } else if (value instanceof Float) {
      return (Float) value;
    } else if (value instanceof Long) {
      return ((Long) value).floatValue();
    }
    return 0;
  }

  /**
   * Null returns null and byte[] is returned as is. Every other value, String included, becomes
   * its toString() bytes in the platform default charset.
   */
  public static byte[] parseAsByteArray(Object value) {
    if (value == null) {
      return (byte[]) value;
    }
    if (value instanceof byte[]) {
      return (byte[]) value;
    } else if (value instanceof String) {
      return value.toString().getBytes();
    } else {
      return value.toString().getBytes();
    }
  }

  /**
   * Double, Float and other Numbers lose any fraction through longValue; text must be a whole
   * number, or Long.parseLong throws.
   */
  public static long parseAsLong(Object value) {
    if (value instanceof String) {
      return Long.parseLong((String) value);
    } else if (value instanceof Double) {
      return ((Double) value).longValue();
    } else if (value instanceof Integer) {
      return ((Integer) value).longValue();
    } else if (value instanceof Float) {
      return ((Float) value).longValue();
    } else if (value instanceof Long) {
      return (Long) value;
    } else if (value instanceof Number) {
      return ((Number) value).longValue();
    }
    return 0;
  }

  /**
   * Text that is not a byte in -128..127, such as "true" or "300", falls back to StringUtil.isTrue
   * and gives 1 or 0. A Number keeps only its low 8 bits, so Integer 300 becomes 44.
   */
  public static byte parseAsByte(Object value) {
    if (value instanceof String) {
      try{
        return Byte.parseByte((String) value);
      }catch (NumberFormatException ex){
        return (StringUtil.isTrue((String) value))?(byte)1:(byte)0;
      }
    } else if (value instanceof Byte) {
      return (Byte) value;
    } else if (value instanceof Boolean) {
      return ((Boolean) value) ? (byte) 1 : (byte) 0;
    } else if (value instanceof Number) {
      return ((Number) value).byteValue();
    }
    return 0;
  }

  /**
   * Numbers are tested after intValue, so 0.5 gives false. Types not listed give false.
   */
  public static boolean parseAsBoolean(Object value) {
    boolean isTrue = false;
    if (value instanceof String) {
      isTrue = StringUtil.isTrue((String) value);
    } else if (value instanceof Byte) {
      isTrue = ((Byte) value).byteValue() != 0;
    } else if (value instanceof Boolean) {
      isTrue = (Boolean) value;
    } else if (value instanceof Number) {
      isTrue = ((Number) value).intValue() != 0;
    }
    return isTrue;
  }

  /**
   * Here Date is the imported java.sql.Date, so a Long gives a java.sql.Date that keeps all its
   * milliseconds. Text is parsed with BrireLinDateTools.isoDateFormat, and null or any other type
   * gives the current time.
   */
  public static java.util.Date parseAsDate(Object value) throws ParseException {
    if (value instanceof Long) {
      return new Date((Long) value);
    } else if (value instanceof java.util.Date) {
      return (java.util.Date) value;
    } else if (value instanceof String) {
      return BrireLinDateTools.isoDateFormat.parse((String) value);
    }
    return new java.util.Date();
  }

  /**
   * Uses the same logic and the same isoDateFormat as parseAsDate, not a time-only format.
   */
  public static java.util.Date parseAsTime(Object value) throws ParseException {
    if (value instanceof Long) {
      return new Date((Long) value);
    } else if (value instanceof java.util.Date) {
      return (java.util.Date) value;
    } else if (value instanceof String) {
      return BrireLinDateTools.isoDateFormat.parse((String) value);
    }
    return new java.util.Date();
  }

  /**
   * Text is parsed with isoDateTimeFormat; an empty string, null or an unlisted type gives the
   * current time.
   */
  public static java.util.Date parseAsTimeStamp(Object value) throws ParseException {
    if (value instanceof Long) {
      return new Date((Long) value);
    } else if (value instanceof java.util.Date) {
      return (java.util.Date) value;
    } else if (value instanceof String) {
      if (value != null && ((String) value).length() != 0) {
        return BrireLinDateTools.isoDateTimeFormat.parse((String) value);
      }
      return new java.util.Date();
    }
    return new java.util.Date();
  }

  /**
   * Builds the JDBC date escape "{d 'yyyy-mm-dd'}", the form setDate unwraps. The time of day is
   * dropped, and a null argument throws NullPointerException.
   */
  public static String toSQLDdate(java.util.Date d) {
    Date sqlDate = (d instanceof Date) ? (Date) d : new Date(d.getTime());
    return "{d '" + sqlDate + "'}";
  }

  /**
   * Builds "{t 'hh:mm:ss'}"; Time.toString drops the date part.
   */
  public static String toSQLTime(java.util.Date d) {
    Time sqlTime = (d instanceof Time) ? (Time) d : new Time(d.getTime());
    return "{t '" + sqlTime + "'}";
  }

  /**
   * Builds "{ts 'yyyy-mm-dd hh:mm:ss.f'}". addSQLFieldValue uses it to write any date as a
   * literal.
   */
  public static String toSQLTimestamp(java.util.Date d) {
    Timestamp sqlTimestamp = (d instanceof Timestamp) ? (Timestamp) d : new Timestamp(d.getTime());
    return "{ts '" + sqlTimestamp + "'}";
  }

  /**
   * addSQLFieldValueSQLTyped uses this test to decide whether to write a value without quotes. BIT
   * and BOOLEAN do not count as numeric.
   */
  public static boolean isNumeric(int dataType) {
    switch (dataType) {
      case Types.BIGINT:
        return true;
      case Types.INTEGER:
        return true;
      case Types.SMALLINT:
        return true;
      case Types.TINYINT:
        return true;
      case Types.NUMERIC:
        return true;
      case Types.DECIMAL:
        return true;
      case Types.FLOAT:
        return true;
      case Types.REAL:
        return true;
      case Types.DOUBLE:
        return true;
    }
    return false;
  }

  /**
   * JAVA_OBJECT counts as binary here, but CLOB does not.
   */
  public static boolean isBinary(int sqlType) {
    switch (sqlType) {
      case Types.BINARY:
        return true;
      case Types.LONGVARBINARY:
        return true;
      case Types.VARBINARY:
        return true;
      case Types.BLOB:
        return true;
      case Types.JAVA_OBJECT:
        return true;
    }
    return false;
  }

  public static boolean isText(int dataType) {
    return (dataType == Types.CHAR) || (dataType == Types.VARCHAR) || (dataType == Types.LONGVARCHAR);
  }

  public static boolean isDateTime(int dataType) {
    return (dataType == Types.DATE) || (dataType == Types.TIME) || (dataType == Types.TIMESTAMP);
  }

  public static boolean isTime(int dataType) {
    return (dataType == Types.TIME);
  }

  public static boolean isDate(int dataType) {
    return (dataType == Types.DATE);
  }


  /**
   * Joins the database-escaped names with "," and no spaces; dbInfo must not be null. An empty
   * array gives "".
   */
  public static String getColumnNamesSQLFormatted(String[] columnNames, IDBInfo dbInfo) {
    StringBuffer sql = new StringBuffer();
    for (int i = 0; i < columnNames.length; i++) {
      sql.append(dbInfo.getSQLTypeMapping().getEscapedColName(columnNames[i]));
      if (i != columnNames.length - 1) {
        sql.append(",");
      }
    }
    return sql.toString();
  }

  /**
   * Returns one placeholder per column, joined by ", ", so three columns give "?, ?, ?" and none
   * give "".
   */
  public static String getAdditionalParams(String[] columnNames) {
    StringBuffer sql = new StringBuffer();
    for (int i = 0; i < columnNames.length; i++) {
      sql.append("?");
      if (i != columnNames.length - 1) {
        sql.append(", ");
      }
    }
    return sql.toString();
  }

  /**
   * fields holds name and value pairs, so its length must be even, or fields[i + 1] goes out of
   * bounds. sep is added with no spaces: fields {"a",1,"b","x"}, cond "=", sep " and" gives " a =
   * 1 and b = 'x'".
   */
  static public String getSQLFieldBlocks(Object[] fields, String cond, String sep) {
    StringBuffer updateSQL = new StringBuffer();
    for (int i = 0; i < fields.length; i = i + 2) {
      updateSQL.append(" ");
      updateSQL.append(fields[i]);
      updateSQL.append(" ");
      updateSQL.append(cond);
      updateSQL.append(" ");
      addSQLFieldValue(updateSQL, i, fields[i + 1]);
      if (i + 2 < fields.length) {
        updateSQL.append(sep);
      }
    }
    return updateSQL.toString();
  }


  /**
   * Writes a value as SQL literal text: null as NULL, Numbers and Booleans with no quotes, dates
   * in the {ts ...} escape form, and all others in single quotes with inner quotes doubled, so
   * it's becomes 'it''s'.
   */
  static public void addSQLFieldValue(StringBuffer updateSQL, int i, Object aFieldVal) {
    if (aFieldVal == null) {
      updateSQL.append("NULL");
    } else if (aFieldVal instanceof String) {
      updateSQL.append("'");
      updateSQL.append(quoteSQLLiteralContent((String) aFieldVal));
      updateSQL.append("'");
    } else if (aFieldVal instanceof Number) {
      updateSQL.append(aFieldVal);
    } else if (aFieldVal instanceof java.util.Date) {
      updateSQL.append(toSQLTimestamp((java.util.Date) aFieldVal));
    } else if (aFieldVal instanceof Boolean) {
      updateSQL.append(aFieldVal);
    } else {
      updateSQL.append("'");
      updateSQL.append(quoteSQLLiteralContent(String.valueOf(aFieldVal)));
      updateSQL.append("'");
    }
  }

  /**
   * Doubling single quotes is the standard SQL escape inside a string literal; no other character
   * is changed.
   */
  private static String quoteSQLLiteralContent(String value) {
    return value.replace("'", "''");
  }

  /**
   * Chooses quoting by the column type instead of the Java class: with a numeric type, even a
   * String is written without quotes, and any other type quotes the text.
   */
  static public void addSQLFieldValueSQLTyped(StringBuffer updateSQL, int colType, Object aFieldVal) {
    if (aFieldVal == null) {
      updateSQL.append("NULL");
    } else if (isNumeric(colType)) {
      updateSQL.append(aFieldVal);
    } else {
      updateSQL.append("'");
      updateSQL.append(quoteSQLLiteralContent(String.valueOf(aFieldVal)));
      updateSQL.append("'");
    }
  }

  /**
   * Reads the names at even indexes of a name and value array and writes one placeholder for each
   * value; the values themselves are left for the caller to bind. Table t with {"a",1,"b",2} gives
   * "INSERT INTO t ( a, b) values ( ?,?) ".
   */
  static public String getSQLPreparedInsert(String tableName, Object[] fields) {
    StringBuffer updateSQL = new StringBuffer("INSERT INTO " + tableName + " (");
    for (int i = 0; i < fields.length; i = i + 2) {
      updateSQL.append(" ");
      updateSQL.append(fields[i]);
      if (i + 2 < fields.length) {
        updateSQL.append(",");
      }
    }
    updateSQL.append(") values ( ");
    for (int i = 1; i < fields.length; i = i + 2) {
      updateSQL.append("?");
      if (i + 2 < fields.length) {
        updateSQL.append(",");
      }
    }
    updateSQL.append(") ");

    return updateSQL.toString();
  }

  /**
   * Takes a plain name array: table t with {"a","b"} gives the same "INSERT INTO t ( a, b) values
   * ( ?,?) ".
   */
  static public String createSQLPreparedInsert(String tableName, Object[] fields) {
    StringBuffer updateSQL = new StringBuffer("INSERT INTO " + tableName + " (");
    for (int i = 0; i < fields.length; i++) {
      updateSQL.append(" ");
      updateSQL.append(fields[i]);
      if (i + 1 < fields.length) {
        updateSQL.append(",");
      }
    }
    updateSQL.append(") values ( ");
    for (int i = 0; i < fields.length; i++) {
      updateSQL.append("?");
      if (i + 1 < fields.length) {
        updateSQL.append(",");
      }
    }
    updateSQL.append(") ");

    return updateSQL.toString();
  }

  /**
   * Binds every value as VARCHAR, so each is sent as its toString() text and null or empty values
   * bind as a VARCHAR NULL.
   */
  public static void addToSQLPreparedStatement(PreparedStatement stmnt, Object[] values) throws SQLException {
    for (int v = 0; v < values.length; v++) {
      addValueToSQLStatement(java.sql.Types.VARCHAR, stmnt, v + 1, values[v]);
    }
  }

  /**
   * Each value's SQL type comes from its exact class, and an unmapped class or null falls back to
   * VARCHAR. Skip markers still use up a position.
   */
  public static void addGenericToSQLPreparedStatement(PreparedStatement stmnt, Object[] values) throws SQLException {
    for (int v = 0; v < values.length; v++) {
      if (!BIND_VAR_SKIP_MARKER.equals(values[v])) {
        addValueToSQLStatement(getSQLIntDataType(values[v] != null ? values[v].getClass() : null), stmnt, v + 1, values[v]);
      }
    }
  }

  /**
   * Binds each value with the SQL type it was added with (an unset type binds as VARCHAR).
   */
  public static void addGenericToSQLPreparedStatement(PreparedStatement stmnt, SQLBindableValues values) throws SQLException {
    // fixValues runs before size() and the values are read, so the loop binds the list as that
    // call leaves it.
    values.fixValues();
    for (int v = 0; v < values.size(); v++) {
      addValueToSQLStatement(values.getType(v), stmnt, v + 1, values.getValue(v));
    }
  }


  /**
   * Both arrays hold name and value pairs, and addSQLFieldValue writes the values into the text as
   * literals, so the result has no placeholders. Table t with ids {"id",5} and fields {"name","x"}
   * gives "UPDATE t SET  name = 'x' WHERE  id = 5".
   */
  static public String getSQLPreparedUpdateKeyValArray(String tableName, Object[] idFieldsWithValue, Object[] fieldsWithValue) {
    StringBuffer updateSQL = new StringBuffer("UPDATE " + tableName + " SET ");
    for (int i = 0; i < fieldsWithValue.length; i = i + 2) {
      updateSQL.append(" ");
      updateSQL.append(fieldsWithValue[i]);
      updateSQL.append(" = ");
      Object aFieldVal = fieldsWithValue[i + 1];
      addSQLFieldValue(updateSQL, i, aFieldVal);
      if (i + 2 < fieldsWithValue.length) {
        updateSQL.append(",");
      }
    }
    // A null or empty id array leaves out the WHERE clause, so the statement updates every row.
    if ((idFieldsWithValue != null) && (idFieldsWithValue.length > 0)) {
      updateSQL.append(" WHERE ");
      for (int i = 0; i < idFieldsWithValue.length; i = i + 2) {
        updateSQL.append(" ");
        updateSQL.append(idFieldsWithValue[i]);
        updateSQL.append(" = ");
        Object aFieldVal = idFieldsWithValue[i + 1];
        addSQLFieldValue(updateSQL, i, aFieldVal);
        if (i + 2 < idFieldsWithValue.length) {
          updateSQL.append(" and ");
        }
      }
    }
    return updateSQL.toString();
  }

  /**
   * Names come from parallel arrays and every column gets a placeholder; callers bind all SET
   * values first and then the ids. fields {"a","b"} with ids {"id"} gives "UPDATE t SET  a = ?, b
   * = ? WHERE  id = ?".
   */
  static public String getSQLPreparedUpdate(String tableName, Object[] idFields, Object[] fields) {
    StringBuffer updateSQL = new StringBuffer("UPDATE " + tableName + " SET ");
    for (int i = 0; i < fields.length; i++) {
      updateSQL.append(" ");
      updateSQL.append(fields[i]);
      updateSQL.append(" = ?");
      if (i + 1 < fields.length) {
        updateSQL.append(",");
      }
    }
    if ((idFields != null) && (idFields.length > 0)) {
      updateSQL.append(" WHERE ");
      for (int i = 0; i < idFields.length; i++) {
        updateSQL.append(" ");
        updateSQL.append(idFields[i]);
        updateSQL.append(" = ?");
        if (i + 1 < idFields.length) {
          updateSQL.append(" and ");
        }
      }
    }
    return updateSQL.toString();
  }

  /**
   * When info is present, names must be Strings and are escaped for the database. idValues must be
   * at least as long as idFields; they only decide the form of each condition and are not bound
   * here.
   */
  public static String getSQLPreparedUpdate(String tableName, Object[] idFields, Object[] idValues, Object[] fields, IDBInfo info) {
    StringBuffer updateSQL = new StringBuffer("UPDATE " + tableName + " SET ");
    for (int i = 0; i < fields.length; i++) {
      updateSQL.append(" ");
      updateSQL.append((info != null) ? info.getSQLTypeMapping().getEscapedColName((String) fields[i]) : fields[i]);
      updateSQL.append(" = ?");
      if (i + 1 < fields.length) {
        updateSQL.append(",");
      }
    }
    if ((idFields != null) && (idFields.length > 0)) {
      updateSQL.append(" WHERE ");
      for (int i = 0; i < idFields.length; i++) {
        updateSQL.append(" ");
        updateSQL.append((info != null) ? info.getSQLTypeMapping().getEscapedColName((String) idFields[i]) : idFields[i]);
        // A null or empty id value becomes IS NULL with no placeholder, which matches isNull
        // binding "" as SQL NULL. The caller must then skip binding that value, so the number of
        // placeholders is fields.length plus the count of the other id values.
        if (idValues[i] == null) {
          updateSQL.append(" IS NULL ");
        } else if (idValues[i] instanceof String && ((String) idValues[i]).length() == 0) {
          updateSQL.append(" IS NULL ");
        } else {
          updateSQL.append(" = ?");
        }
        if (i + 1 < idFields.length) {
          updateSQL.append(" and ");
        }
      }
    }
    return updateSQL.toString();
  }

  /**
   * Uses the same IS NULL rule as the update above. With no id fields there is no WHERE clause and
   * every row is deleted.
   */
  public static String getSQLPreparedDelete(String tableName, Object[] idFields, Object[] idValues) {
    StringBuffer updateSQL = new StringBuffer("DELETE FROM " + tableName);
    if ((idFields != null) && (idFields.length > 0)) {
      updateSQL.append(" WHERE ");
      for (int i = 0; i < idFields.length; i++) {
        updateSQL.append(" ");
        updateSQL.append(idFields[i]);
        if (idValues[i] == null) {
          updateSQL.append(" IS NULL ");
        } else if (idValues[i] instanceof String && ((String) idValues[i]).length() == 0) {
          updateSQL.append(" IS NULL ");
        } else {
          updateSQL.append(" = ?");
        }
        if (i + 1 < idFields.length) {
          updateSQL.append(" and ");
        }
      }
    }
    return updateSQL.toString();
  }

  /**
   * Prints each catalog name to standard output and returns nothing.
   */
  static public void getCatalogs(DatabaseMetaData meta) throws Exception {
    ResultSet catalogs = null;
    catalogs = meta.getCatalogs();
    while (catalogs.next()) {
      String catalog = catalogs.getString(1);
      System.out.println("catalog: " + catalog);
    }
    catalogs.close();

  }
  /**
   * Prints the first column of each schema row, which JDBC defines as TABLE_SCHEM.
   */
  static public void getSchemas(DatabaseMetaData meta) throws Exception {
    ResultSet schemas = meta.getSchemas();
    while(schemas.next()){
      System.out.println(schemas.getString(1));
    }
  }
  /**
   * A null catalog means the catalog does not narrow the search. Column names that are null or
   * empty are skipped, and names differing only in case are kept once, in the first spelling seen.
   */
  static public String[] queryPrimaryKeys(String schema, String tableName, DatabaseMetaData meta) throws SQLException {
    ResultSet rs = meta.getPrimaryKeys(null, schema, tableName);
    String[] pKeys = new String[0];
    rs.getMetaData().getColumnCount();
    while (rs.next())
    {
      String columnName = getColumnName(rs);
      if (columnName != null && columnName.length() > 0 && ArrayUtil.containsIgnoreCase(pKeys, columnName) < 0)
      {
        pKeys = ArrayUtil.addToArray(pKeys, columnName);
      }
    }
    rs.close();
    return pKeys;
  }

  /**
   * Returns null for any arguments, so callers must expect a null list.
   */
  static public List queryFunctions(Connection con, String schema, String tableName) throws SQLException {
    return null;
  }
  /**
   * For each schema, lists tables of every type matching "%"; columns 3 and 4 of getTables are
   * TABLE_NAME and TABLE_TYPE, so entries read like "ORDERS : TABLE".
   */
  static public List getDBSchemas(Connection con) throws SQLException  {
	  DatabaseMetaData dmd = con.getMetaData();
	  ResultSet rs = dmd.getSchemas();
	  ResultSet rs1 = null;
	  ArrayList result = new ArrayList();
	  while (rs.next()) {
		  rs1 = dmd.getTables(null, rs.getString(1),"%", null);
		  while (rs1.next()) {
			  result.add(rs1.getString(3) +" : "+rs1.getString(4));
		  }
		  rs1.close();
	  }
	  rs.close();
	  return result;
  }
  /**
   * getExportedKeys describes other tables' foreign keys that point at this table, so the list
   * holds column names from those referencing tables; duplicates are kept.
   */
  static public List queryForeignKeys(Connection con, String schema, String tableName) throws SQLException {
    List list = new ArrayList();
    ResultSet rs = con.getMetaData().getExportedKeys(con.getCatalog(), schema, tableName);
    while (rs.next()) {
      rs.getString("FKTABLE_NAME");
      String fkColumnName = rs.getString("FKCOLUMN_NAME");
      rs.getInt("KEY_SEQ");
      list.add(fkColumnName);
    }
    rs.close();
    return list;
  }

  /**
   * getImportedKeys describes this table's own foreign keys, so the names are this table's
   * columns, returned without duplicates.
   */
  static public List queryImportedKeys(Connection con, String schema, String tableName) throws SQLException  {
    List list = new ArrayList();
    ResultSet rs = con.getMetaData().getImportedKeys(con.getCatalog(), schema, tableName);
    while (rs.next()) {
      rs.getString("FKTABLE_NAME");
      String fkColumnName = rs.getString("FKCOLUMN_NAME");
      rs.getInt("KEY_SEQ");
      list.add(fkColumnName);
    }
    rs.close();
    return VectorHelper.removeDuplicates(list);
  }

  /**
   * Lists indexed columns that are not part of the primary key. With unique true the driver
   * returns only unique indexes, whose NON_UNIQUE is false, and false != true keeps them. With
   * unique false every index is returned, but only rows with NON_UNIQUE true pass, so only
   * non-unique index columns are listed.
   */
  static public List queryIndex(Connection con, String schema, String tableName, boolean unique) throws SQLException  {

    String[] pk = queryPrimaryKeys(schema, tableName, con.getMetaData());

    List list = new ArrayList();
    // The last argument true lets the driver return approximate statistics.
    ResultSet indexInformation = con.getMetaData().getIndexInfo(con.getCatalog(), schema, tableName, unique, true);
    while (indexInformation.next()) {
      getCatalogName(indexInformation);
      getSchemaName(indexInformation);
      getTableName(indexInformation);
      boolean dbNoneUnique = indexInformation.getBoolean("NON_UNIQUE");
      indexInformation.getString("INDEX_QUALIFIER");
      getIndexName(indexInformation);
      indexInformation.getShort("TYPE");
      indexInformation.getShort("ORDINAL_POSITION");
      String dbColumnName = getColumnName(indexInformation);
      indexInformation.getString("ASC_OR_DESC");
      indexInformation.getInt("CARDINALITY");
      indexInformation.getInt("PAGES");
      indexInformation.getString("FILTER_CONDITION");

      // Rows with a null COLUMN_NAME, such as table statistics rows, are dropped, and primary-key
      // columns are compared ignoring case.
      if ((dbColumnName != null) && (ArrayUtil.containsIgnoreCase(pk, dbColumnName) < 0) && (dbNoneUnique != unique)) {
        list.add(dbColumnName);
      }
    }
    indexInformation.close();
    // Removing duplicates only matters when the list has two or more entries.
    if (list != null && list.size() > 1) {
      return VectorHelper.removeDuplicates(list);
    }
    return list;
  }

  static public String getIndexName(ResultSet indexInformation) throws SQLException {
    String dbIndexName = indexInformation.getString("INDEX_NAME");
    return dbIndexName;
  }
  /**
   * Prints each column of the current row to standard output; any exception stops the printing
   * without being reported.
   */
  static public void printAllCols(ResultSet indexInformation) throws SQLException {
    int cols = indexInformation.getMetaData().getColumnCount();
    getColDataTypes(indexInformation.getMetaData());
    try {
      for (int c = 1; c <= cols; c++) {
        Object o = indexInformation.getObject(c);
        System.out.println(o);
      }
    } catch (Exception e) {
    }

  }
  /**
   * Reads COLUMN_NAME from the current row; the primary-key and index metadata results both name
   * that column this way.
   */
  static public String getColumnName(ResultSet indexInformation) throws SQLException {
    String dbColumnName = indexInformation.getString("COLUMN_NAME");
    return dbColumnName;
  }

  /**
   * JDBC column indexes start at 1, so array slot i holds column i + 1; the helpers below follow
   * the same rule.
   */
  public static String[] getTableNames(ResultSetMetaData meta) throws SQLException {
    String[] tables = new String[meta.getColumnCount()];
    for (int i = 0; i < tables.length; i++) {
      tables[i] = meta.getTableName(i + 1);
    }
    return tables;
  }
  public static int[] getColDataTypes(ResultSetMetaData meta) throws SQLException {
    int[] cols = new int[meta.getColumnCount()];
    for (int i = 0; i < cols.length; i++) {
      cols[i] = meta.getColumnType(i + 1);
    }
    return cols;
  }
  public static String[] getColNames(ResultSetMetaData meta) throws SQLException {
    String[] cols = new String[meta.getColumnCount()];
    for (int i = 0; i < cols.length; i++) {
      cols[i] = meta.getColumnName(i + 1);
    }
    return cols;
  }

  /**
   * TABLE_CAT, TABLE_NAME and TABLE_SCHEM are the column labels JDBC metadata results use for the
   * catalog, table and schema.
   */
  static public String getCatalogName(ResultSet indexInformation) throws SQLException {
    String dbCatalog = indexInformation.getString("TABLE_CAT");
    return dbCatalog;
  }

  static public String getTableName(ResultSet indexInformation) throws SQLException {
    String dbTableName = indexInformation.getString("TABLE_NAME");
    return dbTableName;
  }

  static public String getSchemaName(ResultSet indexInformation) throws SQLException {
    String dbSchema = indexInformation.getString("TABLE_SCHEM");
    return dbSchema;
  }

  /**
   * remove comments and lines which end with ; to create commands
   * comments are lines which trimmed starts with -- or #
   *
   * @param initStream stream with sql commands as text
   * @return a Vector with lines which represent a command
   * @throws IOException
   */
  static public Vector parseSQLCommands(InputStream initStream) throws IOException {
    // InputStreamReader here decodes the stream with the platform default charset.
    return parseSQLCommands(new InputStreamReader(initStream));
  }

  /**
   * Empty lines are ignored, but lines holding only whitespace are kept inside the current
   * command. A semicolon only ends a command when it is the last non-blank character of a line.
   * Example: "create table t (", " a int);", "-- x", "select 1" gives two commands: "create table
   * t (\n a int);" and "select 1", each passed through StringUtil.removeIfLast with ";".
   */
  static public Vector parseSQLCommands(Reader input) throws IOException {
    Vector resultBlocks = new Vector();
    LineNumberReader lis = new LineNumberReader(input);
    String line = null;
    StringBuffer blockContent = new StringBuffer();
    while ((line = lis.readLine()) != null) {
      if (line.length() > 0) {
        if (line.trim().startsWith("--") || line.trim().startsWith("#")) {
          if (blockContent.length() > 0) {
            resultBlocks.add(StringUtil.removeIfLast(blockContent.toString(), ";", true));
          }
          // A comment line ends any open command even without a semicolon, and the comment itself
          // is dropped.
          blockContent = new StringBuffer();
        } else if (line.trim().endsWith(";")) {
          if (blockContent.length() > 0) {
            blockContent.append("\n");
          }
          blockContent.append(line);
          resultBlocks.add(StringUtil.removeIfLast(blockContent.toString(),";",true));
          blockContent = new StringBuffer();
        } else {
          if (blockContent.length() > 0) {
            blockContent.append("\n");
          }
          blockContent.append(line);
        }
      }
    }
    // Text after the last terminator is still returned as a final command.
    if (blockContent.length() > 0) {
      resultBlocks.add(StringUtil.removeIfLast(blockContent.toString(),";",true));
    }
    return resultBlocks;
  }

  /**
   * Entries that StringUtil.isInteger accepts after trimming go into one IN list, and each other
   * entry becomes a from-to range. Col c.plz with {"10-20"} gives " and (( c.plz >=10 and c.plz
   * <=20))", and null or empty input gives "". Bounds are written in as raw text.
   */
  public static String getRangeSQL(String qualifiedColName, String[] fromToDef) {

    if ((fromToDef == null) || (fromToDef.length == 0)) { return ""; }

    StringBuffer muniRestriction = new StringBuffer("");
    ArrayList muniList = new ArrayList();
    for (int ft = 0; ft < fromToDef.length; ft++) {
      String aDef = fromToDef[ft];
      if ((aDef != null) && (aDef.length() > 0) && (StringUtil.isInteger(aDef.trim()))) {
        muniList.add(aDef);
      }
    }
    if (muniList.size() > 0) {
      muniRestriction.append("(" + qualifiedColName + " in (" + ArrayUtil.toString(muniList, ",", null, null, null, null) + "))");
    }
    for (int ft = 0; ft < fromToDef.length; ft++) {
      String aDef = fromToDef[ft];
      if ((aDef != null) && (aDef.length() > 0) && (!StringUtil.isInteger(aDef.trim()))) {
        String[] ftString = extractFromToRangeString(aDef);
        if (muniRestriction.length() > 0) {
          muniRestriction.append(" or ");
        }
        // An entry without "-" gives a one-element array, so both bounds are the same text: "abc"
        // gives >=abc and <=abc.
        muniRestriction.append("( " + qualifiedColName + " >=" + ftString[0] + " and " +
            qualifiedColName + " <=" + ftString[ftString.length - 1] + ")");
      }
    }
    // The leading " and " lets callers add the result to an existing WHERE clause; when no entry
    // is usable the result is empty.
    if (muniRestriction.length() > 0) {
      return " and (" + muniRestriction.toString() + ")";
    } else {
      return muniRestriction.toString();
    }
  }

  /* extract plz 05000-05500,xx400 */
  public static String[] extractFromToRangeString(String fromTo) {
    // Splits on "-" and trims the parts: "05000-05500" gives {"05000","05500"}. Only the first two
    // parts are kept, so "1-2-3" gives {"1","2"}. split drops trailing empty parts, so "5-" gives
    // {"5"} and "-" gives null.
    if ((fromTo == null) || (fromTo.length() == 0)) { return null; }
    String[] fromToSplitRange = fromTo.split("-");
    if (fromToSplitRange.length == 1) {
      String r0 = (fromToSplitRange[0] != null) ? fromToSplitRange[0].trim() : null;
      return new String[]{r0};
    } else {
      if (fromToSplitRange.length >= 2) {
        String r0 = (fromToSplitRange[0] != null) ? fromToSplitRange[0].trim() : null;
        String r1 = (fromToSplitRange[1] != null) ? fromToSplitRange[1].trim() : null;
        return new String[]{r0, r1};
      } else {
        return null;
      }
    }
  }

  /**
   * Splits on "," and keeps at most the first two parts, untrimmed: "a,b,c" gives {"a","b"}, while
   * "," splits to nothing and returns null.
   */
  public static String[] extractFromToListString(String fromTo) {
    if ((fromTo == null) || (fromTo.length() == 0)) { return null; }
    String[] fromToSplitList = fromTo.split(",");
    if (fromToSplitList.length == 1) {
      return new String[]{fromToSplitList[0]};
    } else {
      if (fromToSplitList.length >= 2) {
        return new String[]{fromToSplitList[0], fromToSplitList[1]};
      } else {
        return null;
      }
    }
  }

  /**
   * Looks up the exact class, so Integer.class gives Types.INTEGER and a null or unmapped class
   * such as ArrayList gives 0. A driver's Clob implementation class is not Clob.class and also
   * gives 0.
   */
  public static int getSQLIntDataType(Class javaClass) {
    int dt = 0;
    if (javaClass != null) {
      Integer result = ((Integer) getIntDataTypes().get(javaClass));
      if (result != null) {
        dt = result.intValue();
      }
    }
    return dt;
  }

  /**
   * Built on the first call. java.util.Date and java.sql.Date both map to TIMESTAMP, so dates bind
   * with their time of day. BigDecimal maps to BIGINT, so addValueToSQLStatement binds it through
   * parseAsLong and 12.7 becomes 12. The Object and Number keys match only values of exactly those
   * classes.
   */
  public static Map getIntDataTypes() {
    if (intTypeMapping == null) {
      intTypeMapping = new Hashtable();
      intTypeMapping.put(Boolean.class, new Integer(Types.BOOLEAN));
      intTypeMapping.put(String.class, new Integer(Types.VARCHAR));
      intTypeMapping.put(java.util.Date.class, new Integer(Types.TIMESTAMP));
      intTypeMapping.put(Date.class, new Integer(Types.TIMESTAMP));
      intTypeMapping.put(Timestamp.class, new Integer(Types.TIMESTAMP));
      intTypeMapping.put(Integer.class, new Integer(Types.INTEGER));
      intTypeMapping.put(Float.class, new Integer(Types.FLOAT));
      intTypeMapping.put(Double.class, new Integer(Types.DOUBLE));
      intTypeMapping.put(BigDecimal.class, new Integer(Types.BIGINT));
      intTypeMapping.put(Long.class, new Integer(Types.BIGINT));
      intTypeMapping.put(Short.class, new Integer(Types.SMALLINT));
      intTypeMapping.put(Byte.class, new Integer(Types.TINYINT));
      intTypeMapping.put(byte[].class, new Integer(Types.BLOB));
      intTypeMapping.put(Clob.class, new Integer(Types.CLOB));
      intTypeMapping.put(SQLCLOB.class, new Integer(Types.CLOB));
      intTypeMapping.put(Blob.class, new Integer(Types.BLOB));
      intTypeMapping.put(Object.class, new Integer(Types.JAVA_OBJECT));
      intTypeMapping.put(Number.class, new Integer(Types.DOUBLE));
    }
    return intTypeMapping;
  }

  /**
   * Loads the driver class by name, then connects to url and dbName joined with nothing between
   * them, so url must end with whatever the driver expects before the database name. Any failure
   * is logged and null is returned.
   */
  public static Connection getConnection(String url, String dbName, String driver, String userName, String password) {
    Connection conn = null;
    try {
      Class.forName(driver).newInstance();
      conn = DriverManager.getConnection(url + dbName, userName, password);
    } catch (Exception e) {
      LogRegistry.getInstance().printStackTrace(e);
    }
    return conn;
  }

  /**
   * Replaces each ${name} with the value of the column of that name in the given row, as raw text
   * without quotes. With column ID holding "7" in row 0, "... id = ${ID}" becomes "... id = 7". A
   * name with no matching column, or a null result, leaves its placeholder as it is.
   */
  public static String translateVar(String query, IResult result, int row) {
    String resultQ = query;
    List vars = StringUtil.getAllBetween(query, "${", "}", null);
    for (int v = 0; v < vars.size(); v++) {
      String aValue = (String) vars.get(v);
      if (aValue != null) {
        aValue = aValue.trim();
        if (result != null) {
          int colPos = result.getColumnForName(aValue);
          if (colPos >= 0) {
            String varValue = result.getValue(row, colPos);
            // A value equal to the expression library's NULL marker counts as no value and is not
            // put into the query.
            if ((varValue != null) && (!varValue.equals(org.nfunk.jep.type.NULL._null))) {
              resultQ = StringUtil.replace(resultQ, "${" + aValue + "}", varValue);
            }
          }
        }
      }
    }
    return resultQ;
  }

  // maps a JDBC type to the numeric code of the corresponding XSD type
  public static int translateJDBCTypeToXSD(int dataType) {
    java.util.Date javaDate = null;
    // NUMERIC and DECIMAL share one code, BLOB and CLOB both give -1, and every type not listed,
    // CHAR and BIGINT among them, gets the default.
    switch (dataType) {
      case Types.LONGVARBINARY:
        return 17;
      case Types.NUMERIC:
        return 4;
      case Types.DECIMAL:
        return 4;
      case Types.INTEGER:
        return 30;
      case Types.FLOAT:
        return 5;
      case Types.DOUBLE:
        return 6;
      case Types.VARCHAR:
        return 2;
      case Types.BOOLEAN:
        return 3;
      case Types.DATE:
        return 10;
      case Types.TIME:
        return 9;
      case Types.TIMESTAMP:
        return 8;
      case Types.BLOB:
        return -1;
      case Types.CLOB:
        return -1;
      default:
        return 12;
    }
  }


  /**
   * Takes the next id as the column maximum plus one. On an empty table max is SQL NULL, getLong
   * reads it as 0, and the id is "1". An SQLException is logged and also gives "1", so a normal
   * return is always a one-element array.
   */
  public static String[] createIdentityByHighValue(Connection con, String tableName, String uuidFName, String[] ids) {
    PreparedStatement idQuery = null;
    ResultSet idRs = null;
    String id = null;
    try {
      idQuery = con.prepareStatement("SELECT max(" + uuidFName + ") FROM " + tableName);
      idQuery.execute();
      idRs = idQuery.getResultSet();
      idRs.next();
      id = (idRs.getLong(1) + 1) + "";
    } catch (SQLException e) {
      LogRegistry.getInstance().error(SQLHelper.class, e);
      id = "1";
    } finally {
      // Closing happens in finally, so the result set and statement are released on both paths;
      // both close helpers accept null.
      closeResultSet(idRs);
      closeStatement(idQuery);
    }
    if (id != null) {
      return new String[]{id};
    }
    return null;
  }

  /**
   * Runs a fixed INSERT and reads the first generated key. No inserted row, no key, or any
   * exception leaves the result as "-1".
   */
  public static String createIdentityByAutoIncrement(Connection con, String tableName, String uuidFName, String id) {
    int newKey = -1;

    try {
      PreparedStatement ps = con.prepareStatement("INSERT INTO users (\u0085) VALUES (\u0085)");
      int insertStatus = ps.executeUpdate();
      if (insertStatus == 1) {
        ResultSet rs = ps.getGeneratedKeys();
        if (rs.next()) {
          newKey = rs.getInt(1);
          if (rs.next()) {
          }
        }
      }

      System.out.println ("The key value for the newly created record is: "+newKey);
    } catch (Exception e) {
    }

    return newKey + "";
  }


  /**
   * Accepts null and logs an SQLException as a warning instead of throwing it, so it can be called
   * in finally blocks without hiding the first exception; the two helpers below work the same way.
   */
  public static void closeStatement(java.sql.Statement aStatement) {
    if (aStatement != null) {
      try {
        if (LogRegistry.getInstance().logLogs()) {
          LogRegistry.getInstance().log(SQLHelper.class, "close statement:" + aStatement.hashCode());
        }
        aStatement.close();
      } catch (SQLException e) {
        LogRegistry.getInstance().warn(SQLHelper.class, e.getLocalizedMessage());
      }
    }
  }

  public static void closeResultSet(java.sql.ResultSet resultSet) {
    if (resultSet != null) {
      try {
        if (LogRegistry.getInstance().logLogs()) {
          LogRegistry.getInstance().log(SQLHelper.class, "close resultSet:" + resultSet.hashCode());
        }
        resultSet.close();
      } catch (SQLException e) {
        LogRegistry.getInstance().warn(SQLHelper.class, e.getLocalizedMessage());
      }
    }
  }

  public static void closeConnection(java.sql.Connection con) {
    if (con != null) {
      try {
        if (LogRegistry.getInstance().logLogs()) {
          LogRegistry.getInstance().log(SQLHelper.class, "close connection:" + con.hashCode());
        }
        // Checks isClosed first so a connection that is already closed is not closed again.
        if (!con.isClosed()) {
          con.close();
        }
      } catch (SQLException e) {
        LogRegistry.getInstance().warn(SQLHelper.class, e.getLocalizedMessage());
      }
    }
  }

  /**
   * Shows removeFromPreparedInsertSQL dropping LASTUPDATE and POS from a 25-column prepared
   * insert.
   */
  public static void main(String[] args){
    String[] cols = new String[]{"LASTUPDATE", "POS"};

    String s = "insert into \"JAX_FORM_ACTION_MAP\" (\"UUID\",\"MANDANT_ID\",\"CREATED\",\"LASTUPDATE\",\"UUID_GROUP\",\"FORM_ID\",\"FORM_STATE\",\"ACTION_UUID\",\"POS\",\"ROLE\",\"HTML_SOURCE\",\"FAIL_STATE\",\"SUCCESS_STATE\",\"ID\",\"VISUAL_REPRESENTATION\",\"EXIT_WORKFLOW\",\"XML\",\"PARENT_ID\",\"SCOPE\",\"ACTIVE\",\"PRE_CONDITION\",\"OK_CONDITION\",\"COMMON_ID\",\"IS_ESURVEY\",\"ESURVEY_ID\") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    System.out.println(removeFromPreparedInsertSQL(s, cols));
  }

  /**
   * For each missing column, deletes its first appearance in the column list, quoted or not,
   * together with one comma. Pattern.quote makes the name match literally, and the lookbehind
   * stops a match inside a longer name such as X_POS. With no names, or no match, the SQL comes
   * back unchanged.
   */
  public static String removeFromPreparedInsertSQL(String sql, String[] missingCols) {
    if (missingCols != null && missingCols.length > 0) {
        String res = sql;
        for (int m = 0; m < missingCols.length; m++) {
            String col = Pattern.quote(missingCols[m]);
            String before = res;
            // The first alternative removes a name and the comma after it; the second handles the
            // last name before ")" by removing the comma in front of it.
            res = res.replaceFirst("(?<![\\w\"])\"?" + col + "\"?\\s*,\\s*|\\s*,\\s*\"?" + col + "\"?(?=\\s*\\))", "");
            if (!res.equals(before)) {
              // All placeholders look the same, so removing the first "?," keeps their count equal
              // to the columns left. In the example, 25 placeholders become 23.
              res = res.replaceFirst("\\?,", "");
            }
        }
      return res;
    }
    return sql;
  }
}
