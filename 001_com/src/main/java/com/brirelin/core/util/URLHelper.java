package com.brirelin.core.util;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.io.FileHelper;
import com.brirelin.core.xpath.XPNode;
import com.brirelin.core.xpath.XPathError;
import com.brirelin.core.xpath.XPathNodeExtractor;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * A helper class to process URLs 
 */
@SuppressWarnings({"UNUSED_SYMBOL","unchecked"})
public class URLHelper
{
  public static URL _xuiXsdURL = null;

  // The result is cached in _xuiXsdURL and, once non-null, never looked up again. A configured
  // path is used only if the URL resolver can reach it; otherwise "xui.xsd" on the classpath is
  // used. A null result is looked up again on the next call.
  public static URL getXUIXsdURL()
  {
    if (_xuiXsdURL == null)
    {
      String xuiXSDName = BrireLinProperties.getInstance().getXuiXsdPath();
      
      if (xuiXSDName != null)
      {
        _xuiXsdURL = getUserURL(null,xuiXSDName);
        if (doesUrlExist(_xuiXsdURL))
        {
          return _xuiXsdURL;
        }
      }
      // fall back
      _xuiXsdURL = URLHelper.class.getClassLoader().getResource("xui.xsd");
    }
    return _xuiXsdURL;
  }

  public static final String TEMPL_HELP_TEMPLATE = "helpTemplate.html";
  public static final String URL_SEPARATOR = "/";

  public static final String CONFIG_DIRECTORY = "config";
  public static final String EXAMPLES_DIRECTORY = "examples";

  /**
   * Creates a URI from the given path string. 
   * This static method is used to encode the path attribute
   * in order to get a URI no matter if the string contains 
   * any wild characters such as a "\" or a " " within the path.
   * 
   * @throws URISyntaxException
   */ 
  public static URI getUri(String path) throws URISyntaxException
  {
    // Strangely whitespace is not valid char according to URI specification 
    // and recommendation
    path = TextTools.replace(path, " ", "%20");

    // backslashes are not legal in URIs
    path = TextTools.replace(path, "\\", "/");

    return new URI(path);
  }

  /**
   * Creates a URI from the given URL.
   */
  public static URI getUri(URL url) throws URISyntaxException
  {
    return getUri(url.toExternalForm());
  }

  /**
   * Reads the response from the given Connection into a string 
   */
  public static StringBuffer readResponse(HttpURLConnection con) throws IOException
  {
    InputStream is = con.getInputStream();
    int readCounter = 0;
    byte[] readBuffer = new byte[10000];
    StringBuffer respBuffer = new StringBuffer();
    ByteArrayOutputStream respBytes = new ByteArrayOutputStream();

    // Reading stops only when read returns -1. The collected bytes are decoded once with the
    // platform default charset.
    try
    {
      while ((readCounter = is.read(readBuffer)) > -1)
      {
        respBytes.write(readBuffer, 0, readCounter);
      }
    }
    finally
    {
      is.close();
    }
    respBuffer.append(new String(respBytes.toByteArray()));
    return respBuffer;
  }

  private static final String JSESSIONID = "jsessionid=";

  /**
   * Writes the given String into the Connection.
   */
  public static void writeResponse(HttpURLConnection con, String content) throws IOException
  {
    OutputStream out = con.getOutputStream();
    // The bytes come from the platform default charset, and the stream is closed after writing.
    FileHelper.write(new ByteArrayInputStream(content.getBytes()), out);

    out.flush();
    out.close();
  }

  /**
   * Sends the content to a servlet with given urlString and returns a HttpURLConnection. 
   * The encoding has to be given. The content can be added as a parameter;
   * to do this, the contentAsParameter flag has to be set to true.
   */
  public static HttpURLConnection doSend(String urlString, String sessionId, byte[] content, String encoding, boolean contentAsParameter) throws MalformedURLException, IOException, ProtocolException
  {
    // The url is expected to carry a query already, since the Base64-zipped content is joined with
    // '&'.
    if (contentAsParameter)
    {
      urlString += "&content=" + TextTools.encodeBase64Ziped(content);
    }
    URL connectionUrl = new URL(urlString);
    HttpURLConnection con = (HttpURLConnection) connectionUrl.openConnection();
    if (sessionId != null)
    {
      con.setRequestProperty("Cookie", "JSESSIONID=" + sessionId);
    }

    // All request settings must be made before getOutputStream, which connects; HttpURLConnection
    // rejects changes after that.
    con.setUseCaches(false);
    con.setDefaultUseCaches(false);
    con.setDoInput(true);
    con.setDoOutput(true);
    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
    con.setRequestProperty("Content-Length", "0");
    con.setRequestMethod("POST");

    // content is written to the body only if it was not passed as parameter
    if (!contentAsParameter && content != null)
    {
      // The placeholder "0" set above is replaced with the real body length before the body is
      // written.
      con.setRequestProperty("Content-Length", (content != null ? content.length + "" : "0"));
      OutputStream os = con.getOutputStream();
      os.write(content);

      os.flush();
    }
    // The response is not read here; readResponse reads it from the returned connection.
    return con;
  }

  /**
   * Extracts the SessionId String out of a http header of given response.
   */
  public static String extractSessionId(String response)
  {
    int jsessStart = response.indexOf(JSESSIONID);

    // The id is read as the 43 characters that start at the marker. The 11-character "jsessionid="
    // is then cut off, so exactly 32 characters are returned. The response must contain the marker
    // followed by at least 32 characters, or substring throws.
    int jsessEnd = jsessStart + 43;

    String temp = response.substring(jsessStart, jsessEnd);

    return temp.substring(JSESSIONID.length());
  }

  /**
   * Open a InputStream from the given URL.
   */
  public static InputStream openStream(URL from) throws IOException
  {
    if (from != null)
    {
      return from.openStream();
    }
    else
    {
      return null;
    }
  }

  /**
   * Open a Connection to the URL from.
   */
  public static URLConnection openConnection(URL from) throws IOException
  {
    return from.openConnection();
  }

  public static URL getUrlFromUri(URI uri) throws MalformedURLException
  {
    // This reverses the space escaping done by getUri.
    return new URL(uri.toString().replaceAll("%20", " "));
  }

  /**
   * Try to create a URL from an absolute URL string or an filename.
   * If the base URL is not null, then the UserURL will also
   * be tried to create by the given baseURL and the url string.
   *
   * @param targetURL url for resolving relative filenames.
   * @param url
   * @param lookupInternal
   *
   * @return
   */
  public static URL getUserURL(URL targetURL, String url, boolean lookupInternal)
  {
    URL userURL = null;

    // first of all, check for an base url if set from property settings
    String urlbase = BrireLinProperties.getInstance().getURLBase();
    // A configured URL base replaces the caller's targetURL whenever it is set and is not the
    // literal text "null".
    if ((urlbase != null) && (!urlbase.equals("null")))
    {
      targetURL = getUserURL(urlbase);
    }

    // Absolute URL, existing file and classpath lookup are tried first. Only when all of them fail
    // is url resolved against targetURL.
    userURL = getUserURL(url, lookupInternal);

    if (userURL == null)
    {
      try
      {
        URI userURI = resolve(targetURL, url);
        if (userURI != null)
        {
          userURL = userURI.toURL();
        }
      }
      catch (MalformedURLException ignore)
      {

      }
    }
    if (LogRegistry.getInstance().logInfos())
    {
      LogRegistry.getInstance().info(URLHelper.class, "resolved url from :" + targetURL + " " + url + " is:" + userURL, LogRegistry.FILTER_CONTEXT.ResourcesUrl, (String) null);
    }

    return userURL;
  }

  public static URL getUserURL(URL targetURL, String url)
  {
    return getUserURL(targetURL, url, true);
  }

  public static URL getUserURL(String url)
  {
    return getUserURL(url, true);
  }

  /**
   * Try to create a URL from an absolute URL string or an filename.
   *
   * @param url the string to resolve
   * @param doLookupInternal flag if the resolving will search within classpath, default is true
   *
   * @return the resolved URL or null if resource not found
   */
  public static URL getUserURL(String url, boolean doLookupInternal)
  {
    // A null url always yields null. The order is: any string with a known protocol, then an
    // existing file, then (if allowed) the classpath.
    URL userURL = null;

    // first try Web address
    if (url != null)
    {
      try
      {
        userURL = new URL(url);

        if (LogRegistry.getInstance().logInfos())
        {
          LogRegistry.getInstance().info(URLHelper.class, "Try resolve url (" + userURL + ").", LogRegistry.FILTER_CONTEXT.ResourcesUrl, (String) null);
        }
        if (userURL != null)
        {
          return userURL;
        }
      }
      // if illegal protocol
      catch (MalformedURLException e)
      {
        // just ignore if it is not possible to create the url
      }

      // try user file
      try
      {
        File userFile = new File(url);
        if (userFile.exists())
        {
          userURL = userFile.toURL();
        }
        
        if (LogRegistry.getInstance().logInfos())
        {
          LogRegistry.getInstance().info(URLHelper.class, "Try resolve url (" + userURL + ").", LogRegistry.FILTER_CONTEXT.ResourcesUrl, (String) null);
        }
        if (userURL != null)
        {
          return userURL;
        }
     }
      catch (MalformedURLException e)
      {
        // just ignore if it is not possible to create the url
      }
      if (doLookupInternal)
      {
        userURL = getInternalURL(url);
      }
    }
    return userURL;
  }

  public static URL getPluginsURL()
  {
    return getInternalURL(CONFIG_DIRECTORY + URL_SEPARATOR + "plugins.xml");
  }

  public static URL getActionsURL()
  {
    return getInternalURL(CONFIG_DIRECTORY + URL_SEPARATOR + "actions.xml");
  }

  // Example: "form_de.nls" gives "de". A name lacking an underscore or a dot is returned whole.
  public static String getLanguage(String nlsFileName)
  {
    int indexOfUnder = nlsFileName.lastIndexOf('_');
    int lastIndexOfDot = nlsFileName.lastIndexOf(".");
    if (indexOfUnder == -1 || lastIndexOfDot == -1)
    {
      return nlsFileName;
    }
    return nlsFileName.substring(indexOfUnder + 1, lastIndexOfDot);
  }

  public static URL getHelpTemplateURL()
  {
    return getInternalURL(CONFIG_DIRECTORY + URL_SEPARATOR + TEMPL_HELP_TEMPLATE);
  }

  /**
   * Returns with the URL of the this configured file.
   * @return the URL pointing to the configured function definition file.
   */
  public static URL getFunctionsURL()
  {
    String functionDefLoc = BrireLinProperties.getInstance().getFunctionFileLocation();
    if (functionDefLoc == null)
    {
      functionDefLoc = CONFIG_DIRECTORY + URL_SEPARATOR + "functions.xml";
    }

    return getInternalURL(functionDefLoc);
  }

  /**
   * Returns with the URL of the this configured file.
   * @return the URL pointing to the configured function definition file.
   */
  public static URL getFunctionsCustomURL()
  {
    // Precedence: the custom location; then the function location with its extension replaced by
    // "_custom.xml"; then "config/functions_custom.xml".
    String functionDefLoc = BrireLinProperties.getInstance().getCustomFunctionFileLocation();
    if (functionDefLoc == null)
    {
      functionDefLoc = BrireLinProperties.getInstance().getFunctionFileLocation();

      if (functionDefLoc == null)
      {
        functionDefLoc = CONFIG_DIRECTORY + URL_SEPARATOR + "functions_" + "custom" + ".xml";
      }
      else // extend the configured path
      {
        String ext = FileHelper.getFileNameExtension(functionDefLoc, true);
        functionDefLoc = functionDefLoc.substring(0, functionDefLoc.length() - ext.length());
        functionDefLoc = functionDefLoc + "_" + "custom" + ".xml";
      }
    }
    return getInternalURL(functionDefLoc);
  }

  public static URL getFunctionsXSDURL()
  {
    return getInternalURL("functions.xsd");
  }

  public static URL getPluginsXSDURL()
  {
    return getInternalURL("plugins.xsd");
  }

  public static URL getPreferencesXSDURL()
  {
    return getInternalURL("property.xsd");
  }

  /**
   * Try to find a file in the user Home directory of application.
   * @param relativeURL
   * @return the user home url or null if the relative files does not extsist.
   */
  public static URL getUserHomeURL(String relativeURL)
  {
    String pathName = System.getProperty("user.home") + File.separator + relativeURL;
    File file = new File(pathName);
    if (file.exists())
    {
      try
      {
        return file.toURL();
      }
      catch (MalformedURLException ex)
      {
        return null;
      }
    }
    return null;
  }

  /**
   * this methods tries to find the url inside the over processes classloader.
   * It returns with null if the url was not found.
   * @param url the relative local url of the required resource
   * @return the absolute url where the resource where found.
   */
  public static URL getInternalURL(String url)
  {
    // Null or empty input gives null. The classpath is searched first, then a file relative to the
    // working directory.
    if (url != null && url.length() != 0)
    {
      URL urlFound = URLHelper.class.getClassLoader().getResource(url);

      if (LogRegistry.getInstance().logInfos())
      {
        LogRegistry.getInstance().info(URLHelper.class, "Try resolve url (" + url + ").", LogRegistry.FILTER_CONTEXT.ResourcesUrl, (String) null);
      }
      if (urlFound == null)
      {
        try
        {
          File userFile = new File(url);
          if (userFile.exists())
          {
            urlFound = userFile.toURL();
          }
        }
        catch (MalformedURLException e)
        {
          // just ignore if it is not possible to create the url
        }
      }


      if (urlFound == null)
      {
        if (LogRegistry.getInstance().logInfos())
        {
          LogRegistry.getInstance().info(URLHelper.class, "Try resolve url (" + url + "). URL not found.", LogRegistry.FILTER_CONTEXT.ResourcesUrl, (String) null);
        }
      }
      return urlFound;
    }
    return null;
  }

  public static int getHostPort(String url)
  {
    String host_port = url.substring(url.indexOf("://") + 3, url.length());
    boolean hasPort = host_port.indexOf(":") != -1;
    String port = null;
    if (hasPort)
    {
      host_port = host_port.substring(host_port.indexOf(":") + 1, host_port.length());

      int index = host_port.indexOf("/");
      if (index == -1)
      {
        index = host_port.length();
      }
      // The colon was already consumed above, so indexOf here yields -1 and the substring starts
      // at 0.
      port = host_port.substring(host_port.indexOf(":") + 1, index);
    }

    if (port != null)
    {
      return Integer.parseInt(port);
    }
    else
    {
      return -1;
    }
  }

  /**
   * Writes the buffer of char to new or existig lication
   * @param storeToUrl the location where the bufer is to store
   * @param buffer chars which shold be store to the location
   *
   */
  public static void writeToUrl(URL storeToUrl, char[] buffer) throws IOException
  {
    URLConnection connection = storeToUrl.openConnection();
    // Output must be enabled before getOutputStream is called.
    connection.setDoOutput(true);
    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream()));
    writer.write(buffer);
    writer.close();
  }

  public static String getHostAddress(String url)
  {
    String host_port = url.substring(url.indexOf("://") + 3, url.length());
    boolean hasPort = host_port.indexOf(":") != -1;
    int index;

    if (hasPort)
    {
      index = host_port.indexOf(":");
    }
    else
    {
      index = host_port.indexOf("/");
    }

    String host = null;
    if (index != -1)
    {
      host = host_port.substring(0, index);
    }
    else
    {
      host = host_port;
    }
    return host;
  }

  public static File getFile(URL url)
  {
    String fileName = url.getFile();
    // Only on Windows are "%20" escapes turned back into spaces; other escapes stay as they are.
    if (System.getProperty("os.name").startsWith("Windows"))
    {
      fileName = TextTools.replace(fileName, "%20", " ");
    }

    return new File(fileName);
  }

  public static URL createNLSURL(URL xuiUrl, String language)
  {
    return getUserURL(createNLSFilePathLocation(xuiUrl, language));
  }

  public static boolean isDefinedLanguage(String language)
  {
    // Matching is exact and case-sensitive; null entries are skipped.
    String[] languages = BrireLinProperties.getInstance().getLanguages();
    for (int i = 0; i < languages.length; i++)
    {
      if (languages[i] != null && languages[i].equals(language))
      {
        return true;
      }
    }
    return false;
  }

  public static String createNLSFilePathLocation(URL xuiUrl, String language)
  {
    if (xuiUrl == null || language == null)
    {
      return null;
    }
    String nlsFileName = xuiUrl.toExternalForm();
    int indexOfUnder = nlsFileName.lastIndexOf('_');
    int lastIndexOfDot = nlsFileName.lastIndexOf(".");
    // if the dot is inside the dirpath then ignore it
    if (xuiUrl.getFile().indexOf(".") < 0)
    {
      lastIndexOfDot = -1;
    }
    // If the text after the last underscore is a configured language, it is swapped for the new
    // one. Otherwise the underscore belongs to the name. For language "en", "form_de.xui" (with de
    // defined) gives "form_en.nls", and "my_form.xui" gives "my_form_en.nls".
    if (indexOfUnder != -1 && lastIndexOfDot != -1 && isDefinedLanguage(nlsFileName.substring(indexOfUnder + 1, lastIndexOfDot)))
    {
      nlsFileName = nlsFileName.substring(0, indexOfUnder) + "_" + language + ".nls";
    }
    else
    if (lastIndexOfDot >= 0)
      {
        nlsFileName = nlsFileName.substring(0, lastIndexOfDot) + "_" + language + ".nls";
      }
      else
      {
        nlsFileName = nlsFileName + "_" + language + ".nls";
      }

    if (nlsFileName != null)
    {
      // Escaped spaces are turned back into plain spaces so the result can serve as a file path.
      nlsFileName = TextTools.replace(nlsFileName, "%20", " ");
    }
    return nlsFileName;
  }

  public static String createNLSFileName(URL xuiUrl, String language)
  {
    return createFileNameWithSuffix(xuiUrl, language, ".nls");
  }

  public static String createFileNameWithSuffix(URL xuiUrl, String suffix, String extension)
  {
    return createFileNameWithSuffix(xuiUrl, xuiUrl.toExternalForm(), suffix, extension);
  }

  public static String createFileNameWithSuffix(String fileName, String suffix, String extension)
  {
    return createFileNameWithSuffix(null, fileName, suffix, extension);
  }

  // lastSeparator is where the bare name starts. Only the part from there on is returned when the
  // name has an extension. Example: "file:/a/form.xui" with lastSeparator 8, suffix "de" and
  // extension ".nls" gives "form_de.nls". A null extension keeps ".xui". Without an extension the
  // input comes back unchanged, path included.
  private static String createNameWithSuffix(URL xuiURL, String fileName, String suffix, String extension, int lastSeparator)
  {
    if (lastSeparator != -1)
    {
      int lastPoint = fileName.lastIndexOf(".");
      // if the dot is inside the dirpath then ignore it
      if (xuiURL != null
          && xuiURL.getFile() != null
          && xuiURL.getFile().indexOf(".") < 0)
      {
        lastPoint = -1;
      }
      if (lastPoint != -1)
      {
        if (extension == null)
        {
          extension = fileName.substring(lastPoint, fileName.length());
        }
        if (suffix != null)
        {
          fileName = fileName.substring(lastSeparator, lastPoint) + "_" + suffix + extension;
        }
        else
        {
          fileName = fileName.substring(lastSeparator, lastPoint) + extension;
        }
      }
    }
    return fileName;
  }

  public static String createFileNameWithSuffix(URL xuiURL, String fileName, String suffix, String extension)
  {
    int lastSeparator = fileName.lastIndexOf(URL_SEPARATOR);
    // With no '/' the whole string counts as the name; otherwise the name starts just after the
    // last '/'.
    lastSeparator = (lastSeparator == -1 ? 0 : lastSeparator + 1);
    return createNameWithSuffix(xuiURL, fileName, suffix, extension, lastSeparator);
  }

  public static String createNameWithSuffix(URL xuiURL, String fileName, String suffix, String extension)
  {
    // A separator of 0 keeps any leading path, so "dir/form.xui" with suffix "de" and extension
    // ".nls" gives "dir/form_de.nls".
    return createNameWithSuffix(xuiURL, fileName, suffix, extension, 0);
  }

  /**
   * Creates a new NLS URL for the corresponding language from the given
   * XUI URL. Note that the returned URL is not nessesarily exists, because the
   * extension is not checked in the filesystem.
   */
  public static String createNLSURLName(URL xuiUrl, String language)
  {
    // Unlike createNLSFilePathLocation, this keeps "%20" escapes and has no branch for names
    // without a dot. The file part must therefore contain a dot for the substring calls to work.
    String nlsFileName = xuiUrl.toExternalForm();
    int indexOfUnder = nlsFileName.lastIndexOf('_');
    int lastIndexOfDot = nlsFileName.lastIndexOf(".");
    // if the dot is inside the dirpath then ignore it
    if (xuiUrl.getFile().indexOf(".") < 0)
    {
      lastIndexOfDot = -1;
    }
    if (indexOfUnder != -1 && isDefinedLanguage(nlsFileName.substring(indexOfUnder + 1, lastIndexOfDot)))
    {
      nlsFileName = nlsFileName.substring(0, indexOfUnder) + "_" + language + ".nls";
    }
    else
    {
      nlsFileName = nlsFileName.substring(0, lastIndexOfDot) + "_" + language + ".nls";
    }
    return nlsFileName;
  }

  /**
   * Cuts the path information away and returns only the file name.
   */
  public static String extractFileName(String path)
  {
    File f = new File(path);
    return f.getName();
  }

  /**
   * Returns the URL without its last path segment, or null if it can't be created.
   */
  public static URL getParentURL(URL aUrl)
  {
    if (aUrl != null)
    {
      // Example: "file:/a/b/c.xml" gives "file:/a/b", without a trailing slash.
      String externalURL = aUrl.toExternalForm();
      int lastIndexOfPathSeparator = externalURL.lastIndexOf(URL_SEPARATOR);
      if (lastIndexOfPathSeparator > -1)
      {
        externalURL = externalURL.substring(0, lastIndexOfPathSeparator);
      }

      try
      {
        return new URL(externalURL);
      }
      catch (MalformedURLException e)
      {
        if (LogRegistry.getInstance().logWarnings())
        {
          LogRegistry.getInstance().warn(URLHelper.class, "Can't create upper path for:" + externalURL);
        }
      }
    }
    return null;
  }

  /**
   * The method creates a default xui url based on the 
   * url that was passed on input.
   * By the we expect a corresponing xui file for a passed
   * location of a xml data base url.
   */
  public static URL getDefaultXUILocationURL(URL baseUrl)
  {
    // first find basae document relative xui file
    if (baseUrl == null)
    {
      return null;
    }
    // The base name must contain a dot. Example: "order.xsd" becomes "order.xui", which is
    // resolved through getUserURL relative to baseUrl.
    File baseFile = new File(baseUrl.getPath());
    String schemaFileName = baseFile.getName();
    String xuiFileName = schemaFileName.substring(0, schemaFileName.lastIndexOf(".")) + ".xui";

    URL xuiURL = getUserURL(baseUrl, xuiFileName);
    return xuiURL;
  }

  /**
   * The method creates a default xsd url based on the 
   * url that was passed on input.
   */
  public static URL getDefaultXSDLocationURL(URL baseUrl)
  {
    File baseFile = new File(baseUrl.getPath());
    String baseFileName = baseFile.getName();
    String xsdFileName = baseFileName.substring(0, baseFileName.lastIndexOf(".")) + ".xsd";

    return getUserURL(baseUrl, xsdFileName);
  }

  /**
   * The method creates a default xml url based on the 
   * url that was passed on input.
   */
  public static URL getDefaultXMLLocationURL(URL baseUrl)
  {
    File baseFile = new File(baseUrl.getPath());
    String baseFileName = baseFile.getName();
    String xmlFileName = baseFileName.substring(0, baseFileName.lastIndexOf(".")) + ".xml";

    return getUserURL(baseUrl, xmlFileName);
  }

  /**
   * The method creates a default url with the given extension based on the 
   * url that was passed on input.
   */
  public static URL getDefaultLocationURL(URL baseUrl, String extension)
  {
    File baseFile = new File(baseUrl.getPath());
    String baseFileName = baseFile.getName();
    String fileName = baseFileName.substring(0, baseFileName.lastIndexOf(".")) + extension;

    return getUserURL(baseUrl, fileName);
  }

  /**
   * Checks if an url exists on a server (webserver).
   *
   * @param url - url that will be checked
   * @return true if an url exists, false otherwise
   */
  public static boolean doesUrlExist(URL url)
  {
    boolean urlExists = false;
    if (url != null)
    {
      try
      {
        // Existence means the configured resolver does not throw an IOException; other exceptions
        // are not caught here.
        BrireLinProperties.getInstance().getURLResolver().resolveURL(url);
        urlExists = true;
      }
      catch (IOException ioEx)
      {
        //ignore
      }
    }
    return urlExists;
  }

  /**
   * This method check if two url points to the same folder.
   *
   * @param url1
   * @param url2
   * @return boolean true if both url points to same folder, else false.
   */
  public static boolean pointToSameFolder(URL url1, URL url2)
  {
    String firstUrl = url1.toExternalForm();
    String secondUrl = url2.toExternalForm();

    // Plain text up to the last '/' is compared with no normalisation. "file:/a/x.xml" and
    // "file:/a/y.xsd" match, but "file:/a/./x.xml" does not.
    firstUrl = firstUrl.substring(0, firstUrl.lastIndexOf("/"));
    secondUrl = secondUrl.substring(0, secondUrl.lastIndexOf("/"));
    return firstUrl.equals(secondUrl);
  }

  private static List getPathList(File f)
  {
    List l = new ArrayList();
    File r;
    try
    {
      // Names are collected from leaf to root, after symlinks and ".." are resolved. The root
      // contributes an empty name. Any IOException yields null.
      r = f.getCanonicalFile();
      while (r != null)
      {
        l.add(r.getName());
        r = r.getParentFile();
      }
    }
    catch (IOException e)
    {
      LogRegistry.getInstance().printStackTrace(e);
      l = null;
    }

    return l;
  }

  // Both lists run from leaf to root, so matching starts at the end. Example: home /a/b gives [b,
  // a, ""] and file /a/c/d.txt gives [d.txt, c, a, ""]. The common "" and a are dropped, b adds
  // one "../", and c and d.txt follow, giving "../c/d.txt".
  private static String matchPathLists(List r, List f)
  {
    String s = "";
    int i = r.size() - 1;
    int j = f.size() - 1;
    // first eliminate common root
    while ((i >= 0) && (j >= 0) && (r.get(i).equals(f.get(j))))
    {
      i--;
      j--;
    }
    // for each remaining level in the home path, add a ..
    for (; i >= 0; i--)
    {
      s += ".." + URL_SEPARATOR;
    }
    // for each level in the file path, add the path
    for (; j >= 1; j--)
    {
      s += f.get(j) + URL_SEPARATOR;
    }
    // file name
    s += f.get(j);
    return s;
  }

  public static URI resolve(String base, String rel)
  {
    URI relPath = null;
    URI baseUri = URI.create(base);
    URI relUri = URI.create(rel);
    relPath = baseUri.resolve(relUri);
    return relPath;
  }

  /**
   * Creates an URI corresponding to the relativ path from the given base URL
   * to the the given URL <code>child</code>.
   */
  public static URI relativize(URL base, URL rel)
  {
    // URI.relativize yields a relative URI only when the base path is a prefix; otherwise rel
    // comes back unchanged. Example: base "file:/a/" and rel "file:/a/b/c.xml" give "b/c.xml". A
    // syntax error is logged and null is returned.
    URI relPath = null;
    try
    {
      URI baseUri = getUri(base);
      URI relUri = getUri(rel);
      // the present working directory is the path of the base URI
      relPath = baseUri.relativize(relUri);
    }
    catch (URISyntaxException e)
    {
      LogRegistry.getInstance().printStackTrace(e);
    }

    return relPath;
  }

  // Input without ".." is returned as is. Otherwise backslashes become '/', "." segments are
  // dropped and each ".." removes the previous segment; a ".." at the top is simply discarded.
  // Example: "resources/AUDIOHUB/../../eform_base_search.xui" gives "eform_base_search.xui".
  // Segments are always joined with '/'.
  public static String canonicalize(String path)
  {
    if (path == null || path.length() == 0 || path.indexOf("..") == -1)
    {
      return path;
    }
    else
    {
      try
      {
        path = StringUtil.replace(path, "\\", "/");
        boolean withSlash = false;
        Stack resultStack = new Stack();
        List nodes = XPathNodeExtractor.tokenize(path, false);

        for (int i = 0; i < nodes.size(); i++)
        {
          String name = ((XPNode) nodes.get(i)).getNodeName();
          if (name.equals(".."))
          {
            if (resultStack.size() > 0)
            {
              resultStack.pop();
            }
          }
          else if (!name.equals("."))
            {
              resultStack.push(name);
            }
        }

        int sSize = resultStack.size();
        StringBuffer result = new StringBuffer();
        for (int r = 0; r < sSize; r++)
        {
          result.append(resultStack.get(r));
          if (r + 1 < sSize)
          {
            result.append("/");
          }
        }
        return result.toString();
      }
      catch (XPathError e)
      {
        // A tokenizer error returns the path with its backslashes already replaced.
        return path;
      }
    }
  }

  public static void main(String[] args) throws MalformedURLException
  {
    System.out.println(canonicalize("resources/AUDIOHUB/../../eform_base_search.xui"));
    System.out.println(URLHelper.relativize(new File("").toURL(), new File("resources/AUDIOHUB/../../eform_base_search.xui").toURL()));

    System.out.println(canonicalize("test1/test/resources/AUDIOHUB/../../eform_base_search.xui"));
    System.out.println(URLHelper.relativize(new File("").toURL(), new File("test1/test/resources/AUDIOHUB/../../eform_base_search.xui").toURL()));

    System.out.println(canonicalize("/test1/test/resources/AUDIOHUB/../../eform_base_search.xui"));
    System.out.println(URLHelper.relativize(new File("").toURL(), new File("/test1/test/resources/AUDIOHUB/../../eform_base_search.xui").toURL()));

  }

  /**
   * Creates an URI corresponding to the relativ path from the given base URL
   * to the the given URI <code>rel</code>.
   */
  public static URI relativize(URL base, URI rel)
  {
    URI relPath = null;
    try
    {
      URI baseUri = getUri(base);
      // the present working directory is the path of the base URI
      relPath = baseUri.relativize(rel);
    }
    catch (URISyntaxException e)
    {
      LogRegistry.getInstance().printStackTrace(e);
    }

    return relPath;
  }

  /**
   * Tries to resolve an relative URL from a base URL.
   */
  public static URI resolve(URL base, String rel)
  {
    URI resolvedURI = null;
    URI relUri = null;
    try
    {
      if (base != null)
      {
        URI baseUri = getUri(base);
        relUri = getUri(rel);
        if (baseUri != null)
        {
          resolvedURI = baseUri.resolve(relUri);
        }
        // URI.resolve hands back the very same relUri object when rel is already absolute or base
        // is opaque (a "jar:" URL, for instance). That identity case is retried through
        // java.net.URL(base, rel), which can combine such bases. Any Throwable here leaves the
        // result null, as does a null base.
        if (resolvedURI != null && relUri == resolvedURI)
        {
          URL foundURL = new URL(base, rel);
          if (foundURL != null)
          {
            resolvedURI = new URI(foundURL.toString());
          }
        }
      }
    }
    catch (Throwable t)
    {
    }
    return resolvedURI;
  }

  /**
   * Creates a relative URL from <code>child</code> based on <code>base</code>.
   */
  public static String getRelativePath(URL base, URL rel)
  {
    URI uri = relativize(base, rel);
    if (uri != null)
    {
      return uri.toString();
    }
    else
    {
      return null;
    }
  }

  public static String getRelativePath(File home, File f)
  {
    // A file as home stands for its parent directory. If either path cannot be canonicalised, only
    // the file name is returned.
    if (home.isFile())
    {
      home = home.getParentFile();
    }
    List homelist = getPathList(home);
    List filelist = getPathList(f);
    String s = null;
    if ((homelist == null) || (filelist == null))
    {
      s = f.getName();
    }
    else
    {
      s = matchPathLists(homelist, filelist);
    }
    return s;
  }

  /**
   * Returns the file name of a URL.
   * @param url the url to extract the filename from.
   * @return the required filename.
   */
  public static String getFileName(URL url)
  {
    if (url == null)
    {
      return null;
    }
    // This goes through getFile, so on Windows "%20" in the name becomes a space.
    return getFile(url).getName();
  }

  /**
   * Checks if the given string is a valid URL.
   * @param url url to be validated.
   * @return the boolean result of URL validation.
   */
  public static boolean isUrl(String url)
  {
    try
    {
      new URL(url);
    }
    catch (MalformedURLException e)
    {
      return false;
    }
    return true;
  }

  /**
   * Checks if the URL String can be reached.
   * @param urlStr url to be checked.
   * @return the boolean result of URL check.
   */
  public boolean checkURL(String urlStr)
  {
    try
    {
      return checkURL(new URL(urlStr));
    }
    catch (Exception e)
    {
      return false;
    }
  }

  /**
   * By the given url the programm tries to reach this entry.
   * @param url this url is assumed to be reachable.
   * @return true if the url is reachable
   * else false if that is not possible
   */
  public boolean checkURL(URL url)
  {
    boolean isOK = false;
    try
    {
      String protocol = url.getProtocol();
      // For "file" URLs only the raw, undecoded path is checked on disk.
      if (protocol.equals("file"))
      {
        if (new File(url.getFile()).exists())
        {
          isOK = true;
        }
        else
        {
          isOK = false;
        }
      }
      else
      {
        URLConnection urlc = url.openConnection();
        // Other protocols are cast to HttpURLConnection, and a failed cast counts as unreachable.
        // Only status 200 counts as reachable.
        int responseCode = ((HttpURLConnection) urlc).getResponseCode();
        if (responseCode != HttpURLConnection.HTTP_OK)
        {
          isOK = false;
        }
        else
        {
          isOK = true;
        }
      }
    }
    catch (Exception e)
    {
      isOK = false;
    }
    return isOK;
  }

  /**
   * The method creates a default mapping url based on the 
   * url that was passed on input.
   */
  public static URL getXMLDBMappingURL(URL xsdURL, URL xuiURL)
  {
      URL xmlMappingURL = null;
      try
  {
    // first find base document relative xui file
    String schemaFileName = null;
    String fileName = null;

    String path = null;

    // The mapping name comes from the xui path when there is one, otherwise from the xsd path.
    // Example: "order.xui" gives "order.dbm", resolved relative to xuiURL.
    if (xuiURL == null && xsdURL != null)
    {
      path = xsdURL.getPath();
    }
    else
    {
      path = xuiURL.getPath();
    }

    File baseFile = new File(path);
    schemaFileName = baseFile.getName();
        fileName = schemaFileName.substring(0, schemaFileName.lastIndexOf(".")) + ".dbm";

        xmlMappingURL = getUserURL(xuiURL, fileName);
    try
    {
      BrireLinProperties.getInstance().getURLResolver().resolveURL(xmlMappingURL);
    }
    catch (java.lang.Throwable t)
    {
      // fall back to default mapping based on xsd location
          baseFile = new File(xsdURL.getPath());
          schemaFileName = baseFile.getName();
          fileName = schemaFileName.substring(0, schemaFileName.lastIndexOf(".")) + ".dbm";
          xmlMappingURL = getUserURL(xsdURL, fileName);
      }
  }
    catch (java.lang.Throwable t)
    {
      // do nothnig
    }

    return xmlMappingURL;
  }

  /**
   * The method creates a default jax forms url based on the 
   * url that was passed on input.
   */
  public static URL getJAXFormsURL(URL xsdURL,
                                   URL xuiURL)
  {
    URL xmlMappingURL = null;

    try
    {
      // first find base document relative xui file
      String schemaFileName = null;
      String fileName = null;

      // Without an xui URL the result is always null. Otherwise this falls back to an xsd-based
      // ".jax" name when the xui-based one cannot be resolved.
      if (xuiURL != null)
      {
        File baseFile = new File(xuiURL.getPath());
        schemaFileName = baseFile.getName();
        fileName = schemaFileName.substring(0, schemaFileName.lastIndexOf(".")) + ".jax";

        xmlMappingURL = getUserURL(xuiURL, fileName);
        try
        {
          BrireLinProperties.getInstance().getURLResolver().resolveURL(xmlMappingURL);
        }
        catch (java.lang.Throwable t)
        {
          // fall back to default mapping based on xsd location
          baseFile = new File(xsdURL.getPath());
          schemaFileName = baseFile.getName();
          fileName = schemaFileName.substring(0, schemaFileName.lastIndexOf(".")) + ".jax";
          xmlMappingURL = getUserURL(xsdURL, fileName);
        }
      }
    }
    catch (java.lang.Throwable t)
    {
      // do nothnig
    }
    return xmlMappingURL;
  }


  /**
   * Simple test if a URL refers to an existing resource.
   * <p>This method do not check if it is file or a folder of something similar.
   * It merley tries to open the stream and if this operation was succesfull
   * the resource treated as existing.
   * @param resURL this is given URL which will be tested.
   * @return true if the resource exists.
   */
  public static boolean urlResourceExist(URL resURL)
  {
    try
    {
      // The stream is only opened and closed again to test for existence; an IOException means it
      // does not exist.
      InputStream testStream = URLHelper.openStream(resURL);
      testStream.close();
      return true;
    }
    catch (IOException ex)
    {
      return false;
    }

  }


  /**
   * A faithful transformation from <code>java.net.URL</code> to <code>java.io.File</code>, using
   * {@link java.io.File#File(java.net.URI)}, {@link java.net.URL#toString()} and
   * {@link java.net.URI#URI(String)}. <p>
   * @param url
   * @return
   */
  public static File urlToFile(URL url)
  {
    URI uri;
    try
    {
      uri = new URI(url.toString());
    }
    catch (URISyntaxException e)
    {
      try
      {
        // The single-string URI constructor rejects unescaped characters such as spaces. The
        // multi-argument constructor escapes them instead. Example: "file:/my dir/a.xml" becomes
        // "file:/my%20dir/a.xml".
        uri = new URI(url.getProtocol(),
            url.getUserInfo(),
            url.getHost(),
            url.getPort(), // All bets are off when exceptions occur
            url.getPath(),
            url.getQuery(),
            url.getRef());
      }
      catch (URISyntaxException e1)
      {
        throw new IllegalArgumentException("broken URL: " + url);
      }
    }
    // new File(URI) accepts only absolute hierarchical "file" URIs and throws
    // IllegalArgumentException for anything else.
    return new File(uri);
  }

}
