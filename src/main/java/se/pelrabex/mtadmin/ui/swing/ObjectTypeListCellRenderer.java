/*
 * Lets the base renderer style the cell, then sets the display string and symbol icon that
 * AppContext gives for the type name.
 */
package se.pelrabex.mtadmin.ui.swing;

import java.awt.Component;

import javax.swing.JList;

import se.pelrabex.mt.ui.renderers.UIListCellRenderer;
import se.pelrabex.mtadmin.AppContext;

/**
 * Shows an object type by its display string and symbol icon; "positiontorso" has the position
 * symbol.
 */
public class ObjectTypeListCellRenderer extends UIListCellRenderer {

    private final AppContext ctx;

    public ObjectTypeListCellRenderer(AppContext ctx) {
        this.ctx = ctx;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // A null value keeps the base renderer's output.
        if (value != null) {
            setText(ctx.getConfigResources().getObjectTypeString((String) value));
            // Only the icon lookup uses position; the text still comes from positiontorso's own
            // string.
            setIcon(ctx.getSymbolIcon("positiontorso".equals(value) ? "position" : (String) value));
        }
        return this;
    }
}
