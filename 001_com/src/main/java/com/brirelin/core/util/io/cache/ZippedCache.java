/*
 * Keeps byte arrays in the inherited Cache in compressed form. cache zips the value inside a
 * ByteArrayCacheWrapper before storing it under the key, and getCached unwraps and unzips it on
 * read. An IOException on either side is logged, and then the write is skipped or null is
 * returned. A null value is stored as a wrapper holding no bytes and reads back as null.
 */
package com.brirelin.core.util.io.cache;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.io.ZIPCompressor;
import com.brirelin.core.util.io.ZIPDeCompressor;

import java.io.IOException;

public class ZippedCache extends Cache {
	
	/**
	 * Created on the first getInstance call; typed as Cache, so getInstance casts it back.
	 */
	static Cache _singleton;
	
	class ByteArrayCacheWrapper
	{
		byte[] _value;
		String _key;
		
		public ByteArrayCacheWrapper(String key, byte[] value) throws IOException {
			zipValue(value);
			_key = key;
		}
		
		public byte[] getValue() {
			return _value;
		}
		
		public byte[] getUnzippedValue() throws IOException {
			if (_value != null)
			{
				return ZIPDeCompressor.unzip(_value);
			}
			else
			{
				return null;
			}
		}
		
		public void setValue(byte[] value) {
			_value = value;
		}
		
		/**
		 * Leaves _value null when value is null, which getUnzippedValue then returns as null.
		 */
		public void zipValue(byte[] value) throws IOException {
			if (value != null)
			{
				setValue(ZIPCompressor.zip(value));
			}
		}
	}
	
	public static ZippedCache getInstance() {
		if (_singleton == null)
		{
			_singleton = new ZippedCache();
		}
		return (ZippedCache)_singleton;
	}
	
	public void cache(String key, byte[] value) 
	{
		try {
			super.cache(key, new ByteArrayCacheWrapper(key, value));
		} catch (IOException e) {
			LogRegistry.getInstance().printStackTrace(e);
		}
	}
	
	public byte[] getCached(String key) 
	{
		try {
			// The stored object must be a wrapper written by cache; a missing key gives null and
			// skips unzipping.
			ByteArrayCacheWrapper wrapper = (ByteArrayCacheWrapper)super.getCached(key);
			return wrapper != null ? wrapper.getUnzippedValue() : null;
		} catch (IOException e) {
			LogRegistry.getInstance().printStackTrace(e);
			return null;
		}
	}
	
	public boolean hasCachedObject(String key) 
	{
		return hasCached(key);
	}
}
