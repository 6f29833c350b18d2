package com.brirelin.swing.ui.tools;

import com.brirelin.core.rule.Rule;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.xui.FormLayoutInfo;
import com.brirelin.core.xui.TableCell;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Builds a JGoodies FormLayout panel from the table layout (FormLayoutInfo) of an XUI
 * definition and fills its cells with labels, buttons and the views of the referenced types.
 */
public class FormLayoutBuilder {

    private FormLayoutBuilder() {
    }

    /**
     * Creates the layout panel for the given layout info and adds all its cells.
     *
     * @param owner the component that holds the table (the view)
     * @param model the type that owns the layout
     * @param context the context type of the model (may be null)
     * @param layout the table layout
     * @param holderPanel the panel the table panel is added to (may be null)
     * @return the panel with the FormLayout
     */
    public static JPanel applyTableLayout(Component owner, Type model, Type context, FormLayoutInfo layout,
            JPanel holderPanel) {
        FormLayout tableLayout = new FormLayout(createColumnSpec(layout.getColumns()), createRowSpec(layout.getRows()));
        JPanel panel = new JPanel(tableLayout);
        panel.setName("tableLayoutPanel");
        List cellList = layout.getCells();
        for (int i = 0; i < cellList.size(); i++) {
            addTableCell(owner, model, context, (TableCell) cellList.get(i), panel, null);
        }
        return panel;
    }

    /**
     * Adds the component of one cell to the panel at the cell's dimension.
     *
     * @param editingVisualizer the view used for the cell's type instead of the cached one (may be null)
     */
    public static void addTableCell(Component owner, Type model, Type context, TableCell cell, JPanel panel,
            JComponent editingVisualizer) {
        JComponent component = null;
        if (cell.hasFormula() && cell.getType() != null) {
            // a formula label: the view of its virtual type shows the formula's value
            Visualizer vis = TypeVisualizerFactory.getInstance().getVisualizer(cell.getType(), context);
            if (vis instanceof JComponent) {
                component = (JComponent) vis;
            }
        } else if (cell.isLabel()) {
            component = new JLabel(cell.getLabel());
            if (cell.getToolTipText() != null) {
                component.setToolTipText(cell.getToolTipText());
            }
        } else if (cell.isButton()) {
            JButton button = new JButton(cell.getLabel());
            final String ruleId = cell.getRuleId();
            final Type ruleTarget = model;
            if (ruleId != null) {
                // the button applies its rule to the model
                button.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        Rule rule = ruleTarget.getDOM().getController().getRule(ruleId);
                        if (rule != null) {
                            rule.apply(ruleTarget, e);
                        }
                    }
                });
            }
            component = button;
        } else {
            Type cellType = cell.getXPathReferencedType(model);
            if (cellType != null) {
                if (editingVisualizer != null && editingVisualizer instanceof Visualizer
                        && ((Visualizer) editingVisualizer).getModel() == cellType) {
                    component = editingVisualizer;
                } else {
                    Visualizer vis = TypeVisualizerFactory.getInstance().getVisualizer(cellType, context);
                    if (vis instanceof JComponent) {
                        component = (JComponent) vis;
                    }
                }
            }
        }
        if (component != null && cell.getDimension() != null) {
            panel.add(component, cell.getDimension());
        }
    }

    /**
     * Values below 1 are growth weights, larger ones pixel widths.
     */
    private static String createColumnSpec(List cols) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < cols.size(); i++) {
            double col = ((Double) cols.get(i)).doubleValue();
            if (col < 1) {
                buffer.append("0:g(").append(col).append(")");
            } else {
                buffer.append((int) col).append("px");
            }
            if (i != cols.size() - 1) {
                buffer.append(",");
            }
        }
        return buffer.length() > 0 ? buffer.toString() : "pref";
    }

    /**
     * Negative values are the preferred size, others pixel heights.
     */
    private static String createRowSpec(List rows) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < rows.size(); i++) {
            double row = ((Double) rows.get(i)).doubleValue();
            if (row < 0) {
                buffer.append("pref");
            } else {
                buffer.append((int) row).append("px");
            }
            if (i != rows.size() - 1) {
                buffer.append(",");
            }
        }
        return buffer.length() > 0 ? buffer.toString() : "pref";
    }
}
