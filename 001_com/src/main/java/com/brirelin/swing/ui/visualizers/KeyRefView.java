/*
 * Edits a simple field whose value must match one of the keys registered under a key name in the
 * DOM. A combo box lists an empty placeholder followed by the known key entries, and the chosen
 * entry's plain value is written back into the model. Optional buttons create a new key entry,
 * open the selected entry's enclosing structure in a dialog, or move focus to that entry. DOM,
 * property and key events rebuild the choices and reselect from the model value. Opening the
 * dialog through New or Details blocks dirty-change tracking; OK or Cancel lifts the block, and
 * Cancel also removes the new entry or rebinds a clone taken before editing.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.keyRef.KeyContextWrapper;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.schema.SchemaKeyRef;
import com.brirelin.core.schema.impl.KeyContainer;
import com.brirelin.core.schema.impl.KeyKeyRefEvent;
import com.brirelin.core.schema.impl.KeyKeyRefListener;
import com.brirelin.core.schema.impl.KeyRefDefinition;
import com.brirelin.core.type.AbstractListType;
import com.brirelin.core.type.EmptyType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.EventUtil;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.sort.FastQSort;
import com.brirelin.core.xpath.XPathError;
import com.brirelin.swing.ui.tools.FocusHelper;
import com.brirelin.swing.ui.tools.GUITools;
import com.brirelin.swing.ui.wrapper.JAXJButton;
import com.brirelin.swing.ui.wrapper.JAXJComboBox;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

/**
 * The view is its own listener for the combo box and dialog buttons, DOM changes, property changes
 * and key/keyref registry events. The registrations made in initKeyRefPanel and defaultBuild are
 * undone in release.
 */
public class KeyRefView extends AbstractSimpleTypeView implements ActionListener,
	DOMChangeListener, PropertyChangeListener, KeyKeyRefListener {
	
    /**
     * Backing list of the combo box. It starts with emptyEntry, followed by the key types of the
     * matching container. updateContextComboBox rebuilds it, and setSelectedType(String) searches
     * it by value.
     */
    private Vector _choiceList;

    /**
     * Holds one of two things. When New is pressed it holds the referenced key field. When Details
     * is pressed it holds a deep clone of the shown entry. cancelDialog uses it to restore the
     * previous state, then sets it to null.
     */
    private Type _originalKeyType;

    /**
     * Placeholder for "no reference". It is compared by identity to decide button enabling, and
     * populateModel maps it to an empty string.
     */
    private EmptyType emptyEntry = null;

    /**
     * Filled on first request by getConditionFormulaExpression, and only when the style defines a
     * condition expression.
     */
    private FormulaExpression _conditionFE;

    /**
     * True from pressing New until OK or Cancel. keyAdded checks it to remember the created key,
     * and cancelDialog checks it to choose between removing the new entry and rebinding an edited
     * one.
     */
    private boolean _isAddingNewType = false;

    /**
     * Widgets of the inline panel, created in initKeyRefPanel. The OK, Cancel and button panel
     * fields belong to the dialog built in getDialog. release sets every one of these to null.
     */
    private JAXJComboBox _contextComboBox;

    private JAXJButton _newRefTypeButton;

    private JButton _detailsRefTypeButton;

    private JButton _okButton;

    private JButton _cancelButton;

    private JButton _jumpToButton;

    private JPanel _buttonPanel;

    private JComponent _keyRefPanel;

    private JDialog _dialog;

    private JScrollPane _scrollPane;

    private Border _originalBorder;

    /**
     * Current choice, kept apart from the combo selection so populateModel can read it. null means
     * no matching key was found.
     */
    private Type _selectedRefType;

    /**
     * Key type reported by keyAdded while a new entry is being added. commitDialog selects it,
     * then clears it.
     */
    private Type _createdReference;
    
    /**
     * Lazy cache of the model's referenced key type. It is cleared when another entry is picked or
     * when this key is removed, so the next getReferencedKeyFieldType call resolves it again.
     */
    private SimpleType _referencedKeyFieldType;

    /**
     * Entry produced by addNewReference. It is shown in the dialog, and removeRefTypeFromRefList
     * removes it again on cancel.
     */
    private Type _createdKeyListEntry;
	
    /**
     * Resolved once by getAssignedKeyName and compared with the key name of every key event.
     */
    private String _assignedKeyName = null;

    /**
     * Each action is built on the first call to its getter and reused after that.
     */
    private AbstractAction _jumpToAction;

    private AbstractAction _detailsAction;

    private AbstractAction _newRefAction;

    /**
     * Visualizer currently shown inside the dialog. Its factory cache entry is released on both OK
     * and Cancel.
     */
    private Visualizer _dialogVisualizer = null;
    
    static int viewCounter = 0;
    
    /**
     * Classpath resource paths, loaded through BrireLinProperties.getImageIcon for the New,
     * Details and Jump to actions.
     */
    private static final String NEW_ICON =
        "com/brirelin/core/images/files/new_16x16.gif";
	
    private static final String DETAILS_ICON =
        "com/brirelin/core/images/files/edit_16x16.gif";	
	
    private static final String BACKLINK_ICON =
              "com/brirelin/core/images/files/showList_16x16.gif";
   	
	/**
	 * Creates a key reference view for the given type.
	 */
	public KeyRefView(Type type){
		// A view built with this constructor has a null context.
		this(type,null);
	}
	public KeyRefView(Type type,Type context){
		super(context);
		// The placeholder shares the model's schema element and DOM, and it is created before
		// setModel assigns the model.
		emptyEntry=new EmptyType(type.getSchemaElement(),type.getDOM());
		setModel(type);
	}


    /*
     *  Accessors
     */

    /**
     *
     * @return  boolean
     */
    private boolean isShowingNewButton() {
        //chek if create action allowed for model
        boolean canAdd = false;
        // New is offered only when two things hold: the style enables it, and the key holder list
        // can take one more child without breaking its cardinality. A null holder list leaves
        // canAdd false, which hides the button.
        ListType parentList = getSimpleModel().evaluateKeyHolderList();
        if (parentList != null) {
            if (parentList != null) {
                // violateCardinality(1) tests the effect of adding one child. The cast requires
                // the holder list to be an AbstractListType.
                canAdd = !((AbstractListType) parentList).violateCardinality(1);
            }
        }
        return getStyle().isKeyRefShowingNewButton() && canAdd;
    }

    /**
     *
     * @return  boolean
     */
    private boolean isShowingDetailsButton() {
        // This only decides whether the button is laid out. Whether it is enabled is decided by
        // canDetailsBeEnabled through checkButtonEnabling.
        return getStyle().isKeyRefShowingDetailsButton();
    }

    /**
     *
     * @return  boolean
     */
    private boolean canDetailsBeEnabled() {
        // Details is enabled when the combo box exists and its selection is not the
        // identity-compared empty placeholder.
        return _contextComboBox != null && _contextComboBox.getSelectedItem() != emptyEntry;
    }
    
    /**
    *
    * @return  boolean
    */
    private boolean canJumpToBeEnabled() {
       // Same rule as for Details, so both buttons always switch together in checkButtonEnabling.
       return _contextComboBox != null && _contextComboBox.getSelectedItem() != emptyEntry;
    }

	
    
    /**
    *
    * @return  boolean
    */
   private boolean isShowingBackLinkButton() {
	    // Only the style decides whether the backlink (Jump to) button gets a layout column.
	    return getStyle().isKeyRefShowingBackLinkButton();
   }

    /*
     *  Show Panels without statements
     */

    private void cancelDialog() {

        // One method serves both dialog uses. After New it undoes the creation; after Details it
        // restores the shown entry. Either way, dirty-change blocking is lifted at the end.
        _dialog.setVisible(false);

        /*
         *   if adding was cancelled
         *   remove all created types and deactivate adding
         */
        if (_isAddingNewType) {
            //remove all new instances again 
            removeRefTypeFromRefList();
            // The created entry has just been taken out of the key list. Both references are
            // cleared so a later commit or cancel cannot act on it again.
            _createdKeyListEntry = null;
            _createdReference = null;

            if (_originalKeyType != null) {
                // After New, this holds the referenced key field captured at that moment. Its
                // display value is looked up again by value in the current choices, which restores
                // the earlier selection.
                setSelectedType(_originalKeyType.getDisplayValue());
            }

            _originalKeyType = null;
            // populateModel writes the restored selection into the model before the adding flag is
            // reset.
            populateModel();
            _isAddingNewType = false;
            
        //  if Details was cancelled rebind the tree
        } else {

            if (_originalKeyType != null) {
                // The shown entry is bound to the clone taken when Details opened, so edits made
                // in the dialog are replaced by the earlier state. The DOM_CANCELLED event then
                // tells DOM listeners about the cancelled entry.
                getToShowType().bind(_originalKeyType);
                //send a cancelled evnet to clear all for dom state in tree.
                getDOM().fireDOMChanged(
                    DOMChangeEvent.DOM_CANCELLED(_originalKeyType));
            }

            _originalKeyType = null;
            populateModel();
            
            //release cache dialog
            if (_dialogVisualizer != null) {
                // The cache entry is identified by the visualizer's model and context, which is
                // the same pair showSelection used to fetch it.
                TypeVisualizerFactory.getInstance().releaseCache(
                    _dialogVisualizer.getModel(),
                    _dialogVisualizer.getContext(),
                    false);
            }
            
            _dialogVisualizer = null;
        }
        
        // Matches the blockDirtyChange(true) issued by the New or Details action before the dialog
        // opened.
        getDOM().getController().blockDirtyChange(false);
    }

   private void commitDialog() {
        
       // Commits whatever the dialog visualizer already wrote into the DOM. Only the selection and
       // the dirty state are settled here.
       _dialog.setVisible(false);

       if (_createdReference != null) {
           // When New was used, keyAdded stored the created key here, and it now becomes the
           // selection. After Details this field is null, so the selection is unchanged.
           setSelectedType(_createdReference);
       }

       _createdReference = null;
       _isAddingNewType = false;
       
       //release cache dialog
       if (_dialogVisualizer != null) {
           TypeVisualizerFactory.getInstance().releaseCache(
               _dialogVisualizer.getModel(),
               _dialogVisualizer.getContext(),
               false);
       }
       
       // If something changed while dirty changes were blocked, the block is lifted first and one
       // dirty change is fired now. Otherwise the block is only lifted, and nothing marks the
       // document as changed.
       if (getDOM().getController().changeWhileBlocking()) {
           getDOM().getController().blockDirtyChange(false);
           getDOM().getController().fireDirtyChange();
       } else {
           getDOM().getController().blockDirtyChange(false);
       }
       
       _dialogVisualizer = null;
   }
  
   /**
    *  jump to the given keyref type
    */
   protected void jumpToKeyType() {
       // Nothing happens when there is no selection or the selection is an empty entry.
       if (getSelectedType() != null && !getSelectedType().isEmpty()) {
           //check if we are in a dialog in any branch
           Type parentType = getModel();
           // Walks upward from the model's parent. Every list ancestor whose style uses dialog
           // mode has the edit dialog of its selected entry hidden, so the focus target can be
           // reached. The walk stops at the root or at the model's represented tree-node parent.
           Type treeNodeParent = getModel().getRepresentedTreeNodeParent();
           while (parentType != null) {
               parentType = parentType.getParent();
               if (parentType != null && parentType.isList()) {
                   //check if this view is a dialog view, hide it if so                  
                   if (parentType.getXUIDefinition().getStyle().isDialogMode()) {
                       // The cast requires the visualizer registered for a list type to be a
                       // ListVisualizer. A null visualizer is skipped.
                       ListVisualizer listView = (ListVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(parentType);
                       if (listView != null) {
                           //get entry dialog
                           if (listView.getSelectedType() != null) {
                               JDialog dialog = listView.getEditDialog(listView.getSelectedType(), null);
                               if (dialog != null) {
                                   dialog.setVisible(false);
                               }
                           }
                       }
                   }
               }
               //we are at the end of a builtup path of the tree  
               //if we reached the tree path break.
               if (treeNodeParent == parentType) {
                   // Reaching the tree-node parent ends the walk after that ancestor has been
                   // handled.
                   parentType = null;
               }
           }

           // Focus moves to the selected key entry itself, not to this view.
           FocusHelper.focus(getSelectedType(), null, false);
       }
   }

    /**
     * Dispatches on the event source: the dialog's OK and Cancel buttons, or a new pick in the
     * combo box.
     */
    public void actionPerformed(ActionEvent e) {
        //commit & cancel dialog
        if (e.getSource() == _okButton) {
            commitDialog();
        } else if (e.getSource() == _cancelButton) {
            cancelDialog();
            //chosen another entry
        } else if (e.getSource() == _contextComboBox
            && _contextComboBox.getSelectedItem() instanceof Type) {
            // The comparison is by reference. Picking the entry that is already selected changes
            // nothing and does not mark the document as changed.
            if (getSelectedType()
                != (Type) _contextComboBox.getSelectedItem()) {
                setSelectedType((Type) _contextComboBox.getSelectedItem());
                // The cached referenced key belonged to the previous choice. Dropping it makes the
                // next getReferencedKeyFieldType call resolve it from the updated model.
                _referencedKeyFieldType = null;
                // Marked as a user change. Programmatic selections avoid this branch because the
                // listener is detached during them.
                getDOM().getController().hasChanged(true);
                checkButtonEnabling();
            }
        }
    }

    /**
    *
    * @return  Action
    */
   protected Action getNewRefAction() {

       // Built once and shared by every button using it.
       if (_newRefAction == null) {
           String buttonText = GUIComponentNLS.getInstance().getNLSText(getDOM(),
                                   "button_new",
                                   "New");
           // Element 0 of the parsed text is the label and element 1 is the accelerator
           // definition, or null when the text has none.
           String[] accelDef = EventUtil.parseAccelDefinitions(buttonText);
           _newRefAction = new AbstractAction(
                                           accelDef[0],
                                           BrireLinProperties.getImageIcon(NEW_ICON)) {
               public void actionPerformed(ActionEvent e) {
                   // The flag is set before addNewReference. A keyAdded event arriving during
                   // creation then records the new key for commitDialog.
                   _isAddingNewType = true;
                   _originalKeyType = getReferencedKeyFieldType();
                   //blocking dom changes during adding is case we cancel again
                   getModel().getDOM().getController().blockDirtyChange(true);
                   addNewReference();
                   // When no entry was created, no dialog opens to lift the block, so it is lifted
                   // right here.
                   if (_createdKeyListEntry != null) {
                       populateModel();
                       showSelection(_createdKeyListEntry);
                   } else {
                       getModel().getDOM().getController().blockDirtyChange(false);
                   }
                   
               }
           };
           if (accelDef[1] != null) {
               EventUtil.createKeyStrokes(_newRefAction, accelDef[1]);
           }
       }

       return _newRefAction;
   }

    /**
     *
     * @return  Action
     */
    protected Action getDetailsAction() {

        if (_detailsAction == null) {

            String buttonText = GUIComponentNLS.getInstance().getNLSText(getDOM(),
                                    "button_details",
                                    "D${e}tails");
            String[] accelDef = EventUtil.parseAccelDefinitions(buttonText);
            _detailsAction = new AbstractAction(
                                            accelDef[0],
                                            BrireLinProperties.getImageIcon(DETAILS_ICON)) {
                public void actionPerformed(ActionEvent e) {
                    // Only a real, non-empty selection opens the dialog.
                    if (getSelectedType() != null && !getSelectedType().isEmpty()) {
                        getModel().getDOM().getController().blockDirtyChange(true);
                        // getToShowType chooses the enclosing structure to edit, which is not
                        // necessarily the key field itself.
                        Type toShowType = getToShowType();
                        try {
                            // The binding flag is on only while the clone is made. The finally
                            // block resets it even when cloning fails.
                            getDOM().setIsBinding(true);
                            _originalKeyType = toShowType.deepClone(null,
                                true,
                                true);
                        } catch (CloneNotSupportedException ex) {
                            // A clone failure is only logged, and the dialog still opens.
                            LogRegistry.getInstance().error(getClass(),
                                ex.toString());
                        } finally {
                            getDOM().setIsBinding(false);
                        }
                        showSelection(toShowType);
                    }
                }
            };
            if (accelDef[1] != null) {
                EventUtil.createKeyStrokes(_detailsAction, accelDef[1]);
            }
        }

        return _detailsAction;
    }

    /**
    *
    * @return  Action
    */
   protected Action getJumpToAction() {

       if (_jumpToAction == null) {

           // The accelerator is parsed from the "button_list_add" text. The button has an empty
           // label and shows only the backlink icon.
           String buttonText = GUIComponentNLS.getInstance().getNLSText(getDOM(),
                "button_list_add",
                "Add${ALT+A}");
           String[] accelDef = EventUtil.parseAccelDefinitions(buttonText);

           _jumpToAction = new AbstractAction(
                                       "",
                                       BrireLinProperties.getImageIcon(BACKLINK_ICON)) {
               public void actionPerformed(ActionEvent e) {
                   jumpToKeyType();
               }
           };
           if (accelDef[1] != null) {
               EventUtil.createKeyStrokes(_jumpToAction, accelDef[1]);
           }

       }

       return _jumpToAction;
   }

     /*
     * InstEditUI Utilities
     */

    /**
     *
     * @param aChildType Type
     * @return  Type
     */
    private Type getParentListEntry(Type aChildType) {

        // Climbs while the parent is not a list, keeping the last node below the first list
        // ancestor. That node is returned only if it is itself a list. Example: for C under
        // non-list P under list L, the walk stops at P, and since P is not a list the result is
        // null.
        Type result = aChildType;

        while ((aChildType.getParent() != null)
            && !aChildType.getParent().isList()) {
            aChildType = aChildType.getParent();
            if (aChildType != null) {
                result = aChildType;
            }
        }

        if (result.isList()) {
            return result;
        } else {
            return null;
        }
    }
    
    /**
     * 
     * @return ListType
     */
    private ListType evaluateReferencedKeyList() {
        return getSimpleModel().evaluateKeyHolderList();
    }
    
       /*
        *  actions
        */

   /**
    * method
    *
    * @return Type
    */
   private Type addNewReference() {

       //evaluate the type in the ET tree where the ref has to be added
       Type posKeyType = evaluateKeyFieldTypeInEdTypeBranch();
       // A key type in editing-type form has no DOM instance yet. The key's selector path is
       // created under the last context entry, and the key type is then evaluated again with that
       // structure in place.
       if (posKeyType.isEditingType()) {
           //we have transformed a simple field path for a key in dom
           //view to an ED type. This field has to be instanciated etc.
           KeyContainer posKeyContainer = getSimpleModel()
                                            .evaluatePossibleKeyContainer();
           Type contextBase = posKeyContainer.getContext()
                                            .getLastContextEntry();
           try {
               //get first context and key sub structure
               DOMHelper.createFromEditingTypeXPath(contextBase,
                   posKeyContainer.getSchemaKey().getSelectorXPath());

           } catch (XPathError e) {
               // An XPath failure is only logged, and the second evaluation still runs.
               LogRegistry.getInstance().error(getClass(), e.toString());
           }
           //re -evalauate the possible type with now existing context information
           posKeyType = evaluateKeyFieldTypeInEdTypeBranch();
       }

       // evaluate the ED type parent path in order to know
       // the required data model structure
       List posEdParents = DOMHelper.getEditingTypeParentPath(posKeyType);

       // if some parents available there are some parents to be instanciated
       // with data model container structure
       // atributes and lists maintain valid
       if (posEdParents != null && posEdParents.size() > 0) {
           // With editing-type ancestors, the whole branch is instantiated and its result becomes
           // the new entry. Otherwise one child is appended directly to the key holder list.
           _createdKeyListEntry = DOMHelper.createBranchFromEditingTypes(posEdParents);
       } else {
           ListType keyList = evaluateReferencedKeyList();
           _createdKeyListEntry = keyList.addNewChild();
       }

       return _createdKeyListEntry;
   }
   
    /**
     * Color priority: an explicit style background comes first. Next, for a required field, the
     * application color is used if the style marks it application-required, otherwise the
     * schema-required color. Everything else gets the optional color. The editor component is
     * painted too, so editable mode looks the same.
     */
    public void setRequired(boolean required) {
        if (_contextComboBox != null) {
            if (getStyle().getBackgroundColor() != null) {
                _contextComboBox.setBackground(getStyle()
                    .getBackgroundColor());
                _contextComboBox.getEditor().getEditorComponent()
                    .setBackground(getStyle().getBackgroundColor());
            } else if (required) {
                if (getStyle().isApplicationRequired()) {
                    _contextComboBox.setBackground(getDOM()
                        .getApplicationFieldColor());
                    _contextComboBox.getEditor().getEditorComponent()
                        .setBackground(getDOM().getApplicationFieldColor());
                } else {
                    _contextComboBox.setBackground(getDOM()
                        .getSchemaRequiredFieldColor());
                    _contextComboBox.getEditor().getEditorComponent()
                        .setBackground(getDOM().getSchemaRequiredFieldColor());
                }
            } else {
                _contextComboBox.setBackground(getDOM().getOptionalFieldColor());
                _contextComboBox.getEditor().getEditorComponent()
                    .setBackground(getDOM().getOptionalFieldColor());
            }
        }
    }
    

    private void updateContextComboBox() {

        // Rebuilt from scratch on every call, with the empty placeholder added first.
        _choiceList = new Vector();
        _choiceList.add(emptyEntry);
        
        KeyRefDefinition refDef = getSimpleModel().getKeyRefDefinition();
        // Without a keyref definition, only the empty placeholder is offered.
        if (refDef != null) {
            //get associated key & key ref definitions with the current model
            SchemaKeyRef skr = refDef.getSchemakeyRef();
            //get key definitions
            KeyContextWrapper context = new KeyContextWrapper(KeyContainer.createContext(getModel(), skr.getKey().getSchemaElement()));
            KeyContainer keyCont = getDOM().getKeyKeyRefManager().getKeyContainer(getAssignedKeyName(), context);
            if (keyCont != null) {
                _choiceList.addAll(keyCont.getKeyTypes());
                FastQSort qSort = new FastQSort();
                try {
                    // Sorted with the natural XPath comparator. A failure during sorting is
                    // ignored, and the list is used in whatever order it then has.
                    qSort.sort(_choiceList, StringUtil.getNaturalTypeXPathComparator(), 0);
                } catch (Exception e) {}
            }
        }
       
       // apply the choices to the combo box
       setChoices(_choiceList);
    }

    /**
     * 
     * @param selectedType
     */
    private void setSelectedType(Type selectedType) {
        // Every selection change ends in populateModel, so the model value follows the combo box.
        // A null selection moves the combo box to index 0.
        _selectedRefType = selectedType;
        if (selectedType != null) {
            _contextComboBox.setSelectedItem(selectedType);
        } else if (_contextComboBox != null) {
            _contextComboBox.setSelectedIndex(0);
        }
        // set the keyref to the selected key type
        populateModel();
    }

    private void setSelectedTypeFromModel() {
        // Reads the raw model value and reselects the matching choice by value.
        String modelValue = ((SimpleType) getModel()).getValue();

        if (modelValue != null) {
            if (_contextComboBox != null) {
                // The action listener is detached while selecting, so this programmatic change is
                // not taken as a user pick that would set the changed flag.
                _contextComboBox.removeActionListener(this);
                setSelectedType(modelValue);
                _contextComboBox.addActionListener(this);
            }
        } else {
            _contextComboBox.removeActionListener(this);
            // With no model value, the empty placeholder becomes the stored selection. Index -1 is
            // then set with the listener already attached again, so the combo box shows nothing.
            setSelectedType(emptyEntry);
            _contextComboBox.addActionListener(this);
            _contextComboBox.setSelectedIndex(-1);
        }
    }
    
    /**
     * 
     * @param selectedKeyValue
     */
    private void setSelectedType(String selectedKeyValue) {
        
        // Linear search. The first simple entry whose value equals the given string is selected;
        // entries that are not simple are skipped.
        Vector keys = _choiceList;

        if (selectedKeyValue != null) {
            for (int k = 0; k < keys.size(); k++) {
            	Type aType=(Type)keys.get(k);
                if (aType.isSimple()&&selectedKeyValue.equals(((SimpleType) aType).getValue())) {
                    setSelectedType(aType);
                    return;
                }
            }
        }

        //no key found select nothing
        if (_contextComboBox.getItemCount() > 0) {
            setSelectedType((Type)null);
            _contextComboBox.setSelectedIndex(0);
        }

    }

    /*
     *  Build and  Show Panels with statements
     */

    /**
     *
     * @return JPanel
     */
    private JComponent initKeyRefPanel() {

        // Runs before any widget exists, since it only changes style flags of other types.
        hideOtherFields();
        
        _contextComboBox = new JAXJComboBox();
        
        // Registers for key events on the DOM's key manager. release removes this listener.
        getDOM().getKeyKeyRefManager().addKeyKeyRefListener(this);

        setFirstFocusableComponent(_contextComboBox);

        // evaluate the rendering information
        boolean useMultiColumnRenderer = false;
        FormulaExpression fe = null;
        // If the style's selection line expression starts with "array", the multi-column renderer
        // is used; otherwise the plain keyref renderer is used.
        if (getModel().getXUIDefinition().getStyle().hasKeyRefSelectionLineInfoFE()) {
             //evaluate the expression         
             Type source = getModel();
             fe = new FormulaExpression(source, getModel().getXUIDefinition().getStyle().getKeyRefSelectionLineInfoFE());
             if (fe.getExpression() != null && fe.getExpression().startsWith("array")) {
                 useMultiColumnRenderer = true;
             }
        }
        
        // create a special renderer if the array feature is set
        BrireLinCellRenderer renderer = null;
        if (useMultiColumnRenderer) {
            renderer = new MultiColumnComboBoxRenderer(fe);
        } else {
            renderer = new KeyRefListCellRenderer(getModel());
        }
        _contextComboBox.setRenderer(renderer);
        // Both renderers receive the model's default value, and the global prefix and postfix that
        // decorate it.
        renderer.setDefaultValue(getSimpleModel().getDefaultValue());
        renderer.setDefaultPrefix(getDOM().getGlobalDefinition().getDefaultValuePreFix());
        renderer.setDefaultPostfix(getDOM().getGlobalDefinition().getDefaultValuePostFix());
        _contextComboBox.setAutoscrolls(true);
        // Keeps the natural width but takes a text field's height, so the combo box lines up with
        // plain text fields. The three buttons below are sized the same way.
        _contextComboBox.setPreferredSize(new Dimension((int) _contextComboBox
            .getPreferredSize().getWidth(),
            (int) new JTextField().getPreferredSize().getHeight()));
        // Saved so resetError can undo markError.
        _originalBorder = _contextComboBox.getBorder();
        // The choices must exist before the selection, because setSelectedType(String) searches
        // _choiceList. The action listener is attached only at the end, so this initial selection
        // sets no changed flag.
        updateContextComboBox();
        setSelectedType(((SimpleType) getModel()).getValue());
        
        // new button
        _newRefTypeButton = new JAXJButton(getNewRefAction());
        _newRefTypeButton.addFocusListener(this);
        addButtonKeyListener(_newRefTypeButton);
        _newRefTypeButton.setMargin(new Insets(1, 1, 1, 1));
        _newRefTypeButton.setPreferredSize(new Dimension((int) _newRefTypeButton
            .getPreferredSize().getWidth(), (int) new JTextField()
            .getPreferredSize().getHeight()));
        
        // details
        _detailsRefTypeButton = new JButton(getDetailsAction());
        addButtonKeyListener(_detailsRefTypeButton);
        _detailsRefTypeButton.addFocusListener(this);
        _detailsRefTypeButton.setMargin(new Insets(1, 1, 1, 1));
        _detailsRefTypeButton.setPreferredSize(new Dimension(
            (int) _detailsRefTypeButton.getPreferredSize().getWidth(),
            (int) new JTextField().getPreferredSize().getHeight()));
        
        // jump to
        _jumpToButton = new JButton(getJumpToAction());
        addButtonKeyListener(_jumpToButton);
        _jumpToButton.addFocusListener(this);
        // Uses the Details button's preferred width, so Jump to gets the same width.
        _jumpToButton.setPreferredSize(new Dimension(
            (int) _detailsRefTypeButton.getPreferredSize().getWidth(),
            (int) new JTextField().getPreferredSize().getHeight()));
        // Widths of the button columns. A hidden button gets width zero, so the layout always has
        // four columns.
        int newButtonConstraint = 0;
        int detailsButtonConstraint = 0;
        int backLinkButtonConstraint = 0;

        if (isShowingNewButton()) {
            newButtonConstraint = 55;
        }

        if (isShowingDetailsButton()) {
            detailsButtonConstraint = 70;
        }
        
        if (isShowingBackLinkButton()) {
            backLinkButtonConstraint = 30;
        }

        // Example: only New shown gives "fill:pref:grow,55,0,0". The combo box fills the rest of
        // the row.
        String columnSpec = new StringBuffer().append("fill:pref:grow,").append(newButtonConstraint).append(",").append(detailsButtonConstraint).append(",").append(backLinkButtonConstraint).toString();
        String rowSpec = getStringDefaultComponentHeight();
        _keyRefPanel = new JPanel(new FormLayout(columnSpec, rowSpec));
        _keyRefPanel.setFocusable(false);
        // Cell constraints are given as "column,row".
        _keyRefPanel.add(_contextComboBox, "1,1");

        if (isShowingNewButton()) {
            _keyRefPanel.add(_newRefTypeButton, "2,1");
        }

        if (isShowingDetailsButton()) {
            _keyRefPanel.add(_detailsRefTypeButton, "3,1");
        }

        if (isShowingBackLinkButton()) {
            _keyRefPanel.add(_jumpToButton, "4,1");
        }

        //add listener
        _contextComboBox.addActionListener(this);
        _contextComboBox.addFocusListener(this);

        // Sets the initial Details and Jump to state from the selection made above.
        checkButtonEnabling();

        return _keyRefPanel;
    }

    /*
     *  - Overriders
     */

    protected JComponent createEditorComponent() {

        // Any exception while building is reported as a missing identity constraint for the
        // model's path, and the view then has no editor component.
        try {
            _editorComponent = initKeyRefPanel();
            return _editorComponent;
        } catch (Exception ex) {
            LogRegistry.getInstance().error(getClass(),
                "No identity constraint found for the type: "
                + getModel().getXPathLocation());
            return null;
        }

    }

    /**
     *
     * @return String
     */
    public String getText() {
        String text = ((SimpleType) getModel()).getValue();
        // A null model value is returned as an empty string.
        if (text == null) {
            text = "";
        }
        return text;
    }

    public void populateView() {
        if (getModel() != null) {
            // Reselects from the model value whenever the view is asked to refresh.
            setSelectedTypeFromModel();
        }
    }

    private void setChoices(Vector choices) {
        if (_contextComboBox != null) { 
            // Every call installs a fresh combo model built on the given vector.
            _contextComboBox.setModel(new DefaultComboBoxModel(choices));
        }
    }

    /**
     *
     * @return  JDialog
     */
    private JDialog getDialog() {

        // The dialog is built once and reused. showSelection only swaps its content.
        if (_dialog == null) {
        	_dialog = GUITools.createDialogFor(getEditor().getWindow(), true);
            _dialog.getContentPane().setLayout(new BorderLayout());
            _dialog.addWindowListener(new WindowListener() {
                public void windowActivated(WindowEvent e) {
                }

                public void windowClosed(WindowEvent e) {
                }

                // Closing the window takes the same path as the Cancel button.
                public void windowClosing(WindowEvent e) {
                    //same as canceld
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

            // Escape cancels as well, wherever focus is inside the dialog.
            KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            _dialog.getRootPane().registerKeyboardAction(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cancelDialog();
                }
            },
                stroke,
                JComponent.WHEN_IN_FOCUSED_WINDOW);

            _okButton = new JButton(GUIComponentNLS.getInstance().getNLSText(getDOM(),
                "button_ok",
                "Ok"));
            _cancelButton = new JButton(GUIComponentNLS.getInstance().getNLSText(getDOM(),
                "button_cancel",
                "Cancel"));
            // Both buttons report to this view's actionPerformed, which tells them apart by
            // source.
            _okButton.addActionListener(this);
            addButtonKeyListener(_okButton);
            _cancelButton.addActionListener(this);
            addButtonKeyListener(_cancelButton);
            _buttonPanel = new JPanel(new BorderLayout());
            _buttonPanel.add(_okButton, BorderLayout.WEST);
            _buttonPanel.add(_cancelButton, BorderLayout.EAST);

           // evaluate the info from the selected referenced type if set 
           Type referencedKeyList = getReferencedKeyFieldType();
           
           // evaluate the info from the direct connected list
           if (referencedKeyList == null) {
               // Without a resolved referenced key, the key holder list's style supplies the
               // dialog settings. Without either one, the style lookup below has no type to use.
               referencedKeyList = evaluateReferencedKeyList();
           }

           // With table info present, equal alignments put both buttons into one horizontal box.
           // OK comes first when its sequence position is 0, and the box goes left, right or
           // centre. Adding the buttons to the box takes them out of the WEST and EAST slots used
           // above.
           if (referencedKeyList.getXUIDefinition().getStyle().getTableInfo() != null) {
               String okButtonAlignment = referencedKeyList
                   .getXUIDefinition().getStyle().getTableInfo()
                   .getOkButtonAlignment();
               String cancelButtonAlignment = referencedKeyList
                   .getXUIDefinition().getStyle().getTableInfo()
                   .getCancelButtonAlignment();

               if (okButtonAlignment.equalsIgnoreCase(
                   cancelButtonAlignment)) {
                   JPanel buttonBoxPanel = new JPanel();
                   buttonBoxPanel.setLayout(new BoxLayout(buttonBoxPanel,
                       BoxLayout.X_AXIS));

                   if (referencedKeyList
                       .getXUIDefinition().getStyle().getTableInfo()
                       .getOkButtonSeqPos() == 0) {
                       buttonBoxPanel.add(_okButton);
                       buttonBoxPanel.add(_cancelButton);
                   } else {
                       buttonBoxPanel.add(_cancelButton);
                       buttonBoxPanel.add(_okButton);
                   }

                   if (okButtonAlignment.equalsIgnoreCase("left")) {
                       _buttonPanel.add(buttonBoxPanel, BorderLayout.WEST);
                   } else if (okButtonAlignment.equalsIgnoreCase("right")) {
                       _buttonPanel.add(buttonBoxPanel, BorderLayout.EAST);
                   } else {
                       _buttonPanel.add(buttonBoxPanel, BorderLayout.CENTER);
                   }

               } else {
                   // Differing alignments are applied only as OK left with Cancel right at
                   // position 0, or Cancel left with OK right otherwise. Any other combination
                   // keeps the default WEST and EAST placement.
                   if (referencedKeyList
                       .getXUIDefinition().getStyle().getTableInfo()
                       .getOkButtonSeqPos() == 0) {
                       if (okButtonAlignment.equalsIgnoreCase("left") && cancelButtonAlignment.equalsIgnoreCase("right")) {
                           _buttonPanel.add(_okButton, BorderLayout.WEST);
                           _buttonPanel.add(_cancelButton, BorderLayout.EAST);
                       }
                   } else {
                       if (okButtonAlignment.equalsIgnoreCase("right") && cancelButtonAlignment.equalsIgnoreCase("left")) {
                           _buttonPanel.add(_cancelButton, BorderLayout.WEST);
                           _buttonPanel.add(_okButton, BorderLayout.EAST);
                       }
                   }
               }
           } else {
               _buttonPanel.add(_okButton, BorderLayout.WEST);
               _buttonPanel.add(_cancelButton, BorderLayout.EAST);
           }

            // Defaults: 600 by 600, and a location of (0,0) meaning "centre".
            Dimension dimension = new Dimension(600, 600);
            Point location = new Point(0, 0);

            //check if the style defines a dialog position && size
            if (referencedKeyList.getXUIDefinition().getStyle().isDialogMode() && referencedKeyList.getXUIDefinition().getStyle().getTableInfo() != null) {
                // A value of -1 marks an unset size part. Example: width 800 and height -1 give
                // 800 by 600.
                Dimension tempDim = referencedKeyList.getXUIDefinition()
                    .getStyle().getTableInfo().getDialogSize();
                Point tempPoint = referencedKeyList.getXUIDefinition().getStyle()
                    .getTableInfo().getDialogLocation();

                if (tempDim.getHeight() != -1 || tempDim.getWidth() != -1) {
                    dimension = new Dimension(
                        tempDim.getWidth() != -1 ? (int) tempDim.getWidth() : dimension.width,
                        tempDim.getHeight() != -1 ? (int) tempDim.getHeight() : dimension.height);
                }

                // The configured location is taken if either of its coordinates is set.
                if (tempPoint.getX() != -1 || tempPoint.getY() != -1) {
                    location = tempPoint;
                }
            }


            _dialog.setSize(dimension);

            //set the bounds
            //if location was not set calculate positions compared to
            //the surrounding dialog
            if (location.getX() == 0 && location.getY() == 0) {
                // Centred over the editor window. Example: a window at x 100 with width 1000 and a
                // 600-wide dialog gives x = 100 + (1000 - 600) / 2 = 300.
                Rectangle bounds = getEditor()
                                       .getWindow().getBounds();
                location.x = bounds.x
                    + (bounds.width
                    - _dialog.getSize().width) / 2;
                location.y = bounds.y
                    + (bounds.height
                    - _dialog.getSize().height) / 2;

            //otherwise the location is an offset to the editor bounds
           }else {
               // A configured location is an offset from the editor's own bounds, not a screen
               // position.
               Rectangle  bounds = getEditor().getBounds();
               
               location.x=(int)bounds.getX() + location.x;
               location.y=(int)bounds.getY() + location.y;
           }

            //set at least 0 to both if a offset
            //means negativ value becomes correct
            if (location.x < 0) {
                // Negative results are clamped to zero, so a negative offset cannot push the
                // dialog past the screen's top-left corner.
                location.x = 0;
            }

            if (location.y < 0) {
                location.y = 0;
            }
            _dialog.setLocation(location);
        }

        return _dialog;
    }

    /**
     *
     * @param currentRefType Type
     */
    protected void showSelection(Type currentRefType) {

        if (currentRefType != null) {
             // Fetches a visualizer for the entry with this view's model as context. commitDialog
             // and cancelDialog release the same pair from the cache.
             _dialogVisualizer = TypeVisualizerFactory.getInstance()
                                              .getVisualizer(currentRefType,
                                                             getModel());
             _scrollPane = new JScrollPane(createIndentedComponent((JComponent) _dialogVisualizer));

            // The content is cleared first because the dialog object is reused between openings.
            getDialog().getContentPane().removeAll();
            getDialog().getContentPane().add(_scrollPane, BorderLayout.CENTER);
            getDialog().getContentPane().add(_buttonPanel, BorderLayout.SOUTH);

            // The entry's name is the title by default. An entry sitting directly in a list uses
            // that list's dialog label instead.
            String dialogTitle = currentRefType.getName();

            if (currentRefType.getParent() != null
                && currentRefType.getParent().isList()) {
                dialogTitle = currentRefType.getParent().getXUIDefinition()
                                    .getStyle().getDialogLabel();
            }

            getDialog().setTitle(dialogTitle);

            getDialog().setVisible(true);
        }
    }

    public void domChanged(DOMChangeEvent event) {
        if (getModel() != null && event.getSource() != null
            && event.getSource() instanceof Type) {
            Type source = (Type) event.getSource();
            // Only events of type 256 are handled. A non-empty source directly under the
            // referenced key field makes the view rebuild the choices, reselect by the model
            // value, and write the model again.
            if (event.getType() == 256L) {
                if (!source.isEmpty()) {
                    if (source.getParent() != null && source.getParent() == getReferencedKeyFieldType()) {
                        // update the combo box
                        updateContextComboBox();
                        setSelectedType(((SimpleType) getModel()).getValue());
                        populateModel();
                    }
                }
            }
        }
    }

    protected void defaultBuild() {
        super.defaultBuild();
        // The DOM listener is added after the base build, and release removes it again.
        getDOM().addDOMChangeListener(this);
    }

    public void markError() {
        if (_contextComboBox != null) {
            // An etched border in the DOM's error color marks the combo box. resetError puts back
            // the border saved at build time.
            Border border = BorderFactory.createEtchedBorder(getDOM()
                                                                 .getErrorMarkingColor(),
                                                             Color.lightGray);
            _contextComboBox.setBorder(border);
        }
    }

    /**
     *
     * @return  String[]
     */
    private String[] getSchemaKeyRefFields() {

        KeyRefDefinition keyRefDef = ((SimpleType) getModel())
                                         .getKeyRefDefinition();

        if (keyRefDef != null) {
            // Holds the keyref definition's name, or is empty when the model has no definition.
            return new String[] { keyRefDef.getName() };
        } else {
            return new String[] {};
        }
    }

    private void hideOtherFields() {
        
        if (getSchemaKeyRefFields() != null) {
            // hide all other key ref fields - set visible false
            for (int i = 1; i < getSchemaKeyRefFields().length; i++) {
                String refFieldXPath = getSchemaKeyRefFields()[i];
                if (refFieldXPath != null) {
                    Type keyRefFieldType = TypePathExecuter.getInstance()
                                                     .getTypeForXPath(getModel(),
                                                                      refFieldXPath);
                    if (keyRefFieldType != null) {
                        keyRefFieldType.getXUIDefinition().getStyle()
                            .setVisibleAtRuntime(false);
                    }
                }
            }
        }
    }

    public void populateModel() {

        // Nothing is written without a model, a selection and a built combo box.
        if (getModel() != null && getSelectedType() != null) {

            if (_contextComboBox != null) {

               // set the selected type to the simple model view
               if (getSelectedType().isEmpty()) {
                   ((SimpleType) getModel()).setValue(this, "", false);
               } else if (getSelectedType().isSimple()) {
                   ((SimpleType) getModel())
                   .setValue(this, ((SimpleType) getSelectedType()).getPlainValue(), false);
               }
            }
        }
    }

    public void resetError() {
        if (_contextComboBox != null) {
            _contextComboBox.setBorder(_originalBorder);
        }
    }


    public void release() {

        // Listener registrations on the DOM, the key manager and property change support are
        // removed before the widgets are dropped.
        if (getDOM() != null) {
            getDOM().removeDOMChangeListener(this);
            getDOM().getKeyKeyRefManager().removeKeyKeyRefListener(this);
            getDOM().getPropertyChangeSupport().removePropertyChangeListener(this);
        }

        //removing editor listener
        if (_contextComboBox != null) {
            // The combo box is released and detached from this view before the field reference is
            // cleared.
            _contextComboBox.release();
            _contextComboBox.removeFocusListener(this);
            _contextComboBox.removeActionListener(this);
            _contextComboBox.setRenderer(null);
        }

        if (_newRefTypeButton != null) {
            _newRefTypeButton.removeFocusListener(this);
        }

        if (_detailsRefTypeButton != null) {
            _detailsRefTypeButton.removeFocusListener(this);
        }

        if (_jumpToButton != null) {
            _jumpToButton.removeFocusListener(this);
        }

        _choiceList = null;
        _selectedRefType = null;
        _conditionFE = null;
        _contextComboBox = null;
        _newRefTypeButton = null;
        _detailsRefTypeButton = null;
        _okButton = null;
        _cancelButton = null;
        _jumpToButton = null;
        _buttonPanel = null;
        if (_dialog != null) {
            // Disposing frees the dialog's native resources. The next getDialog call would build a
            // new one.
            _dialog.dispose();
        }
        _dialog = null;
        _scrollPane = null;
        _originalBorder = null;

        // The base class is released last, after this view has dropped its own listeners and
        // widgets.
        super.release();
    }

    public void setEnabled(boolean enabled) {
        // Enables or disables every built widget together with the base view.
        super.setEnabled(enabled);
        if (_contextComboBox != null) {
            _contextComboBox.setEnabled(enabled);
        }

        if (_newRefTypeButton != null) {
            _newRefTypeButton.setEnabled(enabled);
        }

        if (_detailsRefTypeButton != null) {
            _detailsRefTypeButton.setEnabled(enabled);
        }

        if (_jumpToButton != null) {
            _jumpToButton.setEnabled(enabled);
        }

    }

    public void setEditable(boolean editable) {
        if (_contextComboBox != null) {
            // Editability and focusability change together, so a read-only combo box leaves the
            // focus traversal. The Details and Jump to buttons are not affected.
            _contextComboBox.setEditable(editable, false);
            _contextComboBox.setFocusable(editable);
        }
        if (_newRefTypeButton != null) {
            _newRefTypeButton.setEditable(editable);
        }
    }

    /**
     *
     * @return  FormulaExpression
     */
    private FormulaExpression getConditionFormulaExpression() {
        // Built only once, and only when the style defines a condition. The expression has no
        // source type.
        if (_conditionFE == null && getModel().getXUIDefinition().getStyle().hasKeyRefConditionFormulaExpression()) {
            _conditionFE = new FormulaExpression(null, getModel().getXUIDefinition().getStyle().getKeyRefConditionFE());
        }
        return _conditionFE;
    }

    /**
     * 
     * @return SimpleType
     */
    protected SimpleType getReferencedKeyFieldType() {
        
       if (_referencedKeyFieldType == null) {
           // The casts require the model and its referenced key type to be SimpleType instances. A
           // null result is not cached, so each call retries.
           _referencedKeyFieldType = (SimpleType)((SimpleType) getModel()).getReferencedKeyType();
       }
        
       return _referencedKeyFieldType;
    }

    /**
     * method
     *
     * @return Type
     */
    protected Type evaluateKeyFieldTypeInEdTypeBranch() {
        return getSimpleModel().evaluatePossibleKeyType();
    }

    /*
    * (non-Javadoc)
    *
    * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
    */
    public void propertyChange(PropertyChangeEvent evt) {
       super.propertyChange(evt);
       if (getModel() != null && evt.getSource() != null && evt.getSource() instanceof Type) {
           // When the referenced key changes, the model is rewritten from the current selection
           // and the view then reselects from the model. When the model itself changes, the view
           // reselects and refreshes the button states.
           if (evt.getSource() == getReferencedKeyFieldType()) {
               populateModel();
               populateView();
           } else if (evt.getSource() == getModel()) {
               //if someone changes the type inner struture
                populateView();
                checkButtonEnabling();
           }
       }
    }

    private void checkButtonEnabling() {
        if (_detailsRefTypeButton != null) {
            // Buttons that were never built are skipped.
            _detailsRefTypeButton.setEnabled(canDetailsBeEnabled());
        }
    
        if (_jumpToButton != null) {
            _jumpToButton.setEnabled(canJumpToBeEnabled());
        }
    }
    
    public void requestFocus() {
       //focus the details button if it is focusable
       if (_detailsRefTypeButton != null && _detailsRefTypeButton.isFocusable()) {
           _detailsRefTypeButton.requestFocus();
       }
    }
    
    /**
    * 
    *  Listener methods to capture key events
    * 
    * ----------------------- */
  
   public void keyAdded(KeyKeyRefEvent event) {
       // update the referenced key field
       if (event.getKeyName().equals(getAssignedKeyName())) {
           // Only events for this view's key name matter. The choices are rebuilt, then the
           // selection is restored from the model value.
           updateContextComboBox();
           setSelectedTypeFromModel();
           // remember the key in order to select it after create
           if (_isAddingNewType) {
               // Recorded only while adding, so commitDialog can select the freshly created key.
               _createdReference = event.getEventSourceType();
           }
       }
   }

   public void keyChanged(KeyKeyRefEvent event) {
       if (event.getKeyName().equals(getAssignedKeyName())) {
           // The previous selection is read before the rebuild, because the rebuild replaces the
           // choices.
           Type lastSelectedType = getSelectedType();
           // update the referenced key field
           updateContextComboBox();
           
           // If the changed key is the selected one, it is reselected by its new plain value, and
           // populateModel writes that value into the model. Otherwise the selection is restored
           // from the unchanged model value.
           if (lastSelectedType != event.getEventSourceType()) {
               // update the key list according to the model
               setSelectedTypeFromModel();
           } else {
               // update the key list according to the changed entry
               setSelectedType(((SimpleType) event.getEventSourceType()).getPlainValue());
           }
           _contextComboBox.repaint();
       }

   }

   public void keyRefAdded(KeyKeyRefEvent event) {
   }

   public void keyRefChanged(KeyKeyRefEvent event) {
   }

   public void keyRefRemoved(KeyKeyRefEvent event) {
   }

   public void keyRemoved(KeyKeyRefEvent event) {
       if  (event.getKeyName().equals(getAssignedKeyName())) {
           // The cached referenced key is cleared when it is the key that was removed.
           if (event.getEventSourceType() == _referencedKeyFieldType) {
               _referencedKeyFieldType = null;
           }
           // A released model gets no refresh; that case is only logged when logging is enabled.
           if (!getModel().isReleased()) {               
               updateContextComboBox();
               setSelectedTypeFromModel();
               _contextComboBox.repaint();
           } else if (BrireLinProperties.LOG_ENABLED) {
               LogRegistry.getInstance().error(getClass(),"not destroyed view found for released key!");
           } 
       }
   }
   
  public void removeRefTypeFromRefList() {

      // Any exception is swallowed, so cancelDialog always continues after this call.
      try {

          ListType keyList = evaluateReferencedKeyList();

          if (keyList != null) {
              // The visualizer structure of the created entry is removed before the entry leaves
              // the key list.
              TypeVisualizerFactory.getInstance().removeVisualizerStructure(_createdKeyListEntry, true);
              keyList.removeChild(_createdKeyListEntry);
          }
      } catch (Exception e) {
      }
  }

  /**
   *
   * @return Type
   */
  public Type getSelectedType() {
      return _selectedRefType;
  }

    /**
     *
     * @return String
     */
    public String getAssignedKeyName() {
        // Once a definition exists, its key name is cached. Until then every call returns null.
        if (_assignedKeyName == null && getSimpleModel().getKeyRefDefinition() != null) {
            _assignedKeyName = getSimpleModel().getKeyRefDefinition().getKeyName();
        }
        return _assignedKeyName;
    }

   /**
    *
    * @return Type
    */
   private Type getToShowType() {
       // evalaute the correct parent
       Type toShowType = getParentListEntry(getSelectedType());
       // Fallback order: the list entry from getParentListEntry, then the first complex parent,
       // then the referenced key field. When that field is null, or is simple and has a parent,
       // the selected entry's parent is used instead.
       if (toShowType == null) {
           // evaluate the first none collection and non attribute parent
           toShowType = DOMHelper.getComplexParent(getSelectedType());
       }
       if (toShowType == null) {
           toShowType = getReferencedKeyFieldType();
           if (toShowType == null) {
               toShowType = getSelectedType()
                       .getParent();
           } else if (toShowType.isSimple() && toShowType.getParent() !=null) {
               // is this is a simple one get the parent
               toShowType = getSelectedType()
                       .getParent();
           }
       }
       return toShowType;
   }
}
