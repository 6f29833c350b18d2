/*
 * Data provider that also answers HTTP requests with JSON data wrapped in a
 * VisualizerActionResult.
 */
package com.brirelin.objectivehtml.data;

import com.brirelin.core.util.VisualizerActionResult;

import javax.servlet.http.HttpServletRequest;

public interface HTMLRemoteDataProvider extends HTMLDataProvider {
  
  VisualizerActionResult lookupJSONData(HttpServletRequest request);
}
