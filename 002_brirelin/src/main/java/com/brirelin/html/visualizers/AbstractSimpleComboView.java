package com.brirelin.html.visualizers;

import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.xpath.XPathTree;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import java.awt.Color;
import java.util.List;

/**
 * <p>
 * Visualization of a SimpleType
 * </p>
 */
public abstract class AbstractSimpleComboView extends SimpleTypeView implements DOMChangeListener {

	private String _selectedValue;
	public static final String LISTMARKER = "[list]";
	public static final String EMPTY_OPTION = "";

	public AbstractSimpleComboView() {
		super();
	}

	public AbstractSimpleComboView(SimpleType type) {
		super(type);
	}

	public String getSelectedValue() {
		return _selectedValue;
	}

	public String getText() {
		// A missing selection and the literal "none" both show as the empty option.
		String currentValue = getSelectedValue();
		if (currentValue == null)
			return EMPTY_OPTION;

		if (currentValue.equals("none"))
			return EMPTY_OPTION;

		String codesetName = getStyle().getCodeSetName();
		// Only a non-empty value with a code set named in the style is mapped through the code
		// tables, using the model and the current UI language.
		if (codesetName != null && !currentValue.equals(EMPTY_OPTION)) {
			currentValue = this.getDOM().getSchema().getCodeTables().getId(getModel(), codesetName, currentValue,
					getUILanguage());
		}
		return currentValue;
	}

	/**
	 * Walks up the parent visualizers and checks whether one of them is shown
	 * in a dialog.
	 */
	public boolean isRunningInDialog() {
		Visualizer parent = getParentVisualizer();

		while (true) {
			if (parent == null) {
				return false;
			}

			// A parent counts as a dialog if its style is in dialog mode or its table info is in
			// dialog edit mode.
			boolean isDialog = parent.getStyle().isDialogMode();
			if (!isDialog && parent.getStyle().getTableInfo() != null) {
				isDialog = parent.getStyle().getTableInfo().isDialogEditMode();
			}

			if (isDialog) {
				return true;
			}
			// The topmost visualizer's style decides when no parent on the way up matched.
			if ((parent.getParentVisualizer()) == null)
				return parent.getStyle().isRunningInDialog();

			parent = parent.getParentVisualizer();
		}
	}

	@Override
	public void setLabelColor(Color color) {
		//NA
	}

	@Override
	public void setSize(String size) {
		//NA
	}

	
	public List<HtmlWidget> getAllOptionWidgets(){
		// Only a select component is read as a container of option widgets; any other tag returns
		// null rather than an empty list.
		if (_component != null && _component.getTagName().equals("select")){
			List<HtmlWidget> optChilds= ((HtmlContainerWidget)_component).getChildrenWidgets();
			return optChilds;
		}
		return null;
	}

    /**
	 * The Enum ComboboxType.
	 */
	enum ComboboxType {
		DEFAULT, HIERARCHY, MULTIGROUP
	}

    /**
	 * Wrapper Object to keep a combobox model optimized for a specific language.
	 */
	class FilteredCodesetTree {

		/** The language. */
		private String _language;
		
		/** The tree. */
		private XPathTree<String> _tree;

		/**
		 * Instantiates a new filtered codeset tree.
		 *
		 * @param language the language
		 * @param tree the tree
		 */
		public FilteredCodesetTree(String language, XPathTree<String> tree) {
			_language = language;
			_tree = tree;
		}

		/**
		 * Gets the language.
		 *
		 * @return the language
		 */
		public String getLanguage() {
			return _language;
		}

		/**
		 * Gets the tree.
		 *
		 * @return the tree
		 */
		public XPathTree<String> getTree() {
			return _tree;
		}
		
	}
	
	

}
