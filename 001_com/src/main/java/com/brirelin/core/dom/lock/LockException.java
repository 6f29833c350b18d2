package com.brirelin.core.dom.lock;

import com.brirelin.core.access.IUser;

import java.io.IOException;

/**
 *
 * An <code>LockException</code> is a special IOException that supports additional information about the locked object.
 */
public class LockException extends IOException {
    private IUser _lockedByUser = null;

    private String _lockedByUserID = null;

    private String _lockID = null;

    private long _lockedSince = 0;

    /**
     * The lock item
     */
    private LockItem _lockItem = null;

    /**
     * Constructor without a specific lock time
     *
     * @param id      The locked object
     * @param message The error message
     */
    public LockException(Object id, String message) {
        // Passes -1 as the lock time, so getLockedSince returns -1 when no time was given.
        this(id, message, -1);
    }

    /**
     * Constructor with a specific lock time
     *
     * @param id           The locked object
     * @param message      The error message
     * @param lockedSinceTS The timestamp the the object was locked.
     */
    public LockException(Object id, String message, long lockedSinceTS) {
        // The cast picks the String user-ID constructor; a bare null would match both the IUser
        // and the String overloads and not compile.
        this(id, message, (String) null, lockedSinceTS);
    }

    /**
     * Constructor
     *
     * @param message The error message
     * @param li      The used lock item
     */
    public LockException(String message, LockItem li) {
        // li and its ID must not be null. This is the only constructor that sets the lock item;
        // the others leave getLockItem null.
        super(message);
        _lockItem = li;
        _lockID = li.getID().toString();
        _lockedSince = li.getCreatedTS();

        // An IUser item becomes the locking user. Any other item's toString becomes the user ID,
        // and "noID" stands in when the item is null.
        if (li.getItem() instanceof IUser) {
            _lockedByUser = (IUser) li.getItem();
        } else {
            Object loItem = li.getItem();

            if (loItem != null) {
                _lockedByUserID = li.getItem().toString();
            } else {
                _lockedByUserID = "noID";
            }
        }
    }

    /**
     * Constructor with a locked user
     *
     * @param id           The locked object
     * @param message      The error message
     * @param lockedByUser The user that locked the object
     * @param lockedSinceTS The timestamp when the object was locked.
     */
    public LockException(Object id, String message, IUser lockedByUser, long lockedSinceTS) {
        super(message);

        // A null id leaves getID returning null.
        if (id != null) {
            _lockID = id.toString();
        }

        _lockedSince = lockedSinceTS;
        _lockedByUser = lockedByUser;
    }

    /**
     * Constructor with a locked user ID
     *
     * @param id             The locked object
     * @param message        The error message
     * @param lockedByUserID The user ID that holds the lock
     * @param lockedSinceTS   The timestamp when the object was locked
     */
    public LockException(Object id, String message, String lockedByUserID, long lockedSinceTS) {
        super(message);

        if (id != null) {
            _lockID = id.toString();
        }

        _lockedSince = lockedSinceTS;
        _lockedByUserID = lockedByUserID;
    }

    /**
     * Sets the locked user
     *
     * @param user The user
     */
    public void setLockedByUser(IUser user) {
        _lockedByUser = user;
    }

    /**
     * Sets the time when the object was locked.
     *
     * @param ts
     */
    public void setLockedSince(long ts) {
        _lockedSince = ts;
    }


    /**
     * Returns the time when the object was locked.
     */
    public long getLockedSince() {
        return _lockedSince;
    }

    /**
     * @return The locked user.
     */
    public IUser getLockedByUser() {
        return _lockedByUser;
    }

    /**
     * @return The ID of the locked object.
     */
    public String getID() {
        return _lockID;
    }

    public LockItem getLockItem() {
        return _lockItem;
    }

    /**
     * @return The User ID of the locked user
     */
    public String getLockedByUserID() {
        // A user ID given explicitly wins. Only when none was given is the ID taken from the user
        // object, and it is null if neither is set.
        if (_lockedByUserID == null && _lockedByUser != null) {
            return _lockedByUser.getId();
        } else {
            return _lockedByUserID;
        }
    }

}
