/*
 * Turns a table of XPath and right pairs into calls on an IRightsHandler. For each row the XPath
 * is resolved to target types, and the right is read either as a numeric mask covering several
 * rights or as a single letter code. The whole run sits between handler.begin() and
 * handler.done(), with done in a finally block so cleanup happens even when a handler throws.
 */
package com.brirelin.core.rights;

import com.brirelin.core.log.LogFilterContext;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.io.ResultImpl;
import com.brirelin.core.util.sort.ResultStringSequenceCompare;

import java.util.List;

public class RightsHandler {

	/**
	 * Shared table of right definitions, built lazily; it stays null until the first
	 * getAccessRightsDef call.
	 */
	public static ResultImpl _rightsDef = null;

	public static ResultImpl getAccessRightsDef() {
		if (_rightsDef == null) {
			_rightsDef = new ResultImpl(new String[] { "ID", "DESC" },
					IRightsHandler.ACCESS_RIGHT_DEFINITIONS, null, null);
			// Sorting fixes the order in which setRights applies mask rights. The sequence is
			// uppercase while the DESC codes are lowercase, and setRights compares them ignoring
			// case.
			_rightsDef.sort(new ResultStringSequenceCompare(new String[] { "V",
					"RO", "RWN", "AR", "P", "S" }, "DESC", true));
		}
		return _rightsDef;
	}

	public static void setRights(String[][] aRights, IRightsHandler handler) {
		// A null table does nothing, not even begin or done.
		if (aRights != null) {
			handler.begin();
			try {
			ResultImpl res = getAccessRightsDef();
			for (int r = 0; r < aRights.length; r++) {
				String xpath = aRights[r][0];
				String right = aRights[r][1];

				List<Type> targets = handler.evalTypes(xpath);
				short[] rightMask = null;
				// A purely numeric right is a mask; anything else leaves rightMask null and falls
				// to the letter-code branch.
				if (StringUtil.isInteger(right)) {
					rightMask = ArrayUtil.toShortArray(right);
				}

				for (int t = 0; t < targets.size(); t++) {
					Type target = targets.get(t);
					if (rightMask != null) {

						for (int c = 0; c < res.size(); c++) {
							String aRight = res.getValue(c, 1);
							if (LogRegistry.getInstance().logInfos()) {
								String id =
								(target.getVarName() != null ? target.getVarName()
										: target.getXPathLocation());
								LogRegistry
										.getInstance()
										.info(RightsHandler.class,
												"set access right("
														+ aRight
														+ ") to filter / column field:"
														+ id,
												LogFilterContext.RightsSearch);
							}
							int rightPos = res.getIntValue(c, 0);
							short posValue = ArrayUtil.getPosValue(rightMask,
									rightPos);
							// A mask entry of 0 leaves that right untouched, 2 gives isTrue true,
							// and any other nonzero value gives false. For example, an entry of 1
							// at position 2 ("v") calls handleVisible with false.
							if (posValue != 0) {

								boolean isTrue = (posValue == 2);

								if (IRightsHandler.RIGHT_VISIBLE.equalsIgnoreCase(aRight)) {
									handler.handleVisible(target, isTrue);
								} else if (IRightsHandler.RIGHT_READ_ONLY
										.equalsIgnoreCase(aRight)) {
									handler.handleReadOnly(target, isTrue);
								} else if (IRightsHandler.RIGHT_READ_WRITE_NOT_NULL
										.equalsIgnoreCase(aRight)) {
									handler.handleReadWriteNotNull(target,
											isTrue);
								} else if (IRightsHandler.RIGHT_SERIALIZE
										.equalsIgnoreCase(aRight)) {
									handler.handleSerialize(target, isTrue);
								} else if (IRightsHandler.RIGHT_APPLICATIONREQUIRED
										.equalsIgnoreCase(aRight)) {
									handler.handleApplicationRequired(target,
											isTrue);
								} else if (IRightsHandler.RIGHT_PRINTABLE
										.equalsIgnoreCase(aRight)) {
									handler.handlePrintable(target, isTrue);
								}
							}

						}

					} else {
						if (LogRegistry.getInstance().logInfos()) {
							String id =
							(target.getVarName() != null ? target.getVarName()
									: target.getXPathLocation());
							LogRegistry
									.getInstance()
									.info(RightsHandler.class,
											"set access right("
													+ right
													+ ") to filter / column field:"
													+ id,
											LogFilterContext.RightsSearch);
						}

						// Only H, R and RW are recognised here, in any case; other codes are
						// logged and then skipped.
						if (IRightsHandler.RIGHT_HIDDEN.equalsIgnoreCase(right)) {
							handler.handleHidden(target);
						} else if (IRightsHandler.RIGHT_READ.equalsIgnoreCase(right)) {
							handler.handleRead(target);
						} else if (IRightsHandler.RIGHT_READ_WRITE.equalsIgnoreCase(right)) {
							handler.handleReadWrite(target);
						}

					}
				}

			}
			} finally {
				handler.done();
			}

		}
	}
}
