/*
 * A dashboard section titled Info with one label that lists each role in use with its document's
 * name and image size; the label is rebuilt on every connect and emptied on disconnect.
 */
package com.garmedor.image.internal.ui;

import com.garmedor.PrefKey;
import com.garmedor.image.internal.ImageDoc;
import com.garmedor.script.Role;
import com.garmedor.ui.Expandable;
import com.deltopia.interfaces.IMvcController;
import com.deltopia.interfaces.IMvcModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/** Each role's file name and image size. */
final class ImageInfoExpandable extends Expandable {

    private final ImageDiffView view;
    final Label info;

    ImageInfoExpandable(final Composite parent, final int style, final ImageDiffView view) {
        super(parent, style, "Info", PrefKey.I_EXPAND_INFO);
        this.view = view;
        info = new Label(content, SWT.NONE);
        // Spans all three columns of the content grid that Expandable sets up.
        info.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 3, 1));
        updateHeight();
    }

    @Override
    public void connect(final IMvcModel model, final IMvcController controller) {
        final StringBuilder text = new StringBuilder();
        if (model != null) {
            for (final Role r : view.roles()) {
                final ImageDoc d = view.doc(r);
                // The newline goes before every entry but the first, so a two-way view gives two
                // lines of the form role: name  width x height.
                text.append(text.length() > 0 ? "\n" : "").append(r).append(": ").append(d.name())
                        .append("  ").append(d.info().width).append(" x ").append(d.info().height);
            }
        }
        info.setText(text.toString());
        // The label's new text changes its size, so the item is refitted.
        updateHeight();
    }

    @Override
    public void disconnect() {
        connect(null, null);
    }
}
