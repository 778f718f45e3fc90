package com.garmedor.image.internal;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PyramidDefinitionTest {

	@Test
	void largeImageGetsSubsampledLayers() {
		// Layer 1 halves and layer 2 quarters the image. The base tile is 3000 / 4 by 2000 / 4, so
		// the smallest layer is a single tile.
		final PyramidDefinition pd = PyramidDefinition.create(new ImageInfo(3000, 2000));
		assertEquals(3, pd.layerCount());
		assertEquals(4, pd.maxSubsample());
		assertEquals(750, pd.baseTileWidth());
		assertEquals(500, pd.baseTileHeight());
		assertEquals(2, pd.subsample(1));
		assertEquals(1500, pd.width(1));
		assertEquals(500, pd.height(2));
		assertEquals(750, pd.tileWidth(2));
		assertEquals("width=3000, height=2000, layerCount=3, maxSubsample=4, "
			+ "baseTileWidth=750, baseTileHeight=500", pd.toString());
	}

	@Test
	void smallImageIsOneTile() {
		final PyramidDefinition pd = PyramidDefinition.create(1001, 300);
		assertEquals(1, pd.layerCount());
		assertEquals(1001, pd.tileWidth(0));
		assertEquals(300, pd.tileHeight(0));
		final PyramidDefinition wide = PyramidDefinition.create(100000, 10);
		assertEquals(5, wide.layerCount());
		// A 10 px high image still keeps one pixel of height on its smallest layer.
		assertEquals(1, wide.height(4));
		assertEquals(1, wide.tileHeight(4));
		// 625 x 16 = 10000 falls one column short of 10001, so the tile width rounds up to 626.
		assertEquals(626, PyramidDefinition.create(10001, 10).baseTileWidth());
	}

	@Test
	void badSizesAndLayersAreRejected() {
		assertThrows(IllegalArgumentException.class, () -> PyramidDefinition.create(0, 10));
		assertThrows(IllegalArgumentException.class, () -> PyramidDefinition.create(10, -1));
		final PyramidDefinition pd = PyramidDefinition.create(100, 100);
		// Layer indexes outside 0 to layerCount - 1 are rejected.
		assertThrows(IllegalArgumentException.class, () -> pd.width(1));
		assertThrows(IllegalArgumentException.class, () -> pd.subsample(-1));
	}
}
