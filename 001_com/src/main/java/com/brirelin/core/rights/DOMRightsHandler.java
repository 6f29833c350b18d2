/*
 * Applies access rights to the types of one Document by changing each type's own visible and
 * enabled flags, its StyleDefinition and every visualizer built for it. Each instance handle
 * method only delegates to a static doHandle method of the same name, so the rules can also be
 * applied without a handler instance. begin() switches XPath caching on for the document while
 * evalTypes lookups run, and done() switches it back off only if it was off before. done() also
 * applies fixed settings to each type held in the field lists, in a set order.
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
import java.util.Iterator;
import java.util.List;

public class DOMRightsHandler implements IRightsHandler {

	/**
	 * done() walks these lists in a set order: hidden, visible, read, read-write-not-null, then
	 * read-write. A type held in several of them ends with the settings of the last list that
	 * touches a given flag.
	 */
	ArrayList<Type> fieldsToHidden = new ArrayList<Type>();
	ArrayList<Type> fieldsToVisible = new ArrayList<Type>();

	ArrayList<Type> fieldsToRead = new ArrayList<Type>();
	ArrayList<Type> fieldsToWrite = new ArrayList<Type>();

	ArrayList<Type> fieldsToReadWriteNN = new ArrayList<Type>();
	ArrayList<Type> fieldsToReadWrite = new ArrayList<Type>();

	private Document _dom;
	/**
	 * Taken in the constructor and taken again in begin(); done() reads it to decide whether to
	 * switch XPath caching back off.
	 */
	boolean _wasCacheEnabled;

	public DOMRightsHandler(Document dom) {
		_dom = dom;
		// Recorded here too, so done() has a value to check even if begin() was never called.
		_wasCacheEnabled = dom.isXPathCached();
	}


	@Override
	public boolean  handleHidden(Type targetType)  {
		return doHandleHidden(targetType);
	}
	
	public static boolean doHandleHidden(Type targetType) {
		// Clears only the style's runtime visibility; the type's own visible flag and its
		// visualizers are left as they were.
		targetType.getStyle().setVisibleAtRuntime(false);
		return false;
	}


	@Override
	public List<Type>  evalTypes(String xpath)  {
		// The path is resolved from the document's root type, with whatever XPath caching setting
		// the document has at that moment.
		return TypePathExecuter.getInstance().processXPath(_dom.getRootType(), xpath, true, true);
	}


	@Override
	public boolean  handleVisible(Type targetType, boolean isTrue)  {
		 return doHandleVisible(targetType, isTrue);
	}
	public static boolean doHandleVisible(Type targetType, boolean isTrue) {
		// Sets the visible flag on both the style and the type, but leaves the runtime visibility
		// flag that doHandleHidden clears untouched.
		StyleDefinition tStyle=targetType.getStyle(); 

		tStyle.setVisible(isTrue);
		targetType.setVisible(isTrue);
		return false;
	}



	@Override
	public boolean handleReadOnly(Type targetType, boolean isTrue) {
		return doHandleReadOnly(targetType, isTrue);
	}
	public static boolean doHandleReadOnly(Type targetType, boolean isTrue) {
		StyleDefinition tStyle=targetType.getStyle();

		// Inverts the flag. For example, isTrue=true gives canRead=false: the type and style are
		// disabled and each visualizer becomes non-editable. isTrue=false makes everything
		// visible, enabled and editable.
		boolean canRead=!isTrue;

		// Visibility is only ever raised here, never lowered, so making a type read-only does not
		// hide it.
		if (canRead){
			tStyle.setVisible(canRead);
			targetType.setVisible(canRead);
			tStyle.setVisibleAtRuntime(canRead);
			tStyle.setEditableAtRuntime(canRead);
		}
		tStyle.setEnabled(canRead);
		targetType.setEnabled(canRead);

		// With no visualizers and canRead false, the style's runtime editable flag stays
		// unchanged, because the only other call that sets it is inside the canRead branch.
		List<Visualizer> all=TypeVisualizerFactory.getInstance().getAllVisualizers(targetType);
		for (Visualizer vis : all) {
			vis.setEditable(canRead);
			tStyle.setEditableAtRuntime(canRead);
			if (canRead){
				vis.setVisible(canRead);
			}
		}

		return true;
	}




	@Override
	public boolean handleRead(Type targetType) {
		return doHandleRead(targetType);
	}

	public static boolean doHandleRead(Type targetType) {

		// Disables only the type itself; its style and visualizers keep their current state.
		targetType.setEnabled(false);

		return true;
	}



	@Override
	public boolean handleReadWriteNotNull(Type targetType, boolean isTrue) {
		return doHandleReadWriteNotNull(targetType, isTrue);
	}
	public static boolean doHandleReadWriteNotNull(Type targetType, boolean isTrue) {
		StyleDefinition tStyle=targetType.getStyle(); 


		// Acts only on simple types whose value is non-null. Complex types and null values are
		// left unchanged, yet the method still returns true. For example, isTrue=false with a
		// value set hides and disables the field.
		if (targetType.isSimple() && ((SimpleType)targetType).getValue()!=null){
			tStyle.setVisible(isTrue);
			targetType.setVisible(isTrue);
			tStyle.setVisibleAtRuntime(isTrue);
			tStyle.setEditableAtRuntime(isTrue);
			tStyle.setEnabled(isTrue);
			targetType.setEnabled(isTrue);

			List<Visualizer> all=TypeVisualizerFactory.getInstance().getAllVisualizers(targetType);
			for (Visualizer vis : all) {
				vis.setEditable(isTrue);
				vis.setVisible(isTrue);
			}         
		}

		return true;
	}


	@Override
	public boolean handleReadWrite(Type targetType) {
		return doHandleReadWrite(targetType);
	}

	public static boolean doHandleReadWrite(Type targetType) {
		StyleDefinition tStyle=targetType.getStyle(); 


		// Unconditionally makes the type visible, enabled and editable, both on the type and its
		// style and on each visualizer below.
		tStyle.setVisible(true);
		targetType.setVisible(true);
		tStyle.setEnabled(true);
		targetType.setEnabled(true);
		tStyle.setVisibleAtRuntime(true);
		tStyle.setEditableAtRuntime(true);

		List<Visualizer> all=TypeVisualizerFactory.getInstance().getAllVisualizers(targetType);
		for (Visualizer vis : all) {
			vis.setEditable(true);
			vis.setVisible(true);
		}

		return true;
	}


	@Override
	public boolean handleSerialize(Type targetType, boolean isTrue) {
		return doHandleSerialize(targetType, isTrue);
	}
	
	public static boolean doHandleSerialize(Type targetType, boolean isTrue) {
		// Only the type's own serializable flag changes; style and visualizers are not touched.
		targetType.setSerializable(isTrue);
		return true;
	}

	@Override
	public boolean handlePrintable(Type targetType, boolean isTrue) {
		return doHandlePrintable(targetType, isTrue);
	}
	public static boolean doHandlePrintable(Type targetType, boolean isTrue) {
		StyleDefinition tStyle=targetType.getStyle(); 
		// Printable is kept on the style only, not on the type.
		tStyle.setPrintable(isTrue);
		return true;
	}
	@Override
	public boolean handleApplicationRequired(Type targetType, boolean isTrue) {
		return doHandleApplicationRequired(targetType, isTrue);
	}
	public static boolean doHandleApplicationRequired(Type targetType, boolean isTrue) {
		StyleDefinition tStyle=targetType.getStyle(); 
		tStyle.setApplicationRequired(isTrue);
		return true;
	}

	/* (non-Javadoc)
	 * @see com.brirelin.core.rights.IRightsHandler#begin()
	 */
	@Override
	public void begin() {
		// The current setting is captured again here, so a handler reused across several passes
		// restores the right state each time.
		_wasCacheEnabled = _dom.isXPathCached();
		_dom.setXPathCached(true);
	}

	/* (non-Javadoc)
	 * @see com.brirelin.core.rights.IRightsHandler#done()
	 */
	@Override
	public void done() {
		// The finally block restores the caching state even if applying one of the lists throws.
		try {
			Iterator<Type> iterator;

			iterator=fieldsToHidden.iterator();
			while(iterator.hasNext()) {
				Type hiddenType=iterator.next();
				hiddenType.getStyle().setVisibleAtRuntime(false);
			}


			iterator=fieldsToVisible.iterator();
			while(iterator.hasNext()) {
				Type visType=iterator.next();
				visType.getStyle().setVisible(true);
				visType.setVisible(true);
			}

			iterator=fieldsToRead.iterator();
			while(iterator.hasNext()) {
				Type readType=iterator.next();
				readType.setEnabled(false);
			}

			iterator=fieldsToReadWriteNN.iterator();
			while(iterator.hasNext()) {
				Type readType=iterator.next();

				// Same null-value guard as doHandleReadWriteNotNull, but every flag is always set
				// to true here.
				if (readType.isSimple() && ((SimpleType)readType).getValue()!=null){
					readType.getStyle().setVisible(true);
					readType.setVisible(true);
					readType.getStyle().setVisibleAtRuntime(true);
					readType.getStyle().setEditableAtRuntime(true);
					readType.getStyle().setEnabled(true);
					readType.setEnabled(true);

					List<Visualizer> all=TypeVisualizerFactory.getInstance().getAllVisualizers(readType);
					for (Visualizer vis : all) {
						vis.setEditable(true);
						vis.setVisible(true);
					}         
				}
			}  

			iterator=fieldsToReadWrite.iterator();
			while(iterator.hasNext()) {
				Type readType=iterator.next();
				readType.getStyle().setVisible(true);
				readType.setVisible(true);
				readType.getStyle().setEnabled(true);
				readType.setEnabled(true);
				readType.getStyle().setVisibleAtRuntime(true);
				readType.getStyle().setEditableAtRuntime(true);

				List<Visualizer> all=TypeVisualizerFactory.getInstance().getAllVisualizers(readType);
				for (Visualizer vis : all) {
					vis.setEditable(true);
					vis.setVisible(true);
				}
			} 
		}finally{
			// If caching was already on before begin(), it is left on.
			if (_wasCacheEnabled==false){
				_dom.setXPathCached(false);
			}
		}

	}    


}
