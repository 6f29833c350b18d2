package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidAttributeException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidControlNameException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

import java.util.Collection;
import java.util.Iterator;

/**
 * Abstracts a radiobutton.
 */
public class HtmlRadioButton extends HtmlInput
{
	/**
	 * Creates a radio button.
	 * @param objParent Parent widget.
	 * @param sGroupName Name of the radio button group.
	 * @throws InvalidControlNameException Thrown when the radio button group has an invalid control name.
	 * @throws InvalidParentWidgetException Thrown when the parent widget is invalid (for example, if a radio button has been added to the body tag).
	 * @throws InvalidChildWidgetException Thrown if the radio button is not a valid child of its parent.
	 */
	public HtmlRadioButton ( HtmlContainerWidget objParent, String sGroupName ) throws InvalidControlNameException, InvalidParentWidgetException, InvalidChildWidgetException
	{
		// By the time this returns, the superclass constructor has attached the button to the
		// parent. That is why a failed registration below must detach it again.
		super (objParent, sGroupName, "radio", true);
		
		// try to add as a radiobutton
		try {
			getParent().addRadioButton(this);
		}
		// if registering fails, remove it from the parent again
		catch (InvalidControlNameException icne)
		{
			// Detaches the half-built button so the parent keeps no unregistered radio button,
			// then rethrows the original exception.
			objParent.removeHtmlWidget(this);
			throw icne;
		}
	}
	
	/**
	 * Returns the radio button group of this HTML radio button.
	 */
	public HtmlRadioButtonGroup getRadioButtonGroup ()
	{
		// Looked up by name on every call, so it can return null.
		return getParent().getRadioButtonGroup(getName());
	}
	
	/**
	 * Sets the checked attribute and, if checked, unchecks all other radiobuttons
	 * of the same synchronized group.
	 */
	public void setChecked ( boolean bChecked )
	{
		setBooleanAttribute("checked",bChecked);
		
		if (bChecked)
			setAttribute("checked","checked");
		else
			setAttribute("checked",null);
		
		// uncheck all other radiobuttons of the group
		// if this option is being set
		if (bChecked)
		{
			HtmlRadioButtonGroup objRadioButtonGroup = getRadioButtonGroup();
			
			// Only a synchronized group clears its siblings. An unsynchronized group can have
			// several checked buttons.
			if (objRadioButtonGroup != null && objRadioButtonGroup.isSynchronized()) {
				// getRadioButtons returns a copy, so changes to the group during the loop do not
				// disturb iteration.
				Collection<HtmlRadioButton> objRadioButtons = objRadioButtonGroup.getRadioButtons();
				Iterator<HtmlRadioButton> itRadioButtons = objRadioButtons.iterator();
				HtmlRadioButton objRadioButton;
				
				while (itRadioButtons.hasNext())
				{
					objRadioButton = itRadioButtons.next();
					
					if (objRadioButton != this) // identity check, not equals()
					{
						// The sibling call does not recurse further, because the unchecking branch
						// runs only for true.
						objRadioButton.setChecked(false);
						objRadioButton.setAttribute("checked", null);
					}
				}
			}
		}
	}
	
	public boolean isChecked ()
	{
		return getBooleanAttribute("checked");
	}
	
	public HtmlRadioButton setBooleanAttribute(String sAttrubuteName, boolean bIsOn) throws InvalidAttributeException {
		if (sAttrubuteName != null && sAttrubuteName.equalsIgnoreCase("checked")) {
			super.setBooleanAttribute(sAttrubuteName, bIsOn);
		}
		else {
			super.setBooleanAttribute(sAttrubuteName, bIsOn);
		}
		return this;
	}
}
