package com.brirelin.core.xui;

import com.brirelin.core.type.Type;

/**
 * Event describing the type, the key and the value of a changed
 * NLS entry.
 */
public class NLSChangeEvent
{

	/**
	 * The type that is changed.
	 */
	private Type _type;
	/**
	 * The object raising the change, may be null.
	 */
	private Object _raiser;
	/**
	 * The key that is changed.
	 */
	private String _key;
	/**
	 * The changed value.
	 */
	private String _value;

	/**
	 * Nothing is checked, so listeners must accept a null key, value or type as well as a null
	 * raiser.
	 */
	public NLSChangeEvent(String key, String value, Type type, Object raiser)
	{
		_key = key;
		_value = value;
		_type = type;
		_raiser = raiser;
	}

	/**
	 * @return the key that is changed.
	 */
	public String getKey()
	{
		return _key;
	}

	/**
	 * @return the changed value.
	 */
	public String getValue()
	{
		return _value;
	}

	/**
	 * @return the type that is changed.
	 */
	public Type getType()
	{
		return _type;
	}

	/**
	 * @return the object raising the event, may be null.
	 */
	public Object getRaiser()
	{
		return _raiser;
	}
}
