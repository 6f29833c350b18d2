/*
 * Dialog content provider bound to a base Type and an optional context Type, which wraps the
 * dialog's edits in one compound edit on the base type's DOM undo manager. startVisualizing opens
 * the compound edit. performOK closes it so the edits stay, while performCancel, through doCancel,
 * closes and undoes it. When validation before OK is enabled, performOK first validates through
 * the DOM's DefaultDOMActionController and keeps the dialog open if the result carries
 * "validationErrors". The same validation also runs from perform for the two validate action IDs.
 */
package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.html.action.DefaultDOMActionController;
import com.brirelin.html.servlet.DOMActionController;
import com.brirelin.html.servlet.DOMHandler;
import com.brirelin.html.servlet.ResultObject;
import com.brirelin.html.servlet.tools.HTMLConstants;

import freemarker.template.TemplateException;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public abstract class TypeBasedDialogContentProvider extends AbstractDialogContentProvider implements HTMLConstants
{
	public static final String 	ACTION_ID_VALIDATE_DIALOG = "validateDialog";
	public static final String 	ACTION_ID_VALIDATE_FORM = "validateForm";
	
	/**
	 * Combined with the base type to build the dialog ID in setBaseType and the component key in
	 * validation; cleared by release.
	 */
	private Type _contextType;
	
	/**
	 * False by default, so performOK skips validation unless setIsValidateBeforeOK(true) was
	 * called.
	 */
	private boolean _isValidateBeforeOK;
	
	public TypeBasedDialogContentProvider( String title, Type baseType, Type contextType )
	{
		// A null title leaves the title empty, so setBaseType can fill it from the type's caption
		// label.
		if ( title != null )
			setTitle( title );
		// Must be assigned before setBaseType, because setBaseType encodes the dialog ID from both
		// the base type and _contextType.
		_contextType = contextType; 
		setBaseType( baseType );
	}
    
	public TypeBasedDialogContentProvider()
	{
	}
	
	public Type getContext()
	{
		return _contextType;
	}
	
	/**
	 * Null when no base type is set, which is why every undo-manager call below checks getDOM
	 * first.
	 */
	public Document getDOM()
    {
		if ( getBaseType() != null )
			return getBaseType().getDOM();		
        return null;
    }

	public void release()
	{
		_contextType = null;
		super.release();
	}

    public void setBaseType( Type type )
    {
    	super.setBaseType( type );
    	
    	if ( type != null )
    	{    		
    		// Only an empty title is replaced, so a title passed to the constructor wins over the
    		// caption label.
    		if ( StringUtil.isEmpty( getTitle() ) ) 
    		{
    			setTitle( type.getStyle().getCaptionTitleLabel() );
    		}
    		
    		// Set unique dialog ID, seed is Type ID and contextual Type ID.
    		setID( XPathEncoder.encode( type, _contextType ) );
    	}
             
    }

    //  doCancel is overwriten for performing default cancel behavior
    public void doCancel()
    {    	
    	// Remove compound edit layer
    	if ( getDOM() != null && getDOM().getUndoManager().isInCompoundEditState() )
    	{
        	// The compound edit opened in startVisualizing is closed first and then undone,
        	// reverting the dialog's changes to the DOM.
        	getDOM().getUndoManager().stopCompoundEdit();
        	getDOM().getUndoManager().undo( true, true );
    	}
    }
    
    public StringBuffer performCancel( HttpServletRequest req )
    {	    	
    	// The DOM is reverted before the inherited cancel handling runs.
    	doCancel();
    	return super.performCancel( req );     	
    }
    
    public StringBuffer performOK( HttpServletRequest req )
    {
    	if ( _isValidateBeforeOK )
    	{
    		// Check validation
    		ResultObject resObj = performDefaultValidateDialog( req, ACTION_ID_VALIDATE_DIALOG );
			// A null result, from an unsupported controller or a logged exception, counts as
			// passing and lets the dialog close.
			if ( resObj != null && resObj.get( "validationErrors" ) != null )
			{
				// We have validation errors and do not allow the removal of the dialog
				// and doc commit
				setRemoveDialogAfterButtonAction( false );
			}
			else
			{
	        	// Remove compound edit layer
	        	if ( getDOM() != null )
	        	{
		        	getDOM().getUndoManager().stopCompoundEdit();
	        	}		        	
	        	setRemoveDialogAfterButtonAction( true );
				ProtokolAction.callBrowserScript( req, "closeDialog( '',true)" );
			}
    	}
    	else
    	{
        	// Remove compound edit layer
        	if ( getDOM() != null )
        		getDOM().getUndoManager().stopCompoundEdit();
    	}
    	
		// Reached on every path, so the inherited OK handling runs even when validation failed and
		// the dialog stays open.
		return super.performOK( req );
    }
    
	public StringBuffer perform( HttpServletRequest req, String action) 
	{
		// The inherited result is dropped; this method returns null for every action, and action
		// must not be null.
		super.perform( req, action );
		
		if ( action.equals( ACTION_ID_VALIDATE_DIALOG ) || action.equals( ACTION_ID_VALIDATE_FORM ) )
		{	
			performDefaultValidateDialog( req, action );
		}
		
		return null;
	}
	
	public void setIsValidateBeforeOK( boolean validate )
	{
		_isValidateBeforeOK = validate;
	}
	
	public StringBuffer performDefaultResetDialog( HttpServletRequest req )
	{
		super.performDefaultResetDialog( req );
		
		// Never assigned, so this method returns null after the reset.
		StringBuffer output = null;
		
		// Now reset type.
				
		Type baseType = getBaseType();
		if ( baseType != null )
		{
			try
			{
				DOMHelper.resetType( baseType, false );
			}
	    	catch ( Throwable t )
	    	{
	    		// Any failure while resetting, including Errors, is logged as a warning and
	    		// swallowed, so the reset request itself does not fail.
	    		LogRegistry.getInstance().warn( getClass(), "Unable to execute reset form (" +  baseType.getXPathLocation() + ") properly. Reason: " + t.getLocalizedMessage() );
	    	}
		}
		
		return output;
	}
	
	public ResultObject performDefaultValidateDialog( HttpServletRequest req, String action)
	{
		ResultObject resObj = null;
		
		Type validationType = null;
		boolean showErrorSummary = false;
		// Any other action ID leaves validationType null, so no validation runs and null is
		// returned.
		if ( action.equals( ACTION_ID_VALIDATE_DIALOG ) )
		{
			validationType = getBaseType();
			showErrorSummary = false;
		}
		else if ( action.equals( ACTION_ID_VALIDATE_FORM ) )
		{
			// Form validation covers the whole document from its root type and turns on the error
			// summary, unlike dialog validation.
			validationType = getDOM().getRootType();
			showErrorSummary = true;
		}
		
		if ( validationType != null )
		{
			DOMHandler domHandler = (DOMHandler) getDOM().getDOMHandler();
			DOMActionController actionControler = domHandler.getActionController();
			// Other controller implementations are skipped and yield a null result.
			if ( actionControler instanceof DefaultDOMActionController )
			{
				try
				{
					((DefaultDOMActionController) actionControler).setUseErrorSummary( showErrorSummary );
					resObj = ((DefaultDOMActionController) actionControler).validate( getDOM().getXPathEncoder().new ComponentKey( validationType, getContext() ) );
				}
				catch ( IOException e )
				{
					// IO and template failures are only logged, leaving resObj null, which
					// performOK treats as no validation errors.
					LogRegistry.getInstance().printStackTrace( e );
				}
				catch ( TemplateException e )
				{
					LogRegistry.getInstance().printStackTrace( e );					
				}
			}
		}
		
		return resObj;
	}

	
	public void startVisualizing( Map<String, Object> model )
	{
		super.startVisualizing( model );
    	if ( getDOM() != null )
    	{	
    		// Opened here and closed in performOK or doCancel, so visualizing must come before
    		// either button action.
    		getDOM().getUndoManager().startCompoundEdit();
		}
	}
}
