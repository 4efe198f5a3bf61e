package se.pelrabex.mtadmin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import se.pelrabex.extensions.auth.Server;
import se.pelrabex.extensions.auth.UserIdentity;
import se.pelrabex.mt.server.RepositoryService;
import se.pelrabex.mt.server.ServiceConnectException;
import se.pelrabex.mt.server.StoreService;
import se.pelrabex.mt.server.ValueMap;
import se.pelrabex.mtadmin.storage.MTAdminStorage;
import stubs.server.ServerStandIn;

/**
 * Logs in to the server stand-in through ServerConnection and uses MTAdminStorage's services as
 * RemoteConfigServiceImpl does.
 */
public class ServerConnectionTest {

    private static final String SEED = "users=admin,maker,viewer,gone\n"
            + "user.admin.token=a\nuser.admin.admin=true\n"
            + "user.maker.token=m\nuser.maker.privileges=0x03\n"
            + "user.viewer.token=v\nuser.viewer.privileges=0x02\n"
            + "user.gone.token=g\nuser.gone.disabled=true\n"
            + "repositories=1,2\nrepository.1.name=Processes\nrepository.1.snapshots=3\n"
            + "repository.1.snapshot.1.configuration=old\n"
            + "repository.1.snapshot.2.active=true\nrepository.1.snapshot.2.locked=true\n"
            + "repository.1.snapshot.2.configuration=locked\n"
            + "repository.1.snapshot.3.active=true\nrepository.1.snapshot.3.configuration=current\n"
            + "repository.2.name=IT\nlite=9\nrepository.9.name=Lite\n";

    private static HttpServer standIn;
    private static RepositoryService repositories;
    private static StoreService store;

    @BeforeAll
    public static void start() throws Exception {
        standIn = start(SEED);
        ServerConnection connection = connection(standIn, "admin", "a", true);
        connection.login();
        MTAdminStorage storage = new MTAdminStorage(connection);
        repositories = storage.getRepositoryService();
        store = storage.getStoreService();
    }

    @AfterAll
    public static void stop() {
        standIn.stop(0);
    }

    private static HttpServer start(String seed) throws IOException {
        Properties properties = new Properties();
        properties.load(new StringReader(seed));
        return ServerStandIn.start(properties, 0);
    }

    private static ServerConnection connection(HttpServer http, String userId, String token, boolean admin)
            throws IOException {
        return connection(http.getAddress().getPort(), userId, token, admin);
    }

    private static ServerConnection connection(int port, String userId, String token, boolean admin)
            throws IOException {
        URL url = new URL("http://localhost:" + port + "/");
        UserIdentity user = () -> userId;
        AppContext ctx = (AppContext) Proxy.newProxyInstance(AppContext.class.getClassLoader(),
                new Class<?>[] { AppContext.class }, (proxy, method, args) -> user);
        return new ServerConnection(ctx, new Server() {
            @Override
            public String getName() {
                return "test";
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
        });
    }

    private static ValueMap find(List<ValueMap> list, long id) {
        return list.stream().filter(vm -> vm.getLong("id") == id).findAny().orElse(null);
    }

    @Test
    public void loginAcceptsAdminsAndRepositoryCreatorsAndLogoffEndsIt() throws Exception {
        ServerConnection admin = connection(standIn, "admin", "a", true);
        admin.login();
        assertTrue(admin.isLoggedOn());
        admin.logoff();
        assertFalse(admin.isLoggedOn());
        ServerConnection maker = connection(standIn, "maker", "m", false);
        maker.login();
        assertTrue(maker.isLoggedOn());
    }

    @Test
    public void loginFailures() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertThrows(IOException.class, () -> connection(closedPort, "admin", "a", true).login());

        HttpServer old = start("version=4.0.0\nusers=admin\nuser.admin.token=a\n");
        try {
            VersionException ex = assertThrows(VersionException.class,
                    () -> connection(old, "admin", "a", true).login());
            assertEquals("4.0.0", ex.getServerVersion().toString());
        } finally {
            old.stop(0);
        }
        assertThrows(DisabledUserException.class, () -> connection(standIn, "gone", "g", true).login());
        assertThrows(NotAdminException.class, () -> connection(standIn, "viewer", "v", false).login());
        ServiceConnectException ex = assertThrows(ServiceConnectException.class,
                () -> connection(standIn, "admin", "wrong", true).login());
        assertEquals("Unauthorized", ex.getMessage());
    }

    @Test
    public void templatesAreCreatedUpdatedListedAndRemoved() {
        long id = repositories.createConfigurationTemplate("uuid-1", "First", "<a/>");
        repositories.saveConfigurationTemplate(id, "Renamed", "<b/>");
        ValueMap template = find(repositories.getConfigurationTemplates(), id);
        assertEquals("uuid-1", template.getString("uuid"));
        assertEquals("Renamed", template.getString("name"));
        assertEquals("<b/>", template.getString("configuration"));
        assertTrue(repositories.removeConfigurationTemplate(id));
        assertFalse(repositories.removeConfigurationTemplate(id));
        assertNull(find(repositories.getConfigurationTemplates(), id));
    }

    @Test
    public void configurationIsSavedToTheActiveUnlockedSnapshot() {
        repositories.saveConfiguration(1, "<saved/>");
        List<String> configurations = repositories.getSnapshotsInRepository(1).stream()
                .map(s -> s.getString("configuration")).collect(Collectors.toList());
        assertEquals(List.of("old", "locked", "<saved/>"), configurations);
        repositories.saveConfiguration(1, null);
        assertNull(repositories.getSnapshotsInRepository(1).get(2).getString("configuration"));
        // What the server throws reaches the caller.
        assertThrows(IllegalStateException.class, () -> repositories.saveConfiguration(2, "<x/>"));
    }

    @Test
    public void colourProfilesKeepTheirNameAndOneDefault() {
        long a = repositories.createColorScheme("A", "data a", true);
        long b = repositories.createColorScheme("B", "data b", true);
        assertFalse(find(repositories.getColorSchemeHeaders(), a).getBoolean("defaultColorScheme"));
        repositories.saveColorSchemeData(a, "A2", "data a2", false);
        repositories.saveDefaultColorScheme(a, true);
        List<ValueMap> headers = repositories.getColorSchemeHeaders();
        assertEquals("A2", find(headers, a).getString("name"));
        assertTrue(find(headers, a).getBoolean("defaultColorScheme"));
        assertFalse(find(headers, b).getBoolean("defaultColorScheme"));
        repositories.removeColorScheme(b);
        assertNull(find(repositories.getColorSchemeHeaders(), b));
    }

    @Test
    public void publishTemplatesAreListedByTypeWithOneDefaultEach() {
        long web = store.createPublishTemplate("Web", "web", new byte[] { 1 }, true);
        long web2 = store.createPublishTemplate("Web 2", "web", new byte[] { 2 }, false);
        long print = store.createPublishTemplate("Print", "pdf", new byte[] { 3 }, true);
        store.saveDefaultPublishTemplate(web2, true);
        List<ValueMap> headers = store.getPublishTemplatesHeader("web");
        assertEquals(2, headers.size());
        assertEquals("web", find(headers, web2).getString("type"));
        assertEquals("Web 2", find(headers, web2).getString("name"));
        assertTrue(find(headers, web2).getBoolean("defaultPublishTemplate"));
        assertFalse(find(headers, web).getBoolean("defaultPublishTemplate"));
        assertTrue(find(store.getPublishTemplatesHeader("pdf"), print).getBoolean("defaultPublishTemplate"));
        store.removePublishTemplate(web);
        assertEquals(1, store.getPublishTemplatesHeader("web").size());
    }

    @Test
    public void repositoriesKeepTheirColourProfile() {
        long scheme = repositories.createColorScheme("Repository colours", "data", false);
        ValueMap vm = new ValueMap(ValueMap.Type.OTHER, "RepositoryEntity");
        vm.putLong("id", 2L);
        vm.putLong("colorSchemeID", scheme);
        repositories.saveRepository(vm);
        assertEquals(scheme, find(repositories.getRepositoriesWithoutCount(), 2).getLong("colorSchemeID"));
        vm.putLong("colorSchemeID", null);
        repositories.saveRepository(vm);
        assertNull(find(repositories.getRepositories(), 2).getLong("colorSchemeID"));
        assertEquals("Lite", repositories.getLiteRepository().getString("name"));
    }

    @Test
    public void repositoryTemplatesSwitchAndServiceMethods() {
        store.setRepositoryTemplates(true);
        assertTrue(store.isRepositoryTemplatesEnabled());
        store.setRepositoryTemplates(false);
        assertFalse(store.isRepositoryTemplatesEnabled());
        assertTrue(repositories.hasServiceMethod("getRepositoriesWithoutCount"));
        assertFalse(repositories.hasServiceMethod("getRepositoryCount"));
    }
}
