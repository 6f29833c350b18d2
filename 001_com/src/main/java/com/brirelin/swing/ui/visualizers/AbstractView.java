package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.dom.Document;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ChoiceName;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.swing.ui.editor.AbstractEditorPanel;
import com.brirelin.swing.ui.tools.FocusHelper;
import com.brirelin.swing.ui.wrapper.JAXJComboBox;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Base of every Swing view. A view is a JPanel that shows one model type (with an optional
 * context) through a label and an editor component, listens to the model's property changes,
 * and is built once by {@link #build()}.
 */
public abstract class AbstractView extends JPanel implements Visualizer, PropertyChangeListener,
        FocusListener, ItemListener {

    /** color of the border of a view whose value is not valid */
    public static final Color ERROR_COLOR = Color.red;

    protected Type _model;
    protected Type _context;
    protected JComponent _editorComponent;
    protected JComponent _firstFocusableComponent;
    protected JLabel _label;
    protected JPanel _borderPanel;
    protected JPanel _visualizerPanel;
    protected Border _originalBorder;
    protected Vector _buttons = new Vector();

    private boolean _hasBeenBuilt = false;
    private boolean _isBuilding = false;
    private boolean _viewReleased = false;
    private Visualizer _parentVisualizer;
    private FormLayout _parentTableLayout;
    private JComponent _parentTablePanel;
    private boolean _allowTreeNodeHighlighting = true;
    private int _rowIndexInParentTableLayout = -1;

    public AbstractView() {
        super(new BorderLayout());
    }

    /**
     * @param context the type the model is shown in (may be null)
     */
    public AbstractView(Type context) {
        this();
        _context = context;
    }

    /**
     * @param model the type to show
     * @param context the type the model is shown in (may be null)
     */
    public AbstractView(Type model, Type context) {
        this(context);
        setModel(model);
    }

    /**
     * Builds the components once: defaultBuild, then the first populateView.
     */
    public void build() {
        if (_hasBeenBuilt || _isBuilding) {
            return;
        }
        _isBuilding = true;
        try {
            defaultBuild();
        } finally {
            _isBuilding = false;
        }
        _hasBeenBuilt = true;
        populateView();
    }

    /**
     * Creates the label, the editor component and the panel that holds them.
     */
    protected void defaultBuild() {
        setLayout(new BorderLayout());
        JComponent editor = createEditorComponent();
        if (editor != null) {
            _editorComponent = editor;
        }
        _visualizerPanel = createVisualizerPanel(getLabelPanel(createLabel()), _editorComponent);
        add(_visualizerPanel, BorderLayout.CENTER);
        StyleDefinition style = getStyle();
        if (style != null && !style.isEditable()) {
            setEditable(false);
        }
    }

    /**
     * @return the component that edits the model; null for views without one
     */
    protected JComponent createEditorComponent() {
        return null;
    }

    /**
     * Lets the enter key press the button, as the space key does.
     */
    protected void addButtonKeyListener(final AbstractButton button) {
        button.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    button.doClick();
                }
            }
        });
    }

    public boolean hasBeenBuilt() {
        return _hasBeenBuilt;
    }

    public Type getModel() {
        return _model;
    }

    /**
     * Sets the model and listens to its property changes.
     */
    public void setModel(Type model) {
        if (_model != null && _model != model && _model.getPropertyChangeSupport() != null) {
            _model.getPropertyChangeSupport().removePropertyChangeListener(this);
        }
        _model = model;
        if (_model != null && _model.getPropertyChangeSupport() != null) {
            _model.getPropertyChangeSupport().removePropertyChangeListener(this);
            _model.getPropertyChangeSupport().addPropertyChangeListener(this);
        }
    }

    public void setModel(SimpleType model) {
        setModel((Type) model);
    }

    public SimpleType getSimpleModel() {
        return (SimpleType) getModel();
    }

    public Type getContext() {
        return _context;
    }

    public void setContext(Type context) {
        _context = context;
    }

    public Document getDOM() {
        return getModel() != null ? getModel().getDOM() : null;
    }

    public StyleDefinition getStyle() {
        return getModel() != null ? getModel().getStyle() : null;
    }

    /**
     * @return the editor panel registered for the model's document, or null
     */
    public AbstractEditorPanel getEditor() {
        if (getDOM() == null) {
            return null;
        }
        return (AbstractEditorPanel) TypeVisualizerFactory.getInstance().getEditor(getDOM());
    }

    public JComponent getEditorComponent() {
        return _editorComponent;
    }

    public Visualizer getImplementation() {
        return this;
    }

    public Visualizer getParentVisualizer() {
        return _parentVisualizer;
    }

    public void setParentVisualizer(Visualizer parentVisualizer) {
        _parentVisualizer = parentVisualizer;
    }

    public int getRendererType() {
        return TypeVisualizerFactory.getInstance().getRendererType();
    }

    public boolean isViewReleased() {
        return _viewReleased;
    }

    /**
     * Creates the label of the view from the model's caption.
     */
    protected JLabel createLabel() {
        String text = "";
        if (getStyle() != null && getStyle().getLabelText() != null) {
            text = getStyle().getLabelText();
        } else if (getModel() != null) {
            text = getModel().getName();
        }
        return createLabel(text);
    }

    protected JLabel createLabel(String text) {
        return createLabel(text, true, true);
    }

    /**
     * @param text the label text
     * @param showRequired marks a required model with a trailing '*'
     * @param keep keeps the label as the view's label
     */
    protected JLabel createLabel(String text, boolean showRequired, boolean keep) {
        String labelText = text != null ? text : "";
        if (showRequired && getModel() != null && getModel().isRequired() && labelText.length() > 0) {
            labelText = labelText + " *";
        }
        JLabel label = new JLabel(labelText);
        label.setName("label");
        label.setVerticalAlignment(SwingConstants.TOP);
        if (keep) {
            _label = label;
        }
        return label;
    }

    /**
     * @return the panel that holds the label, or null if there is none
     */
    protected JComponent getLabelPanel(JComponent label) {
        if (label == null) {
            return null;
        }
        JPanel panel = new JPanel(new BorderLayout());
        panel.setName("labelPanel");
        panel.add(label, BorderLayout.NORTH);
        return panel;
    }

    /**
     * The label panel of this view (the parent of the label), or null.
     */
    public JComponent getLabelPanel() {
        if (_label != null && _label.getParent() instanceof JComponent) {
            return (JComponent) _label.getParent();
        }
        return null;
    }

    /**
     * Puts the label panel west of the editor component.
     */
    protected JPanel createVisualizerPanel(JComponent labelPanel, JComponent editor) {
        JPanel panel = new JPanel(new BorderLayout(5, 0));
        panel.setName("visualizerPanel");
        if (labelPanel != null) {
            panel.add(labelPanel, BorderLayout.WEST);
        }
        if (editor != null) {
            panel.add(editor, BorderLayout.CENTER);
        }
        return panel;
    }

    /**
     * Wraps the component in a titled border panel when the style has a caption.
     */
    protected JComponent getCaptionPanel(JComponent component) {
        StyleDefinition style = getStyle();
        if (style == null || !style.hasCaption()) {
            return component;
        }
        _borderPanel = new JPanel(new BorderLayout());
        _borderPanel.setName("captionPanel");
        _borderPanel.setBorder(BorderFactory.createTitledBorder(style.getCaptionTitleLabel()));
        _borderPanel.add(component, BorderLayout.CENTER);
        return _borderPanel;
    }

    /**
     * Puts the component into a panel with a left indent.
     */
    protected JComponent createIndentedComponent(JComponent component) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        panel.add(component, BorderLayout.CENTER);
        return panel;
    }

    /**
     * Shows a hint text above the view's content.
     */
    protected void showHint(String hintText, boolean isFormula, Color color, boolean isBold) {
        if (hintText == null) {
            return;
        }
        String text = hintText;
        if (isFormula && getModel() != null) {
            try {
                text = new FormulaExpression(getModel(), hintText).evaluate();
            } catch (FormulaException e) {
                e.printStackTrace();
            }
        }
        JLabel hint = new JLabel(text);
        hint.setName("hintLabel");
        if (color != null) {
            hint.setForeground(color);
        }
        hint.setFont(hint.getFont().deriveFont(isBold ? java.awt.Font.BOLD : java.awt.Font.PLAIN));
        add(hint, BorderLayout.NORTH);
    }

    /**
     * @return a combo box of the types derived from the abstract type (a blank entry first, for
     *         none), with the selected type chosen
     */
    public static JAXJComboBox getDerrivedTypesComboBox(ActionListener listener, Type abstractType, Type selectedType) {
        JAXJComboBox comboBox = new JAXJComboBox();
        comboBox.addItem(new ChoiceName(" ", " "));
        fillComboBox(comboBox, ChoiceName.getAbstract(abstractType), selectedType);
        if (listener != null) {
            comboBox.addActionListener(listener);
        }
        return comboBox;
    }

    /**
     * Fills the combo box with the choices of the choice model and selects the chosen type.
     *
     * @return the given combo box
     */
    public static JAXJComboBox getChoiceComboBox(JAXJComboBox comboBox, ActionListener listener, Type model,
            Type chosenType) {
        fillComboBox(comboBox, ChoiceName.get((CompositeType) model), chosenType);
        if (listener != null) {
            comboBox.addActionListener(listener);
        }
        return comboBox;
    }

    private static void fillComboBox(JAXJComboBox comboBox, ChoiceName[] names, Type selectedType) {
        for (int i = 0; names != null && i < names.length; i++) {
            comboBox.addItem(names[i]);
            if (selectedType != null && selectedType.getName().equals(names[i].getTypeName())) {
                comboBox.setSelectedItem(names[i]);
            }
        }
    }

    public JLabel getLabel() {
        return _label;
    }

    /**
     * @param rowIndex the row of this view in the parent's form layout
     */
    public void setRowIndexInParentTableLayout(int rowIndex) {
        _rowIndexInParentTableLayout = rowIndex;
    }

    /**
     * @return the row spec of a form layout row with the given size ("pref", "20px", ...)
     */
    protected RowSpec getRowSpec(String size) {
        return new RowSpec(size);
    }

    public void setParentTableLayout(FormLayout layout) {
        _parentTableLayout = layout;
    }

    public void setParentTablePanel(JComponent panel) {
        _parentTablePanel = panel;
    }

    /**
     * Default height (in pixels) of a view's row in a form layout.
     */
    protected double getDefaultComponentHeight() {
        return TypeVisualizerFactory.getInstance().evaluateDefaultComponentSize(getStyle(), getModel());
    }

    /**
     * Default height of a view's row as form layout row spec.
     */
    protected String getStringDefaultComponentHeight() {
        double height = getDefaultComponentHeight();
        return height > 0 ? ((int) height) + "px" : "pref";
    }

    public void setFirstFocusableComponent(JComponent component) {
        _firstFocusableComponent = component;
    }

    public JComponent getFirstFocusableComponent() {
        return _firstFocusableComponent;
    }

    /**
     * Moves the focus to the first focusable component of the view.
     *
     * @param later if true the focus request is queued on the event thread
     */
    public void focusFirstComponent(boolean later) {
        final Component target = _firstFocusableComponent != null ? _firstFocusableComponent : _editorComponent;
        if (target == null) {
            return;
        }
        if (later) {
            javax.swing.SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    target.requestFocusInWindow();
                }
            });
        } else {
            target.requestFocusInWindow();
        }
    }

    public void setAllowTreeNodeHighlighting(boolean allow) {
        _allowTreeNodeHighlighting = allow;
    }

    /**
     * Selects the node of the type in the editor's navigation tree.
     */
    public void highlightTreeEntry(Type type) {
        AbstractEditorPanel editor = getEditor();
        if (_allowTreeNodeHighlighting && editor != null && type != null) {
            editor.highlightTreeEntry(type);
        }
    }

    public void jumpTo() {
        FocusHelper.focus(getModel());
    }

    public void populateModel() {
    }

    public void populateView() {
    }

    public void postInitialization() {
    }

    public void markError() {
        JComponent comp = _editorComponent != null ? _editorComponent : this;
        if (_originalBorder == null) {
            _originalBorder = comp.getBorder();
        }
        comp.setBorder(BorderFactory.createLineBorder(ERROR_COLOR));
    }

    public void resetError() {
        JComponent comp = _editorComponent != null ? _editorComponent : this;
        comp.setBorder(_originalBorder);
        _originalBorder = null;
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (_editorComponent != null) {
            _editorComponent.setEnabled(enabled);
        }
        if (_label != null) {
            _label.setEnabled(enabled);
        }
    }

    public void setEditable(boolean editable) {
        setEnabled(editable);
    }

    public void setLabelColor(Color color) {
        if (_label != null) {
            _label.setForeground(color);
        }
    }

    public void setLabelText(String text) {
        if (_label != null) {
            _label.setText(text);
        }
        if (_borderPanel != null && _borderPanel.getBorder() instanceof TitledBorder) {
            ((TitledBorder) _borderPanel.getBorder()).setTitle(text);
            _borderPanel.repaint();
        }
    }

    public String getLabelText() {
        return _label != null ? _label.getText() : null;
    }

    public void setRequired(boolean required) {
        if (_label != null) {
            String text = _label.getText();
            if (required && !text.endsWith("*")) {
                _label.setText(text + " *");
            } else if (!required && text.endsWith(" *")) {
                _label.setText(text.substring(0, text.length() - 2));
            }
        }
    }

    public void setApplicationRequired(boolean required) {
        setRequired(required);
    }

    public void showLabel(boolean showLabel) {
        if (_label != null) {
            _label.setVisible(showLabel);
        }
    }

    public void removeLabel() {
        if (_label != null && _label.getParent() != null) {
            _label.getParent().remove(_label);
        }
        _label = null;
    }

    /**
     * Populates the view when the model's value changes.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (hasBeenBuilt() && evt.getSource() == getModel()) {
            populateView();
        }
    }

    public void focusGained(FocusEvent e) {
        UIController.getInstance().focusGained(e);
    }

    /**
     * Writes the editor's value into the model when the view loses the focus.
     */
    public void focusLost(FocusEvent e) {
        if (!e.isTemporary() && getModel() != null) {
            populateModel();
        }
    }

    public void itemStateChanged(ItemEvent e) {
    }

    /**
     * Drops the listeners and references of the view; it cannot be used afterwards.
     */
    public void release() {
        if (_model != null && _model.getPropertyChangeSupport() != null) {
            _model.getPropertyChangeSupport().removePropertyChangeListener(this);
        }
        _model = null;
        _context = null;
        _editorComponent = null;
        _firstFocusableComponent = null;
        _label = null;
        _borderPanel = null;
        _visualizerPanel = null;
        _buttons.clear();
        _parentVisualizer = null;
        _parentTableLayout = null;
        _parentTablePanel = null;
        _hasBeenBuilt = false;
        _viewReleased = true;
    }

    public String toString() {
        return getClass().getName() + "[" + (getModel() != null ? getModel().getName() : "") + "]";
    }
}
