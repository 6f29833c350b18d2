/*
 * Tests the print and save user actions of DefaultDOMActionController without a servlet container.
 * controller() builds the sample purchase order DOM from the files on disk and hands it to a
 * DefaultDOMHandler. Each test calls performUserAction by name and reads its ResultObject: PDF
 * bytes read back through PdfReader and PdfTextExtractor, CSV text split into lines, a data URI,
 * or the status category. HttpServletRequest objects are dynamic proxies that return null from
 * every method except those a test needs. The last test starts a local HttpServer to record which
 * saveXML targets are actually posted to.
 */
package com.brirelin.html.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.html.servlet.DefaultDOMHandler;
import com.brirelin.html.servlet.ResultObject;
import com.brirelin.pdf.PDFGenerator;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.sun.net.httpserver.HttpServer;

/** The print user actions of the HTML front end on the sample form: PDF, CSV and HTML to PDF. */
public class DefaultDOMActionControllerTest {

	/**
	 * Relative to the working directory, like the other tests that read the sample form.
	 */
	static final String DIR = "003_brirelin/src/main/webapp/examples/purchaseOrder/";

	/**
	 * Builds a fresh DOM on each call, so one test's changes to the form never reach another test.
	 */
	static DefaultDOMActionController controller() throws Exception {
		URL dir = new File(DIR).toURI().toURL();
		// new URL(dir, name) resolves against the folder, which needs the trailing slash
		// File.toURI adds for an existing directory.
		Document dom = DOMBuilder.getInstance().build(null, new URL(dir, "po.xsd"), new URL(dir, "po.xml"), new URL(dir, "po.xui"), "purchaseOrder");
		DefaultDOMActionController controller = new DefaultDOMActionController();
		// The third constructor argument is the request (see the saveXML test below); it is null
		// here, like the other two.
		controller.setDOMHandler(new DefaultDOMHandler(null, null, null, dom));
		return controller;
	}

	@Test
	public void printPDFGivesTheFormWithItsPageFooter() throws Exception {
		ResultObject result = controller().performUserAction(null, null, "printPDF");
		// For printPDF the result object is the ByteArrayOutputStream holding the document.
		byte[] pdf = ((ByteArrayOutputStream) result.getObject()).toByteArray();
		// The first five bytes, read as ISO-8859-1 so every byte maps to one char, must hold the
		// PDF header.
		assertTrue(new String(pdf, 0, 5, "ISO-8859-1").startsWith("%PDF"));
		String text = new PdfTextExtractor(new PdfReader(pdf)).getTextFromPage(1);
		assertTrue(text, text.contains("Alice Smith"));
		assertTrue(text, text.contains("Customer name"));
		// The footer adds the page number and the print date to each page.
		assertTrue(text, text.contains("Page 1 of"));
		assertTrue(text, text.contains("Printed on:"));
	}

	@Test
	public void aHeaderWhoseFirstRowIsForTheFirstPageKeepsItsOtherRowsOnLaterPages() throws Exception {
		// a top margin that pushes the sample form onto a second page
		String pdfXML = "<PDF_XUI><global><marginTop>400</marginTop><firstHeaderRowOnlyForFirstPage>true</firstHeaderRowOnlyForFirstPage></global>"
				+ "<header><tableLayout><row>20</row><row>20</row><column>1</column>"
				+ "<cell><dimension>0,0</dimension><type><label><xpath>email</xpath><labelType>value</labelType></label></type></cell>"
				+ "<cell><dimension>0,1</dimension><type><label><xpath>orderDate</xpath><labelType>value</labelType></label></type></cell>"
				+ "</tableLayout></header></PDF_XUI>";
		// Prints directly through PDFGenerator with an inline PDF layout; the 400 top margin
		// pushes the form onto a second page.
		PdfReader pdf = new PdfReader(PDFGenerator.getInstance().print(controller().getDOM(), pdfXML).toByteArray());
		String first = new PdfTextExtractor(pdf).getTextFromPage(1);
		String second = new PdfTextExtractor(pdf).getTextFromPage(2);
		// Page 1 carries both header rows: the email (row 0) and the order date (row 1).
		assertTrue(first, first.contains("alice@example.com") && first.contains("2026/12/01"));
		// With firstHeaderRowOnlyForFirstPage, row 0 is dropped from later pages while row 1
		// stays.
		assertFalse(second, second.contains("alice@example.com"));
		assertTrue(second, second.contains("2026/12/01"));
	}

	@Test
	public void printCSVGivesAHeaderAndTheDataOfTheForm() throws Exception {
		String csv = (String) controller().performUserAction(null, null, "printCSV").getObject();
		// trim drops the trailing line break; the split accepts both CRLF and LF endings.
		String[] lines = csv.trim().split("\r?\n");
		// One header line and one data line, since the form holds one purchase order.
		assertEquals(csv, 2, lines.length);
		assertTrue(lines[0], lines[0].startsWith("\"purchaseOrder_orderDate\";\"purchaseOrder_customer\";"));
		assertTrue(lines[1], lines[1].startsWith("\"2026-12-01\";\"Alice Smith\";\"alice@example.com\";"));
		assertTrue(lines[1], lines[1].contains("\"Lawnmower\";\"1\";\"148.95\";\"148.95\";\"Baby Monitor\";\"2\";"));
		assertTrue(lines[1], lines[1].endsWith("\"Palm Street\";\"12345\";\"228.91\";"));
		// one column per value: the unbounded item list counts 10 occurrences in both lines
		assertEquals(lines[0].split(";").length, lines[1].split(";").length);
	}

	@Test
	public void html2PDFGivesThePDFOfTheForm() throws Exception {
		// A request whose every method returns null is enough for html2PDF here.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletRequest.class }, (proxy, method, args) -> null);
		String out = (String) controller().performUserAction(request, null, "html2PDF").getObject();
		// The answer is a data URI with the PDF encoded in base64, as a browser can open it.
		assertTrue(out, out.startsWith("data:application/pdf;base64,JVBERi"));
	}

	@Test
	public void saveXMLToATargetThatCannotBeReachedReportsTheFailure() throws Exception {
		DefaultDOMActionController controller = controller();
		// The target goes into the handler's URL parameters; the connection to it is expected to
		// fail.
		controller.getDOMHandler().getURLParameters().put("targetURL", "http://127.0.0.1:1/po.xml");
		ResultObject result = controller.performUserAction(null, null, "saveXML");
		// The failure is reported as the status category error instead of being thrown; the status
		// message is the assertion text.
		assertEquals(result.getStatusMessage(), "error", result.getStatusCategory());
	}

	@Test
	public void saveXMLOfARequestedFormPostsOnlyToTheServerOfTheRequest() throws Exception {
		List<String> posted = new ArrayList<>();
		List<String> categories = new ArrayList<>();
		// Port 0 lets the system pick a free port, read back below with getAddress().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			posted.add(exchange.getRequestURI().getPath());
			// Length -1 sends status 200 with no response body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			// Each pair is the URL the form was requested from and its targetURL: a relative
			// target on the local server, then an absolute one on the local server for a form
			// requested from another host.
			for (String[] form : new String[][] { { base, "save" }, { "http://127.0.0.1:1/", base + "other" } }) {
				// getParameterMap gives the targetURL and getRequestURL gives the form's request
				// URL; every other method returns null.
				HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
						new Class[] { HttpServletRequest.class }, (proxy, method, args) -> method.getName().equals("getParameterMap")
								? Map.of("targetURL", new String[] { form[1] })
								: method.getName().equals("getRequestURL") ? new StringBuffer(form[0] + "eforms") : null);
				DefaultDOMActionController controller = controller();
				// The handler is replaced by one that carries the request, so saveXML sees the
				// request's parameters and URL.
				controller.setDOMHandler(new DefaultDOMHandler(null, null, request, controller.getDOM()));
				categories.add(controller.performUserAction(null, null, "saveXML").getStatusCategory());
			}
			// Only the relative target, resolved against the request URL, was posted; the absolute
			// target on a server other than the request's was not.
			assertEquals(List.of("/save"), posted);
			// The refused save reports error, the posted one ok.
			assertEquals(List.of("ok", "error"), categories);
		} finally {
			// Stopping in finally, with no delay, frees the port even when an assertion fails.
			server.stop(0);
		}
	}
}
