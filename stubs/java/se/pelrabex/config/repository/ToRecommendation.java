/*
 * Replacement of the outside repository configuration library, which can't be had here: only
 * the members the program calls.
 */
package se.pelrabex.config.repository;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The relations recommended from one object type to another: the allowed relations and the
 * default one. While it follows the default it holds the built-in values.
 */
public class ToRecommendation {

    private final Set<String> defaultAllowed;
    private final String defaultDefaultRelation;
    private final Set<String> allowed = new LinkedHashSet<>();
    private String defaultRelation;
    private boolean isDefault;

    ToRecommendation(Set<String> defaultAllowed, String defaultDefaultRelation) {
        this.defaultAllowed = defaultAllowed;
        this.defaultDefaultRelation = defaultDefaultRelation;
        resetToDefault();
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        if (isDefault) {
            resetToDefault();
        }
        this.isDefault = isDefault;
    }

    public void resetToDefault() {
        allowed.clear();
        allowed.addAll(defaultAllowed);
        defaultRelation = defaultDefaultRelation;
        isDefault = true;
    }

    /**
     * True when no relation is allowed.
     */
    public boolean isEmpty() {
        return allowed.isEmpty();
    }

    public void clear() {
        allowed.clear();
        defaultRelation = null;
        isDefault = false;
    }

    public String getDefaultRelation() {
        return defaultRelation;
    }

    /**
     * The default relation is always allowed; the previous default was allowed only as the
     * default, so it is no longer allowed.
     */
    public void setDefaultRelation(String relationType) {
        if (defaultRelation != null) {
            allowed.remove(defaultRelation);
        }
        defaultRelation = relationType;
        allowed.add(relationType);
        isDefault = false;
    }

    public boolean isAllowedRelation(String relationType) {
        return allowed.contains(relationType);
    }

    public void addAllowedRelation(String relationType) {
        allowed.add(relationType);
        isDefault = false;
    }

    public void removeAllowedRelation(String relationType) {
        allowed.remove(relationType);
        isDefault = false;
    }

    Set<String> getAllowedRelations() {
        return allowed;
    }
}
