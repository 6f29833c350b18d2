/*
 * Servlet that passes every request to the BrireLinServletAdapter singleton, first logging the
 * query string when info logging is enabled. init prints a banner, marks the properties as running
 * on a server and creates the DOMBuilder schema URL and the adapter at startup. Any exception
 * during this is turned into an IllegalStateException. As an HTTP session binding listener, it
 * releases a BrireLinSession value when that value is unbound from a session.
 */
package com.brirelin.example.servlet;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.jep.DateTools;
import com.brirelin.core.log.LogFilterContext;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.BrireLinSession;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * BrireLin Demo Servlet
 */
@SuppressWarnings("serial")
public class BrireLinServlet extends HttpServlet implements HttpSessionBindingListener, HTMLConstants, CSSConstants {
  /**
   * Handles the service method for GET/POST(/...)
   */
  @Override
  protected void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
    // The check avoids building the log string when info logging is off.
    if (LogRegistry.getInstance().logInfos()) {
      LogRegistry.getInstance().info(getClass(), "service: " + req.getQueryString());
    }
    // GET, POST and every other method take the same path.
    performTask(req, res);
  }

  @Override
  public void init() {
    // A startup failure is printed to stdout with its stack trace and then rethrown, so the
    // servlet does not go into service.
    try {
      System.out.println("*******************************************************************************");
      System.out.println(" ___________________  ___________                   _____ ");
      System.out.println(" ______  /__    |_  |/ /__  ____/_____________________  /_");
      System.out.println(" ___ _  /__  /| |_    /__  /_   __  ___/  __ \\_  __ \\  __/");
      System.out.println(" / /_/ / _  ___ |    | _  __/   _  /   / /_/ /  / / / /_  ");
      System.out.println(" \\____/  /_/  |_/_/|_| /_/      /_/    \\____//_/ /_/\\__/ ");
      System.out.println("                                                                ");
      System.out.println(" BrireLin Server");
      System.out.println("");
      System.out.println(" Version: 3.25");
      System.out.println("");
      System.out.println(" (c) 2001-" + DateTools.getCurrentYear() + " Copyright. All rights reserved. ");
      System.out.println("     Example Vendor GmbH.");
      System.out.println("     http://www.vendor-two.example");
      System.out.println("");
      System.out.println(" ... start initializing");

      // The flag is set before DOMBuilder and the adapter are created, so both see server mode.
      BrireLinProperties.setIsRunningAsServer(true);
      // The result is discarded. The call sits inside the try, so a failure while setting up
      // DOMBuilder stops init.
      DOMBuilder.getInstance().getXuiXsdURL();

      // Creates the adapter now, so performTask later uses an instance that already exists.
      BrireLinServletAdapter.getInstance();
      System.out.println(" ... initialized");
      System.out.println(" ... server up and running");
    } catch (Exception e) {
      System.out.println(" ... ERROR while initializing");
      System.out.println(" ... reason: " + e.getLocalizedMessage());
      System.out.println(" ...");
      System.out.println(" ... trace:");
      e.printStackTrace();
      // The original exception is kept as the cause so the container's log shows it.
      throw new IllegalStateException("BrireLin servlet initialization failed", e);
    }
    // The closing line is printed only on success, because the catch rethrows first.
    System.out.println("*******************************************************************************");
  }// init

  private void performTask(HttpServletRequest req, HttpServletResponse res) {
    BrireLinServletAdapter.getInstance().handle(req, res);
  }

  /**
   * Called when bound to a http session; only prints a notice.
   */
  @Override
  public void valueBound(HttpSessionBindingEvent event) {
    System.out.println("value bound");
  }

  /**
   * Releases a bound jaxSession when it is unbound from the http session.
   */
  @Override
  public void valueUnbound(HttpSessionBindingEvent event) {
    // Only BrireLinSession values are released. Anything else, including null, is just logged.
    Object value = event.getValue();
    if (value instanceof BrireLinSession) {
      BrireLinSession jaxSess = (BrireLinSession) value;
      // getUser may be null, in which case the log says "no user set!" instead of an id.
      LogRegistry.getInstance().info(BrireLinSession.class,
        "unbound jaxSession from httpSession:" + jaxSess.getSessionID() +
          " for user:" + ((jaxSess.getUser() != null) ? jaxSess.getUser().getId() : "no user set!"),
        LogFilterContext.SessionHandlingRemove);
      // Logged first, then released, so the message is written before the session is torn down.
      jaxSess.release();
    } else {
      // Any other value is only logged, and null is reported as "no value".
      LogRegistry.getInstance().info(BrireLinSession.class,
        "unbound jaxSession from httpSession:" + ((value != null) ? value.toString() : "no value"),
        LogFilterContext.SessionHandlingRemove);
    }
  }
}
