/*
 * Provides a detached Type that mirrors a source type while owning only a name, a value, client
 * properties, change listeners, a UI definition and a template. Tree, schema, binding, cloning and
 * serialization calls mostly answer null, false or zero, or do nothing, so the type adds no
 * children, parent links or output. DOM access, the global definition, the type ID and the
 * view-context lists are forwarded to the source type, so those calls need a source: the
 * constructor stores it and release clears it. A value can come from setValue or from a formula
 * that getValue re-evaluates on each read. Changing the value fires a property change through
 * support created on first use.
 */
package com.brirelin.core.type;

import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.EventSource;
import com.brirelin.core.dom.TypeTreeVisitor;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.rule.Rule;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.SchemaType;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.util.FieldNote;
import com.brirelin.core.xui.GlobalDefinition;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.core.xui.XUIDefinition;

import java.awt.Color;
import java.beans.PropertyChangeSupport;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;

// Lightweight type backed by a source type; most tree operations are no-ops.
public class VirtualType implements Type {

   /**
    * Target of the forwarded calls (getDOM, getGlobalDefinition, view contexts, type ID); set once
    * by the constructor and nulled by release.
    */
   private Type _sourceType;
   /**
    * Returned by getName, getQName and getSerializationName; stays null until setName is called.
    */
   private String _name;
   /**
    * Created on demand by getXUIDefinition(true) or replaced through setUIDefinition; every style
    * setter below reaches the style through it.
    */
   private XUIDefinition _uiDefinition;
   /**
    * A Hashtable, so putting or looking up a null key or value throws NullPointerException;
    * created on first access by getClientProperties.
    */
   private Hashtable _clientProperties;
	/**
	 * Transient, so Java serialization does not keep it; built on first request with this type as
	 * the event source.
	 */
	private transient PropertyChangeSupport _propertyChangeSupport;
	/**
	 * When non-null, getValue evaluates it on every call and stores the result in _value.
	 */
	private FormulaExpression _formulaExpression;
	/**
	 * Holds the last value from setValue or from the last formula evaluation that did not fail.
	 */
	private String _value;
	/**
	 * Null means no template, in which case getTemplate answers this type itself.
	 */
	private Type _template;
	
   /**
    * Only stores the source; nothing is copied from it, and a null source is not rejected here,
    * though the forwarding methods need one.
    */
   public VirtualType(Type sourceType) {
      _sourceType = sourceType;
   }
    
   /**
    * Binding leaves this type as it is: name, value and properties stay unchanged whatever element
    * or type is given.
    */
   public void bind(Object element, Type elementType,
      BindConfiguration bindParams) {
   }

   public void bind(Type type) {
   }

   public void bind(Document dom, Element node) {
   }

   /*
    * A virtual type stands for no XML node of its own: like the other bind and serialize forms
    * here, these leave it as it is and write nothing.
    */
   public void bind(Document dom, Element node, boolean createIfNotExists) {
   }

   /**
    * Ignores every flag, including activateUI and bindToDocument, so no UI is built and no
    * document link is made.
    */
   public void bind(Object domElement, Type parentType, boolean isAttrib, List<Type> docParts, boolean activateUI, boolean bindToDocument) {
   }

   /**
    * Appends nothing to sb, so a caller building output through this overload gets no text for a
    * virtual type.
    */
   public void serialize(StringBuffer sb, int indentInc, boolean applyValueSerialization, boolean serializeAttributes,
      boolean serializationState, boolean writeDefaultValues) {
   }

   /**
    * False whether or not parents are checked, in line with serialize writing nothing.
    */
   public boolean isSerializable(boolean checkParents) {
      return false;
   }

   /**
    * Both isVirtual and isVirtualType answer true; those two are the flags that set this type
    * apart, together with getTypeClassification.
    */
   public boolean isVirtual() {
      return true;
   }
    
   /**
    * Yields null instead of a copy or a CloneNotSupportedException, so callers must handle a null
    * clone.
    */
   public Type deepClone(
      Document dom,
      boolean ignoreChoiceType,
      boolean includingData)
      throws CloneNotSupportedException {
      return null;
   }
		
   /**
    * Same as the shorter form: the schema and document subtrees are ignored and null is returned.
    */
   public Type deepClone(
      Document dom,
      boolean ignoreChoiceType,
      boolean includingData,
      SchemaNode schemaSubTree,
      Element documentSubTree)
      throws CloneNotSupportedException {
      return null;
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#getDirectChild(java.lang.String)
    */
   public Type getDirectChild(String name) {
      // There are no children, so any name gives null.
      return null;
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#getDirectChildren()
    */
   public List getDirectChildren() {
      // Returns null, not an empty list, so a caller iterating the result must test for null
      // first; getDirectChildrenSize gives 0 for the same reason.
      return null;
   }
	
   /**
    * -1 marks "not yet assigned"; the ID is drawn from the AbstractType counter only on the first
    * getUID call.
    */
   private long _uid = -1;
	public long getUID() {
		// First call takes the next counter value, say 42, and caches it; every later call returns
		// 42 without touching the counter again.
		if (_uid == -1) {
			_uid = AbstractType.incrementAndGetUID();
		}
		return _uid;
	}
		
   public int getDirectChildrenSize() {
      return 0;
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#isVirtualType()
    */
   public boolean isVirtualType() {
      return true;
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#getDirectChildren(java.lang.String)
    */
   public List getDirectChildren(String name) {
      // No children of any name, so null again rather than an empty list.
      return null;
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#getDirectChildValue(java.lang.String)
    */
   public String getDirectChildValue(String childName) {
      return null;
   }

   public Type getChoosenType() {
      return null;
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#getClientProperties()
    */
   public Map getClientProperties() {
   	// Created on first access, so this method never returns null and get/put/clear always have a
   	// map to work on.
   	if (_clientProperties == null) {
			_clientProperties = new Hashtable();	
   	}
   	return _clientProperties;   
   	
   }

   public Object getClientProperty(String key) {
   	// Goes through getClientProperties so the map exists; an absent key gives null, and a null key
   	// throws because the map is a Hashtable.
   	return getClientProperties().get(key);
   }

   public Type getRepresentedTableLayoutParent() {
      return null;
   }
   
   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#getDerivedTypes()
    */
   public List getDerivedTypes() {
      return null;
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#getGlobalTypes()
    */
   public List<Type> getGlobalTypes() {
      return null;
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#getGlobalTypesXPaths()
    */
   public List<String> getGlobalTypesXPaths() {
      return null;
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#getDOM()
    */
   public Document getDOM() {
      // The DOM is the source type's; the call needs the source, so it cannot be used after
      // release.
      return _sourceType.getDOM();
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#getTreeID()
    */
   public short[] getTreeID() {
      return null;
   }

   public int getLevel() {
      // Level 0, as the type sits under no parent.
      return 0;
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#getName()
    */
   public String getName() {
      // Null until setName is called.
      return _name;
   }

	public void setName(String name) {
		// Only the field changes; no property change event is fired for a rename.
		_name = name; 
	}
		
	/* (non-Javadoc)
    * @see com.brirelin.core.type.Type#getNamespace()
    */
   public String getNamespace() {
      return null;
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#getParent()
    */
   public Type getParent() {
      // No parent link is kept, and setParent ignores its argument, so this always stays null.
      return null;
   }

	public Type getParentNotList() {
		return null;
	}
	
   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#isSimpleContent()
    */
   public boolean isSimpleContent() {
      return false;
   }

   public boolean isSimpleGroupType() {
      return false;
   }

   public boolean isComplexGroupType() {
      return false;
   }


public boolean isDummyType()
  {
  return false;
}



   public boolean isSimpleListType() {
      return false;
   }

   public boolean isComplexGroupListType() {
      return false;
   }

   public boolean isSimpleGroupListType() {
      return false;
   }



   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#getParent(java.lang.String)
    */
   public Type getParent(String schemaLocation) {
      return null;
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#getParentList()
    */
   public ListType getParentList() {
      return null;
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#getPropertyChangeSupport()
    */
   public PropertyChangeSupport getPropertyChangeSupport() {
  		// Lazily made with this as source; setValue fires through it, so listeners added here see
  		// value changes.
  		if (_propertyChangeSupport == null) {
  			_propertyChangeSupport = new PropertyChangeSupport(this);
  		}
  		return _propertyChangeSupport;
  }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#getRepresentedTabParent(boolean)
    */
   public Type getRepresentedTabParent(boolean ignoreThisNode) {
      return null;
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#getRepresentedTreeNodeParent()
    */
   public Type getRepresentedTreeNodeParent() {
      return null;
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#getSchemaElement()
    */
   public SchemaNode getSchemaElement() {
      return null;
   }

	public Type getSourceType() {
      // Returns the constructor argument, or null after release.
      return _sourceType;
   }
	   
   public XUIDefinition getXUIDefinition() {
      // Uses the lazy form, so this call creates the definition if none exists yet.
      return getXUIDefinition(true);
   }

   public XUIDefinition getXUIDefinition(boolean lazy) {
      // With lazy false and nothing set, null is returned; with lazy true a new XUIDefinition
      // bound to this type is created once and kept.
      if (_uiDefinition == null && lazy) {
         _uiDefinition = new XUIDefinition(this, null);
      }
      return _uiDefinition;
   }
	   
   public Object getUserObject() {
      return null;
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#getValue()
    */
   public String getValue() {
   	// A formula takes priority: each read re-evaluates it, replacing whatever setValue stored.
   	if(_formulaExpression != null){
   		try{
   			_value = _formulaExpression.evaluateString();
   		}catch(FormulaException e){
   			// ignore
   		}
   	}
   	 	
      return _value;
   }

   public String getPlainValue() {
      // Returns null, unlike getValue, which returns the stored or computed value.
      return null;
   }

   public String getXPathLocation() {
      return null;
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#hasRepresentableTreeChildren()
    */
   public boolean hasRepresentableTreeChildren() {
      return false;
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#isAbstract()
    */
   public boolean isAbstract() {
      return false;
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#isAnonymous()
    */
   public boolean isAnonymous() {
      return false;
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#isAttribute()
    */
   public boolean isAttribute() {
      return false;
   }


   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#isChoice()
    */
   public boolean isChoice() {
      return false;
   }
	
   public boolean isComposite() {
      return false;
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#isSerializable()
    */
   public boolean isSerializable() {
      return false;
   }
	
  public boolean isReachable() {
      return false;
   }

   public boolean isVisualizing() {
      return false;
   }

public void setIsVisualizing(boolean b)
  {
}


   public boolean isSerializable(boolean serializeDefaults, boolean internal) {
      return false;
   }

   public boolean isSerializable(boolean checkValue, boolean serializeDefaults, boolean internal) {
      return false;
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#isDerived()
    */
   public boolean isDerived() {
      return false;
   }

   public boolean isDerivedFrom(Type type) {
      return false;
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#isEditingType()
    */
   public boolean isEditingType() {
      return false;
   }
	  
   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#isEmpty()
    */
   public boolean isEmpty() {
      return false;
   }
	   
   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#isList()
    */
   public boolean isList() {
      return false;
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#isRepresentedAsHeader()
    */
   public boolean isRepresentedAsHeader() {
      return false;
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#isRepresentedAsTab()
    */
   public boolean isRepresentedAsTab() {
      return false;
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#isRepresentedAsTreeNode()
    */
   public boolean isRepresentedAsTreeNode() {
      return false;
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#isRequired()
    */
   public boolean isRequired() {
      return false;
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#isRoot()
    */
   public boolean isRoot() {
      return false;
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#isSimple()
    */
   public boolean isSimple() {
      return false;
   }
	   
   public void putClientProperty(String key, Object value) {
   	// Creates the map if needed; a null key or value throws NullPointerException from the
   	// Hashtable.
   	getClientProperties().put(key, value);
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#release()
    */
   public void release() {
      // Drops the source so forwarding calls no longer reach it; getRootType checks for this and
      // returns null.
      _sourceType = null;
      if (_uiDefinition != null) {
         // The UI definition is released but the reference is kept, so getXUIDefinition still
         // returns that same object afterwards.
         _uiDefinition.release();
      }
      if (_clientProperties != null) {
		   // The map is emptied but kept, so later get calls return null instead of failing.
		   _clientProperties.clear();	
      }
   }
	   

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#remove()
    */
   public boolean remove() {
      // Nothing is removed; both remove forms report false.
      return false;
   }
    
   public boolean remove(EventSource eventSource) {
        return false;
   }

   /**
    * No children to clear.
    */
   public void removeAll() {
   	// do nothing;
   }

  
   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#removeChild(com.brirelin.core.type.Type)
    */
  	public boolean removeChild(Type childType) {
    	// No child can be found, so none is removed and false is reported.
    	return false;
    }
   
    public boolean removeChild(EventSource eventSource, Type childType) {
        return false;
    }

   
   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#serialize()
    */
   public StringBuffer serialize() {
      // All StringBuffer-returning serialize forms return null, not an empty buffer.
      return null;
   }

   public String getVarName() {
      return null;
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#serialize(boolean)
    */
   public StringBuffer serialize(boolean ignoreStrayNode) {
      return null;
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#serialize(boolean, boolean)
    */
   public StringBuffer serialize(
      boolean serializeEmptyContent,
      boolean ignoreStrayNode) {
      return null;
   }

   public void serialize(
      StringBuffer sb,
      SerializationConfiguration serConfig) {
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#setDirectChildValue(java.lang.String, java.lang.String)
    */
   public boolean setDirectChildValue(String childName, String value) {
      // Reports true although no child exists and nothing is stored; the three-argument form
      // behaves the same.
      return true;
   }

   public boolean setDirectChildValue(
      String childName,
      String value,
      boolean validate) {
      return true;
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#setChoosenType(com.brirelin.core.type.Type)
    */
   public void setChoosenType(Type choosenType) {
   	// Forwards with fireChange false; the two-argument form is empty, so no chosen type is kept
   	// and getChoosenType stays null.
   	setChoosenType(choosenType, false);
   }

   public void setChoosenType(Type choosenType, boolean fireChange) {
   	
   }
	   

   public void setDOM(Document dom) {
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#setTreeID(short[])
    */
   public void setTreeID(short[] treeID) {
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#setSerializable(boolean)
    */
   public void setSerializable(boolean isSerializable) {
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#setParent(com.brirelin.core.type.Type)
    */
   public void setParent(Type parent) {
   }

   public void setSchemaElement(SchemaNode schemaElement) {
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#setUIDefinition(com.brirelin.core.xui.XUIDefinition)
    */
   public void setUIDefinition(XUIDefinition uiDefinition) {
   	_uiDefinition = uiDefinition;
   }

   public void setUserObject(Object userObject) {
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#setValue(java.lang.String)
    */
   public void setValue(String newValue) {
   	// The old value is read through getValue, so with a formula set it is the freshly computed
   	// one.
   	String oldValue = getValue();
   	this._value = newValue;
   	// A null old value is treated as "", so going from null to "" fires nothing, while null to "7"
   	// fires with old "" and new "7".
   	if(oldValue == null){
   		oldValue = "";
   	}
		// If newValue is null and the old value is "a", equals is false and an event with new
		// value null is sent.
		if(!oldValue.equals(newValue)) {
			// The event is sent under the name "propertyChange"; a listener registered for a
			// particular property name must use that name.
			getPropertyChangeSupport().firePropertyChange("propertyChange", oldValue, newValue);
  		}
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#getDisplayValue()
    */
   public String getDisplayValue() {
      return null;
   }

   public void validate() throws ValidationException {
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#hasValidationError()
    */
   public boolean hasValidationError() {
      return false;
   }

   public boolean isKeyField() {
      return false;
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#setSerializable(boolean, boolean)
    */
   public void setSerializable(
      boolean isSerializable,
      boolean checkForEmptyContent) {
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#setApplicationRequired(boolean)
    */
   public void setApplicationRequired(boolean required) {
   }

   public void setApplicationRequired(boolean required, boolean fromSource) {
   }

   public void setCodeSetValues(
      String url,
      String keyXPath,
      String[] valueXPaths) {
   	
   	// Loads the code set through the style of the lazily created UI definition, using the key and
   	// value XPaths given.
   	getXUIDefinition().getStyle().setCodeSetValuesFromFile(url, keyXPath, valueXPaths);
   }
      
   public void setCodeSetValues(
   	String url,
      String keyXPath,
      String[] valueXPaths,
      boolean useCodesetLabels) {
        
   	   // Same as the three-argument form, with useCodesetLabels passed on to the style.
   	   getXUIDefinition().getStyle().setCodeSetValuesFromFile(url, keyXPath, valueXPaths, useCodesetLabels);
   }
     
   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#setBackground(java.awt.Color)
    */
   public void setBackground(Color color) {
   	// Every colour and visibility setter here first creates the UI definition if needed, then
   	// writes to its style.
   	getXUIDefinition().getStyle().setBackgroundColor(color);
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#setForeground(java.awt.Color)
    */
   public void setForeground(Color color) {
   	getXUIDefinition().getStyle().setForegroundColor(color);
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#setLabelColor(java.awt.Color)
    */
   public void setLabelColor(Color color) {
   	getXUIDefinition().getStyle().setLabelColor(color);
   }


   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#setVisible(boolean)
    */
   public void setVisible(boolean visible) {
   	// Sets runtime visibility, which differs from setVisible on the style used by setRenderable
   	// and setVisibleAndSerializable.
   	this.getXUIDefinition().getStyle().setVisibleAtRuntime(visible);
   }

   /**
    * Kept apart from the style so isRenderable answers from this field alone; true until
    * setRenderable changes it.
    */
   private boolean _renderable = true;
   
   public void setRenderable(boolean renderable) {
	   // Stores the flag and also mirrors it into the style's visibility, so the two stay in step
	   // only through this setter.
	   _renderable = renderable;
	   this.getXUIDefinition().getStyle().setVisible(renderable);
   }

   public boolean isRenderable() {
	   return _renderable;
   }
   
   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#setVisibleAndSerializable(boolean, boolean)
    */
   public void setVisibleAndSerializable(boolean visible, boolean serializable) {
   	// setSerializable is empty here, so only the visibility part takes effect.
   	this.getXUIDefinition().getStyle().setVisible(visible);
   	setSerializable(serializable);   	
   }
   
   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#showLabel(boolean)
    */
   public void showLabel(boolean showLabel) {
   	// Writes the label visibility into the style of the lazily created UI definition.
   	this.getXUIDefinition().getStyle().setLabelVisible(showLabel);
   }
   

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#getChild(java.lang.String)
    */
   public Type getChild(String name) {
      // No children to search, so every getChild and getDirectChild form returns null.
      return null;
   }

   public Type getChild(String name, String namespace) {
      return null;
   }

   /* (non-Javadoc)
    * @see com.brirelin.core.type.Type#getDirectChild(java.lang.String, java.lang.String)
    */
   public Type getDirectChild(String name, String namespace) {
      return null;
   }
  
  	public Type getDirectChild(String name, String namespace, boolean ignoreNamespace) {
    	return null;
    }

   public boolean isRecursive() {
      return false;
   }
   
   public boolean isRecursiveHolder() {
      return false;
   }
   
   /**
    * Takes no part in key or key-reference constraints; all such checks answer false.
    */
   public boolean isKey() {
   	return false;
   }
   
   public boolean isKeyRef() {
   	return false;
   }

	public boolean isKeyRefField() {
		return false;
	}
	
   /**
    * Unlike the three- and four-argument forms without keysep, this overload and the next do
    * nothing, and no code set is loaded.
    */
   public void setCodeSetValues(
         String url,
         String keyXPath,
         String[] valueXPaths,
         String keysep) {
   }

public void setCodeSetValues(
         String url,
         String keyXPath,
         String[] valueXPaths,
         String keysep,
         boolean useCodesetLabels) {
   }


public String getTreeHierarchyContext()
  {
  // No tree context exists, so null.
  return null;
}


	public String getShortCaption() {
		return null;
	}
    
	/**
	 * Both caption forms return null, and maxlen is ignored.
	 */
	public String getFullCaption() {
		return null;
	} 
	
	public String getFullCaption(int maxlen) {
		return null;
	}	

	public ImageIcon getRepresentedTreeNodeParentIcon() {
		return null;
	}

	public String getRepresentedTreeNodeParentIconName() {
		return null;
	}	
	
	/**
	 * No siblings without a parent; both directions give null.
	 */
	public Type getNextSibling() {
		return null;
	}
	
	public Type getPreviousSibling() {
		return null;
	}

	public boolean hasUIDefinition() {
		return false;
	}
	
	public boolean isUIDefinied() {
		return false;
	}
	
	public boolean isDerivedFromEditingType() {
		return false;
	}
	
	public void setEditable(boolean editable) {
	}
	
	public void setEditable(boolean editable, boolean setForChildren) {
	}

	public void setEnabled(boolean b) {
	}

	public boolean isInChoosenAxis() {
		return false;
	}

	public boolean isIncluded() {
		return false;
	}

	public Type getMixedContent() {
		return null;
	}

	public String getVisualName() {
		return null;
	}

	public void markAsDirtyXPath() {
		
	}

	public void addNotFiredInitializationRule(Rule rule) {
		
	}

	/**
	 * Returns null, not an empty map; addNotFiredInitializationRule keeps no rules.
	 */
	public LinkedHashMap getNotFiredInitializationRules() {
		return null;
	}

	public boolean hasNotFiredInitializationRules() {
		return false;
	}

	public boolean hasRecursionBeenBuilt(){
		return false;
	}

	public boolean isGlobal() {
		return false;
	}

	public void addTreeNode(boolean userSelected) {
		
	}

	public boolean hasUndefinedChildren() {
		return false;
	}

	public void removeMessage() {
		
	}

	public void removeTreeNode(boolean userSelected) {
		
	}

	public void setTempVisible(boolean b, boolean bx) {
		
	}

	public void setTreeIcon(String fileName) {
		
	}

	public void showMessage(String title, String message, boolean timeout, boolean userAcceptance) {
		
	}

	/**
	 * Does nothing, so keys placed with putClientProperty stay in the map.
	 */
	public void removeClientProperty(String key) {
		
	}

	public void bind(Element node) {
		
	}

	public void bind(Document dom, Element node, BindConfiguration bindParams, boolean internalChange) {
	}

	public String getQName() {
		// Same as getName: getNamespace is null, so there is no prefix to add.
		return getName();
	}

	/**
	 * From now on each getValue evaluates this formula; setting null stops that and leaves the
	 * last value in place.
	 */
	public void setFormulaExpression(FormulaExpression formulaExpression){
		_formulaExpression = formulaExpression;
	}

	public short getTypeClassification() {
		// The constant Type.VirtualType tells this class apart from other Type classes.
		return Type.VirtualType;
	}

	public boolean isUserInstanciated() {
		return false;
	}

	public void setUserInstanciated(boolean userInstanciated) {
		
	}

	public void setLabelText(String labelText) {
      // Sets the label text in the style of the lazily created UI definition.
      getXUIDefinition().getStyle().setLabelText(labelText);;
	}

	public Type getTemplate() {
		// Falls back to this type, so callers always get a non-null template.
		if(_template == null){
			return this;
		}
		return _template;
	}

	public void setTemplate(Type template) {
		_template = template;
	}

	public boolean isReleased() {
		return false;
	}

	public boolean isLocked() {
		return false;
	}

	public String getSerializationName() {
		// The serialization name is the plain name, so it is null until setName is called.
		return getName();
	}

	public String getPrefixedXPathLocation() {
		return null;
	}

	public String getAbsoluteXPathLocation() {
		return null;
	}

	public SchemaType getSchemaType() {
		return null;
	}

	/**
	 * Returns null; the style that the setters change is only reachable through
	 * getXUIDefinition().getStyle().
	 */
	public StyleDefinition getStyle() {
		return null;
	}

	public boolean hasChoosenType() {
		return false;
	}

	public String getW3CXPathLocation(boolean correctW3CXPathBug) {
		return null;
	}

	public List<SimpleType> getAttributes() {
		return null;
	}

	public boolean isKeyContext() {
		return false;
	}

	public boolean hasChanged() {
		return false;
	}

	public void setIsKeyContext(boolean b) {
	}

	/**
	 * Like the other clone forms, null is returned and all arguments are ignored.
	 */
	public Type deepClone(Document dom, boolean ignoreChoiceType, boolean includingData, boolean ignoreValidation, SchemaNode schemaSubTree, Element documentSubTree) throws CloneNotSupportedException {
		return null;
	}

	public boolean isMandatoryAxis() {
		return false;
	}

	public boolean isMandatoryAxis(boolean ignoreParentViewContext) {
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.brirelin.core.type.Type#getSerializableFlag()
	 */
	public  boolean getSerializableFlag() {
		// False regardless of any setSerializable call, since those calls store nothing.
		return false;
	}
	
	public GlobalDefinition getGlobalDefinition() {
		// Forwarded to the source type, so it needs the source to be present.
		return _sourceType.getGlobalDefinition();
	}
	
	public void setViewContextType(Type parentType) {
	}
	
	public Type getViewContextType() {
		return null;
	}
	
	public XUIDefinition getXUIDefinition(Type context) {
		// Unlike the no-argument form, context-specific definitions come from the source type, not
		// from _uiDefinition.
		return getSourceType().getXUIDefinition(context);
	}
	
	public StyleDefinition getStyle(Type context) {
		return null;
	}
	
	public Boolean showRequiredFlag() {
		// Forwards with ofParentAxis false; both forms return null.
		return showRequiredFlag(false);
	}

	public Boolean showRequiredFlag(boolean ofParentAxis) {
		return null;
	}
	
	public void setIsEditingType(boolean b) {
		
	}
	
	public Type[] getXUIViewContexts() {
		return null;
	}
	
	public Type[] getViewContextTypes() {
		// The view-context list, add and remove calls and the table view contexts all act on the
		// source type's lists, so changes are shared with it.
		return getSourceType().getViewContextTypes();
	}
	
	public boolean addViewContextType(Type type, boolean isViewContext) {
		return getSourceType().addViewContextType(type, isViewContext);
	}
		
	public boolean  removeViewContextType(Type type, boolean viewContext) {
		return getSourceType().removeViewContextType(type, viewContext);
	}

	public Type[] getTableViewContextTypes() {
		return getSourceType().getTableViewContextTypes();
	}
	
	public boolean useNullContextView() {
		// Taken from the source type, like the other view-context settings.
		return getSourceType().useNullContextView();
	}
	
	public long getTypeID() {
		// The type ID is read from and written to the source type, so both share one ID.
		return getSourceType().getTypeID();
	}
	
 public  void setTypeID(long id){
 	getSourceType().setTypeID(id);
 }

 public PropertyChangeSupport getOwnPropertyChangeSupport() {
	// Hands out the same lazily created support as getPropertyChangeSupport, creating it if
	// needed.
	return getPropertyChangeSupport();
}

public boolean hasOwnPropertyChangeSupport() {
	// Answers false whether or not the support has been created.
	return false;
}

public void setSerializable(boolean isSerializable, boolean checkForEmptyContent, boolean fireEvent)
  {
  
}

public List<Type> getAllRepresentableTypes() {

	return null;
}

/**
 * The visitor is not called, so a tree walk that reaches this type does not descend through it.
 */
public void visit(TypeTreeVisitor _visitor) {
	
}

public boolean isTransient() {
	return false;
}

public void setTransient(boolean bool)
  {
  
}

public Type setChoosenType(String nsUri, String type_local) {
	// This overload also stores nothing and returns null.
	return null;
}

public INCLUDE_TYPE getIncludeType() {
	return null;
}

public Type getRepresentedTreeNodeHolder() {
	return null;
}

public void resetStyleModifier(){
	
}

public Type getTextNode() {
	return null;
}

public List<FieldNote> getNotes()
  {
  // Returns null; addNote keeps nothing, and hasFieldNotes is false.
  return null;
}

public void addNote(FieldNote note)
  {
  
}

public void addProcessingInstruction(String target, String instruction, String value)
  {
  
}

public String getProcessingInstruction(String target, String atrName)
  {
  // addProcessingInstruction keeps nothing, so every lookup gives null.
  return null;
}

public void removeProcessingInstruction(String target, String atrName)
  {
  
}

public Type getRootType()
  {
	// The check handles a released type, whose source is null; otherwise the root comes from the
	// DOM that getDOM takes from the source.
	if(_sourceType != null)
		return this.getDOM().getRootType();
	else
		return null;
}

public boolean setILB(boolean whiteSpacePresent)
  {
  // Nothing is stored; both this setter and isILB answer false.
  return false;
}

public boolean isILB()
  {
  return false;
}

public boolean hasFieldNotes() {
	return false;
}

public boolean isTextNode() {
	return false;
}

public boolean isElementBound() {
	return false;
}

public boolean hasAttributes() {
	return false;
}

public boolean hasClientProperties() {
	// Answers false even when the client property map holds entries.
	return false;
}

public boolean hasTextNode() {
	// In line with getTextNode returning null, there is no text node to report.
	return false;
}
}
