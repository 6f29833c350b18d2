package com.brirelin.core.variable;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.Type;

import java.util.List;

/**
 * When a Document has a handler, DOMVariableHelper uses it instead of its built-in naming:
 * generateVarID supplies IDs, and a null ID skips the type. doFilter's result replaces the xpath
 * result before condition filtering. evalPreFix and evalPostFix are called even for empty values,
 * and a non-empty result is joined to the name with "_".
 */
public interface IDOMVarIDHandler
{
    /**
     * The occasion on which the var references of a document are brought up to date
     * (Document.updateVarRefs).
     */
    public enum INIT_LEVEL { initialize, update, paste, setChoosen, delete, autoCreateList }

    /**
     * This method is called initially from the application to give a chance
     * to generate the varids.
     */
    public void uiInitialized();

    /**
     *
     * @param type Type - a var based type for which the id should be generated
     */
    public String generateVarID(Type type);

    /**
     * This method is called every time a var is removed
     * @param type Type
     */
    public void varRemoved(Type type);

    /**
     * This method is called every time a var is set
     * @param type Type
     */
    public void varAdded(Type type);

    /**
     * This method will filter a varbased xpath result
     * @param varBasedXPathResult List
     * @return List
     */
    public List<Type> doFilter(List<Type> varBasedXPathResult);

    /**
     * When this method returns true then the varhandler is allowed
     * to change the behaviour of declaring a variable.
     * @param dom Document
     * @param name String the name of the var
     * @return boolean true if the handler takes over declaring the variable
     */
    public boolean doHandleVars(Document dom, String name);

    /**
     *
     * @param type Type
     * @param namePrefix String
     * @return String
     */
    public String evalPreFix(Type type, String namePrefix);

    /**
     *
     * @param type Type
     * @param namePostfix String
     * @return String
     */
    public String evalPostFix(Type type, String namePostfix);
}
