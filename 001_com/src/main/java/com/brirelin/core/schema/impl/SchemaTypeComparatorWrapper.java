package com.brirelin.core.schema.impl;

public class SchemaTypeComparatorWrapper {
}
