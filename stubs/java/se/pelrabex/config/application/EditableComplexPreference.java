/*
 * Replacement of the outside profile library, which can't be had here: a section of preferences
 * with an EDITABLE flag that tells whether users may override them.
 */
package se.pelrabex.config.application;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.pelrabex.config.ComplexPreference;
import se.pelrabex.config.Preference;
import se.pelrabex.config.Setting;
import se.pelrabex.config.application.xml.ApplicationSetting;

public class EditableComplexPreference extends ComplexPreference<Preference> {

    public EditableComplexPreference(Setting setting) {
        super(setting);
    }

    /**
     * The children in order, without the DEFAULT and EDITABLE values of the section itself.
     */
    public List<Map.Entry<Setting, Preference>> childList() {
        List<Map.Entry<Setting, Preference>> list = new ArrayList<>();
        for (Map.Entry<Setting, Preference> entry : entrySet()) {
            if (entry.getKey() != ApplicationSetting.DEFAULT && entry.getKey() != ApplicationSetting.EDITABLE) {
                list.add(entry);
            }
        }
        return list;
    }
}
