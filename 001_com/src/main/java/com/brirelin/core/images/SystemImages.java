/*
 * Collects image resource names as string constants that any class can read as SystemImages.X, or
 * use unqualified by implementing the interface. The first block holds bare file names, and the
 * later blocks build full paths by putting IMAGES_PATH or XUI_IMAGES_PATH in front of a file name.
 * Most bare names point at the same file as one of those ICON_ paths. Every field is implicitly
 * public, static and final, and each value, the concatenations included, is a compile-time
 * constant that javac copies into the classes that read it. After a change, those classes must be
 * recompiled to see the new value.
 */
package com.brirelin.core.images;

/**
 * <div>
 * SystemImages.java
 * <hr />
 * Contains constants to all system images
 * <hr />
 * </div>
 */
public interface SystemImages {
	/**
	 * Bare file names with no directory part, so a caller must supply the folder before they can
	 * locate a file. Every entry in this block except STATE_EMPTY_GIF names the same file as an
	 * ICON_ constant further down; for example, REDO_16X16_GIF and ICON_REDO both end in
	 * redo_16x16.gif. Renaming a file means changing both entries.
	 */
	public final static String REDO_16X16_GIF = "redo_16x16.gif";
	public final static String UNDO_16X16_GIF = "undo_16x16.gif";
	public final static String PASTE_16X16_GIF = "paste_16x16.gif";
	public final static String OK_16X16_GIF = "ok_16x16.gif";
	public final static String NEW_16X16_GIF = "new_16x16.gif";
	public final static String JUMP_16X16_GIF = "jump_16x16.gif";
	public final static String INCOMPLETE_16X16_GIF =  "incomplete_16x16.gif";
	public final static String ERROR_16X16_GIF = "error_16x16.gif";
	public final static String FIT_TO_VERT_16X16_GIF = "fitToVert_16x16.gif";
	public final static String FIT_TO_16X16_GIF = "fitTo_16x16.gif";
	public final static String ARROW_LEFT_16X16_GIF = "arrowLeft_16x16.gif";
	public final static String ARROW_DOWN_9X6_GIF = "arrowDown_9x6.gif";
	public final static String ARROW_DOWN_16X16_GIF = "arrowDown_16x16.gif";
	public final static String ARROW_UP_9X6_GIF = "arrowUp_9x6.gif";
	public final static String NOT_SERIALIZABLE_GIF = "notSerializable.gif";
	public final static String EMAIL_16X16_GIF = "email_16x16.gif";
	public final static String PREFERENCES_16X16_GIF = "preferences_16x16.gif";
	public final static String SPACER4X16_GIF = "spacer4x16.gif";
	public final static String SERIALIZE_DELETE_GIF = "serializeDelete.gif";
	public final static String ARROW_UP_16X16_GIF = "arrowUp_16x16.gif";
	public final static String SERIALIZE_NEW_GIF = "serializeNew.gif";
	public final static String SERIALIZABLE_GIF = "serializable.gif";
	public final static String RESET_GIF = "reset.gif";
	public final static String SUBMIT_GIF = "submit.gif";
	/**
	 * Same file as ICON_BRIRELIN_LOGO.
	 */
	public final static String BRIRELIN_GIF = "brirelin.gif";
	public final static String DOCUMENT_NOT_VALID_GIF = "documentNotValid.gif";
	public final static String DOCUMENT_VALID_GIF = "documentValid.gif";
	/**
	 * This is the one bare name with no ICON_ counterpart, and it is a different file from
	 * ICON_EMPTY, which points to transp.gif.
	 */
	public final static String STATE_EMPTY_GIF = "emptyState.gif";

  /**
   * Root folder for the ICON_ constants that follow. The trailing slash matters because each
   * constant appends a file name directly; without it, "files" and the file name would run
   * together. Changing this value moves every constant built on it but leaves the bare names above
   * untouched.
   */
  public final static String IMAGES_PATH = "com/brirelin/core/images/files/";

	/**
	 * Unlike its neighbours, this banner has no bare-name counterpart in the first block.
	 */
	public final static String NONE_COMMERCIAL_BANNER = IMAGES_PATH + "brirelin-banner.gif";
	public final static String ICON_BRIRELIN_LOGO = IMAGES_PATH + "brirelin.gif";

  public final static String ICON_SUBMIT = IMAGES_PATH + "submit.gif";
  public final static String ICON_RESET = IMAGES_PATH + "reset.gif";

  public final static String ICON_ARROW_UP = IMAGES_PATH + "arrowUp_16x16.gif";

  public final static String ICON_SERIALIZABLE = IMAGES_PATH + "serializable.gif";
  public final static String ICON_SERIALIZABLE_NEW = IMAGES_PATH + "serializeNew.gif";
  public final static String ICON_SERIALIZABLE_DELETE = IMAGES_PATH + "serializeDelete.gif";
  /**
   * Points to spacer4x16.gif, the same file as SPACER4X16_GIF.
   */
  public final static String ICON_SPACER_HALF = IMAGES_PATH + "spacer4x16.gif";
  /**
   * Loads preferences_16x16.gif, the file also named by PREFERENCES_16X16_GIF, despite the
   * different wording of the constant.
   */
  public final static String ICON_PROPERTIES = IMAGES_PATH + "preferences_16x16.gif";
  public final static String ICON_EMAIL = IMAGES_PATH + "email_16x16.gif";
  public final static String ICON_SERIALIZABLE_NOT = IMAGES_PATH + "notSerializable.gif";
  public final static String ICON_ARROW_UP_SMALL = IMAGES_PATH + "arrowUp_9x6.gif";
  public final static String ICON_ARROW_DOWN = IMAGES_PATH + "arrowDown_16x16.gif";
  public final static String ICON_ARROW_DOWN_SMALL = IMAGES_PATH + "arrowDown_9x6.gif";
  public final static String ICON_ARROW_LEFT = IMAGES_PATH + "arrowLeft_16x16.gif";
  public final static String ICON_FIT_TO = IMAGES_PATH + "fitTo_16x16.gif";
  public final static String ICON_FIT_TO_VERTICAL = IMAGES_PATH + "fitToVert_16x16.gif";

  public final static String ICON_ARROW_RIGHT = IMAGES_PATH + "arrowRight_16x16.gif";
  public final static String ICON_CALENDAR = IMAGES_PATH + "calendar_16x16.gif";
  public final static String ICON_LOST_COMPONENTS = IMAGES_PATH + "lost_components.gif";
  public final static String ICON_LOCK = IMAGES_PATH + "lock_16x16.gif";
  public final static String ICON_UNLOCK = IMAGES_PATH + "unlock_16x16.gif";
  public final static String ICON_GREEN = IMAGES_PATH + "green.gif";
  public final static String ICON_GREEN_BALL = IMAGES_PATH + "greenBall.gif";
  public final static String ICON_YELLOW_BALL = IMAGES_PATH + "yellowBall.gif";
  public final static String ICON_RED_BALL = IMAGES_PATH + "redBall.gif";
  public final static String ICON_COPY = IMAGES_PATH + "copy_16x16.gif";
  public final static String ICON_COLLAPSE = IMAGES_PATH + "collapse_16x16.gif";
  /**
   * Points to transp.gif, not to the emptyState.gif named by STATE_EMPTY_GIF.
   */
  public final static String ICON_EMPTY = IMAGES_PATH + "transp.gif";

  public final static String ICON_COLLAPSE_PRESSED = IMAGES_PATH + "collapsePressed_16x16.gif";
  public final static String ICON_COLLAPSE_WINDOW = IMAGES_PATH + "collapseWindow.gif";
  public final static String ICON_EXPAND_WINDOW = IMAGES_PATH + "expandWindow.gif";
  public final static String ICON_IMAGE_NOT_FOUND = IMAGES_PATH + "image_not_found.gif";

  // very Generic base images
  public final static String ICON_CLOSE = IMAGES_PATH + "close_16x16.gif";
  public final static String ICON_CUT = IMAGES_PATH + "cut_16x16.gif";
  public final static String ICON_DELETE = IMAGES_PATH + "delete_16x16.gif";
  public final static String ICON_EDIT = IMAGES_PATH + "edit_16x16.gif";
  public final static String ICON_EDIT_CONDITIONAL = IMAGES_PATH + "edit_Conditional_16x16.gif";
  public final static String ICON_EMPTY_CONDITIONAL = IMAGES_PATH + "empty_Conditional_16x16.gif";
  public final static String ICON_EDIT_LIGHT = IMAGES_PATH + "editLight_16x16.gif";
  public final static String ICON_EDIT_LIGHT_CONDITIONAL = IMAGES_PATH + "editLight_Conditional_16x16.gif";
  public final static String ICON_EDIT_XML = IMAGES_PATH + "editXML_16x16.gif";
  /**
   * A PNG among mostly GIF entries; the extension is part of the resource name and must match the
   * file as stored.
   */
  public final static String ICON_TRIGGER = IMAGES_PATH + "trigger.png";
  /**
   * Same file as ERROR_16X16_GIF in the bare-name block.
   */
  public final static String ICON_ERROR = IMAGES_PATH + "error_16x16.gif";

  public final static String ICON_EXPAND = IMAGES_PATH + "expand_16x16.gif";
  public final static String ICON_EXPAND_PRESSED = IMAGES_PATH + "expandPressed_16x16.gif";
  public final static String ICON_FLIP = IMAGES_PATH + "flip_16x16.gif";
  public final static String ICON_FOCUS_COMPONENT = IMAGES_PATH + "focusComponent_24x24.gif";
  public final static String ICON_HELP = IMAGES_PATH + "help_16x16.gif";
  public final static String ICON_HINT = IMAGES_PATH + "hint_16x16.gif";
  public final static String ICON_INFO = IMAGES_PATH + "info_16x16.gif";
  public final static String ICON_INCOMPLETE = IMAGES_PATH + "incomplete_16x16.gif";
  public final static String ICON_JUMP = IMAGES_PATH + "jump_16x16.gif";
  public final static String ICON_JUMP_BACK = IMAGES_PATH + "jump_Back12x16.gif";
  public final static String ICON_INSERT_ROW_AFTER = IMAGES_PATH + "insertRow-after.gif";
  public final static String ICON_INSERT_ROW_BEFORE = IMAGES_PATH + "insertRow-before.gif";

  public final static String ICON_NEW = IMAGES_PATH + "new_16x16.gif";
  public final static String ICON_PLUS = IMAGES_PATH + "plus_16x16.gif";
	public final static String ICON_NEW_FILE = IMAGES_PATH + "newFile_16x16.gif";
	public final static String ICON_NEW_XSD_FILE = IMAGES_PATH + "newXSDFile_16x16.gif";
	/**
	 * These checkbox images are JPEG files, a format with no alpha channel, so unlike the GIF and
	 * PNG entries they cannot carry transparent pixels.
	 */
	public final static String ICON_NOT_SELECTED_BOX = IMAGES_PATH + "notSelectedBox_15x15.jpg";
	public final static String ICON_NOT_SELECTED_BOX_DISABLED = IMAGES_PATH + "notSelectedBoxDisabled_15x15.jpg";
  public final static String ICON_OPEN_FILE = IMAGES_PATH + "openFile_16x16.gif";
  /**
   * Despite the FILE suffix, this names ok_16x16.gif, the same file as OK_16X16_GIF.
   */
  public final static String ICON_OK_FILE = IMAGES_PATH + "ok_16x16.gif";
  public final static String ICON_PASTE = IMAGES_PATH + "paste_16x16.gif";
  public final static String ICON_PASTE_CONTENT = IMAGES_PATH + "pasteContent_16x16.gif";
  public final static String ICON_PDF = IMAGES_PATH + "pdf_16x16.png";
  public final static String ICON_QUESTION = IMAGES_PATH + "question_16x16.gif";
  public final static String ICON_RADIO_BUTTON = IMAGES_PATH + "radioButton_13x13.gif";
  public final static String ICON_SAVE_FILE = IMAGES_PATH + "saveFile_16x16.gif";
  public final static String ICON_SAVEAS_FILE = IMAGES_PATH + "saveAsFile_16x16.gif";
  public final static String ICON_SEARCH = IMAGES_PATH + "search_16x16.gif";
  public final static String ICON_SELECTED_BOX = IMAGES_PATH + "selectedBox_15x15.jpg";
  public final static String ICON_SELECTED_BOX_DISABLED = IMAGES_PATH + "selectedBoxDisabled_15x15.jpg";
  public final static String ICON_SHOW_LIST = IMAGES_PATH + "showList_16x16.gif";

  public final static String ICON_UNDO = IMAGES_PATH + "undo_16x16.gif";
  public final static String ICON_REDO = IMAGES_PATH + "redo_16x16.gif";

  public final static String ICON_VALIDATE = IMAGES_PATH + "validate_16x16.gif";
  public final static String ICON_VERTICAL_LINE = IMAGES_PATH + "verticalLine_6x16.gif";
  public final static String ICON_WARN = IMAGES_PATH + "warn_16x16.gif";
  public final static String ICON_WARN_FOUND = IMAGES_PATH + "warn_found_16x16.gif";
  public final static String ICON_WARN_NOTFOUND = IMAGES_PATH + "warn_notFound_16x16.gif";
  public final static String ICON_XCENTRIC = IMAGES_PATH + "xcentric_16x16.gif";
  public final static String ICON_XML_FILE = IMAGES_PATH + "xmlFile_16x16.gif";
  public final static String ICON_EXPORT_FILE = IMAGES_PATH + "exportFile_16x16.gif";

  /**
   * The upper-case .PNG is kept as written. Resource names inside a jar are matched
   * case-sensitively, so previewscroller.png would not find this file there.
   */
  public final static String ICON_PREVIEW = IMAGES_PATH + "previewscroller.PNG";
  public final static String ICON_PRINT = IMAGES_PATH + "print_16x16.gif";
  public final static String ICON_FIND = IMAGES_PATH + "find_16x16.gif";
  public final static String ICON_DOCUMENT_VALID = IMAGES_PATH + "documentValid.gif";
  /**
   * Same file as DOCUMENT_NOT_VALID_GIF, though the two constant names split the words
   * differently.
   */
  public final static String ICON_DOCUMENT_NOTVALID = IMAGES_PATH + "documentNotValid.gif";
  
  /**
   * The ${x} token is literal text, since Java performs no substitution inside string literals.
   * This value names a real file only after something replaces the token; replacing ${x} with 3,
   * for instance, would give page-3.gif.
   */
  public final static String ICON_PAGING_PAGE_SMALL = IMAGES_PATH + "page-${x}.gif";
  public final static String ICON_PAGING_ARROW_NEXT = IMAGES_PATH + "nextArrow.gif"; 	

  /**
   * A second root, in the xuieditor package tree rather than core. The constants below resolve
   * there and not under IMAGES_PATH, so moving those files means changing this value, not
   * IMAGES_PATH.
   */
  public final static String XUI_IMAGES_PATH = "com/brirelin/xuieditor/images/files/";
  public final static String ICON_CHOICE_ELEMENT = XUI_IMAGES_PATH + "choiceElement_12x16.gif";
  public final static String ICON_LIST_ELEMENT = XUI_IMAGES_PATH + "listElement_12x16.gif";
  public final static String ICON_SEQUENCE_ELEMENT = XUI_IMAGES_PATH + "sequenceElement_12x16.gif";
  public final static String ICON_LEAF_ELEMENT = XUI_IMAGES_PATH + "leafElement_12x16.gif";
  public final static String ICON_LEAF_ATTRIBUTE = XUI_IMAGES_PATH + "leafAttribute_16x16.gif";
  public final static String ICON_ENUMERATION_ELEMENT = XUI_IMAGES_PATH + "enumerationElement_12x16.gif";  
	/**
	 * Each definition icon here comes as a plain and a _Conditional file, the same pairing used by
	 * ICON_EDIT and ICON_EDIT_CONDITIONAL above.
	 */
	public final static String ICON_XUI_DEFINITION_INCLUDED = XUI_IMAGES_PATH + "xuiDefinitionIncluded_16x16.gif";
	public final static String ICON_XUI_DEFINITION_INCLUDED_CONDITIONAL = XUI_IMAGES_PATH + "xuiDefinitionIncluded_Conditional_16x16.gif";
	public final static String ICON_XUI_DEFINITION_GLOBAL = XUI_IMAGES_PATH + "xuiDefinitionGlobal_16x16.gif";
	public final static String ICON_XUI_DEFINITION_GLOBAL_CONDITIONAL = XUI_IMAGES_PATH + "xuiDefinitionGlobal_Conditional_16x16.gif";
	public final static String ICON_XUI_DEFINITION_GLOBAL_INCLUDED = XUI_IMAGES_PATH + "xuiDefinitionGlobalIncluded_16x16.gif";
	public final static String ICON_XUI_DEFINITION_GLOBAL_INCLUDED_CONDITIONAL = XUI_IMAGES_PATH + "xuiDefinitionGlobalIncluded_Conditional_16x16.gif";
}
