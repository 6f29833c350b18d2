/*
 * Serves as an expression function that renders a form preview as HTML for a type, or for each
 * type in a list. run takes zero to two arguments, uses the popped Type or else the communicator's
 * root type, and pushes the serialized preview in execute mode; outside execute mode it pushes the
 * string "done". The static evalXSD pair walks the selected, runtime-visible structure under a
 * type and collects name/value entries. evalWiz and evalWizard collect similar entries over every
 * DOM type, using visualizer HTML for plugin types. In both collections, group entries carry an
 * "isGroup" user object.
 */
package com.brirelin.html.core.jep;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.jep.SuperTypeNode;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.IntroSpectionHelper;
import com.brirelin.core.util.KeyValue;
import com.brirelin.core.util.KeyValueExtended;
import com.brirelin.core.util.tree.GenericTreeNode;
import com.brirelin.html.preview.HTMLPreviewBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;

public class GetFormPreview extends SuperTypeNode {
	
	public GetFormPreview() {
		// -1 lets callers pass a varying number of arguments; run switches on
		// curNumberOfParameters, the count actually passed.
		numberOfParameters = -1;
	}

	public void run(MathEvaluator.MathCommunicator communicator, @SuppressWarnings("rawtypes") Stack stack) throws ParseException {
		checkStack(stack);
	
		Object mode = null;
		switch (curNumberOfParameters) {
			
    	// Case 2 falls through into case 1: the second argument is on top of the stack, so it is
    	// popped before the Type argument below it.
    	case 2:
    		mode = stack.pop();
    	case 1:
    		Object param = stack.pop();
    		// The root type is the fallback whenever the popped argument is not a Type.
    		Type baseType = communicator.getRootType();
    		if (communicator.isExecute()) {
    			if (param instanceof Type)
    				baseType = (Type) param;
    			stack.push(eval(baseType));
    		} else {
    			stack.push("done");
    		}
			break;
    	
    // With no arguments, or with any count other than 1 or 2, the root type itself is previewed.
    default:
		if (communicator.isExecute()) {
			stack.push(eval(communicator.getRootType(), true));
		} else {
			stack.push("done");
		}
	}
}

/**
 * A single Type yields one HTML string, and a List of Types yields a list of strings in the same
 * order; any other value yields null.
 */
private Object eval(Object baseType) {
	Object result = null;
	if (baseType instanceof Type)
		result = HTMLPreviewBuilder.serializePreviewHTML((Type) baseType);
	else if (baseType instanceof List) {
		List resultL = new ArrayList();
		@SuppressWarnings("unchecked")
		List<Type> baseTypes = (List<Type>) baseType;
		for (int b = 0; b < baseTypes.size(); b++) {
			resultL.add(HTMLPreviewBuilder.serializePreviewHTML(baseTypes.get(b)));	
		}
		result = resultL;
	}
	return result;
}

/**
 * Used on the no-argument path; a null baseType fails both instanceof tests and yields null.
 */
private Object eval(Type baseType, boolean includingStartType) {
	Object result = null;
	if (baseType instanceof Type) {
		result = HTMLPreviewBuilder.serializePreviewHTML(baseType);
	}
	else if (baseType instanceof List) {
		List resultL = new ArrayList();
		@SuppressWarnings("unchecked")
		List<Type> baseTypes = (List<Type>) baseType;
		for (int b = 0; b < baseTypes.size(); b++) {
			resultL.add(HTMLPreviewBuilder.serializePreviewHTML(baseTypes.get(b)));	
		}
		result = resultL;
	}
	return result;
}
	
	/**
	 * Wraps baseType in a tree node, expands it to its selected visual-structure children, and
	 * passes each child that is both visible at runtime and serializable to the two-argument
	 * evalXSD. Entries appear in the order getAllChildren returns them.
	 */
	public static Object evalXSD(Type baseType, boolean includingStartType) {
		@SuppressWarnings("unchecked")
		GenericTreeNode<Type, Type> rootNode = new GenericTreeNode(baseType, null);
		rootNode = DOMHelper.getAllSelectedVisStructureChilds(rootNode, true, null, false, null);
		List<GenericTreeNode<Type, Type>> childs = rootNode.getAllChildren();
		List<KeyValue<String,String>> childsInfo = new ArrayList<KeyValue<String, String>>(childs.size());
		for (int c = 0; c < childs.size(); c++) {
			GenericTreeNode<Type, Type> achildNode = childs.get(c);
			Type achild = achildNode.getData();
			if (achild.getStyle().isVisibleAtRuntime()) {
				if (achild.isSerializable())
				evalXSD(childsInfo, achildNode);
			}
		}
	return childsInfo;
	
	}
	
	

	@SuppressWarnings("unused")
	private Object evalWiz(Type baseType, boolean includingStartType) {
		List<Type> childs = baseType.getDOM().getTypes("//*");
		List<KeyValue<String,String>> childsInfo = new ArrayList<KeyValue<String, String>>(childs.size());
		for (int c = 0; c < childs.size(); c++) {
			Type achild = childs.get(c);
			evalWizard(childsInfo, achild);
		} 
	return childsInfo;
	}

	private void evalWizard(List<KeyValue<String,String>> childsInfo, Type achild) {
		System.out.println(achild.getXPathLocation());
		// Types that have a "config" parent, and attributes, contribute nothing.
		if((achild.getParent("config") != null) || achild.isAttribute())
			return;

		if(achild != null){

			if (achild.getStyle().getPluginBean() != null){
				Visualizer vis = TypeVisualizerFactory.getInstance().getVisualizer(achild, achild.getViewContextType());
				if(vis != null){
					// callFunktion invokes getHTMLComponent by name on the visualizer; the string
					// form of the result becomes the entry's value, keyed by the visual name.
					KeyValue<String,String> kvE = new KeyValue<String, String>(achild.getVisualName(),IntroSpectionHelper.callFunktion(vis, "getHTMLComponent").toString());
					childsInfo.add(kvE);
				}
			}

			else if(achild.getName().equals("value")){ 

				Type choosen = achild.getChoosenType();
				// A chosen "list" is unwrapped one more level, so the entry describes the list's
				// chosen item rather than the list itself.
				if(choosen.getName().equals("list")) {
					choosen = choosen.getChoosenType();
				}
				achild = choosen;
				if(achild.isSimple()){
					String aValue = achild.getValue();
					if (aValue != null) {
						KeyValue<String,String> kvE = new KeyValue<String, String>(achild.getVisualName(),aValue != null ? aValue:achild.getXPathLocation());
						childsInfo.add(kvE);
					}
				}
				else if(achild.isComposite()){
					// Composite values become group markers with the value "isComp", added through
					// the raw List cast.
					KeyValueExtended<String,String,String,String> kvE = new KeyValueExtended<String, String, String, String>(achild.getVisualName(),"isComp");
					kvE.putUserObj("isGroup", "true");
					((List) childsInfo).add(kvE);
				}
				else if(achild.isList()){
					if (((ListType)achild).size() > 0) {
						Visualizer vis = TypeVisualizerFactory.getInstance().getVisualizer(achild, achild.getViewContextType());
						if(vis != null){
							KeyValue<String,String> kvE = new KeyValue<String, String>(achild.getVisualName(),IntroSpectionHelper.callFunktion(vis, "getHTMLComponent").toString());
							childsInfo.add(kvE);
						}
					}
				}	
			}
		}
	}
	/**
	 * Simple types are added only when non-empty, with their value. Composite types add a group
	 * marker with an empty value unless hasEmptyContent reports them empty. Lists add an entry
	 * only when they hold at least one item. Any other kind adds nothing.
	 */
	public static void evalXSD(List<KeyValue<String,String>> childsInfo, GenericTreeNode<Type, Type> achildNode) {
		Type achild = achildNode.getData();
		if(achild.isSimple()){
			if(!achild.isEmpty()){
				KeyValue<String,String> kvE = new KeyValue<String, String>(achild.getVisualName(),achild.getValue());
				childsInfo.add(kvE);
			}
		}
		else if(achild.isComposite()){
			if(!((AbstractType) achild).hasEmptyContent(true, true, true, true)){
				KeyValueExtended<String,String,String,String> kvE = new KeyValueExtended<String, String, String, String>(achild.getVisualName(),"");
				kvE.putUserObj("isGroup", "true");
				((List) childsInfo).add(kvE);
			}
			
		}
		else if(achild.isList()){
			if (((ListType)achild).size() > 0) {
				// Unlike the composite case, a list entry carries no isGroup marker.
				childsInfo.add(new KeyValueExtended(achild.getVisualName(),""));
			}
		}
	}
}
