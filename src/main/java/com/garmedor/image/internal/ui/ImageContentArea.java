package com.garmedor.image.internal.ui;

import com.garmedor.image.internal.ITileListener;
import com.garmedor.image.internal.common.GeomUtil;
import com.garmedor.script.Role;
import com.garmedor.ui.ContentArea;
import com.garmedor.ui.DiffView;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * The pane of one image: the canvas, and over it a panner that shows the whole image and the
 * part the canvas shows. Dragging that part moves the image; dragging elsewhere moves an undocked
 * panner.
 */
public final class ImageContentArea extends ContentArea {

    private static final Dimension PANNER_SIZE = new Dimension(160, 120);

    private final ImageCanvas canvas;
    IImageFacade facade;
    final Canvas panner;
    private IImageRenderProviderPanner pannerProvider;
    private final ITileListener pannerListener;
    private GC pannerGC;
    /** Where the image is drawn in the panner. */
    private Point pannerOffset = new Point();
    private boolean pannerWanted;
    /** Where a drag started in the panner, and the origin then; null when not dragging. */
    private Point grab;
    private Point grabOrigin;
    private boolean grabImage;

    public ImageContentArea(final Composite parent, final int style, final DiffView view, final Role role) {
        super(parent, style, view, role);
        canvas = new ImageCanvas(this, role);
        panner = new Canvas(this, SWT.BORDER);
        panner.setSize(PANNER_SIZE.width, PANNER_SIZE.height);
        panner.setVisible(false);
        // Keeps the panner drawn over the canvas that shares its parent.
        panner.moveAbove(canvas);
        // Draws into pannerGC, which is set only while the panner paints; pannerOffset shifts each
        // tile so the image sits where centerPanner put it.
        pannerListener = (bounds, tile) -> ImageCanvas.drawTile(pannerGC, bounds, tile, pannerOffset.x, pannerOffset.y);
        panner.addPaintListener(e -> {
            if (pannerProvider == null || GeomUtil.isEmpty(getMainSize())) {
                return;
            }
            // The tiles are requested inside the paint, so the listener draws with this event's
            // GC; it is cleared right after because the GC belongs to this event.
            pannerGC = e.gc;
            final Dimension size = pannerProvider.displaySize(role);
            if (!GeomUtil.isEmpty(size)) {
                pannerProvider.requestTiles(pannerListener, role, new Rectangle(size), new Point());
            }
            pannerGC = null;
            final Rectangle r = pannerProvider.getVisibleRect(role);
            if (!r.isEmpty()) {
                e.gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_RED));
                // SWT outlines width + 1 by height + 1 pixels, so one is taken off to keep the
                // frame inside the visible part.
                e.gc.drawRectangle(r.x + pannerOffset.x, r.y + pannerOffset.y, r.width - 1, r.height - 1);
            }
        });
        panner.addListener(SWT.MouseDown, e -> {
            // With no provider the empty rectangle contains no point, so a press can only move an
            // undocked panner.
            final Rectangle r = pannerProvider != null ? pannerProvider.getVisibleRect(role) : new Rectangle();
            r.translate(pannerOffset.x, pannerOffset.y);
            grabImage = r.contains(e.x, e.y);
            // A docked panner does not move: a press outside the visible part leaves grab null,
            // and mouse moves are then ignored.
            if (grabImage || !imageView().shouldDockPanner()) {
                grab = new Point(e.x, e.y);
                grabOrigin = new Point(canvas.originX, canvas.originY);
            }
        });
        panner.addListener(SWT.MouseUp, e -> grab = null);
        panner.addListener(SWT.MouseMove, this::dragInPanner);
        addListener(SWT.Resize, e -> {
            canvas.setBounds(getClientArea());
            updatePannerVisibility();
        });
    }

    public void centerPanner(final Rectangle image) {
        // Can be negative. For example, an image of 100 x 60 in the 160 x 120 panner gives an
        // offset of (30, 30).
        pannerOffset = new Point((PANNER_SIZE.width - image.width) / 2, (PANNER_SIZE.height - image.height) / 2);
        panner.redraw();
    }

    private void dragInPanner(final Event e) {
        if (grab == null || facade == null) {
            return;
        }
        if (grabImage) {
            // Converts the drag from panner pixels to display pixels. The drag is subtracted
            // because the origin is the negated position of the visible part.
            final Point d = pannerProvider.getRelativeScale(role).divide(new Point(e.x - grab.x, e.y - grab.y));
            facade.moveImage(grabOrigin.x - d.x, grabOrigin.y - d.y);
        } else {
            final org.eclipse.swt.graphics.Point p = panner.getLocation();
            // e.x is relative to the panner, so adding the drag to its location keeps the grabbed
            // point under the mouse.
            facade.movePanner(p.x + e.x - grab.x, p.y + e.y - grab.y);
        }
    }

    /** The visible part of the image, in display coordinates. */
    public Rectangle getMainRect() {
        // setOrigin keeps the origin at or below zero, so its negation is the top left of the
        // visible part.
        return new Rectangle(new Point(-canvas.originX, -canvas.originY), getMainSize());
    }

    public Dimension getMainSize() {
        final org.eclipse.swt.graphics.Rectangle r = canvas.getClientArea();
        return new Dimension(r.width, r.height);
    }

    private ImageDiffView imageView() {
        return (ImageDiffView) view;
    }

    public void movePanner(final int x, final int y) {
        panner.setLocation(x, y);
    }

    public Dimension pannerSize() {
        return PANNER_SIZE;
    }

    public void refresh() {
        canvas.redraw();
        panner.redraw();
    }

    @Override
    public ImageCanvas scrollable() {
        return canvas;
    }

    public void setImageFacade(final IImageFacade facade) {
        this.facade = facade;
    }

    public void setInput(final IImageRenderProvider main, final IImageRenderProviderPanner pannerProv) {
        canvas.setInput(main);
        if (pannerProvider != null) {
            pannerProvider.removeTileListener(role, pannerListener);
        }
        pannerProvider = pannerProv;
        if (pannerProvider != null) {
            pannerProvider.addTileListener(role, pannerListener);
        }
        panner.redraw();
    }

    /** Moves the image to the origin, kept within the scroll range of the largest image. */
    public void setOrigin(final int x, final int y) {
        final Dimension largest = canvas.largestSize();
        final Dimension client = getMainSize();
        // The origin stays between min(0, client - largest) and 0. For example, with a client of
        // 800 and a largest image of 1000 the range is -200..0: -300 becomes -200 and 50 becomes
        // 0. An image that fits allows only 0.
        canvas.originX = Math.max(Math.min(0, x), Math.min(0, client.width - largest.width));
        canvas.originY = Math.max(Math.min(0, y), Math.min(0, client.height - largest.height));
        refresh();
    }

    public void showPanner(final boolean show) {
        pannerWanted = show;
        updatePannerVisibility();
    }

    /** Keeps the origin within the new scroll range after a change of scale. */
    public void sizeChanged() {
        setOrigin(canvas.originX, canvas.originY);
    }

    /** Shows the panner while asked for with an image that the canvas does not hold whole. */
    public void updatePannerVisibility() {
        final Dimension main = getMainSize();
        // Without an image the panner is never shown.
        final boolean fits = !canvas.hasImage() || new Rectangle(main).contains(new Rectangle(
                canvas.provider.displaySize(role)));
        if (imageView().shouldDockPanner()) {
            // A docked panner sits in the bottom right corner of the pane.
            panner.setLocation(main.width - PANNER_SIZE.width, main.height - PANNER_SIZE.height);
        }
        panner.setVisible(pannerWanted && !fits);
    }
}
