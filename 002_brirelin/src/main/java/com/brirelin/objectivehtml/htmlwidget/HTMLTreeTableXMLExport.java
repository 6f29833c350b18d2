/*
 * Adds a label-depth text box to the header of a tree table. createHeader builds a form-group div
 * holding a two-character input, pre-filled with the depth given to the constructor, and its
 * label. It registers that div with addConfigControl and then hands off to the superclass header.
 * The constructors differ only in whether linkLabelsToFields is passed on.
 */
package com.brirelin.objectivehtml.htmlwidget;

public class HTMLTreeTableXMLExport extends HTMLTreeTable
{
	private String _id = null;
	private String _labelDepthLabel = null;
	/**
	 * Starts at -1, but both constructors overwrite it with the caller's value.
	 */
	private int _labelDepth = -1;
	
	public HTMLTreeTableXMLExport(HtmlContainerWidget rootContainer, String brireLinThemeId, String expandAllButtonName, String collapseAllButtonName, String labelDepthLabel, int labelDepth, boolean displayNodeLabels)
	{
		super(rootContainer, brireLinThemeId, expandAllButtonName, collapseAllButtonName, displayNodeLabels);
		_id = brireLinThemeId;
		_labelDepthLabel = labelDepthLabel;
		_labelDepth = labelDepth;		
	}

	public HTMLTreeTableXMLExport(HtmlContainerWidget rootContainer, String brireLinThemeId, String expandAllButtonName, String collapseAllButtonName, String labelDepthLabel, int labelDepth, boolean displayNodeLabels, boolean linkLabelsToFields)
	{
		super(rootContainer, brireLinThemeId, expandAllButtonName, collapseAllButtonName, displayNodeLabels, linkLabelsToFields);
		_id = brireLinThemeId;
		_labelDepthLabel = labelDepthLabel;
		_labelDepth = labelDepth;
	}

	protected HtmlDiv createHeader(boolean createExpandCollapseControl, boolean createGUIPersistencyControl, boolean createIncludeSearchColumnsControl)
	{
		HtmlDiv labelDepthControl = new HtmlDiv();
		labelDepthControl.setClassAttribute("form-group");
		String labelDepth = "input_LABEL_DEPTH";
		HtmlTextBox labelDepthInput = new HtmlTextBox(labelDepthControl, labelDepth);
		labelDepthInput.setClassAttribute("jax-inputfield");
		labelDepthInput.setID(labelDepth);
		// The depth is shown as decimal text, so 3 becomes "3".
		labelDepthInput.setValue(String.valueOf(_labelDepth));
		labelDepthInput.setSize("2");
		// Size and maxlength of 2 allow values up to 99, or "-1".
		labelDepthInput.setMaxLength("2");
		HtmlLabel labelDepthLabel = new HtmlLabel(labelDepthControl);
		labelDepthLabel.setText(_labelDepthLabel);
		addConfigControl(labelDepthControl);
		
		return super.createHeader(createExpandCollapseControl, createGUIPersistencyControl, createIncludeSearchColumnsControl);
	}
}
