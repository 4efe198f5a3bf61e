/*
 * Replacement of the outside UI toolkit's document listener, which can't be had here: every
 * document event goes to onChange.
 */
package se.pelrabex.mt.ui.text;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class UIDocumentAdapter implements DocumentListener {

    protected abstract void onChange(DocumentEvent e);

    @Override
    public void insertUpdate(DocumentEvent e) {
        onChange(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        onChange(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        onChange(e);
    }
}
