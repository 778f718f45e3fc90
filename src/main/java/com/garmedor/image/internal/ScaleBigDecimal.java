/*
 * Scale kept as a decimal value. The fit and each division round to 16 significant digits
 * (DECIMAL64), while products stay exact, so repeated divisions can drift slightly.
 */
package com.garmedor.image.internal;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Scale kept as {@code BigDecimal}.
 */
final class ScaleBigDecimal extends Scale {

	static Scale createInt(final double factor) {
		return new ScaleBigDecimal(BigDecimal.valueOf(factor));
	}

	/**
	 * Picks the smaller of the two ratios; e.g. 100x50 into 300x300 gives min(3, 6) = 3.
	 */
	static Scale createInt(final int inWidth, final int inHeight,
		final int outWidth, final int outHeight) {
		final BigDecimal w = BigDecimal.valueOf(outWidth).divide(BigDecimal.valueOf(inWidth),
			MathContext.DECIMAL64);
		final BigDecimal h = BigDecimal.valueOf(outHeight).divide(BigDecimal.valueOf(inHeight),
			MathContext.DECIMAL64);
		return new ScaleBigDecimal(w.min(h));
	}

	private final BigDecimal value;

	private ScaleBigDecimal(final BigDecimal value) {
		this.value = value;
	}

	@Override
	public int compareTo(final Scale obj) {
		// Requires the other scale to be a ScaleBigDecimal as well; another subclass fails the
		// cast.
		return this.value.compareTo(((ScaleBigDecimal) obj).value);
	}

	@Override
	public double getValueAsDouble() {
		return this.value.doubleValue();
	}

	@Override
	int scaleInt(final int value, final boolean divide, final RoundingMode mode) {
		final BigDecimal v = BigDecimal.valueOf(value);
		final BigDecimal rc = divide ? v.divide(this.value, MathContext.DECIMAL64)
			: v.multiply(this.value);
		// Rounds to a whole number with the given mode; intValueExact throws ArithmeticException
		// when the result falls outside the int range.
		return rc.setScale(0, mode).intValueExact();
	}

	@Override
	Scale scaleInt(final Scale scale, final boolean divide) {
		final BigDecimal other = ((ScaleBigDecimal) scale).value;
		return new ScaleBigDecimal(divide ? this.value.divide(other, MathContext.DECIMAL64)
			: this.value.multiply(other));
	}

	@Override
	public String toString() {
		return this.value.toPlainString();
	}
}
