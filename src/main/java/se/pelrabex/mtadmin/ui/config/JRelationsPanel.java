/*
 * Builds a three-tab configuration panel for relations. The "Relations" tab chooses which relation
 * types the repository uses and saves them to config. The "Recommendations" tab switches between
 * default and custom recommendations; for a custom one, the user picks a from and a to object type
 * and then edits which relations are allowed for that pair and which one is the default. The
 * "Quickdraw" tab hosts a sub-panel that is told about relation and object type changes.
 * setObjectsPanel must be called after construction, because it builds the type-dependent widgets,
 * wires the listeners and loads the config. The ignoreChanges flag mutes change notifications and
 * selector write-backs during programmatic updates.
 */
package se.pelrabex.mtadmin.ui.config;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.VerticalLayout;

import se.pelrabex.config.repository.RepositoryConfigurationImpl;
import se.pelrabex.config.repository.ToRecommendation;
import se.pelrabex.mt.tools.URLS;
import se.pelrabex.mt.ui.laf.HiDpiIcon;
import se.pelrabex.mtadmin.AppContext;
import se.pelrabex.mtadmin.ManualSection;
import se.pelrabex.mtadmin.ui.profile.JHelpLabel;
import se.pelrabex.mtadmin.ui.swing.RelationTypeListCellRenderer;

public class JRelationsPanel extends JConfigPanel {

    /**
     * Created in initPanels, so it is null until setObjectsPanel runs; setRecommendation checks
     * for that.
     */
    private SelectRelationPanel relationSelectPanel;
    /**
     * One radio button per object type in the same sorted order as the children of pnlFrom; the
     * buttons are in fromGroup, so at most one is selected.
     */
    private List<JObjectTypeButton> fromButtons = new ArrayList<JObjectTypeButton>();
    /**
     * Parallel to fromButtons, but for the target side; the buttons are in toGroup and are shown
     * in pnlTo.
     */
    private List<JObjectTypeButton> toButtons = new ArrayList<JObjectTypeButton>();
    /**
     * The recommendation being edited for currentFrom to currentTo; null when custom
     * recommendations are off or no visible from/to button is selected.
     */
    private ToRecommendation currentRecommendation = null;
    /**
     * Set by selectCurrentRecommendation; updateObjectTypeButtonFonts uses it to look up the
     * recommendation behind each to-button.
     */
    private String currentFrom;
    private String currentTo;
    /**
     * While true, changed() does not notify and relation selector callbacks do not write into the
     * recommendation; set around loads and programmatic selection.
     */
    private boolean ignoreChanges = false;
    /**
     * Set when the user declines a reset, so the deferred re-selection of btnCustom is swallowed
     * instead of re-running the enable logic.
     */
    private boolean ignoreItemEventOnCustom = false;
    private JObjectsPanel objectsPanel;
    private JRadioButton btnChooseRelations;
    private JRadioButton btnCustom;
    private JRadioButton btnDefault;
    private JRadioButton btnDefaultRelations;
    private JRadioButton btnNoRelations;
    private JCheckBox cbNotEditable;
    private ButtonGroup defaultGroup;
    private ButtonGroup fromGroup;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JScrollPane scrRecommendations;
    private JTabbedPane jTabbedPane1;
    private JPanel pnlFrom;
    private JPanel pnlSelect;
    private JPanel pnlTo;
    private JPanel quickdrawPanel;
    private JPanel quickdrawWrapperPanel;
    private JLabel recHelpLabel;
    private ButtonGroup relationsGroup;
    private JScrollPane scrRelations;
    private ButtonGroup selectorGroup;
    private ButtonGroup toGroup;

    /**
     * Only builds the static Swing tree; everything that depends on object types or the objects
     * panel waits for setObjectsPanel. initComponents gives recHelpLabel placeholder text, which
     * is cleared here.
     */
    public JRelationsPanel(AppContext ctx, RepositoryConfigurationImpl config) {
        super(ctx, config);
        initComponents();
        recHelpLabel.setText("");
    }

    /**
     * The order matters: initPanels creates the buttons and relationSelectPanel, and addListeners
     * must run before initFromConfig so that selecting btnCustom there fires the listener that
     * enables custom editing. The change listener keeps button visibility in step whenever the
     * usable objects change.
     */
    public void setObjectsPanel(JObjectsPanel objectsPanel) {
        this.objectsPanel = objectsPanel;
        objectsPanel.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                updateAvailableObjectTypes();
            }
        });
        initPanels();
        addListeners();
        initFromConfig();
        updateAvailableObjectTypes();
    }

    @Override
    protected void changed() {
        if (!ignoreChanges) {
            super.changed();
            getQuickdrawPanel().relationsUpdated();
        }
    }

    @Override
    protected String getTitle() {
        return "Relations";
    }

    @Override
    protected Icon getIcon() {
        return new HiDpiIcon(URLS.createURL("icon:t32/graph_connection.png"));
    }

    /**
     * quickdrawPanel is declared as JPanel but initComponents always creates it as
     * JRelationsQuickdrawSubPanel, so this cast holds.
     */
    private JRelationsQuickdrawSubPanel getQuickdrawPanel() {
        return (JRelationsQuickdrawSubPanel) quickdrawPanel;
    }

    /**
     * Available relations are all known relation types minus the configured ones; for example,
     * with RELATIONS {a, b, c} and the config selecting {b}, the panel starts with {a, c} excluded
     * and {b} used.
     */
    private void initFromConfig() {
        List<String> selectedRelations = new ArrayList<String>(config
                .getRelationTypes());
        List<String> availableRelations = new ArrayList<String>(
                ctx.getConfigResources().RELATIONS);
        availableRelations.removeAll(selectedRelations);
        SelectPanel selectPanel = new SelectPanel(availableRelations, config.
                isRelationTypesDefault(), selectedRelations, config.
                        isRelationTypesInclusive());
        selectPanel.setHelp(ManualSection.EDIT_RELATIONS_AVAILABLE);
        selectPanel.setListCellRenderer(new RelationTypeListCellRenderer(ctx));
        selectPanel.setComparator(ctx.getConfigResources().
                getRelationTypeComparator());
        pnlSelect.add(selectPanel, BorderLayout.CENTER);
        // Selecting btnCustom fires its item listener, which calls changed(); the flag keeps that
        // load step from counting as a user edit.
        ignoreChanges = true;
        if (!config.getRecommendations().isDefault()) {
            btnCustom.setSelected(true);
        }
        ignoreChanges = false;
        // Hides the relation selectors whose types the config does not make available.
        relationSelectPanel.updateAvailableRelationTypes();
        getQuickdrawPanel().loadFromConfig();
    }

    /**
     * Shows the from- and to-buttons only for usable object types. If the selected button becomes
     * hidden, the first visible one is selected, which fires its listener and reloads the current
     * recommendation. For example, the usable list [x, procedure] becomes [x, process, activity],
     * re-sorted with the object type comparator.
     */
    private void updateAvailableObjectTypes() {
        List<String> usableObjects = objectsPanel.getUsableObjects();
        if (usableObjects.remove("procedure")) {
            // A usable procedure type makes process and activity usable instead
            usableObjects.add("process");
            usableObjects.add("activity");
            Collections.sort(usableObjects, ctx.getConfigResources().
                    getObjectTypeComparator());
        }
        // Stays true when the selected button is still visible, or when no button is selected at
        // all.
        boolean hasSelected = true;
        JObjectTypeButton selectable = null;
        for (JObjectTypeButton btn : fromButtons) {
            boolean visible = usableObjects.contains(btn.getObjectType());
            if (!visible) {
                if (btn.isSelected()) {
                    hasSelected = false;
                }
            } else if (selectable == null) {
                selectable = btn;
            }
            btn.setVisible(visible);
        }
        // If no button is visible, the hidden button stays selected, and getSelectedFrom then
        // returns null.
        if (!hasSelected && selectable != null) {
            selectable.setSelected(true);
        }
        hasSelected = true;
        selectable = null;
        for (JObjectTypeButton btn : toButtons) {
            boolean visible = usableObjects.contains(btn.getObjectType());
            if (!visible) {
                if (btn.isSelected()) {
                    hasSelected = false;
                }
            } else if (selectable == null) {
                selectable = btn;
            }
            btn.setVisible(visible);
        }
        if (!hasSelected && selectable != null) {
            selectable.setSelected(true);
        }
        // The new from/to pair may differ after the visibility change, so the recommendation is
        // fetched again when the config holds custom recommendations.
        if (!config.getRecommendations().isDefault()) {
            selectCurrentRecommendation();
        }
        // The quickdraw panel receives the list after procedure has been replaced by process and
        // activity.
        getQuickdrawPanel().objectTypesUpdated(usableObjects);
    }

    /**
     * Returns a sorted copy of the relation types that the config makes available, so sorting it
     * leaves the config untouched.
     */
    private List<String> getUsableRelations() {
        List<String> list = new ArrayList<String>(config.
                getAvailableRelationTypes());
        Collections.
                sort(list, ctx.getConfigResources().getRelationTypeComparator());
        return list;
    }

    /**
     * Creates buttons for every object type, not only the usable ones; updateAvailableObjectTypes
     * hides the rest later. getComponent(0) needs at least one object type.
     */
    private void initPanels() {
        pnlFrom.setLayout(new VerticalLayout());
        List<String> objects = new ArrayList<String>(ctx.getConfigResources().
                OBJECTS);
        Collections.sort(objects, ctx.getConfigResources().
                getObjectTypeComparator());
        for (String objectType : objects) {
            JObjectTypeButton btn = new JObjectTypeButton(ctx, objectType, true);
            fromGroup.add(btn);
            pnlFrom.add(btn);
            fromButtons.add(btn);
        }
        ((JObjectTypeButton) pnlFrom.getComponent(0)).setSelected(true);
        pnlTo.setLayout(new VerticalLayout());
        for (String objectType : objects) {
            JObjectTypeButton btn = new JObjectTypeButton(ctx, objectType, false);
            toGroup.add(btn);
            pnlTo.add(btn);
            toButtons.add(btn);
        }
        ((JObjectTypeButton) pnlTo.getComponent(0)).setSelected(true);
        // The SelectRelationPanel constructor calls its own setRecommendation(null), so every
        // selector starts disabled and unchecked, and the first one is marked default.
        scrRelations.setViewportView(relationSelectPanel
                = new SelectRelationPanel());
        // Scrolls 20 pixels per wheel or arrow step instead of the default single pixel.
        scrRelations.getVerticalScrollBar().setUnitIncrement(20);
        scrRelations.getViewport().setBackground(Color.RED);
        scrRecommendations.setViewportView(jPanel3);
        scrRecommendations.getVerticalScrollBar().setUnitIncrement(20);
        scrRelations.getViewport().setBackground(Color.RED);
        // Passes this panel and the config to the quickdraw sub-panel so it can share the same
        // recommendations.
        getQuickdrawPanel().initPanel(this, config);
    }

    /**
     * With null, the three relation-mode radios are disabled and the selectors are cleared.
     * Otherwise the radios are enabled and the one matching the recommendation's state is chosen:
     * default, then empty, then a custom choice. The fonts are refreshed last so the bold markers
     * follow the new state.
     */
    private void setRecommendation(ToRecommendation toRec) {
        currentRecommendation = toRec;
        if (currentRecommendation == null) {
            if (relationSelectPanel != null) {
                relationSelectPanel.setRecommendation(null);
                btnDefaultRelations.setEnabled(false);
                btnNoRelations.setEnabled(false);
                btnChooseRelations.setEnabled(false);
            }
        } else {
            btnDefaultRelations.setEnabled(true);
            btnNoRelations.setEnabled(true);
            btnChooseRelations.setEnabled(true);
            if (currentRecommendation.isDefault()) {
                setCurrentToDefaultRelations();
            } else if (currentRecommendation.isEmpty()) {
                setCurrentToNoRelations();
            } else {
                setCurrentToChooseRelations();
            }
        }
        updateObjectTypeButtonFonts(currentRecommendation != null);
    }

    /**
     * Works in two steps: if the radio is not selected yet, selecting it fires its listener, which
     * re-enters this method with the radio selected; the else branch then does the work. Either
     * way the reset happens once per call chain.
     */
    private void setCurrentToDefaultRelations() {
        if (!btnDefaultRelations.isSelected()) {
            btnDefaultRelations.setSelected(true);
        } else {
            if (currentRecommendation != null) {
                // Resets the pair to its default. The selectors are then cleared and disabled, and
                // showDefaultRelations displays the default values read-only.
                currentRecommendation.resetToDefault();
                relationSelectPanel.setRecommendation(null);
                relationSelectPanel.showDefaultRelations();
                changed();
                updateObjectTypeButtonFonts(true);
            }
        }
    }

    /**
     * Uses the same two-step re-entry as setCurrentToDefaultRelations; clearing the recommendation
     * removes all of its relations for this pair.
     */
    private void setCurrentToNoRelations() {
        if (!btnNoRelations.isSelected()) {
            btnNoRelations.setSelected(true);
        } else {
            if (currentRecommendation != null) {
                currentRecommendation.clear();
                relationSelectPanel.setRecommendation(null);
                changed();
                updateObjectTypeButtonFonts(true);
            }
        }
    }

    /**
     * Uses the same re-entry pattern. The recommendation is handed to the selector panel for
     * editing and marked non-default, so it counts as custom from then on.
     */
    private void setCurrentToChooseRelations() {
        if (!btnChooseRelations.isSelected()) {
            btnChooseRelations.setSelected(true);
        } else {
            if (currentRecommendation != null) {
                relationSelectPanel.setRecommendation(currentRecommendation);
                currentRecommendation.setDefault(false);
                changed();
                updateObjectTypeButtonFonts(true);
            }
        }
    }

    /**
     * When custom, a from-button is bold if any recommendation from that type is non-default, and
     * a to-button is bold if the pair currentFrom to that type is non-default. The base font comes
     * from the first from-button, so at least one must exist.
     */
    private void updateObjectTypeButtonFonts(boolean isCustom) {
        Font normal = fromButtons.get(0).getFont().deriveFont(Font.PLAIN);
        Font bold = normal.deriveFont(Font.BOLD);
        if (!isCustom) {
            for (JObjectTypeButton btn : fromButtons) {
                btn.setFont(normal);
            }
            for (JObjectTypeButton btn : toButtons) {
                btn.setFont(normal);
            }
        } else {
            for (JObjectTypeButton btn : fromButtons) {
                if (config.getRecommendations().hasNonDefaultFrom(
                        btn.getObjectType())) {
                    btn.setFont(bold);
                } else {
                    btn.setFont(normal);
                }
            }
            for (JObjectTypeButton btn : toButtons) {
                ToRecommendation toRec = config.getRecommendations().
                        getRecommendation(currentFrom, btn.getObjectType());
                if (toRec.isDefault()) {
                    btn.setFont(normal);
                } else {
                    btn.setFont(bold);
                }
            }
        }
    }

    private void addListeners() {
        btnCustom.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                // btnCustom shares defaultGroup with btnDefault, so losing its selection means the
                // user picked the default recommendations.
                boolean selected = e.getStateChange() == ItemEvent.SELECTED;
                if (!selected) {
                    if (allowResetToDefaults()) {
                        setObjectTypeButtonsEnabled(false);
                        cbNotEditable.setEnabled(false);
                        cbNotEditable.setSelected(false);
                        btnDefaultRelations.setEnabled(false);
                        btnNoRelations.setEnabled(false);
                        btnChooseRelations.setEnabled(false);
                        // If currentRecommendation is still set and this radio was not selected,
                        // its listener resets that pair before the whole set is reset below.
                        btnDefaultRelations.setSelected(true);
                        setRecommendation(null);
                        config.getRecommendations().resetToDefault();
                        changed();
                    } else {
                        // On refusal, btnCustom is re-selected after the current event has
                        // finished, and the flag makes the resulting SELECTED event a no-op.
                        ignoreItemEventOnCustom = true;
                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                btnCustom.setSelected(true);

                            }
                        });
                    }
                } else {
                    // The normal path: it unlocks the object type buttons, loads the forced flag
                    // into the checkbox and picks the recommendation for the selected pair.
                    if (!ignoreItemEventOnCustom) {
                        setObjectTypeButtonsEnabled(true);
                        cbNotEditable.setEnabled(true);
                        // Setting the checkbox fires its own listener, which writes the same
                        // forced value back to config and calls changed().
                        cbNotEditable.setSelected(config.getRecommendations().
                                isForced());
                        btnDefaultRelations.setEnabled(true);
                        btnNoRelations.setEnabled(true);
                        btnChooseRelations.setEnabled(true);
                        selectCurrentRecommendation();
                        changed();
                    } else {
                        ignoreItemEventOnCustom = false;
                    }
                }
            }
        });
        btnDefaultRelations.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    setCurrentToDefaultRelations();
                }
            }
        });
        btnNoRelations.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    setCurrentToNoRelations();
                }
            }
        });
        btnChooseRelations.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    setCurrentToChooseRelations();
                }
            }
        });
        // Writes the forced flag directly to config. When custom recommendations are turned off,
        // the checkbox is cleared, which stores false here.
        cbNotEditable.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                config.getRecommendations().setForced(e.getStateChange()
                        == ItemEvent.SELECTED);
                changed();
            }
        });
    }

    /**
     * Asks for confirmation only when custom recommendations exist. Only an explicit No blocks the
     * reset; closing the dialog returns CLOSED_OPTION, which goes ahead like Yes.
     */
    private boolean allowResetToDefaults() {
        if (!config.getRecommendations().isDefault()) {
            int result
                    = JOptionPane.
                            showConfirmDialog(this,
                                    "You will lose all custom relations. Are you sure?",
                                    "Reset all recommendations to default",
                                    JOptionPane.YES_NO_OPTION);
            if (result == JOptionPane.NO_OPTION) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null when the selected from-button is hidden, so a hidden selection never produces a
     * recommendation.
     */
    private String getSelectedFrom() {
        for (JObjectTypeButton btn : fromButtons) {
            if (btn.isSelected() && btn.isVisible()) {
                return btn.getObjectType();
            }
        }
        return null;
    }

    private String getSelectedTo() {
        for (JObjectTypeButton btn : toButtons) {
            if (btn.isSelected() && btn.isVisible()) {
                return btn.getObjectType();
            }
        }
        return null;
    }

    /**
     * Stores the pair for the font logic. A recommendation is loaded only when both sides have a
     * visible selection and custom recommendations are on.
     */
    private void selectCurrentRecommendation() {
        currentFrom = getSelectedFrom();
        currentTo = getSelectedTo();
        if (currentFrom == null || currentTo == null || !btnCustom.isSelected()) {
            setRecommendation(null);
        } else {
            setRecommendation(config.getRecommendations().getRecommendation(
                    currentFrom, currentTo));
        }
    }

    /**
     * When enabling, visibility and selection are re-synced, because the usable objects may have
     * changed while the buttons were locked.
     */
    private void setObjectTypeButtonsEnabled(boolean enabled) {
        for (JObjectTypeButton button : fromButtons) {
            button.setEnabled(enabled);
        }
        for (JObjectTypeButton button : toButtons) {
            button.setEnabled(enabled);
        }
        if (enabled) {
            updateAvailableObjectTypes();
        }
    }

    /**
     * Radio button that carries its object type key and shows the configured display string; it
     * starts disabled until custom recommendations are turned on.
     */
    private class JObjectTypeButton extends JRadioButton {

        private String objectType;

        public JObjectTypeButton(AppContext ctx, String objectType, boolean from) {
            this.objectType = objectType;
            setText(ctx.getConfigResources().getObjectTypeString(objectType));
            setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
            setEnabled(false);
            addItemListener(new ItemListener() {

                @Override
                public void itemStateChanged(ItemEvent e) {
                    // Switching the pair only loads another recommendation, so changed() calls
                    // made along the way are muted, while edits to the recommendation itself still
                    // happen.
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        ignoreChanges = true;
                        selectCurrentRecommendation();
                        ignoreChanges = false;
                    }
                }

            });
        }

        public String getObjectType() {
            return objectType;
        }
    }

    /**
     * Supplies the labels for the generic available/selected chooser on the Relations tab, and
     * persists its result into the config's relation types.
     */
    private class SelectPanel extends JSelectFromAvailable {

        public SelectPanel(List<String> available, boolean def,
                List<String> selected, boolean inclusive) {
            super(JRelationsPanel.this.ctx, def, available, selected, inclusive);
        }

        @Override
        public String getCustomButtonText() {
            return "Choose which relations to use";
        }

        @Override
        public String getDefaultButtonText() {
            return "Default";
        }

        @Override
        public String getAvailableLabelText() {
            return "Excluded relations";
        }

        @Override
        public String getExplanation() {
            return "<html>Only the relations placed under <b>Used relations</b> will be available in the repository.</html>";
        }

        @Override
        public String getSelectedLabelText() {
            return "Used relations";
        }

        @Override
        public void saveChanges() {
            // Default mode resets the relation types; otherwise the selected list is stored with
            // its inclusive flag. The selectors are refreshed afterwards because the set of
            // available relation types may have changed.
            if (isDefault()) {
                JRelationsPanel.this.config.resetRelationTypesToDefault();
            } else {
                JRelationsPanel.this.config.setRelationTypes(getSelected(), isInclusive());
            }
            JRelationsPanel.this.changed();
            relationSelectPanel.updateAvailableRelationTypes();
        }
    }

    /**
     * Shows one selector per known relation type and writes the user's changes into currentRec,
     * which is null whenever editing is not allowed.
     */
    private class SelectRelationPanel extends JPanel {

        private List<JRelationSelector> selectors
                = new ArrayList<JRelationSelector>();
        private ToRecommendation currentRec;

        public SelectRelationPanel() {
            setLayout(new VerticalLayout());
            for (String relationType : ctx.getConfigResources().RELATIONS) {
                // Each selector reports changes here, and its state is mapped onto the
                // recommendation: default sets the default relation, checked adds an allowed
                // relation, unchecked removes it. Nothing is written while ignoreChanges is set or
                // when there is no recommendation.
                JRelationSelector selector = new JRelationSelector(ctx, relationType, selectorGroup) {
                    @Override
                    protected void changed(JRelationSelector selector) {
                        if (!ignoreChanges) {
                            // Runs first so a newly chosen default is forced checked before its
                            // state is read.
                            updateSelectors();
                            if (currentRec != null) {
                                if (selector.isDefault()) {
                                    currentRec.setDefaultRelation(selector.
                                            getRelationType());
                                } else if (selector.isSelected()) {
                                    currentRec.addAllowedRelation(selector.
                                            getRelationType());
                                } else {
                                    currentRec.removeAllowedRelation(selector.
                                            getRelationType());
                                }
                                JRelationsPanel.this.changed();
                            }
                        }
                    }

                };
                add(selector);
                selectors.add(selector);
            }
            setRecommendation(null);
        }

        /**
         * Hides selectors for relation types that are not available. If the default selector is
         * hidden, the first visible checked selector becomes the default, and if there is none,
         * "No relations" is chosen. For example, if default a is removed and b is visible and
         * checked, b becomes the default.
         */
        public void updateAvailableRelationTypes() {
            List<String> usable = getUsableRelations();
            boolean hasDefault = true;
            JRelationSelector selectable = null;
            for (JRelationSelector selector : selectors) {
                boolean visible = usable.contains(selector.getRelationType());
                if (!visible) {
                    if (selector.isDefault()) {
                        hasDefault = false;
                    }
                } else if (selectable == null && selector.isSelected()) {
                    selectable = selector;
                }
                selector.setVisible(visible);
            }
            if (!hasDefault) {
                if (selectable != null) {
                    selectable.setDefault();
                } else {
                    btnNoRelations.setSelected(true);
                }
            }

        }

        /**
         * Runs under ignoreChanges and restores the previous value afterwards, so a caller that
         * already set the flag keeps it. Null disables and unchecks all selectors and marks the
         * first one default for display. A non-null empty recommendation gets the first relation
         * type as its default, so it is written to here. RELATIONS must not be empty.
         */
        public final void setRecommendation(ToRecommendation toRec) {
            currentRec = toRec;
            boolean prevIgnore = ignoreChanges;
            ignoreChanges = true;
            if (toRec == null) {
                for (JRelationSelector selector : selectors) {
                    selector.setEnabled(false);
                    selector.setSelected(false);
                }
                selectors.get(0).setDefault();
                selectors.get(0).setSelected(true);
            } else {
                if (toRec.isEmpty()) {
                    toRec.setDefaultRelation(selectors.get(0).getRelationType());
                }
                for (JRelationSelector selector : selectors) {
                    selector.setEnabled(true);
                    if (selector.getRelationType().equals(toRec.
                            getDefaultRelation())) {
                        selector.setDefault();
                    }
                    selector.setSelected(toRec.isAllowedRelation(selector.
                            getRelationType()));
                }
                updateSelectors();
            }
            ignoreChanges = prevIgnore;

        }

        /**
         * Reads the outer currentRecommendation, not currentRec, which setRecommendation(null) has
         * just cleared; selector callbacks therefore write nothing, and the selectors stay
         * disabled.
         */
        public void showDefaultRelations() {
            for (JRelationSelector selector : selectors) {
                if (selector.getRelationType().equals(currentRecommendation.
                        getDefaultRelation())) {
                    selector.setDefault();
                }
                selector.setSelected(currentRecommendation.isAllowedRelation(
                        selector.getRelationType()));
            }
        }

        /**
         * Keeps the default selector checked and locked. A selector found locked but no longer
         * default was the previous default, so it is unchecked as it is unlocked. For example,
         * moving the default from a to b unchecks and unlocks a, and checks and locks b.
         */
        private void updateSelectors() {
            if (currentRec != null) {
                for (JRelationSelector selector : selectors) {
                    if (selector.isDefault()) {
                        selector.setSelected(true);
                        selector.setCheckBoxEnabled(false);
                    } else {
                        if (!selector.isCheckBoxEnabled()) {
                            selector.setSelected(false);
                        }
                        selector.setCheckBoxEnabled(true);
                    }
                }
            }
        }

    }

    /**
     * Builds the static component tree and the GroupLayouts for the three tabs; the type-dependent
     * contents are added later by initPanels.
     */
    private void initComponents() {

        defaultGroup = new ButtonGroup();
        fromGroup = new ButtonGroup();
        toGroup = new ButtonGroup();
        selectorGroup = new ButtonGroup();
        relationsGroup = new ButtonGroup();
        jTabbedPane1 = new JTabbedPane();
        jPanel2 = new JPanel();
        pnlSelect = new JPanel();
        jPanel3 = new JPanel();
        btnDefault = new JRadioButton();
        btnCustom = new JRadioButton();
        pnlFrom = new JPanel();
        pnlTo = new JPanel();
        jPanel1 = new JPanel();
        btnDefaultRelations = new JRadioButton();
        btnNoRelations = new JRadioButton();
        btnChooseRelations = new JRadioButton();
        scrRelations = new JScrollPane();
        cbNotEditable = new JCheckBox();
        // Help label that links to the recommendations section of the manual.
        recHelpLabel = new JHelpLabel(ctx, ManualSection.EDIT_RELATIONS_RECOMMENDATIONS);
        quickdrawWrapperPanel = new JPanel();
        quickdrawPanel = new JRelationsQuickdrawSubPanel(ctx);
        scrRecommendations = new JScrollPane();
        scrRecommendations.setBorder(null);


        pnlSelect.setLayout(new BorderLayout());

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                jPanel2Layout.
                createSequentialGroup().
                addContainerGap().
                addComponent(pnlSelect, GroupLayout.DEFAULT_SIZE, 769,
                Short.MAX_VALUE).
                addContainerGap()));
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                jPanel2Layout.
                createSequentialGroup().
                addContainerGap().
                addComponent(pnlSelect, GroupLayout.DEFAULT_SIZE, 560,
                Short.MAX_VALUE).
                addContainerGap()));

        jTabbedPane1.addTab("Relations", jPanel2);

        // btnDefault and btnCustom form one group, so choosing one deselects the other; the
        // btnCustom item listener depends on that.
        defaultGroup.add(btnDefault);
        btnDefault.setSelected(true);
        btnDefault.setText("Use default recommendations");


        defaultGroup.add(btnCustom);
        btnCustom.setText("Create custom recommendations");


        pnlFrom.setBorder(BorderFactory.createTitledBorder("From:"));


        pnlTo.setBorder(BorderFactory.createTitledBorder("To:"));


        jPanel1.setBorder(BorderFactory.createTitledBorder("Relations:"));

        // The three relation-mode radios start disabled and are enabled only when a recommendation
        // is being edited.
        relationsGroup.add(btnDefaultRelations);
        btnDefaultRelations.setSelected(true);
        btnDefaultRelations.setText("Use default relations");
        btnDefaultRelations.setEnabled(false);


        relationsGroup.add(btnNoRelations);
        btnNoRelations.setText("No relations");
        btnNoRelations.setEnabled(false);


        relationsGroup.add(btnChooseRelations);
        btnChooseRelations.setText("Choose default and available relations");
        btnChooseRelations.setEnabled(false);


        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                jPanel1Layout.
                createSequentialGroup().
                addGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                jPanel1Layout.
                createSequentialGroup().
                addContainerGap().
                addGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addComponent(btnDefaultRelations).
                addComponent(btnNoRelations).
                addComponent(btnChooseRelations))).
                addGroup(
                jPanel1Layout.createSequentialGroup().
                addGap(27, 27, 27).
                addComponent(scrRelations, GroupLayout.PREFERRED_SIZE,
                248, GroupLayout.PREFERRED_SIZE))).
                addContainerGap(52, Short.MAX_VALUE)));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                jPanel1Layout.
                createSequentialGroup().
                addComponent(btnDefaultRelations).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addComponent(btnNoRelations).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addComponent(btnChooseRelations).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addComponent(scrRelations, GroupLayout.DEFAULT_SIZE, 370,
                Short.MAX_VALUE).
                addContainerGap()));

        // Bound to the recommendations' forced flag; it stays disabled until custom
        // recommendations are on.
        cbNotEditable.setText("Allow only these relations");
        cbNotEditable.setEnabled(false);


        recHelpLabel.setText("jLabel1");

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                jPanel3Layout.
                createSequentialGroup().
                addContainerGap().
                addGroup(
                jPanel3Layout.
                createParallelGroup(GroupLayout.Alignment.LEADING).
                addGroup(
                jPanel3Layout.createSequentialGroup().
                addGap(21, 21, 21).
                addComponent(pnlFrom, GroupLayout.PREFERRED_SIZE, 160,
                GroupLayout.PREFERRED_SIZE).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addComponent(pnlTo, GroupLayout.PREFERRED_SIZE, 160,
                GroupLayout.PREFERRED_SIZE).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addComponent(jPanel1, GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE)).
                addGroup(
                jPanel3Layout.createSequentialGroup().
                addComponent(btnDefault).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED,
                535, Short.MAX_VALUE).
                addComponent(recHelpLabel)).
                addGroup(
                jPanel3Layout.createSequentialGroup().
                addComponent(btnCustom).
                addGap(18, 18, 18).
                addComponent(cbNotEditable))).
                addContainerGap()));

        // Gives the From and To columns the same width.
        jPanel3Layout.linkSize(SwingConstants.HORIZONTAL,
                new Component[]{pnlFrom, pnlTo});

        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                GroupLayout.Alignment.TRAILING,
                jPanel3Layout.
                createSequentialGroup().
                addContainerGap().
                addGroup(
                jPanel3Layout.
                createParallelGroup(GroupLayout.Alignment.BASELINE).
                addComponent(btnDefault).
                addComponent(recHelpLabel)).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addGroup(
                jPanel3Layout.
                createParallelGroup(GroupLayout.Alignment.BASELINE).
                addComponent(btnCustom).
                addComponent(cbNotEditable)).
                addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).
                addGroup(
                jPanel3Layout.
                createParallelGroup(GroupLayout.Alignment.TRAILING).
                addComponent(jPanel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE,
                GroupLayout.DEFAULT_SIZE,
                Short.MAX_VALUE).
                addComponent(pnlFrom, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE,
                449, Short.MAX_VALUE).
                addComponent(pnlTo, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 449,
                Short.MAX_VALUE)).
                addContainerGap()));

        // The scroll pane's viewport is set to jPanel3 in initPanels, not here.
        jTabbedPane1.addTab("Recommendations", scrRecommendations);

        GroupLayout quickdrawWrapperPanelLayout = new GroupLayout(
                quickdrawWrapperPanel);
        quickdrawWrapperPanel.setLayout(quickdrawWrapperPanelLayout);
        quickdrawWrapperPanelLayout.setHorizontalGroup(
                quickdrawWrapperPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addComponent(quickdrawPanel, GroupLayout.DEFAULT_SIZE, 793,
                Short.MAX_VALUE));
        quickdrawWrapperPanelLayout.setVerticalGroup(
                quickdrawWrapperPanelLayout.createParallelGroup(
                GroupLayout.Alignment.LEADING).
                addComponent(quickdrawPanel, GroupLayout.DEFAULT_SIZE, 584,
                Short.MAX_VALUE));

        // The quickdraw sub-panel fills its wrapper in both directions.
        jTabbedPane1.addTab("Quickdraw", quickdrawWrapperPanel);


        // The tabbed pane fills this panel, with container gaps on each side.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                layout.createSequentialGroup().addContainerGap().addComponent(
                jTabbedPane1).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                layout.createSequentialGroup().addContainerGap().addComponent(
                jTabbedPane1, GroupLayout.DEFAULT_SIZE, 618,
                Short.MAX_VALUE).addContainerGap()));



    }
}
