/*
 * Replacement of the outside profile library, which can't be had here: one typed value stored
 * under a setting.
 */
package se.pelrabex.config;

public class SimplePreference<T> implements Preference {

    private final Setting setting;
    private final Class<T> type;
    private T value;

    public SimplePreference(Setting setting, Class<T> type, T value) {
        this.setting = setting;
        this.type = type;
        this.value = value;
    }

    @Override
    public Setting getSetting() {
        return setting;
    }

    public Class<T> getPreferenceType() {
        return type;
    }

    public T getValue() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
