/*
 * Stand-in for the sign-in library, which can't be had here. It shows no dialog and signs in to
 * nothing: the user id and the server list come from a settings file (see the README), and the
 * product ticket authorizes no plugin. Only a test's own call to authorizePlugin adds one.
 */
package se.pelrabex.mt.auth;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import se.pelrabex.extensions.auth.AuthService;
import se.pelrabex.extensions.auth.ProductTicket;
import se.pelrabex.extensions.auth.Server;
import se.pelrabex.extensions.auth.UserIdentity;

public class MTAuth {

    /** The system property that names the settings file; by default sign-in.properties in the working directory. */
    public static final String SETTINGS_PROPERTY = "mtauth.settings";

    private static AuthService authService;
    private static UserIdentity userIdentity;
    private static Ticket productTicket;

    private MTAuth() {
    }

    /**
     * Reads the settings: "user" gives the user id, "servers" a comma-separated list of ids, and
     * for each id "server.ID.name", "server.ID.url", "server.ID.admin" and "server.ID.token".
     * A missing file gives the user "admin" and no servers.
     */
    public static synchronized void startProduct() {
        Properties settings = new Properties();
        File file = new File(System.getProperty(SETTINGS_PROPERTY, "sign-in.properties"));
        if (file.isFile()) {
            try (Reader reader = new FileReader(file)) {
                settings.load(reader);
            } catch (IOException ex) {
                Logger.getLogger(MTAuth.class.getName()).log(Level.WARNING, "Could not read " + file, ex);
            }
        }
        String userId = settings.getProperty("user", "admin");
        userIdentity = () -> userId;
        authService = new AuthService() {
        };
        List<Server> servers = new ArrayList<>();
        for (String id : settings.getProperty("servers", "").split(",")) {
            if (!id.isBlank()) {
                try {
                    servers.add(new SettingsServer(settings, "server." + id.trim() + "."));
                } catch (MalformedURLException ex) {
                    Logger.getLogger(MTAuth.class.getName()).log(Level.WARNING, "Skipping server " + id, ex);
                }
            }
        }
        productTicket = new Ticket(servers);
    }

    public static AuthService getAuthService() {
        return authService;
    }

    public static UserIdentity getUserIdentity() {
        return userIdentity;
    }

    public static ProductTicket getProductTicket() {
        return productTicket;
    }

    /**
     * For tests only: makes the ticket authorize the plugin.
     */
    public static void authorizePlugin(String pluginId) {
        productTicket.plugins.add(pluginId);
    }

    private static class Ticket implements ProductTicket {

        private final List<Server> servers;
        private final Set<String> plugins = new HashSet<>();

        Ticket(List<Server> servers) {
            this.servers = servers;
        }

        @Override
        public List<Server> getServers() {
            return servers;
        }

        @Override
        public Collection<String> getAuthorizedPlugins() {
            return plugins;
        }
    }

    private static class SettingsServer implements Server {

        private final String name;
        private final URL url;
        private final boolean admin;
        private final String token;

        SettingsServer(Properties settings, String prefix) throws MalformedURLException {
            url = new URL(settings.getProperty(prefix + "url"));
            name = settings.getProperty(prefix + "name", url.toString());
            admin = Boolean.parseBoolean(settings.getProperty(prefix + "admin"));
            token = settings.getProperty(prefix + "token");
        }

        @Override
        public String getName() {
            return name;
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
    }
}
