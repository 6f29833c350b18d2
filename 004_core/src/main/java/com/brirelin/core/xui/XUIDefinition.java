package com.brirelin.core.xui;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.util.BrireLinProperties;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * This class manages the style and behaviour definitions of a type.<br>
 * There are different initialization levels and deferred initialization.
 * The initialization level indicated how deep the surface definitions were initialized. The
 * initialization will be done on demand.<br>
 * High level initialization can be configured to be deferred. In this case the initialization
 * is done by completing the missing reference of this object. This has to be forced through
 * the proceeding via {@link #finishInitialization()}.
 *
 */
public final class XUIDefinition implements XUITypes,Serializable {

    private boolean _hasBeenInitializedByXUISetting;

    private boolean _lateBuilt = false;

    private String _urlLocation;

    /**
     * The style definition of the type.
     */
    private StyleDefinition _styleDefinition;

    /**
     * The behavior definition of the type.
     */
    private BehaviourDefinition _behaviourDefinition;

    /**
     * The type to which this definition is attached.
     */
    private Type _type;

    /**
     * The associated XUI type structure.
     */
    private Type _xuiType;

    /**
     * Is this the definition of a global type.
     */
    protected boolean _isGlobal;

    /**
     * Does this style definition overrides a global with the same XPath.
     */
    private boolean _isInherited;

    /**
     * Is this definition from a component template structure.
     */
    private boolean _isTemplate;

    /**
     * The XUI XPath selector of the current type.
     */
    private String _xuiXPath;

    /**
     * Properties which has been set by model or XUI.
     */
    private Properties _properties;

    /**
     * Is this definition and its local associated types already released.
     */
    private boolean _released = false;

    /**
     * The XPath expression used to retrieve the the value type of the context.
     */
    private String _contextPath;

    /**
     * The value type of the context.
     */
    private Type _context;

    /**
     * True if the associated XUI type is an included one.
     */
    protected boolean _included = false;

    /**
     * Constructor<br>
     * Is used to create a new XUI Definition.
     *
     * @param type     The type.
     * @param xuiType  The xui type structure.
     */
    public XUIDefinition(Type type, Type xuiType)
    {
        // The short constructors initialize immediately and mark the definition as not global.
        this(type,xuiType,false,false);
    }


    /**
     * Constructor<br>
     * Is used to create a new XUI Definition.
     *
     * @param type          The type.
     * @param xuiType       The xui type structure.
     * @param isInherited   Does this definition override a global XUI definition.
     */
    public XUIDefinition(Type type, Type xuiType,boolean isInherited)
    {
        this(type,xuiType,isInherited,false);
    }

    /**
     * Constructor<br>
     * Is used to create a new XUI Definition.
     *
     * @param type          The type.
     * @param xuiType       The xui type structure.
     * @param isInherited   Does this definition override a global XUI definition.
     * @param isTemplate    Is this definition from a component template structure.
     */
    public XUIDefinition(Type type, Type xuiType,boolean isInherited,boolean isTemplate)
    {
        this(type,xuiType,isInherited,isTemplate,false,false);
    }

    /**
     * Constructor<br>
     * Is used to create a new XUI Definition.
     *
     * @param type          The type.
     * @param xuiType       The xui type structure.
     * @param isInherited   Does this definition override a global XUI definition.
     * @param isTemplate    Is this definition from a component template structure.
     * @param dontInit      Defers the initialization of the xui definition till the proceeding with {@link #finishInitialization()}.
     * @param isGlobal      Is this the definition of a global type.
     */
    public XUIDefinition(Type type, Type xuiType, boolean isInherited, boolean isTemplate,boolean dontInit,boolean isGlobal)
    {
        init(type,xuiType,isInherited,isTemplate,dontInit,isGlobal);
    }

    /**
     * This constructor leaves every field unset until init is called.
     */
    public XUIDefinition() {}

    public void init(Type type, Type xuiType, boolean isInherited, boolean isTemplate,boolean dontInit,boolean isGlobal)
    {
        _type = type;
        setXUIType(xuiType);
        _isInherited = isInherited;
        _isTemplate = isTemplate;
        // _lateBuilt true means no deferred work is left. With dontInit, it stays false until
        // finishInitialization runs initializeProperties.
        _lateBuilt = !dontInit;

        // Without an XUI type, only the type and flags are stored, and the style is later built
        // from the schema by getStyle.
        if (_xuiType != null) {
            // This value may be replaced in initializeProperties, where a "global:" selector
            // prefix decides.
            _isGlobal = isGlobal;

            if (_xuiType.isIncluded()) {
                _included = true;
            }

            Type behaviour = _xuiType.getDirectChild("behaviour");

            //if there is a rule section or tracing information create the behaviour
            if (behaviour != null && (behaviour.getDirectChild("rule").getDirectChildrenSize() > 0
                        || BehaviourDefinition.definesLogging(behaviour))) {
                _behaviourDefinition = new BehaviourDefinition(this, behaviour);
            }

            if (!dontInit) {
                initializeProperties();

                //set the serialization state of the type
                if (!isGlobal || !type.isRoot()) {
                    type.setSerializable(getStyle().getSerializable());
                }
            }
        }
        _lateBuilt = !dontInit;
    }


    /**
     * This folds a further XUI type into the existing definition. A behaviour is merged into an
     * existing one or created, and then style, id and properties follow.
     */
    public void merge(Type type, Type xuiType) {

        if (xuiType != null) {

            Type behaviour = xuiType.getDirectChild("behaviour");

            if (behaviour != null) {

                if (_behaviourDefinition != null) {
                    _behaviourDefinition.merge(behaviour);
                } else if (behaviour.getDirectChild("rule").getDirectChildrenSize() > 0
                        || BehaviourDefinition.definesLogging(behaviour)) {
                    _behaviourDefinition = new BehaviourDefinition(this,behaviour);
                }

            }

            merge(xuiType);
        }
    }

    /**
     * Returns the behaviour definition of this xui definition
     *
     * @return The behaviour definition of this xui definition.
     */
    public BehaviourDefinition getBehaviour() {
        return _behaviourDefinition;
    }

    /**
     * Returns the behaviour definition of this xui definition
     *
     * @param  lazyBuild If true and there is no behaviour definition yet, one will be created.
     * @return The behaviour definition of this xui definition or null.
     */
    public BehaviourDefinition getBehaviour(boolean lazyBuild) {

        // With lazyBuild, an empty behaviour with no XUI source is created and kept, so later
        // calls return it as well.
        if (_behaviourDefinition == null && lazyBuild) {
            _behaviourDefinition = new BehaviourDefinition(this,(Type)null);
        }

        return _behaviourDefinition;
    }

    /**
     * Returns the dom document of the type.
     *
     * @return The dom document of the type.
     */
    private Document getDOM()
    {
        return _type.getDOM();
    }

    /**
     * Returns the style definition of the current type.<br>
     * Lazy initialization is used.
     *
     * @return The style definition of the current type.
     */
    public StyleDefinition getStyle()
    {
        // When no XUI style was initialized, the style is derived from the schema of the type on
        // first access.
        if (_styleDefinition == null) {
            _styleDefinition = new StyleDefinition(this,(Type)null);
            // Initialises the style definition from the schema.
            _styleDefinition.initFromSchema(getType());
        }
        return _styleDefinition;
    }

    /**
     * Returns the type of the target document addressed by this definition.
     *
     * @return Type The addressed target type or null.
     */
    public Type getTargetType() {

        Type componentParent = null;

        // Inside the XUI document itself, the target is described by the enclosing "component". In
        // any other document, the type itself is used.
        if (getType().getDOM().getRootType().getName().equals("XUI")) {
            componentParent = getType().getParent("component");
        } else {
            componentParent = getType();
        }

        if (componentParent != null) {
            // The lookup order is the component's user object, then the nearest ancestor's user
            // object, then the component's xpath resolved in the editor's target document.
            Type userType = (Type)componentParent.getUserObject();

            if (userType == null) {
                userType = (Type)getUserObject(componentParent);
            }

            if (userType == null && getType().getDOM().getEditor() != null) {
                Document targetDom = getType().getDOM().getEditor().getTargetDOM();

                if (targetDom != null) {
                    String xuiXPath = componentParent.getDirectChildValue("xpath");

                    if (xuiXPath != null) {
                        // "global:" is seven characters long. For example, "global:address"
                        // becomes "/address", an absolute path on the target root.
                        if (xuiXPath.startsWith("global:")) {
                            xuiXPath = "/"+xuiXPath.substring(7);
                        }

                        userType = TypePathExecuter.getInstance().getTypeForXPath(targetDom.getRootType(),xuiXPath);
                    }
                }
            }

            return userType;
        } else {
            return null;
        }
    }

    /**
     * Returns the associated type
     *
     * @return The associated type.
     */
    public Type getType() {
        return _type;
    }

    /**
     * Returns the associated xui composite type structure.
     *
     * @return The associated xui tree structure.
     */
    public Type getXUIType()
    {
        return _xuiType;
    }

    /**
     * Retrieves the xui location constraint. Extracted from the
     * associated XUI Structure.
     *
     * @return The xui style xpath, otherwise the xpath definition of the dom position.
     */
    public String getXUIXPath() {
        String xuiTypeXPath = null;
        // An xpath child on the XUI type always wins and refreshes the cached selector. Otherwise
        // the type location is cached on first call.
        if (getXUIType() != null && ((xuiTypeXPath = getXUIType().getDirectChildValue("xpath")) != null)) {
            setXUIXPath(xuiTypeXPath);
        }

        if (_xuiXPath == null) {
            setXUIXPath(getType().getXPathLocation());
        }

        return _xuiXPath;
    }

    /**
     * Returns true if the current type has a modified xui xpath expression.
     *
     * @return True if the current type has a modified xui xpath expression.
     */
    public boolean hasUserModifiedXUIXPath() {

        // Global selectors are never reported as user modified, even though they differ from the
        // location.
        return (getXUIXPath() != null && !getXUIXPath().startsWith("global:")
                && !getType().getXPathLocation().equals(getXUIXPath()));

    }

    /**
     * This method checks if at least one child of the current type has been modified.
     *
     * @return True if at least one child of the current type has been modified.
     */
    public boolean hasModifiedChild() {
        // This is a depth-first check. A list counts its items and its editing type, and every
        // child is expected to have an XUI definition.
        if (hasBeenInitializedByXUISetting()) {
            return true;
        }

        List childsList = null;

        if (getType().isComposite()) {
            childsList = ((CompositeType)getType()).getComposites();
        }

        if (getType().isList()) {
            childsList = new Vector();
            childsList.addAll(((ListType)getType()).getList());
            childsList.add(((ListType)getType()).getEditingType());
        }

        if (childsList != null) {
            Iterator listIterator = childsList.iterator();

            for (Type child; listIterator.hasNext();) {
              child = (Type)listIterator.next();
              if (child.getXUIDefinition().hasModifiedChild()) {
                return true;
              }
            }
        }

        return false;
    }

    /**
     * A XUI structure assigned.
     *
     * @return True if a xui structure is assigned.
     */
    public boolean hasBeenInitializedByXUISetting() {
        return _hasBeenInitializedByXUISetting;
    }

    /**
     * Sets the flag indicating that a xui setting has been assigned to the current type.
     *
     * @param hasBeenInitialized The new flag indicating that a xui setting has been assigned to the current type.
     */
    public void setHasBeenInitializedByXUISetting(boolean hasBeenInitialized) {
        _hasBeenInitializedByXUISetting = hasBeenInitialized;
    }

    /**
     * Completes the late XUI definition deferable initialization.
     */
    public void finishInitialization() {
        // This runs at most once. If the DOM is already released, the definition is still marked
        // built but no properties are initialized.
        if (!_lateBuilt) {
            _lateBuilt = true;

            if (_xuiType != null && !getDOM().isReleased()) {
                initializeProperties();
            }
        }
    }

    /**
     * Was late binding applied for this definition.
     *
     * @return True if late was used.
     */
    public boolean isLateBuilt() {
        return _lateBuilt;
    }

    /*
     * Creates the initial style definition and behavior definition of this type.
     */
    private void initializeProperties()
    {

        // The flag is set first, so hasModifiedChild reports this type as modified even if nothing
        // below applies.
        setHasBeenInitializedByXUISetting(true);

        setXUIXPath(_xuiType.getDirectChildValue("xpath"));
        _urlLocation = _xuiType.getDirectChildValue("urlLocation");
        // Global status is recomputed here from the selector prefix and overrides the constructor
        // argument.
        _isGlobal =  _xuiXPath != null && _xuiXPath.startsWith("global:");
        Type style = _xuiType.getDirectChild("style");

        // Attaches the id to a type.
        if (getType()!= null && !_isGlobal) {
            String id = _xuiType.getDirectChildValue("id");

            if (id != null) {
                try {
                    ((AbstractType)getType()).setVarName(id, false, false);
                } catch (Exception ex) {
                    LogRegistry.getInstance().warn(getClass(),ex);
                }
            }
        }

        // The style is built only when the DOM's initialization level includes styles. Otherwise
        // getStyle later derives it from the schema.
        if (style != null && getDOM().matchesXUIInitLevel(Document.XUI_INITIALIZATION_LEVEL_STYLE)) {
            _styleDefinition = new StyleDefinition();
            _styleDefinition.initialize(this,style);
        }

        Type behaviour = null;
        // A behaviour already built in init is kept. Unlike init, this path requires rules, and
        // logging alone is not enough.
        if (_behaviourDefinition == null && (behaviour = _xuiType.getDirectChild("behaviour")) != null
                    && getDOM().matchesXUIInitLevel(Document.XUI_INITIALIZATION_LEVEL_BEHAVIOUR)
                    && behaviour.getDirectChild("rule").getDirectChildrenSize() > 0) {
            _behaviourDefinition = new BehaviourDefinition(this, behaviour);
        }

        //initialize user defined properties
        ListType props = (ListType) _xuiType.getDirectChild("properties");

        if (props != null && props.size() > 0) {
            initUserProperties(props);
        }

    }


    private void merge(Type xuiCompType) {
        Type style = xuiCompType.getDirectChild("style");

        // Attaches the id to a type.
        if (getType()!= null && !_isGlobal) {
            String id = xuiCompType.getDirectChildValue("id");

            if (id != null) {
                try {
                    ((AbstractType)getType()).setVarName(id, false, false);
                } catch (Exception ex) {
                    LogRegistry.getInstance().warn(getClass(),ex);
                }
            }
        }

        if (style != null && getDOM().matchesXUIInitLevel(Document.XUI_INITIALIZATION_LEVEL_STYLE)) {

            if (_styleDefinition == null) {
                _styleDefinition = new StyleDefinition();
                _styleDefinition.initialize(this,style);
            } else {
                _styleDefinition.merge(style);
            }
        }

        Type behaviour = null;

        if ((behaviour = xuiCompType.getDirectChild("behaviour")) != null
                    && getDOM().matchesXUIInitLevel(Document.XUI_INITIALIZATION_LEVEL_BEHAVIOUR)
                    && behaviour.getDirectChild("rule").getDirectChildrenSize() > 0) {

            if (_behaviourDefinition == null) {
                _behaviourDefinition = new BehaviourDefinition(this, behaviour);
            } else {
                _behaviourDefinition.merge(behaviour);
            }
        }

        //initialize user defined properties
        ListType props = (ListType) xuiCompType.getDirectChild("properties");

        if (props != null && props.size() > 0) {
            initUserProperties(props);
        }

    }


    /**
     * Each entry wraps a "property" child with key and value. Entries missing either are skipped,
     * and a later duplicate key replaces the earlier value.
     */
    public void initUserProperties(List<Type> props) {

        if (_properties == null) {
            _properties = new Properties();
        }

        Type property;

        for (Iterator iterator = props.iterator(); iterator.hasNext();) {
            property = (Type)iterator.next();
            property = property.getDirectChild("property");
            Object key = property.getDirectChildValue("key");

            if (key != null) {
                String value = property.getDirectChildValue("value");

                if (value != null) {
                    // The null check is required because Properties rejects null values.
                    _properties.put(key,value.intern());
                }
            }
        }
    }


    public void putUserProperty(String key,String value) {
        getProperties().put(key,value);
    }

    private final java.util.Properties getProperties() {
        if (_properties == null) {
            _properties = new Properties();
        }
        return _properties;
    }


    public void reinitialize(Type xuiType) {
        setXUIType(xuiType);

        if (xuiType != null) {
            initializeProperties();
        } else {
            // A null XUI type only clears the flag, and the existing style and behaviour stay in
            // place.
            setHasBeenInitializedByXUISetting(false);
        }
    }

    public void reinitialize(XUIDefinition xuiDefinition) {

        boolean isGlobal = xuiDefinition.isGlobal();

        // If the XUI DOM is kept in memory, the source XUI type is re-read. Otherwise the already
        // built style, behaviour and properties of the other definition are copied.
        if (getDOM().keepXUIDOMinMemory() && xuiDefinition.getXUIType() != null) {
            reinitialize(xuiDefinition.getXUIType());
        } else {

            setHasBeenInitializedByXUISetting(true);

            setXUIXPath(xuiDefinition.getXUIXPath());
            _urlLocation = xuiDefinition.getUrlLocation();
            _isGlobal =  isGlobal;

            // Calling getStyle on the source may first create its style from the schema.
            _styleDefinition = new StyleDefinition(this,xuiDefinition.getStyle());
            _styleDefinition.initViewContexts();

            if (xuiDefinition.getBehaviour() != null) {
                _behaviourDefinition = new BehaviourDefinition(this,xuiDefinition.getBehaviour());
            }

            // If the source has no properties, this definition keeps its own.
            if (xuiDefinition._properties != null) {
                // copy the entries so that hasProperty sees them too
                _properties = new Properties();
                _properties.putAll(xuiDefinition._properties);
            }
        }

    }


    public void update(XUIDefinition xuiDefinition) {

        // The style is always updated. The behaviour is updated only when the source has one.
        getStyle().update(xuiDefinition.getStyle());

        if (xuiDefinition.getBehaviour() != null) {
            getBehaviour(true).update(xuiDefinition.getBehaviour());
        }
    }

    /**
     * Sets the xui location constraint.
     *
     */
    public void setXUIXPath(String path) {
        _xuiXPath = path != null ? path.intern() : null;
    }

    /**
     * Releases the xui definition. Refs to its type definition and to other local types will be
     * removed.
     */
    public void release()
    {
        if (_xuiType != null) {
            // The XUI type tree is released only when no cache, editor or shared XUI schema
            // document may still use it. Otherwise only the reference is dropped.
            if ( !BrireLinProperties.getInstance(getDOM().getAppContext()).isUsingXUICache()
                 && !getDOM().isRunningInXUIEditor()
                 && _xuiType.getDOM() != DOMBuilder.getInstance().getXUISchemaDOM(getDOM().getAppContext()).getXUIDocument()) {
                _xuiType.release();      // Release the type inclusive his childs.
            }
            _xuiType = null;
        }

        if (_styleDefinition!=null) {
            _styleDefinition.release();
            _styleDefinition = null;
        }

        if (_behaviourDefinition!=null) {
            _behaviourDefinition.release();
            _behaviourDefinition = null;
        }

        _released = true;
        // After release, getType returns null. Methods that reach the DOM through the type must
        // not be called afterwards.
        _type = null;
        _context = null;
    }

    public void setType(Type type) {
        _type = type;
    }

    /**
     * Returns true if this is the definition of a global type.
     *
     * @return True if this is the definition of a global type.
     */
    public boolean isGlobal() {
        return _isGlobal;
    }

    /**
     * Returns true if the current type has a global overridden style type which has not been used.
     *
     * @return True if the current type has a global overridden style type which has not been used.
     */
    public boolean isInherited() {
        // A global type whose "global:x" selector maps exactly to its own location "/x" is not
        // counted as inherited. For example, "global:address" matches "/address".
        if (_isInherited) {
            if (getType().isGlobal()) {
                String origXPath;
                if ((origXPath = getType().getXUIDefinition().getXUIXPath())!= null && origXPath.startsWith("global:")) {
                    String tempXPath = "/"+origXPath.substring(origXPath.indexOf(":")+1, origXPath.length());
                    if (tempXPath.equals(getType().getXPathLocation())) {
                        return false;
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks if the current definition is addressed by the editing type of the parent list.
     *
     * @return true if the currently addressed type is directly accessible in the dom.
     */
    public boolean isAddressedByEditingType() {
        // This is true when the location addresses an indexed list entry and the selector differs
        // from that location.
        if (TypePathExecuter.isAddressingIndexedComponent(getType().getXPathLocation())
            && !getType().getXPathLocation().equals(getXUIXPath())) {
            return true;
        }
        return false;
    }

    /**
     * Is the associated type  derived from a template component.
     *
     * @return True if the associated type is from template component.
     */
    public boolean isTemplate() {
        return _isTemplate;
    }

    /**
     * This walks up the parents and returns the first user object found, or null at the root.
     */
    private Object getUserObject(Type type) {

        if (type.getUserObject() != null) {
            return type.getUserObject();
        } else if (type.getParent() != null) {
            return getUserObject(type.getParent());
        } else {
            return null;
        }
    }

    public void setIsInherited(boolean isInherited) {
        _isInherited = isInherited;
    }

    public void setXUIType(Type xuiType) {
        _xuiType = xuiType;
    }

    /**
     * Is this instance released.
     *
     * @return True if the instance is released.
     */
    public boolean isReleased() {
        return _released;
    }

    /**
     * Returns the user property value which is mapped at the given key.
     *
     * @param key The key to lookup the value.
     * @return The found value or null.
     */
    public String getProperty(String key)
    {
        if (_properties != null) {
            return _properties.getProperty(key);
        }
        return null;
    }

    public boolean hasProperty(Object key) {
        if (_properties != null) {
            return _properties.containsKey(key);
        }
        return false;
    }

    public void setContextPath(String contextPath) {
        _contextPath = contextPath;
    }

    /**
     * Returns the XPath expression for the context value type.
     *
     * @return The XPath expression for the context value type.
     */
    public String getContextPath() {
        return _contextPath;
    }


    public void setContext(Type context) {
        _context = context;
    }

    /**
     * Returns the current context type.
     *
     * @return The current context type.
     */
    public Type getContext() {
        return _context;
    }

    /**
     * Returns true if the associated XUI type is an included one.
     *
     * @return True if the associated XUI type is an included one.
     */
    public boolean isIncluded() {
        return _included;
    }

    /**
     * Returns the URL specified by the urlLocation parameter.
     *
     * @return The external URL for the type.
     */
    public String getUrlLocation() {
        return _urlLocation;
    }

    /**
     * Returns a textual representation of the type and its relevant properties.
     *
     * @return A textual representation of the type and its relevant properties.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("xuiSelector:");
        sb.append(_xuiXPath);
        sb.append(" location:");
        sb.append(_urlLocation);
        sb.append(" xuiXPath:");
        sb.append(_xuiType!=null?_xuiType.getXPathLocation():"");
        return sb.toString();
    }

}
