/*
 * Exposes one process-wide cache object that forwards each IXUICache call to a replaceable
 * delegate. The delegate can be set by instance or by class name; if none is set when a call
 * arrives, getDelegate creates an XUICacheImpl. Releasing the whole cache also drops the delegate,
 * so the next call starts with a new default one.
 */
package com.brirelin.core.util.io.cache;

import com.brirelin.core.dom.Document;
import com.brirelin.core.util.IntroSpectionHelper;

import java.util.Iterator;

public class XUICache implements IXUICache {
	private static final IXUICache _singleton = new XUICache();
	
	/**
	 * Shared by all calls; written under the class lock by setDelegate and getDelegate.
	 */
	private static IXUICache _delegate;
	
	private XUICache() {
		
	}
	
	public static synchronized IXUICache getInstance() {
		return _singleton;
	}
	
	public static synchronized boolean hasInstance() {
		return _singleton != null;
	}
	
	public static synchronized void setDelegate(String className)
	{
		_delegate = (IXUICache) IntroSpectionHelper.createObject(className);
	}
	
	public static synchronized void setDelegate(IXUICache impl)
	{
		_delegate = impl;
	}
	
	public void cache(Object xuiURL, Document xuiDOM) {
		getDelegate().cache(xuiURL, xuiDOM);
	}
	
	public int getCacheCount() {
		return getDelegate().getCacheCount();
	}
	
	public void releaseCached(Object xuiURL, boolean soft) {
		getDelegate().releaseCached(xuiURL, soft);
	}
	
	
	public void releaseCache() {
		// Does nothing when no delegate exists, so a release never creates a cache just to empty
		// it; afterwards the delegate is dropped, so even a custom delegate is replaced by a new
		// XUICacheImpl on next use.
		if (_delegate != null)
		{
			getDelegate().releaseCache();
			_delegate = null;
		}
	}
	
	public void releaseCache(boolean soft) {
		if (_delegate != null)
		{
			getDelegate().releaseCache(soft);
			_delegate = null;
		}
	}
	
	private IXUICache getDelegate()
	{
		// Uses the class monitor, the same lock the static setters hold, so lazy creation cannot
		// interleave with setDelegate.
		synchronized (XUICache.class)
		{
			if (_delegate == null)
			{
				_delegate = new XUICacheImpl();
			}
			return _delegate;
		}
	}
	
	public void releaseCache(String startsWith, boolean soft)
	{
		getDelegate().releaseCache(startsWith, soft);
	}
	
	public Document getCached(Object xuiURL) {
		return getDelegate().getCached(xuiURL);
	}
	
	public Iterator getKeys() {
		return getDelegate().getKeys();
	}
	
	
	
}
