package com.brirelin.html.visualizers;

import com.brirelin.core.dom.EventSource;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.util.StringUtil;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlLabel;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableCell;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import java.awt.Color;

import org.json.JSONArray;

/**
 * Visualizer for a list of simple values. Its label and tooltip come from the style of the list's
 * editing type, and required and error marking do nothing here.
 */
public class SimpleTypeListView extends SimpleGroupListView
{
	/**
	 * Event source attribute read by setSTLModelValue. When it is true the call adds values;
	 * otherwise it removes them.
	 */
	public final static String IS_ADDING_EVENT = "isAdding";

	/**
	 * create a new SimpleTypeListView based on the given model.
	 *
	 * @param theModel the model for which a new SimpleTypeListView is
	 *                 to be created.
	 */
	public SimpleTypeListView(ListType theModel)
	{
		super(theModel);
	}

	@Override
	public HtmlContainerWidget getHtmlLabel()
	{
		return null;
	}

	/**
	 * Method to set the STLs visibility
	 *
	 * @param b
	 */
	@Override
	public void setVisible(boolean b)
	{
		show(b);
	}

	/**
	 * Method to show STL
	 *
	 * @param show boolean if true then show STL otherwise hide.
	 */
	public void show(boolean show)
	{
		if (this.getVisualizerAreaT() != null)
		{
			this.getVisualizerAreaT().setVisible(show);
		}
	}

    public void release()
    {
		super.release();
	}

	@Override
	public void setRequired(boolean aBoolean)
	{
	}

	/**
	 * This visualizer does not support this method
	 */
    public void markError()
    {
	}

	/**
	 * this method does nothing
	 */
    public void resetError()
    {
	}

	/**
	 * Createing the label for STL
	 *
	 * @param container
	 * @return the created label
	 */
	@Override
	protected HtmlWidget createLabel(HtmlContainerWidget container)
	{
		// Width and label class are applied only inside a table cell and only when a label width
		// is configured.
		if (container instanceof HtmlTableCell)
		{
			String labelWidth = getLabelWidth();
			if (labelWidth != null)
			{
				container.setStyleAttribute("width", labelWidth);
				container.setClassAttribute("jax-simple-label");

			}
		}

		// With a leaf label link the label becomes an anchor that opens in a new window; otherwise
		// it is a plain label. Both carry the tooltip as title.
		String href = getStyle().getLeafLabelHRef();
		HtmlWidget created;
		if (href != null)
		{
			HtmlTag link = new HtmlTag(container, "a");
			link.setAttribute("href", href);
			link.setAttribute("target", "_blank");
			link.setAttribute("title", getToolTipText());
			link.setText(getLabel());
			setHtmlLabel(link);
			created = link;
		}
		else
		{
			HtmlLabel label = new HtmlLabel(container);
			label.setText(getLabel());
			label.setAttribute("title", getToolTipText());
			setHtmlLabel(label);
			created = label;
		}

		return created;
	}

	/**
	 * Method to get the hover text.
	 *
	 * @return String to show when hover into the label of visualizer
	 */
    public String getToolTipText()
	{
		String toolTip = ((ListType) getModel()).getEditingType().getStyle().getLabelToolTip();
		String labelText = getLabel();
		// A null or empty tooltip falls back to the label text.
		if (toolTip != null && toolTip.length() > 0)
		{
			return toolTip;
		}
		else
		{
			return labelText;
		}
	}

	/**
	 * Method to get the label text for STL
	 *
	 * @return the label text
	 */
	public String getLabel()
	{
		return ((ListType) getModel()).getEditingType().getStyle().getLabelText();
	}

	/**
	 * Adds simple types to or removes them from the STL
	 *
	 * @param value
	 * @param evtSrc
	 * @param stl
	 */
	public static boolean setSTLModelValue(String value, EventSource evtSrc, SimpleTypeList stl)
	{

		// The value must be JSON array text, e.g. ["a","b"]. When adding, each element becomes a
		// new child; otherwise children with matching values are removed. A null value clears the
		// whole list.
		if (value != null)
		{
			boolean isAdd = StringUtil.isTrue(evtSrc.getAttr(SimpleTypeListView.IS_ADDING_EVENT));

			// JSONArray throws JSONException for text that is not a JSON array.
			JSONArray vals = new JSONArray(value);

			for (int v = 0; v < vals.length(); v++) {

				SimpleType newType = null;
				if (isAdd)
				{
					// Elements are stored through toString, so the number 5 is stored as "5".
					newType = (SimpleType) stl.addNewChild();
					newType.setValue(vals.get(v).toString());
				}
				// remove it from the model
				else
				{
					stl.removeChildByValue(vals.get(v).toString());
				}
			}
		}
		else
		{
			// remove it from the model
			stl.removeAll();
		}
		// Always true. A parse failure surfaces as an exception, never as false.
		return true;
	}

	protected void defaultBuild()
	{
		super.defaultBuild();
		this.applyDefaultStyleClass("jax-simplelist-visualizer");
	}

    public void removeLabel()
    {
    }

    public void showLabel(boolean show)
    {
    }

    public void setSize(String size)
    {
    }

    public void setLabelColor(Color color)
    {
	}

    public void populateModel()
    {
	}

	public String getCSSClass()
	{
		return "jax-stl-table";
	}
}
