/*
 * Renders a group of checkboxes inside a div from an array of value and label pairs. It rebuilds
 * every child widget whenever the pairs or the horizontal flag change. populateCheckboxes is the
 * only builder and also refills _checkboxes, which setChecked, setID and setEnabled iterate over.
 * A rebuild creates fresh checkboxes, so IDs, checked state and disabled state must be applied
 * after the key values and the layout are set.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.html.servlet.tools.BootstrapConstants;

import java.util.ArrayList;
import java.util.List;

public class HtmlMulltiCheckBox extends HtmlContainerWidget implements BootstrapConstants
{
  /**
   * Each row is {value, label}, and only indexes 0 and 1 are read.
   */
  private String[][] _keyValues = null;
  private boolean _isHorizontal = false;
  private List<HtmlCheckBox> _checkboxes = null;
  
  public HtmlMulltiCheckBox(HtmlContainerWidget parent)
  {
    super(parent);
    m_sStartTag = "div";
    m_sEndTag = "div";
  }
  private void populateCheckboxes()
  {
    // Existing children are cleared first so that a rebuild does not duplicate rows.
    removeAllHtmlWidgets();
    _checkboxes = new ArrayList<HtmlCheckBox>();
    HtmlContainerWidget container=this;
    // Every checkbox gets the group's name attribute, so they all share one control name.
    String tName = getAttribute("name");
    if (_keyValues != null)
    {
      for (String[] key : _keyValues)
      {
        // In the vertical layout each pair is wrapped in its own div with class "checkbox". In the
        // horizontal layout the labels go directly into this div with class "checkbox-inline".
        if (!_isHorizontal)
        {
          container = new HtmlDiv(this);
          container.setClassAttribute("checkbox");
        }
        HtmlLabel checkboxLabel = new HtmlLabel(container);
        if(_isHorizontal)checkboxLabel.setClassAttribute("checkbox-inline");
        HtmlCheckBox checkBox = new HtmlCheckBox(checkboxLabel,tName);
        checkBox.setValue(key[0]);
        HtmlText labelText = new HtmlText(checkboxLabel);
        labelText.setText(key[1]);
        _checkboxes.add(checkBox);
      }
    }
  }
  
  public void setCheckBoxKeyValues(String[][] keyValues)
  {
    _keyValues = keyValues;
    populateCheckboxes();
  }
  
  public void setChecked(String value,boolean checked)
  {
    if(_checkboxes!=null)
    {
      for(HtmlCheckBox checkbox : getCheckboxes())
      {
        // Every checkbox whose value equals the argument is changed, not just the first one that
        // matches.
        if(checkbox.getValue().equals(value))
        {
          checkbox.setChecked(checked);
        }
      }
    }
  }
  public HtmlContainerWidget setID(String id)
  {
    super.setID(id);
    if(_checkboxes!=null)
    {
      for(int i=0;i<_checkboxes.size();i++)
      {
        HtmlCheckBox checkbox = _checkboxes.get(i);
        // IDs follow position, so an id of "grp" gives "checkbox_grp_0", "checkbox_grp_1", and so
        // on.
        checkbox.setID("checkbox_"+id+"_"+i);
        checkbox.setVisualizerID(id);
        checkbox.setComponentID(checkbox.getValue());
      }
    }
    return this;
  }
  public boolean isHorizontal()
  {
    return _isHorizontal;
  }
  public void setHorizontal(boolean isHorizontal)
  {
    // A rebuild happens only on an actual change, so repeating the current value keeps the
    // existing checkbox state.
    if(this._isHorizontal!=isHorizontal) 
    {
      this._isHorizontal = isHorizontal;
      populateCheckboxes();
    }
  }

  public List<HtmlCheckBox> getCheckboxes()
  {
    return _checkboxes;
  }
  public void setEnabled(boolean enabled)
  {
    if(_checkboxes!=null)
    {
      for(HtmlCheckBox checkbox : getCheckboxes())
      {
        // Disabling writes disabled="disabled", and enabling passes null as the attribute value.
        checkbox.setAttribute("disabled",enabled?null:"disabled");
      }
    }

  }

  
  
}
