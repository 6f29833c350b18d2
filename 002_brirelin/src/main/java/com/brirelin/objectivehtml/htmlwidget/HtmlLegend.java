/*
 * Renders a legend element whose body mixes child widgets with an optional line of label text
 * placed at a chosen child position. Both public printHtml methods first check visibility. They
 * then use the child-aware renderer when there are children or a label, and otherwise fall back to
 * the inherited text-only renderer. The label position _insertIndex is shared between the setters
 * and the renderers, and -1 or the child count puts the label after the last child.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.jsp.JspWriter;

public class HtmlLegend extends HtmlUnrestrictedContainerWidget
{
  private static final String LEGEND = "legend";
  private String _labelText;
  /**
   * A value of -1 means no position has been chosen, and the renderers treat it as after all
   * children. The one-argument setter replaces -1 with the current child count.
   */
  private int _insertIndex = -1;
  
  public HtmlLegend( HtmlContainerWidget objParent ) throws InvalidParentWidgetException, InvalidChildWidgetException
  {
    super( objParent );
    
    m_sStartTag = LEGEND;
    m_sEndTag = LEGEND;    
  }

  public String getTagName()
  {
    return m_sStartTag;
  }
  
  public void printHtml( PrintWriter objWriter, int nOutputType, HtmlPrintFilter filter )
      throws java.io.IOException
  {
    if( isVisible() )
    {
      // Because && binds tighter than ||, this reads as (has children) || (label set). A label
      // with no children therefore still goes through the child renderer, so the label is printed.
      if( this.m_alChildrenWidgets!=null && !this.m_alChildrenWidgets.isEmpty() || _labelText!=null )
      {
        printHtml( objWriter, nOutputType, m_alChildrenWidgets,filter);
      }
      else
      {
        printHtml( objWriter, nOutputType, getText(), isAutoEscape(), filter );
      }
    }
  }
  
  public void printHtml( JspWriter objWriter, int nOutputType )
  throws java.io.IOException
  {
    if( isVisible() )
    {
      if( this.m_alChildrenWidgets!=null && !this.m_alChildrenWidgets.isEmpty() || _labelText!=null )
      {
        printHtml( objWriter, nOutputType, m_alChildrenWidgets );
      }
      else
      {
        printHtml( objWriter,nOutputType,getText(), isAutoEscape() );
      }

    }
  }
  
  protected void printHtml( PrintWriter objWriter, int nOutputType, Collection clChildElements, HtmlPrintFilter filter )
  throws java.io.IOException
  {
    // A filter that rejects this element suppresses the whole legend, including its children and
    // its label.
    if( filter!=null && filter.filterElement( this ) )
    {
      return;
    }
    objWriter.println( genStartTag( nOutputType, filter ) );
    int index = 0;
    if( clChildElements != null )
    {
      for( Iterator itrElements = clChildElements.iterator() ;
           itrElements.hasNext() ; )
      {
        // The label is printed before the child at _insertIndex. For example, with children A and
        // B and a label at index 1, the output is A, label, B.
        if( index == _insertIndex && _labelText != null )
        {
            objWriter.println( _labelText );
        }
        HtmlElement objElement = ( HtmlElement ) itrElements.next();
        objElement.printHtml( objWriter, nOutputType, filter );
        index++;        
      }
    }
    
    // This covers the end position, which the loop never reaches. An index above the child count
    // matches neither check, so the label is not printed.
    if( ( _insertIndex==-1 || _insertIndex == getChildrenCount() ) && _labelText != null )
    {
      objWriter.println( _labelText );
    }
    
    objWriter.println( genEndTag( nOutputType ) );
  }
  
  protected void printHtml( JspWriter objWriter, int nOutputType, Collection clChildElements )
  throws java.io.IOException
  {
    // The JSP variant applies no filter and passes a null filter to genStartTag.
    objWriter.println( genStartTag( nOutputType, null ) );
    int index = 0;
    if( clChildElements != null )
    {
      for( Iterator itrElements = clChildElements.iterator() ;
           itrElements.hasNext() ; )
      {
        if( index == _insertIndex && _labelText != null )
        {
            objWriter.println( _labelText );
        }
        HtmlElement objElement = ( HtmlElement ) itrElements.next();
        objElement.printHtml( objWriter, nOutputType);
        index++;        
      }
    }
    
    if( ( _insertIndex==-1 || _insertIndex == getChildrenCount() )  && _labelText != null )
    {
      objWriter.println( _labelText );
    }
    
    objWriter.println( genEndTag( nOutputType ) );
  }
  public void setLegendLabelText(String labelText)
  {
    // The position is pinned to the current child count only if none was set yet. For example,
    // with 2 children the label sits at index 2, so a third child added later prints after the
    // label.
    if(_insertIndex==-1)  _insertIndex = getChildrenCount();
    _labelText = labelText; 
  }
  public void setLegendLabelText(String labelText,int insertIndex)
  {
    // The index is stored without a range check.
    _insertIndex = insertIndex;
    _labelText = labelText;
  }
  public String getLegendLabelText()
  {
    return _labelText;
  }
  public HtmlWidget setVisible(boolean bVisible)
  {
    return super.setVisible(bVisible);
  }
}
