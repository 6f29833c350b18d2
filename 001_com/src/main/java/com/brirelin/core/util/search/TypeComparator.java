/*
 * Decides whether a Type matches a search string, accepting the two arguments in either order and
 * returning -1 for any other pair. It reads the type's name, simple value, style label and XPath,
 * and lowercases them and the search text unless case must match. It tests only the fields enabled
 * by the four flags, stopping at the first hit. Each test goes through doSearch, which uses
 * StringSearch's regex occurrence list when the regex flag is set and the ShiftOrWildcards matcher
 * otherwise. A hit is then discarded when the filter returns true for the type.
 */
package com.brirelin.core.util.search;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.stringSearch.ShiftOrWildcards;
import com.brirelin.core.util.stringSearch.StringSearch;

import java.util.ArrayList;

public class TypeComparator extends DefaultComparator {

    private boolean _nameEquality;
    private boolean _valueEquality;
    private boolean _compareLabel;
    private boolean _compareXPath;
    
    private StringSearch _search = new ShiftOrWildcards();

    /**
     * All four field flags start false, so this comparator matches nothing until a setter enables
     * a field.
     */
    public TypeComparator(){
        super();
    }
    
    public TypeComparator(SearchFilter searchFilter) {
       _searchFilter = searchFilter;
    }

    public TypeComparator(boolean nameEquality, boolean valueEquality) {
        _nameEquality = nameEquality;
        _valueEquality = valueEquality;
    }

    public TypeComparator(boolean nameEquality, boolean valueEquality, boolean isRegEx) {
        _nameEquality = nameEquality;
        _valueEquality = valueEquality;
        _isRegEx = isRegEx;
    }
    
    /**
     * Matches a type's name, value, XPath or label against a search value.
     * 
     * @return '1' if the type matches and is not filtered out, otherwise '-1'.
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
            value = firstObject.toString();
        }
        // invalid input --> doesn't contain information about which member that is a string
        else {
            return -1;
        }
        
        
        // Only simple types carry a value; for others the value test is skipped.
        String nodeValue = aType.isSimple() ? ((SimpleType) aType).getValue() : null;
        String nodeLabel = aType.getStyle().getLabelText();
        String nodeName = aType.getName();
        String nodeXPath = aType.getXPathLocation();

        // Lowercasing both sides lets a type named Amount match the search amount.
        if (!isMatchCase()) {
            nodeName = nodeName != null ? nodeName.toLowerCase() : null;
            nodeLabel = nodeLabel != null ? nodeLabel.toLowerCase() : null;
            nodeValue = nodeValue != null ? nodeValue.toLowerCase() : null;
            nodeXPath = nodeXPath != null ? nodeXPath.toLowerCase() : null;
            value = value != null ? value.toLowerCase() : null;
        }
        int foundPos = -1;
        boolean found = false;
        // foundPos starts at -1, so the first enabled test always runs and each later one runs
        // only while nothing has been found, in the order name, value, XPath, label. Example: with
        // name Amount, value 12, search 12 and name and value enabled, the name test returns -1
        // and the value test returns 0, so the type matches.
        if (foundPos == -1 && _nameEquality) {
            foundPos = doSearch(value, nodeName);
        }
        if (foundPos == -1 && _valueEquality && nodeValue != null) {
            foundPos = doSearch(value, nodeValue);
        }
        if(foundPos == -1 && _compareXPath) {
            foundPos = doSearch(value, nodeXPath);
        }
        if (foundPos == -1 && _compareLabel) {
            foundPos = doSearch(value, nodeLabel);
        }
        if (foundPos >= 0) {
            found = true;
        }
        // With a TypeFilter, filter returns true for names not in its list, so only listed names
        // survive. The default filter keeps everything.
        if (found && !getFilter().filter(aType)) {
            return 1;
        } else {
            return -1;
        }

    }

    private int doSearch(String search, String in) {
        int pos = -1;
        // A null or empty search text never matches, and neither does a null field.
        if (search != null && search.length() > 0 && in != null) {
        	if(_isRegEx) {
        		ArrayList occs = StringSearch.getAllOccurences(in, search, _matchCase, _isRegEx);
        		if(occs != null && occs.size() > 0 ) {
        			// The first occurrence's position is taken as the result; an empty or null
        			// list means no match.
        			pos = ((Integer) occs.get(0)).intValue();
        		} else {
        			pos = -1;
        		}
        	} else  {
	            if (_matchCase) {
	                pos = _search.searchString(in, search);
	            } else {
	                pos = _search.searchString(in.toLowerCase(), search.toLowerCase());
	            }
        	}
        }
        return pos;
    }

    public boolean isNameEquality() {
        return _nameEquality;
    }

    public void setNameEquality(boolean nameEquality) {
        _nameEquality = nameEquality;
    }

    public void setValueEquality(boolean valueEquality) {
        _valueEquality = valueEquality;
    }

    public boolean isValueEquality() {
        return _valueEquality;
    }
    
    public void setCompareLabel(boolean comp){
        _compareLabel = comp;
    }
    
    public boolean isCompareLabel(){
        return _compareLabel;
    }

    public boolean isCompareXPath() {
        return _compareXPath;
    }

    public void setCompareXPath(boolean compareXPpath) {
        this._compareXPath = compareXPpath;
    }
}
