package com.garmedor.image.internal.common;

/** Increasing function on integers, with its inverse. */
public interface IFunctionInt {

    int getY(int x);

    /**
     * Maps y back to x; getX(getY(x)) need not return x exactly when the results are truncated.
     */
    int getX(int y);
}
