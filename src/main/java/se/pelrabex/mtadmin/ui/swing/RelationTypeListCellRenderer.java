/*
 * Lets the base renderer style the cell, then replaces only the text with the relation type's
 * display string from AppContext; the icon is whatever the base renderer set.
 */
package se.pelrabex.mtadmin.ui.swing;

import java.awt.Component;

import javax.swing.JList;

import se.pelrabex.mt.ui.renderers.UIListCellRenderer;
import se.pelrabex.mtadmin.AppContext;

/**
 * Shows a relation type by its display string.
 */
public class RelationTypeListCellRenderer extends UIListCellRenderer {

    private final AppContext ctx;

    public RelationTypeListCellRenderer(AppContext ctx) {
        this.ctx = ctx;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // A null value keeps the base renderer's text.
        if (value != null) {
            setText(ctx.getConfigResources().getRelationTypeString((String) value));
        }
        return this;
    }
}
