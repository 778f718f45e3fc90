package com.garmedor;

/** One difference between the compared inputs. */
public interface Delta {
}
