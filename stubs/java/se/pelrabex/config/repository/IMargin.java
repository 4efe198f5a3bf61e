/*
 * Replacement of the outside repository configuration library, which can't be had here: only
 * the members the program calls.
 */
package se.pelrabex.config.repository;

/**
 * The margins of a paper layout, in the layout's unit.
 */
public interface IMargin {

    double getTop();

    double getBottom();

    double getLeft();

    double getRight();
}
