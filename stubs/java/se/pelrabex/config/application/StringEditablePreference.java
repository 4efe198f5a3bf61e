/*
 * Replacement of the outside profile library, which can't be had here: a String value under DEFAULT
 * and, under EDITABLE, whether users may override it.
 */
package se.pelrabex.config.application;

import se.pelrabex.config.ComplexPreference;
import se.pelrabex.config.Preference;
import se.pelrabex.config.Setting;

public class StringEditablePreference extends ComplexPreference<Preference> {

    public StringEditablePreference(Setting setting) {
        super(setting);
    }
}
