/*
 * Builds the main window through TestRuntime and checks its title, start tab, menu tree and server
 * picker, then checks that exit asks before discarding an editor with unsaved changes. Swing calls
 * that build or change the UI go through Ui.edt, and modal dialogs are answered through Ui.dialogs
 * with a press action.
 */
package se.pelrabex.mtadmin.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static se.pelrabex.mtadmin.ui.config.Ui.dialogs;
import static se.pelrabex.mtadmin.ui.config.Ui.edt;
import static se.pelrabex.mtadmin.ui.config.Ui.find;
import static se.pelrabex.mtadmin.ui.config.Ui.press;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

import se.pelrabex.extensions.auth.Server;
import se.pelrabex.mtadmin.AppContext;
import se.pelrabex.mtadmin.TestRuntime;
import se.pelrabex.mtadmin.services.ProfileService;
import se.pelrabex.mtadmin.ui.tabs.TabHeader;
import se.pelrabex.mtadmin.ui.tabs.TabView;

/**
 * The main window as App.run joins it: the context, the frame and the start view.
 */
public class JAdminFrameTest {

    /**
     * Flattens a menu into its item texts; a submenu adds its own list plus whether its first item
     * is enabled, e.g. "[Create new template] enabled=false". This lets one string comparison
     * cover the whole menu tree, including disabled entries.
     */
    private static List<String> items(JMenu menu) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < menu.getItemCount(); i++) {
            items.add(menu.getItem(i).getText());
            if (menu.getItem(i) instanceof JMenu) {
                items.add(items((JMenu) menu.getItem(i)) + " enabled=" + ((JMenu) menu.getItem(i)).getItem(0).isEnabled());
            }
        }
        return items;
    }

    @Test
    public void windowHasTheStartTabMenusAndServerList() throws Exception {
        AppContext ctx = TestRuntime.newContext();
        JAdminFrame frame = (JAdminFrame) ctx.getApplicationFrame();
        // The start view is opened on the event dispatch thread because it builds Swing
        // components.
        edt(() -> ctx.openView(new StartView(ctx), false));

        assertEquals("2c8 Administration Tool", frame.getTitle());
        TabView start = TestRuntime.views(ctx).get(0);
        assertEquals("Start", start.getTitle());
        JTabbedPane tabs = find(frame.getContentPane(), JTabbedPane.class, t -> true);
        // The start tab's header has no button, so this tab cannot be closed from its header.
        assertNull(find((TabHeader) tabs.getTabComponentAt(0), JButton.class, b -> true));

        JMenuBar bar = frame.getJMenuBar();
        List<String> menus = new ArrayList<>();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            menus.add(bar.getMenu(i).getText() + " " + items(bar.getMenu(i)));
        }
        // The second Create new template is expected to be disabled under Server repositories
        // while the local one is enabled.
        assertEquals(List.of("File [Save, Exit]",
                "Profiles [Create new profile, Load default profile, Load profile from file...]",
                "Configurations [Local repositories, [Create new template] enabled=true, "
                + "Server repositories, [Create new template] enabled=false]",
                "Help [User guide]"), menus);

        JComboBox<?> servers = find(frame.getContentPane(), JComboBox.class, c -> true);
        // The server list shows the servers of the product ticket, whose first server is Test
        // server.
        assertEquals("Test server", ((Server) servers.getSelectedItem()).getName());
        assertTrue(servers.isEnabled());
        assertEquals("Login", find(frame.getContentPane(), JButton.class, b -> "Login".equals(b.getText())).getText());
    }

    @Test
    public void exitAsksForAnEditorWithUnsavedChangesAndCancelKeepsIt() throws Exception {
        AppContext ctx = TestRuntime.newContext();
        edt(() -> ctx.getService(ProfileService.class).createNewProfile());
        TabView editor = TestRuntime.views(ctx).get(0);
        // Exit asks about the unsaved editor; pressing Cancel must stop the exit, so the same
        // editor stays first and can still be saved.
        dialogs(ctx::exit, press("Cancel"));
        assertSame(editor, TestRuntime.views(ctx).get(0));
        assertTrue(editor.canSave());
    }
}
