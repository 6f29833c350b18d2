/*
 * Supplies one shared IFunctionViewer: init builds the factory once, and its constructor creates
 * the viewer by reflection from a class name, falling back to a do-nothing viewer when none
 * results. Call init before getFunctionViewer, because the fallback viewer is built through the
 * factory instance.
 */
package org.nfunk.jep;

import java.lang.reflect.Constructor;
import java.util.Stack;

import org.nfunk.jep.function.PostfixMathCommandI;

public class FunctionViewerFactory {

    String _vClassName = null;
    private static FunctionViewerFactory _instance;
    /**
     * Static, so every caller gets the same viewer; null until the constructor or
     * getFunctionViewer sets it.
     */
    private static IFunctionViewer _vInstance;

    private FunctionViewerFactory(String ivClassName) {
        _vClassName = ivClassName;
        // With null argument arrays this needs a public no-argument constructor; the cast sits
        // outside createObject's try, so a class that is not an IFunctionViewer throws here.
        _vInstance = (IFunctionViewer) createObject(_vClassName, null, null);
    }

    public static IFunctionViewer getFunctionViewer() {
        if (_vInstance == null) {
            // DefaultFunctionViewer is an inner class and needs an enclosing factory, which only
            // init creates.
            _vInstance = getInstance().new DefaultFunctionViewer();
        }
        return _vInstance;
    }

    public static FunctionViewerFactory getInstance() {
        return _instance;
    }

    public static void init(String ivClassName) {
        // Later calls are ignored, so the first class name wins.
        if (_instance == null) {
            _instance = new FunctionViewerFactory(ivClassName);
        }
    }

    // Instantiates the named class reflectively; returns null if that fails.
    public static Object createObject(String classname, Class[] paramsClasse, Object[] params) {
        Object result = null;
        if (classname != null) {
            try {
                Class c = Class.forName(classname);
                // Null arrays become empty ones, so getConstructor looks up the no-argument
                // constructor.
                if (paramsClasse == null) {
                    paramsClasse = new Class[0];
                }
                if (params == null) {
                    params = new Object[0];
                }
                Constructor cons = c.getConstructor(paramsClasse);
                // Any failure here, such as a missing class or a throwing constructor, is
                // swallowed and leaves result null.
                result = cons.newInstance(params);
            } catch (Exception e) {}
        }
        return result;
    }

    // Viewer that ignores all events, used when no viewer class could be created.
    private class DefaultFunctionViewer implements IFunctionViewer {

        public void startTraceUnit(String headlineLabel, String headlineText, long beginWeight, int nestingLevel) {
        }

        public void endTraceUnit(String endFooterLabel, String footerText) {
        }

        public void startAction(String action) {
        }

        public void endAction(String result) {
        }

        public void startFormulas(String startText) {
        }

        public void endFormulas(String result) {
        }

        public void showError(String errorText) {
        }

        public void showFormulaError(String formula) {
        }

        public void viewFunctionStart(PostfixMathCommandI pmc, Stack stack) {
        }

        public void viewFunctionEnd(Stack stack) {
        }

        public void setVisible(boolean visible) {
        }
    }
}
