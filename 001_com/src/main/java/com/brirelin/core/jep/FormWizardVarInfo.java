/*
 * Expression function that pushes an HTML label span holding a node's variable name, or NULL._null
 * when no name is found. It takes zero or one argument and falls back to the root type when no
 * usable node is given.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class FormWizardVarInfo extends SuperTypeNode{

	public FormWizardVarInfo() {
        numberOfParameters = -1;//support for dyn. number of parameters
    }

	public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
      Object param;
      checkStack(stack);
      Type toSearchFor=null;
      switch (curNumberOfParameters) {
         case 0:
        	toSearchFor = communicator.getRootType();
        	break;
         case 1:
        	 param = stack.pop();
             if (param instanceof Type) {
            	 toSearchFor = (Type)param;
             }	 
         	break;                
            
         default:
        	 throw new ParseException(getClass() + " Invalid parameters number of parameters");
      }
      // A non-Type argument leaves toSearchFor null, so it is handled like no argument and the
      // root type is searched instead.
      if (toSearchFor == null || toSearchFor == NULL._null ) {
   		toSearchFor = communicator.getRootType();
       }
      String varName = toSearchFor.getVarName();
      if (varName == null) {
	  	  // Without a direct name, the "config" parent returned by getParent supplies one from its
	  	  // "name" child, but only when that parent also has a "type" child.
	  	  Type configType = toSearchFor.getParent("config");
	  	  if (configType != null) {
	  		  Type typeType = configType.getDirectChild("type");
	  		  if (typeType != null) {
	  			  varName = configType.getDirectChildValue("name");
	  		  }
	  	  }
      }
      if (varName != null) {
    	  String resultS = " <span class=\"jax-formdef-varname label label-info\">"+varName+"</span>";
          stack.push(resultS);//Push the result on the inStack            
      } else {
          stack.push(NULL._null);
      }
      
   }
}
