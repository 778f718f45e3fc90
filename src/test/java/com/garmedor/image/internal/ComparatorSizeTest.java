/*
 * Tests the masks of ComparatorSize on a 20 x 10, a 10 x 20 and a 10 x 10 image: which sides
 * count, which side decides first, descending order and nulls.
 */
package com.garmedor.image.internal;

import static com.garmedor.image.internal.ComparatorSize.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ComparatorSizeTest {

	private final BufferedImage wide = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
	private final BufferedImage tall = new BufferedImage(10, 20, BufferedImage.TYPE_INT_RGB);
	private final BufferedImage small = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);

	@Test
	void masksChooseAndOrderTheSides() {
		// Width 20 against 10 gives 1, height 10 against 20 gives -1, and with no side selected
		// the images are equal.
		assertEquals(1, new ComparatorSize<>(MASK_WIDTH).compare(wide, tall));
		assertEquals(-1, new ComparatorSize<>(MASK_HEIGHT).compare(wide, tall));
		assertEquals(0, new ComparatorSize<>(0).compare(wide, tall));
		// With both sides set, width decides first; MASK_PRIORITY_HEIGHT makes height decide
		// instead.
		assertEquals(1, new ComparatorSize<>(MASK_WIDTH | MASK_HEIGHT).compare(wide, tall));
		assertEquals(-1, new ComparatorSize<>(MASK_WIDTH | MASK_HEIGHT | MASK_PRIORITY_HEIGHT)
			.compare(wide, tall));
		// Heights tie at 10, so width 10 against 20 decides.
		assertEquals(-1, new ComparatorSize<>(MASK_HEIGHT | MASK_PRIORITY_HEIGHT | MASK_WIDTH)
			.compare(small, wide));
		assertEquals(-1, new ComparatorSize<>(MASK_WIDTH | MASK_DESCENDING).compare(wide, tall));
		// Descending reverses the sign, but a tie stays 0.
		assertEquals(0, new ComparatorSize<>(MASK_HEIGHT | MASK_DESCENDING).compare(wide, small));
	}

	@Test
	void nullsSortLastOnlyWhenAllowed() {
		final ComparatorSize<BufferedImage> allow = new ComparatorSize<>(MASK_WIDTH | MASK_ALLOW_NULL
			| MASK_DESCENDING);
		// Descending with nulls allowed puts null after an image.
		assertEquals(1, allow.compare(null, small));
		assertEquals(-1, allow.compare(small, null));
		assertEquals(0, allow.compare(null, null));
		// Without MASK_ALLOW_NULL a null image throws, and the constructor rejects bit 5.
		assertThrows(NullPointerException.class,
			() -> new ComparatorSize<BufferedImage>(MASK_WIDTH).compare(small, null));
		assertThrows(IllegalArgumentException.class, () -> new ComparatorSize<>(1 << 5));
	}
}
