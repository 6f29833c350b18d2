/*
 * Caches values under one to four keys with a size cap, evicting the least recently used entry
 * when a put finds the cache full. Each value sits in a CacheEntry that is both the value in a
 * commons-collections MultiKeyMap index and a node of a doubly linked list running from lru
 * (oldest) to mru (newest). A put appends at mru, a get moves the entry to mru, and a removal must
 * unlink the node and drop its index key together. An optional thread started by setPeriodicClear
 * removes entries older than their survive time.
 */
package com.brirelin.core.util;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.keyvalue.MultiKey;
import org.apache.commons.collections4.map.MultiKeyMap;

public class MRUMultiKeyMap implements Runnable {
	
	/**
	 * Orders entries by hits descending, then by time descending (newer first); a null sorts after
	 * any entry, and two nulls compare equal.
	 */
	public static final Comparator CACHE_ENTRY_COMPARATOR=new Comparator() {
        public int compare(Object o1, Object o2) {
        	int returnComp=0;
        	if ((o1!=null) && (o2!=null)) {
	            returnComp=((CacheEntry)o2).getHits()-((CacheEntry)o1).getHits();
	            if (returnComp==0) {
	                returnComp=(int)(((CacheEntry)o2).getTime()-((CacheEntry)o1).getTime());
	            }
            } else if (o1!=null) {
            	returnComp=-1;
            } else if (o2!=null) {
            	returnComp=1;
            }
            return returnComp;
        }

    };
	

    /**
     * helper class that keeps track of some meta data.
     */
    public class CacheEntry {
    
      /**
       * Neighbours in the recency list: before points toward lru, after toward mru; both are null
       * once the entry is unlinked.
       */
      CacheEntry before;
      CacheEntry after;
      Object key1;
      Object key2;
      Object key3;
      Object key4;

      long time;
      Object object;
      
      /**
       * A value of -1 means there is no entry-specific lifetime, so the sweeper uses the map-wide
       * _surviveTime.
       */
      int surviveTime = -1; 
      int hits=0;

      public Object getKey() {
          return key1;
      }

      public Object getKey2() {
          return key2;
      }

      public Object getKey3() {
          return key3;
      }

      public Object getKey4() {
          return key4;
      }
      
      public long getTime() {
          return time;
      }
      
      public Object getValue() {
          return object;
      }
      
      public int getSurviveTime() {
         return surviveTime;
      }
      
      /** 
       * Return the remaining time in ms. that the Entry will survive in the cache.
       * If no positive survive time is set, the survive time itself is returned.
       * @return  Time in ms that the Entry will survive in the cache, or the survive time if it is not positive.
       */
      
      public long getRipTime() {
         // Remaining time is lifetime minus age: with surviveTime 5000 and an entry stored 2000 ms
         // ago, 3000 is returned; the result goes negative once the entry is overdue.
         if (surviveTime>0) {
           return surviveTime-(System.currentTimeMillis()-getTime());
         }
         return surviveTime;
      }
      
      public int getHits() { return hits; }
      
    }
	
	
    /**
     * Maps a key tuple to its CacheEntry. A tuple of n keys is a different key from the same
     * values padded with nulls, so each entry must be removed with the arity it was stored under.
     * For single-key entries, key1 holds the wrapping MultiKey.
     */
    protected MultiKeyMap  lookupIndex    = new MultiKeyMap() ;
	protected CacheEntry   mru;
    protected CacheEntry   lru;
	/**
	 * requests counts every keyed get, and hitCount counts only those that found an entry;
	 * getHitRate divides the two.
	 */
	protected long         requests       = 0;
    protected long         hitCount       = 0 ;
    protected int          size           = 0 ;
    protected int          capacity       ;
    
    
    public MRUMultiKeyMap(int capacity) {
        setCapacity(capacity);
    }
    
    public synchronized void put(Object key, Object obj) {
		put(toMultiKey(key),obj,-1);
	}

    private static MultiKey toMultiKey(Object key) {
        return key instanceof MultiKey ? (MultiKey)key : new MultiKey(new Object[]{key});
    }

    /**
     * Assumes lru is non-null. The stored arity isn't recorded, so the index is probed with four,
     * three, then two keys until it returns this very entry; otherwise the entry was single-keyed
     * and key1 is its MultiKey.
     */
    private void removeLru() {
        CacheEntry e=lru;
        if (lookupIndex.get(e.key1,e.key2,e.key3,e.key4)==e) lookupIndex.removeMultiKey(e.key1,e.key2,e.key3,e.key4);
        else if (lookupIndex.get(e.key1,e.key2,e.key3)==e) lookupIndex.removeMultiKey(e.key1,e.key2,e.key3);
        else if (lookupIndex.get(e.key1,e.key2)==e) lookupIndex.removeMultiKey(e.key1,e.key2);
        else lookupIndex.remove(e.key1);
        remove(e);
    }
    
    public synchronized void put(MultiKey key, Object obj, int surviveTime) {
      // With capacity 0, isFull() is already true at size 0 and removeLru would have no entry to
      // take, so puts are ignored.
      if (capacity==0) return;
      CacheEntry added = (CacheEntry) lookupIndex.get(key);
   
      if (added!=null) {
       // An existing entry is first unlinked, cleared and dropped from the index, then reused.
       // Re-putting a key therefore lowers size first and never evicts another entry.
       remove(key);
       added.key1=key;
      }
      else {
       added=new CacheEntry();
       added.key1=key;
      }
      if(isFull()){
        removeLru();
      }
      put(added,obj,surviveTime);
      lookupIndex.put(key,added);
    }
	
	public synchronized void put(Object key1, Object key2, Object obj, int surviveTime) {
	  if (capacity==0) return;
	  CacheEntry added = (CacheEntry) lookupIndex.get(key1, key2);
	
	  if (added!=null) {
	   remove(key1,key2);
	   added.key1=key1;
	   added.key2=key2;
	  }
	  else {
	   added=new CacheEntry();
	   added.key1=key1;
	   added.key2=key2;
	  }
	  if(isFull()){
	    removeLru();
	  }
	  put(added,obj,surviveTime);
	  lookupIndex.put(key1,key2,added);
	}
    
    public synchronized void put(Object key1, Object key2, Object key3, Object obj, int surviveTime) {
      if (capacity==0) return;
      CacheEntry added = (CacheEntry) lookupIndex.get(key1, key2, key3);
    
      if (added!=null) {
       remove(key1,key2,key3);
       added.key1=key1;
       added.key2=key2;
       added.key3=key3;
      }
      else {
       added=new CacheEntry();
       added.key1=key1;
       added.key2=key2;
       added.key3=key3;
      }
      if(isFull()){
        removeLru();
      }
      put(added,obj,surviveTime);
      lookupIndex.put(key1,key2,key3,added);
    }
	
	public synchronized void put(Object key1, Object key2, Object key3, Object key4, Object obj, int surviveTime) {
	  if (capacity==0) return;
	  CacheEntry added = (CacheEntry) lookupIndex.get(key1, key2, key3, key4);
	
	  if (added!=null) {
	   remove(key1,key2,key3,key4);
	   added.key1=key1;
	   added.key2=key2;
	   added.key3=key3;
	   added.key4=key4;
	  }
	  else {
	   added=new CacheEntry();
	   added.key1=key1;
	   added.key2=key2;
	   added.key3=key3;
	   added.key4=key4;
	  }
	  if(isFull()){
	    removeLru();
	  }
	  put(added,obj,surviveTime);
	  lookupIndex.put(key1,key2,key3,key4,added);
	}

    /**
     * Appends added as the new mru node and stamps it with the current time. It neither touches
     * the index nor checks capacity, so callers must make room and index the entry themselves.
     */
    public synchronized CacheEntry put(CacheEntry added, Object obj, int surviveTime) {
      if (capacity==0) return null;
      added.object=obj;
      added.time=System.currentTimeMillis();
      added.surviveTime=surviveTime;
      if (isEmpty()) {
       mru=added;
       lru=added;
      }
      else {
       added.before=mru;
       mru.after=added;
      }
      size++;
      mru=added;
      return added;
    }
	
	public synchronized void remove(Object key1) {
	  CacheEntry removed=(CacheEntry)lookupIndex.get(toMultiKey(key1));
	        
	      if (removed==null) return;
	      remove(removed);
	      lookupIndex.remove(toMultiKey(key1));
	}
	
	public synchronized void remove(Object key1, Object key2) {
      CacheEntry removed=(CacheEntry)lookupIndex.get(key1, key2);
            
          if (removed==null) return;
          remove(removed);
          lookupIndex.removeMultiKey(key1,key2);
    }
    
    public synchronized void remove(Object key1, Object key2, Object key3) {
        CacheEntry removed=(CacheEntry)lookupIndex.get(key1, key2, key3);
              
            if (removed==null) return;
            remove(removed);
            lookupIndex.removeMultiKey(key1,key2,key3);
      }

	public synchronized void remove(Object key1, Object key2, Object key3, Object key4) {
	  CacheEntry removed=(CacheEntry)lookupIndex.get(key1, key2, key3, key4);
	        
	      if (removed==null) return;
	      remove(removed);
	      lookupIndex.removeMultiKey(key1,key2,key3,key4);
	}

    
    /**
     * Unlinks the node, moving lru or mru to its neighbour when the node is at an end. It then
     * clears the node's fields so it keeps no value or neighbours alive. Callers must remove the
     * index key separately.
     */
    private synchronized void remove(CacheEntry removed) {
        if (removed==lru) lru=removed.after;
        else removed.before.after=removed.after;
        if (removed==mru) mru=removed.before;
        else removed.after.before=removed.before;
        removed.object=null;
        removed.key1=null;
        removed.key2=null;
        removed.key3=null;
        removed.key4=null;
        removed.time=0;
        removed.before=null;
        removed.after=null;
        size--;
    }
    
	public synchronized Object get(Object key1) {
      requests++;

	  CacheEntry found=(CacheEntry)lookupIndex.get(toMultiKey(key1));

      if (found==null) return null;
      return get(found);
	}


	public synchronized Object get(Object key1, Object key2) {
      requests++;

	  CacheEntry found=(CacheEntry)lookupIndex.get(key1,key2);

      if (found==null) return null;
      return get(found);
	}
    
    public synchronized Object get(Object key1, Object key2, Object key3) {
        requests++;
  
        CacheEntry found=(CacheEntry)lookupIndex.get(key1,key2,key3);
  
        if (found==null) return null;
        return get(found);
    }
	
	public synchronized Object get(Object key1, Object key2, Object key3, Object key4) {
	  requests++;

	  CacheEntry found=(CacheEntry)lookupIndex.get(key1,key2,key3,key4);

	  if (found==null) return null;
	  return get(found);
	}
    
    /**
     * Moves the found entry to the mru end unless it is already there; this keeps the least
     * recently read entry at lru for eviction.
     */
    private synchronized Object get(CacheEntry found) {
      hitCount++;
      if (found!=mru) {
        found.after.before=found.before;
        if (found==lru) lru=found.after;
        else found.before.after=found.after;
        found.after=null;
        found.before=mru;
        mru.after=found;
        found.hits++;
        mru=found;
      }
      return found.object;
    }
    
    /**
     * Sums the lengths of the values from lru to mru. Returns -1 as soon as any value is not a
     * byte array, and 0 when the cache is empty.
     */
    public synchronized int getSizeInByte() {
        int size=0;
        Object o;
        if(lru != null) {
            CacheEntry entry=lru;
            while(entry != null) {
                o=entry.object;
                if(o instanceof byte[]) size += ((byte[])o).length;
                else return -1;
                entry=entry.after;
            }
        }
        return size;
    }
    
    /**
     * Returns the value only if it was stored at or after time; an older entry is removed. The
     * lookup goes through get, so it counts as a request and moves the entry to mru before the
     * check.
     */
    public synchronized Object returnIfUpToDat(Object key1, long time) {
        Object value=get(key1);
        if(value == null) return null;
        
        CacheEntry found=(CacheEntry)lookupIndex.get(toMultiKey(key1));
        if(found.time>=time) return value;
        else remove(key1);
        return null;        
    }
    
    /**
     * Reads the index directly, so unlike the single-key form this neither counts a request nor
     * changes recency.
     */
    public synchronized Object returnIfUpToDat(Object key1, Object key2, long time) {
        CacheEntry found=(CacheEntry)lookupIndex.get(key1,key2);
        if (found==null) return null;
        if(found.time>=time) return found.getValue();
        else remove(key1, key2);
        return null;
    }
    
    
    public synchronized int getCurrentSize() {
        return size;
    }
    
    public synchronized int getCapacity() {
        return capacity;
    }
    
    public synchronized void setCapacity(int capacity){
        if(capacity<=0) 
          System.out.println("cache capacity must be >= 0");
        while(size>capacity) {    
          System.out.println("check remove because of multikey");   
          removeLru();
	    }
		this.capacity=capacity;
    }
    
    public synchronized boolean isFull(){
        return size==capacity;
    }
    
    public synchronized boolean isEmpty(){
        return size==0;
    }
    
    public synchronized double getFillRate() {
        return capacity==0? 1: (double)size/(double)capacity;
    }
    
    public synchronized double getHitRate() {
        // Before any request the rate is reported as 1. In main, three gets (d missing, then c
        // twice) give hitCount 2 and a rate of about 0.67.
        return requests==0? 1: (double)hitCount/(double)requests;
    }
    
    public synchronized void clear() {
        lookupIndex  = new MultiKeyMap();
        size         = 0;
        lru     	 = null;
        mru     	 = null;
    }
    
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Total Capacity:").append(capacity).append("\n");
        sb.append(" Actual size:      ").append(size).append("\n");
        sb.append(" Actual fill rate: ").append(getFillRate()).append("\n");
        sb.append(" Actual hit rate:  ").append(getHitRate());
        sb.append(" Cache cleanup thread:").append(isRunning()).append("\n");        
        sb.append(" ClearingInterval:").append(_clearingInterval).append("ms.\n");
        sb.append(" ObjectSurviveTime:").append(getSurviveTime()).append("ms. \n");
        return sb.toString();
    }
    
    public Iterator getKeyEntries() {
    	return lookupIndex.keySet().iterator();
    }
    /**
     * Returns the CacheEntry wrappers held in the index, not the cached values themselves.
     */
    public Object[] getKeyObjects() {
    	return lookupIndex.values().toArray();
    }
    
    public Set keySet() {
    	return lookupIndex.keySet();
    }
    
    public static void main(String args[]) throws Exception {
        // With capacity 4, adding d, e and f evicts a and b from the lru end. The final get then
        // moves c to mru, leaving d, e, f, c from oldest to newest.
        MRUMultiKeyMap cache = new MRUMultiKeyMap(4);
        System.out.println(cache);
        cache.put("a","Anton");
        cache.put("b","Bohnen");
        cache.put("c","Cache");
        System.out.println(cache);

        cache.get("d");
        cache.get("c");
        cache.put("d","Dieter");
        cache.put("e","Egon");
        cache.put("f","Frank");        
        cache.get("c");

        System.out.println(cache);
        cache.setPeriodicClear(true,2000,20,null);
    }
    

    
    /**
     * _running is read from the sweeper thread, hence volatile; _sweeping stays true while a
     * sweeper thread exists.
     */
    private volatile boolean _running=false;
    private boolean _sweeping=false;
    private int _clearingInterval=30000;
    private int _surviveTime=30000;
    
    public void setPeriodicClear(boolean removePeriodic, int interval, int surviveTime) {
      setPeriodicClear(removePeriodic,interval,surviveTime,null);
    } 
    
    
    /**
     * A non-positive interval or survive time leaves everything unchanged. If a sweeper already
     * exists, only its flag and settings are updated, and it picks them up on its next pass;
     * otherwise a new thread is started.
     */
    public synchronized void setPeriodicClear(boolean removePeriodic, int interval, int surviveTime, String threadName) {

        if (surviveTime<=0 || interval<=0) {
          return;
        }
        boolean wasRunning=_sweeping;
        _running=removePeriodic;
        _clearingInterval=interval;
        _surviveTime=surviveTime;
        if (wasRunning) {
          return;
        }
        _sweeping=true;
        Thread t = new Thread(this);
        if(threadName != null) { t.setName(threadName); } else { t.setName("MRU Periodic clear"); }
        t.start(); 
    } 
    public int getSlearingInterval() {
      return _clearingInterval;
    }
    
    public int getSurviveTime() {
      return _surviveTime;
    }

    public void stopPeriodicClear() {
      _running=false;
    } 
    
    public boolean isRunning() {
      return _running; 
    }
    
    public boolean contains(Object key) {
        // Goes through get, so it counts as a request and moves the entry to mru. It reports false
        // for a key stored with a null value.
        if(get(key)==null) {
          return false;
        } else {
          return true;
        }
    }
    
    /**
     * Runs on the sweeper thread. wait releases this object's monitor during the interval, so
     * other callers can use the cache between passes.
     */
    public synchronized void run() {
      while(isRunning()) {
        try {
        	wait(_clearingInterval);
          if (!isEmpty()) {
            if (_surviveTime==0) { clear(); continue;  }
            long now = System.currentTimeMillis();
            // Iterates over a snapshot array so that removing entries does not disturb the
            // iteration.
            Object[] entries=lookupIndex.entrySet().toArray();
            for(int e=0; e<entries.length; e++) {
              CacheEntry aEntry = (CacheEntry)((Map.Entry)entries[e]).getValue();
              long    duration = now - aEntry.getTime();
              int sTime = _surviveTime;
              // Example: with _surviveTime 30000, an entry put with surviveTime 5000 and stored
              // 6000 ms ago is removed. An entry with -1 stays until it is older than 30000 ms.
              if(aEntry.surviveTime != -1) {
                sTime = aEntry.surviveTime;
              }
              if(duration > sTime) { remove(aEntry); lookupIndex.remove(((Map.Entry)entries[e]).getKey()); }
            }
          }      
        } catch(Exception e) {
          // A failure in one pass is printed, and the loop continues with the next interval.
          System.out.println(e.toString()); 
        }
      }
      // Cleared once the loop ends, so a later setPeriodicClear starts a new thread.
      _sweeping=false;
    }


}
