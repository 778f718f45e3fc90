/*
 * Holds a positive factor between an internal (domain) image size and its external, presented
 * size, and converts sizes, points, rectangles and other scales between the two. Static create
 * methods validate their inputs and pick the concrete class through the SCALE selector. multiply
 * maps toward external values and divide toward internal ones, and both feed into the abstract
 * scaleInt methods with a rounding mode chosen per shape. Equality and ordering rest on the
 * subclass compareTo.
 */
package com.garmedor.image.internal;

import com.garmedor.image.internal.common.GeomUtil;
import com.garmedor.image.internal.common.MathUtil;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.RenderedImage;
import java.math.RoundingMode;

/**
 * Scale kept as double, BigDecimal or rational number. Scale can be used to
 * scale domain values to present values and back. Scale is immutable and
 * thread-safe.
 */
public abstract class Scale implements Comparable<Scale> {

	private static final int SCALE_DOUBLE = 1;
	private static final int SCALE_BIG_DECIMAL = 2;
	private static final int SCALE_RATIONAL = 3;
	/** Use rational scale. */
	private static final int SCALE = SCALE_RATIONAL;
	/**
	 * Identity scale, the reference that isIdentity compares against.
	 */
	public static final Scale NO = create(1, 1, 1, 1);

	/**
	 * Create scale corresponding to given value.
	 *
	 * @throws IllegalArgumentException {@code value <= 0} or indefinite value
	 */
	public static final Scale create(final double factor)
		throws IllegalArgumentException {
		if (!MathUtil.isDetermined(factor)) {
			throw new IllegalArgumentException("Not-determined value " + factor);
		}
		if (factor <= 0) {
			throw new IllegalArgumentException("Not positive value " + factor);
		}
		final Scale rc;
		switch (SCALE) {
			case SCALE_DOUBLE:
				rc = ScaleDouble.createInt(factor);
				break;
			case SCALE_BIG_DECIMAL:
				rc = ScaleBigDecimal.createInt(factor);
				break;
			case SCALE_RATIONAL:
				rc = ScaleRational.createInt(factor);
				break;
			default:
				throw new IllegalStateException();
		}
		return rc;
	}

	/** Scale mapping the given size onto itself. */
	public static final Scale create(final int width, final int height)
		throws IllegalArgumentException {
		if (width <= 0 || height <= 0) {
			throw new IllegalArgumentException("Invalid sizes: " + width + '/' +
				height);
		}
		return create(width, height, width, height);
	}

	public static final Scale create(final int inWidth, final int inHeight,
		final int outWidth, final int outHeight) throws IllegalArgumentException {
		if (inWidth <= 0 || inHeight <= 0) {
			throw new IllegalArgumentException("Invalid input size " + inWidth +
				'x' + inHeight);
		}
		if (outWidth <= 0 || outHeight <= 0) {
			throw new IllegalArgumentException("Invalid output size " + outWidth +
				'x' + outHeight);
		}
		final Scale rc;
		switch (SCALE) {
			case SCALE_DOUBLE:
				rc = ScaleDouble.createInt(inWidth, inHeight, outWidth, outHeight);
				break;
			case SCALE_BIG_DECIMAL:
				rc = ScaleBigDecimal.createInt(inWidth, inHeight, outWidth, outHeight);
				break;
			case SCALE_RATIONAL:
				rc = ScaleRational.createInt(inWidth, inHeight, outWidth, outHeight);
				break;
			default:
				throw new IllegalStateException();
		}
		return rc;
	}

	public static final Scale create(final RenderedImage image,
		final ImageInfo descriptor) throws IllegalArgumentException {
		if (descriptor == null) {
			throw new NullPointerException("descriptor");
		}
		if (image == null) {
			throw new NullPointerException("image");
		}
		// The image is the output side and the descriptor the input side, so the scale maps the
		// descriptor size to the rendered image's size.
		final int outWidth = image.getWidth();
		final int outHeight = image.getHeight();
		final int inWidth = descriptor.width;
		final int inHeight = descriptor.height;
		final Scale rc = create(inWidth, inHeight, outWidth, outHeight);
		return rc;
	}

	/**
	 * Scale to internal image size.
	 */
	public final Dimension divide(final Dimension value) {
		// The divide flag makes the subclass apply the factor inversely, and the result is rounded
		// half up.
		final Dimension rc = scale(value, true);
		return rc;
	}

	/**
	 * Scale to internal image position.
	 */
	public final Point divide(final Point value) {
		final Point rc = scale(value, true);
		return rc;
	}

	/**
	 * Scale to internal image rectangle.
	 *
	 * @return In case of not-exactly scale returns same or larger rect
	 */
	public final Rectangle divide(final Rectangle value) {
		final Rectangle rc = scale(value, true);
		return rc;
	}

	public final Scale divide(final Scale scale) throws NullPointerException {
		if (scale == null) {
			throw new NullPointerException("scale");
		}
		final Scale rc = scaleInt(scale, true);
		return rc;
	}

	public abstract double getValueAsDouble();

	public final boolean isIdentity() {
		// Goes through the subclass compareTo against NO, which is built by the same selector as
		// other created scales.
		final boolean rc = compareTo(NO) == 0;
		return rc;
	}

	/**
	 * Scale to external image size.
	 */
	public final Dimension multiply(final Dimension value) {
		final Dimension rc = scale(value, false);
		return rc;
	}

	/**
	 * Scale to external image position.
	 */
	public final Point multiply(final Point value) {
		final Point rc = scale(value, false);
		return rc;
	}

	/**
	 * Scale to external image area.
	 *
	 * @return In case of not-exactly scale returns same or larger rect
	 */
	public final Rectangle multiply(final Rectangle value) {
		final Rectangle rc = scale(value, false);
		return rc;
	}

	public final Scale multiply(final Scale scale) {
		final Scale rc = scaleInt(scale, false);
		return rc;
	}

	/**
	 * Sizes and points round half up; rectangles instead use floor and ceiling through the
	 * three-argument form.
	 */
	final int scaleInt(final int value, final boolean divide) {
		final int rc = scaleInt(value, divide, RoundingMode.HALF_UP);
		return rc;
	}

	/**
	 * Subclasses divide or multiply value by the factor and round by mode; ScaleDouble accepts
	 * only CEILING, FLOOR and HALF_UP.
	 */
	abstract int scaleInt(final int value, final boolean divide,
		RoundingMode mode);

	abstract Scale scaleInt(final Scale scale, boolean divide);

	@Override
	public final boolean equals(final Object object) {
		if (this == object) {
			return true;
		}
		// Requires an exact class match, so scales of different implementations are never equal
		// even with the same factor; after that, equality follows compareTo.
		if (object == null || getClass() != object.getClass()) {
			return false;
		}
		final Scale other = (Scale) object;
		if (compareTo(other) != 0) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// The hash derives from the double value, so scales with equal double values hash alike;
		// subclasses may override it.
		final long bits = Double.doubleToLongBits(getValueAsDouble());
		final int rc = (int) (bits ^ (bits >>> 32));
		return rc;
	}

	private final Dimension scale(Dimension value, final boolean divide)
		throws IllegalArgumentException {
		// Sizes that GeomUtil.isEmpty reports as empty are rejected before scaling; points have no
		// such check.
		if (GeomUtil.isEmpty(value)) {
			throw new IllegalArgumentException("Empty size: " + value);
		}
		final int width = scaleInt(value.width, divide);
		final int height = scaleInt(value.height, divide);
		return new Dimension(width, height);
	}

	private final Point scale(Point value, final boolean divide) {
		final int x = scaleInt(value.x, divide);
		final int y = scaleInt(value.y, divide);
		return new Point(x, y);
	}

	protected Rectangle scale(final Rectangle value, final boolean divide) {
		// Rectangle.isEmpty is true for a zero or negative width or height, so such rectangles are
		// rejected.
		if (value.isEmpty()) {
			throw new IllegalArgumentException("Empty rect: " + value);
		}
		// The origin rounds down and the far edge rounds up, so the result covers the source: a
		// ScaleDouble of 2 dividing x 3, width 4 gives x floor(1.5)=1 and far edge ceil(3.5)=4, so
		// width 3, which maps back to 2..8 around 3..7.
		final int x = scaleInt(value.x, divide, RoundingMode.FLOOR);
		final int y = scaleInt(value.y, divide, RoundingMode.FLOOR);
		final int x2 = value.x + value.width;
		final int y2 = value.y + value.height;
		final int width = scaleInt(x2, divide, RoundingMode.CEILING) - x;
		final int height = scaleInt(y2, divide, RoundingMode.CEILING) - y;
		return new Rectangle(x, y, width, height);
	}
}
