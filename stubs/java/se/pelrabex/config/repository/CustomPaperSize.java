/*
 * Replacement of the outside repository configuration library, which can't be had here: only
 * the members the program calls.
 */
package se.pelrabex.config.repository;

/**
 * A paper size given by width and height, in the layout's unit.
 */
public class CustomPaperSize implements IPaperSize {

    private final double width;
    private final double heigth;

    public CustomPaperSize(double width, double heigth) {
        this.width = width;
        this.heigth = heigth;
    }

    public double getWidth() {
        return width;
    }

    public double getHeigth() {
        return heigth;
    }
}
