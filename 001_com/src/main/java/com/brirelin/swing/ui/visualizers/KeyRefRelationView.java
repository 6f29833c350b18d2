/*
 * Shows a key value as a label, with an optional button on the east side that leads to the
 * elements referring to that key. build asks the document's key/key-ref manager for the key's
 * containers and collects each container's references to the key's plain value. One reference
 * gives a jump button that focuses it, several give a button that opens a dialog listing them, and
 * none gives no button. A double click on a list entry focuses that element and hides the dialog.
 * Most Visualizer methods do nothing, and getEditorField returns the component picked for focus.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.xui.StyleDefinition;

import com.brirelin.core.dom.Document;
import com.brirelin.core.error.ValidationError;
import com.brirelin.core.schema.KeyRefException;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.schema.impl.KeyContainer;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.SimpleTypeVisualizer;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.swing.ui.tools.FocusHelper;
import com.brirelin.swing.ui.tools.GUITools;
import com.brirelin.swing.ui.wrapper.JAXJList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class KeyRefRelationView extends JPanel implements ListSelectionListener, Visualizer, SimpleTypeVisualizer, MouseListener {

    private Type _keyType = null;
    /**
     * References of the container handled last by build; jumpTo reads its first entry.
     */
    private List _allRefs = null;
    private JDialog _dialog = null;
    private JAXJList _list = null;
    /**
     * Component that getEditorField hands out: the list, the jump button, or this panel when there
     * are no references.
     */
    private JComponent _focusComp = null;
    private Visualizer _parentVisualizer = null;

    public KeyRefRelationView(Type key) {
        _keyType = key;
        build();
    }

    /**
     * The constructor calls this once the key type is set. The button chosen for a container
     * depends on how many references it holds for the key's plain value. For example, 3 references
     * give the list button and 1 gives the jump button.
     */
    @SuppressWarnings("unchecked")
    public void build() {
        List containers = _keyType.getDOM().getKeyKeyRefManager().getKeyContainer((SimpleType) _keyType, _keyType.getSchemaElement().getSchemaKeys());

        for (int c = 0; c < containers.size(); c++) {
            KeyContainer kc = (KeyContainer) containers.get(c);
            // Each container replaces _allRefs; a jump button puts back its own container's
            // references before jumpTo.
            _allRefs = kc.getAllReferencesFor(((SimpleType) _keyType).getPlainValue());
            // The anonymous listener below needs a final local, so it captures this container's
            // list here.
            final List refs = _allRefs;

            setLayout(new BorderLayout());
            add(new JLabel(_keyType.getDisplayValue()), BorderLayout.CENTER);
            JButton button = new JButton();

            if (_allRefs.size() >= 1) {
                if (_allRefs.size() > 1) {
                    // The list is kept in _list so that showDialog and mouseClicked can find it.
                    _list = new JAXJList(_allRefs);
                    // Double-click navigation comes from this view's own mouseClicked.
                    _list.addMouseListener(this);

                    KeyRefCellRenderer renderer = new KeyRefCellRenderer(_keyType);
                    _list.setCellRenderer(renderer);

                    button.setIcon(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/showList_16x16.gif"));
                    String buttonTooltip = GUIComponentNLS.getInstance().getNLSText(_keyType.getDOM(), "show_KeyReferences", "show all references");

                    button.setToolTipText(buttonTooltip);

                    button.addActionListener(new AbstractAction() {
                        public void actionPerformed(ActionEvent e) {
                            showDialog();
                        }
                    });

                    _focusComp = _list;
                } else {
                    button.setIcon(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/jump_Back12x16.gif"));

                    String buttonTooltip = GUIComponentNLS.getInstance().getNLSText(_keyType.getDOM(), "jumpTo_KeyReference", "jump to reference");

                    button.setToolTipText(buttonTooltip);

                    button.addActionListener(new AbstractAction() {
                        public void actionPerformed(ActionEvent e) {
                            _allRefs = refs;
                            jumpTo();
                        }
                    });

                    _focusComp = button;
                }
                add(button, BorderLayout.EAST);
            } else {
                // With no references no button is added, and the panel itself becomes the focus
                // component.
                _focusComp = this;
            }
        }
    }

    /**
     * Focuses the first reference. In this view it is called only from the jump button, which
     * exists only when the list has exactly one entry.
     */
    public void jumpTo() {
        FocusHelper.focus((Type) _allRefs.get(0));
    }

    /**
     * Any earlier dialog is disposed before a new one is made, so repeated clicks don't leave old
     * windows behind. The same _list instance goes into a fresh scroll pane each time.
     */
    private void showDialog() {
        String dialogTitle = GUIComponentNLS.getInstance().getNLSText(_keyType.getDOM(), "key_references", "Key references");
        if (_dialog != null) {
            _dialog.dispose();
        }
        _dialog = GUITools.createDialogFor(this, true, dialogTitle);
        JPanel p = new JPanel(new BorderLayout());
        p.add(new JScrollPane(_list), BorderLayout.CENTER);

        _dialog.getContentPane().add(p);
        _dialog.setSize(300, 200);
        _dialog.setVisible(true);
    }

    /**
     * Reacts to any JAXJList whose selection events reach it, not only _list. The selected value
     * is cast to Type before it is focused.
     */
    public void valueChanged(ListSelectionEvent e) {
        if (e.getSource() instanceof JAXJList) {
            JAXJList sourceList = (JAXJList) e.getSource();
            Type sType = (Type) sourceList.getSelectedValue();
            FocusHelper.focus(sType);

            if (_dialog != null) {
                _dialog.setVisible(false);
            }
        }
    }

    public Visualizer getParentVisualizer() {
        return _parentVisualizer;
    }

    public void setParentVisualizer(Visualizer parentVisualizer) {
        _parentVisualizer = parentVisualizer;
    }

    /**
     * The style comes from the key type itself, since this view keeps no context.
     */
    public StyleDefinition getStyle() {
        return _keyType.getStyle();
    }

    public Type getContext() {
        return null;
    }

    public boolean isViewReleased() {
        return false;
    }

    public void setContext(Type type) {
        // not used
    }

    public Visualizer getImplementation() {
        return null;
    }

    public String getLabelText() {
        return null;
    }

    public Type getModel() {
        return _keyType;
    }

    public String getText() {
        return _keyType.getDisplayValue();
    }

    public void markError() {
        // not used
    }

    public void populateModel() {
        // not used

    }

    public void populateView() {
        // not used
    }

    public void release() {
        // not used
    }

    public void removeLabel() {
        // not used
    }

    public void resetError() {
        // not used
    }

    public void setApplicationRequired(boolean required) {
        // not used
    }

    public void setEditable(boolean enabled) {
        // not used
    }

    public void setLabelColor(Color color) {
        // not used
    }

    public void setLabelText(String text) {
        // not used
    }

    /**
     * Replacing the model does not rebuild the panel; the label and button still reflect the type
     * used in build.
     */
    public void setModel(Type type) {
        _keyType = type;
    }

    public void setRequired(boolean required) {
        // not used
    }

    public void showLabel(boolean show) {
        // not used
    }

    /**
     * Returns the list, the jump button or this panel, as set for the last container handled in
     * build. It is null if build found no containers.
     */
    public JComponent getEditorField() {
        return _focusComp;
    }

    public void postInitialization() {
        // not used
    }

    public int getRendererType() {
        return 1;
    }

    /**
     * Reports a failed deletion according to the exception's cause. A KeyRefException carrying
     * references lists them, rendered by TypeXPathListCellRenderer, in an error dialog where a
     * double click focuses an entry. A ValidationException is added to the error controller. Any
     * other cause shows the exception message under the deletion dialog title. A KeyRefException
     * without references shows nothing.
     */
    public static void handleDeleteError(Exception e, Document dom) {
        String dialogTitle = GUIComponentNLS.getInstance().getNLSText(dom, "dialog_deletion_confirmation", "Delete Selected Item");

        if (e.getCause() instanceof KeyRefException) {
            KeyRefException keyRefEx = (KeyRefException)e.getCause();

            if (keyRefEx.getReferences() != null) {
                final JAXJList refList = new JAXJList(keyRefEx.getReferences());
                refList.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        if (e.getClickCount() >= 2) {
                            if (e.getSource() == refList) {
                                JAXJList sourceList = (JAXJList) e.getSource();
                                Type sType = (Type) sourceList.getSelectedValue();
                                FocusHelper.focus(sType);
                            }
                        }
                    }
                });

                refList.setCellRenderer(new TypeXPathListCellRenderer());

                // The horizontal scrollbar is always shown so that long entries can be scrolled;
                // the preferred size is 300 by 100.
                JScrollPane scroller = new JScrollPane(refList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
                scroller.setPreferredSize(new Dimension(300, 100));

                JOptionPane.showMessageDialog(dom.getEditor().getWindow(), scroller, "Key has open references to:", JOptionPane.ERROR_MESSAGE);
            }
        } else if (e.getCause() instanceof ValidationException){
            final ValidationException ve = (ValidationException)e.getCause();
            // The error is recorded in the document of the exception's source element, not in the
            // dom passed in.
            ve.getSource().getDOM().getController().getErrorController().addError(new ValidationError(ve, ve.getSource()));
        } else {
            JOptionPane.showMessageDialog(dom.getEditor().getWindow(), e.getMessage(), dialogTitle, JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * A double click on _list focuses the selected reference and hides the dialog if one exists;
     * single clicks only change the selection.
     */
    public void mouseClicked(MouseEvent e) {

        if (e.getClickCount() >= 2) {
            if (e.getSource() == _list) {
                JAXJList sourceList = (JAXJList) e.getSource();
                Type sType = (Type) sourceList.getSelectedValue();
                FocusHelper.focus(sType);

                if (_dialog != null) {
                    _dialog.setVisible(false);
                }
            }
        }
    }

    public void mouseEntered(MouseEvent e) {
        // not used
    }

    public void mouseExited(MouseEvent e) {
        // not used
    }

    public void mousePressed(MouseEvent e) {
        // not used
    }

    public void mouseReleased(MouseEvent e) {
        // not used
    }

	/**
	 * Returns the same component as getEditorField.
	 */
	public JComponent getEditorComponent() {
		return getEditorField();
	}

}
