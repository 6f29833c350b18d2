/*
 * Renders a Bootstrap-styled button tag: every constructor sets the class "btn btn-default", and
 * the full constructors then pass the optional child, text, title and click action to initialize.
 * The text lives in a single HtmlText child created on first use, and addSymbol keeps one icon
 * span at the front of the children.
 */
package com.brirelin.objectivehtml.htmlwidget;

public class HtmlButtonWidget extends HtmlTag {
  HtmlText _buttonText;
  HtmlWidget _childWidget;
  HtmlSpan _symbol;

  public HtmlButtonWidget() {
    super("button");
    super.setClassAttribute("btn btn-default");
  }


  public HtmlButtonWidget(HtmlContainerWidget container) {
    super(container, "button");
    super.setClassAttribute("btn btn-default");
  }

  public HtmlButtonWidget(HtmlContainerWidget container, HtmlWidget after) {
    super(container, after, "button");
    super.setClassAttribute("btn btn-default");
  }

  public HtmlButtonWidget(HtmlWidget child, String text, String title, String onClickAction) {
    this();
    initialize(child, text, title, onClickAction);
  }

  public HtmlButtonWidget(HtmlContainerWidget container, HtmlWidget child, String text, String title, String onClickAction) {
    this(container);
    initialize(child, text, title, onClickAction);
  }
  
  public HtmlButtonWidget addSymbol(String library, String symbol){
    // Drops the previous symbol so repeated calls leave only one icon.
    removeHtmlWidget(_symbol);
    _symbol = new HtmlSpan();
    _symbol.setClassAttribute(library);
    _symbol.appendClassAttribute(symbol);
    // Index 0 puts the icon before any text or child.
    insertChild(_symbol, 0);
    return this;
  }
  
  private void initialize(HtmlWidget child, String text, String title, String onClickAction) {
    // An explicit type of "button" keeps the button from submitting an enclosing form, which is
    // the HTML default.
    setType("button");
    if (child != null) {
      setChild(child);
    }
    if (text != null) {
      setText(text);
    }
    if (title != null) {
      setTitle(title);
    }
    if (onClickAction != null) {
      setOnClick(onClickAction);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public HtmlButtonWidget setText(String sText) {
    // Created only on the first call, so later calls overwrite this node instead of adding text.
    if (_buttonText == null) {
      _buttonText = new HtmlText(this);
      _buttonText.setAutoEscape(isAutoEscape());
    }
    _buttonText.setText(sText);
    return this;
  }
  

  public HtmlButtonWidget setChild(HtmlWidget image) {
    // Only the first call appends the widget to the button.
    if (_childWidget == null) {
      appendChild(image);
    }
    _childWidget = image;
    return this;
  }

  public void setType(String type) {
    setAttribute("type", type);
  }

}
