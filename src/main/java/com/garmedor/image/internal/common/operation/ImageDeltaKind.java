package com.garmedor.image.internal.common.operation;

/** Which pixels of an image are shown. */
public enum ImageDeltaKind {
    /** The whole image, differing pixels marked red. */
    ALL,
    /** Only differing pixels, the rest white. */
    DIFFERENT,
    /** Only equal pixels, the rest white. */
    SAME
}
