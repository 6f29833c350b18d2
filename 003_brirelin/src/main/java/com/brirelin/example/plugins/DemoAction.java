/*
 * Shows an info message with the event source's value when the rule engine runs this action. The
 * value is HTML-escaped before it goes into the message. release keeps no state and does nothing.
 */
package com.brirelin.example.plugins;

import com.brirelin.core.dom.Document;
import com.brirelin.core.rule.Action;
import com.brirelin.core.type.Type;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;

import java.util.EventObject;

public class DemoAction implements Action {

  /**
   * Ignores target and event, and posts the message to the source's own DOM. The value is escaped
   * because the message text is HTML, so a typed <i> shows as literal text and does not change the
   * markup.
   */
  @Override
  public void perform(Type eventSource, Type target, EventObject event) {
    // here comes your action implementation...
    AJAXHTMLResponse.setMessage(eventSource.getDOM(), "info", "Hallo, ich bin eine eigene Aktion...<br/>Der eingegebene Wert ist: "
        + escapeHtml(eventSource.getValue()), "Aktionstitle", true);
  }

  /**
   * Escapes the five HTML-special characters, and null becomes the text "null" through
   * String.valueOf. Example: a<b becomes a&lt;b.
   */
  private static String escapeHtml(Object value) {
    String text = String.valueOf(value);
    // The input length is a lower bound for the capacity, since escaping only lengthens the text.
    StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
      case '<':
        sb.append("&lt;");
        break;
      case '>':
        sb.append("&gt;");
        break;
      case '&':
        sb.append("&amp;");
        break;
      case '"':
        sb.append("&quot;");
        break;
      case '\'':
        sb.append("&#39;");
        break;
      default:
        sb.append(c);
      }
    }
    return sb.toString();
  }

  @Override
  public void release(Document dom) {
  }

}
