/*
 * Main admin window: a tabbed area of TabView pages, a toolbar with a server selector and login
 * button, a menu bar and a right-aligned status line. The constructor only builds components.
 * setAppContext must follow, because it fetches the services, builds menus and actions
 * (registering them in the AppContext by name), routes window closing to ctx.exit and reacts to
 * the remote service's "connected" property. Opening a view that matches an open tab selects that
 * tab instead. Status messages are keyed by caller id, and the oldest one still present is shown.
 */
package se.pelrabex.mtadmin.ui;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.KeyStroke;

import se.pelrabex.extensions.auth.ProductTicket;
import se.pelrabex.extensions.auth.Server;
import se.pelrabex.mt.tools.URLS;
import se.pelrabex.mt.tools.graphics.GraphicsUtil;
import se.pelrabex.mt.ui.UIToolBar;
import se.pelrabex.mt.ui.laf.HiDpiIcon;
import se.pelrabex.mt.ui.renderers.UIListCellRenderer;
import se.pelrabex.mtadmin.AppContext;
import se.pelrabex.mtadmin.osgi.OSGiFramework;
import se.pelrabex.mtadmin.services.LocalConfigService;
import se.pelrabex.mtadmin.services.ProfileService;
import se.pelrabex.mtadmin.services.RemoteConfigService;
import se.pelrabex.mtadmin.ui.tabs.TabHeader;
import se.pelrabex.mtadmin.ui.tabs.TabView;

public class JAdminFrame extends javax.swing.JFrame
{
    /**
     * Null until setAppContext runs, while the actions, window listener and tab headers all read
     * it.
     */
    private AppContext ctx;
    /**
     * Insertion order decides which message is shown: with ids A then B the label shows A,
     * removing A shows B, and putting A again keeps B on top because A is then the newer entry.
     */
    private Map<Object, String> statusMessageMap = new LinkedHashMap<>();
    private ProfileService profileService;
    private LocalConfigService localConfigService;
    private RemoteConfigService remoteConfigService;

    public JAdminFrame()
    {
        initComponents();
    }

    /**
     * The context must already provide the three services, since createMenusAndToolbar
     * dereferences them immediately.
     */
    public void setAppContext(AppContext ctx)
    {
        this.ctx = ctx;
        profileService = ctx.getService(ProfileService.class);
        localConfigService = ctx.getService(LocalConfigService.class);
        remoteConfigService = ctx.getService(RemoteConfigService.class);
        createMenusAndToolbar();
        // With DO_NOTHING_ON_CLOSE set in initComponents, the window goes away only if ctx.exit
        // makes it do so.
        addWindowListener(new WindowAdapter()
        {

            @Override
            public void windowClosing(WindowEvent e)
            {
                JAdminFrame.this.ctx.exit();
            }
        });

        // The remote template action starts disabled in createMenusAndToolbar and is enabled here
        // only while the property reports true.
        remoteConfigService.addPropertyChangeListener(new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                if (evt.getPropertyName().equals("connected"))
                {
                    boolean connected = ((Boolean) evt.getNewValue()).equals(Boolean.TRUE);
                    ctx.getAction("createRemoteTemplate").setEnabled(connected);
                }
            }
        });
        loadIcons();
    }

    /**
     * Putting again under an existing id replaces its text but keeps that id's place in the
     * display order.
     */
    public void setStatusMessage(Object id, String message)
    {
        statusMessageMap.put(id, message);
        updateStatusMessage();
    }

    public void removeStatusMessage(Object id)
    {
        statusMessageMap.remove(id);
        updateStatusMessage();
    }

    /**
     * When a matching tab exists, the passed view is dropped and the existing tab is only
     * selected, so each logical page appears once.
     */
    public void openView(TabView view, boolean showCloseButton)
    {
        List<TabView> views = getOpenViews();
        for (int i = 0; i < views.size(); i++)
        {
            TabView other = views.get(i);
            if (view.isSameTab(other))
            {
                tabbedPane.setSelectedIndex(i);
                return;
            }
        }
        // After adding, the default title tab is replaced with a TabHeader component, which can
        // carry a close button.
        tabbedPane.addTab(view.getTitle(), view);
        int index = tabbedPane.indexOfComponent(view);
        TabHeader header = new TabHeader(ctx, view, showCloseButton);
        tabbedPane.setTabComponentAt(index, header);
        tabbedPane.setSelectedIndex(index);

    }

    public void closeView(TabView view)
    {
        // Views not in the pane give -1, so closing one twice or closing an unknown view does
        // nothing.
        int index = tabbedPane.indexOfComponent(view);
        if (index >= 0)
            tabbedPane.remove(index);
    }

    /**
     * Casts every tab component, so it depends on all tabs having been added as TabView instances.
     */
    public List<TabView> getOpenViews()
    {
        List<TabView> views = new ArrayList<>();
        for (int i = 0; i < tabbedPane.getTabCount(); i++)
        {
            views.add((TabView) tabbedPane.getComponentAt(i));
        }
        return views;
    }

    private void updateStatusMessage()
    {
        if (statusMessageMap.isEmpty())
        {
            // A single space instead of empty text keeps the label's preferred height, so the
            // status row doesn't collapse when no message is set.
            lblStatus.setText(" ");
        }
        else
        {
            // The first entry in iteration order is the oldest id still in the map.
            lblStatus.setText(
                    statusMessageMap.entrySet().iterator().next().getValue());
        }
    }

    /**
     * Each action is registered in the context under a fixed name so other code can fetch, trigger
     * or enable it by that name.
     */
    private void createMenusAndToolbar()
    {
        // FILE
        JMenu menu;
        menu = new JMenu("File");
        menuBar.add(menu);

        Action save = new AbstractAction("Save")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                save();
            }
        };
        // Ctrl+S triggers save through the File menu item as well as the toolbar button.
        save.putValue(Action.ACCELERATOR_KEY,
                KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_DOWN_MASK));
        save.putValue(Action.SMALL_ICON,
                new HiDpiIcon(
                        URLS.createURL("icon:t24/floppy_disk.png")));
        save.putValue(Action.SHORT_DESCRIPTION, "Save");

        menu.add(save);
        ((UIToolBar) toolBar).addLeft(save);
        ctx.registerAction("save", save);

        Action exit = new AbstractAction("Exit")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                exit();
            }
        };
        exit.putValue(Action.SMALL_ICON,
                new HiDpiIcon(
                        URLS.createURL("icon:t24/door_exit.png")));
        menu.add(exit);
        ctx.registerAction("exit", exit);

        // PROFILES
        menu = new JMenu("Profiles");
        menuBar.add(menu);

        Action createNewProfile = new AbstractAction("Create new profile")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                profileService.createNewProfile();
            }
        };
        menu.add(createNewProfile);
        ctx.registerAction("createNewProfile", createNewProfile);

        Action loadDefaultProfile = new AbstractAction("Load default profile")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                profileService.loadDefaultProfile();
            }
        };
        menu.add(loadDefaultProfile);
        ctx.registerAction("loadDefaultProfile", loadDefaultProfile);

        Action loadProfileFromFile = new AbstractAction("Load profile from file...")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                profileService.loadProfileFromFile();
            }
        };
        menu.add(loadProfileFromFile);
        ctx.registerAction("loadProfileFromFile", loadProfileFromFile);

        // CONFIGURATION     
        menu = new JMenu("Configurations");
        menuBar.add(menu);

        // LOCAL
        JMenu submenu = new JMenu("Local repositories");
        menu.add(submenu);

        // SERVER
        submenu = new JMenu("Server repositories");
        menu.add(submenu);

        // getItem(0) and getItem(1) are the local and server submenus in the order they were added
        // above, so changing that order would put each template action under the wrong submenu.
        Action createLocalTemplate = localConfigService.getCreateTemplateAction();
        ((JMenu) menu.getItem(0)).add(createLocalTemplate);

        Action createRemoteTemplate = remoteConfigService.getCreateTemplateAction();
        // Disabled until the remote service reports a connection, via the listener installed in
        // setAppContext.
        createRemoteTemplate.setEnabled(false);
        ((JMenu) menu.getItem(1)).add(createRemoteTemplate);

        // HELP
        menu = new JMenu("Help");
        menuBar.add(menu);

        Action manualAction = new AbstractAction("User guide")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                ctx.getManual().show();
            }
        };
        manualAction.putValue(Action.SMALL_ICON,
                new HiDpiIcon(
                        URLS.createURL("icon:t24/question.png")));
        menu.add(manualAction);
        ctx.registerAction("showManual", manualAction);

        setupServerSelector();
    }

    /**
     * Only the selected tab is saved, and only when it reports it can save; with no tabs the
     * selected component is null and nothing happens.
     */
    private void save()
    {
        TabView view = (TabView) tabbedPane.getSelectedComponent();
        if (view != null && view.canSave())
            view.save();
    }

    private void exit()
    {
        ctx.exit();
    }

    /**
     * Fills the combo with the servers from the ProductTicket service, replacing the generated
     * placeholder items, and keeps the combo disabled when that list is empty.
     */
    private void setupServerSelector()
    {
        List<Server> servers = OSGiFramework.getService(ProductTicket.class).getServers();
        DefaultComboBoxModel model = new DefaultComboBoxModel<>();
        servers.forEach(model::addElement);
        serverCombo.setModel(model);
        serverCombo.setEnabled(!servers.isEmpty());
        // Values that are not Server objects keep whatever text and icon UIListCellRenderer gives
        // them.
        serverCombo.setRenderer(new UIListCellRenderer()
        {
            public void updateRendererComponent(JLabel label, Object value)
            {
                if (value instanceof Server)
                {
                    Server server = (Server) value;
                    label.setText(server.getName());
                    label.setIcon(
                            new HiDpiIcon(URLS.createURL("icon:t24/server_cloud.png")));
                }
            }
        });
        // One action serves as both login and logout: when connected it logs out, otherwise it
        // logs in to the selected server, and with no selection it does nothing.
        final Action action = new AbstractAction("Login",
                new HiDpiIcon(URLS.createURL("icon:t24/log_in.png")))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (remoteConfigService.isConnected())
                    remoteConfigService.logout();
                else
                {
                    Server server = (Server) serverCombo.getSelectedItem();
                    if (server != null)
                        remoteConfigService.loginToServer(server);
                }
            }
        };
        loginButton.setAction(action);
        remoteConfigService.addPropertyChangeListener(new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                // For example, connected true disables the combo and relabels the button Logout,
                // while false with two servers re-enables the combo and shows Login.
                if ("connected".equals(evt.getPropertyName()))
                {
                    boolean connected = (boolean) evt.getNewValue();
                    serverCombo.setEnabled(!connected && !servers.isEmpty());
                    action.putValue(Action.NAME, connected ? "Logout" : "Login");
                }
            }
        });
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        tabbedPane = new javax.swing.JTabbedPane();
        lblStatus = new javax.swing.JLabel();
        // Created as UIToolBar so createMenusAndToolbar can cast it and call addLeft.
        toolBar = new UIToolBar(javax.swing.SwingConstants.HORIZONTAL);
        loginButton = new javax.swing.JButton();
        serverCombo = new javax.swing.JComboBox<>();
        menuBar = new javax.swing.JMenuBar();

        // Closing is left to the windowClosing listener added in setAppContext.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("2c8 Administration Tool");

        lblStatus.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblStatus.setText(" ");

        toolBar.setFloatable(false);
        toolBar.setRollover(true);

        loginButton.setText("Login");

        // These placeholder strings are shown only until setupServerSelector installs the model of
        // Server objects.
        serverCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]
        {
            "Item 1", "Item 2", "Item 3", "Item 4"
        }));

        setJMenuBar(menuBar);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The toolbar stretches to take the spare width, while the server combo stays 180 pixels
        // wide and the login button sits at the right end.
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(tabbedPane, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 604, Short.MAX_VALUE)
                                .addComponent(lblStatus, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 604, Short.MAX_VALUE)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(toolBar, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(serverCombo, javax.swing.GroupLayout.PREFERRED_SIZE, 180, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(loginButton)))
                        .addContainerGap())
        );
        // The tabbed pane is the only row that grows vertically, so the toolbar row and the status
        // label keep their preferred heights.
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                                .addComponent(serverCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(toolBar, javax.swing.GroupLayout.PREFERRED_SIZE, 36, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(loginButton))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(tabbedPane, javax.swing.GroupLayout.DEFAULT_SIZE, 340, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblStatus)
                        .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel lblStatus;
    private javax.swing.JButton loginButton;
    private javax.swing.JMenuBar menuBar;
    private javax.swing.JComboBox<String> serverCombo;
    private javax.swing.JTabbedPane tabbedPane;
    private javax.swing.JToolBar toolBar;
    // End of variables declaration//GEN-END:variables

    private void loadIcons()
    {
        // Tries eight classpath images, admin_tool_0 to admin_tool_7, and hands over whichever
        // load, so the window can pick a size, while missing or unreadable files are logged and
        // skipped.
        List<Image> icons = new ArrayList<>();
        for (int i = 0; i <= 7; i++)
        {
            URL url = getClass().getResource(
                    "/icons/application/admin_tool_" + i + ".png");
            // A missing resource gives a null URL, and the logger fills the {0} placeholder with
            // the index i.
            if (url == null)
                Logger.getLogger(getClass().getName())
                        .log(Level.WARNING,
                                "Missing icon: /icons/application/admin_tool_{0}.png", i);
            else
            {
                try
                {
                    icons.add(GraphicsUtil.getLoadedImage(url));
                }
                catch (Exception ex)
                {
                    // A failed load is logged with its exception, and the loop continues with the
                    // next index.
                    Logger.getLogger(getClass().getName())
                            .log(Level.WARNING, "Invalid icon URL: " + url.toString(), ex);
                }
            }
        }
        // Receives all icons that loaded, which can be an empty list if none were found.
        setIconImages(icons);
    }
}
