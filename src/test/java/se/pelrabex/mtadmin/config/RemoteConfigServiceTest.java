/*
 * The tests share one service, taken from the context TestRuntime builds, and one HTTP server on a
 * free port. @BeforeAll registers a listener that queues each new value of the connected property,
 * and session waits on that queue, so a test can tell when login or logout has finished. Each test
 * first forces the session state it needs instead of relying on order, because JUnit does not fix
 * the order of test methods. Failed logins are observed through the error dialog the service
 * opens: its JOptionPane message is read and the dialog is disposed. Extra servers with changed
 * seeds cover the old-version and disabled-user failures.
 */
package se.pelrabex.mtadmin.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import se.pelrabex.config.repository.RepositoryConfigurationFactory;
import se.pelrabex.config.repository.RepositoryConfigurationImpl;
import se.pelrabex.config.repository.RepositoryConfigurationWriter;
import se.pelrabex.mt.auth.MTAuth;
import se.pelrabex.mtadmin.TestRuntime;
import se.pelrabex.mtadmin.colorscheme.ColorScheme;
import se.pelrabex.mtadmin.publishtemplate.PublishTemplate;
import se.pelrabex.mtadmin.services.RemoteConfigService;
import stubs.server.ServerStandIn;

/**
 * The server jobs through RemoteConfigServiceImpl as the program joins it, against the server
 * stand-in on a free port. The sign-in stand-in's user is "tester".
 */
public class RemoteConfigServiceTest {

    /**
     * Unbounded and static, so a connected value fired on any thread is kept until session polls
     * for it, one value per change it causes.
     */
    private static final BlockingQueue<Object> connected = new LinkedBlockingQueue<>();
    /**
     * Held as the implementation type; the cast fails if the context supplies another
     * implementation of RemoteConfigService.
     */
    private static RemoteConfigServiceImpl service;
    private static HttpServer standIn;

    @BeforeAll
    public static void start() throws Exception {
        service = (RemoteConfigServiceImpl) TestRuntime.newContext().getService(RemoteConfigService.class);
        // Registered before any login so no connected event is missed; changes to other property
        // names are ignored.
        service.addPropertyChangeListener(e -> {
            if ("connected".equals(e.getPropertyName())) {
                connected.add(e.getNewValue());
            }
        });
        // Started once for the whole class, so configurations, templates and profiles changed by
        // one test stay on the server for later ones.
        standIn = standIn();
    }

    @AfterAll
    public static void stop() {
        standIn.stop(0);
    }

    /** Repository 1 has an old, a locked and the current snapshot; 2 only a locked one. */
    private static HttpServer standIn(String... changes) throws Exception {
        // The base lines end with a newline, so joined changes start on their own line, and since
        // Properties.load keeps the last value of a repeated key, a change such as
        // user.tester.disabled=true adds or overrides an entry.
        Properties seed = new Properties();
        seed.load(new StringReader("users=tester\nuser.tester.token=t\nuser.tester.privileges=0x02\n"
                + "repositories=1,2\nrepository.1.name=Processes\nrepository.1.snapshots=3\n"
                + "repository.1.snapshot.2.active=true\nrepository.1.snapshot.2.locked=true\n"
                + "repository.1.snapshot.3.active=true\nrepository.2.name=Archive\nrepository.2.snapshots=1\n"
                + "repository.2.snapshot.1.active=true\nrepository.2.snapshot.1.locked=true\n"
                + "lite=9\nrepository.9.name=Lite\n" + String.join("\n", changes)));
        // Each pass loads a fresh writable default configuration, renames it and stores its
        // serialized form as snapshot i+1 of repository 1; for example, i=2 writes
        // repository.1.snapshot.3.configuration named Current.
        String[] names = { "Old", "Locked", "Current" };
        for (int i = 0; i < names.length; i++) {
            RepositoryConfigurationImpl config = RepositoryConfigurationFactory.loadWritableConfiguration(1);
            config.setName(names[i]);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            new RepositoryConfigurationWriter(out).createOutput(config);
            seed.setProperty("repository.1.snapshot." + (i + 1) + ".configuration", out.toString());
        }
        // Port 0 lets the system choose a free port; callers read it back through getAddress().
        return ServerStandIn.start(seed, 0);
    }

    /** Logs in or out, as the toolbar's button does, and waits for the "connected" event. */
    private static void session(boolean on) throws Exception {
        // An event is awaited only when the state has to change; if none arrives within ten
        // seconds, poll returns null and the assertion fails.
        if (service.isConnected() != on) {
            if (on) {
                // Token t and admin true match the seeded user tester, so this login is expected
                // to succeed.
                service.loginToServer(TestRuntime.server(standIn.getAddress().getPort(), "t", true));
            } else {
                service.logout();
            }
            assertEquals(on, connected.poll(10, TimeUnit.SECONDS));
        }
        assertEquals(on, service.isConnected());
    }

    /** Logs in, reads the message of the error dialog that opens and closes it. */
    private static String loginFailure(int port, String token, boolean admin) throws Exception {
        service.loginToServer(TestRuntime.server(port, token, admin));
        // Checked every 50 ms up to 200 times, about ten seconds in all, before failing with no
        // dialog.
        for (int i = 0; i < 200; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                // A message dialog is recognised by a JOptionPane as its first content component;
                // other windows and empty dialogs are skipped.
                if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
                        && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    Object message = ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage();
                    // Disposed on the event dispatch thread, as Swing requires, and awaited, so
                    // the next login starts with the dialog gone.
                    SwingUtilities.invokeAndWait(w::dispose);
                    assertFalse(service.isConnected());
                    return (String) message;
                }
            }
        }
        throw new AssertionError("no dialog");
    }

    private static Repository repository(String name) {
        // Fetched again on every call so values changed on the server, such as the colour scheme
        // id, are seen; null when no repository has that name.
        return service.loadRepositories().stream().filter(r -> r.getName().equals(name)).findAny().orElse(null);
    }

    @Test
    public void loginConnectsAndLogoutDisconnects() throws Exception {
        session(false);
        session(true);
        assertNotNull(repository("Processes"));
        session(false);
        // After logout the service answers without the server: an empty list and an empty
        // Optional.
        assertTrue(service.loadRepositories().isEmpty());
        assertEquals(Optional.empty(), service.isRepositoryTemplatesEnabled());
    }

    @Test
    public void eachLoginFailureShowsItsMessage() throws Exception {
        session(false);
        int closedPort;
        // Binding port 0 and closing the socket leaves a port with nothing listening, so the
        // connection itself fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertEquals("Could not connect to server.", loginFailure(closedPort, "t", true));
        // The appended lines override or add seed entries, giving servers that refuse for an old
        // version or a disabled user.
        HttpServer old = standIn("version=4.0.0");
        HttpServer disabled = standIn("user.tester.disabled=true");
        try {
            assertEquals("Your client version is not compatible with the server.",
                    loginFailure(old.getAddress().getPort(), "t", true));
            assertEquals("This user has been disabled.", loginFailure(disabled.getAddress().getPort(), "t", true));
        } finally {
            old.stop(0);
            disabled.stop(0);
        }
        int port = standIn.getAddress().getPort();
        // The right token with admin false gives the administrator message, and a wrong token with
        // admin true gives the credentials message.
        assertEquals("This user is not an administrator.", loginFailure(port, "t", false));
        assertEquals("Incorrect username or password.", loginFailure(port, "wrong", true));
    }

    @Test
    public void repositoriesAreListedWithTheLiteOneOnlyWhenTheTicketAuthorizesIt() throws Exception {
        session(true);
        // Names come in name order, and repository 9, though named in the seed, is left out until
        // the product ticket authorizes the lite-conf plugin.
        List<String> names = service.loadRepositories().stream().map(Repository::getName).collect(Collectors.toList());
        assertEquals(List.of("Archive", "Processes"), names);
        MTAuth.authorizePlugin("lite-conf");
        try {
            names = service.loadRepositories().stream().map(Repository::getName).collect(Collectors.toList());
            assertEquals(List.of("Archive", "Lite", "Processes"), names);
        } finally {
            // The ticket lives as long as the JVM; other tests expect it to authorize nothing.
            MTAuth.getProductTicket().getAuthorizedPlugins().remove("lite-conf");
        }
    }

    @Test
    public void repositoryConfigurationIsLoadedSavedAndReset() throws Exception {
        session(true);
        Repository processes = repository("Processes");
        // Snapshot 3, the active one that is not locked, is read, hence Current rather than Old or
        // Locked.
        RepositoryConfigurationImpl config = service.loadConfigImpl(processes);
        assertEquals("Current", config.getName());
        config.setName("Saved");
        service.saveConfig(processes, config);
        RepositoryConfigurationImpl saved = service.loadConfigImpl(repository("Processes"));
        assertEquals("Saved", saved.getName());
        assertEquals(config.getUuid(), saved.getUuid());

        // The Repository fetched before saving is passed to reset, then fetched again to see the
        // result: the factory default name and no config attached.
        service.resetConfigToDefault(processes);
        Repository reset = repository("Processes");
        assertEquals(RepositoryConfigurationFactory.loadWritableConfiguration(1).getName(),
                service.loadConfigImpl(reset).getName());
        assertNull(reset.getConfig());
        // With no active, unlocked snapshot the server's refusal reaches the caller.
        assertThrows(IllegalStateException.class, () -> service.saveConfig(repository("Archive"), config));
    }

    @Test
    public void templatesAreCreatedUpdatedListedAndRemoved() throws Exception {
        session(true);
        RepositoryConfigurationImpl config = RepositoryConfigurationFactory.loadWritableConfiguration(1);
        config.setName("Template");
        // Both saves carry the same UUID, so the second updates the first template instead of
        // adding another.
        service.saveTemplate(config);
        config.setName("Renamed");
        service.saveTemplate(config);
        List<ConfigurationTemplate> templates = service.loadTemplates();
        assertEquals(1, templates.size());
        assertEquals(config.getUuid(), templates.get(0).getUuid());
        assertEquals("Renamed", service.loadTemplateImpl(templates.get(0)).getName());
        // Removal returns true the first time and false once the template is gone.
        assertTrue(service.removeTemplate(templates.get(0)));
        assertFalse(service.removeTemplate(templates.get(0)));
        assertTrue(service.loadTemplates().isEmpty());
    }

    @Test
    public void colourProfilesAreKeptAndSetOnRepositories() throws Exception {
        session(true);
        ColorScheme a = service.createColorScheme("A", "data a", true);
        ColorScheme b = service.createColorScheme("B", "data b", false);
        // A new ColorScheme with a's id replaces a when saved; saving b as default then leaves B
        // as the only default, as the map shows.
        ColorScheme replaced = new ColorScheme(a.getId(), "A2", true);
        replaced.setData("data a2");
        service.saveColorScheme(replaced);
        b.setDefault(true);
        service.saveDefaultColorScheme(b);
        assertEquals(Map.of("A2", false, "B", true), service.loadColorSchemes().stream()
                .collect(Collectors.toMap(ColorScheme::getTitle, ColorScheme::isDefault)));

        service.saveRepositoryColorScheme(repository("Processes"), b);
        assertEquals(b.getId(), repository("Processes").getColorSchemeId());
        // Id -1 with the default profile's name sets the repository back to the default profile,
        // stored as id -1.
        service.saveRepositoryColorScheme(repository("Processes"),
                new ColorScheme(-1, service.getDefaultColorProfileName(), false));
        assertEquals(-1, repository("Processes").getColorSchemeId());
        // Removed by the replacing object, which carries a's id, so only B remains.
        service.removeColorScheme(replaced);
        assertEquals(List.of("B"), service.loadColorSchemes().stream().map(ColorScheme::getTitle)
                .collect(Collectors.toList()));
    }

    @Test
    public void publishTemplatesAreCreatedListedByTypeMadeDefaultAndRemoved() throws Exception {
        session(true);
        // Templates are listed by type, so the pdf template Print never appears in the web list,
        // and making Web 2 the default clears Web's flag.
        PublishTemplate web = service.createPublishTemplate("Web", "web", new byte[] { 1 }, true);
        PublishTemplate web2 = service.createPublishTemplate("Web 2", "web", new byte[] { 2 }, false);
        service.createPublishTemplate("Print", "pdf", new byte[] { 3 }, true);
        web2.setDefault(true);
        service.saveDefaultPublishTemplate(web2);
        assertEquals(Map.of("Web", false, "Web 2", true), service.loadPublishTemplates("web").stream()
                .collect(Collectors.toMap(PublishTemplate::getTitle, PublishTemplate::isDefault)));
        service.removePublishTemplate(web);
        assertEquals(List.of("Web 2"), service.loadPublishTemplates("web").stream().map(PublishTemplate::getTitle)
                .collect(Collectors.toList()));
        assertEquals(List.of("Print"), service.loadPublishTemplates("pdf").stream().map(PublishTemplate::getTitle)
                .collect(Collectors.toList()));
    }

    @Test
    public void repositoryTemplatesSwitchIsReadAndSet() throws Exception {
        session(true);
        // Starts false on the seeded server, and the value set is what the next read returns.
        assertEquals(Optional.of(false), service.isRepositoryTemplatesEnabled());
        service.setRepositoryTemplates(true);
        assertEquals(Optional.of(true), service.isRepositoryTemplatesEnabled());
    }
}
