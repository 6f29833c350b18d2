package com.brirelin.swing.ui.visualizers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.swing.ui.editor.EditorPanel;

/**
 * The Swing views of the sample form, made by JavaSwingFactory and used as a user would, with no
 * window (it runs headless).
 */
public class SwingViewsTest {

	static final String DIR = "003_brirelin/src/main/webapp/examples/purchaseOrder/";

	static URL url(String name) throws Exception {
		return new File(DIR + name).toURI().toURL();
	}

	/** Runs the steps on the event thread and hands on their failure. */
	static void onEventThread(Runnable steps) throws Exception {
		try {
			SwingUtilities.invokeAndWait(steps);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Error)
				throw (Error) e.getCause();
			throw (Exception) e.getCause();
		}
	}

	@Test
	public void aTypedValueReachesTheModelAndAQuantityChangesTheTotal() throws Exception {
		final Document dom = DOMBuilder.getInstance().build(null, url("po.xsd"), url("po.xml"), url("po.xui"), "purchaseOrder");
		final TypeVisualizerFactory old = TypeVisualizerFactory.setInstance(new JavaSwingFactory());
		try {
			onEventThread(new Runnable() {
				public void run() {
					// the editor panel (no window) shows the form; its views are the factory's
					new EditorPanel(dom.getRootType(), null);
					TypeVisualizerFactory factory = TypeVisualizerFactory.getInstance();

					// the customer field shows the value; a typed name is taken on enter
					AbstractSimpleTypeView customer = (AbstractSimpleTypeView) factory.getVisualizer(dom.getType("/purchaseOrder/customer"));
					JTextField field = (JTextField) customer.getEditorField();
					assertEquals("Alice Smith", field.getText());
					field.setText("Bob Jones");
					field.postActionEvent();
					assertEquals("Bob Jones", dom.getTypeValue("/purchaseOrder/customer"));

					// a quantity typed into the items table changes the amount and the total
					AbstractListTypeView items = (AbstractListTypeView) factory.getVisualizer(dom.getType("/purchaseOrder/items").getDirectChild("item"));
					JTable table = (JTable) items.getDataTable();
					assertEquals(2, table.getRowCount());
					assertTrue(table.editCellAt(1, table.getColumnModel().getColumnIndex("quantity")));
					((JTextComponent) table.getEditorComponent()).setText("3");
					table.getCellEditor().stopCellEditing();
					assertEquals(119.94, Double.parseDouble(dom.getTypeValue("/purchaseOrder/items/item[2]/amount")), 0.001);
					AbstractSimpleTypeView total = (AbstractSimpleTypeView) factory.getVisualizer(dom.getType("/purchaseOrder/total"));
					assertEquals(268.89, Double.parseDouble(((JTextField) total.getEditorField()).getText()), 0.001);
				}
			});
		} finally {
			if (old != null)
				TypeVisualizerFactory.setInstance(old);
		}
	}
}
