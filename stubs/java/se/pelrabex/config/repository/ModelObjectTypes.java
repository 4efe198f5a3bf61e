/*
 * Replacement of the outside repository configuration library, which can't be had here: only
 * the members the program calls.
 */
package se.pelrabex.config.repository;

import java.util.ArrayList;
import java.util.List;

/**
 * The object types a model type may use: the listed ones when inclusive, all available but the
 * listed ones otherwise.
 */
public class ModelObjectTypes {

    private final String modelType;
    private final List<String> objectTypes;
    private final boolean inclusive;

    public ModelObjectTypes(String modelType, List<String> objectTypes, boolean inclusive) {
        this.modelType = modelType;
        this.objectTypes = new ArrayList<>(objectTypes);
        this.inclusive = inclusive;
    }

    public String getModelType() {
        return modelType;
    }

    public List<String> getObjectTypes() {
        return objectTypes;
    }

    public boolean isInclusive() {
        return inclusive;
    }
}
