/*
 * Holds the global settings of an XUI form and answers the UI, validation, serialization and
 * locale questions the rest of the form asks. The constructor copies the XUI type's "global"
 * subtree and its key/value "property" list into a property table keyed by XPath-like paths, then
 * applies client properties from the source type's DOM. Most getters and setters are thin wrappers
 * over that table. Locale-dependent values (language, locale, number symbols, date and time
 * formats, their patterns and input masks) are built lazily from BrireLinProperties and cached in
 * fields until resetInternationalization clears them. Several booleans are cached in bytes, where
 * -1 means not read yet.
 */
package com.brirelin.core.xui;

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
import com.brirelin.core.util.BrireLinDateTools;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.LicenseChecker;
import com.brirelin.core.util.StringUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JScrollPane;

/**
 * Values live in the inherited property table under the paths the accessors pass. Settings that
 * have no path, and the lazily built locale objects, are held in the fields below.
 */
public final class GlobalDefinition extends AbstractXUIElement implements XUIElementPaths {

	/**
	 * Keys of DOM client properties, read once by initDomSpecificProperties during construction.
	 * The date and time keys accept a SimpleDateFormat or a pattern String. The locale key accepts
	 * a Locale or a language String. The editor key takes a String parsed with Boolean.valueOf.
	 */
	public final static String INITIAL_PROPERTY_LOCALE = "Locale";
	public final static String INITIAL_PROPERTY_TIME_FORMAT = "TimeFormat";
	public final static String INITIAL_PROPERTY_IS_RUNNIG_IN_XUIEDITOR = "IsRunnigInXUIEditor";
	public final static String INITIAL_PROPERTY_DATE_TIME_FORMAT = "DateTimeFormat";
	public final static String INITIAL_PROPERTY_DATE_FORMAT = "DateFormat";
	
	/**
	 * The type whose client properties configure this object at construction and whose DOM
	 * supplies the navigation tree root. release sets it to null.
	 */
	private Type _sourceType;
	private DecimalFormat _decimalFormat = null;
	private String _country = null;
	private Locale _currentLocale = null;
	private DateFormat _dateFormat;
	private DateFormat _dateTimeFormat;
	private DateFormat _timeFormat;
	
	private String _language = null;
	/**
	 * The empty string means the marker has not been read yet. getRequiredMandatoryMarker replaces
	 * it with the configured marker or with null, and neither of those triggers another read.
	 */
	private String _alternativeRequiredMarker = "";
	private boolean _hideEmptyElements = false;
	
	private boolean _evaluateDirtyFormulaOnly = false;
	
	private boolean _supportEditable = false;
	
	private String _defaultPrefix = null;
	private String _defaultPostfix = null;
	private String _usedTimePattern;
	private String _usedDatePattern;
	private String _usedDateTimePattern;
	
	private String _dateInputMask;
	private String _timeInputMask;
	private String _dateTimeInputMask;
	
	private String _numberSymb = null;
	private String _posNumSymb = null;
	/**
	 * '\0' marks both separators as not computed. A locale whose real separator were '\0' would
	 * therefore be recomputed on every call.
	 */
	private char _groupingSepSymb = '\0';
	private char _decimalSepSymb = '\0';
	private String _negNumSymb = null;
	/**
	 * Tri-state: -1 defers to BrireLinProperties, while 1 and 0 are values forced by
	 * setUseGlobalTypes.
	 */
	private short _useGlobalTypes = -1;
	/**
	 * These byte fields cache booleans read from the table: -1 means not read yet, 1 means true
	 * and 0 means false. Only some setters reset them to -1. Once a value is cached, a later write
	 * made through setProperty directly is not seen by its getter.
	 */
	private byte _hideMandatory = -1;
	private byte _rightSideError = -1;
	
	private byte _serializingEmptyContent = -1;
	private byte _serializingExtendedPI = -1;
	private byte _useComboSelection = -1;
	private byte _markAllOnFocus = -1;
	
	private boolean _softBinding;
	private boolean _addListEntryAfter = false;
	
	private ValueFormatter _valueFormatter;
	private boolean _mixedContentRequiredFromParent = false;
	private byte _conditionalXPathSup = -1;
	private byte _useRecursiveView = -1;
	private byte _appendChildsInCustLayout = -1;
	private byte _checkEnumForRequired = -1;
	private byte _validateSimpleSchemaConstraints = -1;
	private byte _validateSchemaCardinality = -1;
	/**
	 * Unlike the other byte flags, this one is never read from the table; -1 and 0 both answer
	 * false.
	 */
	private byte _selectFirstEnumeration = -1;
	/**
	 * Null until getListAddStrategy resolves it from the table or falls back to AFTER.
	 */
	private ListInfo.ListAddStrategy _listAddStrategy;
	private boolean _usePageErrorsOnly = false;
	private String _shortcutKeyConfiguration = null;
	private String _keyBindings = null;
	private ISubTypeSelector _subTypeSelector;
	

	/**
	 * Either argument may be null. A null sourceType skips the client properties; a null xuiType
	 * leaves the table empty apart from what the DOM step adds.
	 */
	public GlobalDefinition(Type sourceType, com.brirelin.core.type.Type xuiType) {
		
		this._sourceType = sourceType;
		this._xuiType = xuiType;


		// The table must exist before the global subtree and the key/value entries below are
		// written into it. Each instance gets its own table.
		setProperties(new Hashtable());

		if (xuiType != null) {
			// Loads the "global" subtree of the XUI type into the table.
			initializeFor((CompositeType) xuiType.getDirectChild("global"), true);
			Type propertyType = xuiType.getChild("property");
			// Key/value entries go in after the global subtree, so a key equal to a path already
			// loaded replaces that value.
			getProperties().putAll(DOMHelper.toHashtable((ListType)propertyType, "key", "value"));
		}

		// Runs last. The formats it sets go straight into the caches, so the lazy getters do not
		// derive their own while those stay set.
		initDomSpecificProperties();
	}
	
	/**
	 * Creates the global definition with a language that takes
	 * precedence over the configured one.
	 * 
	 * @param sourceType
	 * @param xuiType
	 * @param forcedLanguage
	 */
	public GlobalDefinition(Type sourceType, com.brirelin.core.type.Type xuiType, String forcedLanguage) {
		// The forced language is assigned after the full constructor has run, so it replaces any
		// language client property the source type carried. A later resetInternationalization
		// clears it again.
		this(sourceType, xuiType);
		this._language = forcedLanguage;
	}
	public void setUsePageErrorsOnly(boolean usePageErrorsOnly) {
		_usePageErrorsOnly = usePageErrorsOnly;
	}
	public boolean usePageErrorsOnly() {
		return _usePageErrorsOnly;
	}

	/**
	 * Reads optional client properties and seeds the caches. Each format goes through its setter,
	 * so the matching pattern cache follows it.
	 */
	private void initDomSpecificProperties() {
		if (_sourceType != null) {
			// A language client property on the source type itself presets _language, and
			// getLanguage then keeps that value.
			Object prop = (Object)_sourceType.getClientProperty("language");
			if (prop != null) {
				_language = (String)prop;
			}
			prop = _sourceType.getDOM().getClientProperty(GlobalDefinition.INITIAL_PROPERTY_DATE_FORMAT);
			if (prop != null) {
				if (prop instanceof SimpleDateFormat) {
					setDateFormat((SimpleDateFormat) prop);
				}
				else {
					// A value that is neither a SimpleDateFormat nor a String fails the cast with
					// ClassCastException. A pattern that SimpleDateFormat rejects throws
					// IllegalArgumentException out of the constructor.
					setDateFormat(new SimpleDateFormat((String)prop));
				}
			}
			prop = _sourceType.getDOM().getClientProperty(GlobalDefinition.INITIAL_PROPERTY_DATE_TIME_FORMAT);
			if (prop != null) {
				if (prop instanceof SimpleDateFormat) {
					setDateTimeFormat((SimpleDateFormat) prop);
				}
				else {
					setDateTimeFormat(new SimpleDateFormat((String)prop));
				}
			}
			prop = _sourceType.getDOM().getClientProperty(GlobalDefinition.INITIAL_PROPERTY_TIME_FORMAT);
			if (prop != null) {
				if (prop instanceof SimpleDateFormat) {
					setTimeFormat((SimpleDateFormat)prop);
				}
				else {
					setTimeFormat(new SimpleDateFormat((String)prop));
				}
			}
			prop = _sourceType.getDOM().getClientProperty(GlobalDefinition.INITIAL_PROPERTY_IS_RUNNIG_IN_XUIEDITOR);
			if (prop != null) {
				// Boolean.valueOf yields true only for "true" in any letter case; any other string
				// clears the editor flag.
				_sourceType.getDOM().setRunningAsXUIEditor(Boolean.valueOf((String)(prop)));
			}
			prop = _sourceType.getDOM().getClientProperty(GlobalDefinition.INITIAL_PROPERTY_LOCALE);
			if (prop != null) {
				if (prop instanceof Locale) {
					_currentLocale = (Locale) prop;
				}
				else {
					// A String is taken as a language code only, with no country. getCurrentLocale
					// then returns this locale as it is instead of combining language and country.
					_currentLocale = new Locale((String)prop);
				}
			}
		}
	}

	protected void setColorProperty(String propertyName, Color newColor) {
		setProperty(propertyName, newColor);
	}
	
	protected void setDimensionProperty(String propertyName, Dimension value) {
		
		setProperty(propertyName, value);
	}
	
	/**
	 * Each getter and setter pair in this block shares one path in the table, so a value written
	 * by a setter is the one its getter reads next.
	 */
	public float getDividerLocation() {
		return getFloatProperty("", "/XUI/global/style/dividerLocation");
	}
	
	public void setDividerLocation( float value ) {
		setFloatProperty("/XUI/global/style/dividerLocation",value );
	}
	
	public Color getErrorMarkingColor() {
		return getColorProperty("", "/XUI/global/errorDisplay/errorColor");
	}
	
	public void setErrorMarkingColor(Color color) {
		setColorProperty("/XUI/global/errorDisplay/errorColor", color);
	}
	
	public float getLabelColumnWidth() {
		return getFloatProperty("", "/XUI/global/style/label/width");
	}
	
	public void setLabelColumnWidth(float value) {
		setFloatProperty("/XUI/global/style/label/width",value );
	}
	
	public float getComponentColumnWidth() {
		return getFloatProperty("", "/XUI/global/style/component/width");
	}
	
	public int getComponentMaxLengthString() {
		return getIntProperty("", "/XUI/global/style/component/maxLengthString");
	}
	public int getComponentMaxLengthStringMultiLine() {
		return getIntProperty("", "/XUI/global/style/component/maxLengthStringMultiLine");
	}
	
	public void setComponentColumnWidth(float width) {
		setProperty("/XUI/global/style/component/width", new Float(width));
	}
	
	public float getGlobalCaptionIndent() {
		return getFloatProperty("", "/XUI/global/style/caption/indent");
	}
	
	public boolean isGlobalCaptionHideUnnamed() {
		Boolean hideUnamed = getBooleanProperty("", "/XUI/global/style/caption/hideUnnamed");
		return BooleanUtil.isTrue(hideUnamed);
	}
	
	public boolean isGlobalCaptionHideIfOnlyOneVisibleChild() {
		Boolean hideIfOnlyOneChildIsVisible = getBooleanProperty("", "/XUI/global/style/caption/hideIfOnlyOneVisibleChild");
		return BooleanUtil.isTrue(hideIfOnlyOneChildIsVisible);
	}
	
	public void setGlobalCaptionIndent( float value ) {
		setFloatProperty( "/XUI/global/style/caption/indent", value);
	}
	
	/**
	 * Returns the raw stored caption type. The four public setters below write "border", "header",
	 * "separator_modern" or "separator_classic", and the is* checks compare against those
	 * literals.
	 */
	public String getGlobalCaptionType() {
		return getStringProperty("", "/XUI/global/style/caption/type");
	}
	
	private void setGlobalCaptionType(String captionType) {
		setStringProperty("/XUI/global/style/caption/type",captionType);
	}
	
	public void setGlobalCaptionTypeToBorder() {
		setGlobalCaptionType("border");
	}
	
	public void setGlobalCaptionTypeToHeader() {
		setGlobalCaptionType("header");
	}
	
	public void setGlobalCaptionTypeToModernSeparator() {
		setGlobalCaptionType("separator_modern");
	}
	
	public void setGlobalCaptionTypeToClassicSeparator() {
		setGlobalCaptionType("separator_classic");
	}
	
	/**
	 * An unset caption type answers false here and in the three sibling checks.
	 */
	public boolean isGlobalCaptionTypeBorder() {
		if ((getGlobalCaptionType() != null) && (getGlobalCaptionType().equals("border"))) {
			return true;
		}
		return false;
	}
	
	

	/**
	 * The property is read only once. setMarkAllOnFocus resets the cache to -1, so the new value
	 * is read on the next call.
	 */
	public boolean isMarkAllOnFocus() {
		if (_markAllOnFocus == -1) {
			_markAllOnFocus = getBooleanProperty("", "/XUI/global/general/markAllOnFocus") ? (byte)1 : (byte)0;
		}
		return _markAllOnFocus == 1;
	}

	public void setMarkAllOnFocus(boolean markAll) {
		setBooleanProperty("/XUI/global/general/markAllOnFocus", markAll);
		// The reset comes after the write, so the next read reflects what the table actually
		// stores rather than the argument.
		_markAllOnFocus = -1;
	}

	public boolean isGlobalCaptionTypeHeader() {
		if ((getGlobalCaptionType() != null) && (getGlobalCaptionType().equals("header"))) {
			return true;
		}
		return false;
	}
	
	public boolean isGlobalCaptionTypeModernSeparator() {
		if ((getGlobalCaptionType() != null) && (getGlobalCaptionType().equals("separator_modern"))) {
			return true;
		}
		return false;
	}
	
	public boolean isGlobalCaptionTypeClassicSeparator() {
		if ((getGlobalCaptionType() != null) && (getGlobalCaptionType().equals("separator_classic"))) {
			return true;
		}
		return false;
	}
	
	public float getGlobalNestedIndent() {
		return getFloatProperty("", "/XUI/global/style/nestedIndent");
	}
	
	public String getGlobalCodeSetURL() {
		return getStringProperty("", "/XUI/global/style/choiceAndEnumeration/globalCodeSetUrl");
	}
	
	public void setGlobalCodeSetURL(String globalCodeSetURL) {
		setStringProperty("/XUI/global/style/choiceAndEnumeration/globalCodeSetUrl", globalCodeSetURL);	
	}
	
	public void setGlobalNestedIndent(float value) {
		setFloatProperty("/XUI/global/style/nestedIndent", value);
	}
	
	public float getGlobalLabelIndent() {
		return getFloatProperty("", "/XUI/global/style/label/indent");
	}

	public void setGlobalLabelIndent(float value) {
		setFloatProperty("/XUI/global/style/label/indent",value);
	}	

	public float getGlobalComponentIndent() {
		return getFloatProperty("", "/XUI/global/style/component/indent");
	}
	
	public void setGlobalComponentIndent(float value) {
		setFloatProperty("/XUI/global/style/component/indent",value);
	}
	
	/**
	 * Returns the raw value. The setters store "label", "component" or "both", and the checks
	 * below interpret them.
	 */
	public String getGlobalApplyCaptionIndentOn() {
		return getStringProperty("", "/XUI/global/style/caption/applyIndentOn");
	}
	
	private void setGlobalApplyCaptionIndentOn(String elementName) {
		setStringProperty("/XUI/global/style/caption/applyIndentOn",elementName);
	}
	
	public void setGlobalApplyCaptionIndentOnLabel() {
		setGlobalApplyCaptionIndentOn("label");
	}
	
	public void setGlobalApplyCaptionIndentOnComponent() {
		setGlobalApplyCaptionIndentOn("component");
	}
	
	public void setGlobalApplyCaptionIndentOnBoth() {
		setGlobalApplyCaptionIndentOn("both");
	}
	
	/**
	 * "both" also answers true here and in isGlobalApplyCaptionIndentOnComponent. An unset value
	 * answers false in all three checks.
	 */
	public boolean isGlobalApplyCaptionIndentOnLabel() {
		if (getGlobalApplyCaptionIndentOn() != null) {
			if (getGlobalApplyCaptionIndentOn().equals("label")) {
				return true;
			}
			else {
				return isGlobalApplyCaptionIndentOnBoth();
			}
		}
		return false;
	}
	
	public boolean isGlobalApplyCaptionIndentOnComponent() {
		if (getGlobalApplyCaptionIndentOn() != null) {
			if (getGlobalApplyCaptionIndentOn().equals("component")) {
				return true;
			}
			else {
				return isGlobalApplyCaptionIndentOnBoth();
			}			
		}
		return false;
	}
	
	public boolean isGlobalApplyCaptionIndentOnBoth() {
		if ((getGlobalApplyCaptionIndentOn() != null) && (getGlobalApplyCaptionIndentOn().equals("both"))) {
			return true;
		}
		return false;
	}
	
	/**
	 * Maps the stored constant name to the JScrollPane value. A missing, empty or unrecognised
	 * name yields -99, which is not a JScrollPane policy value.
	 */
	public int getHorizontalScrollBarPolicy() {
		String value = getStringProperty("", "/XUI/global/style/horizontalScrollBarPolicy");
		int intValue = -99;
		if ((value != null) && (value.length() > 0)) {
			if (value.equals("HORIZONTAL_SCROLLBAR_AS_NEEDED")) {
				return JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED;
			}
			if (value.equals("HORIZONTAL_SCROLLBAR_NEVER")) {
				return JScrollPane.HORIZONTAL_SCROLLBAR_NEVER;
			}
			if (value.equals("HORIZONTAL_SCROLLBAR_ALWAYS")) {
				return JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS;
			}
			
		}
		return intValue;
	}
	
	private void setHorizontalScrollBarPolicy(String policy) {
		setStringProperty("/XUI/global/style/horizontalScrollBarPolicy",policy);
	}
	
	/**
	 * These setters store the JScrollPane constant name that getHorizontalScrollBarPolicy maps
	 * back to its value.
	 */
	public void setHorizontalScrollBarPolicyToAsNeeded() {
		setHorizontalScrollBarPolicy("HORIZONTAL_SCROLLBAR_AS_NEEDED");
	}
	
	public void setHorizontalScrollBarPolicyToNever() {
		setHorizontalScrollBarPolicy("HORIZONTAL_SCROLLBAR_NEVER");
	}
	
	public void setHorizontalScrollBarPolicyToAlways() {
		setHorizontalScrollBarPolicy("HORIZONTAL_SCROLLBAR_ALWAYS");
	}
	
	/**
	 * Derived from the language by BrireLinProperties.parseCountry. The result is cached only once
	 * it is non-null, so a null result is recomputed on the next call.
	 */
	public String getCountry() { 
		if (_country == null) {
			_country = BrireLinProperties.parseCountry(getLanguage());
		}
		return _country;
	}
	
	/**
	 * Outside binding, a missing locale is built from getLanguage and the configured country,
	 * falling back to the JVM default country. For example, language "de" with no configured
	 * country under a US default gives de_US. During binding, a locale is built only when a
	 * language is known, so it can stay null; getDateFormat and getDateTimeFormat then fall back
	 * to ISO formats.
	 */
	public Locale getCurrentLocale() {
		if (!getDOM().isBinding() && (_currentLocale == null)) {
			String lang = getLanguage();
			String country = getBrireLinProperties().getLanguageCountry();
			_currentLocale = new Locale(lang, country != null ? country : Locale.getDefault().getCountry());
			if (_currentLocale == null) {
				_currentLocale = Locale.getDefault();
			}
		}
		if ((_currentLocale == null) && (getLanguage() != null)) {
			String country = getBrireLinProperties().getLanguageCountry();
			_currentLocale = new Locale(getLanguage(),  country != null ? country : Locale.getDefault().getCountry());
		}
		return _currentLocale;
	}

	/**
	 * During binding this returns whatever is cached, which may be null; the symbol getters then
	 * fall back to NumberFormat.getInstance themselves. A localized "brirelin.number.pattern" for
	 * the current language takes precedence, and a pattern the DecimalFormat constructor rejects
	 * falls back to the locale's default number format.
	 */
	public DecimalFormat getDecimalFormat() {
		if (!getDOM().isBinding() && (_decimalFormat == null)) {

			// The localized pattern is looked up by the current locale's language code.
			String pattern = (String)getBrireLinProperties().getLocalizedProperties().get("brirelin.number.pattern", getCurrentLocale().getLanguage());

			if (pattern != null) {
				try {
					_decimalFormat = new DecimalFormat(pattern, new DecimalFormatSymbols(getCurrentLocale()));
				}
				catch (Exception e) {
					_decimalFormat = null;
				}
			}    

			if (_decimalFormat == null) {
				_decimalFormat = (DecimalFormat) NumberFormat.getInstance(getCurrentLocale());
			}
		}
		return _decimalFormat;
	}

	/**
	 * Falls back lazily to the shared DefaultValueFormatter, so passing null to setValueFormatter
	 * restores that default on the next call.
	 */
	public ValueFormatter getValueFormatter() {
		if (_valueFormatter == null) {
			_valueFormatter = DefaultValueFormatter.getInstance();
		}
		return _valueFormatter;
	}
	
	public void setValueFormatter(ValueFormatter formatter) {
		_valueFormatter = formatter;
	}

	/**
	 * An empty configured marker becomes null, so callers need only a null check. Calling
	 * setRequiredMandatoryMarker with "" forces another read from the table.
	 */
	public String getRequiredMandatoryMarker() {
		if ((_alternativeRequiredMarker != null) && (_alternativeRequiredMarker.length() == 0)) {
			_alternativeRequiredMarker = getStringProperty("", "/XUI/global/errorDisplay/alternativeErrorMarker"); 
			if ((_alternativeRequiredMarker != null) && (_alternativeRequiredMarker.length() == 0)) {
				_alternativeRequiredMarker = null;
			}
		}
		return _alternativeRequiredMarker;
	}

	public void setRequiredMandatoryMarker(String alterMarker ) {
		_alternativeRequiredMarker = alterMarker;
	}

	/**
	 * The first call fixes the pattern for every later call, whatever locale is passed, until
	 * resetInternationalization or a date-format setter replaces it. A localized pattern is
	 * checked by building a SimpleDateFormat, and a rejected one falls back to the built-in
	 * default. For example, language "en" gives "yyyy/MM/dd" and "de" gives "dd.MM.yyyy".
	 */
	public String getDateFormatStringPattern(Locale loc) {
		if (_usedDatePattern == null) {    	
			_usedDatePattern = (String)getBrireLinProperties().getLocalizedProperties().get("brirelin.date.pattern", loc == null ? getCurrentLocale().getLanguage() : loc.getLanguage());
			if (_usedDatePattern != null) {
				try {
					new SimpleDateFormat(_usedDatePattern);
				}
				catch (Exception e) {
					_usedDatePattern = null;
				}
			}
			if (_usedDatePattern == null) {
				_usedDatePattern = getDefaultDateFormatStringPattern(loc == null ? getCurrentLocale().getLanguage() : loc.getLanguage());
			}
		}
		return _usedDatePattern;
	}


	/**
	 * Follows the same rules as the date pattern, except that the built-in defaults cover only de,
	 * en, fr and it. For any other language, such as "es", the result is null and nothing is
	 * cached. getDateTimeFormat then uses the locale's SHORT date-time format.
	 */
	public String getDateTimeFormatStringPattern(Locale loc) {
		if (_usedDateTimePattern == null) {    	
			_usedDateTimePattern = (String)getBrireLinProperties().getLocalizedProperties().get("brirelin.dateTime.pattern", loc == null ? getCurrentLocale().getLanguage() : loc.getLanguage());
			if (_usedDateTimePattern != null) {
				try {
					new SimpleDateFormat(_usedDateTimePattern);
				}
				catch (Exception e) {
					_usedDateTimePattern = null;
				}
			}
			if (_usedDateTimePattern == null) {
				_usedDateTimePattern = getDefaultDateTimeFormatStringPattern(loc == null ? getCurrentLocale().getLanguage() : loc.getLanguage());
			}
		}
		return _usedDateTimePattern;
	}
	
	/**
	 * lang must not be null. Every language other than "en" gets the day-first pattern
	 * "dd.MM.yyyy".
	 */
	public static String getDefaultDateFormatStringPattern(String lang) {
		String pattern = null;

		if ( lang.equals("de") ) {
			pattern = "dd.MM.yyyy";
		}
		else if ( lang.equals("en") ) {
			pattern = "yyyy/MM/dd";
		}
		else if ( lang.equals("fr") ) {
			pattern = "dd.MM.yyyy";
		}
		else if ( lang.equals("it") ) {
			pattern = "dd.MM.yyyy";
		}
		else {
			pattern = "dd.MM.yyyy";
		}
		return pattern;
	}
	
	/**
	 * Returns the default time pattern; the language is not taken into account.
	 * 
	 * @param language as argument
	 * @return the default time formatting pattern
	 */
	public static String getDefaultTimeFormatStringPattern(String language) {
		return "HH:mm:ss.SSS";
	}

	/**
	 * Unlike the date variant, there is no else branch: a language outside de, en, fr and it
	 * returns null. lang must not be null here either.
	 */
	public static String getDefaultDateTimeFormatStringPattern(String lang) {
		String pattern = null;

		if ( lang.equals("de") ) {
			pattern = "dd.MM.yyyy HH:mm:ss";
		}
		else if ( lang.equals("en") ) {
			pattern = "yyyy/MM/dd HH:mm:ss";
		}
		else if ( lang.equals("fr") ) {
			pattern = "dd.MM.yyyy HH:mm:ss";
		}
		else if ( lang.equals("it") ) {
			pattern = "dd.MM.yyyy HH:mm:ss";
		}
		return pattern;
	}

	/**
	 * A null language is treated as "en", giving "yyyy/MM/dd HH:mm". Other unknown languages
	 * return null.
	 */
	public static String getDefaultDateTimeFormatShortStringPattern(String lang) {
		String pattern = null;
		if (lang == null) {
			lang = "en";
		}
		if ( lang.equals("de") ) {
			pattern = "dd.MM.yyyy HH:mm";
		}
		else if ( lang.equals("en") ) {
			pattern = "yyyy/MM/dd HH:mm";
		}
		else if ( lang.equals("fr") ) {
			pattern = "dd.MM.yyyy HH:mm";
		}
		else if ( lang.equals("it") ) {
			pattern = "dd.MM.yyyy HH:mm";
		}
		return pattern;
	}

	/**
	 * Returns the default short time pattern; the language is not taken into account.
	 * 
	 * @param language as argument
	 * @return the default time formatting pattern
	 */
	public static String getDefaultTimeFormatShortStringPattern(String language) {
		return "HH:mm";
	}

	/**
	 * The lookup order is the localized "brirelin.time.pattern", then the component default
	 * "leaf/component/timeFormat", then "HH:mm:ss.SSS". A localized pattern that SimpleDateFormat
	 * rejects also ends in "HH:mm:ss.SSS". The value is cached until resetInternationalization.
	 */
	public String getTimeFormatStringPattern(Locale loc) {
		if (_usedTimePattern == null) {
			_usedTimePattern = (String)getBrireLinProperties().getLocalizedProperties().get("brirelin.time.pattern", loc == null ? getCurrentLocale().getLanguage() : loc.getLanguage());
			try {
				if (_usedTimePattern != null) {
					new SimpleDateFormat(_usedTimePattern);
				}
				else {
					// With no localized pattern, the component-level time format from the default
					// properties of the DOM's app context is tried next.
					_usedTimePattern = (String)getDefaultProperties(getDOM().getAppContext()).get("/XUI/component/style", "leaf/component/timeFormat");
					if (_usedTimePattern == null) {
						_usedTimePattern = "HH:mm:ss.SSS";
					}
				}
			}
			catch (Exception e) {
				// This also catches failures of the default-properties lookup, not only a rejected
				// localized pattern.
				_usedTimePattern = "HH:mm:ss.SSS";
			}
		}
		return _usedTimePattern;
	}

	/**
	 * Without a locale, the shared non-lenient ISO format is returned and nothing is cached. A
	 * later call made once a locale exists therefore builds the localized format.
	 */
	public DateFormat getDateFormat() {
		if (_dateFormat == null) {
			Locale loc = getCurrentLocale();
			// getCurrentLocale is null here only while the DOM is binding and no language is
			// known.
			if (loc == null) {
				return BrireLinDateTools.getISODateFormatNotLenient(); 
			}
			
			String pattern = getDateFormatStringPattern(loc);
			if (pattern != null) {
				_dateFormat = new SimpleDateFormat(pattern);
			}
			else {
				// Reached only when the pattern lookup yields null.
				_dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, loc);
			}
			// Non-lenient parsing rejects out-of-range fields, so a day 32 is an error instead of
			// rolling over into the next month.
			_dateFormat.setLenient(false);
		}
		return _dateFormat;
	}
	/**
	 * Mirrors getDateFormat with the date-time pattern. The SHORT/SHORT fallback is the normal
	 * path for languages that have no built-in date-time pattern.
	 */
	public DateFormat getDateTimeFormat() {
		if (_dateTimeFormat == null) {
			Locale curLoc = getCurrentLocale();
			if (curLoc == null) {
				return BrireLinDateTools.getISODateTimeFormatNotLenient(); 
			}
			
			String pattern = getDateTimeFormatStringPattern(curLoc);
			if (pattern != null) {
				_dateTimeFormat = new SimpleDateFormat(pattern);
			}
			else {
				_dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, curLoc);
			}
			_dateTimeFormat.setLenient(false);
		}
		return _dateTimeFormat;
	}
	
	
	
	/**
	 * Without a locale, the SHORT time format of the current language, or of the default locale
	 * when no language is known, is used; otherwise the
	 * configured pattern is used. Both results are made non-lenient.
	 */
	public DateFormat getTimeFormat() {
		if (_timeFormat == null) {			
			if (getCurrentLocale() == null) {
				Locale loc = getLanguage() != null ? new Locale(getLanguage()) : Locale.getDefault();
				_timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, loc);
			}
			else {
				String pattern = getTimeFormatStringPattern(getCurrentLocale());
				if (pattern != null) {
					_timeFormat = new SimpleDateFormat(pattern);			
				}
				else {
					_timeFormat =  BrireLinDateTools.getISOTimeFormatNotLenient(); 
				}
			}
			_timeFormat.setLenient(false);
		}
		
		return _timeFormat;
	}

	/**
	 * Both overloads keep the pattern cache in step with the format. They do not clear the input
	 * masks, which keep the old pattern until resetInternationalization.
	 */
	public void setDateFormat(String pattern) {
		_usedDatePattern = pattern;
		setDateFormat(new SimpleDateFormat(pattern));
	}
	/**
	 * A DateFormat that is not a SimpleDateFormat leaves the previous pattern cached.
	 * getDateFormatStringPattern can then describe a different format from the one getDateFormat
	 * returns.
	 */
	public void setDateFormat(DateFormat df) {
		if (df instanceof SimpleDateFormat) {
			_usedDatePattern = ((SimpleDateFormat) df).toPattern();
		}
		_dateFormat = df;
	}
	
	/**
	 * Same behaviour as setDateFormat, applied to the date-time format, its pattern cache and,
	 * indirectly, getDateTimeInputMask.
	 */
	public void setDateTimeFormat(String pattern) {
		_usedDateTimePattern = pattern;
		setDateTimeFormat(new SimpleDateFormat(pattern));
	}
	
	public void setDateTimeFormat(DateFormat dtf) {
		if (dtf instanceof SimpleDateFormat) {
			_usedDateTimePattern = ((SimpleDateFormat) dtf).toPattern();
		}
		_dateTimeFormat = dtf;
	}
	
	/**
	 * Same behaviour as setDateFormat for the time format; the cached time input mask is not
	 * cleared.
	 */
	public void setTimeFormat(String pattern) {
		_usedTimePattern = pattern;
		setTimeFormat(new SimpleDateFormat(pattern));
	}
	
	public void setTimeFormat(DateFormat tf) {
		if (tf instanceof SimpleDateFormat) {
			_usedTimePattern = ((SimpleDateFormat) tf).toPattern();
		}
		_timeFormat = tf;
	}
	
	/**
	 * The precedence is the forced language from BrireLinProperties, then the DOM user's language,
	 * then the configured /XUI/global/general/language. A language that is already set, from the
	 * constructor, a client property or a setter, is kept as is.
	 */
	public String getLanguage() {

		if (_language == null) {
			if (getDOM() != null) {
				if (getBrireLinProperties().getForcedLanguage() != null) {
					_language = getBrireLinProperties().getForcedLanguage();
				}
				else if (getDOM().getUser() != null) {
					_language = getDOM().getUser().getLanguage(); 
				}	
			}
			if (_language == null) {
				// The configured value is normalised by parseLanguage. If that is still null,
				// nothing is cached and the whole chain runs again on the next call.
				_language = BrireLinProperties.parseLanguage(getStringProperty("", "/XUI/global/general/language"));
			}
		}

		return _language;
	}

	/**
	 * This clears the language and every cache listed here, and the separators go back to '\0',
	 * their "not computed" marker.
	 */
	public void resetInternationalization() {
		// A reset leaves the prefix and postfix caches, _posNumSymb, the byte flags and the
		// exponential formatter untouched.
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
		_groupingSepSymb = '\0';
		_decimalSepSymb = '\0';
	}

	/**
	 * Does nothing when the language is unchanged. Otherwise the order matters: the reset clears
	 * _language, so the new value is assigned after it. The math evaluator variables and the
	 * stored property follow, so formulas and later getLanguage fallbacks see the new language;
	 * NLS reinitialisation and the cache clear come last.
	 */
	public void setLanguage(String language) {
		
		if (!getLanguage().equals(language)) {
			resetInternationalization();
			this._language = language;
			getDOM().getController().getMathEvaluator().setVariable("XUI_LANGUAGE", language);
			getDOM().getController().getMathEvaluator().setVariable("USER_LANGUAGE", language);
			setProperty("/XUI/global/general/language", language);			
			getDOM().reinitializeNLS();
			if (getDOM().getNlsLookupCache() != null) {
				getDOM().getNlsLookupCache().clear();
			}
		}
		

		
	}
	
	/**
	 * Like setLanguage but does not execute the
	 * reinitializeNLS method.
	 */
	public void setLanguageWithoutReinitialize(String language) {
		// Only the language and the NLS lookup cache change. Formats, locale and number symbols
		// built for the old language stay cached, and neither the evaluator variables nor the
		// stored property are updated.
		this._language = language;
		if (getDOM() != null && getDOM().getNlsLookupCache() != null) {
			getDOM().getNlsLookupCache().clear();
		}
	}
	

	/**
	 * The property holds either the configured XPath string or, after the first successful lookup,
	 * the resolved Type. A string is resolved on demand and the result replaces it.
	 */
	public Type getTreeSelection() {
		Object treeSelection = getProperty("/XUI/global/style/navigationTree/selectionXPath");
		if (treeSelection == null) {
			return initializeTreeSelection((String)treeSelection);
		}
		if (treeSelection instanceof Type) {
			return (Type)treeSelection;
		}
		else {
			return initializeTreeSelection((String)treeSelection);
		}
	}
	
	/**
	 * Only the first match of the XPath against the DOM root is kept. With no match the property
	 * is removed, so later calls return null without evaluating again. A null xpath changes
	 * nothing and returns null.
	 */
	private Type initializeTreeSelection(String xpath) {
		Type type = null;
		
		if (xpath != null) {
			List types = TypePathExecuter.getInstance().processXPath(getDOM().getRootType(), xpath);
			if (types != null && types.size() > 0) {
				type = (Type)types.get(0);
				
				setProperty("/XUI/global/style/navigationTree/selectionXPath", type);
			}
			else {
				removeProperty("/XUI/global/style/navigationTree/selectionXPath");
			}

		}
		
		return type;
	}
	
	/**
	 * Resolves the XPath at once rather than storing the string, so the selection reflects the DOM
	 * at the time of the call.
	 */
	public void setTreeSelection(String xpath) {
		initializeTreeSelection(xpath);
	}
	
	public Color getSchemaRequiredFieldColor() {
		return getColorProperty("", "/XUI/global/style/component/schemaRequiredColor");
	}
	
	public void setSchemaRequiredFieldColor(Color color) {
		setColorProperty("/XUI/global/style/component/schemaRequiredColor", color);
	}
	
	public Color getApplicationFieldColor() {
		return getColorProperty("", "/XUI/global/style/component/applicationRequiredColor");
	}
	
	public void setApplicationFieldColor(Color newColor) {
		setColorProperty("/XUI/global/style/component/applicationRequiredColor",newColor);
	}


	public Color getOptionalFieldColor() {
		return getColorProperty("", "/XUI/global/style/component/optionalColor");
	}

	public void setOptionalFieldColor(Color color) {
		setColorProperty("/XUI/global/style/component/optionalColor", color);
	}

	public Color getHeaderTextColor() {
		return getColorProperty("", "/XUI/global/style/caption/header/textColor");
	}
	
	public void setHeaderTextColor(Color color) {
		setColorProperty("/XUI/global/style/caption/header/textColor",color);
	}

	public Color getHeaderStartColor() {
		return getColorProperty("", "/XUI/global/style/caption/header/startColor");
	}
	
	public void setHeaderStartColor(Color color) {
		setColorProperty("/XUI/global/style/caption/header/startColor",color);
	}
	
	public Color getHeaderEndColor() {
		return getColorProperty("", "/XUI/global/style/caption/header/endColor");
	}	
	
	public void setHeaderEndColor(Color color) {
		setColorProperty("/XUI/global/style/caption/header/endColor",color);
	}
	
	public Dimension getScreenSize() {
		return getDimensionProperty("", "/XUI/global/style/screenSize");
	}
	
	public void setScreenSize(Dimension size) {
		setDimensionProperty("/XUI/global/style/screenSize",size);
	}
	
	protected void setStringProperty(String propertyName, String value) {
		setProperty(propertyName,value);
	}

	/**
	 * As with the tree selection, the property starts as an XPath string and is replaced by the
	 * resolved list. When nothing is configured, the list holds just the DOM root type.
	 */
	public List getTreeRoot() {
		Object treeRoot = getProperty("/XUI/global/style/navigationTree/rootXPath");
		if (treeRoot == null) {
			return initializeTreeEntries(null);
		}
		if (treeRoot instanceof List) {
			return (List)treeRoot;
		}
		return initializeTreeEntries((String)treeRoot);
	}
	
	public int getInitialTreeExpandDepth() {
		return getIntProperty("", "/XUI/global/style/navigationTree/initialExpandDepth");
	}
	
	public int getInitialErrorTreeExpandDepth() {
		return getIntProperty("", "/XUI/global/errorDisplay/initialErrorExpandDepth");
	}
	
	/**
	 * A null or empty XPath yields a one-element list holding the root. Otherwise all matches are
	 * copied into a new Vector, which may be empty. The list is stored before it is returned, so
	 * later calls get the same instance.
	 */
	private Vector initializeTreeEntries(String xpath) {
		Vector treeRoot = null;
		if (xpath != null && xpath.length() > 0) {
			treeRoot = new Vector();
			treeRoot.addAll(TypePathExecuter.getInstance().processXPath(getType().getDOM().getRootType(), xpath, false));
		}
		else {
			treeRoot = new Vector(); 
			// Uses the source type's DOM, so this needs _sourceType to be set; after release it is
			// null.
			treeRoot.add(getType().getDOM().getRootType());
		}
		
		setProperty("/XUI/global/style/navigationTree/rootXPath", treeRoot);
		return treeRoot;
	}
	
	public void setTreeRoot(String xpath) {
		initializeTreeEntries(xpath);
	}
	
	protected Type getType() {
		return _sourceType;
	}


	/**
	 * Same mapping as the horizontal policy, with -99 for a missing or unknown name.
	 */
	public int getVerticalScrollBarPolicy() {
		String value = getStringProperty("", "/XUI/global/style/verticalScrollBarPolicy");
		int intValue = -99;
		if ((value != null) && (value.length() > 0)) {
			if (value.equals("VERTICAL_SCROLLBAR_AS_NEEDED")) {
				return JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;
			}
			if (value.equals("VERTICAL_SCROLLBAR_NEVER")) {
				return JScrollPane.VERTICAL_SCROLLBAR_NEVER;
			}
			if (value.equals("VERTICAL_SCROLLBAR_ALWAYS")) {
				return JScrollPane.VERTICAL_SCROLLBAR_ALWAYS;
			}
			
		}
		return intValue;
	}	
	
	private void setVerticalScrollBarPolicy(String policy) {
		setStringProperty("/XUI/global/style/verticalScrollBarPolicy", policy);
	}	

	public void setVerticalScrollBarPolicyToAsNeeded() {
		setVerticalScrollBarPolicy("VERTICAL_SCROLLBAR_AS_NEEDED");
	}
	
	public void setVerticalScrollBarPolicyToNever() {
		setVerticalScrollBarPolicy("VERTICAL_SCROLLBAR_NEVER");

	}
	
	public void setVerticalScrollBarPolicyToAlways() {
		setVerticalScrollBarPolicy("VERTICAL_SCROLLBAR_ALWAYS");
	}
	
	/**
	 * Getters like this one are not cached: they read the table on every call, so any write is
	 * seen at once.
	 */
	public boolean isAllowingSavingWithErrors() {
		return BooleanUtil.isTrue(getBooleanProperty("","/XUI/global/errorDisplay/allowSavingWithErrors"));
	}
	
	public  boolean isAllowingSubmitWithWarnings() {
		return BooleanUtil.isTrue(getBooleanProperty("","/XUI/global/errorDisplay/allowSubmitWithWarnings"));
	}
	
	/**
	 * Cached on first read with no setter that resets it, so a later change of hideRequiredState
	 * in the table is not seen.
	 */
	public boolean hideRequiredState() {
		if (_hideMandatory == -1) {
			boolean hide = BooleanUtil.isTrue(getBooleanProperty("","/XUI/global/errorDisplay/hideRequiredState"));
			_hideMandatory = (hide? (byte)1 : (byte)0);
		}
		return _hideMandatory == 1;
	}
	
	/**
	 * Cached like the other byte flags. setRightSideErrorDisplay writes the table and resets the
	 * cache.
	 */
	public boolean isRightSideErrorDisplay() {
		if (_rightSideError == -1) {
			boolean hide = BooleanUtil.isTrue(getBooleanProperty("","/XUI/global/errorDisplay/rightSideErrorDisplay"));
			_rightSideError = (hide? (byte)1 : (byte)0);
		}
		return _rightSideError == 1;
	}
	
	public void setRightSideErrorDisplay(boolean isRight) {
		setBooleanProperty("/XUI/global/errorDisplay/rightSideErrorDisplay", isRight);
		_rightSideError = -1;
	}
	
	public  boolean isAllowingCopyPaste() {
		return BooleanUtil.isTrue(getBooleanProperty("","/XUI/global/style/caption/allowCopyPaste"));
	}
	
	public void setAllowingSavingWithErrors(boolean allowSaving) {
		setBooleanProperty("/XUI/global/errorDisplay/allowSavingWithErrors", allowSaving);
	}
	
	public void setAllowingSubmitWithWarnings(boolean allowSubmit) {
		setBooleanProperty("/XUI/global/errorDisplay/allowSubmitWithWarnings",allowSubmit);
	}
	
	public void setIsUsingAnnotationHelp(boolean use) {
		setBooleanProperty("/XUI/global/general/useAnnotationAsHelp",use);
	}
	
	public void setAllowCopyPaste(boolean allow) {
		setBooleanProperty("/XUI/global/style/caption/allowCopyPaste", allow);
	}
	
	public boolean isEditable() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/style/editable"));
	}
	
	public void setEditable(boolean editable) {
		setBooleanProperty("/XUI/global/style/editable", editable);
	}
	
	public boolean isSingleChoiceAndSerialize() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/style/choiceAndEnumeration/singleChoiceAndSerialize"));
	}
	
	public boolean isUsingQuickChooserForChoiceListEntries() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/style/choiceAndEnumeration/useQuickChooserForListEntries"));
	}
	
	public void setSingleChoiceAndSerialize(boolean singleChoiceAndSerialize) {
		setBooleanProperty("/XUI/global/style/choiceAndEnumeration/singleChoiceAndSerialize",singleChoiceAndSerialize);
	}
	
	public boolean isUsingChronErrorSequence() {
		return BooleanUtil.isTrue(getBooleanProperty("","/XUI/global/errorDisplay/useChronErrorSequence"));
	}
	
	public void setIsUsingChronErrorSequence(boolean chronErrorSequence) {
		setBooleanProperty("/XUI/global/errorDisplay/useChronErrorSequence",chronErrorSequence);
	}
	
	public boolean isShowAttributes() {
		return BooleanUtil.isTrue(getBooleanProperty("","/XUI/global/style/component/showAttributes"));
	}
	
	public void setShowAttributes(boolean show) {
		setBooleanProperty("/XUI/global/style/component/showAttributes",show);
	}
	
	public boolean isShowHelpPanel() {
		return BooleanUtil.isTrue(getBooleanProperty("","/XUI/global/style/navigationTree/showHelpPanel"));
	}
	
	public void setShowHelpPanel(boolean show) {
		setBooleanProperty("/XUI/global/style/navigationTree/showHelpPanel",show);
	}
	
	public String getGlobalTreeListEnding() {
		return getStringProperty("", "/XUI/global/style/navigationTree/listEnding");
	}
	
	public void setGlobalTreeListEnding(String ending) {
		setStringProperty("/XUI/global/style/navigationTree/listEnding", ending);
	}	
	
	public boolean isDefaultTreeEntryForHeaders() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/style/caption/header/defaultTreeEntry"));
	}
	
	public void setDefaultTreeEntryForHeaders(boolean showTreeEntry) {
		setBooleanProperty("/XUI/global/style/caption/header/defaultTreeEntry",showTreeEntry);
	}
	
	public boolean showAndSerializeFixedValues() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/style/component/showFixedValue"));
	}
	
	public void setShowAndSerializeFixedValues(boolean showAndSerialize) {
		setBooleanProperty("/XUI/global/style/component/showFixedValue",showAndSerialize);
	}
	
	public boolean isErrorSound() {
		return BooleanUtil.isTrue(getBooleanProperty("","/XUI/global/errorDisplay/useErrorSound"));
	}
	
	/**
	 * A stored Boolean is returned as it is, and no value counts as false.
	 * hasUserModfiedSerialization reads the same path to tell an unset value apart from false.
	 */
	public boolean isUserModfiedSerialization() {
		Boolean userSerialization = getBooleanProperty("","/XUI/global/style/caption/userModifiedSerialization/text()");		
		if (userSerialization != null) {
			return userSerialization;
		}
		return false;
	}
	
	public boolean markIfHasContent() {
		Boolean userSerialization = getBooleanProperty("","/XUI/global/style/caption/markIfHasContent");		
		if (userSerialization != null) {
			return userSerialization;
		}
		return false;
	}
	
	public boolean isUserModfiedSerializationCollapsed() {
		Boolean userSerialization = getBooleanProperty("","/XUI/global/style/caption/userModifiedSerialization/@collapsed");		
		if (userSerialization != null) {
			return userSerialization;
		}
		return false;
	}
	
	public boolean hasUserModfiedSerialization() {
		Boolean userSerialization = getBooleanProperty("","/XUI/global/style/caption/userModifiedSerialization/text()");		
		return userSerialization != null;
	}
	
	
	
	/**
	 * True only when both the caption-level and the tab-level flags are set.
	 */
	public boolean isUserModfiedTabSerialization() {
		boolean globalUserSer = isUserModfiedSerialization();
		boolean localUserSer = getBooleanProperty("","/XUI/global/style/caption/tab/userModifiedSerialization");
		return globalUserSer && localUserSer;
	}
	
	public void setErrorSound(boolean useSound) {
		setBooleanProperty("/XUI/global/errorDisplay/useErrorSound",useSound);
	}
	
	public boolean isSerializingDefaults() {
		return BooleanUtil.isTrue(getBooleanProperty("","/XUI/global/general/serializeDefaults")); 
	}
	
	/**
	 * Cached after the first read. The setter resets the cache, and since the value is reread
	 * lazily, the table write that follows it is what the next call sees.
	 */
	public boolean isSerializingEmptyContent() {
		if (_serializingEmptyContent == -1) {
			_serializingEmptyContent = getBooleanProperty("","/XUI/global/general/serializeEmptyMandatoryContent") ? (byte)1 : (byte)0;
		}
		return _serializingEmptyContent == 1;
	}
		
	public void setSerializingEmptyContent(boolean serialize) {
		_serializingEmptyContent = -1;
		setBooleanProperty("/XUI/global/general/serializeEmptyMandatoryContent",serialize);
	}
	
	public boolean isValidatingEmptyMandatoryContent() {
		return BooleanUtil.isTrue(getBooleanProperty("","/XUI/global/general/validateEmptyMandatoryContent")); 
	}
	
	public boolean isSerializingSimpleDefaultNullValue() {
		return BooleanUtil.isTrue(getBooleanProperty("","/XUI/global/general/isSerializingSimpleDefaultNullValue")); 
	}
	
	public void setSerializingSimpleDefaultNullValue(boolean serialize) {
		setBooleanProperty("/XUI/global/general/isSerializingSimpleDefaultNullValue",serialize);
	}
	
	public boolean isUsingAnnotationHelp() {
		return BooleanUtil.isTrue(getBooleanProperty("","/XUI/global/general/useAnnotationAsHelp")); 
	}
	
	public boolean isShowingOnlyMandatoryElements() {
		return BooleanUtil.isTrue(getBooleanProperty("","/XUI/global/general/showOnlyMandatoryElements")); 
	}
	
	public int useAutomaticTabbedChildrenView() {
		return getIntProperty("","/XUI/global/general/automaticTabbedChildrenView");
	}	
	
	public boolean isUsingAnnotationHelpInTooltip() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/general/useAnnotationInTooltip")); 
	}
	
	public boolean isAutoCreateMinOccurListItems() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/general/autoCreateMinOccurListItems")); 
	}
	
	public boolean isLazyXUIInitialization() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/general/lazyXUIInitialization")); 
	}
	
	public boolean isAutoCreateMaxOccurListItems() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/general/autoCreateMaxOccurListItems")); 
	}
	
	public void setAutoCreateMaxOccurListItems(boolean autoCreate) {
		setBooleanProperty("/XUI/global/general/autoCreateMaxOccurListItems", autoCreate);
	}
	
	public void setAutoCreateMinOccurListItems(boolean autoCreate) {
		setBooleanProperty("/XUI/global/general/autoCreateMinOccurListItems", autoCreate);
	}	
	
	public void setSerializingDefaults(boolean serialize) {
		setBooleanProperty("/XUI/global/general/serializeDefaults",serialize);
	}
	
	/**
	 * Returns the Boolean itself, so callers can tell an unset value (null) from false.
	 */
	public Boolean isSerializingAttributes() {
		return getBooleanProperty("", "/XUI/global/general/serializeAttributes");	
	}
	
	public void setSerializingAttributes(boolean serialize) {
		setBooleanProperty("/XUI/global/general/serializeAttributes",serialize);
	}
	
	public String getEmailCommitXPath() {
		return getStringProperty("", "/XUI/global/general/emailCommitXPath");
	}
	
	public void setEmailCommitXPath(String value) {
		setStringProperty("/XUI/global/general/emailCommitXPath", value);
	}
	
	public boolean isShowingTreeListContainer() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/style/navigationTree/showTreeListContainer"));
	}
	
	public void setShowingTreeListContainer(boolean show) {
		setBooleanProperty("/XUI/global/style/navigationTree/showTreeListContainer",show);
	}
	
	public boolean isShowingTree() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/style/navigationTree/visible"));
	}
	
	public boolean isShowingEditorPanel() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/style/editorPanel/visible"));
	}
	
	public void setShowingTree(boolean show) {
		setBooleanProperty("/XUI/global/style/navigationTree/visible",show);
	}
	
	public void setShowingEditorPanel(boolean show) {
		setBooleanProperty("/XUI/global/style/editorPanel/visible",show);
	}	

	public boolean isShowingOptionalBorderControl() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/style/caption/border/showOptionalControl"));
	}
	
	public void setShowingOptionalBorderControl(boolean show) {
		setBooleanProperty("/XUI/global/style/caption/border/showOptionalControl",show);
	}
	
	public boolean isUsingBackwardButton() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/style/editorPanel/showBackwardButton"));
	}
	
	public void setIsUsingBackwardButton(boolean use) {
		setBooleanProperty("/XUI/global/style/editorPanel/showBackwardButton",use);
	}	
	
	public void setIsShowingOnlyMandatoryElements(boolean showOnly) {
		setBooleanProperty("/XUI/global/general/showOnlyMandatoryElements",showOnly);
	}
	
	public boolean isUsingButtonBar() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/style/editorPanel/showButtonBar"));
	}
	
	public void setIsUsingButtonBar(boolean use) {
		setBooleanProperty("/XUI/global/style/editorPanel/showButtonBar",use);
	}
	
	public boolean isUsingForwardButton() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/style/editorPanel/showForwardButton"));
	}
	
	public void setIsUsingForwardButton(boolean use) {
		setBooleanProperty("/XUI/global/style/editorPanel/showForwardButton",use);
	}
	
	public boolean isUsingPlugins() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/general/usePlugins"));
	}
	
	public void setIsUsingPlugins(boolean use) {
		setBooleanProperty("/XUI/global/general/usePlugins",use);
	}
	
	public boolean isUsingStatusBar() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/style/editorPanel/showStatusBar"));
	}
	
	/**
	 * Any representation other than NONE counts as showing a summary.
	 */
	public boolean isShowingErrorSummary() {
		return getErrorRepresentation() != ErrorRepresentation.NONE;
	}

	/**
	 * The stored name is mapped with ErrorRepresentation.valueOf, and a null result is replaced by
	 * TREE.
	 */
	public ErrorRepresentation getErrorRepresentation() {
		String property = getStringProperty("", "/XUI/global/errorDisplay/errorRepresentation");
		ErrorRepresentation rep = ErrorRepresentation.valueOf(property);
		if (rep == null) {
			rep = ErrorRepresentation.TREE;
		}
		return rep;
	}
	
	/**
	 * System forms never show error text. Otherwise the cached BrireLinProperties, a fresh lookup
	 * for the app context or the form's own displayErrorText property can each switch it on. None
	 * of them can switch it off once another has switched it on.
	 */
	public boolean displayErrorText() {
		if (getDOM().getResourceInfo() != null && getDOM().getResourceInfo().isSystemForm()) {
			return false;
		}
		if (getBrireLinProperties().displayErrorText()) {
			return true;
		}
		if (BrireLinProperties.getInstance(getAppContext()).displayErrorText()) {
			return true;
		}
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/errorDisplay/displayErrorText"));
	}

	/**
	 * Uses the same three sources as displayErrorText, without the system-form exception.
	 */
	public boolean displayErrorTextTop() {
		if (getBrireLinProperties().displayErrorTextTop()) {
			return true;
		}
		if (BrireLinProperties.getInstance(getAppContext()).displayErrorTextTop()) {
			return true;
		}
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/errorDisplay/displayErrorTextTop"));
	}
	

	public void setIsUsingStatusBar(boolean useStatusBar) {
		setBooleanProperty("/XUI/global/style/editorPanel/showStatusBar",useStatusBar);
	}

	public void setDisplayErrorText(boolean display) {
		setBooleanProperty("/XUI/global/errorDisplay/displayErrorText", display);
	}
	
	public boolean isUsingNavigationKeys() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/style/navigationTree/useNavigationKeys"));
	}

	public void setIsUsingNavigationKeys(boolean use) {
		setBooleanProperty("/XUI/global/style/navigationTree/useNavigationKeys",use);
	}	
	
	public boolean isOptionalBorderCollapsed() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/style/caption/border/collapseOptionalControl"));
	}

	public void setOptionalBorderCollapsed(boolean collapsed) {
		setBooleanProperty("/XUI/global/style/caption/border/collapseOptionalControl",collapsed);
	}
	
	/**
	 * Clears the table contents and the cached references. Afterwards getType returns null, and
	 * getBrireLinProperties looks the instance up again on next use.
	 */
	public void release() {
		super.release();
		releaseProperties();
		_sourceType = null;
		_country = null; 
		_currentLocale = null;
		_decimalFormat = null;
		_jaxprops = null;
	}
	
	/**
	 * Removes entries only when a table exists, so it can be called again after release.
	 */
	public void releaseProperties() {
		if (hasProperties()) {
			removeAllProperties();
		}
	}
	
	public boolean systemExitOnClose() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/general/systemExitOnClose"));
	}
	
	public void setSystemExitOnClose(boolean exit) {
		setBooleanProperty("/XUI/global/general/systemExitOnClose", exit);
	}
	
	public boolean useOptionalCheckBox() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/style/component/useOptionalCheckBox"));
	}
	
	public boolean useTypeIDForErrorDisplay() {
		return BooleanUtil.isTrue(getBooleanProperty("", "/XUI/global/errorDisplay/useTypeID"));
	}
	
	/**
	 * Only setSelectFirstEnumeration can produce true; until it is called, the -1 start value
	 * answers false.
	 */
	public boolean selectFirstEnumeration() {
		return _selectFirstEnumeration == 1;
	}
	
	public void setSelectFirstEnumeration(boolean select) {
		_selectFirstEnumeration = select ? (byte)1 : (byte)0;
	}
	
	/**
	 * The four characters are the plus sign, the grouping separator, the decimal separator and the
	 * minus sign; for Locale.US this gives "+,.-". The string is cached until
	 * resetInternationalization.
	 */
	public String getNumberSymbols() {
		if (_numberSymb == null) {
			// getDecimalFormat can return null during binding. The locale default then supplies
			// the symbols without being cached as the decimal format.
			DecimalFormat dFormat = getDecimalFormat();
			if (dFormat == null) {
				dFormat =  (DecimalFormat) NumberFormat.getInstance( getCurrentLocale() );
			}
			DecimalFormatSymbols symb = dFormat.getDecimalFormatSymbols();
			_numberSymb = "+"; /* positive symbol */
			_numberSymb += symb.getGroupingSeparator(); /* group separator */
			_numberSymb += symb.getDecimalSeparator(); /* decimal separator */
			_numberSymb += symb.getMinusSign(); /* negative symbol */
		}
		return _numberSymb;
	}
	
	/**
	 * Returns just the locale's minus sign as a one-character string, for example "-" for
	 * Locale.US. It is cached until resetInternationalization.
	 */
	public String getNegativeIntNumberSymbols() {
		if (_negNumSymb == null) {
			DecimalFormat dFormat = getDecimalFormat();
			if (dFormat == null) {
				dFormat =  (DecimalFormat) NumberFormat.getInstance( getCurrentLocale() );
			}
			DecimalFormatSymbols symb = dFormat.getDecimalFormatSymbols();
			_negNumSymb = "";
			_negNumSymb += symb.getMinusSign(); /* negative symbol */
		}
		return _negNumSymb;
	}
	
	/**
	 * Always "+", whatever the locale; resetInternationalization leaves it alone.
	 */
	public String getPositiveIntNumberSymbols() {
		if (_posNumSymb == null) {
			_posNumSymb = "+"; /* positive symbol */
		}
		return _posNumSymb;
	}
	
	/**
	 * A localized "brirelin.amount.group" for the current language is checked on every call and
	 * wins over the cached value; it must be stored as a Character. Otherwise the separator comes
	 * from the decimal format and is cached, with '\0' meaning not yet computed.
	 */
	public char getGroupingSeparator()	{	
		// The override is looked up on every call, before the cache. A value stored as a String
		// rather than a Character fails the cast.
		Character group = (Character)getBrireLinProperties().getLocalizedProperties().get("brirelin.amount.group", getCurrentLocale().getLanguage());
		if (group != null) {
			return group;
		}
		// Computed once from the decimal format. If that format is null during binding, the locale
		// default covers it.
		if (_groupingSepSymb == '\0') {
			DecimalFormat dFormat = getDecimalFormat();
			if (dFormat == null) {
				dFormat =  (DecimalFormat) NumberFormat.getInstance( getCurrentLocale() );
			}
			DecimalFormatSymbols symb = dFormat.getDecimalFormatSymbols();
			_groupingSepSymb = symb.getGroupingSeparator(); /* group separator */
		}
		return _groupingSepSymb;
	}
	
	/**
	 * The same rules apply as for the grouping separator, using "brirelin.amount.dec" as the
	 * localized override.
	 */
	public char getDecimalSeparator()	{
		Character dec = (Character)getBrireLinProperties().getLocalizedProperties().get("brirelin.amount.dec", getCurrentLocale().getLanguage());
		if (dec != null) {
			return dec;
		}		
		// Same caching as the grouping separator, with '\0' as the not-computed marker.
		if (_decimalSepSymb == '\0') {
			DecimalFormat dFormat = getDecimalFormat();
			if (dFormat == null) {
				dFormat =  (DecimalFormat) NumberFormat.getInstance( getCurrentLocale() );
			}
			DecimalFormatSymbols symb = dFormat.getDecimalFormatSymbols();
			_decimalSepSymb = symb.getDecimalSeparator(); /* decimal separator */
			if (_decimalSepSymb == -1) {
				_decimalSepSymb = '.';
			}
		}
		return _decimalSepSymb;
	}

	public void setUseOptionalCheckBox(boolean use) {
		setBooleanProperty("/XUI/global/style/component/useOptionalCheckBox",use);
	}

	protected void initialize() {
		
	}

	/**
	 * Returns the raw choice type; the public setters write "comboBox" or "radioButton".
	 */
	public String getGlobalChoiceType() {
		return getStringProperty("", "/XUI/global/style/choiceAndEnumeration/choiceType");
	}

	private void setGlobalChoiceType(String choiceType) {
		setStringProperty("/XUI/global/style/choiceAndEnumeration/choiceType", choiceType);
	}
	
	public void setGlobalChoiceTypeToComboBox() {
		setGlobalChoiceType("comboBox");
	}
	
	public void setGlobalChoiceTypeToRadioButtons() {
		setGlobalChoiceType("radioButton");
	}
	
	public String getGlobalChoiceOrientation() {
		return getStringProperty("", "/XUI/global/style/choiceAndEnumeration/choiceOrientation");
	}
	
	private void setGlobalChoiceOrientation(String orientation) {
		setStringProperty("/XUI/global/style/choiceAndEnumeration/choiceOrientation", orientation);
	}
	
	public void setGlobalChoiceOrientationHorizontal() {
		setGlobalChoiceOrientation("horizontal");
	}
	
	public void setGlobalChoiceOrientationVertical() {
		setGlobalChoiceOrientation("vertical");
	}
	
	public void setDefaultValuePostFix(String postFix) {
		setStringProperty("/XUI/global/style/choiceAndEnumeration/defaultValuePostfix", postFix);
	}
	
	/**
	 * Like the postfix setter, this writes the table only and does not refresh a prefix that
	 * getDefaultValuePreFix has already cached.
	 */
	public void setDefaultValuePreFix(String preFix) {
		setStringProperty("/XUI/global/style/choiceAndEnumeration/defaultValuePrefix", preFix);
	}
	
	/**
	 * If neither prefix nor postfix is configured, the BrireLinProperties default is used. If only
	 * a prefix is configured, the postfix is "" so that the library default is not combined with
	 * it. The value is read once, and setDefaultValuePostFix does not refresh this cache.
	 */
	public String getDefaultValuePostFix() {
		// An explicitly configured postfix, even an empty one, is kept as it is.
		if (_defaultPostfix == null) {
			_defaultPostfix = getStringProperty("", "/XUI/global/style/choiceAndEnumeration/defaultValuePostfix");
			if (_defaultPostfix == null) {
				String defaultPrefix = getStringProperty("", "/XUI/global/style/choiceAndEnumeration/defaultValuePrefix");
				if (defaultPrefix == null) {
					_defaultPostfix = BrireLinProperties.getDefaultValuePostFix();
				}
				else { 
					_defaultPostfix = "";
				}
			}
		}
		return _defaultPostfix;
	}
	
	/**
	 * Mirrors getDefaultValuePostFix. With only a postfix configured, the prefix is "" rather than
	 * the library default, so the two defaults are never mixed with a configured value.
	 */
	public String getDefaultValuePreFix() {
		if (_defaultPrefix == null) {
			_defaultPrefix = getStringProperty("", "/XUI/global/style/choiceAndEnumeration/defaultValuePrefix");
			if (_defaultPrefix == null) {
				String defaultPostfix = getStringProperty("", "/XUI/global/style/choiceAndEnumeration/defaultValuePostfix");
				if (defaultPostfix == null) {
					_defaultPrefix = BrireLinProperties.getDefaultValuePreFix();
				}
				else {
					_defaultPrefix = "";
				}
			}
		}
		return _defaultPrefix;
	}
	
	public String getGlobalEnumerationType() {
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
	
	public String getGlobalEnumerationOrientation() {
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
	 * These checks compare with the literals the matching setters write; unset values answer
	 * false.
	 */
	public boolean isGlobalChoiceTypeComboBox() {
		if ((getGlobalChoiceType() != null) && (getGlobalChoiceType().equals("comboBox"))) {
			return true;
		}
		return false;
	}
	
	public boolean isGlobalEnumerationTypeComboBox() {
		if ((getGlobalEnumerationType() != null) && (getGlobalEnumerationType().equals("comboBox"))) {
			return true;
		}
		return false;
	}
	
	public boolean isGlobalChoiceOrientationHorizontal() {
		if ((getGlobalChoiceOrientation() != null) && (getGlobalChoiceOrientation().equals("horizontal"))) {
			return true;
		}
		return false;
	}

	public boolean isGlobalEnumerationOrientationHorizontal() {
		if ((getGlobalEnumerationOrientation() != null) && (getGlobalEnumerationOrientation().equals("horizontal"))) {
			return true;
		}
		return false;
	}
	
	public int getTopSpaceHeader() {
		return getIntProperty("", "/XUI/global/style/caption/header/topIndent");
	}
	
	public void setTopSpaceHeader(int value) {
		setIntProperty("/XUI/global/style/caption/header/topIndent", value);
	}
	
	public int getBottomSpaceHeader() {
		return getIntProperty("", "/XUI/global/style/caption/header/bottomIndent");
	}
	
	public void setBottomSpaceHeader(int bottomSpace) {
		setProperty("/XUI/global/style/caption/header/bottomIndent", new Integer(bottomSpace));
	}
	
	public int getTopSpaceBorder() {
		return getIntProperty("", "/XUI/global/style/caption/border/topIndent");
	}
	
	public void setTopSpaceBorder(int value) {
		setIntProperty("/XUI/global/style/caption/border/topIndent", value);
	}
	
	public int getInnerBottomSpaceBorder() {
		return getIntProperty("", "/XUI/global/style/caption/border/innerBottomIndent");
	}

	public void setInnerBottomSpaceBorder(int value) {
		setIntProperty("/XUI/global/style/caption/border/innerBottomIndent", value);
	}
	
	public int getOuterBottomSpaceBorder() {
		return getIntProperty("", "/XUI/global/style/caption/border/outerBottomIndent");
	}
	
	public void setOuterBottomSpaceBorder(int value) {
		setIntProperty("/XUI/global/style/caption/border/outerBottomIndent", value);
	}
	
	public int getTopSpaceModernSeparator() {
		return getIntProperty("", "/XUI/global/style/caption/separator/modern/topIndent");
	}
	
	public void setTopSpaceModernSeparator(int value) {
		setIntProperty("/XUI/global/style/caption/separator/modern/topIndent", value);
	}
	
	public int getBottomSpaceModernSeparator() {
		return getIntProperty("", "/XUI/global/style/caption/separator/modern/bottomIndent");
	}
	
	public void setBottomSpaceModernSeparator(int bottomSpace) {
		setProperty("/XUI/global/style/caption/separator/modern/bottomIndent", new Integer(bottomSpace));
	}
	
	public int getTopSpaceClassicSeparator() {
		return getIntProperty("", "/XUI/global/style/caption/separator/classic/topIndent");
	}
	
	public void setTopSpaceClassicSeparator(int value) {
		setIntProperty("/XUI/global/style/caption/separator/classic/topIndent", value);
	}
	
	public int getBottomSpaceClassicSeparator() {
		return getIntProperty("", "/XUI/global/style/caption/separator/classic/bottomIndent");
	}
	
	public void setBottomSpaceClassicSeparator(int bottomSpace) {
		setProperty("/XUI/global/style/caption/separator/classic/bottomIndent", new Integer(bottomSpace));
	}
	
	/**
	 * Prefixes the general section. For example, the name "usePlugins" writes
	 * /XUI/global/general/usePlugins, the path isUsingPlugins reads.
	 */
	public void setGlobalProperty(String uisAttributeName, Object value) {
		setProperty("/XUI/global/general/" + uisAttributeName, value);
	}
	
	public int getTopSpaceTabs() {
		return getIntProperty("", "/XUI/global/style/caption/tab/topIndent");
	}
	
	public void setTopSpaceTabs(int value) {
		setIntProperty("/XUI/global/style/caption/tab/topIndent", value);
	}
	
	public int getBottomSpaceTabs() {
		return getIntProperty("", "/XUI/global/style/caption/tab/bottomIndent");
	}
	
	public void setBottomSpaceTabs(int bottomSpace) {
		setProperty("/XUI/global/style/caption/tab/bottomIndent", new Integer(bottomSpace));
	}
	
	public int getTopSpaceComponent() {
		return getIntProperty("", "/XUI/global/style/component/topIndent");
	}
	
	public void setTopSpaceComponent(int value) {
		setIntProperty("/XUI/global/style/component/topIndent", value);
	}
	
	/**
	 * Reads /XUI/global/style/bottomIndent, the same entry as getGlobalBottomIndent, so
	 * setBottomSpaceComponent and setGlobalBottomIndent overwrite each other.
	 */
	public int getBottomSpaceComponent() {
		return getIntProperty("", "/XUI/global/style/bottomIndent");
	}
	
	public void setBottomSpaceComponent(int bottomSpace) {
		setProperty("/XUI/global/style/bottomIndent", new Integer(bottomSpace));
	}
	
	/**
	 * Each has* check is true only for a strictly positive spacing; zero or a negative value
	 * counts as no space.
	 */
	public boolean hasBorderTopSpace() {
		return getTopSpaceBorder() > 0;
	}
	public boolean hasInnerBorderBottomSpace() {
		return getInnerBottomSpaceBorder() > 0;
	}
	
	public boolean hasOuterBorderBottomSpace() {
		return getOuterBottomSpaceBorder() > 0;
	}
	
	public boolean hasHeaderTopSpace() {
		return getTopSpaceHeader() > 0;
	}
	
	public boolean hasHeaderBottomSpace() {
		return getBottomSpaceHeader() > 0;
	}
	
	public boolean hasModernSepTopSpace() {
		return getTopSpaceModernSeparator() > 0;
	}
	
	public boolean hasModernSepBottomSpace() {
		return getBottomSpaceModernSeparator() > 0;
	}
	public boolean hasClassicSepTopSpace() {
		return getTopSpaceClassicSeparator() > 0;
	}
	
	public boolean hasClassicSepBottomSpace() {		
		return getBottomSpaceClassicSeparator() > 0;
	}
	

	public boolean hasTabsTopSpace() {
		return getTopSpaceTabs() > 0;
	}
	
	public boolean hasTabsBottomSpace() {
		return getBottomSpaceTabs() > 0;
	}
	
	public boolean hasComponentTopSpace() {
		return getTopSpaceComponent() > 0;
	}
	
	public boolean hasComponentBottomSpace() {
		return getBottomSpaceComponent() > 0;
	}
	
	public String getBooleanVisualizerButtonSequence() {
		return getStringProperty("", "/XUI/global/style/component/booleanButtonSequence");
	}
	
	public boolean isUsingBooleanDefaultOption() {
		return getBooleanProperty("","/XUI/global/style/component/useDefaultBooleanOption");
	}
	
	/**
	 * The stored number is truncated by intValue, so 12.7 gives 12.
	 */
	public int getLeafSize() {
		return getDoubleProperty("", "/XUI/global/style/component/leafSize").intValue();
	}
	
	public void setBooleanVisualizerButtonSequence(String buttonSequence) {
		setStringProperty("/XUI/global/style/component/booleanButtonSequence",buttonSequence);
	}
	
	public String getBooleanVisualizerType() {
		return getStringProperty("", "/XUI/global/style/component/booleanType");
	}
	
	public void setBooleanVisualizerType(String type) {
		setProperty("/XUI/global/style/component/booleanType",type);
	}
	
	/**
	 * A case-sensitive prefix test: "yes..." answers true, while "Yes..." or an unset sequence
	 * answers false.
	 */
	public boolean isFirstRadioButtonYes() {
		String buttonSequence = getBooleanVisualizerButtonSequence();
		if ((buttonSequence != null) && (buttonSequence.startsWith("yes"))) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public int getGlobalTopIndent() {
		return getIntProperty("", "/XUI/global/style/topIndent");
	}
	
	public void setGlobalTopIndent(int value) {
		setIntProperty("/XUI/global/style/topIndent", value);
	}
	
	public int getGlobalBottomIndent() {
		return getIntProperty("", "/XUI/global/style/bottomIndent");
	}
	
	public void setGlobalBottomIndent(int value) {
		setIntProperty("/XUI/global/style/bottomIndent",value);
	}

	public int getGlobalLeftIndent() {
		return getIntProperty("", "/XUI/global/style/leftIndent");
	}
	
	public void setGlobalLeftIndent(int value) {
		setIntProperty("/XUI/global/style/leftIndent",value);
	}
	
	public int getGlobalRightIndent() {
		return getIntProperty("", "/XUI/global/style/rightIndent");
	}
	
	public void setGlobalRightIndent(int value) {
		setIntProperty("/XUI/global/style/rightIndent",value);
	}
	public int getGlobalVisibleRowCount() {
		return getIntProperty("", "/XUI/global/style/component/visibleListItems");
	}
	
	public void setGlobalVisibleRowCount(int value) {
		setIntProperty("/XUI/global/style/component/visibleListItems",value);
	}
	
	public int getMinWorkspaceWidth() {
		return getIntProperty("", "/XUI/global/style/minWorkspaceWidth");
	}
	
	public void setMinWorkspaceWidth(int value) {
		setIntProperty("/XUI/global/style/minWorkspaceWidth",value);
	}

	
	/**
	 * Walks the direct composites of type. A simple child with a value is stored under its own
	 * XPath location, and a composite child is descended into recursively, so the whole subtree
	 * ends up flat in the table.
	 */
	protected void initializeFor(String relativeXPath, CompositeType type, boolean useTagName) {
		Iterator iterator = type.getComposites().iterator();
		Type childType = null;
		SimpleType st = null;
		String xpath = null;
		while (iterator.hasNext()) {
			childType = (Type)iterator.next();
			if (childType.isSimple()) {
				st = (SimpleType) childType;
				if (st.getValue() != null) {
					
					// only values that differ from the schema default are stored
					if (st.getDefaultValue() == null || !st.getValue().equals(st.getDefaultValue())) {
						xpath = st.getXPathLocation();
						Object value = getValue(st, st.getValue());
						setProperty(xpath,value);
					}
				}
			}
			else if (childType.isComposite()) {
				initializeFor(type.getName(), (CompositeType) childType, useTagName);
			}
		}
	}
	
	/**
	 * Replaces the cache that getDecimalFormat would otherwise build. Number symbols and
	 * separators already cached are kept until resetInternationalization.
	 */
	public void setDecimalFormat(DecimalFormat format) {
		_decimalFormat = format;
	}
	
	/**
	 * These overloads read the object stored at the path and cast it, so a value of another type
	 * fails with ClassCastException.
	 */
	protected Integer getIntProperty(String path) {
		Integer integerValue = (Integer) getObjectProperty("", path, true);

		return integerValue;
	}

	protected String getStringProperty(String path) {
		String value = (String) getProperty("", path);
		return value;
	}

	public Boolean getBooleanProperty(String path) {
		Boolean booleanValue = (Boolean) getObjectProperty("", path, true);
		return booleanValue;
	}

	public Type getXUIType() {
		return _xuiType;
	}	
	
	public boolean hideEmptyElements() {
		return _hideEmptyElements;
	}
	
	/**
	 * The professional edition always answers false. Otherwise a value given to setUseGlobalTypes
	 * wins, and -1 defers to BrireLinProperties.
	 */
	public boolean useGlobalUIDefintions() {
		if (LicenseChecker.getInstance().isProfessionalEdition()) {
			return false;
		}
		if (_useGlobalTypes == -1) {
			return getBrireLinProperties().isUsingGlobalUIDefinitions();
		}
		else {
			return _useGlobalTypes == 1;
		}
	}
	/**
	 * Cached BrireLinProperties for this element's app context; release clears it.
	 */
	BrireLinProperties _jaxprops = null;
	public BrireLinProperties getBrireLinProperties() {
		if (_jaxprops == null) {
			_jaxprops = BrireLinProperties.getInstance(getAppContext());
		}
		return _jaxprops;
	}
	
	/**
	 * Once called, BrireLinProperties is no longer consulted, and no call restores -1.
	 */
	public void setUseGlobalTypes(boolean use) {
		if (use) {
			_useGlobalTypes = 1;
		}
		else {
			_useGlobalTypes = 0;
		}
	}
	
	/**
	 * Works on any given pattern and caches nothing, unlike the no-argument variant.
	 */
	public String getTimeInputMask(String pattern) {
		return StringUtil.replaceLetters(pattern, " ");
	}
	/**
	 * Built from the current time pattern on first use and cached. setTimeFormat does not clear
	 * it.
	 */
	public String getTimeInputMask() {
		if (_timeInputMask == null) {
			_timeInputMask = StringUtil.replaceLetters(getTimeFormatStringPattern(getCurrentLocale()), " ");
		}
		return _timeInputMask;
	}
	
	/**
	 * The mask is cached on first call. The format setters do not clear it;
	 * resetInternationalization does.
	 */
	public String getDateInputMask() {
		if (_dateInputMask == null) {
			_dateInputMask = StringUtil.replaceLetters(getDateFormatStringPattern(getCurrentLocale()), " ");			
		}
		return _dateInputMask;
	}
	
	/**
	 * Built from the date-time pattern on first use and cached in the same way.
	 */
	public String getDateTimeInputMask() {
		if (_dateTimeInputMask == null) {
			_dateTimeInputMask = StringUtil.replaceLetters(getDateTimeFormatStringPattern(getCurrentLocale()), " ");			
		}
		return _dateTimeInputMask;
	}
	

	
	public boolean isSoftBinding() {
		return _softBinding;
	}

	public void setSoftBinding(boolean soft) {
		_softBinding = soft;
	}

	/**
	 * The XUI property takes precedence, then BrireLinProperties, and the default is false. The
	 * setter overrides the cache only and does not write the property.
	 */
	public boolean isConditionalXPathSupported() {
		if (_conditionalXPathSup == -1) {
			Boolean supported = getBooleanProperty("", "/XUI/global/general/conditionalXPathSupported");
			if (supported == null) {
				supported = getBrireLinProperties().isConditionalXPathSupported();
			}
			if (supported != null) {
				_conditionalXPathSup = (supported.booleanValue() ? (byte)1 : (byte)0);
			}
			else {
				_conditionalXPathSup = 0;
			}
		}
		return _conditionalXPathSup == 1;
	}

	public void setIsConditionalXPathSupported(boolean supported) {
		_conditionalXPathSup = (supported ? (byte)1 : (byte)0);
	}
	
	/**
	 * Uses the same precedence as isConditionalXPathSupported: the XUI property, then
	 * BrireLinProperties, with false as the default. The setter changes the cache only.
	 */
	public boolean isUseRecursiveView() {
		if (_useRecursiveView == -1) {
			Boolean supported = getBooleanProperty("", "/XUI/global/general/useRecursiveView");
			if (supported == null) {
				supported = getBrireLinProperties().isUseRecursiveView();
			}
			if (supported != null) {
				_useRecursiveView = (supported.booleanValue() ? (byte)1 : (byte)0);
			}
			else {
				_useRecursiveView = 0;
			}
		}
		return _useRecursiveView == 1;
	}

	public void setUseRecursiveView(boolean use) {
		_useRecursiveView = (use ? (byte)1 : (byte)0);
	}
	
	public boolean allowRadioButtonDeselection() {
		return (Boolean)getBooleanProperty("", "/XUI/global/general/allowRadioButtonDeselection");
	}


	public void allowRadioButtonDeselection(boolean allow) {
		setBooleanProperty("/XUI/global/general/allowRadioButtonDeselection", allow);
	}
	
	/**
	 * Read through getBoolean rather than getBooleanProperty, and cached with no setter to reset
	 * it.
	 */
	public boolean isSerializingExtendedPIInfo() {
		if (_serializingExtendedPI == -1) {
			_serializingExtendedPI = getBoolean("", "/XUI/global/general/serializeExtendedPIInfo")? (byte)1 : (byte)0;
		}
		return _serializingExtendedPI == 1;
	}
	
	/**
	 * Cached on first read; no setter resets it.
	 */
	public boolean isUseComboSelectionForAbstractChoice() {
		if (_useComboSelection == -1) {
			_useComboSelection = getBooleanProperty("", "/XUI/global/style/choiceAndEnumeration/useComboSelectionForAbstractChoice")? (byte)1 : (byte)0;
		}
		return _useComboSelection == 1;
	}

	/**
	 * The field starts false and changes only through setAddListEntryAfter, which also writes the
	 * table. A configured addListItemAfter value is not read into it.
	 */
	public boolean isAddListEntryAfter() {
		return _addListEntryAfter;
	}

	public void setAddListEntryAfter(boolean end) {
		setBooleanProperty("/XUI/global/general/addListItemAfter", end);
		_addListEntryAfter  = end;
	}
	
	/**
	 * Formatter for expanding exponent notation, with grouping off and '.' as the decimal
	 * separator. The other symbols come from the default locale.
	 */
	private DecimalFormat exponentialToStringFormat;
	public DecimalFormat getExponentialToStringFormat() {
		if (exponentialToStringFormat == null) {
			exponentialToStringFormat = new DecimalFormat();
			exponentialToStringFormat.setGroupingUsed(false);
			DecimalFormatSymbols symbols = new DecimalFormatSymbols();
			symbols.setDecimalSeparator('.');
			exponentialToStringFormat.setDecimalFormatSymbols(symbols);
			// The fraction limit is read once, when the formatter is built, so later changes of
			// maxFractionDigits are not picked up.
			exponentialToStringFormat.setMaximumFractionDigits(getMaximunFractionDigits());
		}
		return exponentialToStringFormat;
	}
	
	/**
	 * A missing value and an explicit -1 both become 340.
	 */
	private int getMaximunFractionDigits() {
		Integer maxFracI = getIntProperty("", "/XUI/global/style/component/maxFractionDigits");
		int maxFrac = -1;
		if (maxFracI != null) {
			maxFrac = maxFracI;
		}
		if (maxFrac == -1) {
			maxFrac = 340;
		}
		return maxFrac;
	}
	
	
	/**
	 * Only strings containing 'e' or 'E' are converted; for example, "1.5E3" parses to 1500.0 and
	 * formats as "1500". Other strings, including null, come back unchanged. A string that
	 * contains an e but is not a number, such as a word, throws NumberFormatException from
	 * Double.parseDouble.
	 */
	public String convertExponentialValue(String number) throws NumberFormatException {
		if ((number != null) && (number.indexOf("e") > -1 || number.indexOf("E") > -1)) {
			number = getExponentialToStringFormat().format(Double.parseDouble(number));
			// Strips a trailing ".0", so whole numbers carry no fraction.
			if (number.endsWith(".0")) {
				number = number.substring(0,number.length()-2);
			}			
		}
		return number;
	}

	public boolean isMixedContentRequiredFromParent() {
		return _mixedContentRequiredFromParent;
	}

	public void setMixedContentRequiredFromParent(boolean b) {
		_mixedContentRequiredFromParent = b;
	}

	/**
	 * Unlike most flags here, an unset value answers true.
	 */
	public boolean isShowTabControls() {
		Boolean userSerialization = getBooleanProperty("","/XUI/global/style/caption/tab/showTabControls");		
		if (userSerialization != null) {
			return userSerialization;
		}
		return true;		
	}

	public void setShowTabControls(boolean show) {
		setBooleanProperty("/XUI/global/style/caption/tab/showTabControls",show);
	}

	/**
	 * The XUI property takes precedence, then BrireLinProperties, but the default here is true.
	 */
	public boolean isAppendChildsInCustomLayout() {
		// Resolved once, then cached; the setter overrides the cache without writing the table.
		if (_appendChildsInCustLayout == -1) {
			Boolean supported = getBooleanProperty("", "/XUI/global/general/appendChildsInCustomLayout");
			if (supported == null) {
				supported = getBrireLinProperties().isAppendChildsInCustomLayout();
			}			
			if (supported != null) {
				_appendChildsInCustLayout = (supported.booleanValue() ? (byte)1 : (byte)0);
			}
			else {
				_appendChildsInCustLayout = 1;
			}
		}
		return _appendChildsInCustLayout == 1;
	}

	public void setAppendChildsInCustomLayout(boolean append) {
		_appendChildsInCustLayout  = (append ? (byte)1 : (byte)0);
	}

	/**
	 * Only the XUI property is consulted, with false as the default. The setter overrides the
	 * cache only.
	 */
	public boolean checkAddNoneEnumerationForRequired() {
		if (_checkEnumForRequired == -1) {
			Boolean supported = getBooleanProperty("", "/XUI/global/general/checkAddNoneEnumerationForRequired");
			if (supported != null) {
				_checkEnumForRequired = (supported.booleanValue() ? (byte)1 : (byte)0);
			}
			else {
				_checkEnumForRequired = 0;
			}
		}
		return _checkEnumForRequired == 1;
	}
	
	public void setCheckAddNoneEnumerationForRequired(boolean check) {
		_checkEnumForRequired  = (check ? (byte)1 : (byte)0);
	}

	public boolean evaluateDirtyFormulaOnly() {
		return _evaluateDirtyFormulaOnly;
	}

	public void setEvaluateDirtyFormulaOnly(boolean dirtyOnly) {
		_evaluateDirtyFormulaOnly = dirtyOnly;
	}
	
	/**
	 * The stored name must match a ListAddStrategy constant, and an unset name gives AFTER. The
	 * result is cached; setListAddStrategy(null) makes the next call resolve it again.
	 */
	public ListInfo.ListAddStrategy getListAddStrategy() {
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

	public void setListAddStrategy(ListInfo.ListAddStrategy strategy) {
		_listAddStrategy = strategy;		
	}
	
	/**
	 * Both schema checks default to true when the property is unset; their setters change the
	 * cache only.
	 */
	public boolean isValidateSimpleSchemaConstraints() {
		if (_validateSimpleSchemaConstraints == -1) {
			Boolean supported = getBooleanProperty("", "/XUI/global/general/validateSchemaConstraints");
			if (supported != null) {
				_validateSimpleSchemaConstraints = (supported.booleanValue() ? (byte)1 : (byte)0);
			}
			else {
				_validateSimpleSchemaConstraints = 1;
			}
		}
		return _validateSimpleSchemaConstraints == 1;
	}

	public boolean isValidateSchemaCardinality() {
		if (_validateSchemaCardinality == -1) {
			Boolean supported = getBooleanProperty("", "/XUI/global/general/validateSchemaCardinality");
			if (supported != null) {
				_validateSchemaCardinality = (supported.booleanValue() ? (byte)1 : (byte)0);
			}
			else {
				_validateSchemaCardinality = 1;
			}
		}
		return _validateSchemaCardinality == 1;
	}
	
	public void setValidateSimpleSchemaConstraints(boolean validate) {
		_validateSimpleSchemaConstraints = (validate ? (byte)1 : (byte)0);
	}

	public void setValidateSchemaCardinality(boolean validate) {
		_validateSchemaCardinality = (validate ? (byte)1 : (byte)0);
	}
	
	/**
	 * Looked up from the app context's BrireLinProperties. A null answer is not cached, so the
	 * lookup repeats on the next call.
	 */
	public String getShortcutKeyConfiguration() {
		if (_shortcutKeyConfiguration == null) {
			_shortcutKeyConfiguration = BrireLinProperties.getInstance(getAppContext()).getShortcutKeyConfiguration();
		}
		return _shortcutKeyConfiguration;
	}
	
	public void setShortcutKeyConfiguration(String config) {
		_shortcutKeyConfiguration = config;
	}
	/**
	 * Falls back to the key bindings of the "SYSTEM" context when the app context has none. A null
	 * result there is not cached either.
	 */
	public String getKeyBindings() {
		if (_keyBindings == null) {
			_keyBindings = BrireLinProperties.getInstance(getAppContext()).getKeyBindings();
			if (_keyBindings == null) {
				_keyBindings = BrireLinProperties.getInstance("SYSTEM").getKeyBindings();
			}
		}
		return _keyBindings;
	}
	
	public void setKeyBindings(String jsonConfig) {
		_keyBindings = jsonConfig;
	}
	
	/**
	 * Null when no DOM is attached; BrireLinProperties.getInstance then receives null.
	 */
	private String getAppContext() {
		String app = null;
		if (getDOM() != null) {
			app = getDOM().getAppContext();
		}
		return app;
	}

	/**
	 * A constant answer, independent of the configuration, as is showErrorsInDialog below.
	 */
	public boolean useInplizitErrorEventListeners() {
		return true;
	}
	
	public boolean showErrorsInDialog() {
		return false;
	}

	public boolean supportEditable() {
		return _supportEditable ;
	}

	public Boolean getDefaultBooleanValue() {
		return (Boolean)getBooleanProperty("", "/XUI/global/general/defaultBooleanValue");
	}

	/**
	 * Stored under the plain key LABEL_ORIENTATION instead of a /XUI path. Only a setter, or a
	 * key/value property with exactly that key, sets it.
	 */
	public ListInfo.LABEL_ORIENTATION getLabelOrientation() {
		return (ListInfo.LABEL_ORIENTATION)getProperty("LABEL_ORIENTATION");
	}
	
	public void setLabelOrientation(ListInfo.LABEL_ORIENTATION orientation) {
		setProperty("LABEL_ORIENTATION", orientation);
	}
	
	/**
	 * The string must be the exact name of a LABEL_ORIENTATION constant.
	 */
	public void setLabelOrientation(String orientation) {
		setProperty("LABEL_ORIENTATION", ListInfo.LABEL_ORIENTATION.valueOf(orientation));
	}

	public ISubTypeSelector getSubTypeSelector() {
		return _subTypeSelector;
	}

	public void setSubTypeSelector(ISubTypeSelector subTypeSelector) {
		_subTypeSelector = subTypeSelector;
	}
	
	
}
