/*
 * Provides a multiline formula editor made of a suggest widget, fed by a JSON data provider, and a
 * button that evaluates the current formula and shows the result. createEditorComponent builds
 * both widgets and attaches the provider taken from the model style's dictionary plugin.
 * lookupJSONData answers suggestion requests by turning the "q" request parameter into a lookup
 * object for the widget. evalFormula runs the formula with function logging and opens a dialog
 * with the result and an HTML-escaped log. Both server calls are addressed by the visualizer ID,
 * so updateComponentID rewrites the button's call whenever that ID changes.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.log.FunctionLogger;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.VisualizerActionResult;
import com.brirelin.core.xui.PluginBean;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.ResultObject;
import com.brirelin.html.servlet.tools.LinkHelper;
import com.brirelin.html.servlet.tools.response.action.ShowDialogAction;
import com.brirelin.objectivehtml.htmlwidget.HtmlButtonWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlSuggestWidget;
import com.brirelin.objectivehtml.htmlwidget.JSONDataProvider;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class FormulaView extends SimpleTypeMultilineStringView {


    /**
     * The evaluate button is null until createEditorComponent runs, which is why updateComponentID
     * checks it before rewiring.
     */
    private HtmlButtonWidget _evalWidget;


    public FormulaView(SimpleType type) {
        this(type, null);
    }

    public FormulaView(SimpleType type, Type ctx) {
        super(type);
        setContext(ctx);
    }

    public FormulaView() {
        super();
    }

    /**
     * Browser initialisation runs after super.populateView and passes the simple model, request,
     * visualizer ID, document ID and UI language to the suggest widget.
     */
    public void populateView() {
        super.populateView();

        ((HtmlSuggestWidget) _component).callBrowserInit(getSimpleModel(), getHTTPRequest(), null, getVisualizerID(), null, true, getDOM().getDocumentID(), getUILanguage(), true);
    }

    protected void createEditorComponent(HtmlContainerWidget container) {
        _containerWidget = container;

        // _component is set here as an HtmlSuggestWidget, and populateView and lookupJSONData cast
        // it back, so it must stay that type.
        _component = new HtmlSuggestWidget(_containerWidget, getVisualizerID());

        _evalWidget = new HtmlButtonWidget(_containerWidget).setText(getUser().getNLS("evalFormula"));
        _evalWidget.setOnClick(LinkHelper.buildVisualizerActionFunctionCall(getVisualizerID(), "evalFormula", null, false));

        // The dictionary plugin decides which provider class is used; it is instantiated with the
        // model and then given the model as base type. With no dictionary, the widget receives a
        // null provider.
        PluginBean dictionary = getSimpleModel().getStyle().getDictionary();
        JSONDataProvider dataProvider = null;

        if (dictionary != null) {
            dataProvider = (JSONDataProvider) dictionary.createInstance(getModel());
            dataProvider.setBaseType(getModel());
        }
        ((HtmlSuggestWidget) _component).setDataProvider(dataProvider);
    }


    public VisualizerActionResult lookupJSONData(HttpServletRequest request) {
        String lookupParam = BrireLinServletAdapter.getEscapedParameter(request, "q");

        JSONObject lookup = null;
        // A "q" that parses as JSON is passed as is, while any other text is wrapped, so q=su
        // becomes {"value":"su"}. A missing parameter passes null.
        if (lookupParam != null) {
            try {
                lookup = new JSONObject(lookupParam);
            } catch (Exception e) {
                lookup = new JSONObject();
                lookup.put("value", lookupParam);
            }
        }
        JSONArray result = ((HtmlSuggestWidget) _component).getOptionsAsJSON(lookup);
        return new VisualizerActionResult(result, true);
    }

    public ResultObject evalFormula(HttpServletRequest request) {
        String value = getValue();
        String result = null;
        String logResult = null;
        Type model = getModel();
        try {
            // In a form-definition form, the formula is evaluated against the variable type named
            // by the nearest ancestor, or the model itself, that has a "name" child. If none has
            // one, the model is kept.
            if (getDOM().getResourceInfo() != null && getDOM().getResourceInfo().isFormDefinitionForm()) {
                // use the variable type named by the nearest ancestor with a "name" child
                Type curr = model;
                while (curr != null) {
                    String varName = curr.getDirectChildValue("name");
                    if (varName != null) {
                        model = getDOM().getVarType(varName);
                        break;
                    }
                    curr = curr.getParent();
                }

            }
            // Debug mode and a fresh FunctionLogger collect function and formula steps, with
            // context "*" and priority -1, scoped to the model's XPath location. The finally block
            // turns debug off again even when evaluation throws.
            getDOM().getController().getMathEvaluator().setDebug(true);
            getDOM().getMathEvaluator().setFunctionLogger(new FunctionLogger());
            getDOM().getMathEvaluator().getFunctionLogger().setSelectedContext("*");
            getDOM().getMathEvaluator().getFunctionLogger().setSelectedPrio(-1);
            getDOM().getMathEvaluator().getFunctionLogger().setShowFunctions(true);
            getDOM().getMathEvaluator().getFunctionLogger().setShowFormulas(true);
            getDOM().getMathEvaluator().getFunctionLogger().setScope(model.getXPathLocation(), -1L, -1);
            result = getDOM().getController().getMathEvaluator().evaluateString(model, value);
            // Log lines are joined with "<br/>" and then escaped so that only the separators stay
            // markup, which is why the log div disables auto-escaping.
            logResult = escapeLogLines(ArrayUtil.toString(getDOM().getMathEvaluator().getFunctionLogger().getModel(), "<br/>"));
        } catch (Exception e) {
            // On failure, the exception message is shown as the result and the log stays null.
            result = e.getMessage();
        } finally {
            getDOM().getController().getMathEvaluator().setDebug(false);
        }
        ShowDialogAction.showMessage(getModel(), "result", new HtmlDiv().setClassAttribute("mathEvalResult").setText(result).toString(1) + new HtmlDiv().setClassAttribute("mathEvalResultLog").setAutoEscape(false).setText(logResult).toString(1));


        // The dialog carries the outcome, so no result object is returned.
        return null;
    }

    /**
     * HTML-escapes the log, then restores the "<br/>" line separators. For example, "a<b<br/>c"
     * becomes "a&lt;b<br/>c". A literal "<br/>" inside an entry is restored too.
     */
    private static String escapeLogLines(String log) {
        if (log == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(log.length());
        for (int i = 0; i < log.length(); i++) {
            char c = log.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString().replace("&lt;br/&gt;", "<br/>");
    }

    protected void defaultBuild() {
        super.defaultBuild();

    }

    /**
     * The button's onclick embeds the visualizer ID, so it is rebuilt after the ID changes;
     * otherwise it would still address the old ID.
     */
    public void updateComponentID() {
        super.updateComponentID();
        if (_evalWidget != null) {

            // update the ajax calls
            _evalWidget.setOnClick(LinkHelper.buildVisualizerActionFunctionCall(getVisualizerID(), "evalFormula", null, false));
        }
    }

}
