package com.brirelin.core.xui;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.FingerPrint;
import com.brirelin.core.dom.IJAXFrontEntityResolver;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.ListModificationException;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypeController;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.type.VirtualType;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.LanguageEnhancedProperties;
import com.brirelin.core.util.ResourceInfo;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.TreeSort;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.util.XPathSorter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.collections.map.MultiKeyMap;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.xerces.util.XMLResourceIdentifierImpl;
import org.apache.xerces.xni.parser.XMLInputSource;

/**
 * A class for the NLS (National Language Support) handling inside BrireLin.
 *
 */
public class NLS extends LanguageEnhancedProperties {
    
    /**
     * The character removed from every key before lookup.
     */
    private final static char EMPTY_CHAR = ' ';
    /**
     * Tag that defines a custom XUI.
     * Used e.g. to read language specific custom NLS files.
     */
    public final static String CUSTOM_IDENTIFIER = "custom";
    /** Key of a language independent setting. Used for all language specific NLS files (embedded and external) */
    public final static String LANG_INDEPENDENT_IDENTIFIER = "all";
    /** Delimitation string for the xpath in (e.g. numerical xpath) variable inside the xpath (use in text replacement of NLS files). */
    public static final String XPATH_DELIMITER = "?%(";
    /** Delimitation string for a label attribute. Indicates a label link (between two labels). */
    public static final String LABEL_DELIMITER = "?\ufffd(";
    /** variable as xpath not found or not resolved (use in text replacement of NLS files). */
    public static final String UNDEFINED_VALUE = "undefined";
    /** Closing string for xpath in a variable inside the xpath (use in text replacement of NLS files). */
    public final static String CLOSING_DELIMITER = ")";
    /** Character used to separate an element's XPath location from its NLS qualifier type in NLS keys */
    public static final char TAG_DELIMITER = BrireLinProperties.getInstance().getNLSTagDelimiter();
    /**
     * The current language of the key/value entries inside this NLS object.
     */
    private String _language;

    private String _resourceID;

    private boolean _hasChanged;
    /**
     * flag for initialisation phase
     */
    private boolean _isInitializing;
    /**
     * The namespace prefixes of the form (namespace URI to prefix) while the texts are read, or null.
     */
    private Map<String, String> _nsMapping;
    /**
     * Listeners that react on changes (lazily created).
     */
    private Vector _nlsListener = null;
    
    /**
     * Highest slot index of the small cache. The arrays hold miniCacheEnd+1 = 5 entries.
     */
    private static int miniCacheEnd=4;
    private Object smallCashKey[]=new Object[miniCacheEnd+1];
    private Object smallCashValue[]=new Object[miniCacheEnd+1];
    /**
     * Slot of the latest put. -1 makes the first put use slot 0.
     */
    private int lastCI=-1;
    
    /**
     * What a label lookup gives when no text is found: the node's name, or null.
     */
    public enum NLS_UNDEFINED_RETURN_VALUE { nodeName, nullValue }

    /**
     * This string defines the CONTEXT_TREE_ENTRY context of NLS text.
     */
    public final static String CONTEXT_TREE_ENTRY   = "treeEntry";
    /**
     * This string defines the CONTEXT_LABEL context of NLS text.
     */
    public final static String CONTEXT_LABEL        = "label";
    /**
     * This string defines the paging context of NLS text.
     */
    public final static String CONTEXT_PAGING       = "paging";
    /**
     * This string defines the choice label context of NLS text.
     */
    public final static String CONTEXT_CHOICE       = "choice";
    /**
     * This string defines the CONTEXT_CAPTION context of NLS text.
     */
    public final static String CONTEXT_CAPTION      = "caption";
    /**
     * This string defines the CONTEXT_HELP context of NLS text.
     */
    public final static String CONTEXT_HELP         = "help";
    /**
     * This string defines the CONTEXT_WATERMARK context of NLS text.
     */
    public final static String CONTEXT_WATERMARK      = "watermark";
    /**
     * This string defines the CONTEXT_MESSAGE context of NLS text.
     */
    public final static String CONTEXT_MESSAGE      = "message";
    /**
     * This string defines the CONTEXT_SERIAL_LIST_ADD context of NLS text.
     */
    public final static String CONTEXT_SERIAL_LIST_ADD      = "serial_add";
    /**
     * This string defines the CONTEXT_PRINTING context of NLS text.
     */
    public final static String CONTEXT_PRINTING      = "printing";
    /**
     * This string defines the lineInfo context of NLS (table line info) text.
     */
    public final static String CONTEXT_LINE_INFO      = "lineInfo";
    /**
     * This string defines the lineInfo (PDF) context of NLS (table line info) text.
     */
    public final static String CONTEXT_LINE_INFO_PDF      = "lineInfo_pdf";
    /**
     * This string defines the dialog context of NLS text.
     */
    public final static String CONTEXT_DIALOG    = "dialog";
    /**
     * This string defines the context dialog context of NLS text.
     */
    public final static String CONTEXT_CONTEXTDIALOG    = "contextdialog";
    /**
     * This string defines the deletionConfirmationMessage context of NLS text.
     */
    public final static String CONTEXT_DELETION_MESSAGE    = "deletionConfirmationMessage";
    /**
     * NLS context for message formula.
     */
    public final static String CONTEXT_MESSAGE_FORMULA    = "formula";
    /**
     * NLS context (subId) for table line info tooltip.
     */
    public final static String CONTEXT_LINE_INFO_TOOLTIP  = "toolTip";
    /**
     * This string defines the context of NLS text for validation message info. Validation is per mode. Eg: If
     * saving type fails in EDIT mode, a different message will be displayed than when it fails on NEW modes).
     */
    public final static String CONTEXT_MODE_VALIDATION_MESSAGE  = "validationMessage";
    /**
     * This string defines the tooltip context of NLS text for classification.
     */
    public final static String CLASSIFICATION_TOOL_TIP  = "tooltip";
    /**
     * Default text open delimiter for substitute elements with the values from a nls entry.
     */
    public static final String REFERENCE_KEY_IDENTIFIER_OPEN  = "<REF>";
    /**
     * Default text closing delimiter for substitute elements with the values from a nls entry.
     */
    public static final String REFERENCE_KEY_IDENTIFIER_CLOSE  = "</REF>";

    /**
     * Creates an empty Properties list with default values.
     */
    public NLS() {
    }

    /**
     * Creates a new NLS instance based on the raw content of a NLS-File (created with <code>hashtable.store()</code> or <code>hashtable.save()</code>).
     * It can be used to set the hashtable with the values of the NLS-File.
     * @param nlsContentStream The content of the NLS-File.
     * @param id the identifier used for logging
     */
    public NLS(String nlsContentStream, String id) {
        // Suppresses change tracking while the string content is loaded.
        _isInitializing = true;
        if (LogRegistry.getInstance().logInfos()) {
            LogRegistry.getInstance().info(this.getClass(), "Load NLS file (" + id + ") from string content.");
        }
        StringReader reader = new StringReader(nlsContentStream);
        LanguageEnhancedProperties nlsProperties = new LanguageEnhancedProperties();
        try {
            // Entries loaded here are not run through resolveReferences, unlike the addNLSEntries
            // paths. <REF> markers stay literal.
            nlsProperties.load(reader);
            //the next statements are added so that it could load nls with special characters
            putAll(nlsProperties);
        } catch (IOException ex) {
            // A read failure is only logged. Entries read before the failure stay in this object.
            LogRegistry.getInstance().warn(this.getClass(), "Load NLS file (" + id + ") from string content. Failed: "+ex.getLocalizedMessage());
        }
        _isInitializing = false;
    }

    /**
     * Creates a new NLS instance based on <code>NLS nls</code> instance.
     * It is a copy that does not influence the state of the original <code>nls</code> instance.
     * In contrast to the constructor <code>NLS().putAll(nls)</code> in this case the
     * language ID is also copied.
     * @param nls the NLS instance to copy
     */
    public NLS(NLS nls) {
        // The initial capacity equals the source size, with a 0.9 load factor.
        super(nls.size(), 0.9f); //set the size of the hashtable exactly to the size of the passed NLS instance
        // Suppresses change tracking for the copy, so it starts unchanged.
        _isInitializing = true;
        putAll(nls); //put all values of the passed nls into this object
        setResourceID(nls.getResourceID());
        // The language is copied too, unlike the putAll route.
        _language = nls.getLanguage();
        _isInitializing = false;
    }

    /**
     * Creates a new NLS instance for the XSD.
     * It always considers included NLS as well.
     * @param xsdURL the URL for the XSD reference
     * @param fingerPrint the finger print to use
     * @param language the language to read.
     */
    public NLS(URL xsdURL, FingerPrint fingerPrint, String language) {
        this(xsdURL, fingerPrint, language, null, true);
    }

    /**
     * Creates a new NLS object for the XSD reference.
     * NLS files will be read according to the <code>nlsLanguageSequence</code>.
     * Includes will also be parsed.
     * @param xsdURL the xsd url for which the xui shall be read
     * @param fingerPrint the finger print to use
     * @param language the language to read from
     * @param nlsLanguageSequence the native Langage sequence (if <code>null</code>, language will be <code>new String[]{language}</code>.
     */
    public NLS(URL xsdURL, FingerPrint fingerPrint, String language, String[] nlsLanguageSequence) {
        this(xsdURL, fingerPrint, language, nlsLanguageSequence, true);
    }

    /**
     * Creates a new NLS object.
     * @param xsdURL the URL (if we read the target type connected XUI only). XUI filename convention is then applied.
     * @param fingerPrint the finger print to use
     * @param language the language
     * @param nlsLanguageSequence the native Langage sequence (if <code>null</code>, language will be <code>new String[]{language}</code>.
     * @param handleIncludes will read included NLS nodes (embedded NLS)
     */
    public NLS(URL xsdURL, FingerPrint fingerPrint, String language, String[] nlsLanguageSequence, boolean handleIncludes) {
        this(xsdURL, fingerPrint, language, nlsLanguageSequence, handleIncludes, false);
    }

    /**
     * Creates a new NLS object.
     * @param xsdURL the URL (if we read the target type connected XUI only). XUI filename convention is then applied.
     * @param fingerPrint the finger print to use
     * @param language the language
     * @param nlsLanguageSequence the native Langage sequence (if <code>null</code>, language will be <code>new String[]{language}</code>.
     * @param handleIncludes will read included NLS nodes (embedded NLS)
     * @param includesOnly if true, only includes will be regarded
     */
    public NLS(URL xsdURL, FingerPrint fingerPrint, String language, String[] nlsLanguageSequence, boolean handleIncludes, boolean includesOnly) {
        this(xsdURL, null, fingerPrint, language, nlsLanguageSequence, handleIncludes, includesOnly);
    }

    /**
     * Creates a new NLS object.
     * @param xsdURL the URL (if we read the target type connected XUI only). XUI filename convention is then applied.
     * @param uiDoc the uidocument (needed when embedded nls is read)
     * @param fingerPrint the finger print to use
     * @param language the language
     * @param nlsLanguageSequence the native Langage sequence (if <code>null</code>, language will be <code>new String[]{language}</code>.
     * @param handleIncludes will read included NLS nodes (embedded NLS)
     * @param includesOnly if true, only includes will be regarded
     */
    public NLS(URL xsdURL, Document uiDoc, FingerPrint fingerPrint, String language, String[] nlsLanguageSequence, boolean handleIncludes, boolean includesOnly) {
        this(xsdURL, uiDoc, fingerPrint, language, nlsLanguageSequence, handleIncludes, includesOnly, null, null);
    }

    /**
     * Creates a new NLS object, as {@link #NLS(URL, Document, FingerPrint, String, String[], boolean, boolean)}.
     * @param resourceInfo the resources of the form, or null: the texts they hold beside the XUI (see
     * ResourceInfo.getNLS) in the first language of the sequence that has some are put over the texts read
     * @param nsMapping the namespace prefixes of the form (namespace URI to prefix) by which its types'
     * prefixed xpaths are written, or null: keys read for a finger print that writes a namespace with
     * another prefix (its XUI namespace mapping) are stored with the form's prefix
     */
    public NLS(URL xsdURL, Document uiDoc, FingerPrint fingerPrint, String language, String[] nlsLanguageSequence, boolean handleIncludes, boolean includesOnly, ResourceInfo resourceInfo, Map<String, String> nsMapping) {
        _language = language;
        _nsMapping = nsMapping;
        initialize(xsdURL, uiDoc, fingerPrint, null, handleIncludes, includesOnly, 0, nlsLanguageSequence);
        _nsMapping = null;
        if (resourceInfo != null) {
            addResourceEntries(resourceInfo, nlsLanguageSequence != null ? nlsLanguageSequence : new String[] {language});
        }
    }

    /**
     * Puts the texts of the resources in the first language of the sequence that has some.
     */
    private void addResourceEntries(ResourceInfo resourceInfo, String[] languageSequence) {
        for (String language : languageSequence) {
            NLS resourceNLS = resourceInfo.getNLS(language);
            if (resourceNLS != null) {
                _isInitializing = true;
                for (Map.Entry<Object, Object> entry : resourceNLS.entrySet()) {
                    put(entry.getKey(), entry.getValue());
                }
                resolveReferences();
                _isInitializing = false;
                return;
            }
        }
    }

    /**
     * Stores the keys that are not in keysBefore with the form's prefixes (_nsMapping) where they use the
     * prefix xuiMapping gives the same namespace: "/p:order.label" becomes "/po:order.label" when the XUI
     * writes the namespace with "p" and the form with "po".
     */
    private void mapNamespacePrefixes(Set<Object> keysBefore, Map<String, String> xuiMapping) {
        for (Object key : new ArrayList<Object>(keySet())) {
            String mapped = (String) key;
            for (Map.Entry<String, String> ns : xuiMapping.entrySet()) {
                String formPrefix = _nsMapping.get(ns.getKey());
                if (!keysBefore.contains(key) && formPrefix != null && ns.getValue().length() > 0 && !formPrefix.equals(ns.getValue())) {
                    mapped = mapped.replaceAll("(^|[^\\w.-])" + Pattern.quote(ns.getValue()) + ":",
                        "$1" + Matcher.quoteReplacement(formPrefix.length() > 0 ? formPrefix + ":" : ""));
                }
            }
            if (!mapped.equals(key)) {
                put(mapped, remove(key));
            }
        }
    }

    /** indicate if the given dom contains an included nsl */
    public static boolean hasIncludedNLS (Document uiDoc) {
        // The root type must have an nls child for a non-null document.
        if (uiDoc != null  &&  uiDoc.getRootType().getChild("nls").getDirectChildrenSize() > 0) return true;
        return false;
    }

    /** indicate if the given dom contains an included nsl */
    public static boolean hasIncludedNLS (org.w3c.dom.Document w3cUIDoc) {
        if (w3cUIDoc != null  &&  DOMHelper.getChild(null, w3cUIDoc.getDocumentElement(), "nls") != null) return true;
        return false;
    }

    /**
     * Initializes NLS.
     * @param xsdURL the URL used to resolve xsd-based NLS
     * @param uiDoc the current UIDocument
     * @param fingerPrint the finger print to use
     * @param lookupName the lookupname (if not null) used to resolve xui-based NLS (on lookups, uses data type as
     * lookup type's name). XUI filename convention is then not applied.
     * @param handleIncludes set if NLS-nodes inside XSD, XUI and modfile should all be handled
     * @param includesOnly set if only NLS nodes inside base XUI shall be handled (only useful if handlesIncludes == true)
     * @param currentDepth XUI/XSD/modfile resolve depth 
     * @param nlsLanguageSequence the native language sequence
     */
    private void initialize(URL xsdURL, Document uiDoc, FingerPrint fingerPrint, String lookupName, boolean handleIncludes, boolean includesOnly, int currentDepth, String[] nlsLanguageSequence) {
        _isInitializing = true;
        // Without a sequence only the current language is tried, so _language must be set before
        // this runs.
        if (nlsLanguageSequence == null) { //set if null
            nlsLanguageSequence = new String[] {_language};
        }
        String appContext = null;
        if (uiDoc != null) {
            appContext = uiDoc.getAppContext();
        }
        BrireLinProperties jaxProps = BrireLinProperties.getInstance(appContext);
        // Embedded NLS is read when the properties ask for it or when the document carries an nls
        // node. hasIncludedNLS returns false for a null document.
        if ( jaxProps.useEmbeddedNLS() || hasIncludedNLS(uiDoc) ) {
            if (uiDoc != null) {
                initializeEmbedded(uiDoc, handleIncludes, includesOnly);
            }
        }
        // A fingerprint's own XUI URL takes precedence over the XSD URL as the base for NLS file
        // names.
        URL baseURL = fingerPrint.getXUIURL();
        if(baseURL == null){
            baseURL = xsdURL;
        }
        if (baseURL != null) {
            // The depth grows only when a base URL exists. The top-level fingerprint loads at
            // depth 1 and its includes at depth 2 or more, which is what includesOnly tests in
            // loadNLSFromLocation.
            currentDepth++; //increase counter
            // Included fingerprints are loaded before this fingerprint's own files. Its own
            // entries are loaded afterwards and overwrite included ones with the same key.
            if (handleIncludes && fingerPrint.getIncludedFingerPrints() != null && fingerPrint.getIncludedFingerPrints().size() > 0) { //first handle includes
                Iterator iterator = fingerPrint.getIncludedFingerPrints().iterator();
                int counter = 0;
                String innerLookupName = null;
                while (iterator.hasNext()){
                    // Lookup names are matched to included fingerprints by position. When
                    // getIncludes() is shorter than the list of included fingerprints, the
                    // remaining includes get a null lookup name and use the file name convention.
                    final List incl = fingerPrint.getIncludes();
                    if (incl != null  &&  incl.size() > counter) {
                        innerLookupName = (String) incl.get(counter);
                    }
                    else {
                        innerLookupName = null;
                    }
                    FingerPrint inclFP = (FingerPrint)iterator.next();
                    // Each include reads languages in the same sequence as its parent.
                    inclFP.setNLSReadingSequence( fingerPrint.getNLSReadingSequence(null) );
                    initialize(baseURL, uiDoc, inclFP, innerLookupName, handleIncludes, includesOnly, currentDepth, nlsLanguageSequence);
                    counter++;
                }
            }
            Map<String, String> xuiMapping = (fingerPrint.getXUINamespaceMapping() != null && _nsMapping != null) ? fingerPrint.getXUINamespaceMapping() : null;
            Set<Object> keysBefore = xuiMapping != null ? new HashSet<Object>(keySet()) : null;
            if (!jaxProps.useEmbeddedNLS()) {
                // on field scope reading all languages are loaded in inverted order, so the preferred language is loaded last
                if ( fingerPrint != null  &&  jaxProps.isNLSReadingFieldScope() ) {
                    // In field scope every language in the sequence is loaded, and a later load
                    // overwrites the same key. Inverting the sequence makes the preferred language
                    // come last. For example, {"de","en"} loads en first and then de, so de texts
                    // win wherever both define a key.
                    nlsLanguageSequence = ArrayUtil.invert(nlsLanguageSequence);
                }
                
                // Each pass reloads the language-independent "all" file. Its entries therefore
                // override any same key left by an earlier language pass.
                for (int ls=0;  ls < nlsLanguageSequence.length;  ls++) {
                    String currentLang = nlsLanguageSequence[ls];
                    
                    String fileNameAll = URLHelper.createNLSFileName(baseURL, LANG_INDEPENDENT_IDENTIFIER);
                    String fileName = URLHelper.createNLSFileName(baseURL, currentLang);
                    String fileNameCustomAll = URLHelper.createNLSFileName(baseURL, "all_" + CUSTOM_IDENTIFIER);
                    String fileNameCustom = URLHelper.createNLSFileName(baseURL, currentLang + "_" + CUSTOM_IDENTIFIER);
                    URL nlsLookupURL = URLHelper.createNLSURL(baseURL, currentLang);
                    // With a lookup name the class loader file names are built from it, while
                    // nlsLookupURL is still derived from the base URL.
                    if (lookupName != null) {
                        fileNameAll = URLHelper.createNameWithSuffix(null, lookupName, LANG_INDEPENDENT_IDENTIFIER, ".nls");
                        fileName = URLHelper.createNameWithSuffix(null, lookupName, currentLang, ".nls");
                        fileNameCustomAll = URLHelper.createNameWithSuffix(null, lookupName, "all_" + CUSTOM_IDENTIFIER, ".nls");
                        fileNameCustom = URLHelper.createNameWithSuffix(null, lookupName, currentLang + "_" + CUSTOM_IDENTIFIER, ".nls");
                    }
                    boolean succeedNLS = false;
                    boolean succeedAllNLS = false;
                    boolean succeedCustomNLS = false;
                    boolean succeedCustomAllNLS = false;
                    if (fingerPrint.getEntityResolver() != null) {
                        if (fingerPrint.getEntityResolver() instanceof IJAXFrontEntityResolver) {
                            ((IJAXFrontEntityResolver)fingerPrint.getEntityResolver()).setLookupClassLoader(false);
                        }
                        InputStream is = null;
                        // Order of loading: all, language, all_custom, language_custom
                        try {
                            // First and generally fallback nls-property file 
                            XMLInputSource allXmlInputSource = fingerPrint.getEntityResolver().resolveEntity(new XMLResourceIdentifierImpl(null, fileNameAll, null, null));
                            if (allXmlInputSource != null) {
                                is = allXmlInputSource.getByteStream();
                                succeedAllNLS = loadNLSFromLocation(includesOnly, currentDepth, is);
                            }
                        } catch (IOException e) {
                        }
                        try {
                            // Native language specific update depends on our language sequence settings
                            XMLInputSource xmlInputSource = fingerPrint.getEntityResolver().resolveEntity(new XMLResourceIdentifierImpl(null, fileName, null, null));
                            if (xmlInputSource != null) {
                                is = xmlInputSource.getByteStream();
                                succeedNLS = loadNLSFromLocation(includesOnly, currentDepth, is);
                            }
                        } catch (IOException e) {
                        }
                        if(jaxProps.allowCustomXUI()) {
                            try {
                                XMLInputSource customXmlInputSource = fingerPrint.getEntityResolver().resolveEntity(new XMLResourceIdentifierImpl(null, fileNameCustomAll, null, null));
                                if (customXmlInputSource != null){
                                    is = customXmlInputSource.getByteStream();
                                    succeedCustomAllNLS = loadNLSFromLocation(includesOnly, currentDepth, is);
                                }
                            } catch (Exception e) {
                            }
                            try {
                                XMLInputSource customXmlInputSource = fingerPrint.getEntityResolver().resolveEntity(new XMLResourceIdentifierImpl(null, fileNameCustom, null, null));
                                if (customXmlInputSource != null) {
                                    is = customXmlInputSource.getByteStream();
                                    succeedCustomNLS = loadNLSFromLocation(includesOnly, currentDepth, is);
                                }
                            } catch (Exception e) {
                            }
                        }
                        if (fingerPrint.getEntityResolver() instanceof IJAXFrontEntityResolver) {
                            ((IJAXFrontEntityResolver)fingerPrint.getEntityResolver()).setLookupClassLoader(true);
                        }
                    } else {
                        succeedAllNLS = loadNLSFromLocation(includesOnly, currentDepth, fileNameAll, nlsLookupURL);
                        succeedNLS = loadNLSFromLocation(includesOnly, currentDepth, fileName, nlsLookupURL);
                        
                        if(jaxProps.allowCustomXUI()) {
                            URL nlsLookupURLCustomALl = URLHelper.createNLSURL(baseURL, "all_" + CUSTOM_IDENTIFIER);
                            succeedCustomAllNLS = loadNLSFromLocation(includesOnly, currentDepth, fileNameCustomAll, nlsLookupURLCustomALl);
                            URL nlsLookupURLCustom = URLHelper.createNLSURL(baseURL, currentLang + "_" + CUSTOM_IDENTIFIER);
                            succeedCustomNLS = loadNLSFromLocation(includesOnly, currentDepth, fileNameCustom, nlsLookupURLCustom);
                        }
                    }
                    
                    // break sequence as soon as we have read ONE full native language set
                    if ( !jaxProps.isNLSReadingFieldScope()  &&  (succeedNLS || succeedCustomNLS) ) {
                        fingerPrint.setLastLoadedLanguage(currentLang);
                        break;
                    }
                    
                }
                
            }
            if (keysBefore != null) {
                mapNamespacePrefixes(keysBefore, xuiMapping);
            }
        }
        _isInitializing = false;
    }
    
    private boolean loadNLSFromLocation(boolean includesOnly, int currentDepth,
            String fileName, URL nlsLookupURL) {
        // With includesOnly, only includes (depth above 1) are loaded. Without it, every depth
        // loads. A null URL never loads.
        if (nlsLookupURL != null) {
            if (!includesOnly) {
                return addNLSEntries(fileName, nlsLookupURL);
            } else if (currentDepth > 1) { //only handle includes!
                return addNLSEntries(fileName, nlsLookupURL);
            }
        }
        return false;
    }

    private boolean loadNLSFromLocation(boolean includesOnly, int currentDepth, InputStream is) {
        // A null stream means the entity resolver found nothing, and counts as not loaded.
        if (is != null) {
            try {
                if (!includesOnly) {
                    return addNLSEntries(is);
                } else if (currentDepth > 1) { //only handle includes!
                    return addNLSEntries(is);
                }
            } finally {
                try {
                    is.close(); // don't leave the stream open
                } catch (IOException e) {
                }
            }
        }
        return false;
    }
    
    /**
     * Adds embedded NLS to the current nls object according to current language.
     * If NLS text already exists, text is overwritten.
     * 
     * @param uiDoc the uidocument to read from
     * @param handleIncludes set if NLS-nodes inside XSD, XUI and modfile should all be handled
     * @param includesOnly set if only NLS nodes inside base XUI shall be handled (only useful if handlesIncludes == true)
     */
    private void initializeEmbedded(Document uiDoc, boolean handleIncludes, boolean includesOnly) {
        ListType nlsList = (ListType) uiDoc.getRootType().getDirectChild("nls");
        Iterator nlsIterator = nlsList.getList().iterator();
        Type nls = null;
        ListType contentList = null;
        Type content = null;
        String contentLanguage = null;
        String nlsContent = null;
        Iterator contentIterator = null;
        while (nlsIterator.hasNext()){ 
            nls = (Type)nlsIterator.next();
            contentList = (ListType) nls.getDirectChild("content");
            contentIterator = contentList.getList().iterator();
            while (contentIterator.hasNext()) {
                content = (Type)contentIterator.next();
                contentLanguage = content.getDirectChildValue("language");
                // Only content blocks whose language matches this object's language are read.
                // _language must not be null here.
                if (_language.equals(contentLanguage)) { //only handle content for current system language
                    nlsContent = content.getDirectChildValue("text()");
                    if (nlsContent != null) {
                        // With handleIncludes and includesOnly, only included nls nodes are read.
                        // With handleIncludes alone, all nodes are read. Without handleIncludes,
                        // only nodes that are not included are read.
                        if (handleIncludes) {
                            if (includesOnly) {
                                if (nls.isIncluded()) {
                                    addNLSEntries(new StringReader(nlsContent));
                                }
                            } else {
                                addNLSEntries(new StringReader(nlsContent)); //add all entries to property file
                            }
                        } else if (!nls.isIncluded()) {
                            addNLSEntries(new StringReader(nlsContent)); //add all entries to property file
                        }
                    }
                }
            }
        }    
    }

    /**
     * Adds key-value pairs to the this object by reading an external NLS-file resolved by <code>URL</code>.
     * Existing entries are overwritten.
     * @param fileName the file name used for the class loader lookup
     * @param nlsURL the URL used to read the NLS (after the ClassLoader approach failed).
     * @return true on success
     */
    protected boolean addNLSEntries(String fileName, URL nlsURL) {
        //first try class loader lookup (webapp)
        boolean succeed = false;
        try {
            //first access is via class classloader (-> webapp) (no file lookup)
            InputStream is = this.getClass().getClassLoader().getResourceAsStream(fileName);
            if (is == null) { //access via URL resolver (no classloader...)
                is = BrireLinProperties.getInstance().getURLResolver().resolveURL(nlsURL);
            }
            succeed = addNLSEntries(new InputStreamReader(is, BrireLinProperties.getDefaultFileEncoding()));
            is.close(); // don't leave the stream open
        } catch (IOException ex) {
            succeed = false;
        }
        return succeed;
    }

    /**
     * Adds key-value pairs to the this object by reading an external NLS-file resolved by <code>InputStream</code>.
     * Existing entries are overwritten.
     * @param is the InputStream to read.
     * @return true on success
     */
    protected boolean addNLSEntries(InputStream is) {
        // This reader uses the configured default file encoding, like the URL-based path.
        try {
            return addNLSEntries(new InputStreamReader(is, BrireLinProperties.getDefaultFileEncoding()));
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Adds key-value pairs to the this object by reading an external NLS-file resolved by <code>reader</code>.
     * Existing entries are overwritten.
     * @param reader the reader to read.
     * @return true on success
     */
    public boolean addNLSEntries(Reader reader) {
        try {
            LanguageEnhancedProperties nlsProperties = new LanguageEnhancedProperties();
            nlsProperties.load(reader);
            putAll(nlsProperties);
            // Resolution runs over the whole table after every load. A file can therefore refer to
            // keys from files loaded before it. A reference to a key that only a later file
            // supplies stays literal in entries already resolved.
            resolveReferences(); //resolve the hashtable with references of keys
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Resolves all references, which may contain other references as well.
     */
    private void resolveReferences(){

        // Values are rewritten through Map.Entry.setValue, which changes no keys during iteration.
        // It bypasses put(), so no change event fires and the changed flag is not touched.
        Iterator i = this.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry e = (Map.Entry)i.next();
            String value = (String) e.getValue();
            Stack<String> stack = new Stack<String>(); //initialize the stack
            e.setValue(resolveNestedReferences(value, stack)); //set our resolved reference value.
        }
    }

    /**
     * Expects a text containing keys referenced as: <REF>"thekey"</REF>. These keys needs to exist in the hashtable of this object.
     * If a key in the supplied value exists then it will be replaced.
     *
     * this method will be call many times as is nested, which will be determined by the entries in the Stack<String> array.
     * @param value the text containing 0 or serveral keys.
     * @param stack all keys found in the supplied <code>value</code> will be added to the stack. So every consecutive call to this method may not contain a
     * key already found by a previous call.
     * @return the supplied <code>value</code> referencing no key from this hashtable.
     */
    private String resolveNestedReferences(String value, Stack<String> stack){

        if (value.contains(REFERENCE_KEY_IDENTIFIER_OPEN)){ //references exists!

            List<String> references = StringUtil.getAllBetween(value, REFERENCE_KEY_IDENTIFIER_OPEN, REFERENCE_KEY_IDENTIFIER_CLOSE);
            for (String refKey : references){

                // The stack holds the keys currently being resolved for this table entry. A
                // reference back to any of them, ignoring case, replaces the whole value with an
                // error text. The loop then continues on that text.
                if (stackContainsIgnoreCase(stack, refKey)){ //make sure the same key wil not be processed!
                    value = "Error: You have a circular reference with key: " + refKey;
                    continue;
                }

                // The contains check also skips keys already replaced earlier in the value.
                // References to keys not in the table are left as literal <REF>..</REF> text.
                if (this.containsKey(refKey) && value.contains(refKey)){ //the key needs to exist else it doesn't count.
                    
                    stack.push(refKey); //push our key onto the stack
                    
                    //always retrieve the raw/original value of a key from NLS (may contain key references ).
                    value = StringUtil.replace(value, REFERENCE_KEY_IDENTIFIER_OPEN+refKey+REFERENCE_KEY_IDENTIFIER_CLOSE, resolveNestedReferences(this.get(refKey), stack));
    
                    stack.pop();
                }
                
            }
        }
        return value;
    }

    private static boolean stackContainsIgnoreCase(Stack<String> stack, String key) {
        for (String stacked : stack) {
            if (key.equalsIgnoreCase(stacked)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Overrides the original <code>Properties.get(String)</code> method so that spaces in the key will be
     * ignored.
     */
    public String get(String key) {
        // Spaces are removed because put() strips them from every String key. "a b" and "ab" are
        // the same entry.
        key = TextTools.removeChar(key, EMPTY_CHAR);
        return get(null, key, null);
    }

    /**
     * Calls <code>get(key)</code> resp. returns <code>defaultVal</code> if key/value pair not found.
     */
    public String get(String key, String defaultVal) {
        String value = get(key);
        if (value == null) {
            value = defaultVal;
        }
        return value;
    }
    
    /**
     * overwrite putAll method to make it inline with unescapeNLS text
     */
    public synchronized void putAll(Map t) {
        
    	if (t != null) {
			Iterator i = t.entrySet().iterator();			
			while (i.hasNext()) {
				Map.Entry e = (Map.Entry) i.next();
				String key = TextTools.unEscapeNLSEntities(e.getKey().toString());
				String value = TextTools.unEscapeNLSEntities(e.getValue().toString());				
				put(key, value);
			}
		}
    }

    /**
     * Gets a value based on a <code>Type</code> type, identified by key. If multiples values are found like that:
     * <code>This value ?%(.) can be mapped with this value ?%(./test/. here</code> inside the key lookup, they are
     * replaced by the XPath result of the values.
     * @param source the source <code>Type</code> object.
     * @param key the key inside the nls files
     * @return the matching NLS text
     */
    public String get(Type source, String key) {
        return get(source, key, null);
    }

    /**
     * Gets a value based on a <code>Type</code> type, identified by key. If multiples values are found like that:
     * <code>This value ?%(.) can be mapped with this value ?%(./test/. here</code> inside the key lookup, they are
     * replaced by the XPath result of the values of the XType source object. If not successul,
     * XPath value is set to undefined.
     * @param source the source <code>XUIType</code> object. This XUIType is used to resolve the relativ xpath variables inside the matching nls entry.
     * @param key The key inside the nls files
     * @param variables the variables should have the following form:
     * <code>variables = new String[]{"eins", "zwei", "drei"};</code>. And they can be used like this in a nls File:
     * <code>beispiel.value1=This is a test with more than ONE string replacement: % % % so there was 3 % replaced put above replacement string in here</code>
     * @return the corresponding NLS value to the passed key
     */
    public String get(Type source, String key, String[] variables) {
        
        // This lookup goes to the table directly, without stripping spaces. The key must already
        // be in its stored, space-free form.
        String text = (String)super.get(key);
        if (text == null) {
            return null;
        }
        else {
            // Positional "%" variables are replaced before XPath pointers. A variable value that
            // itself contains a pointer is therefore resolved as one.
            if (variables != null) {
                text = replaceVariables(text, variables);
            }
            if (source != null) {
                text = replaceXPathPointers(source,text);
            }
        }
        return text;
        
    }
  
    /**
     * Replaces variable place holders ("%") in the <code>text</code> String by a list of position sensitive
     * values given in <code>variables</code>.
     * @param text the string value to replace.
     * @param variables the variable list to replace the values.variables = new String[]{"eins", "zwei", "drei"};
     * @return the <code>text</code> with replaced variables (also the NLS keys)
     */  
    public static String replaceVariables(String text, String[] variables){
        return StringUtil.replace(text, '%', variables);
    }
   
    /**
     * Replaces variables in text string with the XPath result of this variable.
     * @param source the source <code>Type</code> for the XPath search
     * @param text the text to lookup for XPath pointers.
     * @return the new text value.
     */
    public static String replaceXPathPointers(Type source, String text){
        Vector variables = new Vector();
        if (text != null && text.length()>0) {
            // Pointers are found per space-separated token, so an xpath inside a pointer must not
            // contain spaces.
            StringTokenizer st = new StringTokenizer(text, " ");
            while ( st.hasMoreElements() ) {
                String variable = st.nextToken();
                if ( variable.startsWith(XPATH_DELIMITER) 
                        || ( variable.startsWith(LABEL_DELIMITER) && variable.length() > 1 ) ) {
                    variables.add(variable);
                }
            }
            if (variables.size() > 0) {
                for (int i = 0; i < variables.size(); i++) {
                    String variable = (String)variables.get(i);
                    String xpath = null;
                    boolean isLabel = false;
                    if (variable != null) {
                        if (variable.startsWith(LABEL_DELIMITER)) { isLabel = true; }
                        // Both delimiters are three characters long, so the xpath starts at index
                        // 3 and ends before the last ")". For example, "?%(./name)" yields
                        // "./name". A token must contain ")" after its third character.
                        xpath = variable.substring(3, variable.lastIndexOf(CLOSING_DELIMITER));
                        if (xpath != null && xpath.length() > 0) {
                            List list = TypePathExecuter.getInstance().processXPath(source, xpath);
                            Type varType = null;
                            // Only the first node returned by the xpath is used. With no match,
                            // the pointer text stays as it is.
                            if (list.size() > 0) {
                                varType = (Type)list.get(0);
                            }
                            if (varType != null) {
                                String varContent = null;
                                if (isLabel) {
                                    // A label pointer is replaced by the trimmed label text of the
                                    // first matching type.
                                    varContent = varType.getXUIDefinition().getStyle().getLabelText();
                                    varContent = varContent.trim();
                                } else {
                                    // A value pointer must resolve to a SimpleType. A null value
                                    // is shown as "undefined".
                                    varContent = ((SimpleType)varType).getValue();
                                    if (varContent == null) {
                                        varContent = UNDEFINED_VALUE;
                                    }
                                }
                                if (text.endsWith(variable)) {
                                    text = TextTools.replace(text, variable, varContent);
                                } else {
                                    text = TextTools.replace(text, variable, varContent, " ");
                                }
                            }
                        }
                    }
                }
            }
        }
        return text;
    } 

    /**
     * Returns this property list entry has changed
     * @return changed
     */
    public boolean hasChanged() {
        return _hasChanged;
    }

    /**
     * Sets a <code>key</code> to the value <code>value</code>. Also sets the hasChanged
     * property to true if the <code>value</code> wasn't all ready set.
     *
     * @return the previous value of the specified key in this property
     * list, or <code>null</code> if it did not have one.
     */
    public synchronized Object setProperty(String key, String value) {
        Object previous = super.setProperty(key, value);
        if(previous != null) {
            // The flag is only raised for a real change. A new key counts as a change when its
            // value is not null.
            if (!previous.equals(value)) {
                setHasChanged(true);
            }
        } else {
            if(value != null){
                setHasChanged(true);
            }
        }
        return previous;
    }

    public synchronized void save(OutputStream out, String header) {
        // Saving or storing clears the changed flag.
        super.save(out, header);
        setHasChanged(false);
    }

    public synchronized void store(OutputStream out, String header) throws IOException {
        super.store(out, header);
        setHasChanged(false);
    }

    public synchronized void store(Writer out, String header) throws IOException {
        super.store(out, header);
        setHasChanged(false);
    }

    public static String getNLSHeader() {
        return "NLS (National Language Support) BrireLin V2.79 (02-2011-01)";
    }

    /** getSortedNLSList (rootType name)
     *@param rootTypeName
     *@return sortedVector
     */
    private Vector getSortedNLSList(String rootTypeName) {
        Vector stringVector = new Vector();
        Vector sortedVector = new Vector();
        Iterator e = this.keySet().iterator();
        while (e.hasNext()) {
            String key = (String) e.next();
            String value = get(key);
            
            // Keys and values are escaped so the line can be read back as a property.
            String nlsEntry = TextTools.escapeNLSEntities(key) + "=" + TextTools.escapeNLSEntities(value);
            stringVector.add(nlsEntry);
        }
        // Without a root type name, lines stay in hash table order.
        if (rootTypeName != null) {
            sortedVector = TreeSort.sort(stringVector, new XPathSorter(rootTypeName));        
        } else {
            sortedVector = stringVector;
        }
            
        return sortedVector;

    }
    

    /**
     * Stores the current NLS object into the passed content type.
     * A simple text() node is set on the content type.
     * 
     * @param contentType the content type of the xsdType (defined at the /xsd:schema/xsd:element/nls/content node)
     * @throws IOException exceptions because of problems with the writer
     */
    public void store(Type contentType) throws IOException {

        if (LogRegistry.getInstance().logInfos()) {
            LogRegistry.getInstance().info(this.getClass(), "Store NLS-File to XUI (" + contentType.getXPathLocation() + ")");
        }
        StringWriter sw = new StringWriter();
        // This store resets the changed flag through the overridden store(Writer).
        store(sw, getNLSHeader());
        contentType.setDirectChildValue("text()", sw.getBuffer().toString());
    }

    /**
     * Stores the brirelin naming nls file.
     * In BrireLin we store nls files as so called sorted nls files.
     * @param file the nls file to write.
     * @param rootTypeName the root type to start from or null (if if your are not sure)
     * @throws IOException
     */
    public void storeAsSortedNLS(File file, String rootTypeName) throws IOException {
        Vector sortedVector = getSortedNLSList(rootTypeName);
        OutputStream out = new FileOutputStream(file);
        try {
            if (LogRegistry.getInstance().logInfos()) {
                LogRegistry.getInstance().info(this.getClass(), "Store NLS-File (" + file.getAbsolutePath() + ")");
            }
            if(!file.exists()) {
                file.createNewFile();
            }
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, BrireLinProperties.getDefaultFileEncoding()));
            // Both header lines start with "#", so property loading treats them as comments.
            writer.write("#" + getNLSHeader());
            writer.newLine();
            writer.write("#" + new Date().toString());
            writer.newLine();
            Iterator iterator = sortedVector.iterator();
            while (iterator.hasNext()) {
                writer.write((String) iterator.next());
                writer.newLine();
            }
            writer.flush();
            writer.close();
        } finally {
            out.close();
        }
        // Writing the sorted file counts as saving, so the changed flag is cleared.
        setHasChanged(false);
    }

    /**
     * Sets a text to a key. It the current entry differs from the new entry,
     * the hasChanged property of this object is set to true.
     *
     * @param key    the key to be placed into this property list.
     * @param value  the value corresponding to key.
     * @return the previous value of the specified key in this property
     * list, or <code>null</code> if it did not have one.
     */
    public synchronized Object put(Object key, Object value) {
        return put(key, value, null, null);
    }
    
    /**
     * Sets a text to a key. It the current entry differs from the new entry,
     * the hasChanged property of this object is set to true.
     * @param key    the key to be placed into this property list.
     * @param value  the value corresponding to key.
     * @param sourceType if available, a Type link to that NLSChangeEvents may refer to
     * @param raiser the raiser to help identifying the nls source if necessary
     * @return the previous value of the specified key in this property
     * list, or <code>null</code> if it did not have one.
     */
    public synchronized Object put(Object key, Object value, Type sourceType, Object raiser) {
        if (key instanceof String) {
            // Every space is removed from String keys, so lookups must strip spaces as well;
            // get(String) does.
            key = TextTools.replace((String)key, " ", "");
        }
        Object previous = super.put(key, value);
        if (previous != null) {
            if (!previous.equals(value)) {
                setHasChanged(true);
            }
        } else {
            if(value != null){
                setHasChanged(true);
            }
        }
        // The event fires whenever the changed flag is set. Once an entry has changed, every later
        // put fires until a save or store clears the flag. While initializing, the flag never
        // becomes true, so loading fires no events.
        if (this.hasChanged()) {
            // Keys and values are cast to String for the event, so only String entries may be put
            // once the flag is set.
            fireNLSChanged(new NLSChangeEvent((String) key, (String) value, sourceType, raiser));
        }
        return previous;
    }

    /**
     * Create an NLS Key for the parameter of any action or rule inside an inverse relationship.
     * @param nlsType the type for which to write the NLS tied to the parameter.
     * @param paramSuffix this fix you ID that should be put in nls key
     * @param ruleIndex the index of the first rule.
     * @param actionIndex the index of the action inside the first action list.
     * @param paramIndex the index of the parameter inside the param list of the action.
     * @return the NLS key for that type.
     */
    public static String createParamNLSKey(Type nlsType, String paramSuffix, int ruleIndex, int actionIndex, int paramIndex){
        
        StringBuffer context = new StringBuffer(paramSuffix);
        // A negative rule index drops both indexes, and a negative action index drops only the
        // action. For example, ("rule-main-", 2, 0, 1) gives context "rule-main-2-0" and subId
        // "1".
        if (ruleIndex >= 0) {
            context.append(ruleIndex);
            if (actionIndex >= 0) {
            context.append("-");
            context.append(actionIndex);
            }
        }
        String subId = new StringBuffer().append(paramIndex).append("").toString(); //get id from paramIndex
        // A negative param index gives no subId.
        if (paramIndex < 0) {
            subId = null;
        }
        return createKeyForXUIEditor(nlsType, context.toString(), subId, null);
    }

    /**
     * Create an NLS Key for the parameter of any action or rule inside an inverse relationship.
     * @param nlsType the type for which to write the NLS tied to the parameter.
     * @return the NLS key for that type.
     */
    public static String createParamNLSKey(Type nlsType){
        
        boolean isMainAction = nlsType.getParent("mainAction") != null;
        String ruleSuffix = "rule-main-"; 
        if (!isMainAction) {
            ruleSuffix = "rule-inverse-";
        }
        // nlsType must lie below a rule and an action, and its param lookup returns -1 when no
        // param parent is in the list.
        int paramIndex = nlsType.getParentList().getList().indexOf(nlsType.getParent("param")); //get index of the param
        Type ruleType = nlsType.getParent("rule");
        ListType ruleListType = (ListType) ruleType.getParent();
        int ruleIndex = ruleListType.getList().indexOf(ruleType);
        Type actionType = nlsType.getParent("action");
        ListType actionListType = (ListType) actionType.getParent();
        int actionIndex = actionListType.getList().indexOf(actionType);
        
        Type componentParent = nlsType.getParent("component");
        
        // make sure the component has its user object before the key is created
        if (componentParent != null) {
            Object userObject = componentParent.getUserObject();
            if ( userObject == null ) {
                TypeController.updateXUICompUserObject(nlsType);
            }
        }
        
        return NLS.createParamNLSKey(nlsType, ruleSuffix, ruleIndex, actionIndex, paramIndex);
             
    }

    /**
     * Remove a value from this object.
     *
     * @param key the key that shall be removed.
     * @return the previous value to the key or null.
     */
    public synchronized Object remove(Object key) {
        Object oldKey = super.remove(key);
        if (oldKey != null) {
            // Only removing an existing key marks a change. Removal fires no change event.
            setHasChanged(true);
        }
        return oldKey;
    }

    /**
     * Remove all the texts resolved by a xpath.
     * @param xpath the key that shall be removed.
     *
     */
    public void removeNLS(String xpath) {
        // The matching keys are collected into a separate Vector first, so removing them does not
        // modify the key set being iterated.
        Iterator foundNls = getAllNLSFor(xpath).iterator();
        while(foundNls.hasNext()){
            remove(foundNls.next());
        }
    }

    /**
     * Removes all nls keys that starts with the source key
     * @param sourceKey
     */
    public void removeAllNLSWithPartitialKey(String sourceKey) {
        List allMainParamsNls = getAllNLSWithKey(sourceKey);
        for (int i = 0; i < allMainParamsNls.size(); i++) {
            String mainKey = (String) allMainParamsNls.get(i);
            remove(mainKey);
        }
    }
    /**
     * Replaces all nls keys that starts with the source key.
     * @param sourceKey
     * @param destKey
     */
    public void replaceAllNLSWithPartitialKey(String sourceKey, String destKey) {
        // Prefix matching with startsWith means "/a/b" also matches keys of "/a/bc".
        List allMainParamsNls = getAllNLSWithKey(sourceKey);
        for (int i = 0; i < allMainParamsNls.size(); i++) {
            String mainKey = (String) allMainParamsNls.get(i);
            String mainValue = get(mainKey);
            String newMainKey = StringUtil.replace(mainKey, sourceKey, destKey);
            // The old key is removed before the new one is put. A move fires a change event only
            // for the put.
            remove(mainKey);
            put(newMainKey, mainValue);
        }
    }

    /**
     * swap all nlses starting with sourcekey and destKey
     * @param sourceKey
     * @param destKey
     */
    public void swapAllNLSWithPartitialKey(String sourceKey, String destKey) {
        // The swap is done through a temporary prefix in three renames. Renaming source to dest
        // directly would overwrite the existing dest entries.
        String tempKey = destKey + "ThisIsACopy";
        replaceAllNLSWithPartitialKey(destKey, tempKey);
        replaceAllNLSWithPartitialKey(sourceKey, destKey);
        replaceAllNLSWithPartitialKey(tempKey, sourceKey);
    }

    /**
     * Use the location URL to merges the content that a={b} is changed to <code>c.xpath[<relativeTo>].a={b}</code>.
     * This method does not remove any existing nls entries of the URL.
     * @param location the location of the nls file to resolve.
     * @param relativeTo the xpath for which the nls should be merged
     * @throws IOException
     */
    public void insertRelativeNLS(URL location, String relativeTo) throws IOException {
        Properties nlsProps = new Properties(); //this properties are merged to against this nls
        // Plain Properties.load(InputStream) reads ISO-8859-1 and does no NLS unescaping of its
        // own. put() still strips spaces from the new keys.
        InputStream nlsStream = BrireLinProperties.getInstance().getURLResolver().resolveURL(location);
        try {
            nlsProps.load(nlsStream);
        } finally {
            nlsStream.close();
        }
        Enumeration nlsEnum = nlsProps.keys();
        while (nlsEnum.hasMoreElements()) {
            String key = (String)nlsEnum.nextElement();
            String value = (String)nlsProps.get(key);
            // relativeTo is prepended without a delimiter, so the keys in the file must start with
            // one.
            put(relativeTo+key, value);
        }
    }

    /**
     * Extract all nls key/values for keys that starts with <code><relativeTo></code> and strips this part from the key
     * into a new <code>Properties</code> object.
     * @param relativeTo the xpath for which the nls should be merged.
     * @return the new <code>Properties</code> object with all merged key/values.
     */
    public Properties extractRelativeNLS(String relativeTo) {
        Properties nlsProps = new Properties();
        Vector nlsKeys = getAllNLSFor(relativeTo);
        for (int i=0; i<nlsKeys.size(); i++) {
            String key = (String)nlsKeys.get(i);
            Object value = get(key);
            // The leading delimiter is kept. For example, "/a/b" + delimiter + "label" becomes
            // delimiter + "label". That is the form insertRelativeNLS prepends relativeTo to
            // again.
            nlsProps.put(key.subSequence(key.indexOf(TAG_DELIMITER), key.length()), value);
        }
        return nlsProps;
    }

    /**
     * Returns the formula text set as NLS for the passed source.
     * @param context the context format used to create the key (mandatory). Use of the available static strings in NLS.
     * @param source the source XUIType from which frm the formula will be looked up as NLS entry.
     * @param subId the subId used to create the key.
     * @return the calculated NLS text according to the active locale. If null then no formula was found.
     */
    public String getFormula(Type source, String context, String subId) {
        // The key uses the type's xui xpath with "formula" as classification. A null result means
        // no formula is set.
        String nls = get(nlsKey(source, context, subId, CONTEXT_MESSAGE_FORMULA));
        return nls;
    }

    public boolean hasFormula(Type source, String context, String subId) {
        String nls = get(nlsKey(source, context, subId, CONTEXT_MESSAGE_FORMULA));
        return (nls != null);
    }

    /**
     * Returns the value set as NLS for the passed source. Uses always the BrireLin NLS structure to resolve possible text.
     * Searches in the following order to find a matching NLS text:
     * <pre>
     * - nlsKey(source, source.getPrefixedXPathLocation(), context, subId, classification)
     * - nlsKey(source, source.getVarName(), context, subId, classification)
     * - nlsKey(source, relative xpath location, context, subId, classification)
     * - nlsKey(source, source.getXUIDefinition().getXUIXPath(), context, subId, classification) (dynamic xpath)
     * - global parent xpaths (if global UI definitions are used)
     * </pre>
     * @param source the source XUIType from which the NLS text will be found
     * @param defaultNLS the text returned if no NLS text was found
     * @param context the context format used to create the key (mandatory). Use of the available static strings in NLS.
     * @param subId the subId used to create the key
     * @param classification the classification
     * @return the calculated NLS text according to the active locale.
     */
    public String getTranslation(Type source, String defaultNLS, String context, String subId, String classification) {
        // An empty source returns null even when a default text is given. A virtual type is looked
        // up through its source type.
        if (source.isEmpty()) {
            return null;
        }
        if (source.isVirtual()) {
            source = ((VirtualType)source).getSourceType();
        }
        String nls = null;
        // first take real XPATH (no wild cards)
        String prefixedXPath = source.getPrefixedXPathLocation();
        String nlsKey = nlsKey(source, prefixedXPath, context, subId, classification);
        nls = get(nlsKey);

        if ((nls == null) && (source.getVarName() != null)) {
            nlsKey = nlsKey(source, source.getVarName(), context, subId, classification);
            nls = get(nlsKey);
        }

        if (nls == null) {
            String relativeXPath = TypePathExecuter.getRelativeXPathLocation(source.getPrefixedXPathLocation());
            // The relative form is only tried when it differs from the prefixed xpath already
            // used.
            if (!relativeXPath.equals(prefixedXPath)) {
                nlsKey = nlsKey(source, relativeXPath, context, subId, classification);
                nls = get(nlsKey);
            }
        }

        // if not found, try if we can find via xui dynamic X-path
        String xuiXPath = source.getXUIDefinition().getXUIXPath();
        if ( (nls == null) && (xuiXPath != null) && (!xuiXPath.equals(prefixedXPath)) ) {
            nlsKey = nlsKey(source, xuiXPath, context, subId, classification);
            nls = get(nlsKey);
        }
        if ( nls == null  &&  source.getDOM().getGlobalDefinition().useGlobalUIDefintions() ) {
            nls = getGlobalNLS(source, context, subId, classification);
        }

        //test if nls is present an formula and evaluate formula
        if ( nls != null  &&  classification != null  &&  classification.equals(NLS.CONTEXT_MESSAGE_FORMULA) ) {
            try {
                nls = source.getDOM().getController().getMathEvaluator().evaluateString(source, source, null, nls, false, null);
            } catch (Exception ex) {
                LogRegistry.getInstance().error(this.getClass(), ex.getMessage());
            }
        }
        
        if ( nls != null )  return nls;

        /**
         * no Translation found
         */
        if (defaultNLS != null) {
            // The default is used only when no lookup found a text.
            return defaultNLS;
        }
        return null;
    }
    
    /**
     * Search the value in the cachearray.
     * @param o the key
     * @return Cacheobject, or <em>null</em> by failure
     */
    public Object searchInCacheArray(Object o){
        // Keys are compared by identity (==), not equals(). Only the same Type object hits; an
        // equal but distinct object misses. All slots are scanned from the last index down, and a
        // miss returns null.
        int s=this.smallCashKey.length;
        for(int i=s-1; i >= 0; --i)
            if(this.smallCashKey[i]==o)
                return this.smallCashValue[i];
        return null;
    }
    
    /**
     * Clears the keys and values of the small cache.
     */
    public void clearSmallCash(){
        // Only the arrays are replaced; lastCI keeps its value. The next put continues the
        // rotation from lastCI+1 rather than from slot 0.
        this.smallCashKey=new Object[NLS.miniCacheEnd+1];
        this.smallCashValue=new Object[NLS.miniCacheEnd+1];
    }
    
    /**
     * Put key and value in the cache.
     * @param key the key
     * @param value the value
     */
    public void putInCacheArray(Object key, Object value){
        // Ring buffer over the five slots (indexes 0 to miniCacheEnd). lastCI starts at -1, so the
        // first entry lands in slot 0. After slot 4 the index wraps to 0 and overwrites the oldest
        // entry. For example, the sixth put replaces the first one.
        int newCI=this.lastCI+1;
        if(newCI>NLS.miniCacheEnd){
            newCI=0;
        }
        this.lastCI=newCI;
        this.smallCashKey[newCI]=key;
        this.smallCashValue[newCI]=value;
    }

    /**
     * Looks the nls key for any global xpath from then current Type up the tree to root of the 
     * current DOM.
     * @param source the source type to start from to walk up the parent tree.
     * @param context the nls context.
     * @param subId the nls subId.
     * @param classification the classification.
     * @return the NLS text if found, else null.
     */
    private String getGlobalNLS(final Type source, final String context, final String subId, final String classification){
    	
    	String nls = null;
    	
    	// The cache is keyed by the source Type object itself. A hit skips the walk up the parent
    	// tree. clearSmallCash is the only way the shown code discards cached arrays, and the ring
    	// buffer's own eviction is the only other way they go.
    	String[] globalXPaths = (String[]) searchInCacheArray(source);
    	
    	if (globalXPaths == null){
    		globalXPaths = DOMHelper.getGlobalParentXPathsUpTo(source);
    		this.putInCacheArray(source, globalXPaths);
    	}
    	
        // The first global xpath that yields a text wins. The order is whatever
        // DOMHelper.getGlobalParentXPathsUpTo returns.
        for (int counter=0; globalXPaths.length > counter; counter++){
            String nlsKey = nlsKey(source, globalXPaths[counter], context, subId, classification);
            nls = get(nlsKey);
            if (nls != null) {
               return nls;
            }
        }
    	
        return null;
    }
    
    /**
     * Gets the context identifier for page layout as pageLayout_i, based on the position of the nearest paging Type node.
     * @param type base type for which we search the nearest paging node (if any, else default layout will be used).
     * @return the page layout context
     */
    public static String getNLSPageLayoutContext(Type type){
        // For example, the second paging entry in its list gives "pageLayout_1". A type with no
        // paging parent gets "tableLayout".
        Type pagingType = type.getParent(NLS.CONTEXT_PAGING);
        if (pagingType != null) {
            int index = pagingType.getParentList().getList().indexOf(pagingType);
            return "pageLayout_"+String.valueOf(index);
        } else {
            return "tableLayout";
        }
    }
    
    /**
     * Creates the key for an NLS entry.
     * @param source the DOM object for searching the XPath location to serve as NLS key.
     * @param xpath the explicit xpath location of the object to help identifying the object for NLS (can be null).
     * @param context the context to tighten the search (can be null).
     * @param subId the subId to tighten the search (like rule index inside table config...) (can be null).
     * @param classification the classification as shumething to tigthen search (mostly null).
     * @return the created key
     */
    public static String nlsKey(final Type source, final String xpath, final String context, final String subId, final String classification) {
    	// A key is xpath, context, subId and classification joined by TAG_DELIMITER, and null or
    	// empty parts are skipped. With "_" as the delimiter, ("/a/b", "label", null, "formula")
    	// gives "/a/b_label_formula". A null xpath is logged, and the key then starts with the
    	// delimiter.
    	StringBuilder key = null;
        String keyXPath = xpath;
        if (keyXPath == null) {
            keyXPath = resolveKeyXPath(source);
        }
    	if(keyXPath == null){
            if (LogRegistry.getInstance().logWarnings()) {
                LogRegistry.getInstance().warn(NLS.class, "Error try to create a nls key entry with null object!");
            }
                key = new StringBuilder();
    	}
    	else{
    		key = new StringBuilder(keyXPath);
    	}
    	if (context != null && context.length() > 0){
            key.append(TAG_DELIMITER).append(context);
        }
    	if (subId != null && subId.length() > 0) {
            key.append(TAG_DELIMITER).append(subId);
        }
    	if (classification != null && classification.length() > 0) {
            key.append(TAG_DELIMITER).append(classification);
        }
        return key.toString();
    }

    /**
     * Creates the key for an NLS entry.
     * @param source the source type for which you would like to have a NLS entry.
     * @param context the context to tighten the search (can be null).
     * @param subId the subId to tighten the search (like rule index inside table config...) (can be null).
     * @param classification the classification as shumething to tigthen search (mostly null).
     * @return the created key
     */
    public static String nlsKey(Type source, String context, String subId, String classification) {
        return NLS.nlsKey(source, null, context, subId, classification);
    }

    /**
     * Sets if the nls object has changed.
     * Changes are ignored during initialization.
     * @param hasChanged whether nls object has changed
     */
    private void setHasChanged(boolean hasChanged) {
        // While initializing, the flag keeps its value, so a freshly loaded NLS reports no
        // changes.
        if (!_isInitializing) {
            _hasChanged = hasChanged;
        }
    }

    /**
     * Searches all key with prefix tagged with NLS.TAG_DELIMITER (eg. rulelist[..]-0_)
     * @param aType the type to resolve for all equal NLS Entries.
     * @return the list containing all keys that start the same way like the source NLS.
     */
    public Vector getAllNLSFor(Type aType) {
        String aTypeXPath = resolveKeyXPath(aType);
        return getAllNLSFor(aTypeXPath);
    }

    /**
     * Searches all key with prefix tagged with NLS.TAG_DELIMITER (eg. rulelist[..]-0_)
     * @param typeXPath the xpath to resolve for all equal NLS Entries.
     * @return the list containing all keys that start the same way like the source NLS.
     */
    public Vector getAllNLSFor(String typeXPath) {
        Vector result = new Vector();
        Iterator nlsKeys = keySet().iterator();
        while (nlsKeys.hasNext()) {
            String element = (String)nlsKeys.next();
            int underScorePos = element.indexOf(TAG_DELIMITER);
            if (underScorePos > 0) {
                // Only the text before the first delimiter is compared, and it must equal the
                // xpath exactly. Keys without a delimiter, or starting with one, never match.
                if (element.substring(0, underScorePos).equals(typeXPath)) {
                    result.add(element);
                }
            }
        }
        return result;
    }

    /**
     * Searches all key starting with the startsWith.
     * @param startsWith the key start parameter
     * @return the list containing all keys that start the same way like the source NLS.
     */
    public Vector getAllNLSWithKey(String startsWith) {
        Vector result = new Vector();
        Iterator nlsKeys = keySet().iterator();
        while (nlsKeys.hasNext()) {
            String element = (String)nlsKeys.next();
            if (element.startsWith(startsWith)) {
                result.add(element);
            }
        }
        return result;
    }
    
    /**
     * Searches all keys starting with prefix tagged with * NLS.TAG_DELIMITER then type and then again the NLS.TAG_DELIMITER (eg. rulelist[..]-0_*_)
     * @param aType the type to resolve for all equal NLS Entries.
     * @param context the context string
     * @param contextStartsWith if we want full match or only that the context should start with the given context value.
     * @return the list containing all keys that start the same way like the source NLS.
     */
    public Vector getAllNLSFor(Type aType, String context, boolean contextStartsWith) {
        String aTypeXPath = resolveKeyXPath(aType);
        return getAllNLSFor(aTypeXPath, context, contextStartsWith);
    }

    /**
     * Searches all key with prefix tagged with NLS.TAG_DELIMITER (eg. rulelist[..]-0_)
     * @param typeXPath the type to resolve for all equal NLS Entries.
     * @param context the context string.
     * @param contextStartsWith if we want full match or only that the context should start with the given context value.
     * @return the list containing all keys that start the same way like the source NLS.
     */
    public Vector getAllNLSFor(String typeXPath, String context, boolean contextStartsWith) {
        
        final Vector result = new Vector();
        final Iterator nlsKeys = keySet().iterator();
        
        while (nlsKeys.hasNext()) {
            final String element = (String)nlsKeys.next();
            final int firstTagPos = element.indexOf(TAG_DELIMITER);
            
            if (firstTagPos > 0) {
                final String nlsXpath = element.substring(0, firstTagPos);
                
                if (nlsXpath.equals(typeXPath)) {
                    
                    if (context != null) {
                        // When a context is given, the key must have a second delimiter. The
                        // context is the text between the first and second delimiters.
                        final int secondTagPos = element.indexOf(TAG_DELIMITER,firstTagPos+1);
                        if (secondTagPos > 0) {
                            final String nlsContext = element.substring(firstTagPos+1,secondTagPos);
                            if (contextStartsWith) {
                                if (nlsContext.startsWith(context)) {
                                    result.add(element);
                                }
                            } else if (nlsContext.equals(context)) {
                                result.add(element);
                            }
                        }
                    } else {
                        result.add(element);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Convert all NLS between two XUIType's. This method does the following:<br>
     * - get all NLS inside source type and build the XPath.
     * - convert all get NLS-keys resp. values by replacing the appropriate XPath location inside the keys (if
     * source and target XPath differ).
     * - if the global NLS should be refreshed, immediatly remove all NLS inside source Type's NLS and
     * add the generated NLS.
     * 
     * @param sourceType The source type to read the nls
     * @param targetType The target type to write the converted nls
     * @param updateNLS defines if the global NLS should be refreshed (through the this.put() method)
     * @return the converted NLS according to the targetType given.
     */
    public Hashtable convertAllNLSFor(Type sourceType, Type targetType, boolean updateNLS) {
        String sourceXPath = resolveKeyXPath(sourceType);
        String targetXpath = resolveKeyXPath(targetType);
        return convertAllNLSFor(sourceXPath, targetXpath, updateNLS);
    }

    /**
     * Copy all the nls that conforms the source type to the target type.
     * @param sourceType the source type to copy from.
     * @param targetType the target type to copy to.
     * @return the <code>Hashtable</code> of newly converted nls.
     */
    public Hashtable copyAllNLS(Type sourceType, Type targetType){
        String sourceXPath = resolveKeyXPath(sourceType);
        String targetXpath = resolveKeyXPath(targetType);
        return copyAllNLS(sourceXPath, targetXpath);
    }

    /**
     * Copy all the nls that conforms the source xpath's to the target x's.
     * @param sourceXPath the source xpath to copy from.
     * @param targetXpath the target xpath to copy to.
     * @return the <code>Hashtable</code> of newly converted nls.
     */
    public Hashtable copyAllNLS(String sourceXPath, String targetXpath){
        Hashtable newNLS = convertAllNLSFor(sourceXPath, targetXpath, false);
        this.putAll(newNLS);
        return newNLS;
    }

    /**
     * Copy the the <code>sourceKey</code> content to targetKey
     * - remember <code>sourceKey</code> nls value 
     * - add <code>sourceKey</code> nls value @ <code>targetKey</code>
     * @param sourceKey nls key to be copied
     * @param targetKey new nls key to hold the value 
     */
    public void copyNLSWithKey(String sourceKey, String targetKey) {
        String sourceValue = get(sourceKey);
        // check for at least one value
        if (sourceValue != null) {            
            // Nothing is written when the source key has no value.
            put(targetKey, sourceValue);                    
        } 
    }
    
    /**
     * Copy the nls values of all key starting with <code>sourceKey</code> to 
     * (keys starting with) <code>targetKey</code>
     * <p>- remember() all <code>sourceKey</code> nls values 
     * <br>- add() all <code>sourceKey</code> nls values @ <code>targetKey</code> base keys
     * @param sourceKey nls key base for the to be duped keys 
     * @param targetKey nls key base for the new keys to hole the duped values  
     */
    public void copyNLSStartingWithKey(String sourceKey, String targetKey) {   
        String previousNLSKey, previousValue, targetNLSKey;
        List  previousKeys = getAllNLSWithKey(sourceKey);             
        for (int i=0; i<previousKeys.size(); i++) {
            previousNLSKey = (String)previousKeys.get(i);   
            previousValue =  get(previousNLSKey);
            // check for at least one value
            if (previousValue != null) {
                // The source prefix is replaced by the target prefix, and the source entries are
                // kept. For example, source "/a/b" and target "/a/c" turn "/a/b_label" into
                // "/a/c_label".
                targetNLSKey = targetKey + previousNLSKey.substring(sourceKey.length()); 
                put(targetNLSKey, previousValue); 
            }
        }
    }
    
    /**
     * Change nls index when moving a list entry. The nls entries of the two indexes are swapped.
     * @param list the list containing the index
     * @param context the nls context.
     * @param from the old index
     * @param to the new index.
     */
    public void moveAllListEntryNLS(ListType list, String context, int from, int to) {
        String listXPath = createTargetXPathForXUIEditor(list);
        String convertedSourceXPath = convertFromGlobalXPath(listXPath);
        
        // first move the entry at the target index to a temporary index
        int tempIndex = -1;
        // Three moves swap two indexes through the temporary index -1. For example, with from=2
        // and to=5: 5 becomes -1, 2 becomes 5, and -1 becomes 2. Without the temporary step, the
        // entries at the target index would be overwritten.
        moveAllListEntryNLS(convertedSourceXPath, context, to, tempIndex, true);
        // then move the old moved entry to the new position
        moveAllListEntryNLS(convertedSourceXPath, context, from, to, true);
        // then move the entry in the temporary index to the old position.
        moveAllListEntryNLS(convertedSourceXPath, context, tempIndex,from, true);
    }
    
    /**
     * tests if the key is in context
     * @param key
     * @param context
     * @return true if the context of the key matches (or context is "*")
     */
    public static boolean isInContext(String key, String context){
        if (context.equals("*")){
            return true;
        }
        int firstTagDel = key.indexOf(TAG_DELIMITER);
        if (firstTagDel >= 0){
            int secondTagDel = key.indexOf(TAG_DELIMITER,firstTagDel+1);
            if (secondTagDel >= 0){
                if (key.substring(firstTagDel+1, secondTagDel).equals(context)){
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Move the list index of the nls from x to y
     * @param xpath the xpath to change the index of the nls
     * @param context the context of nls to look at
     * @param from the index of which to copy
     * @param to the index to where to copy
     * @param removeSource removes the from nls, in order for this method to be used for copy.
     */
    public void moveAllListEntryNLS(String xpath, String context, int from, int to, boolean removeSource){
        Vector sourceNLSKeys = getAllNLSFor(xpath);
        for (int i = 0; i < sourceNLSKeys.size(); i++) {
            String sourceKey = (String) sourceNLSKeys.get(i);
            int listIndexPos = -1;
            int listIndexEndPos = -1;
            int formTagLength = (NLS.TAG_DELIMITER+NLS.CONTEXT_MESSAGE_FORMULA).length();
            // list indexes maybe followed by formula tag
            if (sourceKey.endsWith(NLS.TAG_DELIMITER+NLS.CONTEXT_MESSAGE_FORMULA)){
                // A trailing formula tag is skipped so the list index before it can be found.
                // Taking "_" as the delimiter for illustration, "x_msg_3_formula" gives
                // listIndexPos 5 and listIndexEndPos 7, so the index read is "3".
                listIndexPos = sourceKey.substring(0, sourceKey.length()-formTagLength-1).lastIndexOf(TAG_DELIMITER);
                listIndexEndPos = sourceKey.length()-formTagLength;
            }
            else{
                listIndexPos = sourceKey.lastIndexOf(TAG_DELIMITER);
                listIndexEndPos = sourceKey.length();
            }
            // The key's context (its second segment) must match. "*" matches every key.
            if (listIndexPos >= 0 && isInContext(sourceKey, context)){
                String listIndex = sourceKey.substring(listIndexPos+1,listIndexEndPos);
                try {
                    // Keys whose last segment is not an integer are skipped silently. The
                    // temporary index -1 parses back as -1.
                    if (Integer.parseInt(listIndex) == from){
                        String newSourceKey = sourceKey.substring(0, listIndexPos+1)+to+sourceKey.substring(listIndexEndPos);
                        String sourceValue = this.get(sourceKey);
                        // move nls-entry
                        if (removeSource){
                            this.remove(sourceKey);
                        }
                        this.put(newSourceKey,sourceValue); 
                    }
                }
                catch (Exception ex) {
                }        
            }
        }
    }
    
    
    
    /**
     * Provides the main functionality shared by convertAllNLSForType and copyAllNLS.
     * @param sourceXPath the XPath to copy from.
     * @param targetXPath the XPath to copy to.
     * @param updateNLS whether to update if the entries are moved
     * @return the converted NLS.
     */
    public Hashtable convertAllNLSFor(String sourceXPath, String targetXPath, boolean updateNLS){

        final Hashtable result = new Hashtable();
        // Keys are searched under the root-absolute form of a "global:" xpath, and that form is
        // what gets replaced in the key. The equality test still compares the xpaths as passed in.
        final String convertedSourceXPath = convertFromGlobalXPath(sourceXPath);
        final Vector sourceNLSKeys = getAllNLSFor(convertedSourceXPath);
        
        for (int i = 0; i < sourceNLSKeys.size(); i++) {
            
            final String sourceNLSKey = sourceNLSKeys.get(i).toString();
            final String value = get(sourceNLSKey);
            String targetNLSKey = sourceNLSKey;
            if (!sourceXPath.equals(targetXPath)) {
                targetNLSKey = TextTools.replace(sourceNLSKey, convertedSourceXPath, targetXPath);
            }
            // The result holds the converted keys whether or not this table is updated.
            result.put(targetNLSKey, value);
            
            if (updateNLS && !targetNLSKey.equals(sourceNLSKey)) {
                put(targetNLSKey,value);
                remove(sourceNLSKey);
            }               
        }
        
        return result;
    }
    
    /**
     * Convert from global XPath to a absolute XPath from root.
     * @param xpath the xpath to convert
     * @return the converted xpath
     */
    public static String convertFromGlobalXPath(final String xpath){
        // "global:a/b" becomes "/a/b", and "global:/a/b" becomes "/a/b". Any other xpath is
        // returned unchanged.
        if (xpath.startsWith("global:")) {
            if (!xpath.startsWith("/", "global:".length())) {
                return "/" + xpath.substring("global:".length());
            }
            else {
                return xpath.substring("global:".length());
            }
        }
        else {
            return xpath;
        }
    }
    
    /**
     * Searches for set xui:xpath node and returns the xpath as string key version.
     * @param type the Type to resolve for the xpath
     * @return the xui:xpath location of the type or null if not found.
     */
    public static String resolveKeyXPath(Type type) {
        String xpath = type.getXUIDefinition().getXUIXPath();
        if (xpath != null) {
           if ( xpath.startsWith("global:") ) {
             // "global:a" becomes "/a". Null is returned when the type has no xui xpath.
             xpath = TextTools.replace(xpath, "global:", "/");
           }
        }
        return xpath;
    }
    
    /**
     * Resolves the NLS XPath from an xui:component-child under the passed element
     * @param xuiType xui type
     * @return xpath
     */
    public static String resolveKeyXPathFromXuiComponent(Type xuiType) {
        Type component = xuiType.getParent("component");
        if (component != null) {
           return component.getDirectChildValue("xpath");        
        } else {
           return resolveKeyXPath(xuiType.getXUIDefinition().getTargetType()); // resolve for multi-select list node
        }
    }

    /**
     * Generates an NLS for a <code>Type</code> to be used in the XUI Editor.
     * @param type the Type for which we create the NLS key for
     * @param context the context of the nls
     * @param subId the subId of the nls
     * @param classification the classification of the nls
     * @return the created key
     */
    public static String createKeyForXUIEditor(Type type, String context, String subId, String classification){
        
        String key = "";
        Type targetType = null;
        // For a PDF XUI the document root is the target of every key.
        if (type != null && type.getDOM() != null && type.getDOM().getRootType().getName().equals("PDF_XUI")) {
            targetType = type.getDOM().getRootType();
        } else {
            targetType = type.getXUIDefinition().getTargetType(); // resolve for multi-select list node
            if (targetType == null){
                targetType = type;
            }
        }
        if (targetType != null) {
            final Type componentParent = type.getParent("component");
            String xpath = null;
            // A component's own xpath child overrides the target type's location.
            if (componentParent != null) { // check for additional nls coming from components (see nls property)
                xpath = componentParent.getDirectChildValue("xpath");
            } else { // no special additional key
                xpath = targetType.getXPathLocation();
            }
            
            String prefix = targetType.getSchemaType().getNamespacePrefix();
            final String globalPrefixed = "global:"+prefix+":";
            
            // replace possible location expression: global:prefix:xyz -> global:xyz
            if (prefix != null  &&  prefix.length() > 0 
            		&& xpath.startsWith(globalPrefixed)) {
                xpath = "global:"+xpath.substring(globalPrefixed.length());
            } 
            key = nlsKey(targetType, xpath, context, subId, classification);
        }
        
        return convertFromGlobalXPath(key);
    }
    
    /**
     * Creates the xpath location serving to create the nls key for a type.
     * This works for any type as selection or context in the xui editor.
     * The xpath is found either by xui:component/xui:xpath or if not available by the targettype or if not available by the type
     * own xpath.
     * @param type type for which we would like to have an xpath for nls key creation.
     * @return the xpath resolved from the type.
     */
    public static String createTargetXPathForXUIEditor(final Type type) {
        Type targetType = null;
        String xpath = null;
        if (type.getDOM().getRootType().getName().equals("PDF_XUI")) {
            targetType = type.getDOM().getRootType();
        } else if (type.getXUIDefinition().getTargetType() != null) {
            targetType = type.getXUIDefinition().getTargetType(); // resolve for multi-select list node
        } else {
            targetType = type;
        }
        if (targetType != null) {
            final Type componentParent = type.getParent("component");
            if (componentParent != null) { // check for additional nls coming from components (see nls property)
                xpath = componentParent.getDirectChildValue("xpath");          
            } else { // no special additional key
                xpath = targetType.getXPathLocation();
            }
        }
        return xpath;
    }
    
    private void fireNLSChanged(NLSChangeEvent event) {
        for (int i = 0; i < getNLSListener().size(); i++) {
            ((NLSChangeListener)getNLSListener().get(i)).nlsChanged(event);
        }
    }
    
    /**
     * add a listener that fires when the nls changes 
     * @param listener
     */
    public void addNLSChangeListener(NLSChangeListener listener) {
        getNLSListener().add(listener);    
    }
    
    /**
     * remove a nls change listener
     * @param listener
     */
    public void removeNLSChangeListener(NLSChangeListener listener) {
        getNLSListener().remove(listener);
    }

    /** 
     * Lazy Loading of Listener
     * @return the listener list
     */
    public List getNLSListener() {
        // Created on first use. Both adding and firing go through this method.
        if (_nlsListener == null) {
            _nlsListener = new Vector();    
        }  
        return _nlsListener;
    }

    /**
     * 
     * @return the language of this nls
     */
    public String getLanguage() {
        return _language;
    }

    /**
     * Gets the sub id of the type so you can access the right part in the BrireLin NLS .nls file.
     * @param type the type to extract the subId from.
     * @return the subId if any, null if no subId exists for that type.
     */
    public static String getSubId(Type type){
        if (type.getName().equals(CONTEXT_LINE_INFO)) {
            return String.valueOf(type.getParentList().getList().indexOf(type));
        }
        if (type.getName().equals(NLS.CONTEXT_MESSAGE)) {
            return String.valueOf(type.getParent("rule").getParentList().getList().indexOf(type.getParent("rule")));
        }
        if (type.getName().equals("cell")) {
            return type.getDirectChildValue("dimension");
        }
        return null;
    }

    /** Gets the NLS context for the passed xui type.
     *@param type the xui type
     *@return the context, or null if none matches
     */
    public static String getContext(Type type) {
        // Name checks run before parent checks. A lineInfo below printing gets the PDF context.
        if (type.getName().equals("treeEntry")) {
            return CONTEXT_TREE_ENTRY;
        }
        if (type.getName().equals("caption")) {
            return CONTEXT_CAPTION;
        } 
        if(type.getName().equals("serial")){
            return CONTEXT_SERIAL_LIST_ADD;
        } 
        if(type.getName().equals("printing")){
            return CONTEXT_PRINTING;
        }
        if (type.getName().equals("help")) {
            return CONTEXT_HELP;
        } 
        if ((type.getName().equals("leaf"))) {
            return CONTEXT_LABEL;
        }
        if (type.getName().equals(CONTEXT_LINE_INFO)) {
        	if( type.getParent(CONTEXT_PRINTING) != null ){
        		return CONTEXT_LINE_INFO_PDF;
        	}
        	return CONTEXT_LINE_INFO;
        }
        // Types that reach this check must have a grandparent.
        if (type.getParent().getParent().getName().equals("mode")) {
            return CONTEXT_MODE_VALIDATION_MESSAGE;
        } 
        if ( type.getParent().getName().equals("message") ) {
        	return CONTEXT_MESSAGE;
        } 
        if ( type.getParent().getName().equals("editMode")  ) {
            return CONTEXT_DIALOG;
        } 
        if ( type.getParent().getName().equals("context") ) {
        	return CONTEXT_CONTEXTDIALOG;
        }
        if ( type.getName().equals("deletionConfirmationMessage") ) {
            return CONTEXT_DELETION_MESSAGE;
        }
        if ( type.getName().equals("toolTip") ) {
            return CONTEXT_LINE_INFO_TOOLTIP;
        }
        if (type.getName().equals(CONTEXT_CHOICE)) {
            return CONTEXT_LABEL;
        }
        if (type.getName().equals(CONTEXT_PAGING)) {
            return CONTEXT_PAGING;
        }
        return null;
    }

    /**
     * Deletes the XUI-based NLS information if contained.
     * 
     * @param uiDOM the ui dom document node from which to read the NLS node.
     * @throws IOException
     */
    public static void removeStoredEmbeddedNLS(Document uiDOM) throws IOException {
        Type nlsChild = uiDOM.getRootType().getDirectChild("nls");
        if (nlsChild != null) {
            try {
                // A failed removal of the children is reported as an IOException.
                nlsChild.removeAll(); //remove all child elements
            } catch (ListModificationException ex) {
                throw new IOException(ex.getMessage(), ex);
            }
        }
    }

    /**
     * Stores the passed NLS keys and values into the current document node.
     * Only one content block relative to the passed <code>nls.getLanguage()</code> will be saved. If this nls
     * key/value version does not exist in the document node, it will be added.
     * @param uiDOM the UIDOM to store the passed NLS into.
     * @param nls the nls to store.
     * @throws IOException
     */
    public static void storeEmbeddedNLS(Document uiDOM, NLS nls) throws IOException{
        String language = nls.getLanguage();
        ListType nlsList = (ListType)uiDOM.getRootType().getChild("nls");
        if (nlsList != null) {
        	
        	Type nlsType = null;
        	ListType contentListType = null;
        	Type contentType = null;
        	
            // An empty nls list gets one nls node with a content block for this language.
            if (nlsList.size() == 0) { //create NLS and content tags
                nlsType = nlsList.addNewChild();
            	contentListType = (ListType)nlsType.getDirectChild("content");
            	contentType = contentListType.addNewChild();
            	contentType.setDirectChildValue("language", language);
            }
            else {
            	// Only the first nls node is used. Its content block for this language is found
            	// through the language attribute, whose parent is the block.
            	nlsType = (Type)nlsList.get(0); //use first NLS
            	contentListType = (ListType)nlsType.getDirectChild("content");
            	
            	List tempContentList = (List)TypePathExecuter.getInstance().processXPath(contentListType
            			, ".//@"+"language"+"[.='"+language+"']");
            	
            	if (tempContentList.size() == 0) { //create new language content block
	                contentType = contentListType.addNewChild();
	            	contentType.setDirectChildValue("language", language);
                }
                else { //just get the contentType block
                    contentType = ((Type)tempContentList.get(0)).getParent();
				}
            }
            
            if (contentType != null) { //the content node just stores the text information
	            // The whole table is written as one text node, and the changed flag is cleared.
	            nls.store(contentType);
            }
        }
    }

    public String getResourceID() {
        return _resourceID;
    }

    public void setResourceID(String id) {
        _resourceID = id;
    }

    /**
     * The text for a lookup that found none (see NLS_UNDEFINED_RETURN_VALUE).
     */
    public static String evalNLSUndefined(Type type, NLS_UNDEFINED_RETURN_VALUE def) {
        return (def == NLS_UNDEFINED_RETURN_VALUE.nodeName && type != null) ? type.getName() : null;
    }

    public static String getNLS(Document dom, Type type, String defaultNLS, String context, String subId, String classification, String holderXPath) {
        return getNLS(dom, type, defaultNLS, context, subId, classification, holderXPath, null);
    }

    /**
     * The text of a type in the given context. With a holder xpath the text stored for that
     * instance is tried first (see setTranslation), with a target the text stored for the target's
     * location; then the keys getTranslation tries, and finally defaultNLS. Plain lookups are kept
     * in the document's NLS lookup cache.
     */
    public static String getNLS(Document dom, Type type, String defaultNLS, String context, String subId, String classification, String holderXPath, Type target) {
        if (dom == null || type == null || dom.getNLS() == null) {
            return defaultNLS;
        }
        NLS nls = dom.getNLS();
        String text = null;
        if (holderXPath != null) {
            text = nls.get(nlsKey(type, holderXPath, context, subId, classification));
        }
        if (text == null && target != null) {
            text = nls.get(nlsKey(type, target.getXPathLocation(), context, subId, classification));
        }
        if (text == null) {
            MultiKeyMap cache = (holderXPath == null && target == null) ? dom.getNlsLookupCache() : null;
            if (cache != null && cache.containsKey(type, context, subId, classification)) {
                text = (String) cache.get(type, context, subId, classification);
            } else {
                text = nls.getTranslation(type, null, context, subId, classification);
                if (cache != null) {
                    cache.put(type, context, subId, classification, text);
                }
            }
        }
        return (text != null) ? text : defaultNLS;
    }

    /**
     * The label of a type; without one its name (the visual name of an anonymous composite).
     */
    public static String getLabelText(Document dom, Type type) {
        return getNLS(dom, type, defaultLabel(type), CONTEXT_LABEL, null, null, null);
    }

    public static String getLabelChoiceText(Type type) {
        return getLabelChoiceText(type.getDOM(), type);
    }

    /**
     * The label of a type as an entry of its choice; without one its name.
     */
    public static String getLabelChoiceText(Document dom, Type type) {
        return getNLS(dom, type, defaultLabel(type), CONTEXT_CHOICE, null, null, null);
    }

    public static String getCaptionTitleLabel(Type type) {
        return getCaptionTitleLabel(type.getDOM(), type, null);
    }

    /**
     * The caption title of a type (for the given holder instance, if any); without one its name.
     */
    public static String getCaptionTitleLabel(Document dom, Type type, String holderXPath) {
        return getNLS(dom, type, defaultLabel(type), CONTEXT_CAPTION, null, null, holderXPath);
    }

    private static String defaultLabel(Type type) {
        return (!type.isSimple() && type.isAnonymous()) ? type.getVisualName() : type.getName();
    }

    /**
     * Stores a text under the key of the type (or of the instance xpath, if given) and tells the
     * NLS listeners, with the target (else the type) as source. Returns the previous text.
     */
    public Object setTranslation(Type type, String context, String subId, String classification, String instanceXPath, Type target, String value) {
        String key = nlsKey(type, instanceXPath, context, subId, classification);
        if (value == null) {
            return remove(key);
        }
        return put(key, value, (target != null ? target : type), this);
    }

    /**
     * Which key the text of a type in the given context is found under (see getNLS and
     * getTranslation): the key mapped to its text, or null if no key holds one. For the
     * information pages.
     */
    public static Map<String, String> getNLSKeyPath(Document dom, Type type, String context, String subId, String classification, String holderXPath, Type target) {
        if (dom == null || type == null || dom.getNLS() == null) {
            return null;
        }
        List<String> keys = new java.util.ArrayList<String>();
        if (holderXPath != null) {
            keys.add(nlsKey(type, holderXPath, context, subId, classification));
        }
        if (target != null) {
            keys.add(nlsKey(type, target.getXPathLocation(), context, subId, classification));
        }
        keys.add(nlsKey(type, type.getPrefixedXPathLocation(), context, subId, classification));
        if (type.getVarName() != null) {
            keys.add(nlsKey(type, type.getVarName(), context, subId, classification));
        }
        keys.add(nlsKey(type, TypePathExecuter.getRelativeXPathLocation(type.getPrefixedXPathLocation()), context, subId, classification));
        if (type.getXUIDefinition().getXUIXPath() != null) {
            keys.add(nlsKey(type, type.getXUIDefinition().getXUIXPath(), context, subId, classification));
        }
        for (String key : keys) {
            String text = dom.getNLS().get(key);
            if (text != null) {
                Map<String, String> result = new java.util.HashMap<String, String>();
                result.put(key, text);
                return result;
            }
        }
        return null;
    }
}
