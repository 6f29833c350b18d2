package com.brirelin.core.dom;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.URLHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.Vector;

import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.w3c.dom.ls.LSInput;

/**
 * Holds the key/value pairs of the "brirelin" processing instruction of an XUI document, together
 * with the XSD and XUI sources (URLs or LSInputs), the include list, the namespace mapping and the
 * NLS language sequence.
 */
public class FingerPrint {

	private Hashtable _pInstructions;
	private Document _jaxDOM;
	private URL _xsdURL;
	private URL _xuiURL;
	/**
	 * Vector of file locations defined included in the XUI file
	 */
	private Vector _includes;

	private Vector _includedFingerprints;
	private String _xsdJAXContent;
	private String _xuiJAXContent;
	/**
	 * Hashtable containing namespace to prefix mappings.
	 */
	private Hashtable _xuiNamespaceMapping;
	
	/**
	 * When false, serialize returns null instead of a processing instruction.
	 */
	private boolean _serializeBrireLinPI = true;
	private XMLEntityResolver _resolver;
	private LSInput _xuiInput;
	private LSInput _xsdInput;
	private String[] _nlsLangSequence;
	private String _lastLoadedNLSLanguage;
	private String _formID;
	

	public static final String BRIRELIN_PI = "brirelin" ;
	public static final String BRIRELIN_PI_XSD = "xsd" ;
	public static final String BRIRELIN_PI_XML = "xml" ;
	public static final String BRIRELIN_PI_XUI = "xui" ;

	public static final String BRIRELIN_PI_PID = "pid" ;
	public static final String BRIRELIN_PI_VERSION = "version" ;
	public static final String BRIRELIN_PI_TIME = "time" ;
	public static final String BRIRELIN_PI_APP_VERSION = "appversion" ;
	
    public static final String BRIRELIN_PI_INCLUDE				= "include";
    public static final String BRIRELIN_PI_XUI_NS_MAPPING		= "nsMapping";

    public static final String BRIRELIN_PI_INCLUDE_PDF 			= "include-pdf" ;
    public static final String BRIRELIN_PI_CONTROLLER 			= "controller";
    
    public static final String BRIRELIN_PI_CREATED 				= "CREATED" ;
    public static final String BRIRELIN_PI_CREATED_USER 		= "CREATED_USER" ;
    public static final String BRIRELIN_PI_LASTUPDATE 			= "LASTUPDATE" ;
    public static final String BRIRELIN_PI_LASTUPDATE_USER 		= "LASTUPDATE_USER" ;
    public static final String BRIRELIN_PI_OWNER 				= "OWNER" ;
    public static final String BRIRELIN_PI_STATUS 				= "STATUS" ;
    public static final String BRIRELIN_PI_GROUP_ID 			= "GROUP_ID" ;
    public static final String BRIRELIN_PI_MANDANT_ID 			= "MANDANT_ID" ;
    public static final String BRIRELIN_PI_ID 					= "ID" ;
    public static final String BRIRELIN_PI_SEQUENCE_ID 			= "SEQUENCE_ID" ;
    public static final String BRIRELIN_PI_GUID 				= "GUID" ;
    public static final String BRIRELIN_PI_ESURVEY_ID 			= "ESURVEY_ID" ;
    public static final String BRIRELIN_PI_PERIOD_ID 			= "PERIOD_ID" ;
    
	public long _dbLoadTimeStamp = -1;
	private Map<String, String> _refXuis;

	public FingerPrint ( Document jaxDOM, org.w3c.dom.Document dom, URL xsdURL, URL xuiURL) {
		_xsdURL = xsdURL;
		_xuiURL = xuiURL;
		_jaxDOM = jaxDOM;
		if (dom != null)
			initialize(dom);
	}

	public FingerPrint ( Document jaxDOM, org.w3c.dom.Document dom, URL xsdURL, LSInput xuiInput) {
		_xsdURL = xsdURL;
		_xuiInput = xuiInput;
		// The URL is derived from the input, with the system id resolved against the base URI. A
		// system id that resolves to no URL is wrapped as a file URL. If that fails too, the error
		// is logged and _xuiURL stays null.
		_xuiURL = getXUIURL();
		if (_xuiURL == null && xuiInput != null && xuiInput.getSystemId() != null)
			try {
				_xuiURL = new URL("file",null,xuiInput.getSystemId());
			} catch (MalformedURLException e) {
				LogRegistry.getInstance().printStackTrace(e);
			}
		_jaxDOM = jaxDOM;
		if (dom != null) {
			initialize(dom);
		}
	}
	
	public FingerPrint ( Document jaxDOM, org.w3c.dom.Document dom, LSInput xsdInput, LSInput xuiInput) {
		_xsdInput = xsdInput;
		_xuiInput = xuiInput;
		_jaxDOM = jaxDOM;
		if (dom != null) {
			initialize(dom);
		}
	}

    /**
     * Returns the reference to the document object that this fingerprint belongs to.
     */
    public Document getJAXDOM() {
    	return _jaxDOM;
    }

	public  void checkVersionNo ( ) throws DocumentCreationException {

		// Passes when the stored version equals Document.getXUIVersionNo() or version checking is
		// disabled. Otherwise it logs a warning and throws.
		if ((getVersionNo() != null && getVersionNo().equals(Document.getXUIVersionNo())) || isVersionCheckDisabled()) {
			// All is ok
			return;
		}

		String message =  "False version-no found in xui-file: Document version is:" + getVersionNo() + " System version is:" + Document.getXUIVersionNo();
		if (LogRegistry.getInstance().logWarnings())
			LogRegistry.getInstance().warn(this.getClass(), message);
		throw DocumentCreationException.wrongXUIVersion(new Exception(message), this);
	}

	public String getTimeCreated ( ) {
		return (String) getProcessingInstructions().get(BRIRELIN_PI_TIME) ;
	}

	public String getVersionNo ( ) {
		return (String) getProcessingInstructions().get(BRIRELIN_PI_VERSION) ;
	}

	public String getAppVersionNo ( ) {
		return (String) getProcessingInstructions().get(BRIRELIN_PI_APP_VERSION) ;
	}

	/**
	 * Parses "key=value" tokens separated by ';'. Tokens without '=' are ignored, and a later
	 * token with the same key overwrites an earlier one. Includes and namespace mappings go to
	 * their own fields rather than into the processing instruction table.
	 */
	private void initialize( org.w3c.dom.Document dom) {

		// read the BrireLin processing instructions
		String brirelinPI = DOMHelper.getProcessingInstructionValue( dom, BRIRELIN_PI );
		if (brirelinPI != null && brirelinPI.length() > 0) {
			StringTokenizer tokenizer = new StringTokenizer(brirelinPI, ";") ;
			String temp		= null ;
			String key		= null ;
			String value	= null ;
			int    eq		= -1 ;

			while (tokenizer.hasMoreTokens()) {
				temp = tokenizer.nextToken() ;
				// Only the first '=' splits the token, so a value may itself contain '='.
				if ((eq = temp.indexOf("=")) != -1) {
					key		= temp.substring(0, eq).trim() ;
					value	= temp.substring(eq + 1).trim() ;
					if (key.equals(BRIRELIN_PI_INCLUDE)) {
						if (value != null) {
							// Includes are stored URL-decoded, so "sub%2Fa.xui" becomes
							// "sub/a.xui". Empty and duplicate entries are dropped.
							value = URLDecoder.decode(value);
						}
						if (value != null && !value.equals("") && !getIncludes().contains(value))
							getIncludes().add(value) ;
					} else if (key.equals(BRIRELIN_PI_XUI_NS_MAPPING)) {
						// read optional XML namespace mapping attribute
						if (value != null && !value.equals("")) {
							// The expected form is "%KEYns1%VALp1%KEYns2%VALp2". Any piece that
							// does not split into exactly two parts is skipped.
							String[] maps = StringUtil.split(value, "%KEY");
							for(int nt = 0; nt < maps.length; nt++) {
								String[] kVPair = StringUtil.split(maps[nt], "%VAL");
								if(kVPair.length == 2)
									putXUINamespaceMapping(kVPair[0], kVPair[1]);
							}
						} 
					/* read optional language sequence attribute 	*/ 
					} else if (key.equals("NLS_LANGUAGE_SEQUENCE")) {
							if (value != null && !value.equals("")) {
								setNLSReadingSequence(StringUtil.split(value,","));
							} 
						// The sequence is also kept as a processing instruction so that serialize
						// writes it back.
						putProcessingInstructions(key, value) ;
					} else {
						putProcessingInstructions(key, value) ;
					}
				}
			}
		}
	}

	public Vector getIncludes() {
		if (_includes == null) {
			_includes = new Vector<String>();
		}
		return _includes;
	}

	public String getIncludedPDFXUI() {
		return (String) getProcessingInstructions().get(BRIRELIN_PI_INCLUDE_PDF) ;
	}

	public boolean hasIncludes() {
		return getIncludes().size() > 0;
	}

	public void setAppVersionNo ( String versionNo ) {
		putProcessingInstructions(BRIRELIN_PI_APP_VERSION, versionNo) ;
	}

	/**
	 * Builds "<?brirelin version=2.99.6;time=...;key=value...?>". The version written is always
	 * the literal 2.99.6, not the stored one. Hashtable order is undefined, so the order of the
	 * keys may vary between calls.
	 */
	public  StringBuffer serialize(Document jaxDom) {

		StringBuffer sb	= new StringBuffer() ;
		Enumeration	pis = null ;
		String		key = null ;
		String		value	= null ;

		if(!_serializeBrireLinPI)
			return null;
		sb.append("<?"  + BRIRELIN_PI + " " + BRIRELIN_PI_VERSION + "=2.99.6") ;
		sb.append(";" + makeFingerPrint(jaxDom, BRIRELIN_PI_TIME, new Timestamp( System.currentTimeMillis()).toString()));
		
		pis = getProcessingInstructions().keys() ;
		while (pis.hasMoreElements()) {
			key = (String) pis.nextElement() ;
			value = (String) getProcessingInstructions().get(key) ;
			// These four keys are skipped here because version and time were written above, and
			// includes and namespace mappings are written separately below.
			if (!key.equals(BRIRELIN_PI_VERSION) && !key.equals(BRIRELIN_PI_TIME)
					&& !key.equals(BRIRELIN_PI_INCLUDE) && !key.equals(BRIRELIN_PI_XUI_NS_MAPPING)) {
				// A suppressed entry still adds its ';'. The resulting empty token is skipped when
				// the string is parsed again.
				sb.append(";" + makeFingerPrint(jaxDom, key, value));
			}
		}

		// A derived XUI name is written only when no explicit xui location is stored; an explicit
		// one is already written by the loop above. The same applies to the XSD below.
		if (getXUIURL() != null && getXuiLocation() == null) {
			sb.append(";" + makeFingerPrint(jaxDom, BRIRELIN_PI_XUI, getXUIName()));
		}

		if (getXSDURL() != null && getXsdLocation() == null) {
			sb.append(";" + makeFingerPrint(jaxDom, BRIRELIN_PI_XSD, getXSDName()));
		}

		// includes and namespace mappings are only written
		// when the XUI DOM is kept in memory
		if(jaxDom.keepXUIDOMinMemory()) {
			Enumeration includeEnum = getIncludes().elements() ;
			while (includeEnum.hasMoreElements()) {
				value = (String) includeEnum.nextElement() ;
				sb.append(";" + makeFingerPrint(jaxDom, BRIRELIN_PI_INCLUDE, URLEncoder.encode(value)));
			}
			// The namespace mappings written here come from the Document, not from this
			// fingerprint's own mapping table.
			if(jaxDom != null && jaxDom.getXUINamespaceMappings() != null) {
				Set namespaces = jaxDom.getXUINamespaceMappings().entrySet();
				Iterator nsIt = namespaces.iterator();
				if(nsIt.hasNext()) {
					sb.append(";");
					sb.append(BRIRELIN_PI_XUI_NS_MAPPING);
					sb.append("=");
					StringBuffer mapps = new StringBuffer();
					while(nsIt.hasNext()) {
						Map.Entry nsEntry = (Map.Entry)nsIt.next();
						mapps.append("%KEY");
						mapps.append(nsEntry.getKey());
						mapps.append("%VAL");
						mapps.append(nsEntry.getValue());
					}
					sb.append(mapps);
				}
			}				
		}
		sb.append("?>") ;

		return sb ;
	}

	/**
	 * Without a serialization modifier, this writes "key=value". A modifier may rewrite the entry,
	 * or suppress it by returning "".
	 */
	private String makeFingerPrint(Document jaxDom, String key, String value) {
		if(jaxDom.getSerializationModifier() == null)
			return key + "=" + value;
		else 
			if(jaxDom.getSerializationModifier().serializeFingerPrint(key,value))
				return jaxDom.getSerializationModifier().modifyFingerPrint(key, value);	
			else
				return "";
	}

	/**
	 * Returns null unless both URLs are set. For file URLs the path is made relative to the XSD's
	 * directory; for other protocols it is made relative to the XSD URL itself.
	 */
	private String getXUIName() {
		String fileLocation = null;
		if (getXSDURL() != null && getXUIURL() != null) {
			URL xsdDirectory = null;
			if(getXSDURL().getProtocol().equals("file")) {
        		xsdDirectory = URLHelper.getUserURL(URLHelper.getFile(getXSDURL()).getParent());
        		fileLocation = URLHelper.getRelativePath(xsdDirectory, getXUIURL());
			}
			else {
				fileLocation = URLHelper.getRelativePath(getXSDURL(), getXUIURL());
			}
		}
		return fileLocation;
	}

	/**
	 * The XSD is written relative to the DOM's "urlBase" client property, as a bare file name, or
	 * as an absolute URL, depending on the application properties.
	 */
	private String getXSDName() {
		String fileLocation = null;
		if (getXSDURL() != null) {
			if(BrireLinProperties.getInstance(getAppContext()).serializeXSDUrlRelative()) {
				if(_jaxDOM != null && _jaxDOM.getClientProperty("urlBase") != null) {
					// we serialize XSD path to a relative path to DOM
					String urlBase = (String) _jaxDOM.getClientProperty("urlBase");
					fileLocation = URLHelper.relativize(URLHelper.getUserURL(urlBase), getXSDURL()).toString();	
				}
				else {
					fileLocation = URLHelper.getFileName(getXSDURL());
				}
			}
			else {
				fileLocation = getXSDURL().toExternalForm();
			}
		}
		return fileLocation;
	}

	private String getAppContext() {
		if(_jaxDOM != null)
			return _jaxDOM.getAppContext();
		return null;
	}

	public URL getXSDURL() {
		return _xsdURL;
	}

    public URL getXUIURL() {
    	// The URL is derived lazily from the XUI input, with the system id resolved against the
    	// base URI when one is present.
    	if(_xuiURL == null && _xuiInput != null) {
    		try {
	    		if(_xuiInput.getBaseURI() == null) {
	    			_xuiURL = URLHelper.getUserURL(_xuiInput.getSystemId());
	    		}
	    		else {
		    		 _xuiURL = URLHelper.resolve(_xuiInput.getBaseURI(), _xuiInput.getSystemId()).toURL() ;
	    		}
	    	}
	    	catch(Exception e) {
	    		// A failure is not cached, so each later call tries again.
	    		return null;
	    	}
    	}
		return _xuiURL;
	}

	public String getPID ( ) {
		return (String) getProcessingInstructions().get(BRIRELIN_PI_PID) ;
	}
	
	/**
	 * This getter has a side effect. On the first call it creates a random UUID and stores it,
	 * which fires a fingerprint change event when a Document is attached.
	 */
	public String getGUID ( ) {
		if(getProcessingInstructions().get(BRIRELIN_PI_GUID) == null) {
			setGUID(UUID.randomUUID().toString());
		}
		return (String) getProcessingInstructions().get(BRIRELIN_PI_GUID) ;
	}	
	private void setGUID ( String guid ) {
		putProcessingInstructions(BRIRELIN_PI_GUID, guid) ;
	}

	public String getSequenceID ( ) {
		return (String) getProcessingInstructions().get(BRIRELIN_PI_SEQUENCE_ID) ;
	}	

	/**
	 * The pid is mirrored into the Document's application properties. Passing null removes it from
	 * both places.
	 */
	public void setPID ( String pid ) {

		if (pid == null) {
			// Removal goes straight to the table, so no change event is fired.
			getProcessingInstructions().remove(BRIRELIN_PI_PID) ;
			if (getJAXDOM() != null) {
				getJAXDOM().removeApplicationProperty(BRIRELIN_PI_PID) ;
			}
		} else {
			putProcessingInstructions(BRIRELIN_PI_PID, pid) ;
			if (getJAXDOM() != null) {
				getJAXDOM().putApplicationProperty(BRIRELIN_PI_PID, pid) ;
			}
		}
	}

	public Vector getIncludedFingerPrints() {
		if (_includedFingerprints == null) {
			_includedFingerprints = new Vector<FingerPrint>();
		}
		return _includedFingerprints;
	}

    public Hashtable getXUINamespaceMapping() {
		return _xuiNamespaceMapping;
	}


    public String putXUINamespaceMapping( String namespace, String prefix) {
    	if(_xuiNamespaceMapping == null)
    		_xuiNamespaceMapping = new Hashtable<String, String>();
		// Null namespaces and prefixes are stored as "" because Hashtable rejects null keys and
		// values.
		return (String)_xuiNamespaceMapping.put((namespace != null)? namespace : "", (prefix != null)?prefix:"");
	}

	public void setXUINamespaceMapping(Hashtable mapping) {
		_xuiNamespaceMapping = mapping;
	}


	public String getXUINamespaceMapping(String namespace) {
		if(_xuiNamespaceMapping == null)
			return null;
		return (String)_xuiNamespaceMapping.get(namespace);
	}
	public void addIncludedFingerPrint(FingerPrint fingerPrint) {
		getIncludedFingerPrints().add(fingerPrint);
	}

	public void setIncludedPDFXUI(String name) {
		putProcessingInstructions(BRIRELIN_PI_INCLUDE_PDF, name);
	}

	public void setXuiURL(URL xuiURL) {
		_xuiURL = xuiURL;
	}

	/**
	 * Stores a key/value pair into the fingerprint of the xui document. 
	 * If the value changes, a {@link DOMChangeEvent#DOM_FINGERPRINT_CHANGED DOM_FINGERPRINT_CHANGED}
	 * is dispatched.
	 * @param key
	 *            the key for the new value
	 * @param value
	 *            the new value
	 * @return The previous stored value of the given key
	 */
	public Object putProcessingInstructions(String key, String value) {
		return putProcessingInstructions(key, value, null);
	}

	/**
	 * Stores a key/value pair into the fingerprint of the xui document. 
	 * If the value changes, a {@link DOMChangeEvent#DOM_FINGERPRINT_CHANGED DOM_FINGERPRINT_CHANGED}
	 * is dispatched.
	 * If a codeSetEntry is given, the event carries the texts of the old and new values from it.
	 * @param key
	 *            the key for the new value
	 * @param value
	 *            the new value
	 * @return The previous stored value of the given key
	 */
	public Object putProcessingInstructions(String key, String value, CodeSetEntry codeSetEntry) {

		// The event is fired before the table is updated. No event is fired for equal values,
		// including null to null, or when no Document is attached.
		if (_jaxDOM != null) {
			String oldValue = getProcessingInstruction(key);
			boolean changed = oldValue != value && !(value != null && value.equals(oldValue));

			if (changed) {
				String newValue = value;
				if (codeSetEntry != null) {
					// Code texts are used only for the event; the raw value is what gets stored.
					newValue = codeSetEntry.getText(value);
					if(oldValue != null)
						oldValue = codeSetEntry.getText(oldValue);
				}
				_jaxDOM.fireDOMChanged(DOMChangeEvent.DOM_FINGERPRINT_CHANGED(_jaxDOM, key,
						oldValue, newValue));
			}
		}

		// A null value removes the key because Hashtable cannot hold null.
		if (value == null) {
			return getProcessingInstructions().remove(key);
		} else
			return getProcessingInstructions().put(key, value);
	}

	public String getProcessingInstruction(String key) {
		return (String) getProcessingInstructions().get(key);
	}
	
	/**
	 * Unlike putProcessingInstructions, this does not fire a change event.
	 */
	public void removeProcessingInstruction(String key) {
		getProcessingInstructions().remove(key);
	}

	public void setXsdLocation(String xsdLocation) {
		putProcessingInstructions(BRIRELIN_PI_XSD, xsdLocation);
	}

	public String getXsdLocation() {
		return (String) getProcessingInstructions().get(BRIRELIN_PI_XSD);
	}
	
	public void setXmlLocation(String xmlLocation) {
		putProcessingInstructions(BRIRELIN_PI_XML, xmlLocation);
	}

	public String getXmlLocation() {
		return (String) getProcessingInstructions().get(BRIRELIN_PI_XML);
	}
	
    public String getController() {
    	return (String) getProcessingInstructions().get(BRIRELIN_PI_CONTROLLER);
    }
    
	/**
	 * When an XSD URL is set and the location resolves to a URL, the location is stored relative
	 * to the XSD URL. Otherwise it is stored as given.
	 */
	public void setXuiLocation(String xuiLocation) {
		if (getXSDURL() != null) {
			URL xuiURL = URLHelper.getUserURL(xuiLocation);
			if (xuiURL != null) {
				xuiLocation = URLHelper.getRelativePath(getXSDURL(), xuiURL);
			}
		}
		putProcessingInstructions(BRIRELIN_PI_XUI, xuiLocation);
	}

	public String getXuiLocation() {
		return (String) getProcessingInstructions().get(BRIRELIN_PI_XUI);
	}

	public void update(String brirelinPI) {

		// Skips "<?brirelin " (11 characters) and drops the trailing "?>". For example,
		// "<?brirelin version=2.99.6;pid=7?>" yields "version=2.99.6;pid=7". The input must start
		// with exactly that prefix.
		String raw = brirelinPI.substring(brirelinPI.indexOf("<?") + 11, brirelinPI.length() - 2) ;
		String[] tokens = TextTools.tokenize(raw, ";") ;
		String key	= null;
		String value = null;
		
		for (int i = 0; i < tokens.length; i++) {

			if (tokens[i].indexOf("=") != -1) {
				key	  = tokens[i].substring(0, tokens[i].indexOf("=")).trim() ;
				value = tokens[i].substring(tokens[i].indexOf("=") + 1,	tokens[i].length()).trim() ;
				// Includes are not taken over here. The include list keeps what initialize read.
				if (key.equals(BRIRELIN_PI_INCLUDE)) {

				} else {
					putProcessingInstructions(key, value) ;
				}
			}
		}
	}

	public Hashtable getProcessingInstructions() {
		if (_pInstructions == null) {
			_pInstructions = new Hashtable<String,String>();
		}
		return _pInstructions;
	}

	/**
	 * Refresh this fingerprint object with another one.
	 * Only the application version and the included PDF XUI are taken over.
	 * @param xuiFingerprint compared with this one.
	 * @see #putProcessingInstructions(String, String)
	 */
	public void refresh(FingerPrint xuiFingerprint) {
		// Only non-null values are copied, so a missing value never clears this fingerprint's own
		// value.
		if(xuiFingerprint.getAppVersionNo() != null)
			setAppVersionNo(xuiFingerprint.getAppVersionNo());
		if(xuiFingerprint.getIncludedPDFXUI() != null)
			setIncludedPDFXUI(xuiFingerprint.getIncludedPDFXUI());
	}

	private boolean isVersionCheckDisabled() {
		return true;
	}

	public void setXSDJAXContent(String content) {
		_xsdJAXContent = content;
	}

	public void setXUIJAXContent(String content) {
		_xuiJAXContent = content;
	}
	public String getXSDJAXContent() {
		return _xsdJAXContent;
	}
	public String getXUIJAXContent() {
		return _xuiJAXContent;
	}
	public void setSerializeBrireLinPI(boolean serializeBrireLinPI) {
		_serializeBrireLinPI = serializeBrireLinPI;
	}
	public void setEntityResolver(XMLEntityResolver resolver) {
		_resolver = resolver;
	}
	public XMLEntityResolver getEntityResolver() {
		return _resolver;
	}
	public LSInput getXSDInput() {
		return _xsdInput;
	}
	public void setXSDInput(LSInput input) {
		_xsdInput = input;
	}
	public void setXUIInput(LSInput input) {
		_xuiInput = input;
	}
	public LSInput getXUIInput() {
		return _xuiInput;
	}
	
	/**
	 * Sets the sequence in which language specific resources
	 * will be read into a properties object.
	 * "all" is appended if it is not contained yet.
	 * 
	 * @param langSeq ISO language codes [fr..].
	 * 
	 */
	public void setNLSReadingSequence(String[] langSeq) {
		// Null is stored as is. Otherwise "all" is appended last when absent, so {"de","fr"}
		// becomes {"de","fr","all"}.
		if (langSeq!= null && ArrayUtil.contains(langSeq, "all") == -1)
			langSeq = ArrayUtil.addToArray(langSeq, "all");
		_nlsLangSequence = langSeq;
	}
	
	/**
	 * Gets the sequence in which language specific resources
	 * will be read into a properties object.
	 * 
	 * @param defaultLang the default language which will be contained in the array when no language sequence is defined.
	 * @return ISO language codes [fr..]
	 * 
	 */
	public String[] getNLSReadingSequence(String defaultLang) {
		// The fallback is a single-element array without "all". The result is null when neither a
		// sequence nor a default exists.
		if(_nlsLangSequence == null && defaultLang !=null) {
			return new String[] {defaultLang};
		}
		return _nlsLangSequence;
	}


	public void setLastLoadedLanguage(String currentLang) {
		_lastLoadedNLSLanguage = currentLang;
	}

	public String getLastLoadedLanguage() {
		return _lastLoadedNLSLanguage;
	}
	
	/**
	 * Gets the timestamp of when the DOM was read from the database.
	 * 
	 * @return a time value in millis since 1970/1/1. -1 means no timestamp.
	 */
	public long getDBLoadTimeStamp() {
		return _dbLoadTimeStamp;
	}
	/**
	 * Sets a timestamp value in milliseconds since 01/01/1970.
	 * The default value -1 means the DOM was not loaded from the database.
	 * 
	 * @param loadTimeStamp the time value.
	 * 
	 */
	public void setDBLoadTimeStamp(long loadTimeStamp) {
		_dbLoadTimeStamp = loadTimeStamp;
	}

	public Map<String, String> getReferencedXUIs() {
		if(_refXuis == null)
			_refXuis = new HashMap<String, String>();
		
		return _refXuis;
	}
	public String getFormID() {
		return _formID;
	}
	public void setFormID(String formID) {
		_formID = formID;
	}
}
