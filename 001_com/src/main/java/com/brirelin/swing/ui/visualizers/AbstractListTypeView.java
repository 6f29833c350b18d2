/*
 * Shows a list-typed model node as a sortable table with an editor pane, as a serial list, or as
 * one tab per entry, as the style selects in createEditorComponent. Add, copy, delete, move and
 * edit actions change the ListType model, reselect an entry and call handleButtonEnabling, so the
 * enabled states follow selection, cardinality and style. A table selection runs through
 * valueChanged into _currentSelection and then displayModel and showModel, which place the entry's
 * visualizer in the editing pane and select its tree node. Dialog editing deep-clones the entry
 * first, so that cancel can restore it, or delete it if it was just added.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.ActionDefinition;
import com.brirelin.core.rule.JavaAction;
import com.brirelin.core.type.AbstractListType;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListModificationException;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ChoiceName;
import com.brirelin.core.ui.FlipOrientationTableModel;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.ui.RecursionVisualizer;
import com.brirelin.core.ui.TabbableView;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.ui.tableModel.JAXDataTable;
import com.brirelin.core.util.EventUtil;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.xui.FormLayoutInfo;
import com.brirelin.core.xui.ListInfo;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.core.xui.TableCell;
import com.brirelin.core.xui.TableInfo;
import com.brirelin.swing.helpers.UserMessage;
import com.brirelin.swing.ui.beans.RowHeadedTable;
import com.brirelin.swing.ui.editor.AbstractEditorPanel;
import com.brirelin.swing.ui.editor.AbstractPopUpMenu;
import com.brirelin.swing.ui.editor.DefaultPopUpMenu;
import com.brirelin.swing.ui.layout.ActionTabPlaf;
import com.brirelin.swing.ui.layout.ListLayout;
import com.brirelin.swing.ui.tools.Dialog;
import com.brirelin.swing.ui.tools.FormLayoutBuilder;
import com.brirelin.swing.ui.tools.FunctionalPanel;
import com.brirelin.swing.ui.tools.GUITools;
import com.brirelin.swing.ui.tools.PopUpListener;
import com.brirelin.swing.ui.tools.TableSorter;
import com.brirelin.swing.ui.wrapper.DefaultTypeListModel;
import com.brirelin.swing.ui.wrapper.JAXJButton;
import com.brirelin.swing.ui.wrapper.JAXJComboBox;
import com.brirelin.swing.ui.wrapper.JAXJDialog;
import com.brirelin.swing.ui.wrapper.JAXJSplitPane;
import com.brirelin.swing.ui.wrapper.JAXJTabbedPane;
import com.brirelin.swing.ui.wrapper.SimpleJListCellRenderer;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.IllegalComponentStateException;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Acts as its own listener for many sources: table selection, tab changes, DOM changes in tab
 * layout, double clicks, the derived-type popup's focus, ancestor and owner-window events,
 * component events for one-time column packing, context menu visibility and the simple list's
 * property changes.
 */
public abstract class AbstractListTypeView extends AbstractView
    implements
        TabbableView,
        DOMChangeListener,
        ActionListener,
        ListSelectionListener,
        AncestorListener,
        MouseListener,
        ListVisualizer,
        ChangeListener,
        PopupMenuListener,
        WindowListener,
        ComponentListener {
  /**
   * Set by getEditDialog from its isAdding argument. cancelDialogChanges reads it to choose
   * between deleting a just-added entry and restoring an edited one from _originalType, and then
   * resets it to false.
   */
  private boolean _isAdding;
  /**
   * Borderless window holding _comboBox, used to pick a derived or choice type when adding. It is
   * built on first use by getPopUpDerrivedTypesWindow and disposed when its owner window closes or
   * the view is released. Handlers check it for null so that they do not build it only to hide it.
   */
  protected JWindow _popUpWindow;
  protected JAXJComboBox _comboBox;
  protected JComponent _visualizer;
  /**
   * Context menu shared by the default and the user entries: createDefaultPopUpMenu and
   * createUserPopUpMenu both append to this one instance.
   */
  private JPopupMenu _popUpMenu;
  /**
   * Cached listener for the context menu. It stays null while neither default nor user entries
   * apply, so getPopUpListener tries again on its next call.
   */
  private PopUpListener _popUpListener;
  /**
   * These buttons are created by createButtonPanel even when the list info leaves them off the
   * panel, so listener registration and enabling can still find them. They are null in layouts
   * that build no button panel.
   */
  protected JAXJButton _addButton;
  protected JAXJButton _editButton;
  protected JAXJButton _deleteButton;
  protected JAXJButton _copyButton;
  protected JAXJButton _moveUpButton;
  protected JAXJButton _moveDownButton;
  private JAXJTabbedPane _tabbedPane;
  protected Action _addAction;
  protected Action _editAction;
  protected Action _deleteAction;
  protected Action _copyAction;
  protected Action _moveUpAction;
  protected Action _moveDownAction;
  protected Action _copyContentAction;
  protected Action _pasteContentAction;


  /**
   * Names carried in ListActionEvent. The numeric action types used by fireButtonListeners and the
   * add-listener methods pair with them as edit 0, add 1, delete 2, copy 3, move up 4 and move
   * down 5. The copy-content and paste-content names have no numeric type here.
   */
  public static final String ADD_ACTION_NAME = "add";
  public static final String EDIT_ACTION_NAME = "edit";
  public static final String DELETE_ACTION_NAME = "delete";
  public static final String COPY_ACTION_NAME = "copy";
  public static final String COPY_CONTENT_ACTION_NAME = "copyContent";
  public static final String PASTE_CONTENT_ACTION_NAME = "pasteContent";
  public static final String MOVE_UP_ACTION_NAME = "moveUp";
  public static final String MOVE_DOWN_ACTION_NAME = "moveDown";

  protected JPanel _buttonPanel;
  protected JPanel _upperButtonPanel;
  protected JPanel _lowerButtonPanel;
  /**
   * One dialog reused for every edit: the three-argument getEditDialog clears its content pane and
   * fills it again each time.
   */
  protected JAXJDialog _editDialog;
  protected JPanel _editButtonPanel;
  /**
   * Entry currently shown in the edit dialog. _originalType is the deep clone made before editing,
   * which cancel binds back into it. Commit sets both fields to null.
   */
  protected Type _editingType;
  protected Type _originalType;
  protected JAXJSplitPane _splitPane;
  /**
   * Exists only when the table is south and the style is a self view holder. It wraps _splitPane
   * with an empty label below, and showModel moves its divider.
   */
  protected JAXJSplitPane _southOrientationSplitPane;
  /**
   * Set only by the serial layout. While it is non-null it is the first source of selection and
   * insert position, ahead of the tabs and the table.
   */
  protected com.brirelin.swing.ui.wrapper.SimpleJList _simpleListPanel;
  /**
   * Wrappers that pair a listener with a numeric action type; created lazily by
   * getButtonListeners(true).
   */
  private Vector _buttonListeners = null;
  /**
   * ListViewAction objects created from the style in defaultBuild. The field is null when the
   * style defines none, and every handler checks that before forwarding events.
   */
  private Vector _userActions = null;
  /**
   * One-shot flag, so the first component event packs the column widths and later events do
   * nothing.
   */
  private boolean _doAtVisualizationDone = false;

  protected AbstractListTypeTableModel _tableModel;
  protected FunctionalPanel _contentPanel;
  protected TitledBorder border;
  /**
   * Entries of the selected table rows in view order, rebuilt on each selection change. The table
   * layout reads its selection from here; the tab and serial layouts do not.
   */
  protected Vector _currentSelection;
  /**
   * Anchor row of the last table selection change, in view coordinates; valueChanged displays the
   * entry under it.
   */
  protected int _lastSelection = 0;
  /**
   * True when the last table selection change found a selected row, or set by selectType when
   * there is no table. displayModel shows the panel only while it is true.
   */
  protected boolean _selected = false;
  /**
   * Table created by initTable. It is null in the serial and tab layouts, and many methods test it
   * to choose their branch.
   */
  protected RowHeadedTable _list;
  /**
   * Component whose border markError swaps for an error border: the table, or the simple list in
   * serial layout.
   */
  protected JComponent _errorContainer;
  private JComponent _editingTypePane;
  /**
   * Read from the table info in dialog mode. setDialogSize and setDialogLcation update these
   * fields and also write the values back to the table info.
   */
  protected Point _dialogLocation;
  protected Dimension _dialogSize;
  private JPanel _userButtonPanel;

  /**
   * Creates the selection vector at construction, so valueChanged, getSelectedTypes and the delete
   * path can use it before anything is selected. The two-argument form also hands the context to
   * the superclass.
   */
  public AbstractListTypeView(Type type) {
    super();
    setModel(type);
    _currentSelection = new Vector();
  }

  public AbstractListTypeView(Type type, Type context) {
    super(context);
    setModel(type);
    _currentSelection = new Vector(1);
  }

  /**
   * Selects the first or last entry at start-up when the table info's startup selection is "first"
   * or "last". "none" or any other value selects nothing, and so does a missing table info, a
   * visible list table or an empty list. With three entries and "last", the entry at index 2 is
   * selected.
   */
  private void applyDefaultSelection() {
    Type type = getModel();
    if (type.getXUIDefinition(false) != null && type.getStyle().getTableInfo() != null && type.getDirectChildren().size() > 0) {
      StyleDefinition deStyle = type.getStyle();
      if (!deStyle.isListTableVisible()) {
        // The editor's highlight mode is passed on as isUserAction, so selectType treats this
        // start-up selection as a user action only while the editor is highlighting.
        boolean isUserAction = ((AbstractEditorPanel) type.getDOM().getEditor()).isHighLightMode();
        if (!deStyle.getTableInfo().getStartupSelection().equals("none")) {
          if (deStyle.getTableInfo().getStartupSelection().equals("first")) {
            selectType(type.getDirectChildren().get(0), isUserAction);
          } else if (deStyle.getTableInfo().getStartupSelection().equals("last")) {
            selectType(type.getDirectChildren().get(type.getDirectChildren().size() - 1), isUserAction);
          }
        }
      }
    }
  }

  /**
   * Runs after the superclass finishes. It applies the start-up selection, drops the tabs of
   * entries whose own style is invisible, and then sets the button states for the resulting
   * selection.
   */
  public void postInitialization() {
    super.postInitialization();
    applyDefaultSelection();
    if (getModel().getXUIDefinition(false) != null) {
      if (getStyle().isUsingTabList()) {
        List childs = getModel().getDirectChildren();
        int i = childs.size();
        // Walks from the last child to the first, because removeTab finds a tab by its entry's
        // index in the model. Removing a later tab first leaves the positions of the earlier,
        // still unchecked tabs unchanged.
        while (--i >= 0) {
          Type aChild = (Type) childs.get(i);
          if (aChild.getXUIDefinition(false) != null && !aChild.getStyle().isVisible()) {
            removeTab(aChild);
          }
        }
      }
    }
    handleButtonEnabling();
  }

  /**
   * Packs the data table's column widths. Without list info it uses the default packing. With list
   * info it packs only when the default width is -1 (automatic), passing the alternative fit flag
   * and that width. An explicit width leaves the columns as they are.
   */
  public void applyAutoColWidth() {
    if (_list != null && _list.getDataTable() != null) {
      if (getStyle().getListInfo() == null) {
        _list.getDataTable().pack(0, false, true, false);
      } else if ((getStyle().getListInfo().getDefaultWidth() == -1)) {
        _list.getDataTable().pack(0, getStyle().getListInfo().isAltColFitMethod(), true, false, getStyle().getListInfo().getDefaultWidth());                
      }  
    }
  }

  /**
   * Mirrors the conditions of applyAutoColWidth, so initTable registers the component listener
   * only when packing at first showing would change anything.
   */
  private boolean needsDoAtVisualization() {
    if (_list != null && _list.getDataTable() != null) {
      if (getStyle().getListInfo() == null || (getStyle().getListInfo().getDefaultWidth() == -1)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Handles a pick in the derived-type combo box, then forwards every action event to the user
   * actions. For an abstract editing type, the named derived type is deep-cloned into this DOM and
   * appended at the end. Otherwise a new entry is inserted behind the selection and its chosen
   * type is set, created as a choice child if it does not exist yet.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == _comboBox) {
      getPopUpDerrivedTypesWindow().setVisible(false);
      ChoiceName choiceName = (ChoiceName) _comboBox.getSelectedItem();
      if (choiceName != null) {
        Type type = null;
        try {
          
          Type newType = null;
          if (getListModel().getEditingType().isAbstract()) {
            type = DOMHelper.getDerivedType(((ListType) getModel()).getEditingType(), choiceName.getTypeName(), false);
            if (type != null) {
              newType = type.deepClone(getDOM(), false, false);
              ((ListType) getModel()).add(newType);
            }
          } else {
            // Inserts behind the current selection (index plus one). With nothing selected,
            // getSelectedIndex returns -1, which is passed to addNewChild unchanged.
            newType = ((ListType) getModel()).addNewChild(getSelectedIndex(false));
            type = newType.getChild(choiceName.getTypeName());
            if (type == null) {
              type = ((CompositeType)newType).createChoiceType(choiceName.getTypeName());
            }
            newType.setChoosenType(type);
          }   
          
          if (newType != null) {
            doInternalAddAction(newType, false);
          }
        } catch (CloneNotSupportedException ex) {
          // Only the abstract branch clones, so type is set whenever this warning is reached.
          LogRegistry.getInstance().warn(getModel().getClass(), new StringBuffer().append("not able to create deepClone from ").append(type.getClass()).toString());
        }
      }
    }
    // user specific list actions
    if (getUserActions() != null) {
      List uAs = getUserActions();
      for (int u = 0; u < uAs.size(); u++) {
        ((ListViewAction) uAs.get(u)).actionPerformed(e);
      }
    }

  }

  public void ancestorAdded(AncestorEvent event) {
  }

  /**
   * Hides the derived-type popup when the add button's ancestors move, since the popup is placed
   * in screen coordinates next to that button. This listener is added only once the popup exists.
   */
  public void ancestorMoved(AncestorEvent event) {
    getPopUpDerrivedTypesWindow().setVisible(false);
  }

  /**
   * Checks _popUpWindow first, because getPopUpDerrivedTypesWindow would otherwise build the
   * window just to hide it.
   */
  public void focusLost(FocusEvent e) {
    super.focusLost(e);
    if (_popUpWindow != null) {
      getPopUpDerrivedTypesWindow().setVisible(false);
    }
  }

  public void ancestorRemoved(AncestorEvent event) {
    if (_popUpWindow != null) {
      getPopUpDerrivedTypesWindow().setVisible(false);
    }
  }

  /**
   * Undoes the dialog edit. A just-added entry has its visualizers removed and is deleted from the
   * list. An edited entry gets the clone bound back, a DOM_CANCELLED event and an editor repaint.
   * The dialog is then hidden and disposed and dirty blocking is lifted. _isAdding is reset even
   * when there is no dialog.
   */
  private void cancelDialogChanges() {
    if (_editDialog != null) {
      if (_editingType != null) {
        if (_isAdding) {
          try {
            TypeVisualizerFactory.getInstance().removeVisualizerStructure(_editingType, true);
            ((ListType) getModel()).delete(_editingType);
          } catch (ListModificationException e) {
            LogRegistry.getInstance().warn(this.getClass(), e.getLocalizedMessage());
          }
        } else {
          _editingType.bind(_originalType);
          _editingType.getDOM().fireDOMChanged(DOMChangeEvent.DOM_CANCELLED(_editingType));
          ((JComponent) getDOM().getEditor()).repaint();
        }
      }
      _editDialog.setVisible(false);
      _editDialog.dispose();    
      getDOM().getController().blockDirtyChange(false);
    }
    _isAdding = false;
  }

  /**
   * Confirms the dialog edit. The selected entry's index is taken before the dialog is disposed,
   * so that entry can be selected again afterwards. The DOM gets one change-node event for the
   * edited entry, and the edit state is cleared.
   */
  private void commitDialogChanges() {
    if (_editDialog != null) {
      List l = ((ListType) getModel()).getList();
      int index = l.indexOf(getSelectedType());
      if (_editingType != null) {
        getDOM().fireDOMChanged(DOMChangeEvent.DOM_CHANGE_NODE(_editingType), false);
        _editingType = null;
        _originalType = null;
      }
      _editDialog.setVisible(false);
      _editDialog.dispose();
      if (index > -1) {
        Type selectedType = (Type) l.get(index);
        selectType(selectedType);
      }
      // Dirty blocking was on while the dialog was open. If the controller reports no change yet
      // but one happened while blocked, the block is lifted and a single dirty change is fired;
      // otherwise the block is just lifted.
      if (!getDOM().getController().hasChanged() && getDOM().getController().changeWhileBlocking()) {
        getDOM().getController().blockDirtyChange(false);
        getDOM().getController().fireDirtyChange();  
      } else {
        getDOM().getController().blockDirtyChange(false);
      }
    }
  }

  /**
   * Returns the insert position for a new entry: behind the current selection,
   * or at the selection itself if CTRL is held.
   */
  private int getSelectedIndex(boolean holdCTRL) {
    // Reads the selection from the serial list, else from the tab pane, else from the first table
    // selection, in that order. A selection at position 2 gives 3 without CTRL and 2 with it. No
    // selection gives -1 in every branch.
    int selectedIndex = -1;

    if (_simpleListPanel != null) {
      selectedIndex = _simpleListPanel.getFirstSelectedIndex();
      if (!holdCTRL && (selectedIndex != -1)) {
        selectedIndex++;
      }
    } else if ((getStyle().isUsingTabList())) {
      selectedIndex = getTabbedPane().getSelectedIndex();
      if (!holdCTRL && (selectedIndex != -1)) {
        selectedIndex++;
      }
    } else {
      selectedIndex = ((List) getModel()).indexOf(getSelectedType());
      if (!holdCTRL && (selectedIndex != -1)) {
        selectedIndex++;
      }
    }
    return selectedIndex;
  }

  /**
   * An abstract list, or a choice editing type with the quick chooser on, only opens the type
   * popup and returns null. The entry is created later, when a type is picked in actionPerformed.
   * Otherwise a new entry is inserted at the computed position.
   */
  public Type doAddAction(boolean holdCTRL) {
    Type newType = null;
    if (getModel().isAbstract() ||
            (getDOM().getGlobalDefinition().isUsingQuickChooserForChoiceListEntries() &&
            ((ListType) getModel()).getEditingType().isChoice())) {
      popUpDerrivedTypes();
    } else {
      newType = ((ListType) getModel()).addNewChild(getSelectedIndex(holdCTRL));
      doInternalAddAction(newType, holdCTRL);
    }
    return newType;
  }

  /**
   * Shared tail of both add paths. In dialog edit mode it highlights the tree entry of the current
   * selection and opens the edit dialog with isAdding true. The dialog is skipped only for an
   * entry that is both a tree node and its own view holder. The table is then refreshed, an
   * unreleased entry is selected, and a recursive entry gets its recursion built.
   */
  private Type doInternalAddAction(Type newType, boolean holdCTRL) {
    if (newType != null && isDialogEditMode()) {
      highlightTreeEntry(getSelectedType());
      if ((!newType.isRepresentedAsTreeNode()) || !newType.getStyle().isSelfViewHolder()) {
        JDialog dialog = getEditDialog(newType, null, true);
        dialog.setVisible(true);
        dialog.toFront();        
      }
    }
    refresh();
    
    if (newType != null && !newType.isReleased()) {
      selectType(newType);
      if (newType.isRecursive()) {
        Visualizer recVisualizer = TypeVisualizerFactory.getInstance().getVisualizer(newType, _context);
        if (recVisualizer != null && recVisualizer.getImplementation() instanceof RecursionVisualizer) {
          ((RecursionVisualizer) recVisualizer.getImplementation()).createRecursion();
        }
      }  
    }
    handleButtonEnabling();
    return newType;
  }

  /**
   * Refreshes the table only while the editor exists and has a window.
   */
  public void refresh() {
    if (getEditor() != null && getEditor().getWindow() != null) {
      if (_list != null) {
        _list.refresh();
      }
    }
  }

  public List doDeleteAction() {
    return delete(getSelectedTypes());
  }

  /**
   * Removes the given entries after an optional confirmation and returns them. It returns null
   * when the list or the request is empty, the DOM is not editable, or the user declines.
   * Selection and editor pane are cleared and cell editing is stopped first. All removals form one
   * compound undo edit unless an outer one is already running.
   */
  public List delete(Vector typesToDelete) {
    List deletedTypes = null;
    if (((ListType) getModel()).getList() != null &&
            ((ListType) getModel()).getList().size() > 0 &&
            typesToDelete != null &&
            typesToDelete.size() > 0 && 
            getDOM().getGlobalDefinition().isEditable()) {
      
      boolean showDeletionMessage = true;
      boolean deleteListItem = true;
      ListInfo listInfo = getStyle().getListInfo();
      if (listInfo != null && !listInfo.isUsingDeletionConfirmation()) {
        showDeletionMessage = false;
      } else {
        showDeletionMessage = true;
      }
  
      if (showDeletionMessage) {
        deleteListItem = Dialog.showListDeletionDialog(getModel(), null);
      }
      if (deleteListItem) {
        //clear selection etc.
        selectType(null);
        showModel(null);
        
        deletedTypes = new Vector();
  
        ListType listType = ((ListType) getModel());
        stopCellEditing();
        int indexToDisplay = -1;
        boolean wasCompoundEdit = getDOM().getUndoManager().isInCompoundEditState();
        getDOM().getUndoManager().startCompoundEdit();
        try {
          for (int i = 0; i < typesToDelete.size(); i++) {
            try {
              Type removeType = (Type) typesToDelete.get(i);
              //must not be an existing list item
              if (removeType.getClientProperty("lockedExistingListItem") == null) {
                ((ListType) getModel()).isListItemRemoveable(removeType);  
                
                deletedTypes.add(removeType);
                // Remembers the old index of the last entry removed; after the loop, the entry now
                // at that index is selected.
                indexToDisplay = listType.getList().indexOf(removeType);
                
                TypeVisualizerFactory.getInstance().removeVisualizerStructure(removeType, true);
                removeType.remove();
              }
            } catch (ListModificationException e) {
              KeyRefRelationView.handleDeleteError(e, getDOM());
            }
          }
        } finally {
          //leave compound required only if no parent uses compound
          if (!wasCompoundEdit && getDOM() != null) {//getDOM might have been set to null meanwhile
            getDOM().getUndoManager().stopCompoundEdit();
          }      
        }

        if (deletedTypes.size() > 0) {
          if (_currentSelection != null) {
            _currentSelection.clear();
          }
          if (listType.getList().size() > 0) {
            // Clamps to the last remaining entry. Deleting the entries at 3 and 4 out of five
            // leaves index 4 with three entries left, so the entry at 2 is selected.
            if (indexToDisplay > 0 && indexToDisplay >= listType.getList().size()) {
              indexToDisplay = listType.getList().size() - 1;  
            }
            if (indexToDisplay >= 0 && indexToDisplay < listType.getList().size()) {
              Type lastType = (Type) listType.getList().get(indexToDisplay);
              selectType(lastType);
              handleButtonEnabling();
            }
          } else {
            selectType(null);
            showModel(null);
            handleButtonEnabling();
          }
          if (getDOM().getEditor().getWindow() != null) {
            getDOM().getEditor().getWindow().repaint();
          }
        }
      }
    }
    return deletedTypes;
  }

  /**
   * Duplicates each selected entry directly behind itself. The index is looked up again for each
   * entry because earlier copies shift later ones. The last copy is selected, and the returned
   * vector holds the originals, not the copies.
   */
  public List doCopyAction() {
    Type addedType = null;
  
    Vector selection = getSelectedTypes();
    for (int i = 0; i < selection.size(); i++) {
      Type selectedType = (Type) selection.get(i);
      addedType = ((ListType) getModel()).addNewChild(selectedType, ((List) getModel()).indexOf(selectedType) + 1);
    }
    if (getEditor() != null && getEditor().getWindow() != null) {
      getEditor().getWindow().repaint();
      if (_list != null) {
        _list.refresh();
      }
    }
    if (addedType != null) {
      selectType(addedType);
    }
    handleButtonEnabling();
    return selection;
  }

  /**
   * @param toMoveType
   * @param up
   * @return Tuple with [from, to]
   */
  public int[] getFromTo(Type toMoveType, boolean up) {
    // Works out the swap pair [from, to] in model indices. With no type given and a table present,
    // it uses the selected view row, commits any cell edit first, and maps both rows through the
    // TableSorter. Otherwise it uses the type's own model index. Moves wrap: in four entries, up
    // from 0 gives 3 and down from 3 gives 0. No valid table selection yields [-1, -1].
    int from = -1;
    int to = -1;

    ListType listType = ((ListType) getModel());
    int listSize = listType.size();
    if (_list != null && toMoveType == null) {
      JTable dTable = _list.getDataTable();
      int selectedIndex = dTable.getSelectedRow();
      if (selectedIndex >= 0 && selectedIndex < listSize) {
        // A running cell edit is stopped so its value lands in the entry before the rows change
        // places.
        if (dTable.isEditing()) {
          dTable.getCellEditor().stopCellEditing();
        }
        if (up) {
          to = selectedIndex - 1;
          to = to < 0 ? listSize - 1 : to;
        } else {
          to = selectedIndex + 1;
          to = to >= listSize ? to = 0 : to;
        }
        from = ((TableSorter) dTable.getModel()).getOriginalRowIndex(selectedIndex);
        to = ((TableSorter) dTable.getModel()).getOriginalRowIndex(to);
      }
    } else {
      from = listType.indexOf(toMoveType);
      if (up) {
        to = from - 1;
        to = to < 0 ? listSize - 1 : to;
      } else {
        to = from + 1;
        to = to >= listSize ? 0 : to;
      }
    }
    return new int[] {
      from, to
    };
  }

  /**
   * Swaps the entry with its upper neighbour when both indices are within the list, then reselects
   * the moved entry's view row. An out-of-range pair changes nothing, but the pair is still
   * returned to the caller.
   */
  public int[] doMoveUpAction(Type toMoveType) {
    int[] fromTo = getFromTo(toMoveType, true);
    int from = fromTo[0];
    int to = fromTo[1];
    ListType listType = ((ListType) getModel());
    int listSize = listType.size();

    if (from >= 0 && to >= 0 && from < listSize && to < listSize) {
      // make all children visible if necessary
      getEditor().setHighLightMode(
          getListModel().getEditingType().getStyle().isSelfViewHolder());

      listType.swap(from, to);
      JTable dTable = _list != null ? _list.getDataTable() : null;
      if (dTable != null) {
        int toRow = ((TableSorter) dTable.getModel()).getOriginalRowIndexPos(to);
        dTable.getSelectionModel().setSelectionInterval(toRow, toRow);
      }
      // make all children invisible again
      getEditor().setHighLightMode(false);
    }
    return new int[] {from, to};
  }

  /**
   * Same steps as doMoveUpAction with the lower neighbour; from the last entry it swaps with the
   * first.
   */
  public int[] doMoveDownAction(Type toMoveType) {
    int[] fromTo = getFromTo(toMoveType, false);
    int from = fromTo[0];
    int to = fromTo[1];
    ListType listType = ((ListType) getModel());
    int listSize = listType.size();

    if (from >= 0 && to >= 0 && from < listSize && to < listSize) {

      // make all children visible if necessary
      getEditor().setHighLightMode(
          getListModel().getEditingType().getStyle().isSelfViewHolder());

      listType.swap(from, to);

      JTable dTable = _list != null ? _list.getDataTable() : null;
      if (dTable != null) {
        int toRow = ((TableSorter) dTable.getModel()).getOriginalRowIndexPos(to);
        dTable.getSelectionModel().setSelectionInterval(toRow, toRow);
      }
      // make all children invisible again
      getEditor().setHighLightMode(false);
    }

    return new int[] { from, to };
  }

  /**
   * Built once. The localized text carries an accelerator definition, which parseAccelDefinitions
   * splits into a label and a key stroke. Holding CTRL inserts at the selection instead of behind
   * it. Listeners of type 1 get the new entry, or null when only the type popup opened.
   */
  protected Action getAddAction() {
    if (_addAction == null) {
      String buttonText = GUIComponentNLS.getInstance().getNLSText(getDOM(), 
                                "button_list_add", "Add${ALT+A}");
      String accelDef[] = EventUtil.parseAccelDefinitions(buttonText);
      _addAction = new AbstractAction(accelDef[0], BrireLinProperties.getImageIcon("com/brirelin/core/images/files/new_16x16.gif")) {
        public void actionPerformed(ActionEvent e) {
          Type addedType = doAddAction((e.getModifiers() & ActionEvent.CTRL_MASK) != 0);
          fireButtonListeners(1, new ListActionEvent(this, 1, ADD_ACTION_NAME, addedType));
        }
      };
      if (accelDef[1] != null) {
        EventUtil.createKeyStrokes(_addAction, accelDef[1]);  
      }
    }
    return _addAction;
  }

  protected Action getDeleteAction() {
    if (_deleteAction == null) {
      _deleteAction = createDeleteAction();
    }
    return _deleteAction;
  }

  /**
   * When a "selectedIndex" value has been put on the action, the tab at that position is selected
   * first, so the deletion applies to that tab's entry. Listeners of type 2 then receive the list
   * of deleted entries.
   */
  private AbstractAction createDeleteAction() {
	String buttonText = GUIComponentNLS.getInstance().getNLSText(getDOM(),
                             "button_list_delete", "Delete${ALT+D}");
	final String[] accelDef = EventUtil.parseAccelDefinitions(buttonText);
	AbstractAction deleteAction = new AbstractAction(accelDef[0], BrireLinProperties.getImageIcon("com/brirelin/core/images/files/delete_16x16.gif")) {
	    public void actionPerformed(ActionEvent e) {
	      //try to find tabposition of position
	      if (getTabbedPane() != null) {
	        Integer tabPos = (Integer) _deleteAction.getValue("selectedIndex");
	        if (tabPos != null && tabPos.intValue() >= 0) {
	          Type tabType = getTabbedPane().getTabTypeAt(tabPos);
	          if (tabType != null) {//success
	            selectType(tabType);
	          }
	        }
	      }
	      fireButtonListeners(2, new ListActionEvent(this, 2, DELETE_ACTION_NAME, doDeleteAction()));
	    }
	  };
	  if (accelDef[1] != null) {
	      EventUtil.createKeyStrokes(deleteAction, accelDef[1]);  
	  }
	  return deleteAction;
  }

  /**
   * Built once; listeners of type 3 receive the selection that was copied.
   */
  protected Action getCopyAction() {
    if (_copyAction == null) {
      String buttonText = GUIComponentNLS.getInstance().getNLSText(getDOM(), 
                            "button_list_copy", "Copy${ALT+C}");
      String accelDef[] = EventUtil.parseAccelDefinitions(buttonText);
      _copyAction = new AbstractAction(accelDef[0], BrireLinProperties.getImageIcon("com/brirelin/core/images/files/copy_16x16.gif")) { 
        public void actionPerformed(ActionEvent e) {
          fireButtonListeners(3, new ListActionEvent(this, 3, COPY_ACTION_NAME, doCopyAction()));
        }
      };
      if (accelDef[1] != null) {
        EventUtil.createKeyStrokes(_copyAction, accelDef[1]);  
      }
    }
    return _copyAction;
  }

  
  //  ***********************************************
  //              action for copyContent
  //  ***********************************************
  protected Action getCopyContentAction() {
    // Built once. A single selected entry is put on the DOM clipboard as itself. Several entries
    // are put there as the list model with their serialized forms joined. With nothing selected,
    // an info message is shown.
    if (_copyContentAction == null) {
      _copyContentAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_copy_content", "copy content"), BrireLinProperties.getImageIcon("com/brirelin/core/images/files/copy_16x16.gif")) {
        public void actionPerformed(ActionEvent e) {
          List userSelection = getSelectedTypes();
          if (userSelection != null && userSelection.size() > 0) {
            if(userSelection.size() == 1) {
              getDOM().getClipBoard().copy((Type)userSelection.get(0));
            }
            else {
              getDOM().getClipBoard().copy(getModel(), createCopyStringFromSelection(getSelectedTypes()));
            }
          } else {
            UserMessage.showInfoMessage(GUIComponentNLS.getInstance().getNLSText("usermessages_info", "Info !"), GUIComponentNLS.getInstance().getNLSText("usermessages_nothing_selected", "Nothing selected !"));
          }
        }
      };  
    }
    return _copyContentAction;
  }

  /**
   * Joins the entries' serialize output in selection order, without separators; an empty selection
   * gives an empty string.
   */
  private String createCopyStringFromSelection(List selection) {
    StringBuffer buff = new StringBuffer();
    for (int i = 0; i < selection.size() ; i++) {
      buff.append(((Type)selection.get(i)).serialize());
    }
    return buff.toString();
  }

  /**
   * Built once, and acts only when the DOM clipboard holds something. In tab layout it pastes onto
   * the selected tab's entry. In table layout it visits each position from the lower to the higher
   * of anchor and lead. An adding clipboard pastes into the list model once per position;
   * otherwise it overwrites that position's entry. Anchor 4 and lead 2 visit 2, 3 and 4.
   */
  protected Action getPasteContentAction() {
    if (_pasteContentAction == null) {
      _pasteContentAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_paste_content", "paste content"), BrireLinProperties.getImageIcon("com/brirelin/core/images/files/pasteContent_16x16.gif")) {
        public void actionPerformed(ActionEvent e) {
          if(getDOM().getClipBoard().getCopyTypeWrapper() != null){
            Type originType = null;
            //gets the selected index
            if(getStyle().isUsingTabList()) {
              originType = getTabbedPane().getSelectedTabType();
              getDOM().getClipBoard().paste(originType, null, false, false);
              getDOM().validateKeyRefIntegrity(true);
            }
            else if(_list.getSelectionModel().getLeadSelectionIndex() >= 0){
              List list = _list.getModel().getListType().getList();
              int start = Math.min(_list.getSelectionModel().getAnchorSelectionIndex(), _list.getSelectionModel().getLeadSelectionIndex());
              int end = Math.max(_list.getSelectionModel().getAnchorSelectionIndex(), _list.getSelectionModel().getLeadSelectionIndex());
              for (int i = start ; i <= end ; i++){
                originType = (Type)list.get(i);
                if (originType != null) {
                  if(getDOM().getClipBoard().getCopyTypeWrapper().isAdding()) {
                    getDOM().getClipBoard().paste(getModel(), null, false,false);
                  }
                  else {
                    getDOM().getClipBoard().paste(originType, null, false,false);
                  }
                  // Key references are checked and the view is repopulated after every paste, not
                  // once at the end.
                  getDOM().validateKeyRefIntegrity(true);
                  populateView();  
                } 
                else {
                  // nothing selected, cant paste!
                  UserMessage.showInfoMessage(GUIComponentNLS.getInstance().getNLSText("usermessages_info", "Info !"), GUIComponentNLS.getInstance().getNLSText("usermessages_nothing_selected", "Nothing selected !"));
                }
              }
            }            
          }
        }
      };
    }
    return _pasteContentAction;
  }

  /**
   * Binds CTRL+A on the list to select all table rows.
   */
  private Action registerSelectAllAction() {
    Action selectAll = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        if (_list != null && _list.getDataTable() != null) {
          _list.getDataTable().selectAll();  
        }
        handleButtonEnabling();
      } 
    };
    // Bound with WHEN_IN_FOCUSED_WINDOW, so the shortcut works while the list's window is focused.
    // Button states are recomputed because selecting every row changes what may be done.
    EventUtil.addKeyboardBinding(_list, selectAll, "CTRL+A", JComponent.WHEN_IN_FOCUSED_WINDOW);
    return selectAll;
  }

  /**
   * Created only when the style is in dialog mode; otherwise it stays null, which
   * createDefaultPopUpMenu and handleButtonEnabling test. Listeners of type 0 receive the entry
   * opened in the dialog.
   */
  private Action getEditAction() {
    if (_editAction == null) {
      if (hasEditButton()) {//add edit button to panel if dialog is desired
        String buttonText = GUIComponentNLS.getInstance().getNLSText(getDOM(), 
                              "button_list_edit", "Edit${ALT+E}");
        String accelDef[] = EventUtil.parseAccelDefinitions(buttonText);
        _editAction = new AbstractAction(accelDef[0], BrireLinProperties.getImageIcon("com/brirelin/core/images/files/edit_16x16.gif")) {
          public void actionPerformed(ActionEvent e) {
            fireButtonListeners(0, 
                                new ListActionEvent(this, 
                                                    0, 
                                                    EDIT_ACTION_NAME, 
                                                    editObject()));
          }
        };
        if (accelDef[1] != null) {
          EventUtil.createKeyStrokes(_editAction, accelDef[1]);  
        }
      }
    }
    return _editAction;
  }

  /**
   * Built once. When triggered from a menu item of an AbstractPopUpMenu, it moves that menu's
   * type; otherwise it moves the table selection. Button states are recomputed before the move,
   * and listeners of type 4 receive the [from, to] pair.
   */
  public Action getMoveUpAction() {
    if (_moveUpAction == null) {
      String buttonText = GUIComponentNLS.getInstance().getNLSText(getDOM(), 
                            "button_list_up", "Up${ALT+U}");
      String accelDef[] = EventUtil.parseAccelDefinitions(buttonText);
      _moveUpAction = new AbstractAction(accelDef[0], BrireLinProperties.getImageIcon("com/brirelin/core/images/files/arrowUp_9x6.gif")) {
        public void actionPerformed(ActionEvent e) {
          Type toMoveType = getTypeFromEvent(e);
          handleButtonEnabling(); //remove or disable Buttons on Cardinality exception
          fireButtonListeners(4, new ListActionEvent(this, 4, MOVE_UP_ACTION_NAME, doMoveUpAction(toMoveType)));
          
        }
      };
      if (accelDef[1] != null) {
        EventUtil.createKeyStrokes(_moveUpAction, accelDef[1]);  
      }
    }
    return _moveUpAction;
  }

  /**
   * Returns the type of the AbstractPopUpMenu that owns the clicked menu item. It returns null for
   * buttons, key strokes and other sources, which makes getFromTo fall back to the table
   * selection.
   */
  private Type getTypeFromEvent(ActionEvent e) {
    Type evType = null;
    if (e.getSource() instanceof JMenuItem) {
      JMenuItem me = (JMenuItem) e.getSource();
      if (me.getParent() instanceof AbstractPopUpMenu) {
        AbstractPopUpMenu menu = (AbstractPopUpMenu) me.getParent();
        evType = menu.getType();
      }
    }
    return evType;
  }

  /**
   * Same as the move-up action but with the lower neighbour; listeners of type 5 receive the
   * [from, to] pair.
   */
  public Action getMoveDownAction() {
    if (_moveDownAction == null) {
      String buttonText = GUIComponentNLS.getInstance().getNLSText(getDOM(), 
                            "button_list_down", "Down${ALT+W}");
      String accelDef[] = EventUtil.parseAccelDefinitions(buttonText);
      _moveDownAction = new AbstractAction(accelDef[0], BrireLinProperties.getImageIcon("com/brirelin/core/images/files/arrowDown_9x6.gif")) {
        public void actionPerformed(ActionEvent e) {
          Type toMoveType = getTypeFromEvent(e);    
          handleButtonEnabling(); //remove or disable Buttons on Cardinality exception
          fireButtonListeners(5, 
                              new ListActionEvent(this, 5, 
                                                  MOVE_DOWN_ACTION_NAME, doMoveDownAction(toMoveType)));
        }
      };
      if (accelDef[1] != null) {
        EventUtil.createKeyStrokes(_moveDownAction, accelDef[1]);  
      }
    }
    return _moveDownAction;
  }

  /**
   * Wraps the action in a left-aligned button tagged with the list model as "holderType". The key
   * listener goes on every button made here, so ENTER runs the add path on any of them, and UP and
   * DOWN move focus between components.
   */
  protected JAXJButton createButton(Action action) {
    JAXJButton returnButton = new JAXJButton(action);
    returnButton.putClientProperty("holderType", getModel());
    returnButton.setHorizontalAlignment(SwingConstants.LEFT);
    
    // ENTER adds a new entry, UP/DOWN move the focus
    class MyKeyListener extends KeyAdapter {
      public void keyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
          Type addedType = doAddAction(false);
          fireButtonListeners(1, new ListActionEvent(this, 1, ADD_ACTION_NAME, addedType));
        } else if (evt.getKeyCode() == KeyEvent.VK_UP) {
          KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent();
        } else if (evt.getKeyCode() == KeyEvent.VK_DOWN) {
          KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
        }
      }
    }
    returnButton.addKeyListener(new MyKeyListener());
    
    return returnButton;
  }

  /**
   * Null while there is no model, so callers can test for it before reading dialog settings.
   */
  private TableInfo getTableInfo() {
    if (getModel() != null) {
        return getStyle().getTableInfo();    
    }
    return null;
  }

  public JPanel getUpperButtonPanel() {
    return _upperButtonPanel;
  }

  public JPanel getLowerButtonPanel() {
    return _lowerButtonPanel;
  }

  /**
   * Builds the list's buttons in the given orientation. Add, copy and delete go on the upper panel
   * as the list info allows, or all three when there is no list info. Dialog edit mode adds an
   * edit button. When reordering is allowed, a spacer plus move up and move down go on the lower
   * panel. The buttons are created even when they are not added.
   */
  protected JPanel createButtonPanel(int orientation) {
    _buttonPanel = new JPanel();
    _buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 3, 3));
    _buttonPanel.setName("buttonPanel");
    _addButton = createButton(getAddAction());
    _addButton.setFilterAccelerators(true);
    _deleteButton = createButton(getDeleteAction());
    _deleteButton.setFilterAccelerators(true);
    _copyButton = createButton(getCopyAction());
    _copyButton.setFilterAccelerators(true);
    _buttonPanel.setFocusable(false);
    _buttonPanel.setLayout(new BorderLayout());

    ListLayout listLayout = new ListLayout();
    listLayout.setOrientation(orientation);	        	
    
    _upperButtonPanel = new JPanel();
    _upperButtonPanel.setName("upperButtonsPanel");
    _upperButtonPanel.setFocusable(false);
    _upperButtonPanel.setLayout(listLayout);
    ListInfo info = getStyle().getListInfo();
        
    if (info != null) {
      if (info.isShowingButtons()) {
        if (info.isShowingNewButton()) {
          _upperButtonPanel.add(_addButton);
        }
        if (info.isShowingCopyButton()) {
          _upperButtonPanel.add(_copyButton);
        }
        if (info.isShowingDeleteButton()) {
          _upperButtonPanel.add(_deleteButton);
        }   
      }
    } else {  //default
      _upperButtonPanel.add(_addButton);
      _upperButtonPanel.add(_copyButton);
      _upperButtonPanel.add(_deleteButton);
    }

    ListLayout listLayoutSouth = new ListLayout();
    listLayoutSouth.setOrientation(orientation);
    _lowerButtonPanel = new JPanel();
    _lowerButtonPanel.setName("lowerButtonsPanel");
    _lowerButtonPanel.setFocusable(false);
    _lowerButtonPanel.setLayout(listLayoutSouth);    
    
    _buttonPanel.add(_upperButtonPanel, BorderLayout.NORTH);
    _buttonPanel.add(_lowerButtonPanel, BorderLayout.SOUTH);    

    // The edit button is created in dialog edit mode even if it is not shown, so addEditListener
    // can still register.
    if (getTableInfo() != null && getTableInfo().isDialogEditMode()) {
      _editButton = createButton(getEditAction());
      if (getTableInfo() != null && getTableInfo().isShowingEditButton()) {
        _upperButtonPanel.add(_editButton);
      }
    }
    
    if (info != null && info.allowReOrdering()) {
      _moveUpButton = createButton(getMoveUpAction());
      _moveDownButton = createButton(getMoveDownAction());
      _moveUpButton.setFilterAccelerators(true);
      _moveDownButton.setFilterAccelerators(true);
      _lowerButtonPanel.add(new JLabel(" "));
      _lowerButtonPanel.add(_moveUpButton);
      _lowerButtonPanel.add(_moveDownButton);  
    }
    
    return _buttonPanel;
  }

  /**
   * One plain button per user action, laid out in the given orientation; the panel is empty when
   * there are none.
   */
  protected JPanel createUserButtonPanel(int orientation) {
    _userButtonPanel = new JPanel();
    _userButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 3, 3));
    ListLayout listLayoutSouth = new ListLayout();
    listLayoutSouth.setOrientation(orientation);
    _userButtonPanel.setName("userButtonsPanel");
    _userButtonPanel.setFocusable(false);
    _userButtonPanel.setLayout(listLayoutSouth);
    List uActions = getUserActions();
    for (int u = 0; uActions != null && u < uActions.size(); u++) {
      _userButtonPanel.add(new JButton((Action) uActions.get(u)));
    }
    return _userButtonPanel;
  }

  public Vector getUserActions() {
    return _userActions;
  }

  /**
   * One panel per entry, each laid out by initPanel from the style's "editingType" form layout
   * around the entry's visualizer. Without that layout the returned panel stays empty.
   */
  protected JPanel createSerialChildPanel() {
    JPanel listPanel = new JPanel(new ListLayout());
    listPanel.setName("listPanel");
    FormLayoutInfo layoutInfo = (FormLayoutInfo) (Object) getStyle().getLayoutManager("editingType");
    if (layoutInfo != null) {
      Iterator iterator = getModel().getDirectChildren().iterator();
      while (iterator.hasNext()) {
        Type child = (Type) iterator.next();
        JComponent comp = (JComponent) TypeVisualizerFactory.getInstance().getVisualizer(child, _context);
        JPanel childsPanel = initPanel(layoutInfo, comp);
        listPanel.add(childsPanel);
      }
    }
    return listPanel;
  }

  /**
   * Serial layout: a selectable simple list over the entries, with the button panels in a
   * right-aligned strip above it. The simple list also serves as editing pane and error container,
   * and its selection reaches this view through propertyChange.
   */
  protected JComponent createDefaultSerialLayoutPanel() {
    JPanel defaultSerialPanel = new JPanel(new BorderLayout());
    ListInfo header = getStyle().getListInfo();
    defaultSerialPanel.setName("defaultSerialPanel");

    DefaultTypeListModel model = new DefaultTypeListModel((ListType) getModel());
    _simpleListPanel = new com.brirelin.swing.ui.wrapper.SimpleJList(model, canModifyList());
    if (_simpleListPanel != null && canModifyList()) {
      _simpleListPanel.addPropertyChangeListener(this);
    }
    // header is read here only when canModifyList is true, which requires list info, so a missing
    // list info never reaches isSelectionOnly.
    _simpleListPanel.setSelectionEnabled(canModifyList() && !header.isSelectionOnly());
    _simpleListPanel.setName("listPanel");
    _simpleListPanel.setCellRenderer(new TypeRenderer());
    _errorContainer = _simpleListPanel;
    
    setEditingTypePane(_simpleListPanel);

    JPanel controlAreaP = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JPanel buttonHolderPanel = new JPanel(new ListLayout());
    JPanel buttonPanel = null;
    JPanel userButtonPanel = null;

    if (header == null || (header.isShowingButtons() && !header.isSelectionOnly())) {
      buttonPanel = createButtonPanel(SwingConstants.HORIZONTAL);
      buttonPanel.setFocusable(false);
      buttonHolderPanel.add(buttonPanel);
    }

    if (getUserActions() != null) { // handle buttons or listeners
      userButtonPanel = createUserButtonPanel(SwingConstants.HORIZONTAL);
      buttonHolderPanel.add(userButtonPanel);
      userButtonPanel.setFocusable(false);
    }

    if (userButtonPanel != null || buttonPanel != null) { // handle user actions or default actions
      controlAreaP.add(buttonHolderPanel);
    }
    defaultSerialPanel.add(controlAreaP, BorderLayout.NORTH);
    defaultSerialPanel.add(getEditingTypePane(), BorderLayout.CENTER);
    return defaultSerialPanel;
  }

  /**
   * False when the style has no list info.
   */
  public boolean canModifyList() {
    ListInfo listInfo = getStyle().getListInfo();
    if (listInfo != null) {
      return listInfo.canModifyList();
    }
    return false;
  }

  /**
   * Tab layout. It registers for DOM changes so the tabs follow added and removed entries. It adds
   * one new entry to an empty list so that a tab exists, builds one tab per entry and selects the
   * first.
   */
  protected JComponent createDefaultTabLayoutPanel() {
    getDOM().addDOMChangeListener(this);
    JPanel defaultTabLayoutPanel = new JPanel(new BorderLayout());
    int childSize = getModel().getDirectChildren().size();
    if (childSize == 0) {
      ((ListType) getModel()).addNewChild();
    }

    List childs = getModel().getDirectChildren();
    for (int i = 0; i < childs.size(); i++) {
      Type child = (Type) childs.get(i);
      addTab(child);
    }

    if (getTabbedPane().getTabCount() > 0) {
      getTabbedPane().setSelectedIndex(0);
    }

    getTabbedPane().setPopUpMenu(this.createDefaultPopUpMenu());
    defaultTabLayoutPanel.add(getTabbedPane(), BorderLayout.CENTER);
    return defaultTabLayoutPanel;
  }

  /**
   * Turns a FormLayoutInfo into a FormLayout panel. Column values below 1 become growing columns;
   * other values become whole pixels. Negative row values become "pref"; others become pixels.
   * Columns [0.5, 120.0] give "0:g(0.5),120px" and rows [-1.0, 30.0] give "pref,30px". An empty
   * list leaves its spec null.
   */
  protected JPanel initPanel(FormLayoutInfo layoutInfo, JComponent editingVisualizer) {
    double[] col;
    double[] row;
    List cols = layoutInfo.getColumns();
    col = new double[cols.size()];

    for (int i = 0; i < cols.size(); i++) {
      col[i] = ((Double) cols.get(i)).doubleValue();
    }

    List rows = layoutInfo.getRows();
    row = new double[rows.size()];
    for (int i = 0; i < rows.size(); i++) {
      row[i] = ((Double) rows.get(i)).doubleValue();
    }
    String columnSpec = null;
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < col.length; i++) {
      if(col[i]<1) {
        buffer.append("0:g(");
        buffer.append(col[i]);
        buffer.append(")");
      }
      else {
        buffer.append((int)col[i]+"px");
      }
      if (i != col.length - 1) {
        buffer.append(",");
      }
    }

    if (buffer.length() > 0) {
      columnSpec = buffer.toString();
    }

    String rowSpec = null;
    StringBuffer rowBuffer = new StringBuffer();
    for (int j = 0; j < row.length; j++) {
      double value = row[j];
      if (value < 0) {
        rowBuffer.append("pref");
      } else {
        rowBuffer.append((int)value+"px");
      }
      if (j != row.length - 1) {
        rowBuffer.append(",");
      }
    }
    
    if (rowBuffer.length() > 0) {
      rowSpec = rowBuffer.toString();
    }
   
	 // Create a FormLayout instance.
     FormLayout tableLayout = new FormLayout(columnSpec, rowSpec);
	 JPanel panel = new JPanel(tableLayout);
	 panel.setName("tableLayoutPanel");
	 	
	 // iterate over the layout cells and add content		
	 List cellList = layoutInfo.getCells();
	 for(int i = 0; i < cellList.size(); i++) {
	   FormLayoutBuilder.addTableCell(this,  getModel(), _context, (TableCell) cellList.get(i), panel, editingVisualizer);
	 }	
	 panel.updateUI();
	 return panel;
   }


  /**
   * Builds the view. User actions are created first because the panel builders read
   * getUserActions. Actions for which createActionObject returns null are skipped; the rest are
   * bound to the list model. The editor component then sits in a form layout whose first column is
   * the caption indent. A caption, when set, wraps either the editor alone (border caption) or the
   * indented holder.
   */
  protected void defaultBuild() {
    setLayout(new BorderLayout());
    setName("mainVisualizerPanel");
    List uActions = getStyle().getUserListActions();
    if (uActions != null) {
      // create user list actions
      _userActions = new Vector(uActions.size());
      for (int u = 0; u < uActions.size(); u++) {
        ListViewAction lAction = (ListViewAction) JavaAction.createActionObject((ActionDefinition) uActions.get(u), getDOM().getCustomClassloader());
        if (lAction != null) {
          lAction.setListType(getListModel());
          getUserActions().add(lAction);  
        }
      }
    }
    JComponent editorComponent = createEditorComponent();
    
    // create indentation panel
    StyleDefinition style = getStyle();
    float indent = style.getCaptionIndentValue();
    // An indent of 12.0 gives "12.0px,fill:default:grow": a fixed indent column followed by one
    // that fills and grows.
    String columnSpec = ""+indent+"px,fill:default:grow";
    JPanel componentHolderPanel = new JPanel(new FormLayout(columnSpec, "f:p:g"));
          componentHolderPanel.setName("componentHolderPanel");
    componentHolderPanel.add(editorComponent, "2,1");
          
    setParentTablePanel(componentHolderPanel);    
    
    JComponent listHolderPanel = null;
    if (style.hasCaption()) {
      if (style.isCaptionTypeBorder()) {
        listHolderPanel = getCaptionPanel(editorComponent);
        setParentTablePanel(editorComponent);
        } 
      else {
        listHolderPanel = getCaptionPanel(componentHolderPanel);
      }
    } else {
      listHolderPanel = componentHolderPanel;
    }

    if (listHolderPanel != null) {
      add(listHolderPanel, BorderLayout.CENTER);
    }
    
    boolean isEditable = style.isEditable();
    // Only a non-editable style is pushed down, so an editable view leaves its child visualizers
    // as they are.
    if (!isEditable) {
      setEditable(isEditable);
    }
    
    setFirstFocusableComponent(this);
    addFocusListener(this);
  }

  /**
   * Created once, with this view as popup listener, so popupMenuWillBecomeVisible can refresh the
   * button states.
   */
  private javax.swing.JPopupMenu getPopUpMenu() {
    if (_popUpMenu == null) {
      _popUpMenu = new JPopupMenu("------");
      _popUpMenu.addPopupMenuListener(this);
    }
    return _popUpMenu;
  }

  /**
   * default context menu
   * @return
   */
  private JPopupMenu createDefaultPopUpMenu() {
    
    // Default entries are add, copy, delete, edit when the edit action exists, then copy content
    // and paste content, all appended to the shared menu.
    _popUpMenu = getPopUpMenu(); 
    
    _popUpMenu.add(new JMenuItem(getAddAction()));
    _popUpMenu.add(new JMenuItem(getCopyAction()));
    _popUpMenu.add(new JMenuItem(getDeleteAction()));

    if (_editAction != null) {
      _popUpMenu.addSeparator();
      _popUpMenu.add(new JMenuItem(_editAction));
    }

    _popUpMenu.addSeparator();
    _popUpMenu.add(new JMenuItem(getCopyContentAction()));
    _popUpMenu.add(new JMenuItem(getPasteContentAction()));
    _popUpMenu.addPopupMenuListener(this);
    return _popUpMenu;
  }

  /**
   * Appends the user actions to the shared menu, preceded by a separator only when a menu already
   * exists. Returns the shared menu, which is null if none was built.
   */
  private JPopupMenu createUserPopUpMenu() {
    if (getUserActions() != null) {
      // userdefined menuentries
      if (_popUpMenu != null) {
        getPopUpMenu().addSeparator();
      }
      for (int us = 0; us < getUserActions().size(); us++) {
        getPopUpMenu().add(new JMenuItem((Action) getUserActions().get(us)));
      }
    }
    return _popUpMenu;
  }

  /**
   * Builds the listener once. Default entries are used when the style is editable and is not a
   * selection-only table; user entries are added when defined. If neither applies, no listener is
   * made and null is returned.
   */
  public PopUpListener getPopUpListener() {
    JPopupMenu menu = null;
    if (_popUpListener == null) {
      if (getModel().getStyle().isEditable() && (getModel().getStyle().getTableInfo() == null || !getModel().getStyle().getTableInfo().isSelectionOnly())) {
        menu = createDefaultPopUpMenu();
      }
      if (getUserActions() != null) {
        menu = createUserPopUpMenu();
      }
      if (menu != null) {
        _popUpListener = new PopUpListener(menu);
      }
    }
    return _popUpListener;
  }

  /**
   * opens the edit dialog for the first selected entry
   */
  private Type editObject() {
    // Opens the dialog for the first table selection, with dirty changes blocked until commit or
    // cancel lifts the block. Returns that entry, or null when nothing is selected.
    Type selectedType = null;
    if (_currentSelection != null && _currentSelection.size() > 0 && _currentSelection.get(0) != null) {
      selectedType = (Type) _currentSelection.get(0);
      highlightTreeEntry(selectedType);
      _editButton.requestFocus();
      JDialog editDialog = getEditDialog(selectedType, null);
      getDOM().getController().blockDirtyChange(true);
      editDialog.setVisible(true);
    }
    return selectedType;
  }

  /**
   * Opens the dialog for editing an existing entry rather than a new one.
   */
  public JDialog getEditDialog(Type selectedType, Type context) {
    return getEditDialog(selectedType, context, false);
  }

  private boolean hasEditButton() {
    return getStyle().isDialogMode();
  }

  /**
   * Built once, for the editor window or, when the editor has none, for this view's window
   * ancestor. Closing the window and pressing ESC both cancel the edit. The OK and Cancel panel
   * goes south, and the title comes from the style's dialog label.
   */
  private JAXJDialog getEditDialog() {
    if (_editDialog == null) {
      //find parent window
      Window parentWindow = getEditor().getWindow();
      if (parentWindow == null) {             
    	  parentWindow = SwingUtilities.getWindowAncestor(this);
      }

      _editDialog = GUITools.createDialogFor(parentWindow, true, this.getModel().getName());      
      
      _editDialog.addWindowListener(new WindowListener() {
        public void windowActivated(WindowEvent e) {
        }

        public void windowClosed(WindowEvent e) {        
      
        }

        public void windowClosing(WindowEvent e) {
          cancelDialogChanges();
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

      //listen on escape
      KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
      _editDialog.getRootPane().registerKeyboardAction(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          cancelDialogChanges();
        }
      }, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
      
      getEditDialog().getContentPane().add(getEditButtonPanel(), BorderLayout.SOUTH);
      String title = getStyle().getDialogLabel();
      getEditDialog().setTitle(title);
    }

    return _editDialog;
  }

  /**
   * Returns the button panel of the editing dialog used in dialog edit mode,
   * holding the OK and Cancel buttons aligned as defined in the table info.
   *  
   * @return JPanel  - the button panel of the dialog
  */
  private JPanel getEditButtonPanel() {
    // Built once. When OK and Cancel have the same alignment, both go into a box, OK first when
    // its sequence position is 0. The box is docked west, east or centre for "left", "right" or
    // anything else. Different alignments dock the two buttons at opposite sides for the
    // left/right pairings tested below.
    if(_editButtonPanel == null) {
        _editButtonPanel = new JPanel(new BorderLayout());    
        _editButtonPanel.setName("editButtonPanel");
        JAXJButton okButton = new JAXJButton(GUIComponentNLS.getInstance().getNLSText(getDOM(),"button_ok", "Ok"));
        JAXJButton cancelButton = new JAXJButton(GUIComponentNLS.getInstance().getNLSText(getDOM(),"button_cancel", "Cancel"));
        
        addButtonKeyListener(okButton);
        addButtonKeyListener(cancelButton);
        
        okButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            commitDialogChanges();        
          }
        });
  
        cancelButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            cancelDialogChanges();
          }
        });
        // Begin of aligning Dialog OK and Cancel Buttons.
        String okButtonAlignment = getStyle().getTableInfo().getOkButtonAlignment();
        String cancelButtonAlignment = getStyle().getTableInfo().getCancelButtonAlignment();
        if (okButtonAlignment.equalsIgnoreCase(cancelButtonAlignment)) {
          JPanel buttonBoxPanel = new JPanel();
          buttonBoxPanel.setName("buttonBoxPanel");
          buttonBoxPanel.setLayout(new BoxLayout(buttonBoxPanel, BoxLayout.X_AXIS));
          if (getStyle().getTableInfo().getOkButtonSeqPos() == 0) {
            buttonBoxPanel.add(okButton);
            buttonBoxPanel.add(cancelButton);
          } else {
            buttonBoxPanel.add(cancelButton);
            buttonBoxPanel.add(okButton);
          }
          if (okButtonAlignment.equalsIgnoreCase("left")) {
            _editButtonPanel.add(buttonBoxPanel, BorderLayout.WEST);
          } else if (okButtonAlignment.equalsIgnoreCase("right")) {
            _editButtonPanel.add(buttonBoxPanel, BorderLayout.EAST);
          } else {
            _editButtonPanel.add(buttonBoxPanel, BorderLayout.CENTER);
          }
        } else {
          if (getStyle().getTableInfo().getOkButtonSeqPos() == 0) {
            if (okButtonAlignment.equalsIgnoreCase("left") && (cancelButtonAlignment.equalsIgnoreCase("right") || cancelButtonAlignment.equalsIgnoreCase("none"))) {
              _editButtonPanel.add(okButton, BorderLayout.WEST);
              _editButtonPanel.add(cancelButton, BorderLayout.EAST);
            }
          } else {
            if (okButtonAlignment.equalsIgnoreCase("right") && (cancelButtonAlignment.equalsIgnoreCase("left") || cancelButtonAlignment.equalsIgnoreCase("none"))) {
              _editButtonPanel.add(okButton, BorderLayout.EAST);
              _editButtonPanel.add(cancelButton, BorderLayout.WEST);
            }
          }
        }
        // "none" hides the Cancel button after it has been placed.
        if (cancelButtonAlignment.equals("none")) {
          cancelButton.setVisible(false);
        }
    }
    return _editButtonPanel;
  }

  /**
   * Returns the dialog for the list entry editing.
   * 
   * @param selectedType
   * @param context
   * @param isAdding
   * @return JDialog - the dialog for list entry editing
   */
  public JDialog getEditDialog(Type selectedType, Type context, boolean isAdding) {
    // Records the entry and whether it is new, and keeps a deep clone for cancel. It then rebuilds
    // the reused dialog's content: the entry's visualizer in a scroll pane with the button panel
    // below. A null context falls back to this view's context.
    JDialog editDialog = getEditDialog();
    _isAdding = isAdding;
    _editingType = selectedType;
    keepOriginalElement(selectedType);

    if (context == null) {
      context = _context;
    }
    JComponent visualizer = (JComponent) TypeVisualizerFactory.getInstance().getVisualizer(selectedType, context);

    getEditDialog().getContentPane().removeAll();

    JScrollPane scroller = new JScrollPane(createIndentedComponent(visualizer));
    editDialog.getContentPane().add(scroller, BorderLayout.CENTER);
    editDialog.getContentPane().add(getEditButtonPanel(), BorderLayout.SOUTH);
    GUITools.applyDialogGUIPersistency(getModel(), editDialog, visualizer, this.getModel().getName());
    GUITools.applySWTSwingModalDialog(editDialog);
    return editDialog;
  }

  /**
   * Builds the popup once: a combo box of the editing type's derived types, after giving that type
   * the list's DOM. It adds listeners on the add button's ancestors, the owner window and the
   * combo's focus. Every call places the popup just below the add button with right edges aligned.
   * A button at x 500 and 80 wide with a 200-wide combo gives x 380.
   */
  private JWindow getPopUpDerrivedTypesWindow() {
    if (_popUpWindow == null) {
      ListType listType = (ListType) getModel();
      Type type = ((ListType) getModel()).getEditingType();
      type.setDOM(listType.getDOM());
      _comboBox = getDerrivedTypesComboBox(this, type, null);
      _addButton.addAncestorListener(this);
      _popUpWindow = new JWindow(getEditor().getWindow());
      getEditor().getWindow().addWindowListener(this);
      _popUpWindow.getContentPane().setLayout(new ListLayout());
      _popUpWindow.getContentPane().add(_comboBox);
      _comboBox.addFocusListener(this);
    }

    try {
      int xLocation = (int) this._addButton.getLocationOnScreen().getX();
      int yLocation = (int) this._addButton.getLocationOnScreen().getY();
      xLocation = xLocation - (int) this._comboBox.getPreferredSize().getWidth() + this._addButton.getWidth();
      yLocation += this._addButton.getHeight();
      // If the add button is not on screen, the IllegalComponentStateException is caught and the
      // window keeps its previous bounds.
      _popUpWindow.setBounds(xLocation, yLocation, (int) this._comboBox.getPreferredSize().getWidth(), (int) this._comboBox.getPreferredSize().getHeight());
    } catch (IllegalComponentStateException ex) {
    }

    return _popUpWindow;
  }

  /**
   * Same source order as getSelectedIndex: serial list, then tab pane, then first table selection.
   * Returns null when that source has no selection.
   */
  public Type getSelectedType() {
    Type selected = null;
    if (_simpleListPanel != null) {
      Vector selection = _simpleListPanel.getSelectedItems();
      if (selection.size() > 0) {
        selected = (Type) selection.get(0);
      }
    } else if (getStyle().isUsingTabList()) {
      if (getTabbedPane().getSelectedTabType() != null) {
        selected = getTabbedPane().getSelectedTabType();
      }
    } else {
      if (_currentSelection != null && _currentSelection.size() > 0) {
        selected = (Type) _currentSelection.get(0);
      }
    }
    return selected;
  }

  /**
   * Null outside the tab layout or when no tab is selected.
   */
  public Type getSelectedTabType() {
    if (getStyle().isUsingTabList()) {
      if (getTabbedPane().getSelectedTabType() != null) {
        return getTabbedPane().getSelectedTabType();
      }
    }
    return null;
  }

  /**
   * Passes the table's lead selection row, else the tab pane's selected index, else -1.
   */
  public void handleButtonEnabling() {
    if (getDataTable() != null) {
      ListSelectionModel selectionModel = getDataTable().getSelectionModel();
      if (selectionModel != null){
        int selection = selectionModel.getLeadSelectionIndex();
        handleButtonEnabling(selection);
      }
    } else if (_tabbedPane != null) {
      handleButtonEnabling(_tabbedPane.getSelectedIndex());
    } else {
      handleButtonEnabling(-1);
    }
  }

  /**
   * Derives what may be done. Add needs one more entry to keep cardinality; copy needs add plus a
   * selection; delete needs one fewer to keep cardinality, a selection and existing entries. Moves
   * need at least two entries and exactly one selected. Hidden buttons or selection-only list
   * info, or a selection-only style, disable everything. Two entries with row 0 alone selected and
   * no violations enable add, copy, edit, delete and both moves, up included because moves wrap.
   */
  protected void handleButtonEnabling(int selected) {
    ListType lm = (ListType) getModel();
    boolean isSingleItemSelected = getSelectedTypes().size() == 1;
    boolean canAdd = !lm.violateCardinality(1);
    boolean canCopy = canAdd && selected  >= 0;
    boolean canEdit = selected  >= 0;
    boolean canDelete = !lm.violateCardinality(-1) && selected  >= 0 && lm.getDirectChildren().size() > 0;
    boolean canMoveUp = false;
    boolean canMoveDown = false;
    Type selectedType = getSelectedType();
    // The paste action follows the clipboard's check against the selected entry, independent of
    // the other rules.
    boolean canPasteContent = getDOM().getClipBoard().canPaste(selectedType);
    
    ListInfo info = getStyle().getListInfo();
    if (lm.getDirectChildren().size() <= 1) {
      canMoveUp = false;
      canMoveDown = false;
    } else {
      canMoveUp = isSingleItemSelected;
      canMoveDown = isSingleItemSelected;
    }
    if (info != null) {
      if (info != null && (!info.isShowingButtons() || info.isSelectionOnly())) {
        canMoveDown = false;
        canMoveUp = false;      
        canDelete = false;
        canEdit = false;
        canCopy = false;
        canAdd = false;      
      } else {
        canAdd = canAdd && info.isShowingNewButton();
        canDelete = canDelete && info.isShowingDeleteButton();
        canCopy = canCopy && info.isShowingCopyButton();
      }
    }
    if (getStyle().isSelectionOnly()){
      canMoveDown = false;
      canMoveUp = false;
      canDelete = false;
      canEdit = false;
      canCopy = false;
      canAdd = false;  
    }
    // Edit and moves need exactly one selected entry; an empty selection also rules out delete and
    // copy.
    if (!isSingleItemSelected) {
      canMoveDown = false;
      canMoveUp = false;
      canEdit = false;
    }
    if (getSelectedTypes().size() <= 0){
      canDelete = false;
      canEdit = false;
      canCopy = false;
    }
    getAddAction().setEnabled(canAdd);
    if (_addButton != null) {
      _addButton.setEnabled(canAdd);
    }
    getDeleteAction().setEnabled(canDelete);
    if (_deleteButton != null) {
      _deleteButton.setEnabled(canDelete);
    }
    
    getCopyAction().setEnabled(canCopy);
    if (_copyButton != null) {
      _copyButton.setEnabled(canCopy);
    }
    // Edit and move actions are updated only when they exist, because they are created lazily and
    // may be absent for this style.
    if (_editAction != null){
      getEditAction().setEnabled(canEdit);
      if (_editButton != null){
        _editButton.setEnabled(canEdit);        
      }      
    }
    if(_moveUpAction != null){
      _moveUpAction.setEnabled(canMoveUp);
    }
    if(_moveDownAction != null){
      _moveDownAction.setEnabled(canMoveDown);
    }
    if(_moveUpButton != null) {
      _moveUpButton.setEnabled(canMoveUp);
    }
    if(_moveDownButton != null) {
      _moveDownButton.setEnabled(canMoveDown);
    }
    if(_pasteContentAction != null){
      _pasteContentAction.setEnabled(canPasteContent);  
    }  
  }

  /**
   * The serial layout returns the list's own selection vector and the tab layout a one-entry
   * vector. The table layout returns a clone of _currentSelection, so callers may change it
   * without touching the view's state. Otherwise the result is an empty vector.
   */
  public Vector getSelectedTypes() {
    Vector selection = new Vector();
      if (_simpleListPanel != null) {
        return _simpleListPanel.getSelectedItems();
      } else if (getStyle().isUsingTabList()) {
        if (getTabbedPane().getSelectedTabType() != null) {
          selection = new Vector();
          selection.add(getTabbedPane().getSelectedTabType());
        }
      } else if (_currentSelection != null && _currentSelection.size() > 0) {
        selection = (Vector) _currentSelection.clone();
      }
    return selection;
  }

  /**
   * Instantiates the style's table model class through its constructor taking AbstractListType.
   * Any failure is logged and a plain FlipOrientationTableModel is used instead. The start size is
   * the table info's size or, when that is -1, the entry count capped at 100, so 250 entries give
   * 100.
   */
  protected void initTable() {
    ListType listType = (ListType) getModel();
    FlipOrientationTableModel model = null;
    try {
      String className = listType.getStyle().getTableModelClass();
      Class[] paramClass = { AbstractListType.class };
      Object[] params = { listType };
      model = (FlipOrientationTableModel)Class.forName(className).getConstructor(paramClass).newInstance(params);
    } catch (Exception e) {
      LogRegistry.getInstance().warn(this.getClass(),
          new StringBuffer().append("Model could not be created, reason = ").append(e.getMessage()).toString());

      model = new FlipOrientationTableModel(listType);
    }

    if (getStyle().isDialogMode()) {
      _dialogLocation = model.getTableInfo().getDialogLocation();
      _dialogSize = model.getTableInfo().getDialogSize();
    }

    int listStartSize = model.getTableInfo().getTableSize();
    if (listStartSize == -1) {
      listStartSize = getListModel().size();
      if (listStartSize > 100) {// maximum initial displayed list size
        listStartSize = 100;
      }       
    }

    _list = new RowHeadedTable(model, this, listStartSize);
    int listHeight = calculateListHeight(_list);
    if (listHeight >= 0) {
      _list.getViewport().setPreferredSize(new Dimension(_list.getWidth(), listHeight));
    }
    _list.setFocusable(false);
    // The component listener only serves column packing at first showing, so it is added only when
    // that packing would change anything.
    if (needsDoAtVisualization()) {
      addComponentListener(this);
    }
    _errorContainer = _list;
  }

  /**
   * The style must have a header before the table info is consulted.
   */
  public boolean isDialogEditMode() {
    return getStyle().hasHeader() && getStyle().getTableInfo().isDialogEditMode();
  }

  private void keepOriginalElement(Type selectedType) {
    try {
      selectedType.getDOM().setIsBinding(true);
      _originalType = selectedType.deepClone(null, true, true);
      selectedType.getDOM().setIsBinding(false);
    } catch (CloneNotSupportedException e) {
    }
  }

  /**
   * Keeps the current border in _originalBorder so resetError can put it back; does nothing
   * without an error container.
   */
  public void markError() {
    Border border = BorderFactory.createEtchedBorder(getDOM().getErrorMarkingColor(), Color.lightGray);
    if (_errorContainer != null) {
      _originalBorder = _errorContainer.getBorder();
      _errorContainer.setBorder(border);
    }
  }

  /**
   * A double click on the data table in dialog mode opens the edit dialog and consumes the event.
   * Events that are already consumed are ignored.
   */
  public void mouseClicked(MouseEvent e) {
    if (_list != null) {
      if (e.getSource() == _list.getDataTable() && !e.isConsumed()) {
        if (e.getClickCount() == 2 && getStyle().isDialogMode()) {
          editObject();
          e.consume();
        }
      }
    }
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
    if (_list == null || _list.getDataTable() == null) {  
      return;
    }
    
    if (_list.getDataTable() instanceof AbstractListTypeTable) {
      _list.getDataTable().getDefaultEditor(SimpleType.class);
    }
  }

  public void mousePressed(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {
  }
  
  public void populateModel() {
  }

  /**
   * An entry may be shown by several visualizers, so every one of them repopulates. Then the table
   * is refreshed and the button states recomputed.
   */
  public void populateView() {
    Iterator composites = ((ListType) getModel()).getList().iterator();
    while (composites.hasNext()) {
      /*
       * get all possible target visualizers and let them populate their view
       */
      List possibleTargetVis = TypeVisualizerFactory.getInstance().getAllVisualizers((Type) composites.next());
      for (int pt=0; pt < possibleTargetVis.size(); pt++) {
        Visualizer visualizer = (Visualizer) possibleTargetVis.get(pt);
        if (visualizer != null) {
          visualizer.populateView();
        }
      }
    }

    if (_list != null) {
      _list.refresh();
    }

    handleButtonEnabling();
  }

  /**
   * Clears the previous combo choice before the popup is shown.
   */
  private void popUpDerrivedTypes() {
    if (_comboBox != null) {
      _comboBox.setSelectedIndex(-1);
    }
    getPopUpDerrivedTypesWindow().setVisible(true);
  }

  /**
   * When the panel's parent uses a FormLayout with more than one column, its second column is
   * removed before the panel itself. The field is cleared so the panel is not removed twice.
   */
  public void removeButtonPanel() {
    if (_buttonPanel != null) {
      Container container = _buttonPanel.getParent();
      if (container.getLayout() instanceof FormLayout && ((FormLayout) container.getLayout()).getColumnCount() > 1) {
        ((FormLayout) container.getLayout()).removeColumn(2);
      }
      container.remove(_buttonPanel);
      _buttonPanel = null;
      updateUI();
    }
  }

  public void resetError() {
    if (_errorContainer != null) {
      _errorContainer.setBorder(_originalBorder);
    }
  }

  /**
   * Borders go to the content panel, not to this component; without a content panel the call does
   * nothing.
   */
  public void setBorder(Border border) {
    if (_contentPanel != null) {
      _contentPanel.setBorder(border);
    }
  }

  public void showModel(Type model) {
    showModel(model, false);
  }

  /**
   * Puts the model's visualizer into the editing pane, or clears the pane for null. A user action
   * switches highlight mode on, and it is switched off afterwards only if it was off before.
   * Outside dialog edit mode, a table-layout style wraps the visualizer in initPanel's form panel.
   * Serial styles keep the pane's existing content.
   */
  private void showModel(Type model, boolean isUserAction) {
    boolean updateUI = false;
    boolean wasHighlight = getEditor().isHighLightMode();
    if (isUserAction) {
      getEditor().setHighLightMode(true);    
    }
    if (getEditingTypePane() != null) {
      if (model == null) {
        getEditingTypePane().removeAll();
      }
      // The split divider is recalculated only when the pane was empty or is being cleared, so
      // switching between entries leaves the divider where it is.
      if (getEditingTypePane().getComponentCount() == 0 || model == null) {
        //if nothing is visible, we have to update
        updateUI = true;
      }

      if (model != null) {//only if item is not defined null
        _visualizer = (JComponent) TypeVisualizerFactory.getInstance().getVisualizer(model, _context);
        if (_visualizer != null) {
          if (!getStyle().hasHeader() || !getStyle().getTableInfo().isDialogEditMode()) {
            if (getStyle().isTableLayout()) {
              FormLayoutInfo layoutInfo = (FormLayoutInfo) (Object) getStyle().getLayoutManager("editingType");
              if (layoutInfo != null) {
                JPanel tempPanel = initPanel(layoutInfo, _visualizer);
                _visualizer = tempPanel;
              }
            }
          }
        }
      } else {
        _visualizer = null;
      }
      if (!getStyle().isUsingSerialList()) {
        getEditingTypePane().removeAll();
        if (_visualizer != null) {
          getEditingTypePane().add(_visualizer, BorderLayout.CENTER);
        }
      }
      getEditingTypePane().validate();

      updateUI();

      if (updateUI) {
        if (getSplitPane() != null) {
          String tablePosition = getStyle().getTablePosition();
          // With the table south, the divider goes to 0 when nothing is shown, else to the
          // visualizer's preferred height. A self view holder moves the outer divider to table
          // height plus inner divider location plus its own divider size, for example 150 + 200 +
          // 5 = 355.
          if (tablePosition.equals("south")) {
            boolean isSelfViewHolder = getStyle().isSelfViewHolder();
            if (_visualizer == null) {
              getSplitPane().setDividerLocation(0);
              if (isSelfViewHolder) {
                _southOrientationSplitPane.setDividerLocation((int) getSplitPane().getBottomComponent().getPreferredSize().getHeight());
              }
            } else {
              getSplitPane().setDividerLocation((int) _visualizer.getPreferredSize().getHeight());
              if (isSelfViewHolder) {
                _southOrientationSplitPane.setDividerLocation((int) getSplitPane().getBottomComponent().getPreferredSize().getHeight() + getSplitPane().getDividerLocation() + _southOrientationSplitPane.getDividerSize());
              }
            }
          } else if (tablePosition.equals("north")) {
            // With the table north, only a flipped table sets the divider, at the top component's
            // preferred height.
            if (_list.isFlipped()) {
              getSplitPane().setDividerLocation((int) ((JComponent) getSplitPane().getTopComponent()).getPreferredSize().getHeight());
            } 
          }
          getSplitPane().updateUI();
          getSplitPane().setBorder(null);
        }
      }
    }
    if (!wasHighlight) { 
      getEditor().setHighLightMode(false);    
    }
  }

  /**
   * Passes the flag to the visualizer, buttons, dialog, table, editing pane, border panel and, in
   * serial layout, each entry's visualizer. handleButtonEnabling runs in between, so the buttons
   * end up following selection and cardinality rather than the flag alone.
   */
  public void setEnabled(boolean b) {
    if (_visualizer != null) {
    _visualizer.setEnabled(b);  
    }
    if (_addButton != null) {
      _addButton.setEnabled(b);
    }
    if (_editButton != null) {
      _editButton.setEnabled(b);
    }
    if (_deleteButton != null) {
      _deleteButton.setEnabled(b);
    }
    if (_copyButton != null) {
      _copyButton.setEnabled(b);
    }
    if (_moveDownButton != null) {
      _moveDownButton.setEnabled(b);
    }
    if (_editDialog != null) {
      _editDialog.setEnabled(b);
    }

    handleButtonEnabling();
    if (_list != null) {
      _list.setEnabled(b);
    }
    if (getEditingTypePane() != null) {
      getEditingTypePane().setEnabled(b);
    }
    if ((_borderPanel != null) && (_borderPanel.getBorder() != null)) {
      _borderPanel.setEnabled(b);
    }
    
    
    if (getStyle().isUsingSerialList()){
      Iterator iterator = getModel().getDirectChildren().iterator();
      while (iterator.hasNext()){
        Type child = (Type) iterator.next();
        JComponent comp = (JComponent) TypeVisualizerFactory.getInstance().getVisualizer(child, _context);
        comp.setEnabled(b); 
      }
    }
  }

  /**
   * Passes editability to the buttons and combo box, and to every visualizer of every entry, since
   * one entry may be shown in several places.
   */
  public void setEditable(boolean isEditable) {
    if (_addButton != null) {
      _addButton.setEditable(isEditable);
    }
    if (_deleteButton != null) {
      _deleteButton.setEditable(isEditable);
    }
    if (_copyButton != null) {
      _copyButton.setEditable(isEditable);
    }
    if (_comboBox != null) {
      _comboBox.setEditable(isEditable,false);
    }
    if (_moveUpButton != null) {
      _moveUpButton.setEditable(isEditable);
    }
    if (_moveDownButton != null) {
      _moveDownButton.setEditable(isEditable);
    }

    for (Iterator children = getModel().getDirectChildren().iterator(); children.hasNext();) {

      Type child = (Type) children.next();
      //get all possible target visualizers and update their editability
      List possibleTargetVis = TypeVisualizerFactory.getInstance().getAllVisualizers(child);
      for (int pt=0; pt < possibleTargetVis.size(); pt++) {
        Visualizer view = (Visualizer) possibleTargetVis.get(pt);
        if (view != null) {
          view.setEditable(isEditable);
        }
      }
    }
  }

  public void setLabelColor(Color color) {
  }

  public void setRequired(boolean aBoolean) {
  }

  public void setApplicationRequired(boolean aBoolean) {
  }

  /**
   * Restores the border field, which may be null, or sets an empty border; either way setBorder
   * sends it to the content panel.
   */
  public void showLabel(boolean show) {
    if (show) {
      setBorder(border);
  } else {
      setBorder(BorderFactory.createEmptyBorder());
  }
  }

  private void releaseButton(JAXJButton button) {
    if (button != null) {
      button.removeFocusListener(this);
    }
  }

  /**
   * Detaches this view from everything it listened to and releases the visualizer, table and
   * dialog. It drops its component references before the superclass releases its own.
   */
  public void release() {
    if (this._popUpWindow != null) {
      // The popup's owner is the editor window this view listened to in
      // getPopUpDerrivedTypesWindow.
      this._popUpWindow.getOwner().removeWindowListener(this);
      this._popUpWindow.dispose();
      this._comboBox.removeFocusListener(this);
      this._popUpWindow = null;
      this._comboBox = null;
      this._addButton.removeAncestorListener(this);
    }
    if (_visualizer != null && _visualizer instanceof Visualizer) {
      ((Visualizer) _visualizer).release();
      _visualizer = null;
    }
    if (this._tabbedPane != null) {
      this._tabbedPane.removeChangeListener(this);
      this._tabbedPane = null;
    }

    if (_simpleListPanel != null) {
      _simpleListPanel.removePropertyChangeListener(this);
    }

    if (_buttonListeners != null) {
      _buttonListeners = null;
    }
    releaseButton(_addButton);
    releaseButton(_editButton);
    releaseButton(_deleteButton);
    releaseButton(_copyButton);
    releaseButton(_moveUpButton);
    releaseButton(_moveDownButton);
    _addButton = null;
    _editButton = null;
    _deleteButton = null;
    _copyButton = null;
    _borderPanel = null;
    _buttonPanel = null;
    if (_editDialog != null) {
      _editDialog.dispose();
      _editDialog = null;
    }
    _editButtonPanel = null;
    _editingType = null;
    if (_originalType != null) {
      _originalType = null;
    }
    _tableModel = null;
    _contentPanel = null;
    border = null;
    _currentSelection = null;
    if (this._list != null) {
      this._list.release();
      this._list = null;
    }
    setEditingTypePane(null);

    _dialogLocation = null;
    _dialogSize = null;
    super.release();
  }

  /**
   * Picks the layout in this order: table list, then serial, then tab. A visible list table gets a
   * bare editing pane with no table, and anything else gets the table layout.
   */
  protected JComponent createEditorComponent() {
    StyleDefinition style = getStyle();
    if (style.isUsingTableList()) {
      return createDefaultTableLayoutPanel();
    } else if (style.isUsingSerialList()) {
      return createDefaultSerialLayoutPanel();
    } else if (style.isUsingTabList()) {
      return createDefaultTabLayoutPanel();
    } else if (style.isListTableVisible()) {
      setEditingTypePane(new JPanel(new BorderLayout()));
      getEditingTypePane().setName("editingTypePane");
      getEditingTypePane().setBorder(null);
      getEditingTypePane().setFocusable(false);
      return getEditingTypePane();
    }
    // per default using in table list
    return createDefaultTableLayoutPanel();
  }

  public void setChoosenKeyValue(String xpathRelativeToChoosenKey, String newValue) {
  }

  public void setChoosenKeyContextValue(String xpathRelativeToChoosenKeyContext, String newValue) {
  }

  /**
   * A visualizer selects the tab of its model. Any other component is looked up directly, which
   * matches only the wrapper panels that addTab inserts.
   */
  public void showTab(Type selectedType, Object component) {
    Component swingComponent = (Component) component;
    if (component instanceof Visualizer) {
      Type atabType = ((Visualizer) swingComponent).getModel();
      selectTab(atabType);
    } else {
      int tabIndex = getTabbedPane().indexOfComponent(swingComponent);
      if (tabIndex >= 0) {
        getTabbedPane().setSelectedIndex(tabIndex);
      }
    }
  }

  public void showUpDownButtons(boolean showUpDownButtons) {
    if (_moveDownButton != null) {
      _moveDownButton.setVisible(showUpDownButtons);
    }
    if (_moveUpButton != null) {
      _moveUpButton.setVisible(showUpDownButtons);
    }
  }

  /**
   * Treated as a user action.
   */
  public void selectType(Type model) {
    selectType(model, true);
  }

  /**
   * In table layout it maps the entry's model index to its view row and selects that row. For a
   * non-user call, this view's selection listener is removed while setting, the private
   * valueChanged runs with isUserAction false, and then the listener is added back. In tab layout
   * it selects the tab with tree highlighting allowed only for non-user calls, then allowed again.
   * Without a table and tabs, the entry is displayed directly.
   */
  public void selectType(Type model, boolean isUserAction) {
    if (_list != null && model != null) {
      if (getStyle().isUsingTableList()) {
        ListType listModel = ((ListType) getModel());
        int typeIndex = listModel.getList().indexOf(model);
        int rowIndex = ((TableSorter)_list.getDataTable().getModel()).getOriginalRowIndexPos(typeIndex); 
        if (!isUserAction) {
          _list.getSelectionModel().removeListSelectionListener(this);
          _list.getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
          valueChanged(false,(DefaultListSelectionModel)_list.getSelectionModel());
          _list.getSelectionModel().addListSelectionListener(this);
        } else {
          _list.getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
        }
        _list.scrollToSelection(rowIndex);
      } else if (getStyle().isUsingTabList()) {
       
        setAllowTreeNodeHighlighting(!isUserAction);
        selectTab(model);
        setAllowTreeNodeHighlighting(true);
      }
    }
    if (_list == null) {
      if (getStyle().isUsingTabList()) {
       
        setAllowTreeNodeHighlighting(!isUserAction);       
        selectTab(model);
        setAllowTreeNodeHighlighting(true);
        
      } else {
        _selected = true;
        displayModel(true, model, isUserAction);
      }
    }
  }

  /**
   * Table layout: vertical button panels east of the table, whose minimum height is raised to the
   * button panel's preferred height. Dialog edit mode shows no editing pane, and a hidden editor
   * panel shows only the list. Otherwise the table and the editing pane share a split pane.
   */
  protected JComponent createDefaultTableLayoutPanel() {
    JComponent defaultTableLayoutPanel = null;
    JPanel listHolderPanel = null;
    JPanel buttonPanel = null;
    JPanel userButtonPanel = null;
    JPanel buttonHolderPanel = new JPanel(new ListLayout());
    TableInfo header = getStyle().getTableInfo();

    if (header == null || (header.isShowingButtons())) {
      buttonPanel = createButtonPanel(SwingConstants.VERTICAL);
      buttonPanel.setFocusable(false);
    }
    if (getUserActions() != null) { // handle user actions or default actions
      userButtonPanel = createUserButtonPanel(SwingConstants.VERTICAL);
      userButtonPanel.setFocusable(false);
    }
    listHolderPanel = new JPanel(new BorderLayout());
    listHolderPanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 3, 3));
    listHolderPanel.setName("listHolderPanel");
    listHolderPanel.setFocusable(false);
    initTable();
    if (_list != null) {
      listHolderPanel.add(_list, BorderLayout.CENTER);
    }

    if (buttonPanel != null) {
      buttonHolderPanel.add(buttonPanel);    
      _list.setMinimumSize(new Dimension((int)_list.getMinimumSize().getWidth(), (int)buttonPanel.getPreferredSize().getHeight()));
      
    }
    if (userButtonPanel != null) {
      buttonHolderPanel.add(userButtonPanel);
      _list.setMinimumSize(new Dimension((int)_list.getMinimumSize().getWidth(), (int)userButtonPanel.getPreferredSize().getHeight()));
    }
    if (userButtonPanel != null || buttonPanel != null) {
      listHolderPanel.add(buttonHolderPanel, BorderLayout.EAST);
    }

   if (isDialogEditMode()) {
      if (getStyle().isSelfViewHolder()) {
        defaultTableLayoutPanel = getSelfViewHolderPanel(listHolderPanel, buttonPanel);
      } else {
        defaultTableLayoutPanel = listHolderPanel;  
      }
    } else {
      if (getStyle().getListInfo() != null && getStyle().getListInfo().hideEditorPanel()) {
        defaultTableLayoutPanel = listHolderPanel;  
      } else {
        createEditingTypePane();
        defaultTableLayoutPanel = createSplitPanelForTable(listHolderPanel);  
      }
    }

    // Column reordering is turned off when the table is selection-only or shows no buttons.
    if (_list != null && header != null && (header.isSelectionOnly() || !header.isShowingButtons())) {
      _list.getDataTable().getTableHeader().setReorderingAllowed(false);
    }
    
    registerSelectAllAction();
    return defaultTableLayoutPanel;
  }

  /**
   * Returns the list panel embedded in a self view holder panel if property isSelfViewHolder
   * is set to true.
   * In this case the list is not embedded in a split panel, but in a holder panel which
   * forwards the set height of the view holder to the list component.
   * 
   * @param listHolderPanel
   * @param buttonPanel
   * @return JPanel - the list panel incorporated in a self view holder panel
   */
  private JPanel getSelfViewHolderPanel(JPanel listHolderPanel, JPanel buttonPanel) {
    // The height is the table's preferred height plus 32, or the button panel's height if that is
    // larger: a 180 table and 240 buttons give a 240-pixel row.
    int listHeight = ((int) _list.getPreferredSize().getHeight() + 32);
    if (buttonPanel != null) {
      int buttonPanelHeight = (int) buttonPanel.getPreferredSize().getHeight();
      if (buttonPanelHeight > listHeight) {
        listHeight = buttonPanelHeight;
      }
    }
    FormLayout formLayout = new FormLayout("f:p:g", "" + listHeight);
    JPanel topViewHolderPanel = new JPanel(formLayout);
    topViewHolderPanel.add(listHolderPanel, "1,1,f,t");
    return topViewHolderPanel;

  }

  private void createEditingTypePane() {
    setEditingTypePane(new JPanel(new BorderLayout()));
    getEditingTypePane().setName("editingTypePane");
    getEditingTypePane().setBorder(null);
    getEditingTypePane().setFocusable(false);
  }

  /**
   * Ignores adjusting events. An empty selection clears the editing pane before the private
   * valueChanged runs. Any Throwable is logged rather than thrown back into the table. User
   * actions get every event, adjusting ones included.
   */
  public void valueChanged(ListSelectionEvent e) {
    if (!e.getValueIsAdjusting()) {
      DefaultListSelectionModel m = (DefaultListSelectionModel) e.getSource();
      try {
        if (m.getMaxSelectionIndex() == -1) {
          showModel(null);//clear screen
          valueChanged(true,m);
        } else {
          valueChanged(true,m);
        }
      } catch (Throwable t) {
        LogRegistry.getInstance().warn(this.getClass(), String.valueOf(t));
      }
    }
    //user specific list actions
    if (getUserActions() != null) {
      List uAs = getUserActions();
      for (int u = 0; u < uAs.size(); u++) {
        ((ListViewAction) uAs.get(u)).valueChanged(e);
      }
    }
  }

  /**
   * Superclass handling runs first, then every user action.
   */
  public void itemStateChanged(ItemEvent e) {
    super.itemStateChanged(e);
    //user specific list actions
    if (getUserActions() != null) {
      List uAs = getUserActions();
      for (int u = 0; u < uAs.size(); u++) {
        ((ListViewAction) uAs.get(u)).itemStateChanged(e);
      }
    }
  }

  /**
   * Stores the size in the field and in the table info, and applies it to an existing dialog.
   */
  public void setDialogSize(int width, int height) {
    _dialogSize = new Dimension(width, height);
    getTableInfo().setDialogSize(width, height);
    if (_editDialog != null) {
      _editDialog.setSize(_dialogSize);
     }
  }

  /**
   * Same as setDialogSize, for the location.
   */
  public void setDialogLcation(int x, int y) {
    _dialogLocation = new Point(x, y);
    getTableInfo().setDialogLocation(x, y);
    if (_editDialog != null) {
      _editDialog.setLocation(_dialogLocation);
  }
  }
  
  /**
   * Rebuilds _currentSelection by scanning view rows up to the highest selected one and mapping
   * each through the TableSorter to the model. The entry under the anchor row is displayed and
   * announced with DOM_ITEM_SELECTED, unless it has the "listItem-disabled" client property.
   * Outside panel mode the editing pane is hidden and nothing is shown. With rows 1 and 3 selected
   * and anchor 3, both entries are held and row 3's entry is displayed.
   */
  private void valueChanged(boolean isUserAction, DefaultListSelectionModel selectionModel) {
    ListType listModel = (ListType) getModel();
    boolean showModel = true;
    if (getEditingTypePane() != null) {
      if (!getStyle().isPanelMode()) {
        getEditingTypePane().setVisible(false);
        showModel = false;
      } else {
        getEditingTypePane().setVisible(true);
      }
    }
    _currentSelection.clear();
    
    int leadSelectionIndex = selectionModel.getLeadSelectionIndex();
    int anchor = selectionModel.getAnchorSelectionIndex();
    _lastSelection = anchor;
    if (leadSelectionIndex < anchor) {
      int z = leadSelectionIndex;
      leadSelectionIndex = anchor;
      anchor = z;
    }
    _selected = false;
    int rowIndex = 0;
    for (int i = 0; i<= selectionModel.getMaxSelectionIndex(); i++) {
      if (selectionModel.isSelectedIndex(i)) {
        _selected = true;
        rowIndex = ((TableSorter) _list.getDataTable().getModel()).getOriginalRowIndex(i);
        Type selectedType = (Type) listModel.getList().get(rowIndex);
        _currentSelection.addElement(selectedType);
      }
    }
  
    if (_list != null){
      if (_lastSelection < listModel.getList().size() && _lastSelection >=0 ) {
        rowIndex = ((TableSorter) _list.getDataTable().getModel()).getOriginalRowIndex(_lastSelection);
        Type selectedModel = (Type) listModel.getList().get(rowIndex);
        if (selectedModel != null) {
          if (selectedModel.getClientProperty("listItem-disabled") == null) {
            displayModel(showModel, selectedModel, isUserAction);
            getDOM().fireDOMChanged(DOMChangeEvent.DOM_ITEM_SELECTED(selectedModel));
          }
        }
      }
    }
    handleButtonEnabling();
  }

  /**
   * In panel mode with a selection, it shows the entry and validates the editor window, ignoring
   * any failure there. When the DOM shows a tree and the entry is a tree node, that node is
   * selected in the editor.
   */
  private void displayModel(boolean showModel, Type selectedModel, boolean isUserAction) {
    ListType listModel = (ListType) getModel();
    if (_selected) {
      if (listModel.getStyle().isPanelMode()) {
        if (showModel) {
          showModel(selectedModel, isUserAction);
        }
        try {
          if ((getDOM().getEditor() != null) && (getDOM().getEditor().getWindow() != null)) {
            getDOM().getEditor().getWindow().validate();
          }
        } catch (Exception ex) {
        }
      }
    }

    if (selectedModel != null) {
      if (selectedModel.getDOM().getGlobalDefinition().isShowingTree()) {
        if (selectedModel.getStyle().isRepresentedAsTreeNode()) {
          if (this.getDOM() != null && getDOM().getEditor() != null) {
            ((AbstractEditorPanel) getDOM().getEditor()).selectNode(selectedModel, isUserAction);
          }
        }
      }
    }

  }


  /**
   * North or south puts the table and editing pane in a vertical split, west or east in a
   * horizontal one with a proportional divider of 0.5. North disables the split unless the style
   * is a self view holder, and sets the divider at the list height. South starts with divider
   * location and size 0 so that showModel sets it; a self view holder wraps the split in an outer
   * one and returns early.
   */
  protected JPanel createSplitPanelForTable(JComponent childComponents) {
    JPanel splitPanePanel = new JPanel(new BorderLayout());    
    String tablePosition = getStyle().getTablePosition();
    
    int alignment;
    if (tablePosition.equals("north") || 
            tablePosition.equals("south")) {
      alignment = JSplitPane.VERTICAL_SPLIT;
    } else {
      alignment = JSplitPane.HORIZONTAL_SPLIT;
    }

    _splitPane = new JAXJSplitPane(alignment);
    _splitPane.setBorder(null);
    childComponents.setBorder(null);
    
    JComponent editingTypePane = getEditingTypePane();
    double dividerLocation = 0.5;
    boolean isSelfViewHolder = getStyle().isSelfViewHolder();
    
    if (tablePosition.equals("north")) {
      _splitPane.setTopComponent(childComponents);
      _splitPane.setBottomComponent(editingTypePane);
      if (!isSelfViewHolder) {
        _splitPane.setEnabled(false);      
      }
    } else if (tablePosition.equals("south")) {
      _splitPane.setTopComponent(editingTypePane);
              JComponent table = childComponents;
              _splitPane.setEnabled(false);
              _splitPane.setBottomComponent(table);
              _splitPane.setDividerLocation(0);
              getSplitPane().setDividerSize(0);
              ((JComponent) getSplitPane().getBottomComponent()).setBorder(BorderFactory.createLineBorder(new JPanel().getBackground()));
              if (isSelfViewHolder) {
                _southOrientationSplitPane = new JAXJSplitPane(JSplitPane.VERTICAL_SPLIT);
                _southOrientationSplitPane.setBorder(null);
                _southOrientationSplitPane.setTopComponent(_splitPane);
                _southOrientationSplitPane.setBottomComponent(new JLabel(""));
                splitPanePanel.setName("splitPanePanel");                
                splitPanePanel.add(_southOrientationSplitPane, BorderLayout.CENTER);
                splitPanePanel.setBorder(null);
                _list.getViewport().setPreferredSize(new Dimension(_list.getWidth(), calculateListHeight(_list)));
                return splitPanePanel;
              }
    } else if (tablePosition.equals("west")) {
      _splitPane.setLeftComponent(childComponents);
      _splitPane.setRightComponent(editingTypePane);
      _splitPane.setDividerLocation(dividerLocation);
    } else if (tablePosition.equals("east")) {
      _splitPane.setLeftComponent(editingTypePane);
      _splitPane.setRightComponent(childComponents);
      _splitPane.setDividerLocation(dividerLocation);
    }

    splitPanePanel.setName("splitPanePanel");
    splitPanePanel.add(_splitPane, BorderLayout.CENTER);
    splitPanePanel.setBorder(null);

    int calculatedListHeight = calculateListHeight(_list);
    _list.getViewport().setPreferredSize(new Dimension(_list.getWidth(), calculatedListHeight));
    if (tablePosition.equals("north")) {
      _splitPane.setDividerLocation(calculatedListHeight);
    }

    return splitPanePanel;
  }

  /**
   * Height for the displayable rows plus one extra row, plus another when reordering is allowed,
   * times the row height, plus the header and 3 pixels. Five rows with reordering, 16-pixel rows
   * and a 20-pixel header give 16 × 7 + 20 + 3 = 135. A negative row count is returned as is,
   * which initTable treats as no height.
   */
  private int calculateListHeight(RowHeadedTable listTable) {
    int dRows = listTable.getNoOfDisplayableRows();
    if (dRows >= 0) {
      int headerHeight = listTable.getDataTable().getTableHeader().getPreferredSize().height;
      int dispRows = listTable.getNoOfDisplayableRows() + 1;
      if (getStyle().getListInfo() != null && getStyle().getListInfo().allowReOrdering()) {
        dispRows++;
    }
      return (listTable.getDataTable().getRowHeight() * dispRows) + headerHeight + 3;  
  }
    return dRows;
  }
  
  public JAXDataTable getDataTable() {
    if (_list != null) {
      return _list.getDataTable();
    }
    return null;
  }

  protected void setEditingTypePane(JComponent editingTypePane) {
    _editingTypePane = editingTypePane;
  }

  protected JComponent getEditingTypePane() {
    return _editingTypePane;
  }

  protected JSplitPane getSplitPane() {
    return _splitPane;
  }

  /**
   * Uses the entry's model index as the tab index, so the tabs must stay in model order.
   */
  public void removeTab(Type type) {
    int tabIndex = getTabIndex(type);
    getTabbedPane().removeTabAt(tabIndex);
  }

  /**
   * Inserts the tab at the entry's model index.
   */
  public void addTab(Type type) {
    if (type != null) {
      addTab(type, getTabIndex(type));
    }
  }

  /**
   * Skips entries that already have a tab. Otherwise it wraps the visualizer in a panel carrying
   * the entry as "TAB_TYPE", inserts it titled with the caption label, and selects it.
   */
  public void addTab(Type type, int index) {
    if (type != null) {
      JComponent comp = (JComponent) TypeVisualizerFactory.getInstance().getVisualizer(type, _context);
      if (!getTabbedPane().containsTabForType(type)) {
      
        comp.setBorder(null);
        JPanel panel = new JPanel(new BorderLayout());
      
        panel.add(comp, BorderLayout.CENTER);
      
        panel.putClientProperty("TAB_TYPE", type);//store type in client property
        getTabbedPane().insertTab(type.getStyle().getCaptionTitleLabel(), null, panel, null, index);
        selectTab(type);
      }
    }
      }
  
  private int getTabIndex(Type type) {
    return getModel().getDirectChildren().indexOf(type);
  }

  private Type getTabType(int index) {
    return getModel().getDirectChildren().get(index);
  }

  /**
   * Selects by model index, ignoring indices beyond the current tab count.
   */
  public void selectTab(Type type) {
    int index = -1;
    index = getTabIndex(type);
    if (index > -1 && index < getTabbedPane().getTabCount()) {
      getTabbedPane().setSelectedIndex(index);
    }
  }

  /**
   * Built once, with the add and delete actions on the tab UI and this view as change listener.
   */
  protected JAXJTabbedPane getTabbedPane() {
    if (_tabbedPane == null) {
      _tabbedPane = new JAXJTabbedPane();
      _tabbedPane.setUI(new ActionTabPlaf(new Action[] {
              getAddAction(), getDeleteAction()
      }, SwingConstants.LEFT, 8));
      _tabbedPane.addChangeListener(this);
    }
    return _tabbedPane;
  }
  
  /**
   * Each tab holds the wrapper panel built by addTab, so the visualizer is that panel's first
   * child.
   */
  public Visualizer getSelectedTabVisualizer() {
    if (_tabbedPane != null) {
  Component component = getTabbedPane().getSelectedComponent();
  if (component instanceof JComponent) {
    JComponent jcomponent = (JComponent) component;
    return (Visualizer) jcomponent.getComponent(0);
      }
    }
    return null;
  }

  /**
   * Highlights the tree entry of the newly selected tab only once the view has been built, then
   * recomputes the button states for that tab index.
   */
  public void stateChanged(ChangeEvent e) {
    int index = getTabbedPane().getSelectedIndex();
    if (index > -1 && hasBeenBuilt()) {
      Type selectedType = getTabType(index);
      highlightTreeEntry(selectedType);
      }
    handleButtonEnabling(index);
  }

  /**
   * Tab layout only. An added or removed direct child adds or removes its tab at the event's
   * index; an addition with a negative index goes to the entry's model index.
   */
  public void domChanged(DOMChangeEvent event) {
    if (getModel() != null && getStyle().isUsingTabList()) {
      if (event.isAddingNode() || event.isRemovingNode()) {
        Type type = (Type) event.getSource();
        if (event.isRemovingNode()) {
          if (getModel() == type.getParent()) {
            int index = event.getIndex();
            if (index != -1) {
              getTabbedPane().removeTabAt(index);  
            }
          }
        } else if (event.isAddingNode()) {
          if (getModel() == type.getParent()) {
            int index = event.getIndex();
            if (index < 0) {
              addTab(type);
            } else {
              addTab(type, index);
            }
          }
        }
      }
    }
  }

  public void popupMenuCanceled(PopupMenuEvent e) {
  }

  public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
  }

  /**
   * Recomputes the button states for the selected tab just before the shared context menu appears.
   */
  public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    if (_popUpMenu != null && _tabbedPane != null) {
      if (e.getSource() == _popUpMenu) {
        handleButtonEnabling(getTabbedPane().getSelectedIndex());
      }
  }
  }

  /**
   * Toggles the buttons before the view itself.
   */
  public void setVisible(boolean aFlag) {
    if (_editButton != null) {
      _editButton.setVisible(aFlag);
    }
    if (_addButton != null) {
      _addButton.setVisible(aFlag);
    }
    if (_deleteButton != null) {
      _deleteButton.setVisible(aFlag);
    }
    if (_copyButton != null) {
      _copyButton.setVisible(aFlag);
    }
    if (_moveUpButton != null) {
      _moveUpButton.setVisible(aFlag);
    }
    if (_moveDownButton != null) {
      _moveDownButton.setVisible(aFlag);
    }
    super.setVisible(aFlag);
  }

  public void setDeleteActionEnabled(boolean isEnabled) {
    getDeleteAction().setEnabled(isEnabled);
  }
  
  public void setAddActionEnabled(boolean isEnabled) {
    getAddAction().setEnabled(isEnabled);
  }
  
  public void setCopyActionEnabled(boolean isEnabled) {
    getCopyAction().setEnabled(isEnabled);
  }

  public void setCopyContentActionEnabled(boolean isEnabled){
    getCopyContentAction().setEnabled(isEnabled);
  }
  
  public void setEditActionEnabled(boolean isEnabled) {
    getEditAction().setEnabled(isEnabled);
  }
  
  public void setMoveUpActionEnabled(boolean isEnabled) {
    getMoveUpAction().setEnabled(isEnabled);
  }

  public void setMoveDownActionEnabled(boolean isEnabled) {
    getMoveDownAction().setEnabled(isEnabled);
  }
  
  public void setPasteContentActionEnabled(boolean isEnabled) {
    getPasteContentAction().setEnabled(isEnabled);
  }
  
  /**
   * Clears the selection and, when nothing is selected, the editing pane. It then resets the combo
   * to its first choice, refreshes the table, rebuilds every tab, clears the editing pane and
   * applies the start-up selection again.
   */
  public void resetView() {
    if (getSelectedType() == null) {
      if (getEditingTypePane() != null) {
        getEditingTypePane().removeAll();
  }
    }
    if (_currentSelection != null) {
      _currentSelection.clear();
    }
    if (_comboBox != null) {
      int size = _comboBox.getModel().getSize();
      if (size > 0) {
        _comboBox.setSelectedIndex(0);
      } else {
        _comboBox.setSelectedIndex(-1);
      }
    }
    if (_list != null) {
      _list.refresh();
    }
    if (_tabbedPane != null) {
      _tabbedPane.removeAll();

      List childs = getModel().getDirectChildren();
      for (int i = 0; i < childs.size(); i++) {
        Type child = (Type) childs.get(i);
        addTab(child);
      }
    }
    showModel(null);
    applyDefaultSelection();
  }

  /**
   * Creates the list only when build is true, so firing on a view without listeners allocates
   * nothing.
   */
  public List getButtonListeners(boolean build) {
    if (build && _buttonListeners == null) {
      _buttonListeners = new Vector(6);
    }
    return _buttonListeners;
  }

  /**
   * Calls only the wrappers whose action type matches; user actions receive every call along with
   * its type.
   */
  public void fireButtonListeners(int actionType, ActionEvent ae) {
    List listeners = getButtonListeners(false);
    if (listeners != null) {
      for (int l = 0; l < listeners.size(); l++) {
        ListActionListenerWrapper al = (ListActionListenerWrapper) listeners.get(l);
        if (al.getActionType() == actionType) {
          al.actionPerformed(ae);
        }
      }
    }
    if (getUserActions() != null) {
      //user specific list actions
      List uAs = getUserActions();
      for (int u = 0; u < uAs.size(); u++) {
        ((ListViewAction) uAs.get(u)).actionPerformed(actionType, ae);
      }
    }
  }

  /**
   * Registers only when the matching button exists, which is once the button panel has been built;
   * the return value tells whether registration happened. The other add-listener methods follow
   * the same rule.
   */
  public boolean addEditListener(ActionListener listener) {
    if (_editButton != null) {
      getButtonListeners(true).add(new ListActionListenerWrapper(0, listener));
      return true;
    }
    return false;
  }

  public boolean addAddListener(ActionListener listener) {
    if (_addButton != null) {
      getButtonListeners(true).add(new ListActionListenerWrapper(1, listener));
      return true;
    }
    return false;
  }

  public boolean addDeleteListener(ActionListener listener) {
    if (_deleteButton != null) {
      getButtonListeners(true).add(new ListActionListenerWrapper(2, listener));
      return true;
    }
    return false;
  }

  public boolean addCopyListener(ActionListener listener) {
    if (_copyButton != null) {
      getButtonListeners(true).add(new ListActionListenerWrapper(3, listener));
      return true;
    }
    return false;
  }

  public boolean addMoveUpListener(ActionListener listener) {
    if (_moveUpButton != null) {
      getButtonListeners(true).add(new ListActionListenerWrapper(4, listener));
      return true;
    }
    return false;
  }

  public boolean addMoveDownListener(ActionListener listener) {
    if (_moveDownButton != null) {
      getButtonListeners(true).add(new ListActionListenerWrapper(5, listener));
      return true;
    }
    return false;
  }

  public void removeAddListener(ActionListener listener) {
    if (_addButton != null) {
      getButtonListeners(true).remove(listener);
    }
  }

  public void removeDeleteListener(ActionListener listener) {
    if (_deleteButton != null) {
      getButtonListeners(true).remove(listener);
    }
  }

  public void removeCopyListener(ActionListener listener) {
    if (_copyButton != null) {
      getButtonListeners(true).remove(listener);
    }
  }

  public void removeMoveUpListener(ActionListener listener) {
    if (_moveUpButton != null) {
      getButtonListeners(true).remove(listener);
    }
  }

  public void removeMoveDownListener(ActionListener listener) {
    if (_moveDownButton != null) {
      getButtonListeners(true).remove(listener);
    }
  }

  /**
   * Commits an open cell edit so pending input reaches the entry.
   */
  public void stopCellEditing() {
    if (_list != null && _list.getDataTable() != null && _list.getDataTable().getCellEditor() != null) {
      _list.getDataTable().getCellEditor().stopCellEditing();  
    }
  }
  
  public ListType getListModel() {
    return (ListType) getModel();
  }

  /**
   * In serial layout a "listSelectionChanged" event drives selection. A non-empty selection
   * updates the buttons and announces its first entry with DOM_ITEM_SELECTED. An empty one
   * announces the first previously selected entry as deselected, if there was one. Other events go
   * to the superclass.
   */
  public void propertyChange(PropertyChangeEvent evt) {
    if (_simpleListPanel != null && evt.getPropertyName().equals("listSelectionChanged")) {
      List selection = (List) evt.getNewValue();

      if (selection.size() > 0) {
        int selIndex = getListModel().indexOf(selection.get(0));        

        handleButtonEnabling(selIndex);
        // notify listeners only of new selection, not empty selection
        getDOM().fireDOMChanged(DOMChangeEvent.DOM_ITEM_SELECTED(
            (Type) ((List) getListModel()).get(selIndex)));
      } else {
        // new selection was empty -> notify listeners only if there
        // were elements selected before
        List oldValList = (List) evt.getOldValue();
        if (oldValList.size() > 0) {
          Type deselected = (Type) oldValList.get(0);
          getDOM().fireDOMChanged(DOMChangeEvent.DOM_ITEM_DESELECTED(deselected));
        }
        handleButtonEnabling(-1);
      }
    } else {
      super.propertyChange(evt);    
      // A changed value in an entry, a formula's result too, is shown in its row at once.
      if (_list != null && evt.getSource() instanceof Type && ((Type) evt.getSource()).getParentList() == getModel()) {
        _list.getDataTable().repaint();
      }
    }
  }

  /**
   * Disposes the popup when its owner window closes; with the fields cleared, the next add builds
   * a new one. windowClosing runs the same steps.
   */
  public void windowClosed(WindowEvent evt) {
    if (_popUpWindow != null) {
      _popUpWindow.setVisible(false);
      _popUpWindow.dispose();
      _popUpWindow = null;
      _comboBox = null;
    }
  }

  public void windowActivated(WindowEvent event) {
  }

  public void windowClosing(WindowEvent event) {
    windowClosed(event);
  }

  public void windowDeactivated(WindowEvent event) {
  }

  public void windowDeiconified(WindowEvent event) {
  }

  public void windowIconified(WindowEvent event) {
  }

  public void windowOpened(WindowEvent event) {
  }

  public void componentHidden(ComponentEvent e) {
  }

  /**
   * Moving, resizing and showing all lead to the one-shot column packing.
   */
  public void componentMoved(ComponentEvent e) {
    doAtFirstVisualization(); 
  }

  public void componentResized(ComponentEvent e) {
    doAtFirstVisualization(); 
  }

  public void componentShown(ComponentEvent e) {
    doAtFirstVisualization();    
  }

  /**
   * Runs applyAutoColWidth once, on the first component event after initTable registered the
   * listener.
   */
  private void doAtFirstVisualization() {
    if (!_doAtVisualizationDone) {
      _doAtVisualizationDone = true;
      applyAutoColWidth();
    }
  }
  
  /**
   * Adds move up and move down to a tree context menu when reordering is allowed.
   */
  public void initForTreeMenu(DefaultPopUpMenu defaultPopUpMenu) {
    ListInfo info = getStyle().getListInfo();
    if (info != null && info.allowReOrdering()) {
      // add move actions
      defaultPopUpMenu.add(getMoveUpAction());
      defaultPopUpMenu.add(getMoveDownAction());
    }
  }

  /**
   * A custom cell renderer for simple list panels (SimpleJList component).
   */
  class TypeRenderer implements SimpleJListCellRenderer {
    /**
     * Each cell shows the entry's own visualizer, taken from the factory.
     */
    public Component getListCellComponent(com.brirelin.swing.ui.wrapper.SimpleJList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      return (Component) TypeVisualizerFactory.getInstance().getVisualizer((Type) value);
    }
  }

}
