/*
 * Replacement of the outside repository configuration library, which can't be had here: only
 * the members the program calls.
 */
package se.pelrabex.config.repository;

/**
 * The paper size of a layout: a predefined size or a custom one.
 */
public interface IPaperSize {
}
