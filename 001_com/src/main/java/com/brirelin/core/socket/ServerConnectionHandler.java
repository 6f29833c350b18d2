/*
 * Serves one accepted socket on its own thread: it opens the object streams, then reads messages
 * until shut down. A connected command registers this handler with the ServerSocketHandler under
 * the client's ID. A shut-down command is echoed back and ends the loop, and any other message
 * goes to the message handler. On exit the handle is removed and the socket closed.
 */
package com.brirelin.core.socket;

import com.brirelin.core.log.LogRegistry;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.net.SocketException;

public class ServerConnectionHandler extends AbstractSocketConnectionHandler implements Runnable {
  private Socket socket;
  private ServerSocketHandler _serverSocketHandler;
  private Object _id;
  private IMessageHandler _msgHandler;

  public ServerConnectionHandler(Socket socket, ServerSocketHandler handler, IMessageHandler msgHandler) throws IOException {
    super();
    this.socket = socket;
    _serverSocketHandler = handler;
    _msgHandler = msgHandler;
    Thread t = new Thread(this);
    t.start();
  }

  public void run() {
    try {
      // The streams are opened on this thread, as the input stream waits for the client's header.
      // The input stream is created first, mirroring the client, which creates its output stream
      // first.
      setInputStream(new ObjectInputStream(socket.getInputStream()));
      setOutputStream(new ObjectOutputStream(socket.getOutputStream()));
      while (_isRunning) {
        Object message = _ois.readObject();
        if ((message != null) && message.equals(ServerSocketHandler.SHUT_DOWN_COMMAND)) {
          _isRunning = false;
          sendMessage(ServerSocketHandler.SHUT_DOWN_COMMAND);
          System.err.println("shut down received!");
        }
        else if ((message != null) && message.toString().startsWith(ServerSocketHandler.CONNECTED_COMMAND)) {
          // The command is 21 characters long, so for "connectionEstablished:abc" substring(22)
          // gives "abc". A message equal to the bare command has no character at that index, so
          // substring throws and the RuntimeException handler ends the connection.
          _id = message.toString().substring(ServerSocketHandler.CONNECTED_COMMAND.length() + 1);
          _serverSocketHandler.registerConnectionHandle(_id.toString(), ServerConnectionHandler.this);
        }
        else if (_msgHandler != null) {
          _msgHandler.handle(message);
        }
      }
    }
    catch (SocketException se) {
      se.printStackTrace();
    }
    catch (IOException e) {
      LogRegistry.getInstance().printStackTrace(e);
    }
    catch (ClassNotFoundException e) {
      LogRegistry.getInstance().printStackTrace(e);
    }
    catch (RuntimeException e) {
      LogRegistry.getInstance().printStackTrace(e);
    }

    // Reached after each caught exception as well as after a shut-down command, so these exits
    // both unregister the handle and close the socket.
    shutDown();
  }

  public void shutDown() {
    super.shutDown();
    // _id is still null if no connected command arrived; removing a null key then changes nothing,
    // because registration never stores a null key.
    _serverSocketHandler.removeConnectionHandle(_id);
    try {
      if (socket != null) {
        socket.close();
      }
    }
    catch (Exception e) {
    }
  }
}
