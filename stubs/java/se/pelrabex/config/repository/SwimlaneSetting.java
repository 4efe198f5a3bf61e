/*
 * Replacement of the outside repository configuration library, which can't be had here: only
 * the members the program calls.
 */
package se.pelrabex.config.repository;

import java.util.ArrayList;
import java.util.List;

/**
 * A swimlane of an object type, with its relations in order.
 */
public class SwimlaneSetting implements ISwimlaneSetting {

    private final String objectType;
    private final List<ISwimlaneRelation> relations = new ArrayList<>();

    public SwimlaneSetting(String objectType) {
        this.objectType = objectType;
    }

    public String getObjectType() {
        return objectType;
    }

    /**
     * The live list.
     */
    public List<ISwimlaneRelation> getRelations() {
        return relations;
    }

    public void addRelation(SwimlaneRelation relation) {
        relations.add(relation);
    }

    public void removeRelation(SwimlaneRelation relation) {
        relations.remove(relation);
    }
}
