/*
 * Builds a debugging dialog that describes one HTML visualizer, its model and their configuration,
 * exposed as the stateless sub-action getVisualizerInfo. getAction emits the client call that
 * posts that sub-action, concern matches it by name, and perform opens a 1024x768 resizable,
 * draggable dialog. The dialog title is "info" followed by getComponentInfoHeader, and its body is
 * getComponentInfo. getComponentInfo runs fifteen section builders in a fixed order, all appending
 * to one shared StringBuffer. Most builders fill a fresh key/value HtmlTable through the addInfo
 * helpers and append a collapsible panel only when resultT.getRows() is positive.
 */
package com.brirelin.html.action.info;

import com.brirelin.core.dom.CodeSetEntry;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.FormWizardSerializationModifier;
import com.brirelin.core.rule.Rule;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.schema.SchemaType;
import com.brirelin.core.type.AbstractListType;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.FieldNote;
import com.brirelin.core.util.MapHelper;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.VisualizerActionResult;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.xui.IVisualizerAction;
import com.brirelin.core.xui.NLS;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.core.xui.TableCell;
import com.brirelin.core.xui.XUIDefinition;
import com.brirelin.html.action.DefaultStatelessTypeAction;
import com.brirelin.html.servlet.tools.LinkHelper;
import com.brirelin.html.servlet.tools.response.action.ShowDialogAction;
import com.brirelin.html.visualizers.HTMLVisualizer;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlTable;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableRow;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;
import com.brirelin.objectivehtml.utils.HtmlUtils;

import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The only fields are constants, and every builder is static and works from its arguments, so one
 * instance can serve any number of visualizers.
 */
public class ShowComponentInfoAction extends DefaultStatelessTypeAction {

	/**
	 * HTML character reference for a line feed; the StringBuffer addInfoIfNotEmpty puts it before
	 * each header entry so every entry starts on its own line.
	 */
	private static final String newLineHTMLTextAREA = "&#10;";
	/**
	 * Sent as the subAction parameter by getAction and compared in concern; the two must keep
	 * using this same constant or the request will not be routed back here.
	 */
	public static final String ACTION_NAME = "getVisualizerInfo";

	/**
	 * Returns a script call string, not a URL: LinkHelper addresses the visualizer by its XPath
	 * encoding and asks for the performStateLess handler with "&subAction=getVisualizerInfo",
	 * which later reaches concern and perform.
	 */
	public Object getAction(HTMLVisualizer vis) {
		String params = "&subAction="+ACTION_NAME;
		String functionCall = LinkHelper.buildVisualizerActionFunctionCall(XPathEncoder.encode(vis), "performStateLess", params, false);
		return functionCall;
	}

	/**
	 * Produces an HTML snippet of name, value preview, visualizer class, context name and optional
	 * refID, separated by <br/>; pos is not used.
	 */
	public String getTitle(HTMLVisualizer vis,IVisualizerAction.VIEW_POSITION pos) {
		// Defaults to a single space so that non-simple models still yield an empty value line
		// between the two breaks.
		String value = " ";
		if(vis.getModel().isSimple()){
			String display = StringUtil.cut(vis.getModel().getDisplayValue(), 8, "... ");
			// The cut preview is HTML-escaped before insertion; if StringUtil.cut gives null,
			// escaping is skipped and concatenation writes the text "null".
			if(display != null){
				display = StringUtil.escapeHTML(display);
			}
			value = " value: "+ display+" ";
		}
		String refID = null;
		// refID is taken from the type that FormWizardSerializationModifier resolves for the
		// model, and is escaped because it is placed in markup.
		Type refIDType = FormWizardSerializationModifier.evalRefIDType(vis.getModel());
		if( refIDType != null && refIDType.getPlainValue()!= null){
			refID = StringUtil.escapeHTML(refIDType.getPlainValue());
		}

		
		// varName wins when set and is preceded by a space; otherwise the node name follows
		// "Name:" directly. A missing context prints "ctx:null", and the refID line is appended
		// only when one was found.
		return "Name:"+((vis.getModel().getVarName() !=null)?" "+vis.getModel().getVarName()+"<br/>":vis.getModel().getName()+"<br/>")+
							value+"<br/>"+((Object)vis).getClass().getSimpleName()+" "+					
							" ctx:"+((vis.getContext() != null)?vis.getContext().getName():"null")+
							((refID !=null)?"<br/>refID:"+refID:"");
	}
	/**
	 * No extra title content is supplied beyond getTitle.
	 */
	public String getTitleContent(HTMLVisualizer vis,IVisualizerAction.VIEW_POSITION pos) {
		return null;
	}
	/**
	 * Exact, case-sensitive match; a null actionName gives false because equals is called on the
	 * constant.
	 */
	public boolean concern(String actionName, HTMLVisualizer vis) {
		return ACTION_NAME.equals(actionName);
	}
	public com.brirelin.core.xui.IVisualizerAction.VIEW_POSITION getViewPosition() {
		return IVisualizerAction.VIEW_POSITION.rightComp;
	}
	/**
	 * actionName and request are not read. The dialog is configured on the object returned by
	 * showMessage, and null is returned as the action result.
	 */
	public VisualizerActionResult perform(String actionName, Object request, HTMLVisualizer vis) {

		ShowDialogAction.showMessage(vis.getModel(),"info"+getComponentInfoHeader(vis),ShowComponentInfoAction.getComponentInfo(vis),1024,768)
		.setResizeable(true).setDragable(true);
		return null;
	}

	/**
	 * Builds the dialog title suffix. For example, a simple model named "street" with no varName,
	 * no refID, no include type and schema cardinality 0 and 1 gives "&#10;nodeName
	 * :street&#10;cardinality :(0,1)", followed by the xuiOrigin entry when it is set.
	 */
	public static StringBuffer getComponentInfoHeader(Visualizer vis) {

		// Entries are added in this order: nodeName, varName, refID, incType, cardinality,
		// xuiOrigin. Null values are skipped, but non-null empty strings still produce an entry.
		StringBuffer header = new StringBuffer();

		addInfoIfNotEmpty(header,"nodeName", vis.getModel().getName());
		addInfoIfNotEmpty(header,"varName", vis.getModel().getVarName());
		Type refParent = null;
		// In wizard mode the refID client property is read from the nearest ancestor matching
		// "element|group". The resource-info null check comes first so that DOMs without resource
		// info skip the lookup.
		if(vis.getModel().getDOM().getResourceInfo() != null && vis.getModel().getDOM().getResourceInfo().isWizardMode()){
			refParent = DOMHelper.getParent(vis.getModel(),"element|group");
		}
		// Falls back to the model itself when not in wizard mode or when no such ancestor exists,
		// so refParent is non-null before getClientProperty is called.
		if(refParent == null)refParent = vis.getModel();
		addInfoIfNotEmpty(header,"refID", refParent.getClientProperty("uiComponentRefID"));
		Type.INCLUDE_TYPE incType = vis.getModel().getIncludeType();
		addInfoIfNotEmpty(header,"incType", incType);
		if(vis.getModel().isSimple()){
			// Cardinality is reported only for simple models and comes from their schema element.
			// Min and max are ints, so the entry is never skipped; for example min 1 and max 5
			// give "(1,5)".
			int max =((SimpleType)vis.getModel()).getSchemaElement().getMaxOccurs();
			int min = ((SimpleType)vis.getModel()).getSchemaElement().getMinOccurs();
			addInfoIfNotEmpty(header,"cardinality","(" + min + "," + max + ")");
		}
		addInfoIfNotEmpty(header,"xuiOrigin", vis.getStyle().getXUIDefinition().getUrlLocation());
		return header;
	}

	/**
	 * Builds the HTML info sections (type, style, resource, XUI XML, schema, errors,
	 * schema element, visualizer, notes, plugins, codes, NLS, rules, overwritten and
	 * changed children) for the given visualizer.
	 */
	public static String getComponentInfo(Visualizer aVis) {

		// Callers must pass an HTMLVisualizer; any other Visualizer fails this cast with a
		// ClassCastException before any section is built.
		HTMLVisualizer vis = (HTMLVisualizer)aVis;	
		Type model = vis.getModel();
		// Each section builder appends its panel to this buffer, so the order of the calls below
		// is the order of the panels in the dialog.
		StringBuffer txt = new StringBuffer();
		getTypeInfo(vis,model,txt);
		getStyleInfo(vis, model, txt);
		getResourceInfo(vis, model, txt);
		getXUIXMLInfo(vis, model, txt);
		getSchemaInfo(vis,model,txt);
		getErrorInfo(vis, model, txt);
		getSchemaElementInfo(vis, model, txt);
		getVisualizerInfo(vis, model, txt);
		getNotesInfo(vis, model, txt);
		getPluginsInfo(vis, model, txt);
		getCodesInfo(vis, model, txt);
		getNLSInfo(vis, model, txt);
		getRulesInfo(vis, model, txt);
		getOverwrittenInfo(vis, model, txt);
		getChangedTypesInfo(vis,model,txt);
		return txt.toString();
	}



	private static void getTypeInfo(HTMLVisualizer vis, Type model, StringBuffer txt) {
		HtmlTable resultT = createKeyValueHTMLTable();
		// An empty string replaces a null varName, so the varName row and the panel title never
		// show "null".
		String varName = ((model.getVarName() !=null)? model.getVarName():"");
		addInfoIfNotEmpty(resultT,"xPath",model.getXPathLocation());

		// isElementBound is boxed to a non-null Boolean, so this row is always present even though
		// the helper skips nulls.
		addInfoIfNotEmpty(resultT,"boundFromXML",model.isElementBound());
		addInfo(resultT,"varName",varName );
		
		// addInfo keeps the row even when buildVarTree returns null, so the varTree key is always
		// listed.
		addInfo(resultT,"varTree",DOMHelper.buildVarTree(model));
		addInfoIfNotEmpty(resultT,"xuiURL",model.getXUIDefinition().toString());

		addInfoIfNotEmpty(resultT,"includeType", model.getIncludeType());
		addInfoIfNotEmpty(resultT,"AbsoluteXPathLocation", model.getAbsoluteXPathLocation());
		addInfoIfNotEmpty(resultT,"GlobalTypesXPaths", model.getGlobalTypesXPaths());
		addInfoIfNotEmpty(resultT,"Namespace", model.getNamespace());
		addInfoIfNotEmpty(resultT,"PrefixedXPathLocation", model.getPrefixedXPathLocation());
		addInfoIfNotEmpty(resultT,"QName", model.getQName());
		addInfoIfNotEmpty(resultT,"SerializableFlag", model.getSerializableFlag());
		addInfoIfNotEmpty(resultT,"TreeID", model.getTreeID());
		addInfoIfNotEmpty(resultT,"TypeClassification", model.getTypeClassification());
		addInfoIfNotEmpty(resultT,"VisualName", model.getVisualName());
		addInfoIfNotEmpty(resultT,"ProcessingInstructions", ((AbstractType)model).getProcessingInstructions());
		addInfoIfNotEmpty(resultT,"Properties", MapHelper.toString(model.getClientProperties()));

		// All boolean flags are packed into one space-separated row, for example "isAbstract:false
		// isAnonymous:true ...", instead of seventeen separate rows.
		StringBuilder isStr = new StringBuilder();
		isStr.append("isAbstract:"+model.isAbstract());
		isStr.append(" isAnonymous:"+model.isAnonymous());
		isStr.append(" isAttribute:"+model.isAttribute());
		isStr.append(" isChoice:"+model.isChoice());
		isStr.append(" isDerived:"+model.isDerived());
		isStr.append(" isEditingType:"+model.isEditingType());
		isStr.append(" isGlobal:"+model.isGlobal());
		isStr.append(" isILB:"+model.isILB());
		isStr.append(" isMandatoryAxis:"+model.isMandatoryAxis());
		isStr.append(" isInChoosenAxis:"+model.isInChoosenAxis());		
		isStr.append(" isIncluded:"+model.isIncluded());
		isStr.append(" isRequired:"+model.isRequired());
		isStr.append(" isTransient:"+model.isTransient());
		isStr.append(" isUserInstanciated:"+model.isUserInstanciated());
		isStr.append(" isKey:"+model.isKey());
		isStr.append(" isKeyContext:"+model.isKeyContext());
		isStr.append(" isKeyRef:"+model.isKeyRef());
		addInfoIfNotEmpty(resultT,"is",isStr.toString());
		
		// For simple models the current, plain, display and original values use addInfo, so their
		// rows appear even when the value is null, which keeps "no value" visible.
		if(model.isSimple()){
			addInfo(resultT,"nodeValue",model.getValue());
			addInfo(resultT,"plainValue",model.getPlainValue());
			addInfo(resultT,"displayValue",model.getDisplayValue());
			
			addInfo(resultT,"initialValue",((SimpleType)model).getOriginalValue());
			String def = ((SimpleType)model).getDefaultValue();
			if(def != null){
				addInfoIfNotEmpty(resultT,"default",def);
			}
			String defNull = ((SimpleType)model).getDefaultNullValue();
			if(defNull != null){
				addInfoIfNotEmpty(resultT,"defNull",defNull);
			}
		}else{
			// Lists report only their original size; their current children are not listed here.
			if(model.isList())addInfo(resultT,"initialSize",((AbstractListType)model).getOriginalSize());
			if(((AbstractType) model).hasDisplayValue()){
				addInfo(resultT,"displayValue",model.getDisplayValue());
			}
		}
		if(model.isChoice()){
			addInfo(resultT,"isChoice",model.isChoice());
			// A choice with nothing chosen shows the literal text "null" rather than dropping the
			// row.
			addInfo(resultT,"choosenType",((model.getChoosenType()!= null)?model.getChoosenType().getName():"null"));
		}
		addInfoIfNotEmpty(resultT,"use Null Ctx", model.useNullContextView());
		// Possible contexts are listed only when there are at least two; a single context would
		// add nothing beyond the ctx row in the visualizer panel.
		if(model.getViewContextTypes() != null && model.getViewContextTypes().length > 1){
			addInfoIfNotEmpty(resultT,"possible Ctx", ArrayUtil.toString(model.getViewContextTypes(),", "));
		}
		// The panel title combines the model's runtime class, name and varName. For example, a
		// model named "street" with no varName gives "Type: <class> (street) " with a trailing
		// space.
		if(resultT.getRows() >0)
			HtmlUtils.createCollapsibleBorder(vis.getUser(), txt,resultT.toString(), "Type: "+((Object)model).getClass().getSimpleName()+" ("+model.getName()+") "+varName, "serializedTypeInfo",true);

	}

	/**
	 * Each error contributes up to six rows to the same table with no separator, so the errors
	 * appear one after another. A null error list produces no panel.
	 */
	private static void getErrorInfo(HTMLVisualizer vis, Type model,
			StringBuffer txt) {

		HtmlTable resultT = createKeyValueHTMLTable();
		List<com.brirelin.core.error.Error> errors = model.getDOM().getErrorController().getErrorsForType(model);
		if(errors != null){
			for(int e=0;e<errors.size();e++){
				com.brirelin.core.error.Error error = errors.get(e);
				addInfoIfNotEmpty(resultT,"ErrorHolder",error.getErrorHolder());
				addInfoIfNotEmpty(resultT,"ErrorType",error.getErrorType());
				addInfoIfNotEmpty(resultT,"HolderXPath",error.getHolderXPath());
				addInfoIfNotEmpty(resultT,"Classification",error.getClassification());
				addInfoIfNotEmpty(resultT,"MessageText",error.getMessageText());
				addInfoIfNotEmpty(resultT,"Raiser",error.getRaiser());
			}
		}			
		if(resultT.getRows() >0)
			HtmlUtils.createCollapsibleBorder(vis.getUser(), txt,resultT.toString(), "Error: "+model.getName(), "serializedErrorsInfo",true);
	
	}

	/**
	 * The "SchemaType:" and "SchemaElement:" rows have an empty, non-null value, so they are
	 * always added; this section therefore always has rows and is always appended.
	 */
	private static void getSchemaInfo(HTMLVisualizer vis, Type model, StringBuffer txt) {

		HtmlTable resultT = createKeyValueHTMLTable();
		SchemaType scType = model.getSchemaType();
		addInfoIfNotEmpty(resultT,"SchemaType:","");
		// Facet rows such as RegEx and MinLength are read only when the schema type is simple,
		// because they require the SchemaSimpleType cast.
		if(scType.isSimple()){
			addInfoIfNotEmpty(resultT,"RegEx",((SchemaSimpleType)scType).getRegularExpression());
			addInfoIfNotEmpty(resultT,"FractionDigits",((SchemaSimpleType)scType).getFractionDigits());
			addInfoIfNotEmpty(resultT,"MaxExclValue",((SchemaSimpleType)scType).getMaxExclValue());
			addInfoIfNotEmpty(resultT,"MaxInclValue",((SchemaSimpleType)scType).getMaxInclValue());
			addInfoIfNotEmpty(resultT,"MaxLength",((SchemaSimpleType)scType).getMaxLength());
			addInfoIfNotEmpty(resultT,"MinExclValue",((SchemaSimpleType)scType).getMinExclValue());
			addInfoIfNotEmpty(resultT,"MinInclValue",((SchemaSimpleType)scType).getMinInclValue());
			addInfoIfNotEmpty(resultT,"MinLength",((SchemaSimpleType)scType).getMinLength());
			addInfoIfNotEmpty(resultT,"PrimitiveDataType",((SchemaSimpleType)scType).getPrimitiveDataType());
			addInfoIfNotEmpty(resultT,"TotalDigits",((SchemaSimpleType)scType).getTotalDigits());
			addInfoIfNotEmpty(resultT,"Whitespace",((SchemaSimpleType)scType).getWhitespace());
		}
		addInfoIfNotEmpty(resultT,"TypeName",scType.getName());
		addInfoIfNotEmpty(resultT,"BaseName",scType.getBaseName());
		addInfoIfNotEmpty(resultT,"QName",scType.getQName());
		addInfoIfNotEmpty(resultT,"SchemaRefName",scType.getRefName());
		addInfoIfNotEmpty(resultT,"Namespace",scType.getNamespace());
		addInfoIfNotEmpty(resultT,"NamespacePrefix",scType.getNamespacePrefix());
		addInfoIfNotEmpty(resultT,"MinOccurs",scType.getMinOccurs());
		addInfoIfNotEmpty(resultT,"MaxOccurs",scType.getMaxOccurs());
		addInfoIfNotEmpty(resultT,"SchemaElement:","");
		if(resultT.getRows()>0)
			HtmlUtils.createCollapsibleBorder(vis.getUser(), txt,resultT.toString(), "SchemaType: "+model.getSchemaType().getName(), "serializedSchemaInfo",true);
		
	}

	/**
	 * Uses the schema element reached through the model's schema type, and the same panel id
	 * "serializedSchemaInfo" as the schema and notes sections.
	 */
	private static void getSchemaElementInfo(HTMLVisualizer vis, Type model,
			StringBuffer txt) {
		HtmlTable resultT = createKeyValueHTMLTable();
		SchemaType scType = model.getSchemaType();
		SchemaNode scElem = scType.getSchemaElement();
		// The annotation map is flattened to a string by MapHelper, so it is shown as text rather
		// than through addInfo's nested-table branch.
		addInfoIfNotEmpty(resultT,"Annotation",MapHelper.toString(scElem.getAnnotation()));
		addInfoIfNotEmpty(resultT,"FixedValue",scElem.getFixedValue());
		addInfoIfNotEmpty(resultT,"ID",scElem.getID());
		addInfoIfNotEmpty(resultT,"Location",scElem.getLocation());
		addInfoIfNotEmpty(resultT,"MinOccurs",scElem.getMinOccurs());
		addInfoIfNotEmpty(resultT,"MaxOccurs",scElem.getMaxOccurs());

		addInfoIfNotEmpty(resultT,"Name",scElem.getName());
		addInfoIfNotEmpty(resultT,"Namespace",scElem.getNamespace());
		addInfoIfNotEmpty(resultT,"NamespacePrefix",scElem.getNamespacePrefix());
		addInfoIfNotEmpty(resultT,"QName",scElem.getQName());
		addInfoIfNotEmpty(resultT,"RefName",scElem.getRefName());
		addInfoIfNotEmpty(resultT,"TargetNS",scElem.getTargetNS());

		if(resultT.getRows()>0)
			HtmlUtils.createCollapsibleBorder(vis.getUser(), txt,resultT.toString(), "SchemaElement: "+model.getSchemaType().getName(), "serializedSchemaInfo",true);
		
	}

	/**
	 * Each note becomes one row keyed by its date, formatted by the default-locale DateFormat,
	 * with toPI() as its value. Two notes on the same day give two rows with the same key.
	 */
	private static void getNotesInfo(HTMLVisualizer vis, Type model,
			StringBuffer txt) {

		HtmlTable resultT = createKeyValueHTMLTable();
		List<FieldNote> notes = model.getNotes();
		if(notes != null){
			for(int n=0;n<notes.size();n++){
				FieldNote aNote = notes.get(n);
				addInfoIfNotEmpty(resultT,DateFormat.getDateInstance().format(aNote.getDateTime()),aNote.toPI());
				}
			if(resultT.getRows() >0)
				HtmlUtils.createCollapsibleBorder(vis.getUser(), txt,resultT.toString(), "FieldNotes: "+model.getName(), "serializedSchemaInfo",true);
		}
		
	}

	private static void getStyleInfo(HTMLVisualizer vis, Type model, StringBuffer txt) {
		HtmlTable resultT = createKeyValueHTMLTable();
		// Reads the XUI definition for the visualizer's current context, which can differ from the
		// model's context-free definition used elsewhere in this dialog.
		XUIDefinition xuiDef = vis.getModel().getXUIDefinition(vis.getContext());
		StyleDefinition style = xuiDef.getStyle();
		String xuiURL = xuiDef.getUrlLocation();
		// When the definition has no URL, the DOM's XUI input is shown instead, converted by
		// StringUtil.toString with a null fallback.
		if(xuiURL == null && model.getDOM().getResourceInfo() != null){
			xuiURL = StringUtil.toString(model.getDOM().getResourceInfo().getXuiInput(), null);
		}
		addInfoIfNotEmpty(resultT,"context",((vis.getContext() != null)? vis.getContext().getXPathLocation():null));
		addInfoIfNotEmpty(resultT,"xuiURL",xuiURL);
		addInfoIfNotEmpty(resultT,"xuiXPath",xuiDef.getXUIXPath());
		addInfoIfNotEmpty(resultT,"css",style.getCSSStyle());
		addInfoIfNotEmpty(resultT,"Visible",style.isVisible());
		addInfoIfNotEmpty(resultT,"VisibleAtRuntime",style.isVisibleAtRuntime());
		addInfoIfNotEmpty(resultT,"Editable",style.isEditable());
		addInfoIfNotEmpty(resultT,"EditableAtRuntime",style.isEditableAtRuntime());		
		addInfoIfNotEmpty(resultT,"ReadOnly",style.isReadOnly());
		
		addInfoIfNotEmpty(resultT,"Renderable",style.isRenderable());
		addInfoIfNotEmpty(resultT,"rights",style.getRightsInfo(" "));
		addInfoIfNotEmpty(resultT,"Properties", MapHelper.toString(style.getProperties()));
		// Only the actAs row depends on this check. The list and simple branches below run in
		// every case, despite their indentation.
		if(style.getActAs() != null)
			addInfoIfNotEmpty(resultT,"actAs",style.getActAs());

			// List models show their ListInfo, while simple models show amount pattern, leaf
			// default value and leaf mask; each row appears only when that value is set.
			if(model.isList()){
				if(style.getListInfo() != null)addInfoIfNotEmpty(resultT,"ListInfo",style.getListInfo().toInfo());
			}else if(model.isSimple()){
				if(style.getAmountPattern() != null)
					addInfoIfNotEmpty(resultT,"AmountPattern",style.getAmountPattern());

				if(style.getLeafDefaultValue() != null)
					addInfoIfNotEmpty(resultT,"LeafDefaultValue",style.getLeafDefaultValue());

				if(style.getLeafMask() != null)
					addInfoIfNotEmpty(resultT,"getLeafMask",style.getLeafMask());

			}
			// This row reuses the label "VisibleAtRuntime" for the object getter, so the table can
			// contain two rows with that key.
			if(style.getVisibleAtRuntime() != null)
				addInfoIfNotEmpty(resultT,"VisibleAtRuntime",style.getVisibleAtRuntime());

			if(style.getSerializableDefault() != null){
				addInfoIfNotEmpty(resultT,"SerializableDefault",style.getSerializableDefault());

			}
		if(resultT.getRows() >0)
			HtmlUtils.createCollapsibleBorder(vis.getUser(), txt,resultT.toString(), "Style", "serializedStyleInfo",true);
	}

	private static void getResourceInfo(HTMLVisualizer vis,Type model, StringBuffer txt) {
		HtmlTable resultT = createKeyValueHTMLTable();
		if(model.getDOM().getResourceInfo() != null){
			// The info text is escaped first and newlines are converted afterwards. Reversing the
			// order would escape the generated line breaks and show them as literal text.
			String riInfo = StringUtil.convertJavaNewlineToHTML(StringUtil.escapeHTML(model.getDOM().getResourceInfo().getInfo().toString()));
			// Passed as an HtmlDiv, so addInfo appends it as a child widget. setAutoEscape(false)
			// keeps the line-break markup, whose surrounding text was already escaped.
			addInfoIfNotEmpty(resultT,"info",new HtmlDiv().setAutoEscape(false).setText(riInfo));
		}
		if(resultT.getRows()>0)
			HtmlUtils.createCollapsibleBorder(vis.getUser(), txt,resultT.toString(), "resourceInfo", "resourceInfo",true);
	}
	private static void getXUIXMLInfo(HTMLVisualizer vis, Type model, StringBuffer txt) {
		HtmlTable resultT = createKeyValueHTMLTable();
		if(model.getXUIDefinition().getXUIType() != null){
			// The XUI type is pretty-printed and then put through the same escape-then-convert
			// order as the resource info, so the XML is shown as readable text.
			String xml =DOMHelper.prettyPrint(model.getXUIDefinition().getXUIType());
			xml = StringUtil.convertJavaNewlineToHTML(StringUtil.escapeHTML(xml));			
			addInfoIfNotEmpty(resultT,"xuiXML",new HtmlDiv().setAutoEscape(false).setText(xml));
		}
		if(resultT.getRows()>0)
			HtmlUtils.createCollapsibleBorder(vis.getUser(), txt,resultT.toString(), "XUI_XML", "serializedXUI",true);
	}

	/**
	 * Convenience overload that places the table in a new, detached HtmlDiv.
	 */
	public static final HtmlTable createKeyValueHTMLTable(){
		return createKeyValueHTMLTable(new HtmlDiv());
	}
	
	/**
	 * Creates the two-column layout that every addInfo variant writes into: cell 0 holds the key
	 * and cell 1 the value. The header cells carry data-field "key" and "value", and only the key
	 * column is marked sortable.
	 */
	public static final HtmlTable createKeyValueHTMLTable(HtmlContainerWidget parent){
		HtmlTable resultT = new HtmlTable(parent , 0, 2);		
		resultT.setClassAttribute("jax-key-value-table");
		HtmlTableRow hRow = resultT.createTableHeading();		
		hRow.getTableCell(0).setAttribute("data-field", "key").setText("key").setClassAttribute("sortableColumn");
		hRow.getTableCell(1).setAttribute("data-field", "value").setText("value");
		return resultT;
		
	}
	private static void getPluginsInfo(HTMLVisualizer vis, Type model, StringBuffer txt) {
		HtmlTable resultT = createKeyValueHTMLTable();
		// Uses an empty label and escape false, so the markup produced by newline conversion
		// renders as line breaks.
		if(model.getStyle().getPluginBean() != null)
			addInfoIfNotEmpty(resultT,"",StringUtil.convertJavaNewlineToHTMLText(model.getStyle().getPluginBean().toInfo()), false);
		if(resultT.getRows()>0)
			HtmlUtils.createCollapsibleBorder(vis.getUser(), txt,resultT.toString(), "Plugin ("+StringUtil.substringAfter(model.getStyle().getPluginBean().getName(),".",true)+")", "serializedPlugin",true);
		
	}
	private static void getCodesInfo(HTMLVisualizer vis, Type model, StringBuffer txt) {
		HtmlTable resultT = createKeyValueHTMLTable();
		addInfoIfNotEmpty(resultT,"codeSetLocation",model.getStyle().getCodeSetLocation());
		addInfoIfNotEmpty(resultT,"defaultSelection",model.getStyle().getLeafEnumerationDefaultSelection());

		// Only the codeset name row depends on this check. The code set block below runs whenever
		// a non-empty code set exists.
		if(model.getStyle().getCodeSetName() != null)
			addInfoIfNotEmpty(resultT,"codeset",model.getStyle().getCodeSetName());
			
			if(model.getStyle().getCodeSet() != null && model.getStyle().getCodeSet().length > 0){
				
					addInfoIfNotEmpty(resultT,"isSchemaEnum",model.getStyle().hasSchemaEnumeration());
					CodeSetEntry ce= model.getStyle().getCodeSetEntry();
					CodeSetEntry ceAll = model.getStyle().getCodeSetEntryAll();
					// A resolved code set entry is preferred; without one, the raw codes are
					// listed joined by commas, for example "A,B,C".
					if(ce != null){
					addInfoIfNotEmpty(resultT,"codesetEntry",ce.toInfo());
					}else{ 	
					addInfoIfNotEmpty(resultT,"codesetEnum",ArrayUtil.toString(model.getStyle().getCodeSet(), ","));
					}
					if(ceAll != null)addInfoIfNotEmpty(resultT,"codesetEntryAll",ceAll.toInfo());
				
			}
			
		
		if(resultT.getRows()>0)
			HtmlUtils.createCollapsibleBorder(vis.getUser(), txt,resultT.toString(), "Codes", "serializedCodes",true);
		
		
	}
	private static void getVisualizerInfo(HTMLVisualizer vis, Type model,StringBuffer txt) {
		HtmlTable resultT = createKeyValueHTMLTable();
		addInfoIfNotEmpty(resultT,"renderedID",vis.getRenderedViewID());
		addInfoIfNotEmpty(resultT,"visClass",((Object)vis).getClass().getSimpleName());
		// Stays empty when there is no context, so the panel title ends with "CTX: " rather than
		// "null".
		String context = "";
		if(vis.getContext()!=null){
			addInfoIfNotEmpty(resultT,"ctx",vis.getContext().getXPathLocation());
			context = vis.getContext().getName();
		}
		// Shows "true ->" followed by the table cell's string form when the visualizer is placed
		// in a table layout, and "no" otherwise.
		addInfoIfNotEmpty(resultT,"usedInTableLayout",(vis.getStyle().getTableCell() !=null)?"true ->"+vis.getStyle().getTableCell():"no");
		addInfoIfNotEmpty(resultT,"hashCode",((Object)vis).hashCode());
		addInfoIfNotEmpty(resultT,"getRenderedComponentType",vis.getStyle().getRenderedComponentType());
		addInfoIfNotEmpty(resultT,"getRenderedLayoutCTX",vis.getStyle().getRenderedLayoutCTX());

		
		
		if(resultT.getRows()>0)
			HtmlUtils.createCollapsibleBorder(vis.getUser(), txt,resultT.toString(), "Visualizer:" +((Object)vis).getClass().getSimpleName()+" ("+vis.getRenderedViewID()+")"+" CTX: "+context, "serializedVis",true);
		
		
	}

	/**
	 * Header variant: appends a line-feed reference, then "label :value". Only null is skipped.
	 * For example, label "nodeName" and value "street" append "&#10;nodeName :street".
	 */
	private static void addInfoIfNotEmpty(StringBuffer info,String label, Object value) {
		if(value != null){
			info.append(newLineHTMLTextAREA);
			info.append(label);
			info.append(" :");
			info.append(value);
		}
	}
	/**
	 * Always adds a row; a null value still produces a row whose value cell text is null.
	 */
	public static final void addInfo(HtmlTable resultT,String label, Object value) {
		addInfo(resultT,label, value, true);
	}
	/**
	 * Skips only null values; empty strings and false still produce rows.
	 */
	public static final void addInfoIfNotEmpty(HtmlTable resultT,String label, Object value) {
		addInfo(resultT,label, value, false);
	}
	/**
	 * The ignoreNull flag, when true, keeps rows for null values. A Map becomes a nested key/value
	 * table inside the value cell, with one row per entry; its keys and values must be Strings, or
	 * the implicit generic casts throw. An HtmlWidget is appended as is, and anything else is
	 * rendered with toString().
	 */
	public static final void addInfo(HtmlTable resultT,String label, Object value, boolean ignoreNull) {
		if(value != null || ignoreNull){
			HtmlTableRow row = resultT.appendTableRow(false);
			row.getTableCell(0).appendClassAttribute("jax-font-bold").setText(label+" ");
			if(value instanceof Map){
				HtmlTable subTab = createKeyValueHTMLTable(row.getTableCell(1));					
			
				Iterator<Map.Entry<String, String>> vals = ((Map<String, String>)value).entrySet().iterator();
				int i=0;
				while (vals.hasNext()) {					
					HtmlTableRow sRow = subTab.appendTableRow(false);
					Map.Entry<String, String> entry = vals.next();
					sRow.getTableCell(0).setText(entry.getKey());
					sRow.getTableCell(1).setText(StringUtil.toString(entry.getValue(),null));
					i++;
				}
			}else if(value instanceof HtmlWidget){
				row.getTableCell(1).appendChild((HtmlWidget)value);
			}else{
			row.getTableCell(1).setText((value != null)? value.toString():null);
			}
		}
		
	}
	/**
	 * Puts all values in one row, with each value going to the cell at its own position. The row
	 * is created at the first value that is kept, so with ignoreNull false and all values null,
	 * nothing is added. Skipped values leave their cell empty.
	 */
	public static final void addInfo(HtmlTable resultT,boolean ignoreNull, Object... values ){
		HtmlTableRow row = null;
		for (int v=0;v< values.length;v++) {
			Object value = values[v];
			if(value != null || ignoreNull){
				if(row == null) row = resultT.appendTableRow(false);
				row.getTableCell(v).setText((value != null)? value.toString():null);
			}
		}		
	}
	/**
	 * Always stores value.toString() as text; the escape argument controls whether the cell
	 * escapes it, so false lets prebuilt markup render.
	 */
	private static void addInfoIfNotEmpty(HtmlTable resultT, String label,Object value, boolean escape) {
		if(value != null){
			HtmlTableRow row = resultT.appendTableRow(false);
			row.getTableCell(0).appendClassAttribute("jax-font-bold").setText(label + " ");
			row.getTableCell(1).setText(value.toString());
			row.getTableCell(1).setAutoEscape(escape);
		}
	}

	private static void getRulesInfo(HTMLVisualizer vis, Type model, StringBuffer txt) {
		HtmlTable resultT = createKeyValueHTMLTable();
		List<Rule> rules = null;
		// Rules declared by the XUI behaviour take precedence; only when no behaviour exists are
		// the DOM controller's rules for the model used.
		if(model.getXUIDefinition().getBehaviour() != null){
			rules = model.getXUIDefinition().getBehaviour().getRules();
		}else{
			rules = model.getDOM().getController().getRules(model, true);
		}
		if(rules != null && rules.size() >0){
			// Rows are labelled by list index, starting at Rule-0.
			for (int r = 0; r < rules.size(); r++) 
				addInfoIfNotEmpty(resultT,"Rule-"+r, rules.get(r).toString());
			if(resultT.getRows()>0)
				HtmlUtils.createCollapsibleBorder(vis.getUser(), txt,resultT.toString(), "Rules", "serializedRules",true);
			
		}		
	}
	
	/**
	 * The text is inserted verbatim between the tags, so any markup it contains must already be
	 * escaped for display inside a textarea.
	 */
	public static String intoTextArea(String html) {
		return "<textarea rows=\"10\" cols=\"70\"  >"+html+"</textarea>";
	}
	

	/**
	 * Most rows use addInfo, so labels, tooltips and help entries appear even when null. This
	 * shows which NLS keys are unset, and the label row alone makes the panel always appear.
	 */
	private static void getNLSInfo(HTMLVisualizer vis, Type model, StringBuffer txt) {
		HtmlTable resultT = createKeyValueHTMLTable();
		TableCell aCell = vis.getStyle().getTableCell();
		if(aCell != null){
			String cellLabel = aCell.getLabel();
			addInfo(resultT,"cellLabel",cellLabel);
		}
		
		addInfo(resultT,"label",model.getStyle().getLabelText());
		// Each resolved NLS key path, for label, caption and treeEntry, is shown only when
		// resolution returns a map, flattened to a string by MapHelper.
		Map<String, String> resolvedNLSKey = NLS.getNLSKeyPath(model.getDOM(), model, "label", null, null, null, null);
		if(resolvedNLSKey != null)
			addInfo(resultT,"resolvedLabelKey",MapHelper.toString(resolvedNLSKey));

		addInfo(resultT,"labelToolTip",model.getStyle().getLabelToolTip());
		addInfo(resultT,"captionLabel",model.getStyle().getCaptionTitleLabel());
		resolvedNLSKey = NLS.getNLSKeyPath(model.getDOM(), model, "caption", null, null, null, null);
		if(resolvedNLSKey != null)
			addInfo(resultT,"resolvedCaptionKey",MapHelper.toString(resolvedNLSKey));
		addInfo(resultT,"captionLabelToolTip",model.getStyle().getCaptionTitleToolTip());
		addInfo(resultT,"treeLabel",model.getStyle().getTreeLabelText());
		resolvedNLSKey = NLS.getNLSKeyPath(model.getDOM(), model, "treeEntry", null, null, null, null);
		if(resolvedNLSKey != null)		
			addInfo(resultT,"resolvedTreeKey",MapHelper.toString(resolvedNLSKey));
		
		addInfo(resultT,"CaptionTitleID",model.getStyle().getCaptionTitleID());
		addInfo(resultT,"ChoiceLabel",model.getStyle().getChoiceLabel());
		// VisibleChoiceNames is listed only alongside a non-empty ChoiceNames array.
		if(model.getStyle().getChoiceNames() != null && model.getStyle().getChoiceNames().length > 0){
			addInfo(resultT,"ChoiceNames",ArrayUtil.toString(model.getStyle().getChoiceNames(),","));
			addInfo(resultT,"VisibleChoiceNames",ArrayUtil.toString(model.getStyle().getVisibleChoiceNames(),","));
		}
		
		addInfo(resultT,"DialogLabel",model.getStyle().getDialogLabel());
		// The false and true texts are joined with a space; a missing text shows as "null".
		addInfo(resultT,"true/false",model.getStyle().getFalseNLS()+" "+model.getStyle().getTrueNLS());
		addInfo(resultT,"HelpText",model.getStyle().getHelpText());
		addInfo(resultT,"HelpURL",model.getStyle().getHelpURL());
		addInfo(resultT,"HintText",model.getStyle().getHintText());
		addInfo(resultT,"LeafLabelHRef",model.getStyle().getLeafLabelHRef());
		addInfo(resultT,"LabelChoiceText",model.getStyle().getLabelChoiceText());
		addInfo(resultT,"LeafLabelHRef",model.getStyle().getLeafLabelHRef());
		addInfo(resultT,"ValidationErrorMessage",model.getStyle().getValidationErrorMessage());

		if(resultT.getRows()>0)
			HtmlUtils.createCollapsibleBorder(vis.getUser(), txt,resultT.toString(), "NLS", "serializedNLS",true);

	}

	private static void getOverwrittenInfo(HTMLVisualizer vis, Type model, StringBuffer txt) {
		HtmlTable resultT = createKeyValueHTMLTable();
		List<Type> overwritten = DOMHelper.getOverwrittenChilds(model,null);
		// getOverwrittenChilds must return a non-null list, because size() is called without a
		// null check. The names are joined into a single row.
		if(overwritten.size() > 0 )addInfo(resultT,"overwrittenChilds", ArrayUtil.toString(DOMHelper.toStringNameArray(overwritten)));
		if(resultT.getRows()>0)
			HtmlUtils.createCollapsibleBorder(vis.getUser(), txt,resultT.toString(), "overwrittenChilds", "overwrittenChilds",true);
	}
	private static void getChangedTypesInfo(HTMLVisualizer vis, Type model, StringBuffer txt) {
		// For a simple model, changes are collected from its parent so that its changed siblings
		// are listed too; otherwise they are collected from the model itself.
		List<Type> chanedTypes = DOMHelper.getChangedTypes(model.isSimple()?model.getParent():model);

		HtmlTable resultT =  getChangeTypeInfo(chanedTypes);
		// Uses the eight-column change table instead of the key/value layout.
		if(resultT.getRows()>0)
		HtmlUtils.createCollapsibleBorder(vis.getUser(), txt,resultT.toString(), "changedChilds", "changedChilds",true);
	}
	/**
	 * Column order is name, ts, isBound, plainValue, origValue, pid, var, xpath; addChanedTypeInfo
	 * writes cells 0 to 7 in exactly this order, so both must change together.
	 */
	public static final HtmlTable crateChangedTypeTable(){
		return HtmlTable.create(0, "name","ts","isBound","plainValue","origValue","pid","var","xpath");
	}
	/**
	 * ts is the change timestamp in milliseconds, formatted short in the DOM user's locale. Plain
	 * and original values are filled only for simple types, and pid only when PIDs exist.
	 */
	public static final void addChanedTypeInfo(HtmlTableRow row, AbstractType cType){
		
		row.getTableCell(0).setText(cType.getName());
		row.getTableCell(1).setText(cType.getDOM().getUser().getLocale().formatDateTimeShort(new Date(cType.getChangedTS())));
		row.getTableCell(2).setText(cType.isElementBound()+"");
		if(cType.isSimple()){
			row.getTableCell(3).setText(cType.getPlainValue());
			row.getTableCell(4).setText(((SimpleType)cType).getOriginalValue());
		}
		if(cType.getPIDS() != null)row.getTableCell(5).setText(cType.getPIDS().toString());
		row.getTableCell(6).setText(cType.getVarName());
		row.getTableCell(7).setText(cType.getXPathLocation());

		
	}
	
	/**
	 * Adds one row per changed type, casting each to AbstractType. An empty list returns a table
	 * without data rows.
	 */
	public static final HtmlTable getChangeTypeInfo(List<Type> chanedTypes) {
		HtmlTable table = crateChangedTypeTable();
		for (int c = 0; c < chanedTypes.size(); c++) {
			HtmlTableRow row = table.appendTableRow(false);
			AbstractType cType = (AbstractType) chanedTypes.get(c);			
			addChanedTypeInfo(row,cType);
		}
		return table;
	}	
}
