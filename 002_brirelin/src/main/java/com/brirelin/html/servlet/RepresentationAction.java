/*
 * Extends WorkflowAction with what rendering an action needs. It reports whether the action has a
 * visual form, whether it leaves the workflow, and whether it is enabled for a given session,
 * result and workflow state. It also builds the HTML control from a FreeMarker Template.
 */
package com.brirelin.html.servlet;

import com.brirelin.core.util.io.IResult;

import freemarker.template.Template;

import javax.servlet.http.HttpServletRequest;

public interface RepresentationAction extends WorkflowAction {

	boolean hasVisualRepresentation();

	Boolean exitWorkflow();




	Boolean isEnabled(DOMHandler domHandler, int sessionId, IResult result, int workflowState);

	String createHTMLControl(DOMHandler domHandler,
			HttpServletRequest request,
			String name,
			Template template,
			String id,
			String label,
			String image,
			String fixedDim,
			boolean isMultiple,
			boolean isEmphatic,
			String fixedValues,
			String role,
			String query,
			Boolean navigation,
			boolean isSerializeAll,
			boolean leaveOut);
}
