/*
 * Drives the profile jobs end to end: ProfileService creates or loads profiles, the program opens
 * each one as a JProfileEditor tab in the context, and the editor's save and close paths are
 * exercised through real Swing dialogs. Each test gets a fresh AppContext and points the settings
 * property at a JUnit temporary directory, so saved and default profiles land there. Modal dialogs
 * block the calling thread, so the answer helper is started before the call that opens them and
 * replies from a daemon thread; the test then waits on its future with a timeout, which is the
 * only bound on that wait.
 */
package se.pelrabex.mtadmin.profile;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static se.pelrabex.mtadmin.ui.profile.ProfileEditorDriver.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import se.pelrabex.config.application.xml.Language;
import se.pelrabex.mtadmin.AppContext;
import se.pelrabex.mtadmin.TestRuntime;
import se.pelrabex.mtadmin.services.ProfileService;
import se.pelrabex.mtadmin.ui.profile.JProfileEditor;

/**
 * The profile jobs, through the profile service and the editor as the program joins them.
 */
public class ProfileServiceImplTest {

    /**
     * A new temporary directory per test; JUnit deletes it afterwards, so each test starts with no
     * saved profiles.
     */
    @TempDir
    File settings;

    /**
     * Read when JUnit creates the test instance, before start changes the property, so restore can
     * put back the value from outside the test.
     */
    private final String savedSettings = System.getProperty("2c8.appdata.settings");
    private AppContext ctx;
    private ProfileService service;

    @BeforeEach
    public void start() throws Exception {
        ctx = TestRuntime.newContext();
        // Set after the context is made and before the service is fetched; profile files,
        // including the default applicationProfile.mtp, are then expected under the temporary
        // directory.
        System.setProperty("2c8.appdata.settings", settings.getPath());
        service = ctx.getService(ProfileService.class);
    }

    @AfterEach
    public void restore() {
        System.setProperty("2c8.appdata.settings", savedSettings);
    }

    /**
     * Answers the coming dialogs in turn from another thread: a file chooser approves the file
     * given, an option pane presses the button at the index given. Gives the dialogs' titles.
     */
    private static CompletableFuture<List<String>> answer(Object... answers) {
        CompletableFuture<List<String>> titles = new CompletableFuture<>();
        // The dialogs are modal, so the test thread is blocked inside the call that shows them and
        // cannot answer them itself.
        Thread thread = new Thread(() -> {
            List<String> seen = new ArrayList<>();
            try {
                for (Object answer : answers) {
                    JDialog dialog = null;
                    // Polls every 50 ms with no time limit; if several dialogs show, the last one
                    // Window.getWindows lists is taken.
                    while (dialog == null) {
                        Thread.sleep(50);
                        for (Window w : Window.getWindows()) {
                            if (w instanceof JDialog && w.isShowing()) {
                                dialog = (JDialog) w;
                            }
                        }
                    }
                    JDialog shown = dialog;
                    seen.add(shown.getTitle());
                    // The answer is applied on the event dispatch thread, as Swing components
                    // require, and invokeAndWait keeps the steps in order.
                    SwingUtilities.invokeAndWait(() -> {
                        if (answer instanceof File) {
                            JFileChooser chooser = find(shown, JFileChooser.class, c -> true);
                            chooser.setSelectedFile((File) answer);
                            chooser.approveSelection();
                        } else {
                            // A non-File answer must be an Integer, the index of the button among
                            // all JButtons the dialog holds; answer(2) clicks the third.
                            all(shown, JButton.class).get((Integer) answer).doClick();
                        }
                    });
                    // Waits until the dialog is gone, so the next answer cannot be given again to
                    // the same, still closing dialog.
                    while (shown.isShowing()) {
                        Thread.sleep(50);
                    }
                }
                titles.complete(seen);
            } catch (Exception ex) {
                // Any failure, such as a wrong cast or a missing component, reaches the test
                // through the future instead of dying in the thread.
                titles.completeExceptionally(ex);
            }
        });
        // A daemon thread cannot keep the JVM alive if an expected dialog never appears.
        thread.setDaemon(true);
        thread.start();
        return titles;
    }

    /**
     * The index is the tab order in the context's views.
     */
    private JProfileEditor view(int index) {
        return (JProfileEditor) TestRuntime.views(ctx).get(index);
    }

    @Test
    public void newProfileChangedInEverySectionIsSavedAndLoadedAsItWas() throws Exception {
        service.createNewProfile();
        JProfileEditor editor = view(0);
        assertEquals("New application profile *", editor.getTitle());
        // A snapshot of what each section shows before any edit, keyed by section name, so every
        // section can be checked for a change below.
        Map<String, String> fresh = shown(editor);

        section(editor, "General");
        find(row(editor, "User home directory:"), JTextField.class, f -> true).setText("/home/shared");
        toggle(editor, "Use grid");
        clickLock(row(editor, "Use grid"));
        find(row(editor, "Application language:"), JComboBox.class, c -> true).setSelectedItem(Language.sv);
        find(row(editor, "Update server:"), JTextField.class, f -> true).setText("http://updates.local/");
        clickLock(row(editor, "Update server:"));
        section(editor, "Local");
        toggle(editor, "Backup repositories");
        find(row(editor, "Path to repositories:"), JTextField.class, f -> true).setText("/srv/repos");
        clickLock(row(editor, "Restore demo repository"));
        section(editor, "Extensions");
        toggle(editor, "Automatically install all extensions");
        clickLock(row(editor, "Extension settings"));
        section(editor, "Proxy");
        toggle(editor, "Use proxy");
        find(row(editor, "Hostname:"), JTextField.class, f -> true).setText("proxy.local");
        find(row(editor, "Port:"), JSpinner.class, s -> true).setValue(3128);
        clickLock(row(editor, "Password:"));
        section(editor, "Properties");
        JTable table = find(editor, JTable.class, t -> true);
        // Unticks the first cell of the first row of the properties table.
        table.setValueAt(false, 0, 0);
        table.setRowSelectionInterval(1, 1);
        // Presses the first button of the properties toolbar while the second row is selected.
        find(find(editor, JToolBar.class, t -> true), JButton.class, b -> true).doClick();
        clickLock(row(editor, "Properties tab"));
        Map<String, String> edited = shown(editor);
        // Every section listed in the fresh snapshot must show something different after the
        // edits, so no section is left untouched.
        for (String section : fresh.keySet()) {
            assertNotEquals(fresh.get(section), edited.get(section), section);
        }

        // Closing with unsaved changes asks first; Cancel keeps the tab.
        CompletableFuture<List<String>> prompt = answer(2);
        assertFalse(editor.canClose());
        assertEquals(List.of("There are unsaved changes"), prompt.get(10, SECONDS));

        // The save dialog adds the extension to the name typed.
        CompletableFuture<List<String>> saveDialog = answer(new File(settings, "edited"));
        // save returns true once the chooser approves; the typed name "edited" becomes
        // "edited.mtp", which the title then shows.
        assertTrue(editor.save());
        saveDialog.get(10, SECONDS);
        File file = new File(settings, "edited.mtp");
        assertEquals("edited.mtp", editor.getTitle());

        // Opening the saved file selects its tab; once that is closed, the file opens as saved.
        service.loadProfileFromFile(file);
        // The tab of the same file is selected and no second tab is added, so only one view
        // remains.
        assertEquals(1, TestRuntime.views(ctx).size());
        assertTrue(ctx.closeView(editor));
        service.loadProfileFromFile(file);
        // Once the tab is closed, loading the file opens a new editor, which must show each
        // section exactly as it did before saving.
        assertEquals(edited, shown(view(0)));
    }

    @Test
    public void defaultProfileIsCreatedOnTheFirstSaveAndLoadedTheNextTime() {
        // No file exists before the first save; loading the default only opens an editor titled
        // with the file's name.
        File file = new File(settings, "applicationProfile.mtp");
        service.loadDefaultProfile();
        JProfileEditor created = view(0);
        assertEquals("applicationProfile.mtp", created.getTitle());
        assertFalse(file.exists());

        toggle(created, "Use grid");
        assertTrue(created.save());
        assertTrue(file.exists());

        // The window selects an open tab of the same file, so the tab is closed first.
        assertTrue(ctx.closeView(created));
        service.loadDefaultProfile();
        // The reloaded editor must show every section as the saved one did, including the toggled
        // grid setting.
        assertEquals(shown(created), shown(view(0)));
    }

    @Test
    public void fileThatIsNotAProfileGivesTheErrorAndOpensNoTab() throws Exception {
        File file = new File(settings, "template.mtp");
        // A configuration root element that the program does not accept as a profile.
        Files.writeString(file.toPath(), "<configuration name=\"Template\"/>");
        // The first dialog is the file chooser, given the file; the second is the error message,
        // closed with its first button.
        CompletableFuture<List<String>> dialogs = answer(file, 0);
        service.loadProfileFromFile();
        // get(1) is the title of the second dialog, the error shown after the file is chosen.
        assertEquals("Profile could not be loaded.", dialogs.get(10, SECONDS).get(1));
        assertTrue(TestRuntime.views(ctx).isEmpty());
    }
}
