/*
 * Chooses and builds the HTML view object for each kind of schema type by reading its style
 * definition. Most view choices first ask getVisualizerMapping for a mapping registered under the
 * default view class's simple name, and construct that default only when no mapping is found.
 * Plugin views are loaded through the style's plugin bean and reflection. In debug mode on non-XUI
 * documents, finished HTML visualizers are also handed by reflection to an optional editor wrapper
 * class, whose presence is checked once and cached per factory. The factory also registers field
 * actions on a document's global definition, rebuilds a model's visualizers and pushes them
 * through the AJAX response, and attaches collapsible debug boxes to rendered views.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.access.IUser;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.VirtualType;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.VirtualVisualizer;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.xui.GlobalDefinition;
import com.brirelin.core.xui.PluginException;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.core.xui.XUIDefinition;
import com.brirelin.html.action.ILBAction;
import com.brirelin.html.action.NoteTypeAction;
import com.brirelin.html.action.info.EditXMLAction;
import com.brirelin.html.action.info.EvalMathAction;
import com.brirelin.html.action.info.SerializeNodeXMLInfo;
import com.brirelin.html.action.info.ShowComponentInfoAction;
import com.brirelin.html.action.info.ShowRepresentationInfoAction;
import com.brirelin.html.servlet.DefaultHTMLUserImpl;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.utils.HtmlUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Overrides the typed createView overloads of TypeVisualizerFactory, so a subclass can change the
 * pick for one kind of type or replace a single protected create method.
 */
public class HTMLFactory extends TypeVisualizerFactory {
	/**
	 * Three-state cache: null until the first isXUIHTMLEditorAvailable call, then TRUE or FALSE,
	 * so the class lookup runs at most once per factory instance.
	 */
	private Boolean _xuiHTMLEditorAvailable;
	private final String RENDERER_ID = "HTML";

	/**
	 * Wraps the recurring type and its context so the view does not expand itself again; parent is
	 * not used.
	 */
	public Visualizer createRecursiveView(Type type, Type context, Visualizer parent) {
		return new RecursionWrapper(type, context);
	}

	/**
	 * Pure delegation to the superclass, kept as an override point for subclasses.
	 */
	public Visualizer createVisualizerFor(Type type, Type context, Visualizer parent) {
		Visualizer visualizer = super.createVisualizerFor(type, context, parent);
		return visualizer;
	}

	/**
	 * ugly hack to connect the XUIEditor to the HTMLFactory when both are available.
	 */
	private void addXUIEditorWrapper(HTMLVisualizer visualizer) {
		// Every step is reflective, so this class compiles and runs when the editor module is
		// absent; any failure, including a missing class or method, is printed and swallowed, and
		// the visualizer goes on working without the wrapper.
		try {
			Class htmlVisualizerWrapperClass = Class
					.forName("com.brirelin.html.xuieditor.HTMLVisualizerWrapper");
			Method getInstanceMethod = htmlVisualizerWrapperClass.getDeclaredMethod("getInstance");
			// If getInstance is static, Method.invoke ignores the receiver argument, so passing
			// the Class object has no effect on the call.
			Object htmlVisualizerWrapper = getInstanceMethod.invoke(htmlVisualizerWrapperClass);
			Method generateMethod = htmlVisualizerWrapper.getClass().getMethod("initialize",
					new Class[] { HTMLVisualizer.class });
			generateMethod.invoke(htmlVisualizerWrapper, new Object[] { visualizer });
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public boolean isXUIHTMLEditorAvailable() {
		// Only the first call pays for Class.forName; a ClassNotFoundException is taken to mean
		// the editor module is not deployed.
		if (_xuiHTMLEditorAvailable == null) {
			try {
				Class.forName("com.brirelin.html.xuieditor.HTMLVisualizerWrapper");
				_xuiHTMLEditorAvailable = Boolean.TRUE;
			} catch (ClassNotFoundException e) {
				_xuiHTMLEditorAvailable = Boolean.FALSE;
			}
		}
		return _xuiHTMLEditorAvailable;
	}

	protected Visualizer createPlugin(Type type, Type context, Visualizer parent) {
		// Filters the superclass result: only HTMLVisualizer instances are kept; any other result
		// is logged and replaced by null.
		Visualizer visualizer = super.createPlugin(type, context, parent);

		if (visualizer instanceof HTMLVisualizer) {
			visualizer.setContext(context);

			// The same three-part condition guards the wrapper in getPluginFor and
			// initializeVisualizer: the DOM is not an XUI DOM, debug mode is on, and the editor
			// class is on the classpath.
			if (!type.getDOM().isXUIDOMInstance() && type.getDOM().isDebugMode()
					&& isXUIHTMLEditorAvailable()) {
				addXUIEditorWrapper((HTMLVisualizer) visualizer);
			}
		} else {
			if (visualizer != null) {
				if (LogRegistry.getInstance().logWarnings()) {
					LogRegistry.getInstance().warn(getClass(),
							"Visualizer (" + visualizer.getClass() + ") should implement "
									+ HTMLVisualizer.class);
				}
			} else {
				// Stays empty when the style has no plugin bean, so the warning then reads "Unable
				// to initialize Plugin () ...".
				String className = "";
				if (type.getXUIDefinition(context).getStyle().getPluginBean() != null) {
					className = type.getXUIDefinition(context).getStyle().getPluginBean().getName();
				}
				if (LogRegistry.getInstance().logWarnings()) {
					LogRegistry.getInstance().warn(getClass(),
							"Unable to initialize Plugin (" + className + ") for type ("
									+ type.getClass() + ")");
				}
			}
			// A non-null visualizer of the wrong kind is discarded as well, so callers see null in
			// both failure branches.
			visualizer = null;
		}
		return visualizer;
	}

	public Visualizer createView(ComplexGroup type, Type context, Visualizer parent) {
		// Paging layout picks the paged group view; any other layout picks the plain group view.
		if (type.getStyle(context).isPagingLayout()) {
			Visualizer vis = getVisualizerMapping(
					ComplexGroupViewPaged.class.getSimpleName(), type, context);
			vis = vis != null ? vis : (Visualizer) new ComplexGroupViewPaged(type);
			return vis;
		}
		Visualizer vis = getVisualizerMapping(ComplexGroupView.class.getSimpleName(),
				type, context);
		vis = vis != null ? vis : (Visualizer) new ComplexGroupView(type);
		return vis;
	}

	/**
	 * Checks run in this order: serial (only without paging), then paging, then tab list, then the
	 * default ComplexGroupListView; a null XUI definition goes straight to the default.
	 */
	public Visualizer createView(ComplexGroupList type, Type context, Visualizer parent) {
		Visualizer vis = null;
		XUIDefinition xuiDef = type.getXUIDefinition(context, false, false);
		if (xuiDef != null) {
			StyleDefinition style = xuiDef.getStyle();
			// A style that asks for both serial and paging gets PagingListView here, because this
			// branch requires paging to be off.
			if ((style.isUsingSerialList()) && (!style.isUsingPagingList())) {
				vis = getVisualizerMapping(SerialListView.class.getSimpleName(), type,
						context);
				vis = vis != null ? vis : (Visualizer) new SerialListView((ListType) type);
				return vis;
			} else if (style.isUsingPagingList()) {
				vis = getVisualizerMapping(PagingListView.class.getSimpleName(), type,
						context);
				vis = vis != null ? vis
						: (Visualizer) new PagingListView((ListType) type, context);
				return vis;
			} else if (style.isUsingTabList()) {
				vis = getVisualizerMapping(TabListView.class.getSimpleName(), type, context);
				vis = vis != null ? vis : (Visualizer) new TabListView((ListType) type, context);
				return vis;
			}
		}
		vis = getVisualizerMapping(ComplexGroupListView.class.getSimpleName(), type,
				context);
		vis = vis != null ? vis : (Visualizer) new ComplexGroupListView((ListType) type);
		return vis;
	}

	public Visualizer createView(SimpleGroup type, Type context, Visualizer parent) {
		if (type.getStyle(context).isPagingLayout()) {
			Visualizer vis = getVisualizerMapping(
					SimpleGroupViewPaged.class.getSimpleName(), type, context);
			vis = vis != null ? vis : (Visualizer) new SimpleGroupViewPaged(type);
			return vis;
		}
		Visualizer vis = getVisualizerMapping(SimpleGroupView.class.getSimpleName(),
				type, context);
		vis = vis != null ? vis : (Visualizer) new SimpleGroupView(type);
		return vis;
	}

	/**
	 * Unlike the complex-list overload, serial wins over paging here, and panel or dialog mode is
	 * tested before the tab list.
	 */
	public Visualizer createView(SimpleGroupList type, Type context, Visualizer parent) {
		Visualizer vis = null;
		XUIDefinition xuiDef = type.getXUIDefinition(context, false, false);
		if (xuiDef != null) {
			StyleDefinition style = xuiDef.getStyle();
			// Example: a style with serial and paging both set yields SerialListView, not
			// PagingListView.
			if (style.isUsingSerialList()) {
				vis = getVisualizerMapping(SerialListView.class.getSimpleName(), type,
						context);
				vis = vis != null ? vis : (Visualizer) new SerialListView((ListType) type);
				return vis;
			} else if (style.isUsingPagingList()) {
				vis = getVisualizerMapping(PagingListView.class.getSimpleName(), type,
						context);
				vis = vis != null ? vis
						: (Visualizer) new PagingListView((ListType) type, context);
				return vis;
			} else if ((style.isPanelMode()) || (style.isDialogMode())) {
				vis = getVisualizerMapping(ComplexGroupListView.class.getSimpleName(),
						type, context);
				vis = vis != null ? vis : (Visualizer) new ComplexGroupListView((ListType) type);
				return vis;
			} else if (style.isUsingTabList()) {
				vis = getVisualizerMapping(TabListView.class.getSimpleName(), type, context);
				vis = vis != null ? vis : (Visualizer) new TabListView((ListType) type, context);
				return vis;
			}
		}
		vis = getVisualizerMapping(SimpleGroupListView.class.getSimpleName(), type,
				context);
		vis = vis != null ? vis : (Visualizer) new SimpleGroupListView((ListType) type);
		return vis;
	}

	/**
	 * Maps the style's actAs keyword to a view; a null or empty keyword, or any keyword not
	 * listed, returns null so createView goes on to its other checks.
	 */
	public Visualizer createActAsView(SimpleType type, Type context, String actAsDef,
			Visualizer parent) {
		Visualizer vis = null;
		if ((actAsDef != null) && (actAsDef.length() > 0)) {
			if ("password".equals(actAsDef)) {
				vis = getVisualizerMapping(SimpleTypePasswordView.class.getSimpleName(),
						type, context);
				vis = vis != null ? vis : (Visualizer) new SimpleTypePasswordView(type);
			} else if ("starRating".equals(actAsDef)) {
				vis = getVisualizerMapping(
						SimpleTypeStarRatingView.class.getSimpleName(), type, context);
				vis = vis != null ? vis : (Visualizer) new SimpleTypeStarRatingView(type);
			} else if ("skala".equals(actAsDef)) {
				vis = getVisualizerMapping(
						SimpleTypeStarRatingView.class.getSimpleName(), type, context);
				vis = vis != null ? vis : (Visualizer) new SimpleTypeStarRatingView(type);
			} else if ("html".equals(actAsDef)) {
				vis = getVisualizerMapping(SimpleTypeHTMLView.class.getSimpleName(),
						type, context);
				vis = vis != null ? vis : (Visualizer) new SimpleTypeHTMLView(type);
				return vis;
			} else if ("formula".equals(actAsDef)) {
				// Formula views go through createFormulaEditorView, so a subclass can replace them
				// by overriding that method.
				vis = createFormulaEditorView(type, context);
				return vis;
			}
		}
		return vis;
	}

	/**
	 * The checks below run in a fixed order, and the first match wins: label, actAs, multiline,
	 * enumeration, key, key reference, string, boolean, number, date, dateTime, time, then a
	 * string view as fallback.
	 */
	public Visualizer createView(SimpleType type, Type context, Visualizer parent) {
		Visualizer vis = null;
		StyleDefinition style = type.getStyle(context);
		// Label display overrides every other setting, including actAs.
		if (style.showAsLabel()) {
			vis = createLabelView(type, context);
			return vis;
		}
		String actAsDef = style.getActAs();
		vis = createActAsView(type, context, actAsDef, parent);
		if (vis != null) {
			return vis;
		}
		// Multiline components are chosen before enumeration, so a multiline field with an
		// enumeration is shown as a multiline string.
		if (style.isComponentMulti()) {
			vis = createMultilineStringView(type, context);
			return vis;
		}
		// Enumeration is tested before the data-type checks; for example, a numeric field with an
		// enumeration and no actAs gets a select-type view, not SimpleTypeNumericView.
		if (style.isEnumeration()) {
			if (style.isEnumerationAsRadioButton()) {
				vis = createRadioButtonView(type, context);
				return vis;
			} else if (style.isEnumerationAsCheckBox()) {
				// The checkbox view and the plain select box below are built directly with context
				// and never consult getVisualizerMapping, so a registered mapping cannot replace
				// them.
				vis = new SimpleTypeMultiCheckboxView(type, context);
				return vis;
			} else if (style.isEnumerationAsListBox()) {
				vis = createComboListView(type, context);
			} else if (useComboboxImpl(type, style)) {
				vis = createComboboxView(type, context);
			} else {
				vis = new SimpleTypeSelectBoxView(type, context);
			}
			return vis;
		}
		if (type.isKey()) {
			vis = createKeyView(type, context);
			return vis;
		}
		if (type.isKeyRef()) {
			vis = createKeyRefView(type, context);
			return vis;
		}
		if (type.isString()) {
			vis = createStringView(type, context);
			return vis;
		}
		if (type.isBoolean()) {
			vis = createBooleanView(type, context);
			return vis;
		}
		if (type.isNumber()) {
			vis = createNumberView(type, context);
			return vis;
		}
		if (type.isDate()) {
			vis = createDateView(type, context);
			return vis;
		}
		if (type.isDateTime()) {
			vis = createDateTimeView(type, context);
			return vis;
		}
		if (type.isTime()) {
			vis = createTimeView(type, context);
			return vis;
		}
		// Types that match none of the checks above fall back to a single-line string view.
		vis = createStringView(type, context);
		return vis;
	}

	/**
	 * True if any of four settings holds: the DOM uses a form definition, the editable combobox is
	 * enabled, the advanced combobox is requested, or a leaf enumeration string configuration
	 * exists.
	 */
	private boolean useComboboxImpl(SimpleType type, StyleDefinition style) {
		return (type.getDOM().isUsingFormDefinition()) || (style.isEditableComboBoxEnabled())
				|| (style.isEnumerationAsAdvancedComboBox())
				|| (style.getLeafEnumerationStringConfiguration() != null);
	}

	protected Visualizer createLabelView(SimpleType type, Type context) {
		Visualizer vis = getVisualizerMapping(SimpleTypeLabelView.class.getSimpleName(),
				type, context);
		vis = vis != null ? vis : (Visualizer) new SimpleTypeLabelView(type);
		return vis;
	}

	protected Visualizer createMultilineStringView(SimpleType type, Type context) {
		Visualizer vis = getVisualizerMapping(
				SimpleTypeMultilineStringView.class.getSimpleName(), type, context);
		vis = vis != null ? vis : (Visualizer) new SimpleTypeMultilineStringView(type);
		return vis;
	}

	protected Visualizer createFormulaEditorView(SimpleType type, Type context) {
		Visualizer vis = getVisualizerMapping(FormulaView.class.getSimpleName(), type,
				context);
		vis = vis != null ? vis : (Visualizer) new FormulaView(type);
		return vis;
	}

	protected Visualizer createRadioButtonView(SimpleType type, Type context) {
		Visualizer vis = getVisualizerMapping(
				SimpleTypeRadioView.class.getSimpleName(), type, context);
		vis = vis != null ? vis : (Visualizer) new SimpleTypeRadioView(type);
		return vis;
	}

	protected Visualizer createComboboxView(SimpleType type, Type context) {
		Visualizer vis = getVisualizerMapping(SimpleTypeComboView.class.getSimpleName(),
				type, context);
		vis = vis != null ? vis : (Visualizer) new SimpleTypeComboView(type);
		return vis;
	}

	protected Visualizer createComboListView(SimpleType type, Type context) {
		Visualizer vis = getVisualizerMapping(
				SimpleTypeComboListView.class.getSimpleName(), type, context);
		vis = vis != null ? vis : (Visualizer) new SimpleTypeComboListView(type);
		return vis;
	}

	protected Visualizer createKeyView(SimpleType type, Type context) {
		Visualizer vis = getVisualizerMapping(KeyView.class.getSimpleName(), type, context);
		vis = vis != null ? vis : (Visualizer) new KeyView(type);
		return vis;
	}

	protected Visualizer createKeyRefView(SimpleType type, Type context) {
		Visualizer vis = getVisualizerMapping(KeyRefView.class.getSimpleName(), type,
				context);
		vis = vis != null ? vis : (Visualizer) new KeyRefView(type);
		return vis;
	}

	protected Visualizer createDateView(SimpleType type, Type context) {
		Visualizer vis = getVisualizerMapping(SimpleTypeDateView.class.getSimpleName(),
				type, context);
		vis = vis != null ? vis : (Visualizer) new SimpleTypeDateView(type);
		return vis;
	}

	protected Visualizer createBooleanView(SimpleType type, Type context) {
		Visualizer vis = getVisualizerMapping(
				SimpleTypeBooleanView.class.getSimpleName(), type, context);
		vis = vis != null ? vis : (Visualizer) new SimpleTypeBooleanView(type);
		return vis;
	}

	protected Visualizer createNumberView(SimpleType type, Type context) {
		Visualizer vis = getVisualizerMapping(
				SimpleTypeNumericView.class.getSimpleName(), type, context);
		vis = vis != null ? vis : (Visualizer) new SimpleTypeNumericView(type);
		return vis;
	}

	protected Visualizer createStringView(SimpleType type, Type context) {
		Visualizer vis = getVisualizerMapping(SimpleTypeStringView.class.getSimpleName(),
				type, context);
		vis = vis != null ? vis : (Visualizer) new SimpleTypeStringView(type);
		return vis;
	}

	protected Visualizer createTimeView(SimpleType type, Type context) {
		// The mapping key is a literal rather than the class's simple name, so renaming
		// SimpleTypeTimeView would not change this key.
		Visualizer vis = getVisualizerMapping("SimpleTypeTimeView", type, context);
		vis = vis != null ? vis : (Visualizer) new SimpleTypeTimeView(type);
		return vis;
	}

	protected Visualizer createDateTimeView(SimpleType type, Type context) {
		Visualizer vis = getVisualizerMapping(
				SimpleTypeDateTimeView.class.getSimpleName(), type, context);
		vis = vis != null ? vis : (Visualizer) new SimpleTypeDateTimeView(type);
		return vis;
	}

	/**
	 * Simple type lists honour only the serial list style; paging and tab settings have no effect
	 * and give SimpleTypeListView.
	 */
	public Visualizer createView(SimpleTypeList type, Type context, Visualizer parent) {
		Visualizer vis = null;
		XUIDefinition xuiDef = type.getXUIDefinition(context, false, false);
		if ((xuiDef != null) && (xuiDef.getStyle().isUsingSerialList())) {
			vis = getVisualizerMapping(SerialListView.class.getSimpleName(), type,
					context);
			vis = vis != null ? vis : (Visualizer) new SerialListView((ListType) type);
			return vis;
		}
		vis = getVisualizerMapping(SimpleTypeListView.class.getSimpleName(), type,
				context);
		vis = vis != null ? vis : (Visualizer) new SimpleTypeListView((ListType) type);
		return vis;
	}

	/**
	 * Virtual types get no view from this path; createVirtualVisualizer builds their visualizer
	 * instead.
	 */
	public Visualizer createView(VirtualType type, Type context, Visualizer parent) {
		return null;
	}

	@SuppressWarnings("unchecked")
	public Visualizer getPluginFor(Type type, Type context) throws PluginException {
		StyleDefinition style = type.getXUIDefinition(context).getStyle();
		Class visualizerClass = style.getPluginBean().getPluginClass(
				type.getDOM().getCustomClassloader());
		try {
			// Both checks throw inside the try, so they reach the caller as a PluginException like
			// any other failure.
			if (visualizerClass == null) {
				throw new Exception("Plugin class not found for: " + type.getPrefixedXPathLocation());
			}
			if (!HTMLVisualizer.class.isAssignableFrom(visualizerClass)) {
				throw new Exception(
						"Plugins for the HTMLFactory must implement interface 'HTMLVisualizer':"
								+ visualizerClass.getName());
			}
			Constructor visualizerConstructor = visualizerClass.getConstructor(style.getPluginBean()
					.getParameterClasses());
			Visualizer visualizer = (Visualizer) visualizerConstructor
					.newInstance(style.getPluginBean().getParameters(type));
			// Model and context are set before build so that build can read them.
			visualizer.setModel(type);
			visualizer.setContext(context);
			visualizer.build();

			if (!type.getDOM().isXUIDOMInstance() && type.getDOM().isDebugMode()
					&& isXUIHTMLEditorAvailable()) {
				addXUIEditorWrapper((HTMLVisualizer) visualizer);
			}

			return visualizer;
		} catch (Throwable e) {
			LogRegistry.getInstance().error(
					getClass(),
					"PLUGIN-ERROR IN:" + type.getPrefixedXPathLocation() + ". Reason: "
							+ e.getMessage());
			throw new PluginException(e.getMessage());
		}
	}

	/**
	 * Rebuilds each visualizer registered for the model and sends its new representation to the
	 * client through the AJAX response.
	 */
	public void rebuildVisualizers(Type model) {
		List<Visualizer> vises = getAllVisualizers(model);
		for (int v = 0; v < vises.size(); v++) {
			// Expects every registered visualizer to be an HTMLVisualizer; any other kind would
			// raise a ClassCastException here.
			HTMLVisualizer aVis = (HTMLVisualizer) vises.get(v);
			// Released views are skipped, so no update is sent for a view that is no longer shown.
			if (aVis.isViewReleased()) {
				continue;
			}
			aVis.getRenderedViewID();
			Visualizer newVis = rebuildVisualizer(aVis);
			AbstractAJAXHTMLResponse.updateRepresentation((HTMLVisualizer) newVis);
		}
	}

	/**
	 * Walks start and its descendants as listed by DOMHelper.getAllChilds, with includingRoot
	 * passed through, and appends each node's visualizers to one list in that node order.
	 */
	public List<Visualizer> getVisualizerStructure(Type start, boolean includingRoot) {
		List<Type> childs = DOMHelper.getAllChilds(start, includingRoot);
		ArrayList<Visualizer> vises = new ArrayList<Visualizer>();
		for (int c = 0; c < childs.size(); c++) {
			Type aChild = childs.get(c);
			getAllVisualizers(vises, aChild);
		}
		return vises;
	}

	public List<Visualizer> getVisualizerStructure(Visualizer vis, boolean includingRoot) {
		// Uses the visualizer's model as the starting node, so the result covers every visualizer
		// of that subtree, not just this one.
		List<Visualizer> visis = getVisualizerStructure(vis.getModel(), includingRoot);
		return visis;
	}

	public boolean isHTMLFactory() {
		return true;
	}

	public String getRendererID() {
		return RENDERER_ID;
	}

	public int getRendererType() {
		return 2;
	}

	/**
	 * Runs the superclass initialization first, then attaches the editor wrapper under the same
	 * debug condition used in createPlugin.
	 */
	protected void initializeVisualizer(boolean pluginCreated, Type type, Type context,
			Visualizer visualizer) {
		super.initializeVisualizer(pluginCreated, type, context, visualizer);

		if ((visualizer instanceof HTMLVisualizer) && !type.getDOM().isXUIDOMInstance()
				&& type.getDOM().isDebugMode() && isXUIHTMLEditorAvailable()) {
			addXUIEditorWrapper((HTMLVisualizer) visualizer);
		}
	}

	/**
	 * Appends a collapsible debug box to the rendered container and returns the same visualizer;
	 * any exception, for example a failed cast, is swallowed and the view is left as it was.
	 */
	public Visualizer decorateWithDebugInfos(Visualizer vis) {
		try {
			HTMLVisualizer hVis = (HTMLVisualizer) vis;
			HtmlContainerWidget rendered = (HtmlContainerWidget) hVis.getRenderedComponent();
			// Simple type views get the box on the parent of their editor component rather than on
			// the rendered component.
			if (hVis instanceof SimpleTypeView) {
				rendered = ((SimpleTypeView) hVis).getHtmlEditorComponent().getParent();
			}

			StringBuffer sb = new StringBuffer();

			StringBuffer header = getComponentInfoHeader(vis);

			// Removes earlier debug boxes first, so repeated calls replace the box instead of
			// stacking copies.
			rendered.removeHtmlWidgetsByClass("debugInfoClass");

			String compInfo = getComponentInfo(vis, "<br/>");
			// Each line is put in front of the text, so the box reads FocusID, then ID, then the
			// component info.
			compInfo = "ID:" + hVis.getRenderedViewID() + "<br/>" + compInfo;
			compInfo = "FocusID:" + hVis.getFocusFieldID() + "<br/>" + compInfo;
			// The title is the component header followed by the var name in square brackets, and
			// the box id is "debugInfo_" plus the rendered view ID.
			HtmlUtils.createCollapsibleBorder(vis.getModel().getDOM().getUser(), sb, compInfo,
					header.toString()
							+ (hVis.getModel().getVarName() != null ? "[" + hVis.getModel().getVarName()
									+ "]" : ""), "debugInfo_" + hVis.getRenderedViewID(), true,
					"border-color:#d51fe5", "position:relative;background-color:white;");
			// Escaping is turned off because sb holds the HTML markup produced by
			// createCollapsibleBorder.
			rendered.appendChild(new HtmlDiv().setClassAttribute("debugInfoClass").setAutoEscape(false)
					.setText(sb.toString()));
		} catch (Exception e) {
		}
		return vis;
	}

	/**
	 * Builds the header in this order: the bolded name, the var name in parentheses, the include
	 * type between spaces, the occurrence bounds of simple types, and the XUI origin URL.
	 */
	public static StringBuffer getComponentInfoHeader(Visualizer vis) {
		StringBuffer header = new StringBuffer(StringUtil.toHTMLBold(vis.getModel().getName()));
		if (vis.getModel().getVarName() != null) {
			header.append("(");
			header.append(vis.getModel().getVarName());
			header.append(")");
		}
		Type.INCLUDE_TYPE incType = vis.getModel().getIncludeType();
		if (incType != null) {
			header.append(" ");
			header.append(incType);
			header.append(" ");
		}
		// Only simple models get bounds; for example, minOccurs 0 and maxOccurs 1 append "(0,1) ".
		if (vis.getModel().isSimple()) {
			int max = ((SimpleType) vis.getModel()).getSchemaElement().getMaxOccurs();
			int min = ((SimpleType) vis.getModel()).getSchemaElement().getMinOccurs();
			header.append("(");
			header.append(min);
			header.append(",");
			header.append(max);
			header.append(") ");
		}
		// Example: a simple model named "age" with var name "a", no include type, bounds 0 and 1,
		// and no URL gives the bolded "age" followed by "(a)(0,1) ".
		if (vis.getStyle().getXUIDefinition().getUrlLocation() != null) {
			header.append(" xuiOrigin: " + vis.getStyle().getXUIDefinition().getUrlLocation());
		}
		return header;
	}

	public void initRendererClasses(Document document) {
		GlobalDefinition gDef = document.getGlobalDefinition();
		// Nothing is registered unless field controls are enabled; the notes and ILB actions then
		// each depend on their own flag.
		if (gDef.isUsingFieldControls()) {
			if (gDef.isShowNotesAction()) {
				gDef.addVisualizerAction(new NoteTypeAction());
			}
			if (gDef.isShowILBAction()) {
				gDef.addVisualizerAction(new ILBAction());
			}
			// Developer actions appear in debug mode, for a developer user, or for a developer
			// login outside demo mode; for example, a developer login in demo mode without debug
			// mode gets none.
			if ((document.isDebugMode())
					|| ((document.getUser() != null)
							&& ((document.getUser().isDeveloper()) || ((document.getUser()
									.isDeveloperLogin()) && (!document.getUser().isDemoMode()))))) {
				gDef.addVisualizerAction(new ShowComponentInfoAction());
				gDef.addVisualizerAction(new ShowRepresentationInfoAction());
				gDef.addVisualizerAction(new SerializeNodeXMLInfo());
				// EditXMLAction is registered twice, once with the default constructor and once
				// with the true flag, giving two separate actions.
				gDef.addVisualizerAction(new EditXMLAction());
				gDef.addVisualizerAction(new EditXMLAction(true));
				gDef.addVisualizerAction(new EvalMathAction());
			}
		}
	}

	public IUser createDefaultUser(Document document) {
		// The new user takes its language from the document's global definition.
		return new DefaultHTMLUserImpl(document.getGlobalDefinition().getLanguage(false));
	}

	protected Visualizer createVirtualVisualizer(Type model, Type ctx) {
		// Builds the visualizer directly, with no mapping lookup.
		return new VirtualVisualizer(model, ctx);
	}
}
