package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.ListEntry;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.visualizers.HTMLVisualizer;

import java.util.List;
import java.util.Map;

/**
 * 
 * Dialog content showing the visualizer of a type.
 * 
 *
 */
public class VisualizerDialogContent extends TypeBasedDialogContentProvider implements  HTMLConstants
{
	protected List<ListEntry>	_chooserEntries;
	
	public static final String SELECTIONVALUES = "selectionValues";

    // We serialize response by default
    private boolean            _serResponse = true;
	
    
	public VisualizerDialogContent( String title, Type baseType, Type contextType )
	{
		super( title, baseType, contextType );
	}
	
	public VisualizerDialogContent()
	{		
	}
	
	/**
	 * A null title or help text is written as an empty string, so the template always gets a
	 * value.
	 */
	public void writeTemplateData(Map templateData)
	{
		templateData.put("htmlContent", getDialogContent());
		templateData.put("title", (getTitle() != null ? getTitle() : ""));
		templateData.put("helpContent", (getHelpContent() != null ? getHelpContent() : ""));
	}
	
    public String getOKAction()
    {
    	return _okAction;
    }
    
	/**
	 * This opens a compound edit and renders the base type's visualizer to HTML. A base type with
	 * a DOM is required.
	 */
	public String getDialogContent()
	{
		// Start undualbe edit procedure for content type
    	// This allows to undo and redo changes made to the set type.
    	// All changes are logged and can be undone and redone.
    	// Ending it means, commit editible dialog content back to DOM!
		getDOM().getUndoManager().startCompoundEdit();
    	
    	AJAXHTMLResponse resListener = null;

    	// The listener exists only when serialization is on. Its data is appended only if an AJAX
    	// response is attached.
    	if ( this.serializeResponse() )
    		resListener = AbstractAJAXHTMLResponse.createResponseListener( getBaseType() );
    		
		// Checking is off only while the view is populated and rendered. It must be switched back
		// on afterwards, as below.
		getBaseType().getStyle().setCheckingParentVisibility( false );		
    		
    	// Get parent visualizer.
	    Visualizer parentVisualizer = null;
	    if ( getBaseType().getParent() != null )
	    	parentVisualizer = TypeVisualizerFactory.getInstance().getVisualizer( getBaseType().getParent(), getContext(), false );
	    
	    // Get the visualizer of the base type.
		Visualizer visualizer = TypeVisualizerFactory.getInstance().getVisualizer( getBaseType(), getContext(), parentVisualizer );
				
		// Force populating view
		visualizer.populateView();
		
		// We're interested in the HTML mark up!
		String output = ((HTMLVisualizer)TypeVisualizerFactory.getInstance().getVisualizer( getBaseType(), getContext())).getHTMLComponent().toString( 1 );

		// Start checking again , so that messaging can take place after dialog is shown.
		getBaseType().getStyle().setCheckingParentVisibility( true );
		
		// The VisualizerResponseListener data needs to be immediatly send to the browser!
		if ( getAJAXResponse() != null && resListener != null )
			getAJAXResponse().addAll( resListener.serializeResponse( true, false ) );
		
		return output;
	}
	
    public void serializeResponse(boolean serResp)
    {
    	this._serResponse = serResp;
    }

    /**
     * Defaults to true.
     */
    public boolean serializeResponse()
    {
    	return _serResponse;
    }
	
	/*
	 * No button handling in this case, button is always enabled.
	 */
	public void handleButtonUpdate( AbstractResponseAction action )
	{				
	}
	
	public void release()
	{
		_chooserEntries = null;
		super.release();
	}
}
