package com.brirelin.core.util;

import com.brirelin.core.type.Type;

/**
 * A type (the model) together with the type it is shown in (its context, or null).
 */
public class TypeContext {

    protected Type _model;

    protected Type _context;

    public TypeContext() {
        super();
    }

    public TypeContext(Type model, Type context) {
        _model = model;
        _context = context;
    }

    public Type getModel() {
        return _model;
    }

    public Type getContextModel() {
        return _context;
    }
}
