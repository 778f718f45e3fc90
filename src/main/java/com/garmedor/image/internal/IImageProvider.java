package com.garmedor.image.internal;

/** Renders one role's image for one kind of pixels, in tiles. */
public interface IImageProvider {

	/** Only a registered listener receives the tiles of its requests. */
	void addTileListener(ITileListener listener) throws NullPointerException;

	ImageInfo info();

	/**
	 * After removal, requests still return their tiles but no longer call this listener back.
	 */
	void removeTileListener(ITileListener listener);

	/** Computes on the caller's thread the tiles that cover the context's region. */
	ITileList requestTiles(ITileListener listener, Context context);
}
