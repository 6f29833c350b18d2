/*
 * Evaluates a two-argument expression function that filters a list of type entries by a bit mask.
 * run pops the mask and the list from the evaluator stack and hands them to applyMask. applyMask
 * sends each entry through filter, which checks the entry against every set bit with the is*
 * helpers, and then runs the set dedup steps over the survivors. The result list, or null when
 * nothing ran, is pushed back on the stack.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator.MathCommunicator;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypeHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * Filters a list of types by the given mask <br><br>
 * ([<List of Types>] , mask) -> List of Types
 */

public class TypeFilter extends com.brirelin.core.jep.SuperTypeNode {
	
	/**
	 * Each mask value is a distinct power of two, so callers OR them together; for example 4 | 64
	 * = 68 keeps only serializable, visible entries.
	 */
	public final static int MASK_NULL = 1;
	public final static int MASK_EMPTYCONTENT = 2;
	public final static int MASK_SERIALIZEABLE = 4;
	public final static int MASK_NOT_SERIALIZEABLE = 8;
	public final static int MASK_MANDATORYAXIS = 16;
	public final static int MASK_EQUAL_VALUE = 32;
	public final static int MASK_VISIBLE = 64;
	public final static int MASK_SIMPLE = 128;
	public final static int MASK_COMPLEX = 256;
	public final static int MASK_NOT_EMPTYCONTENT = 512;
	public final static int MASK_NOT_EQUAL_VALUE = 1024;
	public final static int MASK_NOT_VISIBLE = 2048;
	public final static int MASK_NOT_EQUAL_TYPES = 4096;
	
    public TypeFilter() {
        numberOfParameters = 2;
    }
	
	public void run(MathCommunicator communicator, Stack stack) throws ParseException
	{
		checkStack(stack);
		List result = null;
        // The mask sits on top of the stack, so it is popped before the list.
        Object op = stack.pop();
        Object param = stack.pop();
        
        // When the communicator is not executing, or the argument is not a List, null is pushed so
        // the stack still grows by one result.
        if(communicator.isExecute()){

        	if(param instanceof List){
        		// The mask must arrive as a Double; any other type fails the cast.
        		result = applyMask(result, ((Double)op).intValue(),(List)param);
        	}
        }
        stack.push(result);
	}

	public static List applyMask(List result, int op, List srcVals){
		// The incoming result argument is ignored and a fresh list is always built.
		result = new ArrayList(srcVals.size());
		for(int j = 0; j < srcVals.size(); j++){
			Object entry = srcVals.get(j);
			Object re = filter(entry, op);
			// Entries are dropped whenever filter returns null, which includes a plain Java null
			// entry even without MASK_NULL.
			if(re != null){
				result.add(re);
			}
		}
		// The dedup steps run after per-entry filtering, in this fixed order, each on the previous
		// step's output.
		if((MASK_EQUAL_VALUE & op) != 0){
			result = getEqualValues(result);
		}
		if((MASK_NOT_EQUAL_VALUE & op) != 0){
			result = removeEqualValues(result);
		}
		if((MASK_NOT_EQUAL_TYPES & op) != 0){
			result = TypeHelper.removeDuplicateTypes(result, false);
		}		
    	return result;
	}
	
	public static List<Type> removeEqualValues(List<Type> result) {
		return TypeHelper.removeDuplicateTypes(result, true);
	}

	public static List<Type> getEqualValues(List<Type> result) {
		return TypeHelper.getDuplicateTypes(result, true);
	}
	
	/**
	 * Every set bit acts as a condition the entry must meet, and the first failed condition marks
	 * it filtered, so later checks are skipped. Returns the entry itself or null.
	 */
	public static Object filter(Object entry, int op){
		boolean filter = false;
		Object res = entry;
		if(!filter && (MASK_NULL & op) != 0){
			filter = isNull(entry);
		}
		if(!filter && (MASK_EMPTYCONTENT & op) != 0){
			// MASK_EMPTYCONTENT keeps only empty-content entries, and MASK_NOT_EMPTYCONTENT below
			// keeps the opposite.
			filter = !isEmptyContent(entry)?true:filter;
		}
		if(!filter && (MASK_NOT_EMPTYCONTENT & op) != 0){
			filter = isEmptyContent(entry)?true:filter;
		}		
		if(!filter && (MASK_SERIALIZEABLE & op) != 0){
			filter = !isSerializable(entry)?true:filter;
		}
		if(!filter && (MASK_NOT_SERIALIZEABLE & op) != 0){
			filter = isSerializable(entry)?true:filter;
		}		
		if(!filter && (MASK_MANDATORYAXIS & op) != 0){
			filter = !isMandatoryAxis(entry)?true:filter;
		}
		if(!filter && (MASK_VISIBLE & op) != 0){
			filter = !isVisible(entry)?true:filter;
		}
		if(!filter && (MASK_NOT_VISIBLE & op) != 0){
			filter = isVisible(entry)?true:filter;
		}		
		if(!filter && (MASK_SIMPLE & op) != 0){
			filter = !isSimple(entry)?true:filter;
		}
		if(!filter && (MASK_COMPLEX & op) != 0){
			filter = isSimple(entry)?true:filter;
		}		

		if(filter){
			res = null;
		}
		
		return res;
	}
	
	public static boolean isSerializable(Object entry)
	{
		// Empty entries and non-Type objects count as not serializable. isMandatoryAxis, isSimple
		// and isVisible below treat them the same way.
		if(isEmpty(entry)){
			return false;
		}
		if(entry instanceof Type){
			return ((Type)entry).isSerializable(false, true, true);
		}
		
		return false;		
	}
	
	public static boolean isMandatoryAxis(Object entry)
	{
		if(isEmpty(entry)){
			return false;
		}
		if(entry instanceof Type){
			return ((Type)entry).isMandatoryAxis();
		}
		
		return false;
	}
	
	public static boolean isSimple(Object entry)
	{
		if(isEmpty(entry)){
			return false;
		}
		if(entry instanceof Type){
			return ((Type)entry).isSimple();
		}
		
		return false;
	}
	
	public static boolean isVisible(Object entry)
	{
		if(isEmpty(entry)){
			return false;
		}
		if(entry instanceof Type){
			return ((Type)entry).getStyle().isVisibleAtRuntime();
		}
		
		return false;		
	}	
	
	public static boolean isNull(Object entry)
	{
		return isEmpty(entry);
	}	

	public static boolean isEmptyContent(Object entry)
	{
		// Unlike the other helpers, this one counts an empty entry as having empty content.
		if(isEmpty(entry)){
			return true;
		}
		if(entry instanceof AbstractType){
			return ((AbstractType)entry).hasEmptyContent(true, true, true, true);
		}		
		return false;
	}
	
	public static boolean isEmpty(Object entry)
	{
		// Counts both a Java null and the expression library's NULL marker as empty.
		return entry == null || entry == NULL._null;
	}
	
}
