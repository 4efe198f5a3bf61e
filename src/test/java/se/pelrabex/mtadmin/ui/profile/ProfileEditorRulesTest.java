/*
 * Checks the editor's rules through the values it writes, not through what it shows. Each test
 * starts from a new profile holding the defaults and an editor built over it, clicks the editor
 * through ProfileEditorDriver, and reads settings back with value. The tests cover how a section's
 * lock and its children's locks follow each other, how an optional section's check box switches
 * its fields on and off, and how moving a properties tab renumbers the tab order.
 */
package se.pelrabex.mtadmin.ui.profile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static se.pelrabex.config.application.xml.ApplicationSetting.*;
import static se.pelrabex.mtadmin.ui.profile.ProfileEditorDriver.*;


import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import se.pelrabex.config.ComplexPreference;
import se.pelrabex.config.Preference;
import se.pelrabex.config.Setting;
import se.pelrabex.config.SimplePreference;
import se.pelrabex.config.application.ApplicationProfile;
import se.pelrabex.mtadmin.TestRuntime;

/**
 * The rules the profile editor's sections rest on, checked in the profile they write to.
 */
public class ProfileEditorRulesTest {

    /**
     * JUnit makes a new instance for each test, so every test starts from the stub profile's
     * default values.
     */
    private final ApplicationProfile profile = new ApplicationProfile();
    private JProfileEditor editor;

    @BeforeEach
    public void build() throws Exception {
        editor = new ProfileUIBuilder(TestRuntime.newContext()).buildProfileUI(null, profile);
    }

    /**
     * Walks the path from the profile root, taking one child per setting, and returns the value at
     * the end. For example, (PLUGIN, AUTO_INSTALL_UPDATES, EDITABLE) reads that option's lock
     * flag. The last step must reach a simple preference.
     */
    private Object value(Setting... path) {
        Preference pref = profile;
        for (Setting setting : path) {
            pref = ((ComplexPreference<?>) pref).getSetting(setting);
        }
        return ((SimplePreference<?>) pref).getValue();
    }

    @Test
    public void sectionLockFollowsItsChildrenAndLockingItLocksThem() {
        section(editor, "Extensions");
        clickLock(row(editor, "Extension settings"));
        for (Setting child : new Setting[] { UPDATE_SERVER, AUTO_CHECK_UPDATES, AUTO_INSTALL_UPDATES, AUTO_INSTALL_EXTENSIONS }) {
            // The setting's code names the child that failed.
            assertEquals(false, value(PLUGIN, child, EDITABLE), child.getCode());
        }
        // Unlocking one child unlocks the section; locking it again locks the section.
        clickLock(row(editor, "Check for updates"));
        assertEquals(true, value(PLUGIN, EDITABLE));
        // Only the unlocked child changes; its siblings stay locked.
        assertEquals(false, value(PLUGIN, AUTO_INSTALL_UPDATES, EDITABLE));
        clickLock(row(editor, "Check for updates"));
        assertEquals(false, value(PLUGIN, EDITABLE));
        // Unlocking the section leaves its children locked.
        clickLock(row(editor, "Extension settings"));
        assertEquals(true, value(PLUGIN, EDITABLE));
        assertEquals(false, value(PLUGIN, AUTO_CHECK_UPDATES, EDITABLE));
    }

    @Test
    public void optionalHeaderEnablesItsSubSection() {
        section(editor, "Proxy");
        JTextField host = find(row(editor, "Hostname:"), JTextField.class, f -> true);
        assertFalse(host.isEnabled());
        toggle(editor, "Use proxy");
        // Proxy is off in the default profile, and the check box writes to the section's own
        // default.
        assertEquals(true, value(PROXY, DEFAULT));
        assertTrue(host.isEnabled());

        // Turning a section off also clears its check boxes.
        section(editor, "Local");
        toggle(editor, "Use local repositories");
        assertFalse(find(row(editor, "Backup repositories"), JCheckBox.class, b -> true).isEnabled());
        // Local repositories start on with backup on; turning the section off also writes false to
        // backup.
        assertEquals(false, value(LOCAL_REPOSITORY, BACKUP, DEFAULT));
    }

    @Test
    public void tabOrderIsWrittenAsRowIndexPlusOne() {
        section(editor, "Properties");
        JTable table = find(editor, JTable.class, t -> true);
        // Row index 2 is the third tab.
        table.setRowSelectionInterval(2, 2);
        find(find(editor, JToolBar.class, t -> true), JButton.class, b -> true).doClick();
        // After the click, Status sits at row index 1 and is stored as 2. Every tab is stored as
        // its row index plus one.
        assertEquals("Status", table.getValueAt(1, 1));
        assertEquals(1, value(OBJECT_INFO_PANEL_ORDER, OBJECT_INFO_TITLE_TAB));
        assertEquals(2, value(OBJECT_INFO_PANEL_ORDER, OBJECT_INFO_STATUS_TAB));
        assertEquals(3, value(OBJECT_INFO_PANEL_ORDER, OBJECT_INFO_CATEGORY_TAB));
        assertEquals(4, value(OBJECT_INFO_PANEL_ORDER, OBJECT_INFO_DESCRIPTIONS_TAB));
    }
}
