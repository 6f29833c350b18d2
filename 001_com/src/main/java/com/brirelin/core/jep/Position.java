/*
 * Script function that returns a node's 1-based position, or -1 when it has none. With no
 * arguments it uses the root type of the evaluation, and with one argument it uses the given node;
 * both look the node up among its parent's direct children. With two arguments, position(list,
 * node), it climbs from the node to the given list, or to the nearest list ancestor when the first
 * argument is not a list. It then returns the index of the ancestor sitting directly in that list.
 * A NULL node argument yields NULL.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class Position extends SuperTypeNode{

	private int getIndexInList(Type t){
		int result = -1;
		Type par = t.getParent();
		if(par != null){
			List nl = par.getDirectChildren();
			for(int i=0;i<nl.size();i++){
				 Type curNode = (Type)nl.get(i);
				 // Identity comparison, so an equal but distinct node elsewhere in the parent is
				 // not matched.
				 if(curNode == t){
					 result = i; 
					 break;
				 }
			 }
		 }
		return result;
	}
	
	// Walks up the parents until the given list (or any list, if none is given) is reached
	// and returns the index of the ancestor directly below it.
	private int getIndexInParentList(List srcList,Type t){
		int result = -1;
		Type parent = t;
		while(parent != null){
			if((srcList == null && parent.isList()) || srcList == parent){
				result = ((List)parent).indexOf(t);
				break;
			}
			t = parent;
			parent = t.getParent();
		}
		return result;
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run(MathEvaluator.MathCommunicator comm, Stack st) throws ParseException {
		
		 checkStack(st);//check the stack
		 
		 Object param = null;
		 Integer result = null;
		 int index = -1;
		 Type baseType = comm.getRootType();
		 switch(curNumberOfParameters)
		 {
		    case 0:
				 index = getIndexInList(baseType);
				 break;
			case 1:
				 param = st.pop();
				 if(param == NULL._null){
					 st.push(NULL._null);
					 return;	
				 }else	 if(param instanceof Type){
					 baseType = (Type)param;
				 }else{
					 throw new ParseException(getClass() + " Invalid parameter type");
				 }
				 index = getIndexInList(baseType);
				 break;
			case 2:
				 // The node is the last argument, so it comes off the stack before the search
				 // list.
				 param = st.pop(); //Node
				 Object param2 = st.pop(); //SearchList
				 List n = null;
				 if(param2 instanceof List){
					 n = (List)param2;
				 }
				 if(param == NULL._null){
					 st.push(NULL._null);
					 return;	
				 }else	 if(param instanceof Type){
					 baseType = (Type)param;
				 }else{
					 throw new ParseException(getClass() + " Invalid parameter type");
				 }
				 index = getIndexInParentList(n,baseType);
				 break;
		 }
		 // Converts the 0-based index to 1-based: index 2 pushes 3, while -1 (no parent, or no
		 // list found) stays -1.
		 if(index != -1){
			 result = new Integer(index+1);
		 }else{
			 result = new Integer(index);
		 }
		 
		
		 // Counts above 2 pass through the switch untouched and are rejected here.
		 if(curNumberOfParameters >=0 && curNumberOfParameters <=2)
		 {
		    st.push(result);
		 }
		 else
		 {
		    throw new ParseException(getClass() + " Invalid parameter type");
		 }
	}
}
