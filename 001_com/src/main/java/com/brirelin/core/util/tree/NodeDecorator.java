/*
 * Decorates a widget of type C from an element T, with a relevance test on a node.
 */
package com.brirelin.core.util.tree;

public interface NodeDecorator<C,T> {
  public void decorate(C widget, T element, boolean force);
  public boolean isRelevant (T node);
}
