/*
 * Recognises a browser in a lower-cased user-agent string and extracts its major version.
 * getBrowser returns the first constant in declaration order whose agent token the string
 * contains, so SAFARI is chosen only when no earlier token matches.
 */
package com.brirelin.html.servlet.tools;

enum BrowserType {
	IE("trident", "msie", "msie ", "rv:"), 
	FIREFOX("firefox", "firefox", "firefox/"), 
	CHROME("chrome", "chrome", "chrome/"), 
	CHROME_IOS("crios", "crios", "crios/"), 
	OPERA("opera", "opera", "opera/", "Opera "), 
	SAFARI("safari", "safari", "version/");
	
	private String _agent;
	private String _id;
	private String[] _versionPrefixes;

	private BrowserType(String agent, String id, String...versionPrefixes) {
		_agent = agent;
		_id = id;
		_versionPrefixes = versionPrefixes;
	}
	
	public String getAgent() {
		return _agent;
	}
	
	public String getID() {
		return _id;
	}
	
	public String[] getVersionPrefixes() {
		return _versionPrefixes;
	}
	
	public static BrowserType getBrowser(String userAgent) {
		if (userAgent != null) {
			for (BrowserType browser : values()) {
				if (userAgent.contains(browser.getAgent())) {
					return browser;
				}
			}
		}
		return null;
	}
	
	public String getVersion(String userAgent) {
		// Prefixes are tried in order and the first contained one wins, for IE "msie " before
		// "rv:"; userAgent must not be null.
		for (String pf : _versionPrefixes) {
			if (userAgent.contains(pf)) {
				return getBrowserVersion(userAgent, pf);
			}
		}
		return null;
	}
	
	private String getBrowserVersion(String userAgent, String identifier) {
		String version = null;
		// Takes the text after the prefix, cuts at the first blank, then at the first dot:
		// "firefox/115.0 x" gives "115".
		String versionString =  userAgent.substring(userAgent.indexOf(identifier) + identifier.length());
		if(versionString.indexOf(" ") != -1) {
			// cut off at the first blank
			versionString = versionString.substring(0, versionString.indexOf(" "));
		}
		int vIdx = versionString.indexOf(".");
		if (vIdx >= 0) {
			version = versionString.substring(0, vIdx);
		}else{
			version = versionString;
		}
		return version;
	}
}
