package com.brirelin.core.util;

import java.io.UnsupportedEncodingException;

/**
 * a rolling array of bytes
 */
public class RollingByteArray {
	/** the array */
	private byte[] _theArray;

	/**
	 * the number of bytes currently held
	 */
	private int _currentSize;

	/**
	 * the position of the most recently pushed item (end of queue)
	 */
	private int _actPos;

	/**
	 * default maximum size of this array
	 */
	private static final int DEFAULT_MAX_CAPACITY = 1024;

	/**
	 * underflow exception
	 */
	@SuppressWarnings("serial")
	public class UnderflowException extends RuntimeException {

		/**
		 * constructor
		 * 
		 * @param message
		 *            <code>String</code>
		 */
		public UnderflowException(String message) {
			super(message);
		}
	}

	/**
	 * constructor
	 */
	public RollingByteArray() {
		_theArray = new byte[DEFAULT_MAX_CAPACITY];
		makeEmpty();
	}

	/**
	 * constructor
	 * 
	 * @param maxSize
	 *            <code>int</code>
	 */
	public RollingByteArray(int maxSize) {
		// maxSize must be at least 1. A negative size throws NegativeArraySizeException, and 0
		// makes every push fail with ArrayIndexOutOfBoundsException.
		_theArray = new byte[maxSize];
		makeEmpty();
	}

	/**
	 * clears the array
	 */
	public void clear() {
		// A new array of the same capacity discards the old bytes.
		_theArray = new byte[_theArray.length];
		makeEmpty();
	}
	
	/**
	 * test if this array is empty
	 * 
	 * @return <code>true</code> if no bytes are held
	 */
	public boolean empty() {
		return _currentSize == 0;
	}

	/**
	 * makes this array empty
	 */
	private void makeEmpty() {
		this._currentSize = 0;
		startPos = 0;
		// -1 means nothing is pushed yet, so the first push writes index 0.
		_actPos = -1;
	}

	/**
	 * pops the latest value within this array
	 * 
	 * @return a <code>byte</code>
	 */
	public byte pop() {
		if (empty()) {
			throw new UnderflowException("RollingStack pop");
		}

		// pop takes the newest byte, as on a stack, and leaves startPos unchanged.
		_currentSize--;

		byte returnValue = _theArray[_actPos];
		_actPos = decrement(_actPos);
		return returnValue;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		if (_currentSize <= 0) {
			return "";
		}
		// index of the oldest held byte, negative if the content wraps around
		int toEnd = _actPos - _currentSize + 1;
		// With capacity 10, _actPos 2 and size 5, toEnd is -2. The result is the bytes at indexes
		// 8 to 9 followed by 0 to 2. Bytes are decoded with the platform default charset.
		if (toEnd >= 0) {
			// everithing ok till end of array
			return new String(_theArray, toEnd, _currentSize);
		} else if (toEnd < 0) {
			// current position is before start position -> so reading starts at
			// the end of the array
			StringBuffer res = new StringBuffer();
			toEnd = toEnd * -1;
			res.append(new String(_theArray, _theArray.length - toEnd, toEnd));
			res.append(new String(_theArray, 0, _actPos + 1));
			return res.toString();
		}
		return new String(_theArray, startPos, _currentSize);
	}

	/**
	 * decement the given value
	 * 
	 * @param val
	 *            <code>int</code>
	 * @return <code>
	 *         int
	 *         </code>
	 */
	private int decrement(int val) {
		// Going below 0 wraps to the last index. Callers only use this when the array is not
		// empty.
		val = --val >= 0 ? val : _theArray.length - 1;
		return val;
	}

	/**
	 * main
	 * 
	 * @param args
	 */
	public static void main(String[] args) {

		
		// Capacity 10 and 9 pushed bytes, so nothing wraps. The last print shows 122344566, and
		// popping then gives 665443221.
		RollingByteArray q = new RollingByteArray(10);
		q.push("1");
		System.out.println(q.toString());		
		q.push("22");
		System.out.println(q.toString());		
		q.push("3");
		System.out.println(q.toString());		
		q.push("44");
		System.out.println(q.toString());
		q.push("5");
		System.out.println(q.toString());		
		q.push("66");
		System.out.println(q.toString());		
		StringBuffer sb = new StringBuffer();
		while (!q.empty()) {
			sb.append((char) q.pop());
		}
		System.out.println(sb.toString());		
	}

	/**
	 * peeks the current content.
	 */
	public byte peek() {
		if (empty()) {
			throw new UnderflowException("RollingStack peek");
		}
		// peek returns the newest byte without removing it.
		return _theArray[_actPos];
	}

	/**
	 * the current start position within the array. It moves on each time the
	 * write position wraps around to the beginning of the array.
	 *
	 */
	private int startPos;

	/**
	 * get the first element within the array
	 * @return a <code>byte</code> -> the first value within the current array 
	 */
	public byte first() {
		if (empty()) {
			throw new UnderflowException("RollingStack:first");
		}
		return _theArray[(_actPos - _currentSize + 1 + _theArray.length) % _theArray.length];
	}

	/**
	 * the current size of the array
	 * @return a <code>int</code> -> the current size of the array
	 */
	public int getCurrentSize() {
		return _currentSize;
	}

	/**
	 * push (add) a value to the array
	 * 
	 * @param value
	 *            <code>
	 *         byte
	 *         </code>
	 */
	public void push(byte value) {
		// the size grows until the array is full; afterwards the oldest value is overwritten
		if (_currentSize < _theArray.length) {
			// Once the size reaches the capacity it stays there, and each push overwrites the
			// oldest byte.
			_currentSize++;
		}
		_actPos = increment(_actPos);
		_theArray[_actPos] = value;
	}

	/**
	 * push all values from the given string to the array
	 * 
	 * @param val
	 *            <code>
	 *         String
	 *         </code>
	 */
	public void push(String val){
		// The bytes use the platform default charset.
		byte[] vals = val.getBytes();
		push(vals);
	}
	/**
	 * push all values from the given string to the array
	 * 
	 * @param val
	 *            <code>
	 *         String
	 *         </code>
	 * @throws UnsupportedEncodingException 
	 */
	public void push(String val, String charsetName) throws UnsupportedEncodingException{
		byte[] vals = val.getBytes(charsetName);
		push(vals);
	}

	/**
	 * push all values from the given <code>byte[]</code> to the array
	 * 
	 * @param vals
	 *            <code>
	 *         byte[]
	 *         </code>
	 */
	public void push(byte[] vals){
		for (int v = 0; v < vals.length; v++) {
			push(vals[v]);
		}
	}

	/**
	 * increment the given value
	 * 
	 * @param x
	 *            <code>int</code>
	 * @return <code>int</code>
	 */
	private int increment(int x) {
		x++;
		// When the write position wraps to 0, startPos moves one step, modulo the capacity.
		if (x == _theArray.length) {
			x = 0;
			startPos++;
			if (startPos == _theArray.length) {
				startPos = 0;
			}
		}
		return x;
	}
	
	/**
	 * <code>String</code> representing the current array state
	 * @return <code>String</code>
	 */
	public String getInfo(){
		return "currentPos: "+_actPos+" currentSize: "+_currentSize+" arraySize: "+_theArray.length;
	}
	
	
}
