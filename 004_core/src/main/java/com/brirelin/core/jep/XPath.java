/*
 * Implements a rule-language function that returns the XPath location of a type, or an encoded
 * XPath for it. With no argument it uses the root type. Otherwise the first argument is a Type or
 * an XPath string, which is resolved against the root through TypePathExecuter. An optional
 * Boolean chooses XPathEncoder over getXPathLocation, and an optional third argument gives a
 * context type for the encoding. A NULL target or an unresolvable string makes the function push
 * NULL._null.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.util.XPathEncoder;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class XPath extends SuperTypeNode {
	
	/**
	 * A count of -1 allows from zero to three arguments; any other count ends in the
	 * ParseException at the bottom of run.
	 */
	public XPath() {
		numberOfParameters = -1;
	}
	
	@Override
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
		checkStack(stack);// check the stack
		Object typeToEncodeParam = null;
		if (curNumberOfParameters == 0) {
			stack.push(communicator.getRootType().getXPathLocation());
		} else if (curNumberOfParameters == 1) {
			  Type baseType = null;
			  typeToEncodeParam = stack.pop();
			  // Only one value was popped, so an early return here leaves the stack balanced.
			  if (typeToEncodeParam == NULL._null) {
					stack.push(NULL._null);
					return;
			  }
			  if (typeToEncodeParam instanceof Type) {
				  baseType = (Type) typeToEncodeParam;
			  } else if (typeToEncodeParam instanceof String) {
				  baseType = TypePathExecuter.getInstance().getTypeForXPath(communicator.getRootType(), (String)typeToEncodeParam);
			  } 
			  if (baseType != null) {
				  stack.push(baseType.getXPathLocation());
			  } else {
				  stack.push(NULL._null);
			  }
		} else if (curNumberOfParameters == 2) {
			  Type baseType = null;
			  // Arguments come off in reverse: the encode flag is on top and the target is under
			  // it.
			  Boolean encodeXPath = (Boolean)stack.pop();
			  typeToEncodeParam = stack.pop();
			  if (typeToEncodeParam == NULL._null) {
					stack.push(NULL._null);
					return;
			  }
			  if (typeToEncodeParam instanceof Type) {
				  baseType = (Type) typeToEncodeParam;
			  } else if (typeToEncodeParam instanceof String) {
				  baseType = TypePathExecuter.getInstance().getTypeForXPath(communicator.getRootType(), (String)typeToEncodeParam);
			  } 
			  if (baseType != null) {
				  // When the flag is false the result is the same plain location as in the
				  // one-argument form.
				  if (encodeXPath) {
					  stack.push(XPathEncoder.encode(baseType));
				  } else {
					  stack.push(baseType.getXPathLocation());
				  }
			  } else {
				  stack.push(NULL._null);
			  }
				
		} else if (curNumberOfParameters == 3) {
			  Type baseType = null;
			  Type contextType = null;
			  Boolean encodeXPath = (Boolean)stack.pop();
			  // All three values are popped before the NULL check, so the early return never
			  // leaves stray arguments on the stack.
			  Object contextTypeParam = stack.pop();
			  typeToEncodeParam = stack.pop();
			  if (typeToEncodeParam == NULL._null) {
					stack.push(NULL._null);
					return;
			  }
			  if (typeToEncodeParam instanceof Type) {
				  baseType = (Type) typeToEncodeParam;
			  } else if (typeToEncodeParam instanceof String) {
				  baseType = TypePathExecuter.getInstance().getTypeForXPath(communicator.getRootType(), (String)typeToEncodeParam);
			  } 
			  if (contextTypeParam instanceof Type) {
				  contextType = (Type) contextTypeParam;
			  } else if (contextTypeParam instanceof String) {
				  contextType = TypePathExecuter.getInstance().getTypeForXPath(communicator.getRootType(), (String)contextTypeParam);
			  } 
			  if (baseType != null) {
				  if (encodeXPath) {
					  stack.push(XPathEncoder.encode(baseType, contextType));
				  } else {
					  stack.push(baseType.getXPathLocation());
				  }
			  } else {
				  stack.push(NULL._null);
			  }
		} else {
			throw new ParseException(getClass() + " Invalid parameter type");
		}
	}
}
