/*
 * Replacement of the outside repository configuration library, which can't be had here: only
 * the members the program calls.
 */
package se.pelrabex.config.repository;

/**
 * A relation from a swimlane to an object placed in it.
 */
public interface ISwimlaneRelation {
}
