package com.brirelin.core.xpath;

/**
 * Walks a tree of xpaths, leaving the choice
 * of treatment to the implementation.
 */
public interface XPathTreeWalker {

  /**
   * This is the callback method which is invoked during tree traversal.
   *
   * @param node the visited node of the xpath tree
   */
  public void walk(XPNode node);
}
