/*
 * Date-only variant: it builds its parent with showTime false, so no time field, label or time
 * attribute is created. Sizing uses a fixed maxlength, and edits are written to the model
 * unchanged.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.dom.EventSource;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.TextTools;

public class SimpleTypeDateView extends SimpleTypeDateTimeView {

	public SimpleTypeDateView(final SimpleType type) {
		super(type,false);
	}
	
	@Override
	protected void applySize(Visualizer.RenderedContext rCTX, Visualizer.RenderedComponentType compType) {
		final float componentSize=getStyle().getComponentSize();
		if (componentSize == -1) {
			getInputHolder().setStyleAttribute("width","100%");			
		} else {
			getComponentHolder().setStyleAttribute("width", null);
			getInputHolder().setStyleAttribute("width", null);
			// The maxlength is fixed at 10 characters rather than taken from the date pattern.
			_dateField.setAttribute("maxlength", String.valueOf(10));		
			_dateField.setStyleAttribute("width", TextTools.calculateTextLengthInEM((int)componentSize,14));
		}
	}

	@Override
	public String getRenderedViewID() {
		return super.getRenderedViewID();
	}
	
	
	@Override
	public boolean setModelValue(final String value, final EventSource evtSrc) {
		if (getModel().isSimple()) {
			// With no time half, nothing needs merging, so the raw value goes straight to the
			// model.
			getSimpleModel().setValue(evtSrc, value, false, true, null, getContext());
			return true;
		}
		return false;
	}	
	
	@Override
	public boolean isUsingLabelTag() {
		// Unlike the parent, this view reports that it uses a label tag.
		return true;
	}
	

}
