package com.brirelin.core.util;

public class XMLSchemaPositionSorter {
}
