/*
 * Builds a file upload form as a widget tree: a POST multipart form holding a group div, which
 * holds an upload div (a wrapped file input plus a submit button made of icon and label spans), a
 * hidden iframe and a preview div. The constructor builds these children first and only then calls
 * setID. setID derives every child id from one base id, points the form's target at the iframe and
 * installs a default onClick on the submit button. Later setters relabel or restyle the file input
 * and button, and setDefaultSubmitAction replaces that onClick with a callback-based script call.
 */
package com.brirelin.objectivehtml.htmlwidget;

public class HtmlFileUploadForm extends HtmlForm {

	public static final String PREFIX_DIV_UPLOAD = "div_fileUpload_";
	private static final String PREFIX_FORM = "form_";
	public static final String PREFIX_FILEBOX = "file_";
	private static final String PREFIX_SUBMIT = "submit_";
	private static final String PREFIX_IFRAME = "dummy_iframe_";
	private static final String PREFIX_DIV_PREVIEW = "div_fileUpload_preview_";

	private static final String BTN_SPAN_ICON = "icon-span-filestyle";
	private static final String BTN_SPAN_LABEL = "buttonText";
	private static final String DEF_LBL_FILECHOOSER = "Choose File";
	private static final String DEF_LBL_SUBMIT = "Upload";

	private HtmlDiv _uploadDiv;
	private HtmlDiv _previewDiv;
	private HtmlFileInput _fileBox;
	private HtmlButtonWidget _submitButton;
	private HtmlTag _iframe;
	private String _fileboxStyleClass = "col-sm-5";

	private boolean _needsIEHack = false;
	private boolean _useSubmitToggling;

	public HtmlFileUploadForm(HtmlContainerWidget container, String id) {
		this(container, id, true);
	}

	public HtmlFileUploadForm(HtmlContainerWidget container, String id, boolean useSubmitToggling) {

		// Assigned before any child is built, because createSubmitButton reads it to start the
		// button disabled.
		_useSubmitToggling = useSubmitToggling;
		
		// File uploads need multipart encoding and POST; this overrides the GET that the HtmlForm
		// constructor sets.
		setAttribute("enctype", "multipart/form-data");
		setMethod("post");
		setClassAttribute("JAX-3RDPARTY jax-file-upload form-group row");

		HtmlDiv formGroup = new HtmlDiv(this);
		formGroup.setClassAttribute("form-group");

		_uploadDiv = createUploadDiv(formGroup);

		HtmlDiv fileBoxWrapper = createFileboxWrapper(_uploadDiv);
		_fileBox = createFileInput(fileBoxWrapper);
		_submitButton = createSubmitButton(_uploadDiv, true);
		_iframe = createIframe(formGroup);

		_previewDiv = createPreviewDiv(formGroup);

		// Attaching and then calling setID must come after all children exist, since setID writes
		// ids onto each of them.
		container.appendChild(this);
		container.setStyleAttribute("height", "auto");
		setID(id);

	}

	public String getFileboxStyleClass() {
		return _fileboxStyleClass;
	}

	/**
	 * Make the container containing file selector box and submit button
	 * visible.
	 */
	public void showUploadDiv() {
		_uploadDiv.setStyleAttribute("display", null);
		// With toggling on, showing the area resets the submit button to disabled, the same state
		// createSubmitButton starts it in.
		if (_useSubmitToggling)
			if (_submitButton != null)
				_submitButton.setAttribute("disabled", "disabled");
	}

	/**
	 * Make the container containing file selector box and submit button
	 * invisible.
	 */
	public void hideUploadDiv() {
		_uploadDiv.setStyleAttribute("display", "none");
	}
	
	public void setPreviewDivContent(String content) {
		_previewDiv.setText(content);
	}

	/* Methods that make it possible to access the upload components */

	public void setValue(String val) {
		_fileBox.setValue(val);
	}

	public void setDisabled(boolean disabled) {
		setFilechooserButtonDisabled(disabled);
		setSubmitButtonDisabled(disabled);
	}

	public void setFilechooserButtonDisabled(boolean disabled) {
		_fileBox.setDisabled(disabled);
	}

	public void setSubmitButtonDisabled(boolean disabled) {
		// Null is passed when not disabled so the attribute is dropped, since any present disabled
		// attribute disables an HTML button.
		_submitButton.setAttribute("disabled", disabled ? "disabled" : null);
	}

	public void setFilechooserButtonLabel(String label) {
		_fileBox.setDataAttribute("filechooser-label", label);
	}

	public void setFilechooserButtonTitle(String title) {
		_fileBox.setDataAttribute("filechooser-title", title);
	}

	public void setFilechooserIconClass(String name) {
		_fileBox.setDataAttribute("filechooser-icon", name);
	}

	public void setSubmitButtonLabel(String label) {
		// The label and icon spans are fetched with the same constants that createSubmitButton set
		// as their class names.
		HtmlWidget labelHolder = _submitButton.getChild(BTN_SPAN_LABEL);
		if (label == null) {
			labelHolder.setText(null);
			_submitButton.setAttribute("aria-label", null);
			// Remove blank space
			_submitButton.getChild(BTN_SPAN_ICON).setStyleAttribute("margin-right", "0");
		} else {
			labelHolder.setText(label);
			_submitButton.setAttribute("aria-label", label);
		}
	}

	public void setSubmitButtonTitle(String title) {
		_submitButton.setTitle(title);
		// The title fills aria-label only when none is set, e.g. after setSubmitButtonLabel(null),
		// so an icon-only button keeps an accessible name.
		if (_submitButton.getAttribute("aria-label") == null)
			_submitButton.setAttribute("aria-label", title);
	}

	public void setSubmitIconClass(String name) {
		_submitButton.getChild(BTN_SPAN_ICON).appendClassAttribute(name);
	}

	public void setSubmitAction(String action) {
		_submitButton.setOnClick(action);
	}

	public void setDefaultSubmitAction(String id, String uploadCallback, String beforeUploadCall) {
		// Example: id "doc", uploadCallback "cb", beforeUploadCall "pre" and _needsIEHack false
		// give submitUploadWithCallback('#doc','#dummy_iframe_doc', cb,pre,false); both callbacks
		// are inserted unquoted, as script expressions.
		String action = new StringBuilder().append("submitUploadWithCallback('#").append(id).append("','#")
				.append(PREFIX_IFRAME).append(id).append("', ").append(uploadCallback).append(",")
				.append(beforeUploadCall).append(",").append(_needsIEHack).append(");").toString();
		setSubmitAction(action);
	}

	@Override
	public HtmlContainerWidget setID(String id) {
		// Example: id "doc" gives form "form_doc", upload div "div_fileUpload_doc", file input
		// "file_doc" named "doc", submit button "submit_file_doc" and iframe "dummy_iframe_doc".
		super.setID(PREFIX_FORM + id);

		_uploadDiv.setID(PREFIX_DIV_UPLOAD + id);
		_previewDiv.setID(PREFIX_DIV_PREVIEW + id);
		_fileBox.setID(PREFIX_FILEBOX + id);
		_fileBox.setName(id);
		_submitButton.setID(PREFIX_SUBMIT + PREFIX_FILEBOX + id);
		_submitButton.getChild(BTN_SPAN_ICON).setID("submit_icon_" + id);
		_submitButton.getChild(BTN_SPAN_LABEL).setID("submit_label_" + id);
		// A later setSubmitAction or setDefaultSubmitAction replaces this onClick, and calling
		// setID again restores it.
		_submitButton.setOnClick("submitUpload(this, null, '" + id + "',false);return true;");
		
		if (_useSubmitToggling) {
			// The prefix "submit_" joined to the file input id "file_doc" gives exactly the submit
			// button id "submit_file_doc".
			_fileBox.setDataAttribute("submit-toggling-prefix", "submit_");
		}

		_iframe.setID(PREFIX_IFRAME + id);
		_iframe.setName(PREFIX_IFRAME + id);
		// A form target naming the iframe makes the browser load the POST response inside the
		// hidden iframe instead of replacing the page.
		setAttribute("target", PREFIX_IFRAME + id);
		return this;
	}

	@Override
	public String getText() {
		return _fileBox.getText();
	}

	@Override
	public HtmlContainerWidget setText(String text) {
		_fileBox.setText(text);
		return this;
	}

	private HtmlDiv createUploadDiv(HtmlContainerWidget container) {
		HtmlDiv uploadDiv = new HtmlDiv(container);
		return uploadDiv;
	}

	private HtmlDiv createPreviewDiv(HtmlContainerWidget container) {
		HtmlDiv previewDiv = new HtmlDiv(container);
		// Auto-escaping is off, so text passed to setPreviewDivContent is written out as markup.
		previewDiv.setAutoEscape(false);
		return previewDiv;
	}

	private HtmlDiv createFileboxWrapper(HtmlContainerWidget container) {
		HtmlDiv fileBoxWrapper = new HtmlDiv(container);
		fileBoxWrapper.setClassAttribute("file-box-wrapper");
		// Field initializers run before the constructor body, so this already reads "col-sm-5"
		// here.
		fileBoxWrapper.appendClassAttribute(_fileboxStyleClass);
		return fileBoxWrapper;
	}

	private HtmlFileInput createFileInput(HtmlContainerWidget container) {
		HtmlFileInput fileBox = new HtmlFileInput(container, "filebox");
		fileBox.setClassAttribute("jax-simple-filebox");
		fileBox.setDataAttribute("filechooser-title", DEF_LBL_FILECHOOSER);

		return fileBox;
	}

	private HtmlButtonWidget createSubmitButton(HtmlContainerWidget container, boolean withDefaultLabel) {
		HtmlButtonWidget submitButton = new HtmlButtonWidget(container);
		HtmlSpan iconSpan = new HtmlSpan(submitButton);
		iconSpan.setClassAttribute(BTN_SPAN_ICON);
		HtmlSpan labelSpan = new HtmlSpan(submitButton);
		labelSpan.setClassAttribute(BTN_SPAN_LABEL);
		if (withDefaultLabel) {
			labelSpan.setText(DEF_LBL_SUBMIT);
			submitButton.setAttribute("aria-label", DEF_LBL_SUBMIT);
		}
		if (_useSubmitToggling)
			submitButton.setAttribute("disabled", "disabled");
		return submitButton;
	}

	private HtmlTag createIframe(HtmlContainerWidget container) {
		HtmlTag iframe = new HtmlTag(container, "iframe");
		iframe.setClassAttribute("jax-file-upload-iframe");
		iframe.setStyleAttribute("display", "none");
		iframe.setAttribute("src", "about:blank");
		iframe.setAriaHidden(true);
		return iframe;
	}

}
