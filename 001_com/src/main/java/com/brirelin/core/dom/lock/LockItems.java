package com.brirelin.core.dom.lock;

import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.MapHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * Stores all locked items. Refers to an item that ia able to have a lock (the LockOwner).
 *
 */
public class LockItems {
    /**
     * The locked items
     */
    private Map _lockedItems = null;

    /**
     * The lock owner
     */
    private WeakReference<Object> _lockOwnerWR = null;

    /**
     * The creator is held strongly, unlike the owner, which is held weakly.
     */
    private Object _creator = null;

    /**
     * Constructor
     */
    public LockItems(Object owner, Object creator) {
        // addItem and getLockOwner need this reference, so neither may be called after
        // releaseItem, which nulls it.
        _lockOwnerWR = new WeakReference<Object>(owner);
        _creator = creator;
    }


    /**
     * Returns true, if the id is contained in the locked items.
     *
     * @param id Means here the object that serves as the key for the item in the list
     * @return True, if the id is contained returning a null value if the id is not available.
     */
    public boolean isLocked(Object id) {
        // A key mapped to null counts as not locked, the same as a missing key.
        return (getItems().get(id) != null);
    }

    /**
     * Adds a item to the lockedItems with a specified key.
     *
     * @param key       The key of the LockItem
     * @param item      The item that would be locked.
     * @param pesimistic True means, pesimistic locking, false, optimistic.
     */
    public void addItem(Object key, Object item, boolean pesimistic) {
        // The key is also the LockItem ID. Adding under an existing key replaces that lock and
        // resets its creation time to now.
        getItems().put(key, new LockItem(key, getLockOwner(), item, pesimistic));
    }

    /**
     * Removes the locked item.
     *
     * @param key The key of the item.
     * @return The previous object contained at key
     */
    public Object removeItem(Object key) {
        return getItems().remove(key);
    }

    /**
     * Clears all locked items.
     */
    public void clear() {
        // Keeps the map and owner reference, so the instance stays usable afterwards.
        if (_lockedItems != null) {
            _lockedItems.clear();
        }
    }

    /**
     * releases the LockItems
     */
    public void releaseItem() {
        // Unlike clear, this also drops the map and the owner reference. A later getItems call
        // creates a new empty map.
        if (_lockedItems != null) {
            _lockedItems.clear();
            _lockedItems = null;
        }

        _lockOwnerWR = null;
    }

    public List<Object> getItemKeys() {
        return MapHelper.toListForKey(getItems());
    }

    public List<LockItem> getEntries() {
        return MapHelper.toListForValues(getItems());
    }

    /**
     * @return The locked items.
     */
    public Map<Object, LockItem> getItems() {
        // Created lazily, so reads on a new or released instance see an empty map, not null.
        if (_lockedItems == null) {
            _lockedItems = new HashMap<Object, LockItem>();
        }

        return _lockedItems;
    }


    /**
     * Returns null both for a missing key and for a lock whose item is null.
     */
    public Object getItem(String key){
        LockItem li = getLockItem(key);
        if (li != null) {
            return li.getItem();
        } else {
            return null;
        }
    }

    public long getCreatedTs(Object key) {
        LockItem li = getLockItem(key);
        if (li != null) {
            return li.getCreatedTS();
        } else {
            // -1 means no lock is stored under this key.
            return -1;
        }
    }


    public LockItem getLockItem(Object key) {
        return getItems().get(key);
    }

    /**
     * @return The lock owner.
     */
    public Object getLockOwner() {
        return _lockOwnerWR.get();
    }

    public String toString() {
        // Lists only the keys, not the locked items.
        return ArrayUtil.toString(MapHelper.toListForKey(getItems()));
    }

    public Object getCreator() {
        return _creator;
    }
}
