/*
 * Represents an HTML optgroup element whose children are option items and nested groups, with all
 * state such as value, label, selection and invalid marker kept as element attributes. Groups can
 * be reached by their name attribute, and the addGroup and addToGroup calls create a named
 * subgroup the first time it is requested. Whether the group is printed depends on the controlling
 * widget's hide-unselected setting. That widget is either passed in directly or found by walking
 * up the parent chain past enclosing option items. setSelected also needs that controlling widget,
 * so the group must sit under one before it is selected or deselected.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentElementException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

import java.util.List;

import org.json.JSONObject;

/**
 * Support groups of individual option items.
 */
public class HTMLOptGroupItem extends HtmlContainerWidget implements IHtmlOptionItem {
    
    /**
     * Set only by the control-taking constructor; when non-null, printToStream asks this control
     * instead of the parent chain.
     */
    private HtmlControlWidget _control = null;

    /**
     * Constructor
     * @param objParent
     * @throws InvalidParentWidgetException
     * @throws InvalidChildWidgetException
     */
    public HTMLOptGroupItem(HtmlContainerWidget objParent) throws InvalidParentWidgetException, InvalidChildWidgetException {
        super(objParent);
        m_sEndTag = "optgroup";
        m_sStartTag = "optgroup";
    }
    
    /**
     * Constructor
     * @param objParent
     * @param after
     * @throws InvalidParentWidgetException
     * @throws InvalidChildWidgetException
     */
    public HTMLOptGroupItem(HtmlContainerWidget objParent, HtmlWidget after) throws InvalidParentWidgetException, InvalidChildWidgetException  {
        super(objParent, after);
        m_sEndTag = "optgroup";
        m_sStartTag = "optgroup";
        
    }   
    
    /**
     * Constructor
     * @param control
     */
    public HTMLOptGroupItem(HtmlControlWidget control) {
        // No parent is passed on this path, so the group is tied to the given control rather than
        // to a container.
        m_sEndTag = "optgroup";
        m_sStartTag = "optgroup";
        this._control=control;
    }
    
    @Override
    protected boolean printToStream() {
        // With a direct control that hides unselected options, the group prints only if its own
        // selected attribute is set. Without a control, it prints only if getChildByAttribute
        // finds a child with selected="selected". In every other case it prints.
        if (_control!=null) {
            if (_control.isHideNoSelectedOptions()) {
                return isSelected();
            }
        }
        else {
            // A group without a parent has no control to consult and is always printed.
            if (getParent()!=null) {
                boolean hideUnselected = isHideNoSelected(getParent());
                if (hideUnselected) {
                    return this.getChildByAttribute("selected", "selected")!=null;
                }
            }
        }
        return true;
    }
    
    
    /**
     * Skips exactly one option-item level before looking for the control. Example: for select >
     * outerGroup > innerGroup, innerGroup passes outerGroup, one hop reaches select, and the
     * select's setting is returned. One more level of nesting yields false, because the second
     * group is not a control.
     */
    public static boolean isHideNoSelected(HtmlWidget parent) {
        boolean hideUnselected = false;
        if (parent instanceof IHtmlOptionItem) {
            parent = parent.getParent();
        }
        if (parent instanceof IHtmlControlWidget) {
            hideUnselected = ((IHtmlControlWidget)parent).isHideNoSelectedOptions();
        }
        return hideUnselected;
    }

    @Override
    public IHtmlOptionItem setDisabled( boolean disabled ) {
        setBooleanAttribute( "disabled", disabled );
        return this;
    }

    @Override
    public boolean isDisabled() {
        return getBooleanAttribute( "disabled" );
    }

    @Override
    public IHtmlOptionItem setImage( String title ) {
        setAttribute( "img", title );
        return this;
    }

    @Override
    public String getImage() {
        return getAttribute( "img" );
    }

    @Override
    public String getImgClass() {
        return getAttribute( "imgClass" );
    }

    @Override
    public IHtmlOptionItem setImgClass( String title ) {
        setAttribute( "imgClass", title );
        return this;
    }

    /**
     * Unlike the other setters this returns nothing, so it cannot be chained.
     */
    @Override
    public void setValue( String sValue ) {
        setAttribute( "value", sValue );
    }
    
    public void setLabel( String sValue ) {
        setAttribute( "label", sValue );
    }
    
    public String getLabel() {
        return getAttribute("label");
    }

    @Override
    public String getValue() {
        return getAttribute( "value" );
    }

    @Override
    public String getDesc() {
        return getAttribute( "desc" );
    }

    @Override
    public String getTitle() {
        return super.getTitle();
    }

    @Override
    public HtmlContainerWidget setTitle( String title ) {
        super.setTitle( title );
        return this;
    }

    @Override
    public IHtmlOptionItem setDesc( String title ) {
        setAttribute( "desc", title );
        return this;
    }

    /**
     * Requires an IHtmlControlWidget above any enclosing groups (see getControlWidget). When that control
     * hides unselected options, visibility follows the selected state.
     */
    @Override
    public void setSelected( boolean bSelected ) {
        if (bSelected) {
            setAttribute( "selected", "selected" );
            if (this.getControlWidget().isHideNoSelectedOptions()) {
                setVisible(true);
            }
        } else {
            // getControlWidget is called on both branches, so deselecting also needs a control
            // ancestor.
            setAttribute( "selected", null );
            if (this.getControlWidget().isHideNoSelectedOptions()) {
                setVisible(false);
            }
        }
    }
    
    /**
     * Enclosing groups are skipped; if the first ancestor that is not an option item is not an
     * IHtmlControlWidget, ClassCastException is thrown.
     */
    public IHtmlControlWidget getControlWidget() {
        HtmlWidget parent = this.getParent();
        // Loops through any depth of enclosing groups, unlike isHideNoSelected, which skips only
        // one.
        while (parent instanceof IHtmlOptionItem) {
            parent = parent.getParent();
        }
        return ((IHtmlControlWidget)parent);
    }

    @Override
    public boolean isSelected() {
        return getBooleanAttribute( "selected" );
    }

    @Override
    public JSONObject toJSON() {
        // id, text and description are always written. img and imgClass are written only when
        // non-null, selected only when set, and invalid carries the attribute's text rather than a
        // boolean.
        JSONObject option = new JSONObject();
        option.put( "id", getID() );
        option.put( "text", getText() );
        option.put( "description", getDesc() );
        if ( getImage() != null ) {
            option.put( "img", getImage() );
        }
        if ( getImgClass() != null ) {
            option.put( "imgClass", getImgClass() );
        }
        if ( isSelected() ) {
            option.put( "selected", "selected" );
        }
        if ( isInvalid() ) {
            option.put( "invalid", getInvalid() );
        }
        return option;
    }

    public boolean isInvalid() {
        return getBooleanAttribute( "invalid" );
    }

    @Override
    public String getInvalid() {
        return getAttribute( "invalid" );
    }
    
    /**
     * Get-or-create keyed by the name attribute: a second call with the same name returns the
     * existing child. A new group uses the name as its label too and has auto-escaping turned off.
     */
    public HTMLOptGroupItem addGroup(String grpName) {
        HTMLOptGroupItem entries =  getGroup(grpName);
        
        if (entries==null) {
            entries = new HTMLOptGroupItem(this);
            entries.setName(grpName);
            entries.setAttribute("label", grpName);
            entries.setAutoEscape(false);
        }
        return entries;
    }
    
    public HTMLOptGroupItem getGroup(String grpName) {
        // If a child that is not an HTMLOptGroupItem carries this name, the cast throws
        // ClassCastException.
        HTMLOptGroupItem entries =  (HTMLOptGroupItem) this.getChildByAttribute("name", grpName);
        return entries;
    }
    
    public HTMLOptGroupItem removeGroup(String grpName) {
        HTMLOptGroupItem entries =  (HTMLOptGroupItem) this.getChildByAttribute("name", grpName);
        this.removeHtmlWidget(entries);
        return entries;
    }
    
    public void removeFromGroup(String grpName, HtmlOptionItem item) {
        HTMLOptGroupItem entries = getGroup(grpName);
        if (entries!=null) {
            entries.removeHtmlWidget(item);
        }
    }
    
    /**
     * The group is created by addGroup when it is missing, so the item always gets a target group.
     */
    public void addToGroup(String grpName, HtmlOptionItem item) {
        HTMLOptGroupItem entries = addGroup(grpName);
        entries.addHtmlWidget(item);
    }
    
    protected List<HtmlWidget> getOptions() {
        return this.getChildrenWidgets();
    }

    @Override
    public IHtmlOptionItem setInvalid( boolean invalid ) {
        if ( invalid ) {
            // An invalid item stores this marker text, and toJSON later reports it under
            // "invalid".
            setAttribute( "invalid", "jax-invalid-code" );
        } else {
            setAttribute( "invalid", null );
        }
        return this;
    }

    /**
     * The option is created as a child of this group, then each field is applied to it; the
     * returned item is the new child.
     */
    public IHtmlOptionItem addOption( String id, String value, String displayValue, String description, 
                                      String image, String imageClass, boolean selected, boolean isInvalid, boolean isDisabled) {
        HtmlOptionItem objOptionData = null;
        try {
            objOptionData = new HtmlOptionItem( this );
        } catch ( InvalidParentElementException ipee ) {
        }
        objOptionData.setID( id );
        objOptionData.setValue( value );
        objOptionData.setDesc( description );
        objOptionData.setImage( image );
        objOptionData.setImgClass( imageClass );
        objOptionData.setSelected( selected );
        objOptionData.setInvalid( isInvalid );
        objOptionData.setText( displayValue );
        objOptionData.setDisabled( isDisabled );
        return objOptionData;
    }

    public HtmlOptionItem addOption( String sValue, String sOptionText ) {
        HtmlOptionItem objOptionData = null;
        try {
            objOptionData = new HtmlOptionItem( this );
        } catch ( InvalidParentElementException ipee ) {
        }
        objOptionData.setValue( sValue );
        objOptionData.setText( sOptionText );
        return objOptionData;
    }
    
    /**
     * Despite the name, this creates a nested HTMLOptGroupItem, not an option, and sets its value
     * and text.
     */
    public HTMLOptGroupItem addGroupOption( String sValue, String sOptionText ) {
        HTMLOptGroupItem objOptionData = null;
        try {
            objOptionData = new HTMLOptGroupItem(this);
        } catch ( InvalidParentElementException ipee ) {
        }
        objOptionData.setValue( sValue );
        objOptionData.setText( sOptionText );
        return objOptionData;
    }

    public HtmlOptionItem addOption(String id) {
        HtmlOptionItem objOptionData = null;
        try {
            objOptionData = new HtmlOptionItem( this );
        } catch ( InvalidParentElementException ipee ) {
        }
        objOptionData.setID(id);
        return objOptionData;
    }
    
    public HtmlOptionItem addGroupOption( String groupName, String sValue, String sOptionText ) {
        // The option is first created as a child of this group. When groupName is given it is then
        // passed to addToGroup under that named subgroup; with null it stays a direct child.
        HtmlOptionItem objOptionData = addOption( sValue, sOptionText );
        if (groupName!=null) {
            addToGroup(groupName, objOptionData);
        }
        return objOptionData;
    }

    public void removeOption( int nIndex ) {
        // The index counts direct children, groups included.
        this.getChildrenWidgets().remove( nIndex );
    }

    public int getNumberOfOptions() {
        return this.getChildrenCount();
    }

    public IHtmlOptionItem getOptionItem( int nIndex ) {
        // Every child reached this way must implement IHtmlOptionItem, or the cast fails.
        return (IHtmlOptionItem) getChildWidget(nIndex);
    }
    
    public IHtmlOptionItem getOptionItem(String optID) {
        return (IHtmlOptionItem) this.getChildById(optID, true);
    }
    
    public IHtmlOptionItem getOptionItemByValue( String value ) {
        return (IHtmlOptionItem) this.getChildByValue(value);
    }

    public int getOptionItemIndex( IHtmlOptionItem objOptionItem ) {
        // Returns -1 when the item is not a direct child.
        return this.getChildrenWidgets().indexOf( objOptionItem );
    }
    
    @Override
    public void clearSelection() {
        // Only direct children are visited. A nested group's own setSelected clears just its
        // attribute, not its children's attributes.
        for ( int i = 0; i < this.getChildrenCount(); i++ ) {
            IHtmlOptionItem objOptionData = getOptionItem( i );
            objOptionData.setSelected( false );
        }
    }

}
