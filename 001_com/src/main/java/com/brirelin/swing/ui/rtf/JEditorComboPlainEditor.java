/*
 * A plain text area that acts as its own mouse listener, showing a popup menu at the pointer on a
 * right-button popup trigger, and that reports the user's home directory and file separator from
 * system properties.
 */
package com.brirelin.swing.ui.rtf;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;

public class JEditorComboPlainEditor extends JTextArea implements MouseListener {
    
    private JPopupMenu popup = new JPopupMenu();
    private Point start;
     
     protected JMenu plainTextMenu;
     
    
    /**
     * Returns this area's own content.
     */
    public String getText() {
        
        return super.getText();
    }

      
    public void mouseExited(MouseEvent e) {};

    public void mouseEntered(MouseEvent e) {};

    public void mouseClicked(MouseEvent event) {};

    /**
     * The popup check runs on both press and release because platforms differ on which of the two
     * is the popup trigger; the button-3 mask limits it to the right button.
     */
    public void mousePressed(MouseEvent event){
      start = new Point();
      start = event.getPoint();
      if( (event.getModifiers() & event.BUTTON3_MASK)!=0 ){
      if (event.isPopupTrigger()){
              popup.show(event.getComponent(),start.x,start.y);
     }
      }
    };
    
    public void mouseReleased(MouseEvent event){
      start = new Point();
      start = event.getPoint();
      if( (event.getModifiers() & event.BUTTON3_MASK)!=0 ){
      if (event.isPopupTrigger()){
              popup.show(event.getComponent(),start.x,start.y);
     }
      }
    };
   
    
    public String getUserHome(){
      String userHome = System.getProperty("user.home");
      return userHome;
    }
    
    public String getFileSeperator(){
       String fileSep = System.getProperty("file.separator");
       return fileSep;
    }

    
}
