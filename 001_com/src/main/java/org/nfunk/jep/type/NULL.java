/*
 * Singleton empty value that prints as an empty string, equals NIL's singleton, and maps a type
 * code to a default value.
 */
package org.nfunk.jep.type;

public class NULL {
  public static final int  NUMBER = 1;
  /**
   * Shares code 1 with NUMBER, so DOUBLE also maps to Integer 0.
   */
  public static final int  DOUBLE = 1;
  public static final int  STRING = 2;
  public static final NULL _null  = new NULL();

  private NULL() {}

  public String toString() {
    return "";
  }

  // NULL and NIL are considered equal to each other
  public boolean equals(Object obj) {
    return obj == NIL._nil || obj == _null;
  }

  public static final Object getNullRepresantation(int type) {
    switch ( type ) {
    case NUMBER:
      return new Integer(0);
    case STRING:
      return "";
    }

    // Codes other than 1 and 2 give Java null.
    return null;
  }
}
