package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.core.util.io.LFPrintWriter;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidAttributeException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidControlNameException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.NotEqualsHtmlFormException;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;
import com.brirelin.objectivehtml.utils.HtmlUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspWriter;

import org.magicwerk.brownies.collections.GapList;

/**
 *  This class represents an HtmlContainerElement class for all HtmlWidgets that
 * contain other HtmlWidgets.
 *
 *
 * @see HtmlElement
 */
abstract public class HtmlContainerWidget extends HtmlWidget
{
  /**
   * This stays null until the first child is added. Readers treat null as having no children.
   */
  protected List<HtmlWidget> m_alChildrenWidgets;

  /**
   * Radio groups are keyed by button name and created on the first addRadioButton.
   */
  private HashMap m_hmRadioButtonGroups = null;
  
  /**
   * This stays null until addControlName is first called. A null list means no names are held.
   */
  protected List<String> m_alControlNames = null;
	
  /**
   *  Constructs a new <b>HtmlContainerWidget</b> object with the given <i>parent</i>.
   *
   * @param objParent Parent widget of this widget.
   */
  public HtmlContainerWidget(final HtmlContainerWidget objParent) throws InvalidParentWidgetException, InvalidChildWidgetException {
    super(objParent);

    // Text output is escaped by default.
    m_bAutoEscape = true;
  }

  public HtmlContainerWidget(final HtmlContainerWidget objParent, HtmlWidget after)
      throws InvalidParentWidgetException, InvalidChildWidgetException
  {
    super(objParent, after);
    // Text output is escaped by default.
    m_bAutoEscape = true;
  }

  /**
   *  Constructs a new <b>HtmlContainerWidget</b> object with no parent
   * (<u>null</u>).
   */
  public HtmlContainerWidget() {

    // Text output is escaped by default.
    m_bAutoEscape = true;
  }

  /**
   *  Sets the visibility of this object.
   *
   * @param bVisible If true, set visible otherwise set hidden
   * @return Returns the current object.
   */
  public HtmlWidget setVisible(final boolean bVisible) {
    super.setVisible(bVisible);

    // Visibility reaches the whole subtree, because each child's own setVisible recurses in turn.
    if (m_alChildrenWidgets != null) {
      for (Iterator it = getChildrenWidgets().iterator(); it.hasNext();)
      {
	    HtmlWidget w =(HtmlWidget)it.next();
	    w.setVisible(bVisible);
      }
    }
    return this;
  }
  
  public void hide (boolean hide) {
	if (hide) {
		this.setStyleAttribute("visibility", "hidden");
	} else {
		this.setStyleAttribute("visibility", null);
	}
  }

  /**
   *  Sets the visibility of this object.
   *
   * @param bVisible If true, set visible otherwise set hidden
   * @param w Object for which the visibility flag must be set.
   * @return Returns the current object.
   */
  public HtmlWidget setVisible(final HtmlWidget w, final boolean bVisible) {
    super.setVisible(w, bVisible);

    // The flag is passed to every child as well.
    if (m_alChildrenWidgets != null) {
      for (Iterator it = getChildrenWidgets().iterator(); it.hasNext();) {
        ( (HtmlWidget) it.next()).setVisible(w, bVisible);
      }
    }
    return this;
  }

  /**
   *  Sets the CSS class to apply to this object from the given <i>sClass</i>
   * and <i>extension</i> parameter.
   *
   * @param sClass Is the base class name
   * @param extension Is the extension applied to the base class name.<br>
   * Leave this parameters <b>null</b> to prevent it being appended to
   *      the base class name.
   * @return Returns the current object.
   */
  public HtmlContainerWidget setClassAttribute(String sClass, String extension)
  {
    // The extension is appended with no separator, so "row" and "Odd" give "rowOdd".
    if (extension != null) {
      return setClassAttribute(sClass + extension);
    } else
    {
      return setClassAttribute(sClass);
    }
  }

  /**
   *  Sets the CSS class to apply to this object
   *
   * @param sClass Is the class name to be applied to this object.
   * @return Returns the current object.
   */
  public HtmlContainerWidget setClassAttribute(String sClass)
  {
    super.setClassAttribute(sClass);
    return this;
  }

  /**
   *  Sets the value of the attribute <i>sName</i> to <i>sValue</i>.
   *
   * @param sName Name of the attribute to set.
   * @param sValue Value of the attribute to be set.
   * @return Returns the current object.
   * @see #setBooleanAttribute
   */
  public HtmlContainerWidget setAttribute(final String sName, final String sValue, final boolean bApplyToChildren)
      throws InvalidAttributeException {
    super.setAttribute(sName, sValue);

    // Containers receive the call with the flag still set, so the value reaches the whole subtree.
    // Leaf widgets get the plain setter.
    if (bApplyToChildren) {
      for (Iterator it = getChildrenWidgets().iterator(); it.hasNext();) {
        HtmlWidget objHtmlWidget = (HtmlWidget) it.next();
        if (objHtmlWidget instanceof HtmlContainerWidget) {
          ( (HtmlContainerWidget) objHtmlWidget).setAttribute(sName, sValue,
              bApplyToChildren);
        } else {
          objHtmlWidget.setAttribute(sName, sValue);
        }
      }
    }
    return this;
  }

  /**
   *  Sets the boolean attribute <i>sName</i> value to <i>bIsOn</i>.
   *
   * @param sName String containg the name of the boolean attribute to set.
   * @param bIsOn Is the flag describing if it should be turned on or off.
   * @return Returns the current object.
   * @see #setAttribute
   */
  public HtmlContainerWidget setBooleanAttribute(final String sName,
      final boolean bIsOn, final boolean bApplyToChildren)
      throws InvalidAttributeException {
    super.setBooleanAttribute(sName, bIsOn);
    // The flag reaches the subtree in the same way as in setAttribute.
    if (bApplyToChildren) {
      for (Iterator it = getChildrenWidgets().iterator(); it.hasNext();) {
        HtmlWidget objHtmlWidget = (HtmlWidget) it.next();
        if (objHtmlWidget instanceof HtmlContainerWidget) {
          ( (HtmlContainerWidget) objHtmlWidget).setBooleanAttribute(sName,
              bIsOn, bApplyToChildren);
        } else {
          objHtmlWidget.setBooleanAttribute(sName, bIsOn);
        }
      }
    }
    return this;
  }

  /**
   *  Returns the number of children HtmlWidgets to this object.
   *
   * @return Integer with the number of child HtmlWidgets.
   */
  public int getChildrenCount() {
    if (m_alChildrenWidgets != null) {
      return m_alChildrenWidgets.size();
    } else {
      return 0;
    }
  }

  /**
   *  Returns the list of HtmlWidget children added to this object.
   *
   * @return List of the HtmlWidget children. An empty collection if no child has
   *      been addded.
   */
  public List<HtmlWidget> getChildrenWidgets() {
    // While children exist, this returns the live list, so changes to it change this container.
    // Otherwise it returns a fresh empty list, and adding to that attaches nothing.
    if (m_alChildrenWidgets != null) {
      return m_alChildrenWidgets;
    } else {
      return new GapList(0);
    }
  }

  /**
   *  Searches in the list of children HtmlWidget for a specific one.
   *
   * @param objHtmlWidget HtmlWidget to search for.
   * @return Integer with the index in the list of this child HtmlWidget, -1 if it
   *      could not be found.
   */
  public int indexOfChildWidget(final HtmlWidget objHtmlWidget) {
    if (m_alChildrenWidgets != null) {
      // If the widget was added more than once, this is the index of its last occurrence.
      return m_alChildrenWidgets.lastIndexOf(objHtmlWidget);
    } else {
      return -1;
    }
  }

  /**
   *  Returns the child widget at the given <i>Index</i>
   *
   * @param nIndex Index of the child widget to be retrieved.
   * @return The child widget or <b>null</b> if nor child widget could be found.
   */
  public HtmlWidget getChildWidget(final int nIndex) {
    // An index at or past the child count returns null instead of throwing.
    if (m_alChildrenWidgets != null && nIndex < m_alChildrenWidgets.size() ) {
      return (HtmlWidget)(Object) m_alChildrenWidgets.get(nIndex);
    } else {
      return null;
    }
  }

  /**
   *  Swaps two of the children HtmlWidget positions.
   *
   * @param nFirstPosition Index of the first child HtmlWidget to swap.
   * @param nSecondPosition Index of the second child widget to swap.
   * @return Returns the current object.
   * @see #insertHtmlWidget
   */
  public HtmlContainerWidget swapHtmlWidgets(final int nFirstPosition, final int nSecondPosition) {
	// Positions past the last child are lowered to its index before swapping. Swapping is done with two
	// remove/add pairs. For example, swapping 0 and 2 in [A,B,C,D] goes [A,B,D], [C,A,B,D],
	// [C,B,D], [C,B,A,D].
	int cc = getChildrenCount();
	int firstPosition = nFirstPosition;
	if (firstPosition > cc - 1) {
		firstPosition = cc - 1;
	}
	int secondPosition = nSecondPosition;
	if (secondPosition > cc - 1) {
		secondPosition = cc - 1;
	}
    if (m_alChildrenWidgets == null || firstPosition == secondPosition) {
      // Nothing to do
      return this;
    } else if (firstPosition < secondPosition) {
      // Move the second element in front of the first one, then move the
      // first element (now at position1+1) to position2
      final HtmlWidget objSecondWidget = (HtmlWidget)(Object)m_alChildrenWidgets.remove(secondPosition);
      m_alChildrenWidgets.add(firstPosition, objSecondWidget);
      final HtmlWidget objFirstWidget = (HtmlWidget)(Object)m_alChildrenWidgets.remove(firstPosition + 1);
      m_alChildrenWidgets.add(secondPosition, objFirstWidget);
    } else {
      // Do similar to above, but the other way around:
      // move the first element in front of the second one, then move the
      // second element (now at position2+1) to position1
      final HtmlWidget objFirstWidget = (HtmlWidget)(Object)m_alChildrenWidgets.remove(firstPosition	);
      m_alChildrenWidgets.add(secondPosition, objFirstWidget);
      final HtmlWidget objSecondWidget = (HtmlWidget)(Object)m_alChildrenWidgets.remove(secondPosition + 1);
      m_alChildrenWidgets.add(firstPosition, objSecondWidget);
    }
    return this;
  }

  public boolean isChildWidget(final HtmlWidget objHtmlWidget) {
    if (m_alChildrenWidgets != null) {
      return m_alChildrenWidgets.lastIndexOf(objHtmlWidget) != -1;
    } else {
      return false;
    }
  }

  public HtmlContainerWidget appendChild(final HtmlWidget objHtmlWidget)
      throws NotEqualsHtmlFormException, InvalidChildWidgetException {
    // A null widget is ignored. The child's changeParent does the attaching.
    if (objHtmlWidget != null) {
      objHtmlWidget.changeParent(this);
    }
    return this;
  }
  
  public HtmlContainerWidget appendChild(final HtmlWidget objHtmlWidget, int pos)
          throws NotEqualsHtmlFormException, InvalidChildWidgetException
  {
    insertChild(objHtmlWidget, pos);
    return this;
  }

  protected HtmlContainerWidget insertChild(final HtmlWidget objHtmlWidget,
  		int nPosition)
  		throws NotEqualsHtmlFormException, InvalidChildWidgetException {
  	objHtmlWidget.changeParent(this, nPosition);
  	return this;
  }

  protected HtmlContainerWidget addHtmlWidget(final HtmlWidget objHtmlWidget)
      throws InvalidChildWidgetException {
    isValidChildWidget(objHtmlWidget);
    if (m_alChildrenWidgets == null) {
      m_alChildrenWidgets = new GapList();
    }
    m_alChildrenWidgets.add(objHtmlWidget);
    return this;
  }

  protected HtmlContainerWidget addHtmlWidget(final HtmlWidget objHtmlWidget, final HtmlWidget after)
      throws InvalidChildWidgetException {
    isValidChildWidget(objHtmlWidget);
    if (m_alChildrenWidgets == null) {
      m_alChildrenWidgets = new GapList();
    }
    // A null after appends at the end. Otherwise the widget is placed through appendChild at the
    // index of after.
    if (after != null) {
      appendChild(objHtmlWidget, indexOfChildWidget(after));
    } else {
      m_alChildrenWidgets.add(objHtmlWidget);
    }
    return this;
  }
  
  protected HtmlContainerWidget addHtmlWidget(final HtmlWidget objHtmlWidget, final int pos)
      throws InvalidChildWidgetException {
    isValidChildWidget(objHtmlWidget);
    if (m_alChildrenWidgets == null) {
      m_alChildrenWidgets = new GapList();
    }
    // A negative position appends at the end. Any other position goes through appendChild and
    // changeParent.
    if (pos >= 0) {
      appendChild(objHtmlWidget, pos);
    } else {
      m_alChildrenWidgets.add(objHtmlWidget);
    }
    return this;
  }

  /**
   * Inserts the given HtmlWidget inside the current list
   * of child HtmlWidgets at the specified position.
   *
   * @param objHtmlWidget HtmlWidget to be added.
   * @param nPosition Position in the current list where HtmlWidget
   *  will be added.
   * @return the current object
   * @throws InvalidChildWidgetException
   */
  public HtmlContainerWidget insertHtmlWidget(final HtmlWidget objHtmlWidget, int nPosition)
  	throws InvalidChildWidgetException
  {
  	isValidChildWidget(objHtmlWidget);
    if (m_alChildrenWidgets == null) {
      m_alChildrenWidgets = new GapList();
    }
    // Insertion follows the List contract, so nPosition must lie between 0 and the child count.
    m_alChildrenWidgets.add(nPosition, objHtmlWidget);
    return this;
  }

  /**
   * Checks a widget before it is added as child; accepts every widget here.
   *
   * @throws InvalidChildWidgetException
   */
  protected HtmlContainerWidget isValidChildWidget(final HtmlWidget objHtmlWidget)
      throws InvalidChildWidgetException {
    return this;
  }

  /**
   * Remove the given HtmlWidget from the list of child HtmlWidgets.
   *
   * @param objHtmlWidget HtmlWidget to be removed.
   * @return Returns HtmlWidget removed, <b>null</b> otherwise.
   */
  public HtmlWidget removeHtmlWidget(final HtmlWidget objHtmlWidget) {
    if (m_alChildrenWidgets != null) {
      // Only the last occurrence is removed. Null is returned when the widget is not a child.
      int nIdx = m_alChildrenWidgets.lastIndexOf(objHtmlWidget);
      if (nIdx >= 0) {
        return (HtmlWidget)(Object) m_alChildrenWidgets.remove(nIdx);
      }
    }
    return null;
  }
  
  public HtmlWidget removeHtmlWidgetsByClass(final String className) {
	    if (m_alChildrenWidgets != null) {
	      // Walking backwards keeps the indexes still to be visited valid while entries are
	      // removed. This method always returns null.
	      for (int i = m_alChildrenWidgets.size()-1; i >=0; i--) {
	    	  HtmlWidget aChild = (HtmlWidget)(Object) m_alChildrenWidgets.get(i);
		      if (aChild.hasClass(className)) {
		    	  m_alChildrenWidgets.remove(i);
		      }
	      }
	    }
	    return null;
	  }

  public HtmlWidget removeHtmlWidgetsByTag(final String name) {
    if (m_alChildrenWidgets != null) {
      // The loop runs backwards for the same reason as above. It always returns null.
      for (int i = m_alChildrenWidgets.size()-1; i >=0; i--) {
    	  HtmlWidget aChild = (HtmlWidget)(Object) m_alChildrenWidgets.get(i);
	      if (aChild.getTagName().equals(name)) {
	    	  m_alChildrenWidgets.remove(i);
	      }
      }
    }
    return null;
  }

  /**
   * Removes all children HtmlWidgets from this container widget.
   *
   * @return Returns the current object.
   */
  public HtmlContainerWidget removeAllHtmlWidgets() {
    // The list instance is kept, so later adds reuse it.
    if (m_alChildrenWidgets != null) {
      m_alChildrenWidgets.clear();
    }
    return this;
  }

  /**
   *  Replace HtmlWidget
   *
   * @param original
   * @param replacment
   * @return Returns the current object.
   */
  public HtmlContainerWidget replaceHtmlWidget(final HtmlWidget original,
      final HtmlWidget replacment) {
    if (m_alChildrenWidgets != null) {
      // The last occurrence is replaced at the same index, and an absent original leaves the list
      // unchanged. Only the list entry changes; the replacement's parent is not set here.
      int nIdx = m_alChildrenWidgets.lastIndexOf(original);
      if (nIdx >= 0) {
        m_alChildrenWidgets.remove(nIdx);
        m_alChildrenWidgets.add(nIdx, replacment);
      }
    }
    return this;
  }

  public void destroy()
  {
	  List childs = getChildrenWidgets();
	  // Children are destroyed before this widget. Walking from the end means no sibling is
	  // skipped if destroying a child removes it from this list.
	  for (int c=childs.size()-1;c>=0;c--)
	  {
		  HtmlWidget childWidget =(HtmlWidget)childs.get(c);
		  childWidget.destroy();
	  }
	  super.destroy();
  }
  
  
  /**
   * Prints this object, or its children if it has any.
   *
   * @param objWriter PrintWriter to which to print this widget.
   * @param nOutputType For XML or HTML output. Possible values: <br>
   *      HtmlWidget.OUTPUT_HTML for HTML output.<br>
   *      HtmlWidget.OUTPUT_XML for XML output.<br>
   * @param filter Optional filter; filtered elements are not printed.
   */
  public void printHtml(final PrintWriter objWriter, final int nOutputType, HtmlPrintFilter filter) throws IOException
  {
    //If this element isn't visible or hiden, don't print
	if (filter != null && filter.filterElement(this)) {
		return;
	} else if (!isHideOutput() && isVisible())
    {
      // When children exist, they are printed instead of this widget's own text. The text is
      // printed only if there are no children.
      if (m_alChildrenWidgets != null && !m_alChildrenWidgets.isEmpty())
      {
        printHtml(objWriter, nOutputType, m_alChildrenWidgets, filter);
      } else
      {
         printHtml(objWriter, nOutputType, getText(), isAutoEscape(), filter);
      }
    }
  }
  
  /**
   * Returns String of all subwidgets
   * @param nOutputType
   * @param withLF
   * @return
   */
  public String childsToString(final int nOutputType, final boolean withLF) {
	  ByteArrayOutputStream objStream = new ByteArrayOutputStream();
	  PrintWriter objWriter = null;
	  // With withLF the output goes through a plain auto-flushing PrintWriter, otherwise through
	  // LFPrintWriter. No filter is applied.
	  if (withLF) {
		  objWriter = new PrintWriter(objStream, true);
	  } else {
		  objWriter = new LFPrintWriter(objStream, true, null);
	  }
	  try {
		  printHtmlChilds(objWriter, nOutputType, null);
		  objWriter.flush();
	  } catch (IOException ie) {
		  //cant be ..
	  }
	  // The stream is written and read back with the platform default charset.
	  return objStream.toString();
  }
  
  /**
   * Print childs
   * @param objWriter
   * @param nOutputType
   * @throws IOException
   */
  protected void printHtmlChilds(final PrintWriter objWriter, final int nOutputType, HtmlPrintFilter filter) throws IOException {
	  if (filter != null && filter.filterElement(this)) {
			return;
	  }
	  // Own text is printed only when forced. It goes before the children unless isTextOutAtEnd,
	  // and after them otherwise. It is escaped only while auto-escape is on.
	  if (isForceTextOut() && !isTextOutAtEnd()) {
		  if (getText() != null) { 
			  if (isAutoEscape()) {
				  objWriter.print(HtmlUtils.htmlSpecialChars(getText()));
			  } else {
				  objWriter.print(getText());
			  }
		  }
	  }
	  final List<HtmlElement> _last = new ArrayList<HtmlElement>();

	  for (Iterator it = getChildrenWidgets().iterator(); it.hasNext();) {
		  final HtmlElement objElement = (HtmlElement) it.next();
		  // Children marked print-last are held back and printed, in order, after all other
		  // children.
		  if (objElement.isPrintLast()) {
			  _last.add(objElement);
		  } else {
			  objElement.printHtml(objWriter, nOutputType, filter);
		  }
	  }
	  for (final HtmlElement objLast : _last) {
		  objLast.printHtml(objWriter, nOutputType, filter);
	  }

	  if (isForceTextOut() && isTextOutAtEnd()) {
		  if (getText() != null) { 
			  if (isAutoEscape()) {
				  objWriter.print(HtmlUtils.htmlSpecialChars(getText()));
			  } else {
				  objWriter.print(getText());
			  }
		  }
	  }
  }

  /**
   *  Prints this object with the given writer and output type.
   *
   * @param objWriter JspWriter to which to print this widget.
   * @param nOutputType For XML or HTML output. Possible values:
   *			<br>HtmlWidget.OUTPUT_HTML for HTML output.
   *			<br>HtmlWidget.OUTPUT_XML for XML output.
   */ 
  public void printHtml(final JspWriter objWriter, final int nOutputType) throws IOException {
    // This variant takes no filter, so every visible child is printed.
    if (!isHideOutput() && isVisible()) {
      if (m_alChildrenWidgets != null && !m_alChildrenWidgets.isEmpty()) {
        printHtml(objWriter, nOutputType, m_alChildrenWidgets);
      } else {
        printHtml(objWriter, nOutputType, getText(), isAutoEscape());
      }
    }
  }

  protected HtmlRadioButtonGroup getRadioButtonGroup(final String sGroupName) {
    if (m_hmRadioButtonGroups != null)
    {
      return (HtmlRadioButtonGroup)m_hmRadioButtonGroups.get(sGroupName);
    }
	return null;
  }

  protected void removeRadioButton(final HtmlRadioButton objRadioButton) {
    if (m_hmRadioButtonGroups != null && m_hmRadioButtonGroups.containsKey(objRadioButton.getName())) {
      HtmlRadioButtonGroup objRadioButtonGroup = (HtmlRadioButtonGroup)m_hmRadioButtonGroups.get(objRadioButton.getName());

      objRadioButtonGroup.removeRadioButton(objRadioButton);

      // Once a group has no buttons left, the group and its control name are both released, so the
      // name can be used again.
      if (objRadioButtonGroup.getRadioButtonsCount() == 0) {
        m_hmRadioButtonGroups.remove(objRadioButton.getName());
        removeControlName(objRadioButton.getName());
      }
    }
  }

  /**
   * The first button with a given name creates its group and claims the name as a control name.
   * Later buttons with that name join the existing group.
   */
  protected void addRadioButton(final HtmlRadioButton objRadioButton) throws InvalidControlNameException {
    if (objRadioButton.getName() == null || objRadioButton.getName().length() == 0) {
      throw new InvalidControlNameException("Cannot have a null control name.");
    }
    if (m_hmRadioButtonGroups == null) {
      m_hmRadioButtonGroups = new HashMap(5);
    }
    if (m_hmRadioButtonGroups.containsKey(objRadioButton.getName())) {
      HtmlRadioButtonGroup objRadioButtonGroup = (HtmlRadioButtonGroup)m_hmRadioButtonGroups.get(objRadioButton.getName());
      objRadioButtonGroup.addRadioButton(objRadioButton);
    } else {
      // A new group may not take a name already claimed by some other control.
      if (containsControlName(objRadioButton.getName())) {
        throw new InvalidControlNameException("Cannot have a duplicate control name: " + objRadioButton.getName());
      }
      addControlName(objRadioButton.getName());
      HtmlRadioButtonGroup objRadioButtonGroup = new HtmlRadioButtonGroup(objRadioButton.getName());
      objRadioButtonGroup.addRadioButton(objRadioButton);
      m_hmRadioButtonGroups.put(objRadioButton.getName(), objRadioButtonGroup);
    }
  }

  protected void removeControlName(final String sName) {
    if (m_alControlNames != null) {
      int nIdx = m_alControlNames.lastIndexOf(sName);

      if (nIdx != -1) {
        m_alControlNames.remove(nIdx);
      }
    }
  }

  protected void addControlName(final String sName) {
    if (m_alControlNames == null) {
      m_alControlNames = new GapList();
    }
    int nIdx = m_alControlNames.lastIndexOf(sName);

    if (nIdx != -1) {
      m_alControlNames.remove(nIdx);
    }
    m_alControlNames.add(sName);
  }

  /**
   * A null list counts as containing no names.
   */
  protected boolean containsControlName(final String name) {
    return m_alControlNames != null && m_alControlNames.lastIndexOf(name) != -1;
  }

  
  /**
   * use this function to find an child widget with a given classname
   * @param className
   * @return a child widget with the given classname. looks in all levels of child.
   */
  public HtmlWidget getChild(final String className) {
	  // This is a depth-first search that checks this widget first, then each container child's
	  // subtree in order. A non-container child is never tested itself, so it cannot match.
	  if (hasClass(className)) {
		  return this;
	  }
	  int cc = getChildrenCount();
	  if (cc > 0) {
		  for (int i=0;i<cc;i++) {
			  HtmlWidget widget = (HtmlWidget)(Object) getChildrenWidgets().get(i);
			  if (widget instanceof HtmlContainerWidget) {
				  HtmlWidget found =((HtmlContainerWidget) widget).getChild(className);
				  if (found != null) {
					  return found;
				  }
			  }
		  }
	  }
	  return null;
	  
  }

  /**
   * use this function to find an child widget with a given id
   * @param id
   * @return a child widget with the given id. looks in all levels of child.
   */
  public HtmlWidget getChildById(final String id) {
	  // IDs are compared ignoring case. As in getChild, only container children are descended
	  // into, and a leaf's ID is never checked.
	  if (getID() != null && getID().equalsIgnoreCase(id)) {
		  return this;
	  }
	  int cc = getChildrenCount();
	  if (cc > 0) {
		  for (int i=0;i < cc;i++) {
			  HtmlWidget widget = (HtmlWidget)(Object) getChildrenWidgets().get(i);
			  if (widget instanceof HtmlContainerWidget) {
				  HtmlWidget found =((HtmlContainerWidget) widget).getChildById(id);
				  if (found != null) {
					  return found;
				  }
			  }
		  }
	  }
	  return null;
	  
  }

  /**
   * use this function to find an child widget with a given id
   * @param id
   * @param recursive if true, deeper levels of child are searched too
   * @return a child widget with the given id. looks in the direct children only,
   *      unless recursive is set.
   */
  public HtmlWidget getChildById(final String id, final boolean recursive) {
	  if (getID() != null && getID().equalsIgnoreCase(id)) {
		  return this;
	  }
	  int cc = getChildrenCount();
	  if (cc > 0) {
		  for (int i=0;i < cc;i++) {
			  HtmlWidget widget = (HtmlWidget)(Object) getChildrenWidgets().get(i);
			  // Every direct child's ID is checked here, leaves included. Deeper levels are
			  // searched only when recursive is set, each child's subtree before the next sibling.
			  if (widget.getID() != null && widget.getID().equalsIgnoreCase(id)) {
					  return widget;
			  } 
			  if (recursive && widget instanceof HtmlContainerWidget) {
				  HtmlWidget found =((HtmlContainerWidget) widget).getChildById(id, recursive);
				  if (found != null) {
					  return found;
				  }
			  }
		  }
	  }
	  return null;
	  
  }


  
  /**
   * use this function to find an child widget with a given value attribute
   * @param value
   * @return a child widget with the given value. looks in all levels of child.
   */
  public HtmlWidget getChildByValue(final String value) {
	  return getChildByAttribute("value", value);
  }

  /**
   * use this function to find an child widget with a given attribute value
   * @param name
   * @param value
   * @return a child widget with the given attribute value. looks in all levels of child.
   */
  public HtmlWidget getChildByAttribute(final String name, final String value) {
	  return getChildByAttribute(name, value, true);
  }

  /**
   * use this function to find an child widget with a given attribute
   * @param name
   * @param value
   * @param checkValue if false, any widget having the attribute matches
   * @return a child widget with the given attribute. looks in all levels of child.
   */
  public HtmlWidget getChildByAttribute(final String name, final String value, final boolean checkValue) {
	  // When checkValue is false, any non-null value of the attribute matches. Otherwise values
	  // are compared ignoring case, so a null value never matches.
	  String attribValue = getAttribute(name); 
	  if (attribValue != null && (!checkValue || attribValue.equalsIgnoreCase(value))) {
		  return this;
	  }
	  int cc = getChildrenCount();
	  if (cc > 0) {
		  for (int i=0;i < cc;i++) {
			  HtmlWidget widget = (HtmlWidget)(Object) getChildrenWidgets().get(i);
			  // Null entries in the child list are skipped.
			  if (widget != null) {
				  attribValue = widget.getAttribute(name);
				  if (attribValue != null && (!checkValue || attribValue.equalsIgnoreCase(value))) {
					  return widget;
				  }
				  if (widget instanceof HtmlContainerWidget) {
					  HtmlWidget found =((HtmlContainerWidget) widget).getChildByAttribute(name, value, checkValue);
					  if (found != null) {
						  return found;
					  }
				  }
			  }
		  }
	  }
	  return null;	  
  }

  /**
   * use this function to find an child widget with a given tag name
   * @param name
   * @return a child widget with the given tag name. looks in all levels of child.
   */
  public HtmlWidget getChildByTagName(final String name) {
	  // Tag names are compared case-sensitively. Only container children are descended into.
	  if (getTagName() != null && getTagName().equals(name)) {
		  return this;
	  }
	  int cc = getChildrenCount();
	  if (cc > 0) {
		  for (int i=0;i < cc;i++) {
			  HtmlWidget widget = (HtmlWidget)(Object) getChildrenWidgets().get(i);
			  if (widget instanceof HtmlContainerWidget) {
				  HtmlWidget found =((HtmlContainerWidget) widget).getChildByTagName(name);
				  if (found != null) {
					  return found;
				  }
			  }
		  }
	  }
	  return null;	  
}

  public boolean isInputElement() {
    return false;
  }

  public HtmlContainerWidget setID(String sID) {
    super.setID(sID);
    return this;
  }

  public HtmlContainerWidget setName(String name) {
    super.setName(name);
    return this;
  }

  public HtmlContainerWidget setText(String sText) {
    super.setText(sText);
    return this;
  }

  public HtmlContainerWidget setText(String sText, boolean forceOutput) {
	setText(sText);
	setForceTextOut(forceOutput);
	return this;
  }

  public HtmlContainerWidget setText(String sText, boolean forceOutput, boolean escape) {
	  // The text is set first, then force-output, then escaping.
	  setText(sText, forceOutput);
	  setAutoEscape(escape);
	  return this;
	  }

  public HtmlContainerWidget setTitle(String title) {
    super.setTitle(title);
    return this;
  }

  public HtmlContainerWidget setStyleAttribute(String sName, String sValue)
                                                 throws InvalidAttributeException {
    super.setStyleAttribute(sName, sValue);
    return this;
  }

  public HtmlContainerWidget setAttribute(String sName, String sValue)
                                                 throws InvalidAttributeException {
    super.setAttribute(sName, sValue);
    return this;
  }

  public HtmlContainerWidget setOnClick(String sOnClick) {
    super.setOnClick(sOnClick);
    return this;
  }

  public HtmlContainerWidget setFor(String forValue) {
    super.setAttribute("for", forValue);
    return this;
  }

  public HtmlContainerWidget setOnDblClick(String sOnDblClick) {
    super.setOnDblClick(sOnDblClick);
    return this;
  }

  public HtmlContainerWidget setOnKeyDown(String sOnKeyDown) {
    super.setOnKeyDown(sOnKeyDown);
    return this;
  }

  public HtmlContainerWidget setOnKeyPress(String sOnKeyPress) {
    super.setOnKeyPress(sOnKeyPress);
    return this;
  }

  public HtmlContainerWidget setOnKeyUp(String sOnKeyUp) {
    super.setOnKeyUp(sOnKeyUp);
    return this;
  }

  public HtmlContainerWidget setOnMouseDown(String sOnMouseDown) {
    super.setOnMouseDown(sOnMouseDown);
    return this;
  }

  public HtmlContainerWidget setOnMouseMove(String sOnMouseMove) {
    super.setOnMouseMove(sOnMouseMove);
    return this;
  }

  public HtmlContainerWidget setOnMouseOut(String sOnMouseOut) {
    super.setOnMouseOut(sOnMouseOut);
    return this;
  }

  public HtmlContainerWidget setOnMouseOver(String sOnMouseOver) {
    super.setOnMouseOver(sOnMouseOver);
    return this;
  }

  public HtmlContainerWidget setOnMouseUp(String sOnMouseUp) {
    super.setOnMouseUp(sOnMouseUp);
    return this;
  }

  public HtmlContainerWidget setAutoEscape(boolean bAutoEscape) {
    super.setAutoEscape(bAutoEscape);
    return this;
  }

  public HtmlContainerWidget appendClassAttribute(String className)
  {
	super.appendClassAttribute(className);
	return this;
  }
  
}
