/*
 * Builds a GenericTreeNode tree of Type nodes, some holding a Visualizer, for a wizard preview by
 * keeping a cursor node that the visitor callbacks move down and up. setRootNode must be called
 * first; it sets both root and cursor, and each accepted group, page, list or simple type is added
 * as a child of the cursor and becomes the new cursor. End callbacks move the cursor to its parent
 * only when the cursor holds that exact type, so ends of types that added no node leave it in
 * place. doBreak returns true for config types and for children of raster or table elements.
 */
package com.brirelin.core.wizard.tree;

import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.IntroSpectionHelper;
import com.brirelin.core.util.tree.GenericTreeNode;
import com.brirelin.core.xui.FormWizardConstants;
import com.brirelin.core.xui.NLS;

public class WizardHTMLPreviewSerializationTreebuilder extends FormDefinitionVarVisitor
{
    /**
     * When false, a simple type is added only if its plain value is non-null; when true it is
     * added even without a value.
     */
    private boolean                                _serializeEmpty = false;

    /**
     * After setRootNode both fields point to the same node; only _currentNode moves during the
     * walk.
     */
    GenericTreeNode<Type, Visualizer> _rootNode       = null;
    GenericTreeNode<Type, Visualizer> _currentNode    = null;
    
    @Override
    public void visitStart(Type aType)
    {
        // A type qualifies with a var name or a plugin bean, must be serializable, and must not
        // have empty content under hasEmptyContent with all six flags true; every visited Type
        // must be an AbstractType for the cast.
        if ((aType.getVarName() != null || aType.getStyle().getPluginBean() != null) && aType.isSerializable())
            if (!((AbstractType)aType).hasEmptyContent(true, true, true, true, true, true))
            {
                if (aType.isSimple())
                {
                    serialize((SimpleType) aType);
                }
                else if (isGroupType(aType))
                {
                    serializeBegin((ComplexGroup) aType);
                }
                else if (isListType(aType))
                {
                    serializeBegin((ListType) aType);
                }
                else if (isPageType(aType))
                {
                    serializeBeginPage((ComplexGroup) aType);
                }
                else if (aType.isComposite() != false)
                {
                }
            }
    }

    @Override
    public void visitEnd(Type aType)
    {
        super.visitEnd(aType);
        // The inherited guard skips types without a var name; pop their node if one was added.
        if (aType.getVarName() == null)
            popCurrentUp(aType);
    }
    
    public void addSetCurrent(Type aType)
    {
        // Without a cursor, that is before setRootNode, the new node becomes the cursor unattached
        // and getRoot keeps returning null.
        GenericTreeNode<Type, Visualizer> newNode = new GenericTreeNode<>(aType);
        if(_currentNode != null)
            _currentNode.addChild(newNode);
        _currentNode = newNode;
    }

    public void addSetCurrent(Type aType, Visualizer vis)
    {
        // Unlike the overload above, this one needs an existing cursor, so setRootNode must have
        // been called; the node keeps vis alongside the type.
        GenericTreeNode<Type, Visualizer> newNode = new GenericTreeNode<>(aType, vis);
        _currentNode.addChild(newNode);
        _currentNode = newNode;
    }
    
    public void popCurrentUp()
    {
        // Moves up unconditionally; the end callbacks use the guarded overload below instead.
        _currentNode = _currentNode.getParent();
    }
    
    public void popCurrentUp(Type currentType){
        // Compares by identity: for example a simple type skipped for having no value pushed
        // nothing, so its end finds the parent group as cursor and leaves it there.
        if(_currentNode != null && _currentNode.getData() == currentType)
            popCurrentUp();
    }

    @Override
    public void serializeBegin(ComplexGroup aType)
    {
        addSetCurrent(aType);
    }

    @Override
    public void serializeEnd(ComplexGroup aType)
    {
        popCurrentUp(aType);
    }

    @Override
    public void serializeBeginPage(ComplexGroup aType)
    {
        addSetCurrent(aType);
    }
    
    @Override
    public void serializeEndPage(ComplexGroup aType)
    {
        popCurrentUp(aType);
    }

    @Override
    public boolean doBreak(Type aType)
    {
        // Types named "config" return true whatever their parent is.
        if (aType.getName().equals("config"))
        {
            return true;
        }
        
        //Do not descend into children of a raster or table
        if (aType.getParent() != null) {
            // The parent's wizard element type decides: RASTER or TABLE return true for every
            // child, while any other value or null falls through to the base result, false.
            FormWizardConstants.ElementType wType = aType.getParent().getStyle().getWizardElementType();
            if (wType != null) {
                switch (wType) {
                    case RASTER:
                        return true;
                    case TABLE:
                        return true;
                    default:
                        break;
                }
            }
        }
        
        return super.doBreak(aType);
    }

    @Override
    public void serializeBegin(ListType aType)
    {
        // The default path pushes a plain node for serializeEnd to pop. Raster and table push
        // their visualizer node instead.
        String title = aType.getStyle().getLabelText();
        // A non-null caption replaces the label text as the title.
        String caption = aType.getStyle().getCaptionTitleLabel(NLS.NLS_UNDEFINED_RETURN_VALUE.nullValue);
            
        // check if caption label name is defined
        if(caption != null) {
            title = caption;            
        }
            
        FormWizardConstants.ElementType wType = aType.getStyle().getWizardElementType();
        if(wType != null){
            switch (wType) {
                case RASTER:
                    serializeDefaultTypeVisualizer(aType, title, "form-list");
                break;
                case TABLE:
                    serializeDefaultTypeVisualizer(aType, title, "form-list");
                break;
                default:
                    addSetCurrent(aType);
                    // serializeDefaultType is gated by serializeEmpty and the plain value, but the
                    // node above is pushed regardless of either.
                    serializeDefaultType(aType, title, null, "form-list");
                break;
            }
        }
        else{
            addSetCurrent(aType);
            serializeDefaultType(aType, title, null, "form-list");
        }
    }

    @Override
    public void serializeEnd(ListType aType)
    {
        popCurrentUp(aType);
    }

    @Override
    public void serialize(SimpleType aType)
    {
        // Only RASTER gives a simple type a visualizer node; TABLE, other element types and none
        // add a plain node. Both paths add it only when serializeEmpty is set or the plain value
        // is non-null, and serializeEnd pops it.
        FormWizardConstants.ElementType wType = aType.getStyle().getWizardElementType();
        if(wType != null){
            switch (wType) {
                case RASTER:
                    serializeDefaultSimpleTypeVisualizer(aType, null);
                break;
                default:
                    serializeDefaultSimpleType(aType, null);
                break;
            }
        }
        else{
            serializeDefaultSimpleType(aType, null);
        }
    }

    @Override
    public void serializeEnd(SimpleType aType)
    {
        popCurrentUp(aType);
    }


    private void serializeDefaultTypeVisualizer(Type aType, String label, String cssClassName)
    {

        aType.getValue();
        // The visualizer is looked up by the type and its view context type, and addSetCurrent
        // stores whatever is returned.
        Visualizer vis = TypeVisualizerFactory.getInstance().getVisualizer(aType, aType.getViewContextType());
        addSetCurrent(aType, vis);
    }
    
    
    private void serializeDefaultSimpleTypeVisualizer(Type aType, String cssClassName)
    {
        if (isSerializeEmpty() || aType.getPlainValue() != null)
        {
            String value = aType.getValue();
            Visualizer vis = TypeVisualizerFactory.getInstance().getVisualizer(aType, aType.getViewContextType());
            // getRenderedComponent is called reflectively only when a visualizer was found.
            if(vis != null) {
                value = IntroSpectionHelper.callFunktion(vis, "getRenderedComponent").toString();
            }
            addSetCurrent(aType, vis);
        }
    }
    
    private void serializeDefaultSimpleType(Type aType, String cssClassName)
    {
        if (isSerializeEmpty() || aType.getPlainValue() != null)
        {
            addSetCurrent(aType);
        }
    }

    public void setSerializeEmpty(boolean serializeEmpty)
    {
        this._serializeEmpty = serializeEmpty;
    }

    public boolean isSerializeEmpty()
    {
        return _serializeEmpty;
    }

    private void serializeDefaultType(Type aType, String label, String value, String cssClassName)
    {
        if (isSerializeEmpty() || aType.getPlainValue() != null)
        {
            createSimpleEntry(aType, label, value, cssClassName);
        }
    }

    private void createSimpleEntry(Type aType, String label, String value, String cssClassName)
    {
    }

    /**
     * Returns the node given to setRootNode, with the walk's nodes attached beneath it.
     */
    public GenericTreeNode<Type, Visualizer> getRoot()
    {
        return _rootNode;
    }

    public void setRootNode(GenericTreeNode<Type, Visualizer> rootNode)
    {
        // The cursor starts at the new root, so the next walk adds its top-level nodes as the
        // root's children.
        _currentNode = rootNode;
        _rootNode = rootNode;
    }
}
