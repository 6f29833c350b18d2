/*
 * Builds an HTML a tag. The four-argument constructors create the tag, optionally inside a
 * container, then apply image, text, title and href, skipping any that are null. The setters
 * return this so calls can be chained. setAnchor and getAnchor read and write the href attribute.
 */
package com.brirelin.objectivehtml.htmlwidget;

public class HtmlAnchorWidget extends HtmlTag
{

	public HtmlAnchorWidget()
	{
		super("a");
	}

	/**
	 * @param container
	 */
	public HtmlAnchorWidget(HtmlContainerWidget container)
	{
		super(container, "a");
	}

	/**
	 * @param image
	 * @param text
	 * @param title
	 * @param href
	 */
	public HtmlAnchorWidget(HTMLImage image, String text, String title, String href)
	{
		this();
		initialize(image, text, title, href);
	}

	/**
	 * @param container
	 * @param image
	 * @param text
	 * @param title
	 * @param href
	 */
	public HtmlAnchorWidget(HtmlContainerWidget container, HTMLImage image, String text, String title, String href)
	{
		this(container);
		initialize(image, text, title, href);
	}

	private void initialize(HTMLImage image, String text, String title, String href)
	{
		if (image != null)
		{
			setImage(image);
		}

		if (text != null)
		{
			// Uses the two-argument setText overload of the superclass, not the public
			// one-argument setText below.
			setText(text, true);
		}

		if (title != null)
		{
			setTitle(title);
		}

		if (href != null)
		{
			setAnchor(href);
		}
	}

	/**
	 * @param sText
	 */
	public HtmlAnchorWidget setText(String sText)
	{
		super.setText(sText);
		return this;
	}

	/**
	 * @param image
	 */
	public HtmlAnchorWidget setImage(HTMLImage image)
	{
		// Each call appends one more child and does not replace an earlier image.
		appendChild(image);
		return this;
	}

	/**
	 * @param anchor
	 */
	public HtmlAnchorWidget setAnchor(String anchor)
	{
		setAttribute("href", anchor);
		return this;
	}

	/**
	 * @param anchor
	 */
	public HtmlAnchorWidget setTarget(String anchor)
	{
		// The value goes into the target attribute, such as "_blank", whatever the parameter is
		// called.
		setAttribute("target", anchor);
		return this;
	}

	public String getTarget()
	{
		return getAttribute("target");
	}
	
	public String getAnchor()
	{
		return getAttribute("href");
	}

	/**
	 * @param title
	 */
	public HtmlAnchorWidget setTitle(String title)
	{
		super.setTitle(title);
		return this;
	}
}
