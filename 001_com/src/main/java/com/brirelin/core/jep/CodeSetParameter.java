/*
 * Looks up a code-set value and pushes it onto the evaluator stack, or the NULL marker when
 * nothing is found. With one argument it resolves a simple type and pushes that type's own
 * code-set parameter. The type is either passed in directly or found by a path from the root type.
 * With three arguments it looks up an entry in the code tables named by the first argument, using
 * the document's language. Any other argument count raises a ParseException.
 */
package com.brirelin.core.jep;

import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class CodeSetParameter extends SuperTypeNode {
	
	public CodeSetParameter() {
	}


  @Override
  public void run(MathEvaluator.MathCommunicator mathCommunicator, Stack s)
      throws ParseException {
    checkStack(s);  

    Object param = null;
    String paramName = null;
    Type type = null;
    
    if (curNumberOfParameters == 1) {  
    	Type rootType = (Type) mathCommunicator.getRootType();
    	param = s.pop();
      // A null-marker argument is passed straight through, so the result is the null marker too.
      if (param == NULL._null) {
        s.push(NULL._null);
        return;
      }
      if((param instanceof Type)) 
      	type = (Type)param;
      // A string is trimmed and evaluated as a path against the root type, and only the first
      // match is used. An empty match list, or an argument that is neither a Type nor a String,
      // leaves type null and ends with the null marker.
      if(param instanceof String) {
      	paramName = (String)param;
      	List res = TypePathExecuter.getInstance().processXPath(rootType,paramName.trim());
      	if(res.size() > 0) 
      		type = (Type)res.get(0);
      }
      if (type == null) {
        s.push(NULL._null);
      } else {
      	// This check comes before addToResultBag, so a complex type is never recorded.
      	if (!type.isSimple())
      		throw new ParseException(this.getClass()+" No Codeset for Complex Types");  
      	addToResultBag(mathCommunicator, type);

        String codeSetValue = ((SimpleType)type).getCodeSetParam();
        
	      if(codeSetValue == null) {
	        s.push(NULL._null);
	      }
	      else {
	        s.push(codeSetValue);
	      }        
      }
     
    }
    else if (curNumberOfParameters == 3) {
    	// Arguments come off the stack in reverse call order, so the input code is popped first
    	// and the URL last.
    	Object param3 = s.pop();
      Object param2 = s.pop();
      Object param1 = s.pop();
      String paramURL = null;
      String paramInputCode = null;
      String paramCodefield = null;
      String codeSetValue = null;
      
      if (param1 == NULL._null || param2 == NULL._null || param3 == NULL._null) {
        s.push(NULL._null);
        return;
      }
      
      if(param1 instanceof String) {
      	paramURL = (String)param1;
      }
  	  if(param2 instanceof String) {
      	paramCodefield = (String)param2;
      }
  	  if(param3 instanceof String) {
  	  	paramInputCode = (String)param3;
      }
  	  else 
  	  	if (param3 instanceof Double) {
  	  		paramInputCode = Integer.toString(((Double)param3).intValue());
  	  }
  	  
      if (paramInputCode == null || paramURL == null || paramCodefield == null) {
        throw new ParseException(this.getClass()+" Invalid parameter type");
      }
      else {
   		  XMLSchema schema = mathCommunicator.getRootType().getDOM().getSchema();
      	CodeTables ct = schema.getCodeTables(schema,paramURL,mathCommunicator.getRootType().getDOM().getFingerPrint().getXUIURL());
	      // Missing code tables for the URL are an error, while a missing entry below only yields
	      // the null marker.
	      if (ct == null)
	      	throw new ParseException(this.getClass()+"CodeSets not found:"+paramURL); 
	      codeSetValue = ct.getEntryParam(mathCommunicator.getRootType(),paramCodefield,paramInputCode,mathCommunicator.getRootType().getDOM().getLanguage());
	      if(codeSetValue != null) {
	        s.push(codeSetValue);
	      }
	      else {
	        s.push(NULL._null);
	      }
      }
    }
    else 
    	throw new ParseException(this.getClass()+" Invalid parameter type");  
  }
}
