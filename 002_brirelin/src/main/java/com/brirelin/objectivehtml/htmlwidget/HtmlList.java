/*
 * Builds a "ul" container and fills it with list items, either by adopting existing widgets or by
 * creating HtmlListItem children from strings. flatCopy duplicates the list's own fields but not
 * its child widgets.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.core.util.ArrayUtil;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

import java.util.List;

import org.magicwerk.brownies.collections.GapList;

public class HtmlList extends HtmlUnrestrictedContainerWidget
{
    public HtmlList( HtmlContainerWidget objParent ) throws InvalidParentWidgetException, InvalidChildWidgetException
    {
        super( objParent );

        m_sStartTag = "ul";
        m_sEndTag = "ul";
    }
    
    public HtmlList( ) throws InvalidParentWidgetException, InvalidChildWidgetException
    {
      super();

      m_sStartTag = "ul";
      m_sEndTag = "ul";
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
    public HtmlList flatCopy()
    {
      // The copy starts from the no-argument constructor. The parent reference is assigned
      // directly below, and child widgets are not carried over.
      HtmlList copy = new HtmlList();
      if( m_alControlNames != null )
      {
          // This cast requires m_alControlNames to be a GapList, and any other list type throws
          // ClassCastException.
          copy.m_alControlNames = ((GapList <String>)m_alControlNames).copy();
      }

      copy.m_bAutoEscape = m_bAutoEscape;
      copy.m_bDestroyed = m_bDestroyed;
      copy.m_bVisible = m_bVisible;
      // The attribute and style maps go through ArrayUtil.copy, while the parent and the strings
      // are assigned as they are.
      copy.m_hmAttributes = ArrayUtil.copy( m_hmAttributes );
      copy.m_objParentWidget = m_objParentWidget;
      copy.m_sEndTag = m_sEndTag;
      copy.m_sQuoteType = m_sQuoteType;
      copy.m_sStartTag = m_sStartTag;
      copy.m_sText = m_sText;
      copy.styleAttributes = ArrayUtil.copy(this.styleAttributes);
      return copy;
    }
    public HtmlList addAll(List<HtmlWidget> items)
    {
      // Widgets are added in list order through addHtmlWidget, and a null list throws
      // NullPointerException.
      for(int i = 0; i< items.size(); i++) {
        addHtmlWidget(items.get(i));  
      }
      return this;
    }
    public HtmlListItem add() {
      // The item is not added here; this list is passed to the HtmlListItem constructor as its
      // parent. The item is returned for the caller to fill.
      return new HtmlListItem(this);
    }
    public HtmlList addAll(String[] items)
    {
      for(int i = 0; i< items.length; i++) {
        // Each string becomes the text of a new item, in array order. For example, {"a","b"}
        // yields two items with texts "a" and "b".
        HtmlListItem item = new HtmlListItem(this);
        item.setText(items[i]);
      }
      return this;
    }
}
