/*
 * Exercises Props, which keeps its settings in the folder named by the 2c8.appdata.settings system
 * property. The tests cover typed values surviving store and load, importing an
 * actualValues.properties file and falling back to a repPath file for the repository folder. Each
 * test points that property at a fresh JUnit temporary folder, so the instances within one test
 * share files and separate tests do not.
 */
package se.pelrabex.mtadmin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class PropsTest {

    @TempDir
    File settings;

    private Props newProps() {
        // Set before each construction, so the two instances built in one test read and write the
        // same folder.
        System.setProperty("2c8.appdata.settings", settings.getPath());
        return new Props();
    }

    @Test
    public void actualValuesOverwriteProxyAndRepositoryPathButNotServerKeys() throws IOException {
        Props first = newProps();
        first.setString(Props.SERVER_ADDRESS, "mine");
        first.setString(Props.PROXY_HOST, "old-proxy");
        first.store();
        // Written after first.store, beside the stored settings: on load its proxy and repository
        // keys replace stored values, remoteServerName leaves the stored SERVER_ADDRESS alone, and
        // remoteServerPort fills SERVER_ORB_PORT.
        Files.writeString(new File(settings, "actualValues.properties").toPath(),
                "repositoriesPath=/repos\nproxy.host=new-proxy\nproxy.enabled=false\n"
                + "remoteServerName=theirs\nremoteServerPort=1050\n");

        Props props = newProps();
        props.load();
        assertEquals("/repos", props.getString(Props.LOCAL_REPOSITORIES_PATH, null));
        assertEquals("new-proxy", props.getString(Props.PROXY_HOST, null));
        assertFalse(props.getBoolean(Props.PROXY_ENABLED, true));
        assertEquals("mine", props.getString(Props.SERVER_ADDRESS, null));
        assertEquals("1050", props.getString(Props.SERVER_ORB_PORT, null));
    }

    @Test
    public void repositoryPathFallsBackToTheRepPathFile() throws IOException {
        Files.writeString(new File(settings, "repPath").toPath(), "/from/file\n");
        Props props = newProps();
        props.load();
        // Compared with the canonical path, so load must drop the trailing newline and normalize
        // the file's text rather than keep the raw line.
        assertEquals(new File("/from/file").getCanonicalPath(), props.getString(Props.LOCAL_REPOSITORIES_PATH, null));
    }

    @Test
    public void storedValuesLoadAgainAndNullRemovesAKey() {
        Props props = newProps();
        props.setInt("count", 7);
        props.setFile("dir", new File("/tmp/x"));
        props.setBoolean("flag", true);
        props.setString("gone", "soon");
        // Setting null after a value removes the key, so after reloading getString falls back to
        // its default.
        props.setString("gone", null);
        props.store();

        Props again = newProps();
        again.load();
        assertEquals(7, again.getInt("count", 0));
        assertEquals(new File("/tmp/x"), again.getFile("dir", null));
        assertEquals(true, again.getBoolean("flag", false));
        assertNull(again.getString("gone", null));
    }
}
