/*
 * Filters a serialization by type name. serialize first drops any black-listed name. It then keeps
 * a simple type only when there is no white list or its name is on it. For a composite type it
 * leaves the decision to DOMHelper.containsChild with the white-list key array. Values and
 * fingerprints pass through unchanged.
 */
package com.brirelin.core.access.modifier;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.SerializationModifier;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.MapHelper;

import java.util.List;
import java.util.Map;

/**
 * Serialization modifier for UI persistency search. <br>
 * Simple types are serialized only if they are white-listed (when a white list is given);
 * types whose names are black-listed are never serialized.
 */
public class UIPersistencySearchSerialModifier implements SerializationModifier
{
   private Map _whiteList;

   private String[] _wl;

   private String[] _wlNoVis;

   private String[] _bl;

   private Map _blackList;

   /**
    * A null map leaves its key array null, so with no white list a composite type is judged by
    * DOMHelper.containsChild with a null array.
    */
   public UIPersistencySearchSerialModifier(Map wl, Map bl)
   {
      _whiteList = wl;
      _blackList = bl;
      if (wl != null)
      {
         _wl = MapHelper.toStringArrayForKey(wl);
      }
      if (bl != null)
      {
         _bl = MapHelper.toStringArrayForKey(bl);
      }
   }

   /**
    * This form has no black list, so only the white list filters.
    */
   public UIPersistencySearchSerialModifier(String[] wl)
   {
      this(MapHelper.toMap(wl), null);
   }
   
   
   public UIPersistencySearchSerialModifier(String[] wl, String[] bl)
   {
      this(MapHelper.toMap(wl), MapHelper.toMap(bl));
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

   /**
    * The black list is checked first, so a name on both lists is still dropped. For example, a
    * simple type "value" under a parent "field" that passes the white list is kept only when its
    * style is not read-only and TypeVisualizerFactory finds at least one visualizer for it.
    */
   public synchronized boolean serialize(Type type)
   {
      if (_blackList != null && _blackList.containsKey(type.getName()))
      {
         return false;
      }

      if (type.isSimple())
      {
         if (_whiteList == null || _whiteList.containsKey(type.getName()))
         {
            // a field's value is only kept if it is editable and has a visualizer
            if (type.getParent() != null && type.getParent().getName().equals("field"))
            {
               // The type name is matched ignoring case, but the parent must be named exactly
               // "field".
               if ("value".equalsIgnoreCase(type.getName()))
               {
                  if (!type.getStyle().isReadOnly())
                  {
                     List ofList = TypeVisualizerFactory.getInstance().getAllVisualizers(type);
                     if (ofList.size() > 0)
                        return true;
                  }
                  return false;
               }
            }
            // Any other simple type that passes the white list is kept, whatever its style.
            return true;
         }
         else
         {
            return false;
         }
      }
      else
      {
         // Composite types bypass the map check and the no-white-list rule above and are decided
         // only by the array.
         return DOMHelper.containsChild(type, true, _wl);
      }
   }

   public String modifyFingerPrint(String key, String value)
   {
      return key + "=" + value;
   }

   public boolean serializeFingerPrint(String name, String value)
   {
      return true;
   }
}
