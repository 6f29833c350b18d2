/*
 * Implements an expression function that loads an XML resource from a URL and late-binds it into a
 * type. run takes (bindTo, url), (bindTo, url, innerXpath) or (bindTo, url, outerXpath,
 * innerXpath), checks the argument types and, when executing, calls bind. bind resolves the URL,
 * parses the document, optionally narrows it with the outer and inner XPath, and binds the chosen
 * element through DOMHelper.performLateBind. run then refreshes the type's DOM and visualizers and
 * pushes the outcome.
 */
package com.brirelin.core.jep;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.xpath.W3CXPathExecuterImpl;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BindResource extends SuperTypeNode
{
  public BindResource()
  {
    // JEP accepts any count here; run throws ParseException unless there are two to four
    // arguments.
    this.numberOfParameters = -1;
  }
  
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack)
                                                           throws ParseException
  {    
    checkStack(stack);
   
    int bindResult = -1;
    
    Object innerXpath;
    Object outerXpath;
    Object bindTo;
    Object url;
    
    // Arguments are popped last-first, so bindTo always comes first in the expression and url
    // second, with any XPath arguments after them.
    switch (curNumberOfParameters) {
    case 2:
        url = stack.pop();
        bindTo = stack.pop();
        
        if ( !(url instanceof String) ||
             !(bindTo instanceof Type) )
        {
          throw new ParseException(getClass() + " Invalid parameter type");
        } 
        // Type checks run before this test, so a malformed call fails even when the evaluator is
        // not executing.
        if ( communicator.isExecute() )
        {
          bindResult = bind( url.toString() , (Type) bindTo, null, null);
        }
      break;
    case 3:
        innerXpath = stack.pop();
        url = stack.pop();
        bindTo = stack.pop();
        
        if ( !(url instanceof String) ||
             !(bindTo instanceof Type) ||
             !(innerXpath instanceof String))
        {
          throw new ParseException(getClass() + " Invalid parameter type");
        } 
        
        if ( communicator.isExecute() )
        {
          bindResult = bind( url.toString() , (Type) bindTo, innerXpath.toString(), null);
        }
      break;
    case 4:
        innerXpath = stack.pop();
        outerXpath = stack.pop();
        url = stack.pop();
        bindTo = stack.pop();
        
        if ( !(url instanceof String) ||
             !(bindTo instanceof Type) ||
             !(innerXpath instanceof String) || 
             !(outerXpath instanceof String) )
        {
          throw new ParseException(getClass() + " Invalid parameter type");
        } 
        
        if ( communicator.isExecute() )
        {
          bindResult = bind( url.toString() , (Type) bindTo, innerXpath.toString(), outerXpath.toString());
        }
      break;
    default:
      throw new ParseException(getClass() + " Invalid parameter type");
    }
    
    
    // bind returns 1 on success and 0 on failure, which may still have cleared the binding, so
    // whenever it ran the DOM is refreshed, and true is pushed only for a success.
    // Outside execution bindResult stays -1 and false is pushed.
    if ( bindResult >= 0 )
    {
      ((Type)bindTo).getDOM().reApplyLostComponents();
      TypeVisualizerFactory.getInstance().populateAllVisualizerForType((Type) bindTo);
      stack.push( bindResult > 0 ? SuperTypeNode.isTrue : SuperTypeNode.isFalse );

    }
    else
    {
      stack.push( SuperTypeNode.isFalse );
    }
  }

  /**
   * Returns 1 when an element was late-bound and 0 otherwise; a null target returns 0 at once.
   * Load, parse and XPath errors are logged, not thrown, and also yield 0.
   */
  public static int bind(String resUrl, Type bindTo, String innerXpath, String outerXpath)
  {
    int result = 0;     
    if (( null != bindTo ))
    {
      URL url;
      try 
      {
        // An absolute URL is tried first; a malformed one is resolved through URLHelper.getUserURL
        // instead.
        url = new URL( resUrl );
      }
      catch ( MalformedURLException e1 ) 
      {
       url = URLHelper.getUserURL(resUrl);     
      }
      
      // Each candidate is kept only if it can actually be opened. Failing that, the resource is
      // tried relative to the DOM's requestedURL client property and, last, relative to the
      // definition's XUI URL.
      url = testUrl( url );
      
      if ( url == null )
      {
        URL requestURL = (URL) bindTo.getDOM().getClientProperty( "requestedURL" );
        url = URLHelper.getUserURL( requestURL, resUrl );
        url = testUrl( url );
      }
      
      if ( url == null )
      {        
        URL definitionURL = bindTo.getDOM().getFingerPrint().getXUIURL();
        url = URLHelper.getUserURL( definitionURL, resUrl );
        url = testUrl( url );
      }
      
      
      if ( url != null  )
      {
        if ( LogRegistry.getInstance().logInfos() )
        {
          LogRegistry.getInstance().info(BindResource.class, "loading ressource from:"+url.toExternalForm());
        }
        
        try
        {
          Document bindDom = DOMHelper.createDocument(url);
          
          Element rootElement;
          
          // With an outer XPath, the text of its first match is parsed as a new XML document, so
          // that match must hold XML as text. If nothing matches, null is late-bound and 0 is
          // returned.
          if ( outerXpath != null && outerXpath.length() > 0 )
          {
            List targets = W3CXPathExecuterImpl.getInstance().processXPath(
                                                                           bindDom.getDocumentElement(),
                                                                           outerXpath);
            
            if ( targets.size() > 0 )
            {
              String xmlContent = DOMHelper
                                    .getText((Element)targets.get(0) );
              Document newDocument = DOMHelper
                                              .createDocument(xmlContent);
              rootElement = newDocument.getDocumentElement();
            }
            else
            {
              DOMHelper.performLateBind(bindTo, null);
              return 0;
            }
          }
          else
          {
            rootElement = bindDom.getDocumentElement();
          }
                    
          // The inner XPath then picks its first match inside that root as the element to bind; if
          // nothing matches, null is late-bound and 0 is returned.
          if ( innerXpath != null && innerXpath.length() > 0 )
          {
            List innerTargets = W3CXPathExecuterImpl.getInstance().processXPath(
                                                                              rootElement,
                                                                              innerXpath);
            
            if ( innerTargets.size() > 0 )
            {
              rootElement = (Element)innerTargets.get(0);
            }
            else
            {
              DOMHelper.performLateBind(bindTo, null);
              return 0;
            }
          }
          
          // The engine is blocked only for the late bind, and the finally block sets it to false
          // even if binding throws.
          bindTo.getDOM().setRuleEngineBlocked(true);
          try
          {
            DOMHelper.performLateBind(bindTo, rootElement);
          }
          finally
          {
            bindTo.getDOM().setRuleEngineBlocked(false);
          }
          result = 1;
        }
        catch (Exception e)
        {
          LogRegistry.getInstance().printStackTrace(e);
        }
      } 
      else
      {
        // When no candidate URL can be opened, the type is bound against a null element and result
        // stays 0.
        bindTo.bind( bindTo.getDOM(), (Element)null );
      }
    }
    return result;
  }

  /**
   * Probes a URL by opening and closing a stream through the configured resolver. Returns the URL
   * when that succeeds, and null when the URL is null or any exception occurs.
   */
  private static URL testUrl(URL url)
  {
    try
    {
      if ( url != null )
      {
        InputStream testStream = BrireLinProperties.getInstance().getURLResolver()
          .resolveURL(url);      
        testStream.close();
      }
      return url;
    }
    catch (Exception e)
    {
      return null;
    }    
  }
  
}
