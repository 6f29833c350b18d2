package com.brirelin.core.ui;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;

/**
 * Strategy providing the row header labels of a list table.
 */
public abstract class RowHeaderLabellingStrategy {

    /**
     * Assigned by create() after construction, so it is still null inside a subclass constructor.
     */
    protected ListType _model;

    /**
     * Instantiates the named class through its public no-arg constructor; a null or empty name
     * gives the primitive strategy.
     */
    public static RowHeaderLabellingStrategy create(String strategyName, ListType model) {

        RowHeaderLabellingStrategy strategy = null;

        try {
            if (strategyName == null || strategyName.length() == 0)
                strategy = new PrimitiveRowHeaderLabellingStrategy();
            else
                strategy = (RowHeaderLabellingStrategy) Class.forName(strategyName).newInstance();
        } catch (Exception e) {
            // Any failure (class not found, not instantiable, or not a subclass in the cast) falls
            // back to the primitive strategy, so create never returns null.
            strategy = new PrimitiveRowHeaderLabellingStrategy();
            if (LogRegistry.getInstance().logWarnings())
                LogRegistry.getInstance().warn(strategy.getClass(), "Row Header Labelling Strategy could not be created, creating default" + e.getClass().getName() + e.getMessage());
        }

        // The model is set here because reflective creation only reaches the no-arg constructor.
        strategy.setModel(model);

        return strategy;

    }

    public abstract String getRowHeader(Type row);

    public abstract int getWidth();

    /**
     * Indicates whether the headers of the rows should be switched when the rows are
     * moved in the table model, so that they are bound to new rows.
     * 
     * Default is true.
     * Overwrite in subclasses to return false.
     */
    public boolean shouldSwitchHeadersOnMove() {
        return true;
    }

    public boolean isPrimitive() {
        return false;
    }

    protected void setModel(ListType model) {
        _model = model;
    }
}
