/*
 * Lazily builds one shared preference store backed by a file in the user's home directory,
 * registers a default for every PrefKey, and loads stored values over those defaults when the file
 * exists. The diff model and the actions panel both reach the same instance through
 * getGlobalPrefs.
 */
package com.garmedor;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.preference.PreferenceStore;
import org.slf4j.LoggerFactory;

/** The global preferences, kept in a file in the user's home. */
public final class PrefUtil {

    private static PreferenceStore global;

    private PrefUtil() {}

    /**
     * Synchronized, so two threads calling it at once cannot each build their own store; every
     * later call returns the cached one.
     */
    public static synchronized PreferenceStore getGlobalPrefs() {
        if (global == null) {
            final File file = new File(System.getProperty("user.home"), ".imagediff.prefs");
            global = new PreferenceStore(file.getPath());
            global.setDefault(PrefKey.I_EXPAND_ACTIONS.toString(), true);
            global.setDefault(PrefKey.I_EXPAND_INFO.toString(), true);
            global.setDefault(PrefKey.I_SHOW_PANNER.toString(), true);
            global.setDefault(PrefKey.I_SHOW_SINGLE_PANNER.toString(), false);
            global.setDefault(PrefKey.I_THRESHOLD_FACTOR.toString(), 0);
            global.setDefault(PrefKey.I_ZOOM_FACTOR.toString(), "FIT");
            // With no file, loading is skipped and the defaults stay in force; a failed load only
            // logs a warning.
            if (file.isFile()) {
                try {
                    global.load();
                } catch (final IOException e) {
                    LoggerFactory.getLogger(PrefUtil.class).warn("Cannot read " + file, e);
                }
            }
        }
        return global;
    }
}
