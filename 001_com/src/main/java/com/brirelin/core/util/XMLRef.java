package com.brirelin.core.util;

/**
 * Reference to the XML instance a resource works on. ResourceInfo holds one (setXMLRef,
 * getXMLRef); nothing in the program creates or reads one, so it has no members.
 */
public class XMLRef {
}
