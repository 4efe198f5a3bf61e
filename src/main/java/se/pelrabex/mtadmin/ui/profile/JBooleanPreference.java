/*
 * Shows one boolean setting as a row of a lock label, a check box and, when ProfileResources has a
 * help section for the setting, a help label. Ticking the box writes the new value straight into
 * valuePref and calls changed(). When an editable preference exists, clicking the lock flips
 * editablePref and the lock icon. Both constructors set their fields and then call init(), which
 * builds the components from them, so the fields must be in place first. A parent pushes its own
 * enabled and editable state down into this row through updateEnabledAndEditableState.
 */
package se.pelrabex.mtadmin.ui.profile;

import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import se.pelrabex.config.ComplexPreference;
import se.pelrabex.config.Setting;
import se.pelrabex.config.SimplePreference;
import se.pelrabex.config.application.xml.ApplicationSetting;
import se.pelrabex.mt.tools.URLS;
import se.pelrabex.mt.ui.laf.HiDpiIcon;
import se.pelrabex.mtadmin.AppContext;
import se.pelrabex.mtadmin.ManualSection;

public class JBooleanPreference extends JProfilePanel {

    private AppContext ctx;
    private String name;
    private String toolTip;
    /**
     * Setting used by init() to look up the help section for this row.
     */
    private Setting setting;
    private SimplePreference<Boolean> valuePref;
    /**
     * Null when built from a plain SimplePreference; every method that touches it checks for null,
     * and a null here makes isEditable answer true.
     */
    private SimplePreference<Boolean> editablePref;
    private JCheckBox checkBox;
    private JLabel lockLabel;

    /**
     * Creates a preference that can both be edited but also set locked.
     * 
     * @param ctx
     * @param name
     * @param toolTip
     * @param preference the setting to manage
     */
    public JBooleanPreference(final AppContext ctx, final String name, final String toolTip, final ComplexPreference preference) {
        this.ctx = ctx;
        this.name = name;
        this.toolTip = toolTip;
        this.setting = preference.getSetting();
        // The complex preference carries the value under DEFAULT and the lock flag under EDITABLE;
        // both are cast unchecked to Boolean preferences.
        this.valuePref = (SimplePreference<Boolean>) preference.getSetting(ApplicationSetting.DEFAULT);
        this.editablePref = (SimplePreference<Boolean>) preference.getSetting(ApplicationSetting.EDITABLE);
        init();
    }

    /**
     * Creates a preference with only a true/false value
     * 
     * @param ctx
     * @param name the name of the setting to display
     * @param toolTip the tool tip to display
     * @param valuePref the setting value
     */
    public JBooleanPreference(final AppContext ctx, final String name, final String toolTip, final SimplePreference<Boolean> valuePref) {

        this.ctx = ctx;
        this.name = name;
        this.toolTip = toolTip;
        this.valuePref = valuePref;
        this.setting = valuePref.getSetting();
        init();
    }

    /**
     * A disabled parent disables the box and also unticks it; because setSelected fires the item
     * listener when the state changes, this writes false into valuePref and calls changed(). The
     * editable flag can only be cleared here, never set: with editable true and parentEditable
     * false it becomes false, and a later call with parentEditable true leaves it false.
     */
    public void updateEnabledAndEditableState(final boolean parentEnabled, final boolean parentEditable) {
        checkBox.setEnabled(parentEnabled);
        setEnabled(parentEnabled);

        if (!parentEnabled) {
            checkBox.setSelected(false);
            lockLabel.setEnabled(false);
        }
        if (editablePref != null) {
            editablePref.set(editablePref.getValue() && parentEditable);
        }

        // update lock status button
        if (!parentEnabled) {
            lockLabel.setEnabled(false);
        } else {
            // The lock label is enabled, showing the closed lock, exactly when the setting is not
            // editable.
            lockLabel.setEnabled(!isEditable());
        }
    }

    public void setBoldFont() {
        checkBox.setFont(checkBox.getFont().deriveFont(Font.BOLD));
    }

    /**
     * Reads the check box rather than valuePref; the item listener keeps the two in step.
     */
    public boolean isSelected() {
        return checkBox.isSelected();
    }

    public boolean isEditable() {
        return editablePref == null || editablePref.getValue();
    }

    /**
     * Does nothing when there is no editable preference, and unlike a click on the lock it does
     * not call changed().
     */
    public void setEditable(final boolean editable) {
        if (editablePref != null) {
            editablePref.set(editable);
            lockLabel.setEnabled(!editable);
        }
    }

    private void init() {

        setOpaque(false);

        final FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
        setLayout(layout);

        checkBox = new JCheckBox(name);
        checkBox.setOpaque(false);
        checkBox.setSelected(valuePref.getValue());
        // Each toggle, whether by the user or by setSelected, stores the new state and reports it
        // through changed().
        checkBox.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(final ItemEvent e) {

                valuePref.set(e.getStateChange() == ItemEvent.SELECTED);
                changed();
            }
        });

        if (toolTip != null) {
            checkBox.setToolTipText(toolTip);
        }

        // The enabled state of this label stands for locked: enabled shows lock.png and disabled
        // shows lock_open.png, but the icon is only swapped when an editable preference exists.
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
                  // isEnabled() here is the enclosing panel's, so the lock only toggles while the
                  // whole row is enabled; for example editable true becomes false and the label
                  // turns enabled, showing the closed lock.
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
                  	JBooleanPreference.this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                  }
                }

                @Override
                public void mouseExited(final MouseEvent e) {
                  JBooleanPreference.this.setCursor(Cursor.getDefaultCursor());
                }
            });
        } else {
            // Without an editable preference the overridden setEnabled never swaps icons, so the
            // label gets one fixed icon and no mouse listener.
            lockLabel.setIcon(new HiDpiIcon(getClass().getResource("/icons/small/empty.png")));
        }

        add(lockLabel);
        add(checkBox);
        // The help label is added only when the setting has a manual section.
        ManualSection ms = ProfileResources.getHelpSection(setting);
        if (ms != null) {
            add(new JHelpLabel(ctx, ms));
        }
    }
}
