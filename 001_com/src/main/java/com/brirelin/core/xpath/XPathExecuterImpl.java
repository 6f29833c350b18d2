/*
 * Evaluates XPath expressions against the Type tree of a Document and returns the matching Type
 * objects. The shorter processXPath overloads fill in default flags and end in the twelve-argument
 * dispatcher. The dispatcher runs processXPathNew (XPNodeWalker, with a Jaxen fallback), or
 * processXPathJaxen (Jaxen over a DocumentNavigator), or both, printing any mismatch. Both engines
 * take the same shortcuts and handle the [list] marker the same way. They also share the
 * per-Document result cache, keyed by start type plus a flag-number-and-xpath string, and the same
 * filter on list and editing types. Static counters sum calls, cache hits and elapsed milliseconds
 * across every call.
 */
package com.brirelin.core.xpath;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.DoubleKeyHashtable;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.VectorHelper;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.transform.TransformerException;

import org.jaxen.JaxenException;
import org.jaxen.UnresolvableException;
import org.jaxen.XPath;
import org.jaxen.XPathSyntaxException;
import org.w3c.dom.Element;

public final class XPathExecuterImpl {
	/**
	 * Incremented on every cache hit in either engine; being static, it sums over all Documents
	 * and all callers.
	 */
	public static int cacheHitCounter = 0;
	public static int naviCacheHitCounter = 0;
	/**
	 * Milliseconds summed by both engines, but only for calls that reach the end of the method;
	 * early returns and cache hits add nothing.
	 */
	public static long timeConsumption = 0;
	/**
	 * Incremented at the very start of each engine call, so calls that later return early or hit
	 * the cache are counted too.
	 */
	public static int counter = 0;
	
	/**
	 * Each overload forwards to the next longer one, appending one default. The defaults are
	 * buildLazyChoices false, idOnly false, choosenOnly false, useXUINameSpace false,
	 * flattenUnnamed false and finally doCache true.
	 */
	public List<Type> processXPath(String xpath, Type type,boolean editingTypeInlcuded, boolean listTypeInlcuded, boolean traverseOnlyEditingType,boolean serializableTypesOnly) throws TransformerException {
		return processXPath(xpath, type, editingTypeInlcuded, listTypeInlcuded, traverseOnlyEditingType, serializableTypesOnly, false);
	}
	

	public List<Type> processXPath(String xpath, Type type,boolean editingTypeInlcuded, boolean listTypeInlcuded, boolean traverseOnlyEditingType,boolean serializableTypesOnly, boolean buildLazyChoices) throws TransformerException {
		return processXPath(xpath, type, editingTypeInlcuded, listTypeInlcuded, traverseOnlyEditingType, serializableTypesOnly, buildLazyChoices, false);
	}
	
	/**
	 * The mapping is keyed by namespace URI with the prefix as value, so each entry is registered
	 * on the XPath as prefix to URI.
	 */
	private void addNamespacesToXpath(XPath typeXpath, Hashtable mapping) throws JaxenException{		
		Enumeration keys = mapping.keys();
		while (keys.hasMoreElements()) {
			Object uri = keys.nextElement();
			Object prefix = mapping.get(uri);
			typeXpath.addNamespace(prefix.toString(), uri.toString());
		}		
	}


	public List<Type> processXPath(String xpath, Type type,boolean editingTypeInlcuded, boolean listTypeInlcuded, boolean traverseOnlyEditingType,boolean serializableTypesOnly, boolean buildLazyChoices, boolean idOnly) throws TransformerException {
		return processXPath(xpath, type, editingTypeInlcuded, listTypeInlcuded, traverseOnlyEditingType, serializableTypesOnly, buildLazyChoices, idOnly, false);
	}

	public List<Type> processXPath(String xpath, Type type,boolean editingTypeInlcuded, boolean listTypeInlcuded, boolean traverseOnlyEditingType,boolean serializableTypesOnly, boolean buildLazyChoices, boolean idOnly, boolean choosenOnly) throws TransformerException {
		return processXPath(xpath, type, editingTypeInlcuded, listTypeInlcuded, traverseOnlyEditingType, serializableTypesOnly, buildLazyChoices, idOnly, choosenOnly,false);
	}

	public List<Type> processXPath(String xpath, Type type,boolean editingTypeInlcuded, boolean listTypeInlcuded, boolean traverseOnlyEditingType,boolean serializableTypesOnly, boolean buildLazyChoices, boolean idOnly, boolean choosenOnly, boolean useXUINameSpace) throws TransformerException {
		return processXPath(xpath, type, editingTypeInlcuded, listTypeInlcuded, traverseOnlyEditingType, serializableTypesOnly, buildLazyChoices, idOnly, choosenOnly,useXUINameSpace,false);
	}

	public List<Type> processXPath(String xpath, Type type,boolean editingTypeInlcuded, boolean listTypeInlcuded, boolean traverseOnlyEditingType,boolean serializableTypesOnly, boolean buildLazyChoices, boolean idOnly, boolean choosenOnly, boolean useXUINameSpace,boolean flattenUnnamed) throws TransformerException {
		return processXPath(xpath, type, editingTypeInlcuded, listTypeInlcuded, traverseOnlyEditingType, serializableTypesOnly, buildLazyChoices, idOnly, choosenOnly,useXUINameSpace,flattenUnnamed,true);
	}

	public List<Type> processXPath(String xpath, Type type,boolean editingTypeInlcuded, boolean listTypeInlcuded, boolean traverseOnlyEditingType,boolean serializableTypesOnly, boolean buildLazyChoices, boolean idOnly, boolean choosenOnly,boolean useXUINameSpace,boolean flattenUnnamed, boolean doCache) throws TransformerException {
		// With the optimized engine switched off, doCache is ignored, because the Jaxen path
		// consults the Document cache whenever one exists.
		if (BrireLinProperties.getInstance().useOptimizedXpathEngine()){
			List<Type> newResult = null;
			// Validation mode runs both engines. The new engine runs with caching off, so its
			// result is freshly computed. The Jaxen result is used only for comparison, and the
			// new engine's list is what the caller gets.
			if (BrireLinProperties.getInstance().validateOptimizedXpathEngine()){
				newResult = processXPathNew(xpath, type, editingTypeInlcuded, listTypeInlcuded, traverseOnlyEditingType, serializableTypesOnly, buildLazyChoices, idOnly, choosenOnly, useXUINameSpace, false,flattenUnnamed);
				List<Type> oldResult = processXPathJaxen(xpath, type, editingTypeInlcuded, listTypeInlcuded, traverseOnlyEditingType, serializableTypesOnly, buildLazyChoices, idOnly, choosenOnly, useXUINameSpace,flattenUnnamed);
				// Only entries reported by VectorHelper.difference for this argument order are
				// printed to standard output, one XPath location per line.
				if (VectorHelper.difference(newResult, oldResult).size()>0){
					System.out.println("Is different xpath:"+xpath);
					List diff = VectorHelper.difference(newResult, oldResult);
					for (int i=0;i<diff.size();i++){
						System.out.println(((Type)diff.get(i)).getXPathLocation());	
					}
					
				}
			}else {
				newResult = processXPathNew(xpath, type, editingTypeInlcuded, listTypeInlcuded, traverseOnlyEditingType, serializableTypesOnly, buildLazyChoices, idOnly, choosenOnly, useXUINameSpace,doCache,flattenUnnamed);
			}
			return newResult;
		}else {
			return processXPathJaxen(xpath, type, editingTypeInlcuded, listTypeInlcuded, traverseOnlyEditingType, serializableTypesOnly, buildLazyChoices, idOnly, choosenOnly,useXUINameSpace,flattenUnnamed);
		}
	}
	
	/**
	 * Evaluates through Jaxen only. It first handles the shortcuts, then applies the [list] marker
	 * and checks the cache. Next it configures a DocumentNavigator with the flags and selects
	 * nodes from the start type, filtering the hits into a Vector that is stored in the cache.
	 * Errors are logged rather than thrown.
	 */
	public List<Type> processXPathJaxen(String xpath, Type type,boolean editingTypeInlcuded, boolean listTypeInlcuded, boolean traverseOnlyEditingType,boolean serializableTypesOnly, boolean buildLazyChoices, boolean idOnly, boolean choosenOnly,boolean useXUINameSpace,boolean hideUnnamed) throws TransformerException {
		long start = System.currentTimeMillis();
		counter++;
		// Created as a Vector because cached results are read back with a cast to Vector.
		List<Type> result = new Vector<Type>();
		List<Type> results = null;
		String secondXPKey = null;
		Type firstXPKey = null;
		boolean listTypeOnly = false; 
		boolean textTypeOnly = false;
		Document dom = null;
		try {
			
			// A null type or a type without a DOM yields an empty list, not an exception.
			if (type==null){
				LogRegistry.getInstance().error(getClass(), "can't eval xpath. type is null!");					
				return result;
			}else {
				if (type.getDOM()==null){
					LogRegistry.getInstance().error(getClass(), "can't eval xpath. dom is null!");					
					return result;
				}
			}
			

			dom = type.getDOM();
			
			// These shortcuts return before the cache and timing code, so null, empty, "." and "/"
			// are never cached.
			if (xpath == null || xpath.equals("")) {
				return result;
			}

			if (xpath.equals(".")) {
				result.add(type);
				return result;
			}
			// "/" resolves to the Document's root type, not to the start type's own root.
			if ("/".equals(xpath)){
				//get the real root element of the document
				List<Type> list = new ArrayList<Type>(1);
				list.add(type.getDOM().getRootType());
				return list;
			}
			// if we trverse only the editing types the editingtypeInclude is set
			// to true
			if (traverseOnlyEditingType) {
				listTypeInlcuded = true;
				editingTypeInlcuded = true;
			}

			// we want only the list type of the by xpath found target type
			// this is an Extension of the x-path standard
			if (StringUtil.indexOfIgnoreCase(xpath,"[list]",0)!=-1) {
				listTypeOnly = true;
				listTypeInlcuded = true;
				editingTypeInlcuded = true;
				traverseOnlyEditingType = false;
				xpath = StringUtil.replaceIgnoreCase(xpath,"[list]","");
			}

			// we check if there is result available already from a previous
			// identical x-path query
			if (dom != null && dom.xpCache != null){
				// the JAXEN specific x-path extensions have to be added to the
				// x-path ID
				Integer intCacheKey = create2CacheKey(listTypeInlcuded, idOnly,
						editingTypeInlcuded, traverseOnlyEditingType,
						serializableTypesOnly, buildLazyChoices);
				// Integer unboxing makes this a numeric sum before the xpath is appended. For
				// example, listTypeInlcuded and editingTypeInlcuded plus choosenOnly give 1+4+64 =
				// 69, so "/cd/title" is cached under "69/cd/title". Each flag occupies its own bit
				// from 1 to 256.
				secondXPKey = (intCacheKey + (choosenOnly ? 64 : 0) + (hideUnnamed ? 128 : 0) + (useXUINameSpace ? 256 : 0)) + xpath;
				firstXPKey = type;
				Vector<Type> cacheResult = (Vector) dom.xpCache.get(firstXPKey,secondXPKey);
				if (cacheResult != null) {
					cacheHitCounter++;
					// The stored Vector itself is returned, so callers share it with the cache and
					// with later hits.
					return cacheResult;
				}
			}

			// The navigator carries all filtering flags, so Jaxen's traversal already respects
			// them before the post-filter below runs.
			DocumentNavigator navigator = new DocumentNavigator();
			// forward the requests for different types (containers and
			// non-editing)
			// to the navigator
			navigator.setListTypeIncluded(listTypeInlcuded);
			navigator.setIDOnly(idOnly);
			navigator.setEditingTypeIncluded(editingTypeInlcuded);
			navigator.setEditingTypeTraversalOnly(traverseOnlyEditingType);
			navigator.setOnlySerializable(serializableTypesOnly);
			navigator.setBuildLazyChoices(buildLazyChoices);
			navigator.setChoosenOnly(choosenOnly);
			navigator.setHideUnnamed(hideUnnamed);
			XPath typeXpath = new TypeXPath(xpath, navigator);
			// Namespace prefixes are registered only when the ignoreNamespace property is off. The
			// XUI or the XML mapping set is chosen by useXUINameSpace.
			if (!BrireLinProperties.getInstance().ignoreNamespace()){
				if (type.getDOM()!=null){
					Hashtable nsMapps = null;
					if (useXUINameSpace){
						nsMapps = type.getDOM().getXUINamespaceMappings();
					}else {
						nsMapps = type.getDOM().getXMLNamespaceMappings();
					}
					if (nsMapps != null && nsMapps.size()>0){
						addNamespacesToXpath(typeXpath,nsMapps);
					}
				}
				
				// adding namespaces to xpath
			    if (type.getDOM()!=null && type.getDOM().getSchema().getTargetNamespace() != null) {
			      typeXpath.addNamespace("",type.getDOM().getSchema().getTargetNamespace());
			    }
			}
			
			results = typeXpath.selectNodes(type);
			for (int i = 0; i < results.size(); i++) {
				
				Type aResultType = results.get(i);
				// the dummy choice wrapper stands for its real type
				if (aResultType.getTypeClassification()==Type.DummyType){
					aResultType = ((XPathDummyChoiceTypeWrapper)aResultType).getRealType();
				}

				
				// the JAXEN specific x-path extensions per-type filtering
				if (listTypeOnly) {
					if (aResultType.isList()) {
						result.add(aResultType);
					}
				} else if (textTypeOnly) {
					if (aResultType.isComposite()) {
						Type child = ((CompositeType) aResultType)
								.getContentType();
						if (child != null) {
							result.add(child);
						}
					}
				} else
				// standard filtering behaviour
				// means we traverse only non container and non editingTypes
				// type if not traverseOnlyEditingType (means we are not an
				// x-path extension of JAXEN)
				if (!aResultType.isList() && !aResultType.isEditingType()) {
					
				result.add(aResultType);
				} else if (aResultType.isList() && listTypeInlcuded || aResultType.isEditingType() && editingTypeInlcuded) {
					result.add(aResultType);
				}
			}

		} catch (UnresolvableException e) {
			LogRegistry.getInstance().error(getClass(),"XPath not resolvable (" + xpath+ ") Reason:"+ e.getMessage());
		} catch (XPathSyntaxException e) {
			// special Exception treatment for multiline error XPath-Syntax-Errors
			LogRegistry.getInstance().error(getClass(),	"XPath-Syntax Error for (" + xpath+ ") Reason:"+ e.getMultilineMessage());
		} catch (JaxenException e) {
			LogRegistry.getInstance().error(getClass(), e);
		} catch (ClassCastException e) {
			LogRegistry.getInstance().warn(getClass(),"Wrong result type! Get's not a BrireLin Type with xpath:" + xpath);
		} catch (Exception e) {
			LogRegistry.getInstance().warn(getClass(), "XPath Error for (" + xpath + ") Reason:" + e.getMessage());
		}
		// Keys were set only when the cache existed, so this put pairs with the lookup above and
		// stores even a partial or empty result.
		if (dom != null && dom.xpCache != null)
		  dom.xpCache.put(firstXPKey, secondXPKey, result);

		long stop = System.currentTimeMillis() ;
		timeConsumption +=(stop-start);
		return result;
	}
	
	/**
	 * This engine follows the same flow as processXPathJaxen, with two extra steps: a variable
	 * lookup before any parsing, and the optional XPNodeWalker evaluation. Jaxen is used only when
	 * the walker throws XPathError. Caching here also requires doCache.
	 */
	public List<Type> processXPathNew(String xpath, Type type,boolean editingTypeInlcuded, boolean listTypeInlcuded, boolean traverseOnlyEditingType,boolean serializableTypesOnly, boolean buildLazyChoices, boolean idOnly, boolean choosenOnly,boolean useXUINameSpace,boolean doCache,boolean hideUnnamed) throws TransformerException {
		long start = System.currentTimeMillis();
		counter++;
		List<Type> result = new Vector<Type>();
		List<Type> results = null;
		String secondXPKey = null;
		Type firstXPKey = null;
		boolean listTypeOnly = false; 
		boolean textTypeOnly = false;
		Document dom = null;
		DoubleKeyHashtable xpCache = null;
		try {
			
			if (type==null){
				LogRegistry.getInstance().error(getClass(), "Can't eval xpath ("+xpath+"). Reason: type is null");					
				return result;
			}else {
				if (type.getDOM()==null){
					LogRegistry.getInstance().error(getClass(), "Can't eval xpath ("+xpath+"). Reason: DOM is null");					
					return result;
				}
			}
			

			dom = type.getDOM();
			
			if (xpath == null || xpath.equals("")) {
				return result;
			}

			if (xpath.equals(".")) {
				result.add(type);
				return result;
			}
			if ("/".equals(xpath)){
				//get the real root element of the document
				List<Type> list = new ArrayList<Type>(1);
				list.add(type.getDOM().getRootType());
				return list;
			}
			
			//variable mapping available
			if (dom.hasVarToTypeMapping()){
				Type varValueType = dom.getVarType(xpath);
				if (varValueType!=null){
					result.add(varValueType);
					return result;
				}
			}
			
			// if we trverse only the editing types the editingtypeInclude is set
			// to true
			if (traverseOnlyEditingType) {
				listTypeInlcuded = true;
				editingTypeInlcuded = true;
			}

			// we want only the list type of the by xpath found target type
			// this is an Extension of the x-path standard
			if (StringUtil.indexOfIgnoreCase(xpath,"[list]",0)!=-1) {
				listTypeOnly = true;
				listTypeInlcuded = true;
				editingTypeInlcuded = true;
				traverseOnlyEditingType = false;
				xpath = StringUtil.replaceIgnoreCase(xpath,"[list]","");
			}
			

			// we check if there is result available already from a previous
			// identical x-path query
			
			if (doCache && dom != null){
				xpCache = dom.xpCache;
				if (xpCache!=null){
				// the JAXEN specific x-path extensions have to be added to the
				// x-path ID
				Integer intCacheKey = create2CacheKey(listTypeInlcuded, idOnly,editingTypeInlcuded, traverseOnlyEditingType,serializableTypesOnly, buildLazyChoices);
				secondXPKey = (intCacheKey + (choosenOnly ? 64 : 0) + (hideUnnamed ? 128 : 0) + (useXUINameSpace ? 256 : 0)) + xpath;
				firstXPKey = type;
				Vector cacheResult = (Vector)xpCache.get(firstXPKey,secondXPKey);
				if (cacheResult != null) {
					cacheHitCounter++;
					return cacheResult;
				}
			  }
			}
			Hashtable nsMapps = null;	
			Map nsPrefixMaps = null;
			// The mappings are fetched before walking so that the Jaxen fallback can reuse nsMapps
			// without fetching them again.
			if (!BrireLinProperties.getInstance().ignoreNamespace()){
				if (type.getDOM()!=null){					
					if (useXUINameSpace){
						nsMapps = type.getDOM().getXUINamespaceMappings();
						nsPrefixMaps = type.getDOM().getXUIPrefixNamespaceMappings();
					}else {
						nsMapps = type.getDOM().getXMLNamespaceMappings();
						nsPrefixMaps= type.getDOM().getXUIPrefixNamespaceMappings();
					}
				}
			}
			try {
				// The walker receives the trimmed expression and the prefix map, while the Jaxen
				// fallback below uses the untrimmed xpath.
				results = new XPNodeWalker(nsPrefixMaps).walkTypeXpath(xpath.trim(),type, traverseOnlyEditingType, 
							editingTypeInlcuded, listTypeInlcuded, 
							serializableTypesOnly, true, choosenOnly, buildLazyChoices,hideUnnamed);
			}
			catch (XPathError e){
				//can't handle xpath simple. Use jaxen fallback
				DocumentNavigator navigator = new DocumentNavigator();
				// forward the requests for different types (containers and
				// non-editing)
				// to the navigator
				navigator.setListTypeIncluded(listTypeInlcuded);
				navigator.setIDOnly(idOnly);
				navigator.setEditingTypeIncluded(editingTypeInlcuded);
				navigator.setEditingTypeTraversalOnly(traverseOnlyEditingType);
				navigator.setOnlySerializable(serializableTypesOnly);
				navigator.setBuildLazyChoices(buildLazyChoices);
				navigator.setChoosenOnly(choosenOnly);
				navigator.setHideUnnamed(hideUnnamed);
				XPath typeXpath = new TypeXPath(xpath, navigator);
				if (!BrireLinProperties.getInstance().ignoreNamespace()){
					if (type.getDOM()!=null){
						if (nsMapps != null && nsMapps.size()>0){
							addNamespacesToXpath(typeXpath,nsMapps);
						}
					}
					
					// adding namespaces to xpath
				    if (type.getDOM()!=null && type.getDOM().getSchema().getTargetNamespace() != null) {
				      typeXpath.addNamespace("",type.getDOM().getSchema().getTargetNamespace());
				    }
				}
				results = typeXpath.selectNodes(type);
			}
			// This post-filter is the same as in processXPathJaxen, so both engines are meant to
			// yield comparable lists for the validation mode.
			for (int i = 0; i < results.size(); i++) {
				
				Type aResultType = results.get(i);
				// the dummy choice wrapper stands for its real type
				if (aResultType.getTypeClassification()==Type.DummyType){
					aResultType = ((XPathDummyChoiceTypeWrapper)aResultType).getRealType();
				}

				
				// the JAXEN specific x-path extensions per-type filtering
				if (listTypeOnly) {
					if (aResultType.isList()) {
						result.add(aResultType);
					}
				} else if (textTypeOnly) {
					if (aResultType.isComposite()) {
						Type child = ((CompositeType) aResultType)
								.getContentType();
						if (child != null) {
							result.add(child);
						}
					}
				} else
				// standard filtering behaviour
				// means we traverse only non container and non editingTypes
				// type if not traverseOnlyEditingType (means we are not an
				// x-path extension of JAXEN)
				if (!aResultType.isList() && !aResultType.isEditingType()) {
					
				result.add(aResultType);
				} else if (aResultType.isList() && listTypeInlcuded || aResultType.isEditingType() && editingTypeInlcuded) {
					result.add(aResultType);
				}
			}

		} catch (UnresolvableException e) {
			LogRegistry.getInstance().error(getClass(),"XPath not resolvable (" + xpath+ ") Reason:"+ e.getMessage());
		} catch (XPathSyntaxException e) {
			// special Exception treatment for multiline error XPath-Syntax-Errors
			LogRegistry.getInstance().error(getClass(),	"XPath-Syntax Error for (" + xpath+ ") Reason:"+ e.getMultilineMessage());
		} catch (JaxenException e) {
			LogRegistry.getInstance().error(getClass(), e);
		} catch (ClassCastException e) {
			LogRegistry.getInstance().warn(getClass(),"Wrong result type! Get's not a BrireLin Type with xpath:" + xpath);
		} catch (Exception e) {
			LogRegistry.getInstance().warn(getClass(), "XPath Error for (" + xpath + ") Reason:" + e.getMessage());
		}
		// The put is guarded by non-null keys, so a call whose keys were never built stores
		// nothing.
		if (doCache && dom != null && xpCache != null && firstXPKey!=null && secondXPKey!=null)
			xpCache.put(firstXPKey, secondXPKey, result);

		long stop = System.currentTimeMillis() ;
		timeConsumption +=(stop-start);
		return result;
	}

		
	/**
	 * Lazily created by getInstance and then reused for every caller.
	 */
	private static XPathExecuterImpl _singleton = null;

	private XPathExecuterImpl() {
	}

	/**
	 * Creates the instance on the first call and returns that same object on all later calls.
	 */
	public static XPathExecuterImpl getInstance() {
		if (_singleton == null) {
			_singleton = new XPathExecuterImpl();
			return _singleton;
		} else
			return _singleton;
	}

	/**
	 * Packs six flags into distinct bits (1 to 32), so each combination gives a unique value from
	 * 0 to 63. For example, idOnly plus onlySerializable gives 2+16 = 18. The callers add 64, 128
	 * and 256 for their three extra flags.
	 */
	public static Integer create2CacheKey(boolean listTypeIncluded,
			boolean idOnly, boolean editingTypeIncluded,
			boolean editingTypeTraversalOnly, boolean onlySerializable,
			boolean buildLazyChoices) {
		int key = 0;
		if (listTypeIncluded) {
			key += 1;
		}
		if (idOnly) {
			key += 2;
		}
		if (editingTypeIncluded) {
			key += 4;
		}
		if (editingTypeTraversalOnly) {
			key += 8;
		}
		if (onlySerializable) {
			key += 16;
		}
		if (buildLazyChoices) {
			key += 32;
		}
		return new Integer(key);
	}

	
	/**
	 * Always uses the Jaxen engine with every flag false except hideUnnamed. On a
	 * TransformerException it logs and returns an empty Vector.
	 */
	public List<Type> processXPathXSDForm(String xpath,Type type){
		try {
			return processXPathJaxen(xpath, type, false, false, false, false, false, false, false, false,true);
		} catch (TransformerException e) {
			LogRegistry.getInstance().warn(getClass(), e.getMessage());
			return new Vector<Type>(0);
		}
	}
	
	/**
	 * Uses the same Jaxen settings as processXPathXSDForm but returns only the first hit, or null
	 * when nothing matches or evaluation fails.
	 */
	public Type getTypeForXPathXSDForm(String xpath,Type type){
		try {
			List<Type> found = processXPathJaxen(xpath, type, false, false, false, false, false, false, false, false,true);
			if (found!=null && found.size()>0){
				return found.get(0);
			} 
			return null;
		} catch (TransformerException e) {
			LogRegistry.getInstance().warn(getClass(), e.getMessage());
			return null;
		}
	}
	
	/**
	 * Evaluates against the W3C document element and returns the text of the first hit cast to
	 * Element. It returns null when nothing is found or a TransformerException is thrown.
	 */
	public static String getValueFromW3CDOM(org.w3c.dom.Document dom,String xpath){
	  String value = null;
		try {
			List foundList = W3CXPathExecuterImpl.getInstance().processXPath(dom.getDocumentElement(),xpath);
		if (foundList.size()>0){
			value = DOMHelper.getText((Element) foundList.get(0));
		}
		} catch (TransformerException e) {
			
		}
		return  value;		
	}
}
