/*
 * A settings panel for the object-related parts of a repository configuration, laid out as five
 * tabs: which object types the repository uses, per-model-type rules on that choice, symbol sizes,
 * frame sizes, and which alternative symbol variants are enabled and which is the default. The
 * constructor only builds the components, and setModelsPanel must be called next, because it loads
 * the configuration into every tab, attaches the listeners and links the model-type combo to the
 * models panel. Every edit is written straight into the shared RepositoryConfigurationImpl by the
 * inner select panels, the two SizeEditor instances or an AltSymbolSelector row, and each then
 * calls changed(). When the global object choice is saved, both size lists are rebuilt and every
 * per-model card gets a new set of offered types. While either SizeEditor is reloading its
 * controls for a new list selection, changed() reports nothing.
 */
package se.pelrabex.mtadmin.ui.config;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.HorizontalLayout;
import org.jdesktop.swingx.VerticalLayout;

import se.pelrabex.config.repository.ModelObjectTypes;
import se.pelrabex.config.repository.RepositoryConfigurationImpl;
import se.pelrabex.config.repository.SymbolSize;
import se.pelrabex.mt.tools.URLS;
import se.pelrabex.mt.ui.laf.HiDpiIcon;
import se.pelrabex.mtadmin.AppContext;
import se.pelrabex.mtadmin.ManualSection;
import se.pelrabex.mtadmin.ui.profile.JHelpLabel;
import se.pelrabex.mtadmin.ui.swing.ModelTypeListCellRenderer;
import se.pelrabex.mtadmin.ui.swing.ObjectTypeListCellRenderer;

/**
 * The inner classes reach the configuration and application context through the ctx and config
 * fields that this panel passes to JConfigPanel, using JObjectsPanel.this where the names would
 * otherwise be ambiguous.
 */
@SuppressWarnings("serial")
public class JObjectsPanel extends JConfigPanel {

    /**
     * Supplies the usable model types for the combo. It stays null until setModelsPanel runs, so
     * initFromConfig and availableModelsChanged must not run before that call.
     */
    private JModelsPanel modelsPanel;
    /**
     * The global object-type chooser on the first tab. It is created in initFromConfig and is null
     * during construction. availableObjectsChanged dereferences it only when at least one
     * PerModelSelectPanel card is in pnlCard.
     */
    private SelectPanel objectsPanel;
// -----------------------------------------------------------------------------

    public JObjectsPanel(final AppContext ctx,
                         final RepositoryConfigurationImpl config) {

        super(ctx, config);

        // Creates every component, including both SizeEditor instances, but loads no configuration
        // data and attaches no listeners yet. That happens in setModelsPanel.
        initComponents();

        // Clears the text that initComponents gave this label.
        perModelHelpLabel.setText("");
    }
// -----------------------------------------------------------------------------

    public void setModelsPanel(JModelsPanel modelsPanel) {

        this.modelsPanel = modelsPanel;

        // Whenever the models panel reports a change, the combo is refilled from its current
        // usable models, and the chosen type is kept if it is still offered.
        modelsPanel.addChangeListener(e -> availableModelsChanged());

        // The order matters. initFromConfig fills the combo and both size lists before
        // addListeners and the SizeEditor listeners are attached, so loading the stored values
        // triggers none of those listeners and marks nothing as edited.
        initFromConfig();
        addListeners();
        symbolSizeEditor.addListeners();
        frameSizeEditor.addListeners();
    }
// -----------------------------------------------------------------------------

    @Override
    protected String getTitle() {
        return "Objects";
    }
// -----------------------------------------------------------------------------

    @Override
    protected Icon getIcon() {
        return new HiDpiIcon(URLS.createURL("icon:t32/objects.png"));
    }
// -----------------------------------------------------------------------------

    // Avoid firing changed if we are only updating the lists
    @Override
    protected void changed() {

        // Both SizeEditor instances use this method as their change callback. A notification
        // raised while either editor is reloading its controls is therefore dropped. For example,
        // selecting a custom-size entry switches its radio buttons and fires their listener, but
        // nothing is reported as changed.
        if ( !symbolSizeEditor.isIgnoreChanges()
                && !frameSizeEditor.isIgnoreChanges() ) {
            super.changed();
        }
    }
// -----------------------------------------------------------------------------

    public List<String> getUsableObjects() {
        // Copies the configuration's available object types into a new list on every call.
        // SizeEditor.createSizesList can then add and remove entries without touching the
        // configuration's own collection.
        List<String> list = new ArrayList<>(config.getAvailableObjectTypes());
        list.sort(ctx.getConfigResources().getObjectTypeComparator());
        return list;
    }
// -----------------------------------------------------------------------------

    private void initFromConfig() {

        // Global chooser: the selected side holds the configured object types, and the available
        // side holds every known object type minus those. No known type is offered on both sides.
        List<String> selectedObjects = new ArrayList<>(config.getObjectTypes());
        List<String> availableObjects
                = new ArrayList<>(ctx.getConfigResources().OBJECTS);
        availableObjects.removeAll(selectedObjects);

        // The first argument tells the panel whether the configuration still uses its default
        // object types rather than a stored choice.
        objectsPanel = new SelectPanel(config.isObjectTypesDefault(),
                                       availableObjects,
                                       selectedObjects,
                                       config.isObjectTypesInclusive());

        objectsPanel.setHelp(ManualSection.EDIT_OBJECTS_AVAILABLE);

        // One renderer instance is shared by the global chooser and every per-model card.
        ListCellRenderer renderer
                = new ObjectTypeListCellRenderer(ctx);
        objectsPanel.setListCellRenderer(renderer);
        objectsPanel.setComparator(ctx.getConfigResources().
                                       getObjectTypeComparator());

        pnlSelect.add(objectsPanel, BorderLayout.CENTER);

        // The combo lists only the models panel's usable models. Cards, by contrast, are created
        // below for each stored rule and for each known model type.
        cmbModelType.setModel(new DefaultComboBoxModel(
                modelsPanel.getUsableModels().toArray()));
        cmbModelType.setRenderer(new ModelTypeListCellRenderer(ctx));

        // Records which model types already have a card built from a stored rule, so the second
        // loop does not add another card for them.
        Set<String> hasRules = new HashSet<>();

        for ( ModelObjectTypes rule : config.getObjectTypesPerModel() ) {

            // For a stored rule, the selected side keeps only the rule's types that are still
            // configured object types, and the available side is the rest of the configured types.
            // Example: configured {a, b, c} and rule {b, x} give selected [b] and available [a,
            // c].
            selectedObjects = new ArrayList<>(rule.getObjectTypes());
            selectedObjects.retainAll(config.getObjectTypes());

            availableObjects = new ArrayList<>(config.getObjectTypes());
            availableObjects.removeAll(selectedObjects);

            // Passes false for isDefault because a stored rule exists for this model type.
            SelectPanel selectPanel = new PerModelSelectPanel(rule.getModelType(),
                                                              false,
                                                              availableObjects,
                                                              selectedObjects,
                                                              rule.isInclusive());

            selectPanel.setListCellRenderer(renderer);
            selectPanel.setComparator(ctx.getConfigResources().
                                          getObjectTypeComparator());

            // Each card is registered under its model type name. The CardLayout show calls use
            // that name as the key.
            pnlCard.add(selectPanel, rule.getModelType());
            hasRules.add(rule.getModelType());
        }

        for ( String modelType : ctx.getConfigResources().MODELS ) {

            if ( !hasRules.contains(modelType) ) {

                // A model type without a stored rule gets a default card that selects every
                // configured object type in inclusive mode.
                SelectPanel selectPanel = new PerModelSelectPanel(modelType,
                                                                  true,
                                                                  new ArrayList<>(),
                                                                  new ArrayList<>(config.getObjectTypes()),
                                                                  true);

                selectPanel.setListCellRenderer(renderer);
                selectPanel.setComparator(ctx.getConfigResources().
                                              getObjectTypeComparator());

                pnlCard.add(selectPanel, modelType);
            }
        }

        ( (CardLayout)pnlCard.getLayout()).show(pnlCard,
                                                (String)cmbModelType.
                                                   getSelectedItem());

        // Cards built from stored rules start as non-default, so any stored rule enables the reset
        // button.
        updateResetPerModelButton();

        // Both size lists are built from the current usable objects, and each reset button shows
        // whether any stored size differs from its default.
        symbolSizeEditor.createSizesList();
        symbolSizeEditor.updateResetSizesButton();

        frameSizeEditor.createSizesList();
        frameSizeEditor.updateResetSizesButton();

        // Replaces the BorderLayout set in initComponents, so the help label and the
        // AltSymbolSelector rows stack from top to bottom.
        pnlAltSymbols.setLayout(new VerticalLayout());

        JLabel helpLabel = new JHelpLabel(ctx,
                                          ManualSection.EDIT_OBJECTS_ALT_SYMBOLS);
        helpLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        pnlAltSymbols.add(helpLabel);

        // altSymbolMap is a LinkedHashMap, so the rows appear in insertion order: gateway,
        // individual, position.
        for ( Map.Entry<String, List<String>> entry
                      : altSymbolMap.entrySet() ) {

            pnlAltSymbols.add(new AltSymbolSelector(entry.getKey(),
                                                    entry.getValue()));
        }
    }
// -----------------------------------------------------------------------------

    private void availableModelsChanged() {

        // Keeps the current choice so it can survive the combo model being replaced.
        String selectedType = (String)cmbModelType.getSelectedItem();

        cmbModelType.setModel(
                new DefaultComboBoxModel(modelsPanel.getUsableModels().toArray()));

        // JComboBox ignores setSelectedItem for an item that the new non-editable model does not
        // contain. If the previous type is no longer usable, the new model's first entry therefore
        // stays selected. The card is shown afterwards whether or not an item event fired.
        if ( selectedType != null ) {
            cmbModelType.setSelectedItem(selectedType);
        }

        ( (CardLayout)pnlCard.getLayout()).show(pnlCard,
                                                (String)cmbModelType.
                                                   getSelectedItem());
    }
// -----------------------------------------------------------------------------

    private void availableObjectsChanged() {

        // Each per-model card may offer only the object types that the global chooser allows. That
        // is every known type while the global choice is default, and otherwise exactly the global
        // selection. Each card receives its own HashSet.
        for ( Component c : pnlCard.getComponents() ) {

            // The global chooser sits in pnlSelect, not pnlCard, so only per-model cards are
            // updated here.
            if ( c instanceof PerModelSelectPanel ) {

                Set<String> available = objectsPanel.isDefault()
                        ? new HashSet<>(ctx.getConfigResources().OBJECTS)
                        : new HashSet<>(objectsPanel.getSelected());
                ( (PerModelSelectPanel)c).updateAvailable(available);
            }
        }
    }
// -----------------------------------------------------------------------------

    private void updateResetPerModelButton() {

        // The button is enabled when at least one card in pnlCard is non-default. The global
        // chooser is not in pnlCard and never counts. Example: one card with a stored rule among
        // default cards enables the button.
        boolean allDefault = true;

        for ( Component c : pnlCard.getComponents() ) {

            if ( c instanceof JSelectFromAvailable
                    && !( (JSelectFromAvailable)c).isDefault() ) {
                allDefault = false;
            }
        }

        btnResetPerModelType.setEnabled(!allDefault);
    }
// -----------------------------------------------------------------------------

    private void addListeners() {

        cmbModelType.addItemListener(e -> {

            // JComboBox also fires a DESELECTED event for the old item. That event is ignored, so
            // each change of model type shows exactly one card.
            if ( e.getStateChange() == ItemEvent.SELECTED ) {
                ( (CardLayout)pnlCard.getLayout()).show(pnlCard,
                                                        (String)e.getItem());
            }
        });
    }
// -----------------------------------------------------------------------------

    private void resetPerModelToDefaults() {

        // Nothing is reset unless the user answers Yes. Closing the dialog returns CLOSED_OPTION
        // and is treated like No.
        int result = JOptionPane.showConfirmDialog(this,
                                                   "This will remove all settings per model type. "
                                                   + "Are you sure?",
                                                   "Reset settings to default",
                                                   JOptionPane.YES_NO_OPTION);

        if ( result == JOptionPane.YES_OPTION ) {

            for ( Component c : pnlCard.getComponents() ) {

                // pnlCard holds only per-model cards, so the global object choice is left
                // untouched by this reset.
                if ( c instanceof JSelectFromAvailable ) {
                    ( (JSelectFromAvailable)c).resetToDefault();
                }
            }
        }
    }
// -----------------------------------------------------------------------------

    // INNER CLASSES
    // -----------------------------------------------------------------------------

    private class SelectPanel extends JSelectFromAvailable {

        /**
         * Hands the outer context to JSelectFromAvailable. The overridden texts below label the
         * two lists and the choice between the default and a custom set of objects.
         */
        public SelectPanel(boolean isDefault,
                           List<String> available,
                           List<String> selected,
                           boolean isInclusive) {

            super(JObjectsPanel.this.ctx, isDefault, available, selected, isInclusive);
        }

        @Override
        public String getCustomButtonText() {
            return "Choose which objects to use";
        }

        @Override
        public String getDefaultButtonText() {
            return "Default";
        }

        @Override
        public String getAvailableLabelText() {
            return "Excluded objects";
        }

        @Override
        public String getExplanation() {
            return "<html>Only the objects placed under <b>Used objects</b> " +
                    "will be available in the repository." + "</html>";
        }

        @Override
        public String getSelectedLabelText() {
            return "Used objects";
        }

        @Override
        public void saveChanges() {

            // Default makes the configuration drop its stored object-type choice. Otherwise the
            // current selection and the inclusive flag are written.
            if ( isDefault() ) {
                JObjectsPanel.this.config.resetObjectTypesToDefault();
            } else {
                JObjectsPanel.this.config.setObjectTypes(getSelected(), isInclusive());
            }

            // After storing, the rest of the panel is brought into line. changed() is reported,
            // the per-model reset button is updated, both size lists are rebuilt through
            // getUsableObjects, and finally every per-model card gets its new set of offered
            // types.
            JObjectsPanel.this.changed();
            updateResetPerModelButton();
            symbolSizeEditor.createSizesList();
            frameSizeEditor.createSizesList();
            availableObjectsChanged();
        }
    }
// -----------------------------------------------------------------------------

    private class PerModelSelectPanel extends SelectPanel {

        /**
         * The key of this card in pnlCard and the model type of the rule written to the
         * configuration.
         */
        private final String modelType;

        public PerModelSelectPanel(String modelType,
                                   boolean isDefault,
                                   List<String> available,
                                   List<String> selected,
                                   boolean isInclusive) {

            super(isDefault, available, selected, isInclusive);
            this.modelType = modelType;
        }

        /**
         * Stores this card's choice as the per-model rule for modelType. Unlike the global
         * chooser, it leaves the other cards' offered types alone.
         */
        @Override
        public void saveChanges() {

            // A stored rule's card saves once from the superclass constructor, before modelType
            // is set; the rule is already in the configuration, so that call stores nothing.
            if ( modelType == null ) {
                return;
            }

            // Default removes any stored rule for this model type. Otherwise a new
            // ModelObjectTypes holding the current selection and inclusive flag is added to the
            // configuration.
            if ( isDefault() ) {

                JObjectsPanel.this.config.removeObjectTypesPerModel(modelType);

            } else {

                ModelObjectTypes rule = new ModelObjectTypes(modelType,
                                                             getSelected(),
                                                             isInclusive());

                JObjectsPanel.this.config.addObjectTypesPerModel(rule);
            }

            // The size lists are rebuilt here as well, so they reflect the configuration just
            // written.
            JObjectsPanel.this.changed();
            updateResetPerModelButton();
            symbolSizeEditor.createSizesList();
            frameSizeEditor.createSizesList();
        }
    }
// -----------------------------------------------------------------------------

    private class AltSymbolSelector extends JPanel {

        /**
         * Builds one row for a symbol type: a bold caption, then for each variant its icon, a
         * checkbox that enables the variant and a radio button that makes it the default. All
         * radio buttons in the row share one ButtonGroup, so at most one variant is marked as
         * default at a time.
         */
        public AltSymbolSelector(final String symbolType,
                                 List<String> altSymbols) {

            super();

            setLayout(new HorizontalLayout());
            setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

            JLabel label = new JLabel("<html><b>" + ctx.getConfigResources()
                                               .getObjectTypeString(symbolType)
                                      + ":</b></html>");

            // Every caption gets the same width, so the variant controls of the stacked rows start
            // at the same horizontal position.
            label.setPreferredSize(new Dimension(150, 30));
            add(label);

            ButtonGroup bg = new ButtonGroup();

            // Read once for the initial checkbox states. The listeners below read the
            // configuration again on every change instead of using this snapshot.
            Set<String> disabled = config.getDisabledAltSymbols(symbolType);

            for ( final String altSymbol : altSymbols ) {

                JLabel iconLabel = new JLabel("");

                iconLabel.setIcon(ctx.getSymbolIcon(altSymbol));
                add(iconLabel);

                final JCheckBox cb = new JCheckBox("");
                cb.setToolTipText("Use this variant");
                // The initial state is set before the listener is attached, so building the row
                // writes nothing to the configuration. The default variant's checkbox is disabled,
                // so the variant used by default cannot be switched off.
                cb.setSelected(!disabled.contains(altSymbol));
                cb.setEnabled(!config.getDefaultAltSymbol(symbolType).equals(
                        altSymbol));

                cb.addItemListener(new ItemListener() {

                    @Override
                    public void itemStateChanged(ItemEvent e) {

                        // Copies the stored set of disabled variants, adds or removes this one,
                        // and writes the whole set back with setDisabledAltSymbols.
                        Set<String> disabled = new HashSet<>(
                                config.getDisabledAltSymbols(symbolType));

                        if ( e.getStateChange() == ItemEvent.SELECTED ) {
                            disabled.remove(altSymbol);
                        } else {
                            disabled.add(altSymbol);
                        }

                        config.setDisabledAltSymbols(symbolType, disabled);
                        // This resolves to JObjectsPanel.changed, because neither the anonymous
                        // listener nor AltSymbolSelector declares a changed method.
                        changed();
                    }
                });

                add(cb);

                JRadioButton rb = new JRadioButton(ctx.getConfigResources().
                        getAltSymbolString(altSymbol));

                rb.setToolTipText("Set this variant as default");
                rb.setPreferredSize(new Dimension(100, 30));
                bg.add(rb);
                // As with the checkbox, the selection is set before the listener exists, so the
                // stored default is not written again while the row is built.
                rb.setSelected(config.getDefaultAltSymbol(symbolType).equals(
                        altSymbol));

                rb.addItemListener(new ItemListener() {

                    @Override
                    public void itemStateChanged(ItemEvent e) {

                        // Selecting a variant stores it as the default and then ticks its
                        // checkbox. Ticking runs the checkbox listener, which removes the variant
                        // from the disabled set if it was there. The checkbox is then locked.
                        if ( e.getStateChange() == ItemEvent.SELECTED ) {
                            config.setDefaultAltSymbol(symbolType, altSymbol);
                            changed();
                            cb.setSelected(true);
                            cb.setEnabled(false);
                        } else {
                            // The radio that loses the selection when another variant becomes
                            // default unlocks its own checkbox.
                            cb.setEnabled(true);
                        }
                    }

                });

                add(rb);
                // Keeps a 20 pixel gap between one variant's controls and the next.
                add(Box.createRigidArea(new Dimension(20, 10)));
            }
        }
    }
// -----------------------------------------------------------------------------

    private static final Map<String, List<String>> altSymbolMap
                                                   = new LinkedHashMap<>();

    static {
        // Each key is an object type given its own AltSymbolSelector row. Each value lists that
        // type's variant symbol names, which are passed to getSymbolIcon and getAltSymbolString.
        altSymbolMap.put("gateway", Arrays.asList("or", "and"));
        altSymbolMap.put("individual", Arrays.asList("man", "woman", "unisex"));
        altSymbolMap.put("position",
                         Arrays.asList("figure_torso", "figure_full"));
    }
// -----------------------------------------------------------------------------

    private JButton btnResetPerModelType;
    /**
     * Holds model type names. Each selection shows the pnlCard card with the same name.
     */
    private JComboBox<String> cmbModelType;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JTabbedPane jTabbedPane1;
    private JLabel perModelHelpLabel;
    private JPanel pnlAltSymbols;
    /**
     * Uses a CardLayout holding one SelectPanel per model type. Only the card for the chosen combo
     * item is visible.
     */
    private JPanel pnlCard;
    /**
     * Holds the global chooser at its centre once initFromConfig has added it.
     */
    private JPanel pnlSelect;
    /**
     * Both editors work on the same configuration but on different size collections, chosen by
     * their Type.
     */
    private SizeEditor symbolSizeEditor;
    private SizeEditor frameSizeEditor;

    /**
     * Builds the five tabs and lays them out with GroupLayout. Contents that depend on the
     * configuration are added later by initFromConfig.
     */
    private void initComponents() {

        jTabbedPane1 = new JTabbedPane();
        jPanel1 = new JPanel();
        pnlSelect = new JPanel();
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        cmbModelType = new JComboBox<>();
        pnlCard = new JPanel();
        btnResetPerModelType = new JButton();
        perModelHelpLabel = new JHelpLabel(ctx,
                                           ManualSection.EDIT_OBJECTS_PER_MODEL_TYPE);
        pnlAltSymbols = new JPanel();
        // Both editors report edits through this::changed, so their notifications pass through the
        // override that checks both ignoreChanges flags. Both editors also list the same usable
        // objects.
        symbolSizeEditor = new SizeEditor(SizeEditor.Type.SYMBOL,
                                       ctx,
                                       config,
                                       this::changed,
                                       this::getUsableObjects);
        frameSizeEditor = new SizeEditor(SizeEditor.Type.FRAME,
                                         ctx,
                                         config,
                                         this::changed,
                                         this::getUsableObjects);

        pnlSelect.setLayout(new BorderLayout());

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // GroupLayout takes sizes as minimum, preferred and maximum. Here pnlSelect prefers 636 by
        // 371, can grow without limit through Short.MAX_VALUE, and has container gaps on each
        // side.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout
                .createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup().addContainerGap()
                        .addComponent(pnlSelect, GroupLayout.DEFAULT_SIZE, 636,
                                      Short.MAX_VALUE)
                        .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(jPanel1Layout
                .createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup().addContainerGap()
                        .addComponent(pnlSelect, GroupLayout.DEFAULT_SIZE, 371,
                                      Short.MAX_VALUE)
                        .addContainerGap())
        );

        jTabbedPane1.addTab("Objects", jPanel1);

        jLabel1.setText("Model type:");

        // initFromConfig replaces this model with the usable model types from the models panel.
        cmbModelType.setModel(
                new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));

        pnlCard.setLayout(new CardLayout());

        btnResetPerModelType.setText("Reset all to defaults");
        // Starts disabled. updateResetPerModelButton enables it once some card is non-default.
        btnResetPerModelType.setEnabled(false);
        btnResetPerModelType.addActionListener(
                e -> resetPerModelToDefaults());

        perModelHelpLabel.setText("jLabel4");

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // The top row holds the label, the combo fixed at 209 wide, the reset button and a
        // stretchable gap with a preferred width of 144 that pushes the help label to the right.
        // The card area below prefers 636 wide.
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.
                createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup().addContainerGap()
                        .addGroup(jPanel2Layout.createParallelGroup(
                                GroupLayout.Alignment.LEADING)
                                .addComponent(pnlCard,
                                              GroupLayout.DEFAULT_SIZE, 636,
                                              Short.MAX_VALUE)
                                .addGroup(jPanel2Layout.createSequentialGroup()
                                        .addComponent(jLabel1)
                                        .addPreferredGap(
                                                LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(cmbModelType,
                                                      GroupLayout.PREFERRED_SIZE,
                                                      209,
                                                      GroupLayout.PREFERRED_SIZE)
                                        .addGap(18, 18, 18)
                                        .addComponent(btnResetPerModelType)
                                        .addPreferredGap(
                                                LayoutStyle.ComponentPlacement.RELATED,
                                                144, Short.MAX_VALUE)
                                        .addComponent(perModelHelpLabel)))
                        .addContainerGap())
        );
        // Vertically, the top row is aligned on its text baseline and the card area takes the
        // remaining height, preferring 333.
        jPanel2Layout.setVerticalGroup(jPanel2Layout.
                createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup().addContainerGap()
                        .addGroup(jPanel2Layout.createParallelGroup(
                                GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel1)
                                .addComponent(cmbModelType,
                                              GroupLayout.PREFERRED_SIZE,
                                              GroupLayout.DEFAULT_SIZE,
                                              GroupLayout.PREFERRED_SIZE)
                                .addComponent(btnResetPerModelType)
                                .addComponent(perModelHelpLabel))
                        .addPreferredGap(
                                LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(pnlCard, GroupLayout.DEFAULT_SIZE, 333,
                                      Short.MAX_VALUE)
                        .addContainerGap())
        );

        // Tab order: global objects, per model type, symbol sizes, frame sizes, alternative
        // symbols.
        jTabbedPane1.addTab("Per model type", jPanel2);
        jTabbedPane1.addTab("Standard sizes", symbolSizeEditor);
        jTabbedPane1.addTab("Frame", frameSizeEditor);

        // This BorderLayout is replaced by a VerticalLayout in initFromConfig.
        pnlAltSymbols.setLayout(new BorderLayout());

        jTabbedPane1.addTab("Alternative symbols", pnlAltSymbols);

        // The tabbed pane fills this panel, preferring 668 by 431, with container gaps around it.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout
                .createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup().addContainerGap()
                                  .addComponent(jTabbedPane1,
                                                GroupLayout.DEFAULT_SIZE, 668,
                                                Short.MAX_VALUE)
                                  .addContainerGap())
        );
        layout.setVerticalGroup(layout
                .createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup().addContainerGap()
                                  .addComponent(jTabbedPane1,
                                                GroupLayout.DEFAULT_SIZE, 431,
                                                Short.MAX_VALUE)
                                  .addContainerGap())
        );
    }

    /**
     * Edits one collection of SymbolSize entries, symbol sizes or frame sizes depending on Type. A
     * list of object types drives a detail area. Choosing an entry loads its SymbolSize into
     * selectedSymbolSize and into the controls, and the controls then write straight into that
     * object. Being static, it reaches the outer panel only through the changed callback and the
     * usable-objects supplier.
     */
    private static class SizeEditor extends JPanel {
        private JRadioButton btnCustomSize;
        private JRadioButton btnDefaultSize;
        private JButton btnResetSizes;
        private ButtonGroup buttonGroup1;
        private JCheckBox cbResize;
        private JLabel jLabel2;
        private JLabel jLabel3;
        private JPanel jPanel4;
        private JPanel jPanel5;
        private JPanel jPanel6;
        private JPanel jPanel7;
        private JScrollPane jScrollPane1;
        private JLabel lblObjectType;
        private JLabel lblHeight;
        private JLabel lblWidth;
        private JList<String> lstSizes;
        private JPanel pnlPreview;
        private JSpinner spnHeight;
        private JSpinner spnWidth;
        private JLabel stdSizeHelpLabel;
        
        /**
         * Chooses the configuration collection, the caption text, the values shown with no
         * selection and the reset call that the editor uses.
         */
        public enum Type {
            SYMBOL,
            FRAME
        }

        private final Type type;
        private final AppContext ctx;
        private final RepositoryConfigurationImpl config;
        /**
         * Run after every edit. In JObjectsPanel this is JObjectsPanel.changed, which checks
         * ignoreChanges.
         */
        private final Runnable changed;
        /**
         * Must return a new modifiable list on each call, because createSizesList adds and removes
         * entries in the list it receives.
         */
        private final Supplier<List<String>> usableObjectsSupplier;

        /**
         * The entry being edited, or null when nothing is selected. The control listeners write
         * into this object directly.
         */
        private SymbolSize selectedSymbolSize;
        /**
         * The size drawn by the preview panel. A null value draws nothing.
         */
        private Dimension currentPreview;

        // Avoid firing changed during list selection change
        private boolean ignoreChanges = false;

        /**
         * initComponents runs last because it reads type, ctx and config.
         */
        public SizeEditor(final Type type,
                          final AppContext ctx,
                          final RepositoryConfigurationImpl config,
                          final Runnable changed,
                          final Supplier<List<String>> usableObjectsSupplier) {

            this.type = type;
            this.ctx = ctx;
            this.config = config;
            this.changed = changed;
            this.usableObjectsSupplier = usableObjectsSupplier;

            initComponents();
        }

        /**
         * Read by the outer changed() to drop notifications raised while the controls are being
         * reloaded.
         */
        public boolean isIgnoreChanges() {
            return ignoreChanges;
        }

        /**
         * The button is enabled when at least one entry in this editor's collection is not on its
         * default setting. The loop stops at the first such entry.
         */
        public void updateResetSizesButton() {

            boolean allDefault = true;
            
            if ( Type.SYMBOL.equals(type) ) {
                
                for ( SymbolSize s : config.getSymbolSizes() ) {

                    if ( !s.isDefaultSetting() ) {
                        allDefault = false;
                        break;
                    }
                }
            } else {
                
                for ( SymbolSize s : config.getFrameSizes() ) {

                    if ( !s.isDefaultSetting() ) {
                        allDefault = false;
                        break;
                    }
                }
            }

            btnResetSizes.setEnabled(!allDefault);
        }
// -----------------------------------------------------------------------------

        public void createSizesList() {

            DefaultListModel<String> sizesModel = new DefaultListModel<>();

            // The supplier's list is changed in place below.
            List<String> types = usableObjectsSupplier.get();

            // Replace procedure with process and activity, which may be listed already
            if ( types.remove("procedure") ) {
                // Removing both names before adding them keeps either from appearing twice.
                // Example: [activity, procedure, event] becomes [activity, event], then [event],
                // then [event, process, activity] before the sort.
                types.removeAll(Arrays.asList("process", "activity"));
                types.add("process");
                types.add("activity");
            }

            // Add position
            types.add("positiontorso");

            // Sorting last makes the list order independent of the additions above.
            types.sort(ctx.getConfigResources().getObjectTypeComparator());

            for ( String objectType : types ) {

                sizesModel.addElement(objectType);
            }

            // JList.setModel clears the selection, so after a rebuild no entry is selected and the
            // detail area falls back to its empty state.
            lstSizes.setModel(sizesModel);

            // Called explicitly so selectedSymbolSize and the controls follow the cleared
            // selection even when no selection event fires. That is the case on the first call,
            // before addListeners.
            sizeListSelectionChanged();
        }
// -----------------------------------------------------------------------------

        private void sizeListSelectionChanged() {

            // The flag stays raised for the whole reload. updateSizeSettings sets the spinners,
            // the checkbox and the radio buttons, their listeners run and call changed, and the
            // outer changed() drops those calls while this flag is true.
            ignoreChanges = true;
            String objectType = lstSizes.getSelectedValue();

            // Looks up the selected object type in this editor's collection. With no selection the
            // result is null.
            selectedSymbolSize = objectType == null ? null
                    : (Type.SYMBOL.equals(type) ? config.getSymbolSize(objectType)
                    : config.getFrameSize(objectType));

            updateSizeSettings();
            ignoreChanges = false;
        }
// -----------------------------------------------------------------------------

        public void addListeners() {

            lstSizes.addListSelectionListener(e -> {

                // Only the final event of a selection gesture is handled, so dragging across the
                // list loads one entry rather than every entry passed over.
                if ( !e.getValueIsAdjusting() ) {
                    sizeListSelectionChanged();
                }
            });

            // Only this radio button has a listener. Choosing Custom size deselects it, so that
            // choice arrives here with selected false.
            btnDefaultSize.addItemListener(e -> {

                boolean selected = e.getStateChange() == ItemEvent.SELECTED;

                // Width, height and resize controls are editable only while Custom size is chosen.
                lblWidth.setEnabled(!selected);
                lblHeight.setEnabled(!selected);
                spnWidth.setEnabled(!selected);
                spnHeight.setEnabled(!selected);
                cbResize.setEnabled(!selected);

                if ( selectedSymbolSize != null ) {

                    if ( selected ) {

                        // Returns the entry to its default values. updateSizeSettings below then
                        // shows them.
                        selectedSymbolSize.resetToDefault();

                    } else {

                        // Makes the entry custom using the values currently in the controls.
                        // updateSizeSettings sets the spinners and checkbox before the radio
                        // buttons. So when this runs during a reload, the controls already hold
                        // the entry's own values, and loading a custom entry writes back what it
                        // already held.
                        selectedSymbolSize.setWidth((Integer)spnWidth.getValue());
                        selectedSymbolSize.
                                setHeight((Integer)spnHeight.getValue());
                        selectedSymbolSize.setEditable(cbResize.isSelected());
                    }

                    updateSizeSettings();
                }

                // The list is repainted because SymbolSizesRenderer draws non-default entries in
                // bold, and this change can switch that style.
                changed.run();
                updateResetSizesButton();
                lstSizes.repaint();
            });

            spnWidth.addChangeListener(e -> {

                // The value is written only for a custom entry. For a default entry, or with no
                // selection, the spinner only displays a value. The preview is rebuilt from the
                // stored width and height rather than from the spinners.
                if ( selectedSymbolSize != null
                        && !selectedSymbolSize.isDefaultSetting() ) {

                    selectedSymbolSize.setWidth((Integer)spnWidth.getValue());
                    currentPreview = new Dimension(selectedSymbolSize.getWidth(),
                                                   selectedSymbolSize.
                                                           getHeight());
                    pnlPreview.repaint();
                    changed.run();
                }
            });

            spnHeight.addChangeListener(e -> {

                // Same rule as the width spinner. Only a custom entry takes the new height, and
                // the preview follows the stored size.
                if ( selectedSymbolSize != null
                        && !selectedSymbolSize.isDefaultSetting() ) {

                    selectedSymbolSize.setHeight((Integer)spnHeight.getValue());
                    currentPreview = new Dimension(selectedSymbolSize.getWidth(),
                                                   selectedSymbolSize.
                                                           getHeight());
                    pnlPreview.repaint();
                    changed.run();
                }
            });

            cbResize.addItemListener(e -> {

                // The resize flag is stored only for a custom entry. For a default entry the
                // checkbox is disabled and only displays the value.
                if ( selectedSymbolSize != null
                        && !selectedSymbolSize.isDefaultSetting() ) {
                    selectedSymbolSize.setEditable(e.getStateChange()
                            == ItemEvent
                            .SELECTED);
                    changed.run();
                }
            });
        }
// -----------------------------------------------------------------------------

        private void updateSizeSettings() {

            // With nothing selected, the controls show fixed values: 75 by 50 for symbols and 525
            // by 250 for frames. selectedSymbolSize is null, so no listener stores these values,
            // and the preview is emptied.
            if ( selectedSymbolSize == null ) {

                spnWidth.setValue(Type.SYMBOL.equals(type) ? 75 : 525);
                spnHeight.setValue(Type.SYMBOL.equals(type) ? 50 : 250);
                cbResize.setSelected(true);
                btnDefaultSize.setSelected(true);
                lblObjectType.setText("-");
                currentPreview = null;

            } else {

                // These are loaded before the radio buttons, because switching the radio can run
                // the btnDefaultSize listener, which copies these controls into the entry.
                spnWidth.setValue(selectedSymbolSize.getWidth());
                spnHeight.setValue(selectedSymbolSize.getHeight());
                cbResize.setSelected(selectedSymbolSize.isEditable());

                if ( selectedSymbolSize.isDefaultSetting() ) {
                    btnDefaultSize.setSelected(true);
                } else {
                    btnCustomSize.setSelected(true);
                }

                currentPreview = new Dimension(selectedSymbolSize.getWidth(),
                                               selectedSymbolSize.getHeight());

                // Position entries get fixed captions. The symbol position is shown as Position
                // Full with the figure_full icon, and positiontorso is shown as Position with the
                // position icon. Other types use their configured name and icon.
                // SymbolSizesRenderer uses the same captions in the list.
                String symbol = selectedSymbolSize.getSymbol();

                if ( "position".equals(symbol) ) {
                    lblObjectType.setText("Position Full");
                    lblObjectType.setIcon(ctx.getSymbolIcon("figure_full"));
                } else if ( "positiontorso".equals(symbol) ) {
                    lblObjectType.setText("Position");
                    lblObjectType.setIcon(ctx.getSymbolIcon("position"));
                } else {
                    lblObjectType.setText(ctx.getConfigResources().
                            getObjectTypeString(selectedSymbolSize.getSymbol()));
                    lblObjectType.setIcon(ctx.getSymbolIcon(selectedSymbolSize.
                            getSymbol()));
                }
            }

            // The caption and the radio buttons are usable only when an entry is selected. The
            // width, height and resize controls are enabled by the btnDefaultSize listener
            // instead.
            jLabel3.setEnabled(selectedSymbolSize != null);
            lblObjectType.setEnabled(selectedSymbolSize != null);
            btnDefaultSize.setEnabled(selectedSymbolSize != null);
            btnCustomSize.setEnabled(selectedSymbolSize != null);
            pnlPreview.repaint();
        }
// -----------------------------------------------------------------------------

        private JPanel createPreview() {

            // Draws the current size as a dashed rectangle centred in the panel, with dashes 2
            // pixels on and 2 off. Example: a 75 by 50 size in a panel 304 wide and 154 high gives
            // x = (304 - 75) / 2 = 114 with integer division, and y = (154 - 50) / 2 = 52. A size
            // larger than the panel gives a negative offset and is clipped.
            return new JPanel() {

                @Override
                protected void paintComponent(Graphics g) {

                    // Painting the background first erases the previous rectangle before the new
                    // one is drawn.
                    super.paintComponent(g);

                    if ( currentPreview != null ) {

                        Graphics2D g2 = (Graphics2D)g;
                        g2.setColor(Color.BLACK);
                        g2.setStroke(new BasicStroke(1.0f,
                                                     BasicStroke.CAP_ROUND,
                                                     BasicStroke.JOIN_ROUND,
                                                     0.0f,
                                                     new float[]{2.0f, 2.0f},
                                                     0.0f));

                        int x = ( getWidth() - currentPreview.width ) / 2;
                        int y = ( getHeight() - currentPreview.height ) / 2;

                        g2.
                                drawRect(x, y, currentPreview.width, currentPreview.height);
                    }
                }
            };
        }
// -----------------------------------------------------------------------------

        private void resetSizesToDefault() {

            // Only a Yes answer resets anything. No, or closing the dialog, leaves the collection
            // and the list as they are.
            int result = JOptionPane.showConfirmDialog(SizeEditor.this,
                                                       "This will remove all custom size settings. "
                                                       + "Are you sure?",
                                                       "Reset settings to default",
                                                       JOptionPane.YES_NO_OPTION);

            if ( result == JOptionPane.YES_OPTION ) {

                // Only this editor's collection is reset. Clearing the selection fires the list
                // listener, which returns the fields to the no-selection state inside the
                // ignoreChanges window. The explicit changed.run() afterwards is what reports the
                // reset. The reset button and the bold entries are refreshed here, because with no
                // entry or a default one selected no listener does it.
                if ( Type.SYMBOL.equals(type) ) {
                    config.resetSymbolSizesToDefault();
                } else {
                    config.resetFrameSizesToDefault();
                }

                lstSizes.clearSelection();
                updateResetSizesButton();
                lstSizes.repaint();

                changed.run();
            }
        }
// -----------------------------------------------------------------------------

        private void initComponents() {

            // Builds the list column and the detail column. Every detail control starts disabled
            // until updateSizeSettings or the btnDefaultSize listener enables it.
            buttonGroup1 = new javax.swing.ButtonGroup();
            jPanel4 = new javax.swing.JPanel();
            jLabel2 = new javax.swing.JLabel();
            btnResetSizes = new javax.swing.JButton();
            jScrollPane1 = new javax.swing.JScrollPane();
            lstSizes = new javax.swing.JList<>();
            stdSizeHelpLabel = new JHelpLabel(ctx,
                                              ManualSection.EDIT_OBJECTS_STANDARD_SIZES);
            jPanel5 = new javax.swing.JPanel();
            jPanel6 = new javax.swing.JPanel();
            jLabel3 = new javax.swing.JLabel();
            lblObjectType = new javax.swing.JLabel();
            btnDefaultSize = new javax.swing.JRadioButton();
            btnCustomSize = new javax.swing.JRadioButton();
            cbResize = new javax.swing.JCheckBox();
            jPanel7 = new javax.swing.JPanel();
            lblWidth = new javax.swing.JLabel();
            spnWidth = new javax.swing.JSpinner();
            lblHeight = new javax.swing.JLabel();
            spnHeight = new javax.swing.JSpinner();
            pnlPreview = createPreview();

            jLabel2.setText("Objects:");

            btnResetSizes.setText("Reset all to default");
            // Starts disabled. updateResetSizesButton enables it once some entry in the collection
            // is custom.
            btnResetSizes.setEnabled(false);
            btnResetSizes.addActionListener(
                    evt -> resetSizesToDefault());

            // The renderer looks up each row in the same collection as this editor, so the bold
            // style matches what the editor stores.
            lstSizes.setCellRenderer(
                    new SymbolSizesRenderer(ctx, config, type));
            // Single selection, because the detail area edits one entry at a time.
            lstSizes.
                    setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
            jScrollPane1.setViewportView(lstSizes);

            javax.swing.GroupLayout jPanel4Layout
                                    = new javax.swing.GroupLayout(jPanel4);
            jPanel4.setLayout(jPanel4Layout);
            // List column: the label and reset button share one row, and the scrolled list below
            // prefers 260 wide and 315 high. Both can stretch.
            jPanel4Layout.setHorizontalGroup(
                    jPanel4Layout
                            .createParallelGroup(
                                    javax.swing.GroupLayout
                                            .Alignment.LEADING)
                            .addGroup(
                                    jPanel4Layout
                                            .createSequentialGroup()
                                            .addContainerGap()
                                            .addGroup(
                                                    jPanel4Layout
                                                            .createParallelGroup(
                                                                    javax.swing.GroupLayout
                                                                            .Alignment.LEADING)
                                                            .addComponent(
                                                                    jScrollPane1,
                                                                    javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                    260,
                                                                    Short.MAX_VALUE)
                                                            .addGroup(
                                                                    jPanel4Layout
                                                                            .createSequentialGroup()
                                                                            .addComponent(
                                                                                    jLabel2)
                                                                            .addPreferredGap(
                                                                                    javax.swing.LayoutStyle.ComponentPlacement.RELATED,
                                                                                    80,
                                                                                    Short.MAX_VALUE)
                                                                            .addComponent(
                                                                                    btnResetSizes)))
                                            .addContainerGap()));
            jPanel4Layout.setVerticalGroup(
                    jPanel4Layout
                            .createParallelGroup(
                                    javax.swing.GroupLayout
                                            .Alignment.LEADING)
                            .addGroup(
                                    jPanel4Layout
                                            .createSequentialGroup()
                                            .addContainerGap()
                                            .addGroup(
                                                    jPanel4Layout
                                                            .createParallelGroup(
                                                                    javax.swing.GroupLayout
                                                                            .Alignment.BASELINE)
                                                            .addComponent(
                                                                    jLabel2)
                                                            .addComponent(
                                                                    btnResetSizes))
                                            .addPreferredGap(
                                                    javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                            .addComponent(
                                                    jScrollPane1,
                                                    javax.swing.GroupLayout.DEFAULT_SIZE,
                                                    315,
                                                    Short.MAX_VALUE)
                                            .addContainerGap()));

            stdSizeHelpLabel.setHorizontalAlignment(
                    javax.swing.SwingConstants.RIGHT);
            stdSizeHelpLabel.setText("");

            // Only the caption text differs between the two editor types. The controls are the
            // same.
            if ( Type.SYMBOL.equals(type) ) {
                jLabel3.setText("Object type:");
            } else {
                jLabel3.setText("Frame for object type:");
            }

            jLabel3.setEnabled(false);

            lblObjectType.setText("-");
            lblObjectType.setEnabled(false);

            // Both radio buttons share buttonGroup1, so choosing one clears the other and fires
            // the btnDefaultSize listener in both directions.
            buttonGroup1.add(btnDefaultSize);
            btnDefaultSize.setSelected(true);
            btnDefaultSize.setText("Use default size");
            btnDefaultSize.setEnabled(false);

            buttonGroup1.add(btnCustomSize);
            btnCustomSize.setText("Custom size");
            btnCustomSize.setEnabled(false);

            cbResize.setSelected(true);
            cbResize.setText("Allow resizing");
            cbResize.setEnabled(false);

            lblWidth.setText("Width:");
            lblWidth.setEnabled(false);

            // User input is limited to 10 to 1000 in steps of 1, and the spinner starts at 10.
            spnWidth.setModel(
                    new javax.swing.SpinnerNumberModel(10, 10, 1000, 1));
            spnWidth.setEnabled(false);

            lblHeight.setText("Height:");
            lblHeight.setEnabled(false);

            spnHeight.setModel(
                    new javax.swing.SpinnerNumberModel(10, 10, 1000, 1));
            spnHeight.setEnabled(false);

            javax.swing.GroupLayout jPanel7Layout
                                    = new javax.swing.GroupLayout(jPanel7);
            jPanel7.setLayout(jPanel7Layout);
            // One row holding the width label and spinner, then the height label and spinner. The
            // spinners are fixed at 46 and 45 wide, and a stretchable gap fills the rest of the
            // row.
            jPanel7Layout.setHorizontalGroup(
                    jPanel7Layout
                            .createParallelGroup(
                                    javax.swing.GroupLayout
                                            .Alignment.LEADING)
                            .addGroup(
                                    jPanel7Layout
                                            .createSequentialGroup()
                                            .addContainerGap()
                                            .addComponent(
                                                    lblWidth)
                                            .addPreferredGap(
                                                    javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                            .addComponent(
                                                    spnWidth,
                                                    javax.swing.GroupLayout.PREFERRED_SIZE,
                                                    46,
                                                    javax.swing.GroupLayout.PREFERRED_SIZE)
                                            .addPreferredGap(
                                                    javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                            .addComponent(
                                                    lblHeight)
                                            .addPreferredGap(
                                                    javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                            .addComponent(
                                                    spnHeight,
                                                    javax.swing.GroupLayout.PREFERRED_SIZE,
                                                    45,
                                                    javax.swing.GroupLayout.PREFERRED_SIZE)
                                            .addContainerGap(67, Short.MAX_VALUE)));
            jPanel7Layout.setVerticalGroup(
                    jPanel7Layout
                            .createParallelGroup(
                                    javax.swing.GroupLayout
                                            .Alignment.LEADING)
                            .addGroup(
                                    jPanel7Layout
                                            .createParallelGroup(
                                                    javax.swing.GroupLayout
                                                            .Alignment.BASELINE)
                                            .addComponent(
                                                    lblWidth)
                                            .addComponent(
                                                    spnWidth,
                                                    javax.swing.GroupLayout.PREFERRED_SIZE,
                                                    javax.swing.GroupLayout.DEFAULT_SIZE,
                                                    javax.swing.GroupLayout.PREFERRED_SIZE)
                                            .addComponent(
                                                    lblHeight)
                                            .addComponent(
                                                    spnHeight,
                                                    javax.swing.GroupLayout.PREFERRED_SIZE,
                                                    javax.swing.GroupLayout.DEFAULT_SIZE,
                                                    javax.swing.GroupLayout.PREFERRED_SIZE)));

            javax.swing.GroupLayout jPanel6Layout
                                    = new javax.swing.GroupLayout(jPanel6);
            jPanel6.setLayout(jPanel6Layout);
            // The detail controls are stacked: caption row, Use default size, then Custom size
            // beside Allow resizing, then the width and height row.
            jPanel6Layout.setHorizontalGroup(
                    jPanel6Layout
                            .createParallelGroup(
                                    javax.swing.GroupLayout
                                            .Alignment.LEADING)
                            .addGroup(
                                    jPanel6Layout
                                            .createSequentialGroup()
                                            .addContainerGap()
                                            .addGroup(
                                                    jPanel6Layout
                                                            .createParallelGroup(
                                                                    javax.swing.GroupLayout
                                                                            .Alignment.LEADING)
                                                            .addComponent(
                                                                    jPanel7,
                                                                    javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                    javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                    Short.MAX_VALUE)
                                                            .addGroup(
                                                                    jPanel6Layout
                                                                            .createSequentialGroup()
                                                                            .addComponent(
                                                                                    jLabel3)
                                                                            .addPreferredGap(
                                                                                    javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                                            .addComponent(
                                                                                    lblObjectType,
                                                                                    javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                                    210,
                                                                                    Short.MAX_VALUE))
                                                            .addComponent(
                                                                    btnDefaultSize)
                                                            .addGroup(
                                                                    jPanel6Layout
                                                                            .createSequentialGroup()
                                                                            .addComponent(
                                                                                    btnCustomSize)
                                                                            .addGap(
                                                                                    18,
                                                                                    18,
                                                                                    18)
                                                                            .addComponent(
                                                                                    cbResize)))
                                            .addContainerGap()));
            jPanel6Layout.setVerticalGroup(
                    jPanel6Layout
                            .createParallelGroup(
                                    javax.swing.GroupLayout
                                            .Alignment.LEADING)
                            .addGroup(
                                    jPanel6Layout
                                            .createSequentialGroup()
                                            .addContainerGap()
                                            .addGroup(
                                                    jPanel6Layout
                                                            .createParallelGroup(
                                                                    javax.swing.GroupLayout
                                                                            .Alignment.BASELINE)
                                                            .addComponent(
                                                                    jLabel3)
                                                            .addComponent(
                                                                    lblObjectType,
                                                                    javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                    14,
                                                                    javax.swing.GroupLayout.PREFERRED_SIZE))
                                            .addPreferredGap(
                                                    javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                            .addComponent(
                                                    btnDefaultSize)
                                            .addPreferredGap(
                                                    javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                            .addGroup(
                                                    jPanel6Layout
                                                            .createParallelGroup(
                                                                    javax.swing.GroupLayout
                                                                            .Alignment.BASELINE)
                                                            .addComponent(
                                                                    btnCustomSize)
                                                            .addComponent(
                                                                    cbResize))
                                            .addPreferredGap(
                                                    javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                            .addComponent(
                                                    jPanel7,
                                                    javax.swing.GroupLayout.PREFERRED_SIZE,
                                                    javax.swing.GroupLayout.DEFAULT_SIZE,
                                                    javax.swing.GroupLayout.PREFERRED_SIZE)
                                            .addContainerGap(
                                                    javax.swing.GroupLayout.DEFAULT_SIZE,
                                                    Short.MAX_VALUE)));

            // The titled border frames the area where the dashed rectangle is drawn.
            pnlPreview.setBorder(
                    javax.swing.BorderFactory
                            .createTitledBorder("Preview"));
            pnlPreview.setEnabled(false);

            // The preview has no children. The gaps of 0 to 304 across and 0 to 154 down only set
            // its preferred size, leaving an empty area for paintComponent.
            javax.swing.GroupLayout pnlPreviewLayout
                                    = new javax.swing.GroupLayout(pnlPreview);
            pnlPreview.setLayout(pnlPreviewLayout);
            pnlPreviewLayout.setHorizontalGroup(
                    pnlPreviewLayout
                            .createParallelGroup(
                                    javax.swing.GroupLayout
                                            .Alignment.LEADING)
                            .addGap(
                                    0,
                                    304,
                                    Short.MAX_VALUE));
            pnlPreviewLayout.setVerticalGroup(
                    pnlPreviewLayout
                            .createParallelGroup(
                                    javax.swing.GroupLayout
                                            .Alignment.LEADING)
                            .addGap(
                                    0,
                                    154,
                                    Short.MAX_VALUE));

            javax.swing.GroupLayout jPanel5Layout
                                    = new javax.swing.GroupLayout(jPanel5);
            jPanel5.setLayout(jPanel5Layout);
            // The detail controls keep their preferred height, and the preview below takes all
            // remaining height.
            jPanel5Layout.setHorizontalGroup(
                    jPanel5Layout
                            .createParallelGroup(
                                    javax.swing.GroupLayout
                                            .Alignment.LEADING)
                            .addGroup(
                                    jPanel5Layout
                                            .createSequentialGroup()
                                            .addContainerGap()
                                            .addGroup(
                                                    jPanel5Layout
                                                            .createParallelGroup(
                                                                    javax.swing.GroupLayout
                                                                            .Alignment.LEADING)
                                                            .addComponent(
                                                                    pnlPreview,
                                                                    javax.swing.GroupLayout.Alignment.TRAILING,
                                                                    javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                    javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                    Short.MAX_VALUE)
                                                            .addComponent(
                                                                    jPanel6,
                                                                    javax.swing.GroupLayout.Alignment.TRAILING,
                                                                    javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                    javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                    Short.MAX_VALUE))
                                            .addContainerGap()));
            jPanel5Layout.setVerticalGroup(
                    jPanel5Layout
                            .createParallelGroup(
                                    javax.swing.GroupLayout
                                            .Alignment.LEADING)
                            .addGroup(
                                    jPanel5Layout
                                            .createSequentialGroup()
                                            .addContainerGap()
                                            .addComponent(
                                                    jPanel6,
                                                    javax.swing.GroupLayout.PREFERRED_SIZE,
                                                    javax.swing.GroupLayout.DEFAULT_SIZE,
                                                    javax.swing.GroupLayout.PREFERRED_SIZE)
                                            .addPreferredGap(
                                                    javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                            .addComponent(
                                                    pnlPreview,
                                                    javax.swing.GroupLayout.DEFAULT_SIZE,
                                                    javax.swing.GroupLayout.DEFAULT_SIZE,
                                                    Short.MAX_VALUE)
                                            .addContainerGap()));

            javax.swing.GroupLayout layout
                                    = new javax.swing.GroupLayout(this);
            this.setLayout(layout);
            // The list column keeps its preferred width, while the right column, with the help
            // label above the details, stretches to fill the panel.
            layout.setHorizontalGroup(
                    layout
                            .createParallelGroup(
                                    javax.swing.GroupLayout
                                            .Alignment.LEADING)
                            .addGroup(
                                    layout
                                            .createSequentialGroup()
                                            .addContainerGap()
                                            .addComponent(
                                                    jPanel4,
                                                    javax.swing.GroupLayout.PREFERRED_SIZE,
                                                    javax.swing.GroupLayout.DEFAULT_SIZE,
                                                    javax.swing.GroupLayout.PREFERRED_SIZE)
                                            .addPreferredGap(
                                                    javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                            .addGroup(
                                                    layout
                                                            .createParallelGroup(
                                                                    javax.swing.GroupLayout
                                                                            .Alignment.LEADING)
                                                            .addComponent(
                                                                    jPanel5,
                                                                    javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                    javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                    Short.MAX_VALUE)
                                                            .addComponent(
                                                                    stdSizeHelpLabel,
                                                                    javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                    340,
                                                                    Short.MAX_VALUE))
                                            .addContainerGap()));
            layout.setVerticalGroup(
                    layout
                            .createParallelGroup(
                                    javax.swing.GroupLayout
                                            .Alignment.LEADING)
                            .addGroup(
                                    layout
                                            .createSequentialGroup()
                                            .addContainerGap()
                                            .addGroup(
                                                    layout
                                                            .createParallelGroup(
                                                                    javax.swing.GroupLayout
                                                                            .Alignment.LEADING)
                                                            .addGroup(
                                                                    layout
                                                                            .createSequentialGroup()
                                                                            .addComponent(
                                                                                    stdSizeHelpLabel)
                                                                            .addGap(
                                                                                    18,
                                                                                    18,
                                                                                    18)
                                                                            .addComponent(
                                                                                    jPanel5,
                                                                                    javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                                    javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                                    Short.MAX_VALUE))
                                                            .addComponent(
                                                                    jPanel4,
                                                                    javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                    javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                    Short.MAX_VALUE))
                                            .addContainerGap()));
        }

        /**
         * Extends the object-type renderer so each row also shows, through its font, whether the
         * entry has a custom size in this editor's collection.
         */
        private static class SymbolSizesRenderer extends ObjectTypeListCellRenderer {

            private final AppContext ctx;
            private final RepositoryConfigurationImpl config;
            private final Type type;

            public SymbolSizesRenderer(final AppContext ctx,
                                       final RepositoryConfigurationImpl config,
                                       final Type type) {
                
                super(ctx);
                this.ctx = ctx;
                this.config = config;
                this.type = type;
            }
// -----------------------------------------------------------------------------

            @Override
            public Component getListCellRendererComponent(JList list,
                                                          Object value,
                                                          int index,
                                                          boolean isSelected,
                                                          boolean cellHasFocus) {

                // The superclass sets the object type's text and icon first. This method then
                // adjusts the font and the position captions.
                JLabel label = (JLabel)super.getListCellRendererComponent(list,
                                                                          value,
                                                                          index,
                                                                          isSelected,
                                                                          cellHasFocus);

                SymbolSize size;
                
                // Looks up the entry in the collection matching the editor's Type.
                if ( Type.SYMBOL.equals(type) ) {
                    size = config.getSymbolSize((String)value);
                } else {
                    size = config.getFrameSize((String)value);
                }
                
                // Bold marks an entry with a custom size. The font is set for every row, plain or
                // bold, so no row carries over another row's style.
                int style = size.isDefaultSetting() ? Font.PLAIN : Font.BOLD;
                label.setFont(label.getFont().deriveFont(style));

                // position gets the Position Full caption and the figure_full icon. positiontorso
                // keeps the icon from the superclass renderer and only has its caption replaced.
                if ( "position".equals(value) ) {
                    label.setText("Position Full");
                    label.setIcon(ctx.getSymbolIcon("figure_full"));
                } else if ( "positiontorso".equals(value) ) {
                    label.setText("Position");
                }

                return label;
            }
        }

// -----------------------------------------------------------------------------
    }
}
