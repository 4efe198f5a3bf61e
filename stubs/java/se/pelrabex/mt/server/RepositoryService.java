/*
 * Replacement of the outside server client library: the server's repository service, with only
 * the methods the program calls.
 */
package se.pelrabex.mt.server;

import java.util.List;

public interface RepositoryService {

    /** True when the server offers a method of that name. */
    boolean hasServiceMethod(String methodName);

    /** Each repository's keys id, name and colorSchemeID (null for none); the list is modifiable. */
    List<ValueMap> getRepositories();

    List<ValueMap> getRepositoriesWithoutCount();

    /** The lite repository, or null when the server has none. */
    ValueMap getLiteRepository();

    /** Saves the colour profile (key colorSchemeID, null for none) of the repository with key id. */
    void saveRepository(ValueMap repository);

    /** The keys active, locked and configuration of each snapshot of the repository. */
    List<ValueMap> getSnapshotsInRepository(long repositoryId);

    /** Writes the configuration (null for the built-in one) of the active, unlocked snapshot. */
    void saveConfiguration(long repositoryId, String configuration);

    /** The keys id, uuid, name and configuration of each template. */
    List<ValueMap> getConfigurationTemplates();

    /** Returns the new template's id. */
    long createConfigurationTemplate(String uuid, String name, String configuration);

    void saveConfigurationTemplate(long id, String name, String configuration);

    /** False when there is no template with the id. */
    boolean removeConfigurationTemplate(long id);

    /** The keys id, name and defaultColorScheme of each colour profile. */
    List<ValueMap> getColorSchemeHeaders();

    /** Returns the new colour profile's id. */
    long createColorScheme(String title, String data, boolean isDefault);

    void saveColorSchemeData(long id, String title, String data, boolean isDefault);

    void saveDefaultColorScheme(long id, boolean isDefault);

    void removeColorScheme(long id);
}
