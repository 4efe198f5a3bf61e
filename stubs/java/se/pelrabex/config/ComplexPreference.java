/*
 * Replacement of the outside profile library, which can't be had here: child preferences kept
 * under their settings in the order they were added.
 */
package se.pelrabex.config;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ComplexPreference<T extends Preference> implements Preference {

    private final Setting setting;
    private final Map<Setting, T> children = new LinkedHashMap<>();

    public ComplexPreference(Setting setting) {
        this.setting = setting;
    }

    @Override
    public Setting getSetting() {
        return setting;
    }

    /**
     * Returns null when no child is stored under the key.
     */
    public T getSetting(Setting key) {
        return children.get(key);
    }

    public Set<Map.Entry<Setting, T>> entrySet() {
        return children.entrySet();
    }

    /**
     * Stores the child under its own setting; a child already stored there is replaced in place.
     */
    public void add(T child) {
        children.put(child.getSetting(), child);
    }
}
