package com.brirelin.html.action;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.html.plugins.AbstractPopUpAction;
import com.brirelin.html.visualizers.HTMLVisualizer;

import javax.servlet.http.HttpServletRequest;

/**
 * Default implementation of a pop-up action. 
 * <p>
 * If the holder references a node, the html content of the visualizer of that
 * node is created, otherwise a dummy selection list is returned.
 */
public class DefaultPopUpAction extends AbstractPopUpAction
{
	/********************************************
	 * The node to edit. 
	 ********************************************/
	private Type _nodeToEdit;
	
	/********************************************
	 * The holder the view context was associated with. 
	 ********************************************/
	private Type _holder;
	
	/********************************************
	 * True if the view context was added by this action and has to be removed on cleanup. 
	 ********************************************/
	public boolean _removeViewContext = false;

	/* (non-Javadoc)
   * @see com.brirelin.html.action.HTMLAction#getHTMLContent(com.brirelin.core.type.Type, java.lang.String, javax.servlet.http.HttpServletRequest)
   */
  public StringBuffer getHTMLContent(Type dataHolder, String typeAheadValue, HttpServletRequest request) 
  {
  	// Only the presence of the "node" client property decides between the visualizer and the dummy
  	// list.
  	if (dataHolder.getClientProperty("node") != null)
  	{
  		return createVisualizerContent(dataHolder, request);
  	}
  	
  	return createDefaultDummyContent(dataHolder);
  }
  
  public StringBuffer getHTMLHelpContent(Type dataHolder, String typeAheadValue, HttpServletRequest request)
  {
  	StringBuffer help = null;
  	
  	// Help is returned only when the resolved node's style has a help text; otherwise the result
  	// is null.
  	Type target = getNodeType(dataHolder);
  	
  	if (target != null)
  	{
  		if (target.getStyle().getHelpText() != null)
  		{
    		help = new StringBuffer();
    		help.append(target.getStyle().getHelpText());
  		}
  	}

  	return help;
  }
  
  public void performOK(Type cntxType, String clientValue)
  {
  	// The compound edit started in createVisualizerContent is closed and committed only when
  	// validation passed. cleanup() runs either way.
  	super.performOK(cntxType, clientValue);
  	
  	if (!cntxType.getDOM().getController().getErrorController().hasValidationErrors())
  	{
    	cntxType.getDOM().getUndoManager().stopCompoundEdit();
    	cntxType.getDOM().fireDOMChanged(DOMChangeEvent.DOM_COMMIT(cntxType));
  	}
  	
		cleanup();
  }
  
  public void performCancel()
  {
  	if (_nodeToEdit != null)
  	{
  		// The compound edit is closed first so that the undo below rolls back every change made in
  		// the popup, including an added list element.
  		_nodeToEdit.getDOM().getUndoManager().stopCompoundEdit();
  		
  		// check if we were in a list context
  		ListType listType = null;
  		int			 lastListPosition = 0;
  		
  		if (!_nodeToEdit.isList())
  		{
  			if (_nodeToEdit.getParent() != null && _nodeToEdit.getParent().isList())
  			{
  				listType = (ListType)_nodeToEdit.getParent();
  				// The position is taken before the undo because the undo may remove the element
  				// from the list.
  				lastListPosition = listType.indexOf(_nodeToEdit);
  			}
  		}
  		
  		_nodeToEdit.getDOM().getUndoManager().undo(true);
  		
  		if (listType != null)
  		{
  			ListVisualizer listVisualizer = (ListVisualizer)TypeVisualizerFactory.getInstance().getVisualizer(listType);
  			
  			Type selectType = null;
  			
  			// If the undo shrank the list past the old position, the selection is cleared with
  			// null. Example: a new element at index 3 of 4; after the undo the size is 3, so
  			// nothing is selected.
  			if (listType.getList().size() > 0 && listType.getList().size() > lastListPosition)
  			{
    			// reselect the element at the old position
  				selectType = (Type)listType.getList().get(lastListPosition);
  			}
  			
  			listVisualizer.selectType(selectType);
  		}
  	}
  	
		super.performCancel();
		
		cleanup();
  }
  
  public void cleanup()
  {
  	// The view context is removed only when this action added it.
  	if (_nodeToEdit != null && _holder != null && _removeViewContext)
  	{
  		_nodeToEdit.removeViewContextType(_holder, false);	
  	}
  }
  
  private StringBuffer createVisualizerContent(Type holder, HttpServletRequest request)
  {
  	// The holder is kept even if the node fails to resolve, so cleanup() can refer to it.
  	_holder = holder;
  	
  	Type nodeType = this.getNodeType(holder);
  	
  	if (nodeType != null)
  	{
  		_nodeToEdit = nodeType;
  		
  		// we want to start the undo process here...
    	_nodeToEdit.getDOM().getUndoManager().startCompoundEdit();
  		
    	if (nodeType.isList())
    	{
    		// The flag is read from the list node itself, not from the holder.
    		Boolean addElementIfList = (Boolean)nodeType.getClientProperty("addElementIfList");
    		
    		if (addElementIfList != null && addElementIfList)
    		{
    			// work on a new list element
    			ComplexGroupList list = (ComplexGroupList)nodeType;
    			nodeType = list.addNewChild();
    			_nodeToEdit = nodeType;
    			
    			if (nodeType instanceof AbstractType)
    			{
    				// mark the new element as changed
    				((AbstractType)nodeType).setHasChanged(true);
    			}
    		}
    	}
    	
      StringBuffer sb = new StringBuffer();
     	
      // create a context for this type and 
      // return the visualizer
      _removeViewContext = nodeType.addViewContextType(holder, false);
      HTMLVisualizer vis = (HTMLVisualizer)TypeVisualizerFactory.getInstance().getVisualizer(nodeType, holder);
     
      if (vis != null)
      {
      	vis.populateView();
      	
      	sb.append(vis.getHTMLComponent().toString(1));
      	
      	return sb;
      }
  	}
  	
  	// Null when the node does not resolve or no visualizer is found.
  	return null;
  }
  
  /************************************************************
   * Resolves the node to edit.
   ************************************************************/
  private Type getNodeType(Type holder)
  {
  	Type nodeType = null;
  	
  	// resolve the nodeType we want to edit
		String node = (String)holder.getClientProperty("node");
  	// The "node" property holds an encoded path that is decoded into a model key of the holder's
  	// DOM.
  	XPathEncoder.ComponentKey compKey = XPathEncoder.decode(holder.getDOM(), node);
  	
		nodeType = holder.getDOM().getType(compKey.getModelKey());
		
		if (nodeType != null)
		{
			// keep the resolved node as a client property in order to reuse it
			holder.putClientProperty("node_resolved", nodeType);
		}
		
		return nodeType;
  }
  
  private StringBuffer createDefaultDummyContent(Type holder)
  {
  	// The encoded path names the select and is the target passed to setOpenerResult with the
  	// chosen option value.
  	String xpath = XPathEncoder.encode(holder);
  	
  	StringBuffer sb = new StringBuffer();
  	
  	sb.append("<div>");
  	sb.append("<h1>Default PopUpAction </h1>");
  	sb.append("<p>");
  	sb.append("Be sure you implement an own PopUpAction. Derive a class from AbstractPopUpAction. <br/>See class 'com.brirelin.html.action.DefaultPopUpAction'");
  	sb.append("<form>");
  	sb.append("<p>");
  	sb.append("<select name=\"" + xpath + "\" id=\"" + xpath + "\" size=\"10\" onchange=\"" +
  			"setOpenerResult('" + xpath + "',this.options[this.options.selectedIndex].value);" +
  			"\">");
  	sb.append("<option value=\"Value 1\">Option 1</option>");
  	sb.append("<option value=\"Value 2\">Option 2</option>");
  	sb.append("<option value=\"Value 3\">Option 3</option>");
  	sb.append("<option value=\"Value 4\">Option 4</option>");
  	sb.append("<option value=\"Value 5\">Option 5</option>");
  	sb.append("</select>");
  	sb.append("</p>");
  	sb.append("</div>");
  	
  	return sb;
  }
}
