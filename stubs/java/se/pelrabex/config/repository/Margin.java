/*
 * Replacement of the outside repository configuration library, which can't be had here: only
 * the members the program calls.
 */
package se.pelrabex.config.repository;

/**
 * Immutable margins.
 */
public class Margin implements IMargin {

    private final double top;
    private final double bottom;
    private final double left;
    private final double right;

    public Margin(double top, double bottom, double left, double right) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }

    public double getTop() {
        return top;
    }

    public double getBottom() {
        return bottom;
    }

    public double getLeft() {
        return left;
    }

    public double getRight() {
        return right;
    }
}
