/*
 * Replacement of the outside profile library, which can't be had here: a Integer value under DEFAULT
 * and, under EDITABLE, whether users may override it.
 */
package se.pelrabex.config.application;

import se.pelrabex.config.ComplexPreference;
import se.pelrabex.config.Preference;
import se.pelrabex.config.Setting;

public class IntegerEditablePreference extends ComplexPreference<Preference> {

    public IntegerEditablePreference(Setting setting) {
        super(setting);
    }
}
