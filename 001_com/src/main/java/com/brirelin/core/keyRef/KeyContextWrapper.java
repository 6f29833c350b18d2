/*
 * Wraps an array of Type objects for use as a hash key. The hash is computed once from the array
 * elements at construction. Equality delegates to ArrayUtil.compare on both arrays.
 */
package com.brirelin.core.keyRef;

import com.brirelin.core.type.Type;
import com.brirelin.core.util.ArrayUtil;

import org.apache.commons.lang.builder.HashCodeBuilder;

public class KeyContextWrapper
{

	private Type[] _context = null;

	/**
	 * Stays -1 for a null context. The array is stored without copying, so changing its elements
	 * later leaves this hash stale.
	 */
	private int _hash = -1;

	public KeyContextWrapper(Type[] context)
	{
		_context = context;
		if (_context != null)
			_hash = new HashCodeBuilder().append(context).hashCode();

	}

	@Override
	public boolean equals(Object obj)
	{
		return ArrayUtil.compare(_context, ((KeyContextWrapper) obj)._context);
	}

	@Override
	public int hashCode()
	{
		return _hash;
	}

	@Override
	public String toString()
	{
		StringBuffer info = new StringBuffer();
		for (int i = 0; i < _context.length; i++)
		{
			// Appends each entry's last path step, so "/a/b" then "/c" gives "/b/c".
			String xpath = _context[i].getXPathLocation();
			int lastIOfSl = xpath.lastIndexOf("/");

			info.append(xpath.substring(lastIOfSl));
		}
		return info.toString();
	}

	/**
	 * @return the last entry of the context, or null if the context is empty
	 */
	public Type getLastContextEntry()
	{
		if (_context.length > 0)
			return _context[_context.length -1];
		return  null;
	}

	/**
	 * @return the _context
	 */
	public Type[] getContext()
	{
		return _context;
	}

}
