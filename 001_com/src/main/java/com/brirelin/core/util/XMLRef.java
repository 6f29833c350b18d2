package com.brirelin.core.util;

/**
 * Reference to the XML instance a resource works on. ResourceInfo holds one (setXMLRef,
 * getXMLRef).
 */
public class XMLRef {
}
