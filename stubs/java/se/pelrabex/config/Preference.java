/*
 * Replacement of the outside profile library, which can't be had here: a value, simple or made of
 * child preferences, that knows its own setting.
 */
package se.pelrabex.config;

public interface Preference {

    Setting getSetting();
}
