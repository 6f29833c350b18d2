package com.brirelin.core.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * collects occurences of elements
 */
public class OccurenceCounter<K> extends HashMap<K, AtomicInteger> {
	/**
	 * While false, put(K) skips null keys and putIfAbsent rejects them.
	 */
	private boolean _nullAware = false;

	/**
	 * <p>
	 * Adds an entry to this <code>OccurenceCounter</code> instance
	 * </p>
	 * 
	 * @param key the key to put into this <code>OccurenceCounter</code>
	 */
	public void put(K key) {
		// A null key is skipped here, so putIfAbsent never throws when called from this method.
		if (_nullAware || key != null) {
			// The counter starts at 0 and is then incremented, so the first put of a key gives 1.
			putIfAbsent(key);
			get(key).incrementAndGet();
		}
	}

	/**
	 * <p>
	 * prints the content of this <code>OccurenceCounter</code> to the std out
	 * </p>
	 * 
	 */
	public void print() {		
		Iterator<K> it =  keySet().iterator();
		while (it.hasNext()) {
			K k = it.next();
			System.out.println(k+": "+get(k).get());
		}
	}
	
	/**
	 * <p>
	 * Adds an entry to this <code>OccurenceCounter</code> instance
	 * if there's no one yet
	 * </p>
	 * 
	 * @param key the key to put into this <code>OccurenceCounter</code>
	 * @throws NullPointerException if the given key is null, and this counter is not null aware 
	 */
	public void putIfAbsent(K key) {		
		if(!_nullAware && key == null){
			throw new NullPointerException();
		}
		if(!containsKey(key)){
			// An entry added only through this method keeps the count 0.
			put(key, new AtomicInteger(0));
		}
	}

	/**
	 * returns the entry with the maximum number of occurences
	 * @return K maximum occurence
	 */
	public K getMaxOccurence() {
		// The search starts at 0 and uses a strict greater-than, so an empty counter gives null.
		// Keys that only have count 0 also give null. On a tie the first key in HashMap iteration
		// order wins, and that order is unspecified.
		int max = 0;
		Iterator<K> it =  keySet().iterator();
		K maxKey = null;
		while (it.hasNext()) {
			K k = it.next();
			AtomicInteger currV = get(k);
			int curr = currV.get();
			if(curr>max){
				max = curr;
				maxKey = k;
			}
		}
		return maxKey;
	}

	/**
	 * returns the maximum number of occurences
	 * @return the maximum occurence count
	 */
	public int getMaxOccurenceCount() {
		int max = 0;
		Iterator<K> it =  keySet().iterator();
		while (it.hasNext()) {
			K k = it.next();
			AtomicInteger currV = get(k);
			int curr = currV.get();
			if(curr>max){
				max = curr;
			}
		}
		return max;
	}

	/**
	 * returns the minimum number of occurences
	 * @return the minimum occurence count, 0 if there are no entries
	 */
	public int getMinOccurenceCount() {
		int min = Integer.MAX_VALUE;
		Iterator<K> it =  keySet().iterator();
		// The flag tells an empty map apart from a real minimum, so an empty map returns 0 rather
		// than Integer.MAX_VALUE.
		boolean changed = false;
		while (it.hasNext()) {
			K k = it.next();
			AtomicInteger currV = get(k);
			int curr = currV.get();
			if(curr<min){
				min = curr;
				changed = true;
			}
		}
		return (changed)?min:0;
	}

	/**
	 * returns the entry with the minimum number of occurences
	 * @return K minimum occurence
	 */
	public K getMinOccurence() {
		// An empty counter returns null. On a tie the first key in iteration order wins.
		int max = Integer.MAX_VALUE;
		Iterator<K> it =  keySet().iterator();
		K maxKey = null;
		while (it.hasNext()) {
			K k = it.next();
			AtomicInteger currV = get(k);
			int curr = currV.get();
			if(curr<max){
				max = curr;
				maxKey = k;
			}
		}
		return maxKey;
	}

	/**
	 * returns a list of the entries with the minimum number of occurences
	 * @return K minimum occurences
	 */
	public List<K> getMinOccurences() {
		List<K> res = new ArrayList<K>();
		int max = Integer.MAX_VALUE;
		Iterator<K> it =  keySet().iterator();
		K maxKey = null;
		while (it.hasNext()) {
			K k = it.next();
			AtomicInteger currV = get(k);
			int curr = currV.get();
			// Equal counts are added to the list, and a lower count restarts it. An empty counter
			// gives an empty list.
			if(curr == max){
				res.add(k);
			}else if(curr<max){
				max = curr;
				maxKey = k;
				res.clear();
				res.add(k);
			}
		}
		return res	;
	}

	/**
	 * returns a list of the entries with the maximum number of occurences
	 * @return K maximum occurences
	 */
	public List<K> getMaxOccurences() {
		List<K> res = new ArrayList<K>();
		// Because the start value is 0, keys with count 0 are listed when no key has a higher
		// count.
		int max = 0;
		Iterator<K> it =  keySet().iterator();
		K maxKey = null;
		while (it.hasNext()) {
			K k = it.next();
			AtomicInteger currV = get(k);
			int curr = currV.get();

			if(curr == max){
				res.add(k);
			}else if(curr>max){
				max = curr;
				maxKey = k;
				res.clear();
				res.add(k);
			}
		}
		return res	;
	}

	/**
	 * sets whether null keys are counted
	 * @param aware
	 */
	public void setNULLAware(boolean aware) {
		_nullAware = aware;
	}

	/**
	 * returns whether null keys are counted
	 * @return <code>boolean</code>
	 */
	public boolean isNULLAware() {
		return _nullAware;
	}
	
	/**
	 * main
	 */
	public static void main(String[] args) {
		OccurenceCounter<String> counter = new OccurenceCounter<String>();
		counter.setNULLAware(true);
		counter.put("a");
		counter.put("a");
		counter.put("b");
		counter.put("c");
		counter.put(null);
		counter.put("d");
		counter.put(null);
		counter.put(null);
		counter.put(null);
		counter.put(null);
		counter.put(null);
		counter.put(null);
		counter.put(null);
		counter.put("d");
		counter.put("d");
		counter.put("e");
		counter.put("a");
		counter.put("a");
		// Counts are a=4, b=1, c=1, d=3, e=1 and null=8. So the maximum is null with 8, and the
		// minimum count is 1, shared by b, c and e.
		System.out.println(counter.getMaxOccurence());
		System.out.println(counter.getMaxOccurenceCount());
		System.out.println(counter.getMaxOccurences());
		System.out.println(counter.getMinOccurence());		
		System.out.println(counter.getMinOccurences());		
		System.out.println(counter.getMinOccurenceCount());		
	}
}
