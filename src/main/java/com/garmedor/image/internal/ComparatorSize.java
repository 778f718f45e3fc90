/*
 * Orders rendered images by size under a bit mask fixed at construction, which picks the sides
 * compared, which side goes first, the direction and how null is handled.
 */
package com.garmedor.image.internal;

import com.garmedor.image.internal.common.MathUtil;

import java.awt.image.RenderedImage;
import java.util.Comparator;

/** Compares image sizes. */
public class ComparatorSize<T extends RenderedImage> implements
	Comparator<T> {

	public static final int MASK_ALLOW_NULL = 1 << 4;
	public static final int MASK_WIDTH = 1 << 0;
	public static final int MASK_HEIGHT = 1 << 1;
	public static final int MASK_PRIORITY_HEIGHT = 1 << 2;
	public static final int MASK_DESCENDING = 1 << 3;
	private static final int MASK_ALL = //
		MASK_WIDTH | //
			MASK_HEIGHT | //
			MASK_PRIORITY_HEIGHT | //
			MASK_DESCENDING | //
			MASK_ALLOW_NULL;

	private final int mask;

	/** Mask is composed of {@code MASK_*} constants. */
	public ComparatorSize(final int mask) {
		// Bits outside the five flags are rejected, so a mask of 32 fails; 0 is accepted and makes
		// all non-null images compare equal.
		if ((~MASK_ALL & mask) != 0) {
			throw new IllegalArgumentException("Invalid mask: " + mask);
		}
		this.mask = mask;
	}

	@Override
	public int compare(final T image1, final T image2) {
		int rc = 0;
		// Nulls sort after images and return before the descending flip, so they stay last in
		// either direction; without this flag a null throws.
		if (isSet(MASK_ALLOW_NULL)) {
			if (image1 == null) {
				return image2 != null ? 1 : 0;
			}
			else if (image2 == null) {
				return -1;
			}
		}
		if (image1 == null) {
			throw new NullPointerException("image1");
		}
		else if (image2 == null) {
			throw new NullPointerException("image2");
		}

		// The second side only breaks ties: 100x300 against 200x100 is settled by width normally,
		// and by height when height has priority.
		if (isSet(MASK_PRIORITY_HEIGHT)) {
			if (isSet(MASK_HEIGHT)) {
				rc = MathUtil.compare(image1.getHeight(), image2.getHeight());
			}
			if (rc == 0 && isSet(MASK_WIDTH)) {
				rc = MathUtil.compare(image1.getWidth(), image2.getWidth());
			}
		}
		else {
			if (isSet(MASK_WIDTH)) {
				rc = MathUtil.compare(image1.getWidth(), image2.getWidth());
			}
			if (rc == 0 && isSet(MASK_HEIGHT)) {
				rc = MathUtil.compare(image1.getHeight(), image2.getHeight());
			}
		}
		if (rc != 0 && isSet(MASK_DESCENDING)) {
			rc = -rc;
		}
		return rc;
	}

	private final boolean isSet(final int value) {
		return (this.mask & value) != 0;
	}
}
