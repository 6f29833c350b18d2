/*
 * Builds a regular expression from a type's children and tests it against a string made by joining
 * the local names of an element's child elements. Named children become parenthesized groups with
 * an occurrence quantifier, and anonymous children are expanded in place. bestMatch rates full
 * matches by how many groups took part. partitialMatch collects every found region and maps it
 * back to the DOM elements whose name spans fall inside it. All methods are static and share no
 * state.
 */
package com.brirelin.core.type;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.util.TextTools;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public  class TypeMatcher {
	
	/**
	 * Demo: the Object-returning bestMatch picks the string that the four-group pattern matches
	 * with the best rating, and prints it.
	 */
	public static void main(String[] args) {
		String [] dest = new String[5];
		String sp = "(mike){1}(otto){0,1}(juergen){0,1}(leber){1}";
		dest[0] = "mikeleber";
		dest[2] = "mikeottoleber";
		dest[3] = "mikejuergenleber";
		dest[4] = "leber";
		dest[1] = "mike";
		
		System.out.println("found:" + bestMatch(sp, dest));
	}


    /**
     * Full match of a's child pattern against b's direct child names, joined with no separator.
     */
    public static boolean match(Type a, Type b){
        StringBuilder sb = new StringBuilder();

        TypeMatcher.extractStringPattern(a, sb);
        String destPattern = TypeMatcher.extractString(b);
        
        return match(sb.toString(), destPattern);
    
    }
 
	/**
	 * Returns null when no child pattern fully matches, because bestMatch then gives -1.
	 */
	public static Type bestMatchBaseType(Type template, Element element){
		
		List baseTypes = template.getDirectChildren();
		
		int index = bestMatch(template, baseTypes, element);
		if (index>=0 && index < baseTypes.size())
			return (Type)baseTypes.get(index);
		return null;
	}

    /**
     * The index points into baseTypes, since patterns[i] comes from baseTypes.get(i). A result of
     * -1 means no pattern fully matched.
     */
    public static int bestMatch(Type template, List baseTypes, Element element){
 	
        String [] patterns = new String[baseTypes.size()];
        
        for (int i=0; i<patterns.length; i++){
            StringBuilder sb = new StringBuilder();
            extractStringPattern((Type)baseTypes.get(i), sb);        
            patterns[i] = sb.toString();
        }

        String destPattern = TypeMatcher.extractString(template, element);
        return bestMatch(patterns, destPattern);
    
    }

    /**
     * Returns null when baseTypes is empty or every pattern is empty. Otherwise it returns one
     * element group per region, in region order.
     */
    public static List<List<Element>> partitialMatch(Type template, List baseTypes, Element element){
     
		

        String [] patterns = new String[baseTypes.size()];
        if (baseTypes.size()==0)
        	return null;
        boolean hasPattern = false;
        
        StringBuilder sb = new StringBuilder();
        for (int i=0; i<patterns.length; i++){
            extractStringPattern((Type)baseTypes.get(i), sb);        
            patterns[i] = sb.toString();
            if (!hasPattern && patterns[i].length()>0)
            	hasPattern = true;
            // The builder is reused, so clearing it keeps each pattern from carrying the earlier
            // ones as a prefix.
            sb.setLength(0);
        }
        
        if (hasPattern){
        
        	List<int[]> typePatternIndexList = new ArrayList<int[]>();
        	List<Node> typePatternElementList = new ArrayList<Node>();

        	// The lists are filled in parallel: entry t holds the t-th recorded name's span in
        	// destPattern and its node.
        	String destPattern = TypeMatcher.extractString(template, element,typePatternIndexList, typePatternElementList);
	        List<int[]> regions = partitialMatch(patterns, destPattern);
	        return extractElementsFromReagions(regions, typePatternIndexList, typePatternElementList);
        }
        
        return null;
    
    }
    
    
    /**
     * A cursor t only moves forward and is kept across regions, so an element already taken or
     * skipped is never offered to a later region. Groups come out as intended when the regions are
     * in ascending position. Example: spans {0,4}, {4,8} and {8,12} with region {4,12} skip the
     * first element and group the other two.
     */
    private static List<List<Element>> extractElementsFromReagions(List<int[]> regions,List<int[]> typePatternIndexList, List<Node> typePatternElementList){
    
    	List result = new ArrayList(regions.size());
    	int t=0;
    	for (int r=0; r<regions.size(); r++){
    		int[] fromToReg = regions.get(r);
    		int rStart = fromToReg[0];
    		int rEnd = fromToReg[1];
    		
    		List<Element> nodeGroup = new ArrayList<Element>(5);

    		boolean isLast = false;
    		for (; t<typePatternIndexList.size() && !isLast; t++){
    			
    			int[] fromToPatIdx = typePatternIndexList.get(t);
        		int elPatStart = fromToPatIdx[0];
        		int elPatEnd = fromToPatIdx[1];

        		isLast = t==typePatternElementList.size()-1;
        		
        		// Both spans are end-exclusive. The break skips t++, which leaves that element for
        		// the next region to examine.
        		if (elPatStart >= rStart && elPatEnd <= rEnd){
    				nodeGroup.add((Element)typePatternElementList.get(t));
    			}
    			else if(elPatStart > rEnd ||  isLast){
    				break;
    			}
    			
    		}
    		
    		result.add(nodeGroup);
    	}
    	
    	return result;
    }
    
    public static boolean match(String sourcePattern, String destPattern){
      
    	Pattern p = Pattern.compile(sourcePattern);
                

        Matcher m = p.matcher(destPattern);
        
       	return m.matches();
    
    }
	
	/**
	 * Returns the index of the fully matching pattern with the most participating groups, or -1
	 * when nothing matches. The scan runs from the last pattern and needs a strictly higher rating
	 * to replace the best, so on a tie the higher index wins.
	 */
	public static int bestMatch(String [] sourcePatterns, String destPattern){
 
		int highestGroup = -1;
		int bestIndex = -1;
        
		String aDesPattern;
        
		// index of most specialize pattern will be stored into best
		for (int i=sourcePatterns.length-1; i>=0; i--){
			Pattern p = Pattern.compile(sourcePatterns[i]);
			aDesPattern = destPattern;
			Matcher m = p.matcher(aDesPattern);
			boolean match = m.matches();
			if (match){
				int rating = 0;
				int gc = m.groupCount();
				// Counts groups 0 to gc, and group 0 always counts. Example:
				// "(a){1}(b){0,1}(c){1}" against "ac" gives "ac", "a", null, "c", so the rating is 3.
				for (int g=0; g<=gc; g++){
					if (m.group(g)!=null)
						rating++;
				}				
				if (rating>highestGroup){
				    bestIndex = i;
					highestGroup = rating;
				}				
			}
		}
		
		return bestIndex;
	}
	

    /**
     * Each region is an end-exclusive {start, end} pair from Matcher.find. Regions are listed
     * pattern by pattern, from the last pattern to the first, and overlapping regions are all
     * kept.
     */
    public static List<int[]> partitialMatch(String [] sourcePatterns, String destPattern){
     
		
		int highestGroup = -1;
		List ranges = new ArrayList();
		int start = 0;
        
		String aDesPattern;
        
		// collect the regions of all matches of every pattern
		for (int i=sourcePatterns.length-1; i>=0; i--){
			Pattern p = Pattern.compile(sourcePatterns[i]);
			aDesPattern = destPattern;
			Matcher m = p.matcher(aDesPattern);
			while (m.find()){
				ranges.add(new int[]{m.start(), m.end()});
			}
		}
		
		return ranges;
	}
	
	
	
	
	/**
	 * Returns the matching string itself, or null. On a tie the higher index wins.
	 */
	public static Object bestMatch(String sourcePattern,String [] destPatterns){
		
				
		int highestGroup = -1;
		String aDesPattern;
		Object result = null;
		
		Pattern p = Pattern.compile(sourcePattern);
		
		// the matching string with the most non-null groups is stored into result
		for (int i=destPatterns.length-1; i>=0; i--){
			
			aDesPattern = destPatterns[i];
			Matcher m = p.matcher(aDesPattern);
			boolean match = m.matches();
			if (match){
				int rating = 0;
				int gc = m.groupCount();
				// Counting stops before group gc. Example with main's pattern: "mikeottoleber" and
				// "mikejuergenleber" both rate 3, while "mikeleber" rates 2. "mikejuergenleber" is
				// returned because it is met first.
				for (int g=0; g<gc; g++){
					if (m.group(g)!=null)
						rating++;
				}				
				if (rating>highestGroup){
					result = aDesPattern;
					highestGroup = rating;
				}				
			}
		}
		
		return result;
	}
	

	/**
	 * Appends to the caller's builder without clearing it. A named type adds its bare name, with
	 * no group or quantifier.
	 */
	public static void extractStringPattern(Type t, StringBuilder pattern) {		
			
		// create child pattern and look if match one of the children
		if (t.isAnonymous()){
		
			List childs = t.getDirectChildren();
			for (int c=0; c<childs.size(); c++ ) {
				Type child = (Type)childs.get(c);
				extractChildPattern(pattern, child);
			}		
		}
		else{
			pattern.append(t.getName());
		}
	}
	
	/**
	 * Anonymous children are inlined without an enclosing group. A list child takes its quantifier
	 * from the schema's min and max occurrences, and a choice child gets {0,1}. Any other child
	 * gets {1} when minOccurs is above 0, otherwise {0,1}.
	 */
	private static void extractChildPattern(StringBuilder pattern,Type child) {
		if(child.isAnonymous()){
			extractStringPattern(child, pattern);
		}
		else{		
			SchemaNode chScNode = child.getSchemaElement();
			int chMax = chScNode.getMaxOccurs();
			int chMin = chScNode.getMinOccurs();
			
			pattern.append("(");
			pattern.append(child.getName());
			pattern.append(")");
			if (child.isList()){
			    String maxOccurs = String.valueOf(chMax);
			    String minOccurs = String.valueOf(chMin);
			    // A -1 bound is written as empty, so min 1 with max -1 gives "{1,}".
			    if (maxOccurs.equals("-1"))
			        maxOccurs = "";
			    if (minOccurs.equals("-1"))
			        minOccurs = "";
				pattern.append("{"+minOccurs+","+maxOccurs+"}");
			}
			else if (child.isChoice()){
				pattern.append("{0,1}");
			}
			else{
				if (chMin>0)
					pattern.append("{1}");
				else
					pattern.append("{0,1}");
			}			
		}
	}
	
	/**
	 * Joins the child elements' names in document order, each with its prefix up to the first
	 * colon removed. Non-element nodes are skipped, and found stays null, so every child is
	 * visited.
	 */
	public static String extractString(Type template, Element element){
		StringBuffer pattern = new StringBuffer();
		
		NodeList nl = element.getChildNodes();
		int nlSize =nl.getLength();
		
		Node found = null;
		
		
		for (int ne=0; found==null && ne<nlSize; ne++) {
			
			Node nextElement = nl.item(ne);
			
			if (nextElement.getNodeType() != Node.ELEMENT_NODE)
				continue;
			
			String elementName = nextElement.getNodeName();
			if (elementName!=null){
				int dopPos = elementName.indexOf(":");
				if(dopPos>=0){
					elementName=elementName.substring(dopPos+1);
				}			
			}
			
			// For an anonymous choice template, names that resolve as a direct child of the
			// template's parent are left out.
			if (template.isChoice() && template.isAnonymous()) {
				if (template.getParent().getDirectChild(elementName) == null)
					pattern.append(elementName);
			}
			else pattern.append(elementName);
			
		}
		return pattern.toString();
	}
	
		
	/**
	 * Also records each appended name's end-exclusive span and its node, in append order. Example:
	 * "x:foo" and "bar" give "foobar" with spans {0,3} and {3,6}.
	 */
	public static String extractString(Type template, Element element, List<int[]> indexList,List<Node> typePatternElementList){
		StringBuffer pattern = new StringBuffer();
		
		NodeList nl = element.getChildNodes();
		int nlSize =nl.getLength();
		
		Node found = null;
		
		for (int ne = 0; found == null && ne < nlSize; ne++) {
			Node nextElement = nl.item(ne);

			if (nextElement.getNodeType() != Node.ELEMENT_NODE)
				continue;

			String elementName = nextElement.getNodeName();
			if (elementName != null) {
				int dopPos = elementName.indexOf(":");
				if (dopPos >= 0) {
					elementName = elementName.substring(dopPos + 1);
				}
			}

			if (template.isChoice() && template.isAnonymous()) {
				if (template.getParent().getDirectChild(elementName) == null) {
					
					indexList.add(new int[]{pattern.length(), pattern.length()+elementName.length()});
					typePatternElementList.add(nextElement);
					pattern.append(elementName);
					
				}
			} else {
				indexList.add(new int[]{pattern.length(), pattern.length()+elementName.length()});
				typePatternElementList.add(nextElement);
				pattern.append(elementName);
			}

		}
		return pattern.toString();
	}
	
	
	/**
	 * Gives the target string for match(Type, Type).
	 */
	public static String extractString(Type t){
		
		List childs = t.getDirectChildren();
		StringBuffer pattern = new StringBuffer();
		
		for (int c=0; c<childs.size(); c++ ) {
			Type child = (Type)childs.get(c);
			pattern.append(child.getName());
		}
		
		return pattern.toString();
	}
	
	
	/**
	 * Returns the first non-null child found, or null. A name containing "|" is split, and its
	 * alternatives are passed together as one array.
	 */
	public static Element getInstancFromPossibles(XMLSchema schema, CompositeType parent, Element instanceElement){
		
		
		String[] possibleNames = buildPossibleGroupNames(parent);
		
		Element choosenElement = null;
		
		for (int p = 0; p < possibleNames.length; p++) {
			String possibleName = possibleNames[p];
			if (possibleName.indexOf("|")!=-1){
				String[] names = TextTools.tokenize(possibleName,"|");
				choosenElement = DOMHelper.getChild(schema, instanceElement, names, -1, true);
			}
			else
				choosenElement = DOMHelper.getChild(schema, instanceElement,possibleName, -1, true);
						
			if (choosenElement!=null)
				break;
		}
		
		return choosenElement;
	}
	
	
	/**
	 * builds an array of Strings representing type names separated by |  from a composite type object 
	 * 
	 * @param composite a composite type 
	 * @return a string array that contains the type names that could be covered by the composite list
	 * */
	public static String[] buildPossibleGroupNames(CompositeType composite){
	
		String[] relevantChoiceNames = composite.getRelevantChoiceNames();
		
		String[] groupNames = new String[relevantChoiceNames.length];
		
		Type choiceOption;
		if (relevantChoiceNames != null) {
			for (int i = 0; i < relevantChoiceNames.length; i++) {
				// An UNNAMED entry is found as a direct child or else created, then replaced by
				// its children's names joined with "|". For example, children a and b give "a|b".
				// If no choice type results, the entry stays null.
				if (relevantChoiceNames[i].startsWith("UNNAMED")) {
					choiceOption = composite.getDirectChild(relevantChoiceNames[i]);
					if (choiceOption == null)
						choiceOption = ((AbstractCompositeType) composite).createChoiceType(relevantChoiceNames[i]);
					if (choiceOption != null) {
						groupNames[i] = "";
						for (int j = 0; j < choiceOption.getDirectChildren().size(); j++) {
							groupNames[i] += choiceOption.getDirectChildren().get(j).getName();
							if (j < choiceOption.getDirectChildren().size()-1)
								groupNames[i] += "|";
						}
					}
				} else
					groupNames[i] = relevantChoiceNames[i];
			}
		}
		
		return groupNames;
	}
	
	
}
