/*
 * Wraps a group of preferences under a bold heading with its own lock label, and keeps the group's
 * lock flag and its children's lock flags consistent in both directions. The constructor adds a
 * top panel as component 0 and the subsection from createSubSection as component 1, and both
 * updateChildren and updateEnabledAndEditableState reach the subsection by that index. Downwards,
 * a click on the lock or a parent update passes this section's editable state to the subsection.
 * Upwards, stateChanged locks or unlocks this section when a child section's panels all become
 * locked or one becomes editable.
 */
package se.pelrabex.mtadmin.ui.profile;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;

import se.pelrabex.config.Setting;
import se.pelrabex.config.SimplePreference;
import se.pelrabex.config.application.EditableComplexPreference;
import se.pelrabex.config.application.xml.ApplicationSetting;
import se.pelrabex.mt.tools.URLS;
import se.pelrabex.mt.ui.laf.HiDpiIcon;
import se.pelrabex.mtadmin.AppContext;
import se.pelrabex.mtadmin.ManualSection;

public class JEditablePreference extends JProfileSection {

    private Setting setting;
    private SimplePreference<Boolean> editablePref;
    private JLabel lockLabel;

    public JEditablePreference(final AppContext ctx, final String name, final String toolTip,
                               final EditableComplexPreference pref) {

        super(ctx);

        this.setting = pref.getSetting();
        // Unlike the single-value panels, this class uses editablePref without null checks, so the
        // EDITABLE entry must exist.
        this.editablePref = (SimplePreference<Boolean>) pref.getSetting(ApplicationSetting.EDITABLE);

        setLayout(new BorderLayout());

        JLabel nameLabel = new JLabel(name);
        nameLabel.setFont(nameLabel.getFont().deriveFont(Font.BOLD));
        if (toolTip != null) {
            nameLabel.setToolTipText(toolTip);
        }

        lockLabel = new JLabel() {

            @Override
            public void setEnabled(final boolean enabled) {
                super.setEnabled(enabled);
                setIcon(new HiDpiIcon(URLS.createURL("icon:t24/" + (enabled ? "lock.png" : "lock_open.png"))));
            }
        };

        lockLabel.setToolTipText("If the setting is locked it cannot be overridden by the users.");
        lockLabel.setIcon(new HiDpiIcon(URLS.createURL("icon:t24/lock.png")));
        // The lock label is enabled, showing the closed lock, while the group is not editable.
        lockLabel.setEnabled(!editablePref.getValue());
        lockLabel.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseReleased(final MouseEvent e) {
              // isEnabled() and isEditable() here belong to the enclosing section; after the flag
              // flips, the subsection is told the new editable state with enabled forced to true.
              if (isEnabled()) {
              	
                boolean editable = !isEditable();
                editablePref.set(editable);
                lockLabel.setEnabled(!editable);
                changed();
                updateChildren();
              }
            }

            @Override
            public void mouseEntered(final MouseEvent e) {
              if (isEnabled()) {
              	JEditablePreference.this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
              }
            }

            @Override
            public void mouseExited(final MouseEvent e) {
              JEditablePreference.this.setCursor(Cursor.getDefaultCursor());
            }
        });

        JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        topPanel.setOpaque(false);
        topPanel.add(lockLabel);
        topPanel.add(nameLabel);

        ManualSection ms = ProfileResources.getHelpSection(setting);
        if (ms != null) {
            topPanel.add(new JHelpLabel(ctx, ms));
        }

        add(topPanel, BorderLayout.NORTH);
        // Must stay the second component added, because getComponent(1) elsewhere casts it to
        // JProfileSection.
        add(createSubSection(pref), BorderLayout.CENTER);
    }

    public boolean isEditable() {
        return editablePref.getValue();
    }

    /**
     * The flag can be cleared by a non-editable parent but never set here; the resulting flag, not
     * parentEditable, is passed on to the subsection together with parentEnabled.
     */
    public void updateEnabledAndEditableState(final boolean parentEnabled, final boolean parentEditable) {
        setEnabled(parentEnabled);
        editablePref.set(parentEditable && isEditable());

        // update lock status button
        if (!parentEnabled) {
            lockLabel.setEnabled(false);
        } else {
            lockLabel.setEnabled(!isEditable());
        }
        JProfileSection subSection = (JProfileSection) getComponent(1);
        subSection.updateEnabledAndEditableState(parentEnabled, isEditable());
    }

    /**
     * Events from a JProfileSection are checked against that section's direct child panels: an
     * editable group whose children are all locked becomes locked, and a locked group with any
     * editable child becomes editable. Each switch updates the lock label and calls changed().
     * With no child panels at all, an editable group becomes locked.
     */
    @Override
    public void stateChanged(final ChangeEvent e) {

        super.stateChanged(e);

        if (e.getSource() instanceof JProfileSection) {
            if (editablePref.getValue()) {
                if (isAllLocked((JProfileSection) e.getSource())) {
                    editablePref.set(false);
                    lockLabel.setEnabled(true);
                    changed();
                }
            } else {
                if (hasEditable((JProfileSection) e.getSource())) {
                    editablePref.set(true);
                    lockLabel.setEnabled(false);
                    changed();
                }
            }
        }
    }

    private void updateChildren() {

        JProfileSection subSection = (JProfileSection) getComponent(1);
        subSection.updateEnabledAndEditableState(true, isEditable());
    }

    /**
     * True as soon as one direct JProfilePanel child is editable; components of other types are
     * skipped.
     */
    private boolean hasEditable(final JProfileSection section) {
        for (Component c: section.getComponents()) {
            if (c instanceof JProfilePanel) {
                if (((JProfilePanel) c).isEditable()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The exact opposite of hasEditable: true when no direct JProfilePanel child is editable,
     * including when there are none.
     */
    private boolean isAllLocked(final JProfileSection section) {
        for (Component c: section.getComponents()) {
            if (c instanceof JProfilePanel) {
                if (((JProfilePanel) c).isEditable()) {
                    return false;
                }
            }
        }
        return true;
    }
}
