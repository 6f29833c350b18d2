/*
 * Expands and collapses a recursive schema node shown by a RecursionVisualizer. Expansion builds
 * the recursed subtree once, creates its visualizer, registers keys and key refs, and records an
 * undoable edit. Deletion records its own undoable edit first, then announces the removal,
 * notifies the children, drops the visualizers and removes the children.
 */
package com.brirelin.core.type;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.KeyRefException;
import com.brirelin.core.ui.RecursionVisualizer;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;

import java.util.List;

public class Recursion {
	
	public static Visualizer createRecursionVisualizer(RecursionVisualizer recursionVis, Visualizer parentVis) {
		AbstractCompositeType recursedType = (AbstractCompositeType) recursionVis.getModel();
		// The subtree is built at most once per type. A CloneNotSupportedException is ignored, and
		// a visualizer is still created.
		if (!recursedType.hasRecursionBeenBuilt()) {
			try {
				recursedType.completeRecursion();
			} catch (CloneNotSupportedException e) {
				// ignore
			}
		}
		Visualizer recursedVis = TypeVisualizerFactory.getInstance().createVisualizerFor(recursedType, 
			recursionVis.getContext(), false, parentVis);
		// Unwraps the factory result, and unwraps it again if that is itself a
		// RecursionVisualizer, so the caller gets the concrete implementation.
		recursedVis = recursedVis.getImplementation();
		if (recursedVis instanceof RecursionVisualizer) {
			recursedVis = recursedVis.getImplementation();
		}
		recursedType.getDOM().getKeyKeyRefManager().registerAllKeyAndKeyRefs(recursedType);
		recursedType.getDOM().getUndoManager().addRecursionEventUndoableEditWrapper(recursionVis, recursedType,
			(short) 2);
		return recursedVis;
	}
	
	public static void deleteRecursion(RecursionVisualizer recursionVis) {
		CompositeType recursedType = (CompositeType) recursionVis.getModel();
		recursedType.getDOM().getUndoManager().addRecursionEventUndoableEditWrapper(recursionVis, recursedType,
			(short) 1);
		recursedType.getDOM().fireDOMChanged(DOMChangeEvent.DOM_REMOVE_NODE(recursedType));
		try {
			((AbstractType) recursedType).notifyChildsForDeletion(recursedType, true);
		} catch (KeyRefException e) {
			// don't care
		}
		TypeVisualizerFactory.getInstance().removeVisualizerStructure(recursedType, false);
		List childs = recursedType.getComposites();
		// Walking from the last index down keeps the remaining indexes valid if each remove()
		// shrinks this same list. A failing child is logged and the loop goes on.
		for (int c = childs.size() - 1; c >= 0; c--) {
			try {
				((Type) childs.get(c)).remove();
			} catch (ListModificationException e) {
				LogRegistry.getInstance().printStackTrace(e);
			}
		}
	}

}
