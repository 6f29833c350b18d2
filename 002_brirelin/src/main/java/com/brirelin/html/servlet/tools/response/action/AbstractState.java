/*
 * Base for the states of an action: each holds a category and an optional detail text, and each
 * subclass renders itself as JSON. The key constants name the JSON fields.
 */
package com.brirelin.html.servlet.tools.response.action;

import org.json.JSONObject;

/**
 * Base class for every state of an action.
 *
 */
public abstract class AbstractState {

    public static final String KEY_STATES = "states";
    public static final String KEY_STATE = "state";
    public static final String KEY_NAME = "name";
    public static final String KEY_MANDANT = "mandant";
    public static final String KEY_DETAIL_INFO = "detailInformation";
    protected StateCategory _category;
    protected String _detailInformation;
    protected boolean _showDetails = false;

    protected AbstractState(StateCategory category) {
        _category = category;
    }

    protected AbstractState(StateCategory category, String detailInformation) {
        this(category);
        _detailInformation = detailInformation;
    }

    public StateCategory getCategory() {
        return _category;
    }

    /**
     * Both null and an empty string count as having no detail information.
     */
    public boolean hasDetailInformation() {
        if (_detailInformation == null || _detailInformation.isEmpty()) {
            return false;
        }
        return true;
    }


    /**
     * returns the JSON Representation of this state
     */
    public abstract JSONObject getJSONState();

}
