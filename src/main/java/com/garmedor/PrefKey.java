package com.garmedor;

/** Keys of the global preferences; the key is the name. */
public enum PrefKey {
    /**
     * The constant's name is the stored key, so renaming one loses its saved value.
     */
    I_EXPAND_ACTIONS, I_EXPAND_INFO, I_SHOW_PANNER, I_SHOW_SINGLE_PANNER, I_THRESHOLD_FACTOR, I_ZOOM_FACTOR
}
