/*
 * Immutable width and height of an image; each getter returns a new AWT object, so callers may
 * change what they get.
 */
package com.garmedor.image.internal;

import java.awt.Dimension;
import java.awt.Rectangle;

/** Size of an image in pixels. */
public final class ImageInfo {

	public final int width;
	public final int height;

	public ImageInfo(final int width, final int height) {
		this.width = width;
		this.height = height;
	}

	public Rectangle getBounds() {
		return new Rectangle(0, 0, width, height);
	}

	public Dimension getSize() {
		return new Dimension(width, height);
	}
}
