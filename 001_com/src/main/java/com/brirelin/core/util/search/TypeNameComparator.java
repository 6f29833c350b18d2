package com.brirelin.core.util.search;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.stringSearch.ShiftOrWildcards;
import com.brirelin.core.util.stringSearch.StringSearch;

/**
 * Matches against the type's name, followed by a space and the value for simple types.
 */
public class TypeNameComparator extends DefaultComparator {

    private StringSearch _search = new ShiftOrWildcards();
    

    /**
     * Matches a type's name (and simple value) against a search value.
     * 
     * @return '1' if the type matches, otherwise '-1'.
     */
    public int compare(Object firstObject, Object secondObject) {

        Type aType = null;
        String value = null;

		// normal search -> first string own search navigation
		if (firstObject instanceof Type && secondObject instanceof String) {
        	aType = (Type) firstObject;
			value = secondObject.toString();
		}
		// searchable navigation: first search, then navigate result
		else if (firstObject instanceof String && secondObject instanceof Type) {
		   	aType = (Type) secondObject;
			value =  firstObject.toString();
		}
		// invalid input --> doesn't contain information about which member that is a string
		else {
			return -1;
		}

        String nodeValue = "";
        int pos = -1;

        nodeValue = aType.getName();
		
        if(aType.isSimple()){
            // For a name "age" with value "42", the text is "age 42", so the search text "e 4"
            // matches across both.
            nodeValue += " " + ((SimpleType) aType).getValue();			
        }


        if(!isMatchCase()) {
            nodeValue = nodeValue != null ? nodeValue.toLowerCase() : null;
            value = value != null ? value.toLowerCase() : null;
        }
        // Both sides are already in the same case here when matchCase is off.
        if (nodeValue != null) {

            pos = _search.searchString(nodeValue, value);
            
            // Reads the field rather than getFilter, so no default filter is created and a missing
            // filter excludes nothing.
            if (pos >= 0 && (_searchFilter == null || !_searchFilter.filter(aType)) ) {
                return 1;
            } 
        }
        return -1;

    }


}
