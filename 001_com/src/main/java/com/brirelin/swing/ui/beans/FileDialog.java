/*
 * A file-path editor for a SimpleType model: a text field beside a localized "Select" button that
 * opens a FileSelector dialog. The model string flows to the text field in populateView and back
 * in populateModel. Choosing a file writes the result into the model, as a file: URL or a plain
 * path, and then refreshes the view. A current directory is shared between the dialog root and the
 * stored last-opened folder. defaultBuild must run before the button works, because it builds the
 * selector and attaches the button listener.
 */
package com.brirelin.swing.ui.beans;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.io.FileSelector;
import com.brirelin.swing.ui.visualizers.AbstractSimpleTypeView;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FileDialog extends AbstractSimpleTypeView {
  /**
   * When true, a chosen file is stored as a file: URL string; when false, it is stored as its
   * plain path.
   */
  private boolean _asURL = true;

  protected boolean _acceptsDirectories = false;

  private FileSelector _fileSelector = null;

  private String _suffix;

  private String _suffixDescription;

  private File _currentDirectory;

  protected JButton _selectFileButton = null;

  private JTextField _fileTextField = null;

  public FileDialog() {
    super();
  }

  public FileDialog(SimpleType simpleType) {
    super();
    setModel(simpleType);
  }

  public FileDialog(String currentDirectoryPath) {
    super();
    File directory = new File(currentDirectoryPath);
    // A path that does not exist is ignored, and the directory is then resolved later by
    // getCurrentDirectory.
    if (directory.exists())
      _currentDirectory = directory;
  }

  public FileDialog(boolean asURL) {
    super();
    _asURL = asURL;
  }

  public FileDialog(Boolean asURL) {
    super();
    _asURL = asURL.booleanValue();
  }

  public FileDialog(Boolean asURL, String suffix, String suffixDescription, boolean acceptsDirectories) {
    super();
    _suffix = suffix;
    _suffixDescription = suffixDescription;
    _acceptsDirectories = acceptsDirectories;
    _asURL = asURL.booleanValue();
  }

  protected JComponent createEditorComponent() {
    JPanel editorPanel = new JPanel(new BorderLayout());

    setFirstFocusableComponent(getFileTextField());
    _selectFileButton = new JButton(GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_select", "Select"));
    // Only the height is forced, to the default component height; the button keeps its natural
    // width.
    _selectFileButton.setPreferredSize(new Dimension((int) _selectFileButton.getPreferredSize().getWidth(), (int) getDefaultComponentHeight()));

    editorPanel.add(getFileTextField(), BorderLayout.CENTER);
    editorPanel.add(_selectFileButton, BorderLayout.EAST);

    _editorComponent = editorPanel;
    setEditorField(getFileTextField());

    return _editorComponent;
  }

  protected void defaultBuild() {
    // Directories become selectable only when _acceptsDirectories is set; otherwise the chooser is
    // limited to files.
    int cmode = JFileChooser.FILES_AND_DIRECTORIES;
    if (!_acceptsDirectories)
      cmode = JFileChooser.FILES_ONLY;

    FileSelector fileSelector = new FileSelector(GUIComponentNLS.getInstance().getNLSText(getDOM(), "dialog_fileselection", "File Selection"), cmode);

    // A null or empty suffix leaves the selector without a current filter.
    if ((_suffix != null) && (!_suffix.equals("")))
      fileSelector.setCurrentFileFilter(_suffix, _suffixDescription, _acceptsDirectories);

    setFileSelector(fileSelector);
    super.defaultBuild();

    // initActions dereferences _selectFileButton, which only createEditorComponent assigns, so
    // that must have run before this point.
    initActions();
  }

  /**
   * Adds a file filter to the file selector, if one is set.
   * 
   * @param suffix
   *          the file suffix to filter by
   * @param description
   *          human readable description <p>
   * @param allowDirectories
   *          specifies whether directories should be accepted by the filter
   */
  public void addFileFilter(String suffix, String description, boolean allowDirectories) {
    if (getFileSelector() != null)
      getFileSelector().addFileFilter(suffix, description, allowDirectories);
  }

  public void populateModel() {
    // A null model value counts as empty, so an empty text field over a null model causes no
    // write.
    String oldModelValue = getValue();
    if (oldModelValue == null)
      oldModelValue = "";

    String newValue = getText();

    // Populate model with the value from the view, only if it is changed
    if ((newValue == null) || (!oldModelValue.equals(newValue)))
      setValue(newValue);
  }

  public void populateView() {
    String value = getValue();

    if (value == null)
      value = "";

    setText(value);

    // Update file selector
    if (!value.equals("")) {
      // The path itself, file or directory, becomes the current directory; this also updates the
      // stored last-opened folder.
      File directory = new File(getValue());
      if (directory.exists())
        setCurrentDirectory(directory);
    }
  }

  private void setText(String value) {
    if (value != null)
      getFileTextField().setText(value);
  }

  private void setValue(String value) {
    ((SimpleType) getModel()).setValue(value);
  }

  private void showDialog() {
    if (getCurrentDirectory() != null)
      getFileSelector().setRootDir(getCurrentDirectory());

    // The dialog is parented to the editor window found through the model's DOM.
    getFileSelector().showOpenDialog(getModel().getDOM().getEditor().getWindow());

    // The model is written only when a file was chosen and the selection differs from before; a
    // cancelled dialog leaves it untouched.
    if ((getFileSelector().getSelectedFile() != null) && (getFileSelector().hasSelectionChanged())) {
      String currentValue = null;
      try {
        if (_asURL) {
          currentValue = getFileSelector().getSelectedFile().toString();

          // Backslashes are turned into slashes and a leading slash is ensured. For example,
          // C:\data\a.xml becomes C:/data/a.xml, then file:/C:/data/a.xml, and /home/u/a.xml
          // becomes file:/home/u/a.xml.
          currentValue = TextTools.replace(currentValue, "\\", "/");

          currentValue = new URL("file", "", currentValue.startsWith("/") ? currentValue : "/" + currentValue).toString();
        } else
          currentValue = getFileSelector().getSelectedFile().getPath();
      } catch (MalformedURLException ex) {
        // On a malformed URL, this literal text is what gets stored in the model.
        currentValue = "Wrong URL Format";
      }

      setValue(currentValue);
      // Re-reads the freshly set value into the text field and updates the current directory from
      // it.
      populateView();
    }
  }

  public void initActions() {
    // Choose Button Action
    _selectFileButton.addActionListener(new AbstractAction() {
      // A JButton's action command defaults to its label, so this compares against the same
      // localized text used to create the button. The text field is saved into the model first, so
      // typed input is not lost before the dialog overwrites it.
      public void actionPerformed(ActionEvent e) {
        // Check for right button label.
        if (e.getActionCommand().equals(GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_select", "Select"))) {
          // Populate Model
          populateModel();
          // Open dialog
          showDialog();
        }
      }
    });
  }

  private void setFileSelector(FileSelector fs) {
    _fileSelector = fs;
  }

  private FileSelector getFileSelector() {
    return _fileSelector;
  }

  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);

    if (getEditorField() != null)
      getEditorField().setEnabled(enabled);

    if (_selectFileButton != null)
      _selectFileButton.setEnabled(enabled);
  }

  public String getText() {
    if (getFileTextField() != null)
      return getFileTextField().getText();
    return null;
  }

  private String getValue() {
    if (getModel() != null)
      return ((SimpleType) getModel()).getValue();
    return null;
  }

  /**
   * The directory is resolved lazily: first the stored field, then the model value if that path
   * exists, then the last-opened folder from BrireLinProperties. Any hit is cached through
   * setCurrentDirectory.
   */
  private File getCurrentDirectory() {
    // First, try to get the current directory from the model
    if (_currentDirectory == null) {
      if (getValue() != null) {
        File file = new File(getValue());
        if (file.exists())
          setCurrentDirectory(file);
      }

      // If still no current directory, get it from the last opened folder
      if (_currentDirectory == null) {
        URL lastDirectory = BrireLinProperties.getInstance().getLastOpenedFolder();
        File file = new File(lastDirectory.getFile());

        if (file.exists())
          this.setCurrentDirectory(file);

      }
    }

    return _currentDirectory;
  }

  private void setCurrentDirectory(File newDirectory) {
    // The field is assigned before the URL conversion, so it is kept even if building the URL
    // fails.
    _currentDirectory = newDirectory;
    try {
      BrireLinProperties.getInstance().setLastOpenedFolder(newDirectory.toURL());
    } catch (MalformedURLException ex) {
    }
  }

  public void setApplicationRequired(boolean flag) {
    super.setApplicationRequired(flag);

    getModel().setApplicationRequired(flag);

    // When the application flag is cleared, the field falls back to the schema's own required
    // state of the model.
    if (!flag)
      flag = getModel().isRequired();

    setRequired(flag);
  }

  public void setRequired(boolean flag) {
    super.setRequired(flag);
    // Colours change only for editable styles. An explicit style background wins; otherwise
    // required fields use the application or schema colour and optional fields use the optional
    // colour.
    if (getFileTextField() != null && getStyle().isEditable()) {
      // Get Background color from property if set (this overrides all other
      // coloring).
      if (getStyle().getBackgroundColor() != null)
        getFileTextField().setBackground(getStyle().getBackgroundColor());
      else if (flag) {
        if (getStyle().isApplicationRequired())
          getFileTextField().setBackground(getModel().getDOM().getApplicationFieldColor());
        else
          getFileTextField().setBackground(getModel().getDOM().getSchemaRequiredFieldColor());
      } else
        getFileTextField().setBackground(getModel().getDOM().getOptionalFieldColor());
    }
  }

  /**
   * @param component
   *          The _fileTextField to set.
   */
  protected void setFileTextField(JTextField component) {
    _fileTextField = component;
  }

  /**
   * @return Returns the _fileTextField.
   */
  protected JTextField getFileTextField() {
    // The field is created lazily on first access and registers this view as its focus listener.
    // One column keeps its preferred width minimal, so the BorderLayout centre slot does the
    // sizing.
    if (_fileTextField == null) {
      _fileTextField = new JTextField();
      _fileTextField.addFocusListener(this);
      _fileTextField.setColumns(1);
    }
    return _fileTextField;
  }
}
