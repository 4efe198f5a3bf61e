/*
 * Replacement of the outside repository configuration library, which can't be had here: only
 * the members the program calls.
 */
package se.pelrabex.config.repository;

/**
 * A paper layout of the model area.
 */
public interface IPaperLayout {

    String getName();

    String getUnit();

    IPaperSize getPaperSize();

    IMargin getMargin();

    boolean isDefault();
}
