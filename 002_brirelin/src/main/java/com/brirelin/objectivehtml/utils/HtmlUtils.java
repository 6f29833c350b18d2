package com.brirelin.objectivehtml.utils;

import com.brirelin.core.access.IUser;
import com.brirelin.core.type.Type;
import com.brirelin.html.servlet.tools.LinkHelper;
import com.brirelin.html.visualizers.AbstractView;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import freemarker.template.utility.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Static helpers of the HTML object model: escaping, small tags built as strings,
 * request parameter handling and URL rewriting.
 */
public final class HtmlUtils {

	private HtmlUtils() {
	}

	/**
	 * Replaces the characters with a meaning in HTML (&amp;, &lt;, &gt;, &quot;, ') by their
	 * entities (FreeMarker's XHTML escaping). Null gives null.
	 */
	public static String htmlSpecialChars(String text) {
		return text != null ? StringUtil.XHTMLEnc(text) : null;
	}

	/**
	 * Renders only the children of the widget (without its own start and end tag).
	 */
	public static String printHTMLChilds(HtmlWidget widget) {
		if (widget == null) {
			return "";
		}
		if (widget instanceof HtmlContainerWidget) {
			return ((HtmlContainerWidget) widget).childsToString(0, false);
		}
		return widget.getText() != null ? widget.getText() : "";
	}

	/**
	 * Appends a collapsible box (details/summary) with the given title and HTML content to sb.
	 * The user is the one the box is shown to; the box starts closed when collapsed is set.
	 */
	public static void createCollapsibleBorder(IUser user, StringBuffer sb, Object content, String title, String id,
			boolean collapsed) {
		createCollapsibleBorder(user, sb, content, title, id, collapsed, null, null);
	}

	/**
	 * Same as above; borderStyle goes to the box and contentStyle to the content part.
	 */
	public static void createCollapsibleBorder(IUser user, StringBuffer sb, Object content, String title, String id,
			boolean collapsed, String borderStyle, String contentStyle) {
		sb.append("<details class=\"jax-collapsible-border\"");
		if (id != null) {
			sb.append(" id=\"").append(id).append("\"");
		}
		if (borderStyle != null) {
			sb.append(" style=\"").append(borderStyle).append("\"");
		}
		if (!collapsed) {
			sb.append(" open");
		}
		sb.append("><summary>").append(title != null ? title : "").append("</summary><div class=\"jax-collapsible-content\"");
		if (contentStyle != null) {
			sb.append(" style=\"").append(contentStyle).append("\"");
		}
		sb.append(">").append(content != null ? content.toString() : "").append("</div></details>");
	}

	/**
	 * Returns the first value of each request parameter, in a map that the caller may change.
	 */
	public static Map getParameters(HttpServletRequest request) {
		Map result = new LinkedHashMap();
		if (request != null) {
			for (Enumeration en = request.getParameterNames(); en.hasMoreElements();) {
				String name = (String) en.nextElement();
				result.put(name, request.getParameter(name));
			}
		}
		return result;
	}

	/**
	 * Builds "name=value&amp;name=value" (values URL encoded) from the map.
	 */
	public static String toRequestParamString(Map params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				if (sb.length() > 0) {
					sb.append("&");
				}
				sb.append(entry.getKey()).append("=");
				if (entry.getValue() != null) {
					try {
						sb.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						sb.append(entry.getValue());
					}
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Builds servlet[;jsessionid=id][?query]; the session id is put in only when it is to be
	 * exposed.
	 */
	public static String rewriteURL(boolean exposeJSessionId, String servlet, String sessionId, String query) {
		StringBuilder sb = new StringBuilder(servlet != null ? servlet : "");
		if (exposeJSessionId && sessionId != null && sessionId.length() > 0) {
			sb.append(";jsessionid=").append(sessionId);
		}
		if (query != null && query.length() > 0) {
			sb.append("?").append(query);
		}
		return sb.toString();
	}

	public static String createScriptTag(String js) {
		return "<script type=\"text/javascript\">" + js + "</script>";
	}

	/**
	 * Builds an img tag; help is the alternative text. Null values leave the attribute out.
	 */
	public static String createImageTag(String help, String id, String src, String title, String style) {
		StringBuilder sb = new StringBuilder("<img");
		appendAttr(sb, "id", id);
		appendAttr(sb, "src", src);
		appendAttr(sb, "alt", help != null ? htmlSpecialChars(help) : "");
		appendAttr(sb, "title", title != null ? htmlSpecialChars(title) : null);
		appendAttr(sb, "style", style);
		sb.append("/>");
		return sb.toString();
	}

	/**
	 * Builds a link that runs action (a javascript: URL or a plain URL), showing the image
	 * imgSrc (if given) followed by text.
	 */
	public static String createImageHREF(String imgSrc, String text, String title, String action, String target,
			String imgAlt, String imgTitle, String imgStyle, String onMouseOver, String onMouseOut, String style,
			String id, String cssClass) {
		StringBuilder sb = new StringBuilder("<a");
		appendAttr(sb, "id", id);
		appendAttr(sb, "class", cssClass);
		appendAttr(sb, "title", title != null ? htmlSpecialChars(title) : null);
		appendAttr(sb, "href", action != null ? action : "#");
		appendAttr(sb, "target", target);
		appendAttr(sb, "onmouseover", onMouseOver);
		appendAttr(sb, "onmouseout", onMouseOut);
		appendAttr(sb, "style", style);
		sb.append(">");
		if (imgSrc != null) {
			sb.append(createImageTag(imgAlt, null, imgSrc, imgTitle, imgStyle));
		}
		if (text != null) {
			sb.append(text);
		}
		sb.append("</a>");
		return sb.toString();
	}

	/**
	 * Adds to container an image link that sends the form action actionName for the visualizer
	 * visID; the answer replaces the element containerID.
	 */
	public static HtmlTag createImageButton(Type model, HtmlContainerWidget container, String title, String visID,
			String icon, String containerID, String actionName, String urlParams, String postCommands, String style) {
		HtmlTag link = new HtmlTag(container, "a");
		link.setAttribute("href", LinkHelper.buildLink(containerID, visID, actionName, urlParams, postCommands));
		link.setTitle(title);
		link.setAutoEscape(false);
		link.setText(createImageTag(title, null, AbstractView.getImageLocation(model != null ? model.getDOM() : null, icon),
				title, style), true);
		return link;
	}

	/**
	 * Puts text into a tag with the given class; null text gives null.
	 */
	public static String tagText(String tag, String text, String cssClass) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder("<").append(tag);
		appendAttr(sb, "class", cssClass);
		return sb.append(">").append(text).append("</").append(tag).append(">").toString();
	}

	public static void appendClassAttribute(HtmlWidget widget, String className) {
		if (widget != null) {
			widget.appendClassAttribute(className);
		}
	}

	/**
	 * Returns count colours (CSS hex) spread evenly over the colour wheel.
	 */
	public static String[] generateSliceColors(int count) {
		String[] colors = new String[Math.max(count, 0)];
		for (int i = 0; i < colors.length; i++) {
			java.awt.Color c = java.awt.Color.getHSBColor((float) i / colors.length, 0.6f, 0.85f);
			colors[i] = String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
		}
		return colors;
	}

	private static void appendAttr(StringBuilder sb, String name, String value) {
		if (value != null) {
			sb.append(' ').append(name).append("=\"").append(value).append('"');
		}
	}
}
