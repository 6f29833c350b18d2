/*
 * Tests two static helpers of AbstractAJAXHTMLResponse: a notify message is read back from the
 * ResponseResult's text, and a lazy update is observed through an action listener on the sample
 * DOM.
 */
package com.brirelin.html.servlet.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.html.visualizers.SimpleGroupView;

/** Client actions collected for an answer. */
public class ResponseResultTest {

	@Test
	public void aNotifyMessageKeepsItsTitleAndFlags() {
		ResponseResult result = new ResponseResult();
		AbstractAJAXHTMLResponse.addNotifyMessage(null, result, "Please check the form", "", "error", "Errors", false, true);
		String answer = result.toString();
		assertTrue(answer, answer.contains("function=setNotifyMessage"));
		// The title and both flags appear joined by _;_ in the order they were passed.
		assertTrue(answer, answer.contains("Errors_;_false_;_true"));
	}

	@Test
	public void aLazyUpdateOfAViewNotRenderedYetGoesToItsDiv() throws Exception {
		String dir = "003_brirelin/src/main/webapp/examples/purchaseOrder/";
		Document dom = DOMBuilder.getInstance().build(null, new File(dir + "po.xsd").toURI().toURL(),
				new File(dir + "po.xml").toURI().toURL(), new File(dir + "po.xui").toURI().toURL(), "purchaseOrder");
		// The view is created but never rendered, so it has no component of its own on a page yet.
		SimpleGroupView view = new SimpleGroupView((SimpleGroup) dom.getType("/purchaseOrder/address"));
		List<String> ids = new ArrayList<String>();
		// Each action performed on the DOM adds its component ID, showing where the update was
		// sent.
		dom.addActionPerformListener(e -> ids.add(e.getComponentID()));
		AbstractAJAXHTMLResponse.updateRepresentationLazy(view, true);
		// Exactly one action is expected, sent to the view's div, named div_ plus the visualizer
		// ID.
		assertEquals(Arrays.asList("div_" + view.getVisualizerID()), ids);
	}
}
