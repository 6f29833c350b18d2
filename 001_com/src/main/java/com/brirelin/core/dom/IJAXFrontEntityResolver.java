/*
 * Declares an entity resolver for the Xerces native interface, with a switch for class-loader
 * lookup. It has three resolve variants, each mapping an XMLResourceIdentifier to an
 * XMLInputSource and each able to throw XNIException or IOException.
 */
package com.brirelin.core.dom;

import java.io.IOException;

import org.apache.xerces.xni.XMLResourceIdentifier;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLInputSource;

public interface IJAXFrontEntityResolver {

	public void setLookupClassLoader(boolean lookupClassLoader);

	XMLInputSource resolveDBEntity(XMLResourceIdentifier xmlResourceIdentifier) throws XNIException, IOException;

	XMLInputSource resolveEntity(XMLResourceIdentifier xmlResourceIdentifier) throws XNIException, IOException;
	
	XMLInputSource resolveURLEntity(XMLResourceIdentifier xmlResourceIdentifier) throws XNIException, IOException;

}
