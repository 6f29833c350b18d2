package com.brirelin.core.dom.lock;

import java.lang.ref.WeakReference;

/**
 *
 * A lock item is used to store locked objects in the LockService.
 *
 * @see LockService
 */
public class LockItem {

    // intentionally not a WeakReference
    private Object _item = null;

    private long _createdTS = 0;

    private Object _id = null;

    /**
     * The owner is held weakly, so a lock does not keep its owner alive. getOwner returns null
     * once the owner is collected.
     */
    private WeakReference<Object> _owner = null;

    /**
     * Both constructors overwrite this default.
     */
    private boolean _pesimistic = true;

    /**
     * Constructor
     *
     * @param id        The ID of the object. The ID can be a UserID or a DomID.
     * @param owner     The owner of this lock.
     * @param item      The item that is locked.
     * @param pesimistic True means, pesimistic locking, false, optimistic.
     */
    public LockItem(Object id, Object owner, Object item, boolean pesimistic) {
        _item = item;
        // Creation time in milliseconds since the epoch, taken when the item is built.
        _createdTS = System.currentTimeMillis();
        _id = id;
        _pesimistic = pesimistic;
        _owner = new WeakReference<Object>(owner);
    }

    /**
     * Constructor
     *
     * @param id        The ID of the object. The ID can be a UserID or a DomID.
     * @param owner     The owner of this lock.
     * @param item      The item that is locked.
     * @param createdTS The timestamp when the object was created.
     * @param pesimistic True means, pesimistic locking, false, optimistic.
     */
    public LockItem(Object id, Object owner, Object item, long createdTS, boolean pesimistic) {
        _item = item;
        // The caller supplies the creation time; nothing checks it against the clock.
        _createdTS = createdTS;
        _id = id;
        _pesimistic = pesimistic;
        _owner = new WeakReference<Object>(owner);
    }

    /**
     * @return The owner of the lock.
     */
    public Object getOwner() {
        return _owner.get();
    }

    /**
     * @return The timestamp when the object was created.
     */
    public long getCreatedTS() {
        return _createdTS;
    }
    
    /*
     * @return The locked item
     */
    public Object getItem() {
        return _item;
    }
    
    /**
     * @return The ID of the locked item.
     */
    public Object getID() {
        return _id;
    }
    
    public boolean isPesimistic() {
        return _pesimistic;
    }
}
