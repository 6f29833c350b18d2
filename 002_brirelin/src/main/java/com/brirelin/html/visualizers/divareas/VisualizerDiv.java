/*
 * Renders a type's visualizer as HTML through FreeMarker templates. Both printHTML variants
 * resolve or accept an HTMLVisualizer, render its body with getVisualizerContent, and wrap that
 * body in VisualizerFrame.html under the key BRIRELIN_VISUALIZER_CONTENT. getVisualizerContent
 * populates the view, serializes its HTML component and adds localized date-picker, textarea,
 * autocomplete and wait texts. It also embeds the page footprint built by
 * getBrireLinFootPrintInfo. Errors are logged rather than thrown: printHTML then returns null,
 * while the two content builders return the empty string.
 */
package com.brirelin.html.visualizers.divareas;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.ResourceInfo;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.html.servlet.tools.LinkHelper;
import com.brirelin.html.servlet.tools.TemplateHelper;
import com.brirelin.html.visualizers.HTMLVisualizer;

import freemarker.template.Template;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

public class VisualizerDiv
{
	/**
	 * Instance convenience form that delegates to the static variant with no request and no
	 * context, and with noscript set to false.
	 */
	public String printHTML(Type holder, boolean refreshTree)
	{
		return printHTML(null, holder, null,false, refreshTree);
	}

	/**
	 * The visualizer comes from the factory for holder and context; a visualizer that is not an
	 * HTMLVisualizer fails the cast, the ClassCastException is caught below and the method returns
	 * null.
	 */
	public static String printHTML(HttpServletRequest request, Type holder,
			Type context, boolean noscript, boolean refreshTree)
	{
		try
		{
			HTMLVisualizer visualizer = (HTMLVisualizer) TypeVisualizerFactory
					.getInstance().getVisualizer(holder, context);

			// The frame template is looked up per user of the holder's DOM, so different users can
			// get different template files.
			Template template = TemplateHelper.getTemplate(holder.getDOM()
					.getUser(), "VisualizerFrame.html");

			HashMap data = new HashMap();
			data.put("BRIRELIN_VISUALIZER_CONTENT", getVisualizerContent(request, null,
					visualizer));
			return TemplateHelper.process(request, template, data, null);
		}
		catch (Exception ex)
		{
			com.brirelin.core.log.LogRegistry.getInstance().printStackTrace(ex);
			LogRegistry.getInstance().error(VisualizerDiv.class, ex);
		}
		return null;
	}

	/**
	 * Same frame rendering as the variant above, but for an already created visualizer; the
	 * template is chosen by the visualizer's own user instead of a DOM's user.
	 */
	public static String printHTML(HttpServletRequest request,
			HTMLVisualizer visualizer, boolean noscript, boolean refreshTree)
	{
		try
		{
			Template template = TemplateHelper.getTemplate(visualizer.getUser(),
					"VisualizerFrame.html");

			HashMap data = new HashMap();
			data.put("BRIRELIN_VISUALIZER_CONTENT", getVisualizerContent(request, null,visualizer));
			return TemplateHelper.process(request, template, data, null);
		}
		catch (Exception ex)
		{
			com.brirelin.core.log.LogRegistry.getInstance().printStackTrace(ex);
			LogRegistry.getInstance().error(VisualizerDiv.class, ex);
		}
		return null;
	}

	/**
	 * Renders BrireLin_Visualizer_Content.html for the visualizer's model. On failure it returns
	 * the empty string rather than null, because the exception is only logged.
	 */
	public static String getVisualizerContent(HttpServletRequest request,
			Boolean showInfoBanner, HTMLVisualizer visualizer)
	{
		String visualizerContent = "";

		try
		{
			Type holder = visualizer.getModel();
			Document dom = holder.getDOM();

			ResourceInfo.isEsurvey(visualizer.getModel().getDOM());

			Template template = TemplateHelper.getTemplate(dom.getUser(),
					"BrireLin_Visualizer_Content.html");
			String form = "";
			String messages = "";
			if (visualizer != null)
			{
				// populateView runs before the component is serialized, so the form markup
				// reflects the populated view.
				visualizer.populateView();
				form = visualizer.getHTMLComponent().toString(1);
			}

			// The cast requires the global date format to be a SimpleDateFormat; any other
			// DateFormat throws here, the exception is caught and the method returns "".
			String datePattern = ((java.text.SimpleDateFormat) holder
					.getGlobalDefinition().getDateFormat()).toPattern();
			// The third argument is an English word list for daysOfWeek and months, and simply the
			// key itself for the other labels below.
			String daysOfWeek = GUIComponentNLS.getInstance().getNLSText(dom,
					"daysOfWeek", "Sun Mon Tue Wed Thu Fri Sat");
			String months = GUIComponentNLS
					.getInstance()
					.getNLSText(
							dom,
							"months",
							"January February March April May June July August September October November December");
			String openMonthsMenu = GUIComponentNLS.getInstance().getNLSText(
					dom, "openMonthsMenu", "openMonthsMenu");
			String openYearsMenu = GUIComponentNLS.getInstance().getNLSText(dom,
					"openYearsMenu", "openYearsMenu");
			String goToToday = GUIComponentNLS.getInstance().getNLSText(dom,
					"goToToday", "goToToday");
			String goToNextMonth = GUIComponentNLS.getInstance().getNLSText(dom,
					"goToNextMonth", "goToNextMonth");
			String goToNextYear = GUIComponentNLS.getInstance().getNLSText(dom,
					"goToNextYear", "goToNextYear");
			String goToPrevMonth = GUIComponentNLS.getInstance().getNLSText(dom,
					"goToPrevMonth", "goToPrevMonth");
			String goToPrevYear = GUIComponentNLS.getInstance().getNLSText(dom,
					"goToPrevYear", "goToPrevYear");

			String remainingChars = GUIComponentNLS.getInstance().getNLSText(
					dom, "textarea_remaining_chars", "textarea_remaining_chars");
			
			String blockUIPleaseWait = GUIComponentNLS.getInstance().getNLSText(
					dom, "block_ui_pleasewait", "block_ui_pleasewait");

			HashMap data = new HashMap();
			// The footprint is rendered first and passed in as finished markup, so a footprint
			// failure leaves this key as "" without stopping the content.
			data.put("JAX_FOOTPRINT", getBrireLinFootPrintInfo(request, dom));
			// The div id joins the fixed prefix with the XPath-encoded holder, giving each model
			// its own frame id.
			data.put("divId", "_visualizerFrame_" + XPathEncoder.encode(holder));
			// messages is always the empty string at this point.
			data.put("messages", messages);
			data.put("form", form);
			data.put("datePattern", datePattern);
			data.put("daysOfWeek", daysOfWeek);
			data.put("months", months);
			data.put("openMonthsMenu", openMonthsMenu);
			data.put("openYearsMenu", openYearsMenu);
			data.put("goToToday", goToToday);
			data.put("goToNextMonth", goToNextMonth);
			data.put("goToNextYear", goToNextYear);
			data.put("goToPrevMonth", goToPrevMonth);
			data.put("goToPrevYear", goToPrevYear);
			data.put("textAreaRemainingChars", remainingChars);
			
			data.put("autocomplete_info", GUIComponentNLS.getInstance().getNLSText(dom,"autocomplete_info","autocomplete_info"));
			data.put("autocomplete_results1",GUIComponentNLS.getInstance().getNLSText(dom,"autocomplete_results1","autocomplete_results1"));
			data.put("autocomplete_results2",GUIComponentNLS.getInstance().getNLSText(dom,"autocomplete_results2","autocomplete_results2"));
			data.put("autocomplete_results3",GUIComponentNLS.getInstance().getNLSText(dom,"autocomplete_results3","autocomplete_results3"));
			data.put("autocomplete_noresults",GUIComponentNLS.getInstance().getNLSText(dom,"autocomplete_noresults","autocomplete_noresults"));
			data.put("autocomplete_resultChoosen1",GUIComponentNLS.getInstance().getNLSText(dom,"autocomplete_resultChoosen1","autocomplete_resultChoosen1"));
			data.put("autocomplete_resultChoosen2",GUIComponentNLS.getInstance().getNLSText(dom,"autocomplete_resultChoosen2","autocomplete_resultChoosen2"));
			
			data.put("blockUIPleaseWait",blockUIPleaseWait);
			

			visualizerContent = TemplateHelper.process(request, template, data,
					holder != null ? dom : null);
		}
		catch (Exception e)
		{
			LogRegistry.getInstance().error(VisualizerDiv.class, e);
		}
		return visualizerContent;
	}

	/**
	 * Renders BrireLin_Footprint.html with the document id, user, form and target servlet values.
	 * Returns "" on failure.
	 */
	public static String getBrireLinFootPrintInfo(HttpServletRequest request,
			Document dom)
	{
		String content = "";
		try
		{
			// The e-survey flag is computed once and later written only inside the user block.
			boolean esurvey = com.brirelin.core.util.ResourceInfo
					.isEsurvey(dom);

			Template template = TemplateHelper.getTemplate(dom.getUser(),
					"BrireLin_Footprint.html");

			HashMap data = new HashMap();

			data.put("domId", LinkHelper.getDocumentID_URLParam(dom));
			data.put("USE_ERROR_INLINETEXT",
					"" + dom.getGlobalDefinition().displayErrorText());
			// The mandant, language, form id, application and e-survey keys are added only when
			// the DOM has a user; without one they are absent from the data map.
			if (dom.getUser() != null)
			{
				data.put("JAXFORMS_MANDANT", dom.getUser().getMandantName());
				data.put("JAXFORMS_LANGUAGE", dom.getUser().getLanguage());

				// A missing ResourceInfo gives an empty form id, and a null current application
				// gives "", so the template never receives null for these two keys.
				data.put("JAXFORMS_ID",
						dom.getResourceInfo() != null ? dom.getResourceInfo()
								.getFormID() : "");
				String app = dom.getUser().getCurrentApplication();
				data.put("JAXFORMS_APPLICATION", app != null ? app : "");

				data.put("JAXFORMS_IS_ESURVEY", esurvey ? "true" : "false");
			}

			// Debug mode and the target servlet and app are added whether or not a user is
			// present; the debug flag is passed as the string "true" or "false".
			data.put("JAXFORMS_DEBUG_MODUS", String.valueOf(dom.isDebugMode()));
			data.put("TARGET_SERVLET", LinkHelper.getTargetServlet(request));
			data.put("TARGET_APP",
					LinkHelper.getTargetApp(request, dom.getAppContext()));

			content = TemplateHelper.process(request, template, data, dom,
					false);
		}
		catch (Exception e)
		{
			LogRegistry.getInstance().error(VisualizerDiv.class, e);
		}

		return content;
	}
}
