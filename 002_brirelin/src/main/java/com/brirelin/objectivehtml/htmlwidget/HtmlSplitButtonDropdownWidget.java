/*
 * Builds a split-button dropdown: a main button is put at child index 0, ahead of the activation
 * widget, and a "ul" dropdown menu with role "menu" is attached as this widget's child. The
 * constructors only forward to the superclass. Both addMainButton variants also set type="button"
 * on the activation widget.
 */
package com.brirelin.objectivehtml.htmlwidget;

import java.util.Collection;

public class HtmlSplitButtonDropdownWidget extends HtmlButtonDropdownWidget
{

    public HtmlSplitButtonDropdownWidget()
    {

    }

    public HtmlSplitButtonDropdownWidget(HtmlButtonWidget mainButton, Collection<HtmlAnchorWidget> links)
    {
        super(mainButton, links);
    }

    public HtmlSplitButtonDropdownWidget(HtmlContainerWidget container, Collection<HtmlAnchorWidget> links)
    {
        super(container, links);
    }

    public HtmlSplitButtonDropdownWidget(HtmlContainerWidget container, HtmlButtonWidget mainButton,
                    Collection<HtmlAnchorWidget> links)
    {
        super(container, mainButton, links);
    }

    public HtmlSplitButtonDropdownWidget(HtmlContainerWidget container, HTMLImage mainImage, Collection<HtmlAnchorWidget> links)
    {
        super(container, mainImage, links);
    }

    public HtmlSplitButtonDropdownWidget(HtmlContainerWidget container)
    {
        super(container);
    }

    public HtmlSplitButtonDropdownWidget(HTMLImage mainImage, Collection<HtmlAnchorWidget> links)
    {
        super(mainImage, links);
    }
    
    public void addMainButton(String mainLink)
    {
        // The new button gets the "btn btn-default" classes, the given text as its label and
        // type="button".
        HtmlWidget button= new HtmlButtonWidget().setClassAttribute("btn btn-default").setText(mainLink).setAttribute("type", "button");
        getActivationWidget().setAttribute("type", "button");
        // Index 0 places the main button before the children already present, so it renders first.
        appendChild(button, 0);
    }
    
    @Override
    protected void initDropdownMenu()
    {
        // The menu is created with this widget as its parent, so it becomes one of its children
        // when constructed.
        setDropdownMenu(new HtmlTag(this, "ul"));
        getDropdownMenu().setClassAttribute("dropdown-menu");
        getDropdownMenu().setAttribute("role", "menu");
        
        // The activation widget points its aria-labelledby at the fixed id "dropdownMenu".
        getActivationWidget().setAttribute("aria-labelledby", "dropdownMenu");
    }

    public void addMainButton(HtmlButtonWidget mainLink)
    {
        // The caller's button is changed in place, and any class attribute it already had is
        // replaced.
        mainLink.setClassAttribute("btn btn-default").setAttribute("type", "button");
        getActivationWidget().setAttribute("type", "button");
        appendChild(mainLink, 0);
    }

}
