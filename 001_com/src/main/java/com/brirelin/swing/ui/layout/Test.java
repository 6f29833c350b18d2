/*
 * Shows a tabbed pane whose look-and-feel delegate places small action buttons on every tab. main
 * builds the pane with a TestPlaf holding two CloseButtonAction instances, and TestPlaf widens
 * each tab through its insets and installs TestPlafLayout. On every layout pass the layout lets
 * the base class size the tabs first. It then lazily creates a list of buttons for each tab, pins
 * them to the right edge of that tab's bounds, and takes off the buttons whose tab index is past
 * the current tab count. Pressing a button prints the number its action was built with.
 */
package com.brirelin.swing.ui.layout;

import java.awt.Color;
import java.awt.Container;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

public class Test {

  public static void main( String[] args ) {
    JTabbedPane pane = new JTabbedPane();
    // CloseButtonAction is a non-static inner class, so each instance needs an enclosing Test
    // object; the same two actions are shared by the buttons of every tab.
    pane.setUI(new TestPlaf( new Action[] {new Test().new CloseButtonAction(1),new Test().new CloseButtonAction(2)}));
    pane.add( "Panel 1", new JLabel("Content of Panel 1") );
    pane.add( "Panel 2", new JLabel("Content of Panel 2") );
    pane.add( "Panel 3", new JLabel("Content of Panel 3") );
    pane.add( "Panel 4", new JLabel("Content of Panel 4") );
    pane.add( "Panel 4", new JLabel("Content of Panel 4") );
    pane.add( "Panel 4", new JLabel("Content of Panel 4") );
    pane.add( "Panel 4", new JLabel("Content of Panel 4") );
    pane.add( "Panel 4", new JLabel("Content of Panel 4") );
    pane.add( "Panel 4", new JLabel("Content of Panel 4") );
    pane.add( "Panel 4", new JLabel("Content of Panel 4") );

    JFrame  frame = new JFrame();
    frame.getContentPane().add( pane );
    frame.setSize(400,100);
    frame.setVisible(true);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
  }

  static class TestPlaf extends BasicTabbedPaneUI {
    Action[] _actions;
    protected LayoutManager createLayoutManager() {
      return new TestPlafLayout();
    }

    public TestPlaf() {
      super();
    }

    public TestPlaf( Action[] actions ) {
      super();
      _actions = actions;
    }

    protected Insets getTabInsets( int tabPlacement, int tabIndex ) {
      // The base insets object may be shared, so it is cloned before being changed; the 40 extra
      // pixels on the right leave room for the two 20-pixel button slots the layout places there.
      Insets	defaultInsets = (Insets)super.getTabInsets( tabPlacement, tabIndex ).clone();
      defaultInsets.right += 40;
      defaultInsets.top += 4;
      defaultInsets.bottom += 4;
      return defaultInsets;
    }


  class TestPlafLayout extends TabbedPaneLayout {

    /**
     * Entry i holds the buttons of tab i, one per action; this list is only ever appended to.
     */
    ArrayList	buttonsPerTab = new ArrayList();

    public void layoutContainer( Container parent ) {
      super.layoutContainer( parent );

      // make sure we have enough ActionButtons
      while( tabPane.getTabCount() > buttonsPerTab.size() ) {
        ArrayList tabButtons = new ArrayList( 1 );
        buttonsPerTab.add(tabButtons);
        for( int i=0;i<_actions.length;i++) {
          tabButtons.add( new ActionButton(buttonsPerTab.size(), _actions[i]) );
        }
      }
      // make sure all are positioned
      Rectangle r = new Rectangle();
      int i = 0;
      for( ;i<tabPane.getTabCount();i++ ) {
        r = getTabBounds( i, r );
        ArrayList tabButtons = (ArrayList)buttonsPerTab.get(i);
        for( int t=0;t<tabButtons.size();t++ ) {
          JButton aTabButton = (JButton)tabButtons.get(t);
          // Buttons step leftwards from the right edge in 20-pixel slots: for a tab at x=10 with
          // width 100, button 0 goes to x=90 and button 1 to x=70, both 5 pixels below the tab
          // top.
          aTabButton.setLocation( r.x+r.width-20*(t+1), r.y+5 );
          if( aTabButton.getIcon() != null ) {
            aTabButton.setSize( aTabButton.getIcon().getIconWidth(), aTabButton.getIcon().getIconHeight() );
          } else {
            aTabButton.setSize(15,15);
          }
          // ActionButton is a UIResource, so JTabbedPane adds it as a plain child rather than
          // turning it into a new tab.
          tabPane.add( aTabButton );
        }
      }
      // remove the buttons of tabs that no longer exist
      for( ;i<buttonsPerTab.size();i++ ) {
        ArrayList tabButtons = (ArrayList)buttonsPerTab.get(i);
        for( int t=0;t<tabButtons.size();t++ ) {
          JButton aTabButton = (JButton)tabButtons.get(t);
          tabPane.remove( aTabButton );
        }
      }

    }

    class ActionButton extends JButton implements UIResource {

      public ActionButton(int index, Action aAction) {
        super(aAction);
        setToolTipText("Close this tab");
        setMargin(new Insets(0, 0, 0, 0));
        addMouseListener(new MouseAdapter() {
          public void mouseEntered(MouseEvent e) {
            setForeground(new Color(255, 0, 0));
          }

          public void mouseExited(MouseEvent e) {
            setForeground(new Color(0, 0, 0));
          }
        });
      }
    }
  }

  }

  public class CloseButtonAction extends AbstractAction {
    int index;
    public CloseButtonAction( int index ) {
      super("x");
      this.index = index;
    }

    public void actionPerformed( ActionEvent e ) {
      System.out.println(index);
    }
  }
}
