/*
 * Supplies widget data and a script that refreshes element id periodically.
 */
package com.brirelin.objectivehtml.data;

public interface HTMLDataProvider {
  
  Object getData();
  
  String createAutoUpdateScript(String id, long lInterval);
}
