package com.brirelin.objectivehtml.htmlwidget;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.brirelin.objectivehtml.htmlwidget.chart.HTMLChart;

/** The scripts and options that HTML widgets give the browser. */
public class HtmlWidgetScriptTest {

	@Test
	public void everyChartTypeGivesItsDataInTheOptions() {
		for (HTMLChart.WIDGET_TYPE type : HTMLChart.WIDGET_TYPE.values()) {
			String options = new HTMLChart(type).getHTMLWidgetOptions();
			assertTrue(options, options.contains("\"data\":[1,2]"));
		}
	}
}
