package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.oms.OMSObject;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Abstracts a radio button group.  Instances of this class are automatically created by the HtmlContainerWidget
 * class.
 */
public class HtmlRadioButtonGroup extends OMSObject
{
	/**
	 * The container looks the group up by this name.
	 */
	private String m_sGroupName;
	/**
	 * Kept in insertion order. Duplicates are not rejected, so adding the same button twice lists
	 * it twice.
	 */
	private ArrayList m_alRadioButtons = new ArrayList (4); // just need a small amount here
	/**
	 * New groups start synchronized, so checking one button unchecks the others until
	 * setSynchronized(false).
	 */
	private boolean m_bSynchronized = true; // radio button auto-deselection enabled by default
	
	/**
	 * Creates a radio button group, which is used to logically group radio buttons.  If any of
	 * the radio buttons are defined via manual programming, updating them to abide to the rules
	 * defined by the HTML recommendation requires that each request the names of each radio button
	 * group first.  From this information, a list of names are built up.  As each control is added,
	 * a new radio button group instance is created if it does not already exist.
	 */
	protected HtmlRadioButtonGroup ( String sGroupName )
	{
		// Protected, so groups are created by the container rather than by callers.
		m_sGroupName = sGroupName;
	}
	
	/**
	 * Returns the name of this radio button group.
	 */
	public String getGroupName ()
	{
		return m_sGroupName;
	}
	
	/**
	 * Returns a boolean value indicating if the radio button group is synchronized, which means
	 * that when a radio button is selected, it will always automatically deselect all other radio
	 * buttons.  Note: if any two radio buttons are selected at the same time, the behaviour depends
	 * entirely on the user agent and type of JavaBean that is being used to render the page.  Not
	 * all user agents outside of the web browser context respect this rule.  However, servlets/JSPs
	 * that receive a radio button will always receive a submit with only the last radio button
	 * selected being returned as a valid value (like when it is forcefully synchronized where clicking
	 * in the gui automatically deselects all other radio buttons).
	 */
	public boolean isSynchronized ()
	{
		return m_bSynchronized;
	}
	
	/**
	 * Sets if a radio button is synchronized, which means that when a radio button is selected, it will always automatically deselect all other radio
	 * buttons.  Note: if any two radio buttons are selected at the same time, the behaviour depends
	 * entirely on the user agent and type of JavaBean that is being used to render the page.  Not
	 * all user agents outside of the web browser context respect this rule.  However, servlets/JSPs
	 * that receive a radio button will always receive a submit with only the last radio button
	 * selected being returned as a valid value (like when it is forcefully synchronized where clicking
	 * in the gui automatically deselects all other radio buttons).
	 */
	public void setSynchronized ( boolean bSynchronized )
	{
		m_bSynchronized = bSynchronized;
	}
	
	/**
	 * Returns the number of radiobuttons in this group.
	 */
	public int getRadioButtonsCount ()
	{
		// Duplicate entries are counted.
		return m_alRadioButtons.size();
	}
	
	/**
	 * Returns a collection of HtmlRadionButton objects, which is a clone of the internal list of
	 * radio buttons of this group.
	 */
	public Collection<HtmlRadioButton> getRadioButtons() {
		// Shallow copy: the buttons are shared, but adding to or removing from the returned
		// collection does not affect the group.
		return (Collection<HtmlRadioButton>)m_alRadioButtons.clone();
	}
	
	/**
	 * Adds a radio button to this group.
	 */
	protected void addRadioButton ( HtmlRadioButton objRadioButton )
	{
		m_alRadioButtons.add(objRadioButton);
	}
	
	/**
	 * Removes a radio button from this group.  If the radio button is not
	 * in this group, nothing happens.
	 */
	protected void removeRadioButton ( HtmlRadioButton objRadioButton )
	{
		// Removes only the first matching entry, matched with equals().
		m_alRadioButtons.remove(objRadioButton);
	}
}
