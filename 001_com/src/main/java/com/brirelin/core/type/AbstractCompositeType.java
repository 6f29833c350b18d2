/*
 * Base behaviour for composite types: a node that owns an ordered list of child types, keeps each
 * child parented to itself, and handles choice content, recursion, binding, cloning and XML
 * serialization over those children. Binding walks down the tree either from another type tree or
 * from an XML instance element; for a choice the selected child is resolved, or created on demand
 * from the schema, before the remaining children are bound. Choice children are built from a
 * lazily filled map of schema element names, and the selection is computed lazily by
 * determineChoosenType the first time getChoosenType needs it. Several results are cached in
 * fields (attribute flag, relevant choice names, display value), and getComposites returns a
 * shared empty list once the type is marked released.
 */
package com.brirelin.core.type;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.BrireLinUserEvent;
import com.brirelin.core.dom.SerializationModifier;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.SchemaComplexType;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.impl.SchemaComplexTypeImpl;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.tree.GenericTreeNode;
import com.brirelin.core.xui.BehaviourDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Children live in _types, which may be null until a list is set; getDirectChild and
 * getMixedContent guard against that, while most other loops expect a list.
 */
public abstract class AbstractCompositeType extends AbstractType implements CompositeType
{
    /**
     * Ordered child list. Its order drives serialization, display value text and the first-choice
     * default, and several methods (addComposite, removeChild, completeMissingTypes) change it in
     * place through getComposites.
     */
    protected List<Type> _types;
    /**
     * key: element name; value: SchemaNode
     */
    private Map<String,SchemaNode> _choiceTypes;
    /**
     * Set once createChoices has built a child for every choice name, so later calls do nothing;
     * deepClone copies its cloneChoices argument into this flag on the copy.
     */
    private boolean _choicesCreated = false;
    /**
     * Cache for hasAttributes, filled from the children present on the first call and then reused;
     * clone copies the cached value along with the other fields.
     */
    private short _hasAttributes = -1;// -1=not set,1=yes,0=no
    /**
     * Placeholder handed out by getEmptyType for optional choices; created lazily, cleared on
     * clone so a copy makes its own, and released together with this type.
     */
    private EmptyType _emptyType;
    private boolean _needRecursiveRepresentation = false;
    /**
     * Cached choice names from getRelevantChoiceNames; setRelevantChoiceNames replaces it and
     * removeRelevantChoiceName shrinks it.
     */
    private String[] _relevantChoiceNames;
    /**
     * Display text cache paired with _lastUpdate, the DOM update timestamp it was computed for; a
     * differing timestamp clears it in getDisplayValue.
     */
    private String _dispValue = null;
    private long _lastUpdate = -1;

    /**
     * The given list becomes the live child list without copying, and each entry is reparented to
     * this; a null list leaves _types null.
     */
    public AbstractCompositeType(SchemaNode schemaElement, List types)
    {
        super(schemaElement);
        setCompositeTypes(types);
    }

    /**
     * Binds this composite and its children to the values of another type tree. Children are
     * matched by name in the source, either through DOMHelper when flattening unnamed children or
     * through getChild; unmatched or blacklisted sources leave the child untouched. A null source
     * becomes NULL_TYPE, which unbinds every child not on the blackList. For a choice, the
     * source's selection is mirrored first, creating the child from the schema when it does not
     * exist yet.
     */
    @Override
    public void bind(Object trigger, Type type, boolean flattenUnnamed,
    		List<Type> blackList, boolean forceDisable, boolean keepInSync) {
    	if (type == null)
    	{
    		// internal null type
    		type = NULL_TYPE;
    	}
    	// The cached parent list lookup is reset so it is resolved again after the binding.
    	_hasParentListBeenResolved = false;
    	_parentList = null;
    	// User-triggered bindings leave selection-only types and their children unchanged.
    	if (trigger == BrireLinUserEvent.class && getStyle().isSelectionOnly()) {
    		return;
    	}
    	// The serializable flag is taken over from a composite source before the children are
    	// bound.
    	if (type.isComposite())
    	    _serializable = ((AbstractCompositeType)type)._serializable;
    	// A source without a selection clears this choice's selection; setChoosenType is only
    	// called when a selection actually exists.
    	if (isChoice()) {//choosen type null -> set to null
    		if (type.getChoosenType() == null) {
    			if (getChoosenType() != null) {
    				setChoosenType(null);
    			}
    		}
    		else { //try to resolve the choosentype from the boundtype
	    		// Existing child first; otherwise createChoiceType builds it, and an unknown name
	    		// returns null so the current selection is kept.
	    		Type choiceType = getDirectChild(type.getChoosenType().getName());
	    		if (choiceType == null) {
	    			choiceType = createChoiceType(type.getChoosenType().getName());
	    		}
	    		if (choiceType != null) {
	    			setChoosenType(choiceType, true);
	    		}
    		}
    	}
    	List<Type> comps = null;
    	// Flattening takes the children from DOMHelper so that contents of unnamed children take
    	// part; otherwise only the direct composites are bound.
    	if (flattenUnnamed) {
    		comps = DOMHelper.getDirectChildren(this, true);
    	}
    	else {
    		comps = getComposites();
    	}
    	int ls = comps.size();
    	for (int i = 0; i < ls; i++) {
    		Type composite = comps.get(i);
    		if (type == NULL_TYPE) {
    			//complete unbind
    			if (blackList == null || !blackList.contains(composite)) {
    				composite.bind(trigger,NULL_TYPE,flattenUnnamed, blackList, forceDisable, keepInSync);
    			}
    		}
    		else {
    			Type bindType;
    			if (flattenUnnamed) {
    				// Without flattening, type.getChild is used; on a composite source that search
    				// goes depth-first, so a same-named descendant can match when no direct child
    				// does.
    				bindType = DOMHelper.getDirectChild(type, composite.getName(), flattenUnnamed);
    			}
    			else {
    				bindType = type.getChild(composite.getName());
    			}
        		if (bindType != null && (blackList == null || !blackList.contains(bindType))) {
    	    		composite.bind(trigger,bindType,flattenUnnamed,blackList,forceDisable, keepInSync);
    	    	}
    		}
    	}
    	// Plugin-backed types are informed after all children are bound, so the plugin sees the
    	// final values.
    	if (getStyle().isUsingPlugIn()) {
    		informPlugin(this);
    	}
    }

    /**
     * Binds this composite to an XML instance element. Abstract types hand binding to the derived
     * type named by the instance's xsi:type. A choice picks its selected child through template
     * matching, through the possibles list for anonymous choices, or by the first child element,
     * and binds that child to its element. Recursive types expand their recursion only when
     * needed, and every remaining child is bound to the element found by
     * getRelevantInstanceElement.
     */
    @Override
    public void bind(Document DOM, Element instanceElement, boolean bindOnlyAvailable)
    {
        super.bind(DOM, instanceElement, bindOnlyAvailable);
        doSetChoosenType(null); //no rule processing ocurred, so might the choosen type may not be null
        // A choice with no instance element ends up with no selection.
        if (isChoice() && instanceElement == null) {
            setChoosenType(null);
        }
		Type choiceType = null;
        if (isAbstract())
        {
            bindDerivate(DOM, instanceElement);

        }
        else
        {
            Element choosenElement = null;
        	if (instanceElement != null && isChoice()) {
	            // When the template has anonymous children, TypeMatcher chooses the best matching
	            // template child and its name selects or creates the real child.
	            if (DOMHelper.hasAnonymousChildren(getTemplate())) {
                    //use the template to find the matching choice
		            Type templateChoice = TypeMatcher.bestMatchBaseType(getTemplate(),instanceElement);
		            if (templateChoice != null) {
		            	//try to find the real type for the boundtype
		            	choiceType = getDirectChild(templateChoice.getName());
		            	if (choiceType == null) {
		            		choiceType = createChoiceType(templateChoice.getName());
		            	}
		            }
		            if (choiceType != null) {
		                // An anonymous chosen child has no element of its own, so it is bound to
		                // the choice's instance element itself.
		                if (choiceType.isAnonymous())
		                {
		                    //boundtype is anonymous but instanceElement is it
		                    choosenElement = instanceElement;
		                }
		                else {
		                    //chooseType has the instance element as child
		                    choosenElement = getRelevantInstanceElement(choiceType, instanceElement, true);
		                }
		            }
	            }
	            else if (isAnonymous()) {
	            	//find the matching element from the possibles
                    choosenElement = TypeMatcher.getInstancFromPossibles(getDOM().getSchema(),this,instanceElement);
                    // For an anonymous choice, TypeMatcher returns the instance child that matches
                    // one of the possible options, and its name plus namespace select the child
                    // type.
                    if (choosenElement != null) {
                    	// Nodes created without namespace support return null from getLocalName,
                    	// so the node name is used instead.
                    	String elementName = choosenElement.getLocalName();
                    	if (elementName == null) {
                    		elementName = choosenElement.getNodeName();
                    	}
	                	choiceType = getDirectChild(elementName,choosenElement.getNamespaceURI());
	                	if (choiceType == null) {
	                		choiceType = createChoiceType(elementName);
	                	}
                    }
	            }
                // Fallback: the first child element decides the selection, whatever its position
                // among the options.
                if (choosenElement == null) {
                	//get the first child of this instance
                    choosenElement = DOMHelper.getFirstChildElement(instanceElement);
                    if (choosenElement != null) {
                    	String elementName = choosenElement.getLocalName();
                    	if (elementName == null) {
                    		elementName = choosenElement.getNodeName();
                    	}
	                	choiceType = getDirectChild(elementName,choosenElement.getNamespaceURI());
	                	if (choiceType == null) {
	                		choiceType = createChoiceType(elementName);
	                	}
                    }
                }
                // The chosen child is bound here to its own element; the loop further down skips
                // it so it is not bound twice.
                if (choiceType != null) {
                	setChoosenType(null,choiceType,true,true,false,true);
                	choiceType.bind(DOM, choosenElement, bindOnlyAvailable);
                }
                else {
                	// No matching option found, so the selection is cleared.
                	setChoosenType(null,null,false,true,true);
                }
        	}

            //recursive: if now there aren types build them
            if (instanceElement != null && isRecursive() &&
                !hasRecursionBeenBuilt())
            {
                    // Recursion is expanded only while this type has no children yet. With known
                    // recursive element names it is expanded only if one of them occurs under the
                    // instance element, so absent recursive content builds no extra structure;
                    // without names it is always expanded.
                    if (getComposites() == null || getComposites().size() == 0)
                    {
                        // only if the value is not set yet
                        String[] recElementNames = getSchemaType().getRecursiveElementNames();
                        if (recElementNames != null && recElementNames.length > 0)
                        {
                            // lets build here the recusion only if one of the recursive
                            // parts are in the document
                            for (int r = 0; r < recElementNames.length; r++)
                            {
                                String rel = recElementNames[r];
                                if (DOMHelper.getChildren(null, instanceElement, rel) != null)
                                {
                                    try
                                    {
                                        completeRecursion();
                                        break;
                                    }
                                    catch (CloneNotSupportedException ex)
                                    {
                                        //Ignore it, can not occur
                                    }
                                }
                            }
                        }
                        else
                        {
                            try
                            {
                                completeRecursion();
                            }
                            catch (CloneNotSupportedException ex)
                            {
                                //Ignore it, can not occur
                            }
                        }
                    }
            }
            // Every child except the selected choice child is bound here; for non-choices that
            // means all children.
            List<Type> composites = getComposites();
            int cs = composites.size();
            for (int c = 0; c < cs; c++) {
                Type composite = composites.get(c);
                //TODO: may optmize this if abstract!!!
                if (!isChoice() || choiceType == null || choiceType != composite) {
                    Element childInstanceElement = getRelevantInstanceElement(composite, instanceElement,false);

                    // inside a list entry bind only children present in the instance
                    if (bindOnlyAvailable && composite.getParent()!=null && composite.getParent().getParentList()!=null)
                    {
                    	if (childInstanceElement != null)
                    	{
                    		composite.bind(_DOM, childInstanceElement,bindOnlyAvailable);
                    	}
                    }
                    else
                    {
                        composite.bind(_DOM, childInstanceElement,bindOnlyAvailable);
                    }
                }
            }
        }
    }

    /**
     * Reads the bind-only-available setting from the application properties of the given DOM, or
     * of this type's DOM when none is passed, then delegates.
     */
    @Override
    public void bind(Document DOM, Element instanceElement)
    {
    	Document dom = (DOM != null ? DOM : getDOM());
    	boolean bindOnylAvailable = BrireLinProperties.getInstance(dom.getAppContext()).isBindingOnlyAvailable();
        // XUI DOM instances always bind all types
        if (dom.isXUIDOMInstance()) {
            // XUI DOM instances ignore the setting and bind every child.
            bindOnylAvailable = false;
        }

        bind(DOM, instanceElement, bindOnylAvailable);
    }

    /**
     * Finds the element a child binds to, one level down only. Anonymous complex children,
     * attributes, abstract children and simple content share the parent's element, because they
     * have no element of their own or resolve it themselves. With checkAnonymouseParent set and an
     * anonymous parent, a child whose element the instance already is also shares it. Otherwise
     * DOMHelper searches the instance for the child's element; a null instance yields null.
     */
    private Element getRelevantInstanceElement(Type composite, Element instanceElement, boolean checkAnonymouseParent)
    {
        Element childInstanceElement = null;
        if (instanceElement != null) {
            boolean isSimpleContent = composite.isSimpleContent();
            //this is NON recursive, ie this will deliver
            //always the next level childInstance
            if (composite.isAnonymous() && !isSimpleContent)
            {
                // binding of an anomymous complexType
            	childInstanceElement = instanceElement;
            }
            else if (composite.isAttribute())
            {
                // there is noo direct childinstance for an attribute
                // so just pass through the attribute
            	childInstanceElement = instanceElement;
            }
            else if (composite.isAbstract())
            {
                childInstanceElement = instanceElement;
            }
            else if (isSimpleContent)
            {
                // simple content is bound to the parent's instance element
                childInstanceElement = instanceElement;
            }
            else if(checkAnonymouseParent &&
            	getParent() != null && getParent().isAnonymous() && DOMHelper.equalsTypeElement(getDOM().getSchema(), instanceElement, composite, false)) {
            	//if anonymous and the instance has already the composite as child
                childInstanceElement = instanceElement;
            }
            else
            {
            	//search for the child's instance
            	childInstanceElement = DOMHelper.getChild(getDOM().getSchema(), instanceElement, composite);
            }
        }
        return childInstanceElement;
    }

    /**
     * Resolves the concrete derived type of an abstract element and binds it. The instance's own
     * element is located first, its xsi:type attribute names the derivate, and with no instance
     * the empty name lets DOMHelper choose the default derivate. Returns the bound derivate or
     * null.
     */
    private Type bindDerivate(Document DOM, Element instanceElement) {
    	if (instanceElement != null) {
    		//get the instance of the derivate itself
    		instanceElement = DOMHelper.getChild(getDOM().getSchema(), instanceElement, getName());
    	}
		String concreteName = "";
	    if (instanceElement != null) {
			// Element.getAttribute returns an empty string rather than null when the attribute is
			// missing, so concreteName is never null.
			concreteName = instanceElement.getAttribute("xsi:type");
	    }
		//if no instance use the default derivate type
	    Type derivateType = DOMHelper.getDerivedType(this, concreteName, true);
	    if (derivateType != null) {
			derivateType.bind(DOM, instanceElement);
	    }
	    return derivateType;
    }

    /**
     * Shallow copy through AbstractType: the copy gets a new empty child list of the same capacity
     * and no empty placeholder, and all other fields, including caches and the choice map, are
     * copied by reference or value. Callers must fill the children themselves, as deepClone and
     * completeMissingTypes do.
     */
    @Override
	protected Object clone() throws CloneNotSupportedException {
    	AbstractCompositeType clone = (AbstractCompositeType)super.clone();
    	clone._emptyType = null;
    	if (_types != null) {
    		clone._types = new ArrayList(_types.size());
    	}
		return clone;
	}

    /**
     * Ensures a child exists for every schema choice name, so a choice element always has its
     * options available. The work runs once per instance; the XUI refresh and DOM_INITIALIZED
     * event are issued once for this type after all children are built.
     */
    @Override
    public void createChoices() {
    	//create from all choices exist a child, to prevent a null choiced in choice-element
		if (!_choicesCreated)
		{
			Iterator<String> choices = getChoiceNames().iterator();
			while (choices.hasNext()) {
	            String choiceName = choices.next();
	            Type choiceType = getDirectChild(choiceName);
	            if (choiceType == null)
	            {
	                choiceType = buildChoiceType(choiceName);
	            }
	        }
			_choicesCreated = true;
			updateChoiceXUI(this);
		}
    }

    /**
     * Returns the existing child of that name, or builds one from the schema node registered for
     * the name: a type copy in this DOM, parented here, given this type's view contexts and DOM
     * reference, appended as the last child, and announced to the XUI. A null name, a released
     * type or a name that is not a choice yields null.
     */
    @Override
    public Type createChoiceType(String name) {
    	if (name == null || isReleased())
        {
    	    return null;
        }
    	Type choiceType = getDirectChild(name);
	    if (choiceType == null)
	    {
	    	SchemaNode schemaElement = getChoiceTypes().get(name);
	        if (schemaElement != null)
	        {
	        	choiceType = schemaElement.getSchema().createTypeCopy(schemaElement, getDOM());
	        	choiceType.setParent(this);
                if (_viewContexts != null)
                {
                     for (int f=0; f<_viewContexts.length; f++)
                     {
                         choiceType.addViewContextType(_viewContexts[f], false);
                     }
                }
	            initDOMReference(choiceType);
	            addComposite(choiceType);
	            updateChoiceXUI(choiceType);
	        }
	    }
	    return choiceType;
    }

    /**
     * Skipped while the DOM is binding, so bulk binding raises no per-choice updates. Otherwise
     * the enclosing list's XUI definitions are maintained for the list entry that holds the type,
     * and once the XUI is initialized a DOM_INITIALIZED event is fired for it.
     */
    private void updateChoiceXUI(Type choiceType) {
    	if (!getDOM().isBinding())
         {
             //must be set for the choiceType too, as it is used
             //also by getParentBaseListEntry via the lastParentList
             ListType parentList = getLastParentList();
             if (parentList != null && choiceType != null)
             {
                 //trigger handling for parentList
                 Type parentBase = getParentBaseListEntry(parentList, choiceType);
                 if (parentBase != null)
                 {
                     parentList.maintainXUIDefinitions(parentBase);
                 }
             }
             if (getDOM().isXUIInitialized()) {
                 getDOM().fireDOMChanged(DOMChangeEvent.DOM_INITIALIZED(choiceType));
             }
         }
	}

    /**
     * Maps this type, plus an optional child name, onto the matching type inside the last parent
     * list's editing type. It builds the XPath of this type relative to the editing type, appends
     * the name, runs it and returns the first hit; null without a parent list or without a match.
     */
    @Override
	public Type getParentEditingTypeForName(String name)
    {
        ListType parentList = getLastParentList();
        if (parentList != null)
        {
            String choiceXPath = DOMHelper.getRelativeEditingTypeXPath(parentList.getEditingType(), this);
            if (choiceXPath != null  && name != null)
            {
                //this is problamatic for inner recursion on the choice level!
                choiceXPath +="/"+name;
            }
            List found = TypePathExecuter.getInstance().processXPath(parentList.getEditingType(), choiceXPath, false, true);
            if (found != null && found.size() >0)
            {
                return (Type)found.get(0);
            }
        }
        return null;
    }

    /**
     * Expands a recursive type by one level. The schema's recursion root, or its editing type when
     * the root is a list, is deep-cloned into this DOM as a template, and clones of that
     * template's children are appended here as this type's own children. For a choice the cloned
     * set is this type's attributes plus its current selection instead. A non-composite root only
     * logs an error.
     */
    @Override
    public void completeRecursion() throws CloneNotSupportedException {
        //build a template from the recursive root,make a dom copy of it
        Type recursionType = getSchemaType().getType();

        Type newTemplateType = null;
        // for a list only the editing type is taken,
        // otherwise the list type would become a child
        if (recursionType.isList())
        {
            newTemplateType = ((ListType)recursionType).getEditingType().deepClone(_DOM,false,false);
        }
        else
        {
            newTemplateType = recursionType.deepClone(_DOM,false,false);
        }
        if (newTemplateType.isComposite()) {
            // completely build the newTemplateType's childs
            // but not the newTemplateType !!!
            List comps = ((CompositeType)newTemplateType).getComposites();
            //recursion is appented on this type directly, so bypass the choice
            if (isChoice())
            {
                ArrayList tempList = new ArrayList(getAttributes());
                if (getChoosenType() != null)
                {
                   tempList.add(getChoosenType());
                }
                comps = tempList;
            }
            int cs = comps.size();
            for (int i = 0; i < cs; i++)
            {
                Type typeToClone = (Type)comps.get(i);
                //attached type must not be an empty Type
                //since we need a real recursion representation!!!
                Type clonedComposite = null;
                    // Children are cloned with cloneChoices set, so cloned choices keep all their
                    // options.
                    clonedComposite  = typeToClone.
                            deepClone(getDOM(),true,false,false,null,null); //RECURSION
                if (clonedComposite != null)
                {
                    clonedComposite.setParent(this);
                    //this is the extra value, set the recursive context
                    addComposite(clonedComposite);
                }
            }
        }
        else
        {
            //we can do no recursive construction from none compositetypes!!!
            if (BrireLinProperties.LOG_ENABLED)
            LogRegistry.getInstance().error(getClass(), "recursion can only built by a compositeType! this is a "+recursionType.getTypeClassification());
        }
    }

    /**
     * Overload without editing type, schema node or instance element.
     */
    @Override
    public Type deepClone(Document dom, boolean cloneChoices, boolean includingData) throws CloneNotSupportedException
    {
    	return deepClone(dom, cloneChoices, includingData, false, null, null);
    }

    /**
     * Clones this composite and, recursively, its children into the given DOM. With a schemaNode,
     * each child clone receives the matching child schema node; with an element, each child clone
     * receives its own instance element or null. A choice cloned without cloneChoices copies only
     * its attributes and current selection. The copy gets this type as template and no PID.
     */
    @Override
    public Type deepClone(Document dom, boolean cloneChoices, boolean includingData, boolean includeEditingType, SchemaNode schemaNode, Element element) throws CloneNotSupportedException {
        if (dom != null) {
            // The DOM is switched on this type before clone(), so the shallow copy already carries
            // the new DOM.
            setDOM(dom);
        }
        List<Type> comps = getComposites();
        AbstractCompositeType copy = (AbstractCompositeType)clone();
        copy._choicesCreated = cloneChoices;
        if (schemaNode != null) {
        	copy.setSchemaElement(schemaNode);
        }
        List<Type> composites = new ArrayList<Type>(comps.size());

        // The selection is remembered by name so it can be restored on the copy, whose children
        // are new objects.
        String choosenName = null;
        if (getChoosenType() != null)
        {
            choosenName = getChoosenType().getName();
        }
        if (isChoice() && !cloneChoices) {
            //just clone the attributes always and the used choosen type
            Vector<Type> tempList = new Vector<Type>(getAttributes().size());
            tempList.addAll(getAttributes());
            if (getChoosenType() != null)
            {
                tempList.add(getChoosenType());
            }
            //attach to the local var
            comps = tempList;
        }
        int compCount = comps.size();
        for (int i = 0; i < compCount; i++)
        {
            Type typeToClone = comps.get(i);
            Type clonedComposite = null;
            SchemaNode childSchemaNode = null;
            if (schemaNode != null) {
            	// Child schema nodes are looked up by the child's name in the complex schema type
            	// of the given node.
            	childSchemaNode = ((SchemaComplexTypeImpl)schemaNode.getSchemaType()).getChild(typeToClone.getName());
            }
            if (element != null) {
                // If the child's element is not found, null is passed down so the child is cloned
                // without instance data.
                Element foundElement = getRelevantInstanceElement(typeToClone,element,true);
                if (foundElement != null)
                {
                    clonedComposite = typeToClone.
                    														deepClone(dom, cloneChoices, includingData, includeEditingType, childSchemaNode, foundElement);
                }
                else
                {
                    clonedComposite = typeToClone.
                    														deepClone(dom, cloneChoices, includingData, includeEditingType, childSchemaNode, null);
                }
            }
            else
            {
                clonedComposite = typeToClone.
                														deepClone(dom, cloneChoices, includingData, includeEditingType, childSchemaNode, element);
            }
            // A child whose clone is null is dropped, so the copy can have fewer children than
            // this type.
            if (clonedComposite != null) {
            	composites.add(clonedComposite);
            	clonedComposite.setParent(copy);
            }
        }

        copy.setCompositeTypes(composites);
        // With cloneChoices the selection is restored by name on the copy; without it the copy
        // only holds the selection anyway.
        if (cloneChoices && isChoice() && choosenName != null)
        {
        	copy.setChoosenType(copy.getDirectChild(choosenName), true, includingData);
        }
        copy.setTemplate(this);
        if (schemaNode != null)
        {
         copy.setName(schemaNode.getName());
         copy.setName(null);
        }
        copy.setPID(null);
        return copy;

    }

   /**
    * Direct children that are lists shown as tree nodes, in child order; a new list on each call.
    */
   public List<Type> getAllRepresentedTreeTypes() {
      List<Type> comps = getComposites();
      int compCount = comps.size();
      Vector<Type> found = new Vector<Type>(compCount);
      for (int i=0; i < compCount; i++) {
          Type type = comps.get(i);
          if ((type.isRepresentedAsTreeNode() && type.isList())) {
             found.addElement(type);
          }
      }
      return found;
   }

   /**
    * Direct attribute children in child order; the result is a new list, so callers may change it
    * without changing the children.
    */
   @Override
   public List<Type> getAttributes() {
        List<Type> comps = getComposites();
        int compCount = comps.size();
        List<Type> attributes = new Vector<Type>(compCount);
        for (int i=0; i < compCount; i++) {
            Type composite = comps.get(i);
            if (composite.isAttribute()) {
                attributes.add(composite);
            }
        }
        return attributes;
    }

    /**
     * Linear search of the direct children by exact name; the first match wins, and a null name or
     * a null child list gives null.
     */
    @Override
    public Type getDirectChild(String name) {
    	if (name != null) {
    		List<Type> childs = getComposites();
    		if (childs == null)
    		{
    			return null;
    		}
    		int cs = childs.size();
    		for (int i = 0; i < cs; i++) {
    			Type type = childs.get(i);
    			if (type.getName().equals(name))
    			{
    				return type;
    			}
    		}
    	}
    	return null;
    }

    /**
     * A null namespace matches any namespace; otherwise the child's namespace must be the same
     * object or equal.
     */
    @Override
    public Type getDirectChild(String name, String ns) {
        if (name != null) {
            if (getComposites() == null) {
                return null;
            }
            List<Type> childs = getComposites();
            int cs = childs.size();
            for (int i = 0; i < cs; i++) {
                Type type = childs.get(i);
                if (type.getName().equals(name) &&
                (ns == null || ns == type.getNamespace() || ns.equals(type.getNamespace())))
                {
                    return type;
                }
            }
        }
        return null;
    }

    @Override
    public List<Type> getDirectChildren()
    {
        return getComposites();
    }

    /**
     * Relies on the child list being set or the type being released; a null list fails here.
     */
    @Override
    public int getDirectChildrenSize()
    {
        return getComposites().size();
    }

    /**
     * All direct children with the name, in order; an empty new list when none match.
     */
    @Override
    public List<Type> getDirectChildren(String name) {
        List<Type> childs = getComposites();
        int childCount = childs.size();
        Vector<Type> found = new Vector<Type>(childCount);
        for (int i = 0; i < childCount; i++) {
            Type type = childs.get(i);
            if (type.getName().equals(name))
            {
                found.add(type);
            }
        }
        return found;
    }

    /**
     * Key set of the lazily built choice map; since the map is a HashMap, iteration order does not
     * follow the schema order.
     */
    @Override
    public Set<String> getChoiceNames()
    {
        return getChoiceTypes().keySet();
    }

    /**
     * Built on first use from this type's schema element and kept until release.
     */
    private Map<String,SchemaNode> getChoiceTypes() {
    	if (_choiceTypes == null) {
            _choiceTypes = new HashMap<String,SchemaNode>();
            initializeChoiceTypes(getSchemaElement(), 0);
    	}
        return _choiceTypes;
    }

    /**
     * Fills the choice map from the element set of a complex schema type; simple-content (mixed)
     * entries are skipped and, for duplicate names, the later element replaces the earlier one. A
     * simple schema type adds nothing.
     */
    private void initializeChoiceTypes(SchemaNode element, int anonymousLevelCounter) {
        if (!element.getSchemaType().isSimple()) {
            SchemaNode[] elementSet = ((SchemaComplexType)element.getSchemaType()).getElementSet();
            SchemaNode innerElement = null;
            for (int i = 0; i < elementSet.length; i++) {
                innerElement = elementSet[i];
                //skip mixed content, it is no choice
                boolean isMixedContent = innerElement.getSchemaType().isSimpleContent();
                if (!isMixedContent) {
                   _choiceTypes.put(innerElement.getName(), innerElement);
                }
            }
        }
    }

    /**
     * For a choice not marked as none chosen, a missing selection is computed by
     * determineChoosenType and stored, so later calls return it directly; when the computed value
     * is null the computation repeats on the next call. Non-choices and none-chosen choices return
     * null.
     */
    @Override
    public Type getChoosenType()
    {
        if (isChoice() && !isNoneChoosen())
        {
            if (_choosen == null)
            {
                //determine the choosen type only at this time
                doSetChoosenType(determineChoosenType());
            }
            return _choosen;
        }
        else
        {
            return null;
        }
    }

    /**
     * Computes a default selection without storing it. For a non-global choice on a mandatory axis
     * with relevant names, the UI default selection wins; failing that, and when empty choices are
     * not allowed, a non-abstract choice with minOccurs above zero takes the first relevant name.
     * Otherwise, with a UI definition, the default selection is used, and a mandatory axis falls
     * back to the first name unless an empty entry is both offered and allowed. Example: names {a,
     * b}, no default, mandatory, minOccurs 1 gives child a, created if absent.
     */
    public Type determineChoosenType() {
    	Type typeToChoose = null;

    	if (isNoneChoosen())
    		typeToChoose = null;
    	else {
    		String[] names = getRelevantChoiceNames();
    		if (isChoice() && typeToChoose == null && (names != null && names.length > 0) &&
    			!isGlobal() && isMandatoryAxis(false)) {//global choices must not be initilaized here!!!
	            String defaultSelectedType =  hasUIDefinition() ? getStyle().getChoiceDefaultSelection() : null;
	            if (defaultSelectedType != null && defaultSelectedType.length() > 0) {
	                if (isAbstract()) {
	                    // Abstract choices resolve the default name to a derived type instead of a
	                    // direct child.
	                    typeToChoose = DOMHelper.getDerivedType(this, defaultSelectedType, true);
	                }
	                else {
	                    typeToChoose = getDirectChild(defaultSelectedType);
	                }
	            }
	            if (typeToChoose == null && (!getStyle().allowEmptyChoice(false))) {
		            String firstName = names[0];
		            if (!isAbstract() && getMinOccursForChoice() > 0) {
		                Type choosen = getDirectChild(firstName);
		                if (choosen == null)
		                {
		                    choosen = createChoiceType(firstName);
		                }
		                typeToChoose = choosen;
		            }
	            }
    		}
    		else if (typeToChoose == null && isUIDefinied()) {
                //use the default selection, otherwise the first choice if mandatory
                String defaultSelectedType = getStyle().getChoiceDefaultSelection();
                if (defaultSelectedType != null && defaultSelectedType.length() > 0) {
                    if (isAbstract()) {
                        typeToChoose = DOMHelper.getDerivedType(this, defaultSelectedType, true);
                    }
                    else {
                        Type selectedType = getDirectChild(defaultSelectedType);
                        // In this branch a missing default child is created only when the name is
                        // one of the relevant choice names.
                        if (selectedType == null && ArrayUtil.contains(names, defaultSelectedType) >= 0) {
                            selectedType = createChoiceType(defaultSelectedType);
                        }
                        typeToChoose = selectedType;
                    }
                }
                if (typeToChoose == null && isMandatoryAxis() && names != null && names.length > 0) {
                    if (getStyle().hasEmptyChoiceEntry() && getStyle().allowEmptyChoice()) {
                        typeToChoose = null;
                    }
                    else {
                        String firstName = names[0];
                        Type choosen = getDirectChild(firstName);
                        if (choosen == null)
                        {
                            choosen = createChoiceType(firstName);
                        }
                        typeToChoose = choosen;
                    }
                }
    		}
    	}

    	return typeToChoose;
    }

    /**
     * Released types report the shared empty list; otherwise the live list, which callers may
     * modify directly and which can be null before any list is set.
     */
    @Override
    public List<Type> getComposites()
    {
        if (_isReleased)
        {
            return EMPTY_VECTOR;
        }
        return _types;
    }

    /**
     * Appends to the live list without reparenting; callers such as createChoiceType set the
     * parent before adding.
     */
    @Override
    public void addComposite(Type type)
    {
        getComposites().add(type);
    }

    /**
     * Takes the list as given and points each entry's parent at this type.
     */
    private void setCompositeTypes(List<Type> lst)
    {
        _types = lst;
        if (lst != null)
        {
            for (int i = 0; i < lst.size(); i++)
            {
                Type comp = lst.get(i);
                comp.setParent(this);
            }
        }
    }

    /**
     * First child that is simple content, cast to SimpleType, or null when there is none.
     */
    @Override
    public SimpleType getContentType()
    {
        List<Type> comps = getComposites();
        SimpleType contentType = null;
        int cs = comps.size();
        for (int i = 0; i < cs && contentType == null; i++){
        	Type childType = comps.get(i);
        	if (childType.isSimpleContent()) {
        		//use the first mixed content
        		contentType = (SimpleType)childType;
        	}
        }
        return contentType;
    }

    /**
     * Mandatory types never get an empty placeholder. A choice creates one on the first call and
     * reuses it; non-choices get the field, which only this choice branch fills.
     */
    @Override
    public EmptyType getEmptyType()
    {
    	if (isMandatoryAxis(false)) {
    		//this is never ever an empty type for a mandatory once
    		return null;
    	}
    	if (isChoice() && _emptyType == null) {
            _emptyType = new EmptyType(null, getDOM());
        }
        return _emptyType;
    }

    /**
     * Abstract types report 0; groups read minOccurs from the schema element, other types from the
     * schema type.
     */
    private int getMinOccursForChoice() {
    	int min = 0;
    	if (!isAbstract()) {
    		if (getSchemaType().isGroup()) {
    			min = getSchemaElement().getMinOccurs();
    		}
    		else {
    			min = getSchemaType().getMinOccurs();
    		}
    	}
    	return min;
    }

    /**
     * Selectable options of a choice: children that are neither attributes nor simple content,
     * with each abstract child replaced by its derived types. Empty for non-choices; a new list on
     * each call.
     */
    @Override
    public List<Type> getRelevantChoiceTypes()
    {
        List<Type> newList = new ArrayList<Type>();
        if (isChoice())
        {
            List<Type> comps = getComposites();
            if (comps != null)
            {
                int cs = comps.size();
                for (int i = 0; i < cs; i++)
                {
                    Type type = comps.get(i);
                    // mixed content can appear here!!!!!
                    // so don not let simple type accept simple content/value here!!!
                    // how to check: example = "Just a <b>dummy</b> xml "
                    if (!type.isAttribute() && !type.isSimpleContent())
                    {
                        if (type.isAbstract())
                        {
                            newList.addAll(type.getDerivedTypes());
                        }
                        else
                        {
                            newList.add(type);
                        }
                    }
                }
            }
        }
        return newList;
    }

    /**
     * Computed once and cached. Abstract choices use the derived type names; others take the
     * element-set names, leaving a null slot for each simple-content entry. Example: set {a, text,
     * b} with text as simple content gives {a, null, b} before the nulls are passed to
     * ArrayUtil.removeFromArray. Non-choices return null unless names were set explicitly.
     */
    @Override
    public String[] getRelevantChoiceNames() {
    	if (_relevantChoiceNames == null && isChoice()) {
        	if (isAbstract()) {
        		_relevantChoiceNames = getDerivedTypeNames();
        	}
        	else {
        		SchemaNode[] schemaElements = ((SchemaComplexType)getSchemaType()).getElementSet();
                _relevantChoiceNames = new String[schemaElements.length];
                boolean hasMixedContent = false;
                int sl = schemaElements.length;
                for (int i = 0; i < sl; i++) {
                	boolean isMixedContent = schemaElements[i].getSchemaType().isSimpleContent();
                	if (!isMixedContent) {
                		_relevantChoiceNames[i] = schemaElements[i].getName();
                	}
                	else {
                		hasMixedContent = true;
                	}
                 }
                if (hasMixedContent) {
            	    _relevantChoiceNames = ArrayUtil.removeFromArray(_relevantChoiceNames,(String)null);
                }
        	}
        }
        return _relevantChoiceNames;
    }

    public void setRelevantChoiceNames(String[] relevantChoiceNames)
    {
        _relevantChoiceNames = relevantChoiceNames;
    }

    /**
     * The cache is filled first so the removal applies to the computed names; if the names stay
     * null, as for non-choices, nothing changes.
     */
    public void removeRelevantChoiceName(String relevantChoiceName) {
    	if (_relevantChoiceNames == null) {
    		//init if not
    		getRelevantChoiceNames();
    	}
    	if (_relevantChoiceNames != null) {
    		setRelevantChoiceNames( ArrayUtil.removeFromArray(_relevantChoiceNames, relevantChoiceName) );
    	}
    }

    /**
     * Scans the children only on the first call and stops at the first attribute; the cached
     * answer is returned afterwards.
     */
    @Override
    public boolean hasAttributes()
    {
		if (_hasAttributes == -1)
		{
		    _hasAttributes = 0;
		    List<Type> comps = getComposites();
		    int cs = comps.size();
		    for (int i = 0; i < cs; i++){
		    	Type type = comps.get(i);
				if (type.isAttribute())
				{
					_hasAttributes = 1;
					break;
				}
			}
		}
        return _hasAttributes == 1;
    }

    /**
     * check if there are children which must be represented as dialog
     * @return true if a list child uses the dialog edit mode
     */
    public boolean hasDialogChildren()
    {
        List<Type> comps = getComposites();
        boolean dialogFound = false;
        int cs = comps.size();
        for (int i = 0; i < cs && !dialogFound; i++)
        {
            Type type = comps.get(i);
            // Lists without table info are skipped; the first list in dialog edit mode ends the
            // scan.
            if (type.isList() && type.getStyle().getTableInfo() != null)
            {
                dialogFound = type.getStyle().getTableInfo().isDialogEditMode();
            }
        }
        return dialogFound;
    }

    /**
     * Decides whether this composite holds nothing worth serializing; with checkForEmptyContent
     * false it counts as empty. A choice is empty when its attributes are empty and it has no or
     * an empty selection; otherwise only a selection equal to the default selection, or else to
     * the first choice name, is examined further, and an optional choice with a selection has
     * content. A non-choice under a choice with another default selection has content, as does one
     * the user marked for serialization; otherwise all children must be empty.
     */
    @Override
    public boolean hasEmptyContent(boolean checkSerializeDefaults, boolean checkDefaultValue, boolean checkPlainValue, boolean checkEmpty) {
    	if (checkForEmptyContent()) {
    		boolean canRemove = true;
    		if (isChoice()) {
    			if (hasEmptyAttributes(checkSerializeDefaults, checkDefaultValue)) {
    				// The field is read directly, so this check never triggers
    				// determineChoosenType.
    				Type aChoosenType = _choosen;
    				if (aChoosenType == null || aChoosenType.isEmpty()) {
    					return true;
    				}
    				String defaultSelection = getStyle().getChoiceDefaultSelection();
    				if (defaultSelection != null) {
    					//if we are not about to check empty's to prevent expensive scanning
    					//then the choosen type is not the default selection. We should not follow the choosen type
    					//because not being the default selection implies some non empty content.
    					if (checkEmpty && aChoosenType.getName().equals(defaultSelection)) {
	    					// Only the default option is examined further, and only when
	    					// checkEmpty asks for the deeper scan.
	    					return ((AbstractType)aChoosenType).hasEmptyContent(checkSerializeDefaults, checkDefaultValue, checkPlainValue, checkEmpty);
    					}
    					return false;
    				}
    				//an optional choice with a choosen type has content
    				if (getSchemaType().getMinOccurs() == 0) {
    					return false;
    				}
    				//MUST BE IMPROVED FOR ABSTRACT!!!!!!!!!!!!!!!!!!
    				if (aChoosenType.getName().equals(getRelevantChoiceNames()[0]) && checkEmpty) {
						boolean hasEmpty = ((AbstractType)aChoosenType).hasEmptyContent(checkSerializeDefaults, checkDefaultValue, checkPlainValue, checkEmpty);
						//when empty content is serialized, we do not respect choice element empty content
						//when its mandatory unless is not the first choice element
						if (hasEmpty && getDOM().getGlobalDefinition().isSerializingEmptyMandatoryContent() && aChoosenType.isMandatoryAxis(false)) {
							return false;
						}
						return hasEmpty;
    				}
    				return false;
    			}
    			return false;
    		}
    		else if (getParent() != null && getParent().isChoice()) {
    			String defaultSelection = getParent().getStyle().getChoiceDefaultSelection();
    			if (defaultSelection != null) {
    				if (!getName().equals(defaultSelection)) {
	    				return false;
    				}
    			}
    		}

            //influence of user action to serialize param: must not be removed
            if (getClientProperty("userChangedSerialize") != null)
            {
                return false;
            }

    		List<Type> comps = getComposites();
    		if (comps != null) {
    			// Children are checked last to first, and the loop stops at the first child with
    			// content.
    			int i = comps.size() - 1;
    			for (; i >= 0 && canRemove; i--) {
    				AbstractType type = (AbstractType)comps.get(i);
    				canRemove = type.hasEmptyContent(checkSerializeDefaults, checkDefaultValue, checkPlainValue, checkEmpty);
    			}
    		}
    		return canRemove;
    	}
    	return true;
    }

    /**
     * True when the check is disabled, when there are no attributes, or when every attribute
     * reports empty content under the two-argument check.
     */
    private boolean hasEmptyAttributes(boolean checkSerializeDefaults, boolean checkDefaultValue) {
    	if (checkForEmptyContent()) {
    		boolean canRemove = true;
    		if (hasAttributes()) {
    			List attrs = getAttributes();
    			int as = attrs.size();
    			for (int i = 0; i < as && canRemove; i++) {
    				AbstractType type = (AbstractType)attrs.get(i);
    				canRemove = type.hasEmptyContent(checkSerializeDefaults, checkDefaultValue);
    			}
    		}
    		return canRemove;
    	}
    	return true;
    }

    @Override
    public boolean isComposite() {
    	return true;
    }

    public boolean needRecursiveRepresentation()
    {
        return _needRecursiveRepresentation;
    }

    /**
     * Types derived from a global editing type are left untouched. Otherwise the children are
     * released last to first, the child list and choice map are dropped, the empty placeholder is
     * released, and the AbstractType state follows.
     */
    @Override
    public void release()
    {
        if (!isDerivedFromGlobalEditingType(this)) {
            _choiceTypes = null;
            if (_types != null)
            {
                int ts = _types.size();
                for (int i = ts - 1; i >= 0; i--)
                {
                    Type type = _types.get(i);
                    type.release();
                }
                _types = null;
            }
            if (_emptyType != null)
            {
                _emptyType.release();
            }
            super.release();
        }
    }

    @Override
    public void removeAll() throws ListModificationException {
        // remove all childs from this
    	List<Type> clonedList = new ArrayList<Type>(getComposites());
    	int cs = clonedList.size();
    	for (int i = 0; i < cs; i++) {
    		Type child = clonedList.get(i);
    		child.removeAll();
    	}
    }

    /**
     * Returns the result of List.remove on the live list; the child's parent is not changed here.
     */
    @Override
    public boolean removeChild(Type child) {
    	return getComposites().remove(child);
    }

    /**
     * Removes all relevant choice types.
     * @throws ListModificationException
     */
    @Override
    public void removeChoices() throws ListModificationException {
        // getRelevantChoiceTypes already returns a new list; it is copied again before each option
        // is removed.
        List<Type> choices = getRelevantChoiceTypes();
        List<Type> clonedList = new ArrayList<Type>(choices);
        int cs = clonedList.size();
        for (int i = 0; i < cs; i++) {
                Type child = clonedList.get(i);
                child.remove();
        }
    }

    /**
     * Appends this composite as XML to sb. After the AbstractType part and the serialization
     * modifier's veto, the element is written when it has content and is serializable, when empty
     * mandatory content must be serialized, or when a choice has a selection. The start tag
     * carries xsi:type for abstract types and for entries of lists whose editing type is abstract,
     * then the attributes; the children follow one indent deeper, and a choice writes only its
     * selection plus mixed content. With no child element written the tag ends as "/>", otherwise
     * a closing tag follows.
     */
    @Override
    public void serialize(StringBuffer sb, int indent, boolean writeName, boolean recursive, boolean serializeEmptyContent, boolean serializeRootPI) {
        // keep RootPI
        super.serialize (sb, indent, writeName, recursive, serializeEmptyContent, serializeRootPI);

        Document dom = getDOM();
        SerializationModifier serModifier = getDOM().getSerializationModifier();
        if (serModifier != null) {
        	if (!serModifier.serialize(this)) {
        		// don't serialize this part
        		return;
        	}
        }
        Type parentType = getParent();
        boolean hasEmptyContent = false;
        if (!serializeEmptyContent) {
        	// With serializeEmptyContent set the emptiness check is skipped and the element is
        	// treated as having content.
        	hasEmptyContent = hasEmptyContent(true, true);
        }
        if (((!hasEmptyContent && isSerializable()) || (dom.getGlobalDefinition().isSerializingEmptyMandatoryContent() &&
        	isMandatoryAxis())) || (isChoice() && getChoosenType() != null)) {
        	Type aChoosenType = getChoosenType();
        	String name = getSerializationName();
        	boolean hasSimpleContent = false;
        	boolean onlyAttribute = true;
        	boolean isUnChoosenAbstract = false;
        	// Start offset of this element in sb, handed to the modifier so it can rewrite the
        	// start tag in place.
        	int tagStartIndex = sb.length();
        	if (writeName) {
        		if (isAnonymous()) {
        			// An anonymous type with empty content writes nothing at all.
        			if (hasEmptyContent) {
        				return;
        			}
        		}
        		else
        		{
        			// An entry of a list with an abstract editing type uses the editing type's tag
        			// name plus its own schema QName as xsi:type. Example: editing type shape and
        			// entry QName circle give <shape xsi:type="circle".
        			if ((parentType != null && parentType.isList() &&
        					getParentList().getEditingType().isAbstract())) {
        				//put the xsi stuff only at the (recursive) place where it belongs to
        				String editingTypeName = ((AbstractType)(((ListType)parentType).getEditingType())).getSerializationName();
        				String derivateName = getSchemaElement().getQName();
        				String typeName = editingTypeName + " xsi:type=\""+derivateName+"\"";
                        // Newline and indent are written only when indent is above 0, so a
                        // top-level element starts without a leading line break.
                        if (indent > 0) {
                            sb.append("\n");
                        }
                        if (indent > 0) {
                            makeIndent(sb,indent);
                        }
        				sb.append("<").append(typeName);
        				name = editingTypeName;
        			}
        			else {
	            		// An abstract type with no selection writes no tag of its own; its closing
	            		// tag is skipped later as well.
	            		if (isAbstract() && aChoosenType == null) {
	                         isUnChoosenAbstract = true;
	                    }
	            		if (!isUnChoosenAbstract) {
	                         if (indent > 0) {
	                             sb.append("\n");
	                         }
	                         if (indent > 0) {
	                             makeIndent(sb,indent);
	                         }
	            			sb.append("<").append(name);
	            			if (isAbstract()) {
	            				sb.append(" xsi:type=\"").append(((AbstractType)aChoosenType).getName()).append("\"");
	            			}
	            		}
        			}
        			// Attributes of an abstract type come from its selected derived type, not from
        			// this type.
        			if (isAbstract()) {
        				if (aChoosenType != null) {
        					serializeAttributes(((CompositeType)aChoosenType), sb);
        				}
        			}
        			else {
        				serializeAttributes(sb);
        			}
        		}
        	}
        	else {
        		// Without a tag name, attributes are still appended when present; the closing ">"
        		// for a root is added at the end.
        		if (hasAttributes()) {
        			serializeAttributes(sb);//for abstrackt and recursiv
        		}
            }
            if (serModifier != null) {
                serModifier.modifyStartTag(this,sb, tagStartIndex);
            }
            // Marks where child content begins, for the modifier and for the closing-tag line
            // decision.
            int noOfLinesStart = sb.length();

            if (recursive) {
                List<Type> comps = getComposites();
                // Root and anonymous types add no indent level for their children.
                if (!isRoot() && !isAnonymous()) {
                    indent++;
                }
                int cs = comps.size();
                for (int i = 0; i < cs; i++) {
                    Type composite = comps.get(i);
                    // Attributes were already written. A child is included when serializable, when
                    // it is mandatory and empty mandatory content must be serialized, or when it
                    // is simple content (mixed content).
                    if (!composite.isAttribute() && (composite.isSerializable() ||
                    		(dom.getGlobalDefinition().isSerializingEmptyMandatoryContent() && isMandatoryAxis(composite,true)) ||
                    		(composite.isSimple() && ((SimpleType)composite).isSimpleContent()))) {//serialize mixed content
                    	if (isChoice()) {
                            //for mixed content serialize all content without xsi
                            if (aChoosenType == null || aChoosenType != composite) {
                                if (composite.isSimpleContent()) {
                                    hasSimpleContent = true;
                                    composite.serialize(sb, indent, true, recursive, serializeEmptyContent, serializeRootPI);
                                }
                                //for mixed content the choosentype could be null but the first composite will be the mixed content!!!
                                continue;
                            }
            				// The start tag is closed with ">" just before the first child
            				// element; onlyAttribute records whether that has happened.
            				if (onlyAttribute && !isAnonymous()) {
            					sb.append(">");
            				}
            				composite.serialize(sb, indent, true, recursive,serializeEmptyContent, serializeRootPI);
            				onlyAttribute = false;
            				// Simple text content keeps the closing tag on the same line as the
            				// content.
            				if (composite.isSimple() && (composite.isAnonymous() || composite.isSimpleContent())) {
            					hasSimpleContent = true;
            				}
                    	}
                    	else {
        					if (onlyAttribute && !isAnonymous()) {
        						sb.append(">");
        					}
        					if (!composite.isAttribute()) {
        						composite.serialize(sb, indent, true, recursive,serializeEmptyContent,serializeRootPI);
        						onlyAttribute = false;
        						if (composite.isSimple() && (composite.isAnonymous() || composite.isSimpleContent())) {
        							hasSimpleContent = true;
        						}
        					}
				        }
			        }
                }
                indent--;
            }
            int noOfLinesEnd = sb.length();
            if (serModifier != null) {
            	// The modifier gets the child output as a string together with its offset in sb.
            	serModifier.modifyCompositeTagValue(this, sb.substring(noOfLinesStart), sb, noOfLinesStart);
            }
            if (!isUnChoosenAbstract &&
                (writeName && !isAnonymous())) {
                //put immediately the "/>" if there are no non-attribute child elements
                if (onlyAttribute) {
                    sb.append("/>");
                }
                else {
                    //Put </closing-tag> at next line, unless its a single simple element
                    //or there is no content
                    if ((!hasSimpleContent && (!hasEmptyContent || dom.getGlobalDefinition().isSerializingEmptyMandatoryContent() && isMandatoryAxis())) &&
                        //control here that we really have content here
                        noOfLinesEnd-1 > noOfLinesStart) {
	                    sb.append("\n");
                        if (indent > 0) {
                            makeIndent(sb,indent);
                        }
                    }
                    sb.append("</");
                    sb.append(name);
                    sb.append(">");
                }
            }
            else {
                // Root serialized without its own tag: the start tag begun before is closed here
                // when no child closed it.
                if (!writeName & isRoot()) {
                    if (hasEmptyContent || onlyAttribute) {
                        sb.append(">");
                    }
                }
            }
        }
        else {
        	// Nothing was written for a root without its own tag, so its start tag is still
        	// closed.
        	if (!writeName & isRoot()) {
        		sb.append(">");
        	}
        }
    }

    private void serializeAttributes(StringBuffer sb) {
    	serializeAttributes(this, sb);
    }

    /**
     * Each attribute child is cast to SimpleType and written into the open start tag.
     */
    private void serializeAttributes(CompositeType type, StringBuffer sb) {
		List attrs = type.getAttributes();
		int cs = attrs.size();
		for (int i = 0; i < cs; i++) {
			SimpleType simple = (SimpleType)attrs.get(i);
			serializeAttribute(sb, simple);
		}
	}

    public void setNeedRecursiveRepresentation(boolean needRecursiveRepresantation)
    {
        _needRecursiveRepresentation = needRecursiveRepresantation;
    }

    /**
     * Cached text summary, recomputed whenever the DOM's last update timestamp differs from the
     * stored one. A choice shows its selection's choice label, followed by ", " and the
     * selection's own display value when non-empty; with no selection it is null. Other composites
     * join the values of visible children with ", ", adding no separator before empty values.
     * Example: visible values A, empty, B give "A, B".
     */
    @Override
    public String getDisplayValue() {
    	if (getDOM().getLastDomUpdateTimeStamp() != _lastUpdate) {
			_lastUpdate = getDOM().getLastDomUpdateTimeStamp();
			_dispValue = null;
		}
    	if (_dispValue == null) {
			String value = null;
			if (isChoice()) {
				Type relevantType = getChoosenType();
				if (relevantType != null) {
					value = relevantType.getStyle().getLabelChoiceText();
					String v = relevantType.getDisplayValue();
					if (v != null && !v.equals("")) {
						value += ", "+v;
					}
				}
			}
			else {
				StringBuffer buf = new StringBuffer();
				List<Type> comps = getComposites();
				boolean first = true;
				boolean wasEmpty = false;
				int cs = comps.size();
				for (int i = 0; i < cs; i++) {
					Type childType = comps.get(i);
					if (childType.getStyle().isVisible()) {
						String v = childType.getDisplayValue();
						wasEmpty = (v == null || v.equals(""));
						if (first) {
							first = false;
						}
						else if (!wasEmpty){
								buf.append(", ");
						}
						buf.append(wasEmpty ? "" : v);
	 				}
        		}
				value = buf.toString();
			}
			_dispValue = value;
		}
		return _dispValue;
    }



    /**
     * Depth-first search: direct children first, then each child's getChild in order, so a deep
     * match in an earlier branch wins over a match in a later branch.
     */
    @Override
    public Type getChild (String name) {
    	//search all deep!!
    	Type directChild = getDirectChild(name);
    	if (directChild != null)
    	{
    		return directChild;
    	}
    	if (name != null) {
    		List<Type> childs = getComposites();
    		int cs = childs.size();
    		for (int i = 0; i < cs; i++) {
    			Type type = childs.get(i);
    			directChild = type.getChild(name);
    			if (directChild != null)
    			{
    				return directChild;
    			}
    		}
    	}
    	return null;
    }

    /**
     * Same depth-first order as getChild, with namespace matching as in getDirectChild.
     */
    @Override
    public Type getChild (String name, String namespace) {
    	//search all deep!!
    	Type directChild = getDirectChild(name, namespace);
    	if (directChild != null)
    	{
    		return directChild;
    	}
    	if (name != null) {
    		List<Type> childs = getComposites();
    		int cs = childs.size();
    		for (int i = 0; i < cs; i++) {
    			Type type = childs.get(i);
    			directChild = type.getChild(name,namespace);
    			if (directChild != null)
    			{
    				return directChild;
    			}
    		}
    	}
    	return null;
    }


    /*
     * occured from a user modification on one of all childs xsi:type attribures;
     * does nothing for composites
     */
    public void setChoosenKeyValue(String xpathRelativeToChoosenKey, String newValue)
    {
    }

    /*
     * occured from a user modification on a child or a grandchild (whatever) of the choosentype;
     * does nothing for composites
     */
	public void setChoosenKeyContextValue(String xpathRelativeToChoosenKeyContext,
			String newValue) {
    }



    /**
     * Return the child which represents the mixed-content or null if the instance
     * is no mixed content-> this has mixed content.
     *
     * @return null or the mixed-content
     */
    @Override
    public Type getMixedContent() {
        List<Type> comps = getComposites();
        if (comps != null) {
            int cs = comps.size();
            for (int i = 0; i < cs; i++) {
                Type type = comps.get(i);
                // Tested on the schema type, whereas getContentType asks the child itself whether
                // it is simple content.
                if (type.getSchemaType().isSimpleContent()) {
                    return type;
                }
            }
        }
        return null;
    }

    /**
     * Mark this as dirty and iterate all children
     */
    @Override
    public void markAsDirtyXPath()
    {
        // Marks this type and then every descendant, through each child's own markAsDirtyXPath.
        setDirtyXPath(true);
        // also for this
        List comps = getComposites();
        for (int i = 0; i < comps.size(); i++)
        {
            ((Type)comps.get(i)).markAsDirtyXPath();
        }

    }

     /**
     * @return true if all children are simple types or choice elements
     */
    @Override
    public boolean hasOnlySimpleTypes() {
        List<Type> comps = getComposites();
        int cs = comps.size();
        for (int i = 0; i < cs; i++) {
        	// Simple-type lists count as simple; with no children the result is true.
        	if (comps.get(i).getTypeClassification() != Type.SimpleTypeList &&
        		!((comps.get(i)).isSimple())
        	)
            {
                return false;
            }
        }
        return true;
    }


    /**
     * This method is for applications which have filters designed at schema level
     * and may they can only work if elements are repected from the schema level, but
     * just does not appear in the document.
     * In these case the editingType must completed with the missing childs and mutate each child
     * to this type.
     *
     * @param includingList if including list types and its entries
     */
    public void completeMissingTypes(boolean includingList) {
        // Runs once per type, guarded by a client property that the helper sets. The source is the
        // parent list's editing type, or, when this type is nested inside a list entry rather than
        // directly in the list, the matching type inside the last parent list's editing type,
        // located through a relative XPath. Rules collected for newly added children are
        // initialized afterwards.
        if (getClientProperty("missingTypesCreated") == null) {
	        //use editingtype always as source
            Type parentEditingType = getParentList().getEditingType();
	        //START_SearchEditingTypePart
	        if (!getParent().isList()) {
	            String relativeXPath = RelativeTypePath.createRelativeXPath(getLastParentList().getEditingType(), this, false);
	            List found = TypePathExecuter.getInstance().processXPath(getLastParentList().getEditingType(), relativeXPath, true);
	            if (found.size() > 0) {
	                // The last match of the XPath is taken as the editing source; with no match
	                // the list's editing type stays the source and a warning is logged.
	                parentEditingType = (Type)found.get(found.size()-1);
	            }
	            else {
	            	if (LogRegistry.getInstance().logWarnings())
	            	LogRegistry.getInstance().warn(getClass(), "Error while getting relative xpath ("+relativeXPath+"for: "+parentEditingType.getXPathLocation());
	            }
	        }
            List<BehaviourDefinition> rulesToInitialize = new ArrayList<BehaviourDefinition>();
            completeMissingTypes(parentEditingType, this,includingList, rulesToInitialize);
            //now we may have to init the new added child's rules
            if (rulesToInitialize.size() > 0) {
            	int cs = rulesToInitialize.size();
                for (int b = 0; b < cs; b++) {
                	BehaviourDefinition behaviour = rulesToInitialize.get(b);
                    behaviour.applyInitializationRules();
                }
            }
        }
    }

    /**
     * Goes recursively through the children of the editing type and adds
     * the ones missing in the original.
     *
     * @param rulesToInitialize collects the behaviour definitions which must be initilized
     */
    private void completeMissingTypes(Type editingType, Type original, boolean includingList, List rulesToInitialize) {
        if (editingType.isComposite()) {
                List<Type> originalComposites = ((CompositeType)original).getComposites();
                List<Type> comps = ((CompositeType)editingType).getComposites();
                Type editingTypeChild = null;
                Type originalFound = null;
                int counter = 0;
                Type newType = null;
                int cs = comps.size();
                for (int i= 0; i < cs; i++) {
                        editingTypeChild = comps.get(i);
                        // compare only with direct child's
                        originalFound = original.getDirectChild(editingTypeChild.getName());
                        //TODO: can be improved (store the xpath at the starting TCI from root to child)
                        if (originalFound == null) {
                            try {
                                // For a composite, clone() leaves the child list empty, so the
                                // recursive call below fills it from the editing child.
                                newType = (Type)((AbstractType)editingTypeChild).clone();
                                newType.setParent(original);
                                if (includingList && newType.isList()) {
                                    Type newEditingType = (((AbstractType)((ListType)editingTypeChild).getEditingType())).deepClone(getDOM(), false, false);
                                    newEditingType.setParent(newType);
                                    ((ListType)newType).setEditingType(newEditingType);
                                    ((ListType)newType).autoCreateEntries();

                                }
                                // The new type's XPath is marked dirty because its position in the
                                // tree has just been set.
                                newType.markAsDirtyXPath();
                                originalComposites.add(counter, newType);
                                originalFound = newType;
                            }
                            catch (CloneNotSupportedException ex) {
                            	if (LogRegistry.getInstance().logWarnings())
                                LogRegistry.getInstance().warn(getClass(), "Error while complete missing types during clone: " + editingTypeChild.getXPathLocation());
                            }
                        }
                        // origin children could be types or list dependend on how much the user type is more abstract than the template type..
                        completeMissingTypes(editingTypeChild, originalFound, includingList, rulesToInitialize);
                        // counter always equals i, so the index used for insertion follows the
                        // editing type's child order.
                        counter++;
                }
        }
        //anyway at prototype fields a XUI for this might not exist
        ((AbstractListType)original.getParentList()).
            checkXUIDefinition(editingType, original, rulesToInitialize);
        //this type is now complete
        original.putClientProperty("missingTypesCreated", "");
    }

    /**
     * Will go recursive throw all childrens and set the same
     * editing type
     * @param editingType the editing type to set
     * @param original the type receiving the editing type
     */
     public static void setEditingTypes(Type editingType, Type original) {
        if (original.isList()) {
            ((ListType)original).setEditingType(editingType);
        }
        if (original.isSimple()) {
            original.setTemplate(editingType);
        }
        if (editingType.isComposite()) {
                List<Type> comps = ((CompositeType)editingType).getComposites();
                Type editingTypeChild = null;
                Type originalFound = null;
                int cs = comps.size();
                for (int i= 0; i < cs; i++) {
                        editingTypeChild = comps.get(i);
                        // compare only with direct child's
                        originalFound = original.getDirectChild(editingTypeChild.getName());
                        if (originalFound != null) {
                            originalFound.setTemplate(editingTypeChild);
                            setEditingTypes(editingTypeChild, originalFound);
                        }
                        else {
                        	System.out.println("edTypeNotFond");
                        }
                }
            }
     }

     /**
      * @return true if this has only one simple type child
      */
    public boolean hasOnlyOneVisibleChild() {
        List children = getAllRepresentableTypes();
        return children.size() == 1 &&
            ((Type)children.get(0)).isSimple();
    }

    /**
     * Builds a choice child from the schema node of that name and attaches it like
     * createChoiceType, but without checking for an existing child or the released state and
     * without an XUI update; createChoices calls it only for absent names and refreshes the XUI
     * once afterwards.
     */
    private Type buildChoiceType(String name) {
        Type choiceType = null;
        SchemaNode schemaElement = getChoiceTypes().get(name);
        if (schemaElement != null) {
            choiceType = schemaElement.getSchema().createTypeCopy(schemaElement, getDOM());
            choiceType.setParent(this);
            if (_viewContexts != null) {
                 for (int f=0; f<_viewContexts.length; f++) {
                     choiceType.addViewContextType(_viewContexts[f], false);
                 }
            }
            initDOMReference(choiceType);
            addComposite(choiceType);
        }
        return choiceType;
    }

    /**
     * Adds this type's node through AbstractType, then one node per child at level+1; beyond
     * maxLevel it returns null and adds nothing. Example: level 0 with maxLevel 1 includes the
     * children but not the grandchildren.
     */
    @Override
    public GenericTreeNode<String,Object> getTypeInfo(GenericTreeNode<String,Object> node, int level, int maxLevel)
    {
        if (level > maxLevel)
        {
            return null;
        }
        GenericTreeNode<String,Object> thisNode = super.getTypeInfo(node, level, maxLevel);
        // and for us childs
        List<Type> children = getComposites();
        if (children != null)
        {
            int cs = children.size();
            for (int c=0; c<cs; c++)
            {
                AbstractType child = (AbstractType)children.get(c);
                child.getTypeInfo(thisNode,level+1,maxLevel);
            }
        }
        return thisNode;

    }

}
