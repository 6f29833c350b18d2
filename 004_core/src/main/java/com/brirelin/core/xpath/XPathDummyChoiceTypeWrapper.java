/*
 * Stands in for one alternative of a choice, identified by its schema node, inside the composite
 * type that holds that choice, so code can walk the type tree through the alternative before it
 * really exists. The real type is created lazily: the first call that needs type state asks the
 * holder's createChoiceType for the node's name and caches the result, and most Type,
 * CompositeType and ListType methods then forward to that instance, the composite and list ones
 * through a cast. Name, namespace, schema node, parent, DOM and the simple, list, composite,
 * choice and anonymous flags come from the schema node and the holder, so answering them never
 * creates the real type. release clears both references and releases the real type if one was
 * made.
 */
package com.brirelin.core.xpath;

import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.EventSource;
import com.brirelin.core.dom.TypeTreeVisitor;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.SchemaType;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.type.BindConfiguration;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.EmptyType;
import com.brirelin.core.type.ListModificationException;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SerializationConfiguration;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.FieldNote;
import com.brirelin.core.xui.GlobalDefinition;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.core.xui.XUIDefinition;

import java.awt.Color;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;

/**
 * Stores a single choice within a swingTypeHolder and 
 * is a means to get information on the choice - without 
 * really having the type in the typetree.
 * 
 * Essentially allows to do a 'robotwalk' thru the typetree w/o
 * changing anything.
 * 
 */
public final class XPathDummyChoiceTypeWrapper implements Type, CompositeType, ListType
{
	/**
	 * The choice holder: it creates the real type on demand, it is reported as this wrapper's
	 * parent and it supplies the DOM. Set by the constructor and cleared by release.
	 */
	private       CompositeType _choiceHolderType  = null;
	/**
	 * Schema node of the wrapped alternative. Its name is the key handed to createChoiceType, and
	 * it alone answers the identity and structure queries so that those never create the real
	 * type.
	 */
	private       SchemaNode    _aSchemaNode       = null;

	/**
	 * Lazily created delegate. It is null until the first getRealType call and null again after
	 * release, so other methods reach it only through getRealType, except release, which must not
	 * trigger creation.
	 */
	private Type _realType = null;

	/**
	 * Only stores the two references; no real type is built here. Wrapping an alternative
	 * therefore costs nothing until a forwarding method is called. Neither argument is checked, so
	 * a null holder or node only fails at the first method that dereferences it.
	 */
	public XPathDummyChoiceTypeWrapper(final CompositeType choiceHolderType, final SchemaNode aSchemaNode)
	{
		_choiceHolderType  = choiceHolderType ;
		_aSchemaNode       = aSchemaNode      ;
	}		
	
	/**
	 * adds a JTree node for this type
	 *
	 */
	public void addTreeNode(final boolean shouldBeSerialized)
	{
		// Like nearly every method below, this first forces creation of the real type through
		// getRealType and then hands the call over unchanged, so its effects land on the created
		// type.
		getRealType().addTreeNode(shouldBeSerialized); 
	}
	
	/**
	 * determines if this type should have a required flag
	 *
	 * @return  Boolean
	 */
	public Boolean showRequiredFlag(final boolean ignoreMandatoryAxis)
	{
		// The required flag is computed by the created alternative, not from the schema node, so
		// even this read-only query builds the real type.
		return (getRealType().showRequiredFlag(ignoreMandatoryAxis)); 
	}
	
//	 ************************** override to forward ********************************

	public void bind(final Document DOM, final Element element)
	{
		// Binding goes to the real type, so the element is attached to the created alternative and
		// not to this wrapper.
		getRealType().bind(DOM, element);
	}
	
	public void bind(final Element element)
	{
		// Forwards with a null Document, so the real type binds to the element without a DOM
		// reference. It is the real type's two-argument bind that has to accept that null.
		getRealType().bind(null, element);
	}
	
	public boolean isVisualizing() 
	{
		return (getRealType().isVisualizing()); 
	}
	
	public String getValue() 
	{
		return (getRealType().getValue()); 
	}
	public String getPlainValue()
	{
		return (getRealType().getPlainValue()); 
	}
	public boolean hasClientProperties()
	{
		return (getRealType().hasClientProperties()); 
	}
	
	public void setIsVisualizing(boolean isVisualizing) 
	{
		getRealType().setIsVisualizing(isVisualizing); 
	}
	
	public void bind(final Type type) 
	{
		getRealType().bind(type); 
	}
	
	/**
	 * The object, type and bind configuration are passed on as given; the wrapper adds no handling
	 * of its own for any of them.
	 */
	public void bind(final Object o, final Type t, final BindConfiguration bp)
	{
		getRealType().bind(o,t,bp); 
	}
	
	public Type deepClone(final Document dom, final boolean cloneChoices, final boolean includingData) throws CloneNotSupportedException 
	{ 
		// The clone comes from the real type, so the result is a copy of the created alternative
		// rather than another wrapper.
		return (getRealType().deepClone(dom, cloneChoices, includingData)); 
	}
	
    public Type setChoosenType(final String finalName, final String namespace)
    {
    	// The choice is made on the created alternative, and the chosen type it returns is handed
    	// back unchanged.
    	return(getRealType().setChoosenType(finalName, namespace)); 
    }
    
    public boolean isRenderable()
    {
    	return (getRealType().isRenderable()); 
    }


	
//************************************************

	public final Type getRealType()
	{
		// On the first call, the holder builds the alternative named by the schema node, and that
		// type is cached. For example, a node named "address" leads to one
		// createChoiceType("address") call, and every later query reuses that instance. A null
		// result is not cached, so the next call asks the holder again. After release the holder
		// reference is null, so this method must not be reached once the wrapper has been
		// released.
		if (_realType == null)
		{
			_realType = _choiceHolderType.createChoiceType(_aSchemaNode.getName()); 
		}
		return(_realType); 
	}

	
//	*************** delegation part ...	
	public Type getChild(final String serializationName)
	{
		return (getRealType().getChild(serializationName)); 
	}

	public long getUID()
	{
		return (getRealType().getUID()); 
	}

	public Type getChild(final String anElementName, final String anElementNS)
	{
		return (getRealType().getChild(anElementName, anElementNS)); 
	}

	/**
	 * Reading the chosen type also creates the real type, so checking which alternative a nested
	 * choice holds is not free.
	 */
	public Type getChoosenType()
	{
		return (getRealType().getChoosenType()); 
	}


	public boolean isSimpleContent()
	{
		return (getRealType().isSimpleContent()); 
	}

	public String getVarName()
	{
		return (getRealType().getVarName()); 
	}

	public boolean hasChoosenType()
	{
		// Even a yes/no check on the chosen type builds the real type first.
		return (getRealType().hasChoosenType()); 
	}


	public Object getClientProperty(final String key)
	{
		return(getRealType().getClientProperty(key)); 
	}

	public Document getDOM()
	{
		// Taken from the holder rather than the real type, so asking for the DOM never creates the
		// alternative.
		return(_choiceHolderType.getDOM()); 
	}

	public List getDerivedTypes()
	{
		return(getRealType().getDerivedTypes()); 
	}

	public Type getDirectChild(final String serializationName)
	{
		return(getRealType().getDirectChild(serializationName)); 
	}

	public String getDirectChildValue(final String childFullName)
	{
		return(getRealType().getDirectChildValue(childFullName)); 
	}

	public List getDirectChildren()
	{
		return(getRealType().getDirectChildren()); 
	}

	public int getDirectChildrenSize()
	{
		return(getRealType().getDirectChildrenSize()); 
	}

	public List getDirectChildren(final String childFullName)
	{
		return(getRealType().getDirectChildren(childFullName));
	}

	public String getDisplayValue()
	{
		return(getRealType().getDisplayValue());
	}

	public String getFullCaption()
	{
		return(getRealType().getFullCaption()); 
	}

	/**
	 * The length argument is passed through unchanged; the wrapper does not shorten the caption
	 * itself.
	 */
	public String getFullCaption(final int moxgifLength)
	{
		return(getRealType().getFullCaption(moxgifLength)); 
	}

	public short[] getTreeID()
	{
		return(getRealType().getTreeID()); 
	}

	public Type getMixedContent()
	{
		return(getRealType().getMixedContent()); 
	}

	public String getName()
	{
		// Name and namespace come straight from the schema node. They are not checked against what
		// the created real type would report.
		return _aSchemaNode.getName();
	}

	public String getNamespace()
	{
		return _aSchemaNode.getNamespace(); 
	}

	public Type getNextSibling()
	{
		return(getRealType().getNextSibling()); 
	}

	public Type getParent()
	{
		// The holder given to the constructor is reported, not the real type's own parent, so
		// upward navigation from the wrapper needs no creation.
		return _choiceHolderType; 
	}

	public Type getParentNotList()
	{
		// Unlike getParent(), this method and the named getParent overload below ask the real
		// type, creating it first.
		return(getRealType().getParentNotList()); 
	}
	public Type getParent(final String serializationName) 
	{
		return(getRealType().getParent(serializationName)); 
	}

	public ListType getParentList()
	{
		return(getRealType().getParentList()); 
	}

	public String getPrefixedXPathLocation()
	{
		return(getRealType().getPrefixedXPathLocation()); 
	}
	
    public String getAbsoluteXPathLocation()
    {
    	return(getRealType().getAbsoluteXPathLocation()); 
    }

	public Type getPreviousSibling()
	{
		return(getRealType().getPreviousSibling());
	}

	public PropertyChangeSupport getPropertyChangeSupport()
	{
		return(getRealType().getPropertyChangeSupport()); 
	}

	public String getQName()
	{
		// Joins the holder's namespace, not this node's own namespace, with this node's name. For
		// example, holder namespace "ns" and node name "item" give "ns:item". Only the holder and
		// the schema node are read, so no real type is created.
		return getParent().getNamespace() + ":" + getName(); 
	}

	public Type getRepresentedTabParent(final boolean checkCurrentType)
	{
		return(getRealType().getRepresentedTabParent(checkCurrentType));
	}

	public Type getRepresentedTableLayoutParent()
	{
		return(getRealType().getRepresentedTableLayoutParent());
	}

	public Type getRepresentedTreeNodeHolder()
	{
		return(getRealType().getRepresentedTreeNodeHolder());
	}

	public Type getRepresentedTreeNodeParent()
	{
		return(getRealType().getRepresentedTreeNodeParent());
	}

	public ImageIcon getRepresentedTreeNodeParentIcon()
	{
		return(getRealType().getRepresentedTreeNodeParentIcon());
	}

	public String getRepresentedTreeNodeParentIconName()
	{
		return(getRealType().getRepresentedTreeNodeParentIconName());
	}

	public SchemaNode getSchemaElement()
	{
		// Returns the node passed to the constructor. setSchemaElement below changes only the real
		// type, so after such a call this getter and the real type can hold different nodes.
		return(_aSchemaNode);
	}

	public String getSerializationName()
	{
		return(getRealType().getSerializationName());
	}

	public String getShortCaption()
	{
		return(getRealType().getShortCaption());
	}

	public Type getTemplate()
	{
		return(getRealType().getTemplate());
	}

	public String getTreeHierarchyContext()
	{
		return(getRealType().getTreeHierarchyContext());
	}

	public short getTypeClassification()
	{
		// A fixed classification that does not depend on the real type. isDummyType further down
		// asks the real type instead, so the two queries can give different answers.
		return(Type.DummyType); 
	}

	public Object getUserObject()
	{
		return(getRealType().getUserObject()); 
	}
	
	public String getVisualName()
	{
		return(getRealType().getVisualName()); 
	}

	public String getXPathLocation()
	{
		return(getRealType().getXPathLocation()); 
	}
	
  public String getW3CXPathLocation(final boolean ignoreRoot)
  {
		// The flag is passed on unchanged, so the XPath is built from the created alternative's
		// position in its tree.
		return (getRealType().getW3CXPathLocation (ignoreRoot));
  }
	
	public XUIDefinition getXUIDefinition()
	{
		return(getRealType().getXUIDefinition()); 
	}
	
	public XUIDefinition getXUIDefinition(final boolean checkParent)
	{
		return(getRealType().getXUIDefinition(checkParent)); 
	}
	
	public boolean hasRecursionBeenBuilt()
	{
		return(getRealType().hasRecursionBeenBuilt()); 
	}
	
	public boolean hasRepresentableTreeChildren()
	{
		return(getRealType().hasRepresentableTreeChildren()); 
	}
	
	public boolean hasUIDefinition()
	{
		return(getRealType().hasUIDefinition()); 
	}
	
	public boolean isUIDefinied()
	{
		return(getRealType().isUIDefinied()); 
	}

	public boolean isInChoosenAxis()
	{
		return(getRealType().isInChoosenAxis()); 
	}
	
	public boolean hasUndefinedChildren()
	{
		return(getRealType().hasUndefinedChildren()); 
	}

	public boolean hasValidationError()
	{
		return(getRealType().hasValidationError()); 
	}

	public boolean isAbstract()
	{
		return(getRealType().isAbstract()); 
	}

	public boolean isAnonymous()
	{
		// Read from the schema node, like isChoice and isSimple below, without creating the real
		// type.
		return _aSchemaNode.isAnonymous(); 
	}

	public boolean isAttribute()
	{
		// Always false, whatever the schema node or the real type say, so an alternative wrapped
		// here is never treated as an attribute.
		return false;
	}

	public boolean isChoice()
	{
		return (_aSchemaNode.isChoice()); 
	}

	public boolean isComposite()
	{
		// Worked out from the schema node alone: a node counts as composite when it is neither
		// simple nor repeating. For example, a complex node with maxOccurs 3 counts as a list, and
		// one with maxOccurs 1 counts as a composite.
		return (!_aSchemaNode.isSimple())&&(!isList()); 
	}

	public boolean isDerived()
	{
		return (getRealType().isDerived()); 
	}

	public boolean isDerivedFrom(final Type parentType)
	{
		return (getRealType().isDerivedFrom(parentType)); 
	}

	public boolean isDerivedFromEditingType()
	{
		return (getRealType().isDerivedFromEditingType()); 
	}
	
	public boolean isEditingType()
	{
		return (getRealType().isEditingType()); 
	}

	public boolean isEmpty()
	{
		return (getRealType().isEmpty()); 
	}

	public boolean isGlobal()
	{
		return (getRealType().isGlobal()); 
	}

	public boolean isIncluded()
	{
		return (getRealType().isIncluded()); 
	}

	public boolean isKey()
	{
		return (getRealType().isKey()); 
	}

	public boolean isKeyRef()
	{
		return (getRealType().isKeyRef()); 
	}

	public boolean isList()
	{
		// Repeating means maxOccurs is greater than one. A node with maxOccurs 0 or 1 gives false,
		// and one with 2 or more gives true. The real type's own getMaxOccurs further down is not
		// consulted here.
		return _aSchemaNode.getMaxOccurs()>1;
	}

	public boolean isLocked()
	{
		return (getRealType().isLocked()); 
	}

	public boolean isRecursive()
	{
		return (getRealType().isRecursive());
	}

	public boolean isReleased()
	{
		return (getRealType().isReleased());
	}

	public boolean isRepresentedAsHeader()
	{
		return (getRealType().isRepresentedAsHeader());
	}

	public boolean isRepresentedAsTab()
	{
		return (getRealType().isRepresentedAsTab());
	}

	public boolean isRepresentedAsTreeNode()
	{
		return (getRealType().isRepresentedAsTreeNode()); 
	}

	public boolean isRequired()
	{
		return (getRealType().isRequired()); 
	}

	public boolean isRoot()
	{
		return (getRealType().isRoot()); 
	}
	
	public boolean isSerializable()
	{
		return (getRealType().isSerializable());
	}

	public boolean isSerializable(final boolean serDef, final boolean internal)
	{
		return (getRealType().isSerializable(serDef, internal)); 
	}

	public boolean isSerializable(final boolean checkValue, final boolean serDefaults, final boolean internal)
	{
		return (getRealType().isSerializable(checkValue, serDefaults, internal)); 
	}

	public boolean isSimple()
	{
		return (_aSchemaNode.isSimple()); 
	}

	public boolean isUserInstanciated()
	{
		return (getRealType().isUserInstanciated()); 
	}

	public boolean isVirtualType()
	{
		return (getRealType().isVirtualType()); 
	}
	
	public void markAsDirtyXPath()
	{
		getRealType().markAsDirtyXPath(); 
	}

	public void putClientProperty(final String name, final Object theObject)
	{
		getRealType().putClientProperty(name, theObject);  
	}

	public void release()
	{
		// The holder is dropped first. The real type is released only if it was ever created, so
		// releasing a wrapper that was never queried creates nothing. Afterwards getParent returns
		// null, and any method that needs the real type must not be called.
		_choiceHolderType    = null; 
		if (_realType != null)
		{
			_realType.release(); 
		}
		_realType            = null; 
	}

	public boolean remove()     throws ListModificationException
	{
		// Removal goes through the real type, which creates it first if needed;
		// ListModificationException from the real type passes straight out.
		return (getRealType().remove()); 
	}
	
	public boolean remove(final EventSource eventSource)     throws ListModificationException
	{
		return (getRealType().remove(eventSource)); 
	}
	
	public void removeAll()  throws ListModificationException
	{
		getRealType().removeAll(); 
	}


	public boolean removeChild(final Type child)   throws ListModificationException
	{
		return (getRealType().removeChild(child)); 
	}
	public boolean removeChild(final EventSource evtSrc, final Type child)   throws ListModificationException
	{
		// The event source is passed through, so listeners see the real type's removal and not a
		// removal on the wrapper.
		return (getRealType().removeChild(evtSrc, child)); 
	}


	public void removeClientProperty(final String name)
	{
		getRealType().removeClientProperty(name); 
	}

	public void removeMessage()
	{
		getRealType().removeMessage(); 
	}

	public void removeTreeNode(final boolean shouldBeSerialized)
	{
		getRealType().removeTreeNode(shouldBeSerialized); 
	}

	public StringBuffer serialize()
	{
		return (getRealType().serialize()); 
	}

	public StringBuffer serialize(final boolean serializeEmptyContent, final boolean internal)
	{
		return (getRealType().serialize(serializeEmptyContent, internal)); 
	}

	public StringBuffer serialize(final boolean onlyEditablePart)
	{
		return (getRealType().serialize(onlyEditablePart));
	}
	
	public void serialize(final StringBuffer sb, final SerializationConfiguration serPar)
	{
		getRealType().serialize(sb, serPar);
	}

	public void setApplicationRequired(final boolean required)
	{
		getRealType().setApplicationRequired(required);
	}
	public void setApplicationRequired(final boolean required, final boolean setAxisMandatory)
	{
		getRealType().setApplicationRequired(required, setAxisMandatory); 
	}
	
	public void setBackground(final Color color)
	{
		getRealType().setBackground(color); 
	}
	
	public void setChoosenType(final Type choosenType)
	{
		// Setting the chosen type changes the created alternative; the wrapper keeps no record of
		// the choice.
		getRealType().setChoosenType(choosenType); 
	}

	public void setChoosenType(final Type choosenType, final boolean a_check4EditingType)
	{
		getRealType().setChoosenType(choosenType, a_check4EditingType); 
	}

	public void setCodeSetValues(final String codeSetName, final String label, final String[] values, final String dontCareLabel)
	{
		getRealType().setCodeSetValues(codeSetName, label, values, dontCareLabel); 
	}
	public void setCodeSetValues(final String codeSetName, final String label, final String[] values, final String dontCareLabel, final boolean a_isTemporary)
	{
		getRealType().setCodeSetValues(codeSetName, label, values, dontCareLabel, a_isTemporary); 
	}


	public void setDOM(final Document aDOM)
	{
		// Only the real type receives the new DOM. getDOM above still reads from the holder, so it
		// is not affected by this call.
		getRealType().setDOM(aDOM); 
	}
	
	public boolean setDirectChildValue(final String childFullName, final String childValue)
	{
		return (getRealType().setDirectChildValue(childFullName, childValue)); 
	}
	
	public boolean setDirectChildValue(final String childFullName, final String childValue, final boolean a_isTemporary)
	{
		return (getRealType().setDirectChildValue(childFullName, childValue, a_isTemporary)); 
	}
	
	public void setEditable(final boolean isEditable)
	{
		getRealType().setEditable(isEditable); 
	}
	public void setEditable(final boolean isEditable, final boolean a_updateUI)
	{
		getRealType().setEditable(isEditable, a_updateUI); 
	}

	public void setEnabled(final boolean isEnabled)
	{
		getRealType().setEnabled(isEnabled); 
	}
	
	public void setForeground(final Color color)
	{
		getRealType().setForeground(color); 
	}
	
	public void setTreeID(final short[] treeIDList)
	{
		getRealType().setTreeID(treeIDList); 
	}
	
	public void setLabelColor(final Color color)
	{
		getRealType().setLabelColor(color); 
	}
	
	public void setLabelText(final String text)
	{
		getRealType().setLabelText(text); 
	}
	
    /**
     * Reparents the real type only. getParent on this wrapper keeps returning the holder.
     */
    public void setParent(final Type parent)
    {
    	getRealType().setParent(parent); 
    }
    
    public void setRenderable(final boolean renderable)
    {
    	getRealType().setRenderable(renderable); 
    }
    
	public void setSchemaElement(final SchemaNode schemaNode)
	{
		// Replaces the schema node on the real type only. The wrapper's own node, which drives
		// getName, isList and the other schema-based answers, stays as it was.
		getRealType().setSchemaElement(schemaNode); 
	}
	
	public void setSerializable(final boolean isSerializable)
	{
		getRealType().setSerializable(isSerializable); 
	}

	public void setSerializable(final boolean serializable, final boolean value)
	{
		getRealType().setSerializable(serializable, value); 
	}
	
	public void setTemplate(final Type template)
	{
		getRealType().setTemplate(template); 
	}
	
	public void setTreeIcon(final String iconFileName)
	{
		getRealType().setTreeIcon(iconFileName); 
	}
	
	public void setUIDefinition(final XUIDefinition uiDefinition)
	{
		getRealType().setUIDefinition(uiDefinition); 
	}
	
	public void setUserInstanciated(final boolean userTriggered)
	{
		getRealType().setUserInstanciated(userTriggered); 
	}
	
	public void setUserObject(final Object userObject)
	{
		getRealType().setUserObject(userObject); 
	}
	
	public void setVisible(final boolean visible)
	{
		getRealType().setVisible(visible); 
	}
	
	public void setVisibleAndSerializable(final boolean isVisible, final boolean a_serializable)
	{
		getRealType().setVisibleAndSerializable(isVisible, a_serializable); 
	}


	public void showLabel(final boolean visible)
	{
		getRealType().showLabel(visible); 
	}

	public void showMessage(final String message, final String classification, final boolean showDialog, final boolean needsUserAcceptance)
	{
		getRealType().showMessage(message, classification, showDialog, needsUserAcceptance); 
	}
	
	public boolean isKeyContext()
	{
		return (getRealType().isKeyContext()); 
	}

	public void setIsKeyContext(final boolean isKeyContext)
	{
		getRealType().setIsKeyContext(isKeyContext); 
	}
	
//	********************* CompositeType Angelegenheiten ******************

	public Type getDirectChild(final String a_childName, final String a_childNamespace)
	{
		// Name and namespace lookups go to the real type, so a missing child is reported however
		// the real type reports it.
		return (getRealType().getDirectChild(a_childName, a_childNamespace)); 
	}

	public Type getDirectChild(final String a_childName, final String a_childNamespace, final boolean a_checkEndWithFlag)
	{
		return (getRealType().getDirectChild(a_childName, a_childNamespace, a_checkEndWithFlag)); 
	}

	public SchemaType getSchemaType()
	{
		return (getRealType().getSchemaType()); 
	}

	public StyleDefinition getStyle()
	{
		return (getRealType().getStyle()); 
	}

	/**
	 * Needs the real type to be a CompositeType, otherwise the cast throws ClassCastException. The
	 * same holds for every method in this section that casts to CompositeType.
	 */
	public void completeRecursion()
		throws CloneNotSupportedException
	{
		((CompositeType)getRealType()).completeRecursion(); 
	}

//	 ********** gleich sicherheitshalber von Composite geerbte methoden ************

	public Type createChoiceType(final String a_choiceName)
	{
		// A choice nested inside this alternative is created by the real type, which then acts as
		// the holder for that inner choice.
		return (((CompositeType)getRealType()).createChoiceType(a_choiceName)); 
	}

	public void createChoices()
	{
		((CompositeType)getRealType()).createChoices(); 
	}

	public List getAttributes()
	{
		return (((CompositeType)getRealType()).getAttributes()); 
	}

	public Set<String> getChoiceNames()
	{
		return (((CompositeType)getRealType()).getChoiceNames()); 
	}

	public List<Type> getComposites()
	{
		return (((CompositeType)getRealType()).getComposites()); 
	}
	
//***************** mal wieder ein Methode aus Type ...
	public List<Type> getAllRepresentableTypes()
	{
		// Typed on Type, so no cast is needed and this works whatever kind of type the alternative
		// is.
		return (getRealType().getAllRepresentableTypes()); 
	}

	public void addComposite(final Type a_composite)
	{
		((CompositeType)getRealType()).addComposite(a_composite); 
	}

	public SimpleType getContentType()
	{
		return (((CompositeType)getRealType()).getContentType()); 
	}

	public EmptyType getEmptyType()
	{
		return (((CompositeType)getRealType()).getEmptyType()); 
	}

	public Type getParentEditingTypeForName(final String editingTypeName)
	{
		return (((CompositeType)getRealType()).getParentEditingTypeForName(editingTypeName)); 
	}

	public String[] getRelevantChoiceNames()
	{
		return (((CompositeType)getRealType()).getRelevantChoiceNames()); 
	}

	public List getRelevantChoiceTypes()
	{
		return (((CompositeType)getRealType()).getRelevantChoiceTypes()); 
	}

	/**
	 * Forwarded without a cast, unlike its neighbours, so it also works when the real type is not
	 * a CompositeType.
	 */
	public boolean hasAttributes()
	{
		return (getRealType().hasAttributes()); 
	}

	public boolean hasEmptyContent(final boolean a_checkSerializableFlag, final boolean a_checkDefaultValue)
	{
		// Both flags are passed through, and the emptiness test is made entirely by the real
		// composite.
		return (((CompositeType)getRealType()).hasEmptyContent(a_checkSerializableFlag, a_checkDefaultValue)); 
	}

	public boolean hasOnlySimpleTypes()
	{
		return (((CompositeType)getRealType()).hasOnlySimpleTypes()); 
	}

	public boolean hasChanged()
	{
		return (((CompositeType)getRealType()).hasChanged()); 
	}

	public void removeChoices()     throws ListModificationException
	{
		((CompositeType)getRealType()).removeChoices(); 		
	}
	
//	 ************ sicherheitshalber alle die fehlen, die in ListType sind ***********
	public Type add(final Type a_newType)
	{
		// List operations reach the real type through getRealListType, which casts. Calling any of
		// them on an alternative whose real type is not a ListType throws ClassCastException.
		return (getRealListType().add(a_newType)); 
	}

	public Type addNewChild()
	{
		return (getRealListType().addNewChild()); 
	}

	public void addProcessingInstruction(final String target, final String parameter, final String value)
	{
		getRealListType().addProcessingInstruction(target, parameter, value); 
	}

	public String getProcessingInstruction(final String target, final String parameter)
	{
		return (getRealListType().getProcessingInstruction(target, parameter));	
	}

	public void removeProcessingInstruction(final String target, final String parameter)
	{
		getRealListType().removeProcessingInstruction(target, parameter); 
	}

	public Type addNewChild(final int valueControlType)
	{
		return (getRealListType().addNewChild(valueControlType)); 
	}
	
    public Type addNewChild(final Type aTemplate, final int aBindFlag)
    {
    	return (getRealListType().addNewChild(aTemplate, aBindFlag)); 
    }
    
    public Type addNewChild(final Type aTemplate)
    {
    	return (getRealListType().addNewChild(aTemplate)); 
    }
    
    public Type addNewChild(final EventSource eventSource)
    {
    	return(getRealListType().addNewChild(eventSource)); 
    }
    
    public Type addNewChild(final EventSource eventSource, final Type template)
    {
    	return(getRealListType().addNewChild(eventSource, template)); 
    }
		
	public void swap(final EventSource eventSource, final int index1, final int index2)
	{
		// The indices are not checked here; any range check is up to the real list.
		getRealListType().swap(eventSource, index1, index2); 
	}
	
    public void addNoTargetXUIDefinition( Type anXUIType )
    {
    	getRealListType().addNoTargetXUIDefinition(anXUIType); 
    }

    public void autoCreateEntries()
    {
    	getRealListType().autoCreateEntries(); 
    }

    public void checkCardinality( int newState ) throws ValidationException
    {
    	// A cardinality violation surfaces as the real list's ValidationException, which is not
    	// caught here.
    	getRealListType().checkCardinality(newState); 
    }

    /**
     * The single cast point for the ListType methods. Like getRealType, it creates the real type
     * as a side effect.
     */
    private final ListType getRealListType()
    {
    	return (ListType)getRealType(); 
    }

    public void copyAndPasteChild( Integer aTypeId, Integer anAfterTypeId )
    {
    	getRealListType().copyAndPasteChild(aTypeId, anAfterTypeId); 
    }

    public void copyAndPasteChild( Type a_clipboardType, Integer anAfterTypeId )
    {
    	getRealListType().copyAndPasteChild(a_clipboardType, anAfterTypeId); 
    }

    public void copyAndPasteChild( Type aClipboardType )
    {
    	getRealListType().copyAndPasteChild(aClipboardType); 
    }

    public Type copyChild( Integer aTypeId )
    {
    	return (getRealListType().copyChild(aTypeId)); 
    }

    public Object delete( Type anElement ) throws ListModificationException
    {
    	// The element is handed over as given; whatever delete returns or throws comes from the
    	// real list.
    	return (getRealListType().delete(anElement)); 
    }

    public Type getEditingType()
    {
    	return (getRealListType().getEditingType()); 
    }

    public List< Type > getList()
    {
    	return (getRealListType().getList()); 
    }

    public int getMaxOccurs()
    {
    	// This is the real list's value, which can differ from the schema node's maxOccurs that
    	// isList reads.
    	return (getRealListType().getMaxOccurs()); 
    }

    public int getMinOccurs()
    {
    	return (getRealListType().getMinOccurs()); 
    }

    public int[] getSortIndexes()
    {
    	return (getRealListType().getSortIndexes()); 
    }

    public boolean isListItemRemoveable(Type a_listItem) throws ListModificationException
    {
    	return (getRealListType().isListItemRemoveable(a_listItem)); 
    }

    public void maintainXUIDefinitions( final Type anXUIType )
    {
    	getRealListType().maintainXUIDefinitions(anXUIType); 
    }

    public void move( final int oldIndex, final int newIndex )
    {
    	getRealListType().move(oldIndex, newIndex); 
    }

	public List removeAll( final boolean isDeepRemove, final boolean checkMinOccurs )
	{
		// Both flags go to the real list unchanged, and the list it returns is passed straight
		// back.
		return (getRealListType().removeAll(isDeepRemove, checkMinOccurs)); 
	}

	public Object removeChild( final int aTypeId )  throws ListModificationException
	{
		// aTypeId is passed as the argument to the real list's int remove overload; the result and
		// any ListModificationException come back unchanged.
		return (getRealListType().remove(aTypeId)); 
	}

	public Object removeLastChild( final boolean forceOne )  throws ListModificationException
	{
		// forceOne is passed through, so whether the last remaining child may be removed is
		// decided by the real list.
		return (getRealListType().removeLastChild(forceOne));
	}

    public void removeNoTargetXUIDefinition( Type anXUIType )
    {
    	getRealListType().removeNoTargetXUIDefinition(anXUIType); 
    }

    public void setEditingType( Type anEditiable )
    {
    	getRealListType().setEditingType(anEditiable); 
    }

    public void setList( List anArrayList )
    {
    	getRealListType().setList(anArrayList); 
    }

    public void setSortIndexes( int[] anIntArray )
    {
    	getRealListType().setSortIndexes(anIntArray); 
    }

    public void swap( int index1, int index2 )
    {
    	getRealListType().swap(index1, index2); 
    }

    /**
     * A pure query on the real list; unlike checkCardinality, it reports a violation as a boolean
     * instead of throwing.
     */
    public boolean violateCardinality( int state )
    {
    	return (getRealListType().violateCardinality(state));
    }
    
    public boolean add( Object element )
    {
    	// The collection methods from here to toArray forward unchanged, so their results and
    	// exceptions, including index errors, are the real list's.
    	return (getRealListType().add(element)); 
    }
    public void add( int index, Object element )
    {
    	getRealListType().add(index, element); 
    }
    public boolean addAll( Collection c )
    {
    	return (getRealListType().addAll(c)); 
    }
    public boolean addAll( int index, Collection c )
    {
    	return (getRealListType().addAll(index, c)); 
    }
    public void clear()
    {
    	getRealListType().clear(); 
    }
    public boolean contains( Object o )
    {
    	return (getRealListType().contains(o)); 
    }
    public boolean containsAll( Collection c )
    {
    	return (getRealListType().containsAll(c)); 
    }
    public Object get( int index )
    {
    	return (getRealListType().get(index)); 
    }
    public int indexOf( Object o )
    {
    	return (getRealListType().indexOf(o)); 
    }
    public Iterator iterator()
    {
    	// The iterator comes from the real list, so iterating the wrapper walks the created
    	// alternative's entries.
    	return (getRealListType().iterator()); }
    public int lastIndexOf( Object o )
    {
    	return (getRealListType().lastIndexOf(o)); 
    }
    public ListIterator listIterator()
    {
    	return (getRealListType().listIterator()); 
    }
    public ListIterator listIterator( int index )
    {
    	return (getRealListType().listIterator(index)); 
    }
    public boolean remove( Object o )
    {
    	return (getRealListType().remove(o)); 
    }
    public Object remove( int index )
    {
    	return (getRealListType().remove(index)); 
    }
    public boolean removeAll( Collection c )
    {
    	return (getRealListType().removeAll(c)); 
    }
    public boolean retainAll( Collection c )
    {
    	return (getRealListType().retainAll(c)); 
    }
    public Object set( int index, Object element )
    {
    	return (getRealListType().set(index, element)); 
    }
    public int size()
    {
    	// Counts the real list's entries, and building the list first is the cost of asking.
    	return (getRealListType().size()); 
    }
    public List subList( int fromIndex, int toIndex )
    {
    	return (getRealListType().subList(fromIndex, toIndex)); 
    }
    public Object[] toArray()
    {
    	return (getRealListType().toArray()); 
    }
    public Object[] toArray( Object[] a )
    {
    	return (getRealListType().toArray(a)); 
    }
	public boolean hasStructureChanged()
	{
		return (getRealListType().hasStructureChanged()); 
	}


	public Type deepClone(final Document dom, final boolean a_updateEditingTypes, final boolean a_forSnapshot, final boolean a_dontTouchBuildFlag, final SchemaNode a_schemaNode,
			final Element a_representedElement)
	throws CloneNotSupportedException
	{
      // The six-argument clone forwards every argument, including the schema node and element, to
      // the real type's matching overload.
      return getRealType().deepClone(dom, a_updateEditingTypes, a_forSnapshot, a_dontTouchBuildFlag, a_schemaNode, a_representedElement);
	}

	public boolean isMandatoryAxis()
	{
		return (getRealType().isMandatoryAxis()); 
	}

	public boolean isMandatoryAxis(final boolean evenOptionalAxes)
	{
		return (getRealType().isMandatoryAxis(evenOptionalAxes)); 
	}
	
	public boolean getSerializableFlag()
	{
		return (getRealType().getSerializableFlag()); 
	}
	
	public GlobalDefinition getGlobalDefinition()
	{
		// Always null. The real type is not consulted for its global definition.
		return null;	
	}
	
	public Type getViewContextType()
	{
		return getRealType().getViewContextType(); 
	}

    public XUIDefinition getXUIDefinition(final Type context)
    {
    	return getRealType().getXUIDefinition(context); 
    }

    public StyleDefinition getStyle(final Type context)
    {
    	return getRealType().getStyle(context); 
    }

    public List<Type> getGlobalTypes()
    {
    	return getRealType().getGlobalTypes(); 
    }

    public List<String> getGlobalTypesXPaths()
    {
    	return getRealType().getGlobalTypesXPaths(); 
    }

    public void setIsEditingType(boolean isEditingType)
    {
    	getRealType().setIsEditingType(isEditingType); 
    }
    
    public Type[] getXUIViewContexts()
    {
    	return getRealType().getXUIViewContexts(); 
    }
    
	public boolean addViewContextType(Type context, boolean force)
	{
		return getRealType().addViewContextType(context, force); 
	}

	public boolean removeViewContextType(Type contextType, boolean forType)
	{
		return getRealType().removeViewContextType(contextType, forType); 
	}

	public Type[] getViewContextTypes()
	{
		return getRealType().getViewContextTypes(); 
	}

	public Type[] getTableViewContextTypes()
	{
		return getRealType().getTableViewContextTypes(); 
	}

	public boolean useNullContextView()
	{
		return getRealType().useNullContextView(); 
	}

    public boolean isReachable()
    {
    	return getRealType().isReachable(); 
    }

    public long getTypeID()
    {
    	return getRealType().getTypeID(); 
    }

    public void setTypeID(long id)
    {
    	getRealType().setTypeID(id); 
    }

    public PropertyChangeSupport getOwnPropertyChangeSupport()
    {
		// Always null, while hasOwnPropertyChangeSupport below asks the real type, so a true
		// answer there has no matching object here. getPropertyChangeSupport above does forward
		// and returns the real type's support.
		return null;
    }
    
    public boolean hasOwnPropertyChangeSupport()
    {
		return  getRealType().hasOwnPropertyChangeSupport();
    	
    }

    public void setSerializable(boolean serializable, boolean value, boolean deep)
    {
    	getRealType().setSerializable(serializable, value, deep); 
    }

    public boolean isSimpleListType()
    {
    	// Goes through the list cast, so it requires a ListType real type like the other list
    	// checks below.
    	return getRealListType().isSimpleListType(); 
    }

    public boolean isSimpleGroupListType()
    {
    	return getRealListType().isSimpleGroupListType(); 
    }

    public boolean isComplexGroupListType()
    {
    	return getRealListType().isComplexGroupListType(); 
    }
    
    // visitor tree walking implementation
    public void visit(final TypeTreeVisitor visitor)
	{
		// The visitor is handed to the real type's visit, so the walk starts at the created
		// alternative rather than at this wrapper.
		getRealType().visit(visitor); 
	}

    public boolean isTransient()
    {
    	return getRealType().isTransient(); 
    }

    public void setTransient(boolean trans)
    {
    	getRealType().setTransient(trans); 
    }
    
    public boolean isSimpleGroupType()
    {
    	return getRealType().isSimpleGroupType(); 
    }
    
    public boolean isComplexGroupType()
    {
    	return getRealType().isComplexGroupType(); 
    }

    public boolean isDummyType()
    {
    	return getRealType().isDummyType(); 
    }

	
	public void bind(Document DOM, Element element, BindConfiguration params, boolean atSamePos)
	{
		// Both the configuration and the same-position flag are passed to the real type unchanged.
		getRealType().bind(DOM, element, params, atSamePos);
	}


	public Type.INCLUDE_TYPE getIncludeType()
	{
		return getRealType().getIncludeType(); 
	}
	
	public void resetStyleModifier()
	{
		getRealType().resetStyleModifier(); 
	}

	
	public Type getTextNode()
    {
		return getRealType().getTextNode(); 
    }

	public List<FieldNote> getNotes()
	{
		return getRealType().getNotes(); 
	}

	public void addNote(final FieldNote fn)
	{
		getRealType().addNote(fn); 
	}

	public boolean hasFieldNotes()
	{
		return getRealType().hasFieldNotes(); 
	}

	public Type getRootType()
    {
    	return (getRealType().getRootType()); 
    }

	public boolean setILB( final boolean connect )
	{
		// The connect flag and the boolean result pass straight through the wrapper.
		return (getRealType().setILB(connect)); 
	}
	
	public boolean isILB()
	{
		return (getRealType().isILB()); 
	}
	
	/**
	 * Empty body: a value set on the wrapper is discarded and does not reach the real type, while
	 * getValue above does read from it.
	 */
	public void setValue (final String newValue)
	{
	}
	public boolean isTextNode()
	{
		// Routed through the list cast, so it requires a ListType real type even though the other
		// text-node queries here use plain getRealType.
		return getRealListType().isTextNode(); 
	}
	public boolean isElementBound() 
	{
		return getRealType().isElementBound(); 
	}
	

	public Map getClientProperties()
	{
		// Returns the real type's map as given; the wrapper keeps no client properties of its own.
		return getRealType().getClientProperties(); 
	}
	
	public boolean hasTextNode()
	{
		return getRealType().hasTextNode(); 
	}

}
