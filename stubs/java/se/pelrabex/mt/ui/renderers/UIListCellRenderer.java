/*
 * Replacement of the outside UI toolkit's list renderer, which can't be had here: the default
 * rendering, then a hook for subclasses.
 */
package se.pelrabex.mt.ui.renderers;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class UIListCellRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        updateRendererComponent(this, value);
        return this;
    }

    /**
     * Called after the default rendering of each cell; does nothing here.
     */
    public void updateRendererComponent(JLabel label, Object value) {
    }
}
