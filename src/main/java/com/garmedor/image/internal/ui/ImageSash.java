/*
 * A Sash that passes all its constructor arguments to Sash unchanged and adds nothing of its own,
 * so it behaves exactly as Sash does.
 */
package com.garmedor.image.internal.ui;

import com.garmedor.ui.DiffView;
import com.garmedor.ui.Sash;
import com.deltopia.ui.Direction;

import java.util.Set;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

/** A sash between image panes; it draws nothing between them. */
final class ImageSash extends Sash {

    ImageSash(final Composite parent, final DiffView view, final Set<Direction> directions,
            final boolean twoWay, final Color background) {
        super(parent, view, directions, twoWay, background);
    }
}
