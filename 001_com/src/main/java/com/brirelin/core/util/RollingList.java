/*
 * Keeps a bounded list of objects plus a cursor for stepping forward and backward through them.
 * add drops the oldest entries once capacity is reached and shifts the cursor down with them,
 * while append raises capacity instead. The cursor starts at -1, before the first item. rollingGet
 * makes getNext and getPrevious wrap around the ends, and addEmpty makes getNext return a
 * placeholder after the last item.
 */
package com.brirelin.core.util;

import java.util.ArrayList;
import java.util.List;

/**
 * a rolling list of objects with a limited capacity
 * 
 * this list is not synchronized
 */
public class RollingList {

	/**
	 * the items
	 *
	 */
	private final List items = new ArrayList();

	/**
	 * the maximum number of items
	 */
	private int capacity;

	/**
	 * the position
	 */
	private int position = -1;
	
	/**
	 * Only the (cap, empty) constructor sets this to true.
	 */
	private boolean addEmpty;
	
	private Object empty;

	private boolean rollingGet = false;
	/**
	 * @param cap
	 */
	public RollingList(final int cap) {
		this.capacity = cap;
		this.addEmpty = false;
	}
	
	/**
	 * @param cap
	 */
	public RollingList(final int cap, boolean rolingGet) {
		this.capacity = cap;
		this.addEmpty = false;
		this.rollingGet = rolingGet;
	}

	public RollingList(List rolingItems, boolean rolingGet) {
		this.items.addAll(rolingItems);
		// Capacity equals the initial item count, so each later add drops one old item.
		this.capacity = this.items.size();
		this.addEmpty = false;
		this.rollingGet = rolingGet;
	}

	public RollingList(Object[] rolingItems, boolean rolingGet) {
		for (int r = 0; r < rolingItems.length; r++) {
			this.items.add(rolingItems[r]);
		}
		this.capacity = this.items.size();
		this.addEmpty = false;
		this.rollingGet = rolingGet;
	}

	/**
	 * @param cap
	 */
	public RollingList(final int cap,final Object empty) {
		this.capacity = cap;
		this.addEmpty = true;
		this.empty = empty;
	}

	public boolean remove(final Object o) {
		return items.remove(o);
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public Object get(final int index) {
		return this.items.get(index);
	}

	public Object getCurrent() {
		// A cursor before the start moves to the first item.
		if(this.position==-1){
			this.position = 0;
		}
		return this.items.get(position);
	}

	public boolean contains(final Object o) {
		return items.contains(o);
	}

	public void clear() {
		this.items.clear();
		this.position = -1;
	}

	/**
	 * adds the given item, dropping the oldest items if the capacity is exceeded
	 */
	public boolean add(final Object e) {
		// With capacity 3 and items [a,b,c], add(d) removes a and lowers the position by one,
		// giving [b,c,d].
		while (this.items.size() > (this.capacity - 1)) {
			this.items.remove(0);
			this.position--;
		}
		return this.items.add(e);
	}

	public void append(final Object e) {
		this.capacity += 1;
		this.items.add(e);
	}

	public void append(int pos,final Object e) {
		this.capacity += 1;
		this.items.add(pos, e);
	}
	
	
	
	
	// <-- Iteration functions
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
	public boolean hasNext(){
		// With addEmpty, this stays true while the cursor is inside the list, so one placeholder
		// can follow the last item.
		return (this.items.size()>(this.position+1)||this.items.size()>(this.position)&& this.addEmpty);
	}

	public Object getNext(){
		// With 3 items the cursor reads 0,1,2 and then resets to -1, so the next read returns the
		// first item again.
		if(this.rollingGet && (position+1)>=this.items.size()){
			this.position = -1;
		}
		// The cursor moves one past the last index, which makes hasNext false afterwards.
		if(this.items.size()<=(this.position+1)&&this.addEmpty){
			this.position = this.position+1;
			return this.empty;
		}
		return this.get(++this.position);
	}

	public boolean hasPrevious(){
		return (0<this.position);
	}

	public Object getPrevious(){
		if(this.rollingGet && (position-1)<0){
			// Setting the cursor to size lets the pre-decrement below read the last item.
			this.position = this.items.size();
		}
		return this.get(--this.position);
	}

	public void seekToEnd(){
		this.position = this.items.size();
	}

	public void seekToStart(){
		this.position = -1;
	}

	public void seekTo(Object o){
		if(o!=null){
			// Only the first equal item is selected; if none matches, the cursor is unchanged.
			for (int i = 0; i < this.items.size(); i++) {
				if(o!=null&&o.equals(this.items.get(i))){
					this.position = i;
					break;
				}
			}
		}
	}

	public List getList(){
		// Returns a copy, so changes to it do not touch this list.
		return new ArrayList(this.items);
	}
	// Iteration functions -->

	public static void main(String[] args){
		RollingList rlist = new RollingList(6, true);
		rlist.add("1");
		rlist.add("2");
		rlist.add("3");
		rlist.add("4");
		rlist.add("5");
		rlist.add("6");
		for (int i = 0; i < 32; i++) {
			System.out.println(rlist.getNext());
		}
	}

	public void rollingGet(boolean rollingGet) {
		this.rollingGet = rollingGet;
	}
}
