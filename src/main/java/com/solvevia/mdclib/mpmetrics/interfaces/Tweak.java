package com.solvevia.mdclib.mpmetrics.interfaces;

/**
 * A value the app reads by name, with the default it was declared with.
 */
public interface Tweak<T> {
    T get();
}
