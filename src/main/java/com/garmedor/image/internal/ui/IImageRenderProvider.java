package com.garmedor.image.internal.ui;

import com.garmedor.image.internal.ITileList;
import com.garmedor.image.internal.ITileListener;
import com.garmedor.script.Role;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/** Tiles of a role's image at the scale of one kind of canvas, in its display coordinates. */
interface IImageRenderProvider {

    /**
     * Registration is per role, so a listener hears only the tiles of that role.
     */
    void addTileListener(Role role, ITileListener listener) throws NullPointerException;

    /**
     * The role's image size at this canvas's scale.
     */
    Dimension displaySize(Role role);

    /** The largest image of the view at this scale; every pane scrolls over it. */
    Dimension largestSize(Role role);

    void removeTileListener(Role role, ITileListener listener) throws NullPointerException;

    /**
     * Region and first point are in this canvas's display coordinates; first picks the tile that
     * is delivered first.
     */
    ITileList requestTiles(ITileListener listener, Role role, Rectangle region, Point first);
}
