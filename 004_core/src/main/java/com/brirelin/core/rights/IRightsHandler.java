/*
 * Declares the access-right codes and the operations a rights target must support;
 * RightsHandler.setRights drives an implementation through begin, evalTypes, the handle methods
 * and done.
 */
package com.brirelin.core.rights;

import com.brirelin.core.type.Type;

import java.util.List;

public interface IRightsHandler {

	String RIGHT_HIDDEN = "H";
	String RIGHT_VISIBLE = "V";
	String RIGHT_READ_ONLY = "RO";
	String RIGHT_READ = "R";
	String RIGHT_READ_WRITE_NOT_NULL = "RWN";
	String RIGHT_READ_WRITE = "RW";
	String RIGHT_WRITE = "W";
	String RIGHT_SERIALIZE = "S";
	String RIGHT_PRINTABLE = "P";
	String RIGHT_APPLICATIONREQUIRED = "AR";

	/**
	 * Each row pairs a position in a numeric right mask with a lowercase code; RightsHandler reads
	 * the position to pick the mask entry for that code.
	 */
	public static final String[][] ACCESS_RIGHT_DEFINITIONS = {{"0","ro"}
	, {"1","rwn"}
	, {"2","v"}
	, {"3","s"}
	, {"4","ar"}
	, {"5","p"}
	};

	@Deprecated
	boolean handleHidden(Type targetType);

	boolean handleVisible(Type targetType, boolean isTrue);

	boolean handleReadOnly(Type targetType, boolean isTrue);

	@Deprecated
	boolean handleRead(Type targetType);

	boolean handleReadWriteNotNull(Type targetType, boolean isTrue);

	@Deprecated
	boolean handleReadWrite(Type targetType);

	boolean handleSerialize(Type targetType, boolean isTrue);

	boolean handlePrintable(Type targetType, boolean isTrue);

	boolean handleApplicationRequired(Type targetType, boolean isTrue);

	void done();

	List<Type> evalTypes(String xpath);

	void begin();

}
