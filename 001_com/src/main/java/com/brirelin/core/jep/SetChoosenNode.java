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
		 // The returned root type is not used.
		 comm.getRootType();
		 List<Type> targets = comm.getTargetTypes();
		 Object o1,o2;
		 switch(curNumberOfParameters){
			 case 1:
				 // The single value is applied to every target and one result is pushed.
				 int s = targets.size();
				 o1 = st.pop();
				 Stack results = new Stack();
				 for(int t=0;t<s;t++){
					 o2 = targets.get(t);
					 dispatch(comm,results,o1,o2);
				 }
				 st.push(results.isEmpty() ? SuperTypeNode.isFalse : results.pop());
				 break;
			case 2:
				// The node or xPath to choose is on top of the stack, the node whose choice is set
				// below it.
				o1 =  st.pop();
				o2 =  st.pop();
				dispatch(comm,st,o1,o2);
				break;
			 default:
				 // Any other parameter count pushes false and changes nothing.
				 for(int i=0;i<curNumberOfParameters;i++){
					 st.pop();
				 }
				 st.push(SuperTypeNode.isFalse);
		 }
	}

	// o1 is the node (or xPath) to choose, o2 is the node whose choice is set
	@SuppressWarnings("unchecked")
	void dispatch(MathEvaluator.MathCommunicator comm,Stack st,Object o1, Object o2)  throws ParseException{
	 // Outside execution only true is pushed.
	 if(comm.isExecute()){		
			 // A NULL target pushes NULL and leaves every choice as it is.
			 if(o2 == NULL._null){
				 st.push(NULL._null);		
			 }else if(o2 instanceof Type && o1 == NULL._null){
			   ((Type)o2).setChoosenType(null);
			   // The result is pushed before the action event fires.
			   st.push(SuperTypeNode.isTrue);
				 ((Type)o2).getDOM().fireActionPerformed(new ActionPerformEvent(((Type)o2),null,"setChoosenNode",null));	
			 }else if(o2 instanceof Type && o1 instanceof Type){
				((Type)o2).setChoosenType((Type)o1);
				st.push(SuperTypeNode.isTrue);
				((Type)o2).getDOM().fireActionPerformed(new ActionPerformEvent(((Type)o2),null,"setChoosenNode",null));		
			 }else if(o2 instanceof Type && o1 instanceof String){
				 // The xPath is resolved relative to the node whose choice is set.
				 Type typeToChoose = (Type)TypePathExecuter.getInstance().getTypeForXPath(((Type)o2),(String)o1);
				 ((Type)o2).setChoosenType(typeToChoose);
				 st.push(SuperTypeNode.isTrue);
				 ((Type)o2).getDOM().fireActionPerformed(new ActionPerformEvent(((Type)o2),null,"setChoosenNode",null));		
			 }else{
				 throw new ParseException("Wrong parameter type in node function o1 (" + o2 + ") o2 (" + o1 + ")"); 
			 }
		 }else{
			 st.push(SuperTypeNode.isTrue);
		 }
	}

}
