/*
 * Binds loosely typed Java values to JDBC parameters, builds INSERT, UPDATE and DELETE text from
 * column arrays, fills ${...} placeholders, reads key and index metadata, and splits a script into
 * single commands. addValueToSQLStatement is the central dispatcher: it picks a PreparedStatement
 * setter from a java.sql.Types code and relies on the parseAs helpers and the private date, time
 * and stream setters to coerce the value. The statement builders come in two shapes: some emit ?
 * markers for later binding, for example through addToSQLPreparedStatement, and others inline
 * literals through addSQLFieldValue. Several builders take flat arrays that alternate name and
 * value, so even indices hold columns and odd indices hold values. Every member is static and no
 * state is shared between calls.
 */
package com.brirelin.core.util;

import com.brirelin.core.jep.ArrayResult;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.nfunk.jep.type.NULL;

/**
 *
 * Helper class to set values within SQL statements and to build dynamic SQL statements.
 * 
 */
public class SQLHelper {
    /**
     * Helper to insert values with proper database set select in sql statements
     */
    public static void addValueToSQLStatement(int dataType, PreparedStatement statement, int position,
            Object value) throws SQLException {
        // Null and empty text both become SQL NULL of the requested type before any parsing, so
        // value "" with INTEGER binds NULL instead of reaching Integer.parseInt and throwing
        // NumberFormatException.
        if(value == null || value.toString().length() == 0) {
            statement.setNull(position, dataType);
        }else {
            // The text form is handed to the date and time setters so they can recognise JDBC
            // escape literals such as {d '...'} before trying other conversions.
            String sVal = value.toString();
            switch (dataType) {
                case java.sql.Types.BIGINT:
                    // parseAsLong returns 0 for value types it does not list, such as BigDecimal
                    // or Short.
                    statement.setLong(position, parseAsLong(value));
                    break;
                case java.sql.Types.BINARY:
                    // BINARY and BLOB share one stream path, which supplies an exact length when
                    // the value is a byte array or text.
                    setBinaryStream(statement, position, value);
                    break;
                case java.sql.Types.BIT:
                    // parseAsByte converts only String and Byte values; text goes through
                    // Byte.parseByte, so "1" binds 1.
                    statement.setByte(position, parseAsByte(value));
                    break;
                case java.sql.Types.BLOB:
                    setBinaryStream(statement, position, value);
                    break;
                case java.sql.Types.BOOLEAN:
                    statement.setBoolean(position, parseAsBoolean(value));
                    break;
                case java.sql.Types.CHAR:
                    statement.setString(position, value.toString());
                    break;
                case java.sql.Types.CLOB:
                    setCharacterStream(statement, position, value);
                    break;
                case java.sql.Types.DATE:
                    setDate(statement, position, value, sVal);
                    break;
                case java.sql.Types.DECIMAL:
                    // DECIMAL, DOUBLE, NUMERIC and REAL are all bound as a Java double.
                    statement.setDouble(position, parseAsDouble(value));
                    break;
                case java.sql.Types.DOUBLE:
                    statement.setDouble(position, parseAsDouble(value));
                    break;
                case java.sql.Types.FLOAT:
                    // FLOAT alone goes through setFloat and single precision.
                    statement.setFloat(position, parseAsFloat(value));
                    break;
                case java.sql.Types.INTEGER:
                    statement.setInt(position, parseAsInt(value));
                    break;
                case java.sql.Types.JAVA_OBJECT:
                    statement.setObject(position, value);
                    break;
                case java.sql.Types.LONGVARBINARY:
                    // The varying binary types bind the whole array at once; text is turned into
                    // bytes with the platform default charset.
                    statement.setBytes(position, parseAsByteArray(value));
                    break;
                case java.sql.Types.LONGVARCHAR:
                    statement.setString(position, value.toString());
                    break;
                case java.sql.Types.NULL:
	                // For Types.NULL the value itself is read as the SQL type code for setNull, so
	                // value "12" gives setNull(position, 12).
	                statement.setNull(position, parseAsInt(value));
                    break;
                case java.sql.Types.NUMERIC:
                    statement.setDouble(position, parseAsDouble(value));
                    break;
                case java.sql.Types.OTHER:
                    statement.setObject(position, value);
                    break;
                case java.sql.Types.REAL:
                    statement.setDouble(position, parseAsDouble(value));
                    break;                    
                case java.sql.Types.SMALLINT:
                    // SMALLINT and TINYINT are both widened to int for binding.
                    statement.setInt(position, parseAsInt(value));
                    break;
                case java.sql.Types.TIME:
                    setTime(statement, position, value, sVal);
                    break;
                case java.sql.Types.TIMESTAMP:
                    setTimestamp(statement, position, value, sVal);
                    break;
                case java.sql.Types.TINYINT:
                    statement.setInt(position, parseAsInt(value));
                    break;
                case java.sql.Types.VARBINARY:
                    statement.setBytes(position, parseAsByteArray(value));
                    break;
                case java.sql.Types.VARCHAR:
                    statement.setString(position, value.toString());
                    break;
                default:
                    // Any code not listed, for example NCHAR, falls back to binding the value's
                    // text form.
                    statement.setString(position, value.toString());
            }
        }
    }

    private static void setDate(PreparedStatement statement, int position,
            Object value, String sVal) throws SQLException {
        // Unwraps the escape literal that toSQLDdate writes: for {d '2008-12-31'}, substring(3,
        // length-1) drops "{d " and the closing brace, leaving '2008-12-31', and removing the
        // quotes leaves 2008-12-31 for Date.valueOf.
        if(sVal.startsWith("{d ")) {
            statement.setDate(position, java.sql.Date.valueOf(sVal.substring(3, sVal.length()-1).replace("'", "")));
        }else{
            if(value instanceof java.sql.Date) {
                statement.setDate(position, (java.sql.Date)value);
            }else{
                // The text must be in yyyy-[m]m-[d]d form here, otherwise Date.valueOf throws
                // IllegalArgumentException.
                statement.setDate(position, java.sql.Date.valueOf(sVal));
            }
        }
    }

    private static void setTime(PreparedStatement statement, int position,
            Object value, String sVal) throws SQLException {
        if(sVal.startsWith("{t ")) {
            // Same unwrapping for {t '22:51:08'}, leaving 22:51:08 in the hh:mm:ss form that
            // Time.valueOf requires.
            statement.setTime(position, java.sql.Time.valueOf(sVal.substring(3, sVal.length()-1).replace("'", "")));
        }else{
            if(value instanceof java.sql.Time) {
                statement.setTime(position, (java.sql.Time)value);
            }else{
                statement.setTime(position, java.sql.Time.valueOf(sVal));
            }
        }
    }

    private static void setTimestamp(PreparedStatement statement, int position,
            Object value,String sVal) throws SQLException {
        if(sVal.startsWith("{ts ")) {
            // "{ts " is four characters, hence substring(4, ...); {ts '2009-01-01 22:51:08.888'}
            // yields 2009-01-01 22:51:08.888 for Timestamp.valueOf.
            statement.setTimestamp(position, java.sql.Timestamp.valueOf(sVal.substring(4, sVal.length()-1).replace("'", "")));
        }else{
            if(value instanceof java.sql.Timestamp) {
                statement.setTimestamp(position, (java.sql.Timestamp)value);
            }else if(value instanceof java.sql.Date) {
                // A java.sql.Date is widened to a timestamp at the same millisecond instant rather
                // than being parsed from its text.
                statement.setTimestamp(position, new java.sql.Timestamp(((java.sql.Date)value).getTime()));
            }else{
                // Fallback text must match yyyy-mm-dd hh:mm:ss[.f...], otherwise Timestamp.valueOf
                // throws IllegalArgumentException.
                statement.setTimestamp(position, java.sql.Timestamp.valueOf(sVal));
            }
        }
    }

    private static void setBinaryStream(PreparedStatement statement, int position,
            Object value) throws SQLException {
        InputStream is = null;
        // Stays Integer.MAX_VALUE only when the caller supplies an InputStream, whose length is
        // unknown here.
        int isSize = Integer.MAX_VALUE;
        if(value instanceof byte[]){
            isSize = ((byte[])value).length;
            is = new ByteArrayInputStream((byte[])value);
        }else if(value instanceof InputStream){
            is = (InputStream)value;
        }else if(value instanceof String){
            // getBytes uses the platform default charset, so the length passed on is a byte count
            // rather than a character count; "é" is one char but can be two bytes.
            byte[] isBytes = ((String)value).getBytes();
            isSize = isBytes.length;
            is = new ByteArrayInputStream(isBytes);
        }else if(value != null){
        	byte[] isBytes = String.valueOf(value).getBytes();
            isSize = isBytes.length;
            is = new ByteArrayInputStream(isBytes);        	
        }
        // On the path from addValueToSQLStatement the value is non-null and non-empty, so one of
        // the branches above has set the stream.
        statement.setBinaryStream(position, is, isSize);        
    }

    private static void setCharacterStream(PreparedStatement statement, int position,
            Object value) throws SQLException {
        Reader reader = null;
        // Stays Integer.MAX_VALUE for Reader and InputStream values, whose length is not known in
        // advance.
        int size = Integer.MAX_VALUE;
        if(value instanceof byte[]){
            String sVal = new String((byte[])value);
            // The length is counted in characters, matching the length argument that
            // setCharacterStream takes.
            size = sVal.length(); 
            reader = new StringReader(sVal);
        }else if(value instanceof String){
        	size = ((String)value).length();
            reader = new StringReader((String)value);
        }else if(value instanceof Reader){
            reader = (Reader)value;
        }else if(value instanceof InputStream){
            // InputStreamReader decodes the bytes with the platform default charset.
            reader = new InputStreamReader((InputStream)value);
        }else{
        	String sVal = value.toString();
            size = sVal.length(); 
            reader = new StringReader(sVal);        	
        }
        statement.setCharacterStream(position, reader, size);        
    }

    /**
     * Picks a reader with the same branch order as setCharacterStream but without computing a
     * length; a null value reaches toString in the last branch.
     */
    public static Reader parseAsStringReader(Object value) {
        if(value instanceof byte[]){
            return new StringReader(new String((byte[])value));
        }else if(value instanceof String){
            return new StringReader((String)value);
        }else if(value instanceof Reader){
            return (Reader)value;
        }else if(value instanceof InputStream){
            return new InputStreamReader((InputStream)value);
        }else{
        	return new StringReader(value.toString());
        }
    }
    
    /**
     * Text goes through Double.parseDouble, which throws NumberFormatException on "abc"; any
     * Number uses doubleValue; any other object, null included, yields 0.0.
     */
    public static double parseAsDouble(Object value) {
        if(value instanceof String){
            return Double.parseDouble((String)value);
        }else if(value instanceof Double){
            return ((Double)value);
        }else if(value instanceof Integer){
            return ((Integer)value).doubleValue();
        }else if(value instanceof Float){
            return ((Float)value).doubleValue();
        }else if(value instanceof Long){
            return ((Long)value).doubleValue();
        }else if(value instanceof Number){
            return ((Number)value).doubleValue();
        }else{
            return 0d;
        }
    }

    /**
     * Same conversions as setBinaryStream, with text encoded in the platform default charset; null
     * yields null instead of a stream.
     */
    public static InputStream parseAsInputStream(Object value) {
        if(value instanceof byte[]){
            return new ByteArrayInputStream((byte[])value);
        }else if(value instanceof InputStream){
            return (InputStream)value;
        }else if(value instanceof String){
            return new ByteArrayInputStream(((String)value).getBytes());
        }else if(value != null){
            return new ByteArrayInputStream(String.valueOf(value).getBytes());        	
        }else{
            return null;
        }
    }

    /**
     * Text must be a plain integer, so "3.5" throws NumberFormatException; Double 3.9 truncates to
     * 3; Long keeps its low 32 bits, so 4294967297L gives 1; other types such as Short or
     * BigDecimal yield 0.
     */
    public static int parseAsInt(Object value) {
        if(value instanceof String){
            return Integer.parseInt((String)value);
        }else if(value instanceof Double){
            return ((Double)value).intValue();
        }else if(value instanceof Integer){
            return ((Integer)value).intValue();
        }else if(value instanceof Float){
            return ((Float)value).intValue();
        }else if(value instanceof Long){
            return ((Long)value).intValue();
        }else{
            return 0;
        }
    }
    
    /**
     * Same branch order as parseAsInt, with Float.parseFloat for text and 0 for unlisted types.
     */
    public static float parseAsFloat(Object value) {
        if(value instanceof String){
            return Float.parseFloat((String)value);
        }else if(value instanceof Double){
            return ((Double)value).floatValue();
        }else if(value instanceof Integer){
            return ((Integer)value).floatValue();
        }else if(value instanceof Float){
            return ((Float)value).floatValue();
        }else if(value instanceof Long){
            return ((Long)value).floatValue();
        }else{
            return 0;
        }
    }

    /**
     * Null passes through as null; byte arrays are returned as given; anything else becomes the
     * bytes of its toString in the platform default charset.
     */
    public static byte[] parseAsByteArray(Object value) {
        if(value == null){
            return (byte[])value;
        }else if(value instanceof byte[]){
            return (byte[])value;
        }else if(value instanceof String){
            return value.toString().getBytes();
        }else{
            return value.toString().getBytes();
        }
    }
    
    /**
     * Long.parseLong rejects fractional text such as "1.0"; Double and Float truncate toward zero;
     * unlisted types yield 0.
     */
    public static long parseAsLong(Object value) {
        if(value instanceof String){
            return Long.parseLong((String)value);
        }else if(value instanceof Double){
            return ((Double)value).longValue();
        }else if(value instanceof Integer){
            return ((Integer)value).longValue();
        }else if(value instanceof Float){
            return ((Float)value).longValue();
        }else if(value instanceof Long){
            return ((Long)value).longValue();
        }else{
            return 0l;
        }
    }

    /**
     * Byte.parseByte accepts -128 to 127, so "200" throws NumberFormatException.
     */
    public static byte parseAsByte(Object value) {
        if(value instanceof String){
            return Byte.parseByte((String)value);
        }else if(value instanceof Byte){
            return ((Byte)value).byteValue();
        }else{
            return 0;
        }
    }

    /**
     * Boolean.valueOf is true only for "true" in any letter case, so "1" and "yes" give false; a
     * Number counts as true when its int value is non-zero, so 0.5 gives false because intValue
     * truncates it to 0.
     */
    public static boolean parseAsBoolean(Object value) {
        boolean isTrue = false;
        if(value instanceof String){
            isTrue = Boolean.valueOf((String)value);
        }else if(value instanceof Boolean){
            isTrue = ((Boolean)value).booleanValue();
        }else if(value instanceof Number){
        	isTrue = ((Number)value).intValue() != 0;
        }
        return isTrue;
    }
    
    /**
     * A Long is read as epoch milliseconds; text is parsed with BrireLinDateTools.isoDateFormat;
     * any other value, null included, yields the current time.
     */
    public static java.util.Date parseAsDate(Object value) throws ParseException {
        if(value instanceof Long){
            return new java.sql.Date(((Long)value).longValue());
        }else if(value instanceof java.util.Date){
            return (java.util.Date)value;
        }else if(value instanceof String){
            return BrireLinDateTools.isoDateFormat.parse((String)value);
        }else{
            return new java.util.Date();
        }
    }
    
    /**
     * Treats its input exactly as parseAsDate does, including parsing text with isoDateFormat.
     */
    public static java.util.Date parseAsTime(Object value) throws ParseException {
        if(value instanceof Long){
            return new java.sql.Date(((Number)value).longValue());
        }else if(value instanceof java.util.Date){
            return (java.util.Date)value;
        }else if(value instanceof String){
        	return BrireLinDateTools.isoDateFormat.parse((String)value);
        }else{
            return new java.util.Date();
        }
    }
    
    /**
     * Like parseAsDate except that text is parsed with isoDateTimeFormat.
     */
    public static java.util.Date parseAsTimeStamp(Object aValue) throws ParseException {
        if(aValue instanceof Long){
            return new java.sql.Date(((Long)aValue).longValue());
        }else if(aValue instanceof java.util.Date){
            return (java.util.Date)aValue;
        }else if(aValue instanceof String){
        	// An empty string yields the current time instead of a ParseException.
        	if(aValue == null || ((String)aValue).length() == 0) {
        		return new java.util.Date();
        	}
        	return BrireLinDateTools.isoDateTimeFormat.parse((String)aValue);
        }else{
        	return new java.util.Date();
        }
    }
    
    /**
     * Converts a date object into the SQLFormat. '2008-12-31'
     */
    public static String toSQLDdate(java.util.Date d) {
    	// A plain java.util.Date is wrapped at the same millisecond; java.sql.Date prints as
    	// yyyy-mm-dd in the default time zone, giving {d '2008-12-31'}, the form setDate unwraps.
    	java.sql.Date sqlDate = (d instanceof java.sql.Date) ? (java.sql.Date)d : new java.sql.Date(d.getTime()); 
        return "{d '"+sqlDate+"'}";
    }

    /**
     * Converts a date object into the SQLFormat. '22:51:08'
     */
    public static String toSQLTime(java.util.Date d) {
    	// java.sql.Time prints only hh:mm:ss, so the date part and the milliseconds are dropped
    	// from the literal.
    	java.sql.Time sqlTime = (d instanceof java.sql.Time) ? (java.sql.Time)d : new java.sql.Time(d.getTime()); 
        return "{t '"+sqlTime+"'}";
    }
    
    /**
     * Converts a date object into the SQLFormat. '2009-01-01 22:51:08.888000000'
     */
    public static String toSQLTimestamp(java.util.Date d) {
        // Timestamp.toString keeps the fractional seconds, which is why the example above ends in
        // nanosecond digits.
        Timestamp sqlTimestamp = (d instanceof Timestamp) ? (Timestamp) d :
            new java.sql.Timestamp(d.getTime());
        return "{ts '"+sqlTimestamp+"'}";
    }

    /**
     * Replaces all values enclosed by ${...} within an sql statement.
     *
     * This config statement: select ${clientLocale} from
     * would be converted to: select de_DE from where the client locale is de_DE
     *
     * @return the modified sql
     */
    public static String translateVar(String sql, Type aType) {
        // Each name found between ${ and } is resolved and then substituted into the growing
        // result; names starting with "xpath=" are looked up as nodes in the type's DOM, other
        // names as application properties.
        String result = sql;
        List vars = StringUtil.getAllBetween(sql, "${", "}", null);
        for (int v=0; v < vars.size(); v++) {
            String aValue = (String)vars.get(v);
            // Starts empty, so with aType null or a property that is not found this empty text is
            // what reaches the replacement check below.
            String varValue = "";
            if(aType != null && aValue.startsWith("xpath=")) {
            	// The prefix is stripped, so ${xpath=/order/id} passes /order/id to getType.
            	Type foundType = aType.getDOM().getType(aValue.substring("xpath=".length(), aValue.length()));
            	if(foundType != null) {
            		if(foundType.isSimple()) {
            			// A simple node contributes its value, and the quote doubling that follows
            			// turns O'Brien into O''Brien.
            			varValue = ((SimpleType)foundType).getValue();
            			if(varValue != null) {
            				// quotes are doubled so the value stays within the literal
            				varValue = varValue.replace("'", "''");
            			}
            		}else{
	            		// A complex node contributes its name rather than any value.
	            		varValue = foundType.getName();
            		}
            	}else{
            		// When no node matches, the placeholder's own text is inserted, so ${xpath=/a}
            		// becomes xpath=/a.
            		varValue = aValue;
            	}
            }else if(aType != null){
	            Object clienProp = aType.getDOM().getApplicationProperty(aValue);
	            if(clienProp != null) {
	                if(clienProp instanceof ArrayResult) {
	                    // An array result is joined with commas, so three elements become a,b,c.
	                    varValue = ArrayUtil.toString((ArrayResult)clienProp, ",");
	                }else{
	                    varValue = clienProp.toString();
	                }
	            }
            }
            // A null value, or one equal to NULL._null, leaves the ${...} text unchanged in the
            // result.
            if(varValue != null && (!varValue.equals(NULL._null))) {
                result = StringUtil.replace(result, "${"+aValue+"}", varValue);
            }
        }
        return result;
    }

    /**
     * Unlike isNumeric, BIGINT and REAL are not counted here.
     */
    public static boolean isNumber(final int sqlType) {
        switch (sqlType) {
            case Types.TINYINT:
            case Types.DECIMAL:
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.NUMERIC:
                return true;
           default:
               return false;
        }
    }

    /**
     * Covers the nine codes that addValueToSQLStatement binds through a numeric setter, BIGINT and
     * REAL included.
     */
    public static boolean isNumeric(final int dataType) {
	    switch (dataType) {
	        case Types.BIGINT:
	        case Types.DECIMAL:
	        case Types.DOUBLE:
	        case Types.FLOAT:
	        case Types.INTEGER:
	        case Types.NUMERIC:
	        case Types.REAL:
	        case Types.SMALLINT:
	        case Types.TINYINT:
	            return true;
	       default:
	           return false;
	    }
    }

    /**
     * JAVA_OBJECT is counted as binary even though addValueToSQLStatement binds it with setObject.
     */
    public static boolean isBinary(final int sqlType) {
        switch (sqlType) {                
            case Types.BINARY:
            case Types.BLOB:
            case Types.LONGVARBINARY:
            case Types.VARBINARY:
            case Types.JAVA_OBJECT:
                return true;
           default:
               return false;
        }
    }

    /**
     * CLOB is not counted as text here.
     */
    public static boolean isText(final int dataType) {
        switch (dataType) {
            case Types.LONGVARCHAR:
            case Types.CHAR:
            case Types.VARCHAR:
                return true;
           default:
               return false;
        }
    }

    /**
     * True for DATE, TIME and TIMESTAMP, the three codes routed to the date and time setters.
     */
    public static boolean isDateTime(final int dataType) {
        switch (dataType) {
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
                return true;
           default:
               return false;
        }
    }

    public static boolean isTime(final int dataType) {
        return dataType == Types.TIME;
    }

    public static boolean isDate(final int dataType) {
        return dataType == Types.DATE;
    }
    
    /**
     * {"id","name"} gives "id,name" with no spaces; an empty array gives "".
     */
    public static String getColumnNamesSQLFormatted(String[] columnNames) {
        StringBuffer sql = new StringBuffer();
        for (int i = 0; i < columnNames.length; i++) {
            sql.append(columnNames[i]);
            if(i != columnNames.length-1) {
                sql.append(",");
            }
        }
        return sql.toString();
    }
    
    /**
     * Emits one marker per name, so it lines up with getColumnNamesSQLFormatted; two names give
     * "?, ?".
     */
    public static String getAdditionalParams(String[] columnNames) {
        StringBuffer sql = new StringBuffer();
        for (int i = 0; i < columnNames.length; i++) {
            sql.append("?");
            if(i != columnNames.length-1) {
                sql.append(", ");
            }
        }
        return sql.toString();
    }

    /**
     * Even indices hold names and odd indices values; {"a",1,"b","x"} with cond "=" and sep " AND"
     * gives " a = 1 AND b = 'x'". An odd-length array throws ArrayIndexOutOfBoundsException when
     * fields[i+1] is read.
     */
    public static String getSQLFieldBlocks(Object[] fields, String cond, String sep) {
        final StringBuffer updateSQL = new StringBuffer();
        for (int i = 0; i < fields.length; i+=2) {
                           updateSQL.append(" ");
                           updateSQL.append(fields[i]);
                           updateSQL.append(" ");
                           updateSQL.append(cond);
                           updateSQL.append(" ");
                           addSQLFieldValue(updateSQL, i, fields[i+1]);
            // The separator goes only between pairs, never after the last one.
            if(i+2<fields.length) {
               updateSQL.append(sep);
            }
        }
        return updateSQL.toString();
    }

    /**
     * Renders one value as an SQL literal: null as NULL, text quoted with embedded quotes doubled,
     * numbers and booleans bare, dates as {ts ...} escapes, anything else quoted from
     * String.valueOf.
     */
    private static void addSQLFieldValue(final StringBuffer updateSQL, final int i,
			final Object aFieldVal) {
		if(aFieldVal == null) {
            updateSQL.append("NULL");
         }else{
            if(aFieldVal instanceof String) {
               updateSQL.append("'");
               // quotes are doubled so the value stays within the literal
               updateSQL.append(((String)aFieldVal).replace("'", "''"));
               updateSQL.append("'");
            }else if(aFieldVal instanceof Number){
               updateSQL.append(aFieldVal);
            }else if(aFieldVal instanceof java.util.Date){
               // Every java.util.Date, even a java.sql.Date, is written as a full timestamp
               // escape.
               updateSQL.append(toSQLTimestamp((java.util.Date)aFieldVal));
            }else if(aFieldVal instanceof Boolean){
               updateSQL.append(aFieldVal);
            }else{
               updateSQL.append("'");
               updateSQL.append(String.valueOf(aFieldVal).replace("'", "''"));
               updateSQL.append("'");
            }
         }
	}

    /**
     * Takes name/value pairs but writes only the names; {"a",1,"b",2} gives "INSERT INTO t ( a, b)
     * values ( ?,?) ", and the values are bound afterwards in the same order.
     */
    public static String getSQLPreparedInsert(String tableName, Object[] fields) {
        final StringBuffer updateSQL = new StringBuffer("INSERT INTO "+tableName+" (");
        for (int i = 0; i < fields.length; i+=2) {
             updateSQL.append(" ");
             updateSQL.append(fields[i]);
             if(i+2<fields.length) {
                 updateSQL.append(",");
             }
        }
        updateSQL.append(") values ( ");
        // Starting at 1 and stepping by 2 visits the value slots, so the number of markers equals
        // the number of columns.
        for (int i = 1; i < fields.length; i+=2) {
             updateSQL.append("?");
             if(i+2<fields.length) {
                 updateSQL.append(",");
             }
        }
        updateSQL.append(") ");
        return updateSQL.toString();
    }
    
    /**
     * Every array element is a column name here, and one marker is emitted per element.
     */
    public static String createSQLPreparedInsert(String tableName, Object[] fields) {
        final StringBuffer updateSQL = new StringBuffer("INSERT INTO "+tableName+" (");
        for (int i = 0; i < fields.length; i++) {
             updateSQL.append(" ");
             updateSQL.append(fields[i]);
             if(i+1<fields.length) {
                 updateSQL.append(",");
             }
        }
        updateSQL.append(") values ( ");
        for (int i = 0; i < fields.length; i++) {
             updateSQL.append("?");
             if(i+1<fields.length) {
                 updateSQL.append(",");
             }
        }
        updateSQL.append(") ");
        return updateSQL.toString();
    }

    /**
     * Binds positions 1 to n in array order, matching the marker order of createSQLPreparedInsert;
     * VARCHAR makes non-empty values bind through setString of their text, and null or empty ones
     * become NULL.
     */
    public static void addToSQLPreparedStatement(PreparedStatement stmnt, Object[] values) throws SQLException {
        for (int v = 0; v<values.length; v++) {
             addValueToSQLStatement(java.sql.Types.VARCHAR, stmnt, v+1, values[v]);
        }
    }

    /**
     * Writes the values inline through addSQLFieldValue and emits no ? markers, so the text can
     * run without binding; set pairs are joined by commas and key pairs by "and".
     */
    public static String getSQLPreparedUpdateKeyValArray(String tableName, Object[] idFieldsWithValue,
			Object[] fieldsWithValue) {
   		final StringBuffer updateSQL = new StringBuffer("UPDATE "+tableName+" SET ");
        for (int i = 0; i < fieldsWithValue.length; i+=2) {
             updateSQL.append(" ");
             updateSQL.append(fieldsWithValue[i]);
             updateSQL.append(" = ");
             Object aFieldVal   = fieldsWithValue[i+1];
             addSQLFieldValue(updateSQL, i, aFieldVal);             
             if(i+2<fieldsWithValue.length) {
                updateSQL.append(",");
             }
        }

        // With a null or empty key array no WHERE clause is written, so the update applies to
        // every row of the table.
        if(idFieldsWithValue != null && idFieldsWithValue.length > 0) {
            updateSQL.append(" WHERE ");
	        for (int i = 0; i < idFieldsWithValue.length; i+=2) {
	             updateSQL.append(" ");
	             updateSQL.append(idFieldsWithValue[i]);
	             updateSQL.append(" = ");
	             Object aFieldVal   = idFieldsWithValue[i+1];
                 addSQLFieldValue(updateSQL, i, aFieldVal);
	             if(i+2<idFieldsWithValue.length) {
	                updateSQL.append(" and ");
	             }
	        }
        }
        return updateSQL.toString();
	}

    /**
     * Emits the SET markers first and then the key markers, so values must be bound in that order:
     * all field values, then all key values.
     */
    public static String getSQLPreparedUpdate(String tableName, Object[] idFields,
			Object[] fields) {
   		final StringBuffer updateSQL = new StringBuffer("UPDATE "+tableName+" SET ");
        for (int i = 0; i < fields.length; i++) {
             updateSQL.append(" ");
             updateSQL.append(fields[i]);
             updateSQL.append(" = ?");
             if(i+1<fields.length) {
                updateSQL.append(",");
             }
        }

        if(idFields != null && idFields.length > 0) {
            updateSQL.append(" WHERE ");
	        for (int i = 0; i < idFields.length; i++) {
	             updateSQL.append(" ");
	             updateSQL.append(idFields[i]);
                         updateSQL.append(" = ?");
	             if(i+1<idFields.length) {
	                updateSQL.append(" and ");
	             }
	        }
        }
        return updateSQL.toString();
	}

    /**
     * A key with a null or empty value gets IS NULL and no marker, so binding must skip it;
     * idValues {"5", ""} gives "id1 = ? and id2 IS NULL ". idValues needs at least as many entries
     * as idFields.
     */
    public static String getSQLPreparedUpdate(String tableName, Object[] idFields,
			String[] idValues, Object[] fields) {
   		final StringBuffer updateSQL = new StringBuffer("UPDATE "+tableName+" SET ");
        for (int i = 0; i < fields.length; i++) {
             updateSQL.append(" ");
             updateSQL.append(fields[i]);
             updateSQL.append(" = ?");
             if(i+1<fields.length) {
                updateSQL.append(",");
             }
        }

        if(idFields != null && idFields.length > 0) {
            updateSQL.append(" WHERE ");
	        for (int i = 0; i < idFields.length; i++) {
	             updateSQL.append(" ");
	             updateSQL.append(idFields[i]);
                 if(idValues[i] != null && idValues[i].length() != 0) {
                     updateSQL.append(" = ?");
                 }else{
                     updateSQL.append(" IS NULL ");
                 }
                 
	             if(i+1<idFields.length) {
	                updateSQL.append(" and ");
	             }
	        }
        }
        return updateSQL.toString();
	}


    /**
     * Key handling matches the three-argument getSQLPreparedUpdate; without keys no WHERE clause
     * is written and every row is deleted.
     */
    public static String getSQLPreparedDelete(String tableName, Object[] idFields, String[] idValues) {
        final StringBuffer updateSQL = new StringBuffer("DELETE FROM "+tableName);

        if(idFields != null && idFields.length > 0) {
            updateSQL.append(" WHERE ");
	        for (int i = 0; i < idFields.length; i++) {
	             updateSQL.append(" ");
	             updateSQL.append(idFields[i]);
                 if(idValues[i] != null && idValues[i].length() != 0) {
                     updateSQL.append(" = ?");
                 }else{
                     updateSQL.append(" IS NULL ");
                 }
                 
	             if(i+1<idFields.length) {
	                updateSQL.append(" and ");
	             }
	        }
        }
        return updateSQL.toString();
	}

    /**
     * A null catalog tells JDBC not to narrow the search by catalog; each column name is added
     * only when containsIgnoreCase does not find it, so "ID" and "id" are kept once.
     */
    public static String[] queryPrimaryKeys(final String schema,
			final String tableName, final DatabaseMetaData meta) throws SQLException {
        final ResultSet rs = meta.getPrimaryKeys(null, schema, tableName);
        String[] pKeys = new String[0];
        rs.getMetaData().getColumnCount();
        while (rs.next()){
                   final String columnName  = getColumnName(rs);
                   if (columnName != null && columnName.length() > 0) {
                       if(ArrayUtil.containsIgnoreCase(pKeys, columnName) < 0) {
                          pKeys = ArrayUtil.addToArray(pKeys, columnName);
                       }
                   }
        }
        rs.close();
        return pKeys;
    }

    /**
     * Function lookup is not supported; always returns null.
     */
    public static List queryFunctions(Connection con, final String schema,
			final String tableName) throws SQLException {
        return null;		
	}

    
	/**
     * Queries all exported keys for a given table and prints them to the console.
     */
    public static List queryForeignKeys(Connection con, final String schema,
			final String tableName) throws SQLException {
        List list = new ArrayList();
        // getExportedKeys describes foreign keys in other tables that reference this table, so
        // each entry is a referencing column there; unlike queryImportedKeys, duplicates are kept.
        ResultSet rs = con.getMetaData().getExportedKeys(con.getCatalog(), schema, tableName);
        while(rs.next()) {
           String fkTableName   = rs.getString("FKTABLE_NAME");
           String fkColumnName  = rs.getString("FKCOLUMN_NAME");
           int   fkSequence     = rs.getInt("KEY_SEQ");
           System.out.println("getExportedKeys(): fkTableName=" + fkTableName);
           System.out.println("getExportedKeys(): fkColumnName=" + fkColumnName);
           System.out.println("getExportedKeys(): fkSequence=" + fkSequence);
           list.add(fkColumnName);
        }
        rs.close();
        return list;
    }

    /**
     * Queries all imported key columns for a given table, without duplicates.
     */
    public static List queryImportedKeys(Connection con,
			final String schema, final String tableName) throws SQLException {
        List list = new ArrayList();
        // getImportedKeys describes the foreign keys declared on this table, so each entry is one
        // of its own referencing columns.
        ResultSet rs = con.getMetaData().getImportedKeys(con.getCatalog(), schema, tableName);
        while(rs.next()) {
           rs.getString("FKTABLE_NAME");
           String fkColumnName  = rs.getString("FKCOLUMN_NAME");
           rs.getInt("KEY_SEQ");
           list.add(fkColumnName);
        }
        rs.close();
        return VectorHelper.removeDuplicates(list);
    }    
    
    public static List queryIndex(Connection con,
			final String schema, final String tableName, final boolean unique) throws SQLException {
        // The primary key columns are fetched first so the loop can leave them out of the index
        // list.
        String[] pk = queryPrimaryKeys(schema, tableName, con.getMetaData());
        List list = new ArrayList();
        // The last argument asks for approximate statistics, letting the driver return cached
        // values; unique=true limits the rows to unique indexes.
        ResultSet indexInformation = con.getMetaData().getIndexInfo(
                            con.getCatalog(), schema, tableName, unique, true);
        while (indexInformation.next()) {
                getCatalogName(indexInformation);
                getSchemaName(indexInformation);
                getTableName(indexInformation);
                final boolean dbNoneUnique = indexInformation.getBoolean("NON_UNIQUE");
                indexInformation.getString("INDEX_QUALIFIER");
                getIndexName(indexInformation);
                indexInformation.getShort("TYPE");
                indexInformation.getShort("ORDINAL_POSITION");
                final String  dbColumnName = getColumnName(indexInformation);
                indexInformation.getString("ASC_OR_DESC");
                indexInformation.getInt("CARDINALITY");
                indexInformation.getInt("PAGES");
                indexInformation.getString("FILTER_CONDITION");
                // A column is kept when it is not part of the primary key and its NON_UNIQUE flag
                // matches the request; statistic rows carry a null COLUMN_NAME and are dropped by
                // the null check.
                if(dbColumnName != null && ArrayUtil.containsIgnoreCase(pk, dbColumnName) < 0 &&
                        dbNoneUnique == !unique) {
                    list.add(dbColumnName);	
                }
        }
        indexInformation.close();
        return VectorHelper.removeDuplicates(list);
    }

	/**
	 * Each of these readers fetches one standard column label from a metadata result row, as
	 * returned by getIndexInfo or getPrimaryKeys.
	 */
	public static String getIndexName(ResultSet indexInformation)
			throws SQLException {
		final String  dbIndexName  = indexInformation.getString("INDEX_NAME");
		return dbIndexName;
	}
	
	public static String getColumnName(ResultSet indexInformation)
			throws SQLException {
		final String  dbColumnName = indexInformation.getString("COLUMN_NAME");
		return dbColumnName;
	}

	public static String getCatalogName(ResultSet indexInformation)
			throws SQLException {
		final String dbCatalog = indexInformation.getString("TABLE_CAT");
		return dbCatalog;
	}

	public static String getTableName(ResultSet indexInformation)
			throws SQLException {
		final String  dbTableName  = indexInformation.getString("TABLE_NAME");
		return dbTableName;
	}
	
	public static String getSchemaName(ResultSet indexInformation)
			throws SQLException {
		final String dbSchema = indexInformation.getString("TABLE_SCHEM");
		return dbSchema;
	}


	  /**
	   * Bytes are decoded with the platform default charset before the script is split.
	   */
	  public static Vector parseSQLCommands(final InputStream initStream) throws IOException {
	      InputStreamReader reader = new InputStreamReader(initStream);
	      return parseSQLCommands(reader);
	  }
	  

	  /**
	   * Lines collect into a block joined by newlines; a line ending in ";" closes the block and a
	   * comment line flushes it, with the trailing ";" removed. "create table a(", " id int);",
	   * "-- x", "select 1" gives "create table a(\n id int)" and "select 1".
	   */
	  public static Vector parseSQLCommands(final Reader input) throws IOException {
	      final Vector resultBlocks = new Vector();
          final LineNumberReader lis = new LineNumberReader(input);
          String line = null;
          StringBuffer blockContent = new StringBuffer();
          while( (line = lis.readLine()) != null) {
             // Comment lines are recognised after trimming and are never added to any command.
             if(line.trim().startsWith("--") || line.trim().startsWith("#")) { // comment line?
                 // A comment inside a statement flushes the text gathered so far as a separate
                 // command.
                 if(blockContent.length() > 0) {
                    resultBlocks.add(StringUtil.removeIfLast(blockContent.toString(), ";"));
                 }
                 blockContent = new StringBuffer();
             }else if(line.endsWith(";")) {
                 if(blockContent.length() > 0) {
                    blockContent.append("\n");
                 }
                 blockContent.append(line);
                 resultBlocks.add(StringUtil.removeIfLast(blockContent.toString(), ";"));                 
                 blockContent = new StringBuffer();
             }else{
                 // Blank lines before any text leave the block empty and are dropped; blank lines
                 // inside a block are kept as empty lines.
                 if(blockContent.length() > 0) {
                    blockContent.append("\n");
                 }
                 blockContent.append(line);
             }
          }
          // Text left after the last line is returned as a final command even without a closing
          // ";".
          if(blockContent.length() > 0) {
             resultBlocks.add(StringUtil.removeIfLast(blockContent.toString(), ";"));
          }
	      return resultBlocks;
	  }


}
