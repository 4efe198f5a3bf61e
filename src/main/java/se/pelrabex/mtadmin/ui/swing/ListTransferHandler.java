package se.pelrabex.mtadmin.ui.swing;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

/**
 * Drags the selected values of a JList as text, one value per line; accepts text drops. Subclasses
 * decide what a drop does.
 */
public class ListTransferHandler extends TransferHandler {

    @Override
    public boolean canImport(TransferSupport info) {
        // Accepts a drop whenever text is offered, whatever its source.
        return info.isDataFlavorSupported(DataFlavor.stringFlavor);
    }

    /**
     * Returns null when nothing is selected, so no drag starts.
     */
    @Override
    protected Transferable createTransferable(JComponent c) {
        // This handler must be set on a JList; on any other component the cast throws
        // ClassCastException.
        List<?> values = ((JList<?>) c).getSelectedValuesList();
        if (values.isEmpty()) {
            return null;
        }
        // Each value goes through String.valueOf; for example, a and b selected give the text
        // "a\nb".
        return new StringSelection(values.stream().map(String::valueOf).collect(Collectors.joining("\n")));
    }
}
