/*
 * Builds XMLSchema objects from an LSInput, a URL or an in-memory XSD string using the Xerces XS
 * loader. The LSInput and URL paths first consult XMLSchemaCache and store newly built schemas
 * there. The LSInput path also serializes builds of one system ID through CountdownLockManager, so
 * concurrent callers wait and then re-read the cache. After each load, initializeNamespaces reads
 * private Xerces fields through IntroSpectionHelper to collect a namespace-URI-to-prefix map,
 * which goes into XMLSchemaImpl. getInstance creates the shared builder and records the Xerces
 * version that getFSchemaHandler uses to choose a field path.
 */
package com.brirelin.core.schema.impl;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.SchemaCreationException;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.schema.XMLSchemaBuilder;
import com.brirelin.core.util.IntroSpectionHelper;
import com.brirelin.core.util.BrireLinURLEntityResolver;
import com.brirelin.core.util.BrireLinXMLCatalogResolver;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.io.cache.CountdownLockManager;
import com.brirelin.core.util.io.cache.XMLSchemaCache;

import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.xerces.dom.DOMInputImpl;
import org.apache.xerces.impl.xs.SchemaGrammar;
import org.apache.xerces.impl.xs.SchemaNamespaceSupport;
import org.apache.xerces.impl.xs.XMLSchemaLoader;
import org.apache.xerces.impl.xs.XSImplementationImpl;
import org.apache.xerces.impl.xs.XSLoaderImpl;
import org.apache.xerces.impl.xs.traversers.XSDHandler;
import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.apache.xerces.xs.XSImplementation;
import org.apache.xerces.xs.XSLoader;
import org.apache.xerces.xs.XSModel;
import org.apache.xerces.xs.XSNamespaceItemList;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.LSInput;

/**
 *  Util to build a Schema.
 */
public class XMLSchemaBuilderImpl implements XMLSchemaBuilder { 

    /**
     * Builds from an LSInput keyed by its system ID. A cache hit returns at once, applying
     * rootName only when it is non-null. On a miss, a per-ID lock lets one thread load the grammar
     * while others block, then check the cache again. The new schema gets keepInMemory before it
     * is cached, and any Exception is wrapped in SchemaCreationException.
     */
    @Override
    public XMLSchema build(String context, LSInput input, XMLEntityResolver entityResolver,
                           String rootName, boolean keepInMemory) throws SchemaCreationException {
        // The system ID serves as both the cache key and the lock key, so the lookups, lock, wait
        // and unlock below all refer to the same resource.
        String systemID = input.getSystemId();
        try {
            
            XMLSchema schema = null;
            schema = XMLSchemaCache.getInstance().getCached(systemID);
            if (schema != null) {
                if (rootName != null)
                    schema.setRootName(rootName);

                return schema;
            }

            boolean success = false;
            try {
                // lock returns false when another caller already holds this ID. waitForUnlock then
                // blocks, and the cache is read again. On a second miss this thread does not
                // return; it falls through and builds the schema itself.
                success = CountdownLockManager.getInstance().lock(systemID);
                if (!success) {
                    // wait in case of another thread is locking this resource
                    CountdownLockManager.getInstance().waitForUnlock(systemID);
                    schema = XMLSchemaCache.getInstance().getCached(systemID);
                    if (schema != null) {
                        if (rootName != null)
                            schema.setRootName(rootName);

                        return schema;
                    }

                }

                XSLoader schemaLoader = null;
                XSImplementation impl = null;
                try {
                    // The system property is process-wide and directs DOMImplementationRegistry to
                    // the Xerces source that offers the "XS-Loader" feature. Any Throwable from
                    // the lookup or the cast, including a failed registry instantiation, falls
                    // back to constructing XSImplementationImpl directly.
                    System.setProperty("org.w3c.dom.DOMImplementationSourceList",
                                       "org.apache.xerces.dom.DOMXSImplementationSourceImpl");
                    DOMImplementationRegistry registry =
                        DOMImplementationRegistry.newInstance();

                    impl = (XSImplementation)registry.getDOMImplementation("XS-Loader");
                } catch (Throwable ex) {
                    impl = new XSImplementationImpl();
                }

                schemaLoader = impl.createXSLoader(null);

                if (entityResolver != null) {

                    // Only Xerces' XMLSchemaLoader accepts an XMLEntityResolver. When the loader
                    // is the XSLoaderImpl wrapper, its private fSchemaLoader field is read
                    // reflectively to reach the inner loader. Any other loader type only logs a
                    // warning and loads without the resolver.
                    if (!(schemaLoader instanceof XMLSchemaLoader)) {
                        if (schemaLoader instanceof XSLoaderImpl) {
                            Object obj =
                                IntroSpectionHelper.getPrivateFieldValue("fSchemaLoader",
                                                                         schemaLoader);
                            XMLSchemaLoader xsdLoader = ((XMLSchemaLoader)obj);
                            xsdLoader.setEntityResolver(entityResolver);
                            
                        } else {
                            if(LogRegistry.getInstance().logWarnings())
                              LogRegistry.getInstance().warn(getClass(), "can\'t set EntityResolver");
                        }
                    } else {
                        ((XMLSchemaLoader) schemaLoader).setEntityResolver(entityResolver);
                    }
                }

                try {
                    // Requests validation of the schema documents themselves; a loader whose
                    // configuration rejects the parameter is used unchanged.
                    schemaLoader.getConfig().setParameter("validate", Boolean.TRUE);
                } catch (Throwable thr) {
                   //don't care if the validate property can't be set here.
                }
                
                XSModel model = schemaLoader.load(input);
                
                if (model == null) {
                    throw new SchemaCreationException("Unable to create xsd (" +
                                                      input.getSystemId() +
                                                      ").");
                }
                Map docNameSpaces = initializeNamespaces(model, schemaLoader);
                // This path hands XMLSchemaImpl no schema-based attributes, whereas the URL path
                // computes them through DOMHelper.
                Hashtable allSchemaBasedAttribs = null;
                schema =
                        new XMLSchemaImpl(context, model, input, rootName, docNameSpaces,
                                          allSchemaBasedAttribs);
                schema.setKeepInMemory(keepInMemory);
                // The schema is cached inside the try, before the finally unlocks. Threads
                // released from waitForUnlock therefore find it on their second cache read.
                XMLSchemaCache.getInstance().cache(context, input.getSystemId(),
                                                   schema);
                
            } finally {
                // Running in finally releases the ID after a successful build, after a load
                // failure, and after the early return on the second cache hit.
                CountdownLockManager.getInstance().unlock(systemID);
            }
            return schema;
        } catch (Exception ex) {
            // This also catches the SchemaCreationException thrown for a null model and wraps it a
            // second time.
            throw new SchemaCreationException(ex);
        }
    }

    /**
     * Builds a schema from the given URL, using the cache if possible.
     */
    @Override
    public XMLSchema build(String context, URL xsdURL, String rootName, Hashtable args) throws SchemaCreationException {
        // No lock is taken on this path. The value returned is whatever XMLSchemaCache.cache hands
        // back for this URL, not necessarily the instance built here.
        try {
            XMLSchema schema = null;
            schema = XMLSchemaCache.getInstance().getCached(xsdURL);
            if (schema != null) {
                if (rootName != null)
                    schema.setRootName(rootName);
                return schema;
            }
            XSLoader schemaLoader = null;
            XSImplementation impl = null;
            try {
                System.setProperty("org.w3c.dom.DOMImplementationSourceList",
                                   "org.apache.xerces.dom.DOMXSImplementationSourceImpl");
                DOMImplementationRegistry registry =
                    DOMImplementationRegistry.newInstance();

                impl = (XSImplementation)registry.getDOMImplementation("XS-Loader");
            } catch (Throwable ex) {
               //if the registry lookup fails, create the implementation directly.
               impl = new XSImplementationImpl();
            }

            schemaLoader = impl.createXSLoader(null);
            if (args != null) {
                if (!xsdURL.getProtocol().equalsIgnoreCase("file") &&
                    xsdURL.toExternalForm().indexOf("/eforms") != -1) {
                    String sessionId = null;
                    sessionId =
                            args.get("HTTP_COOKIES") != null ? (String)args.get("HTTP_COOKIES") :
                            null;
                    BrireLinXMLCatalogResolver resolver =
                        new BrireLinXMLCatalogResolver(new BrireLinURLEntityResolver(xsdURL,
                                                                                     sessionId));
                    args.put("XMLEntityResolver", resolver);
                }
                XMLEntityResolver resolver = (XMLEntityResolver)args.get("XMLEntityResolver");
                if (resolver != null) {
                    // For the XSLoaderImpl wrapper, the resolver is set on the inner
                    // XMLSchemaLoader both by a direct call and by a reflective call. Other
                    // loaders receive only the reflective setEntityResolver call.
                    if (schemaLoader instanceof XSLoaderImpl) {
                        XMLSchemaLoader loader =
                            (XMLSchemaLoader)IntroSpectionHelper.getPrivateFieldValue("fSchemaLoader",
                                                                                      schemaLoader);
                        loader.setEntityResolver(resolver);
                        IntroSpectionHelper.callFunktion(loader, "setEntityResolver",
                                                         resolver);
                    } else {
                        IntroSpectionHelper.callFunktion(schemaLoader,
                                                         "setEntityResolver",
                                                         resolver);
                    }
                }
            }
            
            try {
                schemaLoader.getConfig().setParameter("validate", Boolean.TRUE);
            } catch (Throwable thr) {
               //don't care if the validate property can't be set here.
            }
            String uri = xsdURL.toExternalForm();
            if (uri.indexOf("file://") != -1) {
                uri = TextTools.replace(uri, "file://", "file:/");
            }
            XSModel model = schemaLoader.loadURI(uri);
            if (model == null) {
                throw new SchemaCreationException("Unable to create xsd (" +
                                                  uri + ").");
            }
            Map docNameSpaces = initializeNamespaces(model, schemaLoader);

            // The attribute table comes from DOMHelper.getAllSchemaBaseAttributes applied to the
            // same URL.
            schema =
                    new XMLSchemaImpl(context, model, xsdURL, rootName, docNameSpaces,
                                      DOMHelper.getAllSchemaBaseAttributes(xsdURL));
            schema = XMLSchemaCache.getInstance().cache(context, xsdURL, 
                                                        schema);
            return schema;
        } catch (Exception ex) {
            throw new SchemaCreationException(ex);
        }
    }
 
    /**
     * Builds directly from XSD text without touching the cache or a lock and without an entity
     * resolver. The schema gets a null context and a null URL.
     */
    @Override
    public XMLSchema build(String xsdString, String rootName) throws SchemaCreationException {
        try {
            XSLoader schemaLoader = null;
            XSImplementation impl = null;
            try {
                System.setProperty("org.w3c.dom.DOMImplementationSourceList",
                                   "org.apache.xerces.dom.DOMXSImplementationSourceImpl");
                DOMImplementationRegistry registry =
                    DOMImplementationRegistry.newInstance();

                impl = (XSImplementation)registry.getDOMImplementation("XS-Loader");
            } catch (Throwable ex) {
                impl = new XSImplementationImpl();
            }

            schemaLoader = impl.createXSLoader(null);
            try {
                schemaLoader.getConfig().setParameter("validate", Boolean.TRUE);
            } catch (Throwable thr) {
               //don't care if the validate property can't be set here.
            }
            Reader reader = new StringReader(xsdString);
            // The LSInput carries only the character stream; its public ID, system ID, base system
            // ID and encoding are all null.
            LSInput input = new DOMInputImpl(null, null, null, reader, null);

            XSModel model = schemaLoader.load(input);
            // The error message names the loader class that returned no model, through
            // IntroSpectionHelper.getClassName.
            if (model == null)
                throw new SchemaCreationException(IntroSpectionHelper.getClassName(schemaLoader.getClass()) +
                                                  " can't build XSModel!");

            Map nameSpaces = initializeNamespaces(model, schemaLoader);

            // Schema-based attributes here are extracted from the XSD text itself rather than from
            // a URL.
            XMLSchema schema =
                new XMLSchemaImpl((String)null, model, (URL)null, rootName,
                                  nameSpaces, DOMHelper.getAllSchemaBaseAttributes(xsdString));
            return schema;
        } catch (Exception ex) {
            throw new SchemaCreationException(ex);
        }
    }
    
    private Map getNamespaceMapping() {
        return _namespaceMapping;
    }

    /**
     * Copies each prefix binding from sns into nameSpaces as uri to prefix. Prefixes whose URI is
     * null are skipped silently. A null or empty prefix, the default namespace, is logged and
     * skipped. Because the map is keyed by URI, two prefixes bound to one URI leave only the one
     * enumerated last. A null sns or a null map makes this a no-op.
     */
    private void addNsSupportToMapping(SchemaNamespaceSupport sns,
                                       Map nameSpaces) {

        if (nameSpaces != null && sns != null) {
            Enumeration enumeration = sns.getAllPrefixes();
            while ( enumeration.hasMoreElements()) {
                String prefix =
                    (String) enumeration.nextElement();
              
                String uri = sns.getURI(prefix);
               
                if (uri != null) {
                    if (prefix != null && prefix.length() > 0) {
                       if(LogRegistry.getInstance().logInfos())
                         LogRegistry.getInstance().info(getClass(), "add mapping:" + uri + " prefix:" +prefix);
                      nameSpaces.put(uri, prefix);
                    } else {
                        if(LogRegistry.getInstance().logWarnings())
                          LogRegistry.getInstance().warn(getClass(), "don\'t add nsuri " +uri +" with empty prefix:" +prefix);
                    }
                }
            }
        }

    }


    /**
     * Returns prefix when no map value uses it yet. Otherwise it strips a trailing number and
     * counts upward until it finds an unused name. For example, with values {"ns","ns1"} and
     * prefix "ns", where -1 means no trailing number, it tries "ns", then "ns1", and returns
     * "ns2". When a number is stripped, the bare base is tried first, so the result can be lower
     * than the input's number.
     */
    private static String evalNextPrefixName(Map nameSpaces, String prefix) {
        if (!nameSpaces.containsValue(prefix)) {
            return prefix;
        } else {
            // prefix already used. 
            int prefixCount = StringUtil.extractIntAtEnd(prefix);
            if (prefixCount == -1) {
               prefixCount = 0;
            } else {
              prefix = StringUtil.removeIfLast(prefix, String.valueOf(prefixCount), false);
            }
            String newPrefix = prefix;
            while (nameSpaces.containsValue(newPrefix)) {
                prefixCount++;
                newPrefix = prefix + prefixCount;
            }
            return newPrefix;
        }
    }
    
    
    /**
     * Walks imported grammars depth-first. Each namespace is recorded in analysedGrammars before
     * its imports are visited, so import cycles end and each namespace is visited once. Grammars
     * without a target namespace are neither recorded nor recursed into. Each document location is
     * then reloaded so the handler's fRoot reflects that document, and its prefix bindings are
     * merged into getNamespaceMapping().
     */
    private void initializeSchemaGrammar(SchemaGrammar schemaGrammar,
                                         XSLoader schemaLoader,
                                         Hashtable analysedGrammars) {
        if (schemaGrammar != null) {
            Vector importedGrammars =
                schemaGrammar.getImportedGrammars();
            if (importedGrammars != null) {
                Iterator iterator =
                    importedGrammars.iterator();
                if (schemaGrammar.getSchemaNamespace() != null)
                    analysedGrammars.put(schemaGrammar.getSchemaNamespace(),
                                         "");
                while (iterator.hasNext()) {
                    SchemaGrammar nextSchemaGrammar =
                        (SchemaGrammar)iterator.next();
                    if (nextSchemaGrammar.getSchemaNamespace() !=
                        null) {
                        if (!analysedGrammars.containsKey(nextSchemaGrammar.getSchemaNamespace())) {
                            initializeSchemaGrammar(nextSchemaGrammar,
                                                    schemaLoader,
                                                    analysedGrammars);
                        }
                    }

                }
                if (schemaGrammar.getDocumentLocations() != null) {

                    for (int i = 0;
                         i < schemaGrammar.getDocumentLocations().getLength();
                         i++) {
                        Object documentLocation =
                            schemaGrammar.getDocumentLocations().item(i);
                        if (documentLocation != null) {
                            schemaLoader.loadURI((String)documentLocation);
                            SchemaNamespaceSupport sns =
                                this.getFNamespaceSupport(this.getFRoot(this.getFSchemaHandler(schemaLoader)));
                            // The namespace support is read right after loadURI, because fRoot is
                            // taken from the loader's handler at that moment.
                            addNsSupportToMapping(sns, getNamespaceMapping());
                        }
                    }

                }
            } else {
                // A grammar without imports still has its own document locations reloaded and
                // merged, exactly as in the branch above.
                if (schemaGrammar.getDocumentLocations() != null) {
                    for (int i = 0;
                         i < schemaGrammar.getDocumentLocations().getLength();
                         i++) {
                        Object documentLocation =
                            schemaGrammar.getDocumentLocations().item(i);
                        if (documentLocation != null) {
                            schemaLoader.loadURI(schemaGrammar.getDocumentLocations().item(i));
                            SchemaNamespaceSupport sns =
                                this.getFNamespaceSupport(this.getFRoot(this.getFSchemaHandler(schemaLoader)));
                            addNsSupportToMapping(sns, getNamespaceMapping());
                        }
                    }
                }
            }
        }
    }

    /**
     * XERCESINTROSPECTION
     * @return XSDHandler
     */
    private XSDHandler getFSchemaHandler(Object schemaLoader) {
        // versionNumber selects the reflective path. For a "2.6" prefix, fSchemaHandler is read
        // from the given object itself. Every other value, including "1.0", first reads its
        // fSchemaLoader field and then fSchemaHandler from that; the "2.8" and default branches
        // are identical. If versionNumber is still null, the resulting NullPointerException is
        // caught here as well. Failures log the raw version string and return null.
        try {
            if(versionNumber.startsWith("2.6")){
                    return (XSDHandler)IntroSpectionHelper.getPrivateFieldValue("fSchemaHandler",
                                                                                schemaLoader);
                }else if(versionNumber.startsWith("2.8")){
                  Object fSchemaLoader = IntroSpectionHelper.getPrivateFieldValue("fSchemaLoader", schemaLoader);
                  return (XSDHandler) IntroSpectionHelper.getPrivateFieldValue("fSchemaHandler", fSchemaLoader);
                    
                }else{
                  Object fSchemaLoader = IntroSpectionHelper.getPrivateFieldValue("fSchemaLoader", schemaLoader);
                  return (XSDHandler)IntroSpectionHelper.getPrivateFieldValue("fSchemaHandler",   fSchemaLoader);
                }
            
        } catch(Exception ignore) {
            LogRegistry.getInstance().error(schemaLoader.getClass(), "Wrong Xerces Version! BrireLin is unable to resolve the fSchemaHandler " +
            "from schemaLoader. You use Xerces:" + version);
        }
        return null;
    }
    
    /**
     * XERCESINTROSPECTION
     * @return object
     */
    private Object getFRoot(Object xsdHandler) {
        try {
              // fRoot holds the handler's current document info, which getFNamespaceSupport reads
              // next. Failures are logged and null is returned.
              return IntroSpectionHelper.getPrivateFieldValue("fRoot",
                                                                       xsdHandler);
        } catch(Exception ignore) {
            LogRegistry.getInstance().error(xsdHandler.getClass(), "Wrong Xerces Version! BrireLin is unable to resolve the fRoot field from xsdHandler.");
        }
        return null;
    }
    
    /**
     * XERCESINTROSPECTION
     * @return SchemaNamespaceSupport
     */
    private SchemaNamespaceSupport getFNamespaceSupport(Object xSDocumentInfo) {
        try {
            // Returns the SchemaNamespaceSupport that addNsSupportToMapping enumerates for
            // prefixes; null comes back after a logged failure.
            return( SchemaNamespaceSupport)IntroSpectionHelper.getPrivateFieldValue("fNamespaceSupport",
                                                                                     xSDocumentInfo);
            
        } catch(Exception ignore) {
            LogRegistry.getInstance().error(xSDocumentInfo.getClass(), "Wrong Xerces Version! BrireLin is unable to resolve the fNamespaceSupport from DocumentInfo.");
        }
        return null;
    }
    
    
    
    /**
     * Returns null when the model is null or has no namespace items. Otherwise the keys of the
     * handler's private fDependencyMap, one per parsed schema document, are each turned into
     * namespace support and merged. Insertion follows Hashtable key order, not document order. If
     * reflection fails partway, the error is logged and the partly filled map is still returned.
     */
    private Map initializeNamespaces(XSModel model,
                                     XSLoader schemaLoader) {
       
        Map nameSpaces = null;
        XSNamespaceItemList nsList = null;
        if (model != null) {
          nsList = model.getNamespaceItems();
        }

        if (nsList != null && nsList.getLength() > 0) {
          nameSpaces = new LinkedHashMap();

          try {
              Hashtable depMap = (Hashtable)IntroSpectionHelper.getPrivateFieldValue("fDependencyMap",
                                                                                     getFSchemaHandler(schemaLoader));
              // get the schema namespace support of each dependency map entry
              Enumeration denum = depMap.keys();
              while (denum.hasMoreElements()) {
                  Object element = denum.nextElement();
                  SchemaNamespaceSupport sns =
                    getFNamespaceSupport(element);
                  addNsSupportToMapping(sns, nameSpaces);
              }
          } catch(Exception ex) {
              LogRegistry.getInstance().error(this.getClass(), ex.getLocalizedMessage());
          }
        }
        return nameSpaces;
    }

    /**
     * The first call before the logging check sets version and versionNumber whether or not info
     * logging is on. The second call happens only to produce the log text.
     */
    public static XMLSchemaBuilderImpl getInstance() {
        if (_singleton == null) {
            _singleton = new XMLSchemaBuilderImpl();
            getXercesVersion();
            if(LogRegistry.getInstance().logInfos())
              LogRegistry.getInstance().info(XMLSchemaBuilderImpl.class, getXercesVersion());
        }
        return _singleton;
    }

    
    /**
     * Reads org.apache.xerces.impl.Version.getVersion() reflectively. It drops the "Xerces-J"
     * prefix and everything from the last dot, then trims, so a string of the form "Xerces-J
     * a.b.c" yields "a.b". On any failure versionNumber stays "1.0", and getFSchemaHandler takes
     * its default branch.
     */
    public static String getXercesVersion(){
        versionNumber = "1.0";
      try {
          Class versionClass = Class.forName("org.apache.xerces.impl.Version");
          version = (String)IntroSpectionHelper.callStaticFunktion(versionClass, "getVersion",(Class[])null, (Object[])null);
          versionNumber = version.substring("Xerces-J".length() , version.lastIndexOf("."));
          versionNumber = versionNumber.trim();
         
      }catch(Exception ignore){}

    return version;
    }
    
    private Map _namespaceMapping;    
    /**
     * Raw version text returned by Xerces, quoted in getFSchemaHandler's error message.
     */
    public static String version;
    /**
     * Major.minor prefix derived from version; getFSchemaHandler matches on its start.
     */
    public static String versionNumber;
    /**
     * Shared instance created lazily by getInstance.
     */
    private static XMLSchemaBuilderImpl _singleton;
}
