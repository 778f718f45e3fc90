package com.deltopia.ui;

/** Direction of a move. */
public enum Direction {
    /**
     * The two axes of a move; there is no diagonal or combined value.
     */
    HORIZONTAL, VERTICAL
}
