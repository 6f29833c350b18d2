/*
 * Stores XUI documents in a SoftCache keyed by URL and releases them together with their
 * dependants. Releasing one entry removes it, then releases each cached document whose fingerprint
 * lists that URL among its referenced XUIs, keyed by that document's input system id, and finally
 * calls release on the removed document. Releasing the whole cache either just clears the map and
 * domains (soft) or runs every key through this path and then releases the domains.
 */
package com.brirelin.core.util.io.cache;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 
 * XUICacheImpl keeps XUI documents in a soft cache, keyed by their URL.
 *
 */
public class XUICacheImpl implements IXUICache{  

	private SoftCache _xuiCache = new SoftCache();
	
	public SoftCache getCache()
	{
		return _xuiCache;
	}
	
	public void cache(Object xuiURL, com.brirelin.core.dom.Document xuiDOM) 
	{
		getCache().put(xuiURL, xuiDOM);
	}
	
	public int getCacheCount()
	{
		return getCache().size();
	}

	public void releaseCached(Object xuiURL, boolean soft) 
	{
		com.brirelin.core.dom.Document xuiDOM = (com.brirelin.core.dom.Document) getCache().get(xuiURL);
		getCache().remove(xuiURL);
		// Copied into a list because the nested releaseCached calls below remove cache entries
		// while this loop runs.
		ArrayList<Document> refXUIDoms = new ArrayList<Document>(getCache().values());
		for (Document refXUIDom : refXUIDoms) 
		{
			if (refXUIDom != null)
			{
				if (refXUIDom.getFingerPrint().getXUIInput() != null)
				{
					// containsValue searches the referenced map's values, so a dependant is found
					// by the released URL itself, not by the map's keys.
					if (refXUIDom.getFingerPrint().getReferencedXUIs().containsValue(xuiURL))
					{
						// also release every cached XUI that references the released one
						releaseCached(refXUIDom.getFingerPrint().getXUIInput().getSystemId(), soft);
					}
				}
			}
		}
		if (xuiDOM != null)
		{
			xuiDOM.release();
			if (LogRegistry.getInstance().logInfos())
			{
				LogRegistry.getInstance().
					info(getClass(), 
						 "releaseXUI:"+xuiURL, 
						 LogRegistry.FILTER_CONTEXT.ReleaseCache, 
						 (String)null);
			}
		}
	}

	public void releaseCache() 
	{
		releaseCache(false);
	}

	public void releaseCache(boolean soft) 
	{
		// Soft mode empties the map and the domain registry without calling release on any
		// document; otherwise every key goes through releaseCached, so each document and its
		// dependants are released.
		if (soft)
		{
			getCache().clear();
			DomainedObjectCache.getDomains().clear();
		}
		else
		{
			// Keys are copied into an array since releaseCached removes entries, dependants
			// included, during the loop; a key already removed yields a null get and no second
			// release.
			Object[] keys = getCache().keySet().toArray();
			Object object = null;
			for (int i = 0; i < keys.length; i++) 
			{
				object = keys[i];
				releaseCached(object, soft);
			}
			DomainedObjectCache.releaseDomains();
		}
	}
	
	public void releaseCache(String startsWith, boolean soft) 
	{
		Object[] entries = getCache().keySet().toArray();
		for (int i = 0; i < entries.length; i++) 
		{
			Object aKey = entries[i];
			// Matches on the key's toString under a resources folder; for example, startsWith
			// "abc" releases "resources/abc/x.xml" but not "resources/abcd/x.xml".
			if (aKey.toString().startsWith("resources/" + startsWith + "/"))
			{
				releaseCached(aKey, soft);
			}
		}
	}
	
	public com.brirelin.core.dom.Document getCached(Object xuiURL)
	{
		com.brirelin.core.dom.Document xuiDOM =  (com.brirelin.core.dom.Document)getCache().get(xuiURL);
		return xuiDOM;
	}

	public Iterator getKeys() 
	{
		return getCache().keySet().iterator();
	}


}
