/*
 * Holds the result of reorganising a model group's particles as parallel lists indexed alike: the
 * particle entries, their holders and their unnamed sequence numbers, plus an optional map from
 * group-reference particles to group names.
 */
package com.brirelin.core.schema.impl;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.xerces.xs.XSObject;

public class SchemaParticleList {

  private List _list;
  private Hashtable _groupRefs;
  private List _schemaNodes;
  private ArrayList _unnamedSequenceList;

  public SchemaParticleList(List list, Hashtable groupRefs, List schemaNodes,
      ArrayList unnamedSequenceList) {
    _list = list;
    _groupRefs = groupRefs;
    _schemaNodes = schemaNodes;
    _unnamedSequenceList = unnamedSequenceList;
  }

  public int size() {
    return _list.size();
  }

  public Object get(int index) {
    return _list.get(index);
  }

  public int getAnonymousGroupIndex(int index) {
    return ((Integer) _unnamedSequenceList.get(index)).intValue();
  }

  public Object getSchemaNode(int index) {
    return _schemaNodes.get(index);
  }

  public String getGroupRefName(XSObject object) {

    // The map is only created when the group had references, so without it every lookup returns
    // null.
    if (_groupRefs == null) {
      return null;
    }

    return (String) _groupRefs.get(object);
  }

}
