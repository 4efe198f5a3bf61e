/*
 * Checks that ProxySetup.run copies proxy settings from Props into the JVM's http and https proxy
 * system properties and keeps any value already set, as one given on the command line would be. It
 * sets nothing when the proxy is disabled and installs a default Authenticator only when both a
 * user and a password are known. System properties and the default Authenticator are JVM-wide, so
 * they are cleared after each test.
 */
package se.pelrabex.mtadmin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.net.Authenticator;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ProxySetupTest {

    /**
     * Cleared after each test so a value one run sets is not taken as a command-line value by the
     * next.
     */
    private static final String[] KEYS = { "http.proxyHost", "http.proxyPort", "http.proxyUser",
        "http.proxyPassword", "http.nonProxyHosts", "https.nonProxyHosts" };

    @TempDir
    File settings;

    @AfterEach
    public void clear() {
        for (String key : KEYS) {
            System.clearProperty(key);
        }
        Authenticator.setDefault(null);
    }

    private Props props(String... keysAndValues) {
        System.setProperty("2c8.appdata.settings", settings.getPath());
        Props props = new Props();
        // Arguments come as key, value pairs; an odd count would throw on the missing last value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            props.setString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return props;
    }

    @Test
    public void settingsBecomeSystemPropertiesAndCommandLineValuesWin() {
        // Preset the way a command-line value would be; the stored port 3128 must not replace it,
        // while the host and the https non-proxy list still come from Props.
        System.setProperty("http.proxyPort", "9999");
        new ProxySetup(props(Props.PROXY_HOST, "proxy.local", Props.PROXY_PORT, "3128",
                Props.NON_PROXY_HOSTS, "localhost")).run();
        assertEquals("proxy.local", System.getProperty("http.proxyHost"));
        assertEquals("9999", System.getProperty("http.proxyPort"));
        assertEquals("localhost", System.getProperty("https.nonProxyHosts"));
        assertNull(Authenticator.getDefault());
    }

    @Test
    public void authenticatorNeedsBothUserAndPassword() {
        new ProxySetup(props(Props.PROXY_HOST, "p", Props.PROXY_USER, "u")).run();
        assertNull(Authenticator.getDefault());
        // The password can come from the system property while the user comes from Props; the
        // Authenticator then answers proxy requests for the configured host p and returns null for
        // a server request.
        System.setProperty("http.proxyPassword", "secret");
        new ProxySetup(props(Props.PROXY_HOST, "p", Props.PROXY_USER, "u")).run();
        assertNotNull(Authenticator.getDefault());
        assertEquals("u", Authenticator.requestPasswordAuthentication("p", null, 80, "http", "proxy", "basic",
                null, Authenticator.RequestorType.PROXY).getUserName());
        assertNull(Authenticator.requestPasswordAuthentication("web.local", null, 80, "http", "site", "basic",
                null, Authenticator.RequestorType.SERVER));
    }

    @Test
    public void disabledProxySetsNothing() {
        new ProxySetup(props(Props.PROXY_ENABLED, "false", Props.PROXY_HOST, "p")).run();
        assertNull(System.getProperty("http.proxyHost"));
    }
}
