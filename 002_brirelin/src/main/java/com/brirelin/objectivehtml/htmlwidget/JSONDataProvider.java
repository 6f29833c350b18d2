package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.core.type.Type;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Supplies the options of a control as a JSON array, built from the JSON the server passes in.
 * setBaseType tells it the base type of the control it serves.
 */
public interface JSONDataProvider
{
    /**
     * Takes the parent json and add its own data. The parent JSON is created on server/container side.
     * The following data can be stored in the parent json:
     * <pre>
     * searchParticles: contains the current user input typed on the widget
     * currentValue:    The current value of the widget, useful to find selected value within collection
     * dataProviderParams: This model of JSON is bound to the widget versus like in the other JSON,
     *                     that are bound to server/container interface.
     * </pre>
     *
     * @param parentJSON parent json can be accessible if we look for particular value, JSON parameters of the current tree or list
     * @return the options as JSON array
     */
    public JSONArray getOptionsAsJSON(JSONObject parentJSON);

    /**
     * Gives the data provider the possibility to know to basic type of the HTML control.
     * @param aType the base type of the HTML control
     */
    public void setBaseType(Type aType);
}
