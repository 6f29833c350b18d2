/*
 * Builds the strings the HTML servlet layer hands to the browser: javascript: links and calls to
 * client-side request functions, query strings for action servlets, server and servlet URLs taken
 * from the current request and session, and small HTML fragments such as print links, user-info
 * links and script-hidden e-mail links. An instance wraps a StringBuffer that fluent calls extend
 * in call order until toLinkString reads it out. Most static builders join caller values as given,
 * wrapped only in single quotes and separators, with no escaping. createRequestLoopback is the
 * exception: it runs every string through escapeJSString before quoting it. getTargetServlet reads
 * and also updates the BrireLinSession of the request.
 */
package com.brirelin.html.servlet.tools;

import com.brirelin.core.access.IUser;
import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.FlipOrientationTableModel;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.BrireLinSession;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;
import com.brirelin.objectivehtml.utils.HtmlUtils;

import java.net.URL;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Implements HTMLConstants, but none of its names are referenced in the code below.
 */
public class LinkHelper implements HTMLConstants
{
    private static final String PERFORM_ACTION = "performAction";

    public static final String JAX_REDIRECT_URL = "JAX-REDIRECT-URL";
    
    /**
     * Stands in for the '@' of an address inside the rel attribute written by
     * createEncryptedEmailLink; the script from registerEncryptedEmailLinks turns it back into
     * '@'.
     */
    public static final String ENCRYPT_EMAIL_AT_REPLACEMENT = ";";
    /**
     * Stands in for the last dot of the domain in that rel attribute; the script turns it back
     * into '.'.
     */
    public static final String ENCRYPT_EMAIL_AT_DOMAINDOT_REPLACEMENT = "[";
    
    /**
     * Returns the bare "domId=<id>" pair with no leading '&' or '?', so callers add their own
     * separator.
     */
    public static String getDocumentID_URLParam(Document dom)
    {
        return "domId="+dom.getDocumentID();    
    }
    
    public static String getDocumentID_URLParam(String domID)
    {
        return "domId="+domID;    
    }
    
    /**
     * Accumulates the link for one builder instance; each fluent call appends to it in call order
     * and nothing removes text again.
     */
    StringBuffer _link = new StringBuffer();

    public LinkHelper(String start)
    {
        _link.append(start);
    }

    /**
     * Adds "&amp;key=value" with neither part encoded, so the result is meant for an HTML
     * attribute, where the entity stands for '&'.
     */
    public LinkHelper set(String key, String value)
    {
        _link.append("&amp;");
        _link.append(key);
        _link.append('=');
        _link.append(value);
        return this;
    }

    /**
     * Produces exactly the same output as set(key, value).
     */
    public LinkHelper appendURLParam(String key, String value)
    {
        _link.append("&amp;");
        _link.append(key);
        _link.append('=');
        _link.append(value);
        return this;
    }
    
    /**
     * Wraps the value in single quotes with no leading comma, so it fits the first argument of a
     * JS call; later arguments go through append.
     */
    public LinkHelper set(String param)
    {
        _link.append('\'');
        _link.append(param);
        _link.append('\'');
        return this;
    }

    /**
     * Adds a comma and then the single-quoted value, continuing an argument list begun by
     * set(String); quotes inside the value are not escaped.
     */
    public LinkHelper append(String param)
    {
        _link.append(',');
        _link.append('\'');
        _link.append(param);
        _link.append('\'');
        return this;
    }

    public LinkHelper add(String param)
    {
        _link.append(param);
        return this;
    }

    /**
     * Appends end to the shared buffer itself, so calling this twice leaves end in the link twice.
     */
    public String toLinkString(String end)
    {
        return _link.append(end).toString();
    }

    public String toLinkString()
    {
        return _link.toString();
    }

    /**
     * Rebuilds the current request as a sendActionRequestHRefTarget call, so the client can send
     * the same action again. Note that sendRequestType is removed from the caller's map itself,
     * not from a copy.
     */
    public static String createRequestLoopback(HttpServletRequest request, Map requestParams)
    {
        // Stays null, and a null argument reaches getSendRequestAction as the bare token null in
        // the generated call.
        String sourceElement = null;
        String hrefTarget = getTargetServlet(request)+"?";
        String htmlTargetName = BrireLinSession.getParameter(request, "HTML_TARGET_NAME");
        String xpath = BrireLinSession.getParameter(request, "xpath");
        String actionName = BrireLinSession.getParameter(request, "action");
        requestParams.remove("sendRequestType");
        // sendRequestType was removed above, so it is not serialised here.
        String params = HtmlUtils.toRequestParamString(requestParams);
        String postActions = BrireLinSession.getParameter(request, "postActions");
        // postActions is cut out of the serialised parameters because it is passed as its own
        // argument of the JS call. The cut only matches text of the form "&postActions=<raw
        // value>".
        if(postActions != null)
        {
           params = StringUtil.replace(params, "&postActions="+postActions, "");
        }
        // The raw value is decoded only after being stripped, so the stripping above still
        // compares against the undecoded form.
        postActions =  StringUtil.decodeJaxProtokolFromURL(postActions);
        String data = null;
        // Each string is escaped before doQuote wraps it in quotes, so quotes or angle brackets in
        // request data cannot end the JS string literal or the HTML attribute early.
        return getSendRequestAction(null, sourceElement, escapeJSString(hrefTarget), escapeJSString(htmlTargetName), escapeJSString(xpath), escapeJSString(actionName), escapeJSString(params), escapeJSString(postActions), data);
    }

    private static String escapeJSString(String value)
    {
        if(value == null)
            return null;
        final StringBuilder sb = new StringBuilder(value.length());
        for(int i = 0; i < value.length(); i++)
        {
            final char c = value.charAt(i);
            if(c < 0x20 || c == 0x2028 || c == 0x2029 || "\\'\"<>&%".indexOf(c) >= 0)
            {
                sb.append(String.format("\\u%04x", Integer.valueOf(c)));
            }
            else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static void main(String[] args)
    {
        // Prints
        // javascript:sendActionRequestHRef(this,'div_/root/cgl[list]','/root/cgl[list]','addCGLNode');
        // which shows the set → append → toLinkString(end) order the builder relies on.
        System.out.println(
            new LinkHelper("javascript:sendActionRequestHRef(this,").set("div_/root/cgl[list]").append(
                "/root/cgl[list]").append(
                "addCGLNode").toLinkString(");"));
    }
    
    /**
     * Writes a leading comma and then the value in the same form as appendDelimited.
     */
    public static void appendSeperatedDelimited(String value, StringBuffer result)
    {
        result.append(",");
        appendDelimited(value, result);
    }

    /**
     * Writes a non-null value in single quotes without escaping. A null is written as the unquoted
     * JS literal null, so the client function receives null rather than the string "null".
     */
    public static void appendDelimited(String value, StringBuffer result)
    {
        if(value != null)
        {
            result.append("'");
            result.append(value);
            result.append("'"); 
        }
        else
        {
            result.append("null");
        }
    }

    /**
     * Joins all six values into single-quoted arguments of callFunctionAfterConfirm with no
     * escaping, so a quote inside prompt or params ends its literal.
     */
    public static String createConfirmDialog(String domID, String actionName, String resultDivName, String params, String prompt, String url)
    {
        String link = "javascript: callFunctionAfterConfirm(this, '"+domID+"', '"+ actionName+"', '"+ resultDivName+"', '"+ params+"', '"+prompt+"','"+url+"')";
        return link;
    }

    /**
     * Uses the default setup: JS function sendBrireLinHRefAction, a "javascript:" prefix, quoted
     * params and a null data argument.
     */
    public static String sendBrireLinHRefAction(String sourceElement,
            String domId,
            String hrefTarget, 
            String targetName, 
            String xpath, // xpath des params
            String action, 
            String actionName, // actionID (siehe action parameter)
            String params,
            String postActions)
    {
        return sendBrireLinHRefAction("sendBrireLinHRefAction",
                                        null,
                                        sourceElement, 
                                        domId, 
                                        hrefTarget, 
                                        targetName, 
                                        xpath, 
                                        action, 
                                        actionName, 
                                        params, 
                                        true,
                                        postActions, 
                                        null);
    }

    /**
     * Builds jsFunctionName(source, domId, hrefTarget, targetName, xpath, action[, actionName],
     * params, postActions, data). The actionName argument is only written when it is non-null, so
     * the positions of the later arguments depend on it.
     */
    public static String sendBrireLinHRefAction(String jsFunctionName,
            String jsPreCode, 
            String sourceElement, 
            String domId, 
            String hrefTarget, 
            String targetName, 
            String xpath, // xpath des params
            String action, 
            String actionName, // actionID (siehe action parameter)
            String params,
            boolean paramsDelimited,
            String postActions,
            String data)
    {
        boolean isSyncRequest = false;
            
        StringBuffer link = new StringBuffer();
        
        // Custom pre-code replaces the "javascript:" scheme rather than following it, so a caller
        // that passes pre-code must supply any scheme it needs.
        if(StringUtil.isEmpty(jsPreCode))
        {
          link.append("javascript:");    
        }
        else
        {
            link.append(jsPreCode);
        }
        
        link.append(jsFunctionName+"(");

        // The source element is written unquoted because it is a JS expression; without one,
        // "this" refers to the element that fires the link.
        link.append(sourceElement != null ? sourceElement : "this");
        appendSeperatedDelimited(domId, link);
        link.append(",");
        // A missing target defaults to "?app=brirelin", and a target given without a '?' gets one:
        // "app=x" becomes "?app=x".
        if (hrefTarget == null)
        {
            hrefTarget = "?app=brirelin";
        }
        else if (!hrefTarget.startsWith("?"))
        {
            hrefTarget = "?" + hrefTarget;
        }

        appendDelimited(hrefTarget, link);
        link.append(",");
        appendDelimited(targetName, link);
        link.append(",");
        appendDelimited(xpath, link);
        link.append(",");
        appendDelimited(action, link);
        link.append(",");
        
        if(actionName != null)
        {
            appendDelimited(actionName, link);
            link.append(",");
        }
        
        // Delimited params not starting with '&' get "&amp;" in front, so "id=5" is written as
        // '&amp;id=5'. A null value stays null and is written as the bare null.
        if (params != null && paramsDelimited && !params.startsWith("&"))
        {
            params = "&amp;" + params;
        }
        if(paramsDelimited)
        {
         appendDelimited(params, link);
        }
        else
        {
         // Undelimited params are copied as raw JS, for example an expression; a null here becomes
         // the text null through StringBuffer.append.
         link.append(params);
        }
       
        link.append(",");
        appendDelimited(postActions, link);
        
        link.append(",");
        // data is always written unquoted, so it must already be a JS expression; null is written
        // as null.
        link.append(data);
        
        if(isSyncRequest)
        {
          link.append(",");
          appendDelimited(String.valueOf(isSyncRequest), link);  
        }

        link.append(");");

        return link.toString();
    }
    
    /**
     * Delegates with addJSTag true, so the call gets the "javascript:" prefix.
     */
    public static String getSendRequestAction(String jsMethodName, String sourceElement, String hrefTarget, String htmlTargetName, String xpath,  String actionName, String params, String postActions, String data)
    {
        return getSendRequestAction(true, jsMethodName, sourceElement, hrefTarget, htmlTargetName, xpath,  actionName, params, postActions, data);

    }
    
    public static String getSendRequestAction(boolean addJSTag, String jsMethodName, String sourceElement, String hrefTarget, String htmlTargetName, String xpath,  String actionName, String params, String postActions, String data)
    {
        // A null method name selects sendActionRequestHRefTarget, which is the path
        // createRequestLoopback takes.
        if(jsMethodName == null)
        {
            jsMethodName = "sendActionRequestHRefTarget";
        }
        // Every argument is quoted here, including sourceElement, so unlike sendBrireLinHRefAction
        // a source element reaches the client as a string. Null values stay null and are written
        // as the bare null when the call is joined below.
        sourceElement = doQuote(sourceElement);
        hrefTarget = doQuote(hrefTarget);
        htmlTargetName = doQuote(htmlTargetName);
        xpath = doQuote(xpath);
        actionName = doQuote(actionName);
        params = doQuote(params);
        postActions = doQuote(postActions);
        data = doQuote(data);
        
        // Always emits all eight arguments in a fixed order, with no optional ones, so the client
        // function can rely on argument positions.
        final String okAction = (addJSTag ? "javascript:" : "")+ jsMethodName 
                 + "("
                 + sourceElement + "," 
                 + hrefTarget + "," 
                 + htmlTargetName + "," 
                 + xpath + "," 
                 + actionName + "," 
                 + params + "," 
                 + postActions + "," 
                 + data
                 +");";
        
        return okAction;
    }
    
    /**
     * Adds single quotes without escaping inner quotes; null is returned unchanged so the caller
     * can write it as the JS null.
     */
    public static String doQuote(String param)
    {
        param = param != null ? ("'" + param + "'") : param;
        
        return param;
    }
    
    /**
     * Delegates with no variable prelude.
     */
    public static String buildLink(String targetXPath, String xpath, String action, String urlParams, String postCommands)
    {
        return buildLink(null, targetXPath, xpath, action, urlParams, postCommands);
    }

    /**
     * Produces a plain HTTP URL, not JS: server link, then "?action=", then an optional
     * "&mandant=" pair, then urlParams rendered by ArrayUtil.toString with '&'. None of these
     * values are URL-encoded.
     */
    public static String buildHTTPLink(HttpServletRequest request, String mandant, String action, String[] urlParams)
    {
        final StringBuilder sb = new StringBuilder(getServerLink(request)).append("?");
        sb.append("action=");
        sb.append(action);
        
        if(mandant != null)
        {
            sb.append("&mandant=");
            sb.append(mandant);
        }
        
        if(urlParams != null)
        {
            sb.append(ArrayUtil.toString(urlParams, null, null, "&", null));
        }
        
        return sb.toString();
    }
    
    /**
     * Rebuilds the external form of the requested URL and cuts off a ";jsessionid=" path parameter
     * and everything after it, so ".../app;jsessionid=ABC" gives ".../app".
     */
    public static String getServerLink(HttpServletRequest request)
    {
        final URL requestedURL = URLHelper.getUserURL(request.getRequestURL().toString());
        String urlAsString = requestedURL.toExternalForm();
        if(urlAsString != null)
        {
            int jsIdx = urlAsString.indexOf(";jsessionid=");
            if(jsIdx != -1)
            {
                urlAsString = urlAsString.substring(0, jsIdx);
            }
        }
        return urlAsString;
    }
       
    /**
     * Builds
     * javascript:[variables;]sendActionRequestHRef(this,target,'xpath','action','params'[,'post']);
     * where the variables prelude is given a closing ';' if it lacks one. For example,
     * buildLink(null,"a","b","c","x=1",null) yields
     * javascript:sendActionRequestHRef(this,'a','b','c','&amp;x=1');
     */
    public static String buildLink(String variables, String targetXPath, String xpath, String action, String urlParams, String postCommands)
    {
        StringBuffer link = new StringBuffer();
        link.append("javascript:");
        if(variables != null)
        {
            link.append(variables);
            if(!variables.endsWith(";"))
                link.append(";");   
        }
        
        link.append("sendActionRequestHRef(this,");
        // Only the target xpath may become the bare JS null; xpath and action below are always
        // quoted, so a null there arrives as the string 'null'.
        if(targetXPath != null)
        {
            link.append("'");
            link.append(targetXPath);
            link.append("'");
        }
        else
        {
            link.append(targetXPath);
        }
        
        link.append(",");
        link.append("'");
        link.append(xpath);
        link.append("','");
        link.append(action);
        link.append("','");
        // Null urlParams leave an empty string argument ''; other params get "&amp;" in front
        // unless they already start with '&'.
        if(urlParams != null)
        {
            if(!urlParams.startsWith("&"))
            {
                link.append("&amp;");
            }
            link.append(urlParams);
        }
        link.append("'");

        // postCommands is an optional last argument that is left out entirely when null.
        if(postCommands != null)
        {
            link.append(",");
            link.append("'");
            link.append(postCommands);
            link.append("'");
        }

        link.append(");");
        
        return link.toString();
    }

    /**
     * Like buildLink but calls sendActionRequestHRefTarget with a fixed '?' target. It always
     * sends innerFrame first in the params, so buildLinkTarget(null,"b","c",true,"x=1",null) gives
     * javascript:sendActionRequestHRefTarget(this,'?',null,'b','c','&amp;innerFrame=true&x=1');
     */
    public static String buildLinkTarget(String targetXPath, String xpath, String action, boolean innerframe, String urlParams, String postCommands)
    {
        StringBuffer link = new StringBuffer();
        link.append("javascript:sendActionRequestHRefTarget(this,'?'");
        link.append(",");
        if(targetXPath != null)
        {
            link.append("'");
            link.append(targetXPath);
            link.append("'");
        }
        else
        {
            link.append(targetXPath);
        }
        
        link.append(",");
        link.append("'");
        link.append(xpath);
        link.append("','");
        link.append(action);
        link.append("','");
        link.append("&amp;innerFrame="+innerframe);
        if(urlParams != null)
        {
            // Here the joining separator is a plain '&', unlike the "&amp;" that buildLink uses.
            if(!urlParams.startsWith("&"))
            {
                link.append("&");
            }
            link.append(urlParams);
        }
        link.append("'");
        
        if(postCommands != null)
        {
            link.append(",");
            link.append("'");
            link.append(postCommands);
            link.append("'");
        }
        link.append(");");
        return link.toString();
    }    
    
    /**
     * Reads the dialog position and size from the table model's info and casts each to int, which
     * drops any fraction before the link is built.
     */
    public static String buildDialogActionLink(String xPath, String targetXPath, String template, FlipOrientationTableModel tableModel)
    {
        int x = (int) tableModel.getTableInfo().getDialogLocation().getX();
        int y = (int) tableModel.getTableInfo().getDialogLocation().getY();
        int height = (int) tableModel.getTableInfo().getDialogSize().getHeight();
        int width = (int) tableModel.getTableInfo().getDialogSize().getWidth();
        
        return buildDialogActionLink(xPath, targetXPath, x, y, height, width, template);
    }


    /**
     * Emits a performDialogAction call with no "javascript:" prefix. The geometry is passed as a
     * single "x,y,width,height" string, so width comes before height there even though the
     * parameters list height first. A template adds "&amp;template=<name>" after node=targetXPath.
     */
    public static String buildDialogActionLink(String xPath, String targetXPath, int x, int y, int height, int width, String template)
    {
        if (template != null)
          template = "&amp;template=" + template;
        else
          template = "";
        return "performDialogAction(this,'" + xPath
               + "','','"
               + x
               + ","
               + y
               + ","
               + width
               + ","
               + height
               + "','true','','node="
               + targetXPath + template 
               + "', '', 'true');";
    }
    /**
     * Works out the servlet URL that later requests should go to, and returns an empty string when
     * there is no request. The servlet name starts as "eforms" for the jaxforms system or the
     * servlet path otherwise. A session target servlet replaces it, and a clientServletContextName
     * parameter replaces both. Setting the targetLocation parameter also stores it in the session,
     * so it keeps applying on later requests.
     */
    public static String getTargetServlet(HttpServletRequest request)
    {
        if(request == null)
            return "";
        BrireLinSession jaxSession = BrireLinServletAdapter.getBrireLinSession(request, true);       
        boolean isJAXForms = "jaxforms".equals(jaxSession.getSystemName());
        
        boolean exposeJSessionID = BrireLinProperties.getInstance().exposeSessionID();      
        String targetLocation = BrireLinSession.getParameter(request,"targetLocation");
        
        String queryString = "";
        String servletName = isJAXForms ? "eforms" : request.getServletPath();
        
        // Creates the HTTP session if needed; a clientSessionId request parameter takes the place
        // of the server session id.
        HttpSession session = request.getSession(true);
        String sessionId = session != null ? session.getId() : null;
        if(BrireLinSession.getParameter(request, "clientSessionId") != null)
        {
            sessionId = BrireLinSession.getParameter(request, "clientSessionId");
        }
        if(targetLocation != null)
            jaxSession.setTargetServlet( targetLocation);   
        
        if(jaxSession != null && jaxSession.getTargetServlet() != null)
            servletName = jaxSession.getTargetServlet();
        if(BrireLinSession.getParameter(request, "clientServletContextName") != null)
        {
            servletName = BrireLinServletAdapter.getEscapedParameter(request, "clientServletContextName");
            // A client context name that carries its own query is split at '?': the part before it
            // is the servlet and the part after it is given to rewriteURL as the query string.
            if(servletName.indexOf("?") >= 0)
            {
              final String original = servletName;
              servletName = StringUtil.substringBefore(original, "?");
              queryString = StringUtil.substringAfter(original, "?");
            }
        }
        
        // A leading '/' from getServletPath is removed so that the name is relative, for example
        // "/main" becomes "main"; the fixed "eforms" name of jaxforms is left alone.
        if(!isJAXForms && servletName != null && servletName.startsWith("/"))
            servletName = servletName.substring(1);
            
        final String targetServlet =  HtmlUtils.rewriteURL(exposeJSessionID, servletName, sessionId, queryString);
        String serverURL = BrireLinProperties.getInstance().getStringProperty("systemURL");
        
        // a configured system URL replaces the servlet name
        if(serverURL != null)
            return serverURL+(HtmlUtils.rewriteURL(exposeJSessionID, "", sessionId, queryString));
        return targetServlet;     
    }
    
    /**
     * Uses "" as the default, so without a TARGET_APP parameter the result is empty.
     */
    public static String getTargetApp(HttpServletRequest request)
    {
        return getTargetApp(request, "");
    }
    
    /**
     * Returns "&amp;TARGET_APP=<value>" when the escaped parameter is present, and otherwise the
     * default, with null turned into "".
     */
    public static String getTargetApp(HttpServletRequest request, String defaultApp)
    {
        String targetApp = BrireLinServletAdapter.getEscapedParameter(request, "TARGET_APP");
        
        if(targetApp != null)
        {
          targetApp =  "&amp;TARGET_APP="+targetApp;
        }
        else
        {
          targetApp = defaultApp != null ? defaultApp : ""; 
        }
      
        return targetApp;
    }

    /**
     * Produces one "&amp;action=..&amp;function=..&amp;xpath=..&amp;param=.." entry, the same key
     * layout that getUserInfoLink writes inline as its post-action.
     */
    public static String createAJAXProtocolEntry(String action, String function, String xpath, String param)
    {
        StringBuffer pEntry = new StringBuffer();
        pEntry.append("&amp;");
        pEntry.append("action=");
        pEntry.append(action);
        pEntry.append("&amp;");
        pEntry.append("function=");
        pEntry.append(function);
        pEntry.append("&amp;");
        pEntry.append("xpath=");
        pEntry.append(xpath);
        pEntry.append("&amp;");
        pEntry.append("param=");
        pEntry.append(param);
        return pEntry.toString();
    }

    /**
     * Opens a 600x800 blank window on the URL that the client-side rewriteURL derives from the
     * given action, uuid and formID. The values are put into the JS string literal without
     * escaping.
     */
    public static String getWindowOpenAction(String action, String uuid, String formID)
    {

        final String windowAction = "window.open(rewriteURL(null, '?&amp;action="+action+"&amp;uuid="+uuid+"&amp;formID="+formID+"'), '_blank','width=600,height=800,toolbar=0,status=0,scrollbars=1,resizable=1,location=0,menubar=1');";

        return windowAction;
    }
    
    /**
     * Adds a right-aligned div holding a link that calls printContent on the named div.
     * Auto-escaping is turned off so that the image markup is output as HTML and not as text.
     */
    public static void appendDIVPrint(HttpServletRequest request, HtmlDiv container, String divName)
    {
        final String title = GUIComponentNLS.getInstance().getNLSText("jaxforms_printContent", "jaxforms_printContent");
        HtmlDiv printDIV = new HtmlDiv(container);
        printDIV.setAlign("right");
        printDIV.setStyleAttribute("padding-top", "4px");
        HtmlTag printLink = new HtmlTag(printDIV, "a");
        printLink.setAttribute("href", "javascript:printContent('"+divName+"');");
        printLink.setTitle(title);
        printLink.setAutoEscape(false);
        printLink.setText("<img src=\"" + BrireLinServletAdapter.getImageLocation(request, "print.gif")+ "\"></img>");   
    }
    
    /**
     * Returns null when there is no request or when reading its URL throws; the exception is
     * dropped without logging.
     */
    public static StringBuffer getRequestURL(HttpServletRequest request)
    {
        StringBuffer rUrl = null;
        if(request != null)
        {
            try
            {
                rUrl = request.getRequestURL();
            } 
            catch(Exception e)
            {  
            }
        }
        
        return rUrl;
    }
    
    /**
     * Uses userID when given and falls back to user.getId(). The link opens the showUserInfo
     * action in a _popup target and then applies the automatic dialog height to userInfoTable.
     */
    public static String getUserInfoLink(IUser user, String userID)
    {
        String userInfoLink = "<a href=\"javascript:sendBrireLinHRefAction(this,null,'?','_popup',null,'action','showUserInfo','&id="+(userID != null ? userID : user.getId())+"','&action=uiAction&function=applyDialogAutoHeight&xpath=null&param=userInfoTable');\"><img style=\"padding-left: 2px; padding-right: 2px;\" src=\"_images/userProfile.gif\" title=\""+user.getNLS("user_detail_info")+"\"></a>";
        return userInfoLink;
        
    }
    
    /**
     * Builds target?action=openResource&amp;id=..&amp;fileName=..&amp;FORM_ID=.. without encoding
     * the values; isAttachment=true is added only when the flag is set.
     */
    public static String createPreviewAttachmentLink(String target, String attachmentID, String fileName, String formID, boolean isAttachment)
    {
        String previewImageLink = new StringBuilder().append(target).append("?action=openResource&amp;id=").append(attachmentID).append("&amp;fileName=").append(fileName).append("&amp;").append("FORM_ID").append("=").append(formID).toString();
        if(isAttachment)
        {
            previewImageLink += "&amp;isAttachment="+isAttachment;
        }
        return previewImageLink;
        
    }
    
    /**
     * Takes the request linked to the document. When reading its URL throws, it logs a warning
     * only if warnings are enabled and returns null.
     */
    public static StringBuffer getRequestURL(Document dom)
    {
        HttpServletRequest request = BrireLinServletAdapter.getHTTPRequest(dom);
        StringBuffer rUrl = null;
        if(request != null)
        {
            try
            {
                rUrl = request.getRequestURL();
            } 
            catch(Exception e)
            {  
                if (LogRegistry.getInstance().logWarnings())
                {
                    LogRegistry.getInstance()
                        .warn(
                            LinkHelper.class,
                             "can't get request url! remove from dom properties");
                }
            }
        }
        
        return rUrl;
    }  
    
    public static String createEncryptedEmailLink(String email, String label, boolean includeNoScriptHint)
    {
        StringBuilder sb = new StringBuilder();
        if(email != null)
        {
            String[] parts = email.split("@");
            if(parts.length < 2 || parts[1].lastIndexOf(".") < 0)
            {
                sb.append(label);
                return sb.toString();
            }
            // Takes the last dot-separated label of the domain as an extra element, then cuts it
            // off parts[1], so "mail.y.z" gives parts[1]="mail.y" and parts[2]="z".
            parts = ArrayUtil.addToArray(parts, parts[1].substring(parts[1].lastIndexOf(".")+1));
            parts[1] = parts[1].substring(0,parts[1].lastIndexOf("."));
            sb.append("<span class=\"jaxmail\" rel=\"");
            sb.append(parts[0]);
            sb.append(ENCRYPT_EMAIL_AT_REPLACEMENT);
            sb.append(parts[1]);
            sb.append(ENCRYPT_EMAIL_AT_DOMAINDOT_REPLACEMENT);
            sb.append(parts[2]);
            sb.append("\" href=\"#\">");
            sb.append(label);
            sb.append("</span>");
            if(includeNoScriptHint)
            {
                sb.append("<noscript>");
                sb.append(parts[0]);
                sb.append("[at]");
                sb.append(parts[1]);
                sb.append("[dot]");
                sb.append(parts[2]);
                sb.append("</noscript>");
            }
        }
        return sb.toString();
    } 
    
    /**
     * Uses the tree link from the type's style when one is set. Otherwise it builds a visualize
     * action link using the document's domId pair, the default target "?app=brirelin" and the
     * XPath-encoded type.
     */
    public static String creaetVisualizeLink(Type type, String target)
    {
        Document dom = type.getDOM();
        String link = type.getStyle().getTreeLink();
        if(link == null)
        {
           link =  LinkHelper.sendBrireLinHRefAction(
                    "this",
                     "domId="+dom.getDocumentID(), 
                     null, 
                     target,
                     XPathEncoder.encode(type),
                     "action", 
                     "visualize", 
                     null, 
                     null);
        } 
        
        return link;
    }
    
    /**
     * Adds a deferred script that rewrites each span.jaxmail into a mailto anchor. It replaces the
     * first ';' and the first '[' of rel, which are the separators that createEncryptedEmailLink
     * inserts, and keeps the span text as the label.
     */
    public static void registerEncryptedEmailLinks(HtmlContainerWidget htmlContainer)
    {
        HtmlTag js = new HtmlTag(htmlContainer, "script");
        js.setAttribute("defer", "defer");
        js.setAttribute("type", "text/javascript");
        js.setAutoEscape(false);
        js.setText("$jax('span.jaxmail').each(function(){ $jax(this).html('<a href=\"mailto:'+$jax(this).attr('rel').replace(';','@').replace('[','.')+'\">'+$jax(this).text()+'</a>'); });");
    }
    
    /**
     * Builds a plain eforms URL with raw values; concernAllVisualizer=false is added only when the
     * action should not reach all visualizers.
     */
    public static String buildVisualizerActionLink(String componentID, String domID, String actionName, boolean concernAllVis)
    {
        return "eforms?app=brirelin"
                +"&xpath="+componentID
                +"&action=performVisualizerAction"
                +"&actionName="+actionName
                +"&domId="+domID
                + (!concernAllVis?"&concernAllVisualizer=false" : "");
    }
    
    /**
     * params is appended as is, so callers must give it its own leading '&'.
     */
    public static String buildUserActionLink(String componentID, String domID, String actionName, String params)
    {
        return "eforms?app=brirelin"
                +"&xpath="+componentID
                +"&performUserAction="+actionName
                +"&domId="+domID
                + (params != null ? params : "");
    }
    
    public static String buildRepresentationActionLink(String repID, String actionName, String... params)
    {
        return "eforms" + buildRepresentationActionQueryString(repID, actionName, params); 
    }
    
    /**
     * Extra params are joined with '&' and given one leading '&', and are left out when absent or
     * empty; for example ("r","a","x=1","y=2") gives
     * ?action=performRepAction&actionName=a&repID=r&x=1&y=2.
     */
    public static String buildRepresentationActionQueryString(String repID, String actionName, String... params)
    {
        return "?action=performRepAction"
                +"&actionName="+actionName
                +"&repID="+repID
                + (params != null && params.length > 0 ? ("&"+ArrayUtil.toString(params, "&")) : "");
    }
    
    public static String buildVisualizerActionFunctionCall(String componentID, String actionName, String params, boolean concernAllVis)
    {
        // Puts the flag in front of the caller's params: "a=1" becomes
        // "concernAllVisualizer=false&a=1", and empty params become just the flag.
        if(!concernAllVis)
        {
            final String allVisParam = "concernAllVisualizer=false";
            params = !StringUtil.isEmpty(params) ? allVisParam+"&"+params : allVisParam;
        }
        return JSCall.getCall("performVisualizerAction", new Object[]{componentID, actionName, params});
    }
    
    public static String buildVisualizerActionFunctionCall(String componentID, String actionName, String params, boolean concernAllVis, boolean async, String loadedCallBack, String readyCallBack)
    {
        if(!concernAllVis)
        {
            final String allVisParam = "concernAllVisualizer=false";
            params = !StringUtil.isEmpty(params) ? allVisParam+"&"+params : allVisParam;
        }
        // The null fourth argument keeps async and both callbacks at positions five to seven of
        // the performVisualizerAction call.
        return JSCall.getCall("performVisualizerAction", new Object[]{componentID, actionName, params, null, Boolean.valueOf(async), loadedCallBack, readyCallBack});
    }
    
    public static String buildActionFunctionCall(String componentID, String actionName, String params, boolean concernAllVis)
    {

        // Calls the client function performAction with the component id, action name and params.
        return JSCall.getCall(PERFORM_ACTION, new Object[]{componentID, actionName, params});	
    }
}
