/*
 * Replacement of the outside repository configuration library, which can't be had here: only
 * the members the program calls.
 */
package se.pelrabex.config.repository;

/**
 * A relation of a given type from the swimlane to an object of a given type placed in it; the
 * direction is "FORWARD" or "BACKWARD".
 */
public class SwimlaneRelation implements ISwimlaneRelation {

    private String objectType;
    private String relationType;
    private final String direction;

    public SwimlaneRelation(String objectType, String relationType, String direction) {
        this.objectType = objectType;
        this.relationType = relationType;
        this.direction = direction;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public String getRelationType() {
        return relationType;
    }

    public void setRelationType(String relationType) {
        this.relationType = relationType;
    }

    public String getDirection() {
        return direction;
    }
}
