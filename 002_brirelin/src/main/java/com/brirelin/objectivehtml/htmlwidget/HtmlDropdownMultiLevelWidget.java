package com.brirelin.objectivehtml.htmlwidget;

import java.util.Collection;

/**
 * <h1><code>HTML DropDown Widget</code></h1> Twitter Bootstrap dropdown menu
 * element with sub menu groups.
 *
 */
public class HtmlDropdownMultiLevelWidget extends HtmlDiv {

  private HtmlButtonWidget _dropdownToggleButton;
  private HtmlTag _dropdownMenu;
  private HtmlSpan _textSpan;

  //
  // ================================================================================================
  // Constructors
  // ================================================================================================

  /**
   * Creates an empty dropdown without a parent.
   *
   */
  public HtmlDropdownMultiLevelWidget() {
    // initialize calls setClassAttribute again, this time with "dropdown".
    super.setClassAttribute("btn-group");
    initialize();
  }

  /**
   * Creates an empty dropdown inside the given container.
   *
   * @param container
   */
  public HtmlDropdownMultiLevelWidget(HtmlContainerWidget container) {
    super(container);
    super.setClassAttribute("btn-group");
    initialize();
  }

  /**
   * @param mainButton
   * @param links
   */
  public HtmlDropdownMultiLevelWidget(HtmlButtonWidget mainButton, Collection<HtmlAnchorWidget> links) {
    // this() has already built the toggle button and the menu, so setMainButton inserts at index
    // 0.
    this();
    setMainButton(mainButton);
    appendMenuLinks(links);
  }

  /**
   * @param container
   * @param mainButton
   * @param links
   */
  public HtmlDropdownMultiLevelWidget(HtmlContainerWidget container, HtmlButtonWidget mainButton, Collection<HtmlAnchorWidget> links) {
    this(container);
    setMainButton(mainButton);
    appendMenuLinks(links);
  }

  /**
   * @param mainImage
   * @param links
   */
  public HtmlDropdownMultiLevelWidget(HTMLImage mainImage, Collection<HtmlAnchorWidget> links) {
    this();
    setMainImage(mainImage);
    appendMenuLinks(links);
  }

  /**
   * @param container
   * @param mainImage
   * @param links
   */
  public HtmlDropdownMultiLevelWidget(HtmlContainerWidget container, HTMLImage mainImage, Collection<HtmlAnchorWidget> links) {
    this(container);
    setMainImage(mainImage);
    appendMenuLinks(links);
  }

  /**
   * Builds the toggle button with its spans and the dropdown menu list.
   */
  private void initialize() {
    //
    // Set the main div class
    setClassAttribute("dropdown");

    // Set the main button
    _dropdownToggleButton = new HtmlButtonWidget(this);
    _dropdownToggleButton.setClassAttribute("btn btn-default dropdown-toggle");
    _dropdownToggleButton.setAttribute("data-toggle", "dropdown");

    HtmlSpan imgSpan = new HtmlSpan(_dropdownToggleButton);
    imgSpan.setClassAttribute("caret");

    // This span receives the text passed to setToggleText.
    _textSpan = new HtmlSpan(_dropdownToggleButton);
    _textSpan.setClassAttribute("sr-only");

    // Set the dropdown menu
    _dropdownMenu = new HtmlTag(this, "ul");
    _dropdownMenu.setClassAttribute("dropdown-menu multi-level");
    _dropdownMenu.setAttribute("role", "menu");
    // Every instance uses the same fixed label id "dropdownMenu".
    _dropdownMenu.setAttribute("aria-labelledby", "dropdownMenu");
  }

  /**
   * Sets the main button as first child of the dropdown
   *
   * @param button
   */
  public void setMainButton(HtmlButtonWidget button) {
    if (button != null) {
      // After initialize the list already holds the toggle button and the menu, so this branch is
      // the one normally taken. It adds to the list directly, not through appendChild.
      if (getChildrenWidgets().size() > 0) {
        getChildrenWidgets().add(0, button);
      }
      else {
        appendChild(button);
      }
    }
  }

  /**
   * Sets dropdown button default image
   *
   * @param image
   */
  public void setMainImage(HTMLImage image) {
    if (image != null) {
      // The toggle button already holds the caret and text spans, so the image goes in front of
      // them.
      if (_dropdownToggleButton.getChildrenWidgets().size() > 0) {
        _dropdownToggleButton.getChildrenWidgets().add(0, image);
      }
      else {
        _dropdownToggleButton.appendChild(image);
      }
    }
  }

  /**
   * Sets text for dropdown button span text
   *
   * @param text
   */
  public void setToggleText(String text) {
    _textSpan.setText(text);
  }

  /**
   * Adds links to dropdown menu
   *
   * @param links
   */
  public void appendMenuLinks(Collection<HtmlAnchorWidget> links) {
    if (links != null) {
      for (HtmlAnchorWidget link : links) {
        appendMenuLink(_dropdownMenu, link);
      }
    }
  }

  /**
   * Adds links to dropdowns menu
   *
   * @param links
   */
  public void appendMenuLink(HtmlAnchorWidget... links) {
    // A null array is ignored. The elements themselves are not checked for null.
    if (links != null) {
      for (HtmlAnchorWidget link : links) {
        appendMenuLink(_dropdownMenu, link);
      }
    }
  }

  /**
   * Adds links to dropdown menu
   *
   * @param links
   */
  public void appendMenuLinks(String... links) {
    if (links != null) {
      for (String link : links) {
        if (link != null) {
          // Escaping is off, so each string is written as raw HTML. Null entries are skipped.
          appendMenuLink(_dropdownMenu, (HtmlAnchorWidget) new HtmlAnchorWidget().setAutoEscape(false).setText(link));
        }
      }
    }
  }

  /**
   * @param container
   * @param link
   */
  public void appendMenuLink(HtmlContainerWidget container, HtmlAnchorWidget link) {
    // Each link is wrapped in its own "li" inside the given container.
    HtmlTag elem = new HtmlTag(container, "li");
    elem.appendChild(link);
  }

  /**
   * @param container
   */
  public void appendMenuDivider(HtmlContainerWidget container) {
    // The container can be any widget, such as the inner "ul" of a menu group.
    new HtmlTag(container, "li").setClassAttribute("divider");
  }

  /**
   * <li class="divider"></li>
   */
  public void appendMenuDivider() {
    new HtmlTag(_dropdownMenu, "li").setClassAttribute("divider");
  }

  /**
   * @param link
   * @param id
   */
  public void appendMenuGroup(HtmlAnchorWidget link, String id) {
    appendMenuGroup(_dropdownMenu, link, id);
  }

  /**
   * <li id='smGrp<id>' class="dropdown-submenu">
   * link <ul id='smGrpCont<id>' class="dropdown-menu"> </ul> </li>
   *
   * @param container
   * @param link
   * @param id
   */
  public void appendMenuGroup(HtmlContainerWidget container, HtmlAnchorWidget link, String id) {
    // For example, id "3" gives an "li" with id "smGrp3" and an inner "ul" with id "smGrpCont3". A
    // null id yields "smGrpnull".
    HtmlContainerWidget grp = new HtmlTag(container, "li").appendClassAttribute("dropdown-submenu").setID("smGrp" + id);
    grp.appendChild(link);
    new HtmlTag(grp, "ul").appendClassAttribute("dropdown-menu").setID("smGrpCont" + id);
  }

  //
  // ================================================================================================
  // Getters & Setters
  // ================================================================================================

  /**
   * @return dropdownToggleButton
   */
  public HtmlButtonWidget getToggleButton() {
    return _dropdownToggleButton;
  }
}
