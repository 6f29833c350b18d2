package com.brirelin.core.util;

public class JSONDataUtil {
}
