/*
 * Collects the slash-separated paths, in XPath notation, that locate settings in XUI definitions.
 * Some constants are absolute paths starting at /XUI, and others are relative suffixes for the
 * component or global style subtrees. Each _FULL constant joins FULL_STYLE_DEFINITION_PATH, a
 * slash and its suffix, so the two always agree. All of them are compile-time constants that Java
 * inlines into the classes using them, so a changed value reaches a caller only once that caller
 * is recompiled.
 */
package com.brirelin.core.xui;

/**
 * Being an interface, every field here is implicitly public, static and final. Whatever implements
 * or extends it also inherits the constants of XUITypes alongside these paths.
 */
public interface XUIElementPaths extends XUITypes {

    // common definition paths
    final static String FULL_STYLE_DEFINITION_PATH  = "/XUI/component/style";
    /**
     * This value has no leading slash, so in XPath it is evaluated relative to the current context
     * node. The next constant is the absolute form of the same location.
     */
    final static String BEHAVIOUR_DEFINITION_PATH  = "XUI/component/behaviour";
    final static String FULL_BEHAVIOUR_DEFINITION_PATH  = "/XUI/component/behaviour";
    /**
     * The /XUI/global paths further down are written as literals, not built from this constant, so
     * changing it leaves them untouched.
     */
    final static String GLOBAL_DEFINITION  = "/XUI/global";

    // style definition suffixes which are commonly reused

    final static String CAPTION_USERMODIFIEDSERIALIZATION = "caption/userModifiedSerialization";
    final static String CAPTION_USERMODIFIEDSERIALIZATION_COLLAPSED = CAPTION_USERMODIFIEDSERIALIZATION + "/@collapsed";

    /**
     * The caption/indent suffixes share one subtree. applyOnDescendants holds the settings that
     * pass the indent down to child components, and value holds the indent itself.
     */
    final static String CAPTION_INDENT_APPLYONDESC = "caption/indent/applyOnDescendants";
    final static String CAPTION_INDENT_APPLYONDESC_APPLYON = "caption/indent/applyOnDescendants/applyCaptionIndentOn";
    final static String CAPTION_INDENT_APPLYONDESC_INDENTNESTED = "caption/indent/applyOnDescendants/nestedIndent";
    /**
     * This holds exactly the same string as CAPTION_INDENT_APPLYONDESC_INDENTNESTED above, so a
     * lookup through either name reaches the same node.
     */
    final static String CAPTION_INDENT_APPLYONDESC_NESTED = "caption/indent/applyOnDescendants/nestedIndent";
    final static String CAPTION_INDENT_VALUE = "caption/indent/value";


    final static String CAPTION_STYLE = "caption/style";
    final static String CAPTION_STYLE_HEADERIMAGE = "caption/style/headerImage";
    final static String CAPTION_STYLE_OCCURRENCE = "caption/style/occurrence";
    final static String CAPTION_STYLE_OCCURRENCE_APPLYONDESC = "caption/style/occurrence/applyOnDescendants";
    final static String CAPTION_STYLE_OCCURRENCE_VISIBILITY = "caption/style/occurrence/visibility";
    /**
     * The dependsOn element and its xpath child sit under visibility, which lets a caption's
     * visibility be tied to an expression that is evaluated elsewhere.
     */
    final static String CAPTION_STYLE_OCCURRENCE_VISIBILITY_DEPENDSON = "caption/style/occurrence/visibility/dependsOn";
    final static String CAPTION_STYLE_OCCURRENCE_VISIBILITY_DEPENDSON_XPATH = "caption/style/occurrence/visibility/dependsOn/xpath";
    final static String CAPTION_STYLE_TYPE = "caption/style/type";
    final static String CAPTION_STYLE_TYPE_INITIALLY_COLLAPSED = "caption/style/type/collapsed";
    final static String CAPTION_STYLE_TYPE_EXPAND_IF_CONTAINS_DATA = "caption/style/type/expandIfContainsData";
    final static String CAPTION_STYLE_COLLAPSIBLE = "caption/style/collapsible";
    final static String CAPTION_STYLE_TYPE_LAZY_BUILD = "caption/style/type/lazyBuild";
    final static String CAPTION_STYLE_ALLOW_COPY_PASTE = "caption/style/allowCopyPaste";
    final static String CAPTION_STYLE_TYPE_SEPARATOR_STYLE = "caption/style/type/separator/style";
    /**
     * Worked value: "/XUI/component/style" + "/" + "caption/style/type/separator/style" gives
     * "/XUI/component/style/caption/style/type/separator/style".
     */
    final static String CAPTION_STYLE_TYPE_SEPARATOR_STYLE_FULL = FULL_STYLE_DEFINITION_PATH + "/" + CAPTION_STYLE_TYPE_SEPARATOR_STYLE;

    final static String CHOICE_DEFAULTSELECTION = "choice/defaultSelection";
    /**
     * This resolves to "/XUI/component/style/choice/defaultSelection". It is the absolute form of
     * the relative suffix on the line above.
     */
    final static String CHOICE_DEFAULTSELECTION_FULL =  FULL_STYLE_DEFINITION_PATH + "/" + CHOICE_DEFAULTSELECTION;
    final static String CHOICE_ORIENTATION = "choice/orientation";
    final static String CHOICE_SINGLECHOICEANDSERIALIZE = "choice/singleChoiceAndSerialize";

    final static String CHOICE_TYPE = "choice/type";
    final static String CHOICE_ENABLED = "choice/enabled";
    final static String CHOICE_ALLOW_EMPTY = "choice/allowEmpty";

    /**
     * The help, key and keyRef paths start with a slash, unlike the caption and choice suffixes.
     * Appending them to a base path therefore needs no extra separator, as in
     * FULL_BEHAVIOUR_DEFINITION_PATH + KEY_CONTEXT giving "/XUI/component/behaviour/key/context".
     */
    final static String HELP = "/help";

    final static String KEY_CONTEXT = "/key/context";
    final static String KEY_CONTEXT_LOCATION = "/key/context/location";
    final static String KEY_CONTEXT_DIALOG_BUTTONSEQUENCE = "/key/context/dialog/dialogButtonSequence";
    final static String KEY_CONTEXT_DIALOG_LOCATION = "/key/context/dialog/dialogLocation";
	
    final static String KEYREF_CONDITION_FORMULAEXPRESSION = "/keyRef/condition/formulaExpression";
    /**
     * The keyRef segment and selectionLineInfo are written here as one path step,
     * "keyRefselectionLineInfo", with no slash between them.
     */
    final static String KEYREF_SELECTIONLINEINFO_FORMULAEXPRESSION = "/keyRefselectionLineInfo/formulaExpression";

    final static String LAYOUT_LABELCOMPONENT_STARTELEMENT = "layout/labelComponent";

    /**
     * The leaf component paths below are built by concatenating onto this prefix. Renaming the
     * prefix value therefore moves all of them at once.
     */
    final static String LEAF_COMPONENT = "leaf/component";
    final static String LEAF_COMPONENT_BOOLEANVISUALIZER = LEAF_COMPONENT + "/booleanVisualizer";
    /**
     * Worked value: "leaf/component/booleanVisualizerOrientation", which is a sibling of
     * booleanVisualizer rather than a child of it.
     */
    final static String LEAF_COMPONENT_BOOLEANVISUALIZER_ORIENTATION = LEAF_COMPONENT + "/booleanVisualizerOrientation";
    final static String LEAF_COMPONENT_HREF = LEAF_COMPONENT + "/href";
    final static String LEAF_COMPONENT_MASK = LEAF_COMPONENT + "/mask";
    final static String LEAF_COMPONENT_SHOWASLABEL = LEAF_COMPONENT + "/showAsLabel";

    /**
     * The mask constants all resolve under "leaf/component/mask". An example is
     * "leaf/component/mask/allowInvalid".
     */
    final static String LEAF_COMPONENT_MASK_ALLOWINVALID = LEAF_COMPONENT + "/mask/allowInvalid";
    final static String LEAF_COMPONENT_MASK_MASK = LEAF_COMPONENT + "/mask/mask";
    final static String LEAF_COMPONENT_MASK_OVERWRITEMODE = LEAF_COMPONENT + "/mask/overwriteMode";
    final static String LEAF_COMPONENT_MASK_PLACEHOLDER = LEAF_COMPONENT + "/mask/placeHolder";
    final static String LEAF_COMPONENT_MASK_VALIDCHARS = LEAF_COMPONENT + "/mask/validCharacters";
    final static String LEAF_COMPONENT_MASKCOMMITONVALIDEND = LEAF_COMPONENT + "/mask/commitOnValidEnd";
    final static String LEAF_COMPONENT_MASKINVALIDCHARS = LEAF_COMPONENT + "/mask/invalidCharacters";

    final static String LEAF_COMPONENT_MULTILINE = LEAF_COMPONENT + "/multiLine";
    final static String LEAF_COMPONENT_MULTILINE_COLSIZE = LEAF_COMPONENT + "/multiLineColSize";
    final static String LEAF_COMPONENT_MAX_LENGTH = LEAF_COMPONENT + "/maxLength";

    final static String LEAF_COMPONENT_SHOWBACKLINKBUTTON = LEAF_COMPONENT + "/showBackLinkButton";
    final static String LEAF_COMPONENT_SHOWDETAILSBUTTON = LEAF_COMPONENT + "/showDetailsButton";
    final static String LEAF_COMPONENT_SHOWNEWBUTTON = LEAF_COMPONENT + "/showNewButton";
    final static String LEAF_COMPONENT_TIMEFORMAT = LEAF_COMPONENT + "/timeFormat";
    final static String LEAF_COMPONENT_USEGROUPDELIM = LEAF_COMPONENT + "/useGroupingDelimiters";
    /**
     * Worked value: "leaf/component/value". The dataType, amountPattern, enumeration and
     * singleValue paths below all hang off this one.
     */
    final static String LEAF_COMPONENT_VALUE = LEAF_COMPONENT + "/value";

    final static String LEAF_COMPONENT_VALUE_DATATYPE = LEAF_COMPONENT_VALUE + "/dataType";
    final static String LEAF_COMPONENT_VALUE_AMOUNTPATTERN = LEAF_COMPONENT_VALUE + "/amountPattern";

    final static String LEAF_COMPONENT_VALUE_ENUMERATION = LEAF_COMPONENT_VALUE + "/enumeration";
    final static String LEAF_COMPONENT_VALUE_ENUMERATION_CODESET = LEAF_COMPONENT_VALUE_ENUMERATION + "/codeSet";
    /**
     * The path is built in three stages, from value to enumeration to codeSet. The result is
     * "leaf/component/value/enumeration/codeSet/class".
     */
    final static String LEAF_COMPONENT_VALUE_ENUMERATION_CODESET_CLASS = LEAF_COMPONENT_VALUE_ENUMERATION_CODESET + "/class";
    final static String LEAF_COMPONENT_VALUE_ENUMERATION_CODESET_NAME = LEAF_COMPONENT_VALUE_ENUMERATION_CODESET + "/name";
    final static String LEAF_COMPONENT_VALUE_ENUMERATION_CODESET_FILTERING = LEAF_COMPONENT_VALUE_ENUMERATION_CODESET + "/filtering";
    final static String LEAF_COMPONENT_VALUE_ENUMERATION_CODESET_URL = LEAF_COMPONENT_VALUE_ENUMERATION_CODESET + "/url";
    /**
     * The codeSet-prefixed names from here to DISPLAYID are built on the enumeration path, not the
     * codeSet path. This one resolves to "leaf/component/value/enumeration/allowInvalidCodes".
     */
    final static String LEAF_COMPONENT_VALUE_ENUMERATION_CODESETALLOWINVALIDCODES = LEAF_COMPONENT_VALUE_ENUMERATION + "/allowInvalidCodes";
    final static String LEAF_COMPONENT_VALUE_ENUMERATION_CODESETSHOWERRORFORINVALIDCODE = LEAF_COMPONENT_VALUE_ENUMERATION + "/showErrorForInvalidCode";
    final static String LEAF_COMPONENT_VALUE_ENUMERATION_CODESETDISPLAYID = LEAF_COMPONENT_VALUE_ENUMERATION + "/displayID";
    final static String LEAF_COMPONENT_VALUE_ENUMERATION_DEFAULT = LEAF_COMPONENT_VALUE_ENUMERATION + "/defaultSelection";
    /**
     * Worked value: "/XUI/component/style/leaf/component/value/enumeration/defaultSelection".
     */
    final static String LEAF_COMPONENT_VALUE_ENUMERATION_DEFAULT_FULL =  FULL_STYLE_DEFINITION_PATH + "/" + LEAF_COMPONENT_VALUE_ENUMERATION_DEFAULT;
    final static String LEAF_COMPONENT_VALUE_ENUMERATION_ORIENTATION = LEAF_COMPONENT_VALUE_ENUMERATION + "/orientation";
    final static String LEAF_COMPONENT_VALUE_ENUMERATION_ALLOW_EMPTY = LEAF_COMPONENT_VALUE_ENUMERATION + "/allowEmpty";
    final static String LEAF_COMPONENT_VALUE_ENUMERATION_ALLOW_EMPTY_OVERWRITE_DEFAULT = LEAF_COMPONENT_VALUE_ENUMERATION + "/allowEmptyOverwriteDefault";
    final static String LEAF_COMPONENT_VALUE_ENUMERATION_ALLOW_DESELCTION = LEAF_COMPONENT_VALUE_ENUMERATION + "/allowDeselection";
    final static String LEAF_COMPONENT_VALUE_ENUMERATION_ALLOW_FREETEXT = LEAF_COMPONENT_VALUE_ENUMERATION + "/allowFreeText";
    final static String LEAF_COMPONENT_VALUE_ENUMERATION_CONFIGURATION_STRING = LEAF_COMPONENT_VALUE_ENUMERATION + "/configurationString";
    final static String LEAF_COMPONENT_VALUE_ENUMERATION_TYPE = LEAF_COMPONENT_VALUE_ENUMERATION + "/type";
    /**
     * This value is a single leading-slash step on its own, not a suffix built from
     * LEAF_COMPONENT_VALUE_ENUMERATION.
     */
    final static String LEAF_COMPONENT_VALUE_ENUMERATION_TYPE_ISENUMERATIONTYPE = "/isEnumerationType";
    /**
     * No "/" is inserted here because the suffix already begins with one. The result is
     * "/XUI/component/style/isEnumerationType".
     */
    final static String LEAF_COMPONENT_VALUE_ENUMERATION_TYPE_ISENUMERATIONTYPE_FULL = FULL_STYLE_DEFINITION_PATH + LEAF_COMPONENT_VALUE_ENUMERATION_TYPE_ISENUMERATIONTYPE;



    final static String LEAF_COMPONENT_VALUE_SERIALIZECONTENTCDATA = LEAF_COMPONENT_VALUE +"/serializeContentAsCDATA";
	final static String LEAF_COMPONENT_VALUE_ENABLE_EDITABLECOMBOBOX = LEAF_COMPONENT_VALUE + "/enableEditableComboBox";

    // single or default value under value element
    final static String LEAF_COMPONENT_VALUE_SINGLE_DEFAULT = LEAF_COMPONENT_VALUE +"/singleValue/defaultValue";
    /**
     * nullValue sits directly under value, a sibling of singleValue, not inside it.
     */
    final static String LEAF_COMPONENT_VALUE_NULL = LEAF_COMPONENT_VALUE +"/nullValue";
    /**
     * This resolves to "/XUI/component/style/leaf/component/value/singleValue/defaultValue".
     */
    final static String LEAF_COMPONENT_VALUE_SINGLE_DEFAULT_FULL = FULL_STYLE_DEFINITION_PATH + "/" + LEAF_COMPONENT_VALUE_SINGLE_DEFAULT;

    final static String LIST_PAGING = "list/UNNAMED1/paging";
    final static String LIST_LABELCOMPONENT_STARTELEMENT = "list/labelComponent";

    /**
     * The mode suffixes are relative, like the caption and choice ones. Callers join them to a
     * style base path.
     */
    final static String MODE_CHILDRENVIEW = "mode/childrenView";
    final static String MODE_EXCLUDED_FROM_CHILDRENVIEW = "mode/excludeFromChildrenView";
    final static String MODE_DISPLAYVALUE = "mode/displayValue";
    final static String MODE_EDITABLE = "mode/editable";
    final static String MODE_SHOW_ERRORS = "mode/showErrors";
    /**
     * Worked value: "mode/editable/temporary", a child of the element that MODE_EDITABLE
     * addresses.
     */
    final static String MODE_EDITABLE_TEMPORARY = "mode/editable/temporary";
    final static String MODE_ISREQUIRED = "mode/isRequired";
    /**
     * Worked value: "/XUI/component/style/mode/isRequired".
     */
    final static String MODE_ISREQUIRED_FULL = FULL_STYLE_DEFINITION_PATH + "/" + MODE_ISREQUIRED;

    /**
     * Both CSS paths are absolute and sit directly under the component style root. They have no
     * relative counterpart.
     */
    final static String STYLE_CSS_LABEL = FULL_STYLE_DEFINITION_PATH + "/cssStyleLabel";
    final static String STYLE_CSS = FULL_STYLE_DEFINITION_PATH + "/cssStyle";

    // used in XUI files to enable resp. disable use of VH for direct descendants
    final static String MODE_APPLY_VIEWHOLDER = "mode/viewHolderApplyOnDirectDescendants";
    /**
     * Worked value: "/XUI/component/style/mode/viewHolderApplyOnDirectDescendants".
     */
    final static String MODE_APPLY_VIEWHOLDER_FULL = FULL_STYLE_DEFINITION_PATH + "/" + MODE_APPLY_VIEWHOLDER;

    final static String MODE_MANDATORYEXPRESSION = "mode/mandatoryExpression";
    /**
     * The message classification and needsUserAcceptance suffixes share the parent "mode/message".
     */
    final static String MODE_MESSAGE_CLASSIFICATION = "mode/message/classification";
    final static String MODE_MESSAGE_NEEDUSERACCEPTANCE = "mode/message/needsUserAcceptance";
    final static String MODE_READONLY = "mode/readonly";
    final static String MODE_SERIALIZE = "mode/serialize";
    final static String MODE_TRANSIENT = "mode/transient";
    final static String MODE_VIEWHOLDER = "mode/viewHolder";
    final static String MODE_VISIBLE = "mode/visible";
    final static String MODE_ANONYMIZABLE = "mode/anonymizable";

    /**
     * The printing suffixes are relative and all sit under a single printing element.
     */
    final static String PRINTING_CHOICEASHEADER = "printing/printChoiceAsHeader";
    final static String PRINTING_LISTPRINTMODE = "printing/listPrintMode";
    final static String PRINTING_PRINTABLE = "printing/printable";
    final static String PRINTING_FORMULA = "printing/formula";
	final static String PRINTING_LABEL_ONLY = "printing/printLabelOnly";
	final static String PRINTING_FORCE_PAGE_BREAK = "printing/forcePageBreak";
	final static String PRINTING_PAGE_BREAK_MODE = "printing/pageBreakMode";

    /**
     * The tree entry paths begin with a slash, so they are appended to a base path without a
     * separator, in the same way as the help and key paths.
     */
    final static String TREEENTRY_ICON = "/treeEntry/icon";
    final static String TREEENTRY_LINK = "/treeEntry/link";
    /**
     * Worked value: "/treeEntry/target", a sibling of link rather than a child of it.
     */
    final static String TREEENTRY_LINK_TARGET = "/treeEntry/target";
    final static String TREEENTRY_LABEL = "/treeEntry/label";
    final static String TREEENTRY_OCCURRENCE_ISFOCUSABLE = "/treeEntry/occurrence/isFocusable";

    final static String TREEENTRY_OCCURRENCE_SHOWCHILDSOPTIONAL = "/treeEntry/occurrence/showChildrenAsOptional";
    final static String TREEENTRY_OCCURRENCE_SHOWOPTIONAL = "/treeEntry/occurrence/showAsOptional";
    final static String TREEENTRY_OCCURRENCE_VISIBILITY = "/treeEntry/occurrence/visibility";
    /**
     * Worked value: "/treeEntry/occurrence/applyOnDescendants", which sits under occurrence beside
     * visibility, not inside it.
     */
    final static String TREEENTRY_OCCURRENCE_VISIBILITY_APPLYONDESC = "/treeEntry/occurrence/applyOnDescendants";
    final static String TREEENTRY_OCCURRENCE_VISIBILITY_DEPENDSON = "/treeEntry/occurrence/visibility/dependsOn";

    final static String TREEENTRY_POPUPCLASS = "/treeEntry/popUpClass";

    final static String TREEENTRY_SHOW_SEARCH = "/treeEntry/showSearch";

    /**
     * The value equals the constant's own name instead of a slash-separated path.
     */
    final static String VIEW_HOLDER_TYPE = "VIEW_HOLDER_TYPE";

    final static String RULE_EVENT_SCOPE = "rule/event/scope";

    // global defaults
    final static String GENERAL = "/XUI/global/general";
    final static String GLOBAL_STYLE = "/XUI/global/style";
    /**
     * errorDisplay sits directly under /XUI/global, not under /XUI/global/style like its
     * neighbours.
     */
    final static String GLOBAL_STYLE_ERRORDISPLAY = "/XUI/global/errorDisplay";
    final static String GLOBAL_STYLE_LABEL = "/XUI/global/style/label";
    final static String GLOBAL_STYLE_COMPONENT = "/XUI/global/style/component";
    final static String GLOBAL_STYLE_CHOICEANDENUMERATION = "/XUI/global/style/choiceAndEnumeration";
    final static String GLOBAL_STYLE_EDITORPANEL = "/XUI/global/style/editorPanel";
    final static String GLOBAL_STYLE_NAVIGATIONTREE = "/XUI/global/style/navigationTree";

    /**
     * The value is the single step "caption". The GLOBAL_CAPTION paths that follow are built from
     * it.
     */
    final static String GLOABAL_CAPTION = "caption";
    final static String GLOBAL_STYLE_CAPTION = "/XUI/global/style/" + GLOABAL_CAPTION;
    /**
     * Worked value: "/XUI/global/style/" + "caption" + "/border" gives
     * "/XUI/global/style/caption/border".
     */
    final static String GLOBAL_CAPTION_BORDER = "/XUI/global/style/" + GLOABAL_CAPTION + "/border";
    final static String GLOBAL_CAPTION_HEADER = "/XUI/global/style/" + GLOABAL_CAPTION + "/header";
    final static String GLOBAL_CAPTION_SEPARATOR = "/XUI/global/style/" + GLOABAL_CAPTION + "/separator";
    final static String GLOBAL_CAPTION_TAB = "/XUI/global/style/" + GLOABAL_CAPTION + "/tab";
    /**
     * The classic, plain and modern paths are each one level under the separator path built above,
     * for example "/XUI/global/style/caption/separator/classic".
     */
    final static String GLOBAL_CAPTION_SEPARATOR_CLASSIC = "/XUI/global/style/" + GLOABAL_CAPTION + "/separator/classic";
    final static String GLOBAL_CAPTION_SEPARATOR_PLAIN = "/XUI/global/style/" + GLOABAL_CAPTION + "/separator/plain";
    final static String GLOBAL_CAPTION_SEPARATOR_MODERN = "/XUI/global/style/" + GLOABAL_CAPTION + "/separator/modern";

    /**
     * Despite the COLUMNWIDTH name, the last step of this path is "width".
     */
    final static String GLOBAL_STYLE_COMPONENT_COLUMNWIDTH = "/XUI/global/style/component/width";
    final static String GENERAL_LANGUAGE = "/XUI/global/general/language";
    /**
     * The two navigationTree paths end in selectionXPath and rootXPath, both under
     * "/XUI/global/style/navigationTree".
     */
    final static String GLOBAL_STYLE_NAVIGATIONTREE_SELECTION = "/XUI/global/style/navigationTree/selectionXPath";
    final static String GLOBAL_STYLE_NAVIGATIONTREE_ROOT = "/XUI/global/style/navigationTree/rootXPath";

    /**
     * The bottomIndent paths spell out "caption" as a literal instead of using GLOABAL_CAPTION, so
     * changing that constant does not update them.
     */
    final static String GLOBAL_CAPTION_HEADER_BOTTOMSPACE = "/XUI/global/style/caption/header/bottomIndent";
    final static String GLOBAL_CAPTION_SEPARATORMODERN_BOTTOMSPACE = "/XUI/global/style/caption/separator/modern/bottomIndent";
    final static String GLOBAL_CAPTION_SEPARATORCLASSIC_BOTTOMSPACE = "/XUI/global/style/caption/separator/classic/bottomIndent";
    final static String GLOABAL_CAPTION_TAB_BOTTOMSPACE = "/XUI/global/style/caption/tab/bottomIndent";

    /**
     * This bottomIndent sits directly under /XUI/global/style, outside any caption subtree.
     */
    final static String GLOBAL_STYLE_BOTTOMSPACE = "/XUI/global/style/bottomIndent";
    final static String GLOBAL_STYLE_COMPONENT_BOOLEANVISUALIZER = "/XUI/global/style/component/booleanType";

    /**
     * The label, indent, underline, multi-line and component settings come in parallel triples.
     * Composite paths start with "layout/labelComponent", list paths with "list/labelComponent",
     * and leaf paths with "leaf".
     */
    final static String COMPOSITE_LABEL_VISIBLE = "layout/labelComponent/label/visible";
    final static String LIST_LABEL_VISIBLE = "list/labelComponent/label/visible";
    final static String LEAF_LABEL_VISIBLE = "leaf/label/visible";
    /**
     * Worked value: "leaf/label/merged", beside visible under the leaf label element.
     */
    final static String LEAF_LABEL_HELP_MERGED = "leaf/label/merged";

    /**
     * These three composite settings are read under "choice", not under "layout/labelComponent"
     * like the other composite entries.
     */
    final static String COMPOSITE_CHOICE_LABEL_VISIBLE = "choice/labelVisible";
    final static String COMPOSITE_LABEL_COLUMNWIDTH = "choice/labelColumnWidth";
    final static String COMPOSITE_COMPONENT_COLUMNWIDTH = "choice/componentColumnWidth";

    final static String LIST_LABEL_COLUMNWIDTH = "list/labelComponent/label/columnWidth";
    final static String LEAF_LABEL_COLUMNWIDTH = "leaf/label/columnWidth";

    // global indent definitions
    final static String COMPOSITE_LABEL_INDENT = "layout/labelComponent/label/indent";
    final static String LIST_LABEL_INDENT = "list/labelComponent/label/indent";
    final static String LEAF_LABEL_INDENT = "leaf/label/indent";

    final static String COMPOSITE_LABEL_UNDERLINE = "layout/labelComponent/label/useUnderline";
    final static String LIST_LABEL_UNDERLINE = "list/labelComponent/label/useUnderline";
    final static String LEAF_LABEL_UNDERLINE = "leaf/label/useUnderline";

    final static String COMPOSITE_LABEL_MULTI = "layout/labelComponent/label/multiLine";
    final static String LIST_LABEL_MULTI = "list/labelComponent/label/multiLine";
    final static String LEAF_LABEL_MULTI = "leaf/label/multiLine";

    /**
     * The editor component visibility paths use the component child instead of the label child.
     * The leaf form is "leaf/component/visible".
     */
    final static String COMPOSITE_EDITORCOMPONENT_VISIBLE = "layout/labelComponent/component/visible";
    final static String LIST_EDITORCOMPONENT_VISIBLE = "list/labelComponent/component/visible";
    final static String LEAF_EDITORCOMPONENT_VISIBLE = "leaf/component/visible";


    final static String LIST_COMPONENT_COLUMNWIDTH = "list/labelComponent/component/columnWidth";
    /**
     * Worked value: "leaf/component/columnWidth", which is the same string as LEAF_COMPONENT +
     * "/columnWidth".
     */
    final static String LEAF_COMPONENT_COLUMNWIDTH = "leaf/component/columnWidth";


}
