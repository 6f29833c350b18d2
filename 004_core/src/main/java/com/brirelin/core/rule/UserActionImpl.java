package com.brirelin.core.rule;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.Type;

import java.util.EventObject;

/**
 * Base Class that represents a user specific action which is no other action or function.
 */
public abstract class UserActionImpl implements Action {


    /**
     * The target comes first and the event source second.
     */
    @Override
    public abstract void perform(Type targetType, Type eventSource, EventObject objectSource);

    /**
     * @see com.brirelin.core.rule.Action#release(com.brirelin.core.dom.Document)
     */
    @Override
    public void release(Document dom) {
        //default empty impl
    }

}
