/*
 * Renders a simple-typed model value as an HTML selection control and keeps it in step with the
 * model and with other types it depends on. createEditorComponent builds one of three widgets: a
 * plain div for PDF output of an advanced combobox, a text input wrapped in a div for an editable
 * combobox, or a single-line select. It also parses the style's enumeration configuration string
 * and picks DEFAULT, HIERARCHY or MULTIGROUP filling. populateView then clears and refills the
 * options, registers client scripts and sets the visibility of an optional free-text field. Types
 * collected in _listeningTypes make this view a DOM change listener; their changes call
 * updateLinkedSourceCombobox, which sends rebuilt option data to the browser as JSON, and release
 * removes the listener again.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.dom.CodeSetEntry;
import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.EventSource;
import com.brirelin.core.dom.BrireLinPropertyChangeEvent;
import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.io.cache.GeneralCacheManager;
import com.brirelin.core.xpath.XPNode;
import com.brirelin.core.xui.CodeSetSortOrderType;
import com.brirelin.core.xui.EnumerationBehaviourConfiguration;
import com.brirelin.core.xui.EnumerationDataConfiguration;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.html.servlet.DOMHandler;
import com.brirelin.html.servlet.HTMLJAXFrontDOMRepresentation;
import com.brirelin.html.servlet.BrireLinSession;
import com.brirelin.html.servlet.ResultObject;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;
import com.brirelin.html.servlet.tools.JSCall;
import com.brirelin.html.servlet.tools.JSONStringBuilder;
import com.brirelin.html.servlet.tools.ResponseResult;
import com.brirelin.html.servlet.tools.response.action.ProtokolAction;
import com.brirelin.objectivehtml.htmlwidget.HTMLOptGroupItem;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlList;
import com.brirelin.objectivehtml.htmlwidget.HtmlListBox;
import com.brirelin.objectivehtml.htmlwidget.HtmlOptionItem;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextBox;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * The fields are set in createEditorComponent and read by populateView and the event handlers, so
 * createEditorComponent must run before populateView, which dereferences _component and
 * _behaviourConfiguration.
 */
public class SimpleTypeComboView extends AbstractSimpleComboView
{

  /**
   * Created only in the editable-combobox branch; when it is non-null it receives the bare
   * visualizer ID, the value and the disabled state in place of _component.
   */
  protected HtmlWidget _editableInput;
  /**
   * When non-null, populateView replaces its text with a div whose id is "selected_content_" plus
   * the visualizer ID, holding the model value translated to its code set label.
   */
  protected HtmlDiv _selectedValuesDiv;
  /**
   * Leaf enumeration configuration from the style; it is parsed into the behaviour and data
   * configurations, and fillCombobox also scans it for an "image=" section when building advanced
   * combobox entries.
   */
  protected String _configurationString;
  // list of types this component is linked to (resolved by xpath, optionally flagged as list)
  // this reference list allows propertyChange event listening
  private Set<Type> _listeningTypes;
  /**
   * May be null; showComponentCategoryHeader and includeComponentHolderChoices then fall back to
   * true, and isUniqueInListSupported returns false.
   */
  protected EnumerationBehaviourConfiguration _behaviourConfiguration;

  /**
   * A non-empty list switches filling to MULTIGROUP, and updateLinkedSourceCombobox then rebuilds
   * the choices from these entries rather than from the style's code set.
   */
  protected List<EnumerationDataConfiguration> _dataConfigurations;

  /**
   * Stays DEFAULT unless createEditorComponent finds a hierarchical code set entry (HIERARCHY) or
   * data configurations (MULTIGROUP); MULTIGROUP is assigned later and wins over HIERARCHY.
   */
  protected ComboboxType _comboboxType = ComboboxType.DEFAULT;
  /**
   * Exists only when the style allows a free-text choice on an enumeration; a non-null value turns
   * on the free-text handling in propertyChange, isOptionSelected and populateView.
   */
  protected HtmlTextBox _freeText;

  /**
   * global fast access to the FilteredCodesetTree
   */
  protected FilteredCodesetTree _filteredCSTree = null;
  /**
   * Set once registerSelect2Combobox runs, so that getFocusFieldID returns the client-side ids of
   * the enhanced control instead of the plain component id.
   */
  private boolean _isSelect2Component = false;

  public SimpleTypeComboView()
  {
    super();
  }

  public SimpleTypeComboView(SimpleType type)
  {
    super(type);
  }

  /**
   * Property-change events only push the new value to the browser, while any other event
   * re-renders the whole representation.
   */
  @Override
  public void updateBrowserRepresentation(EventObject event, ResponseResult resultList)
  {
    if (event instanceof BrireLinPropertyChangeEvent)
    {
      String value = getSimpleModel().getPlainValue();
      // In multiple-select list boxes the plain value holds the selected codes joined by "_;_",
      // and each option gets its own "true" or "false" entry. Example: value "A_;_C" with options
      // A, B and C sends true, false and true.
      if (getStyle().isEnumerationAsListBoxMultipleSelect())
      {
        // only valid for list boxes , update values
        List<HtmlWidget> options = getAllOptionWidgets();
        String[] items = StringUtil.split(value, "_;_");
        for (int o = 0; o < options.size(); o++)
        {
          HtmlWidget option = options.get(o);
          String optID = option.getID();
          String optVal = option.getAttribute("value");
          int pos = ArrayUtil.contains(items, optVal);

          addSimpleValueToResponse(optID, (pos >= 0 ? "true" : "false"), (BrireLinPropertyChangeEvent) event, resultList);
        }
        // The per-option updates replace the single-value update, so the method returns here.
        return;
      }
      else
      {
        addSimpleValueToResponse(value, (BrireLinPropertyChangeEvent) event, resultList);
      }
    }
    else
    {
      addUpdateRepresentationToResponse(event, this, resultList);
    }
  }

  /**
   * Handles "setValue" itself only when the component is a container of options; other events and
   * widget kinds go to the superclass.
   */
  @Override
  public boolean handleAjaxEvent(ActionPerformEvent event, ResponseResult resultList)
  {
    if (event == null)
    {
      return super.handleAjaxEvent(event, resultList);
    }
    if ("setValue".equals(event.getName()))
    {
      if (_component instanceof HtmlContainerWidget)
      {
        Object[] eventParams = event.getParamValues();
        if (eventParams != null && eventParams.length > 0 && eventParams[0] != null)
        {
          // The option whose value attribute equals the first event parameter is the one marked;
          // its element ID is the target of the "setValue" action with "true".
          HtmlWidget optionChild = ((HtmlContainerWidget) _component).getChildByValue(eventParams[0].toString());
          if (optionChild != null)
          {
            AJAXHTMLResponse.serializeAction(optionChild.getID(), event.getName(), "true", resultList);
          }
        }
        // Returns true even when parameters are missing or no option matches, so the superclass
        // never sees a "setValue" event for a container component.
        return true;
      }
      else
      {
        return super.handleAjaxEvent(event, resultList);
      }
    }
    else
    {
      return super.handleAjaxEvent(event, resultList);
    }
  }

  @Override
  protected void createEditorComponent(HtmlContainerWidget container)
  {
    _configurationString = getStyle().getLeafEnumerationStringConfiguration();
    String decCompID = getVisualizerID();
    // PDF output of an advanced combobox has no interactive control; the current value is written
    // as plain text into a div.
    if (getStyle().isEnumerationAsAdvancedComboBox() && getDOM().isHTML2PDF())
    {
      _component = new HtmlDiv(container);
      if (getValue() != null)
      {
        _component.setText(getValue());
      }
    }
    else if (getStyle().isEditableComboBoxEnabled() && !getStyle().isEnumerationAsAdvancedComboBox())
    {
      // The editable variant sends its update from the input's onblur instead, with the update
      // command as the handler.
      _setBlurEvent = false;
      _component = new HtmlDiv(container);
      _editableInput = new HtmlTag((HtmlDiv) _component, "input");
      _editableInput.setAttribute("type", "text");
      _editableInput.appendClassAttribute("jax-editable-combobox jax-inputfield");
      _editableInput.setAttribute("onblur", this.getUpdateCommand());
    }
    else
    {

      // Default case: a select element carrying the visualizer ID and the listbox role, with its
      // options added later by populateView.
      CodeSetEntry cEntry = getCodeSetEntry();
      _component = new HtmlTag(container, "select");
      _component.setRole("listbox");
      _component.setID(decCompID);

      // Hierarchical and flat code sets both get size 1; only the combobox type differs, which
      // selects createHierarchicalCombobox when filling.
      if (cEntry != null && cEntry.isHierarchical())
      {
        _comboboxType = ComboboxType.HIERARCHY;
        // in case of an hierarchical codeset, display a dropdown list only
        // in opposite to multi select if wanted
        _component.setAttribute("size", "1");
      }
      else
      {
        _component.setAttribute("size", "1");
      }
      // The search variant also carries the input-field class; populateView later registers it as
      // an enhanced combobox.
      if (getStyle().isEnumerationAsComboBoxSearch())
      {
        appendClassAttribute(_component, "jax-simple-combobox-search");
        appendClassAttribute(_component, "jax-inputfield");
      }
      else
      {
        appendClassAttribute(_component, "jax-simple-combobox");
      }

    }
    // The free-text holder is appended to the container after the main component, so the text box
    // appears after the control.
    if (getStyle().allowFreetextChoice() && getStyle().isEnumeration())
    {
      HtmlDiv freeTextHolder = new HtmlDiv(container);
      freeTextHolder.setClassAttribute("jax-freetext");
      _freeText = createFreetextField(freeTextHolder);
    }
    _containerWidget = container;
    // The configuration is parsed for every branch, including the PDF and editable ones, so later
    // code can rely on the data configurations being set.
    _behaviourConfiguration = StyleDefinition.buildEnumerationBehaviourConfiguration(_configurationString);
    _dataConfigurations = StyleDefinition.buildEnumerationDataConfigurations(_configurationString);
    // Any data configuration makes the box MULTIGROUP, even when the code set is hierarchical.
    if (_dataConfigurations != null && _dataConfigurations.size() > 0)
    {
      _comboboxType = ComboboxType.MULTIGROUP;
    }

  }

  /**
   * Reads the submitted "value" request parameter and writes it into the simple model through the
   * DOM handler's action controller; the method always returns null.
   */
  public ResultObject updateModel(HttpServletRequest request)
  {
    String value = "";
    String valueSubmitted = BrireLinSession.getParameter(request, "value");
    // Type-ahead submissions carry extra text before a delimiter, and only the part after the
    // first delimiter is stored. Example: with delimiter D, "labelDcode" stores "code". An absent
    // parameter passes null through.
    if (valueSubmitted != null
        && valueSubmitted.indexOf(AbstractAJAXHTMLResponse.TYPE_AHEAD_VALUE_DELIMITER) != -1)
    {
      value = valueSubmitted.substring(valueSubmitted.indexOf(AbstractAJAXHTMLResponse.TYPE_AHEAD_VALUE_DELIMITER)
          + AbstractAJAXHTMLResponse.TYPE_AHEAD_VALUE_DELIMITER.length(), valueSubmitted.length());
    }
    else
    {
      value = valueSubmitted;
    }
    DOMHandler domHandler = DOMHandler.getDOMHandler(getDOM());
    HTMLJAXFrontDOMRepresentation.updateSimpleValue(domHandler.getActionController(), getSimpleModel(), getContext(), value, null);
    return null;
  }

  /**
   * The component gets an ID derived by createDivId, while the editable input gets the bare
   * visualizer ID.
   */
  @Override
  public void updateComponentID()
  {
    String xp = getVisualizerID();
    if (_component != null)
    {
      _component.setID(createDivId(xp));
    }
    if (_editableInput != null)
    {
      _editableInput.setID(xp);
    }
    // The "_freetext" suffix must match the suffix that propertyChange tests and the focus script
    // in handlePropertyChangeForFreeText selects.
    if (_freeText != null)
    {
      _freeText.setID(getVisualizerID() + "_freetext");
      _freeText.setVisualizerID(getVisualizerID());
    }
    super.updateComponentID();
  }

  @Override
  protected void defaultBuild()
  {
    super.defaultBuild();
  }

  /**
   * Rebuilds the options and client-side registration from the current style and model; it may be
   * called repeatedly, because old options are removed before refilling.
   */
  @Override
  public void populateView()
  {
    StyleDefinition style = getStyle();
    // An advanced combobox in PDF output is only a text div, so it gets a class and nothing more.
    if (style.isEnumerationAsAdvancedComboBox() && getDOM().isHTML2PDF())
    {
      appendClassAttribute(_component, "input-text");
      return;
    }
    super.populateView();

    if (getStyle().isEnumerationAsListBox())
    {
      // done in super populate view
      return;
    }

    String decCompID = getVisualizerID();
    _component.setName( getTechnicalFieldName() );
    AbstractAJAXHTMLResponse responseL = AbstractAJAXHTMLResponse.evalResponseListener(getDOM(), getHTTPRequest());
    // Advanced comboboxes are registered with the document ID, the code set name, the read-only
    // and editable flags and the maximum text length, so the client can drive them.
    if (style.isEnumerationAsAdvancedComboBox())
    {
      style.getMaxTextLength();
      registerAdvancedCombobox(responseL, decCompID, this.getValue(), getDOM().getDocumentID(), style.getCodeSetName(), style.isReadOnly(), style.isEditableComboBoxEnabled(), style.getMaxTextLength());
    }
    else if (style.isEnumerationAsComboBoxSearch() || style.isEnumerationAsListBoxMultipleSelectTextBox())
    {
      // Focus is passed to the enhanced control only when the view is not running in a dialog.
      registerSelect2Combobox(responseL, decCompID, this.getValue(), !getStyle().isRunningInDialog());
    }
    String value = ((SimpleType) this.getModel()).getValue();
    String defaultValue = getSimpleModel().getDefaultValue();
    String codesetName = style.getCodeSetName();
    // The editable input shows the raw model value as typed, with no lookup in the code set.
    if (style.isEditableComboBoxEnabled() && !style.isEnumerationAsAdvancedComboBox())
    {
      // this component gets data to represent from the value from run time and
      // updates the whole value in the xml
      // no correction of lower/upper cases could be set because of possible special cases
      // from users manual input
      String modelValue = ((SimpleType) this.getModel()).getValue();
      if (value == null && modelValue != null)
      {
        value = modelValue;
      }
      _editableInput.setAttribute("value", value);
    }

    else
    {
      // delete the "old" items
      _component.removeAllHtmlWidgets();
      fillComponentWithEnumData(_component, style, defaultValue, codesetName);
    }
    if (_selectedValuesDiv != null)
    {
      String html = "<div id=\"selected_content_" + decCompID + "\">"
          + this.getSimpleModel().translateToCodeSetValue() + "</div>";
      _selectedValuesDiv.setText(html);
    }
    // Visibility is recomputed on every populate, since the model value decides whether the
    // free-text box is shown.
    if (_freeText!=null)
    {
      this.handleFreeTextVisibility(_freeText, isFreeTextSelected());
    }

    // PDF output of a multiple select replaces the whole container content with a list of the
    // selected option texts, because a multi-line select does not print its selection.
    if (getDOM().isHTML2PDF() && _component.getTagName().equals("select"))
    {
      if (_component instanceof HtmlContainerWidget && _component.getAttribute("multiple")!=null)
      {
        HtmlList list = new HtmlList();
        for (HtmlWidget item:((HtmlContainerWidget)_component).getChildrenWidgets())
        {
          if (item.getAttribute("selected")!=null)
          {
            item.getText();
            list.add().setText(item.getText());
          }
        }
        _containerWidget.removeAllHtmlWidgets();
        _containerWidget.appendChild(list);
      }
    }
    // Null context and component type reach the superclass only when the component size is -1.
    applySize(null, null); // reset size
  }

  /**
   * Dispatches on _comboboxType; MULTIGROUP passes the style's own code set as the
   * component-holder choices, and DEFAULT fills one flat group, starting with nothing selected and
   * with group headers honoured.
   */
  protected void fillComponentWithEnumData(HtmlWidget container, StyleDefinition style, String defaultValue, String codesetName)
  {
    if (_comboboxType == ComboboxType.MULTIGROUP)
    {
      String[][] ownChoices = getStyle().getCodeSet();
      createMultiGroupCombobox(container, defaultValue, codesetName, ownChoices);
    }
    else if (_comboboxType == ComboboxType.HIERARCHY)
    {
      createHierarchicalCombobox(getCodeSetEntry(), (HtmlContainerWidget) container, 0, style.getCodeSetFiltering());
    }
    else if (_comboboxType == ComboboxType.DEFAULT)
    {
      fillCombobox(defaultValue, codesetName, getStyle().getCodeSet(), container, false, false);
    }
  }

  /**
   * This view becomes a DOM listener only in addListeningType, which creates _listeningTypes
   * first. Events count when the source is the model itself, or when a node is added to or removed
   * from a list held in _listeningTypes.
   */
  public void domChanged(DOMChangeEvent event)
  {
    boolean doHandle = false;
    if (event.getSource() instanceof Type)
    {
      if (event.getSource().equals(getModel()))
      {
        doHandle = true;
      }
      if ((event.isRemovingNode() || event.isAddingNode()) && _listeningTypes.contains(((Type) event.getSource()).getParentList()))
      {
        doHandle = true;
      }
      if (doHandle)
      {
        // Passing true lets a change under a child of a listened type also trigger the refresh.
        handleLinkedSourceComboboxEventListening(event, true);
      }
    }
  }

  /**
   * Handles the model emptying through the free-text field. If the event came from an element
   * whose ID ends in "_freetext" and the value is now null, the model is set back to the last
   * enumerated key. That key is the free-text option, so the combobox stays on it.
   */
  public void propertyChange(PropertyChangeEvent evt)
  {
    if (_freeText!=null && evt.getSource() == getModel() && getSimpleModel().getPlainValue()==null)
    {
      if (evt instanceof BrireLinPropertyChangeEvent)
      {
        EventSource eSource = ((BrireLinPropertyChangeEvent) evt).getEventSource();
        if (eSource!=null && eSource.getSourceElementID() != null)
        {
          if (eSource.getSourceElementID().endsWith("_freetext"))
          {
            // a valid case for enumeration using a free text entry selection and getting to be empty
            getSimpleModel().setValue(getLastEnumeratedKeyValue());
          }
        }
      }
    }
    // The superclass runs after the free-text reset, so it sees the restored value.
    super.propertyChange(evt);
    // Also lets property changes of linked types rebuild this combobox's choices.
    this.handleLinkedSourceComboboxEventListening(evt, false);
    if (evt.getSource() == this.getModel() && _freeText!=null)
    {
      handlePropertyChangeForFreeText();
    }
  }

  /**
   * Re-renders this view and then runs a browser script that focuses the element whose ID is the
   * visualizer ID plus "_freetext", so the user can keep typing after the free-text option is
   * chosen.
   */
  public void handlePropertyChangeForFreeText()
  {
    AbstractAJAXHTMLResponse.updateRepresentation(this, false);
    // here we do an universal client side js binding to focus the input
    AbstractAJAXHTMLResponse.callBrowserScript(this.getModel(), new StringBuilder().append("$jax('#").append(getVisualizerID()).append("_freetext").append("').focus()").toString());
  }

  /**
   * Delegates to the model; the options change only after the next populateView or linked refresh.
   */
  public void setCodeSetValues(String url, String codeSetName, String[] codes, String defaultSelection)
  {
    getModel().setCodeSetValues(url, codeSetName, codes, defaultSelection);
  }

  public void setCodeSetValues(String url, String codeSetName, String[] codes, String defaultSelection, boolean useCodesetLabels)
  {
    getModel().setCodeSetValues(url, codeSetName, codes, defaultSelection, useCodesetLabels);
  }

  /**
   * When an editable input exists, only it is disabled or enabled, and _component is left
   * unchanged.
   */
  protected void handleViewEnabling()
  {
    super.handleViewEnabling();
    boolean readOnly = getStyle().isReadOnly();
    if (readOnly)
    {
      if (_editableInput != null)
      {
        _editableInput.setBooleanAttributeXHTML("disabled", readOnly);
        // A read-only editable input still gets an onclick script that opens the local option list
        // for the visualizer ID and the document ID.
        _editableInput.setAttribute("onclick", new StringBuilder().append("ajax_showOptions(getElementById('").append(getVisualizerID())
            .append("'),'local',event,'")
            .append("&domId=").append(getDOM().getDocumentID()).append("')").toString());
      }
      else if (_component != null)
      {
        _component.setBooleanAttributeXHTML("disabled", readOnly);
      }
    }
    else
    {
      if (_editableInput != null)
      {
        // Setting the attribute to null clears a disabled state left by an earlier read-only pass.
        _editableInput.setAttribute("disabled", null);
      }
      else if (_component != null)
      {
        _component.setAttribute("disabled", null);
      }
    }
  }



  /**
   * The update command is bound to the select's change event.
   */
  protected String getUpdateEventName()
  {
    return "onchange";
  }

  /**
   * A component size of -1 uses the superclass sizing. Otherwise, outside table layouts, the width
   * in pixels is the computed text length plus 36, and -3 skips the width. Example: if
   * calculateTextLength returns 120, the width becomes 156px.
   */
  protected void applySize(Visualizer.RenderedContext rCTX, Visualizer.RenderedComponentType compType)
  {
    float componentSize = getStyle().getComponentSize();
    if (componentSize == -1)
    {
      super.applySize(rCTX, compType);
    }
    else
    {
      if (!isUsedInTablelayout())
      {
        if (componentSize != -3.0F)
        {
          componentSize = TextTools.calculateTextLength((int) componentSize) + 36; // offset for width of scrollbar & borders
          _component.setStyleAttribute("width", ((int) componentSize) + "px");
        }
        int maxSize = getStyle().getMaxTextLength();
        if (maxSize >= 0)
        {
          _component.setAttribute("maxlength", String.valueOf(maxSize));
        }
      }
      // The width class is added even inside table layouts, where the pixel width and maxlength
      // above are skipped.
      if (getStyle().getComponentWidthCSS() != null)
      { // width with respect to device type
        _component.appendClassAttribute("jax-width-" + getStyle().getComponentWidthCSS());
      }
      if (_component instanceof HtmlTextBox)
      {
        int maxSize = getStyle().getMaxTextLength();
        if (maxSize >= 0)
        {
          _component.setAttribute("maxlength", String.valueOf(maxSize));
        }
      }
    }
  }

  /**
   * Keeps one filtered tree per view and rebuilds it only when the filtering string differs from
   * the root node's user object or the DOM language changed. Example: switching the language from
   * de to fr forces a new tree.
   */
  private FilteredCodesetTree createFilteredCSTree(CodeSetEntry cEntry, String codeSetFiltering)
  {
    if (_filteredCSTree == null
        || !StringUtil.equals(codeSetFiltering, _filteredCSTree.getTree().getRootNode().getUserObject())
        || !getDOM().getLanguage().equals(_filteredCSTree.getLanguage()))
    {
      _filteredCSTree = new FilteredCodesetTree(getDOM().getLanguage(), cEntry.getHierachicalCodeSetTree(getModel(),
          codeSetFiltering));
    }
    return _filteredCSTree;
  }

  /**
   * Same traversal without exclusions, which also collects each leaf as {code, label} into
   * codeSetArray so updateLinkedSourceCombobox can send them to the browser.
   */
  private void createHierarchicalCombobox(CodeSetEntry cEntry, HtmlContainerWidget container, int level, String codeSetFiltering,
      List<String[]> codeSetArray)
  {
    createHierarchicalCombobox(createFilteredCSTree(cEntry, codeSetFiltering).getTree().getRootNode(), cEntry.getCodeset(), container, level,
        codeSetArray, null);
  }

  /**
   * Entry point for populateView; values already chosen by list siblings are excluded when
   * uniqueness within the list is configured.
   */
  protected void createHierarchicalCombobox(CodeSetEntry cEntry, HtmlContainerWidget container, int level, String codeSetFiltering)
  {
    Set<String> excluded = this.handleExcludedForUniqueList();
    createHierarchicalCombobox(createFilteredCSTree(cEntry, codeSetFiltering).getTree().getRootNode(), cEntry.getCodeset(), container, level,
        null, excluded);
  }

  /**
   * Walks the tree depth-first. A node with children is a category; its leaves are options
   * labelled with the node's user object, or with the node name when that is null.
   */
  private void createHierarchicalCombobox(XPNode start, Map codeSet, HtmlContainerWidget container, int level, List<String[]> codeSetArray,
      Set<String> excludeList)
  {
    if (start != null && start.getChilds() != null)
    {
      List<XPNode> children = start.getChilds();
      if (children != null)
      {
        int is = children.size();
        // The empty choice is added only once, at the top level, and not for each nested category.
        if (getStyle().allowEmptyEnumChoice() && level == 0)
        {
          addOption(-1, container, "", "", "", false);
        }
        for (int c = 0; c < is; c++)
        {
          XPNode element = children.get(c);
          String id = element.getNodeName();
          List subChildren = element.getChilds();

          String name = (String) element.getUserObject();
          if (name == null)
          {
            name = id;
          }
          // check for childs
          if (subChildren != null && subChildren.size() > 0)
          {
            if (_behaviourConfiguration.isShowComponentCategoryHeader())
            {
              // container is replaced by the optgroup for the recursive call and then restored
              // through getParent, so the sibling nodes that follow land in the original
              // container.
              container = new HtmlTag(container, "optgroup");
              container.setAttribute("label", name);
              createHierarchicalCombobox(element, codeSet, container, level + 1, codeSetArray, excludeList);
              container = container.getParent();
            }
            else
            {
              createHierarchicalCombobox(element, codeSet, container, level + 1, codeSetArray, excludeList);
            }
          }
          else // leaf code entry
          {
            // Excluded codes are neither collected nor rendered.
            if (excludeList == null || !excludeList.contains(id))
            {
              if (codeSetArray != null)
              {
                codeSetArray.add(new String[] { id, name });
              }
              boolean isInvalid = CodeTables.isValueInvalid(name, this.getUILanguage());

              addOption(-1, container, id, name, null, isInvalid);
            }
          }
        }
      }
    }
  }

  /**
   * Registers a client-side initSelect2Combobox call with the component ID, the initial value and
   * the default options JSON.
   */
  protected void registerSelect2Combobox(AbstractAJAXHTMLResponse aResponse, String componentID, String initValue, boolean focusInput)
  {
    _isSelect2Component = true;
    JSCall jsFunction = new JSCall("initSelect2Combobox", componentID, initValue, getSelect2DefaultOptions(focusInput));
    ProtokolAction.callBrowserScript(aResponse, jsFunction.getCall());
  }

  /**
   * Builds the options JSON. Two of its entries are function source strings, and focusInput is
   * written into one as a literal. Example: false gives "function(){return false;}".
   */
  private String getSelect2DefaultOptions(boolean focusInput)
  {
    JSONStringBuilder jbuilder = new JSONStringBuilder();
    jbuilder.addParam("minimumResultsForSearch", 0);
    jbuilder.addParam("placeholderOption", "function(){return undefined;}");
    jbuilder.addParam("shouldFocusInput", "function(){return " + focusInput + ";}");
    return jbuilder.toString();
  }


  /**
   * Uniqueness applies only when the model lives in a parent list and the behaviour configuration
   * asks for unique values in lists.
   */
  private boolean isUniqueInListSupported()
  {
    return getModel() != null && getModel().getParentList() != null && _behaviourConfiguration != null && _behaviourConfiguration.isUniqueInLists();
  }

  private List<Type> extractListSiblings()
  {
    return extractListSiblings(getModel());
  }

  /**
   * Finds the other entries of the model's list by removing the last bracketed index from its
   * XPath and evaluating the result from the root. Example: "/order/item[2]/code" becomes
   * "/order/item/code", which matches every item's code. The model itself is left out of the
   * result.
   */
  private List<Type> extractListSiblings(Type model)
  {
    List<Type> uniqueTypesList = new ArrayList<Type>();
    if (model != null)
    {
      String originXPath = model.getXPathLocation();
      // remove the last list index to address all list entries
      int open = originXPath.lastIndexOf('[');
      int close = originXPath.lastIndexOf(']');

      String neutralXPath = originXPath.substring(0, open) + originXPath.substring(close + 1);
      List<Type> listTypes = TypePathExecuter.getInstance().processXPath(model.getDOM().getRootType(), neutralXPath);
      for (Type type : listTypes)
      {
        if (!type.equals(model))
        {
          uniqueTypesList.add(type);
        }
      }
    }
    return uniqueTypesList;
  }

  /**
   * Collects one choice group per data configuration, then optionally the component's own code
   * set, and fills them in that order. Each group marks its own selection.
   */
  protected void createMultiGroupCombobox(HtmlWidget container, String defaultValue, String codesetName, String[][] ownChoices)
  {
    List<String[][]> choicesArrayList = new ArrayList<String[][]>();
    int index = 0;
    for (EnumerationDataConfiguration conf : _dataConfigurations)
    {
      // A reference-filter configuration returns the parent list of its label type, and changes
      // there must refresh this combobox, so the list is registered as a listening type.
      Type type = extractOptions(conf, choicesArrayList, index, true);
      if (conf.isReferenceFilter())
      {
        addListeningType(type);
      }
      index++;
    }

    if (includeComponentHolderChoices(ownChoices))
    {
      if (showComponentCategoryHeader())
      {
        String nlsKey;
        // The group label comes from the NLS key "comboboxGroupLabel%" plus the code set name,
        // then from the code set's label, and finally from the code set name.
        nlsKey = getDOM().getNLS().getTranslation(getModel(), null, "comboboxGroupLabel%" + codesetName, null, null);
        String groupLabel = null;
        if (nlsKey != null)
        {
          groupLabel = nlsKey;
        }
        if (groupLabel == null)
        {
          groupLabel = getDOM().getCodeTables().getCodeSetLabel(getStyle().getCodeSetName(), getDOM().getUser().getLanguage(),
              getStyle().getCodeSetLocation());
        }
        if (groupLabel == null)
        {
          groupLabel = getStyle().getCodeSetName();
        }

        // A group header has an empty code and a label starting with "*[group]* ", which
        // fillCombobox turns into an optgroup.
        ownChoices = ArrayUtil.addTo2DimArrayY(new String[][] { { "", "*[group]* " + groupLabel } }, ownChoices);
        // With headers shown an empty first option is always added, even if empty choices are not
        // allowed. It also makes at least two groups, so ignoreGroup stays false.
        choicesArrayList.add(0, new String[][] { { "", "" } });
      }
      choicesArrayList.add(ownChoices);
    }
    else
    {
      if (this.getStyle().allowEmptyEnumChoice())
      {
        choicesArrayList.add(0, new String[][] { { "", "" } });
      }
    }
    // group labels are only rendered when there are several choice groups
    boolean ignoreGroup = choicesArrayList.size() == 1;
    // if the current model has to be unique within its list,
    // listen to each parent list sibling
    if (isUniqueInListSupported())
    {
      // Each sibling is listened to, so a choice made in one list entry refreshes the others.
      List<Type> listSiblings = extractListSiblings();
      for (Type listSibling : listSiblings)
      {
        addListeningType(listSibling);
      }
      // remove the values already selected by the list siblings
      filterSelectedListSiblings(choicesArrayList);

    }
    for (String[][] choices : choicesArrayList)
    {
      this.fillCombobox(defaultValue, codesetName, choices, container, false, ignoreGroup);
    }
  }

  /**
   * Defaults to true when no behaviour configuration was parsed.
   */
  private boolean showComponentCategoryHeader()
  {
    boolean showHeaders = true;
    if (_behaviourConfiguration != null)
    {
      showHeaders = _behaviourConfiguration.isShowComponentCategoryHeader();
    }

    return showHeaders;
  }

  /**
   * The component's own choices count only if the behaviour allows them and the array holds a
   * non-empty string.
   */
  private boolean includeComponentHolderChoices(String[][] ownChoices)
  {
    boolean includeComponentChoices = true;
    if (_behaviourConfiguration != null)
    {
      includeComponentChoices = _behaviourConfiguration.isIncludeComponentChoices();
    }

    return includeComponentChoices && ownChoices != null && !ArrayUtil.isEmptyString2DimArray(ownChoices);
  }

  /**
   * Appends the choices for one data configuration to choicesArrayList and returns the type to
   * listen to, or null. escapeLabels is true for the first render and false for the browser
   * refresh.
   */
  private Type extractOptions(EnumerationDataConfiguration conf, List<String[][]> choicesArrayList, int ind, boolean escapeLabels)
  {
    Type type = null;
    if (getModel() != null)
    {
      String groupLabel = null;

      if (conf != null && conf.isXpathEntry())
      {
        // create leading category / group header
        // we have an xpath in our configuration
        String xpath = conf.getXpath();
        /**
         * Take in account that the label is a list
         */
        if (xpath.contains("[list]"))
        {
          List<Type> types;
          if (xpath.endsWith("[list]"))
          {
            type = TypePathExecuter.getInstance().getTypeForXPath(getModel(), xpath);
            xpath = xpath.substring(0, xpath.indexOf("[list]"));
          }
          else
          {
            xpath = xpath.replace("[list]", "");
            type = TypePathExecuter.getInstance().getTypeForXPath(getModel(), xpath);
          }
          if (type != null)
          {

            String nlsKey;
            // The label comes from the NLS "comboboxGroupLabel" key of the label type, with its
            // style label text as fallback.
            nlsKey = getDOM().getNLS().getTranslation(type, null, "comboboxGroupLabel", null, null);
            if (nlsKey != null)
            {
              groupLabel = nlsKey;
            }
            if (groupLabel == null)
            {
              groupLabel = type.getStyle().getLabelText();
            }
          }
          types = TypePathExecuter.getInstance().processXPath(getModel(), xpath);
          List<String[]> subChoices = new ArrayList<String[]>();
          // types are from multiple unbounded elements, sharing the one label
          boolean firstEntry = true;
          boolean parentListResolved = false;
          for (Type child : types)
          {
            // Null entries, entries with an empty display value and complex types are skipped.
            if (child != null && !child.getDisplayValue().isEmpty() && child.isSimple())
            {
              // Reference filter: each entry's value filters this style's code set, and each entry
              // becomes its own group with a fresh list. Example: entries "EU" and "US" give two
              // groups of codes that reference them.
              if (conf.isReferenceFilter())
              {
                subChoices = new ArrayList<String[]>();
                if (!parentListResolved)
                {
                  // The returned type is moved up to its parent list once, so that adding or
                  // removing entries in that list refreshes the combobox.
                  type = type.getParentList();
                  parentListResolved = true;
                }
                String refValue = ((SimpleType) child).getValue();
                CodeTables codeTables = getDOM().getCodeTables();
                // The code tables are initialized for this style's code set location before the
                // filtered lookup.
                codeTables.initialize(getDOM().getSchema(), getStyle().getCodeSetLocation(), getDOM().getFingerPrint().getXUIURL(), getDOM().getFingerPrint().getEntityResolver(), this.getModel().getXUIDefinition());
                List<String[]> choices = codeTables.getCodeItemsAsList(false, null, getStyle().getCodeSetName(), getUser().getLanguage(),
                    getStyle().getCodeSetLocation(), refValue);
                // A header is added only when the filter found codes; its label is the entry value
                // resolved through the entry's own code set, or the raw display value.
                if (conf.isShowHeader() && choices.size() > 0)
                {
                  String reference = child.getStyle().getCodeSetFiltering();
                  Map<String, String> referencedLabels = getDOM().getCodeTables().getAllItemsByReference(child, child.getStyle()
                      .getCodeSetName(), this.getUser().getLanguage(), child.getStyle().getCodeSetLocation(), reference);

                  if (referencedLabels != null)
                  {
                    groupLabel = referencedLabels.get(child.getDisplayValue());
                  }
                  if (groupLabel == null)
                  {
                    groupLabel = child.getDisplayValue();
                  }
                  subChoices.add(new String[] { "group-" + ind, "*[group]* " + groupLabel });
                }
                subChoices.addAll(choices);
                extractChoices(choicesArrayList, ArrayUtil.toStringArrayArray(subChoices));
              }
              else
              {
                // Without a reference filter all entries go into one group, whose header is added
                // before the first entry.
                if (firstEntry && conf.isShowHeader())
                {
                  subChoices.add(new String[] { "group-" + ind, "*[group]* " + groupLabel });
                }
                // resolveCodeset turns each entry value into a label. It tries the references from
                // the child's own xpath data configurations first, or else the child's code set
                // filtering, and falls back to the value itself.
                boolean translateToLabel = conf.isResolveCodeset();
                if (translateToLabel)
                {
                  String childVal = ((SimpleType) child).getValue();
                  CodeTables codeTables = this.getDOM().getCodeTables();
                  String label = null;
                  List<EnumerationDataConfiguration> childConfs = StyleDefinition.buildEnumerationDataConfigurations(child.getStyle()
                      .getLeafEnumerationStringConfiguration());
                  if (childConfs != null && childConfs.size() > 0)
                  {
                    for (EnumerationDataConfiguration childConf : childConfs)
                    {
                      if (childConf.isXpathEntry())
                      {
                        List<Type> confTypes = null;
                        xpath = childConf.getXpath();
                        if (xpath.endsWith("[list]"))
                        {
                          confTypes = TypePathExecuter.getInstance().processXPath(getModel(), xpath);
                          xpath = xpath.substring(0, xpath.indexOf("[list]"));
                        }
                        else
                        {
                          xpath = xpath.replace("[list]", "");
                          confTypes = TypePathExecuter.getInstance().processXPath(getModel(), xpath);
                        }
                        if (confTypes != null)
                        {
                          // The first reference value that yields a label for the child's value
                          // wins.
                          for (Type confType : confTypes)
                          {
                            label = codeTables.getAllItemsByReference(child, child.getStyle().getCodeSetName(),
                                this.getUser().getLanguage(), child.getStyle().getCodeSetLocation(), ((SimpleType) confType).getValue())
                                .get(childVal);
                            if (label != null)
                            {
                              break;
                            }

                          }
                        }
                      }
                    }
                  }
                  else
                  {
                    String reference = child.getStyle().getCodeSetFiltering();
                    Map<String, String> items = codeTables.getAllItemsByReference(child, child.getStyle().getCodeSetName(), this.getUser().getLanguage(), child.getStyle().getCodeSetLocation(), reference);
                    label = items.get(childVal);
                  }
                  if (label == null)
                  {
                    label = escapeLabels ? escapeMarkup(childVal) : childVal;
                  }
                  subChoices.add(new String[] { ((SimpleType) child).getValue(), label });
                }
                else
                {
                  subChoices.add(new String[] { ((SimpleType) child).getValue(), escapeLabels ? escapeMarkup(child.getDisplayValue()) : child.getDisplayValue() });
                }
              }
            }
            firstEntry = false;
          }
          // Reference-filter groups were added inside the loop; here only the single combined
          // group is added.
          if (!conf.isReferenceFilter())
          {
            extractChoices(choicesArrayList, ArrayUtil.toStringArrayArray(subChoices));
          }
        }
        else
        {
          // A path without "[list]" names one simple type, which offers either its currently
          // selected choices or its whole code set. Any other type adds nothing, because
          // extractChoices ignores null.
          type = TypePathExecuter.getInstance().getTypeForXPath(getModel(), xpath, true);
          String[][] choices = (String[][]) null;
          if (type instanceof SimpleType)
          {
            if (conf.isUseSelectedOnly())
            {
              choices = ((SimpleType) type).getSelectedChoices();
            }
            else
            {
              choices = type.getStyle().getCodeSet();
            }
          }
          extractChoices(choicesArrayList, choices);
        }
      }
      else if (conf != null && conf.isCodeSetEntry())
      {
        fillChoicesArray(conf, choicesArrayList, getModel());
      }
    }
    return type;
  }

  /**
   * Loads, sorts and labels the code items of a code-set data configuration for the given type's
   * DOM and appends them as one group.
   */
  public static void fillChoicesArray(EnumerationDataConfiguration conf, List<String[][]> choicesArrayList, Type type)
  {
    Document dom = type.getDOM();
    String groupLabel = null;

    String[][] choices = dom.getCodeTables().getCodeItems(false, null, conf.getCodeSet(), dom.getUser().getLanguage(), conf.getCodeSetUrl());
    // An empty first lookup leads to initializing the code tables for this URL and trying again;
    // if that still gives null, an empty array is used so the loop below runs zero times.
    if (choices == null || choices.length == 0)
    {
      dom.getCodeTables().initialize(dom.getSchema(), conf.getCodeSetUrl(), dom.getFingerPrint().getXUIURL(), dom.getFingerPrint().getEntityResolver(), type.getXUIDefinition());
      choices = dom.getCodeTables().getCodeItems(false, null, conf.getCodeSet(), dom.getUser().getLanguage(), conf.getCodeSetUrl());
      if (choices == null)
      {
        choices = new String[0][];
      }
    }
    // handle sorting
    CodeSetSortOrderType orderType = CodeSetSortOrderType.getCodeSetSortOrderTypeByID(conf.getSortOrder());
    if (orderType != null)
    {

      orderType.sort(choices, type.getDOM().getGlobalDefinition().getCurrentLocale());
    }
    List<String[]> subChoices = new ArrayList<String[]>();
    for (String[] arr : choices)
    {
      subChoices.add(arr);
    }

    if (conf.isShowHeader())
    {
      String nlsKey = dom.getNLS().getTranslation(type, null, "comboboxGroupLabel%" + conf.getCodeSet(), null, null);
      if (nlsKey != null)
      {
        groupLabel = nlsKey;
      }
      if (groupLabel == null)
      {
        groupLabel = dom.getCodeTables().getCodeSetLabel(conf.getCodeSet(), dom.getUser().getLanguage(), conf.getCodeSetUrl());
      }
      if (groupLabel == null)
      {
        groupLabel = conf.getCodeSet();
      }

      // The header's code is "group-" plus the code set name, which is not empty, so
      // extractChoices keeps it.
      subChoices.add(0, new String[] { "group-" + conf.getCodeSet(), "*[group]* " + groupLabel });

    }
    extractChoices(choicesArrayList, ArrayUtil.toStringArrayArray(subChoices));
  }

  /**
   * The first call registers this view as a DOM change listener and creates the set; later calls
   * only add to it, so the view is registered once.
   */
  protected void addListeningType(Type type)
  {
    if (_listeningTypes == null)
    {
      this.getDOM().addDOMChangeListener(this);
      _listeningTypes = new HashSet<Type>();
    }
    _listeningTypes.add(type);
  }

  /**
   * The listener is removed only when addListeningType registered it; dropping the cached tree
   * forces a rebuild if this view is built again.
   */
  public void release()
  {
    if (_listeningTypes != null)
    {
      this.getDOM().removeDOMChangeListener(this);
    }
    this._filteredCSTree = null;
    super.release();
  }

  /**
   * A leading choice with an empty code, such as an empty placeholder, is removed before the group
   * is added. Example: {{"",""},{"A","Alpha"}} becomes {{"A","Alpha"}}. Null and empty groups are
   * skipped.
   */
  protected static void extractChoices(List<String[][]> choicesArrayList, String[][] subChoices)
  {
    if (choicesArrayList == null)
    {
      choicesArrayList = new ArrayList<String[][]>();
    }
    if (subChoices != null && subChoices.length > 0)
    {
      if (subChoices[0] != null && subChoices[0][0].isEmpty())
      {
        subChoices = ArrayUtil.removePos(String.class, subChoices, 0);
      }

      choicesArrayList.add(subChoices);
    }
  }

  /**
   * Returns the values chosen by the list siblings and listens to each of them; without uniqueness
   * the set is empty, so nothing is excluded.
   */
  protected Set<String> handleExcludedForUniqueList()
  {
    Set<String> filtered = new HashSet<String>();
    if (isUniqueInListSupported())
    {
      List<Type> listSiblings = extractListSiblings();
      for (Type siblingType : listSiblings)
      {
        addListeningType(siblingType);
        SimpleType sibling = (SimpleType) siblingType;
        filtered.add(sibling.getValue());
      }
    }
    return filtered;
  }

  /**
   * Turns one group of {code, label} pairs into options, or optgroups for header rows, under
   * parent. It may also set the model to the first selectable code.
   */
  protected void fillCombobox(String defaultValue, String codesetName, String[][] choices, HtmlWidget parent, boolean hasBeenSelectedByView,
      boolean ignoreGroup)
  {
    if (choices != null)
    {
      // When invalid codes are allowed, a current value missing from the code set is added as its
      // own choice, labelled with its escaped text, so it can still show as selected.
      if (getStyle().isEnumerationAllowingInvalidCodes() && ArrayUtil.contains(choices, 0, this.getValue()) < 0)
      {
        choices = ArrayUtil.addTo2DimArrayY(choices, new String[][] { { getValue(), escapeMarkup(getValue()) } });
      }
      String watermarkTimeText = getWatermarkText();
      if (watermarkTimeText != null && watermarkTimeText.length() > 0)
      {
        // The watermark text overwrites the label of the first choice in place, in the given
        // array.
        choices[0][1] = watermarkTimeText; // set select watermark option text
      }
      // Advanced combobox entries are cached under the model's XPath, or under the XUI XPath for
      // global definitions, so that every use of a global definition shares the key. The code set
      // name is appended to both. Example: "/order/item[2]/code/colors".
      String choiceBoxCacheKey = getModel().getXPathLocation();
      if (getModel().getXUIDefinition(getContext()).isGlobal())
      {
        choiceBoxCacheKey = getModel().getXUIDefinition(getContext()).getXUIXPath();
      }
      // The cache context is the user's mandant ID, or null without a user.
      String cacheContext = (getDOM().getUser() != null) ? getDOM().getUser().getMandantID() : null;
      choiceBoxCacheKey = choiceBoxCacheKey + "/" + codesetName;
      CodeSetEntry ce = null;
      if (codesetName != null)
      {
        ce = this.getDOM().getSchema().getCodeTables()
            .getCodeSetEntry(true, getModel(), codesetName, getUILanguage());
      }
      Set<String> excluded = this.handleExcludedForUniqueList();
      String firstSelectableId = null;
      for (int a = 0; a < choices.length; a++)
      {
        String helpText = null;
        String id = choices[a][0];
        if (!excluded.contains(id))
        {

          if (ce != null)
          {
            helpText = ce.getEntryHelp(id);
          }
          // A header row opens a new optgroup under _component rather than under the current
          // parent, so groups are siblings, and the rows that follow go into it. Example:
          // "*[group]* Fruits" gets the label "Fruits".
          if (choices[a] != null && choices[a][1] != null && choices[a][1].startsWith("*[group]*"))
          {
            // With ignoreGroup the header row is dropped, and its options stay in the current
            // parent.
            if (!ignoreGroup)
            {
              parent = new HtmlTag((HtmlContainerWidget) this._component, "optgroup");

              String groupText = choices[a][1];
              groupText = groupText.substring("*[group]*".length() + 1);
              parent.setAttribute("label", groupText);
              if (helpText != null)
              {
                parent.setAttribute("help", helpText);
              }
            }
          }
          else
          {
            String modelValue = id;
            String dispValue = choices[a][1];
            if (getStyle().isEnumerationAsAdvancedComboBox())
            {
              // create or retrieve from cache the special representation
              String advancedCBoxCacheKey = getUILanguage() + "/" + choiceBoxCacheKey + "/" + id;

              // A cached entry for language, key and code skips the image and description lookup.
              String cachedDispValue = (String) GeneralCacheManager.getInstance().getCached(advancedCBoxCacheKey);
              if (cachedDispValue != null)
              {
                dispValue = cachedDispValue;
              }
              else
              {
                String imageConfTag = "image=";

                StringBuffer imgPath = new StringBuffer();
                String configuration = _configurationString;
                if (!StringUtil.isEmpty(configuration))
                {
                  int imageConfPos = configuration.indexOf(imageConfTag);
                  String[] imageConfigurations;
                  if (imageConfPos != -1)
                  {
                    // The text after "image=" holds a comma-separated scope, a file-name prefix
                    // and an extension, and the configuration passed on is cut just before
                    // "image=". Example: with code set "countries" and code "CH",
                    // "x;image=global,flag,gif" gives the image base plus "countries/flag_CH.gif",
                    // and the configuration "x".
                    imageConfigurations = configuration.substring(imageConfPos + imageConfTag.length()).split(",");
                    configuration = configuration.substring(0, imageConfPos - 1); // cut out the image configuration elements
                  }
                  else
                  {
                    // Without an image section the defaults are the global scope, the code set
                    // name as prefix and png.
                    imageConfigurations = new String[] { "global", null, "png" };
                  }
                  // Form scope builds a getImage request path under the form ID; if the form ID is
                  // null, no base path is added, because the global branch only matches "global".
                  if (imageConfigurations[0].equalsIgnoreCase("form") && getDOMHandler().getFormID() != null)
                  {
                    imgPath.append("?action=getImage&id=images/");
                    imgPath.append(getDOMHandler().getFormID());
                    imgPath.append("/");
                  }
                  else if (imageConfigurations[0].equalsIgnoreCase("global"))
                  {
                    imgPath.append(getImageBase(getDOM()));
                    imgPath.append(getStyle().getCodeSetName());
                    imgPath.append("/");
                  }
                  // else do nothing

                  if (imageConfigurations[1] != null)
                  {
                    imgPath.append(imageConfigurations[1]);
                  }
                  else
                  {
                    imgPath.append(getStyle().getCodeSetName());
                  }
                  imgPath.append("_");
                  imgPath.append(id);
                  imgPath.append(".");
                  imgPath.append(imageConfigurations[2]);
                }
                String description = this.getDOM().getSchema().getCodeTables()
                    .getEntryHelp(getModel(), getStyle().getCodeSetName(), modelValue, getUILanguage());

                // The display value becomes a JSON string that combines code, label, description,
                // image path and the remaining configuration, and it is cached for the mandant.
                dispValue = buildJSONStringForAdvancedCombobox(id, dispValue, description, imgPath.toString(), configuration);
                GeneralCacheManager.getInstance().cache(advancedCBoxCacheKey, cacheContext, dispValue);

              }

            }
            // The label is rebuilt from the code, the default value and the global default-value
            // prefix and postfix.
            dispValue = SimpleType.createVisibleDefaultValue(modelValue, defaultValue, dispValue, getGlobalDefinition().getDefaultValuePreFix(),
                getGlobalDefinition().getDefaultValuePostFix());

            boolean isInvalid = CodeTables.isValueInvalid(dispValue, this.getUILanguage());
            // hide empty values for listbox multiple select and textbox multiple
            if (!((getStyle().isEnumerationAsListBoxMultipleSelect() || getStyle()
                .isEnumerationAsListBoxMultipleSelectTextBox()) && dispValue != null && dispValue.length() == 0))
            {
              if (firstSelectableId == null)
              {
                firstSelectableId = id;
              }
              // Once an option is selected, the flag stays true for the rest of this group.
              if (!hasBeenSelectedByView)
              {
                hasBeenSelectedByView = addOption(a, (HtmlContainerWidget) parent, id, dispValue, helpText, isInvalid);
              }
              else
              {
                addOption(a, (HtmlContainerWidget) parent, id, dispValue, helpText, isInvalid);
              }
            }
          }
        }
      }
      // If a default exists, nothing in this group matched the model, and no empty choice is
      // allowed, the model is set to the first rendered code. Example: choices A and B, a default,
      // and value "Z" store "A".
      if (firstSelectableId != null && defaultValue != null && !hasBeenSelectedByView && !getStyle().allowEmptyEnumChoice())
      {
        this.getSimpleModel().setValue(firstSelectableId);
      }
    }
  }


  /**
   * Replaces the five markup characters with entities; null stays null. Example: "a<b & 'c'"
   * becomes "a&lt;b &amp; &#39;c&#39;".
   */
  private static String escapeMarkup(String text)
  {
    if (text == null)
    {
      return null;
    }
    StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++)
    {
      char ch = text.charAt(i);
      switch (ch)
      {
        case '&':
          sb.append("&amp;");
          break;
        case '<':
          sb.append("&lt;");
          break;
        case '>':
          sb.append("&gt;");
          break;
        case '"':
          sb.append("&quot;");
          break;
        case '\'':
          sb.append("&#39;");
          break;
        default:
          sb.append(ch);
      }
    }
    return sb.toString();
  }

  /**
   * The option ID is the visualizer ID plus "opt_" plus the code, which is the same scheme
   * createFreetextField uses for aria-labelledby. In PDF output unselected options are removed
   * right away, so only selected ones print.
   */
  protected boolean addOption(int index, HtmlListBox parent, String id, String displayValue, String helpText, boolean isInvalid)
  {
    HtmlOptionItem option = parent.addOption(getVisualizerID() + "opt_" + id);
    boolean hasBeenSelected = fillOptionWithData(id, displayValue, isInvalid, option);

    if (getDOM().isHTML2PDF() && !hasBeenSelected)
    {
      parent.removeHtmlWidget(option);
    }
    return hasBeenSelected;
  }

  /**
   * Same as the list-box variant for an optgroup parent.
   */
  protected boolean addOption(int index, HTMLOptGroupItem parent, String id, String displayValue, String helpText, boolean isInvalid)
  {
    HtmlOptionItem option = parent.addOption(getVisualizerID() + "opt_" + id);
    boolean hasBeenSelected = fillOptionWithData(id, displayValue, isInvalid, option);
    if (getDOM().isHTML2PDF() && !hasBeenSelected)
    {
      parent.removeHtmlWidget(option);
    }
    return hasBeenSelected;
  }

  /**
   * Labels are written unescaped; where escaping is applied, it happens earlier through
   * escapeMarkup. With displayCodesetID the label gets the code in front: "(A) Alpha".
   */
  private boolean fillOptionWithData(String id, String displayValue, boolean isInvalid, HtmlOptionItem option)
  {
    boolean hasBeenSelected = false;
    option.setAutoEscape(false);

    if (getStyle().displayCodesetID())
    {
      displayValue = "(" + id + ") " + displayValue;
    }
    // An empty label gives an option with an empty value and no text, which serves as the empty
    // selection. A null code uses the label as the value.
    if ("".equals(displayValue))
    {
      option.setValue(""); // prepare for empty selection
    }
    else
    {
      option.setText(displayValue);
      if (id != null)
      {
        option.setValue(id);
      }
      else
      {
        option.setValue(displayValue);
      }
    }
    // With no model value nothing is selected. Single selection uses isOptionSelected, while
    // multiple selection splits the value on "_;_" and compares case-insensitively. Example:
    // "a_;_B" selects the options with codes A and B.
    if (getSimpleModel().getPlainValue() != null)
    {
      if (!getStyle().isEnumerationAsListBoxMultipleSelect() && !getStyle().isEnumerationAsListBoxMultipleSelectTextBox())
      {
        if (isOptionSelected(id))
        {
          option.setSelected(true);
          hasBeenSelected = true;
        }
      }
      else
      {
        // multiple select handling
        String[] values = StringUtil.split(getSimpleModel().getPlainValue(), "_;_");
        if (ArrayUtil.containsIgnoreCase(values, id)!=-1)
        {
          option.setSelected(true);
          hasBeenSelected = true;
        }
      }
    }
    if (isInvalid)
    {
      appendClassAttribute(option, "jax-invalid-code");
    }
    return hasBeenSelected;
  }

  /**
   * Builds a plain option tag; this variant is chosen for every shown call, since they all pass a
   * parent typed as HtmlContainerWidget. Selection uses the same rules as fillOptionWithData,
   * through the "selected" attribute.
   */
  protected boolean addOption(int index, HtmlContainerWidget parent, String id, String displayValue, String helpText, boolean isInvalid)
  {
    HtmlTag option = new HtmlTag(parent, "option");
    boolean hasBeenSelected = false;
    option.setAutoEscape(false);
    option.setID(getVisualizerID() + "opt_" + id);

    if (getStyle().displayCodesetID())
    {
      displayValue = "(" + id + ") " + displayValue;
    }
    if ("".equals(displayValue))
    {
      option.setValue(""); // prepare for empty selection
    }
    else
    {
      option.setText(displayValue);
      if (id != null)
      {
        option.setValue(id);
      }
      else
      {
        option.setValue(displayValue);
      }
    }
    if (getSimpleModel().getPlainValue() != null)
    {
      if (!getStyle().isEnumerationAsListBoxMultipleSelect() && !getStyle().isEnumerationAsListBoxMultipleSelectTextBox())
      {
        if (isOptionSelected(id))
        {
          option.setAttribute("selected", "selected");
          hasBeenSelected = true;
        }
      }
      else
      {
        // multiple select handling
        String[] values = StringUtil.split(getSimpleModel().getPlainValue(), "_;_");
        if (ArrayUtil.containsIgnoreCase(values, id) != -1)
        {
          option.setAttribute("selected", "selected");
          hasBeenSelected = true;
        }
      }
    }
    if (isInvalid)
    {
      appendClassAttribute(option, "jax-invalid-code");
    }
    return hasBeenSelected;
  }

  /**
   * The free-text option counts as selected when the model holds text that is not an enumerated
   * key. Otherwise the test is exact equality, so the plain value must be non-null; the callers
   * check this first.
   */
  public boolean isOptionSelected(String id)
  {
    if (_freeText != null && getStyle().allowFreetextChoice() && isFreeTextSelected(id))
    {
      return true;
    }
    return (getSimpleModel()).getPlainValue().equals(id);
  }

  /**
   * Triggers a browser refresh when the event source is one of the listened types or derives from
   * one, or, for structural changes, when its parent does. With uniqueness in lists, a
   * non-matching listened type also triggers the refresh, so any Type event from a listened-to
   * change leads to a refresh.
   */
  private void handleLinkedSourceComboboxEventListening(EventObject event, boolean structureChanged)
  {
    boolean listen = false;
    Object source = event.getSource();
    Type sourceType = null;
    if (_listeningTypes != null && source != null && source instanceof Type)
    {
      sourceType = (Type) source;
      for (Type type : _listeningTypes)
      {
        if (structureChanged && sourceType.getParent() != null && sourceType.getParent().isDerivedFrom(type))
        {
          listen = true;
          break;
        }
        if (sourceType.isDerivedFrom(type) || sourceType.equals(type))
        {
          listen = true;
          break;
        }
        else if (this.isUniqueInListSupported())
        {
          listen = true;
          break;
        }
      }
      if (listen)
      {
        this.updateLinkedSourceCombobox();
      }
    }

  }

  /**
   * Removes from every group each choice whose code equals a sibling's value; the arrays are
   * rebuilt and replaced in the list. Header codes start with "group-" and stay unless a sibling
   * holds that exact value.
   */
  private void filterSelectedListSiblings(List<String[][]> choicesArrayList)
  {
    List<Type> siblings = extractListSiblings();
    for (Type siblingType : siblings)
    {
      SimpleType sibling = (SimpleType) siblingType;
      for (int i = 0; i < choicesArrayList.size(); i++)
      {
        List<String[]> choicesList = new ArrayList<String[]>();
        for (String[] choice : choicesArrayList.get(i))
        {
          if (!choice[0].equals(sibling.getValue()))
          {
            choicesList.add(choice);
          }
        }
        choicesArrayList.set(i, choicesList.toArray(new String[choicesList.size()][]));
      }
    }
  }

  /**
   * Recomputes the choices and sends them to the browser instead of rendering HTML.
   * Data-configuration labels stay unescaped here, and hierarchical code sets are collected as
   * flat {code, label} pairs.
   */
  private void updateLinkedSourceCombobox()
  {
    if (getModel() != null)
    {
      String value = getValue();
      List<String[][]> choicesArrayList = new ArrayList<String[][]>();
      if (_dataConfigurations != null && _dataConfigurations.size() > 0)
      {
        int index = 0;
        for (EnumerationDataConfiguration conf : _dataConfigurations)
        {
          extractOptions(conf, choicesArrayList, index, false);
          index++;
        }
      }
      else
      {
        if (_comboboxType == ComboboxType.HIERARCHY)
        {
          CodeSetEntry cEntry = getDOM().getCodeTables()
              .getCodeSetEntry(false, null, getStyle().getCodeSetName(), getUILanguage(), getStyle().getCodeSetLocation());
          List<String[]> choices = new ArrayList<String[]>();
          createHierarchicalCombobox(cEntry, (HtmlContainerWidget) this._component, 0, getStyle().getCodeSetFiltering(), choices);
          choicesArrayList.add(choices.toArray(new String[choices.size()][]));
        }
        else
        {
          choicesArrayList.add(getStyle().getCodeSet());
        }
      }
      if (isUniqueInListSupported())
      {
        filterSelectedListSiblings(choicesArrayList);
      }
      String group = null;
      boolean clearEntries = true;
      int expectedSize = 1;
      boolean hasEntryForValue = false;
      for (String[][] elementGroup : choicesArrayList)
      {
        for (int i = 0; i < elementGroup.length; i++)
        {
          int pos = ArrayUtil.contains(elementGroup, 0, value);
          if (pos > -1)
          {
            hasEntryForValue = true;
            break;
          }
        }
      }
      // If the current value no longer appears in any group, the model is cleared through
      // setValue(value, true).
      if (!hasEntryForValue)
      {
        value = null;
        ((SimpleType) getModel()).setValue(value, true);
      }
      // The empty choice forms its own leading group, so expectedSize rises to 2, and group labels
      // are sent only when real groups remain besides it.
      if (getStyle().allowEmptyEnumChoice())
      {
        choicesArrayList.add(0, new String[][] { { "", "" } });
        expectedSize++;
      }
      // Each group is sent as a JSON object mapping label to code. Example:
      // {{"A","Alpha"},{"B","Beta"}} sends {"Alpha":"A","Beta":"B"}. An empty group sends {}.
      for (String[][] choices : choicesArrayList)
      {
        StringBuilder data = new StringBuilder();
        for (String[] choice : choices)
        {
          if (choice != null && choice[0] != null && choice[1] != null)
          {
            if (choice[1].startsWith("*[group]*"))
            {
              if (choicesArrayList.size() > expectedSize)
              {
                group = choice[1].substring("*[group]*".length() + 1);
              }
            }
            else
            {
              data.append("\"");
              data.append(choice[1]);
              data.append("\"");
              data.append(":");
              data.append("\"");
              data.append(choice[0]);
              data.append("\"");
              data.append(",");
            }
          }
        }
        if (data.length() > 0)
        {
          data.insert(0, "{");
          StringUtil.trimAtEnd(data, 1);
          data.append("}");
        }
        else
        {
          // send an empty JSON object
          data.append("{}");
        }
        JSCall jsUpdate = new JSCall("updateMultiSelectTextBox", getVisualizerID(), StringUtil.escapeJSON(data.toString()), group,
            clearEntries).setStringDelimiter("\"");
        AbstractAJAXHTMLResponse.callBrowserScript(this, jsUpdate.getCall());
        // Only the first call clears the browser entries, and the later groups are appended.
        clearEntries = false;
      }
      // The enhanced control is re-initialized with the value, which may have just been cleared.
      JSCall jsInitializeCombobox = new JSCall("initSelect2Combobox", getVisualizerID(), value, getSelect2DefaultOptions(!getStyle()
          .isRunningInDialog()));
      AbstractAJAXHTMLResponse.callBrowserScript(this, jsInitializeCombobox.getCall());
    }
  }


  /**
   * For the enhanced control it returns the generated "s2id_" id together with the class of the
   * element that takes the cursor.
   */
  public String[] getFocusFieldID()
  {
    if (this._isSelect2Component && _component != null)
    {
      // special client side id for the created select2 combobox;
      String id = "s2id_" + _component.getID();

      return new String[] { id, "select2-focusser" }; // second element for placing the cursor
    }
    return super.getFocusFieldID();
  }

  /**
   * The text box shares the component's technical field name, blurs with the same update command
   * and gets the "_freetext" ID. Its aria label points to the option of the last code in the
   * style's code set, which is the free-text option, so that code set must not be empty.
   */
  public HtmlTextBox createFreetextField(HtmlContainerWidget container)
  {
    long maxFacetLength = getStyle().getMaxTextLength();

    HtmlTextBox freeText = new HtmlTextBox(container, this.getTechnicalFieldName());
    freeText.appendClassAttribute("jax-inputfield");
    freeText.appendClassAttribute("jax-other");
    freeText.setMaxLength(String.valueOf(maxFacetLength));

    String updateCommand = this.getUpdateCommand();
    freeText.setAttribute("onBlur",updateCommand);

    freeText.setID(getVisualizerID() + "_freetext");
    freeText.setVisualizerID(getVisualizerID());

    String freetextLabelId = getVisualizerID() + "opt_" + this.getStyle().getCodeSet()[this.getStyle().getCodeSet().length - 1][0];
    freeText.setAriaLabelledBy(freetextLabelId);
    this.applyDataTypeBehaviour(freeText,getSimpleModel());
    // setup fixed size
    float componentSize = getStyle().getComponentSize();
    // A size attribute is set only for non-negative component sizes, so the -1 and -3 settings set
    // none.
    if (componentSize >= 0f)
    {
      freeText.setAttribute("size", String.valueOf(componentSize));
    }
    boolean isVisible = this.isFreeTextSelected();
    this.handleFreeTextVisibility(freeText, isVisible);
    return freeText;
  }

  /**
   * True only for the last enumerated key, and only when the model holds that key or text outside
   * the enumeration. Example: codes A, B and OTHER with value "my text" give true for OTHER; value
   * "A" gives false.
   */
  public boolean isFreeTextSelected(String id)
  {
    if (isLastEnumeratedKeyValue(id))
    {
      String pValue = this.getSimpleModel().getPlainValue();
      if (pValue!=null)
      {
        if (isLastEnumeratedKeyValue(pValue) || !containsEnumeratedKeyValue(pValue))
        {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Same test without an option code; it decides whether the free-text box is shown.
   */
  public boolean isFreeTextSelected()
  {
    String pValue = this.getSimpleModel().getPlainValue();
    if (pValue!=null)
    {
      if (isLastEnumeratedKeyValue(pValue) || !containsEnumeratedKeyValue(pValue))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * When visible, the box shows the model value if it is user text; if the value is the free-text
   * key itself, the box is cleared. When hidden, the box is emptied and gets the invisible class.
   */
  public void handleFreeTextVisibility(HtmlTextBox freeText, boolean visible)
  {
    if (visible)
    {
      if (!containsEnumeratedKeyValue())
      {
        freeText.setValue(this.getValue());
      }
      else
      {
        // cleanup valid Freetext value for singular enumeration combobox displaying
        freeText.setValue(null);
      }
      this.removeClassAttribute(freeText, "jax-invisible-field");
    }
    else
    {
      freeText.setValue("");
      this.appendClassAttribute(freeText, "jax-invisible-field");
    }
  }

  private boolean containsEnumeratedKeyValue()
  {
    return containsEnumeratedKeyValue(this.getSimpleModel().getPlainValue());
  }
  /**
   * An existing code set entry is checked by key; otherwise the style's code set is searched in
   * column 0. Non-enumerations never contain a key.
   */
  private boolean containsEnumeratedKeyValue(String value)
  {
    if (this.getStyle().isEnumeration())
    {
      if (getCodeSetEntry() != null && getCodeSetEntry().exist())
      {
        return getCodeSetEntry().getCodeset().containsKey(value);
      }
      else
      {
        return ArrayUtil.contains(getStyle().getCodeSet(), 0, value, true) >= 0;
      }
    }
    return false;
  }

  /**
   * The last key marks the free-text option; an existing code set entry takes precedence over the
   * style's code set.
   */
  private boolean isLastEnumeratedKeyValue(String value)
  {
    if (this.getStyle().isEnumeration())
    {
      if ((getCodeSetEntry() != null) && (getCodeSetEntry().exist()))
      {
        return getCodeSetEntry().isLastKeyIndex(value);
      }
      else
      {
        return (ArrayUtil.isLast(getStyle().getCodeSet(), 0, value));
      }
    }
    return false;
  }

  /**
   * Returns the last code, which propertyChange stores when the free-text field is emptied; it
   * returns null for non-enumerations.
   */
  private String getLastEnumeratedKeyValue()
  {
    if (this.getStyle().isEnumeration())
    {
      if (this.getCodeSetEntry() != null && this.getCodeSetEntry().exist())
      {
        return getCodeSetEntry().getLastKey();
      }
      else
      {
        return (String) ArrayUtil.getLast(getStyle().getCodeSet());
      }
    }
    return null;
  }

  public Set<Type> getListeningTypes()
  {
    return _listeningTypes;
  }

  /**
   * Replaces the set directly and does not register this view as a DOM change listener, which only
   * addListeningType does.
   */
  public void setListeningTypes(Set<Type> listeningTypes)
  {
    _listeningTypes = listeningTypes;
  }
}
