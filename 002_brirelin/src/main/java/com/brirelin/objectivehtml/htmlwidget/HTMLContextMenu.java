/*
 * Renders a context menu: an optional trigger div, and a data div holding a list of actions. The
 * trigger points to the data div through data-toggle="context" and a data-target of "#" plus the
 * data div's ID. initialize builds these children in order from the constructor. addPopupAction
 * and clearListActions then edit the list, and attachMenu lets any other widget open the same
 * menu.
 */
package com.brirelin.objectivehtml.htmlwidget;

import java.util.concurrent.atomic.AtomicLong;

public class HTMLContextMenu extends HtmlEmptyTag  {

	/**
	 * Static, so one counter serves every instance created in this class loader.
	 */
	private static final AtomicLong _lastIdTime = new AtomicLong();

	private HtmlList _actionaList;
	private HtmlDiv _triggerDiv;
	private HtmlDiv _dataDiv;

	public HTMLContextMenu(HtmlContainerWidget parent, boolean createTriggerElement) {
		super(parent);

		initialize(createTriggerElement);
	}

	public HtmlDiv getTriggerDiv() {
		return _triggerDiv;
	}

	public HtmlDiv getDataDiv() {
		return _dataDiv;
	}

	protected void initialize(boolean createTriggerElement) {
		// IDs come from the current millis, e.g. 1234 gives "context_1234" and
		// "context-menu_1234". The value is moved past the last one issued, so no two menus share IDs.
		long currTime = _lastIdTime.updateAndGet(prev -> Math.max(prev + 1, System.currentTimeMillis()));
		String dataDivID = "context-menu_" + currTime;
		
		if(createTriggerElement){
			_triggerDiv = new HtmlDiv(this);
			this.getTriggerDiv().setID("context_" + currTime);
			this.getTriggerDiv().setDataAttribute("toggle", "context");
			this.getTriggerDiv().setDataAttribute("target", "#" + dataDivID);
			this.getTriggerDiv().setClassAttribute("jax-ctx-l fa fa-gear");
		}
		_dataDiv = new HtmlDiv(this);
		this.getDataDiv().setID(dataDivID);
		_actionaList = new HtmlList(this.getDataDiv());
		_actionaList.setClassAttribute("jax-field-actionlist jax-context-menu dropdown-menu");
		_actionaList.setRole("menu");
		
		// attachMenu reads the data div's ID, so it can only run once the data div exists.
		if(createTriggerElement){
			attachMenu(this.getTriggerDiv());
		}
	}

	/**
	 * Auto-escaping is off so the span markup in the text is emitted as HTML. Name and content are
	 * inserted as given, and a null content yields an empty span.
	 */
	public void addPopupAction(String name, String action, String spanClass, String content) {
		HtmlListItem item = _actionaList.add();
		HtmlAnchorWidget anchor = new HtmlAnchorWidget(item);
		anchor.setAnchor("javascript:void(0)").setOnClick("javascript:" + action)
		        .setAutoEscape(false)
		        .setText(name + "<span class=\"" + spanClass + "\">"
		                + (content != null ? content : "") + "</span>");
	}
	
	/**
	 * Wraps an already-built anchor in a new list item at the end of the list.
	 */
	public void addPopupAction(HtmlAnchorWidget widget) {
		HtmlListItem item = _actionaList.add();
		item.addHtmlWidget(widget);
		
	}

	public void clearListActions() {
		_actionaList.removeAllHtmlWidgets();
	}
	
	/**
	 * Usable on any widget after initialize has run, since it needs the data div's ID.
	 */
	public void attachMenu(HtmlWidget widget){
		widget.setDataAttribute("toggle", "context");
		widget.setDataAttribute("target", "#" + this.getDataDiv().getID());
		widget.appendClassAttribute("jax-ctx-l");
	}
	
	public HtmlList getActionaList() {
		return _actionaList;
	}
	
	/**
	 * Demo: builds a menu with no trigger under a stand-alone tag, adds three actions and prints
	 * the markup.
	 */
	public static void main(String[] args) {
   
	  HTMLContextMenu menu = new HTMLContextMenu(new HtmlTag("sample"), false);
	  menu.addPopupAction("a", "a", null, "a");
    menu.addPopupAction("b", "b", null, "b");
    menu.addPopupAction("c", "c", null, "c");
   System.out.println( menu.toString(1));
     
  }

}
