/*
 * Builds and refreshes the HTML view of a composite or choice model type. defaultBuild creates the
 * holder tag, error tag, optional header image, border area and navigation heading. It then builds
 * the child content through completeBuild straight away, or, for a lazy-build style, leaves that
 * to the first populateView that allows it. completeBuild picks a table layout via
 * TableLayoutFactory, a page layout, a tab view, a fixed-column builder or plainly appended child
 * visualizers, which are kept by type name. Choice models get a label/input table holding radio
 * buttons or a list box, plus a separate holder for the chosen type's visualizer, refreshed on
 * every populateView. The view listens for DOM changes from defaultBuild until release.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.jep.DateTools;
import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ChoiceName;
import com.brirelin.core.ui.EnhancedVisualizer;
import com.brirelin.core.ui.TabbableView;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.BrireLinServletContext;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.visualizers.layout.FixedColumnLayoutBuilder;
import com.brirelin.objectivehtml.htmlwidget.HTML3ColLayout;
import com.brirelin.objectivehtml.htmlwidget.HtmlCollapsableDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlLabel;
import com.brirelin.objectivehtml.htmlwidget.HtmlListBox;
import com.brirelin.objectivehtml.htmlwidget.HtmlRadioButton;
import com.brirelin.objectivehtml.htmlwidget.HtmlScript;
import com.brirelin.objectivehtml.htmlwidget.HtmlTable;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableFactory;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractCompositeView extends AbstractView implements TabbableView, EnhancedVisualizer, HTMLConstants, CSSConstants, DOMChangeListener {

  public static final String AMP = "&";
  
  public static final String XML_AMP = "&amp;";
  
  /**
   * Child visualizers keyed by type name, created on first use by getVisualizers. populateModel
   * reads only this map, so a child whose visualizer is not stored here is never written back to
   * the model.
   */
  private Map<String, HTMLVisualizer> _visualizers = null;

  /**
   * Denotes the listbox for choices if comboboxes are used.
   */
  private HtmlListBox _choiceBox = null;

  /**
   * Container for a selected choice type.
   */
  private HtmlContainerWidget _choiceTypesHolder = null;

  /**
   * The table containing the choice combobox or the choice radiobuttons.
   */
  private HtmlTable _choiceBoxTable = null;

  /**
   * TabView for complex types with tab layout all other types will be visualized
   * normal
   */
  private TabView _tabView = null;

  /**
   * Factory for table layouting.
   */
  private TableLayoutFactory _tableFactory = null;

  /**
   * One radio button per visible choice name, in the same order. populateChoiceBox indexes the
   * choice names with the button index, so both must stay aligned. Set only when the choice is
   * rendered as radio buttons; null otherwise.
   */
  private List<HtmlRadioButton> _radioButtons;

  public AbstractCompositeView() {
    super();
  }

  public AbstractCompositeView(Type model) {
    super(model);
  }

  protected void defaultBuild() {

    // Paired with removeDOMChangeListener in release. Until then a language change clears the
    // cached choice names through domChanged.
    getDOM().addDOMChangeListener(this);
    Type model = getModel();
    HtmlContainerWidget containerContent = null;
        
    StyleDefinition modelStyle = getStyle(); 
    if (getModel().isChoice()) {
      model.getChoosenType();
    }
    
    // The holder's tag name comes from the style definition, not from this class. All other
    // widgets of this view are nested inside it or inside the border area created below.
    setContainer(new HtmlTag(getStyle().getHTMLLayoutHolderTag())); // use
    // markup config
    // def for
    // holder!
    containerContent = getContainer();
    
    // The error tag is set up before any content is built, so updateErrorTag in populateView
    // always has a target.
    setErrorTag(createErrorText(containerContent));

    String printable = getStyle().getPrintable();
    String headerImage = modelStyle.getHeaderImageURL();
    // The header image URL is resolved against the current request. The image sits alone in a 1x1
    // table, and the same external URL doubles as its alt text.
    if(headerImage!=null){
      headerImage = getDOMHandler().getImageURLRelativeToRequest(headerImage).toExternalForm();
      HtmlTable imageTable = HtmlTableFactory.getInstance().createTable(getContainer(), 1, 1);
      imageTable.setClassAttribute("imageTable");
      HtmlTag	imageTag = new HtmlTag(imageTable.getTableCell(0, 0), "img");
      imageTag.setAttribute("src", headerImage);
      imageTag.setAttribute("alt", headerImage);
    }
    // When a collapsible border area exists, all further content goes into its inner container.
    // populateView and updateComponentID make the same border-area-or-holder choice, so lazy and
    // direct builds end up in the same place.
    HtmlCollapsableDiv borderArea = handleBorderArea(model, containerContent);
    if(borderArea!=null){
      containerContent = borderArea.getContentContainer();
    }
    // add a focusable heading for navigation
    if (getModel().getDOM().isUsingFormDefinition() && showHeading()) {
      HtmlDiv wrapper = new HtmlDiv(containerContent);
      HtmlTag headingMapEntry = new HtmlTag(wrapper, "h3");
      headingMapEntry.setClassAttribute("jax-focusable-heading");
      headingMapEntry.appendClassAttribute("jax-nav-heading");
      String actualPage = GUIComponentNLS.getInstance().getNLSText(getDOM(), "accessibility_composite_title", "actual page:");
      
      headingMapEntry.setText(actualPage+ getStyle().getCaptionTitleLabel());
      headingMapEntry.setAttribute("tabindex", "-1");
    }
    // With a lazy-build style no child content is created here. populateView calls completeBuild
    // later when doCompleteBuild allows it, and isBuildCompleted prevents a second build.
    if (!getStyle().isLazyBuild()) {
      containerContent = completeBuild(model, containerContent);
    }
    addCopyright(containerContent);
    addNonePrintingCSS(containerContent, printable);
  }

  /**
   * Only a model with a parent can get a heading, so a root model never does. The parent must use
   * tabs or paging-list info, or the model itself must be shown as a tree node.
   */
  private boolean showHeading() {
	if(getModel().getParent()!=null){
		StyleDefinition parentStyleDefinition = 
			getModel().getParent().getStyle();
		return parentStyleDefinition.isUsingTab() || 
			getModel().getStyle().isRepresentedAsTreeNode() || 
			parentStyleDefinition.getPagingListInfo()!=null;
	}
	return false;
}

/**
 * Marks the build as completed before building, so populateView will not start it again. Table
 * layout builds through a new TableLayoutFactory. Page layout only creates the factory and builds
 * nothing here. Every other layout appends all representable child types. Each branch returns the
 * container it was given.
 */
protected HtmlContainerWidget completeBuild(Type type, HtmlContainerWidget containerContent) {
    setBuildCompleted(true);
    Type model = type;
    StyleDefinition modelStyle = getStyle();
    if (isUsingTableLayout()) {
      setTableFactory(new TableLayoutFactory(this));
      Type ctx = getContext();
      getTableFactory().defaultBuildLayout(model, ctx, containerContent, modelStyle);
      // For a model flagged for printing a tab view, the tabbable children go through
      // TabView.appendTabableVisualizerToWidget with no widgets. Whatever it returns as not
      // visualized is then built with the normal layout below the grid.
      if (getModel().getClientProperty("MODIFIED_FOR_PRINTING_TABVIEW") != null) {
        List<Type> notVisualized = TabView.appendTabableVisualizerToWidget(model.getAllRepresentableTypes(), model, null, null);
        defaultBuildNormalLayout(model, notVisualized, containerContent, modelStyle.isTabHolder());
      }
    } else if (isUsingPageLayout()) {
      setTableFactory(new TableLayoutFactory(this));
    } else {
      containerContent = defaultBuildNormalLayout(model, model.getAllRepresentableTypes(), containerContent, modelStyle.isTabHolder());
    }
    return containerContent;
  }

  /**
   * The choice-types holder is hidden together with the panel. Passing null instead of a value
   * clears the display style, so the element shows with its default display again.
   */
  public void collapsePanel(boolean collapse) {
    super.collapsePanel(collapse);
    if(getChoiceTypesHolder()!=null){
    	getChoiceTypesHolder().setStyleAttribute("display", collapse?"none":null);
    }
}

/**
 * Only the exact value "never" marks the content as excluded from printing; null or any other
 * value leaves it unchanged.
 */
protected void addNonePrintingCSS(HtmlContainerWidget container, String printable) {
    if (printable != null && printable.equals("never")) {
      appendClassAttribute(container, "jax-none-printing-info");
    }
  }

  /**
   * Adds the license banner only to the root model's view, and only when no servlet context is
   * known or the adapter reports a community license for the context path. The markup is inserted
   * with auto-escaping off, so its tags reach the page as HTML. The fieldset id carries the
   * document ID to keep it distinct per document, and the year is read at render time.
   */
  private void addCopyright(HtmlContainerWidget containerContent) {
    Type model = getModel();
    
    if (model.isRoot()) {
      final String servletContext=BrireLinServletContext.getContext()!=null?BrireLinServletContext.getContext().getContextPath():null;
      if (servletContext == null || BrireLinServletAdapter.getInstance().hasCommunityLicense(servletContext)) {
        HtmlTag licenseTag = new HtmlTag(containerContent, "p");
        licenseTag.setAutoEscape(false);

        licenseTag.setText( "<fieldset id=\"info_banner_" + getDOM().getDocumentID() +  "\"" +  " style=\"clear: both;" +
                "border: 1px solid #d4f369;" +
                " background: #eef4d9;" +
                "padding:3px; " +
               "margin-left: 5px; " +
                "margin-right: 2px;\">" + "<b><font size=\"1\" color=\"darkgreen\"><i>Generated by <a href=\"http://www.vendor.example" +  "\">BrireLin</a> free" +
                " community license." +
                " (C)opyright 2001-" + DateTools.getCurrentYear() + " by Example Soft &amp; Services Ltd." +
                " All rights reserved.</i></font></b>" + "</fieldset>");
      }
    }
  }

  /**
   * A tab holder hands the whole child list to a new TabView; this method does not put those
   * visualizers into the map. Otherwise children are appended directly. For a choice, initComboBox
   * builds the selector and the choice holder. Only the currently chosen type gets a visualizer
   * here, and populateChoiceBox replaces it later.
   */
  protected HtmlContainerWidget defaultBuildNormalLayout(Type model, List<Type> list, HtmlContainerWidget containerContent,
      boolean isTabHolder) {
    if (isTabHolder) {
      setTabView(new TabView(model, getContext(), list, containerContent, getParentVisualizer()));
    } else {
      defaultAppendVisualizers(list, containerContent);
    }
    // handle choice
    if (model.isChoice()) {
      Type choosenType = model.getChoosenType();
      initComboBox(containerContent);
      if (choosenType != null) {
        HTMLVisualizer itemVisualizer = appendVisualizer(choosenType, getChoiceTypesHolder());
        if(itemVisualizer!=null){
          getVisualizers().put(choosenType.getName(), itemVisualizer);
        }
      }
    }
    return containerContent;
  }

  /**
   * A fixed-column style delegates entirely to FixedColumnLayoutBuilder. Otherwise children are
   * appended in list order and the container gets the style's table-layout class.
   */
  protected void defaultAppendVisualizers(List<Type> list, HtmlContainerWidget containerContent) {
    if (getStyle().isFixedColumnLayout() ) {
      FixedColumnLayoutBuilder.defaultAppendVisualizers(this, list, containerContent);
    } else {
      defaultAppendVisualizer(list, containerContent);
      appendClassAttribute(containerContent, getStyle().getTableLayoutStyle());
    }
  }

  /**
   * A null visualizer leaves no map entry. Two types with the same name share one key, and the
   * later one wins.
   */
  private void defaultAppendVisualizer(List<Type> list, HtmlContainerWidget containerContent) {
    for (int i = 0; i < list.size(); i++) {
      Type type = list.get(i);
      HTMLVisualizer itemVisualizer = appendVisualizer(type, containerContent);
      if(itemVisualizer!=null){
        getVisualizers().put(type.getName(), itemVisualizer);
      }
    }
  }

  /**
   * Showing or hiding acts on the border area only, not on the child visualizers.
   */
  public void display(boolean show) {
    displayBorderArea(show);
  }

  protected HtmlContainerWidget getChoiceTypesHolder() {
    return _choiceTypesHolder;
  }

  protected void setChoiceTypesHolder(HtmlContainerWidget holder) {
    _choiceTypesHolder = holder;
  }

  public TabView getTabView() {
    return _tabView;
  }

  public void setTabView(TabView tabView) {
    _tabView = tabView;
  }

  public HtmlContainerWidget getTypeHolder() {
    return getContainer();
  }

  /**
   * Hashtable is synchronized and rejects null keys and values. Callers therefore check the
   * visualizer for null before putting it, and a type name must not be null.
   */
  public Map<String, HTMLVisualizer> getVisualizers() {
    if (_visualizers == null) {
      _visualizers = new Hashtable<String, HTMLVisualizer>();
    }
    return _visualizers;
  }

  /**
   * The id is built from the XPath encoding of model and context, so each choice instance gets its
   * own holder id.
   */
  private HtmlContainerWidget createChoiceTypesHolder(HtmlContainerWidget containerContent) {
    HtmlDiv choiceTypesHolder = new HtmlDiv(containerContent);
    choiceTypesHolder.setClassAttribute("jax-choice-Holder");
    choiceTypesHolder.setID("choiceHolder_"+XPathEncoder.encode(getModel(), getContext()));
    return choiceTypesHolder;
  }

  /**
   * Builds the selector for a choice: a two-column label/input table that is also kept as the
   * choice box table. The input area must be set before the component, info, error and input
   * holders are created inside it. The cast assumes createTypeComponentHolder returns an
   * HTML3ColLayout.
   */
  protected void initComboBox(HtmlContainerWidget containerContent) {
  	HtmlDiv sv = new HtmlDiv(containerContent);
  	sv.setClassAttribute("jax-simple-visualizer-holder");
    setVisualizerAreaT(createTypeHolderTable(sv, getModel()));
    setChoiceBoxTable(getVisualizerAreaT()); 
    
    if (getStyle().isLabelVisible()) {
      createLabel(getLabelTableCell(), "jax-simple-label");
    }

    setInputAreaDiv(getVisualizerAreaT().getTableCell(0, 1));
    setComponentHolder(createTypeComponentHolder(getInputAreaDiv(), true));
    setInfoComponent(createInfoComponentHolder(getComponentHolder()));
    setErrorInfoHolder(createErrorComponentHolder(getComponentHolder()));
    setInputHolder(createInputHolder(getComponentHolder()));
    
    ((HTML3ColLayout)getComponentHolder()).getWrapper().appendClassAttribute("clearfix");
    
    // A required field whose required state is hidden by the global definition gets neither the
    // required nor the optional class. Only non-required fields, or ones shown as labels, get the
    // optional class.
    if (getModel().isRequired()&&!getStyle().showAsLabel()) {
      if(!getGlobalDefinition().hideRequiredState()){            
        appendClassAttribute(getInfoComponent(), "jax-requiredfield");
      }
    } else {
      appendClassAttribute(getInfoComponent(), "jax-optionalfield");
      }

    HtmlContainerWidget visInputCell = getInputHolder();
    

    String componentWidth = getComponentWidth();
    if (componentWidth != null) {
      getComponentTableCell().setStyleAttribute("width", componentWidth);
    }
    // The choice-types holder is appended to the content container after the selector div. It is
    // therefore a sibling of the selector, not part of the input cell.
    setChoiceTypesHolder(createChoiceTypesHolder(containerContent));
    
    ChoiceName[] chNames = getStyle().getVisibleChoiceNames();

    boolean isAdvancedCB = getStyle().isChoiceAsAdvancedComboBox();
    // Radio buttons are used unless the style asks for a combobox or an advanced combobox. The
    // name of the currently chosen type, if any, is passed as the initial selection, together with
    // the style's default selection.
    if (!getStyle().isChoiceAsComboBox() && !isAdvancedCB) {
      appendClassAttribute(getInputHolder(),"jax-radiobutton-group");
      appendClassAttribute(getInputHolder(),"jax-choice");
      // radio buttons
      boolean isHorizontal = getStyle().isChoiceOrientationHorizontal();
      String selection = null;
      if (getModel().getChoosenType() != null) {
        selection = getModel().getChoosenType().getName();
      }
      setRadioButtons(createRadioButtons(visInputCell, (String[][])null, chNames, isHorizontal, selection, getStyle().getChoiceDefaultSelection(), getModel().isComposite()));
    } else {
      // combobox or advanced combobox
      if (isAdvancedCB && getDOM().isHTML2PDF()) {
        HtmlDiv component = new HtmlDiv(visInputCell);
        if (getModel().getChoosenType() != null) {
          component.setText(getModel().getChoosenType().getStyle(getContext()).getLabelText());
        }
      }
      else{
        // plain listbox, also used for the advanced combobox
        HtmlListBox listBox = new HtmlListBox(getInputHolder(), getVisualizerID());
        setChoiceBox(listBox);
      }
    }
    // With a border caption that starts collapsed, the selector table and the choice holder start
    // hidden as well.
    if (getStyle().hasCaption() && getStyle().isCaptionTypeBorder() && isCollapsed()) {
      getChoiceBoxTable().setStyleAttribute("display", "none");
      getChoiceTypesHolder().setStyleAttribute("display", "none");
    }
  }

  public void markError() {
    // ignore Mark Error on a Composite Type
  }

  /**
   * Refreshes the choice selector and the chosen type's visualizer; it runs on every populateView
   * of a choice model once the build is complete. For HTML-to-PDF output with an advanced-combobox
   * style for enumerations, it returns at once and changes nothing.
   */
  private void populateChoiceBox() {
		if(getStyle().isEnumerationAsAdvancedComboBox() && getDOM().isHTML2PDF()) {
			return;
		}
    int selectedIndex = -1;
    String choiceName = null;
    Type choosenType = null;
    ChoiceName[] chNames = getStyle().getVisibleChoiceNames();
    if (getChoiceBox() != null) {
      updateComboBox(getChoiceBox(), chNames);
    }
    // When nothing is chosen, the loop is skipped. selectedIndex stays -1 and choosenType stays
    // null, so the holder below is left empty.
    boolean noneChoosen=((AbstractType)getModel()).isNoneChoosen();
    if (!noneChoosen) {
      choosenType = getModel().getChoosenType();
      // Finds the position of the chosen name among the visible names. With names [A, B, C] and B
      // chosen, selectedIndex becomes 1. A chosen type that is not visible leaves -1. For an
      // abstract model, names without a direct child, other than " ", are resolved as derived
      // types and their XPath is marked dirty.
      for (int i = 0; i < chNames.length; i++) {
        choiceName = chNames[i].getTypeName();
        if (choosenType != null && choiceName.equals(choosenType.getName())) {
          selectedIndex = i;
        }
        Type compositeType = getModel().getDirectChild(choiceName);
        if (getModel().isAbstract() && compositeType == null && !choiceName.equals(" ")) {
          compositeType = DOMHelper.getDerivedType(getModel(), choiceName, true);
          compositeType.markAsDirtyXPath();
        }
      }
    }
    // The holder is emptied each time, so only the current chosen type's component is shown after
    // a change of choice.
    getChoiceTypesHolder().getChildrenWidgets().clear();
    if (choosenType != null) {
    	boolean visible = true;
    	// A simple schema type with a maximum length of 0 gets no visualizer in the holder.
    	if(choosenType.getSchemaType().isSimple()){
    		SchemaSimpleType schemaSimpleType = (SchemaSimpleType)choosenType.getSchemaType();
    		visible = schemaSimpleType.getMaxLength()!=0L;
    	}
    	if(visible){
    		HTMLVisualizer compositeTypeVisualizer = (HTMLVisualizer) TypeVisualizerFactory.getInstance()
            .getVisualizerPopulateIfNecessary(this, choosenType, getContext());
    		getChoiceTypesHolder().appendChild(compositeTypeVisualizer.getHTMLComponent());
    	}
    }
    String decCompID=getVisualizerID();
    if (getChoiceBox() != null) {
      // With -1 no option is selected explicitly.
      if(selectedIndex!=-1){
        getChoiceBox().setSelected(selectedIndex, true);
      }  
      // The technical field name makes the submitted value map back to this field, and the change
      // handler triggers the choice selection script on the client.
      getChoiceBox().setName(getTechnicalFieldName());
      getChoiceBox().setID(decCompID);
      getChoiceBox().setOnChange(getJsChoiceSelection());
      
      // The advanced combobox falls back to the model name when the style has no CSS style. Its
      // init script is looked up by id in the list box's parent, so repeated populates do not add
      // it twice.
      if(getStyle().isChoiceAsAdvancedComboBox()){
        String cssStyle=getStyle().getCSSStyle();
        if(getStyle().getCSSStyle()==null){
          cssStyle=getModel().getName();
        }
        String initValue=null;
        if(getModel().getChoosenType()!=null){
          initValue=getModel().getChoosenType().getStyle().getLabelText();
        }
        
        if(getChoiceBox().getParent().getChildById("initValue"+decCompID)==null){
          HtmlScript initScript=new HtmlScript(getChoiceBox().getParent(), "text/javascript");
          initScript.setID("initValue"+decCompID);
          initScript.setText(getAdvancedComboboxJSCall(decCompID, initValue, getDOM().getDocumentID(),cssStyle, getStyle().isReadOnly(), false,0));
        }
      }
    }
    // When nothing is chosen and no index was found, the first "none" button is checked. For names
    // [none, A, B] this sets selectedIndex to 0 at i = 0. All buttons share the technical field
    // name, so they form one group.
    if(getRadioButtons()!=null){
      for (int i = 0; i < getRadioButtons().size(); i++) {
        ChoiceName aChoicename = chNames[i];
        boolean isNoneButton = aChoicename.isNone();
        boolean allowDeselection = getStyle().doesAllowDeselection(isNoneButton);
        HtmlRadioButton radioButton= getRadioButtons().get(i);
        
        if(selectedIndex==-1 && isNoneButton && noneChoosen){
          selectedIndex = i; 
        }
        radioButton.setChecked(selectedIndex==i);
        radioButton.setName(getTechnicalFieldName());
        
        // Each label's for attribute and id are derived from the same option id passed to
        // updateRadioButton, so label and button stay linked.
        String xpath = "option_"+i+"_"+decCompID;
        HtmlLabel label = (HtmlLabel)radioButton.getParent().getChildByTagName("label");
        if (label!=null)
        {
          label.setID("label_"+xpath);
          label.setAttribute("for", xpath);
          label.setText(aChoicename.toString());
        }
        updateRadioButton(getModel().isComposite(), radioButton, allowDeselection, xpath);
      }
    }
    // When the choice is not available, the label cell, list box, selector table and radio buttons
    // are hidden. The first span and the "jax-simple-visualizer" child are then removed from the
    // container.
    if (!getStyle().isChoiceAvailable()) {
    	HtmlContainerWidget labCell = getLabelTableCell();
    	if(labCell!=null){
        labCell.setVisible(false);
      }
    	if(getChoiceBox()!=null){
    		getChoiceBox().setVisible(false);
    	}
    	if(getChoiceBoxTable()!=null){
    		getChoiceBoxTable().setVisible(false);
      }
      if(getRadioButtons()!=null){
        for (int i = 0; i < getRadioButtons().size(); i++) {
          HtmlRadioButton radioButton= getRadioButtons().get(i);
          radioButton.setVisible(false);
        }
      }
    	HtmlWidget span = getContainer().getChildByTagName("span");
    	HtmlWidget sv = getContainer().getChild("jax-simple-visualizer");
    	getContainer().removeHtmlWidget(span);
    	getContainer().removeHtmlWidget(sv);
    }
    if(getChoiceBox()!=null){
    	getChoiceBox().appendClassAttributeAtStart("jax-inputfield");
    }

  }

  /**
   * For a choice, only the chosen type's visualizer is asked to write back, and it is skipped when
   * that type is a tree node but the model is not. Otherwise every composite child not shown as a
   * tree node writes back. Children without a stored visualizer are skipped.
   */
  public void populateModel() {
    if (((AbstractCompositeType) getModel()).isChoice()) {
      Type type = getModel().getChoosenType();
      if (type != null&&(!type.isRepresentedAsTreeNode()||getModel().isRepresentedAsTreeNode())) {
        Visualizer visualizer = (Visualizer) getVisualizers().get(type.getName());
        if (visualizer != null) {
          visualizer.populateModel();
        }
      }
    } else {
      Iterator iterator = ((AbstractCompositeType) getModel()).getComposites().iterator();
     
      while (iterator.hasNext()) {
        Type type = (Type) iterator.next();
        if (!type.isRepresentedAsTreeNode()) {
          Visualizer visualizer = (Visualizer) getVisualizers().get(type.getName());
          if (visualizer != null) {
            visualizer.populateModel();
          }
        }
      }
    }
  }

  public void populateView() {
    super.populateView();
    // A deferred build targets the border area's content when one exists, matching where
    // defaultBuild would have placed it.
    if (doCompleteBuild() && !isBuildCompleted()) {
      completeBuild(getModel(), getBorderArea()!=null?getBorderArea().getContentContainer():getContainer());
      
    }
    updateErrorTag();
    
    if(getHtmlLabel()!=null){
    	String captTitleLabel = getStyle().getCaptionTitleLabel();
    	// A caption given as HTML is reduced to its text before decorating the label; an empty or
    	// null caption leaves the label untouched.
    	if(captTitleLabel!=null && captTitleLabel.length()>0){
    		String title = captTitleLabel;
    	  boolean isHTML = TextTools.isHTMLTxt(title);
    		if(isHTML){
      		title = TextTools.extractTextFromHTML(title);
      	}
        
    		AbstractView.decorateLabel(title, getHtmlLabel(), isHTML);
    	}
    }
    
      // Without a completed build there are no child widgets to fill. Everything below, including
      // visibility and enabled state, is skipped.
      if(!isBuildCompleted()){
        return;
      }
      Type model = getModel();
      if (isUsingTableLayout()) {
        getTableFactory().populateLayout();
        if (getStyle().isTabHolder()) {
          if (getTabView() != null) {
            getTabView().populateView();
          }
        }
      } else { // populate Complex/Choice Visualizers
        if (model.isChoice()) {
          populateChoiceBox();
        } else{
          // Composite children are refreshed through the factory for each child type, not through
          // the visualizer map.
          if (model.isComposite()) {
            List<Type> comps = ((AbstractCompositeType) model).getComposites();
            int cs = comps.size();
            for (int c = 0; c < cs; c++) {
              Type type = comps.get(c);
              TypeVisualizerFactory.getInstance().populateAllVisualizerForType(type);
            }
          }
        }
        if (getStyle().isTabHolder()) {
          if (getTabView() != null) {
            getTabView().populateView();
          }
        }
      }
      // Keeps the border area's collapsed state in step with the view's.
      if(getBorderArea()!=null){
      	getBorderArea().setCollapsed(isCollapsed());
      }
        setVisible(getStyle().isVisibleAtRuntime());
        setEnabled(!getStyle().isReadOnly());
        postPopulateView();
        TypeVisualizerFactory.getInstance().populateView(this);
  }
  
  /**
   * Drops the child map and choice widgets, releases the tab view and table factory, and stops
   * listening to the DOM before the superclass releases the rest.
   */
  public void release() {
    _visualizers = null;
    setChoiceBox(null);

    _choiceTypesHolder = null;
    setChoiceBoxTable(null);
    if (getTabView() != null) {
      getTabView().release();
      setTabView(null);
    }
    if (_tableFactory != null) { // layout table
      _tableFactory.release();
      _tableFactory = null;
    }
    if (getDOM() != null) {
      getDOM().removeDOMChangeListener(this);
    }
    super.release();
  }

  public void resetError() {
    // ignore ResetError on a Composite Type
  }

  /**
   * Only visualizers the factory finds for the direct children are shown or hidden, each through
   * AbstractView.display. The selector table follows the same flag.
   */
  public void setContentVisible(boolean visible) {
    List childList = getModel().getDirectChildren();
    for (int i = 0; i < childList.size(); i++) {
      Visualizer visualizer = TypeVisualizerFactory.getInstance().getVisualizer((Type) childList.get(i), getContext(),
          false);
      if (visualizer != null) {
        ((AbstractView) visualizer).display(visible);
      }
    }
    if (getChoiceBoxTable() != null) {
      getChoiceBoxTable().setVisible(visible);
    }
  }

  public abstract void setRequired(boolean required);

  public void showChoiceTypes(boolean show) {
    if (getChoiceTypesHolder() != null) {
      getChoiceTypesHolder().setVisible(show);
    }
  }

  /**
   * Applies only to an item of a list that uses a serial list. The flag is stored as a client
   * property, and only when a visualizer exists for that list.
   */
  public void setAddActionEnabled(boolean enabled) {
    if (getModel().getParentList() != null && getModel().getParentList().getStyle(getContext()).isUsingSerialList()) {
      Visualizer listView = TypeVisualizerFactory.getInstance().getVisualizer(getModel().getParentList());
      if (listView != null) {
        getModel().putClientProperty("showNewButton", new Boolean(enabled));
      }
    }
  }

  /**
   * Same serial-list condition as above, but with no check for a list visualizer.
   */
  public void setDeleteActionEnabled(boolean enabled) {
    if (getModel().getParentList() != null && getModel().getParentList().getStyle(getContext()).isUsingSerialList()) {
      getModel().putClientProperty("showDeleteButton", new Boolean(enabled));
    }
  }

  public void showLabel(boolean show) {
    // no label handling for composite views
  }

  /**
   * Returns the type of the selected tab.
   * 
   * @return - the type of the selected tab. Returns null if there is no tab
   *         view.
   */
  public Type getSelectedTabType() {
    if (getTabView() != null) {
      return getTabView().getSelectedTabType();
    }
    return null;
  }

  public void showTab(Type selectedType, Object component) {
    if (getTabView() != null) {
      getTabView().showTab(selectedType, component);
    }
  }
  
  
  /**
   * The "treenode_" prefix is used only when the tree is shown and this model is a tree node;
   * otherwise the id gets the "div_" prefix.
   */
  public String getRenderedViewID(){
    // if treenode then return the component invokable by treenode
    if(getDOM().getGlobalDefinition().isShowingTree()){
      if(getModel().isRepresentedAsTreeNode()){
        return "treenode_"+getVisualizerID();
      }
    }    
    return "div_"+getVisualizerID();    
  }
  
  
  /**
   * Errors are attached to the input holder when it exists and has an id, which is the case for
   * choices. Otherwise the superclass decides the target.
   */
  public void handleSerializeError(List params, String classification, String errorText, String ariaErrorText, boolean asJSON) {
  	if(getInputHolder()!=null && getInputHolder().getID()!=null){
  		AbstractAJAXHTMLResponse.serializeError(params, getInputHolder().getID(), classification, errorText, ariaErrorText, asJSON);
  	}
  	else{
  		super.handleSerializeError(params, classification, errorText, ariaErrorText, asJSON);
  	}
  }

  /**
   * The border area and the holder both receive the div id built from the model's XPath encoding.
   * Ids set after super.updateComponentID derive from the visualizer id: with id X, the list box
   * gets X and the selector table gets "table_X".
   */
  public void updateComponentID() {
    String xp = getVisualizerID();
    if(getBorderArea()!=null){
    	getBorderArea().setID(createDivId(XPathEncoder.encode(getModel(), getContext())));
    }
    getContainer().setID(createDivId(XPathEncoder.encode(getModel(), getContext())));
    super.updateComponentID();
    if (getChoiceBoxTable() != null) {
      getChoiceBoxTable().setID("table_" + xp);
    }
    if (getChoiceBox() != null) {
      getChoiceBox().setID(xp);  
    }

    if (getComponentHolder() != null && getModel().isChoice()) {
      getComponentHolder().setID("choice_" + xp);
    }
    if (getTabView() != null) {
      if(getTabView()!=null && getTabView().getTabbedView()!=null){
        getTabView().getTabbedView().updateComponentID();
      }
    }
    if (getTableFactory() != null) {
      if(getTableFactory().getLayoutTable()!=null){
        getTableFactory().getLayoutTable().setID("grid_" + xp);
      }
    }
    if (getInfoComponent() != null) {
      if (getModel().isChoice()) {
        getInfoComponent().setID("info_choice_" + xp);
      } else {
        getInfoComponent().setID("info_" + xp);
      }
    }
  }
  
  /**
   * Stored in the style only. It takes effect on the next setEnabled call.
   */
  public void setChoiceEnabled(boolean isEnabled) {
    getStyle().setChoiceEnabled(isEnabled);
  }
  
  /**
   * A choice-enabled value in the style overrides the enabled flag for the list box and radio
   * buttons. With choice enabled FALSE, setEnabled(true) still leaves them disabled. With no value
   * set they follow isEnabled.
   */
  public void setEnabled(boolean isEnabled) {
    super.setEnabled(isEnabled);
    getStyle().setEnabled(isEnabled);
    if (getChoiceBox() != null) {
      if (getStyle().isChoiceEnabled() == null) {
        getChoiceBox().setBooleanAttribute("disabled", !isEnabled);
      } else {
        getChoiceBox().setBooleanAttribute("disabled", !getStyle().isChoiceEnabled().booleanValue());
      }
    }
    if(getRadioButtons()!=null){
      for (int i=0;i<getRadioButtons().size();i++) {
        HtmlRadioButton radioButton= getRadioButtons().get(i);
        if (getStyle().isChoiceEnabled() == null) {
          radioButton.setDisabled(!isEnabled);
        } else {
          radioButton.setDisabled(!getStyle().isChoiceEnabled());
        }
      }
    }
  }

  public TableLayoutFactory getTableFactory() {
    return _tableFactory;
  }

  protected void setTableFactory(TableLayoutFactory tableFactory) {
    _tableFactory = tableFactory;
  }

  /**
   * Returns the table containing the choice combobox/-radiobutton.
   */
  private HtmlTable getChoiceBoxTable() {
    return _choiceBoxTable;
  }

  /**
   * Sets the table containing the choice combobox/-radiobutton.
   */
  private void setChoiceBoxTable(HtmlTable choiceBoxTable) {
    _choiceBoxTable = choiceBoxTable;
  }

  private List<HtmlRadioButton> getRadioButtons() {
    return _radioButtons;
  }

  private void setRadioButtons(List<HtmlRadioButton> radioButtons) {
    this._radioButtons = radioButtons;
  }

  private HtmlListBox getChoiceBox() {
    return _choiceBox;
  }

  private void setChoiceBox(HtmlListBox choiceBox) {
    _choiceBox = choiceBox;
  }

  /**
   * A choice uses the full component width unless its orientation is horizontal.
   */
  protected boolean useFullComponentWidth() {
    if(getModel().isChoice()) {
      return !getModel().getStyle().isChoiceOrientationHorizontal();
    }
    return super.useFullComponentWidth();
  }

  /**
   * On a language change, the cached choice names in the style and in a composite model are reset
   * to null, so names labelled in the old language are not reused.
   */
  public void domChanged(DOMChangeEvent event) {
    if("languageChanged".equals(event.getGenericName())){
      getStyle().setChoiceNames(null);
      if(getModel().isComposite()){
        ((AbstractCompositeType)getModel()).setRelevantChoiceNames(null);
      }
    }    
  }

}
