/*
 * A rule condition that is true when the checked type is simple and its value is exactly "test",
 * and that concerns only the type given to setSourceType.
 */
package com.brirelin.example.plugins;

import com.brirelin.core.rule.Condition;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

public class DemoCondition implements Condition {

  private Type _source;

  @Override
  public boolean doesConcern(Type type) {
    // The test is by identity, so an equal but different Type instance is not concerned.
    if (type == _source) {
      return true;
    }
    return false;
  }

  @Override
  public boolean isTrue(Type type) throws FormulaException {
    // Non-simple types keep null, and "test".equals(null) is false.
    String value = null;
    if (type.isSimple()) {
      value = ((SimpleType) type).getValue();
    }
      return "test".equals(value);
  }

  @Override
  public void setSourceType(Type sourceType) {
    _source = sourceType;
  }

}
