/*
 * Formula function that escapes or unescapes text through the matching StringUtil method for HTML,
 * XML, SQL, JS, JAVA, JSON or URL, with the format named case-insensitively by the second
 * argument. An optional third argument selects the direction, and the converted string is pushed.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.util.StringUtil;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class Escape extends BrirelinMathCommand
{
   public Escape()
   {
      numberOfParameters = -1;
   }

   public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException
   {
      checkStack(stack);

      String result = "";

      // With fewer than two arguments nothing is popped and an empty string is pushed.
      if (curNumberOfParameters >= 2)
      {
         boolean escape = true;
         // The optional flag sits on top of the stack; its string form goes through
         // StringUtil.isTrue, and a null flag keeps escaping on.
         if (curNumberOfParameters == 3)
         {
            Object doEscape = stack.pop();
            if (doEscape != null)
            {
              escape = StringUtil.isTrue(doEscape.toString());
            }// end if
         }// end if
         
         // Below the flag lie the format name and then the source text.
         Object typeValue = stack.pop();
         Object sourceValue = stack.pop();

         // A missing source or format name passes through as the engine's NULL instead of a
         // string.
         if (sourceValue == null || sourceValue == NULL._null || typeValue == null || typeValue == NULL._null)
         {
            stack.push(NULL._null);
            return;
         }// end if

         String type = typeValue.toString();
         String source = sourceValue.toString();

         if ("HTML".equalsIgnoreCase(type))
         {
            if (escape)
            {
               result = StringUtil.escapeHTML(source);
            }// end if
            else
            {
              result = StringUtil.unescapeHTML(source);
            }// end else
         }// end HTML
         else if ("XML".equalsIgnoreCase(type))
         {
            if (escape)
            {
               result = StringUtil.escapeXML(source);
            }// end if
            else
            {
              result = StringUtil.unEscapeXML(source);
            }// end else
         }// end XML
         else if ("SQL".equalsIgnoreCase(type))
         {
            if (escape)
            {
               result = StringUtil.escapeSQL(source);
            }// end if
            else
            {
              result = StringUtil.unEscapeSQLLiteral(source);
            }// end else
         }// end SQL
         else if ("JS".equalsIgnoreCase(type))
         {
            // JS and JSON can only be escaped; asking to unescape them throws a ParseException.
            if (escape)
            {
               result = StringUtil.escapeJavaScript(source);
            }// end if
            else
            {
               throw new ParseException("not supported unescape:"+type);
            }// end else
         }// end JS
         else if ("JAVA".equalsIgnoreCase(type))
         {
            if (escape)
            {
               result = StringUtil.escapeJavaLiteral(source);
            }// end if
            else
            {
               result = StringUtil.unEscapeJavaLiteral(source);
            }// end else
         }// end JAVA
         else if ("JSON".equalsIgnoreCase(type))
         {
            if (escape)
            {
               result = StringUtil.escapeJSON(source);
            }// end if
            else
            {
               throw new ParseException("not supported unescape:"+type);
            }// end else
         }// end JSON
         else if ("URL".equalsIgnoreCase(type))
         {
            if (escape)
            {
               result = StringUtil.escapeToURLEncoding(source);
            }// end if
            else
            {
               result =  StringUtil.unEscapeToURLEncoding(source);
            }// end else
         }// end URL
      }// end if

      // A format name that matches no branch leaves result empty, so an empty string is pushed.
      stack.push(result);
   }// end run
}// end class
