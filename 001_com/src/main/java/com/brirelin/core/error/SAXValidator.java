/*
 * Parses XML with the Xerces SAX parser, either with schema validation or only for
 * well-formedness. The public methods wrap a string or reader in an InputSource and pass it to one
 * of two private parse methods. Each call creates a fresh SAXErrorHandler, which the parser fills
 * with fatal errors, errors and warnings, and returns it. Exceptions from parsing are caught, so
 * the returned handler is the only outcome callers get.
 */
package com.brirelin.core.error;

import com.brirelin.core.log.LogRegistry;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Vector;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 *
 * This utility validates XML against a schema and collects the errors in an error handler
 *
 */
public class SAXValidator
{

  /**
   * validates against schema source pointed to by base
   *  xmlDocument XML string to be validated (not NULL)
   *  base base URL of the schema file, e.g, http://schemas.example/schema/Sample.xsd (not NULL)
   */
  public SAXValidator.SAXErrorHandler validateAgainstSchema(String xmlDocument,String baseURL)
  {
    // The system ID is set so relative references, such as a schema location, resolve against the
    // base URL.
    InputSource is=new InputSource(new StringReader(xmlDocument));
    is.setSystemId(baseURL);
    return(validate(is));
  }

  /**
   * validates wellformedness
   *  xmlDocument XML string to be validated (not NULL)
   */
  public SAXValidator.SAXErrorHandler validateWellFormedness(String xmlDocument)
  {
    // No system ID is set, so nothing relative can be resolved.
    InputSource is=new InputSource(new StringReader(xmlDocument));
    return(validateWellFormedness(is));
  }

  /**
   * validates wellformedness
   *  xmlDocument XML reader to be validated (not NULL)
   */
  public SAXValidator.SAXErrorHandler validateWellFormedness(Reader xmlDocument)
  {
    InputSource is=new InputSource(xmlDocument);
    return(validateWellFormedness(is));
  }

  /**
   * validates against the schema
   *  xmlDocument XML source to be validated (not NULL)
   * Uses Xerces specific parser (org.apache.xerces.parsers.SAXParser)
   */
  private SAXValidator.SAXErrorHandler validate(InputSource xmlDocument)
  {
    SAXValidator.SAXErrorHandler errorHandler=new SAXErrorHandler();
    try
    {
      // Created by class name, so Xerces must be on the classpath.
      XMLReader parser=XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
      // Turns on SAX validation and Xerces schema validation, and turns off loading of external
      // general and parameter entities.
      parser.setFeature("http://xml.org/sax/features/validation",true);
      parser.setFeature("http://apache.org/xml/features/validation/schema",true);
      parser.setFeature("http://xml.org/sax/features/external-general-entities",false);
      parser.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
      parser.setErrorHandler(errorHandler);
      parser.parse(xmlDocument);
    }
    catch (Exception ex)
    {
    }
    // Returned whether or not parsing threw.
    return(errorHandler);
  }

  /**
   * validates wellformedness
   *  xmlDocument XML source to be validated (not NULL)
   * Uses Xerces specific parser (org.apache.xerces.parsers.SAXParser)
   */
  private SAXValidator.SAXErrorHandler validateWellFormedness(InputSource xmlDocument)
  {
    SAXValidator.SAXErrorHandler errorHandler=new SAXErrorHandler();
    try
    {
      XMLReader parser=XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
      // With both validation features off, only well-formedness problems are reported.
      parser.setFeature("http://xml.org/sax/features/validation",false);
      parser.setFeature("http://apache.org/xml/features/validation/schema",false);
      parser.setFeature("http://xml.org/sax/features/external-general-entities",false);
      parser.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
      parser.setErrorHandler(errorHandler);
      parser.parse(xmlDocument);
    }
    catch (Exception ex)
    {
    }
    return(errorHandler);
  }

  /**
   * Handles SAX Errors
   */
  public class SAXErrorHandler implements ErrorHandler
  {
    /**
     * Each list holds SAXParseException objects in the order the parser reported them.
     */
    Vector _errors=new Vector();
    Vector _fatals=new Vector();
    Vector _warnings=new Vector();
    /**
     * Set by error and fatalError, but not by warning.
     */
    public boolean validationError=false;
    /**
     * Holds the most recent error or fatal error.
     */
    public SAXParseException saxParseException=null;

    public void error(SAXParseException exception) throws SAXException
    {
      // The flag and the last exception are set before the filter, so a skipped keyref error still
      // counts here.
      validationError=true;
      this.saxParseException=exception;
      //errors about out-of-scope keyrefs are not collected
      boolean addException=true;
      // Matched by substring of the parser's message text.
      if((exception!=null)&&(exception.getMessage().indexOf("has a keyref which refers to a key or unique that is out of scope.")!=-1))
      {
        addException=false;
      }
      if(addException)
        getErrors().add(exception);
    }

    public void fatalError(SAXParseException exception) throws SAXException
    {
      validationError=true;
      saxParseException=exception;
      getFatals().add(exception);
    }

    public void warning(SAXParseException exception) throws SAXException
    {
      getWarnings().add(exception);
    }

    public Vector getFatals()
    {
      // Recreated if null, so callers always get a list.
      if(_fatals==null)
        _fatals=new Vector();
      return _fatals;
    }

    /**
     * Warnings do not count, and filtered keyref errors do not count either, even though they set
     * validationError.
     */
    public boolean isWellformed()
    {
      if(getFatals().size()>0)
        return(false);
      if(getErrors().size()>0)
        return(false);
      return true;
    }

    public Vector getWarnings()
    {
      if(_warnings==null)
        _warnings=new Vector();
      return _warnings;
    }

    public Vector getErrors()
    {
      if(_errors==null)
        _errors=new Vector();
      return _errors;
    }

    /**
     * True when any of the three lists is non-empty, warnings included.
     */
    public boolean hasMessages()
    {
      if((getErrors().size()==0)&&(getFatals().size()==0)&&(getWarnings().size()==0))
        return false;
      else
        return true;
    }

    /**
     * Logs fatals, then errors, then warnings; all three go to the error level of the log.
     */
    public void dumpToLog()
    {
      SAXParseException ex=null;
      for (int f=0;f<getFatals().size();f++)
      {
        ex=(SAXParseException)getFatals().get(f);
        LogRegistry.getInstance().error(this.getClass(),"XSD Fatal in Line:"+ex.getLineNumber()+" Col:"+ex.getColumnNumber()+" "+ex.getMessage());
      }
      for (int e=0;e<getErrors().size();e++)
      {
        ex=(SAXParseException)getErrors().get(e);
        LogRegistry.getInstance().error(this.getClass(),"XSD Error in Line:"+ex.getLineNumber()+" Col:"+ex.getColumnNumber()+" "+ex.getMessage());
      }
      for (int w=0;w<getWarnings().size();w++)
      {
        ex=(SAXParseException)getWarnings().get(w);
        LogRegistry.getInstance().error(this.getClass(),"XSD Warning in Line:"+ex.getLineNumber()+" Col:"+ex.getColumnNumber()+" "+ex.getMessage());
      }
    }

    /**
     * Collects the same output as dump(PrintWriter) into a string.
     */
    public String dump()
    {
      StringWriter sw=new StringWriter();
      dump(new PrintWriter(sw));
      return sw.toString();
    }

    /**
     * Uses the same line format and order as dumpToLog.
     */
    public void dump(PrintWriter out)
    {
      SAXParseException ex=null;
      for (int f=0;f<getFatals().size();f++)
      {
        ex=(SAXParseException)getFatals().get(f);
        out.println("XSD Fatal in Line:"+ex.getLineNumber()+" Col:"+ex.getColumnNumber()+" "+ex.getMessage());
      }
      for (int e=0;e<getErrors().size();e++)
      {
        ex=(SAXParseException)getErrors().get(e);
        out.println("XSD Error in Line:"+ex.getLineNumber()+" Col:"+ex.getColumnNumber()+" "+ex.getMessage());
      }
      for (int w=0;w<getWarnings().size();w++)
      {
        ex=(SAXParseException)getWarnings().get(w);
        out.println("XSD Warning in Line:"+ex.getLineNumber()+" Col:"+ex.getColumnNumber()+" "+ex.getMessage());
      }
    }

  }

  /**
   * Checks well-formedness of a fixed file and prints the problems when it fails.
   */
  public static void main(String[] args) throws FileNotFoundException
  {
    SAXValidator val=new SAXValidator();
    SAXValidator.SAXErrorHandler handler=val.validateWellFormedness(new FileReader("c:/temp/test.xml"));
    if(!handler.isWellformed())
      handler.dump(new PrintWriter(System.out,true));
  }
}
