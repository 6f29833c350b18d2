package com.brirelin.html.servlet.tools;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.StringUtil;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.BrireLinSession;
import com.brirelin.objectivehtml.htmlwidget.HtmlList;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Browser ID and major version read from the user-agent header. Both are null when the browser is
 * not recognised.
 */
public final class BrowserInformation {
	
	private String _id;
	private String _name;
	private String _version;
	
	private BrowserInformation(String id, String version) {
		_id = id;
		_version = version;
	}
	
	
	
	public static BrowserInformation getInstance(HttpServletRequest request) {
		BrireLinSession session = BrireLinServletAdapter.getBrireLinSession(request, true);
		
		if (session != null) {
			// Uses the browser information held by the session. The header is parsed directly only
			// when no session is returned.
			return session.getBrowserInformation();
		} else {
			return build(request);
		}
	}
	
	public static BrowserInformation build(HttpServletRequest req) {
		String id = null;
		String version = null;
		if(req != null) {
			String useragent = null;
			try {
				useragent = req.getHeader("user-agent");
				LogRegistry.getInstance().debug(BrowserInformation.class, "user-agent: %s", new String[] {useragent});
				
				// Lowercased to match the lowercase agent tokens. A missing header becomes "",
				// which matches no browser.
				String agent = (useragent != null ? useragent.toLowerCase() : "");
				final BrowserType browser = BrowserType.getBrowser(agent);
				if (browser != null) {
					id = browser.getID();
					version = browser.getVersion(agent);
				}
			} catch (NullPointerException ex) {
				/* Do nothing */
			}
			// Logged when either the ID or the version could not be found.
			if((id == null || version == null) && LogRegistry.getInstance().logInfos()) {
				LogRegistry.getInstance().info(BrowserInformation.class, "browser (id/version) not found in supported browsers user-agent: %s", new String[] {useragent});
			}
		}
		// Always returns an instance; with a null request both fields stay null.
		return new BrowserInformation(id, version);
	}

	/**
	 * Read json from properties file to check supported browsers and their version.
	 * This method is valid for the general configuration.
	 * @return boolean
	 */
	public boolean isCurrentBrowserSupported() {
		return isCurrentBrowserSupported(null);
	}

	public boolean isCurrentBrowserSupported(String context) {
		return isSupported(getSupportedBrowsersJSON(context));
	}

	private static String getSupportedBrowsersJSON(String context) {
		if (context == null) {
			context = "SYSTEM";
		}
		return BrireLinProperties.getInstance(context).getStringProperty("jaxforms.supportedBrowsers");
	}
	
	public String getName() {
		return _name;
	}

	public String getID() {
		return _id;
	}
	 
	public String getVersion() {
		return _version;
	}
	
	/**
	 * A null or non-numeric version gives -1.
	 */
	public Integer getVersionNumber() {
		try {
			return Integer.valueOf(_version);
		} catch (NumberFormatException e) {
			return -1;	
		}
	}
	
	public String getQualifier() {
		// For example "firefox_115"; a null version gives "firefox_".
		return _id + "_" + ((_version != null) ? _version : "");
	}
	
	public boolean isBrowser(BrowserType browser) {
		if(browser != null && browser.getID().equals(_id)) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isIE() {
		return isBrowser(BrowserType.IE);
	}
	
	/**
	 * Checks if the browser, the user is using, is supported or not
	 * @param json JSON-String with the information of supported browsers
	 * @return TRUE if browser version is supported
	 *   	   FALSE if browser version is not supported
	 */
	public boolean isSupported(String json) {
		// The browser MUST be at least the browser version or greater
		if(json == null || json.length() == 0) {
			return true; /* No configuration found */
		} else {
			// declare variables...
			boolean browserSupported = false;
			// -1 here can never satisfy a listed version of 0 or more.
			int v = getVersionNumber();
			String browserID = getID();
			int supportedVersion = -1;
			
			// create parsedJSON Object
			JSONObject jsonObj = new JSONObject(json);
			
			// check doCheck...
			boolean doCheck = StringUtil.isTrue((String)jsonObj.get("doCheck"));
			// Returns true when the configuration is empty, when doCheck is not true, or when the
			// browser is unknown. A listed browser needs a major version >= "v": with "v":"90",
			// version 89 is rejected. A browser missing from the list, or listed with an empty
			// "v", is rejected.
			if(browserID != null && doCheck) {
				// The configuration must contain "doCheck" as a string and "supportedBrowsers" as
				// an array, or get() throws.
				JSONArray jsonArray = (JSONArray)jsonObj.get("supportedBrowsers");
				String agent = null;
				String version = null;
				
				//Check whether actual browser agent is within supportedBrowsers
				for(int i=0; i < jsonArray.length(); i++) {
			        JSONObject li = jsonArray.getJSONObject(i);
			      
			        agent = (String)li.get("a");
			        version = (String)li.get("v");
			        if(browserID.equals(agent)) {
			        	break;
			        }
				}
				// browser not listed: no supported version
				if(!browserID.equals(agent)) {
					version = null;
				}
				
				//Create number from version string if it exists and compare versions
				if(version != null && version.length() > 0) {
					// A non-numeric "v" throws NumberFormatException.
					supportedVersion = Integer.valueOf(version);
				}
				if((supportedVersion != -1) && (v >= supportedVersion)) {
					//If the version number of the currently used browser is equal or greater than the supported version
					browserSupported = true;
				}
				return browserSupported;
			} else {
				browserSupported = true;
				return browserSupported;
			}
		}
	}
	
	public static String supportedBrowsers() {
		return supportedBrowsers(null);
	}
	
	/**
	 * Expects the property to be set. Each entry is rendered as "name version+", e.g. "Chrome
	 * 90+", and line breaks are removed from the list markup.
	 */
	public static String supportedBrowsers(String context) {
		String json = getSupportedBrowsersJSON(context);
		String browsers = "";

		JSONObject jsonObj = new JSONObject(json);
		HtmlList list = new HtmlList();
		
		JSONArray jsonArray = (JSONArray)jsonObj.get("supportedBrowsers");
	    String version = null;
	    String name = null;
	    for(int i=0; i < jsonArray.length(); i++) {
	        JSONObject li = jsonArray.getJSONObject(i);
	      
	        version = (String)li.get("v");
	        name = (String)li.get("n");
	        list.addAll(new String[] {"" + name + " " + version + "+"});
	    }
	    browsers = list.toString();
	    browsers = StringUtil.replace(browsers, new char[] {'\n','\r'}, new String[] {"",""});
		return browsers;
	}
	
	/**
	 * Returns the major version: "firefox/115.0 x" with "firefox/" gives "115". The caller must
	 * ensure that userAgent contains the identifier.
	 */
	public static String getBrowserVersion(String userAgent, String identifier) {
		String version = null;
		
		String versionString =  userAgent.substring(userAgent.indexOf(identifier) + identifier.length());
		if(versionString.indexOf(" ") != -1) {
			// cut off at the first blank
			versionString = versionString.substring(0, versionString.indexOf(" "));
		}
		int vIdx = versionString.indexOf(".");
		if(vIdx >= 0) {
			version = versionString.substring(0, vIdx);
		}else{
			version = versionString;
		}

		return version;
	}
}
