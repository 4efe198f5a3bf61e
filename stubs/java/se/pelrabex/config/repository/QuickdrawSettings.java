/*
 * Replacement of the outside repository configuration library, which can't be had here: only
 * the members the program calls.
 */
package se.pelrabex.config.repository;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Quickdraw: the buttons around a selected symbol that add a related symbol. The attachments of
 * "all model types" apply unless a model type has its own override.
 */
public class QuickdrawSettings {

    private boolean enabled;
    private Insets distanceToNewSymbol = new Insets(0, 0, 0, 0);
    private final List<QuickdrawAttachment> defaults = new ArrayList<>();
    private final Map<String, List<QuickdrawAttachment>> overrides = new LinkedHashMap<>();

    /**
     * A fresh copy of the built-in quickdraw settings.
     */
    public static QuickdrawSettings loadDefault() {
        return RepositoryConfigurationFactory.loadDefaultQuickdraw();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Insets getDistanceToNewSymbol() {
        return (Insets) distanceToNewSymbol.clone();
    }

    public void setDistanceToNewSymbols(Insets distance) {
        distanceToNewSymbol = (Insets) distance.clone();
    }

    /**
     * The live attachments of all model types.
     */
    public List<QuickdrawAttachment> getDefault() {
        return defaults;
    }

    /**
     * The live attachments of one model type, made on first use.
     */
    public List<QuickdrawAttachment> getOverrideByModelType(String modelType) {
        return overrides.computeIfAbsent(modelType, k -> new ArrayList<>());
    }

    public Collection<String> getOverriddenModelTypes() {
        return new ArrayList<>(overrides.keySet());
    }

    /**
     * The buttons of one source object type, on each side of its symbol.
     */
    public static class QuickdrawAttachment implements Cloneable {

        private final String sourceType;
        private List<QuickdrawButton> top = new ArrayList<>();
        private List<QuickdrawButton> left = new ArrayList<>();
        private List<QuickdrawButton> bottom = new ArrayList<>();
        private List<QuickdrawButton> right = new ArrayList<>();

        public QuickdrawAttachment(String sourceType) {
            this.sourceType = sourceType;
        }

        public String getSourceType() {
            return sourceType;
        }

        public List<QuickdrawButton> getTop() {
            return top;
        }

        public List<QuickdrawButton> getLeft() {
            return left;
        }

        public List<QuickdrawButton> getBottom() {
            return bottom;
        }

        public List<QuickdrawButton> getRight() {
            return right;
        }

        public boolean isEmpty() {
            return top.isEmpty() && left.isEmpty() && bottom.isEmpty() && right.isEmpty();
        }

        /**
         * Copies the button lists; the buttons themselves are immutable and shared.
         */
        @Override
        public QuickdrawAttachment clone() {
            try {
                QuickdrawAttachment copy = (QuickdrawAttachment) super.clone();
                copy.top = new ArrayList<>(top);
                copy.left = new ArrayList<>(left);
                copy.bottom = new ArrayList<>(bottom);
                copy.right = new ArrayList<>(right);
                return copy;
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A button: the relation type it draws, whether the relation points back to the source, and
     * the object type of the new symbol.
     */
    public static class QuickdrawButton {

        private final String edgeType;
        private final boolean reverse;
        private final String outputType;

        public QuickdrawButton(String edgeType, boolean reverse, String outputType) {
            this.edgeType = edgeType;
            this.reverse = reverse;
            this.outputType = outputType;
        }

        public String getEdgeType() {
            return edgeType;
        }

        public boolean isReverse() {
            return reverse;
        }

        public String getOutputType() {
            return outputType;
        }
    }
}
