/*
 * Holds the string keywords, plus three int codes, that other classes compare against or write
 * out, grouped by name prefix: ELT for element names, ATT for attribute names, EVENT for event
 * keywords and scopes, TYPE for field kinds, and a few context and marker keys. There are no
 * methods and no state, only compile-time constants. Any class that implements the interface can
 * use the names unqualified, and any other class writes XUITypes.NAME. Many names share one value,
 * for example several that hold "topIndent". A value read back therefore cannot tell which
 * constant produced it; only the element or map it came from does. Changing a value also changes
 * every place that shares that spelling.
 */
package com.brirelin.core.xui;

/**
 * Each initializer is a compile-time constant, so a class that uses a field takes the value into
 * itself when that class is compiled. After a value here changes, every class that uses it must be
 * recompiled as well, or it keeps the old string.
 */
public interface XUITypes {
  /**
   * The five printing markers each hold their own name as value, and all begin with
   * "MODIFIED_FOR_PRINTING". For example,
   * "MODIFIED_FOR_PRINTING_TABVIEW".startsWith(MODIFIED_FOR_PRINTING) is true. A prefix test on
   * this first key therefore accepts all five, and only equals tells them apart.
   */
  public static final String MODIFIED_FOR_PRINTING             = "MODIFIED_FOR_PRINTING";
  public static final String MODIFIED_FOR_PRINTING_SERIAL_VIEW = "MODIFIED_FOR_PRINTING_SERIAL_VIEW";
  public static final String MODIFIED_FOR_PRINTING_COLLAPSED = "MODIFIED_FOR_PRINTING_COLLAPSED";
  public static final String MODIFIED_FOR_PRINTING_PAGING_LAYOUT = "MODIFIED_FOR_PRINTING_PAGING_LAYOUT";
  public static final String MODIFIED_FOR_PRINTING_TABVIEW = "MODIFIED_FOR_PRINTING_TABVIEW";
  /**
   * "CONTEXT_XUI_DEFS" begins with "CONTEXT_XUI", so a prefix or contains test against
   * UIS_CONTEXT_XUI also accepts UIS_CONTEXT_XUI_DEFS. Map lookups and equals keep the two keys
   * separate.
   */
  public final static String UIS_CONTEXT_XUI_DEFS        = "CONTEXT_XUI_DEFS";
  public final static String UIS_CONTEXT_XUI             = "CONTEXT_XUI";
  /**
   * Namespace URIs are compared as exact strings under the XML Namespaces rules, so DOM calls such
   * as getElementsByTagNameNS or getAttributeNS with this value match only documents that spell
   * the URI the same way. A change of case or an added trailing slash makes every such lookup
   * return nothing for documents written with the old URI.
   */
  public final static String UIS_XUI_TARGET_NAMESPACE    = "http://www.vendor.example/xui";
  public final static String SWT_SHELL                   = "swt-shell";
  public final static String DOM_DERIVATION_NAME_RESOLVER= "DOM-DerivationNameResolver";
  public final static String CSS_STYLE_NO_GRADIENT       = "no-gradient";
  public static final String UIS_INCLUDED                = "included";
  /**
   * When this value is written into XML text or an attribute value, the '&' must appear as
   * "&amp;", or the output is not well-formed XML. The same character rules it out as an XML
   * element or attribute name.
   */
  public static final String UIS_LOCKED_AND_NOTEDITABLE  = "locked&notEditable";
  public static final String UIS_LOCKED_EXISTING_LISTITEM= "lockedExistingListItem";
  public final static String UIS_NLS                     = "NLS";
  public final static String UIS_MESSAGE_FORMULA         = "formula";
  public final static String TEMPORARY                   = "temporary";
  /**
   * The dollar sign and braces keep this from being an XML name, so it can only appear inside text
   * or attribute values. It is seven characters long: a leading marker on "${HTML}<b>x</b>" is cut
   * off with substring(7), which is UIS_NLS_HTML_IDENTIFIER.length(). String.replaceAll would read
   * '$' and '{' as regex syntax, so a regex use needs Pattern.quote, while String.replace takes it
   * literally.
   */
  public final static String UIS_NLS_HTML_IDENTIFIER     = "${HTML}";


  /**
   * The fields from here on that omit the public keyword are still public, static and final,
   * because the language makes every interface field so. Dropping a modifier does not narrow a
   * constant to its package, and adding one changes nothing.
   */
  final static String UIS_ATT_ORIENTATION                         = "orientation";
  final static String UIS_ATT_ALLOW_EMPTY                         = "allowEmpty";
  final static String UIS_ATT_ALLOW_EMPTY_OVERWRITE_DEFAULT        = "allowEmptyOverwriteDefault";
  final static String UIS_ATT_ALLOW_DESELECTION                    = "allowDeselection";
  final static String UIS_ATT_ALLOW_FREETEXT                       = "allowFreeText";
  /**
   * "type" is shared with UIS_ATT_GLOBAL_CAPTION_TYPE, UIS_ELT_EVENT_TYPE, UIS_ELT_CELL_TYPE and
   * UIS_ELT_CAPTION_TYPE. Two of these used as case labels in one switch are duplicate labels and
   * will not compile. Used as map keys, they address the same entry.
   */
  final static String UIS_ATT_TYPE                                 = "type";
  final static String UIS_ATT_TRIGGER                              = "trigger";

  final static String UIS_ATT_CONFIGURATION_STRING                 = "configurationString";

  /**
   * "radioButton" and "comboBox" also sit in the choice and enumeration type constants. "list"
   * equals UIS_ELT_LIST, and "checkBox" equals UIS_ATT_LEAF_COMPONENT_CHECK_BOX. "listMultiselect"
   * is a prefix of "listMultiselectTextBox", so a startsWith test on the former accepts both
   * values; equals keeps them apart.
   */
  final static String UIS_STYLE_TYPE_RADIO                         = "radioButton";
  final static String UIS_STYLE_TYPE_CHECKBOX                      = "checkBox";
  final static String UIS_STYLE_TYPE_COMBOBOX                      = "comboBox";
  final static String UIS_STYLE_TYPE_ADVANCEDCOMBOBOX              = "advancedComboBox";
  final static String UIS_STYLE_TYPE_COMBOBOX_SEARCH               = "comboBoxSearch";
  final static String UIS_STYLE_TYPE_LIST                          = "list";
  final static String UIS_STYLE_TYPE_LIST_MULTIPLESELECT           = "listMultiselect";
  final static String UIS_STYLE_TYPE_LIST_MULTIPLESELECT_TEXTBOX   = "listMultiselectTextBox";


  /**
   * "horizontal" and "vertical" are the same strings as the choice and enumeration orientation
   * values below. A value read from any of those attributes can be compared against either pair
   * with the same result.
   */
  final static String UIS_STYLE_HORIZONTAL                         = "horizontal";
  final static String UIS_STYLE_VERTICAL                           = "vertical";

  final static String UIS_ATT_ISXPATH                              = "isXPath";
  final static String UIS_ATT_LANGUAGE                             = "language";

  /**
   * UIS_ATT_FORMAT_TIME and UIS_ATT_LEAF_COMPONENT_TIME_FORMAT both hold "timeFormat". On a single
   * element they name the same attribute, so reading one reads the other.
   */
  final static String UIS_ATT_FORMAT_DECIMAL                       = "decimalFormat";
  final static String UIS_ATT_FORMAT_DATE                          = "dateFormat";
  final static String UIS_ATT_FORMAT_DATETIME                      = "dateTimeFormat";
  final static String UIS_ATT_FORMAT_TIME                          = "timeFormat";

  final static String UIS_ATT_ID                                   = "id";

  /**
   * "directDescendants" and "allDescendants" recur as event scopes and caption indent values, and
   * "applyOnDescendants" also equals UIS_ELT_CAPTION_INDENT_APPLY_ON_DESCENDANTS. The occurrence
   * visibility words "always" and "never" match the printing-printable values.
   */
  final static String UIS_ELT_OCCURRENCE                           = "occurrence";
  final static String UIS_ELT_OCCURRENCE_APPLY_ON_DESCENDANTS      = "applyOnDescendants";
  final static String UIS_ELT_OCCURRENCE_APPLY_ON_DIRECT_CHILDS    = "directDescendants";
  final static String UIS_ELT_OCCURRENCE_APPLY_ON_ALL_CHILDS       = "allDescendants";
  final static String UIS_ELT_OCCURRENCE_VISIBILITY                = "visibility";
  final static String UIS_ELT_OCCURRENCE_VISIBILITY_ALWAYS         = "always";
  final static String UIS_ELT_OCCURRENCE_VISIBILITY_NEVER          = "never";
  final static String UIS_ELT_OCCURRENCE_VISIBILITY_DEPENDS_ON     = "dependsOn";
  /**
   * UIS_ATT_XPATH and UIS_ELT_CELL_TYPE_XPATH share this value "xpath". The constant name says
   * only where it is meant to be read, not a different spelling.
   */
  final static String UIS_ATT_OCCURRENCE_VISIBILITY_DEPENDS_ON_XPATH = "xpath";

  final static String UIS_ELT_FORMULA_EXPRESSION                   = "formulaExpression";

  final static String UIS_ELT_FORMULA_STATIC                       = "static";



  final static String UIS_ELT_ICON_EXPRESSION                      = "iconExpression";

  final static String UIS_ELT_DIALOG                               = "dialog";

  final static String UIS_ELT_DIALOG_PROVIDER                      = "dialogProvider";
  final static String UIS_ELT_DIALOG_TEMPLATE                      = "dialogTemplate";

  final static String UIS_ATT_DIALOG_BOUNDS                        = "dialogBounds";

  final static String UIS_ATT_DIALOG_BUTTON_SEQUENCE               = "dialogButtonSequence";

  final static String UIS_ATT_DIALOG_VALIDATE_BEFORE_OK            = "validateBeforeOK";

  final static String UIS_ATT_DIALOG_VALIDATE_TYPE                 = "validateType";

  final static String UIS_EDIT_STEPS_UNBOUND                       = "unbound";

  /**
   * "left" and "right" equal UIS_ATT_LEFT and UIS_ATT_RIGHT, and "right" is also the value reached
   * through UIS_ATT_DIALOG_BUTTON_SEQUENCE_ALIGNMENT_RIGHT below. Either pair compares the same
   * against an alignment attribute.
   */
  final static String UIS_ATT_DIALOG_BUTTON_SEQUENCE_ALIGNMENT_LEFT= "left";

  /**
   * "cssStyle" is held by this field, UIS_ATT_LAYOUT_CSS_TABLE_STYLE, UIS_ATT_LABEL_CSS_STYLE and
   * UIS_ATT_CSS_STYLE. All four name one attribute on any given element. "cssStyleLabel" is
   * likewise shared by UIS_ATT_LABEL_CSS_STYLE_LABEL and UIS_ATT_CSS_STYLE_LABEL.
   */
  final static String UIS_ELT_DIALOG_CSS_STYLE                     = "cssStyle";

  final static String UIS_ATT_DIALOG_BUTTON_SEQUENCE_ALIGNMENT_RIGHT= "right";

  final static String UIS_ATT_USE_CHRON_ERROR_SEQUENCE             = "useChronErrorSequence";

  final static String UIS_ATT_SERIALIZE_DEFAULTS                   = "serializeDefaults";

  final static String UIS_ATT_SERIALIZE_ATTRIBUTES                 = "serializeAttributes";

  public final static String UIS_ATT_EMAIL_COMMIT_XPATH            = "emailCommitXPath";
  public final static String UIS_ATT_SERIALIZE_EMPTY_MANDATORY_CONTENT = "serializeEmptyMandatoryContent";
  public final static String UIS_ATT_SERIALIZE_EXTENDEND_PI        = "serializeExtendedPIInfo";

  final static String UIS_ATT_CONDITIONAL_XPATH_SUPPORTED          = "conditionalXPathSupported";

  final static String UIS_ATT_USE_RECURSIVE_VIEW                  = "useRecursiveView";
  final static String UIS_ATT_APPEND_CHILDS_IN_CUSTOMLAYOUT                  = "appendChildsInCustomLayout";

  final static String UIS_ATT_CHECK_ADD_NONE_ENUMERATION_FOR_REQUIRED       = "checkAddNoneEnumerationForRequired";

  final static String UIS_ATT_VALIDATESCHEMACONSTRAINTS          = "validateSchemaConstraints";

  final static String UIS_ATT_SERIALIZE_HEADER_PROCESSINGINSTRUCTIONS =  "serializeProcessinginstructions";

  final static String UIS_ATT_SERIALIZE_HEADER           = "serializeHeader";

  final static String UIS_ATT_SERIALIZE_HEADER_FINGERPRINT =  "serializeFingerprint";

  public static final String UIS_ATT_VALIDATESCHEMACARDINALITY     = "validateSchemaCardinality";
  public static final String UIS_ATT_USE_COMBO_ABSTRACT_CHOICE     = "useComboSelectionForAbstractChoice";

  public static final String UIS_ATT_VALIDATE_EMPTY_MANDATORY_CONTENT= "validateEmptyMandatoryContent";

  public static final String UIS_ATT_SERIALIZE_SIMPLE_DEFAULT_NULL_VALUE = "isSerializingSimpleDefaultNullValue";

  public static final String UIS_ATT_USEANNOTATION_HELP            = "useAnnotationAsHelp";
  public static final String UIS_ATT_USERESTRICTIVE_PAGING         = "useRestrictivePaging";
  public static final String UIS_ATT_RESTRICTIVE_PAGING_LEVEL      = "restrictivePagingLevel";
  public static final String UIS_ATT_WIZARD_PAGING                 = "useWizardPaging";
  public static final String UIS_ATT_HIDE_PAGE_NAVIGATION          = "hidePageNavigation";
  public static final String UIS_ATT_HIDE_PAGE_NUMBER              = "hidePageNumber";
  public static final String UIS_ATT_ALLOW_DIRECT_PAGE_JUMP        = "allowDirectPageJumpNavigation";
  public static final String UIS_ATT_USE_SHORT_PAGE_JUMP           = "useShortPageJumpNavigation";
  public static final String UIS_ATT_LAYOUT_USE_ZEBRA              = "useZebra";
  /**
   * The zebra style attributes differ only in their prefix before "CssStyle": "oddCssStyle",
   * "evenCssStyle" and "headerCssStyle". The table style itself is plain "cssStyle", so an
   * endsWith("CssStyle") test finds the three prefixed ones but not "cssStyle", whose c is lower
   * case.
   */
  public static final String UIS_ATT_LAYOUT_CSS_TABLE_STYLE        = "cssStyle";
  public static final String UIS_ATT_LAYOUT_CSS_STYLE_ODD          = "oddCssStyle";
  public static final String UIS_ATT_LAYOUT_CSS_STYLE_EVEN         = "evenCssStyle";
  public static final String UIS_ATT_LAYOUT_CSS_STYLE_HEADER       = "headerCssStyle";
  public static final String UIS_ATT_USEANNOTATION_INTOOLTIP       = "useAnnotationInTooltip";
  public static final String UIS_ATT_MARK_ALL_ONFOCUS              = "markAllOnFocus";
  public static final String UIS_ATT_SHOW_ONLY_MANDATORY_ELEMENTS = "showOnlyMandatoryElements";
  public static final String UIS_ATT_AUTOMATIC_TABBED_CHILDRENVIEW = "automaticTabbedChildrenView";

  public static final String UIS_ATT_ADD_LIST_ITEM_AFTER           = "addListItemAfter";
  public static final String UIS_ATT_HEADER_ADD_ITEM_STRATEGY      = "headerAddItemStrategy";
  public static final String UIS_ATT_FOOTER_ADD_ITEM_STRATEGY      = "footerAddItemStrategy";
  public static final String UIS_ATT_ADD_LIST_ITEM_STRATEGY        = "addListItemStrategy";
  public static final String UIS_ATT_LIST_STRUCTURE_FIXED          = "listStructureFixed";
  public static final String UIS_ATT_LIST_ITEM_BUTTON_STRATEGY     = "listItemButtonStrategy";
  public static final String UIS_ATT_FORCE_CHOICE_PRESELECTION     = "forceChoicePreselection";
  public static final String UIS_ATT_HIDE_EDITOR_PANEL             = "hideEditorPanel";

  public static final String UIS_ATT_AUTOCREATE_MINOCCUR_LISTITEMS = "autoCreateMinOccurListItems";

  public static final String UIS_ATT_AUTOCREATE_MAXOCCUR_LISTITEMS = "autoCreateMaxOccurListItems";

  public static final String UIS_ATT_LAZY_XUI_INITIALIZATION       = "lazyXUIInitialization";

  public static final String UIS_ATT_SINGLECHOICE_AND_SERIALIZE    = "singleChoiceAndSerialize";
  public static final String UIS_ATT_USE_QUICK_CHOOSER_LISTENTRIES = "useQuickChooserForListEntries";
  
  public static final String UIS_ATT_DIVIDER_LOCATION              = "dividerLocation";

  

  final static String UIS_ATT_NAME                                 = "name";
  final static String UIS_ATT_TNAME                                = "tname";
  final static String UIS_ATT_FILTERING                            = "filtering";
  final static String UIS_ATT_URL                                  = "url";
  final static String UIS_ATT_STRING                               = "string";
  final static String UIS_ATT_SCREEN_SIZE                          = "screenSize";
  final static String UIS_ATT_USE_OPTIONAL_CHECKBOX                = "useOptionalCheckBox";

  final static String UIS_ATT_SHOW_TREELIST_CONTAINER              = "showTreeListContainer";

  /**
   * UIS_ATT_SHOW_TREE holds "visible", as do UIS_ATT_VISIBLE, UIS_ATT_LEAF_LABEL_VISIBLE,
   * UIS_ATT_LEAF_COMPONENT_VISIBLE and UIS_ATT_TABLE_VISIBILITY. Which setting a read value
   * controls depends only on the element it is read from.
   */
  final static String UIS_ATT_SHOW_TREE                            = "visible";
  final static String UIS_ATT_TREE_ROOT                            = "rootXPath";
  final static String UIS_ATT_TREE_SELECTION                       = "selectionXPath";
  final static String UIS_ATT_INITIAL_EXPAND_DEPTH                 = "initialExpandDepth";
  final static String UIS_ATT_INITIAL_ERROR_EXPAND_DEPTH           = "initialErrorExpandDepth";

  final static String UIS_ATT_VERSION_NO                           = "versionNo";

  final static String UIS_ATT_HEIGHT                               = "height";

  final static String UIS_ATT_XPATH                                = "xpath";

  final static String UIS_ATT_CONTEXT                              = "context";
  
  
  final static String UIS_ATT_DEFAULT_BOOLEAN_VALUE                = "defaultBooleanValue";


  final static String UIS_ATT_USE_FIELD_CONTROLS                   = "useFieldControls";


  final static String UIS_ATT_USE_NODENAME_AS_VAR                  = "useNodeNameAsVar";

  final static String UIS_ATT_ILB_MARKER                           = "ilbMarker";

  final static String UIS_ATT_LABEL_SHOW                           = "show";
  
  final static String UIS_ATT_MAX_LENGTH_STRING                    = "maxLengthString";
  
  final static String UIS_ATT_AUTOMATIC_MULTI_TEXT                 = "useAutomaticMultiLine";
    

  final static String UIS_ATT_DEFAULT_AUTOMATIC_MULTI_LINE         = "defaultAutomaticMultiLine";
  
	final static String UIS_ATT_MAX_FRACTION_DIGITS                  = "maxFractionDigits";

	final static String UIS_ATT_MAX_LENGTH                           = "maxLength";

	final static String UIS_ATT_MAX_LENGTH_STRING_MULTILINE          = "maxLengthStringMultiLine";


    final static String UIS_ATT_SHOW_ATTRIBUTES                      = "showAttributes";
    
	final static String UIS_ATT_SHOW_FIXEDVALUE                      = "showFixedValue";	
	
	final static String UIS_ATT_USE_ERROR_SOUND                      = "useErrorSound";
	
	final static String UIS_ATT_USE_TYPE_ID                          = "useTypeID";

	/**
	 * This value is an XPath expression, not a plain name. Evaluated on an element whose child
	 * userModifiedSerialization contains "abc", it selects that text node and yields "abc".
	 * UIS_ATT_USERMODIFIEDTABSERIALIZATION and UIS_ELT_CAPTION_USERMODIFIEDSERIALIZATION hold only
	 * the bare element name, which fits getAttribute or getElementsByTagName but selects the
	 * element rather than its text.
	 */
	final static String UIS_ATT_USERMODIFIEDSERIALIZATION           = "userModifiedSerialization/text()";

	final static String UIS_ATT_USERMODIFIEDTABSERIALIZATION        = "userModifiedSerialization";

	public static final String UIS_ATT_SHOWTABCONTROLS               = "showTabControls";

	final static String UIS_ATT_MARKIFHASCONTENT                     = "markIfHasContent";

	public static final String UIS_ATT_SHOW_OPTIONALBORDER_CONTROL   = "showOptionalControl";
	
	public final static String UIS_ATT_DEFAULT_TREE_ENTRY_FOR_HEADERS= "defaultTreeEntry";  

  /**
   * XML names are case-sensitive, so "XUI" matches neither "xui" nor "PDF_XUI" (UIS_PDF_ELT_XUI).
   * An element lookup with one of them never returns the other's elements.
   */
  final static String UIS_ELT_XUI                    = "XUI";

  final static String UIS_ELT_GENERAL                = "general";

  final static String UIS_ELT_FILTER                 = "filter";

  final static String UIS_ATT_USE_NAVIGATION_KEYS    = "useNavigationKeys";

  /**
   * "collapseOptionalControl" and "showOptionalControl" (UIS_ATT_SHOW_OPTIONALBORDER_CONTROL) are
   * separate attributes. Both end in "OptionalControl", so a suffix test alone cannot tell them
   * apart.
   */
  final static String UIS_ATT_COLLAPSE_OPTIONAL_BORDERS = "collapseOptionalControl";

  final static String UIS_ATT_HINT_TEXT              = "hintText";

  final static String UIS_ATT_HINT_ISFORMULA         = "hintIsFormula";

  final static String UIS_ATT_HINT_COLOR             = "hintColor";

  final static String UIS_ATT_HINT_ISBOLD            = "hintIsBold";

  /**
   * The three applyIndentOn values "label", "component" and "both" reuse widely shared words.
   * "label" equals UIS_ELT_LABEL and several other constants, and "component" equals
   * UIS_ELT_COMPONENT and UIS_ELT_LEAF_COMPONENT. The attribute named by
   * UIS_ELT_CAPTION_INDENT_APPLY_ON is a different string, "applyCaptionIndentOn".
   */
  final static String UIS_ATT_APPLY_CAPTION_INDENT_ON            = "applyIndentOn";
  final static String UIS_ATT_APPLY_CAPTION_INDENT_ON_LABEL      = "label";
  final static String UIS_ATT_APPLY_CAPTION_INDENT_ON_COMPONENT  = "component";
  final static String UIS_ATT_APPLY_CAPTION_INDENT_ON_BOTH       = "both";

  public static final String UIS_ATT_GLOBAL_CAPTION_ALLOW_COPY_PASTE = "allowCopyPaste";

  /**
   * UIS_ATT_GLOBAL_CAPTION_TYPE_HEADER's "header" equals UIS_CHILDREN_VIEW_SERIAL,
   * UIS_ELT_CAPTION_HEADER, UIS_ATT_TEXT_TYPE_HEADER and UIS_PDF_ELT_HEADER. "border" equals
   * UIS_ELT_CAPTION_BORDER.
   */
  final static String UIS_ATT_GLOBAL_CAPTION_TYPE                  = "type";
  final static String UIS_ATT_GLOBAL_CAPTION_HIDE_UNNAMED          = "hideUnnamed";
  final static String UIS_ATT_GLOBAL_CAPTION_HIDE_ONLYONE_VISIBLE_CHILD  = "hideIfOnlyOneVisibleChild";
  final static String UIS_ATT_GLOBAL_CAPTION_EXPAND_IF_CONTAINS_DATA     = "expandIfContainsData";
  final static String UIS_ATT_GLOBAL_CAPTION_TYPE_BORDER           = "border";
  final static String UIS_ATT_GLOBAL_CAPTION_TYPE_HEADER           = "header";
  /**
   * All four separator caption types start with "separator_", the value of
   * UIS_CHILDREN_VIEW_SEPARATOR_PREFIX.
   * "separator_horizontal".startsWith(UIS_CHILDREN_VIEW_SEPARATOR_PREFIX) is true even though no
   * children-view constant holds "separator_horizontal". A prefix test therefore accepts it where
   * an equals test against the children-view values would not.
   */
  final static String UIS_ATT_GLOBAL_CAPTION_TYPE_SEPARATOR_MODERN          = "separator_modern";
  final static String UIS_ATT_GLOBAL_CAPTION_TYPE_SEPARATOR_HORIZONTAL      = "separator_horizontal";
  final static String UIS_ATT_GLOBAL_CAPTION_TYPE_SEPARATOR_VERTICAL        = "separator_vertical";
  final static String UIS_ATT_GLOBAL_CAPTION_TYPE_SEPARATOR_CLASSIC         = "separator_classic";

  final static String UIS_ATT_GLOBAL_CHOICE_TYPE              = "choiceType";
  final static String UIS_ATT_GLOBAL_CHOICE_TYPE_COMBOBOX     = "comboBox";
  final static String UIS_ATT_GLOBAL_CHOICE_TYPE_RADIOBUTTONS = "radioButton";

  final static String UIS_ATT_GLOBAL_CHOICE_ORIENTATION                = "choiceOrientation";
  final static String UIS_ATT_GLOBAL_CHOICE_ORIENTATION_HORIZONTAL     = "horizontal";
  final static String UIS_ATT_GLOBAL_CHOICE_ORIENTATION_VERTICAL       = "vertical";

  /**
   * "defaultValuePrefix" and "defaultValuePostfix" share the leading "defaultValue", which is also
   * the full value of UIS_ATT_LEAF_COMPONENT_SINGLE_DEFAULT_VALUE. A startsWith("defaultValue")
   * test therefore matches all three attribute names.
   */
  final static String UIS_ATT_GLOBAL_CHOICE_DEFVAL_PREFIX              = "defaultValuePrefix";
  final static String UIS_ATT_GLOBAL_CHOICE_DEFVAL_POSTFIX             = "defaultValuePostfix";


  final static String UIS_ATT_GLOBAL_ENUMERATION_TYPE              = "enumerationType";
  final static String UIS_ATT_GLOBAL_ENUMERATION_TYPE_COMBOBOX     = "comboBox";
  final static String UIS_ATT_GLOBAL_ENUMERATION_TYPE_RADIOBUTTONS = "radioButton";

  final static String UIS_ATT_GLOBAL_ENUMERATION_ORIENTATION                = "enumerationOrientation";
  final static String UIS_ATT_GLOBAL_ENUMERATION_ORIENTATION_HORIZONTAL     = "horizontal";
  final static String UIS_ATT_GLOBAL_ENUMERATION_ORIENTATION_VERTICAL       = "vertical";


  /**
   * "topIndent" is also the value of every UIS_ATT_TOPSPACE_* constant, and "bottomIndent" of
   * UIS_ATT_BOTTOMSPACE_HEADER and the bottom-space separator, tab and component constants. These
   * settings are told apart only by the element that carries them.
   */
  final static String UIS_ATT_GLOBAL_TOP_INDENT                  = "topIndent";
  final static String UIS_ATT_GLOBAL_BOTTOM_INDENT               = "bottomIndent";
  final static String UIS_ATT_GLOBAL_LEFT_INDENT                 = "leftIndent";
  final static String UIS_ATT_GLOBAL_RIGHT_INDENT                = "rightIndent";

  final static String UIS_ELT_MESSAGE                = "message";

  final static String UIS_ELT_MESSAGE_CLASSIFICATION         = "classification";

  public static final String UIS_ELT_MESSAGE_NEEDSUSERACCEPTANCE     = "needsUserAcceptance";

  final static String UIS_ELT_MESSAGE_VALIDATION             = "validationMessage";


  /**
   * Both values end in a hyphen. If one is used as a prefix, appending "x" gives "rule-main-x" or
   * "rule-inverse-x". The two prefixes share no leading text beyond "rule-", so a startsWith test
   * on either never matches a key built from the other.
   */
  final static String UIS_ELT_MESSAGE_RULE_MAINPARAM         = "rule-main-";
  final static String UIS_ELT_MESSAGE_RULE_INVERSEPARAM      = "rule-inverse-";
  
  
  final static String UIS_ELT_NLS                    = "nls";

  final static String UIS_ELT_CONTENT                = "content";

  final static String UIS_ELT_GLOBAL                 = "global";

  final static String UIS_ELT_STYLE                  = "style";

  final static String UIS_ELT_LABEL                  = "label";

  final static String UIS_ELT_LOG                    = "log";
  
  final static String UIS_ATT_LOG_MINIMUM_DOCSTATE   = "minDocState";
  /**
   * UIS_ATT_LOG_SCOPE and UIS_ATT_SCOPE both hold "scope". "scope" is also a prefix of "scopes"
   * (UIS_ATT_SCOPES), so startsWith("scope") accepts both attributes while equals keeps them
   * apart.
   */
  final static String UIS_ATT_LOG_SCOPE              = "scope";
  final static String UIS_ATT_LOG_LEVEL              = "level";
  
  final static String UIS_ELT_BEHAVIOUR              = "behaviour";

  final static String UIS_ELT_PROPERTIES             = "properties";
  
  final static String UIS_ELT_NAVIGATION             = "navigation";

  final static String UIS_ELT_COMPONENT              = "component";

  final static String UIS_ATT_URL_LOCATION       = "urlLocation";

  final static String UIS_ELT_VAR                    = "var";

  final static String UIS_ELT_RULE                   = "rule";

  final static String UIS_ELT_EVENT                  = "event";

  final static String UIS_ELT_EVENT_TYPE             = "type";

  final static String UIS_ATT_DOES_CONCERN_NONESERIALIZABLE_SOURCE = "doesConcernNoneSerializableSource";

  final static String UIS_ATT_DOES_CONCERN_ONLY_VISIBLE_SOURCE = "doesConcernOnlyVisibleSource";

  final static String UIS_ATT_SCOPE_INCLUDE_TARGET           = "includeActionTarget";

  final static String UIS_ATT_CODESET                        = "codeSet";

  final static String UIS_ELT_FORMULA                        = "formula";

  final static String UIS_ATT_OPERATOR                       = "operator";

  final static String UIS_ATT_VALUE                          = "value";

  final static String UIS_ATT_COLS                       = "cols";

  final static String UIS_ATT_USE_DYNAMIC_WIDTH            = "useDynamicWidth";

  final static String UIS_ATT_FIXED_COL_LAYOUT_STYLE         = "layout";

  final static String UIS_ATT_LABEL_ORIENTATION             = "labelOrientation";

  final static String UIS_ATT_FIXED_COL_CSS_CLASS              = "colCSSClass";

  final static String UIS_ELT_ACTION                         = "action";

  final static String UIS_ELT_MAIN_ACTION                         = "mainAction";

  final static String UIS_ELT_INVERSE_ACTION                         = "inverseAction";

  final static String UIS_ATT_TARGET                         = "target";

  final static String UIS_ELT_SPLIT_PANEL                    = "splitPanel";

  /**
   * UIS_ELT_CHANGE and UIS_EVENT_TYPE_PROPERTY_CHANGE both hold "propertyChange". An element name
   * and an event keyword with this spelling compare equal.
   */
  final static String UIS_ELT_CHANGE                         = "propertyChange";

  final static String UIS_ELT_JAVA_ACTION                    = "javaActionImpl";

  final static String UIS_ELT_UIACTION                       = "uiAction";

  final static String UIS_ELT_GENERALACTION                  = "generalAction";

  final static String UIS_ATT_DATA_URL                       = "dataURL";

  final static String UIS_ATT_SCHEMA_URL                     = "schemaURL";

  final static String UIS_ATT_UIS_URL                        = "uisURL";

  final static String UIS_ELT_COPY                           = "copy";

  final static String UIS_ELT_LABELID                        = "labelId";

  final static String UIS_ELT_LOAD_SCHEMA                    = "loadSchema";

  final static String UIS_ELT_REMOVE_SCHEMA                    = "removeSchema";


  final static String UIS_ATT_MANDATORY_EXPRESSION           = "mandatoryExpression";

  final static String UIS_ATT_LABEL_VISIBLE                 = "labelVisible";

  final static String UIS_ATT_RENDERABLE                     = "renderable";

  final static String UIS_ATT_LABEL_COLUMN_WIDTH             = "labelColumnWidth";

  final static String UIS_ATT_COMPONENT_COLUMN_WIDTH         = "componentColumnWidth";

  final static String UIS_ELT_TABLE_LAYOUT                   = "tableLayout";

  final static String UIS_ELT_SPLITTER_LAYOUT                = "splitterLayout";

  final static String UIS_ELT_PAGE_LAYOUT                    = "pageLayout";

  final static String UIS_ELT_PAGING                         = "paging";

  final static String UIS_ELT_MASTERDETAIL                    = "masterDetail";

  final static String UIS_ELT_MASTER                         = "master";

  final static String UIS_ELT_DETAIL                         = "detail";

  final static String UIS_ELT_LAYOUT                         = "layout";

  final static String UIS_ELT_LABEL_COMPONENT                = "labelComponent";

  final static String UIS_ELT_USER_ACTIONS                   = "userActions";

  /**
   * UIS_ELT_USER_ACTION, UIS_ELT_ACTION and UIS_ELT_BUTTON_TYPE_ACTION all hold "action". These
   * three cannot appear as separate case labels in one switch.
   */
  final static String UIS_ELT_USER_ACTION                    = "action";

  final static String UIS_ELT_ROW                            = "row";

  final static String UIS_ELT_COLUMN                         = "column";

  final static String UIS_ELT_CELL                           = "cell";
  
  /**
   * This marker has no closing brace and is thirteen characters long. If cell text such as
   * "${workflowID:abc}" is parsed by taking the characters after the marker up to the next '}',
   * indexOf('}') is 16 and substring(13, 16) yields "abc". UIS_CELL_CUSTOM_WORKFLOW_CONTROL_MARKER
   * below is a complete token and needs no such parsing.
   */
  final static String UIS_CELL_CUSTOM_WORKFLOW_MARKER        = "${workflowID:";

  final static String UIS_CELL_CUSTOM_WORKFLOW_CONTROL_MARKER= "${workflowControls}";
  /**
   * The cell type values are "xpath", "image", "link", "text", "label", "button" and "barCode". Of
   * these, "image", "link", "text", "label" and "barCode" equal the matching text-type constants
   * further down. A cell value compared against either set gives the same answer for those five.
   */
  final static String UIS_ELT_CELL_TYPE                      = "type";

  final static String UIS_ELT_CELL_TYPE_XPATH                = "xpath";

  final static String UIS_ELT_CELL_TYPE_IMAGE                = "image";

  final static String UIS_ELT_CELL_TYPE_LINK                 = "link";

  final static String UIS_ELT_CELL_TYPE_TEXT                 = "text";

  final static String UIS_ELT_CELL_TYPE_LABEL                = "label";

  final static String UIS_ELT_CELL_TYPE_BUTTON               = "button";

  final static String UIS_ELT_CELL_TYPE_BARCODE              = "barCode";

  /**
   * "class" also equals UIS_ATT_CLASS and UIS_ELT_LEAF_VALUE_ENUMARATION_CODESET_CLASS, and
   * "ruleRef" equals UIS_ATT_CELL_RULEREF. "selector" is the value only here, while
   * UIS_ATT_IS_SELECTOR is the different string "isSelector".
   */
  final static String UIS_ELT_BUTTON_TYPE_CLASS                = "class";
  final static String UIS_ELT_BUTTON_TYPE_ACTION               = "action";
  final static String UIS_ELT_BUTTON_TYPE_RULE                 = "ruleRef";
  final static String UIS_ELT_BUTTON_TYPE_SELECTOR             = "selector";

  final static String UIS_ELT_CELL_TYPE_EDITING_TYPE     = "editingType";
  final static String UIS_ATT_CLASS_NAME                 = "className";
  final static String UIS_ATT_BUTTON_NAME                = "buttonName";
  final static String UIS_ATT_INCLUDE_ONLY_SERIALIZALBE_NODES   = "includeOnlySerializableNodes";
  final static String UIS_ATT_ACTION_FIRE_CHANGE                = "fireChange";

  /**
   * "separator_classic" and "separator_modern" are the same strings as the caption and
   * children-view separator constants. "separator_label_multiline" also starts with "separator_",
   * so a prefix test against UIS_CHILDREN_VIEW_SEPARATOR_PREFIX accepts it too. "label_multiline"
   * does not start with "separator_".
   */
  final static String UIS_ATT_CELL_SEPARATOR_CLASSIC                = "separator_classic";
  final static String UIS_ATT_CELL_TYPE_LABEL_MULTI_LINE            = "label_multiline";
  final static String UIS_ATT_CELL_TYPE_CUSTOM_AREA                 = "customArea";
  final static String UIS_ATT_CELL_SEPARATOR_MODERN                 = "separator_modern";
  final static String UIS_ATT_CELL_SEPARATOR_LABEL_MULTI_LINE       = "separator_label_multiline";
  final static String UIS_ATT_IS_SELECTOR                           = "isSelector";
  

  final static String UIS_ATT_LABEL_TYPE                     = "labelType";

  final static String UIS_ATT_TEXT_TYPE_LABEL                = "label";
  final static String UIS_ATT_TEXT_TYPE_CUSTOM_AREA          = "customArea";
  final static String UIS_ATT_TEXT_TYPE_HEADER               = "header";
  final static String UIS_ATT_TEXT_TYPE_FORMULA              = "formula";
  final static String UIS_ATT_TEXT_TYPE_SEPERATOR            = "separator";
  final static String UIS_ATT_TEXT_TYPE_IMAGE                = "image";
  final static String UIS_ATT_TEXT_TYPE_LINK                 = "link";
  final static String UIS_ATT_TEXT_TYPE_TEXT                 = "text";
  final static String UIS_ATT_TEXT_TYPE_BARCODE              = "barCode";
  /**
   * "text module" contains a space, which XML forbids in element and attribute names. The value
   * can therefore appear only as text or an attribute value, for example a type attribute's
   * content. It also differs from UIS_ATT_TEXT_TYPE_TEXT, "text", which is a prefix of it, so
   * startsWith("text") accepts both.
   */
  final static String UIS_ATT_TEXT_MODULE                    = "text module";

  final static String UIS_ATT_OPTIONAL                       = "optional";

  final static String UIS_ATT_USE_12COL_LAYOUT               = "use12ColLayout";

  final static String UIS_ATT_DIMENSION                      = "dimension";

  final static String UIS_ATT_LABEL                          = "label";

  final static String UIS_ATT_VALIDATION_ERROR_MESSAGE       = "validationErrorMessage";

  final static String UIS_ATT_CLASS                          = "class";

  final static String UIS_ATT_RENDERER                       = "renderer";

  final static String UIS_ATT_IDREF                          = "idRef";

  final static String UIS_ATT_METHODNAME                     = "methodName";

  final static String UIS_ELT_LABEL_FONT                     = "font";

  /**
   * The font attributes "name", "size", "style" and "color" are shared: "name" with UIS_ATT_NAME
   * and the codeset name, "size" with UIS_ATT_LEAF_COMPONENT_SIZE, "style" with the caption style
   * constants, and "color" with UIS_TYPE_COLOR.
   */
  final static String UIS_ATT_LABEL_FONT_NAME                = "name";

  final static String UIS_ATT_LABEL_FONT_SIZE                = "size";

  final static String UIS_ATT_LABEL_FONT_STYLE              = "style";

  final static String UIS_ATT_LABEL_FONT_COLOR              = "color";

  final static String UIS_ATT_LABEL_CSS_STYLE               = "cssStyle";

  final static String UIS_ATT_LABEL_CSS_STYLE_LABEL         = "cssStyleLabel";

  final static String UIS_ATT_LABEL_NLS_KEY                  = "nlsKey";

  final static String UIS_ATT_LIST_CSS_HEADER_STYLE         = "cssHeaderStyle";

  final static String UIS_ATT_LABEL_AREA_ID                  = "areaID";

  final static String UIS_ATT_CELL_FOCUSINDEX                = "focusIndex";

  final static String UIS_ATT_CELL_RULEREF                   = "ruleRef";

  final static String UIS_ATT_CSS_STYLE                      = "cssStyle";

  final static String UIS_ATT_CSS_STYLE_LABEL                = "cssStyleLabel";

  final static String UIS_ELT_PLUGIN                         = "plugIn";

  final static String UIS_ELT_FORMULA_EXPRESSIONS            = "formulaExpressions";

  final static String UIS_ELT_CONDITION                      = "condition";

  final static String UIS_ELT_USE_EVENT_SOURCE_ASBASE        = "useEventSourceAsBase";

  final static String UIS_ATT_USE_ACTION_TARGET_ASBASE = "useActionTargetAsBase";
  
  final static String UIS_ATT_SHOW_ERROR                     = "showError";

  final static String UIS_ATT_USE_INVERSE                    = "useInverse";

  final static String UIS_ATT_SCOPE                          = "scope";

  final static String UIS_ATT_SCOPES                         = "scopes";

  final static String UIS_ATT_EXECUTION_MODE                = "executionMode";

  final static String UIS_EVENT_TYPE_CHANGE                  = "change";

  final static String UIS_EVENT_TYPE_VISUALIZED              = "visualized";

  final static String UIS_EVENT_TYPE_ONCREATION              = "onCreation";

  final static String UIS_EVENT_TYPE_COMMIT                  = "commit";

  final static String UIS_EVENT_TYPE_CHANGE_AND_INITIALIZATION = "changeAndInitialization";

  final static String UIS_EVENT_TYPE_PROPERTY_CHANGE = "propertyChange";
  
  final static String UIS_EVENT_NODE_VISITED = "nodeVisited";

  final static String UIS_EVENT_PLUGIN_NOTIFICATION = "pluginNotification";

  final static String UIS_EVENT_UI_SELECTION = "uiSelection";

  final static String UIS_EVENT_UI_GENERIC = "generic";
  
  /**
   * "structureChange" is a prefix of "structureChange (add)", "structureChange (remove)" and the
   * two addNode and removeNode variants. A startsWith test on it accepts all five values, while
   * equals separates them. The spaces and parentheses keep the four variants out of XML names, so
   * they can only be attribute values or text.
   */
  final static String UIS_EVENT_TYPE_STRUCTURE_CHANGE   = "structureChange";

  final static String UIS_EVENT_TYPE_STRUCTURE_CHANGE_ADD   = "structureChange (add)";

  final static String UIS_EVENT_TYPE_STRUCTURE_CHANGE_REMOVE = "structureChange (remove)";

  /**
   * Only some event keywords carry an explicit public modifier. Every other event constant here is
   * equally public, since interface fields are public without the keyword.
   */
  final public static String UIS_EVENT_ABOUT_TO_SERIALIZE = "aboutToSerialize";
  
  final public static String UIS_EVENT_SERIALIZED      = "serialized";
  
  final public static String UIS_EVENT_SERIALIZATIONCHANGED      = "serializationChanged";
  
  final static String UIS_EVENT_TYPE_SAVE                    = "save";

  final static String UIS_EVENT_TYPE_ABOUT_TO_SAVE           = "aboutToSave";

  final static String UIS_EVENT_TYPE_PERSISTENT              = "persistent";

  final static String UIS_EVENT_TYPE_ABOUT_TO_PERSISTENT     = "aboutToPersist";

  final static String UIS_EVENT_TYPE_ABOUT_TO_VALIDATE       = "aboutToValidate";

  final public static String UIS_EVENT_DOM_INITIALIZED       = "domInitialized";

  final public static String UIS_EVENT_DOM_READY             = "domReady";

  final public static String UIS_EVENT_DOM_DELETED           = "domDeleted";

  final static String UIS_EVENT_GO_NEXT                        = "goNext";

  final static String UIS_EVENT_ABOUT_GO_NEXT                  = "aboutGoNext";

  final static String UIS_EVENT_GO_PREVIOUS                    = "goPrevious";

  final static String UIS_EVENT_ABOUT_GO_PREVIOUS              = "aboutGoPrevious";

  final static String UIS_EVENT_VALIDATED                    = "validated";

  final static String UIS_EVENT_LIST_ITEM_SELECTED           = "listItemSelected";

  final static String UIS_EVENT_LIST_ITEM_DESELECTED         = "listItemDeselected";

  final static String UIS_EVENT_DEPRICATED_INITIALIZED       = "initialization";

  final static String UIS_EVENT_TYPE_COPY_CONTENT            = "copyContent";

  final static String UIS_EVENT_TYPE_PASTE_CONTENT            = "pasteContent";


  /**
   * "source" is a prefix of four other scopes: "sourceAndReferencedNodes", "sourceOnly",
   * "sourceAndDirectDescendants" and "sourceAndAllDescendants". Only equals picks out the plain
   * source scope. "directDescendants" and "allDescendants" equal the occurrence and caption indent
   * values, and "parent" equals UIS_VIEW_HOLDER_PARENT.
   */
  final static String  UIS_EVENT_SCOPE_SOURCE                            = "source";
  final static String  UIS_EVENT_SCOPE_SOURCE_AND_REFNODES               = "sourceAndReferencedNodes";
  final static String  UIS_EVENT_SCOPE_SOURCEONLY            = "sourceOnly";
  final static String  UIS_EVENT_SCOPE_REFNODES                          = "referencedNodes";
  final static String  UIS_EVENT_SCOPE_DIRECT_DESCENDANTS               = "directDescendants";
  final static String  UIS_EVENT_SCOPE_ALL_DESCENDANTS                   = "allDescendants";
  final static String  UIS_EVENT_SCOPE_SOURCE_AND_DIRECTDESCENDANTS     = "sourceAndDirectDescendants";
  final static String  UIS_EVENT_SCOPE_SOURCE_AND_ALLDESCENDANTS         = "sourceAndAllDescendants";
  final static String  UIS_EVENT_SCOPE_SOURCE_AND_SIBLINGS               = "sourceAndSiblings";
  final static String  UIS_EVENT_SCOPE_SIBLINGS                          = "siblings";
  final static String  UIS_EVENT_SCOPE_ALL                               = "all";
  final static String  UIS_EVENT_SCOPE_PARENT                            = "parent";
  final static String  UIS_EVENT_SCOPE_DIRECT_PARENT                            = "directParent";


  /**
   * Classification values are plain lower-case words. "hint" is a prefix of the "hintText",
   * "hintIsFormula", "hintColor" and "hintIsBold" attribute names, which matters only if code
   * tests by prefix. Among these, only UIS_ENUM_CLASSIFICATION_OK is declared public, and all of
   * them are public anyway.
   */
  final static String  UIS_ENUM_CLASSIFICATION_ERROR                     = "error";
  final static String  UIS_ENUM_CLASSIFICATION_FATAL                     = "fatal";
  final static String  UIS_ENUM_CLASSIFICATION_INCOMPLETE                = "incomplete";
  final static String  UIS_ENUM_CLASSIFICATION_INFO                      = "info";
  final static String  UIS_ENUM_CLASSIFICATION_WARNING                   = "warning";
  final static String  UIS_ENUM_CLASSIFICATION_HINT                      = "hint";
  final static String  UIS_ENUM_CLASSIFICATION_QUESTION                  = "question";
  public final static String  UIS_ENUM_CLASSIFICATION_OK                  = "ok";

  final static String  UIS_ELT_MESSAGE_TEXT                              = "text";

  final static String UIS_ELT_PARAM                                      = "param";

  final static String UIS_ATT_LABELSPACE                                = "labelSpace";

  final static String UIS_ATT_POS                                       = "position";

  final static String UIS_ATT_SELECTION                                  = "selection";

  final static String UIS_ELT_VIRTUAL_COMPONENTPOSITION                 = "virtualComponentPosition";

  /**
   * "middle" equals UIS_ATT_MIDDLE, and "multi" equals UIS_MULTI_SELECTION. A size value and an
   * alignment or selection value spelled alike compare equal.
   */
  final static String UIS_LAYOUT_DEFAULT                                = "default";

  final static String UIS_SIZE_LONG                                     = "long";

  final static String UIS_SIZE_MIDDLE                                   = "middle";

  final static String UIS_SIZE_SHORT                                    = "short";

  final static String UIS_SIZE_MULTI                                    = "multi";



  final static String UIS_ELT_MODE                                    = "mode";

  final static String UIS_ATT_READONLY                                  = "readonly";

  final static String UIS_ATT_VISIBLE                                   = "visible";

  final static String UIS_ATT_DATE_MODE                                   = "dateMode";

  final static String UIS_ATT_MODE_MULTILINE                                   = "multiLine";

  final static String UIS_ATT_MODE_MULTILINE_COLSIZE                                   = "multiLineColSize";



  final static String UIS_ATT_MODE_CHILDREN_VIEW              = "childrenView";
  final static String UIS_ATT_MODE_EXCLUDED_FROM_CHILDREN_VIEW              = "excludeFromChildrenView";

  /**
   * The value is "header", not "serial". A children-view setting of "header" therefore matches
   * this constant, while "serial" (UIS_ELT_SERIAL, UIS_ATT_PRINTING_LIST_PRINT_MODE_SERIAL) does
   * not.
   */
  final public static String UIS_CHILDREN_VIEW_SERIAL               = "header";

  final public static String UIS_CHILDREN_VIEW_TAB               = "tab";

  final public static String UIS_CHILDREN_VIEW_TREE               = "tree";
  
  final public static String UIS_CHILDREN_VIEW_WIZARD               = "wizard";

  /**
   * The classic, modern and vertical children-view values each start with this prefix, so
   * value.startsWith(UIS_CHILDREN_VIEW_SEPARATOR_PREFIX) is true for all three. Stripping it with
   * substring(10), the prefix length, turns "separator_modern" into "modern", which is the value
   * of UIS_ATT_CAPTION_SEPARATOR_MODERN.
   */
  final public static String UIS_CHILDREN_VIEW_SEPARATOR_PREFIX                = "separator_";

  final public static String UIS_CHILDREN_VIEW_SEPARATOR_CLASSIC                = "separator_classic";

  final public static String UIS_CHILDREN_VIEW_SEPARATOR_MODERN              = "separator_modern";

  final public static String UIS_CHILDREN_VIEW_SEPARATOR_VERTICAL                = "separator_vertical";

  final static String UIS_ATT_MODE_VIEW_HOLDER               = "viewHolder";
  final static String UIS_ATT_MODE_VIEW_HOLDER_APPLY_ON_DIRECT_DESCENDANTS               = "viewHolderApplyOnDirectDescendants";

  /**
   * "parent" and "self" are the view-holder values. "parent" is also UIS_EVENT_SCOPE_PARENT, and
   * "self" appears nowhere else here.
   */
  final static String UIS_VIEW_HOLDER_PARENT                    = "parent";
  final static String UIS_VIEW_HOLDER_SELF                      = "self";
  
  final static String UIS_ATT_MODE_ISREQUIRED                   = "isRequired";

  final static String UIS_ATT_MODE_DISPLAY_VALUE                         = "displayValue";

  final static String UIS_ATT_MODE_EDITABLE                     = "editable";

  final static String UIS_ATT_MODE_SERIALIZE                    = "serialize";

  final static String UIS_ATT_MODE_TRANSIENT                    = "transient";

  final static String UIS_ATT_MODE_ANONYMIZABLE                   = "anonymizable";

  final static String UIS_ATT_MODE_SHOW_ERRORS                  = "showErrors";

  final static String UIS_ELT_CHOICE                             = "choice";

  final static String UIS_ATT_CHOICE_DEFAULT_SELECTION = "defaultSelection";

  final static String UIS_ATT_CHOICE_AVAILABLE = "choiceAvailable";

  final static String UIS_ELT_TREE_ENTRY                         = "treeEntry";

  final static String UIS_ELT_TREE_ENTRY_LABEL       = "label";

  final static String UIS_ELT_TREE_ENTRY_ICON       = "icon";

  final static String UIS_ELT_TREE_ENTRY_LINK = "link";

  final static String UIS_ELT_TREE_ENTRY_LINK_TARGET = "target";

  final static String UIS_ELT_TREE_ENTRY_POPUP_CLASS = "popUpClass";

  final static String UIS_ATT_TREE_ENTRY_ISFOCUSABLE = "isFocusable";  
  
  final static String UIS_ATT_TREE_ENTRY_SHOW_AS_OPTIONAL = "showAsOptional";
  
  final static String UIS_ELT_TREE_ENTRY_SHOW_SEARCH = "showSearch";
  
  final static String UIS_ATT_TREE_ENTRY_SHOW_CHILDS_OPTIONAL = "showChildrenAsOptional";

  final static String UIS_ELT_CAPTION                            = "caption";

  final static String UIS_ELT_INDENT                            = "indent";

  final static String UIS_ATT_CAPTION_INDENT_VALUE                            = "value";

  final static String UIS_ATT_CAPTION_INDENT_NESTED                            = "nestedIndent";

  final static String UIS_ELT_CAPTION_INDENT_APPLY_ON_DESCENDANTS      = "applyOnDescendants";
  
  final static String UIS_ELT_CAPTION_USERMODIFIEDSERIALIZATION        = "userModifiedSerialization";

  final static String UIS_ELT_CAPTION_USERMODIFIEDSERIALIZATION_COLLAPSED        = "collapsed";
  

  final static String UIS_ELT_CAPTION_INDENT_DIRECT_DESCENDANTS         = "directDescendants";

  final static String UIS_ELT_CAPTION_INDENT_ALL_DESCENDANTS            = "allDescendants";

  final static String UIS_ELT_CAPTION_INDENT_APPLY_ON                   = "applyCaptionIndentOn";

  final static String UIS_ELT_CAPTION_STYLE                      = "style";

  final static String UIS_ATT_CAPTION_HEADER_IMAGE                           = "headerImage";

  final static String UIS_ELT_CAPTION_TYPE                      = "type";
  final static String UIS_ELT_CAPTION_BORDER                      = "border";

  final static String UIS_ATT_CAPTION_BORDER_STYLE = "style";
  
  final static String UIS_ATT_CAPTION_INITIALLY_COLLAPSED       = "collapsed";

  final static String UIS_ATT_CAPTION_EXPAND_IF_CONTAINS_DATA       = "expandIfContainsData";

  final static String UIS_ATT_CAPTION_COLLAPSIBLE               = "collapsible";

  final static String UIS_ATT_CAPTION_LAZY_BUILD               = "lazyBuild";

  final static String UIS_ELT_CAPTION_HEADER                  = "header";

  final static String UIS_ELT_CAPTION_SEPARATOR                  = "separator";

  final static String UIS_ATT_CAPTION_SEPARATOR_STYLE          = "style";

  /**
   * "modern" and "classic" are the bare separator styles. Prefixed with
   * UIS_CHILDREN_VIEW_SEPARATOR_PREFIX, they become "separator_modern" and "separator_classic",
   * the values used by the caption-type, cell and children-view separator constants.
   */
  final static String UIS_ATT_CAPTION_SEPARATOR_MODERN          = "modern";

  final static String UIS_ATT_CAPTION_SEPARATOR_CLASSIC          = "classic";

  final static String UIS_ELT_CAPTION_TITLE                      = "title";

  final static String UIS_ELT_CAPTION_PANEL                      = "panel";

  final static String UIS_ELT_LEAF                              = "leaf";

  final static String UIS_ELT_LEAF_LABEL                        = "label";

  final static String UIS_ATT_LEAF_LABEL_VISIBLE                = "visible";

  final static String UIS_ATT_LEAF_LABEL_HELP_MERGED                = "helpMerged";

  final static String UIS_ATT_LEAF_LABEL_TRAILING               = "trailing";

  final static String UIS_ATT_LEAF_LABEL_COLUMN_WIDTH           = "columnWidth";

  final static String UIS_ATT_LEAF_LABEL_INDENT                 = "indent";

  final static String UIS_ATT_LEAF_LABEL_USE_UNDERLINE          = "useUnderline";

  final static String UIS_ATT_LEAF_VALUE_SERIALIZE_CONTENT_CDATA                 = "serializeContentAsCDATA";


  final static String UIS_ATT_LEAF_VALUE_UIS_ATT_LEAF_VALUE_DATATYPE      = "dataType";
  final static String UIS_ATT_LEAF_VALUE_UIS_ATT_LEAF_VALUE_AMOUNTPATTERN = "amountPattern";
  final static String UIS_ATT_LEAF_VALUE_ENABLE_EDITABLE_COMBOBOX         = "enableEditableComboBox";

  final static String UIS_ATT_LEAF_LABEL_MULTILINE              = "multiLine";

  final static String UIS_ATT_LEAF_LABEL_ICON                   = "icon";

  final static String UIS_ATT_LEAF_LABEL_ICON_POSITION          = "iconPosition";

  final static String UIS_ATT_LEAF_HREF                         = "href";

  final static String UIS_ELT_LEAF_COMPONENT                    = "component";

  final static String UIS_ATT_LEAF_COMPONENT_VISIBLE            = "visible";

  final static String UIS_ATT_LEAF_COMPONENT_COLUMN_WIDTH       = "columnWidth";

  final static String UIS_ATT_LEAF_COMPONENT_INDENT             = "indent";

  final static String UIS_ATT_LEAF_COMPONENT_SIZE              = "size";

  final static String UIS_ATT_LEAF_COMPONENT_CSS_WIDTH         = "widthCSS";

  final static String UIS_ATT_JSONCONFIG                         = "jsonConfig";

  final static String UIS_ATT_LEAF_COMPONENT_BOOLEAN_VISUALIZER          = "booleanVisualizer";

  final static String UIS_ATT_LEAF_COMPONENT_BOOLEAN_VISUALIZER_ORIENTATION          = "booleanVisualizerOrientation";

  final static String UIS_ATT_LEAF_COMPONENT_USE_INLINEHELP                  = "useInlineHelp";

  final static String UIS_ATT_LEAF_COMPONENT_USEGROUPINGDELIM = "useGroupingDelimiters";
  
  final static String UIS_ATT_LEAF_COMPONENT_MULTILINE         = "multiLine";

  /**
   * This constant holds "multiLineColSize", the same value as UIS_ATT_MODE_MULTILINE_COLSIZE.
   * Reading either from the same element returns the same attribute.
   */
  final static String uIS_ATT_LEAF_COMPONENT_MULTILINE_COLSIZE        = "multiLineColSize";

  final static String UIS_ATT_LEAF_COMPONENT_SHOW_NEWBUTTON   = "showNewButton";

  final static String UIS_ATT_LEAF_COMPONENT_SHOW_DETAILSBUTTON    = "showDetailsButton";

  final static String UIS_ATT_LEAF_COMPONENT_SHOW_BACKLINKBUTTON    = "showBackLinkButton";

  final static String UIS_ATT_LEAF_COMPONENT_TIME_FORMAT      = "timeFormat";

  /**
   * The boolean visualizer values are "checkBox", "radioButton", "radioButtonUnselected" and
   * "threeStateButton". "radioButton" is a prefix of "radioButtonUnselected", so startsWith
   * accepts both where equals does not.
   */
  final static String UIS_ATT_LEAF_COMPONENT_CHECK_BOX      = "checkBox";

  final static String UIS_ATT_LEAF_COMPONENT_RADIO_BUTTON   = "radioButton";

  final static String UIS_ATT_LEAF_COMPONENT_RADIO_BUTTON_UNSELECTED  = "radioButtonUnselected";

  final static String UIS_ATT_LEAF_COMPONENT_RADIO_BUTTON_3STATE  = "threeStateButton";

  final static String UIS_ELT_LEAF_COMPONENT_VALUE = "value";

  final static String UIS_ELT_LEAF_COMPONENT_DICTIONARY = "dictionary";

  final static String UIS_ELT_LEAF_COMPONENT_SINGLE_VALUE = "singleValue";

  final static String UIS_ELT_LEAF_COMPONENT_NULL_VALUE = "nullValue";

  final static String UIS_ATT_LEAF_COMPONENT_SINGLE_DEFAULT_VALUE = "defaultValue";

  final static String UIS_ELT_LEAF_COMPONENT_MASK = "mask";

  final static String UIS_ELT_LEAF_COMPONENT_SHOWASLABEL = "showAsLabel";

  /**
   * UIS_ELT_LEAF_COMPONENT_MASK_MASK holds "mask", the same value as UIS_ELT_LEAF_COMPONENT_MASK.
   * An element and its own attribute share that name.
   */
  final static String UIS_ELT_LEAF_COMPONENT_MASK_MASK = "mask";

  final static String UIS_ELT_LEAF_COMPONENT_MASK_VALIDCHARS = "validCharacters";

  final static String UIS_ELT_LEAF_COMPONENT_MASK_INVALIDCHARS = "invalidCharacters";

  final static String UIS_ELT_LEAF_COMPONENT_MASK_PLACEHOLDER = "placeHolder";

  final static String UIS_ELT_LEAF_COMPONENT_MASK_ALLOWINVALID = "allowInvalid";

  final static String UIS_ELT_LEAF_COMPONENT_MASK_COMMITONVALIDEND= "commitOnValidEnd";

  final static String UIS_ELT_LEAF_COMPONENT_MASK_OVERWRITEMODE= "overwriteMode";

  final static String UIS_ELT_LEAF_VALUE_ENUMERATION            = "enumeration";

  final static String UIS_ELT_LEAF_VALUE_ISENUMERATIONTYPE    = "isEnumerationType";

  final static String UIS_ATT_LEAF_VALUE_ENUMERATION_DEFAULT_SELECTION = "defaultSelection";

  final static String UIS_ELT_LEAF_VALUE_ENUMERATION_XMLRESOURCE   = "xmlResource";

  final static String UIS_ELT_LEAF_VALUE_ENUMERATION_SIMPLE_LIST_IMPL    = "implementation";

  final static String UIS_ELT_LEAF_VALUE_ENUMERATION_CODESET   = "codeSet";

  /**
   * "name" and "filtering" match UIS_ATT_NAME and UIS_ATT_FILTERING. "showErrorForInvalidCode" and
   * "allowInvalidCodes" share no common prefix, while "allowInvalid"
   * (UIS_ELT_LEAF_COMPONENT_MASK_ALLOWINVALID) is a prefix of the latter.
   */
  final static String UIS_ATT_LEAF_VALUE_ENUMERATION_CODESET_NAME = "name";
  final static String UIS_ATT_LEAF_VALUE_ENUMERATION_CODESET_FILTERING = "filtering";
  final static String UIS_ATT_LEAF_VALUE_ENUMERATION_CODESET_ALLOW_INVALID_CODES = "allowInvalidCodes";
  final static String UIS_ATT_LEAF_VALUE_ENUMERATION_CODESET_SHOW_ERROR_FOR_INVALID_CODE = "showErrorForInvalidCode";
  final static String UIS_ATT_LEAF_VALUE_ENUMERATION_CODESET_DISPLAY_ID = "displayID";

  final static String UIS_ELT_LEAF_VALUE_ENUMERATION_CODESET_URL = "url";

  /**
   * "keyFieldXPath" is a prefix of "keyFieldDescXPath"? No: they diverge after "keyField", so a
   * startsWith test on either does not accept the other. The two attributes compare distinct even
   * by prefix.
   */
  final static String UIS_ELT_LEAF_VALUE_ENUMERATION_XMLRESOURCE_KEYXPATH   = "keyFieldXPath";

  final static String UIS_ELT_LEAF_VALUE_ENUMERATION_XMLRESOURCE_SERIALIZEASXLINK   = "serializeAsXLink";

  final static String UIS_ELT_LEAF_VALUE_ENUMERATION_XMLRESOURCE_DESCXPATH   = "keyFieldDescXPath";

  final static String UIS_ELT_LEAF_VALUE_ENUMERATION_XMLRESOURCE_LABELXPATH   = "labelXPath";

  final static String UIS_ELT_LEAF_VALUE_ENUMARATION_CODESET_CLASS   = "class";

  final static String UIS_ELT_LEAF_VALUE_ENUMERATION_SELECTION   = "selection";


  final static String UIS_ELT_KEY                            = "key";

  final static String UIS_ELT_KEY_CONTEXT                            = "context";

  final static String UIS_ELT_KEY_CONTEXT_LOCATION                 = "location";

  final static String UIS_ATT_KEY_CONTEXT_DIALOG_LOCATION                 = "dialogLocation";

  public final static String UIS_ATT_KEY_CONTEXT_DIALOG_SIZE                     = "dialogSize";

  public final static String UIS_ATT_KEY_CONTEXT_DIALOG_OK_BUTTON_ALIGNMENT      = "okButtonAlignment";

  public final static String UIS_ATT_KEY_CONTEXT_DIALOG_CANCEL_BUTTON_ALIGNMENT  = "cancelButtonAlignment";

  public final static String UIS_ATT_KEY_CONTEXT_DIALOG_OK_BUTTON_POSITION       = "okButtonPosition";

  /**
   * "ID" is upper case while UIS_ATT_ID and UIS_ELT_RESOURCES_ID hold "id". XML attribute names
   * and String.equals are case-sensitive, so these two spellings never match each other.
   */
  final static String UIS_ATT_KEY_ID                           = "ID";

  final static String UIS_ELT_KEYREF                         = "keyRef";

  final static String UIS_ELT_KEYREF_SELECTION_LINEINFO                         = "selectionLineInfo";

  final static String UIS_ELT_KEYREF_CONDITION                = "condition";

  final static String UIS_ELT_LIST                           = "list";

  final static String UIS_ATT_SHOW_SEQUENCE_NUMBERING        = "showSequenceNumbering";
  final static String UIS_ATT_COLUMN_WIDTH = "columnWidth";
  final static String UIS_ATT_VISIBLE_ROW_COUNT = "visibleRowCount";
  final static String UIS_ATT_ALLOW_REORDERING= "allowReOrdering";
  final static String UIS_ATT_ALLOW_SORTING= "allowSorting";
  final static String UIS_ATT_AUTO_COLUMN_FIT = "allowAutoColFit";
  final static String UIS_ATT_HISTORY_MODE = "isHistoryMode";
  final static String UIS_ATT_LIST_ADD_CSS_STYLE = "addCssStyle";
  final static String UIS_ATT_LIST_CONTENT_CSS_STYLE = "contentCssStyle";
  final static String UIS_ATT_AUTO_COLUMN_FIT_METHOD = "altColFitMethod";
  final static String UIS_ATT_FILTER = "filter";
  /**
   * The selection modes are "single", "multi" and "none". "multi" equals UIS_SIZE_MULTI, and
   * "selectionMode" and "selectionOnly" share the leading "selection", which is itself the value
   * of UIS_ATT_SELECTION.
   */
  final static String UIS_ATT_SELECTION_MODE = "selectionMode";
  final static String UIS_ATT_STARTUP_SELECTION = "startupSelection";
  final static String UIS_SINGLE_SELECTION = "single";
  final static String UIS_MULTI_SELECTION = "multi";
  final static String UIS_NONE_SELECTION = "none";

  final static String UIS_ATT_USE_ZEBRA_LOOK = "useZebraLook";

  final static String UIS_ATT_SELECTION_ONLY  = "selectionOnly";

  final static String UIS_ATT_UNIQUE_LIST_ITEM_ID_PATH = "uniqueListItemIDPath";

  final static String UIS_ATT_LIST_HEADER_TEMPLATE = "headerTemplate";

  final static String UIS_ATT_LIST_FOOTER_TEMPLATE = "footerTemplate";

  final static String UIS_ELT_TABLE                          = "table";

  final static String UIS_ELT_TABLE_PDF                      = "table_pdf";

  final static String UIS_ATT_DIRECTION                      = "direction";

  final static String UIS_ATT_SHOW_BUTTONS                      = "showButtons";

  final static String UIS_ATT_SHOW_NEW_BUTTON                      = "showNewButton";

  final static String UIS_ATT_SHOW_NEW_LIST_ITEM_BUTTON            = "showNewListItemButton";

  final static String UIS_ATT_SHOW_COPY_BUTTON                      = "showCopyButton";

  final static String UIS_ATT_SHOW_DELETE_BUTTON                      = "showDeleteButton";

  final static String UIS_ATT_SHOW_EDIT_BUTTON = "showEditButton";

  final static String UIS_ATT_USE_DELETION_CONFIRMATION = "useDeletionConfirmation";

  final static String UIS_ATT_DELETION_CONFIRMATION_MESSAGE = "deletionConfirmationMessage";

  /**
   * Both direction values are upper case with an underscore, unlike the rest. equals("as_row") or
   * equals("AsRow") is false, and only equalsIgnoreCase would accept a different case.
   */
  final static String UIS_DIRECTION_AS_ROW                      = "AS_ROW";

  final static String UIS_DIRECTION_AS_COLUMN                   = "AS_COLUMN";

  final static String UIS_ATT_TABLE_POSITION                    = "tablePosition";

  /**
   * The four table positions are single lower-case compass words. None of them equals another
   * constant here, so comparisons against them are unambiguous.
   */
  final static String UIS_POSITION_NORTH                        = "north";

  final static String UIS_POSITION_SOUTH                        = "south";

  final static String UIS_POSITION_EAST                        = "east";

  final static String UIS_POSITION_WEST                     = "west";

  final static String UIS_ATT_COLUMN_HEADER_XPATH_STRATEGY                  = "columnHeaderLabellingStrategy";

  final static String UIS_ATT_SHOW_HEADER                    = "showHeader";

  final static String UIS_ATT_SHOW_BORDER                    = "showBorder";

  final static String UIS_ATT_IS_TABLE_FLIPPABLE_ON_THE_FLY  = "allowTableFlippingOnTheFly";

  final static String UIS_ATT_TABLE_MODEL_CLASS  = "tableModelClass";

  final static String UIS_ATT_CELL_RENDERER_CLASS  = "cellRendererClass";

  final static String UIS_ELT_EDIT_MODE                      = "editMode";

  final static String UIS_ELT_PANEL                          = "panel";

  final static String UIS_ELT_LINE_INFO                      = "lineInfo";

  final static String UIS_ATT_WIDTH                          = "width";

  final static String UIS_ATT_H_ALIGN                        = "hAlign";

  final static String UIS_ATT_V_ALIGN                        = "vAlign";

  final static String UIS_ATT_EDITOR_ALWAYS_VISIBLE          = "editorAlwaysVisible";

  final static String UIS_ELT_LINE_INFO_TOOLTIP              = "toolTip";

  final static String UIS_ELT_LINE_INFO_KEYCONTEXT           = "keyContext";

  final static String UIS_ATT_ALLOW_CONTEXT_NAVIGATION       = "allowContextNavigation";

  final static String UIS_ELT_SERIAL                         = "serial";
  
  final static String UIS_ATT_SHOW_LEADING_CONTROLS                  = "showLeadingControls";

  final static String UIS_ATT_SHOW_TRAILING_CONTROLS                  = "showTrailingControls";
  
  final static String UIS_ELT_TAB                            = "tab";

  final static String UIS_ELT_PAGE_TITLE_FORMULA             = "pageTitleFormula";

  final static String UIS_ELT_PAGE_TITLE_FORMULA_ISSTATIC    = "pageTitleFormulaIsStatic";

  final static String UIS_ATT_TABLE_VISIBILITY               = "visible";


  /**
   * Layout names "table", "paging", "splitter", "fixedColumn" and "grid", plus "default" in
   * UIS_LAYOUT_DEFAULT. "table" equals UIS_ELT_TABLE and the table list print mode, and "paging"
   * equals UIS_ELT_PAGING.
   */
  final static String UIS_LAYOUT_TABLE                       = "table";

  final static String UIS_LAYOUT_PAGING                      = "paging";

  final static String UIS_LAYOUT_SPLITTER                    = "splitter";

  final static String UIS_LAYOUT_FIXED_COLUMN                = "fixedColumn";

  /**
   * "$this" cannot start an XML name. String.replace substitutes it literally: replace("$this",
   * "/a") on "$this/b" gives "/a/b". String.replaceAll would read the leading '$' as an end
   * anchor, so a regex use needs Pattern.quote.
   */
  final static String UIS_KEYWORD_THIS                       = "$this";

  final static String UIS_LAYOUT_GRID                        = "grid";


  final static String UIS_ELT_AREA                           = "area";

  final static String UIS_ELT_SNAPLINE                       = "snapLine";

  final static String UIS_ATT_TOP                            = "top";

  final static String UIS_ATT_MIDDLE                         = "middle";

  final static String UIS_ATT_BOTTOM                         = "bottom";

  final static String UIS_ATT_LEFT                           = "left";

  final static String UIS_ATT_CENTER                         = "center";

  final static String UIS_ATT_RIGHT                          = "right";

  final static String UIS_ATT_MARGIN                         = "margin";

  final static String UIS_ATT_POSITION                       = "position";

  final static String UIS_ATT_SPACE                       = "space";

  final static String UIS_ATT_USE_SEPARATOR                       = "useSeparator";

  final static String UIS_ATT_USE_BACKWARD_BUTTON                 = "showBackwardButton";

  final static String UIS_ATT_USE_FORWARD_BUTTON                 = "showForwardButton";

  final static String UIS_ATT_SYSTEM_EXIT_ONCLOSE                 = "systemExitOnClose";

  final static String UIS_ATT_USE_PLUGINS                 = "usePlugins";

  final static String UIS_ATT_USE_STATUS_BAR              = "showStatusBar";

  final static String UIS_ATT_ERROR_REPRESENTATION        = "errorRepresentation";

  final static String UIS_ATT_DISPLAY_ERROR_TEXT         = "displayErrorText";

  final static String UIS_ATT_DISPLAY_ERROR_TEXT_TOP     = "displayErrorTextTop";

  final static String UIS_ATT_USE_BUTTON_BAR             = "showButtonBar";
  
  final static String UIS_ATT_VERTICAL_SCROLLBAR_POLICY     = "verticalScrollBarPolicy";

  final static String UIS_ATT_HORIZONTAL_SCROLLBAR_POLICY   = "horizontalScrollBarPolicy";

  /**
   * UIS_ATT_GLOBAL_LABEL_INDENT, UIS_ATT_GLOBAL_COMPONENT_INDENT and UIS_ATT_GLOBAL_CAPTION_INDENT
   * all hold "indent", as do the leaf label and leaf component indents and UIS_ELT_INDENT. The
   * element being read decides which setting the attribute means.
   */
  final static String UIS_ATT_GLOBAL_LABEL_INDENT           = "indent";

  final static String UIS_ATT_GLOBAL_COMPONENT_INDENT       = "indent";

  final static String UIS_ATT_GLOBAL_CAPTION_INDENT         = "indent";

  final static String UIS_ATT_GLOBAL_NESTED_INDENT          = "nestedIndent";



  final static String UIS_ATT_ALLOW_SAVING_WITH_ERRORS     = "allowSavingWithErrors";

  final static String UIS_ATT_ALLOW_SUBMIT_WITH_WARNINGS   = "allowSubmitWithWarnings";

  final static String UIS_ATT_HIDE_REQUIRED_STATE          = "hideRequiredState";

  final static String UIS_ATT_RIGHT_SIDE_DISPLAY           = "rightSideErrorDisplay";

  final static String UIS_ATT_GLOBAL_CODESET_URL           = "globalCodeSetUrl";

  final static String UIS_ATT_MODE_LABELPOSITION        = "labelPosition";

  final static String UIS_ELT_VIRTUAL_COMPONENT       = "virtualComponent";

  final static String UIS_ELT_SEARCH                 = "search";

  final static String UIS_ELT_RESULT                 = "result";

  final static String UIS_ATT_PAGESIZE               = "pageSize";

  final static String UIS_ATT_QUERY                  = "query";

  final static String UIS_ATT_EDITABLE               = "editable";

  final static String UIS_ATT_ENABLED                = "enabled";

  final static String UIS_ATT_SOURCE                 = "source";
  
  /**
   * The field-kind values are lower-camel words. "text" is a prefix of "textArea", so
   * startsWith("text") accepts both. "formula" equals UIS_ELT_FORMULA and the message, text-type
   * and printing formula constants, and "string" equals UIS_ATT_STRING and UIS_ATT_HELP_LINK.
   */
  final static String UIS_TYPE_HTML                 = "html";
  
  final static String UIS_TYPE_VISUALIZER = "Visualizer";
  
  final static String UIS_TYPE_TEXT                 = "text";
  
  final static String UIS_TYPE_TEXTAREA                 = "textArea";

  final static String UIS_TYPE_NUMBER                 = "number";

  final static String UIS_TYPE_BOOLEAN                 = "boolean";

  final static String UIS_TYPE_DATE                 = "date";

  final static String UIS_TYPE_DATE_TIME                 = "dateTime";

  final static String UIS_TYPE_PASSWORD                 = "password";

  final static String UIS_TYPE_STAR_RATING                 = "starRating";

  final static String UIS_TYPE_SKALA                 = "skala";

  final static String UIS_TYPE_FORMULA                 = "formula";

  final static String UIS_TYPE_RASTER                 = "raster";
  
  final static String UIS_TYPE_INTEGER                 = "integer";

  final static String UIS_TYPE_COLOR                 = "color";

  final static String UIS_TYPE_DOUBLE                 = "double";
  
  final static String UIS_TYPE_TIME                 = "time";

  final static String UIS_TYPE_AMOUNT                 = "amount";

  final static String UIS_TYPE_STRING                 = "string";

  final static String UIS_ATT_SCHEMA_REQUIRED_FIELD_COLOR         = "schemaRequiredColor";

  final static String UIS_ATT_APPLICATION_REQUIRED_FIELD_COLOR  = "applicationRequiredColor";

  final static String UIS_ATT_OPTIONAL_FIELD_COLOR                = "optionalColor";

  final static String UIS_ATT_HEADER_TEXT_COLOR                   = "textColor";

  final static String UIS_ATT_HEADER_START_COLOR                  = "startColor";

  final static String UIS_ATT_HEADER_END_COLOR                    = "endColor";

  final static String UIS_ATT_ERROR_MARKING_COLOR                 = "errorColor";

  final static String UIS_ATT_ERROR_ALTERNATIVE_ERROR_MARKER      = "alternativeErrorMarker";

  final static String UIS_ATT_TOPSPACE_HEADER                     = "topIndent";

  final static String UIS_ATT_BOTTOMSPACE_HEADER                  = "bottomIndent";

  final static String UIS_ATT_TOPSPACE_BORDER                     = "topIndent";

  /**
   * "innerBottomIndent" and "outerBottomIndent" have an upper-case B. endsWith("bottomIndent") is
   * false for both, while endsWith("BottomIndent") accepts them and rejects the plain
   * "bottomIndent".
   */
  final static String UIS_ATT_INNERBOTTOMSPACE_BORDER             = "innerBottomIndent";

  final static String UIS_ATT_OUTERBOTTOMSPACE_BORDER             = "outerBottomIndent";

  final static String UIS_ATT_TOPSPACE_SEPARATOR_MODERN           = "topIndent";

  final static String UIS_ATT_BOTTOMSPACE_SEPARATOR_MODERN        = "bottomIndent";

  final static String UIS_ATT_TOPSPACE_SEPARATOR_CLASSIC     = "topIndent";

  final static String UIS_ATT_BOTTOMSPACE_SEPARATOR_CLASSIC  = "bottomIndent";

  final static String UIS_ATT_TOPSPACE_TABS                  = "topIndent";

  final static String UIS_ATT_BOTTOMSPACE_TABS               = "bottomIndent";

  final static String UIS_ATT_TOPSPACE_COMPONENT                  = "topIndent";

  final static String UIS_ATT_BOTTOMSPACE_COMPONENT             = "bottomIndent";

  final static String UIS_ATT_GLOBAL_TREELIST_ENDING               = "listEnding";

  final static String UIS_ATT_SHOW_HELP_PANEL               = "showHelpPanel";

  final static String UIS_ATT_BOOLEAN_VISUALIZER_BUTTON_SEQUENCE = "booleanButtonSequence";

  final static String UIS_ATT_BOOLEAN_DEFAULT_OPTION            = "useDefaultBooleanOption";

  final static String UIS_ATT_RADIOBUTTON_ALLOW_DESELECTION     = "allowRadioButtonDeselection";

  final static String UIS_ATT_LEAF_SIZE                         = "leafSize";

  final static String UIS_ATT_BOOLEAN_VISUALIZER_TYPE           = "booleanType";

  final static String UIS_ATT_MIN_WORKSPACE_WIDTH               = "minWorkspaceWidth";

  final static String UIS_ELT_VISUALIZER_COMPONENT_ACTIONS     = "visualizerComponentActions";

  final static String UIS_ELT_VISUALIZER_COMPONENT_ACTION_RIGHT = "rightAction";

  final static String UIS_ATT_LABEL_INDENT_SPACE                = "indentSpace";

	/**
	 * The three label positions are the distinct consecutive ints 0, 1 and 2. They can serve as
	 * switch cases or as indices into a three-element array; any other int falls outside that
	 * range.
	 */
	public final static int UIS_ATT_LABELPOSTION_CENTER = 0;
    public final static int UIS_ATT_LABELPOSTION_NORTH = 1;
    public final static int UIS_ATT_LABELPOSTION_SOUTH = 2;
    
  final static String UIS_ATT_NODE_LOCATION = "nodeLocation";

  final static String UIS_ATT_BACK_LINK = "backLink";

  /**
   * "global:" is seven characters and ends in a colon. If a reference such as "global:x" is
   * recognised with startsWith(UIS_GLOBAL_XUI_REF), substring(7) yields "x".
   */
  final static String UIS_GLOBAL_XUI_REF = "global:";

  final static String UIS_ATT_CLASSIFICATION_TOOL_TIP_TITLE = "tooltipTitle";

  final static String UIS_ATT_CLASSIFICATION_TOOL_TIP = "tooltip";

  public final static String UIS_ATT_GLOBAL_VISIBLE_ROW_COUNT                     = "visibleListItems";

 final static String UIS_PDF_ELT_HEADER = "header";

 final static String UIS_PDF_ELT_FOOTER = "footer";

 final static String UIS_PDF_ELT_XUI = "PDF_XUI";

 final static String UIS_ELT_HELP = "help";
 final static String UIS_ATT_HELP_LANGUAGE = "language";
 /**
  * UIS_ATT_HELP_LINK holds "string", not a link-like name, and equals UIS_ATT_STRING and
  * UIS_TYPE_STRING. On a help element, the help link is read from an attribute named "string".
  */
 final static String UIS_ATT_HELP_LINK = "string";


 public final static String UIS_ATT_SORT 		= "sort";

 public final static String UIS_ATT_REF         = "ref";
 
 public final static String UIS_ATT_PRIORITY         = "priority";

 /**
  * These two start with "structureChange (" just as the add and remove variants do.
  * "structureChange (addNode)".startsWith("structureChange (add") is true, so a prefix test on the
  * add variant without its closing parenthesis would also accept this one.
  */
 public final static String UIS_EVENT_STRUCTURE_CHANGE_ADDNODE         = "structureChange (addNode)";

 public final static String UIS_EVENT_STRUCTURE_CHANGE_REMOVENODE         = "structureChange (removeNode)";
 


 public final static String UIS_ELT_PRINTING                            = "printing";

 public final static String UIS_ATT_PRINTING_PRINTABLE                  = "printable";

 public final static String UIS_ATT_PRINTING_LABEL_ONLY                 = "printLabelOnly";

 public final static String UIS_ATT_PRINTING_FORCE_PAGE_BREAK           = "forcePageBreak";

 public final static String UIS_ATT_PRINTING_PAGE_BREAK_MODE            = "pageBreakMode";

 /**
  * "always" and "never" equal the occurrence visibility values, and "always" equals
  * UIS_ATT_ALWAYS. "ifIsVisible" is a prefix of "ifIsVisibleAndSerializable", so only equals tells
  * those two printable modes apart.
  */
 public final static String UIS_ATT_PRINTING_PRINTABLE_ALWAYS           = "always";

 public final static String UIS_ATT_PRINTING_PRINTABLE_NEVER            = "never";

 public final static String UIS_ATT_PRINTING_PRINTABLE_IFVISIBLE        = "ifIsVisible";

 public final static String UIS_ATT_PRINTING_PRINTABLE_IFSERIALIZABLE         = "ifIsSerializable";

 public final static String UIS_ATT_PRINTING_PRINTABLE_IFVISIBLE_ANDSERIALIZABLE    = "ifIsVisibleAndSerializable";

 public final static String UIS_ATT_PRINTING_CHOICE_AS_HEADER                     = "printChoiceAsHeader";

 public final static String UIS_ATT_PRINTING_FORMULA                     = "formula";

 /**
  * "table" is a prefix of "tableAndSerial", and "serial" equals UIS_ELT_SERIAL. A startsWith test
  * for the table mode would therefore also accept the combined mode.
  */
 public final static String UIS_ATT_PRINTING_LIST_PRINT_MODE            = "listPrintMode";

 public final static String UIS_ATT_PRINTING_LIST_PRINT_MODE_SERIAL     = "serial";

 public final static String UIS_ATT_PRINTING_LIST_PRINT_MODE_TABLE      = "table";

 public final static String UIS_ATT_PRINTING_LIST_PRINT_MODE_TABLE_AND_SERIAL      = "tableAndSerial";



  /**
   * Both values start with "PDF_", so a prefix test on "PDF_" accepts them and also "PDF_XUI"
   * (UIS_PDF_ELT_XUI).
   */
  public final static String PRINT_FOOTER_TEXT                                             = "PDF_FOOTER_TEXT";
  public final static String PRINT_INTERACTIVE_ELEMENTS                                             = "PDF_PRINT_INTERACTIVE_ELEMENTS";

  public final static String UIS_ATT_ALWAYS = "always";

  public final static String UIS_ELT_UNNAMED1 = "UNNAMED1";

  /**
   * "id" and "content" equal UIS_ATT_ID and UIS_ELT_CONTENT. The resources element reuses names
   * that appear elsewhere.
   */
  public final static String UIS_ELT_RESOURCES = "resources";

  public final static String UIS_ELT_RESOURCES_ID = "id";

  public final static String UIS_ELT_RESOURCES_CONTENT = "content";

  
  public final static String DEBUG_MODUS = "debugModus";
  
  public final static String CLEAR_FILTER_RESISTENT = "clearFilterResistent";
  
  public final static String XUI_Editor_HTML = "XUI-Editor-HTML";

  /**
   * If used as XML processing-instruction targets, both values are legal names: they contain only
   * letters and hyphens and do not begin with the reserved letters "xml" in any case.
   */
  public static final String PI_UI_STATE = "jax-ui-state";
  public static final String PI_NOTE     = "jax-note";
 

}
