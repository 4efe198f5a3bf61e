/*
 * Shows the application language as a row of a lock label, a name label, a combo box of every
 * Language constant with a flag icon, and a help label for the language manual section. The
 * preference holds a language code string. init() turns that string into a Language with valueOf
 * to preselect the combo, and itemStateChanged turns the chosen Language back into a code with
 * getLangCode. Unlike the other rows, the value and lock preferences are passed in separately, and
 * a null editablePref leaves the row without a working lock. A parent pushes its enabled and
 * editable state in through updateEnabledAndEditableState.
 */
package se.pelrabex.mtadmin.ui.profile;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

import se.pelrabex.config.SimplePreference;
import se.pelrabex.config.application.xml.Language;
import se.pelrabex.mt.tools.URLS;
import se.pelrabex.mt.ui.laf.HiDpiIcon;
import se.pelrabex.mt.ui.renderers.UIListCellRenderer;
import se.pelrabex.mtadmin.AppContext;
import se.pelrabex.mtadmin.ManualSection;

public class JLanguagePreference extends JProfilePanel implements ItemListener {

    private AppContext ctx;
    private String name;
    private String toolTip;
    private SimplePreference<String> valuePref;
    private SimplePreference<Boolean> editablePref;
    private JLabel lockLabel;
    private JComboBox languagesCombo;
    /**
     * True while init() preselects the stored language, so the listener neither writes that value
     * back nor calls changed().
     */
    private boolean ignoreSelectChange;

    public JLanguagePreference(final AppContext ctx, final String name, final String toolTip,
        final SimplePreference<String> valuePref, final SimplePreference<Boolean> editablePref) {

        this.ctx = ctx;
        this.name = name;
        this.toolTip = toolTip;
        this.valuePref = valuePref;
        this.editablePref = editablePref;
        init();
    }

    /**
     * The lock flag can be cleared by a non-editable parent but never set again here; the selected
     * language is left as it is.
     */
    public void updateEnabledAndEditableState(final boolean parentEnabled, final boolean parentEditable) {

        languagesCombo.setEnabled(parentEnabled);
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

        this.languagesCombo = new JComboBox();
        // Offers every Language constant in declaration order.
        Language[] items = Language.values();

        languagesCombo.setModel(new DefaultComboBoxModel(items));
        // The listener is attached before the preselection, which is why ignoreSelectChange has to
        // guard it.
        languagesCombo.addItemListener(this);

        ignoreSelectChange = true;
        // The stored code must match a Language constant name exactly, or the enum's valueOf
        // throws IllegalArgumentException.
        languagesCombo.setSelectedItem(Language.valueOf(valuePref.getValue()));
        ignoreSelectChange = false;

        languagesCombo.setRenderer(new ApplicationLanguageRenderer());

        // Enabled means locked and shows lock.png, disabled shows lock_open.png, and without an
        // editable preference the icon is left alone.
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
                  // isEnabled() is the enclosing panel's, so clicks on the lock only count while
                  // the row is enabled.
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
                  	JLanguagePreference.this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                  }
                }

                @Override
                public void mouseExited(final MouseEvent e) {
                  JLanguagePreference.this.setCursor(Cursor.getDefaultCursor());
                }
            });
        } else {
            lockLabel.setIcon(new HiDpiIcon(getClass().getResource("/icons/small/empty.png")));
        }

        add(lockLabel);
        add(label);
        add(languagesCombo);
        // The help section is fixed here rather than looked up from a Setting.
        add(new JHelpLabel(ctx, ManualSection.APPLICATION_LANGUAGE));
    }

    @Override
    public void itemStateChanged(final ItemEvent e) {

        // A selection change fires DESELECTED for the old item and SELECTED for the new one, and
        // only SELECTED is handled, so each change writes once; for example, picking sv stores
        // whatever sv's getLangCode returns.
        if (e.getStateChange() == ItemEvent.SELECTED && !ignoreSelectChange) {

            valuePref.set(((Language) e.getItem()).getLangCode());
            changed();
        }
    }
    
    /**
     * Adds a flag to each language cell: en gets the British flag, sv gets the Swedish flag, and
     * any other value gets no icon because icon stays null.
     */
    private class ApplicationLanguageRenderer extends UIListCellRenderer {

        @Override
        public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected,
                                                      final boolean cellHasFocus) {

            JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            Icon icon = null;
            switch ((Language) value) {
                case en:
                    icon = new HiDpiIcon(URLS.createURL("icon:16/flag_great_britain.png"));
                    break;
                case sv:
                    icon = new HiDpiIcon(URLS.createURL("icon:16/flag_sweden.png"));
            }
            label.setIcon(icon);

            return label;
        }
    }
}
