package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.NotEqualsHtmlFormException;

/**
 * <p>
 * The not restricted container widget extends the HtmlContainer class and
 * makes it possible to access all attributes with public access to enable direct
 * access via the HTML tags.
 * </p>
 */
public abstract class HtmlUnrestrictedContainerWidget extends  HtmlContainerWidget
{
    /**
     * This is the constructor creating a new widget and assuring a connection between
     * child and parent.
     * @param objParent The parent widget instance.
     * @throws InvalidParentWidgetException is thrown when the parent widget is not allowed.
     */
    public HtmlUnrestrictedContainerWidget(HtmlContainerWidget objParent) throws InvalidParentWidgetException, InvalidChildWidgetException
    {
        // Linking to the parent and validating that parent both happen in the superclass
        // constructor.
        super(objParent);
    }

    /**
     * This is the constructor creating a new widget and assuring a connection between
     * child and parent.
     * @param objParent The parent widget instance.
     * @param objBeforeSibling is the sibling of the widget
     * @throws InvalidParentWidgetException is thrown when the parent widget is not allowed.
     */
    public HtmlUnrestrictedContainerWidget(HtmlContainerWidget objParent, HtmlWidget objBeforeSibling) throws InvalidParentWidgetException, InvalidChildWidgetException
    {
        super(objParent, objBeforeSibling);
    }

	/**
	 * Constructor does nothing.
	 */
	public HtmlUnrestrictedContainerWidget()
    {
	}

	// ***************************************************************************
	// * Methods
	// ***************************************************************************

    /**
     * This method sets the state whether the widget is visible or not.
     * @param bVisible If true the widget is visible.
     * @return The result of the parent implementation.
     */
    @Override
    public HtmlWidget setVisible(boolean bVisible)
    {
        // Delegates unchanged. Behaviour and return value come entirely from the parent
        // implementation.
        return super.setVisible(bVisible);
    }

	/**
	 * This method appends the given widget to the end of this widget.
	 * @param objHtmlWidget The child widget object instance that is added to this object instance.
	 * @return The result of the parent implementation.
	 * @throws NotEqualsHtmlFormException Thrown if a widget is added to a form which is not
	 * the form it was originally created by.
	 */
	@Override
    public HtmlContainerWidget appendChild(HtmlWidget objHtmlWidget) throws NotEqualsHtmlFormException, InvalidChildWidgetException
	{
		// The form check behind NotEqualsHtmlFormException and the child validation both happen in
		// the parent implementation. Nothing is added here.
		return super.appendChild(objHtmlWidget);
	}

	/**
	 * This method inserts the given widget to the specific position inside this widget.
	 * @param objHtmlWidget The child widget object instance that is added to this object instance.
	 * @param nPosition The position at which the new widget is inserted.
	 * @return The result of the parent implementation.
	 * @throws NotEqualsHtmlFormException Thrown if a widget is added to the wrong form.
	 */
	@Override
    public HtmlContainerWidget insertChild(HtmlWidget objHtmlWidget, int nPosition) throws NotEqualsHtmlFormException, InvalidChildWidgetException
	{
		// Any check or clamping of nPosition is done by the parent implementation, not here.
		return super.insertChild(objHtmlWidget, nPosition);
	}

    /**
     * Informs this widget to set all references to null to enable the GC to
     * destroy it.
     */
    @Override
    public void destroy()
    {
        // Subclasses that override destroy need to keep calling up the chain, or the parent's
        // reference clearing is skipped.
        super.destroy();
    }
}
