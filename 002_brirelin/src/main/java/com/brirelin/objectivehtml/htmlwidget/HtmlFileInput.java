package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.common.UploadedFile;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidControlNameException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

/** <p>Description: A input element that allows file uploads.</p>
 */
public class HtmlFileInput extends HtmlInput {

    /**
     * Key for the uploaded files
     */
    public static final String UPLOADED_FILES = "ohtml.temp.uploadedfiles";
    /**
     * The uploaded file
     */
    protected UploadedFile m_objUploadedFile = null;

    /**
     * Creates new Input Http file.
     */
    public HtmlFileInput(HtmlContainerWidget objParent, String sName) throws InvalidControlNameException, InvalidParentWidgetException, InvalidChildWidgetException {
        // The element always gets the input type "file".
        super(objParent, sName, "file", false);
    }

    /**
     * Returns the UploadedFile object of the posted file, or null if none is set.
     */
    public UploadedFile getUploadedFile() {
        // This stays null until setUploadedFile is called.
        return m_objUploadedFile;
    }

    /**
     * Sets the uploaded file.
     */
    protected void setUploadedFile(UploadedFile objUploadedFile) {
        // This is protected, so only this package or subclasses can attach the posted file.
        m_objUploadedFile = objUploadedFile;
    }

}
