/*
 * Wraps a Xerces simple type definition and, when constructed, copies what a form needs into
 * fields: the built-in kind, enumeration values, a pattern, and the length, range, digit and
 * whitespace facets. Absent facets keep sentinels, -1 for counts and lengths and NaN for bounds,
 * which callers must test before using a value. The is... predicates classify the type from its
 * built-in kind, and validate hands a value to Xerces. The setters let callers override any parsed
 * facet afterwards.
 */
package com.brirelin.core.schema.impl;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.util.StringUtil;

import java.util.Map;

import org.apache.xerces.impl.dv.XSSimpleType;
import org.apache.xerces.impl.dv.xs.XSSimpleTypeDecl;
import org.apache.xerces.xs.StringList;
import org.apache.xerces.xs.XSAnnotation;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSFacet;
import org.apache.xerces.xs.XSMultiValueFacet;
import org.apache.xerces.xs.XSObject;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSSimpleTypeDefinition;
import org.apache.xerces.xs.XSTypeDefinition;

public class SchemaSimpleTypeImpl extends SchemaComplexTypeImpl implements SchemaSimpleType {

	/**
	 * -1 means not yet copied from _orgPrimitiveDataType; getPrimitiveDataType fills it on first
	 * use.
	 */
	private int _primitiveDataType = -1;
	private int _orgPrimitiveDataType;
	private String[] _choices;
	
	/**
	 * -1 marks a length facet that the schema does not set or that did not parse as a number.
	 */
	private long _minLength = -1;
	private long _maxLength = -1;
	
	/**
	 * NaN marks an absent or non-numeric bound, so test with Double.isNaN, since NaN compares
	 * unequal to everything, itself included.
	 */
	private double _minInclValue = Double.NaN;
	private double _minExclValue = Double.NaN;
	private double _maxInclValue = Double.NaN;
	private double _maxExclValue = Double.NaN;
	
	private int _totalDigits = -1;
	private int _fractionDigits = -1;

	private short _whitespace = -1;
	
	private String _regularExpression;
	
	public SchemaSimpleTypeImpl (XSTypeDefinition node, XMLSchema schema, SchemaNode element) {
		this(null, null, node, schema, element);
	}

	public SchemaSimpleTypeImpl(String nameSpace, String name, XSTypeDefinition node, XMLSchema schema, SchemaNode element) {
		super(nameSpace, name, node, schema, element);
		
		// Runs after the superclass constructor because the init helpers read _node and
		// _schemaElement rather than their argument.
		initialize(node);
	}

	/**
	 * Always empty for simple types.
	 */
	@Override
	public String getBaseName() {
		return "";
	}

	public String[] getChoices() {
		return _choices;
	}
	
	/**
	 * On the first call, copies the built-in kind read at construction; later calls return the
	 * cached value.
	 */
	public int getPrimitiveDataType() {
		if (_primitiveDataType == -1) {
			initializePrimitiveDataType();
		}
		return _primitiveDataType;
	}

	private void initializePrimitiveDataType() {
		_primitiveDataType = _orgPrimitiveDataType;
	}
	
	private void initialize(XSTypeDefinition node) {
		XSSimpleTypeDefinition simpleType = (XSSimpleTypeDefinition) node;
		// Must be set before initDefaultFacets, whose length handling calls isNumber and so reads
		// this kind through getPrimitiveDataType.
		_orgPrimitiveDataType = simpleType.getBuiltInKind();

		initializeChoices();
		initializeRegularExpression();
	    _isAnyType = initAnyType(_schemaElement);

	    initDefaultFacets();

	}

	/**
	 * Copies every lexical value of the enumeration facet in order, so values a, b, c give
	 * {"a","b","c"}. Without such a facet _choices stays null and isChoice is false. A later
	 * enumeration entry in the list would replace the array rather than extend it.
	 */
	private void initializeChoices() {
		XSSimpleTypeDefinition simpleType = (XSSimpleTypeDefinition) _node;
		if (simpleType.isDefinedFacet (XSSimpleTypeDefinition.FACET_ENUMERATION)) {
			XSObjectList list = simpleType.getMultiValueFacets();
			for (int i = 0; i < list.getLength(); i++) {
				XSMultiValueFacet facet = (XSMultiValueFacet) list.item(i);
				if (facet.getFacetKind() == XSSimpleTypeDefinition.FACET_ENUMERATION) {
					StringList values = facet.getLexicalFacetValues();
					_choices = new String[values.getLength()];
					for (int j = 0; j < values.getLength(); j++) {
						_choices[j] = values.item(j);
					}
				}
			}
		}
	}

	/**
	 * Keeps only the first lexical value of a pattern facet, so when the facet holds several
	 * alternatives the others are not stored here.
	 */
	private void initializeRegularExpression() {
		XSSimpleTypeDefinition simpleType = (XSSimpleTypeDefinition) _node;
		if (simpleType.isDefinedFacet (XSSimpleTypeDefinition.FACET_PATTERN)) {
			XSObjectList list = simpleType.getMultiValueFacets();
			for (int i = 0; i < list.getLength(); i++) {
				XSMultiValueFacet facet = (XSMultiValueFacet) list.item(i);
				if (facet.getFacetKind() == XSSimpleTypeDefinition.FACET_PATTERN) {
					StringList values = facet.getLexicalFacetValues();
					if (values.getLength() > 0) {
						String regex = values.item(0);
						_regularExpression = regex;
					}
				}
			}
		}
	}

	/**
	 * True only when the wrapped node reports itself as an attribute declaration.
	 */
	public boolean isAttribute() {
		return _node.getType() == XSConstants.ATTRIBUTE_DECLARATION;
	}

	public boolean isChoice() {
		return _choices != null && getChoices().length > 0;
	}

	public boolean isGroup() {
		return false;
	}

	public boolean isSimple() {
		return true;
	}

	/**
	 * Checks in two stages. It first validates against the built-in type named by the source's
	 * act-as data type, if one is found, then against this type itself when it has a base type.
	 * Any exception from either stage, including a failed cast, becomes a ValidationException tied
	 * to the source.
	 */
	public void validate(SimpleType source, String value) throws ValidationException {
		try {
			if (source.getActAsDataType() != null) {
				XSObject object = XMLSchemaImpl.getGlobalXSDInternalTypes(source.getActAsDataType());
				// A lookup that finds no type skips this stage without error.
				if (object != null) {
					((XSSimpleTypeDecl)object).validate(value, null, null);				
				}
			}
			
			if (_node != null && _node.getBaseType() != null) {
				((XSSimpleTypeDecl)_node).validate(value, null, null);
			}
		}
		catch (Exception e) {
			throw new ValidationException (source, e, "error");
		}
	}
	
	public boolean hasRegularExpression() {
		return _regularExpression != null;
	}

	/**
	 * Parses only what StringUtil.isNumeric accepts and returns -1 otherwise, matching the field
	 * sentinels.
	 */
	private long getFacetLongValueFor (String value) {
		if (value != null && StringUtil.isNumeric(value)) {
			return Long.parseLong(value);
		}
		return -1;
	}

	private int getFacetIntValueFor (String value) {
		if (value != null && StringUtil.isNumeric(value)) {
			return Integer.parseInt(value);
		}
		return -1;
	}

	private double getFacetDoubleValueFor (String value) {
		if (value != null && StringUtil.isNumeric(value)) {
			return Double.parseDouble(value);
		}
		return Double.NaN;
	}

	private void initFacetMinLength(XSFacet facet, String value) {
		_minLength = getFacetLongValueFor(value);
	}
	
	/**
	 * A fixed length becomes the minimum for every type, but also the maximum only for non-numeric
	 * types: length 5 on a string gives min 5 and max 5, while on an integer only min becomes 5.
	 */
	private void initFacetLength(XSFacet facet, String value) {
		_minLength = getFacetLongValueFor(value);
		if (!isNumber()) {
			_maxLength = getFacetLongValueFor(value);
		}
	}
	
	private void initFacetMaxLength(XSFacet facet, String value) {
		_maxLength = getFacetLongValueFor(value);
	}

	/**
	 * A totalDigits facet takes precedence over maxLength, so totalDigits 8 with maxLength 20
	 * yields 8. With no totalDigits, the stored maxLength, possibly -1, is returned.
	 */
	public long getMaxLength() {
		if (getTotalDigits() != -1) {
			return getTotalDigits();
		}
		else {
			return _maxLength;
		}
	}
		
	public long getMinLength() {
		return _minLength;
	}
	
	/**
	 * Facets without a lexical value, and kinds the switch does not list, leave their fields at
	 * the sentinels. Pattern and enumeration are read from the multi-value facets instead.
	 */
	private void initDefaultFacets() {
		XSSimpleTypeDefinition simpleType = (XSSimpleTypeDefinition) _node;
		XSObjectList list = simpleType.getFacets();
		if (list != null) {
			int fcount = list.getLength();
			for (int i = 0; i < fcount; i++) {
				XSFacet facet = (XSFacet) list.item(i);
				String value = facet.getLexicalFacetValue();
				if (value != null) {
					switch (facet.getFacetKind()) {
						case XSSimpleTypeDefinition.FACET_LENGTH:
							initFacetLength(facet, value);
							break;
						case XSSimpleTypeDefinition.FACET_MINLENGTH:
							initFacetMinLength(facet, value);
							break;
						case XSSimpleTypeDefinition.FACET_MAXLENGTH:
							initFacetMaxLength(facet, value);
							break;
						case XSSimpleTypeDefinition.FACET_WHITESPACE:
							initFacetWhitespace(facet, value);
							break;
						case XSSimpleTypeDefinition.FACET_MAXINCLUSIVE:
							_maxInclValue = getFacetDoubleValueFor(value);
							break;
						case XSSimpleTypeDefinition.FACET_MAXEXCLUSIVE:
							_maxExclValue = getFacetDoubleValueFor(value);
							break;
						case XSSimpleTypeDefinition.FACET_MINEXCLUSIVE:
							_minExclValue = getFacetDoubleValueFor(value);
							break;
						case XSSimpleTypeDefinition.FACET_MININCLUSIVE:
							_minInclValue = getFacetDoubleValueFor(value);
							break;
						case XSSimpleTypeDefinition.FACET_TOTALDIGITS:
							_totalDigits = getFacetIntValueFor (value);
							break;
						case XSSimpleTypeDefinition.FACET_FRACTIONDIGITS:
							_fractionDigits = getFacetIntValueFor (value);
							break;
					}
				}
			}
		}
	}
	
	/**
	 * Matches the value case-insensitively; any other value leaves _whitespace at -1.
	 */
	private void initFacetWhitespace(XSFacet facet, String value) {
		if ("collapse".equalsIgnoreCase(value)) {
			_whitespace = XSSimpleType.WS_COLLAPSE;
		}
		else if ("preserve".equalsIgnoreCase(value)) {
			_whitespace = XSSimpleType.WS_PRESERVE;
		}
		else if ("replace".equalsIgnoreCase(value)) {
			_whitespace = XSSimpleType.WS_REPLACE;
		}
	}

	/**
	 * Covers decimal, float and double as well as each integer kind listed, so callers treat any
	 * of these built-ins as a number.
	 */
	public boolean isNumber() {
		int dataType = getPrimitiveDataType();
		switch (dataType) {
		case XSConstants.DECIMAL_DT:
		case XSConstants.FLOAT_DT:
		case XSConstants.DOUBLE_DT:
		case XSConstants.INT_DT:
		case XSConstants.INTEGER_DT:
		case XSConstants.LONG_DT:
		case XSConstants.SHORT_DT:
		case XSConstants.UNSIGNEDLONG_DT:
		case XSConstants.UNSIGNEDINT_DT:
		case XSConstants.UNSIGNEDSHORT_DT:
		case XSConstants.UNSIGNEDBYTE_DT:
		case XSConstants.NONNEGATIVEINTEGER_DT:
		case XSConstants.NONPOSITIVEINTEGER_DT:
		case XSConstants.POSITIVEINTEGER_DT:
		case XSConstants.BYTE_DT:
		case XSConstants.NEGATIVEINTEGER_DT:
			
			return true;
		default:
			return false;
		}			
	}
	
	/**
	 * Decimal counts as floating here alongside float and double, so a decimal type is both a
	 * number and a floating number.
	 */
	public boolean isFloatingNumber() {
        int dataType = getPrimitiveDataType();
        switch (dataType) {
            case XSConstants.DECIMAL_DT:
            case XSConstants.FLOAT_DT:
            case XSConstants.DOUBLE_DT:
                return true;
            default:
                return false;
            }
	}

	public boolean isFloat() {
        int dataType = getPrimitiveDataType();
        return (dataType == XSConstants.FLOAT_DT);
	}

	public boolean isDouble() {
        int dataType = getPrimitiveDataType();
        return (dataType == XSConstants.DOUBLE_DT);
	}

	public boolean isDate() {
        int dataType = getPrimitiveDataType();
        return (dataType == XSConstants.DATE_DT);
	}

	public boolean isDateTime() {
        int dataType = getPrimitiveDataType();
        return (dataType == XSConstants.DATETIME_DT);
	}

	public boolean isDuration() {
        int dataType = getPrimitiveDataType();
        return (dataType == XSConstants.DURATION_DT);
	}

	public boolean isString() {
        int dataType = getPrimitiveDataType();
        // kind 0 carries no built-in type and is handled as a string
        if (dataType == 0) {
        	return true;
        }
        else if (dataType == XSConstants.STRING_DT || dataType == XSConstants.NAME_DT) {
        	return true;
        }
        return false;
	}

	public boolean isID() {
        int dataType = getPrimitiveDataType();
        return (dataType == XSConstants.ID_DT);
	}

	public boolean isTime() {
		int dataType = getPrimitiveDataType();
		return (dataType == XSConstants.TIME_DT);
	}
	
	public boolean isBoolean() {
		int dataType = getPrimitiveDataType();
		return (dataType == XSConstants.BOOLEAN_DT);
	}
	
	public String getRegularExpression() {
		return _regularExpression;
	}

	public double getMaxInclValue() {
		return _maxInclValue;
	}

	public double getMaxExclValue() {
		return _maxExclValue;
	}

	public double getMinInclValue() {
		return _minInclValue;
	}

	public int getFractionDigits() {
		return _fractionDigits;
	}

	public int getTotalDigits() {
		return _totalDigits;
	}

	public short getWhitespace() {
		return _whitespace;
	}

	public double getMinExclValue() {
		return _minExclValue;
	}

	/**
	 * Pairs annotation i with choice i, skipping null annotation entries and entries whose choice
	 * differs from the argument. If extracting an annotation throws, the search moves on. Null is
	 * returned when no entry yields a map or the node is not an XSSimpleTypeDecl.
	 */
	public Map<String, String> getEnumerationAnnotation(String enumeration) {
		if (_node != null && _node instanceof XSSimpleTypeDecl) {
			XSSimpleTypeDecl stDecl = (XSSimpleTypeDecl) _node;
			XSObjectList list = stDecl.enumerationAnnotations;
			XSObject object = null;
			for (int i = 0; i < list.getLength(); i++) {
				object = list.item(i);
				if (object == null) {
					continue;
				}
				
				String enumName = getChoices()[i];
				if (enumName == null || !enumName.equals(enumeration)) {
					continue;
				}

				try {
					return DOMHelper.extractAnnotation((XSAnnotation) object);
				}
				catch (Throwable t) {
					continue;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * The setters overwrite values parsed from the schema and accept the sentinels, so passing -1
	 * or NaN clears a facet again.
	 */
	public void setMinLength(long minLength) {
		_minLength = minLength;
	}

	public void setMaxLength(long maxLength) {
		_maxLength = maxLength;
	}

	public void setMinInclValue(double minInclValue) {
		_minInclValue = minInclValue;
	}

	public void setMinExclValue(double minExclValue) {
		_minExclValue = minExclValue;
	}

	public void setMaxInclValue(double maxInclValue) {
		_maxInclValue = maxInclValue;
	}

	public void setMaxExclValue(double maxExclValue) {
		_maxExclValue = maxExclValue;
	}

	public void setTotalDigits(int totalDigits) {
		_totalDigits = totalDigits;
	}

	public void setFractionDigits(int fractionDigits) {
		_fractionDigits = fractionDigits;
	}

	public void setWhitespace(short whitespace) {
		_whitespace = whitespace;
	}

	public void setRegularExpression(String regularExpression) {
		_regularExpression = regularExpression;
	}
	
}
