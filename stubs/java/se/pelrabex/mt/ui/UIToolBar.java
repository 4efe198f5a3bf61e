/*
 * Replacement of the outside UI toolkit's tool bar, which can't be had here: icon-only buttons
 * for Actions, at the start (top or left) or at the end (bottom) of the bar.
 */
package se.pelrabex.mt.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JToolBar;

public class UIToolBar extends JToolBar {

    /** Separates the buttons at the start from those at the end. */
    private final Component glue = Box.createGlue();

    public UIToolBar(int orientation) {
        super(orientation);
        add(glue);
    }

    public void addTop(Action action) {
        insertAtStart(createButton(action));
    }

    public void addLeft(Action action) {
        insertAtStart(createButton(action));
    }

    public void addBottom(Action action) {
        add(createButton(action));
    }

    public void addSpaceTop() {
        insertAtStart(Box.createRigidArea(new Dimension(8, 8)));
    }

    private void insertAtStart(Component c) {
        add(c, getComponentIndex(glue));
    }

    /**
     * The button follows the action's enabled state and takes its tooltip from it.
     */
    private JButton createButton(Action action) {
        JButton button = new JButton(action);
        button.setHideActionText(true);
        button.setFocusable(false);
        return button;
    }
}
