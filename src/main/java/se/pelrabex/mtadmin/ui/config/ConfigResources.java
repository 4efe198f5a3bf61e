/*
 * Maps internal type keys to display strings through four insertion-ordered tables: objects,
 * models, relations and alternative symbols. The public lists give the first three tables' keys in
 * the order they are declared, while the comparators order keys alphabetically by display string,
 * so the editor can use either a fixed or a sorted order. Every lookup falls back to the key
 * itself when the table lacks it.
 */
package se.pelrabex.mtadmin.ui.config;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Contains shared resources for the configuration editor: the known object, model and relation
 * types, in the order the editor lists them, and their display strings.
 */
public class ConfigResources {

    private static final Map<String, String> OBJECT_NAMES = names(
            "procedure", "Procedure",
            "process", "Process",
            "activity", "Activity",
            "event", "Event",
            "gateway", "Gateway",
            "individual", "Individual",
            "position", "Position",
            "organization", "Organization unit",
            "document", "Document",
            "information", "Information",
            "application", "Application",
            "concept", "Concept",
            "requirement", "Requirement");

    private static final Map<String, String> MODEL_NAMES = names(
            "processmodel", "Process model",
            "swimlanemodel", "Swimlane model",
            "organizationmodel", "Organization model",
            "informationmodel", "Information model",
            "conceptmodel", "Concept model",
            "bpmnmodel", "BPMN model");

    private static final Map<String, String> RELATION_NAMES = names(
            "flow", "Flow",
            "association", "Association",
            "input", "Input",
            "output", "Output",
            "responsible", "Responsible",
            "composition", "Composition");

    /**
     * Alternative symbols have only a display lookup, with no public list and no comparator.
     */
    private static final Map<String, String> ALT_SYMBOL_NAMES = names(
            "or", "Or",
            "and", "And",
            "man", "Man",
            "woman", "Woman",
            "unisex", "Unisex",
            "figure_torso", "Torso",
            "figure_full", "Full figure");

    /**
     * List.copyOf makes unmodifiable lists in the tables' order, so OBJECTS starts with procedure,
     * process, activity; they are instance fields, built anew for each instance.
     */
    public final List<String> OBJECTS = List.copyOf(OBJECT_NAMES.keySet());
    public final List<String> MODELS = List.copyOf(MODEL_NAMES.keySet());
    public final List<String> RELATIONS = List.copyOf(RELATION_NAMES.keySet());

    /**
     * Types the lists don't hold, such as "positiontorso", are shown by their own key.
     */
    public String getObjectTypeString(String objectType) {
        if ("positiontorso".equals(objectType)) {
            return "Position (torso)";
        }
        // An unknown type gives back its own key, and null gives null.
        return OBJECT_NAMES.getOrDefault(objectType, objectType);
    }

    public String getModelTypeString(String modelType) {
        return MODEL_NAMES.getOrDefault(modelType, modelType);
    }

    public String getRelationTypeString(String relationType) {
        return RELATION_NAMES.getOrDefault(relationType, relationType);
    }

    public String getAltSymbolString(String altSymbol) {
        return ALT_SYMBOL_NAMES.getOrDefault(altSymbol, altSymbol);
    }

    /**
     * The comparators sort by display string, ignoring case.
     */
    public Comparator<String> getObjectTypeComparator() {
        // Example: 'information' shows as 'Information' and 'organization' as 'Organization unit',
        // so information comes first; an unknown key sorts by its own text, and 'positiontorso'
        // sorts as 'Position (torso)'.
        return Comparator.comparing(this::getObjectTypeString, String.CASE_INSENSITIVE_ORDER);
    }

    public Comparator<String> getModelTypeComparator() {
        return Comparator.comparing(this::getModelTypeString, String.CASE_INSENSITIVE_ORDER);
    }

    public Comparator<String> getRelationTypeComparator() {
        return Comparator.comparing(this::getRelationTypeString, String.CASE_INSENSITIVE_ORDER);
    }

    /**
     * Arguments alternate key and display string, so their count must be even; a key given twice
     * keeps its first position but takes the later display string.
     */
    private static Map<String, String> names(String... keysAndNames) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndNames.length; i += 2) {
            map.put(keysAndNames[i], keysAndNames[i + 1]);
        }
        return map;
    }
}
