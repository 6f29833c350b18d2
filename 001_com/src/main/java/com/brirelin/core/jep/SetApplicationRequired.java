/*
 * Script command that, in execute mode only, marks each target type as application-required or
 * not, and pushes nothing onto the stack. One Boolean argument sets the flag; two Booleans
 * (required, setAxisMandatory) go to the two-argument setter. Wrong argument types throw a
 * ParseException naming the classes received, and any other argument count throws as well.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;

public class SetApplicationRequired extends BrirelinMathCommand{

	public SetApplicationRequired() {
		 super();
		 numberOfParameters = -1;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run(MathEvaluator.MathCommunicator comm, Stack st) throws ParseException {
		checkStack(st);//checks the stack
	    Object param;
	    List<Type> targets = comm.getTargetTypes();
		if(curNumberOfParameters==1){
			param = st.pop();
			// The type check runs even when not executing, so a bad call fails in both modes.
			if(param instanceof Boolean){
				boolean value = ((Boolean)param).booleanValue();
				if(comm.isExecute()) {
					int s = targets.size();
					for(int t=0;t<s;t++)
						targets.get(t).setApplicationRequired(value);
					//push nothing
				}
			}else{
				throw new ParseException("Wrong parameter type (boolean expected):" + (param != null?param.getClass().getName():""));	
			}
		}else if(curNumberOfParameters==2){
			// The second argument is on top of the stack, so it is popped before the first.
			Object param2 = st.pop();
			param = st.pop();
			if((param instanceof Boolean)&&(param2 instanceof Boolean)){
				boolean required = ((Boolean)param).booleanValue();
				boolean setAxisMandatory = ((Boolean)param2).booleanValue();
				if(comm.isExecute()) {
					int s = targets.size();
					for(int t=0;t<s;t++)
						((Type)targets.get(t)).setApplicationRequired(required,setAxisMandatory);
					// push nothing
				}
			}else{
				throw new ParseException("Wrong parameter types (boolean, boolean expected):" + (param != null?param.getClass().getName():"") + ", " + (param2 != null?param2.getClass().getName():""));		
			}
		}else{
			throw new ParseException("wrong number of parameters:" + this.getClass());	
		}
	}	
}
