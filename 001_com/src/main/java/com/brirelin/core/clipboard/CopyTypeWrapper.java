/*
 * Captures a copied Type as a flat record for the clipboard. The Type constructor gathers its
 * class, names, xpath locations, flags, namespace header and, for non-list types, its serialized
 * XML. toString writes these as "name=value" lines in a fixed order, and both the String
 * constructor and readExternal read them back by position. writeExternal sends toString as UTF-8
 * bytes. Input that does not parse as that record is retried as a plain XML document, which sets
 * string-only mode.
 */
package com.brirelin.core.clipboard;

import com.brirelin.core.access.modifier.ClipboardSerializationModifier;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.IntroSpectionHelper;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.URLHelper;

import java.io.Externalizable;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.StringReader;
import java.net.URL;

import org.w3c.dom.Document;

public class CopyTypeWrapper implements Externalizable
{

   private Class _clonedClass = null;
   private String _qName = null;
   private String _schemaTypeQName = null;
   /**
    * Set only for file URLs and never written by toString, so it is null after reading from a
    * string or stream.
    */
   private String _schemaName = null;
   private String _schemaRefName = null;
   private String _xpathLocation = null;
   private String _serializedTypeContent;
   /**
    * The Type constructor fills it with the same xpath as _xpathLocation.
    */
   private String _userObjectXPathLocation;
   private String _nlsSourceXPathLocation;
   private String __ns_prefix_decl;
   private boolean _isListType;
   private boolean _isChoiceType;
   /**
    * Set by the Type constructors whenever a precopied value is passed in.
    */
   private boolean __isAdd;
   
   /**
    * Set only by the String constructor's plain-XML fallback and never written by toString.
    */
   private boolean _stringOnlyMode;
   
   /**
    * Externalizable needs a public no-argument constructor; readExternal then fills the fields.
    */
   public CopyTypeWrapper()
   {
   }

   public CopyTypeWrapper(Type t, String precopiedValue)
   {
      this(t, precopiedValue, null);
   }

   /**
    * Like CopyTypeWrapper(Type, String); the type is serialized with serConfig when one is given.
    */
   public CopyTypeWrapper(Type t, String precopiedValue, com.brirelin.core.type.SerializationConfiguration serConfig)
   {
      _clonedClass = t.getClass();
      _qName = t.getName();
      _schemaTypeQName = t.getSchemaElement().getSchemaType().getQName();
      _schemaRefName = t.getSchemaElement().getRefName();
      _xpathLocation = t.getXPathLocation();
      _userObjectXPathLocation = t.getXPathLocation();
      _isListType = t.isList();

      // The NLS source is the "xpath" child value of whatever getParent("component") returns, and
      // stays null if there is none.
      Type closestCompoundParent = t.getParent("component");
      if (closestCompoundParent != null)
      {
         _nlsSourceXPathLocation = closestCompoundParent.getDirectChildValue("xpath");
      }
      
      if (precopiedValue != null) {
         setIsAdd(true);
      }

      // List types keep no serialized content, so toString then writes "xml=null".
      if (!_isListType)
      {
         // The modifier stays on the DOM only for this serialization. The finally block clears it
         // to null even if serialization throws.
         t.getDOM().setSerializationModifier(new ClipboardSerializationModifier(t, false));
         try
         {
            // Source of the content, in order: an explicit precopied value, then serialization
            // with serConfig, then t.serialize(true).
            if (precopiedValue == null && serConfig != null) {
               StringBuffer sb = new StringBuffer();
               t.serialize(sb, serConfig);
               precopiedValue = sb.toString();
            }
            _serializedTypeContent = (precopiedValue == null)?t.serialize(true).toString():precopiedValue;
         }

         finally
         {
            t.getDOM().setSerializationModifier(null);
         }
      }
      _isChoiceType = t.isChoice();
      
      // Called with a null buffer, so the header comes from the return value.
      __ns_prefix_decl = t.getDOM().buildSerializationHeader(false, t.getDOM().isXUIDOMInstance(), null, false);
      
      URL url = t.getDOM().getFingerPrint().getXSDURL();
      // The prefix check ignores case, so both "file:" and "FILE:" URLs give a schema name.
      if (url != null && url.toExternalForm().toUpperCase().startsWith("FILE:"))
      {
         _schemaName = URLHelper.getFileName(url);
      }
   }

   /**
    * Reads lines in toString order, with getValue stripping each "key=" prefix. Any exception
    * switches to the fallback. For example, "clonedClass=null" gives Class.forName("null"), which
    * throws. Fields read before the failure keep their values.
    */
   public CopyTypeWrapper(String str) throws Exception
   {
      LineNumberReader lnr = null;
      try
      {
         String line=null;
         lnr = new LineNumberReader(new StringReader(str));
         _clonedClass = Class.forName(getValue(lnr.readLine()));
         _qName = getValue(lnr.readLine());
         _schemaTypeQName = getValue(lnr.readLine());
         _schemaRefName = getValue(lnr.readLine());
         _xpathLocation = getValue(lnr.readLine());
         _userObjectXPathLocation = getValue(lnr.readLine());
         _nlsSourceXPathLocation = getValue(lnr.readLine());
         // Boolean.valueOf gives false for anything but "true" in any case, including null.
         _isListType = Boolean.valueOf(getValue(lnr.readLine())).booleanValue();
         _isChoiceType = Boolean.valueOf(getValue(lnr.readLine())).booleanValue();
         __isAdd = Boolean.valueOf(getValue(lnr.readLine())).booleanValue();
         __ns_prefix_decl = getValue(lnr.readLine());
         line = lnr.readLine();
         if( line != null ) {
            // The XML may span several lines. They are rejoined with StringUtil.newLine, and a
            // missing xml line leaves the content null.
            StringBuffer xml = new StringBuffer(getValue(line));
            while ((line = lnr.readLine()) != null)
            {
               xml.append(StringUtil.newLine).append(line);
            }
            _serializedTypeContent = xml.toString();
         }
      }
      catch (Exception e)
      {
         //not in wrapper format: try the content as a plain xml document
         try {
            // If the input parses as XML, the whole string becomes the content and the root's
            // local name the qName. If it does not, the failure is silently dropped.
            Document announcementDocument = DOMHelper.createDocument(str, null);
            _serializedTypeContent = str;
            _qName = announcementDocument.getDocumentElement().getLocalName();
            _stringOnlyMode = true;
         } catch (Exception xe) {
            //ignore
         }
         
      }
      
   }

   public String getXpathLocation()
   {
      return _xpathLocation;
   }

   public String getXPathLocation()
   {
      return _xpathLocation;
   }
   
   public Object getClonedClass()
   {
      return _clonedClass;
   }

   public Object getSchemaTypeQName()
   {
      return _schemaTypeQName;
   }
   
   public Object getSchemaRefName()
   {
      return _schemaRefName;
   }
   
   public Object getQName()
   {
      return _qName;
   }

   public boolean isStringOnlyMode() {
      return _stringOnlyMode;
   }
   
   public String getSchemaName() {
      return _schemaName;
   }
   
   public String getUserObjectXPathLocation()
   {
      return _userObjectXPathLocation;
   }

   public String getNLSSourceXPathLocation()
   {
      return _nlsSourceXPathLocation;
   }
   
   public String getSerializedTypeContent()
   {
      return _serializedTypeContent;
   }
   
   public boolean isListType()
   {
      return _isListType;
   }
   
   public boolean isChoiceType()
   {
      return _isChoiceType;
   }

   /**
    * Same as isAdd().
    */
   public boolean isAdding()
   {
      return isAdd();
   }

   /**
    * Unlike the String constructor, this has no plain-XML fallback, so exceptions propagate and
    * the xml line must be present.
    */
   public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
   {
      // Uses the same line layout as the String constructor.
      String content = new String(IntroSpectionHelper.read(in), "UTF-8");

      String line=null;
      LineNumberReader lnr = new LineNumberReader(new StringReader(content));
      _clonedClass = Class.forName(getValue(lnr.readLine()));
      _qName = getValue(lnr.readLine());
      _schemaTypeQName = getValue(lnr.readLine());
      _schemaRefName = getValue(lnr.readLine());
      _xpathLocation = getValue(lnr.readLine());
      _userObjectXPathLocation = getValue(lnr.readLine());
      _nlsSourceXPathLocation = getValue(lnr.readLine());
      _isListType = Boolean.valueOf(getValue(lnr.readLine())).booleanValue();
      _isChoiceType = Boolean.valueOf(getValue(lnr.readLine())).booleanValue();
      __isAdd = Boolean.valueOf(getValue(lnr.readLine())).booleanValue();
      __ns_prefix_decl = getValue(lnr.readLine());
      StringBuffer xml = new StringBuffer(getValue(lnr.readLine()));
      while ((line = lnr.readLine()) != null)
      {
         xml.append(StringUtil.newLine).append(line);
      }
      _serializedTypeContent = xml.toString();
   }

   /**
    * Cuts at the first "=", so values may contain "=", e.g. "xml=<a b=\"1\"/>" gives "<a
    * b=\"1\"/>". A line with no "=" is returned whole, trimmed.
    */
   private static String getValue(String s)
   {
      if( s == null ) {
         return null;
      }
      s = s.substring(s.indexOf("=") + 1);
      return s.trim();
   }

   public void writeExternal(ObjectOutput out) throws IOException
   {
      // Writes the toString record, the same layout readExternal and the String constructor parse.
      out.write(toString().getBytes("UTF-8"));
   }

   
   /**
    * The line order here is the order both parsers rely on. Changing or inserting a line means
    * changing them too. A null class is written as "null".
    */
   public String toString() {
      StringBuffer buf = new StringBuffer();
      buf.append("clonedClass=").append((_clonedClass != null)?_clonedClass.getName():"null").append(StringUtil.newLine);
      buf.append("qName=").append(_qName).append(StringUtil.newLine);
      buf.append("schemaTypeQName=").append(_schemaTypeQName).append(StringUtil.newLine);
      buf.append("schemaRefName=").append(_schemaRefName).append(StringUtil.newLine);
      buf.append("xpathLocation=").append(_xpathLocation).append(StringUtil.newLine);
      buf.append("userObjectXPathLocation=").append(_userObjectXPathLocation).append(StringUtil.newLine);
      buf.append("nlsSourceXPathLocation=").append(_nlsSourceXPathLocation).append(StringUtil.newLine);
      buf.append("isListType=").append(_isListType).append(StringUtil.newLine);
      buf.append("isChoiceType=").append(_isChoiceType).append(StringUtil.newLine);
      buf.append("isAdd=").append(__isAdd).append(StringUtil.newLine);
      buf.append("nsPrefixDecl=").append(__ns_prefix_decl).append(StringUtil.newLine);
      buf.append("xml=").append(_serializedTypeContent).append(StringUtil.newLine);
      return buf.toString();
   }
   
   public String getNsPrefixDecl() {
      return __ns_prefix_decl;
   }
   
   public void setNsPrefixDecl(String ns_prefix_decl) {
      __ns_prefix_decl = ns_prefix_decl;
   }

   public void setIsAdd(boolean isAdd)
   {
      __isAdd = isAdd;
   }

   
   public boolean isAdd()
   {
      return __isAdd;
   }
   
}
