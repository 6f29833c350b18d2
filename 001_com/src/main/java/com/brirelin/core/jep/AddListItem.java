/*
 * Script function that adds items to list types and returns what it created. The base type is the
 * first communicator target type or, if there is none, the root type. With one argument or none it
 * adds a single item; with two it adds one item per value, a counted number of items, or one item
 * found by xpath. Nothing changes unless communicator.isExecute() is true; otherwise the result
 * stays NULL._null or an empty ArrayResult.
 */
package com.brirelin.core.jep;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class AddListItem extends SuperTypeNode {

	private Type addListItem(ListType currentListType, Type listItemType) {

		// indexOf gives -1 when listItemType is not an element of the list, and that -1 is passed
		// on unchanged.
		int index = currentListType.getList().indexOf(listItemType);

		return addListItem(currentListType, index);
	}

	private Type addListItem(ListType currentListType, int index) {
		Type added = null;
		added = currentListType.addNewChild(index);

		// Each adding path fires this addListItem event after adding, except the two-argument
		// Type/xpath form.
		currentListType.getDOM().fireActionPerformed(
				new ActionPerformEvent(currentListType, null, "addListItem",
						null));
		return added;
	}

	@Override
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack)
			throws ParseException {
		checkStack(stack);
		Object param = null;
		String xPath = null;
		Object result = NULL._null;
		List<Type> tTypes = communicator.getTargetTypes();

		Type baseType = (tTypes != null && tTypes.size() > 0) ? tTypes.get(0)
				: communicator.getRootType();
		// With no target type and no root type there is nothing to add to.
		if (baseType == null) {
			throw new ParseException(getClass()
					+ " Target type is not a list!");
		}

		if (curNumberOfParameters <= 1) {
			if (curNumberOfParameters > 0) {
				param = stack.pop();
			}

			// A Type argument replaces the base type and then counts as no argument, so the item
			// is appended to that type if it is a list.
			if (param instanceof Type) {
				baseType = (Type) param;
				param = null;
			}

			if (baseType.isList()) {
				ListType listType = (ListType) baseType;
				if (param == null) {
					if (communicator.isExecute()) {
						result = listType.addNewChild();
						listType.getDOM()
								.fireActionPerformed(
										new ActionPerformEvent(listType, null,
												"addListItem", null));
					}
				} else if (param != NULL._null) {
					// NULL._null adds nothing. A Number is the insert index. A String is an xpath
					// to an existing item whose position becomes the insert index.
					if (param instanceof Number) {
						Integer index = new Integer(((Number) param)
								.intValue());
						if (communicator.isExecute()) {
							result = addListItem(listType, index.intValue());
						}
					} else if (param instanceof String) {
						// xpath as a parameter
						xPath = (String) param;
						List resultList = TypePathExecuter.getInstance()
								.processXPath(baseType, xPath.trim(), false,
										false, false, true);
						if (communicator.isExecute() && resultList.size() > 0) {
							Type resultType = (Type) resultList.get(0);
							if (resultType != null) {
								result = addListItem(listType, resultType);
							}

						}
					} else {
						throw new ParseException(getClass()
								+ " Invalid parameter type");
					}

				}
			} else {
				// For a non-list base the argument must be an xpath leading to a list; only the
				// first match is used, and a non-list match adds nothing.
				if (param instanceof String) {
					xPath = (String) param;
					List resultList = TypePathExecuter.getInstance()
							.processXPath(baseType, xPath.trim(), false, false,
									true, false);
					if (communicator.isExecute() && resultList.size() > 0) {
						Type resultType = (Type) resultList.get(0);
						if (resultType != null && resultType.isList()) {
							result = ((ListType) resultType).addNewChild();
							resultType
									.getDOM()
									.fireActionPerformed(
											new ActionPerformEvent(resultType,
													null, "addListItem",
													null));
						}
					}
				} else {
					throw new ParseException(getClass()
							+ " Target type is not a list!");
				}
			}
		} else if (curNumberOfParameters == 2) {
			// Arguments come off the stack in reverse: param is the second argument and param2 the
			// first, giving (xpath, values), ("count", n) or (xpath, type).
			param = stack.pop();
			Object param2 = stack.pop();
			if (param instanceof List && param2 instanceof String) {
				xPath = (String) param2;
				List vals = (List) param;
				List resultList = TypePathExecuter.getInstance()
						.processXPath(baseType, xPath.trim(), true, false, true,
								false);
				ArrayResult aResult = new ArrayResult();

				Type resultType = null;
				if (resultList.size() > 0) {
					resultType = (Type) resultList.get(0);
					if (communicator.isExecute() && resultType != null) {
						// Each value creates one element at the first match's xpath location. The
						// value's text from getValue is set on each simple item, and only simple
						// items go into the result. Any exception becomes a ParseException and
						// ends the loop.
						try {
							// for each value add one item to the list
							for (int v = 0; v < vals.size(); v++) {
								String aValue = getValue(vals.get(v));

								Type created = DOMHelper
										.createFromEditingTypeXPath(baseType,
												resultType.getXPathLocation());

								resultType
										.getDOM()
										.fireActionPerformed(
												new ActionPerformEvent(
														resultType, null,
														"addListItem", null));
								if (created != null && created.isSimple()) {
									((SimpleType) created).setValue(aValue);
									aResult.add(created);
								}
							}
						} catch (Exception e) {
							throw new ParseException(getClass() + " "
									+ e.getMessage());
						}
					}
				}

				result = aResult;

			} else if (param instanceof Number && param2 instanceof String) {
				// count version
				if ("count".equals(param2)) {
					ArrayResult aResult = new ArrayResult();
					Number count = (Number) param;

					if (communicator.isExecute() && tTypes != null) {

						// create count new items for each target type
						for (int r = 0; r < tTypes.size(); r++) {
							Type resultType = tTypes.get(r);

							try {
								for (int v = 0; v < count.intValue(); v++) {
									Type created = null;
									// The base list itself gets an appended child; any other
									// target is created from its own xpath location.
									if (baseType.isList()) {
										if (resultType == baseType) {
											created = ((ListType) baseType)
													.addNewChild();
										} else {
											created = DOMHelper
													.createFromEditingTypeXPath(
															baseType,
															resultType
																	.getXPathLocation());
										}
									} else {
										created = DOMHelper
												.createFromEditingTypeXPath(
														baseType,
														resultType
																.getXPathLocation());
									}

									resultType
											.getDOM()
											.fireActionPerformed(
													new ActionPerformEvent(
															resultType, null,
															"addListItem", null));
									aResult.add(created);
								}
							} catch (Exception e) {
								throw new ParseException(getClass() + " "
										+ e.getMessage());
							}

						}
					}
					result = aResult;
				}
			} else if (param instanceof Type && param2 instanceof String) {
				// single element:
				xPath = param2.toString();
				List resultList = TypePathExecuter.getInstance().processXPath(
						baseType, xPath.trim(), false, false, true, false);
				if (communicator.isExecute() && resultList.size() > 0) {
					Type resultType = (Type) resultList.get(0);
					if (resultType != null && resultType.isList()) {
						result = ((ListType) resultType).addNewChild();
					}
				}
			}

		}
		stack.push(result);
		return;
	}

	/**
	 * A simple type gives its value, another type its display value, any other object its
	 * toString; null stays null.
	 */
	private String getValue(Object object) {
		if (object instanceof Type) {
			if (((Type) object).isSimple()) {
				return ((SimpleType) object).getValue();
			} else {
				return ((Type) object).getDisplayValue();
			}
		}
		return (object != null) ? object.toString() : null;
	}
}
