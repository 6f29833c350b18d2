package com.brirelin.pdf.ui.visualizers;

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

/**
 * The UI factory that renders a document into a PDF. The PDFGenerator makes it the UI factory for
 * the length of a print run; its views add their content to the PDF document as they are built.
 */
public class PDFFactory extends TypeVisualizerFactory {

    private static PDFFactory _pdfFactory;

    private final String RENDERER_ID = "PDF";

    /**
     * Public, so that the factory can also be created by its class name.
     */
    public PDFFactory() {
        super();
    }

    /**
     * The PDF factory, whatever UI factory is configured.
     */
    public static synchronized PDFFactory getInstance() {
        if (_pdfFactory == null) {
            _pdfFactory = new PDFFactory();
        }
        return _pdfFactory;
    }

    /**
     * A recursive type is printed by its plain view.
     */
    public Visualizer createRecursiveView(Type type, Type context, Visualizer parent) {
        return null;
    }

    public Visualizer createView(ComplexGroup group, Type context, Visualizer parent) {
        return new GroupView(group, context);
    }

    public Visualizer createView(ComplexGroupList groupList, Type context, Visualizer parent) {
        return new ListView(groupList, context);
    }

    public Visualizer createView(SimpleGroup group, Type context, Visualizer parent) {
        return new GroupView(group, context);
    }

    public Visualizer createView(SimpleGroupList groupList, Type context, Visualizer parent) {
        return new ListView(groupList, context);
    }

    public Visualizer createView(SimpleType simpleType, Type context, Visualizer parent) {
        return new SimpleTypeView(simpleType, context);
    }

    public Visualizer createView(SimpleTypeList typeList, Type context, Visualizer parent) {
        return new SimpleTypeView(typeList, context);
    }

    /**
     * A virtual type has no content to print.
     */
    public Visualizer createView(VirtualType virtualType, Type context, Visualizer parent) {
        return null;
    }

    /**
     * The view of a type whose view is being built already.
     */
    protected Visualizer createVirtualVisualizer(Type type, Type context) {
        return new VirtualView(type, context);
    }

    public boolean isPDFFactory() {
        return true;
    }

    public String getRendererID() {
        return RENDERER_ID;
    }

    public int getRendererType() {
        return RENDERER_TYPE_PDF;
    }
}
