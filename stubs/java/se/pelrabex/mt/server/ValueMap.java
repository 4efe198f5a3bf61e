/*
 * Replacement of the outside server client library: the named map of values that server calls
 * take and return.
 */
package se.pelrabex.mt.server;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ValueMap implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum Type {
        OTHER
    }

    private final Type type;
    private final String typeName;
    private final Map<String, Object> values = new HashMap<>();

    public ValueMap(Type type, String typeName) {
        this.type = type;
        this.typeName = typeName;
    }

    /**
     * Stores the value under the key; null is stored as an explicit null.
     */
    public void put(String key, Object value) {
        values.put(key, value);
    }

    public void putLong(String key, Long value) {
        values.put(key, value);
    }

    /** Null for a missing key, as for the other getters. */
    public Integer getInteger(String key) {
        return (Integer) values.get(key);
    }

    public Long getLong(String key) {
        return (Long) values.get(key);
    }

    public String getString(String key) {
        return (String) values.get(key);
    }

    public Boolean getBoolean(String key) {
        return (Boolean) values.get(key);
    }
}
