/*
 * Provides the shared workflow behind configuration services: loading, applying, exporting and
 * importing templates, and loading, saving and resetting a repository's stored configuration. Slow
 * loads run in SwingWorker subclasses: doInBackground calls loadTemplateImpl, loadConfigImpl or
 * loadImplProxy off the event thread, and done() clears the status message, then opens a
 * JConfigEditor, saves, or writes a file on the event thread. Every status message set or removed
 * here uses the one statusMessageID key. Saving turns the configuration into a string on the
 * repository, hands it to the subclass's saveConfig(Repository), and then notifies the registered
 * PropertyChangeListeners on the event thread.
 */
package se.pelrabex.mtadmin.services;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.EventListenerList;
import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import se.pelrabex.config.repository.RepositoryConfigurationFactory;
import se.pelrabex.config.repository.RepositoryConfigurationImpl;
import se.pelrabex.config.repository.RepositoryConfigurationWriter;
import se.pelrabex.mt.tools.URLS;
import se.pelrabex.mt.ui.laf.HiDpiIcon;
import se.pelrabex.mtadmin.AppContext;
import se.pelrabex.mtadmin.config.ConfigurationTemplate;
import se.pelrabex.mtadmin.config.IConfiguration;
import se.pelrabex.mtadmin.config.Repository;
import se.pelrabex.mtadmin.ui.config.JConfigEditor;

/**
 * Implements common functionality shared by configuration services.
 */
public abstract class AbstractConfigService implements ConfigService {
    
    /**
     * Application context used for status messages, registered actions, views, stored properties
     * and the main frame; set once by the constructor.
     */
    protected AppContext ctx;
    private EventListenerList listeners = new EventListenerList();
    /**
     * Identity-only key for this service's status-bar message; the same object is handed to every
     * worker, so done() removes the entry that the starting method set.
     */
    private final Object statusMessageID = new Object();

    /**
     * Called on a worker thread by LoadTemplateWorker and ApplyTemplateWorker; a null result is
     * reported to the user as "Configuration not found".
     */
    public abstract RepositoryConfigurationImpl loadTemplateImpl(IConfiguration config) throws SAXException, ParserConfigurationException, IOException;

    /**
     * Persists the repository after its config string has been set or cleared; when called from a
     * worker's done() it runs on the event thread.
     */
    protected abstract void saveConfig(Repository repository);
    
    public AbstractConfigService(AppContext ctx) {
        this.ctx = ctx;
        // Registers the action under getCreateTemplateString(), the same key
        // getCreateTemplateAction later looks up; it runs after ctx is assigned because it needs
        // it.
        setCreateTemplate();
    }
    
    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        listeners.add(PropertyChangeListener.class, l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        listeners.remove(PropertyChangeListener.class, l);
    }

    @Override
    public void startup() {
    }

    @Override
    public void shutdown() {
    }

    @Override
    public void applyTemplate(ConfigurationTemplate template, Repository repository) {
        // The text is set on the calling thread before the worker starts, and
        // ApplyTemplateWorker.done removes it.
        ctx.setStatusMessage(statusMessageID, String.format("Applying '%s' on '%s' ...", template.getName(), repository.getName()));
        new ApplyTemplateWorker(repository, template, statusMessageID).execute();
    }

    @Override
    public void loadTemplate(ConfigurationTemplate config) {
        ctx.setStatusMessage(statusMessageID, "Loading " + config.getName() + " ...");
        new LoadTemplateWorker(config, statusMessageID).execute();
    }

    @Override
    public void loadConfig(Repository repository) {
        // Unlike the template operations this sets no status text, though the worker's done()
        // still removes the shared key.
        new LoadConfigWorker(repository, statusMessageID).execute();
    }

    @Override
    public void saveConfig(Repository repository, RepositoryConfigurationImpl config) throws IOException {
        
        // Serialises into memory so the result can be stored on the repository as a string.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        RepositoryConfigurationWriter configWriter = new RepositoryConfigurationWriter(baos);
        
        // Every save gives the passed configuration a fresh random UUID before writing, so both
        // the stored text and the caller's object carry the new ID.
        config.setUuid(UUID.randomUUID().toString());
        configWriter.createOutput(config);
        
        // Decodes with the platform default charset, the same one loadConfigImpl uses when it
        // calls getBytes() to read the text back.
        String configString = baos.toString();
        
        repository.setConfig(configString);
        // If the subclass save throws, the exception propagates and no "configSaved" event fires.
        saveConfig(repository);
        // Old and new values are the same object, but firePropertyChange does no equality check,
        // so listeners still receive the event.
        firePropertyChange("configSaved", repository, repository);
    }

    @Override
    public void resetConfigToDefault(Repository repository) {
        // A null config makes loadConfigImpl fall back to the built-in configuration on the next
        // load.
        repository.setConfig(null);
        saveConfig(repository);
        firePropertyChange("configReset", repository, repository);
    }

    @Override
    public Action getCreateTemplateAction() {
        return ctx.getAction(getCreateTemplateString());
    }

    @Override
    public void importTemplateFromFile() {

        // Starts in the folder remembered from the last import; the null default leaves
        // JFileChooser in its own default directory.
        JFileChooser chooser = new JFileChooser(ctx.getProps().getFile("templateLoadPath", null));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setFileFilter(new FileFilter() {
            
            @Override
            public boolean accept(File f) {
                // Directories pass so the user can navigate; the suffix test is case-sensitive, so
                // "a.MTC" is hidden.
                return f.isDirectory() || f.getName().endsWith(".mtc");
            }

            @Override
            public String getDescription() {
                return "Configuration template (*.mtc)";
            }
        });

        int option = chooser.showOpenDialog(ctx.getApplicationFrame());
        if (option == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            // A name typed without the suffix gets it added in the same folder, e.g. "base"
            // becomes "base.mtc"; because the test is case-sensitive, "base.MTC" becomes
            // "base.MTC.mtc".
            if (!file.getName().endsWith(".mtc")) {
                file = new File(file.getParentFile(), file.getName() + ".mtc");
            }
            
            // The folder is remembered before the import runs, so it is kept even if the import
            // fails.
            ctx.getProps().setFile("templateLoadPath", file.getParentFile());
            
            importTemplateFromFile(file);                    
        }        
    }

    @Override
    public void importTemplateFromFile(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            // The file is parsed first so the duplicate check can use the template name and UUID
            // stored in it.
            RepositoryConfigurationImpl config = RepositoryConfigurationFactory.loadWritableConfiguration(in);

            List<ConfigurationTemplate> templates = loadTemplates();
            ConfigurationTemplate template = new ConfigurationTemplate(config.getName(), config.getUuid());
            // The match relies on ConfigurationTemplate's equals against the currently stored
            // templates; a hit leads to the overwrite prompt.
            int index = templates.indexOf(template);
            if (index != -1) {
                // this configuration would overwrite the existing configuration
                int response = JOptionPane.showConfirmDialog(null, 
                        String.format("The template '%s' has the same ID as the one being imported? Do you wish to owerwrite it?", templates.get(index).getName()), 
                        "Confirm Overwrite", 
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE);
                // Only Yes overwrites; No or closing the dialog leaves the template as it is.
                if (response != JOptionPane.YES_OPTION) {
                    return;
                }
            }
            
            saveTemplate(config);
        } catch (Exception ex) {
            // A missing file, a parse error, or an exception from loadTemplates or saveTemplate
            // all end up here: logged, then shown as one generic error dialog.
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "<html>Failed to load profile. Please contact Examplesoft for support.</html>", "Profile could not be loaded.", JOptionPane.ERROR_MESSAGE);
        }        
    }

    @Override
    public void exportConfiguration(File file, IConfiguration config) throws FileNotFoundException, IOException {
        ctx.setStatusMessage(statusMessageID, "Exporting " + config.getName() + " ...");
        // Loading and writing happen in ExportTemplateWorker, so I/O failures are reported by its
        // done() and not thrown to the caller.
        new ExportTemplateWorker(config, file, statusMessageID).execute();        
    }

    /**
     * Can be called from any thread; delivery is deferred to the event thread, so listeners run
     * after the caller has returned.
     */
    protected void firePropertyChange(String property, final Object oldValue, final Object newValue) {
        
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {                
                // The service itself is the event source, not this Runnable.
                PropertyChangeEvent evt = new PropertyChangeEvent(AbstractConfigService.this, property, oldValue, newValue);
                // getListeners returns a new array, so a listener that removes itself during
                // delivery does not disturb the loop.
                for (PropertyChangeListener l : listeners.getListeners(PropertyChangeListener.class)) {
                    l.propertyChange(evt);
                }
            }
        });
    }

    /**
     * A null message removes this service's status entry and any other text replaces it; both
     * happen later on the event thread.
     */
    protected void showStatusMessage(final String message) {
        
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                if (message == null) {
                    ctx.removeStatusMessage(statusMessageID);
                } else {
                    ctx.setStatusMessage(statusMessageID, message);
                }
            }
        });
    }

    private void setCreateTemplate() {
        Action createTemplate = new AbstractAction("Create new template") {

            @Override
            public void actionPerformed(ActionEvent e) {
                createNewTemplate();
            }
        };
        
        createTemplate.putValue(AbstractAction.SMALL_ICON, new HiDpiIcon(URLS.createURL("icon:t24/plus.png")));
        createTemplate.putValue(AbstractAction.SHORT_DESCRIPTION, "Create new template");
        ctx.registerAction(getCreateTemplateString(), createTemplate);
    }

    protected abstract String getCreateTemplateString();
    
    /**
     * Runs off the event thread in LoadConfigWorker; a repository with no stored config gets the
     * built-in configuration, otherwise its stored text is parsed.
     */
    public RepositoryConfigurationImpl loadConfigImpl(Repository repository) throws SAXException, ParserConfigurationException, IOException {
        RepositoryConfigurationImpl config = null;
        
        if (repository.getConfig() == null) {
            // no stored configuration, start from the built-in one
            config = RepositoryConfigurationFactory.loadWritableConfiguration(1);
        } else {
            ByteArrayInputStream bais = new ByteArrayInputStream(repository.getConfig().getBytes());
            config = RepositoryConfigurationFactory.loadWritableConfiguration(bais);
        }
        
        return config;
    }

        
    private class LoadTemplateWorker extends SwingWorker<RepositoryConfigurationImpl, Object> {

        private ConfigurationTemplate header;
        private Object statusMessageId;

        public LoadTemplateWorker(ConfigurationTemplate header, Object statusMessageId) {
            this.header = header;
            this.statusMessageId = statusMessageId;
        }
        
        @Override
        protected RepositoryConfigurationImpl doInBackground() throws Exception {
            return loadTemplateImpl(header);
        }

        @Override
        protected void done() {
            try {
                // Removed before get(), so the status text is cleared even when the background
                // load failed.
                ctx.removeStatusMessage(statusMessageId);
                // get() rethrows a background failure as ExecutionException, which is only logged
                // below.
                RepositoryConfigurationImpl config = get();
                if (config != null) {
                    ctx.openView(new JConfigEditor(ctx, config, AbstractConfigService.this, false, header.getUuid()));                    
                } else {
                    JOptionPane.showMessageDialog(ctx.getApplicationFrame(), "Could not find configuration.", "Configuration not found", JOptionPane.INFORMATION_MESSAGE);
                }
            } catch (InterruptedException ex) {
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            } catch (ExecutionException ex) {
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    
    /**
     * Obtains the configuration through loadImplProxy in the background, then writes it to the
     * chosen file in done() on the event thread.
     */
    private class ExportTemplateWorker extends SwingWorker<RepositoryConfigurationImpl, Object> {

        private IConfiguration configuration;
        private File file;
        private Object statusMessageId;

        public ExportTemplateWorker(IConfiguration configuration, File file, Object statusMessageId) {
            this.configuration = configuration;
            this.file = file;
            this.statusMessageId = statusMessageId;
        }
        
        @Override
        protected RepositoryConfigurationImpl doInBackground() throws Exception {
            return configuration.loadImplProxy(AbstractConfigService.this);
        }

        @Override
        protected void done() {
            try {
                ctx.removeStatusMessage(statusMessageId);
                RepositoryConfigurationImpl config = get();
                if (config != null) {
                    RepositoryConfigurationWriter writer = new RepositoryConfigurationWriter(file);
                    writer.createOutput(config);
                } else {
                    JOptionPane.showMessageDialog(ctx.getApplicationFrame(), "Could not find configuration.", "Configuration not found", JOptionPane.INFORMATION_MESSAGE);
                }
            } catch (IOException | ExecutionException ex) {
                // A failed load (ExecutionException) and a failed write (IOException) both lead to
                // the same "could not be saved" dialog.
                Logger.getLogger(AbstractConfigService.class.getName()).log(Level.SEVERE, null, ex);
                JOptionPane.showMessageDialog(ctx.getApplicationFrame(), "<html>Failed to save profile. Please contact Examplesoft for support.</html>", "Profile could not be saved.", JOptionPane.ERROR_MESSAGE);
            } catch (InterruptedException ex) {
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            }        
        }
    }

    private class LoadConfigWorker extends SwingWorker<RepositoryConfigurationImpl, Object> {

        private Repository repository;
        private Object statusMessageId;

        public LoadConfigWorker(Repository repository, Object statusMessageId) {
            this.repository = repository;
            this.statusMessageId = statusMessageId;
        }
        
        @Override
        protected RepositoryConfigurationImpl doInBackground() throws Exception {
            return loadConfigImpl(repository);
        }

        @Override
        protected void done() {
            try {
                ctx.removeStatusMessage(statusMessageId);
                RepositoryConfigurationImpl config = get();
                
                // A configuration changed while loading is saved before the editor opens; that
                // save assigns a new UUID, which is the one config.getUuid() passes to the editor
                // below.
                if (config != null && config.isUpdated()) {
                    // if configuration has changed and is not saved, we want to save it
                    saveConfig(repository, config);
                }
                
                if (config != null) {
                    ctx.openView(new JConfigEditor(ctx, repository, config, AbstractConfigService.this, config.getUuid()));
                } else {
                    JOptionPane.showMessageDialog(ctx.getApplicationFrame(), "Could not find configuration.", "Configuration not found", JOptionPane.INFORMATION_MESSAGE);
                }
            } catch (InterruptedException ex) {
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            } catch (ExecutionException ex) {
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                // An IOException from that save is thrown before the editor is created, so in that
                // case no view opens.
                Logger.getLogger(AbstractConfigService.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    
    /**
     * Applies a template by loading it in the background and saving it as the repository's
     * configuration in done().
     */
    private class ApplyTemplateWorker extends SwingWorker<RepositoryConfigurationImpl, Object> {

        private ConfigurationTemplate header;
        private Repository repository;
        private Object statusMessageId;
        

        public ApplyTemplateWorker(Repository repository, ConfigurationTemplate header, Object statusMessageId) {
            this.header = header;
            this.repository = repository;
            this.statusMessageId = statusMessageId;
        }
        
        @Override
        protected RepositoryConfigurationImpl doInBackground() throws Exception {
            return loadTemplateImpl(header);
        }

        @Override
        protected void done() {
            try {
                ctx.removeStatusMessage(statusMessageId);
                RepositoryConfigurationImpl config = get();                
                // A template that can no longer be found is reported as in the other workers.
                if (config != null) {
                    // saveConfig gives the loaded template object a fresh UUID before writing, so
                    // the repository's copy does not keep the template's ID.
                    saveConfig(repository, config);
                } else {
                    JOptionPane.showMessageDialog(ctx.getApplicationFrame(), "Could not find configuration.", "Configuration not found", JOptionPane.INFORMATION_MESSAGE);
                }
                
            } catch (IOException ex) {
                Logger.getLogger(AbstractConfigService.class.getName()).log(Level.SEVERE, null, ex);
            } catch (InterruptedException ex) {
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            } catch (ExecutionException ex) {
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
}
