/*
 * Shows one integer setting as a row of a lock label, a name label, a spinner and, when
 * ProfileResources has a help section for the setting, a help label. Spinner changes go straight
 * into valuePref, followed by changed(). When an editable preference exists, clicking the lock
 * flips editablePref. Both constructors set their fields and then call init(), and a parent later
 * pushes its enabled and editable state in through updateEnabledAndEditableState.
 */
package se.pelrabex.mtadmin.ui.profile;

import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import se.pelrabex.config.Setting;
import se.pelrabex.config.SimplePreference;
import se.pelrabex.config.application.IntegerEditablePreference;
import se.pelrabex.config.application.xml.ApplicationSetting;
import se.pelrabex.mt.tools.URLS;
import se.pelrabex.mt.ui.laf.HiDpiIcon;
import se.pelrabex.mtadmin.AppContext;
import se.pelrabex.mtadmin.ManualSection;

public class JIntegerPreference extends JProfilePanel {

    private AppContext ctx;
    private String name;
    private String toolTip;
    private Setting setting;
    private SimplePreference<Integer> valuePref;
    /**
     * Null for the plain-preference constructor, in which case isEditable answers true and no lock
     * can be toggled.
     */
    private SimplePreference<Boolean> editablePref;
    private JSpinner spinner;
    private JLabel lockLabel;

    public JIntegerPreference(final AppContext ctx, final String name, final String toolTip, final IntegerEditablePreference preference) {

        this.ctx = ctx;
        this.name = name;
        this.toolTip = toolTip;
        this.setting = preference.getSetting();
        // The value sits under DEFAULT and the lock flag under EDITABLE, each cast unchecked.
        this.valuePref = (SimplePreference<Integer>) preference.getSetting(ApplicationSetting.DEFAULT);
        this.editablePref = (SimplePreference<Boolean>) preference.getSetting(ApplicationSetting.EDITABLE);
        init();
    }

    /**
     * Leaves editablePref null, so this row gets no working lock.
     */
    public JIntegerPreference(final AppContext ctx, final String name, final String toolTip, final SimplePreference<Integer> valuePref) {

        this.ctx = ctx;
        this.name = name;
        this.toolTip = toolTip;
        this.valuePref = valuePref;
        init();
    }

    /**
     * Unlike the boolean row, disabling does not reset the value. The lock flag is only ever
     * cleared here: true with parentEditable false gives false, and later calls keep it false
     * whatever the parent passes.
     */
    public void updateEnabledAndEditableState(final boolean parentEnabled, final boolean parentEditable) {

        spinner.setEnabled(parentEnabled);
        setEnabled(parentEnabled);

        if (editablePref != null) {
            editablePref.set(editablePref.getValue() && parentEditable);
        }

        // update lock status button
        if (!parentEnabled) {
            lockLabel.setEnabled(false);
        } else {
            lockLabel.setEnabled(!isEditable());
        }
    }

    public boolean isEditable() {

        return editablePref == null || editablePref.getValue();
    }

    private void init() {

        setOpaque(false);

        final FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
        setLayout(layout);

        final JLabel label = new JLabel(name + ":");

        if (toolTip != null) {
            label.setToolTipText(toolTip);
        }

        // The model spans the whole int range in steps of 1 and starts at the stored value.
        spinner = new JSpinner(new SpinnerNumberModel((Number) valuePref.getValue(), Integer.MIN_VALUE, Integer.MAX_VALUE, 1));
        // Fires for each value change, storing the new value and reporting it through changed().
        spinner.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(final ChangeEvent e) {

                valuePref.set((Integer) spinner.getValue());
                changed();
            }
        });

        // Enabled means locked: lock.png when enabled and lock_open.png when disabled, with no
        // icon change when there is no editable preference.
        lockLabel = new JLabel() {

            @Override
            public void setEnabled(final boolean enabled) {
                super.setEnabled(enabled);
                if (editablePref != null) {
                    setIcon(new HiDpiIcon(URLS.createURL("icon:t24/" + (enabled ? "lock.png" : "lock_open.png"))));
                }
            }
        };
        lockLabel.setToolTipText("If the setting is locked it cannot be overridden by the users.");

        if (editablePref != null) {
            lockLabel.setEnabled(!editablePref.getValue());
            lockLabel.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseReleased(final MouseEvent e) {
                  // isEnabled() is the enclosing panel's, so a disabled row ignores clicks on the
                  // lock.
                  if (isEnabled()) {
                  	
                    boolean editable = !editablePref.getValue();
                    editablePref.set(editable);
                    lockLabel.setEnabled(!editable);
                    changed();
                  }
                }

                @Override
                public void mouseEntered(final MouseEvent e) {
                  if (isEnabled()) {
                  	JIntegerPreference.this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                  }
                }

                @Override
                public void mouseExited(final MouseEvent e) {
                  JIntegerPreference.this.setCursor(Cursor.getDefaultCursor());
                }
            });
        } else {
            // No listener is attached and the icon never changes, since the setEnabled override
            // needs editablePref.
            lockLabel.setIcon(new HiDpiIcon(getClass().getResource("/icons/small/empty.png")));
        }

        add(lockLabel);
        add(label);
        add(spinner);
        ManualSection ms = ProfileResources.getHelpSection(setting);
        if (ms != null) {
            add(new JHelpLabel(ctx, ms));
        }
    }
}
