/*
 * Stands in for a recursive part of a model: it shows create and delete image buttons and, once a
 * recursion exists, hosts the recursion's visualizer in a holder div. defaultBuild creates the
 * container, reads from the model whether the recursion already exists, and renders the buttons
 * and the holder. createRecursion and deleteRecursion swap the hosted visualizer and the _isBuilt
 * flag, and populateView brings button visibility in line with that flag. The list-related methods
 * forward to the hosted visualizer only when it is a ListVisualizer and otherwise do nothing or
 * return null.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Recursion;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.ui.RecursionVisualizer;
import com.brirelin.core.ui.TabbableView;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.ui.tableModel.JAXDataTable;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;
import com.brirelin.objectivehtml.utils.HtmlUtils;

import java.awt.Color;

import javax.swing.JDialog;

public class RecursionWrapper extends AbstractCompositeView implements TabbableView, Visualizer, ListVisualizer, RecursionVisualizer
{
	// member variables
	protected boolean  _isBuilt    = false;
	boolean  _actAsLabel = false;

	/**
	 * Hosted recursion visualizer; null while no recursion exists, and getDOM switches to its
	 * model's DOM while it is set.
	 */
	private Visualizer _visualizer;
	/**
	 * Inner div inside the action holder, emptied and refilled whenever the hosted visualizer
	 * changes.
	 */
	private HtmlDiv _recursionVisualizerHolder = null;
	private HtmlDiv _recursionActionHolder= null;
	private HtmlTag _createButton;
	private HtmlTag _deleteButton;
	
	public RecursionWrapper(Type type)
   {
		setModel(type);
	}

	public RecursionWrapper(Type type, Type context)
   {
		setContext(context);
		setModel(type);
	}

	@Override
	protected void defaultBuild()
	{
		super.setContainer(new HtmlDiv());
		getContainer().setID("recursion_" + getVisualizerID());
		// The flag is read from the model on each build, so a rebuild reflects the model's
		// recursion state rather than the previous flag value.
		_isBuilt = getModel().hasRecursionBeenBuilt();
		getContainer().removeHtmlWidget(_recursionActionHolder);
		_recursionActionHolder = new HtmlDiv(getContainer());
		_recursionActionHolder.setClassAttribute("recursion_holder");

		buildRecursionLinks(_recursionActionHolder, _isBuilt);
		// Created after the buttons, so the hosted visualizer follows them inside the action
		// holder.
		_recursionVisualizerHolder = new HtmlDiv(_recursionActionHolder);
		// On a rebuild after a recursion was created, the existing visualizer is reattached to the
		// new holder.
		if(_visualizer != null)
		{
			addToRecursionPanel(_visualizer);
		}
	}

	@Override
	public void populateView()
	{
		if(_visualizer != null)
		{
			_visualizer.populateView();
		}
		getContainer().setID("recursion_" + getVisualizerID());
		// Button visibility follows _isBuilt, which create and delete change after the buttons
		// were built.
		updateRecursionLinks(_isBuilt);
	}

	public void setLabelColor(Color color)
	{
		// nothing to do here
	}

	/**
	 * No-op when a recursion exists. The visualizer is created from this wrapper and the parent
	 * visualizer, attached, and only then is the flag set; the holder div must already exist, so
	 * defaultBuild has to run first.
	 */
	public void createRecursion()
	{
		if(!_isBuilt)
		{
			_visualizer = Recursion.createRecursionVisualizer(this, getParentVisualizer());
			addToRecursionPanel(_visualizer);
			_isBuilt = true;
		}
	}

	public Document getDOM()
	{
		// if there is a _visualizer then we return its type's dom,
		// otherwise the dom of the super class
		if(_visualizer != null)
			return _visualizer.getModel().getDOM();
		else
			return super.getDOM();
	}

	/**
	 * Deletes on the model side first, then empties the holder, drops the visualizer and clears
	 * the flag; no-op when nothing exists.
	 */
	public void deleteRecursion()
	{
		if(_isBuilt)
		{
			Recursion.deleteRecursion(this);
			addToRecursionPanel(null);
			_visualizer = null;
			_isBuilt = false;
		}
	}

	/**
	 * Always empties the holder, so null just clears it; a non-null visualizer must be an
	 * HTMLVisualizer or the cast throws ClassCastException.
	 */
	public void addToRecursionPanel(Visualizer visualizer)
	{
		_recursionVisualizerHolder.removeAllHtmlWidgets();
		if(visualizer != null)
		{
			_recursionVisualizerHolder.appendChild(((HTMLVisualizer) visualizer).getHTMLComponent());
		}
	}

	public void expand(boolean expand)
	{
	}

	/**
	 * Captions come from the NLS lookup with English fallbacks. Both buttons are always created
	 * and exactly one is visible, chosen by created; each triggers its named action against this
	 * container's ID.
	 */
	protected void buildRecursionLinks(HtmlContainerWidget container, boolean created)
	{
		String createTitle = GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_create_recursion", "create Recursion");
		String deleteTitle = GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_delete_recursion", "delete Recursion");

		_createButton = HtmlUtils.createImageButton(getModel(), _recursionActionHolder, createTitle, getVisualizerID(), "new.png", getContainer().getID(), "createRecursion", null, null,"margin-right: 6px;");
	  _deleteButton = HtmlUtils.createImageButton(getModel(),_recursionActionHolder, deleteTitle, getVisualizerID(), "delete.png", getContainer().getID(), "deleteRecursion",null, null,"margin-right: 6px;");

		_createButton.setVisible(!created);
		_deleteButton.setVisible(created);
	}

	protected void updateRecursionLinks(boolean created)
	{
		_createButton.setVisible(!created);
		_deleteButton.setVisible(created);
	}

	public void setRequired(boolean required)
	{
	}

	public void removeLabel()
	{
	}

	public void setSize(String size)
	{
	}

	/**
	 * instanceof is already false for null, so the null check only repeats it.
	 */
	public void selectType(Type type)
	{
		if((_visualizer != null) && (_visualizer instanceof ListVisualizer))
		{
			((ListVisualizer) _visualizer).selectType(type);
		}
	}

	/**
	 * The user-action flag is not passed on.
	 */
	public void selectType(Type type, boolean isUserAction)
	{
		selectType(type);
	}

	public JDialog getEditDialog(Type selectedType, Type context)
	{
		if((_visualizer != null) && (_visualizer instanceof ListVisualizer))
		{
			return ((ListVisualizer) _visualizer).getEditDialog(selectedType, context);
		}
		else
		{
			return null;
		}
	}

	public JAXDataTable getDataTable()
	{
		if((_visualizer != null) && (_visualizer instanceof ListVisualizer))
		{
			return ((ListVisualizer) _visualizer).getDataTable();
		}
		else
		{
			return null;
		}
	}

	public void addTab(Type type)
	{
		if((_visualizer != null) && (_visualizer instanceof ListVisualizer))
		{
			((ListVisualizer) _visualizer).addTab(type);
		}
	}

	public void removeTab(Type type)
	{
		if((_visualizer != null) && (_visualizer instanceof ListVisualizer))
		{
			((ListVisualizer) _visualizer).removeTab(type);
		}
	}

	/**
	 * Throws ClassCastException if the model is not a ListType.
	 */
	public ListType getListModel()
	{
		return (ListType) getModel();
	}

	public void resetView()
	{
		if((_visualizer != null) && (_visualizer instanceof ListVisualizer))
		{
			((ListVisualizer) getImplementation()).resetView();
		}
	}

	public void showModel(Type type)
	{
		if(_visualizer instanceof ListVisualizer)
		{
			((ListVisualizer) _visualizer).showModel(type);
		}
	}

	public void showUpDownButtons(boolean showUpDownButtons)
	{
		if((_visualizer != null) && (_visualizer instanceof ListVisualizer))
		{
			((ListVisualizer) _visualizer).showUpDownButtons(showUpDownButtons);
		}
	}

	public Type getSelectedType()
	{
		if((_visualizer != null) && (_visualizer instanceof ListVisualizer))
		{
			return ((ListVisualizer) _visualizer).getSelectedType();
		}
		else
		{
			return null;
		}
	}

	public void refresh()
	{
		if((_visualizer != null) && (_visualizer instanceof ListVisualizer))
		{
			((ListVisualizer) _visualizer).refresh();
		}
	}
}
