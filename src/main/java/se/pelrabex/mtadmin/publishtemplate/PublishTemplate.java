/*
 * Holds a server publish template's fixed id, type and title, plus a default flag that can still
 * change; lists show the title, through toString.
 */
package se.pelrabex.mtadmin.publishtemplate;

/**
 * A publish template of one type stored on the server; its content stays on the server.
 */
public class PublishTemplate {

    private final long id;
    private final String type;
    private final String title;
    private boolean isDefault;

    public PublishTemplate(long id, String type, String title, boolean isDefault) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.isDefault = isDefault;
    }

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * Only the local flag changes; the default-profiles panel sets it to true just before asking
     * the service to store the template as the default.
     */
    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public String toString() {
        return title;
    }
}
