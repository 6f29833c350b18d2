package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.core.util.MapHelper;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.VisualizerActionResult;
import com.brirelin.html.servlet.tools.LinkHelper;

import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 *         <blockquote>A bootstrap button group with dropdown menu.<br>
 *         <i>For a divider insert <br>
 *         <code>dropdown.appendMenuLink(getMenuDivider())</code> </i>
 *         <ul>
 *         <li>setMainButton(HtmlButtonWidget mainButton)</li>
 *         <li>setMainImage(HTMLImage mainImage)</li>
 *         <li>setToggleText(String text)</li>
 *         <li>appendMenuLinks(Collection links)</li>
 *         <li>appendMenuLink(String parentID, HtmlAnchorWidget link)</li>
 *         <li>appendMenuLink(HtmlAnchorWidget link)</li>
 *         <li>appendMenuLink(HtmlContainerWidget container, HtmlWidget link)</li>
 *         <li>appendMenuGroup(HtmlAnchorWidget link, String id)</li>
 *         <li>appendMenuGroup(HtmlContainerWidget container, HtmlAnchorWidget link, String id)</li>
 *         <li>appendMenuGroup(String parentID, HtmlAnchorWidget link, String id)</li>
 *         <li>appendMenuGroupPath(String hierachyPath)</li>
 *         </ul>
 */
public class HtmlButtonDropdownWidget extends HtmlLazy {
    /**
     * The link text that marks a menu entry as a divider.
     */
    public static final String SEPARATOR = "-";

    /**
     * Root <ul> of the menu, created in initDropdownMenu(). Every append and group lookup without
     * an explicit container starts here.
     */
    private HtmlTag _dropdownMenu;
    private HtmlSpan _textSpan;
    private boolean _pullLeft = false;
    /**
     * Level separator used only by appendMenuGroupPath. Changing it affects later calls only, not
     * groups already built.
     */
    private String _pathSeparator = "/";

    public HtmlButtonDropdownWidget() {
        super(new HtmlDiv(), "div");
        super.setClassAttribute("btn-group");
    }

  public HtmlButtonDropdownWidget(HtmlContainerWidget container) {
    super(container, "div");
    super.setClassAttribute("btn-group");
  }

  public HtmlButtonDropdownWidget(HtmlContainerWidget container, Collection<HtmlAnchorWidget> links) {
    super(container, "div");
    super.setClassAttribute("btn-group");
    // The links go into _dropdownMenu. If the menu is still null here, appendMenuLink(container,
    // link) gets a null container and drops each link silently.
    appendMenuLinks(links);
  }

  public HtmlButtonDropdownWidget(HtmlButtonWidget mainButton, Collection<HtmlAnchorWidget> links) {
    this();
    setMainButton(mainButton);
    appendMenuLinks(links);
  }

  public HtmlButtonDropdownWidget(HtmlContainerWidget container, HtmlButtonWidget mainButton,
      Collection<HtmlAnchorWidget> links) {
    this(container);
    setMainButton(mainButton);
    appendMenuLinks(links);
  }

  public HtmlButtonDropdownWidget(HTMLImage mainImage, Collection<HtmlAnchorWidget> links) {
    this();
    setMainImage(mainImage);
    appendMenuLinks(links);
  }

  public HtmlButtonDropdownWidget(HtmlContainerWidget container, HTMLImage mainImage,
      Collection<HtmlAnchorWidget> links) {
    this(container);
    setMainImage(mainImage);
    appendMenuLinks(links);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void initialize() {
    setClassAttribute("btn-group");

    // The toggle button must exist first, because the caret and the screen reader span are both
    // created inside it through getToggleButton().
    initToggleButton();

    // Adding the caret
    HtmlSpan imgSpan = new HtmlSpan(getToggleButton());
    imgSpan.setClassAttribute("caret");
    
    initButtonSpan();

    // Created last so the <ul> follows the toggle button inside the btn-group div, as the
    // bootstrap dropdown markup expects.
    initDropdownMenu();
  }

  protected void initToggleButton() {
    setActivationWidget(new HtmlButtonWidget(this));
    getToggleButton().setClassAttribute("btn btn-default dropdown-toggle");
    getToggleButton().setAttribute("data-toggle", "dropdown");
  }

  /**
   * Adds a {@link HtmlSpan} to the toggle button which
   * includes text that is only visible when the content is shown to screen
   * readers.
   */
  protected void initButtonSpan() {
    _textSpan = new HtmlSpan(getToggleButton());
    _textSpan.setClassAttribute("sr-only");
  }

  /**
   * Creates the root <code>&lt;ul&gt;</code> of the dropdown menu.
   */
  protected void initDropdownMenu() {
    _dropdownMenu = new HtmlTag(this, "ul");
    _dropdownMenu.setClassAttribute("dropdown-menu multi-level dropRootUL");
    _dropdownMenu.setAttribute("role", "menu");
    _dropdownMenu.setAttribute("aria-labelledby", "dropdownMenu");
  }

  /**
   * Sets the main button. The button is added before any other children.
   * 
   * @param button The new button to appear before all other children.
   */
  public void setMainButton(HtmlButtonWidget button) {
    if (button != null) {
      // Index 0 puts the main button ahead of the toggle button and the menu. appendChild is used
      // only when there are no children yet.
      if (getChildrenWidgets().size() > 0) {
        getChildrenWidgets().add(0, button); 
      } else {
        appendChild(button); 
      }
    }
  }

  /**
   * Sets a main image before the caret.
   * @param image
   */
  public void setMainImage(HTMLImage image) {
    if (image != null) {
      // Index 0 puts the image before the caret and the screen reader span inside the toggle
      // button.
      if (getToggleButton().getChildrenWidgets().size() > 0) {
        getToggleButton().getChildrenWidgets().add(0, image); 
      } else {
        getToggleButton().appendChild(image); 
      }
    }
  }

  /**
   * Sets the screen reader text of the toggle button.
   * @param sText The new screen reader text.
   */
  public void setToggleText(String sText) {
    // _textSpan only exists after initButtonSpan(). Calling this earlier throws a
    // NullPointerException.
    _textSpan.setText(sText);
  }

	/**
	 * Appends the menu links to the current drop down menu
	 * 
	 * @param links the links to be appended
	 */
    public void appendMenuLinks(Collection<HtmlAnchorWidget> links) {
      if (links != null) {
        for (HtmlAnchorWidget link : links) {
          appendMenuLink(_dropdownMenu, link);
        }
      }
    }
	
    /**
     * Appends the menu link to the current drop down menu.
     * 
     * @param parentID The parent group ID, or <code>null</code> for the root menu.
     * @param link The link to be appended or in case of a divider
     *             {@link HtmlButtonDropdownWidget#getMenuDivider()}
     * 
     * @return the menu item container of the appended link, <code>null</code> when the parent group is not found
     */
    public HtmlContainerWidget appendMenuLink(String parentID, HtmlAnchorWidget link) {
      // A null parentID means the root menu. An unknown parentID leaves group null, so the link is
      // not added and null is returned.
      HtmlContainerWidget group = _dropdownMenu;
      if (parentID != null){
        group = getMenuGroupContainer(parentID);
      }
      if (group != null){
        return appendMenuLink(group, link);
      }
      return null;
    }

    /**
     * Appends the menu link to the current drop down menu. <br>
     * Any text equal to
     * {@link HtmlButtonDropdownWidget#SEPARATOR} will result in a divider
     *
     * @param link The link to be appended
     * 
     * @return the <code>&lt;li&gt;</code> of the appended link
     */
    public HtmlContainerWidget appendMenuLink(HtmlWidget link) {
      return appendMenuLink(_dropdownMenu, link);
    }


    /**
     * Appends the menu link to the current drop down menu.
     *
     * @param link the link to be appended
     */
    public HtmlContainerWidget appendMenuLink(HtmlAnchorWidget link) {
      return appendMenuLink(_dropdownMenu, link);
    }

    public HtmlContainerWidget appendMenuLink(HtmlContainerWidget container, HtmlWidget link) {
      HtmlTag elem = null;
      if (container != null) {
        elem = new HtmlTag(container, "li");
        //special handling for separator
        if (link.getText() == null || !link.getText()
            .equals(SEPARATOR)) {
          elem.appendChild(link);
        } else {
          elem.setClassAttribute("divider");
          elem.setAttribute("role", "separator");
        }
      }
      return elem;
    }

    /**
     * Appends the menu link to the current drop down menu by first searching the given path
     * 
     * @param path The given path where to add this entry, if <code>null</code> the given container is used
     * @param container The container used when no path is given, if <code>null</code> the root menu
     * @param link the link to be appended
     */
    public HtmlContainerWidget appendMenuLink(String path, HtmlContainerWidget container, HtmlAnchorWidget link) {
    	// A non-null path overrides the container argument. Missing groups along the path are
    	// created first.
    	if (path!=null){
    		container = appendMenuGroupPath(path);
    	}
    	if (container == null) {
    		container = this._dropdownMenu;
    	} 
	    // Unlike appendMenuLink(container, link), this path has no SEPARATOR check, so a "-" link
	    // is added as a normal entry.
	    return new HtmlTag(container, "li").appendChild(link);
    }


    /**
     * Appends a menu divider
     */
    public HtmlContainerWidget appendMenuDivider(String parentID) {
      HtmlContainerWidget group = _dropdownMenu;
      // A null parentID targets the root menu.
      if (parentID != null){
        group = getMenuGroupContainer(parentID);
      }
      if (group == null){
        return null;
      }
      return appendMenuDivider(group);
    }

    public HtmlContainerWidget appendMenuDivider(HtmlContainerWidget container) {
      return new HtmlTag(container, "li").setClassAttribute("divider");
    }

    /**
     * Gets an anchor link that can be used to create a divider
     * @return an anchor link with text {@link HtmlButtonDropdownWidget#SEPARATOR}
     */
    public static HtmlAnchorWidget getMenuDivider() {
      HtmlAnchorWidget link = new HtmlAnchorWidget();
      link.setText(SEPARATOR);
      return link;
    }

    /**
     * Appends a menu divider to the root of the drop down menu.
     */
    public HtmlContainerWidget appendMenuDivider() {
      return appendMenuDivider(_dropdownMenu);
    }

  

    /**
     * Appends a menu group to the root of the current drop down menu
     * 
     * @param link The link to be appended
     * @param id the new group ID by which this group can be reached
     */
    public void appendMenuGroup(HtmlAnchorWidget link, String id) {
    	appendMenuGroup(_dropdownMenu, link, id);
    }


    public HtmlContainerWidget getMenuGroupContainer(String id){
    	// The "smGrpCont" prefix must match the id given to the group's <ul> in
    	// appendMenuGroup(container, link, id).
    	return (HtmlContainerWidget)_dropdownMenu.getChildById("smGrpCont"+id);
    }

	public HtmlContainerWidget getMenuGroupContainer(String id, boolean recursive) {
		return (HtmlContainerWidget)_dropdownMenu.getChildById("smGrpCont"+id, recursive);
	}

    public HtmlContainerWidget getMenuGroupContainer(HtmlContainerWidget container, String id, boolean recursive){
    	return (HtmlContainerWidget)container.getChildById("smGrpCont"+id, recursive);
    }


    /**
     * Gets the group with the given ID inside the given container
     * 
     * @param id The group ID
     * @return the group or null when not found
     */
    public HtmlContainerWidget getMenuGroup(HtmlContainerWidget container, String id, boolean recursive){
    	// Returns the group's <li> ("smGrp" prefix), not its <ul>. Use getMenuGroupContainer to
    	// add items to the group.
    	return (HtmlContainerWidget)container.getChildById("smGrp"+id, recursive);
    }
    /**
     * Gets the group with the given ID, starting from root
     * 
     * @param id The group ID
     * @return the group or null when not found
     */
    public HtmlContainerWidget getMenuGroup(String id){
    	return (HtmlContainerWidget)_dropdownMenu.getChildById("smGrp"+id);
    }

  /**
   * Appends a menu group with the current drop down menu
   * 
   * @param parentID The parent group ID, or <code>null</code> for root of the
   *          current drop down menu
   * @param link The link to be used for the group name
   * @param id the new group ID by which this group can be reached
   * 
   * @return the menu item container of the appended link
   */
  public HtmlContainerWidget appendMenuGroup(String parentID, HtmlAnchorWidget link, String id) {
    HtmlContainerWidget group = _dropdownMenu;
    if (parentID != null){
      group = getMenuGroupContainer(parentID);
    }
    if (group == null){
      return null;
    }
    return appendMenuGroup(group, link, id);
	}
	
 
  /**
   * Creates the menu groups of the given path that do not exist yet.<br>
   * <code>appendMenuGroupPath("alpha/beta")</code> creates a group "alpha" in the root menu
   * and a group "beta" inside of it.
   *
   * @param hierachyPath the hierachy path using the separator {@link #getPathSeparator()} to represent the menu tree path levels.<br>
   * @return the container of the last group of the path
   */
	public HtmlContainerWidget appendMenuGroupPath(String hierachyPath) {
		// Walks the path one level at a time, searching only the direct children of the current
		// <ul>. For "alpha/beta": find or create li#smGrpalpha in the root, step into ul#smGrpCont
		// alpha, then find or create li#smGrpbeta there. The result is ul#smGrpContbeta. Calling
		// it again with the same path creates nothing new.
		HtmlContainerWidget group = _dropdownMenu;
		String[] paths = StringUtil.split(hierachyPath, _pathSeparator);
		// If the split yields no parts, the whole string becomes one root-level group, used as
		// both label and id.
		if (paths.length>0){
			for (int p=0; p<paths.length; p++){
				String path = paths[p];
				// A null part is skipped, and the walk stays at the current level.
				if (path != null){
					HtmlContainerWidget prevGroup = group;
					group = getMenuGroup(group, path, false);
					if (group == null){
						// A new group's segment text serves as both label and id, so the same
						// segment name under two parents gives two elements the same id.
						group = appendMenuGroup(prevGroup, new HtmlAnchorWidget().setText(path), path);
					} else {
						// The group exists, so descend into its <ul>, because getMenuGroup
						// returned the <li>.
						group = getMenuGroupContainer(group, path, false);
					}
				}
			}
		return group;
		} else {
			return appendMenuGroup(group, new HtmlAnchorWidget().setText(hierachyPath), hierachyPath);
		}
	}

    
  public HtmlContainerWidget appendMenuGroup(HtmlContainerWidget container, HtmlAnchorWidget link, String id) {
    // The <li> carries the group id and the nested <ul> carries the container id. The lookup
    // methods rely on both prefixes.
    HtmlContainerWidget grp = new HtmlTag(container, "li").appendClassAttribute("dropdown-submenu").setID("smGrp"+id);
    // _pullLeft is read only when a group is created. setPullLeft does not change groups that
    // already exist.
    if(_pullLeft){
    	grp.appendClassAttribute("pull-left");
    }
    grp.appendChild(link);
    HtmlContainerWidget grpUL = new HtmlTag(grp, "ul").appendClassAttribute("dropdown-menu").setID("smGrpCont"+id);
    // Returns the nested <ul>, so callers add entries straight into the group.
    return grpUL;
  }

  /**
   * Get the toggle button
   * 
   * @return the button
   */
  public HtmlButtonWidget getToggleButton() {
    // Relies on initToggleButton() having set a HtmlButtonWidget as activation widget. Any other
    // type fails this cast.
    return (HtmlButtonWidget)getActivationWidget();
  }


  public void setPullLeft(boolean left) {
  	this._pullLeft = left;
  }
	
  public boolean isPullLeft() {
  	return _pullLeft;
  }

  /**
   * @param pathSeparator set then separator
   */
	public void setPathSeparator(String pathSeparator) {
		_pathSeparator = pathSeparator;
	}
	
  /**
   * @return the separator {@link #setPathSeparator(String)}
   */
	public String getPathSeparator() {
		return _pathSeparator;
	}

  public static void main(String[] args) {
    HtmlButtonDropdownWidget dropDown = new HtmlButtonDropdownWidget();
    // A non-null path is given, so the HtmlDiv container argument is ignored in each of these
    // calls.
    dropDown.appendMenuLink("alpha.beta", new HtmlDiv(),new HtmlAnchorWidget().setText("alpha.beta"));
    dropDown.appendMenuLink("alpha", new HtmlDiv(),new HtmlAnchorWidget().setText("alpha"));
    dropDown.appendMenuLink("alpha.beta.gamma", new HtmlDiv(), new HtmlAnchorWidget().setText("alpha.beta.gamma"));
    dropDown.appendMenuLink("alpha.beta.delta", new HtmlDiv(), new HtmlAnchorWidget().setText("alpha.beta.delta"));
    dropDown.appendMenuLink("delta", new HtmlDiv(),new HtmlAnchorWidget().setText("delta"));
    dropDown.appendMenuLink("omega", new HtmlDiv(),new HtmlAnchorWidget().setText("omega"));
    dropDown.appendMenuLink("omega.sigma", new HtmlDiv(), new HtmlAnchorWidget().setText("omega.sigma"));
    System.out.println(dropDown.toString());
  }
	
  /**
   * {@inheritDoc}
   */
  @Override
  public VisualizerActionResult lazyLoad(HttpServletRequest request) {
    return getLoader().load(request);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getDataURL(String componentID, String domID, Map<String, String> addParams) {
    // Result is the action link, then "&subAction=lazyLoadData", then "&" and the joined addParams
    // when those are present.
    String url = LinkHelper.buildVisualizerActionLink(componentID, domID, "lazyLoad", false);
    url += "&subAction=lazyLoadData";
    if (addParams != null) {
      url += "&" + MapHelper.toString(addParams, true, true, "&");
    }
    return url;
  }

  /**
   * {@inheritDoc}
   */
  @Override
	public void setDataURL(String url) {
	  // The data URL is stored on the toggle button, not on the outer div.
	  getToggleButton().setAttribute("data-poload", url);
	}
	
	/**
	 * Removes all options from this dropdown button
	 */
	public void removeOptions(){
		// Removes <li> entries from the first "ul" child found by tag name.
		getChildByTagName("ul").removeHtmlWidgetsByTag("li");
	}

	/**
	 * The drop down menu
	 * @return the drop down menu
	 */
  public HtmlTag getDropdownMenu() {
    return _dropdownMenu;
  }

	/**
	 * Sets the currently used drop down menu, <b>use carefully</b>
     * @see #appendMenuLink(String,HtmlAnchorWidget)
     * @param dropdown the newly drop down too be used.
     */
    protected void setDropdownMenu(HtmlTag dropdown) {
      // All appends and group lookups start from _dropdownMenu, so replacing it moves them all to
      // the new menu.
      _dropdownMenu = dropdown;
    }

}
