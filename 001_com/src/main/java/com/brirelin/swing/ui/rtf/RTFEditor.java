/*
 * An RTF editing view built on SimpleTypeStringView: createEditorComponent wraps a styled text
 * pane from JEditorComboStyledEditor in a scroll pane under that editor's toolbar and records the
 * pane as the edit field. setText passes content straight to the pane, while getText serialises
 * the whole document back through the pane's editor kit. main is a standalone demo that can load a
 * file named on the command line and shows it in a frame.
 */
package com.brirelin.swing.ui.rtf;

import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.URLHelper;
import com.brirelin.swing.ui.visualizers.SimpleTypeStringView;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.border.EtchedBorder;
import javax.swing.text.Document;

public class RTFEditor extends SimpleTypeStringView {

  private JEditorComboStyledEditor _styledEditor;

  private JTextPane _textPane;
  private int _defaultHeight;

  public RTFEditor() {
    // Defaults to a preferred height of 300 pixels.
    this(300);
  }

  public RTFEditor( int defaultHeight ) {
    super();
    _defaultHeight = defaultHeight;
  }
  protected JComponent createEditorComponent() {

    JPanel component = new JPanel( new BorderLayout() );

    _styledEditor = new JEditorComboStyledEditor();
    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new BorderLayout());
    JPanel bottomRTFPanel = new JPanel();
    bottomRTFPanel.setLayout(new GridLayout(1, 4));
    bottomRTFPanel.setBorder(new EtchedBorder());

    setEditorField( _styledEditor.getNewEditor() );

    JScrollPane scroller = new JScrollPane(getEditorField());


    JToolBar toolBar = _styledEditor.getNewToolBar();
    mainPanel.add(scroller);
    mainPanel.add(toolBar, BorderLayout.NORTH);

    component.add(mainPanel, BorderLayout.CENTER);

    // The editor field is the pane from getNewEditor, cast to JTextPane; this view listens to its
    // focus, and it is the first component to receive focus.
    _textPane = (JTextPane)getEditorField();
    _textPane.addFocusListener( this );

    _editorComponent = component;
    _firstFocusableComponent = _textPane;

    // Width is fixed at 300; only the height comes from the constructor.
    component.setPreferredSize( new Dimension( 300, _defaultHeight) );

    return component;
  }

  public static void main( String[] args ) {
    String rtfName = null;
    String rtfContent = null;
    if( args.length == 1 ) {
      rtfName = args[0];
      URL url = URLHelper.getUserURL(rtfName);
      InputStream is = null;
      try {
        is = BrireLinProperties.getInstance().getURLResolver().resolveURL(url);
        BufferedReader in = new BufferedReader( new InputStreamReader( is ) );
        int index = 0;
        // available() gives only the starting size; with a value of 0, the first character grows
        // the array to 0*2+16 = 16 slots, then to 48, 112 and so on.
        char[] data = new char[is.available()];
        while( true ) {
          int ch = in.read();
          if( ch == -1 ) {
            rtfContent = new String( data, 0, index );
            break;
          } else {
            // available() is only an estimate, so grow the buffer when needed
            if( index == data.length ) {
              data = Arrays.copyOf( data, data.length * 2 + 16 );
            }
            data[index] = (char)ch;
          }
          index++;
        }
        in.close();
      } catch( IOException ex ) {
        ex.printStackTrace();
      } finally {
        if( is != null ) {
          try {
            is.close();
          } catch( IOException ex ) {
          }
        }
      }
    }

    JFrame frame = new JFrame();
    frame.getContentPane().setLayout( new BorderLayout());
    RTFEditor rtfEditor = new RTFEditor( 500 );
    // setText uses _textPane, which createEditorComponent assigns, so content is set only after
    // build().
    rtfEditor.build();
    if( rtfContent != null ) {
      rtfEditor.setText(rtfContent);
    }
    frame.getContentPane().add( rtfEditor, BorderLayout.CENTER );
    frame.setSize(400,400);
    frame.setVisible( true );
  }

  public void setText( String text ) {
    _textPane.setText(text);
  }

  public void propertyChange( PropertyChangeEvent evt ) {
  }


  public String getText() {
    String text = null;
    try {
      Document doc = _textPane.getDocument();
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      // Writes the whole document, from offset 0 to its length, in the editor kit's format, then
      // decodes the bytes with the platform default charset; any failure leaves the result null.
      _textPane.getEditorKit().write( os, doc, 0, doc.getLength() );
      text = os.toString();
    } catch( Exception ex ) {
    }
    return text;
  }
}
