package com.brirelin.core.type;

import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.SerializationModifier;

/**
 * Configuration object for serialization actions. It can be provided to the
 * serialize() method.
 */
public final class SerializationConfiguration {

	/**
	 * This instance is shared, and every setter changes it and returns the same object, so calling
	 * a setter on full changes it for all users. setForceSerialization(true) also turns on
	 * internal, empty mandatory content and defaults.
	 */
	public static final SerializationConfiguration full = new SerializationConfiguration().setForceSerialization(true);

	/**
	 * A new instance starts with recursion, the XML header, original header attributes and
	 * namespaces on. Every other flag is off, and no root, header, filter or modifier is set.
	 */
	private boolean _recursive = true;
	private boolean _serEmptyMandContent = false;
	private boolean _serializeRootPI = false;
	private boolean _internal = false;
	private boolean _serializeDefaults = false;
	private boolean _prettyPrint = false;
	private boolean _serializeXMLHeader = true;
	private boolean _includeOriginalXMLHeaderAttributes = true;

	/**
	 * the custom header for the root node
	 */
	private String serRootHeader = null;

	/**
	 * the root type to start serialization from - forcing it
	 */
	private Type _serRoot;

	private boolean _serSimpleDefNullValue = false;

	private boolean _serIncludePI = false;

	private Type.INCLUDE_TYPE _serInclFilter = null;

	private SerializationModifier _modifier = null;
	
	private boolean _serNS = true;
	
	private boolean _force = false;
	

	public SerializationConfiguration() {

	}

	public SerializationConfiguration(Document dom) {
		this();
		initFromDOM(dom);
	}

	/**
	 * dom and its global definition must not be null. Only these three flags are overwritten;
	 * every other setting keeps its current value.
	 */
	public void initFromDOM(Document dom) {
		_serSimpleDefNullValue = dom.getGlobalDefinition().isSerializingSimpleDefaultNullValue();
		_serEmptyMandContent = dom.getGlobalDefinition().isSerializingEmptyMandatoryContent();
		_serializeDefaults = dom.getGlobalDefinition().isSerializingDefaults();
	}

	/**
	 * Flags not passed here keep their field defaults, so the XML header stays on and pretty
	 * printing stays off.
	 */
	public SerializationConfiguration(boolean recursive, boolean serializeEmptyContent, boolean serializeRootPI,
			boolean internal, boolean serializeDefaults) {
		this();
		_recursive = recursive;
		_serEmptyMandContent = serializeEmptyContent;
		_serializeRootPI = serializeRootPI;
		_internal = internal;
		_serializeDefaults = serializeDefaults;
	}

	public SerializationConfiguration(boolean recursive, boolean serializeEmptyContent, boolean serializeRootPI,
			boolean internal, boolean serializeDefaults, boolean prettyPrint) {
		this();
		_recursive = recursive;
		_serEmptyMandContent = serializeEmptyContent;
		_serializeRootPI = serializeRootPI;
		_internal = internal;
		_serializeDefaults = serializeDefaults;
		_prettyPrint = prettyPrint;
	}

	public SerializationConfiguration setPrettyPrint(boolean prettyPrint) {
		this._prettyPrint = prettyPrint;
		return this;
	}

	public boolean isPrettyPrint() {
		return this._prettyPrint;
	}

	public final boolean isRecursive() {
		return _recursive;
	}

	public final SerializationConfiguration setRecursive(final boolean recursive) {
		this._recursive = recursive;
		return this;
	}

	/**
	 * A non-null answer from the modifier overrides the local flag and is written into the field,
	 * so it is still returned after the modifier is removed. A null answer keeps the local value.
	 * The other modifier-aware getters follow the same rule.
	 */
	public final boolean isSerializeEmptyMandatoryContent() {
		if (getModifier() != null && getModifier().isSerializeEmptyMandatoryContent() != null) {
			_serEmptyMandContent = getModifier().isSerializeEmptyMandatoryContent();
		}
		return _serEmptyMandContent;
	}

	/**
	 * Sets serializing of empty content when the type is mandatory.
	 *
	 * @param serializeEmptyContent
	 */
	public final SerializationConfiguration setSerializeEmptyMandatoryContent(
			final boolean serializeEmptyContent) {
		this._serEmptyMandContent = serializeEmptyContent;
		return this;
	}

	public final boolean isSerializeRootPI() {
		if (getModifier() != null && getModifier().isSerializeRootPI() != null) {
			_serializeRootPI = getModifier().isSerializeRootPI();
		}
		return _serializeRootPI;
	}

	/**
	 * Sets if the first PI (or the PI the serialization is entered at) should be
	 * serialized.
	 *
	 * @param serializeRootPI
	 */
	public final SerializationConfiguration setSerializeRootPI(final boolean serializeRootPI) {
		this._serializeRootPI = serializeRootPI;
		return this;
	}

	public final boolean isInternal() {
		return _internal;
	}

	/**
	 * When set to true, additional information will be serialized. E.g. the
	 * attributes 'editable' and 'visible' when serializing a generic SimpleType.
	 *
	 * @param internal
	 */
	public final SerializationConfiguration setInternal(final boolean internal) {
		this._internal = internal;
		return this;
	}

	public final boolean isSerializeDefaults() {
		if (getModifier() != null && getModifier().isSerializeDefaults() != null) {
			_serializeDefaults = getModifier().isSerializeDefaults();
		}
		return _serializeDefaults;
	}

	/**
	 * When set to true, default values will be serialized. Set this to 'true' when
	 * using the serialization for validation.
	 *
	 * @param serializeDefaults
	 */
	public final SerializationConfiguration setSerializeDefaults(
			final boolean serializeDefaults) {
		this._serializeDefaults = serializeDefaults;
		return this;
	}

	public Type getSerializationRoot() {
		return _serRoot;
	}

	public SerializationConfiguration setSerializationRoot(final Type serializationRoot) {
		this._serRoot = serializationRoot;
		return this;
	}

	/**
	 * @return String the custom header of the root node during serialization
	 */
	public String getSerializationRootHeader() {
		return serRootHeader;
	}

	/**
	 * @param serializationRootHeader the custom header to insert for the root node
	 *                                during serialization
	 */
	public SerializationConfiguration setSerializationRootHeader(final String serializationRootHeader) {
		this.serRootHeader = serializationRootHeader;
		return this;
	}

	/**
	 * Sets if the XML header should be serialized - which is the first line of a
	 * serialization for XML documents containing the XML version.
	 *
	 * @param serializeXMLHeader The serializeXMLHeader to set.
	 */
	public SerializationConfiguration setSerializeXMLHeader(final boolean serializeXMLHeader) {
		this._serializeXMLHeader = serializeXMLHeader;
		return this;
	}

	public boolean isSerializeXMLHeader() {
		if (getModifier() != null && getModifier().isSerializeXMLHeader() != null) {
			_serializeXMLHeader = getModifier().isSerializeXMLHeader();
		}
		return _serializeXMLHeader;
	}

	public boolean isIncludeOriginalXMLHeaderAttributes() {
		return _includeOriginalXMLHeaderAttributes;
	}

	/**
	 * Sets if an originally used XML header for this document should be included in
	 * the processing instruction "xml" when available. Otherwise a fixed value
	 * will be used.
	 *
	 * @param serializeOriginalXMLHeaderAttributes
	 */
	public SerializationConfiguration setIncludeOriginalXMLHeaderAttributes(
			final boolean serializeOriginalXMLHeaderAttributes) {
		this._includeOriginalXMLHeaderAttributes = serializeOriginalXMLHeaderAttributes;
		return this;
	}

	public boolean isSerSimpleDefNullValue() {
		if (getModifier() != null && getModifier().isSerSimpleDefNullValue() != null) {
			_serSimpleDefNullValue = getModifier().isSerSimpleDefNullValue();
		}
		return _serSimpleDefNullValue;
	}

	/**
	 * Sets if the default values for SimpleTypes with no value set should be
	 * serialized as default value or as special null value.
	 *
	 * @param serSimpleDefNullValue
	 */
	public SerializationConfiguration setSerSimpleDefNullValue(final boolean serSimpleDefNullValue) {
		this._serSimpleDefNullValue = serSimpleDefNullValue;
		return this;
	}

	/**
	 * Reads the fields directly, so a modifier override shows only after the matching getter has
	 * run. The root, filter, modifier, include PI, namespace and force settings are not printed.
	 */
	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append("recursive: ").append(_recursive).append("\n");
		s.append("serializeEmptyContent: ").append(_serEmptyMandContent).append("\n");
		s.append("serializeRootPI: ").append(_serializeRootPI).append("\n");
		s.append("internal: ").append(_internal).append("\n");
		s.append("serializeDefaults: ").append(_serializeDefaults).append("\n");
		s.append("prettyPrint: ").append(_prettyPrint).append("\n");
		s.append("serializeXMLHeader: ").append(_serializeXMLHeader).append("\n");
		s.append("includeOriginalXMLHeaderAttributes: ").append(_includeOriginalXMLHeaderAttributes).append("\n");
		s.append("serRootHeader: ").append(serRootHeader).append("\n");
		s.append("serSimpleDefNullValue: ").append(_serSimpleDefNullValue);
		return s.toString();
	}

	public boolean isSerializeIncludePI() {
		if (getModifier() != null && getModifier().isSerializeIncludePI() != null) {
			_serIncludePI = getModifier().isSerializeIncludePI();
		}
		return _serIncludePI;
	}

	/**
	 * When true, include processing instructions are serialized.
	 * 
	 * @param serIncludePI
	 */
	public SerializationConfiguration setSerializeIncludePI(final boolean serIncludePI) {
		this._serIncludePI = serIncludePI;
		return this;
	}

	public SerializationConfiguration setModifier(final SerializationModifier modifier) {
		this._modifier = modifier;
		return this;
	}

	public SerializationModifier getModifier() {
		return _modifier;
	}

	/**
	 * owner must not be null. A non-null filter from the modifier replaces the stored filter and
	 * stays after the modifier is removed.
	 */
	public boolean checkSerializeIncludeType(final Type owner) {
		Type.INCLUDE_TYPE inclT = owner.getIncludeType();
		Type.INCLUDE_TYPE serInclFilter = _serInclFilter;
		if (this.getModifier() != null && this.getModifier().getSerializationInclFilter() != null) {
			_serInclFilter = this.getModifier().getSerializationInclFilter();
		}
		// Passes when serializing internally, when no filter was stored before the call, or when
		// the owner has no include type. Otherwise the owner passes if its include type is not
		// declared after the filter. Example: filter include admits copy but not ref.
		if (!this.isInternal() && serInclFilter != null && inclT != null) {
			return inclT.compareTo(_serInclFilter) <= 0;
		}
		return true;// default
	}

	/**
	 * Returns the filter for the inclusion types to serialize, e.g. only @ref or @ref
	 * and @refOverwritten, etc.
	 *
	 * @see Type.INCLUDE_TYPE
	 */
	public Type.INCLUDE_TYPE getSerializationInclFilter() {
		return _serInclFilter;
	}

	/**
	 * @see #getSerializationInclFilter()
	 */
	public void setSerializationInclFilter(final Type.INCLUDE_TYPE serInclFilter) {
		this._serInclFilter = serInclFilter;
	}

	public boolean isSerializeNamespace() {
		if (getModifier() != null && getModifier().isSerializeNamespace() != null) {
			_serNS = getModifier().isSerializeNamespace();
		}
		return _serNS;
	}

	public SerializationConfiguration setSerializeNamespace(final boolean serNS) {
		this._serNS = serNS;
		return this;
	}

	/**
	 * Sets the force flag and additionally enables internal serialization as well
	 * as the serialization of empty mandatory content and of defaults.
	 *
	 * @param force
	 */
	public SerializationConfiguration setForceSerialization(final boolean force) {
		// Passing false clears only the force flag. Internal, empty mandatory content and defaults
		// are still set to true, and later calls never reset them.
		this._force = force;
		setInternal(true);
		setSerializeEmptyMandatoryContent(true);
		setSerializeDefaults(true);
		return this;
	}

	public boolean isForceSerialization() {
		if (getModifier() != null && getModifier().isForceSerialization() != null) {
			_force = getModifier().isForceSerialization();
		}
		return _force;
	}

}
