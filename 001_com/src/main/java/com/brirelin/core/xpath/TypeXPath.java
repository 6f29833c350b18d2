package com.brirelin.core.xpath;

public class TypeXPath {
}
