package com.brirelin.core.xui;

/**
 * Which list editing buttons are enabled, plus an optional ListInfo. Flags a constructor does not
 * set stay false, and _listInfo stays null.
 */
public class ButtonEnabling {
  public boolean _canCopy,
                 _canDelete,
                 _canAdd,
                 _selectionOnly;

  /**
   * Only the seven-argument constructor sets these; all others leave them false.
   */
  public boolean _canMoveUp,
                 _canMoveDown;

  public ListInfo _listInfo;


  /**
   * Standard constructor 
   * @param canAdd
   * @param canCopy
   * @param canDelete
   */
  public ButtonEnabling(boolean canAdd, boolean canCopy, boolean canDelete) {
    this._canCopy = canCopy;
    this._canDelete = canDelete;
    this._canAdd = canAdd;
  }

  
  /**
   * Extended constructor 
   * @param canAdd
   * @param canCopy
   * @param canDelete
   * @param selectionOnly
   */
  public ButtonEnabling(boolean canAdd, boolean canCopy, boolean canDelete, boolean selectionOnly) {
	    this._canCopy = canCopy;
	    this._canDelete = canDelete;
	    this._canAdd = canAdd;
	    this._selectionOnly = selectionOnly;
	  }

  
  /**
   * Extended constructor 
   * @param canAdd
   * @param canCopy
   * @param canDelete
   * @param selectionOnly
   * @param listInfo
   */
  public ButtonEnabling(boolean canAdd, boolean canCopy, boolean canDelete, boolean selectionOnly, ListInfo listInfo) {
	    this._canCopy = canCopy;
	    this._canDelete = canDelete;
	    this._canAdd = canAdd;
	    this._selectionOnly = selectionOnly;
	    this._listInfo = listInfo;
	  }

  
  /**
   * Extended constructor 
   * @param canAdd
   * @param canCopy
   * @param canDelete
   * @param selectionOnly
   * @param canMoveUp
   * @param canMoveDown
   * @param listInfo
   */
  public ButtonEnabling(boolean canAdd, boolean canCopy, boolean canDelete, boolean selectionOnly, boolean canMoveUp, boolean canMoveDown, ListInfo listInfo) {
	    this._canCopy = canCopy;
	    this._canDelete = canDelete;
	    this._canAdd = canAdd;
	    this._selectionOnly = selectionOnly;
	    this._canMoveUp = canMoveUp;
	    this._canMoveDown = canMoveDown;
	    this._listInfo = listInfo;
	  }
}
