/*
 * Maps profile settings to what the editor shows for them: manual sections, side-bar labels and
 * icons, row names, tooltips and, for LANGUAGE, a custom component. Every lookup is a switch over
 * ApplicationSetting with a fallback for unlisted values, so a new enum value gets working
 * defaults without a change here. Apart from getHelpSection, each method casts its Setting to
 * ApplicationSetting without checking: other Setting types throw ClassCastException and null
 * throws NullPointerException. ProfileUIBuilder and JProfileSection call these while they build
 * rows and sections, and JStringPreference calls getHelpSection once per row.
 */
package se.pelrabex.mtadmin.ui.profile;

import java.awt.Component;
import java.util.Map;

import javax.swing.Icon;

import se.pelrabex.config.Preference;
import se.pelrabex.config.Setting;
import se.pelrabex.config.SimplePreference;
import se.pelrabex.config.application.StringEditablePreference;
import se.pelrabex.config.application.xml.ApplicationSetting;
import se.pelrabex.mt.tools.URLS;
import se.pelrabex.mt.ui.laf.HiDpiIcon;
import se.pelrabex.mtadmin.AppContext;
import se.pelrabex.mtadmin.ManualSection;

/**
 * Contains shared resources for the profile editor.
 */
public class ProfileResources {

    /**
     * Returns the manual section that a row's help label links to, or null when the setting has no
     * case here. Callers add a help label only for non-null results, so settings without a case,
     * such as the object info tabs, show no help.
     */
    public static ManualSection getHelpSection(Setting setting) {
        // Because of this instanceof test, this is the one lookup here that accepts any Setting
        // type, and null, without throwing; both give null.
        if (setting instanceof ApplicationSetting) {
            switch ((ApplicationSetting) setting) {
                case USER_HOME:
                    return ManualSection.USER_HOME;
                case GRID:
                    return ManualSection.USE_GRID;
                case REMEMBER_OPEN_MODELS:
                    return ManualSection.REMEMBER_OPENED_MODELS;
                case INTERNATIONAL_FONT:
                    return ManualSection.USE_INTERNATIONAL_FONT;
                case LANGUAGE:
                    return ManualSection.APPLICATION_LANGUAGE;
                case DRAW_SHADOWS:
                    return ManualSection.DRAW_SHADOWS;
                case DRAW_NONOWNED_SYMBOLS_TRANSPARENT:
                    return ManualSection.DRAW_NON_OWNED;
                case APP_UPDATE_SERVER:
                    return ManualSection.PROGRAM_UPDATE_SERVER;
                case LOCAL_REPOSITORY:
                    return ManualSection.USE_LOCAL_REPO;
                case DEFAULT_USER:
                    return ManualSection.DEFAULT_USER_IN_LOCAL;
                case PATH:
                    return ManualSection.PATH_TO_REPO;
                case BACKUP:
                    return ManualSection.BACKUP_REPO;
                case RESTORE:
                    return ManualSection.RESTORE_REPO;
                case RESTORE_DEMO:
                    return ManualSection.RESTORE_DEMO;
                case FOLDER_VIEW:
                    return ManualSection.USE_FOLDER_VIEW;
                case PLUGIN:
                    return ManualSection.PROFILE_EXTENSIONS;
                case UPDATE_SERVER:
                    return ManualSection.UPDATE_SERVER;
                case AUTO_CHECK_UPDATES:
                    return ManualSection.CHECK_FOR_EXTENSION_UPDATES;
                case AUTO_INSTALL_UPDATES:
                    return ManualSection.AUTOMATICALLY_INSTALL_UPDATES;
                case AUTO_INSTALL_EXTENSIONS:
                    return ManualSection.AUTOMATICALLY_INSTALL_ALL;
                case USE_MESSENGER:
                    return ManualSection.USE_MESSENGER;
                case PROXY:
                    return ManualSection.PROFILE_PROXY;
                case MODEL_IDENTITY:
                    return ManualSection.MODEL_IDENTITY;
                case OBJECT_IDENTITY:
                    return ManualSection.OBJECT_IDENTITY;
                case DOCUMENT_IDENTITY:
                    return ManualSection.DOCUMENT_IDENTITY;
            }
        }
        return null;
    }

    /**
     * Returns the text represents the setting in the "side bar".
     */
    public static String getButtonText(Setting setting) {
        // Only settings that become side-bar sections have short labels. Every other value falls
        // back to its code, shown as returned by getCode().
        switch ((ApplicationSetting) setting) {
            case LOCAL_REPOSITORY:
                return "Local";
            case PLUGIN:
                return "Extensions";
            case PROXY:
                return "Proxy";
            default:
                return setting.getCode();
        }
    }

    /**
     * Gets the icon for the specified setting in the "side bar" of the profile wizard. Return
     * null if no icon is used.
     */
    public static Icon getButtonIcon(AppContext ctx, Setting setting) {
        // Null tells the caller to show the side-bar entry without an icon. Each call builds a new
        // HiDpiIcon from an icon URL made by URLS.createURL.
        switch ((ApplicationSetting) setting) {
            case LOCAL_REPOSITORY:
                return new HiDpiIcon(URLS.createURL("icon:t32/laptop.png"));
            case PLUGIN:
                return new HiDpiIcon(URLS.createURL("icon:t32/pieces.png"));
            case PROXY:
                return new HiDpiIcon(URLS.createURL("icon:t32/server_network.png"));
            default:
                return null;
        }
    }

    /**
     * Returns the name of the setting.
     *
     * @param setting the setting whose name we should get.
     * @return the name of the setting.
     */
    public static String getName(Setting setting) {
        // Names serve both as row labels, to which JStringPreference appends a colon, and as
        // side-bar section titles. Some texts repeat, such as Update server for two settings and
        // Username for two others, so a name alone does not identify its setting. Unlisted values
        // fall back to getCode().
        switch ((ApplicationSetting) setting) {
            case USER_HOME:
                return "User home directory";
            case GRID:
                return "Use grid";
            case REMEMBER_OPEN_MODELS:
                return "Remember opened models";
            case INTERNATIONAL_FONT:
                return "Use international font";
            case LANGUAGE:
                return "Application language";
            case DRAW_SHADOWS:
                return "Draw shadows on symbols";
            case DRAW_NONOWNED_SYMBOLS_TRANSPARENT:
                return "Make \"borrowed\" objects transparent";
            case APP_UPDATE_SERVER:
                return "Update server";
            case LOCAL_REPOSITORY:
                return "Use local repositories";
            case DEFAULT_USER:
                return "Default user in local repositories";
            case PATH:
                return "Path to repositories";
            case BACKUP:
                return "Backup repositories";
            case RESTORE:
                return "Restore repositories";
            case RESTORE_DEMO:
                return "Restore demo repository";
            case FOLDER_VIEW:
                return "Enable folder view";
            case PLUGIN:
                return "Extension settings";
            case UPDATE_SERVER:
                return "Update server";
            case AUTO_CHECK_UPDATES:
                return "Check for updates";
            case AUTO_INSTALL_UPDATES:
                return "Automatically install updates";
            case AUTO_INSTALL_EXTENSIONS:
                return "Automatically install all extensions";
            case USE_MESSENGER:
                return "Use messenger";
            case PROXY:
                return "Use proxy";
            case MODEL_IDENTITY:
                return "Show model identity fields";
            case OBJECT_IDENTITY:
                return "Show object identity fields";
            case DOCUMENT_IDENTITY:
                return "Show document identity fields";
            case OPEN_BROWSER_PUBLISH:
                return "Open in web browser when publishing to HTML";
            case INCLUDE_CONF_APPLET:
                return "Include configuration in applets when publishing to HTML";
            case SHORTCUT:
                return "Allow user to edit shortcuts";
            case OBJECT_INFO_PANEL:
                return "Visible sections in the properties tab";
            case OBJECT_INFO_PANEL_ORDER:
                return "Order of sections in the properties tab";
            case OBJECT_INFO_CATEGORY_TAB:
                return "Category";
            case OBJECT_INFO_DESCRIPTIONS_TAB:
                return "Descriptions";
            case OBJECT_INFO_DOCUMENTS_TAB:
                return "Documents";
            case OBJECT_INFO_PARTICIPATES_IN_TAB:
                return "Participates in";
            case OBJECT_INFO_PERMISSIONS_TAB:
                return "Permissions";
            case OBJECT_INFO_PROPERTIES_TAB:
                return "Owner and group";
            case OBJECT_INFO_RELATIONS_TAB:
                return "Relations";
            case OBJECT_INFO_RESPONSIBLE_FOR_DOC_TAB:
                return "Responsible for documents";
            case OBJECT_INFO_REVISION_TAB:
                return "Version";
            case OBJECT_INFO_STATUS_TAB:
                return "Status";
            case OBJECT_INFO_TITLE_TAB:
                return "Title";
            case OBJECT_INFO_LISTS_TAB:
                return "Custom relations";
            case USERNAME:
                return "Username";
            case GROUP:
                return "Group";
            case CONNECTION:
                return "Connection settings";
            case SAVE_CREDENTIALS:
                return "Save username and password on local computer";
            case AUTOMATIC_LOGIN:
                return "Login automatically";
            case PROXY_HOST:
                return "Hostname";
            case PROXY_PORT:
                return "Port";
            case PROXY_USER:
                return "Username";
            case PROXY_PASSWORD:
                return "Password";
            case NON_PROXY_HOSTS:
                return "Non proxy hosts";
            default:
                return setting.getCode();
        }
    }

    /**
     * Returns the tool tip of the setting.
     */
    public static String getToolTip(Setting setting) {
        // Tooltips are wrapped in html tags so that Swing renders the br tag as a line break. Null
        // means no tooltip, and JStringPreference then leaves its label without one.
        switch ((ApplicationSetting) setting) {
            case GRID:
                return "<html>Use the grid to automatically align objects when modeling.</html>";
            case REMEMBER_OPEN_MODELS:
                return "<html>Remember which models are open when closing a repository<br>"
                        + "and open these models again the next time the repository is opened.</html>";
            case INCLUDE_CONF_APPLET:
                return "<html>This can sometimes be necessary to get past security settings in Internet Explorer.<br>"
                        + "Try enabling this if you don't get the tree view or search view to work in HTML.</html>";
            default:
                return null;
        }
    }

    /**
     * Returns the component representing the setting. This can return a component for a whole section, up to one single setting if required.
     */
    public static Component getComponent(AppContext ctx, Map.Entry<Setting, Preference> entry) {
        // Name and tooltip are looked up before the switch, so they are computed even when the
        // result is null.
        String name = getName(entry.getKey());
        String toolTip = getToolTip(entry.getKey());
        // Only LANGUAGE gets a custom editor. Every other setting returns null, which makes
        // ProfileUIBuilder build the default row for the preference's type.
        switch ((ApplicationSetting) entry.getKey()) {
            case LANGUAGE:
                // The LANGUAGE value must be a StringEditablePreference whose DEFAULT child holds
                // the String value and whose EDITABLE child holds the lock flag, the same layout
                // JStringPreference reads; any other layout fails these casts.
                SimplePreference<String> valuePref = (SimplePreference<String>) ((StringEditablePreference) entry.getValue()).getSetting(ApplicationSetting.DEFAULT);
                SimplePreference<Boolean> editablePref = (SimplePreference<Boolean>) ((StringEditablePreference) entry.getValue()).getSetting(ApplicationSetting.EDITABLE);
                return new JLanguagePreference(ctx, name, toolTip, valuePref, editablePref);
            default:
                return null;
        }
    }

    /**
     * Returns the index of the component representing the setting in the corresponding profile section. If -1 return the default index.
     */
    public static int getComponentIndex(AppContext ctx, Map.Entry<Setting, Preference> entry) {
        // Always -1, so every custom component from getComponent is appended at the end of the
        // general section.
        return -1;
    }
}
