/*
 * A SimpleType view pairing a string editor with an "Open" button that opens the text's URL in a
 * browser. The view only displays the model value, and the typed text is used when the button is
 * pressed. An optional base URL, looked up by property name when the editor is built, is prefixed
 * to the text.
 */
package com.brirelin.swing.ui.beans;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.io.BrowserControl;
import com.brirelin.swing.ui.visualizers.AbstractSimpleTypeView;
import com.brirelin.swing.ui.visualizers.SimpleTypeStringView;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/**
 * a help launcher swing bean for defining triggers that start browsers
 * or help pages
 *
 */
public class HelpLauncherView extends AbstractSimpleTypeView implements ActionListener
{
  private SimpleTypeStringView _simpleTypeStringView;
  private String _baseURL;

  public HelpLauncherView()
  {
    this(null);
  }

  public HelpLauncherView(String baseURLPropertyName)
  {
    // This holds an application property name until createEditorComponent replaces it with that
    // property's value. If the property is missing, the name itself stays in use as the prefix.
    _baseURL = baseURLPropertyName;
  }

  protected JComponent createEditorComponent()
  {
    // The editing itself is delegated to a SimpleTypeStringView over the same model; this class
    // only adds the button and the URL handling.
    _simpleTypeStringView = new SimpleTypeStringView((SimpleType)getModel(), getModel());

    if(_baseURL != null)
    {
      String baseURL = (String) getModel().getDOM().getApplicationProperty(_baseURL);
      if(baseURL != null)
      {
        _baseURL = baseURL;
      }
    }


    JPanel editorPanel = new JPanel(new BorderLayout());

    setFirstFocusableComponent(_simpleTypeStringView.getEditorComponent());


    // Create the open button
    JPanel buttonPanel = new JPanel(new BorderLayout());
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 2, 2, 2));

    JButton openBtn = new JButton
      (GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_open", "Open"),
       BrireLinProperties.getImageIcon("com/brirelin/core/images/files/openFile_16x16.gif"));

    openBtn.addActionListener(this);

    buttonPanel.add(openBtn, BorderLayout.NORTH);

    editorPanel.add(_simpleTypeStringView.getEditorComponent(), BorderLayout.CENTER);
    editorPanel.add(buttonPanel, BorderLayout.EAST);

    _editorComponent = editorPanel;
    setEditorField(_simpleTypeStringView.getEditorField());

    return _editorComponent;
  }



  public String getText()
  {
    // The delegate's editor field is cast to JTextComponent, so reading text depends on
    // createEditorComponent having built the delegate.
    return ((JTextComponent)_simpleTypeStringView.getEditorField()).getText();
  }

  public void populateView()
  {
    String value = getValue();
    if (value == null)
      value = "";

    setText(value);
  }

  private void setText(String value)
  {
    if (value != null)
      ((JTextComponent) _simpleTypeStringView.getEditorField()).setText(value);
  }


  public void actionPerformed(ActionEvent e)
  {
    String url = getText();
    if(_baseURL != null)
    {
      if( _baseURL.endsWith("/") || getText() == null || getText().startsWith("/"))
      {
      url = _baseURL + getText();
      }
      else
      {
          url= _baseURL + "/" + getText();
      }
    }
    BrowserControl.displayURL(url);
  }


  private String getValue()
  {
    if (getModel() != null)
      return ((SimpleType) getModel()).getValue();
    else
      return null;
  }
}
