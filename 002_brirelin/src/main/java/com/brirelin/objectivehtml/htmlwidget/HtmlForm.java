/*
 * A form widget that defaults to GET and keeps method, name and action as plain attributes, while
 * rejecting empty or duplicate control names before handing them to its parent class.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidControlNameException;

public class HtmlForm extends HtmlUnrestrictedContainerWidget {
	public static final String GET = "get";
	public static final String POST = "post";

	public HtmlForm() {
		m_sStartTag = "form";
		m_sEndTag = "form";
		// GET is only the default; HtmlFileUploadForm, for one, switches to POST.
		setMethod(GET);
	}

	@Override
	protected void addControlName(String sName) throws InvalidControlNameException {
		if (sName == null || sName.length() == 0) {
			throw new InvalidControlNameException("Cannot have a null control name.");
		}

		// With no name list yet, the duplicate check is skipped and only the empty check applies.
		if (m_alControlNames != null) {
			// lastIndexOf serves only as a presence test: any earlier match, e.g. a second
			// "email", throws.
			int nIndex = m_alControlNames.lastIndexOf(sName);
			if (nIndex != -1) {
				throw new InvalidControlNameException("Cannot have a duplicate control name: " + sName);
			}
		}

		super.addControlName(sName);
	}

	public void setMethod(String sMethod) {
		setAttribute("method", sMethod);
	}

	public String getMethod() {
		return getAttribute("method");
	}

	@Override
	public HtmlForm setName(String sName) {
		setAttribute("name", sName);
		return this;
	}

	public String getName() {
		return getAttribute("name");
	}

	public void setAction(String sAction) {
		setAttribute("action", sAction);
	}

	public String getAction() {
		return getAttribute("action");
	}
}
