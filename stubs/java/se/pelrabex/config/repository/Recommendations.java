/*
 * Replacement of the outside repository configuration library, which can't be had here: only
 * the members the program calls.
 */
package se.pelrabex.config.repository;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The recommended relations for each pair of object types, and whether only those may be used.
 * A pair follows the built-in recommendation until it is changed.
 */
public class Recommendations {

    private final Recommendations builtin;
    private final Map<String, Map<String, ToRecommendation>> byFrom = new LinkedHashMap<>();
    private boolean forced;

    /**
     * @param builtin the recommendations the pairs default to, or null for the built-in ones
     */
    Recommendations(Recommendations builtin) {
        this.builtin = builtin;
    }

    public boolean isForced() {
        return forced;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    /**
     * True while nothing differs from the built-in recommendations.
     */
    public boolean isDefault() {
        return !forced && byFrom.keySet().stream().noneMatch(this::hasNonDefaultFrom);
    }

    public void resetToDefault() {
        forced = false;
        byFrom.values().forEach(m -> m.values().forEach(ToRecommendation::resetToDefault));
    }

    public boolean hasNonDefaultFrom(String fromType) {
        return byFrom.getOrDefault(fromType, Collections.emptyMap()).values().stream().anyMatch(r -> !r.isDefault());
    }

    /**
     * The live recommendation of a pair, made on first use.
     */
    public ToRecommendation getRecommendation(String fromType, String toType) {
        return byFrom.computeIfAbsent(fromType, k -> new LinkedHashMap<>()).computeIfAbsent(toType, k -> {
            ToRecommendation base = builtin == null ? null : builtin.find(fromType, toType);
            return base == null ? new ToRecommendation(Collections.emptySet(), null)
                    : new ToRecommendation(Set.copyOf(base.getAllowedRelations()), base.getDefaultRelation());
        });
    }

    ToRecommendation find(String fromType, String toType) {
        return byFrom.getOrDefault(fromType, Collections.emptyMap()).get(toType);
    }

    Map<String, Map<String, ToRecommendation>> getAll() {
        return byFrom;
    }
}
