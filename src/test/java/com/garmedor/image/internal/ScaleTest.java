/*
 * Tests Scale: fits built from two sizes, scales from a double, multiplying and dividing sizes,
 * points, rectangles and other scales, ordering, equality and the rejection of bad input.
 */
package com.garmedor.image.internal;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

class ScaleTest {

	@Test
	void fitOfTwoSizesIsExact() {
		// 300 x 200 into 100 x 100 takes the smaller ratio, 100/300, so both sides fit.
		final Scale third = Scale.create(300, 200, 100, 100);
		assertEquals("1/3", third.toString());
		// 200 / 3 = 66.7 becomes 67, and 67 * 3 = 201, so a round trip can grow a size.
		assertEquals(new Dimension(100, 67), third.multiply(new Dimension(300, 200)));
		assertEquals(new Dimension(300, 201), third.divide(new Dimension(100, 67)));
		assertEquals(0, third.compareTo(Scale.create(3, 3, 1, 1)));
		assertEquals(third, Scale.create(3, 3, 1, 1).multiply(Scale.NO));
	}

	@Test
	void valueScalesPointsAndScales() {
		final Scale half = Scale.create(0.5);
		// -1.5 becomes -2 and 2.5 becomes 3, so halves move away from zero.
		assertEquals(new Point(-2, 3), half.multiply(new Point(-3, 5)));
		assertEquals(new Point(-6, 10), half.divide(new Point(-3, 5)));
		assertEquals(Scale.create(2), Scale.NO.divide(half));
		assertEquals(Scale.create(0.25), half.multiply(half));
		assertTrue(half.compareTo(Scale.NO) < 0);
		assertTrue(half.divide(half).isIdentity());
		assertFalse(half.isIdentity());
		// create(1, 1, 2, 2) is 2, and 2 / 4 is 1/2 again, so the hashes match.
		assertEquals(half.hashCode(), Scale.create(1, 1, 2, 2).divide(Scale.create(4)).hashCode());
	}

	@Test
	void rectangleResultCoversTheSource() {
		final Scale half = Scale.create(0.5);
		// Results cover the source: x 3..7 halves to 1.5..3.5 and widens to 1..4, and y 2..5
		// halves to 1..2.5 and widens to 1..3.
		assertEquals(new Rectangle(1, 1, 3, 2), half.multiply(new Rectangle(3, 2, 4, 3)));
		assertEquals(new Rectangle(-2, -3, 3, 2), half.multiply(new Rectangle(-3, -5, 4, 3)));
		assertEquals(new Rectangle(-6, 0, 8, 2), half.divide(new Rectangle(-3, 0, 4, 1)));
	}

	@Test
	void invalidValuesAreRejected() {
		assertThrows(IllegalArgumentException.class, () -> Scale.create(0));
		assertThrows(IllegalArgumentException.class, () -> Scale.create(Double.NaN));
		assertThrows(IllegalArgumentException.class, () -> Scale.create(0, 10, 5, 5));
		assertThrows(IllegalArgumentException.class, () -> Scale.create(5, 5, 5, -1));
		assertThrows(IllegalArgumentException.class, () -> Scale.NO.multiply(new Rectangle(1, 1, 0, 4)));
		assertThrows(IllegalArgumentException.class, () -> Scale.NO.divide(new Dimension(3, 0)));
		assertThrows(NullPointerException.class, () -> Scale.NO.divide((Scale) null));
	}
}
