/*
 * Static helpers for comparing integers, checking that a double is finite, comparing doubles
 * within a tolerance and taking base-2 logarithms. The private constructor prevents instances, and
 * log2 divides by the natural log of 2, which is computed once in a static field.
 */
package com.garmedor.image.internal.common;

/**
 * Math support functions.
 */
public final class MathUtil {
    
    private MathUtil() {}
    
    //------------------------------------------------------------------------//
    // Members
    
    private static final double LN_OF_2 = Math.log(2.);
    
    //------------------------------------------------------------------------//
    // Methods
    
    /** Compare two integers values. */
    public static final int compare(final int value1, final int value2) {
        if (value1 < value2) {
            return -1;
        } else if (value1 > value2) {
            return 1;
        } else {
            return 0;
        }
    }
    
    /** Is defined floating point value (not NaN or Infinity). */
    public static final boolean isDetermined(final double value) {
        // Rejects NaN and both infinities; isEqual uses this to check each of its three arguments.
        return !Double.isNaN(value) && !Double.isInfinite(value);
    }
    
    /** Is "equal" with accuracy. */
    public static final boolean isEqual(final double value1, final double value2,
            final double accuracy)
                    throws IllegalArgumentException {
        if (!isDetermined(value1)) {
            throw new IllegalArgumentException("value1 " + value1);
        }
        if (!isDetermined(value2)) {
            throw new IllegalArgumentException("value2 " + value2);
        }
        if (!isDetermined(accuracy)) {
            throw new IllegalArgumentException("accuracy " + accuracy);
        }
        // Strict less-than: 1.0 and 1.5 with accuracy 0.5 give false. A zero or negative accuracy
        // makes every call return false.
        if (Math.abs(value1 - value2) < accuracy) {
            return true;
        } else {
            return false;
        }
    }
    
    /** 2-logarithm. */
    public static final double log2(final double value) {
        // Change of base, for example ln 8 / ln 2 = 3 up to rounding. Through Math.log, zero gives
        // negative infinity and negative input gives NaN.
        return Math.log(value) / LN_OF_2;
    }

}
