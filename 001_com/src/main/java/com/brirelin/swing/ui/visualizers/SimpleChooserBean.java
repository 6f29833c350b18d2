package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.swing.ui.tools.Dialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * This SimpleChooserBean is a example class for implementing a new Chooser component. In this case
 * a TextArea is shown.
 */
public class SimpleChooserBean extends AbstractSimpleTypeView {

  private JPanel _chooserPanel;
  private JTextField _textField;
  private JButton _showChooserButton;
  private JButton _selectButton, _cancelButton;
  private JTextArea _chooser;

  public class ButtonListener implements ActionListener {
    /**
     * This method listens to similar JButtons and displays a Component (here a JTextArea) if a
     * button is pressed.
     */
    public void actionPerformed(ActionEvent e) {
      if (e.getSource() == _showChooserButton) {
        // The panel is built once and reused, so the text area keeps its text between dialog
        // openings.
        if (_chooserPanel == null) {
          _chooserPanel = new JPanel(new BorderLayout());
          _chooserPanel.add(getChooser());
        }
        // Show the JTextArea as ComponentDialog.
        int ok = Dialog.showComponentDialog(_chooserPanel, "select");
        // Only a result of 0 copies the chooser text into the field and the model; any other
        // result leaves both unchanged.
        switch (ok) {
          case 0:
            _textField.setText(getChooser().getText());
            populateModel();

            break;

        }

      }
      if (e.getSource() == _selectButton) {

        // Set the value of the getChooser() to the TextField after pressing the select-button.One could
        // control the value of the getChooser() here and decide if the textfield
        // should be set.
        String currentValue = _chooser.getText();
        _textField.setText(currentValue);
        _textField.requestFocus();
        _chooserPanel.setVisible(false);
      }
      if (e.getSource() == _cancelButton) {

        _chooserPanel.setVisible(false);
      }
      if (e.getSource() == _textField) {

      }
    }
  }

  public SimpleChooserBean() {
    super();
  }

  public SimpleChooserBean(Type type) {
    setModel(type);
  }

  public SimpleChooserBean(Type type, Type context) {
    super(context);

    setModel(type);
  }

  protected JComponent createEditorComponent() {
    _editorComponent = new JPanel(new BorderLayout());
    _textField = new JTextField(getModelValue());
    // A one-column preferred width lets the CENTER position size the field, rather than the length
    // of its initial text.
    _textField.setColumns(1);
    _textField.addActionListener(new ButtonListener());
    _textField.addFocusListener(this);

    setEditorField(_textField);
    setFirstFocusableComponent(_textField);

    _showChooserButton = new JButton("...");
    _showChooserButton.addActionListener(new ButtonListener());
    _showChooserButton.addFocusListener(this);

    _editorComponent.add(_textField, BorderLayout.CENTER);
    _editorComponent.add(_showChooserButton, BorderLayout.EAST);

    return _editorComponent;

  }

  /**
   * Returns the textFields text.
   * 
   * @return String
   */

  public String getText() {
    return _textField.getText();
  }

  /**
   * When the text field loses focus permanently, its text is transferred to the SimpleType.
   */
  public void focusLost(FocusEvent e) {
    // Temporary focus loss, such as when a dialog or another window takes focus, does not write
    // the model; only permanent loss does.
    if (e.getSource() == _textField && !e.isTemporary()) {
      populateModel();
    }
  }

  private String getModelValue() {
    if (getModel() != null) {
      // Without a model the field starts empty.
      return ((SimpleType) getModel()).getValue();
    }
    return "";
  }

  /**
   * Shows the model value, or the XUI or schema default value if the model is empty.
   */
  public void populateView() {
    String modelValue = ((SimpleType) getModel()).getValue();

    String defaultValue = ((SimpleType) getModel()).getDefaultValue();
    String xuiDefaultValue = getStyle().getLeafDefaultValue();

    // Precedence is model value, then the XUI default, then the schema default; null and empty
    // both count as missing. The default is only displayed here, not written to the model.
    if (modelValue == null || modelValue.length() == 0) {
      if (xuiDefaultValue != null && xuiDefaultValue.length() > 0) {
        modelValue = xuiDefaultValue;
      }
      else if (defaultValue != null && defaultValue.length() > 0) {
        modelValue = defaultValue;
      }
    }

    _textField.setText(modelValue);

  }

  public void release() {
    super.release();

    // The focus listeners added in createEditorComponent are removed before the references are
    // dropped.
    if (_textField != null) {
      _textField.removeFocusListener(this);
    }
    if (_showChooserButton != null) {
      _showChooserButton.removeFocusListener(this);
    }

    _chooserPanel = null;
    _textField = null;
    _showChooserButton = null;
    _selectButton = null;
    _cancelButton = null;
    _chooser = null;
  }

  public JTextArea getChooser() {
    if (_chooser == null) {
      _chooser = new JTextArea();
    }
    return _chooser;
  }
}
