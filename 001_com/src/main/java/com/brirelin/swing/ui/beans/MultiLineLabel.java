package com.brirelin.swing.ui.beans;

import com.brirelin.swing.ui.tools.GUITools;
import com.brirelin.swing.ui.tools.HRefMouseAdapter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JTextArea;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.text.Document;

/**
 * A label based on a <code>JTextArea</code> that supports multiple lines and drawing a line below the label between the label and the input element.
 */
public class MultiLineLabel extends JTextArea
{
	/**
	 * Extra height in pixels added to the preferred size, which leaves room for the underline
	 * below the text.
	 */
	private final int INDENT_BETWEEN_LETTER_AND_UNDERLINE = 3;
	private boolean _useUnderline = false;
	private String _text = null;

	/**
	 * Look-and-feel defaults captured once, when the instance is created.
	 */
	private UIDefaults defaults = UIManager.getLookAndFeelDefaults();

	private HRefMouseAdapter _mouseAdapter;

	/**
	 * Constructor for a JTextArea
	 */
	public MultiLineLabel()
	{
		super();
	}

	public MultiLineLabel(int rows, int columns)
	{
		super(rows, columns);
	}

	public MultiLineLabel(String text)
	{
		this(text, false);
	}

	public MultiLineLabel(String text, int rows, int columns)
	{
		super(text, rows, columns);
	}

	public MultiLineLabel(Document doc)
	{
		super(doc);
	}

	public MultiLineLabel(Document doc, String text, int rows, int columns)
	{
		super(doc, text, rows, columns);
	}

	/**
	 * Constructor for a JTextArea
	 * @param text
	 * @param useUnderline
	 */
	public MultiLineLabel(String text, boolean useUnderline)
	{
		// Only this constructor and the text-only one run init; the other constructors produce a
		// plain JTextArea without label styling.
		super();
		_text = text;
		_useUnderline = useUnderline;
		init();
	}

	/**
	 * Initializes the visual characteristic of the instance.
	 */
	private void init()
	{
		// Disabled and non-editable so it acts as a label; the disabled text colour set below
		// keeps the text in the normal label colour instead of greyed out.
		setEnabled(false);
		setEditable(false);

		// makes the component transparent
		setOpaque(false);
		setFocusable(false);

		setText(_text);

		setLineWrap(true);
		setWrapStyleWord(true);
		setBackground(defaults.getColor("Label.background"));
		setFont(UIManager.getFont("Label.font"));
		setDisabledTextColor(UIManager.getColor("Label.foreground"));

		// Only text starting with "http:" or "https:" becomes clickable; release() removes the
		// listener.
		if (_text != null && (_text.startsWith("http:") || _text.startsWith("https:"))) {
			_mouseAdapter = new HRefMouseAdapter(this, _text);
			addMouseListener(_mouseAdapter);
		}
	}

	/**
	 * Sets the preferred size.
	 * @param preferredSize the preferred with and height.
	 */
	public void setPreferredSize(Dimension preferredSize)
	{
		super.setPreferredSize(preferredSize);
	}

	/**
	 * Calculates the preferred size and updates it with additional pixels for the underline.
	 * @see java.awt.Component#getPreferredSize() 
	 */
	public Dimension getPreferredSize()
	{
		Dimension pDim = super.getPreferredSize();
		// For example, a preferred height of 16 becomes 19.
		pDim.setSize(pDim.width, pDim.height + INDENT_BETWEEN_LETTER_AND_UNDERLINE);
		return pDim;
	}
	/*
	 * (non-Javadoc)
	 * @see java.awt.Component#getSize()
	 */
	public Dimension getSize()
	{
		return super.getSize();
	}
	/**
	 * Checks if the underline is needed.
	 * @return true - if an underline is expected
	 */
	private boolean useSeparator()
	{
		return _useUnderline;
	}

	/**
	 * Paints the underline in the appropriate colours. 
	 * @see java.awt.Container#paint(java.awt.Graphics)
	 */
	public void paint(Graphics g)
	{
		super.paint(g);
		// for a single line label (standard behaviour) the border is painted below the label
		if (useSeparator()) {
			// The gradient runs from the darkened label background to the background itself,
			// falling back to light grey and white. It is drawn at the unpadded preferred height,
			// inside the 3 px pad, and ends 10 px before the right edge.
			Color endColor = defaults.getColor("Label.background");
			Color startColor = null;
			if (endColor != null) {
				startColor = endColor.darker();
			}
			else {
				startColor = Color.LIGHT_GRAY;
				endColor = Color.WHITE;
			}

			GUITools.drawHorizontalGradient(
				g,
				startColor,
				endColor,
				0,
				(int) super.getPreferredSize().getHeight(),
				(int) (super.getPreferredSize().getWidth() - 10),
				1);
		}
	}

	public void release()
	{
		if(_mouseAdapter!=null){
			removeMouseListener(_mouseAdapter);
		}
	}
}
