/*
 * Replacement of the outside repository configuration library, which can't be had here: only
 * the members the program calls.
 */
package se.pelrabex.config.repository;

/**
 * A paper layout. Paper size and margin are immutable, so a clone may share them.
 */
public class PaperLayout implements IPaperLayout, Cloneable {

    private IPaperSize paperSize;
    private IMargin margin;
    private String unit;
    private String name;
    private boolean isDefault;

    public PaperLayout(IPaperSize paperSize, IMargin margin, String unit, String name, boolean isDefault) {
        this.paperSize = paperSize;
        this.margin = margin;
        this.unit = unit;
        this.name = name;
        this.isDefault = isDefault;
    }

    @Override
    public PaperLayout clone() {
        try {
            return (PaperLayout) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public void copyFrom(PaperLayout other) {
        paperSize = other.paperSize;
        margin = other.margin;
        unit = other.unit;
        name = other.name;
        isDefault = other.isDefault;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public IPaperSize getPaperSize() {
        return paperSize;
    }

    public void setPaperSize(IPaperSize paperSize) {
        this.paperSize = paperSize;
    }

    public IMargin getMargin() {
        return margin;
    }

    public void setMargin(IMargin margin) {
        this.margin = margin;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
