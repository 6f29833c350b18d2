/*
 * Turns a splitter definition string into nested split panes of type views. buildLayout clears the
 * panel, parses the string into a namespace-aware DOM and hands its root element to build. build
 * recurses into nested splitPanel elements and looks up a view for each target, using the model as
 * context. It then chains the parts into split panes, reading orientation and divider settings
 * through getSetting. Every pane takes its continuous-layout flag from the field set in the
 * constructor.
 */
package com.brirelin.swing.ui.tools;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.swing.ui.wrapper.JAXJSplitPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.StringReader;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Panel that lays the views of a composite out in split panes, as the XUI splitter layout
 * (a serialized splitPanel element) defines: a splitPanel holds targets (XPaths of the types to
 * show) and nested splitPanels; "orientation" (horizontal or vertical) and "dividerLocation"
 * (0..1) are read from its attributes or child elements.
 */
public class JAXJSplitPanePanel extends JPanel {

    /**
     * Applied to every split pane that build creates, at every nesting level.
     */
    private boolean _continuousLayout;

    /**
     * @param continuousLayout the split panes redraw while the divider moves
     */
    public JAXJSplitPanePanel(boolean continuousLayout) {
        super(new BorderLayout());
        _continuousLayout = continuousLayout;
    }

    /**
     * Builds the split panes for the model from the splitter definition.
     */
    public void buildLayout(Type model, String splitterDefinition) throws Exception {
        // Clears the old panes first, so calling this again replaces the layout instead of adding
        // to it; a null definition leaves the panel empty.
        removeAll();
        if (splitterDefinition == null) {
            return;
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // With namespace awareness on, getLocalName is set, so prefixed elements such as
        // x:splitPanel still match by their local name.
        factory.setNamespaceAware(true);
        Element root = factory.newDocumentBuilder()
                .parse(new InputSource(new StringReader(splitterDefinition))).getDocumentElement();
        Component comp = build(model, root);
        if (comp != null) {
            add(comp, BorderLayout.CENTER);
        }
        // Lays out the panel again so the newly added pane tree is shown.
        revalidate();
    }

    private Component build(Type model, Element splitPanel) {
        Vector parts = new Vector();
        for (Node n = splitPanel.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            String name = n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
            if (name.equals("splitPanel")) {
                Component nested = build(model, (Element) n);
                if (nested != null) {
                    parts.add(nested);
                }
            } else if (name.equals("target")) {
                // An empty or blank target is skipped without a lookup.
                String xpath = n.getTextContent() != null ? n.getTextContent().trim() : "";
                Type target = xpath.length() > 0 ? TypePathExecuter.getInstance().getTypeForXPath(model, xpath, false, true) : null;
                if (target != null) {
                    Visualizer vis = TypeVisualizerFactory.getInstance().getVisualizer(target, model);
                    // Views that are not Swing components cannot go into a split pane and are
                    // dropped.
                    if (vis instanceof JComponent) {
                        parts.add(vis);
                    }
                }
            }
        }
        // Null tells the caller to skip this panel: a nested one is left out of its parent, and at
        // the top level nothing is added.
        if (parts.isEmpty()) {
            return null;
        }
        int orientation = "vertical".equalsIgnoreCase(getSetting(splitPanel, "orientation"))
                ? JSplitPane.VERTICAL_SPLIT : JSplitPane.HORIZONTAL_SPLIT;
        String divider = getSetting(splitPanel, "dividerLocation");
        // Used when the setting is missing or is not a number, as with "abc".
        double location = 0.5;
        if (divider != null) {
            try {
                location = Double.parseDouble(divider);
            } catch (NumberFormatException e) {
                location = 0.5;
            }
        }
        // the parts are nested from the right: a | (b | c)
        Component result = (Component) parts.lastElement();
        // Three parts [a, b, c] start with c; i = 1 gives pane(b, c) and i = 0 gives pane(a, that
        // pane), so two panes in all. A single part runs no loop and is returned without a pane.
        for (int i = parts.size() - 2; i >= 0; i--) {
            JAXJSplitPane pane = new JAXJSplitPane(orientation);
            pane.setContinuousLayout(_continuousLayout);
            pane.setLeftComponent((Component) parts.get(i));
            pane.setRightComponent(result);
            // The divider value is used as a resize weight, shared by every pane of this level;
            // setResizeWeight throws IllegalArgumentException outside 0..1.
            pane.setResizeWeight(location);
            result = pane;
        }
        return result;
    }

    private static String getSetting(Element element, String name) {
        // An attribute takes precedence over a child element of the same name.
        if (element.hasAttribute(name)) {
            return element.getAttribute(name);
        }
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            String nodeName = n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
            if (n.getNodeType() == Node.ELEMENT_NODE && nodeName.equals(name)) {
                return n.getTextContent().trim();
            }
        }
        return null;
    }
}
