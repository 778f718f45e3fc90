package com.garmedor.image.internal;

import java.awt.Point;
import java.awt.Rectangle;

/** A request for tiles: the region and the first point in display coordinates at the scale. */
public final class Context {

	public final Scale scale;
	public final int threshold;
	public final Rectangle region;
	/**
	 * The tile that holds this point is listed first, so it is delivered before the others.
	 */
	public final Point first;
	public final boolean canCancel;

	public Context(final Scale scale, final int threshold, final Rectangle region,
		final Point first, final boolean canCancel) {
		this.scale = scale;
		this.threshold = threshold;
		this.region = region;
		this.first = first;
		this.canCancel = canCancel;
	}
}
