package com.brirelin.core.util.search;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.stringSearch.ShiftOrWildcards;
import com.brirelin.core.util.stringSearch.StringSearch;

import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Default impl for finding data on the basis of name
 */
public class TypeTreeNodeComparator extends DefaultComparator {

  /** Contants used create data for the equality fields */
  private static final String EQUALS_VALUE = "Equals Value";
  private static final String EQUALS_NAME = "Equals Name";

  /** Bool values to determine what values should be compared to search key */
  boolean _nameEquality = true;
  boolean _valueEquality = false;

  /** default string search */
  private StringSearch _search = new ShiftOrWildcards();
  
  public TypeTreeNodeComparator() {
    // empty constructor
  }

  /**
   * Creates a type tree node comparator that can be used in a type comparator.
   * 
   * @param searchFilter the search filter to use
   */
  public TypeTreeNodeComparator(SearchFilter searchFilter) {
    _searchFilter = searchFilter;
  }

  public TypeTreeNodeComparator(boolean nameEquality, boolean valueEquality) {
    _nameEquality = nameEquality;
    _valueEquality = valueEquality;
  }

  
  /**
   * Builds a new list on each call, so editing the returned fields changes nothing until they are
   * passed to setEqualityFields.
   */
  public List getEqualityFields() {
    Vector equalFields = new Vector();
    equalFields.add(new EqualityField(EQUALS_NAME, "Eq Name", _nameEquality));
    equalFields.add(new EqualityField(EQUALS_VALUE, "Eq Value",
                                      _valueEquality));
    return equalFields;
  }

  /**
   * Entries are matched by id. Null entries and unknown ids are skipped, and a flag whose field is
   * absent keeps its current value.
   */
  public void setEqualityFields(List fields) {
    for (int i = 0; i < fields.size(); i++) {
      EqualityField field = (EqualityField)fields.get(i);
      if (field != null) {
        if (EQUALS_NAME.equals(field._id))
          _nameEquality = field._selected;
        else if (EQUALS_VALUE.equals(field._id))
          _valueEquality = field._selected;
      }
    }
  }

  /**
   * Not an ordering: returns 1 only for a match the filter accepts and -1 otherwise, never 0. The
   * node and the search string may come in either order, and any other pairing yields -1.
   */
  public int compare(Object o1, Object o2) {
    Type aType = null;
    DefaultMutableTreeNode node = null;
    String value = null;
    
    // determine order of node and valueObject
    if ((o1 instanceof DefaultMutableTreeNode) && (o2 instanceof String)) {
      node = (DefaultMutableTreeNode)o1;
      value = o2.toString();
    } else if ((o1 instanceof String) && (o2 instanceof DefaultMutableTreeNode)) {
      node = (DefaultMutableTreeNode)o2;
      value = o1.toString();
    } else
      return -1;

    // the object is not type
    if (!(node.getUserObject() instanceof Type))
      return -1;
    
    // get the user object from node
    aType = (Type)node.getUserObject();
    // Only simple types carry a value. For other types nodeValue stays null and the value search
    // is skipped.
    String nodeValue = (aType.isSimple()) ? ((SimpleType) aType).getValue() : null;
    String nodeName = aType.getName();

    // With match case off, the name, the value and the search key are all lowercased so the search
    // compares like with like.
    if (!isMatchCase()) { //case insensitiv compare we need to bring all to lower case
      nodeName = (nodeName != null) ? nodeName.toLowerCase() : null;
      nodeValue = (nodeValue != null) ? nodeValue.toLowerCase() : null;
    }
    // case insensitiv
    if (!isMatchCase())
      value = (value != null) ? value.toLowerCase() : null;
    
    // bool to determine if a match was found
    int valuePos = -1;
    int namePos = -1;
    boolean found = false;

    // When both flags are false the final branch runs, so the value alone is searched.
    if (_nameEquality && _valueEquality) {
      if (nodeValue != null)
        valuePos = _search.searchString(nodeValue, value);
      namePos = nodeName != null ? _search.searchString(nodeName, value) : -1;
      if ((namePos >= 0) || (valuePos >= 0))
        found = true;
    } else if (_nameEquality) {
      // search string in name
      namePos = nodeName != null ? _search.searchString(nodeName, value) : -1;
      if (namePos >= 0)
        found = true;
    } else {
      // only simple types carry a value
      if (nodeValue != null) {
        // compare strings
        valuePos = _search.searchString(nodeValue, value);
        // find match
         if (valuePos >= 0)
           found = true;
      }
    }
    
    // A match still counts as a miss when the filter returns true for the type.
    if (found && !getFilter().filter(aType)) {
      return 1;
    }
    
    return -1;
  }
}
