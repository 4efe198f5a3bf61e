/*
 * Replacement of the outside repository configuration library, which can't be had here: only
 * the members the program calls.
 */
package se.pelrabex.config.repository;

import java.util.List;

/**
 * A swimlane: an object type and the relations to the objects placed in it.
 */
public interface ISwimlaneSetting {

    List<ISwimlaneRelation> getRelations();
}
