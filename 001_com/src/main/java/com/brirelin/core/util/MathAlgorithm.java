package com.brirelin.core.util;

/**
 * Mathematical algorithmns used with in the framework
 */
public class MathAlgorithm {

	/**
	 * <b>Greatest common divisor (GGT) after Euclid</b>
	 * 
	 * @param y
	 *            <code>int</code>
	 * @param x
	 *            <code>int</code>
	 * @return the greatest common divisor, or 0 if one of the values is not positive
	 */
	public static int ggTEuklid(int y, int x) {
		if (y > 0 && x > 0) {
			// Remainder steps for (12, 18): 12 % 18 = 12 gives (18, 12), then (12, 6), then (6,
			// 0), so the result is 6.
			while (x != 0) {
				int r = y % x;
				y = x;
				x = r;
			}
		} else{
			// ggt division can't be calculated for null or less values
			return 0;
		}
		return y;
	}

	/**
	 * <b>Least common multiple (KGV)</b>
	 * 
	 * @param y
	 *            <code>int</code>
	 * @param x
	 *            <code>int</code>
	 * @return the least common multiple, or 0 if one of the values is not positive
	 */
	public static int kgVEuklid(int y, int x) {
		if (y > 0 && x > 0) {
			// Example: 4 and 6 give 4 / 2 * 6 = 12.
			return ((y / ggTEuklid(y, x)) * x);
		}else{
			// kgv division can't be calculated for null or less values
			return 0;
		}
	}

    public static void main(String[] args) {
        System.out.println(MathAlgorithm.ggTEuklid(1000,1000));
    }
}
