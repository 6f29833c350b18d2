/*
 * Lists, one row per type, the types that a set of xpaths select from a document, and moves input
 * focus to a type's widget when its row is chosen. The types are resolved once in the constructor.
 * An anonymous model serves each type as the value of both columns, and the inner renderer shows
 * either its label or its tree context depending on the column. Row selection and single clicks
 * both lead to focusError, which uses _lastRowIndex to avoid refocusing a widget that already has
 * focus.
 */
package com.brirelin.swing.ui.beans;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.swing.ui.tools.FocusHelper;
import com.brirelin.swing.ui.visualizers.AbstractView;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Lists the types found by xpath relative to a document.
 */
public class TypeTable extends JTable implements MouseListener {	

	private final int COLUMN_COUNT = 2;
	private String[] columnNames = new String[COLUMN_COUNT];
	private Document _dom;
	/**
	 * Row data in table order; null after release, which the model treats as an empty table.
	 */
	private Type[] _types;
	private int _lastRowIndex = -1;
	
	/**
	 * Renders the label or the tree context of a type.
	 */
	public class TypeTableCellRenderer extends DefaultTableCellRenderer {

		private JTextArea _textArea = new JTextArea();

		/**
		 * Colours and font are read from the current look and feel once per renderer instance, so
		 * a later look-and-feel change does not reach an existing renderer.
		 */
		private UIDefaults defaults = UIManager.getLookAndFeelDefaults();
		private Color selectionBackground = defaults.getColor("Table.selectionBackground");
		private Color selectionForeground = defaults.getColor("Table.selectionForeground");

		private Color background = defaults.getColor("Table.background");
		private Color foreground = defaults.getColor("Table.foreground");
		
		public Component getTableCellRendererComponent(
				JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int rowIndex,
				int vColIndex) {

			if (isSelected) {
				_textArea.setBackground(selectionBackground);
				_textArea.setForeground(selectionForeground);
				setBackground(selectionBackground);
				setForeground(selectionForeground);
			} else {
				_textArea.setBackground(background);
				_textArea.setForeground(foreground);
				setBackground(background);
				setForeground(foreground);
			}

			try {

				// One component paints every cell in its column, so text, icon and tooltip are
				// reset first. Cells that are not Types, or whose lookup throws, stay blank.
				this.setText("");
				this.setIcon(null);
				this.setToolTipText(null);
				if (value != null) {
					if (vColIndex == 0 || vColIndex == 1) {
						if (value instanceof Type) {
							String messageClassification = null;
							Icon icon = null;
							Type type = (Type)value;
							//problem label / shortDescriptionList
							if (vColIndex == 0) {
								if (type.isSimple()) {
									messageClassification = type.getXUIDefinition().getStyle().getLabelText();
								} else {
									if (type.getXUIDefinition().getStyle().hasCaption()) {
										messageClassification = type.getXUIDefinition().getStyle().getCaptionTitleLabel();
									}
									if (type.isRepresentedAsTreeNode()) {
										messageClassification = type.getXUIDefinition().getStyle().getTreeLabelText();
									}
								}
							} else {
								messageClassification = ((Type)value).getShortCaption();
								icon = ((Type)value).getRepresentedTreeNodeParentIcon();
							}
							this.setText(messageClassification);
							this.setIcon(icon);
							//tooltip
							this.setToolTipText(messageClassification);
							this.setHorizontalAlignment(LEFT);
							this.setFont(defaults.getFont("Table.font"));
						}
					}
				}
			} catch (Throwable t) {
			}
			return this;
		}

		/**
		 * A component used only to paint cells needs no layout or property-change work, and these
		 * no-ops skip it for every painted cell.
		 */
		public void validate() {}

		public void revalidate() {}

		protected void firePropertyChange(
				String propertyName,
				Object oldValue,
				Object newValue) {}

		public void firePropertyChange(
				String propertyName,
				boolean oldValue,
				boolean newValue) {}

	}

	public TypeTable(Document dom, String[] typeXPaths) {
		super();
		// _dom must be set before initTypes and the text lookups use it. columnNames must be
		// filled before initGUI installs the model, since header text is read from getColumnName
		// then. tableModel is already assigned because field initializers run before the
		// constructor body.
		_dom = dom;
		initTypes(typeXPaths);
		addMouseListener(this);
		setFocusable(false);
		columnNames[0] = GUIComponentNLS.getInstance().getNLSText(_dom, "message_table_description", "Description");
		columnNames[1] = GUIComponentNLS.getInstance().getNLSText(_dom, "message_table_context", "Navigation Tree Context");
		initGUI();
	}

	private void initTypes(String[] typeXPaths) {
		List found = new Vector();
		List tempFound = null;
		// Results of all xpaths are concatenated in order, and a type matched by several xpaths is
		// added once per match. An xpath with no match only logs a warning.
		for (int i = 0; i < typeXPaths.length; i++) {
			tempFound = DOMHelper.getLockedTypes(_dom.getRootType(), typeXPaths[i]);
			if (tempFound.size() > 0) {
				found.addAll(tempFound);
			} else {
				if (LogRegistry.getInstance().logWarnings()) {
					LogRegistry.getInstance().warn(this.getClass(), "Unable to find type for xpath: "+typeXPaths[i]);
				}
			}
		}
		_types = new Type[found.size()];	
		found.toArray(_types);
	}

	/**
	 * Refreshes table data 
	 */
	public void updateTable() {
		// With types present the model announces new data; after release, updateUI is called
		// instead.
		if ((_types != null) && (tableModel != null)) {
			tableModel.fireTableDataChanged();
		}
		if (_types == null) {
			updateUI();
		}
	}

	private void initGUI() {
		setModel(tableModel);
		setRowSelectionAllowed(true);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getTableHeader().setReorderingAllowed(false);
		getColumnModel().getColumn(0).setCellRenderer(new TypeTableCellRenderer());
		getColumnModel().getColumn(0).setMinWidth(180);		
		getColumnModel().getColumn(1).setCellRenderer(new TypeTableCellRenderer());
		getColumnModel().getColumn(1).setMinWidth(300);		
		getSelectionModel().addListSelectionListener(this);
	}

	private AbstractTableModel tableModel = new AbstractTableModel() {
		
		/**
		 * Returns the type of the given row for both columns.
		 */
		public Object getValueAt(int row, int col) {
			if (_types == null || row < 0 || row >= _types.length) {
				return null;
			}

			// Both columns return the same Type, and the renderer tells them apart by column. A
			// type without a schema element, or an out-of-range row, yields null and so a blank
			// cell.
			if (_types[row].getSchemaElement() != null) {
				try {		
					switch (col) {
						case 0 : {
							return _types[row];
						}
						case 1 : {
							return _types[row];							
						}
						default : {
							return null;
						}
					}
				} catch (ArrayIndexOutOfBoundsException ex) {
					return null;
				}
			} else {
				return null;
			}

		}

		public int getRowCount() {
			return (_types != null ? _types.length : 0);
		}

		public int getColumnCount() {
			return COLUMN_COUNT;
		}

		public String getColumnName(int index) {
			return columnNames[index];
		}

		public Class getColumnClass(int c) {
			// The class is taken from row 0, so an empty table or a null first value gives
			// Object.class.
			Object value = getValueAt(0, c);
			return value != null ? value.getClass() : Object.class;
		}

	};

	private void focusError() {
		int rowIndex = getSelectionModel().getLeadSelectionIndex();
		if (_types != null && rowIndex != -1 && _types.length > rowIndex) {
			
			Type type = _types[rowIndex];		
			boolean isNewError = true;
						
			// Re-choosing the last focused row is skipped only while that type's view still has
			// focus in its first focusable component. If the user has moved focus elsewhere, the
			// widget is focused again.
			if (rowIndex == _lastRowIndex) {				
				// check if widget has currently a focus
				if (type != null) {
					AbstractView view = (AbstractView) TypeVisualizerFactory.getInstance().getVisualizer(type);				
					if (view.getFirstFocusableComponent() != null && view.getFirstFocusableComponent().hasFocus()) {
						isNewError = false;
					}			
				}				
			}
			
			if (isNewError) {
				FocusHelper.focus(type);
				_lastRowIndex = rowIndex;
		 	}
		 	
		}
	}

	public void valueChanged(ListSelectionEvent event) {
		super.valueChanged(event);
		
		// Only settled, non-empty selections whose lead row differs from the last focused row are
		// acted on; a click on the same row goes through mouseClicked instead.
		if (!event.getValueIsAdjusting()) {
			DefaultListSelectionModel model = (DefaultListSelectionModel) event.getSource();
			if (model.isSelectionEmpty()) {
				return;
			}
		
			int rowIndex = getSelectionModel().getLeadSelectionIndex();
			if (rowIndex != _lastRowIndex) {
				focusError();
			}
		}
	}

	public void release() {
		 this.removeMouseListener(this);
		 if (this.getSelectionModel() != null) {
			 this.getSelectionModel().removeListSelectionListener(this);
		 }
		_types = null;
	}

	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 1) {
			focusError();
		}
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

}
