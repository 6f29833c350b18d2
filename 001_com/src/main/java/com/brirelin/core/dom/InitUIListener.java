package com.brirelin.core.dom;

/**
 * Either callback may throw DocumentCreationException to the code that calls it.
 */
public interface InitUIListener {

	/**
	 * Called with the XUI document before it is applied to the document.
	 */
	void preloadXUI(Document uiDoc, Document dom);

	void initUISpecificationStart(Document mainDOM, Document uiDOM, boolean loadCancelled, boolean isPersistent) throws DocumentCreationException;

	void initUISpecificationEnd(Document mainDOM, Document uiDOM, boolean loadCancelled, boolean isPersistent) throws DocumentCreationException;

}
