package com.brirelin.core.type;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.xpath.XPathExecuterImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.transform.TransformerException;

/**
 * Singleton class to resolve an Xpath in the content model tree.
 * 
 */
public class TypePathExecuter {
    /**
     * getInstance creates this lazily. Instances hold no state of their own.
     */
    private static TypePathExecuter _singleton;

    private static final String PREDICATE_START = "[";
    private static final String PREDICATE_END = "]";

    public static final String PREDICATE_LIST = "list";
    private static final String PREDICATE_LIST_IDENTIFIER = PREDICATE_START
            + PREDICATE_LIST + PREDICATE_END;
    private static final String PREDICATE_PATH_SEPARATOR = "/";

    /**
     * 
     * @param rootType
     * @param xpath //foo[1][list]
     */
    public static ListType getIndexedComponentListType(Type rootType, String xpath) {
        // Example: "//foo[1][list]" loses "[list]", then its last predicate, and gets "[list]"
        // back as "//foo[list]". Returns null unless exactly one type matches.
        String listPredicate = PREDICATE_LIST_IDENTIFIER;

        //cut list identifier e.g. ([list]): //foo[1][list]=> //foo[1]
        xpath = TextTools.replace(xpath, listPredicate, "");
        // cut last predicate => //foo[1] => //foo
        int lastIndex = xpath.lastIndexOf(PREDICATE_START);
        // Throws StringIndexOutOfBoundsException when no '[' remains after "[list]" is removed.
        xpath = xpath.substring(0, lastIndex);
        String relativeXPath = getRelativeXPathLocation(xpath);
        relativeXPath += listPredicate;
        List result = getInstance().processXPath(rootType, relativeXPath);

        if (result.size() == 1) {
            return (ListType) result.get(0);
        }

        return null;
    }

    /**
     * Returns the instance of this class.
     * 
     * @return the instance.
     */
    public static TypePathExecuter getInstance() {
        // Only this method assigns the instance.
        if (_singleton == null) {
            _singleton = new TypePathExecuter();

            return _singleton;
        } else {
            return _singleton;
        }
    }

    /**
     * filters indexed components from a xpath e.g: '//bla[2]/foo[1][list]' =>
     * '//bla/foo[list]'
     * 
     * @param xpath
     */
    public static String getRelativeXPathLocation(String xpath) {
        // With '[' and ']' as delimiters, text outside brackets is path text and text inside is
        // predicate contents. Only "list" predicates are kept. Example: "//bla[2]/foo[list]" gives
        // "//bla/foo[list]". An empty string gives null.
        StringTokenizer st = new StringTokenizer(xpath, PREDICATE_START
                + PREDICATE_END, true);
        String token = null;
        int counter = 0;
        String newXPath = null;

        while (st.hasMoreElements()) {
            token = st.nextToken();
            if (token.equals(PREDICATE_START) || token.equals(PREDICATE_END)) {
                counter++;
            } else if (counter % 2 == 0) {
                if (counter > 0) {
                    newXPath += token;
                } else {
                    newXPath = token;
                }
            } else if (token.equals(PREDICATE_LIST)) {
                newXPath += PREDICATE_LIST_IDENTIFIER;
            }
        }

        return newXPath;
    }

    /**
     * returns true if the given xpath is directly addressing components e.g
     * //foo[3]/bar => true the predicate in parentheses is representing the
     * exact index of the component //foo/bar[list] addresses the component
     * group but not a component => false //foo/bar[list][2] addresses a
     * component => true //foo[1]/bar[2] addresses a component => true
     * 
     * @param xpath
     */
    public static boolean isAddressingIndexedComponent(String xpath) {
        // True only if there is at least one integer predicate, every other predicate is "list",
        // and no "list" predicate comes last. Any other predicate gives false. Steps without
        // predicates are ignored, so "//foo[3]/bar" is true.
        boolean isAddressingIndexedComponent = false;

        // lapping
        for (int lastIndex = xpath.indexOf(PREDICATE_START); lastIndex != -1; lastIndex = xpath
                .indexOf(PREDICATE_START)) {
            // Dropping everything up to the found '[' makes the next search start after it.
            xpath = xpath.substring(lastIndex+1, xpath.length());
            // Every '[' needs a later ']', otherwise substring throws.
            String indexArea = xpath.substring(0, xpath.indexOf(PREDICATE_END));
            if (StringUtil.isInteger(indexArea)) {
                //index found
                isAddressingIndexedComponent = true;
            } else if (indexArea.equals(PREDICATE_LIST)) {
                // the list group; an index that follows addresses one of its components
                isAddressingIndexedComponent = false;
            } else {
                isAddressingIndexedComponent = false;
                break;
            }
        }
        return isAddressingIndexedComponent;
    }

    /**
     * returns true if the given xpath is directly addressing editing types e.g
     * //foo[3]/bar => true (SimpleType) //foo[3]/bar/@baz => false (Attribute)
     * 
     * @param rootType
     * @param xpath
     * @return true if one of the addressed types is an editing type
     */
    public static boolean isAddressingEditingType(Type rootType, String xpath) {
        // An empty result, including one from a failed query, gives false.
        List<Type> types = getInstance().processXPath(rootType, xpath, true);
        int s = types.size();

        for (int t = 0; t < s; t++) {
            if (types.get(t).isEditingType())
                return true;
        }

        return false;
    }

    /**
     * returns true if the last step of the given xpath ends with a numeric
     * index predicate e.g //foo/bar[list] => false //foo/bar[list][2] => true
     * //foo[1]/bar[2] => true //foo[3]/bar => false
     * 
     * @param xpath
     */
    public static boolean isLastAddressingIndexedComponent(String xpath) {
        boolean isAddressingIndexedComponent = false;

        // Only the last predicate counts, and only if it comes after the last '/'. So
        // "//foo/bar[list][2]" is true and "//foo[3]/bar" is false.
        int lastIndexPathSeparator = xpath
                .lastIndexOf(PREDICATE_PATH_SEPARATOR);
        int lastIndexStart = xpath.lastIndexOf(PREDICATE_START);

        if (lastIndexStart != -1 && lastIndexStart > lastIndexPathSeparator) {
            // Throws if that '[' has no following ']'.
            int lastIndexEnd = xpath.indexOf(PREDICATE_END, lastIndexStart);
            String indexArea = xpath
                    .substring(lastIndexStart + 1, lastIndexEnd);
            if (StringUtil.isNumeric(indexArea)) {
                //index found
                isAddressingIndexedComponent = true;
            } else {
                isAddressingIndexedComponent = false;
            }
        }
        return isAddressingIndexedComponent;
    }

    
    /**
     * 
     * @param xpath
     * @return a Type found by an Xpath query
     */
    public Type getTypeForXPath(Type rootType, String xpath) {
        return getTypeForXPath(rootType, xpath, false);
    }
    
    public Type getTypeForXPath(Type rootType, String xpath,
            boolean isEditingTypeIncluded) {
        return getTypeForXPath(rootType, xpath, isEditingTypeIncluded, false);
    }
    
    /**
     * evaluates an xpath in context of a root type
     * 
     * @param rootType a starting point for the xpath query
     * @param xpath the xpath query
     * @param isEditingTypeIncluded should editing types be included in the query
     * @param isListTypeIncluded should list types be included in the query
     * @return a Type found by an Xpath query
     */
    public Type getTypeForXPath(Type rootType, String xpath,
            boolean isEditingTypeIncluded, boolean isListTypeIncluded) {
        // Gives the first hit, or null. A failed query also ends as null.
        List list = processXPath(rootType, xpath, isEditingTypeIncluded,
                isListTypeIncluded, false);
        if (list != null && list.size() > 0)
            return (Type) list.get(0);
        return null;
    }

    public Type getTypeForXPath(Type rootType, String xpath,
            boolean isEditingTypeIncluded, boolean isListTypeIncluded,
            boolean traverseOnlyEditingType, boolean serializableOnly,
            boolean buildLazyChoices) {
        List<Type> list = processXPath(rootType, xpath, isEditingTypeIncluded,
                isListTypeIncluded, traverseOnlyEditingType, serializableOnly,
                buildLazyChoices);
        if (list != null && list.size() > 0)
            return list.get(0);
        return null;
    }

    public List<Type> processXPath(Type rootType, String path) {
        return processXPath(rootType, path, false);
    }

    /**
     * Keeps only simple types whose schema type is an ID. idName is inserted into the XPath
     * unescaped. A TransformerException is logged and an empty list returned.
     */
    public List<Type> getAllIDs(Document dom, String idName, boolean onlySerializable) {
        List<Type> result = null;
        try {
        	result = XPathExecuterImpl.getInstance().processXPath("//"+idName,dom.getRootType(),false, false, false, onlySerializable,false,true);
        	List<Type> result2 = new ArrayList<Type>(result.size());
        	for (Type type : result) {
        		// The cast is reached only for types reporting isSimple.
        		if (type.getSchemaType().isSimple() && ((SchemaSimpleType)type.getSchemaType()).isID()) {
        			result2.add(type);
        		}
        	}
        	return result2;
        } catch (TransformerException e){
            LogRegistry.getInstance().printStackTrace(e);
            return new Vector<Type>(0);
        }
     }
        
    /**
     * @see XPathExecuterImpl
     * 
     */
    public List<Type> processXPath(Type rootType, String path,
            boolean isEditingTypeIncluded) {
        // Each shorter overload passes false for every flag it omits.
        return processXPath(rootType, path, isEditingTypeIncluded, false, false);
    }

    /**
     * @see XPathExecuterImpl
     * 
     */
    public List<Type> processXPath(Type rootType, String path,
            boolean isEditingTypeIncluded, boolean isListTypeIncluded) {
        return processXPath(rootType, path, isEditingTypeIncluded,
                isListTypeIncluded, false);
    }

    /**
     * @see XPathExecuterImpl
     * 
     */
    public List<Type> processXPath(Type rootType, String path,
            boolean isEditingTypeIncluded, boolean isListTypeIncluded,
            boolean traverseOnlyEditingType) {
        return processXPath(rootType, path, isEditingTypeIncluded,
                isListTypeIncluded, traverseOnlyEditingType, false);
    }

    /**
     * @see XPathExecuterImpl
     * 
     */
    public List<Type> processXPath(Type rootType, String path,
            boolean isEditingTypeIncluded, boolean isListTypeIncluded,
            boolean traverseOnlyEditingType, boolean serializableOnly) {
        return processXPath(rootType, path, isEditingTypeIncluded,
                isListTypeIncluded, traverseOnlyEditingType, serializableOnly,
                false);
    }


    /**
     * @see XPathExecuterImpl
     * 
     */
    public List<Type> processXPath(Type rootType, String path,
            boolean isEditingTypeIncluded, boolean isListTypeIncluded,
            boolean traverseOnlyEditingType, boolean serializableOnly,
            boolean buildLazyChoices) {
        return processXPath(rootType, path, isEditingTypeIncluded,
                isListTypeIncluded, traverseOnlyEditingType, serializableOnly,
                buildLazyChoices, false);
    }

	
    /**
     * @see XPathExecuterImpl
     * 
     */
    public List processXPath(Type rootType, String path,
            boolean isEditingTypeIncluded, boolean isListTypeIncluded,
            boolean traverseOnlyEditingType, boolean serializableOnly,
            boolean buildLazyChoices, boolean cachedMode) {
    	return processXPath(rootType, path,
                isEditingTypeIncluded, isListTypeIncluded,
                traverseOnlyEditingType, serializableOnly,
                buildLazyChoices, cachedMode,false);
    }	
    
    /**
     * @see XPathExecuterImpl
     * 
     */
    public List<Type> processXPath(Type rootType, String path,
            boolean isEditingTypeIncluded, boolean isListTypeIncluded,
            boolean traverseOnlyEditingType, boolean serializableOnly,
            boolean buildLazyChoices, boolean cachedMode, boolean choosenOnly) {
        // All processXPath overloads end here. A TransformerException is logged and turned into an
        // empty list, so callers cannot tell a failed query from no match.
        try {
            return XPathExecuterImpl.getInstance()
                    .processXPath(path, rootType, isEditingTypeIncluded,
                            isListTypeIncluded, traverseOnlyEditingType,
                            serializableOnly, buildLazyChoices, cachedMode, choosenOnly);
        } catch (TransformerException e) {
            LogRegistry.getInstance().printStackTrace(e);

            return new ArrayList<Type>(1);
        }
    }

    /**
     * The omitted flags default to false.
     */
    public List<Type> processXPathFlattenUnnamed(Type rootType, String path,	boolean isEditingTypeIncluded, boolean isListTypeIncluded){
    	return processXPathFlattenUnnamed(rootType, path, isEditingTypeIncluded, isListTypeIncluded, false, false, false, false, false);
    }
    
    
	/**
	 * Differs from the nine-flag processXPath only by the two extra trailing flags, false and
	 * true.
	 */
	public List<Type> processXPathFlattenUnnamed(Type rootType, String path,
            boolean isEditingTypeIncluded, boolean isListTypeIncluded,
            boolean traverseOnlyEditingType, boolean serializableOnly,
            boolean buildLazyChoices, boolean cachedMode, boolean choosenOnly) {
        try {
            return XPathExecuterImpl.getInstance()
                    .processXPath(path, rootType, isEditingTypeIncluded,
                            isListTypeIncluded, traverseOnlyEditingType,
                            serializableOnly, buildLazyChoices, cachedMode, choosenOnly, false, true);
        } catch (TransformerException e) {
            LogRegistry.getInstance().printStackTrace(e);

            return new ArrayList<Type>(1);
        }
    	
    }

}
