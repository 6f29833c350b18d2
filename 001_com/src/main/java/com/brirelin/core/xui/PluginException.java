package com.brirelin.core.xui;

/**
 * This class encapsulates all the plugin related exceptions.
 */
public class PluginException extends Exception
{

	/**
	 * A checked exception, so callers must catch or declare it.
	 */
	public PluginException()
	{
		super();
	}

	public PluginException(String s)
	{
		super(s);
	}
}
