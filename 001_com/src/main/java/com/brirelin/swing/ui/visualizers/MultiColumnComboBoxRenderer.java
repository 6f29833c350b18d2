package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.jep.ArrayResult;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * Supports combobox with entries which can be rendered as multiple columns.
 */
public class MultiColumnComboBoxRenderer extends JPanel implements BrireLinCellRenderer {

  private FormulaExpression _formulaExpression;
  
  private JLabel[] _labels;

  private int _columnCount;

  private ArrayResult _array;
  
  private String[] _percentage;

  private String _defaultValue = null;
  private String _defaultPrefix = null;
  private String _defaultPostfix = null;
  
  /**
   * Constructor for render a combobox selection as multiple columns. A formula is used
   * to create the values for the individual columns.
   */
  public MultiColumnComboBoxRenderer(FormulaExpression formulaExpression) {
    _formulaExpression = formulaExpression;
    setOpaque(true);
    init();
  }

  /**
   * Constructor for render a combobox selection as multiple columns. The given array
   * holds the values for the individual columns.
   */
  public MultiColumnComboBoxRenderer(ArrayResult arrayResult) {
    this(arrayResult, null);
  }

  /**
   * Constructor for render a combobox selection as multiple columns. The given array
   * holds the values for the individual columns.
   * 
   * @param arrayResult ArrayResult used as model
   * @param percentage an array of strings defining the percentage width of the individual columns
   */
  public MultiColumnComboBoxRenderer(ArrayResult arrayResult, String[] percentage) {
    _array = arrayResult;
    _percentage = percentage;
    setOpaque(true);
    init();
  }

  private void init() {

    _columnCount = 0;
    
    // in case we have a formula expression we need to tread a bit carefull
    if (_array == null) {

      // first evaluate the expression to get the column count
      try {
        // The expression is evaluated once, with no source set, only to count the columns.
        _columnCount = ((List) _formulaExpression.evaluateObject()).size();
      }
      catch (FormulaException ex) {
        if (LogRegistry.getInstance().logWarnings()) {
          LogRegistry.getInstance().warn(
              getClass(),
              "Unable to figure out column count from array expression: "
                  + _formulaExpression.getExpression());
        }
      }
    }
    // otherwise we should be able to get the column count directly
    else {
      // Only the first row decides the column count; if it is not a List, the count stays 0.
      if (_array.size() > 0 && _array.get(0) instanceof List) {
        _columnCount = ((List) _array.get(0)).size();
      }
    }

    _labels = new JLabel[_columnCount];
    String formLayoutDefinition = "";
    // With no percentages each column gets an equal share, e.g. 4 columns give 100 / 4 = 25, i.e.
    // "left:0:grow(0.25)".
    int percentageColumnWidth = _columnCount > 0 ? 100 / _columnCount : 0;

    for (int i = 0; i < _columnCount; i++) {

      if (_percentage != null) {
        if (_percentage.length > i) {
          // Integer.valueOf throws NumberFormatException on non-numeric text. Columns beyond the
          // array reuse the last parsed width.
          percentageColumnWidth = Integer.valueOf(_percentage[i]).intValue();
        }
      }
      formLayoutDefinition += "left:0:grow(" + (percentageColumnWidth / 100.0) + ")";

      if (i != _columnCount)
        formLayoutDefinition += ",";

      _labels[i] = new JLabel();
    }

    setLayout(new FormLayout(formLayoutDefinition, "pref"));

    CellConstraints cc = new CellConstraints();

    // FormLayout columns are 1-based, so label i - 1 goes into column i.
    for (int i = 1; i <= _columnCount; i++) {
      add(_labels[i - 1], cc.xy(i, 1));
    }

  }

  /* (non-Javadoc)
   * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
   */
  public Component getListCellRendererComponent(
      JList list,
      Object value,
      int index,
      boolean isSelected,
      boolean cellHasFocus) {

    // Index -1 is the closed combo box's own display cell. There String values are looked up by
    // the list's selected row.
    int row = index != -1 ? index : list.getSelectedIndex();
    if (value instanceof Type || 
        (row != -1 && value instanceof java.lang.String) ) {
      
      try {
        String text = " ";
        List arrayResult = null;
        
        // since formula model is used on Type level
        if (value instanceof Type) {
          Type type = (Type) value;

          if (!type.isEmpty()) {
            if (_formulaExpression != null) {
              _formulaExpression.setSource(type);
              arrayResult = (List) _formulaExpression.evaluateObject();
            }
          }
          // if the value is empty the array result gets empty values
          else {
            // One blank per column, so the size check below matches.
            arrayResult = new ArrayResult();
            for (int i = 0; i < _columnCount; i++) {
              arrayResult.add(" ");
            }
          }

        } 
        // otherwise the array model is used directly
        else {
          // String values are looked up by position in _array, so this path needs the array
          // constructor.
          arrayResult = (List) _array.elementAt(row);
        }
        
        // in case the expression results in the same number of columns
        if (_columnCount == arrayResult.size()) {
          Object result = null;

          for (int i = 0; i < _columnCount; i++) {
            result = arrayResult.get(i);

            // A non-String entry keeps the text of the previous column, or " " for the first
            // column.
            if (result instanceof java.lang.String)
              text = (String) result;

            text =
                SimpleType.createVisibleDefaultValue(
                    text,
                    getDefaultValue(),
                    text,
                    getDefaultPrefix(),
                    getDefaultPostfix());

            _labels[i].setText(text);

            // The labels are colored one by one, because the panel's own background does not
            // repaint them.
            if (isSelected) {
              _labels[i].setBackground(list.getSelectionBackground());
              _labels[i].setForeground(list.getSelectionForeground());
            } else {
              _labels[i].setBackground(list.getBackground());
              _labels[i].setForeground(list.getForeground());
            }

          }
        }
      }
      catch (FormulaException ex) {
        if (LogRegistry.getInstance().logWarnings()) {
          LogRegistry.getInstance().warn(
              getClass(),
              "Error while perform array formula ("
                  + _formulaExpression.getExpression() + ")");
        }
      }
    }

    // default behaviour for the panel
    setComponentOrientation(list.getComponentOrientation());

    if (isSelected) {
      setBackground(list.getSelectionBackground());
      setForeground(list.getSelectionForeground());
    }
    else {
      setBackground(list.getBackground());
      setForeground(list.getForeground());
    }
    
    setEnabled(list.isEnabled());
    setFont(list.getFont());
    setBorder(cellHasFocus ? UIManager.getBorder("List.focusCellHighlightBorder") : new EmptyBorder(1, 1,
        1, 1));

    // One shared panel is returned for every cell and refilled on each call.
    return this;
  }


  
  /**
   * @return Returns the defaultValue.
   */
  public String getDefaultValue() {
    return _defaultValue;
  }
  /**
   * @param value
   *          The defaultValue to set.
   */
  public void setDefaultValue(String value) {
    _defaultValue = value;
  }
  /**
   * @param value
   *          The defaultPostfix to set.
   */
  public void setDefaultPostfix(String value) {
    _defaultPostfix = value;
  }
  /**
   * @param value
   *          The defaultPrefix to set.
   */
  public void setDefaultPrefix(String value) {
    _defaultPrefix = value;
  }
    
  /**
   * @return Returns the defaultPostfix.
   */
  public String getDefaultPostfix() {
    return _defaultPostfix;
  }

  /**
   * @return Returns the defaultPrefix.
   */
  public String getDefaultPrefix() {
    return _defaultPrefix;
  }
}
