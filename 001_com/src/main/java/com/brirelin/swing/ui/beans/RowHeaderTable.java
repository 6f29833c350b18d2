/*
 * Lets the user reorder table rows by dragging one row onto another. The table is both drag source
 * and drop target: the dragged row index travels as text, and on drop the model's list is asked to
 * move that entry. The model must be a FlipOrientationTableModel, because the drop handler casts
 * to it.
 */
package com.brirelin.swing.ui.beans;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.ui.FlipOrientationTableModel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.InvalidDnDOperationException;

import javax.swing.JTable;

/**
 * Table whose rows can be reordered by drag and drop.
 */
public class RowHeaderTable extends JTable implements DragSourceListener,
		DragGestureListener, DropTargetListener {
	
	public RowHeaderTable() {
		// Registers this table as a drop target and, for move gestures, as a drag source, so one
		// instance handles both ends of a drag.
		new DropTarget(this, this);
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, this);
	}
	
	public void dragDropEnd(DragSourceDropEvent dsde) {
	}

	public void dragEnter(DragSourceDragEvent dsde) {
		// Cursor feedback: the move cursor shows while over a drop target, and dragExit switches
		// to the no-drop cursor once the drag leaves it.
		dsde.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
	}

	public void dragEnter(DropTargetDragEvent dtde) {
	}

	public void dragExit(DragSourceEvent dse) {
		dse.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
	}

	public void dragExit(DropTargetEvent dte) {
	}

	public void dragGestureRecognized(DragGestureEvent dge) {
		// The row under the press point travels as its decimal string, e.g. pressing on row 3
		// sends "3", which drop() parses back.
		Transferable transferable = new StringSelection(String.valueOf(rowAtPoint(dge.getDragOrigin())));
		try {
			dge.startDrag(DragSource.DefaultMoveDrop, transferable, this);
		} catch (InvalidDnDOperationException idoe) {
			LogRegistry.getInstance().error(this.getClass(), idoe);
		}
	}

	public void dragOver(DragSourceDragEvent dsde) {
	}

	public void dragOver(DropTargetDragEvent dtde) {
	}

	public void drop(DropTargetDropEvent dtde) {
		int row = rowAtPoint(dtde.getLocation());
		// The drop is accepted before the data is read, as the drag and drop API expects. Any
		// failure to read or parse the index is logged and reported as dropComplete(false).
		dtde.acceptDrop(DnDConstants.ACTION_MOVE);
		Transferable t = dtde.getTransferable();
		Integer source = null;
		try {
			source = new Integer((String) t.getTransferData(DataFlavor.stringFlavor));
		} catch (Exception e) {
			LogRegistry.getInstance().error(this.getClass(), e);
		}
		dtde.dropComplete(source != null);
		// Dropping a row onto itself changes nothing. Otherwise, e.g. source 3 dropped on row 1
		// calls move(3, 1).
		if (source != null && source.intValue() != row) {
			((FlipOrientationTableModel)this.getModel()).getListType().move(source, row);
		}		
   }

	public void dropActionChanged(DragSourceDragEvent dsde) {
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {
	}
}
