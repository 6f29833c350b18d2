/*
 * Abstract base for showing a list-typed model as an HTML widget tree, with buttons whose script
 * links call server list functions: new, copy, delete, edit, move up and down, flip, copy and
 * paste of content, and custom actions. defaultBuild creates the outer container and collects the
 * custom actions. completeBuild then creates the holder table, the content div and the list holder
 * div, either right away or later, on demand, from populateView. populateView rebuilds the list
 * table on every call, sized from the current model, and repaints the label. The public header,
 * footer and row builders fill button tables whose cell positions depend on how many custom
 * actions are visible. The same custom action list serves rendering, performListAction and
 * lazyLoad.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.rule.ActionDefinition;
import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.rule.JavaAction;
import com.brirelin.core.type.AbstractListType;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ChoiceName;
import com.brirelin.core.ui.FlipOrientationTableModel;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.tableModel.JAXDataTable;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.ListActionResult;
import com.brirelin.core.util.ResourceInfo;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.VisualizerActionResult;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.xui.IListVisualizerAction;
import com.brirelin.core.xui.ListInfo;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.tools.LinkHelper;
import com.brirelin.html.visualizers.action.HTMLListVisualizerAction;
import com.brirelin.html.visualizers.action.HTMLListVisualizerAction.UI_POSITION;
import com.brirelin.objectivehtml.htmlwidget.HTML3ColLayoutComplex;
import com.brirelin.objectivehtml.htmlwidget.HTMLImage;
import com.brirelin.objectivehtml.htmlwidget.HtmlAnchorWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlButtonDropdownWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlButtonWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlCollapsableDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlListBox;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;
import com.brirelin.objectivehtml.htmlwidget.HtmlTable;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableCell;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableFactory;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableRow;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.swing.JDialog;

/**
 * Which controls appear depends on the ListType model, its style's ListInfo and TableInfo, and the
 * list's cardinality. Every control's link names a server function and carries this view's
 * visualizer ID together with the 'div_' component id built from the model's encoded xpath.
 */
public abstract class AbstractListView extends AbstractView
        implements ListVisualizer, ListActionCallback {

    /**
     * Suffix handed to LinkHelper.buildLink when an action should also refresh the tree. The link
     * builders pick it when the row, or the list's editing type, is represented as a tree node,
     * and pass null otherwise.
     */
    protected static String postHREFCommand = "&amp;action=Tree&amp;function=refreshTree&amp;xpath=&amp;param=";
    /**
     * Div created by completeBuild inside cell (0,1) of the holder table. It hosts the list holder
     * div that populateView fills.
     */
    private HtmlContainerWidget _visualizerContentArea = null;
    /**
     * HTML Div element holding the list representation
     */
    private HtmlDiv _listVisualizerListArea = null;
    /**
     * Button table for editing the list
     */
    private HtmlTable _editButtonsTable = null;
    /**
     * Div to hold the table
     */
    private HtmlDiv _listVisualizerListAreaDiv = null;
    /**
     * HTML Table element to paint the list representation in
     */
    private HtmlTable _listVisualizerListT = null;
    /**
     * HTML Div element to contain all editor details
     */
    private HtmlDiv _listVisualizerDetailsArea = null;
    /**
     * HTML Container Widget element holding the row action controls
     */
    private HtmlContainerWidget _rowControlArea = null;
    /**
     * HTML Container Widget element to serve as the list visualizer area
     */
    private HtmlContainerWidget _listVisualizerArea = null;
    /**
     * is the error mode active ?
     */
    protected boolean _markError = false;
    /**
     * Column offset used when placing custom row actions
     */
    protected int _pageActionCount = 0;
    protected HtmlSpan _sideAreaSpan;
    /**
     * showSideArea does nothing while this is null. When it is set, the method works on the
     * container child named 'sideBarCell' rather than on this reference.
     */
    protected HtmlTableCell _sideBarCell;
    /**
     * Supplies the flip state, the row header values and the TableInfo used by the header width,
     * edit button and flip button checks. Replace it through setTableModel so the previous model
     * is released.
     */
    protected FlipOrientationTableModel _tableModel = null;
    /**
     * Saves the last selected derivate type name
     */
    private String _lastSelectedDerivateName;
    /**
     * ComboBox for selection of derivates
     */
    private HtmlListBox _derivateChooserListBox;
    protected List<IListVisualizerAction> _customActions;
    protected boolean _useTrailingAdd = false;
    protected boolean _useLeadingAdd = false;
    protected boolean _evalAdd = true;
    protected boolean _evalDel = true;
    protected boolean _evalCopy = true;
    protected boolean _evalMove = true;
    protected boolean _showOnlyFirstLabel = false;
    protected int _dataColumnIdx = 1;
    /**
     * Index of the header and footer cell that the header and footer holder builders tag with the
     * action CSS class. It defaults to the first column.
     */
    protected int _controlColumnIdx = 0;
    private Type _lastSelectedType = null;
    /**
     * Sizing for setActionControlHeaderSize: each icon counts 3.2 units and one unit of margin is
     * added, with the result written in em.
     */
    private static String ACTION_BUTTON_HEADER_UNIT = "em";
    private static double ACTION_BUTTON_HEADER_SIZE = 3.2;
    private static int ACTION_BUTTON_HEADER_MARGIN = 1;
    private HtmlContainerWidget _tableFooterButtonHolder;
    private HtmlContainerWidget _tableHeaderButtonHolder;
    protected int _customHeaderActionCount = 0; // count of custom header (top and footer) actions
    protected int _customRowActionCount = 0; // count of custom row actions

    public HtmlContainerWidget getFooterButtonHolder() {
        return _tableFooterButtonHolder;
    }

    public HtmlContainerWidget getHeaderButtonHolder() {
        return _tableHeaderButtonHolder;
    }

    public void setFooterButtonHolder(HtmlContainerWidget holder) {
        _tableFooterButtonHolder = holder;
    }

    public void setHeaderButtonHolder(HtmlContainerWidget holder) {
        _tableHeaderButtonHolder = holder;
    }

    public AbstractListView() {
        super();
    }

    /**
     * create a new list view for a list type
     *
     * @param listType
     */
    public AbstractListView(final ListType listType) {
        super();
        setModel(listType);
    }

    public HtmlDiv getListVisualizerListArea() {
        return _listVisualizerListArea;
    }

    public void setListVisualizerListArea(final HtmlDiv listVisualizerListArea) {
        _listVisualizerListArea = listVisualizerListArea;
    }

    public HtmlDiv getListVisualizerListAreaDiv() {
        return _listVisualizerListAreaDiv;
    }

    public void setListVisualizerListAreaDiv(final HtmlDiv listVisualizerListAreaDiv) {
        _listVisualizerListAreaDiv = listVisualizerListAreaDiv;
    }

    public HtmlTable getListVisualizerListT() {
        return _listVisualizerListT;
    }

    public void setListVisualizerListT(final HtmlTable listVisualizerListT) {
        _listVisualizerListT = listVisualizerListT;
    }

    public HtmlDiv getListVisualizerDetailsArea() {
        return _listVisualizerDetailsArea;
    }

    public void setListVisualizerDetailsArea(final HtmlDiv listVisualizerDetailsArea) {
        _listVisualizerDetailsArea = listVisualizerDetailsArea;
    }

    public void setListVisualizerArea(final HtmlContainerWidget listVisualizerArea) {
        this._listVisualizerArea = listVisualizerArea;
    }

    public AbstractListView(final ListType listType, final Type ctx) {
        super();
        setModel(listType);
        setContext(ctx);
    }

    @Override
    public HtmlContainerWidget getLabelTableCell() {
        // The holder table exists only after completeBuild, so with a lazy build both cell getters
        // return null until then. Cell (0,0) is the label and cell (0,1) the component.
        if (getVisualizerAreaT() != null) {
            return (HtmlContainerWidget) getVisualizerAreaT().getTableCell(0, 0);
        }
        return null;
    }

    @Override
    protected HtmlTableCell getComponentTableCell() {
        if (getVisualizerAreaT() != null) {
            return getVisualizerAreaT().getTableCell(0, 1);
        }
        return null;
    }

    @Override
    public void updateComponentID() {
        // The border area and the container get the same id, derived from the model's xpath
        // encoded in the current context. The border area is optional, but the container check
        // guards both.
        if (_container != null) {

            if (getBorderArea() != null) {
                getBorderArea().setID(createDivId(XPathEncoder.encode(getModel(), getContext())));
            }
            getContainer().setID(createDivId(XPathEncoder.encode(getModel(), getContext())));
        }

        // The list area id is set after the superclass update, using the visualizer ID that the
        // row and header links also pass to LinkHelper as their second argument.
        super.updateComponentID();
        if (getListVisualizerListArea() != null) {
            getListVisualizerListArea().setID(getVisualizerID());
        }
    }

    /**
     * update the visual representation based on the model
     */
    @Override
    public void populateView() {
        super.populateView();

        // A lazily built view completes here the first time doCompleteBuild allows it. While the
        // build is still incomplete nothing below may run, because the holder table, the list area
        // and the error tag do not exist yet.
        if (doCompleteBuild()) {
            if (!isBuildCompleted()) {
                completeBuild(getModel(), getContainer());
            }
        }

        if (!isBuildCompleted()) {
            return;
        }
        updateErrorTag();

        // Custom row actions are placed at _pageActionCount plus their own running count, so the
        // offset is reset to zero on every repaint.
        _pageActionCount = 0;
        boolean showHeader = true;
        boolean isCustomLayout = false;
        // Inside a composite parent that lays its fields out as a table, this view suppresses its
        // own label cell; everywhere else it paints it.
        if ((getParentVisualizer() instanceof AbstractCompositeView)) {
            isCustomLayout = isUsedInTablelayout();
        }
        boolean paintLabel = !isCustomLayout;

        final ListInfo listInfo = getStyle().getListInfo();
        if (listInfo != null) {
            showHeader = listInfo.isShowingHeader();
        }

        // On the first pass this creates the holder div, and the derivate chooser when needed,
        // then the table with its 'table_' id. On later passes the div stays and the old table is
        // replaced by a new one sized from the current row and column counts, so added or removed
        // items appear.
        if (getListVisualizerListArea() != null) {
            if (getListVisualizerListAreaDiv() == null) {
                setListVisualizerListAreaDiv(createTableListDiv(getListVisualizerListArea()));

                setListVisualizerListT(
                        createHTMLListTable(getListVisualizerListAreaDiv(), getRowCount(), getColCount(), showHeader));

                getListVisualizerListT().setID("table_" + getVisualizerID());
            } else {
                getListVisualizerListAreaDiv().removeHtmlWidget(getListVisualizerListT());
                setListVisualizerListT(createHTMLListTable(getListVisualizerListAreaDiv(),
                        getRowCount(), getColCount(), showHeader));
            }
        }
        if (getBorderArea() != null) {
            getBorderArea().setCollapsed(isCollapsed());
        }

        buildLabel(paintLabel);

        // Re-selects the last chosen derivate, so the chooser keeps its value across repaints.
        if (getLastSelectedDerivateName() != null) {
            getDerivateChooserListBox().setSelected(getLastSelectedDerivateName(), true);
        }

        // Visibility and enabled state are taken from the style on every populate. setEnabled
        // writes back into the style, and createButtonHolder reads that style when adding
        // 'jax-disabled'.
        setVisible(getStyle().isVisibleAtRuntime());
        setEnabled(!getStyle().isReadOnly());
        postPopulateView();
        TypeVisualizerFactory.getInstance().populateView(this);
    }

    /**
     * With paintLabel false, the label cell is hidden both by its visible flag and by
     * display:none. For a simple list whose editing type hides its label, the label cell shrinks
     * to 0% and the component cell takes 100%. Otherwise the subclass's createLabel fills the
     * cleared cell, and a null result hides the cell.
     */
    private void buildLabel(final boolean paintLabel) {
        HtmlContainerWidget labelCell = getLabelTableCell();
        if (labelCell != null) {
            if (paintLabel) {
                labelCell.getChildrenWidgets().clear();
                if (getModel().isSimpleListType()
                        && !((ListType) getModel()).getEditingType().getStyle(getContext()).isLabelVisible()) {
                    labelCell.setStyleAttribute("width", "0%");
                    getComponentTableCell().setStyleAttribute("width", "100%");
                } else {
                    HtmlWidget labelWidget = createLabel(labelCell);
                    if (labelWidget == null) {
                        labelCell.setVisible(false);
                        labelCell.setStyleAttribute("display", "none");
                    }
                }
            } else {
                labelCell.setVisible(false);
                labelCell.setStyleAttribute("display", "none");
            }
        }
    }

    protected abstract HtmlContainerWidget createLabel();

    protected abstract HtmlWidget createLabel(HtmlContainerWidget container);

    /**
     * Custom actions are released first, then the superclass release runs, then the list area and
     * table references are cleared. After that populateView skips the table rebuild, because the
     * list area is null.
     */
    public void release() {
        if (_customActions != null) {
            for (IListVisualizerAction lAct : _customActions) {
                if (lAct != null) {
                    lAct.release();
                }
            }
        }
        super.release();
        setListVisualizerListArea(null);
        setListVisualizerListT(null);
    }

    public void setLabelColor(final Color color) {

    }

    public void setRequired(final boolean aBoolean) {

    }

    @Override
    public void populateModel() {
    }

    public void setSize(final String size) {
    }

    public void showLabel(final boolean show) {
        // TODO not implemented yet;
    }

    public void removeLabel() {
        // TODO not supported yet
    }

    /**
     * Returns the selected item's 1-based position in its parent list. It returns -1 when nothing
     * is selected, when the selection has been released, or when the item is not in its parent
     * list. Example: a selected item at list index 2 gives 3.
     */
    public int getSelectedRowIndex() {
        final Type selected = getSelectedType();
        if ((selected != null) && !selected.isReleased()) {
            int index = selected.getParentList().getList().indexOf(selected);
            if (index != -1) {
                index++;
            }
            return index;
        }
        return -1;
    }

    /**
     * applies the selection index to the underlying implementation
     *
     * @param type
     */
    public abstract void applySelection(Type type);

    /**
     * default build of this list visualizer. Creates the container
     */
    protected void defaultBuild() {
        // Order matters here. The border area wraps the content div, and the optional three-column
        // layout used with field controls puts the list area in its center column. The container
        // is set before completeBuild, which builds into the list area and the content div.
        HtmlContainerWidget cComp = new HtmlDiv();
        HtmlCollapsableDiv borderArea = handleBorderArea(getModel(), cComp);
        HTML3ColLayoutComplex c3Layout = null;
        // From here on, cComp is the content div inside the border area when one exists, while
        // setContainer below stores the outer border area.
        cComp = borderArea != null ? borderArea.getContentContainer() : cComp;
        cComp.removeClassAttribute("panel-body");
        if (getGlobalDefinition().isUsingFieldControls()) {
            c3Layout = new HTML3ColLayoutComplex(cComp, getVisualizerID(),
                    getStyle().getHTMLLayoutHolderTag(), false, true, false);
            createRightActionArea(c3Layout);
        }

        if (c3Layout != null) {
            setListVisualizerArea(c3Layout.getCenterContent());
        } else {
            setListVisualizerArea(cComp);
        }

        setContainer(borderArea != null ? borderArea : cComp);

        {
            // The model's 'info' translation, reduced to text, becomes a help div inserted as the
            // first child of the content div. Nothing is inserted when the extraction yields null.
            String help = TextTools.extractTextFromHTML(
                    getModel().getDOM().getNLS().getTranslation(getModel(), null, null, null, "info"));
            if (help != null) {
                HtmlDiv div = new HtmlDiv();
                div.setClassAttribute("jax-list-info");
                div.setText(help);
                div.setAutoEscape(false);
                cComp.insertHtmlWidget(div, 0);
            }
        }

        // The custom action list starts as the ListInfo's list. Each user action definition is
        // then instantiated with the DOM's custom classloader and, if it implements
        // IListVisualizerAction, bound to this view, the model and the context, and appended.
        if (getStyle().getListInfo() != null) {
            _customActions = getStyle().getListInfo().getCustomListActions();
        }


        List<ActionDefinition> uActions = getStyle().getUserListActions();
        if (uActions != null) {
            for (int u = 0; u < uActions.size(); u++) {
                // A definition that fails to instantiate or bind is skipped, and the loop goes on
                // with the next one.
                try {
                    ActionDefinition uAction = uActions.get(u);
                    Object actionObject = JavaAction.createActionObject(uAction,
                            getDOM().getCustomClassloader());

                    if (actionObject instanceof IListVisualizerAction) {
                        IListVisualizerAction lAction = (IListVisualizerAction) actionObject;
                        if (lAction != null) {
                            lAction.setListView(this);
                            lAction.setType(getModel());
                            lAction.setContextType(getContext());
                            // An action that shows a dialog sets showDialog on its
                            // ActionDefinition, so the definition records that fact too.
                            if (lAction.showsDialog()) {
                                uAction.setShowDialog(Boolean.TRUE);
                            }
                            if (_customActions == null) {
                                _customActions = new ArrayList<IListVisualizerAction>(3);
                            }
                            _customActions.add(lAction);
                        }
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        // Without a lazy build the view is completed now. With one, populateView completes it once
        // doCompleteBuild returns true.
        if (!getStyle().isLazyBuild()) {
            completeBuild(getModel(), cComp);
        }

    }

    @Override
    protected HtmlContainerWidget completeBuild(Type model, HtmlContainerWidget containerContent) {
        // The flag is set first so populateView treats the build as done. This creates the error
        // tag, the holder table (label cell 0,0, component cell 0,1), the content div in the
        // component cell and the list holder div. The list table itself is created later by
        // populateView. The list area is hidden unless the style uses a table list or a serial
        // list.
        setBuildCompleted(true);

        setErrorTag(createErrorText(containerContent));

        setVisualizerAreaT(createTypeHolderTable(getListVisualizerArea(), getModel()));
        setVisualizerContentArea(
                createVisualizerContentTable(getVisualizerAreaT().getTableCell(0, 1)));

        setListVisualizerListArea(createHTMLListTableHolder(getVisualizerContentArea()));
        if (!getStyle().isUsingTableList() && !getStyle().isUsingSerialList()) {
            getListVisualizerListArea().setStyleAttribute("display", "none");
        }

        if (getStyle().getPrintable() != null && getStyle().getPrintable().equals("never")) {
            appendClassAttribute(getContainer(), "jax-none-printing-info");
        }

        return containerContent;
    }

    public static HtmlTable createTypeHolderTable(final HtmlContainerWidget container,
            final Type forType) {
        // Same holder table as the base view's, with the component cell tagged 'jax-list-general'
        // so list styling can target it.
        HtmlTable table = AbstractView.createTypeHolderTable(container, forType);
        table.getTableCell(0, 1).setClassAttribute("jax-list-general");
        return table;
    }

    /**
     * Serial lists never use a side bar. Without TableInfo, only complex group list types do. With
     * TableInfo, all four must hold: panel edit mode, a hidden list table, no selection-only mode,
     * and an editor panel that is not hidden.
     */
    protected boolean useSideBar() {
        if (getStyle().isUsingSerialList()) {
            return false;
        }
        if (getStyle().getTableInfo() == null) {
            return getModel().isComplexGroupListType();
        } else {
            return (getStyle().getTableInfo().isPanelEditMode()
                    && !getStyle().isListTableVisible()
                    && !getStyle().getTableInfo().isSelectionOnly()
                    && !getStyle().getTableInfo().hideEditorPanel());
        }
    }

    public HtmlContainerWidget createVisualizerContentTable(HtmlContainerWidget container) {
        final HtmlDiv div = new HtmlDiv(container);
        return div;
    }

    /**
     * One-cell table with class 'error_table'. Its border is red while _markError is set and white
     * otherwise, so toggling the flag only shows on the next table created.
     */
    public HtmlTable createErrorTable(final HtmlContainerWidget container) {
        final HtmlTable errorTable =
                HtmlTableFactory.getInstance().createTable(container, 1, 1);
        errorTable.setClassAttribute("error_table");
        if (_markError) {
            errorTable.setStyleAttribute("border-color", "#FF0000");
        } else {
            errorTable.setStyleAttribute("border-color", "#FFFFFF");
        }

        return errorTable;
    }

    /**
     * returns the row count
     */
    public int getRowCount() {
        // With more than one configured column the items wrap across columns. Example: 7 direct
        // children and 3 columns give ceil(7/3) = 3 rows. Otherwise there is one row per direct
        // child, so an empty list gives 0 rows.
        if ((getStyle().getListInfo() != null) && (getStyle().getListInfo().getCols() > 1)) {
            final int cols = getStyle().getListInfo().getCols();

            final int rows =
                    (int) Math.ceil(((double) getModel().getDirectChildrenSize()) / ((double) cols));
            return rows;

        } else {
            return getModel().getDirectChildrenSize();
        }
    }

    public abstract String getCSSClass();

    /**
     * In form-definition (wizard) mode, a single-column serial list without buttons that is not
     * rendered for PDF is built from div elements instead of table tags. The caption states the
     * cardinality for screen readers: %1 receives maxOccurs, %2 minOccurs, and the caption is kept
     * offscreen. The heading row, which holds header buttons, exists only when showHeader is true.
     */
    public HtmlTable createHTMLListTable(HtmlContainerWidget container, final int rows, final int cols,
            final boolean showHeader) {
        HtmlTable table = null;
        final ResourceInfo info = getDOM().getResourceInfo();
        final boolean wizardMode = info != null && info.isUsingFormDefinition();
        if (wizardMode
                && getStyle().isUsingSerialList()
                && getStyle().getListInfo().getCols() == 1
                && !getStyle().getListInfo().isShowingButtons()
                && !getDOM().isHTML2PDF()) {
            table = HtmlTableFactory.getInstance().createTable(container, rows, cols,
                    "div", "div", "div", "div", "div", "div", "div");
        } else {
            table = HtmlTableFactory.getInstance().createTable(container, rows, cols);
        }

        table.setClassAttribute(getCSSClass());
        String minOccurs = getListModel().getMinOccurs() + "";
        String maxOccurs = getListModel().getMaxOccurs() + "";
        String captionText = GUIComponentNLS.getInstance().getNLSText(
                getModel().getDOM().getLanguage(),
                "accessibility_table_caption",
                "This Table cannot have more than %1 and less than %2 elements",
                new String[]{maxOccurs, minOccurs});
        table.setCaptionText(captionText);
        table.getHtmlTableCaption().setAttribute("class", "jax-offscreen");
        appendClassAttribute(container, "jax-list-container");
        appendClassAttribute(container, "jax-focusable-list-control");
        if (showHeader) {
            table.createTableHeading();
        }
        return table;
    }

    public HtmlDiv createTableListDiv(final HtmlContainerWidget container) {
        // The derivate chooser appears only when the editing type is abstract, the new button is
        // shown and the list may grow by one more item.
        if (getListModel().getEditingType().isAbstract() && isShowingNew()
                && !((AbstractListType) getModel()).violateCardinality(1)) {
            buildAbstractChooser(container);
        }

        final HtmlDiv tableDiv = new HtmlDiv(container);
        // By Java precedence this reads as: no ListInfo, or else border shown and neither a paging
        // list nor a serial list. So a view without ListInfo always gets the border class.
        if (getStyle().getListInfo() == null || getStyle().getListInfo().isShowingBorder()
                && !getStyle().isUsingPagingList() && !getStyle().isUsingSerialList()) {
            tableDiv.setClassAttribute("jax-list-holder-div-border");
        }

        return tableDiv;
    }

    public HtmlDiv createHTMLListTableHolder(final HtmlContainerWidget container) {
        final HtmlDiv div = new HtmlDiv(container);
        div.setClassAttribute("jax-list-holder-div");
        return div;
    }

    public abstract int getColCount();

    /**
     * Fills a button area for the current selection: copy goes in cell 1, delete in cell 2 and the
     * move spans in cell 3. Copy and delete need a selection, room in the cardinality and no
     * dialog edit mode. Moving needs reordering allowed, more than one item and no dialog edit
     * mode. The returned count treats move up and move down as two, so 0 means nothing was added.
     * The link builders receive the visualizer ID where a node xpath would go.
     */
    public int addNonEmptyButtonElementsToButtonArea(HtmlTable buttonHolder) {

        int addedElements = 0;
        final AbstractListType list = (AbstractListType) getModel();
        final ListInfo info = getStyle().getListInfo();
        final String decCompID = getVisualizerID();
        if (isShowingDelete(null) && !list.violateCardinality(-1) && getSelectedType() != null
                && !isDialogEditMode()) {
            addDeleteTag(
                    buttonHolder.getTableCell(0, 2),
                    getButtonAreaDeleteLink(decCompID), null,
                    HTMLListVisualizerAction.UI_POSITION.Row);
            addedElements++;
        }

        if (isShowingCopy(null) && !list.violateCardinality(1) && getSelectedType() != null
                && !isDialogEditMode()) {
            addCopyTag(
                    buttonHolder.getTableCell(0, 1),
                    getButtonAreaCopyLink(decCompID), null);
            addedElements++;
        }

        if ((info != null) && info.allowReOrdering() && (getListModel().size() > 1)
                && !isDialogEditMode()) {
            HtmlSpan moveSpan = new HtmlSpan(buttonHolder.getTableCell(0, 3));
            moveSpan.setClassAttribute("jax-list-action-move-area");
            HtmlSpan moveUpSpan = new HtmlSpan(moveSpan);
            moveUpSpan.setClassAttribute("jax-list-action-move-up");
            addMoveUpTag(
                    moveUpSpan,
                    getInTableMoveUpLink(decCompID, false), null,
                    HTMLListVisualizerAction.UI_POSITION.Row);
            addedElements++;

            HtmlSpan moveDownSpan = new HtmlSpan(moveSpan);
            moveDownSpan.setClassAttribute("jax-list-action-move-down");

            addMoveDownTag(
                    moveDownSpan,
                    getInTableMoveDownLink(decCompID, false), null,
                    HTMLListVisualizerAction.UI_POSITION.Row);
            addedElements++;
        }

        return addedElements;
    }

    /**
     * Touches only row 0 of buttonHolder. The number of actions placed goes into
     * _customRowActionCount, which addRowActionControls reads right after this call to shift its
     * built-in buttons to the right.
     */
    protected void addCustomRowActions(HtmlTable buttonHolder, Type rowType, ListInfo.ListAddStrategy addStrategy) {
        List<IListVisualizerAction> customActions = getCustomActions();
        int added = 0;
        if (customActions != null) {
            HtmlTableRow actionRow = buttonHolder.getTableRow(0);
            for (int c = 0; c < customActions.size(); c++) {
                IListVisualizerAction listAct = customActions.get(c);
                if (listAct.isVisible(true, rowType)) {
                    // The cell index uses the count of visible actions already added, so a hidden
                    // action leaves no empty cell.
                    // _pageActionCount shifts the whole block; populateView resets it to 0.
                    if (addCustomAction(actionRow.getTableCell(_pageActionCount + added),
                            true,
                            rowType,
                            (HTMLListVisualizerAction) listAct, UI_POSITION.Row,
                            addStrategy)) {
                        added++;
                    }
                }
            }
        }
        _customRowActionCount = added;
    }

    /**
     * createButtonHolder passes a list that is already filtered for visibility. Every action still
     * visible goes into the same holder, and the count replaces _customHeaderActionCount, so the
     * field holds the count from the most recent header or footer build.
     */
    protected void addCustomHeaderActions(HtmlContainerWidget holder,
            List<IListVisualizerAction> customActions, ListInfo.ListAddStrategy addStrategy, UI_POSITION position) {
        int added = 0;
        if (customActions != null) {
            for (int c = 0; c < customActions.size(); c++) {
                IListVisualizerAction listAct = customActions.get(c);

                if (addCustomAction(holder,
                        false,
                        null,
                        (HTMLListVisualizerAction) listAct,
                        position, addStrategy)) {
                    added++;
                }
            }
        }
        _customHeaderActionCount = added;
    }

    /**
     * Returns true exactly when the action is visible for this placement. Row actions whose type
     * carries the client property LIST_ACTION_USE_HREF become plain anchors; all other actions,
     * and every header action, become buttons.
     */
    protected boolean addCustomAction(HtmlContainerWidget holder, boolean isRowAction, Type rowType,
            HTMLListVisualizerAction listAct, UI_POSITION position, ListInfo.ListAddStrategy addStrategy) {
        boolean added = false;
        if (listAct.isVisible(isRowAction, rowType)) {
            if (isRowAction) {
                if (listAct.getType().getClientProperty("LIST_ACTION_USE_HREF") != null) {
                    addCustomHRefTag(holder, listAct, rowType, addStrategy);
                } else {
                    addCustomTag(holder, listAct, rowType, position, addStrategy);
                }
                added = true;
            } else {
                addCustomTag(holder, listAct, rowType, position, addStrategy);
                added = true;

            }
        }
        return added;
    }

    public HtmlTable createButtonHolder(HtmlContainerWidget parentCell, ListInfo listInfo,
            ListInfo.ListAddStrategy addStrategy, UI_POSITION position) {
        String defaultCssHeaderStyle = "jax-list-header";

        if (getStyle().isUsingSerialList()) {
            defaultCssHeaderStyle = "jax-serial-list-header";
        }

        // A header CSS style set in ListInfo replaces the default class; serial lists use their
        // own default.
        parentCell.appendClassAttribute(listInfo != null && listInfo.getCSSHeaderStyle() != null
                ? listInfo.getCSSHeaderStyle() : defaultCssHeaderStyle);

        appendClassAttribute(parentCell, "jax-list-action");

        if (!getStyle().isEnabled()) {
            appendClassAttribute(parentCell, "jax-disabled");
        }
        List<IListVisualizerAction> customActions = getCustomActions(position, null);
        int custActionSize = (customActions != null ? customActions.size() : 0);
        // A one-row div table with four fixed cells plus one per visible custom action for this
        // position. Every header control below goes into cell 0. Example: two visible custom
        // actions give 6 cells.
        HtmlTable buttonHolder = HtmlTableFactory.getInstance().createDivTable(parentCell, 1,
                4
                + custActionSize);
        buttonHolder.setClassAttribute("jax-list-visualizer-action-area");
        if (listInfo != null) {
            ListInfo.LAYOUT_TYPE layoutType = null;
            if (listInfo != null) {
                layoutType = listInfo.getLayoutType();
            }
            if (layoutType == null) {
                layoutType = ListInfo.LAYOUT_TYPE.LAYOUT_1;
            }

            appendClassAttribute(buttonHolder, layoutType == ListInfo.LAYOUT_TYPE.LAYOUT_1
                    ? "jax-serial-list-l1-add-area" : "jax-serial-list-l2-add-area");
        }

        HtmlTableCell th = buttonHolder.getTableCell(0, 0);

        // With no buttons to show and no row-selection control, the control cell collapses. Its
        // parent cell is hidden too, except for serial lists.
        if (!isShowingButtons() && (getStyle().getTableInfo() == null
                || !getStyle().getTableInfo().hasRowSelectionControl())) {
            th.setStyleAttribute("width", "0px");
            th.setStyleAttribute("display", "none");
            if (!getStyle().isUsingSerialList()) {
                parentCell.setStyleAttribute("display", "none");
            }
        }

        th.setTableHeader(true);

        // Read-only lists keep the holder but hide it; a null display value removes the override.
        if (!getStyle().isReadOnly()) {
            buttonHolder.setStyleAttribute("display", null);
        } else {
            buttonHolder.setStyleAttribute("display", "none");
        }

        // In a flipped table, column 0 holds the row headers, so the control cell is widened in em
        // to the longest header text to keep it aligned with them.
        if (_tableModel != null && _tableModel.isFlipped()) {

            String[] rowHeaders = new String[_tableModel.getRowCount()];
            for (int i = 0; i < rowHeaders.length; i++) {
                rowHeaders[i] = (String) _tableModel.getValueAt(i, 0);
            }
            th.setStyleAttribute("width", String.valueOf(TextTools.calculateMaxTextLength(
                            rowHeaders)) + ACTION_BUTTON_HEADER_UNIT);
        }


        // The new button needs the new and buttons flags, an editable style and room for one more
        // item. Serial lists show it with text, other lists as an icon only.
        if (isShowingNew() && !((AbstractListType) getModel()).violateCardinality(1)) {
            ActionButtonType type = ActionButtonType.ICON_ONLY;
            if (getStyle().isUsingSerialList()) {
                type = ActionButtonType.ICON_WITH_TEXT;
            }
            addNewTag(th, getButtonAreaNewLink(getVisualizerID(), addStrategy), null,
                    getStyle().getListAddLabel(), type,
                    position);
        }

        if (isUsingFlipButton()) {
            addFlipTableTag(th, getInTableFlipLink(null, true), getModel(),
                    UI_POSITION.ComponentTop);
        }

        // Custom header actions follow the new and flip buttons inside the same cell 0.
        addCustomHeaderActions(th, customActions, addStrategy, position);

        return buttonHolder;
    }

    /**
     * Returns null, and leaves the header holder unchanged, when the table has no heading, which
     * is the case when showHeader was false. Otherwise the first heading cell gets an offscreen
     * 'Control Buttons' label followed by the button holder, built with the ListInfo's header add
     * strategy, so ListInfo must be non-null here.
     */
    public HtmlTable buildTableHeaderButtonHolder(HtmlTable table) {
        HtmlTable buttonHolder = null;
        if (table.getTableHeading() != null) {
            ListInfo listInfo = getStyle().getListInfo();
            HtmlTableRow tr = table.getTableHeading();
            HtmlTableCell th0 = tr.getTableCell(0);

            if (tr.getTableCell(_controlColumnIdx) != null) {
                tr.getTableCell(_controlColumnIdx).setClassAttribute(
                        "jax-list-header-action");
            }
            HtmlSpan a11yDesc = new HtmlSpan(th0);
            a11yDesc.setClassAttribute("jax-offscreen");
            a11yDesc.setText(GUIComponentNLS.getInstance().getNLSText(getDOM(),
                    "accessibility_table_controls",
                    "Control Buttons"));
            buttonHolder = createButtonHolder(th0, listInfo,
                    getStyle().getListInfo().getHeaderAddItemStrategy(),
                    UI_POSITION.ComponentTop);
            setHeaderButtonHolder(buttonHolder);
        }
        return buttonHolder;
    }

    public HtmlTable buildTableFooterButtonHolder(HtmlTable table) {
        HtmlTable buttonHolder = null;
        final ListInfo listInfo = getStyle().getListInfo();
        // A footer row is always created. The control column's footer cell gets
        // 'jax-list-footer-action', the class hideFooterActionArea searches for. ListInfo must be
        // non-null for the footer add strategy.
        HtmlTableCell tf0 = table.createTableFooter().getTableCell(0);
        if (table.getTableFooter().getTableCell(_controlColumnIdx) != null) {
            table.getTableFooter().getTableCell(_controlColumnIdx).setClassAttribute(
                    "jax-list-footer-action");
        }
        buttonHolder = createButtonHolder(tf0, listInfo,
                getStyle().getListInfo().getFooterAddItemStrategy(),
                UI_POSITION.ComponentBottom);
        setFooterButtonHolder(buttonHolder);
        return buttonHolder;
    }

    @Override
    public boolean needsAjaxEventViewRefresh(ActionPerformEvent event) {
        // An enable-state change forces a view refresh, because the buttons and the 'jax-disabled'
        // class depend on the enabled style.
        if ("setEnabled".equals(event.getName())) {
            return true;
        }
        return super.needsAjaxEventViewRefresh(event);
    }

    /**
     * The list box id 'derivateChooser_' plus the visualizer ID is the same element id that the
     * script in getButtonAreaNewLink reads, so the chosen derivate's QName reaches the server as
     * derivateName. Options map each derived type's QName to its caption label.
     */
    private void buildAbstractChooser(final HtmlContainerWidget container) {
        final HtmlDiv holderDiv = new HtmlDiv(container);
        holderDiv.setClassAttribute("listHeaderDerivateChooserArea");
        HtmlTag image = new HtmlTag(holderDiv, "img");
        image.setAttribute("src", getImageLocation(getDOM(), "arrow-bottom-right.gif"));
        final String id = "derivateChooser_" + getVisualizerID();

        setDerivateChooserListBox(new HtmlListBox(holderDiv, id));
        getDerivateChooserListBox().setID(id);

        final List<Type> derivates = getListModel().getEditingType().getDerivedTypes();
        Type derivateType = null;
        for (int i = 0; i < derivates.size(); i++) {

            derivateType = derivates.get(i);
            getDerivateChooserListBox().addOption(derivateType.getQName(),
                    derivateType.getStyle(getContext()).getCaptionTitleLabel());
        }

        if (getLastSelectedDerivateName() != null) {
            getDerivateChooserListBox().setSelected(getLastSelectedDerivateName(), true);
        }
    }

    public boolean isShowingNew() {
        // Without ListInfo the new button defaults to shown. With it, both the new button flag and
        // the general buttons flag must be set. An uneditable style always hides it.
        final ListInfo info = getStyle().getListInfo();
        boolean show = true;
        if (info != null) {
            show = info.isShowingNewButton() && info.isShowingButtons();
        }

        return show && getStyle().isEditable();
    }

    /**
     * A Boolean client property 'showNewListItemButton' on the row decides alone, even for
     * uneditable styles. Otherwise rows hidden at runtime get no button. The ListInfo include
     * check is applied only to rows at list index above 0, so the first row, and a row not found
     * in the list, skip it.
     */
    public boolean isShowingNewListItemButton(final Type rowType) {
        if (rowType != null && rowType.getClientProperty("showNewListItemButton") != null) {
            Boolean show = (Boolean) rowType.getClientProperty("showNewListItemButton");
            return show.booleanValue();
        }
        if (rowType != null && !rowType.getStyle(getContext()).isVisibleAtRuntime()) {
            return false;
        }

        final ListInfo info = getStyle().getListInfo();
        boolean show = true;
        if (info != null) {
            show = info.isShowingNewListItemButton() && info.isShowingButtons();
        }

        if (show && (rowType != null) && (info != null)) {
            if (getListModel().indexOf(rowType) > 0) {
                show = info.checkShowForInclude(rowType, show);
            }
        }

        return show && getStyle().isEditable();
    }

    /**
     * A Boolean 'showDeleteButton' client property on the row decides alone. Rows that are hidden
     * or not editable at runtime get no delete. Without ListInfo the default is shown. With
     * ListInfo, a cleared buttons flag hides delete regardless of the delete flag, and the include
     * check applies to every given row.
     */
    public boolean isShowingDelete(final Type rowType) {

        if (rowType != null
                && rowType.getClientProperty("showDeleteButton") != null) {
            Boolean isShowingDeleteButton
                    = (Boolean) rowType.getClientProperty("showDeleteButton");
            return isShowingDeleteButton.booleanValue();
        }

        if (rowType != null && (!rowType.getStyle(getContext()).isVisibleAtRuntime()
                || !rowType.getStyle(getContext()).isEditableAtRuntime())) {
            return false;
        }

        final ListInfo info = getStyle().getListInfo();
        boolean show = true;
        if (info != null) {

            if (info.isShowingButtons()) {
                show = info.isShowingDeleteButton();
            } else {
                show = false;
            }
        } else {
            show = true;
        }

        if (show && (rowType != null) && (info != null)) {
            show = info.checkShowForInclude(rowType, show);
        }

        return show && getStyle().isEditable();
    }

    /**
     * Same order as isShowingDelete, with the 'showCopyButton' client property and the copy flag.
     * Unlike delete, a row that is not editable at runtime can still show copy.
     */
    public boolean isShowingCopy(final Type rowType) {

        if (rowType != null
                && rowType.getClientProperty("showCopyButton") != null) {
            Boolean isShowingCopyButton
                    = (Boolean) rowType.getClientProperty("showCopyButton");
            return isShowingCopyButton.booleanValue();
        }

        if (rowType != null && !rowType.getStyle(getContext()).isVisibleAtRuntime()) {
            return false;
        }

        final ListInfo info = getStyle().getListInfo();
        boolean show = true;
        if (info != null) {

            if (info.isShowingButtons()) {
                show = info.isShowingCopyButton();
            } else {
                show = false;
            }
        } else {
            show = true;
        }

        if (show && (rowType != null) && (info != null)) {
            show = info.checkShowForInclude(rowType, show);
        }

        return show && getStyle().isEditable();
    }

    public boolean isDialogEditMode() {
        // Dialog edit mode comes only from TableInfo; plain lists are never in it.
        if (getStyle().getTableInfo() != null) {
            return getStyle().getTableInfo().isDialogEditMode();
        }
        return false;
    }

    public boolean isShowingButtons() {
        // TableInfo takes precedence over ListInfo. When the buttons flag is set, the result is
        // true only if at least one of copy, new, delete or edit is enabled. Without either info
        // object it is true.
        ListInfo info = getStyle().getTableInfo();
        if (info == null) {
            info = getStyle().getListInfo();
        }

        if (info != null) {

            if (info.isShowingButtons()) {
                return info.isShowingCopyButton() || info.isShowingNewButton()
                        || info.isShowingDeleteButton() || info.isShowingEditButton();
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Unlike the other in-table links, the node xpath is passed in the slot the others fill with
     * the visualizer ID. urlParams is appended after domId as given, so it must bring its own
     * "&amp;" separator.
     */
    public String getInTableDeleteLink(final String nextNodeXpath, final String urlParams,
            final boolean refreshHTMLTree) {
        // Every in-table link uses 'div_' plus the model's xpath encoded in the context as the
        // component id passed to LinkHelper.
        final String decCompID = "div_" + XPathEncoder.encode(getModel(), getContext());

        final String _urlParams = !StringUtil.isEmpty(urlParams) ? urlParams : "";

        final String deleteLink =
                LinkHelper.buildLink(decCompID, nextNodeXpath, "deleteListNode",
                        "&amp;domId=" + getDOM().getDocumentID() + _urlParams,
                        refreshHTMLTree ? postHREFCommand : null);

        return deleteLink;
    }

    public String getInTableNewLink(final String nextNodeXpath, final boolean refreshHTMLTree,
            ListInfo.ListAddStrategy addStrategy) {
        final String decCompID = "div_" + XPathEncoder.encode(getModel(), getContext());
        String strategyParam = createAddStrategyParam(addStrategy);
        // Parameters appear as middleNodeXpath, addStrategy, domId. The domId segment is what
        // createActionButton searches for when it inserts the choice preselection.
        final String newLink =
                LinkHelper.buildLink(decCompID, getVisualizerID(), "addListNode",
                        "middleNodeXpath=" + nextNodeXpath + strategyParam + "&amp;domId="
                        + getDOM().getDocumentID(), refreshHTMLTree ? postHREFCommand : null);
        return newLink;
    }

    public String getInTableMoveUpLink(final String nextNodeXpath, final boolean refreshHTMLTree) {
        final String decCompID = "div_" + XPathEncoder.encode(getModel(), getContext());
        final String moveUpLink = LinkHelper.buildLink(decCompID, getVisualizerID(), "moveNodeUp",
                "middleNodeXpath=" + nextNodeXpath + "&amp;domId=" + getDOM().getDocumentID(),
                refreshHTMLTree ? postHREFCommand : null);
        return moveUpLink;
    }

    public String getInTableFlipLink(final String nextNodeXpath, final boolean refreshHTMLTree) {
        final String decCompID = "div_" + XPathEncoder.encode(getModel(), getContext());
        final String flipLink = LinkHelper.buildLink(decCompID, getVisualizerID(), "flipList",
                "domId="
                + getDOM().getDocumentID(), refreshHTMLTree ? postHREFCommand : null);
        return flipLink;
    }

    public String getInTableMoveDownLink(final String nextNodeXpath, final boolean refreshHTMLTree) {
        final String decCompID = "div_" + XPathEncoder.encode(getModel(), getContext());
        final String moveDownLink =
                LinkHelper.buildLink(decCompID, getVisualizerID(), "moveNodeDown",
                        "middleNodeXpath=" + nextNodeXpath + "&amp;domId="
                        + getDOM().getDocumentID(), refreshHTMLTree ? postHREFCommand : null);
        return moveDownLink;
    }

    public String getInTableCopyLink(final String nextNodeXpath, final boolean refreshHTMLTree) {
        final String decCompID = "div_" + XPathEncoder.encode(getModel(), getContext());
        final String copyLink = LinkHelper.buildLink(decCompID, getVisualizerID(), "copyNode",
                "middleNodeXpath=" + nextNodeXpath + "&amp;domId=" + getDOM().getDocumentID(),
                refreshHTMLTree ? postHREFCommand : null);
        return copyLink;
    }

    public String getInTableEditLink(final String xpath, final boolean refreshHTMLTree) {
        final String decCompID = "div_" + XPathEncoder.encode(getModel(), getContext());
        // Unlike the other in-table links, this one sends only xpathToEdit and no domId parameter.
        final String editLink =
                LinkHelper.buildLink(decCompID, getVisualizerID(), "editListNode",
                        "xpathToEdit=" + xpath, refreshHTMLTree ? postHREFCommand : null);
        return editLink;
    }

    public String getButtonAreaDeleteLink(final String nextNodeXpath) {
        final String decCompID = getVisualizerID();
        // For the header and footer button area the tree refresh depends on whether the list's
        // editing type is a tree node, not on a particular row.
        final String deleteLink = LinkHelper.buildLink("div_"
                + XPathEncoder.encode(getModel(), getContext()), decCompID,
                "deleteListNode",
                "middleNodeXpath=" + nextNodeXpath + "&amp;domId="
                + getDOM().getDocumentID(),
                ((ListType) getModel()).getEditingType().isRepresentedAsTreeNode()
                ? postHREFCommand : null);
        return deleteLink;
    }

    public String getButtonAreaNewLink(final String nextNodeXpath, ListInfo.ListAddStrategy addStrategy) {
        // For concrete editing types the parameters are middleNodeXpath, domId, addStrategy. For
        // abstract ones the link is rebuilt through the script-prologue overload of buildLink,
        // with parameters that leave out domId, so that the derivate name can be spliced in.
        String strategyParam = createAddStrategyParam(addStrategy);
        final String decCompID = getVisualizerID();
        String newLink =
                LinkHelper.buildLink("div_" + XPathEncoder.encode(getModel(), getContext()), decCompID,
                        "addListNode",
                        "middleNodeXpath=" + nextNodeXpath + "&amp;domId=" + getDOM().getDocumentID()
                        + strategyParam,
                        getListModel().getEditingType().isRepresentedAsTreeNode() ? postHREFCommand : null);

        if (getListModel().getEditingType().isAbstract()) {

            // for abstract editing types the chosen derivate name is read on the client side
            String variable =
                    "var derivateName = '';"
                    + " var derivateElement"
                    + " ="
                    + " document.getElementById('derivateChooser_"
                    + decCompID + "');"
                    + "if (derivateElement != null)"
                    + " {derivateName = derivateElement.value;};";
            String params
                    = "middleNodeXpath=" + nextNodeXpath
                    + strategyParam;

            newLink = LinkHelper.buildLink(variable,
                    "div_" + XPathEncoder.encode(getModel(), getContext()), decCompID, "addListNode",
                    params, ((ListType) getModel()).getEditingType().isRepresentedAsTreeNode()
                    ? postHREFCommand : null);

            final String newParam =
                    "'&amp;" + params + "&amp;derivateName=' + derivateName";

            // The built link is expected to hold the parameters as the quoted literal
            // '&amp;middleNodeXpath=...&amp;addStrategy=...'. That literal is swapped for a string
            // concatenation, so the browser appends the derivate name read by the script prologue.
            // If the literal is not found, the replace changes nothing and no derivateName is
            // sent.
            newLink = StringUtil.replace(newLink, "'&amp;" + params + "'", newParam);
        }
        return newLink;
    }

    private String createAddStrategyParam(ListInfo.ListAddStrategy addStrategy) {
        // addStrategy must be non-null, since its toString is called. The result starts with its
        // own '&amp;' separator so it can be appended directly.
        String strategyParam = "&amp;addStrategy=" + addStrategy.toString();
        return strategyParam;
    }

    public String getButtonAreaCopyLink(final String nextNodeXpath) {
        final String decCompID = getVisualizerID();
        final String copyLink = LinkHelper.buildLink("div_"
                + XPathEncoder.encode(getModel(), getContext()), decCompID,
                "copyNode",
                "middleNodeXpath=" + nextNodeXpath + "&amp;domId="
                + getDOM().getDocumentID(),
                ((ListType) getModel()).getEditingType().isRepresentedAsTreeNode()
                ? postHREFCommand : null);
        return copyLink;
    }

    public HtmlContainerWidget addNewTag(final HtmlContainerWidget tc, final String href, Type model, UI_POSITION position) {
        // Each overload fills in one default (model from getModel(), a null title, icon 'new.png',
        // type ICON_ONLY) and they all end in the icon overload. That overload passes
        // isAddingAction true, so choice lists can get a dropdown instead of a single button.
        return addNewTag(tc, href, model == null ? getModel() : model, null, position);
    }

    public HtmlContainerWidget addNewTag(final HtmlContainerWidget tc, final String href,
            Type model, final String title, UI_POSITION position) {
        return addNewTag(tc, href, model == null ? getModel() : model, title, ActionButtonType.ICON_ONLY,
                position);
    }

    public HtmlContainerWidget addNewTag(final HtmlContainerWidget tc, final String href,
            Type model, final String title, ActionButtonType type, UI_POSITION position) {
        return addNewTag(tc, href, "new.png", model == null ? getModel() : model, title, type, position);
    }

    public HtmlContainerWidget addNewTag(final HtmlContainerWidget tc, final String href, final String icon,
            Type model, final String title, ActionButtonType type, UI_POSITION position) {
        // Falls back to the localized 'New' title. A serial add CSS from ListInfo, resolved for
        // the model, is appended after 'jax-list-action-add'.
        appendClassAttribute(tc, "jax-focusable-list-control");
        String serialAddCss = "jax-list-action-add";
        String _title = title;
        if (_title == null) {
            _title = GUIComponentNLS.getInstance().getNLSText(getDOM(),
                    "button_new",
                    "New");
        }

        if (getStyle().getListInfo() != null && getStyle().getListInfo().getSerialAddCSS() != null) {
            serialAddCss += " " + getStyle().getListInfo().getSerialAddCSS(model);
        }
        return createActionButton("new",
                true, tc, "newLI_", _title, href, model == null ? getModel() : model,
                icon, serialAddCss, null, type, position);
    }

    /**
     * addCopyTag, addCopyContentTag and addPasteContentTag differ only in their action id. They
     * share the 'cpLI_' prefix, the copy icon and class, the localized 'Copy' fallback title and
     * the Row position.
     */
    public HtmlContainerWidget addCopyTag(final HtmlContainerWidget tc, final String href, Type model) {
        return addCopyTag(tc, href, model, null);
    }

    public HtmlContainerWidget addCopyTag(final HtmlContainerWidget tc, final String href,
            Type model, final String title) {
        String _title = title;
        if (_title == null) {
            _title = GUIComponentNLS.getInstance().getNLSText(getDOM(),
                    "button_copy",
                    "Copy");
        }
        return createActionButton("copy", tc, "cpLI_",
                _title, href, model == null ? getModel() : model, "copy.png",
                "jax-list-action-copy", null,
                ActionButtonType.ICON_ONLY, null, UI_POSITION.Row);
    }

    public HtmlContainerWidget addCopyContentTag(final HtmlContainerWidget tc, final String href,
            Type model, final String title) {
        String _title = title;
        if (_title == null) {
            _title = GUIComponentNLS.getInstance().getNLSText(getDOM(),
                    "button_copy",
                    "Copy");
        }
        return createActionButton("copyContent", tc, "cpLI_",
                _title, href, model == null ? getModel() : model, "copy.png",
                "jax-list-action-copy", null,
                ActionButtonType.ICON_ONLY, null, UI_POSITION.Row);
    }

    public HtmlContainerWidget addPasteContentTag(final HtmlContainerWidget tc, final String href,
            Type model, final String title) {
        String _title = title;
        if (_title == null) {
            _title = GUIComponentNLS.getInstance().getNLSText(getDOM(),
                    "button_copy",
                    "Copy");
        }
        return createActionButton("pasteContent", tc, "cpLI_",
                _title, href, model == null ? getModel() : model, "copy.png",
                "jax-list-action-copy", null,
                ActionButtonType.ICON_ONLY, null, UI_POSITION.Row);
    }

    public void addCustomTag(final HtmlContainerWidget tc, HTMLListVisualizerAction action,
            Type model, UI_POSITION position, ListInfo.ListAddStrategy addStrategy) {
        // Goes through the action's own createView before the default button is built.
        createActionButton(tc, action, model == null ? getModel() : model, null,
                ActionButtonType.ICON_ONLY, position, addStrategy);
    }

    public void addCustomHRefTag(final HtmlContainerWidget tc, HTMLListVisualizerAction action,
            Type model, ListInfo.ListAddStrategy addStrategy) {
        // Renders a plain anchor that opens in the same window. The action's result for the model
        // is cast to String and used as the href, and the action's image is placed inside the
        // anchor.
        HtmlAnchorWidget anchor = new HtmlAnchorWidget(tc);
        anchor.setAttribute("href", (String) action.getAction(model));
        anchor.setAttribute("target", "_self");
        anchor.setTitle(action.getTitle());
        anchor.setClassAttribute(action.getCSS());
        HTMLImage img = new HTMLImage(anchor);
        img.setSrc(action.getImage());
    }

    public HtmlContainerWidget createActionButton(final HtmlContainerWidget tc,
            HTMLListVisualizerAction action,
            Type model, String style, ActionButtonType type, UI_POSITION position,
            ListInfo.ListAddStrategy addStrategy) {
        return createActionButton(tc,
                action, model, style, type, action.getImage(), position, addStrategy);
    }

    /**
     * The action may render its own widget through createView. addParams carries
     * isListAction=true, the same request parameter lazyLoad checks before delegating to the
     * custom actions. When createView returns null, a default button is built from the action's id
     * prefix, title, action string and CSS, with isAddingAction false.
     */
    public HtmlContainerWidget createActionButton(final HtmlContainerWidget tc,
            final HTMLListVisualizerAction action, Type model, String style,
            ActionButtonType type, final String imageName,
            UI_POSITION position, ListInfo.ListAddStrategy addStrategy) {
        Map<String, String> addParams = new HashMap<>();
        addParams.put("isListAction", "true");
        HtmlContainerWidget createdW
                = action.createView(this, tc, model, position, addStrategy, addParams);

        if (createdW == null) {
            createdW =
                    createActionButton(null,
                            false,
                            tc,
                            action.getIDPrefix(),
                            action.getTitle(),
                            (action.getAction(model) != null ? action.getAction(model).toString()
                            : null),
                            model,
                            imageName,
                            action.getCSS(), style, type, position);
        }
        return createdW;
    }

    /**
     * Static form for callers without a view instance. It skips createView, passes the context
     * explicitly and builds the default button directly.
     */
    public static HtmlContainerWidget createActionButton(final HtmlContainerWidget tc,
            HTMLListVisualizerAction action,
            Type model, Type context, String style, ActionButtonType type, final String imageName,
            UI_POSITION position) {
        return createActionButton(null,
                false,
                tc,
                action.getIDPrefix(),
                action.getTitle(),
                (action.getAction(model) != null ? action.getAction(model).toString() : null),
                model,
                context,
                imageName,
                action.getCSS(), style, type, null, null, position);
    }

    /**
     * The instance overloads fill in the view's context and its custom action list and forward to
     * the full static overload. This one always uses isAddingAction false.
     */
    public HtmlContainerWidget createActionButton(String actionID,
            final HtmlContainerWidget tc,
            final String idPrefix,
            final String title,
            final String href,
            final Type model,
            final String icon,
            final String htmlClass,
            final String style,
            ActionButtonType type,
            String iconStyle, UI_POSITION position) {
        return createActionButton(actionID,
                false,
                tc,
                idPrefix,
                title,
                href,
                model,
                icon,
                htmlClass,
                style,
                type,
                iconStyle,
                position);
    }

    public HtmlContainerWidget createActionButton(String actionID,
            boolean isAddingAction,
            final HtmlContainerWidget tc,
            final String idPrefix,
            final String title,
            final String href,
            final Type model,
            final String icon,
            final String htmlClass,
            final String style,
            ActionButtonType type,
            UI_POSITION position) {
        return createActionButton(actionID, isAddingAction, tc,
                idPrefix,
                title,
                href,
                model,
                getContext(),
                icon,
                htmlClass,
                style,
                type,
                null,
                getCustomActions(),
                position);
    }

    public HtmlContainerWidget createActionButton(String actionID,
            boolean isAddingAction,
            final HtmlContainerWidget tc,
            final String idPrefix,
            final String title,
            final String href,
            final Type model,
            final String icon,
            final String htmlClass,
            final String style,
            ActionButtonType type,
            String iconStyle, UI_POSITION position) {
        return createActionButton(null, isAddingAction, tc,
                idPrefix,
                title,
                href,
                model,
                getContext(),
                icon,
                htmlClass,
                style,
                type,
                iconStyle,
                getCustomActions(),
                position);
    }

    /**
     * Static form without a custom action list or icon style. It differs from the full overload
     * only in those nulls.
     */
    public static HtmlContainerWidget createActionButton(boolean isAddingAction, final HtmlContainerWidget tc,
            final String idPrefix,
            final String title,
            final String href,
            final Type model,
            final Type context,
            final String icon,
            final String htmlClass,
            final String style,
            ActionButtonType type, UI_POSITION position) {
        return createActionButton(null,
                isAddingAction, tc,
                idPrefix,
                title,
                href,
                model,
                context,
                icon,
                htmlClass,
                style,
                type,
                null,
                null, position);
    }

    public static HtmlContainerWidget createActionButton(String actionID,
            boolean isAddingAction,
            final HtmlContainerWidget tc,
            final String idPrefix,
            final String title,
            final String href,
            final Type model,
            final Type context, final String icon,
            final String htmlClass,
            final String style,
            ActionButtonType type,
            String iconStyle,
            List<IListVisualizerAction> customActions, UI_POSITION position) {
        HtmlContainerWidget abutton = null;
        boolean createDefaultImpl = true;
        Type edType = null;
        ListInfo lInfo = null;
        // For a row item, the editing type and ListInfo come from its parent list. For the list
        // itself, they come from the list.
        if (!model.isList()) {
            edType = model.getParentList().getEditingType();
            lInfo = model.getParentList().getStyle(context).getListInfo();
        } else {
            edType = ((ListType) model).getEditingType();
            lInfo = model.getStyle(context).getListInfo();
        }

        if (edType.isComposite()) {
            // An anonymous composite whose first member is a choice is treated as that choice, so
            // an add into such a wrapper still offers the choice options.
            if (edType.isAnonymous()
                    && ((CompositeType) edType).getComposites().size() > 0
                    && ((CompositeType) edType).getComposites().get(0).isChoice()) {
                edType = ((CompositeType) edType).getComposites().get(0);
            }
            if (isAddingAction) {
                if (edType.isChoice()) {
                    if (lInfo != null && lInfo.isForceChoicePreselection()) {
                        // adding into a choice list: offer one link per choice option in a dropdown
                        createDefaultImpl = false;
                        // Only adding into a choice list with forced preselection takes this path:
                        // the cell is emptied and gets a dropdown with one link per named option
                        // instead of a single button.
                        tc.removeAllHtmlWidgets();

                        List<HtmlAnchorWidget> links = new ArrayList<HtmlAnchorWidget>();
                        ChoiceName[] choiceNames = null;
                        // Abstract choices list their options through ChoiceName.getAbstract,
                        // concrete composites through ChoiceName.get. Options with a blank trimmed
                        // type name are skipped.
                        if (edType.isAbstract()) {
                            choiceNames = ChoiceName.getAbstract(edType);
                        } else {
                            choiceNames = ChoiceName.get(((CompositeType) edType));
                        }
                        for (int c = 0; c < choiceNames.length; c++) {
                            String typeName = choiceNames[c].getTypeName().trim();
                            String visualName = choiceNames[c].getVisualName().trim();
                            if (!typeName.equals("")) {
                                HtmlAnchorWidget link = new HtmlAnchorWidget();
                                link.setText(visualName);
                                // Each option's link gets "&amp;preSel=<type name>" inserted right
                                // after the domId parameter. The href must contain that exact
                                // domId segment, or the link is sent without a preselection.
                                link.setAnchor(StringUtil.replace(href,
                                        "&amp;domId=" + model.getDOM().getDocumentID(),
                                        "&amp;domId=" + model.getDOM().getDocumentID()
                                        + "&amp;" + "preSel"
                                        + "=" + typeName));

                                links.add(link);
                            }
                        }
                        // A fresh global UID gives each dropdown a distinct element id, even when
                        // several are rendered on one page.
                        long uuid = AbstractType.incrementAndGetUID();

                        HtmlButtonDropdownWidget buttonMenu = new HtmlButtonDropdownWidget(tc,
                                new HTMLImage("_images/newFile_16x16.gif"), links);
                        buttonMenu.setID("jax-dropdown-" + uuid);
                        buttonMenu.getToggleButton().setClassAttribute("btn btn-default btn-sm dropdown-toggle");
                        abutton = buttonMenu;

                    }
                }
            }
        }
        // Every case that did not build a dropdown falls through to the default button. This
        // includes non-composite editing types, non-adding actions and choices without forced
        // preselection.
        if (createDefaultImpl) {
            abutton = createDefaultImpl(tc,
                    idPrefix,
                    title,
                    href,
                    model,
                    context,
                    icon,
                    htmlClass,
                    style,
                    type);
        }
        return abutton;
    }

    public static HtmlContainerWidget createDefaultImpl(final HtmlContainerWidget tc,
            final String idPrefix,
            final String title,
            final String href,
            final Type model,
            final Type context, final String icon,
            final String htmlClass,
            final String style,
            ActionButtonType type) {
        // A null type defaults to ICON_ONLY so that the switch below always places something.
        if (type == null) {
            type = ActionButtonType.ICON_ONLY;
        }

        // The global definition chooses between an anchor and a button element. Either way the
        // href string is installed as the click handler, not as an href attribute.
        boolean useLink = model.getDOM().getGlobalDefinition().isActionUseLink();
        HtmlContainerWidget abutton;
        if (useLink) {
            abutton = new HtmlAnchorWidget();
        } else {
            abutton = new HtmlTag("button");
        }

        abutton.setOnClick(href);

        abutton.setClassAttribute("btn btn-default btn-sm" + (htmlClass != null ? (" " + htmlClass) : ""));

        // Keyboard activation goes through the page script handleAnchorClick, so Enter and Space
        // can trigger the same click handler.
        abutton.setOnKeyDown("javascript: return handleAnchorClick(event);");
        abutton.setAutoEscape(false);

        // The element id is the prefix followed by the model's encoded component id in the given
        // context; a null prefix adds nothing.
        abutton.setID((idPrefix != null ? idPrefix : "") + (model == null ? "" : getEncodedComponentID(model, context)));
        HTMLImage iconImage = new HTMLImage(abutton);
        iconImage.setRole("presentation");
        iconImage.setAlt(title);
        // The title also becomes the image's alt text, and the image is marked presentational.
        iconImage.setSrc(getImageLocation(model.getDOM(), icon));
        // ICON_ONLY shows the image with the title as tooltip, TEXT_ONLY shows only the title
        // text, and ICON_WITH_TEXT puts the title text on the image widget.
        switch (type) {
            case ICON_ONLY:
                abutton.appendChild(iconImage);
                if (title != null) {
                    abutton.setTitle(title);
                }
                break;
            case TEXT_ONLY:
                abutton.setText(title);
                break;
            case ICON_WITH_TEXT:
                abutton.appendChild(iconImage);
                iconImage.setText(title);
                break;
        }
        if (style != null) {
            abutton.setStyleAttribute(style);
        }
        tc.appendChild(abutton);
        return abutton;
    }

    /**
     * Chooses how createDefaultImpl renders a button. Callers use ICON_WITH_TEXT for the serial
     * list add button and ICON_ONLY nearly everywhere else.
     */
    public enum ActionButtonType {

        ICON_ONLY,
        ICON_WITH_TEXT, TEXT_ONLY;
    }

    /**
     * Move up and move down build ICON_ONLY buttons with localized titles and the move icons; each
     * is wrapped in its own span by the button area builder.
     */
    public void addMoveUpTag(final HtmlContainerWidget tc, final String href, Type model, UI_POSITION position) {
        String title = GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_up", "up");
        createActionButton("moveUp", tc, "mvDLI_", title, href,
                model == null ? getModel() : model, "moveUp.png",
                "jax-list-action-move-up", null,
                ActionButtonType.ICON_ONLY, null, position);
    }

    public void addMoveDownTag(final HtmlContainerWidget tc, final String href, Type model, UI_POSITION position) {
        String title = GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_down", "down");
        createActionButton("moveDown", tc, "mvUpLI_", title, href,
                model == null ? getModel() : model, "moveDown.png",
                "jax-list-action-move-down", null,
                ActionButtonType.ICON_ONLY, null, position);

    }

    public HtmlContainerWidget addDeleteTag(final HtmlContainerWidget tc, final String href,
            Type model, UI_POSITION position) {
        return addDeleteTag(tc, href, model, null, position);
    }

    public HtmlContainerWidget addDeleteTag(final HtmlContainerWidget tc, final String href,
            Type model, final String title, UI_POSITION position) {
        String _title = title;
        if (_title == null) {
            _title = GUIComponentNLS.getInstance().getNLSText(getDOM(),
                    "button_delete",
                    "Delete");
        }
        return createActionButton("delete", tc, "delLI_",
                _title, href,
                model == null ? getModel() : model, "delete.png",
                "jax-list-action-delete", null,
                ActionButtonType.ICON_ONLY, null, position);
    }

    /**
     * The edit button is forced to display:block through the style argument. Its NLS key also
     * serves as the fallback text, as it does for the flip button, which shares the edit CSS class
     * and id prefix.
     */
    public void addEditTag(final HtmlContainerWidget tc, final String href, Type model,
            UI_POSITION position) {
        String title = GUIComponentNLS.getInstance().getNLSText(getDOM(),
                "button_edit",
                "button_edit");
        createActionButton("edit", tc, "editLI_",
                title, href,
                model == null ? getModel() : model, "edit.png",
                "jax-list-action-edit-area", "display:block",
                ActionButtonType.ICON_ONLY, null, position);
    }

    public void addFlipTableTag(final HtmlContainerWidget tc, final String href, Type model,
            UI_POSITION position) {
        String title = GUIComponentNLS.getInstance().getNLSText(getDOM(),
                "button_flip_table",
                "button_flip_table");
        createActionButton("flip", tc, "editLI_",
                title, href,
                model == null ? getModel() : model, "flip_16x16.gif",
                "jax-list-action-edit-area", null,
                ActionButtonType.ICON_ONLY, null, position);
    }

    // checks whether the current header control area needs to be resized
    // size is in amount of icons to be shown
    public void setActionControlHeaderSize(HtmlTable table, int size) {
        if (table != null) {
            HtmlTableCell headerCell = null;
            if (table.getTableHeading() != null) {
                headerCell = table.getTableHeading().getTableCell(0);

                if (headerCell != null) {
                    // Size 0 hides the first header cell. Otherwise the width only grows. Example:
                    // size 3 gives (int)(3 * 3.2) + 1 = 10, so a cell narrower than 10 is set to
                    // '10em', and a wider one is left as it is.
                    if (size == 0) {
                        headerCell.setStyleAttribute("display", "none");
                    } else {
                        String width = headerCell.getStyleAttribute("width");
                        int iWidth = StringUtil.extractInt(width);
                        int cellWidth
                                = (int) (size * ACTION_BUTTON_HEADER_SIZE) + ACTION_BUTTON_HEADER_MARGIN;
                        if (iWidth < cellWidth) {
                            headerCell.setStyleAttribute("width",
                                    cellWidth + ACTION_BUTTON_HEADER_UNIT);
                        }
                    }
                }
            }
        }
    }

    public int addRowActionControls(HtmlContainerWidget tc, Type rowType, int listIndex) {
        // Shortcut that evaluates add, delete, copy and move and takes the row control CSS from
        // ListInfo.
        return addRowActionControls(tc, rowType, listIndex, true, true, true, true, null);
    }

    /**
     * Builds the action controls for one row inside tc and returns how many it placed; a result of
     * 0 also hides tc. Custom row actions fill the first cells, and each built-in button is placed
     * at a fixed slot shifted by the running 'added' count. In dropdown mode the built-in actions
     * become menu entries in cell 0 instead. The getter fields for the row control div and the
     * edit buttons table are overwritten for every row.
     */
    public int addRowActionControls(HtmlContainerWidget tc, Type rowType, int listIndex,
            final boolean evalAdd, final boolean evalDel, final boolean evalCopy,
            final boolean evalMove, String rowControlDivCSS) {

        final ListInfo info = getStyle().getListInfo();
        boolean useCopyPaste = getStyle().isAllowingCopyPaste();
        boolean allowMoveUp = false;
        boolean allowMoveDown = false;

        // Moving applies only when reordering is allowed and there are at least two items. The
        // first index cannot move up and the last cannot move down. Example: three items with
        // listIndex 2 allow only moving up.
        if (evalMove && (info != null) && info.allowReOrdering() && (getListModel().size() > 1)) {
            if (listIndex != 0) {
                allowMoveUp = true;
            }

            if (listIndex < getListModel().size() - 1) {
                allowMoveDown = true;
            }
        }

        int controlCount = 0;
        List<IListVisualizerAction> cActions = getCustomActions(UI_POSITION.Row, rowType);
        // The column count covers five fixed slots, two for copy and paste, one for each allowed
        // move, and one per visible custom row action. Example: two custom actions, both moves and
        // copy and paste give 5+2+1+1+2 = 11 cells.
        int cols = 5 + (useCopyPaste ? 2 : 0)
                + (allowMoveDown ? 1 : 0)
                + (allowMoveUp ? 1 : 0) + (cActions != null ? cActions.size() : 0);

        // The new div becomes the row control area before the table is created in it, since
        // createTable below reads _rowControlArea.
        setRowControlDiv(new HtmlDiv(tc));

        // When the caller gives no CSS, ListInfo's row control CSS is used, so ListInfo is needed
        // on this path.
        rowControlDivCSS = rowControlDivCSS != null ? rowControlDivCSS : info.getRowControlDivCSS();

        if (rowControlDivCSS != null) {
            getRowControlDiv().appendClassAttribute(rowControlDivCSS);
        }

        setEditButtonsTable(HtmlTableFactory.getInstance().createTable(_rowControlArea, 1,
                cols));

        getEditButtonsTable().appendClassAttribute("jax-row-action-tablearea");
        if (!getStyle().isReadOnly()) {
            getEditButtonsTable().setStyleAttribute("display", null);
        } else {
            getEditButtonsTable().setStyleAttribute("display", "none");
        }
        HtmlTableRow actionRow = getEditButtonsTable().getTableRow(0);

        // Without a row type the links receive an empty node xpath and never request a tree
        // refresh.
        String nextNodeXpath = "";
        boolean refreshHTMLTree = false;
        if (rowType != null) {
            nextNodeXpath = XPathEncoder.encode(rowType, getContext());
            refreshHTMLTree = rowType.isRepresentedAsTreeNode();
        }

        HtmlButtonWidget mainAction = null;
        List<HtmlAnchorWidget> subActions = null;
        boolean useDropdownMenuForActions = false;
        // In dropdown mode the built-in actions are collected as anchors for one menu. Only the
        // edit action also becomes the menu's main button.
        if (info.getListItemButtonStrategy() != null
                && info.getListItemButtonStrategy() == ListInfo.ListItemButtonStrategy.DROPDOWN) {
            useDropdownMenuForActions = true;
            subActions = new ArrayList<HtmlAnchorWidget>();
        }

        // The add strategy comes from ListInfo when present and otherwise from the row's global
        // definition.
        ListInfo.ListAddStrategy addAtEnd
                = info != null ? info.getListAddStrategy() : rowType.getGlobalDefinition().getListAddStrategy();
        addCustomRowActions(getEditButtonsTable(), rowType, addAtEnd);
        int added = _customRowActionCount;

        controlCount += added;

        // New and copy both add an item, so they are offered only when the cardinality allows one
        // more element.
        if (!((AbstractListType) getModel()).violateCardinality(1)) {
            if (evalAdd && isShowingNewListItemButton(rowType)) {

                if (useDropdownMenuForActions) {
                    subActions.add(new HtmlAnchorWidget(
                            new HTMLImage(getImageLocation(rowType.getDOM(), "new.png")),
                            getStyle().getListAddLabel(),
                            getStyle().getListAddLabel(),
                            getInTableNewLink(nextNodeXpath, refreshHTMLTree, addAtEnd)));
                } else {
                    // Fixed slots: new at 0, edit at 1, copy at 2, delete at 3, moves from 4, each
                    // shifted by 'added'. Example: with two custom actions, new goes to cell 2 and
                    // delete to cell 5.
                    addNewTag(actionRow.getTableCell(0 + added),
                            getInTableNewLink(nextNodeXpath, refreshHTMLTree, addAtEnd),
                            rowType, getStyle().getListAddLabel(), UI_POSITION.Row);
                }
                controlCount++;
            }

            if (evalCopy && isShowingCopy(rowType)) {

                if (useDropdownMenuForActions) {
                    subActions.add(new HtmlAnchorWidget(
                            new HTMLImage(getImageLocation(rowType.getDOM(), "copy.png")),
                            getStyle().getListCopyLabel(),
                            getStyle().getListCopyLabel(),
                            getInTableCopyLink(nextNodeXpath, refreshHTMLTree)));
                } else {
                    addCopyTag(actionRow.getTableCell(2 + added),
                            getInTableCopyLink(nextNodeXpath, refreshHTMLTree), rowType,
                            getStyle().getListCopyLabel());
                }
                controlCount++;
            }
        }

        // Delete is offered only when the cardinality allows removing one element.
        if (evalDel && isShowingDelete(rowType) && !((AbstractListType) getModel()).violateCardinality(-1)) {
            if (useDropdownMenuForActions) {
                subActions.add(new HtmlAnchorWidget(
                        new HTMLImage(getImageLocation(rowType.getDOM(), "delete.png")),
                        getStyle().getListDeleteLabel(),
                        getStyle().getListDeleteLabel(),
                        getInTableDeleteLink(nextNodeXpath, null, refreshHTMLTree)));
            } else {
                addDeleteTag(actionRow.getTableCell(3 + added),
                        getInTableDeleteLink(nextNodeXpath, null, refreshHTMLTree),
                        rowType, getStyle().getListDeleteLabel(), UI_POSITION.Row);
            }
            controlCount++;
        }

        // The edit button needs a table model in dialog edit mode and the ListInfo edit flag.
        if (isUsingEditButton()) {
            if (useDropdownMenuForActions) {
                HTMLImage image
                        = new HTMLImage(getImageLocation(rowType.getDOM(), "edit.png"));
                String title = GUIComponentNLS.getInstance().getNLSText(getDOM(),
                        "button_edit",
                        "button_edit");
                String action = getInTableEditLink(nextNodeXpath, refreshHTMLTree);
                subActions.add(
                        new HtmlAnchorWidget(
                                image,
                                title,
                                title,
                                action
                        )
                );
                mainAction = new HtmlButtonWidget(
                        image,
                        null,
                        title,
                        action
                );
            } else {
                addEditTag(actionRow.getTableCell(1 + added), getInTableEditLink(
                                nextNodeXpath, refreshHTMLTree), rowType,
                        UI_POSITION.Row);
            }
            controlCount++;
        }

        if (allowMoveUp) {

            if (useDropdownMenuForActions) {
                String title = GUIComponentNLS.getInstance().getNLSText(getDOM(),
                        "button_up",
                        "up");
                subActions.add(
                        new HtmlAnchorWidget(
                                new HTMLImage(getImageLocation(rowType.getDOM(), "moveUp.png")),
                                title,
                                title,
                                getInTableMoveUpLink(nextNodeXpath, refreshHTMLTree)
                        )
                );

            } else {
                addMoveUpTag(actionRow.getTableCell(4 + added),
                        getInTableMoveUpLink(nextNodeXpath, refreshHTMLTree), rowType, UI_POSITION.Row);
            }
            // Each move that is placed increments 'added', so move down lands in the cell after
            // move up, and copy and paste follow both. Example: with both moves and no custom
            // actions, up goes to 4, down to 5, copy to 6 and paste to 7.
            added++;
            controlCount++;
        }

        if (allowMoveDown) {
            if (useDropdownMenuForActions) {
                String title = GUIComponentNLS.getInstance().getNLSText(getDOM(),
                        "button_down",
                        "button_down");
                subActions.add(
                        new HtmlAnchorWidget(
                                new HTMLImage(getImageLocation(rowType.getDOM(), "moveDown.png")),
                                title,
                                title,
                                getInTableMoveDownLink(nextNodeXpath, refreshHTMLTree)
                        )
                );
            } else {
                addMoveDownTag(actionRow.getTableCell(4 + added),
                        getInTableMoveDownLink(nextNodeXpath, refreshHTMLTree), rowType, UI_POSITION.Row);
            }
            added++;
            controlCount++;
        }

        // Copy and paste of content are always added together when the style allows copy-paste,
        // using the next two free slots.
        if (useCopyPaste) {
            buildCopyContentLink(actionRow.getTableCell(4 + added), rowType, null);
            added++;
            controlCount++;

            buildPasteContentLink(actionRow.getTableCell(4 + added), rowType, null, null);
            controlCount++;
        }

        // The dropdown is created in cell 0 and takes the collected entries; with no edit action
        // its main button is null.
        if (useDropdownMenuForActions) {
            new HtmlButtonDropdownWidget(
                    actionRow.getTableCell(0),
                    mainAction,
                    subActions);
        }

        // Hides the whole row control cell when nothing was placed, and clears any earlier hiding
        // otherwise.
        if (controlCount == 0) {
            tc.setStyleAttribute("display", "none");
        } else {
            tc.setStyleAttribute("display", null);
        }

        // Trims the unused cells after the last placed button from row 0.
        if (getEditButtonsTable().getRows() >= 0) {
            getEditButtonsTable().getTableRow(0).removeEmptyTrailWidgets();
        }

        return controlCount;
    }

    /**
     * Hides the action area at the top of the visualizer
     *
     * @param hide
     */
    protected void hideHeaderActionArea(boolean hide) {
        // A null display value removes the override, so unhiding restores the stylesheet's default
        // display.
        HtmlContainerWidget headerButtonHolder = getHeaderButtonHolder();
        if (headerButtonHolder != null) {
            String displayAttributeValue = null;
            if (hide) {
                displayAttributeValue = "none";
            } else {
                displayAttributeValue = null;
            }
            headerButtonHolder.setStyleAttribute("display", displayAttributeValue);
        }
    }

    /**
     * Hides the action area at the bottom of the visualizer
     *
     * @param hide
     */
    protected void hideFooterActionArea(boolean hide) {
        HtmlContainerWidget headerButtonHolder = getFooterButtonHolder();
        // Climbs from the footer holder to the ancestor tagged 'jax-list-footer-action', so
        // buildTableFooterButtonHolder must have run first, since the holder itself is
        // dereferenced here.
        headerButtonHolder = (HtmlContainerWidget) headerButtonHolder.getParent("jax-list-footer-action");
        if (headerButtonHolder != null) {
            String displayAttributeValue = null;
            if (hide) {
                displayAttributeValue = "none";
            } else {
                displayAttributeValue = null;
            }
            headerButtonHolder.setStyleAttribute("display", displayAttributeValue);
        }
    }

    public boolean isUsingEditButton() {
        // All four conditions are needed: a table model with TableInfo in dialog edit mode,
        // visible buttons, and the ListInfo edit flag.
        return _tableModel != null && _tableModel.getTableInfo() != null
                && _tableModel.getTableInfo().isDialogEditMode() && isShowingButtons()
                && getStyle().getListInfo().isShowingEditButton();
    }

    public boolean isUsingFlipButton() {
        // The flip button needs a table model with TableInfo, visible buttons and the ListInfo
        // flag for flipping on the fly.
        return _tableModel != null && _tableModel.getTableInfo() != null
                && isShowingButtons()
                && getStyle().getListInfo().allowFlippingOnTheFly();
    }

    public void setEnabled(boolean isEnabled) {
        getStyle().setEnabled(isEnabled);
    }

    public boolean useNoWrap(Type t) {
        // Wrapping is allowed for multi-component types that have an XUI definition and for types
        // shown as labels; every other type, including null, gets no-wrap.
        if ((t != null && t.getXUIDefinition(getContext()) != null
                && t.getStyle(getContext()).isComponentMulti())
                || (t != null && t.getStyle(getContext()).showAsLabel())) {
            return false;
        }

        return true;
    }

    public HtmlContainerWidget getListVisualizerArea() {

        return _listVisualizerArea;
    }

    public void addTab(Type type) {
    }

    public JAXDataTable getDataTable() {
        return null;
    }

    public JDialog getEditDialog(Type selectedType, Type context) {
        return null;
    }

    public ListType<Type> getListModel() {
        // Unchecked cast: the model is assumed to be a ListType, as the constructors require.
        return (ListType<Type>) getModel();
    }

    public Type getSelectedType() {
        return getStyle().getSelectedType();
    }

    public void removeTab(Type type) {
    }

    public void resetView() {
    }

    public void selectType(Type type) {
        // The selection is kept in the style, and the whole view is repopulated so that the
        // selection-dependent buttons are rebuilt.
        getStyle().setSelectedType(type);
        populateView();
    }

    public void selectType(Type type, boolean isUserAction) {
        // The user-action flag has no effect here; both overloads behave the same.
        selectType(type);
    }

    public void showModel(Type type) {
    }

    public void showUpDownButtons(boolean showUpDownButtons) {
    }

    public boolean showSideArea(boolean show) {
        // Shows or hides the side bar cell and, when present, the first cell of the
        // 'jax-cgl-banner' table. The 'jax-sidebar' class is kept only while shown. The input flag
        // is returned unchanged.
        if (_sideBarCell != null) {
            HtmlWidget sideBarCell = getContainer().getChild("sideBarCell");
            sideBarCell.setVisible(show);
            HtmlTable parentTable = (HtmlTable) getContainer().getChild("jax-cgl-banner");
            if (parentTable != null) {
                parentTable.getTableCell(0, 0).setVisible(show);
            }
            sideBarCell.setClassAttribute("jax-sidebar");
            if (!show) {
                sideBarCell.setClassAttribute(null);
            }
            toggleVisibility(sideBarCell, show);
        }

        return show;
    }

    public void refresh() {
    }

    public void setLastSelectedDerivateName(final String _lastSelectedDerivateName) {
        this._lastSelectedDerivateName = _lastSelectedDerivateName;
    }

    private String getLastSelectedDerivateName() {
        return _lastSelectedDerivateName;
    }

    protected String getColExpActionForSideSpan(Type selectedType, String xpath) {
        String onClick = "void(0);";

        // Builds the client call that toggles a row's detail area. Captions with a border target
        // the 'fieldSet_' element and a LEGEND tag; other rows target 'div_' with a null tag.
        // Composite types get 'div_' before the xpath as well.
        if (selectedType.getStyle().hasCaption()
                && selectedType.getStyle().isCaptionTypeBorder()) {

            onClick =
                    "legendTableVisibleFor('"
                    + (selectedType.isComposite() ? "div_" : "") + xpath + "','"
                    + "fieldSet_" + "', 'img_list_"
                    + xpath + "', 'LEGEND', true,'" + getDOM().getDocumentID() + "');";
        } else {
            onClick =
                    "legendTableVisibleFor('"
                    + (selectedType.isComposite() ? "div_" : "") + xpath + "','"
                    + "div_" + "', 'img_list_"
                    + xpath + "', null, true,'" + getDOM().getDocumentID() + "');";
        }
        return onClick;
    }

    public void setDeleteActionEnabled(boolean enabled) {
        // These setters change the ListInfo flags that isShowingDelete, isShowingNew and
        // isShowingCopy read, so the change shows the next time the buttons are built; ListInfo
        // must exist.
        getStyle().getListInfo().setShowingDeleteButton(enabled);

    }

    public void setAddActionEnabled(boolean enabled) {
        getStyle().getListInfo().setShowingNewButton(enabled);
    }

    public void setCopyActionEnabled(boolean enabled) {
        getStyle().getListInfo().setShowingCopyButton(enabled);
    }

    public ListActionResult performListAction(HttpServletRequest request) {
        // The first custom action that concerns the 'listAction' request parameter handles the
        // request. The result is null when no action matches or there are no custom actions.
        String actionName = BrireLinServletAdapter.getEscapedParameter(request, "listAction");
        if (getCustomActions() != null) {
            List<IListVisualizerAction> lvas = getCustomActions();
            int cs = lvas.size();
            for (int i = 0; i < cs; i++) {
                IListVisualizerAction lva = lvas.get(i);
                if (lva.concern(actionName)) {
                    return lva.perform(actionName, request);
                }
            }
        }
        return null;
    }

    @Override
    public VisualizerActionResult lazyLoad(final HttpServletRequest request) {
        // Only requests carrying isListAction=true, the parameter createActionButton hands to
        // action views, are offered to the custom actions. The first action concerning 'lazyLoad'
        // answers, and its content and plain flag are wrapped. Every other request goes to the
        // superclass.
        if (getCustomActions() != null) {
            boolean isLA = StringUtil.isTrue(
                    BrireLinServletAdapter.getEscapedParameter(request, "isListAction"));
            if (isLA) {

                List<IListVisualizerAction> lvas = getCustomActions();
                int cs = lvas.size();
                for (int i = 0; i < cs; i++) {
                    IListVisualizerAction lva = lvas.get(i);
                    if (lva.concern("lazyLoad")) {
                        ListActionResult lar = lva.perform("lazyLoad", request);
                        return lar != null ? new VisualizerActionResult(lar.getContent(), lar.usePlain()) : null;
                    }
                }
            }
        }

        return super.lazyLoad(request);
    }

    public void setCopyContentActionEnabled(boolean enabled) {
        // to be implemented by subclass if used
    }

    public void setPasteContentActionEnabled(boolean enabled) {
        // to be implemented by subclass if used
    }

    /**
     * Creates the list on first use, so actions can be added even when no ListInfo or user actions
     * supplied one.
     */
    public void addCustomAction(IListVisualizerAction action) {
        if (_customActions == null) {
            _customActions = new ArrayList<IListVisualizerAction>();
        }
        _customActions.add(action);
    }

    public List<IListVisualizerAction> getCustomActions() {
        return _customActions;
    }

    /**
     * Returns only the actions visible for the placement: row placement asks isVisible(true,
     * rowType), every other placement isVisible(false, rowType). The result is null, not an empty
     * list, when none qualify.
     */
    public List<IListVisualizerAction> getCustomActions(UI_POSITION uiPosition, Type rowType) {
        List<IListVisualizerAction> actions = null;
        if (_customActions != null) {
            int cs = _customActions.size();
            for (int c = 0; c < cs; c++) {
                IListVisualizerAction listAct = _customActions.get(c);
                if (uiPosition == HTMLListVisualizerAction.UI_POSITION.Row) {
                    if (listAct.isVisible(true, rowType)) {
                        if (actions == null) {
                            actions = new ArrayList<IListVisualizerAction>();
                        }
                        actions.add(listAct);
                    }
                } else {
                    if (listAct.isVisible(false, rowType)) {
                        if (actions == null) {
                            actions = new ArrayList<IListVisualizerAction>();
                        }
                        actions.add(listAct);
                    }
                }
            }
        }
        return actions;
    }

    public Type getLastSelectedType() {
        return _lastSelectedType;
    }

    public void setLastSelectedType(Type aType) {
        _lastSelectedType = aType;
    }

    protected HtmlContainerWidget getVisualizerContentArea() {
        return _visualizerContentArea;
    }

    protected void setVisualizerContentArea(HtmlContainerWidget visualizerContentArea) {
        this._visualizerContentArea = visualizerContentArea;
    }

    private HtmlListBox getDerivateChooserListBox() {
        return _derivateChooserListBox;
    }

    private void setDerivateChooserListBox(HtmlListBox derivateChooserListBox) {
        this._derivateChooserListBox = derivateChooserListBox;
    }

    protected HtmlTable getEditButtonsTable() {
        return _editButtonsTable;
    }

    protected void setEditButtonsTable(HtmlTable editButtonsTable) {
        this._editButtonsTable = editButtonsTable;
    }

    public HtmlContainerWidget getRowControlDiv() {
        return _rowControlArea;
    }

    public void setRowControlDiv(HtmlContainerWidget rowControlDiv) {
        this._rowControlArea = rowControlDiv;
    }

    public final boolean isShowOnlyFirstLabel() {
        return _showOnlyFirstLabel;
    }

    public final void setShowOnlyFirstLabel(boolean showOnlyFirstLabel) {
        this._showOnlyFirstLabel = showOnlyFirstLabel;
    }

    public final int getDataColumnIdx() {
        return _dataColumnIdx;
    }

    public final void setDataColumnIdx(int dataColumnIdx) {
        this._dataColumnIdx = dataColumnIdx;
    }

    public final int getControlColumnIdx() {
        return _controlColumnIdx;
    }

    public final void setControlColumnIdx(int controlColumnIdx) {
        this._controlColumnIdx = controlColumnIdx;
    }

    public FlipOrientationTableModel getTableModel() {
        return _tableModel;
    }

    /**
     * The previous table model is released before it is replaced; passing the same instance again
     * would release the model that stays in use.
     */
    protected void setTableModel(FlipOrientationTableModel model) {
        if (_tableModel != null) {
            _tableModel.release();
        }
        _tableModel = model;
    }

    @Override
    public String getVisualizerCSS() {
        return "list";
    }
}
