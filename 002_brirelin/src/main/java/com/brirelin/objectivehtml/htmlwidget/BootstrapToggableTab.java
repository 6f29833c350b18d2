package com.brirelin.objectivehtml.htmlwidget;

/**
 * Toggable tabs can dynamically create tab elements and while doing so they will
 * update the necessary IDs and events. This is one of the few objects that
 * actually perform more logic than a Widget should typically do.
 * 
 *
 */
public class BootstrapToggableTab extends HtmlContainerWidget {

  /**
   * Both children are created in the constructor and never replaced, so methods can use them
   * without null checks.
   */
  private HtmlDiv _tabContentContainer = null;
  private HtmlList _tabNavs = null;
  /**
   * Explicit ID from setID. While it is null, getID falls back to the super ID.
   */
  private String _id = null;

  /**
   * Creates an instance
   * 
   * @param parent
   */
  public BootstrapToggableTab(HtmlContainerWidget parent) {
    super(parent);
    m_sStartTag = "div";
    m_sEndTag = "div";

    // The nav list is added as the first child and the content container as the second.
    _tabNavs = new HtmlList(this);
    _tabNavs.setClassAttribute("nav nav-tabs");
    _tabContentContainer = new HtmlDiv(this);
    _tabContentContainer.setClassAttribute("tab-content");

  }

  /**
   * Adds a tab to the tab holder. Returns the panel of the tab that can be used
   * to hold content.
   * 
   * @param title
   * @return
   */
  public HtmlDiv addTab(String title) {

    return addTab(title, false);
  }

  /**
   * Set the onclick event of the tab
   * 
   * @param onClick
   * @param tabIdx
   */
  public void setTabOnClick(String onClick, int tabIdx) {
    this.getTabAnchor(tabIdx).setOnClick(onClick);
  }

  /**
   * Adds a tab to the tab holder. Returns the panel of the tab that can be used
   * to hold content.
   * 
   * @param title
   * @param active
   *          - whether the tab should be active
   * @return
   */
  public HtmlDiv addTab(String title, boolean active) {

    HtmlListItem tabNav = _tabNavs.add();
    // The tab index is the item's position in the nav list and keys the pane ID. For example, ID
    // "t" and the third tab give "t_2".
    int tabIdx = _tabNavs.indexOfChildWidget(tabNav);

    tabNav.setRole("presentation");

    HtmlAnchorWidget anchor = new HtmlAnchorWidget(tabNav);
    // The anchor target and aria-controls must equal the pane ID set below, or the tab cannot
    // switch to its pane.
    anchor.setAnchor("#" + getID() + "_" + tabIdx);
    anchor.setAttribute("aria-controls", getID() + "_" + tabIdx);
    anchor.setDataAttribute("toggle", "tab");
    anchor.setText(title);

    // getTabPanel finds panes by position. Pane and nav indexes match only while tabs are added
    // solely through addTab.
    HtmlDiv tabPane = new HtmlDiv(_tabContentContainer);
    tabPane.setRole("tabpanel");
    tabPane.setClassAttribute("tab-pane");
    tabPane.setID(getID() + "_" + tabIdx);
    if (active) {
      // Runs only after the pane exists, because setActiveTab also marks getTabPanel(tabIdx).
      setActiveTab(_tabNavs.indexOfChildWidget(tabNav));
    }
    return tabPane;
  }

  /**
   * Gets the tabs panel (used to hold content) by a specified index
   * 
   * @param tabIdx
   *          - index of the tab
   * 
   * @return
   */
  public HtmlDiv getTabPanel(int tabIdx) {
    return (HtmlDiv) _tabContentContainer.getChildWidget(tabIdx);
  }

  /**
   * Gets the tab's anchor
   * 
   * @param tabIdx
   * @return
   */
  public HtmlAnchorWidget getTabAnchor(int tabIdx) {

    return (HtmlAnchorWidget) ((HtmlListItem) _tabNavs.getChildWidget(tabIdx))
        .getChildByTagName("a");
  }

  /**
   * Sets the active tab by index. This automatically updates the panel's class
   * * So you don't have to from your classes
   * 
   * @param tabIdx
   *          - the index of the tab. If the index is too large then this call
   *          will do nothing.
   */
  public void setActiveTab(int tabIdx) {
    // An out-of-range index is ignored. Otherwise every nav item and panel loses "active", so
    // exactly one tab stays active.
    if (_tabNavs.getChildWidget(tabIdx) == null) {
      return;
    }
    for (int i = 0; i < _tabNavs.getChildrenCount(); i++) {
      _tabNavs.getChildWidget(i).removeClassAttribute("active");
      getTabPanel(i).removeClassAttribute("active");
    }

    _tabNavs.getChildWidget(tabIdx).appendClassAttribute("active");
    getTabPanel(tabIdx).appendClassAttribute("active");
  }

  @Override
  public HtmlContainerWidget setID(String sID) {
    // Stored first so that later addTab calls build IDs from it. Existing anchors and panes are
    // renamed to keep "#id_i" links matching.
    _id = sID;
    super.setID(sID);
    for (int i = 0; i < _tabNavs.getChildrenCount(); i++) {
      this.getTabAnchor(i).setAnchor("#" + sID + "_" + i);
      this.getTabAnchor(i).setAttribute("aria-controls", sID + "_" + i);
      this.getTabPanel(i).setID(sID + "_" + i);
    }
    return this;
  }

  @Override
  public String getID() {
    // Without an explicit ID, the hash code is written once into the super ID, so pane IDs stay
    // the same across calls.
    if (_id == null) {
      if (super.getID() == null) {
        super.setID(this.hashCode() + "");
      }
      return super.getID();
    }
    return _id;
  }
}
