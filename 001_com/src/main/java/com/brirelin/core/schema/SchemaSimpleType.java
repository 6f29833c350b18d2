package com.brirelin.core.schema;

import com.brirelin.core.type.SimpleType;

import java.util.Map;

/**
 * This interface contains all schema specific functions to give running
 * XMLSchemaBuilder-specific information
 */
public interface SchemaSimpleType extends SchemaType {
    /**
     * returns a string array of the choices that can be made for this type (if
     * it restricts another type to being within an enumeration)
     */
    public String[] getChoices();

    /**
     * returns the integer representation of what primitive type this type
     * restricts (e.g. String or Integer) in terms of BrireLin type
     */
    public int getPrimitiveDataType();

    /**
     * returns true if this simple type represents an attribute
     */
    public boolean isAttribute();

    /**
     * returns true if this Simple Element has an ID or IDREF constraint - the
     * typename of the xml schema builder tells whether ID or IDREF in case the
     * simple content is a string. in all other cases this will return false
     */
    public boolean isID();


    /**
     * validates a string value using the interval information and javascript if
     * available; throws an exception with classification/message that may need
     * user acceptance or not
     *
     * @param simpleType the type the value belongs to
     * @param strValue   the string value to validate
     */
    public void validate(SimpleType simpleType, String strValue) throws ValidationException;


    /**
     * Returns the minimum length of the string representation
     */
    public long getMinLength();

    /**
     * Returns the maximum length of the string representation
     */
    public long getMaxLength();

    /**
     * Returns the minimum value
     */
    public double getMinInclValue();

    /**
     * Returns the maximum value
     */
    public double getMaxInclValue();

    /**
     * Returns the exclusive minimum value
     */
    public double getMinExclValue();

    /**
     * Returns the exclusive maximum value
     */
    public double getMaxExclValue();

    /**
     * Returns the fraction digits of a number
     */
    public int getFractionDigits();

    /**
     * Returns the total digits of a number
     */
    public int getTotalDigits();

    /**
     * Values of the XML Schema whiteSpace facet, as returned by getWhitespace. Preserve keeps text
     * as entered. Replace turns each tab, newline and carriage return into a space. Collapse also
     * merges runs of spaces and trims both ends.
     */
    public static final short WHITESPACE_PRESERVE = 0;
    public static final short WHITESPACE_REPLACE = 1;
    public static final short WHITESPACE_COLLAPSE = 2;

    /**
     * Returns the whiteSpace property
     */
    public short getWhitespace();

    /**
     * Checks if the primitive data type is a number
     *
     * @return boolean
     */
    public boolean isNumber();

    /**
     * Checks if the primitive data type is float
     *
     * @return boolean
     */
    public boolean isFloat();

    /**
     * Checks if the primitive data type is a boolean.
     *
     * @return boolean
     */
    public boolean isBoolean();

    /**
     * Checks if the primitive data type is a date
     *
     * @return boolean
     */
    public boolean isDate();

    /**
     * Checks if the primitive data type is a datetime
     *
     * @return boolean
     */
    public boolean isDateTime();

    /**
     * Checks if the primitive data type is a duration
     *
     * @return boolean
     */
    public boolean isDuration();


    /**
     * Checks if the primitive data type is a string
     *
     * @return boolean
     */
    public boolean isString();

    /**
     * Checks if the primitive data type is a time
     *
     * @return boolean
     */
    public boolean isTime();

    /**
     * Checks whether this simple type has a regular expression
     *
     * @return boolean
     */
    public boolean hasRegularExpression();

    /**
     * returns this simple types regular expression or null
     *
     * @return String
     */
    public String getRegularExpression();


    /**
     * Checks if the schema element represents an anyType.
     *
     * @return specifies if the schema element represents an anyType.
     */

    public boolean isAnyType();


    /**
     * returns the annotations to <code>p_name</code> enumeration value as name/value pairs
     *
     * @param p_name enumeration value where annotations are defined
     * @return annotations as hashtable
     */
    public Map<String, String> getEnumerationAnnotation(String p_name);

    /**
     * Checks if the primitive data type is a double
     */
    public boolean isDouble();


    /**
     * returns true if the simple types is a double or float
     */
    public boolean isFloatingNumber();

}
