/*
 * Holds one mandant's settings: identity and contact data, activation and password flags, and a
 * label orientation translated once in the constructor by
 * ListInfo.LABEL_ORIENTATION.translateLabelPosition. It also keeps two string sets that are
 * created lazily on first access. isPublicRequestParam and isWBActive answer lookups against those
 * sets.
 */
package com.brirelin.core.util;

import com.brirelin.core.xui.ListInfo;

import java.util.HashSet;
import java.util.Set;

public class MandantInfo {
  
  private String _mandantID;
  private String _mandantName;
  private String _description;
  private String _eMail;
  private boolean _isActive;
  private boolean _useSecurePwd;
  private boolean _isUsingHelpTooltip;
  private ListInfo.LABEL_ORIENTATION _uiLabelPos;
  
  /**
   * Both sets start null and are created by their getters. The getters return the live set, so
   * callers can add to it.
   */
  private Set<String> _publicRequestParams=null;
  private Set<String> _wbItemBlacklist=null;
  
  public MandantInfo(String mandantID, String mandantName, String description, String eMail, boolean isActive, boolean useSecurePwd, String uiLabelPos, boolean isUsingHelpTooltip) {
    _mandantID=mandantID;
    _mandantName=mandantName;
    _description=description;
    _eMail=eMail;
    _isActive=isActive;
    _useSecurePwd=useSecurePwd;
    _uiLabelPos = ListInfo.LABEL_ORIENTATION.translateLabelPosition(uiLabelPos);
    _isUsingHelpTooltip = isUsingHelpTooltip;

  }
  
  
  public String getMandantID() {
    return _mandantID;
  }
  
  public ListInfo.LABEL_ORIENTATION getLabelPos(){
    return _uiLabelPos;
  }
  
  public boolean isUsingHelpTooltip(){
    return _isUsingHelpTooltip;
  }
  
  public void setMandantID(String mandantID) {
    _mandantID=mandantID;
  }
  
  public String getMandantName() {
    return _mandantName;
  }
  public void setMandantName(String mandantName) {
    _mandantName=mandantName;
  }
  
  public String getDescription() {
    return _description;
  }
  
   /**
    * Joins name, ID, e-mail and description in that order, passing each to
    * StringUtil.appendNotNull with a single space as the last argument.
    */
   public String getInfo() {
    StringBuilder sb = new StringBuilder();
    StringUtil.appendNotNull(sb,null,getMandantName()," ");
    StringUtil.appendNotNull(sb,null,getMandantID()," ");
    StringUtil.appendNotNull(sb,null,getEMail()," ");
    StringUtil.appendNotNull(sb,null,getDescription()," ");
    return sb.toString();
  }
  
  public void setDescription(String description) {
    _description=description;
  }
  
  public String getEMail() {
    return _eMail;
  }
  public void setEMail(String eMail) {
    _eMail=eMail;
  }
  
  public boolean isActive() {
    return _isActive;
  }
  
  public void setActive(boolean isActive) {
    _isActive=isActive;
  }
  
  public boolean isUseSecurePwd() {
    return _useSecurePwd;
  }
  
  public void setUseSecurePwd(boolean useSecurePwd) {
    _useSecurePwd=useSecurePwd;
  }
  
  public Set<String> getPublicRequestParams() {
    // The default set holds two fixed request parameter names; once created here, it is kept and
    // reused on later calls.
    if(_publicRequestParams==null) {
      _publicRequestParams=new HashSet<String>();
      _publicRequestParams.add("JAX_FORM_GRP_LOAD_CONTEXT");
      _publicRequestParams.add("JAX_FORM_SELECTION_CONTEXT");
    }
    return _publicRequestParams;
   }
  
  public Set<String> getWbItemBlacklist() {
    if(_wbItemBlacklist==null) {
      _wbItemBlacklist=new HashSet<String>();
    }
    return _wbItemBlacklist;
  }
  
  /**
   * Passing null makes the next getWbItemBlacklist call start over with an empty set.
   */
  public void setWbItemBlacklist(Set<String> wbItemBlacklist) {
    _wbItemBlacklist=wbItemBlacklist;
  }
  
  public boolean isPublicRequestParam(String key) {
    return getPublicRequestParams().contains(key);
  }
  
  /**
   * Gives a three-way answer: FALSE when the id is on the blacklist, and null otherwise. It only
   * ever vetoes and never reports an item as active.
   */
  public Boolean isWBActive(String id) {
    boolean isBlackListed = getWbItemBlacklist().contains(id);
    if(isBlackListed) {
      return Boolean.FALSE;
    }
    else {
      return null;
    }
  }
  
}
