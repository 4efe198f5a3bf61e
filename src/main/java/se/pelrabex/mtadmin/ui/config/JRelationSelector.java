package se.pelrabex.mtadmin.ui.config;

import java.awt.FlowLayout;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import se.pelrabex.mtadmin.AppContext;

/**
 * One relation type of a recommendation: a check box that allows it and a radio button, in a group
 * shared by all selectors, that makes it the default. Only the user's clicks are reported through
 * changed; setting the controls from code reports nothing.
 */
public abstract class JRelationSelector extends JPanel {

    private final String relationType;
    private final JCheckBox cbAllowed;
    private final JRadioButton rbDefault;

    public JRelationSelector(AppContext ctx, String relationType, ButtonGroup group) {
        super(new FlowLayout(FlowLayout.LEADING, 5, 0));
        this.relationType = relationType;
        setOpaque(false);
        cbAllowed = new JCheckBox(ctx.getConfigResources().getRelationTypeString(relationType));
        cbAllowed.setToolTipText("Allow this relation");
        rbDefault = new JRadioButton("Default");
        rbDefault.setToolTipText("Set this relation as default");
        // The group is shared by every selector, so making this one the default clears the radio
        // button of the previous default.
        group.add(rbDefault);
        // Action listeners fire on user clicks, not on setSelected, which is why the setters below
        // never call changed.
        cbAllowed.addActionListener(e -> changed(this));
        rbDefault.addActionListener(e -> changed(this));
        add(rbDefault);
        add(cbAllowed);
    }

    protected abstract void changed(JRelationSelector selector);

    public String getRelationType() {
        return relationType;
    }

    public boolean isDefault() {
        return rbDefault.isSelected();
    }

    /**
     * Selecting through the shared group clears the other selectors' default without reporting
     * anything.
     */
    public void setDefault() {
        rbDefault.setSelected(true);
    }

    public boolean isSelected() {
        return cbAllowed.isSelected();
    }

    public void setSelected(boolean selected) {
        cbAllowed.setSelected(selected);
    }

    public boolean isCheckBoxEnabled() {
        return cbAllowed.isEnabled();
    }

    /**
     * Only the check box changes; the radio button keeps its state, unlike setEnabled, which
     * switches both.
     */
    public void setCheckBoxEnabled(boolean enabled) {
        cbAllowed.setEnabled(enabled);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        cbAllowed.setEnabled(enabled);
        rbDefault.setEnabled(enabled);
    }
}
