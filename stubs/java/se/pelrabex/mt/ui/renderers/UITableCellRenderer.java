/*
 * Replacement of the outside UI toolkit's table renderer, which can't be had here: the program
 * only subclasses it and uses the default rendering.
 */
package se.pelrabex.mt.ui.renderers;

import javax.swing.table.DefaultTableCellRenderer;

public class UITableCellRenderer extends DefaultTableCellRenderer {
}
