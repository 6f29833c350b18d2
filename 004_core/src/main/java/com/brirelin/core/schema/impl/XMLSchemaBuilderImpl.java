/*
 * Builds Xerces schema models from an LSInput, a URL or an in-memory XSD string, and wraps each
 * model in an XMLSchemaImpl together with a map from namespace URI to prefix. The LSInput and URL
 * paths check XMLSchemaCache first and store the new schema afterwards. The LSInput path also
 * takes a CountdownLockManager lock per system ID, so a caller that fails to get the lock waits,
 * then checks the cache again. Prefixes are read from private Xerces fields through
 * IntroSpectionHelper, and which fields are read depends on the static versionNumber that
 * getXercesVersion sets when getInstance first creates the singleton.
 */
package com.brirelin.core.schema.impl;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.log.LogFilterContext;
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

public class XMLSchemaBuilderImpl implements XMLSchemaBuilder {
	private Map _namespaceMapping;

	/**
	 * Full text returned by org.apache.xerces.impl.Version.getVersion; stays null until
	 * getXercesVersion succeeds.
	 */
	public static String version = null;

	/**
	 * Text between "Xerces-J" and the last dot of version, e.g. "Xerces-J 2.9.1" gives
	 * substring(8, 12) = " 2.9", trimmed to "2.9"; getFSchemaHandler branches on its prefix.
	 */
	public static String versionNumber;
	
	/**
	 * Created lazily by getInstance.
	 */
	private static XMLSchemaBuilderImpl _singleton;

	/**
	 * Builds from an LSInput keyed by its system ID, using the cache and the lock manager so that
	 * concurrent builds of the same ID can share one result; keepInMemory is only handed to the
	 * new schema.
	 */
	public XMLSchema build(String context, LSInput input, XMLEntityResolver entityResolver,
			String rootName, boolean keepInMemory) throws SchemaCreationException {
		String systemID = input.getSystemId();
		try {
			if (LogRegistry.getInstance().logInfos())
				LogRegistry.getInstance().info(getClass(), "buildSchema -> " + systemID, LogFilterContext.Visualize, (String) null);
			// first try to find the schema in the cache.

			XMLSchema cachedSchema = XMLSchemaCache.getInstance().getCached(systemID);
			// A cache hit returns before any lock is taken.
			if (cachedSchema != null) {
				return cachedSchema;
			}
			try {
				boolean success = CountdownLockManager.getInstance().lock(systemID);

				// When lock reports failure, this caller waits for the holder's unlock and rereads
				// the cache; if it is still empty it goes on to build the schema itself.
				if (!success) {
					CountdownLockManager.getInstance().waitForUnlock(systemID);
					cachedSchema = XMLSchemaCache.getInstance().getCached(systemID);
					if (cachedSchema != null) {
						return cachedSchema;
					}
				}
				XSImplementation impl = null;
				Object domImplementation;

                try {
                	// Sets a JVM-wide system property so that the DOM registry finds the Xerces XS
                	// implementation source.
                	System.setProperty(DOMImplementationRegistry.PROPERTY, "org.apache.xerces.dom.DOMXSImplementationSourceImpl");
        			DOMImplementationRegistry registry = DOMImplementationRegistry.newInstance();
	            	domImplementation = (XSImplementation) registry.getDOMImplementation("XS-Loader");
	            }
	            catch (Throwable e1) {
	               	// Any Throwable from the registry lookup or the cast falls back to creating
	               	// the Xerces implementation directly.
	               	domImplementation = new XSImplementationImpl();
	            }

				XSLoader schemaLoader = ((XSImplementation) domImplementation).createXSLoader(null);
			
				// A plain XMLSchemaLoader takes the resolver directly; an XSLoaderImpl gets it
				// through its private fSchemaLoader field; any other loader type only logs a
				// warning, and the build goes on without the resolver.
				if (entityResolver != null) {
					if (!(schemaLoader instanceof XMLSchemaLoader)) {
						if (schemaLoader instanceof XSLoaderImpl) {
							Object nestedLoader = IntroSpectionHelper.getPrivateFieldValue("fSchemaLoader", schemaLoader);
							((XMLSchemaLoader) nestedLoader).setEntityResolver(entityResolver);

						} else {
							if (LogRegistry.getInstance().logWarnings())
								LogRegistry.getInstance().warn(getClass(), "can't set EntityResolver"); //$NON-NLS-1$
						}
					}
					else
						((XMLSchemaLoader) schemaLoader).setEntityResolver(entityResolver);
				}
				// Failure to set "validate" is ignored, so the load still runs without that
				// parameter.
				try {
					schemaLoader.getConfig().setParameter("validate", Boolean.TRUE);
				}
				catch (Throwable e1) {
				}

				XSModel model = schemaLoader.load(input);
				if (model == null) {
					throw new SchemaCreationException("Unable to create xsd (" + input.getSystemId() + ").");
				}
				// The result is null when the model has no namespace items.
				Map docNameSpaces = initializeNamespaces(model, schemaLoader);

				Hashtable allSchemaBasedAttribs = null;

				// No schema-based attributes are passed here, unlike the URL variant, which
				// computes them with DOMHelper.
				cachedSchema = new XMLSchemaImpl(context, model, input, rootName, docNameSpaces, allSchemaBasedAttribs);
				((XMLSchemaImpl) cachedSchema).setKeepInMemory(keepInMemory);

				// Stored under both context and system ID, whatever the value of keepInMemory.
				XMLSchemaCache.getInstance().cache(context, input.getSystemId(), cachedSchema);

				return cachedSchema;
			}
			finally { 
				// Runs on every exit from the inner block, including the return after waiting and
				// any exception, so unlock is called even when lock reported failure.
				CountdownLockManager.getInstance().unlock(systemID);
			}

		} catch (Exception ex) {
			// Every exception is wrapped, including the SchemaCreationException thrown for a null
			// model, which therefore arrives nested inside another one.
			throw new SchemaCreationException(ex);
		}
	}

	/**
	 * Builds from a URL keyed by that URL, without the lock manager; args may supply a
	 * FormBuildConfig, cookies and an entity resolver, and this method may write into args.
	 */
	public XMLSchema build(String context, URL xsdURL, String rootName, Hashtable args) throws SchemaCreationException {
		try {
			FormBuildConfig config = null;

			XMLSchema cachedSchema = XMLSchemaCache.getInstance().getCached(xsdURL);
			if (cachedSchema != null) {
				return cachedSchema;
			}

			XSImplementation impl = null;
			Object domImplementation;

			try {
               	System.setProperty(DOMImplementationRegistry.PROPERTY, "org.apache.xerces.dom.DOMXSImplementationSourceImpl");
    			DOMImplementationRegistry registry = DOMImplementationRegistry.newInstance();
            	domImplementation = (XSImplementation) registry.getDOMImplementation("XS-Loader");
            }
            catch (Throwable e1) {
               	domImplementation = new XSImplementationImpl();
            }

			XSLoader schemaLoader = ((XSImplementation) domImplementation).createXSLoader(null);
						
			if (args != null) {
				// Null when args has no entry under the FormBuildConfig class name, which later
				// means the cache is used.
				config = (FormBuildConfig) args.get(FormBuildConfig.class.getName());

				// Only non-file URLs whose text contains "/eforms" get a catalog resolver built
				// over a URL resolver carrying the HTTP_COOKIES value. It is stored in the
				// caller's args under "XMLEntityResolver" and replaces any resolver already there.
				if (!xsdURL.getProtocol().equalsIgnoreCase("file") && xsdURL.toExternalForm().indexOf("/eforms") != -1) { //$NON-NLS-1$ //$NON-NLS-2$
					String cookies = null;
					if (args.get("HTTP_COOKIES") != null) //$NON-NLS-1$
						cookies = (String) args.get("HTTP_COOKIES"); //$NON-NLS-1$

					BrireLinXMLCatalogResolver resolver = new BrireLinXMLCatalogResolver(new BrireLinURLEntityResolver(xsdURL, cookies));
					args.put("XMLEntityResolver", resolver);
				}

				XMLEntityResolver entityResolver = (XMLEntityResolver) args.get("XMLEntityResolver");
				if (entityResolver != null) {
					// For an XSLoaderImpl the resolver is set on its private nested loader, both
					// directly and through a reflective call; other loaders get the reflective
					// call only.
					if (schemaLoader instanceof XSLoaderImpl) {
						XMLSchemaLoader xmlSchemaLoader = (XMLSchemaLoader) IntroSpectionHelper.getPrivateFieldValue(
								"fSchemaLoader", schemaLoader);
						xmlSchemaLoader.setEntityResolver(entityResolver);
						IntroSpectionHelper.callFunktion(xmlSchemaLoader, "setEntityResolver", entityResolver);
					}
					else
						IntroSpectionHelper.callFunktion(schemaLoader, "setEntityResolver", entityResolver);
				}
			}

			try {
				schemaLoader.getConfig().setParameter("validate", Boolean.TRUE);
			}
			catch (Throwable e1) {
			}
			
			String uri = xsdURL.toExternalForm();
			if (uri.indexOf("file://") != -1) { //$NON-NLS-1$
				uri = TextTools.replace(uri, "file://", "file:/"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			XSModel model = schemaLoader.loadURI(uri);
			if (model == null) {
				throw new SchemaCreationException("Unable to create xsd (" + uri + ").");
			}
			Map docNameSpaces = initializeNamespaces(model, schemaLoader);

			cachedSchema = new XMLSchemaImpl(context, model, xsdURL, rootName, docNameSpaces, DOMHelper
					.getAllSchemaBaseAttributes(xsdURL));
			// Caching is skipped only when a config is present and useXSDCache returns false. On
			// the caching path the value returned by cache() is handed back, not the local object.
			if (config == null || config.useXSDCache()) {
				return XMLSchemaCache.getInstance().cache(context, xsdURL, cachedSchema);
			} else {
				return cachedSchema;
			}
		} catch (Exception ex) {
			throw new SchemaCreationException(ex);
		}
	}
	
	/**
	 * Builds from XSD text alone: no cache, no lock, no entity resolver, and a null context and
	 * URL in the resulting schema.
	 */
	public XMLSchema build(String xsdString, String rootName) throws SchemaCreationException {
		try {
			XSImplementation impl = null;
			Object domImplementation;

            try {
               	System.setProperty(DOMImplementationRegistry.PROPERTY, "org.apache.xerces.dom.DOMXSImplementationSourceImpl");
    			DOMImplementationRegistry registry = DOMImplementationRegistry.newInstance();
            	domImplementation = (XSImplementation) registry.getDOMImplementation("XS-Loader");
            }
            catch (Throwable e1) {
               	domImplementation = new XSImplementationImpl();
            }

			XSLoader schemaLoader = ((XSImplementation) domImplementation).createXSLoader(null);
					
			try {
				schemaLoader.getConfig().setParameter("validate", Boolean.TRUE);
			}
			catch (Throwable e1) {
			}

			Reader reader = new StringReader(xsdString);
			// The input carries only a character stream, with no public, system or base ID.
			LSInput input = new DOMInputImpl(null, null, null, reader, null);

			XSModel model = schemaLoader.load(input);
			if (model == null) {
				throw new SchemaCreationException(IntroSpectionHelper.getClassName(schemaLoader.getClass()) + " "
						+ "can't build XSModel!");
			}

			Map nameSpaces = initializeNamespaces(model, schemaLoader);

			XMLSchema schema = new XMLSchemaImpl(null, model, (URL) null, rootName, nameSpaces, DOMHelper.getAllSchemaBaseAttributes(xsdString));
			return schema;
		} catch (Exception ex) {
			throw new SchemaCreationException(ex);
		}
	}
	
	private Map getNamespaceMapping() {
		return _namespaceMapping;
	}

	/**
	 * Copies every prefix-to-URI binding from the namespace support into nameSpaces as URI to
	 * prefix. A null map or null support, which the reflective getters return on failure, makes
	 * this a no-op. Bindings with a null URI are dropped, and an empty or null prefix is logged
	 * and skipped. A later prefix for the same URI replaces the earlier one.
	 */
	private void addNsSupportToMapping(SchemaNamespaceSupport sns, Map nameSpaces) {
		if (nameSpaces != null && sns != null) {
			Enumeration enumeration = sns.getAllPrefixes();
			while (enumeration.hasMoreElements()) {
				String prefix = (String) enumeration.nextElement();
				String uri = sns.getURI(prefix);
				if (uri != null) {
					if (prefix != null && prefix.length() > 0) {
						if (LogRegistry.getInstance().logInfos())
							LogRegistry.getInstance().info(getClass(), "add mapping:" + uri + " prefix:" + prefix);

						nameSpaces.put(uri, prefix);
					} else {
						if (LogRegistry.getInstance().logWarnings())
							LogRegistry.getInstance().warn(getClass(), "don't add nsuri " + uri + " with empty prefix:" + prefix);
					}
				}
			}
		}
	}

	private static String evalNextPrefixName(Map nameSpaces, String prefix) {
		if (!nameSpaces.containsValue(prefix))
			return prefix;

		int prefixCount = StringUtil.extractIntAtEnd(prefix);
		if (prefixCount != -1)
			prefix = StringUtil.removeIfLast(prefix, String.valueOf(prefixCount), false);
		else
			prefixCount = 0;

		String newPrefix = prefix;
		while (nameSpaces.containsValue(newPrefix)) {
			prefixCount++;
			newPrefix = prefix + prefixCount;
		}
		return newPrefix;
	}

	private void initializeSchemaGrammar(SchemaGrammar schemaGrammar, XSLoader schemaLoader, Hashtable analysedGrammars) {
		if (schemaGrammar != null) {
			Vector importedGrammars = schemaGrammar.getImportedGrammars();
			if (importedGrammars != null) {
				Iterator iterator = importedGrammars.iterator();
				if (schemaGrammar.getSchemaNamespace() != null)
					analysedGrammars.put(schemaGrammar.getSchemaNamespace(), ""); //$NON-NLS-1$
				while (iterator.hasNext()) {
					SchemaGrammar nextSchemaGrammar = (SchemaGrammar) iterator.next();
					if (nextSchemaGrammar.getSchemaNamespace() != null
							&& !analysedGrammars.containsKey(nextSchemaGrammar.getSchemaNamespace())) {
						initializeSchemaGrammar(nextSchemaGrammar, schemaLoader, analysedGrammars);
					}
				}
				if (schemaGrammar.getDocumentLocations() != null) {
					for (int i = 0; i < schemaGrammar.getDocumentLocations().getLength(); i++) {
						Object documentLocation = schemaGrammar.getDocumentLocations().item(i);
						if (documentLocation != null) {
							schemaLoader.loadURI((String) documentLocation);
							SchemaNamespaceSupport sns = getFNamespaceSupport(getFRoot(getFSchemaHandler(schemaLoader)));
							addNsSupportToMapping(sns, getNamespaceMapping());
						}
					}
				}
			} else if (schemaGrammar.getDocumentLocations() != null) {
				for (int i = 0; i < schemaGrammar.getDocumentLocations().getLength(); i++) {
					Object documentLocation = schemaGrammar.getDocumentLocations().item(i);
					if (documentLocation != null) {
						schemaLoader.loadURI((String) documentLocation);
						SchemaNamespaceSupport sns = getFNamespaceSupport(getFRoot(getFSchemaHandler(schemaLoader)));
						addNsSupportToMapping(sns, getNamespaceMapping());
					}
				}

			}
		}
	}
	
	/**
	 * Versions starting with "2.6" keep fSchemaHandler on the loader itself; every other version,
	 * including the "1.0" default, reads it from the nested fSchemaLoader field. If versionNumber
	 * is still null, startsWith throws, and the catch logs the error and returns null.
	 */
	private XSDHandler getFSchemaHandler(Object schemaLoader) {
		try {
			if (versionNumber.startsWith("2.6"))
				return (XSDHandler) IntroSpectionHelper.getPrivateFieldValue("fSchemaHandler", schemaLoader);
			else if (versionNumber.startsWith("2.8")) {
				Object fSchemaLoader = IntroSpectionHelper.getPrivateFieldValue("fSchemaLoader", schemaLoader);
				return (XSDHandler) IntroSpectionHelper.getPrivateFieldValue("fSchemaHandler", fSchemaLoader);
			}
			else {
				Object fSchemaLoader = IntroSpectionHelper.getPrivateFieldValue("fSchemaLoader", schemaLoader);
				return (XSDHandler) IntroSpectionHelper.getPrivateFieldValue("fSchemaHandler", fSchemaLoader);
			}
		} catch (Exception e) {
			LogRegistry.getInstance().error(
					schemaLoader.getClass(),
					"Wrong Xerces Version! BrireLin is unable to resolve the fSchemaHandler from schemaLoader. You use Xerces:"
							+ version);
			return null;
		}
	}

	/**
	 * Reads the handler's private fRoot field, which is passed to getFNamespaceSupport as a
	 * document info object; logs the error and returns null if the field cannot be read.
	 */
	private Object getFRoot(Object xsdHandler) {
		try {
			return IntroSpectionHelper.getPrivateFieldValue("fRoot", xsdHandler);
		} catch (Exception e) {
			LogRegistry.getInstance().error(xsdHandler.getClass(),
					"Wrong Xerces Version! BrireLin is unable to resolve the fRoot field from xsdHandler.");
			return null;
		}
	}

	/**
	 * Reads fNamespaceSupport from a Xerces document info object; logs the error and returns null
	 * on failure.
	 */
	private SchemaNamespaceSupport getFNamespaceSupport(Object xSDocumentInfo) {
		try {
			return (SchemaNamespaceSupport) IntroSpectionHelper.getPrivateFieldValue("fNamespaceSupport", xSDocumentInfo);
		} catch (Exception e) {
			LogRegistry.getInstance().error(xSDocumentInfo.getClass(),
					"Wrong Xerces Version! BrireLin is unable to resolve the fNamespaceSupport from DocumentInfo.");
			return null;
		}
	}
	
	/**
	 * Returns null when the model is null or has no namespace items. Otherwise it returns an
	 * insertion-ordered map built from each key of the schema handler's private fDependencyMap.
	 * Each key is treated as a document info object, and its prefixes are added through
	 * addNsSupportToMapping.
	 */
	private Map initializeNamespaces(XSModel model, XSLoader schemaLoader) {
		Map nameSpaces = null;
		XSNamespaceItemList nsList = null;

		if (model != null) {
			nsList = model.getNamespaceItems();
		}
		if (nsList != null && nsList.getLength() > 0) {
			nameSpaces = new LinkedHashMap();

			try {
				Hashtable depMap = (Hashtable) IntroSpectionHelper.getPrivateFieldValue("fDependencyMap", getFSchemaHandler(schemaLoader));

				// Hashtable key order is unspecified, so when two documents bind different
				// prefixes to one URI, the prefix that survives depends on this enumeration.
				Enumeration depEnum = depMap.keys();
				while (depEnum.hasMoreElements()) {
					Object element = (Object) depEnum.nextElement();
					SchemaNamespaceSupport sns = getFNamespaceSupport(element);
					addNsSupportToMapping(sns, nameSpaces);

				}
			} catch (Exception e) {
				// A reflection failure is only logged, and the map filled so far is returned,
				// possibly empty.
				LogRegistry.getInstance().error(getClass(), e.getLocalizedMessage());
			}

		}
		return nameSpaces;
	}
	
	public static XMLSchemaBuilderImpl getInstance() {
		// On first creation the version is read before the optional log line; that log line calls
		// getXercesVersion again, which recomputes both static fields.
		if (_singleton == null) {
			_singleton = new XMLSchemaBuilderImpl();
			XMLSchemaBuilderImpl.getXercesVersion();
			if (LogRegistry.getInstance().logInfos())
				LogRegistry.getInstance().info(XMLSchemaBuilderImpl.class, getXercesVersion());
		}
		return _singleton;
	}
	
	public static String getXercesVersion() {
		Class versionClass = null;
		// Reset on every call, so a missing Version class, a failed call, or a version string
		// without a dot leaves versionNumber at "1.0". The version field keeps its previous value
		// when the lookup itself fails.
		versionNumber = "1.0";
		try {
			versionClass = Class.forName("org.apache.xerces.impl.Version"); //$NON-NLS-1$
			version = (String) IntroSpectionHelper.callStaticFunktion(versionClass, "getVersion", (Class[]) null, (Object[]) null); //$NON-NLS-1$
			XMLSchemaBuilderImpl.versionNumber = XMLSchemaBuilderImpl.version.substring("Xerces-J".length(), XMLSchemaBuilderImpl.version.lastIndexOf(".")).trim();
		}
		catch (Exception ex) {
		}
		
		return version;
	}
}
