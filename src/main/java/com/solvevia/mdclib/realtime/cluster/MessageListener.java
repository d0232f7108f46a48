package com.solvevia.mdclib.realtime.cluster;

/**
 * Receives the events and channel publications of a realtime socket.
 */
public interface MessageListener {
    void call(String name, Object data);
}
