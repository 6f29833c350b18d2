package org.nfunk.jep.function;

/**
 * The comparison operators, with the values that a true and a false comparison give, for the
 * functions that answer like a comparison.
 */
public class JAXComparative extends Comparative {

	/** What a true comparison gives. */
	public static final Double _true = Double.valueOf(1.0);

	/** What a false comparison gives. */
	public static final Double _false = Double.valueOf(0.0);

	public JAXComparative(int id) {
		super(id);
	}
}
