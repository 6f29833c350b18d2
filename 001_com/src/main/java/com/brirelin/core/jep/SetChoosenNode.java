/*
 * Script command that sets which node a target node has chosen, then fires a "setChoosenNode"
 * action on the target's document. With one argument the choice is applied to every target type;
 * with two, the first argument is the target and the second the choice. The choice may be a node,
 * an XPath string resolved from the target, or NULL to clear it. Other argument counts pop every
 * argument and push false.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class SetChoosenNode extends BrirelinMathCommand{

	public SetChoosenNode(){
		 numberOfParameters = -1;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run(MathEvaluator.MathCommunicator comm, Stack st) throws ParseException {
		 checkStack(st);//check the stack
		 comm.getRootType();
		 List<Type> targets = comm.getTargetTypes();
		 Object choice,target;
		 switch(curNumberOfParameters){
			 case 1:
				 // The single value is applied to every target and one result is pushed.
				 int s = targets.size();
				 choice = st.pop();
				 Stack results = new Stack();
				 // Each dispatch pushes onto a private stack and only the last target's result is
				 // passed on. An exception from a later target leaves the earlier targets already
				 // changed.
				 for(int t=0;t<s;t++){
					 target = targets.get(t);
					 dispatch(comm,results,choice,target);
				 }
				 // With no targets the private stack stays empty and false is pushed.
				 st.push(results.isEmpty() ? SuperTypeNode.isFalse : results.pop());
				 break;
			case 2:
				choice =  st.pop();
				target =  st.pop();
				dispatch(comm,st,choice,target);
				break;
			 default:
				 for(int i=0;i<curNumberOfParameters;i++){
					 st.pop();
				 }
				 st.push(SuperTypeNode.isFalse);
		 }
	}

	// choice is the node (or xPath) to choose, target is the node whose choice is set
	@SuppressWarnings("unchecked")
	void dispatch(MathEvaluator.MathCommunicator comm,Stack st,Object choice, Object target)  throws ParseException{
	 // Outside execution only true is pushed.
	 if(comm.isExecute()){		
			 // A NULL target pushes NULL and changes nothing.
			 if(target == NULL._null){
				 st.push(NULL._null);		
			 }else if(target instanceof Type && choice == NULL._null){
			   ((Type)target).setChoosenType(null);
			   st.push(SuperTypeNode.isTrue);
				 ((Type)target).getDOM().fireActionPerformed(new ActionPerformEvent(((Type)target),null,"setChoosenNode",null));	
			 }else if(target instanceof Type && choice instanceof Type){
				((Type)target).setChoosenType((Type)choice);
				st.push(SuperTypeNode.isTrue);
				((Type)target).getDOM().fireActionPerformed(new ActionPerformEvent(((Type)target),null,"setChoosenNode",null));		
			 }else if(target instanceof Type && choice instanceof String){
				 // The XPath is evaluated from the target, and whatever it returns is set as the
				 // choice.
				 Type typeToChoose = (Type)TypePathExecuter.getInstance().getTypeForXPath(((Type)target),(String)choice);
				 ((Type)target).setChoosenType(typeToChoose);
				 st.push(SuperTypeNode.isTrue);
				 ((Type)target).getDOM().fireActionPerformed(new ActionPerformEvent(((Type)target),null,"setChoosenNode",null));		
			 }else{
				 // Any other combination, such as a non-Type target or a Number choice, is
				 // rejected with both values in the message.
				 throw new ParseException("Wrong parameter type in node function o1 (" + target + ") o2 (" + choice + ")"); 
			 }
		 }else{
			 st.push(SuperTypeNode.isTrue);
		 }
	}

}
