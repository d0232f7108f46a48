package com.solvevia.mdclib.realtime;

/**
 * The answer to a realtime call: a null error means success.
 */
public interface DataCallback {
    void onCallback(String name, Object error, Object data);
}
