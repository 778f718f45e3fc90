package com.garmedor.ui;

import com.deltopia.ui.Direction;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/** Divides two panes of a diff view; dragging it moves the split. */
public class Sash extends Canvas {

    /**
     * -1 means no drag; otherwise it is the x of the press within the sash.
     */
    private int grabX = -1;

    /** @param twoWay Whether the view compares two inputs; a subclass may draw by it. */
    public Sash(final Composite parent, final DiffView view, final Set<Direction> directions,
            final boolean twoWay, final Color background) {
        super(parent, SWT.NONE);
        if (background != null) {
            setBackground(background);
        }
        // Drag listeners are added only for a horizontal direction; otherwise the sash does not
        // react to the mouse.
        if (directions.contains(Direction.HORIZONTAL)) {
            setCursor(getDisplay().getSystemCursor(SWT.CURSOR_SIZEWE));
            addListener(SWT.MouseDown, e -> grabX = e.x);
            addListener(SWT.MouseUp, e -> grabX = -1);
            addListener(SWT.MouseMove, (final Event e) -> {
                if (grabX >= 0) {
                    // The new left edge keeps the grabbed point under the mouse. For example, a
                    // sash at 500 grabbed at 2 with the mouse at 10 goes to 508.
                    view.moveSash(this, getLocation().x + e.x - grabX);
                }
            });
        }
    }
}
