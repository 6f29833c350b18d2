package com.brirelin.objectivehtml.common;

/**
 * <p>
 * Constants for the output type: standard HTML or standard XHTML.
 * </p>
 */
public class OutputType {
  /**
   * Plain int codes rather than an enum; callers compare against these two values.
   */
  public static final int HTML = 0;   
  public static final int XHTML = 1;
}
