/*
 * Runs named user actions from an HTML form client against the XML document held by a DOMHandler,
 * and returns each outcome as a ResultObject. performUserAction is the entry point: it first looks
 * for a configured ActionDefinitionUnit with that ID, and otherwise dispatches to built-in
 * handlers for saving, showing, editing, committing, validating, printing, exporting, uploading
 * and plugin actions. Nearly every handler reaches the document through getDOM(), which reads the
 * handler set by setDOMHandler, so that handler must be set before any action runs and must not be
 * used after release(). Status and error text are put into the result through
 * setClientStatusBarMessage, or queued as AJAX response actions on the current request. As a
 * DOMChangeListener it re-checks button state after structural document changes.
 */
package com.brirelin.html.action;

import com.brirelin.core.access.IUser;
import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.EventSource;
import com.brirelin.core.error.Error;
import com.brirelin.core.log.LogFilterContext;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.Action;
import com.brirelin.core.rule.ParameterizedAction;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.type.ErrorController;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.IntroSpectionHelper;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.xui.ErrorRepresentation;
import com.brirelin.core.xui.PluginBean;
import com.brirelin.html.helper.ErrorHelper;
import com.brirelin.html.servlet.ActionException;
import com.brirelin.html.servlet.ButtonControlModifier;
import com.brirelin.html.servlet.DOMActionController;
import com.brirelin.html.servlet.DOMHandler;
import com.brirelin.html.servlet.HTMLJAXFrontDOMRepresentation;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.BrireLinSession;
import com.brirelin.html.servlet.ResultObject;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;
import com.brirelin.html.servlet.tools.ErrorHandler;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.servlet.tools.ResponseResult;
import com.brirelin.html.servlet.tools.TemplateHelper;
import com.brirelin.html.servlet.tools.response.ContentCaptureServletResponse;
import com.brirelin.html.servlet.tools.response.action.AJAXResponseAction;
import com.brirelin.html.servlet.tools.response.action.AbstractResponseAction;
import com.brirelin.html.servlet.tools.response.action.ShowDialogAction;
import com.brirelin.html.servlet.tools.response.action.StatusBarMessageAction;

import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.xerces.xni.parser.XMLParseException;
import org.xml.sax.SAXException;

public class DefaultDOMActionController extends DefaultActionController implements
		DOMActionController, HTMLConstants, DOMChangeListener {

	/**
	 * Key under which validate stores the error count on its result; it is set only when the
	 * filtered count is above zero.
	 */
	public static final String PROPERTY_VALIDATION_ERRORS = "validationErrors";

	private DOMHandler _domHandler;

	/**
	 * Configured action units searched by ID before the built-in action names; cleared by release
	 * and setLanguage, after which getActions may fall back to the handler's controller.
	 */
	protected ActionDefinitionUnit[] _actions;

	private String _requestID;

	/**
	 * Toggles read by useButtonControls and validate; validate overwrites the error-summary flag
	 * from the request on each "validate" action, so its value persists between requests only
	 * until the next validation.
	 */
	private boolean _useButtonControls = true;
	private boolean _useErrorSummary = false;
	/**
	 * Created lazily by getProperties; getProperty reads it without creating it.
	 */
	private Map<String, Object> _properties = null;

	static {
		// Runs once when the class loads, linking four action names to the MIME types of the
		// content those actions return.
		BrireLinServletAdapter.registerMimeTypeMapping("printPDF", "application/pdf");
		BrireLinServletAdapter.registerMimeTypeMapping("printCSV", "text/comma-separated-values");
		BrireLinServletAdapter.registerMimeTypeMapping("showXML", "application/xml");
		BrireLinServletAdapter.registerMimeTypeMapping("saveXMLAs", "application/xml");
	}

	public void setDOMHandler(DOMHandler domHandler) {
		_domHandler = domHandler;
	}

	/**
	 * Puts the serialized document into the result as text and records an "ok" or "error" category
	 * with a message; no document errors are serialized here, unlike saveDOM.
	 */
	public ResultObject saveDOMAsFile() {
		ResultObject result = new ResultObject();
		String statusMessage = null;
		String category = "ok";
		try {

			result.setObject(getDOM().serialize().toString());
			statusMessage = "Document serialized as XML successfuly.";
		} catch (Exception ex) {
			LogRegistry.getInstance().warn(this.getClass(), "Unable to serilalize dom as XML. Reason: " + ex.getLocalizedMessage());
			statusMessage = "Failed to serialize document as XML: " + ex.getLocalizedMessage();
			category = "error";
		}

		result.setStatusCategory(category);
		result.setStatusMessage(statusMessage);
		return result;
	}

	/**
	 * Picks a save target in a fixed order: a "targetURL" request parameter (posted over HTTP),
	 * then the handler's XML URL as a local file, then the handler's creator delegate; with none
	 * of these it returns null and sets no status.
	 */
	public ResultObject saveDOM() {
		ResultObject result = new ResultObject();
		String statusMessage = null;
		String category = "ok";
		try {
			String targetURL = getDOMHandler().getURLParameter("targetURL");
			if (targetURL != null) {
				Object o = save(targetURL, getDOM());
				if (o != null) {
					result.setObject(o);
				}
				statusMessage = "Document saved successfuly --> " + targetURL;
			} else if (getDOMHandler().getXMLURL() != null) {

				// If the URL's file path is missing or is a directory, the save falls back to
				// "resources/<root type name>.xml" under the servlet's real path.
				File file = new File(getDOMHandler().getXMLURL().getFile());

				if (file.exists() && !file.isDirectory()){
					file = new File(getDOMHandler().getXMLURL().getFile());
				} else {
					String path = BrireLinServletAdapter.getRealPath("resources/" + getDOMHandler().getDOM().getRootType().getName() + ".xml");
					file = new File(path);
				}

				if (file == null || !file.exists()) {
					statusMessage = "Document (" + file.getName() + ") does not exist. Save failed.";
					return setClientStatusBarMessage(null, getDOM(), result, "error", statusMessage, null);
				}

				getDOM().saveAs(file);
				statusMessage = "Document (" + file.getName() + ") saved successfuly.";
			} else if (getDOMHandler().getDomCreatorDelegate() != null) {
				// The delegate's result replaces the local one, so its object and status flow into
				// the final status call below.
				result = getDOMHandler().getDomCreatorDelegate().saveDOM();
			} else {
				return null;
			}
		} catch (Exception ex) {
			LogRegistry.getInstance().warn(this.getClass(), "Unable to save dom. Reason: " + ex.getLocalizedMessage());
			statusMessage = "Failed to save document: " + ex.getLocalizedMessage();
			category = "error";
		}
		// The DOM is passed only when no object is set, so a POST response body stays in the
		// result; after a file save the object is null and is replaced by the serialized errors
		// and message.
		setClientStatusBarMessage(null, result.getObject() == null ? getDOM() : null, result, category, statusMessage, null);
		return result;
	}

	public static ResultObject setClientStatusBarMessage(HttpServletRequest request, Document dom, ResultObject result, String category, String message, String icon) {
		return setClientStatusBarMessage(request, dom, result, category, message, icon, false);
	}

	/**
	 * Null category or message fall back to the values already on the result and are also used to
	 * build the serialized output; a null icon likewise takes the result's icon. When a DOM is
	 * given, the result object is replaced by that document's errors serialized with the message.
	 * The object is always left as a String, empty when it was null; with asComment true an object
	 * "x" becomes "<!--BrireLinActions>x<BrireLinActions-->".
	 */
	public static ResultObject setClientStatusBarMessage(HttpServletRequest request, Document dom, ResultObject result, String category, String message, String icon, boolean asComment) {
		if (category != null) {
			result.setStatusCategory(category);
		} else {
			category = result.getStatusCategory();
		}

		if (message != null) {
			result.setStatusMessage(message);
		} else {
			message = result.getStatusMessage();
		}

		if (icon == null) {
			icon = result.getStatusIcon();
		}

		if (dom != null) {
			ResponseResult rr = new ResponseResult();
			AbstractAJAXHTMLResponse.serializeErrors(dom, message, icon, rr, false);
			result.setObject(rr.toString().toString());
		}

		String resultString = null;
		if (result.getObject() != null) {
			resultString = result.getObject().toString();
		} else {
			resultString = "";
		}

		if (asComment) {
			resultString = "<!--BrireLinActions>" + resultString + "<BrireLinActions-->";
			result.setObject(resultString);
		} else {
			result.setObject(resultString);
		}

		return result;
	}

	/**
	 * POSTs the serialized document as UTF-8 text to targetURL and returns the response body. A
	 * string that is not an absolute URL is resolved against the request URL by
	 * URLHelper.getUserURL.
	 */
	private String save(String targetURL, Document dom) {
		URL url = null;
		try {
			url = new URL(targetURL);
		} catch (MalformedURLException malURLEx) {
			url = URLHelper.getUserURL(getDOMHandler().getRequestURL(), targetURL);
		}

		try {
			// a form requested by a client posts only to the server that it was requested from
			URL requestURL = getDOMHandler().getRequestURL();
			if (requestURL != null && (url == null || !url.getProtocol().equals(requestURL.getProtocol())
					|| !url.getAuthority().equalsIgnoreCase(requestURL.getAuthority()))) {
				throw new IllegalArgumentException("Target is not on the server of the form: " + targetURL);
			}
			PostMethod post = new PostMethod(url.toExternalForm());
			String xml = dom.serialize().toString();
			String charset = "UTF-8";
			byte[] raw = xml.getBytes(charset);
			post.setRequestBody(new ByteArrayInputStream(raw));
			post.setRequestContentLength(raw.length);
			post.setRequestHeader("Content-type", "text/plain; charset=" + charset);

			HttpClient httpclient = new HttpClient();
			// The connection is released even when the request or body read throws.
			try {
				httpclient.executeMethod(post);
				return post.getResponseBodyAsString();
			} finally {
				post.releaseConnection();
			}
		} catch (Throwable t) {
			LogRegistry.getInstance().warn(this.getClass(), "Error while call targetURL (" + targetURL + "). Reason: " + t.getMessage());
			t.printStackTrace();
			throw new RuntimeException(t.getMessage(), t);
		}
	}

	/**
	 * Configured action units win over built-in names, and an ActionException from one becomes a
	 * result holding only its message. An unknown name, or any exception from a built-in handler,
	 * yields null after the error is logged with the user's mandant ID when a user exists.
	 */
	public ResultObject performUserAction(HttpServletRequest request, HttpServletResponse response, String actionName) {

		ActionDefinitionUnit actionUnit = getActionUnit(actionName);
		IUser user = getDOM().getUser();
		String formID = getDOMHandler().getFormID() != null ? getDOMHandler().getFormID() : "";

		if (actionUnit != null) {
			try {
				return actionUnit.perform(getDOMHandler(), getDOM(), request, response, null, null);
			} catch (ActionException e) {
				return new ResultObject(e.getMessage());
			}
		}

		ResultObject result = null;

		try {
			if (actionName.equals("html2PDF")) {
				result = html2PDF(request, response, user, formID);
				return result;
			}

			else if (actionName.equals("printPDF")) {
				return printPDF();
			} else if (actionName.equals("validate")) {
				// The "xpath" parameter names the subtree whose errors the validation reports;
				// XPathEncoder.decode may give null, in which case validate reports on the whole
				// document.
				String xpathID = BrireLinServletAdapter.getEscapedParameter(request, "xpath");
				setUseErrorSummary(true);
				AbstractAJAXHTMLResponse.getFromDom(this.getDOM()).setSerializeEmptyErrors(true);
				XPathEncoder.ComponentKey errorRoot = XPathEncoder.decode(this.getDOM(), xpathID);
				// This overwrites the flag set two lines above, so the summary flag ends up as the
				// "showDetailedErrors" request parameter; empty errors are still serialized
				// because of the preceding call.
				_useErrorSummary = StringUtil.isTrue(BrireLinSession.getParameter(getRequest(), "showDetailedErrors"));
				return validate(errorRoot);
			} else if (actionName.equals("editXML")) {
				return editXML();
			} else if (actionName.equals("commitXML")) {
				return commitXML(request);
			} else if (actionName.equals("cancel")) {
				return cancelForm(request);
			} else if (actionName.equals("showXML")) {
				return showXML();
			} else if (actionName.equals("saveXML")) {
				return saveDOM();
			} else if (actionName.equals("saveXMLAs")) {
				return saveDOMAsFile();
			} else if (actionName.equals("printCSV")) {
				return printCSV();
			} else if (actionName.equals("ownAction")) {
				return performOwnAction(request);
			} else if (actionName.equals("uploadFile")) {
				result	= new ResultObject();
				// uploadXML handles its own failures by writing an error into the result, so this
				// branch returns a result even when the upload fails.
				uploadXML(result, request);
				return result;
			}
		} catch (Exception e) {
			LogRegistry.getInstance().error(this.getClass(), e, LogFilterContext.Error, user != null ? user.getMandantID(): null);
		}
		return result;
	}

	/**
	 * Reads the edited XML from the "postData" parameter, HTML-unescapes it and binds it into the
	 * current document. It always returns null; success or failure reaches the client only through
	 * the message set on the DOM.
	 */
	private ResultObject commitXML(HttpServletRequest request) {
		String xml = BrireLinServletAdapter.getEscapedParameter(request, "postData");
		xml = StringUtil.unescapeHTML(xml);
		if (xml == null) {
			return null;
		}
		// The ampersand replacement runs first so that every later replacement operates on
		// already-escaped text.
		xml = StringUtil.replace(xml, "&", "&amp;");
		xml = StringUtil.replace(xml, "&lt;", "&amp;lt;");
		xml = StringUtil.replace(xml, "&gt;", "&amp;gt;");
		xml = StringUtil.replace(xml, "&quot;", "&amp;quot;");

		String message = null;
		try {
			org.w3c.dom.Document dom = DOMHelper.createDocument(xml);
			getDOM().bind(dom);
			AbstractAJAXHTMLResponse.updateRepresentation(getDOM().getRootType());

		} catch (XMLParseException e) {
			message = e.getLocalizedMessage();

		} catch (SAXException e) {

			String lineNo = null;
			try {
				// The SAX exception's "lineNumber" field is read by reflection; if that fails the
				// message is shown without a line number.
				lineNo = String.valueOf(IntroSpectionHelper.getFieldValue("lineNumber", e));
			} catch (Exception ex) {
				// do nothing
			}

			if (lineNo != null) {
			message = "XML parse exception on line " + lineNo + ":";
				message += "<br/> --> " + e.getLocalizedMessage();
			} else {
				message = e.getLocalizedMessage();
			}
		} catch (IOException e) {
			message = e.getLocalizedMessage();
		}

		if (message != null) {
			AbstractAJAXHTMLResponse.setMessage(getDOM(), "error",
					"Can not bind the submitted XML. <br/><br/><b>Reason</b><br/> "
							+ message, "Error while binding XML", true);
		} else {
			AbstractAJAXHTMLResponse.setMessage(getDOM(), "info",
					"Submitted XML has been successfully bound to the form.",
					"XML successfully bound", true);

		}
		return null;
	}

	/**
	 * Chooses the print root from the "xpathID" parameter: an encoded component key maps to its
	 * model type, otherwise the value is tried as a variable name, and the document root is used
	 * when neither matches.
	 */
	private ResultObject html2PDF(HttpServletRequest request, HttpServletResponse response, IUser user, String formID)
			throws TemplateException, IOException {
		Type printRoot = null;
		String xpathID = request.getParameter("xpathID");
		XPathEncoder.ComponentKey xpathComp = getDOMHandler().getDOM().getXPathEncoder().decode(xpathID);

		if (xpathComp == null) {
			printRoot = getDOM().getVarType(xpathID);
		} else {
			String xpath = xpathComp.getModelKey();
			if (xpath != null) {
				printRoot = getDOMHandler().getDOM().getType(xpath);
			}
		}

		if (printRoot == null) {
			printRoot = getDOMHandler().getDOM().getRootType();
		} else {
			// Only a chosen sub-root loses its forced page-break style, so printing a fragment
			// does not begin with a break.
			printRoot.getStyle().removeProperty("printing/forcePageBreak");
		}

		Document pdfXUIDOM = null;
		// The PDF generator is called by reflection through the document's custom class loader and
		// returns an array of printed segments.
		String[] out = (String[]) IntroSpectionHelper.callStaticFunktion("com.brirelin.pdf.PDFGenerator", "html2PDF",
				new Class[] { HttpServletRequest.class, IUser.class, String.class, Type.class, Document.class, ClassLoader.class },
				new Object[] { request, user, formID, printRoot, pdfXUIDOM, getDOMHandler().getDOM().getCustomClassloader() }, getDOMHandler().getDOM()
						.getCustomClassloader());
		ResultObject result = new ResultObject();
		// A capturing response receives all segments as user data with an empty object; otherwise
		// a single segment is returned directly and any other count (e.g. 2 segments) yields "".
		if (response instanceof ContentCaptureServletResponse) {
			((ContentCaptureServletResponse) response).putUserData("html2PDFPrintSegments", out);
			result.setObject("");
		} else {
			result.setObject(out.length == 1 ? out[0] : "");
		}
		return result;
	}

	/**
	 * Linear search of this controller's own array by ID, returning the first match; it does not
	 * consult the delegated array that getActions may return.
	 */
	public ActionDefinitionUnit getActionUnit(String actionName) {
		if (_actions != null) {
			for (int i = 0; i < _actions.length; i++) {

				if (_actions[i].getID().equals(actionName)) {
					return _actions[i];
				}
			}

		}
		return null;
	}

	public void setActions(ActionDefinitionUnit[] actions) {
		this._actions = actions;
	}

	/**
	 * Falls back to the handler's action controller only when this one has no actions and that
	 * controller is a different object, which keeps the call from recursing into itself.
	 */
	public ActionDefinitionUnit[] getActions() {
		if (_actions == null && _domHandler != null
				&& _domHandler.getActionController() != null
				&& _domHandler.getActionController() != this) {
			return _domHandler.getActionController().getActions();
		} else {
		return _actions;
	}

	}

	/**
	 * Runs a plugin action registered on the document under the "name" parameter, against the type
	 * addressed by the "xpath" parameter, and returns the serialized AJAX changes. A missing bean,
	 * instance or type yields a result with a null object.
	 */
	private ResultObject performOwnAction(HttpServletRequest request) {
		String name = BrireLinSession.getParameter(request, "name");
		String xpath = BrireLinSession.getParameter(request, "xpath");
		PluginBean bean = getDOM().getRegisteredActions().get(name);

		ResultObject result = new ResultObject();

		if (bean != null) {
			Action action = (Action) bean.getInstance(getDOM().getCustomClassloader());
			if (action != null) {
				XPathEncoder.ComponentKey compKey = HTMLJAXFrontDOMRepresentation.correctXPath(getDOM(), xpath);
				String xpathLookup = compKey.getModelKey();
				Type type = getDOM().getType(xpathLookup);
				if (type != null) {
					// The listener is created before the action runs so it captures the changes
					// the action makes.
					AJAXHTMLResponse responseListener = AbstractAJAXHTMLResponse.createResponseListener(type);

					try {
						if (action instanceof ParameterizedAction) {
							((ParameterizedAction) action).perform(type, null, name,
									bean.getParameters());
						} else {
							action.perform(type, null, null);
						}
					} finally {

						String ajaxResponse = responseListener
								.serializeToHMLResponse().toString();

						result.setObject(ajaxResponse);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Releases the document and returns a result whose object is a single space.
	 */
	protected ResultObject cancelForm(HttpServletRequest request) {
		getDOM().release();
		ResultObject result = new ResultObject();
		result.setObject(" ");
		return result;
	}

	/**
	 * On a ValidationException the result carries the serialized document errors and an "error"
	 * status instead of the XML.
	 */
	public ResultObject showXML() {
		ResultObject result = new ResultObject();
		try {
			result.setObject(getDOM().serialize().toString());
		} catch (ValidationException e) {
			setClientStatusBarMessage(null, getDOM(), result, "error", "Unable to serialize DOM: " + e.getLocalizedMessage(), null);
		}
		return result;
	}

	private ResultObject printCSV() {
		ResultObject result = new ResultObject();
		// The empty default means a missing DOM still yields an empty string rather than a null
		// object.
		result.setObject("");
		if (getDOM() != null) {
			try {
				// The current data is flattened into one CSV row below the header row.
				List instances = new ArrayList();
				instances.add(getDOM().serialize().toString());
				result.setObject(com.brirelin.core.util.io.cvsexport.CSVDocumentExporter.exportFlatten(getDOM(), instances, 10, true).toString());
			} catch (Exception e) {
				setClientStatusBarMessage(null, getDOM(), result, "error", "Unable to export DOM as CSV: " + e.getLocalizedMessage(), null);
			}
		}
		return result;
	}

	/**
	 * Builds an HTML fragment with a textarea holding the pretty-serialized document and OK/Cancel
	 * buttons that call the client-side commitXML with the textarea ID and the document hash code.
	 * A ValidationException leaves the textarea empty.
	 */
	public ResultObject editXML() throws IOException, TemplateException {
		ResultObject validationResult = new ResultObject();
		validationResult.setImageBase(getDOMHandler().getImageBase());
		String	id = "xmlSyntax_" + getDOM().hashCode();
		StringBuffer errors = new StringBuffer();
		errors.append("<div>");
		errors.append("<textarea id=\"" + id + "\" style=\"width:96%;padding-top: 10px; float:left;clear:both; background: none repeat scroll 0 0 #FFFFFF; border: 8px solid #EEEEEE; border-radius: 5px 5px 5px 5px; box-shadow: 0 0 10px gray;margin-left: 20px;margin-right: 20px; margin-bottom: 20px; position: relative;height:inherit;\" name=\"resource_textArea\" rows=\"25\" cols=\"80\">");
		String xmlContent = null;
		try {
			xmlContent = getDOM().serialize(true).toString();
			// Entity references are escaped once more so the browser's decoding of the textarea
			// content leaves them as literal text, e.g. "&lt;" is shown as "&lt;" rather than "<".
			xmlContent = StringUtil.replace(xmlContent, "&lt;", "&amp;lt;");
			xmlContent = StringUtil.replace(xmlContent, "&gt;", "&amp;gt;");
			xmlContent = StringUtil.replace(xmlContent, "&quot;", "&amp;quot;");
		} catch (ValidationException e) {
			LogRegistry.getInstance().printStackTrace(e);
		}
		if (xmlContent != null) {
			errors.append(xmlContent.toString());
		}
		errors.append("</textarea>");
		errors.append("<div style=\"clear:both;float:right\">");
		errors.append("<span style=\"padding-right: 10px;\">");

		errors.append("<button class=\"btn btn-default\" name=\"OK\" type=\"button\" onclick=\"javascript:commitXML(this,'" + id + "',true,'" + getDOM().hashCode() + "');\">OK</button>");
		errors.append("<button class=\"btn btn-default\" name=\"Cancel\" type=\"button\" onclick=\"javascript:commitXML(this,null,false,'" + getDOM().hashCode() + "');\">Cancel</button>");
		errors.append("</span>");
		errors.append("</div>");
		errors.append("</div>");
		BrireLinServletAdapter.getHTTPRequest(this.getDOM());
		validationResult.setObject(errors.toString());

		return validationResult;
	}

	/**
	 * Validates the whole document, then, when errorRoot is given, keeps only the errors in that
	 * root's type tree: all errors are cleared and the filtered ones are re-added, so later error
	 * queries see only the subtree. For example, three filtered errors set "validationErrors" to 3
	 * on the result.
	 */
	public ResultObject validate(XPathEncoder.ComponentKey errorRoot) throws IOException, TemplateException {
		ResultObject validationResult = new ResultObject();
		validationResult.setImageBase(getDOMHandler().getImageBase());
		getDOM().validate();

		if (errorRoot != null) {
			Hashtable<Type, List<Error>> allErrors = getDOM().getErrorController().getErrors();

			Map<Type, List<Error>> contextErrors = ErrorController.getErrorsTypeTree(Arrays.asList(new Type[] { errorRoot.getModel() }), allErrors.values().iterator());
			getDOM().getErrorController().removeAllErrors(false);

			Iterator<List<Error>> contextError = contextErrors.values().iterator();
			int errorSize = 0;
			while (contextError.hasNext()) {
				List<Error> errors = contextError.next();
				for (int e = 0; e < errors.size(); e++) {
					Error aError = errors.get(e);
					getDOM().getErrorController().addError(aError);
					errorSize++;

				}
			}

			if (errorSize > 0) {
				validationResult.set(PROPERTY_VALIDATION_ERRORS, errorSize);
			}

		}

		// Errors are shown either in an 800x600 dialog with an ID unique per document, or, when
		// summary mode is on and a request is bound to the DOM, in the form's error div.
		boolean showInDialog = getDOM().getGlobalDefinition().showErrorsInDialog();
		if (showInDialog) {
			String statusMessage = "";
			if (getDOM().getController().getErrorController().hasValidationErrors()) {
				statusMessage = ErrorHelper.getErrorListContent(getDOM(),
						new ArrayList<Error>(getDOM().getController().getErrorController().getAllErrors()), ErrorRepresentation.NONE, errorRoot).toString();
				String category = "error";
			} else {
				// Without a user the text comes from the global NLS table with an English default;
				// otherwise from the user's own NLS lookup.
				statusMessage = getDOM().getUser() == null ? GUIComponentNLS.getInstance().getNLSText(getDOM(), "message_dom_valid", "Document is valid") : getDOM()
						.getUser().getNLS("message_dom_valid");
				String category = "ok";
			}

			String dialogName = getDOM().getController().getErrorController().hasValidationErrors()
					? GUIComponentNLS.getInstance().getNLSText(getDOM(), "message_dom_not_valid", "Document is not valid")
					: GUIComponentNLS.getInstance().getNLSText(getDOM(), "message_dom_valid", "Document is valid");
			ShowDialogAction.showMessage(getDOM().getRootType(), dialogName, statusMessage, 800, 600, false, "ErrorDialog_" + getDOM().getDocumentID());

		} else {
			HttpServletRequest request = BrireLinServletAdapter.getHTTPRequest(this.getDOM());

			if (request != null && _useErrorSummary) {
				ErrorHandler.handleErrorDiv(_domHandler, ErrorHandler.ErrorClassification.OPTIMIZED, errorRoot);

			}
		}
		// In summary mode a passing validation also queues a "success" status-bar message on the
		// current request's AJAX response.
		if (_useErrorSummary && getDOM().getErrorController().hasValidationErrors() == false) {
			IUser user = getDOM().getUser();
			String title = GUIComponentNLS.getInstance().getNLSText(getDOM(), "message_dom_hasErrorsTitle_noErrors", "Valid");
			String msg = GUIComponentNLS.getInstance().getNLSText(getDOM(), "message_dom_valid", "message_dom_valid");
			AJAXResponseAction msgErrors = new StatusBarMessageAction(user, msg, null, "success", title, true, true, false);
			AbstractResponseAction.getAJAXResponse(getRequest()).addAction(msgErrors);
		}

		return validationResult;
	}

	/**
	 * Fails with a NullPointerException once release() has cleared the handler, so every action
	 * method needs a live handler.
	 */
	protected Document getDOM() {
		return _domHandler.getDOM();
	}

	protected HttpServletRequest getRequest() {
		return BrireLinServletAdapter.getHTTPRequest(this.getDOM());
	}

	/**
	 * Loads the PDF generator by class name, gets its singleton and invokes print with a parameter
	 * type equal to the DOM's runtime class. Every Throwable becomes a status message, while only
	 * Exceptions are logged, and no status category is set.
	 */
	public ResultObject printPDF() {
		ResultObject result = new ResultObject();
		if (getDOM() != null) {
			try {
				Class pdfGeneratorClass = Class.forName("com.brirelin.pdf.PDFGenerator");
				Method getInstanceMethod = pdfGeneratorClass.getDeclaredMethod("getInstance", null);
				Object pdfGenerator = getInstanceMethod.invoke(pdfGeneratorClass, null);

				Class[] classes = new Class[1];
				classes[0] = getDOM().getClass();
				Method generateMethod = pdfGenerator.getClass().getMethod("print", classes);

				Object[] args = new Object[1];
				args[0] = getDOM();
				Object pdfStream = generateMethod.invoke(pdfGenerator, args);
				result.setObject(pdfStream);
				result.setStatusMessage("Document printed as pdf successfuly.");
			} catch (Throwable ex) {
				if (ex instanceof Exception) {
					LogRegistry.getInstance().error(this.getClass(), (Exception) ex);
				}
				result.setStatusMessage("Error while printing document as pdf: " + ex.getLocalizedMessage());
			}
		}
		return result;
	}

	public String[][] getHTMLButtonControls(HttpServletRequest request,	ButtonControlModifier	wfbm){
		return null;
	}

	public void setUseButtonControls(boolean useButtonControls) {
		this._useButtonControls	= useButtonControls;
	}

	public boolean useButtonControls(){
		return _useButtonControls;
	}

	public DOMHandler getDOMHandler() {
		return _domHandler;
	}

	/**
	 * For multipart requests, every non-empty uploaded file part is parsed and bound into the
	 * document, and then every visualizer whose view and model are both unreleased is repopulated.
	 * A failure on one visualizer is ignored so the rest are still refreshed.
	 */
	private void uploadXML(ResultObject result, HttpServletRequest request) {
		boolean isMultipart = ServletFileUpload.isMultipartContent(request);
		if(isMultipart) {
			FileItemFactory factory = new DiskFileItemFactory();
			ServletFileUpload upload = new ServletFileUpload(factory);
			try {
				List items = upload.parseRequest(request);
				Iterator iter = items.iterator();
			    while (iter.hasNext()) {
			        FileItem item = (FileItem) iter.next();

			        if (item.isFormField()) {
			            continue;
			        } else {
			            item.getName();
			            byte[] content = item.get();
			            if (content.length > 0) {
			            	org.w3c.dom.Document dom = DOMHelper.createDocument(new String(content));
			            	getDOMHandler().getDOM().bind(dom, true);
			            	List allVisualizers = TypeVisualizerFactory.getInstance().getAllVisualizers(getDOMHandler().getDOM());
			            	for(int i=0; i < allVisualizers.size(); i++) {
			            		Object visO = null;
			            		try {
			            			visO = allVisualizers.get(i);
			            			Visualizer vis = (Visualizer) visO;
			            			if(vis.isViewReleased() == false && vis.getModel().isReleased() == false) {
			            				vis.populateView();
			            			}
			            		} catch(Throwable t) {
			            		}
			            	}
			            }
			        }
			    }
			} catch(Throwable t) {
				t.printStackTrace();
				setClientStatusBarMessage(null, getDOM(), result, "error", "Failed to upload document: " + t.getLocalizedMessage(), null);
				return;
			}
		}


		// Non-multipart requests skip straight here, so they still receive the rendered refresh
		// page.
		try {
			Template template = TemplateHelper.getTemplate(getDOM().getUser(), "RefreshForm.html");
			result.setObject(TemplateHelper.process(request, template, null, null));
		} catch (Exception e) {
			LogRegistry.getInstance().printStackTrace(e);
		}
	}

	/**
	 * Builds a client call that re-requests the form from the last URI segment; e.g.
	 * "/app/servlet/Form" with target "main" gives
	 * "sendRequestHRef(this,'Form?app=brirelin&domId=<id>&action=refresh', 'main',null)".
	 */
	protected String getRefreshFormAction(HttpServletRequest request, String targetName) {
		String servletName = request.getRequestURI();
		if(servletName.indexOf("/") >= 0 ){
			servletName = servletName.substring(servletName.lastIndexOf("/") + 1);
		}
		StringBuilder cancelAction = new StringBuilder();
		cancelAction.append("sendRequestHRef(this,'").append(servletName).append("?app=brirelin").append("&domId=").append(getDOM()
				.getDocumentID()).append(
				"&action=refresh', '").append(targetName).append("',null)");
		return cancelAction.toString();
	}



	/**
	 * Parses the document at a location resolved by the handler; it returns null when there is no
	 * handler or when parsing or I/O fails.
	 */
	public org.w3c.dom.Document resolve(String location) {
		try {
			if (_domHandler == null) {
				return null;
			}
			return DOMHelper.createDocument(_domHandler.resolveURL(location));
		} catch (XMLParseException e) {
			return null;
		} catch (SAXException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The field is cleared before the handler's release runs, so a second release, even one
	 * triggered during that call, finds null and does nothing.
	 */
	public void release() {
		DOMHandler toRelease = this._domHandler;
		if (toRelease != null) {
			_domHandler = null;
			toRelease.release();
		}
		_actions = null;
	}

	/**
	 * The result depends only on whether the document is editable; the action name does not affect
	 * it.
	 */
	public static boolean isEnabled(Document dom, String actionName) {
		return dom.getGlobalDefinition().isEditable();
	}

	public StringBuffer updateSimpleValue(SimpleType simpleType, Type context, String newValue,
			EventSource eventSrc) {
		return HTMLJAXFrontDOMRepresentation.updateSimpleValue(this, simpleType, context, newValue, eventSrc);
	}

	public void checkButtonControlState(boolean checkErrors) {
		if (getDOM() != null) {
			AbstractAJAXHTMLResponse.generalCheckButtonControlState(getDOM(), checkErrors, this.getActions());
		}
	}

	/**
	 * Only node additions, removals and swaps trigger the error-aware button check; other changes
	 * do not.
	 */
	public void domChanged(DOMChangeEvent event) {
		if (event.isAddingNode() || event.isRemovingNode() || event.isSwappingNode()) {
			checkButtonControlState(true);
		}
	}

	/**
	 * Runs a given action unit with the parent result passed through; a null unit yields null.
	 */
	public ResultObject handle(ActionDefinitionUnit action, HttpServletRequest request, HttpServletResponse response, ResultObject parentResult) throws ActionException {
		if (action != null) {
			return action.perform(getDOMHandler(), getDOM(), request, response, parentResult, null);
		}
		return null;
	}

	/**
	 * Uses getActions, so a controller with no actions of its own answers for the handler's
	 * controller; null entries are skipped.
	 */
	public boolean hasCommitActions() {
		if(getActions() != null){
			for (int i = 0; i < getActions().length; i++) {
				if (getActions()[i] != null && getActions()[i].needsCommitment()) {
					return true;
				}
			}
		}
		return false;
	}

	public Throwable getErrorCause() {
		return null;
	}

	public void setRequestID(String id) {
		_requestID = id;
	}

	public Object getLockID() {
		return null;
	}

	public Map<String, String> getInitializationTypeValues() {
		return null;
	}

	/**
	 * Creates the map on first access, so putProperty always has a map to write into.
	 */
	public Map<String, Object> getProperties() {
		if(this._properties == null){
			this._properties = new HashMap<String, Object>();
		}
		return _properties;
	}

	public void putProperty(String key, Object value){
		getProperties().put(key, value);
	}

	/**
	 * Returns null without allocating when no property has been stored yet.
	 */
	public Object getProperty(String key){
		if(_properties == null){
			return null;
		}
		return getProperties().get(key);
	}

	public void setLanguage(String language) {
		// Dropping the actions makes getActions fall back to the handler's controller, or return
		// null, until setActions is called again.
		_actions = null;
	}

	public Properties getClientProperties() {
		// Needs a live handler; after release() this throws a NullPointerException.
		return _domHandler.getClientProperties();
	}

	public void setUseErrorSummary(boolean useErrorSummary) {
		this._useErrorSummary = useErrorSummary;
	}

	public boolean isUseErrorSummary() {
		return _useErrorSummary;
	}
}
