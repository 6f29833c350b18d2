/*
 * Holds, as String constants of one interface, the message keys that UI code and form or XUI
 * templates use for labels, buttons, menus, tooltips, dialogs and messages, followed by English
 * default texts for many of those keys. A key and its default are linked only by naming: an NLS_
 * constant matches a DEFAULT_ constant with the same rest of the name. Renaming or retexting one
 * side therefore leaves the other untouched. Interface fields are implicitly public, static and
 * final, and these are compile-time constants, so their values are copied into calling classes,
 * which must be recompiled after any change here.
 */
package com.brirelin.core.util;

/**
 * 
 * A small container to store all necessary NLS Keys used by BrireLin UI components.
 * 
 * To the Keys stored here belong Key's for "common" used labels but also for
 * those, which are programmatically used (depend on user interaction)
 * in plug-ins - such as 
 * - various labels (yes, no, ok, cancel, ...)
 * - key's to build programmatically a specific message 
 * - ...
 * 
 * It also holds the default (english) values for many of these keys.
 * Some default values contain replacement tokens of the form ${xy}, e.g. ${e}.
 */
public interface NLSKey
{

	/**
	 * the form AND XUI files may want to refer NLS keys via the following marker:
	 */
	static final String	TEMPLATE_NLS_MARKER	= "${NLS_";

	/**
   * the Java runtime may want to refer NLS keys via the following marker:
	 */
	static final String	NLS_MARKER = "NLS_";

	/**
	 * add boolean values
	 */
  static final String BOOLEAN_TRUE = "true";
  /**
   * Matches Boolean.toString(false). Boolean.parseBoolean returns false for this text but also for
   * any text that is not "true" ignoring case, so a check with equals(BOOLEAN_FALSE) is stricter
   * than parsing and rejects values such as "no" or an empty string.
   */
  static final String BOOLEAN_FALSE = "false";

	/**
	 * for all the direct / hard coded references used in the code, provide those
	 */

	static final String	LANGUAGE = "language";
	
	/**
	 * From here on the string is the key itself, not display text. Renaming the constant keeps the
	 * key unchanged, while editing the quoted text changes which entry the key names; Java string
	 * comparison is case-sensitive, so "option_on" and "Option_on" are different keys.
	 */
	static final String NLS_OPTION_ON = "option_on";

	static final String NLS_OPTION_OFF = "option_off";

	/**
	 * Ends with an underscore, so it is a stem rather than a whole key. Appending a suffix such as
	 * "Error" gives "message_class_Error"; without the trailing underscore the suffix would run
	 * straight into "class".
	 */
	static final String NLS_MESSAGE_CLASS = "message_class_";	

	/**
	 * The matching default, DEFAULT_MESSAGE_MANDATORY_FIELD, holds one placeholder in "The Field
	 * %1 is mandatory.". If %1 is replaced by "Name", the text reads "The Field Name is
	 * mandatory.".
	 */
	static final String NLS_MESSAGE_MANDATORY_FIELD = "message_mandatory_field";

  /**
   * The matching default is the bare word "Field" with no trailing space or colon, so any
   * separator between it and text that follows has to be supplied by whatever joins them.
   */
  static final String NLS_MESSAGE_USER_ERROR_FIELD_PREFIX = "message_user_error_field_prefix";

	/**
	 * The matching default, "The Tab %1 has errors.", has the same single-placeholder shape as the
	 * mandatory-field message above.
	 */
	static final String NLS_MESSAGE_MANDATORY_TAB = "message_mandatory_tab";
	
	static final String NLS_MESSAGE_MANDATORY_PAGE = "message_mandatory_page";
	
	/**
	 * The last segment is camelCase ("tableListEntry"), as is "treeNode" in the key below, while
	 * the earlier segments are lower case. Because matching is by exact string, the key must be
	 * written letter for letter as it stands.
	 */
	static final String NLS_MESSAGE_MANDATORY_TABLE_LIST_ENTRY = "message_mandatory_tableListEntry";

	static final String NLS_MESSAGE_MANDATORY_TREENODE = "message_mandatory_treeNode";

	/**
	 * The matching default uses three placeholders: %1 inside parentheses, %2 after "more than"
	 * and %3 after "less than". Replacing them with "Items", "5" and "1" gives "The list (Items)
	 * may not have more than 5 items or less than 1 items.".
	 */
	static final String NLS_MESSAGE_CARDINALITY_VIOLATION = "message_cardinality_violation";

	/**
	 * The matching default is "The value (%1 - %2) is not a valid code for codeSet: %3.". With
	 * "A", "Alpha" and "Colors" it reads "The value (A - Alpha) is not a valid code for codeSet:
	 * Colors.".
	 */
	static final String NLS_MESSAGE_INVALID_CODE = "message_invalid_code";
	
	/**
	 * The defaults for this key and for the duplicate-key, unique-constraint and duplicate-id keys
	 * below each use exactly one placeholder, %1, for the key, value or id being reported.
	 */
	static final String NLS_MESSAGE_MISSING_KEY = "message_missing_key";
		
	static final String NLS_MESSAGE_DUPLICATE_KEY = "message_duplicate_key";

	/**
	 * Kept as a key of its own, apart from the duplicate-key message, so the two texts can be
	 * translated differently even though both defaults open with the word "Duplicate".
	 */
	static final String NLS_MESSAGE_UNIQUE_CONSTRAINT = "message_unique_constraint";

	static final String NLS_MESSAGE_DUPLICATE_ID = "message_duplicate_id";
		
	/**
	 * The matching default asks for a file name to store the PDF-XUI.
	 * DEFAULT_MESSAGE_PDF_WIZARD_CHOOSE_FILE has the same words plus a trailing newline but
	 * belongs to a different key.
	 */
	static final String NLS_MESSAGE_STORE_PDFXUI = "message_store_pdfxui";
	
	/**
	 * The matching default opens with "(" and spans two lines through an embedded \n. The wizard
	 * storage-info default further down has similar wording but different line breaks and no
	 * parenthesis.
	 */
	static final String NLS_MESSAGE_STORE_LOCATION_PDFXUI = "message_store_location_pdfxui";
	
	/**
	 * The matching default "invalid" is a single lower-case word. The invalid-value default below
	 * ends with a colon, "value is not valid:", and has no space after it.
	 */
	static final String NLS_MESSAGE_INVALID = "message_invalid";
	
	static final String NLS_MESSAGE_INVALID_VALUE = "message_invalid_value";
	
	/**
	 * The key text is spelled "identificaton", so a text search using the constant name's spelling
	 * will not find it. Its default, DEFAULT_SHOW_FIELD_IDENTIFICATION, is "Display field
	 * identification".
	 */
	static final String NLS_SHOW_FIELD_IDENTIFICATION = "show_field_identificaton";
	
	static final String NLS_MESSAGE_OWNER_RESTRICTION = "message_owner_restriction";
		
	/**
	 * The NLS Tags for Date Formatting used by JAXfronts Calendar
	 * Warning: in case that you're changing these figure out where these 
	 * Strings are being used -> use same format of string representation !
	 * e.g. "Sun Mon Tue Wed Thu Fri Sat"
	 */
	static final String NLS_DAYS_OF_WEEK = "daysOfWeek";

	static final String NLS_DAYS_LONG_OF_WEEK = "daysLongOfWeek";

	/**
	 * DEFAULT_MONTHS uses the same space-separated form as the day names. A translation of this
	 * key must keep twelve words in January-to-December order for positions to correspond.
	 */
	static final String NLS_MONTHS = "months";

	/**
	 * This key and the calendar keys after it, up to "goToPrevYear", are camelCase without
	 * underscores, unlike most snake_case keys in this interface.
	 */
	static final String NLS_OPEN_MONTHS_MENU = "openMonthsMenu";

	static final String NLS_OPEN_YEARS_MENU = "openYearsMenu";
	
  static final String NLS_GOTO_TODAY = "goToToday";

	static final String NLS_GOTO_NEXT_MONTH = "goToNextMonth";
	
	static final String NLS_GOTO_NEXT_YEAR = "goToNextYear";

	static final String NLS_GOTO_PREV_MONTH = "goToPrevMonth";
	
	static final String NLS_GOTO_PREV_YEAR = "goToPrevYear";
		
	/**
	 * The key returns to snake_case. Its default, DEFAULT_BUTTON_CALENDAR, is the lower-case
	 * phrase "open calendar".
	 */
	static final String NLS_BUTTON_CALENDAR	= "button_calendar";
	
	/**
	 * The matching defaults are "all" and "selected", both lower case, so they read as words
	 * inside a sentence rather than as titles.
	 */
	static final String NLS_TEXT_ALL = "text_all";
	
	static final String NLS_TEXT_SELECTED = "text_selected";
	
	static final String NLS_TEXTAREA_REMAINING_CHARS = "textarea_remaining_chars";
	
	/**
	 * the time picker values !
	 */
	static final String NLS_TIMECONTROL_NOW = "timeControlNow";
	/**
	 * Like "timeControlNow", the previous, next, increment and decrement keys share the camelCase
	 * stem "timeControl"; "timeControl" + "Inc" gives the increment key.
	 */
	static final String NLS_TIMECONTROL_PREV = "timeControlPrev";
	static final String NLS_TIMECONTROL_NEXT = "timeControlNext";
	static final String NLS_TIMECONTROL_INC = "timeControlInc";
	static final String NLS_TIMECONTROL_DEC = "timeControlDec";

	/**
	 * Block UI
	 */
	static final String NLS_BLOCK_UI_PLEASEWAIT = "block_ui_pleasewait";

	/**
	 * Buttons
	 */
  static final String NLS_BUTTON_ID = "NLS_button_id";

  /**
   * Like NLS_BUTTON_ID above and NLS_BUTTON_VALUE below, this value begins with the text of
   * NLS_MARKER. startsWith(NLS_MARKER) is true for these three button keys and false for keys such
   * as "button_ok"; "NLS_button_name".substring(NLS_MARKER.length()) yields "button_name".
   */
  static final String NLS_BUTTON_NAME = "NLS_button_name";

  static final String NLS_BUTTON_VALUE = "NLS_button_value";

  // MouseDownAction Event
  static final String NLS_BUTTON_MOUSEDOWNACTION = "mouseDownAction";

  // validate_page
  static final String NLS_BUTTON_VALIDATE_PAGE = "button_validate_page";
  
  // Sort
  static final String NLS_BUTTON_SORT = "button_sort";
  
  // Sort (asc)
  static final String NLS_BUTTON_SORT_ASC = "button_sort_asc";
  
  // Sort (des)
  static final String NLS_BUTTON_SORT_DES = "button_sort_des";
    
  // Cancel
	static final String	NLS_BUTTON_CANCEL = "button_cancel";
	
	/**
	 * Uses the short suffix "_tt", shared with NLS_BUTTON_OK_TOOLTIP. The other tooltip keys use a
	 * "tooltip_" prefix or a spelled-out "_tooltip" suffix, so prefix-based searches miss this
	 * one.
	 */
	static final String	NLS_BUTTON_CANCEL_TOOLTIP = "button_cancel_tt";
  
  // Reset
  static final String NLS_BUTTON_RESET = "button_reset";

  // BtnCaption_Change
  static final String NLS_BUTTON_CHANGE = "button_change";

  static final String NLS_BUTTON_CHECKBOX = "button_checkbox";

  static final String NLS_BUTTON_CHOOSEFILE = "button_choosefile";
  
  // Close
	static final String	NLS_BUTTON_CLOSE = "button_close";
	
	// Close errors
	static final String	NLS_BUTTON_CLOSE_ERRORS = "button_close_errors";
  
  // Button FIND
  static final String NLS_BUTTON_FIND = "button_find";

  // Buttons Next/Prev
  static final String NLS_BUTTON_NEXT = "button_next";

  static final String NLS_BUTTON_PREV = "button_prev";

  // BtnCaption_add
  static final String NLS_BUTTON_ADD = "button_add";
  
  // BtnCaption_Create
  static final String NLS_BUTTON_CREATE = "button_create";
  
  // Btn Add before / after
  static final String NLS_BUTTON_ADD_BEFORE = "button_add_before";
  
  /**
   * The matching defaults are the bare lower-case words "before" and "after", while the default of
   * the plain add key is the capitalised "Add".
   */
  static final String NLS_BUTTON_ADD_AFTER = "button_add_after";

  // BtnCaption_Copy
  static final String NLS_BUTTON_COPY = "button_copy";
  
  // BtnCaption_Delete
  static final String NLS_BUTTON_DELETE = "button_delete";
  
  // BtnCaption_Edit
  static final String NLS_BUTTON_EDIT = "button_edit";
  
  // BtnCaption_Flip
  static final String NLS_BUTTON_FLIP_TABLE = "button_flip_table";
    
  // BtnCaption_Down
  static final String NLS_BUTTON_DOWN = "button_down";
  
  // BtnCaption_Up
  static final String NLS_BUTTON_UP = "button_up";

  // BtnCaption_C_RECURSION
  static final String NLS_BUTTON_CREATE_RECURSION = "button_create_recursion";
  
  // BtnCaption_D_RECURSION
  static final String NLS_BUTTON_DELETE_RECURSION = "button_delete_recursion";

  // Btn Listview
  static final String NLS_BUTTON_LIST_ADD = "button_list_add";
  
  static final String NLS_BUTTON_LIST_COPY = "button_list_copy";
  
  static final String NLS_BUTTON_LIST_DELETE = "button_list_delete";
  
  static final String NLS_BUTTON_LIST_EDIT = "button_list_edit";
  
  static final String NLS_BUTTON_LIST_DOWN = "button_list_down";
  
  static final String NLS_BUTTON_LIST_UP = "button_list_up";
  
  /**
   * The copy-content and paste-content defaults are lower case ("copy content", "paste content"),
   * while the search-references default between them is capitalised ("Search references").
   */
  static final String NLS_BUTTON_COPY_CONTENT = "button_copy_content";
  
  static final String NLS_BUTTON_SEARCH_REFERENCES = "button_search_references";
  
  static final String NLS_BUTTON_PASTE_CONTENT = "button_paste_content";
  
  /* more specific ones used for add new complex/simple xui components */
  
  static final String NLS_BUTTON_ADD_UI_COMP_BY_COPY = "add_ui_comp_by_copy" ;

  /**
   * This key and the by-copy key above lack the "button_" prefix used by the surrounding button
   * keys, so searching by that prefix does not find them.
   */
  static final String NLS_BUTTON_ADD_UI_COMP_BY_REF  = "add_ui_comp_by_ref" ;

  static final String NLS_BUTTON_DETAILS = "button_details";

  /**
   * The key ends in "_tooltiptext" although the constant sits among button captions. Its default
   * is a full instruction, "Drag this element with the mouse".
   */
  static final String NLS_BUTTON_DRAG_DROP = "button_drag_drop_tooltiptext";

  static final String NLS_BUTTON_EXPORT_TO = "button_export_to";
  
  /**
   * One of the few keys with a "prompt_" prefix; the export keys that follow return to "button_"
   * with camelCase endings such as "currentPage".
   */
  static final String NLS_PROMPT_MASS_EXPORT = "prompt_mass_export";
  
  static final String NLS_BUTTON_EXPORT_CURRENT_PAGE = "button_export_currentPage";
  
  static final String NLS_BUTTON_EXPORT_ALL_PAGES = "button_export_allPages";
  
  static final String NLS_BUTTON_EXPORT_SELECTED_PAGES = "button_export_selectedPages";   
  
  static final String NLS_BUTTON_SEARCH = "button_search";

  // Gantt chart
  static final String NLS_BUTTON_SHOW_GANTT = "button_show_timeline";

  static final String NLS_BUTTON_EVALUATE = "button_evaluate";

  static final String	NLS_BUTTON_EXIT	= "button_exit";
  
  static final String NLS_BUTTON_GOTO = "button_goto";

  static final String NLS_BUTTON_NEW = "button_new";

  static final String NLS_BUTTON_NONE = "button_none";

  static final String NLS_BUTTON_DEFAULT = "button_default";
  
  // BtnCaption_no
  static final String NLS_BUTTON_NO = "button_no";

  // BtnCaption_yes
  static final String NLS_BUTTON_YES = "button_yes";

  // BtnCaption_ok
  static final String NLS_BUTTON_OK = "button_ok";

	static final String	NLS_BUTTON_OK_TOOLTIP = "button_ok_tt";
  
  /**
   * The camelCase segment "listDialog" keeps this key apart from the plain OK key, so a list
   * dialog's OK caption can be translated independently of other OK buttons.
   */
  static final String NLS_BUTTON_LIST_DIALOG_OK = "button_listDialog_ok";

  // BtnCaption_open
  static final String NLS_BUTTON_OPEN = "button_open";

  /**
  * Commit captions
  */
  static final String NLS_BUTTON_COMMIT_TOOLTIP = "button_commit_tooltip";
  
  /**
   * The commit tooltips spell the suffix out as "_tooltip", unlike the "_tt" of the OK and cancel
   * tooltips.
   */
  static final String NLS_BUTTON_COMMIT_CANCEL_TOOLTIP = "button_commit_cancel_tooltip";
  
   /**
   * Overview Caption
   */
  static final String NLS_BUTTON_OVERVIEW = "button_overview";
  
  /**
   * prettyPrint
   */
   static final String NLS_BUTTON_PRETTYPRINT = "button_prettyPrint";
  
  // BtnCaption_print
   static final String NLS_BUTTON_PRINT = "button_print";

  // BtnCaption_submit
  static final String NLS_BUTTON_SUBMIT = "button_submit";

  // BtnCaption_R_ITEM
  static final String NLS_BUTTON_REMOVE = "button_remove";
  
  // BtnCaption_R_ITEM_SELECTED
  static final String NLS_BUTTON_REMOVEALL_SELECTED = "button_removeall_selected";
  
  // BtnCaption_Save
  static final String NLS_BUTTON_SAVE = "button_save";

  /**
   * The matching default is "Save As" with a capital A, while the menu-item save-as default is
   * "Save as". The two are separate keys, so they can be translated independently.
   */
  static final String NLS_BUTTON_SAVEAS = "button_saveas";
  // BtnCaption_SaveXUIEditor
  static final String NLS_BUTTON_SAVETOXUIEDITOR = "button_saveToXuiEditor";

  // BtnCaption_select
  static final String NLS_BUTTON_SELECT = "button_select";

  static final String NLS_BUTTON_SELECT_ALL = "button_select_all";

  static final String NLS_BUTTON_EMBED = "button_embed";
  
  // Formula-button
  static final String NLS_BUTTON_FORMULA = "button_formula"; 

  // Btncaption_set
  static final String NLS_BUTTON_SET = "button_set";
  
	// Find & Replace dialog
  static final String NLS_BUTTON_FINDNEXT = "button_findNext";
  
  /**
   * The find-and-replace button keys use camelCase after "button_". Their defaults run "Find
   * next", "Find previous", "Replace", "Replace All", "Search Down", "Search Up", "Match case" and
   * "Match word".
   */
  static final String NLS_BUTTON_FINDPREVIOUS = "button_findPrevious";
  
  static final String NLS_BUTTON_REPLACE = "button_replace";
  
  static final String NLS_BUTTON_REPLACEALL = "button_replaceAll";
  
  static final String NLS_BUTTON_SEARCHDOWN = "button_searchDown";
  
  static final String NLS_BUTTON_SEARCHUP = "button_searchUp";
  
  static final String NLS_BUTTON_MATCHCASE = "button_matchCase";
  
  static final String NLS_BUTTON_MATCHWORD = "button_matchWord";
  
  /**
   * export to PDF button
   */
  static final String NLS_BUTTON_CREATE_PDF = "button_create_pdf";
  
  /**
   * export to PDF button based on html form
   */
  static final String NLS_BUTTON_CREATE_HTML2PDF = "button_create_html2pdf";

 /**
  * JAXForms - Run Form button
  */
  static final String NLS_BUTTON_RUN_FORM = "button_run_form";
 
 /**
  * JAXForms - Run History button
  */
  static final String NLS_BUTTON_HISTORY = "button_history";

 /**
  * JAXForms - Run Comment button
  */
  static final String NLS_BUTTON_COMMENT = "button_comment";


  /**
   * JAXForms - error nls messages
   */
  static final String NLS_MESSAGE_WORKFLOW_ERROR_POSTCONDITION = "workflow_error_postcondition_";

  /**
   * JAXForms search export button
   */
  static final String NLS_BUTTON_EXPORT_EML = "button_export_eml";

  
  /**
   * JAXForms search export persist selection
   */
  static final String NLS_BUTTON_EXPORT_PERSIST_SELECTION="button_persist_selection";
  
 /**
  * JAXForms search export include searchcolumns
  */
  static final String NLS_BUTTON_EXPORT_INCLUDE_SEARCHCOLS="button_include_search_columns";

 /**
  * Deep-List Export (JAXForms)
  */
  static final String NLS_BUTTON_EXPORT_DEEPLIST_EXPORT="button_deepListExport";
 
 /**
  * JAXForms mark ILB
  */
  static final String NLS_BUTTON_MARKILB = "markILB";

 /**
  * JAXForms create note button
  */
  static final String NLS_BUTTON_CREATENOTE = "note_create";

  /**
   * JAXForms button
   */
  static final String NLS_INFO_EXPORT_EML = "info_export_EML";

  /**
   * JAXForms export and technical info log message(s) and dialogs
   */
  static final String NLS_INFO_EXPORT_EML_LOG_EXPORT_HEADER = "info_export_EML_log_export_header";

  /**
   * Shares the "info_export_EML_log_export_" stem with the header key above and differs only in
   * the final word.
   */
  static final String NLS_INFO_EXPORT_EML_LOG_EXPORT_NEVER = "info_export_EML_log_export_never";

  /**
   * The value drops the "log_export" segment that the constant name suggests and ends in camelCase
   * "downloadAction". Match on the value, not the name.
   */
  static final String NLS_INFO_EXPORT_EML_LOG_EXPORT_OPEN_DOWNLOADACTION = "info_export_EML_open_downloadAction";

	/**
	 * Toolbox-Buttons
	 */       
  // BtnCaption_Add
  static final String NLS_BUTTON_TOOLBOX_ADD = "button_toolbox_add";

  // BtnCaption_Delete
  static final String NLS_BUTTON_TOOLBOX_DELETE = "button_toolbox_delete";

  // BtnCaption_Change
  static final String NLS_BUTTON_TOOLBOX_CHANGE = "button_toolbox_change";

  // BtnCaption_Copy
  static final String NLS_BUTTON_TOOLBOX_COPY = "button_toolbox_copy";

  // BtnCaption_Edit
  static final String NLS_BUTTON_TOOLBOX_EDIT = "button_toolbox_edit";

  // BtnCaption_Up
  static final String NLS_BUTTON_TOOLBOX_UP = "button_toolbox_up";

  // BtnCaption_Down
  static final String NLS_BUTTON_TOOLBOX_DOWN = "button_toolbox_down";

  // BtnCaption_userDefined
  static final String NLS_BUTTON_TOOLBOX_USERDEFINED = "button_toolbox_userDefined";

  // BtnCaption_editingType
  static final String NLS_BUTTON_TOOLBOX_EDITINGTYPE = "button_toolbox_editingType";

  // BtnCaption_List
  static final String NLS_BUTTON_TOOLBOX_LIST = "button_toolbox_list";

  // BtnCaption_Check
  static final String NLS_BUTTON_TOOLBOX_CHECK = "button_toolbox_check";

    /**
     * NLS_Captions for Tab Logging :
     */
  static final String NLS_CHECKBOX_CLASSNAME = "checkbox_className";

  /**
   * The logging-tab checkbox keys share the "checkbox_" prefix. Their defaults are "Class name",
   * "Date", "Priority", "Thread name" and "Message".
   */
  static final String NLS_CHECKBOX_DATE = "checkbox_date";

  static final String NLS_CHECKBOX_PRIORITY = "checkbox_priority";

  static final String NLS_CHECKBOX_THREADNAME = "checkbox_threadName";

  static final String NLS_CHECKBOX_MESSAGE = "checkbox_message";

  /**
   * The value is "dialog_aboutBrirelin" whatever the constant name says. Its default,
   * DEFAULT_DIALOG_ABOUTJAXFRONT, is "About BrireLin".
   */
  static final String NLS_DIALOG_ABOUTJAXFRONT = "dialog_aboutBrirelin";

  static final String NLS_DIALOG_FILENOTFOUND = "dialog_fileNotFound";

  static final String NLS_DIALOG_FILESELECTION = "dialog_fileselection";

  static final String NLS_DIALOG_PREVIEW = "dialog_preview";

  static final String NLS_DIALOG_SAVE	= "dialog_save";

  static final String NLS_DIALOG_EXIT	= "dialog_exit";

  static final String NLS_DIALOG_TOKENCHOOSER = "dialog_tokenChooser";

  static final String NLS_DIALOG_TRANSFORMATIONCONTROLLER = "dialog_transformationController";

  static final String NLS_DIALOG_MAINTAIN_NLS = "dialog_maintainNLS";
  
  /**
   * The value is "dialog_brirelinPreferences", spelled correctly, although the constant name is
   * spelled differently. Its default, DEFAULT_DIALOG_BRIRELIN_PREFERENCES, is "BrireLin
   * Preferences".
   */
  static final String NLS_DIALOG_BRIRELIN_PREFERNECES = "dialog_brirelinPreferences";

  // formula editor dialog
  static final String NLS_DIALOG_FORMULA_EDITOR = "dialog_formulaEditor";

  // action editor dialog
  static final String NLS_DIALOG_ACTION_EDITOR = "dialog_actionEditor";
  
	static final String NLS_DIALOG_XUI_COMPONENT_EDITOR = "dialog_xuiComponentEditor";
  
  static final String NLS_DIALOG_PDF_CREATOR_WIZARD = "dialog_pdfCreatorWizard";
	
  // information dialog
  static final String NLS_DIALOG_INFO	= "dialog_info";

  // error dialog
  static final String NLS_DIALOG_ERROR	= "dialog_error";

  // warning dialog
  static final String NLS_DIALOG_WARNING	= "dialog_warning";

  // dialog delete confirmation
  static final String NLS_DIALOG_DELETION_CONFIRMATION = "dialog_deletion_confirmation";

  // key references dialog
  static final String NLS_DIALOG_KEY_REFERENCES = "key_references";

  /**
   * Title key for the combined find-and-replace dialog. NLS_DIALOG_FIND below is a separate key,
   * so the two titles ("Find and Replace" and "Find") can differ per language.
   */
  static final String NLS_DIALOG_FINDREPLACE = "dialog_findAndReplace";

  static final String NLS_DIALOG_FIND = "dialog_find";

  static final String NLS_DIALOG_DETAILS = "dialog_details";

  static final String NLS_LABEL_COLLECTIONS = "label_collections";

  static final String	NLS_LABEL_CONNECTION 	= "label_connection";

  static final String NLS_LABEL_TOKENCHOOSER = "label_tokenChooser";

	static final String	NLS_LABEL_RESULT		= "label_result";

	static final String	NLS_LABEL_FORMULA		= "label_formula";

	static final String	NLS_LABEL_HELP		  = "label_help";

	static final String NLS_LABEL_PLUGIN		= "label_plugin";
	
	static final String NLS_LABEL_SELECTED_PLUGIN	= "label_selected_plugin";
	
	static final String NLS_LABEL_FUNCTION	= "label_functions";

	static final String NLS_LABEL_METHODS	= "label_methods";
	
	/**
	 * The id and value column labels get the plain defaults "Id" and "Value". The "_nls" suffix is
	 * part of the key text, not of the shown caption.
	 */
	static final String NLS_LABEL_ID_NLS	= "label_id_nls";

	static final String NLS_LABEL_VALUE_NLS	= "label_value_nls";
	
	static final String NLS_LABEL_CONSTRUCTORS = "label_constructors";

	static final String NLS_LABEL_SELECTEDMETHOD	= "label_selectedMethod";

	static final String NLS_LABEL_PLAINTEXT	= "label_plainText";
		
  /**
   * The key ends in the camelCase segment "messageNLSBean". Its default is "Message NLS
   * Definition".
   */
  static final String NLS_LABEL_MESSAGE_NLS_BEAN = "label_messageNLSBean";

  // Table
  static final String NLS_LABEL_UNASSIGNED = "label_unassigned";
  static final String NLS_LABEL_ASSIGNED = "label_assigned";

  // popup menu in fui table
  static final String NLS_LABEL_DELETE_ROW = "label_delete_row";
  /**
   * The row and column popup actions each have their own key under "label_". Their defaults are
   * full phrases, such as "Remove cells of this row" and "Add a new column before this column".
   */
  static final String NLS_LABEL_REMOVE_CELLS_AT_ROW = "label_remove_cells_at_row";
  static final String NLS_LABEL_ADD_NEW_ROW_AFTER = "label_add_new_row_after";
  static final String NLS_LABEL_ADD_NEW_ROW_BEFORE = "label_add_new_row_before";
  static final String NLS_LABEL_DELETE_COL = "label_delete_col";
  static final String NLS_LABEL_REMOVE_CELLS_AT_COL = "label_remove_cells_at_col";
  static final String NLS_LABEL_ADD_NEW_COL_AFTER = "label_add_new_col_after";
  static final String NLS_LABEL_ADD_NEW_COL_BEFORE = "label_add_new_col_before";
  static final String NLS_LABEL_DELETE_CELL = "label_delete_cell";

  // FindAndReplace labels
  static final String NLS_LABEL_FINDREPLACE_OPTIONS = "label_options";
  /**
   * Find-what and replace-with use camelCase endings. The options key above is just
   * "label_options", without any find-and-replace segment.
   */
  static final String NLS_LABEL_FINDWHAT = "label_findWhat";
  static final String NLS_LABEL_REPLACEWITH = "label_replaceWith";

  /**
   * The matching default "other:" ends with a colon and no space, so any free text placed after it
   * needs its own leading separator.
   */
  static final String NLS_LABEL_FREETEXT_OTHER = "label_freeTextOther";

  /**
   * label depth in export dialogs
   */
  static final String NLS_LABEL_EXPORT_LABELDEPTH = "label_export_labeldepth";
  
 
	/**
	 * Menu 
   */
   static final String NLS_MENU_TITLE_COMMAND = "menu_title_command";

   /**
    * The menu-title keys share the "menu_title_" prefix. Their defaults are short words such as
    * "File", "NLS", "Help", "View", "Command", "Edit", "PDF" and "HTML".
    */
   static final String NLS_MENU_TITLE_NLS = "menu_title_nls";

   static final String NLS_MENU_TITLE_FILE = "menu_title_file";

   static final String NLS_MENU_TITLE_OPEN_EXAMPLE = "menu_title_open_example";

   static final String NLS_MENU_TITLE_HELP = "menu_title_help";

   static final String NLS_MENU_TITLE_VIEW = "menu_title_view";

   static final String NLS_MENU_TITLE_EDIT = "menu_title_edit";

   static final String NLS_MENU_TITLE_PDF = "menu_title_pdf";
   
   /**
    * The camelCase ending "xmlDBMapper" differs from the menu-item key "menu_item_xmldbmapper",
    * which is all lower case. The defaults are "XML DB-Mapping" for the title and "XML <->
    * DB-Mapper" for the item.
    */
   static final String NLS_MENU_TITLE_XMLDBMAPPER = "menu_title_xmlDBMapper";
	
   static final String NLS_MENU_TITLE_HTML = "menu_title_html";

   // Tomcat
   static final String NLS_MENU_ITEM_START_TOMCAT = "menu_item_startTomcat";
   /**
    * The start and stop keys are camelCase after "menu_item_", while the restart key further down
    * uses "restart_tomcat" in snake_case.
    */
   static final String NLS_MENU_ITEM_STOP_TOMCAT = "menu_item_stopTomcat";

	 // RESET / ADD
   static final String NLS_MENU_ITEM_RESET = "menu_item_reset";

   static final String NLS_MENU_ITEM_ADD = "menu_item_add";

   // ABOUT 
   static final String NLS_MENU_ITEM_ABOUT = "menu_item_about";

   // GENERAL HELP
   static final String NLS_MENU_ITEM_GENERAL_HELP = "menu_item_general_help";

   // DESIGNER
   static final String NLS_MENU_ITEM_DESIGNER = "menu_item_designer";
   
   // XMLDBMAPPER (XML <-> SQL Mapping dialog)
   static final String NLS_MENU_ITEM_XMLDBMAPPER = "menu_item_xmldbmapper";

   // NLS-Export
   static final String NLS_MENU_ITEM_NLSEXPORT = "menu_item_exportNLS";

   // NLS-Import
   static final String NLS_MENU_ITEM_NLSIMPORT = "menu_item_importNLS";

	  // show complex Types -> copy instances etc..
   static final String NLS_MENU_ITEM_SHOW_GLOABL_TYPES = "menu_item_show_global_types";

   // MAINTAIN_NLS
   static final String NLS_MENU_ITEM_MAINTAIN_NLS = "menu_item_maintainNLS";

   /**
    * The camelCase ending "generateDefaultNLS" sits next to "maintainNLS"; the default reads
    * "Generate default NLS".
    */
   static final String NLS_MENU_ITEM_GENERATE_DEFAULT_NLS = "menu_item_generateDefaultNLS";

   // EXIT
   static final String NLS_MENU_ITEM_EXIT = "menu_item_exit";
   
   // License Manager
   static final String NLS_MENU_ITEM_LICENSEMGR = "menu_item_licensemgr";

   // Open
   static final String NLS_MENU_ITEM_OPEN = "menu_item_open";
   
   // Open recent
   static final String NLS_MENU_ITEM_OPENRECENT = "menu_item_openrecent";

   // Deploy
   static final String NLS_MENU_ITEM_DEPLOY_JAXForm = "menu_item_deploy_jaxform";
   
   // Deploy submenu
   static final String NLS_MENU_ITEM_DEPLOY = "menu_item_deploy";

   // Save
   static final String NLS_MENU_ITEM_SAVE = "menu_item_save";
   
   /**
    * The matching default is "Save as" with a lower-case a, unlike the save-as button default
    * "Save As".
    */
   static final String NLS_MENU_ITEM_SAVEAS = "menu_item_saveas";

   /**
    * The matching default is "Release UI Cache", even though the key segment reads "releasexui".
    */
   static final String NLS_MENU_ITEM_RELEASEXUI = "menu_item_releasexui";

   // releaseSchema
   static final String NLS_MENU_ITEM_RELEASESCHEMA = "menu_item_releaseschema";

   // Remove
   static final String NLS_MENU_ITEM_REMOVE = "menu_item_remove";

   // createXUI
   static final String NLS_MENU_ITEM_CREATE_XUI = "menu_item_create_xui";

   // conditionalXUI
   static final String NLS_MENU_ITEM_CONDITIONAL_XUI = "menu_item_conditional_xui";
   
   // redefineXUI
   static final String NLS_MENU_ITEM_REDEFINE_XUI = "menu_item_redefine_xui";

   // deleteXUI
   static final String NLS_MENU_ITEM_DELETE_XUI = "menu_item_delete_xui";

   // Preferences
   static final String NLS_MENU_ITEM_PREFERENCES = "menu_item_preferences";

   // importXUI
   static final String NLS_MENU_ITEM_IMPORT_XUI = "menu_item_import_xui";

   // reload
   static final String NLS_MENU_ITEM_RELOAD = "menu_item_reload";

   // refresh
   static final String NLS_MENU_ITEM_REFRESH = "menu_item_refresh";

	 // Designer Developer Manual
   static final String NLS_MENU_ITEM_DEVMANUAL = "menu_item_devmanual";

	 // Designer Welcome
   static final String NLS_MENU_ITEM_WELCOME = "menu_item_welcome";

	 // Designer: NewXUI
	 static final String NLS_MENU_ITEM_NEW_XUI = "menu_item_new";
	 
   // NewXSD
   static final String NLS_MENU_ITEM_NEW_XSD = "menu_item_new_xsd";

	 // Copy
   static final String NLS_MENU_ITEM_COPY = "menu_item_copy";

  // Paste
   static final String NLS_MENU_ITEM_PASTE = "menu_item_paste";

   // Delete
   static final String NLS_MENU_ITEM_DELETE = "menu_item_delete";

   // Delete All
   static final String NLS_MENU_ITEM_DELETE_ALL = "menu_item_delete_all";

   // Cut
   static final String NLS_MENU_ITEM_CUT = "menu_item_cut";

   // Undo / Redo
   static final String NLS_MENU_ITEM_UNDO = "menu_item_undo";
   /**
    * The undo and redo defaults are "Undo" and "Redo". These keys sit under the general
    * "menu_item_" prefix rather than a designer-specific one.
    */
   static final String NLS_MENU_ITEM_REDO = "menu_item_redo";
   
   /**
    * Unlike the flat keys elsewhere, this and the next two values are path-like, starting with "/"
    * and containing further slashes. Their defaults are held in DEFAULT_STYLE, DEFAULT_BEHAVIOUR
    * and DEFAULT_PROPERTIES, whose names have no NLS_ counterpart spelling.
    */
   static final String NLS_STYLE = "/XUI/component/style_caption";
   
   static final String NLS_BEHAVIOUR = "/XUI/component/behaviour_caption";
   
   static final String NLS_PROPERTIES = "/XUI/component/properties_caption";

   /**
    * Default DEFAULT_BRIRELIN_PREFERENCES_INFO, which asks for a restart after changes.
    */
   static final String NLS_BRIRELIN_PREFERENCES_INFO = "dialog_brirelin_preferences_info";

   // Designer: restart Tomcat
   static final String NLS_MENU_ITEM_RESTART_TOMCAT = "menu_item_restart_tomcat";

   // Designer: Link to Forum
   static final String NLS_MENU_ITEM_LINK_TO_FORUM = "menu_item_link_to_forum";

   // Designer: Link to download
   static final String NLS_MENU_ITEM_LINK_TO_DOWNLOAD = "menu_item_link_to_download";

   // Designer: Show release notes
   static final String NLS_MENU_ITEM_RELEASE_NOTES = "menu_item_release_notes";

   // Designer: releaseSchemaCache
   static final String NLS_MENU_ITEM_RELEASE_SCHEMA_CACHE = "menu_item_releaseSchemaCache";
  
   // Designer: Global Settings
   static final String NLS_MENU_ITEM_GLOBAL_SETTINGS = "menu_item_globalSettings";

   // Designer: Global Variable Setting (for variable table)
   static final String NLS_MENU_ITEM_GLOBAL_VAR_SETTINGS = "menu_item_globalVarSettings";

   // Designer: Preview
   static final String NLS_MENU_ITEM_PREVIEW = "menu_item_preview";
  
   // Designer: Preview from File
   static final String NLS_MENU_ITEM_PREVIEW_FROMFILE = "menu_item_preview_fromfile";

   // Designer: Menu-Item for NLS-Preview
   static final String NLS_MENU_ITEM_NLS_PREVIEW = "menu_item_nls_preview";

   // Designer: Preview as HTML
   static final String NLS_MENU_ITEM_PREVIEW_HTML = "menu_item_previewHtml";

   /**
    * The camelCase ending "showFormulaHelper" is shared in style by the XML-source and
    * rule-manager keys below. The default is "Show Formula Helper".
    */
   static final String NLS_MENU_ITEM_SHOW_FORMULA_HELPER = "menu_item_showFormulaHelper";
       
   // Show XML syntax
   static final String NLS_MENU_ITEM_SHOW_XML_SOURCE = "menu_item_showXmlSource";

   // Wizard
   static final String NLS_MENU_ITEM_WIZARD = "menu_item_wizard";
   
   // Show rules (Tree Explorer / Rule Manager)
   static final String NLS_MENU_ITEM_SHOW_RULES = "menu_item_showRules";

   /**
    * The rule-manager and action-manager keys follow the "menu_item_show..." pattern. Their
    * defaults drop "Show" and read "Rule Manager" and "Action Manager".
    */
   static final String NLS_MENU_ITEM_SHOW_RULEMANAGER = "menu_item_showRuleManager";
   
   static final String NLS_MENU_ITEM_SHOW_ACTIONMANAGER = "menu_item_showActionManager";

   /**
    * Lost Component Manager
    */
   static final String NLS_MENU_ITEM_SHOW_LOSTCOMPMANAGER = "menu_item_showLostCompManager";
   
   /**
    * Tool tips 
	  */
   static final String NLS_TOOLTIP_NEW_XUI_FILE = "tooltip_new_xui_file";

   /**
    * The tooltip keys share the "tooltip_" prefix, but the values are not always the constant name
    * in lower case; for example, the save key below is just "tooltip_save".
    */
   static final String NLS_TOOLTIP_OPEN_FILE = "tooltip_open_file";
   
   static final String NLS_TOOLTIP_RELOAD_FILE = "tooltip_reload_file";

   /**
    * The value omits "file", so it is shorter than the constant name suggests. Its default is
    * "Save current file".
    */
   static final String NLS_TOOLTIP_SAVE_FILE = "tooltip_save";

   static final String NLS_TOOLTIP_SAVE_FILE_AS = "tooltip_save_as";

   static final String NLS_TOOLTIP_EXPERT_VIEW = "tooltip_expert_view";

   /**
    * The key keeps the word "vorschau" as it stands. Its default reads "Preview with
    * JavaSwingRenderer".
    */
   static final String NLS_TOOLTIP_VORSCHAU = "tooltip_vorschau";

   static final String NLS_TOOLTIP_CREATE_XUI_COMPONENT = "tooltip_create_xui_component";

   static final String NLS_TOOLTIP_DELETE_XUI_COMPONENT = "tooltip_delete_xui_component";

   static final String NLS_TOOLTIP_GLOBAL_VIEW = "tooltip_global_view";

   /**
    * The value is "tooltip_xml_source", without "show". The matching default is "Show XML source".
    */
   static final String NLS_TOOLTIP_SHOW_XML_SOURCE = "tooltip_xml_source";

   static final String NLS_TOOLTIP_CALL_PERSIST_ACTION = "tooltip_call_persist_action";

   static final String NLS_TOOLTIP_CALL_COMMIT_ACTION = "tooltip_call_commit_action";

   static final String NLS_TOOLTIP_EXPAND_COLLAPSE = "tooltip_expand_collapse";

   /**
    * The value spells "recursion" normally, although the constant name is spelled differently.
    * When tracing, search by the key text "tooltip_create_recursion", and likewise for the delete
    * variant below.
    */
   static final String NLS_TOOLTIP_CREATE_RECURISON = "tooltip_create_recursion";

   static final String NLS_TOOLTIP_DELETE_RECURISON = "tooltip_delete_recursion";

   static final String NLS_TOOLTIP_VALIDATE = "tooltip_validate";

   /**
    * This value and the jump-to and show-references keys below carry no "tooltip_" prefix and use
    * mixed case, such as "jumpTo_KeyReference". A prefix search on "tooltip_" will not find them.
    */
   static final String NLS_TOOLTIP_USER_SERIALIZATION = "serialize_Element";

   static final String NLS_TOOLTIP_JUMPTO_KEY = "jumpTo_Key";

   static final String NLS_TOOLTIP_JUMPTO_KEYREFERENCE = "jumpTo_KeyReference";

   static final String NLS_TOOLTIP_SHOW_KEY_REFERENCES = "show_KeyReferences";

	 /**
	  * Tool tips for the Swing Tree
	  */
   static final String NLS_TOOLTIP_EXPAND_SINGLE = "tooltip_expand_single";

   /**
    * The Swing tree tooltips come in single and all variants for expand and collapse, all under
    * the "tooltip_" prefix.
    */
   static final String NLS_TOOLTIP_COLLAPSE_SINGLE = "tooltip_collapse_single";

   static final String NLS_TOOLTIP_EXPAND_ALL = "tooltip_expand_all";

   static final String NLS_TOOLTIP_COLLAPSE_ALL = "tooltip_collapse_all";

	/**
	 * Warnings & Messages
	 */  
 	 // paging has errors
   static final String NLS_MESSAGE_PAGEING_HAS_ERRORS = "message_paging_hasErrors";

   // page is valid
   static final String NLS_MESSAGE_PAGE_VALID = "message_page_valid";

   // DOM has Errors
   static final String NLS_MESSAGE_DOM_HAS_ERRORS = "message_dom_hasErrors";

   // title of the dom error dialog, used as a key prefix
   static final String NLS_MESSAGE_DOM_HAS_ERRORS_TITLE = "message_dom_hasErrorsTitle_";
   
   // DOM not valid
   static final String NLS_MESSAGE_DOM_NOT_VALID = "message_dom_not_valid";
   
   // DOM Validate
   static final String NLS_MESSAGE_DOM_VALID = "message_dom_valid";
   
   // File not found Warning
   static final String NLS_MESSAGE_FILENOTFOUND = "message_fileNotFound";

   // File not loaded
   static final String NLS_MESSAGE_LOADWARNING = "message_loadwarning";

   // SAVE Warning
   static final String NLS_MESSAGE_SAVE	= "message_save";

   // EXIT Warning
   static final String NLS_MESSAGE_EXIT	= "message_exit";

   // Roots Properties
   static final String NLS_MESSAGE_ROOT_IS = "message_rootIs";
   
   /**
    * Paired with the root-is key above. The defaults are "Root is", with no colon or trailing
    * space, and "Root is not defined".
    */
   static final String NLS_MESSAGE_ROOT_NOT_DEFINED = "message_rootNotDefined";
   
   // XPathBean-Help-Text
   static final String NLS_MESSAGE_XPATHBEAN_HELPTEXT = "message_xpathBeanHelpText";
   
   /**
    * The value is camelCase after "message_". The default ends with a newline: "Choose a file name
    * to store the PDF-XUI\n".
    */
   static final String NLS_MESSAGE_PDF_WIZARD_CHOOSE_FILE = "message_pdfWizardChooseFile";
   
   static final String NLS_MESSAGE_PDF_WIZARD_STORAGE_INFO = "message_pdfWizardStorageInfo";
   
   /**
    * The matching default "No XUI component found: " ends with a colon and a space, so text joined
    * directly after it stays separated.
    */
   static final String NLS_MESSAGE_XUI_COMPONENT_NOT_FOUND = "message_xuiComponentNotFound";

   // all the Strings for the "Table" dialog
   static final String NLS_MESSAGE_TABLE_CATEGORY = "message_table_category";

   /**
    * The table-dialog keys for category, description and context have the defaults "Category",
    * "Description" and "Navigation Tree Context".
    */
   static final String NLS_MESSAGE_TABLE_DESCRIPTION = "message_table_description";

   static final String NLS_MESSAGE_TABLE_CONTEXT = "message_table_context";

   /**
    * The value is "message_deletion_confirmation", which differs from the dialog title key
    * "dialog_deletion_confirmation" only in its prefix. Its default is the question "Do you really
    * want to delete the selected item?".
    */
   static final String NLS_MESSAGE_ASK_FOR_DELETION = "message_deletion_confirmation";

   /**
    * This key and the usage key below have defaults that end in colons: "The following object
    * cannot be deleted:" and "It is still referenced in the following context(s):".
    */
   static final String NLS_MESSAGE_CONTEXT_ITEM_DELETION_WARNING = "message_context_item_deletion_warning";

   static final String NLS_MESSAGE_USE_OF_CONTEXT_ITEMS = "message_context_items_usage";

   /**
    * The matching default is "Drag & drop not allowed for this type.". The literal "&" is plain
    * text here.
    */
   static final String NLS_MESSAGE_DRAG_AND_DROP_NOTALLOWED = "message_drag_and_drop_notallowed";
  
   // component already exists in a table layout
   static final String NLS_MESSAGE_TYPE_ALREADY_VISUALIZED = "message_type_already_visualized";

   // JAXForms E-Survey Messages
   static final String NLS_MESSAGE_ESURVEY_LASTSAVE = "message_esurvey_lastsave";	

   /**
    * The e-survey keys share the "message_esurvey_" prefix; "lastsave", "submitted" and "deleted"
    * are lower-case endings.
    */
   static final String NLS_MESSAGE_ESURVEY_SUBMITTED = "message_esurvey_submitted";

   static final String NLS_MESSAGE_ESURVEY_DELETED = "message_esurvey_deleted";
   /**
    * Sits with the e-survey messages but has no "esurvey" segment in its value.
    */
   static final String NLS_MESSAGE_STATE_SUCCESSFULLY_CHANGED	= "message_state_successfully_changed";

   
   /**
    * The table-editor keys share the "fui_" prefix. Their defaults are imperative phrases, such as
    * "Create a new page" and "Delete page".
    */
   static final String NLS_FUI_NEW_PAGE = "fui_new_page";

   static final String NLS_FUI_DELETE_PAGE = "fui_delete_page";

   static final String NLS_FUI_CELL_HEADER = "fui_cell_header";

   static final String NLS_FUI_CELL_CUSTOM_AREA = "fui_cell_customArea";

   static final String NLS_FUI_CELL_LABEL = "fui_cell_label";

   /**
    * The three separator keys end in "sep_classic", "sep_modern" and "sep_vertical". The name
    * segment SEPARATOR is shortened to "sep" in the value.
    */
   static final String NLS_FUI_CELL_SEPARATOR_CLASSIC = "fui_cell_sep_classic";

   static final String NLS_FUI_CELL_SEPARATOR_MODERN = "fui_cell_sep_modern";

   static final String NLS_FUI_CELL_SEPARATOR_VERTICAL = "fui_cell_sep_vertical";

   static final String NLS_FUI_CELL_IMAGE = "fui_cell_image";

   static final String NLS_FUI_CELL_LINK = "fui_cell_link";

   static final String NLS_FUI_CELL_TEXT = "fui_cell_text";
   
   static final String NLS_FUI_CELL_BARCODE = "fui_cell_barCode";

   static final String NLS_FUI_CELL_BUTTON = "fui_cell_button";

   static final String NLS_FUI_DIALOG_COLUMNS = "fui_dialog_columns";

   static final String NLS_FUI_DIALOG_ROWS = "fui_dialog_rows";

   static final String NLS_FUI_DIALOG_DEFAULT_LAYOUT = "fui_dialog_default_layout";

   /**
    * The confirmation title and overwrite question are separate keys. Their defaults are
    * "Overwrite layout confirmation" and "Do you want to overwrite the current layout?".
    */
   static final String NLS_FUI_DIALOG_CONFIRMATION = "fui_dialog_confirmation";

   static final String NLS_FUI_DIALOG_OVERWRITE_QUESTION = "fui_dialog_overwrite_question";

   static final String NLS_FUI_PROPERTY = "fui_property";

   static final String NLS_FUI_VALUE = "fui_value";

   /**
    * The cell-property keys mostly follow the stem "fui_cell_prop_" + property name, so
    * "fui_cell_prop_" + "gridx" gives the grid-x key.
    */
   static final String NLS_CELL_PROP_TYPE = "fui_cell_prop_type";
	static final String NLS_CELL_PROP_TEXT = "fui_cell_prop_text";
	static final String NLS_CELL_PROP_NAME = "fui_cell_prop_name";
	static final String NLS_CELL_PROP_CLASS = "fui_cell_prop_class";
	static final String NLS_CELL_PROP_GRIDX = "fui_cell_prop_gridx";
	static final String NLS_CELL_PROP_GRIDY = "fui_cell_prop_gridy";
	static final String NLS_CELL_PROP_HALIGN = "fui_cell_prop_halign";
	static final String NLS_CELL_PROP_VALIGN = "fui_cell_prop_valign";
	static final String NLS_CELL_PROP_ROWSPAN = "fui_cell_prop_rowspan";
	static final String NLS_CELL_PROP_COLSPAN = "fui_cell_prop_colspan";
	static final String NLS_CELL_PROP_COLUMN ="fui_cell_prop_column";
	static final String NLS_CELL_PROP_MODE ="fui_cell_prop_mode";
	static final String NLS_CELL_PROP_WIDTH ="fui_cell_prop_width";
	static final String NLS_CELL_PROP_PATH ="fui_cell_prop_path";
	static final String NLS_CELL_PROP_XPATH ="fui_cell_prop_xpath";
	static final String NLS_CELL_PROP_FORMULA ="fui_cell_prop_formula";
	static final String NLS_CELL_PROP_LINK ="fui_cell_prop_link";
	static final String NLS_CELL_PROP_RULE ="fui_cell_prop_rule";
	static final String NLS_CELL_PROP_ROW = "fui_cell_prop_row";
	static final String NLS_CELL_PROP_HEIGHT = "fui_cell_prop_height";
	static final String NLS_CELL_PROP_FONT_NAME = "fui_cell_prop_font_name" ;
	static final String NLS_CELL_PROP_FONT_SIZE = "fui_cell_prop_font_size" ;
	static final String NLS_CELL_PROP_FONT_STYLE = "fui_cell_prop_font_style";
	static final String NLS_CELL_PROP_FONT_COLOR = "fui_cell_prop_font_color";
	/**
	 * This key and the CSS, NLS-key and target keys after it drop the "_prop_" segment, for
	 * example "fui_cell_focusIndex". The stem rule above does not apply to them.
	 */
	static final String NLS_CELL_PROP_FOCUSINDEX = "fui_cell_focusIndex" ;
	static final String NLS_CELL_PROP_CSS_STYLE = "fui_cell_css_style";
	static final String NLS_CELL_PROP_NLS_KEY = "fui_cell_nls_key";
	static final String NLS_CELL_PROP_CSS_ELEMENT_STYLE = "fui_cell_css_element_style";
	static final String NLS_CELL_PROP_TARGET = "fui_cell_target";
	/**
	 * The value returns to "fui_cell_prop_". Its default is held in DEFAULT_CELL_BUTTONTYPE, whose
	 * name has no PROP segment, and reads "Action".
	 */
	static final String NLS_CELL_BUTTONTYPE = "fui_cell_prop_buttontype";
	/**
	 * Returns to the "fui_cell_prop_" stem. Its default is "Area ID".
	 */
	static final String NLS_CELL_PROP_AREA_ID = "fui_cell_prop_area_id" ;
   
	/**
	 * Image selection
   */
  static final String NLS_URL_IMAGE = "url_image";
	
	/**
	 * Paired with the image key above. The defaults are "No file has been selected !" and "Select
	 * a file".
	 */
	static final String NLS_URL_IMAGE_TITLE = "url_image_title";

	/**
	 * UserMessages
	 */
  static final String NLS_USERMESSAGES_NOTHING_SELECTED = "usermessages_nothing_selected";

  /**
   * The error, warning and info keys share "usermessages_". Their defaults put a space before the
   * exclamation mark, for example "Error !".
   */
  static final String NLS_USERMESSAGES_ERROR = "usermessages_error";

  static final String NLS_USERMESSAGES_WARNING = "usermessages_warning";

  static final String NLS_USERMESSAGES_INFO = "usermessages_info";

  /**
   * The camelCase ending "searchFinished" follows the "usermessages_" prefix. Its default is
   * "Finished searching the document.".
   */
  static final String NLS_USERMESSAGES_SEARCH_FINISHED = "usermessages_searchFinished";
  
  /**
   * The value "searchEntries_found" uses neither the "usermessages_" nor the "search_" pattern.
   * Its default, "%1 entries found.", reads "3 entries found." when %1 is 3.
   */
  static final String NLS_SEARCH_NAVIGATION_RESULT = "searchEntries_found";
   
	/**
	 * For Tabs
	 */  
	// Tabbed panes tab file
  static final String NLS_TABS_FILE = "tabs_file";
    
  // Tabbed panes tab wsdl
  static final String NLS_TABS_WSDL = "tabs_wsdl";
  
  // Tabbed panes tab jaxform
  static final String NLS_TABS_JAXFORM = "tabs_jaxform";

  // Collapse text
  static final String NLS_TEXT_COLLAPSE = "text_collapse";
  
  // Expand text
  static final String NLS_TEXT_EXPAND = "text_expand";
   
  // Expert View Trees Rule Caption
  static final String NLS_TREE_RULES = "tree_rules";
  
  // Expert View Trees Global Types Caption
  static final String NLS_TREE_GLOBAL_TYPES = "tree_global_types";
   
  // Expert View Trees XmlSchema Caption
  static final String NLS_TREE_XML_SCHEMA = "tree_xmlschema";
   
  // Expert View Trees Root Caption
  static final String NLS_TREE_ROOT_NAME = "tree_root_name";

  // Class resolver info prefix  
  static final String NLS_CLASS_RESOLVER_INFO = "class_resolver_info";

	/**
	 * For License Manager
	 */  	  
	// License Manager Enter License Caption
  static final String NLS_LICENSE_ENTER_LICENSE = "enter_license";
  
  // License Manager Request License Caption
  static final String NLS_LICENSE_REQUEST_LICENSE = "request_license_key";
  
  // License Manager license information caption
  static final String NLS_LICENSE_PRODUCT = "license_produkt";
  /**
   * The license information keys share "license_" but are unlike the enter and request keys above.
   * Their defaults each begin with a space and end with a colon, for example " Version:".
   */
  static final String NLS_LICENSE_VERSION = "license_version";
  static final String NLS_LICENSE_CUSTOMER = "license_customer";
  static final String NLS_LICENSE_EXPIRES = "license_expires";
  static final String NLS_LICENSE_WISH_EVALUATE_CLICK = "license_wish_evaluate";
	/**
	 * The received-key-code and manager-title keys share the "license_" prefix. Their defaults are
	 * a full sentence and "BrireLin License Manager".
	 */
	static final String NLS_LICENSE_RECEIVED_KEY_CODE = "license_received_key_code";
	static final String NLS_LICENSE_MANAGER_TITLE = "license_manager_title";
  static final String NLS_LICENSE_MANAGER_INFORMATION = "license_manager_information";
  
  /**
   * Preferences dialog tab keys; defaults are the DEFAULT_BRIRELIN_PREFERENCES_TAB_ values.
   */
  static final String NLS_BRIRELIN_PREFERENCES_TAB_PREFERENCES = "dialog_brirelin_preferences_tab_preferences";
  /**
   * The preferences tab keys share the long stem "dialog_brirelin_preferences_tab_" and end in
   * "functions", "plugins" or "actions".
   */
  static final String NLS_BRIRELIN_PREFERENCES_TAB_FUNCTIONS = "dialog_brirelin_preferences_tab_functions";
  static final String NLS_BRIRELIN_PREFERENCES_TAB_PLUGINS = "dialog_brirelin_preferences_tab_plugins";
  static final String NLS_BRIRELIN_PREFERENCES_TAB_ACTIONS = "dialog_brirelin_preferences_tab_actions";

  /**
   * The matching default is the upper-case "DEPLOYMENT".
   */
  static final String NLS_JAXFORMS_DEPLOYMENT = "jaxforms_deployment";
  static final String NLS_JAXFORMS_PRINTCONTENT = "jaxforms_printContent";

  /**
   * The search toolbar keys share "jaxforms_search_". Three of them end in snake_case
   * ("clear_sort", "reset_columns"), while this one ends in camelCase "columnChooser".
   */
  static final String NLS_JAXFORMS_SEARCH_COLUMN_CHOOSER = "jaxforms_search_columnChooser";
  static final String NLS_JAXFORMS_SEARCH_REFRESH = "jaxforms_search_refresh";
  static final String NLS_JAXFORMS_SEARCH_CLEAR_SORT = "jaxforms_search_clear_sort";
  static final String NLS_JAXFORMS_SEARCH_RESET_COLUMNS = "jaxforms_search_reset_columns";
  /**
   * The value contains "button_view_as_table" although the constant name ends in TITLE. The
   * thumbnail key below has the same shape.
   */
  static final String NLS_JAXFORMS_SEARCH_VIEW_AS_TABLE_TITLE = "jaxforms_search_button_view_as_table";
  static final String NLS_JAXFORMS_SEARCH_VIEW_AS_THUMBNAIL_TITLE = "jaxforms_search_button_view_as_thumbnails";

 // PDF print and page info
  static final String NLS_PDF_PRINT_INFO_PRINTED_ON = "pdf_print_info_printed_on";
  /**
   * The matching defaults are "Page" and, below, "of", with no spaces. If they are joined with
   * spaces around the numbers 2 and 5, the result reads "Page 2 of 5".
   */
  static final String NLS_PDF_PAGE_INFO_PAGE = "pdf_page_info_page";
  static final String NLS_PDF_PAGE_INFO_OF = "pdf_page_info_of";

  /**
   * The e-survey button keys put camelCase after "button_esurvey_". Their defaults are lower-case
   * phrases such as "respondent data".
   */
  static final String NLS_BUTTON_ESURVEY_RESPONDENTS = "button_esurvey_respondents";
  static final String NLS_BUTTON_ESURVEY_RESPONDENT_DATA = "button_esurvey_respondentData";
  static final String NLS_BUTTON_ESURVEY_SUBMITTED_FORMS = "button_esurvey_submittedForms";

  // aria labels
  static final String ARIA_LABEL_DATE = "aria_label_date";
  /**
   * The aria keys for date and time use an "aria_label_" prefix, and their constants drop the NLS_
   * prefix used almost everywhere else.
   */
  static final String ARIA_LABEL_TIME = "aria_label_time";
	
  /**
   * 
   * For all the default values to be set ..
   */
   static final String DEFAULT_MESSAGE_MANDATORY_FIELD = "The Field %1 is mandatory.";
	
   static final String DEFAULT_MESSAGE_USER_ERROR_FIELD_PREFIX = "Field";
   
  static final String DEFAULT_MESSAGE_MANDATORY_TAB = "The Tab %1 has errors.";

  /**
   * The placeholders are numbered from 1 and appear in ascending order in the English text, so a
   * translation that moves them keeps each number tied to the same slot.
   */
  static final String DEFAULT_MESSAGE_CARDINALITY_VIOLATION = "The list (%1) may not have more than %2 items or less than %3 items.";

  static final String DEFAULT_MESSAGE_INVALID_CODE = "The value (%1 - %2) is not a valid code for codeSet: %3.";
	
 	/**
 	 * Opens with the short phrase "Missing key." and then a full sentence. The three defaults
 	 * below open the same way with "Duplicate key.", "Duplicate entry..." and "Duplicate id.".
 	 */
 	static final String DEFAULT_MESSAGE_MISSING_KEY = "Missing key. The key (%1) doesn't exist in reference list and was removed";
 		
 	static final String DEFAULT_MESSAGE_DUPLICATE_KEY = "Duplicate key. The key (%1) is already used";
	
  static final String DEFAULT_MESSAGE_UNIQUE_CONSTRAINT = "Duplicate entry in unique constraint. The value (%1) is already used";
    
  static final String DEFAULT_MESSAGE_DUPLICATE_ID = "Duplicate id. The id (%1) is already used";
  
  
  /**
   * The default names used by JAXfronts Calendar:
   * space separated lists, days starting with sunday, months starting with january.
   */
   static final String DEFAULT_DAYS_OF_WEEK = "Sun Mon Tue Wed Thu Fri Sat";

  /**
   * Splitting this string on a single space gives an array of length 12, with index 0 "January"
   * and index 11 "December". An extra or missing space would shift every later month.
   */
  static final String DEFAULT_MONTHS = "January February March April May June July August September October November December";

  static final String DEFAULT_MESSAGE_STORE_PDFXUI = "Choose a file name to store the PDF-XUI";
  
  /**
   * The two literals joined with + still form one compile-time constant. The result contains "\n "
   * with a space after the newline, so the second line starts with a space.
   */
  static final String DEFAULT_MESSAGE_STORE_LOCATION_PDFXUI  = "(The pdf xui will be stored relative "
                                                              + "to the \n underlying XML Schema file location:";

  static final String DEFAULT_MESSAGE_INVALID = "invalid";
  
  /**
   * Ends with a colon and no trailing space. Text appended directly would follow the colon without
   * a gap.
   */
  static final String DEFAULT_MESSAGE_INVALID_VALUE = "value is not valid:";

  /**
   * default values for the table editors
   */
  static final String DEFAULT_FUI_NEW_PAGE = "Create a new page";

  /**
   * The table-editor defaults are sentence-case phrases starting with a verb, matching the fui_
   * keys in the same order.
   */
  static final String DEFAULT_FUI_DELETE_PAGE = "Delete page";
  
  static final String DEFAULT_FUI_CELL_HEADER = "Create a header";

  static final String DEFAULT_FUI_CELL_CUSTOM_AREA = "Create a custom area";

  static final String DEFAULT_FUI_CELL_LABEL = "Create a label";

  /**
   * The separator defaults tell the three separator kinds apart only by parenthesised words or
   * "vertical": "(classic)", "(modern)" and "Create a vertical separator".
   */
  static final String DEFAULT_FUI_CELL_SEPARATOR_CLASSIC = "Create a separator (classic)";

  static final String DEFAULT_FUI_CELL_SEPARATOR_MODERN = "Create a separator (modern)";

  static final String DEFAULT_FUI_CELL_SEPARATOR_VERTICAL = "Create a vertical separator";

  static final String DEFAULT_FUI_CELL_IMAGE = "Create an image";

  static final String DEFAULT_FUI_CELL_LINK = "Create a link";

  static final String DEFAULT_FUI_CELL_TEXT = "Create a free floating text";

  static final String DEFAULT_FUI_CELL_BARCODE = "Create a bar code";

  static final String DEFAULT_FUI_CELL_BUTTON = "Create a button";

  static final String DEFAULT_FUI_DIALOG_COLUMNS = "Columns";

  static final String DEFAULT_FUI_DIALOG_ROWS = "Rows";

  static final String DEFAULT_FUI_DIALOG_DEFAULT_LAYOUT = "New Default Layout";

  /**
   * The title "Overwrite layout confirmation" and the question text are separate constants, so a
   * dialog can show one as its heading and the other as its body.
   */
  static final String DEFAULT_FUI_DIALOG_CONFIRMATION = "Overwrite layout confirmation";

  static final String DEFAULT_FUI_DIALOG_OVERWRITE_QUESTION = "Do you want to overwrite the current layout?";

  static final String DEFAULT_FUI_PROPERTY = "Property";

  static final String DEFAULT_FUI_VALUE = "Value";
 
  /**
   * The cell-property defaults are short column or field captions such as "Type" and "Text". They
   * follow the fui_cell_prop_ keys, though not in the same order.
   */
  static final String DEFAULT_CELL_PROP_TYPE = "Type";
  static final String DEFAULT_CELL_PROP_TEXT = "Text";
  
  static final String DEFAULT_CELL_PROP_NAME = "Name";

	static final String DEFAULT_CELL_PROP_CLASS = "Class";
	
	/**
	 * The grid coordinates get the single letters "X" and "Y".
	 */
	static final String DEFAULT_CELL_PROP_GRIDX = "X";
	
	static final String DEFAULT_CELL_PROP_GRIDY = "Y";
	
	/**
	 * The alignment captions are abbreviated with a dot: "H.Align" and "V.Align".
	 */
	static final String DEFAULT_CELL_PROP_HALIGN = "H.Align";

	static final String DEFAULT_CELL_PROP_VALIGN = "V.Align";
	
	static final String DEFAULT_CELL_PROP_ROWSPAN = "Row Span";

	static final String DEFAULT_CELL_PROP_COLSPAN = "Col Span";  

  /**
   * Listed between the span and column defaults, while its key, NLS_CELL_BUTTONTYPE, sits near the
   * end of the cell-property keys. Search by name rather than by position.
   */
  static final String DEFAULT_CELL_BUTTONTYPE = "Action";
	
	static final String DEFAULT_CELL_PROP_COLUMN = "Column";

	static final String DEFAULT_CELL_PROP_MODE = "Mode";

	static final String DEFAULT_CELL_PROP_WIDTH = "Width";

	static final String DEFAULT_CELL_PROP_PATH = "Path";
	
	static final String DEFAULT_CELL_PROP_XPATH = "XPath";

	static final String DEFAULT_CELL_PROP_FORMULA = "Formula";
	
	static final String DEFAULT_CELL_PROP_LINK = "Link";
	
	static final String DEFAULT_CELL_PROP_RULE = "Rule";

	static final String DEFAULT_CELL_PROP_ROW = "Row";

	static final String DEFAULT_CELL_PROP_HEIGHT = "Height";
	
  static final String DEFAULT_CELL_PROP_FONT_NAME = "Font Name" ;
	static final String DEFAULT_CELL_PROP_FONT_SIZE = "Font Size" ;
	static final String DEFAULT_CELL_PROP_FONT_STYLE = "Font Style" ;
	static final String DEFAULT_CELL_PROP_FONT_COLOR = "Font Color" ;
	
  /**
   * This is the only cell-property default in all capitals ("FOCUS INDEX"); the others use
   * capitalised words.
   */
  static final String DEFAULT_CELL_PROP_FOCUSINDEX = "FOCUS INDEX" ;
	
	static final String DEFAULT_CELL_PROP_CSS_STYLE = "CSS Style";
	
	static final String DEFAULT_CELL_PROP_NLS_KEY = "NLS Key";
		
	/**
	 * Differs from the CSS Style caption above only by the suffix " (label)".
	 */
	static final String DEFAULT_CELL_PROP_CSS_ELEMENT_STYLE = "CSS Style (label)";

	static final String DEFAULT_CELL_PROP_TARGET = "Link target";
	
	static final String DEFAULT_TEXT_ALL = "all";
	
	static final String DEFAULT_TEXT_SELECTED = "selected";

  static final String DEFAULT_CELL_PROP_AREA_ID = "Area ID" ;
	
  static final String DEFAULT_BUTTON_CALENDAR = "open calendar";
	
 	static final String DEFAULT_BUTTON_VALIDATE_PAGE = "validate page";

	/**
	 * Ends with a space, as does the previous-button default below ("previous "). Text placed
	 * right after it stays separated, and trimming would remove that space.
	 */
	static final String DEFAULT_BUTTON_NEXT = "next ";
	
  static final String DEFAULT_BUTTON_PREV = "previous ";

  static final String DEFAULT_BUTTON_CANCEL = "Cancel";

  static final String	DEFAULT_BUTTON_RESET = "Reset";
  
  static final String DEFAULT_BUTTON_CHANGE = "Change";

  static final String DEFAULT_BUTTON_CHECKBOX = "Checkbox";

  static final String DEFAULT_BUTTON_CHOOSEFILE = "Choose a file";

  static final String DEFAULT_BUTTON_CLOSE = "Close";

  static final String DEFAULT_BUTTON_CLOSE_ERRORS = "Close errors";

  static final String DEFAULT_BUTTON_FIND = "Find";

  static final String	DEFAULT_BUTTON_SORT = "Sort";
  
  static final String	DEFAULT_BUTTON_SORT_ASC = "Sort Asc";
  
  /**
   * The name ends in DESC, while the matching key constant is NLS_BUTTON_SORT_DES with value
   * "button_sort_des". The two names differ by one letter.
   */
  static final String	DEFAULT_BUTTON_SORT_DESC = "Sort Desc";
  
  static final String DEFAULT_BUTTON_COPY_CONTENT = "copy content";
  
  static final String DEFAULT_BUTTON_SEARCH_REFERENCES = "Search references";
  
  static final String DEFAULT_BUTTON_PASTE_CONTENT = "paste content";
  
  /**
   * The ${e} token sits inside the word rather than at its end, unlike the ${...} tokens of the
   * list-button defaults. Any code that strips tokens must handle one mid-word.
   */
  static final String DEFAULT_BUTTON_DETAILS = "D${e}tails";
  
  static final String DEFAULT_BUTTON_DRAG_DROP = "Drag this element with the mouse";

  static final String DEFAULT_BUTTON_EXPORT_TO = "Export to";
  
  static final String DEFAULT_BUTTON_SEARCH = "Search";

  static final String	DEFAULT_BUTTON_EVALUATE = "Evaluate";

	static final String DEFAULT_BUTTON_EXIT = "Exit";

	static final String DEFAULT_BUTTON_GOTO = "Go to";

	static final String DEFAULT_BUTTON_LIST	= "List";

	static final String DEFAULT_BUTTON_NEW = "New";
	
	static final String DEFAULT_BUTTON_NONE = "None";

	static final String DEFAULT_BUTTON_DEFAULT = "Default";

	static final String DEFAULT_BUTTON_NO = "No";
	
	static final String DEFAULT_BUTTON_YES = "Yes";

  /**
   * Written "Ok" with a lower-case k. The OK tooltip and list-dialog OK keys have no matching
   * DEFAULT_ constants in this interface.
   */
  static final String DEFAULT_BUTTON_OK	= "Ok";
	
  static final String DEFAULT_BUTTON_OPEN = "Open";

  static final String DEFAULT_BUTTON_OVERVIEW = "Overview";
  
  static final String DEFAULT_BUTTON_PRETTYPRINT = "Pretty-Print";
  
  static final String DEFAULT_BUTTON_PRINT = "Print";

  static final String DEFAULT_BUTTON_SUBMIT = "Submit";

  static final String DEFAULT_BUTTON_REMOVE = "Remove";

  static final String DEFAULT_BUTTON_REMOVEALL_SELECTED = "Remove all selected items";

  static final String DEFAULT_BUTTON_SAVE = "Save";
  
  static final String DEFAULT_BUTTON_SAVEAS = "Save As";

  static final String	DEFAULT_BUTTON_SAVETOXUIEDITOR = "Save to XUI-Editor";

  static final String	DEFAULT_BUTTON_SELECT = "Select";
  
  static final String DEFAULT_BUTTON_SELECT_ALL = "Select all";

  static final String DEFAULT_BUTTON_EMBED = "Embed";
  
  static final String DEFAULT_BUTTON_FORMULA = "Formula";
  
  static final String DEFAULT_BUTTON_SET = "Set";
  
  static final String DEFAULT_BUTTON_ADD = "Add";
    
  static final String DEFAULT_BUTTON_CREATE = "Create";

  static final String DEFAULT_BUTTON_ADD_BEFORE = "before";
  
  static final String DEFAULT_BUTTON_ADD_AFTER = "after";
    
  static final String DEFAULT_BUTTON_COPY = "Copy";
  
  static final String DEFAULT_BUTTON_DELETE	= "Delete";
  
  static final String DEFAULT_BUTTON_EDIT = "Edit";
   
  /**
   * The bare lower-case defaults "up" and "down" differ from the list-button defaults "Up${ALT+U}"
   * and "Down${ALT+W}", which are capitalised and carry tokens.
   */
  static final String DEFAULT_BUTTON_UP = "up";
  
  static final String DEFAULT_BUTTON_DOWN = "down";

  /**
   * The visible word is followed by a ${...} token of the form the interface header describes. The
   * list-button defaults that follow use the same shape.
   */
  static final String DEFAULT_BUTTON_LIST_ADD = "Add${ALT+A}";
  
  static final String DEFAULT_BUTTON_LIST_COPY = "Copy${ALT+C}";
  
  static final String DEFAULT_BUTTON_LIST_DELETE = "Delete${ALT+D}";
  
  /**
   * The token letter here is W, not the initial of "Down". A token cannot be derived from the
   * first letter of its word, so edit each default separately.
   */
  static final String DEFAULT_BUTTON_LIST_DOWN = "Down${ALT+W}";
  
  static final String DEFAULT_BUTTON_LIST_EDIT = "Edit${ALT+E}";
  
  static final String DEFAULT_BUTTON_LIST_UP = "Up${ALT+U}";
  
  /**
   * Lower-case verb with a capitalised noun: "create Recursion", and "delete Recursion" below.
   */
  static final String DEFAULT_BUTTON_CREATE_RECURSION = "create Recursion";
  
  static final String DEFAULT_BUTTON_DELETE_RECURSION = "delete Recursion";
  
  // Find & Replace dialog
  static final String DEFAULT_BUTTON_FINDNEXT = "Find next";
  
  static final String DEFAULT_BUTTON_FINDPREVIOUS = "Find previous";
  
  static final String DEFAULT_BUTTON_REPLACE = "Replace";
  
  static final String DEFAULT_BUTTON_REPLACEALL = "Replace All";
  
  static final String DEFAULT_BUTTON_SEARCHDOWN = "Search Down";
  
  static final String DEFAULT_BUTTON_SEARCHUP = "Search Up";
  
  static final String DEFAULT_BUTTON_MATCHCASE = "Match case";
  
  static final String DEFAULT_BUTTON_MATCHWORD = "Match word";
  
  static final String DEFAULT_BUTTON_CREATE_PDF = "Create PDF";
  
  static final String DEFAULT_BUTTON_CREATE_HTML2PDF = "Create PDF based on html form";
  
  static final String DEFAULT_BUTTON_RUN_FORM = "Run form";
  
  static final String DEFAULT_BUTTON_HISTORY = "Show history";
  
  static final String DEFAULT_BUTTON_COMMENT = "Show comments";
  
  static final String DEFAULT_BUTTON_EXPORT_EML = "Export Email (.eml)";

  /**
   * The toolbox defaults are lower-case phrases that mostly end in "button", such as "add button".
   * The editing-type and list defaults, "editing type" and "list", do not.
   */
  static final String DEFAULT_BUTTON_TOOLBOX_ADD = "add button";

  static final String DEFAULT_BUTTON_TOOLBOX_CHANGE = "change button";

  static final String DEFAULT_BUTTON_TOOLBOX_COPY = "copy button";

  static final String DEFAULT_BUTTON_TOOLBOX_DELETE = "delete button";

  static final String DEFAULT_BUTTON_TOOLBOX_DOWN = "down button";

  static final String DEFAULT_BUTTON_TOOLBOX_EDIT = "edit button";

  static final String DEFAULT_BUTTON_TOOLBOX_EDITINGTYPE = "editing type";

  static final String DEFAULT_BUTTON_TOOLBOX_LIST = "list";

  static final String DEFAULT_BUTTON_TOOLBOX_UP = "up button";

  static final String DEFAULT_BUTTON_TOOLBOX_USERDEFINED = "user defined button";

  static final String DEFAULT_CHECKBOX_CLASSNAME = "Class name";

  static final String DEFAULT_CHECKBOX_DATE = "Date";

  static final String DEFAULT_CHECKBOX_PRIORITY = "Priority";

  static final String DEFAULT_CHECKBOX_THREADNAME = "Thread name";

  static final String DEFAULT_CHECKBOX_MESSAGE = "Message";

  static final String DEFAULT_DIALOG_ABOUTJAXFRONT = "About BrireLin";

  static final String DEFAULT_DIALOG_FILENOTFOUND = "File not found";

  static final String DEFAULT_DIALOG_FILESELECTION = "File Selection";

  /**
   * Ends with " - ", so text appended directly after it reads as a title suffix, for example
   * "XUIEditor - preview frame - form.xui".
   */
  static final String DEFAULT_DIALOG_PREVIEW = "XUIEditor - preview frame - ";

  /**
   * Has the same text, "Save", as the save button and menu-item defaults, and the exit default
   * below has the same text as the exit button, yet each has its own key, so translations can
   * differ.
   */
  static final String DEFAULT_DIALOG_SAVE = "Save";

  static final String DEFAULT_DIALOG_EXIT = "Exit";

	/**
	 * The token-chooser and transformation-controller dialog titles are "Token Chooser" and
	 * "Transformation Controller". The extra spaces before "=" on the next line do not affect the
	 * value.
	 */
	static final String DEFAULT_DIALOG_TOKENCHOOSER = "Token Chooser";

	static final String DEFAULT_DIALOG_TRANSFORMATIONCONTROLLER    = "Transformation Controller";

  static final String DEFAULT_DIALOG_FORMULA_EDITOR = "Formula Editor";

  // action editor dialog
  static final String DEFAULT_DIALOG_ACTION_EDITOR = "Action Editor";

  static final String DEFAULT_DIALOG_MAINTAIN_NLS = "Maintain NLS";

  static final String DEFAULT_DIALOG_BRIRELIN_PREFERENCES = "BrireLin Preferences";

  static final String DEFAULT_DIALOG_XUI_COMPONENT_EDITOR = "XUI Component Editor";

  static final String DEFAULT_DIALOG_PDF_CREATOR_WIZARD = "PDF Creator Wizard";

  static final String DEFAULT_DIALOG_INFO	= "Information";

  static final String DEFAULT_DIALOG_ERROR	= "Error";

  static final String DEFAULT_DIALOG_WARNING = "Warning";

  /**
   * The title "Delete Selected Item" pairs with DEFAULT_MESSAGE_ASK_FOR_DELETION, which holds the
   * question text.
   */
  static final String DEFAULT_DIALOG_DELETION_CONFIRMATION = "Delete Selected Item";

  // key references dialog
  static final String DEFAULT_DIALOG_KEY_REFERENCES = "Key references";

  static final String DEFAULT_DIALOG_DETAILS = "Details";

  static final String	DEFAULT_DIALOG_FINDREPLACE = "Find and Replace";
  
  static final String	DEFAULT_DIALOG_FIND = "Find";

  static final String DEFAULT_LABEL_COLLECTIONS = "Collections";

  static final String	DEFAULT_LABEL_CONNECTION 	= "Connection";

	/**
	 * A full sentence rather than a caption: "Choose which tokens should be displayed in the
	 * console".
	 */
	static final String	DEFAULT_LABEL_TOKENCHOOSER = "Choose which tokens should be displayed in the console";
  
	static final String	DEFAULT_LABEL_RESULT = "Result";
  
	static final String	DEFAULT_LABEL_FORMULA = "Formula";
  
	static final String	DEFAULT_LABEL_HELP = "Help";

	/**
	 * Written as "PlugIns". The preferences tab default for plug-ins is "Plug-in", under a
	 * different key.
	 */
	static final String	DEFAULT_LABEL_PLUGIN = "PlugIns";
	
  static final String	DEFAULT_LABEL_SELECTED_PLUGIN = "Selected PlugIn";
  
  static final String	DEFAULT_LABEL_FUNCTION = "Functions";

  static final String	DEFAULT_LABEL_METHODS = "Methods";
	
  static final String	DEFAULT_LABEL_ID_NLS = "Id";

  static final String	DEFAULT_LABEL_VALUE_NLS = "Value";
	
  static final String	DEFAULT_LABEL_CONSTRUCTORS = "Constructors";

  static final String	DEFAULT_LABEL_SELECTEDMETHOD = "Selected Method";

  static final String	DEFAULT_LABEL_PLAINTEXT = "Plain";
		
  /**
   * Matches the camelCase key "label_messageNLSBean".
   */
  static final String DEFAULT_LABEL_MESSAGE_NLS_BEAN = "Message NLS Definition";
 
  // Table
  static final String DEFAULT_LABEL_UNASSIGNED = "Unassigned"; 
  /**
   * Pairs with "Unassigned" above for the two sides of a table assignment.
   */
  static final String DEFAULT_LABEL_ASSIGNED = "Assigned"; 

  // popup menu in fui table
  static final String DEFAULT_LABEL_DELETE_ROW = "Delete row";
  /**
   * The popup-menu defaults spell out the scope, for example "of this row" or "after this column",
   * so each can stand alone in a menu.
   */
  static final String DEFAULT_LABEL_REMOVE_CELLS_AT_ROW = "Remove cells of this row";
  static final String DEFAULT_LABEL_ADD_NEW_ROW_AFTER = "Add a new row after this row";
  static final String DEFAULT_LABEL_ADD_NEW_ROW_BEFORE = "Add a new row before this row";
  static final String DEFAULT_LABEL_DELETE_COL = "Delete column";
  static final String DEFAULT_LABEL_REMOVE_CELLS_AT_COL = "Remove cells of this column";
  static final String DEFAULT_LABEL_ADD_NEW_COL_AFTER = "Add a new column after this column";
  static final String DEFAULT_LABEL_ADD_NEW_COL_BEFORE = "Add a new column before this column";
  static final String DEFAULT_LABEL_DELETE_CELL = "Delete cell";

  // FindAndReplace labels
  static final String DEFAULT_LABEL_FINDREPLACE_OPTIONS = "Options";
  static final String DEFAULT_LABEL_FINDWHAT = "Find what";
  static final String DEFAULT_LABEL_REPLACEWITH = "Replace with";

  static final String DEFAULT_LABEL_FREETEXT_OTHER = "other:";
	
  static final String DEFAULT_MENU_TITLE_FILE = "File";

  // Open Example
  static final String DEFAULT_MENU_TITLE_OPEN_EXAMPLE = "Open Sample";
     
  static final String DEFAULT_MENU_TITLE_NLS = "NLS";

  static final String DEFAULT_MENU_TITLE_HELP	= "Help";

  static final String DEFAULT_MENU_TITLE_VIEW = "View";

  static final String DEFAULT_MENU_TITLE_COMMAND = "Command";

  static final String DEFAULT_MENU_TITLE_EDIT = "Edit";

  static final String DEFAULT_MENU_TITLE_PDF = "PDF";
  
  /**
   * The title "XML DB-Mapping" differs from the menu-item default "XML <-> DB-Mapper" further
   * down.
   */
  static final String DEFAULT_MENU_TITLE_XMLDBMAPPER = "XML DB-Mapping";
     
  static final String DEFAULT_MENU_TITLE_HTML = "HTML";
  
  // Tomcat 
  static final String DEFAULT_MENU_ITEM_START_TOMCAT = "Start Tomcat";
  /**
   * Pairs with "Start Tomcat"; the restart item's default, "Restart Tomcat", is defined separately
   * below.
   */
  static final String DEFAULT_MENU_ITEM_STOP_TOMCAT = "Stop Tomcat";
  
	static final String DEFAULT_MENU_ITEM_ADD = "Add";
 
  // Reset
  static final String DEFAULT_MENU_ITEM_RESET = "Reset";

  // ABOUT 
  static final String DEFAULT_MENU_ITEM_ABOUT = "About";

  // GENERAL HELP
  static final String DEFAULT_MENU_ITEM_GENERAL_HELP = "General Help";

  // NLS-Export 
	static final String DEFAULT_MENU_ITEM_NLSEXPORT = "Export NLS";

	// NLS-Import 
	static final String DEFAULT_MENU_ITEM_NLSIMPORT = "Import NLS";

	// show complex Types -> copy instances etc..
  static final String DEFAULT_MENU_ITEM_SHOW_GLOABL_TYPES = "Show Global Types";
  
	// MAINTAIN_NLS
	static final String DEFAULT_MENU_ITEM_MAINTAIN_NLS = "Maintain NLS";

	/**
	 * Paired with the maintain-NLS item above under the NLS menu keys.
	 */
	static final String DEFAULT_MENU_ITEM_GENERATE_DEFAULT_NLS = "Generate default NLS";
  
  // EXIT
	static final String DEFAULT_MENU_ITEM_EXIT = "Exit";
	
  // License Manager
  static final String DEFAULT_MENU_ITEM_LICENSEMGR = "License Manager";
	
  // Open
  static final String DEFAULT_MENU_ITEM_OPEN = "Open";

  // Open recent
  static final String DEFAULT_MENU_ITEM_OPENRECENT = "Open Recent";
  
  // Deploy
  static final String DEFAULT_MENU_ITEM_DEPLOY = "JAXForms";
  
  // Deploy Submenu
  static final String DEFAULT_MENU_ITEM_DEPLOY_JAXFORM = "Manage";

  // Save
  static final String DEFAULT_MENU_ITEM_SAVE = "Save";

  // Save as
  static final String DEFAULT_MENU_ITEM_SAVEAS = "Save as";
  
  // ReleaseXUIs
  static final String DEFAULT_MENU_ITEM_RELEASEXUI = "Release UI Cache";  
  
  // ReleaseSchema
  static final String DEFAULT_MENU_ITEM_RELEASESCHEMA = "Release Schema Cache";
  
  // Remove 
  static final String DEFAULT_MENU_ITEM_REMOVE = "Remove";
  
  // createXUIComponent
  static final String DEFAULT_MENU_ITEM_CREATE_XUI = "Create XUI Component";

  // conditionalXUI
  static final String DEFAULT_MENU_ITEM_CONDITIONAL_XUI = "Conditional XUI Components";

   // redefineXUIComponent
  static final String DEFAULT_MENU_ITEM_REDEFINE_XUI = "Redefine XUI Component";

  // deleteXUIComponent
  static final String DEFAULT_MENU_ITEM_DELETE_XUI = "Delete XUI Component";

  // Import XUI Component
   static final String DEFAULT_MENU_ITEM_IMPORT_XUI = "Import XUI Component";
  
  // ReloadXUIS
  static final String DEFAULT_MENU_ITEM_RELOAD = "Reload";

  /**
   * Distinct from "Reload" above, with separate keys "menu_item_refresh" and "menu_item_reload".
   */
  static final String DEFAULT_MENU_ITEM_REFRESH = "Refresh";

  // Designer: Developer Manual
  static final String DEFAULT_MENU_ITEM_DEVMANUAL = "Developer Manual";
  
  // Designer: Welcome
  static final String DEFAULT_MENU_ITEM_WELCOME = "Welcome";
  
	// Designer: NEW
  static final String DEFAULT_MENU_ITEM_NEW_XUI = "New XUI";

  // Designer: NEW
  static final String DEFAULT_MENU_ITEM_NEW_XSD = "New Schema";
  
	// Designer: Copy
  static final String DEFAULT_MENU_ITEM_COPY = "Copy";

	// Designer: paste
  static final String DEFAULT_MENU_ITEM_PASTE = "Paste";
  
  // Designer: Delete
  static final String DEFAULT_MENU_ITEM_DELETE = "Delete";

  // Designer: Delete all 
  static final String DEFAULT_MENU_ITEM_DELETE_ALL = "Delete All";
  
  // Designer: cut
  static final String DEFAULT_MENU_ITEM_CUT = "Cut";
  
  /**
   * "Undo" and "Redo" below are simple capitalised words.
   */
  static final String DEFAULT_MENU_ITEM_UNDO = "Undo";
  
  static final String DEFAULT_MENU_ITEM_REDO = "Redo";
  
  // Designer: Restart Tomcat
  static final String DEFAULT_MENU_ITEM_RESTART_TOMCAT = "Restart Tomcat";
  
  // Designer
  static final String DEFAULT_MENU_ITEM_DESIGNER = "Designer";

  // XMLDBMapper (XML <-> SQL Mapping dialog)
  static final String DEFAULT_MENU_ITEM_XMLDBMAPPER = "XML <-> DB-Mapper";

  // Designer: Link to forum
  static final String DEFAULT_MENU_ITEM_LINK_TO_FORUM = "Online Forum";

  // Designer: Link to download
  static final String DEFAULT_MENU_ITEM_LINK_TO_DOWNLOAD = "Check Latest Version";

  // Designer: Menu entry for release notes 
  static final String DEFAULT_MENU_ITEM_RELEASE_NOTES = "Release Notes";

  // Designer: Menu entry for releasing schema cache 
  static final String DEFAULT_MENU_ITEM_RELEASE_SCHEMA_CACHE = "Release Schema Cache";
  
  // Designer: Global Settings
  static final String DEFAULT_MENU_ITEM_GLOBAL_SETTINGS = "Global Settings";

  // Designer: Global Variable Setting (for variable table)
  static final String DEFAULT_MENU_ITEM_GLOBAL_VAR_SETTINGS = "Global Variable Settings";

	// Designer: Preview Menupoint !
  static final String DEFAULT_MENU_ITEM_PREVIEW = "Preview";

  // Designer: Preview from File Menupoint !
  static final String DEFAULT_MENU_ITEM_PREVIEW_FROMFILE = "Preview with file...";

  // Designer: NLS-Preview Menupoint !
  static final String DEFAULT_MENU_ITEM_NLS_PREVIEW = "NLS Preview";

  // Designer: HTML-Preview Menupoint !
  static final String DEFAULT_MENU_ITEM_PREVIEW_HTML = "Preview HTML";

  /**
   * "Show Formula Helper" matches the key "menu_item_showFormulaHelper".
   */
  static final String DEFAULT_MENU_ITEM_SHOW_FORMULA_HELPER = "Show Formula Helper";
  
  // Designer: Show XML source
  static final String DEFAULT_MENU_ITEM_SHOW_XML_SOURCE = "Show XUI Syntax";

  // Designer: Wizard
  static final String DEFAULT_MENU_ITEM_WIZARD= "Wizard";

  // Designer: Preferences
  static final String DEFAULT_MENU_ITEM_PREFERENCES = "Preferences";

  // Designer: show rules Tree
  static final String DEFAULT_MENU_ITEM_SHOW_RULES = "Show Rules";

  /**
   * The rule-manager, action-manager and lost-component-manager defaults all end in "Manager".
   */
  static final String DEFAULT_MENU_ITEM_SHOW_RULEMANAGER = "Rule Manager";

  static final String DEFAULT_MENU_ITEM_SHOW_ACTIONMANAGER = "Action Manager";

  static final String DEFAULT_MENU_ITEM_SHOW_LOSTCOMPMANAGER = "Lost Component Manager";

  // Designer: Tooltip for Menu: New ...Wizard
  static final String DEFAULT_TOOLTIP_NEW_XUI_FILE = "Generate a new xui file";

  // Designer: Tooltip for Menu: Open File
  static final String DEFAULT_TOOLTIP_OPEN_FILE	 = "Open a file";

  // Designer: Tooltip for reload file command
  static final String DEFAULT_TOOLTIP_RELOAD_FILE = "Reload";
   
   
  // Designer: Tooltip for Menu: Save File
  static final String DEFAULT_TOOLTIP_SAVE_FILE	 = "Save current file";	 

  // Designer: Tooltip for Menu: Save File As
  static final String DEFAULT_TOOLTIP_SAVE_FILE_AS = "Save a file with a different name";	

  // Designer: Tooltip for Expertview
  static final String DEFAULT_TOOLTIP_EXPERT_VIEW = "Expert View";

  // Designer: Tooltip for preview
  static final String DEFAULT_TOOLTIP_VORSCHAU = "Preview with JavaSwingRenderer";
 
  // Designer: Tooltip for creating new xui component
  static final String DEFAULT_TOOLTIP_CREATE_XUI_COMPONENT= "Create new XUI component";

  // Designer: Tooltip for deleting generated xui component
  static final String DEFAULT_TOOLTIP_DELETE_XUI_COMPONENT = "Delete XUI component";

  // Designer: Tooltip for view set global attributes
  static final String DEFAULT_TOOLTIP_GLOBAL_VIEW = "View set global attributes";

   // Designer: Tooltip for view xml source
  static final String DEFAULT_TOOLTIP_SHOW_XML_SOURCE = "Show XML source";
  
  /**
   * The persist and commit tooltip defaults read "trigger Persist" and "trigger Commit", with a
   * lower-case verb.
   */
  static final String DEFAULT_TOOLTIP_CALL_PERSIST_ACTION	 = "trigger Persist";
  
  static final String DEFAULT_TOOLTIP_CALL_COMMIT_ACTION   = "trigger Commit";
   
  /**
   * Written with spaces around the slash: "expand / collapse Item".
   */
  static final String DEFAULT_TOOLTIP_EXPAND_COLLAPSE	 = "expand / collapse Item";
   
  static final String DEFAULT_TOOLTIP_VALIDATE  = "validate";

  /**
   * Matches the key "serialize_Element", whose constant is named as a tooltip.
   */
  static final String DEFAULT_TOOLTIP_USER_SERIALIZATION = "serialize Element";


  /**
   * The jump-to and show-references defaults are lower-case phrases.
   */
  static final String DEFAULT_TOOLTIP_JUMPTO_KEY = "jump to key";

  static final String DEFAULT_TOOLTIP_JUMPTO_KEYREFERENCE = "jump to reference";

  static final String DEFAULT_TOOLTIP_SHOW_KEY_REFERENCES = "show all references";

  /**
   * The name spells PAGING, while its key constant is NLS_MESSAGE_PAGEING_HAS_ERRORS with value
   * "message_paging_hasErrors". Search both spellings when tracing.
   */
  static final String DEFAULT_MESSAGE_PAGING_HAS_ERRORS = "Please solve the following problems:";
	
  static final String DEFAULT_MESSAGE_PAGE_VALID = "The page is correctly filled out";

	// DOM Validate Message
  static final String DEFAULT_MESSAGE_DOM_HAS_ERRORS = "Document has errors (%1)";

  // DOM not valid
  static final String DEFAULT_MESSAGE_DOM_NOT_VALID = "Document is not valid";
  
  // DOM Validate Message
  static final String DEFAULT_MESSAGE_DOM_VALID = "Document is valid";
   
	// File not found Warning Message
	static final String DEFAULT_MESSAGE_FILENOTFOUND = "File not found: ";
	
	// File not loaded
	static final String DEFAULT_MESSAGE_LOADWARNING = "No file has been selected!!";

  // SAVE Warning
  static final String DEFAULT_MESSAGE_SAVE = "Would you like to save your changes?";

  // EXIT Warning
  static final String DEFAULT_MESSAGE_EXIT = "Would you like to exit?";
   
  /**
   * "Root is" has no trailing colon or space; anything appended needs its own separator.
   */
  static final String DEFAULT_MESSAGE_ROOT_IS = "Root is";
   
  static final String DEFAULT_MESSAGE_ROOT_NOT_DEFINED = "Root is not defined";
  
  // XPathBean-Help-Text
  static final String DEFAULT_MESSAGE_XPATHBEAN_HELPTEXT = "Press CTRL+SPACE to get help (in node context start with '.' , '/' or '../')";

  // PDF-Message
  static final String DEFAULT_MESSAGE_PDF_WIZARD_CHOOSE_FILE = "Choose a file name to store the PDF-XUI\n";

  /**
   * Three literals joined at compile time into one constant, with newlines after "to the " and
   * after "location: ". The result ends in a newline.
   */
  static final String DEFAULT_MESSAGE_PDF_WIZARD_STORAGE_INFO = "The pdf xui will be stored relative " +
                                                                              "to the \n" +
                                                                              "underlying XML Schema file location: \n";

   /**
    * Ends with ": " so a component name can follow directly.
    */
   static final String DEFAULT_MESSAGE_XUI_COMPONENT_NOT_FOUND = "No XUI component found: ";
  
  // all the Strings for the "Table" dialog
  static final String DEFAULT_MESSAGE_TABLE_CATEGORY = "Category";
  
  static final String DEFAULT_MESSAGE_TABLE_DESCRIPTION = "Description";
  
  static final String DEFAULT_MESSAGE_TABLE_CONTEXT = "Navigation Tree Context";
  
  /**
   * The body question for the deletion-confirmation dialog, whose title default is "Delete
   * Selected Item".
   */
  static final String DEFAULT_MESSAGE_ASK_FOR_DELETION = "Do you really want to delete the selected item?";

  static final String DEFAULT_MESSAGE_CONTEXT_ITEM_DELETION_WARNING = "The following object cannot be deleted:";

  static final String DEFAULT_MESSAGE_USE_OF_CONTEXT_ITEMS = "It is still referenced in the following context(s):";
  
  static final String DEFAULT_MESSAGE_DRAG_AND_DROP_NOTALLOWED = "Drag & drop not allowed for this type.";
  
  // component already exists in a table layout
  static final String DEFAULT_MESSAGE_TYPE_ALREADY_VISUALIZED = "This component already exists in a table layout!";
  
	// no image file selected
  static final String DEFAULT_URL_IMAGE = "No file has been selected !";
		
	// global Tooltip for image selection
  static final String DEFAULT_URL_IMAGE_TITLE = "Select a file";
  
  
  
  /**
   * The name uses USER_MESSAGE, while the key constant is NLS_USERMESSAGES_NOTHING_SELECTED. The
   * error, warning and info defaults below use the same USER_MESSAGE spelling.
   */
  static final String DEFAULT_USER_MESSAGE_NOTHING_SELECTED = "Nothing selected !";
  
  /**
   * This default is named with USERMESSAGES, like its key, unlike its neighbours.
   */
  static final String DEFAULT_USERMESSAGES_SEARCH_FINISHED = "Finished searching the document.";
	  
	/**
	 * One placeholder: with %1 as 0 it reads "0 entries found.", since the wording has no singular
	 * form.
	 */
	static final String DEFAULT_SEARCH_NAVIGATION_RESULT = "%1 entries found.";
  
  /**
   * A space precedes the exclamation mark in "Error !", "Warning !" and "Info !".
   */
  static final String DEFAULT_USER_MESSAGE_ERROR = "Error !";
   
  static final String DEFAULT_USER_MESSAGE_WARNING = "Warning !";
   
	static final String DEFAULT_USER_MESSAGE_INFO = "Info !";
	  
	// For Tabs
	static final String DEFAULT_TABS_FILE = "File";
  
  /**
   * The tab captions are "File", "WSDL" and "JAXForm".
   */
  static final String DEFAULT_TABS_WSDL = "WSDL";
  
  static final String DEFAULT_TABS_JAXFORM = "JAXForm";
  
	// Expert View Trees
	static final String DEFAULT_TREE_RULES = "Rules";
  
  static final String DEFAULT_TREE_GLOBAL_TYPES = "Global Types";
   
  static final String DEFAULT_TREE_XML_SCHEMA = "XML Schema";
   
   /**
    * "Root Node" is the caption for the tree root, distinct from the "Root is" message texts.
    */
   static final String DEFAULT_TREE_ROOT_NAME = "Root Node";
   
  static final String DEFAULT_TEXT_COLLAPSE = "Collapse";
  
  static final String DEFAULT_TEXT_EXPAND = "Expand";

  // Class resolver info prefix  
  static final String DEFAULT_CLASS_RESOLVER_INFO = "Class has to implement Java interface: ";

  // FUI mode for field identification
  static final String DEFAULT_SHOW_FIELD_IDENTIFICATION = "Display field identification";

  // License Manager
	static final String DEFAULT_LICENSE_ENTER_LICENSE = "Enter license";
  
  static final String DEFAULT_LICENSE_REQUEST_LICENSE = "Request license";

  // License Manager license information
  static final String DEFAULT_LICENSE_PRODUCT 	= " Product:";
  
  /**
   * The license-information defaults begin with a space and end with a colon, for example "
   * Version:". Values placed after them need their own leading space.
   */
  static final String DEFAULT_LICENSE_VERSION		= " Version:";
   
  static final String DEFAULT_LICENSE_CUSTOMER	= " Customer:";
   
  static final String DEFAULT_LICENSE_EXPIRES		= " Expires:";
  
  /**
   * A full clickable sentence for the evaluate/order link; the received-key-code default below is
   * phrased the same way.
   */
  static final String DEFAULT_LICENSE_WISH_EVALUATE_CLICK	=	"if you wish to evaluate/order BrireLin, click here";
  
  static final String DEFAULT_LICENSE_RECEIVED_KEY_CODE  =	"if you have received an email with a key-code, press here";

  static final String DEFAULT_LICENSE_MANAGER_TITLE	=	"BrireLin License Manager";
  
  static final String DEFAULT_LICENSE_MANAGER_INFORMATION = "License Information";
  
  
  // default caption for xui style attribute tab
  static final String DEFAULT_STYLE = "Style";
  
  // default caption for xui behaviour attribute tab
  static final String DEFAULT_BEHAVIOUR = "Behaviour";
  
  // default caption for xui properties attribute tab
  static final String DEFAULT_PROPERTIES = "Properties";

  //info text
  static final String DEFAULT_BRIRELIN_PREFERENCES_INFO	= "Info: You need to restart the application after changes!";
  
  // Preferences dialog tab titles
  static final String DEFAULT_BRIRELIN_PREFERENCES_TAB_PREFERENCES	= "Preferences";
  
  /**
   * The tab titles are "Functions", "Plug-in" and "Actions", following "Preferences" above.
   */
  static final String DEFAULT_BRIRELIN_PREFERENCES_TAB_FUNCTIONS	= "Functions";
  
  static final String DEFAULT_BRIRELIN_PREFERENCES_TAB_PLUGINS = "Plug-in";
  
  static final String DEFAULT_BRIRELIN_PREFERENCES_TAB_ACTIONS = "Actions";
  
  /**
   * All capitals, "DEPLOYMENT", unlike most defaults here.
   */
  static final String DEFAULT_JAXFORMS_DEPLOYMENT = "DEPLOYMENT";

  // PDF print and page info
  static final String DEFAULT_PDF_PRINT_INFO_PRINTED_ON = "Printed on:";
  /**
   * "Page" and "of" carry no spaces or numbers, so whatever builds the page line supplies both.
   */
  static final String DEFAULT_PDF_PAGE_INFO_PAGE = "Page";
  static final String DEFAULT_PDF_PAGE_INFO_OF = "of";

 	/**
 	 * The e-survey button defaults are lower-case phrases: "respondents", "respondent data" and
 	 * "submitted forms".
 	 */
 	static final String DEFAULT_BUTTON_ESURVEY_RESPONDENTS = "respondents";
 	static final String DEFAULT_BUTTON_ESURVEY_RESPONDENT_DATA = "respondent data";
 	static final String DEFAULT_BUTTON_ESURVEY_SUBMITTED_FORMS = "submitted forms";
 	
}
