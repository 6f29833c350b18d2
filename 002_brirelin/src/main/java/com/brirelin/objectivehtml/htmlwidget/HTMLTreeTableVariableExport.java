/*
 * Adds a deep-list-export checkbox to the header of a tree table. createHeader builds a label that
 * holds an unchecked checkbox followed by the label text given to the constructor, registers that
 * label with addConfigControl, and then hands off to the superclass header. The two constructors
 * differ only in whether linkLabelsToFields is passed on; both keep the theme ID and the label
 * text.
 */
package com.brirelin.objectivehtml.htmlwidget;

public class HTMLTreeTableVariableExport extends HTMLTreeTable
{
	private String _id = null;
	private String _deepListExportLabel = null;

	public HTMLTreeTableVariableExport(HtmlContainerWidget rootContainer, String brireLinThemeId, String expandAllButtonName, String collapseAllButtonName, String deepListExportLabel, boolean displayNodeLabels)
	{
		super(rootContainer, brireLinThemeId, expandAllButtonName, collapseAllButtonName, displayNodeLabels);
		_id = brireLinThemeId;
		_deepListExportLabel = deepListExportLabel;
	}

	public HTMLTreeTableVariableExport(HtmlContainerWidget rootContainer, String brireLinThemeId, String expandAllButtonName, String collapseAllButtonName, String deepListExportLabel, boolean displayNodeLabels, boolean linkLabelsToFields)
	{
		super(rootContainer, brireLinThemeId, expandAllButtonName, collapseAllButtonName, displayNodeLabels, linkLabelsToFields);
		_id = brireLinThemeId;
		_deepListExportLabel = deepListExportLabel;
	}

	protected HtmlDiv createHeader(boolean createExpandCollapseControl, boolean createGUIPersistencyControl, boolean createIncludeSearchColumnsControl)
	{
		// One constant serves as the checkbox's constructor name, its ID and its value, so all
		// three always match.
		String deepListExport = "checkBox_DEEP_LIST_EXPORT";
		HtmlLabel deepListExportLabel = new HtmlLabel();
		deepListExportLabel.setClassAttribute("checkbox");
		HtmlCheckBox deepListExportInput = new HtmlCheckBox(deepListExportLabel, deepListExport);
		deepListExportInput.setID(deepListExport);
		deepListExportInput.setValue(deepListExport);
		deepListExportInput.setChecked(false);
		// The text node is created inside the label after the checkbox, next to it.
		HtmlText deepListExportLabelText = new HtmlText(deepListExportLabel);
		deepListExportLabelText.setText(_deepListExportLabel);
		// The control is registered before the superclass header is built.
		addConfigControl(deepListExportLabel);
	
		return super.createHeader(createExpandCollapseControl, createGUIPersistencyControl, createIncludeSearchColumnsControl);
	}
}
