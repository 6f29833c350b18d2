/*
 * Builds a Type model for a schema node by walking a tree of nodes whose positions are short-array
 * ids. Child types are stored in a sorted map keyed by id. analyse gathers the entries exactly one
 * level below the current id. It then picks a Type class from the node's maxOccurs, recursion,
 * abstractness, child count and child classifications. The result is stored under the current id
 * and on the node's schema type. Callers move the id with increaseLevel, increaseCounter and
 * decreaseLevel, so children must be stored before their parent is analysed. A vector of qualified
 * names to resolve is kept alongside for callers to add, remove and query.
 */
package com.brirelin.core.schema.impl;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.SchemaComplexType;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypeComparator;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.xerces.impl.xs.XSComplexTypeDecl;
import org.apache.xerces.impl.xs.XSElementDecl;
import org.apache.xerces.xs.XSConstants;

public class TreeWalkingElementAnalyser {
	
	private SchemaNode _context;
	private Vector _currentTypesToResolve;
	private Stack _callStack;
	/**
	 * Current tree position: one sibling counter per depth, starting at {1,1}.
	 */
	private short[] _id;
	private boolean _isAnalysingGlobalType = false;
	/**
	 * Every analysed type and attribute type, keyed by its tree id and ordered by TypeComparator.
	 */
	private TreeMap _levelTree;
	/**
	 * Maps a runtime class name to how many current children have exactly that class;
	 * isComplexGroup rebuilds it.
	 */
	private Hashtable _instanceCounter;
	
	/**
	 * These are matched against getClass().getName(), so a subclass is counted under its own name
	 * and never matches them.
	 */
	private static final String SIMPLE_TYPE = "com.brirelin.core.type.SimpleType";
	private static final String COMPLEX_GROUP = "com.brirelin.core.type.ComplexGroup";
	private static final String COMPLEX_GROUP_LIST = "com.brirelin.core.type.ComplexGroupList";
	private static final String SIMPLE_GROUP_LIST = "com.brirelin.core.type.SimpleGroupList";


	public TreeWalkingElementAnalyser(SchemaNode schemaElement) {
		super();
		setContext(schemaElement);
		init();
	}

	
	/*
	 * Adds current SchemaNode to types that should be resolved
	 */
	void addCurrentTypeToResolve(SchemaNode schemaElement){
		// Global nodes are keyed by their own QName; local nodes count only when they are
		// references without extension, keyed by target namespace plus reference name.
		if (schemaElement.isGlobal()) {
			String name = schemaElement.getQName();
			getCurrentTypesToResolve().add(name);
		} else {
			if (schemaElement.getRefName()!=null){
				if (schemaElement.isReferenceWithNoExtension()){
					getCurrentTypesToResolve().add(SchemaComplexTypeImpl.createQName(schemaElement.getTargetNS(),schemaElement.getRefName()));	
				}
			}
		}
	}
		
				
	Type analyse() {
		return analyse(false);
	}
	
	Type analyse(boolean hasRecursion) {
		
		Vector smartTypes = getRelevantTypes(); //TODO: put here a flag if the type is a simple type
		int smartTypeCount = smartTypes.size();		
		Type newType = null;
		boolean isAbstract = _context.getSchemaType().isAbstract();
		if (LogRegistry.getInstance().logInfos()) {
			LogRegistry.getInstance().info(getClass(), "ANALYSE: "+_context.getName()+" --> "+smartTypes.size() + "; " + printId(getCurrentId()));
		}
				
		// Only maxOccurs 0 or 1 takes the single branch; -1 and values above 1 take the repeating
		// branch.
		if (_context.getMaxOccurs() <= 1 && _context.getMaxOccurs() != -1) {
			// single occurrence
			if (!hasRecursion && !isAbstract) {
				if (smartTypeCount == 0) {
					if (_context.getSchemaType().isEmptyComplexType()) {
						newType = new SimpleGroup(_context,smartTypes);
					} else {
						newType = new SimpleType(_context);
					}
				} else if (isComplexGroup()) {
					newType = new ComplexGroup(_context,smartTypes);
				} else {
					Vector newList = new Vector(smartTypes);
					newType = new SimpleGroup(_context,newList);
				}
			} else {
				newType = new ComplexGroup(_context,smartTypes);
			}
		} else {
			// Repeating nodes always get a list type wrapping a group or a single type.
			if (hasRecursion || isAbstract) {
				ComplexGroup complexGroup = new ComplexGroup(_context,smartTypes);
				newType = new ComplexGroupList(_context,complexGroup);
			} else {
				if (smartTypeCount == 1) { //TODO do we really need a CompositeType wihich contains only 1 SimpleType?
					Type firstElement = (Type)smartTypes.firstElement();
					
					if (firstElement.isSimple()) {
						// if the first SimpleType is a attribute, it will be handles as content.attr and thus needs to be a groupList
						if (firstElement.isAttribute() || _context.getSchemaType().isEmptyComplexType()) {
							SimpleGroup sg = new SimpleGroup(_context,smartTypes);
							newType = new SimpleGroupList(_context,sg);
						} else {
							// If the only child is the node's own simple content (same name), that
							// child is listed directly; otherwise it is wrapped in a group so a
							// SimpleType is not nested inside another.
							if (!firstElement.getName().equals(_context.getName())) {
								//	don't nest SimpleTypes, create a SimpleGroup
								SimpleGroup sg = new SimpleGroup(_context,smartTypes);
								newType = new SimpleGroupList(_context,sg);
							} else { 
								newType = new SimpleTypeList(_context,firstElement);
							}
						}
							
					} else if (firstElement.getTypeClassification() == Type.ComplexGroup) {
						Type editingType = new ComplexGroup(_context,smartTypes);
						newType = new ComplexGroupList(_context,editingType);
					} else if (firstElement.getTypeClassification() == Type.SimpleGroupList) {
						Type editingType = new ComplexGroup(_context,smartTypes);
						newType = new ComplexGroupList(_context,editingType);
					} else if (firstElement.getTypeClassification() == Type.ComplexGroupList) {
						Type editingType = new ComplexGroup(_context,smartTypes);
						newType = new ComplexGroupList(_context,editingType);
					} else if (firstElement.getTypeClassification() == Type.SimpleTypeList) {
						Type editingType = new SimpleGroup(_context,smartTypes);
						newType = new SimpleGroupList(_context,editingType);
					} else if (firstElement.getTypeClassification() == Type.SimpleGroup) {						
						if (((CompositeType)firstElement).hasOnlySimpleTypes()) {
							// create SimpleGroup instead if ComplexGroup
							Type editingType = new SimpleGroup(_context,smartTypes);
							newType = new SimpleGroupList(_context,editingType);
						} else {
							Type editingType = new ComplexGroup(_context,smartTypes);
							newType = new ComplexGroupList(_context,editingType);
						}
					}	
				} else if (smartTypeCount == 0) {
					if (_context.getSchemaType().isEmptyComplexType()) {
						SimpleGroup sg = new SimpleGroup(_context,smartTypes);
						newType = new SimpleGroupList(_context,sg);
					} else { 
						SimpleType simpleType = new SimpleType(_context);
						newType = new SimpleTypeList(_context,simpleType);
					}
				} else {
					// several types to create from
			
					if (areAllSimpleTypes(smartTypes)) {
						Vector newList = new Vector();
						newList.addAll(smartTypes);
						SimpleGroup group = new SimpleGroup(_context, newList);
						newType = new SimpleGroupList(_context,group);
					} else {
						ComplexGroup complexGroup = new ComplexGroup(_context,smartTypes);
						newType = new ComplexGroupList(_context,complexGroup);	
					}
				} 
			}
		}
		
		// Registering under the current id lets the parent's getRelevantTypes find this type once
		// the caller has moved up a level.
		newType.setTreeID(getCurrentId());
		put(_context,newType);
		_context.getSchemaType().setType(newType);
		return newType;
	}
	
	/*
	 * Analyses the attributes of the current level and returns them as attribute types.
	 */
	 public Vector analyseAttributes(){	 	 	 	 
		// Callers get null for a non-complex schema type but an empty vector for a complex type
		// with no attributes.
		if (!(_context.getSchemaType() instanceof SchemaComplexType)){
			return null;
		}
		Vector smartTypes = new Vector();
			SchemaNode[] attributes = ((SchemaComplexType)_context.getSchemaType()).getAttributeSet();
			if (attributes != null && attributes.length>0) {
	
				for (int i = 0; i < attributes.length; i++) {
					SimpleType simpleType = new SimpleType(attributes[i]);
					simpleType.setIsAttribute(true);
					// The last id component is advanced before each attribute is stored; from
					// {1,1,1}, two attributes get {1,1,2} and {1,1,3}, and the id stays at
					// {1,1,3}.
					increaseCounter();
					simpleType.setTreeID(getCurrentId());
					smartTypes.add(simpleType);
				}
				
			}
			Iterator iterator = smartTypes.iterator();
			Type smartType = null;
			// Adding the attributes to the tree makes them children found by the parent node's
			// later analyse.
			while (iterator.hasNext()) { /// put all the smartTypes in the tree
				smartType = (Type)iterator.next();
				getLevelTree().put(smartType.getTreeID(),smartType);
			}
		return smartTypes;
	 }
	
	private boolean areAllSimpleTypes(List smartTypes) {
		for (int i=0;i<smartTypes.size();i++){
			// Classification SimpleTypeList counts as simple even when isSimple() is false. An empty list
			// returns true.
			if (((Type)smartTypes.get(i)).getTypeClassification() != Type.SimpleTypeList 
				&& !((Type)smartTypes.get(i)).isSimple()){
				return false;
			}
		}
		return true;
	}


	/*
	 * Returns whether current SchemaNode is equal to any SchemaNode
	 * that should be resolved
	 */
	boolean containsCurrentTypeToResolve(SchemaNode schemaElement){		
		XSComplexTypeDecl xsdTypeDecl = null;
		String ns = null;
		String name = null;
		schemaElement.isReferenceWithNoExtension();
		if (schemaElement.isGlobal() ) {					
			return getCurrentTypesToResolve().contains(schemaElement.getQName());
		} else {
			// Local references are matched by the same target-namespace QName that
			// addCurrentTypeToResolve stored.
			if (schemaElement.getRefName() != null && getCurrentTypesToResolve().contains(SchemaComplexTypeImpl.createQName(schemaElement.getTargetNS(),schemaElement.getRefName()))){
				return true;
			} else if (schemaElement.isReferenceToGlobalType()
				&& schemaElement.getNode().getType() == XSConstants.ELEMENT_DECLARATION) {
				// For an element declaration typed by a global type, the type definition's name is
				// looked up as "ns:name", or just "name" when it has no namespace; an anonymous
				// type gives false.
				xsdTypeDecl = (XSComplexTypeDecl)((XSElementDecl)schemaElement.getNode()).getTypeDefinition();
				ns = xsdTypeDecl.getNamespace();
				name = xsdTypeDecl.getName();
				if (name != null){
					return getCurrentTypesToResolve().contains((ns == null?"": ns +":")+name);
				}
			}
		}
		return false;
	}


	public Vector getCurrentTypesToResolve() {
		if (_currentTypesToResolve == null) {
			_currentTypesToResolve = new Vector();
		}
		return _currentTypesToResolve;
	}


	public void resetCurrentTypesToResolve() {
		// A new vector replaces the old one, so a vector passed earlier to
		// setCurrentTypesToResolve is no longer changed by this object.
		_currentTypesToResolve = new Vector();		
	}	
	
	
	public void setCurrentTypesToResolve(Vector types) {
		// The vector is kept by reference, so later add and remove calls change the caller's
		// vector too.
		_currentTypesToResolve = types;
	}

	
	
	private Hashtable getInstanceCounter(){
		if (_instanceCounter == null) {
			_instanceCounter = new Hashtable();
		}
		return _instanceCounter;
	}
	
	private TreeMap getLevelTree(){
		if (_levelTree == null) {
			_levelTree = new TreeMap(new TypeComparator());
		}
		return _levelTree;
	}
			
	/**
	 * Collects the direct children of the current id in TypeComparator order; with current {1,2},
	 * keys {1,2,1} and {1,2,3} match, but {1,2}, {1,3,1} and {1,2,1,1} do not.
	 */
	private Vector getRelevantTypes() {
		Vector types = new Vector();		
		Set aEntrySet = getLevelTree().entrySet();
		Iterator iterator = aEntrySet.iterator();
		int es = aEntrySet.size();
		int currentLevel = getCurrentId().length;
		for(int i=0;i<es;i++) {			
			Map.Entry aEntry = (Map.Entry)iterator.next();
			short[] key = (short[])aEntry.getKey();
			int keyLevel = key.length;
			if ((keyLevel == (currentLevel+1)) && startsWith(key,getCurrentId())) {
				types.add(aEntry.getValue());
			}
		}
		
		return types;
	}
	
	/**
	 * Counts by exact runtime class name, starting from 0 when the class has no entry yet.
	 */
	private void handleInstanceCounter(Type smartType){		
		int counter = 0;
		if (getInstanceCounter().get(smartType.getClass().getName())!=null) {			
			counter = ((Integer)getInstanceCounter().get(smartType.getClass().getName())).intValue();			
		}
		counter++;		
		getInstanceCounter().put(smartType.getClass().getName(), new Integer(counter));		
	}
	
	private void handleInstanceCounter(List smartTypes){
		// Clearing first makes the counts reflect only the given list, not earlier calls.
		getInstanceCounter().clear();
		Iterator iterator = smartTypes.iterator();
		while (iterator.hasNext()) {
			handleInstanceCounter((Type)iterator.next());
		}
	}
	
	short[] getCurrentId() {
		return _id;
	}

	private boolean isComplexGroup(){		
		handleInstanceCounter(getRelevantTypes());
		int complexGroupListCounter = 0;
		int complexGroupCounter = 0;
		if (getInstanceCounter().get(COMPLEX_GROUP_LIST)!=null) {
			complexGroupListCounter = ((Integer)getInstanceCounter().get(COMPLEX_GROUP_LIST)).intValue();
		}
		if (getInstanceCounter().get(SIMPLE_GROUP_LIST)!=null) {
			complexGroupListCounter = ((Integer)getInstanceCounter().get(SIMPLE_GROUP_LIST)).intValue();
		}
		if (getInstanceCounter().get(COMPLEX_GROUP)!=null) {
			complexGroupCounter = ((Integer)getInstanceCounter().get(COMPLEX_GROUP)).intValue();
		}
		if (complexGroupCounter > 0 || complexGroupListCounter > 0) {
			return true;
		}
		return false;
	}

	/**
	 * The key is the type's own tree id; the element argument is not used, and an entry whose key
	 * the comparator treats as equal is replaced.
	 */
	void put(SchemaNode element, Type type) {
			getLevelTree().put(type.getTreeID(),type);
	}

	/*
	 * Removes current SchemaNode from types that should be resolved
	 */
	void removeCurrentTypeToResolve(SchemaNode schemaElement){
		if (schemaElement.isGlobal()) {
			getCurrentTypesToResolve().remove(schemaElement.getQName());
		} else {
			if (schemaElement.getRefName()!=null) {
				getCurrentTypesToResolve().remove(SchemaComplexTypeImpl.createQName(schemaElement.getTargetNS(),schemaElement.getRefName()));
			}

		}	
	}

	void setContext(SchemaNode schemaElement) {		
		_context = schemaElement;		
	}
	
	public String toString() {
		return "ContextTreeWalkingElement: "+_context.getQName()
			+"\n"+"AnalyserXPath: "+printId(getCurrentId());
	}


	/**
	 * Drops the last component, e.g. {1,2,3} becomes {1,2}; an empty id is left unchanged.
	 */
	void decreaseLevel() {
		if (getCurrentId().length >= 1){
			int cLen = getCurrentId().length -1;
			short[] tid = new short[cLen];
			System.arraycopy(getCurrentId(),0,tid,0,cLen);
			setCurrentId(tid);
		} 
	}

	private void setCurrentId(short[] sId){
		_id = sId;
	}
	
	/**
	 * Returns a copy with the last component plus one, e.g. {1,2} becomes {1,3}, and leaves the
	 * input unchanged. An empty array throws ArrayIndexOutOfBoundsException, and 32767 wraps to
	 * -32768.
	 */
	public static short[] increaseArray(short[] values) {
		int cLen = values.length;
		short[] tid = new short[values.length];
		System.arraycopy(values,0,tid,0,cLen);				
		short cCV = tid[cLen-1];
		cCV++;
		tid[cLen-1] = cCV;	
		return tid;
	}

	
	/**
	 * True only when width is a prefix of source, e.g. {1,2,4} starts with {1,2}. An empty width
	 * gives false, because result is set to true only inside the loop.
	 */
	public boolean startsWith(short[] source, short[] width) {
		boolean result = false;		
		if (source.length>= width.length){								
			for (int w=0;w < width.length; w++){
				if (width[w] != source[w]){
						result = false;
						break;
				}
					
				result = true;				
			}
		} 
		return result;
	}
	
	public Stack getCallStack() {
		if (_callStack == null) {
			_callStack = new Stack();	
		}
		return _callStack;		
	}
	
	/**
	 * Each component is followed by an underscore: {1,2} prints as "1_2_".
	 */
	public String printId(short[] id) {
		StringBuffer result = new StringBuffer();
		for(int i=0;i<id.length;i++){
			result.append(id[i]+"_");
		}
		return result.toString();
	}

	synchronized void increaseCounter() {		
		setCurrentId(increaseArray(getCurrentId()));
	}
	
	void increaseLevel() {	
		this.setCurrentId(addLevel(getCurrentId()));
	}
	
	/**
	 * A new level starts at sibling 1: {1,2} becomes {1,2,1}.
	 */
	static short[] addLevel(short[] source) {
		int cLen = source.length;
		short[] tid = new short[cLen+1];
		System.arraycopy(source,0,tid,0,cLen);
		tid[cLen] = 1;		
		return tid;
	}

	/**
	 * Unlike decreaseLevel, an empty array makes this throw NegativeArraySizeException instead of
	 * returning unchanged.
	 */
	static short[] removeLevel(short[] source) {
		int cLen = source.length -1;
		short[] tid = new short[cLen];
		System.arraycopy(source,0,tid,0,cLen);				
		return tid;
	}
	
	
	private void init(){
		// Every walk starts at the root id {1,1}, so the first children analysed sit at depth
		// three.
		setCurrentId(new short[]{1,1});
	}

	public void setIsAnalysingGlobalType(boolean isAnalysingGlobalType) {
		_isAnalysingGlobalType = isAnalysingGlobalType;
	}


	public boolean isAnalysingGlobalType() {
		return _isAnalysingGlobalType;
	}
	
}
