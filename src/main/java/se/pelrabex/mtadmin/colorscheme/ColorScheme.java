package se.pelrabex.mtadmin.colorscheme;

/**
 * A colour profile stored on the server. The id -1 stands for the built-in profile. The data is
 * not part of the headers the server lists, so it is null until set.
 */
public class ColorScheme {

    private final long id;
    private final String title;
    private String data;
    private boolean isDefault;

    public ColorScheme(long id, String title, boolean isDefault) {
        this.id = id;
        this.title = title;
        this.isDefault = isDefault;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getData() {
        return data;
    }

    /**
     * Replacing a profile sets the data read from a file on the listed header before saving it.
     */
    public void setData(String data) {
        this.data = data;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * Changes this object only; the server learns of it only when the scheme is saved.
     */
    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public String toString() {
        return title;
    }
}
