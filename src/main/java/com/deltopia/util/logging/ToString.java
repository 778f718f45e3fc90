package com.deltopia.util.logging;

/** Builds a {@code name=value} text for {@code toString()}; names carry their own separators. */
public final class ToString {

    private final StringBuilder text = new StringBuilder();

    /**
     * Adds no separator of its own, so callers put it in the name, as in ", y0".
     */
    public ToString append(final String name, final Object value) {
        text.append(name).append('=').append(value);
        return this;
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
