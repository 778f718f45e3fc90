package com.deltopia.interfaces;

/** Marks a controller of a view. */
public interface IMvcController {
}
