/*
 * Reads an enumeration's data settings once from a JSON object and exposes them read-only: an
 * xpath or a code set with its url, a sort order and four flags. A missing flag key falls back to
 * its default (showHeader true, the others false). A missing string key stays null, which is what
 * isXpathEntry and isCodeSetEntry test. A null JSON object leaves every field at its Java default,
 * so showHeader is then false.
 */
package com.brirelin.core.xui;

import org.json.JSONObject;

public class EnumerationDataConfiguration
{

	private String _xpath;
	private String _codeSet;
	private String _codeSetUrl;
	private String _sortOrder;
	private boolean _useSelectedOnly;
	private boolean _referenceFilter;
	private boolean _showHeader;
	private boolean _resolveCodeset;

	public EnumerationDataConfiguration(JSONObject json)
	{
		if (json != null)
		{
			_useSelectedOnly = getBooleanValue(json.opt("selectedOnly"), false);
			_referenceFilter = getBooleanValue(json.opt("referenceFilter"), false);
			_showHeader = getBooleanValue(json.opt("showHeader"), true);
			_resolveCodeset = getBooleanValue(json.opt("resolveCodeset"), false);
			setValue(json);
		}
	}

	public String getXpath()
	{
		return _xpath;
	}

	public String getCodeSet()
	{
		return _codeSet;
	}

	public String getCodeSetUrl()
	{
		return _codeSetUrl;
	}

	public String getSortOrder()
	{
		return _sortOrder;
	}

	public boolean isUseSelectedOnly()
	{
		return _useSelectedOnly;
	}

	public boolean isReferenceFilter()
	{
		return _referenceFilter;
	}

	public boolean isResolveCodeset()
	{
		return _resolveCodeset;
	}

	public boolean isShowHeader()
	{
		return _showHeader;
	}

	public boolean isXpathEntry()
	{
		return _xpath != null;
	}

	public boolean isCodeSetEntry()
	{
		return _codeSet != null;
	}

	private void setValue(JSONObject json)
	{
		if (json != null)
		{
			// optString with a null default yields null for an absent key, so code set and xpath
			// entries can be told apart by null checks.
			_codeSet = json.optString("codeSet", null);
			_codeSetUrl = json.optString("url", null);
			_xpath = json.optString("xpath", null);
			_sortOrder = json.optString("sort", null);
		}
	}

	private static final boolean getBooleanValue(Object obj, boolean defaultVal)
	{
		// A flag given as a non-Boolean JSON value, such as the string "true", throws
		// ClassCastException here instead of falling back to the default.
		Boolean val = (Boolean) obj;
		if (val == null)
		{
			return defaultVal;
		}
		return val.booleanValue();
	}
}
