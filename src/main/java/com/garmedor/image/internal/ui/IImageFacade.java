package com.garmedor.image.internal.ui;

import com.garmedor.image.internal.common.operation.ImageDeltaKind;

/** What the panes and the dashboard ask of the image diff view. */
interface IImageFacade {

    void canvasSizeChanged();

    /** Moves the image in every pane to the origin (0 or less). */
    void moveImage(int x, int y);

    /** Moves every pane's panner to the location. */
    void movePanner(int x, int y);

    void setDockPanner(boolean dock);

    /**
     * A limit on each channel's difference; the actions spinner gives 0 to 255.
     */
    void setThreshold(int threshold);

    void showPanner(boolean show, boolean updateUi);

    void showPixelsOfKind(ImageDeltaKind kind);

    /**
     * True zooms in one step, and false zooms out one step.
     */
    void zoomIn(boolean in);

    void zoomTo(Zoom zoom);
}
