/*
 * Builds the dashboard center panel of the image diff view. The constructor sets the orientation
 * and a grid layout. connect then creates the actions and info expandables, if they don't exist
 * yet, and hands the model and controller on to them. Preference changes expand or collapse them.
 * connect must run before disconnect, and before prefChanged receives either expansion key,
 * because those paths use the expandables without null checks.
 */
package com.garmedor.image.internal.ui;

import com.garmedor.PrefKey;
import com.garmedor.ui.DashboardCenter;
import com.deltopia.interfaces.IMvcController;
import com.deltopia.interfaces.IMvcModel;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Dashboard center of the image diff view, holding the actions and info expandables.
 */
public class ImageDashboardCenter
        extends DashboardCenter {

    private int orientation;

    private ImageActionsExpandable expActions;

    private ImageInfoExpandable expInfo;


    // -----------------------------------------------------------------

    public ImageDashboardCenter(final Composite parent, final int style, final ImageDiffView deltaView) {
        super(parent, style, deltaView);
        // Read once here and passed to both expandables when they are created.
        orientation = Window.getDefaultOrientation();

        setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        final GridLayout gl = new GridLayout();
        // keep the default margin only at the top
        gl.marginTop = gl.marginHeight;
        gl.marginHeight = 0;
        // One pixel between the stacked expandables.
        gl.verticalSpacing = 1;
        setLayout(gl);
    }

    public ImageActionsExpandable actionsExpandable() {
        return expActions;
    }

    @Override
    public void connect(final IMvcModel model, final IMvcController controller) {
        super.connect(model, controller);
        createActionsExpandable();
        createInfoExpandable();

        expActions.connect(model, controller);
        expInfo.connect(model, controller);
    }

    public void createActionsExpandable() {
        // Repeated connect calls reuse the existing expandable instead of adding a second one to
        // this composite.
        if (expActions != null)
            return;
        expActions = new ImageActionsExpandable(this, orientation, deltaView());
    }

    public void createInfoExpandable() {
        if (expInfo != null)
            return;
        expInfo = new ImageInfoExpandable(this, orientation, deltaView());
    }

    @Override
    protected ImageDiffView deltaView() {
        return (ImageDiffView) super.deltaView();
    }

    public void disconnect() {
        // Needs a prior connect and no dispose since, because both fields are dereferenced
        // directly.
        expActions.disconnect();
        expInfo.disconnect();
    }

    @Override
    public void dispose() {
        super.dispose();

        // Clearing the fields lets a later connect create fresh expandables.
        if (expActions != null) {
            expActions.dispose();
            expActions = null;
        }
        if (expInfo != null) {
            expInfo.dispose();
            expInfo = null;
        }
    }

    @Override
    protected boolean prefChanged(final IPreferenceStore pr, final String key) {
        // The result stays true for the two expansion keys; any other key takes the superclass's
        // result.
        boolean done = true;
        if (key.equals(PrefKey.I_EXPAND_ACTIONS.toString())) {
            expActions.setExpanded(pr.getBoolean(PrefKey.I_EXPAND_ACTIONS.toString()));
        } else if (key.equals(PrefKey.I_EXPAND_INFO.toString())) {
            expInfo.setExpanded(pr.getBoolean(PrefKey.I_EXPAND_INFO.toString()));
        } else {
            done = super.prefChanged(pr, key);
        }
        return done;
    }


}
