/*
 * Dialog visualizer provider tied to an ActionDefinitionUnit, turning OK and Cancel into a browser
 * JavaScript call built from the unit's onclick script. The full constructor registers this object
 * as a property change listener on the base type's DOM, and release unregisters it. Each change
 * event from a type derived from the base type triggers handleButtonUpdate, which enables or
 * disables the OK button according to checkOKCommitAction. The no-argument constructor sets
 * neither the unit nor the listener.
 */
package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.core.type.Type;
import com.brirelin.core.util.StringUtil;
import com.brirelin.html.action.ActionDefinitionUnit;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;
import com.brirelin.html.servlet.tools.HTMLConstants;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.servlet.http.HttpServletRequest;

public class WorkflowVisualizerDialogContentProvider extends AbstractDialogVisualizerContentProvider implements  HTMLConstants, PropertyChangeListener
{	
    protected ActionDefinitionUnit _actionDefinitionUnit;

	public WorkflowVisualizerDialogContentProvider( String title, Type baseType, ActionDefinitionUnit actionDefinitionUnit )
	{
		super( title, baseType );
		_actionDefinitionUnit = actionDefinitionUnit;
		// The DOM must exist once super has set the base type; the listener stays registered until
		// release.
		getDOM().getPropertyChangeSupport().addPropertyChangeListener( this );
	}
	
	public WorkflowVisualizerDialogContentProvider()
	{		
	}
	
	public StringBuffer performOK( HttpServletRequest req )
	{
		super.performOK( req );
		
		// Here we need ActionDefinitionUnit to do workflow stuff for OK button clicked.
		if ( getDOM().isValid() )
		{
			String action = this._actionDefinitionUnit.getOnClick( this._actionDefinitionUnit.getDOM().getDocumentID(), "workflowDialogAction=OK", null );
			
			// Strip the "javascript:" prefix and the trailing character
			action = action.substring( "javascript:".length(), action.length() - 1 );
			
			// For "javascript:go(1);" the substring keeps characters 11 to length-1, giving
			// "go(1)", which is HTML-unescaped and then wrapped as a client call.
			action = AbstractAJAXHTMLResponse.createJavaScriptClientCall( StringUtil.unescapeHTML( action ) );
		    
			return new StringBuffer( action );
		}
		else
		{
			return null;
		}
	}
	
	public StringBuffer perform( HttpServletRequest req, String action ) 		
	{
		// Pure delegation to the inherited action handling.
		return super.perform( req, action );
	}
	
	public StringBuffer performCancel( HttpServletRequest req )
	{		
		// The inherited result is discarded, and unlike OK there is no validity check, so Cancel
		// always returns the workflow call.
		super.performCancel( req );
				
		// Here we need ActionDefinitionUnit to do workflow stuff for cancel button clicked.
		String action = this._actionDefinitionUnit.getOnClick( this._actionDefinitionUnit.getDOM().getDocumentID(), "workflowDialogAction=CANCEL", null );
		
		// Same prefix and trailing-character strip as in performOK; an onclick string shorter than
		// 12 characters throws StringIndexOutOfBoundsException.
		action = action.substring( "javascript:".length(), action.length() - 1 );
		
		action = AbstractAJAXHTMLResponse.createJavaScriptClientCall( StringUtil.unescapeHTML( action ) );

		return new StringBuffer( action );
	}
	
	public void handleButtonUpdate( AbstractResponseAction action )
	{		
		super.handleButtonUpdate( action );
		
		// Without a matching OK button nothing is sent to the browser.
		DialogActionButton button = findDialogActionButton( getShowDialogAction().getOKButtonID() );
		if ( button != null )
		{
			button.callSetBrowserEnabled( BrireLinServletAdapter.getHTTPRequest( getDOM() ), this._actionDefinitionUnit.checkOKCommitAction( getDOM() ) );
		}
	}
	
	public void release()
	{
		_actionDefinitionUnit = null;
		// Removes the listener added by the constructor, so later DOM changes no longer update
		// this provider's button.
		getDOM().getPropertyChangeSupport().removePropertyChangeListener( this );
		super.release();
	}

	public void propertyChange( PropertyChangeEvent evt )
	{
		// Only events whose source is a Type derived from the base type refresh the OK button; all
		// other events are ignored.
		if ( evt.getSource() instanceof Type && ((Type) evt.getSource()).isDerivedFrom( getBaseType() ) )
		{		
			handleButtonUpdate( getShowDialogAction() );
		}
	}
}
