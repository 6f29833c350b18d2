/*
 * Builds the Swing view for a composite type and lays out its child types either through a table
 * layout taken from the style's "main" layout manager or as stacked rows in a component-holder
 * FormLayout. When the style is a tab holder, simple children stay inline as rows and the other
 * children become tabs, ordered by schema position; each tab panel carries its type in the
 * "TAB_TYPE" client property. A tab's visualizer is built lazily in stateChanged on its first
 * selection and cached in the visualizers table under the type's name, and populateModel and
 * populateView move data through that table. For choice models, domChanged reacts to added nodes
 * by calling showChoice, which swaps the component in the selected panel and keeps the editor
 * tree's nodes in step. The _isInitializing and _isInsertingTab flags hold back selection side
 * effects while the view is being built and while a tab is being inserted.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.EmptyType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.EditablePanel;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.ImageHelper;
import com.brirelin.core.util.XMLSchemaPositionSorter;
import com.brirelin.core.xui.FormLayoutInfo;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.swing.ui.layout.TabActionIcon;
import com.brirelin.swing.ui.tools.FontFactory;
import com.brirelin.swing.ui.tools.FormLayoutBuilder;
import com.brirelin.swing.ui.wrapper.JAXJButton;
import com.brirelin.swing.ui.wrapper.JAXJTabbedPane;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;

/**
 * Base class for composite views that can show their children as tabs.
 */
public abstract class AbstractCompositeTabView extends AbstractCompositeView {

    public AbstractCompositeTabView() {
        super();
    }

    /**
     * The context is kept by the superclass as _context and is passed on whenever this view asks
     * the factory for child visualizers.
     */
    public AbstractCompositeTabView(Type context) {
        super(context);
    }

    /**
     * Created on first use by getTabbedPane and dropped in release; every tab it holds is an
     * indent panel carrying its type under "TAB_TYPE".
     */
    private JAXJTabbedPane _tabbedPane;

    /**
     * Writes the selection into the model as its chosen type, then redraws the editor so the new
     * choice shows.
     */
    public void actionPerformed(ActionEvent e) {
        Type selectedType = null;

        // if a type has been selected, reset any potential error
        if (getModel().isAbstract() && getModel().isRequired()) {
            if (selectedType != null) {
                resetError();
            }
        }

        // update Type Model with newly selected type
        getModel().setChoosenType(selectedType);

        // The view may not be placed inside an editor, so the redraw is skipped when there is
        // none.
        if (getEditor() != null) {
            getEditor().updateUI();
        }

    }

    /**
     * {@inheritDoc}
     * 
     */
    protected void defaultBuild() {

        setName("mainVisualizerPanel");

        // Stays true for the whole build, so addTab does not move the selection and stateChanged
        // does not highlight tree entries; it is cleared again at the end of this method.
        _isInitializing = true;
        // The overridden setBorder only touches the component holder, and does nothing while that
        // holder has not been created yet.
        setBorder(null);
        setLayout(new BorderLayout());

        JComponent itemVisualizer = null;
        CompositeType model = (CompositeType) getModel();

        StyleDefinition style = model.getStyle();

        List tempList = model.getComposites();

        boolean isTabHolder;
        List list = new Vector();

        JPanel compHolder = getComponentHolder();
        // One growing column and one preferred-height row. Children are later inserted as new rows
        // in front of this trailing row, so it always stays last.
        _componentHolderTableLayout = new FormLayout("0:g(-1.0)", "p");
        compHolder.setLayout(_componentHolderTableLayout);

        // Decides whether non-simple children become tabs instead of inline rows.
        isTabHolder = style.isTabHolder();

        // for choices only the attributes are laid out here
        if (model.isChoice()) {
            // For choices only the attributes are laid out here; the chosen alternative is shown
            // separately by showChoice.
            tempList = model.getAttributes();
        }

        // abstract types lay out no children here
        if (model.isAbstract()) {
            // With an empty list the loop below adds nothing, so abstract models show only the tab
            // pane, hint and caption parts.
            tempList = new Vector();
        }

        // The table-layout path skips the per-child loop completely; applyTableLayout builds the
        // whole panel from the style's "main" layout.
        if (isUsingTableLayout()) {
            applyTableLayout(compHolder);
            add(compHolder, BorderLayout.CENTER);
        } else {
            if (isTabHolder) {
                // Both listeners are registered once per build and are removed again in release.
                getTabbedPane().addChangeListener(UIController.getInstance());
                getTabbedPane().addChangeListener(this);
            }

            list = tempList;

            // Holds the index of the first visible child, whose visualizer provides the initial
            // focus target; -1 means none has been found yet.
            int indexOfFirstVisibleItemVisualizer = -1;

            // create the visualizers or tabs for all visible children
            for (int i = 0; i < list.size(); i++) {

                Type child = (Type) list.get(i);
                StyleDefinition childStyle = child.getStyle();

                boolean childVisible = childStyle.isVisible();
                boolean childVisibleAtRuntime = childStyle.isVisibleAtRuntime();

                itemVisualizer = null;

                // Children that are neither visible nor visible at runtime get no visualizer, no
                // row and no tab.
                if (childVisible || childVisibleAtRuntime) {
                    if (indexOfFirstVisibleItemVisualizer == -1) {
                        indexOfFirstVisibleItemVisualizer = i;
                    }

                    // Outside tab-holder mode, every child that is not a self view holder gets a
                    // visualizer, but it is only used if the factory returns a JComponent.
                    if (!isTabHolder && !childStyle.isSelfViewHolder()) {
                        Visualizer visualizer = TypeVisualizerFactory.getInstance().getVisualizer(child, _context);

                        if (visualizer instanceof JComponent) {
                            itemVisualizer = (JComponent) visualizer;
                        }
                    }
                    // In tab-holder mode a child is skipped only when it is a self view holder,
                    // the tree is shown and the root is a tree node. Such a child falls to the
                    // else branch with no visualizer, so nothing is added for it.
                    if (isTabHolder
                            && (!childStyle.isSelfViewHolder()
                                       || !child.getDOM().getGlobalDefinition().isShowingTree()
                                       || !child.getDOM().getRootType().isRepresentedAsTreeNode())) {
                        // Simple types, and simple type lists not using a serial list, become
                        // inline rows placed above the tab pane, which is added after the loop.
                        // Other children become tabs only when they are visible in optional tree
                        // mode.
                        if ((child.isSimple())
                                || ((child instanceof SimpleTypeList) && (!child.getStyle().isUsingSerialList()))) {
                            itemVisualizer =
                                    (JComponent) TypeVisualizerFactory.getInstance().getVisualizer(child, _context);
                            // Registered under the type name, which is how populateModel and
                            // stateChanged find it again; a second child with the same name
                            // replaces the entry.
                            getVisualizers().put(child.getName(), itemVisualizer);

                            addComponentToComponentHolder(compHolder, itemVisualizer);
                        } else if (childStyle.isVisibleInOptionalTreeMode()) {
                            addTab(child);
                        }
                    } else if (itemVisualizer != null) {
                        getVisualizers().put(child.getName(), itemVisualizer);
                        // The three-argument variant also tells an AbstractView which row of the
                        // holder layout it occupies.
                        addComponentToComponentHolder(compHolder, itemVisualizer, child);
                    }

                    // Focus goes to the first visible child only if that child produced an inline
                    // visualizer; if it became a tab, no first focusable component is set here.
                    // The cast requires that visualizer to be an AbstractView.
                    if (i == indexOfFirstVisibleItemVisualizer && itemVisualizer != null) {
                        setFirstFocusableComponent(((AbstractView) itemVisualizer).getFirstFocusableComponent());
                    }

                    // Children shown as tree nodes but not in optional tree mode keep their row
                    // and their registered visualizer, but the component is hidden.
                    if ((!childStyle.isVisibleInOptionalTreeMode()) && child.isRepresentedAsTreeNode()
                            && (itemVisualizer != null)) {
                        itemVisualizer.setVisible(false);
                    }
                }
            }

            if (style.isTabHolder()) {
                // The tab pane becomes the last row, below every inline row.
                addComponentToComponentHolder(compHolder, getTabbedPane());

                if (getTabbedPane().getTabCount() > 0) {
                    // Going through -1 makes sure a change event fires even if index 0 is already
                    // selected, so stateChanged builds the first tab's visualizer. Because
                    // _isInitializing is still true, no tree entry is highlighted.
                    getTabbedPane().setSelectedIndex(-1);
                    getTabbedPane().setSelectedIndex(0);
                } else {
                    // An empty tab pane is hidden; addTab makes it visible again once a tab is
                    // inserted.
                    getTabbedPane().setVisible(false);
                }
            }

            // wrap the holder into a caption panel if it holds more than a single cell
            JComponent editorComponent = compHolder;

            // With no children the layout still has its single initial row and one column, so no
            // caption is added. Each added row makes the row count at least 2, and that triggers
            // the caption wrapper.
            if ((_componentHolderTableLayout.getColumnCount() > 1) || (_componentHolderTableLayout.getRowCount() > 1)) {
                editorComponent = getCaptionPanel(compHolder);
            }

            // Published as the parent table so child views can address the rows they were given.
            setParentTableLayout(_componentHolderTableLayout);
            setParentTablePanel(compHolder);
            add(editorComponent, BorderLayout.CENTER);
        }

        // The hint is added after the layout so it can be shown alongside the children.
        if (style.hasHint()) {
            String hintText = style.getHintText();
            Color color = style.getHintColor();
            boolean isFormula = style.isHintTextFormula();
            boolean isBold = style.isHintTextBold();
            showHint(hintText, isFormula, color, isBold);
        }

        boolean isEditable = style.isEditable();

        // Only a non-editable style triggers setEditable(false), which spreads to the child types
        // and buttons; editable styles leave the children's state as it is.
        if (!isEditable) {
            setEditable(isEditable);
        }

        _isInitializing = false;
    }

    /**
     *  This method is called during initial build of type (defaultBuild)
     * @param type
     */
    public void addTab(Type type) {
    	
    	/*
    	 * insert into the list of all tabs, ordered by schema position,
    	 * and put the type in the client property of the tab panel
    	 */
    	if(type == null){
    		// A null type adds no tab.
    		return;
    	}
    	// Tabs are matched by identity through "TAB_TYPE", so adding the same type instance twice
    	// leaves one tab.
    	if(getTabIndex(type)!=-1){
    		//type already exists
    		return;
    	}
    	
    	int index = 0;
    	
    	// The indents come from the DOM's global definition and are applied around the content of
    	// every tab.
    	int topIndent = getDOM().getGlobalDefinition().getGlobalTopIndent();
    	int bottomIndent = getDOM().getGlobalDefinition().getGlobalBottomIndent();
    	int leftIndent = getDOM().getGlobalDefinition().getGlobalLeftIndent();
    	int rightIndent = getDOM().getGlobalDefinition().getGlobalRightIndent();
    	
    	
        // For example, indents of left 4, right 6, top 2 and bottom 3 give the columns
        // "4,f:400px:g(100),6" and the rows "2,pref,3". The content later goes into the middle
        // cell "2,2" (see stateChanged).
        String columnSpec = ""+leftIndent+",f:400px:g(100),"+rightIndent; 
        String rowSpec = "";
        rowSpec = rowSpec+topIndent+",";
        rowSpec = rowSpec+"pref"+",";
        rowSpec = rowSpec+bottomIndent;
        FormLayout indentLayout = new FormLayout(columnSpec,rowSpec);

        JPanel tabPanel = new JPanel(indentLayout);
        tabPanel.setName("indentPanel");
        // This client property is the only link from a tab back to its type; getTabIndex,
        // getCurrentTabIndex, getSelectedTabType and stateChanged all read it.
        tabPanel.putClientProperty("TAB_TYPE", type);
                
        //compare the types in the client property by schema position
        //to put the type in the correct location in the list of tabs
        XMLSchemaPositionSorter sorter = new XMLSchemaPositionSorter(false);
        // The loop looks for the first tab for which sorter.compare(existing, new) is false and
        // inserts in front of it; if compare is true for every tab, the new tab goes after the
        // last one. For example, with tabs A and B, if compare(A,new) is true and compare(B,new)
        // is false, then index is 1. With no tabs the loop is skipped and the index stays 0.
        for(int a =0;a<getTabbedPane().getTabCount();a++){
        	Type compareTabType =  (Type)((JComponent)getTabbedPane().getComponentAt(a)).getClientProperty("TAB_TYPE");
    		
        	// Tabs without a type are passed over when choosing a position.
        	if(compareTabType==null){
        		continue;
        	}
        	
        	boolean isGreater = sorter.compare(compareTabType,type);
        	
        	if(!isGreater){
        		index = a;
        		break;
        	}
        	else if(a==getTabbedPane().getTabCount()-1){
        		//this is the last tab, append after it
        		index = a +1;
        		break;
        	}
        }
        
			// JTabbedPane selects the first tab it receives and fires a change event; this flag
			// makes stateChanged ignore that event, so the lazy build happens only through the
			// selections done below or in defaultBuild.
			_isInsertingTab = true;
			
			Icon tabIcon = null;	
			// Only optional types get serialize/not-serialize action icons, and only when the
			// global definition allows the user to change tab serialization.
			if(type.getDOM().getGlobalDefinition().isUserModfiedTabSerialization() && !type.isRequired()){
				tabIcon =getTabActionIcon(index);	
			}
			
					
			getTabbedPane().insertTab(type.getStyle().getCaptionTitleLabel(),tabIcon,tabPanel,null,index);
			
			_isInsertingTab = false;
			
			// After the build, going through -1 forces stateChanged to build and show the new
			// tab's visualizer. During the build, defaultBuild makes one selection at the end
			// instead.
			if(!_isInitializing){
				getTabbedPane().setSelectedIndex(-1);
				getTabbedPane().setSelectedIndex(index);
			}
			// Undoes the hiding done by defaultBuild or removeTab when the pane had become empty.
			getTabbedPane().setVisible(true);
    }
    
    /**
     * Both actions are enabled only when the style reports the hierarchy as enabled for the model.
     * The insertion index is stored on the serialize action under "tabIndex", but both actions act
     * on whichever tab is selected when they fire.
     */
    public TabActionIcon getTabActionIcon(int index){
        boolean isEditable = getStyle().isHierarchyEnabled(getModel());

        Action aAction = getSerializeTabAction();
        aAction.putValue("tabIndex",new Integer(index));
        
        Action nAction = getNotSerializeTabAction();        
        
        aAction.setEnabled(isEditable);
        nAction.setEnabled(isEditable);

        TabActionIcon tabIcon = new TabActionIcon(aAction, nAction);         
        
 		return tabIcon;
    }
    
    public Action getSerializeTabAction()
    {
        // Makes the selected tab's type serializable and editable, marks this view's model with
        // "userChangedSerialize", and sets application-required on this view's style; the
        // not-serialize action reverses each step.
        Action aAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e)
            {
            	Type model = getSelectedTabType();
            	model.setSerializable(true);
            	model.setEditable(true);
            	getModel().putClientProperty("userChangedSerialize", "true");
                getStyle().setApplicationRequired(true);
            }
        };
        aAction.putValue(Action.SMALL_ICON, ImageHelper.getInstance().getImageIcon("com/brirelin/core/images/files/serializeDelete.gif"));        
        return aAction;
    }

    
    public Action getNotSerializeTabAction()
    {
        // Mirror of the serialize action: the selected tab's type becomes non-serializable and
        // non-editable, and the marker client property is removed from this view's model.
        Action aAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e)
            {
            	
            	Type model = getSelectedTabType();
            	model.setSerializable(false);
            	model.setEditable(false);
            	getModel().removeClientProperty("userChangedSerialize");
                getStyle().setApplicationRequired(false);
            }
        };
        aAction.putValue(Action.SMALL_ICON, ImageHelper.getInstance().getImageIcon("com/brirelin/core/images/files/serializeNew.gif"));
        return aAction;
    }
    
    
    
    /**
     * Looks the type up by identity (==), not equals, and returns -1 when no tab holds it. Every
     * tab component must be a JComponent for the client-property read.
     */
    private int getTabIndex(Type type){
    	
    	int tabIndex = -1;
    	
    	for(int a =0;a<getTabbedPane().getTabCount();a++){
    		Type tabType  = (Type)((JComponent)getTabbedPane().getComponentAt(a)).getClientProperty("TAB_TYPE");
    		if(tabType==type){
    			tabIndex = a;
    			break;
    		}
    	}
    	return tabIndex;
    }
    
    /**
     * Does nothing when the pane is empty or the type has no tab. Removing the cached visualizer
     * means a later addTab of the same type builds a fresh one on its next selection.
     */
    public void removeTab(Type type){
    	/*
    	 * find the tab by the client property assigned during addTab
    	 * and remove it together with its visualizer
    	 */
   if ((getTabbedPane() != null) && (getTabbedPane().getTabCount() > 0)) {
	    	int tabIndex = getTabIndex(type);
	    	
	    	
	    	if(tabIndex>-1){
	    		getTabbedPane().removeTabAt(tabIndex);
	    		getVisualizers().remove(type.getName());
	    	}
	    	
	    	//reselect the selected tab so that its visualizer is refreshed
	    	int selectedIndex = getTabbedPane().getSelectedIndex();
	    	// Going through -1 and back forces stateChanged for the tab that is now selected.
	    	// JTabbedPane only leaves the selection at -1 after removing the last tab, so in that
	    	// case the pane is hidden instead.
	    	getTabbedPane().setSelectedIndex(-1);
	    	if(selectedIndex>-1){
	    		getTabbedPane().setSelectedIndex(selectedIndex);
	    	}
	    	else{
	    		getTabbedPane().setVisible(false);
	    	}
    	}
    }

    /**
     * Inserts a new preferred-height row in front of the trailing row and places the component in
     * column 1 of it. For example, with the initial single row the count is 1, so the row goes in
     * at index 1 and the component at "1,1", while the empty row moves to 2; the next call uses
     * "1,2". Null arguments, or a layout that was cleared by release, add nothing.
     */
    private void addComponentToComponentHolder(JPanel holderPanel, JComponent newComponent) {
        if ((newComponent != null) && (holderPanel != null) && (_componentHolderTableLayout != null)) {
            int numberOfRows = _componentHolderTableLayout.getRowCount();
            RowSpec rowSpec = new RowSpec("pref");   

            _componentHolderTableLayout.insertRow(numberOfRows, rowSpec);
            holderPanel.add(newComponent, "1," + "" + numberOfRows);
        }

    }

    /**
     * Same row insertion as the two-argument variant. In addition, an AbstractView is told its row
     * index and parent layout so it can change its own row later.
     */
    private void addComponentToComponentHolder(JPanel holderPanel, JComponent newComponent, Type type) {
        if ((newComponent != null) && (holderPanel != null) && (_componentHolderTableLayout != null)) {
            int numberOfRows = _componentHolderTableLayout.getRowCount();

            if (newComponent instanceof AbstractView) {
                AbstractView view = (AbstractView) newComponent;
                view.setRowIndexInParentTableLayout(numberOfRows);
                view.setParentTableLayout(_componentHolderTableLayout);
            }

            RowSpec rowSpec;

            // Children visible only at runtime get a top-aligned preferred row; all others use the
            // row spec that getRowSpec gives for "pref".
            if (type.getStyle().isVisibleAtRuntime() && !type.getStyle().isVisible()) {
                rowSpec = new RowSpec("top:pref");
                _componentHolderTableLayout.insertRow(numberOfRows, rowSpec);
            } else {
            	_componentHolderTableLayout.insertRow(numberOfRows, getRowSpec("pref"));
            }
            holderPanel.add(newComponent, "1," + "" + numberOfRows);
        }
    }

    /**
     * Created on first use and reused by later builds until release clears it.
     */
    private JPanel getComponentHolder() {
        if (_componentHolderPanel == null) {
            _componentHolderPanel = new JPanel();
            _componentHolderPanel.setName("componentHolderPanel");
        }

        return _componentHolderPanel;
    }

    /**
     * Reacts only when this view's model is a choice and the event reports an added node; every
     * other change is ignored.
     */
    public void domChanged(DOMChangeEvent event) {
        if (getModel() == null) {
            return;
        }

        //  only for choices
        if (!(getModel().isChoice() && (event.isAddingNode())))
            return;

        // cast to Type, but could also be a simple type
        Type source = (Type) event.getSource();

        // an added EmptyType is only shown if it is this choice's own EmptyType
        if (source.isEmpty()) {
            // An added EmptyType is shown only if it is this choice's own EmptyType instance
            // (identity check), so empty types added elsewhere in the DOM are ignored.
            EmptyType emptyType = ((CompositeType) getModel()).getEmptyType();

            if ((emptyType != null) && (emptyType == source)) {
                showChoice(source);
            }

            // the added item is relevant for this choice - show it
        } else if (isRelevant(source)) {
            showChoice(source);
        }
    }

    /**
     * Reads the border of the border panel, or null when there is none, whereas setBorder writes
     * to the component holder.
     */
    public Border getBorder() {
        Border b = null;

        if (_borderPanel != null) {
            b = _borderPanel.getBorder();
        }

        return b;
    }

    /**
     * Maps type names to child visualizers. It is created on demand, so after release nulls it the
     * next call starts with an empty table.
     */
    protected Hashtable getVisualizers() {
        if (_visualizers == null) {
            _visualizers = new Hashtable();
        }

        return _visualizers;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void itemStateChanged(ItemEvent e) {
        // Only the optional checkbox is handled: its selection state enables or disables the label
        // and the currently shown choice component.
        if (e.getSource() == _optionalCheckBox) {
            if (_label != null) {
                _label.setEnabled(_optionalCheckBox.isSelected());
            }

            if (_visibleComponent != null) {
                _visibleComponent.setEnabled(_optionalCheckBox.isSelected());
            }
        }
    }

    /**
     * There are three cases. For an abstract model, only its direct child (a parent identity
     * check) is relevant. For an abstract added type, it must equal one of the model's direct
     * children. Otherwise it must equal one of the model's relevant choice types.
     */
    protected boolean isRelevant(Type type) {
        // if we are an abstract choice, check if the added child is precisely the child
        if (getModel().isAbstract()) {
            if (type.getParent() == getModel()) {
                return true;
            }

            // if the added type is abstract, check if it
            // is one of the direct children
        } else if (type.isAbstract()) {
            List choices = ((CompositeType) getModel()).getDirectChildren();
            Iterator choiceTypes = choices.iterator();

            while (choiceTypes.hasNext()) {
                if (type.equals(choiceTypes.next())) {
                    return true;
                }
            }

            // otherwise only return true if the added type
            // is one of the relevant choice types
        } else {
            Iterator choiceTypes = ((CompositeType) getModel()).getRelevantChoiceTypes().iterator();

            while (choiceTypes.hasNext()) {
                if (type.equals(choiceTypes.next())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True only for a composite with exactly one composite child, and that child must be simple;
     * showChoice removes the border from such types.
     */
    private boolean isSimpleComposite(Type type) {
        if (!type.isComposite()) {
            return false;
        }

        CompositeType composite = (CompositeType) type;

        return (composite.getComposites().size() == 1) && composite.getComposites().get(0).isSimple();
    }

    /**
     * The table layout is used whenever the style defines a "main" layout manager, whatever the
     * model kind.
     */
    protected boolean isUsingTableLayout() {
        return (getStyle().getLayoutManager("main") != null);
    }

    /**
     * Applies an etched border in the DOM's error color with a light gray shadow to the component
     * holder; resetError puts _originalBorder back.
     */
    public void markError() {
        Border border =
                BorderFactory.createEtchedBorder(getDOM().getErrorMarkingColor(), Color.lightGray);

        setBorder(border);
    }

    /**
     * For choices only the chosen type's visualizer is populated, and it is skipped if the chosen
     * type is a tree node while the model itself is not. For other composites every child that is
     * not a tree node is populated. Children with no cached visualizer, such as tabs never
     * selected, are skipped.
     */
    public void populateModel() {
        if (((CompositeType) getModel()).isChoice()) {
            Type type = getModel().getChoosenType();

            if (type != null) {

                // skip types shown as tree nodes unless the model itself is one
                if ((!type.isRepresentedAsTreeNode()) || (getModel().isRepresentedAsTreeNode())) {
                    Visualizer visualizer = (Visualizer) getVisualizers().get(type.getName());

                    if (visualizer != null) {
                        visualizer.populateModel();
                    }
                }
            }
        } else {
            Iterator iterator = ((CompositeType) getModel()).getComposites().iterator();

            while (iterator.hasNext()) {
                Type type = (Type) iterator.next();

                // we don't need to populate anything representated as tree node
                if (!type.isRepresentedAsTreeNode()) {
                    Visualizer visualizer = (Visualizer) getVisualizers().get(type.getName());

                    if (visualizer != null) {
                        visualizer.populateModel();
                    }
                }
            }
        }
    }

    /* 
     * Compared to populateModel this method does NOT consider is visibility
     * in tree (isRepresentedAsTreeNode()).
     */
    public void populateView() {
        // The factory is asked not to create visualizers, so only views that already exist are
        // refreshed. When no context was given and a table layout is used, the model becomes the
        // context for all remaining children.
        if (getModel() != null) {
            Iterator composites = ((CompositeType) getModel()).getComposites().iterator();

            Type childContext = _context;

            while (composites.hasNext()) {
                // with a table layout the model is the context of its children
                if (childContext == null && isUsingTableLayout()) {
                    childContext = getModel();
                }

                Type subType = (Type) composites.next();

                // only look up an existing visualizer, do not create one
                Visualizer visualizer =
                        TypeVisualizerFactory.getInstance().getVisualizer(subType, childContext, false);

                if (visualizer != null) {

                    // hidden fields are not populated
                    StyleDefinition style = visualizer.getModel().getStyle();

                    // Children whose editor component is hidden are not refreshed.
                    if (style.isEditorComponentVisible()) {
                        visualizer.populateView();
                    }
                }
            }
        }
    }

    /**
     * Restores the border kept before an error was marked; this has no effect until the component
     * holder exists.
     */
    public void resetError() {
        setBorder(_originalBorder);
    }

    public void setBorder(Border border) {
        if (_componentHolderPanel != null) {
            _componentHolderPanel.setBorder(border);
        }
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setEnabled(boolean enabled) {
        // Enabling spreads to every non-null child type and then to this view's own label, shown
        // choice component, border panel, optional checkbox and buttons. It assumes the model is a
        // CompositeType and that every entry in _buttons is a JAXJButton.
        List composites = ((CompositeType) getModel()).getComposites();

        if (composites != null) {
            Iterator iter = composites.iterator();

            while (iter.hasNext()) {
                Type currentType = (Type) iter.next();

                if (currentType != null) {
                    currentType.setEnabled(enabled);
                }
            }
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
     * {@inheritDoc}
     *
     */
    public void setEnabled(boolean enabled, boolean setOptionalToo) {
        // The one-argument setEnabled already covers the optional checkbox as well.
        setEnabled(enabled);

        if ((_optionalCheckBox != null) && setOptionalToo) {
            _optionalCheckBox.setEnabled(enabled);
        }
    }

    /**
     * set's editable
     */
    public void setEditable(boolean editable) {
        // Child types that are locked keep their editable state; all others follow the new value,
        // as do the optional checkbox and the buttons.
        if (_optionalCheckBox != null) {
            _optionalCheckBox.setEditable(editable);
        }

        List composites = ((CompositeType) getModel()).getComposites();

        if (composites != null) {
            Iterator iter = composites.iterator();

            while (iter.hasNext()) {
                Type currentType = (Type) iter.next();

                if (currentType != null && !currentType.isLocked()) {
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
     * Label colouring is not applied by this view.
     */
    public void setLabelColor(Color color) {
    }

    public abstract void setRequired(boolean required);
    public abstract void setApplicationRequired(boolean required);

    /**
     * Removes the type's node from the editor tree when it is a tree node and the editor and its
     * tree model exist. It then recurses: a composite choice continues only into its chosen type,
     * and any other type continues into every direct child. Null types end the recursion.
     */
    private void removeChoiceTreeEntry(Type type) {
        if (type == null) {
            return;
        }
        if (type.isRepresentedAsTreeNode() && type.getDOM().getEditor() != null
                && (type.getDOM().getEditor().getTreeModel() != null)) {
                type.getDOM().getEditor().getTreeModel().removeNode(type);
        }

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

    /**
     * Inverse of removeChoiceTreeEntry: it inserts tree nodes following the same recursion,
     * through the chosen type of a choice or through every direct child.
     */
    private void addChoiceTreeEntry(Type type) {
        if (type == null) {
            return;
        }
        if (type.isRepresentedAsTreeNode() && type.getDOM().getEditor() != null && type.getDOM().getEditor().getTreeModel() != null) {
            type.getDOM().getEditor().getTreeModel().insertNode(type);
        }
        if (type.isComposite() && type.isChoice()) {
            addChoiceTreeEntry(type.getChoosenType());
        } else {
            if (type.getDirectChildren() != null) {
                List childs = type.getDirectChildren();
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

    /**
     * First the current component and its tree nodes are taken away. A new visualizer is then
     * built unless the type is empty or is a tree node that holds its own view. Tree entries are
     * added for any non-empty type, even when no component was built, and updateUI redraws at the
     * end.
     */
    public void showChoice(Type type) {
    	
        if (_visibleComponent != null) {
            Type visibleType = ((Visualizer) _visibleComponent).getModel();
            removeChoiceTreeEntry(visibleType);            
            getSelectedPanel().remove(_visibleComponent); // remove currently shown component
        }
        if (type != null) {
            if ((!type.getStyle().isRepresentedAsTreeNode() || !type.getStyle().isSelfViewHolder())
                    && !type.isEmpty()) {
                _visibleComponent = (JComponent) TypeVisualizerFactory.getInstance().getVisualizer(type, _context);

                if (_visibleComponent != null) {
                    // Simple types show without their own label, and composites with a single
                    // simple child show without a border.
                    if (type.isSimple()) {
                        ((Visualizer) _visibleComponent).showLabel(false);
                    } else {
                        // no border for single composites
                        if (isSimpleComposite(type)) {
                            _visibleComponent.setBorder(null);
                        }
                    }

                    showSelection(_visibleComponent);
                }
            }

            if (!type.isEmpty()) {
                addChoiceTreeEntry(type);
            }
        }        
        updateUI();
    }

    public void showLabel(boolean show) {
    }

    /**
     * Adds to the lazily created selected panel, which is also where showChoice removes the
     * previous component.
     */
    private void showSelection(JComponent component) {
        getSelectedPanel().add(component); // add the newly selected component
    }

    // selects the tab showing the given component
    public void showTab(Type selectedType, Object component) {

        Component swingComponent = (Component) component;

        if (getTabbedPane() != null) {
            int index = getTabbedPane().indexOfComponent(swingComponent);

            if (index == -1) {
                Type tabbedType = ((Visualizer) swingComponent).getModel();
                index = getTabbedPane().indexOfTab(tabbedType.getStyle().getCaptionTitleLabel());
                // tab found by title - set new component
                if (index != -1) {
                    
                    getTabbedPane().setSelectedIndex(index);
                    JPanel holderPanel = (JPanel) getTabbedPane().getSelectedComponent();
                    
                    holderPanel.removeAll();
                    holderPanel.setLayout( new BorderLayout()); 
                    holderPanel.add( swingComponent, BorderLayout.CENTER);
                }
            } else {
                getTabbedPane().setSelectedIndex(index);
            }
        }
    }

    /**
     * Detaches from the DOM and from both change listeners added in defaultBuild, then drops the
     * cached panels, layouts and visualizers, so getTabbedPane and getVisualizers would create new
     * empty ones.
     */
    public void release() {
        if (getDOM() != null) {
            getDOM().removeDOMChangeListener(this);
        }
        super.release();
        _group = null;

        _visualizers = null;

        if (_tabbedPane != null) {
            _tabbedPane.removeChangeListener(UIController.getInstance());
            _tabbedPane.removeChangeListener(this);
        }
        _tabbedPane = null;
        _visibleComponent = null;
        _selectedPanel = null;
        _optionalCheckBox = null;

        _componentHolderPanel = null;
        _componentHolderTableLayout = null;
    }

    /**
     * No separate editor component exists; defaultBuild adds the content directly.
     */
    protected JComponent createEditorComponent() {
        return null;
    }

    /**
     * Builds a tab's visualizer on its first selection, then on every selection highlights its
     * tree entry (except while initializing) and focuses its first component. Events are ignored
     * while a tab is being inserted, or when no tab is selected.
     */
    public void stateChanged(ChangeEvent event) {
        if (getModel() == null) {
            return;
        }

    	/*
    	 * selection changes caused by inserting a tab are ignored
    	 */
		if(_isInsertingTab){
			return;
		}
		
        JTabbedPane pane = (JTabbedPane) event.getSource();
        if (pane.getSelectedComponent() == null) {
            return;
        }
        Type tabType = getSelectedTabType();
        
        if (tabType != null) {
        	/*
        	 * get the corresponding visualizer, create it lazily
        	 * on first selection of the tab
        	 */
            Visualizer visualizer = (Visualizer) getVisualizers().get(tabType.getName());

            if (visualizer == null) {
                JPanel tabSpaceHolder = null;
                
                
                // The pane is stored on the tab's type under "tabHolder" before the visualizer is
                // created.
                tabType.putClientProperty("tabHolder", pane);

                visualizer = TypeVisualizerFactory.getInstance().getVisualizer(tabType, _context);

                // Optional vertical spacing wraps the visualizer in a spacer panel. For example, a
                // top space of 8 and a bottom space of 4 give the rows "8px,pref,4px", with the
                // visualizer in "1,2". The spacer then goes into the tab panel's middle cell
                // "2,2".
                if (getDOM().getGlobalDefinition().hasTabsTopSpace() || getDOM().getGlobalDefinition().hasTabsBottomSpace()) {
                    int topSpace = getDOM().getGlobalDefinition().getTopSpaceTabs();
                    int bottomSpace = getDOM().getGlobalDefinition().getBottomSpaceTabs();

                    String column = "f:p:g(100)";
                    String pref = "pref";
                    String row = "" + topSpace + "px" + "," + pref + "," + bottomSpace + "px";

                    FormLayout verticalIndentForTabsTL = new FormLayout(column, row);
                    tabSpaceHolder = new JPanel(verticalIndentForTabsTL);
                    tabSpaceHolder.setName("tabSpaceHolder");
                    tabSpaceHolder.add((JComponent) visualizer, "1,2");

                }
                getVisualizers().put(tabType.getName(), visualizer);

                if (tabSpaceHolder == null) {
                	JPanel holderPanel = (JPanel) pane.getSelectedComponent();
                    // A tab panel reworked by showTab uses BorderLayout and takes the visualizer
                    // in its centre; an indent panel from addTab takes it in its middle cell
                    // "2,2".
                    if (holderPanel.getLayout().getClass() == BorderLayout.class) {
                        holderPanel.add((JComponent) visualizer, BorderLayout.CENTER);                        
                    } else {
                        holderPanel.add((JComponent) visualizer, "2,2");
                    }                    
                }
                else {
                	((JPanel)pane.getSelectedComponent()).add(tabSpaceHolder, "2,2");
                }

                EditablePanel editor = getDOM().getEditor();

                if (editor != null) {
                    ((JComponent) editor).updateUI();
                }
            }

            // The cast requires every tab visualizer to be an AbstractView.
            AbstractView view = (AbstractView) visualizer;

            if (!_isInitializing) {
                view.highlightTreeEntry(tabType);
            }
            view.focusFirstComponent(true);
        }
    }
    
    /**
     * Plug-in views and vertically laid out radio-button choices get no fixed default height, so
     * their size follows their content.
     */
    protected double getDefaultComponentHeight() {
        if (getStyle().isUsingPlugIn() || (getStyle().isChoiceAsRadioButton() && !getStyle().isChoiceOrientationHorizontal())) {
            return 0d;
        } else {
            return super.getDefaultComponentHeight();
        }
    }
    
    /**
     * String form of the same rule: "pref" for plug-ins and vertical radio choices, the superclass
     * default otherwise.
     */
    protected String getStringDefaultComponentHeight() {
        if (getStyle().isUsingPlugIn() || (getStyle().isChoiceAsRadioButton() && !getStyle().isChoiceOrientationHorizontal())) {
            return "pref";
        } else {
            return super.getStringDefaultComponentHeight();
        }
    }

    public void setChoosenKeyValue(String xpathRelativeToChoosenKey, String newValue) {
        // do nothing in the case of the abstract view
    }

    public void setChoosenKeyContextValue(String xpathRelativeToChoosenKeyContext, String newValue) {
        // do nothing in the case of the abstract view, override it if you need to implement it!
    }

    public com.brirelin.core.type.Type getModel() {
        return _model;
    }

    /**
     * getTabbedPane never returns null, so this assumes some tab is selected; stateChanged checks
     * for a selected component before calling it.
     */
    public Type getSelectedTabType() {
        Type tabType = null;
        if (getTabbedPane() != null) {
            tabType = (Type) ((JComponent) getTabbedPane().getSelectedComponent()).getClientProperty("TAB_TYPE");
        }
        return tabType;
    }

    private JPanel getSelectedPanel() {
        if (_selectedPanel == null) {
            _selectedPanel = new JPanel();
            _selectedPanel.setName("selectedPanel");
        }

        return _selectedPanel;
    }

    /**
     * Identity lookup through "TAB_TYPE", returning -1 for a null type or a type with no tab.
     */
    private int getCurrentTabIndex(Type type){
    	/*
    	 * using the client property stored along with the tab,
    	 * get the index of the tab
    	 */
    	
    	if ((type != null) && (getTabbedPane() != null)) {
            for(int a =0;a<getTabbedPane().getTabCount();a++){
            	
            	Type tabType  = (Type)((JComponent)getTabbedPane().getComponentAt(a)).getClientProperty("TAB_TYPE");
        		if(tabType==type){
        			return a;		
        		}
        	}
        }
    	return -1;
    }
    /**
     * Types without a tab are ignored. Selecting a tab fires stateChanged, which builds its
     * visualizer if it does not exist yet.
     */
    public void setSelectedTab(Type type) {
    	/*
    	 * using the client property stored along with the tab,
    	 * get the index of the tab to set the selected index
    	 */
    	
        if ((type != null) && (getTabbedPane() != null)) {
        	int currentTabIndex = getCurrentTabIndex(type);
            if(currentTabIndex>-1 && currentTabIndex <getTabbedPane().getTabCount()){
            	getTabbedPane().setSelectedIndex(currentTabIndex);
            }
        }
        
        
    }

    /**
     * Lets a subclass supply its own pane, so getTabbedPane does not create one.
     */
    protected void setTabbedPane(JAXJTabbedPane pane) {
        _tabbedPane = pane;
    }

    /**
     * Created on first use with the tab font and the popup menu from createPopUpMenu. It never
     * returns null, so the null checks on it elsewhere always pass.
     */
    protected JAXJTabbedPane getTabbedPane() {
        if (_tabbedPane == null) {
            _tabbedPane = new JAXJTabbedPane();
            _tabbedPane.setFont(FontFactory.getTabFontDefinition().createFont());
            _tabbedPane.setPopUpMenu(createPopUpMenu());
        }

        return _tabbedPane;
    }

    public void setTabName(String oldName, String newName) {
        // Only the first tab with that title is renamed; an unknown title changes nothing.
        int index = getTabbedPane().indexOfTab(oldName);

        if (index != -1) {
            getTabbedPane().setTitleAt(index, newName);
        }
    }

    /**
     * FormLayoutBuilder builds the table panel from the style's "main" layout. With a caption, the
     * table's own border is removed and the caption panel frames it. The resulting panel is
     * registered as the parent table and appended as a single row of the holder.
     */
    private void applyTableLayout(JPanel holderPanel) {
        FormLayoutInfo layout =
                (FormLayoutInfo) (Object) getStyle().getLayoutManager("main");
        JPanel tablePanel = FormLayoutBuilder.applyTableLayout(this, getModel(), _context, layout, holderPanel);

        //Now tableLayout object is FormLayout instance

        FormLayout tableLayout = (FormLayout) tablePanel.getLayout();
        JComponent captionPanel = tablePanel;

        if (getStyle().hasCaption()) {
            tablePanel.setBorder(null);
            captionPanel = getCaptionPanel(captionPanel);
        } else if (getStyle().isRepresentedAsTab() ||
                    (getModel().getParent() != null && getModel().getParent().isChoice()) ) {
            // remove border for tab pane or choices
            // because they are handled by the this borderPanel
            tablePanel.setBorder(null);
        }

        setParentTableLayout(tableLayout);
        setParentTablePanel(tablePanel);
        addComponentToComponentHolder(holderPanel, captionPanel);
        
    }
}
