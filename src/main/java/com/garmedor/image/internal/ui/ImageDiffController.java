package com.garmedor.image.internal.ui;

import com.deltopia.interfaces.IMvcController;

/** Controller of the image diff view. */
final class ImageDiffController implements IMvcController {
}
