package com.brirelin.swing.ui.tools;

import com.brirelin.core.util.IntroSpectionHelper;

import java.awt.Component;
import java.awt.Container;
import java.util.Stack;

/**
 * Searches a component tree for a component of a given class.
 */
public class ComponentPopup {

    public static void popup(final Container container, final Class instanceClass, final String identifierMethod, Object identifierObject) {
        // Starts a search with an empty path; both the result and the path are discarded.
        final Stack pathToComponent = new Stack();
        search(container, instanceClass, identifierMethod, identifierObject, pathToComponent);
    }

    public static boolean search(final Container container, //actual container to be looked at
                                 final Class instanceClass, //instance class to look for
                                 final String identifierMethod, //id
                                 final Object identifierObject, //id
                                 final Stack path) { //the path upto the current container
        // Depth-first. It stops at the first component whose class name equals instanceClass's
        // exactly, so subclasses do not match. It returns whether the identifier method's result
        // equals identifierObject. A matching component's children are not searched. Only children
        // that are Containers are searched.
        boolean found = false;
        path.add(container);
        if (container.getClass().getName().equals(instanceClass.getName())) {
            final Object identifier = IntroSpectionHelper.callFunktion(container, identifierMethod);
            found = identifier.equals(identifierObject);
            return found;
        } else {
            final Component[] children = container.getComponents();
            Component child;
            for (int i = 0; i < children.length; i++) {
                child = children[i];
                if (!(child instanceof Container)) {
                    continue;
                }
                found = search((Container) child, instanceClass, identifierMethod, identifierObject, path);
                if (found) {
                    break;
                } else {
                    path.pop();
                }
            }
        }
        return found;
    }
}
