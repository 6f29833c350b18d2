/*
 * Puts a 128-slot direct-mapped cache in front of Hashtable.get, and its main fills 100000 entries
 * before timing cached against plain lookups. get answers from a slot when the key stored there
 * equals the requested one. Otherwise it reads the table and overwrites the slot. Writes go
 * straight to the table after dropping the slot's key.
 */
package com.brirelin.core.util;

import com.brirelin.core.log.LogRegistry;

import java.util.Arrays;
import java.util.Hashtable;

public class CachedHashTable extends Hashtable {

    /**
     * Direct-mapped cache of 128 slots, indexed by hash. Each instance has its own arrays, and put,
     * remove and clear empty the slots they touch, so get never answers from another table or an
     * old value.
     */
    Object[] cache_keys;
    Object[] cache_values;

    {
        cache_keys = new Object[ 128];
        cache_values = new Object[ 128];
    }
    public static void main( String[] args) {
        try {
            CachedHashTable cached = new CachedHashTable();
            System.out.println( "started populating");
            cached.populate();
            System.out.println( "started accessing");
            cached.access_test();
            cached.access_test();
        } catch (Exception e) {
            LogRegistry.getInstance().printStackTrace( e);
        }
    }
    
    
    public void populate() {
        for (int i = 0; i < 100000; i++) {
            put( new Integer( i), new Integer( i + 5));
        }
    }

    public synchronized Object get( Object key) {
        // The mask keeps the low seven bits, so the slot is always 0 to 127; for example, key 998
        // lands in slot 102. A null key throws here.
        int access = Math.abs( key.hashCode()) &  0x7F;
        
        Object o;
        // get
        if ((o = cache_keys[ access]) != null && o.equals(key)) {
            return cache_values[ access];
        }
        if (o != null)
            System.out.println( "Collsion between " + o + " and " + key);
            
        // create / put entry
        o = super.get(key);
        cache_keys[ access] = key;
        cache_values[ access] = o;
        return o;
    }

    public synchronized Object put( Object key, Object value) {
        cache_keys[ Math.abs( key.hashCode()) &  0x7F] = null;
        return super.put( key, value);
    }

    public synchronized Object remove( Object key) {
        cache_keys[ Math.abs( key.hashCode()) &  0x7F] = null;
        return super.remove( key);
    }

    public synchronized void clear() {
        // Only keys are wiped; leftover values can't be returned because get checks the key first.
        Arrays.fill( cache_keys, null);
        super.clear();
    }
    
    public void access_test() {
        // create keys outside of loop
        Integer a0 = new Integer( 6767676);
        Integer a1 = new Integer( 33);
        Integer a2 = new Integer( 998);
        Integer a3 = new Integer( 3333);
        Integer a4 = new Integer( 12348765);
        Integer a5 = new Integer( 9999);
        Integer a6 = new Integer( 66665);
        Integer a7 = new Integer( 1234);
        Integer a8 = new Integer( 987654);
        Integer a9 = new Integer( 3121219);
        
        long time = System.currentTimeMillis();
        for (int i = 0; i < 1000000; i++) {
            get( a0);
            get( a1);
            get( a2);
            get( a3);
            get( a4);
            get( a5);
            get( a6);
            get( a7);
            get( a8);
            get( a9);
        }
        System.out.println( "cached access took " + (System.currentTimeMillis() - time));

        
        time = System.currentTimeMillis();
        for (int i = 0; i < 1000000; i++) {
            // super.get skips the slot lookup, giving the uncached baseline on the same keys.
            super.get( a0);
            super.get( a1);
            super.get( a2);
            super.get( a3);
            super.get( a4);
            super.get( a5);
            super.get( a6);
            super.get( a7);
            super.get( a8);
            super.get( a9);
        }
        System.out.println( "plain access took " + (System.currentTimeMillis() - time));
    }

}
