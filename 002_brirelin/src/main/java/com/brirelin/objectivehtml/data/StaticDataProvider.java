/*
 * Abstract base for data providers; subclasses implement both interface methods.
 */
package com.brirelin.objectivehtml.data;

public abstract class StaticDataProvider implements HTMLDataProvider {
  
}
