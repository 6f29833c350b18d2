package com.brirelin.html.servlet;

import com.brirelin.core.dom.Document;
import com.brirelin.html.action.ActionDefinitionUnit;

import freemarker.template.TemplateException;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface WorkflowAction {

  /**
   * Receives the ResultObject in progress and returns the one to use afterwards.
   */
  public ResultObject perform(DOMHandler context, Document doc,
                              HttpServletRequest req, HttpServletResponse res,
                              ResultObject result, Map vars)
  throws ActionException;

  /**
   * The return type is boxed, so callers must handle null before unboxing.
   */
  public Boolean isEnabled();
  
  /**
   * Builds the click handler from the frame, action name and document ID.
   */
  public String getOnClick(String frameName, String actionName, String docID);

  public String getAccessKey();
  
  public String getTooltip();
    
  /**
   * @return a string denoting an icon of the icon library
   */
  public String getIconName();

  /**
   * @return the state code for a success
   */
  public int getSuccessState();

  /**
   * @return the state code for a failure
   */
  public int getFaildState();


  /**
   * @return the current state code
   */
  public int getState();
  
  public void setActionDefinition(ActionDefinitionUnit actionDef);
  
  public ActionDefinitionUnit getActionDefinition();
  
  public String getParentID();
  
  public String getInfo();
  
  /**
   * Starts the processing of this action
   * @param context
   */
  public void startProcessing(DOMHandler context);
  
  /**
   * Commits the work of this action
   * @param request
   * @param result
   * @throws ActionException
   */
  public void commitWorkflow(HttpServletRequest request, ResultObject result) throws ActionException;
  
  /**
   * Ends the processing of this action
   * @param context
   */
  public void endProcessing(DOMHandler context);
  
  /**
   * Rendering can fail with a FreeMarker TemplateException or an IOException.
   */
  public String getCommitTemplate(DOMHandler context) throws TemplateException, IOException;
  
  /**
   * @return the properties of this action
   */
  Map getProperties();

  /**
   * These are the keys of the action's properties.
   */
  Set<String> getPropertyKeys();
}
