package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.EmptyType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ChoiceComboboxRenderer;
import com.brirelin.core.ui.ChoiceName;
import com.brirelin.core.ui.EditablePanel;
import com.brirelin.core.ui.TabbableView;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.ImageHelper;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.LicenseChecker;
import com.brirelin.core.util.XMLSchemaPositionSorter;
import com.brirelin.core.xui.FormLayoutInfo;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.core.xui.TableCell;
import com.brirelin.swing.ui.layout.ListLayout;
import com.brirelin.swing.ui.layout.TabActionIcon;
import com.brirelin.swing.ui.tools.FontFactory;
import com.brirelin.swing.ui.tools.FontTools;
import com.brirelin.swing.ui.tools.FormLayoutBuilder;
import com.brirelin.swing.ui.tools.HyperTextLabel;
import com.brirelin.swing.ui.tools.JAXJSplitPanePanel;
import com.brirelin.swing.ui.wrapper.JAXJButton;
import com.brirelin.swing.ui.wrapper.JAXJCheckBox;
import com.brirelin.swing.ui.wrapper.JAXJComboBox;
import com.brirelin.swing.ui.wrapper.JAXJRadioButton;
import com.brirelin.swing.ui.wrapper.JAXJTabbedPane;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <code>CompositeView</code> shows an element with child elements.
 */
public abstract class AbstractCompositeView extends AbstractView implements
	TabbableView, ActionListener, DOMChangeListener, ChangeListener,
	ItemListener {
    protected ButtonGroup _group;
    protected JAXJComboBox _choiceComboBox;
    protected Hashtable _visualizers;
    private JAXJTabbedPane _tabbedPane;
    protected JComponent _visibleComponent;
    protected JAXJCheckBox _optionalCheckBox;
    protected JPanel _choicePanel;
    protected JPanel _selectedPanel;
    protected JPanel _selectionPanel;
    protected JPanel _componentHolderPanel;
    protected JPanel _choiceRadioButtonPanel;
    protected JPanel _choiceComboBoxPanel;
    protected JPanel _radioButtonPanel;

    protected FormLayout _componentHolderTableLayout;

    protected boolean _isUsingComboBox = false;

    private Vector _choiceGuiElements;

    protected boolean _isInitializing = false;

    protected boolean _isInsertingTab = false;

    /**
     * TAB_TYPE
     */
    protected static final String CLIENT_PROPERTY_TAB_TYPE = "TAB_TYPE";

    public AbstractCompositeView() {
    }

    /**
         * AbstractCompositeView constructor comment.
         * 
         * @param context
         *            Type
         */
    public AbstractCompositeView(Type context) {
	super(context);
    }

    /**
         * This method gets called when radio buttons or combobox values are
         * selected.
         * 
         * @param e the event
         */
    public void actionPerformed(ActionEvent e) {
	Type selectedType = null;

	// looking for the choice name from combobox
	if (isUsingComboBox()) {
	    // The " " type name is the no-selection entry. It leaves selectedType null, and passing
	    // null to setChoosenType clears the choice.
	    ChoiceName selectedName = (ChoiceName) getComboBox().getSelectedItem();
	    if (!selectedName.getTypeName().equals(" ")) {
		// An abstract model picks among derived types. The current chosen type is reused when its
		// name matches, so existing content is kept.
		if (getModel().isAbstract()) {
		    if ((getModel().getChoosenType() != null)
			    && selectedName.getTypeName().equals(
				    getModel().getChoosenType().getName())) {
			selectedType = getModel().getChoosenType();
		    } else {
			selectedType = DOMHelper.getDerivedType(getModel(), selectedName.getTypeName(),
				true);
		    }
		} else {
		    selectedType = getModel().getDirectChild(
			    selectedName.getTypeName());
		    // A choice child not yet in the model is created on demand from its type name.
		    if (selectedType == null) {
			selectedType = ((CompositeType) getModel())
				.createChoiceType(selectedName.getTypeName());
		    }
		}
	    }
	} // looking for the choice name from radio button elements
	else if (getButtonGroup().getSelection() != null) {
	    // The action command carries the type name, not the shown label; addButton sets it.
	    String name = getButtonGroup().getSelection().getActionCommand();
	    selectedType = getModel().getDirectChild(name);
	    if (!name.equals(" ")) {
		selectedType = getModel().getDirectChild(name);

		if (selectedType == null) {
		    selectedType = ((CompositeType) getModel())
			    .createChoiceType(name);
		}
	    }

	    // the selected radio button becomes the first focusable component
	    Enumeration radiobtns = getButtonGroup().getElements();
	    while (radiobtns.hasMoreElements()) {
		JRadioButton radioBtn = (JRadioButton) radiobtns.nextElement();
		if (radioBtn.getActionCommand().equals(name) && radioBtn.isSelected()) {
		    setFirstFocusableComponent(radioBtn);
		    break;
		}
	    }
	}
	// The error border is cleared only for a required abstract model that now has a type.
	if (getModel().isAbstract() && getModel().isRequired()
		&& selectedType != null) {
	    resetError();
	}
	((AbstractType) getModel()).setChoosenType(null, selectedType, false,
		true, !hasBeenBuilt());

	// The editor is redrawn after the model change so that tree and tabs follow the new choice.
	if (getEditor() != null) {
	    getEditor().updateUI();
	}
    }

    /**
         * Creates a choice radio button and adds it to the given panel.
         * 
         * @param id the action command (type name)
         * @param name the button text
         * @param toolTipText
         * @param radioBtnPanel
         *            javax.swing.JPanel
         * @param selected
         *            boolean
         * @param readOnly
         *            boolean
         * @return the new radio button
         */
    private JAXJRadioButton addButton(String id, String name, String toolTipText,
	    JPanel radioBtnPanel, boolean selected, boolean readOnly) {
	// Every button is also stored in the choice GUI elements so setEnabled and setEditable can
	// reach it.
	JAXJRadioButton radioBtn = new JAXJRadioButton(name, selected);
	getChoiceGuiElements().add(radioBtn);

	radioBtn.setActionCommand(id);
	getButtonGroup().add(radioBtn);
	radioBtn.addActionListener(this);
	radioBtn.addFocusListener(this);

	radioBtn.setAlignmentX(JComponent.LEFT_ALIGNMENT);
	radioBtn.setEnabled(!readOnly);
	if (toolTipText != null && !toolTipText.equals(""))
	    radioBtn.setToolTipText(toolTipText);
	radioBtnPanel.add(radioBtn);
	// A horizontal row gets a two-space label after each button as a gap.
	if (getStyle().isChoiceOrientationHorizontal())
	    radioBtnPanel.add(new javax.swing.JLabel("  "));

	return radioBtn;
    }

    /**
         * Method isApplyCaptionOnLabel.
         * 
         * @return boolean
         */
    private boolean isApplyCaptionOnLabel() {
	return getDOM().getGlobalDefinition()
		.isGlobalApplyCaptionIndentOnLabel();
    }

    /**
         * Method isApplyCaptionOnComponent.
         * 
         * @return boolean
         */
    private boolean isApplyCaptionOnComponent() {
	return getDOM().getGlobalDefinition()
		.isGlobalApplyCaptionIndentOnComponent();
    }

    /**
         * Method isUsingCustomLayout.
         * 
         * @return true if table layout or splitter panel is used
         */
    private boolean isUsingCustomLayout() {
	return isUsingTableLayout() || isUsingSplitterLayout();
    }

    /**
         * 
         * Method applies a custom layout manager if specified. Method applies
         * all custom layoutdefinitions for the current instance ..
         * 
         * @param compHolder - holds all views of composite childs
         * @param childs - contains all composite elements of type composite
         * @param isTabHolder - true if it is in the tab
         */
    public void applyCustomLayout(JPanel compHolder, List childs, boolean isTabHolder) {
	// The table and splitter layouts are checked independently; if both are defined, both are
	// added to the holder.
	if (isUsingTableLayout()) {
	    applyTableLayout(compHolder);
	    add(compHolder, BorderLayout.CENTER);
	}

	if (isUsingSplitterLayout()) {
	    applySplitterLayout(compHolder);
	    add(compHolder, BorderLayout.CENTER);
	}
    }

    /**
         * 
         * Method applyTabbing.
         * 
         * @param childs
         * @param isTabHolder
         */
    private void applyTabbing(List childs, boolean isTabHolder) {
	// Builds tabs only for non-simple children, since simple children were already placed inline
	// by applyStandardLayout. The skip rules match the ones used there.
	if (isTabHolder && childs != null) {
	    boolean isShowingTree = getDOM().getGlobalDefinition().isShowingTree();
	    boolean rootIsTreeNode = getDOM().getRootType().isRepresentedAsTreeNode();

	    for (int i = 0; i < childs.size(); i++) {
		Type child = (Type) childs.get(i);
		StyleDefinition childStyle = child.getStyle();
		boolean childVisible = childStyle.isVisible();
		boolean childVisibleAtRuntime = childStyle.isVisibleAtRuntime();

		if (child.isSimple()) {
		    continue;
		}

		// Children of type classification SimpleTypeList never get a tab.
		if (child.getTypeClassification() == Type.SimpleTypeList) {
		    continue;
		}

		// add all tabs according to their visible flag
		if (childVisible || childVisibleAtRuntime) {
		    // do not add child tabs pegging to a tree subnode
		    if (childStyle.isSelfViewHolder() && isShowingTree
			    && rootIsTreeNode) {
			continue;
		    }

		    // do not add tabs if element is hidden in optional mode of
		    // tree
		    if (!childStyle.isVisibleInOptionalTreeMode()) {
			continue;
		    }

		    // do not create tab on a visualizer which should not be
		    // rendered
		    if (!child.isRenderable()) {
			continue;
		    }

		    addTab(child);
		}
	    }
	}
    }

    /**
         * 
         * Method applies the standard layout to all childs of this composite
         * ..
         * 
         * @param compHolder
         * @param childs
         * @param isTabHolder
         */
    public void applyStandardLayout(JPanel compHolder, List childs, boolean isTabHolder) {
	// Only the first visible child may supply the first focusable component. If that child yields
	// no visualizer, no other child takes its place.
	int indexOfFirstVisibleItemVisualizer = -1;
	JComponent itemVisualizer = null;
	if (childs == null) {
	    return;
	}

	boolean isShowingTree = getDOM().getGlobalDefinition().isShowingTree();
	boolean rootIsTreeNode = getDOM().getRootType().isRepresentedAsTreeNode();

	for (int i = 0; i < childs.size(); i++) {
	    Type child = (Type) childs.get(i);

	    StyleDefinition childStyle = child.getStyle();
	    boolean childVisible = childStyle.isVisible();
	    boolean childVisibleAtRuntime = childStyle.isVisibleAtRuntime();
	    itemVisualizer = null;

	    if (!childVisible && !childVisibleAtRuntime) {
		continue;
	    }

	    if (indexOfFirstVisibleItemVisualizer == -1) {
		indexOfFirstVisibleItemVisualizer = i;
	    }

	    // Outside a tab holder, self view holders get no inline visualizer here.
	    if (!isTabHolder && !childStyle.isSelfViewHolder()) {
		Visualizer visualizer = TypeVisualizerFactory.getInstance()
			.getVisualizer(child, this._context);
		if (visualizer instanceof JComponent) {
		    itemVisualizer = (JComponent) visualizer;
		}
	    }

	    // in a tab holder only simple children are added to the component
	    // holder, the others become tabs
	    if (isTabHolder && (!childStyle.isSelfViewHolder() || !isShowingTree
		    || !rootIsTreeNode)) {
		// initialize table visualizers
		if (child.isSimple() || ((child instanceof SimpleTypeList) && !child
			.getStyle().isUsingSerialList())) {
		    itemVisualizer = (JComponent) TypeVisualizerFactory
			    .getInstance().getVisualizer(child, this._context);
		    // Keys here are the child type name, the same key that the other branch and removeTab,
		    // populateModel and showTabType use.
		    getVisualizers().put(child.getName(), itemVisualizer);
		    this.addComponentToComponentHolder(compHolder, itemVisualizer);
		}
	    } else {
		// add the child visualizer to the component holder
		if (itemVisualizer != null) {
		    getVisualizers().put(child.getName(), itemVisualizer);
		    this.addComponentToComponentHolder(compHolder, itemVisualizer, child);
		}
	    }

	    if (i == indexOfFirstVisibleItemVisualizer) {
		if (itemVisualizer != null) {
		    // Assumes the factory returns an AbstractView for every child.
		    setFirstFocusableComponent(((AbstractView) itemVisualizer)
			    .getFirstFocusableComponent());
		}
	    }

	    // The component still takes its row but stays hidden while the type lives as a tree node
	    // in optional tree mode.
	    if (itemVisualizer != null && !childStyle.isVisibleInOptionalTreeMode()
		    && child.isRepresentedAsTreeNode()) {
		itemVisualizer.setVisible(false);
	    }
	}
    }

    /**
         * Builds the view for the composite model.
         */
    protected void defaultBuild() {
	// Builds the whole view once: layout rules, child visualizers, tabs or serial panel, choice
	// panel, hint, read-only state and, for the root under a community license, a banner.
	// _isInitializing stays true throughout so that addTab and showTabType skip tab reselection
	// and tree highlighting until the pane is complete.
	setName("mainVisualizerPanel");
	_isInitializing = true;
	// This override only reaches the component holder, and that panel is created lazily below, so
	// on a first build this call finds no holder and has no effect.
	setBorder(null);
	setLayout(new java.awt.BorderLayout());
	CompositeType model = (CompositeType) getModel();
	StyleDefinition style = model.getStyle();

	List compChilds = model.getComposites();
	JPanel serialHolderPanel = null;
	// a choice composite holds and displays its visualizer at the same
	// level,
	// no sub view will be created for it

	JPanel compHolder = getComponentHolder();
	// One stretching column and one "pref" row. Rows are inserted at index getRowCount(), which is
	// before this last row, so it always stays empty at the bottom. With one row the first child
	// goes into row 1 and the count becomes 2.
	_componentHolderTableLayout = new FormLayout("0:g(-1.0)", "p");
	compHolder.setLayout(_componentHolderTableLayout);
	boolean isTabHolder = style.isTabHolder();

	// use the choice attributes as visualization childs to be able to
	// visualize the choice as blank combobox or with radiobuttons
	if (model.isChoice()) {
	    // A choice is shown through its attributes, so it can appear as a blank combobox or as
	    // radio buttons.
	    compChilds = model.getAttributes();
	}

	// used for abstract to show no children in the serial modus
	if (model.isAbstract()) {
	    // Runs after the choice check, so an abstract model shows no children even when it is also
	    // a choice.
	    compChilds = new Vector();
	}

	if (isTabHolder) {
	    // The UIController listener is registered before this view's own listener; release()
	    // removes both.
	    getTabbedPane().addChangeListener(UIController.getInstance());
	    getTabbedPane().addChangeListener(this);
	} else if (style.isChildrenSerialView()) {
	    serialHolderPanel = new JPanel(new ListLayout(1));
	    serialHolderPanel.setName("serialHolderPanel");
	}

	// check for layout managers
	if (this.isUsingCustomLayout()) {
	    applyCustomLayout(compHolder, compChilds, isTabHolder);
	} else {
	    applyStandardLayout(compHolder, compChilds, isTabHolder);
	}

	// adds tabs to component holder if its a tab holder
	if (style.isTabHolder()) {
	    // Tabs are added only after the simple children, so the tabbed pane takes the row below
	    // them.
	    this.applyTabbing(compChilds, isTabHolder);
	    this.addComponentToComponentHolder(compHolder, getTabbedPane());
	    // resetting the selection is needed,
	    // because otherwise the JTabbedPane does not draw its content
	    if (getTabbedPane().getTabCount() > 0) {
		getTabbedPane().setSelectedIndex(-1); // intentional
		// Going through -1 fires a change even if index 0 was already selected, so stateChanged
		// builds the first tab's content.
		getTabbedPane().setSelectedIndex(0);
	    } else {
		getTabbedPane().setVisible(false);
	    }
	} else if (style.isChildrenSerialView()) {
	    this.addComponentToComponentHolder(compHolder, serialHolderPanel);
	}

	if (model.isChoice()) {
	    initChoicePanel();
	    addComponentToComponentHolder(compHolder, getChoicePanel());
	}
	JComponent editorComponent;
	// The row count exceeds 1 only once some component was added, so an empty holder is used as is
	// without a caption panel.
	if (!isUsingCustomLayout()
		&& (_componentHolderTableLayout.getColumnCount() > 1 || _componentHolderTableLayout
			.getRowCount() > 1))
	    editorComponent = getCaptionPanel(compHolder);
	else {
	    editorComponent = compHolder;
	}

	setParentTableLayout(_componentHolderTableLayout);
	setParentTablePanel(compHolder);
	add(editorComponent, BorderLayout.CENTER);

	if (style.hasHint()) {
	    String hintText = style.getHintText();
	    Color color = style.getHintColor();
	    boolean isFormula = style.isHintTextFormula();
	    boolean isBold = style.isHintTextBold();
	    showHint(hintText, isFormula, color, isBold);
	}
	
	
	boolean isEditable = style.isEditable();
	// Only a read-only style calls setEditable; an editable style keeps the children's current
	// state.
	if (!isEditable)
	    setEditable(isEditable);

	// with a community license the root view shows a branding banner
	if (getModel().isRoot() && LicenseChecker.getInstance().hasCommunityLicense()) {
	    JPanel bannerHolderPanel = new JPanel(new BorderLayout());
	    JPanel bannerPanel = new JPanel();
	    bannerPanel.setBackground(new Color(238, 244, 217));
	    bannerPanel.setBorder(BorderFactory.createLineBorder(new Color(212, 243,
		    105)));
	    JLabel titleLabel = new JLabel("Generated by");
	    titleLabel.setFont(FontTools.getBoldFont(10.0F));
	    titleLabel.setForeground(new Color(31, 97, 23));
	    bannerPanel.add(titleLabel);
	    HyperTextLabel linkLabel = new HyperTextLabel("BrireLin",
		    "http://www.vendor.example");
	    linkLabel.setFont(FontTools.getBoldFont(10.0F));
	    linkLabel.setForeground(new Color(31, 97, 23));

	    bannerPanel.add(linkLabel);
	    JLabel textLabel = new JLabel(
		    " free community license. (C)copyright 2001-2009 by Sample Vendor Corp. All rights reserved.");
	    bannerPanel.add(textLabel);
	    textLabel.setFont(FontTools.getBoldFont(10.0F));
	    textLabel.setForeground(new Color(31, 97, 23));
	    bannerHolderPanel.add(bannerPanel, BorderLayout.WEST);

	    this.add(bannerHolderPanel, BorderLayout.SOUTH);
	}
	// Must be reset last; from here on addTab selects new tabs and showTabType highlights tree
	// entries.
	_isInitializing = false;
    }

    /**
         * Method to apply splitter panel
         * 
         * @param holderPanel JPanel
         */
    private void applySplitterLayout(JPanel holderPanel) {
	// A failure while building the splitter is printed, and the panel is then not added to the
	// holder.
	JAXJSplitPanePanel spanel = new JAXJSplitPanePanel(true);

	try {
	    spanel.buildLayout(this.getModel(), this.getStyle()
		    .getSplitterLayoutDefinition());
	} catch (Exception e) {
	    e.printStackTrace();
	    return;
	}

	addComponentToComponentHolder(holderPanel, spanel);
    }

    /**
         * This method adds type as tab to tab holder based on it take care about
         * position in schema
         * 
         * @param type Type to add as tab holder
         */
    public void addTab(Type type) {
	// check for duplicate tabs!
	if (type == null || getTabIndex(type) != -1) {
	    return;
	}
	int index = 0;
	int topIndent = getDOM().getGlobalDefinition()
		.getGlobalTopIndent();
	int bottomIndent = getDOM().getGlobalDefinition()
		.getGlobalBottomIndent();
	int leftIndent = getDOM().getGlobalDefinition()
		.getGlobalLeftIndent();
	int rightIndent = getDOM().getGlobalDefinition()
		.getGlobalRightIndent();

	// The indents go unchanged into the specs. With left 10 and right 10, the columns are
	// "10,f:400px:g(100),10" and the content sits in cell 2,2.
	String columnSpec = "" + leftIndent + ",f:400px:g(100)," + rightIndent;
	String rowSpec = "" + topIndent + ",pref," + bottomIndent;

	FormLayout formLayout = new FormLayout(columnSpec, rowSpec);
	JPanel indentPanel = new JPanel(formLayout);
	indentPanel.setName("indentPanel");
	// The tab's type is kept on its holder panel; getTabIndex, getSelectedTabType and the popup
	// actions read it back from there.
	indentPanel.putClientProperty(CLIENT_PROPERTY_TAB_TYPE, type);
	// determine the index for the new tab
	XMLSchemaPositionSorter sorter = new XMLSchemaPositionSorter(false);
	// Finds the schema position. The new tab goes before the first tab for which compare is false,
	// or after the last tab if it is true for all. With tabs A,B,C where A gives true and B false,
	// the index is 1. An empty pane gives index 0.
	for (int i = 0; i < getTabbedPane().getTabCount(); i++) {
	    Type compareTabType = (Type) ((JComponent) getTabbedPane().getComponentAt(i))
		    .getClientProperty(CLIENT_PROPERTY_TAB_TYPE);
	    if (compareTabType != null) {
		boolean isGreater = sorter.compare(compareTabType, type);
		if (!isGreater) {
		    index = i;
		    break;
		} else if (i == getTabbedPane().getTabCount() - 1) {
		    index = i + 1;
		    break;
		}
	    }
	}

	// Suppresses stateChanged while insertTab fires its change events, so no visualizer is built
	// for a half-inserted tab.
	this._isInsertingTab = true;
	Icon icon = null;
	// The serialize toggle icon is shown only for optional types when tab serialization can be
	// changed by the user.
	if (type.getDOM().getGlobalDefinition().isUserModfiedTabSerialization()
		&& !type.isRequired())
	    icon = getTabActionIcon(index);
	getTabbedPane().insertTab(type.getStyle().getCaptionTitleLabel(), icon, indentPanel,
		null, index);
	this._isInsertingTab = false;

	if (!_isInitializing) {
	    // Going through -1 forces a change event even when the index is unchanged, so the new
	    // tab's content is built by showTabType.
	    getTabbedPane().setSelectedIndex(-1); // intentional
	    getTabbedPane().setSelectedIndex(index);
	}

	getTabbedPane().setVisible(true);
    }

    /**
         * Build tab action icon for editing single type.
         * 
         * @param index int
         * @return TabActionIcon
         */
    public TabActionIcon getTabActionIcon(int index) {
	// Both actions are enabled only when the hierarchy is editable. They act on the selected tab,
	// not on the stored "tabIndex".
	boolean isEditable = getStyle().isHierarchyEnabled(this.getModel());
	Action tabAction = getSerializeTabAction();
	tabAction.putValue("tabIndex", new Integer(index));
	Action inverseAction = getNotSerializeTabAction();
	tabAction.setEnabled(isEditable);
	inverseAction.setEnabled(isEditable);
	TabActionIcon icon = new TabActionIcon(tabAction, inverseAction);
	return icon;
    }

    /**
         * Method that create Action for action on tab icon
         * 
         * @return Action
         */
    public Action getSerializeTabAction() {
	Action serializeAction = new AbstractAction() {
	    public void actionPerformed(ActionEvent e) {
		getSelectedTabType().setSerializable(true);
		getSelectedTabType().setEditable(true);
		getSelectedTabType().putClientProperty("userChangedSerialize", "true");
	    }
	};
	serializeAction.putValue(Action.SMALL_ICON,
		ImageHelper.getInstance().getImageIcon(
			"com/brirelin/core/images/files/serializeDelete.gif"));
	return serializeAction;
    }

    /**
         * Method that create Action for action on tab icon
         * 
         * @return Action
         */
    public Action getNotSerializeTabAction() {
	Action serializeAction = new AbstractAction() {
	    public void actionPerformed(ActionEvent e) {
		getSelectedTabType().setSerializable(false);
		getSelectedTabType().setEditable(false);
		getSelectedTabType().removeClientProperty("userChangedSerialize");
	    }
	};
	serializeAction.putValue(Action.SMALL_ICON,
		ImageHelper.getInstance().getImageIcon(
			"com/brirelin/core/images/files/serializeNew.gif"));

	return serializeAction;
    }

    /**
         * This method returns tab index for given type
         * 
         * @param type Type
         * @return int
         */
    private int getTabIndex(Type type) {
	int tabIndex = -1;
	for (int i = 0; i < getTabbedPane().getTabCount(); i++) {
	    Type tabType = (Type) ((JComponent) getTabbedPane().getComponentAt(i))
		    .getClientProperty(CLIENT_PROPERTY_TAB_TYPE);
	    if (tabType == type) {
		tabIndex = i;
		break;
	    }
	}
	return tabIndex;
    }

    /**
         * This method removes tab associated with given type
         * 
         * @param type Type
         */
    public void removeTab(Type type) {
	// Returns early when there are no tabs, so a type without a tab is a no-op.
	if (getTabbedPane() == null || getTabbedPane().getTabCount() <= 0) {
	    return;
	}
	int tabIndex = getTabIndex(type);

	if (tabIndex > -1) {
	    getTabbedPane().removeTabAt(tabIndex);
	    // Removing the cached visualizer by name means a re-added tab gets a fresh one.
	    getVisualizers().remove(type.getName());
	}

	int selectedIndex = getTabbedPane().getSelectedIndex();
	// Reselecting through -1 redraws the remaining tab. If nothing was selected, the pane is
	// hidden instead.
	getTabbedPane().setSelectedIndex(-1); // intentional
	if (selectedIndex > -1) {
	    getTabbedPane().setSelectedIndex(selectedIndex);
	} else {
	    getTabbedPane().setVisible(false);
	}
    }

    /**
         * Method will accept a JComponent and place it into a new row of the
         * holderPanel.
         * 
         * @param holderPanel the JPanel to be filled with newComponent
         * @param newComponent the JComponent to put in holderPanel
         */
    private void addComponentToComponentHolder(JPanel holderPanel, JComponent newComponent) {
	if (newComponent == null || holderPanel == null) {
	    return;
	}
	if (_componentHolderTableLayout == null) {
	    return;
	}
	// Inserting at getRowCount() puts the component just above the trailing empty row.
	int numberOfRows = this._componentHolderTableLayout.getRowCount();
	RowSpec rowSpec = new RowSpec("pref");
	this._componentHolderTableLayout.insertRow(numberOfRows, rowSpec);

	holderPanel.add(newComponent, "1," + numberOfRows);
    }

    /**
     * Method will accept a JComponent and place it into a new row of the
     * holderPanel. The row alignment depends on the visibility of the type.
     * 
     * @param holderPanel the JPanel to be filled with newComponent
     * @param newComponent the JComponent to put in holderPanel
     * @param type the type to by principle added to holderPanel
     */
    private void addComponentToComponentHolder(JPanel holderPanel, JComponent newComponent,
	    Type type) {
	if (newComponent == null || holderPanel == null) {
	    return;
	}
	if (_componentHolderTableLayout == null) {
	    return;
	}
	int numberOfRows = this._componentHolderTableLayout.getRowCount();

	if (newComponent instanceof AbstractView) {
	    ((AbstractView) newComponent).setRowIndexInParentTableLayout(numberOfRows);
	    ((AbstractView) newComponent).setParentTableLayout(this._componentHolderTableLayout);
	}

	// A type visible only at runtime gets a top-aligned row, so its content stays at the top.
	if (type.getStyle().isVisibleAtRuntime() && !type.getStyle().isVisible()) {
	    RowSpec rowSpec = new RowSpec("top:pref");
	    this._componentHolderTableLayout.insertRow(numberOfRows, rowSpec);
	} else {
	    this._componentHolderTableLayout.insertRow(numberOfRows,
		    this.getRowSpec("pref"));
	}

	holderPanel.add(newComponent, "1," + numberOfRows);
    }

    /**
         * Lazily creates the panel holding the child components.
         * 
         * @return <code>JPanel</code> representing _componentHolderPanel
         */
    private JPanel getComponentHolder() {
	if (_componentHolderPanel == null) {
	    _componentHolderPanel = new JPanel();
	    _componentHolderPanel.setName("componentHolderPanel");
	}

	return _componentHolderPanel;
    }

    /**
         * Method choicePanel.
         * 
         * @return JPanel
         */
    public JPanel getChoicePanel() {
	if (_choicePanel == null) {
	    _choicePanel = new JPanel();
	    _choicePanel.setName("choicePanel");
	}

	return _choicePanel;
    }

    /**
         * Shows the added choice if it is relevant for this view.
         * 
         * @param event the notice
         */
    public void domChanged(DOMChangeEvent event) {
	// Only choice views react, and only to added nodes. An empty type counts only if it is this
	// model's own EmptyType, compared by identity.
	if (this.getModel()!=null && this.getModel().isChoice() && event.isAddingNode()) {
	    Type source = (Type) event.getSource();
	    if (source.isEmpty()) {
		EmptyType emptyType = ((CompositeType) this.getModel()).getEmptyType();
		if (emptyType != null && emptyType == source) {
		    showChoice(source);
		}
	    } else if (isRelevant(source)) {
		showChoice(source);
	    }
	}
    }

    /**
         * Get the border of the border panel, null if there is none.
         * 
         * @return Returns the border.
         */
    public Border getBorder() {
	Border border = null;
	// The border lives on the border panel; this returns null until that panel exists.
	if (_borderPanel != null)
	    border = _borderPanel.getBorder();
	return border;
    }

    /**
         * @return javax.swing.ButtonGroup
         */
    private ButtonGroup getButtonGroup() {
	if (_group == null) {
	    _group = new ButtonGroup();
	}

	return _group;
    }

    /**
         * @return Returns the combo box for making a choice among all possible
         *         child element instances
         */
    private JAXJComboBox getComboBox() {
	if (_choiceComboBox == null) {
	    // The view passes itself as focus, action and view listener but no item listener.
	    _choiceComboBox = createChoiceComboBox(getModel(), this, this, null,
		    this);
	}
	return _choiceComboBox;
    }

    /**
         * General method which creates a choice combobox with choice values
         * 
         * @param model holds the type for which a combobox should be created
         * @param focListener the focus listener
         * @param actListener the action listener
         * @param itemListener the item listener
         * @param view the ui element that is abstract of composition
         * 
         * @return returns the combobox which is not yet added to the panel
         */
    public static JAXJComboBox createChoiceComboBox(Type model, FocusListener focListener,
	    ActionListener actListener, ItemListener itemListener, AbstractView view) {
	// The view argument must not be null, since it always becomes the holder of the first
	// focusable component.
	JAXJComboBox choiceComboBox = null;
	Document dom = model.getDOM();
	StyleDefinition style = model.getStyle();

	if (model.isAbstract()) {
	    choiceComboBox = getDerrivedTypesComboBox(actListener, model,
		    model.getChoosenType());
	} else {
	    choiceComboBox = new JAXJComboBox();
	    choiceComboBox = getChoiceComboBox(choiceComboBox, actListener,
		    model, model.getChoosenType());
	    // The height is taken from a plain JTextField's preferred height, so the combobox lines up
	    // with text fields.
	    choiceComboBox.setPreferredSize(new Dimension(
		    (int) choiceComboBox.getPreferredSize().getWidth(), (int) (new JTextField())
			    .getPreferredSize().getHeight()));
	}
	view.setFirstFocusableComponent(choiceComboBox);
	choiceComboBox.setRenderer(new ChoiceComboboxRenderer());

	// determine and set the background color
	if (style.isEditable()) {
	    if (style.getBackgroundColor() != null) {
		choiceComboBox.setBackground(style.getBackgroundColor());
	    } else {
		if (model.isRequired()) {
		    if (style.isApplicationRequired()) {
			choiceComboBox.setBackground(dom
				.getApplicationFieldColor());
		    } else {
			choiceComboBox.setBackground(dom
				.getSchemaRequiredFieldColor());
		    }
		} else {
		    choiceComboBox.setBackground(dom.getOptionalFieldColor());
		}
	    }
	}

	// add the listeners
	if (itemListener != null)
	    choiceComboBox.addItemListener(itemListener);
	if (focListener != null)
	    choiceComboBox.addFocusListener(focListener);

	return choiceComboBox;
    }

    /**
         * @return Returns the hashtable of child visualizers
         */
    protected Hashtable getVisualizers() {
	if (_visualizers == null) {
	    _visualizers = new Hashtable();
	}
	return _visualizers;
    }

    /**
         * Builds the choice panel with the selection and the selected panel.
         */
    protected void initChoicePanel() {
	getChoicePanel().setLayout(new BorderLayout());
	getSelectedPanel().setLayout(new BorderLayout());

	// determine whether to display combo box or radio buttons
	if (this.getStyle().isChoiceAsRadioButton()) {
	    this.setSelectionPanel(getChoiceRadioButtonPanel());
	} else {
	    this.setSelectionPanel(getChoiceComboBoxPanel());
	}

	getChoicePanel().add(this.getSelectionPanel(), BorderLayout.NORTH);

	getChoicePanel().add(getSelectedPanel(), BorderLayout.CENTER);

	// Registered for choice views only; release() removes it.
	getDOM().addDOMChangeListener(this);

	Type type = this.getModel().getChoosenType();
	if (type != null) {
	    showChoice(type);
	}

	// Choice entries in a list using the quick chooser hide their own selector and label.
	if (!this.getModel().isRoot()
		&& this.getModel().getParent().isList()
		&& getDOM().getGlobalDefinition()
			.isUsingQuickChooserForChoiceListEntries()) {
	    if (this._choiceComboBoxPanel != null) {
		this._choiceComboBoxPanel.setVisible(false);
	    }
	    if (this._choiceRadioButtonPanel != null) {
		this._choiceRadioButtonPanel.setVisible(false);
	    }
	    if (this._label != null) {
		this._label.setVisible(false);
	    }
	}
	// hide the selection panel if no choice is available
	if (!getStyle().isChoiceAvailable()) {
	    getSelectionPanel().setVisible(false);
	}
    }

    /**
         * Create and return the comboBox UI.
         */
    protected JPanel getChoiceComboBoxPanel() {
	// lazy creation of the panel
	if (_choiceComboBoxPanel == null) {
	    _choiceComboBoxPanel = initComboBox();
	}
	return _choiceComboBoxPanel;
    }

    /**
         * Creates the Panel which holds the comboBox
         * 
         * @return JPanel
         */
    private JPanel initComboBox() {
	// Setting this flag decides whether actionPerformed, showChoice and populateView use the
	// combobox or the radio buttons.
	this._isUsingComboBox = true;

	if (getStyle().isRepresentedAsTab()) {
	    String label = getModel().getRepresentedTabParent(true).getStyle()
		    .getCaptionTitleLabel();
	    this._visualizerPanel = createVisualizerPanel(getLabelPanel(createLabel(
		    label, false, false)), getComboBox());
	} else {
	    this._visualizerPanel = createVisualizerPanel(getLabelPanel(createLabel()),
		    getComboBox());
	}
	return this._visualizerPanel;
    }

    /**
         * Enables the choice components according to the optional checkbox.
         * 
         * @param e the event that initiated the action
         */
    public void itemStateChanged(ItemEvent e) {
	if (e.getSource() == _optionalCheckBox) {
	    if (_choiceComboBox != null)
		_choiceComboBox.setEnabled(_optionalCheckBox.isSelected());
	    if (_label != null)
		_label.setEnabled(_optionalCheckBox.isSelected());
	    if (_visibleComponent != null)
		_visibleComponent.setEnabled(_optionalCheckBox.isSelected());
	}
    }

    /**
         * Create and return the radioButton UI.
         */
    protected JPanel getChoiceRadioButtonPanel() {
	// lazy creation of the panel
	if (_choiceRadioButtonPanel == null) {
	    _choiceRadioButtonPanel = initRadioButtons();
	}
	return _choiceRadioButtonPanel;
    }

    /**
         * Creates the panel which holds the choice radio buttons.
         */
    private JPanel initRadioButtons() {
	boolean selected = false;
	this._radioButtonPanel = new JPanel();
	this._radioButtonPanel.setName("radioButtonPanel");

	int orientation = BoxLayout.X_AXIS;
	if (!getStyle().isChoiceOrientationHorizontal()) {
	    orientation = BoxLayout.Y_AXIS;
	}

	this._radioButtonPanel.setLayout(new BoxLayout(this._radioButtonPanel, orientation));
	ChoiceName[] names = ChoiceName.get((CompositeType) getModel());

	for (int i = 0; i < names.length; i++) {
	    ChoiceName name = names[i];
	    String label = name.getVisualName();

	    // With a chosen type, its button is preselected; otherwise the " " (none) entry is.
	    if (getModel().getChoosenType() != null) {
		if (getModel().getChoosenType().getName().equals(name.getTypeName())) {
		    selected = true;
		}
	    } else if (label.equals(" ")) {
		selected = true;
	    }

	    // The " " entry shows the localized none text, but its action command stays the raw type
	    // name.
	    if (label.equals(" ")) {
		label = GUIComponentNLS.getInstance().getNLSNoneText(
			getDOM());
	    }

	    JAXJRadioButton newRadioButton = addButton(name.getTypeName(), label,
		    name.getTooltip(), this._radioButtonPanel, selected, false);
	    // The first button becomes the focus target, whatever is selected.
	    if (i == 0) {
		setFirstFocusableComponent(newRadioButton);
	    }
	}

	if (getStyle().isRepresentedAsTab()) {
	    String tabLabel = getModel().getRepresentedTabParent(true).getStyle()
		    .getCaptionTitleLabel();
	    createLabel(tabLabel);
	}
	this._visualizerPanel = createVisualizerPanel(createLabel(),
		this._radioButtonPanel);

	return this._visualizerPanel;
    }

    /**
         * @param type The type to be checked.
         * @return Returns true if the manager of this visualizer is interested
         *         in the type.
         */
    protected boolean isRelevant(Type type) {
	// Relevance rule: an abstract model accepts types whose parent is this model; an abstract type
	// must be a direct child; otherwise the type must be among the relevant choice types.
	if (this.getModel().isAbstract()) {
	    if (type.getParent() == this.getModel()) {
		return true;
	    }
	} else if (type.isAbstract()) {
	    List choices = ((CompositeType) this.getModel()).getDirectChildren();
	    Iterator choiceTypes = choices.iterator();
	    while (choiceTypes.hasNext()) {
		if (type.equals(choiceTypes.next())) {
		    return true;
		}
	    }
	} else {
	    Iterator choiceTypes = ((CompositeType) this.getModel())
		    .getRelevantChoiceTypes().iterator();
	    while (choiceTypes.hasNext()) {
		if (type.equals(choiceTypes.next())) {
		    return true;
		}
	    }
	}
	return false;
    }

    /**
         * Returns whether the type is a composite with a single simple child.
         * 
         * @param type Type to be checked
         * @return true if composite holds only a simple type child
         */
    private boolean isSimpleComposite(Type type) {
	if (!type.isComposite()) {
	    return false;
	}
	CompositeType composite = (CompositeType) type;

	// Used to drop the border of a choice view whose only child is simple.
	return composite.getComposites().size() == 1
		&& composite.getComposites().get(0).isSimple();
    }

    /**
         * @return Returns true if a choice field is present and if it is
         *         presented as a combobox.
         */
    protected boolean isUsingComboBox() {
	return this._isUsingComboBox;
    }

    /**
         * Method is UsingTableLayout.
         * 
         * @return boolean
         */
    protected boolean isUsingTableLayout() {
	return getStyle().getLayoutManager("main") != null;
    }

    /**
         * Method isUsingSplitterLayout.
         * 
         * @return boolean
         */
    protected boolean isUsingSplitterLayout() {
	return this.getStyle().getSplitterLayoutDefinition() != null;
    }

    /**
         * Mark component in error.
         */
    public void markError() {
	Border border = BorderFactory.createEtchedBorder(getDOM().getErrorMarkingColor(),
		Color.lightGray);
	setBorder(border);
    }

    /**
         * Method populateModel. It takes all data held by the child views and
         * transfers it to the Type model.
         */
    public void populateModel() {
	// A choice populates only the chosen type's view. A tree-node type is skipped unless this
	// model is also a tree node, because it is edited in its own tree view.
	if (((CompositeType) getModel()).isChoice()) {
	    Type type = ((CompositeType) this.getModel()).getChoosenType();
	    if (type != null && (!type.isRepresentedAsTreeNode() || getModel().isRepresentedAsTreeNode())) {
		Visualizer visualizer = (Visualizer) getVisualizers().get(
			type.getName());
		if (visualizer != null) {
		    visualizer.populateModel();
		}
	    }
	} else {
	    // populate view components of type Item
	    Iterator iterator = ((CompositeType) getModel()).getComposites()
		    .iterator();
	    while (iterator.hasNext()) {
		Type type = (Type) iterator.next();
		// not in tree
		if (!type.isRepresentedAsTreeNode()) {
		    Visualizer visualizer = (Visualizer) getVisualizers().get(
			    type.getName());
		    if (visualizer != null) {
			visualizer.populateModel();
		    }
		}
	    }
	}
    }

    /**
         * Method populateView. It takes the data held by the Type model and
         * transfers it to the View.
         */
    public void populateView() {
	Iterator composites;
	if (getModel() != null) {
	    if (((CompositeType) getModel()).isChoice()) {
		if (getStyle().isChoiceAsRadioButton()) {
		    // Without a chosen type, the none button's action command is passed to selectRadioButton.
		    String name = ChoiceName.NAME_NONE;
		    if (this.getModel().getChoosenType() != null) {
			name = this.getModel().getChoosenType().getName();
		    }
		    selectRadioButton(name);
		} else {
		    if (this.getModel().getChoosenType() != null) {
			String chosenName = this.getModel().getChoosenType().getName();
			for (int i = 0; i < getComboBox().getItemCount(); i++) {
			    ChoiceName choiceName = (ChoiceName) getComboBox().getItemAt(i);
			    if (choiceName.getTypeName().equals(chosenName)) {
				getComboBox().setSelectedItem(choiceName);
				break;
			    }
			}
		    } else if (this.getModel().isRequired()) {
			// Since a choice type must always contain a child
			// element
			// when it is a required one, the first element is
			// selected
			// by default when no existing type has already been set.
			getComboBox().setSelectedIndex(0);
		    }
		}
	    } else {
		// populate view components of type Item
		composites = ((CompositeType) getModel()).getComposites()
			.iterator();
		Type childContext = this._context;
		while (composites.hasNext()) {
		    // With a table layout and no context, the model itself becomes the context for the
		    // lookup.
		    if (childContext == null && isUsingTableLayout())
			childContext = this.getModel();

		    Type subType = (Type) composites.next();
		    Visualizer visualizer = TypeVisualizerFactory.getInstance()
			    .getVisualizer(subType, childContext, false);
		    if (visualizer!=null && visualizer.getModel()!= null && visualizer.getModel().getStyle().isEditorComponentVisible()) {
			visualizer.populateView();
		    }
		}
	    }
	}
    }

    /**
         * Method to reset error from composite.
         */
    public void resetError() {
	setBorder(_originalBorder);
    }

    /**
         * Selects the radio button with the given action command.
         * 
         * @param name java.lang.String
         */
    private void selectRadioButton(String name) {
	Enumeration radiobtns = getButtonGroup().getElements();
	while (radiobtns.hasMoreElements()) {
	    JRadioButton radioBtn = (JRadioButton) radiobtns.nextElement();
	    // Acts only when the button is not yet selected, so a repeated call does not rerun
	    // actionPerformed.
	    if (radioBtn.getActionCommand().equals(name)
		    && !radioBtn.isSelected()) {
		radioBtn.setSelected(true);
		// this call is neccessary
		// otherwise the selected settings won't draw properly
		this.actionPerformed(null);
		break;
	    }
	}
    }

    /**
         * Method sets the border for this View. The border is set for
         * ComponentHolderPanel only!
         * 
         * @param border
         */
    public void setBorder(Border border) {
	// The border goes to the component holder only, and it is dropped if the holder does not exist
	// yet.
	if (_componentHolderPanel != null)
	    _componentHolderPanel.setBorder(border);
    }

    /**
         * Method setEnabled.
         * 
         * @param enabled
         */
    public void setEnabled(boolean enabled) {
	Type currentType;
	// Enablement is pushed to the child models, not to their views.
	List compositeTypes = ((CompositeType) getModel()).getComposites();

	if (compositeTypes != null) {
	    Iterator iterator = compositeTypes.iterator();
	    while (iterator.hasNext()) {
		currentType = (Type) iterator.next();
		if (currentType != null) {
		    currentType.setEnabled(enabled);
		}
	    }
	}

	Object o;
	for (int i = 0; i < getChoiceGuiElements().size(); i++) {
	    o = getChoiceGuiElements().get(i);
	    if (o instanceof JAXJRadioButton) {
		((JAXJRadioButton) o).setEnabled(enabled);
	    }
	}

	if (_choiceComboBox != null) {
	    _choiceComboBox.setEnabled(enabled);
	}

	if (_label != null) {
	    _label.setEnabled(enabled);
	}

	if (_visibleComponent != null) {
	    _visibleComponent.setEnabled(enabled);
	}

	if (_borderPanel != null) {
	    _borderPanel.setEnabled(enabled);
	}

	if (_optionalCheckBox != null) {
	    _optionalCheckBox.setEnabled(enabled);
	}

	if (_buttons != null) {
	    Iterator iterator = _buttons.iterator();
	    while (iterator.hasNext()) {
		((JAXJButton) iterator.next()).setEnabled(enabled);
	    }
	}
    }

    /**
     * Set the enable state of this view and optionally of the optional
     * checkbox.
     * 
     * @param enabled boolean
     * @param setOptionalToo
     */
    public void setEnabled(boolean enabled, boolean setOptionalToo) {
	setEnabled(enabled);
	if (_optionalCheckBox != null && setOptionalToo) {
	    _optionalCheckBox.setEnabled(enabled);
	}
    }

    /**
         * Method to set the editable flag. Visualizer which encapsulates an
         * JTextArea can override this.
         * 
         * @param editable boolean
         */
    public void setEditable(boolean editable) {
	if (_optionalCheckBox != null)
	    _optionalCheckBox.setEditable(editable);

	if (_choiceComboBox != null) {
	    getChoicePanel().setEnabled(editable);
	    _choiceComboBox.setEditable(editable, false);
	    _choiceComboBox.setFocusable(editable);
	}

	Object o;
	for (int i = 0; i < getChoiceGuiElements().size(); i++) {
	    o = getChoiceGuiElements().get(i);
	    if (o instanceof JAXJRadioButton) {
		((JAXJRadioButton) o).setEditable(editable);
	    }
	}

	Type currentType;
	List compositeTypes = ((CompositeType) getModel()).getComposites();

	if (compositeTypes != null) {
	    Iterator iterator = compositeTypes.iterator();
	    while (iterator.hasNext()) {
		currentType = (Type) iterator.next();
		if (currentType != null) {
		    // Locked children keep their editable state.
		    if (!currentType.isLocked())
			currentType.setEditable(editable);
		}
	    }
	}

	if (_buttons != null) {
	    Iterator iterator = _buttons.iterator();
	    while (iterator.hasNext()) {
		((JAXJButton) iterator.next()).setEditable(editable);
	    }
	}
    }

    /**
         * Set the color of this label
         * 
         * @param color Color
         */
    public void setLabelColor(Color color) {
    }

    /**
         * Method to mark a visualizer as required.
         * 
         * @param required boolean
         */
    public abstract void setRequired(boolean required);

    /**
     * Method to mark if the structure element is requied by application.
     * 
     * @param applicationRequired boolean
     */
    public abstract void setApplicationRequired(boolean applicationRequired);

    /**
         * Method to remove all tree entries of last selected choice
         * 
         * @param type
         */
    private void removeChoiceTreeEntry(Type type) {
	if (type != null) {
	    if (type.isRepresentedAsTreeNode() && type.getDOM().getEditor() != null
		    && type.getDOM().getEditor().getTreeModel() != null) {
		type.getDOM().getEditor().getTreeModel().removeNode(type);
	    }
	    // For a choice only the chosen branch is walked, since other branches have no tree
	    // entries.
	    if (type.isComposite() && type.isChoice()) {
		removeChoiceTreeEntry(type.getChoosenType());
	    } else {
		if (type.getDirectChildren() != null) {
		    List childs = type.getDirectChildren();
		    if (childs.size() > 0) {
			Iterator iterator = childs.iterator();
			while (iterator.hasNext()) {
			    Type child = (Type) iterator.next();
			    removeChoiceTreeEntry(child);
			}
		    }
		}
	    }
	}
    }

    /**
         * Method to add tree entries of current selected choice
         * 
         * @param type
         */
    private void addChoiceTreeEntry(Type type) {
	if (type != null) {
	    if (type.isRepresentedAsTreeNode() && type.getDOM().getEditor() != null
		    && type.getDOM().getEditor().getTreeModel() != null) {
		type.getDOM().getEditor().getTreeModel().insertNode(type);
	    }
	    // Descends into a choice only when a type has been chosen.
	    if (type.isComposite() && type.isChoice() && type.hasChoosenType()) {
		addChoiceTreeEntry(type.getChoosenType());
	    } else {
		if (type.getDirectChildren() != null) {
		    // Iterates over a copy, so the child list is not walked live while nodes are inserted.
		    List childs = new Vector(type.getDirectChildren());
		    if (childs.size() > 0) {
			Iterator iterator = childs.iterator();
			while (iterator.hasNext()) {
			    Type child = (Type) iterator.next();
			    addChoiceTreeEntry(child);
			}
		    }
		}
	    }
	}
    }

    /**
     * Method to show new choice view in composite/document view. Old choice
     * view is removed before.
     * 
     * @param type
     */
    public void showChoice(Type type) {
	// The old choice's tree entries and view are removed before the new one is shown.
	if (_visibleComponent != null) {
	    // collect tree entries from last selected choice
	    Type visibleType = ((Visualizer) _visibleComponent).getModel();
	    removeChoiceTreeEntry(visibleType);
	    getSelectedPanel().remove(_visibleComponent);
	}

	if (type != null) {
	    // A self view holder shown as a tree node gets no inline view or selector update, but its
	    // tree entries are still added below.
	    if (!(type.getStyle().isRepresentedAsTreeNode() && type.getStyle().isSelfViewHolder())) {
		if (this.isUsingComboBox()) {
		    // The listener is detached so that this programmatic selection does not call
		    // actionPerformed and reset the chosen type. A name that is not found gives index -1
		    // and clears the selection.
		    this.getComboBox().removeActionListener(this);

		    int indexOfType = -1;
		    for (int i = 0; i < this.getComboBox().getItemCount(); i++) {
			ChoiceName choiceName = (ChoiceName) getComboBox().getItemAt(i);
			if (choiceName.getTypeName().equals(type.getName())) {
			    indexOfType = i;
			    break;
			}
		    }

		    this.getComboBox().setSelectedIndex(indexOfType);
		    this.getComboBox().addActionListener(this);

		} else {
		    this.selectRadioButton(type.getName());
		}

		if (!type.isEmpty()) {
		    // With single choice and serialize, the none entry is removed once a real choice is
		    // shown, so the user cannot return to none. This assumes the none entry is the first
		    // item or button.
		    if (this.getStyle().isSingleChoiceAndSerialize()) {
			if (this.isUsingComboBox()) {
			    ChoiceName choiceName = (ChoiceName) _choiceComboBox
				    .getModel().getElementAt(0);
			    if (choiceName.getTypeName().equals(" ")) {
				_choiceComboBox.removeItemAt(0);
				type.setSerializable(true, false);
			    }
			} else {
			    Enumeration buttons = getButtonGroup().getElements();
			    JAXJRadioButton button = (JAXJRadioButton) buttons.nextElement();
			    if (button.getText() != null
				    && button.getText().equals(
					    GUIComponentNLS.getInstance()
						    .getNLSNoneText(this.getDOM()))) {
				getButtonGroup().remove(button);
				getRadioButtonPanel().remove(0);
				// In a horizontal row the spacer label after the button is removed as well.
				if (getStyle().isChoiceOrientationHorizontal()) {
				    getRadioButtonPanel().remove(0);
				}
				type.setSerializable(true, false);
			    }
			}
		    }
		    _visibleComponent = (JComponent) TypeVisualizerFactory.getInstance()
			    .getVisualizer(type, this._context);
		    if (_visibleComponent != null) {
			getVisualizers().put(type.getName(), _visibleComponent);
			if (this.isSimpleComposite(type)) {
			    _visibleComponent.setBorder(null);
			}
			showSelection(_visibleComponent);
		    }
		}
	    }
	    // add tree entries of current selected choice
	    if (!type.isEmpty()) {
		addChoiceTreeEntry(type);
	    }
	}
	// Redraws even when type is null, so clearing the choice is shown.
	updateUI();
    }

    /**
     * Does nothing for composite views.
     * 
     * @param show boolean
     */
    public void showLabel(boolean show) {
    }

    /**
         * Adds the component to the selected panel.
         * 
         * @param component the view of the selected choice
         */
    private void showSelection(JComponent component) {
	this.getSelectedPanel().add(component);
    }

    /**
         * Method shows a tab for the given type. If the component is not yet in
         * the tabbed pane, it is placed into the tab with the type's caption.
         * Otherwise the tab of the component is selected.
         * 
         * @param selectedType Type
         * @param component Object (JComponent)
         */
    public void showTab(Type selectedType, Object component) {
	Component swingComponent = (Component) component;
	if (this.getTabbedPane() != null) {
	    int index = this.getTabbedPane().indexOfComponent(swingComponent);

	    // A component not yet in the pane is placed into the tab with the same caption, using the
	    // first match. Its holder is switched to BorderLayout, which showTabType checks for.
	    if (index == -1) {
		Type tabbedType = ((Visualizer) swingComponent).getModel();
		index = this.getTabbedPane().indexOfTab(
			tabbedType.getStyle().getCaptionTitleLabel());
		if (index != -1) {
		    this.getTabbedPane().setSelectedIndex(index);
		    // get the holderPanel and add the swingComponent
		    JPanel holderPanel = (JPanel) getTabbedPane().getSelectedComponent();
		    holderPanel.removeAll();
		    holderPanel.setLayout(new BorderLayout());
		    holderPanel.add(swingComponent, BorderLayout.CENTER);
		}
	    } else {
		this.getTabbedPane().setSelectedIndex(index);
	    }
	}
    }

    /**
         * The method makes sure that all holded objects were deleted.
         */
    public void release() {
	// Make sure that all virtuel types are unregistered from the
	// TypeVisualizerFactory.
	if (getModel() != null && getModel().hasUIDefinition()) {
	    // Virtual types from the main layout cells are released from the factory cache; otherwise
	    // they would stay registered.
	    FormLayoutInfo layout = (FormLayoutInfo) (Object) getStyle().getLayoutManager(
		    "main");
	    if (layout != null) {
		List cellList = layout.getCells();
		for (int i = 0; i < cellList.size(); i++) {
		    Type virtuellType = ((TableCell) cellList.get(i)).getType();
		    if (virtuellType != null && virtuellType.isVirtual()) {
			TypeVisualizerFactory.getInstance().releaseCache(virtuellType);
		    }
		}
	    }
	}

	if (_choiceComboBox != null) {
	    // Listeners are removed before the fields are nulled, because the getters would create new
	    // instances.
	    _choiceComboBox.removeFocusListener(this);
	}

	if (getDOM() != null) {
	    getDOM().removeDOMChangeListener(this);
	}

	_group = null;
	_choiceComboBox = null;
	_visualizers = null;
	if (_tabbedPane != null) {
	    _tabbedPane.removeChangeListener(UIController.getInstance());
	    _tabbedPane.removeChangeListener(this);
	}
	_tabbedPane = null;
	_visibleComponent = null;
	_choicePanel = null;
	_selectedPanel = null;
	_selectionPanel = null;
	_optionalCheckBox = null;
	_componentHolderPanel = null;
	_choiceRadioButtonPanel = null;
	_choiceComboBoxPanel = null;
	_componentHolderTableLayout = null;

	// The getter creates an empty vector if none exists, so clear() never sees null.
	getChoiceGuiElements().clear();
	_choiceGuiElements = null;

	super.release();
    }

    /**
         * @return the component thats displays the composite document
         */
    protected JComponent createEditorComponent() {
	return null;
    }

    /**
         * Shows the view of the given tab type in the selected tab. If no
         * visualizer exists yet for the type, it is created, cached and added
         * to the tab's holder panel.
         * 
         * @param pane The TabbedPane which fires the action
         * @param tabType The type of the selected tab.
         */
    void showTabType(JTabbedPane pane, Type tabType) {
	if (pane.getSelectedComponent() == null || tabType == null) {
	    return;
	}
	// Visualizers are cached by type name, so each tab is built once.
	Visualizer visualizer = (Visualizer) getVisualizers().get(tabType.getName());

	if (visualizer == null) {
	    JPanel tabSpaceHolder = null;
	    // Marks the tab pane on the type before the visualizer is created.
	    tabType.putClientProperty("tabHolder", pane);
	    visualizer = TypeVisualizerFactory.getInstance().getVisualizer(tabType,
		    this._context);
	    if (getDOM().getGlobalDefinition().hasTabsTopSpace()
		    || getDOM().getGlobalDefinition().hasTabsBottomSpace()) {
		int topSpace = getDOM().getGlobalDefinition().getTopSpaceTabs();
		int bottomSpace = getDOM().getGlobalDefinition().getBottomSpaceTabs();
		String pref = "pref";
		String column = "f:p:g(100)";
		// With top 5 and bottom 10 the rows are "5px,pref,10px", and the view sits in row 2.
		String row = new StringBuffer().append(topSpace).append("px")
			.append(",").append(pref).append(",").append(bottomSpace)
			.append("px").toString();
		FormLayout verticalIndentForTabsTL = new FormLayout(column, row);
		tabSpaceHolder = new JPanel(verticalIndentForTabsTL);
		tabSpaceHolder.setName("tabSpaceHolder");
		tabSpaceHolder.add((JComponent) visualizer, "1,2");
	    }
	    getVisualizers().put(tabType.getName(), visualizer);

	    if (tabSpaceHolder == null) {
		JPanel holderPanel = (JPanel) pane.getSelectedComponent();
		// A holder switched to BorderLayout by showTab takes the view at CENTER; the FormLayout
		// holder from addTab takes it in the middle cell 2,2.
		if (holderPanel.getLayout().getClass() == BorderLayout.class)
		    holderPanel.add((JComponent) visualizer, BorderLayout.CENTER);
		else
		    holderPanel.add((JComponent) visualizer, "2,2");
	    } else
		((JPanel) pane.getSelectedComponent()).add(tabSpaceHolder, "2,2");

	    EditablePanel editor = getDOM().getEditor();
	    if (editor != null) {
		((JComponent) editor).updateUI();
	    }
	}
	AbstractView view = (AbstractView) visualizer;
	// While the view is building, and while the editor is selecting a tree node, no tree entry is
	// highlighted, to avoid feedback loops.
	if (!_isInitializing) {
	    if (!getEditor().isSelectingTreeNode()) {
		view.highlightTreeEntry(tabType);
	    }
	}
	view.focusFirstComponent(true);
    }

    /**
         * Shows the type of the selected tab when the tab selection changes.
         * 
         * @param event ChangeEvent
         */
    public void stateChanged(ChangeEvent event) {
	if (getModel() == null) {
	    return;
	}

	// Changes caused by insertTab are ignored; addTab triggers the build itself afterwards.
	if (!_isInsertingTab) {
	    JTabbedPane pane = (JTabbedPane) event.getSource();
	    Type tabType = getSelectedTabType();
	    showTabType(pane, tabType);
	}
    }

    /**
         * Plug-in components and vertical radio button choices have no default
         * component height.
         */
    protected double getDefaultComponentHeight() {
	// Keep in sync with getStringDefaultComponentHeight: the same cases give 0 here and "pref"
	// there.
	if (getStyle().isUsingPlugIn()
		|| (getStyle().isChoiceAsRadioButton() && !getStyle().isChoiceOrientationHorizontal())) {
	    return 0;
	}
	return super.getDefaultComponentHeight();
    }

    /**
         * Plug-in components and vertical radio button choices use "pref" as
         * default component height.
         */
    protected String getStringDefaultComponentHeight() {
	if (getStyle().isUsingPlugIn()
		|| (getStyle().isChoiceAsRadioButton() && !getStyle().isChoiceOrientationHorizontal())) {
	    return "pref";
	}
	return super.getStringDefaultComponentHeight();
    }

    /**
         * Does nothing for composite views.
         */
    public void setChoosenKeyValue(String xpathRelativeToChoosenKey, String newValue) {
    }

    /**
         * Does nothing for composite views.
         */
    public void setChoosenKeyContextValue(String xpathRelativeToChoosenKeyContext,
	    String newValue) {
    }

    /**
         * Method getModel.
         * 
         * @return Type
         */
    public Type getModel() {
	return this._model;
    }

    /**
         * Method getChoiceGuiElements.
         * 
         * @return Vector
         */
    protected Vector getChoiceGuiElements() {
	if (this._choiceGuiElements == null) {
	    this._choiceGuiElements = new Vector();
	}
	return _choiceGuiElements;
    }

    /**
         * Method to create the PopupMenu to be displayed in context of the Tab.
         * 
         * @return JPopupMenu
         */
    protected JPopupMenu createPopUpMenu() {
	JPopupMenu popUpMenu = new JPopupMenu("------");
	Action copyContentAction = new AbstractAction(GUIComponentNLS.getInstance()
		.getNLSText(getDOM(), "button_copy_content",
			"copy content"), BrireLinProperties
		.getImageIcon("com/brirelin/core/images/files/copy_16x16.gif")) {
	    public void actionPerformed(ActionEvent e) {
		Type tabType = getSelectedTabType();
		if (tabType != null) {
		    getDOM().getClipBoard().copy(tabType);
		}
	    }
	};
	popUpMenu.add(new JMenuItem(copyContentAction));

	Action pasteContentAction = new AbstractAction(GUIComponentNLS.getInstance()
		.getNLSText(getDOM(), "button_paste_content",
			"paste content"), BrireLinProperties
		.getImageIcon("com/brirelin/core/images/files/pasteContent_16x16.gif")) {
	    public void actionPerformed(ActionEvent e) {
		Type tabType = getSelectedTabType();
		// Paste happens only if the clipboard accepts the tab type, and key references are
		// validated right after.
		if (tabType != null
			&& getDOM().getClipBoard().canPaste(tabType)) {
		    getDOM().getClipBoard().paste(tabType, null, false, false);
		    getDOM().validateKeyRefIntegrity(true);
		}
	    }
	};
	popUpMenu.add(new JMenuItem(pasteContentAction));

	return popUpMenu;
    }

    /**
         * Method to get the selected type of the shown tab.
         * 
         * @return Type
         */
    public Type getSelectedTabType() {
	Type tabType = null;
	// Returns null if no tab is selected or the holder carries no type.
	if (getTabbedPane() != null && getTabbedPane().getSelectedComponent() != null) {
	    tabType = (Type) ((JComponent) getTabbedPane().getSelectedComponent())
		    .getClientProperty(CLIENT_PROPERTY_TAB_TYPE);
	}
	return tabType;
    }

    /**
         * Panel to hold current choice element
         * 
         * @return JPanel
         */
    private JPanel getSelectedPanel() {
	if (_selectedPanel == null) {
	    _selectedPanel = new JPanel();
	    _selectedPanel.setName("selectedPanel");
	}
	return _selectedPanel;
    }

    /**
         * Panel to hold combobox or radiobuttongroup
         * 
         * @return JPanel
         */
    private JPanel getSelectionPanel() {
	return _selectionPanel;
    }

    private void setSelectionPanel(JPanel selectionPanel) {
	_selectionPanel = selectionPanel;
    }

    /**
         * This method returns tab index for given type
         * 
         * @param type Type
         * @return int
         */
    private int getCurrentTabIndex(Type type) {
	if (type == null || getTabbedPane() == null) {
	    return -1;
	}
	for (int i = 0; i < getTabbedPane().getTabCount(); i++) {
	    Type tabType = (Type) ((JComponent) getTabbedPane().getComponentAt(i))
		    .getClientProperty(CLIENT_PROPERTY_TAB_TYPE);
	    if (tabType == type)
		return i;
	}
	return -1;
    }

    /**
         * Method sets a the seleted tab over a given Type.
         * 
         * @param type to be shown
         */
    public void setSelectedTab(Type type) {
	if (type != null && getTabbedPane() != null) {
	    int currentTabIndex = this.getCurrentTabIndex(type);
	    if (currentTabIndex > -1
		    && currentTabIndex < this.getTabbedPane().getTabCount()) {
		getTabbedPane().setSelectedIndex(currentTabIndex);
	    }
	}
    }

    /**
         * Method sets the tabbedPane.
         */
    protected void setTabbedPane(JAXJTabbedPane _tabbedPane) {
	this._tabbedPane = _tabbedPane;
    }

    /**
         * Method getTabbedPane.
         * 
         * @return JAXJTabbedPane
         */
    protected JAXJTabbedPane getTabbedPane() {
	if (_tabbedPane == null) {
	    _tabbedPane = new JAXJTabbedPane();
	    _tabbedPane.setFont(FontFactory.getTabFontDefinition().createFont());
	    _tabbedPane.setPopUpMenu(createPopUpMenu());
	}
	return _tabbedPane;
    }

    /**
         * Renames the tab titled oldName to newName.
         * 
         * @param oldName String
         * @param newName String
         */
    public void setTabName(String oldName, String newName) {
	// Renames only the first tab with that title.
	int index = this.getTabbedPane().indexOfTab(oldName);
	if (index != -1) {
	    getTabbedPane().setTitleAt(index, newName);
	}
    }

    /**
         * Method getRadioButtonPanel.
         * 
         * @return JPanel
         */
    private JPanel getRadioButtonPanel() {
	return _radioButtonPanel;
    }

    /**
         * Method to build for this composite type a table layout. This table
         * layout correspondents with the table layout for a row.
         * 
         * @param holderPanel JPanel
         */
    private void applyTableLayout(JPanel holderPanel) {

	FormLayoutInfo layout = (FormLayoutInfo) (Object) getStyle().getLayoutManager(
		"main");

	// The table panel becomes the parent layout for the child views, in place of the default
	// holder layout.
	JPanel tablePanel = FormLayoutBuilder.applyTableLayout(this, getModel(),
		_context, layout, holderPanel);
	FormLayout tableLayout = (FormLayout) tablePanel.getLayout();
	
	JComponent captionPanel = (JComponent) tablePanel;
	// A caption wraps the table and takes its border. Tabs and children of a choice lose the table
	// border without a caption.
	if (getStyle().hasCaption())
	{
	    tablePanel.setBorder(null);
	    captionPanel = getCaptionPanel(captionPanel);
	}
	else	
	    if ((getStyle().isRepresentedAsTab()) || (getModel().getParent() != null && getModel().getParent().isChoice()))
	    {
		tablePanel.setBorder(null);
	    }

	setParentTableLayout(tableLayout);
	setParentTablePanel(tablePanel);
	addComponentToComponentHolder(holderPanel, captionPanel);
    }
}
