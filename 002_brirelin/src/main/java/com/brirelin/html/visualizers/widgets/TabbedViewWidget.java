/*
 * Builds a tab bar and a content panel for a view whose child types are split into untabbed and
 * tabbed types. The constructor renders the untabbed items and an optional heading. It then reuses
 * an existing tab list found by id or creates one in a new tabbable div, and adds the content
 * panel. setSelectedTab drives each update. It calls refreshTabs, which rebuilds the entries
 * through initializeTabs when needed and then sets each tab's id, click link, active and aria
 * state and visibility. Finally it renders the selected type into the panel. _tabbedTypes,
 * _actualListSize, _isInitialized and _buildLang are shared between these steps to decide when a
 * rebuild is due.
 */
package com.brirelin.html.visualizers.widgets;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.servlet.tools.LinkHelper;
import com.brirelin.html.visualizers.AbstractListView;
import com.brirelin.html.visualizers.AbstractView;
import com.brirelin.html.visualizers.HTMLVisualizer;
import com.brirelin.html.visualizers.TabView;
import com.brirelin.html.visualizers.action.HTMLListVisualizerAction;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlList;
import com.brirelin.objectivehtml.htmlwidget.HtmlListItem;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;

import java.util.List;

public class TabbedViewWidget extends HtmlContainerWidget implements HTMLConstants, CSSConstants {

	private static final String CSS_VALUE_ACTIVE = "active";
	private AbstractView _tabbedVisualizer = null;
	private HtmlContainerWidget _tabContent = null;
	private HtmlList _tabs = null;
	private boolean _isCollapsed = false;
	/**
	 * Only the reference is stored, so later size changes in the caller's list are picked up by
	 * needsRefresh.
	 */
	private List<Type> _tabbedTypes = null;
	private Type _selectedTab = null; // note: not the index in the list, but the selected tab object
	private int _actualListSize; // size of the tab items found in the previous refresh; tabs are rebuilt when it changes
	
	public boolean _isInitialized = false; // remembers if the tabs were initialized
	public String _buildLang = null; // remembers the language the tabs were built for, as the language might change

	public TabbedViewWidget(HtmlContainerWidget container, AbstractView tabbedVisualizer, List<Type> notTabedTypes,
			List<Type> tabbedTypes, boolean isCollapsed) {
		_tabbedVisualizer = tabbedVisualizer;
		_isCollapsed = isCollapsed;
		String componentID = tabbedVisualizer.getVisualizerID();
		// With no tabbed types, _actualListSize stays 0 and initializeTabs leaves the tab list
		// empty.
		if (tabbedTypes != null) {
			_tabbedTypes = tabbedTypes;
			_actualListSize = tabbedTypes.size();
		}

		/* Handle none tabable Item section */
		TabView.appendNotTabableVisualizerToWidget(notTabedTypes, tabbedVisualizer.getModel(), _tabbedVisualizer,
				container);

		/* tabbed section */
		if (tabbedVisualizer.getModel().getDOM().isUsingFormDefinition()) {
			HtmlTag headingMapEntry = new HtmlTag(container, "h2");
			headingMapEntry.setClassAttribute("jax-nav-heading");
			headingMapEntry.setText(GUIComponentNLS.getInstance().getNLSText(tabbedVisualizer.getModel().getDOM(), "heading_tabnav", null));
		}

		// add tabs
		if (container.getChildById("tabbedNav" + componentID) != null) {
			// Reuses an existing tab list that has this component's id instead of adding a second
			// one.
			_tabs = (HtmlList) container.getChildById("tabbedNav" + componentID);
		} else {
			HtmlDiv tabDiv = new HtmlDiv(container);
			// Reassigned so the content panel below is nested in the new tabbable div. In the
			// reuse branch the panel goes into the original container.
			container = tabDiv;
			tabDiv.setClassAttribute("tabbable");
			_tabs = new HtmlList(tabDiv);
			_tabs.setClassAttribute("nav nav-tabs jax-tabs");
			_tabs.setID("tabbedNav" + componentID);
			_tabs.setRole("tablist");
		}

		// Add tab content Panel
		setTabContent(new HtmlDiv(container));
		getTabContent().setClassAttribute("jax-tab-holder-panel tab-content");
		// This id is what each tab anchor's aria-controls refers to.
		getTabContent().setID("tabContent_" + componentID);
	}

	// remove old list entries and set new entries (tabs)
	public void initializeTabs() {
		// Rebuilds one list item per tabbed type in list order, so child i of _tabs matches
		// _tabbedTypes index i. refreshTabs relies on this when it calls getChildWidget(i).
		// _isInitialized is set even when there are no tabbed types.
		_tabs.removeAllHtmlWidgets();
		if (_tabbedTypes != null) {
			// Records the language the captions were built in, so needsRefresh can detect a later
			// language switch.
			_buildLang = _tabbedVisualizer.getUILanguage();
			for (int i = 0; i < _tabbedTypes.size(); i++) {
				Type tabType = _tabbedTypes.get(i);
				String typeName = tabType.getStyle().getCaptionTitleLabel();
				HtmlListItem tab = new HtmlListItem(_tabs);
				tab.setRole("presentation");
				HtmlTag anchor = null;
				// In debug mode the anchor is an image inside a span with no caption text.
				// Otherwise it is a link holding the caption. Both branches use the id tab_link
				// plus the index, which refreshTabs looks up.
				if (tabType.getDOM().isDebugMode()) {
					HtmlTag span = new HtmlTag(tab, "span");
					// Created without a parent and then inserted as the first child of the span.
					anchor = new HtmlTag("img");
					anchor.setID("tab_link" + i);
					anchor.setAttribute("data-toggle", "tab");
					anchor.setAttribute("data-target", ".tab-content");
					anchor.setAttribute("src", "_images/arrow_right_16x16.gif");
					anchor.setClassAttribute("jax-tabs-link");
					span.insertHtmlWidget(anchor, 0);
				} else {
					anchor = new HtmlTag(tab, "a");
					anchor.setID("tab_link" + i);
					anchor.setAttribute("data-toggle", "tab");
					anchor.setAttribute("data-target", ".tab-content");
					anchor.setAttribute("href", "javascript:void(0);");
					anchor.setClassAttribute("jax-tabs-link");
					HtmlSpan label = new HtmlSpan(anchor);
					label.setText(typeName);
				}
				anchor.setAriaAttribute("aria-controls", getTabContent().getID());
				anchor.setAttribute("tabindex", "-1");
				anchor.setRole("tab");

				// Add tab image
				if (tabType.getStyle().getTreeIcon() != null) {
					HtmlTag image = new HtmlTag(anchor, "img");
					image.setClassAttribute("jax-tabs-img");
					// The icon URL is the image base for the document's mandant name followed by
					// the type's tree icon path.
					image.setAttribute("src", BrireLinServletAdapter.getDBImageBase(BrireLinServletAdapter.getMandantName(tabType.getDOM()),null) + tabType.getStyle().getTreeIcon());

				}
				
				// Delete and new controls are added only when the owning view is a list view.
				if (_tabbedVisualizer instanceof AbstractListView) {
					addTabActionControls(anchor, tabType);
				}

				HtmlTag stateIndicator =new HtmlTag(anchor, "i");
				stateIndicator.setClassAttribute("jax-tab-state-indicator");
				stateIndicator.appendClassAttribute("jax-statefield-small");
				
			}
		}
		_isInitialized = true;
	}

	private String getTabLink(String xpath, String componentID) {
		// Builds a javascript onclick that calls sendActionRequestHRef with the component's div
		// id, the component id plus visualize, and URL parameters for the tab's xpath, the
		// document id and innerFrame=true.
		String link = new LinkHelper("javascript:sendActionRequestHRef(this,").set("div_" + componentID).append(componentID).append("visualize").add(",'").appendURLParam("selection", xpath).appendURLParam("domId", _tabbedVisualizer.getModel().getDOM().getDocumentID()).appendURLParam("innerFrame", "true").toLinkString("');");
		return link;
	}

	
	/**
	 * Stores the selection before refreshing so the active marker follows it, then clears the
	 * panel before the new tab's visualizer is added. A null selection leaves the panel empty.
	 */
	public void setSelectedTab(Type selectedTab) {
		_selectedTab = selectedTab;
		refreshTabs();
		getTabContent().removeAllHtmlWidgets();
		if (getSelectedTab() != null) {
			Type ctx = _tabbedVisualizer.getContext();
			// Without a context and in mixed table layout mode, the tabbed model itself serves as
			// the context.
			if (ctx == null && _tabbedVisualizer.getModel().getStyle().isMixedTableLayoutMode()) {
				ctx = _tabbedVisualizer.getModel();
			}
			HTMLVisualizer currentTabVisualizer = (HTMLVisualizer) TypeVisualizerFactory.getInstance()
					.getVisualizer(getSelectedTab(), ctx, _tabbedVisualizer);
			currentTabVisualizer.populateView();
			getTabContent().appendChild(currentTabVisualizer.getHTMLComponent());
		}
	}

	// updates tabs information. If tabs aren't initialized yet, the list size
	// or the language changed, tabs will be fully rebuilt
	private void refreshTabs() {
		String componentID = _tabbedVisualizer.getVisualizerID();
		if (needsRefresh()) { // (re)initialize tabs
			//reset sizeof list and reinitialize new tab list
			if (_tabbedTypes != null) {
				// Updated before rebuilding so that the next needsRefresh sees matching sizes and
				// does not rebuild again.
				_actualListSize = _tabbedTypes.size();
			}
			initializeTabs();
		}
		if (_tabbedTypes == null) {
			return;
		}

		// update selected tab
		for (int i = 0; i < _tabbedTypes.size(); i++) {
			Type tabType = _tabbedTypes.get(i);
			// Released types are skipped, so their tab entries keep the ids, links and state from
			// the last refresh.
			if (!tabType.isReleased()) {
				HtmlListItem actualTab = (HtmlListItem) _tabs.getChildWidget(i);
				String xpath = XPathEncoder.encode(tabType, _tabbedVisualizer.getContext());
				// The tab id and the click link are recomputed from the xpath on every refresh, so
				// they follow position changes within the context.
				actualTab.setID("tab_" + xpath);

				HtmlTag anchor = (HtmlTag) actualTab.getChildById("tab_link" + i);
				anchor.setOnClick(getTabLink(xpath, componentID));

				// Compared by identity, so only the exact selected object is marked active, not an
				// equal copy.
				if (getSelectedTab() == tabType) {
					actualTab.appendClassAttribute(CSS_VALUE_ACTIVE);
					actualTab.appendClassAttribute("jax-focusable-tab");
					anchor.setAriaSelected(true);
					anchor.appendClassAttribute("jax-focussed");
				} else {
					actualTab.removeClassAttribute(CSS_VALUE_ACTIVE);
					actualTab.removeClassAttribute("jax-focusable-tab");
					anchor.setAriaSelected(false);
					anchor.removeClassAttribute("jax-focussed"); 
				}
				// Hidden tabs stay in the list and are masked by a CSS class, which keeps the
				// indexes aligned with _tabbedTypes.
				if (tabType.getStyle().isVisibleAtRuntime()) {
					actualTab.removeClassAttribute("jax-invisible-field");
				} else {
					actualTab.appendClassAttribute("jax-invisible-field");
				}
			}
		}
	}

	private boolean needsRefresh() {
		boolean languageChanged = !StringUtil.equals(_buildLang, _tabbedVisualizer.getUILanguage()) ? true : false;
		// A rebuild happens on first use, when the tabbed list's size differs from the last build,
		// for example 3 tabs grown to 4, or when the UI language differs from _buildLang.
		return (_isInitialized == false || (_tabbedTypes != null && _actualListSize != _tabbedTypes.size()) || languageChanged);
	}

	public void updateComponentID() {
	}

	private Type getSelectedTab() {
		return _selectedTab;
	}

	public HtmlList getTabs() {
		return _tabs;
	}

	private void addTabActionControls(HtmlContainerWidget listItem, Type tabType) {

		AbstractListView view = (AbstractListView) _tabbedVisualizer;
		String nextNodeXpath = XPathEncoder.encode(tabType, view.getContext());

		// Delete is offered only if the view allows it for this type and removing one entry would
		// not break the list cardinality. New is offered only if adding one entry would not break
		// it. Both controls are placed on the tab anchor at the top position and tagged
		// jax-tab-action.
		if (view.isShowingDelete(tabType) && !view.getListModel().violateCardinality(-1)) {
			HtmlContainerWidget deleteTag = view.addDeleteTag(listItem, view.getInTableDeleteLink(nextNodeXpath, null, false), tabType, HTMLListVisualizerAction.UI_POSITION.ComponentTop);
		        AbstractView.appendClassAttribute(deleteTag, "jax-tab-action");
		}

		if (!view.getListModel().violateCardinality(1) && view.isShowingNewListItemButton(tabType)) {

			HtmlContainerWidget newTag = view.addNewTag(listItem, view.getInTableNewLink(nextNodeXpath, false, view.getStyle().getListAddStrategy()), tabType, null, HTMLListVisualizerAction.UI_POSITION.ComponentTop);
		        AbstractView.appendClassAttribute(newTag, "jax-tab-action");
	
		}
	}

	private HtmlContainerWidget getTabContent() {
		return _tabContent;
	} 

	private void setTabContent(HtmlContainerWidget tabContent) {
		_tabContent = tabContent;
	}
}
