/*
 * Canvas that paints one role's image from tiles and drives the shared scrolling. On paint it
 * turns the damaged area into image display coordinates using the origin, then asks the provider
 * for those tiles. The provider calls tileReady back during that same call while the paint GC is
 * held in a field. Scroll bar moves and resizes are passed to the area's facade, which moves every
 * pane, and setInput moves the listener registration from the old provider to the new one.
 */
package com.garmedor.image.internal.ui;

import com.garmedor.image.internal.ITileListener;
import com.garmedor.script.Role;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.ScrollBar;

/** Shows a role's image at the main scale; its bars move the image in every pane. */
public final class ImageCanvas extends Canvas implements ITileListener {

    /** Draws the pixels stretched to the bounds, moved by the offset. */
    static void drawTile(final GC gc, final Rectangle bounds, final BufferedImage tile,
            final int dx, final int dy) {
        final int w = tile.getWidth();
        final int h = tile.getHeight();
        // A 24-bit direct palette with red, green and blue masks reads the ints from getRGB row by
        // row, ignoring their alpha byte.
        final ImageData data = new ImageData(w, h, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
        for (int y = 0; y < h; y++) {
            data.setPixels(0, y, w, tile.getRGB(0, y, w, 1, null, 0, w), 0);
        }
        final Image image = new Image(gc.getDevice(), data);
        gc.drawImage(image, 0, 0, w, h, bounds.x + dx, bounds.y + dy, bounds.width, bounds.height);
        // The SWT image holds native resources, so it is disposed as soon as it has been drawn.
        image.dispose();
    }

    private static void setBar(final ScrollBar bar, final int selection, final int size, final int page) {
        // The thumb is at least 1 and the maximum at least the thumb, so the values hold even for
        // an empty page or image; the increment is a tenth of the page.
        final int thumb = Math.max(1, page);
        bar.setValues(selection, 0, Math.max(size, thumb), thumb, Math.max(1, thumb / 10), thumb);
    }

    private final ImageContentArea area;
    private final Role role;
    /** The image's position in the canvas; 0 or less. */
    int originX;
    int originY;
    private GC paintGC;
    IImageRenderProvider provider;

    ImageCanvas(final ImageContentArea area, final Role role) {
        super(area, SWT.H_SCROLL | SWT.V_SCROLL);
        this.area = area;
        this.role = role;
        addPaintListener(e -> {
            if (provider == null) {
                return;
            }
            // Paint coordinates are canvas coordinates; subtracting the origin, which is 0 or
            // less, gives image display coordinates, e.g. origin -100 and paint x 20 give 120;
            // clipping to the display size skips the area beyond the image.
            final Rectangle region = new Rectangle(e.x - originX, e.y - originY, e.width, e.height)
                    .intersection(new Rectangle(provider.displaySize(role)));
            if (!region.isEmpty()) {
                // tileReady draws on this GC, so it is held only for the synchronous requestTiles
                // call and cleared afterwards.
                paintGC = e.gc;
                provider.requestTiles(this, role, region, region.getLocation());
                paintGC = null;
            }
        });
        addListener(SWT.Resize, e -> {
            if (area.facade != null) {
                area.facade.canvasSizeChanged();
            }
        });
        getHorizontalBar().addListener(SWT.Selection, e -> moveImage());
        getVerticalBar().addListener(SWT.Selection, e -> moveImage());
    }

    public boolean hasImage() {
        return provider != null;
    }

    private void moveImage() {
        if (area.facade != null) {
            // Bar selections are 0 or more, so they are negated into the origin, which is 0 or
            // less.
            area.facade.moveImage(-getHorizontalBar().getSelection(), -getVerticalBar().getSelection());
        }
    }

    void setInput(final IImageRenderProvider newProvider) {
        // Unregisters from the old provider first, so it no longer holds this canvas as a
        // listener.
        if (provider != null) {
            provider.removeTileListener(role, this);
        }
        provider = newProvider;
        if (provider != null) {
            provider.addTileListener(role, this);
        }
        redraw();
    }

    /** The size every pane scrolls over; empty with no image. */
    Dimension largestSize() {
        return provider != null ? provider.largestSize(role) : new Dimension();
    }

    public void sizeScrollBars() {
        final Dimension largest = largestSize();
        final Dimension client = area.getMainSize();
        // The selection is the negated origin, the range is the largest image size, and the page
        // is the area's main size.
        setBar(getHorizontalBar(), -originX, largest.width, client.width);
        setBar(getVerticalBar(), -originY, largest.height, client.height);
    }

    @Override
    public void tileReady(final Rectangle bounds, final BufferedImage tile) {
        drawTile(paintGC, bounds, tile, originX, originY);
    }
}
