/*
 * Tests whether a paged view's selected page equals a given 1-based page number and pushes isTrue
 * or isFalse. run pops the page number and an optional Type, falls back to the event source as the
 * type, and compares the number with getSelectedPageIndex.
 */
package com.brirelin.html.core.jep;

import com.brirelin.core.jep.SuperTypeNode;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.html.visualizers.PagableView;

import java.util.Stack;

import org.nfunk.jep.ParseException;

public class IsSelectedPageIndex extends SuperTypeNode {
	
	public IsSelectedPageIndex () {
		numberOfParameters = -1;
	}
	
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
		checkStack(stack);
		Integer pageIndex = null;
		Type baseType = null;
		Object pageIndexArg = null;
		Object baseTypeArg = null;
		switch (curNumberOfParameters) {
			
    	// With two arguments the Type is on top, so it is popped before the page number.
    	case 2:
    		baseTypeArg = stack.pop();
    	case 1:
    		pageIndexArg = stack.pop();
		}
		
		// Only Double arguments count, and the fraction is dropped: 2.7 becomes 2. Any other value
		// leaves pageIndex null, and the result is isFalse.
		if (pageIndexArg instanceof Double)
			pageIndex = ((Double) pageIndexArg).intValue();
		if (baseTypeArg instanceof Type)
			baseType = (Type) baseTypeArg;
		if (pageIndex != null) {
			if (baseType == null)
				baseType = (Type) communicator.getEventSource();
			int selectedPageIndex = getSelectedPageIndex(baseType);
			if (selectedPageIndex == pageIndex.intValue()) {
				stack.push(SuperTypeNode.isTrue);
			} else  {
				stack.push(SuperTypeNode.isFalse);
			}
		} else 
			stack.push(SuperTypeNode.isFalse);
	}
	
	/**
	 * Adds 1 to the PagableView's selected index, so a view reporting 0 matches a page argument of
	 * 1. Returns -1 when the type's visualizer is not a PagableView.
	 */
	public static int getSelectedPageIndex(Type baseType) {
		int selectedPage = -1;
		
		Visualizer vis = 
		TypeVisualizerFactory.getInstance().getVisualizer(baseType, (Type) null);
			
		
		if (vis instanceof PagableView) 
		{
			PagableView pagedView = ((PagableView) vis);
			selectedPage = pagedView.getSelectedPageIndex() + 1;
		}	
		return selectedPage;
	}
	
}
