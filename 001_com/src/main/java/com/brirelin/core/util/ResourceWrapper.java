package com.brirelin.core.util;

/**
 * resource wrapper class
 */
public class ResourceWrapper {

	/**
	 * the resource id
	 */
	private String _id;
	
	/**
	 * the content type
	 */
	private String _type;	

	/**
	 * the content
	 */
	private Object _content;

	/**
	 * the content size
	 */
	private int _contentSize = -1;

	/**
	 * is the resource flagged as internalized
	 */

	private boolean _internalized;

	/**
	 * constructor
	 * 
	 * @param id
	 *            <code>String</code>
	 * @param content
	 *            <code>Object</code>
	 */
	public ResourceWrapper(String id, Object content, boolean internalized) {
		// The type stays null with this constructor, and the content size stays -1.
		_id = id;
		_content = content;
		_internalized = internalized;
	}

	/**
	 * constructor
	 * 
	 * @param id
	 *            <code>String</code>
	 * @param content
	 *            <code>Object</code>
	 */
	public ResourceWrapper(String id, Object content, String type, boolean internalized) {
		// putResource passes an ImageIcon, which selects this constructor, so the content size
		// stays -1.
		_id = id;
		_content = content;
		_internalized = internalized;
		_type = type;
	}

	/**
	 * constructor
	 * 
	 * @param id
	 *            <code>String</code>
	 * @param content
	 *            <code>byte[]</code>
	 */
	public ResourceWrapper(String id, byte[] content, String type, boolean internalized) {
		_id = id;
		_content = content;
		_internalized = internalized;
		_type = type;
		// A null array gives size 0, which stays distinct from -1, meaning not set.
		this.setContentSize(content!=null?content.length:0);
	}

	/**
	 * returns the resource id
	 * 
	 * @return the resource id
	 */
	public String getId() {
		return _id;
	}

	/**
	 * returns the content
	 * 
	 * @return the content
	 */
	public Object getContent() {
		return _content;
	}

	/**
	 * The value is stored as a String, and callers compare it with equals.
	 */
	public Object getType() {
		return _type;
	}

	public boolean isInternalized() {
		return _internalized;
	}

	/**
	 * @return the _contentSize
	 */
	public int getContentSize() {
		return _contentSize;
	}

	/**
	 * @param size the _contentSize to set
	 */
	public void setContentSize(int size) {
		_contentSize = size;
	}

}
