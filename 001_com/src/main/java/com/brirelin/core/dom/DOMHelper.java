package com.brirelin.core.dom;

public class DOMHelper {
}
