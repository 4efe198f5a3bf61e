/*
 * Checks the Objects, Relations and Swimlanes sections of the configuration editor on a fresh
 * writable copy of built-in configuration 1 per test, using ConfigEditorTest's shared context,
 * service and saveAndLoad. Each test edits on the event dispatch thread, saves, loads, and checks
 * the loaded configuration; the reset buttons are then pressed in an editor opened on that loaded
 * configuration, and the checks read the same loaded objects, since the editor writes into the
 * configuration it was given. The last test checks that excluding a model, object or relation type
 * in one section removes it from the sections that depend on it.
 */
package se.pelrabex.mtadmin.ui.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static se.pelrabex.mtadmin.ui.config.ConfigEditorTest.ctx;
import static se.pelrabex.mtadmin.ui.config.ConfigEditorTest.saveAndLoad;
import static se.pelrabex.mtadmin.ui.config.ConfigEditorTest.service;
import static se.pelrabex.mtadmin.ui.config.Ui.click;
import static se.pelrabex.mtadmin.ui.config.Ui.dialogs;
import static se.pelrabex.mtadmin.ui.config.Ui.edt;
import static se.pelrabex.mtadmin.ui.config.Ui.exclude;
import static se.pelrabex.mtadmin.ui.config.Ui.find;
import static se.pelrabex.mtadmin.ui.config.Ui.get;
import static se.pelrabex.mtadmin.ui.config.Ui.press;
import static se.pelrabex.mtadmin.ui.config.Ui.section;

import java.awt.Component;
import java.awt.Container;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import se.pelrabex.config.repository.ISwimlaneSetting;
import se.pelrabex.config.repository.QuickdrawSettings;
import se.pelrabex.config.repository.QuickdrawSettings.QuickdrawAttachment;
import se.pelrabex.config.repository.RepositoryConfigurationFactory;
import se.pelrabex.config.repository.RepositoryConfigurationImpl;
import se.pelrabex.config.repository.SwimlaneRelation;
import se.pelrabex.config.repository.SwimlaneSetting;
import se.pelrabex.config.repository.ToRecommendation;

/**
 * Repository configurations II: the Objects, Relations and Swimlanes sections, saved as a local
 * template and loaded again, their resets, and how a change in one section reaches the next.
 */
public class ConfigSectionsTest {

    private RepositoryConfigurationImpl config;
    private JConfigEditor editor;

    /**
     * Reuses ConfigEditorTest's setup, so both classes work with the same ctx and service.
     */
    @BeforeAll
    static void start() throws Exception {
        ConfigEditorTest.start();
    }

    private JConfigEditor open() throws Exception {
        config = RepositoryConfigurationFactory.copyWritableConfiguration(1);
        // Assigning the editor field from the lambda works because it is a field, not a local
        // variable.
        edt(() -> editor = new JConfigEditor(ctx, config, service, false, config.getUuid()));
        return editor;
    }

    @Test
    public void objectsSectionComesBackAsSavedAndSizesResetToBuiltIn() throws Exception {
        open();
        edt(() -> {
            JObjectsPanel objects = section(editor, "Objects", JObjectsPanel.class);
            // Excluded across all model types; the exclusion for document below applies only to
            // processmodel, so swimlanemodel still lists it.
            exclude(get(objects, "objectsPanel"), "requirement");
            ((JComboBox<?>) get(objects, "cmbModelType")).setSelectedItem("processmodel");
            // Only the visible card panel belongs to the model type just chosen.
            exclude(find(get(objects, "pnlCard"), JSelectFromAvailable.class, Component::isVisible), "document");
            Container altSymbols = get(objects, "pnlAltSymbols");
            click(altSymbols, "Man");
            JRadioButton woman = find(altSymbols, JRadioButton.class, b -> "Woman".equals(b.getText()));
            // The check box just before the Woman radio button in the same row is the one that
            // disables that alternative symbol, giving the disabled set {"woman"}.
            List<Component> row = List.of(woman.getParent().getComponents());
            ((JCheckBox) row.get(row.indexOf(woman) - 1)).doClick();
            Object sizes = get(objects, "symbolSizeEditor");
            JList<?> sizeList = get(sizes, "lstSizes");
            Set<Object> listed = new HashSet<>();
            for (int i = 0; i < sizeList.getModel().getSize(); i++) {
                // Set.add returns false on a repeat, so a type listed twice fails with the
                // message.
                assertTrue(listed.add(sizeList.getModel().getElementAt(i)), "each object type once");
            }
            sizeList.setSelectedValue("event", false);
            ((AbstractButton) get(sizes, "btnCustomSize")).doClick();
            ((JSpinner) get(sizes, "spnWidth")).setValue(44);
            ((AbstractButton) get(sizes, "cbResize")).doClick();
            assertTrue(editor.canSave());
        });

        RepositoryConfigurationImpl loaded = saveAndLoad(editor, config);
        assertFalse(loaded.isObjectTypesDefault());
        assertFalse(loaded.getAvailableObjectTypes().contains("requirement"));
        assertFalse(loaded.getAvailableObjectTypes("processmodel").contains("document"));
        assertTrue(loaded.getAvailableObjectTypes("processmodel").contains("activity"));
        assertTrue(loaded.getAvailableObjectTypes("swimlanemodel").contains("document"));
        assertEquals("man", loaded.getDefaultAltSymbol("individual"));
        assertEquals(Set.of("woman"), loaded.getDisabledAltSymbols("individual"));
        assertEquals(44, loaded.getSymbolSize("event").getWidth());
        assertTrue(loaded.getSymbolSize("event").isEditable());

        Object[] sizes = new Object[1];
        edt(() -> sizes[0] = get(section(new JConfigEditor(ctx, loaded, service, false, loaded.getUuid()), "Objects", JObjectsPanel.class), "symbolSizeEditor"));
        // The reset asks for confirmation; after Yes the event size is the built-in one again:
        // default, width 30, not editable.
        dialogs(() -> ((AbstractButton) get(sizes[0], "btnResetSizes")).doClick(), press("Yes"));
        assertTrue(loaded.getSymbolSize("event").isDefaultSetting());
        assertEquals(30, loaded.getSymbolSize("event").getWidth());
        assertFalse(loaded.getSymbolSize("event").isEditable());
    }

    @Test
    public void relationsSectionComesBackAsSavedAndFollowsDefaultsAgain() throws Exception {
        open();
        edt(() -> {
            JRelationsPanel relations = section(editor, "Relations", JRelationsPanel.class);
            // Excluded from the available relation types, which the loaded configuration must no
            // longer list.
            exclude(find(relations, JSelectFromAvailable.class, p -> true), "composition");
            ((AbstractButton) get(relations, "btnCustom")).doClick();
            click(get(relations, "pnlFrom"), "Organization unit");
            click(get(relations, "pnlTo"), "Activity");
            ((AbstractButton) get(relations, "btnChooseRelations")).doClick();
            // Allows association between the chosen pair while their default relation stays
            // responsible.
            selector(relations, "association").doClick();
            ((AbstractButton) get(relations, "cbNotEditable")).doClick();
            Object quickdraw = get(relations, "quickdrawPanel");
            ((JTextField) get(quickdraw, "distanceTopField")).setText("5");
            ((JComboBox<?>) get(quickdraw, "modelTypeComboBox")).setSelectedItem("processmodel");
            ((JList<?>) get(quickdraw, "sourceTypeList")).setSelectedValue("event", false);
            ((JComboBox<?>) get(quickdraw, "directionComboBox")).setSelectedItem("Left");
            ((Action) get(quickdraw, "addAction")).actionPerformed(null);
            ((JTable) get(quickdraw, "rulesTable")).setValueAt(true, 0, 1);
        });

        RepositoryConfigurationImpl loaded = saveAndLoad(editor, config);
        assertFalse(loaded.getAvailableRelationTypes().contains("composition"));
        assertTrue(loaded.getRecommendations().isForced());
        ToRecommendation rec = loaded.getRecommendations().getRecommendation("organization", "activity");
        assertFalse(rec.isDefault());
        assertTrue(rec.isAllowedRelation("association"));
        assertEquals("responsible", rec.getDefaultRelation());
        QuickdrawSettings quickdraw = loaded.getQuickdrawSettings();
        assertEquals(5, quickdraw.getDistanceToNewSymbol().top);
        QuickdrawAttachment event = quickdraw.getOverrideByModelType("processmodel").get(0);
        assertEquals("event", event.getSourceType());
        assertTrue(event.getLeft().get(0).isReverse());

        Object[] qd = new Object[1];
        edt(() -> {
            JRelationsPanel relations = section(new JConfigEditor(ctx, loaded, service, false, loaded.getUuid()), "Relations", JRelationsPanel.class);
            click(get(relations, "pnlFrom"), "Organization unit");
            click(get(relations, "pnlTo"), "Activity");
            ((AbstractButton) get(relations, "btnDefaultRelations")).doClick();
            qd[0] = get(relations, "quickdrawPanel");
            ((JComboBox<?>) get(qd[0], "modelTypeComboBox")).setSelectedItem("processmodel");
        });
        assertTrue(rec.isDefault());
        assertFalse(rec.isAllowedRelation("association"));
        // Resetting with processmodel chosen drops that override, so the model type falls back to
        // the settings for all model types.
        dialogs(() -> ((AbstractButton) get(qd[0], "resetToDefaultButton")).doClick(), press("OK"));
        assertTrue(quickdraw.getOverrideByModelType("processmodel").isEmpty(), "falls back to all model types");
        String builtin = describe(QuickdrawSettings.loadDefault().getDefault());
        assertEquals(builtin, describe(quickdraw.getDefault()));
        edt(() -> {
            ((JComboBox<?>) get(qd[0], "modelTypeComboBox")).setSelectedItem(JRelationsQuickdrawSubPanel.ALL_MODEL_TYPES);
            ((JList<?>) get(qd[0], "sourceTypeList")).setSelectedValue("activity", false);
            ((JComboBox<?>) get(qd[0], "directionComboBox")).setSelectedItem("Right");
            ((JTable) get(qd[0], "rulesTable")).setRowSelectionInterval(0, 0);
            ((Action) get(qd[0], "removeAction")).actionPerformed(null);
        });
        // Removing the first Right rule of activity in the all-types settings makes them differ
        // from the built-in ones, so the next reset has something to undo.
        assertFalse(builtin.equals(describe(quickdraw.getDefault())));
        dialogs(() -> ((AbstractButton) get(qd[0], "resetToDefaultButton")).doClick(), press("OK"));
        assertEquals(builtin, describe(quickdraw.getDefault()));
        quickdraw.setEnabled(false);
        // With quickdraw turned off in the configuration, a new editor opens its fields disabled.
        edt(() -> assertFalse(((JTextField) get(get(section(new JConfigEditor(ctx, loaded, service, false, loaded.getUuid()), "Relations",
                JRelationsPanel.class), "quickdrawPanel"), "distanceTopField")).isEnabled(), "quickdraw off opens disabled"));
    }

    @Test
    public void swimlanesSectionComesBackAsSaved() throws Exception {
        open();
        edt(() -> {
            JSwimlanesPanel swimlanes = section(editor, "Swimlanes", JSwimlanesPanel.class);
            ((JComboBox<?>) get(swimlanes, "cmbObjects")).setSelectedItem("document");
            ((AbstractButton) get(swimlanes, "btnAddSwimlane")).doClick();
            assertTrue(editor.canSave());
            JList<?> list = get(swimlanes, "lstSwimlanes");
            // Index 2 is the swimlane just added after the two built-in ones; the relation added
            // next belongs to it.
            list.setSelectedIndex(2);
            ((AbstractButton) get(swimlanes, "btnAddRelation")).doClick();
            JTable table = get(swimlanes, "tblRelations");
            table.setValueAt("information", 0, 0);
            table.setValueAt("output", 0, 1);
            // Removing the first swimlane leaves organization and the added document, in that
            // order.
            list.setSelectedIndex(0);
            ((AbstractButton) get(swimlanes, "btnRemoveSwimlanes")).doClick();
            ((AbstractButton) get(swimlanes, "cbAllowEditing")).doClick();
        });

        RepositoryConfigurationImpl loaded = saveAndLoad(editor, config);
        assertFalse(loaded.isSwimlanesEditable());
        List<ISwimlaneSetting> swimlanes = loaded.getModifiableSwimlaneSettings();
        assertEquals(List.of("organization", "document"), swimlanes.stream().map(s -> ((SwimlaneSetting) s).getObjectType()).toList());
        SwimlaneRelation relation = (SwimlaneRelation) swimlanes.get(1).getRelations().get(0);
        assertEquals("information", relation.getObjectType());
        assertEquals("output", relation.getRelationType());
    }

    @Test
    public void changesReachObjectsThenRelationsAndSwimlanes() throws Exception {
        open();
        edt(() -> {
            // Once swimlanemodel is excluded, the Objects model type list must not offer it.
            exclude(find(section(editor, "Models", JModelsPanel.class), JSelectFromAvailable.class, p -> true), "swimlanemodel");
            JSwimlanesPanel swimlanes = section(editor, "Swimlanes", JSwimlanesPanel.class);
            ((JList<?>) get(swimlanes, "lstSwimlanes")).setSelectedIndex(1);
            JObjectsPanel objects = section(editor, "Objects", JObjectsPanel.class);
            JComboBox<?> modelTypes = get(objects, "cmbModelType");
            for (int i = 0; i < modelTypes.getItemCount(); i++) {
                assertFalse("swimlanemodel".equals(modelTypes.getItemAt(i)));
            }
            exclude(get(objects, "objectsPanel"), "organization");
            JRelationsPanel relations = section(editor, "Relations", JRelationsPanel.class);
            // Excluding the organization object type hides its choice in Relations and leaves
            // position as the only swimlane.
            assertFalse(find(get(relations, "pnlFrom"), JRadioButton.class, b -> "Organization unit".equals(b.getText())).isVisible());
            assertEquals(List.of("position"), config.getModifiableSwimlaneSettings().stream().map(s -> ((SwimlaneSetting) s).getObjectType()).toList());
            assertFalse(((AbstractButton) get(swimlanes, "btnAddRelation")).isEnabled(), "the removed swimlane is no longer selected");
            assertEquals(1, config.getModifiableSwimlaneSettings().get(0).getRelations().size());
            exclude(find(relations, JSelectFromAvailable.class, p -> true), "responsible");
            // The remaining swimlane's one relation goes when responsible is excluded, so its
            // relation list empties.
            assertTrue(config.getModifiableSwimlaneSettings().get(0).getRelations().isEmpty());
        });
    }

    /**
     * Turns attachments into one comparable string: per attachment the source type, then the top,
     * left, bottom and right buttons after a '|' each, every button as edge type, reverse flag and
     * output type with a comma. An attachment "activity" with one top button of edge "flow", not
     * reversed, output "event" gives "activity|flowfalseevent,|||" and a newline.
     */
    private static String describe(List<QuickdrawAttachment> attachments) {
        StringBuilder sb = new StringBuilder();
        for (QuickdrawAttachment a : attachments) {
            sb.append(a.getSourceType());
            for (List<QuickdrawSettings.QuickdrawButton> side : List.of(a.getTop(), a.getLeft(), a.getBottom(), a.getRight())) {
                sb.append('|');
                side.forEach(b -> sb.append(b.getEdgeType()).append(b.isReverse()).append(b.getOutputType()).append(','));
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    /**
     * Reads the selectors list of the relation select panel by name and gives the first check box
     * of the one for the relation type; a missing type throws NoSuchElementException.
     */
    private static JCheckBox selector(JRelationsPanel relations, String relationType) throws ReflectiveOperationException {
        List<JRelationSelector> selectors = get(get(relations, "relationSelectPanel"), "selectors");
        return find(selectors.stream().filter(s -> s.getRelationType().equals(relationType)).findFirst().orElseThrow(), JCheckBox.class, c -> true);
    }
}
