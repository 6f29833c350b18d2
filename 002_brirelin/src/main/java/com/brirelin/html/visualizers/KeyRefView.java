/*
 * Renders a key-reference value as a single-row HTML select whose options are the keys available
 * to the model. When populated, it places an empty entry first, adds the key types from the DOM's
 * key container for the assigned key name, and sorts the whole list naturally. An optional style
 * formula, evaluated against each key type, supplies the option labels. Creating the editor
 * registers the view as a key/keyref listener, so added, removed or matching changed keys rebuild
 * the options; release removes that registration. getText maps the selected value back through the
 * code tables when the style names a code set.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.keyRef.KeyContextWrapper;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.schema.SchemaKeyRef;
import com.brirelin.core.schema.impl.KeyContainer;
import com.brirelin.core.schema.impl.KeyKeyRefEvent;
import com.brirelin.core.schema.impl.KeyKeyRefListener;
import com.brirelin.core.schema.impl.KeyRefDefinition;
import com.brirelin.core.type.EmptyType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.sort.FastQSort;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlListBox;

import java.awt.Color;
import java.util.Vector;

public class KeyRefView extends SimpleTypeView implements KeyKeyRefListener {
	/**
	 * Built lazily by getFormulaExpression, and only when the style defines key-ref selection line
	 * info; one instance serves every option, with its source reset to each key type in turn.
	 */
	private FormulaExpression _formulaExpression;

	/**
	 * Placeholder entry that begins every option list. Only the one-argument constructor creates
	 * it, so with the no-argument constructor it stays null.
	 */
	private EmptyType emptyEntry;
	/**
	 * Key name taken from the model's key-ref definition and cached on the first call of
	 * getAssignedKeyName.
	 */
	private String _assignedKeyName;

	public KeyRefView() {

	};

	public KeyRefView(SimpleType keyRef) {
		//create fake empty entry type
		this.emptyEntry = new EmptyType(keyRef.getSchemaElement(),keyRef.getDOM());
		setModel(keyRef);		
	}

	protected void createEditorComponent(HtmlContainerWidget container) {
		// The listener is registered before the list box exists, so later key events can call
		// populateView; release is the matching unregistration.
		getModel().getDOM().getKeyKeyRefManager().addKeyKeyRefListener(this);
		_component = new HtmlListBox(container, getVisualizerID());
		// Size "1" makes the select a drop-down rather than a multi-row list.
		getComponent().setSize("1");
		_containerWidget = container;
	}

	private HtmlListBox getComponent() {
		return (HtmlListBox) getHtmlEditorComponent();
	}

	/**
	 * A null selection or "none" yields the empty string. Without a code set, or for an empty
	 * selection, the raw option value is returned. Otherwise it is translated to a code-table id:
	 * for code set "X" and selection "abc" the result is getId(model, "X", "abc", UI language).
	 */
	public String getText() {
		String currentValue = getComponent().getSelectedValue();
		if (currentValue == null)
			return "";
		if (currentValue.equals("none"))
			return "";
		String codesetName = getStyle().getCodeSetName();
		if (codesetName == null || currentValue.equals(""))
			return currentValue;
		else {
			String result = getDOM().getSchema().getCodeTables().getId(
					getModel(), codesetName, currentValue, getUILanguage());
			return result;
		}
	}

	/**
	 * Clears and rebuilds every option in getKeyTypeList order. The current value is read before
	 * clearing so that it can be reselected afterwards.
	 */
	public void populateView() {
		super.populateView();
		getComponent().setName(getTechnicalFieldName());
		String value = getValue();
		getComponent().clearOptions();
		Vector keyList = getKeyTypeList();
		boolean found = false;

		for (int i = 0; i < keyList.size(); i++) {
			Type keyType = (Type) keyList.get(i);
			String displayValue = null;
			String keyValue = null;

			// The empty entry becomes an option with a null key and a single-space label.
			if (keyType.isEmpty()) {
				displayValue = " ";
				keyValue = null;
			} else {
				displayValue = keyType.getDisplayValue();
				// check for formula
				if (getFormulaExpression() != null) {
					// evaluate formula in the context of the keyType element
					getFormulaExpression().setSource(keyType);
					try {
						displayValue = getFormulaExpression().evaluateString(
								true);
					} catch (FormulaException ex) {
						LogRegistry.getInstance().error(getClass(),
								ex.getMessage());
					}
				}
				// Empty labels are replaced by a single space, the same label the empty entry
				// uses.
				if (displayValue!=null&&displayValue.equals("")) {
					displayValue = " ";
				}
				keyValue = ((SimpleType) keyType).getValue();
                // Tracks whether the current value matches any option key; the selection is
                // restored only when it does.
                if(value != null && value.equals(keyValue)) found = true;

			}
			getComponent().addOption(keyValue, displayValue);
		}
		//If value is not found among the options (may due to disconnection or 
		//deletion of the referreced node), no matter if it is an empty string
		//or non-existing version nature of the value, it is left out from the selected list 
		//and set it only if it is found among the options
		if(found)
		  getComponent().setSelected(value, true);
	}

	@SuppressWarnings("unchecked")
	private Vector getKeyTypeList() {
		Vector keyList = new Vector();  
		//Always add the emptyEntry, no matter the mode (VIEW_MODE or EDIT_MODE) is.
		//because for not to have select box without an empty option is disturbing!
		keyList.add(emptyEntry);
		KeyRefDefinition refDef = getSimpleModel().getKeyRefDefinition();
		if (refDef != null) {
			SchemaKeyRef skr = (refDef).getSchemakeyRef();
			if (skr.getKey() != null) {
				KeyContextWrapper context = new KeyContextWrapper(KeyContainer.createContext(this.getModel(), skr.getKey().getSchemaElement()));
				keyList.addAll(getDOM().getKeyKeyRefManager().getKeyContainer(getAssignedKeyName(), context).getKeyTypes());
				FastQSort qSort = new FastQSort();
				try {
					qSort.sort(keyList, StringUtil.getNaturalTypeXPathComparator(), 0);
				} catch (Exception e) {
				}
			} else
				LogRegistry.getInstance().error(getClass(),	"schemakeyref is null");
		}
		return keyList;
	}

	public String getAssignedKeyName() {
		// Requires the model to have a key-ref definition on the first call. After that the cached
		// name is returned even if the definition changes.
		if (_assignedKeyName == null) {
			_assignedKeyName = getSimpleModel().getKeyRefDefinition()
					.getKeyName();
		}
		return _assignedKeyName;
	}

	protected Type evaluateKeyFieldTypeInEdTypeBranch() {
		return getSimpleModel().evaluatePossibleKeyType();
	}

	private ListType evaluateReferencedKeyList() {
		return getSimpleModel().evaluateKeyHolderList();
	}

	public void setLabelColor(Color color) {
		// simply ignore since <select> visualizer default renders with white
		// color
	}

	public void setSize(String pixel) {
		// simply ignore this operation since <select> visualizer has variable
		// size
	}

	public void setCodeSetValues(String url, String codeSetName,
			String codes[], String defaultTypeID) {
		getModel().setCodeSetValues(url, codeSetName, codes, defaultTypeID);
	}

	/**
	 * The browser reports value changes through the select's onchange event.
	 */
	protected String getUpdateEventName() {
		return "onchange";
	}

	private FormulaExpression getFormulaExpression() {
		// Returns null while the style has no selection line formula; once created, the same
		// expression is kept for the life of the view.
		if (this._formulaExpression == null
				&& getStyle().hasKeyRefSelectionLineInfoFE()) {
			this._formulaExpression = new FormulaExpression(
					FormulaExpression.CONTEXT.KEY_REF, null, getStyle()
							.getKeyRefSelectionLineInfoFE());
		}
		return this._formulaExpression;
	}

	// interface methods implementations
	public void keyAdded(KeyKeyRefEvent e) {
		populateView();
	}

	public void keyChanged(KeyKeyRefEvent e) {
		// Rebuilds only when the changed key's name equals this view's key-ref name, whereas
		// keyAdded and keyRemoved rebuild for any key.
		KeyRefDefinition refDef = ((SimpleType) getModel()).getKeyRefDefinition();
		if (refDef != null && e.getKeyName().equals(refDef.getKeyName())) {
			populateView();
		}
	}

	/**
	 * Keyref events do not affect the options, so these handlers are empty.
	 */
	public void keyRefAdded(KeyKeyRefEvent e) {

	}

	public void keyRefChanged(KeyKeyRefEvent e) {

	}

	public void keyRefRemoved(KeyKeyRefEvent e) {

	}

	public void keyRemoved(KeyKeyRefEvent e) {
		populateView();
	}

	public void release() {
		// Unregisters before the superclass release so that key events no longer reach this view.
		getModel().getDOM().getKeyKeyRefManager().removeKeyKeyRefListener(this);
		super.release();
	}
}
