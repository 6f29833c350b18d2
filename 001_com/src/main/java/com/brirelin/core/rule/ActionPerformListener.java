/*
 * Callback notified with an ActionPerformEvent when an action is performed.
 */
package com.brirelin.core.rule;

import java.util.EventListener;

/**
 * ActionPerformListener
 * 
 *
 */
public interface ActionPerformListener extends EventListener {
    
    public void actionPerformed(ActionPerformEvent e);

}
