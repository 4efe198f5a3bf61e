/*
 * Checks that building AppData with a version string makes the local and roaming folder properties
 * absolute, versioned and present on disk, publishes a settings folder under the roaming one and
 * sets a repository folder property unless one is already set. Each test changes JVM-wide system
 * properties, so a copy taken beforehand is put back after each test.
 */
package se.pelrabex.mtadmin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class AppDataTest {

    /**
     * Cloned when JUnit creates the instance for a test, before the test body runs, so restore can
     * reinstate every property the test changed.
     */
    private final Properties saved = (Properties) System.getProperties().clone();

    @TempDir
    File base;

    @AfterEach
    public void restore() {
        System.setProperties(saved);
    }

    @Test
    public void versionedFoldersArePublishedAndAPresetRepositoryFolderWins() {
        System.setProperty(AppData.LOCAL_PROPERTY, new File(base, "local").getPath());
        System.setProperty(AppData.ROAMING_PROPERTY, new File(base, "roaming").getPath());
        System.clearProperty(AppData.REPOS_PROPERTY);
        AppData data = new AppData("1.2.3");
        assertTrue(data.getLocal().isDirectory() && data.getRoaming().isDirectory());
        // A local base of base/local comes back as base/local/1.2.3 in absolute form, while the
        // repository folder lands beside the versions under roaming, not inside 1.2.3.
        assertEquals(new File(base, "local/1.2.3").getAbsolutePath(), System.getProperty(AppData.LOCAL_PROPERTY));
        assertEquals(new File(base, "roaming/1.2.3/settings").getAbsolutePath(), System.getProperty(AppData.SETTINGS));
        assertEquals(new File(base, "roaming/repos").getAbsolutePath(), System.getProperty(AppData.REPOS_PROPERTY));

        // Both bases are set again because the first construction rewrote them to versioned paths,
        // so the second construction starts from the same folders.
        System.setProperty(AppData.LOCAL_PROPERTY, new File(base, "local").getPath());
        System.setProperty(AppData.ROAMING_PROPERTY, new File(base, "roaming").getPath());
        System.setProperty(AppData.REPOS_PROPERTY, "/elsewhere");
        new AppData("2.0");
        // A preset repository folder is kept, only made absolute.
        assertEquals(new File("/elsewhere").getAbsolutePath(), System.getProperty(AppData.REPOS_PROPERTY));
        assertEquals(new File(base, "roaming/2.0").getAbsolutePath(), System.getProperty(AppData.ROAMING_PROPERTY));
    }
}
