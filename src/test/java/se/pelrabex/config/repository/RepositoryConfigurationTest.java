/*
 * Tests the repository configuration model mostly by changing a copy of built-in type 1, writing
 * it with RepositoryConfigurationWriter, reading it back through roundTrip and comparing values.
 * Other tests check the factory's identity and type rules, completion of a sparse document, the
 * available-type rules, recommendation defaults, and that default quickdraw settings are
 * independent copies.
 */
package se.pelrabex.config.repository;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Insets;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import se.pelrabex.config.repository.QuickdrawSettings.QuickdrawAttachment;
import se.pelrabex.config.repository.QuickdrawSettings.QuickdrawButton;

public class RepositoryConfigurationTest {

    /**
     * The order matches the getters in the flags array of the first test, so index i names the
     * same flag in both. The strings are method names looked up by reflection.
     */
    private static final String[] FLAG_SETTERS = { "setLanguage", "setRevisions", "setEditlockedrevisions",
        "setCenterrelations", "setDocumentresponsible", "setAlternativeid", "setForcealtidonmodels",
        "setForcealtidonsymbols", "setForcegrid", "setLayers", "setLists", "setBreakdownsymbols",
        "setCopybreakdownattributes" };

    /**
     * Reads the written bytes twice: once as a full configuration and once for the name alone.
     * isUpdated must be false, meaning a document this writer produced needed nothing filled in on
     * loading, unlike the sparse one in loadingCompletesWhatIsMissingAndSaysSo.
     */
    private static RepositoryConfigurationImpl roundTrip(RepositoryConfigurationImpl config) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new RepositoryConfigurationWriter(out).createOutput(config);
        RepositoryConfigurationImpl read = RepositoryConfigurationFactory.loadWritableConfiguration(
                new ByteArrayInputStream(out.toByteArray()));
        assertFalse(read.isUpdated());
        assertEquals(config.getName(), RepositoryConfigurationFactory.readConfigurationName(
                new ByteArrayInputStream(out.toByteArray())));
        return read;
    }

    @Test
    public void generalValuesSurviveWriteAndRead() throws Exception {
        RepositoryConfigurationImpl c = RepositoryConfigurationFactory.loadWritableConfiguration(1);
        // A name with non-ASCII letters and a hyphen checks that its characters survive writing
        // and reading.
        c.setName("Ärende-mall");
        // Each flag in turn, through the setter the General panel looks up by name.
        for (String setter : FLAG_SETTERS) {
            // Exactly one flag is true and the other twelve are false on each pass, so a flag
            // written or read under the wrong attribute shows up as a mismatch at another index.
            // getMethod fails if a name is not a public boolean setter.
            for (String other : FLAG_SETTERS) {
                c.getClass().getMethod(other, boolean.class).invoke(c, other.equals(setter));
            }
            RepositoryConfigurationImpl r = roundTrip(c);
            boolean[] flags = { r.isLanguage(), r.isRevisions(), r.isEditLockedRevisions(), r.isCenterRelations(),
                r.isDocumentResponsible(), r.isReferenceID(), r.isForceModelReferenceID(),
                r.isForceSymbolReferenceID(), r.isGridForced(), r.isLayers(), r.isLists(), r.isBreakdownSymbols(),
                r.isCopyBreakdownattributes() };
            for (int i = 0; i < flags.length; i++) {
                // Example: on the pass for setLayers, only index 9 may be true.
                assertEquals(FLAG_SETTERS[i].equals(setter), flags[i], setter + " read back as " + FLAG_SETTERS[i]);
            }
        }
        c.setFontEditing(false, "Serif", true, false);
        c.setDefaultFontSize(14);
        c.setColorEditing(false, true, false);
        c.setGridSize(33);
        // Insets take top, left, bottom, right, so top is 12 and left is 44; the distinct numbers
        // catch a swap of the two gaps when read back.
        c.setPatternGap(new Insets(12, 44, 0, 0));
        // Clearing first puts the two new layouts at indexes 0 and 1 of what is read back.
        c.getPaperLayouts().clear();
        // The last argument is read back through isDefault: false here and true for the A3 layout.
        c.addPaperLayout(new PaperLayout(new CustomPaperSize(20.5, 30.25), new Margin(1, 2, 3, 4.5), "inches", "Wide",
                false));
        c.addPaperLayout(new PaperLayout(new PredefinedPaperSize("A3", "Landscape"), new Margin(1, 1, 1, 1),
                "centimeters", "A3", true));

        RepositoryConfigurationImpl r = roundTrip(c);
        assertEquals("Ärende-mall", r.getName());
        // The UUID is written and kept, not replaced on loading.
        assertEquals(c.getUuid(), r.getUuid());
        assertEquals(List.of(false, "Serif", true, false, 14), List.of(r.isLabelFontEditingOn(),
                r.getLabelDefaultFont(), r.isDocumentFontEditingOn(), r.isDescriptionFontEditingOn(),
                r.getDefaultFontSize()));
        assertEquals(List.of(false, true, false), List.of(r.canCreateColors(), r.canEditColors(), r.canChangeColors()));
        assertEquals(33, r.getGridSize());
        assertEquals(List.of(44, 12), List.of(r.getPatternGap().left, r.getPatternGap().top));
        PaperLayout wide = (PaperLayout) r.getPaperLayouts().get(0);
        CustomPaperSize size = (CustomPaperSize) wide.getPaperSize();
        assertEquals(List.of("Wide", "inches", false, 20.5, 30.25, 1.0, 2.0, 3.0, 4.5), List.of(wide.getName(),
                wide.getUnit(), wide.isDefault(), size.getWidth(), size.getHeigth(), wide.getMargin().getTop(),
                wide.getMargin().getBottom(), wide.getMargin().getLeft(), wide.getMargin().getRight()));
        PredefinedPaperSize a3 = (PredefinedPaperSize) r.getPaperLayouts().get(1).getPaperSize();
        assertEquals(List.of("A3", "Landscape", true), List.of(a3.getId(), a3.getOrientation(),
                r.getPaperLayouts().get(1).isDefault()));
    }

    @Test
    public void typesRulesAltSymbolsAndSizesSurviveWriteAndRead() throws Exception {
        RepositoryConfigurationImpl c = RepositoryConfigurationFactory.loadWritableConfiguration(1);
        c.setModelTypes(List.of("processmodel", "swimlanemodel"), true);
        c.setObjectTypes(List.of("concept", "requirement"), false);
        c.setRelationTypes(List.of("flow"), true);
        c.resetRelationTypesToDefault();
        // Per-model entries are added swimlane first; the read-back expects that same order, not a
        // sorted one.
        c.addObjectTypesPerModel(new ModelObjectTypes("swimlanemodel", List.of("activity"), false));
        c.addObjectTypesPerModel(new ModelObjectTypes("processmodel", List.of("event"), true));
        c.setDefaultAltSymbol("individual", "woman");
        c.setDisabledAltSymbols("individual", Set.of("man"));
        // Only the width changes; the read-back shows the height still at 30 and the size no
        // longer marked default.
        c.getSymbolSize("event").setWidth(44);
        // Frame sizes are kept apart from symbol sizes, so activity's symbol size stays default
        // after this change.
        c.getFrameSize("activity").setEditable(false);

        RepositoryConfigurationImpl r = roundTrip(c);
        assertEquals(List.of("processmodel", "swimlanemodel"), r.getModelTypes());
        assertFalse(r.isModelTypesDefault());
        assertEquals(List.of("concept", "requirement"), r.getObjectTypes());
        assertFalse(r.isObjectTypesInclusive());
        // Default mode discards the custom list: the built-in list is back.
        assertTrue(r.isRelationTypesDefault());
        assertEquals(6, r.getRelationTypes().size());
        assertEquals(List.of("swimlanemodel", "processmodel"), r.getObjectTypesPerModel().stream()
                .map(ModelObjectTypes::getModelType).toList());
        assertEquals("woman", r.getDefaultAltSymbol("individual"));
        assertEquals(Set.of("man"), r.getDisabledAltSymbols("individual"));
        // gateway was never set, so its built-in default alternative symbol comes back.
        assertEquals("or", r.getDefaultAltSymbol("gateway"));
        assertEquals(List.of(44, 30, false), List.of(r.getSymbolSize("event").getWidth(),
                r.getSymbolSize("event").getHeight(), r.getSymbolSize("event").isDefaultSetting()));
        assertFalse(r.getFrameSize("activity").isEditable());
        assertTrue(r.getSymbolSize("activity").isDefaultSetting());

        // Resetting symbol sizes restores event's width to 30 but leaves activity's changed frame
        // size non-default.
        r.resetSymbolSizesToDefault();
        assertEquals(List.of(30, true), List.of(r.getSymbolSize("event").getWidth(),
                r.getSymbolSize("event").isDefaultSetting()));
        assertFalse(r.getFrameSize("activity").isDefaultSetting());
    }

    @Test
    public void recommendationsQuickdrawAndSwimlanesSurviveWriteAndRead() throws Exception {
        RepositoryConfigurationImpl c = RepositoryConfigurationFactory.loadWritableConfiguration(1);
        c.getRecommendations().setForced(true);
        ToRecommendation rec = c.getRecommendations().getRecommendation("activity", "document");
        // Changing the default relation and removing one makes the pair non-default. Clearing
        // concept to requirement leaves an empty non-default entry, not a return to the built-in
        // one.
        rec.setDefaultRelation("association");
        rec.removeAllowedRelation("output");
        c.getRecommendations().getRecommendation("concept", "requirement").clear();
        QuickdrawSettings qs = c.getQuickdrawSettings();
        qs.setEnabled(false);
        qs.setDistanceToNewSymbols(new Insets(1, 2, 3, 4));
        QuickdrawAttachment att = new QuickdrawAttachment("position");
        att.getLeft().add(new QuickdrawButton("responsible", true, "activity"));
        qs.getOverrideByModelType("swimlanemodel").add(att);
        qs.getOverrideByModelType("processmodel").add(new QuickdrawAttachment("event"));
        // Emptying the default attachments must also survive; the read-back checks the list is
        // still empty.
        qs.getDefault().clear();
        c.setSwimlanesEditable(false);
        SwimlaneSetting lane = new SwimlaneSetting("individual");
        lane.addRelation(new SwimlaneRelation("document", "association", "FORWARD"));
        c.getModifiableSwimlaneSettings().add(lane);

        RepositoryConfigurationImpl r = roundTrip(c);
        assertTrue(r.getRecommendations().isForced());
        ToRecommendation back = r.getRecommendations().getRecommendation("activity", "document");
        assertEquals(List.of(false, "association", false, true), List.of(back.isDefault(), back.getDefaultRelation(),
                back.isAllowedRelation("output"), back.isAllowedRelation("association")));
        ToRecommendation none = r.getRecommendations().getRecommendation("concept", "requirement");
        assertTrue(!none.isDefault() && none.isEmpty());
        // A pair left alone still reports default after reading.
        assertTrue(r.getRecommendations().getRecommendation("activity", "activity").isDefault());
        QuickdrawSettings q = r.getQuickdrawSettings();
        assertFalse(q.isEnabled());
        assertEquals(new Insets(1, 2, 3, 4), q.getDistanceToNewSymbol());
        assertTrue(q.getDefault().isEmpty());
        // An override without buttons is not kept: the model type falls back to all model types.
        assertEquals(List.of("swimlanemodel"), q.getOverriddenModelTypes());
        QuickdrawButton b = q.getOverrideByModelType("swimlanemodel").get(0).getLeft().get(0);
        assertEquals(List.of("responsible", true, "activity"), List.of(b.getEdgeType(), b.isReverse(),
                b.getOutputType()));
        assertFalse(r.isSwimlanesEditable());
        // Index 2 because a type 1 configuration already has two swimlane settings, as the
        // sparse-load test shows, so the added lane is third.
        SwimlaneSetting l = (SwimlaneSetting) r.getModifiableSwimlaneSettings().get(2);
        SwimlaneRelation rel = (SwimlaneRelation) l.getRelations().get(0);
        assertEquals(List.of("individual", "document", "association"), List.of(l.getObjectType(),
                rel.getObjectType(), rel.getRelationType()));
    }

    @Test
    public void newConfigurationsAreDistinctAndUnknownTypesRefused() throws Exception {
        // A copy and a fresh load of the same type get different UUIDs and neither starts as
        // updated; types 7 and 0 are refused with IllegalArgumentException.
        RepositoryConfigurationImpl a = RepositoryConfigurationFactory.copyWritableConfiguration(1);
        RepositoryConfigurationImpl b = RepositoryConfigurationFactory.loadWritableConfiguration(1);
        assertNotEquals(a.getUuid(), b.getUuid());
        assertFalse(a.isUpdated() || b.isUpdated());
        assertThrows(IllegalArgumentException.class, () -> RepositoryConfigurationFactory.loadWritableConfiguration(7));
        assertThrows(IllegalArgumentException.class, () -> RepositoryConfigurationFactory.copyWritableConfiguration(0));
    }

    @Test
    public void loadingCompletesWhatIsMissingAndSaysSo() throws Exception {
        // A document with only a name, UUID and grid. Loading keeps those values, fills in the
        // built-in swimlane settings (2), quickdraw defaults (3), object types and symbol sizes,
        // and marks the result updated.
        String xml = "<configuration version=\"1\" type=\"1\" name=\"Old\" uuid=\"u-1\"><grid size=\"40\""
                + " gaphorizontal=\"5\" gapvertical=\"6\"/></configuration>";
        RepositoryConfigurationImpl c = RepositoryConfigurationFactory.loadWritableConfiguration(
                new ByteArrayInputStream(xml.getBytes()));
        assertTrue(c.isUpdated());
        assertEquals(List.of("Old", "u-1", 40), List.of(c.getName(), c.getUuid(), c.getGridSize()));
        assertEquals(2, c.getModifiableSwimlaneSettings().size());
        assertEquals(3, c.getQuickdrawSettings().getDefault().size());
        assertTrue(c.isObjectTypesDefault() && c.getSymbolSize("event").isDefaultSetting());
    }

    @Test
    public void availableTypesFollowDefaultInclusiveExclusiveAndPerModelRules() throws Exception {
        RepositoryConfigurationImpl c = RepositoryConfigurationFactory.loadWritableConfiguration(1);
        // A fresh type 1 configuration offers 13 object types.
        assertEquals(13, c.getAvailableObjectTypes().size());
        c.setObjectTypes(List.of("activity", "event", "position"), true);
        assertEquals(Set.of("activity", "event", "position"), c.getAvailableObjectTypes());
        // A per-model inclusive list is limited to the global list: concept is not in it, so only
        // position is available.
        c.addObjectTypesPerModel(new ModelObjectTypes("swimlanemodel", List.of("position", "concept"), true));
        assertEquals(Set.of("position"), c.getAvailableObjectTypes("swimlanemodel"));
        // A second entry for the same model replaces the first, as the size of 1 shows; as an
        // exclusive list it removes position from the global three.
        c.addObjectTypesPerModel(new ModelObjectTypes("swimlanemodel", List.of("position"), false));
        assertEquals(Set.of("activity", "event"), c.getAvailableObjectTypes("swimlanemodel"));
        assertEquals(1, c.getObjectTypesPerModel().size());
        // With no per-model entry, the model falls back to the global list of three.
        c.removeObjectTypesPerModel("swimlanemodel");
        assertEquals(3, c.getAvailableObjectTypes("swimlanemodel").size());
        // Excluding flow and input leaves the other four of the six built-in relation types.
        c.setRelationTypes(List.of("flow", "input"), false);
        assertEquals(Set.of("association", "output", "responsible", "composition"), c.getAvailableRelationTypes());
        c.setModelTypes(List.of("bpmnmodel"), false);
        assertEquals(5, c.getAvailableModelTypes().size());
    }

    @Test
    public void recommendationsFollowTheDefaultUntilChanged() throws Exception {
        Recommendations recs = RepositoryConfigurationFactory.loadWritableConfiguration(1).getRecommendations();
        ToRecommendation rec = recs.getRecommendation("position", "activity");
        assertTrue(rec.isDefault() && recs.isDefault());
        assertEquals("responsible", rec.getDefaultRelation());
        // Adding a relation makes only the position entries non-default, and with them the whole
        // set.
        rec.addAllowedRelation("association");
        assertTrue(recs.hasNonDefaultFrom("position"));
        assertFalse(recs.hasNonDefaultFrom("activity") || recs.isDefault());
        rec.resetToDefault();
        assertFalse(rec.isAllowedRelation("association"));
        assertTrue(recs.isDefault());
        // A new default replaces the old one, which the editor unticks.
        rec.setDefaultRelation("association");
        assertFalse(rec.isAllowedRelation("responsible"));
        // Resetting the whole set also clears a changed pair and the forced flag.
        recs.getRecommendation("event", "event").setDefault(false);
        recs.setForced(true);
        recs.resetToDefault();
        assertTrue(recs.isDefault() && !recs.isForced());
    }

    @Test
    public void defaultQuickdrawIsAFreshCopy() {
        // Changes to one loaded copy, or to a clone of an attachment, must not reach the original
        // attachment or the next loadDefault.
        QuickdrawSettings qs = QuickdrawSettings.loadDefault();
        qs.getDefault().get(0).getRight().clear();
        QuickdrawAttachment clone = qs.getDefault().get(1).clone();
        clone.getRight().clear();
        assertFalse(qs.getDefault().get(1).isEmpty());
        assertFalse(QuickdrawSettings.loadDefault().getDefault().get(0).getRight().isEmpty());
    }
}
