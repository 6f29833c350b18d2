/*
 * Checks the browser-side text that HTML widgets produce. Charts are checked through their options
 * JSON and graphs through the scripts of the two generators. The suggest widget is checked through
 * the ProtokolAction that registerRemoteLookup adds to an AJAXHTMLResponse built on the sample
 * form's root type.
 */
package com.brirelin.objectivehtml.htmlwidget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.type.Type;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.html.servlet.tools.response.action.AJAXResponseAction;
import com.brirelin.html.servlet.tools.response.action.ProtokolAction;
import com.brirelin.objectivehtml.htmlwidget.chart.HTMLChart;
import com.brirelin.objectivehtml.htmlwidget.graph.GraphConnectNode;
import com.brirelin.objectivehtml.htmlwidget.graph.GraphNode;
import com.brirelin.objectivehtml.htmlwidget.graph.GraphScriptGeneratorJPlumb;
import com.brirelin.objectivehtml.htmlwidget.graph.GraphScriptGeneratorSpringy;

/** The scripts and options that HTML widgets give the browser. */
public class HtmlWidgetScriptTest {

	@Test
	public void everyChartTypeGivesItsDataInTheOptions() {
		// Runs once per enum constant, so any chart type added later is checked too.
		for (HTMLChart.WIDGET_TYPE type : HTMLChart.WIDGET_TYPE.values()) {
			String options = new HTMLChart(type).getHTMLWidgetOptions();
			assertTrue(options, options.contains("\"data\":[1,2]"));
		}
	}

	@Test
	public void aGraphConnectionShowsItsOwnTooltip() {
		GraphConnectNode connection = new GraphConnectNode("c", "a", "b", "a to b");
		connection.setTooltip("Delivery");
		String script = new GraphScriptGeneratorJPlumb().createConnectScript(connection,
				Map.of("a", new GraphNode("a", 0, 0), "b", new GraphNode("b", 0, 1)), null);
		// The title sits in single quotes escaped with backslashes inside the script.
		assertTrue(script, script.contains("title=\\'Delivery\\'"));
	}

	@Test
	public void aSpringyGraphIsDrawnIntoItsContainerWithNoTestAlert() {
		String script = new GraphScriptGeneratorSpringy().createConnectionScript("graph-1",
				Map.of("a", new GraphNode("a", 0, 0)), Map.of()).toString();
		// The graph is drawn into the element whose ID was passed in.
		assertTrue(script, script.contains("$jax('#graph-1')"));
		assertFalse(script, script.contains("alert("));
	}

	@Test
	public void aRemoteSuggestWidgetGivesItsOptionsToTheBrowser() throws Exception {
		String dir = "003_brirelin/src/main/webapp/examples/purchaseOrder/";
		Type root = DOMBuilder.getInstance().build(null, new File(dir + "po.xsd").toURI().toURL(),
				new File(dir + "po.xml").toURI().toURL(), new File(dir + "po.xui").toURI().toURL(), "purchaseOrder").getRootType();
		List<String> scripts = new ArrayList<String>();
		// The instance is not kept; its addActionAtEnd collects each action's protocol text, and
		// scripts.get(0) below fails unless one arrives.
		new AJAXHTMLResponse(root, null) {
			public void addActionAtEnd(AJAXResponseAction action) {
				scripts.add(((ProtokolAction) action).getProtokol());
			}
		};
		HtmlSuggestWidget widget = new HtmlSuggestWidget(new HtmlDiv(), "product");
		widget.setPlaceHolder("Product");
		widget.registerRemoteLookup(root, null, "product", "product", "", false, "d1", "en", true);
		// The placeholder set on the widget reaches the browser as a JSON option.
		assertTrue(scripts.toString(), scripts.get(0).contains("\"placeholder\":\"Product\""));
	}
}
