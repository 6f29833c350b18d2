package com.brirelin.core.xpath;

public class W3CXPathExecuterImpl {
}
