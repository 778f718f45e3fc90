/*
 * Marks one image against the images it is compared with for a given threshold and kind of pixels,
 * and serves the result in tiles. requestTiles picks a pyramid layer from the context scale and
 * obtains it through layer(). That method drops every cached layer when the threshold changes,
 * renders layer 0 at full size and derives each smaller layer from layer 0 by sampling. The chosen
 * layer is cut into tiles that cover the requested region, which are mapped back to display
 * coordinates, handed to the listener if it is registered, and returned.
 */
package com.garmedor.image.internal;

import com.garmedor.image.internal.common.operation.ImageDeltaKind;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * The comparison: renders an image for its kind and a threshold against the images it is
 * compared with, and serves it in tiles from the pyramid layer that suits the scale.
 */
final class ImageProvider implements IImageProvider {

	/**
	 * Opaque ARGB colours: red marks a differing pixel, white blanks a hidden one.
	 */
	private static final int RED = 0xFFFF0000;
	private static final int WHITE = 0xFFFFFFFF;

	/** A channel (A, R, G, B) differs by more than the threshold. */
	private static boolean differs(final int argb1, final int argb2, final int threshold) {
		// Tests all four bytes of the ARGB int; e.g. with threshold 10, red channels 200 and 215
		// differ by 15, so the pixels count as different.
		for (int shift = 0; shift < 32; shift += 8) {
			if (Math.abs((argb1 >>> shift & 0xFF) - (argb2 >>> shift & 0xFF)) > threshold) {
				return true;
			}
		}
		return false;
	}

	private final BufferedImage image;
	private final ImageInfo info;
	private final ImageDeltaKind kind;
	private final List<BufferedImage> others = new ArrayList<>();
	private final PyramidDefinition pyramid;
	private final Set<ITileListener> listeners = new HashSet<>();
	/** Layers rendered for {@link #threshold}, made when first asked. */
	private BufferedImage[] layers;
	/**
	 * -1 matches no threshold from the 0 to 255 spinner, so the first call to layer() always
	 * allocates the cache.
	 */
	private int threshold = -1;

	ImageProvider(final ImageDoc doc, final List<ImageDoc> others, final ImageDeltaKind kind) {
		this.image = doc.image();
		this.info = doc.info();
		this.kind = kind;
		for (final ImageDoc other : others) {
			this.others.add(other.image());
		}
		this.pyramid = PyramidDefinition.create(this.info);
	}

	@Override
	public void addTileListener(final ITileListener listener) throws NullPointerException {
		this.listeners.add(Objects.requireNonNull(listener, "listener"));
	}

	@Override
	public ImageInfo info() {
		return this.info;
	}

	private BufferedImage layer(final int layer, final int threshold) {
		// Layers for another threshold are discarded as a whole, because every layer is derived
		// from the one rendered with that threshold.
		if (threshold != this.threshold) {
			this.layers = new BufferedImage[this.pyramid.layerCount()];
			this.threshold = threshold;
		}
		if (this.layers[layer] == null) {
			if (layer == 0) {
				this.layers[layer] = render(threshold);
			} else {
				// Smaller layers are made by nearest-pixel sampling of layer 0; with a subsample
				// of 4, pixel (2,3) takes base pixel (8,12).
				final BufferedImage base = layer(0, threshold);
				final int sub = this.pyramid.subsample(layer);
				final BufferedImage img = new BufferedImage(this.pyramid.width(layer),
					this.pyramid.height(layer), BufferedImage.TYPE_INT_RGB);
				for (int y = 0; y < img.getHeight(); y++) {
					for (int x = 0; x < img.getWidth(); x++) {
						img.setRGB(x, y, base.getRGB(x * sub, y * sub));
					}
				}
				this.layers[layer] = img;
			}
		}
		return this.layers[layer];
	}

	@Override
	public void removeTileListener(final ITileListener listener) {
		this.listeners.remove(listener);
	}

	private BufferedImage render(final int threshold) {
		final int w = this.info.width;
		final int h = this.info.height;
		// Works on copies of the pixels as int arrays, so the source image itself is never
		// changed.
		final int[] px = this.image.getRGB(0, 0, w, h, null, 0, w);
		final List<int[]> otherPx = new ArrayList<>();
		for (final BufferedImage o : this.others) {
			otherPx.add(o.getRGB(0, 0, o.getWidth(), o.getHeight(), null, 0, o.getWidth()));
		}
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				final int i = y * w + x;
				boolean diff = false;
				// Stops at the first compared image that differs, so for REF in a three-way view
				// one differing neighbour is enough.
				for (int k = 0; k < this.others.size() && !diff; k++) {
					final BufferedImage o = this.others.get(k);
					// A pixel outside the other image differs.
					diff = x >= o.getWidth() || y >= o.getHeight()
						|| differs(px[i], otherPx.get(k)[y * o.getWidth() + x], threshold);
				}
				// ALL keeps the pixel and paints differing ones red; otherwise a pixel becomes
				// white when its state does not match the kind, so DIFFERENT blanks equal pixels
				// and SAME blanks differing ones.
				if (this.kind == ImageDeltaKind.ALL) {
					px[i] = diff ? RED : px[i];
				} else if (diff != (this.kind == ImageDeltaKind.DIFFERENT)) {
					px[i] = WHITE;
				}
			}
		}
		// TYPE_INT_RGB drops alpha from the result.
		final BufferedImage rc = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		rc.setRGB(0, 0, w, h, px, 0, w);
		return rc;
	}

	@Override
	public ITileList requestTiles(final ITileListener listener, final Context context) {
		// The most subsampled layer that is still no smaller than the display.
		int layer = this.pyramid.layerCount() - 1;
		// Starting from the most subsampled layer, steps down while scale times subsample exceeds
		// 1; e.g. at scale 0.25 a subsample of 8 gives 2 and steps down, while a subsample of 4
		// gives 1 and is kept.
		while (layer > 0 && context.scale.getValueAsDouble() * this.pyramid.subsample(layer) > 1) {
			layer--;
		}
		final BufferedImage img = layer(layer, context.threshold);
		// Relates layer pixels to display coordinates: dividing a display rectangle or point by it
		// gives layer pixels, and multiplying gives display coordinates back.
		final Scale toDisplay = context.scale.divide(Scale.create(img, this.info));
		final Rectangle bounds = new Rectangle(img.getWidth(), img.getHeight());
		// The requested region, clipped to the layer so that no tile reaches past its edge.
		final Rectangle region = toDisplay.divide(context.region).intersection(bounds);
		final Point first = toDisplay.divide(context.first);
		final int tw = this.pyramid.tileWidth(layer);
		final int th = this.pyramid.tileHeight(layer);
		final TileList tiles = new TileList();
		// The tile grid is aligned to multiples of the tile size; e.g. with a tile height of 256
		// and a region starting at y 300, the first row starts at 256.
		for (int y = region.y / th * th; y < region.y + region.height; y += th) {
			for (int x = region.x / tw * tw; x < region.x + region.width; x += tw) {
				final Rectangle r = new Rectangle(x, y, tw, th).intersection(bounds);
				// The tile that holds the first point is inserted at the front so it is delivered
				// first; every other tile is appended.
				final int at = r.contains(first) ? 0 : tiles.bounds.size();
				tiles.bounds.add(at, toDisplay.multiply(r));
				tiles.images.add(at, img.getSubimage(r.x, r.y, r.width, r.height));
			}
		}
		// Tiles go to the listener only if it is registered, but they are returned either way.
		if (this.listeners.contains(listener)) {
			for (int i = 0; i < tiles.size(); i++) {
				listener.tileReady(tiles.bounds(i), tiles.image(i));
			}
		}
		return tiles;
	}

	/**
	 * Parallel lists: entry i of bounds is in display coordinates and entry i of images holds that
	 * tile's layer pixels.
	 */
	private static final class TileList implements ITileList {
		final List<Rectangle> bounds = new ArrayList<>();
		final List<BufferedImage> images = new ArrayList<>();

		@Override
		public Rectangle bounds(final int index) {
			return this.bounds.get(index);
		}

		@Override
		public BufferedImage image(final int index) {
			return this.images.get(index);
		}

		@Override
		public int size() {
			return this.bounds.size();
		}
	}
}
