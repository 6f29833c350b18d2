/*
 * Collects progress messages from long-running work so a browser poll can fetch them as an AJAX
 * action. progress stamps each message with the time and stores it in a StringBuffer.
 * getPollingMessage turns the buffered text into an action for the target element. Flags decide
 * whether the buffer accumulates and whether a read empties it, and the owning session is held
 * weakly.
 */
package com.brirelin.html.servlet.tools;

import com.brirelin.core.access.IUser;
import com.brirelin.core.util.PollingListener;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.BrireLinSession;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class HTTPPollingListener implements PollingListener
{
  private boolean _showTime = true;
  private StringBuffer progressMessage = null;
  private String _targetDiv = null;
  private boolean _isConsuming = false;
  private boolean _isCumulative = false;
  /**
   * Length in characters past which a cumulative buffer is cleared before the next message is
   * added.
   */
  private int _maxSize = 10000;
  private String _lineSep;
  private String _id;
  private DateFormat _dateTimeFormat;
  private boolean _acknowledged = false;
  /**
   * Held weakly so the listener does not keep the session alive. getJaxSession and remove see null
   * once the session has been collected.
   */
  private WeakReference<BrireLinSession> _jaxSession;

  public HTTPPollingListener(HttpServletRequest request, String id)
  {
    this(request, id, false, false);
  }

  public HTTPPollingListener(HttpServletRequest request, String id, boolean consuming, boolean cumulative)
  {
    _id = id;
    if (request != null)
    {
      this.setJaxSession(BrireLinServletAdapter.getBrireLinSession(request, false));
    }
    IUser user = BrireLinServletAdapter.getUser(request);
    if (user != null)
      _dateTimeFormat = user.getDateFormat();
    _isConsuming = consuming;
    _isCumulative = cumulative;
    // The initial target element comes from the progressTarget request parameter. A non-null divId
    // passed to progress replaces it.
    _targetDiv = BrireLinSession.getParameter(request, "progressTarget");
  }

  @Override
  public void progress(String id, String divId, String value)
  {

    if (_showTime)
    {
      // Uses the user's date format when the constructor found one, and otherwise the default
      // DateFormat instance.
      value = ((_dateTimeFormat != null) ? _dateTimeFormat.format(new Date()) : DateFormat.getInstance().format(new Date())) + ": " + value;
    }

    // Non-cumulative mode keeps only the newest message. Cumulative mode keeps appending until the
    // buffer passes _maxSize, then restarts with the current message. Example: with lineSep "_;_",
    // messages a then b give "time: a_;_time: b_;_".
    if (!_isCumulative || this.getProgressMessage().length() > _maxSize)
    {
      this.getProgressMessage().setLength(0);
    }
    this.getProgressMessage().append(value);
    if (_isCumulative && _lineSep != null)
    {
      this.getProgressMessage().append(_lineSep);
    }
    if (divId != null)
    {
      _targetDiv = divId;
    }
  }

  public String getPollingMessage()
  {
    StringBuffer buffer = this.getProgressMessage();
    String message;
    // Reading and clearing under the buffer's lock keeps an append from landing between the two
    // steps and being lost.
    synchronized (buffer)
    {
      message = buffer.toString();
      if (_isConsuming)
      {
        buffer.setLength(0);
      }
    }
    // An empty buffer yields null, meaning there is nothing to send.
    if (message != null && message.length() > 0)
    {
      return this.createPollingAJAXAction(message);
    }
    else
    {
      return null;
    }
  }

  protected String createPollingAJAXAction(String message)
  {
    return AbstractAJAXHTMLResponse.getPollingAction(_targetDiv, message);
  }

  public StringBuffer getProgressMessage()
  {
    if (progressMessage == null)
      progressMessage = new StringBuffer();
    return progressMessage;
  }

  public void setIsConsuming(boolean isConsuming)
  {
    _isConsuming = isConsuming;
  }

  public boolean isConsuming()
  {
    return _isConsuming;
  }

  public boolean isCumulative()
  {
    return _isCumulative;
  }

  public void setIsCumulative(boolean isCumulative)
  {
    _isCumulative = isCumulative;
  }

  public void setLineSep(String lineSep)
  {
    _lineSep = lineSep;
  }

  public String getLineSep()
  {
    return _lineSep;
  }

  public String getVisualTargetID()
  {
    return _targetDiv;
  }

  public void setVisualTargetID(String pollTarget)
  {
    this._targetDiv = pollTarget;
  }

  public boolean isShowTime()
  {
    return _showTime;
  }

  public void setShowTime(boolean showTime)
  {
    this._showTime = showTime;
  }
  
  /**
   * Null-tolerant helper so callers can pass an optional listener.
   */
  public static void progress(PollingListener pl, String id, String divId, String msg)
  {
    if (pl != null)
      pl.progress(id, divId, msg);
  }

  @Override
  public String getID()
  {
    return _id;
  }

  public void setId(String id)
  {
    this._id = id;
  }

  public boolean isAcknowledged()
  {
    return _acknowledged;
  }

  public void setAcknowledged(boolean acknowledged)
  {
    this._acknowledged = acknowledged;
  }

  /**
   * Returns false when there is no session or it has been collected.
   */
  public boolean remove()
  {
    if (this.getJaxSession() != null)
      return this.getJaxSession().removePollingListener(this);
    return false;
  }

  public BrireLinSession getJaxSession()
  {
    return _jaxSession != null ? _jaxSession.get() : null;
  }

  public void setJaxSession(BrireLinSession jaxSession)
  {
    this._jaxSession = new WeakReference<BrireLinSession>(jaxSession);
  }

}
