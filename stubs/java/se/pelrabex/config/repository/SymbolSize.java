/*
 * Replacement of the outside repository configuration library, which can't be had here: only
 * the members the program calls.
 */
package se.pelrabex.config.repository;

/**
 * The size of an object type's symbol or frame. It follows the built-in size until it is set.
 */
public class SymbolSize {

    private final String symbol;
    private final int defaultWidth;
    private final int defaultHeight;
    private final boolean defaultEditable;
    private int width;
    private int height;
    private boolean editable;
    private boolean defaultSetting;

    SymbolSize(String symbol, int defaultWidth, int defaultHeight, boolean defaultEditable) {
        this.symbol = symbol;
        this.defaultWidth = defaultWidth;
        this.defaultHeight = defaultHeight;
        this.defaultEditable = defaultEditable;
        resetToDefault();
    }

    public String getSymbol() {
        return symbol;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
        defaultSetting = false;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
        defaultSetting = false;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        defaultSetting = false;
    }

    public boolean isDefaultSetting() {
        return defaultSetting;
    }

    public void resetToDefault() {
        width = defaultWidth;
        height = defaultHeight;
        editable = defaultEditable;
        defaultSetting = true;
    }
}
