package com.brirelin.core.util;

import com.brirelin.core.log.LogRegistry;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * <p>
 * handles application resources that are used in the frontend
 * </p>
 */
public class ResourceHandler {

	/**
	 * <p>
	 * the resources containing elements
	 * </p>
	 * 
	 */
	private static final Hashtable _resources = new Hashtable();

	/**
	 * <p>
	 * the instance
	 * </p>
	 * 
	 */
	private static final ResourceHandler _instance = new ResourceHandler();

	/**
	 * return the resource handler
	 * 
	 * @return ResourceHandler
	 */
	public synchronized static ResourceHandler getInstance() {
		// The instance and the resource table are both static, so every caller shares the same
		// resources.
		return _instance;
	}

	/**
	 * return all resources
	 * 
	 * @return Hashtable
	 */
	private Hashtable getResources() {
		return _resources;
	}

	/**
	 * removes the resource with the given id
	 * 
	 * @param key
	 *            <code>String</code>
	 */
	public void removeResource(String key) {
		if (key != null) {
			getResources().remove(key);
		}
	}

	/**
	 * return the resources as wrappers
	 * 
	 * @see {@link ResourceWrapper}
	 * @return Enumeration
	 */
	public Enumeration getResourceWrappers() {
		return getResources().elements();
	}

	/**
	 * return the resources of the given type as wrappers
	 * 
	 * @param type
	 *            <code>String</code>
	 * @see {@link ResourceWrapper}
	 * @return Enumeration
	 */
	public Enumeration getResourceWrappers(String type) {
		Enumeration wraps = getResources().elements();
		// Matches are copied into a Vector, so the returned enumeration does not change when the
		// table changes later.
		Vector found = new Vector();
		while (wraps.hasMoreElements()) {
			ResourceWrapper element = (ResourceWrapper) wraps.nextElement();
			if (element.getType().equals(type)) {
				found.add(element);
			}
		}
		return found.elements();
	}

	/**
	 * removes all resources
	 * 
	 */
	public void releaseResources() {
		getResources().clear();
	}

	/**
	 * removes the resources of the given type
	 * 
	 * @param type
	 *            <code>String</code>
	 */
	public void releaseResources(String type) {
		// The ids are collected first and removed afterwards, so the table is not changed while it
		// is being enumerated.
		Vector result = new Vector();
		Enumeration entries = getResources().elements();
		while (entries.hasMoreElements()) {
			ResourceWrapper element = (ResourceWrapper) entries.nextElement();
			if (element.getType().equals(type)) {
				// Removal is by wrapper id; putResource uses the same string as both the table key
				// and the id.
				result.add(element.getId());
			}
		}
		for (int r = 0; r < result.size(); r++) {
			getResources().remove(result.get(r));
		}
	}

	/**
	 * removes all resources that are flagged as internalized
	 * 
	 */
	public void releaseInternalizedResources() {
		Vector result = new Vector();
		// Removing from the table while this iterator is open would throw
		// ConcurrentModificationException, so the keys are collected first.
		Iterator entries = this.getResources().entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry element = (Map.Entry) entries.next();
			Object key = element.getKey();
			ResourceWrapper value = (ResourceWrapper) element.getValue();
			if (value.isInternalized()) {
				result.add(key);
			}
		}
		for (int r = 0; r < result.size(); r++) {
			getResources().remove(result.get(r));
		}
	}

	/**
	 * removes all resources of the given type that are flagged as internalized
	 * 
	 */
	public void releaseInternalizedResources(String type) {
		Vector result = new Vector();
		Iterator entries = this.getResources().entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry element = (Map.Entry) entries.next();
			Object key = element.getKey();
			ResourceWrapper value = (ResourceWrapper) element.getValue();
			if (value.isInternalized() && value.getType().equals(type)) {
				result.add(key);
			}
		}
		for (int r = 0; r < result.size(); r++) {
			getResources().remove(result.get(r));
		}
	}

	/**
	 * adds the given resource element as an image icon
	 * 
	 * @param key
	 *            <code>String</code>
	 * @param type
	 *            <code>String</code>
	 * @param value
	 *            <code>byte[]</code>
	 * @param internalized <code>boolean</code>
	 */
	public void putResource(String key, String type, byte[] value,
			boolean internalized) {
		// The bytes are decoded as an image, and any entry with the same key is replaced.
		// Hashtable throws NullPointerException for a null key.
		ImageIcon newIcon = new ImageIcon(value);
		this.getResources().put(key,
				new ResourceWrapper(key, newIcon, type, internalized));
	}

    /**
     * The icon is drawn into an ARGB image and encoded in the given ImageIO format name, for
     * example "png". An icon that has not loaded reports a size of -1, and BufferedImage rejects
     * that. If no writer exists for the format, or an IOException is logged, the returned array
     * may be empty.
     */
    public static byte[] createByteArray(ImageIcon icon,String type){
		BufferedImage bi = new BufferedImage(icon.getIconWidth(), icon
				.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = bi.createGraphics();
		g2.drawImage(icon.getImage(), 0, 0,null);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ImageIO.write(bi, type, baos);
		} catch (IOException e) {
			LogRegistry.getInstance().error(ResourceHandler.class, e);
		}
		return baos.toByteArray();
    }
}
