package com.brirelin.core.dom;

import com.brirelin.core.type.Type;

/**
 * Counts the visible, editable, renderable simple fields in one pass over the Document;
 * getProgress turns the two counts into a percentage.
 */
public class FormProgressVisitor implements TypeTreeVisitor {

	/** number of visible, editable and renderable simple types */
	private int overall = 0;
	
	/** number of counted types with a value that have been changed */
	private int current = 0;
	
	public void visitStart(Document dom) {
	}

	public void visitEnd(Document dom) {
	}

	public void visitStart(Type aType) {
		if (aType.isRenderable()
			&& aType.getStyle().isVisibleAtRuntime()
			&& aType.getStyle().isEditableAtRuntime() 
			&& aType.isSimple()) {
			overall++;	
			if (aType.getValue() != null && aType.hasChanged()) {
				current++;
			}
		}
		
	}

	public void visitEnd(Type aType) {
	}

	public boolean doBreak(Type aType) {
		// skip the unselected alternatives of a choice
		return aType.getParent() != null && aType.getParent().isChoice()
				&& aType.getParent().getChoosenType() != aType;
	}
	
	public int getProgress(){
		// The cast truncates: 3 of 8 gives 37.5, returned as 37. With no counted fields, 100.0 / 0
		// is Infinity, Infinity * 0 is NaN, and the cast yields 0.
		return (int) (100.0 / overall * current);
	}
	
	public static int getProgress(Document dom){
		FormProgressVisitor fpv = new FormProgressVisitor();
		dom.visit(fpv);
		return fpv.getProgress();
	}
}
