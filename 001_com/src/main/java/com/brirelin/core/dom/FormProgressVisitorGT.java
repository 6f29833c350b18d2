/*
 * Computes a form's completion percentage. The static entry point builds a tree of the selected
 * visible structure under a start type and walks it with a new visitor. During the walk,
 * visitStart counts qualifying simple fields, and separately the changed ones that have a value.
 * getProgress then turns the two counters into a percentage.
 */
package com.brirelin.core.dom;

import com.brirelin.core.type.Type;
import com.brirelin.core.util.tree.GenericTreeNode;
import com.brirelin.core.util.tree.GenericTreeVisitor;

public class FormProgressVisitorGT implements GenericTreeVisitor <Type, Type>{

	/** number of visible, editable and renderable simple types */
	private int overall = 0;
	
	/** number of counted types with a value that have been changed */
	private int current = 0;
	
	public void visitStart(GenericTreeNode<Type, Type> aNode) {
		Type aType = aNode.getData();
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

	public void visitEnd(GenericTreeNode<Type, Type> aNode) {
	}

	public boolean doBreak(GenericTreeNode<Type, Type> aNode) {
	    Type aType = aNode.getData();
		// skip the unselected alternatives of a choice
		return aType.getParent() != null && aType.getParent().isChoice()
				&& aType.getParent().getChoosenType() != aType;
	}
	
	public int getProgress(){
		// Truncates toward zero: 3 of 8 gives 12.5 * 3 = 37.5 and returns 37. With no counted
		// fields, 100.0 / 0 * 0 is NaN, which the cast turns into 0.
		return (int) (100.0 / overall * current);
	}
	
	public static int getProgress(Type startType){
		GenericTreeNode<Type,Type> rootNode = new GenericTreeNode<Type, Type>(startType);
        GenericTreeNode<Type,Type> visTree = DOMHelper.getAllSelectedVisStructureChilds(rootNode, false, null, true, null);
		FormProgressVisitorGT fpv = new FormProgressVisitorGT();
		visTree.visit(fpv);
		return fpv.getProgress();
	}
}
