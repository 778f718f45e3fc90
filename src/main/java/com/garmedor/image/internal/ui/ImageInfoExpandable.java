package com.garmedor.image.internal.ui;

import com.garmedor.PrefKey;
import com.garmedor.Relation;
import com.garmedor.image.internal.ImageDiffDoc;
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

    final Label info;

    ImageInfoExpandable(final Composite parent, final int style, @SuppressWarnings("unused") final ImageDiffView view) {
        super(parent, style, "Info", PrefKey.I_EXPAND_INFO);
        info = new Label(content, SWT.NONE);
        info.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 3, 1));
        updateHeight();
    }

    @Override
    public void connect(final IMvcModel model, final IMvcController controller) {
        final StringBuilder text = new StringBuilder();
        if (model instanceof ImageDiffDoc) {
            final ImageDiffDoc doc = (ImageDiffDoc) model;
            for (final Role r : Relation.roles(doc.isThreeWay())) {
                final ImageDoc d = doc.doc(r);
                text.append(text.length() > 0 ? "\n" : "").append(r).append(": ").append(d.name())
                        .append("  ").append(d.info().width).append(" x ").append(d.info().height);
            }
        }
        info.setText(text.toString());
        updateHeight();
    }

    @Override
    public void disconnect() {
        connect(null, null);
    }
}
