package com.brirelin.core.util.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import org.junit.Test;

/** NLS texts of several languages exported as one table: a row per key, a cell per language. */
public class HelpExportTest {

	@Test
	public void mergedXMLHasARowPerKeyWithTheTextOfEachLanguage() throws Exception {
		Hashtable<String, String> content = new Hashtable<String, String>();
		content.put("de", "/purchaseOrder/customer%help=Kundenname\n");
		content.put("en", "/purchaseOrder/customer%help=Customer name\n/purchaseOrder/zip%help=ZIP code\n");
		String xml = HelpExport.exportMergedXML(content, "de", new String[] { "de", "en" }, false).toString();
		assertTrue(xml, xml.contains("<row name=\"/purchaseOrder/customer%help\""));
		assertTrue(xml, xml.contains(">Kundenname</v>"));
		assertTrue(xml, xml.contains(">Customer name</v>"));
		assertTrue(xml, xml.contains("<row name=\"/purchaseOrder/zip%help\""));
	}

	/** A row added while a table filter is set is counted and read when it passes the filter. */
	@Test
	public void rowAddedUnderATableFilterIsShown() {
		ResultImpl res = new ResultImpl(new String[] { "NAME" }, new String[][] { { "Anna" }, { "Bert" } });
		res.setFilter(new String[] { "a*" });
		assertEquals(1, res.size());
		res.addRow(new String[] { "Alex" });
		assertEquals(2, res.size());
		assertEquals("Alex", res.getValue(1, 0));
	}

	/** A result built from column names has no qualifiers: its qualified names are the column names. */
	@Test
	public void resultWithoutQualifiersGivesTheColumnNames() {
		ResultImpl res = new ResultImpl(new String[] { "ID" }, new String[][] { { "1" } });
		assertEquals("ID", res.getQualifiedColumnName(0));
		assertArrayEquals(new String[] { "ID" }, res.getQualifiedColNames());
	}
}
