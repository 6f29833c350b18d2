/*
 * Turns CSV help texts into NLS properties, one Properties object per language column. importHelp
 * also merges them into copies of the language files beside the given file, leaving the original
 * unchanged.
 */
package com.brirelin.core.util.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Properties;

import org.junit.Test;

/** Help texts given as CSV (key, then one column per language) become NLS properties. */
public class HelpImportTest {

	/**
	 * The header row gives the key column and then the language codes. A cell holding <n.a.> means
	 * no text for that language.
	 */
	static final String CSV = "KEY,de,en\n/purchaseOrder/customer%help,Kundenname,Customer name\n/purchaseOrder/zip%help,<n.a.>,ZIP code\n";

	@Test
	public void readsOneTablePerLanguage() throws Exception {
		Hashtable langs = HelpImport.importFromCSV(new ByteArrayInputStream(CSV.getBytes("UTF-8")), ',', "UTF-8");
		assertEquals("Kundenname", ((Properties) langs.get("de")).get("/purchaseOrder/customer%help"));
		// The <n.a.> cell leaves the key out of the German table entirely instead of storing it as
		// text.
		assertFalse(((Properties) langs.get("de")).containsKey("/purchaseOrder/zip%help"));
		assertEquals("ZIP code", ((Properties) langs.get("en")).get("/purchaseOrder/zip%help"));
	}

	@Test
	public void mergesIntoTheLanguageFilesAsCopies() throws Exception {
		File dir = Files.createTempDirectory("helpimport").toFile();
		File csv = new File(dir, "help.csv");
		Files.write(csv.toPath(), CSV.getBytes("UTF-8"));
		File german = new File(dir, "po_de.nls");
		Files.write(german.toPath(), "/purchaseOrder/zip%help=PLZ\n".getBytes("UTF-8"));
		// Writes po_de_copy.nls and po_en_copy.nls beside po_de.nls, naming each copy after the
		// language of its column.
		HelpImport.importHelp(csv, german.toURI().toURL(), "de", "help texts");
		Properties de = new Properties();
		try (FileInputStream in = new FileInputStream(new File(dir, "po_de_copy.nls"))) {
			de.load(in);
		}
		assertEquals("Kundenname", de.get("/purchaseOrder/customer%help"));
		// The CSV has no German text for zip, so the value PLZ from the existing file survives the
		// merge.
		assertEquals("PLZ", de.get("/purchaseOrder/zip%help"));
		Properties en = new Properties();
		try (FileInputStream in = new FileInputStream(new File(dir, "po_en_copy.nls"))) {
			en.load(in);
		}
		// No English file existed, yet its copy holds the CSV text.
		assertEquals("Customer name", en.get("/purchaseOrder/customer%help"));
	}
}
