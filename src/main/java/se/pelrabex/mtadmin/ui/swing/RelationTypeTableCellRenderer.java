/*
 * Styles the cell through the base renderer, then sets the text to the relation type's display
 * string from AppContext. No icon is set here, and the value is cast to String and looked up
 * without a null check.
 */
package se.pelrabex.mtadmin.ui.swing;

import java.awt.Component;

import javax.swing.JTable;

import se.pelrabex.mt.ui.renderers.UITableCellRenderer;
import se.pelrabex.mtadmin.AppContext;

/**
 * Shows a relation type cell by its display string.
 */
public class RelationTypeTableCellRenderer extends UITableCellRenderer {

    private final AppContext ctx;

    public RelationTypeTableCellRenderer(AppContext ctx) {
        this.ctx = ctx;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        setText(ctx.getConfigResources().getRelationTypeString((String) value));
        return this;
    }
}
