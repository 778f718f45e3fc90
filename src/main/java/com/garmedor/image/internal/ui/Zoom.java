package com.garmedor.image.internal.ui;

import com.garmedor.image.internal.ImageInfo;
import com.garmedor.image.internal.Scale;

import java.awt.Dimension;
import java.util.Objects;

/** A zoom: a fixed scale, or a fit of the image to a size that has no scale of its own. */
public final class Zoom {

    public enum Preset {
        /** Shrinks the image to fit the canvas, never past 1:1. */
        FIT,
        /** 1:1. */
        ACTUAL
    }

    /** Fits the whole image to the given size, enlarging too. */
    public static final Zoom FIT_IMAGE = new Zoom(null, true);

    /**
     * Like FIT_IMAGE, but it never enlarges past 1:1.
     */
    private static final Zoom FIT = new Zoom(null, false);

    /** The ladder of zoomIn and zoomOut: 2 to the power of -LADDER .. LADDER. */
    private static final int LADDER = 4;

    public static Zoom fromPreset(final Preset preset) {
        // ACTUAL is the fixed scale Scale.NO.
        return preset == Preset.FIT ? FIT : fromScale(Scale.NO);
    }

    public static Zoom fromScale(final Scale scale) {
        return new Zoom(Objects.requireNonNull(scale, "scale"), false);
    }

    /** Reads {@link #toString()}; anything unreadable gives FIT. */
    public static Zoom fromString(final String text) {
        try {
            final String[] fraction = text.split("/");
            final int denominator = Integer.parseInt(fraction[1]);
            final int numerator = Integer.parseInt(fraction[0]);
            // Text without "/", text that is not a number, and null all end up in the catch and
            // give FIT. "FIT_IMAGE" also reads back as FIT, not as FIT_IMAGE.
            return fromScale(Scale.create(denominator, denominator, numerator, numerator));
        } catch (final RuntimeException e) {
            return FIT;
        }
    }

    private final Scale scale;
    private final boolean enlarge;

    private Zoom(final Scale scale, final boolean enlarge) {
        this.scale = scale;
        this.enlarge = enlarge;
    }

    @Override
    public boolean equals(final Object obj) {
        // Compares both fields, so FIT and FIT_IMAGE are not equal.
        return obj instanceof Zoom && Objects.equals(scale, ((Zoom) obj).scale) && enlarge == ((Zoom) obj).enlarge;
    }

    public Scale getScale() {
        return scale;
    }

    /** The fixed scale, or the one that fits the image to the size. */
    public Scale getScaleFor(final ImageInfo image, final Dimension size) {
        if (scale != null) {
            return scale;
        }
        final Scale fit = Scale.create(image.width, image.height, size.width, size.height);
        // A fit below Scale.NO is always used. A fit above it is used only when enlarging is
        // allowed; otherwise the image is shown 1:1.
        return enlarge || fit.compareTo(Scale.NO) < 0 ? fit : Scale.NO;
    }

    @Override
    public int hashCode() {
        return Objects.hash(scale, enlarge);
    }

    public boolean hasScale() {
        return scale != null;
    }

    /** Next step of the ladder in the direction, or null past its end. */
    private Zoom step(final int direction) {
        // Direction 1 runs k from -4 up to 4 and direction -1 from 4 down to -4; the first power
        // of 2 past the current scale wins. From 1:1 zoomIn gives 2 and zoomOut gives 1/2. At 16
        // zoomIn gives null.
        for (int k = -direction * LADDER; k * direction <= LADDER; k += direction) {
            final Scale s = Scale.create(Math.pow(2, k));
            if (s.compareTo(scale) * direction > 0) {
                return fromScale(s);
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return scale != null ? scale.toString() : enlarge ? "FIT_IMAGE" : Preset.FIT.name();
    }

    public Zoom zoomIn() {
        return step(1);
    }

    public Zoom zoomOut() {
        return step(-1);
    }
}
