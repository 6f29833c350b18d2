/*
 * Serializes a copied type unchanged, except that the start tag of the type given at construction
 * gets the DOM's serialization header appended. Values pass through as they are, every type is
 * serialized, and fingerprint output follows the constructor flag.
 */
package com.brirelin.core.access.modifier;

import com.brirelin.core.dom.SerializationModifier;
import com.brirelin.core.type.Type;

/**
 * Serialization modifier for clipboard copies; prepends the serialization header to the start type's tag.
 */
public class ClipboardSerializationModifier implements SerializationModifier
{

   private boolean _serializeFingerprint = true;
   private Type _startType = null;
   
   public ClipboardSerializationModifier(Type startType, boolean serializeFingerprint)
   {
      _serializeFingerprint = serializeFingerprint;
      _startType = startType;
   }

   public void modifyStartTag(Type type, StringBuffer tagBuf, int serializationViewDesign)
   {
      // Compared by identity, so only that exact instance gets the header, not an equal type
      // elsewhere in the DOM.
      if (type == _startType) {
         StringBuffer buf = new StringBuffer();
         // The header is built into a fresh buffer first and then appended after whatever the
         // start tag already holds.
         _startType.getDOM().buildSerializationHeader(false, _startType.getDOM().isXUIDOMInstance(), buf, false);
         
         tagBuf.append(buf);
      }
   }

   public void modifySimpleTagValue(Type type, String value, StringBuffer tagBuf)
   {
      tagBuf.append(value);
   }

   public void modifyCompositeTagValue(Type type, String value, StringBuffer tagBuf, int serializationViewDesign)
   {
   }

   public boolean serialize(Type type)
   {
      return true;
   }

   public String modifyFingerPrint(String key, String value)
   {
      return null;
   }

   public boolean serializeFingerPrint(String name, String value)
   {
      return _serializeFingerprint;
   }

}
