package com.brirelin.core.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Hashtable that maps pairs of keys to values (no null keys or values). The hash codes of the two
 * keys are combined by XOR to find the bucket; each bucket is a linked list of entries.
 * <p>The public methods of this class are synchronized; {@link DoubleKeyHashtableUnsynced} is the
 * same table without synchronization.</p>
 */
public class DoubleKeyHashtable implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Enumeration/iterator mode giving the entries (keys and values together). */
    protected static final int ENTRIES = 0;

    /** Enumeration/iterator mode giving the values. */
    protected static final int VALUES = 1;

    /** The buckets. */
    protected transient Entry[] table;

    /** The number of entries. */
    protected transient int count;

    /** The table is rehashed when count reaches this value (capacity * loadFactor). */
    protected int threshold;

    protected float loadFactor;

    /** Number of structural changes, for fail-fast iterators. */
    protected transient int modCount = 0;

    /** Cached views, created on first use. */
    protected transient Set keySet = null;

    protected transient Set entrySet = null;

    protected transient Collection values = null;

    /**
     * An empty table with 11 buckets and load factor 0.75.
     */
    public DoubleKeyHashtable() {
        loadFactor = 0.75f;
        table = new Entry[11];
        threshold = (int) (table.length * loadFactor);
    }

    private synchronized void writeObject(ObjectOutputStream s) throws IOException {
        s.defaultWriteObject();
        s.writeInt(count);
        for (int i = table.length; i-- > 0;) {
            for (Entry e = table[i]; e != null; e = e.next) {
                s.writeObject(e.key);
                s.writeObject(e.key2);
                s.writeObject(e.value);
            }
        }
    }

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        s.defaultReadObject();
        int n = s.readInt();
        table = new Entry[Math.max((int) (n / loadFactor) + 1, 11)];
        threshold = (int) (table.length * loadFactor);
        for (int i = 0; i < n; i++) {
            Object k1 = s.readObject();
            Object k2 = s.readObject();
            Object v = s.readObject();
            int h1 = k1.hashCode();
            int h2 = k2.hashCode();
            int index = ((h1 ^ h2) & 0x7FFFFFFF) % table.length;
            table[index] = new Entry(h1, k1, h2, k2, v, table[index]);
            count++;
        }
    }

    // ------------------------------------------------------------------ entry

    /**
     * One mapping of the key pair (key, key2) to value, linked to the next entry of its bucket.
     */
    public static class Entry implements Map.Entry, Cloneable, Serializable {

        private static final long serialVersionUID = 1L;

        protected int hash;

        protected Object key;

        protected int hash2;

        protected Object key2;

        protected Object value;

        protected Entry next;

        protected Entry(int hash, Object key, int hash2, Object key2, Object value, Entry next) {
            this.hash = hash;
            this.key = key;
            this.hash2 = hash2;
            this.key2 = key2;
            this.value = value;
            this.next = next;
        }

        /**
         * A copy of this entry and (copied) the rest of its bucket.
         */
        @Override
        protected Object clone() {
            return new Entry(hash, key, hash2, key2, value, next != null ? (Entry) next.clone() : null);
        }

        public Object getKey() {
            return key;
        }

        public Object getKey2() {
            return key2;
        }

        public Object getValue() {
            return value;
        }

        public Object setValue(Object newValue) {
            if (newValue == null) {
                throw new NullPointerException();
            }
            Object old = value;
            value = newValue;
            return old;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Entry)) {
                return false;
            }
            Entry e = (Entry) o;
            return key.equals(e.key) && key2.equals(e.key2) && (value == null ? e.value == null : value.equals(e.value));
        }

        @Override
        public int hashCode() {
            return hash ^ hash2 ^ (value == null ? 0 : value.hashCode());
        }

        @Override
        public String toString() {
            return key + "," + key2 + "=" + value;
        }
    }

    // ------------------------------------------------------------------ access

    public synchronized int size() {
        return count;
    }

    private Entry find(Object key1, Object key2) {
        int compHash = key1.hashCode() ^ key2.hashCode();
        int index = (compHash & 0x7FFFFFFF) % table.length;
        for (Entry e = table[index]; e != null; e = e.next) {
            if ((e.hash ^ e.hash2) == compHash && e.key.equals(key1) && e.key2.equals(key2)) {
                return e;
            }
        }
        return null;
    }

    /**
     * The value mapped to the key pair, or null.
     */
    public synchronized Object get(Object key1, Object key2) {
        Entry e = find(key1, key2);
        return e != null ? e.value : null;
    }

    /**
     * Maps the key pair to value (not null) and returns the former value, or null.
     */
    public synchronized Object put(Object key1, Object key2, Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
        Entry old = find(key1, key2);
        if (old != null) {
            Object oldValue = old.value;
            old.value = value;
            return oldValue;
        }
        modCount++;
        if (count >= threshold) {
            rehash();
        }
        int hash1 = key1.hashCode();
        int hash2 = key2.hashCode();
        int index = ((hash1 ^ hash2) & 0x7FFFFFFF) % table.length;
        table[index] = new Entry(hash1, key1, hash2, key2, value, table[index]);
        count++;
        return null;
    }

    /**
     * Grows the table to twice its capacity plus one and re-files every entry.
     */
    protected void rehash() {
        Entry[] oldMap = table;
        Entry[] newMap = new Entry[oldMap.length * 2 + 1];
        modCount++;
        threshold = (int) (newMap.length * loadFactor);
        for (int i = oldMap.length; i-- > 0;) {
            for (Entry old = oldMap[i]; old != null;) {
                Entry e = old;
                old = old.next;
                int index = ((e.hash ^ e.hash2) & 0x7FFFFFFF) % newMap.length;
                e.next = newMap[index];
                newMap[index] = e;
            }
        }
        table = newMap;
    }

    /**
     * Removes the mapping of the key pair and returns its value, or null.
     */
    public synchronized Object remove(Object key1, Object key2) {
        Entry e = find(key1, key2);
        return e != null ? remove(e) : null;
    }

    /**
     * Removes the mapping with the keys of aEntry and returns its value, or null.
     */
    public synchronized Object remove(Entry aEntry) {
        int index = ((aEntry.hash ^ aEntry.hash2) & 0x7FFFFFFF) % table.length;
        Entry prev = null;
        for (Entry e = table[index]; e != null; prev = e, e = e.next) {
            if (e.hash == aEntry.hash && e.hash2 == aEntry.hash2 && e.key.equals(aEntry.key) && e.key2.equals(aEntry.key2)) {
                modCount++;
                if (prev != null) {
                    prev.next = e.next;
                } else {
                    table[index] = e.next;
                }
                count--;
                Object oldValue = e.value;
                e.value = null;
                return oldValue;
            }
        }
        return null;
    }

    /**
     * Removes every mapping whose second key equals key2; returns how many were removed.
     */
    public synchronized int removeSecondary(Object key2) {
        int removed = 0;
        for (int i = 0; i < table.length; i++) {
            Entry prev = null;
            for (Entry e = table[i]; e != null; e = e.next) {
                if (e.key2.equals(key2)) {
                    if (prev != null) {
                        prev.next = e.next;
                    } else {
                        table[i] = e.next;
                    }
                    e.value = null;
                    count--;
                    removed++;
                } else {
                    prev = e;
                }
            }
        }
        if (removed > 0) {
            modCount++;
        }
        return removed;
    }

    /**
     * The values of all mappings whose first key equals key (empty when there is none).
     */
    public synchronized java.util.List getPrimary(Object key) {
        java.util.List result = new java.util.ArrayList();
        for (int i = 0; i < table.length; i++) {
            for (Entry e = table[i]; e != null; e = e.next) {
                if (e.key.equals(key)) {
                    result.add(e.value);
                }
            }
        }
        return result;
    }

    public synchronized void clear() {
        for (int i = table.length; --i >= 0;) {
            table[i] = null;
        }
        modCount++;
        count = 0;
    }

    /**
     * A view of the entries ({@link Entry}, a Map.Entry holding both keys).
     */
    public synchronized Set entrySet() {
        if (entrySet == null) {
            entrySet = new EntrySet();
        }
        return entrySet;
    }

    // ------------------------------------------------------------------ walking

    /**
     * An enumeration of the entries (mode ENTRIES) or the values (mode VALUES).
     */
    protected Enumeration getEnumeration(int mode) {
        return new Walker(mode);
    }

    /**
     * An iterator over the entries (mode ENTRIES) or the values (mode VALUES); it fails on
     * changes made other than through itself.
     */
    protected Iterator getIterator(int mode) {
        return new Walker(mode);
    }

    private class Walker implements Enumeration, Iterator {
        private final int _mode;
        private int _index = table.length;
        private Entry _next;
        private Entry _last;
        private int _expectedModCount = modCount;

        Walker(int mode) {
            _mode = mode;
        }

        public boolean hasMoreElements() {
            while (_next == null && _index > 0) {
                _next = table[--_index];
            }
            return _next != null;
        }

        public Object nextElement() {
            if (!hasMoreElements()) {
                throw new NoSuchElementException();
            }
            _last = _next;
            _next = _next.next;
            return _mode == VALUES ? _last.value : _last;
        }

        public boolean hasNext() {
            return hasMoreElements();
        }

        public Object next() {
            if (modCount != _expectedModCount) {
                throw new ConcurrentModificationException();
            }
            return nextElement();
        }

        public void remove() {
            if (_last == null) {
                throw new IllegalStateException();
            }
            if (modCount != _expectedModCount) {
                throw new ConcurrentModificationException();
            }
            DoubleKeyHashtable.this.remove(_last);
            _expectedModCount = modCount;
            _last = null;
        }
    }

    /**
     * The entries as a set view.
     */
    protected class EntrySet extends AbstractSet {
        public Iterator iterator() {
            return getIterator(ENTRIES);
        }

        public int size() {
            return count;
        }

        public boolean contains(Object o) {
            if (!(o instanceof Entry)) {
                return false;
            }
            Entry e = (Entry) o;
            Object v = get(e.key, e.key2);
            return v != null && v.equals(e.value);
        }

        public boolean remove(Object o) {
            return contains(o) && DoubleKeyHashtable.this.remove((Entry) o) != null;
        }

        public void clear() {
            DoubleKeyHashtable.this.clear();
        }
    }

    /**
     * The values as a collection view.
     */
    protected class ValueCollection extends AbstractCollection {
        public Iterator iterator() {
            return getIterator(VALUES);
        }

        public int size() {
            return count;
        }

        public void clear() {
            DoubleKeyHashtable.this.clear();
        }
    }
}
