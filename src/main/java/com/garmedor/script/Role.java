package com.garmedor.script;

/** The part an input plays in a comparison. */
public enum Role {
    ONE, REF, TWO;

    public static int count() {
        return values().length;
    }

    /**
     * The int is the ordinal, so reordering the constants changes every value taken from it.
     */
    public int toInt() {
        return ordinal();
    }
}
