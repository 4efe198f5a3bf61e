/*
 * Lets the base renderer set colors and defaults for the cell, then replaces its text and icon
 * with the display string and model icon that AppContext gives for the type name.
 */
package se.pelrabex.mtadmin.ui.swing;

import java.awt.Component;

import javax.swing.JList;

import se.pelrabex.mt.ui.renderers.UIListCellRenderer;
import se.pelrabex.mtadmin.AppContext;

/**
 * Shows a model type by its display string and model icon.
 */
public class ModelTypeListCellRenderer extends UIListCellRenderer {

    private final AppContext ctx;

    public ModelTypeListCellRenderer(AppContext ctx) {
        this.ctx = ctx;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // A null value keeps whatever the base renderer set.
        if (value != null) {
            setText(ctx.getConfigResources().getModelTypeString((String) value));
            setIcon(ctx.getModelIcon((String) value));
        }
        return this;
    }
}
