/*
 * Holds the paired object streams of one socket connection and writes each outgoing message as a
 * single serialized String, flushing it at once. Subclasses read from _ois in a loop guarded by
 * _isRunning, and shutDown clears that flag and closes both streams.
 */
package com.brirelin.core.socket;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONObject;

public class AbstractSocketConnectionHandler {

  protected volatile ObjectOutputStream _oos;
  protected volatile ObjectInputStream _ois;
  protected volatile boolean _isRunning = true;

  protected IMessageHandler _handler;

  public void setOutputStream(ObjectOutputStream objectOutputStream) {
    _oos = objectOutputStream;
  }

  public void setInputStream(ObjectInputStream objectInputStream) {
    // An input filter that is already installed is kept; otherwise only java.lang.String is
    // accepted and every other class is rejected, so readObject throws InvalidClassException for
    // it.
    if ((objectInputStream != null) && (objectInputStream.getObjectInputFilter() == null)) {
      objectInputStream.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.String;!*"));
    }
    _ois = objectInputStream;
  }

  public void sendMessage(JSONObject message) throws IOException {
    if (message != null) {
      sendMessage(message.toString());
    }
  }

  public void sendMessage(String message) throws IOException {
    if (_oos != null) {
      _oos.writeObject(message);
      _oos.flush();
    }
  }

  public void shutDown() {
    _isRunning = false;
    try {
      if (_oos != null) {
        _oos.close();
        // Nulling the reference makes later sendMessage calls do nothing and lets a second
        // shutDown skip the close.
        _oos = null;
      }
    }
    catch (Exception e) {
    }
    try {
      if (_ois != null) {
        _ois.close();
        _ois = null;
      }
    }
    catch (Exception e) {
    }
  }
}
