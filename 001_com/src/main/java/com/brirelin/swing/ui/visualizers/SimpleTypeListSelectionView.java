package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.ListModificationException;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.xui.TableInfo;
import com.brirelin.swing.ui.tools.GUITools;
import com.brirelin.swing.ui.wrapper.JAXJButton;
import com.brirelin.swing.ui.wrapper.JAXJList;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;

/**
 * Simple List View for String-Based Lists with CodeSets or enumeration. <br>
 * The User can select one or more entries and move it between the left and the right side of the list.<br>
 * The Look is similar to a Dual List
 */
public class SimpleTypeListSelectionView extends AbstractSimpleTypeView implements ActionListener, MouseListener {

	private JAXJList _unassignedValuesList;
	private JAXJList _assignedValuesList;
	
	private JAXJButton _moveFromLeftToRightButton;
	private JAXJButton _moveALLFromLeftToRightButton;
	private JAXJButton _moveFromRightToLeftButton;
	private JAXJButton _moveALLFromRightToLeftButton;
	private JAXJButton _editButton;
	private JAXJButton _okButton;
	private JAXJButton _cancelButton;
	private JPanel _dialogButtonPanel;
	private JPanel _listSelectionView;
	
	private JTextField _textField;
	
	private JDialog _dialog;
	
	/**
	 * Holds the Strings (codes or, in code set mode, texts) not yet in the model. The unassigned
	 * JList shows this Vector directly.
	 */
	private Vector _unassignedValues;
	// simple representation
	private Vector _modelValues;
	// for reset
	private Type _originalType;

	private SimpleTypeListCellRenderer _simpleTypeListCellRenderer=null;

	/**
	 * Cached choices from the enumeration or code set; null means not yet built.
	 */
	private Object[] _currentCodes;

	/**
	 * Renderer displaying the code texts instead of the raw values for Items in the Dialog
	 */
		public class SimpleTypeListCellRenderer
		extends DefaultListCellRenderer {

		/**
		 * String as Filler when the List has no entries
		 */
		private static final String N_A = " ";

		public Component getListCellRendererComponent(
			JList list,
			Object value,
			int index,
			boolean isSelected,
			boolean cellHasFocus) {

			JLabel defaultListCellRenderer =
				(JLabel) super.getListCellRendererComponent(
					list,
					value,
					index,
					isSelected,
					cellHasFocus);

			if (value != null && value instanceof SimpleType) {

				String newValue = ((SimpleType) value).getValue();
				String text = N_A;
				if (newValue != null) {
					// In code set mode the stored code is shown as its text. A code with no text,
					// or a null value, is shown as the single-space filler.
					if (getEditingType().getStyle().isUsingCodeSet()) {
						String translatedCode = getTextForCode(newValue);
						if (translatedCode != null) {
							text = translatedCode;
						}
					} else {
						text = newValue;
					}
				}
				defaultListCellRenderer.setText(text);
			} else {
				// Plain String entries from the unassigned side are shown as they are. Only null
				// or empty ones are replaced by the filler.
				if ((value == null) || ( value.toString().length() == 0)) {
					defaultListCellRenderer.setText(N_A);
				}
			}
			return defaultListCellRenderer;
		}

	}

	/**
	 * Creates the view for the given model.
	 */
	public SimpleTypeListSelectionView(Type model) {
		setModel(model);
	}

	/**
	 * Creates the view for the given model and context.
	 * 
	 * @param model Type used as model for that editor
	 * @param context Type being uses as context for the model. This is used for type
	 * lookup and constraint evaluations. Might also be the same as model, if that model is not
	 * bound to another type.
	 */
	public SimpleTypeListSelectionView(Type model, Type context) {
		super(context);
		setModel(model);
	}

	/**
	 * Marks the editor component with an error border.
	 */
	public void markError() {
		if (_editorComponent != null) {
			// The etched border uses the DOM's error colour as its highlight.
			Border border = BorderFactory.createEtchedBorder(getDOM().getErrorMarkingColor(), Color.lightGray);
			_editorComponent.setBorder(border);
		}
	}

	/**
	 * Nothing to push; the model is updated directly by the list actions.
	 */
	public void populateModel() {

	}

	/**
	 * Returns the editing type of the list model
	 * 
	 * @return Type that is being edited
	 */
	private SimpleType getEditingType() {
		if (getModel() != null) {
			// The model must be a ListType whose editing type is a SimpleType; anything else fails
			// the casts.
			return (SimpleType) ((ListType)getModel()).getEditingType();
		}
		return null;
	}

	/**
	 * Gets the current model values
	 * 
	 * @return Vector the list of the model
	 */
	private Vector getModelValues() {
		// The model's list is cast to Vector and cached. The same Vector is handed to the assigned
		// JList through setListData, so the right side always shows the live model list, and
		// in-place changes appear once populateView refreshes the UI.
		if(_modelValues == null  && ((ListType)getModel()).getList() != null){
			_modelValues = (Vector)((ListType)getModel()).getList();
		}
		return _modelValues; 
	}
	
	/**
	 *
	 * @param values new model values, each will be added to the model as a new SimpleType which holds the value
	 * 
	 */
	private void setModelValues(Object[] values) {
		if(getModelValues() != null ){


			for (int i = 0; i < values.length; i++) {
				// Values must be Strings, i.e. entries from the unassigned side; SimpleType items
				// from the assigned side would fail this cast.
				String value = (String)values[i];

				Type newChild = ((ListType)getModel()).addNewChild();
				if(newChild != null) {

					// In code set mode the unassigned entries are texts, so each one is turned
					// back into its code before storing. If no code is found, the new child stays
					// in the list with no value set.
					if (getEditingType().getStyle().isUsingCodeSet()) {
						value = getCodeForText(value);
					}

					if(value != null)	((SimpleType)newChild).setValue(this, value, false);

									}
			}
		}
	}
	
	/**
	 * @param values model values, which will be removed from the model values vector
	 * 
	 */
	private void removeModelValues(Object[] values) {
		if (getModelValues() != null) {

			for (int i = 0; i < values.length; i++) {
				// Values must be the SimpleType items shown on the assigned side.
				SimpleType toDelete = (SimpleType)values[i];
				if(toDelete != null) {

					// The validation error is dropped before the item leaves the model, so no
					// error marking survives for an item that is no longer listed.
					getDOM().getController().getErrorController().removeValidationError(toDelete);

					// The size is taken before removeChild so that a removal that did nothing (or
					// threw ListModificationException, which is swallowed) can be detected below
					// and redone directly on the list.
					int countListelements = ((ListType)getModel()).getList().size();
					try {
						((ListType)getModel()).removeChild(toDelete);
					
					}catch (ListModificationException e) {
			
					}
					// try to remove from Model, if removeChild didnt work
					if ( countListelements == ((ListType)getModel()).getList().size())	
					{
						((ListType)getModel()).getList().remove(toDelete);
					}
					

				}
			}
		
		} 
		// Recomputes the error border from the items that remain.
		handleItemErrors();
	}


	/**
	 * Gets the currently unassigned Values
	 * @return Vector of the unassigned values
	 */
	private Vector getUnassignedValues() {
		if (_unassignedValues == null) {
			_unassignedValues = new Vector();
		}
		return _unassignedValues;
	}

	/**
	 * Gets the code for the given text from the CodeSet
	 * @return null if there is no code set or text, else the code
	 */
	private String getCodeForText(String text) {

		String codeSet = getEditingType().getStyle().getCodeSetName();

		if (codeSet != null && text != null) {
			return getDOM().getSchema().getCodeTables().getId(
									((ListType)getModel()).getEditingType(),
									codeSet,							
									text,
									getDOM().getLanguage());
		}

		// failed
		return null;
	}
	
	/**
	 * Gets the current Text from the CodeSet
	 * @return null if there is no code set or code, else the text
	 */
	private String getTextForCode(String code) {
		
		String codeSet = getEditingType().getStyle().getCodeSetName();

		if (codeSet != null && code != null) {
			return getDOM().getSchema().getCodeTables().getText(
									((ListType)getModel()).getEditingType(),
									codeSet,							
									code,
									getDOM().getLanguage());
		}

		// failed
		return null;
	}

	/**
	 *  calculate unassigned Values for view
	 */
	private void calculateUnassignedValues() {

		// _unassignedValues is cleared below without a null check. populateView calls
		// getUnassignedValues() first, which creates it, so this method must not run before that.
		if(getCurrentCodes() != null ){

			if(getModelValues() != null) {

				// _unassignedValues may have contents from the previous load, these need to be cleared out
				_unassignedValues.clear();
				Object[] curCodes = getCurrentCodes();

				for (int i = 0; i < curCodes.length; i++) {

					boolean hasEqualValue = false;
					String currentObject = (String) curCodes[i];
					if(currentObject != null){
						for (int j = 0; j < getModelValues().size(); j++) {
							SimpleType st =(SimpleType) getModelValues().get(j);
							if(st != null) {
								String currentValue = st.getValue();
								if (getEditingType().getStyle().isUsingCodeSet()) {
									currentValue = getTextForCode(currentValue);
								}



							// null handling
								String cObjToComp = currentObject;
								String cuValToComp = currentValue;
								// Empty strings count as null on both sides, so "" and null match
								// each other and == covers the case where both are null. In code
								// set mode the choice text is compared with the translated text of
								// each model value.
								if (currentObject != null && currentObject.length() == 0) { cObjToComp = null; }
								if (currentValue != null && currentValue.length() == 0) { cuValToComp = null; }	

								if (cuValToComp == cObjToComp || (cuValToComp != null && cuValToComp.equals(cObjToComp))) {
									hasEqualValue=true;
									break;
								}

							}
						}
					}
					// only not ampty String and no equals-object will be added
					if((currentObject != null) && (currentObject.length() > 0) && !hasEqualValue ){
						_unassignedValues.add(currentObject);
					}
		
				}
			}
		}
	}
	
	/**
	 * 
	 * Returns the assigned values as a comma delimited string
	 * 
	 * @return String
	 */
	private String getTranslatedModelValuesAsTableString() {
		
		String tableString = "";
		
		if(getModel() != null && getModel().isList()){

			List list = ((ListType)getModel()).getList();
			
			for ( Iterator iterator = list.iterator(); iterator.hasNext(); ) {
				Type type = (Type) iterator.next();
				if (type != null && type.isSimple()) {
					String code = ((SimpleType)type).getValue();
					String text = getTextForCode(code);
					if (text != null) {
						// Codes without a text are skipped. Otherwise texts are joined with ", ",
						// so texts "A" and "B" give "A, B".
						if (tableString.length() > 0) {
							tableString = tableString + ", ";
						}
						tableString = tableString + text;
					}
				}
			}
						
		}
		
		return tableString;
	}

	/**
	 * calculate  unassigned Values and refresh the values-list
	 */
	public void populateView() {
			if(getEditingType() != null){

				if(_unassignedValuesList != null && getUnassignedValues() != null) {
					calculateUnassignedValues();
					// The lists show the backing Vectors themselves, so updateUI is what makes
					// recalculated or moved entries visible.
					_unassignedValuesList.updateUI();
				}

				if( _assignedValuesList != null && getModelValues() != null){
					_assignedValuesList.updateUI();	
				}

				handleItemErrors();
			}
			// _textField exists only in dialog mode, where it shows the assigned values either as
			// code texts or as the list's display value.
			if (_textField != null) {
				String text = "";
				if (getEditingType().getStyle().isUsingCodeSet()) {
					text = getTranslatedModelValuesAsTableString();
				} else {
					text = ((SimpleTypeList)getModel()).getDisplayValue();
				}
				_textField.setText(text);
				_textField.setToolTipText(text);
				_textField.setCaretPosition(0);
			}
	}

	/**
	 * When the first item fails, the view will be marked 
	 * 
	 */
	private void handleItemErrors() {

		// Checks only for SimpleType items , no error handling for complex List Items !
		if(getModel() != null && getModel().isList()) {
			// The first item with an error marks the view and ends the search. The border is reset
			// only when no item and not the list itself has errors, so a list-level error keeps
			// its marking.
			boolean hasErrorFound = false;
			List modelList = ((ListType)getModel()).getList();

				if(modelList != null){
					for (Iterator iterator = modelList.iterator();iterator.hasNext();) {

						Type typeToCheck= (Type) iterator.next();

						if(typeToCheck != null){
						// getError of the SimpleType == Item	
							List errors = getDOM().getController().getErrorController().getErrorsForType(typeToCheck);
							if(errors != null && errors.size() > 0){
								hasErrorFound= true;
								markError();
								break;
							}
						}
					}
				}

				if(!hasErrorFound) {
						// getError of the View
						List errors = getDOM().getController().getErrorController().getErrorsForType(getModel());
						if(errors != null && errors.size() > 0){
							// keep the error marking of the view
						} else {
							// only if the view has no errors, reset the marking
							resetError();
						}
					}
			
			} 
	}
	/**
	 * Returns the array of the choices, invalid codes filtered out unless allowed
	 */
	private Object[] getCurrentCodes() {
		
		// Choices are built once and cached. setCodeSetValues clears the cache to force a rebuild.
		// If neither an enumeration nor a named code set is configured, the value stays null and
		// this is tried again on each call.
		if (_currentCodes == null) {
			if(getEditingType() != null){
			
				if(getEditingType().getStyle().isEnumeration()){
					_currentCodes =  getEditingType().getStyle().getEnumeration();
				
				} else if(getEditingType().getStyle().isUsingCodeSet()){

					String codesetName = getEditingType().getStyle().getCodeSetName();
					if ((codesetName != null) && (codesetName.length() > 0)) {
						_currentCodes = getDOM().getSchema().getCodeTables().
							getItems(
								true, 
								getModel(),
								codesetName,
								getDOM().getLanguage());
					} 
						
				}
			} 
			// Unless the style allows invalid codes, entries that CodeTables flags as invalid for
			// the current language are dropped, and so are null entries. The result is an Object[]
			// of Strings.
			if (_currentCodes != null && ! getEditingType().getStyle().isEnumerationAllowingInvalidCodes()) {
				Vector dest = new Vector();
				for (int i = 0; i < _currentCodes.length; i++) {
					String currentValue = (String) _currentCodes[i];
					if (currentValue != null && ! CodeTables.isValueInvalid(currentValue, getDOM().getLanguage())) {
						dest.add(currentValue);
					}
				}	
				_currentCodes =  dest.toArray();
			}
		}
		
	return _currentCodes;
	}

	public void resetError(){
		// A null border lets the look and feel supply its default border again.
		if(_editorComponent != null){
			/*
			 * reset Border to default
			 */
			_editorComponent.setBorder(null);
			 }
	}

	/**
	 * Sets the label color
	 * 
	 * @param color Color
	 */
	public void setLabelColor(Color color) {
		if (color != null && getLabel() != null) {
			getLabel().setForeground(color);
		}
	}

	/**
	 * Sets the background color according to the required state.
	 */
	public void setRequired(boolean required) {
		if (getEditorField() != null) {
			// A background colour set in the style takes precedence over the required/optional
			// colours.
			if(getEditingType().getStyle().getBackgroundColor() != null){
				setBackground(getEditingType().getStyle().getBackgroundColor());
			}else if (required) {
				if (getEditingType().getStyle().isApplicationRequired() ) {
					setBackground(getDOM().getApplicationFieldColor());
				} else {
					setBackground(getDOM().getSchemaRequiredFieldColor());
				}
			} else {
				setBackground(getDOM().getOptionalFieldColor());
			}
		}
	}
	
	/**
	 * Sets the application required state of the editing type.
	 */
	public void setApplicationRequired(boolean required) {
		// When application-required is turned off, the colour falls back to the schema's own
		// required state.
		getEditingType().setApplicationRequired(required);
		if (! required) {
			// reset, if type is required
			required = getEditingType().isRequired();
		}
		setRequired(required);
	}

	/**
	 * Hides or shows the label
	 * 
	 * @param show boolean
	 */
	public void showLabel(boolean show) {
		if (getLabelPanel() != null) {
			getLabelPanel().setVisible(show);
		}
	}
	
	/**
	 * Close the Dialog
	 */
	private void cancelDialog() {
		// the model will be reset  and the values be translated again

		_dialog.setVisible(false);
		// _originalType is the deep clone taken in showDialog. Binding it back undoes every move
		// made in the dialog. If cloning failed, it is null and nothing is rolled back.
		if(_originalType != null){
			getModel().bind(_originalType);
		}
		populateView();
	}

	// close the Dialog 
	private void commitDialog() {
		// close the Dialog, the model changes were already set before 
		_dialog.setVisible(false);
		// Moves were applied to the model as they happened, so committing only drops the rollback
		// copy.
		_originalType = null;
	}

	/**
	 * getter for external dialog
	 */
	private JDialog getDialog() {
//modal Dialog
		if(_dialog == null) {
			Window parentWindow = getEditor().getWindow();
			_dialog = GUITools.createDialogFor(parentWindow, true);
			_dialog.getContentPane().setLayout(new BorderLayout());

			//recognize the dialog closing event
			_dialog.addWindowListener(new WindowListener() {
			public void windowActivated(WindowEvent e) {
			}
			public void windowClosed(WindowEvent e) {
			}
			// Closing the window through its frame counts as Cancel.
			public void windowClosing(WindowEvent e) {
				cancelDialog();
			}
			public void windowDeactivated(WindowEvent e) {
			}
			public void windowDeiconified(WindowEvent e) {
			}
			public void windowIconified(WindowEvent e) {
			}
			public void windowOpened(WindowEvent e) {
			}
			});

			//creating the OK-Button
			_okButton = new JAXJButton(GUIComponentNLS.getInstance().
				getNLSText(getDOM(), "button_ok", "Ok"));

			//creating the Cancel-Button
			_cancelButton = new JAXJButton(GUIComponentNLS.getInstance().
				getNLSText(getDOM(), "button_cancel", "Cancel"));

			//adding the listener-components
			_okButton.addActionListener(this);
			_cancelButton.addActionListener(this);			

			_dialogButtonPanel = new JPanel(new BorderLayout());
			_dialogButtonPanel.setName("dialogButtonPanel");
			_dialogButtonPanel.setBorder(BorderFactory.createEtchedBorder());

			//			if both button alignments are equal then a box-layout button panel is used
			String okButtonAlignment = getStyle().getTableInfo().getOkButtonAlignment();
			String cancelButtonAlignment = getStyle().getTableInfo().getCancelButtonAlignment();
			// With equal alignments both buttons sit together in one box, with OK first when its
			// sequence position is 0. Otherwise the two buttons go to opposite edges, and only the
			// left/right pairings matching the sequence position place any buttons.
			if (okButtonAlignment.equalsIgnoreCase(cancelButtonAlignment)) {
				JPanel buttonBoxPanel = new JPanel();
				buttonBoxPanel.setName("buttonBoxPanel");
				buttonBoxPanel.setLayout(new BoxLayout(buttonBoxPanel, 
					BoxLayout.X_AXIS));
				if (getStyle().getTableInfo().getOkButtonSeqPos() == 0) {
					buttonBoxPanel.add(_okButton);
					buttonBoxPanel.add(_cancelButton);
				} else {
					buttonBoxPanel.add(_cancelButton);
					buttonBoxPanel.add(_okButton);
				}

				if (okButtonAlignment.equalsIgnoreCase("left")) {
					_dialogButtonPanel.add(buttonBoxPanel, BorderLayout.WEST);
				} else if (okButtonAlignment.equalsIgnoreCase("right")) {
					_dialogButtonPanel.add(buttonBoxPanel, BorderLayout.EAST);
				} else {
					_dialogButtonPanel.add(buttonBoxPanel, BorderLayout.CENTER);
				}
			} // otherwise alignment will be set according to the sequence position
			else {
				if (getStyle().getTableInfo().getOkButtonSeqPos() == 0) {
					if (okButtonAlignment.equalsIgnoreCase("left") && cancelButtonAlignment.equalsIgnoreCase("right")) {
						_dialogButtonPanel.add(_okButton, BorderLayout.WEST);
						_dialogButtonPanel.add(_cancelButton, BorderLayout.EAST);
					}
				} else {
					if (okButtonAlignment.equalsIgnoreCase("right") && cancelButtonAlignment.equalsIgnoreCase("left")) {
						_dialogButtonPanel.add(_cancelButton, BorderLayout.WEST);
						_dialogButtonPanel.add(_okButton, BorderLayout.EAST);
					}
				}
			}

			_dialog.getContentPane().add(createListSelectionView(true), BorderLayout.CENTER);
			_dialog.getContentPane().add(_dialogButtonPanel, BorderLayout.SOUTH);
			TableInfo tableInfo = getStyle().getTableInfo();

			if(tableInfo != null){
				Dimension dialogSize = tableInfo.getDialogSize();
				Point dialogLocation = tableInfo.getDialogLocation();

				// A width or height of -1 means unset, and the 600x247 size is used instead.
				if(dialogSize !=null && dialogSize.width >-1 && dialogSize.height >-1){
					_dialog.setSize(dialogSize.width, dialogSize.height);
				}else{
					// fallback size of the dialog
					_dialog.setSize(600,247);
				}

				int x = 0, y = 0;
				// A location of (0,0) means none is configured, so the dialog is centred on the
				// parent. For example, a parent at x=100 with width 1000 and a 600-wide dialog
				// gives x = 100 + (1000 - 600) / 2 = 300.
				if (dialogLocation.x == 0 && dialogLocation.y == 0) {
					//no custom location for dialog: center dialog over parent window
					Rectangle bounds = parentWindow.getBounds();
					x = bounds.x +(bounds.width - _dialog.getSize().width)/2;
					y = bounds.y +(bounds.height - _dialog.getSize().height)/2;
				} else {
					//custom location of dialog: offset in pixels relative to the parent window
					Rectangle bounds = parentWindow.getBounds();
					x = (int)bounds.getX()+dialogLocation.x;
					y = (int)bounds.getY()+dialogLocation.y;
				}
				_dialog.setLocation(x, y);
			}

			// The move buttons exist here because createListSelectionView ran above. A read-only
			// editing type disables them.
			boolean allowEditing = ! getEditingType().getStyle().isReadOnly();
			if (_moveFromLeftToRightButton != null) {
				_moveFromLeftToRightButton.setEnabled(allowEditing);		
			}
			if (_moveFromRightToLeftButton != null) {
				_moveFromRightToLeftButton.setEnabled(allowEditing);	
			}
			if (_moveALLFromRightToLeftButton != null) {
				_moveALLFromRightToLeftButton.setEnabled(allowEditing);	
			}
			if (_moveALLFromLeftToRightButton != null) {
				_moveALLFromLeftToRightButton.setEnabled(allowEditing);	
			}
			
			String dialogTitle = getStyle().getDialogLabel();
			if (dialogTitle == null) {
				dialogTitle = getLabelText();
			}
			// _dialog is already set, so this inner getDialog() call returns it without building a
			// second dialog.
			getDialog().setTitle(dialogTitle);
			
			// Fills the lists just created with the current unassigned and assigned values.
			populateView();
		}
		return _dialog;
	}

	/**
	 * Creates a panel which contains all 
	 * the components visible in the view incl. controls
	 */

	private JComponent createListSelectionView(boolean forDialog ) {

		//Return if there already exists a listSelectionView()
		if (_listSelectionView != null) {
			// The view is built only once. Later calls return the panel itself rather than the
			// outer scroll pane returned the first time.
			return _listSelectionView;
		}

		_listSelectionView = new JPanel();
		_listSelectionView.setName("listSelectionView");
		_listSelectionView.setBorder(BorderFactory.createEtchedBorder());

		_listSelectionView.setFocusable(false);

		// Both lists sit in columns 1 and 5 and grow with equal weight. The buttons sit in a fixed
		// 50px column 3 between 10px gaps. The dialog variant raises each list's minimum to 100px
		// and lets the row grow.
		String columnSpecInnerPanelConstraints	= "50px:g(0.4),10px,50px,10px,50px:g(0.4)";
		String rowSpecInnerPanelConstraints		= "93px";
		String columnSpecInnerPanelConstraintsDialog	= "100px:g(0.4),10px,50px,10px,100px:g(0.4)";

		String rowSpecInnerPanelConstraintsDialog		= "100px:g(100)";

		if (forDialog) {
			String columnSpec		= "20px,p:g,20px";
			String rowSpec			= "20px,p:g,20px";
			FormLayout tableLayoutOuterPanel = new FormLayout(columnSpec, rowSpec);
			_listSelectionView.setLayout(tableLayoutOuterPanel);
			columnSpecInnerPanelConstraints = columnSpecInnerPanelConstraintsDialog;
			rowSpecInnerPanelConstraints	= rowSpecInnerPanelConstraintsDialog;
		}

		_simpleTypeListCellRenderer = new SimpleTypeListCellRenderer();
		//INNERPANEL
		FormLayout tableLayoutInnerPanel = new FormLayout(columnSpecInnerPanelConstraints, rowSpecInnerPanelConstraints);

		JPanel innerPanel = new JPanel(tableLayoutInnerPanel);
		innerPanel.setName("innerPanel");

////////////////// UNASSIGNED ///////

		_unassignedValuesList = new JAXJList();
		_unassignedValuesList.addFocusListener(this);
		_unassignedValuesList.addMouseListener(this);
		_unassignedValuesList.setCellRenderer(_simpleTypeListCellRenderer);
		if (!forDialog) {
			setFirstFocusableComponent( _unassignedValuesList);
		} 
		
		if (getUnassignedValues() != null) {
			_unassignedValuesList.setListData(getUnassignedValues());
		}

		JScrollPane scrollPane1 = new JScrollPane(_unassignedValuesList);
		scrollPane1.setVerticalScrollBarPolicy(
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane1.setFocusable(false);
		scrollPane1.getViewport().setFocusable(false);
		scrollPane1.getHorizontalScrollBar().setFocusable(false);
		scrollPane1.getVerticalScrollBar().setFocusable(false);

		scrollPane1.setPreferredSize(new Dimension(300,300));

		JPanel unassignedPanel  = new JPanel(new BorderLayout());
		unassignedPanel.setName("unassignedPanel");
		JLabel unassignedLabel = new JLabel(
				GUIComponentNLS.getInstance().getNLSText(
				getDOM(),
				"label_unassigned",
				"Unassigned"));
		unassignedPanel.add(unassignedLabel, BorderLayout.NORTH);
		unassignedPanel.add(scrollPane1, BorderLayout.CENTER);

///////////////// BUTTON PANEL //////////////

		//left to right
		_moveFromLeftToRightButton = new JAXJButton(">");
		//right to left
		_moveFromRightToLeftButton = new JAXJButton("<");

		//all left to right
		_moveALLFromLeftToRightButton = new JAXJButton(">>");
		//all right to left
		_moveALLFromRightToLeftButton = new JAXJButton("<<");
		
		//left to right
	    _moveFromLeftToRightButton.addFocusListener(this); 
		//right to left
	    _moveFromRightToLeftButton.addFocusListener(this); 
		//left to right
	    _moveFromLeftToRightButton.addActionListener(this);
		//right to left
		_moveFromRightToLeftButton.addActionListener(this);
		
		//all left to right
	    _moveALLFromLeftToRightButton.addFocusListener(this); 
		//all right to left
	    _moveALLFromRightToLeftButton.addFocusListener(this); 
		//all left to right
	    _moveALLFromLeftToRightButton.addActionListener(this);
		//all right to left
		_moveALLFromRightToLeftButton.addActionListener(this);

		// Rows 2, 4, 6 and 8 are the 20px button rows, separated by equally growing spacer rows,
		// which keeps the buttons vertically centred.
		String rowSpec		= "0:g(0.1),20px,0:g(0.1),20px,0:g(0.1),20px,0:g(0.1),20px,0:g(0.1)";
		FormLayout buttonTableLayout = new FormLayout("fill:default:grow", rowSpec);

		JPanel innerButtonPanel = new JPanel(buttonTableLayout);
		innerButtonPanel.setName("innerButtonPanel");
		
		innerButtonPanel.add(_moveFromLeftToRightButton, "1,2");

		innerButtonPanel.add(_moveFromRightToLeftButton, "1,8");

		innerButtonPanel.add(_moveALLFromLeftToRightButton, "1,4");

		innerButtonPanel.add(_moveALLFromRightToLeftButton, "1,6");
		
		innerButtonPanel.setFocusable(false);

		// wrap buttons in a panel to keep the same height as
		// the other components
		JPanel buttonHolderPanel = new JPanel(new BorderLayout());
		buttonHolderPanel.setName("buttonHolderPanel");
		// The blank label takes the place of the list headings, so the buttons line up with the
		// lists rather than with the labels.
		buttonHolderPanel.add(new JLabel(" "), BorderLayout.NORTH);
		buttonHolderPanel.add(innerButtonPanel, BorderLayout.CENTER);

///////////////////// ASSIGNED /////////////////

		_assignedValuesList = new JAXJList();
		_assignedValuesList.addFocusListener(this);
		_assignedValuesList.addMouseListener(this);

		_assignedValuesList.setCellRenderer(_simpleTypeListCellRenderer);

		
		if (getModelValues() != null) {
			_assignedValuesList.setListData(getModelValues());
		}
		
		JScrollPane scrollPane2 = new JScrollPane(_assignedValuesList);
		scrollPane2.setVerticalScrollBarPolicy(
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
				
		scrollPane2.setFocusable(false);
		scrollPane2.getViewport().setFocusable(false);
		scrollPane2.getHorizontalScrollBar().setFocusable(false);
		scrollPane2.getVerticalScrollBar().setFocusable(false);


		scrollPane2.setPreferredSize(new Dimension(300,300));

		JPanel assignedPanel  = new JPanel(new BorderLayout());
		assignedPanel.setName("assignedPanel");
		JLabel assignedLabel = new JLabel(GUIComponentNLS.getInstance().getNLSText(
				getDOM(),
				"label_assigned",
				"Assigned"));
		assignedPanel.add(assignedLabel, BorderLayout.NORTH);
		assignedPanel.add(scrollPane2, BorderLayout.CENTER);

		// 4. add the left-side panel to the inner panel 
		innerPanel.add(unassignedPanel, "1,1");
		// 5. add the button-side panel to the inner panel 
		innerPanel.add(buttonHolderPanel, "3,1");
		// 6. add the right-side panel to the inner panel 
		innerPanel.add(assignedPanel, "5,1");

		innerPanel.setFocusable(false);

		if (forDialog) {
			// 7. add the inner panel to the multi-select panel
			_listSelectionView.add(innerPanel, "2,2");
		} else {
			// Outside dialog mode the inner panel itself becomes the cached view.
			_listSelectionView = innerPanel;
		}

		// This also removes the etched border set when the panel was created, in both modes.
		_listSelectionView.setBorder(null);

		// 8. add the panel to a scroll, to ensure the whole content 
		//    is accessible, even if not all entries are visible
		JScrollPane outerScrollPane = new JScrollPane( _listSelectionView );
		outerScrollPane.setBorder(null);
		outerScrollPane.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS );

		outerScrollPane.setFocusable(false);
		outerScrollPane.getViewport().setFocusable(false);
		outerScrollPane.getViewport().setBorder(null);
		outerScrollPane.getHorizontalScrollBar().setFocusable(false);
		outerScrollPane.getVerticalScrollBar().setFocusable(false);

		return outerScrollPane;
	}
	
	private boolean isListInDialogMode() {
		if (getModel() != null && getModel().isList()) {

			return getStyle().isDialogMode();
		}
		
		return false;
	}
	/**
	 * Creates a panel which contains all 
	 * the components visible in the view incl. controls
	 */
	protected JComponent createEditorComponent() {
		// In dialog mode the view shows a disabled text field and an Edit button that opens the
		// dual list. Otherwise the dual list is embedded directly.
		if (isListInDialogMode()) {
			// text field with the assigned values and an edit button opening the dialog
			FormLayout tableLayout = new FormLayout(
				"fill:default:grow,85px",
				getStringDefaultComponentHeight());
			_editorComponent = new JPanel(tableLayout);
			_editorComponent.setName("editorComponent");
			
			_textField = new JTextField();
			_textField.setEnabled(false);
			_textField.setColumns(1);
			_textField.setFocusable(false);
			
			setEditorField(_textField);
			_editButton = 
			new JAXJButton(GUIComponentNLS.getInstance().getNLSText(
				getDOM(), "button_edit", "Edit"));
			_editButton.addActionListener(this);
			_editButton.addFocusListener(this);

			// only focusable component is the edit button
			setFirstFocusableComponent(_editButton);
			
				_editorComponent.add(_textField, "1,1");
				_editorComponent.add(_editButton, "2,1");
		} else {
			// Outside dialog mode the editor component is the outer scroll pane, so the error
			// border is set on that pane.
			_editorComponent = createListSelectionView(false);
		}

		return _editorComponent;
	}
	
	
	public void actionPerformed(ActionEvent event) {

		if (event.getSource() == _moveALLFromLeftToRightButton) {

			_unassignedValuesList.getModel();

			Object[] unassignedValues = _unassignedValues.toArray();

			setModelValues( unassignedValues );

			populateView();

		} else if (event.getSource() == _moveALLFromRightToLeftButton) {

			// toArray copies the elements first, because removeModelValues shrinks the very Vector
			// being read. Iterating it directly would skip entries.
			Object[] assignedValues = getModelValues().toArray();
				
			removeModelValues( assignedValues);
			populateView();

		//move the selected Items from the unassigned (left side) to the right Side (assigned)
		} else if (event.getSource() == _moveFromLeftToRightButton
			&& (getUnassignedValues() != null)
				&& (getUnassignedValues().size() > 0)
			&& _unassignedValuesList.getSelectedIndex() < getUnassignedValues().size()) {
// only copy the indexes which are in valid range
			if(_unassignedValuesList.getMaxSelectionIndex() >=  
					getUnassignedValues().size()) {
					_unassignedValuesList.setSelectionInterval(
							_unassignedValuesList.getMinSelectionIndex(),
							getUnassignedValues().size() -1);
			}
				
			Object[] selectedValues = _unassignedValuesList.getSelectedValues();
			setModelValues( selectedValues);
			populateView();

		//move the selected Items from the assigned (right side)  to the left Side (unassigned)
		} else if (event.getSource() == _moveFromRightToLeftButton &&
					(getModelValues() != null )
						&& getModelValues().size() > 0 && _assignedValuesList.getMinSelectionIndex()
						< getModelValues().size()){
// only copy the indexes which are in valid range
			if(_assignedValuesList.getMaxSelectionIndex() >=  
					getModelValues().size()) {
					_assignedValuesList.setSelectionInterval(
							_assignedValuesList.getMinSelectionIndex(),
							getModelValues().size() -1);
			}	   
			// remove selected Entries from right Side 
			Object[] selectedValues = _assignedValuesList.getSelectedValues();
								
			removeModelValues(selectedValues);
			populateView();

		// open the dialog
		} else if (event.getSource() == _editButton) {
			showDialog(true);

		} else if (event.getSource() == _cancelButton) {
			cancelDialog();
		} else if (event.getSource() == _okButton) {
			commitDialog();
		}


	}
	
	public void setChoosenKeyValue(String xpathRelativeToChoosenKey, String newValue) {
	}

	public void setChoosenKeyContextValue(String xpathRelativeToChoosenKeyContext, String newValue) {
	}

	/**
	 * Cleans this view by removing event-listeners 
	 * and freeing references. 
	 */
	public void release() {
		
		if (_unassignedValuesList != null) {
			_unassignedValuesList.removeFocusListener(this);
			_unassignedValuesList.removeMouseListener(this);
		}

		if (_assignedValuesList != null) {
			_assignedValuesList.removeFocusListener(this);
			_assignedValuesList.removeMouseListener(this);
		}

		if (_moveFromLeftToRightButton != null) {
			_moveFromLeftToRightButton.removeFocusListener(this);
		}

		if (_moveFromRightToLeftButton != null) {
			_moveFromRightToLeftButton.removeFocusListener(this);
		}

		if (_moveALLFromLeftToRightButton != null) {
			_moveALLFromLeftToRightButton.removeFocusListener(this);
		}

		if (_moveALLFromRightToLeftButton != null) {
			_moveALLFromRightToLeftButton.removeFocusListener(this);
		}


		if (_editButton != null) {
			_editButton.removeFocusListener(this);
		}


		_simpleTypeListCellRenderer = null;

		_unassignedValuesList = null;
		_assignedValuesList = null;
		
		_moveFromLeftToRightButton = null;
		_moveALLFromLeftToRightButton = null;
		_moveALLFromRightToLeftButton = null;
		_moveFromRightToLeftButton = null;
		_editButton = null;
		_okButton = null;
		_cancelButton = null;
		_dialogButtonPanel = null;
	
		_textField = null;
		
		_dialog = null;
	
		_unassignedValues = null;
		_modelValues = null;
		
		_originalType = null;
	
		_currentCodes = null;
	
		_listSelectionView = null;

	}

	public void setBackground(Color color) {
		if(color != null ){
			if (_textField != null) {
				_textField.setBackground(color);
			}
			if (_assignedValuesList != null) {
				_assignedValuesList.setBackground(color);
			}
			if (_unassignedValuesList != null) {
				_unassignedValuesList.setBackground(color);
			}
		}
	}

	public void setForeground(Color color) {
		if (color != null) {
			if (_textField != null) {
				_textField.setForeground(color);
			}
			if (_assignedValuesList != null) {
				_assignedValuesList.setForeground(color);
			}
			if (_unassignedValuesList != null) {
				_unassignedValuesList.setForeground(color);
			}
		}
	}
	
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		if (_editButton != null) {
			_editButton.setEnabled(enabled);
		}

		if (_unassignedValuesList != null) {
			_unassignedValuesList.setEditable(enabled);
		}

		if (_assignedValuesList != null) {
			_assignedValuesList.setEditable(enabled);
		}

		// the move buttons only exist once the list selection view is created
		if (_moveFromLeftToRightButton != null) {
			_moveFromLeftToRightButton.setEditable(enabled);
			_moveFromRightToLeftButton.setEditable(enabled);
			_moveALLFromLeftToRightButton.setEditable(enabled);
			_moveALLFromRightToLeftButton.setEditable(enabled);
		}
	}

	public String getText() {
		return null;
	}

	/**
	 * Sets the code set values of the editing type and refreshes the view.
	 */
	public void setCodeSetValues(
		String url,
		String codeSetName,
		String[] codes,
		String defaultSelection) {
		
		((ListType)getModel()).getEditingType().setCodeSetValues(
			url,
			codeSetName,
			codes,
			defaultSelection);
		// Dropping the cache makes the next getCurrentCodes rebuild the choices from the new code
		// set.
		_currentCodes = null;	
		populateView();
	}
	
	/**
	 * Sets the editable state of the lists and the move buttons.
	 */
	public void setEditable(boolean editable) {
		super.setEditable(editable);
		if (_unassignedValuesList != null) {
			_unassignedValuesList.setEditable(editable);
		}
		if (_assignedValuesList != null) {
			_assignedValuesList.setEditable(editable);
		}

		// the move buttons only exist once the list selection view is created
		if (_moveFromLeftToRightButton != null) {
			_moveFromLeftToRightButton.setEditable(editable);
			_moveFromRightToLeftButton.setEditable(editable);
			_moveALLFromLeftToRightButton.setEditable(editable);
			_moveALLFromRightToLeftButton.setEditable(editable);
		}
	}
	

	/**
	 * 
	 * Open/show the view as dialog
	 * 
	 * @param <code>show</code> Shows the view if <code>true</code>
	 */
		private void showDialog(boolean show ) {
		try {
			// The model is deep-cloned before each opening so that Cancel or closing the window
			// can bind the state from before the dialog.
			_originalType = getModel().deepClone(getDOM(),true, true);
		} catch (CloneNotSupportedException ex) {
			if (LogRegistry.getInstance().logWarnings()) {
				LogRegistry.getInstance().warn(getClass(), "unable to clone type from: "
					+ getModel().getXPathLocation());
			}
		}
		// The dialog is built on the first Edit and reused afterwards.
		getDialog().setVisible(show);
	}

	/**
	 * Double click moves the selected entries to the other side
	 */
	public void mouseClicked(MouseEvent e) {
		// Every click from the second on in a click sequence moves the current selection.
		if (e.getClickCount() >= 2) {
			// click on left side to move to right side
			if (e.getSource() == _unassignedValuesList) {
				if (_unassignedValuesList.getModel().getSize()>0 ) {
					Object[] selectedValues = _unassignedValuesList.getSelectedValues();
					setModelValues(selectedValues);
					populateView();
				}

			} else if (e.getSource() == _assignedValuesList) {
				if (_assignedValuesList.getModel().getSize()>0 ) {
					Object[] selectedValues = _assignedValuesList.getSelectedValues();
					
					removeModelValues(selectedValues);
					populateView();
				}
			}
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
