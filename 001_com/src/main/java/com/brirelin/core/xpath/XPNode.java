package com.brirelin.core.xpath;

public class XPNode<U> {
}
