/*
 * Builds framework Documents from an XML Schema, optional instance XML and an optional XUI
 * user-interface description, all through the lazily created singleton. Nearly every build
 * overload funnels into one of two workers; only the string overload builds on its own. The URL
 * worker loads the XUI through getXUIDOM before binding the XML. The LSInput worker binds the XML
 * first and then applies the XUI through initializeXUI. Loading a XUI copies a shared, lazily
 * built XUI schema template, expands the XUI's includes (checkIncludedXUI, getXUIDoc,
 * convertImpNodesToTarget, appendIncludedNodes) and binds the result. Parsed W3C documents and
 * built XUI documents can be cached per key, and a per-key CountdownLockManager lock is held while
 * a XUI is built and cached.
 */
package com.brirelin.core.dom;

import com.brirelin.core.access.IUser;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.SchemaCreationException;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.schema.XMLSchemaBuilder;
import com.brirelin.core.schema.impl.XMLSchemaBuilderImpl;
import com.brirelin.core.schema.impl.XMLSchemaImpl;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.MapHelper;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.util.io.ZIPDeCompressor;
import com.brirelin.core.util.io.cache.CountdownLockManager;
import com.brirelin.core.util.io.cache.DomainedObjectCache;
import com.brirelin.core.util.io.cache.XUICache;
import com.brirelin.core.xpath.W3CXPathExecuterImpl;
import com.brirelin.core.xui.AbstractXUIElement;
import com.brirelin.core.xui.NLS;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.transform.TransformerException;

import org.apache.xerces.util.XMLResourceIdentifierImpl;
import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.apache.xerces.xni.parser.XMLParseException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ls.LSInput;
import org.xml.sax.EntityResolver;
import org.xml.sax.SAXException;

/**
 * The constructor is private, so instances come only from getInstance. The singleton holds the
 * lazily found xui.xsd URL and the shared XUI schema template, so both are built once for the
 * single instance.
 */
public class DOMBuilder
{
    /**
     * Property key for init-UI listeners. It is read from the context's BrireLinProperties, where
     * the value must be an InitUIListener, and from the build arguments, where the LSInput worker
     * expects a List of listeners and the URL worker a single InitUIListener.
     */
    public static final String PROP_INIT_UI_LISTENER = InitUIListener.class.getName();

    /**
     * Created on the first call of the synchronized getInstance and kept from then on.
     */
    private static DOMBuilder _singleton = null;

    /**
     * Filled on the first successful call of getXuiXsdURL; while it is still null, each call asks
     * URLHelper again.
     */
    private URL _xuiXsdURL = null;

    /**
     * Template document for the XUI schema, built once by getXUISchemaDOM with whichever context
     * arrives first. Callers that bind a concrete XUI work on copy(), so the template itself stays
     * unbound and can be reused.
     */
    private Document _xuiSchemaDOM = null;

    /**
     * An include value can carry an XPath between these markers after its location, for example
     * forms/base.xui${//component}; extractIncludeURL and extractIncludeXpath split it.
     */
    private static final String INCLUDED_XPATH_START_IDENTIFIER = "${";
    private static final String INCLUDED_XPATH_END_IDENTIFIER   = "}";

    /**
     * Key in the build arguments, read by the LSInput worker through MapHelper.istTrue(domArgs,
     * USE_XUI, true). useXUI starts as true, and a false result skips all XUI loading.
     */
    public static final String USE_XUI = "useXUI";


    private DOMBuilder()
    {
    }


    public Document build(String context, URL xsdURL) throws SchemaCreationException, DocumentCreationException
    {
        return build(context, xsdURL, (String)null);
    }

    public Document build(String context, URL xsdURL, String rootName) throws SchemaCreationException, DocumentCreationException
    {
        // Builds from the schema alone, with no instance XML and no explicit XUI. The URL worker
        // then falls back to its default XUI location lookups or to the plain XUI schema template.
        return build(context, xsdURL, (URL)null, (URL)null, rootName);
    }


    public Document buildImplicit(String context, URL xmlURL, String rootName) throws SchemaCreationException, DocumentCreationException
    {
        // Same as the four-argument form with no explicit XUI, so the XUI is found by the URL
        // worker's own lookups.
        return buildImplicit(context, xmlURL, (URL)null, rootName);
    }


    /**
     * Builds without being told the schema. The instance XML is parsed once, and its root's
     * xsi:noNamespaceSchemaLocation names the XSD. That location is resolved and handed, with the
     * already parsed DOM, to the URL worker. Any failure, including the DocumentCreationExceptions
     * thrown inside the try, leaves wrapped in a new DocumentCreationException.
     */
    public Document buildImplicit(String context, URL xmlURL, URL xuiURL, String rootName) throws SchemaCreationException, DocumentCreationException
    {
    	Document dom = null;
	    String errorMessage;

        long start = System.currentTimeMillis();
        try
        {
            org.w3c.dom.Document xmlDOM = DOMHelper.createDocument(xmlURL);

            String xmlSchemaLocation = xmlDOM.getDocumentElement().
                getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "noNamespaceSchemaLocation");

            // The message is prepared before the check, so the missing-attribute case and the
            // unresolvable-URL case report the same text.
            errorMessage = "Unable to resolve xmlSchemaLocation from xmlURL: " + xmlURL.toExternalForm();
            // getAttributeNS returns an empty string when the attribute is absent, so the length
            // test is what catches an XML without a schema location.
            if (xmlSchemaLocation == null || xmlSchemaLocation.length() == 0)
                throw new DocumentCreationException(errorMessage);

            URL xsdURL = null;

            // On Windows, a location containing a colon, such as C:/schemas/order.xsd, is resolved
            // on its own. Otherwise it is resolved against the XML's URL, so a bare order.xsd is
            // looked up relative to the XML's location.
            if (this.isRunningOnWindows() && xmlSchemaLocation.indexOf(":") != -1)
            {
                xsdURL = URLHelper.getUserURL( xmlSchemaLocation );
            }
            else
            {
                xsdURL = URLHelper.getUserURL(xmlURL, xmlSchemaLocation);
            }

    	    if (xsdURL == null)
    	    {
    	        throw new DocumentCreationException(errorMessage);
    	    }

            // The parsed DOM is passed on, so the XML is not read a second time; no build
            // arguments are given.
            dom = build(context, xsdURL, xmlDOM, xuiURL, rootName);
        }
        catch (Exception ex)
        {
            throw new DocumentCreationException(ex);
        }
        long stop = System.currentTimeMillis();
        // Timing goes out at warning level, and only when warnings are enabled.
        if (LogRegistry.getInstance().logWarnings())
            LogRegistry.getInstance().warn(getClass(), "time used to build implicit:" + xmlURL + " " + (stop - start) + " ms");
        return dom;
    }

    /**
     * build
     *
     * @param xsdURL URL
     * @param xmlURL URL
     * @param xuiURL URL
     * @param rootName String
     * @return Document
     * @throws SchemaCreationException
     * @throws DocumentCreationException
     */
    public Document build(String context, URL xsdURL, URL xmlURL, URL xuiURL, String rootName)
        throws SchemaCreationException, DocumentCreationException
    {
        return build(context, xsdURL, xmlURL, xuiURL, rootName, null);
    }

    /**
     *
     * @param xsdURL URL
     * @param xmlURL URL
     * @param xuiURL URL
     * @param rootName String
     * @param domArgs Hashtable
     * @return Document
     * @throws SchemaCreationException
     * @throws DocumentCreationException
     */
    public Document build(String context, URL xsdURL, URL xmlURL, URL xuiURL, String rootName, Hashtable domArgs)
        throws SchemaCreationException, DocumentCreationException
    {
        org.w3c.dom.Document w3CDOM = null;
        Document dom = null;
        try
        {
            // The URL's external form doubles as the cache key in createFrom. A read or parse
            // failure is only logged, and the build continues with no instance data, so a broken
            // XML yields a document without bound data rather than an exception.
            if (xmlURL != null)
                w3CDOM = createFrom(context, null, xmlURL.toExternalForm(), URLHelper.openStream(xmlURL));
        }
        catch (Throwable ex)
        {
            if (BrireLinProperties.LOG_ENABLED)
                LogRegistry.getInstance().warn(getClass(), "Can not create DOM from xml-Url (" + xmlURL.toExternalForm() + "). Reason: " + ex.getLocalizedMessage());
        }
        dom = build(context, xsdURL, w3CDOM, xuiURL, rootName, domArgs);
        // The source URL is remembered on the document as client property "xml"; this happens only
        // when xmlURL was given.
        if (xmlURL != null)
            dom.putClientProperty("xml", xmlURL);
        return dom;
    }

    /**
     * Parses a stream into a W3C document, consulting the "xml" domain cache first when the
     * context has XUI caching enabled. The stream is closed in every case, including a cache hit
     * where it was never read.
     */
    private org.w3c.dom.Document createFrom(String context, FingerPrint fingerPrint, String cacheKey, InputStream is)
        throws IOException, XMLParseException, SAXException
    {
        org.w3c.dom.Document w3CDOM = null;
        try
        {
            if (isCached(context, cacheKey))
            {
                w3CDOM = (org.w3c.dom.Document) DomainedObjectCache.getInstance( "xml" ).getCached( cacheKey );
            }
            else
            {
                boolean zipped = false;
                // Compression is recognised only by the key's suffix. So forms/a.zip is unpacked,
                // while a zipped stream under any other name is handed to the plain parser.
                zipped = cacheKey.endsWith( ".zip" );
                if (zipped)
                {
                    ZIPDeCompressor decomp = new ZIPDeCompressor( is );
                    // Only the first entry of the archive is read; any later entries are ignored.
                    decomp.getFirstZipEntry();
                    w3CDOM = DOMHelper.createDocument(decomp.getInputStream());
                }
                else
                {
                    // Plain streams are parsed with UTF-8 named as their encoding; the zip path
                    // names none.
                    w3CDOM = DOMHelper.createDocument(is, "UTF-8");
                }
                // Stored under the same key, so later lookups of that key, while caching is on,
                // get this same document object.
                if (BrireLinProperties.getInstance(context).isUsingXUICache())
                    DomainedObjectCache.getInstance("xml").cache( cacheKey, w3CDOM );
            }
        }
        finally
        {
            if (is != null)
                is.close();
        }
        return w3CDOM;
    }

    private boolean isCached(String context, String cacheKey)
    {
        // Both conditions are needed: when caching is switched off for the context, an entry left
        // in the shared cache is not used.
        return BrireLinProperties.getInstance(context).isUsingXUICache() &&
               DomainedObjectCache.getInstance("xml").hasCached(cacheKey);
    }

    /**
     * Unlike the URL overload, a failure to parse the XML input is logged and rethrown as
     * DocumentCreationException, so no empty document is built from a broken input.
     */
    public Document build(String context, LSInput xsdInput, LSInput xmlInput, LSInput xuiInput, String rootName,
        Hashtable domArgs) throws SchemaCreationException, DocumentCreationException
    {
        org.w3c.dom.Document w3CDOM = null;
        if (xmlInput != null)
        {
            try
            {
                w3CDOM = DOMHelper.createDocument(xmlInput);
            }
            catch (Exception ex)
            {
                if (LogRegistry.getInstance().logWarnings())
                    LogRegistry.getInstance().warn(this.getClass(), "Can not create DOM ("+ex.getClass()+"). Reason: " + ex.getMessage());
                LogRegistry.getInstance().printStackTrace(ex);
                throw new DocumentCreationException(ex);
            }
        }
        return build(context, xsdInput, w3CDOM, xuiInput, rootName, domArgs);
    }

    /**
     * Takes an entity resolver from the build arguments, stored under the XMLEntityResolver class
     * name, and builds with keepSchemaInMemory false.
     */
    public Document build(String context, LSInput xsdInput, org.w3c.dom.Document w3CDOM, LSInput xuiInput,
        String rootName, Hashtable domArgs) throws SchemaCreationException, DocumentCreationException
    {
        XMLEntityResolver entityResolver = null;
        if (domArgs != null)
            entityResolver = (XMLEntityResolver) domArgs.get(XMLEntityResolver.class.getName());
        return build(context, xsdInput, w3CDOM, xuiInput, rootName, domArgs, entityResolver, false);
    }

    /**
     * LSInput worker. It builds the schema, creates and binds the document, records the resolver
     * and XSD input in the fingerprint, registers init-UI listeners and then applies the XUI. The
     * document is marked release-blocked under DOMBuilder's name for the whole build. The finally
     * block lifts that block even when the build fails.
     */
    public Document build(String context, LSInput xsdInput, org.w3c.dom.Document w3CDOM, LSInput xuiInput,
                          String rootName, Hashtable domArgs, XMLEntityResolver resolver,
                          boolean keepSchemaInMemory )
        throws SchemaCreationException, DocumentCreationException
    {
        long start = System.currentTimeMillis();
        XMLSchemaBuilder builder = this.getSchemaBuilder();

        // An empty root name is turned into null, so it is treated the same as no root name.
        if ( (rootName != null ) && (rootName.length() == 0)  )
            rootName = null;

        Document document = null;
        boolean useXUI = true;
        try
        {
            XMLSchema schema = builder.build(context, xsdInput, resolver, rootName, keepSchemaInMemory );
            document = schema.createDocument(domArgs);
            document.setReleaseBlocked( DOMBuilder.class.getName(), true );
            useXUI = MapHelper.istTrue(domArgs, USE_XUI, true);
            document.setAppContext(context);
            if ( LogRegistry.getInstance().logInfos() )
                LogRegistry.getInstance().info(getClass(), "*** (binding XML-Doc: " + w3CDOM + ") *** START ***");
            // Binding may run with a null W3C document. The check that follows then registers all
            // key and keyref definitions from the root type explicitly for a document built
            // without XML.
            document.bind(w3CDOM, false);
            if ( LogRegistry.getInstance().logInfos() )
                LogRegistry.getInstance().info(getClass(), "*** (binding XML-Doc) *** END ***");
            if (w3CDOM == null)
                document.getKeyKeyRefManager().registerAllKeyAndKeyRefs( document.getRootType() );

            // initializeXUI later copies the resolver recorded here into the XUI fingerprint, so
            // the XUI's includes are resolved through the same resolver.
            document.getFingerPrint().setEntityResolver(resolver);
            document.getFingerPrint().setXSDInput(xsdInput);

            // Listener order: the context-wide InitUIListener is added first. Then every listener
            // from the List in the build arguments is appended to the document's listener list.
            if( BrireLinProperties.getInstance(context).getPropertyObject (PROP_INIT_UI_LISTENER) instanceof InitUIListener)
                document.addInitUIListener((InitUIListener)BrireLinProperties.getInstance(context).getPropertyObject (PROP_INIT_UI_LISTENER));

            if (domArgs != null && domArgs.get(PROP_INIT_UI_LISTENER) instanceof List)
            	document.getUIInitListener().addAll( (List) domArgs.get(PROP_INIT_UI_LISTENER));

            // When a XUI is applied, listeners are not fired here. Only with useXUI false are they
            // fired directly, twice: once with the last argument true and then with it false.
            boolean fireInitListeners = true;
            if (useXUI)
            {
	            // An explicit XUI input is loaded with global definitions merged. Without one, the
	            // shared XUI schema template itself serves as the UI specification.
	            if (xuiInput != null)
	            {
	                fireInitListeners = false;
	                this.initializeXUI(context, document, xuiInput, true);
	            }
	            else
	            if (xuiInput == null)
	            {
	                fireInitListeners = false;
	                document.initUISpecification(this.getXUISchemaDOM(context));
	            }
            }
            if (fireInitListeners)
            {
            	document.fireInitUIListener(null, false, false, true);
            	document.fireInitUIListener(null, false, false, false);
            }
            w3CDOM = null;
        }
        catch (Throwable ex)
        {
            // Throwable is caught, so errors as well as exceptions are logged and then leave as
            // DocumentCreationException.
            if (LogRegistry.getInstance().logWarnings())
                LogRegistry.getInstance().warn(this.getClass(), "Can not create DOM ("+ex.getClass()+"). Reason: " + ex.getMessage());
            LogRegistry.getInstance().printStackTrace(ex);
            throw new DocumentCreationException(ex);
        }
        finally
        {
            if (document != null)
                document.setReleaseBlocked(DOMBuilder.class.getName(), false);
        }

        long stop = System.currentTimeMillis();
        if ( LogRegistry.getInstance().logInfos() )
            LogRegistry.getInstance().info(this.getClass(), "time used to build:" + xsdInput + " " + (stop - start) + " ms");
        return document;
    }

    /**
     * Builds entirely from strings, with no application context, and baseURL becomes the schema's
     * base. Schema errors from builder.build propagate directly, and XML errors become
     * DocumentCreationException. A broken XUI string is only logged, which leaves the document
     * without XUI global definitions.
     */
    public Document build(URL baseURL, String xsdString, String xmlString,
                          String xuiString, String rootName, Hashtable domArgs)
        throws SchemaCreationException, DocumentCreationException
    {
        long start = System.currentTimeMillis();
        XMLSchemaBuilder builder =  this.getSchemaBuilder();

        XMLSchema schema = builder.build(xsdString, rootName);
        schema.setBase(baseURL);
        Document document = schema.createDocument(domArgs);
        try
        {
            if (xmlString != null)
            {
            	if ( LogRegistry.getInstance().logInfos() )
                	LogRegistry.getInstance().info(getClass(), "*** (binding XML-Doc from XML-String) *** START ***");
                document.bind( DOMHelper.createDocument(xmlString), false);
				if ( LogRegistry.getInstance().logInfos() )
                	LogRegistry.getInstance().info(getClass(), "*** (binding XML-Doc) *** END ***");
            }
            if (xuiString != null)
            {
                try
                {
                    // The XUI string is parsed here and handed to getXUIDOM as its W3C document.
                    // getXUIDOM therefore skips loading and the custom lookup, and with
                    // mergeGlobalDefinition false it merges no global elements from includes.
                    org.w3c.dom.Document w3CDOM = DOMHelper.createDocument(xuiString);

                    Document xuiDOM = this.getXUIDOM(null, document, w3CDOM, null, false);
                    // Only the XUI's global definitions are applied; this path makes no
                    // initUISpecification call.
                    document.initGlobalDefinition(null, xuiDOM.getRootType());
                }
                catch (Exception ex)
                {
                    if (LogRegistry.getInstance().logWarnings())
                        LogRegistry.getInstance().warn(getClass(), "unable to create XUI from xui-String");
                }
            }
        }
        catch (Exception ex)
        {
            throw new DocumentCreationException(ex);
        }
        long stop = System.currentTimeMillis();
        if (LogRegistry.getInstance().logWarnings())
            LogRegistry.getInstance().warn(getClass(), "time used to build:" + xsdString + " " + (stop - start) + " ms");
        return document;
    }


    public Document build(String context, URL xsdURL, org.w3c.dom.Document xmlDOM, URL xuiURL, String rootName)
        throws SchemaCreationException, DocumentCreationException
    {
        return build(context, xsdURL, xmlDOM, xuiURL, rootName, null);
    }

    /**
     * URL worker. Unlike the LSInput worker, it loads the XUI before binding and applies its
     * global definitions to the root type first, so they are in place while the XML is bound.
     * Afterwards it sets a fingerprint built from the XML DOM, the XSD and the XUI URL, registers
     * listeners and initialises the UI specification.
     */
    public Document build(String context, URL xsdURL, org.w3c.dom.Document xmlDOM, URL xuiURL,
                          String rootName, Hashtable domArgs)
        throws SchemaCreationException, DocumentCreationException
    {
        long start = System.currentTimeMillis();

        XMLSchemaBuilder builder = this.getSchemaBuilder();
        org.w3c.dom.Document w3CDOM = xmlDOM;

        if ( (rootName != null ) && (rootName.length() == 0)  )
            rootName = null;

        Document dom = null;
        try
        {
            XMLSchema schema = builder.build(context, xsdURL, rootName, domArgs);
            dom = schema.createDocument(domArgs);
            dom.setAppContext(context);
            // With xuiURL null, getXUIDOM tries a default location derived from the document's
            // fingerprint. The result may be null, in which case no global definitions are
            // applied.
            Document xuiDOM = this.getXUIDOM(context, dom, null, xuiURL, true);
            if (xuiDOM != null)
                dom.initGlobalDefinition(null, xuiDOM.getRootType());
            if ( LogRegistry.getInstance().logInfos() )
                LogRegistry.getInstance().info(getClass(), "*** (binding XML-Doc: " + w3CDOM + ") *** START ***");
            dom.bind(w3CDOM, false);
            if ( LogRegistry.getInstance().logInfos() )
                LogRegistry.getInstance().info(getClass(), "*** (binding XML-Doc) *** END ***");
            if (w3CDOM == null)
                dom.getKeyKeyRefManager().registerAllKeyAndKeyRefs( dom.getRootType() );
            // set fingerprint of document
            FingerPrint fingerPrint = new FingerPrint(dom, w3CDOM, xsdURL, xuiURL);
            // The fingerprint records xuiURL as it was passed in, so it is null when the XUI came
            // from a lookup.
            dom.setFingerPrint(fingerPrint);

            if ( domArgs != null )
            {
                // Here the resolver is read under the short key "XMLEntityResolver".
                XMLEntityResolver resolver = (XMLEntityResolver) domArgs.get("XMLEntityResolver");
                dom.getFingerPrint().setEntityResolver(resolver);
            }


            if( BrireLinProperties.getInstance(context).getPropertyObject (PROP_INIT_UI_LISTENER) instanceof InitUIListener)
                dom.addInitUIListener((InitUIListener)BrireLinProperties.getInstance(context).getPropertyObject (PROP_INIT_UI_LISTENER));

            // Unlike the LSInput worker, the build argument here must be a single InitUIListener;
            // a List under this key is not added.
            if (domArgs != null && domArgs.get(PROP_INIT_UI_LISTENER) instanceof InitUIListener)
               dom.addInitUIListener((InitUIListener) domArgs.get(PROP_INIT_UI_LISTENER));


            // Both branches that apply a XUI use the xuiDOM loaded before binding. The name lookup
            // below only decides whether that document or the plain XUI schema template becomes
            // the UI specification.
            if (xuiURL != null)
            {
                initializeXUI(dom, xuiDOM, null);
            }
            else
            {
                if ( BrireLinProperties.getInstance().isUsingXUINameLookup() )
                {
                    // The derived location is only probed through the URL resolver. An IOException
                    // clears the URL, so the template is used instead.
                    xuiURL = getDefaultXUILocationURL(xsdURL);
                    try
                    {
                        if (xuiURL != null) BrireLinProperties.getInstance().getURLResolver().resolveURL(xuiURL);
                    }
                    catch (IOException ex)
                    {
                        xuiURL = null;
                    }
                }
                if ( xuiURL == null )
                {
                    dom.initUISpecification( this.getXUISchemaDOM(context) );
                }
                else
                {
                    initializeXUI(dom, xuiDOM, null);
                }
            }
        }
        catch (Throwable ex)
        {
            // This warning is logged without checking logWarnings, unlike most other warnings in
            // this class.
            LogRegistry.getInstance().warn(this.getClass(), "Can not create DOM ("+ex.getClass()+"). Reason: " + ex.getMessage());
            LogRegistry.getInstance().printStackTrace(ex);
            throw new DocumentCreationException(ex);
        }
        w3CDOM = null;

        long stop = System.currentTimeMillis();
        if ( LogRegistry.getInstance().logWarnings() )
            LogRegistry.getInstance().warn(this.getClass(), "time used to build:" + xsdURL + " " + (stop - start) + " ms");
        return dom;
    }

    /**
     * Applies an already loaded XUI document as the UI specification. A DocumentCreationException
     * is logged with the schema location and stack trace and is not rethrown, so the caller
     * carries on. If assembling the log text itself fails, only the stack trace is printed.
     */
    public void initializeXUI(Document dom, Document xuiDOM, String language)
    {
        try
        {
            dom.initUISpecification(xuiDOM, language);
        }
        catch (DocumentCreationException ex)
        {
            try
            {
                StringBuffer sb = new StringBuffer();
                sb.append("\n***************************************");
                sb.append("\n*** BrireLin-DOM \t= " + dom.getSchemaLocation());
                sb.append("\n*** occuredException:" + ex.getLocalizedMessage());
                sb.append("\n");
                sb.append(StringUtil.printStacktrace(ex));
                sb.append("\n--- end stack trace ---");
                sb.append("\n***************************************");

                if (LogRegistry.getInstance().logWarnings())
                    LogRegistry.getInstance().warn(getClass(), sb.toString());
            }
            catch (Throwable t)
            {
            	LogRegistry.getInstance().printStackTrace(ex);
            }
        }
    }


    public Document build(String context, URL xsdURL, Reader xmlReader, URL xuiURL, String rootName)
        throws SchemaCreationException, DocumentCreationException
    {
        return build(context, xsdURL, xmlReader, xuiURL, rootName, null);
    }

    public Document build(String context, URL xsdURL, Reader xmlReader, URL xuiURL, String rootName, Hashtable buildProps)
        throws SchemaCreationException, DocumentCreationException
    {
        org.w3c.dom.Document w3CDOM = null;

        try
        {
            if (xmlReader != null)
                w3CDOM = DOMHelper.createDocument(xmlReader);
        }
        catch (Exception ex)
        {
            throw new DocumentCreationException(ex);
        }
        return build(context, xsdURL, w3CDOM, xuiURL, rootName, buildProps);
    }


    /**
     * As {@link #build(String, URL, Reader, URL, String, Hashtable)}, for the given user: the user
     * is handed to the document as its "IUser" application property.
     */
    public Document build(String context, URL xsdURL, Reader xmlReader, URL xuiURL, String rootName, Hashtable buildProps, IUser user)
        throws SchemaCreationException, DocumentCreationException
    {
        Hashtable props = buildProps;
        if (user != null)
        {
            // The caller's table is cloned, so adding "IUser" does not change it. Hashtable.clone
            // is shallow, so the stored values are shared. Without a user, the table is passed on
            // untouched.
            props = buildProps != null ? (Hashtable) buildProps.clone() : new Hashtable();
            props.put("IUser", user);
        }
        return build(context, xsdURL, xmlReader, xuiURL, rootName, props);
    }

    /**
     * Builds the XUI schema template from xui.xsd with root "XUI" and marks the schema as the XUI
     * schema. It then initialises default element properties and runs bindDefaultXUI before
     * storing the document in the field. Schema or parse errors are only logged, and the field's
     * current value is returned, which is null if nothing was built before.
     */
    private Document buildXUISchemaDOM(String context)
    {
        try
        {
            XMLSchemaBuilder builder = this.getSchemaBuilder();
            XMLSchema schema = builder.build(context, this.getXuiXsdURL(), "XUI", null);
            ((XMLSchemaImpl) schema).setXUISchema(true);
            Document document = schema.createDocument();
            document.setAppContext(context);
            AbstractXUIElement.initializeDefaultProperties(document);
            this.bindDefaultXUI(document);
            _xuiSchemaDOM = document;
        }
        catch (SchemaCreationException ex1)
        {
            if (BrireLinProperties.LOG_ENABLED)
                LogRegistry.getInstance().error(getClass(), ex1);
        }
        catch (XMLParseException e)
        {
            if (BrireLinProperties.LOG_ENABLED)
                LogRegistry.getInstance().error(getClass(), e);
        }
        return _xuiSchemaDOM;
    }


    /**
     * Does nothing here. buildXUISchemaDOM calls it after default properties are initialised and
     * before the template is stored.
     */
    public void bindDefaultXUI(Document dom)
    {
    }


    /**
     * Resolved through URLHelper once. If nothing is found, the error is logged and a
     * RuntimeException is thrown, and the next call tries again.
     */
    public URL getXuiXsdURL()
    {
        if (_xuiXsdURL == null)
        {
            _xuiXsdURL = URLHelper.getXUIXsdURL();
            if (_xuiXsdURL == null)
            {
                String error = "ERROR while trying to load: xui.xsd (can not be found).";
                if (BrireLinProperties.LOG_ENABLED)
                    LogRegistry.getInstance().error(getClass(), error);
                throw new RuntimeException(error);
            }
        }
        return _xuiXsdURL;
    }

    /**
     * instance
     *
     * @return DOMBuilder
     */
    public static synchronized DOMBuilder getInstance()
    {
        if (_singleton == null)
        {
            _singleton = new DOMBuilder();
        }
        return _singleton;
    }


    /**
     * Every build path obtains its schema builder here, and it is the XMLSchemaBuilderImpl
     * instance each time.
     */
    public XMLSchemaBuilder getSchemaBuilder() throws SchemaCreationException
    {
        return XMLSchemaBuilderImpl.getInstance();
    }

    /**
     * Returns the text between the first "${" and the last "}", or null. For
     * forms/base.xui${//component} the marker sits at index 14, so the substring from 16 up to the
     * closing brace gives //component. A marker at index 0 does not count, and an empty "${}" also
     * gives null.
     */
    public static String extractIncludeXpath(String include)
    {
    	String xpath = null;
    	int indexOfIncludeMarker = include.indexOf(INCLUDED_XPATH_START_IDENTIFIER);
    	if (indexOfIncludeMarker > 0) {
	    	int lastIndexOfIncludeMarker = include.lastIndexOf(INCLUDED_XPATH_END_IDENTIFIER);
	    	xpath = include.substring(indexOfIncludeMarker + INCLUDED_XPATH_START_IDENTIFIER.length(), lastIndexOfIncludeMarker);
	    	if (xpath.length() == 0)
	    		xpath = null;
    	}
    	return xpath;
    }

    /**
     * Returns the part before the first "${"; for forms/base.xui${//component} that is
     * forms/base.xui. Without a marker, or with one at index 0, the whole string comes back.
     */
    public static String extractIncludeURL(String include)
    {
    	String includeUrl = null;
    	int indexOfIncludeMarker = include.indexOf(INCLUDED_XPATH_START_IDENTIFIER);
    	if (indexOfIncludeMarker > 0)
    		includeUrl = include.substring(0, indexOfIncludeMarker);
    	else
    		includeUrl = include;
    	return includeUrl;
    }
    /**
     * getEntityResolver
     *
     * @return EntityResolver, always <code>null</code>
     */
    public EntityResolver getEntityResolver()
    {
        return null;
    }

    /**
     * Walks every include listed in the fingerprint and splits each into location and XPath. The
     * base include is followed into its own includes (doDeep true). When custom XUIs are allowed,
     * the matching "_custom" location is tried too, but with doDeep false, so includes inside the
     * custom file are not followed.
     */
    private void checkIncludedXUI(String context, org.w3c.dom.Document w3CDOM, FingerPrint fingerPrint, List<Node> nodesToImport,
    		                      URL baseURL, Map<String, String> referencedXUIs, boolean mergeGlobalDefinition) throws DocumentCreationException
    {
        Iterator iterator = fingerPrint.getIncludes().iterator();
        while (iterator.hasNext())
        {
            String include = (String) iterator.next();
            String xpath = DOMBuilder.extractIncludeXpath(include);
            include = DOMBuilder.extractIncludeURL(include);
            checkIncludedXUI(context, include, xpath, w3CDOM, fingerPrint, nodesToImport, baseURL, referencedXUIs, mergeGlobalDefinition, true);
            // include of custom xui
            if ( BrireLinProperties.getInstance(context).allowCustomXUI() )
            {
                String cInclude = this.replaceXUIAsCustom(include);
                checkIncludedXUI(context, cInclude, xpath, w3CDOM, fingerPrint, nodesToImport, baseURL, referencedXUIs, mergeGlobalDefinition, false);
            }
        }
    }

    /**
     * Resolves one include, loads it through getXUIDoc and queues its nodes. An absolute URI is
     * resolved on its own, and a relative one against the including XUI's URL. If that throws or
     * yields null, the plain include is tried, and then the include relative to baseURL.
     */
    private void checkIncludedXUI(String context, String include, String xpath, org.w3c.dom.Document w3CDOM, FingerPrint fingerPrint, List<Node> nodesToImport,
                                  URL baseURL, Map<String, String> referencedXUIs, boolean mergeGlobalDefinition, boolean doDeep )
                                  throws DocumentCreationException
    {
        URL xuiURL = null;
        try
        {
            URI includeURI = new URI(include);
            if (includeURI.isAbsolute())
                xuiURL = URLHelper.getUserURL(include);
            else
                xuiURL = URLHelper.getUserURL(fingerPrint.getXUIURL(), include);
        }
        catch (Throwable ex)
        {
            if (BrireLinProperties.LOG_ENABLED)
                LogRegistry.getInstance().error(getClass(), ex.toString());
        }
        if (xuiURL == null)
            xuiURL = URLHelper.getUserURL(include);

        if (xuiURL == null)
            xuiURL = URLHelper.getUserURL(baseURL, include);
        // getXUIDoc also applies the cycle check and returns null for a location already seen in
        // this expansion.
        org.w3c.dom.Document includedDOM = getXUIDoc(context, fingerPrint, include, xuiURL, baseURL, referencedXUIs);

            if (includedDOM != null && xuiURL != null)
        {
            try
            {
                // Each loaded include gets its own fingerprint, which shares the including one's
                // entity resolver and is chained under it, so nested includes resolve the same
                // way.
                FingerPrint includedFingerPrint = new FingerPrint(null, includedDOM, this.getXuiXsdURL(), xuiURL);
                includedFingerPrint.setEntityResolver(fingerPrint.getEntityResolver());
                fingerPrint.addIncludedFingerPrint(includedFingerPrint);
                // handle all included xmls from included one
                if (includedFingerPrint.hasIncludes() && doDeep)
                {
                    // Nested includes are expanded before this file's own nodes are queued, so
                    // their nodes come earlier in the list. The included XUI's URL becomes their
                    // base, and the same referencedXUIs map is passed down, so the cycle check
                    // spans the whole include tree.
                    this.checkIncludedXUI(context, w3CDOM, includedFingerPrint, nodesToImport, xuiURL, referencedXUIs, mergeGlobalDefinition);
                }
                if ( LogRegistry.getInstance().logInfos() )
                    LogRegistry.getInstance().info(this.getClass(), "loading included xui from:" + xuiURL, LogRegistry.FILTER_CONTEXT.ResourcesXUI, context);
                convertImpNodesToTarget(xpath, w3CDOM, nodesToImport, mergeGlobalDefinition, includedDOM);
            }
            catch (Exception ex)
            {
                // A failure while queuing one include is logged and that include is skipped; the
                // other includes still run.
                if (LogRegistry.getInstance().logWarnings())
                    LogRegistry.getInstance().warn(this.getClass(), "IO error while initializeXUI (" + ex.getMessage() + "): " + xuiURL.getFile());
            }
        }
    }

    /**
     * Fetches the W3C document for one include. When the fingerprint has an entity resolver, the
     * document comes through it and the cache key is the raw include string. Otherwise it comes
     * from xuiURL, and the cache key is the URL's external form.
     */
    private org.w3c.dom.Document getXUIDoc(String context, FingerPrint fingerPrint, String include, URL xuiURL, URL baseURL, Map<String, String> referencedXUIs )
    {
        org.w3c.dom.Document includedDOM = null;
        InputStream is = null;
        String cacheKey = null;
        String systemID = null;
        if (fingerPrint.getEntityResolver() != null)
        {
            XMLEntityResolver resolver = fingerPrint.getEntityResolver();
            XMLInputSource xmlIS = null;
            try
            {
                cacheKey = include;
                if (!this.isCached(context, cacheKey))
                {
                    // The include string is offered as the literal system id, with no public or
                    // base id. A null result leaves no stream and therefore no document.
                    xmlIS = resolver.resolveEntity(new XMLResourceIdentifierImpl(null, include, null, null));
                    if (xmlIS != null)
                    {
                        systemID = xmlIS.getSystemId();
                        is = xmlIS.getByteStream();
                    }
                }
                else
                {
                    includedDOM = (org.w3c.dom.Document) DomainedObjectCache.getInstance("xml").getCached( cacheKey );
                }
            }
            catch (Exception e)
            {
                // A resolver failure is only logged. cacheKey is already set, so the key is still
                // recorded below and the include yields null.
                if (LogRegistry.getInstance().logWarnings())
                    LogRegistry.getInstance().warn(getClass(), "can't load"+include+" from db!");
            }
        }
        else
        if (xuiURL != null)
        {
            try
            {
                cacheKey = xuiURL.toExternalForm();
                if (!this.isCached(context, cacheKey))
                {
                    is = BrireLinProperties.getInstance().getURLResolver().resolveURL(xuiURL);
                }
                else
                {
                    includedDOM = (org.w3c.dom.Document) DomainedObjectCache.getInstance("xml").getCached(cacheKey);
                }
            }
            catch (IOException e)
            {
                if (LogRegistry.getInstance().logWarnings())
                    LogRegistry.getInstance().warn(getClass(), "can't load" + baseURL.toExternalForm() + " <-> " + xuiURL.toExternalForm()
                        + " message:" + e.getMessage());
            }
        }

        // Cached documents and documents still to be parsed both pass through the cycle check.
        if (cacheKey != null)
        {
            // cyclic includes are blocked
            if (!referencedXUIs.containsKey(cacheKey))
            {
                // The system id reported by the resolver is kept when there is one; otherwise the
                // key itself is stored as the value.
                if (systemID == null)
                    systemID = cacheKey;
                // Each key is recorded once per expansion. The map is shared across the whole
                // include tree, so suppose a.xui and b.xui both include c.xui. Then c.xui is
                // loaded for the first one and skipped, with a cyclic-include warning, for the
                // second.
                referencedXUIs.put(cacheKey, systemID);
                try
                {
                    if (is != null)
                        includedDOM = this.createFrom(context, fingerPrint, cacheKey, is);
                }
                catch (XMLParseException e)
                {
                    LogRegistry.getInstance().error(getClass(), e.getMessage());
                }
                catch (IOException e)
                {
                    LogRegistry.getInstance().error(getClass(), e.getMessage());
                }
                catch (SAXException e)
                {
                    LogRegistry.getInstance().error(getClass(), e.getMessage());
                }
            }
            else
            {
                includedDOM = null;
                // The stream opened for a rejected include is closed here, because createFrom,
                // which would close it, is not reached.
                if (is != null)
                {
                    try
                    {
                        is.close();
                    }
                    catch (IOException e)
                    {
                    }
                }
                if (LogRegistry.getInstance().logWarnings())
                    LogRegistry.getInstance().warn(getClass(), "Cylclic includes detected in XUI: " + baseURL.toExternalForm() + " <-> " + xuiURL.toExternalForm());
            }
        }
        return includedDOM;
    }

    /**
     * Queues deep copies of the included document's nodes, imported into targetDOM but not yet
     * attached. The order is components with a non-empty xpath attribute, then all var elements,
     * then rules with a non-empty id, then all resources. nls elements follow only when embedded
     * NLS is on or the include has its own NLS. Global elements are not queued; they are merged
     * straight into the target root when mergeGlobalDefinition is set.
     */
    private void convertImpNodesToTarget(String xpath, org.w3c.dom.Document targetDOM, List<Node> nodesToImport,
                                         boolean mergeGlobalDefinition, org.w3c.dom.Document includedDOM)
        throws TransformerException
    {

        NodeList components = null;
        if (xpath != null)
        {
            // With an include XPath, the components are whatever that XPath selects from the
            // included root, wrapped as a NodeList; each item is cast to Element.
            List acomponentsList = W3CXPathExecuterImpl.getInstance().processXPath(includedDOM.getDocumentElement(), xpath);
            components = new com.brirelin.core.xpath.NodeList(acomponentsList);
        }
        else
            components = includedDOM.getElementsByTagName("component");

        for (int i=0; components != null && i < components.getLength(); i++)
        {
            Element component = (Element) components.item(i);
            // The xpath parameter is reused to hold each component's attribute. getAttribute
            // returns an empty string when the attribute is missing, so components without one are
            // skipped.
            xpath = component.getAttribute("xpath");
            if ((xpath != null) && (xpath.length() > 0))
                nodesToImport.add(targetDOM.importNode(component, true));
        }

        components = includedDOM.getElementsByTagName("var");
        for (int i=0; i < components.getLength(); i++)
        {
            Element component = (Element) components.item(i);
            nodesToImport.add(targetDOM.importNode(component, true));
        }

        components = includedDOM.getElementsByTagName("rule");
        for (int i=0; i < components.getLength(); i++)
        {
            Element component = (Element) components.item(i);
            String id = component.getAttribute("id");
            if ((id != null) && (id.length() > 0))
                nodesToImport.add(targetDOM.importNode(component, true));
        }

        components = includedDOM.getElementsByTagName("resources");
        for (int i=0; i < components.getLength(); i++)
        {
            Element component = (Element) components.item(i);
            nodesToImport.add(targetDOM.importNode(component, true));
        }

        if (BrireLinProperties.getInstance().useEmbeddedNLS() ||
            NLS.hasIncludedNLS(includedDOM))
        {
            components = includedDOM.getElementsByTagName("nls");
            for (int i=0; i < components.getLength(); i++)
            {
                Element component = (Element) components.item(i);
                nodesToImport.add(targetDOM.importNode(component, true));
            }
        }

        if (mergeGlobalDefinition)
        {
            components = includedDOM.getElementsByTagName("global");

            for (int i=0; i < components.getLength(); i++)
            {
                Element component = (Element) components.item(i);
                // Merged into the target's root element at once rather than queued.
                DOMHelper.merge(null, targetDOM.getDocumentElement(), component);
            }
        }
    }

    /**
     * Expands a XUI in place and returns the same document. It registers its own location as
     * already referenced, collects the nodes of all includes, optionally drops redundant
     * components and appends the rest to the root. Includes are followed only when the fingerprint
     * has a XUI URL, which also serves as the base for resolving them.
     */
    public org.w3c.dom.Document getExpandedXUIDOM(String context, org.w3c.dom.Document w3CDOM, FingerPrint fingerPrint,
    		                                      boolean mergeGlobalDefinition, boolean removeRedundant )
                                                  throws DocumentCreationException
    {
        fingerPrint.checkVersionNo();

        // Registering the root location first means an include that points back to it is rejected
        // as cyclic. The system id comes from the LSInput when one was used, otherwise from the
        // URL.
        String systemID = (fingerPrint.getXUIInput() != null) ? fingerPrint.getXUIInput().getSystemId() : fingerPrint.getXUIURL().toString();
        fingerPrint.getReferencedXUIs().put(fingerPrint.getXUIURL().toExternalForm(), systemID);
        // handle all included xmls from XUI
        if (fingerPrint.hasIncludes() && fingerPrint.getXUIURL() != null)
        {
            List<Node> nodesToImport = new ArrayList<Node>();

            // The base XUI's component list is taken before any included node is appended.
            // removeRedundantXuiComponents uses it to drop included components the base already
            // defines.
            NodeList baseXUICompList = w3CDOM.getElementsByTagName("component");

            this.checkIncludedXUI(context, w3CDOM, fingerPrint, nodesToImport, fingerPrint.getXUIURL(), fingerPrint.getReferencedXUIs(),
                                  mergeGlobalDefinition);
            if (removeRedundant)
            {
	            // ignore double and already contained components
	            nodesToImport = removeRedundantXuiComponents(nodesToImport, baseXUICompList);
            }
            appendIncludedNodes(w3CDOM, nodesToImport);
        }

        return w3CDOM;
    }

    /**
     * Filters the queue against the base XUI and against itself, walking from the end. Take a
     * queue [A(x), B(y), C(x)] where y is defined in the base. C is kept, B is dropped as already
     * defined and A is dropped as a duplicate, giving [C]. So among duplicates the last queued one
     * wins, and the result comes out in reverse queue order. Nodes without an xpath attribute,
     * such as vars and rules, are all kept.
     */
    private List<Node> removeRedundantXuiComponents(List<Node> comps, NodeList baseXUICompList)
    {
        int baseCount = baseXUICompList.getLength();
        HashMap baseCompH = new HashMap(baseCount);
        for (int b=0; b<baseCount; b++)
        {
            Node bComp = baseXUICompList.item(b);
            Element component = (Element) bComp;
            String xpath = component.getAttribute("xpath");
	        if ((xpath != null) && (xpath.length() > 0))
                baseCompH.put(xpath, component);
        }

        int size = comps.size();
        Hashtable checkH = new Hashtable(size);
        List<Node> result = new ArrayList<Node>(size);
        for (int i=size-1; i>=0; i--)
        {
            Element component = (Element) comps.get(i);
            String xpath = component.getAttribute("xpath");

            if ((xpath != null) && (xpath.length() > 0))
            {
                // Queued xpaths are trimmed before comparison; base xpaths are compared as stored.
                xpath = xpath.trim();
                if (checkH.containsKey(xpath))
                {
                    if (LogRegistry.getInstance().logInfos())
                    {
                        LogRegistry.getInstance().info(getClass(), "double included element found:" + xpath, LogRegistry.FILTER_CONTEXT.FormXUIComponent);
                    }
                }
                else
                if (baseCompH.containsKey(xpath))
                {
                    if (LogRegistry.getInstance().logInfos())
                    {
                        LogRegistry.getInstance().info(getClass(), "element already defined in baseXUI:" + xpath, LogRegistry.FILTER_CONTEXT.FormXUIComponent);
                    }
                }
                else
                {
                    result.add(component);
                    checkH.put(xpath, "");
                }

            }
            else
                result.add(component);
        }
        return result;

    }

    /**
     * For example, forms/order.xui becomes forms/order_custom.xui. This is used for include
     * locations and for the main XUI's URL or system id.
     */
    private String replaceXUIAsCustom(String xuiLocation)
    {
        return TextTools.replace(xuiLocation, ".xui", "_custom.xui");
    }


    /**
     * The imported elements go to the end of the root element, and each is marked with
     * included="true" in the "brirelin" namespace so it can be told apart from the base XUI's own
     * nodes. Every queued node must be an Element.
     */
    private void appendIncludedNodes(org.w3c.dom.Document w3CDOM, List<Node> nodesToImport)
    {
        if (nodesToImport.size()>0)
        {
            Element xuiRootElement = w3CDOM.getDocumentElement();
            Iterator iterator = nodesToImport.iterator();
            while (iterator.hasNext())
            {
               Node nodeToAppend = (Node)iterator.next();
               xuiRootElement.appendChild(nodeToAppend);
               ((Element) nodeToAppend).setAttributeNS("brirelin", "included", "true");
            }
        }
    }

  /**
   * Custom-XUI merge used by getXUIDOM. Each queued element is applied through NodeImporter to
   * every direct child of the root whose non-empty xpath attribute equals its own. Queued nodes
   * that match no child, including those without an xpath attribute, are not added to the
   * document.
   */
  private void mergeIncludedNodes(org.w3c.dom.Document w3CDOM, List<Node> nodesToImport)
  {
      if (nodesToImport.size() > 0)
      {
          Element xuiRootElement = w3CDOM.getDocumentElement();
          Iterator iterator = nodesToImport.iterator();
          while (iterator.hasNext())
          {
             Element replacement = (Element) iterator.next();
             String repXpath = replacement.getAttribute("xpath");
             if (repXpath != null)
             {
                // The root's children are fetched again for each queued element.
                List childs = DOMHelper.getChildren(null, xuiRootElement);
                for (int i = 0; i<childs.size(); i++)
                {
                    Element component = (Element) childs.get(i);
                    String  xpath = component.getAttribute("xpath");
                    if ((xpath != null) && (xpath.length() > 0) )
                    {
                        if (xpath.equals(repXpath))
                          NodeImporter.doImport(replacement, component, 1, null);

                    }
                }
             }
          }
      }
  }

  /**
   * Same as the five-argument form with no language.
   */
  public void initializeXUI(String context, Document dom, LSInput xuiInput, boolean mergeGlobalDefinition)
  {
	  this.initializeXUI(context, dom, xuiInput, mergeGlobalDefinition, null);
  }

    /**
     * Lade XUI aus bereits existierendem XUI-Document oder lade gecachte Version.
     *
     * @param context String
     * @param dom Document
     * @param xuiInput LSInput
     * @param mergeGlobalDefinition boolean - <code>true</code> globale xui element beeinflussen das Schema sonst nicht
     * @param language String
     */
    public void initializeXUI(String context, Document dom, LSInput xuiInput, boolean mergeGlobalDefinition, String language)
    {
        org.w3c.dom.Document w3CDOM = null;
        // Caching here follows the context setting only; getXUIDOM additionally honours the
        // "useXUICache" client property.
        boolean xuiCached = BrireLinProperties.getInstance(context).isUsingXUICache();
        String cacheKey = null;
        try
        {
            Document xuiDOM = null;
            // The LSInput's system id is the key for both the XUI cache and the per-key lock.
            cacheKey = xuiInput.getSystemId();
            // When a cache entry exists, the thread calls waitForUnlock on the key. Otherwise it
            // tries to lock the key; if another thread already holds the lock, it waits for that
            // thread and then reads what that thread cached. A thread that did get the lock builds
            // the XUI below. The finally block unlocks the key whenever caching is on, whichever
            // path was taken.
            if (xuiCached)
            {
                if (XUICache.getInstance().getCached( cacheKey ) != null)
                    CountdownLockManager.getInstance().waitForUnlock( cacheKey );
                else
                {
                    boolean success = CountdownLockManager.getInstance().lock( cacheKey );
                    if (!success)
                        CountdownLockManager.getInstance().waitForUnlock( cacheKey );
                }
                xuiDOM = XUICache.getInstance().getCached( cacheKey );
            }

            if (xuiDOM == null)
            {
                // check/replace custom xui
            	org.w3c.dom.Document w3CCustomDOM = null;

            	// The custom variant is read before the base XUI and stays null when none exists.
            	if ( BrireLinProperties.getInstance(context).allowCustomXUI() )
                    w3CCustomDOM = createCustomXUIDom(xuiInput);

                try
                {
                    w3CDOM = DOMHelper.createDocument(xuiInput);
                }
                catch (IOException e)
                {
				  // When the base XUI cannot be read, each registered listener still gets a start
				  // and an end call with no UI document before the IOException is rethrown. The
				  // outer catch then logs it and returns without a UI specification.
				  if (dom.getUIInitListener() != null)
				  {
					for(InitUIListener uiL : dom.getUIInitListener())
					{
						if(uiL != null)
						{
							uiL.initUISpecificationStart(null, dom, false, false);
							uiL.initUISpecificationEnd(null, dom, false, false);
						}
					}
				  }
                  throw e;
                }


                // do the custom xui merge
                if (w3CCustomDOM != null)
                {
                    // Here the custom file becomes the working document. The base XUI's nodes are
                    // imported into it and appended, marked as included, and the base's global
                    // elements are merged into the custom root. getXUIDOM merges the other way
                    // round.
                    Vector importedNodes = new Vector();
                    this.convertImpNodesToTarget(null, w3CCustomDOM, importedNodes, true, w3CDOM);
                    this.appendIncludedNodes(w3CCustomDOM, importedNodes);
                    w3CDOM = w3CCustomDOM;
                }

                // The XUI fingerprint takes the target document's entity resolver, so includes are
                // resolved the same way as the document was.
                FingerPrint fingerPrint = new FingerPrint(null, w3CDOM, this.getXuiXsdURL(), xuiInput);
                fingerPrint.setEntityResolver(dom.getFingerPrint().getEntityResolver());
                fingerPrint.checkVersionNo();
                // A copy of the template is bound, which keeps the shared template unbound.
                xuiDOM = getXUISchemaDOM(context).copy();
                xuiDOM.setFingerPrint(fingerPrint);
                org.w3c.dom.Document expXUIDom = null;
                // Redundant components are removed unless the target document runs in the XUI
                // editor, where all included components are kept.
                expXUIDom = getExpandedXUIDOM(context, w3CDOM, fingerPrint, mergeGlobalDefinition, !dom.isRunningInXUIEditor());
                xuiDOM.bind(expXUIDom, false);
                // The finished XUI document is cached under the system id for later builds with
                // the same input.
                if ( (xuiInput != null) && (xuiCached) )
                    XUICache.getInstance().cache(cacheKey, xuiDOM);
            }
            // In debug mode, the target document is told to keep its XUI DOM in memory.
            if ( xuiDOM != null )
            {
	            // for xui editing and debugging
  	  			if (dom.isDebugMode())
	  				dom.keepXUIDOMinMemory(true);
            }
            // set fingerprint of document
            dom.getFingerPrint().setEntityResolver(dom.getFingerPrint().getEntityResolver());
            // The XUI input is recorded on the target document's fingerprint before the UI
            // specification is initialised.
            dom.getFingerPrint().setXUIInput(xuiInput);
            dom.initUISpecification(xuiDOM, language);
        }
        catch (Exception ex)
        {
            try
            {
                StringBuffer sb = new StringBuffer();
                sb.append("\n***************************************");
                sb.append("\n*** BrireLin-DOM \t= " + dom.getSchemaLocation());
                sb.append("\n*** xuiDOM\t\t\t= " + w3CDOM);
                sb.append("\n*** xuiURL\t\t\t= " + xuiInput);
                sb.append("\n*** occuredException:" + ex.getLocalizedMessage());
                sb.append("\n");
                sb.append(StringUtil.printStacktrace(ex));
                sb.append("\n--- end stack trace ---");
                sb.append("\n***************************************");

                if (LogRegistry.getInstance().logWarnings())
                    LogRegistry.getInstance().warn(getClass(), sb.toString());
                // Returning from the catch still runs the finally block, so the key is unlocked.
                return;
            }
            catch (Throwable t)
            {
            	LogRegistry.getInstance().printStackTrace(ex);
            }
        }
        finally
        {
            if (xuiCached)
                CountdownLockManager.getInstance().unlock(cacheKey);
        }
    }

  /**
   * Reads the "_custom" variant of the given input. A missing one (IOException) gives null
   * silently; other failures are logged and also give null.
   */
  private org.w3c.dom.Document createCustomXUIDom(LSInput xuiURL) throws SAXException, IOException
  {
  org.w3c.dom.Document w3CCustomDOM = null;
  try
  {
      LSInput cusXuiUrl = null;
      // A BrireLinLSInput is copied before its system id is changed. Any other LSInput has its
      // system id changed in place while the "_custom" location is read, and restored afterwards.
      if (xuiURL instanceof BrireLinLSInput)
      {
          cusXuiUrl = ((BrireLinLSInput)xuiURL).copy();
          String sysID = cusXuiUrl.getSystemId();
          cusXuiUrl.setSystemId(replaceXUIAsCustom(sysID));
          w3CCustomDOM = DOMHelper.createDocument(cusXuiUrl);
      }
      else
      {
          String sysID = xuiURL.getSystemId();
          xuiURL.setSystemId(replaceXUIAsCustom(sysID));
          cusXuiUrl = xuiURL;
          try
          {
              w3CCustomDOM = DOMHelper.createDocument(cusXuiUrl);
          }
          finally
          {
              xuiURL.setSystemId(sysID);
          }
      }
  }
  catch (IOException e)
  {
	  // a missing custom xui is ignored
  }
  catch (Exception e)
  {
      if (BrireLinProperties.LOG_ENABLED)
          LogRegistry.getInstance().error(getClass(), e);
  }
  return w3CCustomDOM;
  }


    /**
     * Lade XUI aus bereits existierendem XUI-Document oder lade gecachte Version.
     *
     * @param context String
     * @param dom Document
     * @param w3CDOM org.w3c.dom.Document
     * @param xuiURL URL
     * @param mergeGlobalDefinition boolean - <code>true</code> globale xui element beeinflussen das Schema sonst nicht
     */
    public Document getXUIDOM(String context, Document dom, org.w3c.dom.Document w3CDOM, URL xuiURL, boolean mergeGlobalDefinition)
    {
        Document xuiDOM = null;

        boolean xuiCached = BrireLinProperties.getInstance(context).isUsingXUICache();

        // A Boolean client property "useXUICache" on the target document overrides the context's
        // caching setting.
        if (dom.getClientProperty("useXUICache") != null)
            xuiCached = ((Boolean) dom.getClientProperty("useXUICache")).booleanValue();

        String cacheKey = null;
        boolean defaultXUILocUsed = false;
        try
        {
            // check for explicit given xui
            if (xuiURL == null)
            {
                // With no XUI URL, the default location derived from the document's XSD URL is
                // tried. The flag set here makes a missing file at that location acceptable.
                xuiURL = URLHelper.getDefaultXUILocationURL( dom.getFingerPrint().getXSDURL() );
                defaultXUILocUsed = true;
            }

            if (xuiURL != null)
            {
                // The URL's external form keys both the XUI cache and the lock, which follow the
                // same protocol as the LSInput form of initializeXUI.
                cacheKey = xuiURL.toExternalForm();
                if (xuiCached)
                {
                    if (XUICache.getInstance().getCached( cacheKey ) != null)
                        CountdownLockManager.getInstance().waitForUnlock( cacheKey );
                    else
                    {
                        boolean success = CountdownLockManager.getInstance().lock( cacheKey );
                        if (!success)
                            CountdownLockManager.getInstance().waitForUnlock( cacheKey );
                    }
                    xuiDOM = XUICache.getInstance().getCached( cacheKey );
                }
            }

            if (xuiDOM == null)
            {
                // Loading and the custom lookup happen only when no W3C document was handed in.
                if (w3CDOM == null && xuiURL != null)
                {
                	org.w3c.dom.Document w3CCustomDOM = null;

                	if ( BrireLinProperties.getInstance(context).allowCustomXUI() )
                	{
                        // check for custom xui - lookup possible custom xui and merge them into base xui
                        URL cusXuiURL = new URL( this.replaceXUIAsCustom(xuiURL.toExternalForm()) );
                        try
                        {
                            // Any failure to read the custom file is ignored, so a missing custom
                            // XUI simply leaves w3CCustomDOM null.
                            w3CCustomDOM = DOMHelper.createDocument(cusXuiURL);
                        }
                        catch (Exception e)
                        {
                        }
                    }
                	try
                    {
                        // Read with the default file encoding. A FileNotFoundException is ignored
                        // only for the derived default location, and the build then continues with
                        // no W3C document. For an explicit URL, the exception goes to the outer
                        // catch.
                        w3CDOM = DOMHelper.createDocument(xuiURL, BrireLinProperties.getDefaultFileEncoding());
                    }
                    catch (FileNotFoundException e)
                    {
                    	// a missing xui at the default location is ignored
                    	if (defaultXUILocUsed)
                    		{}
                    	else
                    		throw e;
                    }

                	// do the custom xui merge
                	if (w3CCustomDOM != null)
                    {
                        // The custom file's nodes are imported into the base XUI and merged into
                        // base components with the same xpath. The custom file's global elements
                        // are merged into the base root. This is the reverse of initializeXUI,
                        // where the custom file becomes the root.
                        Vector importedNodes = new Vector();
                        this.convertImpNodesToTarget(null, w3CDOM, importedNodes, true, w3CCustomDOM);
                        this.mergeIncludedNodes(w3CDOM, importedNodes);
                    }

                }
                FingerPrint fingerPrint = new FingerPrint(null, w3CDOM, this.getXuiXsdURL(), xuiURL);
                // The resolver comes from the target document's application property keyed by the
                // XMLEntityResolver class name.
                fingerPrint.setEntityResolver((XMLEntityResolver) dom.getApplicationProperty(XMLEntityResolver.class.getName()));

                fingerPrint.checkVersionNo();

                xuiDOM = getXUISchemaDOM(context).copy();
                xuiDOM.setFingerPrint(fingerPrint);
                // Redundant included components are removed unless the target document runs in the
                // XUI editor.
                xuiDOM.bind(this.getExpandedXUIDOM(context, w3CDOM, fingerPrint, mergeGlobalDefinition, !dom.isRunningInXUIEditor() ), false);
                if ( (cacheKey != null) && (xuiCached) )
                    XUICache.getInstance().cache(cacheKey, xuiDOM);
            }
            if ( xuiDOM != null )
            {
	            // for xui editing and debugging
	  			if (dom.isDebugMode())
		  			dom.keepXUIDOMinMemory(true);
            }
            // The context is set on whatever XUI document was found or built. The XUI URL actually
            // used, possibly the derived default, is then recorded on the target document's
            // fingerprint.
            xuiDOM.setAppContext(context);
            // set xui url in fingerprint of document
            dom.getFingerPrint().setXuiURL(xuiURL);
        }
        catch (Exception ex)
        {
            // A failure is logged, and the method returns xuiDOM as far as it got: null, or the
            // template copy when the error came after copying.
            try
            {
                StringBuffer sb = new StringBuffer();
                sb.append("\n***************************************");
                sb.append("\n*** BrireLin-DOM \t= " + dom.getSchemaLocation());
                sb.append("\n*** xuiDOM\t\t\t= " + w3CDOM);
                sb.append("\n*** xuiURL\t\t\t= " + xuiURL);
                sb.append("\n*** occuredException:" + ex.getLocalizedMessage());
                sb.append("\n");
                sb.append(StringUtil.printStacktrace(ex));
                sb.append("\n--- end stack trace ---");
                sb.append("\n***************************************");

                if (LogRegistry.getInstance().logWarnings())
                    LogRegistry.getInstance().warn(getClass(), sb.toString());
            }
            catch (Throwable t)
            {
            	LogRegistry.getInstance().printStackTrace(ex);
            }
        }
        finally
        {
            // The lock is released only when a key was computed, because no lock is taken without
            // one.
            if ((xuiCached) && (cacheKey != null) )
                CountdownLockManager.getInstance().unlock(cacheKey);
        }
        return xuiDOM;
    }

    /**
     * Synchronized lazy creation of the shared template: the first caller's context decides how it
     * is built. The template is kept in memory, and default properties for that context are
     * initialised once.
     */
    public synchronized Document getXUISchemaDOM(String context)
    {
        if (_xuiSchemaDOM == null)
        {
            _xuiSchemaDOM = buildXUISchemaDOM(context);
            _xuiSchemaDOM.keepXUIDOMinMemory(true);
            // initialize defaultProperties
            AbstractXUIElement.getDefaultProperties(context);
        }
        return _xuiSchemaDOM;
    }


    /**
     * Derives the XUI location from the schema's file name. For an XSD path ending in
     * forms/order.xsd, the name order.xsd becomes order.xui, which is resolved against the XSD
     * URL. A name without a dot makes substring throw, and that is caught like a null xsdURL, so
     * null is returned with a warning.
     */
    public URL getDefaultXUILocationURL(URL xsdURL)
    {
    	URL xuiURL = null;
        try
        {
    	   String schemaFileName = null;
    	   String xuiFileName = null;
    	   File baseFile = new File(xsdURL.getPath());
    	   schemaFileName = baseFile.getName();
    	   xuiFileName = schemaFileName.substring(0, schemaFileName.lastIndexOf("."))+".xui";
    	   xuiURL = URLHelper.getUserURL(xsdURL, xuiFileName);
    	}
    	catch(Throwable t)
    	{
    	   if (LogRegistry.getInstance().logWarnings())
                LogRegistry.getInstance().warn(getClass(), "Can not get default xui loation. Reason: " + t.getLocalizedMessage() );
    	}
    	return xuiURL;
    }

    /**
     * Builds from an XML URL with no explicit XUI.
     */
    public Document buildImplicit(URL xmlURL) throws SchemaCreationException, DocumentCreationException
    {
        return this.buildImplicit(xmlURL, (URL)null);
    }


    /**
     * Builds from XML text. With no XML URL, a relative schema location is passed to URLHelper
     * with a null base.
     */
    public Document buildImplicit(String xmlContent) throws SchemaCreationException, DocumentCreationException
    {
    org.w3c.dom.Document xmlDOM;
    try
    {
        xmlDOM = DOMHelper.createDocument(xmlContent);
    }
    catch (Exception ex)
    {
        throw new DocumentCreationException(ex);
    }
    return this.buildImplicit(xmlDOM, null, null);
    }


    /**
     * Parse errors are wrapped in DocumentCreationException. The URL is kept for resolving the
     * schema and for error messages.
     */
    public Document buildImplicit(URL xmlURL, URL xuiURL) throws SchemaCreationException, DocumentCreationException
    {
    org.w3c.dom.Document xmlDOM;
    try
    {
    	xmlDOM = DOMHelper.createDocument(xmlURL);
    }
    catch (Exception ex)
    {
        throw new DocumentCreationException(ex);
    }
    return this.buildImplicit(xmlDOM, xmlURL, xuiURL);
    }

    /**
     * Resolves the schema from the root's xsi:noNamespaceSchemaLocation and takes a root name from
     * the XML. It then looks for a XUI and passes everything to the URL worker with a null
     * context.
     */
    public Document buildImplicit(org.w3c.dom.Document xmlDOM, URL xmlURL, URL xuiURL) throws SchemaCreationException, DocumentCreationException
    {
    Document dom = null;
    String errorMessage;
    try
    {
        String xmlSchemaLocation = xmlDOM.getDocumentElement().getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "noNamespaceSchemaLocation");

        errorMessage = "Unable to resolve xmlSchemaLocation from xmlURL: ";
		if (xmlURL != null)
			errorMessage += xmlURL.toExternalForm();
		else
			errorMessage += "W3C DOM (" + xmlDOM + ")";

		// The early check applies only when an XML URL is known. For a DOM without one, a missing
		// location goes on to resolution and fails at the null xsdURL check if it resolves to
		// nothing.
		if (xmlURL != null && (xmlSchemaLocation == null || xmlSchemaLocation.length() == 0))
            throw new DocumentCreationException(errorMessage);

        URL xsdURL = null;
        if (this.isRunningOnWindows() && xmlSchemaLocation.indexOf(":") != -1)
        {
            xsdURL = URLHelper.getUserURL(xmlSchemaLocation);
        }
        else
        {
            xsdURL = URLHelper.getUserURL(xmlURL, xmlSchemaLocation);
        }

        // The document element's node name, including any prefix, is used as the root name.
        String rootName = xmlDOM.getDocumentElement().getNodeName();

        if (xsdURL == null)
            throw new DocumentCreationException(errorMessage);




        // XUI lookup order: explicit argument, then the "brirelin" processing instruction's "xui"
        // value, then the name derived from the XSD. The found URL is only probed by resolveURL;
        // on IOException no XUI is used.
        if (xuiURL == null)
        {
            // lookup xui through pi
            String xuiPI = DOMHelper.getProcessingInstructionValue(xmlDOM, "brirelin", "xui");
            if (xuiPI != null && xuiPI.length() > 0)
            {
				if (LogRegistry.getInstance().logInfos())
                    LogRegistry.getInstance().info(getClass(), "Load XUI from PI (" + xuiPI+").");
				xuiURL = URLHelper.getUserURL(xuiPI);
            }

            if (xuiURL == null && BrireLinProperties.getInstance().isUsingXUINameLookup())
                xuiURL = this.getDefaultXUILocationURL( xsdURL );
            try
            {
                if (xuiURL != null)
                    BrireLinProperties.getInstance().getURLResolver().resolveURL(xuiURL);
                else
                {
                    if (LogRegistry.getInstance().logWarnings())
                        LogRegistry.getInstance().warn(getClass(), "can't load xui ("+((xmlURL == null) ? "null" : xmlURL.toExternalForm())+").");
                }
            }
            catch (IOException ex)
            {
                xuiURL = null;
            }
        }

        // The DOM already parsed is handed on, so the XML is not parsed again.
        dom = this.build(null, xsdURL, xmlDOM, xuiURL, rootName);
    }
    catch (Exception ex)
    {
        throw new DocumentCreationException(ex);
    }
    return dom;
    }


    private boolean isRunningOnWindows()
    {
        // Decided from the prefix of the os.name system property. It is used only to treat a
        // schema location containing a colon as a location on its own.
        return System.getProperty("os.name").startsWith("Windows");
    }

    /**
     * @param dom Document
     * @param xuiInput Object
     * @param xuiURL URL
     */
	public void initializeXUI(String applicationContext, Document dom, Object xuiInput, URL xuiURL, boolean mergeGlobal)
	{
        // Loads the XUI from xuiURL, or from its default location when xuiURL is null, through
        // getXUIDOM. Its global definitions are applied when one was found. Then the UI
        // specification is initialised through initializeXUI(Document, Document, String), even
        // when none was found.
        Document xuiDOM = this.getXUIDOM(applicationContext, dom, null, xuiURL, mergeGlobal);
        if (xuiDOM != null)
            dom.initGlobalDefinition(null, xuiDOM.getRootType());
	    initializeXUI(dom, xuiDOM, null);
	}
}
