/*
 * Opens a TCP socket to a host and port and hands it to a ClientSocketConnectionHandler, which
 * sets up the streams, registers the client with the server and reads replies on its own thread.
 * Outgoing messages go through that handler. sendShutDown asks the server to end the connection,
 * while shutDown closes the socket locally.
 */
package com.brirelin.core.socket;

import com.brirelin.core.log.LogRegistry;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class ClientSocketHandler {
  private InetAddress _host = null;
  private Socket _socket = null;
  private AbstractSocketConnectionHandler _handler;

  public ClientSocketHandler(IMessageHandler handler, int port) throws UnknownHostException, IOException {
    this(handler, (InetAddress)null, port);
  }
  
  public ClientSocketHandler(IMessageHandler handler, String host, int port) throws UnknownHostException, IOException {
    this(handler, InetAddress.getByName(host), port);
  }
  
  public ClientSocketHandler(IMessageHandler handler, byte[] address, int port) throws UnknownHostException, IOException {
    this(handler, InetAddress.getByAddress(address), port);
  }
  
  public ClientSocketHandler(IMessageHandler handler, InetAddress host, int port) throws UnknownHostException, IOException {
    if (host != null) {
      _host = host;
    }else {
      // A null host, as passed by the port-only constructor, falls back to the local host.
      _host = InetAddress.getLocalHost();
    }
    _socket = new Socket(_host.getHostName(), port);
    boolean connected = false;
    // If the connection handler cannot be built, the finally block closes the socket, logging only
    // a close failure, before the original exception propagates to the caller.
    try {
      _handler = new ClientSocketConnectionHandler(handler, this);
      connected = true;
    }
    finally {
      if (!connected) {
        try {
          _socket.close();
        }
        catch (IOException closeFailure) {
          LogRegistry.getInstance().printStackTrace(closeFailure);
        }
      }
    }
  }

  public Socket getSocket() {
    return _socket;
  }

  public InetAddress getHost() {
    return _host;
  }

  public void sendMessage(String message) throws IOException {
    _handler.sendMessage(message);
  }
  
  /**
   * The server answers by echoing the command and ending its side; an I/O error here is only
   * logged.
   */
  public synchronized void sendShutDown() {
    try {
      sendMessage(ServerSocketHandler.SHUT_DOWN_COMMAND);
    }
    catch (IOException e) {
      LogRegistry.getInstance().printStackTrace(e);
    }
  }
  
  public synchronized void shutDown() {
    try {
      // A failure in any step is logged and skips the steps after it; for example, if
      // shutdownInput throws, close is not reached.
      _socket.shutdownInput();
      _socket.shutdownOutput();
      _socket.close();
    }
    catch (Exception e) {
      LogRegistry.getInstance().printStackTrace(e);
    }
  }
  
  /**
   * Demo: connects to port 2004 on the host given as first argument (default "localhost"), sends
   * "0" to "39", then asks the server to shut the connection down.
   */
  public static void main(String[] args) throws UnknownHostException, IOException {
    ClientSocketHandler client = new ClientSocketHandler(new SysoutMessageHandler(), (args.length > 0) ? args[0] : "localhost", ServerSocketHandler.DEFAULT_PORT);
    for (int i=0;i<40;i++) {
      client.sendMessage(i+"");
    }
    client.sendShutDown();
  }
}
