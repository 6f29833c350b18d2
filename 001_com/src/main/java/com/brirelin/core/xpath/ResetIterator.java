/*
 * An Iterator whose reset call restarts iteration from the beginning.
 */
package com.brirelin.core.xpath;

import java.util.Iterator;

public interface ResetIterator extends Iterator {
    public void reset();
}
