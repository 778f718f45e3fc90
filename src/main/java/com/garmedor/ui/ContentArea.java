package com.garmedor.ui;

import com.garmedor.script.Role;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Scrollable;

/** The pane of one role in a diff view. */
public abstract class ContentArea extends Composite {

    protected final DiffView view;
    protected final Role role;

    /**
     * The role is fixed for the life of the pane.
     */
    protected ContentArea(final Composite parent, final int style, final DiffView view, final Role role) {
        super(parent, style);
        this.view = view;
        this.role = role;
    }

    /** The control that shows the role's content and scrolls. */
    public abstract Scrollable scrollable();
}
