/*
 * Resolves the local and roaming base directories, taking each from its system property if set or
 * else from a platform search. It creates a subdirectory per version under both, then writes the
 * absolute paths back into system properties for other code, such as the log setup in App. The
 * instance is meant to be built once. A second construction would read the already-versioned
 * LOCAL_PROPERTY and ROAMING_PROPERTY as bases and nest the version again, for example
 * ".../5.5.11/5.5.11".
 */
package se.pelrabex.mtadmin;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AppData {

    public static final String LOCAL_PROPERTY = "2c8.appdata.local";
    public static final String ROAMING_PROPERTY = "2c8.appdata.roaming";
    public static final String SETTINGS = "2c8.appdata.settings";
    public static final String REPOS_PROPERTY = "2c8.appdata.repos";
    private final String userHome = System.getProperty("user.home");
    private final File currentRoaming;
    private final File currentLocal;

    public AppData(String version) {
        File localBase;
        // An explicit property overrides the platform search.
        if (System.getProperty(LOCAL_PROPERTY, null) != null) {
            localBase = new File(System.getProperty(LOCAL_PROPERTY));
        } else {
            localBase = findLocalBase();
        }
        localBase.mkdirs();
        File roamingBase;
        if (System.getProperty(ROAMING_PROPERTY, null) != null) {
            roamingBase = new File(System.getProperty(ROAMING_PROPERTY));
        } else {
            roamingBase = findRoamingBase();
        }
        roamingBase.mkdirs();
        // For example, roaming base "~/.2conciliate/roaming" and version "5.5.11" give
        // "~/.2conciliate/roaming/5.5.11".
        currentRoaming = new File(roamingBase, version);
        currentLocal = new File(localBase, version);
        if (!currentRoaming.exists()) {
            currentRoaming.mkdirs();
        }
        if (!currentLocal.exists()) {
            currentLocal.mkdirs();
        }
        File defaultRepos;
        if (System.getProperty(REPOS_PROPERTY, null) == null) {
            // By default the repos folder sits under the roaming base, not the versioned folder,
            // so every version shares it.
            defaultRepos = new File(roamingBase, "repos");
        } else {
            defaultRepos = new File(System.getProperty(REPOS_PROPERTY));
        }

        // These properties are overwritten with the versioned paths, so later readers see the
        // versioned directories rather than the bases.
        System.setProperty(LOCAL_PROPERTY, currentLocal.getAbsolutePath());
        System.setProperty(ROAMING_PROPERTY, currentRoaming.getAbsolutePath());
        // Only the settings path is published; the folder itself is not created here.
        System.setProperty(SETTINGS, new File(currentRoaming, "settings").getAbsolutePath());
        System.setProperty(REPOS_PROPERTY, defaultRepos.getAbsolutePath());

        Logger.getLogger(AppData.class.getName()).log(Level.INFO, "AppData:\n\t" + LOCAL_PROPERTY + "={0}\n\t" + ROAMING_PROPERTY + "={1}",
                new Object[]{System.getProperty(LOCAL_PROPERTY), System.getProperty(ROAMING_PROPERTY)});
    }

    public File getRoaming() {
        return currentRoaming;
    }

    public File getLocal() {
        return currentLocal;
    }

    private File findLocalBase() {
        // On Windows, it checks LOCALAPPDATA, then user.home/AppData/Local, then
        // C:/Users/<user.name>/AppData/Local, then the two older "Application Data" locations. The
        // first parent that exists gets "2conciliate" appended. Otherwise, and on every other OS,
        // it falls back to ".2conciliate/local" in the home folder.
        if (App.WINDOWS) {
            String path = System.getenv("LOCALAPPDATA");
            if (path != null) {
                File appData = new File(path);
                if (appData.exists()) {
                    return new File(appData, "2conciliate");
                }
            }
            File appData = new File(userHome, "AppData/Local");
            if (appData.exists()) {
                return new File(appData, "2conciliate");
            }
            path = "C:/Users/%s/AppData/Local";
            appData = new File(String.format(path, System.getProperty("user.name")));
            if (appData.exists()) {
                return new File(appData, "2conciliate");
            }
            appData = new File(userHome, "Application Data");
            if (appData.exists()) {
                return new File(appData, "2conciliate");
            }
            path = "C:/Documents and settings/%s/Application Data";
            appData = new File(String.format(path, System.getProperty("user.name")));
            if (appData.exists()) {
                return new File(appData, "2conciliate");
            }
        }
        return new File(userHome, ".2conciliate/local");
    }

    private File findRoamingBase() {
        // Same search as for the local base, but only over the three Roaming candidates, with no
        // "Application Data" fallback.
        if (App.WINDOWS) {
            String path = System.getenv("APPDATA");
            if (path != null) {
                File appData = new File(path);
                if (appData.exists()) {
                    return new File(appData, "2conciliate");
                }
            }
            File appData = new File(userHome, "AppData/Roaming");
            if (appData.exists()) {
                return new File(appData, "2conciliate");
            }
            path = "C:/Users/%s/AppData/Roaming";
            appData = new File(String.format(path, System.getProperty("user.name")));
            if (appData.exists()) {
                return new File(appData, "2conciliate");
            }
        }
        return new File(userHome, ".2conciliate/roaming");
    }
}
