/*
 * Counts the decimal digits in the integer part of numbers, and maps numeric type codes to the
 * digit count of their type's largest value, precomputed once in static fields.
 */
package com.brirelin.core.util;

public class NumberUtil {
	
    /**
     * Int and short arguments resolve to the long overload: Integer.MAX_VALUE gives 10, short
     * gives 5 and long gives 19. The double and float maxima give 309 and 39.
     */
    public static final int maxDoubleDigits = sumDigits(Double.MAX_VALUE);
    public static final int maxFloatDigits = sumDigits(Float.MAX_VALUE);
    public static final int maxIntDigits = sumDigits(Integer.MAX_VALUE);
    public static final int maxLongDigits = sumDigits(Long.MAX_VALUE);
    public static final int maxShortDigits = sumDigits(Short.MAX_VALUE);
	
	public static void main(String[] args) {
		System.out.println(NumberUtil.sumDigits(Long.valueOf(123456789l)));
		System.out.println(NumberUtil.sumDigits(Double.valueOf(123454560.1)));
		System.out.println(NumberUtil.sumDigits(Double.valueOf(100000000.1)));
		System.out.println(NumberUtil.sumDigits(Double.valueOf(100000000)));
		System.out.println(NumberUtil.sumDigits(Double.valueOf(.1)));
	}
	
	
	/**
	 * Zero and negative values give 0, since the loop only runs while num is positive.
	 */
	public static int sumDigits(long num) {
		int count=0;
		while(num>0) {
			count++;
			num/=10l;
		}
		return count;
	}
	
	public static int sumDigits(double num) {
		// Anything below 1, including 0 and negatives, counts as one digit. For example,
		// 123454560.1 is divided by ten 8 times before it drops below 10, giving 9.
		if(num<1.0d) return 1;
		int count=0;
		while(!(num<10.0d)) {
			count++;
			num/=10.0d;
		}
		count++;
		return count;
	}	
	
	/**
	 * Unlisted codes give -1, and codes 36 and 41 map to a fixed 3 rather than a computed maximum.
	 */
	public final static int calcMaxDigits(final int basicType) {
		int maxDigits = -1;
        switch(basicType) {
          case 4:
          case 6:
          	maxDigits=maxDoubleDigits;
            break;
          case 5:
          	maxDigits=maxFloatDigits;
            break;
          case 30:
          case 31:
          case 32:
          case 37:
          case 39:
          case 42:
          	maxDigits=maxIntDigits;
            break;
          case 33:
          case 38:
          	maxDigits=maxLongDigits;
            break;
          case 34:
          	maxDigits=maxIntDigits;
            break;
          case 35:
          case 40:
          	maxDigits=maxShortDigits;
            break;
          case 36:
          case 41:
          	maxDigits=3; 
            break;
          
          default:
          	maxDigits=-1;    
        }
        return maxDigits;
	}
	
	
	/**
	 * True for codes 4, 5 and 6, the same codes calcMaxDigits maps to the double and float limits.
	 */
	public final static boolean isFloatingNumber(int dType) {
		switch(dType) {
			case 4:
			case 5: 
			case 6: 
				return true;
			default:
				return false;
		}
	}

}
