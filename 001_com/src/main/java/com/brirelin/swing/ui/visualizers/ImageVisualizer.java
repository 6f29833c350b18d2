/*
 * A Swing view that shows an image held in a SimpleType model as a base64-encoded, zipped string.
 * populateView decodes the model value into _imageData and the label icon, and populateModel
 * encodes _imageData back and writes it only when it differs. Clicking the image or the select
 * button first saves pending data and then opens a file dialog. showDialog loads the chosen file,
 * checks the optional height and width limits, restores the previous image on failure, and finally
 * writes the result to the model.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.ui.EditablePanel;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.io.FileHelper;
import com.brirelin.core.util.io.FileSelector;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ImageVisualizer extends AbstractSimpleTypeView implements MouseListener {

	private FileSelector _fileSelector = null;
	private JButton      _selectFileButton = null;

	// Property : showSelect
	private boolean _showSelect = false;


	private JLabel  _imageLabel = null;

    /**
     * Raw image bytes behind the current icon; getText encodes them and the dialog swaps them with
     * a fallback copy.
     */
    private byte[] _imageData = null;
    
    //maximum image size, -1 means no limit
    private int _maxHeight = -1;
    /**
     * A limit of -1 disables the check for that dimension only.
     */
    private int _maxWidth = -1;
    
    /**
	 * Constructor
	 */
    public ImageVisualizer() {
	}
	

    /**
     * 
     * Constructor
     * @param simpleType
     */
    public ImageVisualizer(SimpleType simpleType) {
        setModel(simpleType);
    }
    
    public ImageVisualizer(boolean showSelect) {
        // Defaults to a height limit of 600 and a width limit of 800, so the button reads "Select
        // (h:600,w:800)".
        this(showSelect,600,800);
    }

	/**
	 * Constructor
	 */
	public ImageVisualizer(boolean showSelect,int maxImageHeight,int maxImageWidth) {
		_showSelect = showSelect;
		_maxHeight=maxImageHeight;
		_maxWidth=maxImageWidth;
	}

	
	
	/**
	 * Label in the centre and select button at the bottom; the button exists even when hidden,
	 * because decode or read errors make it visible again.
	 */
	protected JComponent createEditorComponent() {
		JPanel editorPanel = new JPanel(new BorderLayout());

      editorPanel.add(getImageLabel(),BorderLayout.CENTER);

		createSelectButton(editorPanel);
		
		// Set button visibility according to the property
		setSelectButtonVisible(_showSelect);

		_editorComponent = editorPanel;
		
		return _editorComponent;
	}

	/**
	 * 
	 * @param showSelectButton
	 */
	private void setSelectButtonVisible(boolean showSelectButton) {
		getSelectFileButton().setVisible(showSelectButton);
	}

	/**
	 * @param editorPanel
	 */
	private void createSelectButton(JPanel editorPanel) {
		FileSelector fileSelector = new FileSelector(GUIComponentNLS.getInstance().getNLSText("dialog_fileselection","File Selection"));
		fileSelector.setCurrentFileFilter("gif",".gif",false);
		fileSelector.addFileFilter("jpg", ".jpg", false);
		setFileSelector(fileSelector);

		editorPanel.add(getSelectFileButton(), BorderLayout.SOUTH);

		// Registers the button listener; each call adds another one to the same button.
		initActions();
	}

	/* (non-Javadoc)
	 * @see com.brirelin.swing.ui.visualizers.AbstractSimpleTypeView#defaultBuild()
	 */
	protected void defaultBuild() {
		super.defaultBuild();
	}

	/**
	 * Adds a file filter
	 * @param extension
	 * @param description
	 * @param includeAcceptDirs
	 */
	public void addFileFilter(String extension, String description, boolean includeAcceptDirs) {
		// Filters added before createEditorComponent built the selector are silently dropped.
		if (getFileSelector() != null)
			getFileSelector().addFileFilter(extension, description, includeAcceptDirs);
	}
	
	/**
	 * A missing model value counts as "", so a view without image data (getText gives "") does not
	 * write an empty string over a null model value.
	 */
	public void populateModel() {   
		String oldModelValue = getValue();
		if (oldModelValue == null)
		    oldModelValue = "";
		
		String newValue = getText();

		//An unchanged value is not written back to the model.
		if(newValue != null && oldModelValue.equals(newValue)) {
		    return;
		}

		
		setValue(newValue);

	}
	
	public void populateView() {
	    // When the model value is null, the currently loaded image is left as it is.
	    if (getValue() != null) //If value is null, leave the newly loaded image (cache)
	        setText(getValue());
	}
	
	/**
	 * 
	 * @param base64EncodedAndZipedData
	 */
	private void setText(String base64EncodedAndZipedData) {
	    if(base64EncodedAndZipedData != null){
			try {
				_imageData = TextTools.decodeBase64Ziped(base64EncodedAndZipedData);
				
				getImageLabel().setIcon(new ImageIcon(_imageData));
			} catch (IOException e) {
				// A value that cannot be decoded keeps the old icon and shows the select button so
				// another file can be picked.
				LogRegistry.getInstance().error(this.getClass(),e);
				
				getSelectFileButton().setVisible(true);
			}
		}			
	}
    
    private void setButtonLabel() {
        String label = GUIComponentNLS.getInstance().getNLSText("button_select","Select");
        
        // If either limit is set, both are shown, so a height-only limit of 600 reads
        // "(h:600,w:-1)".
        if (_maxHeight != -1 || _maxWidth != -1) label += " (h:" + _maxHeight + ",w:" + _maxWidth + ")";
        
        _selectFileButton.setText(label);
        
    }
	
	/**
	 * 
	 * @param newValue
	 */
	private void setValue(String newValue) {
		((SimpleType) this.getModel()).setValue(newValue);
	}
	
	private void showDialog() {
		// Without an editor panel from the model's DOM there is no window to own the dialog, and
		// nothing happens.
		EditablePanel editablePanel = getModel().getDOM().getEditor();
		if (editablePanel != null) {
			getFileSelector().setRootDir(BrireLinProperties.getInstance().getLastOpenedFolder().getFile());
			getFileSelector().showOpenDialog(editablePanel.getWindow());

			// Re-confirming the same file does nothing, because hasSelectionChanged must be true.
			if (getFileSelector().getSelectedFile() != null && getFileSelector().hasSelectionChanged()) {
				String currentValue = null;
				currentValue = getFileSelector().getSelectedFile().toString();
				// Backslashes become slashes before the "file:/" prefix, so C:\img\a.gif becomes
				// file:/C:/img/a.gif and /img/a.gif becomes file:/img/a.gif.
				currentValue = TextTools.replace(currentValue,"\\","/");
				currentValue = "file:" + (currentValue.startsWith("/") ? "" : "/") + currentValue;				
				// Kept so that an unreadable or oversized file can be undone below.
				byte[] previousData = _imageData;
				try {
					_imageData = FileHelper.readFile(currentValue);
					ImageIcon imageIcon = new ImageIcon(_imageData);
					
					boolean imageTooBig = false;
					
	                if(imageIcon!=null){
	                    //do some checks for allowed size
	                    if(_maxHeight != -1 || _maxWidth !=-1){ //a size limit has been provided
	                        int imH = imageIcon.getIconHeight();
	                        int imW = imageIcon.getIconWidth();
	                        
	                        //check size
	                        if((_maxHeight != -1 && imH >_maxHeight)||(_maxWidth != -1 && imW >_maxWidth)){
	                            imageTooBig = true;
	                        }
	                    }
	                }
	                
					if(imageTooBig){
					    // This text stays until a later accepted image calls setButtonLabel again.
					    _selectFileButton.setText("Image to big.");
					}else   {
    					getImageLabel().setIcon(imageIcon);
    					
    					//reset button Label to original value
    					setButtonLabel();
					}
					
					//In case the image is not read properly.
					if (imageIcon != null && (imageIcon.getIconHeight()==-1  || imageTooBig)) {
					    //Reset
						_imageData = previousData;
						if (previousData != null)
							getImageLabel().setIcon(new ImageIcon(previousData));
						setSelectButtonVisible(true);
					}
					
					// Runs after the rollback, so only accepted image data ever changes the model.
					populateModel();
					
					} 
					catch (IOException e) {
						// The read failed before _imageData was reassigned, so the old image
						// remains.
						getSelectFileButton().setVisible(true);
					}				
				}
			}
	}

	
	public void initActions() {
		getSelectFileButton().addActionListener(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// Saving first keeps the displayed image in the model before the dialog may
				// replace it.
				populateModel();

				showDialog();
			}
		});
	}
	

	/**
	 * @param fileSelector The fileSelector to set.
	 */
	private void setFileSelector(FileSelector fileSelector) {
		_fileSelector = fileSelector;
	}
	/**
	 * @return Returns the fileSelector.
	 */
	private FileSelector getFileSelector() {
		return _fileSelector;
	}

	public void setEnabled(boolean b) {
		super.setEnabled(b);
		if (getEditorField() != null)
			getEditorField().setEnabled(b);
		if (getSelectFileButton() != null)
			getSelectFileButton().setEnabled(b);
	}
    
    public String getText() {
        if(_imageData != null){
            try {
                return TextTools.encodeBase64Ziped(_imageData);
            } catch (IOException e) {
                LogRegistry.getInstance().error(this.getClass(),e);
            }
        }
        return "";
    }    

	private String getValue() {
		if (getModel() != null)
			return ((SimpleType) getModel()).getValue();
		
		return null;
	}

	public void setApplicationRequired(boolean arg0) {
	}

	public void setRequired(boolean arg0) {
	}


    /**
     * @param imageLabel The _imageLabel to set.
     */
    protected void setImageLabel(JLabel imageLabel) {
        _imageLabel = imageLabel;
    }
    
    /**
     * 
     * @return JLabel
     */
    protected JLabel getImageLabel() {
        // Lazily created and wired to this view, so clicking the image opens the dialog even when
        // the select button is hidden; a label passed to setImageLabel gets no such listener.
        if (_imageLabel == null) {
            _imageLabel = new JLabel();
            _imageLabel.addMouseListener(this);
        }
        return _imageLabel;
    }

	public void mouseClicked(MouseEvent e) { 
        populateModel();
        showDialog();
	    
	}

	public void mouseEntered(MouseEvent e) { 	}
	/**
	 * Only clicks are handled; the other mouse callbacks do nothing.
	 */
	public void mouseExited(MouseEvent e) { }
	public void mousePressed(MouseEvent e) { }
	public void mouseReleased(MouseEvent e) {  }
    
    /**
     * 
     * @return JButton
     */
    protected JButton getSelectFileButton() {
        // The label is set on first creation; setButtonLabel itself uses the field directly and
        // relies on this having run.
        if(_selectFileButton == null) {
            _selectFileButton = new JButton();
            setButtonLabel();
        }
        return _selectFileButton;
    }    
}
