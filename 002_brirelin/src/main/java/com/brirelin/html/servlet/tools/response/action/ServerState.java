/*
 * Collects per-mandant states under one server-wide category and renders them for a template or as
 * JSON. The constructor sets the category and then decides from the user whether details may be
 * shown. That flag gates both getTemplateData and getJSONState, so a caller without a classified
 * admin or system user sees only the category.
 */
package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.html.servlet.IUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerState extends AbstractState {
	private List<MandantState> _mandantStates = new ArrayList<MandantState>();

	public ServerState(IUser user, StateCategory category) {
		super(category);
		handleShowDetails(user);
	}

	/**
	 * Null or empty text is ignored, so an earlier detail message stays in place.
	 */
	public void setDetailInformation(String detailInformation) {
		if (detailInformation != null && !detailInformation.isEmpty()) {
			_detailInformation = detailInformation;
		}
	}

	public List<MandantState> getMandantStates() {
		return _mandantStates;
	}

	public void addMandantState(MandantState mandantState) {
		if (mandantState != null) {
			_mandantStates.add(mandantState);
		}
	}

	/**
	 * Any NOK entry downgrades the server category to NOK, but an all-OK collection leaves it
	 * unchanged, so this never raises the category back to OK.
	 */
	public void addAllMandantStates(Collection<MandantState> mandantStates) {
		if (mandantStates != null) {
			for (MandantState mandantState : mandantStates) {
				if (mandantState.getCategory() == StateCategory.NOK) {
					_category = StateCategory.NOK;
					break;
				}
			}
			_mandantStates.addAll(mandantStates);
		}
	}

	/**
	 * Matches ignoring case and returns the first hit, or null when no name matches.
	 */
	public MandantState getMandantState(String mandantName) {
		for (MandantState mandantState : _mandantStates) {
			if (mandantState.getMandantName() != null && mandantState.getMandantName().equalsIgnoreCase(mandantName)) {
				return mandantState;
			}
		}
		return null;
	}

	public Map<String, Object> getTemplateData() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("stateCategory", _category.toString());
		// Detail text set earlier takes precedence over the generated JSON.
		if (_showDetails) {
			if (_detailInformation != null) {
				data.put("stateMessage", _detailInformation);
			} else {
				data.put("stateMessage", getJSONState().toString());
			}
		}
		return data;
	}

	@Override
	public JSONObject getJSONState() {
		JSONObject state = new JSONObject();
		if (_showDetails) {
			JSONArray states = new JSONArray();
			for (MandantState mandantState : _mandantStates) {
				JSONObject mandant = mandantState.getJSONState();
				if (mandant != null) {
					states.put(mandant);
				}
			}
			state.put("states", states);
		}
		return state;
	}

	private void handleShowDetails(IUser user) {
		if (user != null && user.isClassified()) {
			if (user.isAdmin() || user.isSystem()) {
				_showDetails = true;
			}
		}
	}
}
