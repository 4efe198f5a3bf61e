/*
 * Replacement of the outside profile library, which can't be had here: an editable section that
 * is turned on or off by its Boolean DEFAULT value.
 */
package se.pelrabex.config.application;

import se.pelrabex.config.Setting;

public class OptionalComplexPreference extends EditableComplexPreference {

    public OptionalComplexPreference(Setting setting) {
        super(setting);
    }
}
