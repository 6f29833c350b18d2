/*
 * Looks up localized texts through one shared instance. A document's user NLS is tried first, then
 * the language NLS from BrireLinProperties, and finally the supplied default with any variables
 * substituted.
 */
package com.brirelin.core.util;

import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.dom.Document;
import com.brirelin.core.xui.NLS;

public class GUIComponentNLS {

	private static GUIComponentNLS _singleton;

	/**
	 * Holds value of property codeTables.
	 */
	private CodeTables _codeTables;

	private GUIComponentNLS() {
		super();
	}
	
	public static synchronized GUIComponentNLS getInstance() {
		if (_singleton == null) {
			_singleton  = new GUIComponentNLS();
		}
		return _singleton;
	}

	/**
	 * The default is used when the language lookup returns null; variables are substituted into it
	 * only when both are non-null, otherwise it is returned as is.
	 */
	public String getNLSText(String language, String keyName, String defaultName, String[] variables) {
		String text = BrireLinProperties.getInstance().getNLS(language).get(null,keyName,variables);
		if (text == null) {
			if ((variables != null) && (defaultName != null)) {
				text = NLS.replaceVariables(defaultName, variables);
			} else {
				text = defaultName;
			}
		}
		return text;
	}

	/**
	 * User lookups run without a not-found warning; without a document only the lookup with a null
	 * language is made.
	 */
	public String getNLSText(Document dom, String keyName, String defaultName, String[] variables) {
		String text = null;
		// first try the user NLS
		if (dom != null) {
			if (dom.getUser() != null) {
				text = dom.getUser().getNLS(keyName,variables,false); // no warning if not found									
			}
			if ((text == null) && (dom != null)) { // fall back to the language NLS
				text = getNLSText(dom.getLanguage(), keyName, defaultName, variables);
			}
		} else {
			text = getNLSText((String)null, keyName, defaultName, variables);
		}
		return text;
	}

	public String getNLSText(String language, String keyName, String defaultName) {
		return getNLSText(language, keyName, defaultName, null);
	}

	public String getNLSText(Document dom, String keyName, String defaultName) {
		return getNLSText(dom, keyName, defaultName, null);
	}

	public String getNLSText(String keyName, String defaultName) {
		return getNLSText((String) null, keyName, defaultName, null);
	}

	/**
	 * For XUI documents both key and default get the "xui_" prefix, so the default becomes
	 * "xui_None"; dom must not be null.
	 */
	public String getNLSNoneText(Document dom){
		String key = "button_none";
		String defaultValue = "None";
		if(dom.isXUIDOMInstance()){
			key = "xui_" + key;
			defaultValue = "xui_" + defaultValue;
		}
		return getInstance().getNLSText(dom, key, defaultValue);
	}

}
