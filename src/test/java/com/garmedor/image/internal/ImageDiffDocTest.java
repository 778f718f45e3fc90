/*
 * Tests ImageDiffDoc on small PNGs written to a temporary directory. It covers how file order maps
 * to roles, per-role image info and providers, the ALL, DIFFERENT and SAME tiles with and without
 * a threshold, three-way marking of REF, tiles from a subsampled layer, and the errors for bad
 * files.
 */
package com.garmedor.image.internal;

import static com.garmedor.image.internal.common.operation.ImageDeltaKind.*;
import static org.junit.jupiter.api.Assertions.*;

import com.garmedor.image.internal.common.operation.ImageDeltaKind;
import com.garmedor.script.Role;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ImageDiffDocTest {

	public static final int BASE = 0xFF102030;
	/**
	 * FAR stays marked even at threshold 5, unlike the pixel that differs from BASE by 5 in its
	 * lowest byte.
	 */
	static final int FAR = 0xFF90A0B0;

	@TempDir
	Path dir;

	/** Writes a PNG of the size filled with BASE; pixels lists x, y, argb triples. */
	public static File png(final Path dir, final String name, final int w, final int h, final int... pixels)
		throws IOException {
		final BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		for (int i = 0; i < w * h; i++) {
			img.setRGB(i % w, i / w, BASE);
		}
		for (int i = 0; i < pixels.length; i += 3) {
			img.setRGB(pixels[i], pixels[i + 1], pixels[i + 2]);
		}
		final File f = dir.resolve(name).toFile();
		ImageIO.write(img, "png", f);
		return f;
	}

	/**
	 * Requests the whole image of the role at 1:1 with the given threshold and no listener, and
	 * expects a single tile covering exactly the image bounds.
	 */
	private static BufferedImage tile(final ImageDiffDoc doc, final Role role, final ImageDeltaKind kind,
		final int threshold) {
		final ImageInfo info = doc.getImageDescriptor(role);
		final ITileList tiles = doc.getProvider(role, kind).requestTiles(null,
			new Context(Scale.NO, threshold, info.getBounds(), new Point(), true));
		assertEquals(1, tiles.size());
		assertEquals(info.getBounds(), tiles.bounds(0));
		return tiles.image(0);
	}

	@Test
	void twoImagesShowTheirKindsOfPixels() throws IOException {
		// Two files map to REF then ONE; ONE is one column wider and differs at (1, 0) by 5 and at
		// (2, 1) by FAR.
		final ImageDiffDoc doc = new ImageDiffDoc(png(this.dir, "ref.png", 3, 2),
			png(this.dir, "one.png", 4, 2, 1, 0, 0xFF102035, 2, 1, FAR));
		assertFalse(doc.isThreeWay());
		assertEquals(3, doc.getImageDescriptor(Role.REF).width);
		assertEquals("one.png", doc.doc(Role.ONE).name());
		assertNull(doc.getImageDescriptor(Role.TWO));
		assertNull(doc.getProvider(Role.TWO, ALL));
		assertSame(doc.getProvider(Role.ONE, ALL), doc.getProvider(Role.ONE, ALL));

		final BufferedImage all = tile(doc, Role.ONE, ALL, 0);
		assertEquals(BASE, all.getRGB(0, 0));
		assertEquals(0xFFFF0000, all.getRGB(1, 0));
		assertEquals(0xFFFF0000, all.getRGB(2, 1));
		// At threshold 0, both changed pixels and column 3, which REF's width of 3 does not reach,
		// show 0xFFFF0000.
		assertEquals(0xFFFF0000, all.getRGB(3, 0), "outside REF");
		// Threshold 5 lets the difference of 5 pass, so that pixel keeps its own value.
		final BufferedImage loose = tile(doc, Role.ONE, ALL, 5);
		assertEquals(0xFF102035, loose.getRGB(1, 0));
		assertEquals(0xFFFF0000, loose.getRGB(2, 1));

		final BufferedImage different = tile(doc, Role.ONE, DIFFERENT, 0);
		// DIFFERENT keeps differing pixels and fills the rest with 0xFFFFFFFF; SAME does the
		// reverse.
		assertEquals(0xFFFFFFFF, different.getRGB(0, 0));
		assertEquals(FAR, different.getRGB(2, 1));
		final BufferedImage same = tile(doc, Role.ONE, SAME, 0);
		assertEquals(BASE, same.getRGB(0, 0));
		assertEquals(0xFFFFFFFF, same.getRGB(2, 1));
		assertEquals(0xFFFF0000, tile(doc, Role.REF, ALL, 0).getRGB(1, 0));
	}

	@Test
	void refDiffersWhereAnyOtherDiffers() throws IOException {
		// Three files map to ONE, REF, TWO; ONE differs from REF at (0, 0) and TWO at (1, 0).
		final ImageDiffDoc doc = new ImageDiffDoc(png(this.dir, "one.png", 2, 1, 0, 0, FAR),
			png(this.dir, "ref.png", 2, 1), png(this.dir, "two.png", 2, 1, 1, 0, FAR));
		assertTrue(doc.isThreeWay());
		final BufferedImage ref = tile(doc, Role.REF, ALL, 0);
		assertEquals(0xFFFF0000, ref.getRGB(0, 0));
		assertEquals(0xFFFF0000, ref.getRGB(1, 0));
		assertEquals(BASE, tile(doc, Role.TWO, ALL, 0).getRGB(0, 0), "TWO compares with REF only");
	}

	@Test
	void zoomedOutRequestIsServedFromSubsampledLayer() throws IOException {
		// Row 0 gets pixel x set to 0xFF000000 | x, so a sampled value names its source column.
		final int[] pixels = new int[3000 * 3];
		for (int x = 0; x < 3000; x++) {
			pixels[x * 3] = x;
			pixels[x * 3 + 2] = 0xFF000000 | x;
		}
		final File f = png(this.dir, "wide.png", 3000, 100, pixels);
		final IImageProvider p = new ImageDiffDoc(f, f).getProvider(Role.ONE, ALL);
		final List<Rectangle> heard = new ArrayList<>();
		p.addTileListener((bounds, image) -> heard.add(bounds));
		// At 1/3 the 3000 x 100 image is asked for as 1000 x 34; the tile from 500 to 1000, which
		// holds x 600, comes before the one from 0.
		final ITileList tiles = p.requestTiles((bounds, image) -> fail("not registered"),
			new Context(Scale.create(3, 3, 1, 1), 0, new Rectangle(0, 0, 1000, 34), new Point(600, 0), true));
		assertEquals(2, tiles.size());
		assertEquals(new Rectangle(500, 0, 500, 34), tiles.bounds(0));
		assertEquals(new Rectangle(0, 0, 500, 34), tiles.bounds(1));
		// 500 shown pixels are 1500 source columns, halved to 750, and layer pixel 1 holds source
		// column 1500 + 2 = 1502.
		assertEquals(750, tiles.image(0).getWidth(), "layer of subsample 2");
		assertEquals(0xFF000000 | 1502, tiles.image(0).getRGB(1, 0));

		final ITileListener listener = (bounds, image) -> heard.add(bounds);
		p.addTileListener(listener);
		p.requestTiles(listener, new Context(Scale.create(0.25), 0, new Rectangle(0, 0, 10, 10),
			new Point(), false));
		// The first request notified no listener; at 1/4 the image is 750 x 25, and one
		// notification with those bounds is expected.
		assertEquals(List.of(new Rectangle(0, 0, 750, 25)), heard);
	}

	@Test
	void unreadableFilesAreReportedByName() throws IOException {
		final File ok = png(this.dir, "ok.png", 1, 1);
		final File text = Files.writeString(this.dir.resolve("notes.png"), "no image").toFile();
		assertTrue(assertThrows(IOException.class, () -> new ImageDiffDoc(ok, new File(this.dir.toFile(),
			"missing.png"))).getMessage().contains("missing.png"));
		assertTrue(assertThrows(IOException.class, () -> new ImageDiffDoc(text, ok)).getMessage()
			.contains("notes.png"));
		assertThrows(IllegalArgumentException.class, () -> new ImageDiffDoc(ok));
	}
}
