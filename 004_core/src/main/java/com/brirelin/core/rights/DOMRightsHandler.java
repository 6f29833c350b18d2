/*
 * Applies access rights to nodes of a document's type tree by changing style flags, type flags and
 * the visualizers that render each type. Each right has a static doHandle method that does the
 * work and an instance handle method that forwards to it, so other code can apply a right without
 * a handler. evalTypes resolves an XPath against the document root to choose targets. begin
 * switches XPath caching on for a run, and done applies the queued lists and restores caching, so
 * a run is begin, then evaluations and handler calls, then done.
 */
package com.brirelin.core.rights;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.xui.StyleDefinition;

import java.util.ArrayList;
import java.util.List;

public class DOMRightsHandler implements IRightsHandler {

	/**
	 * Queues of types that done() updates in bulk; each list's loop has the same effect as the
	 * matching doHandle method called with true.
	 */
	ArrayList<Type> fieldsToHidden = new ArrayList<Type>();
	ArrayList<Type> fieldsToVisible = new ArrayList<Type>();
	ArrayList<Type> fieldsToRead = new ArrayList<Type>();
	ArrayList<Type> fieldsToWrite = new ArrayList<Type>();
	ArrayList<Type> fieldsToReadWriteNN = new ArrayList<Type>();
	ArrayList<Type> fieldsToReadWrite = new ArrayList<Type>();

	private Document _dom;

	/**
	 * Caching state from before begin() forced caching on; the constructor records it and begin()
	 * records it again. done() switches caching off only when this is false, so a document that
	 * was already caching stays caching.
	 */
	boolean _wasCacheEnabled;

	public DOMRightsHandler(Document dom) {
		this._dom = dom;
		this._wasCacheEnabled = dom.isXPathCached();
	}

	public boolean handleHidden(Type targetType) {
		return doHandleHidden(targetType);
	}

	/**
	 * Only runtime visibility on the style is cleared; the type's own visible flag and its
	 * visualizers are untouched. Returns false, as doHandleVisible does, while the other handlers
	 * return true; RightsHandler ignores these results.
	 */
	public static boolean doHandleHidden(Type targetType) {
		targetType.getStyle().setVisibleAtRuntime(false);
		return false;
	}

	public List<Type> evalTypes(String xpath) {
		return TypePathExecuter.getInstance().processXPath(_dom.getRootType(),
				xpath, true, true);
	}

	public boolean handleVisible(Type targetType, boolean isTrue) {
		return doHandleVisible(targetType, isTrue);
	}

	/**
	 * Sets the style and type flags together so they agree, but leaves runtime visibility and the
	 * visualizers alone.
	 */
	public static boolean doHandleVisible(Type targetType, boolean isTrue) {
		StyleDefinition tStyle = targetType.getStyle();
		tStyle.setVisible(isTrue);
		targetType.setVisible(isTrue);
		return false;
	}

	public boolean handleReadOnly(Type targetType, boolean isTrue) {
		return doHandleReadOnly(targetType, isTrue);
	}

	/**
	 * isTrue means read only, so canRead is its inverse: true gives canRead false, which disables
	 * the style and the type and makes each visualizer non-editable. When edit is granted,
	 * editable-at-runtime is set before the loop. When it is revoked, that flag is only set inside
	 * the loop, so a type with no visualizers keeps its previous runtime editability.
	 */
	public static boolean doHandleReadOnly(Type targetType, boolean isTrue) {
		StyleDefinition tStyle = targetType.getStyle();
		boolean canRead = !(isTrue);
		if (canRead) {
			tStyle.setEditableAtRuntime(canRead);
		}
		tStyle.setEnabled(canRead);
		targetType.setEnabled(canRead);

		List<Visualizer> all = TypeVisualizerFactory.getInstance()
				.getAllVisualizers(targetType);
		for (Visualizer vis : all) {
			vis.setEditable(canRead);
			tStyle.setEditableAtRuntime(canRead);
		}
		return true;
	}

	public boolean handleRead(Type targetType) {
		return doHandleRead(targetType);
	}

	/**
	 * Read access is expressed only by disabling the type; the style and visualizers keep their
	 * state.
	 */
	public static boolean doHandleRead(Type targetType) {
		targetType.setEnabled(false);
		return true;
	}

	public boolean handleReadWriteNotNull(Type targetType, boolean isTrue) {
		return doHandleReadWriteNotNull(targetType, isTrue);
	}

	public static boolean doHandleReadWriteNotNull(Type targetType,
			boolean isTrue) {
		StyleDefinition tStyle = targetType.getStyle();

		// Only simple types holding a non-null value change; complex types and empty values are
		// left as they are, yet true is still returned. The cast relies on the isSimple check.
		if (targetType.isSimple()) {
			if (((SimpleType) targetType).getValue() != null) {
				// Every flag follows isTrue, so false hides and disables the field at the style,
				// type and visualizer level together.
				tStyle.setVisible(isTrue);
				targetType.setVisible(isTrue);
				tStyle.setVisibleAtRuntime(isTrue);
				tStyle.setEditableAtRuntime(isTrue);
				tStyle.setEnabled(isTrue);
				targetType.setEnabled(isTrue);

				List<Visualizer> all = TypeVisualizerFactory.getInstance()
						.getAllVisualizers(targetType);
				for (Visualizer vis : all) {
					vis.setEditable(isTrue);
					vis.setVisible(isTrue);
				}

			}
		}
		return true;
	}

	public boolean handleReadWrite(Type targetType) {
		return doHandleReadWrite(targetType);
	}

	/**
	 * Grants full access at all three levels with no value check, unlike
	 * doHandleReadWriteNotNull(true).
	 */
	public static boolean doHandleReadWrite(Type targetType) {
		StyleDefinition tStyle = targetType.getStyle();
		tStyle.setVisible(true);
		targetType.setVisible(true);

		tStyle.setEnabled(true);
		targetType.setEnabled(true);

		tStyle.setVisibleAtRuntime(true);
		tStyle.setEditableAtRuntime(true);

		List<Visualizer> all = TypeVisualizerFactory.getInstance()
				.getAllVisualizers(targetType);
		for (Visualizer vis : all) {
			vis.setEditable(true);
			vis.setVisible(true);
		}

		return true;
	}

	public boolean handleSerialize(Type targetType, boolean isTrue) {
		return doHandleSerialize(targetType, isTrue);
	}

	public static boolean doHandleSerialize(Type targetType, boolean isTrue) {
		targetType.setSerializable(isTrue);
		return true;
	}

	public boolean handlePrintable(Type targetType, boolean isTrue) {
		return doHandlePrintable(targetType, isTrue);
	}

	public static boolean doHandlePrintable(Type targetType, boolean isTrue) {
		StyleDefinition tStyle = targetType.getStyle();
		tStyle.setPrintable(isTrue);
		return true;
	}

	public boolean handleApplicationRequired(Type targetType, boolean isTrue) {
		return doHandleApplicationRequired(targetType, isTrue);
	}

	public static boolean doHandleApplicationRequired(Type targetType,
			boolean isTrue) {
		// For simple-content types the parent is marked first, recursively. Each ancestor up the
		// chain is flagged while it is simple content, and recursion stops at a node that is not
		// simple content or has no parent.
		if (targetType.isSimpleContent() && targetType.getParent() != null) {
			doHandleApplicationRequired(targetType.getParent(), isTrue);
		}
		StyleDefinition tStyle = targetType.getStyle();
		tStyle.setApplicationRequired(isTrue);
		return true;
	}

	/**
	 * Records the current caching state, then enables caching so the repeated evalTypes calls of
	 * one run can reuse results.
	 */
	public void begin() {
		_wasCacheEnabled = _dom.isXPathCached();
		_dom.setXPathCached(true);
	}

	@SuppressWarnings("deprecation")
	public void done() {
		try {

			for (Type hiddenType : fieldsToHidden) {
				hiddenType.getStyle().setVisibleAtRuntime(false);
			}
			for (Type visType : fieldsToVisible) {
				visType.getStyle().setVisible(true);
				visType.setVisible(true);
			}
			for (Type readType : fieldsToRead) {
				readType.setEnabled(false);
			}
			for (Type readType : fieldsToReadWriteNN) {
				if (readType.isSimple()) {
					if (((SimpleType) readType).getValue() != null) {
						readType.getStyle().setVisible(true);
						readType.setVisible(true);
						readType.getStyle().setVisibleAtRuntime(true);
						readType.getStyle().setEditableAtRuntime(true);
						readType.getStyle().setEnabled(true);
						readType.setEnabled(true);
						List<Visualizer> all = TypeVisualizerFactory
								.getInstance().getAllVisualizers(readType);
						for (Visualizer vis : all) {
							vis.setEditable(true);
							vis.setVisible(true);
						}
					}
				}
			}
			for (Type readType : fieldsToReadWrite) {
				readType.getStyle().setVisible(true);
				readType.setVisible(true);
				readType.getStyle().setEnabled(true);
				readType.setEnabled(true);

				readType.getStyle().setVisibleAtRuntime(true);
				readType.getStyle().setEditableAtRuntime(true);

				List<Visualizer> all = TypeVisualizerFactory.getInstance()
						.getAllVisualizers(readType);
				for (Visualizer vis : all) {
					vis.setEditable(true);
					vis.setVisible(true);
				}
			}
		} finally {
			// Runs even if applying a queued right throws. Caching is only switched off here,
			// never on, which leaves the state as it was before begin().
			if (!_wasCacheEnabled) {
				_dom.setXPathCached(false);
			}
		}
	}

}
