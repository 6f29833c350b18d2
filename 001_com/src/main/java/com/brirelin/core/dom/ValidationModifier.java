package com.brirelin.core.dom;

import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.tree.GenericTreeNode;

/**
 * Lets an application override parts of validation. The implements* queries take the same Type as
 * their counterparts, so the answer can differ per node.
 */
public interface ValidationModifier {

    /**
     * 
     * @param type
     * @return
     */
    public boolean validate(Type type);

    public boolean implementsHasEmptyContent(Type type);
    
    /**
     * 
     * @param type
     * @param checkAttributes
     * @param checkChildren
     * @param checkMixed
     * @param checkDefaults
     * @param checkRequired
     * @param checkValues
     * @return
     */
    public boolean hasEmptyContent(Type type, boolean checkAttributes, boolean checkChildren, boolean checkMixed, boolean checkDefaults, boolean checkRequired, boolean checkValues);
    
    public boolean implementsIsMandatoryAxis(Type type);

    /**
     * Compute a specific mandatoryaxis evaluation scenario. A scenario for example would be:
     * 
     * allporsuit (0..*)
     *  - pro (0...*)
     *  - sess (0..1)
     *    - tstSess () 
     *    
     * Here consider a allporsuit instances XML counterpart with mulitplicity 0, it means it has no tstSess entries.
     * Then it would be whise to rather see this entry as a structure > 0 and to ignore mandatory axis evaluation.
     * 
     * @param type
     * @param checkLeafNode if this is true a leafNodeCheck must be performed
     * @return
     */
    public boolean isMandatoryAxis(Type type, boolean checkLeafNode);
    
    
    /**
     * Can be used if there are any dynamic structural changes as choice selections etc. 
     * @param cNode the currently evaluated node it self
     * @param retVal the node to return if no further actions are performed
     * @return
     */
    public GenericTreeNode<Type,Type> evalDynamicAppRequiredBaseNode(GenericTreeNode<Type,Type> cNode, GenericTreeNode<Type,Type> retVal);

    /**
     * Determines whether an error should be shown by the view component,
     * e.g in order to determine which invalid states should be show to the user.
     * 
     * @param error
     * @return
     */
    public  boolean showError(com.brirelin.core.error.Error error);

    /**
     * 
     * @param type
     * @param isRequired
     */
    void setRequired(AbstractType type, boolean isRequired);
 
}
