package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.core.access.IUser;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.VectorHelper;
import com.brirelin.html.servlet.HTMLDOMHandler;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.servlet.tools.ResponseResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * implements the default functionality of a DialogContentProvider.
 * <p>
 * The ContentHandler provides the HTML-content for visualizing in a Dialog.
 * For getting the title and helpcontent call getTitle() and getHelpContent();
 * <p>
 * Additionally it is capable of handling perform requests. It handles a requestID for the ok button, if it is set by
 * using setOKAction() and a requestID for the cancel button, if it is set by using setCancelAction().
 * <p>
 * For more informations about AJAXResponseAction and ResponseResult see respective documentation.
 */
public abstract class AbstractDialogContentProvider implements DialogContentProvider, HTMLConstants
{
    /**
     * Matched case-insensitively in perform(), unlike button ids.
     */
    public static final String ACTION_ID_RESET_DIALOG = "resetDialog";

    protected String _title;
    protected String _okAction;
    protected String _cancelAction;
	protected String _closeAction;
	protected String _helpContent;
	protected int _height = -2;
	protected int _width = -2;
	private String _id;
	protected ResponseResult _ajaxResponse;
    protected List<DialogActionButton>  _dialogActionButtons;

    private HTMLDOMHandler		    	_contentHandler;
    private Map                         _templateData;
    /**
     * User and dialog action are held weakly, so this provider never keeps them alive. Their
     * getters return null once they are collected or were never set.
     */
    private WeakReference<IUser>					_user;
    private WeakReference<ShowDialogAction>       _showDialogAction;
    private boolean                     _removeDialogAfterButtonAction = true;
	private Map<String, Object>                         _property = null;
	private Type                                         _baseType;

	/**
     * creates a new object which does nothing.
     */
    public AbstractDialogContentProvider()
    {}

    /**
     * creates a new object. In this constructor you set the title of the dialog.
     */
    public AbstractDialogContentProvider(String title)
    {
        _title = title;
    }

	/**
     * creates a new object. In this constructor you set a handler for providing the content of the dialog.
     */
    public AbstractDialogContentProvider(HTMLDOMHandler contentHandler)
    {
        _contentHandler = contentHandler;
    }

    @Override
    public String getTitle()
    {
        return _title;
    }

    @Override
    public int getWidth()
    {
        return _width;
    }

    @Override
    public void startVisualizing(Map<String, Object> templateData)
    {
    }

    @Override
    public int getHeight()
    {
        return _height;
    }

	/**
     * sets the height of the dialog.
     */
    public void setHeight(int height)
    {
        _height = height;
    }

	/**
	 * sets the width of the dialog.
	 */
    public void setWidth(int width)
    {
        _width = width;
    }

	/**
	 * in this dialog is a GUI element to press the ok button, to use this set the application requestID who must called
	 * when pressing ok.
	 * @param action application requestID
	 */
    public void setOKAction(String action)
    {
        _okAction = action;
    }

	/**
	 * in this dialog is a GUI element to press the cancel button, to use this set the application requestID who must called
	 * when pressing cancel.
	 * @param action  application requestID
	 */
    public void setCancelAction(String action)
    {
        _cancelAction = action;
    }

    /**
     * sets the help content of this dialog.
	 */
    public void setHelpContent(String helpContent)
    {
        _helpContent = helpContent;
    }

	/**
	 * in this dialog is a GUI element to call the close action in a menu, to use this set the application requestID who must called
	 * when closing.
	 * @param closeAction  application requestID
	 */
	public void setCloseAction(String closeAction)
	{
		_closeAction = closeAction;
	}

	@Override
    public String getCancelAction()
    {
        return _cancelAction;
    }

    @Override
	public String getCloseAction()
	{
		return _closeAction;
	}

    @Override
    public HTMLDOMHandler getContentHandler()
    {
        return _contentHandler;
    }

	/**
     * sets the content handler to provide the content for this dialog.
     */
    public void setContentHandler(HTMLDOMHandler handler)
    {
        _contentHandler=handler;
    }

    @Override
    public String getHelpContent()
    {
        return _helpContent;
    }

    @Override
    public String getOKAction()
    {
        return _okAction;
    }

    /* adds the AJAX response of this dialog, if any, to the given result.
     */
    @Override
    public void getAJAXResponse(ResponseResult res)
    {
        if (_ajaxResponse != null)
        {
        	res.addAll(_ajaxResponse);
        }
    }

	/**
	 * Additional Information for this dialog
	 */
	public ResponseResult getAJAXResponse()
	{
		return _ajaxResponse;
	}

    @Override
    public StringBuffer perform(HttpServletRequest request, String actionName)
    {
        // The reset runs before the buttons are checked. A button whose id is "resetDialog" would
        // therefore run after the reset as well.
        if (actionName.equalsIgnoreCase(ACTION_ID_RESET_DIALOG))
        {
            performDefaultResetDialog(request);
        }
        List<DialogActionButton> buttons = getDialogActionButtons();
        if(buttons != null){
            // Every button with a matching id runs. addDialogActionButton replaces by id, so there
            // is normally at most one. perform always returns null.
            for (int b=0; b<buttons.size(); b++)
            {
                if(StringUtil.equals(buttons.get(b).getId(), actionName)){
                    buttons.get(b).perform(request, this);
                }
            }
        }

        return null;
    }

    @Override
    public void handleButtonUpdate(AbstractResponseAction action)
    {}


    /**
     * the id of this action.
     */
    @Override
    public String getID()
    {
        return _id;
    }

    /**
     * sets the id of this action.
     */
    protected void setID(String id)
    {
    	// Only a non-null id gets the prefix, e.g. "abc" becomes "provDialogID_abc". Passing null
    	// clears the id.
    	if(id != null)
        {
        	id =  "provDialogID_" + id;
        }
    	_id = id;
    }

	/**
	 * sets the titel of this dialog
	 */
	public void setTitle(String title)
	{
		_title = title;
	}

    /**
     * Drops all references. Later calls to getDialogActionButtons, getTemplateData or getProperty
     * create new empty collections.
     */
    @Override
    public void release()
    {
        _contentHandler = null;
        _ajaxResponse = null;
        _baseType = null;
        _property = null;
        _dialogActionButtons = null;
        _templateData = null;
        _user = null;
        _showDialogAction = null;
    }

    @Override
    public void doCancel()
    {
    }

    @Override
    public void setBaseType(Type type){
		_baseType = type;
		// A user is taken from the type's DOM only when none is set yet, so an earlier setUser
		// takes precedence.
		if(getUser()==null && type!=null){
			setUser(type.getDOM().getUser());
		}
	}

	@Override
	public Type getBaseType(){
		// When there is a content handler, the root type of its DOM is returned and the type given
		// to setBaseType is ignored.
		if(getContentHandler()!=null){
			return getContentHandler().getDOM().getRootType();
		}
		return _baseType; 
	}

	@Override
	public void writeTemplateData(Map templateData){
		// Entries collected earlier through addTemplateData are copied into the caller's map. That
		// map is then stored, so later addTemplateData calls write into it.
		if(_templateData!=null){
			templateData.putAll(_templateData);
		}
		_templateData = templateData;

		// These keys are written after the copy, so they override earlier entries with the same
		// names. A null title or help text becomes an empty string.
		templateData.put("title", getTitle() != null ? getTitle() : "");
		templateData.put("helpContent", getHelpContent() != null ? getHelpContent() : "");
		
		templateData.put("htmlContent", getDialogContent());
	}
	
	public Object addTemplateData(String key, Object data){
	    return getTemplateData().put(key, data);
	}
	
	public Map getTemplateData(){
        if(_templateData == null){
            _templateData = new HashMap();
        }
        return _templateData;
	}

	@Override
    public List<DialogActionButton> getDialogActionButtons() {
	    if(_dialogActionButtons == null){
	        _dialogActionButtons = new ArrayList<DialogActionButton>();
	    }
		return _dialogActionButtons;
	}
	
    @Override
    public DialogActionButton findDialogActionButton(String id){
        DialogActionButton aButton = null;
        if(_dialogActionButtons != null){
            for (int d=0; d<_dialogActionButtons.size(); d++) {
                String aID = _dialogActionButtons.get(d).getId();
                if(StringUtil.equals(aID, id)) {
                    aButton = _dialogActionButtons.get(d);
                    return aButton;
                }
            }
        }
        return aButton;
    }

    public void addDialogActionButton(DialogActionButton button){
        // A button with the same id is replaced at its current position. Otherwise the new button
        // is appended.
        DialogActionButton old = findDialogActionButton(button.getId());
        if(old != null){
            VectorHelper.replace(getDialogActionButtons(), old, button);
        }else{
            getDialogActionButtons().add(button);
        }
    }

	@Override
	public StringBuffer performOK(HttpServletRequest request){
		return null;
	}
	
	@Override
	public StringBuffer performCancel(HttpServletRequest request){
		return null;
	}

	public StringBuffer performDefaultDialogCancelAction(HttpServletRequest request) {
		return null;
	}

	public StringBuffer performDefaultResetDialog(HttpServletRequest request) {
		return null;
	}

	public IUser getUser(){
		return _user!=null ? _user.get() : null;
	}
	
	@Override
	public void setUser(IUser user){
	    _user = new WeakReference(user);
	}

	@Override
	public void setShowDialogAction(ShowDialogAction da){
	    _showDialogAction = new WeakReference(da);

        // The dialog action's user replaces any user that was set earlier.
        if(da!=null){
			setUser(da.getUser());
		}
	}
	
	public ShowDialogAction getShowDialogAction(){
	    return _showDialogAction!=null ? _showDialogAction.get() : null;
	}

	@Override
	public void stopVisualizing(ShowDialogAction da, HttpServletRequest request){
	}

	@Override
    public boolean isRemoveDialogAfterButtonAction() {
		return _removeDialogAfterButtonAction;
	}
	
	public void setRemoveDialogAfterButtonAction(boolean removeDialogAfterButtonAction) {
		_removeDialogAfterButtonAction = removeDialogAfterButtonAction;
	}
	
	public final void addDefaultOKCancel(ShowDialogAction da){
	    // Cancel is added before OK, so it comes first in the button list.
	    addDefaultCancel(da);
	    addDefaultOK(da);
	}
	
	public final void addDefaultCancel(ShowDialogAction da){
        addDialogActionButton(da.createDefaultCancel(null));
	}
	
	public final void addDefaultOK(ShowDialogAction da){
        addDialogActionButton(da.createDefaultOK(null));
	}

	public Map<String, Object> getProperty ()
	{
		if(_property == null)
		{
			_property = new HashMap<String, Object>();
		}
		return _property;
	}

	public void addProperty(String key, Object value)
	{
		getProperty().put(key, value);
	}
	public Object getProperty(String key)
	{
		return getProperty().get(key);
	}

	public int getFormState()
	{
		// Any negative status is reported as -1; for example, a status of -5 gives -1.
		if(_baseType != null && _baseType.getDOM().getStatus() >= 0)
		{
			return _baseType.getDOM().getStatus();
		}
		return -1;
	}

	public String getFormID()
	{
		// This reads the _baseType field and not getBaseType(), so the root type of the content
		// handler is not consulted here.
		if(_baseType != null && _baseType.getDOM().getResourceInfo() != null)
		{
			return _baseType.getDOM().getResourceInfo().getFormID();
		}
		return null;
	}

	public String getWorkflowID()
	{
		if(_baseType != null && _baseType.getDOM().getResourceInfo() != null)
		{
			return _baseType.getDOM().getResourceInfo().getWorkflowID();
		}
		return null;
	}
}
