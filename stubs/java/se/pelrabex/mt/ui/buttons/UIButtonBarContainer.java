/*
 * Replacement of the outside UI toolkit's side bar, which can't be had here: a bar of toggle
 * buttons for Actions beside a view that shows one component at a time.
 */
package se.pelrabex.mt.ui.buttons;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

public class UIButtonBarContainer extends JPanel {

    private final UIButtonBar buttonBar = new UIButtonBar();
    private Component view;

    public UIButtonBarContainer() {
        super(new BorderLayout());
        add(buttonBar, BorderLayout.WEST);
    }

    public UIButtonBar getButtonBar() {
        return buttonBar;
    }

    public void setViewComponent(Component component) {
        if (view != null) {
            remove(view);
        }
        view = component;
        add(view, BorderLayout.CENTER);
        revalidate();
        repaint();
    }
}
