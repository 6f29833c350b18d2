/*
 * Binds a data Type to the XUI description Type that configures it, and from that description
 * builds a style definition, an optional behaviour definition, an xpath and a table of user
 * properties. init either builds these at once or, when dontBuild is set, leaves them for
 * finishInitialization, with _lateBuilt recording which has happened. The two reinitialize methods
 * and update refill a definition from another XUI type or definition. release drops every held
 * reference and marks the definition released. hasModifiedChild and getTargetType walk the
 * surrounding Type tree through each node's own definition or user object.
 */
package com.brirelin.core.xui;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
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

public final class XUIDefinition implements XUITypes, Serializable
{    
    /**
     * Set when properties come from an XUI type or are copied from another definition;
     * hasModifiedChild then reports true without looking at children.
     */
    private boolean _hasBeenInitializedByXUISetting;
    /**
     * False only while building is deferred; init sets it to !dontBuild and finishInitialization
     * sets it to true before building.
     */
    private boolean _lateBuilt = false;
    /**
     * The constructor's isGlobal value is only a start: initializeProperties recomputes it from
     * the "global:" prefix of the xpath.
     */
    protected boolean _isGlobal;
    
    private boolean _isInherited;
    private boolean _isTemplate;
    
    /**
     * Stored interned by setXUIXPath; getXUIXPath may overwrite it on every call.
     */
    private String _xuiXPath;
    private Type _type;
    private Type _xuiType;
    private StyleDefinition _styleDefinition;
    private BehaviourDefinition _behaviourDefinition;
    /**
     * Created on first use by initUserProperties; while null, getProperty returns null for every
     * key.
     */
    private Properties _properties;
    private boolean _released = false;

    private String _contextPath;
    /**
     * Only stored here; release clears the context but keeps the context path.
     */
    private Type _context;


    protected boolean _included = false;
    private boolean _local = false;
    
    public XUIDefinition( Type type, Type cxuiType )
    {
        this( type, cxuiType, false, false );
    }

    public XUIDefinition( Type type, Type cxuiType, boolean isInherited )
    {
        this( type, cxuiType, isInherited, false );
    }
    
    public XUIDefinition( Type type, Type cxuiType, boolean isInherited, boolean isTemplate )
    {
        this(type, cxuiType, isInherited, isTemplate, false, false);
    }

    public XUIDefinition( Type type, Type cxuiType, boolean isInherited, boolean isTemplate, boolean dontBuild, boolean isGlobal )
    {
        init( type, cxuiType, isInherited, isTemplate, dontBuild, isGlobal);
    }

    public XUIDefinition() {
    }

    /**
     * Flags are stored first because the building below reads them; with no XUI type nothing is
     * built and _isGlobal keeps its old value.
     */
    public void init( Type type, Type cxuiType, boolean isInherited, boolean isTemplate, boolean dontBuild, boolean isGlobal)
    {
        _type = type;
        setXUIType( cxuiType );
        _isInherited = isInherited;
        _isTemplate = isTemplate;
        _lateBuilt = !dontBuild;

        if( _xuiType != null )
        {
            _isGlobal = isGlobal;

            if ( _xuiType.isIncluded() )
            {
                _included = true;
            }

            Type behaviour = _xuiType.getDirectChild( "behaviour" );
            if (behaviour != null) {
                // A behaviour is built early, before the init-level check in initializeProperties,
                // when rules exist or logging is defined, so initializeProperties will not replace
                // it.
                if (behaviour.getDirectChild("rule").getDirectChildrenSize() > 0) {
                    _behaviourDefinition = new BehaviourDefinition(this, behaviour);
                } else if (BehaviourDefinition.definesLogging(behaviour)) {
                    _behaviourDefinition = new BehaviourDefinition(this, behaviour);
                }
            }

            // With dontBuild the style, xpath and properties stay unbuilt until
            // finishInitialization is called.
            if ( !dontBuild )
            {
                initializeProperties();
                // The data type's serializable flag follows the style, except for a global root
                // type; getStyle supplies an empty style when none was built.
                if (!isGlobal || !type.isRoot())
                {
                    type.setSerializable( getStyle().getSerializable() );
                }
            }
        }
        _lateBuilt = !dontBuild;
    }

    public BehaviourDefinition getBehaviour()
    {
        return _behaviourDefinition;
    }

    /**
     * With lazyBuild an empty behaviour is created so that update can merge another behaviour into
     * it.
     */
    public BehaviourDefinition getBehaviour(boolean lazyBuild)
    {
        if (_behaviourDefinition == null && lazyBuild)
        {
            _behaviourDefinition = new BehaviourDefinition(this, (Type) null);
        }
        return _behaviourDefinition;
    }

    private Document getDOM()
    {
        return _type.getDOM();
    }

    /**
     * Created empty on demand, so callers never receive null.
     */
    public StyleDefinition getStyle()
    {
        if ( _styleDefinition == null )
        {
            _styleDefinition = new StyleDefinition( this, (Type)null );
        }

        return _styleDefinition;
    }

    /**
     * Inside an "XUI" document the target belongs to the nearest "component" ancestor; elsewhere
     * it belongs to the type itself. The user object of that node or of its closest ancestor wins;
     * otherwise, in an editor, the component's xpath is resolved against the editor's target
     * document.
     */
    public Type getTargetType() {
        Type componentParent = null;
        if (getType().getDOM().getRootType().getName().equals("XUI")) {
            componentParent = getType().getParent("component");
        } else {
            componentParent = getType();
        }
        if (componentParent != null) {
            Type userType = (Type) componentParent.getUserObject();
            if (userType == null) {
                userType = (Type) getUserObject(componentParent);
            }
            if (userType == null && getType().getDOM().getEditor() != null) {
                // resolve the component's xpath against the editor's target document
                Document targetDom = getType().getDOM().getEditor().getTargetDOM();
                if (targetDom != null) {
                    String xuiXPath = componentParent.getDirectChildValue("xpath");
                    if (xuiXPath != null) {
                        if (xuiXPath.startsWith("global:")) {
                            // "global:" is seven characters, so "global:a/b" becomes the absolute
                            // path "/a/b".
                            xuiXPath = "/" +  xuiXPath.substring(7);
                        }
                        userType = TypePathExecuter.getInstance().getTypeForXPath(targetDom.getRootType(), xuiXPath);
                    }
                }
            }
            return userType;
        } else {
            return null;
        }
    }

    public Type getType()
    {
        return _type;
    }

    public Type getXUIType()
    {
        return _xuiType;
    }

    /**
     * An xpath child of the XUI type always wins and is stored again on each call; without one,
     * the cached value is kept, and if that is null too the type's own location is used, so a type
     * at "/root/name" yields "/root/name".
     */
    public String getXUIXPath()
    {
        String xuiTypeXPath = null;
        if ((getXUIType() != null) && ((xuiTypeXPath = getXUIType().getDirectChildValue( "xpath" )) != null ) )
        {
            setXUIXPath( xuiTypeXPath );
        }
        if ( _xuiXPath == null )
        {
            setXUIXPath( getType().getXPathLocation() );
        }
        return _xuiXPath;
    }
    
    /**
     * Global xpaths never count as user-modified; otherwise the xpath must differ from the type's
     * own location.
     */
    public boolean hasUserModifiedXUIXPath()
    {    
        return ( getXUIXPath() != null 
            && !getXUIXPath().startsWith( "global:" )
            && !getType().getXPathLocation().equals( getXUIXPath() ) );
    }
    
    /**
     * Recursive over the whole subtree. For a list, the items and the editing type are checked; a
     * type that is both list and composite uses only the list branch, because it is assigned
     * second.
     */
    public boolean hasModifiedChild()
    {
        if ( hasBeenInitializedByXUISetting() )
        {
            return true;
        }
        else
        {
            List childsList = null;
            if ( getType().isComposite() )
            {
                childsList = ((CompositeType)getType()).getComposites();
            }
            if ( getType().isList() )
            {
                childsList = new Vector();
                childsList.addAll( ((ListType)getType()).getList() );
                childsList.add( ((ListType)getType()).getEditingType() );
            }
            if ( childsList != null )
            {
                for( Iterator listIterator = childsList.iterator();
                    listIterator.hasNext(); )
                {
                    Type child = (Type)listIterator.next();
                    if ( child.getXUIDefinition().hasModifiedChild() )
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean hasBeenInitializedByXUISetting()
    {
        return _hasBeenInitializedByXUISetting;
    }
    
    public void setHasBeenInitializedByXUISetting( boolean hasBeenInitialized )
    {
        _hasBeenInitializedByXUISetting = hasBeenInitialized;
    }

    /**
     * Runs its body at most once; when there is no XUI type or the DOM is already released it only
     * marks the definition as built.
     */
    public void finishInitialization()
    {
        if (!_lateBuilt) {
            _lateBuilt = true;
            if (_xuiType != null && !getDOM().isReleased()) {
                initializeProperties();
            }
        }
    }

    public boolean isLateBuilt()
    {
        return _lateBuilt;
    }

    /**
     * The style and behaviour are built only when the document's XUI initialization level allows
     * each of them; properties are always read.
     */
    private void initializeProperties()
    {
        setHasBeenInitializedByXUISetting( true );

        // setting xpath
        setXUIXPath( _xuiType.getDirectChildValue( "xpath" ) );
        _isGlobal = _xuiXPath != null && _xuiXPath.startsWith( "global:" );

        // init style
        Type style = _xuiType.getDirectChild( "style" );
        if ( (style != null) && ( getDOM().matchesXUIInitLevel( Document.XUI_INITIALIZATION_LEVEL_STYLE ) ) )
        {
            _styleDefinition = new StyleDefinition();
            _styleDefinition.initialize( this, style );
        }

        // init behaviour
        Type behaviour = null;
        // An existing behaviour, such as one built in init, is kept; a new one needs at least one
        // rule.
        if ( _behaviourDefinition == null
            && (behaviour = _xuiType.getDirectChild( "behaviour" )) != null 
            && ( getDOM().matchesXUIInitLevel( Document.XUI_INITIALIZATION_LEVEL_BEHAVIOUR ) ) 
            && behaviour.getDirectChild( "rule" ).getDirectChildrenSize() > 0)
        {
            _behaviourDefinition = new BehaviourDefinition( this, behaviour );
        }
        
        // init properties
        ListType props = (ListType)_xuiType.getDirectChild( "properties" );
        if ( props != null && props.size() > 0 )
        {
            initUserProperties( props );
        }
    }
    
    /**
     * Each list item wraps a "property" holding "key" and "value"; items missing either are
     * skipped, a repeated key keeps the last value, and entries add to any existing table.
     */
    public void initUserProperties( ListType props )
    {
        if ( _properties == null )
        {
            _properties = new Properties();
        }
        
        for( Iterator iterator = props.iterator(); iterator.hasNext(); )
        {
            Type property = (Type)iterator.next();
            property = property.getDirectChild( "property" );
            Object key = property.getDirectChildValue( "key" );

            if (key != null )
            {
                String value = property.getDirectChildValue( "value" );
                if ( value != null )
                {
                    _properties.put( key, value.intern() );
                }
            }
        }
    }

    /**
     * A null type clears only the initialized flag; the style, behaviour and properties built
     * earlier stay.
     */
    public void reinitialize(Type xuiType)
    {
        this.setXUIType(xuiType);
        if ( xuiType != null )
        {
            initializeProperties();
        } else
        {
            setHasBeenInitializedByXUISetting( false );
        }
    }

    public void reinitialize(XUIDefinition xuiDefinition)
    {
        final boolean isGlobal = xuiDefinition.isGlobal();

        // Rebuilding from the source's XUI type is possible only when the document keeps XUI DOMs
        // in memory; otherwise the built parts are copied.
        if( getDOM().keepXUIDOMinMemory() && xuiDefinition.getXUIType() != null )
        {
            reinitialize( xuiDefinition.getXUIType() );
        }
        else
        {
            setHasBeenInitializedByXUISetting( true );
            setXUIXPath( xuiDefinition.getXUIXPath() );
            _isGlobal = isGlobal;

            _styleDefinition = new StyleDefinition( this, xuiDefinition.getStyle() );

            if ( xuiDefinition.getBehaviour() != null )
            {
                _behaviourDefinition = new BehaviourDefinition( this, xuiDefinition.getBehaviour() );
            }
            if ( xuiDefinition._properties != null )
            {
                // The source's table becomes the defaults of a new Properties, so getProperty
                // falls through to the source's entries.
                _properties = new Properties( xuiDefinition._properties );
            }
        }
    }

    /**
     * Updates this definition with the style and behaviour of the given definition.
     */
    public void update( XUIDefinition xuiDefiniton )
    {
        // The style is always merged; a behaviour is created here only if the source has one to
        // merge.
        getStyle().update( xuiDefiniton.getStyle() );

        if ( xuiDefiniton.getBehaviour() != null )
        {
            getBehaviour( true ).update( xuiDefiniton.getBehaviour() );
        }
    }

    public void setXUIXPath( String path )
    {
        _xuiXPath = (path != null) ? path.intern() : null;
    }

    /**
     * The XUI type itself is released only when no XUI cache is used, the editor is not running,
     * and the type is not part of the shared XUI schema document; in every case the references are
     * dropped. Afterwards getType returns null, so methods that read it must not be called.
     */
    public void release()
    {
        if ( _xuiType != null )
        {
            if ( !BrireLinProperties.getInstance( getDOM().getAppContext() ).isUsingXUICache()
                && !getDOM().isRunningInXUIEditor() 
                && _xuiType.getDOM() != DOMBuilder.getInstance().getXUISchemaDOM( getDOM().getAppContext() ).getXUIDocument() )
            {
                _xuiType.release();
            }
            _xuiType = null;
        }

        if ( _styleDefinition != null )
        {
            _styleDefinition.release();
            _styleDefinition = null;
        }

        if ( _behaviourDefinition != null )
        {
            _behaviourDefinition.release();
            _behaviourDefinition = null;
        }

        _released = true;
        _type = null;
        _context = null;
    }

    public void setType( Type type )
    {
        _type = type;
    }

    public boolean isGlobal()
    {
        return _isGlobal;
    }
    
    /**
     * The inherited flag is hidden when the type is global and its "global:" xpath maps back to
     * its own location, for example "global:foo" becomes "/foo" and equals the location "/foo".
     */
    public boolean isInherited()
    {    
        if ( _isInherited )
        {
            if ( getType().isGlobal() )
            {
                String origXPath = getType().getXUIDefinition().getXUIXPath();
                if ( origXPath != null && origXPath.startsWith( "global:" ) )
                {
                    String tempXPath = "/" + origXPath.substring( origXPath.indexOf( ":" ) + 1, origXPath.length() );
                    if ( tempXPath.equals( getType().getXPathLocation() ) )
                    {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * True when the location addresses an indexed component and the XUI xpath differs from that
     * location.
     */
    public boolean isAddressedByEditingType()
    {
        if ( ( TypePathExecuter.isAddressingIndexedComponent( getType().getXPathLocation() ) )
            && ( !getType().getXPathLocation().equals( getXUIXPath() ) ) )
        {
            return true;
        }
        return false;
    }

    public boolean isTemplate()
    {
        return _isTemplate;
    }
    
    /**
     * Walks up the parents until it finds a user object; returns null after the root.
     */
    private Object getUserObject( Type type )
    {
        if ( type.getUserObject() != null )
        {
            return type.getUserObject();
        }
        else
        {
            if ( type.getParent() != null )
            {
                return getUserObject( type.getParent() );
            }
        }
        return null;
    }

    public void setIsInherited( boolean isInherited )
    {
        _isInherited = isInherited;
    }

    public void setXUIType( Type xuiType )
    {
        _xuiType = xuiType;
    }

    public boolean isReleased()
    {
        return _released;
    }

    public String getProperty( String key )
    {
        if ( _properties != null )
        {
            return _properties.getProperty( key );
        }
        return null;
    }
    
    public void setContextPath( String contextPath )
    {
        _contextPath = contextPath;
    }

    public String getContextPath()
    {
        return _contextPath;
    }
    
    public void setContext( Type context )
    {
        _context = context;
    }

    public Type getContext()
    {
        return _context;
    }

    /**
     * @return true if the XUI type of this definition is included, else false.
     */
    public boolean isIncluded()
    {
        return _included;
    }
}
