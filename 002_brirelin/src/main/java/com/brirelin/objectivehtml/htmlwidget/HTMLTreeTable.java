/*
 * Builds a table that a client-side treetable script turns into an expandable tree. Each row gets
 * a data-tt-id made by Md5.createHash from the node id, and a data-tt-parent-id hashed the same
 * way, so parent links line up. Column 0 holds the label and, when selectable, column 1 holds a
 * checkbox wired to toggle the checkboxes of its child rows. The constructor adds the init script
 * to the parent. The header panel is built on demand by createHeader from the enable flags, config
 * controls and custom actions collected beforehand, so those calls must come first. buildHTMLTree
 * fills the rows by walking a GenericTreeNode depth-first.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.core.ui.Md5;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.tree.GenericTreeNode;
import com.brirelin.html.visualizers.divareas.HTMLNodeDecorator;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.servlet.jsp.JspWriter;

/**
 * Table whose rows are rendered as an expandable tree (treetable).
 */
public class HTMLTreeTable extends HtmlTable {

    /**
     * The four label fields are filled only by the matching enable methods and read by
     * createHeader.
     */
    private String _expandAllLabel;

    private String _collapseAllLabel;

    private String _guiPersistencyLabel;

    private String _includeSearchColumnsLabel;

    /**
     * The three create flags are read only when createHeader() runs; changing them afterwards has
     * no effect on a header that is already built.
     */
    private boolean _createExpandCollapseControl = false;

    private boolean _createGUIPersistencyControl = false;

    private boolean _createIncludeSearchColumnsControl = false;

    /**
     * Default for the short addTreeNode form. The column count is fixed from the constructor
     * argument, so a later setSelectable does not add or remove the checkbox column.
     */
    private boolean _selectable = true;

    /**
     * Decides which of the expand-all and collapse-all buttons is visible first.
     */
    private boolean _initialExpanded = false;

    /**
     * Holds the panel body returned by the no-argument createHeader.
     */
    private HtmlDiv _topHeader;

    /**
     * Also receives the checkbox labels that createHeader itself makes, so calling createHeader
     * again adds them to this list again.
     */
    private List<HtmlWidget> _configControls;

    private List<HtmlButtonWidget> _customActionDivs;
    
    public HTMLTreeTable( HtmlContainerWidget parent, String id, String expandLabel, String collapseLabel ) {
        // Goes through the size constructor, which passes initialExpanded=true. The boolean-taking
        // forms pass their value unchanged.
        this(parent, id, expandLabel, collapseLabel, 0);
    }
    
    public HTMLTreeTable( HtmlContainerWidget parent, String id, String expandLabel, String collapseLabel, boolean initialExpanded) {
        this(parent, id, expandLabel, collapseLabel, 0, initialExpanded, false);
    }

    public HTMLTreeTable( HtmlContainerWidget parent, String id, String expandLabel, String collapseLabel, boolean initialExpanded, boolean clickableNodeName) {
        this(parent, id, expandLabel, collapseLabel, 0, initialExpanded, clickableNodeName);
    }

    public HTMLTreeTable( HtmlContainerWidget parent, String id, String expandLabel, String collapseLabel, int size ) {
        this(parent, id, expandLabel, collapseLabel, size, true, false);
    }    

    public HTMLTreeTable( HtmlContainerWidget parent, String id, String expandLabel, String collapseLabel, int size, boolean clickableNodeName) {
        this(parent, id, expandLabel, collapseLabel, size, true, clickableNodeName);
    }    
    
    public HTMLTreeTable( HtmlContainerWidget parent, String id, String expandLabel, String collapseLabel, int size, boolean initialExpanded, boolean clickableNodeName) {
        this(parent, id, expandLabel, collapseLabel, size, initialExpanded, clickableNodeName, true);
    }    

    public HTMLTreeTable( HtmlContainerWidget parent, String id, String expandLabel, String collapseLabel, int size, boolean initialExpanded, boolean clickableNodeName, boolean selectable) {
        // Two columns when selectable (label plus checkbox), otherwise only the label column.
        super( parent, size, selectable ? 2 : 1);
        this.setID( id );
        // Must follow setID, because the script targets the table by its id.
        addStartScript( expandLabel, collapseLabel, initialExpanded, clickableNodeName );
        this.setStyleAttribute( "width", "100%" );
        _selectable = selectable;
        _initialExpanded = initialExpanded;
    }
    
    public void createHeader() {
        _topHeader = createHeader(_createExpandCollapseControl, _createGUIPersistencyControl, _createIncludeSearchColumnsControl);
    }
    
    public void enableCreateExpandCollapseControl(String expandLabel, String collapseLabel) {
        _createExpandCollapseControl = true;
        _expandAllLabel = expandLabel;
        _collapseAllLabel = collapseLabel;
    }
    
    @Override
    public void printHtml(PrintWriter objWriter, HtmlPrintFilter filter) throws IOException {
        super.printHtml(objWriter, filter);
    }

    @Override
    protected void printHtml(JspWriter objWriter, int nOutputType, Collection clChildElements) throws IOException {
        super.printHtml(objWriter, nOutputType, clChildElements);
    }

    /**
     * Write HTML to PrintWriter
     */
    @Override
    public void printHtml( PrintWriter objWriter, int nOutputType, HtmlPrintFilter filter ) throws IOException {
        super.printHtml(objWriter, nOutputType, filter);
    }

    public void disableCreateExpandCollapseControl() {
        _createExpandCollapseControl = false;
    }

    public void enableCreateGUIPersistencyControl(String label) {
        _createGUIPersistencyControl = true;
        _guiPersistencyLabel = label;
    }

    public void disableCreateGUIPersistencyControl() {
        _createGUIPersistencyControl = false;
    }

    public void enableCreateIncludeSearchColumnsControl(String label) {
        _createIncludeSearchColumnsControl = true;
        _includeSearchColumnsLabel = label;
    }

    public void disableCreateIncludeSearchColumnsControl() {
        _createIncludeSearchColumnsControl = false;
    }

    public void addCustomAction(HtmlButtonWidget button) {
        if (_customActionDivs == null) {
            _customActionDivs = new ArrayList<HtmlButtonWidget>();
        }
        _customActionDivs.add(button);
    }
    
    public void addConfigControl(HtmlWidget widget) {
        if (_configControls==null) { 
            _configControls = new ArrayList<HtmlWidget>();
        }
        _configControls.add(widget);
    }

    /**
     * The header row's first cell spans both columns and holds a panel whose body gets the
     * controls. Config controls and custom actions are added to the body last-added first.
     */
    protected HtmlDiv createHeader(boolean createExpandCollapseControl, boolean createGUIPersistencyControl, boolean createIncludeSearchColumnsControl) {
        HtmlTableRow thead = this.createTableHeading();
        HtmlTableCell tc = thead.getTableCell(0);
        tc.setColSpan(2);
        HtmlDiv panel = new HtmlDiv(tc);
        panel.setClassAttribute("panel panel-default");
        
        HtmlDiv panelBody = new HtmlDiv(panel);
        panelBody.setClassAttribute("panel-body");
        if (createGUIPersistencyControl) {
            String persistSelection = "checkBox_PERSIST_SELECTION";
            HtmlLabel persistSelectionLabel = new HtmlLabel();
            // The checkbox is built inside an unparented label, and the label reaches the panel
            // only through the config-control list below.
            HtmlCheckBox persistSelectionInput = new HtmlCheckBox(persistSelectionLabel, persistSelection);
            persistSelectionInput.setID(persistSelection);
            persistSelectionInput.setValue(persistSelection);
            persistSelectionInput.setChecked(false);
            
            
            HtmlText peristencyLabelText = new HtmlText(persistSelectionLabel);
            peristencyLabelText.setText(_guiPersistencyLabel);
            this.addConfigControl(persistSelectionLabel);
        }

        if (createIncludeSearchColumnsControl) {
            String includeSearchCols = "checkBox_INCLUDE_SEARCH_COLUMNS";
            HtmlLabel includeSearchColsLabel = new HtmlLabel();
            includeSearchColsLabel.setClassAttribute("checkbox");
            HtmlCheckBox includeSearchColsInput = new HtmlCheckBox(includeSearchColsLabel, includeSearchCols);
            includeSearchColsInput.setID(includeSearchCols);
            includeSearchColsInput.setValue(includeSearchCols);
            includeSearchColsInput.setChecked(false);
            
            HtmlText includeSearchColsLabelText = new HtmlText(includeSearchColsLabel);
            includeSearchColsLabelText.setText(_includeSearchColumnsLabel);
            this.addConfigControl(includeSearchColsLabel);
        }

        // The expand button has no parent and reaches the panel through addCustomAction, while the
        // collapse button is created directly in the panel body. The title header is shown only
        // when these buttons are not.
        if (createExpandCollapseControl) {
            HtmlButtonWidget expandAllButton = new HtmlButtonWidget();
            // Only one button is visible at a time. With initialExpanded=true, expand starts
            // hidden and collapse shown.
            expandAllButton.setStyleAttribute("display",_initialExpanded ? "none" : "inline");
            expandAllButton.setID(getID() + "expandAllButton");
            // For table id "t1", this button's id is "t1expandAllButton". Its click runs
            // expandAll, shows "#t1collapseAllButton" and hides itself; the collapse button
            // mirrors this.
            expandAllButton.setOnClick("$jax('#" + getID() + "').treetable('expandAll'); " 
                    + "$jax" + "('#" + getID()  + "collapseAllButton" + "').show(); "
                    + "$jax" + "(this).hide();");
            expandAllButton.setText(_expandAllLabel);

            HtmlButtonWidget collapseAllButton = new HtmlButtonWidget(panelBody);
            collapseAllButton.setStyleAttribute("display",_initialExpanded ? "inline" : "none");
            collapseAllButton.setID(getID() + "collapseAllButton");
            collapseAllButton.setOnClick("$jax('#" + getID() + "').treetable('collapseAll'); " 
                    + "$jax" + "('#" + getID()  + "expandAllButton" + "').show();"
                    + "$jax" + "(this).hide();");
            collapseAllButton.setText(_collapseAllLabel);
            this.addCustomAction(expandAllButton);
        }
        else if (getTitle() != null) {
            HtmlDiv header = new HtmlDiv(panelBody);
            header.setClassAttribute("jax-error-header-title");
            header.setText(getTitle());
        }
        if (_configControls!=null) {
            for (int i=_configControls.size()-1; i>=0; i--) {
                panelBody.addHtmlWidget(_configControls.get(i));
            }
        }
        if (_customActionDivs!=null) {
            for (int i=_customActionDivs.size()-1; i>=0; i--) {
                panelBody.addHtmlWidget(_customActionDivs.get(i));
            }
        }
        
        return panelBody;
    }

    public HtmlTableCell addTreeNode(String parentID, String id, String label, String styleClass) {
        return addTreeNode(parentID, id, label, _selectable, false, null, styleClass);
    }

    public HtmlTableCell addTreeNode(String parentID, String id, String label, boolean selectable, boolean selected, String onChangeAction, String styleClass) {
        // An HTML label has its markup removed by stripHtmlFromText, and the cell's auto-escaping
        // is then turned off for it.
        boolean isHTMLLabel = TextTools.isHTMLTxt(label);
        if (isHTMLLabel) {
            label = StringUtil.stripHtmlFromText(label, true, false);
        }
        String encID = Md5.createHash(id);
        HtmlTableRow tr = this.appendTableRow(true);
        tr.setAttribute("data-tt-id", encID);
        // A null parentID makes the row a root; otherwise the parent is hashed so it matches that
        // row's data-tt-id.
        if (parentID != null) {
            parentID = Md5.createHash(parentID);
            tr.setAttribute("data-tt-parent-id", parentID);
        }
        HtmlTableCell cellLabel = tr.getTableCell(0);
        if (isHTMLLabel) {
            cellLabel.setAutoEscape(false);
        }
        // A null label falls back to the raw id.
        cellLabel.setText(label != null ? label : id);
        if (selectable) {
            HtmlTableCell cellCheckbox = tr.getTableCell(1);
            // The hashed parentID is passed, so the checkbox joins its parent's checkbox group.
            createDefaultSelectWidget(parentID, null, id, selectable, selected, onChangeAction, encID, cellCheckbox, styleClass);
        }        
        return cellLabel;
    }
    
    /**
     * Minimal form with no label and no checkbox; the caller fills the returned cell. The parent
     * is skipped when StringUtil.isEmpty reports parentID as empty.
     */
    public HtmlTableCell addTreeNode(String parentID, String id) {
        String encID = Md5.createHash(id);
        HtmlTableRow tr = this.appendTableRow(true, false);
        tr.setAttribute("data-tt-id", encID);
        if (!StringUtil.isEmpty(parentID)) {
            parentID = Md5.createHash(parentID);
            tr.setAttribute("data-tt-parent-id", parentID);
        }
        HtmlTableCell cellLabel = tr.getTableCell(0);
        return cellLabel;
    }

    public HtmlTableCell addTreeNode(String parentID, String id, String label, HtmlWidget selectWidget, String styleClass) {
        String encID = Md5.createHash(id);
        HtmlTableRow tr = this.appendTableRow(true);
        tr.setAttribute("data-tt-id", encID);
        if (parentID != null) {
            parentID = Md5.createHash(parentID);
            tr.setAttribute("data-tt-parent-id", parentID);
        }
        HtmlTableCell cellLabel = tr.getTableCell(0);
        cellLabel.setText(label != null ? label : id);
        HtmlTableCell cellCheckbox = tr.getTableCell(1);
        // Only the given checkbox's id, checked state and onclick are copied into a new checkbox.
        // Any other widget type leaves column 1 empty.
        if (selectWidget instanceof HtmlCheckBox) {
            createDefaultSelectWidget(parentID, selectWidget.getID(), id, true, ((HtmlCheckBox) selectWidget).isChecked(), selectWidget.getOnClick(), encID, cellCheckbox, styleClass);
        }
        return cellLabel;
    }

    protected void createDefaultSelectWidget(String parentID, String formID, String id, boolean selectable, boolean selected, String onChangeAction, String encID, HtmlTableCell cellCheckbox, String styleClass) {
        // The name is "cb_" plus the hashed id, the id is formID if given or else the hash, and
        // the value is the raw id.
        HtmlCheckBox checkBox = new HtmlCheckBox(cellCheckbox, "cb_" + encID);
        if (formID != null) {
            checkBox.setID(formID);
        } else {
            checkBox.setID(encID);
        }

        checkBox.setChecked(selected);
        checkBox.setValue(id);

        if (onChangeAction!=null) {
            // The change handler toggles class "checkbox-group-"+encID, which holds the child
            // rows' checkboxes. Example: node A hashes to ha, its child B gets class
            // checkbox-group-ha below, and ticking A toggles B. The blur-on-click is set on both
            // branches.
            checkBox.setOnChange(onChangeAction + "; toggleCheckbox('checkbox-group-" + encID + "', this);");
            checkBox.setOnClick("this.blur();");
        }
        else {
            checkBox.setOnChange("toggleCheckbox('checkbox-group-" + encID + "', this);");
            checkBox.setOnClick("this.blur();");
        }
        if (selectable) {
            // For a root row parentID is null, and string concatenation gives class
            // "checkbox-group-null".
            checkBox.setClassAttribute("checkbox-group-" + parentID);
            if (styleClass != null) {
                checkBox.appendClassAttribute(styleClass);
            }
        }
    }

    /**
     * Returns the first row, in row order, that has a data-tt-id but no data-tt-parent-id, or null
     * when no row qualifies.
     */
    public HtmlTableRow getRootNode() {
        int rows = getRows();
        for (int r=0; r<rows; r++) {
            HtmlTableRow aRow = this.getTableRow(r);
            String classAtrributes = aRow.getAttribute("data-tt-id");
            if (classAtrributes != null) {
                String classParentAtrributes = aRow.getAttribute("data-tt-parent-id");
                if (classParentAtrributes == null) {
                    return aRow;
                }
            }
        }
        return null;
    }

    public void addStartScript(String expandLabel, String collapseLabel, boolean initialExpanded, boolean clickableNodeNames) {
        // The script is added to the table's parent, not to the table. Labels are inserted
        // unescaped inside single quotes, and initCheckboxStates() runs after the tree is set up.
        HtmlScript js = new HtmlScript(this.getParent(), "text/javascript");
        StringBuffer jsContent = new StringBuffer();
        String initialState = "collapsed";
        if (initialExpanded) {
            initialState = "expanded";
        }
        jsContent.append("$jax('#" + this.getID() +
                "').treetable({ expandable: true, indent: 15, clickableNodeNames: " + clickableNodeNames + ", stringExpand: '" +
                expandLabel + "', stringCollapse: '" + collapseLabel + "', initialState: '" + initialState + "' });");
        jsContent.append("initCheckboxStates();");
        js.setText(jsContent.toString());
    }
    
    public boolean isSelectable() {
        return _selectable;
    }

    public void setSelectable( boolean selectable ) {
        _selectable = selectable;
    }
    
    /**
     * Hides the node with the given id (hashed first if encode is set).
     * The children of the node are automatically positioned under the parent of the hidden node.
     */
    public void hide(String id, boolean encode) {
        if (encode) {
            id = Md5.createHash(id);
        }
        HtmlWidget widget = this.getChildByAttribute("data-tt-id", id);
        if (widget!=null) {
            String newParentID = widget.getAttribute("data-tt-parent-id");
            // Example: for rows A > B > C, hiding B makes it invisible and re-points C's parent to
            // A.
            widget.setVisible(false);
            List<HtmlWidget> childs = this.getChildrenWidgets();
            // Scans the table's children as returned by getChildrenWidgets, comparing against the
            // hashed id.
            for (HtmlWidget child : childs) {
                if (id.equals(child.getAttribute("data-tt-parent-id"))) {
                    child.setAttribute("data-tt-parent-id", newParentID);
                } 
            }
        }
        else { //try if is root node
            // With no row carrying this id, any children that point to it have their parent
            // cleared and become roots.
            List<HtmlWidget> childs = this.getChildrenWidgets();
            for (HtmlWidget child : childs) {
                if (id.equals(child.getAttribute("data-tt-parent-id"))) {
                    child.setAttribute("data-tt-parent-id", null);
                } 
            }
            
        }
    }    
    
    public void buildHTMLTree(String parentID, GenericTreeNode aTreenode) {
        buildHTMLTree(parentID, aTreenode, this, null);    
    }
        
    public static void buildHTMLTree(String parentID, GenericTreeNode<Object,Object> aTreenode, HTMLTreeTable table, HTMLNodeDecorator nodeDecorator) {
        // Each node's id is the String of its hashCode, which addTreeNode hashes again, so nodes
        // with equal hashCodes get the same row id.
        String id = String.valueOf(aTreenode.hashCode());
        // The parent row is added before its children, so rows come out in depth-first pre-order.
        // The decorator, if any, fills the otherwise empty label cell.
        HtmlTableCell htmlCell = table.addTreeNode(parentID, id);
        if (nodeDecorator != null) {
            nodeDecorator.decorate(htmlCell, aTreenode, table, true);
        }
        for (GenericTreeNode child : aTreenode.getChildren()) {
            buildHTMLTree(id, child, table, nodeDecorator);
        }
    }

}
