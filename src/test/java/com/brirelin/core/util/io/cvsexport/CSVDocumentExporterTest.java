package com.brirelin.core.util.io.cvsexport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.util.csv.CsvReader;

/** Two different instances of the sample form exported as CSV, one row each, as the exporter's main passes them. */
public class CSVDocumentExporterTest {

	@Test
	public void eachRowHoldsTheValuesOfItsOwnInstance() throws Exception {
		String dir = "003_brirelin/src/main/webapp/examples/purchaseOrder/";
		Document dom = DOMBuilder.getInstance().build(null, new File(dir + "po.xsd").toURI().toURL(),
				new File(dir + "po.xml").toURI().toURL(), new File(dir + "po.xui").toURI().toURL(), "purchaseOrder");
		String first = new String(Files.readAllBytes(new File(dir + "po.xml").toPath()), "UTF-8");
		String second = "<purchaseOrder><orderDate>2026-12-24</orderDate><customer>Bob Jones</customer><express>false</express>"
				+ "<payment>card</payment><items><item><product>Kettle</product><quantity>3</quantity><price>20.25</price>"
				+ "<amount>60.75</amount></item></items><total>60.75</total></purchaseOrder>";
		String before = form(dom);
		String[] lines = CSVDocumentExporter.exportFlatten(dom, Arrays.asList(first, second), 3, true).toString().split("\r?\n");
		// the header pads the item list to 3 occurrences, but not in the form's own document
		assertEquals(before, form(dom));
		assertEquals(3, lines.length);
		assertArrayEquals(new String[] { "2026-12-01", "Alice Smith", "alice@example.com", "true", "invoice", "test",
				"Lawnmower", "1", "148.95", "148.95", "Baby Monitor", "2", "39.98", "79.96", "", "", "", "", "Palm Street", "12345", "228.91" }, values(lines[1]));
		// email, comment, the second item and the address are not in the second instance; the third item is in neither
		assertArrayEquals(new String[] { "2026-12-24", "Bob Jones", "", "false", "card", "",
				"Kettle", "3", "20.25", "60.75", "", "", "", "", "", "", "", "", "", "", "60.75" }, values(lines[2]));
	}

	/** A value with quotes and a semicolon is read back from the CSV as one value, in its own column. */
	@Test
	public void aValueWithQuotesStaysOneValue() throws Exception {
		String dir = "003_brirelin/src/main/webapp/examples/purchaseOrder/";
		Document dom = DOMBuilder.getInstance().build(null, new File(dir + "po.xsd").toURI().toURL(),
				new File(dir + "po.xml").toURI().toURL(), new File(dir + "po.xui").toURI().toURL(), "purchaseOrder");
		String instance = "<purchaseOrder><orderDate>2026-12-24</orderDate><customer>Bob Jones</customer><express>false</express>"
				+ "<payment>card</payment><comment>Leave it at the door; the \"blue\" one</comment><items><item><product>Kettle</product>"
				+ "<quantity>3</quantity><price>20.25</price><amount>60.75</amount></item></items><total>60.75</total></purchaseOrder>";
		CsvReader csv = new CsvReader(new StringReader(CSVDocumentExporter.exportFlatten(dom, Arrays.asList(instance), 3, true).toString()), ';');
		csv.readRecord();
		csv.readRecord();
		assertEquals("Leave it at the door; the \"blue\" one", csv.get(5));
		assertEquals("Kettle", csv.get(6));
		assertEquals("60.75", csv.get(20));
	}

	/** The form's XML from its root element on, without the processing instruction that holds the time. */
	private static String form(Document dom) throws Exception {
		String xml = dom.serialize().toString();
		return xml.substring(xml.indexOf("<purchaseOrder"));
	}

	private static String[] values(String line) {
		return line.substring(1, line.length() - 2).split("\";\"", -1);
	}
}
