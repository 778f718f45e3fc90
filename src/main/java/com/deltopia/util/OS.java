package com.deltopia.util;

/** The operating system this runs on, from {@code os.name}. */
public final class OS {

    /**
     * Lowercased once; the empty default makes a missing property match neither flag.
     */
    private static final String NAME = System.getProperty("os.name", "").toLowerCase();

    public static final boolean WIN = NAME.startsWith("windows");

    public static final boolean OSX = NAME.startsWith("mac");

    private OS() {}
}
