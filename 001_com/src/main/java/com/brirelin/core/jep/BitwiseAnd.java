/*
 * Computes the bitwise AND of all arguments as an Integer. Starting from -1 (all bits set), each
 * Double is truncated with intValue and each numeric string is parsed, while NULL and non-numeric
 * values are skipped; e.g. 6.0 and "3" give -1&6=6, then 6&3=2. With no arguments, or none that
 * are usable, -1 is pushed.
 */
package com.brirelin.core.jep;

import com.brirelin.core.util.StringUtil;

import java.util.Stack;
import java.util.Vector;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.type.NULL;

public class BitwiseAnd extends PostfixMathCommand 
{
   public BitwiseAnd()
   {
     numberOfParameters = -1;
   }
   
   public void run(Stack stack)  throws ParseException
   {
      checkStack(stack);

      int end = curNumberOfParameters;


      if ( end > 0 )
      {
        // Popped values are stored last-first, then read from the end to restore expression order.
        Vector reversed = new Vector( end );
        for ( int j=0; j<end; ++j )
        {
          reversed.add( stack.pop() );
        }
        
        int resultSize = -1;
        
        Object o = null;
        for(int r=reversed.size()-1; r>=0; --r)
        {       
           o = reversed.get(r) ;
           if (!o.equals( NULL._null ))
            if (o instanceof Double)
                resultSize &= ((Double)o).intValue();
            else
            if(StringUtil.isNumeric(o.toString()) )
              resultSize &= Integer.parseInt(o.toString());
        }        
        Integer result = new Integer( resultSize );
        stack.push(result);
      }
      else
      {
        stack.push( new Integer (-1) );
      }
  }
}
