/*
 * Chooses and builds the Swing visualizer for each kind of schema type. For every type, the
 * factory first asks getVisualizerMapping for a registered visualizer keyed by the simple name of
 * the default view class, and constructs that default view only when no mapping is found.
 * Visualizers whose implementation does not extend AbstractView are wrapped in SwingViewWrapper,
 * and a static cache remembers that subclass check per class. The release methods walk the
 * visualizer structure of a type or visualizer, release the cache for each model, and detach and
 * release the editor registered for a document.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.VirtualType;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.xui.PluginException;
import com.brirelin.swing.ui.editor.AbstractEditorPanel;
import com.brirelin.swing.ui.tooltip.MultiLineToolTipUI;
import com.brirelin.swing.ui.wrapper.RecursionWrapper;
import com.brirelin.swing.ui.wrapper.SwingViewWrapper;
import com.brirelin.core.ui.VirtualVisualizer;

import java.util.Hashtable;

import java.awt.Component;
import java.util.List;
import java.util.Vector;

/**
 * BrireLin Java Swing implementation of the visualizer factory.
 */
public class JavaSwingFactory extends TypeVisualizerFactory {

    /**
     * Shared by every factory instance because it is static. Each class maps to AbstractView.class
     * once it is known to extend it, and to itself once it is known not to. A null lookup
     * therefore means the class has not been checked yet.
     */
    private static Hashtable _assignCache = new Hashtable(30);
    /**
     * Returned by getRendererID to identify this renderer.
     */
    private final String RENDERER_ID = "JAVASWING";

    public JavaSwingFactory() {
        // Runs once per factory construction, before any view is created.
        MultiLineToolTipUI.initialize();
    }

    /**
     * The parent argument is not used here. A registered mapping for RecursionWrapper wins,
     * otherwise a new wrapper is built.
     */
    public Visualizer createRecursiveView(Type type, Type context, Visualizer parent) {
        Visualizer vis = getVisualizerMapping(RecursionWrapper.class.getSimpleName(), type, context);
        vis = (vis != null) ? vis : new RecursionWrapper(type, context);
        return vis;
    }

    public Visualizer createView(ComplexGroup type, Type context, Visualizer parent) {
        Visualizer vis = null;
        // A paging layout style selects PagingView. Each branch falls back to its own default
        // class when the lookup returns null.
        if (type.getXUIDefinition().getStyle().isPagingLayout()) {
            vis = getVisualizerMapping(PagingView.class.getSimpleName(), type, context);
            if (vis == null)
                vis = new PagingView(type, context);
        } else {

            vis = getVisualizerMapping(ComplexGroupView.class.getSimpleName(), type, context);
            if (vis == null)
                vis = new ComplexGroupView(type, context);
        }
        return vis;
    }

    public Visualizer createView(ComplexGroupList type, Type context, Visualizer parent) {
        Visualizer vis = getVisualizerMapping(ComplexGroupListView.class.getSimpleName(), type, context);
        vis = (vis != null) ? vis : new ComplexGroupListView(type, context);
        return vis;
    }

    public Visualizer createView(SimpleGroup type, Type context, Visualizer parent) {
        Visualizer vis = null;
        // Only the mapping key depends on the paging style. When the lookup returns null, the
        // default constructed is SimpleGroupView for both layouts.
        if (type.getXUIDefinition().getStyle().isPagingLayout()) {
            vis = getVisualizerMapping(PagingView.class.getSimpleName(), type, context);
        } else
            vis = getVisualizerMapping(SimpleGroupView.class.getSimpleName(), type, context);
        if (vis == null)
            vis = new SimpleGroupView(type, context);
        return vis;
    }

    public Visualizer createView(SimpleGroupList type, Type context, Visualizer parent) {
        Visualizer vis = getVisualizerMapping(SimpleGroupListView.class.getSimpleName(), type, context);
        vis = (vis != null) ? vis : new SimpleGroupListView(type, context);
        return vis;
    }

    /**
     * Returns null when the type is hidden because of its fixed value. Otherwise the first
     * matching predicate decides the view, in the order key, keyref, color, choice, string,
     * boolean, number, date, dateTime, time, duration. For example, a type that is both a choice
     * and a string gets a radio or combo view, because the choice test comes first.
     */
    public Visualizer createView(SimpleType type, Type context, Visualizer parent) {
        String fixedValue = type.getFixedValue();
        Visualizer vis = null;
        // Unwrapped, this condition is false only when the global definition hides fixed values
        // and the type has one. For example, fixedValue "A" with showAndSerializeFixedValues()
        // false skips every branch, so vis stays null.
        if (!(!type.getDOM().getGlobalDefinition().showAndSerializeFixedValues() && fixedValue != null)) {
            if (type.isKey()) {
                vis = getVisualizerMapping(KeyView.class.getSimpleName(), type, context);
                vis = (vis != null) ? vis : new KeyView(type, context);
            } else if (type.isKeyRef()) {
                vis = getVisualizerMapping(KeyRefView.class.getSimpleName(), type, context);
                vis = (vis != null) ? vis : new KeyRefView(type, context);
            } else if (type.isColor()) {
                vis = getVisualizerMapping(SimpleTypeColorView.class.getSimpleName(), type, context);
                vis = (vis != null) ? vis : new SimpleTypeColorView(type, context);

            } else if (type.isChoice()) {
                // An enumeration is shown as radio buttons when the style asks for it, and as a
                // combo box otherwise.
                if (type.getXUIDefinition().getStyle().isEnumerationAsRadioButton()) {
                    vis = getVisualizerMapping(SimpleTypeRadioView.class.getSimpleName(), type, context);
                    vis = (vis != null) ? vis : new SimpleTypeRadioView(type, context);
                } else {
                    vis = getVisualizerMapping(SimpleTypeComboView.class.getSimpleName(), type, context);
                    vis = (vis != null) ? vis : new SimpleTypeComboView(type, context);
                }
            } else if (type.isString()) {
                vis = getVisualizerMapping(SimpleTypeStringView.class.getSimpleName(), type, context);
                vis = (vis != null) ? vis : new SimpleTypeStringView(type, context);
            } else if (type.isBoolean()) {
                vis = getVisualizerMapping(SimpleTypeBooleanView.class.getSimpleName(), type, context);
                vis = (vis != null) ? vis : new SimpleTypeBooleanView(type, context);
            } else if (type.isNumber()) {
                vis = getVisualizerMapping(SimpleTypeNumericView.class.getSimpleName(), type, context);
                vis = (vis != null) ? vis : new SimpleTypeNumericView(type, context);
            } else if (type.isDate()) {
                vis = getVisualizerMapping(SimpleTypeDateView.class.getSimpleName(), type, context);
                vis = (vis != null) ? vis : new SimpleTypeDateView(type, context);
            } else if (type.isDateTime()) {
                vis = getVisualizerMapping(SimpleTypeDateTimeView.class.getSimpleName(), type, context);
                vis = (vis != null) ? vis : new SimpleTypeDateTimeView(type, context);
            } else if (type.isTime()) {
                vis = getVisualizerMapping(SimpleTypeTimeView.class.getSimpleName(), type, context);
                vis = (vis != null) ? vis : new SimpleTypeTimeView(type, context);
            } else if (type.isDuration()) {
                vis = getVisualizerMapping(SimpleTypeDurationView.class.getSimpleName(), type, context);
                vis = (vis != null) ? vis : new SimpleTypeDurationView(type, context);
            } else {
                // Any simple type that matches none of the predicates above is edited as a string.
                vis = getVisualizerMapping(SimpleTypeStringView.class.getSimpleName(), type, context);
                vis = (vis != null) ? vis : new SimpleTypeStringView(type, context);
            }
        }
        return vis;
    }

    public Visualizer createView(SimpleTypeList type, Type context, Visualizer parent) {
        Visualizer vis = null;
        // Lists limited to predefined values get a selection view, and free lists get a plain list
        // view.
        if (type.isUsingPredefinedSelection()) {
            vis = getVisualizerMapping(SimpleTypeListSelectionView.class.getSimpleName(), type, context);
            vis = (vis != null) ? vis : new SimpleTypeListSelectionView(type, context);
        } else {
            vis = getVisualizerMapping(SimpleTypeListView.class.getSimpleName(), type, context);
            vis = (vis != null) ? vis : new SimpleTypeListView(type, context);
        }
        return vis;
    }

    public Visualizer createView(VirtualType type, Type context, Visualizer parent) {
        // Virtual types are always shown through the formula view, or through a registered mapping
        // for it.
        Visualizer vis = getVisualizerMapping(FormulaVisualizerView.class.getSimpleName(), type, context);
        vis = (vis != null) ? vis : new FormulaVisualizerView(type, context);
        return vis;
    }

    /**
     * After the superclass resolves a plugin, the UIController instance is added as its focus
     * listener. The cast to Component sits inside a catch of Throwable, so a plugin that is not a
     * Component is returned without the listener.
     */
    public Visualizer getPluginFor(Type type, Type context, Visualizer parent) throws PluginException {
        Visualizer plugIn = super.getPluginFor(type, context, parent);
        if (plugIn != null) {
            try {
                ((Component) plugIn).addFocusListener(UIController.getInstance());
            } catch (Throwable t) {
            }
        }
        return plugIn;
    }

    public Visualizer createVisualizerFor(Type type, Type context, Visualizer parent) {
        Visualizer visualizer = super.createVisualizerFor(type, context, parent);
        // Implementations outside the AbstractView hierarchy are wrapped so that callers always
        // receive a Swing-aware view.
        if (!isDerivedFromAbstractView(visualizer.getImplementation().getClass())) {
            return new SwingViewWrapper(visualizer);
        }
        return visualizer;
    }

    /**
     * Uses _assignCache so that isAssignableFrom runs at most once per class. For example, a first
     * call with a class X that is not a subclass stores X to X and returns false, and a later call
     * matches cObj == clazz and returns false directly.
     */
    public boolean isDerivedFromAbstractView(Class clazz) {
        Object cObj = _assignCache.get(clazz);
        if (cObj == AbstractView.class) {
            return true;
        } else if (cObj == clazz) {
            return false;
        } else {
            if (AbstractView.class.isAssignableFrom(clazz)) {
                _assignCache.put(clazz, AbstractView.class);
                return true;
            } else {
                _assignCache.put(clazz, clazz);
                return false;

            }
        }
    }

    public void releaseCache(Document DOM) {
        // Releases the editor too by default.
        releaseCache(DOM, true);

    }

    public void releaseCache(Document DOM, boolean releaseEditor) {
        // The superclass release runs first. The editor entry is then removed from the editors map
        // before release() is called on the panel, so later lookups no longer find it.
        super.releaseCache(DOM, releaseEditor);
        if (releaseEditor) {
            AbstractEditorPanel editor = (AbstractEditorPanel) getEditor(DOM);
            if (editor != null) {
                getEditors().remove(DOM);
                editor.release();
            }
        }

    }

    /**
     * Unlike releaseCache, this only detaches the editor from the map and does not call release on
     * it, which leaves that to whoever receives the returned panel.
     */
    public AbstractEditorPanel removeEditor(Document DOM) {
        return (AbstractEditorPanel) getEditors().remove(DOM);
    }

    public void removeVisualizerStructure(Visualizer vis, boolean includeRoot) {
        if (vis != null) {
            Vector vises = getVisualizerStructure(vis, includeRoot);
            // The root's own model is released separately when includeRoot is set.
            if (includeRoot) {
                JavaSwingFactory.getInstance().releaseCache(vis.getModel());
            }
            // Walks the collected visualizers from last to first and skips any whose model is
            // null.
            for (int i = vises.size() - 1; i >= 0; i--) {
                Visualizer aVis = (Visualizer) vises.get(i);
                if (aVis.getModel() != null) {
                    JavaSwingFactory.getInstance().releaseCache(aVis.getModel());
                }
            }
        }
    }

    /**
     * Releases caches straight from the type structure, without collecting visualizers first.
     */
    public void removeVisualizerStructure(Type visType, boolean includeRoot) {
        if (visType != null) {
            List childs = DOMHelper.getAllVisStructureChilds(visType, includeRoot);
            for (int i = childs.size() - 1; i >= 0; i--) {
                Type aChild = (Type) childs.get(i);
                JavaSwingFactory.getInstance().releaseCache(aChild);
            }
        }
    }

    /**
     * Gathers the visualizers of every structure child into one Vector, in the order DOMHelper
     * returns the children, with getAllVisualizers appending to the same vector.
     */
    public Vector getVisualizerStructure(Type start, boolean includingRoot) {
        List childs = DOMHelper.getAllVisStructureChilds(start, includingRoot);
        Vector vises = new Vector();
        for (int c = 0; c < childs.size(); c++) {
            Type aChild = (Type) childs.get(c);
            getAllVisualizers(vises, aChild);
        }
        return vises;
    }

    public Vector getVisualizerStructure(Visualizer vis, boolean includingRoot) {
        // Delegates through the visualizer's model, so the result is the structure of that type.
        Vector visis = getVisualizerStructure(vis.getModel(), includingRoot);
        return visis;
    }


    /**
     * Plain VirtualVisualizer, with no Swing-specific wrapping.
     */
    protected Visualizer createVirtualVisualizer(Type type, Type context) {
        return new VirtualVisualizer(type, context);
    }

    /**
     * Lets callers tell this factory apart from other renderers.
     */
    public boolean isSwingFactory() {
        return true;
    }

    public String getRendererID() {
        return RENDERER_ID;
    }


}
