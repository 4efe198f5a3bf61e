/*
 * Fills the JVM-wide proxy system properties from a Props source when proxy.enabled is on, leaving
 * any property that is already set untouched. run is the entry point and works step by step: host
 * and port first, then user and password, then the non-proxy host list. When no host results,
 * setSystemProxy asks the default ProxySelector and copies the host and port it reports. When both
 * a user and a password are known, a default Authenticator is installed. A summary with the
 * password masked is always logged, and the settings only reach code that reads these properties
 * or the default Authenticator afterwards.
 */
package se.pelrabex.mtadmin;

import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Proxy setup
 *
 * Responsibility is to setup proxy, if enabled. The following Java system
 * properties will be set, unless they are already set:
 *
 *  * http.proxyHost
 *  * http.proxyPort
 *  * http.proxyUser
 *  * http.proxyPassword
 *  * http.nonProxyHosts
 *  * https.nonProxyHosts
 *
 * If these values are set on the commandline they will be used as is. If
 * they're not set on the commandline, they will be looked up in the given
 * properties. If no proxy host is configured, the system proxy is used.
 *
 * The following keys are read from the properties:
 *
 *  * proxy.enabled - default value true
 *  * proxy.host
 *  * proxy.port
 *  * proxy.user
 *  * proxy.password
 *  * proxy.nonProxyHosts
 */
public class ProxySetup {

    /**
     * Source of the proxy.* keys, read only by run.
     */
    public final Props props;

    public ProxySetup(final Props props) {
        this.props = props;
    }

    // Applies the proxy configuration by modifying System properties directly
    public void run() {
        // A missing proxy.enabled key counts as true, so proxy lookup happens unless it is
        // switched off.
        if (props.getBoolean("proxy.enabled", true)) {
            Logger.getLogger(ProxySetup.class.getName()).log(Level.INFO, "Proxy is enabled.");
            String host = System.getProperty("http.proxyHost");
            // Only null counts as unset, so a value given on the command line wins, even an empty
            // one.
            if (null == host) {
                host = props.getString("proxy.host", null);
                // An empty host from props is not written but still triggers the system proxy
                // fallback below.
                if (!(null == host || host.isEmpty())) {
                    System.setProperty("http.proxyHost", host);
                    Logger.getLogger(ProxySetup.class.getName()).log(Level.INFO, String.format("Setting http.proxyHost=%s", host));
                }
            }
            String port = System.getProperty("http.proxyPort");
            if (null == port) {
                port = props.getString("proxy.port", null);
                if (!(null == port || port.isEmpty())) {
                    System.setProperty("http.proxyPort", port);
                    Logger.getLogger(ProxySetup.class.getName()).log(Level.INFO, String.format("Setting http.proxyPort=%s", port));
                }
            }
            // host holds either the existing property or the props value, so the fallback runs
            // when both are missing or empty; if a system proxy is found it also overwrites any
            // http.proxyPort set from props above.
            if (null == host || host.isEmpty()) {
                setSystemProxy();
            }
            String proxyUser = System.getProperty("http.proxyUser");
            if (null == proxyUser) {
                proxyUser = props.getString("proxy.user", null);
                // Unlike host and port, an empty user from props is still written, because only
                // null is checked.
                if (null != proxyUser) {
                    System.setProperty("http.proxyUser", proxyUser);
                    Logger.getLogger(ProxySetup.class.getName()).log(Level.INFO, String.format("Setting http.proxyUser=%s", proxyUser));
                }
            }
            String proxyPassword = System.getProperty("http.proxyPassword");
            if (null == proxyPassword) {
                proxyPassword = props.getString("proxy.password", null);
                if (null != proxyPassword) {
                    System.setProperty("http.proxyPassword", proxyPassword);
                    Logger.getLogger(ProxySetup.class.getName()).log(Level.INFO, "Setting http.proxyPassword=*****");
                }
            }
            // Both values may come from either source, for example a command-line user with a
            // password from props.
            if (null != proxyUser && null != proxyPassword) {
                Logger.getLogger(ProxySetup.class.getName()).log(Level.INFO, "Setting default authenticator for proxy authentication");
                // Final copies are needed for capture by the anonymous Authenticator below.
                final String user = proxyUser;
                final String password = proxyPassword;
                // Replaces any JVM-wide default authenticator; it answers proxy challenges only.
                Authenticator.setDefault(new Authenticator() {

                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        // Server authentication challenges get no credentials from this
                        // authenticator; only proxy challenges are answered.
                        if (getRequestorType() != RequestorType.PROXY) {
                            return null;
                        }
                        return new PasswordAuthentication(
                                user,
                                password.toCharArray());
                    }
                });
            }
            String nonProxyHosts = System.getProperty("http.nonProxyHosts", null);
            if (null == nonProxyHosts) {
                nonProxyHosts = props.getString("proxy.nonProxyHosts", null);
                if (null != nonProxyHosts && !nonProxyHosts.isEmpty()) {
                    System.setProperty("http.nonProxyHosts", nonProxyHosts);
                    Logger.getLogger(ProxySetup.class.getName()).log(Level.INFO, String.format("Setting http.nonProxyHosts=%s", nonProxyHosts));
                }
            }
            // Read back so that https.nonProxyHosts mirrors the http value, whether it came from
            // the command line or from props; an existing https.nonProxyHosts is replaced.
            nonProxyHosts = System.getProperty("http.nonProxyHosts", null);
            if (null != nonProxyHosts) {
                System.setProperty("https.nonProxyHosts", nonProxyHosts);
            }
        } else {
            Logger.getLogger(ProxySetup.class.getName()).log(Level.INFO, "Proxy is not enabled.");
        }

        // Built in both branches, so the effective state is logged even when the proxy is
        // disabled.
        final StringBuilder builder = new StringBuilder();
        builder.append("Proxy properties:\n");
        builder.append("\tjava.net.useSystemProxies=").append(System.getProperty("java.net.useSystemProxies", "[null]")).append("\n")
                .append("\thttp.proxyHost=").append(System.getProperty("http.proxyHost", "[null]")).append("\n")
                .append("\thttp.proxyPort=").append(System.getProperty("http.proxyPort", "[null]")).append("\n")
                .append("\thttp.proxyUser=").append(System.getProperty("http.proxyUser", "[null]")).append("\n")
                .append("\thttp.proxyPassword=").append(System.getProperty("http.proxyPassword", null) == null ? "[null]" : "*****").append("\n")
                .append("\thttp.nonProxyHosts=").append(System.getProperty("http.nonProxyHosts", "[null]")).append("\n")
                .append("\thttps.nonProxyHosts=").append(System.getProperty("https.nonProxyHosts", "[null]")).append("\n");
        Logger.getLogger(ProxySetup.class.getName()).log(Level.INFO, builder.toString());
    }

    /**
     * The default ProxySelector reports operating-system proxies only when
     * java.net.useSystemProxies is true; otherwise it usually answers DIRECT. The URI is a fixed,
     * valid sample, so the catch leaves proxies null only in theory.
     */
    private void setSystemProxy() {
        Logger.getLogger(ProxySetup.class.getName()).log(Level.INFO, "Using system proxy");
        List proxies = null;
        try {
            proxies = ProxySelector.getDefault().select(new URI("http://foo/bar"));
        } catch (URISyntaxException ex) {
        }
        if (null != proxies) {
            Iterator iter = proxies.iterator();
            // Each entry that has an address overwrites the properties, so with several proxies
            // the last one listed wins.
            while (iter.hasNext()) {
                Proxy proxy = (Proxy) iter.next();
                InetSocketAddress addr = (InetSocketAddress) proxy.address();
                // A DIRECT entry has no address, which is the usual answer when no system proxy
                // applies.
                if (null == addr) {
                    Logger.getLogger(ProxySetup.class.getName()).log(Level.INFO, "No system proxy found");
                } else {
                    System.setProperty("http.proxyHost", addr.getHostName());
                    // System properties hold strings, so a port such as 8080 is stored as "8080".
                    System.setProperty("http.proxyPort", Integer.toString(addr.getPort()));
                    Logger.getLogger(ProxySetup.class.getName()).log(Level.INFO, String.format("Setting http.proxyHost=%s", addr.getHostName()));
                    Logger.getLogger(ProxySetup.class.getName()).log(Level.INFO, String.format("Setting http.proxyPort=%d", addr.getPort()));
                }
            }
        }
    }
}
