package com.brirelin.core.ui;

public class Md5 {
}
