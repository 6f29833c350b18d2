/*
 * Holds one recent-file entry of up to three URLs (the xsd, xml and xui ones) plus a root name,
 * read from or written back to a comma-separated string. Both constructors set the fields and then
 * call makeControll. For file URLs, makeControll opens each one through the resolver only to check
 * that it exists, and it drops the entries that fail. toString writes the same four-field comma
 * layout the string constructor reads, and getID picks the most specific URL present as a key. A
 * hit counter starts at zero and grows only through upCounter.
 */
package com.brirelin.core.util;

import com.brirelin.core.log.LogRegistry;

import java.io.InputStream;
import java.net.URL;

public class LastFile 
{
   /**
    * _xsdURL gates the other values: when it is null, or its file can't be resolved, makeControll
    * clears all four fields.
    */
   private URL _xsdURL;
   private URL _xmlURL;
   private URL _xuiURL;
   private String _rootName;
   /**
    * Use count that starts at zero; only upCounter changes it and hits reads it.
    */
   private int  _counter = 0;
   
   //--------------------------------------------------------------------------
    public LastFile(String urls)
    {
        // A null string leaves every field null, and makeControll then keeps them cleared.
        if (urls != null)
        {
            // Tokens are taken in a fixed order: xsd, xml, xui, root name. For example
            // "a.xsd,b.xml" sets two URLs and leaves xui and the root name null. StringTokenizer
            // skips empty tokens between adjacent commas, so later values shift forward instead of
            // staying empty.
            java.util.StringTokenizer aTokenizer = new java.util.StringTokenizer(urls,",");
            // Any failure while building the URLs is swallowed, so fields set before the failure
            // are kept and the later ones stay null.
            try 
            {                
                _xsdURL = aTokenizer.hasMoreTokens() ? makeURL(aTokenizer.nextToken()): null;
                _xmlURL = aTokenizer.hasMoreTokens() ? makeURL(aTokenizer.nextToken()): null;                                  
                _xuiURL = aTokenizer.hasMoreTokens() ? makeURL(aTokenizer.nextToken()): null;                                  
                _rootName = aTokenizer.hasMoreTokens()? aTokenizer.nextToken(): null;
               }
            catch (Throwable ex) {}
        } 
        // Must run after the fields are assigned, since it checks them and may clear them.
        makeControll();                
    }
    //--------------------------------------------------------------------------
    public LastFile(URL xsdURL, URL xmlURL, URL xuiURL, String rootName)
    {
        _xsdURL = xsdURL;
        _xmlURL = xmlURL;        
        _xuiURL = xuiURL;
        _rootName = rootName;
        makeControll();
    }
    //--------------------------------------------------------------------------
    public String getRootName()
    {
        return _rootName;
    }
    //--------------------------------------------------------------------------
    public URL getXmlURL()
    {
        return _xmlURL;
    }
    //--------------------------------------------------------------------------
    public URL getXsdURL()
    {
        return _xsdURL;
    }
    //--------------------------------------------------------------------------
    public URL getXuiURL()
    {
        return _xuiURL;
    }
    //--------------------------------------------------------------------------
    public int hits()
    {
        return _counter;
    }
    //--------------------------------------------------------------------------
    private void makeControll()
    {
        // Without an xsd URL the entry counts as empty, and the else branch clears every field.
        if (_xsdURL != null)
        {
            InputStream inputStream = null;
            try
            {
                // Only file URLs are checked; for other protocols inputStream stays null and the
                // URL is kept unchecked. The stream is opened only to prove the file exists, and
                // the finally block closes it right away.
                if (_xsdURL.getProtocol().equals("file"))
                    inputStream = BrireLinProperties.getInstance().getURLResolver().resolveURL(_xsdURL);
            }
            catch (java.io.IOException ex)
            {
                if (LogRegistry.getInstance().logInfos())
                {
                    LogRegistry.getInstance().info(getClass(), "File for lastFiles not exist:"+_xsdURL.toExternalForm() );
                }
                // A missing xsd file invalidates the whole entry. Because the xml and xui URLs are
                // now null, the two checks below are skipped.
                _xsdURL = null;
                _xmlURL = null;
                _xuiURL = null;
                _rootName = null;                
            }   
            finally { closeQuietly(inputStream); inputStream = null; }
            // A missing xml or xui file clears only its own URL and leaves the rest of the entry
            // intact.
            if (_xmlURL != null)
                try
                {                
                    if (_xsdURL.getProtocol().equals("file"))
                        inputStream = BrireLinProperties.getInstance().getURLResolver().resolveURL(_xmlURL);
                }
                catch (java.io.IOException ex)
                {
                    if (LogRegistry.getInstance().logInfos())
                    {
                        LogRegistry.getInstance().info(getClass(), "File for lastFiles not exist:"+_xmlURL.toExternalForm() );
                    }
                    _xmlURL = null;
                }
                finally { closeQuietly(inputStream); inputStream = null; }
            if (_xuiURL != null)
                try
                {                
                    if (_xsdURL.getProtocol().equals("file"))
                        inputStream = BrireLinProperties.getInstance().getURLResolver().resolveURL(_xuiURL);
                }
                catch (java.io.IOException ex)
                {
                    if (_xuiURL != null && LogRegistry.getInstance().logInfos())
                    {
                        LogRegistry.getInstance().info(getClass(), "File for lastFiles not exist:"+_xuiURL.toExternalForm() );
                    }
                    _xuiURL = null;
                }
                finally { closeQuietly(inputStream); inputStream = null; }
        }                    
        else
        {            
            _xsdURL = null;
            _xmlURL = null;
            _xuiURL = null;
            _rootName = null;            
        }
     }
    //--------------------------------------------------------------------------
    private void closeQuietly(InputStream in)
    {
        // Close failures are ignored, since the stream was opened only for an existence check.
        if (in != null)
            try { in.close(); } catch (java.io.IOException ex) {}
    }
    //--------------------------------------------------------------------------
    private URL makeURL(String urlString)
    {
        URL aURL = null;        
        // Strings shorter than two characters give null. This is how the single-space placeholders
        // written by toString read back as missing URLs.
        if (urlString != null && urlString.length()>1)
        {
            // The classpath is searched first, through this class's own loader.
            aURL = getClass().getClassLoader().getResource(urlString);
            // If the URL found contains %20, a second lookup is tried with spaces in place of %20,
            // and its result is used only when it finds something.
            if (aURL != null && aURL.toExternalForm().indexOf("%20") != -1)
            {
                String decoded = TextTools.replace(aURL.toExternalForm(), "%20",  " ");
                URL decodedURL = getClass().getClassLoader().getResource(decoded);
                if (decodedURL != null)
                    aURL = decodedURL;
            }    
            if (aURL == null)
            {
                // A leading dot marks a path to try as an internal URL without the dot; for
                // example ".forms/a.xsd" is looked up as "forms/a.xsd". If that fails, the full
                // string, dot included, goes to getUserURL.
                if (urlString.startsWith("."))
                {
                    aURL = URLHelper.getInternalURL(urlString.substring(1, urlString.length()));
                    if (aURL == null)
                        aURL = URLHelper.getUserURL((urlString));
                }    
                else
                    aURL = URLHelper.getUserURL((urlString));        
            }   
            
        }
        return aURL;
    }
    //--------------------------------------------------------------------------
    private String formatUrl(String urlString)
    {
        return urlString;       
    }
    //--------------------------------------------------------------------------
    public String toString()
    {
        // Writes the layout the string constructor parses, with a trailing comma and a single
        // space for each missing part. For example, an entry with only an xml URL gives " ,<xml>,
        // , ,".
        String aString = (getXsdURL() != null? formatUrl(getXsdURL().toExternalForm()): " ")+","+
                         (getXmlURL() != null? formatUrl(getXmlURL().toExternalForm()): " ")+","+
                         (getXuiURL() != null? formatUrl(getXuiURL().toExternalForm()): " ")+","+
                         (getRootName() != null ? getRootName(): " ")+",";        
        return aString;
    }
    //--------------------------------------------------------------------------
    public void upCounter()
    {
        _counter++;
    }
    //--------------------------------------------------------------------------
    public String getID()
    {
        String key;
        // Prefers xui, then xml, then xsd, so two entries with the same xui URL get the same ID.
        // With no URL set, the key is "unknown".
        if (getXuiURL() != null)
            key = getXuiURL().toExternalForm();
        else   
           if (getXmlURL() != null)
               key = getXmlURL().toExternalForm();
           else
              if (getXsdURL() != null)
                  key = getXsdURL().toExternalForm();
              else
                  key = "unknown";
        return key;        
    }
    //--------------------------------------------------------------------------
}
