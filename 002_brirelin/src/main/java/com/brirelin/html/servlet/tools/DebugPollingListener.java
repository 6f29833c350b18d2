/*
 * Forwards debug messages to a PollingListener as progress updates, tagged with a target read from
 * the request's "target" parameter, falling back to "logToBrowserConsole" when no target is set.
 */
package com.brirelin.html.servlet.tools;

import com.brirelin.core.dom.DebugListener;
import com.brirelin.core.util.PollingListener;
import com.brirelin.html.servlet.BrireLinSession;

import javax.servlet.http.HttpServletRequest;

public class DebugPollingListener implements DebugListener {

  private PollingListener _pl;
  private String _divTarget;

  public DebugPollingListener(HttpServletRequest request, PollingListener pl){
    String target = BrireLinSession.getParameter(request, "target");
    _pl = pl;
    setDivTarget(target);
  }

  @Override
  public void debug(int aLevel, String aMessage) {
    if(_pl!=null){
      _pl.progress("", getDivTarget(), aMessage);
    }
  }

  public void setDivTarget(String aDivTarget){
    _divTarget = aDivTarget;
  }

  public String getDivTarget(){
    if(_divTarget==null){
      return "logToBrowserConsole";
    }
    return _divTarget;
  }

}
