/*
 * Tests Zoom: fit presets derive a scale from image and canvas sizes, zoom steps follow a fixed
 * ladder and return null past its ends, and toString output parses back, with bad text falling
 * back to fit.
 */
package com.garmedor.image.internal.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.garmedor.image.internal.ImageInfo;
import com.garmedor.image.internal.Scale;

import java.awt.Dimension;

import org.junit.jupiter.api.Test;

class ZoomTest {

    private final Zoom fit = Zoom.fromPreset(Zoom.Preset.FIT);

    @Test
    void fitsScaleToTheCanvas() {
        final ImageInfo image = new ImageInfo(300, 200);
        assertFalse(fit.hasScale());
        // A 300x200 image on a 100x100 canvas gives Scale.create(3, 3, 1, 1); on 900x900, FIT
        // stays at Scale.NO while FIT_IMAGE enlarges by 3, the smaller of 900/300 and 900/200.
        assertEquals(Scale.create(3, 3, 1, 1), fit.getScaleFor(image, new Dimension(100, 100)));
        assertEquals(Scale.NO, fit.getScaleFor(image, new Dimension(900, 900)));
        assertEquals(Scale.create(3), Zoom.FIT_IMAGE.getScaleFor(image, new Dimension(900, 900)));
        final Zoom actual = Zoom.fromPreset(Zoom.Preset.ACTUAL);
        assertEquals(Scale.NO, actual.getScaleFor(image, new Dimension(10, 10)));
        assertEquals(Zoom.fromScale(Scale.create(1)), actual);
    }

    @Test
    void stepsThroughTheLadderToItsEnds() {
        final Zoom third = Zoom.fromScale(Scale.create(3, 3, 1, 1));
        assertEquals(Zoom.fromScale(Scale.create(0.5)), third.zoomIn());
        assertEquals(Zoom.fromScale(Scale.create(0.25)), third.zoomOut());
        assertEquals(Zoom.fromScale(Scale.create(2)), Zoom.fromPreset(Zoom.Preset.ACTUAL).zoomIn());
        // 16 and 0.0625 are the ladder's ends, so stepping past them gives null.
        assertNull(Zoom.fromScale(Scale.create(16)).zoomIn());
        assertNull(Zoom.fromScale(Scale.create(0.0625)).zoomOut());
    }

    @Test
    void readsBackWhatItWrites() {
        final Zoom third = Zoom.fromScale(Scale.create(3, 3, 1, 1));
        assertEquals(third, Zoom.fromString(third.toString()));
        assertEquals(fit, Zoom.fromString(fit.toString()));
        // Malformed, negative or null text parses as the fit preset.
        assertEquals(fit, Zoom.fromString("1/x"));
        assertEquals(fit, Zoom.fromString("-1/2"));
        assertEquals(fit, Zoom.fromString(null));
    }
}
