/*
 * Replacement of the outside repository configuration library, which can't be had here: only
 * the members the program calls.
 */
package se.pelrabex.config.repository;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A writable repository configuration. It is made by RepositoryConfigurationFactory and refers
 * to the built-in configuration it is based on: type lists in default mode, sizes, alternative
 * symbols and recommendations fall back to that one's values.
 */
public class RepositoryConfigurationImpl {

    /**
     * A list of types in default mode (the built-in list) or a chosen list that includes or
     * excludes types.
     */
    static class TypeSelection {
        boolean isDefault = true;
        boolean inclusive = true;
        final List<String> types = new ArrayList<>();

        void set(Collection<String> list, boolean inclusive, boolean isDefault) {
            types.clear();
            types.addAll(list);
            this.inclusive = inclusive;
            this.isDefault = isDefault;
        }
    }

    final int type;
    final RepositoryConfigurationImpl builtin;
    String name;
    String uuid;
    boolean updated;

    boolean language;
    boolean revisions;
    boolean editLockedRevisions;
    boolean centerRelations;
    boolean documentResponsible;
    boolean alternativeId;
    boolean forceAltIdOnModels;
    boolean forceAltIdOnSymbols;
    boolean forceGrid;
    boolean layers;
    boolean lists;
    boolean breakdownSymbols;
    boolean copyBreakdownAttributes;

    boolean labelFontEditing;
    String labelDefaultFont;
    int defaultFontSize;
    boolean documentFontEditing;
    boolean descriptionFontEditing;
    boolean createColors;
    boolean editColors;
    boolean changeColors;

    int gridSize;
    Insets patternGap = new Insets(0, 0, 0, 0);
    final List<IPaperLayout> paperLayouts = new ArrayList<>();

    final TypeSelection modelTypes = new TypeSelection();
    final TypeSelection objectTypes = new TypeSelection();
    final TypeSelection relationTypes = new TypeSelection();
    final List<ModelObjectTypes> objectTypesPerModel = new ArrayList<>();

    final Map<String, String> defaultAltSymbols = new LinkedHashMap<>();
    final Map<String, Set<String>> disabledAltSymbols = new LinkedHashMap<>();
    final Map<String, SymbolSize> symbolSizes = new LinkedHashMap<>();
    final Map<String, SymbolSize> frameSizes = new LinkedHashMap<>();
    final Recommendations recommendations;
    QuickdrawSettings quickdrawSettings = new QuickdrawSettings();
    boolean swimlanesEditable;
    final List<ISwimlaneSetting> swimlanes = new ArrayList<>();

    /**
     * @param builtin the built-in configuration this one is based on, or null when this is it
     */
    RepositoryConfigurationImpl(int type, RepositoryConfigurationImpl builtin) {
        this.type = type;
        this.builtin = builtin == null ? this : builtin;
        recommendations = new Recommendations(builtin == null ? null : builtin.recommendations);
        if (builtin != null) {
            builtin.symbolSizes.values().forEach(s -> getSymbolSize(s.getSymbol()));
            builtin.frameSizes.values().forEach(s -> getFrameSize(s.getSymbol()));
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * True when loading had to convert or complete what it read.
     */
    public boolean isUpdated() {
        return updated;
    }

    // ---- General (the boolean setters are looked up by name) ----

    public boolean isLanguage() {
        return language;
    }

    public void setLanguage(boolean language) {
        this.language = language;
    }

    public boolean isRevisions() {
        return revisions;
    }

    public void setRevisions(boolean revisions) {
        this.revisions = revisions;
    }

    public boolean isEditLockedRevisions() {
        return editLockedRevisions;
    }

    public void setEditlockedrevisions(boolean editLockedRevisions) {
        this.editLockedRevisions = editLockedRevisions;
    }

    public boolean isCenterRelations() {
        return centerRelations;
    }

    public void setCenterrelations(boolean centerRelations) {
        this.centerRelations = centerRelations;
    }

    public boolean isDocumentResponsible() {
        return documentResponsible;
    }

    public void setDocumentresponsible(boolean documentResponsible) {
        this.documentResponsible = documentResponsible;
    }

    public boolean isReferenceID() {
        return alternativeId;
    }

    public void setAlternativeid(boolean alternativeId) {
        this.alternativeId = alternativeId;
    }

    public boolean isForceModelReferenceID() {
        return forceAltIdOnModels;
    }

    public void setForcealtidonmodels(boolean force) {
        this.forceAltIdOnModels = force;
    }

    public boolean isForceSymbolReferenceID() {
        return forceAltIdOnSymbols;
    }

    public void setForcealtidonsymbols(boolean force) {
        this.forceAltIdOnSymbols = force;
    }

    public boolean isGridForced() {
        return forceGrid;
    }

    public void setForcegrid(boolean forceGrid) {
        this.forceGrid = forceGrid;
    }

    public boolean isLayers() {
        return layers;
    }

    public void setLayers(boolean layers) {
        this.layers = layers;
    }

    public boolean isLists() {
        return lists;
    }

    public void setLists(boolean lists) {
        this.lists = lists;
    }

    public boolean isBreakdownSymbols() {
        return breakdownSymbols;
    }

    public void setBreakdownsymbols(boolean breakdownSymbols) {
        this.breakdownSymbols = breakdownSymbols;
    }

    public boolean isCopyBreakdownattributes() {
        return copyBreakdownAttributes;
    }

    public void setCopybreakdownattributes(boolean copy) {
        this.copyBreakdownAttributes = copy;
    }

    // ---- Fonts, colour profiles, grid, fill gap, paper layouts ----

    public boolean isLabelFontEditingOn() {
        return labelFontEditing;
    }

    public boolean isDescriptionFontEditingOn() {
        return descriptionFontEditing;
    }

    public boolean isDocumentFontEditingOn() {
        return documentFontEditing;
    }

    public String getLabelDefaultFont() {
        return labelDefaultFont;
    }

    public void setFontEditing(boolean labelFontEditing, String labelDefaultFont, boolean documentFontEditing,
            boolean descriptionFontEditing) {
        this.labelFontEditing = labelFontEditing;
        this.labelDefaultFont = labelDefaultFont;
        this.documentFontEditing = documentFontEditing;
        this.descriptionFontEditing = descriptionFontEditing;
    }

    public int getDefaultFontSize() {
        return defaultFontSize;
    }

    public void setDefaultFontSize(int size) {
        defaultFontSize = size;
    }

    public boolean canCreateColors() {
        return createColors;
    }

    public boolean canEditColors() {
        return editColors;
    }

    public boolean canChangeColors() {
        return changeColors;
    }

    public void setColorEditing(boolean create, boolean edit, boolean change) {
        createColors = create;
        editColors = edit;
        changeColors = change;
    }

    public int getGridSize() {
        return gridSize;
    }

    public void setGridSize(int gridSize) {
        this.gridSize = gridSize;
    }

    /**
     * The gap between symbols placed by "Fill": left is horizontal, top is vertical. A copy.
     */
    public Insets getPatternGap() {
        return (Insets) patternGap.clone();
    }

    public void setPatternGap(Insets gap) {
        patternGap = new Insets(gap.top, gap.left, gap.top, gap.left);
    }

    /**
     * The live list.
     */
    public List<IPaperLayout> getPaperLayouts() {
        return paperLayouts;
    }

    public void addPaperLayout(PaperLayout layout) {
        paperLayouts.add(layout);
    }

    public void removePaperLayout(PaperLayout layout) {
        paperLayouts.remove(layout);
    }

    // ---- Model, object and relation types ----

    public Collection<String> getModelTypes() {
        return listed(modelTypes, builtin.modelTypes);
    }

    public boolean isModelTypesDefault() {
        return modelTypes.isDefault;
    }

    public boolean isModelTypesInclusive() {
        return modelTypes.inclusive;
    }

    public void setModelTypes(List<String> types, boolean inclusive) {
        modelTypes.set(types, inclusive, false);
    }

    public void resetModelTypesToDefault() {
        modelTypes.set(List.of(), true, true);
    }

    public Set<String> getAvailableModelTypes() {
        return available(modelTypes, builtin.modelTypes);
    }

    public Collection<String> getObjectTypes() {
        return listed(objectTypes, builtin.objectTypes);
    }

    public boolean isObjectTypesDefault() {
        return objectTypes.isDefault;
    }

    public boolean isObjectTypesInclusive() {
        return objectTypes.inclusive;
    }

    public void setObjectTypes(List<String> types, boolean inclusive) {
        objectTypes.set(types, inclusive, false);
    }

    public void resetObjectTypesToDefault() {
        objectTypes.set(List.of(), true, true);
    }

    public Set<String> getAvailableObjectTypes() {
        return available(objectTypes, builtin.objectTypes);
    }

    /**
     * The object types available in a model type, narrowed by its rule if it has one.
     */
    public Set<String> getAvailableObjectTypes(String modelType) {
        Set<String> set = getAvailableObjectTypes();
        for (ModelObjectTypes rule : objectTypesPerModel) {
            if (rule.getModelType().equals(modelType)) {
                if (rule.isInclusive()) {
                    set.retainAll(rule.getObjectTypes());
                } else {
                    set.removeAll(rule.getObjectTypes());
                }
            }
        }
        return set;
    }

    public List<ModelObjectTypes> getObjectTypesPerModel() {
        return objectTypesPerModel;
    }

    /**
     * Replaces the rule of the same model type, if any.
     */
    public void addObjectTypesPerModel(ModelObjectTypes rule) {
        removeObjectTypesPerModel(rule.getModelType());
        objectTypesPerModel.add(rule);
    }

    public void removeObjectTypesPerModel(String modelType) {
        objectTypesPerModel.removeIf(rule -> rule.getModelType().equals(modelType));
    }

    public Collection<String> getRelationTypes() {
        return listed(relationTypes, builtin.relationTypes);
    }

    public boolean isRelationTypesDefault() {
        return relationTypes.isDefault;
    }

    public boolean isRelationTypesInclusive() {
        return relationTypes.inclusive;
    }

    public void setRelationTypes(List<String> types, boolean inclusive) {
        relationTypes.set(types, inclusive, false);
    }

    public void resetRelationTypesToDefault() {
        relationTypes.set(List.of(), true, true);
    }

    public Set<String> getAvailableRelationTypes() {
        return available(relationTypes, builtin.relationTypes);
    }

    private static List<String> listed(TypeSelection selection, TypeSelection base) {
        return new ArrayList<>(selection.isDefault ? base.types : selection.types);
    }

    /**
     * Default mode gives the built-in list; an exclusive list gives the built-in list less the
     * listed types.
     */
    private static Set<String> available(TypeSelection selection, TypeSelection base) {
        if (selection.isDefault || !selection.inclusive) {
            Set<String> set = new LinkedHashSet<>(base.types);
            if (!selection.isDefault) {
                set.removeAll(selection.types);
            }
            return set;
        }
        return new LinkedHashSet<>(selection.types);
    }

    // ---- Alternative symbols, symbol and frame sizes ----

    public Set<String> getDisabledAltSymbols(String symbolType) {
        Set<String> set = disabledAltSymbols.get(symbolType);
        return set != null ? set : new HashSet<>(builtin.disabledAltSymbols.getOrDefault(symbolType, Set.of()));
    }

    public void setDisabledAltSymbols(String symbolType, Set<String> disabled) {
        disabledAltSymbols.put(symbolType, new LinkedHashSet<>(disabled));
    }

    public String getDefaultAltSymbol(String symbolType) {
        return defaultAltSymbols.getOrDefault(symbolType, builtin.defaultAltSymbols.getOrDefault(symbolType, ""));
    }

    public void setDefaultAltSymbol(String symbolType, String altSymbol) {
        defaultAltSymbols.put(symbolType, altSymbol);
    }

    public Collection<SymbolSize> getSymbolSizes() {
        return symbolSizes.values();
    }

    public Collection<SymbolSize> getFrameSizes() {
        return frameSizes.values();
    }

    /**
     * The live size of an object type's symbol, made from the built-in size on first use.
     */
    public SymbolSize getSymbolSize(String objectType) {
        return size(symbolSizes, builtin.symbolSizes, objectType, 75, 50);
    }

    public SymbolSize getFrameSize(String objectType) {
        return size(frameSizes, builtin.frameSizes, objectType, 525, 250);
    }

    private SymbolSize size(Map<String, SymbolSize> sizes, Map<String, SymbolSize> base, String objectType,
            int width, int height) {
        return sizes.computeIfAbsent(objectType, k -> {
            SymbolSize b = base == sizes ? null : base.get(k);
            return b == null ? new SymbolSize(k, width, height, true)
                    : new SymbolSize(k, b.getWidth(), b.getHeight(), b.isEditable());
        });
    }

    public void resetSymbolSizesToDefault() {
        symbolSizes.values().forEach(SymbolSize::resetToDefault);
    }

    public void resetFrameSizesToDefault() {
        frameSizes.values().forEach(SymbolSize::resetToDefault);
    }

    // ---- Recommendations, quickdraw, swimlanes ----

    public Recommendations getRecommendations() {
        return recommendations;
    }

    public QuickdrawSettings getQuickdrawSettings() {
        return quickdrawSettings;
    }

    /**
     * The live list.
     */
    public List<ISwimlaneSetting> getModifiableSwimlaneSettings() {
        return swimlanes;
    }

    public boolean isSwimlanesEditable() {
        return swimlanesEditable;
    }

    public void setSwimlanesEditable(boolean swimlanesEditable) {
        this.swimlanesEditable = swimlanesEditable;
    }
}
