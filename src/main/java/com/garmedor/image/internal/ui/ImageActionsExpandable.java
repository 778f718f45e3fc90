/*
 * Builds the actions panel: zoom buttons and a zoom combo, a threshold spinner, a combo for which
 * pixels to show, and three panner check boxes. Most widgets forward their changes to the view's
 * image facade. The panner and single-panner boxes only write the global preferences, and the dock
 * box also makes every pane refresh its panner visibility. connect enables or disables all
 * children according to whether a model is present, and the update methods push the view's state
 * back into the widgets.
 */
package com.garmedor.image.internal.ui;

import com.garmedor.PrefKey;
import com.garmedor.PrefUtil;
import com.garmedor.image.internal.Scale;
import com.garmedor.image.internal.common.operation.ImageDeltaKind;
import com.garmedor.script.Role;
import com.garmedor.ui.Expandable;
import com.deltopia.interfaces.IMvcController;
import com.deltopia.interfaces.IMvcModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

/** Zoom, threshold, the kind of pixels shown and the panners. */
final class ImageActionsExpandable extends Expandable {

    /**
     * Parallel to ZOOM_PERCENTS; index 0 is Fit, whose 0 is never used as a percent.
     */
    private static final String[] ZOOMS = {"Fit", "1:1", "25%", "50%", "200%", "400%"};
    private static final int[] ZOOM_PERCENTS = {0, 100, 25, 50, 200, 400};

    private final ImageDiffView view;
    final Button zoomOut;
    final Button zoomIn;
    final Combo zoom;
    final Spinner threshold;
    final Combo kind;
    final Button panner;
    final Button singlePanner;
    final Button dockPanner;

    ImageActionsExpandable(final Composite parent, final int style, final ImageDiffView view) {
        super(parent, style, "Actions", PrefKey.I_EXPAND_ACTIONS);
        this.view = view;
        zoomOut = button("-", SWT.PUSH, 1);
        // The facade is fetched anew on each event, so these listeners always act on whatever
        // facade the view holds at that moment.
        zoomOut.addListener(SWT.Selection, e -> view.imageFacade().zoomIn(false));
        zoomIn = button("+", SWT.PUSH, 1);
        zoomIn.addListener(SWT.Selection, e -> view.imageFacade().zoomIn(true));
        zoom = new Combo(content, SWT.DROP_DOWN);
        zoom.setItems(ZOOMS);
        zoom.setText(ZOOMS[0]);
        zoom.addListener(SWT.Selection, e -> {
            final int i = zoom.getSelectionIndex();
            // Index -1 (typed text, no item chosen) and index 0 both mean Fit; e.g. index 2 gives
            // Scale.create(25 / 100.0) = 0.25.
            view.imageFacade().zoomTo(i <= 0 ? Zoom.fromPreset(Zoom.Preset.FIT)
                    : Zoom.fromScale(Scale.create(ZOOM_PERCENTS[i] / 100.0)));
        });

        new Label(content, SWT.NONE).setText("Threshold");
        threshold = new Spinner(content, SWT.BORDER);
        // Selection 0, minimum 0, maximum 255, no digits, step 1, page 16; the range matches the
        // byte-wise channel difference that ImageProvider compares.
        threshold.setValues(0, 0, 255, 0, 1, 16);
        threshold.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        threshold.addListener(SWT.Selection, e -> view.imageFacade().setThreshold(threshold.getSelection()));

        new Label(content, SWT.NONE).setText("Show");
        kind = new Combo(content, SWT.READ_ONLY);
        kind.setItems("All", "Different", "Same");
        kind.select(0);
        kind.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        // The items must stay in ImageDeltaKind's constant order, because the selection index
        // indexes values(): All is ALL, Different is DIFFERENT, Same is SAME.
        kind.addListener(SWT.Selection,
                e -> view.imageFacade().showPixelsOfKind(ImageDeltaKind.values()[kind.getSelectionIndex()]));

        panner = button("Panner", SWT.CHECK, 3);
        // Initial state comes from the global preferences, and each change is written straight
        // back to the same store.
        panner.setSelection(PrefUtil.getGlobalPrefs().getBoolean(PrefKey.I_SHOW_PANNER.toString()));
        panner.addListener(SWT.Selection,
                e -> PrefUtil.getGlobalPrefs().setValue(PrefKey.I_SHOW_PANNER.toString(), panner.getSelection()));
        singlePanner = button("Single panner", SWT.CHECK, 3);
        singlePanner.setSelection(PrefUtil.getGlobalPrefs().getBoolean(PrefKey.I_SHOW_SINGLE_PANNER.toString()));
        singlePanner.addListener(SWT.Selection, e -> PrefUtil.getGlobalPrefs()
                .setValue(PrefKey.I_SHOW_SINGLE_PANNER.toString(), singlePanner.getSelection()));
        dockPanner = button("Dock panner", SWT.CHECK, 3);
        // Docked from the start; unlike the other two boxes, this state is not read from the
        // preferences.
        dockPanner.setSelection(true);
        dockPanner.addListener(SWT.Selection, e -> {
            view.imageFacade().setDockPanner(dockPanner.getSelection());
            // Once the facade has changed docking, each pane of the view re-evaluates whether its
            // panner is shown.
            for (final Role r : view.roles()) {
                view.contentArea(r).updatePannerVisibility();
            }
        });
        updateHeight();
    }

    private Button button(final String text, final int style, final int columns) {
        final Button b = new Button(content, style);
        b.setText(text);
        b.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, columns, 1));
        return b;
    }

    @Override
    public void connect(final IMvcModel model, final IMvcController controller) {
        // A null model disables every child, which is why disconnect simply calls connect with
        // nulls.
        for (final Control c : content.getChildren()) {
            c.setEnabled(model != null);
        }
    }

    @Override
    public void disconnect() {
        connect(null, null);
    }

    public void selectPannerUI(final boolean show) {
        panner.setSelection(show);
    }

    public void updateThresholdUI() {
        threshold.setSelection(view.getThreshold());
    }

    /** Shows the chosen zoom: Fit, or the real scale in percent. */
    public void updateZoomUI(final Zoom viewZoom, final Zoom real) {
        // With a chosen scale it shows the actual scale rounded to a percent, e.g. 0.333 shows as
        // 33%; otherwise it shows Fit.
        zoom.setText(viewZoom.hasScale() ? Math.round(real.getScale().getValueAsDouble() * 100) + "%" : ZOOMS[0]);
    }
}
