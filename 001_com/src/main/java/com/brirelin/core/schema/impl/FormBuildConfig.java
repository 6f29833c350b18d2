/*
 * Carries the inputs and options for one form build: schema, instance, inherited instance and UI
 * sources, given either as strings or as files, plus root, language, application context and
 * representation key. The three cache switches are stored as nullable Booleans. useCache,
 * useXSDCache and useXUICache resolve them, reading null as true and letting the general switch
 * override the two specific ones. When the files are marked as temporary data, release deletes the
 * schema, instance and UI files, so callers call it once the build no longer needs them.
 */
package com.brirelin.core.schema.impl;

import com.brirelin.core.util.io.FileHelper;

import java.io.File;

public class FormBuildConfig  {
	
	
	private String _xsd = null;
	private String _xml = null;
	private String _inhXML = null;
	private String _xui = null;
	
	private File _xsdFile = null;
	private File _xmlFile = null;
	private File _inhXMLFile = null;
	private File _xuiFile = null;
	
	private String _root = null;
	private String _lang = null;
	private String _applicationContext = null;
	private String _repKey;

	/**
	 * Sets only the general switch; the XSD and XUI switches stay null and so follow it.
	 */
	public FormBuildConfig (Boolean useCache) {
		_useCache = useCache;
	}
	
	public FormBuildConfig (Boolean useCache, File xsdFile, File xmlFile, File xuiFile) {
		_useCache = useCache;
		
		_xsdFile = xsdFile;
		_xmlFile = xmlFile;
		_xuiFile = xuiFile;
	}

	/**
	 * Leaves the general switch null, which useCache reads as true, so each specific switch
	 * decides alone: (null, FALSE) gives an XSD cache of true and a XUI cache of false.
	 */
	public FormBuildConfig (Boolean useXSDCache, Boolean useXUICache) {
		_useXSDCache = useXSDCache;
		_useXUICache = useXUICache;
	}
	
	private Boolean _useCache = null;
	private Boolean _useXSDCache = null;
	private Boolean _useXUICache = null;

	
	public boolean useCache() {
		return _useCache != null ? _useCache : true;
	}
	
	/**
	 * Off whenever useCache is off, whatever _useXSDCache holds; otherwise null means on.
	 */
	public boolean useXSDCache() {
		if (!useCache()) {
			return false;
		}
		return _useXSDCache != null ? _useXSDCache : true;
	}
	
	public boolean useXUICache() {
		if (!useCache()) {
			return false;
		}
		return _useXUICache != null ? _useXUICache : true;
	}

	
	public void setUseCache(Boolean useCache) {
		_useCache = useCache;
	}
	
	public void setUseXSDCache(Boolean cache) {
		_useXSDCache = cache;
	}

	public void setUseXUICache(Boolean cache) {
		_useXUICache = cache;
	}

	
	public String getXsd() {
		return _xsd;
	}
	
	public void setXsd(String xsd) {
		this._xsd = xsd;
	}
	
	public String getXml() {
		return _xml;
	}

	public void setXml(String xml) {
		this._xml = xml;
	}
	
	public String getInhXML() {
		return _inhXML;
	}
	
	public void setInhXML(String inhXML) {
		this._inhXML = inhXML;
	}
	
	public String getXui() {
		return _xui;
	}
	
	public void setXui(String xui) {
		this._xui = xui;
	}
	
	public File getXsdFile() {
		return _xsdFile;
	}

	public void setXsdFile(File xsdFile) {
		this._xsdFile = xsdFile;
	}
	
	public File getXmlFile() {
		return _xmlFile;
	}

	public void setXmlFile(File xmlFile) {
		this._xmlFile = xmlFile;
	}
	
	public File getInhXMLFile() {
		return _inhXMLFile;
	}
	
	public void setInhXMLFile(File inhXMLFile) {
		this._inhXMLFile = inhXMLFile;
	}
	
	public File getXuiFile() {
		return _xuiFile;
	}

	public void setXuiFile(File xuiFile) {
		this._xuiFile = xuiFile;
	}

	public String getRoot() {
		return _root;
	}

	public void setRoot(String root) {
		this._root = root;
	}

	public String getLang() {
		return _lang;
	}

	public void setLang(String lang) {
		this._lang = lang;
	}


	/**
	 * Returns the raw setting, which may be null, unlike useCache, which resolves null to true.
	 */
	public Boolean getUseCache() {
		return _useCache;
	}

	public Boolean getUseXSDCache() {
		return _useXSDCache;
	}

	public Boolean getUseXUICache() {
		return _useXUICache;
	}
	
	
	public String getApplicationContext() {
		return _applicationContext;
	}
	
	public void setApplicationContext(String applicationContext) {
		_applicationContext = applicationContext;
	}
	
	public String getRepresentationKey() {
		return _repKey;
	}
	
	public void setRepresentationKey(String repKey) {
		_repKey = repKey;
	}

	
	/**
	 * Does nothing unless setUsingTempFileData(true) was called, so files supplied by a caller are
	 * kept by default.
	 */
	public void release() {
		if (isUsingTempFileData()) {
			FileHelper.deleteFile(_xsdFile);
			FileHelper.deleteFile(_xmlFile);
			FileHelper.deleteFile(_xuiFile);
		}
	}

	
	/**
	 * Defaults to false, so release keeps the files unless this is set.
	 */
	boolean _usingTempFileData;
	public boolean isUsingTempFileData() {
		return _usingTempFileData;
	}
	
	public void setUsingTempFileData(boolean isTempData) {
		_usingTempFileData = isTempData;
	}


}
