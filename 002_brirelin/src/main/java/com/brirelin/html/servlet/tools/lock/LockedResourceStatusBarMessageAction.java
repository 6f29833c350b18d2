/*
 * Status-bar message that tells a user a resource is read-only because another user holds its
 * lock. The three constructors take the locking user, lock ID and lock time from explicit values,
 * from a LockItem, or from a LockException. createMessage either returns the plain message or
 * builds an HTML block with the localized lock text, the session timeout and the escaped name of
 * the lock holder.
 */
package com.brirelin.html.servlet.tools.lock;

import com.brirelin.core.access.IUser;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.lock.LockException;
import com.brirelin.core.dom.lock.LockItem;
import com.brirelin.core.util.StringUtil;
import com.brirelin.html.servlet.tools.response.action.StatusBarMessageAction;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlLabel;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;

import java.util.Date;

public class LockedResourceStatusBarMessageAction extends StatusBarMessageAction
{
 protected IUser _lockedByUser;
 protected Document _dom;
 protected String _id;
 /**
  * Lock start in epoch milliseconds; the constructor taking explicit values leaves it at 0.
  */
 protected long _sinceTS;
 
 public LockedResourceStatusBarMessageAction(Document dom, IUser user, IUser lockedByUser, String id, String message, String icon, String title, boolean isNotify, boolean automaticHide, boolean needConfirm )
 {
  super(user, message, icon, "error", title, isNotify, automaticHide, needConfirm);
  
  _dom = dom;
  _lockedByUser = lockedByUser;
  _id = id;
 }
 
 public LockedResourceStatusBarMessageAction(Document dom, IUser user, LockItem li, String message, String icon, String title, boolean isNotify, boolean automaticHide, boolean needConfirm )
 {
  super(user, message, icon, "error", title, isNotify, automaticHide, needConfirm);
  
  _dom = dom;
  // The lock item's payload is expected to be the user who holds the lock.
  _lockedByUser = (IUser)li.getItem();
  // A missing lock ID is kept as an empty string.
  _id = li.getID()!=null?li.getID().toString():"";
  _sinceTS = li.getCreatedTS();
 }
 
 public LockedResourceStatusBarMessageAction(Document dom, IUser user, LockException le, String icon, String title, boolean isNotify, boolean automaticHide, boolean needConfirm )
 {
  super(user, le.getMessage(), icon, "error", title, isNotify, automaticHide, needConfirm);
  
  _dom = dom;
  _id = le.getID();
  _sinceTS = le.getLockedSince();
  _lockedByUser = le.getLockedByUser();
 }
 
 @Override
 public String createMessage()
 {
  // A plain message is returned as is only when no locking user is known; once a holder exists the
  // detailed block is always built.
  if ((getLockedByUser() == null) && (_message != null) && (_message.length() != 0)) 
  {
   return _message;
  }
  HtmlDiv div = new HtmlDiv();
  HtmlLabel label = new HtmlLabel(div);
  // Session idle limit turned from seconds into minutes, e.g. 1800 gives 30; this needs the
  // current user to be the servlet user type.
  int timeout = ((com.brirelin.html.servlet.IUser)getUser()).getCurrentSession().getHTTPSession().getMaxInactiveInterval() / 60;
  // The localized text gets the formatted lock start and the timeout in minutes as its two
  // parameters.
  String message = _user.getNLS("object_readonly_message",  
                                            new String[]{_user.getLocale().formatDateTimeShort(new Date(_sinceTS)), String.valueOf(timeout)},
                                            true
                                           );
 
  label.setText(message);
   
  HtmlTag pTag = new HtmlTag(div,"p");
  // Auto-escaping is turned off because getDetailedUserInfo already escapes each name part.
  pTag.setAutoEscape(false);
  pTag.setText(getDetailedUserInfo());
  
  return div.toString(1);
 }
 
 protected String getDetailedUserInfo()
 {
  StringBuilder result = new StringBuilder();

  // With no known lock holder the current user's details are shown instead.
  IUser usr = _lockedByUser!=null?_lockedByUser:getUser();
  // Parts that are null are left out by appendNotNull, and each part after the first is preceded
  // by a space, giving e.g. "Jane Doe jdoe".
  StringUtil.appendNotNull(result, "", escapeMarkup(usr.getFirstName())," ");
  StringUtil.appendNotNull(result, "", escapeMarkup(usr.getLastName())," ");
  StringUtil.appendNotNull(result, escapeMarkup(usr.getId()));
  return result.toString();
 }

 private static String escapeMarkup(String text)
 {
  // Null passes through unchanged, so appendNotNull can leave the part out. For example "a<b"
  // becomes "a&lt;b".
  if (text == null) return null;
  StringBuilder sb = new StringBuilder(text.length());
  for (int i = 0; i < text.length(); i++)
  {
   char c = text.charAt(i);
   switch (c)
   {
    case '&': sb.append("&amp;"); break;
    case '<': sb.append("&lt;"); break;
    case '>': sb.append("&gt;"); break;
    case '"': sb.append("&quot;"); break;
    case '\'': sb.append("&#39;"); break;
    default: sb.append(c);
   }
  }
  return sb.toString();
 }

 public IUser getLockedByUser()
 {
  return _lockedByUser;
 }

 protected Document getDOM()
 {
  return _dom;
 }
 
}
