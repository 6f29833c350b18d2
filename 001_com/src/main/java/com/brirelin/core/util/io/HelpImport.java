/*
 * Merges a CSV of translations into per-language NLS property files. The CSV's first column holds
 * the key and every later header names a language. importHelp checks its arguments, builds a new
 * instance and runs importHelper. importHelper loads each language's existing properties from a
 * URL derived from the main language URL, overlays the CSV cells on them, and writes every
 * language to a "_copy" file. importFromCSV is a static variant that starts from empty properties,
 * reads a caller-supplied stream and returns the table without writing anything.
 */
package com.brirelin.core.util.io;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.LinkedLanguageEnhancedProperties;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.util.csv.CsvReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.Hashtable;

public class HelpImport {
	
	/**
	 * Header names after the key column, in CSV order, so language i reads field i + 1 of each
	 * record.
	 */
	private String[] _languages = null;
	
	private File _source = null;
	
	/**
	 * Base URL that URLHelper turns into one NLS file URL per language, both for loading existing
	 * entries and for the "_copy" targets.
	 */
	private URL _xuiLocationPath = null;
	
	/**
	 * Passed as the comment argument to every properties store call.
	 */
	private String _NLSHeader = "";
	
	/**
	 * Replaced on every importHelp call, so it holds only the most recent import.
	 */
	private static HelpImport instance = null;
	
	/**
	 * A cell holding this marker is skipped, so the key keeps whatever value the loaded language
	 * file already had.
	 */
	public static final String CONSTANT_NOT_ASSIGNED = "<n.a.>";
	
	/**
	 * Does nothing unless a source file was given, and closes the reader in the finally block
	 * whether merging or writing fails.
	 */
	private void importHelper() throws IOException {
		if(_source != null) {
			// The source goes through the configured URL resolver, and the reader uses the
			// platform default charset, unlike importFromCSV.
			InputStreamReader in = new InputStreamReader(BrireLinProperties.getInstance().getURLResolver().resolveURL(_source.toURL()));
			try {
			CsvReader csvReader = new CsvReader(in,',');
			csvReader.readHeaders();
			// A header of "key,de,en" gives ["de","en"]; a record "title,Titel,Title" then puts
			// title=Titel into de and title=Title into en.
			_languages = getLanguagesFromHeader(csvReader.getHeaders());
			Hashtable langProps = getPropteries(_languages);
			while (csvReader.readRecord()) {
				String[] fields = csvReader.getValues();
				
				String key = fields[0];
				for(int i=0;i<_languages.length;i++) {
					LinkedLanguageEnhancedProperties aSelectedLangProp = (LinkedLanguageEnhancedProperties)langProps.get(_languages[i]);
					// A record shorter than the header makes fields[i + 1] throw, which is caught
					// and logged at debug level for each missing cell, while the record's other
					// cells are still used.
					try {
						if(!fields[i + 1].equals(CONSTANT_NOT_ASSIGNED)) {
							aSelectedLangProp.put(key,fields[i + 1]);
						}
					}catch(Exception e){
						LogRegistry.getInstance().debug(getClass(),"can't import language property! key:" + key + " language:" + _languages[i]);
					}
				}
			}
			// Writing happens once, after every record is merged into the loaded properties.
			serializePropteries(_languages, langProps);
			} finally {
				in.close();
			}
		}
	}
	
	/**
	 * The caller keeps ownership of the stream, which is not closed here; a null stream returns
	 * null, and an unknown encoding name makes Charset.forName throw.
	 */
	public static Hashtable importFromCSV(InputStream is,char sep, String encoding) throws IOException {
		Hashtable langProps = null;
		if(is != null) {
			InputStreamReader in = new InputStreamReader(is, Charset.forName(encoding));
			CsvReader csvReader = new CsvReader(in,sep);
			csvReader.readHeaders();
			String[] languages = getLanguagesFromHeader(csvReader.getHeaders());
			langProps = getEmptyPropteries(languages);
			while (csvReader.readRecord()) {
				String[] fields = csvReader.getValues();
				
				String key = fields[0];
				for(int i=0;i<languages.length;i++) {
					LinkedLanguageEnhancedProperties aSelectedLangProp = (LinkedLanguageEnhancedProperties)langProps.get(languages[i]);
					try {
						if(!fields[i + 1].equals(CONSTANT_NOT_ASSIGNED)) {
							aSelectedLangProp.put(key,fields[i + 1]);
						}
					}catch(Exception e){
						LogRegistry.getInstance().debug(HelpImport.class,"can't import language property! key:" + key + " language:" + languages[i]);
					}
				}
			}
		}
		return langProps;
	}
	
	/**
	 * Drops the first header; a single-column header gives an empty array, and an empty header
	 * makes the array size -1 and throws.
	 */
	private static String[] getLanguagesFromHeader(String[] line) {
		String[] result = new String[line.length -1];
		for(int i=1;i<line.length;i++) {
			result[i -1] = line[i];
		}
		return result;
	}
	
	/**
	 * The language argument is only checked for null or empty and is not used further; destination
	 * is the CSV that gets read.
	 */
	public static void importHelp(File destination, URL mainLanguageURL, String language,String nlsHeader) throws MalformedURLException, IOException {
		if(!(mainLanguageURL == null || language == null || language.equals(""))){
			HelpImport imp = getInstance(destination, mainLanguageURL, language,nlsHeader);
			imp.importHelper();
		}
	}
	
	private static HelpImport getInstance(File source, URL mainLanguageURL, String language,String nlsHeader) {
		instance= new HelpImport(source, mainLanguageURL, language,nlsHeader);
		return instance;
	}
	
	private HelpImport(File destination, URL mainLanguageURL, String language,String nlsHeader) {
		inititialize(destination, mainLanguageURL, language,nlsHeader);
	}
	
	/**
	 * The language argument is not stored.
	 */
	private void inititialize(File destination, URL mainLanguageURL, String language,String nlsHeader) {
		_xuiLocationPath = mainLanguageURL;
		_source = destination;
		_NLSHeader = nlsHeader;
	}
	
	private static Hashtable getEmptyPropteries(String[] langs) {
		Hashtable result = new Hashtable();
		for(int i=0;i<langs.length;i++) {
			String aKey = langs[i];
			LinkedLanguageEnhancedProperties aLangProp = new LinkedLanguageEnhancedProperties();
			result.put(aKey,aLangProp);
		}
		return result;
	}
	
	/**
	 * Loads each language's current file so CSV entries overlay it; any failure there leaves that
	 * language empty, so only the CSV values get written for it.
	 */
	private Hashtable getPropteries(String[] langs) {
		Hashtable result = new Hashtable();
		for(int i=0;i<langs.length;i++) {
			String aKey = langs[i];
			LinkedLanguageEnhancedProperties aLangProp = new LinkedLanguageEnhancedProperties();
			try {
				URL aFile = new URL(URLHelper.createNLSFilePathLocation(_xuiLocationPath, langs[i]));
				InputStream is = aFile.openStream();
				try {
					aLangProp.load(is);
				} finally {
					is.close();
				}
			}catch(Exception e) {
				// a missing language file leaves the properties empty
			}
			result.put(aKey,aLangProp);
		}
		return result;
	}
	
	/**
	 * Runs one import from fixed local paths for language "de".
	 */
	public static void main(String[] args) throws MalformedURLException, IOException {
		File source = new File("c:\\temp\\CLIENT\\PROJECT\\NLS\\GENERAL-SYSTEM.csv");
		File url = new File("c:\\temp\\CLIENT\\PROJECT\\NLS\\general_de.nls");
		importHelp(source,url.toURL(),"de","nlsHeader");
	}
	
	/**
	 * Target URLs come from appending "_copy" to the language code; after a malformed URL is
	 * logged, Hashtable.put rejects the null value with a NullPointerException.
	 */
	private Hashtable buildLanguageFiles(String[] langs) {
		Hashtable languageFiles = new Hashtable();
		for(int i=0; i< langs.length;i++) {
			String aLang = langs[i];
			URL aFile = null;
			try {
				aFile = new URL(URLHelper.createNLSFilePathLocation(_xuiLocationPath, (aLang + "_copy")));
			} catch (MalformedURLException e) {
				LogRegistry.getInstance().error(getClass(),"Can't create NLSHelpPropertyfile for:" + aLang);
			}
			languageFiles.put(aLang,aFile);
		}
		return languageFiles;
	}
	
	/**
	 * Walks the languages in Hashtable key order, which is unspecified, and writes each to the
	 * path part of its URL.
	 */
	private void serializePropteries(String[] languages, Hashtable properties) {
		
		
		Enumeration props =  properties.keys(); 
		Hashtable files = buildLanguageFiles(languages);
		while(props.hasMoreElements()) {
			String aKey = (String)props.nextElement();
			LinkedLanguageEnhancedProperties aLangProp =(LinkedLanguageEnhancedProperties)properties.get(aKey);
			URL fileURL = (URL)files.get(aKey);
			File aDestFile = new File(fileURL.getFile());
			// An existing read-only target is not touched; the properties go to a file of the same
			// name in a fixed temp directory instead.
			if (aDestFile.exists() && aDestFile.canWrite() != true) {
				LogRegistry.getInstance().error(getClass(),"Can't create NLSHelpProperty file for:" + aDestFile.toString() + " file is maybe protected or does not exist!");
				FileWriter fileWriter = null;
				try {
					File tempFile = new File("c:\\temp\\" + aDestFile.getName());
					LogRegistry.getInstance().error(getClass(),"Write NLSHelpProperty file into:" + tempFile.toString() + "!");
					if(!tempFile.getParentFile().exists()) {
						tempFile.getParentFile().mkdirs();
					}
					fileWriter = new FileWriter(tempFile);
					aLangProp.store(fileWriter,_NLSHeader);
					fileWriter.close();
				}catch(IOException e) {
					LogRegistry.getInstance().error(getClass(),"Can't create NLSHelpProperty file for:" + aDestFile.toString() + "!");
				} finally {
					if(fileWriter != null) {
						try {
							fileWriter.close();
						} catch(IOException e) {
							// already closed or not closable
						}
					}
				}
			}else {
				try {
					// createNewFile returns false for an existing file, and the stream then
					// truncates it, so old content is replaced rather than appended.
					aDestFile.createNewFile();
					FileOutputStream fis = new FileOutputStream(aDestFile);
					try {
						aLangProp.store(fis,_NLSHeader);
					} finally {
						fis.close();
					}
				} catch (FileNotFoundException e) {
					LogRegistry.getInstance().error(getClass(),"Can't find NLSHelpProperty file for:" + aKey);
				} catch (IOException e) {
					LogRegistry.getInstance().error(getClass(),"Can't create NLSHelpProperty file for:" + aKey);
				}
			}
		}
	}

}
