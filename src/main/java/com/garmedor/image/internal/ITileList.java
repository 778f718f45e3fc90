package com.garmedor.image.internal;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/** Tiles of one request: each one's rectangle in display coordinates and its pixels. */
public interface ITileList {

	int size();

	/**
	 * Index 0 is the tile holding the request's first point, when there is one.
	 */
	Rectangle bounds(int index);

	BufferedImage image(int index);
}
