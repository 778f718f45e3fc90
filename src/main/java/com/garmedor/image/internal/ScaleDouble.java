/*
 * Implements Scale with a plain double factor: a value is multiplied or divided by the factor in
 * double arithmetic and rounded to int by the requested mode. createInt takes the factor directly
 * or gets it from GeomUtil.computeScaleFit over the two sizes. The constructor rejects
 * undetermined and non-positive factors.
 */
package com.garmedor.image.internal;

import com.garmedor.image.internal.common.GeomUtil;
import com.garmedor.image.internal.common.MathUtil;

import java.math.RoundingMode;

/**
 * Scale kept as {@code double}.
 */
final class ScaleDouble extends Scale {

	private static final ScaleDouble NO_SCALE = new ScaleDouble(1);

	static Scale createInt(final double factor) {
		if (Double.compare(factor, 0) == 0) {
			return NO_SCALE;
		}
		return new ScaleDouble(factor);
	}

	static Scale createInt(final int inWidth, final int inHeight,
		final int outWidth, final int outHeight) throws IllegalArgumentException {
		final double factor =
			GeomUtil.computeScaleFit(inWidth, inHeight, outWidth, outHeight);
		return createInt(factor);
	}

	/** @throws IllegalArgumentException {@code value <= 0} */
	private ScaleDouble(final double value) throws IllegalArgumentException {
		if (!MathUtil.isDetermined(value)) {
			throw new IllegalArgumentException("Not-determined value " + value);
		}
		if (value <= 0) {
			throw new IllegalArgumentException("Not positive value " + value);
		}
		this.value = value;
	}

	private final double value;

	@Override
	public int compareTo(final Scale obj) {
		// Only another ScaleDouble can be compared; any other Scale subclass fails this cast.
		final ScaleDouble scale = (ScaleDouble) obj;
		final int rc = Double.compare(this.value, scale.value);
		return rc;
	}

	@Override
	public double getValueAsDouble() {
		return this.value;
	}

	@Override
	public int hashCode() {
		long bits = 0;
		if (this.value != 0) {
			bits = Double.doubleToLongBits(this.value);
		}
		final int rc = (int) (bits ^ (bits >>> 32));
		return rc;
	}

	@Override
	int scaleInt(final int value, final boolean divide, final RoundingMode mode) {
		final double side2;
		if (divide) {
			// With factor 0.5 and value 7, multiplying gives 3.5, which CEILING and HALF_UP make 4
			// and FLOOR makes 3; dividing gives 14.
			side2 = value / this.value;
		}
		else {
			side2 = value * this.value;
		}
		final int rc;
		switch (mode) {
			case CEILING:
				rc = (int) Math.ceil(side2);
				break;
			case FLOOR:
				rc = (int) Math.floor(side2);
				break;
			case HALF_UP:
				// Math.round rounds halves toward positive infinity, so -3.5 becomes -3 rather
				// than -4.
				rc = (int) Math.round(side2);
				break;
			default:
				throw new IllegalArgumentException("mode: " + mode);
		}
		return rc;
	}

	@Override
	Scale scaleInt(final Scale scale, boolean divide) {
		final double value2;
		if (divide) {
			value2 = this.value / ((ScaleDouble) scale).value;
		}
		else {
			value2 = this.value * ((ScaleDouble) scale).value;
		}
		// The combined factor goes back through Scale.create, so the result's class follows the
		// selector in Scale, not this class.
		final Scale rc = create(value2);
		return rc;
	}

	@Override
	public String toString() {
		final String rc = String.valueOf(this.value);
		return rc;
	}
}
