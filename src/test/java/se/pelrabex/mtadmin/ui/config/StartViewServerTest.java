/*
 * Drives the Start view's server side against an HTTP server that ServerStandIn.start builds from
 * the SEED properties: one user whose token is t, and two repositories. start builds one context,
 * view and RemoteConfigService, and every test shares them. Each test must therefore end logged
 * in, with both repositories listed. login returns only once that state is reached and the
 * default-profiles checkbox is enabled. Dialogs are answered by the drivers that StartViewTest
 * supplies, such as choose, answer and press, and the checks poll through StartViewTest.waitFor.
 */
package se.pelrabex.mtadmin.ui.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static se.pelrabex.mtadmin.ui.config.StartViewTest.action;
import static se.pelrabex.mtadmin.ui.config.StartViewTest.answer;
import static se.pelrabex.mtadmin.ui.config.StartViewTest.choose;
import static se.pelrabex.mtadmin.ui.config.Ui.dialogs;
import static se.pelrabex.mtadmin.ui.config.StartViewTest.drag;
import static se.pelrabex.mtadmin.ui.config.StartViewTest.drop;
import static se.pelrabex.mtadmin.ui.config.StartViewTest.edit;
import static se.pelrabex.mtadmin.ui.config.StartViewTest.nameOf;
import static se.pelrabex.mtadmin.ui.config.StartViewTest.names;
import static se.pelrabex.mtadmin.ui.config.StartViewTest.opened;
import static se.pelrabex.mtadmin.ui.config.StartViewTest.pick;
import static se.pelrabex.mtadmin.ui.config.StartViewTest.section;
import static se.pelrabex.mtadmin.ui.config.StartViewTest.select;
import static se.pelrabex.mtadmin.ui.config.StartViewTest.template;
import static se.pelrabex.mtadmin.ui.config.StartViewTest.waitFor;
import static se.pelrabex.mtadmin.ui.config.StartViewTest.xml;
import static se.pelrabex.mtadmin.ui.config.Ui.edt;
import static se.pelrabex.mtadmin.ui.config.Ui.get;
import static se.pelrabex.mtadmin.ui.config.Ui.press;

import java.awt.datatransfer.Transferable;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import se.pelrabex.config.repository.RepositoryConfigurationImpl;
import se.pelrabex.extensions.auth.Server;
import se.pelrabex.mtadmin.AppContext;
import se.pelrabex.mtadmin.TestRuntime;
import se.pelrabex.mtadmin.colorscheme.ColorScheme;
import se.pelrabex.mtadmin.config.Repository;
import se.pelrabex.mtadmin.publishtemplate.PublishTemplate;
import se.pelrabex.mtadmin.services.AbstractConfigService;
import se.pelrabex.mtadmin.services.LocalConfigService;
import se.pelrabex.mtadmin.services.RemoteConfigService;
import se.pelrabex.mtadmin.ui.StartView;
import stubs.server.ServerStandIn;

/**
 * The Start tab's server column and the server's default profiles, against the server stand-in.
 */
public class StartViewServerTest {

    /**
     * Loaded into seed. Repository 1, Processes, has two active snapshots, and the first of them
     * is locked. Repository 2, Archive, has only a name.
     */
    private static final String SEED = "users=tester\nuser.tester.token=t\nuser.tester.admin=true\n"
            + "repositories=1,2\nrepository.1.name=Processes\nrepository.1.snapshots=2\n"
            + "repository.1.snapshot.1.active=true\nrepository.1.snapshot.1.locked=true\n"
            + "repository.1.snapshot.2.active=true\nrepository.2.name=Archive\n";

    /**
     * Kept after start, so that the first test can restart the server on the same port with the
     * same data.
     */
    static Properties seed = new Properties();
    /**
     * Replaced when the first test restarts the server. stop ends whichever instance is current at
     * that point.
     */
    static HttpServer standIn;
    static AppContext ctx;
    static StartView view;
    static RemoteConfigService remote;
    static Server server;
    static Object templatesPanel;
    static Object repositoriesPanel;
    static JDefaultProfilesPanel defaults;
    static JList<?> templates;
    static JList<?> repositories;
    /**
     * Import and export files go here, under the user's home folder. The folder is not cleared
     * between runs, so export targets are deleted first and file() overwrites.
     */
    static File files = new File(System.getProperty("user.home"), "start-server-files");

    @BeforeAll
    static void start() throws Exception {
        seed.load(new StringReader(SEED));
        // Port 0 lets the server pick a free port. TestRuntime.server is then given the port
        // actually bound and the token t from SEED.
        standIn = ServerStandIn.start(seed, 0);
        server = TestRuntime.server(standIn.getAddress().getPort(), "t", true);
        files.mkdirs();
        ctx = TestRuntime.newContext();
        edt(() -> {
            view = new StartView(ctx);
            ctx.openView(view, false);
            ctx.getApplicationFrame().pack();
        });
        remote = ctx.getService(RemoteConfigService.class);
        templatesPanel = get(view, "remoteTemplates");
        repositoriesPanel = get(view, "remoteReps");
        defaults = get(view, "defaultProfiles");
        templates = get(templatesPanel, "configList");
        repositories = get(repositoriesPanel, "lstRepositories");
        // Every test starts logged in. The first test logs out, but it logs in again before it
        // goes on.
        login();
    }

    @AfterAll
    static void stop() throws Exception {
        // The server is stopped only after the service reports itself disconnected.
        remote.logout();
        waitFor(() -> !remote.isConnected());
        standIn.stop(0);
    }

    static void login() throws Exception {
        remote.loginToServer(server);
        // If either condition stays false, waitFor throws after 200 polls spaced 50 ms apart,
        // roughly 10 seconds.
        waitFor(() -> names(repositories).size() == 2 && ((JCheckBox) get(defaults, "cbRepositoryTemplates")).isEnabled());
    }

    @Test
    public void theColumnFillsOnLoginAndEmptiesOnLogout() throws Exception {
        // The names come out sorted, with Archive before Processes, although SEED lists Processes
        // first.
        assertEquals(List.of("Archive", "Processes"), names(repositories));
        // After logout, the repository list must empty, and the repository list, template list,
        // checkbox and colour list must all turn disabled.
        remote.logout();
        JCheckBox repositoryTemplates = get(defaults, "cbRepositoryTemplates");
        waitFor(() -> names(repositories).isEmpty() && !repositories.isEnabled() && !templates.isEnabled()
                && !repositoryTemplates.isEnabled() && !((JList<?>) get(defaults, "colorList")).isEnabled());
        login();
        assertEquals(List.of("Archive", "Processes"), names(repositories));
        // The port is kept so that the restarted server answers at the address that server already
        // points to.
        int port = standIn.getAddress().getPort();
        standIn.stop(0);
        // With the server down, refresh must show a message saying Failed to load repositories.
        // The answer driver presses OK on it.
        dialogs(() -> action(repositoriesPanel, "refreshAction"), answer("OK", "Failed to load repositories"));
        standIn = ServerStandIn.start(seed, port);
        // The refresh action must stay enabled after the failure, so that firing it again reloads
        // from the restarted server.
        edt(() -> {
            Action refresh = get(repositoriesPanel, "refreshAction");
            assertTrue(refresh.isEnabled(), "refresh tries again");
            refresh.actionPerformed(null);
        });
        waitFor(() -> names(repositories).size() == 2);
    }

    @Test
    public void aTemplateIsCreatedOnceThenUpdatedEditedImportedExportedAndRemoved() throws Exception {
        // The add action asks in a dialog, which is confirmed with OK, and then opens a new editor
        // tab, which opened returns.
        JConfigEditor editor = opened(ctx, () -> dialogs(() -> action(templatesPanel, "addAction"), press("OK")));
        RepositoryConfigurationImpl config = get(editor, "config");
        String uuid = config.getUuid();
        edt(() -> {
            JTextField name = get(section(editor), "tfTemplateName");
            // The first save must create the template and the second must update it, so onServer
            // counts exactly 1 copy afterwards.
            name.setText("Server one");
            assertTrue(editor.save());
            name.setText("Server two");
            assertTrue(editor.save());
            assertTrue(ctx.closeView(editor));
        });
        waitFor(() -> "Server two".equals(nameOf(templates, uuid)));
        assertEquals(1, onServer(uuid));
        // Reopening the template from the list must show the last saved name, read back through
        // edit.
        assertEquals("Server two", edit(ctx, templatesPanel, () -> pick(templates, uuid), null).getName());

        File file = new File(files, "server.mtc");
        // The file keeps the template's UUID under a new name. Import must therefore ask about the
        // same ID; Yes replaces the template and the count stays 1.
        config.setName("Server three");
        Files.writeString(file.toPath(), xml(config));
        dialogs(() -> action(templatesPanel, "importAction"), choose(file), answer("Yes", "same ID"));
        waitFor(() -> "Server three".equals(nameOf(templates, uuid)));
        assertEquals(1, onServer(uuid));

        File export = new File(files, "exported.mtc");
        // Deleted first so that a file from an earlier run can neither satisfy the wait nor bring
        // up an overwrite question.
        export.delete();
        dialogs(() -> {
            pick(templates, uuid);
            action(templatesPanel, "exportAction");
        }, choose(export));
        waitFor(() -> export.isFile() && Files.readString(export.toPath()).contains("Server three"));

        // The template is still selected from the export step. After Yes it must leave both the
        // list and the server, so onServer drops to 0.
        dialogs(() -> action(templatesPanel, "removeAction"), press("Yes"));
        waitFor(() -> nameOf(templates, uuid) == null);
        assertEquals(0, onServer(uuid));
    }

    @Test
    public void aRepositoryConfigurationIsSavedExportedResetAndGivenADroppedTemplate() throws Exception {
        // Turning revisions on in Processes' editor and saving must show up in the exported XML as
        // revisions="true".
        edit(ctx, repositoriesPanel, () -> select(repositories, "Processes"), e -> {
            ((AbstractButton) get(section(e), "cbRevisions")).doClick();
            assertTrue(e.save());
        });
        assertTrue(export("saved").contains("revisions=\"true\""));
        // Reset, confirmed with Yes, must bring back the built-in configuration, whose name is
        // Default configuration.
        dialogs(() -> action(repositoriesPanel, "resetAction"), press("Yes"));
        assertTrue(export("reset").contains("name=\"Default configuration\""));

        // Saved on the server so that it appears in the server template list and can be dragged
        // from there.
        RepositoryConfigurationImpl config = template("Applied");
        remote.saveTemplate(config);
        waitFor(() -> nameOf(templates, config.getUuid()) != null);
        // A local template is saved as well, so that the server's repository list can be shown to
        // refuse it.
        ctx.getService(LocalConfigService.class).saveTemplate(template("Local"));
        JList<?> local = get(get(view, "localTemplates"), "configList");
        waitFor(() -> names(local).contains("Local"));
        // dragged[0] holds the server template and dragged[1] the local one. Each is taken from
        // the list's current selection at the moment of the drag.
        Transferable[] dragged = new Transferable[2];
        edt(() -> {
            pick(templates, config.getUuid());
            dragged[0] = drag(templates);
            select(local, "Local");
            dragged[1] = drag(local);
        });
        // a local template is not taken by the server's list
        dialogs(() -> drop(repositories, dragged[1], "Processes"));
        // The server template is applied once the question is answered Yes.
        dialogs(() -> drop(repositories, dragged[0], "Processes"), press("Yes"));
        // Id 1 matches repository.1 in SEED. loadConfigImpl reads the stored configuration from
        // the service itself, not from the UI.
        Repository processes = new Repository(1, "Processes", -1, null);
        waitFor(() -> ((AbstractConfigService) remote).loadConfigImpl(processes).getName().equals("Applied"));
        assertEquals("Applied", edit(ctx, repositoriesPanel, () -> select(repositories, "Processes"), null).getName());
    }

    @Test
    public void theColourProfileDialogShowsTheCurrentProfileAndOkSetsTheChosenOne() throws Exception {
        // A non-default scheme named Red gives the dialog a second profile to choose.
        remote.createColorScheme("Red", "<red/>", false);
        dialogs(() -> {
            select(repositories, "Processes");
            action(repositoriesPanel, "colorSchemeAction");
        }, d -> {
            // The dialog's first JList holds the profiles. Before anything is set, it must
            // preselect the service's default profile name.
            JList<?> list = Ui.find(d, JList.class, l -> true);
            assertEquals(remote.getDefaultColorProfileName(), list.getSelectedValue().toString());
            select(list, "Red");
            Ui.click(d, "OK");
        });
        // Refreshing reloads the repositories, so that the second dialog reflects the profile now
        // stored.
        edt(() -> action(repositoriesPanel, "refreshAction"));
        waitFor(() -> names(repositories).size() == 2);
        dialogs(() -> {
            select(repositories, "Processes");
            action(repositoriesPanel, "colorSchemeAction");
        }, d -> {
            JList<?> list = Ui.find(d, JList.class, l -> true);
            assertEquals("Red", list.getSelectedValue().toString());
            // With the selection cleared, OK brings up the Choose a color profile warning.
            // invokeLater lets this driver return before that modal warning opens, so the next
            // driver can answer it; Cancel then closes the dialog.
            list.clearSelection();
            SwingUtilities.invokeLater(() -> Ui.click(d, "OK"));
        }, answer("OK", "Choose a color profile"), press("Cancel"));
    }

    @Test
    public void theDefaultProfilesAreAddedReplacedMadeDefaultAndRemovedAndTheSwitchIsSet() throws Exception {
        JList<?> colors = get(defaults, "colorList");
        JList<?> webs = get(defaults, "webList");
        // file() writes these to the files folder. The waits below expect them listed by the
        // titles blue and green, without the .xml suffix.
        File blue = file("blue.xml", "<blue/>");
        File green = file("green.xml", "<green/>");
        dialogs(() -> action(defaults, "addColorAction"), choose(blue));
        dialogs(() -> action(defaults, "addColorAction"), choose(green));
        waitFor(() -> names(colors).containsAll(List.of("blue", "green")));
        // A file that does not exist must be reported with a message containing Could not read.
        dialogs(() -> action(defaults, "addColorAction"), choose(new File(files, "missing.xml")), answer("OK", "Could not read"));
        // Replacing blue's content with green.xml must leave the scheme count and blue's ID
        // unchanged, so the scheme is updated in place.
        long id = scheme("blue").getId();
        int count = remote.loadColorSchemes().size();
        dialogs(() -> {
            select(colors, "blue");
            action(defaults, "replaceColorAction");
        }, choose(green));
        assertEquals(count, remote.loadColorSchemes().size());
        assertEquals(id, scheme("blue").getId());
        // Setting green as default and then blue leaves only blue as default, so making one scheme
        // default clears the other.
        for (String title : new String[] { "green", "blue" }) {
            waitFor(() -> names(colors).contains(title));
            edt(() -> {
                select(colors, title);
                action(defaults, "defaultColorAction");
            });
            assertTrue(scheme(title).isDefault());
        }
        assertFalse(scheme("green").isDefault(), "one default");
        // No must keep green on the server, and Yes must remove it. Each round first waits for
        // green to be listed again after the previous step.
        for (String answer : new String[] { "No", "Yes" }) {
            waitFor(() -> names(colors).contains("green"));
            dialogs(() -> {
                select(colors, "green");
                action(defaults, "removeColorAction");
            }, press(answer));
            assertEquals("No".equals(answer), remote.loadColorSchemes().stream().anyMatch(c -> c.getTitle().equals("green")));
        }
        waitFor(() -> !names(colors).contains("green"));

        // portal.zip, whose content is just the text web, must be listed as portal.
        dialogs(() -> action(defaults, "addWebAction"), choose(file("portal.zip", "web")));
        waitFor(() -> names(webs).contains("portal"));
        edt(() -> {
            select(webs, "portal");
            action(defaults, "defaultWebAction");
        });
        // Element 0 is read directly, so this check relies on portal being first in the list.
        waitFor(() -> ((PublishTemplate) webs.getModel().getElementAt(0)).isDefault());
        dialogs(() -> {
            select(webs, "portal");
            action(defaults, "removeWebAction");
        }, press("Yes"));
        waitFor(() -> names(webs).isEmpty());

        // The switch starts off. One click must turn it on at the server, as
        // isRepositoryTemplatesEnabled reports, and then show as selected in the checkbox.
        JCheckBox repositoryTemplates = get(defaults, "cbRepositoryTemplates");
        edt(() -> {
            assertFalse(repositoryTemplates.isSelected());
            repositoryTemplates.doClick();
        });
        assertTrue(remote.isRepositoryTemplatesEnabled().get());
        waitFor(repositoryTemplates::isSelected);
    }

    private static ColorScheme scheme(String title) {
        // Reads the schemes fresh from the server each time. orElseThrow fails the test when no
        // scheme has the title.
        return remote.loadColorSchemes().stream().filter(s -> s.getTitle().equals(title)).findFirst().orElseThrow();
    }

    private static long onServer(String uuid) {
        // Counts the server's templates with this UUID, so a duplicate made by a second save would
        // show as 2.
        return remote.loadTemplates().stream().filter(t -> t.getUuid().equals(uuid)).count();
    }

    private static File file(String name, String text) throws Exception {
        // Overwrites any file left by an earlier run and returns it for the chooser.
        return Files.writeString(new File(files, name).toPath(), text).toFile();
    }

    /** Exports the selected server repository and returns the file's text. */
    private static String export(String name) throws Exception {
        File file = new File(files, name + ".mtc");
        // Deleted so that the isFile wait sees only this export and no overwrite question comes
        // up.
        file.delete();
        dialogs(() -> {
            select(repositories, "Processes");
            action(repositoriesPanel, "exportAction");
        }, choose(file));
        waitFor(file::isFile);
        return Files.readString(file.toPath());
    }
}
