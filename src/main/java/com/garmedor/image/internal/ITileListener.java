package com.garmedor.image.internal;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/** Receives the tiles of its requests as they are made. */
public interface ITileListener {

	/** @param bounds The tile in display coordinates; the pixels are drawn stretched to it. */
	void tileReady(Rectangle bounds, BufferedImage image);
}
