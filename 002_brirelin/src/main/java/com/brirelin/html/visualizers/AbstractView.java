/*
 * Base class for HTML visualizers that turn a Type model into a tree of HTML widgets and keep that
 * tree in step with the model through AJAX responses. build() sets the collapse state and width
 * mode, runs the subclass's defaultBuild, then populateView, then any methods queued on the model
 * under "methodsToCall". populateView runs completeBuild once, and only after completeView() has
 * been called; it then reassigns every element ID from getVisualizerID() and reapplies CSS
 * classes. Model, context, container, border area, label and the right-side gear menu are state
 * shared by these steps, and every generated ID depends on model plus context. Static helpers
 * build labels, help text, radio buttons, combo boxes and browser script calls for both instances
 * and callers without a view.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.access.IUser;
import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.EventSource;
import com.brirelin.core.dom.BrireLinPropertyChangeEvent;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ChoiceName;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.ConfigurationStringParser;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.IntroSpectionHelper;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.util.VisualizerActionResult;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.xui.BehaviourDefinition;
import com.brirelin.core.xui.GlobalDefinition;
import com.brirelin.core.xui.IStatelessVisualizerAction;
import com.brirelin.core.xui.IVisualizerAction;
import com.brirelin.core.xui.ListInfo;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.core.xui.TableCell;
import com.brirelin.core.xui.TableInfo;
import com.brirelin.core.xui.XUIDefinition;
import com.brirelin.html.notepin.NotePinDialogContentProvider;
import com.brirelin.html.servlet.DOMHandler;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.BrireLinSession;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;
import com.brirelin.html.servlet.tools.BootstrapConstants;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.servlet.tools.LinkHelper;
import com.brirelin.html.servlet.tools.ResponseResult;
import com.brirelin.html.servlet.tools.response.action.FormulaProcessingDialogContentProvider;
import com.brirelin.html.servlet.tools.response.action.JavaScriptProtokolAction;
import com.brirelin.html.servlet.tools.response.action.ProtokolAction;
import com.brirelin.html.servlet.tools.response.action.ShowDialogAction;
import com.brirelin.objectivehtml.htmlwidget.HTML3ColLayout;
import com.brirelin.objectivehtml.htmlwidget.HTML3ColLayoutImpl;
import com.brirelin.objectivehtml.htmlwidget.HTMLLazyPopover;
import com.brirelin.objectivehtml.htmlwidget.HtmlCollapsableDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlCollapsiblePanel;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlEmptyTag;
import com.brirelin.objectivehtml.htmlwidget.HtmlImageButton;
import com.brirelin.objectivehtml.htmlwidget.HtmlLabel;
import com.brirelin.objectivehtml.htmlwidget.HtmlListBox;
import com.brirelin.objectivehtml.htmlwidget.HtmlParagraph;
import com.brirelin.objectivehtml.htmlwidget.HtmlPlainTextWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlRadioButton;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;
import com.brirelin.objectivehtml.htmlwidget.HtmlTable;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableCell;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableFactory;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;
import com.brirelin.objectivehtml.htmlwidget.HtmlText;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;
import com.brirelin.objectivehtml.htmlwidget.IHtmlOptionItem;
import com.brirelin.objectivehtml.utils.HtmlUtils;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.json.JSONObject;
import org.nfunk.jep.type.NULL;

/**
 * Registered as a property change listener on the model through doAddPropertyChangeListener and
 * removed through doRemovePropertyChangeListener; propertyChange itself does nothing here.
 */
public abstract class AbstractView implements PropertyChangeListener, HTMLVisualizer, HTMLConstants, CSSConstants, BootstrapConstants {

	
	/**
	 * Used by getComponentWidth: a fractional width above 0.998 renders as "100%", so 0.999 gives
	 * "100%" while 0.998 gives "99%".
	 */
	public final static float FULL_WIDHT_FLOAT_998 = 0.998f;

	
	/**
	 * Set only by appendVisualizer, and shown or hidden together with the main widget in
	 * setVisible.
	 */
	protected HtmlWidget                _iFrameHolder = null;
	protected HtmlContainerWidget       _container     = null;
	protected Type                      _model         = null;
	protected boolean                   _useFullWidth  = false;
	/**
	 * Becomes true at the end of build() and is reset by release().
	 */
	protected boolean                   _hasBeenBuilt = false;
	/**
	 * Set by populateView; setVisible uses it to request a browser refresh for a view that becomes
	 * visible before its first population.
	 */
	protected boolean                   _initialPopulated = false;
	/**
	 * Collapsible caption wrapper set by handleBorderArea; when present, populateView builds into
	 * its content container and updateComponentID gives it the bare visualizer ID.
	 */
	private HtmlCollapsableDiv         _borderArea = null;
	private HtmlTag                    _errorTag     = null;
	private HtmlTable                  _visualizerAreaT;
	protected HtmlContainerWidget      _radioButtonsDiv;
	private HtmlContainerWidget         _visualizerLabel;
	protected HtmlTable                 _serialTable;
	private Type                        _context;
	private boolean                  _isCollapsed   = false;
	protected HtmlContainerWidget      _labTextDiv;
	protected HtmlTag                 _collapseImage = null;
	/**
	 * Set by release() and reported by isViewReleased().
	 */
	private boolean                  _uiReleased;
	private HtmlContainerWidget      _componentHolder;
	private HtmlContainerWidget      _inputHolder;
    private HtmlContainerWidget       _inputAreaDiv;
    private HtmlContainerWidget       _infoHolder;
	private HtmlContainerWidget       _errorInfoHolder;
	/**
	 * While false, collapsePanel forces completion; populateView skips completeBuild once it is
	 * true.
	 */
	public boolean                    _isBuildCompleted = false;
	private HtmlContainerWidget       _rightActionArea;
	/**
	 * Gear popover created in createRightActionArea only when the style grants edit right and at
	 * least one global visualizer action is visible in the right column.
	 */
	private HTMLLazyPopover           _rightCompLoader;
	
	
	
	public AbstractView() {
		super();
	}

	/**
	 * Only the model is set; context, container and parent stay null until their setters run.
	 */
	public AbstractView(Type type){
		setModel(type);
	}

	
	public void build(){
		// Must run before defaultBuild because createHeaderCaption reads isCollapsed() to decide
		// the caption's initial state.
		setCollapsed(getStyle().isInitiallyCollapsed());
		// Runs before building because createTypeComponentHolder and createRightActionArea read
		// useFullComponentWidth().
		checkFullSize();
		
		defaultBuild();
		populateView();

		
		// Each list entry must be an IntroSpectionHelper.FunctionWrapper; the calls are invoked on
		// this view after population, so they act on widgets that already exist.
		List methodsToCall = (List) this.getModel().getClientProperty("methodsToCall");
		if (methodsToCall != null) {
			Iterator it = methodsToCall.iterator();

			while (it.hasNext()) {

				IntroSpectionHelper.FunctionWrapper methodEntry = (IntroSpectionHelper.FunctionWrapper) it.next();    
				IntroSpectionHelper.callFunktion(this,methodEntry);

			}
		}
		
		this._hasBeenBuilt = true;
	}

	protected abstract void defaultBuild();

	/**
	 * Returns null once release() has cleared the model.
	 */
	protected Document getDOM() {
		if (_model != null)
			return _model.getDOM();
		return null;
	}

	/**
	 * For example, ID "a_b" becomes "div_a_b", the ID that updateComponentID gives the container.
	 */
	public static String createDivId(String xpath) {
		return "div_" + xpath;
	}

	public HtmlContainerWidget getHTMLComponent() {
		return getContainer();
	}
	
	protected void applyPrintBehaviour(HtmlWidget container){
		
		// Only acts when the document is being rendered to PDF and a widget was given.
		if(container==null || !this.getDOM().isHTML2PDF()){
			return;
		}
			
		// A widget that cannot hold children gets the page break placed in its parent.
		HtmlContainerWidget widget = null;
		if(container instanceof HtmlContainerWidget){
			widget = (HtmlContainerWidget)container;
		}
		else{
			widget = container.getParent();
		}
		
		if(widget!=null && this.getStyle().forcePDFPageBreak()){
			// The ID is built from the visualizer ID, so a second call finds the existing break
			// div and adds no duplicate.
			String pageBreakDivId = "pageBreakDiv_" + getVisualizerID();
			if(widget.getChildById(pageBreakDivId)==null){
				HtmlDiv pageBreakDiv = new HtmlDiv();
				pageBreakDiv.setClassAttribute("break");
				pageBreakDiv.setID(pageBreakDivId);
				pageBreakDiv.setText("page break forced by xui component: " +this.getModel().getXPathLocation());
				
				// After-break is appended as the last child and before-break is inserted at index
				// 0; when the style asks for neither, nothing is added.
				if(this.getStyle().isPDFPageBreakAfter()){
					widget.appendChild(pageBreakDiv);
				}
				else if(this.getStyle().isPDFPageBreakBefore()){
					widget.insertHtmlWidget(pageBreakDiv, 0);
				}	
			}	
		}	
		
	
	}
	
	
	public HttpServletRequest getHTTPRequest(){
	
		return BrireLinServletAdapter.getHTTPRequest(this.getDOM());
	}
	
	protected boolean isUsingPageLayout() {
		return getStyle().isPagingLayout();
	}

	
	public Type getModel() {
		return _model;
	}
	
	public Type getRootType() {
		return getDOM().getRootType();
	}

	protected String getNodeName() {
		return getModel().getName();
	}

	public String getVisualizerID() {
		return getVisualizerID(getModel());
	}

	public static String getEncodedComponentID(Visualizer vis) {
		return getEncodedComponentID(vis.getModel(), vis.getContext());
	}

	/**
	 * Encodes the model's location for the given context; a simple type shown as a multi-select
	 * list box gets a "multiple_" prefix, so "x_1" becomes "multiple_x_1".
	 */
	public static String getEncodedComponentID(Type model, Type context) {
		String xpath = XPathEncoder.encode(model, context);
		if (model.isSimple() && model.getStyle(context).isEnumerationAsListBoxMultipleSelect()) {
			xpath = "multiple_" + xpath;
		}
		return xpath;
	}

	@Override
	public String getRenderedViewID() {
		return AbstractView.createDivId(getVisualizerID());
	}

	/**
	 * A null model falls back to this view's own model, always encoded with this view's context.
	 */
	protected String getVisualizerID(Type model) {
		if (model == null) {
			model =getModel();
		}
		return getEncodedComponentID(model, getContext());
	}

	public static String getVisualizerID(Type model, Type context) {
		
		return getEncodedComponentID(model, context);

	}

	/**
	 * Computes the ID of the element a label's "for" attribute should point to, which differs from
	 * the visualizer ID for some widget kinds. It returns null where there is no single input to
	 * point at: radio-button enumerations, booleans not shown as checkboxes, and date-times. Dates
	 * target ID + "-date" and the named file-upload plugin targets "file_" + ID. A composite
	 * choice drawn as radio buttons targets "option_0_" + ID, the first button created by
	 * createRadioButtons.
	 */
	public static String getXPathForLabel(Type model, Type context) {

		String xpath = getVisualizerID(model, context);

		if (model.isSimple()) {
			if (model.getStyle().isEnumeration() && model.getStyle(context).isEnumerationAsRadioButton())
				xpath = null;
			else if (((SimpleType) model).isBoolean() && !model.getStyle(context).isBooleanViewCheckBox())
				xpath = null;
			else if (((SimpleType) model).isDate()) {
				xpath = xpath + "-" + "date";
			} else if (((SimpleType) model).isDateTime())
				xpath = null;
			else if (model.getStyle().getPluginBean() != null
					&& "com.brirelin.eforms.plugins.SimpleFileUploadView".equals(model.getStyle().getPluginBean().getName())) {
				xpath = "file_" + xpath;
			}
		} else if (model.isComposite() && model.isChoice() && model.getStyle(context).isChoiceAsRadioButton()) {
			xpath = "option_0_" + xpath;
		}

		return xpath;
	}

	/**
	 * Reflective call with this view as the target; exceptions from the invoked method arrive
	 * wrapped in InvocationTargetException.
	 */
	public void invokeMethod(Method method, Object[] objects) throws InvocationTargetException, IllegalAccessException {
		method.invoke(this,objects);
	}

	
	public abstract void markError();

	public abstract void populateModel();

	/**
	 * completeBuild runs only after completeView() has set the flag and while the build is not yet
	 * marked complete. It builds into the border area's content when one exists, so captioned
	 * views fill their collapsible body. Afterwards the IDs and default style classes are
	 * refreshed on every call.
	 */
	public void populateView() {
			
		if(doCompleteBuild() && !isBuildCompleted()) {

			completeBuild(getModel(),(getBorderArea()!=null)? getBorderArea().getContentContainer() : getContainer());
							
			
		}
		
		_initialPopulated = true;
		updateComponentID();
		applyDefaultStyleClass(null);
		
	}
	
	/**
	 * Hook for subclasses that applies the PDF page-break rule to the rendered component once it
	 * exists.
	 */
	protected void postPopulateView(){
		applyPrintBehaviour(getRenderedComponent());
	}
	
	
	protected boolean useFullComponentWidth() {
		return _useFullWidth;
	}

	public void setUseFullWidth(boolean b) {
		_useFullWidth = b;
	}

	/**
	 * Composites and lists always use full width; a simple type does so only inside a table layout
	 * whose cell is FILL_SHORT. The flag is only ever switched on here, never back off.
	 */
	public void checkFullSize(){

		if (getModel().isComposite()) {
			setUseFullWidth(true);
		} else if (getModel().isList()) {
			setUseFullWidth(true);
		} else if (getStyle().getRenderedLayoutCTX() == Visualizer.RenderedContext.TABLE) {
			TableCell cell = getStyle().getTableCell();
			if (cell != null && cell.getHorizontalAlignment() == TableCell.TABLECELL_H_ALIGN.FILL_SHORT)
				setUseFullWidth(true);
		}

	}
	
	
	/**
	 * @return the _initialPopulated
	 */
	public boolean isInitialPopulated() {
		return _initialPopulated;
	}

	public void propertyChange(PropertyChangeEvent evt) {
	}

	/**
	 * Drops the model, context, container, parent and border area; methods that go through
	 * getModel() or getDOM() need setModel again before the view is reused.
	 */
	public void release() {
		setContainer(null);
		if( _model != null ){
			_model = null;
		}
		_context = null;
		_hasBeenBuilt = false;
		_uiReleased = true;
		_parentView = null;
		_borderArea = null;
	}

	public abstract void removeLabel();

	public abstract void resetError();

	public void setEnabled(boolean enabled) {

	}

	/**
	 * IDs are not recomputed here; updateComponentID (run by populateView) must follow before the
	 * rendered IDs match the new model.
	 */
	public void setModel(Type type) {
		_model = type;
	}

	/**
	 * Delegates to setEnabled, which does nothing in this class.
	 */
	public void setEditable(boolean enabled) {
		setEnabled(enabled);
	}

	public abstract void setRequired(boolean required);

	public abstract void setSize(String size);

	/**
	 * The same Type can carry different styles per context, so every style lookup in this class
	 * goes through the current context.
	 */
	public StyleDefinition getStyle() {
		return getModel().getStyle(getContext());
	}

	public BehaviourDefinition getBehaviour() {
		return getModel().getXUIDefinition(getContext()).getBehaviour();
	}

	public GlobalDefinition getGlobalDefinition() {
		return getDOM().getGlobalDefinition();
	}

	public void setVisible(boolean visible) {
		setVisible(visible, getContainer());
	}

	public void setVisibleAndSerializable(boolean visible, boolean serialize) {
		setVisible(visible);
		getModel().setSerializable(serialize);
	}

	/**
	 * Visibility is switched with the "jax-invisible-field" class rather than a style attribute; a
	 * null widget is ignored.
	 */
	public static void toggleVisibility(HtmlWidget widget, boolean show) {

		if (widget != null) {

			if (show) {
				removeClassAttribute(widget, "jax-invisible-field");
			} else {
				appendClassAttribute(widget, "jax-invisible-field");
			}
		}

	}

	/**
	 * Besides the given widget, it toggles the iframe holder and the gear popover, and records the
	 * state in the style, which isBranchVisible reads. A view made visible before its first
	 * population, whose model is not already being visualized, is queued for a browser refresh so
	 * its content gets rendered.
	 */
	public void setVisible(boolean visible, HtmlWidget htmlWidget) {

		toggleVisibility(htmlWidget, visible);
		
		if( _iFrameHolder != null){
			toggleVisibility(_iFrameHolder, visible);
		}
		
		if(_rightCompLoader != null){
			toggleVisibility(_rightCompLoader, visible);
		}
		

		getModel().getClientProperty("ACTION_IDENTIFIER");
		getStyle().setVisibleAtRuntime(visible);
		
		if (visible && !isInitialPopulated() && !getModel().isVisualizing()) {
			AbstractAJAXHTMLResponse.notifyForRefresh(this);
		}

	}

	public abstract void showLabel(boolean show);

	public String getLabelText() {
		return null;
	}

	public void setApplicationRequired(boolean required) {
		getModel().setApplicationRequired(required);
	}

	public void setSerializable(boolean serializable) {
		getModel().setSerializable(serializable);
	}

	public void setLabelColor(Color color) {
	}

	/**
	 * Sends a browser script action that shows and selects the error entry for this view's encoded
	 * location.
	 */
	public void jumpTo() {
		AbstractAJAXHTMLResponse.callBrowserScript(getModel(), ProtokolAction.createShowAndSelectErrorForXPathAction(XPathEncoder.encode(getModel(),getContext()), null, null));
	}

    public void postInitialization() {
    }

    public Visualizer getImplementation() {
		return this;
	}
	
	
	public Type getContext(){
		return _context;
	}

	public HtmlContainerWidget getHtmlLabel() {
		return _visualizerLabel;
	}
	
	
	
	public void addTreeNode(boolean shouldBeSerialized) {
		getModel().addTreeNode(shouldBeSerialized);

	}
	
	public void removeTreeNode(boolean shouldBeSerialized){
		getModel().removeTreeNode(shouldBeSerialized);
	}
	
	protected String getCSSName() {
		return (String) getDOM().getClientProperty("css");
	}

	/**
	 * A title attribute is added only when there is no help text; the tooltip falls back to the
	 * caption label and is left out when it contains an anchor href. The tooltip is escaped, but
	 * the caption label goes into the markup as it is.
	 */
	protected String getLegendLabelText() {

		
		String tooltip = "";
		if (getStyle().getHelpText() == null || getStyle().getHelpText().length()==0) {
			String captionTooltip = getStyle().getCaptionTitleToolTip();
			if (captionTooltip == null) {
				captionTooltip = getStyle().getCaptionTitleLabel();
			}
			if (!TextTools.includesAnchorHref(captionTooltip)) {
				tooltip = " title=\"" + HtmlUtils.htmlSpecialChars(captionTooltip) + "\"";
			}
		}
		
		
		return "<label" + tooltip + ">" + getStyle().getCaptionTitleLabel() + "</label>";

	}



	/**
	 * Walks up the parent chain and returns false as soon as any ancestor, or this view, is hidden
	 * at runtime.
	 */
	public boolean isBranchVisible() {
		if (!getStyle().isVisibleAtRuntime()) {
			return false;
		}
		
		if (getParentVisualizer() != null) {
			return ((HTMLVisualizer) getParentVisualizer()).isBranchVisible();
		}
		return true;
	}
	
	/**
	 * Composites render under "div_" + ID, so the prefix targets that element; for composite ID
	 * "x", expand true and document "7" the result is sendCollapseExpandBorder('div_x',
	 * null,true,'7').
	 */
	private  String  createColExpBorderAction(boolean expand) {

		String action = null;
		String postfix = (getModel().isComposite()) ? "div_"  : "";
		String xpath = postfix + getVisualizerID();
		action = "sendCollapseExpandBorder('" + xpath  + "', null," + expand + ",'" + getDOM().getDocumentID()+"')";
		return action;
	}
	
	/**
	 * Returns null when the caption visibility is "never" and the style defines no caption.
	 * Otherwise the wrapper depends on caption type: a panel, a bordered fieldset, a header, or,
	 * for any other type, a separator whose legend class carries the type name as a suffix.
	 */
	protected HtmlCollapsableDiv createHeaderCaption(HtmlContainerWidget  containerContent) {

		boolean useLinkImpl = getDOM().getGlobalDefinition().isActionUseLink();
		String captionOccurrence = getStyle().getCaptionVisibility();
		if ("never".equals(captionOccurrence) && ! getStyle().hasCaption()) {
			return null;
		}

		HtmlCollapsableDiv captionDIV = null;
		
		if(getStyle().isCaptionTypePanel()){
			 captionDIV = new HtmlCollapsiblePanel(containerContent, getStyle().isCaptionCollapsible(), useLinkImpl);
		}
		else if(getStyle().isCaptionTypeBorder()){
			 captionDIV = new HtmlCollapsableDiv(containerContent, getStyle().isCaptionCollapsible(), useLinkImpl);
			 captionDIV.getFieldSet().setClassAttribute("jax-fieldset-bordered");
			 captionDIV.getLegend().setClassAttribute("jax-caption-border");
		}
		else if(getStyle().isCaptionTypeHeader()){
			 captionDIV = new HtmlCollapsableDiv(containerContent, getStyle().isCaptionCollapsible(), useLinkImpl);
			 captionDIV.getLegend().setClassAttribute("jax-caption-header");
		}
		else{
			 captionDIV = new HtmlCollapsableDiv(containerContent, getStyle().isCaptionCollapsible(), useLinkImpl);
			 captionDIV.getLegend().setClassAttribute("jax-caption-separator-" + getStyle().getCaptionType());
		}
		
		captionDIV.appendClassAttribute("jax-fieldset");
		

	

		
		// The indent goes onto the content container in whole pixels, so 12.7 gives "padding-left:
		// 12px"; zero or negative values add nothing.
		float padLeft = getStyle().getCaptionIndentValue();

		if (padLeft > 0) {
			containerContent.setStyleAttribute("padding-left", "" + (int) padLeft + "px");

		}

		// Open and close scripts are set only for collapsible captions; updateComponentID later
		// regenerates only scripts that are already present.
		if (getStyle().isCaptionCollapsible()) {
			captionDIV.setJsOpenAction(createColExpBorderAction(true));
			captionDIV.setJsCloseAction(createColExpBorderAction(false));
			
		}
		
		captionDIV.setCollapsed(isCollapsed());
		
		if(getStyle().isAllowingCopyPaste()){
			
			buildCopyContentLink(captionDIV.getLegend(), getModel(), null);
			buildPasteContentLink(captionDIV.getLegend(),getModel(), null, null);
			
		}
		

		HtmlContainerWidget labelTag = captionDIV.getLegendTitle();
		
		// Storing the legend title as the view label lets updateComponentID give it "label_" + ID
		// and point the fieldset's aria-labelledby at it.
		setHtmlLabel(labelTag);

		String text = getStyle().getCaptionTitleLabel();

		labelTag.setAutoEscape(false);	
		
		boolean isHTML = TextTools.isHTMLTxt(text);
		
		text = extractTextFromHTML(text);
		
		  decorateLabel(text, labelTag, isHTML);

		String helpText = getStyle().getHelpText();

		String captionTooltip = getStyle().getCaptionTitleToolTip();

		String captionTitleLabel = getStyle().getCaptionTitleLabel();
		captionTitleLabel = extractTextFromHTML(captionTitleLabel);
		// The tooltip is used only when no help text exists and the caption has no anchor, because
		// help text brings its own tooltip through createHelpLabel.
		if (helpText == null && !TextTools.includesAnchorHref(captionTitleLabel)) {
			labelTag.setTitle(captionTooltip);
		}

		if (helpText != null) {
			createHelpLabel(getModel(), captionDIV.getLegend(), helpText,text);
		}

		return captionDIV;
	}

	
	/**
	 * Falls back to "_images/" when the application property is not set.
	 */
	public static String getImageBase(Document dom) {
		String imageBase = (String) dom.getApplicationProperty("IMAGE_BASE");
		if (imageBase == null)
			imageBase = "_images/";
		return imageBase;
	}

	public String getImageLocation(String image) {
		return getImageLocation(getDOM(), image);
	}
	

	/**
	 * Joins base and image name with exactly one slash, so base "img" and "a.gif" give
	 * "img/a.gif", then resolves that against the servlet location.
	 */
	public static String getImageLocation(Document dom, String image) {
		String name = image;
		
		String imageBase = getImageBase(dom);
		if (imageBase != null) {
			if (imageBase.endsWith("/")) {
				name = imageBase + name;
			} else
				name = imageBase + "/" + name;
		}

		return BrireLinSession.getAbsoluteServletLocation(name);
	}

	/**
	 * The session is read from the formula evaluator's "SESSION" variable; the evaluator's NULL
	 * placeholder is mapped to a Java null.
	 */
	public HttpSession getSession() {
		Object session = getDOM().getController().getMathEvaluator().getVariables().get("SESSION");
		if (session == NULL._null)
			return null;
		return (HttpSession) session;
	}

	/**
	 * The factory creates the child visualizer in this view's context with this view as its
	 * parent, and the child's component is appended to the given container. A result that is not
	 * an HTMLVisualizer yields null with a warning. A child whose style is not visible is appended
	 * but hidden with the invisibility class.
	 */
	public HTMLVisualizer appendVisualizer(Type type, HtmlContainerWidget container) {
		HTMLVisualizer visualizer = null;

		HtmlWidget htmlComponent = null;
		boolean useIFrame = false;
		
		Visualizer tempVisualizer = TypeVisualizerFactory.getInstance().getVisualizer(type, getContext(), this);

		if (tempVisualizer instanceof HTMLVisualizer) {
			visualizer = (HTMLVisualizer) tempVisualizer;
			htmlComponent = visualizer.getHTMLComponent();
			container.appendChild(htmlComponent);
		}
		
		else{

			if(LogRegistry.getInstance().logWarnings()){
				LogRegistry.getInstance().warn(getClass(), "Unable to create HTML Visualizer for type: " + type.getPrefixedXPathLocation());
				LogRegistry.getInstance().warn(getClass(), "--> must implement interface (HTMLVisualizer).");
			}	
			visualizer =null;

		}

		if (useIFrame == true && tempVisualizer instanceof AbstractView) {
			
			((AbstractView) tempVisualizer).setIFrameHolder(htmlComponent);
		}
		
		if(htmlComponent!=null && !type.getStyle(this.getContext()).isVisible()){
			toggleVisibility(htmlComponent, false);
		}

		
		return visualizer;
	}

	

	/**
	 * Height in pixels is rows times 32 plus 10 for the header; the default of 5 rows gives 170,
	 * and a table size of 3 gives 106.
	 */
	protected int getTableSize(Type type){

		int visibleRowCount = 5;
		int singleRowSize = 32;
		int headerSize = 10;

		TableInfo tableInfo = type.getStyle(getContext()).getTableInfo();
		if (tableInfo != null) {
			visibleRowCount = tableInfo.getTableSize();
		}
		
		int height = visibleRowCount * singleRowSize + headerSize;

		return height;

		
	}
	
	public static HtmlTable createTypeHolderTable(HtmlContainerWidget container, Type forType) {

		// One row with two cells, the label cell and the component cell read by getLabelTableCell
		// and getComponentTableCell.
		HtmlTable typeHolder = HtmlTableFactory.getInstance().createTable(container, 1, 2, null, null, null,  "div");

		return typeHolder;
	}

	/**
	 * Builds a three-column layout (state, input, actions) with this view's ID inside the given
	 * container. For non-choice holders the style's CSS class is appended after
	 * "jax-simple-visualizer-holder"; choice holders get only "jax-choice-visualizer-holder".
	 */
	public HtmlContainerWidget createTypeComponentHolder(HtmlContainerWidget container, boolean isChoice) {
		container.setClassAttribute(isChoice ? "jax-choice-component" : "jax-simple-component");
		
		HtmlContainerWidget  aCompHolder = null;
		
		if(aCompHolder==null){
			aCompHolder = new HTML3ColLayoutImpl(container,this.getVisualizerID(), getStyle().getHTMLLayoutHolderTag(),true,getDOM().getGlobalDefinition().isUsingFieldControls(), !useFullComponentWidth());
			
			//no focus for simple label visualizer
			if(getStyle().showAsLabel()){
				((HTML3ColLayoutImpl)aCompHolder).getCenterContent().setClassAttribute(null);
			}
			
			
			 
		}
		
		String className = getStyle().getCSSStyle();
		if (className == null) {
			aCompHolder.setClassAttribute(isChoice ? "jax-choice-visualizer-holder" : "jax-simple-visualizer-holder");
		} else {
			aCompHolder.setClassAttribute(isChoice ? "jax-choice-visualizer-holder" : "jax-simple-visualizer-holder " + className);
		}
		
		return aCompHolder;

	}

	/**
	 * Returns the left column marked as a state field, or null when required state is hidden and
	 * errors show on the right; in that case the left column is hidden and the center column
	 * reclassed.
	 */
	public HtmlContainerWidget createInfoComponentHolder(HtmlContainerWidget container) {
		HtmlContainerWidget stateHolder = null;

		if (getGlobalDefinition().hideRequiredState() && getGlobalDefinition().isRightSideErrorDisplay()) {
			hideStateArea(container);
		} else {
			stateHolder = ((HTML3ColLayout) container).getLeftContent();
			appendClassAttribute(stateHolder, "jax-statefield");
		}
		
		return stateHolder;

	}

	protected void hideStateArea(HtmlContainerWidget container){
		
		((HTML3ColLayout)container).getLeftContent().setVisible(false);
		((HTML3ColLayout)container).getCenterContent().setClassAttribute("jax-3c-middle-left-0px"); 
		
		
	}
	
	/**
	 * With right-side errors the right column becomes the error holder and the field ID badge goes
	 * into the left column; otherwise null is returned and the badge goes into the center column.
	 */
	public HtmlContainerWidget createErrorComponentHolder(HtmlContainerWidget container) {
		HtmlContainerWidget holder = null;
		HtmlContainerWidget fieldContainer = null;
		if (getGlobalDefinition().isRightSideErrorDisplay()) {
			holder = ((HTML3ColLayout) container).getRightContent();
			appendClassAttribute(holder, "jax-statefield");
			fieldContainer = ((HTML3ColLayout) container).getLeftContent();
		} else 
			fieldContainer = ((HTML3ColLayout) container).getCenterContent();

		
		if(getGlobalDefinition().useTypeIDForErrorDisplay() && fieldContainer!=null && !this.getModel().getStyle().showAsLabel()){
			// The badge shows the type ID and stays invisible unless the document shows field
			// markers; it is aria-hidden and is skipped for label-only views.
			HtmlDiv label = new HtmlDiv(fieldContainer);
			label.setClassAttribute("jax-field-id " + (getModel().getDOM().showFieldMarker()?"":"jax-invisible") +" label label-primary"); 
			label.setAriaHidden(true);
			String fieldIDTXT = String.valueOf(getModel().getTypeID());
			label.setText(fieldIDTXT);
		}
		
		return holder;
	}
	
	
	/**
	 * The center column is the input area; the right action area is built only when the layout
	 * actually has a right column.
	 */
	public HtmlContainerWidget createInputHolder(HtmlContainerWidget container) {
				
		HtmlContainerWidget center = ((HTML3ColLayout)container).getCenterContent();
		center.appendClassAttribute("jax-focusable-input");
		
		HtmlContainerWidget rightC = ((HTML3ColLayout)container).getRightContent();
		if (rightC != null) {
			this.createRightActionArea((HTML3ColLayout) container);
		}

		return center; 
		
		
	}
	

	
	protected void createRightActionArea(HTML3ColLayout threeColCell) {

		// Full-width views put the actions in their own row and clear the floats in the center
		// column; other views keep them inline.
		HtmlContainerWidget rightCCell = threeColCell.getRightContent();
		_rightActionArea = new HtmlSpan(rightCCell);
		if (useFullComponentWidth()) {
			_rightActionArea.setClassAttribute("jax-right-comp-full jax-right-comp-actions");
			threeColCell.getCenterContent().appendClassAttribute("jax-clearfix");
		} else {
			_rightActionArea.setClassAttribute("jax-right-comp jax-right-comp-actions");
		}

		/* no edit right: no action button on the right */
		
		if (getStyle().hasEditRight() && hasLazyLoadActions()) {
			_rightCompLoader = new HTMLLazyPopover(_rightActionArea);
			_rightCompLoader.getActivationWidget().appendClassAttribute("fa fa-gear");
			// The popover's data URL carries the visualizer and document IDs, so updateComponentID
			// must rebuild it when the ID changes.
			_rightCompLoader.setDataURL(_rightCompLoader.getDataURL(getVisualizerID(), getDocumentID(),null));
		} 
		
	}

	
	
	/**
	 * @return {@code true} if any lazy load gear menu entry has to be displayed
	 */
	private boolean hasLazyLoadActions() {
		// Stops at the first global action visible in the right column for this view.
		List<IStatelessVisualizerAction> vActs = getGlobalDefinition().getVisualizerActions();
		for (int v = 0; v < vActs.size(); v++) {
			IStatelessVisualizerAction vAct = vActs.get(v);
			if (vAct.isVisible(this, IVisualizerAction.VIEW_POSITION.rightComp)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * init all lazy load gear menu entries
	 */
	private void initLazyLoadActions() {
		// Entries are cleared first so that repeated lazy loads do not stack duplicate menu items;
		// an action whose getAction is null adds an entry without an action string.
		_rightCompLoader.clearListActions();
		List<IStatelessVisualizerAction> vActs = getGlobalDefinition().getVisualizerActions();
		for (int v = 0; v < vActs.size(); v++) {
			IStatelessVisualizerAction vAct = vActs.get(v);
			if (vAct.isVisible(this, IVisualizerAction.VIEW_POSITION.rightComp)) {
				Object vAction = vAct.getAction(this);
				_rightCompLoader.addPopupAction(vAct.getTitle(this, IVisualizerAction.VIEW_POSITION.rightComp),vAction != null ? vAction.toString() : null, "badge badge-info pull-right", vAct.getTitleContent(this, IVisualizerAction.VIEW_POSITION.rightComp));
			}
		}
	}
	
	/**
	 * @param request
	 * @return the {@link VisualizerActionResult} for a triggered gear menu Entry
	 */
	public VisualizerActionResult performStateLess(HttpServletRequest request) {
		// The "subAction" request parameter picks the action; the first entry in global order that
		// concerns it and is visible and enabled performs it, and null is returned when none
		// matches.
		List<IStatelessVisualizerAction> vActs = getGlobalDefinition().getVisualizerActions();
		String actionName = BrireLinServletAdapter.getEscapedParameter(request, "subAction");
		for (int v = 0; v < vActs.size(); v++) {
			IStatelessVisualizerAction vAct = vActs.get(v);

			if (vAct.concern(actionName, this) && vAct.isVisible(this, IVisualizerAction.VIEW_POSITION.rightComp) && vAct.isEnabled(this, IVisualizerAction.VIEW_POSITION.rightComp)) {
				return vAct.perform(actionName, request, this);
			}
		}
		return null;
	}
	
	
	@Override
	public String getNLS(String nlsKey) {
		return getUser().getNLS(nlsKey);
	}
	
	public void showNotes(HttpServletRequest request) {
		NotePinDialogContentProvider cp = new NotePinDialogContentProvider(getModel());
		ShowDialogAction.showMessage(getDOM().getUser(), cp, null, request);
	}

	/**
	 * Flips the ILB flag and sets runtime editability to its inverse, so ILB going from false to
	 * true makes the field read-only. The view is repopulated and a lazy browser update for the
	 * rendered component is queued.
	 */
	public void toggleILB() {
		boolean newILB = !getModel().isILB();
		getStyle().setEditableAtRuntime(newILB ? false : true);
		getModel().setILB(newILB);
		this.populateView();
		AbstractAJAXHTMLResponse.updateRepresentationLazy(getModel(), getRenderedComponent().getID(), this, true);
	}

	public String getDocumentID(){
		return getDOM().getDocumentID();
	}
	
	/**
	 * Returns null when no gear popover exists; otherwise it rebuilds the menu entries, lets the
	 * popover answer the request and dispatches a "lazyLoad" browser event carrying this view's
	 * ID.
	 */
	public VisualizerActionResult lazyLoad(HttpServletRequest request) {
		VisualizerActionResult result = null;
		if (_rightCompLoader != null) {
			initLazyLoadActions();
			result = _rightCompLoader.lazyLoad(request);
			JavaScriptProtokolAction.dispatchBrireLinEventMessage(request, getDocumentID(), "lazyLoad", new JSONObject().put("viewID", getVisualizerID()));
		}
		return result;
	}

	public HtmlContainerWidget getRightActionArea() {
		return _rightActionArea;
	}
	
	/**
	 * Uses the same "error_text_" + ID pattern as createErrorText so the error tag follows ID
	 * changes.
	 */
	public void updateErrorTag() {
		if (getErrorTag() != null) {
			String errorTagId = "error_text_" + getVisualizerID();
			this.getErrorTag().setAttribute("id", errorTagId);
		}
	}
	
	public String getLabel() {
        return getStyle().getLabelText();
    }
	
	
	public String getToolTipText() {
		// An empty tooltip is reported as null, so callers need only a null check.
		String toolTip = getStyle().getLabelToolTip();
		if (toolTip != null && toolTip.length() > 0) {
			return toolTip;
		}
		return null;
	}
	
	public IUser getUser() {
		return getDOM().getUser();
	}
	
	/**
	 * Returns null without a model or when the width is -1 or less. A width strictly between 0 and
	 * 1 is a fraction: 0.5 gives "50%", 0.333 gives "33%" by truncation, anything above 0.998
	 * gives "100%". Any other value is treated as pixels through Float.toString of the truncated
	 * int, so 250.7 gives "250.0px".
	 */
	protected String getComponentWidth() {
		String columnWidth = null;
		if (getModel() != null) {
			float width = getStyle().getComponentColumnWidth();
			if (width > -1.0f) {
				if (width > 0.0f && width < 1.0f) {
					if (width > FULL_WIDHT_FLOAT_998) {
						columnWidth = "100%";
					} else {
						columnWidth = Integer.toString((int) (width * 100)) + "%";
					}
				} else
					columnWidth = Float.toString((int) width) + "px";

			}
		}
		
		return columnWidth;
	}

	public static String getImageTagHTML(DOMHandler handler, boolean resolveRelativeToURL, String imageURL, String help, boolean isHorizontalAlignmentFull, boolean isVerticalAlignmentFull, String width, String height) {
		// The image URL is resolved against the current request only when asked for and a handler
		// is available; an unresolvable URL is kept as given.
		if (resolveRelativeToURL && handler != null) {
			URL tempURL = handler.getImageURLRelativeToRequest(imageURL);
			if (tempURL != null) {
				imageURL = tempURL.toExternalForm();
			}
		}

		StringBuffer styleSection = new StringBuffer("border-style:none;");
		// Width and height go into the style only when the matching alignment is full and the
		// value is non-empty, after "border-style:none;".
		if (isHorizontalAlignmentFull && width != null && width.length() > 0) {
			styleSection.append("width:");
			styleSection.append(width);
			styleSection.append(";");
		}
		if (isVerticalAlignmentFull && height != null && height.length() > 0) {
			styleSection.append(" height:");
			styleSection.append(height);
			styleSection.append(";");
		}

		return HtmlUtils.createImageTag(help, null, imageURL, imageURL, styleSection.toString());
	}
	
	protected DOMHandler getDOMHandler() {
		return (DOMHandler) getDOM().getDOMHandler();
	}

	public String getUILanguage() {
		return getDOM().getLanguage();
	}
	
	private void setIFrameHolder(HtmlWidget iFrame) {
		_iFrameHolder = iFrame;
	}

	

	/**
	 * Wraps the visualizer's HTML component into the given container.
	 * 
	 * @param container the target container
	 * @param visualizer the visualizer to append
	 * @return the container
	 */
	protected static HtmlWidget appendVisualizerToWidget(HtmlContainerWidget container, HTMLVisualizer visualizer) {
		// Returns the container itself, not a label; the component is wrapped in an HtmlEmptyTag
		// child of the container.
		HtmlWidget htmlComponent = visualizer.getHTMLComponent();		
		HtmlWidget labelTag = appendVisualizerToWidget(container, htmlComponent);		
		return labelTag;
	}
	
	protected static HtmlWidget appendVisualizerToWidget(HtmlContainerWidget container, HtmlWidget widget) {
		new HtmlEmptyTag(container, widget);
		return container;
	}
	
	public HtmlTable getVisualizerAreaT() {
		return _visualizerAreaT;
	}
	
	/**
	 * Shows or hides the label/component table through its display style; an empty value removes
	 * the override.
	 */
	public void display(boolean show){
		if (show) {
			this.getVisualizerAreaT().setStyleAttribute("display", null);
		} else {
			this.getVisualizerAreaT().setStyleAttribute("display", "none");
		}
	}
	

	/**
	 * Creates a Html representation of the type's name.
	 * This method is similar to {@code createLabel(HtmlContainerWidget, String, String)} but no tag name has to be 
	 * provided as the framework uses defaults for labels. 
	 *    
	 * @param container the parent container for the label
	 * @param labelClass css class to be applied to the label
	 * @return either a label or a span depending on {@link #isUsingLabelTag()}
	 * @see #createLabel(HtmlContainerWidget, String, String)
	 */
	protected HtmlWidget createLabel(HtmlContainerWidget container, String labelClass) {
		return createLabel(container, labelClass, null);
	}
	
	/**
	 * Creates a Html representation of the type's name.
	 * Without a tag name the label will be of type {@code <label>} or of a {@code <span>} depending on {@link #isUsingLabelTag()}.
	 * 
	 * @param container the parent container for the label
	 * @param labelClass css class to be applied to the label
	 * @param labelTagName defines the tag name used to create the label
	 * @return the created label
	 * @see #createLabel(HtmlContainerWidget, String)
	 */
	protected HtmlWidget createLabel(HtmlContainerWidget container, String labelClass, String labelTagName) {

		// The label is built by the static helper and stored as this view's label, so
		// updateComponentID later assigns it "label_" + ID.
		HtmlContainerWidget labelW = buildLabelImpl(getModel(),getContext(), this.getStyle(), container, labelClass,labelTagName,isUsingLabelTag());
		
		setHtmlLabel(labelW);
		
		return labelW;
	}
	
	
	protected String getLabelWidth() {
		return HTMLStyleHelper.getLabelWidth(getStyle());
	}
	

	
	/**
	 * Builds a label for any model without needing a view instance. Choices use the choice label,
	 * others the normal label text; width and class go on the container, whose ID becomes
	 * "labelHolder_" + encoded ID. A simple type with an href becomes an anchor opening a new
	 * window; otherwise the tag is a label pointing at getXPathForLabel, a span, or the tag name
	 * given. Help is attached unless the model is a tab or the label is empty.
	 */
	public static HtmlContainerWidget buildLabelImpl(Type model, Type ctx, StyleDefinition style , HtmlContainerWidget container, String containerLabelClass, String labelTagName, boolean isUsingLabelTag) {
		
		String href = null;
		
		String labelText = null;
		
		href = style.getLeafLabelHRef();
		
		if (model.isChoice()) {
			labelText = style.getChoiceLabel();	
		}
		else
			labelText = style.getLabelText();
		
		String labelWidth = HTMLStyleHelper.getLabelWidth(style);
		if (labelWidth != null)
			container.setStyleAttribute("width", labelWidth);

		if (containerLabelClass != null)
			container.setClassAttribute(containerLabelClass);
		
		String id  = "labelHolder_" + getEncodedComponentID(model, ctx);
		container.setID(id);

		boolean isHTMLLabel = TextTools.isHTMLTxt(labelText);
		
		if(isHTMLLabel){
			labelText = TextTools.extractTextFromHTML(labelText);
		}

		HtmlContainerWidget label = null;

		/*
		 * Display link only if it is a simple!!
		 */
		
		boolean hideLabel = false;
		
				
		// Only an empty string marks the label as hidden; a null text does not.
		if(labelText!=null && labelText.length() ==0){
			hideLabel = true;
		}
		
		
		if (model.isSimple() && href != null) {
			label = new HtmlTag(container, "a");
			label.setAttribute("href", href);
			label.setAttribute("target", "_blank");
			label.setAttribute("title", HTMLStyleHelper.getToolTipText(style));
			label.setText(labelText);
		} else {
			
			
			if (StringUtil.isEmpty(labelTagName)) {
				if (isUsingLabelTag){
					label = new HtmlLabel(container);
					((HtmlLabel)label).setAttribute("for",getXPathForLabel(model,ctx));									
				} else{
					label = new HtmlSpan(container);
				}
			}
			else {
				label = new HtmlTag(container, labelTagName);	
			}
			
			decorateLabel(labelText, label, isHTMLLabel);
			
			// The title tooltip is set only without help text; HTML tooltips are reduced to plain
			// text first.
			if(StringUtil.isEmpty(style.getHelpText())){
				String tooltipTxt =HTMLStyleHelper.getToolTipText(style);
				if(TextTools.isHTMLTxt(tooltipTxt)){
					tooltipTxt = TextTools.extractTextFromHTML(tooltipTxt);
					tooltipTxt = StringUtil.stripHtmlFromText(tooltipTxt);
				}
				label.setAttribute("title",tooltipTxt);
			}
			
			
			if(!style.isVisible()){
					label.setClassAttribute("jax-invisible-field");
			}
		}
		
		if (hideLabel)
			label.appendClassAttribute("jax-empty-label");
		
		if(!model.isRepresentedAsTab() && !hideLabel){
			createHelpLabel(model, ctx, label, null, null, style.mergeLabelAndHelp());
		}

		
		
		if (style.getCSSStyle() != null)
			appendClassAttribute(container, style.getCSSStyle());

		if (style.getCSSLabelStyle() != null)
			label.appendClassAttribute(style.getCSSLabelStyle());

		return label;
	
	}
	
	
	protected HtmlContainerWidget createHelpLabel(HtmlContainerWidget label) {
		
		return createHelpLabel(getModel(), label, null, null);
	}

	
	protected HtmlContainerWidget createHelpLabel(Type type, HtmlContainerWidget label, String helpText, String fieldTitle) {
		
		return createHelpLabel(type, getContext(), label, helpText, fieldTitle, getStyle().mergeLabelAndHelp());
	}
	
	public static HtmlContainerWidget createHelpLabel(Type type, Type context, HtmlContainerWidget label, String helpText, String fieldTitle, boolean mergeLabelAndHelp) {

		// With no help text given, both help text and field title come from the style; composites
		// use the caption title as field title.
		if (helpText == null) {
			helpText = type.getStyle(context).getHelpText();
			if (fieldTitle == null) {
				if (type.isSimple())
					fieldTitle = type.getStyle(context).getLabelText();
				else {
					fieldTitle = type.getStyle(context).getCaptionTitleLabel();
				}
			}
		}

		String helpURL = type.getStyle(context).getHelpURL();

		String id = getEncodedComponentID(type, context);

		return createHelpLabel(type, context, label, fieldTitle, helpText, helpURL, id, TextTools.isHTMLTxt(helpText),mergeLabelAndHelp);

	}


	public static HtmlContainerWidget createHelpLabel(Type type, Type context, HtmlContainerWidget label, String fieldTitle, String helpText, String helpURL, String id, boolean isHTMLTxt, boolean mergeLabelAndHelp) {

		// The label's current text is read first and passed to populateLabel as the text to
		// render.
		String txtLabel = label.getText();
		

		// A help URL is resolved against the user URL of the current request; when the resolver
		// returns null the URL is dropped.
		if (helpURL != null) {

			HttpServletRequest request = BrireLinServletAdapter.getHTTPRequest(type.getDOM());
			StringBuffer requestURL = LinkHelper.getRequestURL(request);
			URL resolvedHelpURL = null;
			if (requestURL != null) {
				resolvedHelpURL = type.getDOM().getHelpUrlResolver().resolveURL(URLHelper.getUserURL(requestURL.toString()), helpURL);
				if (resolvedHelpURL != null) {
					helpURL = resolvedHelpURL.toExternalForm();
				} else {
					helpURL = null;
				}
			}
		}

		return populateLabel(type, context, label, txtLabel, helpText);

	}
	
	
	/**
	 * Adds the label text and help in one of three modes read from the model's context-free style.
	 * Inline help adds only the text. Merge puts text and help together for label or span tags, or
	 * adds a separate paragraph after other tags. The default adds the text, a tooltip icon span
	 * "labelHelp_" + ID and a hidden span "labelHelp_" + ID + "_text" holding the help, which is
	 * returned; every other path returns null.
	 */
	public static HtmlContainerWidget  populateLabel(Type model, Type ctx, HtmlContainerWidget label, String text, String helpText) {

		String id = getEncodedComponentID(model, ctx);

		String fieldTitle = null;

		if (helpText == null) {
			helpText = model.getStyle(ctx).getHelpText();
			if (fieldTitle == null) {
				if (model.isSimple())
					fieldTitle = model.getStyle(ctx).getLabelText();
				else {
					fieldTitle = model.getStyle(ctx).getCaptionTitleLabel();
				}
			}
		}

		HtmlContainerWidget helpTextDiv = null;

		boolean isHTMLTxt = TextTools.isHTMLTxt(helpText);
		
		
		HtmlText labelText = new HtmlText(label);
		// Text is not escaped here, so HTML labels render as markup.
		labelText.setAutoEscape(false);
		
		
		
		if(isHTMLTxt){
			helpText = extractTextFromHTML(helpText);
		}
		
		
		if (model.getStyle().useInlineHelp()) {
			labelText.setText((text != null) ? text : "");
		}

		else if (model.getStyle().mergeLabelAndHelp() ) { 

			String labelTxt = text;

			if ((label instanceof HtmlLabel || (label instanceof HtmlSpan))) {
				labelTxt = createMergedHelpText(helpText, labelTxt);
				labelText.setText((labelTxt != null) ? labelTxt : "");
			}

			else {
				labelText.setText(labelTxt);

				HtmlParagraph helpTextParagraph = new HtmlParagraph(label.getParent());
				helpTextParagraph.setText(helpText);
			}

		}

		else {
			
			labelText.setText((text != null) ? text : "");
			if (helpText != null && helpText.length() > 0) {

				HtmlSpan anchorHelp = new HtmlSpan(label);
				anchorHelp.setID("labelHelp_" + id);

				anchorHelp.setClassAttribute("jax-help-tooltip");

				helpTextDiv = new HtmlSpan(label);
				helpTextDiv.setStyleAttribute("display", "none");

				// The hidden help span escapes its content unless the help text is HTML.
				helpTextDiv.setAutoEscape(!isHTMLTxt);
				
				helpTextDiv.setText(helpText);

				String labTextDivID = "labelHelp_" + id + "_text";

				helpTextDiv.setID(labTextDivID); 
				
				if (fieldTitle != null) {
					if(TextTools.isHTMLTxt(fieldTitle)){
						fieldTitle = extractTextFromHTML(fieldTitle);
						
					}
					// The field title is escaped before it becomes the hidden span's title.
					helpTextDiv.setTitle(HtmlUtils.htmlSpecialChars(fieldTitle));
				}
			}
		}

		return helpTextDiv;
	}

	
	/**
	 * The label is wrapped by HtmlUtils.tagText in a span with class "jax-mlabel", then "<br/>"
	 * and the plain-text help are appended, so help shows on a second line; empty help leaves only
	 * the wrapped label.
	 */
	public static String createMergedHelpText(String helpText, String labelTxt ){

		labelTxt = HtmlUtils.tagText("span", labelTxt, "jax-mlabel");
		
		if (helpText != null && helpText.length() > 0) {
			helpText = TextTools.extractTextFromHTML(helpText);
			if (labelTxt != null)
				labelTxt = labelTxt + "<br/>" + helpText;
			else
				labelTxt = "<br/>" + helpText;
		}
		return labelTxt;
	}
	
	@Deprecated
	public final static String extractTextFromHTML(String htmlText) {
		return TextTools.extractTextFromHTML(htmlText);
	}

	/**
	 * The label ID is "label_" + the type's visualizer ID; its help content comes from
	 * createHelpLabel reading the type's style.
	 */
	public void createHelpContainer(HtmlContainerWidget parentContainer, Type forType, boolean inHeader) {

		String helpText = null;
		if (forType != null) {
			helpText = forType.getStyle(getContext()).getHelpText();
		}

		if (!inHeader)
			parentContainer.setClassAttribute("simpleVisualizer_help");

		HtmlTag imageLabel = new HtmlTag(parentContainer, "label");
		imageLabel.setAttribute("id", "label_" + getVisualizerID(forType));

		if (helpText != null) {
			helpText = TextTools.replace(helpText, "\n", "<br>");
			helpText = StringUtil.escapeHTML(helpText);
			createHelpLabel(forType, imageLabel, null, null);
		}
	}

	
	public void setLabelText(String text) {
	}

	/**
	 * Every rendered ID is derived from one value, so this must run after any model or context
	 * change. Border area gets ID, container "div_" + ID, visualizer table "table_" + ID, label
	 * "label_" + ID, label text "label_" + ID + "_text", component holder "ch_" + ID. The gear
	 * data URL and the collapse scripts are rebuilt with the new ID.
	 */
	public void updateComponentID() {

		String xp = getVisualizerID();

		if (_borderArea != null) {
			if (_borderArea.getJsOpenAction() != null)
				_borderArea.setJsOpenAction(createColExpBorderAction(true));
			if (_borderArea.getJsCloseAction() != null)
				_borderArea.setJsCloseAction(createColExpBorderAction(false));
			_borderArea.setID(xp);
		}
		if (getContainer() != null)
			getContainer().setID(createDivId(xp));
		if (getVisualizerAreaT() != null) {
			getVisualizerAreaT().setID("table_" + xp);

		}

		if (getHtmlLabel() != null) {
			getHtmlLabel().setID("label_" + xp);
			
			if (_borderArea != null) {
				_borderArea.getFieldSet().setAriaLabelledBy("label_" + xp);
			}
			
		}

		if (_labTextDiv != null) {
			_labTextDiv.setID("label_" + xp + "_text");

		}

		if (_serialTable != null) {
			_serialTable.setID("table_" + xp);

		}
		if (_rightCompLoader != null) {

			_rightCompLoader.setDataURL(_rightCompLoader.getDataURL(xp, getDocumentID(),null));
		}

		if (getComponentHolder() != null) {
			getComponentHolder().setID("ch_" + xp);
			if (getComponentHolder() instanceof HTML3ColLayout) {
				((HTML3ColLayout) getComponentHolder()).updateID(xp);
			}
		}
	}
	
	

	protected void buildUNDOLink(HtmlContainerWidget container) {

		// Selection-only fields get no undo button.
		boolean paint = true;
		if (getStyle().isSelectionOnly()) {
			paint = false;
		}
		if (paint) {

			String title = GUIComponentNLS.getInstance().getNLSText(getDOM(), "menu_item_undo", "Undo");
			HtmlImageButton undoButton = new HtmlImageButton(container, GUIComponentNLS.getInstance().getNLSText(getDOM(), "menu_item_undo", "Undo"));
			// The link targets the "div_" container of this view and sends the "undo" action for
			// its encoded location.
			String undoAction = LinkHelper.buildLink("div_" + XPathEncoder.encode(getModel(), getContext()), XPathEncoder.encode(getModel(), getContext()),
					"undo", null, null);
			undoButton.setOnClick(undoAction);
			undoButton.setClassAttribute("formAction");

			undoButton.setSrc(getImageLocation(getDOM(), "com/brirelin/core/images/files/undo_16x16.gif"));
			undoButton.setAttribute("title", title);
			undoButton.setAttribute("alt", title);
		}

	}

	protected void buildREDOLink(HtmlContainerWidget container) {

		// Selection-only fields get no redo button.
		boolean paint = true;
		if (getStyle().isSelectionOnly()) {
			paint = false;
		}
		if (paint) {

			String title = GUIComponentNLS.getInstance().getNLSText(getDOM(), "menu_item_redo", "Redo");
			HtmlImageButton redoButton = new HtmlImageButton(container, GUIComponentNLS.getInstance().getNLSText(getDOM(), "menu_item_redo", "Redo"));
			String redoAction = LinkHelper.buildLink("div_" + XPathEncoder.encode(getModel(), getContext()), XPathEncoder.encode(getModel(), getContext()),
					"redo", null, null);
			redoButton.setOnClick(redoAction);
			redoButton.setClassAttribute("formAction");

			redoButton.setSrc(getImageLocation(getDOM(), "com/brirelin/core/images/files/redo_16x16.gif"));
			redoButton.setAttribute("title", title);
			redoButton.setAttribute("alt", title);
		}
	}

	public void buildPasteContentLink(HtmlContainerWidget container,
			Type model,
			ListInfo.ListAddStrategy strategy,String title) {
		
		boolean paint = true;
		if (getStyle().isSelectionOnly()) {
			paint = false;
		}
		
		if (paint) {
			
			// Without a strategy the image is "pasteContent_16x16.gif" and no parameter is sent;
			// strategy X uses "pasteContent_X.gif" and sends "strategy=X".
			String img ="pasteContent_16x16.gif";
			String addStrategy ="";
			if(strategy!=null){
				addStrategy = strategy.toString();
				img ="pasteContent_"+addStrategy+".gif";
			}
			if(title ==null){
				title = GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_paste_content", "paste content");
			}
			
			HtmlImageButton pasteButton = new HtmlImageButton(container, GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_paste_content", "paste content"));
			
			if(strategy!=null){
				addStrategy ="strategy=" + addStrategy;   
			}
			
			String pasteAction = LinkHelper.buildLink("div_" + XPathEncoder.encode(model, getContext()), 
					XPathEncoder.encode(model, getContext()),
					"pasteNodeContent", 
					addStrategy, 
					null); 
			
			
			pasteButton.setOnClick(pasteAction);
			pasteButton.setClassAttribute("formAction");
			// The button ID is built from the model's tree ID, so copy and paste buttons of
			// different nodes do not collide.
			pasteButton.setID("pasteContent_" + ArrayUtil.toString(model.getTreeID()));
			pasteButton.setSrc(getImageLocation(getDOM(), img));
			pasteButton.setAttribute("title", title);
			pasteButton.setAttribute("alt", title);
			pasteButton.setText(title, true).setTextOutAtEnd(true); 
			
			System.out.println(pasteButton.toString());
		}
	}
	
	
	/**
	 * Unlike paste, copy is drawn even for selection-only fields, and its link names no target
	 * container.
	 */
	public void buildCopyContentLink(HtmlContainerWidget container, Type model, String title) {
		
		if(title ==null){
			title = GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_copy_content", "copy content");
		}
		
		HtmlImageButton copyButton = new HtmlImageButton(container, GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_copy_content", "copy content"));
		String copyAction = LinkHelper.buildLink(null, XPathEncoder.encode(model, getContext()), 
				"copyNodeContent", null, null);
		copyButton.setOnClick(copyAction);
		copyButton.setID("copyContent_" + ArrayUtil.toString(model.getTreeID()));
		copyButton.setSrc(getImageLocation(getDOM(), "copy_16x16.gif"));
		copyButton.setClassAttribute("formAction");
		copyButton.setAttribute("title", title);
		copyButton.setAttribute("alt", title);
		

	
	}

	

	public void setContext(Type context) {
		_context = context;

		if (context != null) {
			// Makes sure the model carries a per-context XUI definition map; it is created once
			// per model and then shared by every view on that model. A null context leaves the
			// model untouched.
			HashMap<Type, XUIDefinition> contextXUIDefs = (HashMap) getModel().getClientProperty("CONTEXT_XUI_DEFS");
			if (contextXUIDefs == null) {
				contextXUIDefs = new HashMap<Type, XUIDefinition>();
				getModel().putClientProperty("CONTEXT_XUI_DEFS", contextXUIDefs);
			}
		}

	}

	protected List<HtmlRadioButton> createRadioButtons(final HtmlContainerWidget container, String[][] choices, ChoiceName[] choiceNames, boolean isHorizontal, String selection, String defaultValue, final boolean isCompositeModel) {
		// Stored so hasToBeChecked can see whether any buttons exist when deciding the free-text
		// case.
		_radioButtonsDiv = container;
		ArrayList<HtmlRadioButton> radioButtons = new ArrayList<HtmlRadioButton>();
		// For composite choices the rows are rebuilt from the choice names; a null result yields
		// an empty list.
		choices = createChoices(choices, choiceNames, isCompositeModel);
		if (choices == null)
			return radioButtons;
		final boolean isEnumerationWithDynamicFreeText = getStyle().isEnumerationWithDynamicFreeText();
		boolean isVertical = !isHorizontal;
		_radioButtonsDiv.appendClassAttribute("jax-radiogroup-inline");

		if (isVertical) {
			_radioButtonsDiv.appendClassAttribute("jax-radiogroup-vertical");
		}

		for (int i = 0; i < choices.length; i++) {
			HtmlDiv radioButton = new HtmlDiv(_radioButtonsDiv);
			if (isVertical) {
				radioButton.setClassAttribute("radio");
			} else {
				radioButton.setClassAttribute("radio-inline");
			}
			// A row counts as the "none" option when its code is null, "", " " or "None_".
			boolean isNoneButton = choices[i][0] == null || choices[i][0].equals("") || choices[i][0].equals(" ") || choices[i][0].equals("None_");
			String decCompID = getVisualizerID();
			HtmlLabel radioButtonLabel = new HtmlLabel(radioButton);
			HtmlRadioButton radioBtn = new HtmlRadioButton(radioButtonLabel, getTechnicalFieldName());
			radioBtn.setClassAttribute("jax-radiobutton");
			radioButtons.add(radioBtn);
			String modelValue = choices[i][0];
			boolean allowDeselection = getStyle().doesAllowDeselection(isNoneButton);

			// Button IDs are "option_" + index + "_" + ID, so the first is the "option_0_" target
			// used by getXPathForLabel.
			String xpath = "option_" + i + "_" + decCompID;
			updateRadioButton(isCompositeModel, radioBtn, allowDeselection, xpath);

			HtmlPlainTextWidget labelText = new HtmlPlainTextWidget(radioButtonLabel, null); 
			radioButtonLabel.setClassAttribute("jax-radiobutton-label");
			radioButtonLabel.setID("label_" + xpath);
			String displayValue = choices[i][1];

			if (TextTools.isHTMLTxt(displayValue)) {
				radioButtonLabel.setAutoEscape(false);
				displayValue = extractTextFromHTML(displayValue);
			}

			
			String buttonValue  = null;
			// With choice names the submitted value is the choice's type name; otherwise it is the
			// code in column 0.
			if (choiceNames != null) {

				buttonValue = choiceNames[i].getTypeName();
				
			}	
			else
				buttonValue = choices[i][0];
				

			// Coded simple fields mark the display text of the default value with the global
			// prefix and postfix.
			if(getModel().isSimple() && getStyle().getCodeSetName()!=null){
				displayValue = SimpleType.createVisibleDefaultValue(modelValue,defaultValue, displayValue,getGlobalDefinition().getDefaultValuePreFix(),getGlobalDefinition().getDefaultValuePostFix());
			}
			
			labelText.setHTMLContent(displayValue);

			
			// Both the none option and the code "NULL" submit "None_" + ID; only the none option
			// gets the localized none text and the "None" class.
			if (isNoneButton || "NULL".equals(modelValue)) { // create "None_" value for deselection
				if (isNoneButton) {
					String nullTxt = GUIComponentNLS.getInstance().getNLSNoneText(getDOM());
					labelText.setHTMLContent(nullTxt);
					appendClassAttribute(radioButton, "None");
					appendClassAttribute(radioButtonLabel, "None");
				}
				radioBtn.setValue("None_" + decCompID);
			} else {

				if (choiceNames != null) {

					Type choiceType = getModel().getDirectChild(choiceNames[i].getTypeName());
					if (choiceType != null) {
						createHelpLabel(choiceType, radioButtonLabel, null, displayValue);
					}
				}
				
				radioBtn.setValue(buttonValue);
				if (allowDeselection) {
					appendClassAttribute(radioBtn, "jax-radio-deselectable");
				}
			}
			radioButtonLabel.setAttribute("for", xpath);

			// Display values flagged as invalid codes for the UI language get "jax-invalid-code"
			// on their label.
			boolean invalidCode = CodeTables.isValueInvalid(displayValue, getUILanguage());

			if (invalidCode)
				appendClassAttribute(radioButtonLabel, "jax-invalid-code");

			// isLast is true only for the final row, which lets hasToBeChecked select a free-text
			// entry.
			radioBtn.setChecked(hasToBeChecked(isEnumerationWithDynamicFreeText, getStyle().isEnumerationWithDynamicFreeTextAndEmptyOption(), modelValue, selection, defaultValue, ((choices.length == i + 1)), choices));

		}
		
		return radioButtons;
	}

	/**
	 * Builds {type name, visual name} rows for composite choice models that have choice names; in
	 * every other case the given array is returned unchanged.
	 */
	protected String[][] createChoices(String[][] choices, ChoiceName[] choiceNames, boolean isCompositeModel) {

		if (isCompositeModel && getModel().isChoice() && choiceNames != null) {
			choices = new String[choiceNames.length][];


			for (int i = 0; i < choiceNames.length; i++) {

				String typeName = choiceNames[i].getTypeName();
				String visName = choiceNames[i].getVisualName();
				
					choices[i] = new String[] { typeName, visName };

			}
		}
		return choices;

	}

	protected void updateRadioButton(boolean isCompositeModel, HtmlRadioButton radioBtn, boolean allowDeselection, String xpath) {
		radioBtn.setID(xpath);
		// Composite choices save the selection, or refresh the tree when the model has
		// representable tree children; simple fields save their value through saveData.
		if (isCompositeModel) {
			if (getModel().hasRepresentableTreeChildren()) {
				radioBtn.setOnChange(getJsChoiceSelectionRedrawTree());
			} else {
				radioBtn.setOnChange(getJsChoiceSelection());
			}
		} else {
			radioBtn.setAttribute("onchange", getUpdateCommand(getDOM()));
			if (allowDeselection) {
				appendClassAttribute(radioBtn, "jax-radio-deselectable");
			}
		}
	}

	protected String getUpdateCommand() {
		return getUpdateCommand(getDOM());
	}

	public static String getUpdateCommand(Document dom) {
		return getUpdateCommand(dom, null);
	}

	/**
	 * The extra parameter is appended as it is, so it must bring its own comma: document "42"
	 * gives "saveData(this,42)", and ",'x'" gives "saveData(this,42,'x')".
	 */
	public static String getUpdateCommand(Document dom,String addParam) {
		return "saveData(this,"+dom.getDocumentID() + (addParam!=null? addParam :"") + ")";
	}

	/**
	 * viewValue is the option's code and modelValue the current selection. On the last option with
	 * free text allowed, a non-empty selection checks it when the selection is not among the codes
	 * or is the last code. Otherwise equal values check it, as does "*" under dynamic free text.
	 * With nothing selected, options with a blank code are checked only when there is no default.
	 * Example: codes {"A","B"} with selection "B" checks only B; a blank code with no selection or
	 * default is checked.
	 */
	protected boolean hasToBeChecked(boolean isEnumerationWithDynamicFreeText, boolean isEnumerationWithDynamicFreeTextAndEmptyOption, String viewValue, String modelValue, String defaultValue,
			 boolean isLast,   String[][] choices) {

		if (isLast) {

			
			boolean isUsingFreeText = this.getStyle().allowFreetextChoice() && _radioButtonsDiv!=null && _radioButtonsDiv.getChildrenCount()>0; 
			
			if (isUsingFreeText && !StringUtil.isEmpty(modelValue)) {
				int pos = ArrayUtil.contains(choices, 0, modelValue, true);

				// this is no entry in coded list
				if(pos ==-1){
					return true;
				}
				else if(pos == choices.length -1){
					return true;
				}
			}

		}

		if (viewValue != null && modelValue != null) {
			if (viewValue.equals(modelValue))
				return true;
			else if (isEnumerationWithDynamicFreeText && "*".equals(viewValue) && modelValue != null)
				return true;
			return false;
		} else if (((viewValue != null && !viewValue.equals("")) && !viewValue.equals(" ")) || modelValue != null || defaultValue != null) {
			// The "NULL" option of a free-text list with an empty option is checked when neither
			// selection nor default exists.
			if (isEnumerationWithDynamicFreeTextAndEmptyOption && "NULL".equals(viewValue) && modelValue == null && defaultValue == null) {
				return true;
			}
			return false;

		} else
			return true;
	}

	

	protected String getJsChoiceSelection() {
		return "javascript:saveChoiceSelection(this, "+getDOM().getDocumentID() +");";
	}

	protected String getJsChoiceSelectionRedrawTree() {
		return "javascript:refreshTree();";
	}


    public HtmlContainerWidget getLabelTableCell(){
        // Cell (0,0) holds the label and (0,1) the component; both getters return null before a
        // table is set.
        if(getVisualizerAreaT()!=null){
            return getVisualizerAreaT().getTableCell(0,0);
        }
        return null;
    }

    protected HtmlTableCell getComponentTableCell(){
		if(getVisualizerAreaT()!=null){
			return getVisualizerAreaT().getTableCell(0,1);

		}
		return null;
	}


    public boolean isViewReleased() {
		return _uiReleased;
	}
	
	
	/**
	 * Lists class name, model location, variable name, rendered ID and context location on
	 * separate lines for debugging.
	 */
	public String toString(){
		StringBuilder toString = new StringBuilder();
		toString.append(getClass().getName());
		toString.append("\n");
		if(getModel()!=null){
			toString.append("Model:     ");
			toString.append(getModel().getPrefixedXPathLocation());
			toString.append("\n");
			if(getModel().getVarName()!=null){
				toString.append("Var:     ");
				toString.append(getModel().getVarName());
				toString.append("\n");
			}
			toString.append("RenderedID:");
			toString.append(getRenderedViewID());
			toString.append("\n");
	
		}
		toString.append("context:   ");
		toString.append(getContext() !=null ? getContext().getXPathLocation():null);
		
		return toString.toString();
	}

	
	/**
	 * A view whose build is not yet complete gets completed on either direction: the flag is set,
	 * populateView runs completeBuild, and a lazy browser update for the container is queued.
	 */
	public void collapsePanel(boolean collapse){
		
		setCollapsed(collapse);
		
		if (!this._isBuildCompleted) {
			
			completeView();
		    populateView();
			AbstractAJAXHTMLResponse.updateRepresentationLazy(getModel(),getContainer().getID(),this,true);
		}		
		
	}
	
	public boolean isCollapsed(){
		return _isCollapsed;
	}
	public void setCollapsed(boolean collapse){
		_isCollapsed = collapse;
	}
	
	
	protected boolean isHeaderVisible(){
		
		
		String captionOccurrence = getStyle().getCaptionVisibility();
		// Only the visibility "never" hides the header; any other value, including null, shows it.
		if ("never".equals(captionOccurrence)) {
			return false;
		}
		return true;
	}
	
	
	/**
	 * True for caption type "header" or any type starting with "separator", such as
	 * "separator_line". Also true when no caption type is set and the parent shows its children in
	 * serial view.
	 */
	protected boolean hasHeaderOrSeparatorCaption(){
		
		boolean hasHeaderOrSeparatorCaption = "header".equals(getStyle().getCaptionType()) || (getStyle().getCaptionType() != null && getStyle().getCaptionType().startsWith("separator"));
		if( !hasHeaderOrSeparatorCaption ){
			if( getStyle().getCaptionType( ) == null && getModel().getParent() != null && getModel( ).getParent( ).getStyle( ).isChildrenSerialView( ) ){
				hasHeaderOrSeparatorCaption = true;
			}
		}
		
		return hasHeaderOrSeparatorCaption;
	}
	
	
	 public void showMessage(String message, String classification, boolean showDialog, boolean needsUserAcceptance){
	}	
	
	 public void showConfirmDialog(String title, String message, String classification, String okFormula, String cancelFormula) {

		 
		 // The dialog is queued on the AJAX response found through the DOM, with a fixed width of
		 // 300 and the session's current representation unit; the formulas are handed to the
		 // dialog's content provider.
		 AJAXHTMLResponse ajax = AbstractAJAXHTMLResponse.getFromDom(getDOM());
		 FormulaProcessingDialogContentProvider cp = new FormulaProcessingDialogContentProvider(title, message, this.getModel(), this.getContext(), okFormula, cancelFormula);
		 ShowDialogAction action = new ShowDialogAction(getDOM().getUser(),cp,"StandardDialogControl.html",false);
		 action.setWidth(300);
		 BrireLinSession session = BrireLinServletAdapter.getBrireLinSession(getHTTPRequest(), false);
		 action.setRepresetation(session.getCurrentRepresentationUnit());
		 ajax.addAction(action);
	}
	
	
	


	protected void setContainer(HtmlContainerWidget container){
		_container = container;
	}
	
	protected HtmlContainerWidget getContainer() {
		return _container;
	}

	protected HtmlContainerWidget getInputHolder(){
		return _inputHolder;
	}

	public HtmlContainerWidget getComponentHolder(){
		return _componentHolder;
	}
	
	public void setComponentHolder(HtmlContainerWidget widget){
		_componentHolder = widget;
	}

	
	

	public static void appendClassAttribute(HtmlWidget widget,String[] classNames){
		for (int i =0 ;i<classNames.length;i++){
			appendClassAttribute(widget,classNames[i]);
		}
		
	}
	
	public static void appendClassAttribute(HtmlWidget widget,String className){
		HtmlUtils.appendClassAttribute(widget, className);
		
	}
	
	public static void removeClassAttribute(HtmlWidget widget,String className){
		if(widget!=null){
			
			widget.removeClassAttribute(className);
		}
		
		
	}
	
	
	/**
	 * The container gets the style's CSS class, combined with cssStyle when one is given, then the
	 * visualizer CSS and "clearfix". Inheritance classes go on the component holder, or on the
	 * container when there is none: no include type removes both, ref switches to
	 * "jax-inheritedValue", refOverwritten to "jax-inheritedOverwrittenValue". With three notes
	 * the gear shows a badge "3"; without notes the badge text is cleared.
	 */
	@Override
	public void applyDefaultStyleClass(String cssStyle){
		
		String styleCSS = getStyle().getCSSStyle();

		
		if(getContainer()!=null){
			
			
			if(cssStyle == null){
				getContainer().appendClassAttribute(styleCSS);

			}
			else{
					if(styleCSS !=null){
						getContainer().appendClassAttribute(cssStyle + " " + styleCSS);
					}
					else{
						getContainer().appendClassAttribute(cssStyle);
					}
				}

			String visCSS  = getVisualizerCSS();
			if (visCSS!=null && visCSS.length() > 0) {

				getContainer().appendClassAttribute(visCSS);
			}
			
			getContainer().appendClassAttribute("clearfix");
			
			HtmlWidget rComp = (getComponentHolder()) !=null ? getComponentHolder() : getContainer();

			if(rComp!=null){
				
				if(this.getModel().getIncludeType()==null){
					rComp.removeClassAttributes("jax-inheritedValue", "jax-inheritedOverwrittenValue");
					
				}
				else{
					switch (this.getModel().getIncludeType()) {
					case ref:
						rComp.switchClassAttribute("jax-inheritedOverwrittenValue","jax-inheritedValue");
						break;
						
					case refOverwritten:
						rComp.switchClassAttribute("jax-inheritedValue","jax-inheritedOverwrittenValue");
						break;

					default:
						break;
					}
					
				}	
				
				if (getStyle().isUseILB()) {
					if (getModel().isILB()) {
						rComp.appendClassAttribute("jax-ILB");
					} else {
						rComp.removeClassAttribute("jax-ILB");
					}
				}
			}

			if (_rightCompLoader != null) {
				if (getModel().getNotes() != null && getModel().getNotes().size() > 0) {
					_rightActionArea.appendClassAttribute("jax-note-exists-pin");
					_rightCompLoader.getActivationWidget().setText("<span class=\"badge badge-info jax-note-pin-badge\">" + getModel().getNotes().size() + "</span>");
				} else {
					_rightActionArea.removeClassAttribute("jax-note-exists-pin");
					_rightCompLoader.getActivationWidget().setText("");
				}
			}

		}

	}

	/**
	 * Class "a" plus "b" gives "a b"; a widget without a class gives just "b". The widget is not
	 * changed.
	 */
	public static String getNewClassAttribute(HtmlWidget widget,
			String className) {
		
		return widget.getClassAttribute()!=null ?  widget.getClassAttribute() + " " + className: className;
		
		
	}
	
	
	/**
	 * @return the _inputAreaDiv
	 */
	public HtmlContainerWidget getInputAreaDiv() {
		return _inputAreaDiv;
	}

	public HtmlContainerWidget getInfoComponent(){
		return _infoHolder;
	}
	
	/**
	 * Falls back to the info holder when no separate error holder is set.
	 */
	public HtmlContainerWidget getErrorInfoComponent(){
		if(getErrorInfoHolder()==null){
			return getInfoComponent();
		}
		else{
			return getErrorInfoHolder();
		}
	}
	
	public int getRendererType() {
		return 2;
	}
	
	@Override
	public List<com.brirelin.core.error.Error> validate(){
		return getDOM().validatePageErrors(getModel(), -1);
	}
	
	/**
	 * Returns null when error text display is off. The tag is placed first or last in the holder
	 * per the global setting, uses the same ID as updateErrorTag, and is not stored as this view's
	 * error tag here.
	 */
	protected HtmlTag createErrorText(HtmlContainerWidget componentHolder){
		HtmlTag errorTag = null;
		if(this.getDOM().getGlobalDefinition().displayErrorText()){

			errorTag = new HtmlTag("div");
			if(getModel().isSimple()){
				errorTag.setClassAttribute("jax-error-field-area");	
			}	
			/* Composite field */
			else{
				errorTag.setClassAttribute("jax-error-list-area");
			}	
			String errorTagId =  "error_text_" + getVisualizerID();
			errorTag.setAttribute("id", errorTagId);
			
			if( this.getDOM().getGlobalDefinition().displayErrorTextTop() ){
				componentHolder.appendChild(errorTag,0);
			} else {
				componentHolder.appendChild(errorTag);
			}
			
		}
		
		return errorTag;
	}
	
	public static HtmlTag attachJScriptComponentLoader(HtmlContainerWidget container, String jScriptCall){
		// An existing script child is reused, so a second call replaces its text instead of adding
		// another script; the script is deferred and not escaped.
		HtmlTag scriptLoadComponent = (HtmlTag) container.getChildByTagName("script");
		if(scriptLoadComponent ==null){
			scriptLoadComponent = new HtmlTag(container, "script");
			scriptLoadComponent.setAttribute("type", "text/javascript");
			scriptLoadComponent.setAttribute("defer", "defer");
			scriptLoadComponent.setAutoEscape(false);
		}

		scriptLoadComponent.setText(jScriptCall);

		return scriptLoadComponent;
	}

	protected HtmlListBox  updateComboBox(HtmlListBox choiceBox, final ChoiceName[] chNames){

		String onChange = null;
		if (getModel().hasRepresentableTreeChildren()) {
			onChange = getJsChoiceSelectionRedrawTree(); 
		} else {
			onChange = getJsChoiceSelection();
		}
		return updateComboBox(choiceBox, chNames, getVisualizerID(), onChange);
	}

	/**
	 * Expects an appended ScriptTag
	 * @param css
	 * @param container
	 * @param xpath
	 * @param documentID
	 */
	public static void attachAdvancedComboboxScript(final String css, HtmlContainerWidget container, final String xpath, final String documentID) {
		// With xpath "c1", document "7" and no CSS the script is
		// registerAdvancedCombobox($jax("#c1"),null,"7" ); a CSS class adds a quoted fourth
		// argument.
		String cssParam ="";
		if(css!=null){
			cssParam = ", \"" + css +"\"";
		}
		attachJScriptComponentLoader(container, "registerAdvancedCombobox($jax(\"#" + xpath + "\"),null,\"" + documentID + "\""+ cssParam +" );");
	}
	
	/**
	 * Performs a call to the client side registration of the combobox on given response
	 * @param response
	 * @param componentID
	 * @param initValue
	 * @param domId
	 * @param cssClass
	 * @param disabled
	 * @param editable
	 * @param maxlength
	 */
	public static void registerAdvancedCombobox(AbstractAJAXHTMLResponse response, String componentID, String initValue, String domId, String cssClass, boolean disabled,
			boolean editable, int maxlength) {
		ProtokolAction.callBrowserScript(response, getAdvancedComboboxJSCall(componentID, initValue, domId, cssClass, disabled, editable, maxlength));
	}
	
	
	/**
	 * Strings are JSON-quoted; a null initial value is emitted as a bare null, while null domId or
	 * cssClass become the quoted text "null". Example: ("c1", null, "7", null, false, true, 20)
	 * gives registerAdvancedCombobox("#c1",null,"7","null",false,true,20);
	 */
	public static String getAdvancedComboboxJSCall(String componentID, String initValue, String domId, String cssClass, boolean disabled, boolean editable, int maxlength) {
		StringBuffer params = new StringBuffer();
		
		String value = initValue != null ? JSONObject.quote(initValue) : null;
		params.append(JSONObject.quote("#" + componentID));
		params.append(","); 
		params.append(value);
		params.append(","); 
		params.append(JSONObject.quote(String.valueOf(domId)));
		params.append(","); 
		params.append(JSONObject.quote(String.valueOf(cssClass)));
		params.append(","); 
		params.append(disabled);
		params.append(","); 
		params.append(editable);
		params.append(","); 
		params.append(maxlength);
		
		return "registerAdvancedCombobox(" + params.toString() + ");";

	}
	
	public static HtmlListBox createComboBox(HtmlContainerWidget visInputCell, final ChoiceName[] chNames, String id, String onChange){

		
		HtmlListBox choiceBox = new HtmlListBox(visInputCell, id);
				
		updateComboBox(choiceBox, chNames, id, onChange);
		
		return choiceBox;
		
	}
	

	/**
	 * Options are cleared and class, ID and change handler are set again, so the same list box can
	 * be refilled after a model change.
	 */
	public static HtmlListBox updateComboBox(HtmlListBox choiceBox, final ChoiceName[] chNames, String id, String onChange) {

		choiceBox.clearOptions();
        choiceBox.setClassAttribute("jax-choice");
		choiceBox.setID(id);

		
		choiceBox.setOnChange(onChange);

			
		createComboBoxEntries(chNames, id, choiceBox);
		
	    return choiceBox;
	}

	/**
	 * A type name that is empty after trimming becomes "None_" + ID with an empty label, matching
	 * the none value used by radio buttons. Options whose choice type is not editable at runtime
	 * are disabled.
	 */
	public static void createComboBoxEntries(final ChoiceName[] chNames, String id, HtmlListBox choiceBox) {
		String typeName = null;
		String visualName = null;
		

		for (int c = 0; c < chNames.length; c++) {
			Type choiceType = chNames[c].getChoiceType();
			
			typeName = chNames[c].getTypeName().trim();
			visualName = chNames[c].getVisualName().trim();

			if (typeName.equals("")) {
				
				typeName = "None_" + id;
				visualName = "";
			}
			
			IHtmlOptionItem opt = choiceBox.addOption(typeName, visualName);
			
			
			if(choiceType!=null)
				opt.setDisabled(!choiceType.getStyle().isEditableAtRuntime());
			
			
		}
	}
	

	
	/**
	 * The selected value is the ID when valueOnSelect is "id", otherwise the display value. The
	 * label follows the display setting "text", "id", "id-text" or "text-id"; any other value
	 * leaves the label out. For "id-text" with ID 5 and text "Five" it is the value div followed
	 * by the text div. The JSON is HTML-escaped so it can sit in an attribute.
	 */
	public static String buildJSONStringForAdvancedCombobox(String id, String displayValue, String description,String imgPath, String configurationString) {

		ConfigurationStringParser config = ConfigurationStringParser.getInstance();
		String valueOnSelect = config.getStringProperty(configurationString, "valueOnSelect");
		String display = config.getStringProperty(configurationString, "display");

		JSONObject json = new JSONObject();
		if ("id".equalsIgnoreCase(valueOnSelect)) {
			json.put("valueOnSelect", id);
		} else {
			json.put("valueOnSelect", displayValue);
		}

		String labelTag = "<div class=\"text\">" + displayValue + "</div>";
		String idTag = "<div class=\"value\">" + id + "</div>";
		if ("text".equalsIgnoreCase(display)) {
			json.put("label", labelTag);
		} else if ("id".equalsIgnoreCase(display)) {
			json.put("label", idTag);
		} else if ("id-text".equalsIgnoreCase(display)) {
			json.put("label", idTag + labelTag);
		} else if ("text-id".equalsIgnoreCase(display)) {
			json.put("label", labelTag + idTag);
		}

		json.put("img", imgPath != null ? imgPath : "");
		
		if(description!=null)
			json.put("desc", description);
		
		return StringUtil.escapeHTML(json.toString());
	}


	
	public void handleSerializeError(List params, String classification, String errorText, String ariaErrorText, boolean asJSON){

		// The error is serialized against this view's rendered ID.
		AbstractAJAXHTMLResponse.serializeError(params, getRenderedViewID(), classification, errorText, ariaErrorText, asJSON);
		
	}

	public HtmlWidget getRenderedComponent() {
		return getHTMLComponent();
	}

	public static void createSeparatorTitle(String title, HtmlDiv pagingDivHolder) {
	
		
		// Builds a one-cell table holding the title in an unescaped label, after reducing HTML
		// titles to their text.
		pagingDivHolder.appendClassAttribute("jax-caption-header-title-holder");
		
		HtmlTable serialTable  = HtmlTableFactory.getInstance().createTable(pagingDivHolder, 1, 1);
		serialTable.setClassAttribute("jax-caption-separator_classic");
		
		HtmlDiv captionTitle =  new HtmlDiv(serialTable.getTableCell(0,0));
		captionTitle.setClassAttribute("jax-caption-header-title");
		
		
		HtmlTag captionText = new HtmlTag(captionTitle,"label");
		captionText.setAutoEscape(false);
		title = AbstractView.extractTextFromHTML(title);
		captionText.setText(title);
	}
	
	
	public Visualizer getParentVisualizer() {
		return _parentView;
	}

	
	public void setParentVisualizer(Visualizer aRenderer){
		_parentView = aRenderer;
	}
	
	private Visualizer _parentView = null;

	
	public boolean isUsingTableLayout(){
		return getStyle().isTableLayout();
		
	}
	
	/**
	 * Only an AbstractView parent can report a table layout; any other parent gives false.
	 */
	public boolean isUsedInTablelayout(){
		
		if((getParentVisualizer() instanceof AbstractView) ){
			return ((AbstractView)getParentVisualizer()).isUsingTableLayout();
		}
		
		return false;
		
		
	}
	
   public void setBuildCompleted(boolean need) {
		_isBuildCompleted =  need;
	}

	public boolean isBuildCompleted() {
		return _isBuildCompleted;
	}
	
	public HtmlCollapsableDiv getBorderArea() {
		return _borderArea;
	}
	
	public void setBorderArea(HtmlCollapsableDiv borderArea){
		_borderArea = borderArea;
	}
	
	
	/**
	 * Does nothing when no border area exists; an empty display value removes the override.
	 */
	public void displayBorderArea(boolean show){
		if(getBorderArea()!=null){
			if (show) {
				getBorderArea().setStyleAttribute("display", null);
			} else {
				getBorderArea().setStyleAttribute("display", "none");
			}	
		}	
		
	}
	/**
	 * A child of a serial-view parent with no caption type of its own gets a caption when the
	 * header is visible. Otherwise a styled caption is created for header or separator types when
	 * visible, and always for no type, "border" or "panel". A created caption replaces the stored
	 * border area; a null result keeps the previous one.
	 */
	protected HtmlCollapsableDiv handleBorderArea(Type model, HtmlContainerWidget containerContent) {

		HtmlCollapsableDiv  borderArea  = null;
		
		Type parent = model.getParent();
		if (parent != null && getStyle().getCaptionType() == null && parent.getStyle(getContext()).isChildrenSerialView()) {
			if(isHeaderVisible()) {
				borderArea = createHeaderCaption(containerContent);
			}
		} 
		
		else if (getStyle().hasCaption()) {
			
			String captionType = getStyle().getCaptionType();
			if (hasHeaderOrSeparatorCaption()) {
				if(isHeaderVisible()) {
					borderArea = createHeaderCaption(containerContent);
				}
			} else if (captionType == null || "border".equals(captionType) || "panel".equals(captionType)) {
				borderArea = createHeaderCaption(containerContent);
			}
		}
		
		if (borderArea  != null) {
			setBorderArea(borderArea);
		}
		
		return borderArea;

	}

	

	  /**
	   * Stays false until completeView() is called; populateView checks it before running
	   * completeBuild.
	   */
	  protected boolean doCompleteBuild() {
		return _doComplete;
	  }
	  	
	  private boolean _doComplete = false;
	  
	  public void completeView(){
		  _doComplete = true;
	  }
	  
	  
	  public void setLabTextDiv(HtmlContainerWidget labTextDiv){
		  _labTextDiv  = labTextDiv;
	  }

	  public HtmlContainerWidget getLabTextDiv(){
		  return _labTextDiv; 
	  }
	
	protected abstract HtmlContainerWidget completeBuild(Type model,HtmlContainerWidget container);
	
	/**
	 * Escaping is only ever switched off here, never back on, so a tag once given HTML keeps
	 * rendering raw text.
	 */
	public static HtmlContainerWidget decorateLabel(String label, HtmlContainerWidget labelTag, boolean isHTML){
		
		if(isHTML){
			labelTag.setAutoEscape(false);
		}
		
		labelTag.setText(label);
		
		return labelTag;
		
	}

	/**
	 * For visibility events the action is sent to the label cell, or failing that the label, to
	 * the rendered view, and for tab-represented models to each parent tab header "tab_" +
	 * location. True means the event was handled; other events return false.
	 */
	@Override
	public boolean handleAjaxEvent(ActionPerformEvent event, ResponseResult resultList) {
		if ("setVisible".equals(event.getName()) || "setVisibleAndSerializable".equals(event.getName())) {
			String labelID = null;
			if (getLabelTableCell() != null) {
				labelID = getLabelTableCell().getID();
			}
			if (labelID == null && getHtmlLabel() != null) {
				labelID = getHtmlLabel().getID();
			}
			if (labelID != null) {
				AJAXHTMLResponse.serializeAction(labelID, event, resultList);
			}
			if (getStyle().isRepresentedAsTab() && getModel().getParent()!=null) {
				List<Visualizer> allVis = TypeVisualizerFactory.getInstance().getAllVisualizers(getModel().getParent());
				for (Visualizer vis: allVis) {
					if (vis instanceof AbstractCompositeView && ((AbstractCompositeView) vis).getTabView() != null) {
						String xpath = XPathEncoder.encode(getModel(), ((AbstractCompositeView) vis).getTabView().getContext());
						String id = "tab_" + xpath; 
						AJAXHTMLResponse.serializeAction(id, event, resultList);
					}
				}
			}
			AJAXHTMLResponse.serializeAction(getRenderedViewID(), event, resultList);
			return true;
		}
		return false;
	}
	
	@Override
	public void updateBrowserRepresentation(EventObject event, ResponseResult resultList) {
		addUpdateRepresentationToResponse(event, this, resultList);
	}

	protected void addSimpleValueToResponse(String value, PropertyChangeEvent event, ResponseResult resultList) {
		String compID = getVisualizerID();
		addSimpleValueToResponse(compID, value, event, resultList);
	}

	protected void addSimpleValueToResponse(String compID, String value, PropertyChangeEvent event, ResponseResult resultList) {
		// Special characters are replaced first; a null value is sent as an empty string so the
		// browser clears the field.
		value = AbstractAJAXHTMLResponse.replaceSpecialChars(value);
		if (value == null) {
			value = "";
		}
		resultList.add("uiAction", "setValue", compID, value);
	}

	/**
	 * Repopulates the given visualizer and replaces the inner HTML of this view's rendered ID with
	 * the visualizer's rendered markup.
	 */
	protected void addUpdateRepresentationToResponse(EventObject event, HTMLVisualizer vis, ResponseResult resultList) {
		String compID = getRenderedViewID();
		vis.populateView();

		resultList.addSetInnerHTML(vis.getModel(), compID, vis.getRenderedComponent().toString(1), true);

	}

	
	
	
	@Override
	public boolean setModelValue(String value, final EventSource evtSrc) {
		
		// Only SimpleTypeList models are handled here; every other model returns false.
		if(getModel() instanceof SimpleTypeList){
			return SimpleTypeListView.setSTLModelValue(value,evtSrc,(SimpleTypeList)getModel());
		}	
		
	
		return false;
		
		
		
	
	}
	
	public boolean isVirtual() {
		return false;
	}

	@Override
	public HtmlWidget toPDF() {
		return null;
	}

	
	protected void setVisualizerAreaT( HtmlTable table) {
		_visualizerAreaT = table;		
	}
	
	protected void setInputAreaDiv(HtmlContainerWidget inputAreaDiv){
		_inputAreaDiv = inputAreaDiv;
	}

	/**
	 * @return the _errorInfoHolder
	 */
	protected HtmlContainerWidget getErrorInfoHolder() {
		return _errorInfoHolder;
	}

	/**
	 * @param errorInfoHolder the _errorInfoHolder to set
	 */
	protected void setErrorInfoHolder( HtmlContainerWidget errorInfoHolder) {
		_errorInfoHolder = errorInfoHolder;
	}

	protected void setInfoComponent(HtmlContainerWidget infoHolder) {
		_infoHolder = infoHolder;
		
	}

	

	protected void setInputHolder(HtmlContainerWidget inputHolder) {
		 _inputHolder  = inputHolder;
		
	}

	protected void setHtmlLabel(HtmlContainerWidget visualizerLabel) {
		_visualizerLabel = visualizerLabel;
		
	}

	


	

	/**
	 * @return the _errorTag
	 */
	protected HtmlTag getErrorTag() {
		return _errorTag;
	}

	/**
	 * @param errorTag the _errorTag to set
	 */
	protected void setErrorTag(HtmlTag errorTag) {
		_errorTag = errorTag;
	}

	@Override
	public String[] getFocusFieldID() {
		return null;
	}

	public boolean isUsingLabelTag() {
		return true;
	}

	@Override
	public boolean needsAjaxEventViewRefresh(ActionPerformEvent event) {
		return false;
	}

	/**
	 * The client property takes precedence over the XUI definition property, and only a String
	 * value is used. It is split on commas and entries that do not parse are skipped, so "1,x,3"
	 * gives [1, 3]; no base type gives an empty array.
	 */
	public static Integer[] getDisabledPages(Type baseType) {
		List<Integer> disabledPages = new ArrayList<Integer>();
		if (baseType != null) {
			Object disabledPagesProperty = baseType.getClientProperty("DISABLED_PAGES");
			if (disabledPagesProperty == null) {
				disabledPagesProperty = baseType.getXUIDefinition().getProperty("DISABLED_PAGES");
			}
			if (disabledPagesProperty instanceof String) {
				String[] disabledPagesString = StringUtil.split((String) disabledPagesProperty, ",");
				if (disabledPagesString.length > 0) {
					for (String page : disabledPagesString) {
						try {
							Integer pageInt = Integer.parseInt(page);
							disabledPages.add(pageInt);
						} catch (NumberFormatException e) {
							continue;
						}
					}
				}
			}
		}

		return disabledPages.toArray(new Integer[disabledPages.size()]);
	}
	
	public boolean needsUIUpdateBasedOnEventSource(BrireLinPropertyChangeEvent evt) {
		

		// A simple model whose value already equals the event source's value needs no browser
		// update; composites always report true.
		if (getModel().isSimple()) {
			if (StringUtil.equals((Object) getModel().getValue(), evt.getEventSource().getEventSrcValue())) {
				return false;
			}
		}
		
		return true;
	}

	@Override
	public String getVisualizerCSS() {
		return null;
	}

	/**
	 * Both listener methods do nothing without a model or property change support.
	 */
	public final void doRemovePropertyChangeListener() {
		if (_model != null && _model.getPropertyChangeSupport() != null) {
			_model.getPropertyChangeSupport().removePropertyChangeListener(this);
		}
	}

	public final void doAddPropertyChangeListener() {
		if (_model != null && _model.getPropertyChangeSupport() != null) {
			_model.getPropertyChangeSupport().addPropertyChangeListener(this);
		}
	}

	/**
	 * Falls back from the style's technical name to the model's variable name to the visualizer
	 * ID; createRadioButtons uses the result as the group name.
	 */
	public String getTechnicalFieldName() {
		String tname = getStyle().getTName();
		if (tname == null) {
			tname = getModel().getVarName();
		}
		if (tname == null) {
			tname = getVisualizerID();
		}
		return tname;
	}
	
}
