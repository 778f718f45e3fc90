package com.garmedor;

import com.garmedor.script.Role;
import com.deltopia.interfaces.IMvcModel;

import org.eclipse.jface.preference.IPreferenceStore;

/** The input of a diff view: one document for each role in use. */
public abstract class DiffDoc implements IMvcModel {

    /** The document of the role, or null if the role has none. */
    public abstract Object doc(Role role);

    public abstract boolean isEmpty();

    public abstract boolean isThreeWay();

    /**
     * Every diff view shares the one global store unless a subclass overrides this.
     */
    public IPreferenceStore preferences() {
        return PrefUtil.getGlobalPrefs();
    }
}
