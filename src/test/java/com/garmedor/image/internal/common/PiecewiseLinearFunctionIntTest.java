/*
 * Tests PiecewiseLinearFunctionInt on x, y pairs: values inside and past the segments, the inverse
 * getX, and rejected point lists.
 */
package com.garmedor.image.internal.common;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PiecewiseLinearFunctionIntTest {

    /**
     * Points (0, 0), (10, 100), (20, 120) give slope 10 then 2.
     */
    private final PiecewiseLinearFunctionInt f = new PiecewiseLinearFunctionInt(0, 0, 10, 100, 20, 120);

    @Test
    void mapsInsideBetweenAndPastTheEnds() {
        assertEquals(50, f.getY(5));
        assertEquals(100, f.getY(10));
        assertEquals(110, f.getY(15));
        // Past the ends the outer slopes carry on: 25 gives 120 + 5 * 2 = 130, and -1 gives -10.
        assertEquals(130, f.getY(25));
        assertEquals(-10, f.getY(-1));
        assertEquals(5, f.getX(50));
        assertEquals(15, f.getX(110));
        // 140 lies past 120, so x = 20 + 20 / 2 = 30.
        assertEquals(30, f.getX(140));
        assertTrue(f.toString().startsWith("Segments=[x0=0, y0=0, x1=10, y1=100"));
    }

    @Test
    void badPointListsAreRejected() {
        assertThrows(NullPointerException.class, () -> new PiecewiseLinearFunctionInt((int[]) null));
        // Rejected: an odd count of values, a repeated x and a flat segment.
        assertThrows(IllegalArgumentException.class, () -> new PiecewiseLinearFunctionInt(0, 0, 1));
        assertThrows(IllegalArgumentException.class, () -> new PiecewiseLinearFunctionInt(0, 0, 1, 1, 2));
        assertThrows(IllegalArgumentException.class, () -> new PiecewiseLinearFunctionInt(0, 0, 1, 1, 1, 2));
        assertThrows(IllegalArgumentException.class, () -> new PiecewiseLinearFunctionInt(0, 5, 1, 5));
    }
}
