/*
 * Carries a duplicated variable name together with the type that already held it and the type
 * whose variable is skipped.
 */
package com.brirelin.core.type;

public class DuplicateVarException extends Exception {
	private static final long serialVersionUID = 1L;
	private String _varName;
  private Type _oldVarType;
  private Type _newVarType;

  public DuplicateVarException(String varName,Type newVarType,Type oldVarType) {
    super();
    _varName = varName;
    _newVarType = newVarType;
    _oldVarType = oldVarType;
  }
  
  public String getVarName() {
    return _varName;
  }
  public Type getOldVarType() {
    return _oldVarType;
  }  
  public Type getNewVarType() {
    return _newVarType;
  }
  
  /**
   * Returns the same English text as getMessage.
   */
  public String getLocalizedMessage() {
    return getMessage();
  }
  /**
   * Builds, for example, "Duplicate var name (x)found on Type:<old XPath> skipping var for:<new
   * XPath>". The new part is left off when no new type is given, but the old type must be non-null
   * because its location is always read.
   */
  public String getMessage() {
    StringBuilder toStr = new StringBuilder();
    //TODO localized message
    toStr.append("Duplicate var name (");
    toStr.append(_varName);
    toStr.append(")found on Type:");
    toStr.append(_oldVarType.getXPathLocation());
    toStr.append(" skipping var for:");
    if (_newVarType != null) {
      toStr.append(_newVarType.getXPathLocation());
    }    
    return toStr.toString();
  }
}
