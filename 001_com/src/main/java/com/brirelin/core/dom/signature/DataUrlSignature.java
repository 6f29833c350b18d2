package com.brirelin.core.dom.signature;

/**
 * 
 * Use a dataurl as signature.
 * 
 */
public class DataUrlSignature implements Signature {
	String _dataUrl = null;
	
	/** Constructor
	 * 
	 * @param dataURL	The dataURL to be stored.
	 */
	public DataUrlSignature (String dataURL) {
		
		// Only the constructor rejects null; getSignature relies on a non-null URL.
		if (dataURL == null) {
			throw new IllegalArgumentException();
		}
		
		_dataUrl = dataURL;
	}

	/**
	 * @return The bytes of the serialized dataURL.
	*/
	public byte[] getSignature() {
		// Encoded with the platform default charset, so the bytes can differ between machines.
		return _dataUrl.getBytes();
	}

	/**
	 * @return
	 */
	public String getDataUrl() {
		return _dataUrl;
	}

	/**
	 * @param dataUrl
	 */
	public void setDataUrl(String dataUrl) {
		_dataUrl = dataUrl;
	}

}
