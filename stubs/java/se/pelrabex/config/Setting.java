/*
 * Replacement of the outside profile library, which can't be had here: the key of a preference.
 */
package se.pelrabex.config;

public interface Setting {

    /**
     * The name the setting is stored under.
     */
    String getCode();
}
