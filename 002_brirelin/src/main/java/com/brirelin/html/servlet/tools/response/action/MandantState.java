/*
 * Holds a mandant's state category, optional detail text and mandant name, and renders them as a
 * JSON object for status output.
 */
package com.brirelin.html.servlet.tools.response.action;

import org.json.JSONArray;
import org.json.JSONObject;

public class MandantState extends AbstractState
{
    private String _mandantName;

    public MandantState(StateCategory category)
    {
        super(category);
    }

    public MandantState(StateCategory category, String detailInformation)
    {
        super(category, detailInformation);
    }

    /**
     * Returns the mandant name.
     */
    public String getMandantName()
    {
        return _mandantName;
    }

    public void setMandantName(String mandantName)
    {
        _mandantName = mandantName;
    }

    @Override
    public JSONObject getJSONState()
    {
        JSONObject state = new JSONObject();
        state.put("state", _category);

        // The mandant key is left out entirely when no name has been set.
        if (_mandantName != null)
        {
            state.put("mandant", _mandantName);
        }

        if (_detailInformation != null)
        {
            // The detail information must be a JSON array literal, because new JSONArray throws a
            // JSONException when the text cannot be parsed as one.
            JSONArray details = new JSONArray(_detailInformation);
            state.put("detailInformation", details);
        }

        return state;

    }
}
