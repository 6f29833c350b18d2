/*
 * Collects what an action returns. A lazily created map stores the main result under a fixed key
 * alongside other keyed values. The class also carries a status message and category, an image
 * base, accumulated result-action text, a user and an exception. It tracks document IDs to remove
 * at the end and an AJAX response buffer. Both the result-action text and the AJAX buffer grow by
 * appending rather than by replacement.
 */
package com.brirelin.html.servlet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * A ResultObject is the return object of actions. It carries one or more result objects
 * together with a status message, a status category and further response data.
 *
 */

public class ResultObject {
	
	/**
	 * getObject and setObject use only this entry. For a map passed to the three-argument
	 * constructor, getObject returns its value under this key, or null if the key is absent.
	 */
	private static final String RESULT_OBJECT_KEY = "resultObject";
  //States
  public static final String FATAL      = "fatal";
  public static final String ERROR      = "error";
  public static final String INCOMPLETE = "incomplete";
  //----------
  public static final String INFO       = "info";
  //----------
  public static final String WARNING    = "warning";
  public static final String HINT       = "hint";
  public static final String QUESTION   = "question";
  //----------
  public static final String OK         = "ok";

  private String  _statusMessage;
  private String  _statusCategory;
  private String  _imageBase;
  private Map  _resultObjects;
  private String  _resultActions;

  private boolean _dispatched = false;

  private com.brirelin.core.access.IUser _user   = null;
  private Exception _exeption = null;
  
  private List<String> _domRepToRemove;
  
  private StringBuffer _ajaxResponse;
  
  private boolean _plainHTML = false;

  public ResultObject() {
    this(null, (Object)null);
  }

  public ResultObject(String statusMessage) {
    this(statusMessage, (Object)null);
  }
  
  public ResultObject(Object result) {
    this(null, result);
  }
  /**
   * Leaves the result map null. getObjects creates it on first access.
   */
  public ResultObject(com.brirelin.core.access.IUser user) {
    _user = user;
  }



  public ResultObject(String statusMessage, Object result) {
    _statusMessage = statusMessage;
    // Goes through getObjects, so the map already exists after this constructor even when result
    // is null.
    setObject(result);
  }

  public ResultObject(com.brirelin.core.access.IUser user, String statusMessage, Map result) {
    this(user);
    _statusMessage = statusMessage;
    // Stores the caller's map itself, so set and setObject later write into that same map.
    _resultObjects = result;
  }

  public void setObject(Object resultOject){
	  getObjects().put(RESULT_OBJECT_KEY, resultOject);
  }
  public void setStatusMessage(String message) {
    _statusMessage = message;
  }

  public String getStatusMessage() {
    return _statusMessage ;
  }

  public Object getObject() {
	  return getObjects().get(RESULT_OBJECT_KEY);
  }

  /**
   * Creates the map on first use and seeds it with the result key mapped to null.
   */
  public Map getObjects(){
    if (_resultObjects == null) {
     _resultObjects = new HashMap();
     _resultObjects.put(RESULT_OBJECT_KEY, null);
    }
    return _resultObjects;  
  }

  public String getStatusCategory() {
    return _statusCategory ;
  }

  public void setStatusCategory(String category) {
    _statusCategory = category;
  }

  public String getStatusIcon() {
    return getStatusIcon(_statusCategory);
  }

  /**
   * Builds an icon file name from the category. For example, "error" gives "error_16x16.gif", and
   * a null category gives "".
   */
  public static String getStatusIcon(String category) {
    if (category != null) {
      StringBuffer icon = new StringBuffer();
      icon.append(category);
      icon.append("_16x16.gif");
      return icon.toString();
    } else {
      return "";
    }
  }

public String resultToString() {
  if (getObject() != null)
    return getObject().toString();

  return "";
}

public boolean isDispatched() {
  return _dispatched;
}

public void setDispatched() {
  _dispatched = true;
}

public void setImageBase(String base) {
  _imageBase = base;
}

public String getImageBase() {
  return _imageBase;
}

/**
 * Concatenates without a separator. Appending "b()" to "a();" gives "a();b()".
 */
public void appendResultActions(String actions){
	if(_resultActions!=null){
		_resultActions = _resultActions + actions;
	}else{
		setResultActions(actions);
	}
}

public void setResultActions(String actions){
  _resultActions = actions;
}

public String getResultActions() {
  // Never returns null, so callers can concatenate the result directly.
  return (_resultActions != null ? _resultActions : "");
}

public Object get(String key) {
	return getObjects().get(key);
}

/**
 * Returns the value previously stored under the key, or null.
 */
public Object set(Object key, Object value) {
	return getObjects().put(key, value);
}

public void setUser(com.brirelin.core.access.IUser user) {
	_user = user;
}

public com.brirelin.core.access.IUser getUser() {
	return _user;
}

public void setExeption(Exception exeption) {
	_exeption = exeption;
}

public Exception getExeption() {
	return _exeption;
}

/**
 * Keeps first-seen order and ignores duplicates. getDomRepToRemove returns null until this has
 * been called once.
 */
public void removeRepresentationAtEnd(String documentID){
	if(_domRepToRemove==null){
		_domRepToRemove = new ArrayList<String>();
	}
	if(!_domRepToRemove.contains(documentID)){
		_domRepToRemove.add(documentID);
	}
}

public List<String> getDomRepToRemove() {
	return _domRepToRemove;
}

public StringBuffer getAJAXResponse(){
	return _ajaxResponse;
}

/**
 * The first non-null buffer is adopted as is, so later appends also change the caller's buffer.
 * After that, text already contained is skipped. For example, holding "ab" and appending "b"
 * leaves "ab".
 */
public void appendAJAXResponse(StringBuffer ajaxResponse){
	if(ajaxResponse!=null){
		if(_ajaxResponse==null){
			_ajaxResponse = ajaxResponse;
		}else{
			if(_ajaxResponse.indexOf(ajaxResponse.toString())==-1){
				_ajaxResponse.append(ajaxResponse);
			}
		}
	}
}

/**
 * @return {@code true} if the status category is {@link #OK} (ignoring case)
 */
public boolean isSuccess(){
	return OK.equalsIgnoreCase(getStatusCategory());
}

public boolean usePlainHTML(){

	return _plainHTML;
}

public void setUsePlainHTML(boolean plain) {
	_plainHTML = plain;
}

}
