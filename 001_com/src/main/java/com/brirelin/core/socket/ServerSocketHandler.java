/*
 * Accepts TCP connections on a port in a background thread and gives each socket to its own
 * ServerConnectionHandler. Those handlers register themselves by client ID in a shared
 * synchronized map, through which sendMessage reaches a given client. getInstance lazily creates a
 * process-wide server on the default port and starts its accept thread.
 */
package com.brirelin.core.socket;

import com.brirelin.core.log.LogRegistry;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ServerSocketHandler implements Runnable {
  /**
   * Both commands travel as plain strings; the connected command is followed by a colon and the
   * client ID.
   */
  public final static String SHUT_DOWN_COMMAND = "shutDownConnection";
  public final static String CONNECTED_COMMAND = "connectionEstablished";
  private ServerSocket server;
  private int _port = 2004;
  private boolean _isRunning = true;
  private static ServerSocketHandler _instance;
  public static int DEFAULT_PORT = 2004;

  public Map<String, AbstractSocketConnectionHandler> connectionHandles = null;
  private IMessageHandler _msgHandler;

  public ServerSocketHandler(int port) {
    this(port, null);
  }

  public ServerSocketHandler(int port, IMessageHandler msgHandler) {
    super();
    try {
      _port = port;
      // If the port cannot be bound, the error is only logged and server stays null; run then logs
      // and stops on its first pass.
      server = new ServerSocket(_port);
      _msgHandler = msgHandler;
    }
    catch (IOException e) {
      LogRegistry.getInstance().error(getClass(), "Serversocket not able to create server (port: " + _port + "). Reason: " + e.getLocalizedMessage(), LogRegistry.FILTER_CONTEXT.Error);
    }
  }

  public static boolean hasInstance() {
    return _instance != null;
  }

  /**
   * The first call binds DEFAULT_PORT with no message handler and starts accepting, so non-command
   * messages from its clients are passed nowhere.
   */
  public static ServerSocketHandler getInstance() {
    if (_instance == null) {
      _instance = new ServerSocketHandler(DEFAULT_PORT);
      _instance.handleConnection();
    }
    return _instance;
  }

  public static void main(String[] args) {
    ServerSocketHandler example = new ServerSocketHandler(DEFAULT_PORT, new SysoutMessageHandler());
    example.handleConnection();
  }

  public int getPort() {
    return _port;
  }

  /**
   * Clears the flag that is checked between accepts and empties the handle map; open connections
   * and the server socket are not closed here.
   */
  public void shutDown() {
    _isRunning = false;
    getConnectionHandles().clear();
  }

  public synchronized Map<String, AbstractSocketConnectionHandler> getConnectionHandles() {
    if (connectionHandles == null) {
      connectionHandles = Collections.synchronizedMap(new HashMap<String, AbstractSocketConnectionHandler>());
    }
    return connectionHandles;
  }

  public void handleConnection() {
    Thread debugThread = new Thread(ServerSocketHandler.this);
    debugThread.setName("DebugSocketServer");
    debugThread.start();
  }

  public void run() {
    while (_isRunning) {
      try {
        if (server != null) {
          Socket socket = server.accept();
          try {
            new ServerConnectionHandler(socket, this, _msgHandler);
          }
          catch (Exception e) {
            LogRegistry.getInstance().error(getClass(), "Serversocket connection not set up. Reason: " + e.getLocalizedMessage(), LogRegistry.FILTER_CONTEXT.Error);
            try {
              socket.close();
            }
            catch (IOException ce) {
              // nothing more to do for this connection
            }
          }
          // Sleeps one second after every accepted connection, so roughly one connection per
          // second is taken at most.
          Thread.sleep(1000);
        }
        else {
          LogRegistry.getInstance().error(getClass(), "Serversocket no server instance exit!", LogRegistry.FILTER_CONTEXT.Error);
          this._isRunning = false;
        }
      }
      catch (IOException e) {
        LogRegistry.getInstance().error(getClass(), "Serversocket not created. Reason: " + e.getLocalizedMessage(), LogRegistry.FILTER_CONTEXT.Error);
        this._isRunning = false;
      }
      catch (InterruptedException ie) {
        LogRegistry.getInstance().error(getClass(), "Serversocket not created. Reason: " + ie.getLocalizedMessage(), LogRegistry.FILTER_CONTEXT.Error);
        this._isRunning = false;
      }
    }
  }

  public void registerConnectionHandle(String key, AbstractSocketConnectionHandler handle) {
    // A null ID, or the string "null" that a null ID becomes in the client's concatenation, maps
    // to "singleInstance", the same key sendMessage uses for a null handle.
    if ((key == null) || "null".equals(key)) {
      key = "singleInstance";
    }
    getConnectionHandles().put(key, handle);
  }

  public void removeConnectionHandle(Object key) {
    //noinspection SuspiciousMethodCalls
    getConnectionHandles().remove(key);
  }

  public void sendMessage(String handle, JSONObject message) throws IOException {
    if (message != null) {
      sendMessage(handle, message.toString());
    }
  }

  public void sendMessage(String handle, String message) throws IOException {
    if (handle == null) {
      handle = "singleInstance";
    }
    // An unknown handle sends nothing and raises no error.
    AbstractSocketConnectionHandler handler = getConnectionHandles().get(handle);
    if (handler != null) {
      handler.sendMessage(message);
    }
  }

  public StringBuffer getInfo() {
    StringBuffer sb = new StringBuffer();
    Map<String, AbstractSocketConnectionHandler> handles = getConnectionHandles();
    // Iterating a synchronized map needs the map's own lock; without it, a concurrent register or
    // remove could break the iteration.
    synchronized (handles) {
      Iterator<Map.Entry<String, AbstractSocketConnectionHandler>> jarIterator=handles.entrySet().iterator();
      while (jarIterator.hasNext()) {
        Map.Entry<String, AbstractSocketConnectionHandler> entry = jarIterator.next();
        // Keys are appended with no separator, so "a" and "b" give "ab" in map order.
        sb.append(entry.getKey());
      }
    }
    return sb;
  }
}
