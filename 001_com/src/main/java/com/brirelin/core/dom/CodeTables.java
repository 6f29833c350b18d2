package com.brirelin.core.dom;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.xui.CodeSet;
import com.brirelin.core.xui.XUIDefinition;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.xerces.util.XMLResourceIdentifierImpl;
import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.w3c.dom.Element;

/**
 * Holds parsed code sets in one table keyed by createKeyInt, with one CodeSetEntry per name,
 * location and language. A second table records code set URLs that have already been loaded.
 */
public class CodeTables {
    
	private static final String ELEMENT_CODES = "codes";

	private static final String ELEMENT_CODE = "code";

	private static final String ELEMENT_LABEL = "label";

	private static final String ELEMENT_ALIAS = "alias";

	private static final String ELEMENT_CODESET = "codeSet";

	private static final String CODESET_NAME = "name";

	private static final String CODESET_ENTRY_STATUS = "status";

	private static final String CODESET_ENTRY_ID = "id";

	private static final String CODESET_ENTRY_INVALID = "invalid";

	private static final String CODESET_ENTRY_ATTR_PARAM = "param";

	private static final String CODESET_ENTRY_ATTR_HELP = "help";
		
	private Hashtable _cachedURLs;

	/** the schema whose code sets these are; relative code set locations resolve against it */
	private XMLSchema _schema;
   
	private Hashtable _codesets;

	private String _language;

	/**
	 * _language stays null when the root type has no DOM. getCodeItems(Type, String) and
	 * getCodeItemKeys then build keys ending in "null".
	 */
	public CodeTables(XMLSchema schema) {
		_schema = schema;
		if (schema.getRootType().getDOM()!=null){
			_language = schema.getRootType().getDOM().getLanguage();
		}
	}

	public String getId(Type source, String codesetName, String text, String language) {
		return getIdByKey(source, codesetName, language, text);
	}

	public String getId(Type source, String codesetName, int pos, String language) {
		return getIdByKey(source, codesetName, language , pos);
	}

	public String getIdByKey(Type source, String codesetName, String language,
			String text) {
		String id = null;
		CodeSetEntry cEntry = getCodeSetEntry(true, source, codesetName, language);
		id = cEntry.getId(text);
		return id;
	}

	public String getIdByKey(Type source, String codesetName, String language,
			int pos) {
		String id = null;
		CodeSetEntry cEntry = getCodeSetEntry(true, source, codesetName, language);
		id = cEntry.getId(pos);
		return id;
	}

	public String[] getItems(boolean checkType, Type source, String codesetName, String language) {
	    return getCodeSetEntry(checkType, source, codesetName, language).getItems();
	}

	public Map getAllItems(Type source, String codesetName, String language) {
	    return getCodeSetEntry(true, source, codesetName, language).getCodeset();
	}

	/**
	 * The codes of the code set that belong to the reference (see CodeSetEntry.getReferedCodeset), by
	 * id, with the code set loaded from the location first (null: none).
	 */
	public Map<String, String> getAllItemsByReference(Type source, String codesetName, String language, String codeSetLocation, String reference) {
		return getCodeSetEntry(true, source, codesetName, language, codeSetLocation).getReferedCodeset(reference);
	}

	/**
	 * As {@link #getAllItemsByReference}, as {id, text} pairs in code set order.
	 */
	public List<String[]> getCodeItemsAsList(boolean checkType, Type source, String codesetName, String language, String codeSetLocation, String reference) {
		List<String[]> items = new ArrayList<String[]>();
		for (Map.Entry<String, String> item : getCodeSetEntry(checkType, source, codesetName, language, codeSetLocation).getReferedCodeset(reference).entrySet()) {
			items.add(new String[] { item.getKey(), item.getValue() });
		}
		return items;
	}

	public String getCodeSetLabel(String codeSetName, String language) {
		return getCodeSetEntry(true, null, codeSetName, language).getLabel();
	}

	/**
	 * As {@link #getCodeSetLabel(String, String)}, with the code set loaded from the location first
	 * (null: none).
	 */
	public String getCodeSetLabel(String codeSetName, String language, String codeSetLocation) {
		loadLocation(codeSetLocation);
		return getCodeSetLabel(codeSetName, language);
	}

	/**
	 * As {@link #getCodeSetEntry(boolean, Type, String, String)}, with the code set loaded from the
	 * location first (null: none).
	 */
	public CodeSetEntry getCodeSetEntry(boolean checkType, Type source, String codesetName, String language, String codeSetLocation) {
		loadLocation(codeSetLocation);
		return getCodeSetEntry(checkType, source, codesetName, language);
	}

	/**
	 * As {@link #getCodeItems(boolean, Type, String, String)}, with the code set loaded from the
	 * location first (null: none).
	 */
	public String[][] getCodeItems(boolean checkType, Type source, String codesetName, String language, String codeSetLocation) {
		loadLocation(codeSetLocation);
		return getCodeItems(checkType, source, codesetName, language);
	}

	/**
	 * Loads the code sets at the location once (relative to the schema).
	 */
	private void loadLocation(String codeSetLocation) {
		if (codeSetLocation != null && codeSetLocation.length() > 0 && _schema != null) {
			initialize(_schema, codeSetLocation);
		}
	}
	
	/**
	 * A miss in the requested language is retried along the NLS reading sequence, always with
	 * checkType true. If that sequence exists and none of its languages hits, the shared empty
	 * entry is returned and no other key is tried. Without a sequence, a miss with checkType false
	 * is retried under the type-checked key for the same language. The source null check guards
	 * the getDOM() call.
	 */
	public CodeSetEntry getCodeSetEntry(boolean checkType, Type source, String codesetName, String language) {
		CodeSetEntry cEntry = getCodeSetEntryInt(createKeyInt(checkType, source, codesetName, language));
		if (cEntry==CodeSetEntry._empty && source!=null){
			String[] languages = source.getDOM().getFingerPrint().getNLSReadingSequence(null);
			if (languages!=null){
				for (int i=0;i<languages.length;i++){
					cEntry = getCodeSetEntryInt(createKeyInt(true, source, codesetName, languages[i]));
					if (cEntry!=CodeSetEntry._empty){
						return cEntry;
					}
				}
				return cEntry;
			}else{
				if (!checkType){
					cEntry = getCodeSetEntryInt(createKeyInt(true, source, codesetName, language));
				}
			}
		}
		return cEntry;
	}

	/**
	 * Entries that are absent or have a null or empty code map collapse to CodeSetEntry._empty.
	 * Callers therefore always get a non-null entry and can detect a miss by identity.
	 */
	private CodeSetEntry getCodeSetEntryInt(String key) {
		CodeSetEntry entry = CodeSetEntry._empty;
		if (_codesets != null) {
			entry = (CodeSetEntry) _codesets.get(key);
			if (entry == null || (entry.getCodeset() == null)
					|| (entry.getCodeset().size() == 0)) {
				entry = CodeSetEntry._empty;
			}
		}
		return entry;
	}

	public String[][] getCodeItems(Type source, String codesetName) {
		return getCodeItems(true, source, codesetName, getLanguage());
	}

	public String[][] getCodeItems(boolean checkType, Type source, String codesetName, String language) {
	    String[][] result = getCodeSetEntry(checkType, source, codesetName, language)
				.getCodeItems();
		return result;
	}

	public String[] getCodeItemKeys(Type source, String codesetName) {
	    CodeSetEntry cEntry = getCodeSetEntry(true, source, codesetName, getLanguage());
		return cEntry.getCodeItemKeys();
	}

	public void setLanguage(String language) {
		_language = language;
	}

	public String getText(Type source, String codesetName, String id, String language) {
	    return getCodeSetEntry(true, source, codesetName, language).getText(id);
	}

	/**
	 * As {@link #getText(Type, String, String, String)}, with the code set loaded from the given
	 * location first (once, see {@link #initialize(XMLSchema, String)}).
	 */
	public String getText(Type source, String codesetName, String id, String language, String codeSetLocation) {
		if (codeSetLocation != null && source != null && source.getDOM() != null) {
			initialize(source.getDOM().getSchema(), codeSetLocation);
		}
		return getText(source, codesetName, id, language);
	}

	public String getEntryHelp(Type source, String codesetName, String id, String language) {
	    return getCodeSetEntry(true, source, codesetName, language).getEntryHelp(id);
	}

	public String getEntryParam(Type source, String codesetName, String id, String language) {
	    return getCodeSetEntry(true, source, codesetName, language).getEntryParameter(id);
	}

	public String[] getTextArray(Type source, String name, String[] id, String language){
	    // A null or empty id array returns all item texts instead of a selection.
	    if ((id==null)||(id.length==0)){
	        return getItems(true, source, name, language);
	    }else{
	        return getCodeSetEntry(true, source, name, language).getTextArray(id);
	    }
	}
	
	/**
	 * Loads the code sets from the given URL.
	 */
	public boolean initialize(XMLSchema schema, String url) {
		return initialize(schema, url, null, null);
	}

	/**
	 * Loads the code sets from the given URL, using the entity resolver first if one is given.
	 */
	public boolean initialize(XMLSchema schema, String url, URL xuiURL, XMLEntityResolver resolver) {
		return loadCodeSet(schema, url, xuiURL, resolver);
	}

	/**
	 * As {@link #initialize(XMLSchema, String, URL, XMLEntityResolver)}; a code set not found beside the
	 * schema is looked up beside the XUI the definition comes from (its url location, for an included
	 * XUI) instead of the form's XUI.
	 */
	public boolean initialize(XMLSchema schema, String url, URL xuiURL, XMLEntityResolver resolver, XUIDefinition xuiDefinition) {
		if (xuiDefinition != null && xuiDefinition.getUrlLocation() != null) {
			URL definitionURL = URLHelper.getUserURL(xuiURL, xuiDefinition.getUrlLocation());
			if (definitionURL != null) {
				xuiURL = definitionURL;
			}
		}
		return initialize(schema, url, xuiURL, resolver);
	}

	public void initialize(org.w3c.dom.Document codeSetDocument) {
		// Entries from this document go under "URL" keys and replace existing entries with the
		// same key.
		getCodeSets().putAll(CodeTables.createCodeTable(null, codeSetDocument));
	}

	/**
	 * Takes the code sets of the document; a resource name (may be null) is marked as loaded, so
	 * that it is not loaded again by name.
	 */
	public void initialize(org.w3c.dom.Document codeSetDocument, String resourceName) {
		initialize(codeSetDocument);
		if (resourceName != null) {
			getCachedURLs().put(createCacheKey(null, resourceName, null), "");
		}
	}

	/**
	 * Returns the code set location that belongs to a schema location: the same location with the
	 * extension ".codes" ("forms/po.xsd" gives "forms/po.codes").
	 */
	public static String createCodeNameFromXSDLoc(String xsdLocation) {
		if (xsdLocation == null) {
			return null;
		}
		int slash = xsdLocation.lastIndexOf('/');
		int dot = xsdLocation.lastIndexOf('.');
		String base = dot > slash ? xsdLocation.substring(0, dot) : xsdLocation;
		return base + ".codes";
	}

	/**
	 * Get for code the help URL. Absolute code set location will be used to
	 * generate the URL.
	 * 
	 * @param codeSetURL
	 * @param language
	 * @param codeSetName
	 * @param code
	 * @return the help URL, or null if it cannot be opened
	 */
	public static URL getCodeSetHelpURL(URL codeSetURL, String language, String codeSetName, String code) {
		// For code set "country", code "CH" and language "de", the file looked up is
		// "country_CH_de.html", resolved against the code set URL.
		String codeSetHelpLookupName = codeSetName + "_" + code + "_" + language + ".html";
		URL codeSetHelpUrl = URLHelper.getUserURL(codeSetURL, codeSetHelpLookupName);
		if (codeSetHelpUrl!=null){
			try{
				// Opening the stream only tests reachability; any failure means no help URL is
				// returned.
				URLHelper.openStream(codeSetHelpUrl).close();
			}catch(Throwable t){
				return null;
			}
		}
		return codeSetHelpUrl;
	}
	
	/**
	 * Loads a code set through the given CodeSet class and returns its items.
	 * 
	 * @param source
	 * @param classURL
	 * @param codeSetName
	 * @return
	 */
	public String[] initialize(Type source, String classURL,
			String codeSetName) {
		String[] codes = new String[0];
		try {
			// The class must implement CodeSet and have an accessible no-argument constructor,
			// otherwise the empty result is returned. The three reflection failures are logged
			// only when logging is enabled.
			Class c = Class.forName(classURL);
			if (c != null && CodeSet.class.isAssignableFrom(c)) {
				Object obj = c.newInstance();
				Reader reader = ((CodeSet) obj).getCodeSet(source, codeSetName, source.getDOM().getAppVersionNo());
				codes = initialize(source, codeSetName, reader);
			}
		} catch (ClassNotFoundException e) {
			if (BrireLinProperties.LOG_ENABLED) {
				LogRegistry.getInstance().error(getClass(), "CodeSet-Class (" + classURL + ") not found for: " + source.getXPathLocation());
			}
		} catch (IllegalAccessException e) {
			if (BrireLinProperties.LOG_ENABLED) {
				LogRegistry.getInstance().error(getClass(), "Unable to access class: " + classURL);
			}
		} catch (InstantiationException e) {
			if (BrireLinProperties.LOG_ENABLED) {
				LogRegistry.getInstance().error(getClass(), "Unable to instantiate class: " + classURL);
			}
		}
		return codes;
	}
	
	public String[][] initialize2(Type source, String classURL,
			String codeSetName) {
		String[][] codes = new String[0][0];
		try {
			Class c = Class.forName(classURL);
			if (c != null && CodeSet.class.isAssignableFrom(c)) {
				Object obj = c.newInstance();
				Reader reader = ((CodeSet) obj).getCodeSet(source, codeSetName, source.getDOM().getAppVersionNo());
				codes = initialize2(source, codeSetName, reader);
			}
		} catch (ClassNotFoundException e) {
			if (BrireLinProperties.LOG_ENABLED) {
				LogRegistry.getInstance().error(getClass(), "CodeSet-Class (" + classURL + ") not found for: " + source.getXPathLocation());
			}
		} catch (IllegalAccessException e) {
			if (BrireLinProperties.LOG_ENABLED) {
				LogRegistry.getInstance().error(getClass(), "Unable to access class: " + classURL);
			}
		} catch (InstantiationException e) {
			if (BrireLinProperties.LOG_ENABLED) {
				LogRegistry.getInstance().error(getClass(), "Unable to instantiate class: " + classURL);
			}
		}
		return codes;
	}
	public String[][] initialize2(Type source, String codeSetName, Reader reader) {
		String[][] codes = new String[0][0];
		if (source.getDOM().isRunningInXUIEditor()) {
			reloadCodeSet(source, reader);
		} else {
			loadCodeSet(source, reader);
		}
		
		// Languages are tried in the order of the NLS_LANGUAGE_SEQUENCE application property,
		// defaulting to the DOM language alone. The first language with any items wins, and an
		// empty array is returned if none has items.
		String[] nlsLanguageSeq = (String[])source.getDOM().getApplicationProperty("NLS_LANGUAGE_SEQUENCE");
		if (nlsLanguageSeq == null) {
			nlsLanguageSeq = new String[] {
				source.getDOM().getLanguage(),
			};
		}
		for (int i = 0; i < nlsLanguageSeq.length; i++) {
			codes = getCodeItems(false, source, codeSetName, nlsLanguageSeq[i]);
			if (codes.length > 0) {
				break;
			}
		}
		
		return codes;
	}
	public String[] initialize(Type source, String codeSetName, Reader reader) {
		String[] codes = new String[0];
		if (source.getDOM().isRunningInXUIEditor()) {
			reloadCodeSet(source, reader);
		} else {
			loadCodeSet(source, reader);
		}
		// checkType false selects the location key under which loadCodeSet stored this type's set.
		codes = getItems(false, source, codeSetName, source.getDOM().getLanguage());
		return codes;
	}

	/**
	 * Reads the code set from the reader and registers it, even if it has
	 * already been loaded.
	 * 
	 * @param source
	 * @param reader
	 */
	private void reloadCodeSet(Type source, Reader reader) {
		org.w3c.dom.Document dom = null;
		try {
			dom = DOMHelper.createDocument(reader);
		} catch (Exception e) {
			if (BrireLinProperties.LOG_ENABLED) {
				LogRegistry.getInstance().error(getClass(), e.getMessage());
			}
		}
		if (dom == null) {
			if (BrireLinProperties.LOG_ENABLED) {
				LogRegistry.getInstance().error(getClass(), "unable to create document");
			}
		} else {
			getCodeSets().putAll(CodeTables.createCodeTable(source, dom));
		}
	}

	/**
	 * Evaluate CodeSet URL based on the code set link name.
	 * 
	 * @param schema
	 * @param url
	 * @param xuiURL
	 * @return
	 */
	private URL evaluateLodingURL(XMLSchema schema, String url, URL xuiURL) {
		// An absolute URL is accepted only if a stream can be opened on it. "default" or an
		// unusable URL is resolved against the schema URL. If that cannot be opened, the name is
		// resolved against xuiURL without checking the result. The method returns null when the
		// schema has no URL and the name is not a reachable absolute URL.
		URL codeSetURL = null;
		try {
			codeSetURL = new URL(url);
			if (codeSetURL != null) {
				URLHelper.openStream(codeSetURL).close();
			}
		} catch (MalformedURLException ex) {
		} catch (IOException ex) {
			codeSetURL = null;
		}
		if (url.equals("default") || codeSetURL == null) {
			// default codes
			if (schema.getURL()!= null){
			    codeSetURL = URLHelper.getUserURL(schema.getURL(), url);
			    if (codeSetURL != null) {
			        if (codeSetURL != null) {
			            try {
			                URLHelper.openStream(codeSetURL).close();
			            } catch (IOException ex) {
			                codeSetURL = null;
			                if (xuiURL != null) {
			                    codeSetURL = URLHelper.getUserURL(xuiURL, url);
			                }
			            }
			        }
			    }
			}
		}
		return codeSetURL;		
	}
	
	/**
	 * Load CodeSet content from url or default.
	 * 
	 * @param schema
	 * @param url
	 * @param xuiURL
	 * @return
	 */
	private boolean loadCodeSet(XMLSchema schema, String url, URL xuiURL, XMLEntityResolver resolver) {
		// Sources are tried in this order: the entity resolver, then the URL from
		// evaluateLodingURL through the configured URL resolver, then a class path resource under
		// the original name, then the name resolved against the configured URL base. Failures in
		// the first two are swallowed so that the next source is tried.
		String lookupName = url;
		URL codesURL;
		org.w3c.dom.Document dom = null;
		boolean couldLoadCodeSet = false;
		
		try {
			// Loading is skipped only when isCached is true, and isCached is false whenever global
			// code caching is off.
			boolean foundInCache = isCached(createCacheKey(schema, url, xuiURL));
			if (foundInCache) {
			    couldLoadCodeSet = true;
			}else{
			    InputStream is = null;
			    if (resolver != null) {
			        try {
			            is = resolver.resolveEntity(new XMLResourceIdentifierImpl(null, url, null, null)).getByteStream();
			        } catch (Throwable t) {
			        }
			    }
			    if (is == null) {
					codesURL = evaluateLodingURL(schema, url, xuiURL);
					if (codesURL != null) {
						try {
						    is = BrireLinProperties.getInstance().getURLResolver().resolveURL(codesURL);
						} catch (Exception e) {
						}
					}
			    }
			    if (is == null) {
			        ClassLoader cl = this.getClass().getClassLoader();
			        is = cl.getResourceAsStream(lookupName);

					String urlBase = BrireLinProperties.getInstance().getURLBase();
					if (is==null&&urlBase!=null){
					    try{
					        URL baseURL = new URL(urlBase);
					        url = new URL(baseURL,url).toString();
					    }catch(MalformedURLException ex){
					        // NOOP
					    }
					    if (LogRegistry.getInstance().logLogs()) {
					        LogRegistry.getInstance().log(getClass(), "try (" + url + ") to load codeSet from URL-Base: " + urlBase);
					    }
					    // If the name is still relative at this point, new URL throws, and the
					    // outer catch logs it as a warning.
					    codesURL = new URL(url);
					    is = BrireLinProperties.getInstance().getURLResolver().resolveURL(codesURL);
					}
				}

			    if (is != null) {
					if (LogRegistry.getInstance().logLogs()) {
						LogRegistry.getInstance().log(getClass(),
								"*** START initialize codeSet (" + lookupName + ") ...");
					}
					dom = DOMHelper.createDocument(is);
					
					// caching ...
					getCachedURLs().put(createCacheKey(schema, url, xuiURL), "");
					
					if (LogRegistry.getInstance().logLogs()) {
						LogRegistry.getInstance().log(getClass(),
								"*** END   initialize codeSet (" + lookupName + ") ...");
					}
				}
				if (dom != null) {
					getCodeSets().putAll(CodeTables.createCodeTable(null, dom));
					couldLoadCodeSet = true;
				} else {
					if (lookupName != null && !lookupName.equals("default")) {
						if (LogRegistry.getInstance().logWarnings()) {
							LogRegistry.getInstance().warn(getClass(), "Unable to create codeSet for (" + lookupName + ") from URL: " + url);
						}
					}
				}
			}
		} catch (Exception e) {
			if (LogRegistry.getInstance().logWarnings()) {
				LogRegistry.getInstance().warn(getClass(), "Unable to create codeSet for (" + lookupName + ") from URL: " + url);
				LogRegistry.getInstance().warn(getClass(), "--> Reason: " + e.getMessage());
			}
		}
		return couldLoadCodeSet;
	}

	/**
	 * As {@link #initialize(Type, String, String)}; the codes are marked as loaded from the
	 * location, so that they are not loaded again from there.
	 */
	public String[] initialize(Type source, String classURL, String codeSetName, String codeSetLocation) {
		String[] codes = initialize(source, classURL, codeSetName);
		markLoaded(codeSetLocation);
		return codes;
	}

	/**
	 * As {@link #initialize2(Type, String, String)}, marking the location as loaded.
	 */
	public String[][] initialize2(Type source, String classURL, String codeSetName, String codeSetLocation) {
		String[][] codes = initialize2(source, classURL, codeSetName);
		markLoaded(codeSetLocation);
		return codes;
	}

	/**
	 * As {@link #initialize(Type, String, Reader)}, marking the location as loaded.
	 */
	public String[] initialize(Type source, String codeSetName, Reader reader, String codeSetLocation) {
		String[] codes = initialize(source, codeSetName, reader);
		markLoaded(codeSetLocation);
		return codes;
	}

	/**
	 * As {@link #initialize2(Type, String, Reader)}, marking the location as loaded.
	 */
	public String[][] initialize2(Type source, String codeSetName, Reader reader, String codeSetLocation) {
		String[][] codes = initialize2(source, codeSetName, reader);
		markLoaded(codeSetLocation);
		return codes;
	}

	private void markLoaded(String codeSetLocation) {
		if (codeSetLocation != null) {
			getCachedURLs().put(createCacheKey(_schema, codeSetLocation, null), "");
		}
	}

	public Hashtable getCodeSets() {
		if (_codesets == null) {
			_codesets = new Hashtable();
		}
		return _codesets;
	}
	
	public static String createCacheKey(XMLSchema schema, String url, URL xuiURL){
		StringBuffer key = new StringBuffer();
		if (schema != null) {
			// Schema identity enters the key only through hashCode. With no schema, "codes.xml"
			// and no XUI URL give "no-schema_;_codes.xml_;_null".
			key.append(schema.hashCode());
		} else {
			key.append("no-schema");
		}
		key.append("_;_");
		key.append(url);
		key.append("_;_");
		key.append(xuiURL);
		return key.toString();
	}

	/**
	 * Returns the code set URL. Relative or default names are resolved
	 * against the schema URL.
	 * 
	 * @param schema
	 * @param url
	 * @return
	 */
	public static URL getCodeSetURL(XMLSchema schema, String url) {
		URL codeSetURL = null;
		if (url != null) {
			try {
				codeSetURL = new URL(url);
			} catch (MalformedURLException ex) {
			}
			if (url.equals("default") || codeSetURL == null) {
			    codeSetURL = URLHelper.getUserURL(schema.getURL(), url);
			}
		}
		return codeSetURL;
	}

	/**
	 * Reads the codeset data and handles all the languages within it, unless
	 * the code set of this source has already been loaded.
	 * <p>
	 * 
	 * @param source
	 * @param input
	 *            Reader delivering the code set XML.
	 */
	private void loadCodeSet(Type source, Reader input) {
		
		// A type's code set is parsed only once per location, and later readers are not read at
		// all. The XUI editor path uses reloadCodeSet instead, so that edited content replaces the
		// stored entries.
		boolean hasBeenInitialized = hasCodeSetBeenInitialized(source);
		
		if (!hasBeenInitialized) {
			org.w3c.dom.Document dom = null;
			try {
				dom = DOMHelper.createDocument(input);
			} catch (Exception e) {
				if (BrireLinProperties.LOG_ENABLED) {
					LogRegistry.getInstance().error(getClass(), e.getMessage());
				}
			}
			if (dom == null) {
				if (BrireLinProperties.LOG_ENABLED) {
					LogRegistry.getInstance().error(getClass(), "unable to create document");
				}
			} else {
				getCodeSets().putAll(CodeTables.createCodeTable(source, dom));
			}
		}
	}

	/**
	 * Check if CodeSet has been initilized.
	 * 
	 * @param source
	 */
	private boolean hasCodeSetBeenInitialized(Type source) {
		boolean hasBeenInitialized = false;
		if (_codesets != null) {
			Enumeration keys = _codesets.keys();
			String keyToken;
			String key;
			String urlOrHashCode = null;
			String schemaLocation = DOMHelper.getRelativeXPathLocation(source);
			
			while (keys.hasMoreElements()) {
				// Only the part between the first and last "$_" is compared. Keys of sets loaded
				// from a URL carry "URL" there, so they never count as loaded for a type.
				key = (String) keys.nextElement();
				// Format:  name + "$_" + schemaLocation + "$_" + language;
				keyToken = key.substring(key.indexOf("$_") + 2, key.lastIndexOf("$_"));
				
				if ((keyToken != null) && !keyToken.equals("URL")) {
					urlOrHashCode = keyToken;
					if (urlOrHashCode.equals(schemaLocation)) {
						hasBeenInitialized = true;
						break;
					}
				}
			}
		}
		return hasBeenInitialized;
	}

	/**
	 * Creates the code set entries from the given code set document.
	 * <p>
	 * 
	 * @param source
	 * @param dom
	 *            Code set document.
	 * @return Code set entries keyed by name, location and language.
	 */
	public static Hashtable createCodeTable(Type source, org.w3c.dom.Document dom) {
	    Hashtable createdCodesets = new Hashtable();
		
	    Element root = dom.getDocumentElement();
		List codeSets = DOMHelper.getChildren(null, root);
		Iterator codeSetsIterator = codeSets.iterator();
				
		while (codeSetsIterator.hasNext()) {
		    boolean isHierarchy = false;
		    
			Element codeSet = (Element)codeSetsIterator.next();
			String codeSetName = codeSet.getAttribute(CODESET_NAME);
			String isHierarchyContent = codeSet.getAttribute("isHierarchy");
			// Only the exact string "true" turns on hierarchy handling.
			isHierarchy = "true".equals(isHierarchyContent);

			// Code sets without a name attribute are skipped with a warning. getAttribute yields
			// an empty string when the attribute is absent.
			if (codeSetName != null && codeSetName.length() != 0) {
			    
				// data structure
			    LinkedHashMap languageEntries = new LinkedHashMap();
				HashMap paramEntries = new HashMap();
				HashMap helpEntries = new HashMap();
				LinkedHashMap languageLabels = new LinkedHashMap();
				LinkedHashMap aliasLabels = new LinkedHashMap();
				
			    Element code, label, codeLanguage, item;
			    String id, text, status = null;
			    String key, keyCode = null;
			    
			    // get code items
			    List items = DOMHelper.getAllChildren(codeSet, ELEMENT_CODE);
			    Iterator itemsIterator = items.iterator();
				
			    while (itemsIterator.hasNext()) {
			        code = (Element)itemsIterator.next();
					
			        id = code.getAttribute(CODESET_ENTRY_ID);
					status = code.getAttribute(CODESET_ENTRY_STATUS);

					// get codeLanguage items
					List codeLanguages = DOMHelper.getChildren(null, code);
					Iterator codeLanguagesIterator = codeLanguages.iterator();
					
					while(codeLanguagesIterator.hasNext()) {
						codeLanguage = (Element)codeLanguagesIterator.next();

						// Get language table for this key
						LinkedHashMap langHashtable = (LinkedHashMap)languageEntries.get(codeLanguage.getNodeName());
						
						// Get attribute tables for this key
						HashMap entryParamHashtable = (HashMap)paramEntries.get(codeLanguage.getNodeName());
						HashMap entryHelpHashtable = (HashMap)helpEntries.get(codeLanguage.getNodeName());

						// language...
						if (langHashtable == null) {
							langHashtable = new LinkedHashMap();
							// Store entry hash table for the language
							languageEntries.put(codeLanguage.getNodeName(), langHashtable);

							/**
							 * Only if a language hashTable has to be created: create and add
							 * attribute hashtables.
							 */
							// param...
							entryParamHashtable = new HashMap();
							// Store entry param hash table for the language
							paramEntries.put(codeLanguage.getNodeName(), entryParamHashtable);
							// help...
							entryHelpHashtable = new HashMap();
							// Store entry help hash table for the language
							helpEntries.put(codeLanguage.getNodeName(), entryHelpHashtable);
						}

						// Key/value...
						text = DOMHelper.getText(codeLanguage);
						// An id enters the language map only when its element has text. Param and
						// help are still recorded for that id when the text is missing.
						if (text != null){
						    // remove escaping
						    text = StringUtil.unEscapeXML(text);
						    
						    // Invalid codes keep their id, but their text gets the language's
						    // "message_invalid" text appended in brackets. isValueInvalid and
						    // toXML detect the marker by the same suffix, so the language used
						    // here and there must match.
						    if (status != null && status.equals(CODESET_ENTRY_INVALID)) {
						        text = markAsInvalid(text, codeLanguage.getNodeName());
						    }
							// add language hashTable
							langHashtable.put(id, text);
						}
						
						/**
						 * Add the attribute (param and help) to coresponding hashtable.
						 */
						// param
						String paramValue = codeLanguage.getAttribute(CODESET_ENTRY_ATTR_PARAM);
						if ((paramValue != null) && (paramValue.length() > 0)) {
							// remove escaping
						    paramValue = StringUtil.unEscapeXML(paramValue);
							// add entryParam hashTable
							entryParamHashtable.put(id, paramValue);
						}
						// help
						String helpValue = codeLanguage.getAttribute(CODESET_ENTRY_ATTR_HELP);
						if ((helpValue != null) && (helpValue.length() > 0)) {
							// remove escaping
						    helpValue = StringUtil.unEscapeXML(helpValue);
						    // add entryHelp hashTable
							entryHelpHashtable.put(id, helpValue);
						}
					}
                }
			    
			    // get code set labels for each language
			    List labelDefinition = DOMHelper.getChildren(null, codeSet, ELEMENT_LABEL);
			    
			    for (Iterator itLabel = labelDefinition.iterator(); itLabel.hasNext();) {
			        label = (Element)itLabel.next();
			        
			        List codeLanguages = DOMHelper.getChildren(null, label);
			        Iterator codeLanguagesIterator = codeLanguages.iterator();
			        
			        while (codeLanguagesIterator.hasNext()) {
						codeLanguage = (Element)codeLanguagesIterator.next();
						
						text = DOMHelper.getText(codeLanguage);
						if (text != null) {
							languageLabels.put(codeLanguage.getNodeName(), text);
						}
					}
                }

			    // get code set alias
			    List aliasDefinitions = DOMHelper.getChildren(null, codeSet, ELEMENT_ALIAS);
			    for (Iterator itAlias = aliasDefinitions.iterator(); itAlias.hasNext();) {
			        item = (Element)itAlias.next();
			        
			        text = DOMHelper.getText(item);
					if (text != null) {
						aliasLabels.put(text, text);
					}
			    }				
			    
			    // set code set item for each language
				Iterator langKeys = languageEntries.keySet().iterator();
				CodeSetEntry entry = null;
				
				while (langKeys.hasNext()){
					key = (String)langKeys.next();
					// get language data 
					LinkedHashMap language = (LinkedHashMap)languageEntries.get(key);
					// key is for example:
					// name + "$_" + schemaLocation + "$_" + language;
					keyCode = createKeyInt(source == null, source, codeSetName, key);
					
					// create new code set entry
					entry = new CodeSetEntry(
							(String)languageLabels.get(key), 
							language, 
							(HashMap)paramEntries.get(key), 
							(HashMap)helpEntries.get(key), null, null);
					
					// set hierarchy if available
					if (isHierarchy) {
						entry.setHierarchical(codeSet);					
					}
					// register language key - code set entry
					createdCodesets.put(keyCode, entry);
					
					// aliasLabels
					for (Iterator itAlias = aliasLabels.keySet().iterator(); itAlias.hasNext();) {
				        text = (String)itAlias.next();
				        
				        keyCode = createKeyInt(source == null, source, text, key);
				        
						createdCodesets.put(keyCode, entry);
				    }
					
				}
			} else {
				if (LogRegistry.getInstance().logWarnings()) {
					LogRegistry.getInstance().warn(CodeTables.class, "no codeSet name defined in codeSet");
				}
			}
		}

		return createdCodesets;
	}

	static String markAsInvalid(String value, String language) {
		return value + getInvalidMarker(language);
	}
	private static String getInvalidMarker(String language) {
		return " ["+GUIComponentNLS.getInstance().getNLSText(language, "message_invalid", "invalid")+"]";
	}
	
	private String createKeyInt(Type source, String codeSetName, String language) {
		return createKeyInt(true, source, codeSetName, language);
	}


	/**
	 * Returns the XPath location of the type with the index predicates removed.
	 * 
     * @param type
     * @return
     */
    private static String getRelativeXPathLocation(Type type){
        // every second token lies between brackets and is dropped
        StringTokenizer st = new StringTokenizer(type.getXPathLocation(), "[]");
        String token = null;
        int counter = 0;
        String newXPath = null;

		while (st.hasMoreElements()) {
			token = st.nextToken();
			if (counter % 2 == 0) {
				if (counter > 0) {
					newXPath = newXPath + token;
				} else {
					newXPath = token;
				}
			}
			counter++;
		}
        
        if (newXPath != null) {
            // List and simple-content types get the last token read appended in brackets, so
            // "/a[1]/b[3]" becomes "/a/b[3]".
            if (type.isList()) {
                newXPath = newXPath + "[" + token + "]";
            } else if (type.isSimple() && ((SimpleType) type).isSimpleContent()) {
                newXPath = newXPath + "[" + token + "]";
            } else if (type.isEditingType()) {
                String name = type.getName();
                // remove from newXPath
                newXPath = newXPath.substring(0, newXPath.lastIndexOf(name));
            }
        }
        
        return newXPath;
    }
	
	/**
	 * Builds the lookup key: name + "$_" + ("URL" or schema location) + "$_" + language.
	 * 
	 * @param checkType
	 * @param source
	 * @param codeSetName
	 * @param language
	 * @return
	 */
	public static String createKeyInt(boolean checkType, Type source, String codeSetName, String language) {
		// Keys have the form name + "$_" + ("URL" or relative schema location) + "$_" + language.
		// With no source, "countries" and "en" give "countries$_URL$_en". With a source and
		// checkType set, "URL" is used only when the style names neither a code set class nor an
		// XLink code set. Without checkType the location is always used.
		String key = codeSetName + "$_";
		String schemalocation = null;
		if (source!=null){
			schemalocation = getRelativeXPathLocation(source);
			if (checkType){
				if (source.getXUIDefinition().getStyle().getCodeSetClass()==null &&
					!source.getXUIDefinition().getStyle().isXLinkCodeset()){	
					key = key + "URL$_";
				}else{
					schemalocation = getRelativeXPathLocation(source);
					key = key + schemalocation + "$_";
				}
			}else{
				key = key + schemalocation + "$_";
			}
		}else{
			key = key + "URL$_";
		}		
		key = key + language;
		return key;
	}

	/**
	 * As createKeyInt(boolean, Type, String, String); as with the other location forms the
	 * location is where the codes come from and is not part of the key.
	 */
	public static String createKeyInt(boolean checkType, Type source, String codeSetName, String language, String codeSetLocation) {
		return createKeyInt(checkType, source, codeSetName, language);
	}

	public void release() {
		releaseCodeSets();
		_language = null;
	}

	/**
	 * _codesets is recreated lazily by getCodeSets, and until then lookups return the empty entry.
	 * The URL cache is emptied but kept, whereas releaseCache drops it.
	 */
	public void releaseCodeSets() {
		if (_codesets != null) {
			_codesets.clear();
		}
		_codesets = null;

		if (_cachedURLs != null) {
			_cachedURLs.clear();
		}
	}

	/**
	 * A null value never counts as invalid.
	 */
	public static boolean isValueInvalid(String value, String language) {
		if (value==null){
			return false;
		}else{
			return value.endsWith(getInvalidMarker(language));
		}
	}

	/**
	 * @return Returns the _language.
	 */
	private String getLanguage() {
		return _language;
	}

	/**
	 * @return Returns the _cachedURLs.
	 */
	public Hashtable getCachedURLs() {
		if (_cachedURLs == null) {
			_cachedURLs = new Hashtable();
		}
		return _cachedURLs;
	}

	public void releaseCache() {
		_cachedURLs = null;
	}

	/**
	 * @return the loaded code sets as XML
	 */
	public String toXML() {
		// Returns an empty string when nothing is loaded. Otherwise codes are grouped by name
		// across all languages.
		StringBuffer result = new StringBuffer();
		if (_codesets != null) {
			LinkedHashMap codeSets = transformHashtablesForXMLSerialization(_codesets);
			
			if (codeSets.size() > 0) {
				result.append("<");
				result.append(ELEMENT_CODES);
				result.append(">");
				
				Iterator codeSetKeyKeySet = codeSets.entrySet().iterator();
				
				while (codeSetKeyKeySet.hasNext()) {
				    Map.Entry keyElement = (Map.Entry)codeSetKeyKeySet.next();
				    String codeSetName = keyElement.getKey().toString();
					
					result.append("<");
					result.append(ELEMENT_CODESET);
					result.append(" ");
					result.append(CODESET_NAME);
					result.append("=\"");
					result.append(codeSetName);
					result.append("\">");
					
					Object value = keyElement.getValue();
					LinkedHashMap aCodeSetEntry;
					
					if (value instanceof LinkedHashMap) {
						aCodeSetEntry = (LinkedHashMap)value;
					
						Iterator aCodeSetEntryKey = aCodeSetEntry.keySet().iterator();
						
						while (aCodeSetEntryKey.hasNext()) {
						    boolean first = true;
							String entryKey = aCodeSetEntryKey.next().toString();
							
							result.append("<");
							result.append(ELEMENT_CODE);
							result.append(" ");
							result.append(CODESET_ENTRY_ID);
							result.append("=\"");
							result.append(entryKey);
							result.append("\"");
							
							HashMap codeSetLanguageItems = (HashMap)aCodeSetEntry.get(entryKey);
							
							Iterator codeSetEntryItemsI = codeSetLanguageItems.entrySet().iterator();
							
							while (codeSetEntryItemsI.hasNext()) {
								Map.Entry codeSetItemEntry = (Map.Entry)codeSetEntryItemsI.next();
								
								String language = (String)codeSetItemEntry.getKey();
								String value2 = (String) codeSetItemEntry.getValue();
								
								// The marker is stripped before writing and expressed as
								// status="invalid" instead, so reading the output back adds it
								// exactly once.
								boolean isValueInvalid = isValueInvalid(value2, language);
								if (isValueInvalid) {
									value2 = TextTools.replace(value2, getInvalidMarker(language), "");
								}
								
	                            // The start tag is closed after the first language only, so the
	                            // status attribute reflects whether the first language's text
	                            // carries the marker.
	                            if (first) {
	                                // close attributes
	                                if (isValueInvalid) {
	                                    result.append(" ");
	                                    result.append(CODESET_ENTRY_STATUS);
	                                    result.append("=\"");
	                                    result.append(CODESET_ENTRY_INVALID);
	                                    result.append("\"");
	                                }
	                                
	                                result.append(">");
	                                
	                                first = false;
	                            }
								
								result.append("<");
								result.append(language);
								result.append(">");
								result.append(TextTools.replace(TextTools.replace(TextTools.replace(value2, "&", "&amp;"), "<", "&lt;"), ">", "&gt;"));
								result.append("</");
								result.append(language);
								result.append(">");
							}
							result.append("</");
							result.append(ELEMENT_CODE);
							result.append(">");
						}
					}
					result.append("</");
					result.append(ELEMENT_CODESET);
					result.append(">");
				}
				result.append("</");
				result.append(ELEMENT_CODES);
				result.append(">");
			}
		}
		return result.toString();
	}
	/**
	 * Transforms a more complicated hashtable structure into a LinkedHashMap for XML serialization.
	 * 
	 * @param codeSets
	 * @return {codeSetName={codeId={language=text, ...}, ...}, ...}
	 */
	public static LinkedHashMap transformHashtablesForXMLSerialization(Hashtable codeSets) {
		LinkedHashMap result = new LinkedHashMap();
		
		Enumeration loadedCodeSets = codeSets.keys();
		
		while (loadedCodeSets.hasMoreElements()) {
			Object keyElement = loadedCodeSets.nextElement();
			
			//parse codeSetName
    		String[] codeSetAttributes = extractFromKey(keyElement.toString());
    		// Index 0 is the name, 1 the location or "URL", and 2 the language, matching
    		// createKeyInt.
    		String codeSetName = codeSetAttributes[0];
    		String codeSetURL = codeSetAttributes[1];
            String codeSetLanguage = codeSetAttributes[2];

    		LinkedHashMap codeSetNameHashTable = null;
    		
    		// All keys sharing a name are merged into one group. For a given id and language, the
    		// key enumerated last wins. Alias keys show up as separate groups under the alias
    		// name.
    		if ((codeSetNameHashTable = (LinkedHashMap)result.get(codeSetName)) == null) {
    			codeSetNameHashTable = new LinkedHashMap();
    			result.put(codeSetName, codeSetNameHashTable);
    		}
    		
    		Object value = codeSets.get(keyElement);
    		
    		CodeSetEntry aCodeSetEntry;
    		
    		if (value instanceof CodeSetEntry) {
    			aCodeSetEntry = (CodeSetEntry)value;
    			
    			LinkedHashMap aLanguageCodeSet = aCodeSetEntry.getCodeset();
    			
    			if (aLanguageCodeSet != null) {
                    Iterator aLanguageKeySet = aLanguageCodeSet.keySet().iterator();
                    
                    while (aLanguageKeySet.hasNext()) {
                        String aelementKey = (String)aLanguageKeySet.next();
                        
                        String aelementValue = (String)aLanguageCodeSet.get(aelementKey);
                        
                        HashMap keyEntries = null;
                        
                        if ((keyEntries = (HashMap)codeSetNameHashTable.get(aelementKey)) == null) {
                            keyEntries = new HashMap();
                            codeSetNameHashTable.put(aelementKey, keyEntries);
                        }
                        keyEntries.put(codeSetLanguage, aelementValue);
                    }
                }
    		}
		}
		
		return result;
	}

	/**
	 * Extracts all Elements from the primary key.
	 * @param key
	 * @return
	 */
	public static String[] extractFromKey(String key) {
		return TextTools.tokenize(key, "$_");
	}

	/**
	 * Check if cached and caching is switched on.
	 * @param aCodeSetUrl
	 * @return
	 */
	public boolean isCached(String aCodeSetUrl) {
		return BrireLinProperties.isUsingCodesCacheGlobal() && getCachedURLs().get(aCodeSetUrl) != null;
	}
}
