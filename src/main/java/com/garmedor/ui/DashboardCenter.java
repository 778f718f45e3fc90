/*
 * Base of a dashboard's model part: it records whether a model is connected. For as long as the
 * widget lives, it passes each changed global preference key to prefChanged for subclasses to
 * handle.
 */
package com.garmedor.ui;

import com.garmedor.PrefUtil;
import com.deltopia.interfaces.IMvcController;
import com.deltopia.interfaces.IMvcModel;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.swt.widgets.Composite;

/** The part of a diff view's dashboard that shows its model. */
public class DashboardCenter extends Composite {

    private final DiffView deltaView;
    private boolean connected;

    public DashboardCenter(final Composite parent, final int style, final DiffView deltaView) {
        super(parent, style);
        this.deltaView = deltaView;
        final IPreferenceStore prefs = PrefUtil.getGlobalPrefs();
        final IPropertyChangeListener listener = e -> prefChanged(prefs, e.getProperty());
        prefs.addPropertyChangeListener(listener);
        // Without this removal the global store would keep calling a disposed widget.
        addDisposeListener(e -> prefs.removePropertyChangeListener(listener));
    }

    /** A later connect first disconnects the earlier model. */
    public void connect(final IMvcModel model, final IMvcController controller) {
        // Going through disconnect lets a subclass's disconnect release the old model before the
        // new one is taken.
        if (connected) {
            disconnect();
        }
        connected = true;
    }

    protected DiffView deltaView() {
        return deltaView;
    }

    public void disconnect() {
        connected = false;
    }

    /** @return Whether the key was handled. */
    protected boolean prefChanged(final IPreferenceStore prefs, final String key) {
        // The base handles no key.
        return false;
    }
}
