/*
 * Replacement of the outside tools library's rendering hints, which can't be had here.
 */
package se.pelrabex.mt.tools.graphics;

import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.util.Map;

public class MTRenderingHints {

    private MTRenderingHints() {
    }

    /**
     * The desktop's text anti-aliasing hints, or plain anti-aliasing when the desktop has none.
     */
    public static Map<?, ?> getDesktopRenderingHints() {
        Map<?, ?> hints = (Map<?, ?>) Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
        return hints != null ? hints : new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }
}
