/*
 * Drives the Swing front end of the sample form as a user would, with no window. onViews builds
 * the DOM, installs a JavaSwingFactory as the visualizer factory and, on the event thread, builds
 * an EditorPanel so the factory holds the views. Tests then fetch views for types from that
 * factory, type into their fields and tables, and compare the DOM's values. onEventThread runs any
 * Swing steps through invokeAndWait and rethrows their failure. The remaining tests exercise
 * single helpers: the list table models, SimpleJList, the bubble help, the focus helper, the text
 * searcher and image saving.
 */
package com.brirelin.swing.ui.visualizers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.images.ImageTools;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.tableModel.FlippableTableModel;
import com.brirelin.core.ui.tableModel.ListTypeTableModel;
import com.brirelin.swing.ui.beans.EditorPanelBean;
import com.brirelin.swing.ui.editor.EditorPanel;
import com.brirelin.swing.ui.tools.BubbleHelpSingleton;
import com.brirelin.swing.ui.tools.FocusHelper;
import com.brirelin.swing.ui.tools.search.TextComponentSearcher;
import com.brirelin.swing.ui.wrapper.SimpleJList;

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
		// invokeAndWait blocks until the steps have run, so assertions inside them fail this test
		// and not a later one.
		try {
			SwingUtilities.invokeAndWait(steps);
		} catch (InvocationTargetException e) {
			// A failed assertion is an Error; rethrowing it as is lets JUnit report the original
			// message.
			if (e.getCause() instanceof Error)
				throw (Error) e.getCause();
			// A Runnable throws no checked exceptions, so any other cause is a RuntimeException
			// and the cast holds.
			throw (Exception) e.getCause();
		}
	}

	/**
	 * Runs the steps on the event thread with the sample form shown in an editor panel (no window);
	 * its views are the factory's.
	 */
	static void onViews(final Consumer<Document> steps) throws Exception {
		// Built on the calling thread; only the Swing work below runs on the event thread.
		final Document dom = DOMBuilder.getInstance().build(null, url("po.xsd"), url("po.xml"), url("po.xui"), "purchaseOrder");
		// setInstance returns the factory installed before, which the finally block puts back when
		// there was one.
		final TypeVisualizerFactory old = TypeVisualizerFactory.setInstance(new JavaSwingFactory());
		try {
			onEventThread(() -> {
				// Built only so that the factory creates a view for each type; the panel is not
				// kept.
				new EditorPanel(dom.getRootType(), null);
				steps.accept(dom);
			});
		} finally {
			if (old != null)
				TypeVisualizerFactory.setInstance(old);
		}
	}

	/**
	 * Edits a cell as a user would; editCellAt must start the editor, and stopCellEditing commits
	 * the text to the table model.
	 */
	static void typeInto(JTable table, int row, String column, String text) {
		assertTrue(table.editCellAt(row, table.getColumnModel().getColumnIndex(column)));
		((JTextComponent) table.getEditorComponent()).setText(text);
		table.getCellEditor().stopCellEditing();
	}

	static Object cellBorder(JTable table, int row, String column) {
		int col = table.getColumnModel().getColumnIndex(column);
		// prepareRenderer gives the component as it would be painted, so its border shows whether
		// the cell is marked.
		return ((JComponent) table.prepareRenderer(table.getCellRenderer(row, col), row, col)).getBorder();
	}

	@Test
	public void aTypedValueReachesTheModelAndAQuantityChangesTheTotal() throws Exception {
		onViews(dom -> {
			TypeVisualizerFactory factory = TypeVisualizerFactory.getInstance();

			// the customer field shows the value; a typed name is taken on enter
			AbstractSimpleTypeView customer = (AbstractSimpleTypeView) factory.getVisualizer(dom.getType("/purchaseOrder/customer"));
			JTextField field = (JTextField) customer.getEditorField();
			assertEquals("Alice Smith", field.getText());
			field.setText("Bob Jones");
			// postActionEvent acts as Enter in the field, which is what hands the text to the
			// model.
			field.postActionEvent();
			assertEquals("Bob Jones", dom.getTypeValue("/purchaseOrder/customer"));

			// a quantity typed into the items table changes the amount and the total
			AbstractListTypeView items = (AbstractListTypeView) factory.getVisualizer(dom.getType("/purchaseOrder/items").getDirectChild("item"));
			JTable table = (JTable) items.getDataTable();
			// The two items of po.xml: the Lawnmower in row 0, the Baby Monitor in row 1.
			assertEquals(2, table.getRowCount());
			typeInto(table, 1, "quantity", "3");
			// From the starting total 228.91 = 148.95 + 2 × 39.98, quantity 3 gives 3 × 39.98 =
			// 119.94.
			assertEquals(119.94, Double.parseDouble(dom.getTypeValue("/purchaseOrder/items/item[2]/amount")), 0.001);
			AbstractSimpleTypeView total = (AbstractSimpleTypeView) factory.getVisualizer(dom.getType("/purchaseOrder/total"));
			// The new total is 148.95 + 119.94 = 268.89, read from the total's field, so the view
			// was updated too.
			assertEquals(268.89, Double.parseDouble(((JTextField) total.getEditorField()).getText()), 0.001);

			// a quantity over its maximum marks its cell, a good one takes the mark away
			typeInto(table, 0, "quantity", "150");
			// 150 exceeds the quantity's maximum, and the cell is drawn with a LineBorder.
			assertTrue(cellBorder(table, 0, "quantity") instanceof LineBorder);
			typeInto(table, 0, "quantity", "5");
			assertTrue(!(cellBorder(table, 0, "quantity") instanceof LineBorder));
		});
	}

	@Test
	public void theEmbeddedEditorMadeEditableStillComputesTheTotal() throws Exception {
		onViews(dom -> {
			// The bean is made editable before the value changes; the total must still be
			// computed.
			new EditorPanelBean(dom).setEditable(true);
			((SimpleType) dom.getType("/purchaseOrder/items/item[2]/quantity")).setValue("3");
			// Same sum as above: 148.95 + 3 × 39.98 = 268.89, read from the DOM this time.
			assertEquals(268.89, Double.parseDouble(dom.getTypeValue("/purchaseOrder/total")), 0.001);
		});
	}

	@Test
	public void aNameTypedOnTheTabbedFormReachesTheModelWhenTheFormIsTakenOver() throws Exception {
		onViews(dom -> {
			TypeVisualizerFactory factory = TypeVisualizerFactory.getInstance();
			AbstractSimpleTypeView customer = (AbstractSimpleTypeView) factory.getVisualizer(dom.getType("/purchaseOrder/customer"));
			((JTextField) customer.getEditorField()).setText("Bob Jones");
			// The text was set without an action event, so it reaches the model only when the root
			// view populates it.
			factory.getVisualizer(dom.getRootType()).populateModel();
			assertEquals("Bob Jones", dom.getTypeValue("/purchaseOrder/customer"));
		});
	}

	@Test
	public void aCheckedEntryStaysCheckedWhenAnEntryIsAddedBeforeIt() throws Exception {
		onEventThread(() -> {
			DefaultListModel<String> values = new DefaultListModel<>();
			values.addElement("a");
			values.addElement("b");
			SimpleJList list = new SimpleJList(values, true);
			((SelectablePanel) list.getComponent(1)).getSelectorComponent().setSelected(true);
			values.add(0, "new");
			// The check follows the entry "b", not its position, after "new" is put in front.
			assertEquals(Arrays.asList("b"), list.getSelectedItems());
		});
	}

	@Test
	public void theTableShowsSelectsAndDeletesTheRowsInTheListsOrder() throws Exception {
		onViews(dom -> {
			ListType list = (ListType) dom.getType("/purchaseOrder/items").getDirectChild("item");
			AbstractListTypeView items = (AbstractListTypeView) TypeVisualizerFactory.getInstance().getVisualizer(list);
			JTable table = (JTable) items.getDataTable();
			int product = table.getColumnModel().getColumnIndex("product");

			// Add with row 1 selected puts the new entry second in the list and in the table
			table.setRowSelectionInterval(0, 0);
			// Adds after the selected row, so the empty entry becomes row 1 and the list's second
			// element.
			items.doAddAction(false);
			assertEquals("Lawnmower", table.getValueAt(0, product));
			assertEquals("", table.getValueAt(1, product));
			assertEquals("Baby Monitor", table.getValueAt(2, product));
			// The new entry is selected, matching the list's order.
			assertEquals(list.get(1), items.getSelectedType());

			// Del on the row shown third deletes Baby Monitor
			table.setRowSelectionInterval(2, 2);
			items.doDeleteAction();
			// Baby Monitor is gone, leaving the Lawnmower and the empty entry.
			assertEquals(2, list.size());
			assertEquals("Lawnmower", dom.getTypeValue("/purchaseOrder/items/item[1]/product"));
			// The added entry has no product value in the DOM, while the table shows it as an
			// empty string.
			assertEquals(null, dom.getTypeValue("/purchaseOrder/items/item[2]/product"));
			assertEquals("", table.getValueAt(1, product));
		});
	}

	@Test
	public void focusingAFieldScrollsTheEditorToIt() throws Exception {
		onViews(dom -> {
			Component comment = (Component) TypeVisualizerFactory.getInstance().getVisualizer(dom.getType("/purchaseOrder/comment"));
			// the editor laid out as a window 120 px high would show it
			Container editor = (Container) SwingUtilities.getAncestorOfClass(EditorPanel.class, comment);
			// addNotify makes the panel displayable without a window, so it can be laid out at the
			// given size.
			editor.addNotify();
			// 120 px high is too small to show the whole form, so the comment field starts out of
			// view.
			editor.setSize(1000, 120);
			editor.validate();

			FocusHelper.focus(dom.getType("/purchaseOrder/comment"));
			JViewport viewport = (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, comment);
			// The field's bounds converted into the coordinates of the viewport's view, comparable
			// to getViewRect.
			Rectangle field = SwingUtilities.convertRectangle(comment, new Rectangle(comment.getSize()), viewport.getView());
			// The field must lie wholly inside the visible part after focus.
			assertTrue(viewport.getViewRect() + " " + field, viewport.getViewRect().contains(field));
		});
	}

	@Test(expected = IOException.class)
	public void savingAComponentIntoAMissingFolderFails() throws Exception {
		JPanel panel = new JPanel();
		// A size is set so there is a component to paint into the image before the save is tried.
		panel.setSize(20, 20);
		ImageTools.saveComponentAsJPEG(panel, "target/no-such-folder/panel.jpg");
	}

	@Test
	public void aListTableReportsTheEditabilityOfTheColumnAsked() throws Exception {
		// the items in two columns: the quantity's value, then the quantity field itself
		File xui = File.createTempFile("columns", ".xui");
		xui.deleteOnExit();
		// The first column shows the quantity's value (nodeValue), the second the quantity node
		// itself (node).
		Files.write(xui.toPath(), ("<XUI xmlns=\"http://www.brirelin.com/xui\"><component xpath=\"/purchaseOrder/items/item[list]\"><style><list><table>"
				+ "<lineInfo><formulaExpression>nodeValue(\"./quantity\")</formulaExpression></lineInfo>"
				+ "<lineInfo><formulaExpression>node(\"./quantity\")</formulaExpression></lineInfo>"
				+ "</table></list></style></component></XUI>").getBytes("UTF-8"));
		Document dom = DOMBuilder.getInstance().build(null, url("po.xsd"), url("po.xml"), xui.toURI().toURL(), "purchaseOrder");
		ListTypeTableModel model = new ListTypeTableModel((ListType) dom.getType("/purchaseOrder/items").getDirectChild("item"));
		// A column of plain values can't be edited, one bound to a node can.
		assertFalse(model.isCellEditable(0, 0));
		assertTrue(model.isCellEditable(0, 1));
	}

	@Test
	public void aFlippedTableColumnHoldsValuesOfEveryDelegateColumn() throws Exception {
		// one row of a number and a text: flipped, the column holds both
		FlippableTableModel model = new FlippableTableModel(new DefaultTableModel(new Object[][] { { 1, "a" } }, new Object[] { "n", "s" }) {
			public Class<?> getColumnClass(int column) {
				return column == 0 ? Integer.class : String.class;
			}
		});
		model.setFlipped(true);
		// Flipped, the first column holds both the Integer and the String, so its class falls back
		// to Object.
		assertEquals(Object.class, model.getColumnClass(0));
	}

	@Test
	public void theBubbleHelpIsBuiltOnTheEventThread() throws Exception {
		final CountDownLatch built = new CountDownLatch(1);
		// An array, so the anonymous class can record the thread its method ran on.
		final boolean[] onEventThread = new boolean[1];
		JLabel target = new JLabel() {
			public JToolTip createToolTip() {
				onEventThread[0] = SwingUtilities.isEventDispatchThread();
				built.countDown();
				return super.createToolTip();
			}
		};
		// A 10 ms delay lets the bubble appear well within the five-second wait below.
		BubbleHelpSingleton.getInstance().setDelay(10);
		BubbleHelpSingleton.getInstance().armBubble(0, 0, target);
		// await returns false on timeout, failing the test if the tooltip is never built.
		assertTrue(built.await(5, TimeUnit.SECONDS));
		assertTrue(onEventThread[0]);
	}

	@Test
	public void searchingAllHitsListsTheRangeOfEachHit() throws Exception {
		onEventThread(() -> {
			TextComponentSearcher numbers = new TextComponentSearcher(new JTextArea("ab 123"));
			numbers.isRegEx(true);
			numbers.search("[0-9]+");
			assertEquals(Arrays.asList("Line 0:3-6"), numbers.getAll());

			TextComponentSearcher lines = new TextComponentSearcher(new JTextArea("ab\ncd"));
			lines.search("cd");
			assertEquals(Arrays.asList("Line 1:3-5"), lines.getAll());

			TextComponentSearcher words = new TextComponentSearcher(new JTextArea("ab cd"));
			words.isRegEx(true);
			words.search("\\S+");
			// Every match is listed, in text order.
			assertEquals(Arrays.asList("Line 0:0-2", "Line 0:3-5"), words.getAll());
		});
	}
}
