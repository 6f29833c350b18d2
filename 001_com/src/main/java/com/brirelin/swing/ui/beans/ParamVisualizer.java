/*
 * Rebuilds a ListType of parameter entries from a reflected Method's signature and shows the
 * list's visualizer in the panel centre. init runs the steps in a fixed order: it writes the
 * method name into the parent type, rebuilds the entries, sets each value's kind from its type
 * name, then builds the visualizer. When bindModelData is set, old values are carried into the new
 * entries by position. The text of String parameters is synchronized with the DOM's NLS table: it
 * is loaded when the entries are built, and propertyChange writes edits back. The static
 * createMethodSignature helpers concatenate parameter type names from either a method type or a
 * signature string.
 */
package com.brirelin.swing.ui.beans;

import com.brirelin.core.type.ListModificationException;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.MethodParameter;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.xui.NLS;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Presenter for a parameter visualization.
 */
public class ParamVisualizer extends JPanel implements PropertyChangeListener
{
	private JComponent _editor;
	private ListType _type;
	private Method _method;
	/**
	 * When true, existing parameter values are carried over by position when the list is rebuilt.
	 */
	private boolean _bindModelData = false;
	/**
	 * Used as a set of the String value types this panel listens to; each key is mapped to itself.
	 */
	private Hashtable _params;

	/**
	 * Constructor for a parameter visualizer.
	 * 
	 * @param type
	 *            a <code>ListType<code>
	 * @param method
	 *            a <code>Method<code>
	 * @param actionIndex
	 * @param bindModelData
	 *            true - if the model has parameter values in its values part
	 *            consistent to the method signature
	 */
	public ParamVisualizer(ListType type, Method method, int actionIndex, boolean bindModelData)
	{
		super();
		_type = type;
		_method = method;
		_bindModelData = bindModelData;
		init();
	}

	private void addNewParamTypes()
	{
		// method definition of appropriate new UIAction type is added here

		int listSize = _type.getList().size();
		// Old values must be read before removeAll, which discards the children that hold them.
		String[] modelValues = null;
		if (_bindModelData && listSize > 0) {
			modelValues = new String[listSize];

			for (int index = 0; index < listSize; index++)
			{
				Type simpleGroup = (Type) _type.getList().get(index);
				// Cached visualizers of the old entries are dropped because the entries are about
				// to be removed.
				TypeVisualizerFactory.getInstance().releaseCache(simpleGroup);
				String value = simpleGroup.getDirectChildValue("value");
				modelValues[index] = value;
			}
		}

		try {
			_type.removeAll();
		}
		catch (ListModificationException e) {
			e.printStackTrace();
		}

		Class[] parameterTypes = _method.getParameterTypes();
		int paramLength = parameterTypes.length;
		// One entry per Java parameter, named by position. A value moves only to the same index,
		// so an old list of three values and a two-parameter method keeps the first two and drops
		// the third, while missing values become null.
		for (int i = 0; i < paramLength; i++)
		{
			String typeParameter =
				MethodParameter.convertParameterClassToExternal(MethodParameter.removePackages(parameterTypes[i].getName()));
			Type param = _type.addNewChild();
			param.setDirectChildValue("name", "param (" + i + ")");
			param.setDirectChildValue("type", typeParameter);
			if (_bindModelData && modelValues != null && i < modelValues.length) {
				param.setDirectChildValue("value", modelValues[i]);
			}
			else {
				param.setDirectChildValue("value", null);
			}
			// String parameters are marked not serializable and take their text from the DOM's NLS
			// table when it has an entry for their key. They are then registered so propertyChange
			// can write edits back; the values of all other parameters are disabled.
			if (typeParameter.equals("String")) {
				SimpleType nlsType = (SimpleType) param.getMixedContent();
				nlsType.setSerializable(false);
				NLS nls = (NLS) nlsType.getDOM().getClientProperty("NLS");
				if (nls != null) {
					String nlsValue = nls.get(NLS.createParamNLSKey(nlsType));
					if (nlsValue != null) {
						nlsType.setValue(nlsValue);
					}
				}
				getParams().put(nlsType, nlsType);
				nlsType.getPropertyChangeSupport().addPropertyChangeListener(this);
			}
			else {
				SimpleType nlsType = (SimpleType) param.getMixedContent();
				nlsType.setEnabled(false);
			}
		}
	}

	private Hashtable getParams()
	{
		if (_params == null) {
			_params = new Hashtable();
		}
		return _params;
	}

	private void init()
	{
		setLayout(new BorderLayout());
		renameMethodNameType();
		addNewParamTypes();
		typeMapping();

		// Releasing the cache before requesting the visualizer makes the factory build it from the
		// rebuilt list.
		TypeVisualizerFactory.getInstance().releaseCache(_type);
		_editor = (JComponent) TypeVisualizerFactory.getInstance().getVisualizer(_type);
		_editor.setVisible(true);

		add(_editor, BorderLayout.CENTER);
	}

	private void renameMethodNameType()
	{
		Type uiActionType = _type.getParent();
		uiActionType.setDirectChildValue("methodName", _method.getName());
	}

	private void typeMapping()
	{
		// Runs after addNewParamTypes, so it sees the new entries. The type field is disabled, and
		// the value's kind follows the type name: Boolean and boolean as boolean, int and Integer
		// separately, Visualizer and Type both as visualizer; any other name keeps the default.
		Vector paramList = (Vector) _type.getList();
		for (int i = 0; i < paramList.size(); i++)
		{
			Type param = (Type) paramList.get(i);
			param.getDirectChild("type").getXUIDefinition().getStyle().setEnabled(false);

			SimpleType type = (SimpleType) (param.getDirectChild("type"));

			SimpleType value = (SimpleType) param.getDirectChild("value");

			value.getXUIDefinition().getStyle().setLabelColumnWidth(0);
			value.getXUIDefinition().getStyle().setComponentColumnWidth(-1);
			if ((type.getValue().equals("Boolean"))) {
				value.actAsBoolean();
			}
			else if ((type.getValue().equals("boolean"))) {
				value.actAsBoolean();
			}
			else if ((type.getValue().equals("int"))) {
				value.actAsInt();
			}
			else if ((type.getValue().equals("Integer"))) {
				value.actAsInteger();
			}
			else if ((type.getValue().equals("String"))) {
				value.actAsString();
			}
			else if ((type.getValue().equals("Color"))) {
				value.actAsColor();
			}
			else if ((type.getValue().equals("Visualizer"))) {
				value.actAsVisualizer();
			}
			else if ((type.getValue().equals("Type"))) {
				value.actAsVisualizer();
			}
		}
	}
	/**
	 * Creates the method signature.
	 * 
	 * @param method
	 *            a <code>Type<code> describing the method
	 * @return a string content containing the method signature.
	 */
	public static String createMethodSignature(Type method)
	{
		method.getDirectChildValue("methodName");
		ListType parameterList = (ListType) method.getChild("param");

		// Concatenates the type names without a separator and without the method name; e.g.
		// parameters String and int give "Stringint".
		StringBuffer description = new StringBuffer();
		Iterator paramList = parameterList.getList().iterator();
		while (paramList.hasNext()) {
			SimpleGroup param = (SimpleGroup) paramList.next();
			SimpleType type = (SimpleType) param.getDirectChild("type");
			description.append(type.getValue());
		}
		return description.toString();
	}
	/**
	 * Creates the method signature.
	 * 
	 * @param method
	 *            the method
	 * @return a string content containing the method signature.
	 */
	public static String createMethodSignature(String method)
	{
		StringBuffer description = new StringBuffer();
		// Uses the text between the first "(" and the last ")"; with no "(" indexOf gives -1, so
		// parsing starts at 0, and with no ")" it runs to the end. Tokens split on commas and
		// spaces alternate type and name, e.g. "set(String a, int b)" gives "Stringint", so each
		// type must be followed by a name.
		int firstIndex = method.indexOf("(") + 1;
		int lastIndex = method.lastIndexOf(")");
		if (lastIndex < 0) {
			lastIndex = method.length();
		}
		String paramDef = method.substring(firstIndex, lastIndex);
		StringTokenizer tokenizer = new StringTokenizer(paramDef, ", ");
		while (tokenizer.hasMoreTokens()) {
			description.append(tokenizer.nextToken());
			// skip the token following the parameter type
			tokenizer.nextToken();
		}
		return description.toString();
	}

	/**
	 * Detects change events and synchronizes the props (nls) with the property changes. 
	 * 
	 * @param evt
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Only events from registered String value types are handled; null or empty values are not
		// written, so clearing a field leaves the previous NLS entry in place.
		if (getParams().get(evt.getSource()) != null) {

			SimpleType nlsType = (SimpleType) evt.getSource();
			String nlsValue = nlsType.getValue();
			NLS nls = (NLS) nlsType.getDOM().getClientProperty("NLS");
			if (nls != null && nlsValue != null && nlsValue.length() > 0) {
				nls.put(NLS.createParamNLSKey(nlsType), nlsValue);
			}
		}
	}
}
