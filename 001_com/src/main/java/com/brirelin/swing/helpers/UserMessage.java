/*
 * Static helpers that show a modal error, information or warning dialog; each one creates a titled
 * JFrame that is never shown, uses it as the dialog's parent, and disposes of it afterwards.
 */
package com.brirelin.swing.helpers;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class UserMessage
{
  public static void showErrorMessage(String frameTitle, String message)
  {
    JFrame frame = new JFrame(frameTitle);
    // showMessageDialog blocks until the user closes the dialog, so the frame is disposed of only
    // after that.
    JOptionPane.showMessageDialog(frame, message, frameTitle, JOptionPane.ERROR_MESSAGE);
    frame.dispose();
  }
  
  public static void showInfoMessage(String frameTitle, String message)
  {
    JFrame frame = new JFrame(frameTitle);
    JOptionPane.showMessageDialog(frame, message, frameTitle, JOptionPane.INFORMATION_MESSAGE);
    frame.dispose();
  }

  public static void showWarningMessage(String frameTitle, String message)
  {
    JFrame frame = new JFrame(frameTitle);
    JOptionPane.showMessageDialog(frame, message, frameTitle, JOptionPane.WARNING_MESSAGE);
    frame.dispose();
  }
}
