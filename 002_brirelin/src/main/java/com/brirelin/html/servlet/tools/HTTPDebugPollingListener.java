/*
 * Polling listener that separates its messages with "_;_" and delivers them as debug-entry actions
 * to the visual target instead of plain polling actions.
 */
package com.brirelin.html.servlet.tools;

import javax.servlet.http.HttpServletRequest;

public class HTTPDebugPollingListener extends HTTPPollingListener
{
  public HTTPDebugPollingListener(HttpServletRequest request, String id, boolean consuming, boolean cumulative)
  {
    super(request, id, consuming, cumulative);
    this.setLineSep("_;_");    
  }
  
  @Override
  protected String createPollingAJAXAction(String message)
  {
    return AbstractAJAXHTMLResponse.createAddDebugEntryResponseAction(getVisualTargetID(), message);
  }
}
