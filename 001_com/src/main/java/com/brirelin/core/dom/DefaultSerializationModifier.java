/*
 * Pass-through serialization modifier: simple tag values are appended unchanged, every type is
 * serialized, start and composite tags are left as they are, and fingerprints are written as
 * fingerprint=value unless setSerializeFingerPrint(false) turns them off.
 */
package com.brirelin.core.dom;

import com.brirelin.core.type.Type;

public class DefaultSerializationModifier implements SerializationModifier {

	/**
	 * Returned by serializeFingerPrint for every fingerprint; the arguments there are ignored.
	 */
	private boolean _serializeFingerPrint = true; 
	
	@Override
	public void modifyStartTag(Type type, StringBuffer serialization, int tagStartIndex) {
		
	}

	@Override
	public void modifySimpleTagValue(Type type, String value, StringBuffer serialization) {
		serialization.append(value);
	}

	@Override
	public boolean serialize(Type type) {
		return true;
	}

	@Override
	public String modifyFingerPrint(String fingerPrint, String value) {
		return fingerPrint + "=" + value;
	}

	@Override
	public boolean serializeFingerPrint(String fingerPrint, String value) {
		return _serializeFingerPrint;
	}

	@Override
	public void modifyCompositeTagValue(Type type, String value,
			StringBuffer serialization, int tagStartIndex) {

	}

	public void setSerializeFingerPrint(boolean serialize) {
		_serializeFingerPrint = serialize;
	}

}
