/*
 * After the base renderer styles the cell, the text and icon are replaced by what AppContext gives
 * for the object type name. Unlike the list renderers there is no null check, so every value, null
 * included, goes to both lookups.
 */
package se.pelrabex.mtadmin.ui.swing;

import java.awt.Component;

import javax.swing.JTable;

import se.pelrabex.mt.ui.renderers.UITableCellRenderer;
import se.pelrabex.mtadmin.AppContext;

/**
 * Shows an object type cell by its display string and symbol icon.
 */
public class ObjectTypeTableCellRenderer extends UITableCellRenderer {

    private final AppContext ctx;

    public ObjectTypeTableCellRenderer(AppContext ctx) {
        this.ctx = ctx;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        setText(ctx.getConfigResources().getObjectTypeString((String) value));
        setIcon(ctx.getSymbolIcon((String) value));
        return this;
    }
}
