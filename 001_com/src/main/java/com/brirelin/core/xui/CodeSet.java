package com.brirelin.core.xui;

import com.brirelin.core.type.Type;

import java.io.Reader;

/**
 * Supplies a code set as a Reader, found by class name or in the XUI codeSets section.
 */
public interface CodeSet {

  /**
   * liest den Codeset mit Hilfe des CLassnames auf dem Classpath
   * bzw. liest aus dem XUI/global/basic/codeSets/codeSet Bereich
   * @param target welches Codeset wird gesucht?
   * @param className welcher Codeset-Klassenname ist angegeben
   * @param xuiPath welches XUI-Interface
   * @return Reader für den codeSet
   */
  Reader getCodeSet(final Type target, final String className, final String xuiPath);
}
