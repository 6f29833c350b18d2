package com.brirelin.core.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bounded most-recently-used cache with one key per entry. Each entry may carry a context and a
 * subcontext (so a cache manager can drop all entries of a context) and a survive time. When the
 * capacity is reached the least recently used entry is dropped; with periodic clearing a thread
 * removes the entries older than their survive time (or the table's default survive time).
 * <p>
 * MRUMultiKeyMap is the same idea for keys made of one to four objects without contexts.
 */
public class MRUHashtable implements Runnable {

    /**
     * A cached value with its key, context, subcontext and timing data.
     */
    public class CacheEntry {
        private final Object _key;
        private final Object _value;
        private final Object _context;
        private final Object _subContext;
        private final long _time = System.currentTimeMillis();
        /** -1: the table's default survive time applies. */
        private final int _surviveTime;

        CacheEntry(Object key, Object value, Object context, Object subContext, int surviveTime) {
            _key = key;
            _value = value;
            _context = context;
            _subContext = subContext;
            _surviveTime = surviveTime;
        }

        public Object getKey() {
            return _key;
        }

        public Object getValue() {
            return _value;
        }

        public Object getContext() {
            return _context;
        }

        public Object getSubContext() {
            return _subContext;
        }

        boolean isExpired(long now, int defaultSurviveTime) {
            int s = _surviveTime > 0 ? _surviveTime : defaultSurviveTime;
            return s > 0 && now - _time > s;
        }
    }

    /** In access order: the first entry is the least recently used. */
    private final LinkedHashMap<Object, CacheEntry> _entries = new LinkedHashMap<Object, CacheEntry>(16, 0.75f, true);

    private int _capacity;

    private long _requests = 0;

    private long _hits = 0;

    private volatile boolean _running = false;

    private int _clearingInterval = 30000;

    private int _surviveTime = -1;

    public MRUHashtable(int capacity) {
        setCapacity(capacity);
    }

    public void put(Object key, Object value) {
        put(key, value, null, null, -1);
    }

    public void put(Object key, Object value, Object context, int surviveTime) {
        put(key, value, context, null, surviveTime);
    }

    /**
     * Stores value under key as the most recently used entry; surviveTime in ms (-1 for the
     * default). A capacity of 0 stores nothing.
     */
    public synchronized void put(Object key, Object value, Object context, Object subContext, int surviveTime) {
        if (_capacity <= 0) {
            return;
        }
        _entries.remove(key);
        _entries.put(key, new CacheEntry(key, value, context, subContext, surviveTime));
        trim();
    }

    private void trim() {
        Iterator<CacheEntry> it = _entries.values().iterator();
        while (_entries.size() > _capacity && it.hasNext()) {
            it.next();
            it.remove();
        }
    }

    /**
     * The entry of key (made the most recently used), or null when there is none or it expired.
     */
    public synchronized CacheEntry getInternal(Object key) {
        _requests++;
        CacheEntry e = _entries.get(key);
        if (e == null) {
            return null;
        }
        if (e.isExpired(System.currentTimeMillis(), _surviveTime)) {
            _entries.remove(key);
            return null;
        }
        _hits++;
        return e;
    }

    /**
     * The value of key, or null.
     */
    public Object get(Object key) {
        CacheEntry e = getInternal(key);
        return e != null ? e.getValue() : null;
    }

    public boolean contains(Object key) {
        return getInternal(key) != null;
    }

    public synchronized void remove(Object key) {
        _entries.remove(key);
    }

    /**
     * The entries (CacheEntry), least recently used first.
     */
    public synchronized Enumeration<CacheEntry> getKeyEntries() {
        return Collections.enumeration(new ArrayList<CacheEntry>(_entries.values()));
    }

    /**
     * The entries (CacheEntry) as an array, least recently used first.
     */
    public synchronized Object[] getKeyObjects() {
        return _entries.values().toArray();
    }

    /**
     * Drops the least recently used entries beyond the new capacity.
     */
    public synchronized void setCapacity(int capacity) {
        _capacity = capacity;
        trim();
    }

    public synchronized void clear() {
        _entries.clear();
    }

    /**
     * Starts (or, with removePeriodic false, stops) a thread that every interval ms removes the
     * entries older than their survive time; surviveTime is the default for entries without one.
     */
    public synchronized void setPeriodicClear(boolean removePeriodic, int interval, int surviveTime, String threadName) {
        _clearingInterval = interval;
        _surviveTime = surviveTime;
        boolean wasRunning = _running;
        _running = removePeriodic && interval > 0;
        if (_running && !wasRunning) {
            Thread t = new Thread(this, threadName != null ? threadName : "MRU periodic clear");
            t.setDaemon(true);
            t.start();
        }
        notifyAll();
    }

    public synchronized void stopPeriodicClear() {
        _running = false;
        notifyAll();
    }

    public synchronized void run() {
        while (_running) {
            try {
                wait(_clearingInterval);
            } catch (InterruptedException e) {
                return;
            }
            long now = System.currentTimeMillis();
            Iterator<Map.Entry<Object, CacheEntry>> it = _entries.entrySet().iterator();
            while (it.hasNext()) {
                if (it.next().getValue().isExpired(now, _surviveTime)) {
                    it.remove();
                }
            }
        }
    }

    @Override
    public synchronized String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Total Capacity:").append(_capacity).append('\n');
        sb.append(" Actual size:      ").append(_entries.size()).append('\n');
        sb.append(" Actual hit rate:  ").append(_requests == 0 ? 1 : (double) _hits / _requests).append('\n');
        sb.append(" Cache cleanup thread:").append(_running).append('\n');
        sb.append(" ClearingInterval:").append(_clearingInterval).append("ms.\n");
        sb.append(" ObjectSurviveTime:").append(_surviveTime).append("ms.\n");
        return sb.toString();
    }
}
