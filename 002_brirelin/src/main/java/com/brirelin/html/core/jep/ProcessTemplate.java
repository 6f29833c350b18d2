/*
 * Renders a FreeMarker template against a data model and pushes the StringWriter that holds the
 * output. The model starts as a copy of the evaluator's variables, then takes popped Map and
 * KeyValue arguments. The first argument, popped last, is the template: TemplateHelper looks it up
 * for the document's user, or else compiles the string itself as the template.
 */
package com.brirelin.html.core.jep;

import com.brirelin.core.jep.SuperTypeNode;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.util.KeyValue;
import com.brirelin.html.servlet.tools.TemplateHelper;

import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.nfunk.jep.ParseException;

public class ProcessTemplate extends SuperTypeNode {
	
	public ProcessTemplate() {
		numberOfParameters = -1;
	}
	public void run(MathEvaluator.MathCommunicator communicator, @SuppressWarnings("rawtypes") Stack stack) throws ParseException {
		checkStack(stack);

		String htmlData = null;
		StringWriter out = new StringWriter();
		Template t = null;
		try {
			// Copying the variables means later merges leave the evaluator's own variable map
			// untouched.
			Map dataModel = new HashMap(communicator.getMath().getVariables());
        	// Arguments come off the stack last-first, so the final pop is the template. With
        	// three arguments, for example, the two data arguments are merged before the template
        	// is read.
        	for (int c = 0; c < curNumberOfParameters; c++) {
        		Object data = stack.pop();
        		// Outside execute mode, arguments are still popped but ignored; t stays null, so
        		// an empty writer is pushed.
        		if (communicator.isExecute()) {
	        		if ((c + 1) == curNumberOfParameters) {
	        			if (MathEvaluator.isNothing(data))
		                	throw new ParseException("no template source found");
	        			htmlData = data.toString();

                		// A lookup failure is swallowed, so the string falls back to being
                		// compiled as inline template source.
                		try {
							t = TemplateHelper.getTemplate(communicator.getDoc().getUser(), htmlData);
						} catch (Exception e) {}
						if (t == null) {
	        			 t = TemplateHelper.getTemplateFromString(htmlData);
						}
	        		} else if (data instanceof Map)  {
		       			dataModel.putAll((Map) data);
		       		} else if (data instanceof KeyValue)  {
		       			Object objData = ((KeyValue)data).getValue();
		       			dataModel.put(((KeyValue)data).getKey(), objData);
		       		}
        		}
        	}
		doProcess(out, t, dataModel);
		} catch (TemplateException e) {
			throw new ParseException("template processing failed: " + e.getMessage());
		} catch (IOException ioe) { 
			throw new ParseException("template processing failed: " + ioe.getMessage());
		}
		stack.push(out);
	}
	
	private void doProcess(StringWriter out, Template t, Map dataModel) throws TemplateException, IOException {
		if (t != null)
			t.process(dataModel, out);
	}
}
