package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidControlNameException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentElementException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class representing the &lt;SELECT&gt; tag
 *
 */
public class HtmlListBox extends HtmlControlContainerWidget
{
   /**
    * Only stored and returned in this class.
    */
   private boolean _isRemote=false;
	/**
	 * Main constructor
	 *
	 * @param	objParent	Parent element containing this HtmlListBox,
	 *						cannot be null
	 * @param	controlName		control name that will be submitted with HTML
	 *
	 */
	public HtmlListBox( HtmlContainerWidget objParent, String controlName )
				throws InvalidControlNameException,
						InvalidParentWidgetException,
						InvalidChildWidgetException
	{
		super( objParent, controlName, false );
		m_sStartTag = "select";
		m_sEndTag = "select";
	}

	/**
	 * tagName replaces select for both the start and end tag.
	 */
	public HtmlListBox( HtmlContainerWidget objParent, String tagName, String controlName )
				throws InvalidControlNameException,
						InvalidParentWidgetException,
						InvalidChildWidgetException
	{
		super( objParent, controlName, false );
		m_sStartTag = tagName;
		m_sEndTag = tagName;
	}
   protected List<HtmlWidget> getOptions()
   {
      return this.getChildrenWidgets();
   }	
   public IHtmlOptionItem[] addOptions(String[] sValues)
   {
   	// Each string serves as both option value and option text. The result has the same order as
   	// sValues.
   	IHtmlOptionItem[] ois = new IHtmlOptionItem[sValues.length];
   	int i = 0;
   	for (String value:sValues)  ois[i++] = addOption(value,value);
   	return ois;
   }
   public IHtmlOptionItem[] addOptions(Map sValues)
   {
   	// The order follows the map's entry-set iteration; keys become values and map values become
   	// texts.
   	IHtmlOptionItem[] ois = new IHtmlOptionItem[sValues.size()];
   	int i = 0;
      for( Iterator itrOptions = sValues.entrySet().iterator() ; itrOptions.hasNext() ; )
      {
      	Map.Entry aEntry = (Map.Entry) itrOptions.next();
      	ois[i++] = addOption(String.valueOf(aEntry.getKey()),String.valueOf(aEntry.getValue()));
      }
      return ois;
   }
    public IHtmlOptionItem addOption(String id,String value,String displayValue,String description,String image,String imageClass,boolean selected,boolean isInvalid,boolean isDisabled) 
   {
       HtmlOptionItem objOptionData = null;
       try
       {
          objOptionData = new HtmlOptionItem( this );
       } 
       catch( InvalidParentElementException ipee ) { }
       
       objOptionData.setID(id);
       objOptionData.setValue( value );
       objOptionData.setDesc(description);
       objOptionData.setImage(image);
       objOptionData.setImgClass(imageClass);
       objOptionData.setSelected(selected);
       objOptionData.setInvalid(isInvalid);
       objOptionData.setText(displayValue);
       objOptionData.setDisabled(isDisabled);
       
       return objOptionData;
   }
	/**
	 * Adds a new option to the end of list box
   *
	 * @param	sValue	Value for the new option that will be submitted with
	 *					the list box name
	 * @param	sOptionText	Non-HTML text for the new rendered option
	 *
	 */
	public HtmlOptionItem addOption( String sValue, String sOptionText )
	{
		// Appends at the end by making this list box the parent.
		return addOption(sValue,sOptionText,this);
	}
  public HtmlOptionItem addOption( String sValue, String sOptionText ,int pos)
	{
	  HtmlOptionItem objOptionData = null;
	   try
	   {
		  // The option is placed at pos instead of being appended.
		  objOptionData = new HtmlOptionItem( this ,pos);
	   } 
	   catch( InvalidParentElementException ipee ) { }
	   
	   objOptionData.setValue( sValue );
	   objOptionData.setText( sOptionText );
		
		return objOptionData;
	}
  public HtmlOptionItem addOption( String sValue, String sOptionText, HtmlContainerWidget parent )
	{
	  HtmlOptionItem objOptionData = null;
	   try
	   {
		  objOptionData = new HtmlOptionItem( parent );
	   } 
	   catch( InvalidParentElementException ipee ) { }
	   
	   objOptionData.setValue( sValue );
	   objOptionData.setText( sOptionText );
		
		return objOptionData;
	}
	/**
	 * Adds a new option group to the end of list box
   *
	 * @param	sValue	Value and label for the new option group
	 * @param	sOptionText	Non-HTML text for the new rendered option group
	 *
	 */
	public HTMLOptGroupItem addGroupOption( String sValue, String sOptionText )
	{
	  HTMLOptGroupItem objOptionData = null;
	   try
	   {
		  objOptionData = new HTMLOptGroupItem( this );
	   } 
	   catch( InvalidParentElementException ipee ) { }
	   
	   objOptionData.setValue( sValue );
	   objOptionData.setText( sOptionText );
	   // The group label is taken from sValue, not from sOptionText.
	   objOptionData.setLabel(sValue);
		
		return objOptionData;
	}
	/**
	 * Adds a new option to the end of list box
   *
	 * @param	id	ID for the new option
	 *
	 */
	public HtmlOptionItem addOption( String id )
	{
	  HtmlOptionItem objOptionData = null;
	  try
	  {
	    objOptionData = new HtmlOptionItem( this );
	  } 
	  catch( InvalidParentElementException ipee ) { }

	  objOptionData.setID(id);

	  return objOptionData;
	}
	/**
	 * Adds a new option to the named group, or to the end of list box
	 * if no group name is given
   *
	 * @param	groupName	Name of the group, may be null
	 * @param	sValue	Value for the new option that will be submitted with
	 *					the list box name
	 * @param	sOptionText	Non-HTML text for the new rendered option
	 *
	 */
	public HtmlOptionItem addGroupOption( String groupName,String sValue, String sOptionText )
	{
      HtmlOptionItem objOptionData=null;
      // The named group is created on first use. A null name puts the option at the top level of
      // the list box.
      if(groupName!=null)
      { 
        HTMLOptGroupItem item = addGroup(groupName);
        objOptionData = addOption(sValue,sOptionText,item); 
      }
      else
      {
        objOptionData = addOption(sValue,sOptionText); 
      }
		 
		return objOptionData;
	}

	/**
	 * Prints out HTML of the <CODE>HtmlListBox</CODE>.
   *
	 * @param	objWriter	Writer to which widget will generate its HTML
	 * @param	nOutputType	Output type for HTML page
	 *
	 */
	protected void printHtml( PrintWriter   objWriter,
							  int           nOutputType,
							  Collection    clChildElements,
                HtmlPrintFilter filter)
				throws java.io.IOException
	{
		super.printHtml( objWriter, nOutputType, clChildElements,filter );
	}

	/**
	 * Sets <CODE>multiple</CODE> attribute. Multiple selections can be made
   * when this is set
   *
	 * @param	bMultiple	boolean value
	 *
	 * @see #isMultiple()
	 */
	public void setMultiple( boolean bMultiple )
	{
		setBooleanAttribute( "multiple", bMultiple );
	}

	/**
	 * Returns <CODE>multiple</CODE> attribute
   *
	 * @return	<CODE>multiple</CODE> attribute value
   *
	 * @see #setMultiple( boolean )
	 */
	public boolean isMultiple()
	{
		return getBooleanAttribute( "multiple" );
	}

	/**
	 * Removes selection from all options
	 */
	public void clearSelections()
	{
		for( int i = 0; i < getChildrenCount(); i++ )
		{
			IHtmlOptionItem objOptionData = getOptionItem( i );
			objOptionData.clearSelection();
		}
	}

	public void clearOptions()
	{
      removeAllHtmlWidgets();
	}

	/**
	 * Return the index of the selected item or -1 if no item is selected
	 *
	 * @return	The index of the selected item or -1 if no item is selected
	 */
	public int getSelectedIndex()
	{
		// Returns the lowest selected index, even when several options are selected.
		for(int nIdx = 0; nIdx < getNumberOfOptions();  nIdx++)
		{
			if(isSelected(nIdx))
			{
				return nIdx;
			}
		}
		return -1;
	}

   /**
    * Returns the value of the selected item
    * @return String The value associated with the selected item.
    */
   public String getSelectedValue()
   {
		int nIdx = getSelectedIndex();

		if(nIdx >= 0)
		{
			return getOptionItem(nIdx).getValue();
		}
		return null;
   }

	/**
	 * Marks a specific option as selected or unselected
   *
	 * @param	nIndex		index of the item to be selected/unselected
	 * @param	bChecked	flag marking the <CODE>IHtmlOptionItem</CODE>
	 *						selection state (true for select, false for unselect)
	 *
	 */
	public void setSelected( int nIndex, boolean bChecked )
	{
		// Single selection: selecting clears all others first, while unselecting leaves them
		// unchanged.
		if( ( ! isMultiple() ) && bChecked )
		{
			clearSelections();
		}
		IHtmlOptionItem objOptionData = getOptionItem( nIndex );
		objOptionData.setSelected( bChecked );
	}

   public void setSelected( String sOptionValue, boolean bChecked )
   {
      if( ( ! isMultiple() ) && bChecked )
      {
         clearSelections();
      }
      // With single selection, earlier selections are already cleared even when no option matches
      // the value.
      if( sOptionValue != null )
      {
         HtmlOptionItem option = (HtmlOptionItem)getChildByValue( sOptionValue );
         if( option != null )
         {
           option.setSelected(bChecked);
         }
      }
   }
   public void setSelectedById( String id, boolean bChecked )
   {
      if( ( ! isMultiple() ) && bChecked )
      {
         clearSelections();
      }
      if( id != null )
      {
         HtmlOptionItem option = (HtmlOptionItem)getChildById( id, true );
         if( option != null )
         {
           option.setSelected( bChecked );
         }
      }
   }

	/**
	 * Gets the <CODE>selected</CODE> attribute for the option specified
	 * by index
   *
	 * @param	nIndex	index of the option checked
   *
	 * @return	<CODE>selected</CODE> attribute value (true for selected, false
	 *			for unselected)
	 */
	public boolean isSelected( int nIndex )
	{
		IHtmlOptionItem objOptionData = getOptionItem( nIndex );
		return objOptionData.isSelected();
	}

	/**
	 * Returns <CODE>size</CODE> attribute
   *
	 * @return	<CODE>size</CODE> attribute value
   *
	 * @see #setSize( String )
	 */
	public String getSize( )
	{
		return getAttribute( "size" );
	}

	/**
	 * Sets <CODE>size</CODE> attribute
   *
	 * @param	sSize	<CODE>size</CODE> attribute value
   *
	 * @see #getSize()
	 */
	public void setSize( String sSize )
	{
		setAttribute( "size", sSize );
	}

	/**
	 * Returns array of indicies
	 */
	public int[] getSelectedIndicies()
	{
      ArrayList alSelectedIndicies = new ArrayList();
		// Collects the indices first, then copies them into an int array sized to the exact count.
		for(int i = 0; i < getNumberOfOptions(); i++)
		{
			if(isSelected(i))
			{
				alSelectedIndicies.add(new Integer(i));
			}
		}
		int[] anSelectedIndicies = new int[alSelectedIndicies.size()];
		for(int i = 0; i < alSelectedIndicies.size(); i++)
		{
			anSelectedIndicies[i] = ((Integer)alSelectedIndicies.get(i)).intValue();
		}

		return anSelectedIndicies;
	}

	/**
	 * Returns array of values
	 */
    public String[] getSelectedValues()
    {
        int[] anSelectedIndicies = getSelectedIndicies();
		String[] asSelectedValues = new String[anSelectedIndicies.length];
		for(int i = 0; i < anSelectedIndicies.length; i++)
		{
			asSelectedValues[i] = getOptionItem(anSelectedIndicies[i]).getValue();
		}

		return asSelectedValues;
	}
	
	public HTMLOptGroupItem addToGroup( String grpName,HtmlOptionItem item )
	{
		HTMLOptGroupItem entries = addGroup(grpName);
		entries.addHtmlWidget(item);
		return entries;
	}
	public HTMLOptGroupItem addGroup( String grpName )
	{
		// Groups are found by their name attribute, so repeated calls with one name reuse the same
		// group.
		HTMLOptGroupItem entries = getGroup(grpName);
		if(entries==null)
		{
			entries = new HTMLOptGroupItem(this);
			entries.setName(grpName);
			entries.setAttribute("label", grpName);
			entries.setAutoEscape(false);
		}
		return entries;
	}
	public HTMLOptGroupItem getGroup( String grpName )
	{
		HTMLOptGroupItem entries = (HTMLOptGroupItem) getChildByAttribute("name",grpName);
		return entries;
	}
	public HTMLOptGroupItem removeGroup( String grpName )
	{
		HTMLOptGroupItem entries = (HTMLOptGroupItem) getChildByAttribute("name",grpName);
		removeHtmlWidget(entries);
		return entries;
	}
	public void removeFromGroup( String grpName,HtmlOptionItem item )
	{
		HTMLOptGroupItem entries = getGroup(grpName);
		if(entries!=null)
		{
			entries.removeHtmlWidget(item);
		}
	}
   /**
    * Always returns null in this class.
    */
   public JSONArray getOptionsAsJSON(JSONObject lookupParams)
   {
     return null;
   }
   public void setRemote(boolean isRemote)
   {
     this._isRemote = isRemote;
   }
   public boolean isRemote()
   {
     return _isRemote;
   }
	/**
	 * Overridden only to return this list box for chaining.
	 */
	public HtmlListBox removeAllHtmlWidgets()
	{
		super.removeAllHtmlWidgets();
	    return this;
	}
	public void removeOption(int nIndex)
	{
	   // remove(int) removes by index from the direct children, so an index outside the list
	   // throws.
	   this.getChildrenWidgets().remove(nIndex);
	}
	/**
	 * Returns the number of options added thus far
   *
	 * @return	Number of options in this <CODE>HtmlListBox</CODE>
	 */
	public int getNumberOfOptions()
	{
	// Counts all direct children, group elements included.
	return getChildrenCount();
	}

	/**
	 * Returns object representing the option with the specified index
	 *
	 * @param	nIndex	index of the <CODE>IHtmlOptionItem</CODE>
	 *
	 * @return	<CODE>IHtmlOptionItem</CODE> object stored as an option
	 *
	 * @see com.brirelin.objectivehtml.htmlwidget.IHtmlOptionItem
	 */
	public IHtmlOptionItem getOptionItem( int nIndex )
	{
		return (IHtmlOptionItem) getChildWidget( nIndex );
	}

	/**
	 * Returns object representing the option with the specified id
	 *
	 * @param	optID	id of the <CODE>IHtmlOptionItem</CODE>
	 *
	 * @return	<CODE>IHtmlOptionItem</CODE> object stored as an option
	 *
	 * @see com.brirelin.objectivehtml.htmlwidget.IHtmlOptionItem
	 */
	public IHtmlOptionItem getOptionItem(String optID)
	{
		return (IHtmlOptionItem) getChildById( optID, true );
	}

   public IHtmlOptionItem getOptionItemByValue(String value)
   {
     return (IHtmlOptionItem) getChildByValue(value);
   }
   
	/**
	 * Gets the index of the <CODE>IHtmlOptionItem</CODE> specified
	 *
	 * @param	objOptionItem	<CODE>IHtmlOptionItem</CODE> which index we
	 *							are looking for
   *
	 * @return	index of the <CODE>IHtmlOptionItem</CODE>
	 *
	 * @see com.brirelin.objectivehtml.htmlwidget.IHtmlOptionItem
	 */
	public int getOptionItemIndex( IHtmlOptionItem objOptionItem )
	{
		// Returns -1 for an item that is not a direct child, such as an option inside a group.
		return getChildrenWidgets().indexOf( objOptionItem );
	}
}
