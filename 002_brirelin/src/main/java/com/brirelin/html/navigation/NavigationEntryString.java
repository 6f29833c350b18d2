/*
 * Navigation entry for a plain text step: the string is its toString value, which feeds the
 * navigation link, and is also the text shown after the base class's optional thumbnail.
 */
package com.brirelin.html.navigation;

import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;

public class NavigationEntryString extends AbstractNavigationEntry {

  private String _value;

  public NavigationEntryString(String value) {
    _value = value;
  }

  public String getValue() {
    return _value;
  }

  public String toString() {
    return getValue();
  }

  public static final NavigationEntryString createEntry(String value) {
    return new NavigationEntryString(value);
  }

  public static final NavigationEntryString[] create(String value) {
    return new NavigationEntryString[] { createEntry(value) };
  }

  /**
   * A null array gives null rather than an empty array; otherwise each element becomes one entry
   * in order, so {"a","b"} gives two entries with the texts "a" and "b".
   */
  public static NavigationEntry[] createSplit(String[] split) {
    NavigationEntry[] entries = null;
    if (split != null) {
      entries = new NavigationEntryString[split.length];
      for (int s = 0; s < split.length; s++) {
        entries[s] = createEntry(split[s]);
      }
    }
    return entries;
  }

  public void toHTML(HtmlContainerWidget widget) {
    super.toHTML(widget);

    new HtmlSpan(widget).setText(toString());
  }
}
