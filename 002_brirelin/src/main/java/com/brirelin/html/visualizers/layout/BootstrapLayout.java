/*
 * Lays out a parent visualizer's child types as a Bootstrap horizontal form.
 * defaultAppendVisualizers marks a composite parent's container as form-horizontal and creates one
 * div per child, in list order. appendVisualizer then fills that div with an optional label div
 * and a content div linked by a shared id. Every created HTML visualizer is stored in the caller's
 * map under the child type's name. Simple-type views get the col-sm-3/col-sm-9 grid classes; other
 * views are placed without grid classes.
 */
package com.brirelin.html.visualizers.layout;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.html.visualizers.AbstractView;
import com.brirelin.html.visualizers.HTMLVisualizer;
import com.brirelin.html.visualizers.SimpleTypeView;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import java.util.List;
import java.util.Map;

public class BootstrapLayout
{
	public static void defaultAppendVisualizers(HTMLVisualizer parentVisualizer,
			List<Type> list, HtmlContainerWidget containerContent,Map<String, Visualizer> visualizers)
	{
		Type model = parentVisualizer.getModel();
				
		if (model.isComposite())
		{
			AbstractView.appendClassAttribute(containerContent,"form-horizontal");
			containerContent.setAttribute("role", "form");
		}
		
		// With three child types this creates three divs in order; a child without an HTML
		// visualizer still leaves its div in place but gets no map entry.
		for (int i = 0; i < list.size(); i++)
		{
			Type type = list.get(i);
			HtmlDiv formGroup = new HtmlDiv(containerContent);
			// Only simple children get the form-group class.
			if(!type.isComposite())
			{
				formGroup.setClassAttribute("form-group");
			}
			
			HTMLVisualizer itemVisualizer = appendVisualizer(parentVisualizer,type,formGroup);
			if(itemVisualizer!=null)
			{
				// The map is keyed by type name, so a later child with the same name replaces the
				// earlier entry.
				visualizers.put(type.getName(), itemVisualizer);
			}
		}
	}
	

	private static HTMLVisualizer appendVisualizer(HTMLVisualizer parentVisualizer,Type type,HtmlContainerWidget formGroup)
	{
		HTMLVisualizer visualizer = null;
		// The parent visualizer is passed to the factory along with its context, so children are
		// created in the parent's context.
		Visualizer tempVisualizer = TypeVisualizerFactory
		.getInstance().getVisualizer(type,
				parentVisualizer.getContext(),parentVisualizer);
		if (tempVisualizer instanceof HTMLVisualizer)
		{
			visualizer = (HTMLVisualizer) tempVisualizer;
			HtmlWidget htmlEditorComponent = null;
			boolean isSimple = false;
			if (visualizer instanceof SimpleTypeView)
			{
				htmlEditorComponent = ((SimpleTypeView)visualizer).getHtmlEditorComponent();
				isSimple = true;
			}
			else
			{
				htmlEditorComponent = visualizer.getHTMLComponent();
			}
			
			// groupID is "BS_" plus the editor component's id; it becomes the content div's id and
			// the label div's for attribute, tying the two together.
			String groupID = "BS_"+htmlEditorComponent.getID();
			
			
			// A label div is created only when the visualizer has a label cell, so label-less
			// items get only the content div.
			if (visualizer.getLabelTableCell() != null)
			{				
				HtmlContainerWidget htmlLabelComponent = new HtmlDiv(formGroup);
				htmlLabelComponent.setAttribute("for", groupID);
				if(isSimple)
				{
					AbstractView.appendClassAttribute(htmlLabelComponent,new String[] {"col-sm-3", "control-label"});
				}
				htmlLabelComponent.appendChild(visualizer.getLabelTableCell());				
			}
			
			HtmlDiv divContainer = new HtmlDiv(formGroup);
			divContainer.setID(groupID);
			
			if(isSimple)
			{
				AbstractView.appendClassAttribute(divContainer,"col-sm-9");
			}			
			divContainer.appendChild(htmlEditorComponent);
		}
		else
		{
			if (LogRegistry.getInstance().logWarnings())
			{
				LogRegistry.getInstance().warn(
						BootstrapLayout.class,
						"Unable to create HTML Visualizer for type: "
							+ type.getPrefixedXPathLocation());
				LogRegistry
						.getInstance()
						.warn(
								BootstrapLayout.class,
								"--> must implement interface (HTMLVisualizer).");
			}
			visualizer = null;
		}
		
		// The visibility check also runs when no visualizer was created, so an invisible child's
		// empty group is hidden as well.
		if (formGroup != null
				&& !type.getStyle(parentVisualizer.getContext()).isVisible())
		{
			AbstractView.toggleVisibility(formGroup, false);
		}
		return visualizer;
	}
}
