/*
 * Finds and renders FreeMarker templates for the servlet layer, and fills each template's data map
 * before rendering. A lookup goes through the getTemplate overloads into getTemplateInternal. That
 * method tries mandant, form, language and SYSTEM paths in a fixed order, then webapp and
 * classpath fallbacks. All of these read one static map of Configuration objects whose keys are
 * lower-cased. The process overloads funnel into the seven-argument process. It adds document
 * values, links, standard variables and translations to the map, and the map is then handed to
 * Template.process. Values already in the map are kept by most of these steps, so the order of the
 * steps decides which source wins.
 */
package com.brirelin.html.servlet.tools;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.IntroSpectionHelper;
import com.brirelin.core.util.BrireLinDateTools;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.MapHelper;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.io.FileHelper;
import com.brirelin.core.util.sql.SQLHelper;
import com.brirelin.core.xui.NLS;
import com.brirelin.html.servlet.IUser;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.BrireLinServletContext;
import com.brirelin.html.servlet.BrireLinSession;
import com.brirelin.html.visualizers.AbstractView;
import com.brirelin.html.visualizers.divareas.VisualizerDiv;

import freemarker.cache.StringTemplateLoader;
import freemarker.cache.TemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Methods and resources to use templates.
 */
public class TemplateHelper implements HTMLConstants {

    /**
     * Data-map key for the style name. process fills it from the user's mandant properties only
     * when the caller has not already put it.
     */
    public static final String TEMPLATE_STYLE_NAME = "styleName";

    /**
     * Resource context that getTemplate passes by default as the first path element.
     * createTemplateConfiguration also uses it as the name of a shared variable.
     */
    public static final String TEMPLATE_LOADING_DIRECTORY = "templates";

    /**
     * Shared-variable name under which getSystemFileConfiguration and
     * getFailOverSystemFileConfiguration give every template they load the real path of the
     * templates directory.
     */
    public static final String TEMPLATE_LOADING_LOCATION = "_template_loading_location";

    /**
     * Public, mutable Hashtable shared by every caller, preloaded in the static block with an
     * IMAGE_BASE value; anything put into it is seen by all users of the field.
     */
    public static Hashtable emptyHash = new Hashtable(1);

    /**
     * Built lazily and only inside the synchronized getSystemFileConfiguration, with a loader
     * rooted at resources/SYSTEM. clearTemplateCache empties the map but leaves this field set.
     */
    private static Configuration _systemFileconfiguration;      

    public static final String FTL_VAR_JS_LOCATION = "jsLocation";

    public static final String FTL_VAR_CSS_LOCATION = "cssLocation";

    public static final String FTL_VAR_BROWSER_CSS = "browser.css";

    public static final String FTL_VAR_MANDANT_PARAM = "mandantParam";

    static {
        emptyHash.put("IMAGE_BASE", "_images/");
    }

    /**
     * Cache of configurations shared by all request threads. putTemplateConfiguration,
     * getTemplateConfiguration and removeTemplateConfiguration lower-case the key, so "Demo" and
     * "demo" address the same entry.
     */
    private static Map<String, Configuration> _templateConfigurations = new ConcurrentHashMap<String, Configuration>();  

    /**
     * Map key, stored as "system-files", for the webapp-rooted configuration created by
     * getSystemfileConfiguration.
     */
    public static final String SYSTEM_FILES = "SYSTEM-FILES";

    /**
     * Map key for the configuration that getSystemClassLoaderConfiguration creates to load
     * templates from the classpath root.
     */
    public static final String SYSTEM_CLASSLOADER = "SYSTEM-CLASSLOADER";

    /**
     * Key under which the central system file configuration is also registered, so a
     * releaseTemplateCache call with role 0 clears its templates too.
     */
    public static final String SYSTEM_FILES_INTERNAL = "SYSTEM-FILES-INTERNAL";

    /**
     * When false, putTemplateConfiguration sets an update delay of 0 on every configuration it
     * stores. It is changed only through setUseTemplateCache, which also updates the
     * configurations already stored.
     */
    private static boolean _useTemplateCache = true;

    /**
     * Renders straight into out with standard variables enabled; the user is resolved inside from
     * the request or the document.
     */
    public static void process(HttpServletRequest request, Template template, Map data, java.io.Writer out, Document dom) throws freemarker.template.TemplateException, java.io.IOException {
        process(request, template, data, out, null, dom, true);
    }

    /**
     * Same preparation as the writer variant, but the result is buffered and returned as a string.
     */
    public static String process(HttpServletRequest request, Template template, Map data, IUser user, Document dom) throws freemarker.template.TemplateException, java.io.IOException {

        java.io.StringWriter writer = new java.io.StringWriter();
        process(request, template, data, writer, user, dom, true);

        return writer.toString();
    }

    /**
     * Processes a indefinite Template string with a data object (HashMap)
     * the resulting string is returned
     */
    public static String process(String content, Document dom, HttpServletRequest request) throws freemarker.template.TemplateException, java.io.IOException {

        HashMap data = new HashMap();
        // dom must not be null here because dom.getUser() is called. Only standard variables are
        // added; no translations are looked up before the string is rendered.
        addStandardVars(data, dom, dom.getUser(), request);
        return process(content, data);

    }

    /**
     * Processes a indefinite Template string with a data object (HashMap)
     * the resulting string is returned
     */
    public static String process(String content, HashMap data) throws freemarker.template.TemplateException, java.io.IOException {

        java.io.StringReader sr = new java.io.StringReader(content);

        String result = null;
        
        // The content is parsed anew on every call as a template named "temp", using FreeMarker's
        // default configuration, so nothing is cached. Parse and render errors reach the caller.
        Template templ = new Template("temp", sr);
        java.io.StringWriter sw = new java.io.StringWriter();
        templ.process(data, sw);
        result = sw.toString();
        

        return result;
    }

    /**
     * Processes a well formed Template with a data object (HashMap)
     * the resulting string is returned
     */
    public static String process(Template template, Map data) {
        java.io.StringWriter writer = new java.io.StringWriter();
        // All exceptions are logged and not rethrown; the result is whatever was written before
        // the failure, possibly "".
        try {
            // Runs the full preparation with a null request, user and document, so only values
            // that can be derived without them are added to data.
            process(null, template, data, writer, null, null, true);
        } catch (Exception e) {
            LogRegistry.getInstance().printStackTrace(e);
        }

        return writer.toString();
    }

    /**
     * Gets all variables from inputed string 
     */
    public static List getAllVarsFrom(String template) {
        // Collects the text between each "${" and "}", passing "!" to getAllBetween.
        // addTranslations passes null there and cuts the default off itself.
        return StringUtil.getAllBetween(template, "${", "}", "!");
    }

    /**
     * Adds translations and variable values for the variables of the template.
     * A FreeMarker default after '!' is cut off before the lookup. Example: ${NLS_foo!foo}
     * looks up the NLS key 'foo'.
     */
    public static void addTranslations(Template template, Map data, NLS nls, Document dom, boolean addDefault) {
        if (template != null) {
            // template.toString() gives the template source, so every ${...} body, including
            // arithmetic such as 3-1, becomes a candidate key.
            List transVars = StringUtil.getAllBetween(template.toString(), "${", "}", null);
            for (int t = 0; t < transVars.size(); t++) {
                String toTL = (String) transVars.get(t);
                // Example: "${NLS_ok!OK}" leaves toTL as "NLS_ok" and turns addVarDefault off,
                // because the template already supplies its own fallback.
                int idxOfC = toTL.indexOf("!");
                boolean addVarDefault = addDefault;
                if (idxOfC >= 0) {
                    addVarDefault = false;
                    toTL = toTL.substring(0, idxOfC);
                }
                // key keeps the text as it appears in the template, which is the name FreeMarker
                // will look up; toTL is unescaped only to build the translation lookup.
                String key = toTL;
                toTL = StringUtil.unEscapeFreemarker(toTL);
                // A value already in data always wins, so a caller that calls this more than once
                // lets the earliest source fill each key.
                if (toTL != null && !data.containsKey(key)) {

                    if (toTL.startsWith("NLS_")) {
                        toTL = toTL.substring("NLS_".length());
                        
                        // cut off a default value after '!'
                        int elseIdx = toTL.indexOf("!");
                        if (elseIdx != -1) {
                            toTL = toTL.substring(0, elseIdx);
                        }

                        // Expands any _VAR[...] parts first, so the NLS key can depend on a
                        // runtime variable.
                        toTL = translateVARExpression(dom,toTL);
                        
                        String translated = null;
                        
                        // Lookup order: the document's NLS, then the nls argument, then
                        // GUIComponentNLS for the document language. A non-null empty string from
                        // the document NLS ends the search and is stored as is.
                        if (dom != null && dom.getNLS() != null)
                            translated = dom.getNLS().get(toTL);

                        if (translated == null) {
                            // A null nls is treated like an empty result, so the lookup falls
                            // through to GUIComponentNLS.
                            translated = nls != null ? nls.get(toTL) : "";
                            if (translated == null || translated.length() == 0) {
                                GUIComponentNLS guiComponentNLS = GUIComponentNLS.getInstance();
                                translated = guiComponentNLS.getNLSText(dom != null ? dom.getLanguage() : null, toTL, null);
                            }
                        }
                        if (translated != null) {
                            // HTML translations are reduced to plain text before they are stored,
                            // so markup does not reach the template variable.
                            if (TextTools.isHTMLTxt(translated))
                                translated = AbstractView.extractTextFromHTML(translated);
                            data.put(key, translated);
                        } else if (addVarDefault) {
                            data.put(key, toTL);
                        }
                    } else if (dom != null && !dom.isReleased() && !data.containsKey(key)) {
                        toTL = translateVARExpression(dom,toTL);
                        // Resolved through the document's MathEvaluator with its root type and
                        // user; any result is stored as its toString.
                        Object tVar = MathEvaluator.translateVar(dom.getRootType(), toTL, dom.getUser(), null, dom.getController().getMathEvaluator());
                        if (tVar != null)
                            data.put(key, tVar.toString());
                        else if (key.startsWith("XPATH_") || key.startsWith("XPATH=")){
                            data.put(key,"");
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces each _VAR[name] with the value of name, resolved through MathEvaluator without a
     * root type. Example: "emf_modules_VAR[somevar]" with somevar resolving to "x" becomes
     * "emf_modulesx". An unresolved name becomes "". With a null dom the text is returned
     * unchanged.
     */
    private static String translateVARExpression(Document dom, String toTL){
        int varIdx = toTL.indexOf("_VAR[");
        if (dom != null && varIdx != -1){
            // replace each _VAR[...] expression by the value of the variable
            // for example: NLS_emf_modules_VAR[somevar]
            int varEndIdx = toTL.indexOf("]",varIdx);
            // When no closing ']' follows, the expression runs to the end of the string.
            varEndIdx = (varEndIdx == -1? toTL.length() : varEndIdx+1);
            String toTT = toTL.substring(varIdx,varEndIdx);
            // The 5 skips the leading "_VAR[" and a closing ']', if present, is dropped.
            String var = toTT.substring(5, toTT.endsWith("]") ? toTT.length()-1 : toTT.length());
            Object tVar = MathEvaluator.translateVar(null, var, dom.getUser(), null, dom.getController().getMathEvaluator());
            if (tVar == null) tVar = "";
            // String.replace swaps every occurrence of this exact text. The recursive call then
            // handles any other _VAR[ parts and stops once none is left.
            toTL = toTL.replace(toTT, tVar.toString());
            toTL = translateVARExpression(dom,toTL);
        }
        return toTL;
    }

    /**
     * Gets all variables from inputed string 
     */
    public static List getAllVarsFrom(Template template) {
        // Same extraction as the String variant, applied to the template source.
        return StringUtil.getAllBetween(template.toString(), "${", "}", "!");
    }

    /**
     * Prints the variables found in a sample string that has a default, arithmetic and an
     * unterminated "${3-2".
     */
    public static void main(String[] args) throws IOException {

        System.out.println(ArrayUtil.toString(getAllVarsFrom("sadfsdaf ${asdfsdaf!sdfsdf} sdaf sadf ${3}${3-1}${3-2")));

    }

    /**
     * Central render path: it resolves the user, adds document values and translations, links,
     * image base, session id and standard variables, then adds workbench or session translations,
     * and finally renders. Most steps skip keys the caller already set, while putToMap calls
     * overwrite them.
     */
    public static void process(HttpServletRequest request, Template template, Map data, java.io.Writer sw, IUser user, Document dom, boolean addStandardVars) throws freemarker.template.TemplateException, java.io.IOException {

        // A Hashtable accepts no null values, which is why later steps use putToMap to turn null
        // into "".
        if (data == null) data = new Hashtable();

        try {

            // The user comes from the argument, then from the request, then from the document.
            if (user == null)
                user = BrireLinServletAdapter.getUser(request);

            if (dom != null) {
                String domID = dom.getDocumentID();
                if (domID != null)
                    MapHelper.putIfNotExists(data, "domId", domID);

                if (user == null)
                    user = (IUser)dom.getUser();

                // The document handler's NLS in the user's language runs first with addDefault
                // false. Because addTranslations skips keys that are already present, these
                // translations take precedence over the workbench or session NLS used later.
                if (user != null && dom.getDOMHandler() != null && dom.getDOMHandler().getResourceInfo() != null && dom.getDOMHandler().getResourceInfo().getNLS(user.getLanguage()) != null) {
                    addTranslations(template, data, dom.getDOMHandler().getResourceInfo().getNLS(user.getLanguage()), dom, false);
                }
            }

            String serverURL = BrireLinProperties.getInstance().getStringProperty("systemURL");
            String clientSessionID = BrireLinSession.getParameter(request, "clientSessionId");

            // The style name is looked up from the user's mandant properties only when the caller
            // has not provided one.
            if (user != null && !data.containsKey(TEMPLATE_STYLE_NAME)) {
                String mandantStyleName = BrireLinProperties.getInstance(user.getMandantName()).getHTMLMandantStyleName();
                putToMap(data, TEMPLATE_STYLE_NAME, mandantStyleName);
            }


            if (!data.containsKey("TARGET_SERVLET")) {
                data.put("TARGET_SERVLET", LinkHelper.getTargetServlet(request));
            }
            
            if (!data.containsKey("TARGET_APP")) {                
                data.put("TARGET_APP", LinkHelper.getTargetApp(request));
            }

            if (clientSessionID != null) {
                 String requestedURL = LinkHelper.getTargetServlet(request);
                 String del = "?";
                 if (requestedURL != null && requestedURL.indexOf("?") >= 0){
                     del = "&amp;";
                 }                
                 // '&amp;' is used because the value is written into HTML. For example, "eforms"
                 // gives "eforms?action=getJavaScript&app=brirelin&id=", while "eforms?x=1" gives
                 // "eforms?x=1&amp;action=...".
                 String jsLocation = requestedURL + del + "action=getJavaScript&app=brirelin&id=";
                 String cssLocation = requestedURL + del + "action=getCSS&app=brirelin&id=";
                 data.put(FTL_VAR_JS_LOCATION, jsLocation);
                 data.put(FTL_VAR_CSS_LOCATION, cssLocation);                
            } else if (serverURL != null) {
                String jsLocation = serverURL + "?action=getJavaScript&app=brirelin&id=";
                String cssLocation = serverURL + "?action=getCSS&app=brirelin&id=";
                data.put(FTL_VAR_JS_LOCATION, jsLocation);
                data.put(FTL_VAR_CSS_LOCATION, cssLocation);
            }

            // The image base is always computed but used only when the caller has no IMAGE_BASE. A
            // missing trailing slash is appended, so "x/img" becomes "x/img/".
            String imageBase = BrireLinSession.getAbsoluteServletLocation(BrireLinServletAdapter.getImageBase(null, request));
            if (!data.containsKey("IMAGE_BASE")) {
                if (imageBase != null && !imageBase.endsWith("/")) imageBase += "/";
                data.put("IMAGE_BASE", imageBase);
            }


            // SESSION_ID is always overwritten; it is "" when there is no request or no HTTP
            // session.
            data.put("SESSION_ID", request != null && request.getSession() != null ? request.getSession().getId() : "");


            if (addStandardVars) {
                // addStandardVars writes through putToMap, which replaces caller values for the
                // same keys.
                addStandardVars(data, dom, user, request);
            }


            if (user != null && user.getWorkbench() != null) {
                // The workbench NLS runs with addDefault true, so NLS_ keys still unresolved fall
                // back to their bare key name.
                addTranslations(template, data, user.getWorkbench().getNLS(), dom, true);
            } else {
                // no workbench, use servlet session data 

                String mandantName = BrireLinSession.getParameter(request, "mandant");
                String language = BrireLinSession.getParameter(request, "language");

                // When a user was passed on, addStandardVars has already set JAX_USER_LANGUAGE, so
                // the user's language overrides the request's language parameter.
                if (data.get("JAX_USER_LANGUAGE") != null)
                    language = (String)data.get("JAX_USER_LANGUAGE");

                String authorized = BrireLinSession.getParameter(request, "authorized");

                NLS nls = null;

                // Translations are loaded only when the session has an "authorized" parameter,
                // through the static Workbench.getNLS(mandant, language) called by reflection; a
                // null language becomes "". Otherwise nls stays null and only the document NLS and
                // GUIComponentNLS are consulted.
                if (authorized != null) {
                    if (language == null)
                        language = "";
                    nls = (NLS)IntroSpectionHelper.callStaticFunktion("com.brirelin.eforms.workbench.Workbench", "getNLS", new Class[] {String.class, String.class}, new Object[] {mandantName, language});
                }

                addTranslations(template, data, nls, dom, true);
            }

        } catch (Throwable t) {
            // Any Throwable during preparation is logged and swallowed, and the template is still
            // rendered with whatever data was gathered. Only exceptions from template.process
            // reach the caller; a null template renders nothing.
            LogRegistry.getInstance().error(TemplateHelper.class, t.getMessage());
            t.printStackTrace();
        }
        if (template != null)
            template.process(data, sw);
    }

    public static Map getStandardVars(com.brirelin.core.access.IUser user, Document dom, HttpServletRequest request) {
        // Returns a new HashMap holding only the standard variables.
        HashMap data = new HashMap();
        addStandardVars(data, dom, user, request);
        return data;
    }

    /**
     * Adds server, date, script and style, user, browser, session and document values. Every
     * putToMap call replaces an existing value, and null values become "".
     */
    public static void addStandardVars(Map data, Document dom, com.brirelin.core.access.IUser user, HttpServletRequest request) {
        // One timestamp feeds the SQL and display date values, so they all describe the same
        // instant.
        java.sql.Date now = new java.sql.Date(System.currentTimeMillis());
        String systemURL = BrireLinProperties.getInstance().getStringProperty("systemURL");

        com.brirelin.core.access.IUser switchedFromUsr = null;

        putToMap(data, "SERVER_NAME", BrireLinServletAdapter.getServerName());
        putToMap(data, "SYSTEM_URL", systemURL == null ? "" : systemURL);
        putToMap(data, "BRIRELIN_VERSION", "3.25");
        putToMap(data, "jqueryVersion", BrireLinProperties.getInstance().getStringProperty("jqueryVersion"));
        
        // The same sync-time string is injected into each script and style declaration and stored
        // as serverSyncTime.
        String ssts = BrireLinServletAdapter.getServerSyncTimeAsString();
        putToMap(data, "serverSyncTime", ssts);

        java.util.Calendar nowCal = java.util.Calendar.getInstance();
        putToMap(data, "CURRENT_YEAR", String.valueOf(nowCal.get(java.util.Calendar.YEAR)));
        putToMap(data, "SEASON_NAME", TextTools.getCurrentSeason());
        putToMap(data, "SQL_TODAY_DATE", SQLHelper.toSQLDdate(now));
        putToMap(data, "SQL_TODAY_DATE", SQLHelper.toSQLDdate(now));
        putToMap(data, "SQL_TODAY_TS", SQLHelper.toSQLTimestamp(now));
        // Dates are formatted with the user's locale when there is a user, otherwise with the
        // JVM's default DateFormat.
        putToMap(data, "TODAY_DATE", user != null ? user.getLocale().formatDate(now) : DateFormat.getDateInstance().format(now));
        putToMap(data, "TODAY_TS", user != null ? user.getLocale().formatDateTimeShort(now) : DateFormat.getDateTimeInstance().format(now));


        boolean useCSS = true;
        // CSS is turned off only by a useCSS parameter equal to "false" in any case; a missing
        // parameter or any other value keeps it on.
        String useCSSParam = BrireLinSession.getParameter(request, "useCSS");
        if (useCSSParam != null && "false".equalsIgnoreCase(useCSSParam)) {
            useCSS = false;
        }


        if (user != null) {
            String usrMndnt = user.getMandantName();
            BrireLinProperties usrProps = BrireLinProperties.getInstance(usrMndnt);
            String formCSS = (String)data.get("formCSS");
            if (useCSS) {
                // A formCSS value already in data is appended to the system CSS declaration after
                // a newline.
                putToMap(data, "SYSTEM_CSS", BrireLinProperties.injectServerSyncTs(usrProps.getSystemDeclarationCSS() + (formCSS != null ? "\n" + formCSS : ""), ssts));
            } else {
                // The link set used without CSS. Its literal ${serverSyncTime} placeholders are
                // handed to injectServerSyncTs together with the sync time string.
                String nocss = "<link rel=\"stylesheet\" href=\"eforms?action=getCSS&amp;id=brirelin-nocss${serverSyncTime}.css\" type=\"text/css\" />";
                nocss += "<link rel=\"stylesheet\" href=\"eforms?action=getCSS&amp;id=jquery/css/pnotify/jquery.pnotify.default${serverSyncTime}.css\" type=\"text/css\" />";
                nocss += "<link rel=\"stylesheet\" href=\"eforms?action=getCSS&amp;id=jquery/css/smoothness/jquery-ui-1.10.3.custom.min${serverSyncTime}.css\" type=\"text/css\"/>";
                putToMap(data, "SYSTEM_CSS", BrireLinProperties.injectServerSyncTs(nocss, ssts));
            }
            putToMap(data, "SYSTEM_JS_JQUERY", BrireLinProperties.injectServerSyncTs(usrProps.getSystemDeclarationJQUERY(), ssts));
            putToMap(data, "SYSTEM_JS_BACKEND_JQUERY", BrireLinProperties.injectServerSyncTs(usrProps.getSystemDeclarationBackendJQUERY(), ssts));
            putToMap(data, "SYSTEM_JS_BRIRELIN", BrireLinProperties.injectServerSyncTs(usrProps.getSystemDeclarationBRIRELIN(), ssts));
            putToMap(data, "SYSTEM_JS", BrireLinProperties.injectServerSyncTs(usrProps.getSystemDeclarationJS(), ssts));
            // Empty when the mandant uses the browser cache, otherwise a UTF-8 content-type meta
            // tag.
            putToMap(data, "PAGE_META_HEADER", usrProps.useBrowserCache() ? "" : "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />");
            // Set only for a role number of at least 450. Below that the key is absent rather than
            // "false", so templates need a default or an existence test.
            if (user.getRoleAsNumber() >= 450) {
                data.put("JAXFORMS_AUTHORIZED", "true");
            }

            // Only the first base group is exposed; it is "" when the user has none.
            String baseGroupName = "";
            if (user.getBaseGroupNames() != null && user.getBaseGroupNames().length > 0) {
                baseGroupName = user.getBaseGroupNames()[0];
            }

            putToMap(data, "JAX_USER", user.getName());
            putToMap(data, "JAX_USER_ID", user.getId());
            putToMap(data, "JAX_USER_LANGUAGE", user.getLanguage());
            putToMap(data, "JAX_APPLICATION", user.getCurrentApplication() != null ? user.getCurrentApplication() : "");
            putToMap(data, "JAX_ROLE", user.getRole());
            putToMap(data, "JAX_USER_EMAIL", user.getEMail());
            putToMap(data, "JAX_USER_FIRST_NAME", user.getFirstName());
            putToMap(data, "JAX_USER_LAST_NAME", user.getLastName());
            putToMap(data, "JAX_USER_BASE_GROUP", baseGroupName);
            putToMap(data, "USER_LOGIN_TIME", user.getLoginTime());
            if (user.getLastLogin() != null)
                putToMap(data, "USER_LAST_LOGIN_TIME", BrireLinDateTools.toISODateTime(user.getLastLogin().getTime()));

            if (user.getGroupNames() != null)
                putToMap(data, "JAX_GROUPS", ArrayUtil.toString(user.getGroupNames()));

            if (user.getDeputies() != null)
                putToMap(data, "JAX_USER_DEPUTIES", ArrayUtil.toString(user.getDeputies()));

            if (user.getDeputyFrom() != null)
                putToMap(data, "JAX_USER_DEPUTY_FROM", ArrayUtil.toString(user.getDeputyFrom()));

            putToMap(data, "JAX_MANDANT", user.getMandantID());
            putToMap(data, "JAX_MANDANT_NAME", user.getMandantName());
            putToMap(data, "mandantName", user.getMandantName());
            putToMap(data, "language", user.getLanguage());
            
            // Prefixed with "&amp;" so it can be appended to an HTML link that already has a
            // query; mandant "Demo" gives "&amp;mandant=Demo".
            putToMap(data, FTL_VAR_MANDANT_PARAM, "&amp;" + "mandant=" + user.getMandantName());
            // A session user found further down overwrites this value.
            putToMap(data, "DEVELOPER_LOGIN", String.valueOf(user.isDeveloperLogin()));
            // The plain data.put calls below do not turn null into "". userInfo falls back to
            // "n.s." when the id is null.
            data.put("userInfo", (user.getId() != null ? user.getId() : "n.s."));
            // Example with id "u7": first name "A" gives "A". With no first name and last name "B"
            // it gives "u7 (B)".
            data.put("userInfoDetail", (user.getFirstName() != null ? user.getFirstName() : (user.getId() + " " + (user.getLastName() != null ? "(" + user.getLastName() + ")" : ""))));
            // Id plus the last name in parentheses: "u7 (B)", or "u7 " with no last name.
            data.put("userInfoDetail2", (user.getId() + " " + (user.getLastName() != null ? "(" + user.getLastName() + ")" : "")));
            // Id with both names in parentheses: "u7 (A B)", or "u7 ()" when both are null. A null
            // id appears as "null" through string concatenation.
            data.put("userInfoDetail3", (user.getId() + " (" + (user.getFirstName() != null ? user.getFirstName() + " " : "") + (user.getLastName() != null ? user.getLastName() : "") + ")"));

            // Only the servlet IUser subtype has server and origin links.
            if (user instanceof IUser) {
                putToMap(data, "SERVER_LINK", ((IUser)user).getServerLink() != null ? ((IUser)user).getServerLink() : "");
                putToMap(data, "ORIGIN_LINK", ((IUser)user).getOriginLink());
            }

        } else {
            // Without a user, base properties are used: SYSTEM_CSS only when CSS is on, and no
            // SYSTEM_JS_BACKEND_JQUERY key is written.
            if (useCSS) {
                putToMap(data, "SYSTEM_CSS", BrireLinProperties.getInstance().getSystemDeclarationCSS());
            }
            putToMap(data, "SYSTEM_JS_JQUERY", BrireLinProperties.getInstance().getSystemDeclarationJQUERY());
            putToMap(data, "SYSTEM_JS_BRIRELIN", BrireLinProperties.getInstance().getSystemDeclarationBRIRELIN());
            putToMap(data, "SYSTEM_JS", BrireLinProperties.getInstance().getSystemDeclarationJS());           


            // The English default is written only when the caller has not set USER_LANGUAGE.
            if (!data.containsKey("USER_LANGUAGE")) {
                putToMap(data, "USER_LANGUAGE", "en");
            }            
        }


        // Browser Kennzeichnung
        if (request != null) {
            // Browser data is added only when there is a request.
            putToMap(data, "BROWSER_VERSION", BrowserInformation.getInstance(request).getQualifier());

            BrireLinSession jaxSession = BrireLinServletAdapter.getBrireLinSession(request, true);
            if (jaxSession != null) {

                // Uses a plain "&", unlike mandantParam's "&amp;". It is written only when the
                // whole chain down to the form ID is non-null.
                if (jaxSession.getCurrentRepresentationUnit() != null && jaxSession.getCurrentRepresentationUnit().getFormInfo() != null && jaxSession.getCurrentRepresentationUnit().getFormInfo().getFormID() != null)
                    putToMap(data, "formParam", "&FORM_ID=" + jaxSession.getCurrentRepresentationUnit().getFormInfo().getFormID());

                if (jaxSession.getHTTPSession() != null) {
                    // Converts the session's maximum inactive interval from seconds to
                    // milliseconds: 1800 gives "1800000". A negative interval, meaning no timeout,
                    // stays negative.
                    putToMap(data, "sessionTimeout", String.valueOf(jaxSession.getHTTPSession().getMaxInactiveInterval() * 1000));
                    // laden des sessionTimeoutLabel
                    if (user != null) {
                        // The timeout label comes from the user's NLS and is set only when there
                        // is a user.
                        putToMap(data, "sessionTimeoutLabel", user.getNLS("sessionTimeoutLabel"));
                    }
                }

                if (jaxSession.getUser() != null) {
                    putToMap(data, "DEVELOPER_LOGIN", Boolean.toString(jaxSession.getUser().isDeveloperLogin()));
                }

                // After a user switch, the id of the user switched from is exposed.
                if (jaxSession.isUserSwitched()) {
                    switchedFromUsr = jaxSession.getSwitchedFromUser();
                    if (switchedFromUsr != null)
                        putToMap(data, "SWITCHED_FROM_USER", switchedFromUsr.getId());
                }
            }
        }

        // Written unconditionally, so SWITCHED_FROM_USER always exists; it is "" unless a
        // switched-from user was found.
        putToMap(data, "SWITCHED_FROM_USER", switchedFromUsr != null ? switchedFromUsr.getId() : "");

        if (dom != null) {
            // The email is added only when the global definition declares a commit XPath and a
            // value is found there.
            if (dom != null && dom.getGlobalDefinition().getEmailCommitXPath() != null) {
                String email = DOMHelper.getEmailValue(dom);
                if (email != null)
                    putToMap(data, "email", email);
            }


            //check for fingerprint
            putToMap(data, "JAX_FOOTPRINT", VisualizerDiv.getBrireLinFootPrintInfo(request, dom));

            // Each processing instruction becomes "FP_" plus its key, keeping the key's case, so
            // "lastUpdate" gives "FP_lastUpdate".
            Hashtable pi = dom.getFingerPrint().getProcessingInstructions();
            Enumeration keyEnum = pi.keys();
            while (keyEnum.hasMoreElements()) {
                String key = (String)keyEnum.nextElement();
                Object value = pi.get(key);
                if (key != null && value != null) {
                    String valueS = String.valueOf(value);
                    // LASTUPDATE and CREATED, matched in any case, are parsed as ISO dates and
                    // shown as short date-times. An empty or unparseable value gives "".
                    if (key.equalsIgnoreCase("LASTUPDATE") || key.equalsIgnoreCase("CREATED")) {
                        String formatted = "";
                        if (valueS.length() > 0) {
                            java.util.Date date = BrireLinDateTools.parseISODate(valueS);
                            if (date != null)
                                formatted = user != null ? user.getLocale().formatDateTimeShort(date) : DateFormat.getDateTimeInstance().format(date);
                        }
                        putToMap(data, "FP_" + key, formatted);
                    } else
                        putToMap(data, "FP_" + key, valueS);
                }
            }


            // Each client property becomes "CP_" plus its key, with null keys and values skipped.
            Hashtable cp = dom.getClientProperties();
            keyEnum = cp.keys();
            while (keyEnum.hasMoreElements()) {
                String key = (String)keyEnum.nextElement();
                Object value = cp.get(key);
                if (key != null && value != null) {
                    String valueS = String.valueOf(value);
                    putToMap(data, "CP_" + key, valueS);
                }
            }

            // mainViewTitle uses the resource name in the document language. When that name is
            // missing, the style hides the title. When there is no resource info or names map,
            // neither key is set.
            if (dom.getResourceInfo() != null && dom.getResourceInfo().getNames() != null) {
                String linkTitle = dom.getResourceInfo().getNames().get(dom.getLanguage());
                if (linkTitle != null) {
                    data.put("mainViewTitle", linkTitle);
                    data.put("mainViewTitleStyle", "");
                } else {
                    data.put("mainViewTitleStyle", "display: none;");
                }
            }

        }
    }

    /**
     * A null key is ignored and a null value is stored as "". Data maps are often Hashtables,
     * which reject nulls.
     */
    public static void putToMap(Map data, String key, String value) {
        if (key != null)
            data.put(key, value != null ? value : "");
    }

    /**
     * Applies values from Hashtabe properties and replaces variables inside a
     * Template string
     */
    public static String applyVars(String template, Hashtable clientProperties) {
        // Only variables with a value in clientProperties are replaced; the others stay in the
        // text as literal ${...}.
        List vars = getAllVarsFrom(template);
        for (int v = 0; v < vars.size(); v++) {
            Object prop = clientProperties.get(vars.get(v));
            if (prop != null)
                template = StringUtil.replace(template, "${" + vars.get(v) + "}", prop.toString());

        }
        return template;
    }

    /**
     * Works on a snapshot of the keys. Roles -100 and 0 clear the cached templates of every
     * configuration, role 100 only those whose key matches the mandant, and any other role does
     * nothing. The configurations stay in the map; only their loaded templates are dropped.
     */
    public static void releaseTemplateCache(int userRole, String mandantName) {
        String[] keyEnum = getTemplateKeys();
        String cacheKey = null;
        Configuration templateConfig = null;

        for (int i = 0; i < keyEnum.length; i++) {
            cacheKey = keyEnum[i];

            switch (userRole) {

                case -100:
                case 0:   // cleaning cache for all customers
                    templateConfig = getTemplateConfiguration(cacheKey);
                    templateConfig.clearTemplateCache();
                    break;

                case 100:  // clean cache for mandant only
                    // Stored keys are lower case. A key matches if it equals the lower-cased
                    // mandant name, or contains it between underscores, e.g. "x_demo_y" for mandant
                    // "Demo".
                    if (mandantName != null && (cacheKey.equals(mandantName.toLowerCase()) || cacheKey.indexOf("_" + mandantName.toLowerCase() + "_") != -1)) {
                        templateConfig = getTemplateConfiguration(cacheKey);
                        templateConfig.clearTemplateCache();
                    }
                    break;
            }

        }


    }

    /**
     * Method to create a template from a simple String (e.g. for table cell content made with freemarker)
     */
    public static Template getTemplateFromString(String content) {
        // Builds a new configuration on every call and caches nothing. With the ignore handler,
        // errors raised while rendering are skipped. A parse failure raised by getTemplate is
        // logged and null is returned.
        Template template = null;
        try {
            StringTemplateLoader stringLoader = new StringTemplateLoader();
            String stringTemplate = "stringTemplate";

            stringLoader.putTemplate(stringTemplate, content);

            Configuration cfg = new Configuration();
            cfg.setTemplateExceptionHandler(freemarker.template.TemplateExceptionHandler.IGNORE_HANDLER);
            cfg.setLocalizedLookup(false);
            cfg.setTemplateLoader(stringLoader);


            template = cfg.getTemplate(stringTemplate);
        } catch (IOException e) {
            LogRegistry.getInstance().error(TemplateHelper.class, e.getLocalizedMessage());
        } catch (IllegalArgumentException e) {
            LogRegistry.getInstance().error(TemplateHelper.class, e.getLocalizedMessage());
        }

        return template;
    }

    public static Template getTemplate(com.brirelin.core.access.IUser user, String templateName) {
        // Uses no explicit language, so the user's language applies.
        return getTemplate(user, null, templateName);
    }

    public static Template getTemplate(String mandantName, String templateName) {
        return getTemplate(null, null, templateName, mandantName, null);
    }

    public static Template getTemplate(com.brirelin.core.access.IUser user, String language, String templateName) {
        return getTemplate(user, language, templateName, null);
    }

    /**
     * Form-specific lookup whose flags choose which steps of the search order run.
     */
    public static Template getTemplate(com.brirelin.core.access.IUser user, String templateName, String formID, boolean evalLanguage, boolean evalNoLanguage, boolean evalSystem) {
        return getTemplate(user, null, templateName, null, formID, evalLanguage, evalNoLanguage, evalSystem);
    }

    public static Template getTemplate(com.brirelin.core.access.IUser user, String language, String templateName, String mandantName) {
        return getTemplate(user, language, templateName, mandantName, null);
    }

    public static Template getTemplate(com.brirelin.core.access.IUser user, String language, String templateName, String mandantName, String formID) {
        return getTemplate(user, language, templateName, mandantName, formID, true, true, true);
    }


    /**
     * Language and mandant come from the user only when the caller left them null. The user's
     * system-internal flag enables the INTERNAL_LOGIN lookup. The context is always the templates
     * directory.
     */
    public static Template getTemplate(com.brirelin.core.access.IUser user, String language, String templateName, String mandantName, String formID, boolean evalLanguage, boolean evalNoLanguage, boolean evalSystem) {

        boolean isSysinternal = false;
        if (user != null) {
            if (language == null)
                language = user.getLanguage();
            if (mandantName == null)
                mandantName = user.getMandantName();
            isSysinternal = user.isSystemInternal();

        }
        return getTemplateInternal(isSysinternal, language, templateName, mandantName, TEMPLATE_LOADING_DIRECTORY, formID, evalLanguage, evalNoLanguage, evalSystem);
    }

    public static Template getTemplate(boolean isSysInternal, String language, String templateName, String mandantName) {
        // Uses the templates directory, with no form and every search step on.
        return getTemplateInternal(isSysInternal, language, templateName, mandantName);
    }

    public static Template getTemplate(boolean isSysInternal, String language, String templateName, String mandantName, String resourceContext) {
        return getTemplateInternal(isSysInternal, language, templateName, mandantName, resourceContext, null, true, true, true);
    }

    public static Template getTemplate(boolean isSysInternal, String language, String templateName, String mandantName, String resourceContext, String formID) {
        return getTemplateInternal(isSysInternal, language, templateName, mandantName, resourceContext, formID, true, true, true);
    }


    /**
     * Treats the caller as not system-internal and searches the templates directory with all
     * steps.
     */
    public static Template getTemplate(String language, String templateName, String mandantName, String formID) {

        Template template = getTemplateInternal(false, language, templateName, mandantName, TEMPLATE_LOADING_DIRECTORY, formID, true, true, true);

        return template;

    }

    public static Template getTemplate(String language, String templateName, String mandantName) {
        return getTemplateInternal(false, language, templateName, mandantName);
    }

    /**
     * Builds an id from the parts that are present. getID("templates", "login.html", "demo", "de",
     * null) gives "templates/DEMO/de/login.html", and a null mandant gives "SYSTEM". context must
     * be non-null, since StringBuilder rejects a null string.
     */
    public static String getID(String context, String templateName, String mandant, String language, String path) {
        StringBuilder id = new StringBuilder(context);
        id.append("/");

        if (mandant != null) {
            id.append(mandant.toUpperCase());
            id.append("/");
        } else {
            id.append("SYSTEM");
            id.append("/");
        }

        if (path != null) {
            id.append(path);
            id.append("/");
        }

        if (language != null) {
            id.append(language);
            id.append("/");
        }

        id.append(templateName);

        return id.toString();
    }

    /**
     * Returns a freemarker system template with the very fist valid freemarker.templete.Configuration inside inputed mandantName
     * Configuration, Mandant and language are optional paramters to specify the search further. Language is also optional.
     */
    private static Template getTemplateInternal(boolean isSysInternal, String language, String templateName, String mandantName) {
        return getTemplateInternal(isSysInternal, language, templateName, mandantName, TEMPLATE_LOADING_DIRECTORY, null, true, true, true);
    }

    /**
     * Returns the first template found for the given name. Mandant, form ID and language
     * are optional and narrow the search.
     *
     * Search order:
     * resourceContext/mandantName/formID/language/template
     * resourceContext/mandantName/formID/template
     * resourceContext/mandantName/language/template
     * resourceContext/mandantName/template
     * resourceContext/SYSTEM/language/template
     * resourceContext/SYSTEM/template
     * then the system file and class loader configurations
     */
    public static Template getTemplateInternal(boolean isSysInternal, String language, String templateName, String mandantName, String resourceContext, String formID, boolean evalLanguage, boolean evalNoLanguage, boolean evalSystem) {


        // Returns null when templateName is null or every enabled step fails; the first template
        // found is returned at once.
        Template template = null;


        if (templateName != null) {
            // System-internal callers first try "INTERNAL_LOGIN/" plus the name under the
            // resources/SYSTEM loader. A miss is logged and the normal search continues.
            if (isSysInternal) {
                try {
                    template = getSystemFileConfiguration().getTemplate("INTERNAL_LOGIN/" + templateName);
                    if (template != null) {
                        return template;
                    }
                } catch (FileNotFoundException e) {
                    LogRegistry.getInstance().debug(TemplateHelper.class, "Template not found: %s (loading by SystemFileConfiguration)", new String[] { templateName });
                } catch (IOException e) {
                    LogRegistry.getInstance().error(TemplateHelper.class, e.getLocalizedMessage());
                }
            }

            if (formID != null) {
                // Form-specific paths are tried only when a form ID is given.
                if (evalLanguage && language != null) {
                    // 1. Form ID mit sprache
                    String fIDLangPath = StringUtil.createPath(new String[] { resourceContext, mandantName, formID, language, templateName });
                    // The language argument does not change the configuration key, because
                    // createTemplateConfigKey uses only the mandant. Every lookup for one mandant
                    // therefore shares one configuration.
                    template = getTemplateCatched(language, mandantName, fIDLangPath);
                    if (template != null)
                        return template;
                }

                if (evalNoLanguage) {
                    // 2. Form ID ohne sprache
                    String fIDPath = StringUtil.createPath(new String[] { resourceContext, mandantName, formID, templateName });
                    template = getTemplateCatched(null, mandantName, fIDPath);
                    if (template != null)
                        return template;
                }
            }

            if (evalLanguage) {
                if (language != null) {
                    // 3. Kundenspezifischer Pfad mit Sprache
                    String mandLangPath = StringUtil.createPath(new String[] { resourceContext, mandantName, language, templateName });
                    template = getTemplateCatched(null, mandantName, mandLangPath);
                    if (template != null)
                        return template;
                }
            }
            
            if (evalNoLanguage){
                // 4. Kundenspezifischer Pfad ohne Sprache
                String mandPath = StringUtil.createPath(new String[] { resourceContext, mandantName, templateName });
                template = getTemplateCatched(null, mandantName, mandPath);
                if (template != null)
                    return template;
            }

            // When evalSystem is false the search stops after the mandant paths and returns null.
            if (evalSystem) {

                if (evalLanguage && language != null) {
                    // 5. system pfad mit sprache
                    String sysLangPath = StringUtil.createPath(new String[] { resourceContext, "SYSTEM", language, templateName });
                    // These lookups use the configuration stored under the key "system".
                    template = getTemplateCatched(language, "SYSTEM", sysLangPath);
                    if (template != null)
                        return template;
                }
    
                if (evalNoLanguage) {
                    String sysPath = StringUtil.createPath(new String[] { resourceContext, "SYSTEM", templateName });
                    template = getTemplateCatched(null, "SYSTEM", sysPath);
                    if (template != null)
                        return template;
                }
                
                if (evalLanguage && language != null) {    
                    // Repeats the system lookup with a null mandant element. getTemplateCatched
                    // then uses the configuration keyed "null", because createTemplateConfigKey
                    // appends "" to the null mandant.
                    String sysNullLangPath = StringUtil.createPath(new String[] { resourceContext, null, language, templateName });
                    template = getTemplateCatched(null, null, sysNullLangPath);
                    if (template != null)
                        return template;
                }
    
                if (evalNoLanguage) {
                    String sysNullPath = StringUtil.createPath(new String[] { resourceContext, null, templateName });
                    template = getTemplateCatched(null, null, sysNullPath);
                    if (template != null)
                        return template;            
                    // The loop body runs at most once, since every path ends in break. The breaks
                    // skip the remaining fallbacks once a template is found.
                    for (;;) {


                        // IN CONTAINER DEPLOYMENT (WAR) we have to check @war and
                        // local filesystem.
                        if (resourceContext != null) {
                            // With a context, four fallbacks run in order: webapp
                            // "/ctx/SYSTEM/name", webapp "/ctx/name", classpath "ctx/SYSTEM/name",
                            // then classpath "ctx/name".
                            template = getSystemfileConfiguration(templateName, "/" + resourceContext + "/" + "SYSTEM" + "/");
                            if (template != null) {
                                break;
                            }
        
                            template = getSystemfileConfiguration(templateName, "/" + resourceContext + "/");
                            if (template != null) {
                                break;
                            }
        
                            template = getSystemClassLoaderConfiguration(resourceContext + "/" + "SYSTEM" + "/" + templateName);
                            if (template != null) {
                                break;
                            }
        
                            template = getSystemClassLoaderConfiguration(resourceContext + "/" + templateName);
                            if (template != null) {
                                break;
                            }
                        }
        
                        try {
                            // da wir nun keinen zugriff auf file systemressourcen haben
                             // läuft das ganze noch einmal über den original file loader.
                            template = getSystemFileConfiguration().getTemplate(templateName);
                            break;
                        } catch (Exception e) {
                            try {
                                // Example: context "resources" with
                                // "resources/SYSTEM/ident_edit.html" retries "ident_edit.html";
                                // otherwise "a/b/c.html" retries "c.html".
                                if (templateName != null) { // try a last time to get top level context by removing path from real file system path
                                    if ("resources".equals(resourceContext) && templateName.startsWith("resources/SYSTEM/")) {
                                        // if we were looking for top level template ("resources/SYSTEM/ident_edit.html")
                                        // we need to remove 'resources/SYSTEM/'
                                        templateName = templateName.substring("resources/SYSTEM/".length());
                                    } else if (templateName.indexOf("/") != -1) {
                                        // in other cases, use only last path element of template name.
                                        templateName = templateName.substring(templateName.lastIndexOf("/")+1);
                                    }
                                }
                                template = getSystemFileConfiguration().getTemplate(templateName);
                            } catch (Exception e4) {
                                // The final miss is logged only when info logging is enabled, and
                                // template stays null.
                                if (LogRegistry.getInstance().logInfos())
                                    LogRegistry.getInstance().info(TemplateHelper.class, "Unable to find template (even on local file system): " + templateName + ". Reason: " + e4.getClass() + ". " + e.getLocalizedMessage());
                            }
                        }
                        break;
                    }
                }
            }
        }

        return template;
    }

    /**
     * Loads the template as UTF-8 through the mandant's configuration, creating that configuration
     * if needed. Any IOException, such as a missing file or a parse error, gives null so the
     * search can go on.
     */
    private static Template getTemplateCatched(String language, String mandantName, String path) {
        try {
            return getTemplateConfiguration(language, mandantName).getTemplate(path, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * This method goes over the SystemFileConfiguration (read Configuration from file system)
     */
    private static Template getSystemfileConfiguration(final String templateName, final String templateLocation) {
        // Creates the webapp-rooted configuration on first use and caches it under SYSTEM_FILES.
        // If its setup throws, it is not stored but is still used for this one lookup.
        Template template = null;
        Configuration systemConfiguration = getTemplateConfiguration(SYSTEM_FILES);
        if (systemConfiguration == null) {
            systemConfiguration = new Configuration();
            systemConfiguration.setTemplateExceptionHandler(freemarker.template.TemplateExceptionHandler.IGNORE_HANDLER);
            try {
                systemConfiguration.setLocalizedLookup(false);
                TemplateLoader handlerLoader = new BrireLinWebappTemplateLoader(BrireLinServletContext.getContext());
                systemConfiguration.setTemplateLoader(handlerLoader);
                systemConfiguration.setObjectWrapper(new freemarker.template.DefaultObjectWrapper());
                putTemplateConfiguration(SYSTEM_FILES, systemConfiguration);
            } catch (Exception t) {
                LogRegistry.getInstance().info(TemplateHelper.class, t.getLocalizedMessage());
            }
        }

        if (systemConfiguration != null) {
            try {
                // Joins location and name, for example "/templates/SYSTEM/" with "login.html".
                String loc = FileHelper.concatPaths(templateLocation, templateName);
                template = systemConfiguration.getTemplate(loc);

            } catch (FileNotFoundException e) {
                LogRegistry.getInstance().debug(TemplateHelper.class, "Template not found: %s (loading by SystemFileConfiguration)", new String[] { templateName });
            } catch (IOException e) {
                LogRegistry.getInstance().error(TemplateHelper.class, e.getLocalizedMessage());
            }
        }
        return template;
    }

    private static Template getSystemClassLoaderConfiguration(final String templateName) {
        Template template = null;
        // Same lazy creation as the webapp variant, but the template is loaded from the classpath
        // and cached under SYSTEM_CLASSLOADER.
        Configuration systemConfiguration = getTemplateConfiguration(SYSTEM_CLASSLOADER);
        if (systemConfiguration == null) {
            systemConfiguration = new Configuration();
            systemConfiguration.setTemplateExceptionHandler(freemarker.template.TemplateExceptionHandler.IGNORE_HANDLER);
            try {
                systemConfiguration.setLocalizedLookup(false);
                // the names are looked up from the root of the classpath
                BrireLinClassTemplateLoader handlerLoader = new BrireLinClassTemplateLoader(TemplateHelper.class, "/");
                systemConfiguration.setTemplateLoader(handlerLoader);
                systemConfiguration.setObjectWrapper(new freemarker.template.DefaultObjectWrapper());
                putTemplateConfiguration(SYSTEM_CLASSLOADER, systemConfiguration);
            } catch (Exception t) {
                LogRegistry.getInstance().info(TemplateHelper.class, t.getLocalizedMessage());
            }
        }

        if (systemConfiguration != null) {
            try {
                // The name is resolved as given, relative to the classpath root.
                template = systemConfiguration.getTemplate(templateName);

            } catch (FileNotFoundException e) {
                LogRegistry.getInstance().debug(TemplateHelper.class, "Template not found: %s (loading by SystemFileConfiguration)", new String[] { templateName });
            } catch (IOException e) {
                LogRegistry.getInstance().error(TemplateHelper.class, e.getLocalizedMessage());
            }
        }
        return template;
    }

    /**
     * The central and internal FreeMarker system file configuration, here are the resource templates like login.html, content.html etc stored
     */
    public static synchronized Configuration getSystemFileConfiguration() {
        // Synchronized so concurrent first calls build only one instance. The instance is also
        // registered in the map, so releaseTemplateCache reaches it.
        Configuration current = _systemFileconfiguration;
        if (current == null) {
            // current holds the new object. If setup throws, the field is reset to null but
            // current is still returned, and the next call builds a new configuration.
            current = _systemFileconfiguration = new Configuration();
            try {
                _systemFileconfiguration.setLocalizedLookup(false);


                // the "resources/SYSTEM" location is given to the template loader itself
                TemplateLoader handlerLoader = new BrireLinWebappTemplateLoader(BrireLinServletContext.getContext(), File.separator + "resources/SYSTEM");


                _systemFileconfiguration.setTemplateLoader(handlerLoader);

                _systemFileconfiguration.setTemplateExceptionHandler(freemarker.template.TemplateExceptionHandler.IGNORE_HANDLER);
                // Gives every template loaded here the real path of the templates directory as a
                // shared variable.
                _systemFileconfiguration.setSharedVariable(TEMPLATE_LOADING_LOCATION, getDefaultTemplateLocation());
                _systemFileconfiguration.setObjectWrapper(new freemarker.template.DefaultObjectWrapper());

                putTemplateConfiguration(SYSTEM_FILES_INTERNAL, _systemFileconfiguration);
            } catch (Throwable ex) {
                _systemFileconfiguration = null;
                if (LogRegistry.getInstance().logWarnings()) {
                    LogRegistry.getInstance().warn(BrireLinServletAdapter.class, "Unable to create SYSTEM template directory (" + File.separator + "resources/SYSTEM).");
                    LogRegistry.getInstance().warn(BrireLinServletAdapter.class, "Reason: " + ex.getLocalizedMessage() + ",\t\t ServletContext: " + BrireLinServletContext.getContext().getRealPath(""));
                }

            }
        }

        return current;
    }

    /**
     * Returns the real path of the default template directory.
     */
    public static String getDefaultTemplateLocation() {
        // Real path of the templates directory as resolved by BrireLinServletAdapter.getRealPath.
        return BrireLinServletAdapter.getRealPath(File.separator + "templates");    // /templates
    }

    public static String getFailoverTemplateLocation() {
        // Real path of resources/SYSTEM, used when the default location is empty.
        return BrireLinServletAdapter.getRealPath(File.separator + "resources/SYSTEM");
    }

    public static Configuration getFailOverSystemFileConfiguration() {
        // Creates a new configuration on every call and never registers it. Setup errors are
        // logged as warnings, and whatever was configured up to that point is returned.
        Configuration failConfiguration = new Configuration();
        try {
            failConfiguration.setLocalizedLookup(false);
            TemplateLoader handlerLoader = new BrireLinWebappTemplateLoader(BrireLinServletContext.getContext(), File.separator + "resources/SYSTEM");

            failConfiguration.setTemplateLoader(handlerLoader);

            String loc = getDefaultTemplateLocation();
            // Falls back to the resources/SYSTEM path when the templates path is null or empty.
            if (loc != null && loc.length() > 0) {
                failConfiguration.setSharedVariable(TEMPLATE_LOADING_LOCATION, loc);
            } else {
                failConfiguration.setSharedVariable(TEMPLATE_LOADING_LOCATION, getFailoverTemplateLocation());
            }
            failConfiguration.setObjectWrapper(new freemarker.template.DefaultObjectWrapper());
        } catch (Throwable ex) {
            if (LogRegistry.getInstance().logWarnings()) {
                LogRegistry.getInstance().warn(BrireLinServletAdapter.class, "Unable to create SYSTEM template directory (" + File.separator + "resources/SYSTEM).");
                LogRegistry.getInstance().warn(BrireLinServletAdapter.class, "Reason: " + ex.getLocalizedMessage() + ",\t\t ServletContext: " + BrireLinServletContext.getContext().getRealPath(""));
            }

        }

        return failConfiguration;
    }

    /**
     * Creates a Button Control from the template buttonControl.html to be placed in the Content pane.
     */
    public static String createButtonControlFromTemplate(com.brirelin.core.access.IUser user, String buttonID, String buttonName, String buttonValue, String mouseDownAction) {
        HashMap data = new HashMap();
        // The NLS_-prefixed keys hold the literal values passed in, because this template is
        // rendered directly without addTranslations. buttonID is not defaulted when null.
        data.put("NLS_button_id", buttonID);
        data.put("NLS_button_name", buttonName == null ? "" : buttonName);
        data.put("NLS_button_value", buttonValue == null ? "" : buttonValue);
        data.put("mouseDownAction", mouseDownAction == null ? "" : mouseDownAction);

        StringWriter writer = new StringWriter();
        // When no template is found, or rendering fails, the result is "" or whatever was written
        // before the failure.
        Template template = getTemplate(user, "buttonControl.html");

        if (template != null) {
            try {
                template.process(data, writer);
            } catch (freemarker.template.TemplateException e) {
                LogRegistry.getInstance().printStackTrace(e);
            } catch (IOException e) {
                LogRegistry.getInstance().printStackTrace(e);
            }
        }

        return writer.toString();

    }

    public static String process(HttpServletRequest request, Template template, Map data, Document dom) throws freemarker.template.TemplateException, java.io.IOException {
        // Renders to a string with standard variables on.
        return process(request, template, data, dom, true);
    }

    public static String process(HttpServletRequest request, Template template, Map data, Document dom, boolean addStandardVars) throws freemarker.template.TemplateException, java.io.IOException {

        java.io.StringWriter writer = new java.io.StringWriter();
        // No user is passed, so the central process resolves it from the request or the document.
        process(request, template, data, writer, null, dom, addStandardVars);

        return writer.toString();
    }

    public static void process(HttpServletRequest request, Template template, Map data, Document dom, java.io.Writer out) throws freemarker.template.TemplateException, java.io.IOException {
        // Renders into a buffer first, then writes the whole result to out and closes it. If
        // rendering throws, out is neither written nor closed; after a normal return it cannot be
        // written to again.
        java.io.StringWriter writer = new java.io.StringWriter();
        process(request, template, data, writer, null, dom, true);
        out.write(writer.toString());
        out.close();
    }

    public static Map<String, Configuration> getTemplateConfigs() {
        // Returns the live map, so changes by callers act directly on the shared cache.
        return _templateConfigurations;
    }

    public static Collection<Configuration> getTemplateConfigurations() {
        return getTemplateConfigs().values();
    }

    public static String[] getTemplateKeys() {
        // Returns a snapshot array; later changes to the map are not reflected in it.
        return ArrayUtil.toStringArray(getTemplateConfigs().keySet().toArray());
    }

    public static Configuration getTemplateConfiguration(String key) {
        // The key must not be null and is lower-cased before the lookup.
        return getTemplateConfigs().get(key.toLowerCase());
    }

    public static Configuration getTemplateConfiguration(String language, String mandantName) {
        return getTemplateConfiguration(language, mandantName, null, true);
    }

    public static Configuration getTemplateConfiguration(String language, String mandantName, String context, boolean lazyInit) {
        // The key depends only on the mandant. With lazyInit, the first caller creates and stores
        // the configuration, and later calls for that mandant reuse it whatever their language or
        // context.
        String key = createTemplateConfigKey(null, mandantName, context);
        Configuration configuration = getTemplateConfiguration(key);

        if (configuration == null && lazyInit) {
            configuration = createFreeMarkerConfig(language, context);
            putTemplateConfiguration(key, configuration);
        }

        return configuration;

    }

    public static String createTemplateConfigKey(String language, String mandantName, String context) {
        // Ignores language and context. Mandant "Demo" gives "Demo", which the map stores as
        // "demo", and null gives "null".
        return mandantName + "";
    }

    public static Configuration removeTemplateConfiguration(String key) {
        return getTemplateConfigs().remove(key.toLowerCase());
    }

    public static void putTemplateConfiguration(String key, Configuration config) {
        // With caching off, the update delay is set to 0 before the configuration is stored under
        // its lower-cased key.
        if (!_useTemplateCache)
            config.setTemplateUpdateDelay(0);

        getTemplateConfigs().put(key.toLowerCase(), config);
    }

    public static void setUseTemplateCache(boolean useTemplateCache) {
        // Updates the flag for future configurations, then applies it to every configuration
        // already stored.
        _useTemplateCache = useTemplateCache;
        disableTemplateCache(!_useTemplateCache);
    }

    public static boolean useTemplateCache() {
        return _useTemplateCache;
    }

    public static void clearTemplateCache() {
        // Removes every configuration, so later lookups recreate them lazily; the
        // _systemFileconfiguration field keeps its object.
        getTemplateConfigs().clear();
    }

    public static void createTemplateConfiguration(HttpServletRequest request) {
        Configuration configuration = new Configuration();
        configuration.setLocalizedLookup(false);
        // The request URI becomes the cache key, lower-cased on put, and the real templates path
        // is shared under the name "templates".
        String mandantName = request.getRequestURI();
        try {
            String defaultTemplateLocation = BrireLinServletAdapter.getRealPath(File.separator + TEMPLATE_LOADING_DIRECTORY); // /templates            

            TemplateLoader handlerLoader = new BrireLinWebappTemplateLoader(BrireLinServletContext.getContext());

            configuration.setTemplateLoader(handlerLoader);

            configuration.setSharedVariable(TEMPLATE_LOADING_DIRECTORY, defaultTemplateLocation);
            configuration.setObjectWrapper(new freemarker.template.DefaultObjectWrapper());

            putTemplateConfiguration(mandantName, configuration);

        } catch (Throwable ex) {
            LogRegistry.getInstance().warn(BrireLinServletAdapter.class, "Unable to create template directory (" + TEMPLATE_LOADING_DIRECTORY + ") for webApp(" + BrireLinServletContext.getContext().getServerInfo() + ").");
            LogRegistry.getInstance().warn(BrireLinServletAdapter.class, "Reason: " + ex.getLocalizedMessage() + ", ServletContext: " + BrireLinServletContext.getContext().getRealPath(""));
        }

    }

    /**
     * language and contextName appear only in the warning text. If setup throws, for example
     * because the resource base directory cannot be used, the warning is logged and the
     * configuration is returned without the loader that failed.
     */
    public static Configuration createFreeMarkerConfig(String language, String contextName) {
        Configuration templateConfiguration = new freemarker.template.Configuration();

        templateConfiguration.setLocalizedLookup(false);
        ServletContext context = BrireLinServletContext.getContext();
        templateConfiguration.setTemplateExceptionHandler(freemarker.template.TemplateExceptionHandler.IGNORE_HANDLER);
        try {
            // The brirelin.resourceBase system property switches to plain directory loading
            // instead of the webapp loader.
            String resourceBase = System.getProperty("brirelin.resourceBase");
            // When the brirelin.resourceBase property is set, templates load from that plain
            // directory instead of through the webapp loader.
            if (resourceBase != null) {
                File resourceFileBase = new File(resourceBase);
                templateConfiguration.setDirectoryForTemplateLoading(resourceFileBase);
            } else {
                TemplateLoader tl = new BrireLinWebappTemplateLoader(context);
                templateConfiguration.setTemplateLoader(tl);
            }
            templateConfiguration.setObjectWrapper(new freemarker.template.DefaultObjectWrapper());
        } catch (Throwable ex) {
            if (LogRegistry.getInstance().logWarnings()) {
                LogRegistry.getInstance().warn(BrireLinServletAdapter.class, "Unable to create template directory (" + contextName + "/" + language + ") for webApp(" + (context != null ? context.getServletContextName() : "") + ").");
                LogRegistry.getInstance().warn(BrireLinServletAdapter.class, "Reason: " + ex.getLocalizedMessage() + ", ServletContext RealPath: " + (context != null ? BrireLinServletAdapter.getRealPath("") : ""));
            }

        }
        return templateConfiguration;

    }

    /**
     * Disable the use of template file cache
     * This is perfect in development environment where templates are used.
     */
    public static void disableTemplateCache(boolean disabled) {
        // Applies to every registered configuration. A delay of 0 makes FreeMarker check the
        // template source on each getTemplate call.
        Map<String, Configuration> templates = getTemplateConfigs();
        Iterator<Configuration> configs = templates.values().iterator();
        Configuration config;
        while (configs.hasNext()) {
            config = configs.next();

            if (disabled) {
                config.setTemplateUpdateDelay(0);
            } else {
                config.setTemplateUpdateDelay(5000); // time between checks whether the source of a template has changed
            }
        }
    }
}
