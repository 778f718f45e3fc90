/*
 * Maps integers along a line through two points in both directions, using long products and
 * integer division, which truncates toward zero.
 */
package com.garmedor.image.internal.common;

import com.deltopia.util.logging.ToString;

/**
 * Increasing linear function through (x0,y0) and (x1,y1), in integer arithmetic; values outside
 * the segment extrapolate.
 */
public final class LinearFunctionInt
        implements IFunctionInt {

    private final int x0;
    private final int y0;
    private final int dx;
    private final int dy;

    public LinearFunctionInt(final int x0, final int y0, final int x1, final int y1) {
        this.x0 = x0;
        this.y0 = y0;
        this.dx = x1 - x0;
        this.dy = y1 - y0;
    }

    @Override
    public int getY(final int x) {
        // The long product prevents overflow before the division; e.g. through (0,0) and (10,25),
        // getY(3) = 75/10 = 7 but getX(7) = 70/25 = 2, so the inverse need not return to the
        // starting value.
        return y0 + (int) ((long) (x - x0) * dy / dx);
    }

    @Override
    public int getX(final int y) {
        return x0 + (int) ((long) (y - y0) * dx / dy);
    }

    @Override
    public String toString() {
        return new ToString().append("x0", x0).append(", y0", y0)
                .append(", x1", x0 + dx).append(", y1", y0 + dy).toString();
    }
}
