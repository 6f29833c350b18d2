/*
 * Keeps one table of key containers per document, indexed by key name and by a context wrapper
 * that KeyContainer.createContext builds from a simple type and the key's schema element.
 * Registration looks up each key definition whose selector matches the type, creating the
 * container if it is missing. It then adds the type as a key or key ref and fires a numbered event
 * to listeners. Deregistration uses the same lookup but never creates containers. Integrity,
 * released and info queries walk every container in the table, and release empties table and
 * listeners so later calls start over lazily.
 */
package com.brirelin.core.keyRef;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.KeyRefException;
import com.brirelin.core.schema.SchemaKey;
import com.brirelin.core.schema.SchemaKeyRef;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.impl.KeyCompositeContainer;
import com.brirelin.core.schema.impl.KeyContainer;
import com.brirelin.core.schema.impl.KeyDefinition;
import com.brirelin.core.schema.impl.KeyKeyRefEvent;
import com.brirelin.core.schema.impl.KeyKeyRefListener;
import com.brirelin.core.schema.impl.KeyRefDefinition;
import com.brirelin.core.type.EmptyType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.DoubleKeyHashtable;
import com.brirelin.core.util.DoubleKeyHashtableUnsynced;
import com.brirelin.core.util.BrireLinProperties;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Manages all KeyRefs and Keys. There is a one to one relation KeyKeyRefManager
 * and DOM. In your code (client code) you do <br>
 * not need do deal directly with instances of this class. It contains only
 * mechanism for <br>
 * for manipulation of {@link com.brirelin.core.type.NodeObject} and
 * {@link com.brirelin.core.type.SimpleType}
 * 
 * 
 * @see KeyContainer
 */
public class KeyKeyRefManager
{
    /**
     * All KeyKeyRef containers are stored here. Each KeyContainer has the name
     * of the KEY as primary key and its context a secondary key. Context is
     * usually the parent ComplexType which selects SimpleType as key.
     */
    private DoubleKeyHashtable _keyTable = null;
    
    /**
     * an EmptyType instance for use. This is useful for Type instances to be
     * passed where no type is known to pass to {@link KeyKeyRefManager} methods
     */
    public static EmptyType DUMMY_KEY_TYPE = new EmptyType(null, null);
    
    /**
     * Created on first use by getKeyKeyRefListeners and set back to null by release, so code
     * should reach the listeners through that getter rather than read the field.
     */
    protected transient Vector _keyKeyRefListeners;
    
    /**
     * While true, fireKeyKeyRefEvent drops every event, but registration and deregistration still
     * change the table.
     */
    private boolean _blockEvents = false;
    
    /**
     * Handed to each KeyContainer this manager creates.
     */
    private Document _dom;
    
    public KeyKeyRefManager(Document document)
    {
        _dom = document;
    }
    
    /**
     * @param keyName the name of the key
     * @param context the context wrapper
     * @return the key container for calling key
     */
    public KeyContainer getKeyContainer(String keyName, Object context)
    {
        // Exact lookup on both keys. It returns null when nothing was stored for this name and
        // context, and it never creates a container.
        KeyContainer keyContainer = (KeyContainer) getKeyTable().get(keyName,
            context);
        return keyContainer;
    }
    
    /**
     * @param keyName the name of the key
     * @param context the context wrapper - must not be null - if it equals the
     *        default context wrapper a composite KeyContainer is returned that
     *        gets all registered keys with name keyName from any context path.
     * @return the key container for calling key
     */
    public KeyContainer getKeyContainerForRef(String keyName, Object context)
    {
        KeyContainer keyContainer = null;
        // The default context wrapper acts as a wildcard. Instead of one table entry, a new
        // KeyCompositeContainer is built over every container stored under keyName in any context.
        // context must not be null because equals is called on it.
        if (context.equals(KeyContainer._defaultContextWrapper))
        {
            keyContainer = new KeyCompositeContainer(keyName, getKeyTable()
                .getPrimary(keyName));
        }
        else
        {
            // Any other context needs an exact match and may yield null.
            keyContainer = (KeyContainer) getKeyTable().get(keyName, context);
        }
        return keyContainer;
    }
    
    
    /**
     * Get a list of KeyContainers of key container of type interested in.
     * 
     * @param type the type in interest
     * @param keys a Hashtable of key definitions on this SimpleType
     * @return the key containers whose selector matches the type
     */
    public List<KeyContainer> getKeyContainer(SimpleType type, Hashtable keys)
    {
        // Only the values of keys are read, each as a KeyDefinition; the map keys are ignored and
        // an empty map gives an empty list.
        Iterator selectors = keys.entrySet().iterator();
        List<KeyContainer> containers = new ArrayList<KeyContainer>(2);
        while (selectors.hasNext())
        {
            Map.Entry entry = (Map.Entry) selectors.next();
            KeyDefinition keyDef = (KeyDefinition) entry.getValue();
            SchemaKey key = keyDef.getSchemakey();
            // A fresh wrapper is built on every call, so finding an earlier container depends on
            // the wrapper's equality rather than on object identity.
            KeyContextWrapper context = new KeyContextWrapper(
                KeyContainer.createContext(type, key.getSchemaElement()));
            KeyContainer keyContainer = (KeyContainer) getKeyTable().get(
                key.getName(), context);
            // The raw context array is compared by identity with KeyContainer._wrongContext, and
            // such contexts are skipped entirely. Unlike the name-based getKeyContainer, this
            // lookup creates and stores a missing container as a side effect.
            if (KeyContainer._wrongContext != context.getContext())
            {
                if (keyContainer == null)
                {
                    keyContainer = new KeyContainer(key.getName(), key, _dom);
                    keyContainer.setContext(context);
                    addKeyContainer(key.getName(), context, keyContainer);
                }
                // A newly created container stays in the table even when the selector does not
                // match; only matching containers are returned.
                if (isValidSelector(type, keyContainer.getSchemaKey(), keyDef
                    .getSelectorNode(), true)) 
                {
                    containers.add(keyContainer);
                }
            }
        }
        return containers;
    }
    
    /**
     * Register a Key in KeyRefManager
     * 
     * @param type SimpleType in interest
     * @param keys a Hashtable of key defined nodes on this SimpleType
     * @param isBinding true if affected by a binding operation (means low level
     *        node type modi via BrireLinNode.get/SetValue)
     */
    public void registerKey(SimpleType type, Hashtable keys, boolean isBinding)
        throws KeyRefException
    {
        Iterator selectors = keys.entrySet().iterator();
        while (selectors.hasNext())
        {
            Map.Entry entry = (Map.Entry) selectors.next();
            KeyDefinition keyDef = (KeyDefinition) entry.getValue();
            SchemaKey key = keyDef.getSchemakey();
            // The raw array is kept so it can be compared by identity with _wrongContext before
            // the wrapper is used for lookup.
            Type[] wrapperContext = KeyContainer.createContext(type, key
                .getSchemaElement());
            KeyContextWrapper context = new KeyContextWrapper(wrapperContext);
            if (wrapperContext != KeyContainer._wrongContext)
            {
                KeyContainer keyContainer = (KeyContainer) getKeyTable().get(
                    key.getName(), context);
                if (keyContainer == null)
                {
                    keyContainer = new KeyContainer(key.getName(), key, _dom);
                    keyContainer.setContext(context);
                    addKeyContainer(key.getName(), context, keyContainer);
                }
                // The selector test uses the container's stored schema key. For a container first
                // built by registerKeyRef, that is the key the ref pointed to.
                if (isValidSelector(type, keyContainer.getSchemaKey(), keyDef
                    .getSelectorNode(), true))
                {
                    if (BrireLinProperties.LOG_ENABLED)
                        LogRegistry.getInstance().log(
                            getClass(),
                            "register Key:"
                                + keyContainer.getKeyName()
                                + " context:"
                                + context.toString()
                                + " "
                                + type
                                    .getPlainValue());

                    // The type is added with false as the second argument. Then event type 1,
                    // which fireKeyKeyRefEvent routes to keyAdded, is fired with a null ref name
                    // because keys carry none.
                    keyContainer.addKeyType(type, false);
                    fireKeyKeyRefEvent(new KeyKeyRefEvent(key.getName(), null,
                        1, type));
                }
            }
        }
    }
    
    
    /**
     * True as soon as one key definition's own schema key selects the type, and false for an empty
     * map. Unlike registerKey, it builds no context and leaves the table untouched.
     */
    public boolean isKeyType(SimpleType type, Hashtable keys)
    {
        Iterator selectors = keys.entrySet().iterator();
        while (selectors.hasNext())
        {
            Map.Entry entry = (Map.Entry) selectors.next();
            KeyDefinition keyDef = (KeyDefinition) entry.getValue();
            SchemaKey key = keyDef.getSchemakey();
            if (isValidSelector(type, key, keyDef.getSelectorNode(), true))
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Same test as isKeyType but for key ref definitions, passing false so KeyContainer's
     * ref-parent check is used; an empty list gives false.
     */
    public boolean isKeyRefType(SimpleType type, ArrayList keyRefs)
    {
        for (int k = 0; k < keyRefs.size(); k++)
        {
            KeyRefDefinition kRD = (KeyRefDefinition) keyRefs.get(k);
            if (isValidSelector(type, kRD.getSchemakeyRef(), kRD
                .getSelectorNode(), false))
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Tries the schema key's selectors in order and stops at the first one under which
     * KeyContainer places the type. Keys and key refs use different KeyContainer checks. With a
     * null selector array, or one with no selectors, the result is false.
     */
    public static boolean isValidSelector(Type type, SchemaKey sKey,
        SchemaNode selectorElement, boolean isKey)
    {
        boolean match = false;
        SchemaNode[] sel = sKey.getSelectors();
        for (int i = 0; (sel != null) && (i < sel.length); i++)
        {
            if (isKey)
            {
                match = KeyContainer.isSelectorKeyParent(sKey, sel[i], type);
            }
            else
            {
                match = KeyContainer.isSelectorRefParent(sKey, sel[i], type);
            }
            if (match)
                break;
        }
        return match;
    }
    
    
    /**
     * Returns false at the first container that refuses removal of this type for the given
     * deletion start, and true when keys is empty. Here the map values are read directly as
     * SchemaKey. Every looked-up container must exist, since its method is called without a null
     * check.
     */
    public boolean isKeyRemoveable(Type deletionStart, SimpleType type,
        Hashtable keys)
    {
        Iterator selectors = keys.entrySet().iterator();
        while (selectors.hasNext())
        {
            Map.Entry entry = (Map.Entry) selectors.next();
            SchemaKey key = (SchemaKey) entry.getValue();
            KeyContextWrapper context = new KeyContextWrapper(KeyContainer
                .createContext(type, key.getSchemaElement()));
            KeyContainer keyContainer = (KeyContainer) getKeyTable().get(
                key.getName(), context);
            boolean rmb = keyContainer.isKeyRemovable(deletionStart, type);
            if (!rmb)
            {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Deregisters all Keys and KeyRefs found in the structure below the
     * given type (including the type itself).
     * 
     * @param type the root type of the structure
     * @param forceDeletion passed on when deregistering keys
     */
    public static void deRegisterKeyKeyRefStructure(Type type,
        boolean forceDeletion) throws KeyRefException
    {
        // The growing Vector is a breadth-first queue, and the loop re-reads its size so appended
        // children are visited too. For root R with children A and B, the order is R, A, B, then
        // A's children, then B's children.
        Vector childsToProcess = new Vector();
        childsToProcess.add(type);
        for (int c = 0; c < childsToProcess.size(); c++)
        {
            // Complex types only feed their children into the queue; only simple types are
            // deregistered.
            Type achild = (Type) childsToProcess.get(c);
            if (!achild.isSimple())
            {
                childsToProcess.addAll(achild.getDirectChildren());
            }
            else
            {
                // Each simple type is handled by the manager of its own document, which is why
                // this method can be static. A type that is both a key ref and a key has its ref
                // deregistered first.
                if (achild.isKeyRef())
                    achild.getDOM()
                     .getKeyKeyRefManager()
                     .deRegisterKeyRef((SimpleType) achild);
                
                if (achild.isKey())
                    achild.getDOM()
                     .getKeyKeyRefManager()
                     .deRegisterKey((SimpleType) achild,
                    achild.getSchemaElement().getSchemaKeys(),
                    forceDeletion);
            }
            
        }
        
    }
    
    public void deRegisterKey(SimpleType type, Hashtable keys,
        boolean forceDeletion) throws KeyRefException
    {
        // Delegates with a null deletion start, which is passed on to the container.
        deRegisterKey(null, type, keys, forceDeletion);
    }
    
    /**
     * De Register a Key in KeyRefManager
     * 
     * @param deletionStart the type where the deletion started - can be null
     * @param type SimpleType in interest
     * @param keys a Hashtable of key defined nodes on this SimpleType
     * @param forceDeletion passed on to the key container when removing
     */
    public void deRegisterKey(Type deletionStart, SimpleType type,
        Hashtable keys, boolean forceDeletion) throws KeyRefException
    {
        Iterator selectors = keys.entrySet().iterator();
        while (selectors.hasNext())
        {
            Map.Entry entry = (Map.Entry) selectors.next();
            KeyDefinition keyDef = (KeyDefinition) entry.getValue();
            SchemaKey key = keyDef.getSchemakey();
            KeyContextWrapper context = new KeyContextWrapper(KeyContainer
                .createContext(type, key.getSchemaElement()));
            KeyContainer keyContainer = (KeyContainer) getKeyTable().get(
                key.getName(), context);
            // Unlike registration, a missing container is not created. The definition is skipped
            // with a warning, and the remaining definitions are still processed.
            if (keyContainer == null)
            {
                LogRegistry.getInstance().warn(getClass(),
                    "no keycontainer found");
                continue;
            }
            if (isValidSelector(type, keyContainer.getSchemaKey(), keyDef
                .getSelectorNode(), true))
            {
                if (BrireLinProperties.LOG_ENABLED)
                    LogRegistry.getInstance().log(
                        getClass(),
                        "deRegister Key:"
                            + keyContainer.getKeyName()
                            + " context:"
                            + context.toString()
                            + " "
                            + type.getPlainValue());
                
                // The container removes the type using the deletion start and force flag. Only
                // then is event type 2 fired, which reaches listeners as keyRemoved.
                keyContainer.removeKeyType(deletionStart, type, forceDeletion);
                fireKeyKeyRefEvent(new KeyKeyRefEvent(key.getName(), null,
                    2, type));
            }
        }
    }
    
    /**
     * Checks whether a Key can be deregistered in KeyRefManager
     * 
     * @param deletionStart the type where the deletion started
     * @param type SimpleType in interest
     * @param keys a Hashtable of key defined nodes on this SimpleType
     * @param forceDeletion not used by the check
     */
    public void canDeRegisterKey(Type deletionStart, SimpleType type,
        Hashtable keys, boolean forceDeletion) throws KeyRefException
    {
        // Repeats deRegisterKey's lookup and selector test but only asks each container through
        // isKeyTypeRemoveable. Nothing is removed and no event fires, so a caller learns of a
        // problem only through a KeyRefException.
        Iterator selectors = keys.entrySet().iterator();
        while (selectors.hasNext())
        {
            Map.Entry entry = (Map.Entry) selectors.next();
            KeyDefinition keyDef = (KeyDefinition) entry.getValue();
            SchemaKey key = keyDef.getSchemakey();
            KeyContextWrapper context = new KeyContextWrapper(KeyContainer
                .createContext(type, key.getSchemaElement()));
            KeyContainer keyContainer = (KeyContainer) getKeyTable().get(
                key.getName(), context);
            if (keyContainer == null)
            {
                LogRegistry.getInstance().warn(getClass(),
                    "no keycontainer found");
                continue;
            }
            if (isValidSelector(type, keyContainer.getSchemaKey(), keyDef
                .getSelectorNode(), true))
            {
                // Logging here is gated by logLogs rather than by the LOG_ENABLED flag used in
                // deRegisterKey.
                if (LogRegistry.getInstance().logLogs())
                    LogRegistry.getInstance().log(
                        getClass(),
                        "deRegister Key:"
                            + keyContainer.getKeyName()
                            + " "
                            + type.getPlainValue());
                
                keyContainer.isKeyTypeRemoveable(deletionStart, type);
            }
        }
    }
    
    
    
    /**
     * Register a KeyRef type in KeyRefManager
     * 
     * @param type SimpleType in interest
     * @param isBinding true if affected by a binding operation (means low level
     *        node type modi via BrireLinNode.get/SetValue)
     */
    public void registerKeyRef(SimpleType type, boolean isBinding)
    {
        // Types without a key ref definition are ignored silently.
        KeyRefDefinition keyRefDef = type.getKeyRefDefinition();
        if (keyRefDef != null)
        {
            
            SchemaKeyRef keyRef = keyRefDef.getSchemakeyRef();
            // A schema key ref that names no key cannot yield a context, so it is only logged as
            // an error and nothing is stored.
            if (keyRef.getKey() != null)
            {
                // The context is derived from the referenced key's schema element. A ref therefore
                // lands in the same container as the keys it points at whenever both derive an
                // equal context.
                KeyContextWrapper context = new KeyContextWrapper(KeyContainer
                    .createContext(type, keyRef.getKey().getSchemaElement()));
                KeyContainer keyContainer = (KeyContainer) getKeyTable().get(
                    keyRef.getKeyName(), context);
                if (keyContainer == null)
                {
                    // first key Ref for null unkown key
                    // let's build a container anyway because key may be
                    // added later
                    
                    keyContainer = new KeyContainer(keyRef.getKeyName(), keyRef
                        .getKey(), _dom);
                    keyContainer.setContext(context);
                    addKeyContainer(keyRef.getKeyName(), context, keyContainer);
                }
                // The ref type is stored under its own ref name, so several key refs to one key
                // can share a container.
                keyContainer.addKeyRefType(keyRef.getName(), type);
                if (LogRegistry.getInstance().logLogs())
                    LogRegistry
                        .getInstance()
                        .log(
                            getClass(),
                            "register KeyRef:"
                                + keyRef.getKeyName()
                                + " refName:"
                                + keyRef.getName()
                                + " context:"
                                + context.toString()
                                + " "
                                + type
                                    .getPlainValue());
                // Event type 3 reaches listeners as keyRefAdded and carries both the key name and
                // the ref name.
                fireKeyKeyRefEvent(new KeyKeyRefEvent(keyRef.getKeyName(),
                    keyRef.getName(), 3, type));
            }
            else
            {
                if (BrireLinProperties.LOG_ENABLED)
                    LogRegistry.getInstance().error(getClass(),
                        "no key defined for keyref:" + keyRefDef.getName());
            }
        }
    }
    
    /**
     * De Register a KeyRef
     * 
     * @param type SimpleType in interest
     */
    public void deRegisterKeyRef(SimpleType type)
    {
        // Returns silently for types without a definition, or whose ref names no key, which are
        // the cases registerKeyRef never stored.
        KeyRefDefinition keyRefDef = type.getKeyRefDefinition();
        if (keyRefDef != null)
        {
            SchemaKeyRef keyRef = keyRefDef.getSchemakeyRef();
            if (keyRef.getKey() == null)
                return;
            KeyContextWrapper context = new KeyContextWrapper(KeyContainer
                .createContext(type, keyRef.getKey().getSchemaElement()));
            KeyContainer keyContainer = (KeyContainer) getKeyTable().get(
                keyRef.getKeyName(), context);
            // A missing container is only logged, and no container is created.
            if (keyContainer != null)
            {
                if (LogRegistry.getInstance().logLogs())
                    LogRegistry
                        .getInstance()
                        .log(
                            getClass(),
                            "deRegister KeyRef:"
                                + keyRef.getKeyName()
                                + " refName:"
                                + keyRef.getName()
                                + " context:"
                                + context.toString()
                                + " "
                                + type
                                    .getPlainValue());
                
                // Event type 4 reaches listeners as keyRefRemoved and fires only when a container
                // was found.
                keyContainer.removeKeyRefType(keyRef.getName(), type);
                fireKeyKeyRefEvent(new KeyKeyRefEvent(keyRef.getKeyName(),
                    keyRef.getName(), 4, type));
            }
            else
            {
                if (LogRegistry.getInstance().logLogs())
                    LogRegistry
                        .getInstance()
                        .log(
                            getClass(),
                            "can't deRegister KeyRef:"
                                + keyRef.getKeyName()
                                + " refName:"
                                + keyRef.getName()
                                + " context:"
                                + context.toString()
                                + " "
                                + type
                                    .getPlainValue());
            }
        }
    }
    
    /**
     * Collects the references of all invalid keys and key refs.
     */
    public List checkKeyRefIntegrity()
    {
        // Every container is checked for its keys and then for its references. The checks sit in
        // separate try blocks, so a failing key check still lets the reference check run, and one
        // failing container does not stop the scan.
        Iterator keyContainers = getKeyTable().entrySet().iterator();
        Vector errors = new Vector();
        while (keyContainers.hasNext())
        {
            DoubleKeyHashtable.Entry entry = (DoubleKeyHashtable.Entry) keyContainers
                .next();
            KeyContainer keyContainer = (KeyContainer) entry.getValue();
            try
            {
                keyContainer.areAllKeysValid();
            }
            catch (KeyRefException e)
            {
                // The list gathers the references carried by each KeyRefException; an empty list
                // means no check threw.
                errors.addAll(e.getReferences());
            }
            try
            {
                keyContainer.areAllReferencesValid();
            }
            catch (KeyRefException e)
            {
                errors.addAll(e.getReferences());
            }
        }
        return errors;
    }
    
    public List getReleased()
    {
        // Collects what each container's getReleased returns. A container that throws contributes
        // nothing, and the scan continues.
        Iterator keyContainers = getKeyTable().entrySet().iterator();
        Vector released = new Vector();
        while (keyContainers.hasNext())
        {
            DoubleKeyHashtable.Entry entry = (DoubleKeyHashtable.Entry) keyContainers
                .next();
            KeyContainer keyContainer = (KeyContainer) entry.getValue();
            try
            {
                released.addAll(keyContainer.getReleased());
            }
            catch (KeyRefException e)
            {
                //the released may contain faulty key refs
                //will not be promoted
            }
        }
        return released;
    }
    
    private Vector getKeyKeyRefListeners()
    {
        // Lazily created, including after release has set it to null.
        if (_keyKeyRefListeners == null)
        {
            _keyKeyRefListeners = new Vector();
        }
        return _keyKeyRefListeners;
    }
    
    public void addKeyKeyRefListener(KeyKeyRefListener newListener)
    {
        getKeyKeyRefListeners().add(newListener);
    }
    
    public void removeKeyKeyRefListener(KeyKeyRefListener newListener)
    {
        getKeyKeyRefListeners().remove(newListener);
    }
    
    public void fireKeyKeyRefEvent(KeyKeyRefEvent event)
    {
        // While events are blocked, the call returns without reaching any listener.
        if (!_blockEvents)
        {
            Vector ap = getKeyKeyRefListeners();
            // The size is read once, so a listener added during dispatch is not called for this
            // event.
            int s = ap.size();
            
            for (int i = 0; i < s; i++)
            {
                KeyKeyRefListener listener = (KeyKeyRefListener) ap.get(i);
                // The codes are the ones this class passes: 1 key added, 2 key removed, 3 key ref
                // added, 4 key ref removed, 5 key changed, 6 key ref changed. Any other code
                // reaches no listener method.
                switch (event.getEventType())
                {
                    case 1 :
                        listener.keyAdded(event);
                        break;
                    case 2 :
                        listener.keyRemoved(event);
                        break;
                    case 3 :
                        listener.keyRefAdded(event);
                        break;
                    case 4 :
                        listener.keyRefRemoved(event);
                        break;
                    case 5 :
                        listener.keyChanged(event);
                        break;
                    case 6 :
                        listener.keyRefChanged(event);
                        break;
                    default :
                }
            }
        }
    }
    
    public DoubleKeyHashtable getKeyTable()
    {
        // Built on first access, and again after release has set it to null; the unsynchronized
        // table variant is used.
        if (_keyTable == null)
        {
            _keyTable = new DoubleKeyHashtableUnsynced();
        }
        return _keyTable;
    }
    
    public void addKeyContainer(String keyName, Object context,
        KeyContainer keyContainer)
    {
        // Within this class, adds happen only after a lookup for the same name and context
        // returned null.
        getKeyTable().put(keyName, context, keyContainer);
    }
    
    public void removeKeyContainer(Type aType)
    {
        // The context is _defaultContext with aType appended. Every container stored under that
        // secondary key is taken out of the table, whatever its key name, without release being
        // called on it.
        Type[] context = KeyContainer._defaultContext;
        context = ArrayUtil.addToArray(context, aType);
        getKeyTable().removeSecondary(new KeyContextWrapper(context));
    }
    
    /**
     * Used by KeyRef to say if foreign key has changed
     * 
     * @param refType the KeyRef type that references the changed foreign key
     */
    public void keyRefChanged(SimpleType refType)
    {
        // Fires event type 6, keyRefChanged, with the ref's key name and ref name. The table is
        // not consulted, and a type without a definition fires nothing.
        KeyRefDefinition keyRefDef = refType.getKeyRefDefinition();
        if (keyRefDef != null)
        {
            SchemaKeyRef scr = keyRefDef.getSchemakeyRef();
            fireKeyKeyRefEvent(new KeyKeyRefEvent(scr.getKeyName(), scr
                .getName(), 6, refType));
        }
    }
    
    /**
     * Used by Keys to say it has changed and may invalidate
     * 
     * @param keyType the key type that connected to the changed key
     */
    public void keyChanged(SimpleType keyType)
    {
        // Every key definition on the type's schema element whose selector matches fires its own
        // type 5 event, keyChanged. One change can therefore notify listeners several times, or
        // not at all.
        Iterator selectors = keyType.getSchemaElement().getSchemaKeys()
            .entrySet().iterator();
        while (selectors.hasNext())
        {
            Map.Entry entry = (Map.Entry) selectors.next();
            KeyDefinition keyDef = (KeyDefinition) entry.getValue();
            SchemaKey key = keyDef.getSchemakey();
            
            if (isValidSelector(keyType, key, keyDef.getSelectorNode(), true))
            {
                fireKeyKeyRefEvent(new KeyKeyRefEvent(key.getName(), null,
                    5, keyType));
            }
        }
    }
    
    public String getInfo()
    {
        // The table is walked twice: every container first writes with flag false, then every
        // container writes with flag true, so all output of the first kind comes before any of the
        // second.
        StringBuffer info = new StringBuffer();
        Iterator keyContainers = getKeyTable().entrySet().iterator();
        while (keyContainers.hasNext())
        {
            DoubleKeyHashtable.Entry entry = (DoubleKeyHashtable.Entry) keyContainers
                .next();
            KeyContainer keyContainer = (KeyContainer) entry.getValue();
            keyContainer.getInfo(info, false);
        }
        
        keyContainers = getKeyTable().entrySet().iterator();
        while (keyContainers.hasNext())
        {
            DoubleKeyHashtable.Entry entry = (DoubleKeyHashtable.Entry) keyContainers
                .next();
            KeyContainer keyContainer = (KeyContainer) entry.getValue();
            keyContainer.getInfo(info, true);
        }
        
        return info.toString();
    }
    
    public void release()
    {
        // Each container is released before the table is cleared. Table and listeners are then set
        // to null, so the next getKeyTable or listener call starts from empty. The event blocking
        // flag is left as it is.
        if (_keyTable != null)
        {
            Iterator keyContainers = _keyTable.entrySet().iterator();
            while (keyContainers.hasNext())
            {
                DoubleKeyHashtable.Entry entry = (DoubleKeyHashtable.Entry) keyContainers
                    .next();
                KeyContainer keyContainer = (KeyContainer) entry.getValue();
                keyContainer.release();
            }
            _keyTable.clear();
        }
        _keyTable = null;
        _keyKeyRefListeners = null;
    }
    
    
    public void setBlockEvents(boolean block)
    {
        this._blockEvents = block;
    }
    
    public boolean isBlockEvents()
    {
        return _blockEvents;
    }
    
    public void registerAllKeyAndKeyRefs(Type rootType)
    {
        // Every descendant, the root included, is visited in getAllChilds order.
        List childs = getAllChilds(rootType, true);
        Document dom = rootType.getDOM();
        // Registration goes through the manager of rootType's document, not necessarily this
        // instance.
        KeyKeyRefManager manager = dom.getKeyKeyRefManager();
        for (int c = 0; c < childs.size(); c++)
        {
            Type aChild = (Type) childs.get(c);
            // A type that is both a key and a key ref is registered as a key first. A
            // KeyRefException from one key is logged when logging is on, and the walk continues.
            if (aChild.isKey())
            {
                try
                {
                    //registerKey for init only do bind
                    manager.registerKey((SimpleType) aChild, aChild
                        .getSchemaElement().getSchemaKeys(), true);
                }
                catch (KeyRefException e)
                {
                    if (BrireLinProperties.LOG_ENABLED)
                        LogRegistry.getInstance().error(
                            KeyKeyRefManager.class,
                            e);
                }
            }
            
            if (aChild.isKeyRef())
            {
                //we are initing the node here - thus isBinding = false
                manager.registerKeyRef((SimpleType) aChild, false);
            }
            
        }
    }
    
    public List getAllChilds(Type aStartType, boolean includingStartType)
    {
        // Breadth-first collection in a Vector whose size is re-read on every pass. With
        // includingStartType false, the start's direct children seed the walk and the start itself
        // is absent from the result.
        Vector childsToEvaluate = new Vector();
        if (includingStartType)
            childsToEvaluate.add(aStartType);
        else 
        {
            childsToEvaluate.addAll(aStartType.getDirectChildren());
        }
        
        for (int c = 0; c < childsToEvaluate.size(); c++)
        {
            Type aType = (Type) childsToEvaluate.get(c);
            // A list type contributes its own elements, read by casting it to List. Other types
            // contribute their direct children, and a null children list is skipped. For start R
            // holding list L of E1 and E2 plus child C, the result begins R, L, C, E1, E2.
            if (aType.isList())
            {
                childsToEvaluate.addAll((List) aType);
            }
            else
            {
                List dirChilds = aType.getDirectChildren();
                if (dirChilds != null)
                {
                    childsToEvaluate.addAll(dirChilds);
                }
            }
        }
        return childsToEvaluate;
    }
    
}
