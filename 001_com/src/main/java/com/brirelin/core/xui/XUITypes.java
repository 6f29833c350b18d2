/*
 * Declares nothing but constants: several hundred String values shaped as element, attribute and
 * keyword names of an XML-based UI description, one namespace URI, one value in XPath path form,
 * three markers beginning with ${, and three int label positions. There are no methods, no mutable
 * state and no call order, so other code can only read and compare these values. Many names share
 * one value (five hold "type", seven hold "topIndent"). A string read from a document therefore
 * cannot show which constant it matched, and two such constants cannot both label cases of one
 * switch.
 */
package com.brirelin.core.xui;

/**
 * Fields declared in an interface are implicitly public, static and final, so the modifiers
 * written on each line change nothing. Code reaches them by qualifying with XUITypes, by static
 * import, or by implementing the interface, which brings every name into the implementing class's
 * scope. Each value is a literal and so a constant expression: it can be a switch case label, and
 * it is interned. That makes == true between two constants with equal text but unreliable against
 * strings read from a document, where equals is needed.
 */
public interface XUITypes 
{
   /**
    * Each of these five constants has a value equal to its own name, and this value is a prefix of
    * the other four: MODIFIED_FOR_PRINTING_TABVIEW.startsWith(MODIFIED_FOR_PRINTING) is true. A
    * startsWith test therefore matches all five, and only equals singles out one.
    */
   public static final String MODIFIED_FOR_PRINTING="MODIFIED_FOR_PRINTING";
   public static final String MODIFIED_FOR_PRINTING_SERIAL_VIEW="MODIFIED_FOR_PRINTING_SERIAL_VIEW";
   public static final String MODIFIED_FOR_PRINTING_COLLAPSED="MODIFIED_FOR_PRINTING_COLLAPSED";
   public static final String MODIFIED_FOR_PRINTING_PAGING_LAYOUT="MODIFIED_FOR_PRINTING_PAGING_LAYOUT";
   public static final String MODIFIED_FOR_PRINTING_TABVIEW="MODIFIED_FOR_PRINTING_TABVIEW";
     
   
   
  /**
   * CONTEXT_XUI is a prefix of CONTEXT_XUI_DEFS, so a prefix test for UIS_CONTEXT_XUI also accepts
   * UIS_CONTEXT_XUI_DEFS; only exact comparison tells them apart.
   */
  public static final String UIS_CONTEXT_XUI_DEFS="CONTEXT_XUI_DEFS";
  public static final String UIS_CONTEXT_XUI="CONTEXT_XUI";
  
  
  /**
   * Under the XML Namespaces rules a namespace name is compared as a plain string, character by
   * character. A document whose namespace differs from this value in case, scheme or a trailing
   * slash is in a different namespace and does not equal it.
   */
  public static final String UIS_XUI_TARGET_NAMESPACE="http://www.brirelin.com/xui";
  
  public static final String SWT_SHELL="swt-shell";
  
  public static final String DOM_DERIVATION_NAME_RESOLVER="DOM-DerivationNameResolver";
  public static final String CSS_STYLE_NO_GRADIENT="no-gradient";
  public static final String UIS_INCLUDED="included";
  
  /**
   * The "&" must be written as "&amp;" when this value goes into XML text or an attribute value.
   * Otherwise the output is not well-formed XML.
   */
  public static final String UIS_LOCKED_AND_NOTEDITABLE="locked&notEditable";
  
  public static final String UIS_LOCKED_EXISTING_LISTITEM="lockedExistingListItem";
  
  
  public static final String UIS_NLS="NLS";
  
  /**
   * "formula" is also the value of UIS_ELT_FORMULA, UIS_ATT_TEXT_TYPE_FORMULA and
   * UIS_ATT_PRINTING_FORMULA. These four names are interchangeable at run time and cannot be
   * separate case labels in one switch.
   */
  public static final String UIS_MESSAGE_FORMULA="formula";
  
  
  public static final String TEMPORARY="temporary";
  /**
   * Java gives $ and braces no meaning inside a string literal. String.replaceAll and
   * String.split, however, read their first argument as a regular expression in which $ and { are
   * special, so replacing this marker needs String.replace or Pattern.quote. Because $ cannot
   * start an XML name, the marker can appear only in text or attribute values, never as an element
   * or attribute name.
   */
  public static final String UIS_NLS_HTML_IDENTIFIER="${HTML}";
  public static final String UIS_ATT_ORIENTATION="orientation";
  /**
   * allowEmpty is a prefix of allowEmptyOverwriteDefault on the next line, so any startsWith test
   * on the shorter value also accepts the longer one.
   */
  public static final String UIS_ATT_ALLOW_EMPTY="allowEmpty";
  public static final String UIS_ATT_ALLOW_EMPTY_OVERWRITE_DEFAULT="allowEmptyOverwriteDefault";
  public static final String UIS_ATT_ALLOW_DESELECTION="allowDeselection";
  public static final String UIS_ATT_ALLOW_FREETEXT="allowFreeText";
  /**
   * "type" is shared by five constants: this one, UIS_ATT_GLOBAL_CAPTION_TYPE, UIS_ELT_EVENT_TYPE,
   * UIS_ELT_CELL_TYPE and UIS_ELT_CAPTION_TYPE. The attribute name alone does not show which of
   * them was meant.
   */
  public static final String UIS_ATT_TYPE = "type";
  public static final String UIS_ATT_TRIGGER = "trigger";
  
  public static final String UIS_ATT_CONFIGURATION_STRING="configurationString";
  /**
   * Among these seven style values, comboBox is a prefix of comboBoxSearch, and list is a prefix
   * of listMultiselect, which is itself a prefix of listMultiselectTextBox. A dispatch that uses
   * startsWith must test the longest value first: tested in declaration order,
   * "listMultiselectTextBox" already matches list. comboBox and radioButton also equal the choice
   * and enumeration type values further down.
   */
  public static final String UIS_STYLE_TYPE_RADIO="radioButton";
  public static final String UIS_STYLE_TYPE_COMBOBOX="comboBox";
  public static final String UIS_STYLE_TYPE_ADVANCEDCOMBOBOX="advancedComboBox";    
  public static final String UIS_STYLE_TYPE_COMBOBOX_SEARCH="comboBoxSearch";
  public static final String UIS_STYLE_TYPE_LIST="list";
  public static final String UIS_STYLE_TYPE_LIST_MULTIPLESELECT="listMultiselect";
  public static final String UIS_STYLE_TYPE_LIST_MULTIPLESELECT_TEXTBOX="listMultiselectTextBox";
  
  
  /**
   * horizontal and vertical are also the values of the UIS_ATT_GLOBAL_CHOICE_ORIENTATION_ and
   * UIS_ATT_GLOBAL_ENUMERATION_ORIENTATION_ constants. One equals check against these two
   * therefore accepts the same input as checks against the other pairs.
   */
  public static final String UIS_STYLE_HORIZONTAL="horizontal";
  public static final String UIS_STYLE_VERTICAL="vertical";
  
 
  public static final String UIS_ATT_ISXPATH="isXPath";
  
  public static final String UIS_ATT_LANGUAGE="language";

  public static final String UIS_ATT_FORMAT_DECIMAL="decimalFormat";
  public static final String UIS_ATT_FORMAT_DATE="dateFormat";    
  public static final String UIS_ATT_FORMAT_DATETIME="dateTimeFormat"; 
  /**
   * None of dateFormat, dateTimeFormat and timeFormat is a prefix of another, so each needs its
   * own exact comparison. timeFormat is also the value of UIS_ATT_LEAF_COMPONENT_TIME_FORMAT.
   */
  public static final String UIS_ATT_FORMAT_TIME="timeFormat"; 
  
  /**
   * "id" differs from UIS_ATT_KEY_ID, whose value is "ID". XML names and String.equals are both
   * case-sensitive, so the two name different attributes, whereas equalsIgnoreCase would treat
   * them as one. UIS_ELT_RESOURCES_ID shares this value.
   */
  public static final String UIS_ATT_ID="id";
  public static final String UIS_ELT_OCCURRENCE="occurrence";
  public static final String UIS_ELT_OCCURRENCE_APPLY_ON_DESCENDANTS="applyOnDescendants";
  /**
   * directDescendants and allDescendants are also the values of
   * UIS_EVENT_SCOPE_DIRECT_DESCENDANTS, UIS_EVENT_SCOPE_ALL_DESCENDANTS and the matching
   * UIS_ELT_CAPTION_INDENT_ pair. applyOnDescendants itself equals
   * UIS_ELT_CAPTION_INDENT_APPLY_ON_DESCENDANTS, so all these names are interchangeable at run
   * time.
   */
  public static final String UIS_ELT_OCCURRENCE_APPLY_ON_DIRECT_CHILDS="directDescendants";
  public static final String UIS_ELT_OCCURRENCE_APPLY_ON_ALL_CHILDS="allDescendants";
  /**
   * The three VISIBILITY_ values are always, never and dependsOn. always and never also equal
   * UIS_ATT_PRINTING_PRINTABLE_ALWAYS and _NEVER, and always is UIS_ATT_ALWAYS too.
   */
  public static final String UIS_ELT_OCCURRENCE_VISIBILITY="visibility";
  public static final String UIS_ELT_OCCURRENCE_VISIBILITY_ALWAYS="always";
  public static final String UIS_ELT_OCCURRENCE_VISIBILITY_NEVER="never";
  public static final String UIS_ELT_OCCURRENCE_VISIBILITY_DEPENDS_ON="dependsOn";
  /**
   * "xpath" is also the value of UIS_ATT_XPATH and UIS_ELT_CELL_TYPE_XPATH.
   */
  public static final String UIS_ATT_OCCURRENCE_VISIBILITY_DEPENDS_ON_XPATH="xpath";
  
  public static final String UIS_ELT_FORMULA_EXPRESSION="formulaExpression";
  public static final String UIS_ELT_FORMULA_STATIC="static";
  public static final String UIS_ELT_ICON_EXPRESSION="iconExpression";
  public static final String UIS_ELT_DIALOG="dialog";
  public static final String UIS_ELT_DIALOG_PROVIDER="dialogProvider";
  public static final String UIS_ELT_DIALOG_TEMPLATE="dialogTemplate";
  
  public static final String UIS_ATT_DIALOG_BOUNDS="dialogBounds";
  public static final String UIS_ATT_DIALOG_BUTTON_SEQUENCE = "dialogButtonSequence";
  public static final String UIS_ATT_DIALOG_VALIDATE_BEFORE_OK="validateBeforeOK";
  
  
  public static final String UIS_EDIT_STEPS_UNBOUND="unbound";
  
  /**
   * left and right here equal UIS_ATT_LEFT and UIS_ATT_RIGHT, so code comparing against either
   * pair accepts the same input.
   */
  public static final String UIS_ATT_DIALOG_BUTTON_SEQUENCE_ALIGNMENT_LEFT = "left";
  /**
   * "cssStyle" is held by four constants: this one, UIS_ATT_LAYOUT_CSS_TABLE_STYLE,
   * UIS_ATT_LABEL_CSS_STYLE and UIS_ATT_CSS_STYLE. The attribute name alone does not show which of
   * them was meant.
   */
  public static final String UIS_ELT_DIALOG_CSS_STYLE="cssStyle";

  
  
  public static final String UIS_ATT_DIALOG_BUTTON_SEQUENCE_ALIGNMENT_RIGHT = "right";
  
  public static final String UIS_ATT_USE_CHRON_ERROR_SEQUENCE = "useChronErrorSequence";

  
  public static final String UIS_ATT_SERIALIZE_DEFAULTS="serializeDefaults";
  
  public static final String UIS_ATT_SERIALIZE_ATTRIBUTES="serializeAttributes";
  public static final String UIS_ATT_EMAIL_COMMIT_XPATH="emailCommitXPath";
  public static final String UIS_ATT_SERIALIZE_EMPTY_MANDATORY_CONTENT="serializeEmptyMandatoryContent";
  public static final String UIS_ATT_SERIALIZE_EXTENDEND_PI="serializeExtendedPIInfo";
  public static final String UIS_ATT_CONDITIONAL_XPATH_SUPPORTED="conditionalXPathSupported";
  
  
  public static final String UIS_ATT_USE_RECURSIVE_VIEW="useRecursiveView";
  
  public static final String UIS_ATT_APPEND_CHILDS_IN_CUSTOMLAYOUT="appendChildsInCustomLayout";
  
  public static final String UIS_ATT_CHECK_ADD_NONE_ENUMERATION_FOR_REQUIRED="checkAddNoneEnumerationForRequired";


  public static final String UIS_ATT_VALIDATESCHEMACONSTRAINTS="validateSchemaConstraints";
  public static final String UIS_ATT_VALIDATESCHEMACARDINALITY="validateSchemaCardinality";
  
  public static final String UIS_ATT_USE_COMBO_ABSTRACT_CHOICE="useComboSelectionForAbstractChoice";
  public static final String UIS_ATT_VALIDATE_EMPTY_MANDATORY_CONTENT="validateEmptyMandatoryContent";
  
  public static final String UIS_ATT_SERIALIZE_SIMPLE_DEFAULT_NULL_VALUE="isSerializingSimpleDefaultNullValue";
  public static final String UIS_ATT_USEANNOTATION_HELP="useAnnotationAsHelp";
  
  public static final String UIS_ATT_USERESTRICTIVE_PAGING="useRestrictivePaging";
  public static final String UIS_ATT_RESTRICTIVE_PAGING_LEVEL="restrictivePagingLevel";  
  public static final String UIS_ATT_WIZARD_PAGING="useWizardPaging";
  public static final String UIS_ATT_HIDE_PAGE_NAVIGATION="hidePageNavigation";
  public static final String UIS_ATT_ALLOW_DIRECT_PAGE_JUMP="allowDirectPageJumpNavigation";
  public static final String UIS_ATT_USE_SHORT_PAGE_JUMP="useShortPageJumpNavigation";
  
  /**
   * useZebra is a prefix of UIS_ATT_USE_ZEBRA_LOOK ("useZebraLook"), so a startsWith test on this
   * value accepts both; only exact comparison keeps them separate.
   */
  public static final String UIS_ATT_LAYOUT_USE_ZEBRA="useZebra";
  public static final String UIS_ATT_LAYOUT_CSS_TABLE_STYLE="cssStyle";
  public static final String UIS_ATT_LAYOUT_CSS_STYLE_ODD="oddCssStyle";
  public static final String UIS_ATT_LAYOUT_CSS_STYLE_EVEN="evenCssStyle";
  public static final String UIS_ATT_LAYOUT_CSS_STYLE_HEADER="headerCssStyle";
  
  
  public static final String UIS_ATT_USEANNOTATION_INTOOLTIP="useAnnotationInTooltip";
  public static final String UIS_ATT_MARK_ALL_ONFOCUS="markAllOnFocus";
  
  public static final String UIS_ATT_SHOW_ONLY_MANDATORY_ELEMENTS="showOnlyMandatoryElements";
  
  public static final String UIS_ATT_AUTOMATIC_TABBED_CHILDRENVIEW="automaticTabbedChildrenView";
  public static final String UIS_ATT_ADD_LIST_ITEM_AFTER="addListItemAfter";
  
  public static final String UIS_ATT_ADD_LIST_ITEM_STRATEGY="addListItemStrategy";
  
  public static final String UIS_ATT_LIST_ITEM_BUTTON_STRATEGY="listItemButtonStrategy";
  
  public static final String UIS_ATT_FORCE_CHOICE_PRESELECTION="forceChoicePreselection";
  
  public static final String UIS_ATT_HIDE_EDITOR_PANEL="hideEditorPanel";
  
  public static final String UIS_ATT_AUTOCREATE_MINOCCUR_LISTITEMS="autoCreateMinOccurListItems";

  public static final String UIS_ATT_AUTOCREATE_MAXOCCUR_LISTITEMS="autoCreateMaxOccurListItems";

  public static final String UIS_ATT_LAZY_XUI_INITIALIZATION="lazyXUIInitialization";
  public static final String UIS_ATT_SINGLECHOICE_AND_SERIALIZE="singleChoiceAndSerialize";
  
  
  public static final String UIS_ATT_USE_QUICK_CHOOSER_LISTENTRIES="useQuickChooserForListEntries";
  
  
  public static final String UIS_ATT_DIVIDER_LOCATION="dividerLocation";
  
  /**
   * name, filtering, url and string equal, in turn, UIS_ATT_LEAF_VALUE_ENUMERATION_CODESET_NAME
   * (and UIS_ATT_LABEL_FONT_NAME), UIS_ATT_LEAF_VALUE_ENUMERATION_CODESET_FILTERING,
   * UIS_ELT_LEAF_VALUE_ENUMERATION_CODESET_URL, and UIS_TYPE_STRING together with
   * UIS_ATT_HELP_LINK.
   */
  public static final String UIS_ATT_NAME="name";
  public static final String UIS_ATT_FILTERING="filtering";
  public static final String UIS_ATT_URL="url";
  public static final String UIS_ATT_STRING="string";
  public static final String UIS_ATT_SCREEN_SIZE="screenSize";
  
  public static final String UIS_ATT_USE_OPTIONAL_CHECKBOX="useOptionalCheckBox";
  
  public static final String UIS_ATT_SHOW_TREELIST_CONTAINER="showTreeListContainer";
  /**
   * The value is "visible", as are UIS_ATT_VISIBLE, UIS_ATT_LEAF_LABEL_VISIBLE,
   * UIS_ATT_LEAF_COMPONENT_VISIBLE and UIS_ATT_TABLE_VISIBILITY: five names, one value.
   */
  public static final String UIS_ATT_SHOW_TREE="visible";
  public static final String UIS_ATT_TREE_ROOT="rootXPath";
  public static final String UIS_ATT_TREE_SELECTION="selectionXPath";
  
  public static final String UIS_ATT_INITIAL_EXPAND_DEPTH="initialExpandDepth";
  public static final String UIS_ATT_INITIAL_ERROR_EXPAND_DEPTH="initialErrorExpandDepth";
  
  
  public static final String UIS_ATT_VERSION_NO="versionNo";
  
  public static final String UIS_ATT_HEIGHT="height";
  
  public static final String UIS_ATT_XPATH="xpath";
  public static final String UIS_ATT_CONTEXT="context";
  public static final String UIS_ATT_DEFAULT_BOOLEAN_VALUE="defaultBooleanValue";
  public static final String UIS_ATT_LABEL_SHOW="show";
  
  public static final String UIS_ATT_MAX_LENGTH_STRING="maxLengthString";
  public static final String UIS_ATT_MAX_FRACTION_DIGITS="maxFractionDigits";
  
  /**
   * maxLength is a prefix of maxLengthString, which is a prefix of maxLengthStringMultiLine. A
   * prefix-based lookup must therefore try maxLengthStringMultiLine first, because
   * "maxLengthStringMultiLine".startsWith("maxLength") is already true.
   */
  public static final String UIS_ATT_MAX_LENGTH="maxLength";
  public static final String UIS_ATT_MAX_LENGTH_STRING_MULTILINE="maxLengthStringMultiLine";  
  public static final String UIS_ATT_SHOW_ATTRIBUTES="showAttributes";
  
  public static final String UIS_ATT_SHOW_FIXEDVALUE="showFixedValue";
  
  public static final String UIS_ATT_USE_ERROR_SOUND="useErrorSound";
  
  public static final String UIS_ATT_USE_TYPE_ID="useTypeID";

  /**
   * Unlike the names around it, this value is an XPath location path: the next constant's value
   * followed by /text(), which selects the text nodes of the child element
   * userModifiedSerialization. UIS_ATT_USERMODIFIEDTABSERIALIZATION + "/text()" reproduces it
   * exactly, and the element name also equals UIS_ELT_CAPTION_USERMODIFIEDSERIALIZATION.
   */
  public static final String UIS_ATT_USERMODIFIEDSERIALIZATION="userModifiedSerialization/text()";
  public static final String UIS_ATT_USERMODIFIEDTABSERIALIZATION="userModifiedSerialization";  
  public static final String UIS_ATT_SHOWTABCONTROLS="showTabControls";
  
  public static final String UIS_ATT_MARKIFHASCONTENT="markIfHasContent";
  
  public static final String UIS_ATT_SHOW_OPTIONALBORDER_CONTROL="showOptionalControl";
  public static final String UIS_ATT_DEFAULT_TREE_ENTRY_FOR_HEADERS="defaultTreeEntry";
   /**
    * "XUI" is upper case and neither equals UIS_PDF_ELT_XUI ("PDF_XUI") nor is a prefix of it;
    * only endsWith relates the two.
    */
   public static final String UIS_ELT_XUI="XUI";
   
   public static final String UIS_ELT_GENERAL="general";
   
   public static final String UIS_ELT_FILTER="filter";
   
    
  public static final String UIS_ATT_USE_NAVIGATION_KEYS="useNavigationKeys";
  
   public static final String UIS_ATT_COLLAPSE_OPTIONAL_BORDERS="collapseOptionalControl";
   public static final String UIS_ATT_HINT_TEXT="hintText";
  public static final String UIS_ATT_HINT_ISFORMULA="hintIsFormula";
  public static final String UIS_ATT_HINT_COLOR="hintColor";
  
   public static final String UIS_ATT_HINT_ISBOLD="hintIsBold";
   /**
    * applyIndentOn differs from UIS_ELT_CAPTION_INDENT_APPLY_ON ("applyCaptionIndentOn") despite
    * the similar names, so neither can stand in for the other. Of the three values that follow,
    * label and component recur as UIS_ELT_LABEL and UIS_ELT_COMPONENT, and both occurs nowhere
    * else.
    */
   public static final String UIS_ATT_APPLY_CAPTION_INDENT_ON="applyIndentOn";
   public static final String UIS_ATT_APPLY_CAPTION_INDENT_ON_LABEL="label";
   public static final String UIS_ATT_APPLY_CAPTION_INDENT_ON_COMPONENT="component";
   public static final String UIS_ATT_APPLY_CAPTION_INDENT_ON_BOTH="both";



   public static final String UIS_ATT_GLOBAL_CAPTION_ALLOW_COPY_PASTE="allowCopyPaste";

   public static final String UIS_ATT_GLOBAL_CAPTION_TYPE="type";

   public static final String UIS_ATT_GLOBAL_CAPTION_HIDE_UNNAMED="hideUnnamed";

   public static final String UIS_ATT_GLOBAL_CAPTION_HIDE_ONLYONE_VISIBLE_CHILD="hideIfOnlyOneVisibleChild";

   /**
    * The six caption type values are border, header, and four that start with separator_ (modern,
    * horizontal, vertical, classic). border and header equal UIS_ELT_CAPTION_BORDER and
    * UIS_ELT_CAPTION_HEADER. UIS_ELT_CAPTION_SEPARATOR holds the bare separator, which none of the
    * four equals.
    */
   public static final String UIS_ATT_GLOBAL_CAPTION_TYPE_BORDER="border";

   public static final String UIS_ATT_GLOBAL_CAPTION_TYPE_HEADER="header";

   public static final String UIS_ATT_GLOBAL_CAPTION_TYPE_SEPARATOR_MODERN="separator_modern";
   
   public static final String UIS_ATT_GLOBAL_CAPTION_TYPE_SEPARATOR_HORIZONTAL="separator_horizontal";
  public static final String UIS_ATT_GLOBAL_CAPTION_TYPE_SEPARATOR_VERTICAL="separator_vertical";
  public static final String UIS_ATT_GLOBAL_CAPTION_TYPE_SEPARATOR_CLASSIC="separator_classic";

   /**
    * choiceType and enumerationType take the same two values, comboBox and radioButton, and these
    * also equal UIS_STYLE_TYPE_COMBOBOX and UIS_STYLE_TYPE_RADIO. One equals check per value
    * covers both attributes.
    */
   public static final String UIS_ATT_GLOBAL_CHOICE_TYPE="choiceType";
   public static final String UIS_ATT_GLOBAL_CHOICE_TYPE_COMBOBOX="comboBox";

   public static final String UIS_ATT_GLOBAL_CHOICE_TYPE_RADIOBUTTONS="radioButton"; 

   public static final String UIS_ATT_GLOBAL_CHOICE_ORIENTATION="choiceOrientation";

   public static final String UIS_ATT_GLOBAL_CHOICE_ORIENTATION_HORIZONTAL="horizontal";
  public static final String UIS_ATT_GLOBAL_CHOICE_ORIENTATION_VERTICAL="vertical";
  
   public static final String UIS_ATT_GLOBAL_CHOICE_DEFVAL_PREFIX="defaultValuePrefix";
   public static final String UIS_ATT_GLOBAL_CHOICE_DEFVAL_POSTFIX="defaultValuePostfix";
  public static final String UIS_ATT_GLOBAL_ENUMERATION_TYPE="enumerationType";
  public static final String UIS_ATT_GLOBAL_ENUMERATION_TYPE_COMBOBOX="comboBox";
  public static final String UIS_ATT_GLOBAL_ENUMERATION_TYPE_RADIOBUTTONS="radioButton";

  public static final String UIS_ATT_GLOBAL_ENUMERATION_ORIENTATION="enumerationOrientation";

  public static final String UIS_ATT_GLOBAL_ENUMERATION_ORIENTATION_HORIZONTAL="horizontal";

  public static final String UIS_ATT_GLOBAL_ENUMERATION_ORIENTATION_VERTICAL="vertical";
  
  
  /**
   * topIndent, bottomIndent, leftIndent and rightIndent recur below. topIndent is the value of
   * seven constants and bottomIndent of six, so the spacing settings that use them cannot be told
   * apart by attribute name.
   */
  public static final String UIS_ATT_GLOBAL_TOP_INDENT="topIndent";
  public static final String UIS_ATT_GLOBAL_BOTTOM_INDENT="bottomIndent";
  public static final String UIS_ATT_GLOBAL_LEFT_INDENT="leftIndent";
  public static final String UIS_ATT_GLOBAL_RIGHT_INDENT="rightIndent";
  
  public static final String UIS_ELT_MESSAGE="message";
  public static final String UIS_ELT_MESSAGE_CLASSIFICATION="classification";
  public static final String UIS_ELT_MESSAGE_NEEDSUSERACCEPTANCE="needsUserAcceptance";
  public static final String UIS_ELT_MESSAGE_VALIDATION="validationMessage";
  /**
   * Both rule parameter values end in a hyphen and are prefixes rather than full names. Appending
   * a suffix such as 1 gives rule-main-1, and stripping the prefix takes substring(10) for
   * rule-main- or substring(13) for rule-inverse-.
   */
  public static final String UIS_ELT_MESSAGE_RULE_MAINPARAM="rule-main-";
  public static final String UIS_ELT_MESSAGE_RULE_INVERSEPARAM="rule-inverse-";
  public static final String UIS_ELT_NLS="nls";
  public static final String UIS_ELT_CONTENT="content";
  public static final String UIS_ELT_GLOBAL="global";  
  public static final String UIS_ELT_STYLE="style";  
  public static final String UIS_ELT_LABEL="label";  
 public static final String UIS_ELT_LOG="log";
 
 /**
  * The three UIS_ATT_LOG_ values are level, minDocState and scope; scope also equals
  * UIS_ATT_SCOPE.
  */
 public static final String UIS_ATT_LOG_LEVEL="level";
 
 public static final String UIS_ATT_LOG_MINIMUM_DOCSTATE="minDocState";
 
 public static final String UIS_ATT_LOG_SCOPE="scope";
  
  public static final String UIS_ELT_BEHAVIOUR="behaviour";
  public static final String UIS_ELT_PROPERTIES="properties";
  public static final String UIS_ELT_NAVIGATION="navigation";  
  public static final String UIS_ELT_COMPONENT="component";  
  public static final String UIS_ELT_VAR="var";  
  public static final String UIS_ELT_RULE="rule";  
  public static final String UIS_ELT_EVENT="event";
  public static final String UIS_ELT_EVENT_TYPE="type";  
  
  public static final String UIS_ATT_DOES_CONCERN_NONESERIALIZABLE_SOURCE="doesConcernNoneSerializableSource";  
  public static final String UIS_ATT_DOES_CONCERN_ONLY_VISIBLE_SOURCE="doesConcernOnlyVisibleSource";  
  public static final String UIS_ATT_SCOPE_INCLUDE_TARGET="includeActionTarget";
  
  public static final String UIS_ATT_CODESET="codeSet";
  
  public static final String UIS_ELT_FORMULA="formula";  
  public static final String UIS_ATT_OPERATOR="operator";
  /**
   * "value" is also the value of UIS_ATT_CAPTION_INDENT_VALUE and UIS_ELT_LEAF_COMPONENT_VALUE.
   */
  public static final String UIS_ATT_VALUE="value";
  
  public static final String UIS_ATT_COLS="cols";
  public static final String UIS_ATT_USE_DYNAMIC_WIDTH="useDynamicWidth";
  /**
   * "layout" is also UIS_ELT_LAYOUT, so this attribute name and that element name compare equal.
   */
  public static final String UIS_ATT_FIXED_COL_LAYOUT_STYLE="layout";
  public static final String UIS_ATT_LABEL_ORIENTATION="labelOrientation";
  public static final String UIS_ATT_FIXED_COL_CSS_CLASS="colCSSClass";

  /**
   * "action" is held by UIS_ELT_ACTION, UIS_ELT_USER_ACTION and UIS_ELT_BUTTON_TYPE_ACTION.
   * mainAction and inverseAction contain the word only with a capital A, so a case-sensitive
   * contains("action") does not find it in them.
   */
  public static final String UIS_ELT_ACTION="action";
  public static final String UIS_ELT_MAIN_ACTION="mainAction";
  public static final String UIS_ELT_INVERSE_ACTION="inverseAction";
  
  public static final String UIS_ATT_TARGET="target";

  

  
  public static final String UIS_ELT_SPLIT_PANEL="splitPanel";
  /**
   * "propertyChange" is both this element name and the event type UIS_EVENT_TYPE_PROPERTY_CHANGE,
   * so a string holding it does not show which role it plays.
   */
  public static final String UIS_ELT_CHANGE="propertyChange";  
  
  public static final String UIS_ELT_JAVA_ACTION="javaActionImpl";
  public static final String UIS_ELT_UIACTION="uiAction";
  public static final String UIS_ELT_GENERALACTION="generalAction";
  
   public static final String UIS_ATT_DATA_URL="dataURL";
   public static final String UIS_ATT_SCHEMA_URL="schemaURL";
   public static final String UIS_ATT_UIS_URL="uisURL";
   public static final String UIS_ELT_COPY="copy"; 
  public static final String UIS_ELT_LABELID="labelId";
  public static final String UIS_ELT_LOAD_SCHEMA="loadSchema";
  public static final String UIS_ELT_REMOVE_SCHEMA="removeSchema";
  
  public static final String UIS_ATT_MANDATORY_EXPRESSION="mandatoryExpression";
  public static final String UIS_ATT_LABEL_VISIBLE="labelVisible";
  public static final String UIS_ATT_RENDERABLE="renderable";
  public static final String  UIS_ATT_LABEL_COLUMN_WIDTH="labelColumnWidth";
  public static final String  UIS_ATT_COMPONENT_COLUMN_WIDTH="componentColumnWidth";
  
    
  /**
   * tableLayout, splitterLayout and pageLayout are element names distinct from the layout values
   * table, splitter and paging. As paging and pageLayout show, no fixed rule derives one from the
   * other.
   */
  public static final String UIS_ELT_TABLE_LAYOUT="tableLayout";
  public static final String UIS_ELT_SPLITTER_LAYOUT="splitterLayout";
  public static final String UIS_ELT_PAGE_LAYOUT="pageLayout";
  public static final String UIS_ELT_PAGING="paging";
  public static final String UIS_ELT_LAYOUT="layout";
  public static final String UIS_ELT_LABEL_COMPONENT="labelComponent";
  
   public static final String UIS_ELT_USER_ACTIONS="userActions";
   public static final String UIS_ELT_USER_ACTION="action";
   public static final String UIS_ELT_ROW="row";
   public static final String UIS_ELT_COLUMN="column";
   public static final String UIS_ELT_CELL="cell";
   public static final String UIS_CELL_CUSTOM_WORKFLOW_MARKER="${workflowID:";
   public static final String UIS_CELL_CUSTOM_WORKFLOW_CONTROL_MARKER="${workflowControls}";
   /**
    * The cell types are xpath, image, link, text, label, button and barCode. Five of them (image,
    * link, text, label, barCode) equal UIS_ATT_TEXT_TYPE_ values. xpath and button have no
    * text-type counterpart, and the text types add customArea, header, formula and separator.
    */
   public static final String UIS_ELT_CELL_TYPE="type";
   public static final String UIS_ELT_CELL_TYPE_XPATH="xpath";
   public static final String UIS_ELT_CELL_TYPE_IMAGE="image";
   public static final String UIS_ELT_CELL_TYPE_LINK="link";
   public static final String UIS_ELT_CELL_TYPE_TEXT="text";   
   public static final String UIS_ELT_CELL_TYPE_LABEL="label";      
   public static final String UIS_ELT_CELL_TYPE_BUTTON="button"; 
   public static final String UIS_ELT_CELL_TYPE_BARCODE="barCode"; 
   /**
    * The button type values are class, action, ruleRef and selector. class equals UIS_ATT_CLASS,
    * action equals UIS_ELT_ACTION, and ruleRef equals UIS_ATT_CELL_RULEREF.
    */
   public static final String UIS_ELT_BUTTON_TYPE_CLASS="class";
   public static final String UIS_ELT_BUTTON_TYPE_ACTION="action";
   public static final String UIS_ELT_BUTTON_TYPE_RULE="ruleRef";
   public static final String UIS_ELT_BUTTON_TYPE_SELECTOR="selector"; 
   public static final String UIS_ELT_CELL_TYPE_EDITING_TYPE="editingType";
   public static final String UIS_ATT_CLASS_NAME="className";
   public static final String UIS_ATT_BUTTON_NAME="buttonName";
   
   public static final String UIS_ATT_INCLUDE_ONLY_SERIALIZALBE_NODES="includeOnlySerializableNodes";
   
   public static final String UIS_ATT_ACTION_FIRE_CHANGE="fireChange";
      /**
       * These five cell values use underscores where most values are camelCase. separator_classic
       * and separator_modern equal UIS_CHILDREN_VIEW_SEPARATOR_CLASSIC and _MODERN.
       * separator_label_multiline starts with UIS_CHILDREN_VIEW_SEPARATOR_PREFIX but
       * label_multiline does not, so a prefix test on separator_ picks out three of the five.
       */
      public static final String UIS_ATT_CELL_SEPARATOR_CLASSIC = "separator_classic";
      public static final String UIS_ATT_CELL_TYPE_LABEL_MULTI_LINE = "label_multiline";
      public static final String UIS_ATT_CELL_TYPE_CUSTOM_AREA = "customArea";
      public static final String UIS_ATT_CELL_SEPARATOR_MODERN= "separator_modern";
      public static final String UIS_ATT_CELL_SEPARATOR_LABEL_MULTI_LINE= "separator_label_multiline";
   
   public static final String UIS_ATT_IS_SELECTOR="isSelector";
  
   public static final String UIS_ATT_LABEL_TYPE="labelType";
   
   public static final String UIS_ATT_TEXT_TYPE_LABEL="label";
   
   

   
   public static final String UIS_ATT_TEXT_TYPE_CUSTOM_AREA="customArea";  
   
   public static final String UIS_ATT_TEXT_TYPE_HEADER="header";  

   public static final String UIS_ATT_TEXT_TYPE_FORMULA="formula";
   
   public static final String UIS_ATT_TEXT_TYPE_SEPERATOR="separator";
   
   public static final String UIS_ATT_TEXT_TYPE_IMAGE="image";   
      
   public static final String UIS_ATT_TEXT_TYPE_LINK="link";
   
   public static final String UIS_ATT_TEXT_TYPE_TEXT="text";
   
   public static final String UIS_ATT_TEXT_TYPE_BARCODE="barCode";
   
   /**
    * The value contains a space, which no XML name may contain, so it can occur only as text or as
    * an attribute value. Its first four characters are text, so a startsWith test on
    * UIS_ATT_TEXT_TYPE_TEXT also accepts it.
    */
   public static final String UIS_ATT_TEXT_MODULE="text module";
   
   
   
   public static final String UIS_ATT_OPTIONAL="optional";
   
   public static final String UIS_ATT_USE_12COL_LAYOUT="use12ColLayout";
  public static final String UIS_ATT_DIMENSION="dimension";
  /**
   * "label" is the value of seven constants, among them UIS_ELT_LABEL, UIS_ELT_CELL_TYPE_LABEL,
   * UIS_ATT_TEXT_TYPE_LABEL and UIS_ELT_LEAF_LABEL. The string alone does not show which of them
   * was meant.
   */
  public static final String UIS_ATT_LABEL="label";
  
  public static final String UIS_ATT_VALIDATION_ERROR_MESSAGE="validationErrorMessage";
   public static final String UIS_ATT_CLASS="class";
   public static final String UIS_ATT_RENDERER="renderer";
   public static final String UIS_ATT_IDREF="idRef";   
   
   public static final String UIS_ATT_METHODNAME="methodName";
  
   public static final String UIS_ELT_LABEL_FONT="font";
   public static final String UIS_ATT_LABEL_FONT_NAME="name";
   public static final String UIS_ATT_LABEL_FONT_SIZE="size";
   /**
    * "style" is shared by five constants: this one, UIS_ELT_STYLE, UIS_ELT_CAPTION_STYLE,
    * UIS_ATT_CAPTION_BORDER_STYLE and UIS_ATT_CAPTION_SEPARATOR_STYLE. In the same group, color
    * equals UIS_TYPE_COLOR and size equals UIS_ATT_LEAF_COMPONENT_SIZE.
    */
   public static final String UIS_ATT_LABEL_FONT_STYLE="style"; 
   public static final String UIS_ATT_LABEL_FONT_COLOR="color";   
   public static final String UIS_ATT_LABEL_CSS_STYLE="cssStyle";
   public static final String UIS_ATT_LABEL_CSS_STYLE_LABEL="cssStyleLabel";
   public static final String UIS_ATT_LABEL_NLS_KEY="nlsKey";
   public static final String UIS_ATT_LIST_CSS_HEADER_STYLE="cssHeaderStyle";
   public static final String UIS_ATT_LABEL_AREA_ID="areaID";
   public static final String UIS_ATT_CELL_FOCUSINDEX="focusIndex";
   public static final String UIS_ATT_CELL_RULEREF="ruleRef";
   /**
    * This constant and the next repeat the values of UIS_ATT_LABEL_CSS_STYLE and
    * UIS_ATT_LABEL_CSS_STYLE_LABEL. cssStyle is a prefix of cssStyleLabel, so startsWith on the
    * shorter value accepts both.
    */
   public static final String UIS_ATT_CSS_STYLE="cssStyle";
   public static final String UIS_ATT_CSS_STYLE_LABEL="cssStyleLabel";
   
   
   public static final String UIS_ELT_PLUGIN="plugIn";
   
   
   /**
    * formulaExpression (UIS_ELT_FORMULA_EXPRESSION) is a prefix of formulaExpressions, so only
    * exact comparison separates the singular and plural names.
    */
   public static final String UIS_ELT_FORMULA_EXPRESSIONS="formulaExpressions";
   
   public static final String UIS_ELT_CONDITION="condition";
   
   public static final String UIS_ELT_USE_EVENT_SOURCE_ASBASE="useEventSourceAsBase";
   
   public static final String UIS_ATT_USE_ACTION_TARGET_ASBASE="useActionTargetAsBase";   
   
   public static final String UIS_ATT_SHOW_ERROR="showError";
   
   
   public static final String UIS_ATT_USE_INVERSE="useInverse";
   
   /**
    * scope is a prefix of scopes and equals UIS_ATT_LOG_SCOPE, so startsWith("scope") accepts all
    * three constants.
    */
   public static final String UIS_ATT_SCOPE="scope";
   public static final String UIS_ATT_SCOPES="scopes";
   public static final String UIS_ATT_EXECUTION_MODE="executionMode";
   /**
    * change is a prefix of changeAndInitialization, so a startsWith test on change would also
    * accept the combined type; equals keeps them apart.
    */
   public static final String UIS_EVENT_TYPE_CHANGE="change";
   public static final String UIS_EVENT_TYPE_VISUALIZED="visualized";
   public static final String UIS_EVENT_TYPE_ONCREATION="onCreation";
   public static final String UIS_EVENT_TYPE_COMMIT="commit";
   public static final String UIS_EVENT_TYPE_CHANGE_AND_INITIALIZATION="changeAndInitialization";
   public static final String UIS_EVENT_TYPE_PROPERTY_CHANGE="propertyChange";   
   public static final String UIS_EVENT_NODE_VISITED="nodeVisited";
   public static final String UIS_EVENT_PLUGIN_NOTIFICATION="pluginNotification"; 
   public static final String UIS_EVENT_UI_SELECTION="uiSelection";
   /**
    * Five event values begin with structureChange: this one, the (add) and (remove) variants on
    * the next two lines, and the (addNode) and (removeNode) variants further down. The space and
    * parentheses belong to the value, so "structureChange(add)" without the space does not equal
    * it, and startsWith("structureChange") accepts all five.
    */
   public static final String UIS_EVENT_TYPE_STRUCTURE_CHANGE="structureChange";
   public static final String UIS_EVENT_TYPE_STRUCTURE_CHANGE_ADD="structureChange (add)";
   public static final String UIS_EVENT_TYPE_STRUCTURE_CHANGE_REMOVE="structureChange (remove)";
   /**
    * The about-to values do not follow from their neighbours by one rule. aboutToSerialize sits
    * beside serialized, aboutToSave beside save, aboutToPersist beside persistent, and aboutGoNext
    * beside goNext without To. Each must be compared exactly as written.
    */
   public static final String UIS_EVENT_ABOUT_TO_SERIALIZE="aboutToSerialize";
   public static final String UIS_EVENT_SERIALIZED="serialized";
   public static final String UIS_EVENT_SERIALIZATIONCHANGED="serializationChanged";

   public static final String UIS_EVENT_TYPE_SAVE="save";
   public static final String UIS_EVENT_TYPE_ABOUT_TO_SAVE="aboutToSave";
   public static final String UIS_EVENT_TYPE_PERSISTENT="persistent";
   public static final String UIS_EVENT_TYPE_ABOUT_TO_PERSISTENT="aboutToPersist";
   public static final String UIS_EVENT_TYPE_ABOUT_TO_VALIDATE="aboutToValidate";

   public static final String UIS_EVENT_DOM_INITIALIZED="domInitialized";
   public static final String UIS_EVENT_DOM_READY="domReady";
   public static final String UIS_EVENT_DOM_DELETED="domDeleted";

   public static final String UIS_EVENT_GO_NEXT="goNext";
   public static final String UIS_EVENT_ABOUT_GO_NEXT="aboutGoNext";
   public static final String UIS_EVENT_GO_PREVIOUS="goPrevious";
   public static final String UIS_EVENT_ABOUT_GO_PREVIOUS="aboutGoPrevious";
   
   
   public static final String UIS_EVENT_VALIDATED="validated";
   public static final String UIS_EVENT_LIST_ITEM_SELECTED="listItemSelected";
   public static final String UIS_EVENT_LIST_ITEM_DESELECTED="listItemDeselected";
 
   
   public static final String UIS_EVENT_DEPRICATED_INITIALIZED="initialization";
   public static final String UIS_EVENT_TYPE_COPY_CONTENT="copyContent";
   public static final String UIS_EVENT_TYPE_PASTE_CONTENT="pasteContent";
  /**
   * source is a prefix of five other scope values, sourceOnly and the four beginning with
   * sourceAnd, so startsWith("source") accepts six scopes. referencedNodes and siblings also
   * appear inside sourceAndReferencedNodes and sourceAndSiblings, but only with a capital first
   * letter.
   */
  public static final String UIS_EVENT_SCOPE_SOURCE="source";
  
  
  public static final String UIS_EVENT_SCOPE_SOURCE_AND_REFNODES="sourceAndReferencedNodes";
  public static final String UIS_EVENT_SCOPE_REFNODES="referencedNodes";
  
  public static final String UIS_EVENT_SCOPE_SOURCEONLY="sourceOnly";
  
  public static final String UIS_EVENT_SCOPE_DIRECT_DESCENDANTS="directDescendants";
  public static final String UIS_EVENT_SCOPE_ALL_DESCENDANTS="allDescendants";
  
  public static final String UIS_EVENT_SCOPE_SOURCE_AND_DIRECTDESCENDANTS="sourceAndDirectDescendants";  
  public static final String UIS_EVENT_SCOPE_SOURCE_AND_ALLDESCENDANTS="sourceAndAllDescendants";
  public static final String UIS_EVENT_SCOPE_SOURCE_AND_SIBLINGS="sourceAndSiblings";  
  public static final String UIS_EVENT_SCOPE_SIBLINGS="siblings";  
  /**
   * all is a prefix of allDescendants, so only exact comparison separates UIS_EVENT_SCOPE_ALL from
   * UIS_EVENT_SCOPE_ALL_DESCENDANTS.
   */
  public static final String UIS_EVENT_SCOPE_ALL="all";
  
  /**
   * parent also equals UIS_VIEW_HOLDER_PARENT. It is neither a prefix of directParent nor, given
   * the capital P there, a suffix of it, so simple string tests keep the two apart.
   */
  public static final String UIS_EVENT_SCOPE_PARENT="parent";
  
  public static final String UIS_EVENT_SCOPE_DIRECT_PARENT="directParent";
  
  
  

  
  
  
  /**
   * The eight classification values (error, fatal, incomplete, info, warning, hint, question and
   * ok) are distinct, and none is a prefix of another, so equals and startsWith give the same
   * answer on them.
   */
  public static final String UIS_ENUM_CLASSIFICATION_ERROR = "error";
  public static final String UIS_ENUM_CLASSIFICATION_FATAL = "fatal";
  public static final String UIS_ENUM_CLASSIFICATION_INCOMPLETE = "incomplete";
  public static final String UIS_ENUM_CLASSIFICATION_INFO = "info";
  public static final String UIS_ENUM_CLASSIFICATION_WARNING = "warning";
  public static final String UIS_ENUM_CLASSIFICATION_HINT = "hint";
  
  public static final String UIS_ENUM_CLASSIFICATION_QUESTION = "question";
  
  public static final String UIS_ENUM_CLASSIFICATION_OK = "ok";  
  public static final String UIS_ELT_MESSAGE_TEXT="text";
  public static final String UIS_ELT_PARAM="param";
  public static final String UIS_ATT_LABELSPACE="labelSpace";
  public static final String UIS_ATT_POS="position";
  public static final String UIS_ATT_SELECTION="selection";
  public static final String UIS_ELT_VIRTUAL_COMPONENTPOSITION="virtualComponentPosition";
  public static final String UIS_LAYOUT_DEFAULT="default";
  /**
   * The four size values are long, middle, short and multi. middle also equals UIS_ATT_MIDDLE and
   * multi equals UIS_MULTI_SELECTION, so those pairs compare equal although their names differ.
   */
  public static final String UIS_SIZE_LONG="long";
  public static final String UIS_SIZE_MIDDLE="middle";
  public static final String UIS_SIZE_SHORT="short";
  public static final String UIS_SIZE_MULTI="multi";
  
  
  
  public static final String UIS_ELT_MODE="mode";  
  public static final String UIS_ATT_READONLY="readonly";
  public static final String UIS_ATT_VISIBLE="visible";
  public static final String UIS_ATT_DATE_MODE="dateMode";
  
  /**
   * multiLine is shared with UIS_ATT_LEAF_LABEL_MULTILINE and UIS_ATT_LEAF_COMPONENT_MULTILINE. It
   * is a prefix of multiLineColSize, which is the value of both UIS_ATT_MODE_MULTILINE_COLSIZE and
   * uIS_ATT_LEAF_COMPONENT_MULTILINE_COLSIZE.
   */
  public static final String UIS_ATT_MODE_MULTILINE="multiLine";
  
  public static final String UIS_ATT_MODE_MULTILINE_COLSIZE="multiLineColSize";
  
  /**
   * childrenView appears inside excludeFromChildrenView only with a capital C, so
   * contains("childrenView") is false for the longer value, and case-sensitive tests never confuse
   * the two.
   */
  public static final String UIS_ATT_MODE_CHILDREN_VIEW="childrenView";
  
  public static final String UIS_ATT_MODE_EXCLUDED_FROM_CHILDREN_VIEW="excludeFromChildrenView";
  
  
  /**
   * The value is header rather than serial. It equals UIS_ATT_TEXT_TYPE_HEADER,
   * UIS_ELT_CAPTION_HEADER, UIS_ATT_GLOBAL_CAPTION_TYPE_HEADER and UIS_PDF_ELT_HEADER, and differs
   * from UIS_ELT_SERIAL ("serial").
   */
  public static final String UIS_CHILDREN_VIEW_SERIAL="header";
  public static final String UIS_CHILDREN_VIEW_TAB="tab";
  public static final String UIS_CHILDREN_VIEW_TREE="tree";
 
  public static final String UIS_CHILDREN_VIEW_WIZARD="wizard";
  
   
  /**
   * The prefix is ten characters long, so substring(10) strips it. For example,
   * "separator_classic".substring(10) is classic and "separator_modern".substring(10) is modern,
   * which equal UIS_ATT_CAPTION_SEPARATOR_CLASSIC and _MODERN. startsWith on this prefix also
   * accepts separator_vertical, separator_horizontal and separator_label_multiline.
   */
  public static final String UIS_CHILDREN_VIEW_SEPARATOR_PREFIX="separator_";
  public static final String UIS_CHILDREN_VIEW_SEPARATOR_CLASSIC="separator_classic";
  
  public static final String UIS_CHILDREN_VIEW_SEPARATOR_MODERN="separator_modern";
  public static final String UIS_CHILDREN_VIEW_SEPARATOR_VERTICAL="separator_vertical";
  
   
  /**
   * viewHolder is a prefix of viewHolderApplyOnDirectDescendants on the next line. The
   * VIEW_HOLDER_ values below are parent and self, and parent also equals UIS_EVENT_SCOPE_PARENT.
   */
  public static final String UIS_ATT_MODE_VIEW_HOLDER="viewHolder";
  public static final String UIS_ATT_MODE_VIEW_HOLDER_APPLY_ON_DIRECT_DESCENDANTS="viewHolderApplyOnDirectDescendants";
  
  public static final String UIS_VIEW_HOLDER_PARENT="parent";
  
  public static final String UIS_VIEW_HOLDER_SELF="self";
  
  
  public static final String UIS_ATT_MODE_ISREQUIRED="isRequired";
  public static final String UIS_ATT_MODE_DISPLAY_VALUE="displayValue";
  public static final String UIS_ATT_MODE_EDITABLE="editable";
  /**
   * serialize is a prefix of seven other values, among them serializeDefaults,
   * serializeAttributes, serializeContentAsCDATA and the event value serialized, so only exact
   * comparison singles this one out.
   */
  public static final String UIS_ATT_MODE_SERIALIZE="serialize";
  public static final String UIS_ATT_MODE_TRANSIENT="transient";
  public static final String UIS_ATT_MODE_ANONYMIZABLE="anonymizable";
  public static final String UIS_ATT_MODE_SHOW_ERRORS="showErrors";
  public static final String UIS_ELT_CHOICE="choice";
  
  /**
   * defaultSelection also equals UIS_ATT_LEAF_VALUE_ENUMERATION_DEFAULT_SELECTION.
   */
  public static final String UIS_ATT_CHOICE_DEFAULT_SELECTION="defaultSelection";
  public static final String UIS_ATT_CHOICE_AVAILABLE="choiceAvailable";

  public static final String UIS_ELT_TREE_ENTRY="treeEntry";
  public static final String UIS_ELT_TREE_ENTRY_LABEL="label";
  /**
   * icon equals UIS_ATT_LEAF_LABEL_ICON and is a prefix of iconPosition. link equals the cell and
   * text link types, and target equals UIS_ATT_TARGET.
   */
  public static final String UIS_ELT_TREE_ENTRY_ICON="icon";
  public static final String UIS_ELT_TREE_ENTRY_LINK="link";
  
  public static final String UIS_ELT_TREE_ENTRY_LINK_TARGET="target";
  
  public static final String UIS_ELT_TREE_ENTRY_POPUP_CLASS="popUpClass";
  
  public static final String UIS_ATT_TREE_ENTRY_ISFOCUSABLE="isFocusable";
  
  public static final String UIS_ATT_TREE_ENTRY_SHOW_AS_OPTIONAL="showAsOptional";
  
  public static final String UIS_ELT_TREE_ENTRY_SHOW_SEARCH="showSearch";
  
  public static final String UIS_ATT_TREE_ENTRY_SHOW_CHILDS_OPTIONAL="showChildrenAsOptional";
    

  
  public static final String UIS_ELT_CAPTION="caption";
  public static final String UIS_ELT_INDENT="indent";
  public static final String UIS_ATT_CAPTION_INDENT_VALUE="value";
  public static final String UIS_ATT_CAPTION_INDENT_NESTED="nestedIndent";  
  public static final String UIS_ELT_CAPTION_INDENT_APPLY_ON_DESCENDANTS="applyOnDescendants"; 
  public static final String UIS_ELT_CAPTION_USERMODIFIEDSERIALIZATION="userModifiedSerialization";
  public static final String UIS_ELT_CAPTION_USERMODIFIEDSERIALIZATION_COLLAPSED="collapsed";
  

  
  public static final String UIS_ELT_CAPTION_INDENT_DIRECT_DESCENDANTS="directDescendants";  
  public static final String UIS_ELT_CAPTION_INDENT_ALL_DESCENDANTS="allDescendants";  
  public static final String UIS_ELT_CAPTION_INDENT_APPLY_ON="applyCaptionIndentOn";  
  public static final String UIS_ELT_CAPTION_STYLE="style";
  public static final String UIS_ATT_CAPTION_HEADER_IMAGE="headerImage";   
  public static final String UIS_ELT_CAPTION_TYPE="type";
  public static final String UIS_ELT_CAPTION_BORDER="border";
  public static final String UIS_ATT_CAPTION_BORDER_STYLE="style";   
  /**
   * collapsed is also the value of UIS_ELT_CAPTION_USERMODIFIEDSERIALIZATION_COLLAPSED, so these
   * two names compare equal.
   */
  public static final String UIS_ATT_CAPTION_INITIALLY_COLLAPSED="collapsed";
  public static final String UIS_ATT_CAPTION_EXPAND_IF_CONTAINS_DATA="expandIfContainsData";
  public static final String UIS_ATT_CAPTION_COLLAPSIBLE="collapsible";
  public static final String UIS_ATT_CAPTION_LAZY_BUILD="lazyBuild";
  
  
  public static final String UIS_ELT_CAPTION_HEADER="header";
  
  public static final String UIS_ELT_CAPTION_SEPARATOR="separator";
  public static final String UIS_ATT_CAPTION_SEPARATOR_STYLE="style";
  public static final String UIS_ATT_CAPTION_SEPARATOR_MODERN="modern";
  public static final String UIS_ATT_CAPTION_SEPARATOR_CLASSIC="classic";
 
  public static final String UIS_ELT_CAPTION_TITLE="title";
  public static final String UIS_ELT_CAPTION_PANEL="panel";
  
  
  
  public static final String UIS_ELT_LEAF="leaf";
  public static final String UIS_ELT_LEAF_LABEL="label";  
  public static final String UIS_ATT_LEAF_LABEL_VISIBLE="visible";
  public static final String UIS_ATT_LEAF_LABEL_HELP_MERGED="merged";  
  public static final String UIS_ATT_LEAF_LABEL_COLUMN_WIDTH="columnWidth";
  public static final String UIS_ATT_LEAF_LABEL_INDENT="indent";
  public static final String UIS_ATT_LEAF_LABEL_USE_UNDERLINE="useUnderline";  
  public static final String UIS_ATT_LEAF_VALUE_SERIALIZE_CONTENT_CDATA="serializeContentAsCDATA";
  public static final String UIS_ATT_LEAF_VALUE_UIS_ATT_LEAF_VALUE_DATATYPE="dataType";
  public static final String UIS_ATT_LEAF_VALUE_UIS_ATT_LEAF_VALUE_AMOUNTPATTERN="amountPattern";
  
  public static final String UIS_ATT_LEAF_VALUE_ENABLE_EDITABLE_COMBOBOX="enableEditableComboBox";
  
  
  
  public static final String UIS_ATT_LEAF_LABEL_MULTILINE="multiLine";
  public static final String UIS_ATT_LEAF_LABEL_ICON="icon";
  
  public static final String UIS_ATT_LEAF_LABEL_ICON_POSITION="iconPosition";
  
  public static final String UIS_ATT_LEAF_HREF="href";
  
  public static final String UIS_ELT_LEAF_COMPONENT="component";
  public static final String UIS_ATT_LEAF_COMPONENT_VISIBLE="visible";
  public static final String UIS_ATT_LEAF_COMPONENT_COLUMN_WIDTH="columnWidth";
  public static final String UIS_ATT_LEAF_COMPONENT_INDENT="indent";  
  public static final String UIS_ATT_LEAF_COMPONENT_SIZE="size";  
  
  /**
   * booleanVisualizer is a prefix of booleanVisualizerOrientation, so startsWith on it accepts
   * both. booleanType and booleanButtonSequence, further down, do not start with it.
   */
  public static final String UIS_ATT_LEAF_COMPONENT_BOOLEAN_VISUALIZER="booleanVisualizer";  
  public static final String UIS_ATT_LEAF_COMPONENT_BOOLEAN_VISUALIZER_ORIENTATION="booleanVisualizerOrientation";  
  
  public static final String UIS_ATT_LEAF_COMPONENT_USEGROUPINGDELIM="useGroupingDelimiters";
  
  
  public static final String UIS_ATT_LEAF_COMPONENT_MULTILINE="multiLine";  
  /**
   * This value equals UIS_ATT_MODE_MULTILINE_COLSIZE, so the two constants are interchangeable at
   * run time.
   */
  public static final String uIS_ATT_LEAF_COMPONENT_MULTILINE_COLSIZE="multiLineColSize";  
  /**
   * showNewButton is also UIS_ATT_SHOW_NEW_BUTTON. It is not a prefix of showNewListItemButton,
   * where L follows showNew.
   */
  public static final String UIS_ATT_LEAF_COMPONENT_SHOW_NEWBUTTON="showNewButton";
  public static final String UIS_ATT_LEAF_COMPONENT_SHOW_DETAILSBUTTON="showDetailsButton";
  public static final String UIS_ATT_LEAF_COMPONENT_SHOW_BACKLINKBUTTON="showBackLinkButton";
  
  public static final String UIS_ATT_LEAF_COMPONENT_TIME_FORMAT="timeFormat";  
  
  
  
  public static final String UIS_ATT_LEAF_COMPONENT_CHECK_BOX="checkBox";  
  
  public static final String UIS_ATT_LEAF_COMPONENT_RADIO_BUTTON="radioButton";
  
  
  /**
   * radioButton, two values up, is a prefix of radioButtonUnselected, so a prefix test for it also
   * accepts this value. threeStateButton shares no prefix with either.
   */
  public static final String UIS_ATT_LEAF_COMPONENT_RADIO_BUTTON_UNSELECTED="radioButtonUnselected";
  public static final String UIS_ATT_LEAF_COMPONENT_RADIO_BUTTON_3STATE="threeStateButton";     
  
  
  public static final String UIS_ELT_LEAF_COMPONENT_VALUE="value";
  
  public static final String UIS_ELT_LEAF_COMPONENT_SINGLE_VALUE="singleValue";
  
  public static final String UIS_ELT_LEAF_COMPONENT_NULL_VALUE="nullValue";
  
  public static final String UIS_ATT_LEAF_COMPONENT_SINGLE_DEFAULT_VALUE="defaultValue";  
 
 
  
  
  public static final String UIS_ELT_LEAF_COMPONENT_MASK="mask";  
  public static final String UIS_ELT_LEAF_COMPONENT_SHOWASLABEL="showAsLabel";  
  
  /**
   * This value and UIS_ELT_LEAF_COMPONENT_MASK are both mask, so the two names compare equal.
   */
  public static final String UIS_ELT_LEAF_COMPONENT_MASK_MASK="mask";
  public static final String UIS_ELT_LEAF_COMPONENT_MASK_VALIDCHARS="validCharacters";
  public static final String UIS_ELT_LEAF_COMPONENT_MASK_INVALIDCHARS="invalidCharacters";  
  public static final String UIS_ELT_LEAF_COMPONENT_MASK_PLACEHOLDER="placeHolder";    
  /**
   * allowInvalid is a prefix of allowInvalidCodes, the value of
   * UIS_ATT_LEAF_VALUE_ENUMERATION_CODESET_ALLOW_INVALID_CODES, so startsWith does not separate
   * them.
   */
  public static final String UIS_ELT_LEAF_COMPONENT_MASK_ALLOWINVALID="allowInvalid";   
  public static final String UIS_ELT_LEAF_COMPONENT_MASK_COMMITONVALIDEND="commitOnValidEnd";  
  public static final String UIS_ELT_LEAF_COMPONENT_MASK_OVERWRITEMODE="overwriteMode";  
  
  
 
  /**
   * enumeration is a prefix of enumerationType and enumerationOrientation. It is not a prefix of
   * isEnumerationType, where it appears with a capital E after is.
   */
  public static final String UIS_ELT_LEAF_VALUE_ENUMERATION="enumeration";
  public static final String UIS_ELT_LEAF_VALUE_ISENUMERATIONTYPE="isEnumerationType";
  public static final String UIS_ATT_LEAF_VALUE_ENUMERATION_DEFAULT_SELECTION="defaultSelection";  
  public static final String UIS_ELT_LEAF_VALUE_ENUMERATION_XMLRESOURCE="xmlResource";
  
  public static final String UIS_ELT_LEAF_VALUE_ENUMERATION_SIMPLE_LIST_IMPL="implementation";  
 
  
  /**
   * codeSet is also UIS_ATT_CODESET. The name, filtering and url values below equal UIS_ATT_NAME,
   * UIS_ATT_FILTERING and UIS_ATT_URL.
   */
  public static final String UIS_ELT_LEAF_VALUE_ENUMERATION_CODESET="codeSet";  
  
  public static final String UIS_ATT_LEAF_VALUE_ENUMERATION_CODESET_NAME="name";  
  
  public static final String UIS_ATT_LEAF_VALUE_ENUMERATION_CODESET_FILTERING="filtering";  
  
  public static final String UIS_ATT_LEAF_VALUE_ENUMERATION_CODESET_ALLOW_INVALID_CODES="allowInvalidCodes";    
 
  public static final String UIS_ATT_LEAF_VALUE_ENUMERATION_CODESET_SHOW_ERROR_FOR_INVALID_CODE="showErrorForInvalidCode";      
  
  public static final String UIS_ATT_LEAF_VALUE_ENUMERATION_CODESET_DISPLAY_ID="displayID";      
  
  
  public static final String UIS_ELT_LEAF_VALUE_ENUMERATION_CODESET_URL="url";
  
  public static final String UIS_ELT_LEAF_VALUE_ENUMERATION_XMLRESOURCE_KEYXPATH="keyFieldXPath";
  
  public static final String UIS_ELT_LEAF_VALUE_ENUMERATION_XMLRESOURCE_SERIALIZEASXLINK="serializeAsXLink";
  
  public static final String UIS_ELT_LEAF_VALUE_ENUMERATION_XMLRESOURCE_DESCXPATH="keyFieldDescXPath";
  
  public static final String UIS_ELT_LEAF_VALUE_ENUMERATION_XMLRESOURCE_LABELXPATH="labelXPath";
  
  
  public static final String UIS_ELT_LEAF_VALUE_ENUMARATION_CODESET_CLASS="class";
  
  public static final String UIS_ELT_LEAF_VALUE_ENUMERATION_SELECTION="selection";
  
  /**
   * key is a prefix of keyRef, keyFieldXPath and keyFieldDescXPath, so startsWith("key") accepts
   * all four. context equals UIS_ATT_CONTEXT, and the condition value below equals
   * UIS_ELT_CONDITION.
   */
  public static final String UIS_ELT_KEY="key";  
  public static final String UIS_ELT_KEY_CONTEXT="context";
  public static final String UIS_ELT_KEY_CONTEXT_LOCATION="location";
  
  public static final String UIS_ATT_KEY_CONTEXT_DIALOG_LOCATION="dialogLocation";
  public static final String UIS_ATT_KEY_CONTEXT_DIALOG_SIZE="dialogSize";

  public static final String UIS_ATT_KEY_CONTEXT_DIALOG_OK_BUTTON_ALIGNMENT="okButtonAlignment";
  public static final String UIS_ATT_KEY_CONTEXT_DIALOG_CANCEL_BUTTON_ALIGNMENT="cancelButtonAlignment";
  public static final String UIS_ATT_KEY_CONTEXT_DIALOG_OK_BUTTON_POSITION="okButtonPosition";

  
  public static final String UIS_ATT_KEY_ID="ID"; 
  public static final String UIS_ELT_KEYREF="keyRef";
  
  public static final String UIS_ELT_KEYREF_SELECTION_LINEINFO="selectionLineInfo";
  
  public static final String UIS_ELT_KEYREF_CONDITION="condition";
  public static final String UIS_ELT_LIST="list";
  
  public static final String UIS_ATT_SHOW_SEQUENCE_NUMBERING="showSequenceNumbering";
  
  /**
   * columnWidth is also the value of UIS_ATT_LEAF_LABEL_COLUMN_WIDTH and
   * UIS_ATT_LEAF_COMPONENT_COLUMN_WIDTH. labelColumnWidth and componentColumnWidth are separate
   * values that contain it only with a capital C.
   */
  public static final String UIS_ATT_COLUMN_WIDTH="columnWidth";
  public static final String UIS_ATT_VISIBLE_ROW_COUNT="visibleRowCount";  
  public static final String UIS_ATT_ALLOW_REORDERING="allowReOrdering";
  public static final String UIS_ATT_ALLOW_SORTING="allowSorting";
  public static final String UIS_ATT_AUTO_COLUMN_FIT="allowAutoColFit";  
  public static final String UIS_ATT_HISTORY_MODE="isHistoryMode";
  public static final String UIS_ATT_LIST_ADD_CSS_STYLE="addCssStyle";
  public static final String UIS_ATT_LIST_CONTENT_CSS_STYLE="contentCssStyle"; 
  
  public static final String UIS_ATT_AUTO_COLUMN_FIT_METHOD="altColFitMethod";
  public static final String UIS_ATT_FILTER="filter";
  
  /**
   * The three selection values below are single, multi and none; multi also equals UIS_SIZE_MULTI.
   */
  public static final String UIS_ATT_SELECTION_MODE="selectionMode";    
  
  public static final String UIS_ATT_STARTUP_SELECTION="startupSelection"; 
 
  public static final String UIS_SINGLE_SELECTION="single";
  
  public static final String UIS_MULTI_SELECTION="multi";    
  
  public static final String UIS_NONE_SELECTION="none";
  
  
  public static final String UIS_ATT_USE_ZEBRA_LOOK="useZebraLook";  
  
  public static final String UIS_ATT_SELECTION_ONLY="selectionOnly";  
  
  public static final String UIS_ATT_UNIQUE_LIST_ITEM_ID_PATH="uniqueListItemIDPath";  
  
  public static final String UIS_ATT_LIST_HEADER_TEMPLATE="headerTemplate";
  
  public static final String UIS_ATT_LIST_FOOTER_TEMPLATE="footerTemplate";

  /**
   * table is also UIS_LAYOUT_TABLE and UIS_ATT_PRINTING_LIST_PRINT_MODE_TABLE. It is a prefix of
   * several values such as table_pdf, tableLayout and tableAndSerial, so startsWith does not
   * isolate it.
   */
  public static final String UIS_ELT_TABLE="table"; 
  
  public static final String UIS_ELT_TABLE_PDF="table_pdf";
  
   public static final String UIS_ATT_DIRECTION="direction";
   
  public static final String UIS_ATT_SHOW_BUTTONS="showButtons";     
  public static final String UIS_ATT_SHOW_NEW_BUTTON="showNewButton";       
  public static final String UIS_ATT_SHOW_NEW_LIST_ITEM_BUTTON="showNewListItemButton";       
  
  
  public static final String UIS_ATT_SHOW_COPY_BUTTON="showCopyButton";       
  public static final String UIS_ATT_SHOW_DELETE_BUTTON="showDeleteButton";       
  
  public static final String UIS_ATT_SHOW_EDIT_BUTTON="showEditButton";       
   
  
  public static final String UIS_ATT_USE_DELETION_CONFIRMATION="useDeletionConfirmation";
  
  public static final String UIS_ATT_DELETION_CONFIRMATION_MESSAGE="deletionConfirmationMessage";
 
  
   /**
    * These two values are upper case with an underscore, unlike the camelCase values around them,
    * and equals is case-sensitive. Neither as_row nor asRow matches; equalsIgnoreCase would accept
    * as_row but still not asRow.
    */
   public static final String UIS_DIRECTION_AS_ROW="AS_ROW";
   
   public static final String UIS_DIRECTION_AS_COLUMN="AS_COLUMN";

  public static final String UIS_ATT_TABLE_POSITION="tablePosition";         
  
  
  /**
   * These compass values are strings, while the label positions further down are int codes.
   * "north".equals(UIS_ATT_LABELPOSTION_NORTH) boxes the int to an Integer and is false.
   */
  public static final String UIS_POSITION_NORTH="north";
  public static final String UIS_POSITION_SOUTH="south";
  public static final String UIS_POSITION_EAST="east";
  public static final String UIS_POSITION_WEST="west";
  
  public static final String UIS_ATT_COLUMN_HEADER_XPATH_STRATEGY="columnHeaderLabellingStrategy";
  public static final String UIS_ATT_SHOW_HEADER="showHeader";
    public static final String UIS_ATT_SHOW_BORDER="showBorder";
    
  public static final String UIS_ATT_IS_TABLE_FLIPPABLE_ON_THE_FLY="allowTableFlippingOnTheFly";    
  
  public static final String UIS_ATT_TABLE_MODEL_CLASS="tableModelClass";
  
  public static final String UIS_ATT_CELL_RENDERER_CLASS="cellRendererClass";   
  
  public static final String UIS_ELT_EDIT_MODE="editMode";
  /**
   * panel also equals UIS_ELT_CAPTION_PANEL.
   */
  public static final String UIS_ELT_PANEL="panel";
  
  public static final String UIS_ELT_LINE_INFO="lineInfo";
  
  public static final String UIS_ATT_WIDTH="width";
  
   public static final String UIS_ATT_H_ALIGN="hAlign";
   
   public static final String UIS_ATT_V_ALIGN="vAlign";
   
   public static final String UIS_ATT_EDITOR_ALWAYS_VISIBLE="editorAlwaysVisible";
   
  public static final String UIS_ELT_LINE_INFO_TOOLTIP="toolTip";
  
  public static final String UIS_ELT_LINE_INFO_KEYCONTEXT="keyContext"; 
  
  public static final String UIS_ATT_ALLOW_CONTEXT_NAVIGATION="allowContextNavigation";
   /**
    * serial is also UIS_ATT_PRINTING_LIST_PRINT_MODE_SERIAL. UIS_CHILDREN_VIEW_SERIAL does not
    * hold it; that constant holds header.
    */
   public static final String UIS_ELT_SERIAL="serial";
  public static final String UIS_ELT_TAB="tab";
  /**
   * pageTitleFormula is a prefix of pageTitleFormulaIsStatic on the next line, so only equals
   * tells them apart.
   */
  public static final String UIS_ELT_PAGE_TITLE_FORMULA="pageTitleFormula";
  public static final String UIS_ELT_PAGE_TITLE_FORMULA_ISSTATIC="pageTitleFormulaIsStatic";
  public static final String UIS_ATT_TABLE_VISIBILITY="visible";

  /**
   * The layout values are table, paging, splitter, fixedColumn and grid, plus default above.
   * paging equals UIS_ELT_PAGING and table equals UIS_ELT_TABLE.
   */
  public static final String UIS_LAYOUT_TABLE="table";
  public static final String UIS_LAYOUT_PAGING="paging";
  public static final String UIS_LAYOUT_SPLITTER="splitter";
  public static final String UIS_LAYOUT_FIXED_COLUMN="fixedColumn";
  /**
   * $this begins with $, which cannot start an XML name, so it can appear only in values. Unlike
   * ${HTML} it has no braces. As a regular expression its leading $ is an end anchor, so
   * String.replaceAll needs Pattern.quote for it.
   */
  public static final String UIS_KEYWORD_THIS="$this";
  
  
  
  public static final String UIS_LAYOUT_GRID="grid";
  
  public static final String UIS_ELT_AREA="area";
  
  public static final String UIS_ELT_SNAPLINE="snapLine";
  
  /**
   * The six values from top to right are top, middle, bottom, left, center and right. top is a
   * prefix of topIndent, and middle, left and right equal UIS_SIZE_MIDDLE,
   * UIS_ATT_DIALOG_BUTTON_SEQUENCE_ALIGNMENT_LEFT and _RIGHT.
   */
  public static final String UIS_ATT_TOP="top";
  
  public static final String UIS_ATT_MIDDLE="middle";
  
  public static final String UIS_ATT_BOTTOM="bottom";
  
  public static final String UIS_ATT_LEFT="left";
  
  public static final String UIS_ATT_CENTER="center";
  
  public static final String UIS_ATT_RIGHT="right";
  public static final String UIS_ATT_MARGIN="margin";
  
  public static final String UIS_ATT_POSITION="position";
  
  public static final String UIS_ATT_SPACE="space";
  
  public static final String UIS_ATT_USE_SEPARATOR="useSeparator";
  
  public static final String UIS_ATT_USE_BACKWARD_BUTTON="showBackwardButton";
  public static final String UIS_ATT_USE_FORWARD_BUTTON="showForwardButton";  
  public static final String UIS_ATT_SYSTEM_EXIT_ONCLOSE="systemExitOnClose";   
  
  
    public static final String UIS_ATT_USE_PLUGINS="usePlugins";
    public static final String UIS_ATT_USE_STATUS_BAR="showStatusBar";
    public static final String UIS_ATT_ERROR_REPRESENTATION="errorRepresentation";


  /**
   * displayErrorText is a prefix of displayErrorTextTop on the next line, so a startsWith test on
   * it accepts both.
   */
  public static final String UIS_ATT_DISPLAY_ERROR_TEXT="displayErrorText";
  public static final String UIS_ATT_DISPLAY_ERROR_TEXT_TOP="displayErrorTextTop";
  
    
  public static final String UIS_ATT_USE_BUTTON_BAR="showButtonBar";    
  
  
  public static final String UIS_ATT_VERTICAL_SCROLLBAR_POLICY="verticalScrollBarPolicy";
  
  public static final String UIS_ATT_HORIZONTAL_SCROLLBAR_POLICY="horizontalScrollBarPolicy";   
   
   /**
    * Three of these four names hold the same value, indent. It also equals UIS_ELT_INDENT,
    * UIS_ATT_LEAF_LABEL_INDENT and UIS_ATT_LEAF_COMPONENT_INDENT, while nestedIndent equals
    * UIS_ATT_CAPTION_INDENT_NESTED.
    */
   public static final String UIS_ATT_GLOBAL_LABEL_INDENT="indent";
   public static final String UIS_ATT_GLOBAL_COMPONENT_INDENT="indent";
   public static final String UIS_ATT_GLOBAL_CAPTION_INDENT="indent";
   public static final String UIS_ATT_GLOBAL_NESTED_INDENT="nestedIndent";   
 
   
   public static final String UIS_ATT_ALLOW_SAVING_WITH_ERRORS="allowSavingWithErrors";
    public static final String UIS_ATT_ALLOW_SUBMIT_WITH_WARNINGS="allowSubmitWithWarnings";
    public static final String UIS_ATT_HIDE_REQUIRED_STATE="hideRequiredState";
    public static final String UIS_ATT_RIGHT_SIDE_DISPLAY="rightSideErrorDisplay";
    
   public static final String UIS_ATT_GLOBAL_CODESET_URL="globalCodeSetUrl";
   
   
   public static final String UIS_ATT_MODE_LABELPOSITION="labelPosition";
   
   
   
   public static final String UIS_ELT_VIRTUAL_COMPONENT="virtualComponent";
   public static final String UIS_ELT_SEARCH="search";
  

   public static final String UIS_ELT_RESULT="result";
   
   
   public static final String UIS_ATT_PAGESIZE="pageSize";
   
   public static final String UIS_ATT_QUERY="query";
   public static final String UIS_ATT_EDITABLE="editable";
   public static final String UIS_ATT_ENABLED="enabled";
   public static final String UIS_ATT_SOURCE="source";
   
   
   /**
    * The eighteen type values are all distinct. text is a prefix of textArea and date of dateTime,
    * so a prefix-based lookup must try the longer value first. Visualizer is the only one that
    * starts with a capital letter, so visualizer in lower case does not equal it.
    */
   public final static String UIS_TYPE_HTML="html";
   
   public final static String UIS_TYPE_VISUALIZER="Visualizer";
   
   public final static String UIS_TYPE_TEXT="text";
    
   public final static String UIS_TYPE_TEXTAREA="textArea";
   
   public final static String UIS_TYPE_NUMBER="number";
   
   public final static String UIS_TYPE_BOOLEAN="boolean";
   
   public final static String UIS_TYPE_DATE="date";  
   
   public final static String UIS_TYPE_DATE_TIME="dateTime";    
     
   public final static String UIS_TYPE_PASSWORD="password";
   
   public final static String UIS_TYPE_STAR_RATING="starRating";
   
   public final static String UIS_TYPE_SKALA="skala";
   
   public final static String UIS_TYPE_RASTER="raster";
   
   public final static String UIS_TYPE_INTEGER="integer";
   
   public final static String UIS_TYPE_COLOR="color";  
   
   public final static String UIS_TYPE_double="double";
   
   public final static String UIS_TYPE_TIME="time";
   
   public final static String UIS_TYPE_AMOUNT="amount";
   
   public final static String UIS_TYPE_STRING="string";
   
   
   /**
    * Each color name is a distinct value. schemaRequiredColor and applicationRequiredColor are the
    * only two ending with RequiredColor, so endsWith("RequiredColor") picks out exactly those two.
    */
   public static final String UIS_ATT_SCHEMA_REQUIRED_FIELD_COLOR="schemaRequiredColor";
   public static final String UIS_ATT_APPLICATION_REQUIRED_FIELD_COLOR="applicationRequiredColor";
   public static final String UIS_ATT_OPTIONAL_FIELD_COLOR="optionalColor";
   public static final String UIS_ATT_HEADER_TEXT_COLOR="textColor";
   public static final String UIS_ATT_HEADER_START_COLOR="startColor";
   public static final String UIS_ATT_HEADER_END_COLOR="endColor";
   public static final String UIS_ATT_ERROR_MARKING_COLOR="errorColor";
   public static final String UIS_ATT_ERROR_ALTERNATIVE_ERROR_MARKER="alternativeErrorMarker";

   /**
    * topIndent and bottomIndent recur across the header, separator, tab and component constants
    * here and in UIS_ATT_GLOBAL_TOP_INDENT and _BOTTOM_INDENT. Only the border group uses
    * innerBottomIndent and outerBottomIndent instead of bottomIndent. Because the values repeat,
    * an attribute named topIndent does not by itself show which of its seven constants applies.
    */
   public static final String UIS_ATT_TOPSPACE_HEADER="topIndent";
   public static final String UIS_ATT_BOTTOMSPACE_HEADER="bottomIndent";
   public static final String UIS_ATT_TOPSPACE_BORDER="topIndent";
   public static final String UIS_ATT_INNERBOTTOMSPACE_BORDER="innerBottomIndent";
   public static final String UIS_ATT_OUTERBOTTOMSPACE_BORDER="outerBottomIndent";
   public static final String UIS_ATT_TOPSPACE_SEPARATOR_MODERN="topIndent";
   public static final String UIS_ATT_BOTTOMSPACE_SEPARATOR_MODERN="bottomIndent";
   public static final String UIS_ATT_TOPSPACE_SEPARATOR_CLASSIC="topIndent";

   public static final String UIS_ATT_BOTTOMSPACE_SEPARATOR_CLASSIC="bottomIndent";

   public static final String UIS_ATT_TOPSPACE_TABS="topIndent";

   public static final String UIS_ATT_BOTTOMSPACE_TABS="bottomIndent";

   public static final String UIS_ATT_TOPSPACE_COMPONENT="topIndent";

   public static final String UIS_ATT_BOTTOMSPACE_COMPONENT="bottomIndent";

   public static final String UIS_ATT_GLOBAL_TREELIST_ENDING="listEnding";

   public static final String UIS_ATT_SHOW_HELP_PANEL = "showHelpPanel";

   public static final String UIS_ATT_BOOLEAN_VISUALIZER_BUTTON_SEQUENCE = "booleanButtonSequence";
   
   public static final String UIS_ATT_BOOLEAN_DEFAULT_OPTION = "useDefaultBooleanOption";
   
   /**
    * allowRadioButtonDeselection differs from UIS_ATT_ALLOW_DESELECTION (allowDeselection), so the
    * two are separate attribute names despite the shared word.
    */
   public static final String UIS_ATT_RADIOBUTTON_ALLOW_DESELECTION = "allowRadioButtonDeselection";
   
   public static final String UIS_ATT_LEAF_SIZE = "leafSize";
   
   public static final String UIS_ATT_BOOLEAN_VISUALIZER_TYPE = "booleanType";
   
   public static final String UIS_ATT_MIN_WORKSPACE_WIDTH="minWorkspaceWidth";
   
   public static final String UIS_ATT_LABEL_INDENT_SPACE="indentSpace";
   
   
   /**
    * The int codes are 0, 1 and 2, so each fits as an index into a three-element array. No
    * constant here names 3 or any higher code. Being int constant expressions, they can serve
    * directly as switch case labels.
    */
   public static final int UIS_ATT_LABELPOSTION_CENTER = 0;
   public static final int UIS_ATT_LABELPOSTION_NORTH = 1;
   public static final int UIS_ATT_LABELPOSTION_SOUTH = 2;

   public static final String UIS_ATT_NODE_LOCATION="nodeLocation";

   public static final String UIS_ATT_BACK_LINK="backLink";
   
   public static final String UIS_GLOBAL_XUI_REF="global:";
   
   
   public static final String UIS_ATT_CLASSIFICATION_TOOL_TIP_TITLE="tooltipTitle"; 

   public static final String UIS_ATT_CLASSIFICATION_TOOL_TIP="tooltip"; 
   
   /**
    * visibleListItems differs from UIS_ATT_VISIBLE_ROW_COUNT (visibleRowCount), so these are read
    * from different attribute names.
    */
   public static final String UIS_ATT_GLOBAL_VISIBLE_ROW_COUNT="visibleListItems";


    /**
     * header is one of five constants with that value. footer is held only by UIS_PDF_ELT_FOOTER,
     * and PDF_XUI differs from UIS_ELT_XUI.
     */
    public static final String UIS_PDF_ELT_HEADER="header";

    public static final String UIS_PDF_ELT_FOOTER="footer";

    public static final String UIS_PDF_ELT_XUI="PDF_XUI";

   public static final String UIS_ELT_HELP = "help";

   /**
    * language equals UIS_ATT_LANGUAGE, and the next value, string, equals UIS_ATT_STRING and
    * UIS_TYPE_STRING.
    */
   public static final String UIS_ATT_HELP_LANGUAGE = "language";

   public static final String UIS_ATT_HELP_LINK = "string";

    public static final String UIS_ATT_SORT = "sort";



    public static final String UIS_ATT_REF = "ref";

    public static final String UIS_ATT_PRIORITY = "priority";

    /**
     * The (addNode) and (removeNode) values differ from the (add) and (remove) event values,
     * though all start with structureChange, so equals keeps them apart but startsWith does not.
     */
    public static final String UIS_EVENT_STRUCTURE_CHANGE_ADDNODE="structureChange (addNode)";
    
    public static final String UIS_EVENT_STRUCTURE_CHANGE_REMOVENODE="structureChange (removeNode)";


    public static final String UIS_ELT_PRINTING="printing";

    public static final String UIS_ATT_PRINTING_PRINTABLE="printable";

    public static final String UIS_ATT_PRINTING_FORCE_PAGE_BREAK="forcePageBreak";

    public static final String UIS_ATT_PRINTING_PAGE_BREAK_MODE="pageBreakMode";

    public static final String UIS_ATT_PRINTING_LABEL_ONLY="printLabelOnly";


    /**
     * always and never here equal UIS_ATT_ALWAYS and the occurrence visibility values. ifIsVisible
     * is a prefix of ifIsVisibleAndSerializable, so a prefix-based check must test the longer
     * value first.
     */
    public static final String UIS_ATT_PRINTING_PRINTABLE_ALWAYS="always";

    public static final String UIS_ATT_PRINTING_PRINTABLE_NEVER="never";

    public static final String UIS_ATT_PRINTING_PRINTABLE_IFVISIBLE="ifIsVisible";

    public static final String UIS_ATT_PRINTING_PRINTABLE_IFSERIALIZABLE="ifIsSerializable";

    public static final String UIS_ATT_PRINTING_PRINTABLE_IFVISIBLE_ANDSERIALIZABLE="ifIsVisibleAndSerializable";

    public static final String UIS_ATT_PRINTING_CHOICE_AS_HEADER="printChoiceAsHeader";

    public static final String UIS_ATT_PRINTING_FORMULA="formula";

    public static final String UIS_ATT_PRINTING_LIST_PRINT_MODE="listPrintMode";

    /**
     * The list print mode values are serial, table and tableAndSerial. table is a prefix of
     * tableAndSerial, and serial also equals UIS_ELT_SERIAL.
     */
    public static final String UIS_ATT_PRINTING_LIST_PRINT_MODE_SERIAL="serial";

    public static final String UIS_ATT_PRINTING_LIST_PRINT_MODE_TABLE="table";

    public static final String UIS_ATT_PRINTING_LIST_PRINT_MODE_TABLE_AND_SERIAL="tableAndSerial";

    public static final String PRINT_FOOTER_TEXT="PDF_FOOTER_TEXT";

    public static final String PRINT_INTERACTIVE_ELEMENTS="PDF_PRINT_INTERACTIVE_ELEMENTS";

    public static final String UIS_ATT_ALWAYS="always";

    public static final String UIS_ELT_UNNAMED1="UNNAMED1";

    public static final String UIS_ELT_RESOURCES = "resources";
    /**
     * id and content here equal UIS_ATT_ID and UIS_ELT_CONTENT, so the resource names compare
     * equal to those constants.
     */
    public static final String UIS_ELT_RESOURCES_ID = "id";
    public static final String UIS_ELT_RESOURCES_CONTENT = "content";
    public static final String DEBUG_MODUS="debugModus";

    public static final String CLEAR_FILTER_RESISTENT="clearFilterResistent";


    public static final String XUI_Editor_HTML="XUI-Editor-HTML";
    
    public static final String PI_UI_STATE = "jax-ui-state";

}
