/*
 * Extends the key/value pair with a per-entry map of user objects. The map is created on the first
 * putUserObj call, so until then getUserObj returns null for every key.
 */
package com.brirelin.core.util;

import java.util.HashMap;
import java.util.Map;

public class KeyValueExtended <K,V, UK, UV> extends KeyValue<K, V> {
  Map<UK, UV> _userObj;

  public KeyValueExtended(K key, V value) {
    super(key, value);
  }
  
  public UV getUserObj(UK key) {
    if (_userObj != null) {
      return _userObj.get(key);
    }
    return null;
  }

  public UV putUserObj(UK key, UV value) {
    if (_userObj == null) {
      _userObj = new HashMap<UK, UV>();
    }

    return _userObj.put(key, value);
  }

}
