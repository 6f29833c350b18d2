package com.brirelin.example;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The plug-ins of the sample form run when their field, rule or condition is reached. */
public class PluginTest {

	@Test
	public void streetUsesThePlugInViewAndStringFieldsTheVisualizerOfTheOwnFactory() throws Exception {
		// the paged form shows the delivery address with the form, not on a tab
		String page = WebApp.get("eforms?action=loadjaxfront&xsdDoc=examples/purchaseOrder/po.xsd"
			+ "&xuiDoc=examples/purchaseOrder/po-paged.xui&xmlDoc=examples/purchaseOrder/po.xml");
		assertTrue(page.contains("Choose your favorite street here:"));
		assertTrue(page.contains("<option selected value=\"Palm Street\">"));
		assertTrue(page.contains("input-group-addon"));
	}

	@Test
	public void commentRulesRunTheOwnConditionFunctionAndAction() throws Exception {
		String page = WebApp.openSampleForm();
		String comment = WebApp.fieldWithValue(page, "test");
		String save = "eforms?action=saveData&domId=" + WebApp.domId(page) + "&xpath=" + comment + "&postData=";
		assertTrue(WebApp.get(save + "other").indexOf("eigene Aktion") < 0);
		// DemoCondition: the value is "test"
		assertTrue(WebApp.get(save + "test").contains("Der eingegebene Wert ist: test"));
		// the custom function demoCondition(): the value is "demo"
		assertTrue(WebApp.get(save + "demo").contains("Der eingegebene Wert ist: demo"));
	}
}
