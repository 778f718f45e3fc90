/*
 * Plans an image pyramid from the full image size, where layer 0 is the full image and each
 * further layer halves both sides, rounding up. create picks the layer count and a base tile size
 * once. The per-layer methods then derive sizes on demand from the stored full size, and subsample
 * checks the layer index for all of them.
 */
package com.garmedor.image.internal;

import com.garmedor.image.internal.common.MathUtil;
import com.deltopia.util.logging.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Definition of image pyramid. */
final class PyramidDefinition {

	/**
	 * Side length the layer count is measured against; sides at or under it are used whole as tile
	 * sides.
	 */
	private final static int DEFAULT_TILE_SIZE = 512;
	/**
	 * Caps the layer count, so a subsample never exceeds 16.
	 */
	private final static int MAX_LAYER_COUNT = 5;
	private final static Logger LOG = LoggerFactory.getLogger(PyramidDefinition
		.class.getName());

	/** @throws IllegalArgumentException {@code sideIn <= 0}; */
	private static final int calcSideForSubsample(final int sideIn,
		final int subsample) throws IllegalArgumentException {
		if (sideIn <= 0) {
			throw new IllegalArgumentException("sideIn <= 0");
		}
		if (subsample <= 0) {
			throw new IllegalArgumentException("subsample " + subsample + " <= 0");
		}
		// Ceiling division so the last partial pixel block still counts: side 1000 at subsample 4
		// gives 250, side 1001 gives 251, and a side shorter than the subsample gives 1.
		final int rc = (sideIn + subsample - 1) / subsample;
		return rc;
	}

	private static final int calcSubsample(final int layer)
		throws IllegalArgumentException
	{
		if (layer < 0) {
			throw new IllegalArgumentException("layer");
		}
		// Layer 0 gives 1 and layer 4 gives 16; through subsample and create the layer stays below
		// MAX_LAYER_COUNT, so the result stays within 1..16.
		final int rc = 1 << layer;
		return rc;
	}

	public static final PyramidDefinition create(final ImageInfo descriptor) {
		return create(descriptor.width, descriptor.height);
	}

	/** @throws IllegalArgumentException Non-positive {@code width} */
	public static final PyramidDefinition create(final int width, final int height)
		throws IllegalArgumentException {
		if (width <= 0) {
			throw new IllegalArgumentException("Non-positive width");
		}
		if (height <= 0) {
			throw new IllegalArgumentException("Non-positive height");
		}
		final int maxSide = Math.max(width, height);
		final double tileRatio = (double) maxSide / DEFAULT_TILE_SIZE;
		// A longest side of 512 or less keeps one layer; 3000x2000 gives a ratio of about 5.86, a
		// log2 of about 2.55, and so 3 layers.
		int layerCount = 1;
		if (tileRatio > 1) {
			layerCount = (int) Math.ceil(MathUtil.log2(tileRatio));
			if (layerCount > MAX_LAYER_COUNT) {
				layerCount = MAX_LAYER_COUNT;
			}
		}
		// Subsample of the coarsest layer; for 3000x2000 it is 4.
		final int maxSubsample = calcSubsample(layerCount - 1);
		int baseTileWidth;
		// A side above the tile size takes the coarsest layer's side as its tile side, so that
		// layer is a single tile: 3000 at subsample 4 gives 750, and layer 0 is then 4 tiles wide.
		if (width <= DEFAULT_TILE_SIZE) {
			baseTileWidth = width;
		}
		else {
			baseTileWidth = calcSideForSubsample(width, maxSubsample);
		}
		int baseTileHeight;
		if (height <= DEFAULT_TILE_SIZE) {
			baseTileHeight = height;
		}
		else {
			baseTileHeight = calcSideForSubsample(height, maxSubsample);
		}

		final PyramidDefinition rc =
			new PyramidDefinition(width, height, layerCount, maxSubsample,
				baseTileWidth, baseTileHeight);
		// Guarded so the message string is only built when info logging is on.
		if (LOG.isInfoEnabled()) {
			LOG.info("Create pyramid definition: " + rc);
		}
		return rc;
	}

	private final int baseHeight;
	private final int baseTileHeight;
	private final int baseTileWidth;
	private final int baseWidth;
	private final int layerCount;
	private final int maxSubsample;

	private PyramidDefinition(final int width, final int height,
		final int layerCount, final int maxSubsample,
		final int baseTileWidth, final int baseTileHeight) {
		this.baseWidth = width;
		this.baseHeight = height;
		this.layerCount = layerCount;
		this.maxSubsample = maxSubsample;
		this.baseTileWidth = baseTileWidth;
		this.baseTileHeight = baseTileHeight;
	}

	public int baseHeight() {
		return this.baseHeight;
	}

	public int baseTileHeight() {
		return this.baseTileHeight;
	}

	public int baseTileWidth() {
		return this.baseTileWidth;
	}

	public int baseWidth() {
		return this.baseWidth;
	}

	public int height(final int layer) {
		final int subsample = subsample(layer);
		final int rc = calcSideForSubsample(this.baseHeight, subsample);
		return rc;
	}

	public int layerCount() {
		return this.layerCount;
	}

	public int maxSubsample() {
		return this.maxSubsample;
	}

	/**
	 * Rejects any layer outside 0..layerCount-1, and this also guards width, height and both
	 * tile-size methods, which go through it.
	 */
	public int subsample(final int layer) {
		if (layer < 0 || layer >= this.layerCount) {
			throw new IllegalArgumentException("layer index: " + layer);
		}
		final int rc = calcSubsample(layer);
		return rc;
	}

	public int tileHeight(int layer) throws IllegalArgumentException {
		return Math.min(this.baseTileHeight, height(layer));
	}

	public int tileWidth(final int layer) throws IllegalArgumentException {
		// Caps the tile at the layer's side: for 3000 wide in 3 layers the widths are 3000, 1500
		// and 750, and every tile width is 750.
		return Math.min(this.baseTileWidth, width(layer));
	}

	@Override
	public String toString() {
		return new ToString() //
			.append("width", this.baseWidth) //
			.append(", height", this.baseHeight) //
			.append(", layerCount", this.layerCount) //
			.append(", maxSubsample", this.maxSubsample) //
			.append(", baseTileWidth", this.baseTileWidth) //
			.append(", baseTileHeight", this.baseTileHeight) //
			.toString();
	}

	public int width(final int layer) throws IllegalArgumentException {
		final int subsample = subsample(layer);
		final int rc = calcSideForSubsample(this.baseWidth, subsample);
		return rc;
	}
}
