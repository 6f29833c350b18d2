package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidControlNameException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

/**
 * HtmlImageButton class. This class is used to represent a &lt;Input type=image&gt; 
 * HTML tag.
 */
public class HtmlImageButton extends HtmlPushButton {

	/** Button type - <code>image</code>. */
	public static final String	IMAGE	= "image";

	/**
	 * Constructor.
	 * @param objParent The parent container widget to which this new 
	 * HTML Image Button will be added. 
	 * @param sName The name of the Html Image Button. Cannot be 
	 * <code>null</code>.
	 */
	public HtmlImageButton(HtmlContainerWidget objParent, String sName) throws InvalidControlNameException,
	        InvalidParentWidgetException, InvalidChildWidgetException {
		// Passes "image" as the type, and name validation is not skipped.
		super(objParent, sName, HtmlImageButton.IMAGE, false);

	}

	/**
	 * Set the source for this image.
	 * @param src The source (URL) for the image.
	 */
	public void setSrc(String src) {
		// The source is kept as an ordinary attribute with no check on its form.
		setAttribute("src", src);
	}

	/**
	 * Returns the source for this image.
	 * @return The source for the image or <code>null</code> if none has been set.
	 */
	public String getSrc() {
		return getAttribute("src");
	}

	/**
	 * Sets the height of an image
	 * @param sHeight The height of this image
	 */
	public void setHeight(String sHeight) {
			// Height and width are kept as strings, with no numeric check here.
			super.setAttribute("height", sHeight);
	}

	/**
	* Returns the height of an image
	* @return The height of an image
	*/
	public String getHeight() {
			return getAttribute("height");
	}

	/**
	 * Sets the width of an image
	 * @param sWidth The width of this image
	 */
	public void setWidth(String sWidth) {
			super.setAttribute("width", sWidth);
	}

	/**
	* Returns the width of an image
	* @return The width of an image
	*/
	public String getWidth() {
			return getAttribute("width");
	}

}
