/*
 * Reports a failed add, remove or move on a list type, optionally carrying the list, the item and
 * the operation code.
 */
package com.brirelin.core.type;

public class ListModificationException extends Exception {
  public final static int ADD = 0;
  public final static int REMOVE = 1;
  public final static int MOVE = 2;

  private Type _list;
  private Type _listItem;
  /**
   * Stays 0 when a constructor without an operation is used, which is the same value as ADD.
   */
  private int _operation;

  public ListModificationException() {
    super();
	}

	public ListModificationException(String message) {
		super(message);
	}

  public ListModificationException(int operation,Type listItem,ListType list,String message) {
    super(message);
    _operation = operation;
    _list = list;
    _listItem = listItem;
  }

	public ListModificationException(int operation,Type listItem,ListType list, Throwable cause) {
		super(cause);
    _operation = operation;
    _list = list;
    _listItem = listItem;    
	}

	public ListModificationException(Throwable cause) {
		super(cause);
	}

	public ListModificationException(String message, Throwable cause) {
		super(message, cause);
	}
  public Type getList() {
    return _list;
  }
  public Type getListItem() {
    return _listItem;
  }
  public int getOperation() {
    return _operation;
  }
  /**
   * Appends the operation code and XPath locations to the base message with no separator. For
   * example, base "failed", REMOVE, list "/a" and item "/a/b" give "failedoperation:1 on list:/a
   * with item:/a/b". A missing base message shows as "null", and a missing list or item shows as
   * empty text.
   */
  public String getMessage(){
    StringBuffer message = new StringBuffer();
    message.append(super.getMessage());   
    message.append("operation:");
    message.append(_operation);
    message.append(" on list:");
    message.append(_list!=null?_list.getXPathLocation():"");
    message.append(" with item:");
    message.append(_listItem!=null?_listItem.getXPathLocation():"");    
    return message.toString();
    
  }
}
