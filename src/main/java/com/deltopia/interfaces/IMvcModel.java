package com.deltopia.interfaces;

/** Marks a model of a view. */
public interface IMvcModel {
}
