package com.brirelin.html.servlet.tools.lock;

import com.brirelin.core.access.IUser;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.lock.LockItem;
import com.brirelin.core.util.IntroSpectionHelper;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.servlet.tools.response.action.StatusBarMessageAction;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds per-mandant state and the static factory through which lock managers are obtained.
 */
public class AbstractResourceLockManager 
{
 protected String _mandantID;
 /**
  * Static, so shared by every mandant and manager in the JVM.
  */
 private static final Hashtable<String,IResourceLockManager> _managers = new Hashtable<String,IResourceLockManager>();
 private static IResourceLockManager factory = null;
 
 protected boolean _singleLockMode = true;
 public static final String USE_LOCK = "USE_LOCK";
 
 protected static Hashtable<String,IResourceLockManager> getManagers()
 {
  return _managers;
 } 
 
 /**
  * Joins both ids with a single space, e.g. ("doc","7") gives "doc 7".
  */
 public static String createLockID ( String id1, String id2 )
 {
  return id1 + " " + id2; 
 }
 
 /**
  * Releases every registered manager's mandant, then empties the registry.
  */
 public static void releaseAll()
 {
  if ( _managers != null )
  {
   Iterator<Map.Entry<String,IResourceLockManager>> managers = _managers.entrySet().iterator();
   Map.Entry<String,IResourceLockManager> aManagerEntry = null;
  
   while ( managers.hasNext() )
   {
	aManagerEntry = managers.next();
	aManagerEntry.getValue().releaseMandant();
   }
  }
  _managers.clear();
 }
 
 public String getMandantID()
 {
  return _mandantID;
 }
 
 /**
  * A null mandant returns null without touching the factory.
  */
 public static synchronized IResourceLockManager getManagerInstance ( String mandant )
 {
  if (mandant == null) return null;
  
  return getFactory().getInstance(mandant);
 }
 
 public void setSingleLockMode(boolean singleLockMode)
 {
  _singleLockMode = singleLockMode;
 }	 
 
 public boolean isSingleLockMode()
 {
  return _singleLockMode;
 }
 
 public void release()
 {
  //to override ...
 } 
 
 public static void setFactory(IResourceLockManager manager)
 {
  factory = manager;
 }	 
	
 /**
  * Created lazily. Until setFactory is called, a ResourceLockManager with a null mandant serves as
  * factory.
  */
 public static IResourceLockManager getFactory()
 {
  if (factory == null) 
  {//default
	factory = new ResourceLockManager(null);
  }
  return factory;
 }
 
 /**
  * Creates a lock action.
  * @param user
  * @param lockActionClass if null the default action is used
  * @param dom
  * @param lockID
  * @param li
  * @return a lock action.
  */
 public static LockedResourceStatusBarMessageAction createLockAction(IUser user, String lockActionClass, Document dom, String lockID, LockItem li)
 {
  // Builds the action by reflection, so a custom class needs a public constructor with exactly the
  // signature in paramClasses.
  if (lockActionClass == null)
  {
   lockActionClass = LockedResourceStatusBarMessageAction.class.getName();
  }
  
  String title = user.getNLS("object_readonly_title");
  
  // The order must match paramClasses. The booleans are boxed here, but Boolean.TYPE selects the
  // constructor with primitive boolean parameters.
  Object[] params = new Object[]{dom, user, li, "", "WARNING", title, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE };
  //Constructor: Document dom, IUser user, LockItem item, String message, String icon, String title, boolean isNotify, boolean automaticHide, boolean needConfirm  
  Class[]  paramClasses = new Class[]{Document.class, IUser.class, LockItem.class, String.class, String.class, String.class, Boolean.TYPE,Boolean.TYPE,Boolean.TYPE};
  
  LockedResourceStatusBarMessageAction  lockAction = (LockedResourceStatusBarMessageAction)IntroSpectionHelper.createObject(lockActionClass, paramClasses, params);
  // If reflection returns null, the built-in class is used with the same arguments.
  if (lockAction == null) 
  {//try default
   lockAction = new LockedResourceStatusBarMessageAction(dom, user, li, "", "WARNING", title, true, false, false );//default
  }
  
  return lockAction;
 }
 
 /**
  * Creates a lock action and sends its message as status bar message to the response
  * @param user
  * @param dom
  * @param li
  * @param response
  */
 public static void createLockAction(IUser user, Document dom, LockItem li, AbstractAJAXHTMLResponse response)
 {
  LockedResourceStatusBarMessageAction action = createLockAction(user, null, dom, li.getID().toString(), li);

  // Sent as an error notification.
  StatusBarMessageAction.sendMessage(user, "", action.createMessage(), false, true, HTMLConstants.NOTIFY_CLASSES.ERROR, response);
 }			
}
