/*
 * Wraps a single ExpandItem in its own ExpandBar and keeps the item's expanded state in the global
 * preferences. The constructor reads the boolean under the key, and the bar's listener writes it
 * back each time the user expands or collapses. Subclasses fill content, call updateHeight to fit
 * the section to it, and bind it to a model through connect and disconnect.
 */
package com.garmedor.ui;

import com.garmedor.PrefKey;
import com.garmedor.PrefUtil;
import com.deltopia.interfaces.IMvcController;
import com.deltopia.interfaces.IMvcModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ExpandEvent;
import org.eclipse.swt.events.ExpandListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;

/**
 * A titled section of the dashboard that the user expands and collapses; its state is kept in
 * its preference key.
 */
public abstract class Expandable extends Composite {

    /** Subclasses put their controls here, then call {@link #updateHeight()}. */
    protected final Composite content;
    private final ExpandItem item;

    protected Expandable(final Composite parent, final int style, final String title, final PrefKey key) {
        super(parent, style);
        setLayout(new FillLayout());
        // updateHeight casts this to GridData, so replacing it with layout data of another type
        // breaks that cast.
        setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        final ExpandBar bar = new ExpandBar(this, SWT.NONE);
        item = new ExpandItem(bar, SWT.NONE);
        item.setText(title);
        content = new Composite(bar, SWT.NONE);
        content.setLayout(new GridLayout(3, false));
        item.setControl(content);
        item.setExpanded(PrefUtil.getGlobalPrefs().getBoolean(key.toString()));
        bar.addExpandListener(new ExpandListener() {
            @Override
            public void itemCollapsed(final ExpandEvent e) {
                PrefUtil.getGlobalPrefs().setValue(key.toString(), false);
            }

            @Override
            public void itemExpanded(final ExpandEvent e) {
                PrefUtil.getGlobalPrefs().setValue(key.toString(), true);
            }
        });
    }

    public abstract void connect(IMvcModel model, IMvcController controller);

    public abstract void disconnect();

    public void setExpanded(final boolean expanded) {
        item.setExpanded(expanded);
        // The section's height changes, so the parent lays out again.
        getParent().layout(true, true);
    }

    /** Fits the item to its content; the bar itself does not ask its content for a width. */
    protected void updateHeight() {
        final Point size = content.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        // The item does not size itself to its control, so its height is set to the content's
        // preferred height.
        item.setHeight(size.y);
        ((GridData) getLayoutData()).widthHint = size.x + 2 * item.getParent().getSpacing();
        // Lays out the parent so the new width hint, the content's width plus twice the bar
        // spacing, takes effect.
        getParent().layout(true, true);
    }
}
