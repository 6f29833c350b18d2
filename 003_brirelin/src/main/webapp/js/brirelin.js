/*
 * Client side of the HTML forms: sends the AJAX requests the generated pages call
 * (saving a field, list and page actions, visualizer and user actions) to the servlet
 * and carries out the client actions the server answers with
 * (<!--BrireLinActions>&action=uiAction&xpath=..&function=..&param=..<BrireLinActions-->).
 */
var brirelin = {
	/** the servlet the requests go to (relative to the page) */
	servlet: "eforms",
	/** the functions run at intervals, by id */
	intervals: {},
	ACTIONS_START: "<!--BrireLinActions>",
	ACTIONS_END: "<BrireLinActions-->",
	PARAM_DELIMITER: "_;_",
	ESC_PARAM_DELIMITER: "&_Semi_"
};

/** Returns the id of the form shown on the page. */
brirelin.domId = function(domId) {
	if (domId != null && domId !== "") {
		return domId;
	}
	var main = document.getElementById("jax-main");
	return main ? main.getAttribute("data-domid") : null;
};

/** Turns "&amp;a=1&amp;b=2" (as written into the HTML) into "&a=1&b=2". */
brirelin.params = function(params) {
	if (typeof params != "string") {
		return "";
	}
	params = params.replace(/&amp;/g, "&");
	return params.length > 0 && params.charAt(0) != "&" ? "&" + params : params;
};

/**
 * Sends a request to the servlet. query holds the parameters ("&a=1..."), postData is sent
 * in the body (POST) when not null. done(text) gets the answer.
 */
brirelin.send = function(query, postData, done) {
	var xhr = new XMLHttpRequest();
	var url = brirelin.servlet + "?app=brirelin" + query;
	xhr.open(postData != null ? "POST" : "GET", url, true);
	xhr.onreadystatechange = function() {
		if (xhr.readyState == 4) {
			if (xhr.status == 200) {
				if (done) {
					done(xhr.responseText);
				}
			} else {
				brirelin.statusMessage("Request failed (" + xhr.status + ")");
			}
		}
	};
	if (postData != null) {
		xhr.setRequestHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		xhr.send(postData);
	} else {
		xhr.send();
	}
};

/** Splits an answer into its HTML part and its actions part. */
brirelin.split = function(text) {
	var result = {html: text || "", actions: ""};
	var start = result.html.indexOf(brirelin.ACTIONS_START);
	while (start >= 0) {
		var end = result.html.indexOf(brirelin.ACTIONS_END, start);
		if (end < 0) {
			break;
		}
		result.actions += result.html.substring(start + brirelin.ACTIONS_START.length, end);
		result.html = result.html.substring(0, start) + result.html.substring(end + brirelin.ACTIONS_END.length);
		start = result.html.indexOf(brirelin.ACTIONS_START);
	}
	// an answer that starts with actions outside the markers (saveData, user actions) carries no HTML
	if (result.html.replace(/^\s+/, "").indexOf("&action=") == 0) {
		result.actions = result.html + result.actions;
		result.html = "";
	}
	return result;
};

brirelin.decode = function(value) {
	try {
		return decodeURIComponent(value);
	} catch (e) {
		return value;
	}
};

/** Undoes the escaping of "%", "=" and "&" that the server gives values and page content once more (replaceSpecialChars). */
brirelin.unescape = function(value) {
	return value == null ? value : String(value).replace(/%3D/g, "=").replace(/%26/g, "&").replace(/%25/g, "%");
};

/** Splits a parameter string at "_;_" and decodes each part. */
brirelin.splitParams = function(raw) {
	if (raw == null || raw === "" || raw == "null") {
		return [];
	}
	var parts = raw.split(brirelin.PARAM_DELIMITER);
	if (parts.length > 1 && parts[parts.length - 1] === "") {
		parts.pop();
	}
	for (var i = 0; i < parts.length; i++) {
		parts[i] = brirelin.decode(parts[i]).split(brirelin.ESC_PARAM_DELIMITER).join(brirelin.PARAM_DELIMITER);
	}
	return parts;
};

/** Carries out the actions of an answer ("&action=uiAction&xpath=..&function=..&param=.."). */
brirelin.processActions = function(actions) {
	if (!actions) {
		return;
	}
	var entries = actions.split("&action=");
	for (var i = 0; i < entries.length; i++) {
		var entry = entries[i];
		var x = entry.indexOf("&xpath=");
		var f = entry.indexOf("&function=", x);
		var p = entry.indexOf("&param=", f);
		if (x < 0 || f < 0 || p < 0) {
			continue;
		}
		var xpath = brirelin.decode(entry.substring(x + 7, f));
		var fn = entry.substring(f + 10, p);
		var raw = entry.substring(p + 7);
		try {
			brirelin.uiAction(fn, xpath == "null" ? null : xpath, raw);
		} catch (e) {
			if (window.console) {
				console.log("uiAction " + fn + " failed: " + e);
			}
		}
	}
};

/** Sets html into the element and runs the scripts it holds. */
brirelin.setHTML = function(element, html, replace) {
	if (!element) {
		return;
	}
	var holder = document.createElement("div");
	holder.innerHTML = html;
	var scripts = holder.getElementsByTagName("script");
	var code = [];
	for (var s = 0; s < scripts.length; s++) {
		code.push(scripts[s].text);
	}
	if (replace) {
		var parent = element.parentNode;
		while (holder.firstChild) {
			parent.insertBefore(holder.firstChild, element);
		}
		parent.removeChild(element);
	} else {
		element.innerHTML = "";
		while (holder.firstChild) {
			element.appendChild(holder.firstChild);
		}
	}
	for (var c = 0; c < code.length; c++) {
		brirelin.run(code[c]);
	}
};

/** Runs a script, or the actions of a protocol string ("&action=uiAction&xpath=..&function=..&param=.."). */
brirelin.run = function(code) {
	if (typeof code == "string" && /^(&amp;|&)action=/.test(code)) {
		brirelin.processActions(code.replace(/&amp;/g, "&"));
	} else if (code) {
		try {
			(new Function(code))();
		} catch (e) {
			if (window.console) {
				console.log("script failed: " + e);
			}
		}
	}
};

brirelin.statusMessage = function(message) {
	var bar = document.getElementById("div_statusBar");
	if (bar) {
		bar.innerHTML = message != null ? message : "";
		bar.style.display = message ? "" : "none";
	}
};

/** The client actions the server sends. */
brirelin.uiAction = function(fn, xpath, raw) {
	var params = brirelin.splitParams(raw);
	var element = xpath ? document.getElementById(xpath) : null;
	switch (fn) {
		case "setInnerHTML":
		case "updateVisualizer":
			brirelin.setHTML(element, brirelin.unescape(params[0] || ""), params[1] == "true");
			break;
		case "setValue":
			params[0] = brirelin.unescape(params[0]);
			if (element) {
				if (element.type == "checkbox" || element.type == "radio") {
					element.checked = params[0] == "true" || params[0] == element.value;
				} else if ("value" in element) {
					element.value = params[0] != null && params[0] != "null" ? params[0] : "";
				} else {
					element.innerHTML = params[0] || "";
				}
			}
			break;
		case "setLabelText":
			if (element) {
				element.innerHTML = params[0] || "";
			}
			break;
		case "setVisible":
		case "setVisibleAndSerializable":
			if (element) {
				element.style.display = params[0] == "false" ? "none" : "";
			}
			break;
		case "setEnabled":
		case "setChoiceEnabled":
			if (element) {
				element.disabled = params[0] == "false";
			}
			break;
		case "setEditable":
			if (element) {
				element.readOnly = params[0] == "false";
			}
			break;
		case "addListItem":
		case "removeListItem":
		case "setChoosenNode":
		case "setCodeSetValues":
			// the server sends the view of the changed part again (updateVisualizer)
			break;
		case "setApplicationRequired":
			brirelin.setRequired(xpath, params[0] == "true");
			break;
		case "setErrors":
			brirelin.showErrors(raw, true);
			break;
		case "addErrors":
			brirelin.showErrors(raw, false);
			break;
		case "removeError":
			brirelin.removeErrors(raw);
			break;
		case "flushErrors":
			brirelin.showErrors(null, true);
			break;
		case "setStatusBarMessage":
		case "setNotifyMessage":
			// icon, class, message, time, title, automatic hide, read confirmation, ...
			brirelin.statusMessage(params[2] || "");
			if (params[5] == "true") {
				var bar = document.getElementById("div_statusBar"), shown = bar ? bar.innerHTML : null;
				setTimeout(function() {
					if (bar && bar.innerHTML == shown) {
						brirelin.statusMessage("");
					}
				}, 5000);
			}
			break;
		case "callJavaScriptFunction":
			brirelin.run(params.join(brirelin.PARAM_DELIMITER));
			break;
		case "showDialog":
			// title, content, width, height, isMessage, targetDiv, isModal, showClose, escapeAction, class, id,
			// buttons ([{id:.., text:.., click: function(){..}}, ..])
			var buttons = params[11] ? (new Function("return " + params[11]))() : [];
			for (var b = 0; b < buttons.length; b++) {
				buttons[b] = {label: buttons[b].text, action: buttons[b].click};
			}
			brirelin.showDialog({title: params[0], message: params[1], id: params[10], buttons: buttons});
			break;
		case "showConfirmMessage":
			brirelin.showDialog({message: params.join("<br/>")});
			break;
		case "setOptionValue":
			// the option as JSON ({"value": ..})
			if (element) {
				element.value = JSON.parse(params[0]).value;
			}
			break;
		case "refreshTree":
			brirelin.setHTML(element || document.getElementById("div_tree"), brirelin.unescape(params[0] || ""), false);
			break;
		case "updateLineInfo":
			// "rowCount=n", then the shown values (HTML) of the row's columns; the row (id xpath_row_n) has the
			// selection cell first; cells that hold fields stay
			var row = document.querySelector("tr[id^='" + xpath + "_row_']");
			for (var c = 1; row && c < params.length && c < row.cells.length; c++) {
				if (!row.cells[c].querySelector("input, select, textarea")) {
					row.cells[c].innerHTML = brirelin.unescape(params[c]);
				}
			}
			break;
		case "responseInfo":
			// {"responseInfo": {"actionName": .., "representationID": .., ..}}: nothing on the page needs it
			break;
		case "deRegisterIntervalFunctionById":
			clearInterval(brirelin.intervals[params[0]]);
			delete brirelin.intervals[params[0]];
			break;
		case "applyDialogAutoHeight":
			var body = document.getElementById(params[0]);
			body = body && body.closest ? body.closest(".jax-dialog-box") : null;
			if (body) {
				body.style.height = "auto";
			}
			break;
		case "addDebugEntry":
			if (window.console) {
				console.log(params.join(" "));
			}
			break;
		case "showDialogBootstrap":
			brirelin.showDialog(JSON.parse(params.join(brirelin.PARAM_DELIMITER)));
			break;
		case "dispatchBrirelinMessage":
			brirelin.dispatch(params.join(brirelin.PARAM_DELIMITER));
			break;
		default:
			if (window.console) {
				console.log("uiAction not handled: " + fn);
			}
	}
};

/** Errors come as xpath_;_classification_;_message_;_aria message_;_ (encoded once more). */
brirelin.showErrors = function(raw, replace) {
	var list = document.getElementById("jax-error-list");
	if (replace) {
		var marked = document.querySelectorAll(".jax-field-error");
		for (var m = 0; m < marked.length; m++) {
			marked[m].className = marked[m].className.replace(/\s*jax-field-error/g, "");
			marked[m].removeAttribute("title");
		}
		if (list) {
			list.innerHTML = "";
		}
	}
	var params = brirelin.splitParams(raw == null ? null : brirelin.decode(raw));
	for (var i = 0; i + 2 < params.length; i += 4) {
		var field = document.getElementById(params[i]);
		if (field) {
			field.className += " jax-field-error";
			field.title = params[i + 2];
		}
		if (list) {
			var item = document.createElement("li");
			item.className = "jax-error-" + params[i + 1];
			item.textContent = params[i + 2];
			list.appendChild(item);
		}
	}
};

/** A removed error comes as xpath_;_classification_;_message_;_ */
brirelin.removeErrors = function(raw) {
	var params = brirelin.splitParams(raw == null ? null : brirelin.decode(raw));
	for (var i = 0; i + 2 < params.length; i += 3) {
		var field = document.getElementById(params[i]);
		if (field) {
			field.className = field.className.replace(/\s*jax-field-error/g, "");
			field.removeAttribute("title");
		}
	}
};

/** Marks a field required or not (aria-required, and jax-requiredfield/jax-optionalfield on its info_ holder). */
brirelin.setRequired = function(id, required) {
	var field = id ? document.getElementById(id) : null;
	if (field) {
		field.setAttribute("aria-required", required ? "true" : "false");
	}
	var info = id ? document.getElementById("info_" + id) : null;
	if (info) {
		info.className = info.className.replace(/\s*jax-(required|optional)field/g, "")
			+ (required ? " jax-requiredfield" : " jax-optionalfield");
	}
};

/** The fields shown as required: '{"arFields":[{"ID":..,"isRequired":..}]}'. */
function setApplicationRequiredFields(json) {
	var fields = JSON.parse(json).arFields || [];
	for (var i = 0; i < fields.length; i++) {
		brirelin.setRequired(fields[i].ID, fields[i].isRequired);
	}
}

/** Shows a dialog (title, HTML message, buttons with "function(dialogItself){..}" actions). */
brirelin.showDialog = function(config) {
	var dialog = document.createElement("div");
	dialog.className = "jax-dialog " + (config.cssClass || "");
	if (config.id) {
		dialog.id = config.id;
	}
	var box = document.createElement("div");
	box.className = "jax-dialog-box modal-content";
	var title = document.createElement("div");
	title.className = "jax-dialog-title";
	title.innerHTML = config.title || "";
	var body = document.createElement("div");
	body.className = "jax-dialog-body";
	var buttons = document.createElement("div");
	buttons.className = "jax-dialog-buttons";
	box.appendChild(title);
	box.appendChild(body);
	box.appendChild(buttons);
	dialog.appendChild(box);
	document.body.appendChild(dialog);
	brirelin.setHTML(body, config.message || "", false);
	var handle = {close: function() {
		if (dialog.parentNode) {
			dialog.parentNode.removeChild(dialog);
		}
	}};
	var list = config.buttons || [];
	for (var b = 0; b < list.length; b++) {
		var button = document.createElement("button");
		button.type = "button";
		button.innerHTML = list[b].label || "";
		button.onclick = (function(action) {
			return function() {
				if (action) {
					try {
						(typeof action == "function" ? action : (new Function("return " + action))()).call(handle, handle);
					} catch (e) {
						if (window.console) {
							console.log("dialog action failed: " + e);
						}
					}
				} else {
					handle.close();
				}
			};
		})(list[b].action);
		buttons.appendChild(button);
	}
	if (config.closable !== false) {
		var close = document.createElement("button");
		close.type = "button";
		close.innerHTML = "&times;";
		close.className = "jax-dialog-close";
		close.onclick = handle.close;
		title.appendChild(close);
	}
};

/** Closes the open dialog(s). */
function closeDialog() {
	var dialogs = document.querySelectorAll(".jax-dialog");
	for (var d = 0; d < dialogs.length; d++) {
		dialogs[d].parentNode.removeChild(dialogs[d]);
	}
}

/** Sends a message (JSON {id, action, paramObject}) as a DOM event to the page. */
brirelin.dispatch = function(json) {
	var message = JSON.parse(json);
	var event = document.createEvent("CustomEvent");
	event.initCustomEvent(message.action, true, true, message);
	document.dispatchEvent(event);
};

/** Handles a complete answer: sets the HTML into target (if given), then runs the actions. */
brirelin.handle = function(text, targetId, replace) {
	var answer = brirelin.split(text);
	if (targetId) {
		var target = document.getElementById(targetId);
		if (target && answer.html.replace(/\s+/g, "").length > 0) {
			brirelin.setHTML(target, answer.html, replace);
		}
	}
	brirelin.processActions(answer.actions);
};

/** The value a field posts. */
brirelin.value = function(element) {
	if (element.type == "checkbox") {
		return element.checked ? "true" : "false";
	}
	if (element.multiple && element.options) {
		var values = [];
		for (var o = 0; o < element.options.length; o++) {
			if (element.options[o].selected) {
				values.push(element.options[o].value);
			}
		}
		return values.join(" ");
	}
	return element.value != null ? element.value : "";
};

/* ---- functions the generated HTML calls ---- */

/**
 * A field changed: sends its value (action=saveData). A part of a field (e.g. the date of a date
 * and time) names its field in data-visualizerid and itself in data-componentid.
 */
function saveData(element, domId) {
	saveDataWithValue(element, element.getAttribute("data-visualizerid") || element.id || element.name, brirelin.value(element), domId);
}

function saveDataWithValue(element, componentId, value, domId) {
	var part = element && element.getAttribute ? element.getAttribute("data-componentid") : null;
	var query = "&action=saveData&domId=" + encodeURIComponent(brirelin.domId(domId))
		+ "&xpath=" + encodeURIComponent(componentId) + (part ? "&componentid=" + encodeURIComponent(part) : "");
	brirelin.send(query, "postData=" + encodeURIComponent(value == null ? "" : value), function(text) {
		brirelin.handle(text, null);
	});
}

/** Sends a form action for xpath; the HTML of the answer goes into targetId. */
function sendActionRequestHRef(element, targetId, xpath, action, params, postCommands) {
	var query = "&action=" + encodeURIComponent(action) + "&xpath=" + encodeURIComponent(xpath)
		+ "&domId=" + encodeURIComponent(brirelin.domId(null)) + brirelin.params(params);
	brirelin.send(query, null, function(text) {
		brirelin.handle(text, targetId);
		brirelin.run(postCommands);
	});
}

function sendActionRequestHRefWithDomID(element, domId, targetId, xpath, action, params) {
	var query = "&action=" + encodeURIComponent(action) + "&xpath=" + encodeURIComponent(xpath)
		+ "&domId=" + encodeURIComponent(brirelin.domId(domId)) + brirelin.params(params);
	brirelin.send(query, null, function(text) {
		brirelin.handle(text, targetId);
	});
}

function sendActionRequestHRefTarget(element, hrefTarget, targetName, xpath, action, params, postActions, data) {
	sendActionRequestHRefTargetWithDomID(element, null, hrefTarget, targetName, xpath, action, params, postActions, data);
}

function sendActionRequestHRefTargetWithDomID(element, domId, hrefTarget, targetName, xpath, action, params, postActions, data) {
	var query = (action ? "&action=" + encodeURIComponent(action) : "") + (xpath ? "&xpath=" + encodeURIComponent(xpath) : "")
		+ "&domId=" + encodeURIComponent(brirelin.domId(domId)) + brirelin.params(params);
	brirelin.send(query, data != null ? data : null, function(text) {
		brirelin.handle(text, targetName);
		brirelin.run(postActions);
	});
}

/** Sends the given URL (servlet?query); the HTML of the answer goes into targetName. */
function sendRequestHRef(element, url, targetName, data) {
	var query = url.indexOf("?") >= 0 ? url.substring(url.indexOf("?") + 1) : url;
	brirelin.send(brirelin.params(query), data != null ? data : null, function(text) {
		brirelin.handle(text, targetName);
	});
}

/** Paging (action=showPage); the server answers with the new page content. */
function showPage(element, domId, params) {
	brirelin.send("&action=showPage&domId=" + encodeURIComponent(brirelin.domId(domId)) + brirelin.params(params), null,
		function(text) {
			brirelin.handle(text, null);
		});
	return false;
}

/** Calls a public method of a visualizer (action=performVisualizerAction). */
function performVisualizerAction(componentId, actionName, params) {
	var query = "&action=performVisualizerAction&actionName=" + encodeURIComponent(actionName)
		+ "&xpath=" + encodeURIComponent(componentId) + "&domId=" + encodeURIComponent(brirelin.domId(null))
		+ brirelin.params(params);
	brirelin.send(query, null, function(text) {
		brirelin.handle(text, "div_" + componentId);
	});
}

/** Sends a form action (action=...) for a component. */
function performAction(componentId, actionName, params) {
	sendActionRequestHRef(null, null, componentId, actionName, params);
}

/** Runs a user action of the action controller (performUserAction=...); the HTML of the answer shows in a dialog. */
function performUserAction(actionName, params) {
	var query = "&performUserAction=" + encodeURIComponent(actionName) + "&domId=" + encodeURIComponent(brirelin.domId(null))
		+ brirelin.params(params);
	brirelin.send(query, null, function(text) {
		var answer = brirelin.split(text);
		if (answer.html.replace(/\s+/g, "").length > 0) {
			brirelin.showDialog({message: answer.html});
		}
		brirelin.processActions(answer.actions);
	});
}

/** performUserActionWithParams([element,] actionName, params) */
function performUserActionWithParams(element, actionName, params) {
	if (typeof element == "string") {
		params = actionName;
		actionName = element;
	}
	performUserAction(actionName, params);
}

/** Opens the answer of a user action (e.g. showXML, saveXMLAs) in a new window. */
function openUserAction(actionName) {
	window.open(brirelin.servlet + "?app=brirelin&performUserAction=" + encodeURIComponent(actionName)
		+ "&domId=" + encodeURIComponent(brirelin.domId(null)));
}

/** Sends a form level action (undo, redo, performResetForm, refresh, saveXML ...) and shows the form again. */
function performFormAction(action) {
	brirelin.send("&action=" + encodeURIComponent(action) + "&domId=" + encodeURIComponent(brirelin.domId(null)), null,
		function(text) {
			brirelin.handle(text, null);
			refreshForm();
		});
}

/** Renders the whole form again (action=refresh). */
function refreshForm() {
	brirelin.send("&action=refresh&domId=" + encodeURIComponent(brirelin.domId(null)), null, function(text) {
		var answer = brirelin.split(text);
		var holder = document.createElement("div");
		holder.innerHTML = answer.html;
		var source = holder.querySelector("#div_editor");
		var target = document.getElementById("div_editor");
		if (source && target) {
			brirelin.setHTML(target, source.innerHTML, false);
		}
		var errors = holder.querySelector("#div_errors");
		var errorTarget = document.getElementById("div_errors");
		if (errors && errorTarget) {
			errorTarget.innerHTML = errors.innerHTML;
		}
		brirelin.processActions(answer.actions);
		initWatermark();
	});
}

/** Gets the XML of the form (action=serializeXML); the server answers with the event serializeXML.brirelin. */
function serializeXML() {
	brirelin.send("&action=serializeXML&prettyPrint=true&domId=" + encodeURIComponent(brirelin.domId(null)), null,
		function(text) {
			brirelin.handle(text, null);
		});
}

document.addEventListener("serializeXML.brirelin", function(event) {
	var xml = event.detail && event.detail.paramObject ? event.detail.paramObject.xmlData : "";
	brirelin.showDialog({title: "XML", message: "<pre>" + String(xml).replace(/&/g, "&amp;").replace(/</g, "&lt;") + "</pre>"});
});

/** The encoded id of the root component of the form. */
brirelin.rootId = function() {
	var main = document.getElementById("jax-main");
	var focus = main ? main.getAttribute("data-focus") || "" : "";
	return focus.indexOf("div_") == 0 ? focus.substring(4) : focus;
};

/** Resets the form (action=performResetForm for the root) and shows it again. */
function resetForm(element, domId, xpath) {
	brirelin.send("&action=performResetForm&domId=" + encodeURIComponent(brirelin.domId(domId))
		+ "&xpath=" + encodeURIComponent(xpath || brirelin.rootId()), null, function(text) {
			brirelin.handle(text, null);
			refreshForm();
		});
}

/**
 * Opens the dialog of a component (action=performDialogAction): source is the component,
 * geometry "x,y,width,height", params further request parameters (e.g. node=..).
 */
function performDialogAction(element, source, actionClass, geometry, modal, typeAheadValue, params) {
	var query = "&action=performDialogAction&domId=" + encodeURIComponent(brirelin.domId(null))
		+ "&source=" + encodeURIComponent(source) + (actionClass ? "&actionclass=" + encodeURIComponent(actionClass) : "")
		+ (modal ? "&modal=" + encodeURIComponent(modal) : "")
		+ (typeAheadValue ? "&typeAheadValue=" + encodeURIComponent(typeAheadValue) : "") + brirelin.params(params);
	brirelin.send(query, null, function(text) {
		var answer = brirelin.split(text);
		if (answer.html.replace(/\s+/g, "").length > 0) {
			brirelin.showDialog({message: answer.html, closable: false});
		}
		brirelin.processActions(answer.actions);
	});
}

/**
 * A button of a dialog of performDialogAction (action performDialogOKAction or performDialogCancelAction, with the
 * dialogAction okDialog or cancelDialog) for the dialog's source and action class. OK sends the value of the
 * dialog's field and closes when the server says so; Cancel shows the form's values from before again.
 */
function performDialogButtonAction(element, action, source, actionClass) {
	var ok = action == "performDialogOKAction";
	var dialog = element && element.closest ? element.closest(".jax-dialog-content") : null;
	var field = dialog ? dialog.querySelector(".jax-dialog-html input:not([type=hidden]), .jax-dialog-html select, "
		+ ".jax-dialog-html textarea") : null;
	brirelin.send("&action=" + action + "&domId=" + encodeURIComponent(brirelin.domId(null)) + "&source="
		+ encodeURIComponent(source) + "&actionclass=" + encodeURIComponent(actionClass) + "&dialogAction="
		+ (ok ? "okDialog" : "cancelDialog") + (ok && field ? "&value=" + encodeURIComponent(brirelin.value(field)) : ""),
		null, function(text) {
			brirelin.handle(text, null);
			if (!ok) {
				refreshForm();
			}
		});
	if (!ok) {
		closeDialog();
	}
}

/** Renders a visualizer again (action=visualize) into its div (or the given target). */
function refreshVisualizer(id, hrefTarget) {
	sendActionRequestHRef(null, hrefTarget || "div_" + id, id, "visualize", null);
}

/** Runs code (a function or a script string) after ms milliseconds. */
function doLater(code, ms) {
	setTimeout(typeof code == "function" ? code : function() {
		brirelin.run(code);
	}, ms || 0);
}

/** Runs the actions appended to the page after it was built. */
function postExecuteProtokol(protokol) {
	if (document.readyState == "loading") {
		document.addEventListener("DOMContentLoaded", function() {
			brirelin.processActions(protokol);
		});
	} else {
		brirelin.processActions(protokol);
	}
}

/** Asks first, then sends the action. */
function callFunctionAfterConfirm(element, domId, actionName, resultDivName, params, prompt, url) {
	if (window.confirm(prompt)) {
		sendActionRequestHRefWithDomID(element, domId, resultDivName, null, actionName, params);
	}
}

/** Opens or closes the content of a panel and swaps its icon's class; true when it is open now. */
function showHide(button, iconId, contentId, shownClass, hiddenClass) {
	var content = document.getElementById(contentId);
	var icon = document.getElementById(iconId);
	var show = content != null && content.style.display == "none";
	if (content) {
		content.style.display = show ? "" : "none";
	}
	if (icon) {
		icon.classList.remove(show ? hiddenClass : shownClass);
		icon.classList.add(show ? shownClass : hiddenClass);
	}
	if (button && button.setAttribute) {
		button.setAttribute("aria-expanded", show ? "true" : "false");
	}
	return show;
}

/** Tells the server that a panel was opened or closed (action=changeCollapse). */
function sendCollapseExpandBorder(xpath, element, expand, domId) {
	brirelin.send("&action=changeCollapse&xpath=" + encodeURIComponent(xpath) + "&expand=" + expand
		+ "&domId=" + encodeURIComponent(brirelin.domId(domId)), null, null);
}

/** Enter or space on an anchor acts like a click. */
function handleAnchorClick(event) {
	var key = event.keyCode || event.which;
	if (key == 13 || key == 32) {
		var target = event.target || event.srcElement;
		if (target && target.onclick) {
			target.onclick(event);
		}
		return false;
	}
	return true;
}

/**
 * A key typed into a number field: digits, the symbols given (e.g. "+,.-") and keys that type no
 * character pass; any other character is refused and the message shown.
 */
function isNumericKeyCode(event, symbols, message) {
	var code = event.charCode != null ? event.charCode : event.keyCode;
	if (!code || code < 32 || event.ctrlKey || event.metaKey || event.altKey) {
		return true;
	}
	var c = String.fromCharCode(code);
	if ((c >= "0" && c <= "9") || (symbols || "").indexOf(c) >= 0) {
		return true;
	}
	if (message) {
		brirelin.statusMessage(message);
	}
	return false;
}

/** A click on a list row (not on one of its fields or buttons) selects the row through its radio button. */
function selectTableRow(row, event) {
	var target = event ? event.target || event.srcElement : null;
	if (target && target.closest && target.closest("input, button, select, textarea, a")) {
		return;
	}
	var radio = row.querySelector("input.jax-list-selection");
	if (radio && !radio.checked) {
		radio.click();
	}
}

/** Shows the hint (title) of the fields marked jax-watermark-indicator in them while they are empty. */
function initWatermark() {
	var fields = document.querySelectorAll(".jax-watermark-indicator");
	for (var i = 0; i < fields.length; i++) {
		if (fields[i].title && !fields[i].placeholder) {
			fields[i].placeholder = fields[i].title;
		}
	}
}

/** Keeps the checkboxes of a group marked as checked. */
function toggleCheckbox(groupId, checkbox) {
	var group = document.getElementById(groupId);
	if (group) {
		group.setAttribute("data-checked", checkbox.checked ? "true" : "false");
	}
}

/** Prints the content of one element. */
function printContent(id) {
	var element = document.getElementById(id);
	var win = window.open("", "_blank");
	win.document.write("<html><body>" + (element ? element.innerHTML : "") + "</body></html>");
	win.document.close();
	win.print();
}

/* ---- $jax: the jQuery the scripts of the server call (declared before this file by jaxforms.system.js.jquery) ---- */

var $jax = jQuery, jQueryJAX = jQuery;

/** Radio buttons that a second click clears. */
$jax.fn.deselectable = function() {
	return this.on("mousedown", function() {
		this.wasChecked = this.checked;
	}).on("click", function() {
		if (this.wasChecked) {
			this.checked = false;
			this.dispatchEvent(new Event("change", {bubbles: true}));
		}
	});
};

/** The close call of message dialogs. */
var modalMessage = {close: closeDialog};

/** Posted as the value of an enumeration field that is to stay empty (saveData(this, domId, null, NULL_SET)). */
var NULL_SET = "NULL_SET";

/* ---- focus ---- */

/** The fields a user types into or chooses from. */
brirelin.FIELDS = "input:not([type=hidden]):not([tabindex='-1']), select, textarea";

/** Focuses element, or the first field inside it that is shown and enabled. */
function doFocus(element) {
	if (!element) {
		return;
	}
	var fields = element.matches && element.matches(brirelin.FIELDS) ? [element] : element.querySelectorAll(brirelin.FIELDS);
	for (var i = 0; i < fields.length; i++) {
		if (!fields[i].disabled && fields[i].offsetParent !== null) {
			fields[i].focus();
			return;
		}
	}
}

function doFocusByID(id) {
	doFocus(document.getElementById(id));
}

/** Focuses the first field of the form. */
function markFocusForFirstInputField() {
	doFocus(document.getElementById("div_editor") || document.body);
}

function markFocusForFirstInputFieldByID(scroll, id) {
	doFocus(document.getElementById(id) || document.getElementById("div_" + id));
}

function markFocusForFirstInputFieldForElement(scroll, element) {
	doFocus(element);
}

/** Focuses the first field inside the first of the elements ($jax list). */
function markFirstFocusableElement(elements) {
	doFocus(elements && elements.length ? elements[0] : null);
}

/**
 * Shows the field of an error: scrolls to it, gives it cssClass and focuses it, once the click on the error
 * link is done. A field the page does not show (on another tab or page) is shown first by the server
 * (action=showError), which renders again the part that holds it.
 */
function showAndSelectErrorForXPath(xpath, cssClass, visualizerID, shown) {
	var element = document.getElementById(xpath) || document.getElementById(visualizerID);
	if (!shown && !$jax(element).is(":visible")) {
		brirelin.send("&action=showError&domId=" + encodeURIComponent(brirelin.domId(null)) + "&xpath=" + encodeURIComponent(xpath)
			+ (visualizerID ? "&visualizerID=" + encodeURIComponent(visualizerID) : ""), null, function(text) {
				var part = /id="([^"]+)"/.exec(brirelin.split(text).html);
				brirelin.handle(text, part ? part[1] : null, true);
				showAndSelectErrorForXPath(xpath, cssClass, visualizerID, true);
			});
	} else if (element) {
		$jax(element).addClass(cssClass);
		doLater(function() {
			element.scrollIntoView();
			doFocus(element);
		});
	}
}

/* ---- fields ---- */

/** Enables or disables an element ("true"/"false"); a disabled element gets disabledClass. */
function setEnabledForElement(element, enabled, disabledClass) {
	if (element) {
		var on = String(enabled) != "false";
		element.disabled = !on;
		if (disabledClass) {
			$jax(element).toggleClass(disabledClass, !on);
		}
	}
}

/** Blocks (disables) the element, given or by its id, or frees it again. */
function blockInputElement(element, id, block) {
	setEnabledForElement(element || document.getElementById(id), !block);
}

/** Clicks the element with the id after latency milliseconds. */
function performOnClick(id, latency) {
	doLater(function() {
		var element = document.getElementById(id);
		if (element) {
			element.click();
		}
	}, latency);
}

/** Clicks the first element the selector finds. */
function performClick(selector) {
	var list = $jax(selector);
	if (list.length) {
		list[0].click();
	}
}

/** Key bindings '[{"key":"ctrl+s","functionCall":"performClick(\'#save\');"}]': the key runs the call. */
function registerKeyBindings(json) {
	var bindings = JSON.parse(json);
	document.addEventListener("keydown", function(event) {
		var key = (event.ctrlKey ? "ctrl+" : "") + (event.altKey ? "alt+" : "") + (event.shiftKey ? "shift+" : "")
			+ String(event.key).toLowerCase();
		for (var i = 0; i < bindings.length; i++) {
			if (String(bindings[i].key).toLowerCase() == key) {
				event.preventDefault();
				brirelin.run(bindings[i].functionCall);
			}
		}
	});
}

/** Binds code (a script string, event in scope) to eventName of the elements the selector finds, once under name. */
function bindEventWithFuncString(selector, eventName, name, code) {
	var handler = new Function("event", code);
	$jax(selector).each(function() {
		if (this["brirelin_" + name]) {
			this.removeEventListener(eventName, this["brirelin_" + name]);
		}
		this["brirelin_" + name] = handler;
		this.addEventListener(eventName, handler);
	});
}

/** Saves the choice a radio button of a choice selects. */
function saveChoiceSelection(element, domId) {
	saveData(element, domId);
}

/** A key pressed down in a masked field: the key it types is checked on keypress (formatByMask). */
function storeKeyDown(event) {
}

/**
 * A key typed into a masked field (e.g. "  :  " for a time): where the mask has a place (a space,
 * "#", a letter or a digit) the character must match pattern; the other characters of the mask are
 * put in for the user. Keys that type no character pass.
 */
function formatByMask(event, field, mask, pattern) {
	var code = event.charCode != null ? event.charCode : event.keyCode;
	if (!code || code < 32 || event.ctrlKey || event.metaKey || event.altKey) {
		return true;
	}
	var value = field.value;
	while (value.length < mask.length && !/[\s#A-Za-z0-9]/.test(mask.charAt(value.length))) {
		value += mask.charAt(value.length);
	}
	field.value = value;
	return value.length < mask.length && pattern.test(String.fromCharCode(code));
}

/** The value of a number field without the spaces and apostrophes that group its digits. */
function stripAutoNumericField(id) {
	var field = document.getElementById(id);
	return field ? field.value.replace(/[\s']/g, "") : "";
}

/** Focus on a multi-line field: nothing to prepare, the focus stays. */
function multiLineOnFocus(field, event, domId) {
	return true;
}

/** The HTML field stays a plain text area that is saved when it changes (at most maxLength characters). */
function createCLEditor(id, domId, maxLength) {
	var area = document.getElementById(id);
	if (area) {
		if (maxLength) {
			area.maxLength = maxLength;
		}
		area.onchange = function() {
			saveData(area, domId);
		};
	}
}

/** The select stays a plain select; it shows initValue when one is given. */
function initSelect2Combobox(id, initValue, options, dataURL) {
	var select = document.getElementById(id);
	if (select && initValue != null) {
		select.value = initValue;
	}
}

/** The combobox stays a plain select; it shows initValue and takes cssClass and disabled. */
function registerAdvancedCombobox(target, initValue, domId, cssClass, disabled) {
	$jax(target).each(function() {
		if (initValue != null) {
			this.value = initValue;
		}
		if (cssClass && cssClass != "null") {
			$jax(this).addClass(cssClass);
		}
		this.disabled = disabled === true;
	});
}

/** Sets the entries ({"label": "value", ..}, under the optgroup group if given) of a multiple select. */
function updateMultiSelectTextBox(id, data, group, clear) {
	var select = document.getElementById(id);
	if (!select) {
		return;
	}
	if (clear) {
		select.innerHTML = "";
	}
	var holder = select;
	if (group) {
		holder = document.createElement("optgroup");
		holder.label = group;
		select.appendChild(holder);
	}
	var entries = JSON.parse(data);
	for (var label in entries) {
		holder.appendChild(new Option(label, entries[label]));
	}
}

/** The field stays a plain text field, without completion. */
function initTextcomplete(id, strategies, options, dataURL) {
}

/** The options of an editable combobox: the field stays a plain text field, it gets the focus. */
function ajax_showOptions(input, mode, event, params) {
	doFocus(input);
}

/** The tree's check boxes keep the states the server wrote. */
function initCheckboxStates() {
}

/** Shows or hides the element (prefix + id, else id); with tagName only its other children (the caption stays). */
function legendTableVisibleFor(id, prefix, imageId, tagName, animate, domId) {
	var element = document.getElementById(prefix + id) || document.getElementById(id);
	if (!element) {
		return;
	}
	var parts = tagName ? element.children : [element];
	for (var i = 0; i < parts.length; i++) {
		if (!tagName || parts[i].tagName != tagName) {
			parts[i].style.display = parts[i].style.display == "none" ? "" : "none";
		}
	}
}

/** Shows or hides the field ids next to the fields (class jax-field-id). */
function toggleFieldID(domId) {
	$jax(".jax-field-id").toggleClass("jax-invisible");
}

/* ---- requests ---- */

/**
 * sendBrireLinHRefAction(element, domId, hrefTarget, targetName, xpath, actionParam, actionName, params,
 * postActions, data): sends actionParam=actionName (e.g. action=visualize); the HTML of the answer goes
 * into targetName ("_popup": a dialog), then the postActions run.
 */
function sendBrireLinHRefAction(element, domId, hrefTarget, targetName, xpath, actionParam, actionName, params, postActions, data) {
	var target = String(hrefTarget || "").replace(/^\?/, "").replace(/(^|&)app=brirelin/, "");
	var query = brirelin.params(target) + (domId && String(domId).indexOf("=") > 0 ? "&" + domId
		: "&domId=" + encodeURIComponent(brirelin.domId(domId))) + (xpath ? "&xpath=" + encodeURIComponent(xpath) : "")
		+ (actionName ? "&" + actionParam + "=" + encodeURIComponent(actionName) : "") + brirelin.params(params);
	brirelin.send(query, data != null ? data : null, function(text) {
		if (targetName == "_popup") {
			var answer = brirelin.split(text);
			brirelin.showDialog({message: answer.html});
			brirelin.processActions(answer.actions);
		} else {
			brirelin.handle(text, targetName);
		}
		brirelin.run(postActions);
	});
}

/** Applies a rule of the form (action=performRule) to the field xpath. */
function performRule(element, ruleId, xpath) {
	sendActionRequestHRef(element, null, xpath, "performRule", "&id=" + encodeURIComponent(ruleId));
}

/** Shows the tree again (action=refreshTree). */
function refreshTree() {
	sendActionRequestHRef(null, "div_tree", brirelin.rootId(), "refreshTree", null);
}

/** Opens the page of the servlet (link: "?domId=..&xpath=..") in a dialog. */
function showDialog(link) {
	sendBrireLinHRefAction(null, null, link, "_popup", null, null, null, null, null);
}

/** The value chosen in a pop-up goes to the field xpath; the pop-up closes. */
function setOpenerResult(xpath, value) {
	saveDataWithValue(null, xpath, value, null);
	closeDialog();
}

/** The entry chosen in a pop-up (its id, shown as title with the link url) goes to the field xpathOriginal. */
function setOpenerAnchorResult(xpathOriginal, xpath, id, title, url) {
	setOpenerResult(xpathOriginal, id);
}

/**
 * Tells the server that the dialog's button action was pressed (action=performDialogAction with
 * id, dialogAction and params); a changed field of the dialog sends its id and value.
 */
function notifyDialogImpl(dialogID, element, action, field, params) {
	var query = "&action=performDialogAction&id=" + encodeURIComponent(dialogID) + "&dialogID=" + encodeURIComponent(dialogID)
		+ "&dialogAction=" + encodeURIComponent(action) + brirelin.params(params)
		+ (field ? "&fieldID=" + encodeURIComponent(field.id || field.name) + "&value=" + encodeURIComponent(brirelin.value(field)) : "");
	brirelin.send(query, null, function(text) {
		brirelin.handle(text, null);
	});
}

/** A click on a node of the tree (selector) follows the node's link: jstree keeps the link's onclick, which a click or Enter runs. */
function bindLinkToJSTree(selector) {
}

/** Closes the dialog when valid. */
function closeDialogIfValid(valid, xpath) {
	if (valid) {
		closeDialog();
	}
}

/**
 * OK (commit) of the XML editor sends the edited XML of the text area (performUserAction=commitXML)
 * and shows the form again; OK and Cancel close the editor.
 */
function commitXML(button, textAreaId, commit, domId) {
	var area = textAreaId ? document.getElementById(textAreaId) : null;
	if (commit && area) {
		brirelin.send("&performUserAction=commitXML&domId=" + encodeURIComponent(brirelin.domId(domId)),
			"postData=" + encodeURIComponent(area.value), function(text) {
				brirelin.handle(text, null);
				refreshForm();
			});
	}
	var dialog = button && button.closest ? button.closest(".jax-dialog") : null;
	if (dialog) {
		dialog.parentNode.removeChild(dialog);
	}
}

/* ---- page ---- */

/** Tells a screen reader the message (isRude: at once). */
function a11yNotification(message, isRude) {
	var region = document.getElementById("jax-a11y-notification");
	if (!region) {
		region = document.createElement("div");
		region.id = "jax-a11y-notification";
		region.className = "jax-offscreen";
		document.body.appendChild(region);
	}
	region.setAttribute("aria-live", isRude ? "assertive" : "polite");
	region.textContent = message;
}

/** No push channel: the page gets its updates with the answers to its requests. */
function initAtmosphere(mandantName, serverLinkURL) {
}

/** An answer came: the page shows no count-down of the session's time to reset. */
function resetSessionTimoutCounter() {
}

/**
 * Before the upload form (formSelector, which posts into the frame frameSelector) is sent by its
 * button: runs beforeUpload, and callback once the answer is in the frame.
 */
function submitUploadWithCallback(formSelector, frameSelector, callback, beforeUpload) {
	var frame = $jax(frameSelector)[0];
	if (beforeUpload) {
		beforeUpload($jax(formSelector)[0]);
	}
	if (frame && callback) {
		frame.onload = function() {
			callback(frame);
		};
	}
	return true;
}

/** Before the upload form "form_" + id is sent by its button. */
function submitUpload(button, callback, id) {
	return submitUploadWithCallback("#form_" + id, "#dummy_iframe_" + id, callback, null);
}

document.addEventListener("DOMContentLoaded", function() {
	// the actions written into the page when it was built
	brirelin.processActions(brirelin.split(document.body.innerHTML).actions);
	initWatermark();
});
