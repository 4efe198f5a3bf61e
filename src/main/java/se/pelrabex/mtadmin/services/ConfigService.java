package se.pelrabex.mtadmin.services;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import javax.swing.Action;

import se.pelrabex.config.repository.RepositoryConfigurationImpl;
import se.pelrabex.mtadmin.config.ConfigurationTemplate;
import se.pelrabex.mtadmin.config.IConfiguration;
import se.pelrabex.mtadmin.config.Repository;

/**
 * Configuration operations for the admin tool; listeners receive "configSaved" and "configReset"
 * events.
 */
public interface ConfigService extends Service {

    public void addPropertyChangeListener(PropertyChangeListener l);

    public void removePropertyChangeListener(PropertyChangeListener l);
    
    public void createNewTemplate();

    /**
     * Applies the template to the repository.
     */
    public void applyTemplate(ConfigurationTemplate template, Repository repository);
    
    /**
     * Returns the available configuration templates.
     */
    public List<ConfigurationTemplate> loadTemplates();
    
    /**
     * Opens the template for editing; the base class does this asynchronously.
     */
    public void loadTemplate(ConfigurationTemplate config);
    
    /**
     * Saves the configuration as a template.
     */
    public void saveTemplate(RepositoryConfigurationImpl config);
    
    /**
     * Removes the template.
     * @param header the template to remove
     * @return true if the template was removed, false otherwise
     */
    boolean removeTemplate(ConfigurationTemplate header);
    
    public List<Repository> loadRepositories();
    
    /**
     * Loads the repository's configuration and opens it for editing asynchronously.
     */
    public void loadConfig(Repository repository);
    
    /**
     * Serialises the config into the repository and persists it, assigning a new UUID.
     */
    public void saveConfig(Repository repository, RepositoryConfigurationImpl config) throws IOException;
    
    /**
     * Clears the stored configuration so the built-in one is used.
     */
    public void resetConfigToDefault(Repository repository);
    
    /**
     * Asks the user for a template file, then imports it.
     */
    public void importTemplateFromFile();
    
    public void importTemplateFromFile(File file);
    
    /**
     * Writes the configuration to the file; the base class does this asynchronously.
     */
    public void exportConfiguration(File file, IConfiguration config) throws FileNotFoundException, IOException;
    
    public Action getCreateTemplateAction();
}
