package se.pelrabex.mtadmin;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import se.pelrabex.extensions.auth.Server;
import se.pelrabex.mt.auth.MTAuth;
import se.pelrabex.mtadmin.osgi.OSGiFramework;
import se.pelrabex.mtadmin.ui.JAdminFrame;
import se.pelrabex.mtadmin.ui.tabs.TabView;

/**
 * Starts what App.run starts before its window, once per test JVM: data folders under the test
 * home, the sign-in stand-in with the given settings, and OSGi with its bundles.
 */
public class TestRuntime {

    /**
     * MTAuth's settings: user tester and one server marked admin with token t.
     */
    public static final String SIGN_IN = "user=tester\nservers=local\nserver.local.name=Test server\n"
            + "server.local.url=http://localhost:1/\nserver.local.admin=true\nserver.local.token=t\n";

    /**
     * Synchronized, and a no-op once OSGi is up, so any number of test classes in one JVM share a
     * single start.
     */
    public static synchronized void start() throws IOException {
        if (OSGiFramework.isStarted()) {
            return;
        }
        File home = new File(System.getProperty("user.home"));
        System.setProperty(AppData.LOCAL_PROPERTY, new File(home, "local").getPath());
        System.setProperty(AppData.ROAMING_PROPERTY, new File(home, "roaming").getPath());
        // Creates the versioned folders and publishes their paths as system properties, which
        // Props reads later.
        new AppData("5.5.11");
        File signIn = new File(home, "sign-in.properties");
        Files.writeString(signIn.toPath(), SIGN_IN);
        // Must be set before startProduct so the sign-in reads the file written above.
        System.setProperty(MTAuth.SETTINGS_PROPERTY, signIn.getPath());
        MTAuth.startProduct();
        OSGiFramework.start();
        // new URL throws MalformedURLException while the icon protocol has no handler. This polls
        // every 100 ms for up to 20 s after OSGi starts; on timeout it returns silently.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            try {
                new URL("icon:16/test.png");
                return;
            } catch (MalformedURLException ex) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex1) {
                    // An interrupt ends the wait early, unreported.
                    return;
                }
            }
        }
    }

    /**
     * The context App.run builds: the main window and AppContextImpl with the program's services.
     */
    public static AppContext newContext() throws IOException {
        start();
        // Loads from the settings folder AppData published in start.
        Props props = new Props();
        props.load();
        return new AppContextImpl(new JAdminFrame(), props, null);
    }

    /**
     * A server of the sign-in list, on this machine's port.
     */
    public static Server server(int port, String token, boolean admin) throws MalformedURLException {
        URL url = new URL("http://localhost:" + port + "/");
        return new Server() {
            @Override
            public String getName() {
                return "Stand-in";
            }

            @Override
            public URL getURL() {
                return url;
            }

            @Override
            public String getBearerToken() {
                return token;
            }

            @Override
            public boolean isAdmin() {
                return admin;
            }
        };
    }

    /**
     * The tabs open in the context's window.
     */
    public static List<TabView> views(AppContext ctx) {
        return ((JAdminFrame) ctx.getApplicationFrame()).getOpenViews();
    }
}
