/*
 * Reads one image file once through ImageIO and keeps its file name, its pixels and its size,
 * which providers and views read afterwards.
 */
package com.garmedor.image.internal;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** One image file of a comparison. */
public final class ImageDoc {

	private final String name;
	private final BufferedImage image;
	private final ImageInfo info;

	/** @throws IOException The file is missing or holds no readable image. */
	public ImageDoc(final File file) throws IOException {
		final BufferedImage img;
		try {
			img = ImageIO.read(file);
		} catch (final IOException e) {
			throw new IOException("Cannot read image " + file, e);
		}
		// ImageIO.read returns null instead of throwing when no installed reader accepts the file,
		// so that case becomes an IOException as well.
		if (img == null) {
			throw new IOException("Cannot read image " + file);
		}
		this.name = file.getName();
		this.image = img;
		this.info = new ImageInfo(img.getWidth(), img.getHeight());
	}

	public BufferedImage image() {
		return this.image;
	}

	public ImageInfo info() {
		return this.info;
	}

	public String name() {
		return this.name;
	}
}
