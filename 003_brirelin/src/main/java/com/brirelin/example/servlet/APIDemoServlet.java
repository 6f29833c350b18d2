/*
 * Servlet that builds a purchase-order form through the API when the action parameter is api-go
 * and writes the form's XHTML to the response. All other requests are passed to
 * HttpServlet.doPost. init prints a startup banner, loads the global configuration from
 * WEB-INF/brirelin.xml and records where the custom functions file lives. It then logs errors only
 * to log/brirelin.log and also echoes them to stdout. Each api-go request builds a new form wired
 * to MyOwnDOMActionController, so every form it serves carries the extra own-action button.
 */
package com.brirelin.example.servlet;

import com.brirelin.core.jep.DateTools;
import com.brirelin.core.log.LogLevel;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.URLHelper;
import com.brirelin.html.servlet.API;
import com.brirelin.html.servlet.DOMActionController;
import com.brirelin.html.servlet.DOMHandler;
import com.brirelin.html.servlet.BrireLinServletAdapter;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * BrireLin API Demo Servlet
 */
@SuppressWarnings("serial")
public class APIDemoServlet extends HttpServlet {

  @Override
  public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    String action = request.getParameter("action");
    // The null check comes first because getParameter returns null when the parameter is absent.
    // The comparison is case-sensitive, so "API-GO" does not match.
    if ((action != null) && action.equals("api-go")) {
      apigo(request, response);
    } else {
      super.doPost(request, response);
    }
  }

  /**
   * Schema and layout paths are resolved against the web application root. xml stays null, so no
   * data document is named for the form.
   */
  private void apigo(HttpServletRequest request, HttpServletResponse response) {
    // set encoding
    response.setContentType("text/html; charset=UTF-8");
    // buildForm fills this buffer with the form markup, and the buffer is written out only at the
    // end.
    StringBuffer formContentXHTML = new StringBuffer();

    // build the form for every request on different parameters
    String id = null;
    // requested form language
    String language = request.getParameter("language");

    // schema source
    String xsdURL = BrireLinServletAdapter.getRealPath("examples/purchaseOrder/po.xsd");
    // data
    String xml = null;
    String xuiURL = BrireLinServletAdapter.getRealPath("examples/purchaseOrder/po.xui");

    // use the implemented own DOMActionController implementation
    DOMActionController actionController = new MyOwnDOMActionController();

    // The returned id identifies the built form, and getFormDOM needs it together with the same
    // request to find the form's handler. language is null when the request has no language
    // parameter.
    id = API.buildForm(formContentXHTML,
        request,
        URLHelper.getUserURL(xsdURL),
        URLHelper.getUserURL(xml),
        URLHelper.getUserURL(xuiURL),
        actionController,
        language);

    // get an instance of the dom to change data at it...
    DOMHandler domHandler = API.getFormDOM(request, id);

    // getFormDOM can return null, so the handler is checked before use.
    if (domHandler != null) {
      domHandler.getDOM();
    }

    // now output the html content
    try {
      // Output happens only after the form has been fully built into the buffer.
      BrireLinServletAdapter.getWriter(response).write(formContentXHTML.toString());
    } catch (IOException e) {
    }
  }

  @Override
  public void init() throws ServletException {
    System.out.println("*******************************************************************************");
    System.out.println(" ___________________  ___________                   _____ ");
    System.out.println(" ______  /__    |_  |/ /__  ____/_____________________  /_");
    System.out.println(" ___ _  /__  /| |_    /__  /_   __  ___/  __ \\_  __ \\  __/");
    System.out.println(" / /_/ / _  ___ |    | _  __/   _  /   / /_/ /  / / / /_  ");
    System.out.println(" \\____/  /_/  |_/_/|_| /_/      /_/    \\____//_/ /_/\\__/ ");
    System.out.println("                                                                ");
    System.out.println(" BrireLin Demo API Integration (APIDemoServlet)");
    System.out.println("");
    System.out.println(" Version: 3.25");
    System.out.println("");
    System.out.println(" (c) 2001-" + DateTools.getCurrentYear() + " Copyright. All rights reserved. ");
    System.out.println("     Example Vendor GmbH.");
    System.out.println("     http://www.vendor-one.example");
    System.out.println("");
    System.out.println(" ... start initializing");

    // The base servlet is initialized before any configuration is loaded.
    super.init();
    BrireLinProperties.getInstance(); // enforces the static initialization of BrireLinProperties
    // The server flag is set before the configuration is reloaded.
    BrireLinProperties.setIsRunningAsServer(true);
    // load brirelin.xml (global config)
    BrireLinProperties.getInstance().reload(URLHelper.getUserURL(BrireLinServletAdapter.getRealPath("WEB-INF/brirelin.xml")));

    // save custom functions file url
    BrireLinProperties.getInstance().setCustomFunctionFileLocation(getServletContext().getRealPath("config/myFunctions.xml"));

    // init logging
    System.out.println(" ... log file: " + BrireLinServletAdapter.getRealPath("log/brirelin.log"));
    LogRegistry.getInstance().setLogFileUrl(BrireLinServletAdapter.getRealPath("log/brirelin.log"));
    // Only ERROR entries are logged, and writeToSysout additionally copies them to standard
    // output.
    LogRegistry.getInstance().setLogLevels(new LogLevel[] { LogLevel.ERROR });
    LogRegistry.getInstance().writeToSysout(true);

    System.out.println(" ... initialized");
    System.out.println(" ... server up and running");
    System.out.println("*******************************************************************************");
  }// init

}
