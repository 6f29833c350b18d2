/*
 * Lists the validation errors of the workspace DOM in a three-column, single-selection table and
 * keeps the list current through validation events. The constructor sets the column titles, and
 * initGUI installs the anonymous model and the renderers, registers for validation events and
 * fills the table once. Each refresh goes updateMessageTable → getErrors (flatten) →
 * getSortedValidationErrors (sort) → updateTable, which filters the errors, stores them in
 * _validationError for the model and reselects the last chosen error. Selecting a row runs
 * valueChanged → focusError, which focuses the error's holder. release detaches both listeners.
 */
package com.brirelin.swing.ui.beans;

import com.brirelin.core.error.Error;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypeController;
import com.brirelin.core.type.ValidationChangeEvent;
import com.brirelin.core.type.ValidationChangeListener;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.IntroSpectionHelper;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.TreeSort;
import com.brirelin.core.util.ValidationErrorSorter;
import com.brirelin.swing.ui.editor.AbstractEditorPanel;
import com.brirelin.swing.ui.editor.TypeWorkspace;
import com.brirelin.swing.ui.tools.FocusHelper;
import com.brirelin.swing.ui.tools.MessageTableCellRenderer;
import com.brirelin.swing.ui.visualizers.AbstractView;

import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Table listing the validation errors of the workspace DOM.
 */
public class MessageTable extends JTable implements ValidationChangeListener
{
	/**
	 * Created lazily by getValidationErrorSorter and reused for every refresh.
	 */
	private ValidationErrorSorter _sorter;
	private final int COLUMN_COUNT = 3;
	private String[] columnNames = new String[COLUMN_COUNT];
	/**
	 * Rows as shown, in display order, read directly by the anonymous model; null means an empty
	 * table.
	 */
	private Error[] _validationError;
	private TypeWorkspace _workspace;

	/**
	 * MessageTable for displaying domain validations.
	 */
	public MessageTable(TypeWorkspace workspace, AbstractEditorPanel editor)
	{
		super();
		_workspace = workspace;
		setFocusable(false);
		// Titles come from the DOM's NLS texts, falling back to the English default given, and are
		// set before initGUI so the model has header names when it is installed.
		columnNames[0] = GUIComponentNLS.getInstance().getNLSText(_workspace.getDOM(), "message_table_category",
			"Category");
		columnNames[1] = GUIComponentNLS.getInstance().getNLSText(_workspace.getDOM(), "message_table_description",
			"Description");
		columnNames[2] = GUIComponentNLS.getInstance().getNLSText(_workspace.getDOM(), "message_table_context",
			"Navigation Tree Context");

		initGUI();
	}

	/**
	 * Sets new validation errors
	 * @param validationError
	 */
	public void updateTable(Error[] validationError)
	{
		// Errors whose holder, or any ancestor, uses a paging layout are kept only when the
		// factory has at least one visualizer for the holder; all other errors pass. A null array
		// skips filtering and empties the table.
		if (validationError != null) {
			Vector filteredErrors = new Vector();
			for (int i = 0; i < validationError.length; i++) {
				Error error = validationError[i];
				boolean hasPageLayoutParent = hasPagelayoutParent(error.getErrorHolder());
				if (hasPageLayoutParent) {
					List visualizers = TypeVisualizerFactory.getInstance().getAllVisualizers(error.getErrorHolder());
					if (visualizers.size() > 0) {
						// add paged errors to error list iff visualizer exists
						filteredErrors.add(error);
					}
				}
				else {
					filteredErrors.add(error);
				}
			}
			validationError = new Error[filteredErrors.size()];
			filteredErrors.copyInto(validationError);
		}

		this._validationError = validationError;
		if (this._validationError != null && tableModel != null) {
			this.tableModel.fireTableDataChanged();
		}

		if (this._validationError == null) {
			this.revalidate();
		}
		// A full data change resets the JTable selection, so the last selected error is looked up
		// by equals in the filtered array, whose indexes match the rows, and reselected.
		if(_lastSelectedError!=null && validationError!=null){
			int index = -1;
			for (int i = 0; i < validationError.length; i++)
			{
				if(validationError[i].equals(_lastSelectedError))
				{
					index = i;
					break;
				}
			}
			if(index!=-1)
			{
				this.getSelectionModel().setValueIsAdjusting(true);
				this.getSelectionModel().setLeadSelectionIndex(index);
				// The listener is removed before adjusting ends so the event fired then does not
				// reach valueChanged; restoring the selection therefore does not call focusError
				// again.
				this.getSelectionModel().removeListSelectionListener(this);
				this.getSelectionModel().setValueIsAdjusting(false);
				this.getSelectionModel().addListSelectionListener(this);
			}
		}
	}


	/**
	 * Return true if type has paged parent.
	 * @param type
	 * @return boolean
	 */
	private boolean hasPagelayoutParent(Type type)
	{
		// Checks the type itself first, then follows parent links until a paging style is found or
		// a type with no parent is reached; e.g. holder → group → paged page returns true on the
		// third call.
		if (type.getXUIDefinition().getStyle().isPagingLayout()) {
			return true;
		}

		// search upwards
		if (type.getParent() != null) {
			return hasPagelayoutParent(type.getParent());
		}

		return false;
	}

	/**
	 * Initializes the gui.
	 */
	private void initGUI()
	{
		// tableModel is set by a field initializer, which runs before the constructor body, so it
		// is already assigned here.
		setModel(tableModel);
		setRowSelectionAllowed(true);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getTableHeader().setReorderingAllowed(false);

		TableCellRenderer cellRenderer = null;
		// A null or empty property selects the default renderer for every column.
		String rendererClass = BrireLinProperties.getInstance().getMessageTableCellRenderer();
		if (rendererClass != null && !rendererClass.equals("")) {
			// The configured class is instantiated reflectively with no constructor arguments and
			// must implement TableCellRenderer.
			cellRenderer = (TableCellRenderer) IntroSpectionHelper.createObject(rendererClass, (Class[]) null, (Object[]) null);
		}
		else {
			cellRenderer = new MessageTableCellRenderer();
		}

		getColumnModel().getColumn(0).setCellRenderer(cellRenderer);

		// Each column gets its own renderer instance rather than sharing one.
		cellRenderer = (rendererClass != null && !rendererClass.equals("")) ? (TableCellRenderer) IntroSpectionHelper.createObject(rendererClass, (Class[]) null, (Object[]) null) : new MessageTableCellRenderer();
		getColumnModel().getColumn(1).setCellRenderer(cellRenderer);

		cellRenderer = (rendererClass != null && !rendererClass.equals("")) ? (TableCellRenderer) IntroSpectionHelper.createObject(rendererClass, (Class[]) null, (Object[]) null) : new MessageTableCellRenderer();
		getColumnModel().getColumn(2).setCellRenderer(cellRenderer);

		// Column 1 is fixed at 230 pixels because its minimum equals its maximum; only column 2
		// has a wide range, up to 3000.
		getColumnModel().getColumn(0).setMinWidth(180);
		getColumnModel().getColumn(0).setMaxWidth(250);
		getColumnModel().getColumn(1).setMinWidth(230);
		getColumnModel().getColumn(1).setMaxWidth(230);
		getColumnModel().getColumn(2).setMinWidth(200);
		getColumnModel().getColumn(2).setMaxWidth(3000);

		setRowHeight(getRowHeight() + 15);

		// Registering first and then filling the table once makes it show errors that existed
		// before registration.
		_workspace.getDOM().getController().getErrorController().addValidationChangeListener(this);

		updateMessageTable();
	}

	private AbstractTableModel tableModel = new AbstractTableModel()
	{
		public Object getValueAt(int row, int col)
		{
			// Out-of-range rows, and rows whose holder has no schema element, yield null in every
			// column.
			if (_validationError != null && row >= 0 && row < _validationError.length) {
				if(_validationError[row].getErrorHolder().getSchemaElement()==null){
					return null;
				}
				try {
					switch (col) {
						// Columns 0 and 2 hand the whole Error to their renderers; only column 1
						// is plain message text.
						case 0 :
							return _validationError[row];
						case 1 :
							return _validationError[row].getMessageText();
						case 2 :
							return _validationError[row];
						default :
							return null;
					}
				}
				catch (ArrayIndexOutOfBoundsException ex) {
					return null;
				}

			}
			else {
				return null;
			}
		}

		public int getRowCount()
		{
			if (_validationError != null) {
				return _validationError.length;
			}
			else {
				return 0;
			}
		}

		public int getColumnCount()
		{
			return COLUMN_COUNT;
		}

		public String getColumnName(int columnIndex)
		{
			return columnNames[columnIndex];
		}

		public Class getColumnClass(int column)
		{
			// The class is taken from row 0, so it is Object.class for an empty table or for a
			// first row whose holder has no schema element.
			Object value = getValueAt(0, column);
			return value != null ? value.getClass() : Object.class;
		}

	};

	/**
	 * Row last focused by focusError; -1 until the first focus.
	 */
	private int _lastRowIndex = -1;

	/**
	 * Kept so updateTable can reselect the same error after a refresh.
	 */
	private Error _lastSelectedError;
	
	private void focusError()
	{
		int rowIndex = getSelectionModel().getLeadSelectionIndex();

		if (_validationError != null && rowIndex != -1 && _validationError.length > rowIndex) {
			Error error = _validationError[rowIndex];
			_lastSelectedError = error;
			
			boolean isNewError = true;
			// Selecting the row that is already focused refocuses only if the visualizer's first
			// focusable component has lost focus.
			if (rowIndex == _lastRowIndex) {
				Type sourceType = error.getErrorHolder();
				if (sourceType != null) {
					AbstractView abstractVisualizer = (AbstractView) TypeVisualizerFactory.getInstance().getVisualizer(sourceType, false);
					if (abstractVisualizer != null && abstractVisualizer.getFirstFocusableComponent() != null) {
						if (abstractVisualizer.getFirstFocusableComponent().hasFocus()) {
							isNewError = false;
						}
					}
				}
			}

			if (isNewError) {
				FocusHelper.focus(error.getErrorHolder());
				// Errors that need acceptance count as acknowledged once focused: they are reset
				// and removed from the DOM's error controller.
				if (error.isNeedingUserAcceptance()) {
					error.resetError();
					error.getErrorHolder().getDOM().getController().getErrorController().removeError(error);
				}
				_lastRowIndex = rowIndex;
			}
		}
	}

	public void valueChanged(ListSelectionEvent e)
	{
		// The superclass call keeps JTable's own repaint of the changed rows.
		super.valueChanged(e);
		// ignore extra messages
		ListSelectionModel lm = this.getSelectionModel();
		// Only final, non-empty selection events from this table's own selection model trigger
		// focusing.
		if (e.getSource() == lm && !e.getValueIsAdjusting() && !lm.isSelectionEmpty()) {
			lm.getLeadSelectionIndex();
			focusError();
		}
	}
	public void validationChanged(ValidationChangeEvent evt)
	{
		// Any of these four event kinds rebuilds the whole table; other events are ignored.
		if (evt.isOccuring() || evt.isResolved() || evt.isFullDOMValidation() || evt.isResolvedAll()) {
			updateMessageTable();
		}
	}
	private void updateMessageTable()
	{
		// Sorting happens before the filter in updateTable, so the row order follows the sorter.
		Error[] validationErrors = getErrors();
		validationErrors = getSortedValidationErrors(validationErrors);
		updateTable(validationErrors);
	}

	/**
	 * Sorts the given errors in place.
	 * @param validationErrors the errors to sort
	 * @return the sorted errors, or null if none were given
	 */
	private Error[] getSortedValidationErrors(Error[] validationErrors)
	{
		if (validationErrors != null) {
			Vector tempVector = new Vector();
			for (int i = 0; i < validationErrors.length; i++)
			{
				tempVector.add(validationErrors[i]);
			}

			Vector sortedVector = new Vector();
			sortedVector = TreeSort.sort(tempVector, this.getValidationErrorSorter());
			for (int j = 0; j < sortedVector.size(); j++)
			{
				// Results are written back into the given array, so the returned array is the
				// argument itself, reordered.
				validationErrors[j] = (Error) sortedVector.get(j);
			}
			tempVector = null;
		}
		else {
			return null;
		}
		return validationErrors;
	}

	/**
	 * Collects all validation errors of the workspace DOM.
	 * @return the errors, or null if there are none
	 */
	private Error[] getErrors()
	{
		Vector validationErrors;
		if (_workspace.getDOM() == null) {
			return null;
		}
		TypeController controller = _workspace.getDOM().getController();
		if (controller.getErrorController().hasValidationErrors()) {
			// Each element of the error controller's collection is a Vector of errors; their
			// contents are flattened into one array. The result is null, not empty, when there is
			// no DOM or no error.
			Enumeration typeErrors = controller.getErrorController().getErrors().elements();
			controller.getErrorController().getErrors().size();
			int i = 0;
			validationErrors = new Vector();
			while (typeErrors.hasMoreElements()) {
				Vector errors = (Vector) typeErrors.nextElement();
				validationErrors.addAll(errors);
			}
			Error[] foundErrors = new Error[validationErrors.size()];
			for (int j = 0; j < validationErrors.size(); j++)
			{
				foundErrors[j] = (Error) validationErrors.get(j);
			}
			return foundErrors;
		}
		else {
			return null;
		}
	}

	public void release()
	{
		// After this the table no longer reacts to selection or validation events, and it holds no
		// workspace or errors.
		if (getSelectionModel() != null) {
			getSelectionModel().removeListSelectionListener(this);
		}
		if (_workspace != null && _workspace.getDOM() != null) {
			_workspace.getDOM().getController().getErrorController().removeValidationChangeListener(this);
		}
		this._validationError = null;
		_workspace = null;
	}
	
	public synchronized void addMouseListener(MouseListener l)
	{
		super.addMouseListener(l);
	}

	public ValidationErrorSorter getValidationErrorSorter()
	{
		if (_sorter == null) {
			_sorter = new ValidationErrorSorter();
		}
		return _sorter;
	}

}
