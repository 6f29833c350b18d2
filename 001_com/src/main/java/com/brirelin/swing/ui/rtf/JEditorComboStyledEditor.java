package com.brirelin.swing.ui.rtf;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.rtf.RTFEditorKit;

/**
 * Styled (RTF) text editor: a text pane with the RTF editor kit and a tool bar to open and save
 * an RTF file and to set bold, italic and underline. Open and save start in the user's home
 * directory.
 */
public class JEditorComboStyledEditor {

    private JTextPane _editor;
    private File _file;

    /**
     * @return a new text pane for RTF text; it is the pane the tool bar works on
     */
    public JTextPane getNewEditor() {
        _editor = new JTextPane();
        _editor.setEditorKit(new RTFEditorKit());
        return _editor;
    }

    /**
     * @return a new tool bar with open, save, bold, italic and underline
     */
    public JToolBar getNewToolBar() {
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(new AbstractAction("Open") {
            public void actionPerformed(ActionEvent e) {
                open();
            }
        });
        toolBar.add(new AbstractAction("Save") {
            public void actionPerformed(ActionEvent e) {
                save();
            }
        });
        toolBar.addSeparator();
        toolBar.add(named(new StyledEditorKit.BoldAction(), "B"));
        toolBar.add(named(new StyledEditorKit.ItalicAction(), "I"));
        toolBar.add(named(new StyledEditorKit.UnderlineAction(), "U"));
        return toolBar;
    }

    private static AbstractAction named(AbstractAction action, String name) {
        action.putValue(AbstractAction.NAME, name);
        return action;
    }

    private JFileChooser createChooser() {
        JFileChooser chooser = new JFileChooser(_file != null ? _file.getParentFile() : new File(System.getProperty("user.home")));
        chooser.setFileFilter(new FileNameExtensionFilter("Rich Text Format (*.rtf)", "rtf"));
        return chooser;
    }

    private Component getParent() {
        return SwingUtilities.getWindowAncestor(_editor);
    }

    /**
     * Lets the user choose an RTF file and shows it.
     */
    public void open() {
        JFileChooser chooser = createChooser();
        if (chooser.showOpenDialog(getParent()) == JFileChooser.APPROVE_OPTION) {
            try {
                load(chooser.getSelectedFile());
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(getParent(), ex.getMessage(), "Open", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Saves the text into the file last used, or into a file the user chooses.
     */
    public void save() {
        File file = _file;
        if (file == null) {
            JFileChooser chooser = createChooser();
            if (chooser.showSaveDialog(getParent()) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            file = chooser.getSelectedFile();
            if (!file.getName().contains(".")) {
                file = new File(file.getParentFile(), file.getName() + ".rtf");
            }
        }
        try {
            store(file);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(getParent(), ex.getMessage(), "Save", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Reads the RTF file into the editor.
     */
    public void load(File file) throws IOException, BadLocationException {
        InputStream in = new FileInputStream(file);
        try {
            _editor.setText("");
            _editor.getEditorKit().read(in, _editor.getDocument(), 0);
        } finally {
            in.close();
        }
        _file = file;
    }

    /**
     * Writes the editor's text as RTF into the file.
     */
    public void store(File file) throws IOException, BadLocationException {
        OutputStream out = new FileOutputStream(file);
        try {
            _editor.getEditorKit().write(out, _editor.getDocument(), 0, _editor.getDocument().getLength());
        } finally {
            out.close();
        }
        _file = file;
    }
}
