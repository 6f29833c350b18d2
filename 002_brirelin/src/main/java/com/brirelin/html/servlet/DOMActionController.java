package com.brirelin.html.servlet;

import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.EventSource;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.html.action.ActionDefinitionUnit;
import com.brirelin.html.servlet.tools.response.action.DialogActionButton;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Interface defining the methods of a DOM Action Controller.
 */
public interface DOMActionController extends DOMCreator, DOMChangeListener {

    public static final String PRINT_PDF = "printPDF";
    public static final String PRINT_CSV = "printCSV";
    public static final String VALIDATE = "validate";
    public static final String OPEN_XML = "openXML";
    public static final String CANCEL = "cancel";
    public static final String SHOW_XML = "showXML";
    public static final String EDIT_XML = "editXML";
    public static final String COMMIT_XML = "commitXML";
    public static final String SAVE_XML = "saveXML";
    public static final String SAVE_XML_AS = "saveXMLAs";
    /**
     * The value is "uploadFile", unlike the XML-suffixed constant name.
     */
    public static final String UPLOAD_XML = "uploadFile";
    
    public static final String OWN_ACTION = "ownAction";

    /**
     * Returns the action buttons of the request as HTML.
     *
     * @param request current request
     * @param modifier modifier to change button params
     * @return
     */
    public String[][] getHTMLButtonControls(HttpServletRequest request, ButtonControlModifier modifier);

    /**
     * Builds the dialog buttons for form formID. The modifier overrides per-button values, such as
     * JavaScript run after each button.
     */
    List<DialogActionButton> buildDialogButtonsDB(String formID, DOMHandler domHandler, HttpServletRequest request, boolean enabled, ButtonControlModifier modifier);

    public DOMHandler getDOMHandler();

    /**
     * After the DOM is read, this method gets called to perform the inital bind.
     */
    public void initialBind(Document dom, HttpServletRequest request);

    public void setDOMHandler(DOMHandler dom);

    /**
     * Saves the data DOM as external file.
     *
     * @return XML Result Object
     */
    public ResultObject saveDOMAsFile();

    /**
     * Performs the indicated action on the current DOM data for the given DOM handler.
     *
     * @return XML Result Object
     */
    public ResultObject performUserAction(HttpServletRequest request, HttpServletResponse response, String action);

    /**
     * Persists the DOM handler data into the data store.
     *
     */
    @Override
    public ResultObject saveDOM();

    /**
     * Updates the value in the SimpleType
     */
    public StringBuffer updateSimpleValue(SimpleType dom, Type valueType, String value, EventSource eventsource);

    /**
     * Updates the state of the button controls according to whether editing is allowed.
     */
    public void checkButtonControlState(boolean editingAllowed);

    /**
     * Looks up a single action definition by its name.
     */
    public ActionDefinitionUnit getActionUnit(String actionName);

    public ActionDefinitionUnit[] getActions();

    /**
     * Failures are signalled as ActionException; ActionFailedException and ActionHaltedException
     * are its subtypes.
     */
    public ResultObject handle(ActionDefinitionUnit actionUnit, HttpServletRequest request, HttpServletResponse response, ResultObject resultObject) throws ActionException;

    public boolean hasCommitActions();

    public void setLanguage(String loc);

    public boolean isUseErrorSummary();

}
