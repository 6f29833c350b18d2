package com.brirelin.core.util;

/**
 * A very simple Java equivalent for a C function pointer or a Delegate.
 */
public interface Acceptor<T>
{
    /** acceptor method */
    boolean accept(T o);
}
