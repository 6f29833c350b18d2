/*
 * Represents a list item container whose tag is "li" by default or any tag name passed in. It
 * provides align attribute accessors and a flatCopy that duplicates the item's own fields without
 * its children.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.core.util.ArrayUtil;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

import org.magicwerk.brownies.collections.GapList;

public class HtmlListItem extends HtmlUnrestrictedContainerWidget
{
    public HtmlListItem( HtmlContainerWidget objParent ) throws InvalidParentWidgetException, InvalidChildWidgetException
    {
        super( objParent );

        m_sStartTag = "li";
        m_sEndTag = "li";
    }
    /**
     * The given name is used for both the start tag and the end tag.
     */
    public HtmlListItem( HtmlContainerWidget objParent , String tagName) throws InvalidParentWidgetException, InvalidChildWidgetException
    {
        super( objParent );

        m_sStartTag = tagName;
        m_sEndTag = tagName;
    }
    public HtmlListItem( ) throws InvalidParentWidgetException, InvalidChildWidgetException
    {
      super();

      m_sStartTag = "li";
      m_sEndTag = "li";
    }

    /**
     * Get the <CODE>align</CODE> attribute that will be included followed
     * by the specified value
     *
     * @return      attribute value
     *
     */
    public String getAlign( )
    {
        return getAttribute( "align" );
    }

    /**
     * Sets <CODE>align</CODE> attribute to the value specified.
     *
     * @param    sAlign    <CODE>align</CODE> attribute value
     *
     */
    public void setAlign( String sAlign )
    {
        super.setAttribute( "align", sAlign );
    }
    public HtmlListItem flatCopy()
    {
      // The copy is built as an "li" item, and its tag names are then overwritten from this item,
      // so a custom tag name survives the copy. Child widgets are not copied.
      HtmlListItem copy = new HtmlListItem();
      if( m_alControlNames != null )
      {
          // This cast requires m_alControlNames to be a GapList, and any other list type throws
          // ClassCastException.
          copy.m_alControlNames = ((GapList <String>)m_alControlNames).copy();
      }

      copy.m_bAutoEscape = m_bAutoEscape;
      copy.m_bDestroyed = m_bDestroyed;
      copy.m_bVisible = m_bVisible;
      copy.m_hmAttributes = ArrayUtil.copy( m_hmAttributes );
      // The copy keeps the same parent reference as the source item.
      copy.m_objParentWidget = m_objParentWidget;
      copy.m_sEndTag = m_sEndTag;
      copy.m_sQuoteType = m_sQuoteType;
      copy.m_sStartTag = m_sStartTag;
      copy.m_sText = m_sText;
      copy.styleAttributes = ArrayUtil.copy(this.styleAttributes);
      return copy;
    }
    
}
