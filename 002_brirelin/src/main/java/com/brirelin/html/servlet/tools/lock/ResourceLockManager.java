/*
 * Keeps exclusive and read-only locks on resource ids for one mandant. All ids held by one owner
 * are grouped in a single LockItems object, and both the id map and the owner map point to it.
 * lock looks for an existing group by id and then by owner before it adds an item. The unlock and
 * release methods remove items from that group and drop the matching map entries. getInstance
 * hands out one manager per mandant from the shared registry, and releaseMandant discards both
 * maps, which the getters rebuild empty on next use.
 */
package com.brirelin.html.servlet.tools.lock;

import com.brirelin.core.access.IUser;
import com.brirelin.core.dom.lock.LockException;
import com.brirelin.core.dom.lock.LockItems;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.MapHelper;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** ResourceLockManager bearbeitet Resourcen, die exklusiv z.B. von einem Web-Benutzer bearbeitet werden sollen.
 * Bei einem kompletten Verlassen einer Web-Sitzung müssen die Locks zurückgezogen werden.
 */
public class ResourceLockManager extends AbstractResourceLockManager implements IResourceLockManager {

    /**
     * Maps each locked id to the LockItems group of the owner holding it; several ids of one owner
     * share the same group instance.
     */
    private Map<Object,LockItems> _lockMap = null; // id - LockItems
    /**
     * Maps each owner to its LockItems group, the same object stored under that owner's ids in the
     * id map.
     */
    private Map<Object,LockItems> _lockOwnerMap = null; // lockOwner (Object) -  LockItems

    public ResourceLockManager(String mandantID) {
        _mandantID = mandantID;
    }

    /**
     * Creates a manager for an unknown mandant and registers it, so later calls with the same
     * mandant return that instance; a null mandant yields null.
     */
    @Override
    public IResourceLockManager getInstance(String mandantID) {
        if (mandantID == null)
            return null;
        IResourceLockManager aInstance = getManagers().get(mandantID);
        if (aInstance == null) {
            aInstance = new ResourceLockManager(mandantID);
            getManagers().put(mandantID, aInstance);
        }
        return aInstance;
    }

    /**
     * Exclusive variant: a different owner already holding the id causes a LockException.
     */
    @Override
    public synchronized void lock(Object owner, Object id, IUser item) throws LockException {
        lock(owner, id, item, true);
    }

    /**
     * Read variant: it is recorded like a lock but never throws for another owner's lock, because
     * the pessimistic flag is false.
     */
    @Override
    public synchronized void markRead(Object owner, Object id, IUser item) throws LockException {
        lock(owner, id, item, false);
    }

    /** Routine to lock the DOM or not depending on the flag pesimistic
     * @param owner
     * @param id
     * @param item
     * @param pesimistic  if 'true' the DOM will be locked
     * @throws LockException
     */
    @Override
    public synchronized void lock(Object owner, Object id, IUser item, boolean pesimistic) throws LockException {
        // A null owner makes the call a no-op, so nothing is recorded for ownerless requests.
        String usrID = (item != null) ? item.getId() : null;
        if (owner != null) {
            // The id lookup comes first so an existing lock on the id is found before the caller's
            // own group.
            LockItems li = getLockMap().get(id);
            if (li == null)
                li = getLockOwnerMap().get(owner);
            if (li != null) {
                if (li.isLocked(id)) {
                    // Owners are compared by reference. For example, if owner A holds id 7 and
                    // owner B calls lock for 7, this throws; B's markRead for 7 just returns. A
                    // repeated lock by A also returns without touching the maps.
                    if (pesimistic && (li.getLockOwner() != owner))
                        throw new LockException("already locked! id:" + id, li.getLockItem(id));
                    return;
                } else {
                    // In single lock mode, the owner's earlier ids are removed from the id map and
                    // its group is cleared, so the group holds only the new id.
                    if (_singleLockMode)
                        removeItems(li);

                    li.addItem(id, item, pesimistic);
                    getLockMap().put(id, li);
                }
            } else {
                li = new LockItems(owner, usrID);
                li.addItem(id, item, pesimistic);
                getLockMap().put(id, li);
            }
            // The owner entry is written again so owner lookups find this group, including a newly
            // created one.
            getLockOwnerMap().put(owner, li);
        }
    }

    public String getLockInfo() {
        StringBuffer info = new StringBuffer();
        List lockItems = getLockedItems();
        for (int l = 0; l < lockItems.size(); l++) {
            LockItems lis = (LockItems)lockItems.get(l);
            info.append(lis.toString());
        }
        return info.toString();
    }

    /**
     * Removes every id of the group from the id map and then empties the group; the owner map
     * entry is left alone.
     */
    private void removeItems(LockItems li) {
        List keys = li.getItemKeys();
        for (int k = 0; k < keys.size(); k++) {
            getLockMap().remove(keys.get(k));
        }
        li.clear();
    }

    @Override
    public LockItems getLockedItems(Object id) {
        return getLockMap().get(id);
    }

    /**
     * Removes the whole owner entry of the group that held the id, even when that group still
     * contains other ids.
     */
    @Override
    public synchronized void unlock(Object id) {
        LockItems li = getLockMap().remove(id);
        if (li != null)
            getLockOwnerMap().remove(li.getLockOwner());
    }

    @Override
    public synchronized void unlock(Object owner, Object id) {
        LockItems li = getLockOwnerMap().get(owner);
        if (li != null) {
            li.removeItem(id);
            // Only drops the id entry if it points to this owner's group, so another owner's lock
            // on the same id survives.
            if (getLockMap().get(id) == li)
                getLockMap().remove(id);
            // The owner entry is removed only when the owner has no items left.
            if (li.getItems().size() == 0) {
                getLockOwnerMap().remove(li.getLockOwner());
        }
        }
    }

    /**
     * Creators are matched with equals(). Removing through the iterator avoids a
     * ConcurrentModificationException, and any exception is only logged as a warning.
     */
    @Override
    public synchronized void unlockCreator(Object createdUser) {
        try {
            if (createdUser != null) {
                Iterator<Map.Entry<Object,LockItems>> lOwn = getLockOwnerMap().entrySet().iterator();
                while (lOwn.hasNext()) {
                   Map.Entry entry = lOwn.next();
                   LockItems lo = (LockItems) entry.getValue();
                   if (createdUser.equals(lo.getCreator())) {
                       // remove through the iterator to keep iterating safely
                       lOwn.remove();
                       removeItems(lo);
                   }
                }
            }
        } catch (Exception e) {
            LogRegistry.getInstance().warn(getClass(), e.toString());
        }
    }

    /**
     * Drops both maps; the lazy getters create fresh empty maps on the next access.
     */
    @Override
    public void releaseMandant() {
        _lockMap = null;
        _lockOwnerMap = null;
    }

   @Override
   public List<LockItems> getLockedItems() {
        return MapHelper.toListForValues(getLockMap());
    }

    /**
     * Any entry counts, including ones added by markRead.
     */
    @Override
    public boolean isLocked(Object id) {
        LockItems li = getLockMap().get(id);
        if (li != null)
            return true;
        return false;
    }

    /**
     * WeakHashMap lets an entry vanish once its key is no longer strongly referenced elsewhere.
     */
    public Map<Object,LockItems> getLockMap() {
        if (_lockMap == null)
            _lockMap = new WeakHashMap<Object,LockItems>();
        return _lockMap;
    }

    public Map<Object,LockItems> getLockOwnerMap() {
        if (_lockOwnerMap == null)
            _lockOwnerMap = new WeakHashMap<Object,LockItems>();
        return _lockOwnerMap;
    }

    /** Block scope routine to 'removeItems'
     * @param owner
     */
    @Override
    public synchronized void unlockOwner(Object owner) {
        // Unlike releaseOwner, this keeps the now empty group in the owner map, so the owner's
        // next lock reuses it.
        if (owner != null) {
            LockItems li = getLockOwnerMap().get(owner);
            if (li != null)
                removeItems(li);
        }
    }

    @Override
    public synchronized void releaseOwner(Object owner) {
        if (owner != null) {
            try {
                LockItems li = getLockOwnerMap().get(owner);
                if (li != null) {
                    removeItems(li);
                    li.releaseItem();
                }
            } finally {
                // Runs even if clearing or releasing the group throws, so the owner entry is
                // always removed.
                getLockOwnerMap().remove(owner);
            }
        }
    }
}
