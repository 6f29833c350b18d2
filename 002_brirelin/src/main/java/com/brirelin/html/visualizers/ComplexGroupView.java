/*
 * Visualizer for one complex group. It relies on the composite base for building, adding its own
 * default style class after the base build. The label, error, color, size and required hooks are
 * empty overrides, so calls to them change nothing here. getVisualizerCSS returns a fixed "complex
 * group".
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.type.ComplexGroup;

import java.awt.Color;

public class ComplexGroupView extends AbstractCompositeView {
	public ComplexGroupView(ComplexGroup complexGroup) {
		setModel(complexGroup);
	}

	@Override
	public void release() {
		super.release();
	}

	protected void defaultBuild() {
		super.defaultBuild();
		
		applyDefaultStyleClass("jax-complex-group-visualizer");
	}

	@Override
	public boolean isUsingLabelTag() {
		return false;
	}
	
	@Override
	public void showLabel(boolean showStyle) {
	}

	@Override
	public void removeLabel() {
	}

	@Override
	public void markError() {
	}

	@Override
	public void resetError() {
	}
	
	@Override
	public void setLabelColor(Color color) {
	}

	@Override
	public void setSize(String size) {
	}

	@Override
	public void setRequired(boolean required) {
	}
	
	
	/**
	* @return the CSS class names describing this visualizer.
	*/
	@Override
	public String getVisualizerCSS()
	{
		return "complex group";
	}
}
