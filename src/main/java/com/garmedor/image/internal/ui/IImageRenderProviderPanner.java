package com.garmedor.image.internal.ui;

import com.garmedor.image.internal.Scale;
import com.garmedor.script.Role;

import java.awt.Rectangle;

/** The panner's render provider. */
interface IImageRenderProviderPanner extends IImageRenderProvider {

    /** The panner scale relative to the main scale. */
    Scale getRelativeScale(Role role);

    /** The part of the image that the main canvas shows, in panner coordinates. */
    Rectangle getVisibleRect(Role role);
}
