package com.brirelin.core.ui;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.tableModel.JAXDataTable;
import com.brirelin.core.xui.StyleDefinition;

import java.awt.Color;

import javax.swing.JDialog;

/**
 * Visualizer placeholder without any view. Extend this visualizer if your implementation has to be
 * responsible to handle a model although the visualizer implementation itself is not created.
 */
public class VirtualVisualizer implements Visualizer, IVirtualVisualizer, ListVisualizer{

    private Type _model;

    private Type _context;

    /**
     * A placeholder for the given model in the given context (see TypeVisualizerFactory).
     */
    public VirtualVisualizer(Type model, Type context) {
        _model = model;
        _context = context;
    }

    /**
     * Apart from the model and the context, every getter returns null, false or 0 and every
     * setter does nothing, so callers get null labels, styles and tables from this class.
     */
    public String getLabelText() {
        return null;
    }

    public Type getModel() {
        return _model;
    }

    public void markError() {        
    }

    public void populateModel() {        
    }

    public void populateView() {
    }

    public void release() {
    }    

    public Type getContext() {
        return _context;
    }

    public void removeLabel() {
    }

    public void jumpTo() {
    }

    public void resetError() {
    }

    public void setEnabled(boolean enabled) {
    }

    public void setEditable(boolean enabled) {
    }

    public void setLabelColor(Color color) {
    }

    public void setLabelText(String text) {
    }

    public void setModel(Type model) {
        _model = model;
    }

    public void setContext(Type type){
        _context = type;
    }

    public void postInitialization() {
    }

    
    /**
     * Returns itself, so code reaching through the implementation still meets only no-op methods.
     */
    public Visualizer getImplementation() {
        return this;
    }

    public void setRequired(boolean required) {        
    }

    public void setApplicationRequired(boolean required) {        
    }

    public void setVisible(boolean visible) {
    }

    public void showLabel(boolean show) {
    }

    /**
     * The view is never reported as released, since none is created.
     */
    public boolean isViewReleased() {       
        return false;
    }

    public int getRendererType() {
        return 0;
    }

    public Type getSelectedType() {
        return null;
    }

    public void showModel(Type model) {        
    }

    public void selectType(Type selectedType) {        
    }


    /**
     * No edit dialog exists; callers get null.
     */
    public JDialog getEditDialog(Type inputObj, Type displayToos) {
        return null;
    }

    public JAXDataTable getDataTable() {
        return null;
    }

    public void addTab(Type selectedType) {
    }

    public void removeTab(Type removeType) {}

    public void showUpDownButtons(boolean showUpDownButtons) {    }

    public void resetView() {
    }

    public void refresh() {        
    }

    public ListType getListModel(){
        return null;
    }

    public void selectType(Type type, boolean isUserAction) {        
    }

    public void build() {        
    }

    public Visualizer getParentVisualizer() {       
        return null;
    }

    public StyleDefinition getStyle() {       
        return null;
    }

    public void setParentVisualizer(Visualizer parent) {        
    }

}
