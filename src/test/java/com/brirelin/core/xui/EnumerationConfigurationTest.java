package com.brirelin.core.xui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

/** The JSON settings of an enumeration (the configurationString of a combo box), where a key left out takes its default. */
public class EnumerationConfigurationTest {

	@Test
	public void anEnumerationGivenOnlyByAnXPathAndOneFlagIsRead() {
		List<EnumerationDataConfiguration> data = StyleDefinition.buildEnumerationDataConfigurations(
				"{\"enumerationData\":{\"xpath\":\"/purchaseOrder/items/item/product\"}}");
		assertEquals(1, data.size());
		assertEquals("/purchaseOrder/items/item/product", data.get(0).getXpath());
		assertTrue(data.get(0).isShowHeader());
		EnumerationBehaviourConfiguration behaviour = StyleDefinition.buildEnumerationBehaviourConfiguration(
				"{\"enumerationBehaviour\":{\"uniqueInLists\":true}}");
		assertTrue(behaviour.isUniqueInLists());
		assertTrue(behaviour.isShowComponentCategoryHeader());
	}
}
