/*
 * Models a link tag as a container widget whose start and end tags are both "link". Its setters
 * write rel, href and type into the attribute map. setUseEndTag turns the closing tag on or off by
 * setting or clearing the end tag name.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

public class HtmlLink extends HtmlUnrestrictedContainerWidget
{
   private static final String TAG_NAME = "link";

   public HtmlLink(HtmlContainerWidget objParent) throws InvalidParentWidgetException,
                                                              InvalidChildWidgetException
   {
      super(objParent);

      m_sEndTag = TAG_NAME;
      m_sStartTag = TAG_NAME;
   }

   public HtmlLink() throws InvalidParentWidgetException,
                                      InvalidChildWidgetException
   {
      super();

      m_sEndTag = TAG_NAME;
      m_sStartTag = TAG_NAME;
   }

   public void setRel( String rel )
   {
      setAttribute( "rel", rel );
   }
   public void setHref( String href )
   {
      setAttribute( "href", href );
   }
   public void setType( String type )
   {
      setAttribute( "type", type );
   }
   public void setUseEndTag( boolean useEndTag )
   {
      if( useEndTag )
      {
         // Setting this to true copies whatever start tag name is current at the time of the call.
         m_sEndTag = m_sStartTag;
      }
      else
      {
         m_sEndTag = null;
      }
   }
}
