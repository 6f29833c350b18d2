/*
 * Holds CSS class names and class-name fragments as String constants in one interface, so other
 * code can name a class through a Java field instead of retyping its literal. There are no methods
 * and no state beyond these constants; interface fields are implicitly public, static and final,
 * and a class that implements the interface can use them unqualified. Most values start with
 * "jax-", but some are bare words, camelCase or underscore names, and a few hold several
 * space-separated classes or end in a separator so a suffix can be appended. Each field is a
 * compile-time constant String, so its value is copied into every class that reads it, and a
 * changed value only takes effect in classes rebuilt afterwards.
 */
package com.brirelin.html.servlet.tools;

/**
 * Every field is a String constant and the interface declares no methods, so implementing it only
 * adds these names to a class's scope.
 */
public interface CSSConstants {
  /**
   * These two values are upper case, unlike the lower-case jax- names around them; class names are
   * compared case-sensitively in standards-mode HTML, so the exact case must be kept when matching
   * them.
   */
  public static final String JAX_MARKER = "JAX-MARKER";
  public static final String JAX_3RDPARTY = "JAX-3RDPARTY";
  public static final String JAX_MARKER_LABEL = "jax-marker-label";
  public static final String JAX_MARKER_BODY_ELEMENTS = "jax-marker-body-elements";

  public static final String WIDTH_100 = "jax-width100";

  public static final String FONT_BOLD = "jax-font-bold";
  public static final String FONT_12PX = "jax-font-12px";

  public static final String INVISIBLE = "jax-invisible-field";

  public static final String EDITOR = "jax-editor";

  public static final String EDITOR_TREE_BORDER = "jax-editor-tree-border";

  public static final String DOM_ERRORS = "jax-dom-errors";

  public static final String DOM_ERROR_STATE = "jax-dom-error-state";
  public static final String DOM_ERROR_TEXT = "jax-dom-error-text";

  /**
   * ERROR_LINK falls under the "jax-dom-error" stem shared with DOM_ERROR_STATE and
   * DOM_ERROR_TEXT, while ERROR_BORDER and the two error-area fields below use "jax-error-".
   */
  public static final String ERROR_LINK = "jax-dom-error-link";

  public static final String ERROR_BORDER = "jax-error-border";
  public static final String FIELD_ERROR_AREA = "jax-error-field-area";
  public static final String LIST_ERROR_AREA = "jax-error-list-area";

  public static final String DOM_ERROR_IMG = "jax-dom-error-img";

  public static final String LINK_DISABLED = "jax-link-disabled";

  /**
   * DISABLED_FADED does not share the jax- prefix of DISABLED, so a search for jax- names will not
   * find it.
   */
  public static final String DISABLED = "jax-disabled";
  public static final String DISABLED_FADED = "ui-state-disabled-faded";

  /**
   * THREE_C_LAYOUT and THREE_3C_LAYOUT hold different strings; "jax-3c" is also the start of every
   * THREE_C_ value, so a prefix search on it matches all of them.
   */
  public static final String THREE_C_LAYOUT = "jax-3c-layout";
  public static final String THREE_3C_LAYOUT = "jax-3c";
  public static final String THREE_C_SIMPLE_LAYOUT = "jax-3c-simple";
  public static final String THREE_C_COMPLEX_LAYOUT = "jax-3c-complex";
  public static final String THREE_C_MIDDLE = "jax-3c-middle";
  public static final String THREE_C_LEFT = "jax-3c-left";
  public static final String THREE_C_RIGHT = "jax-3c-right";
  public static final String THREE_C_USE_RIGHT = "jax-3c-use-right";
  public static final String COLLAPSABLE_DIV = "jax-collapsable-div";

  public static final String THREE_C_CLEANER = "jax-3c-cleander";

  public static final String JAX_INDETERMINATE_CHECKBOX = "jax-checkbox-indeterminate";
  public static final String JAX_OFFSCREEN = "jax-offscreen";

  public static final String JAX_NAV_HEADING = "jax-nav-heading";
  public static final String JAX_NOTE_EXISTS_PIN = "jax-note-exists-pin";
  public static final String JAX_MAIN_CONTROLS = "jax-main-controls";

  /**
   * Field names and values follow different patterns in this group, for example
   * SIMPLE_VISUALIZER_INPUT holds "jax-inputfield", so a class name has to be looked up here
   * rather than derived from the field name.
   */
  public static final String SIMPLE_VISUALIZER_INPUT = "jax-inputfield";
  public static final String SIMPLE_TEXT_AREA = "jax-textarea";
  public static final String SIMPLE_TEXT_AREA_DISABLED = "jax-textarea-disabled";
  public static final String SIMPLE_HTML_TEXT_AREA = "jax-htmltextarea";
  public static final String SIMPLE_LISTBOX = "jax-listbox";

  public static final String REQUIRED_FIELD = "jax-requiredfield";
  public static final String OPTIONAL_FIELD = "jax-optionalfield";
  public static final String TOOLTIP = "jax-tooltip";
  public static final String HELP_TOOLTIP = "jax-help-tooltip";

  public static final String STATE_FIELD = "jax-statefield";
  public static final String STATE_FIELD_SMALL = "jax-statefield-small";

  public static final String FOCUSABLE_INPUT = "jax-focusable-input";
  /**
   * INHERITED_VALUE, ILB_VALUE and INHERITED_OVERWRITTEN_VALUE keep capitals inside their values,
   * such as "jax-ILB", and those must be matched with that exact case.
   */
  public static final String INHERITED_VALUE = "jax-inheritedValue";
  public static final String ILB_VALUE = "jax-ILB";
  public static final String INHERITED_OVERWRITTEN_VALUE = "jax-inheritedOverwrittenValue";
  public static final String SIMPLE_FIELD_OTHER = "jax-other";
  public static final String INLINE_HELP = "jax-inline-help";

  public static final String FOCUSABLE_HEADING = "jax-focusable-heading";
  public static final String FOCUSABLE_PAGE = "jax-focusable-page";
  public static final String FOCUSABLE_TAB = "jax-focusable-tab";
  public static final String FOCUSABLE_LIST_CONTROL = "jax-focusable-list-control";
  public static final String FOCUSSED = "jax-focussed";

  /**
   * EVEN and ODD differ only in their last word; ZEBRA_TR1 and ZEBRA_TR2 further down are a second
   * two-value pair in a different naming style.
   */
  public static final String EVEN = "jax-even";
  public static final String ODD = "jax-odd";
  public static final String SELECTED_LIST_ITEM = "jax-selected-listitem";
  public static final String LIST_ITEM_MOUSE_OVER = "jax-listitem-mouseover";

  public static final String LIST_HEADER = "jax-list-header";
  public static final String LIST_VISUALIZER_HEADER = "jax-list-visualizer-header";
  public static final String LIST_CONTAINER = "jax-list-container";
  public static final String LIST_ROW_ACTION = "jax-list-row-action";
  public static final String LIST_HEADER_ACTION = "jax-list-header-action";
  public static final String LIST_FOOTER_ACTION = "jax-list-footer-action";
  public static final String LIST_ROWCONTROL_LEGEND = "jax-list-row-action-legend";
  public static final String LIST_ACTION = "jax-list-action";

  public static final String LIST_HOLDER_DIV_BORDER = "jax-list-holder-div-border";
  public static final String LIST_HOLDER_DIV        = "jax-list-holder-div";

  public static final String SERIAL_VIEW_COMPONENT = "jax-serial-view-component";

  public static final String SLECTED_LIST_CONTENT = "jax-selected-list-content";
  public static final String LIST_MULTISELECT_TEXTBOX = "jax-multiple-select-textbox";

  public static final String LIST_MULTISELECT_BUTTON_CONTROLS = "jax-multiselect-button-controls";

  public static final String LIST_LAST_COLUMN = "jax-list-last-column";
  /**
   * Another mixed-case value; the capital E in "listEntry" must be kept when matching it.
   */
  public static final String LIST_ENTRY_STATE_INDICATOR = "jax-listEntry-state-indicator";

  /**
   * The eight TABLE_LAYOUT_ fields here all map to "jax-gridlayout-" values, whereas the later
   * TABLE_LAYOUT_SEPARATOR_TABLE, TABLE_LAYOUT_BUTTON and related fields hold camelCase values
   * without that prefix, so the field prefix alone does not show which scheme a value follows.
   */
  public static final String TABLE_LAYOUT_TABLE = "jax-gridlayout-table";
  public static final String TABLE_LAYOUT_ROW = "jax-gridlayout-row";
  public static final String TABLE_LAYOUT_COL = "jax-gridlayout-col";
  public static final String TABLE_LAYOUT_DUMMY_CELL = "jax-gridlayout-dummy-cell";
  public static final String TABLE_LAYOUT_LABEL_HOLDER = "jax-gridlayout-label-holder";
  public static final String TABLE_LAYOUT_LABEL_HOLDER_ZERO_MARGIN = "jax-gridlayout-label-holder-zero-margin";
  public static final String TABLE_LAYOUT_HELP_TEXT = "jax-gridlayout-helptext";
  public static final String TABLE_LAYOUT_HELP_TEXT_IMG = "jax-gridlayout-helptext-img";

  public static final String TAB_CONTENT_PANEL  = "jax-tab-content-panel";
  public static final String TAB_HOLDER_PANEL = "jax-tab-holder-panel";

  public static final String GROUP_HEADER = "jax-group-header";
  public static final String FIELDSET = "jax-fieldset";
  public static final String FIELDSET_BORDERED = "jax-fieldset-bordered";
  public static final String CAPTION = "jax-caption";
  public static final String CAPTION_BORDER = "jax-caption-border";
  public static final String CAPTION_HEADER = "jax-caption-header";
  public static final String CAPTION_SEPARATOR = "jax-caption-separator";
  public static final String CAPTION_TITLE = "jax-caption-header-title";
  public static final String CAPTION_TITLE_HOLDER = "jax-caption-header-title-holder";

  public static final String SPEECH_BUBBLE = "jax-speech-bubble";

  public static final String SIMPLE_VISUALIZER_HOLDER = "jax-simple-visualizer-holder";
  public static final String SIMPLE_VISUALIZER = "jax-simple-visualizer";
  public static final String SIMPLE_VISUALIZER_LABEL = "jax-simple-label";
  public static final String SIMPLE_VISUALIZER_LABEL_TRAILING = "jax-simple-label-trailing";
  public static final String SIMPLE_VISUALIZER_LABEL_ACTAS = "jax-simple-label-actas";
  public static final String SIMPLE_VISUALIZER_LABEL_ACTAS_TEXT = "jax-simple-label-actas-text";
  public static final String SIMPLE_VISUALIZER_COMPONENT = "jax-simple-component";

  public static final String CHOICE_VISUALIZER_COMPONENT = "jax-choice-component";
  public static final String CHOICE_VISUALIZER_HOLDER = "jax-choice-visualizer-holder";

  public static final String SIMPLE_GROUP_VISUALIZER = "jax-simple-group-visualizer";
  public static final String COMPLEX_GROUP_VISUALIZER = "jax-complex-group-visualizer";

  public static final String LIST_VISUALIZER_ACTION_AREA = "jax-list-visualizer-action-area";
  public static final String LIST_VISUALIZER = "jax-list-visualizer";
  public static final String SIMPLE_GROUP_LIST_VISUALIZER = "jax-simple-grouplist-visualizer";
  public static final String COMPLEX_GROUP_LIST_VISUALIZER = "jax-cgl-visualizer";
  public static final String SGL_TABLE = "jax-sgl-table";
  public static final String SGL_CELL_DEFAULT_WIDTH = "jax-sgl-cell-default-width";

  /**
   * Holds the same string as COMPLEX_GROUP_LIST_VISUALIZER; as equal literals they are the same
   * interned String, yet they are separate declarations, so editing one value leaves the other
   * unchanged.
   */
  public static final String CGL_VISUALIZER = "jax-cgl-visualizer";

  /**
   * Unlike most values here, these ten are plain words with no jax- prefix, so a search for jax-
   * names will not find them.
   */
  public static final String COMPLEX = "complex";
  public static final String SIMPLE = "simple";
  public static final String SIMPLE_NODE = "simpleNode";
  public static final String GROUP = "group";
  public static final String PAGE = "page";
  public static final String SERIAL = "serial";
  public static final String LAYOUT_CELL = "layoutCell";
  public static final String TAB = "tab";
  public static final String RASTER = "raster";
  public static final String LIST = "list";

  public static final String VISUALIZER_WRAPPER = "jax-simple-visualizer-wrapper";
  public static final String LIST_CELL = "jax-list-cell";
  public static final String LIST_CELL_CONTENT_IMAGE = "jax-list-cell-content-image";

  public static final String LIST_ROW = "jax-list-row";
  public static final String CGL_BANNER = "jax-cgl-banner";
  public static final String CGL_TABLE = "jax-cgl-table";
  public static final String LIST_GENERAL = "jax-list-general";
  public static final String LIST_DETAIL = "jax-list-detail";
  public static final String LIST_EMPTY_TD = "jax-empty-td";
  public static final String LABEL_EMPTY = "jax-empty-label";
  public static final String SIDEBAR = "jax-sidebar";
  public static final String SIDEBAR_EXPCOL_IMAGE = "jax-sidebar-expcol-image";
  public static final String SIDEBAR_CGL_SIDEBAR_TABLE = "jax-cgl-table-sidebar";
  public static final String SIDEBAR_CGL_SIDEBAR_TABLE_Text = "jax-cgl-table-sidbbar-text";
  public static final String SIDEBAR_CONTENT = "jax-sidebar-content";
  /**
   * Only STL_TABLE and STL_HEADER carry "jax-stl-" in their values; the other STL_ fields use
   * different stems such as "jax-simplelist-" and "jax-row-title".
   */
  public static final String STL_VISUALIZER = "jax-simplelist-visualizer";
  public static final String STL_TABLE = "jax-stl-table";
  public static final String STL_HEADER = "jax-stl-header";
  public static final String STL_RASTER_TABLE = "jax-raster-table";
  public static final String STL_ROW_TITLE = "jax-row-title";
  public static final String STL_ROW_TITLE_DIFF = "jax-row-title-diff";
  public static final String ERROR_MESSAGE_PAGING = "jax-pagingsite-errors-title";
  public static final String PAGE_LIST_NAVIGATION_TABLE = "jax-paginglist-navigation-table";
  public static final String PAGE_LIST_NAVIGATION_TABLE_NAV = "jax-paginglist-navigation-tablenav";
  public static final String PAGE_LIST_NAVIGATION_SIDE_TEXT = "jax-paginglist-navigation-sidetext";
  public static final String PAGE_LIST_TITLE_TEXT = "jax-paginglist-titletext";
  public static final String PAGING_SITE_ERRORS = "jax-pagingsite-errors";
  public static final String PAGING_CONTENT = "jax-paging-content";
  /**
   * The value ends in a hyphen, so on its own it is only a prefix; appending a value such as 3
   * gives "jax-paging-number-3".
   */
  public static final String PAGE_NUMBER = "jax-paging-number-";
  public static final String PAGING_HEADER = "jax-paging-header";
  public static final String PAGING_FOOTER = "jax-paging-footer";
  public static final String PAGING_NAVIGATION = "jax-paging-navigation";
  public static final String PAGING_NAVIGATION_BUTTON = "jax-paging-navigation-button";
  public static final String PAGING_NAVIGATION_BOTTOM = "jax-paging-navigation-bottom";
  public static final String PAGING_NAVIGATION_PAGE_STATE_INDICATOR = "jax-page-state-indicator";
  public static final String PAGING_SITE_CORRECT = "jax-pagingsite-correct";
  public static final String PAGING_SITE_ERROR = "jax-pagingsite-error";
  public static final String PAGING_SITE_ERROR_IMAGE = "jax-pagingsite-error-image";
  public static final String PAGING_NEXT_BUTTON = "jax-paging-next-button";
  public static final String PAGING_PREV_BUTTON = "jax-paging-prev-button";
  public static final String PAGING_VALIDATE_BUTTON = "jax-paging-validate-button";
  public static final String PAGING_VALIDATE_BUTTON_BOTTOM = "jax-paging-validate-button-bottom";
  public static final String PAGING_TITLE = "jax-paging-titletext";
  public static final String PAGING_TITLE_SELECTED = "jax-paging-titletext-selected";
  public static final String IS_RUNNING_IE = "isRunningIE";
  public static final String CUSTOM_AREA = "jax-custom-area";

  /**
   * From here to FORM_ACTION the values are camelCase or underscore words without the jax- prefix,
   * except HR, the only one holding a jax- value, while its counterpart VR holds "verticalLine".
   */
  public static final String EMPTYIMAGE_NOBLOCK = "emptyImageNoBlock";
  public static final String LABEL = "label";
  public static final String LABEL_HINT = "labelHint";
  public static final String LABEL_TEXT = "labelText";
  public static final String IMAGE_HOLDER = "imageHolder";
  public static final String HR = "jax-horizontal-line";
  public static final String VR = "verticalLine";
  public static final String TEXTMODULE = "textModule";
  public static final String RECURSION_HOLDER = "recursion_holder";
  public static final String TABLE_LAYOUT_SEPARATOR_TABLE = "tableLayoutSeparatorTable";
  public static final String TABLE_LAYOUT_BUTTON = "tableLayoutButton";
  public static final String TABLE_LAYOUT_BUTTON_TABLECELL = "tableLayoutButtonTableCell";
  public static final String TABLE_LAYOUT_IMAGE_TABLE = "tableLayoutImageTable";
  public static final String IMAGE_TABLE = "imageTable";
  public static final String RESULT_COLUMN_CHOOSER = "resultColumnChooser";
  public static final String SORTABLE_COLUMN = "sortableColumn";
  public static final String SORTABLE_COLUMN_HEADER = "sortableColumnHeader";
  public static final String SEARCH_COLUMN_HEADER_DIV = "colHeaderDiv";
  public static final String RESULT_COLUMN_CHOOSER_CB = "resultColumnChooserCheckBox";
  public static final String SORTABLE_COLUMN_IMAGE = "sortableColumnImage";
  public static final String RESULT_COLUMN_CHOOSER_BUTTON = "resultColumnChooserButton";
  public static final String ERROR_TABLE = "error_table";
  public static final String FORM_ACTION = "formAction";
  public static final String ROW_ACTION_TABLE = "jax-row-action-tablearea";

  public static final String SIMPLE_VISUALIZER_STATE = "simpleVisualizer_state";
  public static final String SIMPLE_VISUALIZER_HELP = "simpleVisualizer_help";
  public static final String SIMPLE_VISUALIZER_INPUT_COMPLEX = "simpleVisualizer_input_complex";

  public static final String RADIO_BUTTON_LABEL = "jax-radiobutton-label";

  public static final String RADIO_BUTTON = "jax-radiobutton";

  public static final String RADIO_BUTTON_GROUP = "jax-radiobutton-group";
  public static final String RADIO_BUTTON_GROUP_LABEL = "jax-radiobutton-group-label";



  /**
   * Holds the same string as LISTTYPES_CHOICEBOX further down; the two are separate declarations,
   * so editing one leaves the other unchanged.
   */
  public static final String CHOICE = "jax-choice";
  /**
   * These two values are bare words without the jax- prefix, unlike the radio-button classes just
   * above.
   */
  public static final String RADIO_BUTTON_VERTICAL = "radio";
  public static final String RADIO_BUTTON_HORIZONTAL = "radio-inline";

  public static final String RADIO_BUTTON_DESELECTABLE = "jax-radio-deselectable";

  /**
   * The add, copy and delete area values end in the action name, while the move and edit area
   * values end in "-area", so the suffix cannot be inferred from the field name.
   */
  public static final String LIST_ADD_BUTTON_AREA = "jax-list-action-add";
  public static final String LIST_COPY_BUTTON_AREA = "jax-list-action-copy";
  public static final String LIST_DELETE_BUTTON_AREA = "jax-list-action-delete";
  public static final String LIST_MOVE_BUTTON_AREA = "jax-list-action-move-area";

  public static final String LIST_MOVE_UP_BUTTON = "jax-list-action-move-up";
  public static final String LIST_MOVE_DOWN_BUTTON = "jax-list-action-move-down";


  public static final String LIST_EDIT_BUTTON_AREA = "jax-list-action-edit-area";

  public static final String DATATYPE_DATE = "jax-dt-date";
  public static final String DATATYPE_TIME = "jax-dt-time";

  public static final String LIST_HEADER_DERIVATE_CHOOSER = "listHeaderDerivateChooserArea";
  public static final String SIMPLE_POPUP_PLUGIN_TABLE = "simplePopupPluginTable";
  public static final String SIMPLE_TYPE_HOLDER_RADIO = "booleanRadio";
  public static final String SIMPLE_TYPE_HOLDER_CHECKBOX = "jax-boolean-checkbox";
  public static final String SIMPLE_TYPE_HOLDER_CHECKBOX_GROUP = "jax-checkbox-group";

  /**
   * Of the three format labels only DATEFORMAT_LABEL uses the jax- style; the time and date-time
   * labels are camelCase.
   */
  public static final String TIMEFORMAT_LABEL = "timeFormatLabel";
  public static final String DATEFORMAT_LABEL = "jax-date-format-label";
  public static final String DATETIMEFORMAT_LABEL = "dateTimeFormatLabel";
  public static final String SIMPLE_TYPE_HOLDER_COMBOBOX = "jax-simple-combobox";
  public static final String SIMPLE_TYPE_HOLDER_COMBOBOX_SEARCH = "jax-simple-combobox-search";
  public static final String SIMPLE_TYPE_DATE_PICKER = "jax-date-picker";
  public static final String SIMPLE_TYPE_TIME_PICKER = "jax-time-picker";

  public static final String SERIAL_LIST  = "jax-serial-list";
  public static final String SERIAL_LIST_BOOTSRAP = "jax-serial-list-bootstrap";
  public static final String SERIAL_LIST_ENTRY = "jax-serial-list-entry";
  public static final String SERIAL_COMPOSITE_LIST_ENTRY = "jax-serial-composite-list-entry";


  public static final String SERIAL_ROW_ACTION_AREA = "jax-serial-list-rowaction-area";
  public static final String SERIAL_LIST_HEADER = "jax-serial-list-header";

  public static final String SERIAL_CONTENT_AREA = "jax-serial-list-content-area";
  public static final String SERIAL_L2_ADD_ROW_ACTION_DIV = "jax-serial-list-l2-add-area";
  public static final String SERIAL_L1_ADD_ROW_ACTION_DIV = "jax-serial-list-l1-add-area";
  public static final String SERIAL_LIST_HEADER_TEMPLATE  = "jax-serial-list-header-template";
  public static final String SERIAL_LIST_FOOTER_TEMPLATE  = "jax-serial-list-footer-template";

  public static final String TABVIEW_TABLE = "jax-tabs";
  public static final String TABVIEW_STATE_INDICATOR = "jax-tab-state-indicator";
  public static final String TABVIEW_TAB_SPAN = "tabs_Tab_span";



  public static final String REPTAB_TABLE = "repTab_Table";
  public static final String REPTAB_LABEL = "repTab_label";

  public static final String REPTAB_TAB = "repTab_Tab";
  /**
   * The active tab value is REPTAB_TAB's value with a capital A appended.
   */
  public static final String REPTAB_TAB_ACTIVE = "repTab_TabA";

  /**
   * These values join "repTab_Middle_" with "l" or "lA" and then optionally "_r" or "_rA",
   * following the LEFT/LEFTA and RIGHT/RIGHTA/NONE parts of the field names; there is no field for
   * an active left together with an active right.
   */
  public static final String REPTAB_TABMIDDLE_LEFTA_RIGHT = "repTab_Middle_lA_r";
  public static final String REPTAB_TABMIDDLE_LEFT_RIGHTA = "repTab_Middle_l_rA";
  public static final String REPTAB_TABMIDDLE_LEFT_RIGHT  = "repTab_Middle_l_r";
  public static final String REPTAB_TABMIDDLE_LEFTA_NONE  = "repTab_Middle_lA";
  public static final String REPTAB_TABMIDDLE_LEFT_NONE   = "repTab_Middle_l";

  public static final String CLOSETAB_IMAGE = "symbol_close";
  public static final String TABVIEW_LINK   = "jax-tabs-link";
  public static final String TABVIEW_IMG    = "jax-tabs-img";

  public static final String LISTTYPES_CHOICEBOX = "jax-choice";
  /**
   * The suffix "-Holder" keeps a capital H, so this value is not CHOICE plus a lower-case suffix.
   */
  public static final String CHOICE_HOLDER  = "jax-choice-Holder";

  public static final String CONSOLE_SELECTBOX = "console_selectbox";

  public static final String ZEBRA_TR1 = "SearchResultTR1";
  public static final String ZEBRA_TR2 = "SearchResultTR2";

  public static final String  COPY_MSTR_TMPL_DIV = "copyMasterTemplateDiv";

  public static final String FORM_INFO_TEXT_NORMAL = "jax-form-info-text-normal";
  /**
   * TEXT_ALIGN_ ends in a hyphen and is only a prefix; appending "left" yields "jax-text-left",
   * the value of TEXT_ALIGN_LEFT, and the same holds for the four fields that follow.
   */
  public static final String TEXT_ALIGN_  = "jax-text-";
  public static final String TEXT_ALIGN_LEFT = "jax-text-left";
  public static final String TEXT_ALIGN_CENTER = "jax-text-center";
  public static final String TEXT_ALIGN_RIGHT = "jax-text-right";
  public static final String TEXT_ALIGN_MIDDLE = "jax-text-middle";
  public static final String TEXT_ALIGN_BOTTOM = "jax-text-bottom";

  //####################
  // GENERAL CSS
  //####################

  public static final String BUTTON_CONTROL_GROUP = "btn-group";
  /**
   * Holds two classes separated by a space; written into an HTML class attribute it applies both,
   * but a selector or a check for a single class name has to treat them as separate tokens.
   */
  public static final String BUTTON_CONTROL = "btn btn-default";
  /**
   * The toggle values repeat BUTTON_CONTROL's classes and add more, the small one also "btn-sm";
   * they are full literals, so a change to BUTTON_CONTROL does not carry over into them.
   */
  public static final String BUTTON_MENU_TOGGLE = "btn btn-default dropdown-toggle";
  public static final String BUTTON_MENU_TOGGLE_SMALL = "btn btn-default btn-sm dropdown-toggle";
  public static final String BUTTON_MENU_TOGGLE_IMG = "caret";
  public static final String BUTTON_MENU = "dropdown-menu";

  public static final String PANEL_EXPAND_IMG = "jax-expand-img";
  public static final String PANEL_COLLAPSE_IMG = "jax-collapse-img";

  public static final String TREENODE_STATE_INDICATOR = "jax-treenode-state-indicator";

  public static final String PRINT_PAGE_BREAK = "break";
  /**
   * Ends in an underscore so that appending a suffix such as 2 gives "pageBreakDiv_2".
   */
  public static final String PRINT_PAGE_BREAK_DIV_PREFIX = "pageBreakDiv_";
  public static final String PRINT_NOT_PRINTABLE = "jax-none-printing-info";

  public static final String FREE_TEXT = "jax-freetext";

  public static final String JAX_EMPTY_IMG_ICON = "jax-empty-img-icon";

}
