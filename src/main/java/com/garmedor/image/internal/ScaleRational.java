/*
 * Scale kept as a fraction, reduced by its gcd in the constructor. Values built from integer
 * sizes, and their products and quotients, carry no rounding until scaleInt turns one into an int
 * or getValueAsDouble converts it.
 */
package com.garmedor.image.internal;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Scale kept as a reduced fraction, so fits of integer sizes and their products are exact.
 */
final class ScaleRational extends Scale {

	static Scale createInt(final double factor) {
		final BigDecimal value = BigDecimal.valueOf(factor);
		// A factor with no fractional digits becomes n/1; otherwise its unscaled digits go over a
		// power of ten, e.g. 0.25 becomes 25/100 and is reduced to 1/4.
		if (value.scale() <= 0) {
			return new ScaleRational(value.toBigIntegerExact(), BigInteger.ONE);
		}
		return new ScaleRational(value.unscaledValue(), BigInteger.TEN.pow(value.scale()));
	}

	static Scale createInt(final int inWidth, final int inHeight,
		final int outWidth, final int outHeight) {
		// The smaller of outWidth/inWidth and outHeight/inHeight, compared crosswise.
		if ((long) outWidth * inHeight <= (long) outHeight * inWidth) {
			return new ScaleRational(BigInteger.valueOf(outWidth), BigInteger.valueOf(inWidth));
		}
		return new ScaleRational(BigInteger.valueOf(outHeight), BigInteger.valueOf(inHeight));
	}

	private final BigInteger numerator;
	private final BigInteger denominator;

	private ScaleRational(final BigInteger numerator, final BigInteger denominator) {
		// Reducing keeps both parts small as scales are multiplied together, and makes equal
		// values share a single numerator and denominator.
		final BigInteger gcd = numerator.gcd(denominator);
		this.numerator = numerator.divide(gcd);
		this.denominator = denominator.divide(gcd);
	}

	@Override
	public int compareTo(final Scale obj) {
		final ScaleRational scale = (ScaleRational) obj;
		// Compares a/b with c/d as a*d against c*b, without dividing.
		return this.numerator.multiply(scale.denominator)
			.compareTo(scale.numerator.multiply(this.denominator));
	}

	@Override
	public double getValueAsDouble() {
		return new BigDecimal(this.numerator).divide(new BigDecimal(this.denominator),
			MathContext.DECIMAL64).doubleValue();
	}

	@Override
	int scaleInt(final int value, final boolean divide, final RoundingMode mode) {
		// Dividing swaps the fraction; the result is rounded once with the mode, e.g. 7 times 1/4
		// is 1.75, which HALF_UP rounds to 2.
		final BigInteger num = divide ? this.denominator : this.numerator;
		final BigInteger den = divide ? this.numerator : this.denominator;
		return new BigDecimal(num.multiply(BigInteger.valueOf(value)))
			.divide(new BigDecimal(den), 0, mode).intValueExact();
	}

	@Override
	Scale scaleInt(final Scale scale, final boolean divide) {
		final ScaleRational other = (ScaleRational) scale;
		// Division multiplies by the reciprocal of the other fraction.
		if (divide) {
			return new ScaleRational(this.numerator.multiply(other.denominator),
				this.denominator.multiply(other.numerator));
		}
		return new ScaleRational(this.numerator.multiply(other.numerator),
			this.denominator.multiply(other.denominator));
	}

	@Override
	public String toString() {
		return this.numerator + "/" + this.denominator;
	}
}
