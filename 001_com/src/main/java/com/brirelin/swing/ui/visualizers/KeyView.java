/*
 * Edits a key value and shows the elements that refer to it. createEditorComponent puts either a
 * text field or, for an enumeration style, a choice combobox in a panel. It adds a jump button for
 * exactly one reference or a list button for several, then registers the view with the document's
 * key/key-ref manager. Key or key-ref events that name one of the model's schema keys rebuild the
 * button through updateEditorComponent. getRefs gathers references from every key container into
 * _allRefs, which jumpTo, showDialog and the list model read. release removes the listeners
 * registered here.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.KeyRefException;
import com.brirelin.core.schema.SchemaKey;
import com.brirelin.core.schema.impl.KeyContainer;
import com.brirelin.core.schema.impl.KeyDefinition;
import com.brirelin.core.schema.impl.KeyKeyRefEvent;
import com.brirelin.core.schema.impl.KeyKeyRefListener;
import com.brirelin.core.type.ListModificationException;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ChoiceName;
import com.brirelin.core.ui.SimpleTypeVisualizer;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.sort.FastQSort;
import com.brirelin.swing.helpers.StringDocument;
import com.brirelin.swing.ui.tools.FocusHelper;
import com.brirelin.swing.ui.tools.GUITools;
import com.brirelin.swing.ui.wrapper.JAXJButton;
import com.brirelin.swing.ui.wrapper.JAXJComboBox;
import com.brirelin.swing.ui.wrapper.JAXJDialog;
import com.brirelin.swing.ui.wrapper.JAXJList;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

public class KeyView extends AbstractSimpleTypeView implements SimpleTypeVisualizer, MouseListener, KeyKeyRefListener {



    /**
     * References to the current key value, refreshed by each getRefs call and sorted when the
     * dialog opens.
     */
    private Vector _allRefs = null;
    
    private JAXJDialog _dialog = null;
    
    private JAXJList _list = null;

    /**
     * Button currently in the east slot, kept so updateEditorComponent can remove it before adding
     * a new one.
     */
    private JAXJButton _button = null;

    private JComponent _lineEditor = null;
    
    /**
     * Set in createEditorComponent; it decides whether getText, populateView and itemStateChanged
     * treat _lineEditor as a combobox or a text field.
     */
    private boolean _useCombobox = false;
    
    /*
     * Empty constructor. setModel has to be called
     */
    public KeyView() {
        super();
    }

    /**
     * Constructor
     *
     * @param type
     *            Model
     * @param context
     *            Context
     */
    public KeyView(SimpleType type, Type context) {
        super(context);
        setModel( type);
    }

    /**
     * Constructor with model
     *
     * @param type
     *            Model
     */
    public KeyView(SimpleType type) {
        setModel( type);
    }

    /**
     * Merges the references of all containers for the model's schema keys into a new vector, and
     * also stores that vector in _allRefs. For example, containers holding 2 and 1 references give
     * 3 entries.
     */
    private Vector getRefs(){
        Vector refs = new Vector(); 
        List containers = getDOM().getKeyKeyRefManager().getKeyContainer(
                (SimpleType)getModel(),
                getModel().getSchemaElement().getSchemaKeys());

        for(int c = 0; c < containers.size(); c++){
            KeyContainer kc = (KeyContainer)containers.get(c);
            refs.addAll(kc.getAllReferencesFor(((SimpleType)getModel()).getPlainValue()));
        }
        _allRefs = refs;
        return refs;
    }

    private JAXJButton createJumpButton(){
        JAXJButton button = new JAXJButton();
        button.setPreferredSize(new Dimension(22,16));
        button.setIcon(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/jump_Back12x16.gif"));
        String buttonTooltip = GUIComponentNLS.getInstance().getNLSText(getDOM(),"jumpTo_KeyReference","jump to reference");
        button.setToolTipText(buttonTooltip);

        button.addActionListener(new AbstractAction(){
            public void actionPerformed(ActionEvent e) {
                jumpTo();
            }
        });
        return button;
    }
    /**
     * Builds a new _list over whatever _allRefs holds at the time, so getRefs must have run first.
     * showDialog later gives the list a model that reads _allRefs.
     */
    protected JAXJButton createShowRefsButton(){
        JAXJButton button = new JAXJButton();
        button.setPreferredSize(new Dimension(22,16));
        _list = new JAXJList(_allRefs);
        _list.addMouseListener(this);

        KeyRefCellRenderer renderer = new KeyRefCellRenderer(getModel());
        _list.setCellRenderer(renderer);

        button.setIcon(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/showList_16x16.gif"));
        String buttonTooltip = GUIComponentNLS.getInstance().getNLSText(getDOM(),"show_KeyReferences","show all references");

        button.setToolTipText(buttonTooltip);

        button.addActionListener(new AbstractAction(){
            public void actionPerformed(ActionEvent e) {
                showDialog();
            }
        });
        return button;
    }

    /**
     * Focuses the first reference. It is called from the jump button, which exists only while
     * there is exactly one reference.
     */
    public void jumpTo(){
        FocusHelper.focus((Type)_allRefs.get(0));
    }

    /**
     * Sorts the vector in place with StringUtil's natural type XPath comparator. On any exception
     * it logs a warning and returns the vector in whatever order the sort left it.
     */
    private Vector sort(Vector toSort) {
        FastQSort qSort = new FastQSort();
        try {
            qSort.sort(toSort, StringUtil.getNaturalTypeXPathComparator(), 0);
        } catch(Exception e){
        	LogRegistry.getInstance().warn(getClass(),"sort failed:" + e.getMessage());
        }
        return toSort;
    }
    
    /**
     * A new dialog is created on each call. References are fetched again and sorted, so the list
     * reflects the current state even if it changed after the button was made.
     */
    private void showDialog(){
        String dialogTitle = GUIComponentNLS.getInstance().getNLSText(getDOM(),"key_references","Key references");
        _dialog = GUITools.createDialogFor(this, true,dialogTitle);
        
        _allRefs = sort(getRefs());
        // The anonymous model reads the _allRefs field on every call, so it follows whatever
        // vector the field holds later, not only the one sorted here.
        _list.setModel(new AbstractListModel(){
            public int getSize() {
                return _allRefs.size();
            }

            public Object getElementAt(int i) {
                return _allRefs.elementAt(i);
            }
        });
        JPanel p = new JPanel(new BorderLayout());
        p.add(new JScrollPane(_list),BorderLayout.CENTER);
        
        _dialog.getContentPane().add(p);
        _dialog.setSize(300,200);
        
        _dialog.setCloseAtEscape();
        _dialog.showCentered();
    }
    
    /**
     * Reports a failed list modification. If the cause is a KeyRefException with references, they
     * are listed in an error dialog. Any other cause, including a KeyRefException without
     * references, shows the exception message under the deletion title.
     */
    public static void handleKeyError(ListModificationException e, Document dom) {
        String dialogTitle = GUIComponentNLS.getInstance().getNLSText(dom,"dialog_deletion_confirmation","Delete Selected Item");

        if (e.getCause() instanceof KeyRefException) {
            KeyRefException keyRefEx = (KeyRefException)e.getCause();

            if (keyRefEx.getReferences() != null) {
                final JAXJList refList = new JAXJList(keyRefEx.getReferences());
                
                refList.setCellRenderer(new TypeXPathListCellRenderer());
                
                refList.addMouseListener(new MouseAdapter(){
                    public void mouseClicked(MouseEvent e) {
                        if(e.getClickCount() >= 2){

                            JAXJList sourceList = (JAXJList)e.getSource();
                            
                            Type sType = (Type)sourceList.getSelectedValue();
                            
                            FocusHelper.focus(sType);
                            
                            // The root of the list is the dialog the option pane created, so
                            // hiding it closes the message after navigation.
                            Component root = SwingUtilities.getRoot(sourceList);
                            
                            root.setVisible(false);
                        }
                    }
                });
                JScrollPane scroller = new JScrollPane(refList,
                        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
                scroller.setPreferredSize(new Dimension(300,100));
                
                JOptionPane.showMessageDialog(dom.getEditor().getWindow(),
                                              scroller,
                                              "Key has open references to:",
                                              JOptionPane.ERROR_MESSAGE);
            }
        } else {
            JOptionPane.showMessageDialog(dom.getEditor().getWindow(), e.getMessage(), dialogTitle, JOptionPane.ERROR_MESSAGE);
        }
    }


    
    public void mouseClicked(MouseEvent e) {
        
        if(e.getClickCount() >= 2){
            if (e.getSource() == _list) {
                JAXJList sourceList = (JAXJList)e.getSource();
                Type sType = (Type)sourceList.getSelectedValue();
                FocusHelper.focus(sType);
                if(_dialog != null){
                    _dialog.setVisible(false);
                }
            }
        }
    }

    public void mouseEntered(MouseEvent e) {
        // Not used
    }

    public void mouseExited(MouseEvent e) {
        // Not used
    }

    public void mousePressed(MouseEvent e) {
        // Not used
    }

    public void mouseReleased(MouseEvent e) {
        // Not used
    }

    /**
     * Needs a model, since it reads the maximum length and style from it. The line editor becomes
     * the editor field and first focus component, and its focus and key events go to this view.
     * The view also registers with the key/key-ref manager; release undoes both.
     */
    protected JComponent createEditorComponent() {
        boolean useErrorSound = getDOM().getGlobalDefinition().isErrorSound();
        SimpleType st = getSimpleModel();
        long maxLengthOfCharacter =st.getMaxLength();

        _editorComponent = new JPanel(new BorderLayout());

        if(getStyle().isEnumeration()){
            _useCombobox = true;
            // enumerated keys are edited with a combobox
            _lineEditor = AbstractCompositeView.createChoiceComboBox(getModel(), null, null, this,this);

            // Only this branch sets the combobox as editor field; the text-field branch sets its
            // field inside createSingleLineEditorComponent.
            setEditorField(_lineEditor);
        } else {
            _lineEditor = createSingleLineEditorComponent(useErrorSound, maxLengthOfCharacter);
        }

        // Added without a constraint, so BorderLayout places the editor in the center.
        _editorComponent.add(_lineEditor);
        List refs = getRefs();
        // Zero references leave the east side empty.
        if(refs != null){
            if(refs.size() == 1){
                _button = createJumpButton();
                _editorComponent.add(_button,BorderLayout.EAST);
            } else if(refs.size() > 1) {
                _button = createShowRefsButton();
                _editorComponent.add(_button,BorderLayout.EAST);
            }
        }
        getEditorField().addFocusListener(this);
        getEditorField().addKeyListener(this);
        setFirstFocusableComponent(getEditorField());
        getDOM().getKeyKeyRefManager().addKeyKeyRefListener(this);
        return _editorComponent;
    }
    
    /**
     * After the superclass handling, a combobox selection writes the chosen choice's type name
     * into the model. A null type name leaves the model unchanged.
     */
    public void itemStateChanged(ItemEvent e) {
    	super.itemStateChanged(e);
        if (e.getSource() == _lineEditor ) {
        	if(_useCombobox){
        		String currentValue = ((ChoiceName)((JAXJComboBox)_lineEditor).getSelectedItem()).getTypeName();
        		if (currentValue != null) 
        			((SimpleType) getModel()).setValue(this,currentValue,false);   
        	}
        }
    }
    /**
     * Removes the old button and picks a new one from a fresh reference count: 1 gives the jump
     * button, more give the list button, and 0 gives none. validate then lays the panel out again.
     * With 0 references, _button still refers to the removed button.
     */
    protected void updateEditorComponent(){
        List refs = getRefs();
        if(_button != null){
            _editorComponent.remove(_button);
        }
        if(refs != null){
            if(refs.size() == 1){
                _button = createJumpButton();
                _editorComponent.add(_button,BorderLayout.EAST);
            } else if(refs.size() > 1) {
                _button = createShowRefsButton();
                _editorComponent.add(_button,BorderLayout.EAST);
            }
        }

        _editorComponent.validate();
    }

    /**
     * Returns the selected choice's type name for a combobox or the field text otherwise. It
     * returns an empty string when no editor field exists yet.
     */
    public String getText() {
        String text="";
        if (getEditorField() != null) {
            if (_useCombobox) {
                text = ((ChoiceName)((JAXJComboBox)_lineEditor).getSelectedItem()).getTypeName();    
            }else{
                text = ((JTextComponent) getEditorField()).getText();
            }
            return text;
        }
        return text;
    }

    /**
     * A null model value is shown as an empty string.
     */
    public void populateView() {
        if (getEditorField() != null && getSimpleModel() != null) {
            String modelValue = getSimpleModel().getValue();
            if (modelValue == null) {
                modelValue = ""; //$NON-NLS-1$
            }
            if (_useCombobox) {
                ((JAXJComboBox) getEditorField()).setSelectedItem(modelValue);
            }else{
                ((JTextComponent) getEditorField()).setText(modelValue);
            }
        }

    }

    /**
     * The document receives the error-sound flag, maximum length and whitespace type. One column
     * keeps the field's preferred width minimal.
     */
    private JComponent createSingleLineEditorComponent( boolean useErrorSound, long maxLengthOfCharacter) {
        setEditorField( new JTextField());
        ((JTextField) getEditorField()).setColumns(1);
        ((JTextComponent) getEditorField()).setDocument( new StringDocument(useErrorSound, maxLengthOfCharacter, getWhiteSpaceType()));
        return getEditorField();
    }

    /**
     * Unregisters from the manager and removes the editor field's listeners before the superclass
     * release, so later key changes no longer call back into this view.
     */
    public void release(){
        if (getDOM() != null){
            getDOM().getKeyKeyRefManager().removeKeyKeyRefListener(this);
        }
        if(getEditorField() != null){
            getEditorField().removeFocusListener(this);
            getEditorField().removeKeyListener(this);
        }
        _lineEditor = null;
        super.release();
    }

    public void keyAdded(KeyKeyRefEvent event) {
        //nothing to do
    }

    /**
     * Key and key-ref changes rebuild the button only when the event's key name matches one of the
     * model's schema keys.
     */
    public void keyChanged(KeyKeyRefEvent event) {
        String keyName = event.getKeyName();
        if(doesConcern(keyName)){
            updateEditorComponent();
        }
    }

    public void keyRefChanged(KeyKeyRefEvent event) {
        String keyName = event.getKeyName();
        if(doesConcern(keyName)){
            updateEditorComponent();
        }
    }

    /**
     * Returns false once the model is released, so events arriving after release do nothing.
     * Otherwise it compares the name with each schema key of the model's schema element.
     */
    @SuppressWarnings("unchecked")
    public boolean doesConcern(String keyName){
        if(getModel().isReleased()){
            return false;
        }

        Iterator keys = getModel().getSchemaElement().getSchemaKeys().values().iterator();
        while(keys.hasNext()){
            KeyDefinition keyDef = (KeyDefinition)keys.next();
            SchemaKey aSC = keyDef.getSchemakey();
            if(aSC.getName().equals(keyName)){
                return true;
            }
        }
        return false;
    }

    public void keyRefAdded(KeyKeyRefEvent event) {
        String keyName = event.getKeyName();
        if(doesConcern(keyName)){
            updateEditorComponent();
        }
    }

    public void keyRefRemoved(KeyKeyRefEvent event) {
        String keyName = event.getKeyName();
        if(doesConcern(keyName)){
            updateEditorComponent();
        }
    }

    public void keyRemoved(KeyKeyRefEvent event) {
       //nothing to do 
    }
    public static JAXJButton createShowRefsButton(Vector references,final Type model){
        JAXJButton button = new JAXJButton();
        button.setPreferredSize(new Dimension(22,16));
        new JAXJList(references);
        return button;
    }
    
}
