package com.brirelin.core.xui;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.xpath.W3CXPathExecuterImpl;

import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class implements the XUITypes#CODE_SET XUI property feature for the retrieving of a code
 * lists from an XML resource.<br>
 * Example: <pre>
 * &lt;xui:codeSet xsi:type="xui:codeSetType"&gt;
 *         &lt;xui:parameter&gt;&lt;xui:key&gt;creatorClass&lt;/xui:key&gt;&lt;xui:value&gt;com.brirelin.core.xui.XMLResourceCodeSetCreator&lt;/xui:value&gt;&lt;/xui:parameter&gt;
 *         &lt;xui:parameter&gt;&lt;xui:key&gt;url&lt;/xui:key&gt;&lt;xui:value&gt;../TechCodes.xml&lt;/xui:value&gt;&lt;/xui:parameter&gt;
 *         &lt;xui:parameter&gt;&lt;xui:key&gt;labelXPath&lt;/xui:key&gt;&lt;xui:value&gt;//label&lt;/xui:value&gt;&lt;/xui:parameter&gt;
 *         &lt;xui:parameter&gt;&lt;xui:key&gt;keyXPath&lt;/xui:key&gt;&lt;xui:value&gt;./techNO&lt;/xui:value&gt;&lt;/xui:parameter&gt;
 *         &lt;xui:parameter&gt;&lt;xui:key&gt;descriptionXPath&lt;/xui:key&gt;&lt;xui:value&gt;./descGER&lt;/xui:value&gt;&lt;/xui:parameter&gt;
 *         &lt;xui:codeSetName&gt;TechCodes&lt;/xui:codeSetName&gt;
 *         &lt;xui:codeSetVersion&gt;1.0&lt;/xui:codeSetVersion&gt;
 * &lt;/xui:codeSet&gt;
 * </pre>
 * The XML must have the following structure:
 * <pre>
 * &lt;list&gt;
 *   &lt;label&gt;&lt;en&gt;my codes&lt;/en&gt;&lt;de&gt;meine Codes&lt;/de&gt;&lt;/label&gt;
 *   &lt;item&gt;
 *      &lt;name&gt;age&lt;/name&gt;
 *      &lt;descEN&gt;&lt;en&gt;lin&lt;/en&gt;&lt;de&gt;linked in&lt;/de&gt;&lt;/descEN&gt;
 *      &lt;descGER&gt;&lt;en&gt;age&lt;/en&gt;&lt;de&gt;alter&lt;/de&gt;&lt;/descGER&gt;
 *   &lt;/item&gt;
 *   &lt;item&gt;
 *      &lt;name&gt;au&lt;/name&gt;
 *      &lt;descEN&gt;&lt;en&gt;admin&lt;/en&gt;&lt;de&gt;administration&lt;/de&gt;&lt;/descEN&gt;
 *      &lt;descGER&gt;&lt;en&gt;au&lt;/en&gt;&lt;de&gt;admin&lt;/de&gt;&lt;/descGER&gt;
 *   &lt;/item&gt;
 * &lt;/list&gt;
 * </pre>
 *
 */
public class XMLResourceCodeSetCreator implements CodeSet{
    private URL _locationURL = null;
    private String _keyXPath = null;
    private String _labelXPath = null;
    private String _descXPath = null;
    private String _codeSetName = null;
    private String _lang = null;
    private String _label = null;

    /**
     * Creates a new XMLResourceCodeSetCreator object with URL and XPath parameters.
     *
     * @param locationURL The URL which points to the code set to load.
     * @param labelXPath  The XPath expression used to extract the code list label.
     * @param keyXPath    The XPath expression used to extract the keys of the code list.
     * @param descXPath   The XPath expression used to extract the descriptions of the code list.
     */
    public XMLResourceCodeSetCreator(URL locationURL,String labelXPath, String keyXPath, String descXPath) {
      _locationURL = locationURL;
      _keyXPath = keyXPath;
      _labelXPath = labelXPath;
      _descXPath = descXPath;
    }

    /**
     * Creates a new XMLResourceCodeSetCreator object with URL, target URL and XPath parameters.
     *
     * @param targetURL The target URL
     * @param locationURL The URL which points to the code set to load.
     * @param labelXPath  The XPath expression used to extract the code list label.
     * @param keyXPath    The XPath expression used to extract the keys of the code list.
     * @param descXPath   The XPath expression used to extract the descriptions of the code list.
     */
    public XMLResourceCodeSetCreator(URL targetURL, String locationURL,String labelXPath, String keyXPath, String descXPath) {
        _locationURL =  URLHelper.getUserURL(targetURL, locationURL);
        _keyXPath = keyXPath;
        _labelXPath = labelXPath;
        _descXPath = descXPath;
    }

    /**
     * Creates the code set in the internal code set representation.
     *
     * @return a Map with the key of the code set as Map key and as value the description.
     */
    private Map createCodeSetHASH() {
        // LinkedHashMap keeps the codes in the order their key nodes are found in the resource. A
        // repeated key keeps its first position but takes the later description.
        LinkedHashMap codeHash = new LinkedHashMap();

        try {
            // Any failure while loading or evaluating is logged below, and the map built so far is
            // returned. A bad resource therefore gives an empty or shortened code set instead of
            // an exception.
            Document resourceDom = DOMHelper.createDocument(_locationURL);

            //load label
            if (_labelXPath != null) {
                List labels = W3CXPathExecuterImpl.getInstance().processXPath(
                        resourceDom.getDocumentElement(), _labelXPath);
                // Only the first label match is used; further matches are ignored.
                if (labels.size() > 0) {
                    Element labelElement = (Element) labels.get(0);
                    _label = DOMHelper.getText(labelElement);
                }
            }

            //load keys and descriptions
            List keys = W3CXPathExecuterImpl.getInstance().processXPath(
                    resourceDom.getDocumentElement(), _keyXPath);
            // Every key result is cast to Element. A non-element result throws, which ends the
            // loop with the codes read up to that point.
            for (int i = 0; i < keys.size(); i++) {
                Element keyElement = (Element) keys.get(i);
                String key = DOMHelper.getText(keyElement);
                if (_descXPath != null) {
                    // The description XPath is evaluated relative to the key element, not the
                    // document root.
                    List descs = W3CXPathExecuterImpl.getInstance().processXPath(
                            keyElement, _descXPath);
                    if (descs.size() > 0) {
                        // Only the first description match counts. Element results yield their
                        // text, and any other result, such as a string, uses toString().
                        Object desObject = descs.get(0);
                        if (desObject == null) {
                            codeHash.put(key,"");
                        }else if (desObject instanceof Element) {
                            codeHash.put(key, DOMHelper.getText((Element) desObject));
                        }else{
                            codeHash.put(key,desObject.toString());
                        }
                    }else{
                        // A key without a matching description gets an empty description rather
                        // than its own key.
                        codeHash.put(key,"");
                    }
                } else {
                    // Without a description XPath, each key is also its own description.
                    codeHash.put(key,key);
                }
            }
        } catch (Exception e) {
            LogRegistry.getInstance().error(this.getClass(),e);
        }
        return codeHash;
    }

    /**
     * Returns a Reader through which the code set can be read.
     *
     * @param type The type which describes the XML insertion point for the created code set.
     * @param codeSetName The name of the returned code set.
     * @param versionNo Irrelevant.
     * @return The code set in XML representation.
     */
    @Override
    public Reader getCodeSet(Type type, String codeSetName, String versionNo) {
       //get the default language of the model document
       _lang = type.getDOM().getLanguage();
      // get the code set name
       _codeSetName = codeSetName;
      //create the code set as XML substructure
      StringBuffer xmlRep = createCodeSetRepresentation(createCodeSetHASH());

      return new StringReader(xmlRep.toString()) ;
    }


    
    /**
     * Creates the string representation of the created code set.
     * 
     * @param codes The code set.
     * @return the XML code set.
     */
    private StringBuffer createCodeSetRepresentation(Map codes){
        
        // The model language becomes the element name around every text. For "de" the output is
        // <codes><codeSet name="TechCodes"><de>meine Codes</de><code
        // id="age"><de>alter</de></code></codeSet></codes>.
        String langST = "<" + _lang + ">";
        String langET = "</" + _lang + ">";

        StringBuffer result = new StringBuffer("<codes>");
        // The code set name is inserted as given, without entity replacement.
        result.append("<codeSet name=\"" + _codeSetName + "\">");

        // label
        if (_label != null) {
            // The label is written directly under codeSet and before all code elements.
            result.append(langST);
            result.append(TextTools.replaceGlobalEntities(_label));
            result.append(langET);
        }

        //codes
        Iterator entries = codes.entrySet().iterator();

        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            // The key is escaped once because it is written inside an attribute value and may also
            // be reused as text below.
            String key = TextTools.replaceGlobalEntities((String) entry.getKey());
            String desc = (String) entry.getValue();

            result.append("<code id=\"" + key + "\">");
            result.append(langST);
            if (desc != null){
                result.append(TextTools.replaceGlobalEntities(desc));
            }else {
                // This fallback writes the already escaped key, so it is not escaped a second
                // time.
                result.append(key);
            }
            result.append(langET);
            result.append("</code>");
        }
        
        result.append("</codeSet>");
        result.append("</codes>");
        
        return result;
    }        
}
