package com.brirelin.core.dom;

/**
 * Marker interface for events that are based on a user action (in contrast to
 * modifications caused by code or behaviors).
 */
public interface BrireLinUserEvent {

}
