package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.ListModificationException;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * copies list items into the target list
 * if the parameter is a list then try to copy all elements of the list
 * param1,param2 can be Number,String,Boolean,List,Type
 * the target list is the first target type, if not present the root type is taken
 *
 */
public class CopyListItem extends SuperTypeNode
{

    /**
     * Copies into the first target type, or the root type when there are no targets; that type
     * must be a list, checked before any argument is popped.
     */
    public void run( MathEvaluator.MathCommunicator _communicator, Stack _stack ) throws ParseException
    {
        checkStack(_stack);

        Object param1 = null;
        Object param2 = null;
        
        String xPath = null;
        Type workType = _communicator.getRootType();
        List target = _communicator.getTargetTypes();

        if( target!=null && target.size()>0) {
            workType = (Type)target.get(0);
        }

        if( !(workType!=null && workType.isList()) )
        {
            throw new ParseException( getClass() + " Target type is not a list!");
        }
      
		// More than two arguments are rejected.
		if( curNumberOfParameters>2)
			throw new ParseException( getClass() + " Too many parameters");
        
        // param1 is the top of the stack, i.e. the last argument.
        param1 = _stack.pop();
        if( curNumberOfParameters>1)
        	param2 = _stack.pop();
            
        ListType workList = (ListType)workType;
        
        // -- get target index if present
        Integer targetIndex = null;
        // A numeric param2 is the target row, truncated to int; otherwise targetIndex stays null.
        if( param2!=null && (param2 instanceof Number) )
            targetIndex = new Integer(((Number)param2).intValue());

        // A null or NULL param1 does nothing and pushes no result.
        if( param1==null || param1==NULL._null)
        {
            return;
        }

        if( param1 instanceof ListType )
        {
            // -- copy all children of the list param1 to the target list

            ListType fromList=(ListType)param1;
            // Iterates over a snapshot of the children, so additions to the target list cannot
            // disturb the loop.
            List copies = new ArrayList( fromList.getDirectChildren());
            for( int j=0;j<copies.size();j++)
            {
                Type sourceType=(Type)copies.get(j);
                if( !sourceType.isEditingType()) { //-- editing types are skipped
                    workList.addNewChild( sourceType);
                }
            }
        }
        else if( param2 instanceof List )
        {
            // -- copy all entries of the list param2 to the target list,
            // -- if param1 is true the target list is cleared first
            if( param1 instanceof Boolean)
            {
                // A true param1 clears the target first; a failed removal is only printed and
                // copying continues.
                if(((Boolean)param1).booleanValue() == true )
                {
                    // -- remove all entries first
                    try {
                    	workList.removeAll();
                    }
                    catch(ListModificationException e) {
                    	System.out.println( e.toString());
                    }
                }
            }

            List fromList=(List)param2;
            for( int j=0;j<fromList.size();j++)
            {
                Type sourceType=(Type)fromList.get(j);
                // Each entry is pasted at its own position j; entries must be Types.
                if( !sourceType.isEditingType())
                   workList.copyAndPasteChild(sourceType,new Integer(j));
            }
        }
        else if( param1 instanceof Type)
        {
        // -- copy the given parameter to the list

            Type sourceType=(Type)param1;
            workList.copyAndPasteChild(sourceType ,targetIndex);
        }
        else if( param1 instanceof Number )
        {
        // -- copy the given parameter to the list (param2= index: where top copy the type)

        // -- make sure the parameter is an index
            Integer sourceIndex = new Integer(((Number)param1).intValue());
            // A number copies the existing row at that index to targetIndex.
            workList.copyAndPasteChild(sourceIndex, targetIndex);
        }
        else if( param1 instanceof String)
        {
        // -- copy the given xpath elem to the list row param2= index: where top copy the type)

            xPath = (String)param1;
            // The XPath is resolved relative to the target list and only the first match is
            // copied.
            List resultList = TypePathExecuter.getInstance().processXPath(workType,xPath.trim(),false,false,false,true);

            if ( resultList.size()>0 ) {
                Type type = (Type) resultList.get(0);
                if ( type != null) {
                    workList.copyAndPasteChild(type,targetIndex);
                }
            }
        }
        else {
            throw new ParseException( getClass() + " Invalid parameter type");
        }
    }
}
