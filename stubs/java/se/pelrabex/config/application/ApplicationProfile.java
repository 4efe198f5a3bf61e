/*
 * Replacement of the outside profile library, which can't be had here: an application profile.
 * A new profile holds the default value of every setting, each as the kind of preference the
 * profile editor expects.
 */
package se.pelrabex.config.application;

import static se.pelrabex.config.application.xml.ApplicationSetting.*;

import java.util.EnumSet;

import se.pelrabex.config.ComplexPreference;
import se.pelrabex.config.Preference;
import se.pelrabex.config.Setting;
import se.pelrabex.config.SimplePreference;
import se.pelrabex.config.application.xml.ApplicationSetting;
import se.pelrabex.config.application.xml.Language;

public class ApplicationProfile extends ComplexPreference<Preference> {

    public ApplicationProfile() {
        super(null);
        add(simple(USER_HOME, ""));
        add(editable(new BooleanEditablePreference(GRID), true));
        add(editable(new BooleanEditablePreference(REMEMBER_OPEN_MODELS), true));
        add(editable(new BooleanEditablePreference(INTERNATIONAL_FONT), false));
        add(editable(new StringEditablePreference(LANGUAGE), Language.en.getLangCode()));
        add(editable(new BooleanEditablePreference(DRAW_SHADOWS), true));
        add(editable(new BooleanEditablePreference(DRAW_NONOWNED_SYMBOLS_TRANSPARENT), false));
        add(editable(new StringEditablePreference(APP_UPDATE_SERVER), ""));
        add(editable(new BooleanEditablePreference(USE_MESSENGER), true));
        add(editable(new BooleanEditablePreference(MODEL_IDENTITY), false));
        add(editable(new BooleanEditablePreference(OBJECT_IDENTITY), false));
        add(editable(new BooleanEditablePreference(DOCUMENT_IDENTITY), false));
        add(editable(new OptionalComplexPreference(LOCAL_REPOSITORY), true,
                editable(new StringEditablePreference(DEFAULT_USER), ""),
                editable(new StringEditablePreference(PATH), ""),
                editable(new BooleanEditablePreference(BACKUP), true),
                editable(new BooleanEditablePreference(RESTORE), true),
                editable(new BooleanEditablePreference(RESTORE_DEMO), true),
                editable(new BooleanEditablePreference(FOLDER_VIEW), false)));
        add(editable(new EditableComplexPreference(PLUGIN), null,
                editable(new StringEditablePreference(UPDATE_SERVER), ""),
                editable(new BooleanEditablePreference(AUTO_CHECK_UPDATES), true),
                editable(new BooleanEditablePreference(AUTO_INSTALL_UPDATES), false),
                editable(new BooleanEditablePreference(AUTO_INSTALL_EXTENSIONS), false)));
        add(editable(new OptionalComplexPreference(PROXY), false,
                editable(new StringEditablePreference(PROXY_HOST), ""),
                editable(new IntegerEditablePreference(PROXY_PORT), 8080),
                editable(new StringEditablePreference(PROXY_USER), ""),
                editable(new StringEditablePreference(PROXY_PASSWORD), ""),
                editable(new StringEditablePreference(NON_PROXY_HOSTS), "")));
        add(editable(new BooleanEditablePreference(OPEN_BROWSER_PUBLISH), true));
        add(editable(new BooleanEditablePreference(INCLUDE_CONF_APPLET), false));
        add(editable(new BooleanEditablePreference(SHORTCUT), true));
        // Every properties tab is visible, in the order of the enum.
        EditableComplexPreference visible = editable(new EditableComplexPreference(OBJECT_INFO_PANEL), null);
        ComplexPreference<Preference> order = new ComplexPreference<>(OBJECT_INFO_PANEL_ORDER);
        int index = 1;
        for (ApplicationSetting tab : EnumSet.range(OBJECT_INFO_TITLE_TAB, OBJECT_INFO_LISTS_TAB)) {
            visible.add(simple(tab, true));
            order.add(simple(tab, index++));
        }
        add(visible);
        add(order);
    }

    private static <T> SimplePreference<T> simple(Setting setting, T value) {
        return new SimplePreference<>(setting, (Class<T>) value.getClass(), value);
    }

    /**
     * Gives the preference its DEFAULT value (none when null), an EDITABLE flag that is set, and
     * the children.
     */
    private static <P extends ComplexPreference<Preference>> P editable(P pref, Object value, Preference... children) {
        if (value != null) {
            pref.add(simple(DEFAULT, value));
        }
        pref.add(simple(EDITABLE, true));
        for (Preference child : children) {
            pref.add(child);
        }
        return pref;
    }
}
