package com.brirelin.core.xui;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.formatter.DefaultValueFormatter;
import com.brirelin.core.formatter.ValueFormatter;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ISubTypeSelector;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.util.BooleanUtil;
import com.brirelin.core.util.IntroSpectionHelper;
import com.brirelin.core.util.BrireLinDateTools;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.LicenseChecker;
import com.brirelin.core.util.ObjectConstructorSet;
import com.brirelin.core.util.StringUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * This class is a JAX FRONT internal class.<br>
 * <br>
 * The GlobalDefinition-type provides a more efficient and safe access to the
 * global definition of a Jax Front document.
 * 
 */

public final class GlobalDefinition extends AbstractXUIElement implements XUIElementPaths {

	// ///////////////////////////////////////////////////////////////////////////////////////////
	//
	// constants
	//
	// ///////////////////////////////////////////////////////////////////////////////////////////

	public static final String INITIAL_PROPERTY_LOCALE = "Locale";

	public static final String INITIAL_PROPERTY_TIME_FORMAT = "TimeFormat";

	public static final String INITIAL_PROPERTY_IS_RUNNIG_IN_XUIEDITOR = "IsRunnigInXUIEditor";

	public static final String INITIAL_PROPERTY_DATE_TIME_FORMAT = "DateTimeFormat";

	public static final String INITIAL_PROPERTY_DATE_FORMAT = "DateFormat";

	private Type _sourceType;

	private boolean _softBinding;

	private DecimalFormat _decimalFormat = null;

	private String _country = null;

	private Locale _currentLocale = null;

	private DateFormat _dateFormat;

	private DateFormat _dateTimeFormat;

	private DateFormat _timeFormat;

	private String _language = null;

	/**
	 * An empty string means the marker has not been read yet; null means it was read and is
	 * absent.
	 */
	private String _alternativeRequiredMarker = "";

	private boolean _hideEmptyElements = false;

	private boolean _evaluateDirtyFormulaOnly = false;

	private boolean _supportEditable = false;

	private boolean _useVarNameForNLS = false;

	private String _defaultPrefix = null;

	private String _defaultPostfix = null;

	private String _usedTimePattern, _usedDatePattern, _usedDateTimePattern, _dateInputMask, _timeInputMask, _dateTimeInputMask;

	private String _numberSymb = null, _posNumSymb = null;

	/**
	 * (char) 0 marks a separator that has not been computed yet.
	 */
	private char _groupingSepSymb = (char) 0;

	private char _decimalSepSymb = (char) 0;

	private String _negNumSymb = null;

	/**
	 * The byte and short flags below are tri-state caches: -1 means not yet resolved, and the
	 * getters treat 1 as true.
	 */
	private short _useGlobalTypes = -1;

	private byte _hideMandatory = -1;

	private byte _rightSideError = -1;

	private byte _serEmptyMandContent = -1;

	private byte _serializingExtendedPI = -1;

	private byte _useComboSelection = -1;

	private byte _markAllOnFocus = -1;

	private boolean _addListEntryAfter = false;

	private ValueFormatter _valueFormatter;

	private boolean _mixedContentRequiredFromParent = false;

	private byte _conditionalXPathSup = -1;

	private byte _useRecursiveView = -1;

	private byte _appendChildsInCustLayout = -1;

	private byte _checkEnumForRequired = -1;

	private byte _validateSimpleSchemaConstraints = -1;

	private byte _validateSchemaCardinality = -1;

	private byte _selectFirstEnumeration = -1;

	private byte _allowEmptyChoice = -1;

	private byte _useTypeIDForErrorDisplay = -1;

	private ListInfo.ListAddStrategy _listAddStrategy;

	private boolean _usePageErrorsOnly = false;

	private String _shortcutKeyConfiguration = null;

	private String _keyBindings = null;

	private ISubTypeSelector _subTypeSelector;

	private Type.INCLUDE_TYPE _serInclFilter = null;

	private String _ilbMarker = null;

	private boolean _useLazyEnums = false;

	private boolean _showILBAction = false;

	private boolean _showNotesAction = false;

	private boolean _skipValidationForILB = false;

	private boolean _useListCopyButton = true;

	private List<IStatelessVisualizerAction> _vActions = null;

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// constructing and destroying
	// ///////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Creates a UI view for the given XUI definition.
	 * 
	 * @param sourceType
	 *            the type containing the values
	 * 
	 * @param xuiType
	 *            the xui type
	 * 
	 */

	public GlobalDefinition(Type sourceType, Type xuiType) {
		// Fields and the property table must be in place before initializeFor runs, because it
		// stores everything through setProperty.
		this._sourceType = sourceType;
		this._xuiType = xuiType;

		this.setProperties(new Hashtable<String, Object>());

		if (xuiType != null) {
			// The global section is loaded first. The key/value "property" entries copied next
			// overwrite any global entry with the same key.
			initializeFor((CompositeType) xuiType.getDirectChild("global"), true);

			// copy all property elements to the local properties...
			Type type = xuiType.getChild("property");
			getProperties().putAll(DOMHelper.toHashtable((ListType) type, "key", "value"));
		}
		// DOM client properties are applied last, so a language, locale or format given on the DOM
		// overrides what the XUI definition supplied.
		initDomSpecificProperties();
	}

	/**
	 * The forced language is assigned after the delegate constructor, so it wins over a language
	 * client property on the source type.
	 */
	public GlobalDefinition(Type sourceType, Type xuiType, String forcedLanguage) {
		this(sourceType, xuiType);
		this._language = forcedLanguage;
	}

	public final void setUsePageErrorsOnly(boolean usePageErrorsOnly) {
		this._usePageErrorsOnly = usePageErrorsOnly;
	}

	public final boolean usePageErrorsOnly() {
		return this._usePageErrorsOnly;
	}

	/**
	 * This does nothing when the source type is null. Each format client property may be either a
	 * pattern string or a ready SimpleDateFormat; any other type fails with ClassCastException.
	 */
	private void initDomSpecificProperties() {
		if (_sourceType != null) {
			// A language client property is cached directly in _language and takes precedence over
			// forced, user and XUI languages in getLanguage.
			Object prop = this._sourceType.getClientProperty("language");
			if (prop != null) {
				_language = (String) prop;
			}

			prop = _sourceType.getDOM().getClientProperty(INITIAL_PROPERTY_DATE_FORMAT);
			if (prop != null) {
				if (prop instanceof SimpleDateFormat == false) {
					this.setDateFormat(new SimpleDateFormat((String) prop));
				} else {
					this.setDateFormat((SimpleDateFormat) prop);
				}
			}

			prop = _sourceType.getDOM().getClientProperty(INITIAL_PROPERTY_DATE_TIME_FORMAT);
			if (prop != null) {
				if (prop instanceof SimpleDateFormat == false) {
					this.setDateTimeFormat(new SimpleDateFormat((String) prop));
				} else {
					this.setDateTimeFormat((SimpleDateFormat) prop);
				}
			}

			prop = _sourceType.getDOM().getClientProperty(INITIAL_PROPERTY_TIME_FORMAT);
			if (prop != null) {
				if (prop instanceof SimpleDateFormat == false) {
					this.setTimeFormat(new SimpleDateFormat((String) prop));
				} else {
					this.setTimeFormat((SimpleDateFormat) prop);
				}
			}

			prop = _sourceType.getDOM().getClientProperty(INITIAL_PROPERTY_IS_RUNNIG_IN_XUIEDITOR);
			if (prop != null) {
				// Boolean.valueOf ignores case, so only "true" in any casing switches on editor
				// mode; any other string means false.
				_sourceType.getDOM().setRunningAsXUIEditor(Boolean.valueOf((String) prop));
			}

			prop = _sourceType.getDOM().getClientProperty(INITIAL_PROPERTY_LOCALE);
			if (prop != null) {
				// The locale may be given as a Locale or as a plain language string such as "de".
				// A string yields a locale with no country.
				if (prop instanceof Locale) {
					_currentLocale = (Locale) prop;
				} else {
					_currentLocale = new Locale((String) prop);
				}
			}

		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////
	//
	// sets a Color property
	//
	// ///////////////////////////////////////////////////////////////////////////////////////////

	protected void setColorProperty(String propertyName, Color newColor) {
		setProperty(propertyName, newColor);
	}

	protected void setDimensionProperty(String propertyName, Dimension value) {
		setProperty(propertyName, value);
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////
	//
	// accessor methods
	//
	// ///////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns the value of the wysiwyg divider location property.
	 * 
	 * @return the value of the wysiwyg divider location property.
	 */

	public final float getDividerLocation() {
		return getFloatProperty("", "/XUI/global/style/dividerLocation");
	}

	/**
	 * Sets the vertical divider position in the WYSIWYG section.
	 * 
	 * @param value
	 *            The vertical position
	 */

	public final void setDividerLocation(float value) {
		setFloatProperty("/XUI/global/style/dividerLocation", value);
	}

	/**
	 * Returns the error marking color property.
	 * 
	 * @return the error marking color property.
	 */

	public final Color getErrorMarkingColor() {
		return getColorProperty("", "/XUI/global/errorDisplay/errorColor");
	}

	/**
	 * Sets the error marking color
	 * 
	 * @param color
	 *            the new color
	 */

	public final void setErrorMarkingColor(Color color) {
		setColorProperty("/XUI/global/errorDisplay/errorColor", color);
	}

	/**
	 * Returns the label column width.
	 * 
	 * @return the label column width.
	 */

	public final float getLabelColumnWidth() {
		return getFloatProperty("", "/XUI/global/style/label/width");
	}

	/**
	 * Sets the default label column width.
	 * 
	 * @param value
	 *            the new default label column width
	 */

	public final void setLabelColumnWidth(float value) {
		setFloatProperty("/XUI/global/style/label/width", value);
	}

	/**
	 * Returns the component column width.
	 * 
	 * @return the component column width.
	 */

	public final float getComponentColumnWidth() {
		return getFloatProperty("", "/XUI/global/style/component/width");
	}

	/**
	 * Returns if automatic string multiline is activated.
	 * 
	 * @return if automatic string multiline is activated.
	 */

	public final boolean useAutomaticMultiText() {
		// Only -1 means "off". Any other value, including 0, counts as automatic multi-line being
		// on.
		return getAutomaticMultiText() != -1;
	}

	/**
	 * Returns if automatic a string should be displayed as "multiLine" or not.
	 * 
	 * @return the int value
	 */
	public final int getAutomaticMultiText() {
		return getIntProperty("", "/XUI/global/style/component/useAutomaticMultiLine");
	}

	/**
	 * Returns the default automatic multi line setting.
	 * 
	 * @return the int value
	 */
	public final int getDefaultAutomaticMultiLine() {
		return getIntProperty("", "/XUI/global/style/component/defaultAutomaticMultiLine");
	}

	/**
	 * Returns the max size a string can be to automatically generate a single
	 * line control.<br>
	 * If the string is longer it is displayed differently (Multi Line).
	 * 
	 * @return the max number a string can be size to automatically generate a
	 *         single line control.
	 */

	public final int getComponentMaxLengthString() {
		return getIntProperty("", "/XUI/global/style/component/maxLengthString");
	}

	/**
	 * Returns the max size a multi line string can be.
	 * 
	 * @return the max number a string multiline can be size.
	 */

	public final int getComponentMaxLengthStringMultiLine() {
		return getIntProperty("", "/XUI/global/style/component/maxLengthStringMultiLine");
	}

	/**
	 * Sets the default component column width.
	 * 
	 * @param width
	 */

	public final void setComponentColumnWidth(float width) {
		setProperty("/XUI/global/style/component/width", new Float(width));
	}

	/**
	 * Returns the global CaptionIndent.
	 * 
	 * @return the global CaptionIndent.
	 */

	public final float getGlobalCaptionIndent() {
		return getFloatProperty("", "/XUI/global/style/caption/indent");
	}

	public final boolean isGlobalCaptionHideUnnamed() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/style/caption/hideUnnamed"));
	}

	/**
	 * Returns if the global CaptionHideIfOnlyOneVisibleChild.
	 * 
	 * @return the global CaptionHideIfOnlyOneVisibleChild.
	 */

	public final boolean isGlobalCaptionHideIfOnlyOneVisibleChild() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/style/caption/hideIfOnlyOneVisibleChild"));
	}

	public final boolean isGlobalCaptionExpandIfContainsData() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/style/caption/expandIfContainsData"));
	}

	/**
	 * Defines if the caption should always expand if it has data.
	 * 
	 * @param expand
	 *            <code>true</code> if the caption should always expand if it
	 *            has data.
	 */
	public void setGlobalCaptionExpandIfContainsData(boolean expand) {
		this.setBooleanProperty("/XUI/global/style/caption/expandIfContainsData", expand);
	}

	/**
	 * Sets the global captionIndent.
	 * 
	 * @param value
	 *            the new caption indent
	 */

	public final void setGlobalCaptionIndent(float value) {
		setFloatProperty("/XUI/global/style/caption/indent", value);
	}

	/**
	 * Returns the global captionType.
	 * 
	 * @return the global captionType.
	 */

	public final String getGlobalCaptionType() {
		return getStringProperty("", "/XUI/global/style/caption/type");
	}

	private void setGlobalCaptionType(String captionType) {
		setStringProperty("/XUI/global/style/caption/type", captionType);
	}

	/**
	 * Sets the global caption type to TYPE_BORDER.
	 */

	public final void setGlobalCaptionTypeToBorder() {
		setGlobalCaptionType("border");
	}

	public final void setGlobalCaptionTypeToHeader() {
		setGlobalCaptionType("header");
	}

	public final void setGlobalCaptionTypeToModernSeparator() {
		setGlobalCaptionType("separator_modern");
	}

	public final void setGlobalCaptionTypeToClassicSeparator() {
		setGlobalCaptionType("separator_classic");
	}

	/**
	 * Returns true if this GlobalCapitonType is TYPE_BORDER.
	 * 
	 * @return <code>true</code> if this GlobalCapitonType is TYPE_BORDER.
	 */

	public final boolean isGlobalCaptionTypeBorder() {
		if ((getGlobalCaptionType() != null) && (getGlobalCaptionType().equals("border"))) return true;

		return false;
	}

	/**
	 * Returns true if the whole field content should be marked when the field
	 * receives focus.
	 * 
	 * @return <code>true</code> if the content should be marked on focus.
	 */
	public final boolean isMarkAllOnFocus() {
		// The value is read from the XUI once and then cached. The setter resets the cache to -1
		// so the next read picks up the new value.
		if (_markAllOnFocus == -1) {
			_markAllOnFocus = BooleanUtil.toByte(getBooleanProperty("", "/XUI/global/general/markAllOnFocus"));
		}

		return _markAllOnFocus == 1;
	}

	public final void setMarkAllOnFocus(boolean markAll) {
		setBooleanProperty("/XUI/global/general/markAllOnFocus", markAll);
		_markAllOnFocus = -1; // reinit
	}

	/**
	 * Returns true if this GlobalCapitonType is TYPE_HEADER.
	 * 
	 * @return <code>true</code> if this GlobalCapitonType is TYPE_HEADER.
	 */

	public final boolean isGlobalCaptionTypeHeader() {
		if ((getGlobalCaptionType() != null) && (getGlobalCaptionType().equals("header"))) return true;

		return false;
	}

	/**
	 * Returns true if this GlobalCapitonType is TYPE_SEPARATOR_MODERN.
	 * 
	 * @return <code>true</code> if this GlobalCapitonType is TYPE_SEPARATOR_MODERN.
	 */

	public final boolean isGlobalCaptionTypeModernSeparator() {
		if ((getGlobalCaptionType() != null) && (getGlobalCaptionType().equals("separator_modern"))) return true;

		return false;
	}

	/**
	 * Returns true if this GlobalCapitonType is TYPE_SEPARATOR_CLASSIC.
	 * 
	 * @return <code>true</code> if this GlobalCapitonType is
	 *         TYPE_SEPARATOR_CLASSIC.
	 */

	public final boolean isGlobalCaptionTypeClassicSeparator() {
		if ((getGlobalCaptionType() != null) && (getGlobalCaptionType().equals("separator_classic"))) return true;
		return false;
	}

	/**
	 * Returns the global nested indent.
	 * 
	 * @return the global nested indent.
	 */

	public final float getGlobalNestedIndent() {
		return getFloatProperty("", "/XUI/global/style/nestedIndent");
	}

	/**
	 * Returns the global code set URL.
	 */
	public final String getGlobalCodeSetURL() {
		return getStringProperty("", "/XUI/global/style/choiceAndEnumeration/globalCodeSetUrl");
	}

	/**
	 * Sets the global code set url property to the given URL. To reset this URL
	 * use null.
	 * 
	 * @param globalCodeSetURL
	 *            The new globalCodeSetURL
	 */
	public final void setGlobalCodeSetURL(String globalCodeSetURL) {
		this.setStringProperty("/XUI/global/style/choiceAndEnumeration/globalCodeSetUrl", globalCodeSetURL);
	}

	/**
	 * Sets the global nested indent.
	 * 
	 * @param value
	 *            the new global nested indent
	 */
	public final void setGlobalNestedIndent(float value) {
		setFloatProperty("/XUI/global/style/nestedIndent", value);
	}

	/**
	 * Returns the global labelIndent.
	 * 
	 * @return the global labelIndent.
	 */

	public final float getGlobalLabelIndent() {
		return getFloatProperty("", "/XUI/global/style/label/indent");
	}

	/**
	 * Sets the extra label indent
	 * 
	 * @param value
	 *            label indent-value
	 */

	public final void setGlobalLabelIndent(float value) {
		setFloatProperty("/XUI/global/style/label/indent", value);
	}

	/**
	 * Returns the global component indent.
	 * 
	 * @return the global component indent.
	 */

	public final float getGlobalComponentIndent() {
		return getFloatProperty("", "/XUI/global/style/component/indent");
	}

	/**
	 * Sets the extra component indent
	 * 
	 * @param value
	 *            component indent-value
	 */

	public final void setGlobalComponentIndent(float value) {
		setFloatProperty("/XUI/global/style/component/indent", value);
	}

	/**
	 * Returns the global indentApplyOn.
	 * 
	 * @return the global indentApplyOn.
	 */

	public final String getGlobalApplyCaptionIndentOn() {
		return getStringProperty("", "/XUI/global/style/caption/applyIndentOn");
	}

	private void setGlobalApplyCaptionIndentOn(String elementName) {
		setStringProperty("/XUI/global/style/caption/applyIndentOn", elementName);
	}

	public final void setGlobalApplyCaptionIndentOnLabel() {
		setGlobalApplyCaptionIndentOn("label");
	}

	public final void setGlobalApplyCaptionIndentOnComponent() {
		setGlobalApplyCaptionIndentOn("component");
	}

	public final void setGlobalApplyCaptionIndentOnBoth() {
		setGlobalApplyCaptionIndentOn("both");
	}

	/**
	 * Returns true if this GlobalCaptionIndentApplyOn is INDENT_ON_TYPE_LABEL.
	 * 
	 * @return <code>true</code> if this GlobalCaptionIndentApplyOn is
	 *         INDENT_ON_TYPE_LABEL.
	 */

	public final boolean isGlobalApplyCaptionIndentOnLabel() {
		// "both" also counts as applying the indent on labels.
		if (getGlobalApplyCaptionIndentOn() != null) {
			if (getGlobalApplyCaptionIndentOn().equals("label")) {
				return true;
			} else {
				return isGlobalApplyCaptionIndentOnBoth();
			}
		}
		return false;
	}

	/**
	 * Returns true if this GlobalCaptionIndentApplyOn is
	 * INDENT_ON_TYPE_COMPONENT.
	 * 
	 * @return <code>true</code> if the GlobalCaptionIndentApplyOn is
	 *         INDENT_ON_TYPE_COMPONENT.
	 */

	public final boolean isGlobalApplyCaptionIndentOnComponent() {
		// "both" also counts as applying the indent on components.
		if (getGlobalApplyCaptionIndentOn() != null) {
			if (getGlobalApplyCaptionIndentOn().equals("component")) {
				return true;
			} else {
				return isGlobalApplyCaptionIndentOnBoth();
			}
		}
		return false;
	}

	/**
	 * Returns true if this GlobalCaptionIndentApplyOn is INDENT_ON_TYPE_BOTH.
	 * 
	 * @return <code>true</code> if the GlobalCaptionIndentApplyOn is
	 *         INDENT_ON_TYPE_BOTH.
	 */

	public final boolean isGlobalApplyCaptionIndentOnBoth() {
		if ((getGlobalApplyCaptionIndentOn() != null) && (getGlobalApplyCaptionIndentOn().equals("both"))) return true;

		return false;
	}

	/**
	 * Returns the horizontalScrollBarPolicy property.
	 * 
	 * @return the horizontalScrollBarPolicy property.
	 */

	public final int getHorizontalScrollBarPolicy() {
		String value = getStringProperty("", "/XUI/global/style/horizontalScrollBarPolicy");
		// -99 is returned for a missing, empty or unrecognized policy name, so callers must treat
		// it as "not set".
		int intValue = -99;

		if ((value != null) && (value.length() > 0)) {
			if (value.equals("HORIZONTAL_SCROLLBAR_AS_NEEDED")) {
				return 30;
			}
			if (value.equals("HORIZONTAL_SCROLLBAR_NEVER")) {
				return 31;
			}
			if (value.equals("HORIZONTAL_SCROLLBAR_ALWAYS")) {
				return 32;
			}
		}
		return intValue;
	}

	private void setHorizontalScrollBarPolicy(String policy) {
		setStringProperty("/XUI/global/style/horizontalScrollBarPolicy", policy);
	}

	/**
	 * Sets the horizontalScrollbarPolicy to HORIZONTAL_SCROLLBAR_AS_NEEDED.
	 */

	public final void setHorizontalScrollBarPolicyToAsNeeded() {
		setHorizontalScrollBarPolicy("HORIZONTAL_SCROLLBAR_AS_NEEDED");
	}

	/**
	 * Sets the horizontalScrollbarPolicy to HORIZONTAL_SCROLLBAR_NEVER.
	 */

	public final void setHorizontalScrollBarPolicyToNever() {
		setHorizontalScrollBarPolicy("HORIZONTAL_SCROLLBAR_NEVER");
	}

	/**
	 * Sets the horizontalScrollbarPolicy to HORIZONTAL_SCROLLBAR_ALWAYS.
	 */

	public final void setHorizontalScrollBarPolicyToAlways() {
		setHorizontalScrollBarPolicy("HORIZONTAL_SCROLLBAR_ALWAYS");
	}

	/**
	 * Returns the language country used in Jax Front.
	 * 
	 * @return the language country used in Jax Front.
	 */

	public final String getCountry() {
		if (_country == null) {
			_country = BrireLinProperties.parseCountry(getLanguage());
		}
		return _country;
	}

	public final Locale getCurrentLocale() {
		// Outside binding mode the locale is always built from the language plus a country. The
		// country comes from the properties, or from the JVM default locale when the properties
		// have none. Example: language "de", no configured country, default locale en_US gives
		// de_US.
		if (!getDOM().isBinding() && _currentLocale == null) {
			String lang = getLanguage();
			String country = getBrireLinProperties().getLanguageCountry();
			_currentLocale = new Locale(lang, country != null ? country : Locale.getDefault().getCountry());
			if (_currentLocale == null) {
				_currentLocale = Locale.getDefault();
			}
		}
		// In binding mode a locale is only derived once a language is known. Until then this
		// returns null, and callers such as getDateFormat fall back to ISO formats.
		if (_currentLocale == null && getLanguage() != null) {
			String country = getBrireLinProperties().getLanguageCountry();
			_currentLocale = new Locale(getLanguage(), country != null ? country : Locale.getDefault().getCountry());
		}
		return _currentLocale;
	}

	/**
	 * Returns the used decimal format.
	 * 
	 * @return the used decimal format.
	 */

	public final DecimalFormat getDecimalFormat() {
		// The format is only derived outside binding mode. In binding mode this returns null
		// unless setDecimalFormat was called, which is why the separator getters check for null.
		if (!getDOM().isBinding() && _decimalFormat == null) {
			String pattern = (String) getBrireLinProperties().getLocalizedProperties().get("brirelin.number.pattern", getCurrentLocale().getLanguage());

			try {
				// An invalid configured pattern makes the DecimalFormat constructor throw. The
				// catch then leads to the locale's standard number format.
				if (pattern != null) {
					_decimalFormat = new DecimalFormat(pattern, new DecimalFormatSymbols(getCurrentLocale()));
				}
			} catch (Exception e) {
				_decimalFormat = null;
			}

			// use default:
			if (_decimalFormat == null) {
				_decimalFormat = (DecimalFormat) NumberFormat.getInstance(getCurrentLocale());
			}
		}
		return _decimalFormat;
	}

	public final ValueFormatter getValueFormatter() {
		if (_valueFormatter == null) {
			_valueFormatter = DefaultValueFormatter.getInstance();
		}
		return _valueFormatter;
	}

	public final void setValueFormatter(ValueFormatter formatter) {
		_valueFormatter = formatter;
	}

	/**
	 * Returns the alternative error marker string used.
	 * 
	 * @return the alternative error marker string used.
	 */

	public final String getRequiredMandatoryMarker() {
		// An empty string means "not read yet". A missing or empty property is turned into null so
		// it is not looked up again. Passing "" to the setter forces a re-read.
		if ((_alternativeRequiredMarker != null) && (_alternativeRequiredMarker.length() == 0)) {
			_alternativeRequiredMarker = getStringProperty("", "/XUI/global/errorDisplay/alternativeErrorMarker");
			if ((_alternativeRequiredMarker != null) && (_alternativeRequiredMarker.length() == 0)) {
				_alternativeRequiredMarker = null;
			}
		}
		return _alternativeRequiredMarker;
	}

	public final void setRequiredMandatoryMarker(String alterMarker) {
		_alternativeRequiredMarker = alterMarker;
	}

	/**
	 * Returns the date format string pattern.
	 * 
	 * @return the dateformat string.
	 */

	public final String getDateFormatStringPattern(Locale loc) {
		// use external date patterns for each type:

		if (_usedDatePattern == null) {
			// The pattern is cached on the first call. Later calls ignore loc until
			// resetInternationalization or one of the setDateFormat methods changes it.
			_usedDatePattern = (String) getBrireLinProperties().getLocalizedProperties().get("brirelin.date.pattern", loc == null ? getCurrentLocale().getLanguage() : loc.getLanguage());
			if (_usedDatePattern != null) {
				// Building a throwaway SimpleDateFormat checks the configured pattern. An invalid
				// pattern throws IllegalArgumentException and leads to the built-in default for
				// the language.
				try {
					new SimpleDateFormat(_usedDatePattern);
				} catch (Exception e) {
					_usedDatePattern = null;
				}
			}
			// use default:
			if (_usedDatePattern == null) {
				_usedDatePattern = getDefaultDateFormatStringPattern(loc == null ? getCurrentLocale().getLanguage() : loc.getLanguage());
			}
		}
		return _usedDatePattern;
	}

	/**
	 * Returns the datetime format string pattern.
	 * 
	 * @return the datetime format string.
	 */

	public final String getDateTimeFormatStringPattern(Locale loc) {
		// use external date patterns for each type:
		if (_usedDateTimePattern == null) {
			// This is cached like the date pattern, so loc only matters on the first call after a
			// reset.
			_usedDateTimePattern = (String) getBrireLinProperties().getLocalizedProperties().get("brirelin.dateTime.pattern", loc == null ? getCurrentLocale().getLanguage() : loc.getLanguage());

			// An invalid configured pattern is dropped here. The language default below may itself
			// be null for languages it does not know.
			if (_usedDateTimePattern != null) {
				try {
					new SimpleDateFormat(_usedDateTimePattern);
				} catch (Exception e) {
					_usedDateTimePattern = null;
				}
			}
			// use default:
			if (_usedDateTimePattern == null) {
				// The default is null for any language other than de, en, fr and it.
				// getDateTimeFormat then uses the locale's SHORT date/time style.
				_usedDateTimePattern = getDefaultDateTimeFormatStringPattern(loc == null ? getCurrentLocale().getLanguage() : loc.getLanguage());
			}
		}
		return _usedDateTimePattern;
	}

	/**
	 * Returns the standard date pattern for the given language.
	 */
	public static final String getDefaultDateFormatStringPattern(String lang) {
		String pattern = null;
		if (lang.equals("de")) {
			pattern = "dd.MM.yyyy";
		} else if (lang.equals("en")) {
			pattern = "yyyy/MM/dd";
		} else if (lang.equals("fr")) {
			pattern = "dd.MM.yyyy";
		} else if (lang.equals("it")) {
			pattern = "dd.MM.yyyy";
		} else {
			pattern = "dd.MM.yyyy";
		}
		return pattern;
	}

	/**
	 * Returns the standard time pattern for the given language.
	 */
	public static final String getDefaultTimeFormatStringPattern(String lang) {
		return "HH:mm:ss.SSS";
	}

	/**
	 * Returns the standard datetime pattern for the given language.
	 */
	public static final String getDefaultDateTimeFormatStringPattern(String lang) {
		String pattern = null;
		if (lang == null) {
			pattern = "yyyy/MM/dd HH:mm:ss";
		} else if (lang.equals("de")) {
			pattern = "dd.MM.yyyy HH:mm:ss";
		} else if (lang.equals("en")) {
			pattern = "yyyy/MM/dd HH:mm:ss";
		} else if (lang.equals("fr")) {
			pattern = "dd.MM.yyyy HH:mm:ss";
		} else if (lang.equals("it")) {
			pattern = "dd.MM.yyyy HH:mm:ss";
		}
		return pattern;
	}

	public static final String getDefaultDateTimeFormatShortStringPattern(String lang) {
		return BrireLinDateTools.getDefaultDateTimeFormatShortStringPattern(lang);
	}

	public static final String getDefaultTimeFormatShortStringPattern(String lang) {
		return "HH:mm";
	}

	/**
	 * Returns the time format string pattern.
	 * 
	 * @return the timeformat string.
	 */

	public final String getTimeFormatStringPattern(Locale loc) {
		// The fallback order is the localized "brirelin.time.pattern" entry, then the application
		// default-properties entry, then "HH:mm:ss.SSS". Any exception on the way, including an
		// invalid localized pattern, also ends in "HH:mm:ss.SSS".
		if (_usedTimePattern == null) {
			_usedTimePattern = (String) getBrireLinProperties().getLocalizedProperties().get("brirelin.time.pattern", loc == null ? getCurrentLocale().getLanguage() : loc.getLanguage());
			try {
				if (_usedTimePattern != null) {
					new SimpleDateFormat(_usedTimePattern);
				} else {
					_usedTimePattern = (String) getDefaultProperties(getDOM().getAppContext()).get("/XUI/component/style", "leaf/component/timeFormat");
					if (_usedTimePattern == null) {
						_usedTimePattern = "HH:mm:ss.SSS";
					}
				}
			} catch (Exception e) {
				_usedTimePattern = "HH:mm:ss.SSS";
			}
		}

		return _usedTimePattern;
	}

	/**
	 * Returns the used date format.
	 * 
	 * @return the used date format.
	 */

	public final DateFormat getDateFormat() {
		// Without a locale the ISO format is returned on every call and nothing is cached. A later
		// call can therefore still build the localized format once a locale exists.
		if (_dateFormat == null) {
			Locale loc = getCurrentLocale();
			if (loc == null) {
				return BrireLinDateTools.getISODateFormatNotLenient();
			}
			String pattern = getDateFormatStringPattern(loc);
			if (pattern != null) {
				_dateFormat = new SimpleDateFormat(pattern);
			} else {
				_dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, loc);
			}
			// Formats built here are strict, so input such as day 32 is rejected instead of being
			// rolled over into the next month.
			_dateFormat.setLenient(false);
		}
		return _dateFormat;
	}

	/**
	 * Returns the used datetime format.
	 * 
	 * @return the used datetime format.
	 */

	public final DateFormat getDateTimeFormat() {
		if (_dateTimeFormat == null) {
			Locale curLoc = getCurrentLocale();
			// As with the date format, the ISO fallback is not cached when there is no locale yet.
			if (curLoc == null) {
				return BrireLinDateTools.getISODateTimeFormatNotLenient();
			}
			String pattern = getDateTimeFormatStringPattern(curLoc);
			if (pattern != null) {
				_dateTimeFormat = new SimpleDateFormat(pattern);
			} else {
				_dateTimeFormat = java.text.DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, curLoc);
			}
			_dateTimeFormat.setLenient(false);
		}
		return _dateTimeFormat;
	}

	/**
	 * Returns the used time format.
	 * 
	 * @return the used time format.
	 */

	public final DateFormat getTimeFormat() {
		if (_timeFormat == null) {
			// Without a locale the time format comes from the plain language, or the default
			// locale when no language is known, and uses the SHORT style.
			if (getCurrentLocale() == null) {
				Locale loc = getLanguage() != null ? new Locale(getLanguage()) : Locale.getDefault();
				_timeFormat = java.text.DateFormat.getTimeInstance(DateFormat.SHORT, loc);
			} else {
				String pattern = getTimeFormatStringPattern(getCurrentLocale());
				if (pattern != null) {
					_timeFormat = new SimpleDateFormat(pattern);
				} else {
					_timeFormat = BrireLinDateTools.getISOTimeFormatNotLenient();
				}
			}
			_timeFormat.setLenient(false);
		}
		return _timeFormat;
	}

	/**
	 * Defines a new DateFormat based on the given Pattern.
	 * 
	 * @param pattern
	 *            The pattern, like "yyyy.MM.dd".
	 */

	public final void setDateFormat(String pattern) {
		// The string pattern is recorded first. The overload below records it again from the built
		// format, so both paths end with the same pattern.
		this._usedDatePattern = pattern;
		setDateFormat(new SimpleDateFormat(pattern));
	}

	/**
	 * Defines a new DateFormat.
	 * 
	 * @param df
	 *            The new date format.
	 */

	public final void setDateFormat(DateFormat df) {
		// A DateFormat passed in is stored as it is; its leniency is left unchanged. A format that
		// is not a SimpleDateFormat keeps the previously recorded pattern.
		if (df instanceof SimpleDateFormat) {
			this._usedDatePattern = ((SimpleDateFormat) df).toPattern(); // get the pattern
		}
		this._dateFormat = df;
	}

	/**
	 * Defines a new DateTimeFormat based on the given Pattern.
	 * 
	 * @param pattern
	 *            The pattern, like "yyyy.MM.dd".
	 */
	public final void setDateTimeFormat(String pattern) {
		this._usedDateTimePattern = pattern;
		setDateTimeFormat(new SimpleDateFormat(pattern));
	}

	/**
	 * Defines a new DateTimeFormat.
	 * 
	 * @param dtf
	 *            The new datetime format.
	 */
	public final void setDateTimeFormat(DateFormat dtf) {
		// This follows the same rule as setDateFormat. Only a SimpleDateFormat updates the
		// recorded pattern, and leniency is left as given.
		if (dtf instanceof SimpleDateFormat) {
			this._usedDateTimePattern = ((SimpleDateFormat) dtf).toPattern(); // get the pattern
		}
		this._dateTimeFormat = dtf;
	}

	/**
	 * Defines a new TimeFormat based on the given Pattern.
	 * 
	 * @param pattern
	 *            The pattern, like "HH:mm".
	 */

	public final void setTimeFormat(String pattern) {
		this._usedTimePattern = pattern;
		setTimeFormat(new SimpleDateFormat(pattern));
	}

	/**
	 * Defines a new TimeFormat.
	 * 
	 * @param tf
	 *            The new time format.
	 */

	public final void setTimeFormat(DateFormat tf) {
		// This follows the same rule as setDateFormat. Only a SimpleDateFormat updates the
		// recorded pattern, and leniency is left as given.
		if (tf instanceof SimpleDateFormat) {
			this._usedTimePattern = ((SimpleDateFormat) tf).toPattern();
		}
		this._timeFormat = tf;
	}

	/**
	 * Returns the language used by the document.
	 * 
	 * @param useUser
	 *            true if the language of the current user may be used
	 * @return the language used by the document.
	 */

	public final String getLanguage(boolean useUser) {
		// Once a language is cached, useUser has no further effect until
		// resetInternationalization. The order of sources is: forced language, then the user's
		// language (only when useUser is true), then the XUI language property.
		if (_language == null) {

			// Without a DOM both the forced language and the user language are skipped, and only
			// the XUI property is consulted.
			if (getDOM() != null) {
				if (getBrireLinProperties().getForcedLanguage() != null) {
					_language = getBrireLinProperties().getForcedLanguage();
				} else if (useUser && getDOM().getUser() != null) {
					_language = getDOM().getUser().getLanguage();
				}
			}

			if (_language == null) {
				_language = BrireLinProperties.parseLanguage(getStringProperty("", "/XUI/global/general/language"));
			}
		}
		return _language;
	}

	public final String getLanguage() {
		return getLanguage(true);
	}

	/**
	 * After this call every cleared value is derived again on its next access from the language,
	 * properties and locale. The separators are reset to (char) 0, which is their "not yet
	 * computed" marker.
	 */
	public final void resetInternationalization() {
		_language = null;
		_dateFormat = null;
		_dateTimeFormat = null;
		_timeFormat = null;
		_numberSymb = null;
		_negNumSymb = null;
		_dateInputMask = null;
		_timeInputMask = null;
		_dateTimeInputMask = null;
		_country = null;
		_currentLocale = null;
		_decimalFormat = null;
		_usedDateTimePattern = null;
		_usedDatePattern = null;
		_usedTimePattern = null;

		_groupingSepSymb = (char) 0;
		_decimalSepSymb = (char) 0;
	}

	/**
	 * Sets the language used to initialize the document.
	 * 
	 * @param language
	 *            the new language
	 */

	public final void setLanguage(String language) {
		// The old language has to be read before resetInternationalization, which nulls _language.
		// Read afterwards, it would be derived again from the properties instead of giving the
		// current value.
		String oldLanguage = getLanguage();

		// Setting the same language again is a no-op. No caches are reset and no event is fired.
		if (!oldLanguage.equals(language)) {
			// The reset runs before _language is assigned because it also clears _language. In the
			// opposite order the new language would be wiped straight away.
			resetInternationalization();

			this._language = language;
			// Both evaluator variables receive the new language, so formulas that read either name
			// see the change.
			getDOM().getController().getMathEvaluator().setVariable("XUI_LANGUAGE", language);// store the language
			getDOM().getController().getMathEvaluator().setVariable("JAX_USER_LANGUAGE", language);// store the language
			setProperty("/XUI/global/general/language", language);
			// NLS is reinitialized and the lookup cache is cleared before the languageChanged
			// event is fired. Listeners therefore resolve texts against the new language.
			getDOM().reinitializeNLS();
			if (getDOM().getNlsLookupCache() != null) {
				getDOM().getNlsLookupCache().clear();
			}
			// fire a 'global' property changed
			getDOM().fireDOMChanged(DOMChangeEvent.DOM_GENERIC(getDOM(), "languageChanged", 1, oldLanguage, language));
		}

	}

	/**
	 * This sets the language and clears only the NLS lookup cache. Locale, formats, patterns and
	 * separators cached for the previous language are kept, and no event is fired.
	 */
	public final void setLanguageWithoutReinitialize(String language) {
		this._language = language;
		if (getDOM() != null && getDOM().getNlsLookupCache() != null) {
			getDOM().getNlsLookupCache().clear();
		}
	}

	/**
	 * Returns the index type used to preselect a tree item, after the tree has
	 * been created.
	 * 
	 * @return the index type used to preselect a tree item, after the tree has
	 *         been created.
	 */

	public final Type getTreeSelection() {
		// The property holds either an xpath String or, once resolved, the Type it selected. A
		// missing property gives null.
		Object treeSelection = getProperty("/XUI/global/style/navigationTree/selectionXPath");
		if (treeSelection == null) {
			return initializeTreeSelection((String) treeSelection);
		} else if (treeSelection instanceof Type) {
			return (Type) treeSelection;
		}
		return initializeTreeSelection((String) treeSelection);
	}

	private Type initializeTreeSelection(String xpath) {
		Type type = null;
		if (xpath != null) {
			// Only the first match is used, and it replaces the xpath in the property. If nothing
			// matches, the property is removed, so every later call returns null.
			List types = TypePathExecuter.getInstance().processXPath(getDOM().getRootType(), xpath);
			if (types != null && types.size() > 0) {
				type = (Type) types.get(0);
				setProperty("/XUI/global/style/navigationTree/selectionXPath", type);
			} else {
				removeProperty("/XUI/global/style/navigationTree/selectionXPath");
			}
		}
		return type;
	}

	/**
	 * Sets a new treeSelection.
	 * 
	 * @param xpath
	 *            the xpath of the new tree selection
	 */

	public final void setTreeSelection(String xpath) {
		initializeTreeSelection(xpath);
	}

	public final Color getSchemaRequiredFieldColor() {
		return getColorProperty("", "/XUI/global/style/component/schemaRequiredColor");
	}

	/**
	 * Defines a new schema-requried display color.
	 * 
	 * @param color
	 *            The new color.
	 */

	public final void setSchemaRequiredFieldColor(Color color) {
		setColorProperty("/XUI/global/style/component/schemaRequiredColor", color);
	}

	/**
	 * Returns the application-field display color.
	 * 
	 * @return the application-field display color.
	 */

	public final Color getApplicationFieldColor() {
		return getColorProperty("", "/XUI/global/style/component/applicationRequiredColor");
	}

	/**
	 * Defines a new application-requried display color.
	 * 
	 * @param color
	 *            The new color.
	 */

	public final void setApplicationFieldColor(Color newColor) {
		setColorProperty("/XUI/global/style/component/applicationRequiredColor", newColor);
	}

	/**
	 * Returns the optional-field display color.
	 * 
	 * @return the optional-field display color.
	 */

	public final Color getOptionalFieldColor() {
		return getColorProperty("", "/XUI/global/style/component/optionalColor");
	}

	/**
	 * Defines a new optional-requried display color.
	 * 
	 * @param color
	 *            The new color.
	 */

	public final void setOptionalFieldColor(Color color) {
		setColorProperty("/XUI/global/style/component/optionalColor", color);
	}

	/**
	 * Returns the headerTextColor property.
	 * 
	 * @return the headerTextColor property.
	 */

	public final Color getHeaderTextColor() {
		return getColorProperty("", "/XUI/global/style/caption/header/textColor");
	}

	/**
	 * Defines a new headerTextColor-color.
	 * 
	 * @param color
	 *            The new color.
	 */

	public final void setHeaderTextColor(Color color) {
		setColorProperty("/XUI/global/style/caption/header/textColor", color);
	}

	/**
	 * Returns the headerStartColor property.
	 * 
	 * @return the headerStartColor property.
	 */

	public final Color getHeaderStartColor() {
		return getColorProperty("", "/XUI/global/style/caption/header/startColor");
	}

	/**
	 * Defines the new headerStart-color.
	 * 
	 * @param color
	 *            The new color.
	 */

	public final void setHeaderStartColor(Color color) {
		setColorProperty("/XUI/global/style/caption/header/startColor", color);
	}

	/**
	 * Returns the header end color property.
	 * 
	 * @return the header end color property.
	 */

	public final Color getHeaderEndColor() {
		return getColorProperty("", "/XUI/global/style/caption/header/endColor");
	}

	/**
	 * Defines a new header end color.
	 * 
	 * @param color
	 *            The new color.
	 */

	public final void setHeaderEndColor(Color color) {
		setColorProperty("/XUI/global/style/caption/header/endColor", color);
	}

	/**
	 * Returns the screenSize property.
	 * 
	 * @return the screenSize property.
	 */

	public final Dimension getScreenSize() {
		return getDimensionProperty("", "/XUI/global/style/screenSize");
	}

	public final void setScreenSize(Dimension size) {
		setDimensionProperty("/XUI/global/style/screenSize", size);
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////
	//
	// sets a string property
	//
	// ///////////////////////////////////////////////////////////////////////////////////////////
	protected void setStringProperty(String propertyName, String value) {
		setProperty(propertyName, value);
	}

	/**
	 * Returns the result of the xpath-expression used to initialize dom-tree
	 * controller
	 * 
	 * @return the tree root, the result of the xpath-expression used to
	 *         initialize dom-tree controller
	 */

	public final List<Type> getTreeRoot() {
		// The property holds either an xpath String or the list resolved from it. A missing
		// property is resolved to a list that holds just the root type.
		Object treeRoot = getProperty("/XUI/global/style/navigationTree/rootXPath");
		if (treeRoot == null) {
			return initializeTreeEntries(null);
		} else if (treeRoot instanceof List<?>) {
			return (List<Type>) treeRoot;
		}
		return initializeTreeEntries((String) treeRoot);
	}

	/**
	 * Returns the initialTreeExpandDepth property.
	 * 
	 * @return the initialTreeExpandDepth property.
	 */

	public final int getInitialTreeExpandDepth() {
		return getIntProperty("", "/XUI/global/style/navigationTree/initialExpandDepth");
	}

	/**
	 * Returns the errorTreeExpandDepth property.
	 * 
	 * @return the errorTreeExpandDepth property.
	 */

	public final int getInitialErrorTreeExpandDepth() {
		return getIntProperty("", "/XUI/global/errorDisplay/initialErrorExpandDepth");
	}

	/**
	 * Initializes a tree for given xpath-expression
	 * 
	 * @param xpath
	 *            the xpath-expression
	 * @return a modifiyable tree root in the form of a list.
	 */

	private List<Type> initializeTreeEntries(String xpath) {
		List<Type> treeRoot = null;
		// A null or empty xpath gives a one-entry list with the DOM root. The stored list is the
		// one returned, so callers that change it change the cached tree root.
		if (xpath != null && xpath.length() > 0) {
			treeRoot = new Vector<Type>();
			treeRoot.addAll(TypePathExecuter.getInstance().processXPath(getType().getDOM().getRootType(), xpath, false));
		} else {
			treeRoot = new Vector<Type>();
			treeRoot.add(getType().getDOM().getRootType());
		}
		setProperty("/XUI/global/style/navigationTree/rootXPath", treeRoot);
		return treeRoot;
	}

	/**
	 * Sets the xpath-expression used to initialize the tree root.
	 * 
	 * @param xpath
	 *            the xpath-expression of the new tree root
	 */

	public final void setTreeRoot(String xpath) {
		initializeTreeEntries(xpath);
	}

	/**
	 * Returns the type this property-access is originated on.
	 * 
	 * @return the baseType.
	 * @see com.brirelin.core.xui.AbstractXUIElement#getType()
	 */

	@Override
	protected Type getType() {
		return _sourceType;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////
	//
	// gets the verticalScrollBar property
	//
	// ///////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns the verticalScrollBarPolicy property.
	 * 
	 * @return the verticalScrollBarPolicy property.
	 */

	public final int getVerticalScrollBarPolicy() {
		String value = getStringProperty("", "/XUI/global/style/verticalScrollBarPolicy");
		// -99 is returned for a missing, empty or unrecognized policy name, so callers must treat
		// it as "not set".
		int intValue = -99;

		if ((value != null) && (value.length() > 0)) {
			if (value.equals("VERTICAL_SCROLLBAR_AS_NEEDED")) {
				return 20;
			}
			if (value.equals("VERTICAL_SCROLLBAR_NEVER")) {
				return 21;
			}
			if (value.equals("VERTICAL_SCROLLBAR_ALWAYS")) {
				return 22;
			}
		}
		return intValue;
	}

	private void setVerticalScrollBarPolicy(String policy) {
		setStringProperty("/XUI/global/style/verticalScrollBarPolicy", policy);
	}

	/**
	 * Sets the verticalScrollbarPolicy to VERTICAL_SCROLLBAR_AS_NEEDED.
	 */

	public final void setVerticalScrollBarPolicyToAsNeeded() {
		setVerticalScrollBarPolicy("VERTICAL_SCROLLBAR_AS_NEEDED");
	}

	/**
	 * Sets the verticalScrollbarPolicy to VERTICAL_SCROLLBAR_NEVER.
	 */

	public final void setVerticalScrollBarPolicyToNever() {
		setVerticalScrollBarPolicy("VERTICAL_SCROLLBAR_NEVER");
	}

	/**
	 * Sets the verticalScrollbarPolicy to VERTICAL_SCROLLBAR_ALWAYS.
	 */

	public final void setVerticalScrollBarPolicyToAlways() {
		setVerticalScrollBarPolicy("VERTICAL_SCROLLBAR_ALWAYS");
	}

	public final boolean isAllowingSavingWithErrors() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/errorDisplay/allowSavingWithErrors"));
	}

	public final boolean isAllowingSubmitWithWarnings() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/errorDisplay/allowSubmitWithWarnings"));
	}

	/**
	 * Returns true if mandatory fields must not be displayed different from all
	 * other fields
	 */
	public final boolean hideRequiredState() {
		// The value is cached after the first read. Nothing in this class resets it, so later
		// changes to the property are not seen.
		if (_hideMandatory == -1) {
			boolean hide = BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/errorDisplay/hideRequiredState"));
			_hideMandatory = BooleanUtil.toByte(hide);
		}

		return _hideMandatory == 1;
	}

	/**
	 * Returns TRUE if the right side error display should be used.
	 */
	public final boolean isRightSideErrorDisplay() {
		if (_rightSideError == -1) {
			boolean hide = BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/errorDisplay/rightSideErrorDisplay"));
			_rightSideError = BooleanUtil.toByte(hide);
		}

		return _rightSideError == 1;
	}

	public final void setRightSideErrorDisplay(boolean isRight) {
		setBooleanProperty("/XUI/global/errorDisplay/rightSideErrorDisplay", isRight);
		// Resetting to -1 rather than storing isRight makes the getter re-read the property just
		// written.
		_rightSideError = -1; // reinit
	}

	/**
	 * Returns true if copy and paste actions on each element-level are allowed.
	 * 
	 * @return true if copy and paste actions on each element-level are allowed.
	 */

	public final boolean isAllowingCopyPaste() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/style/caption/allowCopyPaste"));
	}

	public final void setAllowingSavingWithErrors(boolean allowSaving) {
		setBooleanProperty("/XUI/global/errorDisplay/allowSavingWithErrors", allowSaving);
	}

	public final void setAllowingSubmitWithWarnings(boolean allowSubmit) {
		setBooleanProperty("/XUI/global/errorDisplay/allowSubmitWithWarnings", allowSubmit);
	}

	public final void setIsUsingAnnotationHelp(boolean use) {
		setBooleanProperty("/XUI/global/general/useAnnotationAsHelp", use);
	}

	public final void setAllowCopyPaste(boolean allow) {
		setBooleanProperty("/XUI/global/style/caption/allowCopyPaste", allow);
	}

	public final boolean isEditable() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/style/editable"));
	}

	public final void setEditable(boolean editable) {
		setBooleanProperty("/XUI/global/style/editable", editable);
	}

	public final boolean isSingleChoiceAndSerialize() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/style/choiceAndEnumeration/singleChoiceAndSerialize"));
	}

	public final boolean isUsingQuickChooserForChoiceListEntries() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/style/choiceAndEnumeration/useQuickChooserForListEntries"));
	}

	public final void setSingleChoiceAndSerialize(boolean singleChoiceAndSerialize) {
		setBooleanProperty("/XUI/global/style/choiceAndEnumeration/singleChoiceAndSerialize", singleChoiceAndSerialize);
	}

	public final boolean isUsingChronErrorSequence() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/errorDisplay/useChronErrorSequence"));
	}

	public final void setIsUsingChronErrorSequence(boolean chronErrorSequence) {
		setBooleanProperty("/XUI/global/errorDisplay/useChronErrorSequence", chronErrorSequence);
	}

	/**
	 * Returns true if the attributes should be displayed.
	 * 
	 * @return <code>true</code> if the attributes should be displayed.
	 */

	public final boolean isShowAttributes() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/style/component/showAttributes"));
	}

	public final void setShowAttributes(boolean show) {
		setBooleanProperty("/XUI/global/style/component/showAttributes", show);
	}

	public final boolean isShowHelpPanel() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/style/navigationTree/showHelpPanel"));
	}

	public final void setShowHelpPanel(boolean show) {
		setBooleanProperty("/XUI/global/style/navigationTree/showHelpPanel", show);
	}

	public final String getGlobalTreeListEnding() {
		return getStringProperty("", "/XUI/global/style/navigationTree/listEnding");
	}

	public final void setGlobalTreeListEnding(String ending) {
		setStringProperty("/XUI/global/style/navigationTree/listEnding", ending);
	}

	public final boolean isDefaultTreeEntryForHeaders() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/style/caption/header/defaultTreeEntry"));
	}

	public final void setDefaultTreeEntryForHeaders(boolean showTreeEntry) {
		setBooleanProperty("/XUI/global/style/caption/header/defaultTreeEntry", showTreeEntry);
	}

	public final boolean showAndSerializeFixedValues() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/style/component/showFixedValue"));
	}

	public final void setShowAndSerializeFixedValues(boolean showAndSerialize) {
		setBooleanProperty("/XUI/global/style/component/showFixedValue", showAndSerialize);
	}

	public final boolean isErrorSound() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/errorDisplay/useErrorSound"));
	}

	public final boolean isUserModfiedSerialization() {
		Boolean userSerialization = getBooleanProperty("", "/XUI/global/style/caption/userModifiedSerialization/text()");
		if (userSerialization != null) {
			return userSerialization.booleanValue();
		} else {
			return false;
		}
	}

	public final boolean markIfHasContent() {
		Boolean userSerialization = getBooleanProperty("", "/XUI/global/style/caption/markIfHasContent");
		if (userSerialization != null) {
			return userSerialization.booleanValue();
		} else {
			return false;
		}
	}

	public final boolean isUserModfiedSerializationCollapsed() {
		Boolean userSerialization = getBooleanProperty("", "/XUI/global/style/caption/userModifiedSerialization/@collapsed");
		if (userSerialization != null) {
			return userSerialization.booleanValue();
		} else {
			return false;
		}
	}

	public final boolean hasUserModfiedSerialization() {
		// This only checks that the text value is present, not whether it is true.
		Boolean userSerialization = getBooleanProperty("", "/XUI/global/style/caption/userModifiedSerialization/text()");
		return (userSerialization != null);
	}

	public final boolean isUserModfiedTabSerialization() {
		boolean globalUserSer = isUserModfiedSerialization();
		// Both the caption setting and the tab setting must be true.
		boolean localUserSer = getBooleanProperty("", "/XUI/global/style/caption/tab/userModifiedSerialization");
		return (globalUserSer && localUserSer);
	}

	public final void setErrorSound(boolean useSound) {
		setBooleanProperty("/XUI/global/errorDisplay/useErrorSound", useSound);
	}

	public final boolean isSerializingDefaults() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/general/serializeDefaults"));
	}

	public final boolean isSerializingEmptyMandatoryContent() {
		if (_serEmptyMandContent == -1) {
			_serEmptyMandContent = BooleanUtil.toByte(getBooleanProperty("", "/XUI/global/general/serializeEmptyMandatoryContent"));
		}

		return _serEmptyMandContent == 1;
	}

	public final void setSerializingEmptyMandatoryContent(boolean serialize) {
		// Clearing the cache first is harmless, because the getter re-reads lazily after the new
		// value is written.
		_serEmptyMandContent = -1;

		setBooleanProperty("/XUI/global/general/serializeEmptyMandatoryContent", serialize);
	}

	public final boolean isValidatingEmptyMandatoryContent() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/general/validateEmptyMandatoryContent"));
	}

	public final boolean isSerializingSimpleDefaultNullValue() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/general/isSerializingSimpleDefaultNullValue"));
	}

	public final void setSerializingSimpleDefaultNullValue(boolean serialize) {
		setBooleanProperty("/XUI/global/general/isSerializingSimpleDefaultNullValue", serialize);
	}

	public final boolean isUsingAnnotationHelp() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/general/useAnnotationAsHelp"));
	}

	public final boolean isShowingOnlyMandatoryElements() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/general/showOnlyMandatoryElements"));
	}

	public final int useAutomaticTabbedChildrenView() {
		return getIntProperty("", "/XUI/global/general/automaticTabbedChildrenView");
	}

	public final boolean isUsingAnnotationHelpInTooltip() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/general/useAnnotationInTooltip"));
	}

	public final boolean isAutoCreateMinOccurListItems() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/general/autoCreateMinOccurListItems"));
	}

	public final boolean isLazyXUIInitialization() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/general/lazyXUIInitialization"));
	}

	public final boolean isAutoCreateMaxOccurListItems() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/general/autoCreateMaxOccurListItems"));
	}

	public final void setAutoCreateMaxOccurListItems(boolean autoCreate) {
		setBooleanProperty("/XUI/global/general/autoCreateMaxOccurListItems", autoCreate);
	}

	public final void setAutoCreateMinOccurListItems(boolean autoCreate) {
		setBooleanProperty("/XUI/global/general/autoCreateMinOccurListItems", autoCreate);
	}

	public final void setSerializingDefaults(boolean serialize) {
		setBooleanProperty("/XUI/global/general/serializeDefaults", serialize);
	}

	public final Boolean isSerializingAttributes() {
		return getBooleanProperty("", "/XUI/global/general/serializeAttributes");
	}

	public final void setSerializingAttributes(boolean serialize) {
		setBooleanProperty("/XUI/global/general/serializeAttributes", serialize);
	}

	public final String getEmailCommitXPath() {
		return getStringProperty("", "/XUI/global/general/emailCommitXPath");
	}

	public final void setEmailCommitXPath(String value) {
		setStringProperty("/XUI/global/general/emailCommitXPath", value);
	}

	public final boolean isShowingTreeListContainer() {
		// A missing property means the container is shown.
		Boolean show = getBooleanProperty("", "/XUI/global/style/navigationTree/showTreeListContainer", false);
		return show != null ? show.booleanValue() : true;
	}

	public final void setShowingTreeListContainer(boolean show) {
		setBooleanProperty("/XUI/global/style/navigationTree/showTreeListContainer", show);
	}

	public final boolean isShowingTree() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/style/navigationTree/visible"));
	}

	public final boolean isShowingEditorPanel() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/style/editorPanel/visible"));
	}

	public final void setShowingTree(boolean show) {
		setBooleanProperty("/XUI/global/style/navigationTree/visible", show);
	}

	public final void setShowingEditorPanel(boolean show) {
		setBooleanProperty("/XUI/global/style/editorPanel/visible", show);
	}

	public final boolean isShowingOptionalBorderControl() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/style/caption/border/showOptionalControl"));
	}

	public final void setShowingOptionalBorderControl(boolean show) {
		setBooleanProperty("/XUI/global/style/caption/border/showOptionalControl", show);
	}

	public final boolean isUsingBackwardButton() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/style/editorPanel/showBackwardButton"));
	}

	public final void setIsUsingBackwardButton(boolean use) {
		setBooleanProperty("/XUI/global/style/editorPanel/showBackwardButton", use);
	}

	public final void setIsShowingOnlyMandatoryElements(boolean showOnly) {
		setBooleanProperty("/XUI/global/general/showOnlyMandatoryElements", showOnly);
	}

	public final boolean isUsingButtonBar() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/style/editorPanel/showButtonBar"));
	}

	public final void setIsUsingButtonBar(boolean use) {
		setBooleanProperty("/XUI/global/style/editorPanel/showButtonBar", use);
	}

	public final boolean isUsingForwardButton() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/style/editorPanel/showForwardButton"));
	}

	public final void setIsUsingForwardButton(boolean use) {
		setBooleanProperty("/XUI/global/style/editorPanel/showForwardButton", use);
	}

	public final boolean isUsingPlugins() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/general/usePlugins"));
	}

	public final void setIsUsingPlugins(boolean use) {
		setBooleanProperty("/XUI/global/general/usePlugins", use);
	}

	public final boolean isUsingStatusBar() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/style/editorPanel/showStatusBar"));
	}

	public final boolean isShowingErrorSummary() {
		return getErrorRepresentation() != ErrorRepresentation.NONE;
	}

	public final ErrorRepresentation getErrorRepresentation() {
		String property = getStringProperty("", "/XUI/global/errorDisplay/errorRepresentation");
		ErrorRepresentation rep = ErrorRepresentation.valueOf(property);
		if (rep == null) {
			rep = ErrorRepresentation.TREE;
		}
		return rep;
	}

	public final boolean displayErrorText() {
		// system forms have their own error display handling!
		if (this.getDOM().getResourceInfo() != null && this.getDOM().getResourceInfo().isSystemForm()) {
			return false;
		}

		// A true value from the document's properties or the app-context properties switches the
		// text on. Only when both say no does the XUI property decide.
		if (getBrireLinProperties().displayErrorText()) {
			return true;
		}
		if (BrireLinProperties.getInstance(getAppContext()).displayErrorText()) {
			return true;
		}
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/errorDisplay/displayErrorText"));
	}

	public final boolean displayErrorTextTop() {
		// The order is the same as in displayErrorText, but without the system-form exception.
		if (getBrireLinProperties().displayErrorTextTop()) {
			return true;
		}
		if (BrireLinProperties.getInstance(getAppContext()).displayErrorTextTop()) {
			return true;
		}
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/errorDisplay/displayErrorTextTop"));
	}

	public final void setIsUsingStatusBar(boolean useStatusBar) {
		setBooleanProperty("/XUI/global/style/editorPanel/showStatusBar", useStatusBar);
	}

	public final void setDisplayErrorText(boolean display) {
		setBooleanProperty("/XUI/global/errorDisplay/displayErrorText", display);
	}

	public final boolean isUsingNavigationKeys() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/style/navigationTree/useNavigationKeys"));
	}

	public final void setIsUsingNavigationKeys(boolean use) {
		setBooleanProperty("/XUI/global/style/navigationTree/useNavigationKeys", use);
	}

	public final Boolean isOptionalBorderCollapsed() {
		return getBooleanProperty("", "/XUI/global/style/caption/border/collapseOptionalControl");
	}

	public final void setOptionalBorderCollapsed(boolean collapsed) {
		setBooleanProperty("/XUI/global/style/caption/border/collapseOptionalControl", collapsed);
	}

	@Override
	public void release() {
		// The superclass is released first, then the property table is emptied. _jaxprops is
		// cleared so that a reused instance looks the properties up again.
		super.release();
		releaseProperties();

		_sourceType = null;
		_country = null;
		_currentLocale = null;
		_decimalFormat = null;

		this._jaxprops = null;
	}

	public void releaseProperties() {
		if (hasProperties()) {
			removeAllProperties();
		}
	}

	public final boolean systemExitOnClose() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/general/systemExitOnClose"));
	}

	public final void setSystemExitOnClose(boolean exit) {
		setBooleanProperty("/XUI/global/general/systemExitOnClose", exit);
	}

	public final boolean useOptionalCheckBox() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/style/component/useOptionalCheckBox"));
	}

	public final boolean useTypeIDForErrorDisplay() {
		if (_useTypeIDForErrorDisplay == -1) {
			// the "default" for error-display is to not use the typeID.
			_useTypeIDForErrorDisplay = BooleanUtil.toByte(BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/errorDisplay/useTypeID")));
		}
		return _useTypeIDForErrorDisplay == 1;
	}

	public final void setUseTypeIDForErrorDisplay(boolean use) {
		setBooleanProperty("/XUI/global/errorDisplay/useTypeID", use);
		// Unlike setMarkAllOnFocus, this updates the cache directly instead of forcing a re-read.
		_useTypeIDForErrorDisplay = BooleanUtil.toByte(use);
	}

	/**
	 * Only an explicit setSelectFirstEnumeration(true) makes this true. The initial -1 counts as
	 * false.
	 */
	public final boolean selectFirstEnumeration() {
		return (_selectFirstEnumeration == 1);
	}

	public final void setSelectFirstEnumeration(boolean select) {
		_selectFirstEnumeration = BooleanUtil.toByte(select);
	}

	public final String getNumberSymbols() {

		// The result is built as '+', grouping separator, decimal separator and minus sign.
		// Example: for Locale.US it is "+,.-", and for a German locale it is "+.,-". It is
		// computed once and then cached.
		if (_numberSymb == null) {
			DecimalFormat dFormat = getDecimalFormat();

			if (dFormat == null) {
				dFormat = (DecimalFormat) NumberFormat.getInstance(getCurrentLocale());
			}

			DecimalFormatSymbols symb = dFormat.getDecimalFormatSymbols();

			_numberSymb = '+' + "";

			_numberSymb += symb.getGroupingSeparator();
			_numberSymb += symb.getDecimalSeparator();
			_numberSymb += symb.getMinusSign();
		}

		return _numberSymb;
	}

	public final String getNegativeIntNumberSymbols() {
		if (_negNumSymb == null) {
			DecimalFormat dFormat = getDecimalFormat();

			if (dFormat == null) {
				dFormat = (DecimalFormat) NumberFormat.getInstance(getCurrentLocale());
			}

			DecimalFormatSymbols symb = dFormat.getDecimalFormatSymbols();
			_negNumSymb = "";

			_negNumSymb += symb.getMinusSign();
		}

		return _negNumSymb;
	}

	public final String getPositiveIntNumberSymbols() {
		if (_posNumSymb == null) {
			_posNumSymb = '+' + "";
		}

		return _posNumSymb;
	}

	public final char getGroupingSeparator() {
		// A localized "brirelin.amount.group" entry wins on every call and is never cached. Only
		// the value derived from the decimal format is cached.
		Character group = (Character) getBrireLinProperties().getLocalizedProperties().get("brirelin.amount.group", getCurrentLocale().getLanguage());
		if (group != null) return group.charValue();
		// (char) 0 marks "not yet computed"; resetInternationalization sets it back to that value.
		if (this._groupingSepSymb == (char) 0) {
			DecimalFormat dFormat = getDecimalFormat();

			if (dFormat == null) {
				dFormat = (DecimalFormat) NumberFormat.getInstance(getCurrentLocale());
			}
			DecimalFormatSymbols symb = dFormat.getDecimalFormatSymbols();
			this._groupingSepSymb = symb.getGroupingSeparator();
		}
		return this._groupingSepSymb;
	}

	public final char getDecimalSeparator() {
		// A localized "brirelin.amount.dec" entry wins on every call and is never cached. The
		// derived value is cached behind the (char) 0 marker.
		Character dec = (Character) getBrireLinProperties().getLocalizedProperties().get("brirelin.amount.dec", getCurrentLocale().getLanguage());
		if (dec != null) return dec.charValue();
		if (this._decimalSepSymb == (char) 0) {
			DecimalFormat dFormat = getDecimalFormat();

			if (dFormat == null) {
				dFormat = (DecimalFormat) NumberFormat.getInstance(getCurrentLocale());
			}

			DecimalFormatSymbols symb = dFormat.getDecimalFormatSymbols();
			this._decimalSepSymb = symb.getDecimalSeparator();
			if (this._decimalSepSymb == -1) this._decimalSepSymb = '.'; // paranoia
		}
		return this._decimalSepSymb;
	}

	public final void setUseOptionalCheckBox(boolean use) {
		setBooleanProperty("/XUI/global/style/component/useOptionalCheckBox", use);
	}

	@Override
	protected void initialize() {
	}

	public final String getGlobalChoiceType() {
		return getStringProperty("", "/XUI/global/style/choiceAndEnumeration/choiceType");
	}

	private void setGlobalChoiceType(String choiceType) {
		setStringProperty("/XUI/global/style/choiceAndEnumeration/choiceType", choiceType);
	}

	public final void setGlobalChoiceTypeToComboBox() {
		setGlobalChoiceType("comboBox");
	}

	public final void setGlobalChoiceTypeToRadioButtons() {
		setGlobalChoiceType("radioButton");
	}

	public final String getGlobalChoiceOrientation() {
		return getStringProperty("", "/XUI/global/style/choiceAndEnumeration/choiceOrientation");
	}

	private void setGlobalChoiceOrientation(String orientation) {
		setStringProperty("/XUI/global/style/choiceAndEnumeration/choiceOrientation", orientation);
	}

	public final void setGlobalChoiceOrientationHorizontal() {
		setGlobalChoiceOrientation("horizontal");
	}

	public final void setGlobalChoiceOrientationVertical() {
		setGlobalChoiceOrientation("vertical");
	}

	/**
	 * Changes the standard postfix for default values.
	 * 
	 * @param postFix
	 *            The new postfix. Can be <code>null</code>.
	 */
	public final void setDefaultValuePostFix(String postFix) {
		setStringProperty("/XUI/global/style/choiceAndEnumeration/defaultValuePostfix", postFix);
	}

	/**
	 * Changes the standard prefix for default values.
	 * 
	 * @param preFix
	 *            The new prefix. Can be <code>null</code>.
	 */
	public final void setDefaultValuePreFix(String preFix) {
		setStringProperty("/XUI/global/style/choiceAndEnumeration/defaultValuePrefix", preFix);
	}

	public final String getDefaultValuePostFix() {
		// The postfix is only defaulted when neither prefix nor postfix is configured. If only a
		// prefix is set, the postfix becomes "" so the built-in postfix is not added to a custom
		// prefix. The result is cached.
		if (this._defaultPostfix == null) {
			this._defaultPostfix = getStringProperty("", "/XUI/global/style/choiceAndEnumeration/defaultValuePostfix");
			if (this._defaultPostfix == null) {
				String defaultPrefix = getStringProperty("", "/XUI/global/style/choiceAndEnumeration/defaultValuePrefix");
				if (defaultPrefix == null) {
					this._defaultPostfix = BrireLinProperties.getDefaultValuePostFix();
				} else {
					this._defaultPostfix = "";
				}
			}
		}
		return this._defaultPostfix;
	}

	public final String getDefaultValuePreFix() {
		// This mirrors getDefaultValuePostFix. If only a postfix is configured, the prefix becomes
		// "".
		if (this._defaultPrefix == null) {
			this._defaultPrefix = getStringProperty("", "/XUI/global/style/choiceAndEnumeration/defaultValuePrefix");
			if (this._defaultPrefix == null) {
				String defaultPostfix = getStringProperty("", "/XUI/global/style/choiceAndEnumeration/defaultValuePostfix");
				if (defaultPostfix == null) {
					this._defaultPrefix = BrireLinProperties.getDefaultValuePreFix();
				} else {
					this._defaultPrefix = "";
				}
			}
		}
		return this._defaultPrefix;
	}

	public final String getGlobalEnumerationType() {
		return getStringProperty("", "/XUI/global/style/choiceAndEnumeration/enumerationType");
	}

	private void setGlobalEnumerationType(String type) {
		setStringProperty("/XUI/global/style/choiceAndEnumeration/enumerationType", type);
	}

	private void setGlobalEnumerationTypeToComboBox() {
		setGlobalEnumerationType("comboBox");
	}

	private void setGlobalEnumerationTypeToRadioButtons() {
		setGlobalEnumerationType("radioButton");
	}

	public final String getGlobalEnumerationOrientation() {
		return getStringProperty("", "/XUI/global/style/choiceAndEnumeration/enumerationOrientation");
	}

	private void setGlobalEnumerationOrientation(String orientation) {
		setStringProperty("/XUI/global/style/choiceAndEnumeration/enumerationOrientation", orientation);
	}

	private void setGlobalEnumerationOrientationHorizontal() {
		setGlobalEnumerationOrientation("horizontal");
	}

	private void setGlobalEnumerationOrientationVertical() {
		setGlobalEnumerationOrientation("vertical");
	}

	/**
	 * Returns true if this GlobalChoiceType is TYPE_COMBOBOX.
	 * 
	 * @return <code>true</code> if this GlobalChoiceType is TYPE_COMBOBOX.
	 */

	public final boolean isGlobalChoiceTypeComboBox() {
		if ((getGlobalChoiceType() != null) && (getGlobalChoiceType().equals("comboBox"))) return true;

		return false;
	}

	/**
	 * Returns true if this GlobalEnumerationType is TYPE_COMBOBOX.
	 * 
	 * @return <code>true</code> if this GlobalEnumerationType is TYPE_COMBOBOX.
	 */

	public final boolean isGlobalEnumerationTypeComboBox() {
		if ((getGlobalEnumerationType() != null) && (getGlobalEnumerationType().equals("comboBox"))) return true;

		return false;
	}

	/**
	 * Returns true if this GlobalChoiceOrientation is
	 * ORIENTATION_TYPE_HORIZONTAL.
	 * 
	 * @return <code>true</code> if the GlobalChoiceOrientation is
	 *         ORIENTATION_TYPE_HORIZONTAL.
	 */

	public final boolean isGlobalChoiceOrientationHorizontal() {
		if ((getGlobalChoiceOrientation() != null) && (getGlobalChoiceOrientation().equals("horizontal"))) return true;

		return false;
	}

	/**
	 * Returns true if this GlobalEnumerationOrientation is
	 * ORIENTATION_TYPE_HORIZONTAL.
	 * 
	 * @return <code>true</code> if the GlobalEnumerationOrientation is
	 *         ORIENTATION_TYPE_HORIZONTAL.
	 */

	public final boolean isGlobalEnumerationOrientationHorizontal() {
		if ((getGlobalEnumerationOrientation() != null) && (getGlobalEnumerationOrientation().equals("horizontal"))) return true;

		return false;
	}

	/**
	 * Returns the top indent in pixels for headers.
	 * 
	 * @return the value (in pixels)
	 */

	public final int getTopSpaceHeader() {
		return getIntProperty("", "/XUI/global/style/caption/header/topIndent");
	}

	/**
	 * Defines the top indent in pixels for headers.
	 * 
	 * @param value
	 *            The new value in pixels or zero.
	 */

	public final void setTopSpaceHeader(int value) {
		setIntProperty("/XUI/global/style/caption/header/topIndent", value);
	}

	public final int getBottomSpaceHeader() {
		return getIntProperty("", "/XUI/global/style/caption/header/bottomIndent");
	}

	/**
	 * Defines the bottom indent in pixels for headers.
	 * 
	 * @param bottomSpace
	 *            The new value in pixels or zero.
	 */

	public final void setBottomSpaceHeader(int bottomSpace) {
		setProperty("/XUI/global/style/caption/header/bottomIndent", new Integer(bottomSpace));
	}

	/**
	 * Returns the top indent in pixels for borders.
	 * 
	 * @return the value (in pixels)
	 */

	public final int getTopSpaceBorder() {
		return getIntProperty("", "/XUI/global/style/caption/border/topIndent");
	}

	/**
	 * Defines the top indent in pixels for borders.
	 * 
	 * @param value
	 *            The new value in pixels or zero.
	 */

	public final void setTopSpaceBorder(int value) {
		setIntProperty("/XUI/global/style/caption/border/topIndent", value);
	}

	/**
	 * Returns the inner bottom indent in pixels for borders.
	 * 
	 * @return the value (in pixels)
	 */

	public final int getInnerBottomSpaceBorder() {
		return getIntProperty("", "/XUI/global/style/caption/border/innerBottomIndent");
	}

	/**
	 * Defines the inner bottom indent in pixels for borders.
	 * 
	 * @param value
	 *            The new value in pixels or zero.
	 */

	public final void setInnerBottomSpaceBorder(int value) {
		setIntProperty("/XUI/global/style/caption/border/innerBottomIndent", value);
	}

	/**
	 * Returns the outer bottom indent in pixels for borders.
	 * 
	 * @return the value (in pixels)
	 */

	public final int getOuterBottomSpaceBorder() {
		return getIntProperty("", "/XUI/global/style/caption/border/outerBottomIndent");
	}

	/**
	 * Defines the outer bottom indent in pixels for borders.
	 * 
	 * @param value
	 *            The new value in pixels or zero.
	 */

	public final void setOuterBottomSpaceBorder(int value) {
		setIntProperty("/XUI/global/style/caption/border/outerBottomIndent", value);
	}

	public final int getTopSpaceModernSeparator() {
		return getIntProperty("", "/XUI/global/style/caption/separator/modern/topIndent");
	}

	/**
	 * Defines the top indent in pixels for modernSeparators.
	 * 
	 * @param value
	 *            The new value in pixels or zero.
	 */

	public final void setTopSpaceModernSeparator(int value) {
		setIntProperty("/XUI/global/style/caption/separator/modern/topIndent", value);
	}

	public final int getBottomSpaceModernSeparator() {
		return getIntProperty("", "/XUI/global/style/caption/separator/modern/bottomIndent");
	}

	/**
	 * Defines the bottom indent in pixels for modernSeparators.
	 * 
	 * @param bottomSpace
	 *            The new value in pixels or zero.
	 */

	public final void setBottomSpaceModernSeparator(int bottomSpace) {
		setProperty("/XUI/global/style/caption/separator/modern/bottomIndent", new Integer(bottomSpace));
	}

	/**
	 * Returns the top indent in pixels for classicSeparators.
	 * 
	 * @return the value (in pixels)
	 */

	public final int getTopSpaceClassicSeparator() {
		return getIntProperty("", "/XUI/global/style/caption/separator/classic/topIndent");
	}

	/**
	 * Defines the top indent in pixels for classicSeparators.
	 * 
	 * @param value
	 *            The new value in pixels or zero.
	 */

	public final void setTopSpaceClassicSeparator(int value) {
		setIntProperty("/XUI/global/style/caption/separator/classic/topIndent", value);
	}

	public final int getBottomSpaceClassicSeparator() {
		return getIntProperty("", "/XUI/global/style/caption/separator/classic/bottomIndent");
	}

	/**
	 * Defines the bottom indent in pixels for classicSeparators.
	 * 
	 * @param bottomSpace
	 *            The new value in pixels or zero.
	 */

	public final void setBottomSpaceClassicSeparator(int bottomSpace) {
		setProperty("/XUI/global/style/caption/separator/classic/bottomIndent", new Integer(bottomSpace));
	}

	/**
	 * Sets the value for a particular property
	 * 
	 * @param uisAttributeName
	 *            the name of the property
	 * @param value
	 *            the value
	 */
	public final void setGlobalProperty(String uisAttributeName, Object value) {
		// The name is appended to the general section, e.g. "foo" is stored under
		// "/XUI/global/general/foo".
		setProperty("/XUI/global/general/" + uisAttributeName, value);
	}

	/**
	 * Returns the top indent in pixels for tabs.
	 * 
	 * @return the value (in pixels)
	 */

	public final int getTopSpaceTabs() {
		return getIntProperty("", "/XUI/global/style/caption/tab/topIndent");
	}

	/**
	 * Defines the top indent in pixels for tabs.
	 * 
	 * @param value
	 *            The new value in pixels or zero.
	 */

	public final void setTopSpaceTabs(int value) {
		setIntProperty("/XUI/global/style/caption/tab/topIndent", value);
	}

	/**
	 * Returns the bottom indent in pixels for tabs.
	 * 
	 * @return the value (in pixels)
	 */
	public final int getBottomSpaceTabs() {
		return getIntProperty("", "/XUI/global/style/caption/tab/bottomIndent");
	}

	/**
	 * Defines the bottom indent in pixels for tabs.
	 * 
	 * @param bottomSpace
	 *            The new value in pixels or zero.
	 */

	public final void setBottomSpaceTabs(int bottomSpace) {
		setProperty("/XUI/global/style/caption/tab/bottomIndent", new Integer(bottomSpace));
	}

	/**
	 * Returns the top indent in pixels for components.
	 * 
	 * @return the value (in pixels)
	 */

	public final int getTopSpaceComponent() {
		return getIntProperty("", "/XUI/global/style/component/topIndent");
	}

	/**
	 * Defines the top indent in pixels for components.
	 * 
	 * @param value
	 *            The new value in pixels or zero.
	 */

	public final void setTopSpaceComponent(int value) {
		setIntProperty("/XUI/global/style/component/topIndent", value);
	}

	/**
	 * Returns the bottom indent in pixels for components.
	 * 
	 * @return the value (in pixels)
	 */
	public final int getBottomSpaceComponent() {
		return getIntProperty("", "/XUI/global/style/bottomIndent");
	}

	/**
	 * Defines the bottom indent in pixels for components.
	 * 
	 * @param bottomSpace
	 *            The new value in pixels or zero.
	 */

	public final void setBottomSpaceComponent(int bottomSpace) {
		setProperty("/XUI/global/style/bottomIndent", new Integer(bottomSpace));
	}

	/**
	 * Returns true if a top indent is defined.
	 * 
	 * @return <code>true</code> if a top indent is defined.
	 */

	public final boolean hasBorderTopSpace() {
		// Zero or a negative indent counts as no space.
		return (getTopSpaceBorder() <= 0) ? false : true;
	}

	/**
	 * Returns true if an inner bottom indent is defined.
	 * 
	 * @return <code>true</code> if an inner bottom indent is defined.
	 */

	public final boolean hasInnerBorderBottomSpace() {
		return (getInnerBottomSpaceBorder() <= 0) ? false : true;
	}

	/**
	 * Returns true if an outer bottom indent is defined.
	 * 
	 * @return <code>true</code> if an outer bottom indent is defined.
	 */

	public final boolean hasOuterBorderBottomSpace() {
		return (getOuterBottomSpaceBorder() <= 0) ? false : true;
	}

	/**
	 * Returns true if a top indent is defined.
	 * 
	 * @return <code>true</code> if a top indent is defined.
	 */

	public final boolean hasHeaderTopSpace() {
		return (getTopSpaceHeader() <= 0) ? false : true;
	}

	/**
	 * Returns true if a bottom indent is defined.
	 * 
	 * @return <code>true</code> if a bottom indent is defined.
	 */

	public final boolean hasHeaderBottomSpace() {
		return (getBottomSpaceHeader() <= 0) ? false : true;
	}

	/**
	 * Returns true if a top indent is defined.
	 * 
	 * @return <code>true</code> if a top indent is defined.
	 */

	public final boolean hasModernSepTopSpace() {
		return (getTopSpaceModernSeparator() <= 0) ? false : true;
	}

	/**
	 * Returns true if a bottom indent is defined.
	 * 
	 * @return <code>true</code> if a bottom indent is defined.
	 */

	public final boolean hasModernSepBottomSpace() {
		return (getBottomSpaceModernSeparator() <= 0) ? false : true;
	}

	/**
	 * Returns true if a top indent is defined.
	 * 
	 * @return <code>true</code> if a top indent is defined.
	 */

	public final boolean hasClassicSepTopSpace() {
		return (getTopSpaceClassicSeparator() <= 0) ? false : true;
	}

	/**
	 * Returns true if a bottom indent is defined.
	 * 
	 * @return <code>true</code> if a bottom indent is defined.
	 */

	public final boolean hasClassicSepBottomSpace() {
		return (getBottomSpaceClassicSeparator() <= 0) ? false : true;
	}

	/**
	 * Returns true if a top indent is defined.
	 * 
	 * @return <code>true</code> if a top indent is defined.
	 */

	public final boolean hasTabsTopSpace() {
		return (getTopSpaceTabs() <= 0) ? false : true;
	}

	/**
	 * Returns true if a bottom indent is defined.
	 * 
	 * @return <code>true</code> if a bottom indent is defined.
	 */

	public final boolean hasTabsBottomSpace() {
		return (getBottomSpaceTabs() <= 0) ? false : true;
	}

	/**
	 * Returns true if a top indent is defined.
	 * 
	 * @return <code>true</code> if a top indent is defined.
	 */

	public final boolean hasComponentTopSpace() {
		return (getTopSpaceComponent() <= 0) ? false : true;
	}

	/**
	 * Returns true if a bottom indent is defined.
	 * 
	 * @return <code>true</code> if a bottom indent is defined.
	 */

	public final boolean hasComponentBottomSpace() {
		return (getBottomSpaceComponent() <= 0) ? false : true;
	}

	public final String getBooleanVisualizerButtonSequence() {
		return getStringProperty("", "/XUI/global/style/component/booleanButtonSequence");
	}

	public final boolean isUsingBooleanDefaultOption() {
		return getBooleanProperty("", "/XUI/global/style/component/useDefaultBooleanOption");
	}

	public final int getLeafSize() {
		return getDoubleProperty("", "/XUI/global/style/component/leafSize").intValue();
	}

	public final void setBooleanVisualizerButtonSequence(String buttonSequence) {
		setStringProperty("/XUI/global/style/component/booleanButtonSequence", buttonSequence);
	}

	public final String getBooleanVisualizerType() {
		return getStringProperty("", "/XUI/global/style/component/booleanType");
	}

	public final void setBooleanVisualizerType(String type) {
		setProperty("/XUI/global/style/component/booleanType", type);
	}

	/**
	 * Returns true if the first radio button is a yes button.
	 */

	public final boolean isFirstRadioButtonYes() {
		String buttonSequence = getBooleanVisualizerButtonSequence();
		// This is a case-sensitive prefix test, so "yesNo" qualifies but "Yes" does not.
		if ((buttonSequence != null) && (buttonSequence.startsWith("yes"))) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the top indent value
	 */

	public final int getGlobalTopIndent() {
		return getIntProperty("", "/XUI/global/style/topIndent");
	}

	/**
	 * Sets the top indent.
	 * 
	 * @param value
	 *            the new global top indent
	 */
	public final void setGlobalTopIndent(int value) {
		setIntProperty("/XUI/global/style/topIndent", value);
	}

	/**
	 * Returns the bottom indent value
	 */
	public final int getGlobalBottomIndent() {
		return getIntProperty("", "/XUI/global/style/bottomIndent");
	}

	/**
	 * Sets the bottom indent.
	 * 
	 * @param value
	 *            the new global bottom indent
	 */
	public final void setGlobalBottomIndent(int value) {
		setIntProperty("/XUI/global/style/bottomIndent", value);
	}

	/**
	 * Returns the left indent value.
	 */

	public final int getGlobalLeftIndent() {
		return getIntProperty("", "/XUI/global/style/leftIndent");
	}

	/**
	 * Sets the left indent.
	 * 
	 * @param value
	 *            the new global left indent
	 */
	public final void setGlobalLeftIndent(int value) {
		setIntProperty("/XUI/global/style/leftIndent", value);
	}

	/**
	 * Returns the right indent value.
	 */
	public final int getGlobalRightIndent() {
		return getIntProperty("", "/XUI/global/style/rightIndent");
	}

	/**
	 * Sets the right indent.
	 * 
	 * @param value
	 *            the new global right indent
	 */
	public final void setGlobalRightIndent(int value) {
		setIntProperty("/XUI/global/style/rightIndent", value);
	}

	/**
	 * Returns the visibleRowCount value.
	 */

	public final int getGlobalVisibleRowCount() {
		return getIntProperty("", "/XUI/global/style/component/visibleListItems");
	}

	/**
	 * Sets the global visible row count.
	 * 
	 * @param value
	 *            the new global visible row count
	 */
	public final void setGlobalVisibleRowCount(int value) {
		setIntProperty("/XUI/global/style/component/visibleListItems", value);
	}

	/**
	 * Returns the minimum workspace width.
	 * 
	 * @return the minimum workspace width
	 */

	public final int getMinWorkspaceWidth() {
		return getIntProperty("", "/XUI/global/style/minWorkspaceWidth");
	}

	/**
	 * Sets the minimum workspace width.
	 * 
	 * @param value
	 *            the new minimum workspace width
	 */

	public final void setMinWorkspaceWidth(int value) {
		setIntProperty("/XUI/global/style/minWorkspaceWidth", value);
	}

	/**
	 * @see com.brirelin.core.xui.AbstractXUIElement#initializeFor(java.lang.String,
	 *      com.brirelin.core.type.CompositeType, boolean)
	 */
	@Override
	protected void initializeFor(String relativeXPath, CompositeType type, boolean useTagName) {
		// The visualizerComponentActions section is not a property group. Its entries are
		// instantiated as actions instead of being copied into the properties.
		if (type.getName().equals("visualizerComponentActions")) {
			this.initVisualizerComponentActions(type);
		} else {
			Iterator iterator = type.getComposites().iterator();
			Type childType = null;
			SimpleType st = null;
			String xpath = null;
			while (iterator.hasNext()) {
				childType = (Type) iterator.next();
				if (childType.isSimple()) {
					st = (SimpleType) childType;
					// Only simple values that differ from their schema default are stored. A value
					// equal to its default, or a null value, leaves the property unset.
					if ((st.getValue() != null) && (st.getDefaultValue() == null || !st.getValue().equals(st.getDefaultValue()))) {
						xpath = st.getXPathLocation();
						Object value = getValue(st, st.getValue());
						setProperty(xpath, value);
					}
				} else if (childType.isComposite()) {
					// Nested composites are walked recursively with the parent's name as the
					// relative path.
					initializeFor(type.getName(), (CompositeType) childType, useTagName);
				}
			}
		}
	}

	/**
	 * @param type
	 */
	@SuppressWarnings("unchecked")
	private void initVisualizerComponentActions(CompositeType type) {
		ListType<Type> rightActions = (ListType<Type>) type.getDirectChild("rightAction");
		if (rightActions != null) {
			for (int r = 0; r < rightActions.size(); r++) {
				this.initVisualizerComponentAction(rightActions.get(r));
			}
		}
	}

	/**
	 * @param javaImpl
	 */
	private void initVisualizerComponentAction(Type javaImpl) {
		// The action class is instantiated through the DOM's custom class loader. Each rightAction
		// entry appends one action, and duplicates are kept.
		ObjectConstructorSet constSet = ObjectConstructorSet.createObjectConstructorSet(javaImpl);

		IStatelessVisualizerAction vAct = (IStatelessVisualizerAction) IntroSpectionHelper.createObjectByClassloader(constSet, javaImpl.getDOM().getCustomClassloader());
		this.getVisualizerActions().add(vAct);
	}

	public final void setDecimalFormat(DecimalFormat format) {
		_decimalFormat = format;
	}

	protected Integer getIntProperty(String path) {
		Integer integerValue = (Integer) getObjectProperty("", path, true);
		return integerValue;
	}

	protected String getStringProperty(String path) {
		String value = getProperty("", path);
		return value;
	}

	public final Boolean getBooleanProperty(String path) {
		Boolean booleanValue = (Boolean) getObjectProperty("", path, true);
		return booleanValue;
	}

	public final Type getXUIType() {
		return _xuiType;
	}

	public final boolean hideEmptyElements() {
		return _hideEmptyElements;
	}

	/**
	 * Returns true if the global definitions are used.
	 * 
	 * @return <code>true</code> if the global definitions are used.
	 */

	public final boolean useGlobalUIDefintions() {

		// The professional edition always answers false here, regardless of the local setting or
		// the properties.
		if (LicenseChecker.getInstance().isProfessionalEdition()) {
			return false;
		}

		// -1 means no local decision has been made, so the application properties decide.
		// setUseGlobalTypes fixes the answer to 0 or 1.
		if (_useGlobalTypes == -1) {
			return getBrireLinProperties().isUsingGlobalUIDefinitions();
		} else {
			return _useGlobalTypes == 1;
		}
	}

	BrireLinProperties _jaxprops = null;

	public final BrireLinProperties getBrireLinProperties() {
		// The instance is looked up once for the app context current at that time. Later context
		// changes are not seen until release clears it.
		if (_jaxprops == null) {
			_jaxprops = BrireLinProperties.getInstance(getAppContext());
		}
		return _jaxprops;
	}

	public final void setUseGlobalTypes(boolean use) {
		if (use) {
			_useGlobalTypes = 1;
		} else {
			_useGlobalTypes = 0;
		}
	}

	/**
	 * This works on the given pattern only and caches nothing, unlike the no-argument variant.
	 */
	public final String getTimeInputMask(String pattern) {
		return StringUtil.replaceLetters(pattern, " ");
	}

	public final String getTimeInputMask() {
		// The mask is cached after the first call, built from the time pattern for the current
		// locale.
		if (_timeInputMask == null) {
			_timeInputMask = StringUtil.replaceLetters(this.getTimeFormatStringPattern(this.getCurrentLocale()), " ");
		}
		return _timeInputMask;
	}

	public final String getDateInputMask() {
		// The mask is cached after the first call, built from the date pattern for the current
		// locale.
		if (_dateInputMask == null) {
			_dateInputMask = StringUtil.replaceLetters(this.getDateFormatStringPattern(this.getCurrentLocale()), " ");
		}
		return _dateInputMask;
	}

	public final String getDateTimeInputMask() {
		// The mask is cached after the first call, built from the date/time pattern for the
		// current locale.
		if (_dateTimeInputMask == null) {
			this._dateTimeInputMask = StringUtil.replaceLetters(this.getDateTimeFormatStringPattern(this.getCurrentLocale()), " ");
		}
		return _dateTimeInputMask;
	}

	public final boolean isConditionalXPathSupported() {
		// The XUI property wins, then the application properties. If neither is set, the answer is
		// false.
		if (_conditionalXPathSup == -1) {
			Boolean supported = this.getBooleanProperty("", "/XUI/global/general/conditionalXPathSupported");
			if (supported == null) {
				supported = this.getBrireLinProperties().isConditionalXPathSupported();
			}

			if (supported != null) {
				_conditionalXPathSup = BooleanUtil.toByte(supported);
			} else {
				_conditionalXPathSup = 0;
			}
		}
		return _conditionalXPathSup == 1;
	}

	public final void setIsConditionalXPathSupported(boolean supported) {
		_conditionalXPathSup = BooleanUtil.toByte(supported);
	}

	public final boolean isUseRecursiveView() {
		// The XUI property wins, then the application properties. If neither is set, the answer is
		// false.
		if (_useRecursiveView == -1) {
			Boolean supported = this.getBooleanProperty("", "/XUI/global/general/useRecursiveView");
			if (supported == null) {
				supported = this.getBrireLinProperties().isUseRecursiveView();
			}

			if (supported != null) {
				_useRecursiveView = BooleanUtil.toByte(supported);
			} else {
				_useRecursiveView = 0;
			}
		}
		return _useRecursiveView == 1;
	}

	public final void setUseRecursiveView(boolean use) {
		_useRecursiveView = BooleanUtil.toByte(use);
	}

	public final boolean allowRadioButtonDeselection() {
		return getBooleanProperty("", "/XUI/global/general/allowRadioButtonDeselection");
	}

	public final void allowRadioButtonDeselection(boolean allow) {
		setBooleanProperty("/XUI/global/general/allowRadioButtonDeselection", allow);
	}

	public final boolean isSerializingExtendedPIInfo() {
		if (_serializingExtendedPI == -1) {
			_serializingExtendedPI = BooleanUtil.toByte(getBoolean("", "/XUI/global/general/serializeExtendedPIInfo"));
		}

		return _serializingExtendedPI == 1;
	}

	public final boolean isUseComboSelectionForAbstractChoice() {
		if (_useComboSelection == -1) {
			_useComboSelection = BooleanUtil.toByte(getBooleanProperty("", "/XUI/global/style/choiceAndEnumeration/useComboSelectionForAbstractChoice"));
		}

		return _useComboSelection == 1;
	}

	public final boolean isAddListEntryAfter() {
		return _addListEntryAfter;
	}

	public final void setAddListEntryAfter(boolean end) {
		setBooleanProperty("/XUI/global/general/addListItemAfter", end);
		_addListEntryAfter = end;
	}

	private DecimalFormat exponentialToStringFormat;

	private int getMaximunFractionDigits() {
		Integer maxFracI = this.getIntProperty("", "/XUI/global/style/component/maxFractionDigits");
		int maxFrac = -1;
		if (maxFracI != null) {
			maxFrac = maxFracI;
		}
		// A missing property and an explicit -1 both fall back to 340 fraction digits.
		if (maxFrac == -1) {
			maxFrac = 340;
		}
		return maxFrac;
	}

	public final DecimalFormat getExponentialToStringFormat() {
		if (exponentialToStringFormat == null) {
			// The format is built once and cached, so a later change to maxFractionDigits has no
			// effect on it. Grouping is off so that "1E6" gives "1000000" rather than "1,000,000".
			exponentialToStringFormat = new DecimalFormat();
			exponentialToStringFormat.setGroupingUsed(false);

			DecimalFormatSymbols symbols = new DecimalFormatSymbols();
			// The decimal separator is forced to '.', whatever the default locale is, so the
			// result can be parsed back with Double.parseDouble.
			symbols.setDecimalSeparator('.');
			exponentialToStringFormat.setDecimalFormatSymbols(symbols);

			exponentialToStringFormat.setMaximumFractionDigits(this.getMaximunFractionDigits());
		}

		return exponentialToStringFormat;
	}

	/**
	 * Only strings that contain an 'e' or 'E' are reformatted; everything else, including null, is
	 * returned unchanged. A string with an 'e' that is not a number makes Double.parseDouble throw
	 * NumberFormatException to the caller. Example: "1.25E-3" becomes "0.00125" and "1E6" becomes
	 * "1000000".
	 */
	public final String convertExponentialValue(String number) throws NumberFormatException {
		if (number != null && (number.indexOf("e") > -1 || number.indexOf("E") > -1)) {
			number = this.getExponentialToStringFormat().format(Double.parseDouble(number));
			// This strips a trailing ".0" so that whole numbers end without a fraction part, e.g.
			// "1500.0" becomes "1500".
			if (number.endsWith(".0")) {
				number = number.substring(0, number.length() - 2);
			}
		}

		return number;
	}

	public final boolean isMixedContentRequiredFromParent() {
		return _mixedContentRequiredFromParent;
	}

	public final void setMixedContentRequiredFromParent(boolean value) {
		_mixedContentRequiredFromParent = value;
	}

	public final boolean isShowTabControls() {
		// A missing property means the tab controls are shown.
		Boolean userSerialization = getBooleanProperty("", "/XUI/global/style/caption/tab/showTabControls");
		if (userSerialization != null) {
			return userSerialization.booleanValue();
		} else {
			return true;
		}
	}

	public final void setShowTabControls(boolean show) {
		setBooleanProperty("/XUI/global/style/caption/tab/showTabControls", show);
	}

	public final boolean isAppendChildsInCustomLayout() {
		// The XUI property wins, then the application properties. If neither is set, the answer is
		// true.
		if (_appendChildsInCustLayout == -1) {
			Boolean supported = getBooleanProperty("", "/XUI/global/general/appendChildsInCustomLayout");
			if (supported == null) {
				supported = getBrireLinProperties().isAppendChildsInCustomLayout();
			}
			if (supported != null) {
				_appendChildsInCustLayout = BooleanUtil.toByte(supported);
			} else {
				// per default set to true
				_appendChildsInCustLayout = 1;
			}
		}
		return _appendChildsInCustLayout == 1;
	}

	public final void setAppendChildsInCustomLayout(boolean append) {
		_appendChildsInCustLayout = BooleanUtil.toByte(append);
	}

	public final boolean checkAddNoneEnumerationForRequired() {
		// Without the property the answer is false; it is never taken from the application
		// properties.
		if (_checkEnumForRequired == -1) {
			Boolean supported = getBooleanProperty("", "/XUI/global/general/checkAddNoneEnumerationForRequired");
			if (supported != null) {
				_checkEnumForRequired = BooleanUtil.toByte(supported);
			} else {
				_checkEnumForRequired = 0;
			}
		}
		return _checkEnumForRequired == 1;
	}

	public final void setCheckAddNoneEnumerationForRequired(boolean check) {
		_checkEnumForRequired = BooleanUtil.toByte(check);
	}

	/**
	 * Returns true if only dirty formula should be evaluated.
	 * 
	 * @return <code>true</code> if only dirty formula should be evaluated.
	 */

	public final boolean evaluateDirtyFormulaOnly() {
		return _evaluateDirtyFormulaOnly;
	}

	/**
	 * Defines if only dirty formula should be evaluated.
	 * 
	 * @param dirtyOnly
	 *            true if only dirty formula should be evaluated.
	 */

	public final void setEvaluateDirtyFormulaOnly(boolean dirtyOnly) {
		_evaluateDirtyFormulaOnly = dirtyOnly;
	}

	public final ListInfo.ListAddStrategy getListAddStrategy() {
		// A missing property gives AFTER. An unknown name makes Enum.valueOf throw
		// IllegalArgumentException rather than fall back.
		if (_listAddStrategy == null) {
			String strategy = getStringProperty("", "/XUI/global/general/addListItemStrategy");
			if (strategy != null) {
				_listAddStrategy = ListInfo.ListAddStrategy.valueOf(strategy);
			}
			if (_listAddStrategy == null) {
				_listAddStrategy = ListInfo.ListAddStrategy.AFTER;
			}
		}

		return _listAddStrategy;
	}

	public final void setListAddStrategy(ListInfo.ListAddStrategy strategy) {
		_listAddStrategy = strategy;
	}

	public final boolean isValidateSimpleSchemaConstraints() {
		// Validation is on unless the XUI explicitly switches it off.
		if (_validateSimpleSchemaConstraints == -1) {
			Boolean supported = getBooleanProperty("", "/XUI/global/general/validateSchemaConstraints");
			if (supported != null) {
				_validateSimpleSchemaConstraints = BooleanUtil.toByte(supported);
			} else {
				// per default set to true
				_validateSimpleSchemaConstraints = 1;
			}
		}
		return _validateSimpleSchemaConstraints == 1;
	}

	public final boolean isValidateSchemaCardinality() {
		// Cardinality validation is on unless the XUI explicitly switches it off.
		if (_validateSchemaCardinality == -1) {
			Boolean supported = getBooleanProperty("", "/XUI/global/general/validateSchemaCardinality");
			if (supported != null) {
				_validateSchemaCardinality = BooleanUtil.toByte(supported);
			} else {
				// per default set to true
				_validateSchemaCardinality = 1;
			}
		}
		return _validateSchemaCardinality == 1;
	}

	public final void setValidateSimpleSchemaConstraints(boolean validate) {
		_validateSimpleSchemaConstraints = BooleanUtil.toByte(validate);
	}

	public final void setValidateSchemaCardinality(boolean validate) {
		_validateSchemaCardinality = BooleanUtil.toByte(validate);
	}

	public final String getShortcutKeyConfiguration() {
		if (this._shortcutKeyConfiguration == null) {
			this._shortcutKeyConfiguration = BrireLinProperties.getInstance(getAppContext()).getShortcutKeyConfiguration();
		}
		return this._shortcutKeyConfiguration;
	}

	public final void setShortcutKeyConfiguration(String config) {
		this._shortcutKeyConfiguration = config;
	}

	public final String getKeyBindings() {
		if (this._keyBindings == null) {
			// When the app context has no key bindings, the "SYSTEM" context's bindings are used
			// instead.
			this._keyBindings = BrireLinProperties.getInstance(getAppContext()).getKeyBindings();
			// This is just to have some key bindings as fall back.
			if (this._keyBindings == null) {
				this._keyBindings = BrireLinProperties.getInstance("SYSTEM").getKeyBindings();
			}
		}
		return this._keyBindings;
	}

	public final void setKeyBindings(String jsonConfig) {
		this._keyBindings = jsonConfig;
	}

	/**
	 * This returns null when there is no DOM. The properties lookups then receive a null context.
	 */
	private String getAppContext() {
		String app = null;
		if (this.getDOM() != null) {
			app = this.getDOM().getAppContext();
		}
		return app;
	}

	public final boolean useInplizitErrorEventListeners() {
		return true;
	}

	public final boolean showErrorsInDialog() {
		return false;
	}

	public final boolean supportEditable() {
		return this._supportEditable;
	}

	/**
	 * Returns the default boolean selection value. TRUE means YES.
	 */
	public final Boolean getDefaultBooleanValue() {
		Boolean global = this.getBooleanProperty("", "/XUI/global/general/defaultBooleanValue");
		return global;
	}

	/**
	 * Returns the default orientation of labels, if not otherwise set in the
	 * ListItem!
	 * 
	 * @return the LABEL_ORIENTATION (including NULL)
	 */
	public final ListInfo.LABEL_ORIENTATION getLabelOrientation() {
		// This is stored under a plain key rather than an XUI path, so it is not loaded from the
		// XUI definition.
		return (ListInfo.LABEL_ORIENTATION) getProperty("LABEL_ORIENTATION");
	}

	public final void setLabelOrientation(ListInfo.LABEL_ORIENTATION orientation) {
		setProperty("LABEL_ORIENTATION", orientation);
	}

	public final ISubTypeSelector getSubTypeSelector() {
		return this._subTypeSelector;
	}

	public final void setSubTypeSelector(ISubTypeSelector subTypeSelector) {
		this._subTypeSelector = subTypeSelector;
	}

	/**
	 * The initial -1 counts as true here. Only an explicit setAllowEmptyChoice(false) turns it
	 * off.
	 */
	public final boolean allowEmptyChoice() {
		return this._allowEmptyChoice != 0;
	}

	public final void setAllowEmptyChoice(boolean allow) {
		this._allowEmptyChoice = BooleanUtil.toByte(allow);
	}

	/**
	 * Returns true if processing instructions should be serialized.
	 * 
	 * @return <code>true</code> if processing instructions should be serialized.
	 */

	public boolean serializeProcessingInstructions() {
		// Processing instructions are serialized unless the XUI explicitly switches it off.
		Boolean supported = getBooleanProperty("", "/XUI/global/general/serializeProcessinginstructions");
		if (supported != null) {
			return supported;
		} else {
			return true;
		}
	}

	/**
	 * Returns true if BRIRELIN fingerprint should be serialized.
	 * 
	 * @return <code>true</code> if BRIRELIN fingerprint should be serialized.
	 */

	public final boolean serializeFingerprint() {
		// The fingerprint is serialized unless the XUI explicitly switches it off.
		Boolean supported = getBooleanProperty("", "/XUI/global/general/serializeFingerprint");
		if (supported != null) {
			return supported;
		} else {
			return true;
		}
	}

	/**
	 * Returns true if XML-header should be serialized.
	 * 
	 * @return <code>true</code> if XML-header should be serialized.
	 */

	public final boolean serializeHeader() {
		// The header is serialized unless the XUI explicitly switches it off.
		Boolean supported = getBooleanProperty("", "/XUI/global/general/serializeHeader");
		if (supported != null) {
			return supported;
		} else {
			return true;
		}
	}

	/**
	 * Defines if system processing instructions should be serialized.
	 * 
	 * @param serialize
	 *            true if processing instructions should be serialized.
	 */

	public final void setSerializeProcessingInstructions(boolean serialize) {
		setBooleanProperty("/XUI/global/general/serializeProcessinginstructions", serialize);
	}

	/**
	 * Defines if BRIRELIN fingerprint should be serialized.
	 * 
	 * @param serialize
	 *            true if BRIRELIN fingerprint should be serialized.
	 */

	public final void setSerializeFingerprint(boolean serialize) {
		setBooleanProperty("/XUI/global/general/serializeFingerprint", serialize);
	}

	/**
	 * Defines if XML-header should be serialized.
	 * 
	 * @param serialize
	 *            true if XML-header should be serialized.
	 */

	public final void setSerializeHeader(boolean serialize) {
		setBooleanProperty("/XUI/global/general/serializeHeader", serialize);
	}

	public final boolean useVarNameForNLS() {
		return _useVarNameForNLS;
	}

	public final void setUseVarNameForNLS(boolean use) {
		this._useVarNameForNLS = use;
	}

	public final Type.INCLUDE_TYPE getSerializationInclFilter() {
		return this._serInclFilter;
	}

	public final void setSerializationInclFilter(Type.INCLUDE_TYPE serInclFilter) {
		this._serInclFilter = serInclFilter;
	}

	/**
	 * Returns the string which should be used to identify ILBs.
	 * 
	 * @return The identification string for ILBs.
	 */
	public final String getILBMarker() {
		if (this._ilbMarker == null) {
			this._ilbMarker = this.getStringProperty("", "/XUI/global/general/ilbMarker");
		}
		return _ilbMarker;
	}

	public final void setILBMarker(String ilbMarker) {
		_ilbMarker = ilbMarker;
	}

	public final void setUseLazyEnumerations(boolean lazy) {
		_useLazyEnums = lazy;
	}

	public final boolean useLazyEnumerations() {
		return _useLazyEnums;
	}

	public final void setShowILBAction(boolean show) {
		this._showILBAction = show;
	}

	public final boolean isShowILBAction() {
		return _showILBAction;
	}

	public final void setShowNotesAction(boolean show) {
		this._showNotesAction = show;
	}

	public final boolean isShowNotesAction() {
		return _showNotesAction;
	}

	public final boolean isShowingListCopyButton() {
		return this._useListCopyButton;
	}

	public final void setUseListCopyButton(boolean useListCopyButton) {
		this._useListCopyButton = useListCopyButton;
	}

	public final void addVisualizerAction(IStatelessVisualizerAction action) {
		this.getVisualizerActions().add(action);
	}

	/**
	 * The list is created on first use. Both addVisualizerAction and XUI loading append to this
	 * same list.
	 */
	public final List<IStatelessVisualizerAction> getVisualizerActions() {
		if (this._vActions == null) {
			this._vActions = new ArrayList<IStatelessVisualizerAction>();
		}
		return _vActions;
	}

	public final void clearVisualizerActions() {
		if (this._vActions != null) {
			this._vActions.clear();
		}
	}

	public final boolean skipValidationForILB() {
		return this._skipValidationForILB;
	}

	public final void skipValidationForILB(boolean skip) {
		this._skipValidationForILB = skip;
	}

	boolean _useNodeNameAsDefaultNLS = true;

	public final boolean useNodeNameAsDefaultNLS() {
		return this._useNodeNameAsDefaultNLS;
	}

	public final boolean setNodeNameAsDefaultNLS(boolean use) {
		return this._useNodeNameAsDefaultNLS = use;
	}

	public final Boolean isUsingFieldControls() {
		// The XUI property only applies to a normal session: no debug mode, not a developer, and
		// either no developer login or demo mode. Every other session always gets true. In a
		// normal session the result may be null when the property is missing.
		if (!getDOM().isDebugMode() && !getDOM().getUser().isDeveloper() && (!getDOM().getUser().isDeveloperLogin() || getDOM().getUser().isDemoMode())) {
			return getBooleanProperty("", "/XUI/global/general/useFieldControls");
		}
		return true;
	}

	/**
	 * Defines if FieldControls should be used.
	 */
	public final void setUsingFieldControls(boolean use) {
		setBooleanProperty("/XUI/global/general/useFieldControls", Boolean.valueOf(use));
	}

	private byte _nodeNameAsVar = -1;

	/**
	 * Defines if all possible elements should be bound to a variable with its
	 * name.
	 */
	public void setNodeNameAsVar(boolean nnAsVar) {
		this._nodeNameAsVar = BooleanUtil.toByte(nnAsVar);
	}

	/**
	 * Returns <code>true</code> if all possible elements should be bound to a
	 * variable with its name.
	 * 
	 * @return <code>true</code> if all possible elements should be bound to a
	 *         variable with its name.
	 */
	public boolean useNodeNameAsVar() {
		// When the property is missing, the flag stays -1 and the property is read again on every
		// call; meanwhile the answer is false.
		if (_nodeNameAsVar == -1) {
			Boolean use = getBooleanProperty("", "/XUI/global/general/useNodeNameAsVar");
			if (use != null) {
				setNodeNameAsVar(use);
			}
		}
		return this._nodeNameAsVar == 1;
	}

	private byte _actionUseLink = -1;

	/**
	 * The initial -1 counts as false until setActionUseLink is called.
	 */
	public boolean isActionUseLink() {
		return this._actionUseLink == 1;
	}

	public void setActionUseLink(boolean use) {
		_actionUseLink = BooleanUtil.toByte(use);
	}

	public boolean isSoftBinding() {
		return _softBinding;
	}
}
