/*
 * Builds the suggestion list for a formula editor from two sources: the built-in functions read
 * from the math evaluator's function-definition XML, and the variables known to the base type's
 * DOM. initialize parses that XML and caches each non-hidden function as an HtmlOptionItem in
 * options. getOptionsAsJSON then filters those cached items and the live variable mapping by a
 * lookup string. Without a base type nothing is loaded and lookups return an empty array, so an
 * instance made with the no-argument constructor needs setBaseType before use.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.URLHelper;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlOptionItem;
import com.brirelin.objectivehtml.htmlwidget.JSONDataProvider;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FormulaJSONDataProvider implements JSONDataProvider
{
    private List<HtmlOptionItem> options = new ArrayList<HtmlOptionItem>();
    private Type _baseType;

    public FormulaJSONDataProvider(Type baseType)
    {
        _baseType = baseType;
        initialize();
    }

    public FormulaJSONDataProvider()
    {
        this(null);
    }

    /**
     * Runs only when a base type is set. Each function element yields one option whose ID is its
     * Name, whose text is its Insertion and whose description starts with its category. Any
     * exception, such as a missing Insertion or a non-numeric CarretPosition, leaves the loop.
     * Functions after that point are not added, while those already added stay.
     */
    private void initialize()
    {
        if (_baseType != null)
        {
            InputStream funcInputStream = null;
            try
            {
                _baseType.getDOM().getController().getMathEvaluator();
                funcInputStream = URLHelper.openStream(MathEvaluator.getFunctionsURL());
                Document doc = DOMHelper.createDocument(funcInputStream);
                NodeList funcList = doc.getDocumentElement().getElementsByTagName("function");
                for (int i = 0; i < funcList.getLength(); i++)
                {
                    Node aFunc = funcList.item(i);
                    String aName = DOMHelper.getChildText(null, aFunc, "Name");
                    String Insertion = DOMHelper.getChildText(null, aFunc, "Insertion");
                    String category = DOMHelper.getChildText(null, aFunc, "Category");
                    if (category == null)
                    {
                        // With no Category child, the enclosing element's name serves as the
                        // category; for example, a function nested in a <math> element gets
                        // category "math".
                        category = aFunc.getParentNode().getNodeName();
                    }
                    String CarretPosition = DOMHelper.getChildText(null, aFunc, "CarretPosition");
                    int pos = Insertion.length() - 1;
                    if (CarretPosition != null)
                    {
                        pos = Integer.parseInt(CarretPosition);
                    }
                    Element descriptionElement = DOMHelper.getChild(aFunc, "Description");
                    String description = (descriptionElement == null) ? "" : DOMHelper.getChildText(descriptionElement, "Text");

                    String hidden = DOMHelper.getChildText(null, aFunc, "Hide");

                    // Functions whose Hide child reads as true are left out of the suggestions.
                    if (!StringUtil.isTrue(hidden))
                    {
                        HtmlOptionItem option = new HtmlOptionItem(new HtmlDiv());
                        option.setDesc(category + " " + (description != null ? StringUtil.removeSpecialChars(description.trim()) : description));
                        option.setText(Insertion);
                        option.setID(aName);
                        option.setDataAttribute("category", category);
                        // Insertions that open a parenthesis, such as "SUM()", get a splitter data
                        // attribute of "(" alongside the category attribute set above.
                        if (Insertion.indexOf("(") >= 0)
                        {
                            option.setDataAttribute("splitter", "(");
                        }
                        option.getDataAttributes();
                        options.add(option);
                    }
                }
            }
            catch (Exception e)
            {
            }
            finally
            {
                if (funcInputStream != null)
                {
                    try
                    {
                        funcInputStream.close();
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
        }
    }

    public void setBaseType(Type baseType)
    {
        _baseType = baseType;
        initialize();
    }


    /**
     * Matching is a case-insensitive substring test: functions are matched by option ID and
     * variables by var name. Functions come first in cached order, then variables in the mapping's
     * iteration order. A null lookup, an empty value or "*" returns everything. For example, value
     * "su" keeps an option with ID "SUM" and a variable "sumTotal". A non-null lookup must contain
     * "value", since getString throws otherwise.
     */
    public JSONArray getOptionsAsJSON(JSONObject lookupParam)
    {
        String lookupValue = lookupParam != null ? lookupParam.getString("value") : "*";
        boolean wildCarded = lookupParam == null || lookupValue.length() == 0 || "*".equals(lookupValue);
        JSONArray result = new JSONArray();
        if (_baseType != null)
        {
            for (int o = 0; o < options.size(); o++)
            {
                HtmlOptionItem aOption = options.get(o);
                if (wildCarded || StringUtil.indexOfIgnoreCase(aOption.getID(), lookupValue, 0) >= 0)
                {
                    result.put(aOption.toJSON());
                }

            }

            // Variables are read from the DOM on every call rather than cached, so they follow the
            // current mapping. In wildcard mode, a type without a var name is included too.
            Map varMapping = _baseType.getDOM().getVarToTypeMapping();
            Iterator<Type> typeIt = varMapping.values().iterator();
            while (typeIt.hasNext())
            {
                Type type = typeIt.next();
                if (wildCarded || (type.getVarName() != null && StringUtil.indexOfIgnoreCase(type.getVarName(), lookupValue, 0) >= 0))
                {
                    // Variable entries pass the var name for both of the first two arguments and
                    // the type's XPath location for the third.
                    result.put(HtmlOptionItem.toJSON(type.getVarName(), type.getVarName(), type.getXPathLocation(), null, null, false, false, null));
                }
            }
        }
        return result;
    }
}
