package org.nfunk.jep.type;

public class NIL {
  public static final NIL _nil = new NIL();
  /**
   * The constructor is private, so this is the only instance and equals can compare by identity.
   */
  private NIL() {}

  public String toString() {
    return "";
  }

  // NIL and NULL are considered equal to each other
  public boolean equals(Object obj) {
    return obj == NULL._null || obj == _nil;
  }
}
