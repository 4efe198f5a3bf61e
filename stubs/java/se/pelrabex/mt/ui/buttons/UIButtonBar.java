/*
 * Replacement of the outside UI toolkit's button bar, which can't be had here: a column of toggle
 * buttons, one selected at a time, each running its Action when chosen.
 */
package se.pelrabex.mt.ui.buttons;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

public class UIButtonBar extends JPanel {

    private final ButtonGroup group = new ButtonGroup();

    public UIButtonBar() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 8));
    }

    /**
     * The action may have no icon; the button then shows only its text.
     */
    public void addButton(Action action) {
        JToggleButton button = new JToggleButton(action);
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        button.setAlignmentX(CENTER_ALIGNMENT);
        group.add(button);
        add(button);
    }

    public void setFirstSelected() {
        if (getComponentCount() > 0) {
            ((AbstractButton) getComponent(0)).setSelected(true);
        }
    }
}
