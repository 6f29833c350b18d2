/*
 * Extends Type with access to child types, choice names and choice types, attributes and a simple
 * content type. It also adds operations that add composites, create or remove choices and complete
 * recursion.
 */
package com.brirelin.core.type;

import java.util.List;
import java.util.Set;

public interface CompositeType extends Type {
  public List<Type> getComposites();

  public boolean hasEmptyContent(boolean ignoreWhiteSpace, boolean ignoreSerializeDefaults);

  public Set<String> getChoiceNames();

  public String[] getRelevantChoiceNames();

  public EmptyType getEmptyType();
  
  /**
   * Declared to throw ListModificationException, so callers must handle a refused list change.
   */
  public void removeChoices() throws ListModificationException;

  public void completeRecursion() throws CloneNotSupportedException;
  public SimpleType getContentType();
  public Type createChoiceType(String name);

  public List getAttributes();

  public void addComposite(Type schemaNode);
  
  public Type getParentEditingTypeForName(String nameOfType);

  public List getRelevantChoiceTypes();

  public boolean hasOnlySimpleTypes();

  public boolean hasAttributes();

  public void createChoices();
}
