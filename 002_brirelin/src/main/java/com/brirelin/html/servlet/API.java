package com.brirelin.html.servlet;

import com.brirelin.core.dom.Document;
import com.brirelin.core.util.io.FileHelper;

import java.io.File;
import java.io.Reader;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;

/**
 * A simple API for embedding JAX-Front forms in external Forms; the method
 * API.buildForm(...) builds a JAX-Front form and prints it to the stringbuffer
 * sb; the returned Id can be used later on to get the form representation
 */
public class API {

	/**
	 * Get Version
	 */
	public static String getVersion() {
		// The XUI version number is returned with a leading "V".
		return "V" + Document.getXUIVersionNo();
	}

	/**
	 * Get DOM-Handler from id
	 * 
	 * @param request The request object
	 * @param formId The id of the form/JAX-Front instance (the returned result
	 * of buildForm())
	 * @return Returns the DOM-Handler or null if none is found
	 */
	public static DOMHandler getFormDOM(HttpServletRequest request, String formId) {
		DOMHandler domHandler = null;
		// Passing false never creates a session. With no session, or an id that maps to something
		// other than an HTML representation, null is returned.
		BrireLinSession brirelinSession = BrireLinServletAdapter.getBrireLinSession(request, false);
		if (brirelinSession != null) {
			RepresentationUnit unit = brirelinSession.getSessionRepresentation(formId);
			if (unit instanceof HTMLJAXFrontDOMRepresentation) {
				domHandler = ((HTMLJAXFrontDOMRepresentation) unit).getDOMHandler();
			}
		}
		return domHandler;
	}

	/**
	 * Get form HTML representation
	 *
	 * @param request The request object
	 * @param formId The id of the form/JAX-Front instance (the returned result
	 * of buildForm())
	 * @param language Language to be used
	 * @return Returns the content of the JAX-Front form or null if none is found
	 */
	public static String getForm(HttpServletRequest request, String formId, String language) {
		String formContent = null;
		BrireLinSession brirelinSession = BrireLinServletAdapter.getBrireLinSession(request, false);
		if (brirelinSession != null) {
			if (brirelinSession.getUser() != null) {
				// The language is set on the session user and on the form's handler before
				// printing, so the user's language changes for the whole session.
				brirelinSession.getUser().setLanguage(language);
			}
			RepresentationUnit unit = brirelinSession.getSessionRepresentation(formId);
			if (unit instanceof HTMLJAXFrontDOMRepresentation) {
				((HTMLJAXFrontDOMRepresentation) unit).getDOMHandler().setLanguage(language);
				// The print arguments match those used by buildForm.
				formContent = ((HTMLJAXFrontDOMRepresentation) unit).printRootForm(request, Boolean.FALSE, false);
			}
		}
		return formContent;
	}

	/**
	 * Release session form (optional - can be used to release memory)
	 *
	 * @param request The request object
	 * @param formId The id of the form/JAX-Front instance (the returned result
	 * of buildForm())
	 */
	public void releaseForm(HttpServletRequest request, String formId) {
		BrireLinSession brirelinSession = BrireLinServletAdapter.getBrireLinSession(request, false);
		// Without an existing session, nothing is released.
		if (brirelinSession != null) {
			brirelinSession.removeRepresentation(formId);
		}
	}

	/**
	 * Build Form
	 * 
	 * @param sb String buffer (optional - can be null) to build the generated
	 * JAX-Front form
	 * @param request: The request
	 * @param xsd URL to the xsd file
	 * @param xml URL to the xml file
	 * @param xui URL to the xui file
	 * @param domActionController DOMActionController (optional)
	 * @return The ID to be stored for the following method calls
	 */
	public static String buildForm(StringBuffer sb, HttpServletRequest request, URL xsd, URL xml, URL xui,
			DOMActionController domActionController) {
		return buildForm(sb, request, xsd, xml, xui, domActionController, null);
	}

	/**
	 * Build Form
	 * 
	 * @param sb String buffer (optional - can be null) to build the generated
	 * JAX-Front form
	 * @param request: The request
	 * @param xsd URL to the xsd file
	 * @param xml URL to the xml file
	 * @param xui URL to the xui file
	 * @param domActionController DOMActionController (optional)
	 * @param language Language
	 * @return The ID to be stored for the following method calls
	 */
	public static String buildForm(StringBuffer sb, HttpServletRequest request, URL xsd, URL xml, URL xui,
			DOMActionController domActionController, String language) {
		DOMHandler domHandler = new DefaultDOMHandler(null, null, request, xsd, xml, xui, null);
		// The language may be null when this is reached from the overload without a language.
		if (language != null) {
			domHandler.setLanguage(language);
		}
		return buildForm(sb, request, domHandler, domActionController);
	}

	/**
	 * Build Form
	 * 
	 * @param sb String buffer (optional - can be null) to build the generated
	 * JAX-Front form
	 * @param request Request
	 * @param xsd URL to the xsd file
	 * @param xmlReader The reader for reading the xml content
	 * @param xui URL to the xui file
	 * @param domActionController DOMActionController (optional)
	 * @param language Language
	 * @return The ID to be stored for the following method calls
	 */
	public static String buildForm(StringBuffer sb, HttpServletRequest request, URL xsd, Reader xmlReader, URL xui,
			DOMActionController domActionController, String language) {
		DOMHandler domHandler = new DefaultDOMHandler(null, null, request, xsd, xmlReader, xui, null);
		domHandler.setLanguage(language);
		return buildForm(sb, request, domHandler, domActionController);
	}

	/**
	 * Build Form
	 * 
	 * @param sb String buffer (optional - can be null) to build the generated
	 * JAX-Front form
	 * @param request Request
	 * @param xsdContent String with the XSD
	 * @param xmlReader The reader for reading the xml content
	 * @param xuiContent String with the XUI
	 * @param domActionController DOMActionController (optional)
	 * @param language Language
	 * @return The ID to be stored for the following method calls
	 */
	public static String buildForm(StringBuffer sb, HttpServletRequest request, String xsdContent, Reader xmlReader,
			String xuiContent, DOMActionController domActionController, String language) {
		try {
			// A missing XSD returns null like other failures; the message is appended only when a
			// buffer was given.
			if (xsdContent == null) {
				if (sb != null) {
					sb.append("No XSD content passed.");
				}
				return null;
			}
			// The contents are written to temporary files so the handler can load them by URI. The
			// XUI file exists only when content was passed.
			File xsdFile = FileHelper.saveTempFile(xsdContent, "data_", ".xsd", null, true);
			File xuiFile = null;
			if (xuiContent != null) {
				xuiFile = FileHelper.saveTempFile(xuiContent, "data_", ".xui", null, true);
			}
			DOMHandler domHandler = new DefaultDOMHandler(null, null, request, xsdFile.toURI().toString(), xmlReader,
					(xuiFile != null) ? xuiFile.toURI().toString() : null, null);
			domHandler.setLanguage(language);
			return buildForm(sb, request, domHandler, domActionController);
		} catch (Exception ex) {
			// The exception is not rethrown. The message is appended only when a buffer was given.
			ex.printStackTrace(System.out);
			if (sb != null) {
				sb.append("Error in creating xsd/xui from passed data. Check server log (sys.out) for details.");
			}
			return null;
		}
	}

	public static String buildForm(StringBuffer sb, HttpServletRequest request, DOMHandler domHandler,
			DOMActionController domActionController) {
		// Passing true creates the session if needed, because every built form is stored there.
		BrireLinSession brirelinSession = BrireLinServletAdapter.getBrireLinSession(request, true);
		if (domActionController != null) {
			// The controller is attached and bound before the representation is looked up or
			// built.
			domHandler.setActionController(domActionController);
			domActionController.initialBind(domHandler.getDOM(), request);
		}
		HTMLJAXFrontDOMRepresentation domRepresentation = null;
		// If the session already holds a representation for this document ID, it is reused, and
		// the user and NLS setup below is skipped.
		if (domHandler.getDOM() != null) {
			domRepresentation = (HTMLJAXFrontDOMRepresentation) brirelinSession
					.getSessionRepresentation(domHandler.getDOM().getDocumentID());
		}
		if (domRepresentation == null) {
			domRepresentation = brirelinSession.build(null, request, domHandler);
			// A DummyUser in the DOM's language becomes the session user. NLS is reinitialized
			// afterwards so texts follow that user.
			IUser user = new DummyUser(domRepresentation.getDOM().getLanguage());
			brirelinSession.setUserObject(user);
			domRepresentation.getDOM().setUser(user);
			domRepresentation.getDOM().reinitializeNLS();
		}
		if (sb != null) {
			// The form is printed on every call, including when an existing representation is
			// reused.
			sb.append(domRepresentation.printRootForm(request, Boolean.FALSE, false));
		}
		// This id is the one getForm, getFormDOM and releaseForm expect.
		return domRepresentation.getId();
	}

	/**
	 * Build Form
	 * 
	 * @param sb String buffer (optional - can be null) to build the generated
	 * JAX-Front form
	 * @param request: The request
	 * @param xsdURL URL to the xsd file
	 * @param xmlURL URL to the xml file
	 * @param xuiURL URL to the xui file
	 * @param rootName Optional name of the root node
	 * @return The ID to be stored for the following method calls
	 */
	public static String buildForm(StringBuffer sb, HttpServletRequest request, String xsdURL, String xmlURL,
			String xuiURL, String rootName) {
		// No action controller is attached and no language is set, and rootName may be null.
		DOMHandler domHandler = new DefaultDOMHandler(null, null, request, xsdURL, xmlURL, xuiURL, rootName);
		return buildForm(sb, request, domHandler, null);
	}

}
