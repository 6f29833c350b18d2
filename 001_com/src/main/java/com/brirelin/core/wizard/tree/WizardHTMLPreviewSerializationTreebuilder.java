/*
 * Builds a GenericTreeNode tree of Type nodes, some carrying a Visualizer as user object, instead
 * of writing text. setRootNode must run before traversal and sets both the root and the current
 * node. Begin hooks add a child under the current node and make it current, and end hooks move
 * back to the parent. Each pop checks that the current node holds the very type being ended, so a
 * type that added no node does not pop its parent.
 */
package com.brirelin.core.wizard.tree;

import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.tree.GenericTreeNode;
import com.brirelin.core.xui.FormWizardConstants;
import com.brirelin.core.xui.NLS;

public class WizardHTMLPreviewSerializationTreebuilder extends FormDefinitionVarVisitor {

    /**
     * When false, a simple type whose plain value is null gets no node, and a list with a null
     * plain value skips the default entry step.
     */
    private boolean _serializeEmpty = false;

    GenericTreeNode<Type, Visualizer> _rootNode = null;
    /**
     * The node the next begin hook attaches under; it stays null until setRootNode runs.
     */
    GenericTreeNode<Type, Visualizer> _currentNode = null;

    @Override
    public void visitStart(Type aType) {
        // Unlike the base class, a type with a plugin bean qualifies without a var name, and types
        // with empty content are skipped. visitEnd keeps the older guard and also pops a node added
        // for a type without a var name, so an end call can come for a type that added no node.
        if ((aType.getVarName() != null || aType.getStyle().getPluginBean() != null) && aType.isSerializable() && !(((AbstractType) aType).hasEmptyContent(true, true, true, true, true, true))) {
            if (aType.isSimple()) {
                serialize((SimpleType) aType);
            } else if (isGroupType(aType)) {
                serializeBegin((ComplexGroup) aType);
            } else if (isListType(aType)) {
                serializeBegin((ListType) aType);
            } else if (isPageType(aType)) {
                serializeBeginPage((ComplexGroup) aType);
            } else if (aType.isComposite()) {
            }
        }
    }

    @Override
    public void visitEnd(Type aType) {
        // For a type with a var name this reaches one of the end overloads, each of which pops
        // only a matching node.
        super.visitEnd(aType);
        // The inherited guard skips types without a var name; pop their node if one was added.
        if (aType.getVarName() == null) {
            popCurrentUp(aType);
        }
    }

    public void addSetCurrent(Type aType) {
        GenericTreeNode<Type, Visualizer> newNode = new GenericTreeNode<Type, Visualizer>(aType);
        // Without a current node the new node is left unattached and only becomes current; the
        // root is not changed.
        if (_currentNode != null) {
            _currentNode.addChild(newNode);
        }
        _currentNode = newNode;
    }

    public void addSetCurrent(Type aType, Visualizer vis) {
        GenericTreeNode<Type, Visualizer> newNode = new GenericTreeNode<Type, Visualizer>(aType, vis);
        // Unlike the one-argument form this needs a current node, so it relies on setRootNode
        // having run.
        _currentNode.addChild(newNode);
        _currentNode = newNode;
    }

    public void popCurrentUp() {
        _currentNode = _currentNode.getParent();
    }

    public void popCurrentUp(Type currentType) {
        if (_currentNode != null) {
            // Identity, not equals: if a simple child was skipped because its value was null, the
            // current node still holds the parent group, so the test fails and the parent stays
            // current until its own end event.
            if (_currentNode.getData() == currentType) {
                popCurrentUp();
            }
        }
    }

    @Override
    public void serializeBegin(ComplexGroup aType) {
        addSetCurrent(aType);
    }

    @Override
    public void serializeEnd(ComplexGroup aType) {
        popCurrentUp(aType);
    }

    @Override
    public void serializeBeginPage(ComplexGroup aType) {
        addSetCurrent(aType);
    }

    @Override
    public void serializeEndPage(ComplexGroup aType) {
        popCurrentUp(aType);
    }

    public boolean doBreak(Type aType) {
        // Types that are not renderable, or that have a UI definition not visible at runtime, give
        // true.
        if (aType.isRenderable() && (!aType.hasUIDefinition() || aType.getStyle().isVisibleAtRuntime())) {
            if (aType.getName().equals("config")) {
                return true;
            } else if (aType.getParent() != null) {
                // A child of a RASTER or TABLE parent gives true, as does a type named config;
                // every other visible type falls back to the base, which gives false.
                FormWizardConstants.ElementType wType = aType.getParent().getStyle().getWizardElementType();
                if (wType != null) {
                    switch (wType) {
                        case RASTER:
                        case TABLE:
                            return true;
                        default:
                            break;
                    }
                }
            }
            return super.doBreak(aType);
        } else {
            return true;
        }
    }

    @Override
    public void serializeBegin(ListType aType) {
        // The list node is added whatever its value or the serializeEmpty flag, unlike simple
        // types.
        addSetCurrent(aType);

        String title = aType.getStyle().getLabelText();
        String caption = aType.getStyle().getCaptionTitleLabel(NLS.NLS_UNDEFINED_RETURN_VALUE.nullValue);
        // A non-null caption title replaces the label text as the title.
        if (caption != null) {
            title = caption;
        }

        FormWizardConstants.ElementType wType = aType.getStyle().getWizardElementType();
        if (wType != null) {
            switch (wType) {
                case RASTER:
                case TABLE:
                    // RASTER and TABLE lists get their visualizer set on the list node itself;
                    // other lists go through serializeDefaultType, whose createSimpleEntry adds
                    // nothing.
                    serializeDefaultTypeVisualizer(aType, title, "form-list");
                    break;
                default:
                    serializeDefaultType(aType, title, null, "form-list");
                    break;
            }
        } else {
            serializeDefaultType(aType, title, null, "form-list");
        }
    }

    @Override
    public void serializeEnd(ListType aType) {
        popCurrentUp(aType);
    }

    @Override
    public void serialize(SimpleType aType) {
        FormWizardConstants.ElementType wType = aType.getStyle().getWizardElementType();
        if (wType != null) {
            // Only RASTER simple types take the visualizer path directly; any other kind, TABLE
            // included, gets a visualizer only if its style has a plugin bean.
            switch (wType) {
                case RASTER:
                    serializeDefaultSimpleTypeVisualizer(aType, null);
                    break;
                default:
                    serializeDefaultSimpleType(aType, null);
                    break;
            }
        } else {
            serializeDefaultSimpleType(aType, null);
        }
    }

    @Override
    public void serializeEnd(SimpleType aType) {
        popCurrentUp(aType);
    }

    private void serializeDefaultTypeVisualizer(Type aType, String label, String cssClassName) {
        aType.getValue();

        // Replaces the user object of the current node, which serializeBegin(ListType) has just
        // made the list's own node.
        _currentNode.setUserObject(TypeVisualizerFactory.getInstance().getVisualizer(aType, aType.getViewContextType()));
    }

    private void serializeDefaultSimpleTypeVisualizer(Type aType, String cssClassName) {
        if (isSerializeEmpty() || aType.getPlainValue() != null) {
            Visualizer vis = TypeVisualizerFactory.getInstance().getVisualizer(aType, aType.getViewContextType());
            addSetCurrent(aType, vis);
        }
    }

    private void serializeDefaultSimpleType(Type aType, String cssClassName) {
        if (isSerializeEmpty() || aType.getPlainValue() != null) {
            if (aType.getStyle().getPluginBean() != null) {
                serializeDefaultSimpleTypeVisualizer(aType, cssClassName);
            } else {
                addSetCurrent(aType);
            }
        }
    }

    public void setSerializeEmpty(boolean serializeEmpty) {
        this._serializeEmpty = serializeEmpty;
    }

    public boolean isSerializeEmpty() {
        return _serializeEmpty;
    }

    private void serializeDefaultType(Type aType, String label, String value, String cssClassName) {
        if (isSerializeEmpty() || aType.getPlainValue() != null) {
            createSimpleEntry(aType, label, value, cssClassName);
        }
    }

    private void createSimpleEntry(Type aType, String label, String value, String cssClassName) {
    }

    public GenericTreeNode<Type, Visualizer> getRoot() {
        return _rootNode;
    }

    public void setRootNode(GenericTreeNode<Type, Visualizer> rootNode) {
        // Both fields point at the same node, so the first begin hook attaches directly under the
        // root.
        _currentNode = rootNode;
        _rootNode = rootNode;
    }
}
