package com.brirelin.html.visualizers.divareas;

import com.brirelin.core.access.IUser;
import com.brirelin.core.type.Type;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.servlet.tools.TemplateHelper;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;

import freemarker.template.Template;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;

/**
 * The typical implementation for the div layout. A HTMLContainer will be created and filled with
 * the necessary Widgets to display the structure
 */
public abstract class AbstractDivArea implements CSSConstants, HTMLConstants {
    /**
     * The current frame
     */
    protected String _frameID;

    /**
     * The main container widget
     */
    protected HtmlContainerWidget _container;

    /**
     * The css to use for painting
     */
    protected String _css;

    /**
     * The webapp content that helps to resolve local resources
     */
    protected String _webAppContext;

    // Document specific constants

    /**
     * The id of the mandant
     */
    public static final String VAR_JAXFORMS_MANDANT = "JAXFORMS_MANDANT";

    /**
     * The language of the client
     */
    public static final String VAR_JAXFORMS_LANGUAGE = "JAXFORMS_LANGUAGE";

    /**
     * The JAXFronts application context ID
     */
    public static final String VAR_JAXFORMS_APPLICATION = "JAXFORMS_APPLICATION";

    /**
     * The user that is signed on
     */
    public static final String VAR_JAXFORMS_AUTHORIZED = "JAXFORMS_AUTHORIZED";

    /**
     * The debug-modus
     */
    public static final String VAR_JAXFORMS_DEBUG_MODUS = "JAXFORMS_DEBUG_MODUS";

    /**
     * true, if the form is an e-survey
     */
    public static final String VAR_JAXFORMS_IS_ESURVEY = "JAXFORMS_IS_ESURVEY";

    /**
     * The id of this document
     */
    public static final String VAR_JAXFORMS_ID = "JAXFORMS_ID";

    /**
     * div id for representation
     */
    public static final String VAR_DIV_REPRESENTATION = "div_representation";

    /**
     * div id for the tree
     */
    public static final String VAR_DIV_TREE = "div_tree";

    /**
     * div id for the editor
     */
    public static final String VAR_DIV_EDITOR = "div_editor";

    /**
     * div id for controlls
     */
    public static final String VAR_DIV_CONTROLS = "div_controls";

    /**
     * The general errors of the document
     */
    public static final String VAR_GENERAL_DOM_ERRORS = "generalDOMErrors";

    /**
     * The button controls
     */
    public static final String VAR_BUTTON_CONTROLS = "buttonControls";

    /**
     * The pattern of the date
     */
    public static final String VAR_DATE_PATTERN = "datePattern";

    /**
     * The daysOfWeek of the date
     */
    public static final String VAR_DATE_DAYS_OF_WEEK = "daysOfWeek";

    /**
     * The moths array
     */
    public static final String VAR_DATE_MONTHS = "months";

    /**
     * open months menu label
     */
    public static final String VAR_DATE_OPEN_MONTHS_MENU = "openMonthsMenu";

    /**
     * open years menu label
     */
    public static final String VAR_DATE_OPEN_YEARS_MENU = "openYearsMenu";

    /**
     * go to today label
     */
    public static final String VAR_DATE_GOTO_TODAY = "goToToday";

    /**
     * go to next month label
     */
    public static final String VAR_DATE_GOTO_NEXT_MONTH = "goToNextMonth";

    /**
     * go to next year label
     */
    public static final String VAR_DATE_GOTO_NEXT_YEAR = "goToNextYear";

    /**
     * go to previous month label
     */
    public static final String VAR_DATE_GOTO_PREV_MONTH = "goToPrevMonth";

    /**
     * go to previous year label
     */
    public static final String VAR_DATE_GOTO_PREV_YEAR = "goToPrevYear";

    /**
     * The label of the remaining textarea chars
     */
    public static final String VAR_TEXTAREA_REMAINING_CHARS = "textAreaRemainingChars";

    /**
     * The label of the autocomplete info
     */
    public static final String VAR_AUTOCOMPLETE_INFO = "autocomplete_info";

    /**
     * The label of the autocomplete results
     */
    public static final String VAR_AUTOCOMPLETE_RESULTS1 = "autocomplete_results1";

    public static final String VAR_AUTOCOMPLETE_RESULTS2 = "autocomplete_results2";

    public static final String VAR_AUTOCOMPLETE_RESULTS3 = "autocomplete_results3";

    /**
     * The label of the autocomplete no results
     */
    public static final String VAR_AUTOCOMPLETE_NORESULTS = "autocomplete_noresults";

    /**
     * The placeholder of the autocomplete chosen result
     */
    public static final String VAR_AUTOCOMPLETE_RESULTCHOOSEN1 = "autocomplete_resultChoosen1";
    
    /**
     * The placeholder of the autocomplete chosen result
     */
    public static final String VAR_AUTOCOMPLETE_RESULTCHOOSEN2 = "autocomplete_resultChoosen2";

    /**
     * the please-wait label used for BlockUI
     */
    public static final String VAR_BLOCK_UI_PLEASEWAIT = "blockUIPleaseWait";

    /**
     * The style-name that will be used
     */
    public static final String VAR_STYLE_NAME = "styleName";

    /**
     * A reference to the default style in head (mandant independent)
     */
    public static final String VAR_STYLE_JAXFORMS_NAME = "styleJAXFormsName";

    /**
     * A reference to the mandant style in head
     */
    public static final String VAR_STYLE_JAXFORMS_NAME_MANDANT = "styleJAXFormsNameMandant";

    /**
     * The mandant style
     */
    public static final String VAR_STYLE_NAME_MANDANT = "styleNameMandant";

    /**
     * The style
     */
    public static final String VAR_STYLE = "style";

    /**
     * The width of the tree
     */
    public static final String VAR_TREE_WIDTH = "treeWidth";

    /**
     * true, if the tree should be visible
     */
    public static final String VAR_USE_TREE = "useTree";

    /**
     * The space for the editor
     */
    public static final String VAR_EDITOR_WIDTH = "editorWidth";

    /**
     * The href attribute
     */
    public static final String VAR_HTML_LINK = "htmlLink";

    /**
     * The title
     */
    public static final String VAR_TITLE = "title";

    /**
     * The xpath of the current widget
     */
    public static final String VAR_XPATH = "xpath";

    /**
     * The xpath of the holder
     */
    public static final String VAR_XPATH_HOLDER = "xpathOpener";

    /**
     * The link to load the page
     */
    public static final String VAR_LOAD_LINK = "loadLink";

    /**
     * The target of the element
     */
    public static final String VAR_TARGET = "target";

    /**
     * Javascript error
     */
    public static final String VAR_NOSCRIPT = "noscript";

    /**
     * The frame mandant
     */
    public static final String VAR_MANDANT = "mandant";

    /**
     * The href of the server
     */
    public static final String VAR_SERVER_BASE = "serverBase";

    /**
     * The start of the current template
     */
    public static final String VAR_TEMPLATE_START = "templateStart";

    /**
     * The end of the current template
     */
    public static final String VAR_TEMPLATE_END = "templateEnd";

    /**
     * The image base
     */
    public static final String VAR_IMAGE_BASE = "imageBase";

    /**
     * The base uri for includes
     */
    public static final String VAR_WEBAPP_CONTEXT = "webAppContext";

    /**
     * The div id
     */
    public static final String VAR_DIV_ID = "divId";

    /**
     * The BrireLin footprint
     */
    public static final String VAR_JAX_FOOTPRINT = "JAX_FOOTPRINT";

    /**
     * The info widget
     */
    public static final String VAR_INFO = "info";

    /**
     * The message widget
     */
    public static final String VAR_MESSAGES = "messages";

    /**
     * The representation widget
     */
    public static final String VAR_REPRESENTATIONS = "representations";

    /**
     * The content of the formular
     */
    public static final String VAR_HTML_CONTENT = "htmlContent";

    /**
     * The source of the tree frame
     */
    public static final String VAR_TREE_FRAME_SRC = "treeFrame";

    /**
     * The content of the visualizer
     */
    public static final String VAR_VISUALIZER_FRAME_SRC = "visualizerFrame";

    /**
     * The cols param for the frameset
     */
    public static final String VAR_COLS = "cols";

    /**
     * The error links
     */
    public static final String VAR_ERRORS = "errors";

    /**
     * The id of the editor frame set
     */
    public static final String VAR_EDITOR_FRAMESET_ID = "editorFrameSetID";

    /**
     * the tree content
     */
    public static final String VAR_TREE = "tree";

    /**
     * the html content
     */
    public static final String VAR_FORM = "form";

    /**
     * the onload command for body
     */
    public static final String VAR_ONLOAD = "onload";

    /**
     * the onunload command for body
     */
    public static final String VAR_ONUNLOAD = "onunload";

    /**
     * the display for the representation
     */
    public static final String VAR_REPRESENTATION_DISPLAY = "representationDisplay";

    /**
     * the display for the button
     */
    public static final String VAR_BUTTON_DISPLAY = "buttonDisplay";

    /**
     * Both values are stored exactly as given, null included, and the two getters return them
     * unchanged.
     */
    public AbstractDivArea(String webAppContext, String css) {
        this._webAppContext = webAppContext;
        this._css = css;
    }

    /**
     * Writes the source into the stream
     * 
     * @param request
     *            The current servlet request
     * @param holder
     *            The holder that will be used to determine content
     * @param ctx
     *            the context that will be used for printing
     * @param noscript
     *            true, if no script is available
     * @param refreshTree
     *            true, if a refresh of the tree view must be triggered
     * @return The entire HTML document
     */
    public abstract String printHTML(HttpServletRequest request, Type holder, Type ctx,
            boolean noscript, boolean refreshTree);

    /**
     * The css name that is used for styling
     * 
     * @return The css name that is used for styling
     */
    protected String getCSSName() {
        // This can be null. DialogControlDiv puts it straight into the template data without a
        // fallback.
        return this._css;
    }

    /**
     * The web content that helps to resolve local resources
     * 
     * @return The web content that helps to resolve local resources
     */
    protected String getWebAppContext() {
        return this._webAppContext;
    }

    /**
     * Return the default no script output
     *
     * @param request
     *            the current request
     * @param user
     *            the current user
     * @param language
     *            the language to use, if null the language of the user is taken
     *            
     * @return The default no script output
     */
    public static String getNoScriptHTML(HttpServletRequest request, IUser user, String language) {

        // No failure leaves this method, whether from the user, the template lookup or processing.
        // Any Throwable falls through to the fixed markup below.
        try {
            // An explicit language always wins, and the user's language is used only when none is
            // given. With no user and no language, null is passed on to the template lookup.
            if ((user != null) && (language == null)) {
                language = user.getLanguage();
            }

            Template template = TemplateHelper.getTemplate(user, language, "noScript.html");

            // No data map is passed, so the no-script template gets no variables from this method.
            return TemplateHelper.process(request, template, null, null);
        } catch (Throwable ex) {
            // This fixed markup is returned whenever the template cannot be loaded or processed.
            return new String("<noscript>Please enable javascript!</noscript>");
        }
    }

    /**
     * The current mandant location, this will be retrieved in runtime
     * 
     * @param mandantName The name of the mandant
     * @return The location of the mandant location
     */
    public static String getMandantLocation(String mandantName) {
        // The empty string is the result when the class or method is missing or the call throws.
        // If the invoked method itself returns null, null is returned instead.
        String location = "";

        try {
            // The class is looked up by name at runtime, so this code needs no compile-time
            // dependency on it. If the class is absent, the exception ends in the catch below.
            Class appServlet = Class.forName("com.brirelin.eforms.core.ApplicationServlet");

            if (appServlet != null) {
                Method method =
                        appServlet.getMethod("getMandantResourceLocation", new Class[] {String.class});

                if (method != null) {
                    // The receiver is the Class object, which a reflective call ignores only for a
                    // static method. A result that is not a String fails the cast and also ends in
                    // the catch.
                    location = (String) method.invoke(appServlet, new Object[] { mandantName});
                }
            }

        } catch (Throwable th) {
            // Do nothing
        }

        return location;
    }

    /**
     * Called when the area should be released from temporary memory (like caches etc.)
     */
    public void release() {
        // Only the container is dropped here. Subclasses that override this clear their own fields
        // and must still call super.
        this._container = null;
    }
}
