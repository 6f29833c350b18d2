/*
 * Prints each received object's toString to standard output; its ID is "sysoutID_" plus its
 * creation time in milliseconds.
 */
package com.brirelin.core.socket;

public class SysoutMessageHandler implements IMessageHandler {
  String _id = System.currentTimeMillis()+"";
  public void handle(Object o) {
    System.out.println(o.toString());
  }

  public String getID() {
    return "sysoutID_"+_id;
  }
}
