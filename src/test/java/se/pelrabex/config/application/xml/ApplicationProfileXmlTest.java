/*
 * Checks that a profile written by ApplicationProfileWriter reads back the same through
 * ApplicationProfileParser. Values are set through set, the profile passes through a file in a
 * temporary directory, and describe turns both trees into text for comparison.
 */
package se.pelrabex.config.application.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static se.pelrabex.config.application.xml.ApplicationSetting.*;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import se.pelrabex.config.ComplexPreference;
import se.pelrabex.config.Preference;
import se.pelrabex.config.Setting;
import se.pelrabex.config.SimplePreference;
import se.pelrabex.config.application.ApplicationProfile;
import se.pelrabex.config.application.EditableComplexPreference;

public class ApplicationProfileXmlTest {

    /**
     * Walks from the root through each setting, treating every step as a complex preference, and
     * sets the leaf. A path that stops at a simple preference or ends at a complex one fails with
     * ClassCastException.
     */
    private static <T> void set(ApplicationProfile profile, T value, Setting... path) {
        Preference pref = profile;
        for (Setting setting : path) {
            pref = ((ComplexPreference<?>) pref).getSetting(setting);
        }
        ((SimplePreference<T>) pref).set(value);
    }

    /**
     * Each preference's kind, setting and value, and its children in order.
     */
    private static String describe(Preference pref) {
        if (pref instanceof SimplePreference) {
            SimplePreference<?> simple = (SimplePreference<?>) pref;
            // The value type is part of the text, so a value read back with another type would not
            // match even if it prints the same.
            return pref.getSetting() + "=" + simple.getValue() + ":" + simple.getPreferenceType().getSimpleName();
        }
        StringBuilder out = new StringBuilder(pref.getClass().getSimpleName() + " " + pref.getSetting() + " {");
        // Children are listed in iteration order, so the comparison also checks that order.
        for (Map.Entry<Setting, ? extends Preference> entry : ((ComplexPreference<?>) pref).entrySet()) {
            out.append(describe(entry.getValue())).append(", ");
        }
        return out.append('}').toString();
    }

    @Test
    public void everyPreferenceKindSurvivesWritingAndParsing(@TempDir File dir) throws Exception {
        // The home path below holds a backslash, angle brackets and an ampersand, characters XML
        // must escape.
        ApplicationProfile profile = new ApplicationProfile();
        set(profile, "C:\\Users\\<a & b>", USER_HOME);
        set(profile, false, GRID, DEFAULT);
        set(profile, false, GRID, EDITABLE);
        set(profile, "sv", LANGUAGE, DEFAULT);
        set(profile, true, PROXY, DEFAULT);
        set(profile, 3128, PROXY, PROXY_PORT, DEFAULT);
        set(profile, false, PLUGIN, EDITABLE);
        set(profile, false, OBJECT_INFO_PANEL, OBJECT_INFO_TITLE_TAB);
        set(profile, 12, OBJECT_INFO_PANEL_ORDER, OBJECT_INFO_TITLE_TAB);
        // A setting a new profile lacks is kept too.
        EditableComplexPreference connection = new EditableComplexPreference(CONNECTION);
        connection.add(new SimplePreference<>(USERNAME, String.class, "admin"));
        profile.add(connection);

        File file = new File(dir, "profile.mtp");
        new ApplicationProfileWriter(file).createOutput(profile);
        Preference parsed = new ApplicationProfileParser(new FileInputStream(file)).getRootPreference();
        assertEquals(describe(profile), describe(parsed));
    }
}
