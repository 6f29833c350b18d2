/*
 * A hash map in which entries can expire, either by an explicit flag or by age. Each entry records
 * when it was created or last overwritten. A background Timer task, started by startCleanup and
 * stopped by stopCleanup, periodically removes entries older than the survive time. That timed
 * pass looks only at timestamps. The flag set by setExpired and markAllExpired is only reported by
 * isExpired(key); the timed pass never reads it. put, putAll and the timed pass all lock on the
 * map.
 */
package com.brirelin.core.collections;

import java.io.Serializable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections4.map.AbstractHashedMap;
import org.apache.commons.collections4.map.HashedMap;
import org.json.JSONObject;

public class JAXExpiredHashMap<K, V> extends HashedMap<K, V> implements Map<K, V>, Cloneable, Serializable {

	private Timer _timer = null;

	/**
	 * Volatile because the timer thread reads it while other threads set it.
	 */
	private volatile boolean _running = false;

	private int _clearingInterval = 30000;

	/**
	 * Age in milliseconds after which the timed pass removes an entry.
	 */
	private int _surviveTime  = 30000;

	public JAXExpiredHashMap(int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);
	}

	public JAXExpiredHashMap(int initialCapacity) {
		super(initialCapacity);
	}

	public JAXExpiredHashMap() {
		super();
	}

	public JAXExpiredHashMap(Map<? extends K, ? extends V> m) {
		super(m);
	}

	/**
	 * Demo: flags one key, runs cleanup every second, marks everything expired, then stops
	 * cleanup.
	 */
	public static void main(String[] args) {

		JAXExpiredHashMap em = new JAXExpiredHashMap();
		em.put("a", "b");
		em.put("b", "b");
		em.setExpired("a"); 
		
		System.out.println(em.isExpired("a"));
		System.out.println(em.isExpired("b"));
		
		
		em.startCleanup(1, TimeUnit.SECONDS.toMillis(1));
		em.put("a", "b");
		em.put("b", "b");
		System.out.println(em.isExpired("a"));
		System.out.println(em.isExpired("b"));

		em.markAllExpired();
		
		System.out.println(em.isExpired("a"));
		System.out.println(em.isExpired("b"));
		em.stopCleanup();
	}

	protected static class JAXHashEntry<K, V> extends HashEntry {

		protected boolean _expired = false;

		protected long _ts = System.currentTimeMillis();

		protected JAXHashEntry(HashEntry next, int hashCode, Object key, Object value) {
			super(next, hashCode, key, value);
		}

		public void setExpired(boolean expired) {
			_expired = expired;
		}

		public long getTimestamp() {
			return _ts;
		}

		public void setTimestamp(long created) {
			_ts = created;
		}

		public boolean isExpired() {
			return _expired;
		}
	}

	/**
	 * Called for new keys, so each new entry starts unflagged and stamped with the current time by
	 * its field initialisers.
	 */
	protected HashEntry<K, V> createEntry(HashEntry<K, V> next, int hashCode, K key, V value) {
		return new JAXHashEntry(next, hashCode, convertKey(key), value);
	}

	/**
	 * Takes the map's lock, as the cleanup task's removal pass runs on the timer thread.
	 */
	public synchronized V put(K key, V value) {
		return super.put(key, value);
	}

	public synchronized void putAll(Map<? extends K, ? extends V> map) {
		super.putAll(map);
	}

	/**
	 * Runs when put overwrites an existing key, so an overwrite both clears the flag and restarts
	 * the entry's age.
	 */
	protected void updateEntry(final HashEntry<K, V> entry, final V newValue) {
		super.updateEntry(entry, newValue);
		JAXHashEntry jEntry = (JAXHashEntry) entry;
		jEntry.setExpired(false);
		jEntry.setTimestamp(System.currentTimeMillis());
	}

	/**
	 * An absent key reports false, the same as a present entry that is not flagged.
	 */
	public boolean isExpired(Object key) {
		JAXHashEntry<K, V> entry = (JAXHashEntry<K, V>) getEntry(key);
		if (entry != null) {
			return entry.isExpired();
		}
		return false;
	}

	public void setExpired(Object key) {
		JAXHashEntry<K, V> entry = (JAXHashEntry<K, V>) getEntry(key);
		if (entry != null) {
			entry.setExpired(true);
		}
	}

	private void removeAllExpired() {
		JAXHashEntry<K, V> entries[] = (JAXHashEntry<K, V>[]) entrySet().toArray(new JAXHashEntry[size()]);
		for (int i = 0; i < entries.length; i++) {
			JAXHashEntry<K, V> expirationEntry = entries[i];
			if (expirationEntry.isExpired()) {
				remove(expirationEntry.getKey());
			}
		}
	}

	/**
	 * Copies the entries to an array first, so the removal calls do not disturb the iteration.
	 * Example: an entry stamped at 1000 ms expires at 1000 + 30000 = 31000, so a pass at 31000 or
	 * later removes it.
	 */
	private synchronized void removeAllExpired(long now) {
		JAXHashEntry<K, V> entries[] = (JAXHashEntry<K, V>[]) entrySet().toArray(new JAXHashEntry[size()]);
		for (int i = 0; i < entries.length; i++) {
			JAXHashEntry<K, V> expirationEntry = entries[i];
			if (isExpired(now, expirationEntry.getTimestamp() + _surviveTime)) {
				remove(expirationEntry.getKey());
			}
		}
	}

	@SuppressWarnings("unused")
	private void removeIfExpired(Object key, long now) {
		JAXHashEntry<K, V> expirationEntry = (JAXHashEntry<K, V>) getEntry(key);
		if (isExpired(now, expirationEntry.getTimestamp())) {
			remove(key);
		}
	}

	public void markAllExpired() {
		JAXHashEntry<K, V> entries[] = (JAXHashEntry<K, V>[]) entrySet().toArray(new JAXHashEntry[size()]);
		for (int i = 0; i < entries.length; i++) {
			JAXHashEntry<K, V> expirationEntry = entries[i];
			expirationEntry.setExpired(true);
		}
	}

	/**
	 * A negative expiry time never counts as expired; otherwise expiry is reached once now equals
	 * or passes it.
	 */
	private boolean isExpired(long now, long expirationTimeObject) {
		if (expirationTimeObject >= 0) {
			long expirationTime = expirationTimeObject;
			return (expirationTime >= 0 && now >= expirationTime);
		}
		return false;
	}

	public class CleanupTask extends TimerTask {

		/**
		 * Runs on the Timer thread, the removal pass under the map's lock. Errors are printed
		 * rather than thrown, so the timer keeps running. After stopCleanup, one more pass runs and
		 * then the whole timer is cancelled.
		 */
		public void run() {
			try {
				removeAllExpired(System.currentTimeMillis());
				if (_running) {
					return;
				}
				// cleanup was stopped: shut down the timer
				JAXExpiredHashMap.this.getTimer().cancel();
				// Clearing the field lets a later getTimer create a fresh Timer, because a
				// cancelled Timer cannot take new tasks.
				_timer = null;
			} catch (Exception ex) {
				System.out.println("error running thread " + ex.getMessage());
			}
		}
	}

	private Timer getTimer() {
		if (_timer == null) {
			_timer = new Timer();
		}
		return _timer;
	}

	private CleanupTask _task = null;

	public CleanupTask getCleanupTask() {
		return _task;
	}

	/**
	 * Example: startCleanup(1, 1000) first runs after 1 ms and then repeats every 1000 ms. Any
	 * earlier task is cancelled, and purge drops cancelled tasks from the timer's queue.
	 */
	public void startCleanup(long delay, long period) {
		if (getCleanupTask() != null) {
			getCleanupTask().cancel();
		}
		getTimer().purge();
		_task = new CleanupTask();
		_running = true;
		getTimer().schedule(_task, delay, period);
	}

	/**
	 * Only clears the flag, so cleanup ends on the task's next run.
	 */
	public void stopCleanup() {
		_running = false;
	}

	public JSONObject getInfo() {
		JSONObject info = new JSONObject();
		info.put("size", size());
		info.put("cleanupThread", _running);
		// Reports the field's fixed default of 30000, not the period passed to startCleanup.
		info.put("clearingInterval", _clearingInterval);
		info.put("surviveTime", _surviveTime);
		return info;
	}

}
