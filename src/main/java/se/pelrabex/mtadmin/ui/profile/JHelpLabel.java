/*
 * Icon-only label with a hand cursor that opens the given manual section through the context's
 * manual whenever the mouse is pressed on it.
 */
package se.pelrabex.mtadmin.ui.profile;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import se.pelrabex.mt.tools.URLS;
import se.pelrabex.mt.ui.laf.HiDpiIcon;
import se.pelrabex.mtadmin.AppContext;
import se.pelrabex.mtadmin.ManualSection;

public class JHelpLabel extends JLabel {

    public JHelpLabel(final AppContext ctx, final ManualSection section) {

        setText("");
        setIcon(new HiDpiIcon(URLS.createURL("icon:t24/question.png")));
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        // Reacts on press rather than release, so a press alone opens the manual.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(final MouseEvent e) {
                ctx.getManual().show(section);
            }
        });
    }
}
