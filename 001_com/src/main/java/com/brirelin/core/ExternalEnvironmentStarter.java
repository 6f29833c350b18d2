package com.brirelin.core;

import com.brirelin.core.dom.Document;

import java.util.Hashtable;

/*
 * Implementations start the application in an external environment.
 */
public interface ExternalEnvironmentStarter {
    /*
     * Starts the application.
     */
    public void go();
        
    /*
     * Call point for executing arithmetical expressions.
     * @return The variables available to the application's expressions.
    */
    public Hashtable getApplicationMathVariables();
    
    /*
     * Call point for pre-processing the DOM.
     * @param: doc The BrireLin Document to modify.
    */
    public void modifyDOM(Document doc);
}
