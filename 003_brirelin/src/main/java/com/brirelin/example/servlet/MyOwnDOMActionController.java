package com.brirelin.example.servlet;

import com.brirelin.core.util.BrireLinDateTools;
import com.brirelin.html.action.DefaultDOMActionController;
import com.brirelin.html.servlet.API;
import com.brirelin.html.servlet.ButtonControlModifier;
import com.brirelin.html.servlet.ResultObject;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.html.visualizers.divareas.ControlDiv;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * To use a dom action controller, which implements an additional action with
 * the name 'ownAction'.
 * 
 * This action is made available using the {@link #getHTMLButtonControls(HttpServletRequest, ButtonControlModifier)}
 * call. We use the default implementation and add our custom button control to
 * it finally.
 * 
 * After adding the custom action control html, we must listen to the
 * performing of that sort of 'own' action in the
 * {@link #performUserAction(HttpServletRequest, HttpServletResponse, String)}
 * action.
 */
public class MyOwnDOMActionController extends DefaultDOMActionController {

  @Override
  public String[][] getHTMLButtonControls(HttpServletRequest request, ButtonControlModifier buttonModifier) {
    // Default control markup for the root type. The custom button is appended to it below.
    String html = ControlDiv.printHTML(request, getDOM().getRootType(), null, null);
    
    // A single row: the first entry is null, and the second holds the HTML.
    String[][] defaultHTMLActions = new String[][] { { null, html } };

    // build an onclick custom button
    //######################################////######################################
    //# build a span with onclick-event
    //# leave IDs collision free! do not use numerals as sole IDs
    //# define the name and the type
    //######################################////######################################
    String myButton1 = 
    "<div style=\"float:left;margin:5px;\">"+
      "<button class=\"btn btn-default\" id= \"button_ownAction\" name=\"ownAction\" type=\"button\" onclick=\"performUserAction('ownAction',false);\">"+
        "<p class=\"actionButton\" style=\"color: red;\">"+
          "<span class=\"fa fa-cog\" style=\"font-weight:normal;color: gray;\"></span> <b>own action</b> "+
        "</p>"+
      "</button>"+
    "</div>";

    // Rebuilt with the same single-row shape and null first entry. The button markup follows the
    // default controls.
    defaultHTMLActions = new String[][] { { null, defaultHTMLActions[0][1] + myButton1 } };
    
    return defaultHTMLActions;
  }//getHTMLButtonControls()
    
  @Override
  public ResultObject performUserAction(HttpServletRequest request, HttpServletResponse response, String actionName) {
    // For the own action, this fresh ResultObject is returned. The output reaches the user through
    // AJAXHTMLResponse.setMessage instead.
    ResultObject ro = new ResultObject();
    // now listen to the actions, implement your action behaviour here
    if ("ownAction".equals(actionName)) {
      StringBuffer htmlResponse = new StringBuffer();
      htmlResponse.append("<br/>");
      htmlResponse.append("<b>Hello BrireLin user, this is my own implemted action. Server time: " + BrireLinDateTools.getCurrentISODateTime()
          + "</b>");
      htmlResponse.append("<br/><br/>");
      htmlResponse.append("You are using BrireLin Version:<br/> " + API.getVersion());
      htmlResponse.append("<br/>");
      htmlResponse.append("See Java Class: <br/>" + getClass().getSimpleName());

      AJAXHTMLResponse.setMessage(getDOM(), "info", htmlResponse.toString(), "Own action implementation", true);
    } else {
      // perform the default action, if not the own action
      ro = super.performUserAction(request, response, actionName);
    }
    return ro;
  }

}
