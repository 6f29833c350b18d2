package com.brirelin.core.util.search;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.type.Type;

import java.util.List;

/**
 * Matches types whose global types include the root schema element of the reference type, or whose
 * global reference name equals the search value.
 */
public class GlobalTypeComparator extends DefaultComparator {

    private Type _globRefType;
    private Type _globRoot;

    public GlobalTypeComparator(){
        
    }
    
    /**
     * @param globalType
     */
    public GlobalTypeComparator(Type globalType) {
        _globRefType = globalType;

    }

    /**
     * Matches a type against a search value by name or global reference name.
     * 
     * @return '1' if the type matches the search value, otherwise '-1'.
     */
    public int compare(Object firstObject, Object secondObject) {

        Type aType = null;
        String value = null;

        // The two arguments may come in either order. Any other pair returns -1.
        if (firstObject instanceof Type && secondObject instanceof String) {
            aType = (Type) firstObject;
            value = secondObject.toString();
        } else if (firstObject instanceof String && secondObject instanceof Type) {
            aType = (Type) secondObject;
            value = firstObject.toString();
        } else {
            return -1;
        }

        
        // TODO: Hack, use list from this type to match the  
        // globals for each item --> could be a rather big list
        // think of a list of 5000 items/ 20 global references each...
        List globalTypes = aType.getGlobalTypes();
        // Computed on the first compare and reused for all later calls; setGlobRoot replaces it.
        if(_globRoot == null) {
            _globRoot = DOMHelper.getRoot(_globRefType);
        }
        if (globalTypes != null) {
            for (int i = 0; i < globalTypes.size(); i++) {
                SchemaNode aGlobType = (SchemaNode) globalTypes.get(i);
                // The type's name is compared only when one of its global types equals the root's
                // schema element.
                if(aGlobType.equals(_globRoot.getSchemaElement())) {
                    if (value != null) {
                            String refName = aType.getName();
                            if (refName != null) {
                                // Whole-string equality, not a substring match. The matchWord and
                                // regex flags are not used here.
                                if (_matchCase) {
                                    if (refName.equals(value))
                                        return 1;
                                } else {
                                    if (refName.equalsIgnoreCase(value))
                                        return 1;
                                }
                            }
                    }
                }
            }
        }
        // search on reference
        if (value != null && aType.getSchemaElement().isGlobalReference()) {
            String refName = aType.getSchemaElement().getRefName();
            if (refName != null) {
                if (_matchCase) {
                    if (refName.equals(value))
                        return 1;
                } else {
                    if (refName.equalsIgnoreCase(value))
                        return 1;
                }
            }
        } 

        return -1;
    }

    public void setGlobRoot(Type globRoot) {
        _globRoot = globRoot;
    }

}
