package com.brirelin.core.ui;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Hashtable;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/** This class makes Windows and InternalFrames interchangeable (a kind of Bridge Design Pattern)
 *  By substituting the Window event handling by the InternalFrame event handling
 */
public class WindowWrapper {
  /**
   * Each constructor sets exactly one of the two holders and the other stays null. Every method
   * branches on which one is present.
   */
  private Window _windowHolder;

  private JInternalFrame _IFrameHolder;

  /**
   * Maps each WindowListener to the InternalFrameEventDelegate built for it, so removal can find
   * and unregister that same adapter instance. A second add of the same listener is ignored, so a
   * later remove unregisters its only adapter.
   */
  Hashtable _iFrameDelegates;

  Hashtable _windowDelegate;

  public WindowWrapper(JInternalFrame internalFrame) {
    _IFrameHolder = internalFrame;
  }
  
  public WindowWrapper(Window window){
    _windowHolder = window;
  }
  
  /**
   * Synchronized so that the lookup, the map removal and the unregistering happen together for one
   * wrapper.
   */
  public synchronized void removeWindowListener(WindowListener l){
    // Null is ignored. Hashtable throws NullPointerException on a null key.
    if(l == null){
      return;
    }
    if(_windowHolder != null){
      _windowHolder.removeWindowListener(l);
    } else if(_IFrameHolder != null){
      // Only listeners added through addWindowListener have an adapter. Any other listener is
      // ignored here.
      if(getIFrameDelegates().get(l) !=null){
        InternalFrameEventDelegate iFrameDelegate =(InternalFrameEventDelegate) getIFrameDelegates().get(l);
        getIFrameDelegates().remove(l);
        _IFrameHolder.removeInternalFrameListener(iFrameDelegate);
      }
    }
  }
  
  public synchronized void addWindowListener(WindowListener l){
    if(l == null){
      return;
    }
    if(_windowHolder != null){
      _windowHolder.addWindowListener(l);
    } else if(_IFrameHolder != null){
      if(getIFrameDelegates().get(l) != null){
        return;
      }
      // A new adapter on the first add forwards each internal-frame callback to the WindowListener.
      InternalFrameEventDelegate iFrameDelegate = new InternalFrameEventDelegate(l);
      getIFrameDelegates().put(l, iFrameDelegate);
      _IFrameHolder.addInternalFrameListener(iFrameDelegate);
    }
  }
  
  
  public synchronized void removeInteralFrameListener(InternalFrameListener l){
    if(l == null){
      return;
    }
    if(_IFrameHolder != null){
      _IFrameHolder.removeInternalFrameListener(l);
    } else if(_windowHolder != null){
      if(getWindowDelegates().get(l) != null){
        WindowEventDelegate windowDelegate = (WindowEventDelegate)getWindowDelegates().get(l);
        getWindowDelegates().remove(l);
        _windowHolder.removeWindowListener(windowDelegate);
      }
    }
  }
  
  public synchronized void addInternalFrameListener(InternalFrameListener l){
    if(l == null){
      return;
    }
    if(_IFrameHolder != null){
      _IFrameHolder.addInternalFrameListener(l);
    } else if(_windowHolder != null){
      WindowEventDelegate windowDelegate = new WindowEventDelegate(l);
      getWindowDelegates().put(l, windowDelegate);
      _windowHolder.addWindowListener(windowDelegate);
    }
  }
  
  /**
   * Created lazily, so a wrapper that never crosses event types never allocates a map. The initial
   * capacity of 5 grows as needed.
   */
  private Hashtable getIFrameDelegates(){
    if(_iFrameDelegates == null){
      _iFrameDelegates = new Hashtable(5);
    }
    return _iFrameDelegates;
  }
  
  private Hashtable getWindowDelegates(){
    if(_windowDelegate == null){
      _windowDelegate= new Hashtable(5);
    }
    return _windowDelegate;
  }
  
  
  /**
   * Returns the internal frame when one is set, otherwise the window.
   */
  public Component getHolder(){
    if(_IFrameHolder != null){
      return _IFrameHolder;
    }
    return _windowHolder;
  }
  
  /**
   * Inner, non-static class. The incoming event is not passed on: each callback builds a new event
   * whose id matches that callback.
   */
  class WindowEventDelegate implements WindowListener
  {
    InternalFrameListener _IFrameListener;

    /** This mode has no internal frame, so one that is never shown stands in as the events' source. */
    JInternalFrame _eventSource = new JInternalFrame();
    
    public WindowEventDelegate(InternalFrameListener iFrameListener) {
      super();
      _IFrameListener = iFrameListener;
    }

    public  void windowActivated(WindowEvent e){
      _IFrameListener.internalFrameActivated( new InternalFrameEvent(_eventSource, InternalFrameEvent.INTERNAL_FRAME_ACTIVATED));
    }
    
    /** Invoked when a window has been closed.
     */
    public  void windowClosed(WindowEvent e){
      _IFrameListener.internalFrameClosed( new InternalFrameEvent(_eventSource, InternalFrameEvent.INTERNAL_FRAME_CLOSED));
    }
    
    /** Invoked when the window is set to be closed.
     */
    public  void windowClosing(WindowEvent e){
      _IFrameListener.internalFrameClosing( new InternalFrameEvent(_eventSource, InternalFrameEvent.INTERNAL_FRAME_CLOSING));
    }
    
    /** Invoked when a Window is no longer the focused Window.
     */
    public  void windowDeactivated(WindowEvent e){
      _IFrameListener.internalFrameDeactivated( new InternalFrameEvent(_eventSource, InternalFrameEvent.INTERNAL_FRAME_DEACTIVATED));
    }
    
    /** Invoked when a window is changed from a minimized to normal state.
     */
    public  void windowDeiconified(WindowEvent e){
      _IFrameListener.internalFrameDeiconified( new InternalFrameEvent(_eventSource, InternalFrameEvent.INTERNAL_FRAME_DEICONIFIED));
    }
    
    /** Invoked when a window is changed from a normal to minimized state.
     */
    public  void windowIconified(WindowEvent e){
      _IFrameListener.internalFrameIconified( new InternalFrameEvent(_eventSource, InternalFrameEvent.INTERNAL_FRAME_ICONIFIED));
    }
    
    /** Invoked when a window is first made visible.
     */
    public  void windowOpened(WindowEvent e){
      _IFrameListener.internalFrameOpened( new InternalFrameEvent(_eventSource, InternalFrameEvent.INTERNAL_FRAME_OPENED));
    }
  }

  /**
   * Same bridging in the opposite direction, from internal-frame callbacks to a WindowListener.
   */
  class InternalFrameEventDelegate implements InternalFrameListener{

    WindowListener _windowListener;

    /**
     * This mode has no window, so one that is never shown stands in as the events' source. It is
     * made at the first event, as no window can be made where there is no display.
     */
    Window _eventSource;
    
    public InternalFrameEventDelegate(WindowListener windowListener) {
      super();
      _windowListener = windowListener;
    }

    private Window getEventSource() {
      if(_eventSource == null){
        _eventSource = new Window((Window) null);
      }
      return _eventSource;
    }

    public void internalFrameActivated(InternalFrameEvent e) {
      _windowListener.windowActivated( new WindowEvent(getEventSource(), WindowEvent.WINDOW_ACTIVATED));
    }

    public void internalFrameClosed(InternalFrameEvent e) {
      _windowListener.windowClosed( new WindowEvent(getEventSource(), WindowEvent.WINDOW_CLOSED));
    }

    public void internalFrameClosing(InternalFrameEvent e) {
      _windowListener.windowClosing( new WindowEvent(getEventSource(), WindowEvent.WINDOW_CLOSING));
    }

    public void internalFrameDeactivated(InternalFrameEvent e) {
      _windowListener.windowDeactivated( new WindowEvent(getEventSource(), WindowEvent.WINDOW_DEACTIVATED));
    }

    public void internalFrameDeiconified(InternalFrameEvent e) {
      _windowListener.windowDeiconified( new WindowEvent(getEventSource(), WindowEvent.WINDOW_DEICONIFIED));
    }

    public void internalFrameIconified(InternalFrameEvent e) {
      _windowListener.windowIconified( new WindowEvent(getEventSource(), WindowEvent.WINDOW_ICONIFIED));
    }

    public void internalFrameOpened(InternalFrameEvent e) {
      _windowListener.windowOpened( new WindowEvent(getEventSource(), WindowEvent.WINDOW_OPENED));
    }
    
  }
}
