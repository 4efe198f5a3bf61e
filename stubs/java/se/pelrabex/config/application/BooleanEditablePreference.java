/*
 * Replacement of the outside profile library, which can't be had here: a Boolean value under DEFAULT
 * and, under EDITABLE, whether users may override it.
 */
package se.pelrabex.config.application;

import se.pelrabex.config.ComplexPreference;
import se.pelrabex.config.Preference;
import se.pelrabex.config.Setting;

public class BooleanEditablePreference extends ComplexPreference<Preference> {

    public BooleanEditablePreference(Setting setting) {
        super(setting);
    }
}
