package com.brirelin.core.util.io;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.LanguageEnhancedProperties;
import com.brirelin.core.util.MapHelper;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.util.csv.CsvWriter;
import com.brirelin.core.util.sort.FastQSort;
import com.brirelin.core.xui.NLS;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Helper class to export NLS translations as CSV spread sheets <br>
 * The translation sheet looks like this: <br>
 * 
 * Column A | Column B ( ... ) <br>
 * NLS-ID | translation of language 1| ... ( ... ) <br>
 * .... <br>
 * 
 * The languages and sequence of the columns depends on the brirelin.properties
 * setting or can be overwritten by several helper factory methods.
 */
public class HelpExport {

	/**
	 * Column order of every export: the language cells of a row follow this array.
	 */
	private String[] _languages = null;

	private URL _xuiLocationPath = null;

	private String _defaultLanguage = null;

	private Writer _destination = null;

	/**
	 * Maps a language key to properties text. When set, it replaces reading from files.
	 */
	private Hashtable _nlsContent;
	
	// The column separator char
	private char _separator = ';';
	
	/**
	 * @param destination
	 *            the writer the CSV content is written to
	 * @return an empty buffer
	 */
	private StringBuffer extractNLS(Writer destination) throws IOException {
		Hashtable langProps = null;
		StringBuffer result = new StringBuffer();

		if (_nlsContent == null) {
			langProps = getFilePropteries(buildLanguageFileURLS(_languages));
		} else {
			langProps = getFilePropteriesFromString(_nlsContent);
		}

		// Get the keys of the default language file
		LanguageEnhancedProperties masterLangProperty = (LanguageEnhancedProperties) langProps
				.get(_defaultLanguage);
		Iterator masterLangPropertyKeys = masterLangProperty.keySet().iterator();

		// Now write the csv-file_
		CsvWriter writer = new CsvWriter(destination, getSeparator());

		// write header with generic ids
		String[] header = new String[_languages.length + 1];
		header[0] = "id";
		System.arraycopy(_languages, 0, header, 1, _languages.length);
		// The header is written before the qualifier and escape settings below, so only the data
		// rows get those settings.
		writer.writeRecord(header);
		
		writer.setEscapeMode(2);
		// Set the qualifier to double quotes
		writer.setTextQualifier('"');
		writer.setUseTextQualifier(true);
		int r = 0;
		
		while (masterLangPropertyKeys.hasNext()) {
			Vector values = new Vector();
			r++;
			String propKey = (String) masterLangPropertyKeys.next();
			values.add(propKey);
			
			// Now add the remaining translations for each language
			for (int i = 0; i < _languages.length; i++) {
				LanguageEnhancedProperties aLangProp = (LanguageEnhancedProperties) langProps
						.get(_languages[i]);

				// A language with no loaded properties adds no cell, so its row is shorter than
				// the header. The string-content path avoids this by seeding every language first.
				if (aLangProp != null) {
					String asinglePropValue = (String) aLangProp.get(propKey);
					values.add(asinglePropValue != null ? asinglePropValue
							: "<n.a.>");
				}
			}
			
			writer.writeRecord(ArrayUtil.toStringArray(values));
		}
		destination.flush();
		// The caller's writer is closed here, so the destination cannot be written to after the
		// export.
		destination.close();
	
		return result;
	}

	/**
	 * Unlike extractNLS, rows cover the keys of every loaded language, not only those of the
	 * default language.
	 */
	private StringBuffer extractMergedNLS(Writer osw) throws IOException {
		Hashtable langProps = null;
		StringBuffer result = new StringBuffer();

		if (_nlsContent == null) {
			langProps = getFilePropteries(buildLanguageFileURLS(_languages));
		} else {
			langProps = getFilePropteriesFromString(_nlsContent);
		}

		LanguageEnhancedProperties masterLangProperty = (LanguageEnhancedProperties) langProps
				.get(_defaultLanguage);

		// Now flatten all language property files into one
		Hashtable allKeys = new Hashtable();

		// Iterate over each language specific NLS
		Enumeration registeredProps = langProps.keys();
		while (registeredProps.hasMoreElements()) {
			Object aRegNLSPropKey = registeredProps.nextElement();

			allKeys.putAll(MapHelper.toMap(((Hashtable) langProps
					.get(aRegNLSPropKey)).keys()));
		}

		// sort the keys
		Object[] masterLangPropertyKeys = allKeys.keySet().toArray();
		// The union of keys is ordered with the natural comparator before any row is written.
		FastQSort.sortArray(masterLangPropertyKeys, StringUtil
				.getNaturalComparator());

		// Now write the csv-file
		CsvWriter writer = new CsvWriter(osw, getSeparator());

		writer.setEscapeMode(2);

		// Set the qualifier to double quotes
		writer.setTextQualifier('"');
		writer.setUseTextQualifier(true);
		// write header with generic ids
		String[] header = new String[_languages.length + 1];
		header[0] = "id";
		System.arraycopy(_languages, 0, header, 1, _languages.length);
		writer.writeRecord(header);
		int r = 0;
		for (Object propKey : masterLangPropertyKeys) {
			Vector values = new Vector();
			r++;
			values.add(propKey);
			for (int i = 0; i < _languages.length; i++) {
				LanguageEnhancedProperties aLangProp = (LanguageEnhancedProperties) langProps
						.get(_languages[i]);

				if (aLangProp != null) {
					String asinglePropValue = (String) aLangProp.get(propKey);

					values.add(asinglePropValue != null ? asinglePropValue
							: "<n.a.>");
				}
			}
			writer.writeRecord(ArrayUtil.toStringArray(values));
		}
		osw.flush();
		osw.close();

		return result;
	}

	/**
	 * Works on per-language maps that are already loaded, instead of files or property text, and
	 * writes with the given separator. It closes osw when done.
	 */
	public static void extractMergedNLSDirect(Writer osw, Hashtable props, String defaultLanguage, String[] languages, char sep)
	throws IOException {
		Hashtable langProps = props;

		// Now flatten all language property files into one
		LinkedHashMap allKeys = new LinkedHashMap();
		Iterator langHashs =  props.values().iterator();
		while (langHashs.hasNext()) {
			// Each value of props is read as NLS here and as LanguageEnhancedProperties in the row
			// loop, so values must pass both casts.
			NLS aLangNLS = (NLS) langHashs.next();
			Iterator keys = aLangNLS.keySet().iterator();
			while (keys.hasNext()) {
				String aNLSKey = (String) keys.next();
				allKeys.put(aNLSKey,aNLSKey);
			}
		}

		// sort the keys
		Object[] allKeysIterator = allKeys.keySet().toArray();
		FastQSort.sortArray(allKeysIterator, StringUtil.getNaturalComparator());

		// Now write the csv-file
		CsvWriter writer = new CsvWriter(osw,sep);

		writer.setEscapeMode(1);

		// Set the qualifier to double quotes
		writer.setTextQualifier('"');
		writer.setUseTextQualifier(true);
		// write header with generic ids
		String[] header = new String[languages.length + 1];
		header[0] = "id";
		System.arraycopy(languages, 0, header, 1, languages.length);
		writer.writeRecord(header);
		int r = 0;
		for (Object propKey : allKeysIterator) {
			Vector values = new Vector();
			r++;
			values.add(propKey);
			for (int i = 0; i < languages.length; i++) {
				LanguageEnhancedProperties aLangProp = (LanguageEnhancedProperties) langProps
						.get(languages[i]);

				if (aLangProp != null) {
					String asinglePropValue = (String) aLangProp.get(propKey);

					values.add(asinglePropValue != null ? asinglePropValue
							: "<n.a.>");
				}
			}
			writer.writeRecord(ArrayUtil.toStringArray(values));
		}
		osw.flush();
		osw.close();

	}	
	
	/**
	 * Builds the grid XML in memory; nothing is written to _destination, which is null on this
	 * path.
	 */
	private StringBuffer extractMergedNLSAsGridXML(final boolean escapeHTML) throws IOException {
		Hashtable langProps = null;
		StringBuffer xml = new StringBuffer();

		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xml.append("<grid>");
		xml.append("<definition>");

		if (_nlsContent == null) {
			langProps = getFilePropteries(buildLanguageFileURLS(_languages));
		} else {
			langProps = getFilePropteriesFromString(_nlsContent);
		}

		// Now flatten all language property files into one
		Hashtable allKeys = new Hashtable();

		// Iterate over each language specific NLS
		Enumeration registeredProps = langProps.keys();
		while (registeredProps.hasMoreElements()) {
			final Object aRegNLSPropKey = registeredProps.nextElement();		

			// Only the keys of the merged map are used; for a shared key, the value from whichever
			// language comes later overwrites the earlier one.
			allKeys.putAll( (Hashtable)langProps.get(aRegNLSPropKey)); 
		}

		// sort the keys
		final String[] sortedKeys = getSortedKeys(allKeys);

		int r = 0;
		for (int k=0 ; k<sortedKeys.length;k++) {
			Vector values = new Vector();
			r++;
			final String propKey = sortedKeys[k];
			values.add(propKey);
			for (int i = 0; i < _languages.length; i++) {
				LanguageEnhancedProperties aLangProp = (LanguageEnhancedProperties) langProps.get(_languages[i]);
				if (aLangProp != null) {
					String asinglePropValue = (String) aLangProp.get(propKey);
					values.add(asinglePropValue != null ? asinglePropValue	: "<n.a.>");
				}
			}
			// Cells follow the order of _languages, so row[i] belongs to _languages[i-1]. This
			// holds only while every language has properties, which the seeding in
			// getFilePropteriesFromString gives on this path.
			final String[] row=ArrayUtil.toStringArray(values);
			final String id = StringUtil.escapeXML(row[0]);
			xml.append("<row name=\"" + id + "\" id=\""
					+ id + "\">");			
			for (int i=1 ; i<row.length;i++) {
				String value = row[i];
				String language = _languages[i-1];
				// A missing translation becomes an empty value. A translation whose text is
				// literally "<n.a.>" is emptied too.
				if("<n.a.>".equals(value)) {
					value = "";
				} else {
					value = StringUtil.escapeXML(row[i]);
					// HTML escaping is applied to the XML-escaped text, not to the raw value.
					if (escapeHTML) {
						value = StringUtil.escapeHTML(value);
					}
				}

				xml.append("<col "+"id=\"" + language
						+ "\" name=\"" + language
						+ "\" >");
				xml.append("<v colID=\"" + id + "\" rowID=\"" + id + "\" gridID=\"" + id + "\" name=\"" + id + "\" >" +
						value + "</v>");
				xml.append("</col>");
			}
			
			xml.append("</row>");
		}

		xml.append("</definition>");
		xml.append("</grid>");
		return xml;
	}

	private String[] getSortedKeys(Hashtable all) {
		final String[] sortedKeys = new String[all.size()];
		final Enumeration allKeys = all.keys();
		int i=0;
		while (allKeys.hasMoreElements()) {
			sortedKeys[i] = (String)allKeys.nextElement();
			i++;
		}
		// Keys are ordered with the string comparator, while the CSV exports use the natural
		// comparator, so XML and CSV row order can differ.
		FastQSort.sortArray(sortedKeys, FastQSort.getStringComparator());
		return sortedKeys;
	}
	
	/**
	 * create CSV export
	 * 
	 * @param destination
	 *            Export destination file
	 * @param mainLanguageURL
	 *            The location of the master nls preference file
	 * @param language
	 *            the 2-lang specifier for the master nls preference file
	 * @param separator
	 *            the column separator for the CSV targef file
	 * @throws IOException
	 *             passes over Exception from common operations
	 */
	public static void export(File destination, URL mainLanguageURL,
			String language, char separator) throws IOException {
		// Missing or empty arguments make the export a silent no-op, and no file is created.
		if (destination == null || mainLanguageURL == null || language == null || language.equals(""))
			return;

		getInstance(destination, mainLanguageURL, language, separator)
				.doExport();
	}

	/**
	 * method which allows to perform a merged export from a nls which is NOT stored in a file
	 * 
	 * @param dest
	 * @param nlsContent
	 * @param language
	 * @param languages
	 * @param separator
	 * @throws IOException
	 */
	public static void exportMerged(Writer dest, Hashtable nlsContent,
			String language, String[] languages, char separator) throws IOException {
		if (dest == null || nlsContent == null || language == null || language.equals(""))
			return;

		getInstance(dest, nlsContent, language, languages, separator)
				.doMergedExport();
	}

	public static StringBuffer exportMergedXML(Hashtable nlsContent, String language, String[] languages) throws IOException  {
		// Returns null instead of throwing when the content or the default language is missing.
		if (nlsContent == null || language == null || language.equals(""))
			return null;

		// This overload always HTML-escapes the values.
		return getInstance((Writer) null, nlsContent, language, languages).extractMergedNLSAsGridXML(true);
	}

	public static StringBuffer exportMergedXML(Hashtable nlsContent, String language, String[] languages, boolean escapeHTML)
	throws IOException {
		if (nlsContent == null || language == null || language.equals(""))
			return null;

		return getInstance((Writer) null, nlsContent, language, languages).extractMergedNLSAsGridXML(escapeHTML);
	}
	
	/**
	 * Execute the CSV export
	 * @throws IOException 
	 */
	private void doExport() throws IOException {
		// just delegate to our string operation
		try {
			extractNLS(_destination).toString();
		} finally {
			_destination.close();
		}
	}

	public void doMergedExport() throws IOException {
		extractMergedNLS(_destination).toString();
	}

	private void inititialize(File destination, URL mainLanguageURL,
			String language, char separator) throws FileNotFoundException {
		_xuiLocationPath = mainLanguageURL;
		_defaultLanguage = language;
		// This path always takes its languages from brirelin.properties.
		_languages = BrireLinProperties.getInstance().getLanguages();
		// The file is opened and truncated at construction time. The writer uses the platform
		// default encoding, not the configured file encoding used for reading.
		_destination = new OutputStreamWriter(new FileOutputStream(destination));
		_separator = separator;
	}

	private void inititialize(Writer destination, Hashtable nlsContent,
			String language, String[] languages) {
		setNLSContent(nlsContent);
		_defaultLanguage = language;
		// A null languages array falls back to the languages configured in brirelin.properties.
		if (languages == null) {
			_languages = BrireLinProperties.getInstance().getLanguages();
		} else {
			_languages = languages;
		}
		_destination = destination;
	}

	private void inititialize(Writer destination, Hashtable nlsContent,
			String language, String[] languages, char separator) {
		setNLSContent(nlsContent);
		_defaultLanguage = language;
		if (languages == null) {
			_languages = BrireLinProperties.getInstance().getLanguages();
		} else {
			_languages = languages;
		}
		_destination = destination;
		_separator = separator;
	}

	/**
	 * Reads each URL with the configured default file encoding and groups the loaded properties by
	 * language.
	 */
	private Hashtable getFilePropteries(Hashtable langURLS) {
		Enumeration urlKeys = langURLS.keys();
		Hashtable result = new Hashtable();
		while (urlKeys.hasMoreElements()) {
			String aKey = (String) urlKeys.nextElement();
			String lang = URLHelper.getLanguage(aKey);
			URL urlToProp = (URL) langURLS.get(aKey);
			LanguageEnhancedProperties aLangProp = new LanguageEnhancedProperties();
			InputStreamReader propIn = null;
			try {
				propIn = new InputStreamReader(
						BrireLinProperties.getInstance().getURLResolver()
								.resolveURL(urlToProp),
						BrireLinProperties.getDefaultFileEncoding());
				aLangProp.load(propIn);
				// Several URLs that map to the same language are merged. On a shared key the file
				// loaded later wins, and Hashtable enumeration order decides which one that is.
				if (result.get(lang) != null) {
					((LanguageEnhancedProperties) result.get(lang))
							.putAll(aLangProp);
				} else {
					result.put(lang, aLangProp);
				}
			} catch (IOException e) {
				LogRegistry.getInstance().error(getClass(),
						"Can't find URL:" + urlToProp.toExternalForm()
								+ " building default!");
				// A file that cannot be read yields empty properties for its language, replacing
				// anything already merged for it.
				result.put(lang, new LanguageEnhancedProperties());
			} finally {
				if (propIn != null) {
					try {
						propIn.close();
					} catch (IOException e) {
						LogRegistry.getInstance().printStackTrace(e);
					}
				}
			}
		}
		return result;
	}

	/**
	 * The values of langURLS are properties text, not URLs. Each one is parsed into the language
	 * derived from its key.
	 */
	private Hashtable getFilePropteriesFromString(Hashtable langURLS) {
		Enumeration urlKeys = langURLS.keys();
		Hashtable result = new Hashtable();

		// initialize to avoid nullpointer later / on merged export
		for (int i = 0; _languages != null && i < _languages.length; i++) {
			LanguageEnhancedProperties aLangProp = new LanguageEnhancedProperties();
			result.put(_languages[i], aLangProp);
		}

		while (urlKeys.hasMoreElements()) {
			String aKey = (String) urlKeys.nextElement();
			String nlsContent = (String) langURLS.get(aKey);
			String lang = URLHelper.getLanguage(aKey);

			LanguageEnhancedProperties aLangProp = new LanguageEnhancedProperties();

			// load the preset nls content
			try {
				StringReader reader = new StringReader(nlsContent);
				aLangProp.load(reader);
				if (result.get(lang) != null) {
					((LanguageEnhancedProperties) result.get(lang))
							.putAll(aLangProp);
				} else {
					result.put(lang, aLangProp);
				}
				reader.close();
			} catch (IOException e) {
				LogRegistry.getInstance().error(getClass(),
						"Can't find URL:" + aKey + " building default!");
				result.put(aKey, new LanguageEnhancedProperties());
			}
		}
		return result;
	}

	private Hashtable getNLSContent() {
		return _nlsContent;
	}

	private void setNLSContent(Hashtable content) {
		_nlsContent = content;
	}

	private Hashtable buildLanguageFileURLS(String[] langs) {
		Hashtable languageURLS = new Hashtable();
		for (int i = 0; i < langs.length; i++) {
			String aLang = langs[i];
			URL aUrl = URLHelper.createNLSURL(_xuiLocationPath, aLang);
			// When createNLSURL gives no URL, one is built from the NLS URL name instead. The map
			// is keyed by the language code exactly as given in langs.
			if (aUrl == null) {
				// fall back to a url built from the nls url name
				try {
					aUrl = new URL(URLHelper.createNLSURLName(
							_xuiLocationPath, aLang));
				} catch (MalformedURLException e) {
					LogRegistry.getInstance().printStackTrace(e);
				}
			}
			languageURLS.put(aLang, aUrl);
		}
		return languageURLS;
	}

	/**
	 * Get an Instance of the export already initialized
	 * 
	 * @param dest
	 * @param mainLanguageURL
	 * @param language
	 * @param separator
	 * @return
	 * @throws FileNotFoundException
	 */
	public static HelpExport getInstance(File dest, URL mainLanguageURL,
			String language, char separator) throws FileNotFoundException {
		return new HelpExport(dest, mainLanguageURL, language, separator);
	}

	/**
	 * Get an Instance of the export already initialized
	 * 
	 * @param dest
	 * @param nlsContent
	 * @param language
	 * @param languages
	 * @return
	 */
	public static HelpExport getInstance(Writer dest, Hashtable nlsContent,
			String language, String[] languages) {
		return new HelpExport(dest, nlsContent, language, languages);
	}

	public static HelpExport getInstance(Writer dest, Hashtable nlsContent,
			String language, String[] languages, char separator) {
		return new HelpExport(dest, nlsContent, language, languages, separator);
	}
	
	/**
	 * class constructor
	 * 
	 * @param destination
	 *            the file for the NLS content export
	 * @param mainLanguageURL
	 *            the URL to the main NLS file (language neutral)
	 * @param language
	 *            the language specifier of the main URL
	 * @throws FileNotFoundException
	 */
	public HelpExport(File destination, URL mainLanguageURL, String language, char separator)
	throws FileNotFoundException {
		inititialize(destination, mainLanguageURL, language, separator);
	}

	/**
	 * Class Constructor
	 * 
	 * @param destination
	 * @param nlsContent
	 * @param language
	 * @param languages
	 */
	private HelpExport(final Writer destination, final Hashtable nlsContent, final String language,
			final String[] languages) {
		inititialize(destination, nlsContent, language, languages);
	}

	/**
	 * Class Constructor
	 * 
	 * @param dest
	 * @param nlsContent
	 * @param language
	 * @param languages
	 */
	public HelpExport(final Writer dest, final Hashtable nlsContent, final String language,
			final String[] languages, final char separator) {
		inititialize(dest, nlsContent, language, languages, separator);
	}

	
	/**
	 * Demo
	 * @param args
	 * @throws IOException
	 */
	public static void main(String[] args) throws IOException {
		// The header is id, de, fr, en, it, br. Because it and br have no content, each of their
		// cells is "<n.a.>".
		String de = "key1=de\nkey2=c1\nkey3=c2\nkey4=c3\n";
		String fr = "key1=fr\nkey2=c1\nkey3=c2\nkey4=c3\n";
		String en = "key1=en\nkey2=c1\nkey3=c2\nkey4=c3\n";
		
		Hashtable content = new Hashtable();
		content.put("de", de);
		content.put("en", en);
		content.put("fr", fr);
		FileOutputStream fos = new FileOutputStream(new File("c:/temp/test.csv"));
		exportMerged(new OutputStreamWriter(fos), content, "de", new String[]{"de","fr","en","it","br"}, ';');
		fos.close();
	}
	
	/**
	 * @param separator the separator to set
	 */
	public void setSeparator(char separator) {
		this._separator = separator;
	}

	/**
	 * @return the separator
	 */
	public char getSeparator() {
		return _separator;
	}	
}
