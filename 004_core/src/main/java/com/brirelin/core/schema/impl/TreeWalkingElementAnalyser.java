/*
 * Turns a schema node and the child types already recorded beneath it into one composite Type, and
 * keeps the bookkeeping needed while walking a schema tree. Positions in the walk are short[] tree
 * ids such as {1,2,3}: increaseLevel, increaseCounter and decreaseLevel move the current id, and
 * put and analyseAttributes file types into a sorted level tree under their ids. analyse then
 * reads back the entries exactly one level below the current id, picks a group or list class from
 * the node's maxOccurs, recursion and abstract flags and the kinds of those children, and files
 * the result under the current id. A separate list of qualified names tracks which types are
 * currently being resolved.
 */
package com.brirelin.core.schema.impl;

import com.brirelin.core.collections.JAXArrayList;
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

public class TreeWalkingElementAnalyser
{
    /**
     * The schema node that the next analyse or analyseAttributes call reads; replaced through
     * setContext and never reset here.
     */
    private SchemaNode       _context;
    /**
     * Qualified names, either "ns:name" or a bare name, added and removed by the
     * *CurrentTypeToResolve methods; created lazily as a Vector.
     */
    private List<String>     _currentTypesToResolve;
    private Stack<SchemaNode> _callStack;
    /**
     * Current tree id; starts as {1,1}, each element is one level of depth and the last element is
     * the position within that level.
     */
    private short[]           _id;
    private boolean          _isAnalysingGlobalType        = false;

    /**
     * Every type filed so far, at any depth, keyed by its tree id and ordered by TypeComparator; a
     * put under an id the comparator reports equal replaces the earlier entry.
     */
    private TreeMap<short[], Type> _levelTree; /*
                                                                                                           * contains all immediate children for
                                                                                                           * a certain
                                                                                                           * level
                                                                                                           * sorted by given comparator
                                                                                                           */

    private Hashtable<String, Integer>           _instanceCounter;

    /**
     * Matched against getClass().getName() of the children in isComplexGroup, so only instances of
     * exactly these classes count; a subclass or a moved class no longer matches.
     */
    private final static String COMPLEX_GROUP      = "com.brirelin.core.type.ComplexGroup";
    private final static String COMPLEX_GROUP_LIST = "com.brirelin.core.type.ComplexGroupList";
    private final static String SIMPLE_GROUP_LIST  = "com.brirelin.core.type.SimpleGroupList";

    /**
     * The context must be set before analyse, analyseAttributes or toString use it; the id starts
     * at {1,1}.
     */
    public TreeWalkingElementAnalyser(SchemaNode schemaElement)
    {
        setContext(schemaElement);
        init();
    }

    /**
     * A global node is recorded by its QName; a local reference without extension by the QName
     * built from its target namespace and ref name; any other node adds nothing. The Vector keeps
     * duplicates, so adding the same name twice needs two removes.
     */
    void addCurrentTypeToResolve(SchemaNode schemaElement)
    {
        if (schemaElement.isGlobal())
        {
            String name = schemaElement.getQName();
            getCurrentTypesToResolve().add(name);
        }
        else if ((schemaElement.getRefName() != null) && schemaElement.isReferenceWithNoExtension())
        {
            getCurrentTypesToResolve().add(
                    SchemaComplexTypeImpl.createQName(schemaElement.getTargetNS(), schemaElement.getRefName()));
        }
    }

    /**
     * Same as analyse(true) would be without the recursion flag: the recursion branches are
     * reached only if the schema type is abstract.
     */
    Type analyse()
    {
        return analyse(false);
    }

    /**
     * Works only on children already filed one level below the current id, so those children must
     * be put or analysed before this call. The result is filed under the current id itself, which
     * makes it a child of the parent id when the walk later steps back up a level.
     */
    Type analyse(boolean hasRecursion)
    {
        List<Type> smartTypes = getRelevantTypes(); // retrieve all immediate children objects for
                                                     // the context element
        int smartTypeCount = smartTypes.size();
        Type newType = null;
        boolean isAbstract = _context.getSchemaType().isAbstract();

        if (LogRegistry.getInstance().logInfos())
        {
            LogRegistry.getInstance().info(this.getClass(),
                    "ANALYSE: " + _context.getName() + " --> " + smartTypes.size() + "; " + printId(getCurrentId()));
        }

        // maxOccurs 0 or 1 takes the single-occurrence branch; -1 (unbounded) and any value above
        // 1, for example 5, take the multiple-occurrence branch.
        if ((_context.getMaxOccurs() <= 1) && (_context.getMaxOccurs() != -1))
        {
            // <--- SIMPLE OCCURRENCES

            if (hasRecursion || isAbstract)
            {
                // A recursive or abstract node becomes a ComplexGroup whatever its children are.
                newType = new ComplexGroup(_context, smartTypes); 
            }
            else
            {
                // No children: an empty complex type still becomes a group, with an empty member
                // list, while anything else is treated as a leaf value.
                if (smartTypeCount == 0)
                {
                    if (_context.getSchemaType().isEmptyComplexType())
                    {
                        newType = new SimpleGroup(_context, smartTypes);
                    }
                    else
                    {
                        newType = new SimpleType(_context);
                    }
                }
                else
                {
                    // Any child that is exactly a ComplexGroup, ComplexGroupList or
                    // SimpleGroupList forces a ComplexGroup; otherwise all children go into a
                    // SimpleGroup.
                    if (isComplexGroup())
                    {
                        newType = new ComplexGroup(_context, smartTypes);
                    }
                    else
                    {
                        // Copies the children into a list with setAllowNull(false) set before it
                        // is handed to the group.
                        JAXArrayList<Type> newList = new JAXArrayList<Type>(smartTypes);

                        newList.setAllowNull(false);
                        newType = new SimpleGroup(_context, newList);
                    }
                }
            }

            // otherwise we would add a CompositeType SG or ComplexType whith large schemes!!!
        }
        else
        {
            // <--- MULTIPLE OCCURRENCES

            if (hasRecursion || isAbstract)
            {
                // --> ComplexGroupList with ComplexGroup
                ComplexGroup complexGroup = new ComplexGroup(_context, smartTypes);

                // Repeated recursive or abstract nodes wrap one ComplexGroup of the children in a
                // ComplexGroupList.
                newType = new ComplexGroupList(_context, complexGroup);
            }
            else
            {
                // With exactly one child the choice depends on that child's kind, checked in the
                // order below.
                if (smartTypeCount == 1)
                {
                    // SimpleType | SimpleGroup | SimpleGroupList | ComplexGroup
                    // Todo: Attributes: is one attribute a list, an attribute-only an element-only
                    // or a mixed complex type?
                    // -> we need a simple composite for the combination of attrs and elem, so this
                    // would be a SimpleGroup
                    Type firstElement = smartTypes.get(0);

                    // A single simple child that is an attribute, or sits in an empty complex
                    // type, is grouped and the group repeated.
                    if (firstElement.isSimple())
                    {
                        if (firstElement.isAttribute() || _context.getSchemaType().isEmptyComplexType())
                        {
                            SimpleGroup sg = new SimpleGroup(_context, smartTypes);

                            newType = new SimpleGroupList(_context, sg);
                        }
                        else if (!firstElement.getName().equals(_context.getName())) // SimpleGroup
                                                                                      // or
                                                                                      // SimpleGroupList?
                        {
                            // <FamilienName><AnredeZeile1>
                            // ... Example

                            SimpleGroup sg = new SimpleGroup(_context, smartTypes);

                            // A simple child named differently from the context is a nested field,
                            // so the context repeats as a group of that field.
                            newType = new SimpleGroupList(_context, sg);
                        }
                        else
                        {
                            // A simple child with the same name as the context is the context's
                            // own value, so the repetition becomes a list of that simple type
                            // rather than of a group.
                            newType = new SimpleTypeList<Type>(_context, firstElement); // todo
                                                                                         // SimpleType
                                                                                         // or
                                                                                         // SimpleGroupList?
                           
                        }
                    }
                    else if (firstElement.isComplexGroupType())
                    {
                        // A single complex group child, and below a simple group list or complex
                        // group list child, each give a repeated ComplexGroup.
                        Type editingType = new ComplexGroup(_context, smartTypes);

                        newType = new ComplexGroupList(_context, editingType);
                    }
                    else if (firstElement.isSimpleGroupListType())
                    {
                        Type editingType = new ComplexGroup(_context, smartTypes);

                        newType = new ComplexGroupList(_context, editingType);
                    }
                    else if (firstElement.isComplexGroupListType())
                    {
                        Type editingType = new ComplexGroup(_context, smartTypes);

                        newType = new ComplexGroupList(_context, editingType);
                    }
                    else if (firstElement.isSimpleListType())
                    {
                        // A single simple list child keeps the result simple: a repeated
                        // SimpleGroup.
                        Type editingType = new SimpleGroup(_context, smartTypes);

                        newType = new SimpleGroupList(_context, editingType);
                    }
                    else if (firstElement.isSimpleGroupType())
                    {
                        // A simple group child stays simple only if it holds nothing but simple
                        // types; otherwise the repetition becomes complex.
                        if (((CompositeType) firstElement).hasOnlySimpleTypes())
                        {
                            Type editingType = new SimpleGroup(_context, smartTypes);

                            newType = new SimpleGroupList(_context, editingType);
                        }
                        else
                        {
                            Type editingType = new ComplexGroup(_context, smartTypes);

                            newType = new ComplexGroupList(_context, editingType);
                        }
                    }
                }
                else
                {
                    // Repeated node with no children: an empty complex type gives a list of empty
                    // groups, anything else a list of leaf values.
                    if (smartTypeCount == 0)
                    {
                        if (_context.getSchemaType().isEmptyComplexType())
                        {
                            SimpleGroup sg = new SimpleGroup(_context, smartTypes);

                            newType = new SimpleGroupList(_context, sg);
                           
                        }
                        else
                        {
                            SimpleType simpleType = new SimpleType(_context);

                            newType = new SimpleTypeList<Type>(_context, simpleType);
                           
                        }
                    }
                    else
                    {
                        // Several children that are all simple values or simple lists give a
                        // repeated SimpleGroup; any other kind among them makes the whole
                        // repetition complex.
                        if (areAllSimpleTypes(smartTypes))
                        {
                            JAXArrayList<Type> newList = new JAXArrayList<Type>();

                            newList.setAllowNull(false);
                            newList.addAll(smartTypes);

                            SimpleGroup group = new SimpleGroup(_context, newList);

                            newType = new SimpleGroupList(_context, group);
                           
                        }
                        else
                        {
                            // otherwise we would add a CompositeType SGL or ComplexGroupList with
                            // large schemes!!!

                            ComplexGroup complexGroup = new ComplexGroup(_context, smartTypes);

                            newType = new ComplexGroupList(_context, complexGroup);
                           
                        }
                    }
                }
            }
        }
        // The id, the level tree entry and the schema type all get the same new type, so later
        // queries on the schema type see what this call built.
        newType.setTreeID(getCurrentId());
        put(_context, newType); // store the found sibling
        _context.getSchemaType().setType(newType); // "bakery": put newly created types to
                                                    // SchemaTypes for later queries
        return newType;
    }

    /**
     * Returns null when the context's schema type is not a complex type, and an empty list when it
     * has no attributes. The counter is advanced before each id is assigned, so from {1,1} two
     * attributes get {1,2} and {1,3}, and the current id ends at {1,3}.
     */
    public List<Type> analyseAttributes()
    {
        if (!(_context.getSchemaType() instanceof SchemaComplexType))
        {
            return null; // no attributes available
        }

        JAXArrayList<Type> smartTypes = new JAXArrayList<Type>();
        smartTypes.setAllowNull(false);
        SchemaNode[] attributes = ((SchemaComplexType) _context.getSchemaType()).getAttributeSet();
        if ((attributes != null) && (attributes.length > 0))
        {
            for (int i = 0; i < attributes.length; i++)
            {
                SimpleType simpleType = new SimpleType(attributes[i]);

                simpleType.setIsAttribute(true);
                increaseCounter();
                simpleType.setTreeID(getCurrentId());
                smartTypes.add(simpleType);
            }
        }

        Iterator<Type> iterator = smartTypes.iterator();
        Type smartType = null;

        while (iterator.hasNext())
        {
            smartType = (Type) iterator.next();

            // Filing attributes in the level tree makes them count as siblings at the current
            // level, not as children of the current id.
            getLevelTree().put(smartType.getTreeID(), smartType);
        }

        return smartTypes;
    }

    /**
     * True for an empty list; false as soon as one entry is neither simple nor a simple list.
     */
    private boolean areAllSimpleTypes(List<Type> smartTypes)
    {
        for (int i = 0; i < smartTypes.size(); i++)
        {
            if (smartTypes.get(i).isSimpleListType() || smartTypes.get(i).isSimple())
            {
            }
            else
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Checks the node under the same names addCurrentTypeToResolve uses, and additionally, for an
     * element declaration that points to a global type, under the name of that complex type
     * definition.
     */
    boolean containsCurrentTypeToResolve(SchemaNode schemaElement)
    {
        schemaElement.isReferenceWithNoExtension();
        if (schemaElement.isGlobal())
        {
            return getCurrentTypesToResolve().contains(schemaElement.getQName());
        }
        else if ((schemaElement.getRefName() != null)
                && (getCurrentTypesToResolve().contains(
                        SchemaComplexTypeImpl.createQName(schemaElement.getTargetNS(), schemaElement.getRefName()))))
        {
            return true;
        }
        else if (schemaElement.isReferenceToGlobalType()
                && (schemaElement.getNode().getType() == XSConstants.ELEMENT_DECLARATION))
        {
            // The type definition is cast to XSComplexTypeDecl, so this branch relies on the
            // referenced global type being complex.
            XSComplexTypeDecl xsdTypeDecl = (XSComplexTypeDecl) ((XSElementDecl) (schemaElement.getNode()))
                    .getTypeDefinition();
            String ns = xsdTypeDecl.getNamespace();
            String name = xsdTypeDecl.getName();

            if (name != null)
            {
                // Builds "ns:name", or just the name when the namespace is null; an anonymous
                // definition with a null name falls through to false.
                return getCurrentTypesToResolve()
                        .contains(((ns == null) ? "" : ns + ":") + name);
            }
        }
        return false;
    }

    /**
     * Created on first use, so this never returns null unless setCurrentTypesToResolve was given
     * null.
     */
    public List<String> getCurrentTypesToResolve()
    {
        if (_currentTypesToResolve == null)
        {
            _currentTypesToResolve = new Vector<String>();
        }
        return _currentTypesToResolve;
    }

    /**
     * Discards the old list; a list passed in earlier through setCurrentTypesToResolve is left
     * unchanged.
     */
    public void resetCurrentTypesToResolve()
    {
        _currentTypesToResolve = new Vector<String>();
    }

    /**
     * Stores the given list itself, so later add and remove calls change the caller's list.
     */
    public void setCurrentTypesToResolve(List<String> types)
    {
        _currentTypesToResolve = types;
    }

    private Map<String, Integer> getInstanceCounter()
    {
        if (_instanceCounter == null)
        {
            _instanceCounter = new Hashtable<String, Integer>();
        }

        return _instanceCounter;
    }

    /**
     * Created on first use with TypeComparator, which orders and compares the short[] keys.
     */
    private TreeMap<short[], Type> getLevelTree()
    {
        if (_levelTree == null)
        {
            _levelTree = new TreeMap<short[], Type>(new TypeComparator());
        }

        return _levelTree;
    }

    /**
     * Scans the whole level tree and keeps entries whose key is exactly one element longer than
     * the current id and starts with it. With current id {1,2}, {1,2,1} and {1,2,3} are kept,
     * while {1,2}, {1,3,1} and {1,2,1,1} are not; the kept entries come out in comparator order.
     */
    private List<Type> getRelevantTypes()
    {
        JAXArrayList<Type> types = new JAXArrayList<Type>();
        types.setAllowNull(false);
        Set<Map.Entry<short[], Type>> entrySet = getLevelTree().entrySet();
        Iterator<Map.Entry<short[], Type>> iterator = entrySet.iterator();
        int entryCount = entrySet.size();
        int currentLevel = getCurrentId().length;

        for (int i=0; i<entryCount; i++)
        {
            Map.Entry<short[], Type> entry = iterator.next();
            short[] key = entry.getKey();
            int keyLevel = key.length;

            if (keyLevel==(currentLevel+1))
            {
                if (startsWith(key,getCurrentId()))
                {
                    types.add(entry.getValue());
                }
            }
        }
        
        return types;
    }

    /**
     * Counts by runtime class name, so two SimpleType children leave the SimpleType class name
     * mapped to 2.
     */
    private void handleInstanceCounter(Type smartType)
    {
        int counter = 0;

        if (getInstanceCounter().get(smartType.getClass().getName()) != null)
        {
            counter = ((Integer) getInstanceCounter().get(smartType.getClass().getName())).intValue();
        }

        counter++;
        getInstanceCounter().put(smartType.getClass().getName(), new Integer(counter));
    }

    /**
     * Clears the counts first, so they always describe only the list passed in.
     */
    private void handleInstanceCounter(List<Type> smartTypes)
    {
        getInstanceCounter().clear();

        Iterator<Type> iterator = smartTypes.iterator();

        while (iterator.hasNext())
        {
            handleInstanceCounter(iterator.next());
        }
    }

    short[] getCurrentId()
    {
        return _id;
    }

    /**
     * Recounts the current children on every call. Each count stored is at least 1, so any child
     * that is exactly a ComplexGroup, ComplexGroupList or SimpleGroupList returns true.
     */
    private boolean isComplexGroup()
    {
        handleInstanceCounter(getRelevantTypes());

        int complexGroupListCounter = 0;
        int complexGroupCounter = 0;

        if (getInstanceCounter().get(COMPLEX_GROUP_LIST) != null)
        {
            complexGroupListCounter = ((Integer) getInstanceCounter().get(COMPLEX_GROUP_LIST)).intValue();
        }

        if (getInstanceCounter().get(SIMPLE_GROUP_LIST) != null)
        {
            complexGroupListCounter = ((Integer) getInstanceCounter().get(SIMPLE_GROUP_LIST)).intValue();
        }

        if (getInstanceCounter().get(COMPLEX_GROUP) != null)
        {
            complexGroupCounter = ((Integer) getInstanceCounter().get(COMPLEX_GROUP)).intValue();
        }

        if ((complexGroupCounter > 0) || (complexGroupListCounter > 0))
        {
            return true;
        }

        return false;
    }

    /**
     * The element argument is not used; the key is the tree id already set on the type, which must
     * be assigned before this call.
     */
    void put(SchemaNode element, Type type)
    {
        getLevelTree().put(type.getTreeID(), type);
    }

    /**
     * Removes one occurrence of the name. Unlike addCurrentTypeToResolve, a local node is removed
     * by its ref name even when it is not a reference without extension.
     */
    void removeCurrentTypeToResolve(SchemaNode schemaElement)
    {
        if (schemaElement.isGlobal())
        {
            getCurrentTypesToResolve().remove(schemaElement.getQName());
        }
        else if (schemaElement.getRefName() != null)
        {
            getCurrentTypesToResolve().remove(
                    SchemaComplexTypeImpl.createQName(schemaElement.getTargetNS(), schemaElement.getRefName()));
        }
    }

    void setContext(SchemaNode schemaElement)
    {
        _context = schemaElement;
    }

    @Override
    public String toString()
    {
        return "ContextTreeWalkingElement: " + _context.getQName() + "\n" + "AnalyserXPath: " + printId(getCurrentId());
    }

    /**
     * Drops the last element, so {1,2,3} becomes {1,2}; an empty id is left as it is.
     */
    void decreaseLevel()
    {
        if (getCurrentId().length >= 1)
        {
            int length = getCurrentId().length - 1;
            short[] newId = new short[length];

            System.arraycopy(getCurrentId(), 0, newId, 0, length);
            setCurrentId(newId);
        }
    }

    private void setCurrentId(short[] newId)
    {
        _id = newId;
    }

    /**
     * Returns a copy with the last element raised by one, so {1,2} gives {1,3}. The array must not
     * be empty, and 32767 wraps to -32768 by short arithmetic.
     */
    public static short[] increaseArray(short[] values)
    {
        int length = values.length;
        short newId[] = new short[values.length];

        System.arraycopy(values, 0, newId, 0, length);

        short lastValue = newId[length - 1];

        lastValue++;
        newId[length - 1] = lastValue;

        return newId;
    }

    /**
     * Returns false whenever width is empty or longer than source; otherwise true only if every
     * element of width equals the element at the same index of source.
     */
    public boolean startsWith(short[]  source, short[] width)
    {
        boolean result = false;

        if (source.length >= width.length)
        {
            for (int w = 0; w < width.length; w++)
            {
                if (width[w] == source[w])
                {
                    result = true;
                }
                else
                {
                    result = false;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Created on first use; this class only hands it out and never pushes or pops it itself.
     */
    public java.util.Stack<SchemaNode> getCallStack()
    {
        if (_callStack == null)
        {
            _callStack = new java.util.Stack<SchemaNode>();
        }

        return _callStack;
    }

    /**
     * Joins the elements with a trailing underscore each, so {1,2,3} prints as "1_2_3_".
     */
    public String printId(short[] id)
    {
        StringBuffer result = new StringBuffer();

        for (int i = 0; i < id.length; i++)
        {
            result.append(id[i] + "_");
        }

        return result.toString();
    }

    /**
     * Moves to the next sibling position; synchronized on this analyser, while the other id
     * changes are not.
     */
    synchronized void increaseCounter()
    {
        setCurrentId(increaseArray(getCurrentId()));
    }

    /**
     * Moves one level down to the first child position, so {1,2} becomes {1,2,1}.
     */
    void increaseLevel()
    {
        setCurrentId(TreeWalkingElementAnalyser.addLevel(getCurrentId()));
    }

    /**
     * Appends 1 to a copy of source; the input array is not changed.
     */
    static short[] addLevel(short[] source)
    {
        int length = source.length;
        short[] newId = new short[length + 1];

        System.arraycopy(source, 0, newId, 0, length);

        newId[length] = 1;

        return newId;
    }

    /**
     * Returns a copy without the last element; an empty source gives a negative array size and
     * throws.
     */
    static short[] removeLevel(short[] source)
    {
        int length = source.length - 1;
        short[] newId = new short[length];

        System.arraycopy(source, 0, newId, 0, length);

        return newId;
    }

    /**
     * The walk starts at {1,1}, so top-level children analysed from here have three-element ids.
     */
    private void init()
    {
        setCurrentId(new short[] { 1, 1 });
    }

    /**
     * Only stored and returned here; nothing in this class reads it when analysing.
     */
    public void setIsAnalysingGlobalType(boolean isAnalysingGlobalType)
    {
        _isAnalysingGlobalType = isAnalysingGlobalType;
    }

    public boolean isAnalysingGlobalType()
    {
        return _isAnalysingGlobalType;
    }
}
