/*
 * Assembles the profile editor for one ApplicationProfile by walking its top-level entries once.
 * Each entry is routed by its preference kind. A custom component or a leaf value goes into the
 * editor's general section, while an optional or editable complex preference becomes its own
 * side-bar section, with short text and icon from ProfileResources. The two object info entries
 * are held back and combined into a single Properties section added last, and three other settings
 * are left out of the editor. The enable and editable state is refreshed only after everything has
 * been added.
 */
package se.pelrabex.mtadmin.ui.profile;

import java.awt.Component;
import java.io.File;
import java.util.Map;

import javax.swing.Icon;

import se.pelrabex.config.ComplexPreference;
import se.pelrabex.config.Preference;
import se.pelrabex.config.Setting;
import se.pelrabex.config.SimplePreference;
import se.pelrabex.config.application.ApplicationProfile;
import se.pelrabex.config.application.BooleanEditablePreference;
import se.pelrabex.config.application.EditableComplexPreference;
import se.pelrabex.config.application.IntegerEditablePreference;
import se.pelrabex.config.application.OptionalComplexPreference;
import se.pelrabex.config.application.StringEditablePreference;
import se.pelrabex.config.application.xml.ApplicationSetting;
import se.pelrabex.mt.tools.URLS;
import se.pelrabex.mt.ui.laf.HiDpiIcon;
import se.pelrabex.mtadmin.AppContext;

/**
 * The UI builder for profiles producing the modeltool admin specific UI.
 */
public class ProfileUIBuilder {

    private AppContext ctx;

    public ProfileUIBuilder(AppContext ctx) {
        this.ctx = ctx;
    }

    /**
     * Returns the profile GUI constructed based on the application profile keys in the ApplicationSetting enum.
     *
     * @return the profile editor panel.
     */
    public JProfileEditor buildProfileUI(File fileToSaveTo, ApplicationProfile profile) {
        // fileToSaveTo and profile are handed to the editor itself; this builder only fills it
        // with sections.
        JProfileEditor mainPanel = new JProfileEditor(ctx, fileToSaveTo, profile);

        for (Map.Entry<Setting, Preference> entry : profile.entrySet()) {
            // All five lookups run for every entry, including those the filter below skips, so
            // every key must be an ApplicationSetting or the casts in ProfileResources throw.
            String name = ProfileResources.getName(entry.getKey());
            String toolTip = ProfileResources.getToolTip(entry.getKey());
            String shortText = ProfileResources.getButtonText(entry.getKey());
            Component comp = ProfileResources.getComponent(ctx, entry);
            // Where a custom component goes in the general section; -1 adds it at the end.
            int index = ProfileResources.getComponentIndex(ctx, entry);
            Icon icon = ProfileResources.getButtonIcon(ctx, entry.getKey());
            Preference pref = entry.getValue();
            // The first two checks test the entry key, and the last three test the preference's
            // own setting. The object info entries are built after the loop, while this builder
            // shows the other three nowhere.
            if (entry.getKey() != ApplicationSetting.OBJECT_INFO_PANEL
                    && entry.getKey() != ApplicationSetting.OBJECT_INFO_PANEL_ORDER
                    && pref.getSetting() != ApplicationSetting.OPEN_BROWSER_PUBLISH
                    && pref.getSetting() != ApplicationSetting.INCLUDE_CONF_APPLET
                    && pref.getSetting() != ApplicationSetting.SHORTCUT) {
                // A custom component takes priority over the type dispatch below, and an entry
                // that matches no branch gets no UI.
                if (comp != null) {
                    mainPanel.getGeneralSection().add(comp, index);
                } else if (pref instanceof SimplePreference) {
                    mainPanel.getGeneralSection().addPreference(name, toolTip, (SimplePreference) pref);
                } else if (pref instanceof BooleanEditablePreference) {
                    mainPanel.getGeneralSection().addPreference(name, toolTip, (BooleanEditablePreference) pref);
                } else if (pref instanceof StringEditablePreference) {
                    mainPanel.getGeneralSection().addPreference(name, toolTip, (StringEditablePreference) pref);
                } else if (pref instanceof IntegerEditablePreference) {
                    mainPanel.getGeneralSection().addPreference(name, toolTip, (IntegerEditablePreference) pref);
                } else if (pref instanceof OptionalComplexPreference) {
                    JOptionalPreference section = new JOptionalPreference(ctx, name, toolTip, (OptionalComplexPreference) pref);
                    mainPanel.addProfileSection(shortText, icon, section);
                } else if (pref instanceof EditableComplexPreference) {
                    JEditablePreference section = new JEditablePreference(ctx, name, toolTip, (EditableComplexPreference) pref);
                    mainPanel.addProfileSection(shortText, icon, section);
                }
            }
        }

        // Both object info preferences are read back from the profile by key. The visible-sections
        // entry must be an EditableComplexPreference and the order entry a ComplexPreference, or
        // these casts throw.
        EditableComplexPreference visiblePref = (EditableComplexPreference) profile.getSetting(ApplicationSetting.OBJECT_INFO_PANEL);
        ComplexPreference orderPref = (ComplexPreference) profile.getSetting(ApplicationSetting.OBJECT_INFO_PANEL_ORDER);
        JObjectInfoPreference section = new JObjectInfoPreference(ctx, visiblePref, orderPref);
        // Added after the loop, so Properties is always the last side-bar section.
        mainPanel.addProfileSection("Properties", new HiDpiIcon(URLS.createURL("icon:t32/book2.png")), section);
        // Shows each section's stored state: an optional section that is off starts disabled.
        mainPanel.updateEnabledAndEditableState();
        return mainPanel;
    }
}
