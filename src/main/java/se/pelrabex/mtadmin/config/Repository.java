package se.pelrabex.mtadmin.config;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import se.pelrabex.config.repository.RepositoryConfigurationImpl;
import se.pelrabex.mtadmin.services.AbstractConfigService;

/**
 * A repository, local (an H2 database in its own folder) or on a server, with its stored
 * configuration XML; a null configuration means the built-in one. Repositories sort by name,
 * ignoring case.
 */
public class Repository implements IConfiguration, Comparable<Repository> {

    private final File localDir;
    private final String name;
    private long id;
    private long colorSchemeId;
    private volatile String config;

    /**
     * A server repository. A colour scheme id of -1 means no colour scheme.
     */
    public Repository(long id, String name, long colorSchemeId, String config) {
        this(null, name, id, colorSchemeId, config);
    }

    /**
     * A local repository in the given folder.
     */
    public Repository(File localDir, String name, long id, long colorSchemeId, String config) {
        this.localDir = localDir;
        this.name = name;
        this.id = id;
        this.colorSchemeId = colorSchemeId;
        this.config = config;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Repositories have no UUID of their own; their configuration has one.
     */
    @Override
    public String getUuid() {
        return null;
    }

    @Override
    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public File getLocalDir() {
        return localDir;
    }

    public void setColorSchemeId(long colorSchemeId) {
        this.colorSchemeId = colorSchemeId;
    }

    /**
     * A failed load is logged and gives null, which the caller reports as a configuration not
     * found.
     */
    @Override
    public RepositoryConfigurationImpl loadImplProxy(AbstractConfigService configService) {
        try {
            return configService.loadConfigImpl(this);
        } catch (Exception ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    @Override
    public int compareTo(Repository o) {
        return name.compareToIgnoreCase(o.name);
    }

    @Override
    public String toString() {
        return name;
    }
}
