package com.brirelin.core.type;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.Document;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.schema.impl.KeyContainer;
import com.brirelin.core.schema.impl.KeyRefDefinition;

import java.util.List;
import java.util.Stack;

import org.w3c.dom.Element;

/**
 * Simple Type for string, int,boolean and other values. Simple Types can't have child Types.
 */
public interface ISimpleType {
  /**
   * Constants shared by every implementer. SIMPLE_CONTENT_TEXT is the XPath text() node test,
   * which addresses the text content of an element.
   */
  public static final String EMPTY_STRING = "";
  public static final String SIMPLE_CONTENT_TEXT = "text()";

  /**
   * force this type to be a boolean by setting its
   * class classification
   */
  public void actAsBoolean();

  /**
   * force this type to be a color by setting its
   * class classification
   */
  public void actAsColor();

  /**
   * force this type to be a date by setting its
   * class classification
   */
  public void actAsDate();

  /**
   * force this type to be a dateTime by setting its
   * class classification
   */
  public void actAsDateTime();

  /**
   * force this type to be a Int by setting its
   * class classification
   */
  public void actAsInt();

  /**
   * force this type to be a Integer by setting its
   * class classification
   */
  public void actAsInteger();

  /**
   * force this type to be a double by setting its
   * class classification
   */
  public void actAsDouble();

  /**
   * force this type to be a string by setting its
   * class classification
   */
  public void actAsString();
  public void actAs(String actAs, short simpleTypeToConvert);

  /**
   * The abstract keyword changes nothing here, since every method of an interface is abstract
   * unless it has a body.
   */
  public abstract void bind(Object trigger, Type type, boolean flattenUnnamed, List<Type> blackList, boolean forceDisable, boolean keepInSync);
  public void bind(Document DOM, Element element);
  public void bind(Document DOM, Element element,boolean deep);

  /**
   * Clones the SchemaElement.
   * <p/>
   * Implementation note: the clone method should be implementated
   * in such a way that the result is a experiment without any schema
   * dependencies.
   *
   * @return a clone of the SchemaElement
   * @throws CloneNotSupportedException
   */
  public Object clone() throws CloneNotSupportedException;

  /**
   * The deepClone overloads may return null: EmptyType returns null from every one of them, so
   * callers must not assume a copy.
   */
  public Type deepClone(Document dom, boolean cloneChoices,boolean includingData) throws CloneNotSupportedException;

  public Type getDirectChild(String name);

  public Type getDirectChild(String name, String namespace);

  /**
   * The two getDirectChildren forms differ on empty results: EmptyType returns an empty list from
   * this one and null from the named one.
   */
  public List getDirectChildren();

  public List getDirectChildren(String name);

  public String getDefaultValue();

  public String getFixedValue();

  /**
   *
   * Get the math value typed.
   *
   * @return a number value of the Type
   */
  public Object getMathValueTyped();

  public boolean isFloatingNumber();

  /**
   * Returns the primitive data type for this type
   * according to the Schema definition.
   *
   * @return a primitive data type holders fieldname value
   */
  public int getPrimitiveDataType();

  public String getPlainValue();

  public String getValue();

  public boolean isUsingDefaultValue();

  public boolean isUsingDefaultValue(boolean checkPlainValue);

  public boolean isBoolean();

  public boolean isChoice();

  /**
   * Checks is this type is a color or not.
   *
   * @return true if this type is a color, false otherwise
   */
  public boolean isColor();

  /**
   * Checks is this type is a date or not.
   *
   * @return true if this type is a date, false otherwise
   */
  public boolean isDate();

  /**
   * Checks is this type is a date time or not.
   *
   * @return true if this type is a date time, false otherwise
   */
  public boolean isDateTime();

  public boolean isDuration();

  /**
   * Checks is this type is a number
   * or not.
   *
   * @return true if this type is a number,
   * false otherwise.
   */
  public boolean isNumber();

  public boolean isAnyType();
  /**
   * Checks is this type is a content simple type
   * or not.
   *
   * @return true if this type is a content simple type,
   * false otherwise
   */
  public boolean isSimpleContent();

  /**
   * Checks is this type is a simple type or not.
   *
   * @return true if this type is a string, boolean,
   * color or other simple type
   */
  public boolean isSimple();

  public boolean isString();
  public int compareValue(SimpleType compValue);
  public boolean isTime();
  public boolean isVisualizer();
  public void release();
  
  /**
   * Removes the type from the list containing this invocated type.
   * 
   * @return true if removed, false otherwise
   * @throws ListModificationException when the list modification failed.
   */
  public boolean remove() throws ListModificationException;

  public void serialize(StringBuffer sb, int indent, boolean writeName, boolean recursive, boolean checkMixedContent, boolean serializeDefaultValue);

  /**
   * Translates the current value using the codesets.
   * <p/>
   * If this type use a codeset for a lookup value then the value is translated
   * on any value change. The translated value could be get by this method.
   *
   * @return the translated value for the current type related to the codeset values.
   */
  public String translateToCodeSetValue();
  public String getCodeSetParam();
  public String getCodeSetHelp();

  /**
   * Sets a value for this type that will be used in serialization.
   * <p/>
   * Instances implementing this functionality should verify that
   * the value to set is optional.
   *
   * @param value  the value to overwrite the problematic value
   * @param checkMixedContent true if mixed content could be skipped
   */
  public void setValue(String value, boolean checkMixedContent);
  /**
   * Each setValue overload adds one parameter to the one above it. An implementation should keep
   * the shorter forms consistent with the longest.
   */
  public void setValue(Object typedValue,String value, boolean checkMixedContent);
  public void setValue(Object typedValue,String value, boolean checkMixedContent,boolean markAsAutoCreateOnChange);
  public void setValue(Object typedValue, String value, boolean checkMixedContent, boolean markAsAutoCreateOnChange, Stack cycleInvokationDebugStack);
  public void setValue(String value);

  /**
   * Every object already has toString. Redeclaring it adds no obligation for implementers.
   */
  public String toString();
  
  /**
   * Gets a user displayable representation of the
   * type values.
   *
   * @return a user text value for the type values
   */
  public String getDisplayValue();

  /**
   * Checks the value of the type if it could be
   * serialized.
   */
  public void validate();

  public void validate(boolean recursive);

  /**
   * Check for nonexistent key references.
   * @param possibleKeyRefName The name check for content of key
   * @throws com.brirelin.core.schema.ValidationException if key reference failed
   */
  public void checkKeyExist(String possibleKeyRefName) throws ValidationException;

  /**
   * Check for nonexistent key references.
   * @throws com.brirelin.core.schema.ValidationException if key reference failed.
   */
  public void checkKeyExist() throws ValidationException;

  public void checkDuplicateKey(String possibleKeyName) throws ValidationException;
  public void checkDuplicateID(String value) throws ValidationException;
  /**
   * Length facets are long, but value bounds are double. A bound above 2^53 (9007199254740992)
   * cannot be held exactly in a double and is rounded.
   */
  public long getMinLength();
  public double getMaxInclValue();
  public double getMaxExclValue();
  public double getMinInclValue();
  public int getTotalDigit();
  public double getMinExclValue();
  public long getMaxLength();
  public boolean hasRegularExpression();
  public Type getChild(String name);
  public Type getChild(String name, String nameSpace);
  public String getReferencedKeyName();
  public Type getReferencedKeyType();
  public ListType evaluateKeyHolderList();
  public Type evaluatePossibleKeyType();
  public KeyContainer evaluatePossibleKeyContainer();
  public KeyRefDefinition getKeyRefDefinition();

  /**
   * Declared without public, like getName and markAsDirtyXPath, yet still public, because
   * interface members always are.
   */
  void domChanged(DOMChangeEvent DOMChangeEvent);

  String getName();
  void markAsDirtyXPath();

  /**
   * The two-flag form is declared here. EmptyType also offers a four-flag variant that always
   * returns true.
   */
  public boolean hasEmptyContent(boolean ignoreWhiteSpace, boolean ignoreSerializeDefaults);

  /**
   * Set the state for this type that will indicate if this type should be
   * exported as an attribute.
   * <p/>
   * If the identificator of this type was changed, this method should get
   * called to provide the needed functionality.  Implementation of this
   * method by the SimpleType class is provided but sub classes should
   * invoke this method to take care on the status change.
   *
   * @param isAttribute true if the export has to be done as a attribute, false
   *                    for other ways
   * @see SimpleType
   */
  public void setIsAttribute(boolean isAttribute);

  /**
   * Widest deepClone overload. See the note above on null results.
   */
  public Type deepClone(Document dom, boolean cloneChoices, boolean includingData, boolean includeEditingType, SchemaNode schemaNode, Element element) throws CloneNotSupportedException;

  /**
   * Evaluates the default null value for the current type. <p>For example: a type with a string based primitive data type
   * returns an empty value ("") but a TypeHolder of a list with nillable="true" returns null.</p>
   */
  public String evalDefaultNullValue();

  public boolean isKey();
  public boolean isKeyRef();
  public SchemaSimpleType getSimpleSchemaType();

  /**
   * Like the other deepClone overloads, this may return null for an empty type.
   */
  public Type deepClone(Document dom,boolean cloneChoices,boolean includingData, SchemaNode schemaNode,Element element) throws CloneNotSupportedException;
}
