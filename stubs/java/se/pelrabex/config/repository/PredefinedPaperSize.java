/*
 * Replacement of the outside repository configuration library, which can't be had here: only
 * the members the program calls.
 */
package se.pelrabex.config.repository;

/**
 * A named paper size, such as "A4", in an orientation, "Portrait" or "Landscape".
 */
public class PredefinedPaperSize implements IPaperSize {

    private final String id;
    private final String orientation;

    public PredefinedPaperSize(String id, String orientation) {
        this.id = id;
        this.orientation = orientation;
    }

    public String getId() {
        return id;
    }

    public String getOrientation() {
        return orientation;
    }
}
