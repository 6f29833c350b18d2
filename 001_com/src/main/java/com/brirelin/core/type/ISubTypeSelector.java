/*
 * Picks a sub type of a parent from given data, reads type properties and decides visibility.
 */
package com.brirelin.core.type;

public interface ISubTypeSelector {
  public Type selectSubType(Type parentType, Object selectData);
  public String getTypeProperty(String propertyName, Type propertyKey);
  public boolean isVisible(Type type);
}
