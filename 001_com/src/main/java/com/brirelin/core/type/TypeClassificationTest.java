/*
 * Prints, for each kind of type, whether it counts as a list, a group, a simple type or a
 * composite, in four blocks on standard output. Nothing is computed: each line prints a literal
 * assigned just before it. The table is therefore a fixed reference that must be edited by hand if
 * the classification constants in Type change.
 */
package com.brirelin.core.type;

/**
 * Prints the expected classification flags of each type kind.
 */
public class TypeClassificationTest {

	/**
	 * Takes no input; args is never read.
	 */
	public static void main(String[] args) {

		// List block: true only for the kinds whose Type constant carries the ListType flag (128),
		// e.g. SimpleTypeList = 128 and ComplexGroupList = 64|128|2 = 194.
		System.out.println("********************************* check for list ************************************");
		boolean is = false;
		is = false;
		System.out.println("SimpleType isList:" + is);
		is = true;
		System.out.println("SimpleTypeList isList:" + is);
		is = false;
		System.out.println("SimpleGroup isList:" + is);
		is = true;
		System.out.println("SimpleGroupList isList:" + is);
		is = false;
		System.out.println("ComplexGroup isList:" + is);
		is = true;
		System.out.println("ComplexGroupList isList:" + is);
		is = false;
		System.out.println("VirtualType isList:" + is);
		is = false;
		System.out.println("CompositeType isList:" + is);
		System.out.println("*************************************************************************************");

		// Group block: true for the kinds that include GroupType (64), e.g. SimpleGroup = 64|1 =
		// 65. SimpleTypeList = 128 has no group bit, so it prints false.
		System.out.println("********************************* check for Group ************************************");
		is = false;
		System.out.println("SimpleType isGroup" + is);
		is = false;
		System.out.println("SimpleTypeList isGroup" + is);
		is = true;
		System.out.println("SimpleGroup isGroup" + is);
		is = true;
		System.out.println("SimpleGroupList isGroup" + is);
		is = true;
		System.out.println("ComplexGroup isGroup" + is);
		is = true;
		System.out.println("ComplexGroupList isGroup" + is);
		is = false;
		System.out.println("VirtualType isGroup" + is);
		is = false;
		System.out.println("CompositeType isGroup" + is);
		System.out.println("*************************************************************************************");

		// Simple block: true where the SimpleType bit (1) is set. So SimpleGroupList = 64|128|1 =
		// 193 counts as simple, while SimpleTypeList = 128 does not.
		System.out.println("********************************* check for Simple ************************************");

		is = true;
		System.out.println("SimpleType isSimple" + is);
		is = false;
		System.out.println("SimpleTypeList isSimple" + is);
		is = true;
		System.out.println("SimpleGroup isSimple" + is);
		is = true;
		System.out.println("SimpleGroupList isSimple" + is);
		is = false;
		System.out.println("ComplexGroup isSimple" + is);
		is = false;
		System.out.println("ComplexGroupList isSimple" + is);
		is = false;
		System.out.println("VirtualType isSimple" + is);
		is = false;
		System.out.println("CompositeType isSimple" + is);
		System.out.println("*************************************************************************************");

		// Composite block: true where the CompositeType bit (2) is set, e.g. ComplexGroup = 64|2 =
		// 66 and CompositeType itself.
		System.out.println("********************************* check for Composite ************************************");

		is = false;
		System.out.println("SimpleType isComposite" + is);
		is = false;
		System.out.println("SimpleTypeList isComposite" + is);
		is = false;
		System.out.println("SimpleGroup isComposite" + is);
		is = false;
		System.out.println("SimpleGroupList isComposite" + is);
		is = true;
		System.out.println("ComplexGroup isComposite" + is);
		is = true;
		System.out.println("ComplexGroupList isComposite" + is);
		is = false;
		System.out.println("VirtualType isComposite" + is);
		is = true;
		System.out.println("CompositeType isComposite" + is);
		System.out.println("*************************************************************************************");

	}

}
