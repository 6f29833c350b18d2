package com.brirelin.core.jep;

/**
 * This is a little dummy object to hold xPaths instead of Types that have to be
 * put in a variable table
 */
public class JEPXPathWrapper
{
	private String _path = null;

	/**
	 * Any object is kept as its toString; null stays null.
	 */
	public JEPXPathWrapper(Object path)
	{
		_path = path != null ? path.toString() : null;
	}
	public JEPXPathWrapper(String path)
	{
		_path = path;
	}

	public String getPath()
	{
		return _path;
	}
}
