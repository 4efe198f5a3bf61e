/*
 * Shows one string setting as a row holding a lock toggle, a label, a 40-column text field and,
 * when a manual section exists, a help label. Every document event writes the field's text
 * straight into the value preference and calls changed(). When the row is built from a
 * StringEditablePreference, its DEFAULT child holds the text and its EDITABLE child holds whether
 * users may override it; the lock icon shows and toggles that flag. When it is built from a plain
 * SimplePreference there is no lock, and the value is always editable.
 */
package se.pelrabex.mtadmin.ui.profile;

import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import se.pelrabex.config.Setting;
import se.pelrabex.config.SimplePreference;
import se.pelrabex.config.application.StringEditablePreference;
import se.pelrabex.config.application.xml.ApplicationSetting;
import se.pelrabex.mt.tools.URLS;
import se.pelrabex.mt.ui.laf.HiDpiIcon;
import se.pelrabex.mtadmin.AppContext;
import se.pelrabex.mtadmin.ManualSection;

/**
 * An editable component for handling Strings.
 */
public class JStringPreference extends JProfilePanel {

    private AppContext ctx;
    private String name;
    private String toolTip;
    private Setting setting;
    private SimplePreference<String> valuePref;
    /**
     * Null when the row is built from a plain SimplePreference. isEditable and the lock code treat
     * null as always editable.
     */
    private SimplePreference<Boolean> editablePref;
    private JLabel lockLabel;
    private JTextField textField;

    public JStringPreference(AppContext ctx, String name, String toolTip, StringEditablePreference preference) {
        this.ctx = ctx;
        this.name = name;
        this.toolTip = toolTip;
        this.setting = preference.getSetting();
        // Unchecked casts: the DEFAULT child must be a SimplePreference holding a String and the
        // EDITABLE child one holding a Boolean, or later getValue calls fail.
        this.valuePref = (SimplePreference<String>) preference.getSetting(ApplicationSetting.DEFAULT);
        this.editablePref = (SimplePreference<Boolean>) preference.getSetting(ApplicationSetting.EDITABLE);
        init();
    }

    public JStringPreference(AppContext ctx, String name, String toolTip, SimplePreference<String> valuePref) {
        super();
        this.ctx = ctx;
        this.name = name;
        this.toolTip = toolTip;
        this.setting = valuePref.getSetting();
        this.valuePref = valuePref;
        init();
    }

    @Override
    public void updateEnabledAndEditableState(boolean parentEnabled, boolean parentEditable) {
        textField.setEnabled(parentEnabled);
        setEnabled(parentEnabled);
        // The stored flag is ANDed with the parent's, so a parent that is not editable clears it
        // in the preference itself. A later call with parentEditable true keeps a cleared flag
        // false, since false && true is false.
        if (editablePref != null) {
            editablePref.set(editablePref.getValue() && parentEditable);
        }
        // A disabled row shows its lock label disabled, which displays the open-lock icon. An
        // enabled row shows the closed lock exactly when the value is not editable.
        if (!parentEnabled) {
            lockLabel.setEnabled(false);
        } else {
            lockLabel.setEnabled(!isEditable());
        }
    }

    @Override
    public boolean isEditable() {
        return editablePref == null || editablePref.getValue();
    }

    private void init() {
        setOpaque(false);
        FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
        setLayout(layout);
        JLabel label = new JLabel(name + ":");
        if (toolTip != null) {
            label.setToolTipText(toolTip);
        }
        textField = new JTextField(name);
        textField.setText(valuePref.getValue());
        textField.setColumns(40);
        // The listener is registered after setText, so loading the stored value neither writes it
        // back nor calls changed(). Every later insert, removal or attribute change does both.
        textField.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent e) {
                valuePref.set(textField.getText());
                changed();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                valuePref.set(textField.getText());
                changed();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                valuePref.set(textField.getText());
                changed();
            }
        });

        lockLabel = new JLabel() {

            @Override
            public void setEnabled(boolean b) {
                super.setEnabled(b);
                if (editablePref != null) {
                    setIcon(new HiDpiIcon(URLS.createURL("icon:t24/" + (b ? "lock.png" : "lock_open.png"))));
                }
            }
        };
        lockLabel.setToolTipText("If the setting is locked it cannot be overridden by the users.");
        if (editablePref != null) {
            lockLabel.setEnabled(!editablePref.getValue());
            lockLabel.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseReleased(MouseEvent e) {
                    // isEnabled and setCursor here refer to the enclosing row, not the label, so
                    // clicks toggle the lock only while the whole row is enabled. Example: with
                    // the flag true, a click sets it false and enables the label, which shows the
                    // closed lock.
                    if (isEnabled()) {
                        boolean editable = !editablePref.getValue();
                        editablePref.set(editable);
                        lockLabel.setEnabled(!editable);
                        changed();
                    }
                }

                @Override
                public void mouseEntered(MouseEvent e) {
                    if (isEnabled()) {
                        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    }
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    setCursor(Cursor.getDefaultCursor());
                }
            });
        } else {
            // With nothing to lock, a blank icon fills the lock position and the label takes no
            // clicks.
            lockLabel.setIcon(new HiDpiIcon(getClass().getResource("/icons/small/empty.png")));
        }
        add(lockLabel);
        add(label);
        add(textField);
        // A setting with no manual entry gives null, and the row then has no help label.
        ManualSection ms = ProfileResources.getHelpSection(setting);
        if (ms != null) {
            add(new JHelpLabel(ctx, ms));
        }
    }
}
