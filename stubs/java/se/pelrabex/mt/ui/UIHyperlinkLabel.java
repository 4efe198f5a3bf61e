/*
 * Replacement of the outside UI toolkit's link label, which can't be had here: a label that runs
 * its Action when clicked and keeps its own text.
 */
package se.pelrabex.mt.ui;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JLabel;

public class UIHyperlinkLabel extends JLabel {

    private Action action;

    public UIHyperlinkLabel() {
        addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                if (action != null && action.isEnabled()) {
                    action.actionPerformed(new ActionEvent(UIHyperlinkLabel.this, ActionEvent.ACTION_PERFORMED, getText()));
                }
            }
        });
    }

    public void setAction(Action action) {
        this.action = action;
        setCursor(Cursor.getPredefinedCursor(action != null ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
    }
}
