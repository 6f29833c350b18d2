package com.brirelin.core.ui;

import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.stringSearch.StringCutter;

/**
 * Implements default behavior when using the jgoodies-formlayout framework.
 * (singleton)
 */
public class FormlayoutDefaults implements LayoutConstants {

	/**
	 * *singleton instance
	 */
	private static final FormlayoutDefaults _instance = new FormlayoutDefaults();

	/**
	 * Used when the row defaults property gives no size.
	 */
	private double _defRowHeight = 22;

	/**
	 * Below 1 and not FILL or PREFERRED, so the converter passes it on as the decimal "0.2".
	 */
	private double _defColWidth = 0.20;

	private String _defRowHorizAlgin;

	private String _defRowVertAlgin;

	private String _defColHorizAlgin;

	private String _defColVertAlgin;

	private String _defHeaderVertAlgin;

	private String _defHeaderHorizAlgin;
	
	private String _defSepClassicVertAlgin;

	private String _defSepClassicHorizAlgin;
	
	private String _defSepModernVertAlgin;

	private String _defSepModernHorizAlgin;

	public static final int XUIEDITOR_VISUAL_HEIGHT_OFFSET = 18;
	
	public final static String TABLE_LAYOUT_ALIGN_WIDGET = "tableLayoutAlignWidget";
	
	/**
	 * Runs init once, when the class is loaded. Later property changes take effect only by calling
	 * init again.
	 */
	private FormlayoutDefaults() {
		this.init();
	}

	/**
	 * returns the singleton instance
	 */
	public synchronized static FormlayoutDefaults getInstance() {
		return _instance;
	}

	/**
	 * Sizes are replaced only when the property supplies one. Alignments stay null when absent, so
	 * the getters return their fallback values.
	 */
	public void init() {
		String[] defaults = FormlayoutDefaults.convertXUIRowColTableDefToFormTableDef(BrireLinProperties.getInstance()
				.getXuiEditorFormLayoutRowDefaults());

		this._defRowHeight = parseSize(defaults[0], this._defRowHeight);

		this._defRowHorizAlgin = defaults[1]; // remains NULL if not set

		this._defRowVertAlgin = defaults[2]; // remains NULL if not set

		defaults = FormlayoutDefaults.convertXUIRowColTableDefToFormTableDef(BrireLinProperties.getInstance()
				.getXuiEditorFormLayoutColDefaults());

		this._defColWidth = parseSize(defaults[0], this._defColWidth);

		this._defColHorizAlgin = defaults[1]; // remains NULL if not set

		this._defColVertAlgin = defaults[2]; // remains NULL if not set

		// The header and separator properties are stored as vertical alignments exactly as given,
		// without conversion.
		this._defHeaderVertAlgin = BrireLinProperties.getInstance()
				.getXuiEditorFormLayoutHeaderDefaults();

		this._defSepClassicVertAlgin = BrireLinProperties.getInstance().
				getXuiEditorFormLayoutSepClassicDefaults();
		
		this._defSepModernVertAlgin = BrireLinProperties.getInstance().
				getXuiEditorFormLayoutSepModernDefaults();
	
	}

	/**
	 * Turns a converted size back into a number, keeping the fallback when no size is given.
	 */
	private static double parseSize(String size, double fallback) {
		if (size == null)
			return fallback;
		if (size.equals(LayoutConstants.CONSTRAINT_FILL))
			return FormlayoutDefaults.FILL;
		if (size.equals(LayoutConstants.CONSTRAINT_PREF))
			return FormlayoutDefaults.PREFERRED;
		return Double.parseDouble(size);
	}

	public double getDefaultRowHeight() {
		return this._defRowHeight;
	}

	public double getDefaultColWidth() {
		return this._defColWidth;
	}

	public String getDefaultRowHeightAsString() {
		return String.valueOf(this.getDefaultRowHeight());
	}

	public String getDefaultColWidthAsString() {
		return String.valueOf(this.getDefaultColWidth());
	}
	

	public String getDefaultRowHorizontalAlignment() {
		return this._defRowHorizAlgin == null ? LayoutConstants.CONSTRAINT_FILL
				: this._defRowHorizAlgin;
	}

	public String getDefaultRowVerticalAlignment() {
		return this._defRowVertAlgin == null ? LayoutConstants.CONSTRAINT_CENTER
				: this._defRowVertAlgin;

	}

	public String getDefaultColHorizontalAlignment() {
		return this._defColHorizAlgin == null ? LayoutConstants.CONSTRAINT_FILL
				: this._defColHorizAlgin;
	}

	public String getDefaultColVerticalAlignment() {
		return this._defColVertAlgin == null ? LayoutConstants.CONSTRAINT_CENTER
				: this._defColVertAlgin;

	}

	public String getDefaultHeaderHorizontalAlignment() {
		return this._defHeaderHorizAlgin == null ? LayoutConstants.JGOODIES_FILL
				: this._defHeaderHorizAlgin;
	}

	public String getDefaultHeaderVerticalAlignment() {
		return this._defHeaderVertAlgin == null ? LayoutConstants.CONSTRAINT_BOTTOM
				: this._defHeaderVertAlgin;

	}

	public String getDefaultSepClassicHorizontalAlignment() {
		return this._defSepClassicHorizAlgin == null ? LayoutConstants.JGOODIES_FILL
				: this._defSepClassicHorizAlgin;
	}

	public String getDefaultSepClassicVerticalAlignment() {
		return this._defSepClassicVertAlgin == null ? LayoutConstants.CONSTRAINT_BOTTOM
				: this._defSepClassicVertAlgin;

	}

	public String getDefaultSepModernHorizontalAlignment() {
		return this._defSepModernHorizAlgin == null ? LayoutConstants.JGOODIES_FILL
				: this._defSepModernHorizAlgin;
	}

	public String getDefaultSepModernVerticalAlignment() {
		return this._defSepModernVertAlgin == null ? LayoutConstants.CONSTRAINT_BOTTOM
				: this._defSepModernVertAlgin;

	}


	/**
	 * Translates an internal brirelin tablelayout row/col definition to a
	 * formlayout definition.
	 * 
	 * @param modelValue
	 *            the table layout definition like "Size,H-Allign,V-Allign"
	 * @return an array of three <code>null</code> entries if modelValue was
	 *         <code>null</code>, else width/height, horizontal alignment,
	 *         vertical alignment
	 */
	public static String[] convertXUIRowColTableDefToFormTableDef(
			String modelValue) {

		// Always three entries, and each one stays null when its part is unset or modelValue is
		// null.
		String[] formLayoutConstraints = new String[3];

		if (modelValue != null) {
			// run it for the length of the model
			StringCutter st = new StringCutter(modelValue,
					LayoutConstants.KOMMA_STRING,
					LayoutConstants.KOMMA_STRING, true);
			double width = 0;
			String hAlign = "";
			String vAlign = "";

			// tokens alternate with the returned separators
			String aToken1 = (String) st.nextElement();
			// The cutter also returns the separators, so every second element is skipped. For
			// example, "22,F,C" yields "22", ",", "F", ",", "C".
			st.nextElement();
			String aToken2 = (String) st.nextElement();
			st.nextElement();
			String aToken3 = (String) st.nextElement();

			// set width
			if (aToken1 != null && !aToken1.equals("")) {
				// A non-numeric size throws a NumberFormatException.
				width = Double.parseDouble(aToken1.trim());
			} else
				width = Double.NaN;

			// set horizontalAllignment
			if (aToken2 != null && !aToken2.equals(""))
				hAlign = aToken2.trim();
			else
				hAlign = null;

			// set verticalAllignment
			if (aToken3 != null && !aToken3.equals(""))
				vAlign = aToken3.trim();
			else
				vAlign = null;

			String widthAsString = null;

			// FILL (-1) becomes "F" and PREFERRED (-2) becomes "PREF". Other values below 1 keep
			// their decimals, for example 0.2 gives "0.2". Values of 1 and above are truncated,
			// for example 22.7 gives "22".
			if (Double.isNaN(width))
				// width not set
				widthAsString = null;
			else if (width < 1) {
				if (width == FormlayoutDefaults.PREFERRED)
					widthAsString = LayoutConstants.CONSTRAINT_PREF;
				else if (width == FormlayoutDefaults.FILL)
					widthAsString = LayoutConstants.CONSTRAINT_FILL;
				else
					widthAsString = String.valueOf(width);
			} else {
				// int:
				widthAsString = String.valueOf((int) width);
			}

			formLayoutConstraints[0] = widthAsString;
			formLayoutConstraints[1] = hAlign;
			formLayoutConstraints[2] = vAlign;
		}

		return formLayoutConstraints;
	}

	/**
	 * If <code>String[] modelValue</code> contains null or empty Constraints
	 * defaults from {@link FormlayoutDefaults} will be set:
	 * 
	 * @return the built internal representation of the FormLayout
	 */
	public static String[] buildRowDefsRespectingDefaults(String modelValue) {
		// Each empty entry takes the row default, so a null model gives {"22.0", "F", "C"}. The
		// default height comes back as "22.0", not the converter's "22".
		String[] converted = FormlayoutDefaults.convertXUIRowColTableDefToFormTableDef(modelValue);

		// evtl. defaults setzen
		// 1. Width
		if (converted[0] == null || converted[0].equals(""))
			converted[0] = FormlayoutDefaults.getInstance()
					.getDefaultRowHeightAsString();

		// 2. Horizontal Allignment
		if (converted[1] == null || converted[1].equals(""))
			converted[1] = FormlayoutDefaults.getInstance()
					.getDefaultRowHorizontalAlignment();

		// 3. Vertical Allignment
		if (converted[2] == null || converted[2].equals(""))
			converted[2] = FormlayoutDefaults.getInstance()
					.getDefaultRowVerticalAlignment();

		return converted;
	}

	/**
	 * If <code>String[] modelValue</code> contains null or empty Constraints
	 * defaults from {@link FormlayoutDefaults} will be set:
	 * 
	 * @return the built internal representation of the FormLayout
	 */
	public static String[] buildColDefsRespectingDefaults(String modelValue) {
		// Each empty entry takes the column default, so a null model gives {"0.2", "F", "C"}.
		String[] converted = FormlayoutDefaults.convertXUIRowColTableDefToFormTableDef(modelValue);
		// evtl. defaults setzen
		// 1. Width
		if (converted[0] == null || converted[0].equals(""))
			converted[0] = FormlayoutDefaults.getInstance()
					.getDefaultColWidthAsString();

		// 2. Horizontal Allignment
		if (converted[1] == null || converted[1].equals(""))
			converted[1] = FormlayoutDefaults.getInstance()
					.getDefaultColHorizontalAlignment();

		// 3. Vertical Allignment
		if (converted[2] == null || converted[2].equals(""))
			converted[2] = FormlayoutDefaults.getInstance()
					.getDefaultColVerticalAlignment();

		return converted;
	}

	/**
	 * converts a given table layout allignment parameter
	 */
	public static String convertTLAlign2FLAlign(String tableLayoutAlign) {
		// Maps the single-letter codes case-insensitively. Anything else gives "default", the same
		// text as JGOODIES_DEFAULT. A null argument throws a NullPointerException.
		if (tableLayoutAlign.equalsIgnoreCase("L")) {
			return JGOODIES_LEFT;

		} else if (tableLayoutAlign.equalsIgnoreCase("R")) {
			return JGOODIES_RIGHT;

		} else if (tableLayoutAlign.equalsIgnoreCase("C")) {
			return JGOODIES_CENTER;

		} else if (tableLayoutAlign.equalsIgnoreCase("T")) {
			return JGOODIES_TOP;

		} else if (tableLayoutAlign.equalsIgnoreCase("B")) {
			return JGOODIES_BOTTOM;

		} else if (tableLayoutAlign.equalsIgnoreCase("F")) {
			return JGOODIES_FILL;

		} else {
			return "default";
		}
	}

}
