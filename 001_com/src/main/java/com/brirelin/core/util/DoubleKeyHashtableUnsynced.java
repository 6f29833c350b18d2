package com.brirelin.core.util;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * the Hashtable.
 * <p>This class implements a hashtable, which maps pairs of keys to values. Any
 * non-<code>null</code> object can be used as a key or as a value.<br>
 * As a rule of thumb, any class intended to be used as a key should override
 * the hashCode method.</p>
 * <p>This hashtable is an array of buckets, where each index of the array points
 * to a singly linked list of hashtable entries. This list is denoted as a
 * bucket. A bucket may contain more than one hashtable entry. To search for a
 * hashtable entry, the correct bucket of the hashtable must first be found.
 * This is done by calling the hashCode method of the intended keys in order to
 * get the correct hash code. By using the modulo computation, the index is
 * computed. Finally, the desired entry is searched in the linked list by
 * comparing the keys of each list entry with the intended keys.</p>
 * <p>The hashcodes of the two keys are combined by XOR.</p>
 * <p>The methods of this class are not synchronized.</p>
 */

public class DoubleKeyHashtableUnsynced extends DoubleKeyHashtable implements Cloneable, Serializable
{
/**
 * initializes the hashtable
 * <p>Initializes the hashtable's attributes with regard to the given initial
 * capacity and load factor.</p>
 * @param	initialCapacity		the initial capacity of the hashtable
 * @param	loadFactor			the load factor of the hashtable
 */

public DoubleKeyHashtableUnsynced(int initialCapacity, float loadFactor)
{
	// A negative capacity cannot size the bucket array. Zero is accepted here and raised to one
	// below.
	if (initialCapacity < 0)
	{
		throw new IllegalArgumentException("Illegal Capacity: "+ initialCapacity);
	}
	// NaN fails every comparison, so it would pass the "<= 0" test without the isNaN check. A zero
	// or negative load factor would give a threshold of zero or less, and put would then rehash on
	// every insert.
	if ((loadFactor <= 0.0) || (Float.isNaN(loadFactor)))
	{
		throw new IllegalArgumentException("Illegal Load: "+ loadFactor);
	}

	// A zero-length array would make the modulo in every index computation divide by zero, so the
	// table always has at least one bucket.
	if (initialCapacity == 0)
	{
		initialCapacity = 1;
	}

	this.loadFactor = loadFactor;
	table = new Entry[initialCapacity];
	// Threshold is the entry count at which put grows the table. For example, 11 buckets at 0.75
	// give (int) 8.25 = 8.
	threshold = (int) (initialCapacity * loadFactor);
}

//*****************************************************************************
//*****************************************************************************

    /**
     * initializes the hashtable with regard to the given initial capacity.
     * @param	initialCapacity		the initial capacity of the hashtable
     */

    public DoubleKeyHashtableUnsynced(int initialCapacity)
    {
        this(initialCapacity, 0.75f);
    }

    //*****************************************************************************
    //*****************************************************************************

    /**
     * initializes the hashtable.
     */

    public DoubleKeyHashtableUnsynced()
    {
        // Defaults are 11 buckets and a load factor of 0.75, so inserting the 9th new pair
        // triggers the first rehash, to 23 buckets.
        this(11, 0.75f);
    }

    //*****************************************************************************
    //*****************************************************************************

    /**
     * returns the number of elements of the hashtable.
     * <p>Returns the number of elements in the hashtable.</p>
     * @return			the number of elements of the hashtable
     */

    public int size()
    {
        return count;
    }

    //*****************************************************************************
    //*****************************************************************************

    /**
     * determines whether the hashtable is empty.
     * <p>Determines if the hashtable is empty and returns <code>true</code> if
     * the hashtable contains no mapping.</p>
     * @return			<code>true</code>, if the hashtable is empty,<br>
     *					<code>false</code>, otherwise
     */

    public boolean isEmpty()
    {
        return count == 0;
    }

    //*****************************************************************************
    //*****************************************************************************

    /**
     * retrieves an enumeration of the hashtable keys.
     * <p>Gets an enumeration of the hashtable keys. The keys are entries of
     * the internal hashtable buckets, i.e. the linked list at each hashtable
     * index.</p>
     * @return			an enumeration of the bucket keys of the hashtable
     */

    public Enumeration keys()
    {
        // Mode 0 yields whole entries, not single keys. removePrimary, getPrimary and the others
        // cast each element to Entry and read both keys from it.
        return this.getEnumeration(0);
    }

    //*****************************************************************************
    //*****************************************************************************

    /**
     * retrieves an enumeration of the hashtable values.
     * <p>Gets an enumeration of the hashtable values. The values are entries of
     * the internal hashtable buckets, i.e the linked list at each hashtable
     * index.</p>
     * @return			an enumeration of the bucket values of the hashtable
     */

    public Enumeration elements()
    {
        // Same enumeration helper as keys(), selected by argument 1.
        return this.getEnumeration(1);
    }

    //*****************************************************************************
    //*****************************************************************************

    /**
     * checks whether the given object is a value of the hashtable.
     * <p>Tests whether the given object is a value in the hashtable. This is
     * done by iterating through the hashtable's buckets and by comparing each
     * bucket's value with the given object. This is not done by computing the
     * correct hash code.</p>
     * <p>As this method iterates through the hash table, it may be very
     * expensive.</p>
     * @param	value		the object, we want to search for
     * @return				<code>true</code>, if the given object is a value of
     *						the hashtable,<br>
     *						<code>false</code>, otherwise
     * @exception NullPointerException	in case of null-values
     */

    public boolean contains(Object value)
    {
        // Make sure the value is not null
        if (value == null)
        {
            // Null values are never stored, so a null search is rejected instead of answered with
            // false.
            throw new NullPointerException();
        }

	Entry[] tab = table;
	// Walks every bucket from the last index down. The cost grows with capacity plus entry count,
	// whatever the hash of the value.
	for (int i = tab.length; i-- > 0;)
	{
            for (Entry e = tab[i]; e != null; e = e.next)
            {
                // No null guard is needed on e.value: put refuses null values, and remove unlinks
                // an entry before clearing its value.
                if (e.value.equals(value))
                {
                    return true;
                }
            }
        }
        return false;
    }

    //*****************************************************************************
    //*****************************************************************************

    /**
     * checks whether the given object is a value of the hashtable.
     * <p>Tests whether the given object is a value in the hashtable. This is
     * done by iterating through the hashtable's buckets and by comparing each
     * bucket's value with the given object. This is not done by computing the
     * correct hash code.</p>
     * <p>As this method iterates through the hashtable, it may be very
     * expensive.</p>
     * @param	value		the object, we want to search for
     * @return				<code>true</code>, if the given object is a value of
     *						the hashtable,<br>
     *						<code>false</code>, otherwise
     * @exception NullPointerException	in case of null-values
     */

    public boolean containsValue(Object value)
    {
        return contains(value);
    }

    //*****************************************************************************
    //*****************************************************************************

    public boolean containsKey(Object key1, Object key2)
    {
        Entry[] tab = table;
        // A null key throws NullPointerException here. The same holds for get, put and remove,
        // which also call hashCode on both keys.
        int hash1 = key1.hashCode();
        int hash2 = key2.hashCode();
        // The two hashes are combined by XOR. The pairs (a,b) and (b,a) therefore share a bucket,
        // and so does any pair whose hashes cancel out.
        int compHash = hash1 ^ hash2;

        // Masking the sign bit keeps the index non-negative before the modulo. For example, a hash
        // of -5 becomes 2147483643, which mod 11 is 8.
        int index = (compHash & 0x7FFFFFFF) % tab.length;
        for (Entry e = tab[index]; e != null; e = e.next)
        {
            // Comparing the cached hashes first avoids equals calls on entries that cannot match.
            // Both keys must still be equal.
            if ((e.hash == hash1) && (e.hash2 == hash2) && e.key.equals(key1) && e.key2.equals(key2))
            {
                // Found the hashtable entry. Hence, got what we're looking for.
                return true;
            }
        }

        // Nothing found, so return false.
        return false;
    }

    //*****************************************************************************
    //*****************************************************************************

    /**
     * retrieve the hashtable value for a given key pair.
     * <p>For a given hashtable key pair, search the hashtable's bucket and return
     * the appropriate value.</p>
     * <p>This method calls the hashCode method of the given keys for calculating
     * the bucket-index.</p>
     * @param	key		the first key, we want to have the value for
     * @param	key2	the second key, we want to have the value for
     * @return			the appropriate value of the hashtable for the given
     *					keys,<br>
     *					or <code>null</code>, if nothing was found
     */

    public Object get(Object key, Object key2)
    {
        Entry[] tab = table;
        int hash1 = key.hashCode();
        int hash2 = key2.hashCode();
        int compHash = hash1 ^ hash2;

        int index = (compHash & 0x7FFFFFFF) % tab.length;
        for (Entry e = tab[index]; e != null; e = e.next)
        {
            // This is only a cheap filter on the combined hash. Different pairs can share the XOR,
            // so both keys are compared next.
            if ((e.hash ^ e.hash2) == compHash)
            {
                // The stored keys are the receivers, so their equals methods decide what matches.
                if (e.key.equals(key) && e.key2.equals(key2))
                {
                    // Found the hashtable entry. Hence, got what we're looking for.
                    return e.value;
                }
            }
        }

        // Nothing found, so return null.
        return null;
    }

    //*****************************************************************************
    //*****************************************************************************

    /**
     * retrieve the hashtable value for the keys of a given entry.
     * <p>For the keys of the given entry, search the hashtable's bucket and
     * return the appropriate value.</p>
     * <p>This method uses the hash codes stored in the given entry for
     * calculating the bucket-index.</p>
     * @param	keyEntry	the entry holding the keys, we want to have the value for
     * @return			the appropriate value of the hashtable for the given
     *					keys,<br>
     *					or <code>null</code>, if nothing was found
     */

    public Object get(Entry keyEntry)
    {
        Entry[] tab = table;
        // Uses the hashes cached in the given entry instead of calling hashCode again. They must
        // agree with the entry's keys, or the search looks in the wrong bucket.
        int hash1 = keyEntry.hash;
        int hash2 = keyEntry.hash2;
        int compHash = hash1 ^ hash2;

        int index = (compHash & 0x7FFFFFFF) % tab.length;
        for (Entry e = tab[index]; e != null; e = e.next)
        {
            if ((e.hash ^ e.hash2) == compHash)
            {
                if (e.key.equals(keyEntry.key) && e.key2.equals(keyEntry.key2))
                {
                    // Found the hashtable entry. Hence, got what we're looking for.
                    return e.value;
                }
            }
        }

        // Nothing found, so return null.
        return null;
    }

    //*****************************************************************************
    //*****************************************************************************

    /**
     * increases the capacity of the hashtable.
     * <p>If we exhaust the given hashtable's capacity, we use this method to
     * increase the hashtable size. A new table with twice the old capacity plus
     * one is created, and for each of the old hashtable buckets (i.e. the array
     * elements of the internal table) the entries are reassigned to the buckets
     * of the new table with regard to the new capacity.</p>
     */

    protected void rehash()
    {
        int oldCapacity = table.length;
        Entry[] oldMap = table;

        // Capacity grows to 2n+1 and stays odd, for example 11, 23, 47.
        int newCapacity = (oldCapacity * 2) + 1;
        Entry[] newMap = new Entry[newCapacity];

        // Counted as a structural change because every entry may move to another bucket.
        modCount++;
        threshold = (int) (newCapacity * loadFactor);
        table = newMap;

        for (int i = oldCapacity; i-- > 0;)
        {
            for (Entry old = oldMap[i]; old != null;)
            {
                Entry e = old;
                // The successor is saved first, because e.next is overwritten with the head of the
                // new bucket.
                old = old.next;

                // The index comes from the cached hashes, so no key's hashCode is called during a
                // rehash. Entries are pushed onto the head, which reverses their relative order
                // within each chain.
                int index = ((e.hash ^ e.hash2) & 0x7FFFFFFF) % newCapacity;
                e.next = newMap[index];
                newMap[index] = e;
            }
        }
    }
//*****************************************************************************
//*****************************************************************************

    /**
     * insert hashtable elements.
     * <p>Insert a value (in parameter 'value') to the hashtable. The two keys
     * are used for the bucket search.</p>
     * <p>Firstly, the hash code of the intended keys is evaluated. With the aid
     * of a modulo computation on this hash code and the current hash table
     * capacity, the correct bucket is searched. While searching the bucket
     * each of the entry keys is compared with the intended keys. In case the
     * keys already exist, the old value is overwritten by the new one.</p>
     * <p>If the hashtable's capacity is exhausted, the table is enlarged and
     * all elements are assigned to the appropriate buckets (i.e. the
     * new bucket index is created with regards to the new hashtable size).</p>
     * <p>In case of inserting a new value to the hashtable bucket, the new
     * entry is placed at the head of the bucket.</p>
     * @param	key1		the key of the element to be inserted
     * @param	key2		the second key of the element to be inserted
     * @param	value		the value to be inserted
     * @return				<code>null</code>, if an previously unused key has
     *						been used,<br>
     *						the old value for the given key, if this key was
     *						previously used for a value
     * @exception NullPointerException	in case of null-values
     */

    public Object put(Object key1, Object key2, Object value)
    {
        // Make sure the value is not null
        if (value == null)
        {
            // Values may never be null, so a null result from get or remove always means that no
            // mapping exists.
            throw new NullPointerException();
        }

        // Makes sure the key is not already in the hashtable.
        Entry[] tab = table;
        int hash1 = key1.hashCode();
        int hash2 = key2.hashCode();
        int compHash = hash1 ^ hash2;

        int index = (compHash & 0x7FFFFFFF) % tab.length;
        for (Entry e = tab[index]; e != null; e = e.next)
        {
            // Same combined-hash filter as get, followed by equals on both keys.
            if ((e.hash ^ e.hash2) == compHash)
            {
                if (e.key.equals(key1) && e.key2.equals(key2))
                {
                    Object old = e.value;
                    // An existing pair keeps its entry and its position in the chain. Only the
                    // value changes, so count and modCount stay unchanged.
                    e.value = value;
                    return old;
                }
            }
        }

        // Adding a new pair is always a structural change, whether or not a rehash follows.
        modCount++;
        // The check runs before the entry is added, so growth happens when count already equals
        // the threshold. With 11 buckets, the 9th new pair causes growth to 23.
        if (count >= threshold)
        {
            // Rehash the table if the threshold is exceeded
            rehash();

            // The local array and the index are stale after rehash and must be recomputed against
            // the new capacity.
            tab = table;
            index = (compHash & 0x7FFFFFFF) % tab.length;
        }

        // Creates the new entry.
        Entry e = new Entry(hash1, key1, hash2, key2, value, tab[index]);
        // The new entry becomes the head of its bucket, ahead of older entries.
        tab[index] = e;
        count++;
        return null;
    }

//*****************************************************************************
//*****************************************************************************

    public Object removeValue(Object value)
    {
        // Matches by identity (==), not equals. Only the first hit in iteration order is removed,
        // and null is returned when no entry holds this exact object.
        Iterator entries = entrySet().iterator();
        Entry aEntryToRemove = null;
        while (entries.hasNext())
        {
            Entry aEntry = (Entry) entries.next();
            if (aEntry.getValue() == value)
            {
                aEntryToRemove = aEntry;
                break;
            }
        }
        if (aEntryToRemove != null)
        {
            // Iteration has stopped before removal, so the table is not changed under the running
            // iterator.
            return remove(aEntryToRemove);
        }
        return null;
    }

//*****************************************************************************
//*****************************************************************************

    public Object remove(Object key1, Object key2)
    {
        Entry[] tab = table;
        int hash1 = key1.hashCode();
        int hash2 = key2.hashCode();
        int compHash = hash1 ^ hash2;

        int index = (compHash & 0x7FFFFFFF) % tab.length;
        Entry e = tab[index];
        Entry prev = null;

        for (; e != null; e = e.next)
        {
            // Each cached hash is compared on its own before equals on both keys.
            if ((e.hash == hash1) && (e.hash2 == hash2) && e.key.equals(key1) && e.key2.equals(key2))
            {
                modCount++;

                // Unlinks e from its predecessor, or from the bucket head when e comes first.
                if (prev != null)
                {
                    prev.next = e.next;
                }
                else
                {
                    tab[index] = e.next;
                }

                count--;
                Object oldValue = e.value;
                // The value is cleared after unlinking, so a caller still holding this entry
                // afterwards sees null.
                e.value = null;
                return oldValue;
            }
            prev = e;
        }
        return null;
    }

//*****************************************************************************
//*****************************************************************************

    public Object remove(Entry aEntry)
    {
        Entry[] tab = table;
        // The given entry only supplies keys and hashes. The entry actually unlinked is the
        // matching one found in the table, which may be a different object.
        int hash1 = aEntry.hash;
        int hash2 = aEntry.hash2;
        int compHash = hash1 ^ hash2;

        int index = (compHash & 0x7FFFFFFF) % tab.length;
        Entry e = tab[index];
        Entry prev = null;

        for (; e != null; e = e.next)
        {
            if ((e.hash == hash1) && (e.hash2 == hash2) && e.key.equals(aEntry.getKey()) && e.key2.equals(aEntry.getKey2()))
            {
                modCount++;
                if (prev != null)
                {
                    prev.next = e.next;
                }
                else
                {
                    tab[index] = e.next;
                }

                count--;
                Object oldValue = e.value;
                e.value = null;
                return oldValue;
            }
            prev = e;
        }
        return null;
    }

//*****************************************************************************
//*****************************************************************************

    public int removePrimary(Object key)
    {
        // Matches are collected first and removed in a second pass, so the enumeration is never
        // walked while chains are being relinked.
        Vector entriesToRemove = new Vector();
        for (Enumeration compK = keys(); compK.hasMoreElements();)
        {
            DoubleKeyHashtable.Entry element = (DoubleKeyHashtable.Entry) compK.nextElement();
            if (element.key.equals(key))
            {
                entriesToRemove.add(element);
            }
        }

        for (int e = 0; e < entriesToRemove.size(); e++)
        {
            remove((Entry) entriesToRemove.get(e));
        }

        // Returns how many entries carried the given first key.
        return entriesToRemove.size();
    }

//*****************************************************************************
//*****************************************************************************

    public List getPrimary(Object key)
    {
        // Collects the values of all entries whose first key matches. Nothing is removed, and an
        // empty list means no match.
        Vector entriesToRemove = new Vector();
        for (Enumeration compK = keys(); compK.hasMoreElements();)
        {
            DoubleKeyHashtable.Entry element = (DoubleKeyHashtable.Entry) compK.nextElement();
            // Stored keys are never null, since put called hashCode on them. A null argument
            // therefore matches nothing.
            if (element.key == key || element.key.equals(key))
            {
                entriesToRemove.add(element.value);
            }
        }
        return entriesToRemove;
    }

//*****************************************************************************
//*****************************************************************************

    public List getSecondary(Object key)
    {
        // Same as getPrimary, but matches on the second key and returns the values in enumeration
        // order.
        Vector entriesToRemove = new Vector();
        for (Enumeration compK = keys(); compK.hasMoreElements();)
        {
            DoubleKeyHashtable.Entry element = (DoubleKeyHashtable.Entry) compK.nextElement();

            if (element.key2 == key || element.key2.equals(key))
            {
                entriesToRemove.add(element.value);
            }
        }
        return entriesToRemove;
    }

//*****************************************************************************
//*****************************************************************************

    public int removeSecondary(Object key2)
    {
        // Same two-pass removal as removePrimary, matching on the second key. Returns the number
        // of matched entries.
        Vector entriesToRemove = new Vector();
        for (Enumeration compK = keys(); compK.hasMoreElements();)
        {
            DoubleKeyHashtable.Entry element = (DoubleKeyHashtable.Entry) compK.nextElement();
            if (element.key2.equals(key2))
            {
                entriesToRemove.add(element);
            }
        }

        for (int e = 0; e < entriesToRemove.size(); e++)
        {
            remove((Entry) entriesToRemove.get(e));
        }

        return entriesToRemove.size();
    }

    //*****************************************************************************
    //*****************************************************************************

    /**
     * clears the hashtable.
     * <p>This method erases all buckets and its elements from the hashtable.</p>
     */

    public void clear()
    {
        // Loops through each of the hashtable buckets and delete their entries.
        Entry[] tab = table;
        // The bucket array keeps its current size. Only the chains are dropped, and the threshold
        // is unchanged.
        modCount++;
        for (int index = tab.length; --index >= 0;)
        {
            tab[index] = null;
        }
        count = 0;
    }

    //*****************************************************************************
    //*****************************************************************************

    /**
     * clones the hashtable.
     * <p>This method creates a clone of the hashtable, i.e. the current
     * hashtable is replicated by creating an example of this class and by
     * cloning each of the hashtable's buckets into the newly created hashtable.
     * The newly created hashtable is to be returned.</p>
     * @return			a replication of the hashtable
     */

    public Object clone()
    {
        try
        {
            // super.clone is a shallow copy that still shares the table and cached views, so those
            // fields are replaced below. Each bucket head is copied through Entry.clone.
            DoubleKeyHashtableUnsynced t = (DoubleKeyHashtableUnsynced) super.clone();
            t.table = new Entry[table.length];
            for (int i = table.length; i-- > 0;)
            {
                t.table[i] = (table[i] != null) ? (Entry) table[i].clone() : null;
            }
            // Cached views belong to the original map: KeySet is an inner class bound to it. The
            // clone builds its own views on first use.
            t.keySet = null;
            t.entrySet = null;
            t.values = null;
            // The clone starts with its own modification counter.
            t.modCount = 0;
            return t;
        }
        catch (CloneNotSupportedException e)
        {
            // this shouldn't happen, since we are Cloneable
            throw new InternalError();
        }
    }

    //*****************************************************************************
    //*****************************************************************************

    /**
     * returns a string condensating the hashtables content.
     * <p>Returns an e.g. "{<code>key1</code>;<code>key2=value</code>,
     * <code>key1</code>;<code>key2=value</code>}" representation of this
     * hashtable.</p>
     * @return	a string representation of this hashtables content
     */


    public String toString()
    {
        // The loop calls next() exactly size() times, so count and the entry iterator must agree.
        // An empty map gives "{}".
        int max = size() - 1;
        StringBuffer buf = new StringBuffer();
        Iterator it = entrySet().iterator();

        buf.append("{");
        for (int i = 0; i <= max; i++)
        {
            Entry e = (Entry) it.next();
            Object key = e.getKey();
            Object key2 = e.getKey2();
            Object value = e.getValue();
            // A key or value that is this map itself is printed as "(this Map)", which prevents
            // endless recursion through its own toString.
            buf.append(((key == DoubleKeyHashtableUnsynced.this) ? "(this Map)" : key) + ";" + ((key2 == DoubleKeyHashtableUnsynced.this) ? "(this Map)" : key2) + "=" + ((value == DoubleKeyHashtableUnsynced.this) ? "(this Map)" : value));

            if (i < max)
            {
                buf.append(", ");
            }
        }
        buf.append("}");

        return buf.toString();
    }

    //*****************************************************************************
    //*****************************************************************************

    /**
     * returns a set view of the hashtable's keys.
     * <p>The iterator of this set returns the hashtable entries.</p>
     * @return			the key set of the hashtable
     */

    public Set keySet()
    {
        // Created once and reused. The view reads live data, so it needs no rebuilding after
        // changes.
        if (keySet == null)
        {
            keySet = new KeySet();
        }
        return keySet;
    }

    //*****************************************************************************
    //*****************************************************************************

    /**
     * returns the first keys of all entries of the hashtable.
     * @return			a list of the first keys
     */

    public List primaryKeys()
    {
        Iterator pKeys = keySet().iterator();
        // Duplicates are kept, so a first key shared by several pairs appears once per pair.
        List result = new Vector(keySet().size());
        while (pKeys.hasNext())
        {
            Entry eObject = (Entry) pKeys.next();
            result.add(eObject.getKey());
        }
        return result;
    }

    //*****************************************************************************
    //*****************************************************************************

    /**
     * returns the second keys of all entries whose first key equals the given key.
     * @param	primKey		the first key to look for
     * @return			a list of the matching second keys
     */

    public List secondaryKeys(Object primKey)
    {
        Iterator pKeys = keySet().iterator();
        List result = new Vector(keySet().size());
        while (pKeys.hasNext())
        {
            Entry eObject = (Entry) pKeys.next();
            // The stored first key is the receiver, so a null primKey matches nothing.
            if (eObject.getKey().equals(primKey))
            {
                result.add(eObject.getKey2());
            }
        }
        return result;
    }

    //*****************************************************************************
    //*****************************************************************************

    /**
     * returns the second keys of all entries of the hashtable.
     * @return			a list of the second keys
     */

    public List secondaryKeys()
    {
        Iterator pKeys = keySet().iterator();
        List result = new Vector(keySet().size());
        while (pKeys.hasNext())
        {
            Entry eObject = (Entry) pKeys.next();
            result.add(eObject.getKey2());
        }
        return result;
    }

    //*****************************************************************************
    //*****************************************************************************

    /**
     * KeySet represents the keys of the hashtable.
     * <p>This class represents the keys of the hashtable and acts as hashtable
     * view</p>
     * @see java.util.AbstractSet
     */

    protected class KeySet extends AbstractSet
    {
        /**
         * retrieves an iterator over the keys of the hashtable.
         * @return			an iterator over all elements of the keys
         */

        public Iterator iterator()
        {
            // Mode 0, as in keys(): elements are whole entries, which primaryKeys and
            // secondaryKeys cast to Entry.
            return getIterator(0);
        }

        //*****************************************************************************
        //*****************************************************************************

        /**
         * returns the number of elements of the hashtable.
         * <p>Returns the number of elements in the hashtable.</p>
         * @return			the number of elements of the hashtable
         */

        public int size()
        {
            // Reads the live count, so the size follows every put and remove.
            return count;
        }

        //*****************************************************************************
        //*****************************************************************************

        /**
         * checks whether the hashtable contains the given key pair.
         * @param	key1	the first key to be checked
         * @param	key2	the second key to be checked
         * @return			<code>true</code>, if the set contains the keys,<br>
         *					<code>false</code>, otherwise
         */

        public boolean contains(Object key1, Object key2)
        {
            // This two-argument method is an overload. The inherited one-argument contains from
            // AbstractSet is not replaced.
            return containsKey(key1, key2);
        }

        //*****************************************************************************
        //*****************************************************************************

        /**
         * removes the given key pair from the hashtable.
         * @param	key1	the first key to be removed
         * @param	key2	the second key to be removed
         * @return			<code>true</code>, if removing was successful,<br>
         *					<code>false</code>, otherwise
         */

        public boolean remove(Object key1, Object key2)
        {
            // Success is judged by a non-null old value. This works because null values are never
            // stored. Like contains, this method is an overload.
            return (DoubleKeyHashtableUnsynced.this.remove(key1, key2) != null);
        }

        //*****************************************************************************
        //*****************************************************************************

        /**
         * removes all elements of the hashtable.
         */

        public void clear()
        {
            DoubleKeyHashtableUnsynced.this.clear();
        }
    }

//*****************************************************************************
//*****************************************************************************

    /**
     * returns a view of the hashtable's entries.
     */

    public Set entrySet()
    {
        if (entrySet == null)
        {
            entrySet = new EntrySet();
        }

        return entrySet;
    }

//*****************************************************************************
//*****************************************************************************

    /**
      * Returns a collection view of the values contained in this map.
      *
      * @return a collection view of the values contained in this map.
      */
    
    public Collection values() {
	// Created lazily and reused, like keySet and entrySet.
	if (values==null)
            values = new ValueCollection();

	return values;
    }


/**
 * Returns <code>true</code> if the given object is equal to this map.
 *
 * @param o the object to be compared to this map.
 * @return <code>true</code> if the specified object is equal to this map.
 */
public boolean equals(Object o)
{
    if (o == this)
    {
        return true;
    }
    // Only Map instances can be equal. Each entry is looked up in t by its getKey value.
    if (!(o instanceof Map))
    {
        return false;
    }
    Map t = (Map) o;
    // Different sizes mean not equal, without walking any entries.
    if (t.size() != size())
    {
        return false;
    }

    try
    {
        Iterator i = entrySet().iterator();
        while (i.hasNext())
        {
            Map.Entry e = (Map.Entry) i.next();
            Object key = e.getKey();
            Object value = e.getValue();
            if (value == null)
            {
                if (!((t.get(key) == null) && t.containsKey(key)))
                {
                    return false;
                }
            }
            else
            {
                if (!value.equals(t.get(key)))
                {
                    return false;
                }
            }
        }

    }
    catch (ClassCastException unused)
    {
        // A map that rejects the key type or a null key counts as unequal instead of throwing.
        return false;
    }
    catch (NullPointerException unused)
    {
        return false;
    }

    return true;
}

/**
 * Returns the hash code value for this map.  The hash code is the sum of
 * the XOR of both keys' and the value's hash codes over all entries.
 *
 * @return the hash code value for this map.
 */
public int hashCode()
{
    int h = 0;
    // A negative load factor means a hash computation is already in progress. Returning 0 then
    // stops endless recursion when the map contains itself.
    if (count == 0 || loadFactor < 0)
    {
        return h;
    }

    // Only the sign is flipped, so the magnitude is restored exactly below.
    loadFactor = -loadFactor;  // Mark hashCode computation in progress

    Entry[] tab = table;
    for (int i = 0; i < tab.length; i++)
    {
        Entry e = tab[i];
        while (e != null)
        {
            // Each entry adds the XOR of both key hashes and the value hash. int addition wraps
            // silently on overflow.
            h += e.key.hashCode() ^ e.key2.hashCode() ^ e.value.hashCode();
            e = e.next;
        }
    }

    loadFactor = -loadFactor;  // Mark hashCode computation completed

    return h;
}
//*****************************************************************************
//*****************************************************************************

    public void test()
    {
        // Benchmark: times 4000 puts and 4000 × 4000 gets, first on a Hashtable keyed by
        // concatenated strings and then on this table with two keys.
        DoubleKeyHashtableUnsynced dh = new DoubleKeyHashtableUnsynced();
        int length = 4000;
        String [] k1 = new String[length];
        for (int i =0; i<k1.length;i++)
        {
            k1[i] = new String("k1-"+i);
        }
        String [] k2 = new String[length];
        for (int i =0; i<k2.length;i++)
        {
            k2[i] = new String("k2-"+i);
        }
        String [] v = new String[length];
        for (int i =0; i<v.length;i++)
        {
            v[i] = new String("v-"+i);
        }

        dh.clear();
        System.gc();
        try{Thread.sleep(3000);}catch(Exception e){}
        Hashtable ah = new Hashtable();
        long start = System.currentTimeMillis();
        for (int i=0; i<v.length;i++)
        {
           // The Hashtable run builds a combined string per put and per get, and that work is part
           // of the measured time.
           ah.put(createTestStringKey(k1[i],k2[i]),v[i]);
        }
        for (int j=0; j<v.length;j++)
        {
            for (int i=0; i<v.length; i++)
            {
                ah.get(createTestStringKey(k1[i],k2[i]));
            }
        }
        long start2 = System.currentTimeMillis();
        System.out.println("ht:"+(start2-start));
        ah = null;
        System.gc();
        try{Thread.sleep(3000);}catch(Exception e){}
        start2 = System.currentTimeMillis();
        for (int i=0; i<v.length;i++)
        {
           dh.put(k1[i],k2[i],v[i]);
        }
        for (int j=0; j<v.length;j++)
        {
            for (int i=0; i<v.length; i++)
            {
                dh.get(k1[i],k2[i]);
            }
        }
        long end = System.currentTimeMillis();

        System.gc();
                try{Thread.sleep(3000);}catch(Exception e){}
        System.out.println("dt:"+(end-start2));
    }

    public String createTestStringKey(String s1, String s2)
    {
        // Used only by test() to turn a key pair into a single Hashtable key.
        return s1+s2;
    }


public static void main(String [] args)
{
    DoubleKeyHashtableUnsynced dh = new DoubleKeyHashtableUnsynced();
    dh.test();
}
}
