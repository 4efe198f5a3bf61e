package se.pelrabex.mtadmin.config;

import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import se.pelrabex.config.repository.RepositoryConfigurationImpl;
import se.pelrabex.mtadmin.services.AbstractConfigService;

/**
 * Header of a configuration template: its name and UUID, and for a server template its id and
 * XML. Two headers with the same UUID are the same template, even when one was renamed.
 */
public class ConfigurationTemplate implements IConfiguration {

    private final String name;
    private final String uuid;
    private final long id;
    private final String config;

    /**
     * A local template: no server id, and its XML stays in the &lt;uuid&gt;.mtc file.
     */
    public ConfigurationTemplate(String name, String uuid) {
        // The id -1 marks a template with no server id.
        this(name, uuid, -1, null);
    }

    public ConfigurationTemplate(String name, String uuid, long id, String config) {
        this.name = name;
        this.uuid = uuid;
        this.id = id;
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

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public String getConfig() {
        return config;
    }

    /**
     * A failed load is logged and gives null, which the caller reports as a configuration not
     * found.
     */
    @Override
    public RepositoryConfigurationImpl loadImplProxy(AbstractConfigService configService) {
        try {
            return configService.loadTemplateImpl(this);
        } catch (Exception ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Name, id and XML play no part, so a renamed template still equals its old header; two
        // null UUIDs are equal.
        return obj instanceof ConfigurationTemplate && Objects.equals(uuid, ((ConfigurationTemplate) obj).uuid);
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: the hash of the UUID alone, 0 when it is null.
        return Objects.hashCode(uuid);
    }

    @Override
    public String toString() {
        // Lists show the template by its name.
        return name;
    }
}
