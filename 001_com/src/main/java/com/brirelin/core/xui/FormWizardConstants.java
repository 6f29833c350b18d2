/*
 * Shared names for the tags of form definitions (pages, groups, elements and their config), CSS
 * class prefixes, variable prefixes, action names and the markers of context expressions, plus the
 * ElementType enum. ElementType pairs each element kind with the name used for it in the schema
 * and marks raster and table as not simple. Its static helpers read an element Type's config child
 * to find which kind was chosen or whether the element is flagged notSerializable.
 * FormWizardHelper implements this interface so it can use the names without qualifying them.
 */
package com.brirelin.core.xui;

import com.brirelin.core.type.Type;
import com.brirelin.core.util.StringUtil;

import java.util.regex.Pattern;

/**
 * This interface contains the constants
 * for the form wizard based classes
 */
public interface FormWizardConstants {

	//TAGs
	public static final String JAX_WIZ_VAL_TYPE_REF = "JAX_WIZ_VAL_TYPE";
	public static final String PAGE_TAG_NAME = "page";
	public static final String BY_REF_TAG = "byRef";
    public static final String NOT_SERIALIZABLE = "notSerializable";
	public static final String PARENT_CTX_TAG = "parentCtx";
	public static final String REF_TAG_ID = "refID";
	public static final String GROUP_TAG_NAME = "group";
	public static final String ELEMENT_TAG_NAME = "element";
	public static final String LAYOUT_PROPS = "layoutProps";
	public static final String LAYOUT_PROPS_COLSPAN = "colSpan";
	public static final String RULES_TAG_NAME = "rules";
	public static final String PROPERTIES_TAG_NAME = "properties";
	public static final String LAYOUT_TAG_NAME = "layout";
	public static final String TYPE_TAG_NAME = "type";
	public static final String CONFIG_TAG_NAME = "config";
	public static final String ID_TAG_NAME = "id";
	public static final String NAME_TAG_NAME = "name";
	/**
	 * The three structural tag names in page, group, element order; baseUIPattern below joins the
	 * same three names as alternatives.
	 */
	public static final String[] baseUIComParNames = {PAGE_TAG_NAME, GROUP_TAG_NAME, ELEMENT_TAG_NAME};
    /**
     * Plain alternation of the three names: with matches() it accepts exactly one of them, while
     * with find() it also hits any string that contains one, such as "subgroup".
     */
    public static final Pattern baseUIPattern = Pattern.compile(PAGE_TAG_NAME + "|" + GROUP_TAG_NAME + "|" + ELEMENT_TAG_NAME);


	//TypeNAMEs
	public static final String TEXT_NODE_TAG_NAME = "text()";
	public static final String SIMPLE_TAG_NAME = "simple";

	//usage TypeNAMEs
	public static final String DEFINITION_TAG_NAME = "Definition";
	public static final String FORM_TAG_NAME = "form";
	public static final String FORM_DEFINITION_TAG_NAME = "FormDefinition";
	public static final String IS_FORMULA_TAG_NAME = "isFormula";
	public static final String CONTENT_TAG_NAME = "content";
	public static final String DESCRIPTION_TAG_NAME = "description";
	public static final String LANG_TAG_NAME = "lang";
	public static final String TITLE_TAG_NAME = "title";
	public static final String WATERMARK_TAG_NAME = "watermark";
	public static final String PRINTABLE_TAG_NAME = "printable";
	public static final String PAGE_BREAK_MODE_TAG_NAME = "pageBreakMode";
	public static final String PRINTING_TAG_NAME = "printing";
	public static final String VISIBLE_AND_SERIALIZABLE_TAG_NAME = "visibleAndSerializable";
	public static final String RASTER_TAG_NAME = "raster";
	public static final String TABLE_TAG_NAME = "table";
	public static final String INITIAL_VALUE_TAG_NAME = "initialValue";
    public static final String USE_TRAILING_LABEL = "useTrailingLabel";
    public static final String RULE_TAG_NAME = "rule";
    public static final String HANDLE_AT_INITIALIZATION_TAG_NAME = "handleAtInitialization";
	public static final String INVERSE_ACTION_TAG_NAME = "inverseAction";
	public static final String MAIN_ACTION_TAG_NAME = "mainAction";
	public static final String AUTO_CREATE_MIN_OCCUR_LIST_ITEMS_TAG_NAME = "autoCreateMinOccurListItems";
	public static final String AUTO_CREATE_MAX_OCCUR_LIST_ITEMS_TAG_NAME = "autoCreateMaxOccurListItems";
	public static final String SHOW_LISTCONTROLS = "showListControls";
	public static final String FIXED_NO_OF_ROWS_TAG_NAME = "fixedNoOfRows";
	public static final String SHOW_AS_SERIAL = "showAsSerial";
	public static final String SHOW_COLUMN_HEADERS_TAG_NAME = "showColumnHeaders";
	
	public static final String MAX_OCCURS_TAG_NAME = "maxOccurs";
	public static final String MIN_OCCURS_TAG_NAME = "minOccurs";

	//codeset
	public static final String T0_TAG_NAME = "t0";
	public static final String CODESET_TAG_NAME = "codeset";
	public static final String VALUE_TAG_NAME = "value";
	public static final String LIST_TAG_NAME = "list";
	public static final String OPTION_HOLDER_TAG_NAME = "optionHolder";
	public static final String ROW_DIF_TAG_NAME = "rowDif";
	public static final String UNNAMED1_TAG_NAME = "UNNAMED1";

	//FormLayoutManagementInformation
	public static final String ROW_TAG_NAME = "row";
	public static final String COLUMN_TAG_NAME = "column";
	public static final String CONDITION_TAG_NAME = "condition";
	public static final String EXPRESSION_TAG_NAME = "expression";

	public static final String EDITABLE_TAG_NAME = "editable";
	
	public static final String JSON_CONFIG = "jsonConfig";
	//Date - Restrictions
	public static final String START_DATE = "startDate";
	public static final String START_DATE_REL = "startDateRel";
	public static final String END_DATE = "endDate";
	public static final String END_DATE_REL = "endDateRel";
	
	//CSS
	public static final String CSS_JAX_FORMDEF_ELEMENT_VALUE_PREFIX = "jax-formdef-element-value-";
	public static final String CSS_JAX_FORMDEF_ELEMENT_HOLDER_PREFIX = "jax-formdef-element-holder-";
	/**
	 * Three event property keys declared together; they are plain strings and share no prefix with
	 * the CSS constants around them.
	 */
	public static final String EVT_PROP_IS_LIST_WIDGET = "isListWidget", EVT_PROP_EL_INITIALIZED = "el-initialized", EVT_PROP_EL_NLS_DEPENDENT = "nls-dependent";
	public static final String CSS_FORMDEF_ = "jax-formdef-";
	public static final String CSS_FORMDEF_VARNAME = "jax-formdef-varname";
	public static final String CSS_FORMDEF_INCLUDE_MARKER = "jax-formdef-includeMarker";

	//variable prefixes
	public static final String VAR_PREFIX_ELEMENT = "VAR_";
	public static final String VAR_PREFIX_PAGE = "PG_";
	public static final String VAR_PREFIX_GRP = "GRP_";
	public static final String TYPE_NAME_CSS = "css";

	//actions
	public static final String ACTION_SHOWCONFIG = "showConfig";
	public static final String ACTION_EDITLABEL = "editLabel";
	public static final String ACTION_SHOWPREVIEW = "showPreview";

	//context expression
	public static final String CTX_OPEN = "$ctx{";
	public static final String CTX_DELIM = "_";
	public static final String CTX_CLOSE = "}";
	public static final String USE_AS_DEFAULT_VALUE = "useAsDefaultValue";

	
	
	//ENUM for Elements
	public enum ElementType{
		TEXT("text"),
		TEXTAREA("textArea"),
		NUMBER("number"),
		BOOLEAN("boolean"),
		DATE("date"),
		DATE_TIME("dateTime"),
		PASSWORD("password"),
		STAR_RATING("starRating"),
		FILE_UPLOAD("fileUpload"),
		CHOICE_RADIO("choiceRadio"),
		CHOICE_LIST("choiceList"),
		SKALA("skala"),
		/**
		 * Only RASTER and TABLE pass false here, and their schema names are the same strings
		 * FormWizardHelper.evalIsListWidget treats as list widgets.
		 */
		RASTER("raster", false),
		TABLE("table", false),
		DISPLAY_TEXT("displayText"),
		PLUGIN("plugIn");

		private String _schemaName;
		/**
		 * Starts as true; only the two-argument constructor changes it.
		 */
		private boolean _isSimple=true;
		ElementType(String schemaName){
			_schemaName = schemaName;
		}
		/**
		 * Reuses the one-argument constructor to set the name, then overrides the simple flag.
		 */
		ElementType(String schemaName, boolean isSimple){
			this(schemaName);
			_isSimple = isSimple;
		}
		public String getSchemaName(){
			return _schemaName;
		}
		public boolean isSimple(){
			return _isSimple;
		}
		/**
		 * Linear search over values() that compares schema names case-sensitively and returns null
		 * when nothing matches, so "text" gives TEXT but "Text" gives null. A null argument also
		 * yields null, because equals(null) is false.
		 */
		public static ElementType getElementType(String schemaName){
			ElementType result = null;
			for(ElementType elem : values()){
				if(elem.getSchemaName().equals(schemaName)){
					result = elem;
					break;
				}
			}
			return result;
		}
		/**
		 * Same string as TEXT's schema name; FormWizardHelper uses it to create the default choice
		 * when an element has none chosen.
		 */
		public static final String TYPE_NAME_TEXT = "text"; 
		public static final String ELEMENT_TYPE_PROPERTY = "formDevElementType";
		
		/**
		 * Returns null for a null Type or one whose name is not "element". Otherwise it walks
		 * config, then type, then the chosen type and maps that name through getElementType. Each
		 * step of the chain is dereferenced without a check, so the element must have config and
		 * type children and a chosen type.
		 */
		public static ElementType evalElementType(Type elementType){
			ElementType result = null;
			if(elementType!=null && FormWizardConstants.ELEMENT_TAG_NAME.equals(elementType.getName())){
				Type typeType = elementType.getChild(CONFIG_TAG_NAME).getChild(TYPE_TAG_NAME);
				Type choosen = typeType.getChoosenType();
				result = getElementType(choosen.getName());
			}
			return result;
		}
		
		/**
		 * False for null or non-element Types. Otherwise the result is StringUtil.isTrue applied
		 * to the direct notSerializable child value of the element's config.
		 */
		public static boolean isNotSerializable(Type elementType){
			boolean result = false;
			if(elementType==null || !FormWizardConstants.ELEMENT_TAG_NAME.equals(elementType.getName())){
				return result;
			}
			Type config = elementType.getChild(CONFIG_TAG_NAME);
			result = StringUtil.isTrue(config.getDirectChildValue(FormWizardConstants.NOT_SERIALIZABLE));
			return result;
		}
	}
	 
}
