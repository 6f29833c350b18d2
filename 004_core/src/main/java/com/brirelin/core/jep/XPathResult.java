/*
 * Holds XPath expressions as a list result and turns them into matching types. evalTypes runs each
 * entry through XPathExecuterImpl.processXPath against one type with the same flags.
 */
package com.brirelin.core.jep;

import com.brirelin.core.type.Type;
import com.brirelin.core.xpath.XPathExecuterImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.transform.TransformerException;

public class XPathResult<S> extends ArrayResult {

	public XPathResult(Collection c)  {
		super(c);
	}
	
	public XPathResult()  {
		super();
	}
	
	public XPathResult(int size)  {
		super(size);
	}
	
	public XPathResult(String[] values)  {
		super(values.length);
		addAll(values);
	}
	
	/**
	 * Builds a one-element result, the form XPaths uses for a single non-list argument.
	 */
	public XPathResult(String value)  {
		super(1);
		add(value);
	}


	
	/**
	 * Results are joined in list order with no removal of duplicates, and an empty list gives an
	 * empty result. Every entry must be a String because of the cast.
	 */
	public List<Type> evalTypes(Type type, boolean editingTypeInlcuded, boolean listTypeInlcuded, boolean traverseOnlyEditingType, 
					boolean serializableTypesOnly, boolean buildLazyChoices, boolean idOnly, boolean choosenOnly, boolean useXUINameSpace,
					boolean flattenUnnamed) throws TransformerException {
		List<Type> result = new ArrayList<Type>();
		int is = this.size();
		for (int i = 0; i < is; i++) {
			result.addAll(XPathExecuterImpl.getInstance().processXPath((String)this.get(i), type, editingTypeInlcuded, listTypeInlcuded, traverseOnlyEditingType, 
					serializableTypesOnly, buildLazyChoices, idOnly, choosenOnly, useXUINameSpace,
					flattenUnnamed));
		}
		return result;
	}

}
