/*
 * Script command that clears errors through the document's error controller in execute mode, and
 * always pushes true. When the first argument is a list of nodes, only the errors of its Type
 * entries are removed. Otherwise every error is removed, and a Boolean first or second argument
 * chooses whether events are fired.
 */
package com.brirelin.core.jep;

import com.brirelin.core.dom.Document;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

import java.util.Stack;

import org.nfunk.jep.ParseException;

public class RemoveErrors extends BrirelinMathCommand{

	public RemoveErrors(){
		 numberOfParameters = -1;
	}

	@Override
	public void run(MathEvaluator.MathCommunicator comm, Stack st) throws ParseException {
		 checkStack(st);//check the stack
		 Document dom = comm.getRootType().getDOM();
		 Object parObj1 = null;
		 Object parObj2 = null;
		 // Case 2 has no break, so it pops the second argument and then continues into case 1 to
		 // pop the first.
		 switch(curNumberOfParameters){
	        case 2:
		    	  parObj2 = st.pop();
	        case 1:
		    	  parObj1 = st.pop();
			      break;
		 }
		 
		 boolean fireEvents = false;
		 ArrayResult targets = null;
		 if(parObj1 instanceof Boolean)
			 fireEvents = ((Boolean)parObj1).booleanValue();
		 if(parObj1 instanceof ArrayResult)
			 targets = (ArrayResult)parObj1;
		 if(parObj2 instanceof Boolean)
			 fireEvents = ((Boolean)parObj2).booleanValue();
		 // The fireEvents flag only reaches removeAllErrors; per-node removal does not take it.
		 if(comm.isExecute()){
			 if(targets != null){	
				 for(int t=0;t<targets.size();t++){
					 if(targets.get(t) instanceof Type)
						 dom.getController().getErrorController().removeError((Type)targets.get(t));
				 }
			 }else
				 dom.getController().getErrorController().removeAllErrors(fireEvents);	
		 }
		 st.push(SuperTypeNode.isTrue);
	}
}
