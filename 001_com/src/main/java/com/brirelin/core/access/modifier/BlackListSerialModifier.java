package com.brirelin.core.access.modifier;

import com.brirelin.core.dom.SerializationModifier;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.MapHelper;

import java.util.List;
import java.util.Map;

/**
 * Serialize an instance without marked types given by a black list. A black list contains excluded xpath type locations.
 * An instance of this modifier is not thread safe!
 */
public class BlackListSerialModifier implements SerializationModifier
{

   /**
    * Only the keys are consulted. They are matched against xpath locations in serialize and
    * against fingerprint names in serializeFingerPrint.
    */
   private Map _blackList;

   private boolean _serializeFingerprint = true;

   /**
    * @param blackList map whose keys are xpath locations we don't want to be serialized.
    */
   public BlackListSerialModifier(Map blackList, boolean serializeFingerprint)
   {
      _blackList = blackList;
      _serializeFingerprint = serializeFingerprint;
   }

   /**
    * @param str array of xpath locations we don't want to be serialized.
    */
   public BlackListSerialModifier(String[] str, boolean serializeFingerprint)
   {
      // The array and list forms are turned into a map so that both checks can use containsKey.
      this(MapHelper.toMap(str), serializeFingerprint);
   }
   
   public BlackListSerialModifier(List str, boolean serializeFingerprint)
   {
      this(MapHelper.toMap(str), serializeFingerprint);
   }
   

   public void modifyStartTag(Type type, StringBuffer tagBuf, int serializationViewDesign)
   {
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
      // Matching is by exact xpath location; a type whose location is a black-list key is not
      // serialized.
      if (_blackList.containsKey(type.getXPathLocation()))
      {
         return false;
      }
      return true;
   }

   public String modifyFingerPrint(String key, String value)
   {
      return key + "=" + value;
   }

   public boolean serializeFingerPrint(String name, String value)
   {
      // With fingerprints disabled nothing is written, whatever the black list holds. Otherwise an
      // entry is dropped only when its name is a black-list key.
      if (_serializeFingerprint)
      {
         if (_blackList.containsKey(name))
         {
            return false;
         }
         return true;
      }
      return false;
   }

}
