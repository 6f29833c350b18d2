/*
 * An IOException subtype, so handlers written for IOException also catch CSV errors.
 */
package com.brirelin.core.util.csv;

import java.io.IOException;

public class CSVException extends IOException {

  public CSVException () { super();    }
  public CSVException (String s) { super(s); }

}
