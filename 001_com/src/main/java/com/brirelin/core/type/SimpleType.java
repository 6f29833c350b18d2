/*
 * Holds the text value of one leaf node (an element, an attribute or simple-content text) in a
 * schema-driven content tree, and keeps it in step with its XML instance. Binding reads the value
 * from a DOM element and stores it without firing events. After binding, setValue normalizes,
 * formats and stores a value, then announces the change through property events, undo, dirty
 * tracking, validation and key/keyref bookkeeping. The data type comes from the schema unless an
 * actAs call overrides it, and that type drives number, boolean and date handling, defaults, digit
 * limits and the typed values given to expression functions. serialize writes the value back as
 * XML, and other simple types bound to this one follow its changes through "sync" property events.
 */
package com.brirelin.core.type;

import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.BrireLinPropertyChangeEvent;
import com.brirelin.core.dom.BrireLinUserEvent;
import com.brirelin.core.dom.SerializationModifier;
import com.brirelin.core.formatter.DefaultValueFormatter;
import com.brirelin.core.formatter.ValueFormatter;
import com.brirelin.core.keyRef.KeyContextWrapper;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.SchemaComplexType;
import com.brirelin.core.schema.SchemaKeyRef;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.schema.impl.KeyContainer;
import com.brirelin.core.schema.impl.KeyRefDefinition;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.BrireLinDateTools;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.tree.GenericTreeNode;
import com.brirelin.core.util.undo.BrireLinUndoManager;
import com.brirelin.core.xui.GlobalDefinition;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.core.xui.XUIDefinition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.xerces.xs.XSConstants;
import org.nfunk.jep.function.SimpleTypeObject;
import org.nfunk.jep.type.NULL;
import org.w3c.dom.Element;

/**
 * SimpleType models leafs in the content tree.
 */
public final class SimpleType extends AbstractType implements ISimpleType, SimpleTypeObject
{
	/**
	 * Appended to the current ISO date by evalDefaultNullValue to build a midnight date-time
	 * default.
	 */
	private static final String DATETIME_ZERO = "T00:00:00";
	/**
	 * Default null value that evalDefaultNullValue gives time-typed nodes.
	 */
	private static final String TIME_ZERO = "00:00";

    /**
     * Canonical boolean strings that handleDotZero maps the numeric strings "1" and "0" onto.
     */
    private static final String BOOLEAN_FALSE = Boolean.FALSE.toString();
    private static final String BOOLEAN_TRUE = Boolean.TRUE.toString();

    /**
     * Default null value for numeric nodes in evalDefaultNullValue.
     */
    private static final String ZERO_NUMBER = "0";
    /**
     * Sentinel compared by reference (==) in _origValue and _defaultNullValue. In _origValue it
     * means "nothing recorded yet"; in _defaultNullValue it means "evaluated, and the result was
     * null".
     */
    private static final String NOT_SET = "";

	/**
	 * The real value.
	 */
	private String _value;

	/**
	 * Cache for getDefaultNullValue. Null means not yet evaluated, and NOT_SET means evaluated to
	 * null. Both clone and release reset it.
	 */
	private String _defaultNullValue;

	/**
	 * Data type code set by actAs. When non-null it overrides the schema type in
	 * getPrimitiveDataType and in every is* type test, without the schema being consulted.
	 */
	private Integer _actAsDataType;

	/**
	 * Extra marker set by actAs and read by isColor, isHTMLContent and isVisualizer. It is null
	 * for plain types.
	 */
	protected String _extendedType;


    /**
     * Static field, so all instances share one lazily assigned empty child list. Both getList and
     * release point it at EMPTY_VECTOR.
     */
    private static List<Type> _list;

    /**
     * Cached key role computed by initKeyType: -1 not computed yet, 0 none, 1 key only, 2 key and
     * keyref, 3 keyref only. clone resets it to -1 so a copy recomputes it.
     */
    private byte _keyType = -1;


    private SimpleType _contextKeyRefType;

    /**
     * Value before the first recorded change, used by hasChanged and getOriginalValue. It starts
     * as NOT_SET so that the first bound value or the first real change can fill it.
     */
    private String _origValue = NOT_SET;

    public SimpleType(SchemaNode schemaElement)
	{
		super(schemaElement);

        _typeClassification = Type.SimpleType;
        // After the classification is set, a complex schema type with simple content has the
        // node's schema type replaced by that simple content type. All later type queries then see
        // the simple type.
        if(schemaElement!=null)
        	checkForSimpleContent(schemaElement);
	}

	/*
	================================================================================================
	                                             TypeFactory methods
	================================================================================================
	*/

	public void actAsBoolean()
	{
        // Switching to boolean rewrites an existing value through handleDotZero, without
        // formatting, events or validation. Example: "1.0" becomes "1" and then "true".
        actAs(null,XSConstants.BOOLEAN_DT);
		if( _value != null)
		{
			setPlainValue(handleDotZero(_value));//updated outside the event call, no formatter, no firing yet!
		}
	}

	public void actAsColor()
	{
        actAs("color",XSConstants.STRING_DT);
	}

	public void actAsDate()
	{
		actAs(null,XSConstants.DATE_DT);
	}

    public void actAsTime()
    {
        actAs(null,XSConstants.TIME_DT);
    }

    public void actAsHTML()
    {
        actAs("html",XSConstants.STRING_DT);
    }

	public void actAsDateTime()
	{
		actAs(null,XSConstants.DATETIME_DT);
	}



	public void actAsInt()
	{
        // Uses the decimal code, so isFloatingNumber() returns true for this node and
        // handleDotZero leaves a trailing .0 in place.
        actAs(null,XSConstants.DECIMAL_DT);
	}

	public void actAsInteger()
	{
        // An existing value such as "42.0" loses its ".0" suffix here, because integer types are
        // numbers but not floating numbers.
        actAs(null,XSConstants.INTEGER_DT);
		if( _value != null)
		{
			setPlainValue(handleDotZero(_value));//updated outside the event call, no formatter, no firing yet!
		}
	}

	public void actAsDouble()
	{
		actAs(null,XSConstants.DOUBLE_DT);
	}

	public void actAsString()
	{
		actAs(null,XSConstants.STRING_DT);
	}

    public void actAsVisualizer()
    {
        actAs("Visualizer",XSConstants.STRING_DT);
    }


	public void actAs(String extendedType, short dataType)
	{
		// Each call replaces both markers, so the last actAs call wins. Passing null as
		// extendedType clears any color, html or visualizer marker.
		_extendedType = extendedType;
		_actAsDataType = new Integer(dataType);
	}





	public void bind(
		Object trigger,
		Type type,
		boolean flattenUnnamed,
		List<Type> blackList,
		boolean forceDisable, boolean keepInSync)
	{
        // With a selection-only style, bindings triggered by a user event are ignored completely,
        // so value, editability and sync listeners stay as they are.
        if (trigger == BrireLinUserEvent.class && getStyle().isSelectionOnly())
        {
            //do nothing on type direct binding
            return;
        }

		// A null source is treated like NULL_TYPE, and binding to NULL_TYPE means unbinding: the
		// value is cleared.
		if (type == null)
		{
			type = NULL_TYPE;
		}

		if (type == NULL_TYPE)
		{
			// When this node itself is blacklisted, the clearing step is skipped.
			if (blackList != null)
			{
				if (blackList.contains(this))
					return;
			}
			// Detaches from sync sources so that later source changes no longer overwrite the
			// cleared value.
			if (keepInSync)
				removeSyncListener(this);

			// Clearing goes through setValue, so change events, undo and dirty tracking apply.
			// forceDisable in this branch makes the node editable again.
			setValue((String) null);
			if (forceDisable)
				setEditable(true, true);
		}
		else
		{
			// In the bound branch it is the source type, not this node, that is checked against
			// the blacklist.
			if (blackList != null)
			{
				if (blackList.contains(type))
					return;
			}
			// Only a simple source with the same primitive data type is copied; any other source
			// leaves this node untouched. Example: binding a decimal source to a string target
			// does nothing.
			if (type.isSimple()
				&& this.getPrimitiveDataType()
					== ((SimpleType) type).getPrimitiveDataType())
			{
              //keep the serializable flag of the bound type
                _serializable = ((SimpleType) type)._serializable;
				// The listener is registered before the copy, so later source changes arrive
				// through propertyChange after the current value has been taken over.
				if (keepInSync)
				{
					addSyncListener(type);
				}
				setValue(((SimpleType) type).getValue());
				// forceDisable makes the bound node read-only, the reverse of the unbinding
				// branch.
				if (forceDisable)
					setEditable(false, true);
			}
		}
	}

	private void addSyncListener(Type type)
	{
		// This node becomes the listener. setValue on the source fires "sync" to it only when the
		// source has its own property change support.
		type.getOwnPropertyChangeSupport().addPropertyChangeListener("sync", this);
		// Stores this type, the "sync" listener registered on the bound type, keyed by that type, in
		// the controller's map so it can be removed later.
		PropertyChangeListener pl = this;
		getDOM().getController().getSyncListeners().put(type, pl);
	}

	private void removeSyncListener(Type type)
	{
		// Does nothing once the DOM is missing or released, so releasing a detached node skips the
		// cleanup.
		if (getDOM() != null && !getDOM().isReleased())
		{
			List<Type> toRemove = null;
			HashMap<Type, PropertyChangeListener> map = getDOM().getController().getSyncListeners();
			// Collects every type recorded as a "sync" source, then removes the given type's "sync"
			// listener from each of them. The map keeps one listener per source, the last bound,
			// so several types bound to one source are not told apart by it.
			for (Map.Entry<Type, PropertyChangeListener> entry : map.entrySet())
			{
				if (toRemove == null)
					toRemove = new ArrayList<Type>();
				toRemove.add(entry.getKey());
			}
			if (toRemove != null)
			{
				for (int i = 0; i < toRemove.size(); i++)
				{
					Type rm = toRemove.get(i);
					if (rm.hasOwnPropertyChangeSupport())
						rm.getOwnPropertyChangeSupport().removePropertyChangeListener("sync", (SimpleType) type);
				}
			}
		}
	}

	/**
	 * Overwrites {@link com.brirelin.core.type.AbstractType#bind(com.brirelin.core.dom.Document, org.w3c.dom.Element, boolean)}
	 * to handle simple content nodes.
	 */
	public void bind(Document DOM, Element instanceElement)
	{
		// The binding-only-available setting comes from the application properties. It is forced
		// off for an XUI DOM instance, so UI initialization binds every node even when no element
		// matches.
		boolean bindOnylAvailable = false;
		if (getDOM() != null)
		{
			bindOnylAvailable = BrireLinProperties.getInstance(getDOM().getAppContext()).isBindingOnlyAvailable();
			if (getDOM().isXUIDOMInstance())//ignore on ui init
				bindOnylAvailable = false;
		}
		bind(DOM, instanceElement, bindOnylAvailable);
	}

	/**
	 * The main binding method handles the differences between elements 
	 * (incl. abstract/derrived types), attributes and mixed content simple types.
	 * 
	 */
	public void bind(
		Document DOM,
		Element instanceElement,
		boolean bindOnlyAvailable)
	{

		// The superclass binds first. The value extraction below then depends on the kind of node.
		super.bind(DOM, instanceElement, bindOnlyAvailable);

		String value = null;
		if (isAbstract())
		{
			// Abstract nodes hold no value themselves and only pass the binding on to their
			// derived types.
			bindDerivate(DOM, instanceElement);
		}
		else
		{
			if (isAnyType())
			{
                // Any-type content is the element's serialized markup with its bare start and end
                // tags removed. Example: <note>hi <b>x</b></note> yields hi <b>x</b>. A start tag
                // that carries attributes does not match the replaced literal.
                value = DOMHelper.serializeElement(instanceElement);
                if(value !=null)
                {
                	value = TextTools.replace(value, "<"+instanceElement.getNodeName()+">", "");
	                value = TextTools.replace(value, "</"+instanceElement.getNodeName()+">", "");
                }
			}
			else if (isAttribute())
			{
                // getName supplies the attribute name. The DOM API returns an empty string for a
                // missing attribute, and setValue turns that into null.
                if (instanceElement != null)
                 value = instanceElement.getAttribute(getName());
			}
			else if (isSimpleContent() && instanceElement != null)
			{
				// For a simple-content node the value is the element's own text, which is mixed
				// with its child elements.
				value = DOMHelper.getMixedContentText(instanceElement);
			}
			else
			{
				if (instanceElement != null)
				{
					// A null text keeps value null.
					String text = DOMHelper.getText(instanceElement);
					if (text != null)
						value = text;
                    //switch the parent's chosen type by xsi:type
                    if(getParent()!=null && getParent().isAbstract())
                    {
                        // When the instance names this type through xsi:type, the abstract parent
                        // selects this type as its chosen derivation.
                        String concreteDerrivationName = instanceElement.getAttribute("xsi:type");
                        if (concreteDerrivationName != null && concreteDerrivationName.equals(getName()))
                        {
                            getParent().setChoosenType(this, true);
                        }
                    }
				}
			}

            //if the parent is an anonymous type the element must match this type's element as well
            if(instanceElement != null && !isAttribute()
                    && getParent()!=null
                    && getParent().isAnonymous()
                    && DOMHelper.equalsTypeElement(
                            getDOM().getSchema(),
                            instanceElement,
                            this,
                            BrireLinProperties.getInstance().ignoreNamespace())==false
            )
            {
            	// On a mismatch the value is cleared, so an unrelated element under an anonymous
            	// parent does not feed this node.
            	value = null;
            }

			//-------------------------soft binding--------------
			if (getDOM().getGlobalDefinition().isSoftBinding())
			{
				// Soft binding fills only nodes that are empty or still hold their default value,
				// so values already set survive a rebind.
				if (_value == null
					|| _value.length() == 0
					|| _value.equals(getDefaultValue()))
				{
					// With bindOnlyAvailable, a missing element leaves the current value as it is.
					// Otherwise setValue is still called, but it ignores null values while the DOM
					// reports binding.
					if (bindOnlyAvailable)
					{
						if (instanceElement != null)
							setValue(null, value, true, false);
					}
					else
					{
						setValue(null, value, true, false);
					}
				}
			}
			else//bind unconditionally
			{
				if (bindOnlyAvailable)
				{
					if (instanceElement != null)
						setValue(null, value, true, false);
				}
				else
				{
					setValue(null, value, true, false);
				}
			}
		}
	}

	/**
	 * Binds all derived types against the matching child element.
	 * @param DOM
	 * @param instanceElement
	 */
	private void bindDerivate(Document DOM, Element instanceElement)
	{
		// Derived types bind against the child element named like this node. They bind against
		// null when there is no instance element or no such child.
		if(instanceElement!=null)
			instanceElement = DOMHelper.getChild(getDOM().getSchema(), instanceElement, getName());
		Iterator<Type> dit = getDerivedTypes().iterator();
        while (dit.hasNext())
        {
	        Type derrivateType = dit.next();
	        derrivateType.bind(DOM,instanceElement);
        }
	}

	/**
	 * Replaces a complex schema type by its simple content type, if it has one.
	 */
	protected void checkForSimpleContent(SchemaNode schemaElement)
	{
		// Only concrete complex types qualify; abstract types and types that are already simple
		// are left untouched.
		if(  schemaElement.hasType() && !schemaElement.getSchemaType().isAbstract() && !schemaElement.getSchemaType().isSimple())
		{
			SchemaSimpleType schemaSimpleType = ((SchemaComplexType)schemaElement.getSchemaType()). getSimpleContent();
			if( schemaSimpleType != null)
			{
				// The simple content type is flagged as not being simple content before it is
				// installed as the node's schema type.
				schemaSimpleType.setIsSimpleContent(false);
				schemaElement.setSchemaType(schemaSimpleType);
			}
		}
	}

	/*
	================================================================================================
	                                             Type interface methods
	================================================================================================
	*/


	public Object clone() throws CloneNotSupportedException
	{
        // Transient nodes never carry their value into a copy.
        SimpleType clone = (SimpleType) super.clone();
        if(isTransient())
			clone.setPlainValue(null);
        // The key role and the cached default null value are reset so the copy re-evaluates them
        // in its own position. All other fields come from super.clone.
        clone._keyType = -1;
        clone._defaultNullValue=null;

		return clone;
	}

	public Type deepClone(Document dom, boolean cloneChoices, boolean includingData,boolean includeEditingType, SchemaNode schemaNode, Element element) throws CloneNotSupportedException
	{
        if(dom!=null)
        {
            // The DOM is set on this source node before cloning, so the copy inherits it through
            // the field copy.
            setDOM(dom);//ensure DOM for all cloned childs
        }
        SimpleType clone = (SimpleType) clone();
        // Without data the copy starts with a null value, so getValue on it falls back to the
        // default null value.
        if(!includingData)
            clone.setPlainValue(null);
        return clone;
	}

    public Type deepClone(Document dom, boolean cloneChoices, boolean includingData) throws CloneNotSupportedException
    {
        // Delegates with no schema node and no element.
        return deepClone(dom, cloneChoices, includingData, null, null);
    }


	public Type getDirectChild(String name)
	{
		// The path step "." addresses the node itself. Simple types have no named children, so
		// every other name returns null.
		if( ".".equals(name))
			return this;
		return null;
	}

	public Type getDirectChild(String name, String namespace)
	{
		return null;
	}

    public String[][] getSelectedChoices()
    {
        List<String[]> selected = null;
        // Without a value, or without a code set, nothing is selected and a null list is passed to
        // ArrayUtil.
        if (getValue() != null && !getValue().isEmpty())
        {
            String[][] choices = getStyle().getCodeSet();
            if (choices != null)
            {
                selected = new ArrayList<String[]>();
                // The stored value is split into parts, and each part is compared with the first
                // element of a code-set entry. Entries whose first element is empty are collected
                // as well.
                for (String[] choice : choices)
                {
                    //values are concated by "_;_"
                    for (String val : getValue().split("_;_"))
                    {
                        if (choice != null && val.equals(choice[0]))
                        {
                            selected.add(choice);
                        }
                        //add empty selected choice
                        else if (choice[0] != null && choice[0].isEmpty())
                        {
                            selected.add(choice);
                        }
                    }
                }
            }
        }
        return ArrayUtil.toStringArrayArray(selected);
    }

    /**
	 * Always {@link #getList()}.
	 * @see com.brirelin.core.type.Type#getDirectChildren()
	 */
	public List<Type> getDirectChildren()
	{
		return getList();
	}

	/*
	================================================================================================
	                                             SimpleTypeObject interface & SimpleType extended methods
	================================================================================================
	*/


	public int getDirectChildrenSize()
	{
		// Reports 0 without assigning the shared list.
		if( _list == null)
			return 0;
		return getList().size();
	}

	/**
	 * Always {@link #getList()}.
	 * @see com.brirelin.core.type.Type#getDirectChildren(java.lang.String)
	 */
	public List<Type> getDirectChildren(String name)
	{
		return getList();
	}

	/**
	 * Get the default-value string.
	 * If no schema default value is defined and the style has a code set,
	 * the style's leaf default value, choice default selection or
	 * enumeration default selection is returned.
	 * @return The default value for the element or null.
	 */
	public String getDefaultValue()
	{
		// The schema default wins. The style-based fallbacks apply only when there is a UI
		// definition and a code set, in this order: leaf default, choice default selection (choice
		// nodes only), then enumeration default selection.
		String defaultValue = getSchemaElement().getDefaultValue();
		if(defaultValue == null)
		{
			if(isUIDefinied() && getStyle().getCodeSet()!=null)
			{
				StyleDefinition style = getStyle();
				defaultValue = style.getLeafDefaultValue();
				if(defaultValue == null)
				{
					if(isChoice())
						defaultValue = style.getChoiceDefaultSelection();
					if(defaultValue == null)
						defaultValue = style.getLeafEnumerationDefaultSelection();
				}
			}
		}
		return defaultValue;
	}



    /**
     * Wraps the display value with the prefix and postfix if the model value equals the default value.
     */
	public static String createVisibleDefaultValue(String modelValue, String defaultValue, String displayValue, String defPrefix, String defPostfix)
	{
		String value = displayValue;
		// Example: model "EUR", default "EUR", display "Euro", prefix "(" and postfix ")" give
		// "(Euro)". A null prefix or postfix counts as empty, and an empty default never triggers
		// the wrapping.
		if(defaultValue!=null && defaultValue.length()>0 && defaultValue.equals(modelValue))
		{
		    value = (defPrefix!=null?defPrefix:"")+ displayValue +(defPostfix!=null?defPostfix:"");
		}
		return value;
	}

    /**
     * Get the fixed value string.
     *
     * @return The fixed value for the element or null.
     */
    public String getFixedValue()
    {
        return getSchemaElement().getFixedValue();
    }

    /**
	 * @return The list of no child types for simple types.
	 */
	private List<Type> getList()
	{
		// Lazily points the shared static field at EMPTY_VECTOR.
		if( _list == null)
			_list = EMPTY_VECTOR;
		return _list;
	}


	/**
	 * @see com.brirelin.core.type.ISimpleType#getMathValueTyped()
	 */
	public Object getMathValueTyped()
	{
        //select the typed value for the JEP functions, otherwise
        //use the getValue() string
		String result = getValue();
		getStyle();
        // A null value becomes NULL._null. Numeric types become boxed numbers and every other type
        // stays a string.
        if (result == null)
            return NULL._null;
        int basicType = getPrimitiveDataType();
        Double deResult = null;

		switch (basicType)
		{
            case XSConstants.BOOLEAN_DT	: //	boolean -> boolean
                // Only the exact string "true" is true; "TRUE" or "1" give false.
                if (result.equals("true"))
                    return Boolean.TRUE;
                else
                    return Boolean.FALSE;
            // Decimal and double both yield a Double. new Double throws NumberFormatException on
            // non-numeric text.
            case XSConstants.DECIMAL_DT			:
                return new Double(result);
            case XSConstants.FLOAT_DT			:
                deResult = new Double(result);
                return deResult.floatValue();
            case XSConstants.DOUBLE_DT			:
                return new Double(result);
            case XSConstants.INTEGER_DT		:
            case XSConstants.NONPOSITIVEINTEGER_DT :
            case XSConstants.NEGATIVEINTEGER_DT			:
            case XSConstants.INT_DT			:
            case XSConstants.BYTE_DT		:
            case XSConstants.NONNEGATIVEINTEGER_DT		:
            case XSConstants.UNSIGNEDINT_DT	:
            case XSConstants.UNSIGNEDBYTE_DT		:
            case XSConstants.POSITIVEINTEGER_DT :
                // Integer kinds are parsed through Double and truncated toward zero, so "3.7"
                // gives 3. Values outside the int range saturate at the int limits.
                deResult = new Double(result);
                return deResult.intValue();
            case XSConstants.LONG_DT			:
            case XSConstants.UNSIGNEDLONG_DT	:
                deResult = new Double(result);
                return deResult.longValue();
            case XSConstants.SHORT_DT			:
            case XSConstants.UNSIGNEDSHORT_DT	:
                deResult = new Double(result);
                return deResult.shortValue();
		}
		// Strings, dates and all other types fall through and return the raw value.
		return result;
	}

    public int getMaxDigits()
    {
        // totalDigits facet from the schema, where -1 means unrestricted.
        long maxRestrictDigits = ((SchemaSimpleType)getSchemaType()).getTotalDigits();
        int maxDigits = -1;
        int basicType = getPrimitiveDataType();
		switch (basicType)
		{
		    case XSConstants.DECIMAL_DT				:
		    case XSConstants.FLOAT_DT				:
            case XSConstants.DOUBLE_DT			:
                maxDigits = -1;
			break;
            case XSConstants.INTEGER_DT			:
            case XSConstants.NONPOSITIVEINTEGER_DT	:
            case XSConstants.NEGATIVEINTEGER_DT				:
            case XSConstants.INT_DT	:
            case XSConstants.NONNEGATIVEINTEGER_DT:
            case XSConstants.UNSIGNEDINT_DT:
            // Digit limits by integer family: 10 for int-like types, 19 for long, 5 for short and
            // 3 for byte. Floating and all other types get -1, which means unlimited.
            case XSConstants.POSITIVEINTEGER_DT	: maxDigits = 10; break;
            case XSConstants.LONG_DT				:
            case XSConstants.UNSIGNEDLONG_DT		: maxDigits = 19; break;
            case XSConstants.SHORT_DT				:
            case XSConstants.UNSIGNEDSHORT_DT		: maxDigits = 5; break;
            case XSConstants.BYTE_DT				:
            case XSConstants.UNSIGNEDBYTE_DT		: maxDigits = 3; break;
			default:
			    maxDigits = -1;
			break;
		}

        // The facet can only narrow the type's limit. Example: int with totalDigits 5 gives 5, and
        // with 12 it stays 10. A decimal with totalDigits 7 stays -1, because 7 is not below -1.
        if(maxRestrictDigits!=-1) //-1 means unrestricted
            if(maxRestrictDigits<maxDigits)
                maxDigits = (int) maxRestrictDigits;
        return maxDigits;
    }



    public final boolean isFloatingNumber()
    {
        // Uses getPrimitiveDataType, so an actAs override counts. Decimal is treated as floating
        // here.
        int dataType = getPrimitiveDataType();
        switch (dataType)
        {
            case XSConstants.DECIMAL_DT			:
            case XSConstants.FLOAT_DT			:
            case XSConstants.DOUBLE_DT			:
                return true;
        }
        return false;
    }

	/* (non-Javadoc)
	 * @see com.brirelin.core.type.ISimpleType#getPrimitiveDataType()
	 */
	public final int getPrimitiveDataType()
	{
		// The actAs override comes first. A complex schema type reports the string code, and
		// otherwise the simple schema type supplies the code.
		if( _actAsDataType != null)
			return _actAsDataType.intValue();
        // Non-simple schema types report STRING_DT, the same code actAsString() sets.
        if(!getSchemaType().isSimple())
            return XSConstants.STRING_DT;
        else
    		return getSimpleSchemaType().getPrimitiveDataType();
	}

	/* (non-Javadoc)
	 * @see com.brirelin.core.type.ISimpleType#getPlainValue()
	 */
	public final String getPlainValue()
	{
		// Raw stored value, without the default fallback that getValue applies; it is null when
		// unset.
		return _value;
	}

	/**
	 * Gets the calculated unformatted value of this type.
	 *
	 * */
	public final String getValue()
	{
		//via default setting
		if (_value == null )
		{
            // An unset value falls back to getDefaultNullValue, so getValue can be non-null while
            // getPlainValue is null.
            return getDefaultNullValue();
		}

		return _value;
	}
    public String getDefaultNullValue()
    {
        if(_defaultNullValue==null)
        {
            // Without a DOM, or before the DOM reaches init state 8, the value is recomputed on
            // every call and is not cached.
            if(getDOM()==null || getDOM().getInitState()< 8)
                return evalEmptyModelValue();
            // A null result is stored as the NOT_SET sentinel so later calls skip re-evaluation.
            // The sentinel is turned back into null on return.
            _defaultNullValue=evalEmptyModelValue();
            if(_defaultNullValue==null)
                _defaultNullValue = NOT_SET;
        }
        return _defaultNullValue==NOT_SET?null:_defaultNullValue;
    }

    public String evalDefaultNullValue()
    {
        //not cached, without isDefaultNull!
        String value = NOT_SET;
        // Defaults by type: numbers "0", times "00:00", dates the current ISO date, and date-times
        // that date plus "T00:00:00". Other types get "". Dates and date-times return at once, so
        // an enumeration cannot replace them.
        if (isNumber())
            value = ZERO_NUMBER;
        else if (isDate())
            return BrireLinDateTools.getCurrentISODate();
        else if (isTime())
            value = TIME_ZERO;
        else if (isDateTime())
            return BrireLinDateTools.getCurrentISODate()+ DATETIME_ZERO;

        // For all other types, a non-empty schema enumeration replaces the type default with its
        // first entry. Example: a numeric enumeration {"5","10"} yields "5", not "0".
        if (getStyle().getSchemaEnumeration() != null && getStyle().getSchemaEnumeration().length > 0)
        {
            value = getStyle().getSchemaEnumeration()[0];
        }
        return value;
    }

    public final String evalEmptyModelValue()
    {
        //do not use getStyle() here. we must check the definition itself!
        XUIDefinition xuiDefinition = isUIDefinied()?getXUIDefinition(false):null;
        // A fixed value always wins, even over a style that asks for a null default.
        String fixedValue = getSchemaElement().getFixedValue();
        if (fixedValue != null)
            return fixedValue;
        String        defaultValue  = getDefaultValue();
        boolean       nullByXUI     = false;
        if(xuiDefinition != null)
        {
            StyleDefinition style = xuiDefinition.getStyle();
            // The style's leaf-default-null flag takes effect only when there is no default value.
            // Without a UI definition, nullByXUI stays false.
            nullByXUI   = StringUtil.isEmpty(defaultValue) && style.isLeafDefaultNullValue();
        }
        if(nullByXUI)
        {
            defaultValue = null;
        }
        //bind the global property value if available

        if((StringUtil.isEmpty(defaultValue))
                && isBoolean()
                && !nullByXUI)
        {
            // Reached only for booleans that have no default and no null request. The global
            // default boolean, when set, becomes "true" or "false".
            Boolean defaultBooleanValue = getDOM().getGlobalDefinition().getDefaultBooleanValue();
            if(defaultBooleanValue != null)
                defaultValue = defaultBooleanValue.toString();
        }
        if(isFloatingNumber())
        {
	        try
	        {
	            // Floating values have exponential notation converted. On a NumberFormatException
	            // the unconverted default is kept and an info message is logged.
	            defaultValue = TextTools.convertExponentialValue(defaultValue);
	        }
            catch (NumberFormatException ex)
            {
                if(LogRegistry.getInstance().logInfos())
                    LogRegistry.getInstance().info(getClass(), "Unable to convert exponential value: "+_value);
            }
        }
        return defaultValue;
    }

	/**
	 * Returns true if the value is empty or equals one of the default values.
	 */
	public boolean isUsingDefaultValue() {
		// Includes the style's leaf default in the comparison.
		return isUsingDefaultValue(true);
	}

    public boolean isUsingDefaultValue(boolean checkXuiDefault)
    {
        // An empty or unset value always counts as a default.
        if (_value == null || _value.length() == 0)
            return true;

        XUIDefinition xuiDefinition = isUIDefinied()?getXUIDefinition():null;
        StyleDefinition style = null;

        // Checks run in this order: schema default, fixed value, style leaf default (only when
        // checkXuiDefault), enumeration default selection, then getDefaultValue. The first match
        // returns true.
        if (_value.equals(getSchemaElement().getDefaultValue()))
            return true;
        if (_value.equals(getSchemaElement().getFixedValue()))
            return true;
        //XXX: Known issue: a defaultDisplayValue could not be a defaultModelValue for selections
        // hence, please use a default null value
        if(xuiDefinition !=null && (style = xuiDefinition.getStyle())!=null)
        {
            if(checkXuiDefault && _value.equals(style.getLeafDefaultValue()))
                return true;
            if(style.isEnumeration())
            {
                String defaultSelection = style.getLeafEnumerationDefaultSelection();
                if (defaultSelection != null && _value.equals(defaultSelection))
                {
    	            return true;
                }
            }
        }
        if (_value.equals(getDefaultValue()))
            return true;
        return false;
    }

	/**
	 * @see com.brirelin.core.type.AbstractType#initializeDerivedTypes()
	 */
	protected List<Type> initializeDerivedTypes()
	{
        if(getParent()!=null && getParent().isList())
            getParent().getSchemaType();
        else
            getSchemaType();
        // Derived types are looked up by the schema element's reference name.
        return initializeDerivedTypes(getSchemaElement().getRefName());
    }

	public SchemaSimpleType getSimpleSchemaType()
	{
        // This cast throws ClassCastException for a complex schema type. The is* tests in this
        // class call it only after checking isSimple.
        return (SchemaSimpleType) this.getSchemaType();
	}

	/* (non-Javadoc)
	 * @see com.brirelin.core.type.ISimpleType#isBoolean()
	 */
	public final boolean isBoolean()
	{
		// An override answers directly. Complex schema types are never boolean.
		if( _actAsDataType != null)
			return _actAsDataType.intValue() == XSConstants.BOOLEAN_DT;
		if(getSchemaType().isSimple())
			return getSimpleSchemaType().isBoolean();
		else
			return false;
	}

	/* (non-Javadoc)
	 * @see com.brirelin.core.type.ISimpleType#isColor()
	 */
	public final boolean isColor()
	{
		return _extendedType != null && _extendedType.equals("color");
	}

	public final boolean isHTMLContent()
	{
		return _extendedType != null && _extendedType.equals("html");
	}

	/* (non-Javadoc)
	 * @see com.brirelin.core.type.ISimpleType#isDate()
	 */
	public final boolean isDate()
	{
		if(_actAsDataType != null)
			return _actAsDataType.intValue() == XSConstants.DATE_DT;
		if(!getSchemaType().isSimple())
			return false;
		return getSimpleSchemaType().isDate();
	}

	/* (non-Javadoc)
	 * @see com.brirelin.core.type.ISimpleType#isDateTime()
	 */
	public final boolean isDateTime()
	{
		if(_actAsDataType != null)
			return _actAsDataType.intValue() == XSConstants.DATETIME_DT;
		if(!getSchemaType().isSimple())
			return false;
		return getSimpleSchemaType().isDateTime();
	}

	/* (non-Javadoc)
	 * @see com.brirelin.core.type.ISimpleType#isDuration()
	 */
	public final boolean isDuration()
	{
		if(_actAsDataType!= null)
			return _actAsDataType.intValue() == XSConstants.DURATION_DT;
		if(!getSchemaType().isSimple())
			return false;
		return getSimpleSchemaType().isDuration();
	}

	/* (non-Javadoc)
	 * @see com.brirelin.core.type.ISimpleType#isNumber()
	 */
	public final boolean isNumber()
	{
		if(_actAsDataType!=null)
        {
            // With an override, only the listed data type codes count as numbers. Every other
            // override returns false, and the schema is not consulted.
            switch(_actAsDataType)
            {
                case 4       :
                case 5      :
                case 6        :
                case 30       :
                case 33     :
                case 34      :
                case 36    : return true;
            }
            return false;
        }
		if(!getSchemaType().isSimple())
			return false;
		return getSimpleSchemaType().isNumber();
	}

	public final boolean isAnyType()
	{
		// Complex schema types never count as any-type.
		if(getSchemaType().isSimple())
        return getSimpleSchemaType().isAnyType();
		else
			return false;
	}

	/**
	 * Return true for simple type instances that have a complex super type with simpleContent enabled.
	 * @see com.brirelin.core.type.ISimpleType#isSimpleContent()
	 *
	 */
	public final boolean isSimpleContent()
	{
		return getSchemaType().isSimpleContent();
	}


	/**
	 * Return true
	 *
	 * @see com.brirelin.core.type.ISimpleType#isSimple()
	 * @see com.brirelin.core.type.AbstractType#isSimple()
	 */
	public final boolean isSimple()
	{
		return true;
	}

	/* (non-Javadoc)
	 * @see com.brirelin.core.type.ISimpleType#isString()
	 */
	public final boolean isString()
	{
		if( _actAsDataType != null)
			return _actAsDataType.intValue() == 2;
		// Complex schema types count as strings, which matches the string code that
		// getPrimitiveDataType reports for them.
		if(!getSchemaType().isSimple())
			return true;
		return getSimpleSchemaType().isString();
	}

    public int compareValue(SimpleType with)
    {
        // Both sides include defaults through getValue. A null sorts before any value, and two
        // nulls are equal.
        String valueString = getValue();
        String withString = with.getValue();

        if (valueString == null && withString == null)
            return 0;
        else if (valueString == null)
            return -1;
        else if (withString == null)
            return 1;

        // When both sides are numbers they compare numerically, so "9" sorts before "10"; in the
        // string comparison below "10" sorts first. parseDouble throws NumberFormatException on
        // non-numeric text.
        if (isNumber() && with.isNumber())
        {
            double selfValue = Double.parseDouble(valueString);
            double withValue = Double.parseDouble(withString);
            if (selfValue == withValue)
                return 0;
            else
            if (selfValue < withValue)
                return -1;
            else
                return 1;
        }
        else
        {
            // Otherwise the order is the case-sensitive lexicographic order of String.compareTo.
            return getValue().compareTo(with.getValue());
        }
    }

    public final boolean isTime()
    {
        if (_actAsDataType != null)
            return _actAsDataType.intValue() == 9;
        if (!getSchemaType().isSimple())
            return false;
        return getSimpleSchemaType().isTime();
    }

    public boolean isVisualizer()
    {
        return _extendedType != null && _extendedType.equals("Visualizer");
    }


	/**
	 * Resets the value and removes the sync listeners of this instance.
	 * @see com.brirelin.core.type.AbstractType#release()
	 * @see com.brirelin.core.type.Type#release()
	 *
	 */
	public void release()
	{
		// Resets the shared static list and this node's state. removeSyncListener does nothing
		// when the DOM is already gone or released.
		_list = EMPTY_VECTOR;
        _contextKeyRefType = null;
		_value = null;
		_defaultNullValue = null;
		removeSyncListener(this);

		// The superclass release runs last, after the DOM has been consulted for sync listeners.
		super.release();
	}




    /**
     * Do nothing, list modifier only.
     */
    public void removeAll()
	{
	}

	/**
	 * Simple type of course has no own childs to remove.
	 * @return false
	 */
	public boolean removeChild(Type child)
	{
		return false;
	}

	/* (non-Javadoc)
	 * @see com.brirelin.core.type.Type#remove()
	 */
	public boolean remove() throws ListModificationException
	{
        boolean removed = false;
		// Without a parent nothing is removed and the value is kept. With a parent the value is
		// cleared whether or not the parent reports a removal.
		if( getParent() != null)
  	    {
   	       removed = getParent().removeChild(this);
   	       _value = null;
   	    }
        return removed;
	}

    private void addXLink(StringBuffer sb)
    {
        // Appends an attribute of the form xlink:href="LOC#xpointer(XP[.=V])". LOC is the style's
        // code-set location, XP its code-set XPointer, and V the entity-escaped current value.
        if(getStyle().serializeAsXLink())
        {
            {
                sb.append(" xlink:");
                sb.append("href=");
                sb.append("\"");
                sb.append(getStyle().getCodeSetLocation());
                sb.append("#xpointer(");
                sb.append(getStyle().getCodeSetXPointer());
                    sb.append("[.="+(getValue()==null?null:TextTools.replaceGlobalEntities(getValue()))+"])");

                    sb.append("\"");
            }
        }
    }

    /* (non-Javadoc)
	 * @see com.brirelin.core.type.AbstractType#serialize(java.lang.StringBuffer, int, boolean, boolean)
	 */
	public void serialize(
		StringBuffer sb,
		int indent,
		boolean writeName,
		boolean recursive,
        boolean serializeEmptyContent,
        boolean serializeRootPI
		)
	{

		// A modifier that declines this node suppresses all output, including the superclass part.
		SerializationModifier serModifier = getDOM().getSerializationModifier();
		if (serModifier != null && !serModifier.serialize(this))
			return;

		// Superclass output comes first. This method then appends the element or attribute text.
		super.serialize(sb, indent, writeName, recursive,serializeEmptyContent,serializeRootPI);
        // Empty content is forced when the global setting serializes empty mandatory content and
        // the node is on a mandatory axis or is simple content.
        if (serializeEmptyContent == false)
            serializeEmptyContent = getDOM().getGlobalDefinition().isSerializingEmptyMandatoryContent() && (isMandatoryAxis() || this.isSimpleContent());
		// Marks where this node's own output starts, so modifyStartTag can work on that part of
		// the buffer.
		int tagStartIndex = sb.length();
		if( getSerializableFlag() && (serializeEmptyContent || isSerializable()))
		{
			String name = getSerializationName();
			String value = getValue();
			// Reference comparison with the "NULL_SET" literal that setValue stores. Such a value
			// is written as empty content.
			boolean isCodeNullSet = value == "NULL_SET";
			// An unset value is written as evalDefaultNullValue only when the global setting
			// allows default null values, and only if empty content is requested or this node is
			// the chosen type of a choice parent. Otherwise it is written as empty.
			if (value == null)
			{
				value = "";
				//we only serialize default-empty nodes on some conditions...
				if ((serializeEmptyContent || getParent() != null && getParent().isChoice() && getParent().getChoosenType() == this) && getDOM().getGlobalDefinition().isSerializingSimpleDefaultNullValue())
				{
					value = evalDefaultNullValue();
				}
			}
			if (isCodeNullSet)
				value = "";

			//any type content is appended without tags
			if( isAnyType() )
			{
				serializeExtendedPI(sb, indent);
				// Any-type content is written raw, with neither entity escaping nor CDATA.
				sb.append(value);
			}
			else
			{
				// CDATA output is not entity-escaped; all other values have their XML entities
				// replaced.
				if( getStyle().isSerializableAsCDATA())
				{
					value = "<![CDATA["+value+"]]>";
				}
				else
				{
					value = TextTools.replaceGlobalEntities(value);
				}
				//append extended pis
				serializeExtendedPI(sb, indent);

                // Simple content is the text of its complex parent element, so no tag of its own
                // is written.
                if(isSimpleContent())
                {
                    sb.append(value);
                }
                else {
                    // Anonymous nodes, and calls with writeName false, produce only the value
                    // without tags.
                    if (writeName && !isAnonymous())
                    {
                        sb.append("\n");
                        if (indent > 0)
                            makeIndent(sb, indent);
                        //append "value" or empty
                        if (value.length() == 0)
                        {
                            // An empty value gives a self-closing tag such as <code/> and returns
                            // before any closing tag.
                            sb.append("<");
                            sb.append(name);
                            if (serModifier != null)
                                serModifier.modifyStartTag(this, sb, tagStartIndex);
                            addXLink(sb);
                            sb.append("/>");
                            return;
                        } else
                        {
                            sb.append("<");
                            sb.append(name);
                            if (serModifier != null)
                                serModifier.modifyStartTag(this, sb, tagStartIndex);
                            addXLink(sb);
                            sb.append(">");
                        }

                    }

                    // A modifier takes over writing the value. Without one the value is appended,
                    // preceded by ">" for a root node.
                    if( serModifier != null )
                        serModifier.modifySimpleTagValue(this,value,sb);
                    else
                    {
                        if(isRoot()) sb.append(">");
                        sb.append(value);
                    }
                    if (writeName && !isAnonymous())
                    {
                        sb.append("</");
                        sb.append(name);
                        sb.append(">");
                    }
                }
            }
		}
	}


    private String serializeExtendedPI(StringBuffer value, int indent)
    {
        return null;
    }

	public String translateToCodeSetValue()
	{
	    // The translation uses the current value, defaults included.
	    return getStyle().translateToCodeSetValue(this, getValue());
	}

    public String translateToCodeSetValue(String value)
    {
        return getStyle().translateToCodeSetValue(this, value);
    }

    public String translateToCodeSetValue(String value, String codeset, String loc)
    {
        return getStyle().translateToCodeSetValue(this, value, codeset, loc);
    }

	public String getCodeSetParam()
	{
		String codeset = getStyle().getCodeSetName(); 
		String value = getValue();
		// Returns null without a code set and "" for an empty value. Otherwise it returns the code
		// table's parameter for the value in the DOM's language.
		if( codeset != null)
		{
            if (value == null || value.equals(""))
                return "";	    
             	value = getDOM().getSchema().getCodeTables().getEntryParam(this,codeset,value,getDOM().getLanguage());
            return value;
		}
		return null;
	}

	public String getCodeSetHelp()
	{
	    String codeset = getStyle().getCodeSetName(); 
	    String value = getValue();
	    if( codeset != null)
		    {
                // Same rules as getCodeSetParam, but it returns the code table's help text.
                if (value == null || value.equals(""))
                    return "";	    			
                value = getDOM().getSchema().getCodeTables().getEntryHelp(this,codeset,value,getDOM().getLanguage());
                return value;
		    }
	    return null;
	}

    /**
     * Replaces the .0 endings from converted doubles.
     *
     * @return the newValue without possible dot zero ending
     */
    private String handleDotZero(String newValue)
    {
        if (newValue != null)
        {
            // Booleans first drop ".0" and then map "1" to "true" and "0" to "false". Other
            // strings such as "2" are left unchanged.
            if (isBoolean())
            {
                if (newValue.endsWith(".0"))
                {
                    newValue = newValue.substring(0, newValue.length() - 2);
                }
                if (newValue.equals("1"))
                {
                    newValue = BOOLEAN_TRUE;
                }
                else
                if (newValue.equals("0"))
                {
                    newValue = BOOLEAN_FALSE;
                }
            }
            // Non-floating numbers drop one trailing ".0", so "42.0" becomes "42". "42.50", and
            // any floating type, stay as they are.
            if (isNumber() && newValue.endsWith(".0") && !isFloatingNumber())
            {
                newValue = newValue.substring(0, newValue.length() - 2);
            }
        }
        return newValue;
    }

    /**
	 * Set the new plain value and fire a BrireLinPropertyChangeEvent.
	 * @see com.brirelin.core.type.ISimpleType#setValue(java.lang.String)
	 */
	public void setValue(String newValue)
	{
        // The overload chain fills in defaults: not temporary, no event source, locale conversion
        // on, no call stack, no context, and model formatting on.
        setValue(newValue, false);
	}

	public void setValue(String newValue, boolean isTemporary)
	{
		setValue(null, newValue,  isTemporary);
	}

	public void setValue(Object eventSource,String newValue, boolean isTemporary)
	{
		setValue(eventSource,newValue,  isTemporary, true);
	}

	public void setValue(Object eventSource,String newValue, boolean isTemporary, boolean localeConversion)
	{
		setValue(eventSource,newValue,  isTemporary, localeConversion, null);
	}

	public void setValue(Object eventSource,String newValue, boolean isTemporary, boolean localeConversion, Stack callStack)
    {
        setValue(eventSource, newValue, isTemporary, localeConversion, callStack, null);
    }

    public void setValue(Object eventSource, String newValue, boolean isTemporary, boolean localeConversion, Stack callStack, Type context)
    {
        setValue(eventSource, newValue, isTemporary, localeConversion, callStack, context, true);
    }

    private String formatToModel(String value, boolean localeConversion)
    {
        // A configured global formatter replaces the default formatter. A null value passes
        // through unchanged.
        GlobalDefinition gDef = getDOM().getGlobalDefinition();
        try
        {
            if (value != null)
            {
                if (gDef.getValueFormatter() != null)
                    value = gDef.getValueFormatter().formatToModel(value, this, localeConversion);
                else//default
                    value = com.brirelin.core.formatter.DefaultValueFormatter.getInstance().formatToModel(value, this, localeConversion);
            }
        } catch (Exception e)
        {//all occurring formatting error have to be ignored to be sure all values are directly to be editable
            // Any exception is logged and the unformatted value is returned, so a value that
            // cannot be formatted is still stored.
            LogRegistry.getInstance().info(getClass(), "can't format to model:" + e.getMessage(), LogRegistry.FILTER_CONTEXT.ErrorXUI, getDOM().getUser());
        }
        return value;
    }


    /* (non-Javadoc)
     * @see com.brirelin.core.type.ISimpleType#setValue(java.lang.String)
     */
    public void setValue(Object eventSource, String newValue, boolean isTemporary, boolean localeConversion, Stack callStack, Type context,  boolean formatToModel)
    {
        String oldValue = null;
        // Whitespace handling runs first and empty strings become null, so "" and null count as
        // the same value.
        newValue = applyWhiSpRestrict(newValue);
        if(newValue!=null && newValue.length()==0)
            newValue = null;

        boolean isBinding = getDOM().isBinding();

        String fixedValue = getFixedValue();

        // A node with a fixed value accepts only that value. Any other value, including null, is
        // ignored without an error.
        if (fixedValue != null && !fixedValue.equals(newValue))//assume element value fixed it value on binding
            return;

        //also return if the dom or this is released
        if(this.isReleased())
            return;

        // During binding a non-null value is formatted and stored with no events, undo, dirty flag
        // or validation. The first bound value also becomes the original value. Null values are
        // skipped, so a missing instance value never clears the model.
        if (isBinding)
        {
            if (newValue != null)
            {
            	newValue = formatToModel(newValue, localeConversion);
                if(_origValue == NOT_SET)
                    _origValue = newValue;
                setPlainValue(newValue); //updated outside the event call, only no formatter and no firing yet!
            }
        } else if (hasChanged(oldValue = getPlainValue(), newValue))
        {
            // Outside binding, work happens only when the value differs from the stored plain
            // value. With an initialized UI and a style that allows an empty value to overwrite
            // the default, any value containing NULL_SET collapses to exactly "NULL_SET".
            if(getDOM().isXUIInitialized() && this.getStyle().allowEmptyOverwriteDefault()
                    && newValue!=null && newValue.indexOf("NULL_SET")>=0)
                newValue = "NULL_SET";

            try
            {
                newValue = handleDotZero(newValue);

                try
                {
                    // Model formatting runs only when the formatToModel argument is true.
                    if(newValue!=null && formatToModel)
                        newValue = formatToModel(newValue, localeConversion);
                } catch (Exception e)
                {//all occurring formatting error have to be ignored to be sure all values are directly to be editable
                    LogRegistry.getInstance().info(getClass(), "can't format to model:" + e.getMessage(), LogRegistry.FILTER_CONTEXT.ErrorXUI, getDOM().getUser());
                }

                if(newValue !=null)
                    newValue = TextTools.removeInvalidUnicodeChars(newValue);

                // The value is stored before any listener runs, so listeners read the new value
                // through getValue.
                setPlainValue(newValue); //updated outside the event call and no formatter!
                if (LogRegistry.getInstance().isLogToSysOutWrapper())
                    LogRegistry.getInstance().info(getClass(), "set value: " + newValue + " (old:" + oldValue + ")  on:" + _xpath, LogRegistry.FILTER_CONTEXT.FormModelSetValue, getDOM().getUser());
                // Normalization can make the value equal to the old one again, for example "5.0"
                // set over "5" on an integer node; then nothing fires.
                if(hasChanged(oldValue, newValue))
                {
                    // Dirty tracking is skipped while the controller blocks dirty changes.
                    // Otherwise the first real change records the old value as the original, and
                    // the changed flag is set only while the value differs from that original.
                    if (!getDOM().getController().isBlockDirtyChange())
                    {
                        if (_origValue == NOT_SET)
                            _origValue = oldValue;

                        if (hasChanged())
                        {
                            setHasChanged(true);
                        }
                    }
                    // An undo entry is added only for event sources that the undo manager accepts.
                    if(BrireLinUndoManager.isAddingUndoEvent(eventSource))
                    {
                        getDOM().getUndoManager().addPropertyChangeEditEvent(eventSource, this, newValue, oldValue);
                    }
                    // Any previous validation error is cleared before the value is validated again
                    // below.
                    getDOM().getController().getErrorController().removeValidationError(this);
                    String changeType = "propertyChange";
                    if (isTemporary)
                        changeType = "propertyChange_temporary";
                    // The event source defaults to this node. Temporary edits use their own
                    // property name, so listeners can tell them apart.
                    PropertyChangeEvent event = new BrireLinPropertyChangeEvent(eventSource==null?this:eventSource, this, changeType,
                            oldValue, newValue,callStack,context);

                    // The node's own support fires "sync" first, which updates bound types, and
                    // then the regular event. The general support fires the event last.
                    if (hasOwnPropertyChangeSupport())//propagation sync
                    {
                        if(_propertyChangeSupport.getPropertyChangeListeners("sync").length > 0)
                            _propertyChangeSupport.firePropertyChange("sync", oldValue, newValue);
                        _propertyChangeSupport.firePropertyChange(event);
                    }
                    getPropertyChangeSupport().firePropertyChange(event);
                    // Listeners may have changed the value, so validation uses the current _value.
                    // A null value at this point skips validation.
                    newValue = this._value;
                    if(newValue!=null)
                    {
                        validate(newValue, false);
                    }

                    // Key bookkeeping is skipped when the change comes from a key container
                    // itself, or while the DOM is in paste mode.
                    if(eventSource != KeyContainer.class && !getDOM().isPasteMode())
                    {
                        if(isKey())
                            getDOM().getKeyKeyRefManager().keyChanged(this);
                        if(isKeyRef())
                        getDOM().getKeyKeyRefManager().keyRefChanged(this);
                    }
                }
            } catch (ValidationException ex)
            {
                // A validation failure does not undo the change. The value stays stored and the
                // error controller records the exception.
                getDOM().getController().getErrorController().handleValidationException(this, ex);
            }
        }
    }

	/**
     * Set value to null or an empty string.
	 * @param newValue
	 */
	private void setPlainValue(String newValue)
	{
		// Stores the value without formatting, events or validation. Binding and the actAs methods
		// rely on that.
		_value = newValue;
	}

	private String applyWhiSpRestrict(String newValue)
	{
		if(newValue == null)
		    return newValue;
		// With the only-spaces-as-null property, blank input becomes null, both before and after
		// the whitespace facet is applied.
		boolean spAsNull = BrireLinProperties.getInstance(getDOM().getAppContext()).handleOnlySpacesAsNull();
	    if(spAsNull && newValue.trim().length()==0)
	    {
	        return null;
	    }
		// Only simple schema types have a whitespace facet; for complex types the text is kept as
		// given.
		if(getSchemaType().isSimple())
		{
			// Hex, base64 and byte codes keep their whitespace unchanged; every other simple type applies
			// the schema whitespace facet.
			switch(getPrimitiveDataType())
			{
								case XSConstants.HEXBINARY_DT      :
                case XSConstants.BASE64BINARY_DT  :
										case XSConstants.BYTE_DT  :
												break;
											default:
                            newValue = TextTools.applyWhiteSpaceRestriction(newValue,((SchemaSimpleType)getSchemaType()).getWhitespace() );
            }
		}
	    if(spAsNull && newValue.trim().length()==0)
	        newValue = null;
	    return newValue;
	}

	/**
	 * Return {@link #getDisplayValue()}.
	 */
    public String toString()
	{
       // Formats through getDisplayValue, so an unset value without a default prints as an empty
       // string.
       return getDisplayValue();
	}

    public String toInfoString()
    {
      // Builds a multi-line debug description. When there is no parent it shows "(no parent)" in
      // place of the parent's path.
      String parentString;
      if (getParent() != null)
        parentString = getParent().getXPathLocation();
      else
        parentString = "(no parent)";
      return new StringBuilder().append(getClass().getName()).append("\n").append("Name:       ").append(getName()).append("\n")
             .append("Value:      ").append(getPlainValue()).append("\n").append("XPath:      ")
             .append(getXPathLocation()).append("\n").append("Parent:     ").append(parentString).append("\n")
             .append("HashCode:   ").append(hashCode()).append(" UID: ").append(getUID()).append("\n")
             .append("ID:         ").append(printId(getTreeID())).append("\n").append("isDerrived: ")
                .append(isDerived()).append("\n").append("isAbstract: ").append(isAbstract()).append("\n")
                .append("isReleased: ").append(isReleased()).toString();
        }
  public static String printId(short[] id)
  {
      // Example: the id {1,4,2} prints as "1_4_2_", with a trailing underscore.
      StringBuffer result = new StringBuffer();
      for (int i=0;i< id.length; i++)
      {
         result.append(id[i]+"_");
      }
      return result.toString();
  }

	/**
	 * @see com.brirelin.core.type.ISimpleType#getDisplayValue()
	 */
	public String getDisplayValue()
	{
        return getDisplayValue(getValue());
	}

    public String getDisplayValue(String value)
    {
        String result = value;
        // Null displays as an empty string. A formatter exception also yields "" and leaves the
        // model value untouched.
        if (result == null)
            return "";//not nulls to be displayed, we prefer emtpy strings!
        try
        {
            ValueFormatter vForm = getDOM().getGlobalDefinition().getValueFormatter();
            if(vForm!=null)
                return vForm.formatToDisplay(value, this);
            return DefaultValueFormatter.getInstance().formatToDisplay(value, this);
        } catch (Exception e)
        {// formatting problems are displayed as empty string without changing the model
        }
        return "";
	}


    /**
	 * @see com.brirelin.core.util.ValidateSupport#validate()
	 */
	public void validate()
	{
        try
        {
		// Validation failures go to the error controller and do not propagate.
		validate(getValue());
        } catch (ValidationException ex)
        {
            getDOM().getController().getErrorController().handleValidationException(this, ex);
        }

    }

	public void validate(boolean domIsValidating)
	{
        try
        {
		// Passing domIsValidating as true skips the key and keyref checks.
		validate(getValue(),false, domIsValidating);
        } catch (ValidationException ex)
        {
            getDOM().getController().getErrorController().handleValidationException(this, ex);
        }
    }

	/**
	 * @throws ValidationException
	 * @see com.brirelin.core.util.ValidateSupport#validate(java.lang.Object)
	 */
	private void validate(String newValue) throws ValidationException
	{
		validate(newValue, false); //same value
	}

	private void validate(String newValue, boolean allowEmptyValue) throws ValidationException
	{
        validate(newValue, allowEmptyValue, false);
    }

	private void validate(String newValue, boolean allowEmptyValue, boolean domIsValidating) throws ValidationException
	{
		// Only simple schema types are validated. A node that is not required accepts a null or
		// empty value.
		if (getSchemaType() instanceof SchemaSimpleType)
		{
    	Document dom = getDOM();
        if (!isRequired() && (newValue == null || newValue.length() == 0))
			    return;

			    if (!getSchemaType().isSimple())
                return;

			    SchemaSimpleType simpleType = (SchemaSimpleType) getSchemaType();
			    if (newValue != null)
				{
                    boolean isBinding = dom.isBinding();
                    // The schema facet checks and the code-set check run only when the global
                    // definition enables simple schema constraints.
                    if (dom.getGlobalDefinition().isValidateSimpleSchemaConstraints())
                    {
				simpleType.validate(this, newValue);

				//to handle CodeSets
				String codeSet = getStyle().getCodeSetName();
				if (codeSet != null)
				{
                        String text = dom.getSchema().getCodeTables().getText(this, codeSet, newValue, dom.getLanguage());
					// An unknown code is an error only when the style asks for errors on invalid
					// codes.
					if(CodeTables.isValueInvalid(text, dom.getLanguage()) &&
                            getStyle().isEnumerationShowErrorForInvalidCodes())
				    {
					throw ValidationException.createInvalidCodeSetCodeException(this, text);
				}
				}
                    }
                // The key, keyref and ID checks are skipped while the DOM is binding.
                if (!isBinding)
                {
                    if(!domIsValidating)
                    {
                        if (isKeyRef())
                            checkKeyExist(newValue);
                        if (isKey())
                            checkDuplicateKey(newValue);
                    }
                    // The ID check still runs during DOM-wide validation.
                    if (getSchemaType().isSimple())
                    {
                        if (((SchemaSimpleType) getSchemaType()).isID())
                            checkDuplicateID(newValue);
                    }
                }
			}
		}
	}

    public void checkKeyExist(String keyValue) throws ValidationException
    {
        if(keyValue!=null)
        {
            KeyRefDefinition refDef = getKeyRefDefinition();
          if (refDef != null)
            {
                SchemaKeyRef skr = refDef.getSchemakeyRef();
                // The key container is found by the referenced key name, within a context built
                // from this node and the key's schema element. A missing container counts as a
                // missing key.
                KeyContextWrapper context = new KeyContextWrapper(KeyContainer.createContext(this, skr.getKey().getSchemaElement()));
                KeyContainer container = getDOM().getKeyKeyRefManager().getKeyContainer(getReferencedKeyName(), context);
                Type refKey = container != null ? container.getKeyTypeForValue(keyValue) : null;
			    //no referenced key exists
                if (refKey == null)
			    {
                    throw ValidationException.createMissingKeyException(this, keyValue);
			}
		}
         }
    }


    public void checkKeyExist() throws ValidationException
    {
        // Checks the stored plain value, not a default.
        checkKeyExist(_value);
    }

    /**
     * Checks that the key value is unique within its key containers.
     * @param newValue
     * @throws ValidationException
     */
    public void checkDuplicateKey(String newValue) throws ValidationException
    {
        if (newValue != null)
        {
            // Searches every key container for this node's schema keys. The node's own value
            // counts once, so more than one holder in a container means a duplicate.
            List containers = getDOM().getKeyKeyRefManager().getKeyContainer(this, getSchemaElement().getSchemaKeys());
            for (int c = 0; c < containers.size(); c++)
            {
                KeyContainer container = (KeyContainer) containers.get(c);
                List foundKeys = container.getKeyTypesForValue(newValue);
			    //key not unique
			    if (foundKeys != null && foundKeys.size() > 1)
			    {
                    throw ValidationException.createDuplicateKeyException(this, newValue);
			}
		}
	}

    }

	/**
	 * Check duplicate id within the complete modelled document.
	 * @param newValue
	 * @throws ValidationException if the same id value was found twice within the xml document.
	 */
	 public void checkDuplicateID(String newValue) throws ValidationException
	 {
		// Compares the plain values of all nodes with the same name across the DOM, with attribute
		// names prefixed by "@". This node is removed first, and only serializable nodes count.
		List<Type> ids = TypePathExecuter.getInstance().getAllIDs(getDOM(),
																  isAttribute() ? "@" +getName() : getName(),
																  false);
        ids.remove(this);
        String currentValue = null;
		for ( Type aType : ids )
		{
            if(aType.isSimple())
			{
                if(aType.isSerializable(false))
				{
					currentValue = ((SimpleType)aType).getPlainValue();
					if (newValue.equals(currentValue))
						throw ValidationException.createDuplicateIDException(this,newValue);
				}
			}
        }
    }

	public long getMinLength()
	{
		// Complex types report Long.MIN_VALUE here and Long.MAX_VALUE in getMaxLength as unbounded
		// lengths.
		if(!getSchemaType().isSimple())
			return Long.MIN_VALUE;
		else
		return getSimpleSchemaType().getMinLength();
	}

    public double getMaxInclValue() { return getSimpleSchemaType().getMaxInclValue(); }
    public double getMaxExclValue() { return getSimpleSchemaType().getMaxExclValue(); }
    public double getMinInclValue() { return getSimpleSchemaType().getMinInclValue(); }
    public int getTotalDigit() { return getSimpleSchemaType().getTotalDigits(); }
    public double getMinExclValue() { return getSimpleSchemaType().getMinExclValue(); }

	public long getMaxLength()
	{
		if(!getSchemaType().isSimple())
			return Long.MAX_VALUE;
		else
            return getSimpleSchemaType().getMaxLength();
	}

    public boolean hasRegularExpression()
    {
        if(!getSchemaType().isSimple())
            return false;
        else
            return getSimpleSchemaType().hasRegularExpression();
    }

    public Type getChild(String name)
    {
        return null;
    }

    public Type getChild(String name, String nameSpace)
    {
        return null;
    }

    public String getReferencedKeyName()
    {
        // Returns null unless this node is a keyref with a definition that applies to it.
        if(isKeyRef())
        {
            KeyRefDefinition refDef = getKeyRefDefinition();
          if (refDef != null)
            {
                return refDef.getKeyName();
            }
        }
        return null;
    }

    public Type getReferencedKeyType()
    {
        Type key = null;
        // Looks up the key type whose value equals this node's plain value. An error is logged
        // when the definition has no schema keyref or key.
        if(isKeyRef())
        {
            KeyRefDefinition refDef = getKeyRefDefinition();
          if (refDef != null)
            {
                SchemaKeyRef skr = refDef.getSchemakeyRef();
                if(skr!=null && skr.getKey()!=null)
                {
                    KeyContextWrapper context = new KeyContextWrapper(KeyContainer.createContext(this, skr.getKey().getSchemaElement()));
                    KeyContainer keyContainer = getDOM().getKeyKeyRefManager().getKeyContainer(skr.getKeyName(),context);
                    if(keyContainer!=null)
                    {
                        key = keyContainer.getKeyTypeForValue(getPlainValue());
                    }
			    }
                else
                    LogRegistry.getInstance().error(getClass(), "schemakeyref is null");
            }
        }
        return key;
    }

	/**
	 * Returns the holder list of the referenced key container.
	 * @return a listtype containing suitable key holding elements.
	 *
	 */
	public ListType evaluateKeyHolderList()
	{
		ListType key = null;
        if(isKeyRef())
        {
            KeyRefDefinition refDef = getKeyRefDefinition();
          if (refDef != null)
            {
                SchemaKeyRef skr = refDef.getSchemakeyRef();
                KeyContextWrapper context = new KeyContextWrapper(KeyContainer.createContext(this, skr.getKey().getSchemaElement()));
                KeyContainer keyContainer = getDOM().getKeyKeyRefManager().getKeyContainer(skr.getKeyName(),context);
                if(keyContainer!=null)
                {
				    key = keyContainer.getHolderList();
			    }
			}
        }
        return key;
	}

	/**
	 * Gets the possible key type of the key container for the current keyref node.
	 */
	public Type evaluatePossibleKeyType()
	{
		Type key = null;
		// Returns null when no container is found.
		KeyContainer keyContainer = evaluatePossibleKeyContainer();
		if (keyContainer != null)
			key = keyContainer.getPossibleKeyType();
		return key;
	}

	/**
	 * Searches and returns the key container for the current referenced key name definition.
	 * @return the container instance that contains the key definition for the current selector parent. null if no key
	 *         container could be found.
	 *
	 */
    public KeyContainer evaluatePossibleKeyContainer()
	 {
        KeyContainer keyContainer = null;
        if(isKeyRef())
        {
            KeyRefDefinition refDef = getKeyRefDefinition();
          if (refDef != null)
            {
                SchemaKeyRef skr = refDef.getSchemakeyRef();
                KeyContextWrapper context = new KeyContextWrapper(KeyContainer.createContext(this, skr.getKey().getSchemaElement()));
                keyContainer = getDOM().getKeyKeyRefManager().getKeyContainer(skr.getKeyName(),context);
			}
        }
        return keyContainer;
    }

    public KeyRefDefinition getKeyRefDefinition()
    {
        // Returns the first definition for which KeyContainer.isSelectorParent accepts this node
        // with the definition's selector node. Returns null if none matches.
        List refDefs = getSchemaElement().getSchemaKeyRefs();
        for(int r=0; r<refDefs.size(); r++)
        {
            KeyRefDefinition refDef = (KeyRefDefinition) refDefs.get(r);
            if (KeyContainer.isSelectorParent(refDef.getSelectorNode(),this))
            {
        	return refDef;
            }
	    }
        return null;

    }

    private boolean hasChanged(String oldValue, String newValue)
    {
    	boolean hasChanged = false;
    	// Two nulls are unchanged, and null against any string is a change. Otherwise
    	// String.equals decides.
    	if( newValue == null && oldValue != null)
    		hasChanged =  true;
    	else if( newValue != null && oldValue == null)
    		hasChanged =  true;
    	else if( newValue != null && !oldValue.equals(newValue))
    		hasChanged = true;
    	return hasChanged;
    }



    /* (non-Javadoc)
     * @see com.brirelin.core.dom.DOMChangeListener#domChanged(com.brirelin.core.dom.DOMChangeEvent)
     */
    public void domChanged(DOMChangeEvent event)
    {
    }

	/**
	 * Overwritten to handle simple content here.
	 */
	public final String getName()
	{
        // Simple-content nodes are named "text()". Attribute lookup in bind and the ID search use
        // this same name.
        return isSimpleContent() ? "text()" : super.getName();
    }

    /**
	 * Sets the changed flag to tell the own code than to update
	 * the cached xpath return value.
	 */
	public final void markAsDirtyXPath()
	{
		setDirtyXPath(true);
	}

    /* (non-Javadoc)
	 * @see com.brirelin.core.type.AbstractType#hasEmptyContent(boolean, boolean)
	 */
	public boolean hasEmptyContent(boolean checkSerializeDefaults, boolean checkDefaultValue, boolean checkPlainValue, boolean checkEmpty) 
	{
		// A serialization modifier that declines this node makes it count as empty.
		if( getDOM() != null && getDOM().getSerializationModifier() != null)
		{
			if( !getDOM().getSerializationModifier().serialize(this))
					return true;
		}
        boolean isEmpty = true;
        // When checkForEmptyContent is false the node always counts as empty.
        if(checkForEmptyContent())
        {
            // Unless checkPlainValue is set, a required node on a mandatory axis counts as
            // non-empty when the global setting serializes empty mandatory content.
            if (!checkPlainValue && getDOM() != null && getDOM().getGlobalDefinition().isSerializingEmptyMandatoryContent() && isRequired() && this.isMandatoryAxis(false))
                       isEmpty = false;
                   else
                   {
                       String aValue = this.getValue();
                       // A non-empty value counts as content only when there is no fixed value.
                       // With checkDefaultValue, a default value makes it empty again, unless
                       // defaults are serialized for a required mandatory node.
                       if(aValue!=null && aValue.length()>0 &&
                               getFixedValue()==null)
                             {
                                 isEmpty = false;
                           //but the default value can be in the dom
                                 if(checkSerializeDefaults &&
                                         getDOM().isSerializingDefaults() &&
                                         isRequired() && this.isMandatoryAxis(false))
                                 {
                              isEmpty = false;
                          }
                                 else
							   if(checkDefaultValue && isUsingDefaultValue())
                                 {
                              isEmpty = true;
                          }
	                    }
                   }
        }
        return isEmpty;
    }


    /**
	 * To mark this instance an attribute.
	 */
	public void setIsAttribute(boolean isAttribute)
	{
		_isAttribute = isAttribute;
	}

    private byte initKeyType()
    {
        byte type = 0;
        // Key only gives 1, keyref only gives 3, and both give 2. isKey therefore accepts 1 and 2,
        // and isKeyRef accepts 2 and 3.
        if (getSchemaElement().hasSchemaKeys() && getDOM().getKeyKeyRefManager().isKeyType(this, getSchemaElement().getSchemaKeys()))
            type = 1;
        if (getSchemaElement().hasSchemaKeyRefs() && getDOM().getKeyKeyRefManager().isKeyRefType(this, getSchemaElement().getSchemaKeyRefs()))
        {
            if (type == 1)
                type = 2;
            else
                type = 3;
        }
        return type;
    }

    public boolean isKey()
    {
        if (_keyType == -1)
            _keyType = initKeyType();
        return _keyType <= 2 && _keyType > 0;
    }

    public boolean isKeyRef()
    {
        if (_keyType == -1)
            _keyType = initKeyType();
        return _keyType >= 2;
    }


    public Type deepClone(Document dom, boolean cloneChoices, boolean includingData, SchemaNode schemaNode,
            Element element) throws CloneNotSupportedException
    {
        // Delegates with includeEditingType false. schemaNode and element are not passed on.
        return deepClone(dom, cloneChoices, includingData, false, null,null);
    }


    /**
     * Set the originalValue so that this property has changed becomes false.
     */
    public void removeChanged()
    {
      // Makes the current value the original, so hasChanged returns false until the next change.
      _origValue = _value;
    }

    public String getOriginalValue()
    {
        // NOT_SET, meaning nothing has been recorded, is reported as null.
        return _origValue == NOT_SET ? null : _origValue;
    }

	  /**
	   * @return true if _value and _origValue are not the same value.
	   */
	public boolean hasChanged()
	{
		// No recorded original means unchanged. Example: original "a" and value "b" give true,
		// while original null and value null give false.
		if (_origValue == NOT_SET)
            return false;//we assume no change than at this case!!

		if (_origValue != null && _origValue.equals(_value))
            return false;

		if (_value == _origValue)
            return false;

        return true;
    }

    public Integer getActAsDataType()
    {
        return _actAsDataType;
    }

    public GenericTreeNode<String, Object> getTypeInfo(GenericTreeNode<String, Object> node, int level, int maxLevel)
    {
        if (level > maxLevel)
            return null;
        // Returns null beyond maxLevel. Otherwise it adds the value, the default value and the
        // default null value under the superclass node.
        GenericTreeNode<String, Object> thisNode = super.getTypeInfo(node, level, maxLevel);
        thisNode.addChild(new GenericTreeNode<String, Object>("value", getValue()));
        thisNode.addChild(new GenericTreeNode<String, Object>("defaultValue", getDefaultValue()));
        thisNode.addChild(new GenericTreeNode<String, Object>("defaultNullValue", evalDefaultNullValue()));
        return thisNode;
    }

    public final Double getWeight()
    {
        // The code-set weight for the plain value comes first, then the style property "weight". A
        // non-numeric property throws NumberFormatException.
        Double weight = this.getStyle().getCodesetWeight(getPlainValue());
        if(weight==null)
        {
        	String sWeight = (String)getStyle().getProperties().get("weight");
        	if(sWeight!=null)
        		weight = Double.parseDouble(sWeight);
        }
       return weight;
    }

	public void propertyChange(PropertyChangeEvent evt)
	{
		// Only "sync" events from a bound source are handled. The value goes through setValue, so
		// this node fires its own events and passes the change on to its own sync listeners.
		if("sync".equals(evt.getPropertyName()))
		{
			setValue((String) evt.getNewValue(), false);
        }
	}
}
