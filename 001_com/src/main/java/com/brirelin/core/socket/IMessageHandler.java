/*
 * Receives each non-command message object and supplies the ID a client announces when connecting.
 */
package com.brirelin.core.socket;

public interface IMessageHandler {
  public void handle(Object o);
  public String getID();
}
