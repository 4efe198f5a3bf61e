/*
 * Replacement of the outside UI toolkit's colours, which can't be had here: the two the program
 * uses.
 */
package se.pelrabex.mt.ui.laf;

import java.awt.Color;

public class UIColorScheme {

    public static final Color PELRABEX_GRAY_MEDIUM = new Color(150, 150, 150);
    public static final Color PELRABEX_GRAY_DARK = new Color(80, 80, 80);

    private UIColorScheme() {
    }
}
