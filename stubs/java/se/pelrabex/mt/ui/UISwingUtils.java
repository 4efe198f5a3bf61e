/*
 * Replacement of the outside UI toolkit's Swing set-up, which can't be had here.
 */
package se.pelrabex.mt.ui;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.UIManager;

public class UISwingUtils {

    private UISwingUtils() {
    }

    /**
     * Sets the look and feel: the platform's own when systemLookAndFeel is true, otherwise the
     * cross-platform one.
     */
    public static void initLAF(boolean systemLookAndFeel) {
        try {
            UIManager.setLookAndFeel(systemLookAndFeel
                    ? UIManager.getSystemLookAndFeelClassName()
                    : UIManager.getCrossPlatformLookAndFeelClassName());
        } catch (Exception ex) {
            Logger.getLogger(UISwingUtils.class.getName()).log(Level.WARNING, "Could not set the look and feel", ex);
        }
    }
}
