/*
 * Supplies form-definition-specific rules through the ValidationModifier callbacks. It skips
 * "config" types and defines emptiness for groups and elements by whether any chosen value holds
 * content. It decides mandatoriness by walking up the parent chain and finds the nearest named
 * list, group or page ancestor to re-evaluate after a change.
 */
package com.brirelin.core.dom;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.tree.GenericTreeNode;

import java.util.List;
import java.util.Vector;

/*
 * validation specials for formdef
 */
public class FormDefValidationModifier implements ValidationModifier {

	@Override
	public boolean validate(Type type) {
		// Only "config" types are excluded from validation.
		if(type.getName().equals("config"))
			return false;
		else
			return true;
	}

	@Override
	public boolean implementsHasEmptyContent(Type type) {
		// Only "group" and "element" types use this class's hasEmptyContent; all others get false.
		if(!type.getName().equals("group") && !type.getName().equals("element"))
			return false;
		else
			return true;
	}

	@Override
	public boolean hasEmptyContent(Type type, boolean checkSerializeDefaults,
			boolean checkDefaultValue, boolean checkPlainValue,
			boolean checkEmpty, boolean internal, boolean checkSerializeFlag) {

		/*
		 * USE CASES
		 * groups:				is not empty, if there is at least one
		 * 						element with a value
		 * elements:			is not empty, if the value is set
		 */
		List<Type> elements = null;
		if(type.getName().equals("group")) {
			// A group's values sit under its "element" child, and each direct child of that is
			// checked as one element.
			elements = type.getDirectChild("element").getDirectChildren();
		} else if(type.getName().equals("element")) {
			elements = new Vector<Type>();
			elements.add(type);
		}

		if(elements != null && elements.size() > 0) {
			for (Type el : elements) {
				Type valChooser = el.getDirectChild("value").getChoosenType();
				if(valChooser != null) {
					// For a "simple" value any non-null text() counts as content, even an empty
					// string; other chosen types use their own emptiness check.
					if(valChooser.getName().equals("simple")) {
						String value = valChooser.getDirectChildValue("text()");
						if(value != null) {
							// One element with content makes the whole group non-empty.
							return false;
						}
					} else {
						if(!((AbstractType)valChooser).hasEmptyContent(checkSerializeDefaults, checkDefaultValue, checkPlainValue, checkEmpty, internal, checkSerializeFlag)) {
							return false;
						}
					}
				}
			}
		}
		// Also reached for types that are neither group nor element, or when no value was chosen.
		return true;
	}

	@Override
	public boolean implementsIsMandatoryAxis(Type type) {
		if(type.getParent("group") != null) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isMandatoryAxis(Type type, boolean checkForEmptyContent) {
		if(!type.isRequired())
			return false;

		if(type.getSchemaElement().hasUnnamedOptionalParent())
			return false;

		// Emptiness checks are switched off during binding, and the recursive call receives the
		// switched-off flag.
		if(checkForEmptyContent && type.getDOM() != null && type.getDOM().isBinding()) {
			LogRegistry.getInstance().error(this.getClass(), "can't do this here because we are binding!");
			checkForEmptyContent = false;
		}

		Type pT = type.getParent();
		if(pT != null) {
			// A type is mandatory only if its parent is mandatory, or the parent is a non-empty
			// composite and emptiness is checked. Example: a required field in an optional group
			// with one filled element yields a non-empty group, so the field is mandatory.
			boolean parentMandatory = isMandatoryAxis(pT, checkForEmptyContent);
			if(!parentMandatory) {
				if(pT.isComposite()) {
					if(checkForEmptyContent) {

						if(implementsHasEmptyContent(pT)) {
							if(hasEmptyContent(pT, true, true, false, true, true, false)) {
								return false;
							} else {
								return true;
							}
						}

						if(((AbstractType) pT).hasEmptyContent(true, true, false, true, true, false))
							return false;
						else
							return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public GenericTreeNode<Type, Type> evalDynamicAppRequiredBaseNode(GenericTreeNode<Type, Type> baseNode, GenericTreeNode<Type, Type> changedNode) {
		GenericTreeNode<Type, Type> parentNode = changedNode, prevNode = changedNode;
		// If no matching ancestor exists, the given baseNode is returned unchanged.
		while((parentNode = parentNode.getParent()) != null) {
			if(parentNode.getData() != null && !parentNode.getData().isAnonymous() && (parentNode.getData().isList() || parentNode.getData().getName().equals("group") || parentNode.getData().getName().equals("page"))) {
				baseNode = parentNode;
				break;
			}
			prevNode = parentNode;
		}
		return baseNode;
	}

	@Override
	public boolean showError(com.brirelin.core.error.Error error) {
		return true;
	}

	/*
	 * sets the required flag on the target and on its parent
	 */
	@Override
	public void setRequired(AbstractType target, boolean isRequired) {
		target.setRequired(isRequired);
		// Only the direct parent is updated, not further ancestors.
		if(target.getParent() != null) {
			((AbstractType)target.getParent()).setRequired(isRequired);
		}
	}
}
