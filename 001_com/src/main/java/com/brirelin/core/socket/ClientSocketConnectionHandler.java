/*
 * Client side of a connection: the first constructor opens the object streams on the socket,
 * announces the client's ID to the server and starts a reader thread. That thread passes each
 * received object to the message handler until a shut-down command or a closed stream ends it.
 */
package com.brirelin.core.socket;

import com.brirelin.core.log.LogRegistry;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.SocketException;

public class ClientSocketConnectionHandler extends AbstractSocketConnectionHandler implements Runnable {
  protected ClientSocketHandler _conHandler;

  /**
   * Default ctor with connection setup.
   *
   * @param handler
   * @param conHandler
   * @throws IOException
   */
  public ClientSocketConnectionHandler(IMessageHandler handler, ClientSocketHandler conHandler) throws IOException {
    super();
    _handler = handler;
    _conHandler = conHandler;
    // The output stream is created before the input stream because ObjectInputStream blocks until
    // the peer's stream header arrives; the server opens its input first, so the headers cross
    // without both sides waiting.
    setOutputStream(new ObjectOutputStream(conHandler.getSocket().getOutputStream()));
    setInputStream(new ObjectInputStream(conHandler.getSocket().getInputStream()));
    // Sends for example "connectionEstablished:sysoutID_42", and the server registers this
    // connection under the text after the colon.
    sendMessage(ServerSocketHandler.CONNECTED_COMMAND + ":" + handler.getID());
    Thread t = new Thread(this);
    t.setName(this.getClass().getName());
    t.start();
  }

  /**
   * Sets only the handler; with no streams, sendMessage has no effect.
   */
  public ClientSocketConnectionHandler(IMessageHandler handler) {
    super();
    _handler = handler;
  }

  /**
   * Reads until shut down. A SocketException or end of stream ends the loop, while other IOExceptions are logged
   * and reading continues.
   */
  public void run() {
    Object ro = null;
    while (_isRunning) {
      try {
        ro = _ois.readObject();
        if (ro.equals(ServerSocketHandler.SHUT_DOWN_COMMAND)) {
          System.err.println("shut down received!");
          shutDown();
        }
        else {
          _handler.handle(ro);
        }
      }
      catch (ClassNotFoundException e) {
      }
      catch (SocketException e) {
        shutDown();
      }
      catch (EOFException e) {
        shutDown();
      }
      catch (IOException e) {
        // This branch also catches InvalidClassException from the String-only input filter, so a
        // rejected object is logged and reading goes on; an unknown class is skipped silently
        // above.
        LogRegistry.getInstance().printStackTrace(e);
      }
    }
    // Runs again even when the loop ended through an earlier shutDown; the null checks there make
    // the repeat harmless.
    shutDown();
  }
}
