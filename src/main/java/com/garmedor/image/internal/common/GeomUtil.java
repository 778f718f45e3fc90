package com.garmedor.image.internal.common;

import java.awt.Dimension;

/** Geometry support functions. */
public final class GeomUtil {

    private GeomUtil() {}

    /** Scale that fits the input size into the output size, keeping the aspect ratio. */
    public static double computeScaleFit(final int inWidth, final int inHeight,
            final int outWidth, final int outHeight) {
        // Double division, so a zero input side gives Infinity or NaN instead of throwing; 100x50
        // into 200x200 gives 2.
        return Math.min((double) outWidth / inWidth, (double) outHeight / inHeight);
    }

    /** A null size or one with no positive area. */
    public static boolean isEmpty(final Dimension size) {
        return size == null || size.width <= 0 || size.height <= 0;
    }
}
