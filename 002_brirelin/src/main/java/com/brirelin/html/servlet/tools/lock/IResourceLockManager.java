package com.brirelin.html.servlet.tools.lock;

import com.brirelin.core.access.IUser;
import com.brirelin.core.dom.lock.LockException;
import com.brirelin.core.dom.lock.LockItems;

import java.util.List;

/**
 * Locks on objects per mandant. One instance also serves as factory for the others through
 * getInstance.
 */
public interface IResourceLockManager 
{

	/**
	 * @param obj
	 * @param id
	 * @param user
	 */
	public abstract void lock(Object obj, Object id, IUser user) throws LockException;
	public abstract void markRead(Object obj, Object id, IUser user) throws LockException;
	public abstract void lock(Object obj, Object id, IUser user, boolean write) throws LockException;

	/**
	 * @param obj
	 */
	public abstract LockItems getLockedItems(Object obj);

	/**
	 * Unlocks any lock for the given object 
	 * @param obj
	 */
	public abstract void unlock(Object obj);

	/**
	 * Unlocks the lock
	 * @param obj
	 * @param id
	 */
	public abstract void unlock(Object obj, Object id);
	/**
	 * releases the mandant
	 */
	public abstract void releaseMandant();

	/**
	 * @return
	 */
	public abstract List<LockItems> getLockedItems();

	/**
	 * @param obj
	 * @return true if exclusive locked by someone else
	 */
	public abstract boolean isLocked(Object obj);

	/**
	 * Unlocks any lock for an owner
	 */
	public abstract void unlockOwner(Object owner);


	/**
	 * Unlocks any lock for a creator
	 * @param creator
	 */
	public abstract void unlockCreator(Object creator);

	/**
	 * Marks unlocked any lock for an owner
	 * @param owner
	 */
	public abstract void releaseOwner(Object owner);

	/**
	 * AbstractResourceLockManager starts with single lock mode on.
	 */
	public void setSingleLockMode(boolean singleLockMode);

	public boolean isSingleLockMode();
	

	/**
	 * Called on the configured factory by AbstractResourceLockManager.getManagerInstance, which
	 * never passes a null mandant.
	 */
	public abstract IResourceLockManager getInstance(String mandant);


}
