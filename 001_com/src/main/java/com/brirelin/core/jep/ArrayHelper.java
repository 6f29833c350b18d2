/*
 * Script function that applies a named action to a list. The two-argument form (action, list)
 * reads or cleans the list; the three-argument form (action, index or word, list) gets, removes or
 * filters. A wrong argument count, a non-list, or an unknown action in the two-argument or word
 * forms returns NULL._null.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.util.VectorHelper;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class ArrayHelper extends BrirelinMathCommand {

	public ArrayHelper() {
		this.numberOfParameters = -1;
	}

	@Override
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack)
			throws ParseException {
		checkStack(stack);

		Object ares;
		Object action;
		Object oIdx;

		if (curNumberOfParameters == 2) {
			ares = stack.pop();
			action = stack.pop();
			// A NULL._null list counts as empty for size and gives NULL._null for every other
			// action.
			if (ares == NULL._null) {
				if ("size".equals(action)) {
					stack.push(Integer.valueOf(0));
				} else {
					stack.push(NULL._null);
				}
				return;
			}
			if (ares instanceof List) {
				List array = (List) ares;

				// getFirst and getLast push the element through pushToStack, or NULL._null for an
				// empty list.
				if ("getFirst".equals(action)) {
					if (array.size() > 0) {
						pushToStack(stack, array.get(0));
					} else {
						stack.push(NULL._null);
					}

					return;
				} else if ("getLast".equals(action)) {
					if (array.size() > 0) {
						pushToStack(stack, array.get(array.size() - 1));
					} else {
						stack.push(NULL._null);
					}
					return;
				} else if ("size".equals(action)) {
					stack.push(array.size());
					return;
				} else if ("removeDuplicates".equals(action)) {
					// removeDuplicates returns a new ArrayResult. removeNull removes every null
					// from the given list in place and returns that same list.
					stack.push(new ArrayResult(VectorHelper
							.removeDuplicates(array)));
					return;
				} else if ("removeNull".equals(action)) {
					while (array.remove(null)) {
					}
					stack.push(ares);
					return;
				}
			}
		}

		if (curNumberOfParameters == 3) {
			ares = stack.pop();
			oIdx = stack.pop();
			action = stack.pop();

			// A NULL._null in any of the three arguments ends the call; size still gives 0.
			if (ares == NULL._null || oIdx == NULL._null
					|| action == NULL._null) {
				if ("size".equals(action)) {
					stack.push(Integer.valueOf(0));
				} else {
					stack.push(NULL._null);
				}
				return;
			}

			if (ares instanceof List) {
				List array = (List) ares;

				if (oIdx instanceof Number) {
					Object result;
					int idx = ((Number) oIdx).intValue();
					if ("get".equals(action)) {
						// get and remove use zero-based indexes; removeEvery and keepEvery take a
						// step checked as 1 to size.
						if (checkIDx(idx, array.size(), true)) {
							result = array.get(idx);
							pushToStack(stack, result);
						} else {
							stack.push(NULL._null);
						}
						return;
					} else if ("remove".equals(action)) {
						if (checkIDx(idx, array.size(), true)) {
							((List) ares).remove(idx);
							stack.push(ares);
							return;
						}
					} else if ("removeEvery".equals(action)) {
						if (checkIDx(idx, array.size(), false)) {
							VectorHelper.removeEvery((List) ares, idx);
							stack.push(ares);
							return;
						}
					} else if ("keepEvery".equals(action)) {
						if (checkIDx(idx, array.size(), false)) {
							VectorHelper.keepEvery((List) ares, idx);
							stack.push(ares);
							return;
						}
					}
					// Unknown actions and out-of-range indexes return the list unchanged, not
					// NULL._null.
					stack.push(ares);
					return;
				} else if (oIdx instanceof String) {

					// The word filters wrap VectorHelper's matches in a new ArrayResult.
					if ("startsWith".equals(action)) {
						String sword = oIdx.toString();
						ArrayResult result = new ArrayResult(VectorHelper
								.getStartsWith(array, sword));
						pushToStack(stack, result);
						return;
					} else if ("endsWith".equals(action)) {
						String sword = oIdx.toString();
						ArrayResult result = new ArrayResult(VectorHelper
								.getEndsWith(array, sword));
						pushToStack(stack, result);
						return;
					} else if ("contains".equals(action)) {
						String sword = oIdx.toString();
						ArrayResult result = new ArrayResult(VectorHelper
								.getContains(array, sword));
						pushToStack(stack, result);
						return;
					}

				}

			}
		}

		stack.push(NULL._null);
	}

	/**
	 * For size 3, the zero-based check accepts 0 to 2 and the other accepts 1 to 3.
	 */
	private boolean checkIDx(int idx, int size, boolean zeroBased) {
		if (zeroBased) {
			return (idx > -1) && (idx < size);
		}
		return (idx > 0) && (idx <= size);
	}
}
