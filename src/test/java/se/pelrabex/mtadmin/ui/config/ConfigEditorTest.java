/*
 * Checks the repository configuration editor on a writable copy of built-in configuration 1: a new
 * template opened through LocalConfigService, the General section's fields and paper layouts, and
 * the Models section. saveAndLoad saves through the editor, finds the file and the template entry,
 * loads the configuration back and checks that a fresh editor on it starts unedited;
 * ConfigSectionsTest reuses it together with the static ctx and service. UI work runs through
 * Ui.edt, fields are read by name through Ui.get, and modal dialogs are answered through
 * Ui.dialogs.
 */
package se.pelrabex.mtadmin.ui.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static se.pelrabex.mtadmin.ui.config.Ui.dialogs;
import static se.pelrabex.mtadmin.ui.config.Ui.edt;
import static se.pelrabex.mtadmin.ui.config.Ui.exclude;
import static se.pelrabex.mtadmin.ui.config.Ui.find;
import static se.pelrabex.mtadmin.ui.config.Ui.get;
import static se.pelrabex.mtadmin.ui.config.Ui.press;
import static se.pelrabex.mtadmin.ui.config.Ui.section;

import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import se.pelrabex.config.repository.CustomPaperSize;
import se.pelrabex.config.repository.IPaperLayout;
import se.pelrabex.config.repository.Margin;
import se.pelrabex.config.repository.PaperLayout;
import se.pelrabex.config.repository.PredefinedPaperSize;
import se.pelrabex.config.repository.RepositoryConfigurationFactory;
import se.pelrabex.config.repository.RepositoryConfigurationImpl;
import se.pelrabex.mtadmin.AppContext;
import se.pelrabex.mtadmin.TestRuntime;
import se.pelrabex.mtadmin.config.ConfigurationTemplate;
import se.pelrabex.mtadmin.config.LocalConfigServiceImpl;
import se.pelrabex.mtadmin.services.LocalConfigService;

/**
 * Repository configurations I: a new template, its General and Models sections, saved as a local
 * template and loaded again.
 */
public class ConfigEditorTest {

    /** Each General check box and the getter that reads what it stores. */
    private static final String[][] CHECK_BOXES = {
        {"cbLanguages", "isLanguage"}, {"cbRevisions", "isRevisions"}, {"cbEditLocked", "isEditLockedRevisions"},
        {"cbCenterCenter", "isCenterRelations"}, {"cbDocumentResponsible", "isDocumentResponsible"},
        {"cbReferenceID", "isReferenceID"}, {"cbForeModelReferenceID", "isForceModelReferenceID"},
        {"cbForceSymbolReferenceID", "isForceSymbolReferenceID"}, {"cbForceGrid", "isGridForced"},
        {"cbUseLayers", "isLayers"}, {"cbUseLists", "isLists"}, {"cbBreakdownSymbols", "isBreakdownSymbols"},
        {"cbCopyBreakdownAttributes", "isCopyBreakdownattributes"}, {"cbModelFont", "isLabelFontEditingOn"},
        {"cbDescriptionFont", "isDescriptionFontEditingOn"}, {"cbDocumentFont", "isDocumentFontEditingOn"}};

    /**
     * Shared by every test here and by ConfigSectionsTest, which calls start to set them.
     */
    static AppContext ctx;
    static LocalConfigServiceImpl service;

    @BeforeAll
    static void start() throws Exception {
        ctx = TestRuntime.newContext();
        service = (LocalConfigServiceImpl) ctx.getService(LocalConfigService.class);
    }

    /**
     * Reads the private static CONFIG_DIR of the service by reflection, so the saved .mtc file can
     * be checked where the service writes it.
     */
    static File configDir() throws ReflectiveOperationException {
        Field f = LocalConfigServiceImpl.class.getDeclaredField("CONFIG_DIR");
        f.setAccessible(true);
        return (File) f.get(null);
    }

    /**
     * Saves through the editor, checks the file and the template list, and loads it back; an
     * editor on the loaded configuration starts unedited.
     */
    static RepositoryConfigurationImpl saveAndLoad(JConfigEditor editor, RepositoryConfigurationImpl config) throws Exception {
        // The saved file is named by the configuration's UUID with the .mtc extension.
        edt(() -> assertTrue(editor.save()));
        assertTrue(new File(configDir(), config.getUuid() + ".mtc").isFile());
        ConfigurationTemplate header = service.loadTemplates().stream().filter(t -> t.getUuid().equals(config.getUuid())).findFirst().orElseThrow();
        assertEquals(config.getName(), header.getName());
        RepositoryConfigurationImpl loaded = service.loadTemplateImpl(header);
        // canSave must be false, so an editor opened on freshly loaded data reports no changes.
        edt(() -> assertFalse(new JConfigEditor(ctx, loaded, service, false, header.getUuid()).canSave()));
        return loaded;
    }

    @Test
    public void newTemplateOpensAnEditorAndCancelOrClosingOpensNothing() throws Exception {
        // A context of its own, so the views list starts empty; the static ctx is hidden here.
        AppContext ctx = TestRuntime.newContext();
        LocalConfigService service = ctx.getService(LocalConfigService.class);
        // Cancel and the window close button both dismiss the new-template dialog without opening
        // a view.
        dialogs(service::createNewTemplate, press("Cancel"));
        dialogs(service::createNewTemplate, d -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
        assertTrue(TestRuntime.views(ctx).isEmpty());
        dialogs(service::createNewTemplate, press("OK"));
        // Two OKs open two editors, and isSameTab keeps them as separate tabs, so creating twice
        // never selects the first.
        dialogs(service::createNewTemplate, press("OK"));
        JConfigEditor first = (JConfigEditor) TestRuntime.views(ctx).get(0);
        assertEquals("New configuration template *", first.getTitle());
        assertTrue(first.canSave());
        assertFalse(first.isSameTab(TestRuntime.views(ctx).get(1)));
    }

    @Test
    public void generalAndModelsSectionsComeBackAsSaved() throws Exception {
        RepositoryConfigurationImpl config = RepositoryConfigurationFactory.copyWritableConfiguration(1);
        // An untouched copy of the same built-in configuration, kept to compare each check box
        // getter against.
        RepositoryConfigurationImpl builtin = RepositoryConfigurationFactory.copyWritableConfiguration(1);
        // One-element arrays let the lambdas run on the event dispatch thread hand their results
        // back to the test.
        JConfigEditor[] editor = new JConfigEditor[1];
        JGeneralPanel[] general = new JGeneralPanel[1];
        String[] font = new String[1];
        edt(() -> {
            editor[0] = new JConfigEditor(ctx, config, service, false, config.getUuid());
            assertFalse(editor[0].canSave());
            JGeneralPanel g = general[0] = section(editor[0], "General", JGeneralPanel.class);
            ((JTextField) get(g, "tfTemplateName")).setText("Edited template");
            assertEquals("Edited template *", editor[0].getTitle());
            // Each check box is clicked once, so each stored value flips from the built-in one, as
            // checked after loading.
            for (String[] cb : CHECK_BOXES) {
                ((AbstractButton) get(g, cb[0])).doClick();
            }
            JComboBox<?> fonts = get(g, "comboDefaultFont");
            // Picks index 1 unless it is already selected, then 2, so the font always changes; the
            // chosen name is kept for the check.
            fonts.setSelectedIndex(fonts.getSelectedIndex() == 1 ? 2 : 1);
            font[0] = (String) fonts.getSelectedItem();
            ((JComboBox<?>) get(g, "cbDefaultFontSize")).setSelectedItem(14);
            ((JSpinner) get(g, "spinnerGridSize")).setValue(30);
            ((JTextField) get(g, "patternGapHorizontal")).setText("12");
            ((JTextField) get(g, "patternGapVertical")).setText("14");
        });
        JGeneralPanel g = general[0];
        JTable table = get(g, "tableLayouts");
        // The add-layout dialog is opened through Ui.open and kept as add.dialog while the test
        // works in it.
        Ui.Modal add = Ui.open(() -> ((Action) get(g, "addAction")).actionPerformed(null));
        // OK with no name gives a message dialog, which is answered OK; the add dialog must then
        // still be showing.
        dialogs(() -> Ui.click(add.dialog, "OK"), press("OK"));
        edt(() -> {
            assertTrue(add.dialog.isShowing(), "a layout needs a name");
            ((JTextField) get(add.dialog, "tfName")).setText("Wide");
            ((AbstractButton) get(add.dialog, "rbCustom")).doClick();
            ((JSpinner) get(add.dialog, "spnWidth")).setValue(40.0);
            ((JSpinner) get(add.dialog, "spnTop")).setValue(2.5);
            Ui.click(add.dialog, "OK");
        });
        add.close();
        // Row 0 is the built-in layout; it is edited to Landscape through the edit dialog.
        dialogs(() -> {
            table.setRowSelectionInterval(0, 0);
            ((Action) get(g, "editAction")).actionPerformed(null);
        }, d -> {
            ((JComboBox<?>) get(d, "cmbOrientation")).setSelectedItem("Landscape");
            Ui.click(d, "OK");
        });
        edt(() -> {
            // Column 4 is the default flag; setting it on row 1, the new Wide layout, makes that
            // layout the default and row 0 no longer.
            table.setValueAt(true, 1, 4);
            exclude(find(section(editor[0], "Models", JModelsPanel.class), JSelectFromAvailable.class, p -> true), "bpmnmodel");
        });

        // Saving clears the " *" mark, so the title becomes the new name.
        RepositoryConfigurationImpl loaded = saveAndLoad(editor[0], config);
        assertEquals("Edited template", editor[0].getTitle());
        for (String[] cb : CHECK_BOXES) {
            Object before = builtin.getClass().getMethod(cb[1]).invoke(builtin);
            assertNotEquals(before, loaded.getClass().getMethod(cb[1]).invoke(loaded), cb[1]);
        }
        assertEquals(font[0], loaded.getLabelDefaultFont());
        assertEquals(14, loaded.getDefaultFontSize());
        assertEquals(30, loaded.getGridSize());
        // The horizontal gap is stored as the left value and the vertical gap as the top value.
        assertEquals(12, loaded.getPatternGap().left);
        assertEquals(14, loaded.getPatternGap().top);
        List<IPaperLayout> layouts = loaded.getPaperLayouts();
        assertEquals(2, layouts.size());
        assertEquals("Landscape", ((PredefinedPaperSize) layouts.get(0).getPaperSize()).getOrientation());
        assertFalse(layouts.get(0).isDefault());
        assertEquals("Wide", layouts.get(1).getName());
        assertEquals(40.0, ((CustomPaperSize) layouts.get(1).getPaperSize()).getWidth());
        assertEquals(2.5, layouts.get(1).getMargin().getTop());
        assertTrue(layouts.get(1).isDefault());
        assertFalse(loaded.isModelTypesDefault());
        assertFalse(loaded.getAvailableModelTypes().contains("bpmnmodel"));
        assertTrue(loaded.getAvailableModelTypes().contains("processmodel"));
    }

    @Test
    public void choosingOrRemovingTheDefaultPaperLayoutLeavesExactlyOne() throws Exception {
        RepositoryConfigurationImpl config = RepositoryConfigurationFactory.copyWritableConfiguration(1);
        config.addPaperLayout(new PaperLayout(new PredefinedPaperSize("A3", "Portrait"), new Margin(1, 1, 1, 1), "centimeters", "A3", false));
        config.addPaperLayout(new PaperLayout(new PredefinedPaperSize("A5", "Portrait"), new Margin(1, 1, 1, 1), "centimeters", "A5", false));
        edt(() -> {
            JGeneralPanel g = section(new JConfigEditor(ctx, config, service, false, config.getUuid()), "General", JGeneralPanel.class);
            JTable table = get(g, "tableLayouts");
            table.setValueAt(true, 2, 4);
            assertEquals(List.of(false, false, true), config.getPaperLayouts().stream().map(IPaperLayout::isDefault).toList());
            table.setRowSelectionInterval(2, 2);
            ((Action) get(g, "removeAction")).actionPerformed(null);
            assertEquals(List.of(true, false), config.getPaperLayouts().stream().map(IPaperLayout::isDefault).toList());
        });
    }
}
