/*
 * Self axis that yields the context node once, but yields nothing when serializable-only mode is
 * on and the node is a Type that is not serializable; nodes that are not Types are always yielded.
 */
package com.brirelin.core.xpath;

import com.brirelin.core.type.Type;

import org.jaxen.util.SingleObjectIterator;

public class SelfAxisIterator extends SingleObjectIterator {

    private boolean _notSerializable = false;
    private boolean _onlySerializable = false;

    public SelfAxisIterator(
            Object node,
            boolean onlySerializable
            ) {
        
        super(node);
        _onlySerializable = onlySerializable;
        if (_onlySerializable) {
            if (node instanceof Type) {
                if (!((Type) node).isSerializable()) {
                    _notSerializable = true;
                }
            }
        }
    }

    public boolean hasNext() {
    	if (_notSerializable) {
            return false;
        }
        return super.hasNext();
    }
}
