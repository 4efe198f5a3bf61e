/*
 * Serves as the remote-server back end for configuration editing. It logs in and out, then reads
 * and writes repositories, configuration templates, color schemes and publish templates through
 * the server's repository and store services. Login and logout run on background threads and
 * report each change by firing a "connected" property change. The storage handle they set or clear
 * is what the data methods reach through. Template saves consult an in-memory map from template
 * UUID to server id, filled by loadTemplates and by earlier saves, to choose between creating and
 * updating.
 */
package se.pelrabex.mtadmin.config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import se.pelrabex.config.repository.RepositoryConfigurationFactory;
import se.pelrabex.config.repository.RepositoryConfigurationImpl;
import se.pelrabex.config.repository.RepositoryConfigurationWriter;
import se.pelrabex.extensions.auth.ProductTicket;
import se.pelrabex.extensions.auth.Server;
import se.pelrabex.mt.server.ServiceConnectException;
import se.pelrabex.mt.server.ValueMap;
import se.pelrabex.mtadmin.AppContext;
import se.pelrabex.mtadmin.DisabledUserException;
import se.pelrabex.mtadmin.NotAdminException;
import se.pelrabex.mtadmin.ServerConnection;
import se.pelrabex.mtadmin.VersionException;
import se.pelrabex.mtadmin.colorscheme.ColorScheme;
import se.pelrabex.mtadmin.osgi.OSGiFramework;
import se.pelrabex.mtadmin.publishtemplate.PublishTemplate;
import se.pelrabex.mtadmin.services.AbstractConfigService;
import se.pelrabex.mtadmin.services.RemoteConfigService;
import se.pelrabex.mtadmin.storage.MTAdminStorage;
import se.pelrabex.mtadmin.ui.config.JConfigEditor;
import se.pelrabex.mtadmin.ui.config.JNewTemplateDialog;

/**
 * Implementation of the {@link se.pelrabex.mtadmin.services.RemoteConfigService} that
 * works against a remote server.
 * <p>
 * This class manages the server connection and handles login and logout for the session.
 */
public class RemoteConfigServiceImpl extends AbstractConfigService implements RemoteConfigService {

    /**
     * Created by loginToServer; isConnected treats a null connection, or one not yet logged on, as
     * disconnected.
     */
    private ServerConnection serverConn;
    /**
     * Set on the login thread only after login succeeds and cleared on the logout thread; most
     * methods check it for null before calling a service.
     */
    private MTAdminStorage storage;
    /**
     * Template UUID to server id. If a UUID is absent, saveTemplate creates a new server template,
     * and later saves of that UUID update the same record. Entries come from loadTemplates and
     * saveTemplate and are dropped by removeTemplate.
     */
    private Map<String, Long> templateIDMap = new HashMap<>();

    public RemoteConfigServiceImpl(AppContext ctx) {
        super(ctx);
    }

    @Override
    public String getDefaultColorProfileName() {
        return "2c8 Standard";
    }

    @Override
    public void shutdown() {
        // logout only acts when still connected and does the logoff on its own thread, so shutdown
        // returns without waiting for it.
        super.shutdown();
        logout();
    }

    @Override
    public void createNewTemplate() {
        try {
            JNewTemplateDialog dialog = new JNewTemplateDialog(ctx.getApplicationFrame());
            dialog.setVisible(true);
            // Cancelling creates and opens nothing.
            if (dialog.isCancel()) {
                return;
            }
            RepositoryConfigurationImpl config =
                    RepositoryConfigurationFactory.loadWritableConfiguration(dialog.getConfigurationType());
            // A null configuration opens no editor and shows no message.
            if (config != null) {
                config.setName("New configuration template");
                ctx.openView(new JConfigEditor(ctx, config, this,
                        true, config.getUuid()));
            }
        } catch (SAXException | ParserConfigurationException | IOException | IllegalArgumentException ex) {
            // Parse, I/O and argument failures are logged and shown as one generic message instead
            // of being thrown to the caller.
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(ctx.getApplicationFrame(), "Failed to create new configuration");
        }
    }

    @Override
    public void saveTemplate(RepositoryConfigurationImpl configuration) {
        // The configuration is serialised to XML in memory first; any failure is rethrown
        // unchecked, so nothing reaches the server.
        String configXML = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            RepositoryConfigurationWriter writer = new RepositoryConfigurationWriter(baos);
            writer.createOutput(configuration);
            // Decoded with the platform default charset, matching the getBytes() call in
            // loadTemplateImpl.
            configXML = new String(baos.toByteArray());
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        // Example: the first save of UUID U finds no id, createConfigurationTemplate returns, say,
        // 42, and U→42 is stored. The next save of U finds 42 and calls
        // saveConfigurationTemplate(42, ...).
        Long id = templateIDMap.get(configuration.getUuid());
        if (id == null) {
            id = storage.getRepositoryService().createConfigurationTemplate(configuration.getUuid(),
                    configuration.getName(), configXML);
            templateIDMap.put(configuration.getUuid(), id);
        } else {
            storage.getRepositoryService().saveConfigurationTemplate(id,
                    configuration.getName(), configXML);
        }
        ConfigurationTemplate configurationTemplate = new ConfigurationTemplate(configuration.getName(),
                configuration.getUuid(), id, configXML);
        // Listeners receive the saved template together with its server id.
        firePropertyChange("templateSaved", configurationTemplate, configurationTemplate);
    }

    @Override
    public boolean removeTemplate(ConfigurationTemplate config) {
        // The map entry and the event change only when the server reports removal; on false the
        // map is untouched, so a later save still updates the existing id.
        if (storage.getRepositoryService().removeConfigurationTemplate(config.getId())) {
            templateIDMap.remove(config.getUuid());
            firePropertyChange("templateRemoved", config, null);
            return true;
        }
        return false;
    }

    @Override
    public boolean isConnected() {
        return serverConn != null && serverConn.isLoggedOn();
    }

    @Override
    public void loginToServer(Server server) {
        // Only one session is allowed; a second login while logged on throws rather than replacing
        // the connection.
        if (isConnected()) {
            throw new IllegalStateException("Already logged in to server.");
        }
        showStatusMessage("Connecting to server...");
        // Assigned before the thread starts, but isConnected stays false until login() succeeds on
        // that thread.
        serverConn = new ServerConnection(ctx, server);
        new Thread() {
            @Override
            public void run() {
                try {
                    serverConn.login();
                    // Storage exists only after a successful login, so data methods see null while
                    // login is in progress or has failed.
                    storage = new MTAdminStorage(serverConn);
                    firePropertyChange("connected", false, true);
                } catch (IOException ex) {
                    handleLoginException("Could not connect to server.", ex);
                } catch (VersionException ex) {
                    handleLoginException("Your client version is not compatible with the server.", ex);
                } catch (DisabledUserException ex) {
                    handleLoginException("This user has been disabled.", ex);
                } catch (NotAdminException ex) {
                    handleLoginException("This user is not an administrator.", ex);
                } catch (ServiceConnectException ex) {
                    // Only the exact message "Unauthorized" is reported as bad credentials; any
                    // other message counts as a connection failure.
                    if ("Unauthorized".equals(ex.getMessage())) {
                        handleLoginException("Incorrect username or password.", ex);
                    } else {
                        handleLoginException("Could not connect to server.", ex);
                    }
                } catch (Exception ex) {
                    handleLoginException("Could not connect to server.", ex);
                } finally {
                    // The status message is cleared whether login succeeded or failed.
                    showStatusMessage(null);
                }
            }
        }.start();
    }

    @Override
    public void logout() {
        // When not connected, nothing happens and no event fires.
        if (isConnected()) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        serverConn.logoff();
                        // Storage is cleared and the event fired only after logoff succeeds; on an
                        // exception only a warning is logged and storage is kept.
                        storage = null;
                        firePropertyChange("connected", true, false);
                    } catch (Exception ex) {
                        Logger.getLogger(getClass().getName()).log(Level.WARNING, null, ex);
                    }
                }
            }.start();
        }
    }

    @Override
    public List<Repository> loadRepositories() {
        // Without storage an empty list is returned.
        List<Repository> reps = new ArrayList<>();
        if (storage != null) {
            // Uses the cheaper call without counts when the server offers it and falls back to
            // getRepositories otherwise.
            boolean canQuickLoad = storage.getRepositoryService()
                    .hasServiceMethod("getRepositoriesWithoutCount");
            List<ValueMap> vmList = canQuickLoad ? storage.getRepositoryService().getRepositoriesWithoutCount() : 
                    storage.getRepositoryService().getRepositories();
            // The lite repository is added only when the product ticket authorises "lite-conf".
            // Its position at the front does not last, because the list is sorted below.
            ValueMap liteVM = storage.getRepositoryService().getLiteRepository();
            if (liteVM != null) {
                ProductTicket product = OSGiFramework.getService(ProductTicket.class);
                if (product.getAuthorizedPlugins().contains("lite-conf")) {
                    vmList.add(0, liteVM);
                }
            }
            for (ValueMap vm : vmList) {
                long id = vm.getLong("id");
                String name = vm.getString("name");
                // A missing colorSchemeID becomes -1, the same value saveRepositoryColorScheme
                // treats as "no scheme".
                Long colorSchemeId = vm.getLong("colorSchemeID");
                reps.add(new Repository(id, name, colorSchemeId != null ? colorSchemeId : -1, null));
            }
            Collections.sort(reps);
        }
        return reps;
    }

    @Override
    public void saveRepositoryColorScheme(Repository repository, ColorScheme colorScheme) {
        if (storage != null) {
            ValueMap vm = new ValueMap(ValueMap.Type.OTHER, "RepositoryEntity");
            vm.putLong("id", repository.getId());
            // The -1 id is sent as null to clear the link. Example: a scheme id of 7 sends 7,
            // while -1 sends null.
            vm.putLong("colorSchemeID", colorScheme.getId() != -1 ? colorScheme.getId() : null);
            storage.getRepositoryService().saveRepository(vm);
            // The local copy is updated after the server call and keeps -1 as it is, matching
            // loadRepositories.
            repository.setColorSchemeId(colorScheme.getId());
        }
    }

    @Override
    public RepositoryConfigurationImpl loadConfigImpl(Repository repository) throws SAXException, ParserConfigurationException, IOException {
        // Fills the repository's config from an active snapshot before the superclass parses it.
        loadRepository(repository);
        return super.loadConfigImpl(repository);
    }

    @Override
    public void saveConfig(Repository repository) {
        if (storage != null) {
            storage.getRepositoryService().saveConfiguration(repository.getId(), repository.getConfig());
        }
    }

    @Override
    public List<ConfigurationTemplate> loadTemplates() {
        List<ConfigurationTemplate> list = new ArrayList<>();
        try {
            // Runs without a storage check; a missing storage or any failure is logged and the
            // templates read so far are returned.
            for (ValueMap vm : storage.getRepositoryService().getConfigurationTemplates()) {
                long id = vm.getLong("id");
                String uuid = vm.getString("uuid");
                String title = vm.getString("name");
                String config = vm.getString("configuration");
                list.add(new ConfigurationTemplate(title, uuid, id, config));
                // Recording each id makes later saves of these templates update rather than
                // create.
                templateIDMap.put(uuid, id);
            }
        } catch (Exception ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        }
        return list;
    }

    @Override
    public RepositoryConfigurationImpl loadTemplateImpl(IConfiguration header)
            throws SAXException, ParserConfigurationException, IOException {
        ByteArrayInputStream stream = new ByteArrayInputStream(header.getConfig().getBytes());
        RepositoryConfigurationImpl config = RepositoryConfigurationFactory.loadWritableConfiguration(stream);
        // If loading marked the configuration as updated, it is saved back at once through
        // saveTemplate, which also fires "templateSaved".
        if (config.isUpdated()) {
            saveTemplate(config);
        }
        return config;
    }

    private void handleLoginException(String message, Exception ex) {
        Logger.getLogger(getClass().getName()).log(Level.WARNING, null, ex);
        // Called from the login thread, so the dialog is posted to the Swing event thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                JOptionPane.showMessageDialog(ctx.getApplicationFrame(), message,
                        "Login failed",
                        JOptionPane.ERROR_MESSAGE);
            }
        });
    }

    @Override
    protected String getCreateTemplateString() {
        return "createRemoteTemplate";
    }

    @Override
    public List<ColorScheme> loadColorSchemes() {
        List<ColorScheme> list = new ArrayList<>();
        try {
            // Like loadTemplates, a failure or missing storage is logged and yields the schemes
            // read so far.
            for (ValueMap vm : storage.getRepositoryService().getColorSchemeHeaders()) {
                long id = vm.getLong("id");
                String title = vm.getString("name");
                boolean isDefault = vm.getBoolean("defaultColorScheme");
                list.add(new ColorScheme(id, title, isDefault));
            }
        } catch (Exception ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        }
        return list;
    }

    @Override
    public void saveColorScheme(ColorScheme colorScheme) {
        if (storage != null) {
            // Sends the whole scheme, including its data and default flag.
            storage.getRepositoryService().saveColorSchemeData(colorScheme.getId(), 
                    colorScheme.getTitle(), colorScheme.getData(), colorScheme.isDefault());
        }
    }

    @Override
    public void saveDefaultColorScheme(ColorScheme colorScheme) {
        if (storage != null) {
            storage.getRepositoryService().saveDefaultColorScheme(colorScheme.getId(), colorScheme.isDefault());
        }
    }

    @Override
    public void removeColorScheme(ColorScheme colorScheme) {
        if (storage != null) {
            storage.getRepositoryService().removeColorScheme(colorScheme.getId());
        }
    }

    @Override
    public List<PublishTemplate> loadPublishTemplates(String type) {
        List<PublishTemplate> list = new ArrayList<>();
        try {
            // Same fallback as the other loaders: errors are logged and the partial list is
            // returned.
            for (ValueMap vm : storage.getStoreService().getPublishTemplatesHeader(type)) {
                long id = vm.getLong("id");
                String t = vm.getString("type");
                String title = vm.getString("name");
                boolean isDefault = vm.getBoolean("defaultPublishTemplate");
                list.add(new PublishTemplate(id, t, title, isDefault));
            }
        } catch (Exception ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        }
        return list;
    }

    @Override
    public void saveDefaultPublishTemplate(PublishTemplate webTemplate) {
        if (storage != null) {
            storage.getStoreService().saveDefaultPublishTemplate(webTemplate.getId(), webTemplate.isDefault());
        }
    }

    @Override
    public void removePublishTemplate(PublishTemplate webTemplate) {
        if (storage != null) {
            storage.getStoreService().removePublishTemplate(webTemplate.getId());
        }
    }

    @Override
    public PublishTemplate createPublishTemplate(String title, String type, byte[] content, boolean isDefault) {
        // Returns null when not connected, so callers must check.
        if (storage != null) {
            long id = storage.getStoreService().createPublishTemplate(title, type, content, isDefault);
            // Built from the arguments plus the returned id; the content bytes are not kept in the
            // result.
            return new PublishTemplate(id, type, title, isDefault);
        }
        return null;
    }

    @Override
    public ColorScheme createColorScheme(String title, String schemeData, boolean isDefault) {
        if (storage != null) {
            // Returns null below when not connected; the result otherwise carries the
            // server-assigned id.
            long id = storage.getRepositoryService().createColorScheme(title, schemeData, isDefault);
            return new ColorScheme(id, title, isDefault);
        }
        return null;
    }

    @Override
    public Optional<Boolean> isRepositoryTemplatesEnabled() {
        // An empty Optional means the setting is unknown because there is no storage, which
        // differs from false.
        if (storage != null) {
            return Optional.of(storage.getStoreService().isRepositoryTemplatesEnabled());
        }
        return Optional.empty();
    }

    @Override
    public void setRepositoryTemplates(boolean enable) {
        if (storage != null) {
            storage.getStoreService().setRepositoryTemplates(enable);
        }
    }

    private void loadRepository(Repository repository) {
        List<ValueMap> snapshots = storage.getRepositoryService().getSnapshotsInRepository(repository.getId());
        // Takes any snapshot that is both active and unlocked; if several match, findAny does not
        // promise which one.
        ValueMap snapshot = snapshots.stream()
                .filter(s -> s.getBoolean("active"))
                .filter(s -> !s.getBoolean("locked"))
                .findAny().orElse(null);
        // With no match, the repository keeps whatever config it already had.
        if (snapshot != null) {
            repository.setConfig(snapshot.getString("configuration"));
        }
    }

}
