package org.nfunk.jep;

/**
 * Shows the course of a rule evaluation (trace units and actions). The implementation is created
 * by class name through FunctionViewerFactory, so it needs a public no-argument constructor.
 */
public interface IFunctionViewer {

    void startTraceUnit(String headlineLabel, String headlineText, long beginWeight, int nestingLevel);

    void startAction(String action);
}
