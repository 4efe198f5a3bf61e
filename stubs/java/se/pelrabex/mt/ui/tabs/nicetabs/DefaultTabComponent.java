/*
 * Replacement of the outside UI toolkit's tab header, which can't be had here: icon and title,
 * and when closable a close button that calls closeRequested().
 */
package se.pelrabex.mt.ui.tabs.nicetabs;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DefaultTabComponent extends JPanel {

    private final JLabel label = new JLabel();

    /**
     * The program always passes false as the last argument; it changes nothing here.
     */
    public DefaultTabComponent(String title, String toolTip, Icon icon, boolean closable, boolean flag) {
        super(new FlowLayout(FlowLayout.LEFT, 4, 0));
        setOpaque(false);
        label.setText(title);
        label.setIcon(icon);
        label.setToolTipText(toolTip);
        add(label);
        if (closable) {
            JButton close = new JButton("\u00d7");
            close.setToolTipText("Close");
            close.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
            close.setContentAreaFilled(false);
            close.setFocusable(false);
            close.addActionListener(e -> closeRequested());
            add(close);
        }
    }

    /**
     * Called when the close button is pressed; does nothing here.
     */
    public void closeRequested() {
    }

    public void setTitle(String title) {
        label.setText(title);
    }

    public void setIcon(Icon icon) {
        label.setIcon(icon);
    }
}
