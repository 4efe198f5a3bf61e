/*
 * Tests the Start view's local side: a StartView whose local repositories path points at a folder
 * of H2 databases that start rebuilds under the user's home. repo writes each database with a
 * version, a repository row and two snapshots, and snapshots reads them back, so saves and resets
 * are checked in the database itself. All tests share one view and its two lists. Each test adds
 * its own repositories or templates, then refreshes and waits rather than rebuilding. The static
 * helpers poll with waitFor, open editor tabs through opened and edit, and carry out drag and drop
 * by calling the transfer handler and the drop target directly. StartViewServerTest imports these
 * helpers.
 */
package se.pelrabex.mtadmin.ui.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static se.pelrabex.mtadmin.ui.config.Ui.close;
import static se.pelrabex.mtadmin.ui.config.Ui.dialogs;
import static se.pelrabex.mtadmin.ui.config.Ui.edt;
import static se.pelrabex.mtadmin.ui.config.Ui.get;
import static se.pelrabex.mtadmin.ui.config.Ui.press;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.ListModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import se.pelrabex.config.repository.RepositoryConfigurationFactory;
import se.pelrabex.config.repository.RepositoryConfigurationImpl;
import se.pelrabex.config.repository.RepositoryConfigurationWriter;
import se.pelrabex.mtadmin.AppContext;
import se.pelrabex.mtadmin.Props;
import se.pelrabex.mtadmin.TestRuntime;
import se.pelrabex.mtadmin.config.ConfigurationTemplate;
import se.pelrabex.mtadmin.services.LocalConfigService;
import se.pelrabex.mtadmin.ui.StartView;
import se.pelrabex.mtadmin.ui.swing.ConfigurationTemplateTransferHandler;
import se.pelrabex.mtadmin.ui.tabs.TabView;

/**
 * The Start tab's local column: templates and repositories (small H2 databases made here) through
 * the panels as StartView joins them. Its helpers serve StartViewServerTest too.
 */
public class StartViewTest {

    static AppContext ctx;
    static StartView view;
    /**
     * Rebuilt from nothing in start. Templates are not kept here, so templates saved by earlier
     * runs can still be listed.
     */
    static File repos;
    static JList<?> templates;
    static JList<?> repositories;

    @BeforeAll
    static void start() throws Exception {
        ctx = TestRuntime.newContext();
        repos = new File(System.getProperty("user.home"), "start-repos");
        // Cleared first so that a run sees only the folders built below.
        deleteAll(repos);
        // Beta (version 28), Old (version 30) and Team/Gamma (version 41) store a configuration.
        // The version-40 databases store none.
        repo("Alpha", 40, null);
        repo("Beta", 28, xml(template("Beta config")));
        repo("Old", 30, xml(template("Old config")));
        // Team gets a userdir file. The first test expects its child Gamma to be listed, while
        // Team, Nested, Inner, Empty and Two are not.
        new File(repos, "Team").mkdirs();
        new File(repos, "Team/userdir").createNewFile();
        repo("Team/Gamma", 41, xml(template("Gamma config")));
        repo("Nested/Inner", 40, null);
        new File(repos, "Empty").mkdirs();
        repo("Two", 40, null);
        // Two ends up with two database files, and the first test expects it to be left out of the
        // list.
        Files.copy(new File(repos, "Two/two.h2.db").toPath(), new File(repos, "Two/other.h2.db").toPath());
        // Set before the view is built, so the view finds the folders made here.
        ctx.getProps().setFile(Props.LOCAL_REPOSITORIES_PATH, repos);
        // laid out as App shows it, so that drops find the rows under the pointer
        edt(() -> {
            view = new StartView(ctx);
            ctx.openView(view, false);
            ctx.getApplicationFrame().pack();
        });
        templates = get(get(view, "localTemplates"), "configList");
        repositories = get(get(view, "localReps"), "lstRepositories");
        // Waits until the listing includes Old.
        waitFor(() -> names(repositories).contains("Old"));
    }

    @Test
    public void foldersWithADatabaseAndUserdirFoldersListRepositoriesAndRefreshFindsNewOnes() throws Exception {
        List<String> names = names(repositories);
        assertTrue(names.containsAll(List.of("Alpha", "Beta", "Gamma", "Old")), names.toString());
        // The list must already be in name order.
        assertEquals(names.stream().sorted().toList(), names);
        // Delta appears after the view is up, so only the refresh can list it.
        repo("Delta", 40, null);
        edt(() -> action(get(view, "localReps"), "refreshAction"));
        waitFor(() -> names(repositories).contains("Delta"));
        assertTrue(names(repositories).stream().noneMatch(List.of("Inner", "Nested", "Empty", "Team", "Two")::contains));
    }

    @Test
    public void versions28And40UpAreReadAndSavingWritesTheUnlockedSnapshotOnly() throws Exception {
        assertEquals("Beta config", editRepository("Beta", null).getName());
        assertEquals("Gamma config", editRepository("Gamma", null).getName());
        // version 30 is not read: its editor shows the built-in configuration
        assertEquals("Default configuration", editRepository("Old", null).getName());
        // Saving Alpha after toggling revisions must write snapshot 1, the unlocked one. Locked
        // snapshot 2 must keep its LOCKED text.
        editRepository("Alpha", editor -> {
            ((AbstractButton) get(section(editor), "cbRevisions")).doClick();
            assertTrue(editor.save());
        });
        List<String> snapshots = snapshots("Alpha");
        assertTrue(snapshots.get(0).contains("revisions=\"true\""));
        assertEquals("LOCKED", snapshots.get(1));
    }

    @Test
    public void resetAsksFirstThenTheEditorShowsTheBuiltInConfiguration() throws Exception {
        // Reset is created fresh with a stored configuration, so this test does not depend on the
        // other tests' repositories.
        repo("Reset", 40, xml(template("Stored")));
        edt(() -> action(get(view, "localReps"), "refreshAction"));
        waitFor(() -> names(repositories).contains("Reset"));
        Action reset = get(get(view, "localReps"), "resetAction");
        dialogs(() -> {
            select(repositories, "Reset");
            reset.actionPerformed(null);
        }, press("No"));
        // No must keep the stored text. Yes, fired while Reset is still selected, must set
        // snapshot 1's config to NULL, and the editor then shows the built-in configuration.
        assertTrue(snapshots("Reset").get(0).contains("Stored"));
        dialogs(() -> reset.actionPerformed(null), press("Yes"));
        assertNull(snapshots("Reset").get(0));
        assertEquals("Default configuration", editRepository("Reset", null).getName());
    }

    @Test
    public void exportWritesTheConfigurationAndAsksBeforeOverwritingAFile() throws Exception {
        File file = new File(repos, "beta.mtc");
        Object reps = get(view, "localReps");
        dialogs(() -> {
            select(repositories, "Beta");
            action(reps, "exportAction");
        }, choose(new File(repos, "beta")));
        waitFor(() -> file.isFile() && Files.readString(file.toPath()).contains("Beta config"));
        RepositoryConfigurationImpl config = template("Exported");
        // The file now exists, so exporting onto it must ask Overwrite. Cancel or closing the
        // question must leave Beta's text; OK must write this template, shown by its UUID in the
        // file.
        saveTemplate(config);
        Object panel = get(view, "localTemplates");
        dialogs(() -> {
            pick(templates, config.getUuid());
            action(panel, "exportAction");
        }, choose(file), answer("Cancel", "Overwrite"));
        assertTrue(Files.readString(file.toPath()).contains("Beta config"));
        dialogs(() -> action(panel, "exportAction"), choose(file), close());
        // The status label must go blank before the file is checked again.
        waitFor(() -> ((JLabel) get(ctx.getApplicationFrame(), "lblStatus")).getText().isBlank());
        assertTrue(Files.readString(file.toPath()).contains("Beta config"));
        dialogs(() -> action(panel, "exportAction"), choose(file), press("OK"));
        waitFor(() -> Files.readString(file.toPath()).contains(config.getUuid()));
    }

    @Test
    public void aNewTemplateFromTheMenuIsSavedListedAndEditedAgain() throws Exception {
        JMenuBar bar = ctx.getApplicationFrame().getJMenuBar();
        // Finds the Configurations menu by its text. Its first item is a submenu whose first item
        // starts a new template.
        JMenu configurations = IntStream.range(0, bar.getMenuCount()).mapToObj(bar::getMenu)
                .filter(m -> "Configurations".equals(m.getText())).findFirst().orElseThrow();
        JConfigEditor editor = opened(ctx, () -> dialogs(() -> ((JMenu) configurations.getItem(0)).getItem(0).doClick(), press("OK")));
        String uuid = ((RepositoryConfigurationImpl) get(editor, "config")).getUuid();
        edt(() -> {
            ((JTextField) get(section(editor), "tfTemplateName")).setText("From menu");
            assertTrue(editor.save());
            assertTrue(ctx.closeView(editor));
        });
        waitFor(() -> "From menu".equals(nameOf(templates, uuid)));
        // The row is kept so that the rename can be checked as updating the entry in place rather
        // than moving it.
        int index = index(templates, uuid);
        JConfigEditor again = opened(ctx, () -> edt(() -> {
            pick(templates, uuid);
            action(get(view, "localTemplates"), "editAction");
        }));
        edt(() -> {
            ((JTextField) get(section(again), "tfTemplateName")).setText("Renamed");
            assertTrue(again.save());
            assertTrue(ctx.closeView(again));
        });
        waitFor(() -> "Renamed".equals(nameOf(templates, uuid)) && index(templates, uuid) == index);
    }

    @Test
    public void removeAsksFirst() throws Exception {
        String uuid = saveTemplate(template("Doomed"));
        Object panel = get(view, "localTemplates");
        // No must keep the template. Yes, with it still selected, must remove it from both the
        // list and LocalConfigService.
        dialogs(() -> {
            pick(templates, uuid);
            action(panel, "removeAction");
        }, press("No"));
        assertEquals("Doomed", nameOf(templates, uuid));
        dialogs(() -> action(panel, "removeAction"), press("Yes"));
        waitFor(() -> nameOf(templates, uuid) == null);
        assertTrue(ctx.getService(LocalConfigService.class).loadTemplates().stream().noneMatch(t -> t.getUuid().equals(uuid)));
    }

    @Test
    public void importAsksBeforeReplacingATemplateWithTheSameIdAndReportsAFileThatIsNoConfiguration() throws Exception {
        RepositoryConfigurationImpl config = template("Imported");
        File file = new File(repos, "imported.mtc");
        Files.writeString(file.toPath(), xml(config));
        Object panel = get(view, "localTemplates");
        // Importing a UUID not yet listed asks nothing.
        dialogs(() -> action(panel, "importAction"), choose(file));
        waitFor(() -> "Imported".equals(nameOf(templates, config.getUuid())));
        config.setName("Imported again");
        Files.writeString(file.toPath(), xml(config));
        // The question names the old template. No and closing the question both keep Imported; Yes
        // replaces it.
        dialogs(() -> action(panel, "importAction"), choose(file), answer("No", "'Imported' has the same ID"));
        dialogs(() -> action(panel, "importAction"), choose(file), close());
        edt(() -> assertEquals("Imported", nameOf(templates, config.getUuid())));
        dialogs(() -> action(panel, "importAction"), choose(file), press("Yes"));
        waitFor(() -> "Imported again".equals(nameOf(templates, config.getUuid())));
        // Text that is not a configuration must be reported with Failed to load.
        Files.writeString(file.toPath(), "not a configuration");
        dialogs(() -> action(panel, "importAction"), choose(file), answer("OK", "Failed to load"));
    }

    @Test
    public void aTemplateDroppedOnARepositoryIsAppliedAfterTheQuestion() throws Exception {
        repo("Target", 40, null);
        edt(() -> action(get(view, "localReps"), "refreshAction"));
        waitFor(() -> names(repositories).contains("Target"));
        String uuid = saveTemplate(template("Dragged"));
        Transferable[] dragged = new Transferable[2];
        edt(() -> {
            // With nothing selected the handler gives null; after pick it gives the template.
            templates.clearSelection();
            dragged[0] = drag(templates);
            pick(templates, uuid);
            dragged[1] = drag(templates);
        });
        assertNull(dragged[0], "nothing selected, nothing dragged");
        // No must leave snapshot 1 NULL. Yes must write the template, and the reopened editor then
        // shows its name with revisions on.
        dialogs(() -> drop(repositories, dragged[1], "Target"), press("No"));
        assertNull(snapshots("Target").get(0));
        dialogs(() -> drop(repositories, dragged[1], "Target"), press("Yes"));
        waitFor(() -> snapshots("Target").get(0) != null);
        RepositoryConfigurationImpl applied = editRepository("Target", null);
        assertEquals("Dragged", applied.getName());
        assertTrue(applied.isRevisions());
    }

    // helpers, also used by StartViewServerTest

    /** Checks on the event thread until the test holds; an exception counts as not yet. */
    static void waitFor(Callable<Boolean> test) throws Exception {
        // An array, so that the lambda can set it.
        boolean[] ok = new boolean[1];
        Exception last = null;
        // 200 tries spaced 50 ms apart come to about 10 seconds, plus the time the checks take.
        for (int i = 0; i < 200; i++) {
            try {
                edt(() -> ok[0] = test.call());
                if (ok[0]) {
                    return;
                }
            } catch (Exception ex) {
                // The last exception is kept and rethrown on timeout, so a failing check shows its
                // own error instead of a bare timeout.
                last = ex;
            }
            Thread.sleep(50);
        }
        if (last != null) {
            throw last;
        }
        throw new AssertionError("timed out");
    }

    static List<String> names(JList<?> list) {
        ListModel<?> model = list.getModel();
        // Uses each element's toString, so entries are compared by the text the list displays.
        return IntStream.range(0, model.getSize()).mapToObj(i -> model.getElementAt(i).toString()).toList();
    }

    static void select(JList<?> list, String name) {
        list.setSelectedIndex(names(list).indexOf(name));
    }

    /** Templates go by their ID: the names of other runs' templates may repeat. */
    static int index(JList<?> list, String uuid) {
        ListModel<?> model = list.getModel();
        // Every element is cast to ConfigurationTemplate, so this only suits template lists. It
        // gives -1 when the UUID is absent.
        return IntStream.range(0, model.getSize()).filter(i -> ((ConfigurationTemplate) model.getElementAt(i)).getUuid().equals(uuid)).findFirst().orElse(-1);
    }

    static String nameOf(JList<?> list, String uuid) {
        // Gives null when the UUID is not listed, which the removal waits depend on.
        int i = index(list, uuid);
        return i < 0 ? null : list.getModel().getElementAt(i).toString();
    }

    static void pick(JList<?> list, String uuid) {
        list.setSelectedIndex(index(list, uuid));
    }

    /**
     * Fetches the named Action field and fires it with a null event.
     */
    static void action(Object owner, String name) throws ReflectiveOperationException {
        ((Action) get(owner, name)).actionPerformed(null);
    }

    static Ui.Driver choose(File file) {
        // Sets the file and then approves it, as the chooser's approve button would.
        return d -> {
            JFileChooser chooser = Ui.find(d, JFileChooser.class, c -> true);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        };
    }

    /** Presses the button of a message that says the text. */
    static Ui.Driver answer(String button, String text) {
        return d -> {
            // The message is read before the click and checked after it, so the dialog is closed
            // even when the text does not match.
            String message = Ui.find(d, JOptionPane.class, p -> true).getMessage().toString();
            Ui.click(d, button);
            assertTrue(message.contains(text), message);
        };
    }

    /** Runs the action and returns the editor tab it opens. */
    static JConfigEditor opened(AppContext ctx, Ui.Action action) throws Exception {
        // The tabs already open are noted, so the new editor is the first JConfigEditor not among
        // them. waitFor retries until it appears.
        List<TabView> before = new ArrayList<>();
        edt(() -> before.addAll(TestRuntime.views(ctx)));
        action.run();
        TabView[] editor = new TabView[1];
        waitFor(() -> (editor[0] = TestRuntime.views(ctx).stream().filter(v -> v instanceof JConfigEditor && !before.contains(v))
                .findFirst().orElse(null)) != null);
        return (JConfigEditor) editor[0];
    }

    static JGeneralPanel section(JConfigEditor editor) {
        return Ui.section(editor, "General", JGeneralPanel.class);
    }

    /**
     * Work run inside the editor just before it is closed. null means no work.
     */
    interface Work {
        void run(JConfigEditor editor) throws Exception;
    }

    static RepositoryConfigurationImpl editRepository(String name, Work work) throws Exception {
        return edit(ctx, get(view, "localReps"), () -> select(repositories, name), work);
    }

    /** Opens the chosen entry's editor, lets the user work in it, closes it, and returns its configuration. */
    static RepositoryConfigurationImpl edit(AppContext ctx, Object panel, Ui.Action choose, Work work) throws Exception {
        // Choosing the entry and firing editAction happen in one step, so the selection cannot
        // change between them.
        JConfigEditor editor = opened(ctx, () -> edt(() -> {
            choose.run();
            action(panel, "editAction");
        }));
        // The configuration object is read before the editor closes and returned afterwards, with
        // whatever the work saved.
        RepositoryConfigurationImpl config = get(editor, "config");
        edt(() -> {
            if (work != null) {
                work.run(editor);
            }
            assertTrue(ctx.closeView(editor));
        });
        return config;
    }

    static Transferable drag(JList<?> list) throws ReflectiveOperationException {
        // Calls the handler's protected createTransferable by reflection. The result is what a
        // drag of the current selection would carry, or null when nothing is selected.
        Method create = ConfigurationTemplateTransferHandler.class.getDeclaredMethod("createTransferable", JComponent.class);
        create.setAccessible(true);
        return (Transferable) create.invoke(list.getTransferHandler(), list);
    }

    /** Drops on the named row as the mouse does: the drag enters the list, then drops. */
    static void drop(JList<?> list, Transferable data, String name) {
        // No real drag is running, so both events override getTransferable and
        // isDataFlavorSupported to hand the data over directly. ACTION_LINK serves as both the
        // drop action and the source actions.
        DropTarget target = list.getDropTarget();
        // The top-left point of the named row, which depends on the list being laid out.
        Point p = list.indexToLocation(names(list).indexOf(name));
        int link = DnDConstants.ACTION_LINK;
        target.dragEnter(new DropTargetDragEvent(target.getDropTargetContext(), p, link, link) {
            @Override
            public Transferable getTransferable() {
                return data;
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor f) {
                return data.isDataFlavorSupported(f);
            }
        });
        target.drop(new DropTargetDropEvent(target.getDropTargetContext(), p, link, link) {
            @Override
            public Transferable getTransferable() {
                return data;
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor f) {
                return data.isDataFlavorSupported(f);
            }
        });
    }

    /** A new template with revisions on, which the built-in configuration has off. */
    static RepositoryConfigurationImpl template(String name) throws Exception {
        RepositoryConfigurationImpl config = RepositoryConfigurationFactory.copyWritableConfiguration(1);
        config.setName(name);
        config.setRevisions(true);
        return config;
    }

    static String xml(RepositoryConfigurationImpl config) throws Exception {
        // Writes with RepositoryConfigurationWriter. This text is what repo stores and what import
        // reads from a file.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new RepositoryConfigurationWriter(out).createOutput(config);
        return out.toString();
    }

    static String saveTemplate(RepositoryConfigurationImpl config) throws Exception {
        // Saves through the service, then waits until the list shows the name under this UUID.
        ctx.getService(LocalConfigService.class).saveTemplate(config);
        waitFor(() -> config.getName().equals(nameOf(templates, config.getUuid())));
        return config.getUuid();
    }

    /** A repository database: an unlocked snapshot with the configuration, then a locked one. */
    static void repo(String path, int version, String config) throws Exception {
        // The database lives in this folder and is named after its last part in lower case, so
        // Team/Gamma gives Team/Gamma/gamma.
        new File(repos, path).mkdirs();
        try (Connection c = connect(path); Statement s = c.createStatement()) {
            s.execute("CREATE TABLE version(database_version INT)");
            s.execute("CREATE TABLE repository(id BIGINT, name VARCHAR)");
            s.execute("CREATE TABLE snapshot(id INT, locked INT, config CLOB)");
            // Any int version works here; for example 30 gives the row 30.
            s.execute("INSERT INTO version VALUES(" + version + ")");
            s.execute("INSERT INTO repository VALUES(1, 'r')");
            PreparedStatement insert = c.prepareStatement("INSERT INTO snapshot VALUES(?, ?, ?)");
            // Snapshot 1 is unlocked and holds config, which may be null. Snapshot 2 is locked and
            // holds the text LOCKED.
            for (Object[] row : new Object[][] { { 1, 0, config }, { 2, 1, "LOCKED" } }) {
                for (int i = 0; i < 3; i++) {
                    insert.setObject(i + 1, row[i]);
                }
                insert.executeUpdate();
            }
            // SHUTDOWN closes the database file before the view or the next check opens it.
            s.execute("SHUTDOWN");
        }
    }

    static List<String> snapshots(String path) throws Exception {
        // Returns the configs in id order: index 0 is the unlocked snapshot and index 1 the locked
        // one. A NULL config comes back as null.
        List<String> configs = new ArrayList<>();
        try (Connection c = connect(path); Statement s = c.createStatement()) {
            ResultSet rs = s.executeQuery("SELECT config FROM snapshot ORDER BY id");
            while (rs.next()) {
                configs.add(rs.getString(1));
            }
            s.execute("SHUTDOWN");
        }
        return configs;
    }

    private static Connection connect(String path) throws Exception {
        File dir = new File(repos, path);
        // MV_STORE=FALSE selects H2's older page store, whose files end in .h2.db, matching the
        // two.h2.db that start copies.
        return DriverManager.getConnection("jdbc:h2:" + dir.getAbsolutePath() + "/" + dir.getName().toLowerCase() + ";MV_STORE=FALSE", "pelrabex", "pelrabex");
    }

    static void deleteAll(File file) {
        // Children are deleted first so that each folder is empty when it is deleted. A missing
        // folder gives null children, and its delete simply fails.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
