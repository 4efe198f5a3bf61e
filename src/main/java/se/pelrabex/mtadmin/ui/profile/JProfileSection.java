/*
 * Builds a vertically stacked panel of preference editors and passes enable and editable state
 * down to them. Leaf preferences become boolean, string or integer editor rows through the
 * addPreference overloads. createSubSection turns the children of a complex preference into an
 * indented section of such rows, and places nested optional or editable complex children as their
 * own sub-panels. Each row is labelled through ProfileResources, so every child key must be an
 * ApplicationSetting. Once the tree is built, updateEnabledAndEditableState pushes the parent's
 * flags to each JProfilePanel child.
 */
package se.pelrabex.mtadmin.ui.profile;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;

import org.jdesktop.swingx.VerticalLayout;

import se.pelrabex.config.ComplexPreference;
import se.pelrabex.config.Preference;
import se.pelrabex.config.Setting;
import se.pelrabex.config.SimplePreference;
import se.pelrabex.config.application.BooleanEditablePreference;
import se.pelrabex.config.application.EditableComplexPreference;
import se.pelrabex.config.application.IntegerEditablePreference;
import se.pelrabex.config.application.OptionalComplexPreference;
import se.pelrabex.config.application.StringEditablePreference;
import se.pelrabex.mtadmin.AppContext;

/**
 * A profile section holds a number of preferences.
 *
 */
public class JProfileSection extends JProfilePanel {

    /**
     * Left inset in pixels given to sub-sections, so nested preferences appear shifted right under
     * their parent.
     */
    private static final int INDENTATION_BORDER_SIZE = 20;

    protected AppContext ctx;
    
    public JProfileSection(AppContext ctx) {
        this.ctx = ctx;        
        // VerticalLayout stacks each added row from top to bottom in the order add was called, so
        // the order of addPreference calls is the order on screen.
        setLayout(new VerticalLayout());
    }
    

    @Override
    public void updateEnabledAndEditableState(boolean parentEnabled, boolean parentEditable) {
        // Only direct children that are JProfilePanel receive the flags, and each one decides how
        // to apply them; other child components are left unchanged.
        for (Component c : getComponents()) {
            if (c instanceof JProfilePanel) {
                ((JProfilePanel) c).updateEnabledAndEditableState(parentEnabled, parentEditable);
            }
        }
    }

    /**
     * Adds a new preference to this section.
     *
     * @param name the name of the preference.
     * @param preference the preference itself.
     */
    public void addPreference(String name, String toolTip, SimplePreference preference) {
        // Picks the editor by the declared value type. Any type other than Boolean, String or
        // Integer falls through every branch, and the preference gets no row.
        Class type = preference.getPreferenceType();
        if (type == Boolean.class) {
            add(new JBooleanPreference(ctx, name, toolTip, preference));
        } else if (type == String.class) {
            add(new JStringPreference(ctx, name, toolTip, preference));
        } else if (type == Integer.class) {
            add(new JIntegerPreference(ctx, name, toolTip, preference));
        }        
    }
    
    /**
     * Adds a new, complex, boolean preference to this section.
     *
     * @param name the name of the preference.
     * @param preference the preference itself.
     */
    public void addPreference(String name, String toolTip, BooleanEditablePreference preference) {        
        add(new JBooleanPreference(ctx, name, toolTip, preference));
    }
    
    /**
     * Adds a new, complex, string preference to this section.
     *
     * @param name the name of the preference.
     * @param preference the preference itself.
     */
    public void addPreference(String name, String toolTip, StringEditablePreference preference) {        
        add(new JStringPreference(ctx, name, toolTip, preference));
    }
    
    /**
     * Adds a new, complex, int preference to this section.
     *
     * @param name the name of the preference.
     * @param preference the preference itself.
     */
    public void addPreference(String name, String toolTip, IntegerEditablePreference preference) {
        add(new JIntegerPreference(ctx, name, toolTip, preference));
    }

    protected JProfileSection createSubSection(ComplexPreference<Preference> preference) {
        JProfileSection section = new JProfileSection(ctx);
        // The empty border has only a left inset of INDENTATION_BORDER_SIZE (20 px), so the rows
        // shift right and no line is drawn.
        section.setBorder(BorderFactory.createEmptyBorder(0, INDENTATION_BORDER_SIZE, 0, 0));
        // Optional and editable complex preferences supply their children as an ordered list. Any
        // other complex preference is copied from its entry set, so its rows follow that set's
        // iteration order.
        List<Map.Entry<Setting, Preference>> entrySet = null;
        // if the preference is ordered
        if (preference instanceof OptionalComplexPreference) {
            entrySet = ((OptionalComplexPreference) preference).childList();
        } else if (preference instanceof EditableComplexPreference) {
            entrySet = ((EditableComplexPreference) preference).childList();
        } else {
            entrySet = new ArrayList<>(preference.entrySet());
        }
        for (Map.Entry<Setting, Preference> entry : entrySet) {
            // Both lookups cast the key to ApplicationSetting, so a key of another Setting type
            // throws ClassCastException here.
            String name = ProfileResources.getName(entry.getKey());
            String toolTip = ProfileResources.getToolTip(entry.getKey());
            Preference pref = entry.getValue();
            // SimplePreference is tested first, so a value that is both simple and one of the
            // editable kinds is shown as a plain typed row. A child that matches none of the
            // branches is skipped without a row.
            if (pref instanceof SimplePreference) {                
                section.addPreference(name, toolTip, (SimplePreference) pref);
            } else if (pref instanceof BooleanEditablePreference) {
                section.addPreference(name, toolTip, (BooleanEditablePreference) pref);
            } else if (pref instanceof StringEditablePreference) {
                section.addPreference(name, toolTip, (StringEditablePreference) pref);
            } else if (pref instanceof IntegerEditablePreference) {
                section.addPreference(name, toolTip, (IntegerEditablePreference) pref);
            } else if (pref instanceof OptionalComplexPreference) {                
                // Nested complex children are not expanded recursively here; each one gets its own
                // optional or editable panel, added as one row of this section.
                JOptionalPreference subSection = new JOptionalPreference(ctx, name, toolTip, (OptionalComplexPreference) pref);
                section.add(subSection);
            } else if (pref instanceof EditableComplexPreference) {                
                JEditablePreference subSection = new JEditablePreference(ctx, name, toolTip, (EditableComplexPreference) pref);
                section.add(subSection);
            }
        }
        return section;
    }

    
}
