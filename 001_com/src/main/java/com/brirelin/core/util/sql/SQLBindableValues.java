package com.brirelin.core.util.sql;

import com.brirelin.core.log.LogFilterContext;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.ArrayUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Holds bind values, their SQL types and optional names in parallel arrays. Index i of each array
 * belongs to the SQL placeholder at position i + 1.
 */
public class SQLBindableValues
{
	/**
	 * the names of all placeholder in the sql
	 */
	private Object[] _questValueNames;
	/**
	 * the values of all placeholder in the sql
	 */
	private Object[] _questValues;

	/**
	 * types of _questValues
	 */
	private int[] _questValueTypes;

	/**
	 * whether the grow arrays have already been finalized
	 */
	private boolean _valuesFixed = false;

	public SQLBindableValues()
	{
		super();
	}

	public SQLBindableValues( int initialSize )
	{
		this();
		_questValues = new Object[initialSize + 1];
		_questValueNames = new Object[initialSize + 1];
		_questValueTypes = new int[initialSize + 1];
	}

	/**
	 * adds a single value question 
	 * @param value
	 * @param typeOfValue
	 */
	public void addBindValue( Object value, int typeOfValue )
	{
		// Adds no name, so names line up with values only when every value is added with a name or
		// none is.
		_questValues = ArrayUtil.addToGrowArray( _questValues, value, 3 );
		_questValueTypes = ArrayUtil.addToGrowArray( _questValueTypes, typeOfValue,
				3 );
	}

	/**
	 * adds a named question
	 * 
	 * @param name
	 * @param value
	 * @param typeOfValue
	 */

	public void addBindValue( String name, Object value, int typeOfValue )
	{
		_questValues = ArrayUtil.addToGrowArray( _questValues, value, 3 );
		_questValueTypes = ArrayUtil.addToGrowArray( _questValueTypes, typeOfValue,
				3 );
		_questValueNames = ArrayUtil.addToGrowArray( _questValueNames, name,
				3 );
	}

	public void setQuestValues( Object[] questValues )
	{
		_questValues = questValues;
	}

	public void setQuestValueTypes( int[] questValueTypes )
	{
		_questValueTypes = questValueTypes;
	}

	public void setQuestValueNames( Object[] questValueNames )
	{
		_questValueNames = questValueNames;
	}

	/**
	 * @return Returns the names of the bind values.
	 */
	public Object[] getQuestValueNames()
	{
		return _questValueNames;
	}

	/**
	 * @return Returns the bind values.
	 */
	public Object[] getQuestValues()
	{
		return _questValues;
	}

	/**
	 * The number of current quest values
	 * 
	 * @return number of current quest values
	 */
	public int size()
	{
		return getQuestValues() != null ? getQuestValues().length : 0;
	}

	/**
	 * The name of the bind value, returns null if no names are set or pos is out of range
	 * 
	 * @param pos 0 based index
	 * @return name of the bind variable
	 */
	public String getName( int pos )
	{
		// Null when no names were set or pos is past the end of the names.
		return _questValueNames != null && pos < _questValueNames.length && _questValueNames[pos] != null
				? _questValueNames[pos].toString()
				: null;
	}

	/**
	 * The type of the bind value, returns 0 if type is not set
	 * 
	 * @param pos 0 based index
	 * @return type of the bind variable
	 */
	public int getType( int pos )
	{
		return _questValueTypes != null && pos < _questValueTypes.length ? _questValueTypes[pos]
				: 0;
	}

	/**
	 * The value of the bind value, returns null if value is not set
	 * 
	 * @param pos 0 based index
	 * @return value of the bind variable or null if not existing
	 */
	public Object getValue( int pos )
	{
		return _questValues != null && pos < _questValues.length ? _questValues[pos] : null;
	}

	public int[] getQuestValueTypes()
	{
		return _questValueTypes;
	}

	public String questValuesToString()
	{
		String res = null;

		if ( _questValues != null )
		{
			res = ArrayUtil.toString( _questValues, ",", true );
		}

		return res;
	}

	public void fixValues()
	{
		// Repeated calls do nothing; the flag is set before the arrays are finalized.
		if ( !_valuesFixed )
		{
			_valuesFixed = true;
			_questValueNames = ArrayUtil.finalizeGrowArray( _questValueNames );
			_questValues = ArrayUtil.finalizeGrowArray( _questValues );
			_questValueTypes = ArrayUtil.finalizeGrowArray( _questValueTypes );
		}
	}

	public String toString()
	{
		StringBuilder toStr = new StringBuilder();

		if ( _questValues != null )
		{
			for ( int q = 0; q < _questValues.length; q++ )
			{
				toStr.append( _questValues[q] );
				// The comma goes only between values. With no values the result is an empty
				// string, whereas questValuesToString returns null.
				if ( q + 1 < _questValues.length )
					toStr.append( "," );
			}
		}

		return toStr.toString();
	}

	/**
	 * create with help of the bind values a {@link PreparedStatement}
	 * 
	 * @param con
	 * @param sql - the sql that consist question marks as placeholder
	 * @return the prepared statement with all values bound
	 * @throws SQLException
	 */
	public PreparedStatement prepareStatement( Connection con, String sql ) throws SQLException
	{
		// Works on finalized arrays without storing them back, so the fields and _valuesFixed stay
		// unchanged.
		int[] questValueTypes = ArrayUtil.finalizeGrowArray( getQuestValueTypes() );

		PreparedStatement stmnt = con.prepareStatement( sql );

		Object[] vals = ArrayUtil.finalizeGrowArray( getQuestValues() );

		int[] valDT = questValueTypes;

		if ( vals != null )
		{
			// Every value needs a type at the same index in the types array.
			try
			{
				for ( int v = 0; v < vals.length; v++ )
				{
					// per underlying implementation of JDBC, prepared statements
					// also position starts with 1
					SQLHelper.addValueToSQLStatement( valDT[v], stmnt, v + 1, vals[v] );
				}
			}
			catch ( SQLException e )
			{
				try
				{
					stmnt.close();
				}
				catch ( SQLException closeEx )
				{
					e.addSuppressed( closeEx );
				}
				throw e;
			}
		}

		// Logged only when info logging is enabled; the message contains the SQL and all bound
		// values.
		if ( LogRegistry.getInstance().logInfos() )
			LogRegistry.getInstance().info(
					getClass(),
					"prepare sql:" + sql + " " + ArrayUtil.toString( vals ),
					LogFilterContext.DB, (String)null );

		return stmnt;
	}
}
