/*
 * Reads the sample purchase order as a plain W3C DOM and derives a header map with one column per
 * leaf. It writes that header as the first CSV record, then the document's values as one record
 * that starts with a given identifier.
 */
package com.brirelin.core.util.io.cvsexport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.StringWriter;
import java.util.Map;

import org.junit.Test;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.util.MapHelper;
import com.brirelin.core.util.csv.CsvWriter;

/** The data of the sample form, read as plain XML, flattened into one CSV record. */
public class CSVW3CDocumentExporterTest {

	@Test
	public void flattensTheSampleFormOneColumnPerLeaf() throws Exception {
		org.w3c.dom.Document dom = DOMHelper.createDocument(new File("003_brirelin/src/main/webapp/examples/purchaseOrder/po.xml"));
		Map<String, Integer> columns = CSVW3CDocumentExporter.getFlattenHeader(dom, null, false);
		StringWriter out = new StringWriter();
		CsvWriter writer = new CsvWriter(out, ';');
		writer.writeRecord(MapHelper.toStringArrayForKey(columns));
		CSVW3CDocumentExporter.exportFlatten(dom, writer, columns, null, false, new String[] { "po" });
		writer.flush();
		String[] lines = out.toString().split("\r?\n");
		// A repeated leaf name gets its zero-based column position as a suffix: the second item's
		// product is the eleventh column, so it becomes product_10.
		assertEquals("orderDate;customer;email;express;payment;comment;product;quantity;price;amount;"
				+ "product_10;quantity_11;price_12;amount_13;street;zip;total", lines[0]);
		// The record has one more value than the header has names, because the leading po is the
		// identifier array passed to exportFlatten.
		assertArrayEquals(new String[] { "po", "2026-12-01", "Alice Smith", "alice@example.com", "true", "invoice", "test",
				"Lawnmower", "1", "148.95", "148.95", "Baby Monitor", "2", "39.98", "79.96", "Palm Street", "12345", "228.91" }, lines[1].split(";"));
	}
}
