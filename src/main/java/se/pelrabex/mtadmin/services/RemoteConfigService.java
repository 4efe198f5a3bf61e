/*
 * Extends the configuration service with color schemes, publish templates, a per-repository
 * template switch and server login, all kept on a remote system. The interface only declares these
 * operations; each implementation decides how it reaches the server.
 */
package se.pelrabex.mtadmin.services;

import java.util.List;
import java.util.Optional;

import se.pelrabex.extensions.auth.Server;
import se.pelrabex.mtadmin.colorscheme.ColorScheme;
import se.pelrabex.mtadmin.config.Repository;
import se.pelrabex.mtadmin.publishtemplate.PublishTemplate;

/**
 * The remote configuration service that loads and saves ColorScheme templates and Publisher templates to a remote system.
 */
public interface RemoteConfigService extends ConfigService {
    
    List<ColorScheme> loadColorSchemes();
    void saveDefaultColorScheme(ColorScheme scheme);
    void saveColorScheme(ColorScheme scheme);
    void removeColorScheme(ColorScheme scheme);
    
    /**
     * Filters by a type string, the same kind of value createPublishTemplate accepts.
     */
    List<PublishTemplate> loadPublishTemplates(String type);
    void saveDefaultPublishTemplate(PublishTemplate template);
    
    void saveRepositoryColorScheme(Repository repository, ColorScheme colorScheme);
    
    ColorScheme createColorScheme(String title, String schemeData, boolean isDefault);
    PublishTemplate createPublishTemplate(String title, String type, byte[] content, boolean isDefault);
    void removePublishTemplate(PublishTemplate template);

    /**
     * Returning an Optional allows an empty result when no value is available, as distinct from
     * true or false.
     */
    Optional<Boolean> isRepositoryTemplatesEnabled();
    void setRepositoryTemplates(boolean enabled);

    String getDefaultColorProfileName();

    /**
     * Separates the connection state from login, since loginToServer and logout return nothing.
     */
    boolean isConnected();

    /**
     * Logs in to the specified server.
     */
    public void loginToServer(Server server);

    public void logout();
}
