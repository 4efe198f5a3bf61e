/*
 * Replacement of the outside server client library: the server's store service, with only the
 * methods the program calls.
 */
package se.pelrabex.mt.server;

import java.util.List;

public interface StoreService {

    /** The version of this client; login refuses a server it is not compatible with. */
    ServerVersion SERVER_VERSION = new ServerVersion(5, 5, 11);

    /** The keys major, minor, update, beta and rc, all Integers. */
    ValueMap getVersion();

    boolean isUserDisabled(String userId);

    boolean isUserAdmin(String userId);

    /** The user's privilege bits; 0x01 lets the user create repositories. */
    long getServerPrivileges(String userId);

    /** The keys id, type, name and defaultPublishTemplate of each template of the type. */
    List<ValueMap> getPublishTemplatesHeader(String type);

    void saveDefaultPublishTemplate(long id, boolean isDefault);

    void removePublishTemplate(long id);

    /** Returns the new template's id. */
    long createPublishTemplate(String title, String type, byte[] content, boolean isDefault);

    boolean isRepositoryTemplatesEnabled();

    void setRepositoryTemplates(boolean enable);
}
